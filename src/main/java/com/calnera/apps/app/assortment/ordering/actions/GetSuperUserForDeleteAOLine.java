/*
 * deleteAOLineWithSupperRight stores the id and calls the inherited execute; doAction then deletes
 * the order line of the CurrentAssortmentOrder for that id and returns null. A null or empty id
 * makes doAction do nothing.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

public class GetSuperUserForDeleteAOLine extends AbstractSuperUserOperation {
    private String objectId;
    
    public void deleteAOLineWithSupperRight(String objectId) {
        this.objectId = objectId;
        execute();
    }

    
    public Object doAction() {
        if(objectId!=null && objectId.length()>0){
            CurrentAssortmentOrder currentOrder = new CurrentAssortmentOrder(objectId);
            currentOrder.deleteAssortmentOrderLine();
        }
         return null;   
    }

   
}
