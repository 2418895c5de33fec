/*
 * Lists the fabric and trim components of a pack or set SUC together with their alternate raw
 * materials, marking which one the SUC has recorded as selected. It finds the BOM holders under
 * the SUC's sub products, gathers their BOM rows through the getBOMDetails JPO method and sorts
 * them by component type. For each fabric or trim row with alternates, it builds an original row
 * plus one row per alternate. The group is added only when one of those rows matches the selected
 * material id read from the SUC material cost attribute group. No BOM holders, a null or "edit"
 * mode, or any exception end in an empty or partial list.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * <code>GetPackSetAlternateSourcesTask</code> retrieves the fabric and trim BOM materials of a pack or set together with
 * their alternate raw materials.
 * 
 */
public class GetPackSetAlternateSourcesTask implements Task<MapList>
{
    /**
     * The 'program map'.
     */
    private ProgramMap programMap                 = null;

    /** Expansion depth for the sub product and BOM holder lookup. */
    private static final int    INITIAL_LENGTH_TWO = 2;

    /**
     * Constructor
     *
     * @param programMap program map
     */
    public GetPackSetAlternateSourcesTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public MapList execute()
    {
        // The database context comes from RunningState, so execute must run where one is set; it
        // is passed to every query below.
        Context ctx = RunningState.getContext();
        ProgramMap programMap = getProgramMap();
        // objectId is the fallback BOM holder when a sub product row carries no id.
        String objectId = (String) programMap.get("objectId");
        String mode = (String) programMap.get("mode");
        // parentOID names the SUC whose sub products and material cost records are read.
        String parentOid = (String) programMap.get("parentOID");
        MapList resultMapList = new MapList();
        try
        {
            SupplierUnitCost supplierUnitCost = new SupplierUnitCost(ctx, parentOid);
            MapList bomMapList = new MapList();
            MapList subProducts = getSubProductBOMHolderId(ctx, supplierUnitCost);
            // With no BOM holder under any sub product there are no components, so an empty list
            // is returned before any BOM lookup.
            if (subProducts == null || subProducts.size() == 0)
            {
                return resultMapList;
            }
            int subProductsSize = subProducts.size();
            // One argument map is reused for every BOM holder: objectId and key_ProductId are
            // overwritten on each pass while mode stays the same.
            HashMap programMap1 = new HashMap();
            programMap1.put("mode", mode);
            for (int childLevelCount = 0; childLevelCount < subProductsSize; childLevelCount++)
            {
                String bomHolderId = ((Map<String, String>) subProducts.get(childLevelCount)).get("id");
                if (bomHolderId == null || bomHolderId.length() == 0)
                {
                    bomHolderId = objectId;
                }
                programMap1.put("objectId", bomHolderId);
                programMap1.put("key_ProductId", bomHolderId);
                // Invokes getBOMDetails on the named JPO with the packed map, and expects a
                // HashMap whose key_Materials entry holds that holder's BOM rows.
                HashMap<String, MapList> returnMap = (HashMap) JPO.invoke(ctx, "zymStyle", null, "getBOMDetails", JPO.packArgs(programMap1), HashMap.class);
                MapList mapListTemp = (MapList) ((HashMap) returnMap).get("key_Materials");
                // Holders with no materials add nothing.
                if (mapListTemp == null || mapListTemp.size() == 0)
                {
                    continue;
                }
                bomMapList.addAll(mapListTemp);
            }

            MapList connectionMapList = new MapList();
            HashMap tempMap1 = new HashMap();
            // Rows from all holders are sorted by comp_type ascending as strings. The output is
            // therefore grouped by component type, and compCount is the index in this sorted
            // order.
            bomMapList.addSortKey("comp_type", "ascending", "String");
            bomMapList.sort();
            Map rawMap = null, rmConnection = null, parentBomRow = null;

            String strSelectRawMaterialType = PropertyUtil.getSchemaProperty(ctx, "type_RawMaterial");
            String strRelationshipAlternateFAO = PropertyUtil.getSchemaProperty(ctx, "relationship_FAOAlternate");
            String strTypeFabric = PropertyUtil.getSchemaProperty(ctx, "type_Fabric");
            String strTypeTrim = PropertyUtil.getSchemaProperty(ctx, "type_Trim");
            String strTypeLining = PropertyUtil.getSchemaProperty(ctx, "type_Lining");

            String tempCompType = null;
            MapList rmList = null;

            // Select paths for the selected material cost, the id across the SUC selected material
            // relationship, and the component relationship id. strRelandId is also the key the
            // selected material id is read under.
            String srcConnectId = new ExpressionBuilder().relationship(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST).to().id().toString();
            String strRelandId = "from[" + PropertyUtil.getSchemaProperty(ctx, "relationship_SUCMaterialCostSelectedMaterial") + "].to.id";
            String compId = "to[" + SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT + "].fromrel.id";
            StringList connetrels = new StringList("id");
            connetrels.add(strRelandId);

            StringList emptyStringList = new StringList();
            // In edit mode, or without a mode, nothing is listed, even though the BOM rows have
            // already been gathered.
            if (bomMapList == null || mode == null || "edit".equals(mode))
            {
                return resultMapList;
            }

            for (int compCount = 0, bomSize = bomMapList.size(); compCount < bomSize; compCount++)
            {
                parentBomRow = (Map) bomMapList.get(compCount);
                tempCompType = (String) parentBomRow.get("comp_type");
                String bTypeSelect = (String) parentBomRow.get("id");
                // rmId and compRelId both start as the BOM row's connection id; rmId is later
                // reused for each alternate's connection.
                String rmId = (String) parentBomRow.get("id[connection]");
                String connectedTypeSelect = (String) parentBomRow.get("type");
                // Net usage, quantity and quantity by size are read with selects built from schema
                // property names, then copied unchanged to every row of the group.
                String sPlacement = (String) parentBomRow.get(new ExpressionBuilder().attribute(PropertyUtil.getSchemaProperty(ctx, "attribute_NetUsage")));
                String sQty = (String) parentBomRow.get(new ExpressionBuilder().attribute(PropertyUtil.getSchemaProperty(ctx, "attribute_Quantity")));
                String sSizeQty = (String) parentBomRow.get(new ExpressionBuilder().attribute(PropertyUtil.getSchemaProperty(ctx, "attribute_QtyBySize")));
                String sComponentType = (String) parentBomRow.get("relationship");
                String compRelId = (String) parentBomRow.get("id[connection]");

                DomainObject domObj = DomainObject.newInstance(ctx, bTypeSelect);
                // Only components of kind fabric, trim or lining go further; every other row is
                // skipped.
                if (domObj.isKindOf(ctx, strTypeFabric) || domObj.isKindOf(ctx, strTypeTrim) || domObj.isKindOf(ctx, strTypeLining))
                {
                    StringList objectIDSelectList = new StringList(2);
                    objectIDSelectList.add("id");
                    objectIDSelectList.add("type");
                    objectIDSelectList.add(ApparelDomainConstants.SELECT_UNIT_OF_MEASURE);
                    StringList relationshipIDSelectList = new StringList(1);
                    relationshipIDSelectList.add("id[connection]");

                    // The component's unit of measure is read separately for its own row;
                    // alternates take theirs from the relationship query.
                    String bUOM = domObj.getInfo(ctx, new ExpressionBuilder().attribute(ApparelDomainConstants.SELECT_UNIT_OF_MEASURE));

                    // The alternate lookup itself runs only when the component is a kind of the
                    // fabric or trim constant type.
                    if (domObj.isKindOf(ctx, FabricConstants.TYPE_FABRIC) || domObj.isKindOf(ctx, TrimConstants.TYPE_TRIM))
                    {
                        // Finds raw materials connected one level away over the alternate
                        // relationship; a component with none is skipped.
                        rmList = domObj.getRelatedObjects(ctx, strRelationshipAlternateFAO, strSelectRawMaterialType, true, true, 1, objectIDSelectList, relationshipIDSelectList, "", "", null, null,null);
                        if (rmList.size() > 0)
                        {
                            boolean isSelectedTrue = false;
                            String strSUCSelectedMarId = "";
                            connetrels.add(srcConnectId);
                            connetrels.add(compId);
                            // Reads the SUC material cost records that match this component's
                            // relationship id; only the first record's selected material id is
                            // used.
                            connectionMapList = supplierUnitCost.getPackSetSUCMaterialCostAttributeGroup(ctx, connetrels, emptyStringList, compId, compRelId);
                            if (connectionMapList.size() > 0)
                            {
                                rawMap = (Map) connectionMapList.get(0);
                                strSUCSelectedMarId = (String) rawMap.get(strRelandId);
                                // A missing id becomes empty so the comparisons below need no null
                                // check.
                                if (strSUCSelectedMarId == null) strSUCSelectedMarId = "";
                            }

                            rawMap = new HashMap();
                            rawMap.put("id", bTypeSelect);
                            // The connection key gets "~" plus the sorted row index, for example
                            // ~3 for the fourth row, tying the row to its BOM position just as
                            // ConnectedCounter does.
                            rawMap.put("id[connection]", rmId + "~" + compCount);
                            rawMap.put("type", connectedTypeSelect);
                            rawMap.put("selectedRMRelIds", rmId);
                            rawMap.put(ApparelDomainConstants.SELECT_UNIT_OF_MEASURE, bUOM);
                            rawMap.put("comp_type", tempCompType);
                            rawMap.put("comp_plce", sPlacement);
                            rawMap.put("comp_usge", null);
                            rawMap.put("comp_qty", sQty);
                            rawMap.put("comp_qtybysize", sSizeQty);
                            // The component row is marked Original; the alternates below get the
                            // alternate relationship constant as their status.
                            rawMap.put("comp_status", "Original");
                            rawMap.put("ConnectedCounter", compCount);
                            rawMap.put("comp_id", compRelId);
                            rawMap.put("relationship", sComponentType);
                            // The component counts as selected when the recorded material id
                            // equals its own object id.
                            if (strSUCSelectedMarId.length() > 0 && strSUCSelectedMarId.equals(bTypeSelect))
                            {
                                rawMap.put("suc_Selected", "TRUE");
                                isSelectedTrue = true;
                            }
                            else
                            {
                                rawMap.put("suc_Selected", "FALSE");
                            }

                            MapList alternateMapList = new MapList();
                            for (int tempRMcount = 0; tempRMcount < rmList.size(); tempRMcount++)
                            {
                                rmConnection = (Map) rmList.get(tempRMcount);
                                String rmSelect = (String) rmConnection.get("id");
                                rmId = (String) rmConnection.get("id[connection]");
                                String rmTypeSelect = (String) rmConnection.get("type");

                                String rmBUOM = (String) rmConnection.get(ApparelDomainConstants.SELECT_UNIT_OF_MEASURE);

                                tempMap1 = new HashMap();
                                tempMap1.put("id", rmSelect);
                                tempMap1.put("id[connection]", rmId + "~" + compCount);
                                tempMap1.put("type", rmTypeSelect);

                                tempMap1.put(ApparelDomainConstants.SELECT_UNIT_OF_MEASURE, rmBUOM);
                                tempMap1.put("comp_type", tempCompType);
                                tempMap1.put("comp_plce", sPlacement);
                                tempMap1.put("comp_usge", null);
                                tempMap1.put("comp_qty", sQty);
                                tempMap1.put("comp_qtybysize", sSizeQty);
                                tempMap1.put("comp_status", ApparelSourcingDomainConstants.REL_ALTERNATE);
                                tempMap1.put("ConnectedCounter", compCount);
                                // Alternates carry no component relationship id; only the original
                                // row keeps comp_id.
                                tempMap1.put("comp_id", "");
                                tempMap1.put("relationship", sComponentType);
                                
                                // An alternate whose id matches the recorded selection also marks
                                // the whole group as selected.
                                if (strSUCSelectedMarId.equals(rmSelect))
                                {
                                    tempMap1.put("suc_Selected", "TRUE");
                                    isSelectedTrue = true;
                                }
                                else
                                {
                                    tempMap1.put("suc_Selected", "FALSE");
                                }
                                alternateMapList.add(tempMap1);
                            }
                            // The group is added only when one of its rows is the recorded
                            // selection, with the component first and then the alternates in query
                            // order. Otherwise nothing is emitted for this component.
                            if (isSelectedTrue)
                            {
                                resultMapList.add(rawMap);
                                resultMapList.addAll(alternateMapList);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is printed and the rows gathered so far are still returned, so callers
            // cannot tell a failure from an empty result.
            e.printStackTrace();
        }

        return resultMapList;
    }

    /**
     * Retrieves the BOM holders of the sub products as a Map List.
     */
    private MapList getSubProductBOMHolderId(Context ctx, SupplierUnitCost supplierUnitCost) throws FrameworkException
    {
        StringList objSelects = new StringList();
        objSelects.add("id");
        StringList relSelects = new StringList();
        // Expands two levels over the sub product and BOM holder relationships, reaching BOM
        // holders through sub products.
        MapList subProducts = supplierUnitCost.getRelatedObjects(ctx, SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_BOM_HOLDER, StyleConstants.TYPE_BOM_HOLDER + ","
                + SUCConstants.TYPE_SUC_SUB_PRODUCT, true, true, INITIAL_LENGTH_TWO, objSelects, relSelects, "", "", "", "", null);
        // Walks backward so that remove(pos) does not shift entries not yet visited.
        for (int pos = subProducts.size() - 1; pos >= 0; pos--)
        {
            Map map = (Map) subProducts.get(pos);
            String type = (String) map.get("type");
            String level = (String) map.get("level");
            // Keeps only BOM holders that are not at level 1. For example, a path from SUC to sub
            // product (level 1) to BOM holder (level 2) is kept, while sub product rows and any
            // level 1 holder are dropped.
            if (!StyleConstants.TYPE_BOM_HOLDER.equals(type) || "1".equals(level))
            {
                subProducts.remove(pos);
            }
        }

        return subProducts;
    }

    /**
     * Retrieves the program map.
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /*
     * Sets the ProgramMap.
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
