package com.calnera.apps.app.bmm.xmodule.material;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This trigger is fired when a relationship of a material is disconnected.
 * 
 * When the production office relationship is removed, an alert is sent to the owner of every
 * in-progress BMC using the material.
 * 
 *
 */
public class TriggerMaterialDisconnectAction extends AbstractSuperUserUpdateBusinessProcessAction {

    private String               objectId             = null;
    private String               relationshipName     = "";
    private SurrogateObject      businessObject       = null;

    /**
     * Retrieves the ID of the object that was disconnected.
     * @return the ID of the object that was disconnected.
     */
    public String getObjectId() {
        return this.objectId;
    }

    /**
     * Defines the ID of the object that was disconnected.
     * @param objectId the ID of the object that was disconnected.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Retrieves the name of the relationship that was disconnected.
     * @return the name of the relationship that was disconnected.
     */
    public String getRelationshipName() {
        return this.relationshipName;
    }

    /**
     * Defines the the name of the relationship that was disconnected.
     * @param relationshipName the the name of the relationship that was disconnected.
     */
    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    /**
     * Retrieves the Business Object for this Process (Material).
     * 
     * @return the Business Object
     */
    @Override
    public SurrogateObject getBusinessObject() {
        return this.businessObject;
    }

    /**
     * Defines the Business Object (Material).
     * 
     * @param businessObject SurrogateObject
     */
    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    /**
     * This method is fired when a material is disconnected.
     * If this material was the POA for in-progress BMCs, notification is sent.
     * 
     */
    public Response doAction() {

        // Only removal of the production office relationship is handled. Any other relationship
        // name returns SUCCESS without alerting.
        if(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE.equals(relationshipName)){

            // These columns are carried in each map of the list handed to sendAlertToOwner.
            List<String> selectList = new ArrayList<String>();
            selectList.add("id");
            selectList.add("owner");
            selectList.add(BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID);

            // Keeps only BMCs that are neither completed nor cancelled and are at their last
            // revision. All three conditions are joined with AND.
            FilterCondition currentCondition = new FilterCondition("current", ConditionOperator.NOT_EQUAL, BMMStates.COMPLETED);
            currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("current", ConditionOperator.NOT_EQUAL, BMMStates.CANCELLED));            
            currentCondition.addCondition(LogicalOperator.AND, new FilterCondition("revision", ConditionOperator.EQUAL, "last"));
            
            List<Map<String, String>> bmcList = (List)businessObject.getRelatedObjects(BMMConsts.REL_BMC_MATERIAL, BMMConsts.TYPE_BULK_MATERIAL_COMMIT, 
                    true,
                    false, 1, selectList, null, currentCondition.toString(), "", "", "", null);

            // No message is built or sent when no matching BMC is found, including when the result
            // is null.
            if(bmcList != null && bmcList.size() > 0){
                // The material name fills parameter 0. Every owner receives the same subject and
                // text.
                String name = businessObject.getData("name");
                Message message = new Message("emxSourcingAccelerator.BMM.MaterialPOAChangedMessage");
                message.setParameter(0, name);
                BulkMaterialCommit.sendAlertToOwner((List)bmcList, new Message("emxSourcingAccelerator.BMM.MaterialPOAChangedSubject").toString(), message.toString());
            }
        }

        // Always SUCCESS, so this alert never blocks the disconnection.
        return Response.SUCCESS;
    }

}
