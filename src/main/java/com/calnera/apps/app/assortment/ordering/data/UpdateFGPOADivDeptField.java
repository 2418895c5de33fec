/*
 * For each listed current assortment order that is not Released, Cancelled or Pending Cancel,
 * removes its selected POA sourcing division-department connection and, if a non-empty id was
 * given, connects it to that object. The states of all orders are read in one batch call, and the
 * i-th returned map is taken as the state of the i-th id. The disconnect runs directly, while the
 * new connection runs as a task passed to ImpersonatedExecutor. With a null or empty target id,
 * the orders are only disconnected.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.List;
import java.util.Map;

public class UpdateFGPOADivDeptField extends BaseUpdateDataService{

	private List<String> objectIds = null;
	
	private String poaDivDeptId = null;
	
	public UpdateFGPOADivDeptField(List<String> objectIds, String poaDivDeptId) {
		this.objectIds = objectIds;
		this.poaDivDeptId = poaDivDeptId;
	}
	
	public void execute() {
		// An empty id list makes the loop run zero times, so nothing changes.
		int size = objectIds.size();
		String[] objIds = objectIds.toArray(new String[size]);
		String exprCurrentState = "current";
		
		List relatedObject = 
		new ObjectInfoRetriever(objIds).getData(
				new String[] {
						exprCurrentState
						});
		for (int i = 0; i < size; i++){
			CurrentAssortmentOrder currentAO = new CurrentAssortmentOrder(objIds[i]);
			
			// Relies on the batch result keeping the order of objIds.
			String poaCurrentState = (String) ((Map) relatedObject.get(i)).get(exprCurrentState);
			if (poaCurrentState.equals(AOStates.RELEASED.getState()) ||
					poaCurrentState.equals(AOStates.CANCELLED.getState()) ||
					poaCurrentState.equals(AOStates.PENDING_CANCEL.getState())) {
				// do nothing
			} else {
				// Disconnect old connections if there is.			
				currentAO.disconnectSelectedPOASourcingDivisionDepartment();
				
				// Create a connection to current FG POA if there is one selected.
				if (poaDivDeptId != null && poaDivDeptId.length() > 0){
					// The connection is made only after the disconnect, so each order ends with at
					// most the one new link from this call.
					new ImpersonatedExecutor().execute(new ConnectDivisionDepartmentTask(
							currentAO,
							poaDivDeptId));
				}
			}
		}
	}
	
	
	/**
	 * Holds the order and the target id, and builds the target object only when run.
	 */
	private static final class ConnectDivisionDepartmentTask implements Runnable {
		private CurrentAssortmentOrder currentAO = null;
		private String poaDivDeptId = null;
		
		public ConnectDivisionDepartmentTask(
				CurrentAssortmentOrder currentAO,
				String poaDivDeptId
				) {
			this.currentAO = currentAO;
			this.poaDivDeptId = poaDivDeptId;
		}
		@Override
		public void run() {
			SurrogateObject poaDivDept = new SurrogateObject(poaDivDeptId);
			(currentAO).connectSelectedPOASourcingDivisionDepartment(poaDivDept);
		}
		
	}
}
