/*
 * Resolves the menu name to use for a type. It first looks for a menu named after the type's
 * symbolic name plus "RMB". If none exists it takes the result for the parent type, and at the top
 * of the hierarchy the name from the emxFramework.DefaultRMB.Menu property. The symbolic name
 * comes from the reverse symbolic name cache, and populateCache caches the result under the given
 * keys.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import matrix.db.Context;

public class RMBMenuCache implements EntityDescriptor<String> {
    private static final String  _RMB_SUFFICS = "RMB";

    /**
     * Recurses up the derived chain: a type whose symbolic name is "type_Part" is matched against
     * a menu "type_PartRMB", and if list menu returns nothing the same lookup runs for its parent.
     */
    private String getRMBMenuName(Context inContext, String inTypeName) throws FrameworkException {
        String rmbMenuName       = null;
        try {
            rmbMenuName      = EnoviaResourceBundle.getProperty(inContext, "emxFramework." + "DefaultRMB"   + ".Menu");
        } catch (FrameworkException e) {
            e.printStackTrace();
        }
        String symbolicType       = (String) CacheManager.getInstance().getValue(inContext, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES, "type", inTypeName);
        String symbolicRedirector = symbolicType + _RMB_SUFFICS;
        String realRedirector     = null;

        try {
        	realRedirector = MqlUtil.mqlCommand(inContext, "list menu $1", new String[] {symbolicRedirector});
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        if (UIUtil.isNullOrEmpty(realRedirector)) {
            // find parent type
            String parentType = null;
            try {
            	parentType = MqlUtil.mqlCommand(inContext, "list type $1 select $2 dump", new String[] {inTypeName, "derived"});
            } catch (FrameworkException e) {
                e.printStackTrace();
            }
            if (UIUtil.isNotNullAndNotEmpty(parentType)) {
            	rmbMenuName = getRMBMenuName(inContext, parentType);
            }
        } else {
            // find redirector
            rmbMenuName = realRedirector;
        }


        return rmbMenuName;
    }

    @Override
    public void populateCache(Context inContext, Cache<String> inCache, String... inKeys) throws FrameworkException
    {
    	inCache.put(getRMBMenuName(inContext, inKeys[0]), inKeys);
    }

    @Override
    public boolean isFullCache()
    {
        return false;
    }
}
