/*
 * Decides, for each row of a table, whether the current column's cell may be edited, and returns
 * Booleans in objectList order. execute runs doAction, which calls cellEditAccess, and it logs any
 * exception and returns an empty list instead. Rows of other types, and rows that are cancelled,
 * released or pending cancel, are locked. For other rows, every column except Alloc Office and POA
 * is editable. Those two lock once the released-allocation flag is true, and Alloc Office also
 * locks for users without the listed roles.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cell edit access based on the object type and state, the column name of the cell and the user's roles.
 */
public class EditAccessInAATable extends AbstractSuperUserOperation implements CellSecurityCheckAction {
    private static final String COLUMN_NAME_ALLOC_OFFICE = "Alloc Office";
    private static final String COLUMN_NAME_POA = "POA";
    /**
     * Set by the caller before execute. It must hold "objectList" (row maps with "id") and
     * "columnMap" (with "name").
     */
    private Map programMap = null;
    /**
     * Size of the selectables array built in cellEditAccess: current state, released flag, type
     * and id.
     */
    private static final int SEL_COUNT = 4;

    /**
     * @return the programMap
     */
    public Map getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Boolean> execute() {
        // Stays empty and is returned only when doAction throws.
        ArrayList editableList = new ArrayList();
        try {
            return (List<Boolean>) this.doAction();
        } catch (RuntimeException ex) {
            LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
        } catch (Exception ex) {
            LogUtil.error(AAConsts.PACKAGE_NAME, ex.toString(), ex);
        }

        return editableList;
    }

    public List<Boolean> cellEditAccess() {
        List<Map> objectList = (List<Map>) programMap.get("objectList");
        // Row ids come from each row map's "id" entry and drive the single batch fetch below.
        String[] objectIds = Collections.valuesFromMaps((List)objectList, "id", new String[0]);

        Map columnMap = (Map) programMap.get("columnMap");
        String columnName = (String) columnMap.get("name");
        ArrayList accesses = new ArrayList();

        String relReleasedAllocation = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).toString();
        int objectCount = objectList.size();
        String[] selectables = new String[SEL_COUNT];
        selectables[0] = "current";
        selectables[1] = relReleasedAllocation;
        selectables[2] = "type";
        selectables[3] = "id";

        ObjectInfoRetriever objectRetriever = new ObjectInfoRetriever(objectIds);
        // Fetched infos are read by the same index as objectList, so both must be in the same
        // order.
        List<Map> objectInfos = (List)objectRetriever.getData(selectables);

        // setEditable(true) inverts the role check, so rolesContains is true when the user lacks
        // the listed roles. hasNoRole therefore takes that value directly.
        EditableCheckWithRoles editableCheck = new EditableCheckWithRoles();
        editableCheck.setEditable(true);
        // role check
        boolean rolesContains = editableCheck.execute().booleanValue();
        boolean hasNoRole = rolesContains;

        for (int i = 0; i < objectCount; i++) {
            Map objectInfo = objectInfos.get(i);
            String currentValue = (String) objectInfo.get(selectables[0]);
            String type = (String) objectInfo.get(selectables[2]);
            boolean typeCurrent = AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION.equals(type);
            // States that always lock the cell, whatever the column.
            boolean compare = currentValue.equals(AAStates.CANCELLED.getState()) || currentValue.equals(AAStates.RELEASED.getState())
                    || currentValue.equals(AAStates.PENDING_CANCEL.getState());
            String releasedValue = (String) objectInfo.get(selectables[1]);
            boolean status = false;
            if (!typeCurrent) {
                accesses.add(Boolean.FALSE);
            } else if (!compare) {
                status = columnName.equals(COLUMN_NAME_ALLOC_OFFICE) || columnName.equals(COLUMN_NAME_POA);
                // parseBoolean is true only for "true" in any case, so a null or other released
                // value counts as not released.
                boolean sorceCheck = Boolean.parseBoolean(releasedValue);
                boolean allocCol = columnName.equals(COLUMN_NAME_ALLOC_OFFICE);
                // Example: Alloc Office, not released, user lacks the roles gives !status false
                // and false && ... false, so the result is false. POA, not released gives true.
                // Either column, released gives false.
                accesses.add(Boolean.valueOf(!status || !sorceCheck && !(hasNoRole && allocCol)));
            } else {
                // compare is true in this branch, so the value added is always false.
                accesses.add(Boolean.valueOf(compare != true));
            }
        }

        return accesses;
    }

    public Object doAction() {
        return this.cellEditAccess();
    }
}
