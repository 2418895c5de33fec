/*
 * Saves a new purchase cost for a material cost row and, when a choice is picked, copies the
 * chosen material's data onto it. A plain value is written straight to the row's purchase cost
 * attribute. A value of the form "cost~relId" instead reads the chosen relationship's attributes
 * and overrides the purchase cost. It then stamps the selected-material connection with the server
 * time, points the selected-choice connection at the chosen material, and applies everything
 * through MaterialCostAttributeGroup. Finally it recomputes the owning SUC's CMT material cost and
 * total markup. Failures are shown through an MQL error, logged, and reported as 1.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <p>
 * <b>Task which update the Material Purchase Cost</b>
 * </p>
 *
 */
public class UpdateMaterialPurchaseCostTask implements Task<Integer>
{
    private ProgramMap programMap = null;

    public UpdateMaterialPurchaseCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Raises the message with the MQL error command, passing it as the $1 argument rather than
     * inside the command text; a failure of that command is rethrown wrapped in the core
     * FrameworkException.
     */
    protected void showErrorMsg(String msg)
    {
        try
        {
            MqlUtil.mqlCommand(RunningState.getContext(),
                    "error \"$1\"", new String[] { msg });
        }
        catch (FrameworkException e)
        {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }

    public Integer execute()
    {
        String DELIMITER = "~";
        Map paramMap = (Map)programMap.get("paramMap");
        String strObjectId = (String)paramMap.get("objectId");
        String newCost = (String)paramMap.get("New Value");
        String strRelId = "";
        Context context = RunningState.getContext();

        try
        {
            // For example "12.50~R" gives cost "12.50" and relationship id "R", and entries after
            // the second are ignored. "12.50~" splits into one entry, so reading the id throws and
            // the catch returns 1. A null object id skips every update and returns 0.
            if(null != newCost && newCost.contains(DELIMITER))
            {
                String[] selectedCost = newCost.split(DELIMITER);
                newCost = selectedCost[0];
                strRelId = selectedCost[1];
                if (null != strObjectId)
                {
                    // The from-object's type is read so the material can be checked for fabric
                    // later; the other entries read attributes on the relationship itself or,
                    // after from(), on its from-object.
                    String sSelectableFromObjName = "from.type.derived";
                    StringList selectedAttributes = new StringList();
                    selectedAttributes.add(sSelectableFromObjName);
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            SUCConstants.ATTR_COST_TYPE));
                    selectedAttributes.add(new ExpressionBuilder().from().attribute(
                            SUCConstants.ATTR_CURRENCY));
                    selectedAttributes.add(new ExpressionBuilder().from().attribute(
                            SUCConstants.ATTR_PURCHASE_COST_UOM));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            SUCConstants.ATTR_SHIP_MODE));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            SUCConstants.ATTR_SHIPPINGTERMS));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            SUCConstants.ATTR_POINT_OF_SHIPMENT));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            FabricConstants.ATTR_QUOTE_DATE));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            FabricConstants.ATTR_EXPIRATION_DATE));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            SUCConstants.ATTR_REMARKS));
                    selectedAttributes.add(new ExpressionBuilder().attribute(
                            SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));
                    String[] arrCostIds = {strRelId};

                    MapList mlSelectedObject = DomainRelationship.getInfo(context, arrCostIds,
                            selectedAttributes);

                    DomainRelationship domRelSelectedMaterial = new DomainRelationship(strRelId);
                    MaterialCostAttributeGroup materialCost = new MaterialCostAttributeGroup(context, strObjectId);
                    Map selectedObject = new HashMap();

                    // If the relationship yields no row, an empty map is used, so only the
                    // connection id and the new purchase cost reach setMaterialCost.
                    if (mlSelectedObject.size() > 0)
                    {
                        selectedObject = (Map)mlSelectedObject.get(0);
                    }
                    selectedObject.put("id[connection]", strRelId);
                    selectedObject.put(new ExpressionBuilder().attribute(SUCConstants.ATTR_PURCHASE_COST),
                            newCost);

                    // Finds the connection the material cost object has on its from side of
                    // REL_SUC_MATERIAL_COST_SELECTED_MTRL and sets its refresh timestamp to the
                    // current server time.
                    DomainRelationship domMaterialCost = DomainRelationship.newInstance(
                            context, materialCost.getInfo(context,  new ExpressionBuilder()
                                    .from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).id().toString()));
                    domMaterialCost.setAttributeValue(context,
                            SUCConstants.ATTR_REFRESH_TIMESTAMP,UtilHelper.getServerCurrentTime());

                    // The chosen relationship is opened only to read its to-object id, which then
                    // becomes the far end of the object's selected-choice connection.
                    domRelSelectedMaterial.openRelationship(context);
                    String strChildId = domRelSelectedMaterial.getTo().getObjectId(context);
                    domRelSelectedMaterial.closeRelationship(context, true);
                    ConnectionHelper.updateConnection(context, strObjectId,
                            "relationship_SUCMaterialCostSelectedChoice", strChildId, true);
                    // The fabric flag is true only when the from-object's type string equals the
                    // fabric type exactly.
                    String costType = (String)selectedObject.get(sSelectableFromObjName);
                    materialCost.setMaterialCost(context, selectedObject,
                            FabricConstants.TYPE_FABRIC.equals(costType));

                    // id of the SUC this material cost belongs to
                    String strMaterialCostId = materialCost.getInfo(context,
                            new ExpressionBuilder().to(
                            SUCConstants.REL_SUC_MATERIAL_COST).from().id().toString());
                    // Below method will update the CMT
                    SupplierUnitCost materialCostObj = new SupplierUnitCost(context, strMaterialCostId);
                    // CMT material cost is recalculated for this one row before the SUC total
                    // markup is rebuilt.
                    materialCostObj.postProcessEditCMTMaterialCost(context, new StringList(strObjectId), false);
                    materialCostObj.createSUCTotalCostMarkup(context);
                }
            }
            else
            {

                // Without a "~" the value goes straight to the purchase cost, with no connection
                // changes and no total recalculation.
                DomainObject.newInstance(context, strObjectId).setAttributeValue(
                        context,SUCConstants.ATTR_PURCHASE_COST, newCost);
            }
        }
        catch (Exception e)
        {
            // If raising the error message itself fails, that exception escapes here, so the log
            // call and the return of 1 are skipped.
            showErrorMsg(e.toString());
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            return 1;
        }
        return 0;
    }
}
