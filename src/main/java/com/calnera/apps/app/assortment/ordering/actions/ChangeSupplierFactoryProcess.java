/*
 * Changes the supplier and factory on a comma-separated list of objects submitted in a form
 * request. The supplier and factory values are kept only if they look like object ids. The list is
 * then narrowed to objects the user may modify in the in-process or preliminary state. The
 * remaining objects go to EditChangeSupplierFactoryProcess through an UpdateExecutor, and the rows
 * that operation reports as new are kept for getNewAORows after execute.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ordering.data.EditChangeSupplierFactoryProcess;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.FormBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.ItemEntry;

import java.util.ArrayList;
import java.util.List;

public class ChangeSupplierFactoryProcess extends FormBusinessProcess { 
    /**
     * Pattern for an object id: four runs of one to five digits separated by any single character,
     * such as 12345.678.9.10.
     */
    private static final String ID_REG = "[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}";
    private List<ItemEntry> newAORows = null;
    
    @Override
    public Response execute() {
        RequestMap requestMap = getRequestMap();
        if(requestMap!= null) {
            String supplier = (String) requestMap.get(AOConstants.FORM_FIELD_SUPPLIER);
            String factory = (String) requestMap.get("Factory");
            String strObjectId = (String)requestMap.get("objectIds");
            
            if(strObjectId != null && strObjectId.length() > 0) {
                String[] objectIds = strObjectId.split(",");
                String supplierExpr = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
                String factoryExpr = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().id().toString();
                 
                String[] selectsArr = new String[] { supplierExpr, factoryExpr };
                 
                new ObjectInfoRetriever(objectIds).getData(selectsArr);
                if(objectIds.length > 0) {
                    // A factory that is not id-shaped becomes null, and so does an empty one. An
                    // empty supplier stays empty, and only a non-empty supplier that is not
                    // id-shaped becomes null.
                    if(factory != null && !factory.trim().matches(ID_REG)) {
                        factory = null;
                    }
                    if(supplier != null && supplier.length() > 0 && !supplier.trim().matches(ID_REG)) {
                        supplier = null;
                    }
                    List<String> states = new ArrayList<String>();
                    states.add(AOStates.IN_PROCESS.getState());
                    states.add(AOStates.PRELIMINARY.getState());
                    // Only ids in the "Validated" entry of the access check result go on to the
                    // update; if none pass, nothing is changed and newAORows stays null.
                    ArrayList<String> OIDs = (ArrayList<String>) new CurrentAssortmentOrder().validatedSecurityAccessOnStatesResult("", "current.access[modify]", "current", states, objectIds).get("Validated");
                    if(OIDs.size() > 0) {
                        String[] items = OIDs.toArray(new String[0]);
                        // update
                        EditChangeSupplierFactoryProcess execution = new EditChangeSupplierFactoryProcess(items, supplier, factory);
                        new UpdateExecutor().execute(execution);
                        newAORows = execution.getNewAORows();
                    }
                }
            }
        }
        return new Response();
    }
    
    public List<ItemEntry> getNewAORows() {
        return newAORows;
    }
 
}
