package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.domain.util.FrameworkException;

/**
 * Task to check access for command to edit LINK boxes on Misc. Costs by Type Summary table.
 */
public class CheckMiscCostByTypeSummaryCommandAccessTask implements Task<Boolean> {
    /**
     * Map contains program eMatrix generic program data
     */
    protected ProgramMap programMap = null;

    /**
     * Constructor.
     * @param programMap
     *   Map containing program-specific data.
     */
    public CheckMiscCostByTypeSummaryCommandAccessTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Determine if access is allowed on Line Items that are set products.
     * @return boolean
     *   True if access allowed, false otherwise.
     * @throws com.calnera.apps.app.core.FrameworkException
     *   thrown when Framework Exception occurs
     */
    public Boolean execute() {
        try {
            // The domain FrameworkException is rethrown wrapped in the core FrameworkException.
            String lineItemId = programMap.getObjectId();
            LineItem lineItem = new LineItem(RunningState.getContext(), lineItemId);

            // Display this command only if the Line Item is a set product.
            if (lineItem.isSetProduct(RunningState.getContext())) {
                return true;
            } else {
                return false;
            }
        } catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }
}
