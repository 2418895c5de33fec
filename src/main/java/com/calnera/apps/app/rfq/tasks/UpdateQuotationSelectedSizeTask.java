/*
 * Passes an edited selected size to SUCTaskManager.updateSelectedSize for a line item quotation
 * row. It checks in order that the relationship type is a line item quotation, that the line item
 * has an owning object through the line item object relationship, and that this object is a kind
 * of products; failing any check returns 0 without updating. It then reads the product attributes
 * id from the relationship and returns the manager's result, or 0 when it throws.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCTaskManager;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;

public class UpdateQuotationSelectedSizeTask implements Task<Integer>{

    private ProgramMap programMap = null;

    public UpdateQuotationSelectedSizeTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Integer execute(){
        int iRet = 0;

        ParamMap paramMap = this.programMap.getParamMap();
        String newValue = paramMap.getNewValue();
        String LineItemRelid = paramMap.getRelationshipId();
        String objectId = paramMap.getObjectId();

        SurrogateRelationship LineItemRel = new SurrogateRelationship(LineItemRelid);
        String relType = LineItemRel.getData("type");
        // Case-insensitive comparison; other relationship types return 0 at once.
        if(!relType.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION)){
            return iRet;
        }

        SurrogateObject lineItemObj = new SurrogateObject(objectId);
        ExpressionBuilder eb = new ExpressionBuilder();
        // Reads the id of the object at the to-end of the line item object relationship leaving
        // the line item; empty means no owning object.
        String owningProductId = lineItemObj.getData(eb.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString());

        if(owningProductId ==null || owningProductId.length() ==0 ){
            return iRet;
        }

        SurrogateObject owningProductObj = new SurrogateObject(owningProductId);
        if(!owningProductObj.isKindOf(RFQConstants.TYPE_PRODUCTS)){
            return iRet;
        }

        eb = new ExpressionBuilder();
        // The product attributes id is read from the relationship itself, not from the line item
        // object.
        String proAttrId = LineItemRel.getData(eb.frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().id().toString());

        try{
            // A thrown exception is logged and iRet stays 0.
            iRet = SUCTaskManager.updateSelectedSize(RunningState.getContext(), proAttrId, owningProductId, newValue);
        }catch(Exception e){
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
        }
        return iRet;
    }
}
