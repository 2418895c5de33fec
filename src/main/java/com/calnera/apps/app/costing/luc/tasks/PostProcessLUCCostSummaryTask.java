/*
 * Runs after the cost summary is edited. It loads the landed unit cost named by the request's
 * object id, collects the ids of all its misc cost attribute group objects and passes that id list
 * to postProcessEditMiscCost. On success the returned map asks for a refresh. On any exception it
 * returns Stop with the exception text and logs the error.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCFactory;
import com.calnera.apps.app.costing.luc.LandedUnitCost;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class PostProcessLUCCostSummaryTask implements Task<Map<String, String>> {
    private ProgramMap programMap = null;
	public PostProcessLUCCostSummaryTask(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	@Override
	public Map<String, String> execute() {
		Map<String,String> outputMap = new HashMap<String,String>();
        
        // The object id is read before the try block, so a failure here is not turned into a Stop
        // result.
        String partId = programMap.getRequestMap().getObjectId();
		
		try {
			//Get Context
			Context ctx = RunningState.getContext();
            LandedUnitCost luc = LUCFactory.newInstance(ctx, partId);
			
			//Get related details			
            StringList selectList = new StringList();
			// Only "id" is selected, since the loop below needs nothing else from each group
			// object.
			selectList.add("id");

			
			MapList mlMiscCost = luc.getLUCMiscCostAttributeGroup(ctx,selectList,null, "");
			StringList sListMiscOID = new StringList();
			int miscCostSize = mlMiscCost.size();
			for(int index= 0;index<miscCostSize;index++){
				Map miscCost = (Map) mlMiscCost.get(index);
				// With no group objects, postProcessEditMiscCost is still called with an empty id
				// list.
				sListMiscOID.add((String) miscCost.get("id"));
			}
			luc.postProcessEditMiscCost(ctx, sListMiscOID);

			// "refresh" is set only after the post-processing call returns without throwing.
			outputMap.put("Action", "refresh");

		} catch (Exception e) {
			outputMap.put("Action", "Stop");
			outputMap.put(StringConstants.MESSAGE_KEY, e.toString());
			
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		
		return outputMap;
	}
}
