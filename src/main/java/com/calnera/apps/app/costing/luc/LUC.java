/*
 * Implements the regular landed unit cost, the variant without pack or set sub-products. Its
 * sub-product overrides do nothing, or return an empty list, null or zero. Its real work is duty
 * recalculation. postProcessEditDutyCost reads the duty object's attributes and looks up a duty
 * rate and additional duty when the product is an import item. It then converts that duty into the
 * LUC currency, writes the attributes back and recomputes the totals. bringDataToLUCDuty builds
 * the duty rows and, when recalculating, copies the default quota charge and HTS from the product.
 * getSUCSelectedProduct reaches the product through the related SUC.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class LUC extends LandedUnitCost {

    public LUC(Context _context, BusinessObject object) throws FrameworkException {
        super(_context, object);
    }

    public LUC(Context _context, String objectId) throws FrameworkException {
        super(_context, objectId);
    }

    public LUC(Context _context) throws FrameworkException {
        super(_context);
    }

    @Override
    protected void generateSubProductDetail(Context context, LandedUnitCost masterLUCObject) throws FrameworkException {

        //do nothing
    }

    @Override
    protected MapList getLUCSubProduct(Context context, StringList objSelects, StringList relSelects, String pKey) throws FrameworkException {

        return new MapList();
    }

    /**
     * This factory hook returns a new, empty regular LUC bound to the given context.
     */
    @Override
    protected LandedUnitCost createInstance(Context context) throws Exception {

        return new LUC(context);
    }

    /**
     * This public variant passes populateRate false, so the rate found by the lookup is not
     * written and the stored duty rate is kept.
     */
    @Override
    public void postProcessEditDutyCostNoLookup(Context context, ArrayList paramList) throws Exception {

        postProcessEditDutyCost(context, paramList, false);
    }

    /**
     * This variant passes populateRate true, so the rate found by the lookup replaces the stored
     * duty rate.
     */
    @Override
    protected void postProcessEditDutyCost(Context context, ArrayList paramList) throws FrameworkException {

        postProcessEditDutyCost(context, paramList, true);
    }

    /**
     * Element 0 of paramList is the duty object id. The defaults are rate "0", duty "0" and
     * exchange rate "1". With no lookup, the additional duty therefore works out to 0 × 1 = 0.
     */
    private void postProcessEditDutyCost(Context context, ArrayList paramList, boolean populateRate) throws FrameworkException {

        try {

            DomainObject obj = DomainObject.newInstance(context, (String) paramList.get(0));
            Map attributes = obj.getAttributeMap(context);

            String rate = "0";
            String dutyCost = "0";
            String exchangeRate = "1";
            String weightUOM = "";
            String remarks = "";

            // The two countries are read from this LUC through getInfo. The quota category, import
            // date and HTS code come from the duty object's own attributes.
            String countryOfOrigin = getInfo(context, "attribute[" + LUCConstants.ATTR_COUNTRY_OF_ORIGIN + "]");

        	//used for calculating duty cost
	        String countryOfImport = getInfo(context,"attribute[" + LUCConstants.ATTR_COUNTRY_OF_IMPORT + "]");

	        //used for calculating duty cost
    	    String quotaCategory = (String) attributes.get(LUCConstants.ATTR_QUOTA_CATEGORY);

			//used for calculating duty cost
        	String importDate =  (String) attributes.get(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);

	        //used for calculating duty cost
    	    String htsCode = (String) attributes.get(LUCConstants.ATTR_TARIFF_CODE);

	        //Duty cost is synced with the "Import Item" attribute of Product.
    		String importItem = getInfo(context,"from[" + LUCConstants.REL_LUC_DUTY + "].to.attribute[" + LUCConstants.ATTR_IMPORT_ITEM + "]");

        	// If the duty level check on the duty object returns "Level1", the parent product
        	// found from that duty object is also set to Level1. This step runs before the
        	// import-item test and does not depend on it.
        	if(LUCPSHelper.lucDutyLevelApply(context, (String) paramList.get(0), true).equalsIgnoreCase("Level1")){
	           DomainObject prod = DomainObject.newInstance(context, LUCPSHelper.returnParentFromDuty(context, (String) paramList.get(0), false));
				prod.setAttributeValue(context, LUCConstants.ATTR_APPLY_DUTY_LEVEL, "Level1");
    		}

        	// Only import items get a lookup. For any other item, the rate and duty keep their
        	// defaults and the duty rate is blanked further down.
        	if(Boolean.parseBoolean(importItem)){
	            Map costInfo = null;
	            // The dated lookup needs both an import date and an HTS code. If it is skipped or
	            // finds nothing, the initial lookup by quota category is tried, but only when a
	            // category is present.
	            boolean isCanLookupDutyRate = importDate != null && importDate.length() > 0 && htsCode != null && htsCode.length() > 0;
	            if(isCanLookupDutyRate){
	                costInfo = UtilHelper.getDutyCostDetail(context, countryOfOrigin, countryOfImport, importDate, htsCode);
	            }

	            if((costInfo==null || costInfo.isEmpty()) && quotaCategory!=null && quotaCategory.length() > 0){
	                costInfo = UtilHelper.getInitialDutyCostDetail(context, countryOfOrigin, countryOfImport, quotaCategory);
	            }

	            // When a lookup finds a result, the exchange rate runs from the result's currency
	            // to this LUC's currency through the host company. For example, a duty of "2.50"
	            // at a rate of "1.2" becomes 3.00 before rounding.
	            if(costInfo!=null && !costInfo.isEmpty()){
	                rate = (String) costInfo.get(LUCConstants.ATTR_RATE);
	                dutyCost = (String) costInfo.get(LUCConstants.ATTR_ADDITIONAL_DUTY);
	                String currency = (String) costInfo.get(ATTRIBUTE_CURRENCY);
	                String targetCurrency = getInfo(context, "attribute[" + ATTRIBUTE_CURRENCY + "]");
	                exchangeRate = UtilHelper.getExchangeRate(context, Company.getHostCompany(context), currency ,targetCurrency);
	                weightUOM = (String) costInfo.get(LUCConstants.ATTR_WEIGHT_UOM);
	                remarks = (String) costInfo.get(LUCConstants.ATTR_REMARKS);
	            }
        	}

            // The multiply uses the precision set under one key, and the stored value is rounded
            // under a separate DutyCost key. A null or non-numeric duty makes the BigDecimal
            // constructor throw, and the catch below wraps that exception.
            MathContext mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
            BigDecimal b = new BigDecimal(dutyCost);
            BigDecimal calDuty = BigDecimal.ZERO;
            calDuty = b.multiply(new BigDecimal(exchangeRate), mc);

                // The rate is written only for an import item when populateRate is set. A
                // non-import item always has its duty rate cleared to "".
                if(Boolean.parseBoolean(importItem)){
                	if(populateRate){
    	                attributes.put(LUCConstants.ATTR_DUTY_RATE, rate);
                	}
                }else{
                	attributes.put(LUCConstants.ATTR_DUTY_RATE, "");
                }
                attributes.put(LUCConstants.ATTR_ADDITIONAL_DUTY, MathHelper.round("emxSourcingAccelerator.LandedUnitCost.DutyCost", calDuty).toPlainString());
                attributes.put(LUCConstants.ATTR_WEIGHT_UOM, weightUOM);
                attributes.put(LUCConstants.ATTR_REMARKS, remarks);
                // Country of origin is put into the map so that updateHTSStatus can see it. It is
                // then removed, so it is never written to the duty object.
                attributes.put(LUCConstants.ATTR_COUNTRY_OF_IMPORT, countryOfImport);
                attributes.put(LUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
                attributes.put(LUCConstants.ATTR_TARIFF_CODE, attributes.get(LUCConstants.ATTR_TARIFF_CODE));

                updateHTSStatus(context, obj, attributes);

                attributes.remove(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);

            //update attribute data
                  obj.setAttributeValues(context,attributes);
                  // Totals are recomputed after the attributes are saved, so the new duty is
                  // included in them.
                  generateTotalCosts(context);
        }
        catch (Exception ex) {
            // Every failure, including runtime exceptions, reaches the caller as a
            // FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    /**
     * This overload passes a null quota map. On recalculation, the default quota charge and HTS
     * are therefore always copied from the product.
     */
    public ArrayList bringDataToLUCDuty(Context context, String parentProductId, String relId, boolean isRecalculate) throws Exception {
        return bringDataToLUCDuty(context, parentProductId, relId, isRecalculate, null);
    }

    @Override
    public ArrayList bringDataToLUCDuty(Context context, String parentProductId, String parentRel, boolean isRecalculate, Map quotaDataMap) throws Exception {

        // Element 0 of the returned list is passed on as the duty object id for the quota copy.
        ArrayList al = constructRegPackSetDuty(context, parentProductId, isRecalculate, quotaDataMap);
        //If existing "QuotaCategory" is not blank, then will not overwrite the old value from Product quota charge.
        if(isRecalculate && (quotaDataMap==null || quotaDataMap.get("QuotaCategory")==null)){
            bringDefaultQuotaChargeHTSFromProductToDutyProcess(context, parentProductId, (String) al.get(0), false);
        }
        return al;
    }

    @Override
    protected void createPSSubProduct(Context context, String newTaskId, String lucId) throws FrameworkException {
        // Nothing to do for a regular LUC.
    }

    @Override
    protected void bringSubProductCMTMaterialCostFromSUC(Context context) throws Exception {
        // Nothing to do for a regular LUC.
    }

    @Override
    protected MapList getLUCSubProductMaterialInspectionCostAttributeGroup(Context context, StringList objSelects, StringList relSelects, String pKey) throws Exception {
        return null;
    }

    @Override
    protected BigDecimal getSubProductTotalLUCDutyCost(Context context) throws Exception {
        return BigDecimal.ZERO;
    }

    @Override
    public Map getSUCSelectedProduct(Context context, StringList objectSelect, StringList relSelect) throws Exception {
        // The related SUC is fetched with only its id selected. That SUC is then asked for its
        // selected product, using the caller's selects.
        Map RelatedSUCMap = getRelatedSUC(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());
        SupplierUnitCost SUCObj = new SupplierUnitCost(context, SelectsStringListHelper.getOID(RelatedSUCMap));

        return SUCObj.getSelectedProduct(context, objectSelect, relSelect);
    }

    @Override
    protected void createProductComponentReference(Context context, String newTaskId, String lucId) throws FrameworkException {
        // Nothing to do for a regular LUC.
    }

    @Override
    protected void copyProductComponentReference(Context context, LandedUnitCost baseLUCObject) throws com.calnera.apps.app.core.FrameworkException {
        // Nothing to do for a regular LUC.
    }

    /**
     * A regular LUC allows activation for any policy and state.
     */
    @Override
    public boolean isActivationAllowed(final String sPolicy, final String sState){
        return true;
    }
}
