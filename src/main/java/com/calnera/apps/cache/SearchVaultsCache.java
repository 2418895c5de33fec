/*
 * Lists all vaults with one MQL command and stores the names, one per output line, under whatever
 * keys the call was given.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;

import java.util.List;

import matrix.db.Context;

/**
 * The <code>SearchVaultsCache</code> class caches the names of the vaults a search can run in,
 * keyed by CacheManager.SEARCH_VAULTS_KEY (or whatever keys the caller passes).
 */
public class SearchVaultsCache implements EntityDescriptor<List<String>> {

	@Override
	public boolean isFullCache() {
		return false;
	}

	@Override
	public void populateCache(Context context, Cache<List<String>> cache, String... params) throws FrameworkException {
		// The command takes no argument and params serve only as cache keys, so every key gets the
		// same full vault list.
		String result = MqlUtil.mqlCommand(context, "list vault");
		List<String> vaults = StringUtil.split(result, "\n");
		cache.put(vaults, params);
	}
}
