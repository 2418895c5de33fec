/*
 * Produces the cost-modified indicator column of the LUC cost summary table, one entry per row of
 * the ProgramMap's object list, in row order. Row ids have the form "objectId~rowType~columnCode"
 * built by GetLUCCostSummaryListTask. Only the row with type 0 and code 1, the total SUC row, goes
 * to SUCHelper for an icon; every other row gets an empty string.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.JPO;

/**
 * Get cost modify indicator for LUC cost summary component.
 *
 */
public class GetLUCCostSummaryCostModifyIndicatorTask implements Task<Vector<String>>{
	private ProgramMap programMap;
	
	public GetLUCCostSummaryCostModifyIndicatorTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	@Override
	public Vector<String> execute(){
		try {
            Vector<String> costModifyColumnValues = new Vector<String>();
            List objectList = this.programMap.getObjectList();
            int size = objectList.size();
            for (int i = 0; i < size; i++) {
                Map objectMap = (Map) objectList.get(i);
                String objectId = (String) objectMap.get("id");
                String[] idArr = objectId.split("~");
                String realObjectId = idArr[0];
                // For "A~0~1", idArr is ["A","0","1"], so rowType is 0 and the last segment, 1, is
                // the column code; an id with no "~" or with non-numeric parts throws here.
                int rowType = Integer.valueOf(idArr[1]);
                int fieldColType = Integer.valueOf(idArr[idArr.length - 1]);
                if (rowType == 0 && fieldColType == 1) {
                    Map<String, String> argObjectMap = new HashMap<String, String>();
                    argObjectMap.put("id", realObjectId);
                    // The single id is wrapped as a one-row object list and packed as JPO
                    // arguments, so SUCHelper evaluates just this row.
                    MapList argObjectList = new MapList();
                    argObjectList.add(argObjectMap);
                    Map argMap = new HashMap();
                    argMap.put("objectList", argObjectList);
                    String[] generalArgs = JPO.packArgs(argMap);
                    // addAll keeps the column aligned with the rows only while the helper returns
                    // exactly one value for the one-row list.
                    costModifyColumnValues.addAll(SUCHelper.showCostModifiedIconImage(RunningState.getContext(), generalArgs));
                }
                else {
                    costModifyColumnValues.add("");
                }
            }
            return costModifyColumnValues;
        }
        catch (Exception e) {
            // Any failure, including a malformed row id, is rethrown as the unchecked
            // FrameworkException, so no partial column is returned.
            throw new FrameworkException(e);
        }
	}
}
