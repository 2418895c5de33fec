/*
 * Wraps a resource key and reads its value from the running context's resource bundle on every
 * toString call, with no caching.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

public class SUCConfigurationValue
{
    private String resourceKey = null;
    
    private static final String CONFIG_SHOW_MATERIAL_INSPECTION_COST    = "emxSourcingAccelerator.LUC.ShowMaterialInspectionCost";

    public SUCConfigurationValue(String key)
    {
        this.resourceKey = key;
    }
    
    @Override
    public String toString()
    {
        try
        {
            return EnoviaResourceBundle.getProperty(RunningState.getContext(), resourceKey);
        }
        catch(Exception ex)
        {
            // Lookup failures surface from toString as a FrameworkException.
            throw new FrameworkException(ex);
        }
    }
    
    public String getKey()
    {
        return resourceKey;
    }

    public static boolean validateShowMaterialInspectionCost()
    {
        SUCConfigurationValue value = new SUCConfigurationValue(CONFIG_SHOW_MATERIAL_INSPECTION_COST);
        // parseBoolean returns true only for "true" in any letter case, so any other value,
        // including null, hides the inspection cost.
        return Boolean.parseBoolean(value.toString());

    }   
}
