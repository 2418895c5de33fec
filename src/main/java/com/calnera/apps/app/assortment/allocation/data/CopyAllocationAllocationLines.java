package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.List;

/**
 * copies the selected allocation lines.
 */
public class CopyAllocationAllocationLines  extends BaseUpdateDataService
{
    /**
     * Passed unchanged to copyAllocationLines when execute runs.
     */
    private List<String> validObjectIds = null;
    private List<ItemEntry> result = null;

    /**
     * Constructor.
     * This version accepts a list of object ids.
     * Use this constructor when you want to copy multiple objects at a time.
     */
    public CopyAllocationAllocationLines(List<String> validObjectIds) {
        super();

        this.validObjectIds = validObjectIds;
    }

    /**
     * Returns the entries of the copied allocation lines.
     *
     * @return The entries created by the copy, or null if nothing was copied yet.
     */
    public List<ItemEntry> getNewAARow() {
        // Null until execute has run; after that, the list returned by copyAllocationLines.
        return this.result;
    }

    /**
     * Copies the allocation lines of the given object ids.
     */
    @Override
    public void execute() {
        try {
            CurrentAssortmentAllocation assortmentAllocation = new CurrentAssortmentAllocation();

            //Only for valid object ids
            result = assortmentAllocation.copyAllocationLines(validObjectIds);
        } catch (Exception e) {
            // Any failure is logged under this class's package name and rethrown wrapped, so
            // callers only ever see FrameworkException.
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
            throw new FrameworkException(e);
        }
    }
}
