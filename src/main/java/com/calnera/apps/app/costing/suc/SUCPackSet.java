package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.ps.tasks.BringCostDetailsFromPackSetProduct;
import com.calnera.apps.app.costing.suc.tasks.BringSUCDefaultCostItemsTask;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.product.xmodule.reference.CheckRefreshReferenceExistsTask;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SUCPackSet extends SupplierUnitCost {

    private boolean fromPack = false;

    private String packCount = "1";

    private String countryOfImport = null;

    private String currency = null;

    private static final String FUNCTION = "getProductPrimaryMaterialIsFW";
    private static final String PROGRAM = "FAOemxPacksAndSetsBase";
    
    private static final String QUALIFY_STATES = "Qualified";
    private static final String ATTR_ADDITIONAL_PROCESSES_REMARKS = PropertyUtil.getSchemaProperty("attribute_AdditionalProcessesRemarks");
    private static final String isUpdateKey = "isUpdateFabric";
    protected String getPackCount() {
        return packCount;
    }

    protected void setPackCount(String packCount) {
        this.packCount = packCount;
    }

    public boolean isFromPack() {
        return fromPack;
    }

    public void setFromPack(boolean fromPack) {
        this.fromPack = fromPack;
    }

    public SUCPackSet() throws FrameworkException {
        super(RunningState.getContext());
    }

    public SUCPackSet(String id) throws FrameworkException {
        super(RunningState.getContext(), id);
    }

    public Map<String, String> connectFGSupplier(String... supplierIds)
            throws Exception {
        try {
            return DomainRelationship.connect(RunningState.getContext(),
                    getDomainObject(), SUCConstants.REL_FG_SUPPLIER, true, supplierIds);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public Map<String, String> connectFGFactory(String... factoryIds)
            throws Exception {
        try {
            return DomainRelationship.connect(RunningState.getContext(),
                    getDomainObject(), SUCConstants.REL_FG_FACILITY, true, factoryIds);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public Map<String, String> connectFinishedGoodProductionOffice(
            String... officeIds) throws Exception {
        try {
            return DomainRelationship.connect(RunningState.getContext(),
                    getDomainObject(), SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE, true,
                    officeIds);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public Map<String, String> connectProductSupplierUnitCost(
            String... costIds) throws Exception {
        try {
            return DomainRelationship.connect(RunningState.getContext(),
                    getDomainObject(), SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST, false,
                    costIds);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public Map<String, String> connectProductChoices(String... choiceIds)
            throws Exception {
        try {
            return DomainRelationship.connect(RunningState.getContext(),
                    getDomainObject(), SUCConstants.REL_PRODUCE_CHOICES, true, choiceIds);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public List<Map> getSUCSubProduct(List<String> objectSelects,
            List<String> relSelects) throws Exception {
        try {
            StringList objectSelectList = new StringList();
            if (objectSelects != null) {
                for (String objectSelect : objectSelects) {
                    objectSelectList.add(objectSelect);
                }
            }
            StringList relSelectList = new StringList();
            if (relSelects != null) {
                for (String relSelect : relSelects) {
                    relSelectList.add(relSelect);
                }
            }
            return (List<Map>) getRelatedObjects(RunningState.getContext(),
                    SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_SUB_PRODUCT, true,
                    true, 1, objectSelectList, relSelectList, "", "", "",
                    "", null);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public HashMap createPackSetSUC(HashMap<String, String> attributes,
            String productId, String supplierId, String factoryId,
            String productionOfficeId, String subProductIds,
            String primaryProductId, String selectedSize, boolean isCalFinance,
            Map<String, Map<String, Object>> packSetSubPrdPriceMap, String refrID,
            String... choiceIds) throws FrameworkException {
        HashMap mapReturn = new HashMap();
        HashMap paramMap = new HashMap();
        paramMap.put("objectId", productId);
        HashMap programMap = new HashMap();
        programMap.put("requestMap", paramMap);
        Context context = RunningState.getContext();
        String action = "continue";
        try {
            ContextUtil.startTransaction(context, true);
            SurrogateObject productInfo = new SurrogateObject(productId);
            String packCountExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_PACK_COUNT);
            String packMethodExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_PACK_METHOD);
            String foldHangMethodExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_FOLD_HANG_METHOD);
            String lengthUOMExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_LENGTH_UOM);
            String lengthExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_LENGTH);
            String widthExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_WIDTH);
            String heightExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_HEIGHT);
            String volumeExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_VOLUME);
            String productionLeadTimeExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);
            String remarkExpression = new ExpressionBuilder().attribute(ATTR_ADDITIONAL_PROCESSES_REMARKS);
            
            List<String> relExpList = new ArrayList<String>();
            relExpList.add(packCountExpression);
            relExpList.add("type");
            relExpList.add(packMethodExpression);
            relExpList.add(foldHangMethodExpression);
            relExpList.add(lengthUOMExpression);
            relExpList.add(lengthExpression);
            relExpList.add(widthExpression);
            relExpList.add(heightExpression);
            relExpList.add(volumeExpression);
            relExpList.add(productionLeadTimeExpression);
            relExpList.add(remarkExpression);
			Map productMap = productInfo.getData(relExpList);
            String packMethod = (String)productMap.get(packMethodExpression);
            String foldHangMethod = (String)productMap.get(foldHangMethodExpression);
            String lengthUOM = (String)productMap.get(lengthUOMExpression);
            String length = (String)productMap.get(lengthExpression);
            String width = (String)productMap.get(widthExpression);
            String height = (String)productMap.get(heightExpression);
            String volume = (String)productMap.get(volumeExpression);
            
            String tmpPackCount = (String) productMap.get(packCountExpression);
            if (tmpPackCount != null && tmpPackCount.trim().length() > 0)
                packCount = tmpPackCount;
            String productType = (String) productMap.get("type");

            this.fromPack = SUCConstants.TYPE_PRODUCT_PACK.equals(productType);
            if (attributes == null) {
                attributes = new HashMap<String, String>();
            }
            if (this.fromPack) {
                attributes.put(SUCConstants.ATTR_IS_PRODUCT_PACK, "TRUE");
            }
            else {
                attributes.put(SUCConstants.ATTR_IS_PRODUCT_SET, "TRUE");
            }

            attributes.put(SUCConstants.ATTR_PACK_COUNT, packCount);
            if(isCMTSUC(context)){
            	String isFW = (String) JPO.invoke(context, "zymStyle", null, FUNCTION, JPO.packArgs(programMap), String.class);
            	attributes.put(SUCConstants.ATTR_IS_FISH_AND_WILD, isFW);
            }
            final String productLeadTime = getAverageLeadTime(factoryId, productType);
            if(productLeadTime != null && productLeadTime.length() > 0) {
                attributes.put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, productLeadTime);
            }else {
                ((HashMap) attributes).put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, productMap.get(productionLeadTimeExpression));
            }
            ((HashMap) attributes).put(SUCConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, productMap.get(remarkExpression));
            setAttributeValues(context, attributes);
            String currency = getAttributeValue(context,
                    SUCConstants.ATTR_CURRENCY);
            if (currency == null || currency.length() == 0 || currency.equals("Unassigned")) {
                MessageBuffer buffer = new MessageBuffer();
                HashMap replaceMap = new HashMap();
                replaceMap.put("<LineNum>", ResourceManager.getI18nString(
                        context, "emxFramework.Attribute.Currency"));
                buffer.append(context, "emxSourcingAcceleratorStringResource",
                        "emxSourcingAccelerator.message.MustEnteraValidValueFor",
                        replaceMap);
                mapReturn.put(ApparelSourcingDomainConstants.TYPE_MESSAGE,
                        buffer.toString());
                mapReturn.put("Action", "abort");
                ContextUtil.abortTransaction(context);
                return mapReturn;
            } else {
                this.currency = currency;
            }

            ContextUtil.pushContext(context);
            try {
            connectProductSupplierUnitCost(productId); // connect source
            
            if(refrID != null && !"".equals(refrID.trim()) && !"null".equals(refrID)){
            	SupplierUnitCost 	sucRef 		 = new SupplierUnitCost(context ,this.getObjectId());
            	sucRef.connect(context, "relationship_VariantSUC", DomainObject.newInstance(context, refrID), true ,null);
            }
            } finally {
            ContextUtil.popContext(context);
            }

            if (this.fromPack) {
                // create bom object
                new SUCPackBOM(getObjectId()).createBOM();
            } else {
                // create set bom object
                new SUCSetBOM(getObjectId()).createBOM();
            }

            // connect reference timestamp.
            SUCPackSetTaskManager.connectReferenceTimestamp(context, getObjectId(), productId);

            // bring default info from supplier and factory.
            bringDefaultInfoToSUC(context, supplierId, factoryId,
                    productionOfficeId, subProductIds, primaryProductId, choiceIds);

            // bring sub product and material cost.
            Map costItemIdsMap = bringDefaultCostDetail(subProductIds,
                    primaryProductId, supplierId, factoryId, isCalFinance, packSetSubPrdPriceMap);

            if(subProductIds == null){
                // bring miscellaneous cost item
                bringMiscCostFromSelectedSupplierFactory(context, supplierId,
                        factoryId);
            }

            if(primaryProductId == null && subProductIds == null) {
                bringSUCDefaultCostItems(context, productId);
            }

            postProcessEditCostItems(costItemIdsMap, false);

            generateTotalCosts(context, true);
            
            // set the selected size value on suc
            SUCTaskManager.updateSelectedSize(context,getObjectId(), productId, selectedSize);

            // for pack suc, copy the pack style attributes to the same attributes.
            if (this.fromPack) {
                HashMap packAttributes = new HashMap();
                packAttributes.put(SUCConstants.ATTR_PACK_METHOD, packMethod);
                packAttributes.put(SUCConstants.ATTR_FOLD_HANG_METHOD, foldHangMethod);
                packAttributes.put(SUCConstants.ATTR_LENGTH_UOM, lengthUOM);
                packAttributes.put(SUCConstants.ATTR_LENGTH, length);
                packAttributes.put(SUCConstants.ATTR_WIDTH, width);
                packAttributes.put(SUCConstants.ATTR_HEIGHT, height);
                packAttributes.put(SUCConstants.ATTR_VOLUME, volume);
                setAttributeValues(context, packAttributes);
            }
            createSUCTotalCostMarkup(context);
            
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            String abort = "abort";
            throw new FrameworkException(e);
        }
        mapReturn.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, "");
        mapReturn.put("Action", action);
        return mapReturn;
    }
    
    
    
    private void bringDefaultInfoToSUC(Context context, String supplierId,
            String factoryId, String productionOfficeId,
            String subProductIds, String primaryProductId, String... choiceIds)
            throws Exception {
        boolean hasProductionOffice = false;
        Map attributes = new HashMap(); // attributes to set on suc
        if (subProductIds != null && subProductIds.length() >= 1) {
            // pack: first sub product id, set: primary product id.
            String sourceId = this.fromPack ? subProductIds.split(",")[0]
                    : primaryProductId;
            attributes = new SurrogateObject(sourceId).getAttributeValues(new String[] {
                    SUCConstants.ATTR_PAYMENT_METHOD, SUCConstants.ATTR_PAYMENT_TERM,
                    SUCConstants.ATTR_SHIP_MODE, SUCConstants.ATTR_COUNTRY_OF_ORIGIN });
            if (attributes == null) {
                attributes = new HashMap();
            }
        }

        try{
        SecurityHelper.pushContext(context); // temporarily have full access
        if (supplierId != null && supplierId.length() > 0) {
            SurrogateObject sObject = new SurrogateObject(supplierId);
            connectFGSupplier(supplierId);

            Map supplierInfo = sObject.getAttributeValues(new String[] {
                    SUCConstants.ATTR_PAYMENT_METHOD, SUCConstants.ATTR_PAYMENT_TERM});
            if (!attributes.containsKey(SUCConstants.ATTR_PAYMENT_METHOD)) {
                String paymentMethod = (String) supplierInfo.get(SUCConstants.ATTR_PAYMENT_METHOD);
                if (paymentMethod != null && paymentMethod.length() > 0) {
                    attributes.put(SUCConstants.ATTR_PAYMENT_METHOD, paymentMethod);
                }
            }

            if (!attributes.containsKey(SUCConstants.ATTR_PAYMENT_TERM)) {
                String paymentTerm = (String) supplierInfo.get(SUCConstants.ATTR_PAYMENT_TERM);
                if (paymentTerm != null && paymentTerm.length() > 0) {
                    attributes.put(SUCConstants.ATTR_PAYMENT_TERM, paymentTerm);
                }
            }
        }

        if (productionOfficeId != null && productionOfficeId.length() > 0) {
            hasProductionOffice = true;
            connectFinishedGoodProductionOffice(productionOfficeId);
        }

        if (factoryId != null && factoryId.length() > 0) {
            SurrogateObject sObject = new SurrogateObject(factoryId);
            connectFGFactory(factoryId);

            String agentExpression = new ExpressionBuilder().from(
                    SUCConstants.REL_COMPANY_AGENT).to().id().toString();
            String attributeCountryExpression = new ExpressionBuilder()
                    .attribute(SUCConstants.ATTR_COUNTRY);
            ArrayList expressionList = new ArrayList();
            expressionList.add(agentExpression);
            expressionList.add(attributeCountryExpression);
            Map taskInfo = sObject.getData(expressionList);
            String agentId = (String) taskInfo.get(agentExpression);
            String country = (String) taskInfo.get(attributeCountryExpression);
            if (agentId != null && !hasProductionOffice) {
                connectFinishedGoodProductionOffice(agentId);
            }
            if (!attributes.containsKey(SUCConstants.ATTR_COUNTRY_OF_ORIGIN)
                    && country != null && country.length() > 0) {
                attributes.put(SUCConstants.ATTR_COUNTRY_OF_ORIGIN, country);
            }
        }
        // set suc cost type
        String costType = getSUCCostTypeName(context);
        attributes.put(SUCConstants.ATTR_COSTING_COST_TYPE, costType);
        if (attributes.size() > 0) {
            setAttributeValues(context, attributes);
        }

        if(choiceIds != null)
        	this.connectProductChoices(choiceIds);
        }
        finally{
        	SecurityHelper.popContext(context);
        }
    }
    /**
     * Recalculates the cost items; idsMap is keyed by attribute group type.
     *
     * @param idsMap
     * @param forceRecalculate
     * @throws Exception
     */
    private void postProcessEditCostItems(Map<String, StringList> idsMap, boolean forceRecalculate) throws Exception {
        if (forceRecalculate || (idsMap != null && idsMap.size() > 0)) {
            Context context = RunningState.getContext();
            StringList sucFullPackageMaterialCostAttributeGroupIds = idsMap.get(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);
            StringList sucCMTCostAttributeGroupIds = idsMap.get(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
            StringList sucMiscellaneousCostAttributeGroupIds = idsMap.get(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
            StringList sucShippingImportCostAttributeGroupIds = idsMap.get(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
            // must be before fullpackage calculation.
            if(isCMTSUC(context)) {
                postProcessEditCMTMaterialCost(context,idsMap.get(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP), forceRecalculate);
            }
            postProcessEditFullPackageMaterialCost(context, sucFullPackageMaterialCostAttributeGroupIds, forceRecalculate);
            postProcessEditCMTCost(context, sucCMTCostAttributeGroupIds, forceRecalculate);
            postProcessEditMiscCost(context, sucMiscellaneousCostAttributeGroupIds, forceRecalculate);
            postProcessEditShippingImportCost(context, sucShippingImportCostAttributeGroupIds, forceRecalculate);
        }
    }
    public void postProcessEditCMTMaterialCost(Context context, StringList materialCostIds, boolean forceRecalculate, boolean generateSUCBOMAlert) throws Exception {
        RunningState.begin(context);
        SUCMaterialCostItemCalculator calculator = new SUCMaterialCostItemCalculator(this, materialCostIds, forceRecalculate);
        calculator.setGenerateSUCBOMAlert(generateSUCBOMAlert);
        calculator.execute();
        RunningState.end();
    }
    @Override
    public void postProcessEditCMTMaterialCost(Context context,
            StringList materialCostIds, boolean forceRecalculate) throws Exception {
        postProcessEditCMTMaterialCost(context, materialCostIds, false, forceRecalculate);

    }

    @Override
    public void postProcessEditFullPackageMaterialCost(Context context,
            StringList materialCostIds, boolean forceRecalculate) throws Exception {
        RunningState.begin(context);
        if(materialCostIds != null && materialCostIds.size() > 0){
            String company = Company.getHostCompany(context);
            String currency = this.getAttributeValue(context,
                    SUCConstants.ATTR_CURRENCY);
            Iterator iterator = materialCostIds.iterator();
            while(iterator.hasNext()){
                String id = (String) iterator.next();
                DomainObject domainObject = DomainObject.newInstance(context, id);
                String psCurrency = domainObject.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
                String rate = UtilHelper.getExchangeRate(context, company, psCurrency, currency);
                domainObject.setAttributeValue(context, SUCConstants.ATTR_CURRENCY_RATE, rate);
            }
        }
        SUCFullPackageMaterialCostItemCalculator calculator = new SUCFullPackageMaterialCostItemCalculator(this, materialCostIds, forceRecalculate);
        calculator.execute();
        RunningState.end();
    }

    @Override
    public void postProcessEditMiscCost(Context context, StringList miscIds,
            boolean forceRecalculate) throws Exception {
        RunningState.begin(context);
        SUCMiscellaneousCostItemCalculator calculator = new SUCMiscellaneousCostItemCalculator(this, miscIds, forceRecalculate);
        calculator.execute();
        RunningState.end();
    }

    @Override
    public void postProcessEditShippingImportCost(Context context,
            StringList cmtShipIds, boolean forceRecalculate) throws Exception {
        RunningState.begin(context);
        SUCShippingImportCostItemCalculator calculator = new SUCShippingImportCostItemCalculator(this, cmtShipIds, forceRecalculate);
        calculator.execute();
        RunningState.end();
    }

    public void postProcessEditShippingImportQuotaCharge(Context context,
            StringList cmtShipIds, boolean forceRecalculate) throws Exception {
        RunningState.begin(context);
        SUCShippingImportQuotaChargeItemCalculator calculator = new SUCShippingImportQuotaChargeItemCalculator(this, cmtShipIds, forceRecalculate);
        calculator.execute();
        RunningState.end();
    }

    @Override
    public void postProcessEditCMTCost(Context context, StringList cmtIds,
            boolean forceRecalculate) throws Exception {
        RunningState.begin(context);
        SUCCMTCostItemCalculator calculator = new SUCCMTCostItemCalculator(this, cmtIds, forceRecalculate);
        calculator.execute();
        RunningState.end();
    }

    private Map<String, StringList> bringDefaultCostDetail(String subProductIds,
            String primaryProductId, String supplierId, String factoryId, boolean isCalFinance, Map<String, Map<String, Object>> packSetSubPrdPriceMap) throws Exception {
        Context context = RunningState.getContext();
        String strThis = this.getObjectId(context);
        String bomHolderId = BOMHolder.getBOMHolderOID(context, getDomainObject());
        // cost owner id -> bom holder id and pack count, starting with this suc.
        HashMap themap = new HashMap();
        HashMap secondmap = new HashMap();
        secondmap.put("id", bomHolderId);
        secondmap.put(SUCConstants.ATTR_PACK_COUNT, "1");
        themap.put(strThis, secondmap);

        boolean isCMTSUC = isCMTSUC(context);

        List subProducts = null;
        // product id -> sub product suc id
        Map count = new HashMap();
        String productExpression = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
        String bomHolderExp = new ExpressionBuilder().from(SUCConstants.REL_BOM_HOLDER).to().id().toString();
        int isReplace = 0;
        if (subProductIds != null && subProductIds.length() > 0) {
            String[] ids = subProductIds.split(",");
            isReplace = 1;
            ObjectInfoRetriever ret = new ObjectInfoRetriever(ids);
            subProducts = ret.getData(new String[] { "id", productExpression, bomHolderExp });
        }

        HashMap subProductMap = new HashMap();
        // product id -> bom holder id of the sub product suc
        Map bomHolder = new HashMap();
        if (subProducts != null) {
            int size = subProducts.size();
            for (int i = 0; i < size; ++i) {
                Map map = (Map) subProducts.get(i);
                count.put(map.get(productExpression), map.get("id"));
                bomHolder.put(map.get(productExpression), map.get(bomHolderExp));
            }
        }

        String cloneRelName = new ExpressionBuilder().frommid(SUCConstants.REL_REFERENCE_BOM_HOLDER).to().id().toString();
        String relid = new ExpressionBuilder().tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
        String toEnd = new ExpressionBuilder().to().id().toString();
        
        List list = getBOMAllComponents(bomHolderId);
        List fboms = new ArrayList();
        HashMap primaryMap = new HashMap();
        HashMap mo = new HashMap();
        
        boolean isCF = primaryProductId == null || primaryProductId.trim().length() == 0;

        countryOfImport = getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_IMPORT);

        String bringQuoCate = fromPack ? "" : bringQuotaCategoryHTS(strThis, getInfo(context, new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
                        .from().id().toString()));

        boolean isBringQuotaCategory = fromPack ? false : bringQuoCate.length() == 0;

        HashMap quotaMap = new HashMap();
        List tpmaplist = new ArrayList();
        for (Object oo : list) {
            Map info = (Map) oo;
            String relRefer = new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString();
            DomainObject tmpDoObj = new DomainObject(getValue(info.get(toEnd)));
            String tmpReference = tmpDoObj.getInfo(context, relRefer);
            if (tmpReference == null || tmpReference.trim().isEmpty() 
                    || !new DomainObject(tmpReference).isKindOf(context, ApparelDomainConstants.TYPE_PRODUCTS))
                continue;

            String rel = getValue(info.get(relid));

            SUCSubProduct sub = new SUCSubProduct();
            sub.create(null);
            sub.connectSUCSubProduct(strThis);
            MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String[] { SUCConstants.REL_SUC_SELECTED_COMPONENT,
                    sub.getObjectId(), new DomainRelationship(rel).toString() });
            sub.connectTo(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT, new String[] { tmpReference });
            String refBomHolderId = getValue(info.get(cloneRelName));
            String subProductId = sub.getObjectId();
            tpmaplist.add(subProductId);
            if (isReplace == 1) {
                String subProdSucId = (String) count.get(tmpReference);
                if (subProdSucId != null) {
                    subProductMap.put(subProductId, subProdSucId);
                    if (subProdSucId.equals(primaryProductId)) {
                        sub.setAttributeValue(SUCConstants.ATTR_IS_PRIMARY, "TRUE");
                    }
                }
            }

            if (refBomHolderId != null && refBomHolderId.length() > 0) {
                if (isReplace == 1) {
                    String existingBomHolderId = (String) bomHolder.get(tmpReference);
                    // reuse the bom holder of the sub product suc, the cloned one is deleted.
                    if (existingBomHolderId != null) {
                        fboms.add(refBomHolderId);
                        refBomHolderId = existingBomHolderId;
                        mo.put(getValue(info.get("id")), refBomHolderId);
                    }
                }

                if (!bomHolder.containsKey(tmpReference)) {
                    HashMap map = new HashMap();
                    map.put("id", refBomHolderId);
                    map.put(SUCConstants.ATTR_PACK_COUNT, packCount);
                    map.put(relid, rel);
                    themap.put(subProductId, map);
                }

                if (refBomHolderId != null) {
                    primaryMap.put(sub, refBomHolderId);
                }
            }
            if (fromPack) { // if from pack, break
                quotaMap.put(strThis, tmpReference);
                break;
            }
            if (isBringQuotaCategory) {
                quotaMap.put(subProductId, tmpReference);
            }
        }
        if (tpmaplist.size() > 0) {
            String mn = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
            List templist = Collections.toTranslatedMapList(new ObjectInfoRetriever((String[]) tpmaplist.toArray(new String[0])).getData(new String[] {
                    mn, "id" }), new TranslationFieldInfo());
            Collections.sort(templist, true, new String[] { mn });
            templist = Collections.toStringMapList(templist);
            for (int j = 0; j < templist.size(); j++) {
                Map msg = (Map) templist.get(j);
                String stringthis = (String) msg.get("id");
                SUCSubProduct sub = new SUCSubProduct(stringthis);
                String tmpProductionLeadTimeExpression = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(
                        SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);
                String remarkExpression = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(ATTR_ADDITIONAL_PROCESSES_REMARKS);
                String typeExpression = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().type().toString();
                StringList strList = new StringList();
                strList.add(remarkExpression);
                strList.add(tmpProductionLeadTimeExpression);
                strList.add(typeExpression);
                Map tmpMap = sub.getData(strList);
                Map remarkMap = new HashMap();
                remarkMap.put(SUCConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, tmpMap.get(remarkExpression));
                if (j == 0 && isCF) {
                    remarkMap.put(SUCConstants.ATTR_IS_PRIMARY, "TRUE");
                    if(!fromPack){
                        final String subProduceLeadTime = getAverageLeadTime(factoryId, (String)tmpMap.get(typeExpression));
                        if(subProduceLeadTime != null && subProduceLeadTime.length() > 0) {
                            remarkMap.put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, subProduceLeadTime);
                        }else {
                            remarkMap.put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, tmpMap.get(tmpProductionLeadTimeExpression));
                        }
                        bringSupplierDetailToPrimarySubProduct(stringthis, supplierId,
                                factoryId);
                    }
                } else {
                    if(!fromPack){
                        remarkMap.put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, tmpMap.get(tmpProductionLeadTimeExpression));
                    }
                    remarkMap.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, "Unassigned");
                }
                sub.setAttributeValues(remarkMap);
            }
        }
        HashMap costItemIds = new HashMap();
        int deleteOldHolderSize = fboms.size();
        if (deleteOldHolderSize > 0) {
            SurrogateObject.deleteObjects((String[]) fboms.toArray(new String[deleteOldHolderSize]));
        }

        for (Object key : mo.keySet()) { // key is the component rel, value the bom holder
            MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 to $3", new String[] { SUCConstants.REL_REFERENCE_BOM_HOLDER, (String) key,
                    (String) mo.get(key) });
        }

        String bomRel = SUCConstants.REL_BOM_HOLDER;

        for (Object obj : primaryMap.keySet()) {
            ((SUCSubProduct) obj).connectTo(bomRel, new String[] { (String) primaryMap.get(obj) });
        }

        if(isReplace==1 && subProductMap.size() > 0){
            MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
            String company = Company.getHostCompany(context);
            boolean notFromPack = !fromPack;

            for (Object key : subProductMap.keySet()) {
                String sucId = (String)subProductMap.get(key);
                bringCostDetailsFromSubProductSUC((String) key, sucId, packCount, costItemIds, company, mathContext, currency, isCMTSUC, notFromPack);
                bringDefaultInfoToSUCSubProduct((String) key, sucId);
            }
        }

        for (Object key : quotaMap.keySet()) {
            bringQuotaCategoryHTS((String) key, (String) quotaMap.get(key));
        }

        if(isCMTSUC && isReplace==0) {
            for (Object key : themap.keySet()) {
                Map infoMap = (Map)themap.get(key);
                String bomHolderId_ = (String)infoMap.get("id");
                String subPrdCnt = (String)infoMap.get(SUCConstants.ATTR_PACK_COUNT);
                String sourceRelId = (String)infoMap.get(relid);
                Map single = null;
                if(packSetSubPrdPriceMap != null && packSetSubPrdPriceMap.size() > 0) {
                    if(fromPack && sourceRelId != null && sourceRelId.length() > 0) {
                        // a pack has a single sub product price entry.
                        single = (Map) packSetSubPrdPriceMap.values().iterator().next();
                    }else {
                        single = packSetSubPrdPriceMap.get(sourceRelId);
                    }
                }
                bringDefaultMaterialCost((String) key, bomHolderId_, subPrdCnt, costItemIds, isCalFinance, single);
            }
        }
        return costItemIds;
    }

    private String getValue(Object obj) {
        String ret = "";
        if (obj != null) {
            if (obj instanceof StringList) {
                StringList list = (StringList) obj;
                if (list.size() > 0) {
                    ret = (String) list.get(0);
                }
            } else {
                ret = (String) obj;
            }
        }
        return ret;
    }
    
    public List<Map> getBOMAllComponents(String bomHolderId) throws Exception {
        List list = new ArrayList();
        if (bomHolderId != null && bomHolderId.length() > 0) {
            String fabricTypeExp = new ExpressionBuilder().to().id().toString();
            String toType = fabricTypeExp + ".type.kindof[" + RFQConstants.TYPE_FABRIC + "]";
            String trimTypeExp = new ExpressionBuilder().to().id().toString();
            String toTypeTrim = trimTypeExp + ".type.kindof[" + RFQConstants.TYPE_TRIM + "]";
            String toId = new ExpressionBuilder().to().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString();
            String cloneRelName = new ExpressionBuilder().frommid(SUCConstants.REL_REFERENCE_BOM_HOLDER).to().id().toString();
            String relName = new ExpressionBuilder().tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
            StringList list1 = new StringList();
            list1.add("id");
            list1.add("type");
            list1.add(fabricTypeExp);
            list1.add(cloneRelName);
            list1.add(relName);
            list1.add(toId);
            String atrrId = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_BOM_HOLDER_EBOM).id().toString();
            Iterator it = new DomainObject(bomHolderId).getInfoList(RunningState.getContext(), atrrId).iterator();
            while (it.hasNext()) {
                String id = (String) it.next();
                if (id != null && !id.trim().isEmpty()) {
                    DomainRelationship rel = new DomainRelationship(id);
                    Hashtable table = rel.getRelationshipData(RunningState.getContext(), list1);
                    table.put("id[connection]", id);
                    String toId_ = getValue(table.get(fabricTypeExp));
                    String type_ = new DomainObject(toId_).getInfo(RunningState.getContext(), "type.derived");
                    boolean fabric = SUCConstants.TYPE_FABRIC.equalsIgnoreCase(type_);
                    boolean trim = SUCConstants.TYPE_TRIM.equalsIgnoreCase(type_);
                    table.put(toType, fabric);
                    table.put(toTypeTrim, trim);
                    list.add(table);
                }
            }
        }
        return list;
    }

    private Map<String, StringList> bringDefaultMaterialCost(String subProductsId, String bomHolder, String packCountFactor, Map<String, StringList> costItemIds,
            boolean isCalFinance, Map<String, Object> singleSubPrdPriceMap) throws Exception {
        BringCostDetailsFromPackSetProduct bringTask = new BringCostDetailsFromPackSetProduct(this, subProductsId, bomHolder, packCountFactor, isCalFinance, singleSubPrdPriceMap);
        Boolean isUpdateFabric = bringTask.bringCostFromStyle();
        HashMap idsMap = bringTask.getCostItemIds();
        return wrapperCostItemIds(isUpdateFabric, costItemIds, idsMap);
    }

    private Map<String, StringList> refreshMaterialCost(String subProductsId, String bomHolder,
            String packCountFactor, Map<String, StringList> costItemIds, String refreshTimestamp)
            throws Exception {
        BringCostDetailsFromPackSetProduct bringTask = new BringCostDetailsFromPackSetProduct(this, subProductsId, bomHolder, packCountFactor, refreshTimestamp);
        Boolean isUpdateFabric = bringTask.bringCostFromStyle();
        HashMap idsMap = bringTask.getCostItemIds();
        return wrapperCostItemIds(isUpdateFabric, costItemIds, idsMap);
    }

    private Map<String, StringList> wrapperCostItemIds(boolean isUpdateFabric,
            Map<String, StringList> costItemIds, Map<String, StringList> idsMap) {
        StringList isTrueList = new StringList();
        isTrueList.add(Boolean.valueOf(isUpdateFabric));
        idsMap.put(isUpdateKey, isTrueList);
        if(idsMap.containsKey(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP)) {
            StringList updateCmtCostList = costItemIds.get(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
            if(updateCmtCostList == null)
                updateCmtCostList = new StringList();
            updateCmtCostList.addAll(idsMap.get(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP));
            costItemIds.put(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP, updateCmtCostList);
        }
        if(idsMap.containsKey(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE)) {
            StringList updateMaterialCostList = costItemIds.get(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE);
            if(updateMaterialCostList == null)
                updateMaterialCostList = new StringList();
            updateMaterialCostList.addAll(idsMap.get(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE));
            costItemIds.put(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE, updateMaterialCostList);
        }
        return idsMap;
    }

    public Map<String, String> getSubProduct(String productName) throws Exception {
        Map map = null;
        if (productName != null) {
            SurrogateObject product = new SurrogateObject(productName);
            String subProductId = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_COMPONENT_LIST).to().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id()
                    .toString();
            String name = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL).to().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
            ArrayList list = new ArrayList();
            list.add(subProductId);
            list.add(name);
            map = product.getData(list);
        }
        return map;
    }

    public List<Map> getSubProducts(String productId) throws Exception {
        MapList resultList = new MapList();
        if (productId != null) {
        	// sub products are read from the Product EBOM of the product
        	String ebomProductIds = new DomainObject(productId)
                    .getInfo(RunningState.getContext(), "from["+StyleConstants.RELATIONSHIP_PRODUCT_EBOM+"].to.id");
            SurrogateObject productObject = new SurrogateObject(productId);
            DomainObject domeProduct = new DomainObject(ebomProductIds);
            String subProductId = new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString();
            String name = new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
            StringList objectList = new StringList();
            objectList.add(name);
            objectList.add(subProductId);
            objectList.add("id");
            StringList rel = new StringList();
            rel.add("id[connection]");
            final MapList subProducts = domeProduct.getRelatedObjects(RunningState.getContext(), DomainConstants.RELATIONSHIP_EBOM,
                    DomainConstants.TYPE_PART, objectList, rel, true, true, (short) 1, "", "", 0);
            for (Iterator iterator = subProducts.iterator(); iterator.hasNext();) {
                Map object = (Map) iterator.next();
                resultList.add(object);
            }
        }
        return resultList;
    }

    public List<Map> getSubProducts() throws Exception {
        String name = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).to().id().toString();
        return getSubProducts(getInfo(RunningState.getContext(), name));
    }

    public SupplierUnitCost copy() throws Exception {
        Context context = RunningState.getContext();
        try {
            SupplierUnitCost supplierUnitCost = new SupplierUnitCost(context,
                    getId());
            supplierUnitCost = supplierUnitCost.copy(context);
            
            String productSUCId = supplierUnitCost.getInfo(context, DomainConstants.SELECT_ID);
            
            StringList objectSelects = new StringList();
            StringList relSelects = new StringList();
            objectSelects.add(DomainConstants.SELECT_ID);

            ContextUtil.startTransaction(context, true);
            
            MapList sucSubProductList = this.getSUCSubProduct(context,
                    objectSelects, relSelects,null);
            
            int listSize = sucSubProductList.size();
            
            for (int i = 0; i < listSize; i++) {
                Map temp = (Map) sucSubProductList.get(i);
                String subProductId = (String) temp.get(DomainConstants.SELECT_ID);
                new SUCSubProduct(subProductId).copy().connectFrom(SUCConstants.REL_SUC_SUB_PRODUCT,new String[] {productSUCId});
            }

            if(this.isProductComponentChanged()) {
                supplierUnitCost.setPolicy(context,
                        SUCConstants.POLICY_INACTIVE_SUPPLIER_UNIT_COST);
            } else {
                SUCPackSetTaskManager.connectReferenceTimestamp(context, productSUCId,
                        supplierUnitCost.getInfo(context, new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString()));
            }
       
            ContextUtil.commitTransaction(context);
            return supplierUnitCost;
        } catch (Exception e) {
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            LogUtil.error(getClass().getPackage().getName(), e.toString(), e);
            throw new FrameworkException(e);
        }

    }

    public MapList getSUCSubProduct(Context context, StringList objectSelects,
            StringList relSelects, String typePattern) throws Exception {
        MapList sucSubProductList = getRelatedObjects(context,
                SUCConstants.REL_SUC_SUB_PRODUCT,
                SUCConstants.TYPE_SUC_SUB_PRODUCT, objectSelects, relSelects, false,
                true, (short) 1, typePattern, "");
        return sucSubProductList;
    }

    public void bringDefaultInfoToSUCSubProduct(String subProductId, String sucProductId) {
        String countryOfOriginExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String tradeTermExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_TRADE_TERM);
        String pointOfShipmentExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        String shipModeExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE);

        String supplierExpression = new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();
        String facilityExpression = new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).to().id().toString();

        SurrogateObject sourceSucSurrogate = new SurrogateObject(sucProductId);
        ArrayList expressionList = new ArrayList();
        expressionList.add(countryOfOriginExpression);
        expressionList.add(tradeTermExpression);
        expressionList.add(pointOfShipmentExpression);
        expressionList.add(shipModeExpression);
        expressionList.add(supplierExpression);
        expressionList.add(facilityExpression);
        Map taskInfo = sourceSucSurrogate.getData(expressionList);
        String countryOfOrigin = (String) taskInfo.get(countryOfOriginExpression);
        String tradeTerm = (String) taskInfo.get(tradeTermExpression);
        String pointOfShipment = (String) taskInfo.get(pointOfShipmentExpression);
        String shipMode = (String) taskInfo.get(shipModeExpression);

        HashMap attributes = new HashMap();
        attributes.put(SUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
        attributes.put(SUCConstants.ATTR_TRADE_TERM, tradeTerm);
        if(pointOfShipment != null && pointOfShipment.length() > 0) {
            attributes.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
        }
        attributes.put(SUCConstants.ATTR_SHIP_MODE, shipMode);

        String supplierId = (String) taskInfo.get(supplierExpression);
        String facilityId = (String) taskInfo.get(facilityExpression);
        SUCSubProduct sucSubProduct = new SUCSubProduct(subProductId);
        
        final String productionLeadTimeExpression = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(
                SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);
        final String typeExpression = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().type().toString();
        final StringList strList = new StringList();
        strList.add(productionLeadTimeExpression);
        strList.add(typeExpression);
        Map subProdInfo = sucSubProduct.getData(strList);
		 
        final String productLeadTime = getAverageLeadTime(facilityId, (String)subProdInfo.get(typeExpression));
        if(productLeadTime != null && productLeadTime.length() > 0) {
            attributes.put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, productLeadTime);
        }else {
            attributes.put(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, subProdInfo.get(productionLeadTimeExpression));
        }

        sucSubProduct.setAttributeValues(attributes);
        if (supplierId != null && supplierId.length() > 0) {
            sucSubProduct.connectFGSupplier(supplierId);
        }
        if (facilityId != null && facilityId.length() > 0) {
            sucSubProduct.connectFGFactory(facilityId);
        }
    }

    private Map<String, StringList> bringCostDetailsFromSubProductSUC(String sucProductId,
            String sourceSUC, String packCountFactor, HashMap<String, StringList> costItemIds,
            String company, MathContext mathContext, String currencyTarget, boolean isCMTSUC, boolean notFromPack)
            throws Exception {
        Context context = RunningState.getContext();
        SupplierUnitCost sourceSUCProduct = new SupplierUnitCost(context,
                sourceSUC);
        
        String curr = sourceSUCProduct.getAttributeValue(context,
                SUCConstants.ATTR_CURRENCY);
        String rate = UtilHelper.getExchangeRate(context, company, curr,
                currencyTarget);
        boolean needHsl = !currencyTarget.equals(curr);

        StringList objectSelects = new StringList("id");
        objectSelects.add("id");
        objectSelects.add("type");
        StringList relSelects = new StringList();
        if (costItemIds == null) {
            costItemIds = new HashMap<String, StringList>();
        }

        try {
            MapList mapList = sourceSUCProduct.getSUCReferenceDocument(context,
                    objectSelects, relSelects, "");
            MapList materialCostMapList = sourceSUCProduct.getSUCMaterialCostAttributeGroup(context,
                    objectSelects, relSelects, "");
            MapList miscellaneousCostMapList = sourceSUCProduct.getSUCMiscCostAttributeGroup(context,
                    objectSelects, relSelects, "");
            MapList shippingImportCostMapList = sourceSUCProduct.getSUCShippingImportCostAttributeGroup(context,
                    objectSelects, relSelects, "");
            MapList cmtMapList = sourceSUCProduct.getSUCCMTCostAttributeGroup(context,
                    objectSelects, relSelects, "");

            // copy material cost
            int materialCostSize = materialCostMapList.size();
            String type_;

            if (materialCostSize > 0) {
                StringList idsList = new StringList();
                StringList idsListPack = new StringList();
                StringList idsListSet = new StringList();
                for (int i = 0; i < materialCostSize; i++) {
                    Map map = (Map) materialCostMapList.get(i);
                    Object costItem = DomainObject.newInstance(context,
                            (String) map.get("id"));
					BusinessObject newBo = null;
                    try {
                        MqlHelper.triggerOff();
						newBo = ((DomainObject) costItem).cloneObject(context, null, null,
								context.getVault().getName(), false);
                    }
                    catch (FrameworkException fwx) {
                        fwx.printStackTrace();
                    }
                    finally {
                        MqlHelper.triggerOn();
                    }
                    type_ = (String) map.get("type");
					String cloneId = newBo.getObjectId();
                    if (SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(type_)) {
                        idsListPack.add(cloneId);
                    }else {
                        idsListSet.add(cloneId);
                    }
                    idsList.add(cloneId);
                    SUCMaterialCostAttributeGroup materialCost = new SUCMaterialCostAttributeGroup(cloneId);
                    materialCost.setAttributeValue(SUCConstants.ATTR_PACK_COUNT, packCountFactor);
                    materialCost.connectSUCMaterialCost(sucProductId);
                }

                if (notFromPack && needHsl) {
                    String[] materialids = (String[]) idsList.toArray(new String[materialCostSize]);
                    ObjectInfoRetriever ret = new ObjectInfoRetriever(
                            materialids);
                    String expre = new ExpressionBuilder()
                            .attribute(SUCConstants.ATTR_ADDITIONAL_COST);
                    String expre1 = new ExpressionBuilder()
                            .attribute(SUCConstants.ATTR_FINANCE_CHARGE_BY);
                    String expre2 = new ExpressionBuilder()
                            .attribute(SUCConstants.ATTR_FINANCE_CHARGE_NET);
                    String expre3 = new ExpressionBuilder()
                            .attribute(SUCConstants.ATTR_COST);
                    String expre4 = new ExpressionBuilder()
                            .attribute(SUCConstants.ATTR_CURRENCY);
                    List masterInfoList = ret.getData(new String[] { expre,
                            expre1, expre2, expre3, "id", expre4, "type" });
                    Object obj;
                    for (Object obj1 : masterInfoList) {
                        obj = (Map) obj1;
                        String id_ = (String) ((Map) obj).get("id");
                        HashMap internalMap = new HashMap();
                        SurrogateObject sur;
                        String v;

                        sur = new SurrogateObject(id_);
                        v = (String) ((Map) obj).get(expre4);
                        type_ = (String) ((Map) obj).get("type");
                        String rate_ = currencyTarget.equals(v) ? "1.0"
                                : UtilHelper.getExchangeRate(context, company,
                                        v, currencyTarget);
                        internalMap.put(SUCConstants.ATTR_CURRENCY_RATE, rate_);
                        boolean isMaterialCost = SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(type_);
                        if (isCMTSUC && isMaterialCost) {
                            if ("$".equals((String) ((Map) obj).get(expre1))) {
                                String financeChargeNet = (String) ((Map) obj).get(expre2);
                                if (financeChargeNet == null || financeChargeNet.length() == 0) {
                                    financeChargeNet = "0.0";
                                }
                                BigDecimal cost = MathHelper.multiply(
                                        mathContext, financeChargeNet,
                                        new String[] { rate });
                                String costAtItemLevel = cost.toPlainString();
                                internalMap.put(
                                        SUCConstants.ATTR_FINANCE_CHARGE_NET,
                                        costAtItemLevel);
                                internalMap.put(
                                        SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT,
                                        costAtItemLevel);
                            }

                            String additionalCost = (String) ((Map) obj).get(expre);
                            if (additionalCost == null || additionalCost.length() == 0) {
                                additionalCost = "0.0";
                            }
                            BigDecimal additionalCostAtItemLevel = MathHelper
                                    .multiply(mathContext, additionalCost,
                                            new String[] { rate });
                            String additionalCostAmount = additionalCostAtItemLevel
                                    .toPlainString();
                            internalMap.put(SUCConstants.ATTR_ADDITIONAL_COST,
                                    additionalCostAmount);
                        }
                        sur.setAttributeValues(internalMap);
                    }
                }
                StringList materialCostIds = costItemIds.get(
                        SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
                if(materialCostIds == null) {
                    materialCostIds = new StringList();
                }
                materialCostIds.addAll(idsListPack);
                costItemIds.put(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, materialCostIds);

                StringList fullPackageCostIds = costItemIds.get(
                        SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);
                if(fullPackageCostIds == null) {
                    fullPackageCostIds = new StringList();
                }
                fullPackageCostIds.addAll(idsListSet);
                costItemIds.put(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP, fullPackageCostIds);
            }

            int miscellaneousSize = miscellaneousCostMapList.size();
            if (miscellaneousSize > 0) {
                StringList idsList = new StringList();
                for (int i = 0; i < miscellaneousSize; i++) {
                    Map map = (Map) miscellaneousCostMapList.get(i);
                    Object costItem = DomainObject.newInstance(context, (String) map.get("id"));
                    BusinessObject newBo = null;
                    try {
                        MqlHelper.triggerOff();
                        newBo = ((DomainObject) costItem).cloneObject(context, null, null,
                                context.getVault().getName(), false);
                    }
                    catch (FrameworkException fwx) {
                        fwx.printStackTrace();
                    }
                    finally {
                        MqlHelper.triggerOn();
                    }
					String		cloneId = newBo.getObjectId();
                    
                    if (fromPack) {
                        connect(context, "relationship_SUCMiscellaneousCost",
                                DomainObject.newInstance(context, newBo), false, null);
                    } else {
                        SUCMiscellaneousCostAttributeGroup scmt = new SUCMiscellaneousCostAttributeGroup(cloneId);
                        scmt.connectSUCMiscellaneousCost(sucProductId);
                    }
                    
                    idsList.add(cloneId);
                }

                if (notFromPack && needHsl) {
                    String miscExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_BY);
                    String miscExpression1 = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_NET);
                    String[] condition;
                    ObjectInfoRetriever ret;
                    List interInfoList;

                    condition = (String[]) idsList.toArray(new String[miscellaneousSize]);
                    if (condition.length > 0) {
                        ret = new ObjectInfoRetriever(condition);
                        interInfoList = ret.getData(new String[] { miscExpression, miscExpression1, "id" });
                        SurrogateObject sur;

                        for (Object obj : interInfoList) {
                            Map map = (Map) obj;
                            String id_ = (String) map.get("id");
                            sur = new SurrogateObject(id_);
                            if ("$".equals((String) map.get(miscExpression))) {
                                String expre = (String) map.get(miscExpression1);
                                if (expre == null || expre.length() == 0) {
                                    expre = "0.0";
                                }
                                BigDecimal cost = MathHelper.multiply(mathContext, expre, new String[] { rate });
                                String costAtItemLevel = cost.toPlainString();
                                sur.setAttributeValue(SUCConstants.ATTR_MISC_COST_AMOUNT, costAtItemLevel);
                                sur.setAttributeValue(SUCConstants.ATTR_MISC_COST_NET, costAtItemLevel);
                            }
                        }
                    }
                }
                StringList miscCostIds = costItemIds.get(
                        SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);
                if(miscCostIds == null) {
                    miscCostIds = new StringList();
                }
                miscCostIds.addAll(idsList);
                costItemIds.put(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP, miscCostIds);
            }

            int shippingImportCostSize = shippingImportCostMapList.size();
            if (shippingImportCostSize > 0) {
                StringList idsList = new StringList();
                for (int i = 0; i < shippingImportCostSize; i++) {
                    Map map = (Map) shippingImportCostMapList.get(i);
                    Object costItem = DomainObject.newInstance(context, (String) map.get("id"));
                    BusinessObject newBo = null;
                    try {
                        MqlHelper.triggerOff();
                        newBo = ((DomainObject) costItem).cloneObject(context, null, null,
                                context.getVault().getName(), false);
                    }
                    catch (FrameworkException fwx) {
                        fwx.printStackTrace();
                    }
                    finally {
                        MqlHelper.triggerOn();
                    }
					String		cloneId = newBo.getObjectId();
                
                	if (fromPack) {
                        connect(context, "relationship_SUCShippingImportCost",
                                DomainObject.newInstance(context, newBo), false, null);
                    } else {
                        SUCShippingImportCostAttributeGroup scmt = new SUCShippingImportCostAttributeGroup(cloneId);
                        scmt.connectSUCShippingImportCost(sucProductId);
                    }
                
                idsList.add(cloneId);
            }
                
                if (notFromPack && needHsl) {
                    String shippingByExpre = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);
                    String shippingByExpre1 = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
                    String shippingByExpre2 = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CHARGE);
                    String[] condition;
                    ObjectInfoRetriever ret;
                    List interInfoList;

                    condition = (String[]) idsList.toArray(new String[shippingImportCostSize]);
                    if (condition.length > 0) {
                        ret = new ObjectInfoRetriever(condition);
                        interInfoList = ret.getData(new String[] { shippingByExpre, shippingByExpre1, "id", shippingByExpre2 });
                        SUCMaterialCostAttributeGroup sur;

                        for (Object obj : interInfoList) {
                            Map map = (Map) obj;
                            String id_ = (String) map.get("id");
                            HashMap internalMap = new HashMap();
                            sur = new SUCMaterialCostAttributeGroup(id_);
                            if ("$".equals((String) map.get(shippingByExpre))) {
                                String expre = (String) map.get(shippingByExpre1);
                                if (expre == null || expre.length() == 0) {
                                    expre = "0.0";
                                }
                                BigDecimal cost = MathHelper.multiply(mathContext, expre, new String[] { rate });
                                String costAtItemLevel = cost.toPlainString();
                                internalMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET, costAtItemLevel);
                                internalMap.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, costAtItemLevel);
                            }
                            String expre = (String) map.get(shippingByExpre2);
                            if (expre == null || expre.length() == 0) {
                                expre = "0.0";
                            }
                            BigDecimal additionalCostAtItemLevel = MathHelper.multiply(mathContext, expre, new String[] { rate });
                            String additionalCostAmount = additionalCostAtItemLevel.toPlainString();
                            internalMap.put(SUCConstants.ATTR_QUOTA_CHARGE, additionalCostAmount);
                            sur.setAttributeValues(internalMap);
                        }
                    }
                }
                StringList shippingImportCostIds = costItemIds.get(
                        SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
                if(shippingImportCostIds == null) {
                    shippingImportCostIds = new StringList();
                }
                shippingImportCostIds.addAll(idsList);
                costItemIds.put(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, shippingImportCostIds);
            }
            
            int cmtSize = cmtMapList.size();
            if (cmtSize > 0) {
                StringList idsList = new StringList();
                for (int i = 0; i < cmtSize; i++) {
                    Map map = (Map) cmtMapList.get(i);
                    Object costItem = DomainObject.newInstance(context, (String) map.get("id"));
                    BusinessObject newBo = null;
                    try {
                        MqlHelper.triggerOff();
                        newBo = ((DomainObject) costItem).cloneObject(context, null, null,
                                context.getVault().getName(), false);
                    }
                    catch (FrameworkException fwx) {
                        fwx.printStackTrace();
                    }
                    finally {
                        MqlHelper.triggerOn();
                    }
					String		cloneId = newBo.getObjectId();
                    
                    idsList.add(cloneId);
                    SUCCMTCostAttributeGroup materialCost = new SUCCMTCostAttributeGroup(cloneId);
                    materialCost.setAttributeValue(SUCConstants.ATTR_PACK_COUNT, packCountFactor);
                    materialCost.connectSUCCMTCost(sucProductId);
                }

                if (notFromPack && needHsl) {
                    String[] materialids = (String[]) idsList.toArray(new String[cmtSize]);
                    if (materialids.length > 0) {
                        ObjectInfoRetriever ret = new ObjectInfoRetriever(
                                materialids);
                        String expre = new ExpressionBuilder()
                                .attribute(SUCConstants.ATTR_COST);
                        
                        List cmtInfoList = ret.getData(new String[] { expre, "id" });
                        for (Object obj1 : cmtInfoList) {
                            Map map = (Map) obj1;
                            String id_ = (String) map.get("id");
                            SUCMaterialCostAttributeGroup sur = new SUCMaterialCostAttributeGroup(id_);
                            String costValue = (String) map.get(expre);
                            if (costValue == null || costValue.length() == 0) {
                                costValue = "0.0";
                            }
                            BigDecimal cost = MathHelper.multiply(
                                    mathContext, costValue,
                                    new String[] { rate });
                            String costAtItemLevel = cost.toPlainString();
                            sur.setAttributeValue(SUCConstants.ATTR_COST, costAtItemLevel);
                        }
                    }
                }
                StringList cmtCostIds = costItemIds.get(
                        SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
                if(cmtCostIds == null) {
                    cmtCostIds = new StringList();
                }
                cmtCostIds.addAll(idsList);
                costItemIds.put(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP, cmtCostIds);

            }

            int connectsize = mapList.size();
            for (int i = 0; i < connectsize; i++) {
                connect(
                        context,
                        "relationship_ReferenceDocument",
                        DomainObject.newInstance(context,
                                SelectsStringListHelper.getOID((Map) mapList.get(i))),
                        false, null);
            }
            return costItemIds;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(getClass().getPackage().getName(), e.toString(), e);
            throw new FrameworkException(e);
        }
    }

    @Override
    public MapList getSUCMiscCostAttributeGroup(Context context,
            StringList objectSelects, StringList relSelects, String typePattern)
            throws Exception {
        MapList innerList = getRelatedObjects(context,
                SUCConstants.REL_SUC_MISC_COST, PropertyUtil.getSchemaProperty(context, "type_SUCMiscellaneousCostAttributeGroup"),
                objectSelects, relSelects, false, true, (short) 1, typePattern, "");
        MapList sucSubProductList = getSUCSubProduct(context, objectSelects,
                relSelects, "");
        if (sucSubProductList != null) {
            int size = sucSubProductList.size();
            for (int i = 0; i < size; i++) {
                Map temp = (Map) sucSubProductList.get(i);
                String productId = (String) temp.get(DomainConstants.SELECT_ID);
                List tempList = new SUCSubProduct(productId).getSUCMiscellaneousCost(objectSelects, relSelects, typePattern);
                if (tempList != null && tempList.size() > 0)
                    innerList.addAll(tempList);
            }
        }
        return innerList;
    }

    @Override
    public MapList getSUCCMTCostAttributeGroup(Context context,
            StringList objectSelects, StringList relSelects, String typePattern)
            throws Exception {
        MapList innerList = getRelatedObjects(context,
                SUCConstants.REL_SUC_CMT_COST, PropertyUtil.getSchemaProperty(context, "type_SUCCMTCostAttributeGroup"),
                objectSelects, relSelects, false, true, (short) 1, typePattern, "");
        MapList sucSubProductList = getSUCSubProduct(context, objectSelects,
                relSelects, "");
        if (sucSubProductList != null) {
            int size = sucSubProductList.size();
            for (int i = 0; i < size; i++) {
                Map temp = (Map) sucSubProductList.get(i);
                String productId = (String) temp.get(DomainConstants.SELECT_ID);
                List tempList = new SUCSubProduct(productId).getSUCCMTCost(objectSelects, relSelects, typePattern);
                if (tempList != null && tempList.size() > 0)
                    innerList.addAll(tempList);
            }
        }
        return innerList;

    }

    @Override
    public MapList getSUCMaterialCostAttributeGroup(Context context,
            StringList objectSelects, StringList relSelects, String typePattern)
            throws Exception {
        MapList innerList = getRelatedObjects(context,
                SUCConstants.REL_SUC_MATERIAL_COST, PropertyUtil.getSchemaProperty(context, "type_SUCMaterialCostAttributeGroupBase"),
                objectSelects, relSelects, false, true, (short) 1, typePattern, "");
        MapList sucSubProductList = getSUCSubProduct(context, objectSelects,
                relSelects, "");
        if (sucSubProductList != null) {
            int size = sucSubProductList.size();
            for (int i = 0; i < size; i++) {
                Map temp = (Map) sucSubProductList.get(i);
                String productId = (String) temp.get(DomainConstants.SELECT_ID);
                List tempList = new SUCSubProduct(productId)
                        .getSUCMaterialCost(objectSelects, relSelects,
                                typePattern);
                if (tempList != null && tempList.size() > 0)
                    innerList.addAll(tempList);
            }
        }
        return innerList;

    }

    @Override
    public MapList getSUCShippingImportCostAttributeGroup(Context context,
            StringList objectSelects, StringList relSelects, String typePattern)
            throws Exception {
        MapList innerList = getRelatedObjects(context, SUCConstants.REL_SUC_SHIP_IMPORT_COST, PropertyUtil.getSchemaProperty(context, "type_SUCShippingImportCostAttributeGroup"),
                objectSelects, relSelects, false, true, (short) 1, typePattern, "");
        MapList sucSubProductList = getSUCSubProduct(context, objectSelects,
                relSelects, "");
        if (sucSubProductList != null) {
            int size = sucSubProductList.size();
            for (int i = 0; i < size; i++) {
                Map temp = (Map) sucSubProductList.get(i);
                String productId = (String) temp.get(DomainConstants.SELECT_ID);
                List tempList = new SUCSubProduct(productId).getSUCShippingImportCost(objectSelects, relSelects, typePattern);
                if (tempList != null && tempList.size() > 0)
                    innerList.addAll(tempList);
            }
        }
        return innerList;

    }

    @Override
    public boolean updateCostsByPercentage(Context context) throws Exception {
        StringList objectSelects = new StringList("id");
        StringList relSelects = new StringList();
        boolean isMisc = false;
        boolean isShip = false;
        String typePattern = "attribute[" + SUCConstants.ATTR_MISC_COST_BY + "] == \"%\"";
        String typePattern2 = "attribute[" + SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY + "] == \"%\"";
        MapList miscellaneousCostMapList = getSUCMiscCostAttributeGroup(
                context, objectSelects, relSelects, typePattern);
        int miscellaneousSize = miscellaneousCostMapList.size();
        if (miscellaneousSize > 0) {
            isMisc = true;
            StringList miscIds = new StringList();
            for (int i = 0; i < miscellaneousSize; i++) {
                miscIds.add((String) ((Map) miscellaneousCostMapList.get(i)).get("id"));
            }
            SUCMiscellaneousCostItemCalculator misc = new SUCMiscellaneousCostItemCalculator(this,
                    miscIds, true);
            misc.buildCostItemIds();
            misc.buildCostFormulaList();
            misc.calculateCostAtItemLevel();
        }
        MapList shippingImportCostMapList = getSUCShippingImportCostAttributeGroup(
                context, objectSelects, relSelects, typePattern2);
        int shippingImportCostSize = shippingImportCostMapList.size();
        if (shippingImportCostSize > 0) {
            isShip = true;
            StringList shippingIds = new StringList();
            for (int i = 0; i < shippingImportCostSize; i++) {
                shippingIds.add((String) ((Map) shippingImportCostMapList
                        .get(i)).get("id"));
            }
            SUCShippingImportCostItemCalculator ship = new SUCShippingImportCostItemCalculator(
                    this, shippingIds, true);
            ship.buildCostItemIds();
            ship.buildCostFormulaList();
            ship.calculateCostAtItemLevel();
        }
        if (isMisc || isShip) {
            generateTotalSUCMiscCosts(context);
            generateTotalSUCShippingImportCosts(context);
            return true;
        }
        return false;
    }

    @Override
    public boolean isActivationAllowed(String fromState, String toState) {
        if (fromState
                .equals(SUCConstants.POLICY_INACTIVE_SUPPLIER_UNIT_COST)
                && toState
                        .equals(SUCConstants.POLICY_SUPPLIER_UNIT_COST)) {
            if (!isProductComponentCheckRefExists()) {
                Message message = new Message("E0115", Message.MessageType.ERROR);
                Message msg = new Message(
                        "emxSourcingAccelerator.Common.Activate");
                Message msg1 = new Message(
                        "emxSourcingAccelerator.Common.SupplierUnitCost");
                message.setParameter(0, msg.toString());
                message.setParameter(1, msg1.toString());
                try {
                    MqlHelper.mqlError(message.toString());
                    return false;
                } catch (Exception e) {
                    LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
                    return true;
                }
            }
        }
        return true;
    }

    private boolean isProductComponentCheckRefExists() {
        try {
            Context ctx = RunningState.getContext();
            String productId = null;
            Map map = this.getSelectedProduct(ctx, new StringList(DomainObject.SELECT_ID), new StringList());
            if (map != null) {
                productId = (String) map.get(DomainObject.SELECT_ID);
            }
            if (productId == null) {
                return false;
            }
            return new CheckRefreshReferenceExistsTask(this.getId(), productId).execute();
        } catch (Exception ex) {
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
            return false;
        }
    }

    @Override
    public boolean isProductComponentChanged() {
        return !isProductComponentCheckRefExists();
    }

    public void refreshBOMChange() {
        Context ctx = RunningState.getContext();
        String oid = this.getObjectId();
        try {
            ContextUtil.startTransaction(ctx, true);
            String bomHolderIdExp = new ExpressionBuilder().from(SUCConstants.REL_BOM_HOLDER).id().toString();
            String oldBomHolderId = getInfo(ctx, bomHolderIdExp);
            String timestampExp = new ExpressionBuilder().from(StyleConstants.REL_BOM_HOLDER).to().attribute(SUCConstants.ATTR_REFRESH_TIMESTAMP).toString();
            String timestamp = getInfo(ctx, timestampExp);
            // 1.disconnect old bom holder
            if (oldBomHolderId != null && oldBomHolderId.length() > 0) {
                SurrogateRelationship.disconnect(new String[] { oldBomHolderId });
            }
            // 2.create new bom
            boolean isPack = Boolean.parseBoolean(this.getAttributeValue(ctx, SUCConstants.ATTR_IS_PRODUCT_PACK));
            if (isPack) {
                new SUCPackBOM(oid).createBOM();
            } else {
                new SUCSetBOM(oid).createBOM();
            }
            // 3.get sub products with their bom holder connection ids
            boolean isFromPack = Boolean.parseBoolean(this.getAttributeValue(ctx, SUCConstants.ATTR_IS_PRODUCT_PACK));
            String supplierUnitCostRel = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();
            String bomHolderRel = new ExpressionBuilder().from(SUCConstants.REL_BOM_HOLDER).id().toString();
            String selectedComponentRel = new ExpressionBuilder().from(SUCConstants.REL_SUC_SELECTED_COMPONENT).torel().id().toString();
            String componentClonerRel = new ExpressionBuilder().tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
            List expList = new ArrayList();
            expList.add(DomainObject.SELECT_ID);
            expList.add(supplierUnitCostRel);
            expList.add(bomHolderRel);
            expList.add(selectedComponentRel);
            // Map[id, srcSubProdSucId, bomHolder connection id, selectedComponent connId(same as componentClone conn id)]
            List tempList = this.getSUCSubProduct(expList, null);
            // 3.2 retrieve bom all components from new created boms
            String newBomHolderId = BOMHolder.getBOMHolderOID(ctx, DomainObject.newInstance(ctx, oid));
            List componentList = this.getBOMAllComponents(newBomHolderId);

            String referenceBomHolderExpression = new ExpressionBuilder().frommid(SUCConstants.REL_REFERENCE_BOM_HOLDER).to().id().toString();

            //4.disconnect old bom holder
            HashMap secMap = new HashMap();
            List all = new ArrayList();
            for (Object obj : componentList) {
                Map infoMap = (Map) obj;
                String type = UtilHelper.getValue(infoMap.get(new ExpressionBuilder().to().type().toString()));
                if (!SUCConstants.TYPE_PRODUCT_COMPONENT.equals(type) && !DomainConstants.TYPE_PART.equalsIgnoreCase(type)) { // just need the product component
                    continue;
                }
                String componentClone = UtilHelper.getValue(infoMap.get(componentClonerRel));
                for (Object obj2 : tempList) {
                    Map infoMap2 = (Map) obj2;
                    String selectRel = (String) infoMap2.get(selectedComponentRel);
                    String so = (String) infoMap2.get(DomainObject.SELECT_ID);
                    if (componentClone.equals(selectRel)) {
                        String connId = (String) infoMap2.get(bomHolderRel);
                        if (connId != null) {
                            all.add(connId);
                        }
                        secMap.put(so, UtilHelper.getValue(infoMap.get(referenceBomHolderExpression)));
                        break;
                    }
                }
                if (isFromPack) {
                    break;
                }
            }

            int allSize = all.size();
            if (allSize > 0) {
                SurrogateRelationship.disconnect((String[]) all.toArray(new String[allSize]));
            }

            // 5.calculate cost
            Map idsMap = new HashMap();
            this.refreshMaterialCost(oid, newBomHolderId, "1", idsMap, timestamp);
            String packCount = this.getAttributeValue(ctx, SUCConstants.ATTR_PACK_COUNT);
            boolean updateFabric = false;
            for (Object obj : secMap.keySet()) {
                String id = (String) obj;
                String refId = (String) secMap.get(id);
                SUCSubProduct sub = null;
                if (refId != null) {
                    sub = new SUCSubProduct(id);
                    sub.connectBOMHolder(refId);
                }
                Map refreshResult = this.refreshMaterialCost(id, refId, packCount, idsMap, timestamp);
                Boolean isUpdateFabric = (Boolean)((StringList)refreshResult.get(isUpdateKey)).get(0);
                if(!updateFabric && isUpdateFabric) {
                        updateFabric = true;
                }
            }

            // 6. calculate by the post process item edit.
            postProcessEditCostItems(idsMap, updateFabric);

            if(isKindOf(ctx, SUCConstants.TYPE_CMT_SUC)) {
                // regenerate the markup after recalculating the material cost
                createSUCTotalCostMarkup(ctx);
            }
            ContextUtil.commitTransaction(ctx);
        } catch (Exception ex) {
            try {
                if (RunningState.getContext().isTransactionActive()) {
                    ContextUtil.abortTransaction(RunningState.getContext());
                }
            } catch (Exception mx) {
                throw new com.calnera.apps.app.core.FrameworkException(mx);
            }
            LogUtil.info(this.getClass().getPackage().getName(), ex.toString());
        }
    }

    @Override
    public void bringMiscCostFromSelectedSupplierFactory(Context context, String supplierId,
            String factoryId) throws Exception {
        String outerPercent = OrganizationHelper.checkSupplierFactroyRelationshipStatus(context,
                supplierId, factoryId);
        if (outerPercent != null && outerPercent.length() > 0) {
            if (Double.valueOf(outerPercent) <= 0)
                return;
            Map attributes = new HashMap();
            attributes.put(SUCConstants.ATTR_DUTIABLE, "1");
            attributes.put(SUCConstants.ATTR_PO_VALUE, "1");
            attributes.put(SUCConstants.ATTR_MISC_COST_TYPE, "Buying Agent");
            attributes.put(SUCConstants.ATTR_MISC_COST_BY, "%");
            attributes.put(SUCConstants.ATTR_MISC_COST_PERCENTAGE, outerPercent);
            // create buying agent miscellaneous cost item
            DomainObject miscellaneousCost = ObjectHelper.create(context,
                    "type_SUCMiscellaneousCostAttributeGroup", "policy_AttributeGroup", "", "", "",
                    attributes);

            connect(context,
                    "relationship_SUCMiscellaneousCost",
                    miscellaneousCost, false,
                    null);
            postProcessEditMiscCost(context, new StringList(miscellaneousCost.getObjectId()), true);
        }
    }

    protected String bringQuotaCategoryHTS(String subId, String origId) {
        String quotaCate = "";

        SurrogateObject sur = new SurrogateObject(subId);
        List list = new ArrayList();
        list.add(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        list.add(SUCConstants.ATTR_IS_PRODUCT_SET);
        Map map = sur.getAttributeValues((String[]) list.toArray(new String[list.size()]));
        String countryOfOrigin = (String) map.get(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        boolean isSet = Boolean.parseBoolean((String) map.get(SUCConstants.ATTR_IS_PRODUCT_SET));

        HashMap packageMap = new HashMap();
        try {
            packageMap = StyleHelper.getHTSNumAndQuotaCategory(RunningState.getContext(), origId,
                    countryOfImport, countryOfOrigin);
            Map htsAttributes = null;
            quotaCate = (String) packageMap.get(StyleConstants.ATTR_QUOTA_CATEGORY);
            if (quotaCate != null && quotaCate.length() > 0) {
                htsAttributes = new HashMap();
                htsAttributes.put(SUCConstants.ATTR_QUOTA_CATEGORY, quotaCate);
            }
            String cateHTS = (String) packageMap.get(StyleConstants.ATTR_HTS_NUMBER);
            if (cateHTS != null && cateHTS.length() > 0) {
                if (htsAttributes == null)
                    htsAttributes = new HashMap();
                htsAttributes.put(SUCConstants.ATTR_TARIFF_CODE, cateHTS);
            }
            if (htsAttributes != null && htsAttributes.size() > 0)
                sur.setAttributeValues(htsAttributes);
        } catch (Exception ex) {
            LogUtil.error(getClass().getPackage().getName(), ex.toString(), ex);
        }
        SurrogateObject product = new SurrogateObject(origId);
        list.clear();
        list.add(SUCConstants.ATTR_LENGTH);
        list.add(SUCConstants.ATTR_WIDTH);
        list.add(SUCConstants.ATTR_HEIGHT);
        list.add(SUCConstants.ATTR_VOLUME);
        list.add(SUCConstants.ATTR_LENGTH_UOM);
        if(fromPack || isSet) {
            list.add(SUCConstants.ATTR_PACK_METHOD);
            list.add(SUCConstants.ATTR_FOLD_HANG_METHOD);
        }
        Map products = product.getAttributeValues((String[]) list.toArray(new String[list.size()]));
        if (products.size() > 0) {
            sur.setAttributeValues(products);
        }
        return quotaCate;
    }

    public boolean hasFabricCostUpdates() {
        List objectSelects = new ArrayList();
        objectSelects.add(DomainConstants.SELECT_ID);
        
        List sucSubProductList = null;

        String expre = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST)
                .to().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST)
                .torel().attribute(FabricConstants.ATTR_REVISED_TIMESTAMP).toString();
        String expre1 = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST)
                .to().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST)
                .attribute(SUCConstants.ATTR_REFRESH_TIMESTAMP).toString();

        try{
            sucSubProductList = getSUCSubProduct(objectSelects,null);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        int size = sucSubProductList.size();
        String[] ids = new String[size + 1];

        ids[0] = this.getObjectId();

        int start = 1;

        for(Object obj : sucSubProductList){
            Map map = (Map)obj;
            ids[start++] = (String)map.get(DomainObject.SELECT_ID);
        }

        ObjectInfoRetriever ret = new ObjectInfoRetriever(ids);

        List objList = ret.getData(new String[] {expre1,expre});

        boolean needRefresh = false;
        for(Object obj : objList){
            Map map = (Map)obj;
            String updateTimestamp = (String)map.get(expre1);
            String revisiondTimestamp = (String)map.get(expre);
            if(updateTimestamp == null) {
                updateTimestamp = "";
            }
            if(revisiondTimestamp == null) {
                revisiondTimestamp = "";
            }
            
            // Add a white space at the end for calculating the size of the event split
            String tmp1 = updateTimestamp + " ";
            String tmp2 = revisiondTimestamp + " ";
            
            // Split the refresh time stamp and revision time stamp by "\u0007", which will be the situation if there are multiple fabrics
            String[] upArr = tmp1.split("\u0007");
            String[] revArr = tmp2.split("\u0007");
            
            int upCount = upArr.length;
            int revCount = revArr.length;

            // Compare the two time stamps for each fabric
            for(int i = 0; i < upCount; ++i) {
                
                // Both of the two array should have the fabric for that index
                if(i < revCount) {
                    String revArrTimeStampEach = revArr[i].trim();
                    String upArrTimeStampEach = upArr[i].trim();
                    
                    // Both of the time stamp should be valid for that fabric
                    if(revArrTimeStampEach != null && revArrTimeStampEach.length() > 0
                            && upArrTimeStampEach != null && upArrTimeStampEach.length() > 0) {
                        
                        try{
                            needRefresh = UtilHelper.parseDateTime(upArrTimeStampEach)
                                    .before(UtilHelper.parseDateTime(revArrTimeStampEach));
                            if(needRefresh) {
                                return needRefresh;
                            }
                        }catch(Exception excep){
                            excep.printStackTrace();
                            
                        }
                    }
                }
            }
        }
        return needRefresh;
    }

    public boolean hasBOMUpdates(){
        List objectSelects = new ArrayList();
        objectSelects.add(DomainConstants.SELECT_ID);
        String bomRefreshTimestampExpre = new ExpressionBuilder().from(StyleConstants.REL_BOM_HOLDER).to().attribute(SUCConstants.ATTR_REFRESH_TIMESTAMP).toString();
        String fabricRefreshTimestampExpre = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP).toString();
        String productIdExpre = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
        String fabricRefreshTimestampSubProductExpre = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP).toString();

        List sucSubProductList = null;

        try{
            sucSubProductList = getSUCSubProduct(objectSelects,null);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        int size = sucSubProductList.size();
        String[] ids = new String[size + 1];
        ids[0] = this.getObjectId();
        int start = 1;

        for(Object obj : sucSubProductList){
            Map map = (Map)obj;
            ids[start++] = (String)map.get(DomainObject.SELECT_ID);
        }
        
        ObjectInfoRetriever ret = new ObjectInfoRetriever(ids);
        List objList = ret.getData(new String[]{"type",bomRefreshTimestampExpre,fabricRefreshTimestampExpre,fabricRefreshTimestampSubProductExpre});

        boolean needRefresh = false;

        for(Object obj : objList){
            Map map = (Map)obj;
            String type = (String)map.get("type");
            boolean isSubProduct = SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type);
            String sucBOMRefreshTimestamp = (String)map.get(bomRefreshTimestampExpre);
            String fabricRefreshTimestamp = isSubProduct ? (String)map.get(fabricRefreshTimestampSubProductExpre) : (String)map.get(fabricRefreshTimestampExpre);
            boolean fabricTimestampExist = fabricRefreshTimestamp != null && fabricRefreshTimestamp.length() > 0;
            boolean sucBOMTimestampExist = sucBOMRefreshTimestamp != null && sucBOMRefreshTimestamp.length() > 0;
            if(fabricTimestampExist && !sucBOMTimestampExist){
                try{
                    String productIdtmp = getInfo(RunningState.getContext(), productIdExpre);
                    Products products = new Products(productIdtmp);
                    List tmp = products.getProductBOM();
                    needRefresh = tmp != null && tmp.size() > 0;
                }catch(FrameworkException excep){
                    LogUtil.error(getClass().getPackage().getName(), excep.toString(), excep);
                }
            }
            if(fabricTimestampExist && sucBOMTimestampExist){
                try{
                    needRefresh = UtilHelper.parseDateTime(sucBOMRefreshTimestamp)
                            .before(UtilHelper.parseDateTime(fabricRefreshTimestamp));
                }catch(Exception excep){
                    excep.printStackTrace();
                }
            }
            if(needRefresh) break;
        }
        return needRefresh;

    }

    @Override
    public void generateTotalCosts(Context context, boolean isNeedGenerateMarkup)
            throws Exception {
        
        ArrayList idList = new ArrayList();
        idList.add(this.getObjectId());
        SUCTotalCostCalculator calculator = new SUCTotalCostCalculator(context,
                this, idList, true);
        calculator.execute();
        if (isNeedGenerateMarkup) {
            needGenerateTotalCostMarkupList.add(true);
        }
    }

    public String getTotalQuotaCharge() throws Exception {
        BigDecimal totalQuotaCharge = BigDecimal.ZERO;
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
        Context context =  RunningState.getContext();
        ArrayList quotaChargeList = new ArrayList();
        // Add the quota charge of itself.
        quotaChargeList.add(this.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CHARGE));

        if(isSetSUC(context)){
            String quotaChargeExpre = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CHARGE).toString();

            ArrayList expreList = new ArrayList();
            expreList.add(quotaChargeExpre);

            List<Map> quotaInfoMapList = getSUCSubProduct(expreList,null);

            for(Map info : quotaInfoMapList){
                quotaChargeList.add(info.get(quotaChargeExpre));
            }
        }
        
        totalQuotaCharge = MathHelper.sum(mathContext, BigDecimal.ZERO.toPlainString(), (String[]) quotaChargeList.toArray(new String[quotaChargeList.size()]));
        return totalQuotaCharge.toPlainString();
    }

    public String getTotalQuotaChargeDutiable() throws Exception {
        return getTotalQuotaChargeDutiablePOValue(true);
    }

    public String getTotalQuotaChargePOValue() throws Exception {
        return getTotalQuotaChargeDutiablePOValue(false);
    }

    public String getTotalQuotaChargeDutiablePOValue(boolean dutiable) throws Exception {
        Context context =  RunningState.getContext();
        BigDecimal totalQuotaChargeDutiable = BigDecimal.ZERO;
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
        String dutiableOrPOValue = dutiable ? SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE : SUCConstants.ATTR_QUOTA_CHARGE_PO_VALUE;
        String trueValue = "1";
        boolean hasRatio = trueValue.equals(this.getAttributeValue(context, dutiableOrPOValue));
        ArrayList quotaChargeDutiableList = new ArrayList();
        // Add the quota charge of itself.
        quotaChargeDutiableList.add(hasRatio ? this.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CHARGE)  :  "0.0");

        if(isSetSUC(context)){
            String quotaChargeDutiableExpre = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CHARGE).toString();
            String hasRatioExpre = new ExpressionBuilder().attribute(dutiableOrPOValue).toString();

            ArrayList expreList = new ArrayList();
            expreList.add(quotaChargeDutiableExpre);
            expreList.add(hasRatioExpre);

            List<Map> quotaInfoMapList = getSUCSubProduct(expreList,null);

            for(Map info : quotaInfoMapList){
                if(trueValue.equals(info.get(hasRatioExpre))) {
                    quotaChargeDutiableList.add(info.get(quotaChargeDutiableExpre));
                }
            }

        }
        totalQuotaChargeDutiable = MathHelper.sum(mathContext, BigDecimal.ZERO.toPlainString(), (String[]) quotaChargeDutiableList.toArray(new String[quotaChargeDutiableList.size()]));
        return totalQuotaChargeDutiable.toPlainString();
    }

    public boolean isPackSUC(Context context){
        boolean bRet = true;
        try {
            bRet = Boolean.parseBoolean(this.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK));
        } catch (FrameworkException ex) {
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
        }
        return bRet;
    }

    public boolean isSetSUC(Context context){
        boolean bRet = true;
        try {
            bRet = Boolean.parseBoolean(this.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET));
        } catch (FrameworkException ex) {
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
        }
        return bRet;
    }

    private void bringSupplierDetailToPrimarySubProduct(String sucProductId, String supplierId, String facilityId) throws FrameworkException {
        List list = new ArrayList();
        list.add(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        list.add(SUCConstants.ATTR_TRADE_TERM);
        list.add(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        list.add(SUCConstants.ATTR_SHIP_MODE);
        Map map = new SurrogateObject(getObjectId()).getAttributeValues((String[]) list.toArray(new String[list.size()]));
        SurrogateObject obj = new SurrogateObject(sucProductId);
        obj.setAttributeValues(map);
        if(supplierId != null && supplierId.length() != 0) {
            obj.connectTo(SUCConstants.REL_FG_SUPPLIER, new String[] { supplierId });
        }
        if(facilityId != null && facilityId.length() != 0) {
            obj.connectTo(SUCConstants.REL_FG_FACILITY, new String[] { facilityId });
        }
    }

    protected List<String> checkSupplierDetailMandatoryField() throws Exception {

        ArrayList list = new ArrayList();

        String countryOfOriginExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN).toString();
        String tradePointExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT).toString();
        String supplierExpression = new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).toString();
        String facilityExpression = new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).toString();
        String primaryExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_PRIMARY).toString();

        ArrayList expreList = new ArrayList();
        expreList.add(supplierExpression);
        expreList.add(facilityExpression);
        expreList.add(tradePointExpression);
        expreList.add(countryOfOriginExpression);
        expreList.add(primaryExpression);

        List sucSubProductList = getSUCSubProduct(expreList, null);

        if (sucSubProductList != null) {
            boolean hasError = false;
            Context context = RunningState.getContext();
            for (Object obj : sucSubProductList) {
                Map map = (Map) obj;
                boolean primary = Boolean.parseBoolean((String)map.get(primaryExpression));
                if(!primary) continue;
                if (!Boolean.parseBoolean((String) map.get(supplierExpression))) {
                    list.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.Supplier"));
                    hasError = true;
                }
                
                final String property_FactroyMandatory = "emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion";
                boolean hasFactroyMandatory = Boolean.parseBoolean(EnoviaResourceBundle.getProperty(context, property_FactroyMandatory).trim());
                if (!Boolean.parseBoolean((String) map.get(facilityExpression)) && hasFactroyMandatory) {
                    list.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.Factory").toString());
                    hasError = true;
                }

                String countryOfOrigin = (String) map.get(countryOfOriginExpression);
                if (countryOfOrigin == null || countryOfOrigin.length() == 0 || ("Unassigned").equals(countryOfOrigin)) {
                    list.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.COO"));
                    hasError = true;
                }

                String tradePoint = (String) map.get(tradePointExpression);
                if (tradePoint == null || tradePoint.length() == 0 || ("Unassigned").equals(tradePoint)) {
                    list.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.TradePoint"));
                    hasError = true;
                }
                if(hasError) {
                    return list;
                }
            }
        }
        return list;
    }
    public String getAverageLeadTime(String supplierId, String productType) {
        String averageLeadTime = "";
        if ((supplierId != null) && (supplierId.length() > 0)) {
            SurrogateObject supplierObj = new SurrogateObject(supplierId);
            String vcStatusExp = new ExpressionBuilder().attribute(VCConstants.ATTR_QUALIFYING_STATUS).toString();
            String qualificationExp = new ExpressionBuilder().attribute(VCConstants.ATTR_QUALIFICATION_TYPE).toString();
            String vca_leadTimeExp = new ExpressionBuilder().attribute(VCConsts.ATTR_AVERAGE_LEAD_TIME).toString();

            FilterCondition statCondition = new FilterCondition(vcStatusExp, ConditionOperator.EQUAL, QUALIFY_STATES);

            FilterCondition qualificationCondition = new FilterCondition(qualificationExp,
                    ConditionOperator.EQUAL, productType);
            FilterCondition condition = new FilterCondition();
            condition.addCondition(LogicalOperator.NONE, statCondition);
            condition.addCondition(LogicalOperator.AND, qualificationCondition);

            ArrayList objectSelects = new ArrayList();
            ArrayList relSelects = new ArrayList();

            objectSelects.add(vca_leadTimeExp);
            List relatedObjects = supplierObj.getRelatedObjects(VCConstants.REL_VENDOR_QUALIFICATION,
                    VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP, false, true,
                    1, objectSelects, relSelects, condition.toString(), "", null, null, null);
            if (relatedObjects != null && relatedObjects.size() > 0) {
                averageLeadTime = (String) ((Map) relatedObjects.get(0)).get(vca_leadTimeExp);
            }
        }
        return averageLeadTime;
    }

    @Override
    public void bringSUCDefaultCostItems(Context context, String productId) throws Exception {
        RunningState.begin(context);
        boolean isFullPackageSUC = isFullPackageSUC(context);
        super.bringSUCDefaultCostItems(context, productId);
        if(!isFromPack()) {
            List list = getSUCSubProduct(SelectableList.SELECT_OBJECT,null);
            BringSUCDefaultCostItemsTask.CostType costType = isFromPack() ? BringSUCDefaultCostItemsTask.CostType.SUC_CMT_COST_TYPE :
                BringSUCDefaultCostItemsTask.CostType.ALL;
            for(Object obj : list){
                Map map = (Map)obj;
                String oid = (String)map.get("id");
                BringSUCDefaultCostItemsTask task = new BringSUCDefaultCostItemsTask(oid, productId, isFullPackageSUC, costType);
                task.execute();
            }
        }
        RunningState.end();
    }

    public void calculateCostItems(Context context, boolean forceRecalculate) {
        StringList objectSelects = new StringList();
        objectSelects.add("id");
        try {
            MapList mapList = getSUCMaterialCostAttributeGroup(context,
                    objectSelects, null,
                    new FilterCondition("type",
                            ConditionOperator.EQUAL,
                            SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP)
                            .toString());
            int size = mapList.size();
            StringList ids = new StringList();
            for (int i = 0; i < size; i++) {
                ids.add(((Map) mapList.get(i)).get("id"));
            }
            postProcessEditCMTMaterialCost(context, ids, forceRecalculate);
            mapList = getSUCMaterialCostAttributeGroup(context,
                    objectSelects, null,
                    new FilterCondition("type",
                            ConditionOperator.EQUAL,
                            SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP)
                            .toString());
            size = mapList.size();
            ids = new StringList();
            for (int i = 0; i < size; i++) {
                ids.add(((Map) mapList.get(i)).get("id"));
            }
            postProcessEditFullPackageMaterialCost(context, ids, forceRecalculate);
            mapList = getSUCCMTCostAttributeGroup(context,
                    objectSelects, null,"");
            size = mapList.size();
            ids = new StringList();
            for (int i = 0; i < size; i++) {
                ids.add(((Map) mapList.get(i)).get("id"));
            }
            postProcessEditCMTCost(context, ids, false);
            mapList = getSUCMiscCostAttributeGroup(context,
                    objectSelects, null,"");
            size = mapList.size();
            ids = new StringList();
            for (int i = 0; i < size; i++) {
                ids.add(((Map) mapList.get(i)).get("id"));
            }
            postProcessEditMiscCost(context, ids, false);
            mapList = getSUCShippingImportCostAttributeGroup(context,
                    objectSelects, null,"");
            size = mapList.size();
            ids = new StringList();
            for (int i = 0; i < size; i++) {
                ids.add(((Map) mapList.get(i)).get("id"));
            }
            postProcessEditShippingImportCost(context, ids, false);
        } catch (Exception ex) {
            LogUtil.error(SUCConstants.PACKAGE_NAME, ex.getMessage());
        }
    }

    public MapList getGradeThenZeroQuotaCharge(Context context,
            boolean hasCost, boolean hasCostToShow) throws Exception {
        MapList relatedObjects = new MapList();
        String relationPattern = SUCConstants.REL_SUC_SHIP_IMPORT_COST;
        String typePattern = PropertyUtil.getSchemaProperty(context, "type_SUCShippingImportCostAttributeGroup");
        FilterCondition shipDescriptionCondition = new FilterCondition(new ExpressionBuilder()
                .attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION),
                ConditionOperator.EQUAL, SUCConstants.QUOTA_CHARGE);

        FilterCondition shipCostNetCondition = new FilterCondition(new ExpressionBuilder()
                .attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET),
                ConditionOperator.GREATER_THAN, 0);
        FilterCondition filterLinkCondition = new FilterCondition();
        filterLinkCondition
        .addCondition(
                LogicalOperator.NONE,
                shipDescriptionCondition);

        filterLinkCondition
                .addCondition(
                        LogicalOperator.AND,
                        shipCostNetCondition);
        StringList objectSelects = new StringList();
        objectSelects.add("id");

        if(hasCost) {
            relatedObjects = getRelatedObjects(context,
                    relationPattern, typePattern, objectSelects,
                    null, false, true,
                    (short) 1,
                    filterLinkCondition
                            .toString(), "");
        }

        if (hasCostToShow) {
            MapList sucSubProductList = getSUCSubProduct(context, objectSelects, null, "");
            if (sucSubProductList != null) {
                int size = sucSubProductList.size();

                for (int i = 0; i < size; i++) {
                    Map temp = (Map) sucSubProductList.get(i);
                    String oid = (String) temp.get("id");
                    List innerList = new SUCSubProduct(oid).getSUCShippingImportCost(objectSelects, null, filterLinkCondition.toString());
                    if (innerList != null && innerList.size() > 0)
                        relatedObjects.addAll(innerList);
                }
            }
        }
        return relatedObjects;
    }

    public boolean checkSetLeverShippingImportInfoEnder() throws Exception {
        String quotaCategoryExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CATEGORY).toString();
        String tariffCodeExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_TARIFF_CODE).toString();
        StringList objectSelects = new StringList();
        objectSelects.add("id");
        objectSelects.add(quotaCategoryExp);
        objectSelects.add(tariffCodeExp);
        try {
            Context context = RunningState.getContext();
            Map info = getInfo(context, objectSelects);
            String quotaCategory = (String) info.get(quotaCategoryExp);
            String tariffCode = (String) info.get(tariffCodeExp);
            return (((quotaCategory != null && quotaCategory.length() > 0)) || (tariffCode != null && tariffCode.length() > 0));
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    public boolean checkSubLeverShippingImportInfoEnder() throws Exception {
        String quotaCategoryExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CATEGORY).toString();
        String tariffCodeExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_TARIFF_CODE).toString();
        String weightExp = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT).toString();
        String weightUOMExp = new ExpressionBuilder()
                .attribute(RFQConstants.ATTR_WEIGHT)
                + ".inputunit";

        StringList objectSelects = new StringList();
        objectSelects.add("id");
        try {
            Context context = RunningState.getContext();
            List sucSubProductList = getSUCSubProduct(context, objectSelects, null, "");
            int size = sucSubProductList.size();
            String[] oids = new String[size];
            for (int i = 0; i < size; i++) {
                oids[i] = (String) ((Map) sucSubProductList.get(i)).get("id");
            }
            List fromInfoList = new ObjectInfoRetriever(oids)
                    .getData(new String[] { "id",
                            quotaCategoryExp, tariffCodeExp, weightExp,
                            weightUOMExp });
            for (Object fromInfo : fromInfoList) {
                Map fromInfoMap = (Map) fromInfo;
                String quotaCategory = (String) fromInfoMap
                        .get(quotaCategoryExp);
                String tariffCode = (String) fromInfoMap.get(tariffCodeExp);
                String weight = (String) fromInfoMap.get(weightExp);
                String weightUOM = (String) fromInfoMap.get(weightUOMExp);
                if(!((quotaCategory != null && quotaCategory.length() > 0) || (tariffCode != null && tariffCode.length() > 0) || ( weight != null && weight.length() > 0 && Double.parseDouble(weight) != 0 ) || (!"g".equals(weightUOM)))) {
                    continue;
                }else{
                    return true;
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return false;
    }
}
