/*
 * Turns a cost summary id of the form "sucId~Suffix[~...]" into its list of summary items. The
 * id's suffix picks one of five retrievers, which is then run. If the top-level "convertCurrency"
 * flag is true, the rows are converted from the SUC's currency. Each row is then tagged with a
 * level, and when the last row's id holds "~", an expand marker row is appended. Failures inside
 * the selection and retrieval are logged and rethrown as FrameworkException.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Task to use service to retrieve SUC summary cost items
 */
public class GetSUCCostSummaryItemsTask implements Task<MapList> {

    private ProgramMap programMap = null;

    /**
     * 
     * @param programMap
     *            The costSummaryItemId or TotalCost/TotalCMTCost,TotalMaterialCost and such...
     */
    public GetSUCCostSummaryItemsTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @Override
    @SuppressWarnings("unchecked") public MapList execute() {
        String costSummaryItemID = programMap.getObjectId();
        String[] splitted = costSummaryItemID.split("~");
        int l = splitted.length;
        MapList result = new MapList();
        // A missing value parses as false.
        boolean convertCurrency = Boolean.parseBoolean((String) programMap.get("convertCurrency"));
        String sUCid = splitted[0];
        // The currency is read before the try block, so a failure here is neither logged nor
        // wrapped.
        String currency = new SurrogateObject(sUCid).getAttributeValue(SUCConstants.ATTR_CURRENCY);
        try {
            RetrieverSUCCostSummaryItems costSummaryService = null;
            // "l < 4" limits matches to ids of at most three parts. For example,
            // "X~TotalMaterialCost" (l=2) matches, but "X~TotalMaterialCost~a~b" (l=4) does not.
            // "> 0" requires text before the marker.
            boolean isTotalMaterialCost = costSummaryItemID.indexOf("~TotalMaterialCost") > 0 && l < 4 ? true : false;
            boolean isTotalMiscellaneousCost = costSummaryItemID.indexOf("~TotalMiscellaneousCost") > 0 && l < 4 ? true
                    : false;
            // An id with no "~", or one starting with "~", leaves the service null, so the result
            // stays empty.
            if (costSummaryItemID != null && costSummaryItemID.indexOf("~") > 0) {
                if (isTotalMaterialCost) {
                    costSummaryService = new GetSUCTotalMaterialCostItems(costSummaryItemID);
                } else if (costSummaryItemID.indexOf("~TotalCMTCost") > 0 && l < 4) {
                    costSummaryService = new GetSUCTotalCMTCostItems(costSummaryItemID);
                } else if (costSummaryItemID.indexOf("~TotalShippingImportCost") > 0 && l < 4) {
                    costSummaryService = new GetSUCTotalShippingImportCostItems(costSummaryItemID);
                } else if (costSummaryItemID.indexOf("~TotalCost") > 0 && l < 4) {
                    costSummaryService = new GetSUCTotalCostItems(costSummaryItemID);
                } else if (isTotalMiscellaneousCost) {
                    costSummaryService = new GetSUCTotalMisCostItems(costSummaryItemID);
                } else {
                    // An unrecognised suffix returns at once, with no level tags and no expand
                    // marker.
                    return result;
                }
            }
            if (costSummaryService != null) {
                result.addAll(costSummaryService.execute());
            }

            if (convertCurrency && costSummaryService != null) {
                // The source currency must be set before convertCurrency, which converts the
                // already-copied result rows.
                costSummaryService.setFromCurrency(currency);
                costSummaryService.convertCurrency(result);
            }

        } catch (Exception e) {
            LogUtil.error(this.getClass().getPackage().getName(), e
                    .toString(), e);
            throw new FrameworkException(e);
        }

        // this will allow to expand the current level
        boolean applyExpand = false;
        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            Map item = (Map) iterator.next();
            String id = (String) item.get("id");
            // Reassigned on every row, so after the loop it reflects the last row only.
            applyExpand = id != null && id.contains("~") ? true : false;
            // where 1 is the current level and the 'expands' will go to
            // level 2
            item.put("level", applyExpand ? "1" : "2");
        }

        if (applyExpand) {
            // The marker row has no "id", which callers that scan ids must tolerate.
            HashMap expandMap = new HashMap();
            expandMap.put("expandMultiLevelsJPO", "true");
            result.add(expandMap);
        }

        return result;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

}
