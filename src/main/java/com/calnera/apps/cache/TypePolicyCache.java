package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;

import java.util.List;

import matrix.db.Context;

/**
 * The <code>TypePolicyCache</code> class represents the POJO
 * for list of policies in which policy name is associated with given type
 *
 */

public class TypePolicyCache implements EntityDescriptor<List<String>> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context,Cache<List<String>> cache, String... params) throws FrameworkException {
		String type = params[0];
		// The dump gives one line of policy names joined by "|"; for example, "P1|P2" becomes [P1,
		// P2].
		String result = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3",new String[] { type,"policy", "|" });
		List<String> policies = StringUtil.split(result, "|");
		// The cache entry is keyed by the full params array.
		cache.put(policies, params);
	}

}
