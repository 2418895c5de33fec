/*
 * Checks whether a program exists by listing programs that match its name, and caches the answer
 * as the string "true" or "false".
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/**
 * The <code>TriggerProgramCache</code> class caches, per program name, whether a program of that
 * name is defined ("true" or "false"), so trigger code can skip parameters naming a missing program.
 */
public class TriggerProgramCache implements EntityDescriptor<String> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context, Cache<String> cache, String... params) throws FrameworkException {
		String program = params[0];
		String result = MqlUtil.mqlCommand(context, "list program $1", new String[] { program });
		// Output "Foo\n" for program "Foo" trims to an exact, case-sensitive match and gives
		// "true". Empty output gives "false".
		cache.put(String.valueOf(program.equals(result.trim())), params);
	}
}
