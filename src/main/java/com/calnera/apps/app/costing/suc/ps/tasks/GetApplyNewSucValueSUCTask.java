/*
 * Collects the CMT and full-package SUCs related to each selected sub SUC of a set SUC that match
 * the set's terms, and returns them as read-only rows. The set SUC id and the dash-joined sub SUC
 * ids come from the program map when one exists, and from the fields otherwise. Cost type,
 * currency and production office are read from the set SUC. Supplier, facility, origin country,
 * point of shipment and shipping terms are read from each sub SUC. The set's issued flag and
 * quotation relationship, together with each sub SUC's primary flag, decide which of those
 * conditions apply. Results get joined marketing names and display-formatted dates.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Task for getting apply new cmt suc.
 */
public class GetApplyNewSucValueSUCTask implements Task<MapList>
{
    private ProgramMap programMap = null;
    /**
     * Request key for the sub SUC ids.
     */
    private static final String CRU_SUB_PRODUCT_ID = "cruSubProductId";
    /**
     * Read by execute only when programMap is null; a non-null map overrides both id fields.
     */
    private String setSucId = null;
    private String selectedSucId = null;

    public GetApplyNewSucValueSUCTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Pass a null map to make execute use the two given ids.
     */
    public GetApplyNewSucValueSUCTask(ProgramMap map, String setSucId, String selectedSucId)
    {
        this.programMap = map;
        this.setSucId = setSucId;
        this.selectedSucId = selectedSucId;
    }

    /**
     * The method is to access the context object and return a MapList
     * 
     * @return MapList
     */
    public MapList execute()
    {

        String setSucId = null;
        if (this.programMap != null)
        {
            setSucId = (String) this.programMap.get("parentOID");
        }
        else
        {
            setSucId = this.getSetSucId();
        }

        // Select keys built here double as the lookup keys into the returned data maps.
        String costTypeKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_COSTING_COST_TYPE);
        String productionOfficeIdKey = new ExpressionBuilder().relationship(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to()
                .id().toString();
        String rejectReasonKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
        String subsucOidsKey = new ExpressionBuilder().relationship(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();
        String primaryKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_PRIMARY);
        String supplierKey = new ExpressionBuilder().relationship(SUCConstants.REL_FG_SUPPLIER).to().toString();
        String facilityKey = new ExpressionBuilder().relationship(SUCConstants.REL_FG_FACILITY).to().toString();
        String originCountryKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);

        String pointOfShipmentKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);

        String isIssuedKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_ISSUED);

        String quoteRelKey = new ExpressionBuilder().relationship(RFQConstants.REL_SUC_QUOTATION).toString();

        SurrogateObject setSuc = new SurrogateObject(setSucId);
        StringList selects = new StringList();
        selects.add(costTypeKey);
        selects.add(productionOfficeIdKey);
        selects.add(rejectReasonKey);
        selects.add(supplierKey);
        selects.add(facilityKey);
        selects.add(originCountryKey);
        selects.add(pointOfShipmentKey);
        selects.add(isIssuedKey);
        selects.add(quoteRelKey);
        String currencyKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY);
        selects.add(currencyKey);
        Map dataMap = setSuc.getData(selects);

        String costType = (String) dataMap.get(costTypeKey);
        String productionOfficeId = (String) dataMap.get(productionOfficeIdKey);
        String rejectReason = (String) dataMap.get(rejectReasonKey);
        String currency = (String) dataMap.get(currencyKey);

        String supplier = null;
        String facility = null;

        String originCountry = null;
        String pointOfShipment = null;

        // Each flag is true only when its select value equals "true", ignoring case; a null value
        // gives false.
        boolean isIssued = Boolean.valueOf((String) dataMap.get(isIssuedKey)).booleanValue();
        boolean hasQuotation = Boolean.valueOf((String) dataMap.get(quoteRelKey)).booleanValue();

        String cruSubSucId = null;
        if (this.programMap != null)
        {
            cruSubSucId = (String) this.programMap.get("cruSubProductId");
        }
        else
        {
            cruSubSucId = this.getSelectedSucId();
        }

        MapList mapOfSuc = new MapList();

        // Several sub SUC ids may arrive joined by dashes. For example, "A-B" becomes {A, B},
        // while a single id gives a one-element array.
        String[] sucParts = cruSubSucId.split("-");

        // construct common expression.
        String marketingNameKey = new ExpressionBuilder().relationship(SUCConstants.REL_PRODUCE_CHOICES).to().attribute(
                SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
        costTypeKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_COSTING_COST_TYPE);
        String totalCostKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_COST);
        String effectiveFromDateKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_FROM);
        String effectiveToDateKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_TO);
        String quantityFromKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY_FROM);
        String quantityToKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY_TO);
        String tradeTermKey = new ExpressionBuilder().attribute(SUCConstants.ATTR_TRADE_TERM);
        String pointOfShipmentKeyCopy = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        // Columns fetched for every related SUC row; the keys below read name, dates and marketing
        // name from these.
        ArrayList relatedSelects = new ArrayList();
        relatedSelects.add("id");
        relatedSelects.add("name");
        relatedSelects.add(marketingNameKey);
        relatedSelects.add(costTypeKey);
        relatedSelects.add(totalCostKey);
        relatedSelects.add(currencyKey);
        relatedSelects.add("current");
        relatedSelects.add(effectiveFromDateKey);
        relatedSelects.add(effectiveToDateKey);
        relatedSelects.add(quantityFromKey);
        relatedSelects.add(quantityToKey);
        relatedSelects.add("description");
        relatedSelects.add(tradeTermKey);
        relatedSelects.add(pointOfShipmentKeyCopy);

        String[] selectArray = { primaryKey, subsucOidsKey, "id", supplierKey, facilityKey, originCountryKey,
                pointOfShipmentKey, rejectReasonKey };
        ObjectInfoRetriever subSucs = new ObjectInfoRetriever(sucParts);
        List subSucDataList = subSucs.getData(selectArray);

        Iterator itr = subSucDataList.iterator();

        Map data = null;
        String subProductSucId = null;

        boolean isPrimary = false;
        // Built once and reused in every iteration's filter to exclude related SUCs whose current
        // state is Inactive.
        FilterCondition lifeCycleStatusCondition = new FilterCondition("current", ConditionOperator.NOT_EQUAL,
                "Inactive");

        MatrixDateFormat df = new MatrixDateFormat();
        while (itr.hasNext())
        {
            data = (Map) itr.next();
            // The search starts from the object at the to end of this sub SUC's product-SUC
            // sub-product relationship, not from the sub SUC itself.
            subProductSucId = (String) data.get(subsucOidsKey);

            supplier = (String) data.get(supplierKey);
            facility = (String) data.get(facilityKey);

            originCountry = (String) data.get(originCountryKey);
            pointOfShipment = (String) data.get(pointOfShipmentKey);
            // Overwrites the set SUC's shipping terms, so the condition below compares against
            // this sub SUC's value.
            rejectReason = (String) data.get(rejectReasonKey);
            isPrimary = Boolean.valueOf((String) data.get(primaryKey)).booleanValue();

            // build filter condition.
            FilterCondition conditions = new FilterCondition(costTypeKey, ConditionOperator.EQUAL, costType);
            conditions.addCondition(LogicalOperator.AND, lifeCycleStatusCondition);
            // add currency condition to filter out sub sucs which have different
            // currencies with set SUC
            conditions.addCondition(LogicalOperator.AND, new FilterCondition(currencyKey, ConditionOperator.EQUAL, currency));

            FilterCondition supplierCondition = new FilterCondition(supplierKey, ConditionOperator.EQUAL, supplier);
            FilterCondition facilityCondition = new FilterCondition(facilityKey, ConditionOperator.EQUAL, facility);
            FilterCondition originCountryCondition = new FilterCondition(originCountryKey, ConditionOperator.EQUAL, originCountry);
            FilterCondition pointOfShipmentCondition = new FilterCondition(pointOfShipmentKey, ConditionOperator.EQUAL,
                    pointOfShipment);
            FilterCondition rejectReasonCondition = new FilterCondition(rejectReasonKey, ConditionOperator.EQUAL, rejectReason);
            // A null production office becomes an empty string, so the equality condition is still
            // built.
            productionOfficeId = (productionOfficeId == null) ? "" : productionOfficeId;
            FilterCondition productionOfficeCondition = new FilterCondition(productionOfficeIdKey, ConditionOperator.EQUAL,
                    productionOfficeId);
            conditions.addCondition(LogicalOperator.AND, productionOfficeCondition);

            // Shipping terms must match when this sub SUC is primary, or when the set SUC is
            // issued or has a quotation.
            if (isPrimary || hasQuotation || isIssued)
            {
                conditions.addCondition(LogicalOperator.AND, rejectReasonCondition);
            }

            // With a quotation, supplier, facility, origin country and point of shipment must all
            // match. An issued set without a quotation adds only supplier. For example,
            // issued=true and hasQuotation=false gives cost type, not Inactive, currency,
            // production office, shipping terms and supplier.
            if (hasQuotation)
            {
                conditions.addCondition(LogicalOperator.AND, supplierCondition);
                conditions.addCondition(LogicalOperator.AND, facilityCondition);
                conditions.addCondition(LogicalOperator.AND, originCountryCondition);
                conditions.addCondition(LogicalOperator.AND, pointOfShipmentCondition);
            }
            else if (isIssued)
            {
                conditions.addCondition(LogicalOperator.AND, supplierCondition);
            }

            SurrogateObject subSuc = new SurrogateObject(subProductSucId);

            String typePattern = SUCConstants.TYPE_CMT_SUC + "," + SUCConstants.TYPE_FULL_PACKAGE_SUC;
            String filterExp = conditions.toString();
            String objectWhere = "";
            // Fetches CMT or full-package SUCs related through the product supplier unit cost
            // relationship, filtered by the expression built above.
            List cruObjList = subSuc.getRelatedObjects(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST, typePattern, false, true, 1,
                    relatedSelects, null, filterExp, objectWhere, "", "", null);

            Iterator cruItr = cruObjList.iterator();

            while (cruItr.hasNext())
            {
                data = (Map) cruItr.next();
                Object marketingNames = data.get(marketingNameKey);
                if (marketingNames != null)
                {
                    String name = marketingNames.toString();
                    // A comma after the first character marks a bracketed list. Its first and last
                    // characters are stripped and ", " becomes "/", so "[Red, Blue]" becomes
                    // "Red/Blue".
                    if (name.indexOf(",") > 0)
                    {
                        data.put(marketingNameKey, name.substring(1, name.length() - 1).replace(", ", "/"));
                    }
                }
                data.put("RowEditable", "readonly");
                // The map is added before its dates are formatted; the later puts still reach the
                // returned row because it is the same map.
                mapOfSuc.add(data);
                String from = (String) data.get(effectiveFromDateKey);
                String to = (String) data.get(effectiveToDateKey);
                // Empty or missing dates are left as they are; only non-empty values are
                // reformatted for display.
                if (from != null && from.length() > 0)
                {
                    String formatter = df.formatDateToDisplayFormat(from);
                    data.put(effectiveFromDateKey, formatter);
                }

                if (to != null && to.length() > 0)
                {
                    String formatter = df.formatDateToDisplayFormat(to);
                    data.put(effectiveToDateKey, formatter);
                }
            }
        }
        return mapOfSuc;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * @param selectedSucId
     *            the selectedSucId to set
     */
    public void setSelectedSucId(String selectedSucId)
    {
        this.selectedSucId = selectedSucId;
    }

    /**
     * @return the selectedSucId
     */
    public String getSelectedSucId()
    {
        return selectedSucId;
    }

    /**
     * @param setSucId
     *            the setSucId to set
     */
    public void setSetSucId(String setSucId)
    {
        this.setSucId = setSucId;
    }

    /**
     * @return the setSucId
     */
    public String getSetSucId()
    {
        return setSucId;
    }
}
