package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/**
 * The <code>AttributeTypeCache</code> class populates the smart cache
 * with the type of an attribute. An empty value is cached for unknown attributes.
 */
public class AttributeTypeCache implements EntityDescriptor <String> {
	@Override
	public void populateCache(Context context, Cache<String> map, String... items) throws FrameworkException {
		// items[0] is the attribute name, but all items together form the cache key, so a lookup
		// must pass the same items that were used to load it.
		String name = items[0];
		String code = "";
        try {
            // The type is fetched only for an attribute that exists and also has an entry in
            // REVERSE_SYMBOLIC_NAMES; in every other case code stays empty.
            if (MqlUtil.mqlCommand(context, "list attribute $1", new String[]{name}).equals(name) &&
	    		CacheManager.getInstance().getValue(context, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES, "attribute", name) != null) {
                code = MqlUtil.mqlCommand(context, "print attribute $1 select type dump", new String[]{name});
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            throw e;
        }

        // The empty string is cached too, so an unknown attribute is not queried again until the
        // tenant cache is cleared.
        map.put(code, items);
	}

	@Override
	public boolean isFullCache() {
		return false;
	}
}
