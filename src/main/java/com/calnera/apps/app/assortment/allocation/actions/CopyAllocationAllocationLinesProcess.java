/*
 * Business process that runs CopyAllocationAllocationLines for the given object ids through an
 * UpdateExecutor and keeps the new rows the action reports. process must run before getNewAARows,
 * which returns null until then. Any exception is logged under this class's package name and
 * rethrown wrapped in a FrameworkException, so callers never get a partial result.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.SuperTableBusinessProcess;
import com.calnera.apps.app.assortment.allocation.data.CopyAllocationAllocationLines;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.List;

public class CopyAllocationAllocationLinesProcess extends SuperTableBusinessProcess {
    public CopyAllocationAllocationLinesProcess(List<String> validObjectIds) {
        this.validObjectIds = validObjectIds;
    }

    /**
     * Holds the copy action's new rows after process and stays null before it.
     */
    private List<ItemEntry> resultList = null;
    private List<String> validObjectIds = null;

    @Override
    public Response process() {
        try {
            CopyAllocationAllocationLines action = new CopyAllocationAllocationLines(validObjectIds);
            // The executor runs the action before its new rows are read on the next line.
            new UpdateExecutor().execute(action);

            resultList = action.getNewAARow();
            return new Response();
        } catch (Exception ex) {
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
            throw new FrameworkException(ex);
        }
    }

    /**
     * @return the validObjectIds
     */
    public List<String> getValidObjectIds() {
        return validObjectIds;
    }

    /**
     * @param validObjectIds
     *            the validObjectIds to set
     */
    public void setValidObjectIds(List<String> validObjectIds) {
        this.validObjectIds = validObjectIds;
    }

    /**
     * @return the newAARow
     */
    public List<ItemEntry> getNewAARows() {
        return resultList;
    }
}
