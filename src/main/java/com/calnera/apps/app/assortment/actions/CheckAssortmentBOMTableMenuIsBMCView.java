/*
 * Security check that passes when the program map's selectedTable names one of the comma-separated
 * tables in expectedTable. The BOM-details check can gate it first, and so can the object's state.
 * The selected name is cut after its first "~" before comparing. When needCheckReleasedCancelled
 * is on, which is the default, a Cancelled or Released object fails even when the table matches.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ps.actions.CheckAccessRightToEditBOMDetails;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CheckAssortmentBOMTableMenuIsBMCView implements
        SecurityCheckAction {

    private static final String WAVE_LINE = "~";

    public Boolean execute() {
        if (programMap != null) {
            if (checkSubProduct) {
                CheckAccessRightToEditBOMDetails accessAction = new CheckAccessRightToEditBOMDetails();
                accessAction.setProgramMap(programMap);
                if (!accessAction.execute()) {
                    return false;
                }
            }

            // A program map without a selectedTable key falls through to the final false.
            if (programMap.containsKey("selectedTable")) {
                String selectedTableName = (String) getProgramMap().get(
                        "selectedTable");
                // Only the first "~" counts: "view~TableA" compares as "TableA", and "a~b~c" as
                // "b~c".
                int waveLineIndex = selectedTableName.indexOf(WAVE_LINE);
                if (waveLineIndex > -1) {
                    selectedTableName = selectedTableName
                            .substring(waveLineIndex + 1);
                }
                // The pattern splits on commas only and keeps spaces, so "A, B" gives "A" and "
                // B", and a table named B would not match.
                List list = Arrays.asList(expectedTable.split("[,]"));
                // The object is loaded only in this branch, so with the state check off no
                // objectId is needed.
                if (needCheckReleasedCancelled) {
                    String objectId = (String) programMap
                            .get("objectId");
                    SurrogateObject busobj = new SurrogateObject(objectId);

                    String stateStr = busobj.getData("current");
                    boolean isCanceledOrReleased = stateStr
                            .equals(AAStates.CANCELLED.getState())
                            || stateStr.equals(AAStates.RELEASED.getState());

                    return list.contains(selectedTableName)
                            && !isCanceledOrReleased;
                }
                return list.contains(selectedTableName);
            }

        }
        // A null program map also denies.
        return false;
    }

    /**
     * Map object Memory map.
     */
    private Map programMap = null;

    /**
     * The empty default splits to a single empty string, so only an empty selected table name
     * could match.
     */
    private String expectedTable = "";
    private boolean checkSubProduct = false;
    private boolean needCheckReleasedCancelled = true;

    public boolean isNeedCheckReleasedCancelled() {
        return needCheckReleasedCancelled;
    }

    public void setNeedCheckReleasedCancelled(boolean needCheckReleasedCancelled) {
        this.needCheckReleasedCancelled = needCheckReleasedCancelled;
    }

    public boolean isCheckSubProduct() {
        return checkSubProduct;
    }

    public void setCheckSubProduct(boolean checkSubProduct) {
        this.checkSubProduct = checkSubProduct;
    }

    public String getExpectedTable() {
        return expectedTable;
    }

    public void setExpectedTable(String expectedTable) {
        this.expectedTable = expectedTable;
    }

    /**
     * get Program Map.
     * 
     * @return Map
     */
    public Map getProgramMap() {
        return this.programMap;
    }

    /**
     * set Program Map.
     * 
     * @param programMap Map
     */
    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

}
