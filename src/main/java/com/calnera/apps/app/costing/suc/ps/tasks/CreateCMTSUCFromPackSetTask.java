/*
 * Adapts the inherited product CMT SUC creation flow to pack sets. wrapperDefaultMaterialCostInfo
 * walks the submitted material table. For each product component it keeps the cost choices of the
 * included rows and rolls the rows left out into one summary entry, whose cost comes from
 * getOtherCost. getOtherCost prices each such row against the BOM rows that getProdBOM loads once
 * per call. processOnCreateSUC passes the request fields and the DefaultSelectedMatCostInfo entry
 * it is given to SUCPackSet.createPackSetSUC. getProductId supplies the product for both the BOM
 * load and the pack count lookup.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.tasks.CreateCMTSUCFromProductTask;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class CreateCMTSUCFromPackSetTask extends CreateCMTSUCFromProductTask
{
    /**
     * Registers three settings with the inherited product task: the pack-set form key, the
     * PackSetSize size field and the type_CMTSUC symbolic type.
     */
    public CreateCMTSUCFromPackSetTask(ProgramMap programMap)
    {
        super(programMap);
        setFormDataKey("CreatePackSetCMTSUCStep1");
        setFieldSize("PackSetSize");
        setSymbolicSUCType("type_CMTSUC");
    }

    /**
     * Returns a map keyed by product component OID. Each value maps material row ids to the chosen
     * cost values of included rows. It also holds an OtherMaterialCost entry that summarises the
     * rows left out: their summed cost as a plain string (rounded when isCalculated, else "0.0"),
     * Remarks such as "Fabric:2,Trim:1", the Other material type, the same string as purchase cost
     * and a currency rate of "1".
     */
    @Override
    protected Map<String, Map<String, Object>> wrapperDefaultMaterialCostInfo(
            boolean isCalculated)
    {
        RequestMap requestMap = getProgramMap().getRequestMap();
        List<Map<String, String>> objectList = (List<Map<String, String>>) getProgramMap()
                .getTableData().get("ObjectList");
        int numMaterials = objectList.size();

        // Accumulates across rows, so several rows of the same component share one entry; the
        // order of the final loop follows HashMap order.
        HashMap<String, Map<String, Object>> mapMatCostInfo = new HashMap();
        String fv = "fieldValue";
        // Expression key whose row value says whether the related material is a fabric; it decides
        // fabric or trim counting here and the UOM dimension in getOtherCost.
        String kindof_fabric = new ExpressionBuilder().to()
                .kindof(SUCConstants.TYPE_FABRIC).toString();
        // Precision used when summing the per-row costs; getOtherCost uses the same FabricCost
        // context for its products.
        MathContext mc = MathHelper
                .getContext("emxSourcingAccelerator.FabricCost");
        String purchaseCostChooserOID = "PurchaseCostChooserOID";
        String defaultPrice = "0.0";

        String strFabirc = "Fabric:";
        String strTrim = "Trim:";

        // Loaded once, before the loop, so every excluded row is matched against the same BOM
        // list.
        MapList prodBOM = getProdBOM(RunningState.getContext());

        for (int i = 0; i < numMaterials; i++)
        {
            Map<String, Object> mapMCI = new HashMap();

            Map<String, String> map = objectList.get(i);
            String prodComponentOID = map
                    .get(SUCConstants.TYPE_PRODUCT_COMPONENT);

            HashMap<String, Object> selectedCostValues = new HashMap();

            HashMap<String, Object> otherMaterialCost = new HashMap();
            // A later row of a component already seen resumes that component's running total and
            // counters instead of starting from zero.
            if (mapMatCostInfo.containsKey(prodComponentOID))
            {
                mapMCI = mapMatCostInfo.get(prodComponentOID);
                otherMaterialCost = (HashMap<String, Object>) mapMCI
                        .get("OtherMaterialCost");
            }
            int iCountFabric = 0;
            int iCountTrim = 0;
            BigDecimal totalFabricCost = BigDecimal.ZERO;
            if (otherMaterialCost.containsKey(SUCConstants.ATTR_TOTAL_FABRIC_COST))
            {
                totalFabricCost = (BigDecimal) otherMaterialCost
                        .get(SUCConstants.ATTR_TOTAL_FABRIC_COST);
            }
            if (otherMaterialCost.containsKey(strFabirc))
            {
                iCountFabric = ((Integer) otherMaterialCost.get(strFabirc)).intValue();
            }
            if (otherMaterialCost.containsKey(strTrim))
            {
                iCountTrim = ((Integer) otherMaterialCost.get(strTrim)).intValue();
            }

            String dv = "";

            String id = map.get("id");
            boolean isFabric = Boolean.parseBoolean(map
                    .get(kindof_fabric));

            // A row counts as included only when an Include<i> request parameter exists, whatever
            // its value; for example, if Include3 is present, row 3 is included.
            String key = "Include" + i;
            String value = (String) requestMap.get(key);
            boolean isIncludePart = value != null;

            // Rows left out are not stored one by one: each bumps the fabric or trim counter and
            // adds its computed cost to the component total.
            if (!isIncludePart)
            {
                if (isFabric)
                {
                    iCountFabric++;
                }
                else
                {
                    iCountTrim++;
                }
                dv = (String) requestMap.get(COLUMN_QTY + i + fv);
                if ((dv == null) || (dv.length() == 0))
                {
                    dv = defaultPrice;
                }
                String cost = (String) requestMap.get("Cost" + i + fv);

                BigDecimal fabricCost = getOtherCost(map, prodBOM, isFabric);

                // Example: two excluded rows of one component costing 4.50 and 9.000 give that
                // component a total of 13.500.
                totalFabricCost = totalFabricCost.add(fabricCost, mc);
            }
            else
            {
                // Included rows keep the purchase cost chosen for them; the entry is put even when
                // that parameter is absent, so selectedCostValues is never empty for an included
                // row.
                key = purchaseCostChooserOID + i;
                value = (String) requestMap.get(key);
                selectedCostValues.put("SelectedCostValueId", value);
            }
            // For included rows, copies each column value of row i under the attribute name given
            // by COLUMN_ATTR_MAP, skipping Include itself and values that fail
            // validateStringValue.
            for (int j = 0; j < COLUMN_KEYS.length; j++)
            {
                if (isIncludePart)
                {
                    String column = COLUMN_KEYS[j];
                    key = column + i;
                    value = (String) requestMap.get(key);
                    if ("Dutiable".equals(column))
                    {
                        // Dutiable becomes a flag: "1" when the submitted value passes
                        // validateStringValue, otherwise "0".
                        value = validateStringValue(value) ? "1" : "0";
                    }
                    if ((!"Include".equals(column))
                            && (validateStringValue(value)))
                    {
                        selectedCostValues.put(COLUMN_ATTR_MAP
                                .get(column), value);
                    }
                }
            }
            // Only included rows reach this branch, since excluded rows never fill
            // selectedCostValues; a missing quantity defaults to "0.0".
            if (selectedCostValues.size() > 0)
            {
                if (!selectedCostValues
                        .containsKey(SUCConstants.ATTR_QUANTITY))
                {
                    selectedCostValues.put(SUCConstants.ATTR_QUANTITY, defaultPrice);
                }
                mapMCI.put(id, selectedCostValues);
            }

            // The total and counters are written back on every row so that the next row of the
            // same component, and the summary loop below, find them.
            otherMaterialCost.put(SUCConstants.ATTR_TOTAL_FABRIC_COST, totalFabricCost);
            otherMaterialCost.put(strFabirc, Integer.valueOf(iCountFabric));
            otherMaterialCost.put(strTrim, Integer.valueOf(iCountTrim));

            mapMCI.put("OtherMaterialCost", otherMaterialCost);

            mapMatCostInfo.put(prodComponentOID, mapMCI);
        }

        // Second pass turns the working totals of each component into the attribute values handed
        // on for SUC creation.
        for (String prodComponentId : mapMatCostInfo.keySet())
        {
            Map<String, Object> mapMCI = mapMatCostInfo.get(prodComponentId);
            HashMap<String, Object> otherMaterialCost = (HashMap<String, Object>) mapMCI
                    .get("OtherMaterialCost");

            BigDecimal totalFabricCost = (BigDecimal) otherMaterialCost
                    .get(SUCConstants.ATTR_TOTAL_FABRIC_COST);

            String str = "";
            if (isCalculated)
            {
                // Rounded with the SupplierUnitCost.MaterialCost setting only when isCalculated;
                // otherwise the summed total is dropped and "0.0" is stored.
                BigDecimal returnCost = MathHelper.round(
                        "emxSourcingAccelerator.SupplierUnitCost.MaterialCost",
                        totalFabricCost);
                str = returnCost.toPlainString();
            }
            else
            {
                str = defaultPrice;
            }
            // The first loop writes both counters for every component, so these removals yield
            // Integers, and removing them leaves only attribute entries in the map.
            int iCountFabric = ((Integer) otherMaterialCost.remove(strFabirc)).intValue();
            int iCountTrim = ((Integer) otherMaterialCost.remove(strTrim)).intValue();

            otherMaterialCost.put(SUCConstants.ATTR_TOTAL_FABRIC_COST, str);
            // For example, two fabrics and one trim left out give "Fabric:2,Trim:1".
            otherMaterialCost.put(SUCConstants.ATTR_REMARKS, strFabirc + iCountFabric
                    + "," + strTrim + iCountTrim);
            otherMaterialCost.put(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE,
                    ApparelDomainConstants.ATTRIBUTE_OTHER);
            otherMaterialCost.put(SUCConstants.ATTR_PURCHASE_COST, str);
            otherMaterialCost.put(SUCConstants.ATTR_CURRENCY_RATE, "1");
        }
        return mapMatCostInfo;
    }

    /**
     * Takes the product from the request object id, or from its parent when that object is not of
     * TYPE_PRODUCTS. Supplier, facility, agent, size, BOM variant and customer choices come from
     * the requestMap entry of paramHashMap, and the SUCs are created through a SUCPackSet built on
     * oid. IncludeBomCost is parsed as text, so a missing or non-"true" value gives false.
     */
    @Override
    protected HashMap<String, String> processOnCreateSUC(HashMap<String, Object> paramHashMap,
            String oid) throws Exception
    {
        ProgramMap programMap = getProgramMap();
        RequestMap requestMap = programMap.getRequestMap();
        String productId = requestMap.getObjectId();
        if ((productId != null)
                && (productId.length() > 0)
                && (!new SurrogateObject(productId)
                        .isKindOf(SUCConstants.TYPE_PRODUCTS)))
        {
            productId = requestMap.getParentObjectId();
        }
        Map requestMap2 = (Map) paramHashMap.get("requestMap");
        String supplier = (String) requestMap2.get(FIELD_SUPPLIER);
        String facilityId = (String) requestMap2.get("Facility");
        String agentId = (String) requestMap2.get(FIELD_AGENT);
        String customerChoiceIds = (String) requestMap2.get("CustomerChoices");
        String size = (String) requestMap2.get(SUCConstants.FIELD_SIZE);

        // Stays null when no customer choices are given; otherwise "a,b" becomes two ids.
        String[] aCustomerIds = null;
        if ((customerChoiceIds != null) && (customerChoiceIds.length() > 0))
        {
            aCustomerIds = customerChoiceIds.split(",");
        }
        HashMap defaultSelectedMatCostInfo = (HashMap) paramHashMap
                .get("DefaultSelectedMatCostInfo");
        boolean isRetainBOMCostingTerms = Boolean.parseBoolean((String) paramHashMap
                .get("IncludeBomCost"));

        String bomVariant = (String) requestMap2.get("BOMVariant");
        // Null is passed in the positions where CreatePackSUCFromSubProductSUCTask passes its
        // trade-detail map and sub SUC id.
        HashMap<String, String> result = new SUCPackSet(oid)
                .createPackSetSUC(null, productId, supplier, facilityId, agentId,
                        null, null, size, isRetainBOMCostingTerms,
                        defaultSelectedMatCostInfo, bomVariant, aCustomerIds);

        return result;
    }

    /**
     * Computes the cost of one excluded material row as conversion rate × BOM cost × exchange rate
     * × pack count in the FabricCost math context. Example: conversion 1, cost 2.50, rate 1.2 and
     * pack count 3 give 9.000. Any failure is logged and ZERO is returned, because otherCost is
     * assigned only after every lookup has succeeded.
     */
    private BigDecimal getOtherCost(Map<String, String> map,
            MapList objectList, boolean isFabric)
    {
        BigDecimal otherCost = BigDecimal.ZERO;

        String id = new ExpressionBuilder().to().id().toString();

        String pcuom = new ExpressionBuilder().to()
                .attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
        String uom = new ExpressionBuilder()
                .attribute(SUCConstants.ATTR_UNIT_OF_MEASURE);

        Context context = RunningState.getContext();
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        try
        {
            // The table row and the BOM entries are matched on their connection id; without a
            // match the cost stays "0.0", so the product is zero.
            String strToRelId = map.get("id[connection]");

            String cost = "0.0";

            for (Iterator localIterator2 = objectList.iterator(); localIterator2
                    .hasNext();)
            {
                Map objectMap = (Map) localIterator2.next();

                String toRelId = (String) objectMap
                        .get("id[connection]");

                if ((toRelId != null) && (toRelId.equals(strToRelId)))
                {
                    cost = StyleHelper.getComponentCost(context, objectMap,
                            decimalFormat);

                    break;
                }
            }

            // The material's currency comes from the object itself and the target currency from
            // the form data; the exchange rate between the two is looked up for the host company.
            String toObjectId = map.get(id);
            SurrogateObject toSurrogateObject = new SurrogateObject(toObjectId);
            String currency = toSurrogateObject
                    .getAttributeValue(SUCConstants.ATTR_CURRENCY);
            String strTempCurrency = (String) getFormData().get(
                    ApparelSourcingDomainConstants.ATTR_CURRENCY);
            String strPCUOM = map.get(pcuom);
            String unitOfMeasure = map.get(uom);

            String strCompanyName = Company.getHostCompany(context);

            String sRate = UtilHelper.getExchangeRate(context, strCompanyName,
                    currency, strTempCurrency);
            // Rate between the purchase cost unit and the row's unit of measure, taken in the
            // material dimension for fabrics and the trim dimension otherwise.
            BigDecimal dConversionValue = UtilHelper.getDimensionConversionRate(
                    context,
                    isFabric ? MaterialConstants.DIMENSION_MATERIAL_UOM
                            : MaterialConstants.DIMENSION_TRIM_UOM, strPCUOM,
                    unitOfMeasure);

            SUCPackSet packSet = new SUCPackSet(getProductId());
            String packCount = packSet.getAttributeValue(context,
                    SUCConstants.ATTR_PACK_COUNT);
            // A pack set without a pack count is treated as a single pack.
            if ((packCount == null) || (packCount.length() == 0))
            {
                packCount = "1";
            }
            MathContext mathContext = MathHelper
                    .getContext("emxSourcingAccelerator.FabricCost");
            otherCost = dConversionValue
                    .multiply(new BigDecimal(cost), mathContext)
                    .multiply(new BigDecimal(sRate), mathContext)
                    .multiply(new BigDecimal(packCount), mathContext);
        }
        catch (Exception e)
        {
            LogUtil.error(getClass().getPackage().getName(), e.toString(), e);
        }
        return otherCost;
    }

    /**
     * Collects base BOM rows for the task's product through the getBaseBOMDetails method of the
     * zymStyle JPO. The first call, made for the product itself, only lists base entries. For each
     * entry of kind TYPE_PRODUCTS a second call is made, and only these second results are
     * returned. Errors are logged and end the collection, returning what was gathered so far.
     */
    private MapList getProdBOM(Context context)
    {
        MapList baseBOMList = new MapList();

        String productId = getProductId();

        HashMap programMap = new HashMap();
        programMap.put("objectId", productId);
        programMap.put("mode", "read");
        try
        {
            String ProductsToEBOMTypeSelect = "from[" + StyleConstants.RELATIONSHIP_PRODUCT_EBOM + "].to.id";
            DomainObject sourceProductDO = new DomainObject(productId);
            boolean isProductsType = sourceProductDO.isKindOf(context, ApparelDomainConstants.TYPE_PRODUCTS);
            boolean isPartType = sourceProductDO.isKindOf(context, ApparelDomainConstants.TYPE_PART);
            // key_ProductId is the related EBOM object id for a Products object and the object's
            // own id for a Part; for other types the key is left unset.
            if ((isProductsType) || (isPartType))
            {
                if (isProductsType)
                {
                    String ebomId = sourceProductDO.getInfo(context, ProductsToEBOMTypeSelect);
                    programMap.put("key_ProductId", ebomId);
                }
                else
                {
                    programMap.put("key_ProductId", productId);
                }
            }
            String[] args = JPO.packArgs(programMap);
            MapList sizeList = (MapList) JPO.invoke(context, "zymStyle", null, "getBaseBOMDetails", args, MapList.class);
            for (Iterator localIterator1 = sizeList.iterator(); localIterator1.hasNext();)
            {
                Map baseBOM = (Map) localIterator1.next();
                productId = (String) baseBOM.get("id");
                // Entries without a non-blank id are skipped.
                if ((productId != null) && (!productId.trim().isEmpty()))
                {
                    DomainObject baseProductDO = new DomainObject(productId);
                    if (baseProductDO.isKindOf(context, SUCConstants.TYPE_PRODUCTS))
                    {
                        programMap.put("objectId", productId);
                        // The type test reuses the flags of the source product, while the EBOM id
                        // is read from the base product.
                        if ((isProductsType) || (isPartType))
                        {
                            if (isProductsType)
                            {
                                String ebomId = baseProductDO.getInfo(context, ProductsToEBOMTypeSelect);
                                programMap.put("objectId", productId);
                                programMap.put("key_ProductId", ebomId);
                            }
                            else
                            {
                                programMap.put("objectId", productId);
                                programMap.put("key_ProductId", productId);
                            }
                        }
                        args = JPO.packArgs(programMap);
                        MapList list = (MapList) JPO.invoke(context, "zymStyle", null, "getBaseBOMDetails", args, MapList.class);
                        baseBOMList.addAll(list);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error(getClass().getPackage().getName(), e.toString(), e);
        }
        return baseBOMList;
    }
}
