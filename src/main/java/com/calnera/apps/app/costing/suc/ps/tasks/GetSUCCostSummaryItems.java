package com.calnera.apps.app.costing.suc.ps.tasks;

import java.util.List;
import java.util.Map;

/**
 * Get the SUC cost summary items
 */
public interface GetSUCCostSummaryItems {

    /**
     * Get a list of the cost summary cost items for a selected cost summary item from SUC page. Ie: TotalCost <-click
     * then you will see a list of [Item,CMT,Factory handling,Quota,Duties for importation,ect]
     */
    public abstract List<Map<String, String>> execute() throws Exception;
}
