/*
 * Finds the symbolic name registered for an admin object and caches it under the given keys. The
 * keys are the admin kind (for example "type", as RMBMenuCache passes) and then the object's name.
 * A list command first confirms that the object exists. Then the properties pointing to it from
 * the schema mapping program are read, and the first space-separated word of that output is taken
 * as the symbolic name.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import matrix.db.Context;

public class ReverseSymbolicNameCache implements EntityDescriptor<String> {

    @Override
    public void populateCache(Context context, Cache<String> cache, String... keys) throws FrameworkException 
    {
        // An empty first key skips all work, so no entry is added.
        if (UIUtil.isNotNullAndNotEmpty(keys[0])) 
        {
            String inputRelType;
            String objectName;

            inputRelType = keys[0];
            objectName = keys[1];
            
            try {
                String objectIsExist="";
                String symbolicName = "";
                
                if(UIUtil.isNotNullAndNotEmpty(inputRelType) && UIUtil.isNotNullAndNotEmpty(objectName)){
                 objectIsExist=MqlUtil.mqlCommand(context, "list $1 $2", inputRelType,objectName);
                }
                
                if(UIUtil.isNotNullAndNotEmpty(objectIsExist) ) {
                    // If several properties match, only the output's first token is kept. Nothing
                    // is cached when the object is missing, the output is empty, or an MQL call
                    // fails; a failure is only printed to standard out.
                    String returnResult = MqlUtil.mqlCommand(context, "list property to $1 $2 on program $3", inputRelType, objectName, "eServiceSchemaVariableMapping.tcl");
                    String[] mqlStrings = returnResult.split(" ");
                    symbolicName = mqlStrings[0];             
                    if(UIUtil.isNotNullAndNotEmpty(symbolicName))
                    cache.put(symbolicName, keys);
                }
            } catch (FrameworkException e) {
                System.out.println("Can't get symbolic name for " + inputRelType + " " + objectName);
            }
        }
    }

    @Override
    public boolean isFullCache() {
        return false;
    }

}
