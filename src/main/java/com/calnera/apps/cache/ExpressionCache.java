/*
 * Caches the value of a named expression, using 'list expression' to confirm that the name exists
 * before printing its value; an unknown name caches an empty string.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class ExpressionCache implements EntityDescriptor<String> {

	@Override
	public void populateCache(Context context, Cache<String> cache,
			String... keys) throws FrameworkException {
		String name = keys[0];
		String exprValue = "";
		String exprName = MqlUtil.mqlCommand(context, "list expression $1", new String[]{name});
		if(exprName.equals(name)){
			exprValue = MqlUtil.mqlCommand(context, "print expression $1 select value dump", new String[]{name});
		}
		cache.put(exprValue, keys);
	}

	@Override
	public boolean isFullCache() {
		return false;
	}

}
