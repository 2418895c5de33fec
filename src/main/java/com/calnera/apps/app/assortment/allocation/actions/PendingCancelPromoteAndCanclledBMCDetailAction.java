/*
 * Business-process action that, once an assortment allocation is in the cancelled state, moves
 * every BMC detail object related to it into the cancel policy and state. objectId and
 * currentState must be set through the setters before doAction runs. Any other state, or a null
 * state, leaves the details untouched. The action returns an empty Response in every case.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PendingCancelPromoteAndCanclledBMCDetailAction extends UpdateBusinessProcessAction {

	private String objectId = null;
	private String currentState = null;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getCurrentState() {
		return currentState;
	}
	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}	
	
	@Override
	public Response doAction() {
		if((this.getCurrentState() != null) && (this.getCurrentState().equals(AAStates.CANCELLED.getState()))){
			CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation(this.getObjectId());
			List<String> strList = new ArrayList<String>();
			strList.add("id");
			// Fetches only the id of each related BMC detail, expanding one level with the
			// relationship and type fixed to the BMC detail constants.
			List<Map<String, Object>> detailList = (List<Map<String, Object>>) (List) allocation.getRelatedObjects(
					BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, strList,
					null, "", "", null, null, null);
			for(Map<String, Object> detail : detailList){
				String id = detail.get("id").toString();
				SurrogateObject bmcDetailObject = new SurrogateObject(id);
				// The policy is switched before the state is set, so the cancel state is applied
				// under the cancel policy.
				bmcDetailObject.setPolicy(BMCStates.CANCEL.getPolicy());
				bmcDetailObject.setState(BMCStates.CANCEL.getState());
			}
		}	
		return new Response();		
	}
}
