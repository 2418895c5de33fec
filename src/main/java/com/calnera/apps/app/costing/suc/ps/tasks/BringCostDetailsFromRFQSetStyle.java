/*
 * Copies fabric and trim cost details from a pack/set style's BOM into CMT material cost groups
 * for one chosen SUC sub product. bringCostFromStyle finds the SUC's BOM holder, walks the SUC's
 * sub products to the one given in the constructor, and for each fabric or trim component of that
 * sub product's holder creates a material cost group through handleFabricTrimComponent. The new
 * group ids then go to SUCPackSet.postProcessEditCMTMaterialCost, and the SUC's fish-and-wild
 * attribute is synced with what the components showed. The inherited needGenerateTotalCostMarkup
 * flag is set only when that attribute changes, and execute returns it.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.costing.suc.tasks.BringCostDetailsFromSelectedStyle;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class BringCostDetailsFromRFQSetStyle extends BringCostDetailsFromSelectedStyle
{
    /**
     * Select for the id at the to end of the BOM holder relationship, read from a sub product in
     * bringCostFromStyle.
     */
    protected static final String SEL_SUB_PRODUCT_BOM_HOLDER = new ExpressionBuilder()
            .from(SUCConstants.REL_BOM_HOLDER).to().id().toString();
    /**
     * Sub product whose BOM is copied; when null no component is processed, but post-processing
     * with an empty id list and the fish-and-wild sync still run.
     */
    protected SUCSubProduct sucSubProduct = null;

    public BringCostDetailsFromRFQSetStyle(SupplierUnitCost aSuc,
            SUCSubProduct subProduct)
    {
        super(aSuc, false, true);
        this.sucSubProduct = subProduct;
    }

    @Override
    public Boolean execute()
    {
        try
        {
            // Any failure is rethrown as FrameworkException rather than reported as a false
            // result.
            bringCostFromStyle();
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return Boolean.valueOf(needGenerateTotalCostMarkup);
    }

    /**
     * Creates an empty material cost group and connects it to the given sub product; when a BOM
     * component connection id is given, it also adds a connection from that BOM connection to the
     * group through parameterised MQL, and a blank id skips that link.
     */
    protected SUCMaterialCostAttributeGroup createCMTMaterialCostConnectedToSubProduct(
            String subProductIds, String bomComponentId)
    {
        SUCSubProduct subProduct = new SUCSubProduct(subProductIds);
        SUCMaterialCostAttributeGroup cmt = new SUCMaterialCostAttributeGroup();
        cmt.create(null);
        subProduct.connectSUCMaterialCost(cmt);
        try
        {
            if (bomComponentId != null && bomComponentId.length() > 0)
            {
                StringBuffer sb = new StringBuffer();
                // The placeholders $1 to $3 are filled from the array in order: relationship name,
                // BOM component connection id, new group id.
                sb.append("add connection '").append("$1").append("' ");
                sb.append("fromrel ").append("$2").append(" to ").append("$3");
                String mql = sb.toString();
                MqlUtil.mqlCommand(context, mql, new String[]{
                        SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT,
                        bomComponentId, cmt.getObjectId() });
            }
        }
        catch (com.calnera.apps.domain.util.FrameworkException e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return cmt;

    }

    /**
     * Builds one material cost group for a BOM component: creates and links it, records its id in
     * the caller's list and, only when the component names a material, writes UOM, consumption and
     * primary flag before copying default material cost.
     */
    protected void handleFabricTrimComponent(String subProductIds,
            StringList newCreatedSUCCMTMaterialCostAttributeGroupId, String relId,
            Map component, boolean setIsFabric)
            throws Exception
    {
        StringList attrName = getCMTMtrlCostAttrUpdateList();
        boolean isAddMaterial = false;
        Object suggestionMaterial = null;
        SurrogateObject surrogate = createCMTMaterialCostConnectedToSubProduct(
                subProductIds, getValue(component.get(this.selectReferenceBOMComponentId)));
        // Ties the new group to the BOM connection relId; it must follow creation because it needs
        // the group's object id.
        ConnectionHelper.updateConnectionRelToType(context, surrogate.getObjectId(),
                "relationship_SUCMaterialCostComponent", relId, false);
        // The id is collected even when the component has no material, so post-processing sees
        // every group created.
        newCreatedSUCCMTMaterialCostAttributeGroupId.add(surrogate.getId());
        String materialID = getValue(component.get(this.selectMaterial));

        if (materialID != null && materialID.length() > 0)
        {
            MaterialCostAttributeGroup newMtrlCost = new MaterialCostAttributeGroup(
                    context, surrogate.getObjectId());

            String qtyBySize = getValue(component.get(this.SELECT_QTY_BY_SIZE));
            // Consumption comes from the plain quantity only when no per-size quantity exists; any
            // non-empty qty-by-size value stores 0.0 instead.
            String comsupption = (qtyBySize == null || qtyBySize.length() <= 0) ? getValue(component
                    .get(this.SELECT_QTY)) : "0.0";
            String standardUOM = getValue(component.get(this.SELECT_STANDARD_COST_UOM));
            String pm = getValue(component.get(this.SELECT_IS_PRIMARY_MATERIAL));

            // Values are added in the order UOM, consumption, primary material and passed
            // alongside the attribute name list.
            StringList attributeValueList = new StringList();
            attributeValueList.add(standardUOM);
            attributeValueList.add(comsupption);
            attributeValueList.add(pm);
            if (setIsFabric)
            {
                suc.updateCMTMaterialCostAttributeValue(context, newMtrlCost,
                        attrName, attributeValueList, true);
            }
            else
            {
                suc.updateCMTMaterialCostAttributeValue(context, newMtrlCost,
                        attrName, attributeValueList, true);
            }
            // isAddMaterial is always false at this call.
            bringDefaultMaterialCost(newMtrlCost, isAddMaterial, setIsFabric,
                    materialID, component);

        }

    }

    /**
     * Flattens a select result: a StringList yields its first element, a String is returned as is,
     * and null or an empty list yields an empty string, so callers can test length without a null
     * check; any other type throws ClassCastException.
     */
    private String getValue(Object orginValue)
    {
        String newValue = "";
        if (orginValue != null)
        {
            if (orginValue instanceof StringList)
            {
                StringList sl = (StringList)orginValue;
                if (sl.size() > 0)
                {
                    newValue = (String)sl.get(0);
                }
            }
            else
            {
                newValue = (String)orginValue;
            }
        }

        return newValue;
    }

    /**
     * Reads the BOM holder id connected to the given object; bringCostFromStyle passes it straight
     * to PackNSetBOMHolder.
     */
    protected String getBOMHolderId(String objectId)
    {
        String selStr = new ExpressionBuilder()
                .from(SUCConstants.REL_BOM_HOLDER).to().id().toString();
        SurrogateObject surrogate = new SurrogateObject(objectId);
        String bomHolderId = surrogate.getData(selStr);
        return bomHolderId;
    }

    /**
     * Fetches the sub products related to this SUC through the sub product relationship, each map
     * carrying the object id, its BOM holder id and the connection id.
     */
    protected List<Map> getSUCSubProduct()
    {
        String selStr = new ExpressionBuilder()
                .from(SUCConstants.REL_BOM_HOLDER).to().id().toString();
        String objectId = suc.getObjectId();
        SurrogateObject surrogat = new SurrogateObject(objectId);
        List businessSelects = new ArrayList();
        businessSelects.add("id");
        businessSelects.add(selStr);
        List relationShipSelects = new ArrayList();
        relationShipSelects.add("id[connection]");
        List result = surrogat.getRelatedObjects(
                SUCConstants.REL_SUC_SUB_PRODUCT,
                SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 0,
                businessSelects, relationShipSelects, "", "", null, null, null);
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bringCostFromStyle() throws Exception
    {
        // The SUC's own BOM holder supplies the component details; each sub product's holder id
        // only picks which part of it is read.
        String bomHolderId = getBOMHolderId(suc.getObjectId());
        PackNSetBOMHolder bomHolder = new PackNSetBOMHolder(bomHolderId);
        List subProductList = getSUCSubProduct();
        boolean isFabric = false;
        StringList newCreatedSUCCMTMaterialCostAttributeGroupId = new StringList();
        boolean isFnw = false;
        if (this.sucSubProduct != null)
        {
            Iterator subProduct = subProductList.iterator();
            while (subProduct.hasNext())
            {
                Map map = (Map)subProduct.next();
                String suibProductIds = (String)map.get("id");

                // Only the map whose id equals the constructor's sub product is processed; other
                // sub products are skipped, as is a match with no BOM holder.
                String sucSubProductId = this.sucSubProduct.getId();
                if (!sucSubProductId.equals(suibProductIds))
                {
                    continue;
                }
                String holderId = new SurrogateObject(suibProductIds)
                        .getData(SEL_SUB_PRODUCT_BOM_HOLDER);
                if (holderId == null)
                {
                    continue;
                }
                List allFabricsAndTrims = bomHolder
                        .getSubProductFabricTrimBOMDetails(holderId);
                for (Iterator iter = allFabricsAndTrims.iterator(); iter
                        .hasNext();)
                {
                    Map component = (Map)iter.next();
                    String isFabricStr = (String)component
                            .get(PackNSetBOMHolder.SEL_IS_FABRIC);
                    String isTrimStr = (String)component
                            .get(PackNSetBOMHolder.SEL_IS_TRIM);
                    boolean setIsFabric = Boolean.parseBoolean(isFabricStr);
                    boolean setIsTrim = Boolean.parseBoolean(isTrimStr);
                    // isFabric turns true if any processed component is a fabric and is never
                    // reset.
                    if (setIsFabric)
                    {
                        isFabric = true;
                    }
                    String relId = (String)component.get("id[connection]");
                    // Component details are re-read by connection id; the re-read map, not the
                    // list entry, drives the cost group and the fish-and-wild check.
                    Map reletion = getBOMComponentDetails(relId);
                    handleFabricTrimComponent(suibProductIds,
                            newCreatedSUCCMTMaterialCostAttributeGroupId, relId,
                            reletion, setIsFabric);

                    String fnw = (String)reletion
                            .get(this.SELECT_FNW);
                    // Any component whose fish-and-wild select is exactly "Yes" marks the whole
                    // SUC.
                    if (fnw != null && fnw.equals("Yes"))
                    {
                        isFnw = true;
                    }
                }
            }
        }
        // A SUCPackSet built from the same id runs post-processing over every new group, with
        // isFabric telling whether any fabric was seen.
        SUCPackSet suc = new SUCPackSet(this.suc.getObjectId());
        suc.postProcessEditCMTMaterialCost(context,
                newCreatedSUCCMTMaterialCostAttributeGroupId, isFabric);
        boolean sucIsFishAndWild = Boolean.parseBoolean(this.suc
                .getAttributeValue(context, SUCConstants.ATTR_IS_FISH_AND_WILD));
        // The attribute is written only when it differs: a stored "true" with no "Yes" component
        // writes "false" and requests a total cost markup rebuild.
        if (sucIsFishAndWild != isFnw)
        {
            this.suc.setAttributeValue(context, SUCConstants.ATTR_IS_FISH_AND_WILD,
                    Boolean.toString(isFnw));
            needGenerateTotalCostMarkup = true;
        }
    }
}
