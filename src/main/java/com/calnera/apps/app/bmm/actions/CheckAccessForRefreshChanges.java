/*
 * Security check that says whether any demand line under the business object needs a refresh. It
 * walks each BMC color level of the commit, then each assortment line related to that color level
 * through the demand line relationship. For each line it asks DemandLineRefreshUtil whether an
 * update is pending, and returns true at the first one found. The business object must be set
 * before execute.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.util.DemandLineRefreshUtil;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this is class to determine if any DemandLine under Assortment Line has to be refreshed 
 *
 */
public class CheckAccessForRefreshChanges implements SecurityCheckAction {

	/**
	 *the input as map returned from emxTable program
	 */
	private ProgramMap programMap = null;
	
	/**
	 * business object on which the program is run through the action
	 */
	private SurrogateObject businessObject = null;
	
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	@Override
	public Boolean execute() {
		// A business object that no longer exists yields false without any queries.
		if(businessObject.exists()) {
			List<String> selectables = new ArrayList<String>();
			selectables.add("id");
	
			List<String> relSelectables = new ArrayList<String>();
			relSelectables.add("id[connection]");

			BulkMaterialCommit bulkMaterialCommitImpl = new BulkMaterialCommit(
					businessObject);
			// Only the id is selected for each color level, and it is used to open the level.
			List<Map> colorLevelList = bulkMaterialCommitImpl
					.getBMCColorLevel(selectables, null);
			for (Iterator iterator = colorLevelList.iterator(); iterator
					.hasNext();) {
				Map map = (Map) iterator.next();
				String colorLevelId=map.get("id").toString();
				// Assortment lines one level away over REL_BMC_DEMAND_LINE, again selecting only
				// their ids.
				List<Map> assortments = new BMCColorLevel(colorLevelId).getRelatedObjects(
						BMMConsts.REL_BMC_DEMAND_LINE,
						BMMConsts.TYPE_BMC_ASSORTMENT_LINE, false, true,
						1, selectables, null, "", "", "",
						"", null);
				for (Map assortmentObj : assortments) {
					String assortmentId = assortmentObj
							.get("id")
							.toString();
					BMCAssortmentLine assortmentLine = new BMCAssortmentLine(
							assortmentId);
					
					DemandLineRefreshUtil refresh=new DemandLineRefreshUtil(assortmentLine,false); 
					// The search stops at the first line with a pending update; later lines are
					// not checked.
					if(refresh.hasUpdate()) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
