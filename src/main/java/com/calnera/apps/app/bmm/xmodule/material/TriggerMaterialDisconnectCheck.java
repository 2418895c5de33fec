package com.calnera.apps.app.bmm.xmodule.material;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;

/**
 * This trigger is fired when a material is disconnected from a supplier, and check if the supplier is connected to any BMC.
 * If that is the case, the disconnection is interrupted, otherwise the disconnection is authorized.
 * 
 *
 */
public class TriggerMaterialDisconnectCheck extends AbstractSuperUserBusinessProcessAction {

    private String objectId = null;
    private String relationshipName = "";

    /**
     * This method is fired when a material is disconnected.
     * 
     */
    public Response doAction() {

        // Only manufacturing responsibility disconnections are checked. Others pass
        // unconditionally.
        if(BMMConsts.REL_MANUFACTURING_RESPONSIBILITY.equals(relationshipName)){
        	// hasBMC returns true when no BMC relation exists. This branch therefore runs when a
        	// relation exists, and the disconnection is stopped.
        	if(!hasBMC()){
                Message message = new Message("E0132", Message.MessageType.ERROR);
                message.setParameter(0, new Message("emxSourcingAccelerator.Common.Supplier"));
                message.setParameter(1, new Message("emxSourcingAccelerator.Common.BMC"));
                ArrayList<Message> listMessage = new ArrayList<Message>();
	            listMessage.add(message);
	            // STOP carrying the E0132 error interrupts the disconnection. The supplier and BMC
	            // labels fill its two parameters.
	            return new Response(Response.Status.STOP,listMessage);
        	}
	    }

        return Response.SUCCESS;
    }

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
     * Returns TRUE if no BMC are related to the current object.
     * 
     * @return	TRUE if there is no relation to a BMC, otherwise FALSE. 
     */
    public boolean hasBMC() {
    	// Boolean.parseBoolean is true only for "true" in any letter case. Any other value,
    	// including null, makes this method return true and lets the disconnection proceed.
    	return !Boolean.parseBoolean( object.getData(new ExpressionBuilder().to(BMMConsts.REL_BMC_MATERIAL).toString()));
    }  
}
