/*
 * Security check that grants access to the program map's object only when three things hold: an
 * optional BOM-details check passes, the object's state is neither Cancelled nor Released, and its
 * costing cost type is set and is not "Full Package". For an assortment allocation the cost type
 * is read from the object itself; for other objects it is read through the assortment order
 * relationship. The state and the cost type are fetched together by running the nested
 * GetValuesMap operation through ImpersonateRunner.execute.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ps.actions.CheckAccessRightToEditBOMDetails;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAccessRightWithCostTypeForBMCDetailCommand implements
        SecurityCheckAction {

    public Boolean execute() {
        // The delegated check runs before the object is loaded, so a denial there returns without
        // reading any state.
        if (checkSubProduct) {
            CheckAccessRightToEditBOMDetails accessAction = new CheckAccessRightToEditBOMDetails();
            accessAction.setProgramMap(programMap);
            if (!accessAction.execute()) {
                return false;
            }
        }
        String objectId = (String) programMap.get("objectId");
        SurrogateObject busobj = new SurrogateObject(objectId);
        String costTypeWhereClause = "";
        // The built expression is both the select sent to the object and the key looked up in the
        // returned map, so one variable must serve both uses.
        if (busobj.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
            costTypeWhereClause = new ExpressionBuilder().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
        } else {
            costTypeWhereClause = new ExpressionBuilder().from(
                    AAConsts.REL_ASSORTMENT_ORDER).to().attribute(
                    AAConsts.ATTR_COSTING_COST_TYPE);
        }

        List<String> selectables = new ArrayList<String>();
        selectables.add("current");
        selectables.add(costTypeWhereClause);

        // The value returned by execute is cast to a Map keyed by the select expressions, for
        // example "current".
        ImpersonateRunner process = new GetValuesMap(busobj, selectables);
        Map valueMap = (Map) process.execute();
        String stateStr = (String) valueMap.get("current");
        if (stateStr.equals(AAStates.CANCELLED.getState())
                || stateStr.equals(AAStates.RELEASED.getState())) {
            return false;
        }
        String costType = (String) valueMap.get(costTypeWhereClause);
        // A null cost type, an empty one and the literal "Full Package" all deny; any other
        // non-empty value grants.
        if (costType == null || costType.length() == 0 || costType.equals("Full Package")) {
            return false;
        }
        return true;
    }

    /**
     * Reads the given selects from one object: doAction returns the value map directly, while run
     * instead stores it for getObjValueMap.
     */
    protected class GetValuesMap extends AbstractSuperUserOperation {
        private List<String> selectList;
        private SurrogateObject busObj;
        /**
         * Filled only by run; it stays null when the operation is used through doAction.
         */
        private Map<String, String> objValueMap;

        public GetValuesMap(SurrogateObject obj, List<String> stringList) {
            this.selectList = stringList;
            this.busObj = obj;
        }

        public void run() {
            Map<String, String> valueMap = busObj.getData(selectList);
            setObjValueMap(valueMap);
        }

        public Object doAction() {
            return busObj.getData(selectList);
        }

        public Map<String, String> getObjValueMap() {
            return objValueMap;
        }

        public void setObjValueMap(Map<String, String> objValueMap) {
            this.objValueMap = objValueMap;
        }
    }

    /**
     * Map object Memory map.
     */
    private Map programMap = null;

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
