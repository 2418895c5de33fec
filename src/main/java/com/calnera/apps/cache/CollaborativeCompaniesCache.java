/*
 * Caches, for each first key, the collaboration partners returned by InfraUtil, each selected with
 * its vault and secondary vaults.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.InfraUtil;

import matrix.db.Context;
import matrix.util.StringList;

public class CollaborativeCompaniesCache implements  EntityDescriptor<MapList> {
	
	/**
	 * Implementation of the EntityDescriptor interface, populating the given cache.
	 */
	@Override
	public void populateCache(Context context, Cache<MapList> cache, String... keys) throws FrameworkException {
		StringList busSelectable = new StringList();
    	busSelectable.add("vault");
    	busSelectable.add(DomainConstants.SELECT_SECONDARY_VAULTS);
		MapList result = null;
		try {
			result = InfraUtil.getCollaborationPartners(context,
		                                                keys[0],
		                                                busSelectable,
		                                                null,
		                                                null,
		                                                null);
		} catch (FrameworkException e) {
			// The error is only logged, so a failed lookup passes a null result to the cache under
			// these keys.
			e.printStackTrace();
		}
		cache.put(result, keys);
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.cache.EntityDescriptor#isFullCache()
	 */
	@Override
	public boolean isFullCache() {
		// Not a full cache, so entries are loaded on demand, one key set at a time.
		return false;
	}
}
