package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.xmodule.reference.CheckRefreshReferenceExistsTask;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public abstract class LUCPackSet extends LandedUnitCost
{
	public LUCPackSet(Context context, BusinessObject bo) throws Exception
	{
		super(context, bo);
	}

	public LUCPackSet(Context context, String id) throws Exception
	{
		super(context, id);
	}

	public LUCPackSet(Context context) throws Exception
	{
		super(context);
	}

	
	/**
	 * Generates the LUC sub products from the sub products of the given SUC.
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param sucId  The Supplier Unit Cost Object ID.
	 * @param lucId  The Landed Unit Cost Object ID.
	 * @throws Exception if the operation fails.
	 */
	@Override
	protected void createPSSubProduct(Context context, String sucId, String lucId) throws Exception
	{
		try
		{
			SupplierUnitCost sucObj = new SupplierUnitCost(context, sucId); 
			
			StringList objectSelect = null;
			objectSelect = new StringList();
			objectSelect.add("id");
			StringList relSelect = new StringList();
			
			// Generate sub products based on original suc.
			MapList SUCSubProductsOfSUCMapList = sucObj.getRelatedObjects(context,
																			SUCConstants.REL_SUC_SUB_PRODUCT,
																			SUCConstants.TYPE_SUC_SUB_PRODUCT,
						                                                   objectSelect, 
																		   relSelect, 
																		   false, // to direction
						                                                   true,  // from direction
						                                                   (short) 1, // recursion level  
						                                                   "",//where clause for end point object
						                                                   ""//for rel
																		   );
			// Only the ids of the SUC sub products one level below the SUC are passed on to the
			// task.
			LUCTaskManager.createLUCSubProductTask(context,
												   sucId,
												   lucId,
												   SUCSubProductsOfSUCMapList);
		}
		catch(RuntimeException ex)
		{
			// The original exception is kept as the cause. Checked exceptions stay checked and
			// runtime exceptions stay unchecked.
			throw new RuntimeException(ex);
		}
		catch(Exception ex)
		{
			throw new Exception(ex);
		}

	}
	
	
	/**
	 * Copy sub product detail related data
	 * 
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param copiedLUC the <code>LandedUnitCost</code> the sub products are copied to.
	 * @throws Exception if the operation fails.
	 */
	@Override
	protected void generateSubProductDetail(Context context, LandedUnitCost copiedLUC) throws Exception
	{
		try
		{
			// Clone all sub product attribute
			// Clone Additional Cost for Sub Product
			
			StringList objectSelect = new StringList("id");
			StringList relSelect = new StringList();
			MapList lucSubProductMapList = getLUCSubProduct(context,
															objectSelect,	//objectSelect 
															relSelect,		//relationshipSelect
					                                        ""				//actual value to pass for the objectWhere clause
															);

			int smListSize = lucSubProductMapList.size(); 
			
			// copyCostItemsForLUCSubProduct takes its context from RunningState, so begin must
			// come before the loop.
			RunningState.begin(context);

			for(int i=0; i<smListSize; i++)
			{
				Map lucSubProduct = (Map) lucSubProductMapList.get(i);
				String lucSubProductOID = lucSubProduct.get("id").toString();
				LUCSubProduct lucSubProductObj = new LUCSubProduct(lucSubProductOID);
				SurrogateObject sm = lucSubProductObj.clone(SurrogateObject.getAutoGeneratedName("type_LUCSubProduct", ""),
	   	         									 	"",
															Vaults.E_SERVICE_PRODUCTION,
				           						     	 	false
															);

				// Lists are read from the original sub product and connected to the clone. Only
				// the four cost group kinds below get new object copies.
				LUCSubProduct luc = new LUCSubProduct(sm.getId());
				
				
				// Ref. b/w Sub Product and Sub Product Level Attibutes.
				luc.connectFromParentLUC(copiedLUC.getObjectId());
				
				
				// Bring group & attr attached to it.
				// LUC Material Inspection Cost
				List lucMaterialInspectionCost = lucSubProductObj.getLUCMaterialInspectionCostAttributeGroup(objectSelect,
				                                                                                          relSelect,
				                                                                                          "");

		        // Duty Cost
				List lucDutyCost = lucSubProductObj.getLUCDutyCostAttributeGroup(context,
		                                                                        objectSelect,
		                                                                        relSelect,
		                                                                        "");
				
		        // LUC to SUC Sub Product
				List lucsucSubProductList = lucSubProductObj.getLUCSUCSubProduct(objectSelect, 
																				 relSelect, 
																				 "");
		        // LUC SUB Product 
				List productLUCSubProdList = lucSubProductObj.getProductLUCSubProduct(objectSelect, 
																					  relSelect, 
																					  "");
		        // Product Component related LUCProduct
				List subproductLUCProdcompList =lucSubProductObj.getSubProductLUCProdComp(objectSelect, 
																						  relSelect, 
																						  "");				
				
				// data update 
				luc.connectLUCMatInspectAttrGrp(lucMaterialInspectionCost);
				luc.connectLUCDutyAttrGrp(context,
				                          lucDutyCost,
				                          true);
				luc.connectSubProductLUCSUCSubProd(lucsucSubProductList,
				                                   true);
		        luc.connectProductLUCSubProd(productLUCSubProdList);
		        luc.connectSubProductLUCProdComp(subproductLUCProdcompList);

		        

		        // Material Cost
				List materialCostList = lucSubProductObj.getMaterialCostAttributeGroup(objectSelect, 
																					   relSelect);
				// CMT Cost
				List cmtCostList =  lucSubProductObj.getCMTCostAttributeGroup(objectSelect, 
																			  relSelect);
				// Additional Cost
				List additionalCostMapList = lucSubProductObj.getLUCMiscCostAttributeGroup(context,
				                                                                      objectSelect,
				                                                                      null,
				                                                                      "");
				// Shipping Cost  
				List shippingCostList =  lucSubProductObj.getLUCShippingImportCostAttributeGroup(context,
				                                                                            objectSelect,
				                                                                            null,
				                                                                            "");
								
				// copy LUC Material cost 
				copyCostItemsForLUCSubProduct(luc,
				                              materialCostList,
				                              LUCConstants.REL_LUC_MATERIAL_COST,
				                              true);


				// copy LUC CMT cost 
				copyCostItemsForLUCSubProduct(luc, 
												cmtCostList,
												LUCConstants.REL_LUC_CMT_COST , 
												true);

				// copy LUC Additional cost 
				copyCostItemsForLUCSubProduct(luc, 
												additionalCostMapList,
												LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC , 
												true);

				// copy LUC Shipping cost 
				copyCostItemsForLUCSubProduct(luc, 
												shippingCostList,
												LUCConstants.REL_LUC_SHIPPING_IMPORT_COST , 
												true);

			}
			RunningState.end();

		}
		catch(RuntimeException ex)
		{
			throw new RuntimeException(ex);
		}
		catch(Exception ex)
		{
			throw new Exception(ex);
		}

	}

	private void copyCostItemsForLUCSubProduct(LUCSubProduct lucSubProduct,
			                                   List<Map> costMap, 			                                 
			                                   String relName,
						                       boolean isRoulParent) throws Exception
	{
		// The context comes from RunningState, so this method only works between
		// RunningState.begin and end.
		Context context = RunningState.getContext();
		ArrayList objIdList = new ArrayList();
		String oid="";
		Map dMap;
		BusinessObject sm;

		int oidListSize = costMap.size();
		for(int i= 0; i < oidListSize; i++)
		{
			dMap = costMap.get(i);
			oid = SelectsStringListHelper.getOID(dMap);
			
			// Every cost group object is cloned, so the clone does not share cost objects with the
			// original sub product.
			sm = DomainObject.newInstance(context, oid)
					.cloneObject(context, null);

			objIdList.add(sm.getObjectId()); 
		}
		// An empty list makes no connect call.
		if (objIdList.size() > 0)
		{
			if(isRoulParent)
			{
				// All clones are connected in a single call. isRoulParent decides whether the sub
				// product is the from end (connectTo) or the to end (connectFrom).
				lucSubProduct.connectTo(relName, (String[]) objIdList.toArray(new String[0]));
			}
			else
			{
				lucSubProduct.connectFrom(relName, (String[]) objIdList.toArray(new String[0]));
			}
		}

	}
	
	
	
	/**
	 *  Get LUC Sub Product attributecontain in SUC 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList <code>StringList</code>to select
	 * @param objectWhere the object where clause; not applied
	 * @return MapList containing LUC Sub Product attributecontain in SUC 
	 * @throws RuntimeException, Exception if the operation fails.
	 */
	@Override
	public MapList getLUCSubProduct(Context context,
    							   	StringList objectSelectList, 
								    StringList relationshipSelectList,
								    String objectWhere) throws Exception
	{
		try
		{
			// This overload expands in both directions with recursion level 0. The three-argument
			// overload below reads one level in the from direction only.
			return getRelatedObjects(context,
					                           LUCConstants.REL_LUC_SUB_PRODUCT,
					                           LUCConstants.TYPE_LUC_SUB_PRODUCT,
					                           true,
					                           true,
					                           0, // recursion level
					                           objectSelectList, // object selectables
					                           relationshipSelectList, // relationship selectables
					                           null, // object where clause
					                           "",
					                           "",
					                           "",
					                           null);
		}
		catch(RuntimeException ex)
		{
			throw new RuntimeException(ex);
		}
		catch(Exception ex)
		{
			throw new Exception(ex);
		}

	}

	
	/**
	 * Sets the Quota Category and HTS number for this object.
	 * 
	 * @param ctx the ENOVIA <code>Context</code> object.
	 * @param tariffCode the Tariff Code
	 * @param quotaCategory the Quota Category
	 * @param countryOfImport the Country of Import
	 * @param isImport the Is Import Flag
	 * @throws Exception if the operation fails.
	 */
	protected abstract void setQuotaCategoryHTSNo(Context ctx, String tariffCode, String quotaCategory, String countryOfImport, boolean isImport) throws Exception;

	/**
	 * LUCDuty is active after assign Tariff Code/ Quota Category.
	 * 
	 * For Pack Set, add getting total value for duty amount for transparency and updating sub product.
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param dutyIds the <code>ArrayList</code> containing Duty Objectes.
	 * @param autoUpdate whether the duty rate from the Duty Cost Reference is stored.
	 * @throws Exception if the operation fails.
	 */
	protected void postProcessEditDutyCost(Context context, ArrayList dutyIds, boolean autoUpdate) throws Exception 
	{
		try 
		{
			ExpressionBuilder imBldr = new ExpressionBuilder();
			imBldr.to(LUCConstants.REL_LUC_DUTY).from().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
	   		ExpressionBuilder coBldr = new ExpressionBuilder();
	   		coBldr.to(LUCConstants.REL_LUC_DUTY).from().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
			ExpressionBuilder dutyLevelBldr = new ExpressionBuilder();
			dutyLevelBldr.attribute(LUCConstants.ATTR_DUTY_LEVEL);
			
			
			String coi = "";
			String coo = "";
			String dutyLevel = "";
			for (Object id: dutyIds)
			{
				String tariffCode = ""; 
				Map dutyAttribMap;
				String quotaCategory = ""; 
				DomainObject duty = DomainObject.newInstance(context, (String) id);
				
				Map dutyMap = null;
				dutyAttribMap = duty.getAttributeMap(context);
				
				
				// CO/CO refer to Sub Product instead of Product Components in sub level component's duty info... 
				dutyLevel = duty.getInfo(context, dutyLevelBldr.toString());
				// A Level2 duty belongs to a sub-level component, so country of origin is read
				// from the SUC sub product linked to the duty's owner, and country of import from
				// the LUC above that sub product. Otherwise both are read directly from the object
				// that owns the duty.
				if (dutyLevel.equalsIgnoreCase("Level2"))
				{
			   		imBldr = new ExpressionBuilder();
					coBldr = new ExpressionBuilder();
					imBldr.to(LUCConstants.REL_LUC_DUTY)
							.from().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
							.to().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
					coBldr.to(LUCConstants.REL_LUC_DUTY)
							.from().to(LUCConstants.REL_LUC_SUB_PRODUCT)
							.from().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
				}
				else
				{
					imBldr = new ExpressionBuilder();
					coBldr = new ExpressionBuilder();
					imBldr.to(LUCConstants.REL_LUC_DUTY).from().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
					coBldr.to(LUCConstants.REL_LUC_DUTY).from().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
				}

				// The builders are set afresh for each duty, so the country values follow the
				// paths of this duty's level.
				coo = duty.getInfo(context, imBldr.toString());
				coi = duty.getInfo(context, coBldr.toString());
				
				
				//  Initial condition
				// importItem must be True to update or retrieve duty rate   
				String rate = "0"; // When importItem is False
				String additionalDuty = "0"; // When importItem is False
				String exchangeRate = "1";
				String weightUom = "";
				String remarks = "";
				// Boolean.parseBoolean accepts only "true", in any case. Any other value,
				// including null or empty, counts as not imported. The rate and additional duty
				// then stay "0" and the exchange rate stays "1".
				String importItem = duty.getAttributeValue(context, LUCConstants.ATTR_IMPORT_ITEM);
				//________________________________________________________________________________________________________________________
				// Rate from Duty Cost Reference
				//________________________________________________________________________________________________________________________

				if (Boolean.parseBoolean(importItem))
				{
					String projectedImportDate = (String) dutyAttribMap.get(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
					tariffCode = (String) dutyAttribMap.get(LUCConstants.ATTR_TARIFF_CODE);
					quotaCategory = (String) dutyAttribMap.get(SUCConstants.ATTR_QUOTA_CATEGORY);
					
					// Tariff Code takes precendence over Quota Category
					// Tariff Code is primary and 
					// Quota Category is secondary
					boolean hasTariff = ((projectedImportDate != null && projectedImportDate.length() > 0)
						             && (tariffCode != null && tariffCode.length() > 0));  
					// The tariff lookup runs only when both the projected import date and the
					// tariff code are non-empty. Otherwise dutyMap is still null here.
					if (hasTariff)
					{
						dutyMap = UtilHelper.getDutyCostDetail(context, coo, coi, projectedImportDate, tariffCode);
					}
					
				
			        // The quota category lookup is a fallback. It runs only when the tariff lookup
			        // found nothing or was skipped, and only when a quota category is set.
			        if (dutyMap == null || dutyMap.isEmpty()) 
					{
			        	// No rate found by Tariff Code, look up by Quota Category.
			        	if (quotaCategory != null && quotaCategory.length() > 0)
			        	{
			        		dutyMap = UtilHelper.getInitialDutyCostDetail(context, coo, coi, quotaCategory);
						}
					}
	
			        // rate is 0 with no Duty Cost Rate Reference. 
			        if (dutyMap != null && !dutyMap.isEmpty())
					{
						rate = (String) dutyMap.get(LUCConstants.ATTR_RATE);
	
						additionalDuty = (String) dutyMap.get(LUCConstants.ATTR_ADDITIONAL_DUTY);
						
						// Additional duty is converted from the Duty Cost Reference currency to the LUC currency
						String currencyCode = (String) dutyMap.get(ATTRIBUTE_CURRENCY);
						String lucCurrencyCode = getAttributeValue(context, LUCConstants.ATTR_CURRENCY);
	
						// The exchange rate converts from the reference's currency to this LUC's
						// currency, using the host company's rates.
						exchangeRate = UtilHelper.getExchangeRate(context, Company.getHostCompany(context), currencyCode, lucCurrencyCode);
		
						weightUom = (String) dutyMap.get(LUCConstants.ATTR_WEIGHT_UOM);
						remarks = (String) dutyMap.get(LUCConstants.ATTR_REMARKS);
					}
				}
	
				MathContext mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
				// The additional duty is stored in LUC currency. For example, an additional duty
				// of "5" with an exchange rate of "1.2" gives 6.0, which is then rounded by the
				// DutyCost setting. A non-import item gives 0 × 1 = 0.
				BigDecimal additionalDutyValue = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.DutyCost", 
											  new BigDecimal(additionalDuty).multiply(new BigDecimal(exchangeRate), mc));
				
				
				//________________________________________________________________________________________________________________________
				// update information - rate and additional duty
				//________________________________________________________________________________________________________________________

				if (Boolean.parseBoolean(importItem))
				{
					// With autoUpdate false, an import item keeps its stored duty rate, but the
					// additional duty, UOM and remarks below are still overwritten.
					if (autoUpdate)
					{
						dutyAttribMap.put(LUCConstants.ATTR_DUTY_RATE, rate);
					}
				}
				else
				{
					// A non-import item always has its duty rate cleared to an empty value.
					dutyAttribMap.put(LUCConstants.ATTR_DUTY_RATE, "");
				}
				dutyAttribMap.put(LUCConstants.ATTR_ADDITIONAL_DUTY, additionalDutyValue.toPlainString());
				dutyAttribMap.put(LUCConstants.ATTR_WEIGHT_UOM, weightUom);
				dutyAttribMap.put(LUCConstants.ATTR_REMARKS, remarks);
				
				dutyAttribMap.put(LUCConstants.ATTR_COUNTRY_OF_IMPORT, coi);
				dutyAttribMap.put(LUCConstants.ATTR_COUNTRY_OF_ORIGIN, coo);
				dutyAttribMap.put(LUCConstants.ATTR_TARIFF_CODE, dutyAttribMap.get(LUCConstants.ATTR_TARIFF_CODE));
				// updateHTSStatus receives the map while it still holds the country of origin.
				updateHTSStatus(context, duty, dutyAttribMap);
				// The country of origin is removed after the HTS status update, so it is not
				// written back as a duty attribute.
				dutyAttribMap.remove(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
				duty.setAttributeValues(context, dutyAttribMap);
				
				// Analysis lucDutyLevel for apply duty level
				String applyDutyLevel="";
				// The duty level is read again from the database after the attribute update, not
				// from the value read earlier.
				if(duty.getAttributeValue(context,
						              	  LUCConstants.ATTR_DUTY_LEVEL)
						              	  .equalsIgnoreCase("Level1"))
				{
					// set apply dutylevel in duty1
					applyDutyLevel = LUCPSHelper.lucDutyLevelApply(context, 
		                                                           (String)id,
		                                                           true);
					// The parent's Apply Duty Level is set only when the helper also resolves to
					// the duty's own level. Otherwise the parent is left unchanged.
					if(applyDutyLevel.equalsIgnoreCase("Level1"))
					{
						DomainObject dutyLuc = DomainObject.newInstance(context, LUCPSHelper.returnParentFromDuty(context, 
																													(String)id,
																													false));
						dutyLuc.setAttributeValue(context,
												  LUCConstants.ATTR_APPLY_DUTY_LEVEL,
												  "Level1");
					}

				}
				else
				{
					// set apply dutylevel in duty2
					applyDutyLevel = LUCPSHelper.lucDutyLevelApply(context, 
																   (String)id,
																   false);
					if(applyDutyLevel.equalsIgnoreCase("Level2"))
					{
						DomainObject dutyLuc = DomainObject.newInstance(context, LUCPSHelper.returnParentFromDuty(context, 
																													(String)id,
		 																											true));
						dutyLuc.setAttributeValue(context,
												  LUCConstants.ATTR_APPLY_DUTY_LEVEL,
												  "Level2");
					}
				}
			}
			
			
			// These steps run after the loop, so every duty's attributes are already saved. The
			// order is: dutiable value, then the sub product duty totals, then the full cost
			// roll-up.
			LUCPSHelper.calculateSUCDutiableValue(context,
					                             (String[]) dutyIds.toArray(new String[0]));
			
			//
			// bring total value
			//
			LUCPSHelper.setSubProductTotalDuty(context,dutyIds);		
			//
			// perform roll up costing 
			//
			generateTotalCosts(context);
		}
		catch (RuntimeException ex)
		{
			throw new RuntimeException(ex);
		}
		catch (Exception ex)
		{
			// Checked exceptions leave this method wrapped as FrameworkException. Runtime
			// exceptions are wrapped as RuntimeException.
			throw new FrameworkException(ex);
		}
	}

	/**
	 * LUCDuty is active after assign Tariff Code/ Quota Category.
	 * 
	 * For Pack Set, add getting total value for duty amount for transparency and updating sub product.
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param dutyIds the <code>ArrayList</code> containing Duty Objectes.
	 * @throws Exception if the operation fails.
	 */
	@Override
	protected void postProcessEditDutyCost(Context context, ArrayList dutyIds) throws Exception 
	{
		// The default path stores the looked-up duty rate on import items.
		postProcessEditDutyCost(context, dutyIds, true);
	}

	/**
	 * Returns the LUC sub products directly connected to this object.
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList the <code>StringList</code> of selectable relationships.
	 * @return <code>MapList</code> of LUC Sub Products   
     */
	protected MapList getLUCSubProduct(Context context,
    							   					          StringList objectSelectList, 
								                              StringList relationshipSelectList) throws Exception
	{
		// Only sub products directly connected from this LUC are returned, one level deep.
		return getRelatedObjects(context,
								 LUCConstants.REL_LUC_SUB_PRODUCT,
								 PropertyUtil.getSchemaProperty(context, "type_LUCSubProduct"),
								 objectSelectList,
				                 relationshipSelectList,
				                 false,
				                 true,
								 (short)1,
				                 "",
				                 ""
								);
	}
	
	/**
	 * Get SUC Sub Product related to LUC SUb Product  
	 * 
 	 * @param context the ENOVIA <code>Context</code> object.
	 * @param lucSubProductOID The Object ID for a Luc Sub Product
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList the <code>StringList</code> of selectable relationships.
	 * @return <code>Map</code> of the related SUC Sub Product
	 * @throws Exception if the operation fails.
	 */
	protected Map getSUCSubProductByLUCSubProductObjId(Context context,
				                                       String lucSubProductOID,
				                                       StringList objectSelectList,
				                                       StringList relationshipSelectList) throws Exception
	{
		String relPat = LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT;
		DomainObject lucSubProductObj = DomainObject.newInstance(context, lucSubProductOID);
		// A single related object is returned, read with the to-side flag set to true.
		return lucSubProductObj.getRelatedObject(context,
												 relPat,
												 true, 
												 objectSelectList,
												 relationshipSelectList);
	}
	
	/**
	 * 
	 * Get SUC Sub Products connected to a SUC  
	 * 
 	 * @param context the ENOVIA <code>Context</code> object.
	 * @param sucOID The Object ID for a SUC 
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList the <code>StringList</code> of selectable relationships.
	  * @return <code>MapList</code> containing SUC sub Product connect to SUC (from)
	 * @throws RunTimeException, Exception if the operation fails.
	 */
	protected MapList getSUCSubProductBySUCObjId(Context context,
                                                 String sucOID, 
				                                 StringList objectSelectList, 
				                                 StringList relationshipSelectList) throws Exception
	{
		String relPat = SUCConstants.REL_SUC_SUB_PRODUCT;
        String objPat = PropertyUtil.getSchemaProperty(context, "type_SUCSubProduct");
		short recurseToLevel = 1;
		SupplierUnitCost sucObj = new SupplierUnitCost(context,sucOID);
		return  sucObj.getRelatedObjects(context,
				                         relPat,
				                         objPat,
				                         objectSelectList,// object attrs
										 relationshipSelectList,// rel attrs
				                         false, // to direction
				                         true, // from direction
					                     recurseToLevel, //level
					                     "",//where clause for end point object
					                     "");//for rel
	}

	/**
	 * Return Material Cost  type_SUCMaterialCostAttributeGroupBase list for this object
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @param sucSubProductOID The Object ID for a SUC Sub Product
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList the <code>StringList</code> of selectable relationships.
	 * @param objectWhere The object filter condition
	 * @return <code>MapList</code> of SUC Material Cost Attribute Group   
     */
	protected MapList getSUCMaterialCostAttributeGroup(Context context
														,				  String sucSubProductOID 
														,                 StringList objectSelectList
														,                 StringList relationshipSelectList
														, 				  String objectWhere) throws Exception
	{
		DomainObject sucSubProductObj = DomainObject.newInstance(context, sucSubProductOID);
		return sucSubProductObj.getRelatedObjects(context,
												  SUCConstants.REL_SUC_MATERIAL_COST,
												  PropertyUtil.getSchemaProperty(context, "type_SUCMaterialCostAttributeGroupBase"),
												  objectSelectList,
												  relationshipSelectList,
												  false,
												  true, 
												  (short)1,
												  objectWhere,
												  "",
												  0
												);
	
	}
	
	/**
	 * 
	 * Get Material Inspection type_LUCMaterialInspectionAttributeGroup related to LUC Ref rel  
	 * 
 	 * @param context the ENOVIA <code>Context</code> object.
	 * @param lucRefObjId The Object ID for a Luc Ref ( LUC Sub Product or Product)  
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList the <code>StringList</code> of selectable relationships.
	 * @param objectWhere the <code>objectWhere</code> for the filtering object
	 * @return Related Surrogate's SMs
	 * @throws Exception if the operation fails.
	 */
    protected MapList getLUCSubProductMaterialInspectionCostAttributeGroupByLUCRefObjId(Context context, 
						                       String lucRefObjId, 
						                       StringList objectSelectList, 
						                       StringList relationshipSelectList, 
						                       String objectWhere) throws Exception
    {
    	// Connection Method
		String relPat = LUCConstants.REL_LUC_MATERIAL_INSPECTION;
		String objPat = PropertyUtil.getSchemaProperty(context, "type_LUCMaterialInspectionAttributeGroup");
		short recurseToLevel = 1;
		DomainObject smObj;
		smObj = DomainObject.newInstance(context,lucRefObjId);

		return smObj.getRelatedObjects(context,
				                         relPat,
                                         objPat,
				                         objectSelectList,// object attrs
										 relationshipSelectList, // rel attrs
				                         false, // to direction
				                         true, // from direction
					                     recurseToLevel, //level
					                     objectWhere,// end point object where 
					                     "",//for rel
					                     0);
	}
	
	
	/**
	 * Get Material Inspection type_LUCMaterialInspectionAttributeGroup related to LUC Ref rel  
	 * 
 	 * @param context the ENOVIA <code>Context</code> object.
	 * @param objectSelectList the <code>StringList</code> of selectable attributes.
	 * @param relationshipSelectList the <code>StringList</code> of selectable relationships.
	 * @param objectWhere the <code>objectWhere</code> for the filtering object
	 * @return Related Surrogate's SMs
	 * @throws Exception if the operation fails.
	 */	
	@Override
	protected MapList getLUCSubProductMaterialInspectionCostAttributeGroup(Context context,								                             
                       													   StringList objectSelectList,
                       													   StringList relationshipSelectList,
                       													   String objectWhere) throws Exception
	{
		MapList lucSubProductMatInspectionMapLst = new MapList();

		StringList objectSelect = null;
		objectSelect = new StringList();
		objectSelect.add("id");
		StringList relSelect = new StringList();
		
		MapList lucSubProductList = getLUCSubProduct(context, 
		                                             objectSelect, 
		                                             relSelect);
		// An empty or null sub product list gives an empty result, not null.
		if (lucSubProductList != null && lucSubProductList.size() > 0)
		{
			// get material Inspection Cost connect to each SUb Products 

			for (Iterator itr = lucSubProductList.iterator(); itr.hasNext();) 
			{
				Map<?, ?> sm = (Map<?, ?>) itr.next();
				String lucRefOId = sm.get("id").toString();

				MapList lucMMatInspectionCostList = getLUCSubProductMaterialInspectionCostAttributeGroupByLUCRefObjId(context,
						                                                            lucRefOId, 
										                                            objectSelectList,
						                                                            relationshipSelectList,
						                                                            objectWhere);
				if (lucMMatInspectionCostList != null && lucMMatInspectionCostList.size() > 0)
				{
					// The groups of all sub products are merged into one list, with no
					// per-sub-product grouping.
					lucSubProductMatInspectionMapLst.addAll(lucMMatInspectionCostList);
				}
			}
		}
		return lucSubProductMatInspectionMapLst;
	}

	
	/**
	 * Brings the fabric material costs of the SUC sub products into material inspection cost groups
	 * of the LUC sub products, removes the groups not mapped to an SUC cost item and runs the
	 * material inspection cost formula.
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @throws Exception if the operation fails.
	 */
	@Override
	protected void bringSubProductCMTMaterialCostFromSUC(Context context) throws Exception
	{
		StringList selectStmts = new StringList();
		selectStmts.add(DomainObject.SELECT_ID);
		StringList relSelect = null;
		relSelect = new StringList();

		Map suc = getRelatedSUC(context, selectStmts, relSelect);
		
		if (suc != null)
		{
			StringList sucCostOIdList = new StringList();

			// Get a list of LUC sub products
			MapList lucSubProductList = getLUCSubProduct(context, 
							                             selectStmts, 
							                             relSelect);
			
			// get Create Material Inspection Connect to each LUC Component 
			if (lucSubProductList != null && lucSubProductList.size() > 0)
			{
				for (Iterator itr = lucSubProductList.iterator(); itr.hasNext();) 
				{
					Map<?, ?> sm = (Map<?, ?>) itr.next();
					String lucSubProductOId = sm.get("id").toString();
					
					DomainObject lucRefObj = DomainObject.newInstance(context, lucSubProductOId);
	                
					// Get SUC Sub Product related to LUC Ref 
					Map sucSubProductList = getSUCSubProductByLUCSubProductObjId(context, 
							                                                     lucSubProductOId, 
							                                                     selectStmts,
							                                                     relSelect);
					// Each LUC sub product must have an SUC sub product over this relationship,
					// because the returned map is read directly.
					String sucSubProductOId = sucSubProductList.get("id").toString();
	                
					//--------------------------------------------------------------------------------------------------------
	                // Type filter
	                //--------------------------------------------------------------------------------------------------------
					// Get the SUCMaterialCost data of fabric materials for the SUC Sub Product 
					ExpressionBuilder bl = new ExpressionBuilder();
					// This selects only material cost items whose selected material is a kind of
					// fabric. Other material costs get no inspection group.
					bl.from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(FabricConstants.TYPE_FABRIC);
					
					FilterCondition fc = new FilterCondition(bl,
					                                         ConditionOperator.EQUAL,
					                                         Boolean.TRUE.toString().toUpperCase());
					String filter = fc.toString();
					MapList sucMatCostList = getSUCMaterialCostAttributeGroup(context,
							                                                  sucSubProductOId, 
							                                                  selectStmts,
							                                                  relSelect,
							                                                  filter);
					
					// Connect to LUC Ref 
					if(sucMatCostList.size() > 0)
					{
					   Iterator itSucCost = sucMatCostList.iterator();
					   while (itSucCost.hasNext())
					   {
						   Map matCostMap = (Map)itSucCost.next();
	
						   String sucMatCostOId = (String) matCostMap.get(DomainObject.SELECT_ID);// Material SUC Cost Item
	
					       DomainObject dutyCostItem = DomainObject.newInstance(context, sucMatCostOId);
	
					       // Check Existance of MCIAG 
					       MapList lucCMIAGMapList;

					       DomainObject lucMIAGObj;
					       
					       //-----------------------------------------------------------------------
					       // Look for exisitng luc material inspection cost
					       //-----------------------------------------------------------------------
						   String lucRef = lucSubProductOId;

					       // This finds an inspection group already linked to this particular SUC
					       // cost item, so repeated runs reuse it instead of adding another.
					       ExpressionBuilder relExpr = new ExpressionBuilder()
					       		.from(LUCConstants.REL_LUC_MATERIAL_INSPECTION_SUC_COST_ITEM).to().id();
					       FilterCondition relvWhere = new FilterCondition(relExpr.toString(),
					                                                       ConditionOperator.EQUAL,
					                                                       sucMatCostOId);
					       lucCMIAGMapList = getLUCSubProductMaterialInspectionCostAttributeGroupByLUCRefObjId(context,
					                                                                             lucRef,
					                                                                             SelectsStringListHelper.getOIDObjectSelectList(),
							                                                                     relSelect,
							                                                                     relvWhere.toString());
					       
					       if(lucCMIAGMapList == null || lucCMIAGMapList.size() == 0)
					       {
					    	   //-----------------------------------------------------------------------
							   // Create / connecting LUC material inspection cost
							   //-----------------------------------------------------------------------
							   lucMIAGObj = ObjectHelper.create(context,
							                                    "type_LUCMaterialInspectionAttributeGroup",
							                                    "policy_AttributeGroup",
							                                    "",
									                            "",
									                            "",
									                            null);
							   
							   // A newly created group starts as non-dutiable ("0").
							   lucMIAGObj.setAttributeValue(context, LUCConstants.ATTR_DUTIABLE, "0");
							   
							   ConnectionHelper.connect(context, 
					        		                    "relationship_LUCMaterialInspection", 
					        		                    lucRefObj, 
					        		                    lucMIAGObj,
					        		                    null);
							   
							   // The link to the SUC cost item is what the removal filter below
							   // checks. Groups created here therefore survive the removal step.
							   ConnectionHelper.connect(context, 
					       		                        "relationship_LUCMaterialInspectionSUCCostItem", 
					       		                 		lucMIAGObj, 
					       		                 		dutyCostItem,
					       		                 		null);
						   }
					       else // Already Exists.
					       {
							   // If more than one group matches, only the first is used.
							   lucMIAGObj = DomainObject.newInstance(context,
											  		                (String) ((Map<?, ?>) lucCMIAGMapList.get(0)).get(
											  			     	                                        DomainObject.SELECT_ID));
					       }
					         
					       
					       //-----------------------------------------------------------------------
					       // call the mehtod to do the data caluculation logic and pass
					       //-----------------------------------------------------------------------
					       bringMaterialInspectionCost(context, 
					    		                       lucMIAGObj, 
					                                   dutyCostItem);
								
					       // Group ids from all sub products are collected, so the formula runs
					       // once over all of them at the end.
					       sucCostOIdList.add(lucMIAGObj.getObjectId());
							
					   }
					}
	
					
	                //-----------------------------------------------------------------------
                    // Remove the Material Inspection Cost Attribute Group
                    //-----------------------------------------------------------------------
					String lucRef = lucSubProductOId;
					
					// Remove material Inspection Cost for this Luc Ref
					bl = new ExpressionBuilder();
					bl.from(LUCConstants.REL_LUC_MATERIAL_INSPECTION_SUC_COST_ITEM);	
					filter = bl.toString();
					// This deletes every inspection group of this sub product that has no SUC cost
					// item link. Creation runs first, so it never deletes a group just linked.
					fc = new FilterCondition(filter,
		                                     ConditionOperator.EQUAL,
		                                     "False");
					
					filter = fc.toString();
					MapList sucRemoveList = getLUCSubProductMaterialInspectionCostAttributeGroupByLUCRefObjId(context,
																				lucRef,
																				SelectsStringListHelper.getOIDObjectSelectList(),
																				relSelect,
																				filter);

					// Groups not mapped to an SUC cost item are removed.
					int iRemove = sucRemoveList.size();
					if (iRemove > 0)
					{
						for (int i = 0; i < iRemove; i++)
						{
							DomainObject lucMIAGObj = DomainObject.newInstance(context, 
		                                                				   (String) ((Map<?, ?>) sucRemoveList.get(i)).get(DomainObject.SELECT_ID));
							lucMIAGObj.deleteObject(context);
						}
					}					
				}
			}
			// The formula runs only when a related SUC exists. With no SUC, nothing in this method
			// changes.
			executeMaterialInspectionCostFormula(context, sucCostOIdList);
		}
		
	}
	
	
	

	/**
	 * get related total duty cost at subProduct(pack set) level
	 * 
	 * @param context the ENOVIA <code>Context</code> object.
	 * @return sum of the total duty cost of the LUC sub products as a <code>BigDecimal</code>.
	 * @throws Exception if the operation fails.
	 */
	@Override
	protected BigDecimal getSubProductTotalLUCDutyCost(Context context) throws Exception
	{
		String dutyCost;
		String couName;
		String code = "";
		
		// The sum starts at zero, so a LUC with no sub products returns 0.
		BigDecimal result = new BigDecimal(BigDecimal.ZERO.toString());
		
		StringList objSelect = new StringList();
		objSelect.add(DomainObject.SELECT_ID);
		
		StringList relSelect =new StringList();
		MapList lucSubProduct = getLUCSubProduct(context, 
				                                 objSelect, 
				                                 relSelect);
		String lucSubProductId;
		String lucDutyId;
		LUCSubProduct lucSubProductObj;
		DomainObject lucDutyObj;
		int sizeMapList = lucSubProduct.size();
		MathContext mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
		
		// The sub product objects are built and read between these RunningState calls.
		RunningState.begin(context);
		for(int i =0;i<sizeMapList;i++)
		{
			lucSubProductId = (String)((Map)lucSubProduct.get(i)).get(DomainObject.SELECT_ID);
			lucSubProductObj = new LUCSubProduct(lucSubProductId);
			List myList1 = lucSubProductObj.getLUCDutyCostAttributeGroup(context, 
					                                                     objSelect,  
					                                                     relSelect,
					                                                     "");
			// Only the first duty group of each sub product is read, so every sub product must
			// have at least one.
			lucDutyId = (String)((Map)myList1.get(0)).get(DomainObject.SELECT_ID);
			lucDutyObj = DomainObject.newInstance(context, lucDutyId);
			couName = lucDutyObj.getAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY);
			code = lucDutyObj.getAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE);
			dutyCost = lucSubProductObj.getAttributeValue(LUCConstants.ATTR_TOTAL_DUTY_COST); 
			
			// Each sub product's Total Duty Cost must be a numeric string, or BigDecimal throws
			// NumberFormatException. For example, 12.50 and 7.25 sum to 19.75, with precision from
			// the LandedUnitCost context.
			result = result.add( (new BigDecimal(dutyCost,mc) )  ,mc);
		}
		RunningState.end();
		return result;
	}
	
	
	/**
	 * Connects the reference timestamp between this LUC and the product selected in the SUC.
	 * 
	 * @param ctx the ENOVIA <code>Context</code> object.
	 * @param sucId the <code>String</code> representing a SUC ID.
	 * @param lucId the <code>String</code> representing a LUC ID.
	 * @throws FrameworkException if the operation fails.
	 * @exclude
	 */	
	@Override
	protected void createProductComponentReference(Context ctx, String sucId, String lucId) throws FrameworkException
	{
		try
		{
			SupplierUnitCost suc = new SupplierUnitCost(ctx, sucId);
			
			StringList objSelect = new StringList(DomainObject.SELECT_ID);
			StringList relSelect = new StringList();
			Map selectedProd= null;
			String product = null;
			// Get the Product Component that is selected in the SUC
			selectedProd = suc.getSelectedProduct(ctx, objSelect, relSelect);
			// When the SUC has no selected product, null is passed as the product id.
			if (selectedProd!=null)
				product = (String) selectedProd.get(DomainObject.SELECT_ID);
			
			// Create the connection for the last refresh timestamp
			LUCTaskManager.connectReferenceTimestamp(ctx, getObjectId(), product);
			 
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}	
	}	

	
	/**
	 * Checks if the LUC's activation is allowed.
	 * 
	 * @param fromPolicy String containing name of the current policy
	 * @param toPolicy String containing name of the new policy that is being promoted to
	 * @return boolean indicating whether or not the activation is allowed
	 * @exclude
	 */	
	@Override
	public boolean isActivationAllowed(String fromPolicy, String toPolicy)
	{
		if(fromPolicy.equals(LUCConstants.POLICY_INACTIVE_LANDED_UNIT_COST)
			&& toPolicy.equals(LUCConstants.POLICY_LANDED_UNIT_COST))	
		{
			// Only the promotion from the inactive policy to the active LUC policy is checked.
			// Every other transition is allowed.
			if (!isProductComponentCheckRefExists())
			{
				Message msg = new Message("E0115", Message.MessageType.ERROR);
				
				// Setting parameters on the message
				Message msg1 = new Message("emxSourcingAccelerator.Common.Activate");
				Message msg2 = new Message("emxSourcingAccelerator.Common.LandedUnitCost");
				msg.setParameter(0, msg1.toString());
				msg.setParameter(1, msg2.toString());
				
				try
				{
                    // The MQL error reports the failure to the caller of the policy change. The
                    // call then returns false.
                    MqlHelper.mqlError(RunningState.getContext(), msg.toString());
                    return false;
				}
				catch (Exception ex)
				{
					LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
					// If raising the MQL error itself fails, the error is logged and activation is
					// allowed.
					return true;
				}				
			}
		}			
		return true;
	}

	
	/**
	 * check if the reference exists between these two objects
	 * 
	 * @return boolean indicating whether or not reference exists
	 * @exclude
	 */	
	private boolean isProductComponentCheckRefExists() 
	{
		try
		{
			
			String suc = null;
			Context ctx = RunningState.getContext();
			
			StringList objSelect = new StringList(DomainObject.SELECT_ID);
			StringList relSelect = new StringList();
			
			Map selectedProd = getSUCSelectedProduct(ctx,
													 objSelect, 
													 relSelect);
			
			if (selectedProd != null)
			{
				suc = (String) selectedProd.get(DomainObject.SELECT_ID);
			}
			
			CheckRefreshReferenceExistsTask task = new CheckRefreshReferenceExistsTask(getId(), suc);
			
			// The task is given this object's id and the SUC's selected product id, which may be
			// null.
			boolean isLatest = task.execute();
			
			return isLatest;
		}
		catch(Exception e)
		{
			// Any failure while checking is logged and treated as "reference missing".
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(),	e);
		} 
		
		return false;		

	}
	
	/**
	 * Check if a product component has changed
	 * 
	 * @return boolean if the product component has changed
	 * @exclude
	 */
	@Override
	public boolean isProductComponentChanged() 
	{
		// A failed check also reports the product component as changed.
		return !isProductComponentCheckRefExists();
	}

	
	/**
	 * Connects the reference timestamp for the copied LUC, or makes the copied LUC inactive
	 * when the product component reference does not exist.
	 * This method will be invoked during clone operation of the same object.
	 * 
	 * @param ctx the ENOVIA <code>Context</code> object.
	 * @param copiedLUC the <code>LandedUnitCost</code> CLoned LUC.
	 * @throws com.calnera.apps.app.core.FrameworkException if the operation fails.
	 */
	@Override
	protected void copyProductComponentReference(Context ctx, LandedUnitCost copiedLUC)throws com.calnera.apps.app.core.FrameworkException
	{
		
		try
		{
			// The copy gets a timestamp reference only when the original's reference exists.
			// Otherwise the copy is moved to the inactive LUC policy.
			if (isProductComponentCheckRefExists())
			{
				// Get Product Indifier ID for time stamp
				String suc = null;
				
				StringList objSelect = new StringList(DomainObject.SELECT_ID);
				StringList relSelect = new StringList();
				
				Map selectedProd = getSUCSelectedProduct(ctx,
														 objSelect, 
														 relSelect);
				
				if (selectedProd != null)
				{
					suc = (String) selectedProd.get(DomainObject.SELECT_ID);
				
				}
				// The copied LUC is linked to the same selected product as the original.
				LUCTaskManager.connectReferenceTimestamp(ctx, copiedLUC.getObjectId(), suc);
			}
			else
			{
				copiedLUC.setPolicy(ctx, LUCConstants.POLICY_INACTIVE_LANDED_UNIT_COST);
			}
		}
		catch (Exception e)
		{
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		
	}

	@Override
	public void postProcessEditDutyCostNoLookup(Context context, ArrayList dutyIds) throws Exception {
		// This runs the same lookup and update, but import items keep their existing duty rate.
		postProcessEditDutyCost(context, dutyIds, false);
	}

	
}
