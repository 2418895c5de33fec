/*
 * Caches, under the given params, the derivative type names that MQL prints for the type in
 * params[0], split on "|"; an empty result gives an empty list.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;

public class TypeCache implements EntityDescriptor<List<String>> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context,Cache<List<String>> cache, String... params) throws FrameworkException {
		String type = params[0];
		String result = MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2",new String[] { type, "|" });
		cache.put(result.isEmpty() ? Arrays.<String>asList() : Arrays.asList(result.split("\\|")),params);

	}

}
