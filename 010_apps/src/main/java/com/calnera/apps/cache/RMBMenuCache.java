/*
 * Finds the right-mouse-button menu for a business type and caches it under the caller's keys, one
 * type per request. The type's reverse symbolic name plus a suffix is checked as a menu name. If
 * no such menu exists, the lookup climbs to the parent type recursively. When no type in the chain
 * has a menu, the configured default menu is used.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import matrix.db.Context;

public class RMBMenuCache implements EntityDescriptor<String> {
    
    /**
     * Appended to a type's symbolic name to form the menu name, so a symbolic name type_X gives
     * type_XRMB.
     */
    private static final String RMB_SUFFICS = "RMB";
    
    private String getRMBMenuName(Context context, String type) throws FrameworkException {

        String defaultRMBMenu = null;
        
        try {
            defaultRMBMenu = EnoviaResourceBundle.getProperty(context,"emxFramework.DefaultRMB.Menu");
        } catch (FrameworkException e) {
            // If this property can't be read, the fallback stays null, and a type chain with no
            // menu then returns null.
            e.printStackTrace();
        }

        String symbolicName = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES, "type", type) + RMB_SUFFICS;
        
        String rmbMenu = null;
        
        try {
            rmbMenu = MqlUtil.mqlCommand(context, "list menu $1", symbolicName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (UIUtil.isNullOrEmpty(rmbMenu)) {
            String derived = null;
            
            try {
                // The derived selectable dumps the parent type's name. Recursion ends at a type
                // whose parent is empty, and that call returns the property default.
                derived = MqlUtil.mqlCommand(context, "list type $1 select $2 dump", type, "derived");
            } catch (FrameworkException e) {
                e.printStackTrace();
            }
            
            if (UIUtil.isNotNullAndNotEmpty(derived)) {
                defaultRMBMenu = getRMBMenuName(context, derived);
            }
        } else {
            defaultRMBMenu = rmbMenu;
        }
        
        return defaultRMBMenu;
    }

    @Override
    public void populateCache(Context context, Cache<String> cache, String... keys) throws FrameworkException {
        // Only the first key is read, as the type name. The whole key array is passed to put as
        // the entry's key.
        String type = keys[0];
        
        String rmbMenu = getRMBMenuName(context, type);
        
        cache.put(rmbMenu, keys);
    }

    @Override
    public boolean isFullCache() {
        return false;
    }
}
