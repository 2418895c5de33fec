/*
 * Loads the miscellaneous cost rows of an SUC cost summary and adjusts them before the inherited
 * sortResult orders them. The constructor configures the base retriever with the misc cost
 * attribute group type, its cost-type and net cost selects, and the relationship back to the SUC.
 * rebuildResult reads cost-by and cost-type in one batch for rows whose id is a single value,
 * makes Buying Agent percentage rows read-only, and renames Buying Agent rows that have three-part
 * ids. findCostItems loads the groups through SUCPackSet.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GetSUCTotalMisCostItems extends
                                        RetrieverSUCCostSummaryItems {
    private static final String SELECT_SUC_ID = new ExpressionBuilder().to(SUCConstants.REL_SUC_MISC_COST).from().id().toString();
	private static final String SELECT_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_TYPE);

    
    public GetSUCTotalMisCostItems(String sessionID) {
        
        super(sessionID,new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_NET),
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
        
        this.setType(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
        this.setSelCostType(SELECT_COST_TYPE);
        this.setSelSUCId(SELECT_SUC_ID);
        this.setRelationshipName(SUCConstants.REL_SUC_MISC_COST);
    }

    protected List<Map<String, String>> rebuildResult(List<Map<String, String>> data) {
        int i = 0;
        // Maps each single-id row's position in data to the row itself; only these rows are passed
        // to sortResult as the changed set.
        Map<Integer, Map<String, String>> changedData = new HashMap<Integer, Map<String, String>>();
        List<Map<String, String>> origData = data;
        Map<String,String> miscCost;

        //get cost unit of  misc cost
        int sz = origData == null ? 0 : origData.size();
        // Sized for every row, but only the first cnt slots are filled, with single-id rows.
        String[] miscCostIds = new String[sz];
        int cnt = 0;
        for(Map<String,String> map : origData) {
            String relId = map.get("id");
            String[] relIds = relId.split("~");
            // Only ids without a ~ are treated as misc cost object ids; three-part ids are handled
            // separately in the second loop.
            if(relIds.length == 1) {
                miscCostIds[cnt++] = relIds[0];
            }
        }
        String selCostBy = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_BY);
        String selCostType = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_TYPE);
        
        List<Map<String, String>> mlCost = new ArrayList<Map<String, String>>();
        if(cnt > 0) {
            // cnt is reset here so the second loop can reuse it as the read position in mlCost.
            cnt = 0;
            ObjectInfoRetriever retriever = new ObjectInfoRetriever(miscCostIds);
            mlCost = retriever.getData(new String[]{selCostBy, selCostType});
        }
        
        for(Map<String,String> map : origData) {
            String relId = map.get("id");
            String[] relIds = relId.split("~");
            if(relIds.length == 1) {
                // mlCost is read by position. The lookup results must therefore line up with
                // miscCostIds, and this loop meets single-id rows in the same order as the first
                // loop.
                miscCost = mlCost.get(cnt);
                String costBy = miscCost.get(selCostBy);
                String costType = miscCost.get(selCostType);
                boolean isBuyingAgent = "Buying Agent".equals(costType);
                boolean isCostByPecentage= "%".equals(costBy);
                // A Buying Agent cost charged by % is made read-only at the cell level.
                if (isBuyingAgent && isCostByPecentage) {
                    map.put("CellEditable", "readonly");
                }
                
                cnt++;
                changedData.put(i, map);
            } else if(relIds.length == 3) {
                String labelKey = map.get("LabelKey");
                if("Buying Agent".equals(labelKey)) {
                    map.put("LabelKey", labelKey + " Commission");
                }
            }
            i++;
        }
        
        // The double cast turns the generic map into the raw HashMap that sortResult takes; the
        // object is a HashMap at runtime.
        return this.sortResult(origData, (HashMap) (Map) changedData);
    }
    
    protected MapList findCostItems(StringList selects, 
                                                        StringList selectRels, String where) {
        MapList result;
        try {
            Context context = RunningState.getContext() ;
            SUCPackSet pkgSet = new SUCPackSet(this.getSucId());
            result = pkgSet.getSUCMiscCostAttributeGroup(context, selects, selectRels, where);
        } catch (Exception e) {
            // Any failure is rethrown wrapped in a FrameworkException.
            throw new FrameworkException(e);
        }
        
        return result;
        
    }
}
