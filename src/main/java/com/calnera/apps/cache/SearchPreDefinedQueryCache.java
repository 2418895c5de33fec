/*
 * Decides whether the current person has access to every setting in a list, and caches one map
 * from the setting type to that combined Boolean. The first key is the setting type, and keys from
 * the third on are name=value pairs. Each pair is checked on its own through the navigator access
 * check, using the person object and an empty object map. The results are ANDed, and the map is
 * put once, on the last pair.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public class SearchPreDefinedQueryCache implements EntityDescriptor<Map<String,Object>> 
{
    /* (non-Javadoc)
     * @see com.calnera.apps.cache.EntityDescriptor#populateCache(matrix.db.Context, com.calnera.apps.cache.Cache, java.lang.String[])
     */
    @Override
    public void populateCache(Context context, Cache<Map<String,Object>> cache, String... keys) throws FrameworkException 
    {
        System.out.println("Inside PQ populateCache");
        String settingTypeString = keys[0];
        boolean isAccessPresentForAll = true;
        // The second key is not read here and only takes part in the cache key. With fewer than
        // three keys the loop never runs and nothing is cached.
        for(int i = 2;i< keys.length;i++)
        {
            HashMap runScriptOnInitMap = new HashMap();
            String strKey = keys[i];
            String settingType = settingTypeString;

            // Only the first two parts of the split are used, so "a=b=c" gives name a and value b.
            String[] settingsListArr = strKey.split("=");

            String settingName = settingsListArr[0];
            String settingValue = settingsListArr[1];

            runScriptOnInitMap.put(settingName, settingValue);
            HashMap objectMap = new HashMap();
            boolean isAccessPresent = UINavigatorUtil.checkAccessForSettings(context, PersonUtil.getPersonObject(context), objectMap,runScriptOnInitMap);
            HashMap setMap= new HashMap();
            // Running AND: pairs that grant true, false, true give true, false, false, so the
            // final map holds false.
            isAccessPresentForAll = isAccessPresentForAll && isAccessPresent;
            Boolean booleanValue = Boolean.valueOf(isAccessPresentForAll);
            setMap.put(settingType, booleanValue);
            // Put once, after the last pair: the cache keeps the first value put under these keys,
            // so the map holds the result of all pairs.
            if (i == keys.length - 1)
                cache.put(setMap,keys);
            System.out.println("Map :: " + setMap);
        }
    }

    /* (non-Javadoc)
     * @see com.calnera.apps.cache.EntityDescriptor#isFullCache()
     */
    @Override
    public boolean isFullCache() {
        return false;
    }

}
