/*
 * Security check that decides whether the object named by the program map's objectId may use this
 * command. When checkSubProduct is on, it first passes the same program map to
 * CheckAccessRightToEditBOMDetails and denies if that check denies. Otherwise it reads the
 * object's current state and denies only for Cancelled or Released.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ps.actions.CheckAccessRightToEditBOMDetails;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;

import java.util.Map;

public class CheckAccessRightToBMCDetailCommand implements SecurityCheckAction {

    public Boolean execute(){
        // setProgramMap must be called before execute, because the object id is read from the map
        // before anything else runs.
        String objectId = (String) programMap.get("objectId");
        if (checkSubProduct) {
            CheckAccessRightToEditBOMDetails checkAccessRightAction = new CheckAccessRightToEditBOMDetails();
            checkAccessRightAction.setProgramMap(programMap);
            if (!checkAccessRightAction.execute()) {
                return false;
            }
        }
        SurrogateObject busobj = new SurrogateObject(objectId);
        String stateStr = busobj.getData("current");
        
        // Any state other than these two grants access, for example Preliminary or In Process.
        return !(stateStr.equals(AAStates.CANCELLED.getState()) || stateStr.equals(AAStates.RELEASED.getState()));
    }

    /**
     * Map object Memory map.
     */
    private Map programMap = null;
    /**
     * Defaults to false, so the delegated BOM-details check runs only when a caller turns it on.
     */
    private boolean checkSubProduct = false;

    public boolean isCheckSubProduct() {
        return checkSubProduct;
    }

    public void setCheckSubProduct(boolean checkSubProduct) {
        this.checkSubProduct = checkSubProduct;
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
