/*
 * Adds full-package material cost lines to a pack-set supplier unit cost from selected BOM rows.
 * execute groups the selections by BOM holder in first-seen order and resolves each holder to the
 * main unit cost or the sub-product that owns it. For each group it sets that id and a
 * "connectionId|objectId" select list, then calls executeTask. executeTask creates, connects and
 * post-processes one material cost object per selected row and records its id in newCostIds. After
 * all groups finish, execute post-processes the collected ids again on the last group's unit cost,
 * or its parent, and rebuilds its markup.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.costing.suc.tasks.AddFullPackageMaterialCostFromBOMTask;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class AddPackSetMaterialCostFromBOMTask extends AddFullPackageMaterialCostFromBOMTask {

    private static final String BOM_HOLDER_ID = "bomHolderId";

    private static final String COMPENENT_LIST_ID_MATERIAL_ID = "compmentListIdMaterialId";

    private static final String RELATED_OBJECT_LISI = "relatedObjectList";

    /**
     * Collects the ids of every material cost object created by executeTask across all groups for
     * the final post-process call in execute; nothing here clears it, so repeated execute calls on
     * one instance keep earlier ids.
     */
    private StringList newCostIds = new StringList();

    public AddPackSetMaterialCostFromBOMTask(ProgramMap addPackSetMaterialCostFromBOMProgramMap) {
        super(addPackSetMaterialCostFromBOMProgramMap);
    }

    @Override
    public String execute() {

        StringBuffer errorOccured = new StringBuffer();
        ProgramMap addFullFackageMaterialCostFromBOMProgramMap = getProgramMap();
        ArrayList<Map> relatedObject =
            (ArrayList<Map>)addFullFackageMaterialCostFromBOMProgramMap.get(RELATED_OBJECT_LISI);
        // A list scanned linearly keeps groups in the order their BOM holders first appear, e.g.
        // holders H1, H2, H1 give two groups, H1 then H2.
        ArrayList<Map> orderObjects = new ArrayList<Map>();

        for (Map map : relatedObject) {
            boolean add = true;
            String matId = (String)map.get(BOM_HOLDER_ID);
            String compId = (String)map.get(COMPENENT_LIST_ID_MATERIAL_ID);
            for (Map map2 : orderObjects) {

                String matId2 = (String)map2.get(BOM_HOLDER_ID);
                String compId2 = (String)map2.get(COMPENENT_LIST_ID_MATERIAL_ID);
                if (matId2.equals(matId)) {
                    // Later keys go in front, so selections A then B on one holder become "B~A" on
                    // the first entry for that holder.
                    map2.put(COMPENENT_LIST_ID_MATERIAL_ID, compId + "~" + compId2);
                    add = false;
                    break;
                }
            }
            if (add)
                orderObjects.add(map);
        }


        String sucId = (String)addFullFackageMaterialCostFromBOMProgramMap.get("objectId");
        SurrogateObject sucObject = new SurrogateObject(sucId);
        String bomHolderIdKey =
            new ExpressionBuilder().relationship(SUCConstants.REL_BOM_HOLDER).to().id().toString();
        StringList selectables = new StringList();
        selectables.add("id");
        selectables.add("type");
        selectables.add(bomHolderIdKey);
        // Sub-product ids keyed by their own BOM holder id, used to send each group to the unit
        // cost that owns its BOM rows.
        List<Map> relatedObjects =
            sucObject.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 1,
                                        selectables, new StringList(), "", "", "", "", null);
        String bomHolaerId = sucObject.getData(bomHolderIdKey);
        Map bomHolderProductIdMap = new HashMap();
        for (Map map2 : relatedObjects) {
            bomHolderProductIdMap.put(map2.get(bomHolderIdKey), map2.get("id"));
        }


        String productId = null;
        String bomHolderId = null;
        for (Map map : orderObjects) {
            bomHolderId = (String)map.get(BOM_HOLDER_ID);
            String compmentListIdMaterialId = (String)map.get(COMPENENT_LIST_ID_MATERIAL_ID);
            if (compmentListIdMaterialId != null && compmentListIdMaterialId.length() != 0) {
                String[] split = compmentListIdMaterialId.split("~");
                // A new list per group, used only when at least one non-empty key remains after
                // splitting.
                ArrayList<String> selectList = new ArrayList<String>();
                for (String string : split) {
                    if (string != null && string.length() != 0)
                        selectList.add(string);
                }
                if (selectList != null && selectList.size() != 0) {

                    // Selections on the main unit cost's own BOM holder are costed on it; others
                    // go to the matching sub-product, or to null when none matches.
                    if (bomHolderId.equals(bomHolaerId)) {

                        productId = sucId;

                    }
                    else
                        productId = (String)bomHolderProductIdMap.get(bomHolderId);
                    // These setters feed getSucId and getSelectList inside executeTask and must be
                    // set before each call.
                    setSucId(productId);
                    this.setSelectList(selectList);
                    errorOccured.append(executeTask());
                    // errorOccured is only appended to, so a non-empty value means this group
                    // failed; the remaining groups and the final post-process are then skipped.
                    if (errorOccured != null && errorOccured.length() != 0)
                        return errorOccured.toString();

                }
            }

        }
        // productId still holds the unit cost of the last group processed, and stays null if no
        // group ran.
        SurrogateObject sucObject1 = null;
        sucObject1 = new SurrogateObject(productId);

        String typeFromIdKey =
            new ExpressionBuilder().relationship(SUCConstants.REL_SUC_SUB_PRODUCT).from().id().toString();
        StringList companycurrencySelectables = new StringList();

        companycurrencySelectables.add("type");
        companycurrencySelectables.add(typeFromIdKey);

        Map sucAttributes = sucObject1.getData(companycurrencySelectables);
        String productType = (String)sucAttributes.get("type");

        // For a sub-product the final step moves to its parent pack set through the sub-product
        // relationship.
        if (SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(productType)) {
            productId = (String)sucAttributes.get(typeFromIdKey);
        }
        try {
            SUCPackSet suc = new SUCPackSet(productId);
            // All ids gathered across groups are post-processed together here with false as the
            // flag, whereas executeTask passes true per row; failures are only logged and the
            // method still returns null.
            suc.postProcessEditFullPackageMaterialCost(RunningState.getContext(), newCostIds, false);
            suc.createSUCTotalCostMarkup(RunningState.getContext());
        }
        catch (Exception e) {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return null;
    }

    /**
     * Runs in one transaction for the unit cost in getSucId and returns an empty string on
     * success, or the exception text after aborting.
     */
    public String executeTask() {

        // Object related to error.
        String error = "";
        String owner = "";
        String state = "";
        String name = "";
        String revision = "";
        String dimension = "";
        String weightUnit = "";
        String value = "";
        String objecType = "";
        String tagName = "";
        String attrName = "";
        // Map to hold the relationship for cloning
        Map varMapTask = new HashMap();

        varMapTask.put("objectId", getSucId());
        //get context for the creation of the SUC

        try 
        {
        	Context context = RunningState.getContext();
        	ContextUtil.startTransaction(context, true);
            SupplierUnitCost suc = new SupplierUnitCost(context, getSucId());
            String productType = suc.getInfo(context, "type");
            MapList relatedProducts = (MapList)SUCHelper.getClonedProductBOMDetails(context, JPO.packArgs(varMapTask));

            // Selectables reached from the BOM connection to its component attribute group:
            // quality details, target cost, its currency and unit of measure.
            String qualityDetailsStr =
                new ExpressionBuilder().frommid(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
                    .attribute(SUCConstants.ATTRIBUTE_QUALITY_DETAILS).toString();
            String attBasicCurrencyStr =
                new ExpressionBuilder().frommid(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
                    .attribute(StyleConstants.ATTRIBUTE_TARGET_COST).toString();
            String attBasicCurrencyUnitStr =
                new ExpressionBuilder().frommid(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
                    .attribute(SUCConstants.ATTR_CURRENCY).toString();
            String attUnitOfMeasureStr =
                new ExpressionBuilder().frommid(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
                    .attribute(SUCConstants.ATTR_UNIT_OF_MEASURE).toString();
            Iterator productIter = relatedProducts.iterator();
            
            while (productIter.hasNext()) 
            {
                Map productMap = (Map)productIter.next();
                String connectionId = (String)productMap.get("id[connection]");
                SurrogateRelationship relationship = new SurrogateRelationship(connectionId);
                List relSelect = new ArrayList();
                relSelect.add(qualityDetailsStr);
                relSelect.add(attBasicCurrencyStr);
                relSelect.add(attBasicCurrencyUnitStr);
                relSelect.add(attUnitOfMeasureStr);
                // Relationship data is fetched for every row, including rows that the select-list
                // check below then skips.
                Map relData = relationship.getData(relSelect);

                String combinationID = (String)productMap.get("id[connection]") + "|" + (String)productMap.get("id");
                // Only rows whose exact "connectionId|objectId" key was selected are costed.
                int index = getSelectList().indexOf(combinationID);
                if(index < 0)
                    continue;

                String type = (String)productMap.get("type.derived");
                // Spaces become underscores for the resource key, so a derived type "Trim Item" is
                // looked up as "emxFramework.Type.Trim_Item".
                type = FrameworkUtil.findAndReplace(type + "", " ", "_");
                type =
                    EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),
                                                     "emxFramework.Type." + type);
                String name1 = (String)productMap.get("description");

                String qualityDetails = (String)relData.get(qualityDetailsStr);
                // Purchase cost is stored together with its own currency, with no exchange-rate
                // conversion.
                String amount = (String)relData.get(attBasicCurrencyStr);
                String currencyType = (String)relData.get(attBasicCurrencyUnitStr);
                String quantity = "";
                String qtyBySize = (String)productMap.get("comp_qtybysize");
                // Quantity-by-size data (not empty and not the text "null") sets the flat quantity
                // to "0.0"; otherwise the row's usage is used.
                if (!"null".equals(qtyBySize) && qtyBySize != null && !"".equals(qtyBySize))
                    quantity = "0.0";
                else
                    quantity = (String)productMap.get("comp_usge");

                String uom = (String)relData.get(attUnitOfMeasureStr);

                String remarks = "";
                // New lines start as dutiable, with PO value "0" and empty remarks.
                String dutiable = "1";
                String poValue = "0";
                DomainObject dobObjCMTCost = DomainObject.newInstance(context);
                String dimensionObjectRevId = "";
                dimensionObjectRevId =
                    dobObjCMTCost.getDefaultRevision(context,
                                                     PropertyUtil.getSchemaProperty(context, "policy_AttributeGroup"));
                String fullpackageMaterialCostID = null;
                // The name comes from autoName under the attribute-group policy's default
                // revision; attributes are set only when an id is returned.
                fullpackageMaterialCostID =
                    FrameworkUtil.autoName(context, "type_SUCFullPackageMaterialCostAttributeGroup", "",
                                           "policy_AttributeGroup", "vault_eServiceProduction", dimensionObjectRevId);

                if (fullpackageMaterialCostID != null) {
                    dobObjCMTCost.setId(fullpackageMaterialCostID);

                    Map sucAttrMap = new HashMap();
                    sucAttrMap.put(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE, type);
                    sucAttrMap.put(SUCConstants.ATTR_MATERIAL_DESCRIPTION, name1);
                    sucAttrMap.put(SUCConstants.ATTRIBUTE_QUALITY_DETAILS, qualityDetails);
                    sucAttrMap.put(SUCConstants.ATTR_PURCHASE_COST, amount);
                    sucAttrMap.put(SUCConstants.ATTR_CURRENCY, currencyType);
                    sucAttrMap.put(SUCConstants.ATTR_QUANTITY, quantity);
                    sucAttrMap.put(SUCConstants.ATTR_PURCHASE_COST_UOM, uom);
                    sucAttrMap.put(SUCConstants.ATTR_DUTIABLE, dutiable);
                    sucAttrMap.put(SUCConstants.ATTR_PO_VALUE, poValue);
                    sucAttrMap.put(SUCConstants.ATTR_REMARKS, remarks);
                    String packCount = null;
                    // Sub-products read the pack count from their link to the parent pack set; a
                    // main unit cost uses "1".
                    if(SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(productType)){
                        packCount = suc.getInfo(context, new ExpressionBuilder()
                            .relationship(SUCConstants.REL_SUC_SUB_PRODUCT)
                            .from()
                            .attribute(SUCConstants.ATTR_PACK_COUNT));
                    }
                    else{
                        packCount = "1";
                    }
                    sucAttrMap.put(SUCConstants.ATTR_PACK_COUNT, packCount);
                    dobObjCMTCost.setAttributeValues(context, sucAttrMap);

                }
                suc.connect(context, "relationship_SUCMaterialCost", dobObjCMTCost, false, null);
                // Markup is rebuilt on this unit cost right after connecting the new line, before
                // the post-process step.
                suc.createSUCTotalCostMarkup(context);
                StringList newIds = new StringList();
                newIds.add(fullpackageMaterialCostID);
                // For a sub-product the new id is post-processed and marked up on the parent;
                // otherwise on this unit cost a second time.
                if(SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(productType)){

                    String productId= null;
                    productId =suc.getInfo(context, new ExpressionBuilder()
                        .relationship(SUCConstants.REL_SUC_SUB_PRODUCT)
                        .from()
                        .id()
                        .toString());

                    SupplierUnitCost supplierUnitCost = null;
                    supplierUnitCost = new SupplierUnitCost(context, productId);
                    supplierUnitCost.postProcessEditFullPackageMaterialCost(context, newIds, true);
                    supplierUnitCost.createSUCTotalCostMarkup(context);
                }
                else{
                    suc.postProcessEditFullPackageMaterialCost(context, newIds, true);
                    suc.createSUCTotalCostMarkup(context);
                }
                // Ids are added after per-row processing so execute can post-process all of them
                // once more at the end.
                newCostIds.addAll(newIds);

            }
            // One commit covers all rows of the group; an exception before it aborts them all.
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e) 
        {
            // roll back the transaction if failed.
            ContextUtil.abortTransaction(RunningState.getContext());
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            error = e.toString();
        }

        // Return error message to call method.
        return error;
    }

}
