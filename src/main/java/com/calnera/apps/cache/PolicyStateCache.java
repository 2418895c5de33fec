/*
 * Runs an MQL print of the policy's states, dumped with "|" as the separator, splits the output
 * and stores the list under the call's keys.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;

import java.util.List;

import matrix.db.Context;

/**
 * The <code>PolicyStateCache</code> class caches, per policy name, the names of the policy's
 * states in their lifecycle order.
 */
public class PolicyStateCache implements EntityDescriptor<List<String>> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context, Cache<List<String>> cache, String... params) throws FrameworkException {
		String policy = params[0];
		// Output "A|B|C" splits into [A, B, C]. The entries are not trimmed.
		String result = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump $3", new String[] { policy, "state", "|" });
		List<String> states = StringUtil.split(result, "|");
		cache.put(states, params);
	}
}
