/*
 * Fills a SUC's existing material cost groups from the RFQ CMT material costs of one quotation
 * line item. execute first classifies the line item as set, pack or regular and has the SUC bring
 * cost detail from the selected style. It then reads the material cost groups of the SUC, or of
 * the sub-product, and pairs each group with an unused RFQ cost linked to the same raw material. A
 * paired group gets the RFQ attributes, the line-item connection data, an exchange rate and choice
 * links. Groups with no pair are deleted, new-alternative groups lose their selected-material
 * links, and the matched ids go to post-processing.
 */
package com.calnera.apps.app.rfq.xmodule.costing.suc;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateSUCCMTMtrlCostUtil implements Task<Void> {
	private List<Map<String, String>>	mapRFQMaterialCosts		= null;
	private SupplierUnitCost			suc						= null;
	private Context						context					= null;
	private SUCSubProduct				sucSubProduct			= null;
	private Quotation					quotation				= null;
	/**
	 * This is the id of the line-item relationship; it classifies the line item and finds each RFQ
	 * cost's CMTRFQQuotationMaterialCost connection.
	 */
	private String						strLineItemRelID		= null;
	private boolean						isRegular				= false;
	private	boolean						isSet					= false;
	private	boolean						isPack					= false;
	
	// whether @param SupplierUnitCost belongs to regular or product
	private boolean isRegularProduct = true;
	
	private boolean isVariantLineItem = true;
	
	
	/**
	 * Passes a null sub-product; for a set or pack line item no groups are then read, so execute
	 * only runs post-processing with an empty id list.
	 */
	public CreateSUCCMTMtrlCostUtil(Quotation quotation, String strLineItemRelID, List<Map<String, String>> idRFQMtrlCostMappings, SupplierUnitCost suc, boolean isRegularProduct) {
		this(quotation, strLineItemRelID, idRFQMtrlCostMappings, suc, isRegularProduct, null);
	}
	
	public CreateSUCCMTMtrlCostUtil(Quotation quotation, String strLineItemRelID, List<Map<String, String>> idRFQMtrlCostMappings, SupplierUnitCost suc, boolean isRegularProduct, SUCSubProduct sucSubProduct) {
		this.context = RunningState.getContext();
		this.strLineItemRelID = strLineItemRelID;
		this.quotation = quotation;
		this.mapRFQMaterialCosts = idRFQMtrlCostMappings;
		this.suc = suc;
		this.sucSubProduct = sucSubProduct;
		this.isRegularProduct = isRegularProduct;
	}

	/**
     * Initialize the common variable used in the application.
     */
    protected void initializeVariable() {
        LineItemQuotation lineItemQuote = new LineItemQuotation(strLineItemRelID);
        isSet = lineItemQuote.isSetLineItemQuotation();
        isPack = lineItemQuote.isPackLineItemQuotation();
        // A line item counts as regular only when it is neither a set nor a pack.
        isRegular = !isSet && !isPack;
        isVariantLineItem = lineItemQuote.isVariantLineItemQuotation();
    }
	
	@Override
	public Void execute() {
		try {
			// This runs before the null check, so the line item is looked up even when there are
			// no RFQ costs.
			initializeVariable();
			if (mapRFQMaterialCosts != null) {
				
				// This step runs before the material cost groups are queried, so the query below
				// sees whatever it writes.
				if (isRegular) {
					suc.bringCostDetailFromSelectedStyle(context, false, true);
				} else if (sucSubProduct != null && isSet) {
					suc.bringCostDetailFromRFQSelectedSetStyle(context, sucSubProduct);
				} else if (sucSubProduct != null && isPack) {
					suc.bringCostDetailFromRFQSelectedPackStyle(context, sucSubProduct);
				}
				
				StringList mtrlCostIds = new StringList();
				StringList slSelectMtrlCostItems = new StringList();
				StringList slSelectConnectionMtrlCostItems = new StringList();
				// This select string also serves as the key for reading each group's material id
				// from the result maps.
				String selMtrlId = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
				// Appending ".derived" selects the material's derived type, which later decides
				// between fabric and trim UOM dimensions.
				String selMtrlTypeDerived = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().type().toString() + ".derived";
				slSelectMtrlCostItems.addElement("id");
				slSelectMtrlCostItems.addElement(selMtrlId);
				slSelectMtrlCostItems.addElement(selMtrlTypeDerived);
				slSelectConnectionMtrlCostItems.addElement("id[connection]");
				
				// The filter keeps only groups connected from this SUC through
				// REL_SUC_MATERIAL_COST.
				String strFilterMtrlCostItems = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().id()
					.toString() + " == " + suc.getObjectId();
				
				List sucMaterialCostAttributeGroup = null;
				if (isRegular) {
					sucMaterialCostAttributeGroup = suc.getSUCMaterialCostAttributeGroup(context,
							slSelectMtrlCostItems, slSelectConnectionMtrlCostItems, strFilterMtrlCostItems);
				} else if (sucSubProduct != null) {
					// The sub-product query takes plain Lists but uses the same selects, so both
					// paths give maps with the same keys.
					List selectMtrlCostItems = new ArrayList();
					selectMtrlCostItems.add("id");
					selectMtrlCostItems.add(selMtrlId);
					selectMtrlCostItems.add(selMtrlTypeDerived);
					
					List selectConnectionMtrlCostItems = new ArrayList();
					selectConnectionMtrlCostItems.add("id[connection]");
					
					sucMaterialCostAttributeGroup = sucSubProduct
							.getCMTSUCMaterialCost(selectMtrlCostItems, selectConnectionMtrlCostItems);
				}
				
				LinkedList<String> sucCostInfoForMtrlNoChoice = new LinkedList<String>();
				LinkedList<String> sucCostInfoForMtrlNoChoiceWithAltMtrl = new LinkedList<String>();
				
				if (sucMaterialCostAttributeGroup != null && mapRFQMaterialCosts != null) {
					
					// group the RFQ material cost ids by their single related raw material
					HashMap<String, StringList> mapMtrlIds = new HashMap<>();
					int strListSize = mapRFQMaterialCosts.size();
					for (int iCtr = 0; iCtr < strListSize; iCtr++) {
						Map mapData = mapRFQMaterialCosts.get(iCtr);
						if (mapData != null) {
							String mtrlCostId = (String) mapData.get("id");
							// Only RFQ costs with exactly one related raw material are grouped;
							// zero or several matches leave the cost unused. For example, costs A
							// and B both linked to material M give {M: [A, B]}.
							MapList relMtrlResultList = ConnectionHelper.getRelatedObjects(context, mtrlCostId, "type_RawMaterial", "relationship_RFQCMTMaterial", true);
							if (relMtrlResultList != null && relMtrlResultList.size() == 1) {
								String mtrlID = (String) ((Map) relMtrlResultList.get(0)).get("id");
								StringList strListIds = mapMtrlIds.containsKey(mtrlID) ? mapMtrlIds.get(mtrlID) : new StringList();
								strListIds.addElement(mtrlCostId);
								mapMtrlIds.put(mtrlID, strListIds);
							}
						}
					}
					
					List<String> attributeSelects = this.buildSelRelCMTRFQQuotationMaterialCostItems();
					int sucListSize = sucMaterialCostAttributeGroup.size();
					// The RFQ currency is read once and is the target currency of every exchange
					// rate below.
					String strRFQCurrency = quotation.getRFQ(context).getAttributeValue(context, RFQConstants.ATTR_CURRENCY);
					
					for (int iCtr = 0; iCtr < sucListSize; iCtr++) {
						Map mapSUCMtrlCost = (Map) sucMaterialCostAttributeGroup.get(iCtr);
						String strSUCMtrlCostID = (String) mapSUCMtrlCost.get("id");
						String mtrlID = (String) mapSUCMtrlCost.get(selMtrlId);
						boolean matchFound = false;
						
						// A group with no selected material gets no match and lands on the
						// deletion list.
						if (mtrlID != null && mtrlID.length() > 0) {
							StringList mtrlSelects = mapMtrlIds.get(mtrlID);
							if (mtrlSelects != null) {
								int mtrlSelectSize = mtrlSelects.size();
								if (mtrlSelectSize > 0) {
									// The last id is taken and removed so that each RFQ cost fills
									// at most one group. With [A, B], the first group for M gets
									// B, the second gets A, and a third gets none and is deleted.
									String strRFQMtrlCostID = (String) mtrlSelects.lastElement();
									mtrlSelects.remove(mtrlSelectSize - 1);
									mapMtrlIds.put(mtrlID, mtrlSelects);
									
									Map mapRFQCMTMtrlData = ObjectHelper.getAllValidAttributes(context, strRFQMtrlCostID, this.getMtrlCostExcludedItem());
									if (mapRFQCMTMtrlData != null) {
										// A match needs non-null attributes; a consumed id whose
										// attributes are null still leaves its group on the
										// deletion list.
										matchFound = true;
										SUCMaterialCostAttributeGroup cmtMtrlObj = new SUCMaterialCostAttributeGroup(strSUCMtrlCostID);
										
										// These defaults ensure the three attributes are always
										// written, as "Unassigned" or as an empty string, even
										// when the RFQ cost lacks them.
										if (!mapRFQCMTMtrlData.containsKey(RFQConstants.ATTR_POINT_OF_SHIPMENT)) {
											mapRFQCMTMtrlData.put(RFQConstants.ATTR_POINT_OF_SHIPMENT, "Unassigned");
										}
										if (!mapRFQCMTMtrlData.containsKey(RFQConstants.ATTR_PURCHASECOSTUOM)) {
											mapRFQCMTMtrlData.put(RFQConstants.ATTR_PURCHASECOSTUOM, "");
										}
										if (!mapRFQCMTMtrlData.containsKey(RFQConstants.ATTR_QTY_UOM)) {
											mapRFQCMTMtrlData.put(RFQConstants.ATTR_QTY_UOM, "");
										}
										
										cmtMtrlObj.setAttributeValues(mapRFQCMTMtrlData);
										DomainObject cmtrfqMtrlCost = DomainObject.newInstance(context, strRFQMtrlCostID);
										
										// The connection between this RFQ cost and the line item
										// supplies the alternative-material flag, currency and
										// purchase data through the select list.
										String relId = ConnectionHelper.getConnectionIdFromRelToType(context, cmtrfqMtrlCost,
												"relationship_CMTRFQQuotationMaterialCost", strLineItemRelID);
										Map cmtDetail = new SurrogateRelationship(relId).getData(attributeSelects);
										// parseBoolean treats null or any text other than "true"
										// (ignoring case) as false.
										boolean isNewAltMat = Boolean.parseBoolean((String) cmtDetail.get(SEL_IS_NEW_ALT_MAT));
										String sAttrCurrencyTemp = (String) cmtDetail.get(SEL_CURRENCY);
										
										// Such groups also go through relationship cleanup after
										// the loop.
										if (isNewAltMat) {
											sucCostInfoForMtrlNoChoiceWithAltMtrl.add(strSUCMtrlCostID);
										}
										
										//connect SUCMaterialCostSelectedChoice between materialsupplier and suc material cost
										DomainObject relatedType = ConnectionHelper.getRelatedType(context, cmtrfqMtrlCost,
												"relationship_CMTRFQMaterialCostReference", true);
										// The choice link is made only when the RFQ cost has a
										// referenced object.
										if (relatedType != null) {
											ConnectionHelper.updateConnection(context, cmtMtrlObj.getId(),
													"relationship_SUCMaterialCostSelectedChoice", relatedType.getId(), true);
										}
										
										// A new alternative material takes its currency from the
										// line-item connection; otherwise the RFQ cost's own
										// currency is used.
										String strMtrlCurrency = isNewAltMat ? sAttrCurrencyTemp
												: cmtrfqMtrlCost.getAttributeValue(context, RFQConstants.ATTR_CURRENCY);
										// The rate stays "1" when either currency is empty. If the
										// material is in USD and the RFQ is in EUR, the host
										// company's USD-to-EUR rate is used instead.
										String strExchangeRate = "1";
										if (strMtrlCurrency.length() > 0 && strRFQCurrency.length() > 0) {
											strExchangeRate = UtilHelper.getExchangeRate(context, Company.getHostCompany(context),
													strMtrlCurrency, strRFQCurrency);
										}
										
										String strMtrlType = (String) mapSUCMtrlCost.get(selMtrlTypeDerived);
										// The derived type travels under the TYPE_FABRIC key so
										// that the reset method can pick the fabric dimension.
										cmtDetail.put(SUCConstants.TYPE_FABRIC, strMtrlType);
										cmtDetail.put(SUCConstants.ATTR_CURRENCY_RATE, strExchangeRate);
										resetSUCMaterialCostAttributeGroupAttrValues(cmtMtrlObj, cmtDetail);
										updateSUCConnection(suc, sucSubProduct, cmtMtrlObj);
										
										// When the RFQ cost reaches a selected-material-cost
										// relationship, the group is linked to that relationship
										// by a rel-to-rel connection.
										String selRFQSelectedMtrlCostRelId = new ExpressionBuilder()
												.from(RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST).torel().id().toString();
										String sRFQMtrlCostRelId = cmtrfqMtrlCost.getInfo(context, selRFQSelectedMtrlCostRelId);
										if (sRFQMtrlCostRelId != null && sRFQMtrlCostRelId.length() > 0) {
											ConnectionHelper.updateRelToRelConnection(context, cmtMtrlObj.getObjectId(),
													"relationship_SUCMaterialCostSelectedMaterialCost", sRFQMtrlCostRelId, true);
										}
									}
								}
							}
						}
						
						// Matched ids go to post-processing; every other group, including one with
						// a null id, is queued for deletion.
						if (strSUCMtrlCostID != null && matchFound) {
							mtrlCostIds.addElement(strSUCMtrlCostID);
						} else {
							sucCostInfoForMtrlNoChoice.add(strSUCMtrlCostID);
						}
					}
				}
				
				// This runs after all groups are processed; with both lists empty it does nothing.
				removeExtraSUCMaterialCostInfo(sucCostInfoForMtrlNoChoiceWithAltMtrl, sucCostInfoForMtrlNoChoice);
				
				// The regular path passes false as the third argument, while the pack/set path
				// passes true.
				if (isRegularProduct) {
					suc.postProcessEditCMTMaterialCost(context, mtrlCostIds, false);
				} else {
					SUCPackSet sucPackSet = new SUCPackSet(suc.getObjectId());
					sucPackSet.postProcessEditCMTMaterialCost(context, mtrlCostIds, true);
				}
			}
			return null;
		} catch(Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	private void updateSUCConnection(SupplierUnitCost suc, SUCSubProduct sucSubProduct, SUCMaterialCostAttributeGroup mtrlCost ) throws Exception {
		// intentionally left empty
	}
	
	/**
	 * A new list is built on each call, naming the attributes that are not copied from the RFQ
	 * cost onto the group.
	 */
	protected StringList getMtrlCostExcludedItem() {
		StringList selectables = new StringList();
		selectables.addElement(RFQConstants.ATTR_IS_SUB_PRODUCT);
		selectables.addElement(RFQConstants.ATTR_MATERIAL_QUANTITY);  		    	
		selectables.addElement(RFQConstants.ATTR_MATERIAL_EXCHANGE_RATE);
		selectables.addElement(RFQConstants.ATTR_QUOTE_DATE);
		selectables.addElement(RFQConstants.ATTR_EXPIRATION_DATE);
		selectables.addElement(RFQConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
		selectables.addElement(RFQConstants.ATTR_RFQ_MATERIAL_COLOR_COST_STATUS);
		selectables.addElement(RFQConstants.ATTR_EFFECTIVE_DATE_FROM);
		selectables.addElement(RFQConstants.ATTR_IS_SUB_PRODUCT);
		return selectables;
	}
	/**
	 * optimize select use
	 */
	private static final String SEL_ALLOW_ALT_MAT 	= new ExpressionBuilder().attribute(RFQConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL);
	
	/**
	 * These static select strings are built once and double as keys into the map returned by
	 * getData.
	 */
	private static final String SEL_IS_NEW_ALT_MAT 	= new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
	
	private static final String SEL_MAT_DESCRIPTION = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_DESCRIPTION);
	
	private static final String SEL_QUALITY_DETAILS	= new ExpressionBuilder().attribute(RFQConstants.ATTR_QUALITY_DETAILS);
	
	private static final String SEL_QTY_UOM 	= new ExpressionBuilder().attribute(RFQConstants.ATTR_QTY_UOM);
	
	private static final String SEL_PURCHASE_COST 	= new ExpressionBuilder().attribute(RFQConstants.ATTR_PURCHASE_COST);
	
	private static final String SEL_CURRENCY 	= new ExpressionBuilder().attribute(RFQConstants.ATTR_CURRENCY);
	
	private static final String SEL_PURCHASE_UOM = new ExpressionBuilder().attribute(RFQConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
	
	private static final String SEL_MAT_QTY = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);
	
	/**
	 * The returned strings become the keys of the connection data map read in execute and in the
	 * reset method.
	 */
	private List<String> buildSelRelCMTRFQQuotationMaterialCostItems() {
		LinkedList<String> selects = new LinkedList<String>();
		
		//select relationship is used to getData through surrogate model, 
		selects.add(SEL_ALLOW_ALT_MAT);
		selects.add(SEL_IS_NEW_ALT_MAT);
		selects.add(SEL_MAT_DESCRIPTION);
		selects.add(SEL_QUALITY_DETAILS);
		selects.add(SEL_QTY_UOM);
		selects.add(SEL_PURCHASE_COST);
		selects.add(SEL_CURRENCY);
		selects.add(SEL_PURCHASE_UOM);
		selects.add(SEL_MAT_QTY);
		
		return selects;
	}
	
	/**
	 * Quantity and currency rate are always considered. Only for a new alternative material are
	 * purchase data copied and cost computed as dimRate × purchaseCost × rate. For example, 1 ×
	 * 2.50 × 1.10 gives 2.7500 before any rounding the math context applies.
	 */
	private void resetSUCMaterialCostAttributeGroupAttrValues(SUCMaterialCostAttributeGroup sucMCAG, Map<String, String> mapRFQMtrlData)	{
		String mtrlQty = mapRFQMtrlData.get(SEL_MAT_QTY);
		BigDecimal bdCost = null;
		Map<String, String> attrValues = new HashMap<String, String>();
		// Quantity is written only when the connection gives a non-empty value.
		if (mtrlQty != null && mtrlQty.length() > 0) {
			attrValues.put(SUCConstants.ATTR_QUANTITY, mtrlQty);
		}
		
		final String isNewAltMtrlStr = mapRFQMtrlData.get(SEL_IS_NEW_ALT_MAT);
		final boolean isNewAltMtrl = Boolean.parseBoolean(isNewAltMtrlStr);
		
		final String strExchangeRate = mapRFQMtrlData.get(SUCConstants.ATTR_CURRENCY_RATE);
		attrValues.put(SUCConstants.ATTR_CURRENCY_RATE, strExchangeRate);
		
		if (isNewAltMtrl) {
			final String allowAltMtrl = mapRFQMtrlData.get(SEL_ALLOW_ALT_MAT);
			final String mtrlDesc = mapRFQMtrlData.get(SEL_MAT_DESCRIPTION);
	        final String qualityDlts = mapRFQMtrlData.get(SEL_QUALITY_DETAILS);
	        final String qtyUOM = mapRFQMtrlData.get(SEL_QTY_UOM);
	        final String purchaseCost = mapRFQMtrlData.get(SEL_PURCHASE_COST);
	        final String currency = mapRFQMtrlData.get(SEL_CURRENCY);
	        final String purchaseCostUOM = mapRFQMtrlData.get(SEL_PURCHASE_UOM);
	        
			attrValues.put(SUCConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL, allowAltMtrl);
			attrValues.put(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL, isNewAltMtrlStr);
			attrValues.put(SUCConstants.ATTR_MATERIAL_DESCRIPTION, mtrlDesc);
	        attrValues.put(RFQConstants.ATTR_QUALITY_DETAILS, qualityDlts);
	        attrValues.put(SUCConstants.ATTR_QTY_UOM, qtyUOM);
	        attrValues.put(SUCConstants.ATTR_PURCHASE_COST, purchaseCost);
	        attrValues.put(SUCConstants.ATTR_CURRENCY, currency);
	        attrValues.put(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE, purchaseCostUOM);
	        
			// A derived type equal to TYPE_FABRIC selects the material UOM dimension; any other
			// type uses the trim UOM dimension.
			boolean isFabric = SUCConstants.TYPE_FABRIC.equals(mapRFQMtrlData.get(SUCConstants.TYPE_FABRIC));
			
			BigDecimal dimRate = BigDecimal.ONE;
			try {
			    // The rate converts from the purchase-cost UOM to the quantity UOM before it
			    // multiplies the purchase cost.
			    dimRate = UtilHelper.getDimensionConversionRate(context,  
            			isFabric ? MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM  
            			, purchaseCostUOM 
            			, qtyUOM 
			        );
			} catch (Exception e) {
			    LogUtil.error(this.getClass().getPackage().getName(), e.toString());
		    	// The error is logged here and rethrown, and execute wraps it once more.
		    	throw new FrameworkException(e);
			}			
			
			MathContext mc = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
			// new BigDecimal throws NumberFormatException on an empty or non-numeric purchase cost
			// or rate; execute rethrows it as a FrameworkException.
			bdCost = (dimRate.multiply(new BigDecimal(purchaseCost), mc)).multiply(new BigDecimal(strExchangeRate), mc);		
			attrValues.put(SUCConstants.ATTR_COST, bdCost.toPlainString());
			
		}
		
		if (attrValues.size() > 0) {
			sucMCAG.setAttributeValues(attrValues);
		}
		
	}
	
	/**
	 * First it disconnects up to four relationships per alternative-material group, then it
	 * deletes the groups that found no match.
	 */
	private void removeExtraSUCMaterialCostInfo(List<String> sucMCIds, List<String> removableMCs ){
		if (sucMCIds.size() > 0) {
			// These selects read the id of the manufacturing responsibility relationship to each
			// group and of its three outgoing selection relationships.
			String strOPS = new ExpressionBuilder().to(SUCConstants.REL_MANUFACTURING_RESPONSIBILITY).id().toString();
			String strMSEDataID = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST).id().toString();
			String strMSEMTRLID = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).id().toString();
			String strMSEChoiceID = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_CHOICE).id().toString();
			List lsids = (new ObjectInfoRetriever(sucMCIds.toArray(new String[0]))).getData(new String[]{"id", strOPS, strMSEDataID, strMSEMTRLID, strMSEChoiceID });
			String strValue = null;
			ArrayList removableRels = new ArrayList();
			Iterator it = lsids.iterator();
			Map map = null;
			while (it.hasNext()){
				map = (Map) it.next();
				strValue = (String) map.get(strOPS);
				// Empty values are skipped, so only connections that exist are disconnected.
				if (strValue != null && strValue.length() > 0) {
					removableRels.add( strValue);
				}
				strValue = (String) map.get(strMSEDataID);
				if (strValue != null && strValue.length() > 0) {
					removableRels.add( strValue);
				}
				strValue = (String) map.get(strMSEMTRLID);
				if (strValue != null && strValue.length() > 0) {
					removableRels.add( strValue);
				}
				strValue = (String) map.get(strMSEChoiceID);
				if (strValue != null && strValue.length() > 0) {
					removableRels.add( strValue);
				}
				 
			}
			if (removableRels.size() > 0) {
				// All collected relationships are disconnected in a single call.
				SurrogateRelationship.disconnect((String[]) removableRels.toArray(new String[0]));
			}
		}
		
		if (removableMCs.size() > 0) {
           // Unmatched groups are deleted only after the disconnect step.
           SurrogateObject.deleteObjects(removableMCs.toArray(new String[0]));
		}
	}
}
