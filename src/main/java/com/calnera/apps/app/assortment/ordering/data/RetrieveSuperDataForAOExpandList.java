/*
 * Runs a find for current assortment orders inside a super-user operation, using a where condition
 * and selectables supplied by the caller. doAction stores the result in data, and getData returns
 * it or an empty list if nothing was stored. Both setters must be called before doAction, because
 * it reads the fields as they are.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetrieveSuperDataForAOExpandList extends AbstractSuperUserOperation {

    /**
     * Null until doAction has run; getData hides that by returning a new empty list.
     */
    public List<Map<String, String>> data = null;
    public String[] selectableItems = null;
    public String condition = null;

    public String[] getSelectableItems() {
        return selectableItems;
    }

    public void setSelectableItems(String[] selectableItems) {
        this.selectableItems = selectableItems;
    }
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
    public List<Map<String, String>> getData() {
        return (null == data) ? new ArrayList<Map<String, String>>() : data;
    }

     /**
     * Executes the JPO when run as super user.
     *
     * @return returns the list of AO in Assortment Ordering Manager.
     * @exclude
     */
    @Override
    public Object doAction() {
        // Searches every name and revision ("*") in the production vault, restricted only by the
        // caller's condition string.
        data = (new FindObject(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER, "*","*",Vaults.E_SERVICE_PRODUCTION,condition, selectableItems)).getSelectableResults();
        return data;
    }

}
