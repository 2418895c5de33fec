/*
 * Copies material cost attribute groups from an SUC object onto an LUC object, all inside one
 * transaction. execute reads the SUC's groups and multiplies each total cost by the exchange rate.
 * It hands each group to bringSUCMaterialCostAttributeGroupToLUC, which reuses or creates the
 * matching LUC group and writes its type and cost. LUC groups left without a link to an SUC group
 * are then deleted, and the same bring-and-prune pass is repeated for every LUC sub product
 * against its SUC sub product. The exchange rate and mc are set once in the constructor and read
 * by every conversion step.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCSubProduct;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMaterialCostCommonAttribute;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class BringSUCMaterialDataToLUCTask implements Task<Void> {

	/**
	 * IDs of the source SUC object and the target LUC object; execute uses them as given, while
	 * the sub product refresh passes sub product ids explicitly.
	 */
	protected String sucId								= null;
	protected String lucId								= null;
	
	protected Context context							= null;
	/**
	 * Multiplier applied to every non-empty total cost before rounding; a null here makes that
	 * multiplication throw, which aborts the whole transaction.
	 */
	protected BigDecimal currencyExchangeRate			= null;
	/**
	 * Precision used for the rate multiplication, read from the LandedUnitCost setting; rounding
	 * to the stored form is done separately under the CMTCost setting.
	 */
	protected MathContext mc							= null;
	
	
	public BringSUCMaterialDataToLUCTask(Context context, String sucId, String lucId, BigDecimal currencyExchangeRate){
		
		this.context			= context;
		this.sucId				= sucId;
		this.lucId				= lucId;
		this.currencyExchangeRate = currencyExchangeRate;
		
		this.mc					= MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
	}
	
	/**
	 * Runs the copy as one unit: start transaction, bring over top-level groups, prune, refresh
	 * sub products, commit. Any exception aborts the transaction if it is still active, is logged
	 * and rethrown as FrameworkException; if the abort itself fails, that failure is thrown
	 * instead and the original error is not logged.
	 */
	@Override
	public Void execute(){
		
		SurrogateObject sucObject 					= new SurrogateObject(sucId);
		SurrogateObject lucObject 					= new SurrogateObject(lucId);
		
		String SUCType								= sucObject.getData("type");
		String resource 							= "";
		String isSelectedMaterialKindOfTypeFabric		= "";
		String isSelectedMaterialKindOfTypeTRIM			= "";
		
		// The selectable for the total fabric cost attribute is also the key used to read that
		// value back from each result map.
		String SELECT_TOTAL_FABRIC_COST					= new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
		List<String> selectStatements					= new ArrayList<String>();
		selectStatements.add("id");
		selectStatements.add(SELECT_TOTAL_FABRIC_COST);
		
		List<String> connectionSelectStatements 		= new ArrayList<String>();
		connectionSelectStatements.add("id[connection]");
		
	    List<String> selectRelStmts 		= new ArrayList<String>();
	    selectRelStmts.add("id");
	    
	    
		
	    String SELECT_FULL_PKG_MAT_TYPE			= new ExpressionBuilder().attribute(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
	    List<String> selectFullPkg       		= new ArrayList<String>();
	    
	    
		try{
			// start transaction the operation
	    	ContextUtil.startTransaction(RunningState.getContext(), true);
						
			List<Map<String, String>> sucObjectSelect;
			// CMT SUCs hold two kinds of groups, so they are read in two queries: material cost
			// groups with selects telling whether the selected material is of a Fabric or Trim
			// kind, then full package groups with their full package material type; other SUC
			// types get only the full package query.
			if(SUCConstants.TYPE_CMT_SUC.equals(SUCType)) {
				
				String SELECT_DERIVED_TYPE_OF_SELECTED_MATERIAL				= new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().type().toString() + ".derived";
				
				isSelectedMaterialKindOfTypeFabric							= new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(FabricConstants.TYPE_FABRIC).toString();
				isSelectedMaterialKindOfTypeTRIM							= new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(TrimConstants.TYPE_TRIM).toString();
				
				
				selectStatements.add(SELECT_DERIVED_TYPE_OF_SELECTED_MATERIAL);
				selectStatements.add(isSelectedMaterialKindOfTypeFabric);
				selectStatements.add(isSelectedMaterialKindOfTypeTRIM);		    
				
		    	sucObjectSelect =  (List) sucObject.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST,
						SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 1, selectStatements,
						connectionSelectStatements, "", "", "","", null);		  
				
				// selectStatements is one shared list, so the three selected-material selects are
				// removed before the full package query, leaving it to ask only for id, total
				// fabric cost and full package material type.
				selectStatements.remove(SELECT_DERIVED_TYPE_OF_SELECTED_MATERIAL);
				selectStatements.remove(isSelectedMaterialKindOfTypeFabric);
				selectStatements.remove(isSelectedMaterialKindOfTypeTRIM);
				
				selectStatements.add(SELECT_FULL_PKG_MAT_TYPE);
				sucObjectSelect.addAll((List) sucObject.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST,
						SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 1, selectStatements,
						connectionSelectStatements, "", "", "","", null));					
				
			} else {
				selectStatements.add(SELECT_FULL_PKG_MAT_TYPE);
				sucObjectSelect =  (List) sucObject.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST,
						SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 1, selectStatements,
						connectionSelectStatements, "", "", "","", null);	
			}					
										
			// Rows from the CMT material cost query lack the full package type key, and full
			// package rows lack the kind-of keys; lookups for missing keys return null, which the
			// code below treats as false or empty.
			Iterator<Map<String, String>> sucObjSelectItr = sucObjectSelect.iterator();
			while(sucObjSelectItr.hasNext()) {				
				Map<String, String> mpSUC = sucObjSelectItr.next();
				String attributeGroupId = mpSUC.get("id");
				String totalFabricCost							= mpSUC.get(SELECT_TOTAL_FABRIC_COST);
				// material type is Fabric or Trim when the selected material is of that kind, otherwise the full package material type
				String derivedSelectedMaterialType = "";
				
				if(SUCConstants.TYPE_CMT_SUC.equals(SUCType)) {
					// new Boolean(String) is true only for "true" in any case, so a null or
					// missing value gives false.
					boolean SelectedMaterialKindOfTypeFabric	= new Boolean(mpSUC.get(isSelectedMaterialKindOfTypeFabric));				
					boolean SelectedMaterialKindOfTypeTRIM		= new Boolean(mpSUC.get(isSelectedMaterialKindOfTypeTRIM));

					if(SelectedMaterialKindOfTypeFabric) {
						derivedSelectedMaterialType = FabricConstants.TYPE_FABRIC;
					}

					// Trim is checked after Fabric, so a material of both kinds ends up as Trim.
					if(SelectedMaterialKindOfTypeTRIM) {
						derivedSelectedMaterialType = TrimConstants.TYPE_TRIM;
					}	
				}
				
				// For a CMT material cost row whose material is neither Fabric nor Trim this falls
				// back to a null full package type, and the material type attribute is then left
				// unwritten.
				if(UIUtil.isNullOrEmpty(derivedSelectedMaterialType)) {
					derivedSelectedMaterialType = mpSUC.get(SELECT_FULL_PKG_MAT_TYPE);
				}
				
				// Empty cost becomes "0"; otherwise, for example, "10.5" at rate 1.2 gives 12.6
				// under mc, which is then rounded per the CMTCost setting and written without
				// exponent notation.
				if (totalFabricCost == null || totalFabricCost.length() == 0){
					totalFabricCost = BigDecimal.ZERO.toPlainString();
				}
				else{	
					totalFabricCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.CMTCost", new BigDecimal(totalFabricCost).multiply(currencyExchangeRate, mc)).toPlainString();
				}
				bringSUCMaterialCostAttributeGroupToLUC(attributeGroupId, lucId, totalFabricCost,derivedSelectedMaterialType);
			}
			
			// Pruning runs after every group has been brought over, so groups created or reused in
			// this pass already link to an SUC group and survive; only those whose SUC group is
			// gone are deleted.
			deleteObsoleteLUCMaterialCostAttributeGroupObjects(lucObject);
			// Sub product groups are handled after the top-level LUC, still inside the same
			// transaction.
			refreshLUCSubProductMaterialCostAttributeGroup(lucId, SUCType);
			
			ContextUtil.commitTransaction(RunningState.getContext());		
		} catch (Exception e) {
			try {
				if(RunningState.getContext().isTransactionActive()) {					
					ContextUtil.abortTransaction(RunningState.getContext());
				}
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			}
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}  
		return null;
	}

	/**
	 * Finds or creates the LUC group that mirrors one SUC group under the given LUC owner, then
	 * writes material type and total cost onto it. The lookup walks from the SUC group back to LUC
	 * groups linked to it, keeping only those whose material cost link comes from lucId, so one
	 * SUC group can have separate mirrors under different owners. When several match, only the
	 * first is used. A new group is auto-named, linked from the owner and linked to the SUC group;
	 * a failure there is logged and rethrown.
	 */
	public void bringSUCMaterialCostAttributeGroupToLUC(String attributeGroupId, String lucId, String totalFabricCost, String SelectedMaterialType){
		
		List<String> connectionSelectStmts		= new ArrayList<String>();
		connectionSelectStmts.add("id[connection]");
		List<String> attGroupSelectStmts		= new ArrayList<String>();
		attGroupSelectStmts.add("id");
		
		String attGrpRelCondition		= new ExpressionBuilder().to(LUCConstants.REL_LUC_MATERIAL_COST).from().id().toString();
		FilterCondition fc				= null;  
		SurrogateObject sucAttGrpObject		= new SurrogateObject(attributeGroupId);
				
		fc								= new FilterCondition(attGrpRelCondition, ConditionOperator.EQUAL, lucId);
		
		List<Map<String, String>> lucAttributeGroupList = (List) sucAttGrpObject.getRelatedObjects(LUCConstants.REL_LUC_MATERIAL_COST_ATTRIBUTE_GROUP,
				LUCConstants.TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP, true, false, 1, attGroupSelectStmts, connectionSelectStmts, fc.toString(), "", "","", null);
			
		SurrogateObject lucAttributeGroup = new SurrogateObject();
		if (lucAttributeGroupList != null && lucAttributeGroupList.size() != 0){
			Map<String, String> mplucObject = lucAttributeGroupList.get(0);
			String lucAttributeGroupId			= mplucObject.get("id");
			lucAttributeGroup				= new SurrogateObject(lucAttributeGroupId);
		}
		else{
			try {
				String lucAttributeGroupId		= FrameworkUtil.autoName(RunningState.getContext(),
						"type_LUCMaterialCostAttributeGroup","", "policy_AttributeGroup",
								"vault_eServiceProduction", "");
				
				lucAttributeGroup				= new SurrogateObject(lucAttributeGroupId);
				//connect the luc attribute group to the landed unit cost			
				lucAttributeGroup.connectFrom(LUCConstants.REL_LUC_MATERIAL_COST, new String[] { lucId });

				//connect the luc attribute group to the suc attribute group
				lucAttributeGroup.connectTo(LUCConstants.REL_LUC_MATERIAL_COST_ATTRIBUTE_GROUP, new String[] { attributeGroupId });
			} catch (Exception e) {
				LogUtil.error(LUCConstants.PACKAGE_NAME, e.getMessage());
				throw new FrameworkException(e);
			}
		}
		// Only non-empty values are written, so an empty material type keeps whatever value the
		// group already had; both callers in this class always pass a non-empty cost.
		Map<String, String> map                         = new HashMap<String, String>();
		if(SelectedMaterialType!=null && SelectedMaterialType.length()>0  )
			map.put(LUCConstants.ATTR_MATERIAL_TYPE, SelectedMaterialType);
		if(totalFabricCost!=null && totalFabricCost.length() >0)
			map.put(LUCConstants.ATTR_TOTAL_COST, totalFabricCost);

		if(map.size()>0)
			lucAttributeGroup.setAttributeValues(map);
	}
	
	/** refresh LUC Sub Product  Material Cost Attribute Group rel 
	 *  without transaction
	 */
	private void refreshLUCSubProductMaterialCostAttributeGroup(String lucId, String sucType) {
		// For each sub product linked to the LUC, looks up its SUC sub product and converts every
		// SUC material cost entry of the given SUC type with the same rate and rounding as
		// execute. Each entry is brought over with the LUC sub product as owner, so the mirrored
		// groups attach to the sub product rather than to the LUC. Each sub product is pruned
		// right after its own entries are brought over.
		List<String> selectStmts			= new ArrayList<String>();
		selectStmts.add("id");
		List<String> connectionSelectStmts 	= new ArrayList<String>();
		SurrogateObject lucModelObject		= new SurrogateObject(lucId);
		List<Map<String, String>> lucSubProducts	=  (List) lucModelObject.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1, selectStmts,
				connectionSelectStmts, "", "", "","", null);				
		Iterator<Map<String, String>> lsi = lucSubProducts.iterator();
		while(lsi.hasNext()){
			Map<String, String> mpLUC = lsi.next();
			String lucSubProductId = mpLUC.get("id");
			LUCSubProduct lucModel = new LUCSubProduct(lucSubProductId);

			Map<String, String> sucModelData = lucModel.getSUCSubProduct(selectStmts, connectionSelectStmts);
			String sucModelId	= sucModelData.get("id");
			
			SUCSubProduct sucModel = new SUCSubProduct(sucModelId);
			List<SUCMaterialCostCommonAttribute> sucMaterialsCosts			= sucModel.getSUCMaterialCostCommonAttrList(sucType);
			Iterator<SUCMaterialCostCommonAttribute> iterator			= sucMaterialsCosts.iterator();
			
			while (iterator.hasNext()){
				SUCMaterialCostCommonAttribute sucMatCost = iterator.next();
				String attributeGroupId			= sucMatCost.getObjectId();
				String totalFabricCost			= sucMatCost.getMaterialCostTotal();
				
				String materialType = sucMatCost.getMaterialType();	
				
				// Same conversion as in execute: empty cost becomes "0", otherwise cost times rate
				// under mc, rounded per the CMTCost setting.
				if (totalFabricCost == null || totalFabricCost.length() == 0){
					totalFabricCost = BigDecimal.ZERO.toPlainString();					
				}else
					totalFabricCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.CMTCost", new BigDecimal(totalFabricCost).multiply(currencyExchangeRate, mc)).toPlainString();
				
				bringSUCMaterialCostAttributeGroupToLUC(attributeGroupId, lucSubProductId, totalFabricCost,materialType);
			}
			deleteObsoleteLUCMaterialCostAttributeGroupObjects(lucModel);
		}
	}
	
	public void deleteObsoleteLUCMaterialCostAttributeGroupObjects(SurrogateObject lucModel)
	{
		//delete all luc attribute group objects that do not have a link to a suc attribute group.
		ExpressionBuilder eb		= new ExpressionBuilder().from(LUCConstants.REL_LUC_MATERIAL_COST_ATTRIBUTE_GROUP);
		// The filter compares the existence of an outgoing link to an SUC group with "False", so
		// only orphaned groups are returned; the delete call is skipped when none match. Used both
		// for the LUC and for each LUC sub product.
		FilterCondition fc		= new FilterCondition(eb.toString(), ConditionOperator.EQUAL, "False");

		List<String> connectionSelectStatements = new ArrayList<String>();
		connectionSelectStatements.add("id[connection]");
		List<String> selectStatements = new ArrayList<String>();
		selectStatements.add("id");

		List<String> selectedIds = new ArrayList<String>();
		
		List<Map<String, String>> lucMaterialCostAttributeGroupList = (List) lucModel.getRelatedObjects(LUCConstants.REL_LUC_MATERIAL_COST,
				LUCConstants.TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 1, selectStatements,
				connectionSelectStatements, fc.toString(), "", "","", null);
		
		if(lucMaterialCostAttributeGroupList.size() > 0) {
			Iterator<Map<String, String>> lucItr = lucMaterialCostAttributeGroupList.iterator();
			while(lucItr.hasNext()) {
				Map<String, String> mplucItr = lucItr.next();
				selectedIds.add(mplucItr.get("id"));	
			}
			SurrogateObject.deleteObjects(selectedIds.toArray(new String[selectedIds.size()]));
		}
	}
}
