/*
 * Adds material cost details to a supplier unit cost from rows of its cloned product BOM that the
 * user selected. The constructor reads the cost object id and the selected keys from the program
 * map. `execute` loads the BOM rows and keeps those whose "connection id|object id" key is in the
 * selection. It hands the kept rows to `BringCostDetailsFromSelectedStyle` and then creates the
 * total cost markup, both inside one transaction. It returns an empty string on success or the
 * exception text on failure.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class AddCMTMaterialCostFromBOMTask implements Task<String> {

	// ---------------------
	// Class member
	// ---------------------

	private String sucId 						= null;
	private ProgramMap programMap				= null;
	private ArrayList<String> selectList 		= null;

	// ---------------------
	// Constructor
	// ---------------------

	public AddCMTMaterialCostFromBOMTask(ProgramMap programMap)
	{
		this.programMap = programMap;

		sucId 		 	= (String) this.programMap.get("objectId");
		// Each entry is expected as the BOM connection id and object id joined by "|". `execute`
		// compares these entries against keys it builds the same way.
		selectList 	 	= (ArrayList<String>) this.programMap.get("objectList");
	}

	// ---------------------
	// Overriding methods
	// ---------------------

	@Override
	public String execute() 
	{
		// Stays empty unless an exception is caught; callers get the exception text in that case.
		String output			= "";

		HashMap paramMap 	 	= new HashMap();
		paramMap.put("objectId", sucId);

		Context context			= RunningState.getContext();

		try
		{
			SupplierUnitCost  suc				= new SupplierUnitCost(context, sucId);

			MapList bomList 				= (MapList) SUCHelper.getClonedProductBOMDetails(context, JPO.packArgs(paramMap));
			MapList filteredList			= new MapList();

			for (Iterator iterator = bomList.iterator(); iterator.hasNext();) 
			{
				Map objectMap = (Map) iterator.next();
				// A row with connection id "R1" and object id "O1" gives "R1|O1". It is kept only
				// if that exact string appears in `selectList`.
				String uniqueId 	  	   = (String) objectMap.get( "id[connection]" ) + "|" + (String) objectMap.get("id");

				if(selectList.contains(uniqueId))
				{
					filteredList.add(objectMap);
				}
			}

			// A transaction is opened only when at least one BOM row was selected. With no
			// matches, nothing is written and no markup is created.
			if(filteredList.size() > 0)
			{
				ContextUtil.startTransaction(context, true);
						
				BringCostDetailsFromSelectedStyle bringCostDetailsTask = new BringCostDetailsFromSelectedStyle(suc, filteredList, false , false );
				bringCostDetailsTask.execute();
				
				// Create total markup
				suc.createSUCTotalCostMarkup(context);

				ContextUtil.commitTransaction(context);
			}
		}
		catch (Exception exp) 
		{
			// The transaction is aborted on the running context so that partial cost details and
			// markup are not kept.
			ContextUtil.abortTransaction(RunningState.getContext());
			LogUtil.error(SUCConstants.PACKAGE_NAME, exp.toString(), exp);
			output = exp.toString();
		}

		return output;
	}

	// ---------------------
	// Getters and setters
	// ---------------------

	public String getSucId() {
		return sucId;
	}

	public void setSucId(String sucId) {
		this.sucId = sucId;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public ArrayList<String> getSelectList() {
		return selectList;
	}

	public void setSelectList(ArrayList<String> selectList) {
		this.selectList = selectList;
	}
}
