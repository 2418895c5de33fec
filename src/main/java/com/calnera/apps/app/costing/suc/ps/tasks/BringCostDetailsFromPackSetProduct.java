/*
 * Copies cost data from a style's bill of materials into a supplier unit cost pack set object, as
 * material cost groups for fabric and trim components and CMT cost groups for other raw materials.
 * The constructors record the target object, the optional BOM holder, the pack count and the mode
 * flags, and bringCostFromStyle then drives the whole run. That method reads the BOM list, matches
 * each component to existing material cost groups, creates or reconnects groups, fills their
 * attributes and default supplier cost, and then deletes groups that no longer match. bringCMTCost
 * keeps a per-instance map from CMT cost type to group id, so repeated types add to one group
 * instead of creating another. Created ids are collected in costItemIds for callers to read after
 * the run.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCCMTCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCFullPackageMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.tasks.DefaultFabricPurchaseCostInfo;
import com.calnera.apps.app.costing.suc.tasks.DefaultTrimPurchaseCostInfo;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Instances hold per-run state (createdCMTCostMap, costItemIds, needGenerateTotalCostMarkup), so
 * one instance serves one bringCostFromStyle call; a second call on the same instance would add to
 * CMT groups already recorded in createdCMTCostMap.
 */
public class BringCostDetailsFromPackSetProduct {

	/**
	 * Taken from RunningState when the object is built, and used for every database call, so the
	 * object should be built and used within the same running context.
	 */
	protected Context context;

	/**
	 * Id of the cost object whose material cost groups are read, created, connected and deleted.
	 */
	protected String objId;

	/**
	 * When set, this id is used as the BOM holder instead of looking it up from objId.
	 */
	protected String referenceBOMOID = null;

	/**
	 * Decimal string; it is stored on each new material cost group and multiplies converted CMT
	 * total costs, so it must parse as a BigDecimal when CMT costs carry a currency.
	 */
	protected String packCount = "1";

	protected SUCPackSet sucObj;

	/**
	 * Set by bringCostFromStyle when any fabric or trim component is marked FNW "Yes".
	 */
	protected boolean needGenerateTotalCostMarkup = false;
	
	/**
	 * When true, existing material cost groups are read and matched to BOM components, and
	 * unmatched groups are deleted.
	 */
	protected boolean updateExisting ;
	
	/**
	 * When true, raw materials that are neither fabric nor trim produce CMT cost groups.
	 */
	protected boolean noRefreshBOM ;

	/**
	 * Date-time string; in update mode, new components whose reference BOM component originated
	 * before it are skipped.
	 */
	protected String lastRefereshTime = null;
	
	/**
	 * Only the CMT SUC constructor sets this to false, which makes bringCostFromStyle zero the
	 * cost of every CMT group it collected.
	 */
	private boolean includeBomCost = true;
	
	private boolean isCreatingCMTSUC = false;
	
	/**
	 * Keyed by material id, with each value a map of attributes for a new material cost group,
	 * plus an "OtherMaterialCost" entry; when non-null, UOM and quantity are left out of the
	 * attribute update.
	 */
	private Map<String,Object> defaultSelectedMatCostInfo = null;
	/**
	 * A BOM list supplied by the caller; when null, the list is loaded from the style.
	 */
	private MapList bomList = null;
	//*****************************************************
	//				Below fields are for Styles 
	//*****************************************************

	// SELECT
	protected static final String SELECT_FNW = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).to().attribute(StyleConstants.ATTR_IS_FNW);

	/**
	 * Selected from a BOM component relationship to get the id of the material it points to.
	 */
	protected static final String SELECT_MATERIAL = new ExpressionBuilder().to().id().toString();

	protected static final String SELECT_QTY = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY);

	protected static final String SELECT_QTY_SIZE = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE);

	protected static final String SELECT_QTY_UOM = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).to().attribute(FabricConstants.ATTR_PURCHASE_COST_UOM);
	
	protected static final String SELECT_STANDARD_COST_UOM = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).to().attribute(FabricConstants.ATTR_UNIT_OF_MEASURE);

	protected static final String SELECT_IS_PRIMARY_MTRL = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);

	protected static final String SELECT_TRIM_SIZE = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_TRIM_SIZE);
	
	/**
	 * Follows the clone relationship to the reference BOM component; its id is what links a
	 * material cost group to a component in update mode.
	 */
	protected static final String SELECT_REFER_BOM_COMP_ID = new ExpressionBuilder().tomid(StyleConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
	
	/**
	 * Both kind-of selects are built here, but bringCostFromStyle's own fabric and trim checks
	 * call isKindOf on the material object.
	 */
	protected static final String SELECT_IS_FABRIC_TYPE = new ExpressionBuilder().to().kindof(FabricConstants.TYPE_FABRIC);

	protected static final String SELECT_IS_TRIM_TYPE = new ExpressionBuilder().to().kindof(TrimConstants.TYPE_TRIM);
	
	// CONSTRUCTOR
	public BringCostDetailsFromPackSetProduct(SUCPackSet sucObj, String objId,boolean updateExisting, boolean noRefreshBOM) {

		// Plain constructor: the BOM holder is looked up from objId, and the pack count stays at
		// its default of "1".
		this.context = RunningState.getContext();
		this.objId = objId;
		this.sucObj = sucObj;
		this.updateExisting = updateExisting;
		this.noRefreshBOM = noRefreshBOM;
		
	}




	/**
	 * Same as the first constructor, but with an explicit BOM holder and pack count.
	 */
	public BringCostDetailsFromPackSetProduct(SUCPackSet sucObj, String objId, String referenceBOMOID, String packCount,
			boolean updateExisting, boolean noRefreshBOM) {
		
		this.context = RunningState.getContext();
		this.objId = objId;
		this.sucObj = sucObj;
		this.referenceBOMOID = referenceBOMOID;
		this.packCount = packCount;
		this.updateExisting = updateExisting;
		this.noRefreshBOM = noRefreshBOM;
	
	}
	
	// CONSTRUCTOR for CMT SUC
	public BringCostDetailsFromPackSetProduct(SUCPackSet sucObj, String objId, String referenceBOMOID, String packCount,
			boolean isIncludeBOMCost, Map<String,Object> defaultSelectedMatCostInfo) {
		
		// Used when a CMT SUC is being created: update mode is forced off and noRefreshBOM on, so
		// every run creates new groups and always brings CMT costs for non-fabric, non-trim raw
		// materials.
		this.context = RunningState.getContext();
		this.isCreatingCMTSUC = true;
		this.objId = objId;
		this.sucObj = sucObj;
		this.referenceBOMOID = referenceBOMOID;
		this.packCount = packCount;
		this.updateExisting = false;
		this.noRefreshBOM = true;
		this.includeBomCost = isIncludeBOMCost;
		this.defaultSelectedMatCostInfo = defaultSelectedMatCostInfo;

	}
	// CONSTRUCTOR
	public BringCostDetailsFromPackSetProduct(SUCPackSet sucObj, String objId, String referenceBOMOID, String packCount,
			String lastRefereshTime) {

		// Refresh constructor: always works in update mode, and lastRefereshTime limits which new
		// components are added; noRefreshBOM keeps its default of false, so no CMT costs are
		// brought.
		this.context = RunningState.getContext();
		this.sucObj = sucObj;
		this.updateExisting = true;
		this.referenceBOMOID = referenceBOMOID;
		this.packCount = packCount;
		this.lastRefereshTime = lastRefereshTime;
		this.objId = objId;

	}
	
	/**
	 * Takes a ready BOM list, so getBOMDetails is not called and referenceBOMOID stays null.
	 */
	public BringCostDetailsFromPackSetProduct(SUCPackSet sucObj, String objId, String packCount, MapList bomList, boolean updateExisting, boolean noRefreshBOM) {

		this.context = RunningState.getContext();
		this.sucObj = sucObj;
		this.objId = objId;
		this.packCount = packCount;
		this.updateExisting = updateExisting;
		this.noRefreshBOM = noRefreshBOM;
		this.bomList = bomList;
	}

	/**
	 * Retrieve all required information from Relationship of BOM Component Attribute Group
	 */
	protected Map<String, String> getBOMComponentDetails(String bomCompRelId) throws Exception {

		// The keys of the returned table are these select expressions, so callers read values back
		// with the same constants; multi-valued selects may come back as StringList, which is why
		// callers pass them through getValue.
		StringList selectList = new StringList();
		
		selectList.add(SELECT_FNW);
		selectList.add(SELECT_MATERIAL);
		selectList.add(SELECT_QTY);
		selectList.add(SELECT_QTY_SIZE);
		selectList.add(SELECT_QTY_UOM);
		selectList.add(SELECT_STANDARD_COST_UOM);
		selectList.add(SELECT_IS_PRIMARY_MTRL);
		selectList.add(SELECT_TRIM_SIZE);
		selectList.add(SELECT_REFER_BOM_COMP_ID);
		selectList.add(SELECT_REF_BOM_COMP_ORIGINATED);
		
		DomainRelationship bomCompRel = new DomainRelationship(bomCompRelId);

		Hashtable<String,String> returnData = bomCompRel.getRelationshipData(context, selectList);
		

		return returnData;

	}

	/**
	 * Calls the getBOMDetails method of the "zymStyle" program in read mode with the style id, and
	 * returns its "key_Materials" list.
	 */
	protected List<Map<String, String>> getBOMDetails(String styleId) throws Exception {
		List<Map<String, String>> bomTopLevelComponents = new ArrayList<Map<String, String>>();

		HashMap<String, String> programMap = new HashMap<String, String>();
		programMap.put("mode", "read");
		programMap.put("objectId", styleId);
		programMap.put("key_ProductId", styleId);

		String[] methodArgs = JPO.packArgs(programMap);
		
		HashMap<Object, Object> styleComponent = (HashMap<Object, Object>) JPO.invoke(this.context, "zymStyle", null, "getBOMDetails",methodArgs, HashMap.class);

		// A missing or empty material list gives an empty result, so callers need no null check.
		if (styleComponent.get("key_Materials") != null && ((MapList) styleComponent.get("key_Materials")).size() > 0){
			
			bomTopLevelComponents.addAll((MapList) styleComponent.get("key_Materials"));
		}
		
		return bomTopLevelComponents;

	}

	/**
	 * The order here must match the values list built in bringCostFromStyle (UOM, quantity, then
	 * primary flag), because updateCMTMaterialCostAttributeValue pairs names and values by index.
	 */
	protected List<String> getCMTMtrlCostAttrUpdateList(){
		
		List<String> attrUpdateList = new ArrayList<String>();
		
		// Uses the same condition as defaultSelectedThere in bringCostFromStyle, so both lists
		// leave out UOM and quantity together when default info is given.
		if(defaultSelectedMatCostInfo == null){
			
			attrUpdateList.add(SUCConstants.ATTR_QTY_UOM);
			
			attrUpdateList.add(SUCConstants.ATTR_QUANTITY);			
		}
		
		attrUpdateList.add(StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
		
		return attrUpdateList;
	}
	
	/**
	 * Reads the component type from the "comp_type" key and passes costAttachedObjId to
	 * bringCMTCost as the BOM component relationship id.
	 */
	protected String bringCMTCostForNonFabricTrimItems(Map<String, String> bomDetails, String costAttachedObjId) throws Exception {

		String type = bomDetails.get("comp_type");

		return bringCMTCost(costAttachedObjId, type);

	}
	
	//*****************************************************
	//				Bring MATERIAL_COST & CMT_COST
	//*****************************************************
	public boolean bringCostFromStyle () throws Exception {

		// Each existing material cost group is read with its id, the id of the BOM component
		// relationship it came from, whether its selected material is a fabric, the selected
		// material id and its new-alternative flag.
		StringList supplierSelectList = new StringList();


		String costToSelect = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT).fromrel().id().toString();
		
		String selectedSupplierIsFabric = new ExpressionBuilder().from(MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(FabricConstants.TYPE_FABRIC);

		supplierSelectList.add("id");
		
		supplierSelectList.add(costToSelect);
		
		supplierSelectList.add(selectedSupplierIsFabric);
		
		String selectSelectedSuppId = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
		
		supplierSelectList.add(selectSelectedSuppId);
		
		String isNewAltMtrlSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
		
		supplierSelectList.add(isNewAltMtrlSelect);
		
		// Existing groups are read only in update mode; otherwise the list is empty, so nothing is
		// matched or deleted.
		List<Map<String, String>> suppliersList = updateExisting?getSUCMaterialCostAttributeGroup(supplierSelectList,objId):new ArrayList<Map<String,String>>();

		int existingSize = suppliersList == null ?0 :suppliersList.size();
		
		boolean createdFabOrCMTCost = false;

		// The BOM holder comes from referenceBOMOID when it is set, otherwise it is looked up from
		// the cost object.
		String styleId = referenceBOMOID != null ? referenceBOMOID : BOMHolder.getBOMHolderOID(context, DomainObject.newInstance(context, objId));

		// With no BOM holder, every existing group is deleted, because the kept-id list passed in
		// is empty; the method then returns whether any deleted group had a fabric selected.
		if (styleId == null || styleId.length() <= 0){
			
			if(existingSize > 0)
				removeOutdatedMtrlAttributeGroup(suppliersList, (new ArrayList<String>()), true);
			
			return createdFabOrCMTCost;
		}

		List<String> attrNameList = getCMTMtrlCostAttrUpdateList();
		
		boolean needGenerateTotalCost = false;

		// The supplied list is used as is; otherwise the BOM is loaded from the style.
		List<Map<String, String>> bomList = this.bomList==null?getBOMDetails(styleId):(List) this.bomList;

		StringList newMaterialCostIdList = new StringList();
		StringList cmtCostIdList = new StringList();

		String type = null;

		// Full package SUC objects skip the whole component loop, so for them the method only
		// deletes outdated groups and runs post-processing.
		if(bomList.size() > 0 && !sucObj.isKindOf(context, SUCConstants.TYPE_FULL_PACKAGE_SUC)){
			
			StringList bomIsFabric = new StringList();
			
			bomIsFabric.add(SELECT_IS_FABRIC_TYPE);
			
			bomIsFabric.add(SELECT_IS_TRIM_TYPE);
			
			Map<String, String> bomComponentDetails;
			
			String materialId;
			
			// When the BOM size differs from the number of existing groups, any existing group
			// with no BOM component link and a fabric selected sets the flag up front.
			if(updateExisting && bomList.size() != existingSize){
				
				for(Map<String, String> supplierAttrMap : suppliersList){
					
					String connId = supplierAttrMap.get(costToSelect);
					
					if(connId == null || connId.length() ==0){
						
						String isSupplierFab = supplierAttrMap.get(selectedSupplierIsFabric);
						
						if(Boolean.valueOf(Boolean.parseBoolean(isSupplierFab))){
							
							createdFabOrCMTCost  = true;
							break;
						}
					}
				}
			}
			boolean defaultSelectedThere = false;
			if(defaultSelectedMatCostInfo!=null){
				defaultSelectedThere = true;
			}
			// Each BOM row must give "id" (the material) and "id[connection]" (the BOM component
			// relationship); only raw materials are handled.
			for (Map<String, String> bomDetails : bomList) {
			
				type = bomDetails.get("type");
				
				DomainObject mtrl = new DomainObject((bomDetails.get("id")));
				
				if(mtrl.isKindOf(context, ApparelDomainConstants.TYPE_RAW_MATERIAL)){
					
					String compId = bomDetails.get("id[connection]");
					
					boolean isFabric = mtrl.isKindOf(context, ApparelDomainConstants.TYPE_FABRIC);

					boolean isTrim = mtrl.isKindOf(context, ApparelDomainConstants.TYPE_TRIM);
					
					// The derived type names the CMT cost type for raw materials that are neither
					// fabric nor trim.
					String BOMCompType = mtrl.getInfo(RunningState.getContext(), "type.derived");

					if (isFabric || isTrim) {
						
						bomComponentDetails = getBOMComponentDetails(compId);
						
						boolean updateMtrlAttrs = true;
						
						boolean newSuppliersAdded = false;
						
						String materialCostIdToAdd = null ;
						
						String materialCostId = null;
						
						String defaultSelectedInfoNormalForm = null;
						
						Map<String,String> defaultSelectedInfo = null;
						
						// The reference BOM component id is the key that matches this component to
						// an existing material cost group.
						String referBomCompId = getValue(bomComponentDetails.get(SELECT_REFER_BOM_COMP_ID));
						
						materialId = getValue(bomComponentDetails.get(SELECT_MATERIAL));
						
						if (updateExisting) {
							
							// The first group linked to the same reference component is reused.
							// Its attributes are refreshed only if it is not a new alternative
							// material and its selected material is still this component's
							// material.
							for (Map<String, String> supplierAttrMap : suppliersList) {
								
								if (referBomCompId == null || !referBomCompId.equals(supplierAttrMap.get(costToSelect))){
									
									continue;
								}
														
								materialCostIdToAdd =  supplierAttrMap.get("id");
								
								newSuppliersAdded = true;
								
								boolean isNewAltMtrl = Boolean.parseBoolean(supplierAttrMap.get(isNewAltMtrlSelect));
								
								updateMtrlAttrs = !isNewAltMtrl;
								
								if(updateMtrlAttrs){
									
									String selectedMtrlId = supplierAttrMap.get(selectSelectedSuppId);
									
									updateMtrlAttrs = materialId.equals(selectedMtrlId);
								}
																
								break;
							}
						}
						
						// Only components with no matching group get a new one; in update mode,
						// components that originated before lastRefereshTime are skipped entirely,
						// so they are neither connected nor added to newMaterialCostIdList.
						if (!newSuppliersAdded) {
							
							// If lastRefreshTime is specified, then existing components attribute group will not be refreshed, only new component's will
							if (updateExisting) {
								
								String referBOMComponentOrignatedTime = getValue(bomComponentDetails.get(SELECT_REF_BOM_COMP_ORIGINATED));

								if (lastRefereshTime != null && lastRefereshTime.length() > 0){
									
									if (referBOMComponentOrignatedTime != null && referBOMComponentOrignatedTime.length() > 0) {

										Date lastRefereshTimeDate = UtilHelper.parseDateTime(lastRefereshTime);

										Date referBOMComponentOrignatedDate = UtilHelper.parseDateTime(referBOMComponentOrignatedTime);

										if (referBOMComponentOrignatedDate.before(lastRefereshTimeDate)){
											continue;
										}

									}

								}
							}
							
							
							//Dafault Selected Purchase Cost code starts here
							
							if(defaultSelectedThere){
								if (defaultSelectedMatCostInfo.containsKey(materialId)){
									defaultSelectedInfoNormalForm = "true";
								}
							}
							boolean createNewMatCost = false;
							
							// While creating a CMT SUC, a new group is made only for materials
							// that have an entry in defaultSelectedMatCostInfo; in every other
							// mode, a group is always made.
							if(isCreatingCMTSUC){
								if(updateExisting ==false && defaultSelectedInfoNormalForm!=null ){
									createNewMatCost = true;
								}
							}
							else{
								createNewMatCost = true;
							}
							//Dafault SelectedPurchase Cost code ends here
							
							//Default Purchase Cost code
							
							if(defaultSelectedInfoNormalForm!=null ){
								// The default info map for this material is used as the new
								// group's attributes after its "SelectedCostValueId" entry is
								// taken out; that entry decides which bringDefaultMaterialCost
								// overload runs later.
								defaultSelectedInfo = (Map) defaultSelectedMatCostInfo.get(materialId);
							}
							else{
								defaultSelectedInfo = new HashMap<>();
							}
							
							// A key that is present with a null value still ends up with an empty
							// attribute map here.
							if(defaultSelectedInfo != null){
								materialCostId = defaultSelectedInfo.remove("SelectedCostValueId");
							}
							else{
								defaultSelectedInfo = new HashMap<String,String>();
							}
							//Default Purchase Cost code ends here
							
							defaultSelectedInfo.put(SUCConstants.ATTR_PACK_COUNT, packCount);
							
							// The reference component id is passed so that createCMTMaterialCost
							// can link the new group to it.
							materialCostIdToAdd = createNewMatCost?createCMTMaterialCost(null,defaultSelectedInfo,referBomCompId):null;
							
							// Creating a group for a fabric component marks fabric cost as
							// created.
							if (isFabric)
								createdFabOrCMTCost = true;

						}
						
						// Reused and new groups alike are moved onto this BOM component: any
						// existing component link is removed, and a new one is made in a single
						// transaction before the id is recorded as kept.
						if(materialCostIdToAdd != null){
							ContextUtil.startTransaction(context, true);
							DomainObject newMaterialCostObj = new DomainObject(materialCostIdToAdd);
							String bomCompID = newMaterialCostObj.getInfo(context, new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).id().toString());
							if (!UIUtil.isNullOrEmpty(bomCompID)) {
								DomainRelationship.disconnect(context, bomCompID);
							}
							ConnectionHelper.connect(context, compId, materialCostIdToAdd, "relationship_SUCMaterialCostComponent", false, true, true, false);
							ContextUtil.commitTransaction(context);
							newMaterialCostIdList.add(materialCostIdToAdd);
							if (materialId != null && materialId.length() > 0 ) {
							
								if(updateMtrlAttrs){
								
									MaterialCostAttributeGroup mtrlCostObj = new MaterialCostAttributeGroup(context,materialCostIdToAdd);
									
									String baseQty = getValue(bomComponentDetails.get(SELECT_QTY_SIZE));
									
									// When quantity by size is set, the group quantity is "0.0";
									// otherwise the plain quantity is used.
									String qty = (baseQty != null && baseQty.length() > 0) ? "0.0" : getValue(bomComponentDetails.get(SELECT_QTY));
									
									//What is the value of UOM for Fabric (PDM_FB):-Attribute_Unit_of_Measure or PDM_HE_PurchaseCostUOM
									String unitOfMeasureValue = isFabric ? getValue(bomComponentDetails.get(SELECT_STANDARD_COST_UOM)) : getValue(bomComponentDetails.get(SELECT_STANDARD_COST_UOM));
									String isPrimaryMtrl = getValue(bomComponentDetails.get(SELECT_IS_PRIMARY_MTRL));
									List<String> attrValueList = new ArrayList<String>();
									// Values are added in the same order as attrNameList; with
									// default info given, only the primary material flag is
									// written.
									if(!defaultSelectedThere){
										attrValueList.add(unitOfMeasureValue);
										attrValueList.add(qty);
									}
									attrValueList.add(isPrimaryMtrl);
									
									// For fabric, the running flag is passed in, so attributes are
									// written only after one of them differs (or if the flag is
									// already true), and the result updates the flag. For trim,
									// true is passed, so every value is written and the flag is
									// not changed.
									if(isFabric){
										
										createdFabOrCMTCost = updateCMTMaterialCostAttributeValue(mtrlCostObj, attrNameList, attrValueList, createdFabOrCMTCost);	
										
									}else{
										
										updateCMTMaterialCostAttributeValue(mtrlCostObj, attrNameList, attrValueList, true);
										
									}
									
									String isFNW = getValue(bomComponentDetails.get(SELECT_FNW));

									// Only the exact string "Yes" counts as FNW.
									if (isFNW != null && isFNW.equals("Yes")) {

										needGenerateTotalCost = true;
										
									}
									
									// bring New Material Cost's default cost Id
									
									if(materialCostId == null){
										
										bringDefaultMaterialCost(mtrlCostObj, isFabric, materialId, bomComponentDetails);
										
									}else{
										
										bringDefaultMaterialCost(materialCostIdToAdd ,materialCostId , materialId, isFabric);
										
									}
									
								}
								
							}
							
						}

					} else {

						// Raw materials that are neither fabric nor trim get a CMT cost only when
						// noRefreshBOM is true, and each returned id is collected for
						// post-processing.
						if(noRefreshBOM){
							
							String cmtCostId =  bringCMTCost(compId, BOMCompType);
							cmtCostIdList.add(cmtCostId);
						}

					}
					
				}

			}

			// An "OtherMaterialCost" entry in the default info creates one full-package material
			// cost group connected to the cost object.
			if(defaultSelectedThere){
				
				Map<String,String> OtherMatCost = (Map<String, String>) defaultSelectedMatCostInfo.get("OtherMaterialCost");
				
				if(OtherMatCost!=null){
					
					SUCFullPackageMaterialCostAttributeGroup sucFullPac = new SUCFullPackageMaterialCostAttributeGroup();
					
					sucFullPac.create(OtherMatCost);
					
					sucFullPac.connectFrom(SUCConstants.REL_SUC_MATERIAL_COST, new String []{this.objId});
				}
				
			}
			
		}
		
		// Since a size is never negative, any existing groups that were not kept in this run are
		// deleted, and the fabric flag is updated from what was deleted.
		if(bomList.size() >= 0 && existingSize > 0){
			
			removeOutdatedMtrlAttributeGroup(suppliersList, newMaterialCostIdList, createdFabOrCMTCost);
			
		}
		
		
		
		// When a CMT SUC is built without BOM cost, each collected CMT group's cost is set to
		// "0.0" after creation.
		if(isCreatingCMTSUC && !includeBomCost){
			
			int CMTSize = cmtCostIdList.size();
			Map<String, String> AttrMap = new HashMap<>();
			AttrMap.put(SUCConstants.ATTR_COST, "0.0");
			
			for(int i=0; i < CMTSize; i++){
				
				String cmtCostId = (String) cmtCostIdList.get(i);
				
				DomainObject.newInstance(context, cmtCostId).setAttributeValue(context, SUCConstants.ATTR_COST, "0.0");
			}
		}
		
		// Post-processing runs on both id lists even when they are empty.
		sucObj.postProcessEditCMTCost(this.context,cmtCostIdList, false);
		
		sucObj.postProcessEditCMTMaterialCost(this.context,newMaterialCostIdList, includeBomCost, createdFabOrCMTCost);
		
		// Lists are recorded under their group type only when they are not empty, so callers must
		// allow for a missing key.
		if(cmtCostIdList.size() > 0)
			costItemIds.put(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP, cmtCostIdList);
		
		if(newMaterialCostIdList.size() > 0)
			costItemIds.put(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE, newMaterialCostIdList);
		
		// parseBoolean of an empty string is false, so the markup flag is set exactly when some
		// component was marked FNW "Yes".
		boolean originalFNW = Boolean.parseBoolean("");
		
		if (originalFNW != needGenerateTotalCost) {
			
			needGenerateTotalCostMarkup = true;
			
		}
		// True when a fabric material cost was created or changed, or when a deleted group had a
		// fabric selected.
		return createdFabOrCMTCost;

	}



	/**
	 * Gives the first element of a StringList, the value itself otherwise, and "" for null or an
	 * empty list; any other non-String value would fail the cast.
	 */
	private String getValue(Object object){
		
		String returnData = "";
		
		if(object != null){
			
			if(object instanceof StringList){
				
				StringList list = (StringList)object;
				
				if(list.size() > 0)
					return (String) list.get(0);
				
			}else{
				return (String) object;
			}
		}
		return returnData;
		
	}

	


	/**
	 * srcMtrlCostId is split on "~", with part 1 as the selected cost index and part 2 as the
	 * supplier id; for example "x~3~s1" gives index 3 and supplier "s1". Fewer than three parts,
	 * or a non-numeric part 1, throws.
	 */
	private void bringDefaultMaterialCost(String currentMtrlCostId,String srcMtrlCostId ,String currentMtrlId ,boolean isFabric) throws Exception{
		
		String [] supplierInfoArr = srcMtrlCostId.split("~");
				
		int selectedCostId = Integer.valueOf(supplierInfoArr[1]);
		
		String supplierId = supplierInfoArr[2];
		
		if(isFabric){
			
			DefaultFabricPurchaseCostInfo defaultFabricPurchaseCostInfo = new DefaultFabricPurchaseCostInfo(currentMtrlCostId, supplierId, currentMtrlId, selectedCostId); 
			
			defaultFabricPurchaseCostInfo.setMaterialCostDefaultValue();
		}else{
			
			DefaultTrimPurchaseCostInfo defaultTrimPurchaseCostInfo = new DefaultTrimPurchaseCostInfo(currentMtrlCostId, supplierId, currentMtrlId, selectedCostId);
			
			defaultTrimPurchaseCostInfo.setMaterialCostDefaultValue();
		}
		
		
		
		
	}



	/**
	 * Each group whose id is not in newMaterialCostIdList is deleted under a pushed context, and
	 * the returned flag becomes true if any deleted group had a fabric as its selected material.
	 */
	protected boolean removeOutdatedMtrlAttributeGroup(List<Map<String, String>> suppliersMap, List<String> newMaterialCostIdList, boolean createdCMTCostOrFab) throws Exception {
		
		boolean toCreateFabOrCMTCost = createdCMTCostOrFab;
		
		for(Map<String ,String> supplierAttrMap : suppliersMap){
			
			String supplierId = supplierAttrMap.get("id");
			
			if(!newMaterialCostIdList.contains(supplierId)){
				
				DomainObject mtrlCostObj = DomainObject.newInstance(context, supplierId);
				
				String selectedSupplierIsFabric = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().type().kindof(FabricConstants.TYPE_FABRIC);
				
				boolean isSupplierFabric = Boolean.parseBoolean(mtrlCostObj.getInfo(context, selectedSupplierIsFabric));
				
				if(!toCreateFabOrCMTCost && isSupplierFabric)
					toCreateFabOrCMTCost = true;
				
				SecurityHelper.pushContext(context);
				mtrlCostObj.deleteObject(context);
				SecurityHelper.popContext(context);
			}
		}
		return toCreateFabOrCMTCost;
		
	}


	/**
	 * The customer choices come from the SUC object. If the group already has a selected supplier,
	 * only its supplier data is updated; otherwise the default cost is brought from factory
	 * shipping info for fabric, or from the trim size for trim.
	 */
	protected void bringDefaultMaterialCost(MaterialCostAttributeGroup costAttrGrp, boolean isFabric, String materialId, Map<String, String> fabricDetails)
			throws Exception {

		StringList choiceSelectList = new StringList();
		choiceSelectList.add("id");
		StringList choiceRelSelectList = new StringList();
		MapList customerChoices = sucObj.getRelatedObjects(context, SUCConstants.REL_PRODUCE_CHOICES, SUCConstants.TYPE_CUSTOMER_CHOICE, choiceSelectList, choiceRelSelectList,
				false, true, (short) 1, null, null);

		String selectSelectedSuppId = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
		
		String selectedSupplierId = costAttrGrp.getInfo(this.context, selectSelectedSuppId);
		
		if(selectedSupplierId == null || selectedSupplierId.length() == 0){
			
			String sucId = getValue(fabricDetails.get(new ExpressionBuilder().tomid(StyleConstants.REL_COMPONENT_CLONE).fromrel().id()));
		
			if (isFabric) {
				StringList shipSelectList = new StringList();
				StringList shipRelSelectList = new StringList();
				shipSelectList.add("id");
				shipSelectList.add(new ExpressionBuilder().attribute(SupplierConstants.ATTR_RECEIVING_LADING));
				shipSelectList.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE));
				shipSelectList.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT));
				shipRelSelectList.add("id[connection]");
	
				String factoryShipReceivingLadingAttr = new ExpressionBuilder().attribute(SupplierConstants.ATTR_RECEIVING_LADING);
				FilterCondition cnd = new FilterCondition();
				// Only factories whose receiving lading attribute equals "Receiving Port" are
				// passed on as fabric cost sources.
				cnd.addCondition(LogicalOperator.NONE, new FilterCondition(factoryShipReceivingLadingAttr, ConditionOperator.EQUAL, "Receiving Port"));
	
				MapList factoryList = sucObj.getFactoryShippingInfo(context, shipSelectList, shipRelSelectList, cnd.toString());
				
				costAttrGrp.bringDefaultMaterialCost(this.context, updateExisting, materialId, factoryList, customerChoices, sucId);
			} else {
				String trimSizeName = getValue(fabricDetails.get(SELECT_TRIM_SIZE));
				
				costAttrGrp.bringDefaultMaterialCostFromTrim(this.context, updateExisting, materialId, trimSizeName, customerChoices, sucId);
			}
		}else{
		
			costAttrGrp.updateMaterialCostSupplier(this.context, materialId);
		}
		
	}
	/**
	 * Names and values are paired by index, so attrValueList must be at least as long as
	 * attrNameList. While the flag is false, a value is compared with the stored attribute, and
	 * the first difference turns the flag on; from then on, every value is written. For example,
	 * with the flag false, an equal first value and a different second one, only the second and
	 * third are written.
	 */
	public boolean updateCMTMaterialCostAttributeValue(MaterialCostAttributeGroup mtrlCostObj, List<String> attrNameList, List<String> attrValueList,
	boolean isFabCMTCreated) throws Exception {
		
		boolean toCreateFabOrCMTCost = isFabCMTCreated;
		
		for (int i = 0; i < attrNameList.size(); i++) {
			String attribute = attrNameList.get(i);
			String value = attrValueList.get(i);
			
			if(!toCreateFabOrCMTCost && (value != null && !value.equals(mtrlCostObj.getAttributeValue(context, attribute)))){
				toCreateFabOrCMTCost = true;
			}
			
			if(toCreateFabOrCMTCost){
				mtrlCostObj.setAttributeValue(context, attribute, value);
			}
	
		}
		
		return toCreateFabOrCMTCost;
		
	}

	/**
	 * Gets the material cost groups connected from the cost object through the SUC material cost
	 * relationship, one level deep, with no filters.
	 */
	private List<Map<String, String>> getSUCMaterialCostAttributeGroup(List<String> supplierSelectList, String objId) {
		SurrogateObject fullPackageSurObj = new SurrogateObject(objId);
		String relationName = SUCConstants.REL_SUC_MATERIAL_COST;
		String relPattern = SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP;
		boolean getTo = false, getFrom = true;
		short recurseToLevel = 1;
		String objectWhereClause = "";
		String relationshipWhereClause = "";

		List<Map<String, String>> SupplierCostList = (List) fullPackageSurObj.getRelatedObjects(relationName, relPattern, getTo, getFrom, recurseToLevel, supplierSelectList, null, objectWhereClause,
				relationshipWhereClause);
		return SupplierCostList;
	}


	/**
	 * Creates the group from the given attributes, sets the description only when a name is given,
	 * connects it to objId, and then, if a BOM component relationship id is given, adds a
	 * relationship from that relationship to the new group.
	 */
	private String createCMTMaterialCost(String name, Map<String, String> SUCMtrlCostAttributes, String bomCompRelId) throws Exception {

		SUCMaterialCostAttributeGroup newAttrGrp = new SUCMaterialCostAttributeGroup();
		newAttrGrp.create(SUCMtrlCostAttributes);
		if(name!=null){
			newAttrGrp.setDescription(name);
		}
		newAttrGrp.connectSUCMaterialCost(objId);
		if(bomCompRelId != null && bomCompRelId.length() > 0){
			StringBuffer buffer = new StringBuffer(100);
			buffer.append("add connection $1 fromrel $2 to $3 ");
	        String command = buffer.toString();
	        String []paramInfos = new String[3];
	        paramInfos[0] = SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT;
	        paramInfos[1] = new DomainRelationship(bomCompRelId).toString();
	        paramInfos[2] = new DomainObject(newAttrGrp.getObjectId()).getObjectId();
	        MqlUtil.mqlCommand(context, command, paramInfos);
		}

		return newAttrGrp.getObjectId();

	}

	/**
	 * Maps CMT cost type to the id of the CMT group this instance created, so later components of
	 * the same type add their cost to that group.
	 */
	private Map createdCMTCostMap = new HashMap();
	// bring from CMT Product
		public String bringCMTCost(String compId, String type) throws Exception {

			// Description, total cost and currency are read from the object across the component
			// attribute group relationship; quantity and quantity by size are read from the BOM
			// relationship itself.
			String selectCMTDescription = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
					to().attribute(LUCConstants.ATTR_DESCRIPTION);
			String selectCMTTotalCost = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
					to().attribute(StyleConstants.ATTR_TOTAL_COST);
			String selectCMTTotalCostCurrency = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
					to().attribute(DomainObject.ATTRIBUTE_CURRENCY);
			String selectQty = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY);
			String selectQtySize = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE);
			
			StringList selectList = new StringList();
			selectList.add(selectCMTDescription);
			selectList.add(selectCMTTotalCost);
			selectList.add(selectQty);
			selectList.add(selectQtySize);
			selectList.add(selectCMTTotalCostCurrency);
			
			
			// Spaces in the type become underscores to form the resource key, so "A B" looks up
			// "emxFramework.Type.1_A_B"; a null type becomes the text "null".
			type = FrameworkUtil.findAndReplace(type+"", " ", "_");

			String cmtCostType = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxFramework.Type.1_"+type);

			DomainRelationship bomRel = new DomainRelationship(compId);
			Hashtable returnData = bomRel.getRelationshipData(context, selectList);
			
			Map<String, String> cmtCostAttrMap = new HashMap<String, String>();

			cmtCostAttrMap.put(SUCConstants.ATTR_CMT_COST_TYPE, cmtCostType);
			String qtySize = getValue(returnData.get(selectQtySize));
			
			// Components with quantity by size get quantity "0.0"; all others get "1".
			if(qtySize != null && qtySize.length() != 0){
				cmtCostAttrMap.put(SUCConstants.ATTR_QUANTITY, "0.0");
			}else{
				cmtCostAttrMap.put(SUCConstants.ATTR_QUANTITY, "1");
			}
			
			String cmtTotalCost = getValue(returnData.get(selectCMTTotalCost));
			// With a currency given, cost is total cost times exchange rate times packCount,
			// rounded with the SUC CMT cost setting; for example, 10 at rate 1.5 with pack count 2
			// gives 30. Without a currency, the total is copied unscaled; with no total, cost is
			// "0.0".
			if(cmtTotalCost != null && cmtTotalCost.length() > 0){
				String cmtTotalCostCurrency = getValue(returnData.get(selectCMTTotalCostCurrency));
				if(cmtTotalCostCurrency != null && cmtTotalCostCurrency.length() > 0){
					String hostCompany = Company.getHostCompany(context);
					String toCurrency = sucObj.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
					String currencyRate = UtilHelper.getExchangeRate(context, hostCompany,cmtTotalCostCurrency,toCurrency);
					
					MathContext multiplyMathContext = MathHelper.getContext("emxSourcingAccelerator.CMTCost");
					BigDecimal cmtTotalCostBigD = new BigDecimal(cmtTotalCost).multiply(new BigDecimal(currencyRate), multiplyMathContext).multiply(new BigDecimal(packCount), multiplyMathContext);
					cmtTotalCostBigD = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.CMTCost", cmtTotalCostBigD);	// round it back to Supplier Unit Cost
					
					cmtCostAttrMap.put(SUCConstants.ATTR_COST, cmtTotalCostBigD.toPlainString());
				}else{
					cmtCostAttrMap.put(SUCConstants.ATTR_COST, cmtTotalCost);
				}
			}else{
				cmtCostAttrMap.put(SUCConstants.ATTR_COST, "0.0");
			}
			cmtCostAttrMap.put(SUCConstants.ATTR_PACK_COUNT, "1");
			String cmtCostDescription = getValue(returnData.get(selectCMTDescription));
			
			boolean isCMTCostIncluded = false;
			String cmtCostID = "";
			Map containerObject = RunningState.getContainer();
			Map cmtCostMapObj = new HashMap();
			
			String selectProductType = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString();
			String  productType = sucObj.getInfo(context, selectProductType);
			
			/**
			 * CMT Cost should be rolledUp while actually adding a new CMT cost item.
			 * Example : If I add a Sub Product containing 2 CMT Costs and I add 2 CMT costs manually as well.
			 * Add to Do as - 
			 * step 1 - In this case we will hold Total CMT Cost in a Map.
			 * step 2 - when a new CMT cost item is added we will check if Map contains that particular CMT Cost.
			 * step 3 - If exists we update Attribute value for that particualr item with a  new method in SurrogateObject
			 * step 4 - if not simply create a new one.
			 * step 5 - as soon as we update SurrogateObject we won't be able to back again change in rel - For backup we will hold
			 *          all things in containerObject Map which will hold existing CMTCost for all Sub Products and product Pack.
			 */
			if(containerObject != null && containerObject.size() > 1){
				// A container with more than one entry is expected to hold the map of CMT groups
				// shared across the product pack, saved under "createdCMTCostMap".
				cmtCostMapObj = (Map) containerObject.get("createdCMTCostMap");
			}
			String createdCMTCostId = "";
			boolean isFoundMatchedCMCost = false;
			
			// A type not yet created by this instance reuses the shared group when the product is
			// a product pack and the container map has it; otherwise a new group is created and
			// recorded.
			if(createdCMTCostMap.containsKey(cmtCostType) == false){
				if(SUCConstants.TYPE_PRODUCT_PACK.equals(productType) && (cmtCostMapObj != null && cmtCostMapObj.containsKey(cmtCostType))){
					createdCMTCostId = (String) cmtCostMapObj.get(cmtCostType);
					isFoundMatchedCMCost = true;
				}else{
					SUCCMTCostAttributeGroup newAttrGrp = new SUCCMTCostAttributeGroup();
					newAttrGrp.create(cmtCostAttrMap);
					newAttrGrp.connectSUCCMTCost(objId);
					newAttrGrp.setDescription(cmtCostDescription);
					createdCMTCostMap.put(cmtCostType, newAttrGrp.getId());
					cmtCostID = newAttrGrp.getId();
				}
			}else{
				createdCMTCostId = (String) createdCMTCostMap.get(cmtCostType);
				isFoundMatchedCMCost = true;
			}
			
			// For a reused group, this cost is added to its stored cost, so repeated types sum
			// into one item; the stored cost must parse as a BigDecimal.
			if(isFoundMatchedCMCost){
				SurrogateObject cmtCostToUpdate = new SurrogateObject(createdCMTCostId);
				String cmtCostVal = cmtCostToUpdate.getAttributeValue(SUCConstants.ATTR_COST);
				MathContext multiplyCMTCostMath = MathHelper.getContext("emxSourcingAccelerator.CMTCost");
				String materialCostPurchaseCostAttrValue = cmtCostAttrMap.get(SUCConstants.ATTR_COST);
				BigDecimal materialCostPurchaseCostAttrValueBD = new BigDecimal(cmtCostVal).add(new BigDecimal(materialCostPurchaseCostAttrValue), multiplyCMTCostMath);
				cmtCostToUpdate.setAttributeValue(SUCConstants.ATTR_COST, materialCostPurchaseCostAttrValueBD.toPlainString());
				cmtCostID = cmtCostToUpdate.getId();
			}
			
			new SurrogateObject(objId).getData("type");
			// For a product pack, a container holding exactly one entry receives this instance's
			// map, making it available to later runs that share the container.
			if(SUCConstants.TYPE_PRODUCT_PACK.equals(productType) && containerObject != null && containerObject.size() == 1){
				containerObject.put("createdCMTCostMap", createdCMTCostMap);
			}
			
			return cmtCostID;
		}
		
		/**
		 * Filled by bringCostFromStyle with the created CMT and material cost group ids, keyed by
		 * group type.
		 */
		private HashMap<String, StringList> costItemIds = new HashMap<String, StringList>();
		
		public HashMap<String, StringList> getCostItemIds() {
			return costItemIds;
		}


		/**
		 * Replaces the map that bringCostFromStyle writes into, so a caller can collect ids from
		 * several runs in one map.
		 */
		public void setCostItemIds(HashMap<String, StringList> costItemIds) {
			this.costItemIds = costItemIds;
		}
		
		//select attribute making for use for referenceBOMComponent of Material Cost
		protected final static String SELECT_REF_BOM_COMP_ORIGINATED = new ExpressionBuilder()
				.tomid(StyleConstants.REL_COMPONENT_CLONE)
				.fromrel()
				.originated().toString();
}
