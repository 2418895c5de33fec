/*
 * Decides whether a costing workbench command is shown for the selected table. It is allowed when
 * no table is selected, or when the table name, after any customer-view prefix is dropped, appears
 * in the comma-separated AllowedTableMenu setting.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Arrays;
import java.util.Map;

public class CheckSPCostingWorkbenchCommandAccess implements Task<Boolean> {

    private static final String SELECT_TABLE = "selectedTable";
    private static final String SETTINGS = "SETTINGS";
    private static final String ALLOWED_TABLE_MENU = "AllowedTableMenu";

    private ProgramMap programMap = null;

    public CheckSPCostingWorkbenchCommandAccess(ProgramMap programMap) {
        super();
        this.programMap = programMap;
    }

    @Override
    public Boolean execute() {
        String tableName = (String) programMap.get(SELECT_TABLE);
        if (tableName == null || tableName.length() == 0) {
            return true;
        }
        tableName = CostingHelper.handleCustomerViewTableName(tableName);
        // The SETTINGS map must be present once a table is selected. Entries are split on commas
        // without trimming, so "A, B" allows "A" and " B" but not "B".
        final Map settings = (Map) programMap.get(SETTINGS);
        final String allowableTables = (String) settings.get(ALLOWED_TABLE_MENU);
        if (allowableTables != null && Arrays.asList(allowableTables.split(",")).contains(tableName))
            return true;
        return false;
    }

}
