/*
 * Applies an edited material purchase cost. A plain value is written straight to the edited
 * object's purchase cost attribute. A value of the form cost~relationshipId instead reads that
 * cost relationship's details, replaces its purchase cost, and stamps a refresh time on the
 * selected-material connection. It then re-points the selected-choice connection to the
 * relationship's to-end object and recalculates the material cost, using a separate fabric mode
 * when the source type is fabric. Any exception is shown through an MQL error, logged, and
 * swallowed, and execute always returns null.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class UpdatePackSetMaterialPurchaseCostTask
        implements
            Task<Void> {

    private ProgramMap programMap = null;

    public UpdatePackSetMaterialPurchaseCostTask(ProgramMap programMap) {
        this.programMap = programMap;
    }


    /**
     * A protected hook, so a subclass can override how errors are surfaced.
     */
    protected void showErrorMsg(String strError) {
        MqlHelper.mqlError(strError);
    }

    public Void execute() {
        final String STR_DEL = "~";

        Map paramMap = (Map) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newValue = (String) paramMap.get("New Value");
        Context ctx = RunningState.getContext();
        String sObjId = objectId;
        String sRelIDs[] = new String[1];

        String strConnName = "";

        try {
            // A null value skips this branch and reaches the plain-attribute path below.
            if (newValue != null && newValue.contains(STR_DEL) == true) {

                // For example, 12.50~R1 gives cost 12.50 and relationship R1. 12.50~ yields only
                // one part, so reading index 1 throws, and that exception is caught and reported
                // below.
                String []sValues = newValue.split(STR_DEL);

                String strNewPurchaseCost = sValues[0];
                sRelIDs[0] = sValues[1];

                //call the filter util. to update the corresponding relationship.
                if (sObjId != null && sRelIDs != null && sRelIDs.length > 0) {
                    //get cost type for this relationship id.

                    String COST_TYPE = PropertyUtil.getSchemaProperty(ctx , "attribute_CostType");
                    // These attribute names come from symbolic schema properties and go into the
                    // attribute[...] select strings below.
                    String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty(ctx , "attribute_PurchaseCost");
                    String ATTR_Currency = PropertyUtil.getSchemaProperty(ctx , "attribute_Currency");
                    String ATTR_PURCHASE_UOM = PropertyUtil.getSchemaProperty(ctx , "attribute_PurchaseCostUnitofMeasure");

                    StringList slOutputAttributes = new StringList();
                    // Reads the derived type of the relationship's from end, which later chooses
                    // fabric or non-fabric costing.
                    slOutputAttributes.add("from.type.derived");
                    slOutputAttributes.add("attribute[" + COST_TYPE + "]");
                    slOutputAttributes.add("from.attribute[" + ATTR_Currency + "]");
                    slOutputAttributes.add("from.attribute[" + ATTR_PURCHASE_UOM+ "]");
                    slOutputAttributes.add("attribute[" + SUCConstants.ATTR_SHIP_MODE+ "]");
                    slOutputAttributes.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS));
                    slOutputAttributes.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT));
                    //External Cost Attributes
                    slOutputAttributes.add("attribute[" + PropertyUtil.getSchemaProperty(ctx , "attribute_QuoteDate") + "]");
                    slOutputAttributes.add("attribute[" + PropertyUtil.getSchemaProperty(ctx , "attribute_ExpirationDate") + "]");
                    slOutputAttributes.add("attribute[" + PropertyUtil.getSchemaProperty(ctx , "attribute_Remarks") + "]");
                    slOutputAttributes.add("attribute[" + SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS + "]");

                    // getInfo is given a one-element array, so at most one map comes back.
                    MapList relInfoList = DomainRelationship.getInfo(ctx, sRelIDs, slOutputAttributes);
                    DomainRelationship dRel = new DomainRelationship(sRelIDs[0]);

                    MaterialCostAttributeGroup materialCostData = new MaterialCostAttributeGroup(RunningState.getContext(), sObjId);

                    Map costRelInfo = new HashMap();
                    // When no map comes back, only the two entries put below reach
                    // setMaterialCost.
                    if(relInfoList.size() > 0) {
                        costRelInfo = (Map) relInfoList.get(0);
                    }


                    // The keys use select-expression form, matching the entries that were queried.
                    costRelInfo.put("id[connection]", sRelIDs[0]);
                    // The new purchase cost replaces the stored value in this map only; the map is
                    // then handed to setMaterialCost.
                    costRelInfo.put("attribute[" + ATTR_PURCHASE_COST + "]", strNewPurchaseCost);

                    // Gets the ID of the connection from the material cost object along the
                    // selected-material relationship, which then receives the current server time
                    // as its refresh timestamp.
                    String strMaxOid = materialCostData.getInfo(RunningState.getContext(), "from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].id");
                    DomainRelationship drMaxRel = DomainRelationship.newInstance(RunningState.getContext(), strMaxOid);
                    drMaxRel.setAttributeValue(RunningState.getContext(), SUCConstants.ATTR_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());

                    // The relationship is opened so its to-end can be read, then closed right
                    // after the ID is taken.
                    dRel.openRelationship(RunningState.getContext());
                    DomainObject domInputDummy =  DomainObject.newInstance(RunningState.getContext(), dRel.getTo());
                    String materialDummyId = domInputDummy.getObjectId(RunningState.getContext());
                    dRel.closeRelationship(RunningState.getContext(), true);

                    // Uses the symbolic relationship name with the to-end object found above, so
                    // the selected choice follows the edited cost relationship.
                    ConnectionHelper.updateConnection(RunningState.getContext(), sObjId.toString(), "relationship_SUCMaterialCostSelectedChoice", materialDummyId, true);

                    String strDerivedType = (String) costRelInfo.get("from.type.derived");

                    // The exact-match check means only an object whose derived type is exactly the
                    // fabric type gets the fabric flag.
                    if(FabricConstants.TYPE_FABRIC.equals(strDerivedType) == true) {
                        materialCostData.setMaterialCost(RunningState.getContext(), costRelInfo, true);
                    } else {
                        materialCostData.setMaterialCost(RunningState.getContext(), costRelInfo, false);
                    }
                }
            }
            else {
                // With no ~ in the value, the purchase cost is set directly on the edited object,
                // and a null value is passed through as is.
                DomainObject domObj = DomainObject.newInstance(ctx, sObjId);
                domObj.setAttributeValue(ctx, SUCConstants.ATTR_PURCHASE_COST , newValue);
            }
        } catch (Exception e) {
            // The error is shown through MQL before it is logged, and execute returns null either
            // way.
            showErrorMsg(e.toString());
            LogUtil.error(SUCConstants.PACKAGE_NAME,e.toString(),e);
        }

        return null;
    }
}
