/*
 * Fills Duty records for a set, building one duty attribute group per LUC sub product of the set
 * in addition to the set-level duty. setQuotaCategoryHTSNo writes quota charge, weight, quota
 * category and tariff code onto a duty from its linked SUC sub product, falling back to product
 * quota category lookups. Which values it writes depends on the applied duty level and the
 * shipping terms. bringDataToLUCDuty creates or reuses each sub product's group, marks it Level2
 * and fills it through setQuotaCategoryHTSNo. When defaults are requested, it then pulls default
 * quota charge and HTS either onto each group or onto the set-level duty.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class LUCSet extends LUCPackSet
{
	public LUCSet(Context context, BusinessObject object) throws Exception
	{
		super(context, object);
	}

	public LUCSet(Context context, String id) throws Exception
	{
		super(context, id);  
	}

	public LUCSet(Context context) throws Exception
	{
		super(context);
	}
	
	/**
	 * Returns a new LUCSet, so the factory inherited from the base class yields this subtype.
	 */
	@Override
	protected LandedUnitCost createInstance(Context context)
			throws Exception {
		return new LUCSet(context);
	}
	
    /**
     * Is used to retrieve the Product data from BO constructed and prefil the
     * values
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strPackId
     *            ID of the current Pack
     * @param productId
     *            product id object
     * @param dutyID
     *            Duty Id of a particular duty Record of the Sub-Product
     * @param bApplyDefault apply defaul flag flag
     * @throws Exception
     */
    @Override
	protected void setQuotaCategoryHTSNo(Context context,
            String strPackId, String productId, String dutyID, boolean bApplyDefault) throws Exception
    {
        
        try
        {
            
            // From the LUC sub product (productId), selects the id of the SUC sub product linked
            // through the LUC-to-SUC sub product relationship.
            ExpressionBuilder strBuilder = new ExpressionBuilder();
            strBuilder.from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
                    .to().id();
            
            DomainObject mySubProductDO = DomainObject.newInstance(context,
                    productId);
            String strSUCSubProduct = mySubProductDO.getInfo(context,
                    strBuilder.toString());
            
            // From the same LUC sub product, selects the id at the to-end of
            // REL_PRODUCT_LUC_SUB_PRODUCT. That id is used for the product quota category lookups
            // below.
            ExpressionBuilder lucStrBuilder = new ExpressionBuilder();
            lucStrBuilder.from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to()
                    .id();
            
            String strLUCSubProduct = mySubProductDO.getInfo(context,
                    lucStrBuilder.toString());
            
            // mapSUCSubProduct holds the checking map built from the pack id, and mapLUCSubProduct
            // the one built from the SUC sub product. The SUC quota, tariff and weight values
            // below are all read from the latter.
            Map<String, String> mapSUCSubProduct = LUCPSHelper
                    .returnCheckingMap(context, strPackId);
            
            Map<String, String> mapLUCSubProduct = LUCPSHelper
                    .returnCheckingMap(context, strSUCSubProduct);

            String strSUCQuotaCategory = mapLUCSubProduct
                    .get(SUCConstants.ATTR_QUOTA_CATEGORY);
            
            String strSUCQuotaCharge = mapLUCSubProduct
                    .get(SUCConstants.ATTR_QUOTA_CHARGE);
            
            String strSUCTariffCode = mapLUCSubProduct
                    .get(SUCConstants.ATTR_TARIFF_CODE);
            
            String strSUCWeight = mapLUCSubProduct
                    .get(SUCConstants.ATTR_WEIGHT);
            
            String strSUCWeightUOM = mapLUCSubProduct
                    .get(SUCConstants.ATTR_WEIGHT_UNIT_OF_MEASURE);

            
            DomainObject dutyDO = DomainObject.newInstance(context, dutyID);
            MapList quotaCategoryList = null;
            StringList countryOfImportSelectsListForSUCSub = new StringList();
            // The duty's parent is resolved once so its shipping terms can be read, and so that
            // Level2 can later be written onto it as the applied duty level.
            String parentFromDuty = LUCPSHelper.returnParentFromDuty(context, dutyID, true);
            DomainObject parentDutyDO = DomainObject.newInstance(context, parentFromDuty);
            DomainObject sucSubProductDO = DomainObject.newInstance(context, strSUCSubProduct);
            boolean needRecalculateHTS = false;
            String quotaCategoryForSucSub = new ExpressionBuilder().attribute(
                    SUCConstants.ATTR_QUOTA_CATEGORY);
            String htsForSucSub = new ExpressionBuilder().attribute(
                    SUCConstants.ATTR_TARIFF_CODE);
            String countryOfOriginForSucSub = new ExpressionBuilder().attribute(
                    SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
            // Quota category, tariff code and country of origin of the SUC sub product are fetched
            // in one getInfo call and read back by the same select expressions.
            countryOfImportSelectsListForSUCSub.add(quotaCategoryForSucSub);
            countryOfImportSelectsListForSUCSub.add(htsForSucSub);
            countryOfImportSelectsListForSUCSub.add(countryOfOriginForSucSub);
          
            Map resultMap = sucSubProductDO.getInfo(context,
            		countryOfImportSelectsListForSUCSub);
            
        	String strCountryOrigin = (String) resultMap.get(countryOfOriginForSucSub);
            String strDefaultTariffCode  = (String) resultMap.get(htsForSucSub);
            String strDefaultQuotaCategory  = (String) resultMap.get(quotaCategoryForSucSub);
            

            
            String originalQuotaCategory = dutyDO.getAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY);
            String shippingTerms= parentDutyDO.getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);
    		String appliedLevel = LUCPSHelper.lucDutyLevelApply(context, dutyID, false);
    		
    		// Level2 path: it applies when the pack map counts as the current level and the duty's
    		// applied level is "Level2" (compared ignoring case). SUC values are copied straight
    		// onto the duty, and other additional duty is reset to zero. Weight is stored as value
    		// plus unit, for example "2.5" and "kg" give "2.5 kg".
    		if (LUCPSHelper.isCurrentLevel(mapSUCSubProduct, true) && appliedLevel!=null && appliedLevel.length()>0 && appliedLevel.equalsIgnoreCase("Level2"))

            {
                mySubProductDO.setAttributeValue(context,
                        LUCConstants.ATTR_QUOTA_CHARGE, strSUCQuotaCharge);
                dutyDO.setAttributeValue(context, LUCConstants.ATTR_WEIGHT,
                        strSUCWeight + " " + strSUCWeightUOM);
                dutyDO.setAttributeValue(context,
                        LUCConstants.ATTR_QUOTA_CATEGORY, strSUCQuotaCategory);
                dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE,
                        strSUCTariffCode);
        	    dutyDO.setAttributeValue(context,
                        LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY, BigDecimal.ZERO.toString());
            }

            else
            {
                // It runs only if the SUC sub product map counts as the current level or defaults
                // are not being applied. When neither holds, this method writes nothing.
                if (LUCPSHelper.isCurrentLevel(mapLUCSubProduct, false) || (!bApplyDefault))
                {
                	parentDutyDO.setAttributeValue(context, LUCConstants.ATTR_APPLY_DUTY_LEVEL, "Level2");
                	
                    mySubProductDO.setAttributeValue(context,LUCConstants.ATTR_QUOTA_CHARGE, strSUCQuotaCharge);
                    dutyDO.setAttributeValue(context, LUCConstants.ATTR_WEIGHT,strSUCWeight + " " + strSUCWeightUOM);
                    
                    // HTS is kept when applying defaults, or when an FOB/CIF quota category changed
                    if (bApplyDefault || (shippingTerms.equalsIgnoreCase("FOB") || shippingTerms.equalsIgnoreCase("CIF"))
                            && !originalQuotaCategory.equalsIgnoreCase(strSUCQuotaCategory))
                    {
                    	// Because && binds tighter than ||, bApplyDefault alone sets this flag.
                    	// The flag matters only below, where it stops the tariff code being
                    	// cleared when origin equals the import country.
                    	needRecalculateHTS = true;
                    }
                    
                    // A non-empty SUC quota category writes strDefaultQuotaCategory, which was
                    // read from the same SUC sub product through its attribute select.
                    if(LUCHelper.isNotEmpty(strSUCQuotaCategory, false))
                    {
                        dutyDO.setAttributeValue(context,
                                LUCConstants.ATTR_QUOTA_CATEGORY,
                                strDefaultQuotaCategory);
                    }
                    else
                    {
                        // Looks up quota categories for the product using the LUC sub product and
                        // the SUC sub product's country of origin. Only the first row is used, and
                        // a missing value becomes an empty string.
                        quotaCategoryList = LUCPSHelper.returnQuotaCategoryFromProduct(context, strPackId, productId, strLUCSubProduct, strCountryOrigin);
                        if(quotaCategoryList != null && quotaCategoryList.size() > 0)
                        {
                            String strQuotaCategory = 
                                (((HashMap)quotaCategoryList.get(0)).get(LUCConstants.ATTR_QUOTA_CATEGORY) != null)?
                                (String)(((HashMap)quotaCategoryList.get(0)).get(LUCConstants.ATTR_QUOTA_CATEGORY)):"";
                            dutyDO.setAttributeValue(context ,LUCConstants.ATTR_QUOTA_CATEGORY, strQuotaCategory);                    }
                        else
                        {
                            dutyDO.setAttributeValue(context ,LUCConstants.ATTR_QUOTA_CATEGORY, "");
                        }
                    }                
                    // The duty's country of import is compared with the SUC sub product's country
                    // of origin to decide whether a tariff code is needed.
                    String countryOfManufacturing  = dutyDO.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_IMPORT);
                    if(strCountryOrigin.equals(countryOfManufacturing) && !needRecalculateHTS) {
                        //Country of Manufacturing & country of Origin are the same, no HTS is required 
                        dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");  
                    }
                    else if(LUCHelper.isNotEmpty(strSUCTariffCode, false))
                    {
                        // A non-empty SUC tariff code writes strDefaultTariffCode, read from the
                        // same SUC sub product.
                        dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, strDefaultTariffCode);
                    }                
                    else
                    {
                    	
                        // Reuses the quota category lookup from above when it already ran, so the
                        // product is queried at most once per call.
                        if(quotaCategoryList == null)
                            quotaCategoryList = LUCPSHelper.returnQuotaCategoryFromProduct(context, strPackId, productId, strLUCSubProduct, strCountryOrigin);
                        if(quotaCategoryList != null && quotaCategoryList.size() > 0)
                        {
                            String strHTSNumber = (((HashMap)quotaCategoryList.get(0)).get(LUCConstants.ATTR_HTS_NUMBER) != null)?
                                    (String)(((HashMap)quotaCategoryList.get(0)).get(LUCConstants.ATTR_HTS_NUMBER)):"";
                            dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, strHTSNumber);
                        }
                        else
                        {
                            dutyDO.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");
                        }
                    }
                }
            }
        }
        catch (RuntimeException re)
        {
			// Runtime exceptions are rewrapped as RuntimeException, and checked ones as
			// FrameworkException.
			throw new RuntimeException(re);
		}
        catch (Exception e)
        {
			throw new FrameworkException(e);
		}
    }

    @Override
	public ArrayList bringDataToLUCDuty(Context context, String strPackId, String strProductId, boolean defaultFlag, Map map) throws Exception {
		try
		{
			ArrayList subProductList = new ArrayList();
			StringList selectList = new StringList("id");
			// idList starts with the set-level duty id or ids from constructRegPackSetDuty. One
			// group id per sub product is appended in the loop below.
			ArrayList idList = constructRegPackSetDuty(context, strPackId, defaultFlag, map);
			// Fetches every LUC sub product of this set, selecting only its id, with no where
			// clause.
			MapList components = getLUCSubProduct(context, selectList, null, "");
			String strCostingItemId = (String) idList.get(0);
			DomainObject costingItem = DomainObject.newInstance(context, strCostingItemId);   
		    Map subProductIdGroupId = new HashMap();
			int subProductSize = components.size();
			
			for(int i = 0; i < subProductSize; i++) {
				String subProductId = (String) ((Map) components.get(i)).get("id");
				RunningState.begin(context);
				LUCSubProduct lucSubProduct = new LUCSubProduct(subProductId);
				RunningState.end();
				List dutyAttrGrpList = lucSubProduct.getLUCDutyCostAttributeGroup(context, SelectsStringListHelper
                        .getOIDObjectSelectList(), null, "");
				String groupId = "";
				// The first existing duty attribute group of the sub product is reused. When there
				// is none, a new group is auto-named and connected to the sub product.
				if (dutyAttrGrpList != null && dutyAttrGrpList.size() != 0) {
					groupId = (String) ((Map) dutyAttrGrpList.get(0)).get("id");
				} else {
					groupId = FrameworkUtil.autoName(context, "type_LUCDutyAttributeGroup", "", "policy_AttributeGroup", "vault_eServiceProduction", "");
					Map dutyAttributeGroupMap = new HashMap();
					dutyAttributeGroupMap.put("id", groupId);
					dutyAttrGrpList.add(dutyAttributeGroupMap);
					lucSubProduct.connectLUCDutyAttrGrp(context, dutyAttrGrpList, false);
				}
				DomainObject domGroup = DomainObject.newInstance(context, groupId);
				// The projected date of import is copied onto the group only when the request came
				// from the zymCreateSUCFromQuotation form and supplied that date.
				if (map != null && "zymCreateSUCFromQuotation".equals((String) map.get("form"))) {
					String projectedDateOfImport = (String) map.get("ProjectedDateOfImport");
					if (projectedDateOfImport != null)
						domGroup.setAttributeValue(context, LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT, projectedDateOfImport);
				}
				// Each group is marked Level2, added to idList, and then filled by
				// setQuotaCategoryHTSNo with the group as the duty id.
				domGroup.setAttributeValue(context, LUCConstants.ATTR_DUTY_LEVEL, "Level2");
				idList.add(groupId);
				setQuotaCategoryHTSNo(context, strPackId, subProductId, groupId, defaultFlag);
				// Records which sub product each group belongs to, so the per-group default pass
				// below can find its country of origin.
				subProductIdGroupId.put(groupId, subProductId);
			} // the end of for loop for all duty for sub product
        
			// Same gate as for a pack: defaults are pulled only when defaultFlag is set and the
			// map is null or lacks "QuotaCategory".
			if(defaultFlag && (map == null || map.get("QuotaCategory") == null) )
			{
				int idListSize = idList.size();
				StringList subProductBusSelectList = new StringList();
                String quotaCategoryExpr = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_QUOTA_CATEGORY);
                String dutyRateExpr = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_TARIFF_CODE);
                // Weight is selected as two parts, its input value and its input unit, so that
                // each can be tested separately below.
                String weightValueExpr = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_WEIGHT) + ".inputvalue";
                String weightUnitExpr = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_WEIGHT) + ".inputunit";
                String weightUnitOfMeasureExpr = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_WEIGHT_UNIT_OF_MEASURE);
                String quotaChargeExpr = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_QUOTA_CHARGE);

                subProductBusSelectList.add(quotaCategoryExpr);
                subProductBusSelectList.add(dutyRateExpr);
                subProductBusSelectList.add(weightValueExpr);
                subProductBusSelectList.add(weightUnitOfMeasureExpr);
                subProductBusSelectList.add(quotaChargeExpr);
                subProductBusSelectList.add("id");
                subProductBusSelectList.add(weightUnitExpr);
                // Any weight input unit other than "g" counts as a change. For example, a group
                // whose weight unit is "kg" sets needRecalcuSubproduct even if its weight value is
                // empty.
                String originalWeightUOM = "g";//$NON-NLS-1$

                // Reads the selected attributes of every id gathered in idList. Rows are then
                // visited by index up to idList's size.
                MapList parentSubProductList = DomainObject.getInfo(context,
                        (String[]) idList.toArray(new String[0]),
                        subProductBusSelectList);
                boolean noNeedCalcuPurchaseCost = false;
                boolean needRecalcuSubproduct = false;
                Map quotaDutyMap = new HashMap();

                for (int i = 0; i < idListSize; i++)
                {
                    Map subProductInfoMap = (Map) parentSubProductList.get(i);
                    String quotaCategory = (String)subProductInfoMap.get(quotaCategoryExpr);
                    String dutyRate = (String)subProductInfoMap.get(dutyRateExpr);
                    String subProductId = (String)subProductInfoMap.get("id");
                    Map quotaHTSMap = new HashMap();
                    
                    // A row has quota or HTS data when its quota category or tariff code is
                    // non-empty, or when its quota charge passes the isNotEmpty check with the
                    // flag set to true.
                    boolean hasQuotaOrHTS = (LUCHelper.isNotEmpty(quotaCategory,
                            false) || LUCHelper.isNotEmpty(dutyRate, false))
                            || LUCHelper
                                    .isNotEmpty((String) subProductInfoMap
                                            .get(quotaChargeExpr), true);

                    // For the set-level duty row, data sets both flags, and the loop then stops at
                    // the break below. That forces the set-level path later, whatever the group
                    // rows hold.
                    if (subProductId.equals(strCostingItemId)) {
                        if (hasQuotaOrHTS) {
                            noNeedCalcuPurchaseCost = true;
                            needRecalcuSubproduct = true;
                        }
                    } else {
                        // For a group row, quota/HTS data, a non-empty weight value, or a weight
                        // unit other than "g" marks the sub products for recalculation.
                        if (hasQuotaOrHTS
                                || LUCHelper
                                        .isNotEmpty((String) subProductInfoMap
                                                .get(weightValueExpr), true)
                                || (!originalWeightUOM
                                        .equals(subProductInfoMap.get(weightUnitExpr)))) {
                            needRecalcuSubproduct = true;
                        }
                    }

                    // Each row maps its id to a one-entry map from quota category to tariff code,
                    // so the loops below run exactly once per entry.
                    quotaHTSMap.put(quotaCategory, dutyRate);
                    quotaDutyMap.put(subProductId, quotaHTSMap);

                    if (noNeedCalcuPurchaseCost) {
                        break;
                    }
                }//end of for loop
                
				
				String importCountryExpr = new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
				String countryOfImportExpr = new ExpressionBuilder()
						.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
				// Selects the id at the from-end of the product supplier unit cost relationship
				// pointing at this record. It is passed as the product id on the set-level path.
				String manufacturingCostExpr = new ExpressionBuilder()
						.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
						.id().toString();
                
				// selectList is reused, so it is cleared before each new set of selects.
				selectList.clear();
                selectList.add(importCountryExpr);
                selectList.add(countryOfImportExpr);
                selectList.add(manufacturingCostExpr);
				
				DomainObject costingRecord = DomainObject.newInstance(context,
						strPackId);

                Map costingRecordMap = costingRecord.getInfo(context,
						selectList);

				String importCountry = (String) costingRecordMap.get(importCountryExpr);
				String manufacCountry = (String) costingRecordMap.get(countryOfImportExpr);
                String manufacturingCost = (String) costingRecordMap
						.get(manufacturingCostExpr);

				// Per-group path: it runs only when the set-level duty had no quota or HTS data
				// and at least one group row needed recalculation.
				if (!noNeedCalcuPurchaseCost && needRecalcuSubproduct) {
                    
					String lucSubProductExpr = new ExpressionBuilder()
							.from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT)
							.to().id().toString();
                    
					// Country of origin for each group comes from the SUC sub product linked to
					// its LUC sub product.
					String importCountryExpr2 = new ExpressionBuilder()
							.from(
									LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
							.to().attribute(
									SUCConstants.ATTR_COUNTRY_OF_ORIGIN);

					selectList.clear(); 
			        selectList.add(lucSubProductExpr);
			        selectList.add(importCountryExpr2);
			        
	                Iterator groupIdItr = subProductIdGroupId.keySet().iterator();
	                
	                while(groupIdItr.hasNext())					{
	                    
						String strGroupId = (String)groupIdItr.next();
	
						String strSubProductId = (String)subProductIdGroupId.get(strGroupId);
						DomainObject dutySubProductDO = DomainObject.newInstance(context, strSubProductId);						
						
						Map countryOfOriginMap = dutySubProductDO.getInfo(context,selectList);
						String id = (String) countryOfOriginMap.get(lucSubProductExpr);
						String countryOfOrigin = (String) countryOfOriginMap.get(importCountryExpr2);
	
						// quotaDutyMap is keyed by group id. Each group passes its own quota
						// category and tariff code, its LUC sub product id, the set's country of
						// import and its SUC country of origin.
						Map newPackQuotaHTSMap = (Map)quotaDutyMap.get(strGroupId);
						Iterator quotaDutyMapItr = newPackQuotaHTSMap.keySet().iterator();
						while(quotaDutyMapItr.hasNext()){
	
							String strQuotaCategory = (String)quotaDutyMapItr.next();
							String strHTSNumber = (String)newPackQuotaHTSMap.get(strQuotaCategory);						
							
							bringDefaultQuotaChargeHTSFromProductToDuty(context, strGroupId, strQuotaCategory,
                                    strHTSNumber, id, manufacCountry,
                                    countryOfOrigin);
						}//end of while
					}//end of while 
				}
                else
				{
					// Set-level path: it uses the set-level duty's quota category and tariff code,
					// the product id from the supplier unit cost relationship, the set's country
					// of import, and the set's country of origin.
					Map newPackQuotaHTSMap = (Map)quotaDutyMap.get(strCostingItemId);
					Iterator quotaDutyMapItr = newPackQuotaHTSMap.keySet().iterator();
					while(quotaDutyMapItr.hasNext()){

						String strQuotaCategory = (String)quotaDutyMapItr.next();
						String strHTSNumber = (String)newPackQuotaHTSMap.get(strQuotaCategory);

						bringDefaultQuotaChargeHTSFromProductToDuty(context, strCostingItemId,
								strQuotaCategory, strHTSNumber, manufacturingCost, manufacCountry, importCountry);
						}
				}
			}
			
			// Returns the set-level duty id or ids followed by one duty attribute group id per sub
			// product, in the order the sub products were returned.
			return idList;
		}catch(RuntimeException re)
        {
			throw new RuntimeException(re);
		}
        catch(Exception e)
        {
        	throw new Exception(e);
        }
    }

}
