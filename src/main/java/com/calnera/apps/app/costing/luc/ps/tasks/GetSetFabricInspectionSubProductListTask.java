/*
 * Returns the id maps of LUC sub-product objects related to the given object through the LUC
 * sub-product relationship, one level deep, filtered by the where clause supplied at construction.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSetFabricInspectionSubProductListTask implements Task<List<Map>>
{
    private String objectId = null;
    /**
     * Passed unchanged as the where argument of getRelatedObjects, so its syntax must be what that
     * call accepts.
     */
    private String where = null;

    public GetSetFabricInspectionSubProductListTask(String objectId, String where)
    {
        this.objectId = objectId;
        this.where = where;
    }

    @Override
    public List<Map> execute()
    {
    	SurrogateObject lucLevelObject = new SurrogateObject(this.objectId);           
        
        List objectSelectable = new ArrayList(); 
        objectSelectable.add("id");
        ArrayList relationshipSelectables = new ArrayList();
        
        // Same query as GetLUCSubProductListTask except for the where argument.
        List<Map> subProductList = lucLevelObject.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
                LUCConstants.TYPE_LUC_SUB_PRODUCT, true, true, (short) 1, objectSelectable,
               relationshipSelectables, where, "", "", "", null);

        return subProductList;  
    }

}
