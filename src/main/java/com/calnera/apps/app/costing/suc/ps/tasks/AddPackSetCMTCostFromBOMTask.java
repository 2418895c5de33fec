/*
 * Adds CMT cost lines to a pack-set supplier unit cost from selected BOM rows. execute groups the
 * incoming selections by BOM holder and resolves each holder to the unit cost that owns it, which
 * is either the main one or one of its sub-products. For each group it stores that owner id and a
 * select list of "connectionId|objectId" keys on the inherited state, then calls executeTask.
 * executeTask creates one CMT cost object per selected row in the company currency, connects it,
 * and refreshes cost totals on the owner or its parent pack set. Groups run one after another and
 * stop at the first error.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.tasks.AddCMTCostFromBOMTask;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class AddPackSetCMTCostFromBOMTask extends AddCMTCostFromBOMTask {

    private static final String BOM_HOLDER_ID = "bomHolderId";

    /**
     * Key of the selection entries; its value holds one or more "connectionId|objectId" keys,
     * joined with "~" once several selections share a BOM holder.
     */
    private static final String COMPENENT_LIST_ID_MATERIAL_ID = "compmentListIdMaterialId";

    private static final String RELATED_OBJECT_LISI = "relatedObjectList";
    private static final String ID_CONNECTION = "id[connection]";
    private static final String SEPARATER = "|";
    private static final String COMP_TYPE = "comp_type";
    private static final String ZERO = "0.0";
    private static final String COMP_QTY_BY_SIZE = "comp_qtybysize";
    private static final String NULL = "null";
    private static final String COMP_USGE = "comp_usge";
    private static final String EMX_FRAME_WORK_TYPE = "emxFramework.Type.";
    private static final String EMX_FRAME_WORK_STRING_RESOURCE = "emxFrameworkStringResource";
    private static final String EMX_SOURCING_ACCELERATOR_CMT_COST = "emxSourcingAccelerator.CMTCost";
    private static final String EMX_SOURCING_ACCELERATOR_SUPPLIER_UNIT_COST_CMT_COST = "emxSourcingAccelerator.SupplierUnitCost.CMTCost";

    /**
     * Key added to each grouped selection entry to carry the id of the unit cost whose BOM rows
     * that group refers to.
     */
    private static final String BOM_PRODUCT_ID = "bomProductId";


    public AddPackSetCMTCostFromBOMTask(ProgramMap addPackSetCMTFromBOMProgramMap) {
        super(addPackSetCMTFromBOMProgramMap);
    }

    /**
     * Returns null when every group succeeds, otherwise the first error text from executeTask,
     * leaving later groups unprocessed.
     */
    @Override
    public String execute() {

        StringBuffer errorOccured = new StringBuffer();
        ProgramMap addCMTCostFromBOMProgramMap = getProgramMap();
        ArrayList<Map> relatedObject = (ArrayList<Map>)addCMTCostFromBOMProgramMap.get(RELATED_OBJECT_LISI);
        // Keyed by BOM holder id; the first entry seen for a holder is kept and later entries only
        // add their component keys to it, and the HashMap gives no fixed order for the groups
        // processed below.
        Map<String, Map> orderObjects = new HashMap();
        for (Map map : relatedObject) {
            String matId = (String)map.get(BOM_HOLDER_ID);
            String compId = (String)map.get(COMPENENT_LIST_ID_MATERIAL_ID);
            if (orderObjects.containsKey(matId)) {
                Map existingbomHolderMap = orderObjects.get(matId);
                String existingCompId = (String)existingbomHolderMap.get(COMPENENT_LIST_ID_MATERIAL_ID);
                if (compId != null && compId.length() != 0) {
                    // Later keys are put in front, so selections A then B on the same holder end
                    // as "B~A"; empty later keys are skipped and the first entry map is changed in
                    // place.
                    existingbomHolderMap.put(COMPENENT_LIST_ID_MATERIAL_ID, compId + "~" + existingCompId);
                }
            } else {
                orderObjects.put(matId, map);
            }
        }

        Object[] bomHolderIds = orderObjects.keySet().toArray();

        String sucId = (String)addCMTCostFromBOMProgramMap.get("objectId");
        SurrogateObject sucObject = new SurrogateObject(sucId);
        String bomHolderIdKey =
            new ExpressionBuilder().relationship(SUCConstants.REL_BOM_HOLDER).to().id().toString();
        StringList selectables = new StringList();
        selectables.add("id");
        selectables.add("type");
        selectables.add(bomHolderIdKey);
        // Sub-products of this unit cost, each with the id of its own BOM holder, so a selection
        // can be routed to the sub-product that owns its BOM.
        List<Map> relatedObjects =
            sucObject.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 1,
                                        selectables, new StringList(), "", "", "", "", null);
        // BOM holder of the main unit cost; selections on it are costed on the main object rather
        // than on a sub-product.
        String bomHolerId = sucObject.getData(bomHolderIdKey);
        Map bomHolderProductIdMap = new HashMap();
        for (Map map : relatedObjects) {
            bomHolderProductIdMap.put(map.get(bomHolderIdKey), map.get("id"));
        }
        Object[] object = bomHolderIds;

        for (Object obj : object) {
            String bomHolder = obj.toString();
            // Holder ids that match neither the main BOM holder nor any sub-product get a null
            // product id from the map lookup.
            if(bomHolder != null && bomHolder.equals(bomHolerId)){
                ((orderObjects.get(bomHolder))).put(BOM_PRODUCT_ID, sucId);
            }else
                ((orderObjects.get(bomHolder))).put(BOM_PRODUCT_ID, bomHolderProductIdMap.get(bomHolder));
        }
        Collection collection = orderObjects.values();
        // One list is reused for every group and cleared before refilling, which works because
        // executeTask finishes with it before the next group starts.
        ArrayList<String> selectList  = new ArrayList<String>();
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            Map element = (Map)iterator.next();

            String compmentListIdMaterialId = (String)element.get(COMPENENT_LIST_ID_MATERIAL_ID);
            if (compmentListIdMaterialId != null && compmentListIdMaterialId.length() != 0) {
                String[] split = compmentListIdMaterialId.split("~");
                selectList.clear();
                for (String string : split) {
                    if (string != null && string.length() != 0)
                        selectList.add(string);
                }
                if (split != null && split.length != 0) {
                    // These setters feed getSucId and getSelectList inside executeTask, so both
                    // must be set before each call.
                    setSucId((String)element.get(BOM_PRODUCT_ID));
                    this.setSelectList(selectList);
                    errorOccured.append(executeTask());
                    // errorOccured is only ever appended to and executeTask returns an empty
                    // string on success, so a non-empty value means this group failed.
                    if (errorOccured != null && errorOccured.length() != 0)
                        return errorOccured.toString();

                }
            }
        }
        return null;
    }
   
    /**
     * Runs in one transaction for the unit cost in getSucId and returns an empty string on
     * success, or the exception text after rolling back.
     */
    public String executeTask()
    {
        // Object related to error.
        String error = "";
        String owner = "";
        String state = "";
        String name = "";
        String revision = "";
        String value = "";
        String objectName = "";
        Map varMapTask = new HashMap();
        varMapTask.put("objectId", getSucId());
        //get context for the creation of the SUC
        Context context = RunningState.getContext();
        matrix.db.Relationship existingFactory = null;

        try 
        {
        	ContextUtil.startTransaction(context, true);
            SUCPackSet suc = new SUCPackSet(getSucId()); 

        	// Selectables for the parent side of the sub-product relationship: the parent id and
        	// the pack count set on that link; a main unit cost has no such link.
        	String subProductFromIdKey = new ExpressionBuilder().relationship(SUCConstants.REL_SUC_SUB_PRODUCT)
                                        .from()
                                        .id()
                                        .toString();
            String packCountKey         = new ExpressionBuilder().relationship(SUCConstants.REL_SUC_SUB_PRODUCT)
                                                        .from()
                                                        .attribute(SUCConstants.ATTR_PACK_COUNT);
            String companyCurrencyKey    = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY);
            StringList companycurrencySelectables = new StringList();

            companycurrencySelectables.add("type");
            companycurrencySelectables.add(companyCurrencyKey);
            companycurrencySelectables.add(subProductFromIdKey);
            companycurrencySelectables.add(packCountKey);
            Map sucAttributes = suc.getInfo(context, companycurrencySelectables);
            String sucType = (String)sucAttributes.get("type");
            String companyName             = Company.getHostCompany(context);
            String companycurrency          = (String)sucAttributes.get(companyCurrencyKey);
            // Cloned BOM rows of this unit cost, each carrying its connection id and object id,
            // which are matched against the select list below.
            MapList relatedProducts = (MapList)SUCHelper.getClonedProductBOMDetails(context, JPO.packArgs(varMapTask));
            Iterator productIter = relatedProducts.iterator();

            // Target cost and its currency come from the attribute group on the far end of the BOM
            // connection.
            String purchseCostCurrencyKey = new ExpressionBuilder().to()
                                        .from(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                                        .to()
                                        .attribute(SUCConstants.ATTR_CURRENCY);

            String costKey = new ExpressionBuilder().to()
                                        .from(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                                        .to()
                                        .attribute(SUCConstants.ATTRIBUTE_TARGET_COST);
           
            while (productIter.hasNext()) 
            {
                Map productMap = (Map)productIter.next();
                String productConnRelId = (String)productMap.get(ID_CONNECTION);
                SurrogateRelationship relationship = new SurrogateRelationship(productConnRelId);
                // Rows whose "connectionId|objectId" key was not chosen are skipped, e.g. a row
                // "c1|o1" is kept only if that exact string is in the select list.
                String combinationID = (String)productMap.get(ID_CONNECTION) + SEPARATER 
                                        + (String)productMap.get("id");
                int index = getSelectList().indexOf(combinationID);
                if(index < 0)
                    continue;
                String type = (String)productMap.get(COMP_TYPE); 
                // Spaces become underscores to form the resource key, so type "Trim Item" is
                // looked up as "emxFramework.Type.Trim_Item" and the localized label is stored as
                // the CMT cost type.
                type = FrameworkUtil.findAndReplace(type + "", " ", "_");
                type = EnoviaResourceBundle.getProperty(context, 
                                      EMX_FRAME_WORK_STRING_RESOURCE, 
                                      context.getLocale(), EMX_FRAME_WORK_TYPE + type);
                
                String name1 = (String)productMap.get("description"); 

                StringList relSelect = new StringList();
                relSelect.add(purchseCostCurrencyKey);
                relSelect.add(costKey);
                Map relData = relationship.getData(relSelect);
                String currencyType = (String)relData.get(purchseCostCurrencyKey);
                String amount = (String)relData.get(costKey);
                
                // A cost with a currency is converted to the company currency: amount 10 with
                // exchange rate 1.25 gives 12.5 before rounding to the configured CMT cost
                // precision. A cost without a currency is kept unconverted, and a missing cost
                // becomes "0.0".
                if(amount != null && amount.length() > 0)
                {
                    if(currencyType != null && currencyType.length() > 0)
                    {
                        String exRate = UtilHelper.getExchangeRate(context, companyName, currencyType, companycurrency);
                        MathContext mc = MathHelper.getContext(EMX_SOURCING_ACCELERATOR_CMT_COST);
                        amount = MathHelper.round(EMX_SOURCING_ACCELERATOR_SUPPLIER_UNIT_COST_CMT_COST, new BigDecimal(amount).multiply(new BigDecimal(exRate),mc)).toPlainString();                      
                    }
                }
                else 
                    amount = ZERO;  
                
                String quantity = "";
                String qtyBySize = (String)productMap.get(COMP_QTY_BY_SIZE);
                // When quantity-by-size data exists (neither empty nor the text "null"), the flat
                // quantity is "0.0"; otherwise the row's usage is used.
                if (!NULL.equals(qtyBySize) && qtyBySize != null && !"".equals(qtyBySize))
                    quantity = ZERO;
                else
                    quantity = (String)productMap.get(COMP_USGE);

                String remarks = "";
                
                DomainObject dobObjCMTCost = DomainObject.newInstance(context);
                String dimensionObjectRevId= "";
                dimensionObjectRevId = dobObjCMTCost.getDefaultRevision(context,
                                     PropertyUtil.getSchemaProperty(context, "policy_AttributeGroup"));
                String cmtCostID = null;
                // New attribute-group object named under the attribute-group policy's default
                // revision; its attributes are written only when autoName returns an id.
                cmtCostID =FrameworkUtil.autoName(context, "type_SUCCMTCostAttributeGroup", "", 
                                "policy_AttributeGroup", "vault_eServiceProduction", 
                                 dimensionObjectRevId);
                String packCount = null;
                if (cmtCostID != null) 
                {
                    dobObjCMTCost.setId(cmtCostID);
                    dobObjCMTCost.setDescription(context, name1);
                    Map sucAttrMap = new HashMap();
                    sucAttrMap.put(SUCConstants.ATTR_CMT_COST_TYPE, type);
                    sucAttrMap.put(SUCConstants.ATTR_COST, amount);
                    sucAttrMap.put(SUCConstants.ATTR_QUANTITY, quantity);
                    sucAttrMap.put(SUCConstants.ATTR_REMARKS, remarks);
                    // Sub-products take the pack count from their link to the parent pack set; a
                    // main unit cost uses "1".
                    if(SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(sucType)){
                        packCount = (String)sucAttributes.get(packCountKey);                        
                    }
                    else{
                        packCount = "1";
                    }
                    sucAttrMap.put(SUCConstants.ATTR_PACK_COUNT, packCount);
                    dobObjCMTCost.setAttributeValues(context, sucAttrMap);
                }
                // The new cost object is connected before the post-process call that receives its
                // id.
                suc.connect(context, "relationship_SUCCMTCost", dobObjCMTCost, false, null);
                StringList cmtCostIds = new StringList();
                cmtCostIds.add(cmtCostID);
                if(SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(sucType)){

                    String subproductId = (String) sucAttributes.get(subProductFromIdKey);
                    SUCPackSet subPackSet = new SUCPackSet(subproductId);
                    // For a sub-product the new line is post-processed on the parent pack set, not
                    // on the sub-product itself.
                    subPackSet.postProcessEditCMTCost(context, cmtCostIds, true);
                    if(packCount != null && packCount.length()> 0){
                        // The total is read back after post-processing and overwritten with that
                        // value times the pack count: a total of 4.50 with pack count 3 is stored
                        // as 13.50.
                        BigDecimal totalCmtCost = new BigDecimal(dobObjCMTCost.getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST)).multiply(new BigDecimal(packCount));
                        dobObjCMTCost.setAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST, totalCmtCost.toPlainString());
                    }
                    // Markup totals are rebuilt on the parent only after the scaled total has been
                    // written.
                    subPackSet.createSUCTotalCostMarkup(context);
                }
                else{
                    suc.postProcessEditCMTCost(context, cmtCostIds, true);
                    suc.createSUCTotalCostMarkup(context);
                }
            }
            // Commits only after every selected row was created and connected; an exception before
            // this undoes all rows of this group.
            ContextUtil.commitTransaction(context);

        }
        catch (Exception e) 
        {
            // roll back the transaction if failed.
            try 
            {
                // Aborts only while a transaction is still open; a failure while aborting is
                // rethrown wrapped, so no error string is returned in that case.
                if(RunningState.getContext().isTransactionActive())
                    ContextUtil.abortTransaction(RunningState.getContext());
            } catch (Exception e1) {
                throw new FrameworkException(e1);

            }
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            // The exception text becomes the return value that execute hands back to its caller.
            error = e.toString();
        }
        
        // Return error message to call method.
        return error;
    }

}
