/*
 * Reads the policy's hidden_states admin property, resolves each comma separated entry to a real
 * state name and stores the resulting list under the call's keys. Only params[0] is read, and it
 * is used as the policy name.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * The <code>HiddenStatesCache</code> class caches, per policy name, the real names of the
 * states listed in the policy's "hidden_states" property (a comma separated list of symbolic
 * state names). A policy without the property gets an empty list.
 */
public class HiddenStatesCache implements EntityDescriptor<List<String>> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context, Cache<List<String>> cache, String... params) throws FrameworkException {
		String policy = params[0];
		List<String> hiddenStates = new ArrayList<String>();
		String property = PropertyUtil.getAdminProperty(context, "Policy", policy, "hidden_states");
		if (property != null && property.trim().length() > 0) {
			// Entries are trimmed before lookup, so "state_A, state_B" resolves "state_A" and then
			// "state_B", in that order. Each result is added as returned, without a null check.
			for (Object symbolicState : StringUtil.split(property, ",")) {
				hiddenStates.add(PropertyUtil.getSchemaProperty(context, "policy", policy, ((String) symbolicState).trim()));
			}
		}
		cache.put(hiddenStates, params);
	}
}
