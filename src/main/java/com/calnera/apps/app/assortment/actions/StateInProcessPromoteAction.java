/*
 * Promotes an object to its in-process state by running a SuperProcess with the method name
 * "releasedLine" against an Assortment wrapper for that object. doAction reads the object's pack
 * and set interface checks and its type in one fetch, then uses them to pick the concrete wrapper
 * class. The object id comes from the value stored by setObjectId before doAction runs. Objects
 * that are neither a pack nor a set are wrapped through SurrogateObjectFactory instead.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.Assortment;
import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.SuperProcess;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationPack;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationSet;
import com.calnera.apps.app.assortment.ordering.ps.CurrentAssortmentOrderPack;
import com.calnera.apps.app.assortment.ordering.ps.CurrentAssortmentOrderSet;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StateInProcessPromoteAction extends AbstractSuperUserUpdateBusinessProcessAction {

    private String objectId = "";

    public Response doAction() {
    	String objectId = getObjectId();
    	AssortmentObject object = new AssortmentObject(objectId);
    	// Each expression is used both as a selectable and as the key for reading its value back
    	// from dataMap.
    	String interfaceName_pack = new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);
        String interfaceName_Set = new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET);
        List<String> attributeNames = new ArrayList<String>();
        attributeNames.add(interfaceName_pack);
        attributeNames.add(interfaceName_Set);
        attributeNames.add("type");
        
        Map dataMap = object.getData(attributeNames);
        // parseBoolean gives false for null or for any text other than "true" (ignoring case), so
        // a missing attribute counts as not a pack and not a set.
        boolean bIsPack = Boolean.parseBoolean((String) dataMap.get(interfaceName_pack));
        boolean bIsSet = Boolean.parseBoolean((String) dataMap.get(interfaceName_Set));
        String type = (String) dataMap.get("type");
        
        Assortment assortment = null;
        if(bIsPack || bIsSet) {
        	boolean isAllocation =false;
        	// Only the allocation type constant selects the allocation classes; any other type,
        	// including null, selects the order pack or order set, and equals on the constant
        	// cannot fail on null.
        	if(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION.equals(type)) {
        		isAllocation = true;
        	}
	        // When both flags are true the pack branch wins, so such an object is treated as a
	        // pack.
	        if(bIsPack) {
	        	assortment = (Assortment) (isAllocation?new CurrentAssortmentAllocationPack(objectId):new CurrentAssortmentOrderPack(objectId));
	        }else {
	        	assortment = (Assortment) (isAllocation?new CurrentAssortmentAllocationSet(objectId):new CurrentAssortmentOrderSet(objectId));
	        }
        }else {
    		assortment = (Assortment) SurrogateObjectFactory.getInstance().newInstance(getObjectId());
        }

        // The assortment and method name are set before execute, and the Response returned carries
        // no result of the process.
        SuperProcess sp = new SuperProcess();
        sp.setAssortment(assortment);
        sp.setMethodName("releasedLine");
        sp.execute();
        return new Response();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String input) {
        objectId = input;
    }
}
