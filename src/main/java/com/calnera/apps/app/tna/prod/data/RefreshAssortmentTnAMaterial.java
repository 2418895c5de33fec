/*
 * Updates the TnA material details of an assortment order from the order's BMC detail rows, and
 * re-points their component connections. One filtered query fetches each row with its linked
 * assortment TnA material detail, that detail's linked TnA material detail, their component
 * relationship ids, state, BMC type, change type and ship mode. For each row, execute writes the
 * change type, plus include flag, ship mode and lading port for approved commit rows. It then
 * disconnects either detail from a stale component and connects it to the row's BMC component
 * relationship. A FrameworkException is printed and logged, not rethrown.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefreshAssortmentTnAMaterial extends BaseUpdateDataService {
	/**
	 * The order can be given either as an id or as an object; getAssortmentOrderObj resolves
	 * whichever one was set.
	 */
	private String assortmentOrderId;
	private CurrentAssortmentOrder assortmentOrderObj;
	
	private static final String SELECT_ASST_TNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().id().toString();
	/**
	 * The detail's component is reached through torel, so this gives the id of the component
	 * relationship it points at, while the next select gives the id of the connecting relationship
	 * itself, which is what a disconnect needs.
	 */
	private static final String SELECT_ASST_TNA_MATERIAL_DETAIL_COMPONENT_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().id().toString(); 
	private static final String SELECT_ASST_TNA_MATERIAL_DETAIL_COMPONENT_REL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).id().toString(); 

	/**
	 * This select yields "TRUE" or "FALSE" depending on whether the component relationship's
	 * target is a kind of fabric or trim, and FC_MATEIAL_TYPE_CONDITION keeps only the "TRUE"
	 * rows.
	 */
	private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().kindof(String.format("%s,%s", TrimConstants.TYPE_FABRIC, TrimConstants.TYPE_TRIM)).toString();
	
	private static final FilterCondition FC_MATEIAL_TYPE_CONDITION = new FilterCondition(SELECT_MATERIAL_TYPE_EXPR, ConditionOperator.EQUAL, Boolean.TRUE.toString());

	/**
	 * These three mirror the selects above, but they go one hop further, through
	 * REL_ASSORTMENT_TNA_MATERIAL_DETAIL, to the linked TnA material detail and its
	 * REL_TNA_COMPONENT connection.
	 */
	private static final String SELECT_PTNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().id().toString(); 
	private static final String SELECT_PTNA_MATERIAL_DETAIL_COMPONENT_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().from(TnAConsts.REL_TNA_COMPONENT).torel().id().toString(); 
	private static final String SELECT_PTNA_MATERIAL_DETAIL_COMPONENT_REL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().from(TnAConsts.REL_TNA_COMPONENT).id().toString(); 

	private static final String SELECT_BMC_COMPONENT_ID_EXP = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();
	private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	private static final String SELECT_COMPONENT_CHANGE_TYPE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_COMPONENT_CHANGE_TYPE);
	private static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE);
	private static final String SELECT_ATTR_REMOVE_ITEM_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
	
	public RefreshAssortmentTnAMaterial(String assortmentOrderId) {
		this.assortmentOrderId = assortmentOrderId;
	}
	
	public RefreshAssortmentTnAMaterial(CurrentAssortmentOrder coAssortmentOrder) {
		this.assortmentOrderObj = coAssortmentOrder;
	}	

	public String getAssortmentOrderId() {
		return assortmentOrderId;
	}

	public void setAssortmentOrderId(String assortmentOrderId) {
		this.assortmentOrderId = assortmentOrderId;
	}
	
	public CurrentAssortmentOrder getAssortmentOrderObj() {
		// When only an id is stored, a new CurrentAssortmentOrder is built on each call and is not
		// cached in the field. With no object and an empty or null id, the stored field is
		// returned as is.
		if (this.assortmentOrderObj == null && getAssortmentOrderId() != null && getAssortmentOrderId().length() > 0) {
			return new CurrentAssortmentOrder(getAssortmentOrderId());
		}
		return assortmentOrderObj;
	}

	public void setAssortmentOrderObj(CurrentAssortmentOrder assortmentOrderObj) {
		this.assortmentOrderObj = assortmentOrderObj;
	}

	@Override
	public void execute() {
		try {
			// The select expressions are also the keys used to read each returned row map below,
			// so any select added here must be read back with the same constant.
			List<String> selectList = new ArrayList<String>();
			selectList.add(SELECT_ASST_TNA_MATERIAL_DETAIL_ID_EXPR);
			selectList.add(SELECT_ASST_TNA_MATERIAL_DETAIL_COMPONENT_ID_EXPR);
			selectList.add(SELECT_ASST_TNA_MATERIAL_DETAIL_COMPONENT_REL_ID_EXPR);
			selectList.add(SELECT_BMC_COMPONENT_ID_EXP);
			selectList.add(SELECT_ATTR_BMC_TYPE_EXPR);
			
			selectList.add(SELECT_PTNA_MATERIAL_DETAIL_ID_EXPR);
			selectList.add(SELECT_COMPONENT_CHANGE_TYPE_EXPR);
			selectList.add(SELECT_PTNA_MATERIAL_DETAIL_COMPONENT_ID_EXPR);
			selectList.add(SELECT_PTNA_MATERIAL_DETAIL_COMPONENT_REL_ID_EXPR);
			selectList.add("current");
			selectList.add("id");
			selectList.add(SELECT_ATTR_SHIP_MODE_EXPR);
			FilterCondition fcRemovedEqTR = new FilterCondition(SELECT_ATTR_REMOVE_ITEM_EXPR,ConditionOperator.EQUAL, Boolean.toString(Boolean.TRUE));
			FilterCondition fcComponentChangeNEBlank = new FilterCondition(SELECT_COMPONENT_CHANGE_TYPE_EXPR, ConditionOperator.NOT_EQUAL, "");
			FilterCondition fcRemovedEqFA = new FilterCondition(SELECT_ATTR_REMOVE_ITEM_EXPR,ConditionOperator.EQUAL, Boolean.FALSE);

			String relBmcComponent = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().toString();
			// This tests the policy of the object at the end of the BMC component relationship, so
			// rows for style-specific components are left out.
			String expBmcComponentPolicy = new StringBuffer().append(relBmcComponent).append(".").append("policy").toString();
			FilterCondition fcPolicyNotSpecificComponent = new FilterCondition(expBmcComponentPolicy, ConditionOperator.NOT_EQUAL, ApparelSourcingDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT);
			
			FilterCondition fcBlocking = new FilterCondition();
			
			// Keep items that are not removed, or removed ones that still carry a change type
			fcRemovedEqTR.addCondition(LogicalOperator.AND, fcComponentChangeNEBlank);
			fcRemovedEqTR.setComposite(true);
			
			fcRemovedEqFA.addCondition(LogicalOperator.OR, fcRemovedEqTR);
			fcRemovedEqFA.setComposite(true);
			
			// The combined filter keeps a row when (removed is false OR (removed is true AND the
			// change type is not blank)) AND the material is fabric or trim AND the policy is not
			// the style-specific component policy.
			fcBlocking.addCondition(LogicalOperator.NONE, fcRemovedEqFA);
			fcBlocking.addCondition(LogicalOperator.AND, FC_MATEIAL_TYPE_CONDITION);
			fcBlocking.addCondition(LogicalOperator.AND, fcPolicyNotSpecificComponent);
			List<Map<String, ?>> assortmentTnABMCList = (List) getAssortmentOrderObj().getAssortmentBMCDetail(selectList, null, fcBlocking.toString());
			
			for(Map<String, ?> assortmentTnABMCData : assortmentTnABMCList) {
				String bmcCurrent = (String)assortmentTnABMCData.get("current");
				String bmcTypeStr = (String)assortmentTnABMCData.get(SELECT_ATTR_BMC_TYPE_EXPR);
				String tnaMaterialDetailId = (String) assortmentTnABMCData.get(SELECT_ASST_TNA_MATERIAL_DETAIL_ID_EXPR);
				String changeType = (String) assortmentTnABMCData.get(SELECT_COMPONENT_CHANGE_TYPE_EXPR);
				String shipMode = (String) assortmentTnABMCData.get(SELECT_ATTR_SHIP_MODE_EXPR);
				// Each row carries the id of its own assortment TnA material detail. The lading
				// port is looked up from the material supplier, using the ship mode returned by
				// getMaterialShipModeFromAOSUC.
				AssortmentTnAMaterialDetail coTnaMaterialDetail = new AssortmentTnAMaterialDetail(tnaMaterialDetailId);
				String ladingPort = coTnaMaterialDetail.getMaterialLadingPortFromMatSupplier(coTnaMaterialDetail.getMaterialShipModeFromAOSUC());
				Map<String, String> attrValues = new HashMap<String, String>();
				
				// The change type is written for every row, including removed ones, while the
				// other attributes are only added when the condition below holds.
				attrValues.put(TnAConsts.ATTR_COMPONENT_CHANGE_TYPE, changeType);
				// Example: change type "Added", state equal to the APPROVE state, and BMC type
				// "Regular Commit" set include to true and copy the ship mode, plus the lading
				// port if it is non-empty. A "Removed" row only gets its change type; its include
				// flag is not reset.
				if (!changeType.equals("Removed") && BMCStates.APPROVE.getState().equals(bmcCurrent)
						&& ("Early Commit".equals(bmcTypeStr) || "Regular Commit".equals(bmcTypeStr))) {
					attrValues.put(TnAConsts.ATTR_INCLUDE_IN_TNA, Boolean.toString(Boolean.TRUE));
					attrValues.put(BMCConsts.ATTR_SHIP_MODE, shipMode);
					if (ladingPort != null && ladingPort.length() > 0) {
						attrValues.put(TnAConsts.ATTR_LADING_PORT, ladingPort);
					}
				}
				
				// All attributes for this detail are written in one call, before any connection
				// changes.
				coTnaMaterialDetail.setAttributeValues(attrValues);

				String bmcComponentId = (String) assortmentTnABMCData.get(SELECT_BMC_COMPONENT_ID_EXP);
				String tnaMaterialDetailComponentId = (String) assortmentTnABMCData.get(SELECT_ASST_TNA_MATERIAL_DETAIL_COMPONENT_ID_EXPR);
				
				// A detail whose component is missing, or points at another relationship, is
				// re-pointed. Example: the detail points at X and the row's BMC component is Y, so
				// the X connection is disconnected by its relationship id, and then a connection
				// to Y is added. A detail with no component skips the disconnect.
				if (!bmcComponentId.equals(tnaMaterialDetailComponentId)) {
					if (tnaMaterialDetailComponentId != null && tnaMaterialDetailComponentId.length() > 0) {
						String tnaMaterialDetailComponentRelId = (String) assortmentTnABMCData.get(SELECT_ASST_TNA_MATERIAL_DETAIL_COMPONENT_REL_ID_EXPR);
						SurrogateRelationship.disconnect(new String[] {tnaMaterialDetailComponentRelId});
					}
					
					StringBuffer sbAddConnection = new StringBuffer();
					// $1 to $3 are filled from the array: the relationship type, the detail object
					// id, and the BMC component relationship id. Because of "torel", the new
					// connection ends on a relationship, not on an object.
					sbAddConnection.append("add connection '").append("$1")
						.append("' from ").append("$2")
						.append(" torel ").append("$3");
					MqlUtil.mqlCommand(RunningState.getContext(), sbAddConnection.toString(), new String[] {TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, coTnaMaterialDetail.getObjectId(), bmcComponentId});
				}

				// The linked TnA material detail is optional; rows without one skip this second
				// re-pointing.
				String ptnaMaterialDetailId = (String)assortmentTnABMCData.get(SELECT_PTNA_MATERIAL_DETAIL_ID_EXPR);
			 	
			 	if (ptnaMaterialDetailId != null && ptnaMaterialDetailId.length() > 0) {
			 		String ptnaComponentId = (String)assortmentTnABMCData.get(SELECT_PTNA_MATERIAL_DETAIL_COMPONENT_ID_EXPR);
			 		// Same re-pointing as above, but on the linked detail's REL_TNA_COMPONENT
			 		// connection, using its own connection id for the disconnect.
			 		if (!bmcComponentId.equals(ptnaComponentId)) {
			 			if (ptnaComponentId != null && ptnaComponentId.length()>0) {
			 				String tnaMaterialDetailComponentRelId = (String) assortmentTnABMCData.get(SELECT_PTNA_MATERIAL_DETAIL_COMPONENT_REL_ID_EXPR);
							SurrogateRelationship.disconnect(new String[] {tnaMaterialDetailComponentRelId});
			 			}
			 			
						TnAMaterialDetail coptnaMaterialDetail = new TnAMaterialDetail(ptnaMaterialDetailId);
												
						StringBuffer sbAddConnection = new StringBuffer();
						sbAddConnection.append("add connection '").append("$1")
							.append("' from ").append("$2")
							.append(" torel ").append("$3");
						MqlUtil.mqlCommand(RunningState.getContext(), sbAddConnection.toString(), new String[] {TnAConsts.REL_TNA_COMPONENT, coptnaMaterialDetail.getObjectId(), bmcComponentId});
			 		}
			 	}
				
			    
			}
		} catch (FrameworkException fe) {
			// Rows handled before the failure keep their writes and connections, and the remaining
			// rows are skipped.
			fe.printStackTrace();
			
			LogUtil.error(BMCConsts.PACKAGE_NAME, fe.toString(), fe);
		}
	}

}
