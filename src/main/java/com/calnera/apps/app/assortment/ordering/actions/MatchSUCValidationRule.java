package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: MatchSUCValidationRule
 * </p>
 */
public class MatchSUCValidationRule implements Rule{
    /**
     * b product  boolean.
     */
    private boolean bProduct = false;

    /**
     * b supplier factory boolean.
     */
    private boolean bSupplierFactory = false;

    /**
     * b coo boolean.
     */
    private boolean bCoo = false;

    /**
     * b poa boolean.
     */
    private boolean bPoa = false;

    /**
     * b cost type boolean.
     */
    private boolean bCostType = false;

    /**
     * b shipment mode boolean.
     */
    private boolean bShipMode = false;

    /**
     * return true if you want to check for product validity. false otherewise.
     * @return a boolean value
     */
    public boolean checkProduct() {
        return bProduct;
    }

    /**
     * set a boolean value, if you want o check for product validity. false otherewise.
     * @param bProduct
     */
    public void setCheckProduct(boolean bProduct) {
        this.bProduct = bProduct;
    }

    /**
     * return true if you want to check for supplier factory validity. false otherewise.
     * @return a boolean value
     */
    public boolean checkSupplierFactory() {
        return bSupplierFactory;
    }

    /**
     * set a boolean value if you want to check for supplier factory validity. false otherewise.
     * @param bSupplierFactory
     */
    public void setCheckSupplierFactory(boolean bSupplierFactory) {
        this.bSupplierFactory = bSupplierFactory;
    }

    /**
     * return true if you want to check for COO (country of origin) validity. false otherewise.
     * @return a boolean value
     */
    public boolean checckCoo() {
        return bCoo;
    }

    /**
     * set a boolean value if you want to check for COO (country of origin) validity. false otherewise.
     * @param bCoo
     */
    public void setChecckCoo(boolean bCoo) {
        this.bCoo = bCoo;
    }

    /**
     * return true if you want to check for POA validity. false otherewise.
     * @return a boolean value
     */
    public boolean checkPoa() {
        return bPoa;
    }

    /**
     * set a true value if you want to check for POA validity. false otherewise.
     * @param bPoa
     */
    public void setCheckPoa(boolean bPoa) {
        this.bPoa = bPoa;
    }

    /**
     * return true, if you want to check for Cost Type validity. false otherewise.
     * @return a boolean value
     */
    public boolean checkCostType() {
        return bCostType;
    }

    /**
     * set a true value if you want to check for Cost Type validity. false otherewise.
     * @param bCostType
     */
    public void setCheckCostType(boolean bCostType) {
        this.bCostType = bCostType;
    }

    /**
     * return true, if you want to check for Ship Mode validity. false otherewise.
     * @return a boolean value
     */
    public boolean checkShipMode() {
        return bShipMode;
    }

    /**
     * set a true value, if you want to check for Ship Mode validity. false otherewise.
     * @param bShipMode
     */
    public void setCheckShipMode(boolean bShipMode) {
        this.bShipMode = bShipMode;
    }


    /**
     * @param checkee - A Checkee object
     * @return boolean
     */
    public boolean validate(Checkee checkee) {

        String supplierUnitCostExp =
            new ExpressionBuilder().
            relationship(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).
            to().
            id().toString();

        String fgSupplierExp =
            new ExpressionBuilder().
            relationship(AOConsts.REL_FG_SUPPLIER).
            to().
            id().toString();
        String fgFacilityExp =
            new ExpressionBuilder().
            relationship(AOConsts.REL_FG_FACILITY).
            to().
            id().toString();

        List selList = new ArrayList();
        selList.add(supplierUnitCostExp);
        selList.add(fgSupplierExp);
        selList.add(fgFacilityExp);
        Map vals = checkee.getData(selList);
        String supplierUnitCostID = (String)vals.get(supplierUnitCostExp);
        String fgSupplierID = (String)vals.get(fgSupplierExp);
        String fgFacilityID = (String)vals.get(fgFacilityExp);
        // Without a linked supplier unit cost nothing is checked and the rule passes.
        if (supplierUnitCostID != null && supplierUnitCostID.length() > 0) {
            SurrogateObject sucObj = new SurrogateObject(supplierUnitCostID);
            String sucSupplierExp =
                new ExpressionBuilder().
                relationship(SUCConstants.REL_FG_SUPPLIER).
                to().
                id().toString();
            String sucFacilityExp =
                new ExpressionBuilder().
                relationship(SUCConstants.REL_FG_FACILITY).
                to().
                id().toString();
            List selList2 = new ArrayList();
            selList2.add(sucSupplierExp);
            selList2.add(sucFacilityExp);
            Map sucObjVar = sucObj.getData(selList2);
            // factoryID holds the supplier cost's FG supplier id, and facilityID holds its FG
            // facility id.
            String factoryID = (String)sucObjVar.get(sucSupplierExp);
            String facilityID = (String)sucObjVar.get(sucFacilityExp);

            String checkValueExp = "";
            String sucValueExp =  "";

            // Only the first check that is set is used, in this order: supplier factory, product,
            // COO, POA, cost type, ship mode.
            if (checkSupplierFactory()) {

                boolean supplierFactoryValidity = false;
                // Unlike the other checks, this one fails when a value is missing: supplier and
                // facility must both be present and equal.
                if ((factoryID != null) & (fgSupplierID != null)) {

                    supplierFactoryValidity = factoryID.equals(fgSupplierID);                 

                }

                boolean facilityValidity = false;
                if ((facilityID != null) && (fgFacilityID != null)) {
                    facilityValidity = facilityID.equals(fgFacilityID);                 
                }
                // The result is returned directly, so the shared comparison below is not reached.
                return supplierFactoryValidity & facilityValidity;

            } else if (checkProduct()) {

                // The product on the supplier cost is compared by id with the object reached from
                // the checkee's order through the allocation relationship.
                sucValueExp =
                    new ExpressionBuilder().
                    relationship(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).
                    from().
                    id().toString();

                checkValueExp =
                    new ExpressionBuilder().
                    relationship(AOConsts.REL_ASSORTMENT_ORDER).
                    to().
                    from(AAConsts.REL_ASSORTMENT_ALLOCATION).
                    to().
                    id().toString();
            } else if (checckCoo()) {

                sucValueExp =
                    new ExpressionBuilder().
                    attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN).
                    toString();

                // The country of the checkee's FG facility is compared with the supplier cost's
                // country of origin.
                checkValueExp =
                    new ExpressionBuilder().
                    from(AOConsts.REL_FG_FACILITY).
                    to().
                    attribute(AOConstants.ATTR_COUNTRY).
                        toString();

            } else if (checkPoa()) {

                sucValueExp =
                    new ExpressionBuilder().
                    relationship(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).
                    to().
                    id().toString();

                checkValueExp =
                    new ExpressionBuilder().
                    relationship(AOConsts.REL_ASSORTMENT_ORDER).
                    to().
                    from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).
                    to().
                    id().toString();
            } else if (checkCostType()) {
                sucValueExp =
                    new ExpressionBuilder().
                    attribute(SUCConstants.ATTR_COSTING_COST_TYPE).
                    toString();

                checkValueExp =
                    new ExpressionBuilder().
                    relationship(AOConsts.REL_ASSORTMENT_ORDER).
                    to().
                    attribute(AAConsts.ATTR_COSTING_COST_TYPE);

            } else if (checkShipMode()) {

                sucValueExp =
                    new ExpressionBuilder().
                    attribute(SUCConstants.ATTR_SHIP_MODE).
                    toString();

                checkValueExp =
                    new ExpressionBuilder().
                    relationship(AOConsts.REL_ASSORTMENT_ORDER).
                    to().
                    attribute(AAConsts.ATTR_SHIP_MODE);
            }

            // Empty expressions mean no comparison check was selected, so the rule passes.
            if ((checkValueExp != null) &&
                (sucValueExp != null) &&
                (checkValueExp.length() > 0) &&
                (sucValueExp.length() > 0)) {
                String checkValue = checkee.getData(checkValueExp);
                String sucValue = sucObj.getData(sucValueExp);
                
                // For ship mode, a trade term of "FOB" passes whatever the ship modes are. Both
                // values are still read first.
                if(checkShipMode()){
                    String shipTermCheck = sucObj.getData(new ExpressionBuilder().
                                                        attribute(SUCConstants.ATTR_TRADE_TERM));
                                                
                    // The match is exact and case-sensitive.
                    if (shipTermCheck!=null && shipTermCheck.equals("FOB")){
                        return true;
                    }
                }

                // A missing value on either side passes; only two present values that differ fail.
                if (checkValue != null && sucValue != null) {
                    return checkValue.equals(sucValue);
                }
            }
        }
        return true;
    }
}
