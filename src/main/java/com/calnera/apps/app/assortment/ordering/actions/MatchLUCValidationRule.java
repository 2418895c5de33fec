package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: MatchLUCValidationRule
 * </p>
 */
public class MatchLUCValidationRule implements Rule {

    /**
     * Is check channel boolean.
     */
    private boolean isCheckChannel = false;

    /**
     * Is check coi boolean.
     */
    private boolean isCheckCoi = false;

    /**
     * Is check ship mode boolean.
     */
    private boolean isCheckShipMode = false;

    /**
     * Is check poa boolean.
     */
    private boolean isCheckPoa = false;

    /**
     * Is check cost type boolean.
     */
    private boolean isCheckCostType = false;

    /**
     * Is check final destination boolean.
     */
    private boolean isCheckFinalDestination = false;

    /**
     * return true if you want to check for channel, false otherwise.
     *
     * @return a boolean value
     */
    public boolean isCheckChannel() {
        return isCheckChannel;
    }

    /**
     * set a boolean vaule if you want to check for channel.
     *
     * @param isCheckChannel
     */
    public void setCheckChannel(boolean isCheckChannel) {
        this.isCheckChannel = isCheckChannel;
    }

    /**
     * return true if you want to check for coi, false otherwise.
     *
     * @return a boolean value
     */
    public boolean isCheckCoi() {
        return isCheckCoi;
    }

    /**
     * set a boolean vaule if you want to check for coi.
     *
     * @param isCheckCoi
     */
    public void setCheckCoi(boolean isCheckCoi) {
        this.isCheckCoi = isCheckCoi;
    }

    /**
     * return true if you want to check for ship mode, false otherwise.
     *
     * @return a boolean value
     */
    public boolean isCheckShipMode() {
        return isCheckShipMode;
    }

    /**
     * set a boolean vaule if you want to check for ship mode.
     *
     * @param isCheckShipMode
     */
    public void setCheckShipMode(boolean isCheckShipMode) {
        this.isCheckShipMode = isCheckShipMode;
    }

    /**
     * return true if you want to check for poa, false otherwise.
     *
     * @return a boolean value
     */
    public boolean isCheckPoa() {
        return isCheckPoa;
    }

    /**
     * set a boolean vaule if you want to check for poa.
     *
     * @param isCheckPoa
     */
    public void setCheckPoa(boolean isCheckPoa) {
        this.isCheckPoa = isCheckPoa;
    }

    /**
     * return true if you want to check for cost type, false otherwise.
     *
     * @return a boolean value
     */
    public boolean isCheckCostType() {
        return isCheckCostType;
    }

    /**
     * set a boolean vaule if you want to check for cost type.
     *
     * @param isCheckCostType
     */
    public void setCheckCostType(boolean isCheckCostType) {
        this.isCheckCostType = isCheckCostType;
    }

    /**
     * return true if you want to check for final destination, false otherwise.
     *
     * @return a boolean value
     */
    public boolean isCheckFinalDestination() {
        return isCheckFinalDestination;
    }

    /**
     * set a boolean vaule if you want to check for final destination.
     *
     * @param isCheckFinalDestination
     */
    public void setCheckFinalDestination(boolean isCheckFinalDestination) {
        this.isCheckFinalDestination = isCheckFinalDestination;
    }

    /**
     * Validates that landed unit cost and supplier unit cost should be the same
     *
     * @param checkee
     *            - A Checkee object
     * @return boolean
     */
    @Override
    public boolean validate(Checkee checkee) {
        String sucExp = new ExpressionBuilder().relationship(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id().toString();
        String lucExp = new ExpressionBuilder().relationship(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().id().toString();
        String stcExp = new ExpressionBuilder().relationship(LUCConstants.REL_LANDED_UNIT_COST).to().id().toString();
        String valueExp1 = null;
        List selList = new ArrayList();
        selList.add(sucExp);
        selList.add(lucExp);
        // Both cost ids are read in a single getData call.
        Map vals = checkee.getData(selList);
        String sucID = (String)vals.get(sucExp);
        String lucID = (String)vals.get(lucExp);
        // If either the supplier or the landed unit cost link is missing, nothing is compared and
        // the rule passes.
        if (lucID != null && lucID.length() > 0 && sucID != null && sucID.length() > 0) {

            SurrogateObject lucSO = new SurrogateObject(lucID);

            String stcID = lucSO.getData(stcExp);
            // The landed cost must point, through its own landed unit cost relationship, to the
            // same supplier cost as the checkee. Otherwise the rule passes without comparing
            // anything.
            if ((stcID != null) && (stcID.length() > 0) && (sucID.equals(stcID))) {
                // Empty expressions mean no check was selected, and the length test below then
                // skips the comparison.
                String luc_value = "";
                String co_value = "";

                // Only the first flag that is set is used, in this order: channel, COI, ship mode,
                // cost type, final destination, POA.
                if (isCheckChannel) {

                    CheckSucLucChannel checkSucLuc = new CheckSucLucChannel();
                    // The channel check is delegated entirely, and its result is returned as is.
                    return checkSucLuc.checkLucChannel(lucSO, checkee);

                } else if (isCheckCoi) {
                    // co_value is always read from the checkee and luc_value from the landed cost
                    // object.
                    co_value = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CHANNEL).to()
                            .attribute(AAConstants.ATTR_COUNTRY);
                    luc_value = new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT).toString();
                } else if (isCheckShipMode()) {

                    String shipTerm = lucSO.getAttributeValue(LUCConstants.ATTR_SHIPPINGTERMS);
                    Map values = new HashMap();
                    CheckSucLucShipMode cSucLuc = new CheckSucLucShipMode();
                    // Both expressions are chosen from the landed cost's shipping terms. The keys
                    // "lucValueExp" and "aoValueExp" must match the ones the returned map uses.
                    values = cSucLuc.checkLucShipMode(shipTerm);
                    luc_value = (String)values.get("lucValueExp");
                    co_value = (String)values.get("aoValueExp");
                } else if (isCheckCostType()) {

                    luc_value = new ExpressionBuilder().attribute(LUCConstants.ATTR_COSTING_COST_TYPE).toString();
                    co_value = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);

                } else if (isCheckFinalDestination()) {

                    // The name of the order's selected final destination is compared with the
                    // distribution center on the landed cost's freight object.
                    co_value = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to()
                            .name().toString();
                    luc_value = new ExpressionBuilder().relationship(LUCConstants.REL_LUC_FREIGHT).to()
                            .attribute(LUCConstants.ATTR_DISTRIBUTION_CENTER);

                } else if (isCheckPoa()) {

                    // For POA, ids are compared: the production office on the landed cost against
                    // the one on the checkee's order.
                    luc_value = new ExpressionBuilder().relationship(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
                    co_value = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE)
                            .to().id().toString();

                }

                if ((luc_value.length() > 0) && (co_value.length() > 0)) {
                    String checkee_value = checkee.getData(co_value);
                    String oid_value = lucSO.getData(luc_value);
                    // A missing value on either side passes; only two present values that differ
                    // fail.
                    if (oid_value != null && checkee_value != null) {
                        return oid_value.equals(checkee_value);
                    }
                }
            }
        }
        return true;
    }
}
