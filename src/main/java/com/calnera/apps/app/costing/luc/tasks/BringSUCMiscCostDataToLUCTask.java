/*
 * Copies miscellaneous cost attribute groups from an SUC object onto an LUC object inside one
 * transaction. execute reads each SUC group's cost type and net cost.
 * bringSUCMiscCostAttributeGroupToLUC reuses or creates the LUC group linked to that SUC group and
 * writes the type and the net cost multiplied by the exchange rate. Afterwards, LUC groups no
 * longer linked to any SUC group are deleted. objLUC is set by execute and read by both helpers,
 * so they only work once execute has started.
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
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class BringSUCMiscCostDataToLUCTask implements Task<Void> {

	/**
	 * Built once for the class; these strings are both the select expressions and the keys used to
	 * read values back out of each result map.
	 */
	private static final String ATTR_MISC_COST_TYPE	= new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_TYPE);
	private static final String ATTR_MISC_COST_NET	= new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_NET);
	
	protected String sucOID					= null;
	protected String lucOID					= null;
	
	/**
	 * Filled in by execute, not by the constructor.
	 */
	private SurrogateObject objLUC			= null;
	private BigDecimal      currencyRateBD	= null;
	
	public BringSUCMiscCostDataToLUCTask(String sucID, String lucID, BigDecimal currencyRateBD) {
		this.sucOID					= sucID;
		this.lucOID					= lucID;		
		this.currencyRateBD 		= currencyRateBD;
	}
	
	/**
	 * On any exception the error is logged, the transaction is aborted without first checking
	 * whether one is active, and the error is rethrown as FrameworkException.
	 */
	@Override
	public Void execute() {
		SurrogateObject objSUC	= new SurrogateObject(sucOID);
		objLUC					= new SurrogateObject(lucOID);
		Context  ctx			= RunningState.getContext();
	
		try {
			ContextUtil.startTransaction(ctx, true);
			List<String> selectMaps = new ArrayList<String>();
			selectMaps.add("id");
			selectMaps.add(ATTR_MISC_COST_TYPE);
			selectMaps.add(ATTR_MISC_COST_NET);
		
			List<String> cssRelSelects = new ArrayList<String>();
			cssRelSelects.add("id[connection]");
		
			List<Map<String, String>> listSUCMiscCost	= (List) objSUC.getRelatedObjects(SUCConstants.REL_SUC_MISC_COST,
					SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP, false, true, 1, selectMaps, cssRelSelects, "", "", "","", null);
		
			for(Map<String, String> mapSUCMiscCost : listSUCMiscCost) {
				bringSUCMiscCostAttributeGroupToLUC(mapSUCMiscCost);
			}
		
			/* delete any obsolete luc attribute group objects connected to the
			main luc model layer. */
			deleteObsoleteLUCMiscCostFromSUCAttributeGroupObjects();
		
			ContextUtil.commitTransaction(ctx);
		} catch (Exception e) {
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
			ContextUtil.abortTransaction(ctx);
			throw new FrameworkException(e);
		}  				
		
		return null;
	}
	
	private void deleteObsoleteLUCMiscCostFromSUCAttributeGroupObjects() {
		//delete all luc attribute group objects that do not have a link to a suc attribute group.
		ExpressionBuilder eb		= new ExpressionBuilder().from(LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP);
		// Compares the existence of an outgoing link to an SUC group with "False", so only
		// orphaned LUC groups are returned.
		FilterCondition fc		= new FilterCondition(eb.toString(), ConditionOperator.EQUAL, "False");

		List<String> selectedIds	= new ArrayList<String>();
		List<Map<String, String>> objListSelects;
		List<String> selectList		= new ArrayList<String>();
		selectList.add("id");
		
		objListSelects	= (List) objLUC.getRelatedObjects(LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC,
				LUCConstants.TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP, false, true, 1, selectList, null, fc.toString(),"", "", "",null);
		
		for (Map<String, String> map : objListSelects) {
			selectedIds.add(map.get("id"));
		}

		// Called even when nothing matched, in which case it receives an empty array.
		SurrogateObject.deleteObjects(selectedIds.toArray(new String[selectedIds.size()]));
	}
	
	/**
	 * Looks up LUC groups linked to this SUC group whose misc cost link comes from lucOID, so
	 * mirrors under other LUC objects are ignored. The first match is reused; otherwise a new
	 * group is created with the policy's default revision, linked from objLUC and linked to the
	 * SUC group. Creation failures are rethrown without logging.
	 */
	private void bringSUCMiscCostAttributeGroupToLUC(Map<String, String> mapSUCMiscCost) {
		String sucAttGroupID 	= mapSUCMiscCost.get("id");
		String miscCostType		= mapSUCMiscCost.get(ATTR_MISC_COST_TYPE);
		String miscCostNet		= mapSUCMiscCost.get(ATTR_MISC_COST_NET);
		
		List<String> selectIds = new ArrayList<String>();
		selectIds.add("id");
		
		FilterCondition fc		= new FilterCondition(new ExpressionBuilder().to(LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC).from().id().toString(), ConditionOperator.EQUAL, lucOID);
		SurrogateObject sucAttGrpObj = new SurrogateObject(sucAttGroupID);
		List<Map<String, String>> lucAttributeGroupList = (List) sucAttGrpObj.getRelatedObjects(LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP, 
				LUCConstants.TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP, true, false, 1, selectIds, null, fc.toString(), "", "", "",null);
				
		SurrogateObject objLucAttGrp = null;
		
		if(lucAttributeGroupList == null || lucAttributeGroupList.size() == 0) {
			try {
				String policy						= PropertyUtil.getSchemaProperty(RunningState.getContext(), "policy_AttributeGroup");
			    String revision						= SurrogateObject.getDefaultRevision(policy);
				String newLUCAttributeGroupID		= FrameworkUtil.autoName(RunningState.getContext(),
						"type_LUCMiscellaneousCostFromSUCAttributeGroup", "", "policy_AttributeGroup", "vault_eServiceProduction", revision);
				objLucAttGrp						= new SurrogateObject(newLUCAttributeGroupID);
				objLucAttGrp.connectFrom(LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC, objLUC);
				objLucAttGrp.connectTo(LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP, sucAttGrpObj);
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
			
		} else if(lucAttributeGroupList != null && lucAttributeGroupList.size() != 0){
			objLucAttGrp		= new SurrogateObject(lucAttributeGroupList.get(0).get("id"));
		}
		
		MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
		
		Map<String, String> mapLucData	= new HashMap<String, String>();
		
		// Missing or empty net cost stays 0; otherwise, for example, net "25" at rate 0.8 gives 20
		// under the LandedUnitCost precision, which is then rounded per the SUCMiscCost setting.
		BigDecimal netCost = BigDecimal.ZERO;
		if(miscCostNet != null && miscCostNet.length() > 0) {
			netCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.SUCMiscCost", MathHelper.multiply(mathContext,currencyRateBD, new BigDecimal(miscCostNet)));
		}
		
		// The LUC group is written with the SUC attribute names; net cost is always a plain
		// decimal string, while the cost type is put into the map as read, possibly null.
		mapLucData.put(SUCConstants.ATTR_MISC_COST_NET, netCost.toPlainString());
		mapLucData.put(SUCConstants.ATTR_MISC_COST_TYPE, miscCostType);
		objLucAttGrp.setAttributeValues(mapLucData);
	}

}
