/*
 * Changes the allocation office and FG POA of the allocation lines chosen in the request. process
 * reads four text parameters and a comma-separated objectIds list. It keeps only the ids whose
 * current state is in process or preliminary and that pass a modify access check. It then runs an
 * EditChangeAllocationOfficePOAProcess through UpdateExecutor and stores the new rows that the
 * edit reports. getNewAARows returns those rows, so it is meaningful only after process has run
 * with at least one validated id; any exception instead becomes an ABORT response.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.SuperTableBusinessProcess;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.data.EditChangeAllocationOfficePOAProcess;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;

import java.util.ArrayList;
import java.util.List;

public class ChangeAllocationOfficePOAProcess extends SuperTableBusinessProcess {
	/**
	 * Set only when the update runs, so it stays null, or keeps a previous run's rows, when
	 * nothing is validated.
	 */
	private List<ItemEntry> result = null;
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.assortment.actions.SuperTableBusinessProcess#process()
	 */
	public Response process() {
		ParamMap paramMap = this.getParamMap();
		try{
			if (paramMap != null) {
				// Missing parameters become empty strings, so the edit process never receives null
				// for any of the four values.
				String strAllocationOffice = (String)paramMap.get("AllocationOffice");
				if (strAllocationOffice == null)
					strAllocationOffice = "";
				
				String strAllocationOfficeSourcingDivDeptOID	= (String)paramMap.get("AllocationOfficeSourcingDivDeptOID");
				if (strAllocationOfficeSourcingDivDeptOID == null)
					strAllocationOfficeSourcingDivDeptOID = "";
				
				String strFGPOA = (String)paramMap.get("FGPOA");
				if (strFGPOA == null)
					strFGPOA = "";
				
				String strFGPOASourcingDivDeptOID = (String)paramMap.get("FGPOASourcingDivDeptOID");
				if (strFGPOASourcingDivDeptOID == null)
					strFGPOASourcingDivDeptOID = "";
				
				// objectIds is not defaulted: null or empty skips all work, and a plain Response
				// is returned.
				String objectIds	= (String)paramMap.get("objectIds");
				
				if (objectIds != null && objectIds.length() > 0) {
					// Splits on commas, so "a,b" gives two ids. A lone "," gives an empty array
					// because trailing empty strings are dropped, which the length check below
					// catches.
					String[] saWIPAOIds = objectIds.split(",");
					if (saWIPAOIds.length > 0) {
						ArrayList<String> statesList = new ArrayList<String>();
						statesList.add(AAStates.IN_PROCESS.getState());
						statesList.add(AAStates.PRELIMINARY.getState());
						CurrentAssortmentOrder cao = new CurrentAssortmentOrder();
						// Checks each id against the states in statesList and the
						// "current.access[modify]" expression, and keeps the "Validated" entry of
						// the returned map.
						List<Object> validatedResultList = (ArrayList)cao.validatedSecurityAccessOnStatesResult("",
												"current.access[modify]",
												"current", statesList, saWIPAOIds).get("Validated");
						if (validatedResultList.size() > 0) {
							// Every validated element must be a String; the array conversion
							// throws otherwise, which the catch turns into an abort.
							String[] saAOIds = validatedResultList.toArray(new String[]{});
							EditChangeAllocationOfficePOAProcess ecaopp = new EditChangeAllocationOfficePOAProcess(
																				saAOIds,
																				strAllocationOffice,
																				strAllocationOfficeSourcingDivDeptOID,
																				strFGPOA,
																				strFGPOASourcingDivDeptOID);
							UpdateExecutor ue = new UpdateExecutor();
							// The edit must run before getNewAARows is read, because that is what
							// fills the rows.
							ue.execute(ecaopp);
							this.result	= ecaopp.getNewAARows();
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Catches every exception, including runtime ones; the message can be null and is
			// still wrapped in a Message.
			String strMsg = e.getMessage();
			List<Object> msgArr = new ArrayList<Object>();
			msgArr.add(new Message(strMsg));
			Response response = new Response(Response.Status.ABORT, (java.util.Collection)msgArr);
			return response;
		}
		// The default Response is returned both after a successful update and when there was
		// nothing to update.
		return new Response();
	}
	
	public List<ItemEntry> getNewAARows() {
		return this.result;
	}
}
