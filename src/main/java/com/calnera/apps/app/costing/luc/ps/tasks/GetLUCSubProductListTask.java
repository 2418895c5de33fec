/*
 * Returns the maps of objects of the LUC sub-product type that are related to the given object
 * through the LUC sub-product relationship, expanded one level, selecting only each object's id
 * and no relationship values.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetLUCSubProductListTask implements Task<List<Map>>
{
    private String objectId = null;

    public GetLUCSubProductListTask(String objectId)
    {
        this.objectId = objectId;
    }

    @Override
    public List<Map> execute()
    {         

         SurrogateObject lucLevelObject = new SurrogateObject(this.objectId);           
     
         List objectSelectable = new ArrayList(); 
         objectSelectable.add("id");
         ArrayList relationshipSelectables = new ArrayList();
         
         // Passes null as the where argument, so no filter is applied, unlike
         // GetSetFabricInspectionSubProductListTask, which passes its caller's where clause in the
         // same position.
         List<Map> subProductList = lucLevelObject.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
                    LUCConstants.TYPE_LUC_SUB_PRODUCT, true, true, (short) 1, objectSelectable,
                    relationshipSelectables, null, "", "", "", null);

         return subProductList;   

    }

}
