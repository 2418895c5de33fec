/*
 * Looks up the schema names mapped to the object-generator type and the administration vault,
 * finds the objects of that type in that vault with name and revision selected, and stores the
 * resulting list in the cache under the caller's keys.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Caches the objects of the schema type registered as type_eServiceObjectGenerator in the
 * administration vault, with name and revision selected for each.
 */
public class ObjectListGenerator implements EntityDescriptor<MapList>
{
    /**
     * Holds the list from the latest populateCache call on this instance. Each call overwrites it.
     */
    private MapList _objGeneratorList = null;
    
    @Override
    public boolean isFullCache() {
        return false;
    }

    @Override
    public void populateCache(Context context, Cache<MapList> cache, String... keys) 
        throws FrameworkException
    {
        try {
            String queryType = PropertyUtil.getSchemaProperty( context, "type_eServiceObjectGenerator");
            String vault = PropertyUtil.getSchemaProperty( context, "vault_eServiceAdministration");
            StringList busSelects=new StringList();
            busSelects.add("name");
            busSelects.add("revision");
            _objGeneratorList = DomainObject.findObjects(  
                                context,
                                queryType,
                                vault,
                                null,
                                busSelects);
            // Reached only when both lookups and the query succeed. Otherwise nothing is cached
            // for these keys.
            cache.put(_objGeneratorList, keys);
        } catch (FrameworkException ex) {
            // Errors are printed and not rethrown, so the caller gets no exception from a failed
            // load.
            ex.printStackTrace();
        } catch (MatrixException e) {
            e.printStackTrace();
        }
    }
}
