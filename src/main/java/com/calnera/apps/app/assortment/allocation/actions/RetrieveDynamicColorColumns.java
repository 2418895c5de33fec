/*
 * Builds dynamic table columns for customer choice colors by calling the named JPO function with
 * the request map and its objectId. Each map the JPO returns becomes one column in a
 * DynamicColumnList. The caller must set programMap before execute, with a requestMap entry that
 * holds objectId. Any exception is logged, and null is returned instead of a column list.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveDynamicColorColumns implements AEFSupportAction {

    private static final String COLOR_PROGRAM  = "FAOemxProductBase";
    private static final String COLOR_FUNCTION = "getCustomerChoiceColumns";

    /**
     * Must be set before execute, which reads its requestMap entry.
     */
    protected
    Map<String, ?> programMap = null;

    public
    Map<String, ?> getProgramMap() {
        return programMap;
    }

    public
    void setProgramMap(Map<String, ?> programMap) {
        this.programMap = programMap;
    }

    @Override
    @SuppressWarnings("unchecked")
    public
    MapContainer execute() {

        try {
            HashMap<Object,Object> requestMap = (HashMap<Object,Object>)programMap.get("requestMap");
            String objectId = (String) requestMap.get("objectId");

            HashMap<String, Object> jpoParamMap = new HashMap<String, Object>();
            jpoParamMap.put("requestMap", requestMap);
            jpoParamMap.put("objectId", objectId);

            // Fetch the customer choice column definitions from the JPO
            JPOInvoker jpoInvoker = new JPOInvoker(COLOR_PROGRAM, COLOR_FUNCTION);
            // The invoker result is cast unchecked to a list of maps, each map describing one
            // column.
            List<Map<String, ?>> jpoResult = (List<Map<String, ?>>) jpoInvoker.invoke(jpoParamMap);

            DynamicColumnList dynamicColumnList = new DynamicColumnList();
            for (Map<String, ?> result : jpoResult) {
                // A new column map is requested from the list for every JPO result and filled with
                // all of that result's entries, in the JPO's order.
                dynamicColumnList.createColumnMap().putAll(result);

            }

            return dynamicColumnList;

        } catch (RuntimeException e) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        } catch (Exception e) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        // Reached only after an exception has been logged.
        return null;
    }

}
