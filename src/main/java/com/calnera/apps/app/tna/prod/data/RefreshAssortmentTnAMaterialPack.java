/*
 * For each assortment TnA material detail of an order, gathers the BMC detail rows that pass the
 * removal filter. From those rows it builds one attribute update, connects every component
 * relationship that the detail is not yet connected to, and writes a summarised change type. New
 * component connections are added both to the assortment detail and to its linked TnA material
 * detail when one exists. Each detail is processed fully, with connections first and attributes
 * last, before the next one. A FrameworkException while connecting is rethrown wrapped, which ends
 * the whole run.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RefreshAssortmentTnAMaterialPack extends BaseUpdateDataService {
	private String assortmentOrderId;
	private CurrentAssortmentOrder assortmentOrderObj;
	
	/**
	 * This select is read from each assortment detail row and gives the id of its linked TnA
	 * material detail, if any.
	 */
	private static final String SELECT_PTNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().id().toString(); 

	private static final String SELECT_BMC_COMPONENT_ID_EXP = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();
	private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	private static final String SELECT_COMPONENT_CHANGE_TYPE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_COMPONENT_CHANGE_TYPE);
	private static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE);
	
	public RefreshAssortmentTnAMaterialPack(String assortmentOrderId) {
		this.assortmentOrderId = assortmentOrderId;
	}
	
	public RefreshAssortmentTnAMaterialPack(CurrentAssortmentOrder coAssortmentOrder) {
		this.assortmentOrderObj = coAssortmentOrder;
	}	

	public String getAssortmentOrderId() {
		return assortmentOrderId;
	}

	public void setAssortmentOrderId(String assortmentOrderId) {
		this.assortmentOrderId = assortmentOrderId;
	}
	
	public CurrentAssortmentOrder getAssortmentOrderObj() {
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
		List<String> selectpackList = new ArrayList<String>();
		selectpackList.add(SELECT_PTNA_MATERIAL_DETAIL_ID_EXPR);
		selectpackList.add("id");
		
		List<String> selectComponentList = new ArrayList<String>();
		selectComponentList.add(SELECT_BMC_COMPONENT_ID_EXP);
		selectComponentList.add(SELECT_ATTR_BMC_TYPE_EXPR);
		selectComponentList.add(SELECT_COMPONENT_CHANGE_TYPE_EXPR);
		selectComponentList.add("current");
		selectComponentList.add(SELECT_ATTR_SHIP_MODE_EXPR);
		// Each returned row holds the detail's own id and its linked TnA material detail id, as
		// listed in selectpackList.
		List<Map<String, ?>> assortmentPackList = (List) getAssortmentOrderObj().getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_DETAIL, TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true, false, 1, selectpackList, null, "","");
		
		String expAttrRemove = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
		// The names are taken as they stand: fcComponentNotRemoved tests removed equal to true,
		// and fcComponentRemoved tests removed equal to false. Unlike the single-row refresh,
		// there is no fabric/trim or policy condition here.
		FilterCondition fcComponentNotRemoved = new FilterCondition(expAttrRemove,ConditionOperator.EQUAL, Boolean.toString(Boolean.TRUE));
		FilterCondition fcComponentChangeNEBlank = new FilterCondition(SELECT_COMPONENT_CHANGE_TYPE_EXPR, ConditionOperator.NOT_EQUAL, "");
		FilterCondition fcComponentRemoved = new FilterCondition(expAttrRemove,ConditionOperator.EQUAL, Boolean.FALSE);
		FilterCondition fcBlocking = new FilterCondition();
		// Keep items that are not removed, or removed ones that still carry a change type
		fcComponentNotRemoved.addCondition(LogicalOperator.AND, fcComponentChangeNEBlank);
		fcComponentNotRemoved.setComposite(true);
		
		fcComponentRemoved.addCondition(LogicalOperator.OR, fcComponentNotRemoved);
		fcComponentRemoved.setComposite(true);
		
		// The filter is built once, and its string form is reused for every detail in the loop
		// below.
		fcBlocking.addCondition(LogicalOperator.NONE, fcComponentRemoved);
		for(Map<String, ?> assortmentP : assortmentPackList) {
			String tnaMaterialDetailId = (String) assortmentP.get("id");
			
			String ptnaMaterialDetailID = (String)assortmentP.get(SELECT_PTNA_MATERIAL_DETAIL_ID_EXPR);
			AssortmentTnAMaterialDetail assortmentTnAMaterialDetail = new AssortmentTnAMaterialDetail(tnaMaterialDetailId);
			String ladingPort = assortmentTnAMaterialDetail.getMaterialLadingPortFromMatSupplier(assortmentTnAMaterialDetail.getMaterialShipModeFromAOSUC());
			
			// These rows are the BMC details of this single detail, read by the keys in
			// selectComponentList.
			List<Map<String, ?>> assortmentTnABMCList = (List) assortmentTnAMaterialDetail.getAssortmentTnABMCDetail(selectComponentList, null, fcBlocking.toString());
			
			Set<String> includedItemList = new HashSet<String>();
			Set<String> changeTypeSet = new HashSet<String>();
			// One attribute map is shared by all rows of a detail, so if several rows qualify, the
			// last one's ship mode wins; the include flag is only ever set to true, never reset to
			// false.
			Map<String, String> attrValues = new HashMap<String, String>();
			for(Map<String, ?> assortmentTnABMCData : assortmentTnABMCList) {
				String bmcComponentId = (String) assortmentTnABMCData.get(SELECT_BMC_COMPONENT_ID_EXP);
				String changeType = (String) assortmentTnABMCData.get(SELECT_COMPONENT_CHANGE_TYPE_EXPR);
				String bmcTypeStr = (String)assortmentTnABMCData.get(SELECT_ATTR_BMC_TYPE_EXPR);
				String bmcCurrent = (String)assortmentTnABMCData.get("current");
				String shipMode = (String) assortmentTnABMCData.get(SELECT_ATTR_SHIP_MODE_EXPR);
				if (!changeType.equals("Removed") && BMCStates.APPROVE.getState().equals(bmcCurrent)
						&& ("Early Commit".equals(bmcTypeStr) || "Regular Commit".equals(bmcTypeStr))) {
					attrValues.put(TnAConsts.ATTR_INCLUDE_IN_TNA, Boolean.toString(Boolean.TRUE));
					attrValues.put(BMCConsts.ATTR_SHIP_MODE, shipMode);
					if (ladingPort != null && ladingPort.length() > 0) {
						attrValues.put(TnAConsts.ATTR_LADING_PORT, ladingPort);
					}
				}
				
				// Every row's component is collected, whether or not it qualified for inclusion;
				// the set drops duplicates.
				includedItemList.add(bmcComponentId);
				changeTypeSet.add(changeType);
			}
			
			List<String> selectTnaComponentList = new ArrayList<String>();
			selectTnaComponentList.add("id");
			List tnaComponent =  assortmentTnAMaterialDetail.getAssortmentTnAComponent(selectTnaComponentList, null);
			
			// Components already connected need no new connection
			for (Iterator iterator = tnaComponent.iterator(); iterator.hasNext();) {
				Map tnacom = (Map)iterator.next();
				String comID = (String)tnacom.get("id");
				// After this loop, includedItemList holds only the components that this detail has
				// no connection to yet.
				if(includedItemList.contains(comID)){
					includedItemList.remove(comID);
				}
			}
			
            try{
	            if(includedItemList.size() > 0){
	            	String[] temp = new String[0];
	            	String[] bmcComponentIdArray = includedItemList.toArray(temp);
	            	// The detail name is printed to standard output before its connections are
	            	// added.
	            	System.out.println(assortmentTnAMaterialDetail.getName());
					for (String bmcComponentId : bmcComponentIdArray) {
						StringBuffer sbAddConnection = new StringBuffer();
						sbAddConnection.append("add connection '").append("$1")
							.append("' from ").append("$2")
							.append(" torel ").append("$3");
						// The connection goes from the assortment detail to the BMC component
						// relationship ($3 via "torel"), as in the single-row refresh.
						MqlUtil.mqlCommand(RunningState.getContext(), sbAddConnection.toString(), new String[] {TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, assortmentTnAMaterialDetail.getObjectId(), bmcComponentId});
					
						// The linked TnA material detail gets the same component through
						// REL_TNA_COMPONENT, once for each newly connected component.
						if(ptnaMaterialDetailID!=null && ptnaMaterialDetailID.length() > 0){
								TnAMaterialDetail coptnaMaterialDetail = new TnAMaterialDetail(ptnaMaterialDetailID);
								StringBuffer sbAddConnection1 = new StringBuffer();
								sbAddConnection1.append("add connection '").append("$1")
									.append("' from ").append("$2")
									.append(" torel ").append("$3");
								MqlUtil.mqlCommand(RunningState.getContext(), sbAddConnection1.toString(), new String[] {TnAConsts.REL_TNA_COMPONENT, coptnaMaterialDetail.getObjectId(), bmcComponentId});
						}
						
					}
	            }
           }catch(FrameworkException e){
        	  
        	   e.printStackTrace();
        	   // Wrapping and rethrowing stops the loop, so this detail's attributes are never
        	   // written and later details are not processed.
        	   throw new com.calnera.apps.app.core.FrameworkException(e);
           }
           String changeTypeSummary = "";
           // The summary depends on how many distinct change types were seen: none gives "", one
           // gives that value (e.g. {"Added"} gives "Added"), and more than one gives "Modified"
           // (e.g. {"Added","Removed"}).
           int numberOfChangeType = changeTypeSet.size();
           if(numberOfChangeType > 1){
        	   changeTypeSummary = "Modified";
           }else if(numberOfChangeType == 1){
        	   String[] temp1 = new String[0];
        	   String[] changeTypeArr = changeTypeSet.toArray(temp1);
        	   changeTypeSummary = changeTypeArr[0];
           }
           
           attrValues.put(TnAConsts.ATTR_COMPONENT_CHANGE_TYPE, changeTypeSummary);
			
           // A single write per detail sets the change type summary along with any include flag,
           // ship mode and lading port that were gathered.
           assortmentTnAMaterialDetail.setAttributeValues(attrValues);			    
		}
	}

}
