/*
 * Copies chosen TnA attribute values from one source assortment order onto other assortment orders
 * picked as rows of a request, then revalidates those orders and refreshes their production TnA.
 * execute reads the source's TnA product info and its per-material TnA detail rows. It turns the
 * attribute codes in items into pending product-level and material-level values, and writes them
 * to each target's product info, assortment order and material detail rows. Targets come from the
 * selectedRows request entry through getTargets, which caches them, so the request map, object id
 * and items must be set before execute. All writes, validation and production TnA updates run in
 * one transaction, which is aborted if execute does not reach its commit.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.tna.prod.actions.RunCreatePTnAValidationRules;
import com.calnera.apps.app.tna.prod.util.TnAAttributes;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.util.StringList;

/**
 * Each instance holds state for one run: targets, validIds and messageList fill up during execute
 * and are never reset in this class.
 */
public class ApplyTnAAttrToExisitingAODataService extends BaseUpdateDataService{

	/**
	 * execute reads the items tokens at indexes STEP, 2*STEP, 3*STEP and so on. With 2 it parses
	 * the tokens at 2, 4, 6 as attribute codes and skips the others.
	 */
	private static final int STEP = 2;

	/**
	 * Request key whose value is a comma-separated list of row indexes. Each index n is resolved
	 * through the request entry "objectId" + n.
	 */
	private static final String KEY_SELECTED_ROWS = "selectedRows";

	/**
	 * Id of the source assortment order whose values are copied. It is also always passed to the
	 * production TnA update without validation.
	 */
	private String objectId;

	/**
	 * Tilde-separated token string that execute parses for attribute codes.
	 */
	private String items;
	
	/**
	 * Filled lazily by getTargets and then reused. It stays null when the request has no
	 * selectedRows entry.
	 */
	private String[] targets = null;

	private Map<String, ?> requestMap;

	private List<String> selectAssBMCItems;
	
	/**
	 * Selects read for each TnA material detail in getAssTnAMtrlDetailInfoList. Its template id,
	 * template relationship id and BMC type are what execute compares, disconnects and checks in
	 * the material pass.
	 */
	private String[] selectAssTnAMtrlItems= {"id", SELECT_ATTR_INCLUDE_IN_TNA_EXPR, SELECT_ATTR_DEPENDENCY_MTRL_EXPR, SELECT_MATERIAL_TEMPLATE_ID_EXPR, SELECT_ATTR_BULK_LEAD_TIME_EXPR,SELECT_ATTR_DYING_LEAD_TIME_EXPR, SELECT_ATTR_SHIP_MODE_EXPR,
			SELECT_ATTR_LADING_PORT_EXPR, SELECT_ATTR_FACTORY_LOCATION_EXPR, SELECT_MATERIAL_TEMPLATE_REL_ID_EXPR, SELECT_BMC_TYPE_EXPR};
	
	private static final String SELECT_ATTR_INCLUDE_IN_TNA_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);
	
	protected static final String SELECT_ATTR_DEPENDENCY_MTRL_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	
	private static final String SELECT_PRODUCT_TEMPLATE_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
	
	private static final String SELECT_PRODUCT_TEMPLATE_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().type().toString();
	
	private static final String SELECT_MATERIAL_TEMPLATE_REL_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).id().toString();
	
	private static final String SELECT_ATTR_PRODUCTION_LEAD_TIME_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_PRODUCTION_LEAD_TIME);
	
	private static final String SELECT_ATTR_BULK_LEAD_TIME_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LEAD_TIME_BULK);
	
	private static final String SELECT_ATTR_DYING_LEAD_TIME_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);
	
	private static final String SELECT_ATTR_ADDITIONAL_PROCESS_REMARK_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_ADDITIONAL_PROCESS_REMARKS);
	
	private static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);
	
	private static final String SELECT_ATTR_LADING_PORT_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LADING_PORT);
	
	private static final String SELECT_ATTR_FACTORY_LOCATION_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_FACTORY_LOCATION);
	
	/**
	 * This and the next three selects are evaluated on an assortment order. They walk across the
	 * TnA product info relationship to the product info and then to its selected template.
	 */
	private static final String SELECT_AO_TNA_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().toString();
	
	private static final String SELECT_AO_TNA_PRODUCT_TEMPLATE_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
	
	private static final String SELECT_AO_TNA_PRODUCT_TEMPLATE_REL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).id().toString();
	
	private static final String SELECT_PRODUCT_TEMPALTE_TYPE_EXPR=  new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().type().toString();
		
	/**
	 * Read from the source product info. execute writes the value to each target order's trade
	 * point attribute.
	 */
	private static final String SELECT_FG_LADING_PORT_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).to().attribute(AOConsts.ATTR_TRADE_POINT);
	
	/**
	 * execute checks this BMC type to keep ship mode off Early Commit and Regular Commit rows.
	 */
	private static final String SELECT_BMC_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	
	/**
	 * Evaluated on assortment orders in updatePTnAState to find each order's production TnA and
	 * its current state.
	 */
	protected static final String SELECT_AO_PTNA_STATE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().current().toString();
	
	protected static final String SELECT_AO_PTNA_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id().toString();
	
	private static final String SELECT_MATERIAL_TEMPLATE_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
	
	/**
	 * First and second sort keys, together with the marketing name below, for ordering material
	 * rows.
	 */
	private static final String SELECT_MATERIAL_NAME_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type().toString() + ".derived";
	
	protected static final String SELECT_MATERIAL_ID_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
	
	/**
	 * Sort order is converted to Double before sorting, so it compares numerically rather than as
	 * text.
	 */
	private static final String SELECT_COMPONENT_SORT_ORDER_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(AAConstants.ATTR_SORT_ORDER);
	
	private static final String SELECT_ATTR_MARKETING_NAME_EXPR = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(AAConstants.ATTR_MARKETING_NAME);
	
	/**
	 * Evaluated on a BMC detail, this gives the connected TnA material detail id, which is used
	 * both to drop duplicates and as the id to fetch details for.
	 */
	private static final String SELECT_ASSORTMENTT_TNA_MATERIAL_ID_EPXR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().id().toString();
	
	private List<String> selectProdInfoItems;
	
	/**
	 * Set by execute when the source product template is the with-material-activities type.
	 */
	protected boolean isWithMtrl = false;
	
	/**
	 * Target order ids that passed validation in validationUpdatePTnARule.
	 */
	private List<String> validIds= new ArrayList<>();
	
	/**
	 * Messages gathered from every failed validation result.
	 */
	private Collection<ResourceString> messageList= new ArrayList<>();

	public List<String> getValidIds() {
		return validIds;
	}

	/**
	 * Built once on first use as the object selects for the BMC detail query. The sort and pairing
	 * steps in getAssTnAMtrlDetailInfoList rely on these keys.
	 */
	public List<String> getSelectAssBMCItems() {
		if (selectAssBMCItems == null) {
			selectAssBMCItems = new ArrayList<>();
			selectAssBMCItems.add("id");
			selectAssBMCItems.add(SELECT_MATERIAL_NAME_EXPR);
			selectAssBMCItems.add(SELECT_COMPONENT_SORT_ORDER_EXPR);
			selectAssBMCItems.add(SELECT_ATTR_MARKETING_NAME_EXPR);
			selectAssBMCItems.add(SELECT_ASSORTMENTT_TNA_MATERIAL_ID_EPXR);
			selectAssBMCItems.add(SELECT_MATERIAL_ID_EXPR);
		}
		return selectAssBMCItems;
	}
	
	/**
	 * Built once on first use as the selects for the source product info. The template type lets
	 * execute set isWithMtrl.
	 */
	public List<String> getSelectProdInfoItems() {
		if(selectProdInfoItems==null) {
			selectProdInfoItems= new ArrayList<>();
			selectProdInfoItems.add("id");
			selectProdInfoItems.add("description");
			selectProdInfoItems.add(SELECT_PRODUCT_TEMPLATE_ID_EXPR);
			selectProdInfoItems.add(SELECT_ATTR_PRODUCTION_LEAD_TIME_EXPR);
			selectProdInfoItems.add(SELECT_ATTR_ADDITIONAL_PROCESS_REMARK_EXPR);
			selectProdInfoItems.add(SELECT_PRODUCT_TEMPLATE_TYPE_EXPR);
			selectProdInfoItems.add(SELECT_FG_LADING_PORT_EXPR);
		
		}
		return selectProdInfoItems;
	}

	public Map<String, ?> getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(Map<String, ?> requestMap) {
		this.requestMap = requestMap;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getItems() {
		return this.items;
	}

	public void setItems(final String items) {
		this.items = items;
	}
	
	public Collection<ResourceString> getMessageList() {
		return messageList;
	}

	/**
	 * Each selected row index is turned into an object id. For example, selectedRows "0,2" gives
	 * targets {objectId0, objectId2}. A non-numeric index throws NumberFormatException.
	 */
	public String[] getTargets() {
		if (targets == null) {
			String assortedForcastIdStr = (String) getRequestMap().get(KEY_SELECTED_ROWS);
			if (assortedForcastIdStr != null) {
				String[] rows = assortedForcastIdStr.split("[,]");
				final int NUMBER_OF_ROWS = rows.length;
				targets = new String[NUMBER_OF_ROWS];
				for (int i = 0; i < NUMBER_OF_ROWS; i++) {
					targets[i] = getRowObjectId(Integer.valueOf(rows[i]));
				}
			}
		}
		return targets;
	}
		
	/**
	 * Collects the selected values from the source, applies product-level then material-level
	 * changes to each target, validates the targets, and updates production TnA. It commits only
	 * at the end.
	 */
	@Override
	public void execute() {
		// Stays false until the commit succeeds, so the finally block aborts the transaction on
		// any exception, including unchecked ones not caught below.
		boolean committed = false;
		try { 
			ContextUtil.startTransaction(RunningState.getContext(), true);
			CurrentAssortmentOrder assortmentOrder= new CurrentAssortmentOrder(getObjectId());
			// Only the first related product info row of the source is used.
			Map<String, String> assProductInfoAttrMap= getAsstProductInfoMap(assortmentOrder);
			String productTemplateTypeId= assProductInfoAttrMap.get(SELECT_PRODUCT_TEMPLATE_TYPE_EXPR);
			isWithMtrl = (TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES.equals(productTemplateTypeId))? true : false;
            // Source material detail rows keyed by material id. Each row holds the values that get
            // copied.
            Map<String, Map<String, String>> assTnAMaterialDetailAttrMap= getAsstTnAMatDetailMap(assortmentOrder);
            // Pending values stay null or empty unless their attribute was selected. Later passes
            // skip them in that case.
            Map<String, String> newAsstProdInfoAttrMap= new HashMap<>();
            Map<String, Map<String, String>> newAsstMtrlAttrMap= new HashMap<>();
            String newProdTNATemplateId= null; 
            String newDes= null; 
            String newFGLadingPort= null;
            Map<String, String> newMaterialTnATemplateIDMap= new HashMap<>();
			String[] ids = getItems().split("[~]");
			int len = ids.length;
			List<TnAAttributes> selectedAttributes = new ArrayList<>();
			Set<TnAAttributes.Level> setLeavels= new HashSet<>();
			// For items "a~b~3~c~5", len is 5. The loop reads ids[2]="3" and ids[4]="5", and each
			// token is mapped to an attribute by its code.
			for (int i = STEP; i < len; i+= STEP) {
				TnAAttributes attr = TnAAttributes.fromInt(Integer.valueOf(ids[i]));
				// The levels seen here decide whether the product pass, the material pass, or both
				// run below.
				setLeavels.add(attr.getLevel());
				selectedAttributes.add(attr);
				switch(attr) {
				case INCLUDE_IN_TNA:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_INCLUDE_IN_TNA_EXPR, TnAConsts.ATTR_INCLUDE_IN_TNA);
					break;
				case DEPENDENCY_MATERIAL:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_DEPENDENCY_MTRL_EXPR, TnAConsts.ATTR_DEPENDENCY_MATERIAL);
					break;
				case DESCRIPTION:
					newDes= assProductInfoAttrMap.get("description");
					break;
				case PRODUCT_TEMPLATE:
					newProdTNATemplateId= assProductInfoAttrMap.get(SELECT_PRODUCT_TEMPLATE_ID_EXPR);	
					break;
				case MATERIAL_TEMPLATE:
					// Records the source template id per material. Keys already present are kept,
					// so a repeated MATERIAL_TEMPLATE code does not change the values.
					for(Entry<String, Map<String, String>> entry: assTnAMaterialDetailAttrMap.entrySet()) {
						String key= entry.getKey();
						Map<String, String> mtrAttrMap= entry.getValue();
						String mtrTnATemplateId= mtrAttrMap.get(SELECT_MATERIAL_TEMPLATE_ID_EXPR);
						if(!newMaterialTnATemplateIDMap.containsKey(key)) {
							newMaterialTnATemplateIDMap.put(key, mtrTnATemplateId);
						}
					}
					break;
				case PRODUCTION_LEAD_TIME:
					newAsstProdInfoAttrMap.put(TnAConsts.ATTR_PRODUCTION_LEAD_TIME, assProductInfoAttrMap.get(SELECT_ATTR_PRODUCTION_LEAD_TIME_EXPR));
					break;
				case BULK_LEAD_TIME:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_BULK_LEAD_TIME_EXPR, TnAConsts.ATTR_LEAD_TIME_BULK);
					break;
				case ADDITIONAL_PROCESS_REMARK:
					newAsstProdInfoAttrMap.put(TnAConsts.ATTR_ADDITIONAL_PROCESS_REMARKS, assProductInfoAttrMap.get(SELECT_ATTR_ADDITIONAL_PROCESS_REMARK_EXPR));
					break;
				case DYING_LEAD_TIME:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_DYING_LEAD_TIME_EXPR, TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);
					break;
				case MATERIAL_SHIP_MODE:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_SHIP_MODE_EXPR, TnAConsts.ATTR_SHIP_MODE);
					break;
				case FG_LADING_PORT:
					newFGLadingPort= assProductInfoAttrMap.get(SELECT_FG_LADING_PORT_EXPR);
					break;
				case MATERIAL_LADING_PORT:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_LADING_PORT_EXPR, TnAConsts.ATTR_LADING_PORT);
					break;
				case FACTORY_LOCATION:
					buildNewAsstMtrlAttrMap(assTnAMaterialDetailAttrMap, newAsstMtrlAttrMap, SELECT_ATTR_FACTORY_LOCATION_EXPR, TnAConsts.ATTR_FACTORY_LOCATION);
					break;
				default:
					break;
				}
			}
			if(len > 0) {
				// Row-selected orders that receive the copied values.
				String[] selectedAssortmentOrderIds= getTargets();
				if(selectedAssortmentOrderIds.length > 0 ) {
					if(setLeavels.contains(TnAAttributes.Level.PRODUCT)) {
						ObjectInfoRetriever objectInfoRetriever= new ObjectInfoRetriever(getTargets());
						// One row per target order, holding its product info id and its current
						// product template and template relationship id.
						List<Map<String, String>> productInfoList=objectInfoRetriever.getData(new String []{SELECT_AO_TNA_PRODUCT_INFO_ID_EXPR, SELECT_AO_TNA_PRODUCT_TEMPLATE_ID_EXPR, SELECT_AO_TNA_PRODUCT_TEMPLATE_REL_ID_EXPR, "id"});
						for(Map<String, String> prodInfoMap: productInfoList) { 
							String productInfoId= prodInfoMap.get(SELECT_AO_TNA_PRODUCT_INFO_ID_EXPR);
							String assProductTnaTemplateId= prodInfoMap.get(SELECT_AO_TNA_PRODUCT_TEMPLATE_ID_EXPR);
							AssortmentTnAProductInfo assProductInfo= new AssortmentTnAProductInfo(productInfoId);
							// Only attributes that were selected are written. Selecting none of
							// the two product attributes skips this call.
							if(newAsstProdInfoAttrMap!=null && newAsstProdInfoAttrMap.size() > 0)
							   assProductInfo.setAttributeValues(newAsstProdInfoAttrMap);
							// An empty source description is not copied, so selecting DESCRIPTION
							// then leaves targets unchanged.
							if(newDes!=null && newDes.length() >0) assProductInfo.setDescription(newDes);
							if(newFGLadingPort!=null && newFGLadingPort.length() > 0) {
								String assortmentOrderIdValue= prodInfoMap.get("id");
								CurrentAssortmentOrder currentAssortmentOrder= new CurrentAssortmentOrder(assortmentOrderIdValue);
								currentAssortmentOrder.setAttributeValue(AOConsts.ATTR_TRADE_POINT, newFGLadingPort);
							}
							// The template is swapped only when it differs. The old relationship
							// is disconnected before the new one is connected, so the product info
							// keeps a single template link.
							if(newProdTNATemplateId!=null && !newProdTNATemplateId.equals(assProductTnaTemplateId)) {
								String productTNATemplateConnectionId= prodInfoMap.get(SELECT_AO_TNA_PRODUCT_TEMPLATE_REL_ID_EXPR);
								if(productTNATemplateConnectionId!=null && productTNATemplateConnectionId.length() > 0)
									SurrogateRelationship.disconnect(new String [] {productTNATemplateConnectionId});
								SurrogateObject newPDctAsstTemplate= new SurrogateObject(newProdTNATemplateId);
								assProductInfo.connectSelectedTnATemplate(newPDctAsstTemplate);	
							}
						}
					}
					
					// Material pass: source values are matched to target rows by material id.
					if(setLeavels.contains(TnAAttributes.Level.MATERIAL)) {
						boolean hasActionNum= selectedAttributes.contains(TnAAttributes.DEPENDENCY_MATERIAL);
						boolean hasShipMode= selectedAttributes.contains(TnAAttributes.MATERIAL_SHIP_MODE);
						// Rows are read per target in the same sorted and deduplicated form used
						// for the source.
						for(String id: getTargets()) {
							SurrogateObject selectedAOId = new SurrogateObject(id);
							List<Map<String, String>> asstTnAMtrlDetailList= getAssTnAMtrlDetailInfoList(selectedAOId);
							// Reset for each target order, so each order gets its own single
							// dependency material.
							boolean hasSetActionNumber= false;
							for(Map<String, String> dataObject: asstTnAMtrlDetailList) {
								// Target rows whose material has no source entry keep their
								// values.
								String asstMtrlId= getAsstTnAMtrlDetailMaterialId(dataObject);
								String connectionId= dataObject.get("id");
								AssortmentTnAMaterialDetail assTnAMaterial= new AssortmentTnAMaterialDetail(connectionId);
								if(newAsstMtrlAttrMap.containsKey(asstMtrlId)) {
									// Copied because the source map is shared by all targets. The
									// per-target edits below must not leak into the next order.
									Map<String, String> map= new HashMap<>(newAsstMtrlAttrMap.get(asstMtrlId));
									if(map!=null && map.size() > 0) {
										String valueTrue = map.get(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
										if(hasActionNum) {
											// Only the first row in sorted order with a true value
											// keeps true, and every later row is forced to false.
											// For example, if source materials A and B are both
											// true, then in each target A stays true and B becomes
											// false.
											if(Boolean.parseBoolean(valueTrue) && !hasSetActionNumber) {
												 hasSetActionNumber= true; //Just set True for one materild details as “Dependency Material”
											}else {
												map.put(TnAConsts.ATTR_DEPENDENCY_MATERIAL, Boolean.FALSE.toString());
											}
										}
										//Only populate Ship Mode when it is the first commit, exclude Early Commit/Regular Commit
										if(hasShipMode && map.containsKey(TnAConsts.ATTR_SHIP_MODE)) {
											// The BMC type comes from the material detail select
											// list.
											String bmcType= dataObject.get(SELECT_BMC_TYPE_EXPR);
											if("Early Commit".equals(bmcType) || "Regular Commit".equals(bmcType)) {
												map.remove(TnAConsts.ATTR_SHIP_MODE);
											}
											
										}
										assTnAMaterial.setAttributeValues(map);
									}
								}
								// Material template swap, driven by the template ids recorded in
								// the MATERIAL_TEMPLATE case.
								if(newMaterialTnATemplateIDMap!=null && newMaterialTnATemplateIDMap.containsKey(asstMtrlId)) {
									String asstTnAMaterialTemplateId= dataObject.get(SELECT_MATERIAL_TEMPLATE_ID_EXPR);
									String assortmentTnAMaterialDetailTemplateId= newMaterialTnATemplateIDMap.get(asstMtrlId);
									// When the target has a different template, its existing link
									// is disconnected before the source template is connected.
									if(asstTnAMaterialTemplateId!=null && assortmentTnAMaterialDetailTemplateId!=null && !asstTnAMaterialTemplateId.equals(assortmentTnAMaterialDetailTemplateId)) {
										String existingMtrTemplateConnectionId= dataObject.get(SELECT_MATERIAL_TEMPLATE_REL_ID_EXPR);
										if(existingMtrTemplateConnectionId!=null && existingMtrTemplateConnectionId.length() > 0) {
											SurrogateRelationship.disconnect(new String [] {existingMtrTemplateConnectionId});
										} 
										SurrogateObject newAsstMtrlTemplate= new SurrogateObject(assortmentTnAMaterialDetailTemplateId); 
										assTnAMaterial.connectSelectedTnATemplate(newAsstMtrlTemplate);
									}else if(assortmentTnAMaterialDetailTemplateId!=null && assortmentTnAMaterialDetailTemplateId.length() > 0 &&  asstTnAMaterialTemplateId==null) {
										SurrogateObject newAsstMtrlTemplate= new SurrogateObject(assortmentTnAMaterialDetailTemplateId); 
										assTnAMaterial.connectSelectedTnATemplate(newAsstMtrlTemplate);
									}
								}
							}
						}
					}
					
					// Validation runs after all writes, inside the same transaction, so the rules
					// see the copied values.
					List<String> validationIdList= validationUpdatePTnARule();
					runPTnACreateUpdateAction(validationIdList);
				}	
			}
			ContextUtil.commitTransaction(RunningState.getContext());
			committed = true;
		}catch(NumberFormatException e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		catch (com.calnera.apps.domain.util.FrameworkException e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		finally {
			if (!committed) {
				try {
					ContextUtil.abortTransaction(RunningState.getContext());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the first related TnA product info with the product select list, or null when the
	 * order has none.
	 */
	private Map<String, String> getAsstProductInfoMap(CurrentAssortmentOrder assortmentOrder){
		List<Map<String, String>> mapList= (List) assortmentOrder.getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO,  TnAConsts.TYPE_ASSORTMENT_TNA_PRODUCT_INFO, true, false, 
				(short) 1, getSelectProdInfoItems(), null, "", "");
		if(mapList.size() > 0) { 
			Map<String, String> existingAssProdInfoMap= mapList.get(0);
			return existingAssProdInfoMap;
		}
		return null;
	}
	
	
	/**
	 * Maps material id to one detail row. When a material appears more than once, a row flagged as
	 * dependency material replaces an unflagged one; otherwise the first row stays. For example,
	 * rows (M1,false) then (M1,true) keep the second.
	 */
	protected Map<String, Map<String, String>> getAsstTnAMatDetailMap(CurrentAssortmentOrder assortmentOrder){
		List<Map<String, String>> asstTnAMtrlDetailInfoList= getAssTnAMtrlDetailInfoList(assortmentOrder);
		Map<String, Map<String, String>> existingAsstTnAMDMap= new HashMap<>();
		for(Map<String, String> dataObject: asstTnAMtrlDetailInfoList) {
			String assAssMaterialId= getAsstTnAMtrlDetailMaterialId(dataObject);
			String dependencyMaterail= dataObject.get(SELECT_ATTR_DEPENDENCY_MTRL_EXPR);
			boolean currentDependency= Boolean.parseBoolean(dependencyMaterail);
			if(!existingAsstTnAMDMap.containsKey(assAssMaterialId)) {
				existingAsstTnAMDMap.put(assAssMaterialId, dataObject);
			}else {
				Map<String, String> exisitingAssMtrlMap= existingAsstTnAMDMap.get(assAssMaterialId);
				String existingDependencyMtr= exisitingAssMtrlMap.get(SELECT_ATTR_DEPENDENCY_MTRL_EXPR);
				boolean existingDependencyFlag= Boolean.parseBoolean(existingDependencyMtr);
				if(currentDependency && existingDependencyFlag==false) {
					existingAsstTnAMDMap.put(assAssMaterialId, dataObject);
				}
			}	
		}
		return existingAsstTnAMDMap;
	}
	
	 /**
	  * For every source material, stores that material's value of selectAttr under attrName in
	  * newAssTnAMaterailMap, creating the inner map if needed. Successive calls merge attributes
	  * per material. A multi-valued result keeps only its first value.
	  */
	 private void buildNewAsstMtrlAttrMap(Map<String, Map<String, String>> existingAssTnAMaterailMap, Map<String, Map<String, String>> newAssTnAMaterailMap, String selectAttr,String attrName){
		String attrValue= null;
		for(Entry<String, Map<String, String>> entry: existingAssTnAMaterailMap.entrySet()) {
			String key= entry.getKey();
			Map<String, String> mapValue= entry.getValue();
			Object attrValueObj= mapValue.get(selectAttr);
			attrValue= getObjectValue(attrValueObj);
			if(newAssTnAMaterailMap.containsKey(key)) {
				Map<String, String> map=newAssTnAMaterailMap.get(key);
				map.put(attrName, attrValue);
			}else {
				Map<String, String> map= new HashMap<>();
				map.put(attrName, attrValue);
				newAssTnAMaterailMap.put(key, map);
			}
		}
	}
	 
	 /**
	  * Looks up the object id stored in the request under "objectId" plus the row index.
	  */
	 private String getRowObjectId(int index) {
		 return (String) getRequestMap().get("objectId" + index);
	 }
	
	 /**
	  * The material id may come back as a StringList; getObjectValue reduces it to a single
	  * string.
	  */
	 protected String getAsstTnAMtrlDetailMaterialId(Map<String, String> asstTnAMtrlDetailInfoMap) {
		 Object materialIdObj= asstTnAMtrlDetailInfoMap.get(SELECT_MATERIAL_ID_EXPR);
		return  getObjectValue(materialIdObj);
	 }
	 
	 /**
	  * Each order is updated in turn, and the production TnA states are reset only after all
	  * updates have run.
	  */
	 protected void runPTnACreateUpdateAction(List<String> ptnaIds) {
		 for(String id: ptnaIds) {
			 UpdatePTnAForSingleAODataSerivce action= new UpdatePTnAForSingleAODataSerivce(id);
			 action.execute();
		 }
		 updatePTnAState(ptnaIds);
	 }
	 
	 protected void updatePTnAState(List<String> ptnaIds) {
			if(ptnaIds!=null && ptnaIds.size()> 0) {
				ObjectInfoRetriever objectInfoRetriever= new ObjectInfoRetriever(ptnaIds.toArray(new String[0]));
				// Each row gives an order's production TnA id and current state.
				List<Map<String, String>> ptnaInfo= objectInfoRetriever.getData(new String[] {"id", SELECT_AO_PTNA_ID_EXPR, SELECT_AO_PTNA_STATE_EXPR});
				for(Map<String, String> data: ptnaInfo) {
					String ptnaState= data.get(SELECT_AO_PTNA_STATE_EXPR);
					// Production TnA already in Preliminary state is left as is. All others are
					// moved back to Preliminary.
					if(!PTnAStates.PRELIMINARY.getState().equals(ptnaState)) {
						String ptnaId= data.get(SELECT_AO_PTNA_ID_EXPR);
						ProductionTnA production= new ProductionTnA(ptnaId);
						production.setState(PTnAStates.PRELIMINARY.getState());
					}
				}
			}
	 }
	 
	 /**
	  * Runs the PTnA create rules on each target and returns the ids to update. The source order
	  * comes first, followed by every target that passed.
	  */
	 protected List<String> validationUpdatePTnARule(){
			String [] selectedAssortmentOrderIds= getTargets();
			ObjectInfoRetriever objectInfoRetriever= new ObjectInfoRetriever(selectedAssortmentOrderIds);
			List<Map<String, String>> assortmentOrderInfo= objectInfoRetriever.getData(new String[] {"id", SELECT_PRODUCT_TEMPALTE_TYPE_EXPR});
			List<String> uniqueIds= new ArrayList<>();
			// The source order is added without being validated.
			uniqueIds.add(getObjectId());
			for(Map<String, String> data: assortmentOrderInfo) {
				String productTemplateTypeId= data.get(SELECT_PRODUCT_TEMPALTE_TYPE_EXPR);
				String aoId= data.get("id");
				// The rule sets are chosen by each target's own product template type, not by the
				// source's.
				boolean isWithMaterial= (TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES.equals(productTemplateTypeId));
				RunCreatePTnAValidationRules action= new RunCreatePTnAValidationRules();
				action.setModule("PTnA");
				action.setProductValidation("PTnACreateCheckProductDetailRules");
				if(isWithMaterial) {
					action.setMaterialValidation("PTnACreateCheckMaterialDetailRules");
					action.setGroupValidation("PTnACreateCheckWithMaterialDetailGroupRules");
				}else {
					action.setGroupValidation("PTnACreateCheckWithoutMaterialDetailGroupRules");
				}
				action.setObjectId(aoId);
				// On failure the messages are kept for the caller and the order is left out of the
				// update.
				Result result= action.execute();
				if(!result.isOK()) {
					messageList.addAll(result.getMessages());
				}else {
					uniqueIds.add(aoId);
					validIds.add(aoId);
				}
			}
			return uniqueIds;
	 }

	/**
	 * Reads an order's BMC details that pass the filter, drops duplicates by TnA material detail
	 * id, and sorts them by marketing name, material name and numeric sort order. It then fetches
	 * the TnA material detail selects for each and adds the material id to every row.
	 */
	private List<Map<String, String>> getAssTnAMtrlDetailInfoList(SurrogateObject selectedAssortmentOrder) {
		String includeInTNAFromRelSelectableExpr= new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).toString();
		// Keeps only BMC details for which the selectable built on the incoming TnA BMC detail
		// relationship equals "True".
		FilterCondition filterCondition= new FilterCondition(includeInTNAFromRelSelectableExpr, ConditionOperator.EQUAL, "True");
		List<Map<String, String>> objectList = (List) selectedAssortmentOrder.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, 
				BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, (short)1, getSelectAssBMCItems(),
				null, filterCondition.toString(),  "");

		 //Filter duplicate material object
		List<Map<String, String>> resutMapList= new ArrayList<>();
		List<String> tempIdList= new ArrayList<>();
		for(Map<String, String> map: objectList) {
			String asstTnAMtrMtrId= map.get(SELECT_ASSORTMENTT_TNA_MATERIAL_ID_EPXR);
			// The first row for each TnA material detail id is kept, and later duplicates are
			// dropped.
			if(!tempIdList.contains(asstTnAMtrMtrId)) {
				tempIdList.add(asstTnAMtrMtrId);
				resutMapList.add(map);
			}
		}
		
		// Sorting is skipped for zero or one row.
		if(resutMapList.size() > 1) {
			TranslationFieldInfo fieldInfo= new TranslationFieldInfo();
			fieldInfo.addColumns(Double.class, new String[] {SELECT_COMPONENT_SORT_ORDER_EXPR});
			List translatedList= Collections.toTranslatedMapList(resutMapList, fieldInfo);
			Collections.sort(translatedList, true, new String[] {SELECT_ATTR_MARKETING_NAME_EXPR, SELECT_MATERIAL_NAME_EXPR, SELECT_COMPONENT_SORT_ORDER_EXPR});
			resutMapList = Collections.toStringMapList(translatedList);
		}
		
		String [] assortmentTnAMaterialIds= new String[resutMapList.size()];
		List<String> assortmentTnAMaterialIdList= new ArrayList<>();
		List<String> materialIdList= new ArrayList<>();
		for(Map<String, String> map: resutMapList) {
			String asstMtrlId= map.get(SELECT_ASSORTMENTT_TNA_MATERIAL_ID_EPXR);
			assortmentTnAMaterialIdList.add(asstMtrlId);
			String materialId= map.get(SELECT_MATERIAL_ID_EXPR);
			materialIdList.add(materialId);
			
		}
		// The array built above is replaced here by one of the same size, filled from the list.
		assortmentTnAMaterialIds= assortmentTnAMaterialIdList.toArray(new String[assortmentTnAMaterialIdList.size()]);
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(assortmentTnAMaterialIds);
		List<Map<String, String>> assTnAMtrlDetailInfoList = objectInfoRetriever.getData(selectAssTnAMtrlItems);
		// Material ids are paired with the fetched rows by index, so the rows must come back in
		// the same order as the ids passed in.
		for(int index= 0, size= assTnAMtrlDetailInfoList.size(); index < size; index ++) {
			Map<String, String> assortmentTnAMaterialMap= assTnAMtrlDetailInfoList.get(index);
			assortmentTnAMaterialMap.put(SELECT_MATERIAL_ID_EXPR, materialIdList.get(index));
		}
		return assTnAMtrlDetailInfoList;
	}
	
	/**
	 * A multi-valued StringList yields its first entry, and any other value is cast to String. A
	 * null input returns null.
	 */
	protected String getObjectValue(Object  objValue){
		String atrValue= null;
		if(objValue instanceof StringList) {
			StringList strList= (StringList) objValue;
			atrValue= (String) strList.get(0);
		}else {
			atrValue= (String) objValue;
		}
		return atrValue;
	}
}
