/*
 * Creates assortment TnA material detail objects from attribute maps and derives values about
 * their material from related data. The first assortment TnA component supplies the material
 * object id. Through the manufacturing responsibility relationship it also supplies a supplier
 * value used to look up a lading port with RetrieveCompanyReceivingLadingPortQuery. The ship mode
 * lookup reads the first matching BMC detail, follows it to a production or sub-product supplier
 * unit cost, and reads that cost's material cost entry for this material.
 * getMaterialShipModeFromAOSUC calls getMaterialObjectId, and both that method and the lading port
 * lookup read the component through getComponentValues.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.tna.data.RetrieveCompanyReceivingLadingPortQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssortmentTnAMaterialDetail extends AbstractAssortmentTnAMaterialDetail implements Serializable {


    private static final long serialVersionUID = 20091022;


    public AssortmentTnAMaterialDetail() {
    }


    public AssortmentTnAMaterialDetail(String objectId) {
        super(objectId);
    }


    public AssortmentTnAMaterialDetail(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }


    public void createInstance(Map<String, String> attributeValueMap) {
        // Creates the stored object under the symbolic type and policy names with
        // attributeValueMap as its attributes; the four empty strings leave the other create
        // arguments blank.
        create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), "", "", "", "", attributeValueMap);
    }


    /**
     * Returns the id at the to() end of the first component, or null when there is no component or
     * its map lacks that key.
     */
    public String getMaterialObjectId() {

        // The same string is both the select and the key read back from the result map, so the two
        // always match.
        String materialIdExpressionString = new ExpressionBuilder().to().id().toString();
        List<String> componentSelects = new ArrayList<String>();
        componentSelects.add("id");
        componentSelects.add(materialIdExpressionString);

        Map<String, String> component = getComponentValues(componentSelects);
        String materialObjectId = (null != component ? ((component.containsKey(materialIdExpressionString) ? component.get(materialIdExpressionString) : null)) : null);

        return materialObjectId;
    }


    /**
     * Reads only the first component returned by getAssortmentTnAComponent; further components are
     * ignored, and null is returned when there are none.
     */
    public Map<String, String> getComponentValues(List<String> componentSelects) {

        Map<String, String> componentValues = null;

        List components = getAssortmentTnAComponent(componentSelects, null);
        if (components.size() > 0) {
            // The result maps are treated as String-to-String maps without a check.
            componentValues = (Map<String, String>) components.get(0);
        }

        return componentValues;
    }


    /**
     * Returns a ship mode from a supplier unit cost only when it differs from this object's own
     * ship mode attribute; it returns null when the values are equal or when any step in the chain
     * finds nothing.
     */
    public String getMaterialShipModeFromAOSUC() {

        // Path from the BMC detail to the id of its production supplier unit cost.
        String materialProductionSupplierUnitCostIdExpressionString =
            new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id().toString();

        // Path from a sub-product BMC detail to the id of its sub-product supplier unit cost.
        String materialSubProductSupplierUnitCostIdExpressionString =
            new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString();

        String materialShipModeExpressionString =
            new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);

        String materialBmcTypeExpressionString =
            new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

        // Relationship select that yields the selected material's id; it is compared against this
        // detail's material id further down.
        String materialCostExpressionString =
            new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();

        List<String> bmcComponentSelects = new ArrayList<String>();
        bmcComponentSelects.add(materialProductionSupplierUnitCostIdExpressionString);
        bmcComponentSelects.add(materialSubProductSupplierUnitCostIdExpressionString);

        String materialShipMode = null;
        String whereExpressionString = null;
        FilterCondition filterCondition = new FilterCondition();
        // The two BMC type conditions are joined with AND, the state condition with OR. The first
        // takes NONE because it opens the expression.
        FilterCondition condition = new FilterCondition(materialBmcTypeExpressionString, ConditionOperator.NOT_EQUAL, "Early Commit");
        FilterCondition condition2 = new FilterCondition(materialBmcTypeExpressionString, ConditionOperator.NOT_EQUAL, "Regular Commit");
        FilterCondition condition3 = new FilterCondition("current", ConditionOperator.NOT_EQUAL, BMCStates.APPROVE.getState());
        filterCondition.addCondition(LogicalOperator.NONE, condition);
        filterCondition.addCondition(LogicalOperator.AND, condition2);
        filterCondition.addCondition(LogicalOperator.OR, condition3);
        whereExpressionString = filterCondition.toString();
        // Fetches only BMC details that pass the where expression, with the two cost ids as
        // selects; only the first result is used.
        List assortmentTnABmcDetails = getAssortmentTnABMCDetail(bmcComponentSelects, null, whereExpressionString);
        if (null != assortmentTnABmcDetails && assortmentTnABmcDetails.size() > 0) {

            String productionSupplierUnitCostObjectId = null;
            Map<String, String> assortmentTnABmcDetail = (Map<String, String>) assortmentTnABmcDetails.get(0);
            if (assortmentTnABmcDetail.containsKey(materialProductionSupplierUnitCostIdExpressionString)) {
                productionSupplierUnitCostObjectId = assortmentTnABmcDetail.get(materialProductionSupplierUnitCostIdExpressionString);
                if (null != productionSupplierUnitCostObjectId && productionSupplierUnitCostObjectId.length() > 0) {

                    String materialObjectId = getMaterialObjectId();
                    String relationshipWhereExpressionString = null;

                    // Keeps only material cost links whose selected material is this detail's
                    // material.
                    filterCondition = new FilterCondition(materialCostExpressionString, ConditionOperator.EQUAL, materialObjectId);
                    relationshipWhereExpressionString = filterCondition.toString();

                    // the sub-product cost, when present, takes precedence over the production cost
                    String sourceObjectId = productionSupplierUnitCostObjectId;
                    if (assortmentTnABmcDetail.containsKey(materialSubProductSupplierUnitCostIdExpressionString)) {

                        String materialSubProductSupplierUnitCostObjectId = assortmentTnABmcDetail.get(materialSubProductSupplierUnitCostIdExpressionString);
                        if (null != materialSubProductSupplierUnitCostObjectId && materialSubProductSupplierUnitCostObjectId.length() > 0) {
                            sourceObjectId = materialSubProductSupplierUnitCostObjectId;
                        }
                    }
                    // For example, with production id P and sub-product id S both present, S is
                    // used; if S is empty, P is used.
                    SurrogateObject sourceObject = new SurrogateObject(sourceObjectId);

                    List<String> componentSelects = new ArrayList<String>();
                    componentSelects.add("id");
                    componentSelects.add(materialShipModeExpressionString);

                    // Reads, one level deep, material cost entries of the SUC material cost base
                    // type from the chosen cost object, filtered by the material where expression,
                    // with the flags false and true.
                    List components = sourceObject.getRelatedObjects(
                        SUCConstants.REL_SUC_MATERIAL_COST, SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE,
                        false, true, 1, componentSelects,
                        null, relationshipWhereExpressionString, ""
                    );
                    // Only the first matching entry's ship mode is taken.
                    if (components.size() > 0) {

                        Map component = (Map) components.get(0);
                        materialShipMode = (String) component.get(materialShipModeExpressionString);
                    }

                    // For example, if the own attribute is "Air" and the cost gives "Air", the
                    // result is null; if the cost gives "Sea", the result is "Sea". A null ship
                    // mode stays null because equals(null) is false.
                    if (getAttributeValue(TnAConsts.ATTR_SHIP_MODE).equals(materialShipMode)) {
                        materialShipMode = null;
                    }
                }
            }
        }

        return materialShipMode;
    }


    /**
     * Returns the lading port for the first component's supplier value, or null when there is no
     * component, the key is missing or the value is empty; lookUpId and the literal "Mill" are
     * passed unchanged to the query.
     */
    public String getMaterialLadingPortFromMatSupplier(String lookUpId) {

        // Path from the material through manufacturing responsibility to the id at that
        // relationship's from end.
        String materialComponentSupplierIdExpressionString =
            new ExpressionBuilder().to().to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().id().toString();

        List<String> componentSelects = new ArrayList<String>();
        componentSelects.add(materialComponentSupplierIdExpressionString);

        String materialLadingPort = null;
        Map<String, String> componentValues = getComponentValues(componentSelects);
        if (null != componentValues && componentValues.containsKey(materialComponentSupplierIdExpressionString)) {
            String materialManufacturerCompanyName = componentValues.get(materialComponentSupplierIdExpressionString);
            if (null != materialManufacturerCompanyName && materialManufacturerCompanyName.length() > 0) {
                materialLadingPort =
                    new RetrieveCompanyReceivingLadingPortQuery(materialManufacturerCompanyName, lookUpId, "Mill").getLadingPort();
            }
        }

        return materialLadingPort;
    }
}
