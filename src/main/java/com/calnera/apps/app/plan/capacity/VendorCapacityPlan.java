/*
 * Manages a vendor capacity plan. It adds factories to the plan's node tree, builds and resets the
 * "Supplier Period" view that is derived from the "Sourcing Period" tree, checks that supplier
 * period allocations are unique, and pushes capacity units to the connected agent plan; deletions
 * and recalculation are handed to action and executor classes. A second group of methods reads and
 * writes single capacity figures. The constructor that takes a Context loads the period key map,
 * the related attribute value objects and the node tree wrapper. getNodePeriodAllocation then
 * turns brand, product, factory, season and month into a node id and a period key through
 * attrKeyMap and periodKeyMap, and the unit getters and setters act on the allocation it returns.
 * Only the Context constructor fills this lookup state; save afterwards runs the capacity
 * calculator over the same wrapper inside a transaction.
 */
package com.calnera.apps.app.plan.capacity;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAggregatedNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.capacity.actions.CheckDeleteCAPPlanAllocationAccess;
import com.calnera.apps.app.plan.capacity.actions.CheckDeleteCAPPlanSupplierPeriodAccess;
import com.calnera.apps.app.plan.capacity.actions.VendorCapacityPlanCalculator;
import com.calnera.apps.app.plan.capacity.data.CreateFactoryAttributeDetails;
import com.calnera.apps.app.plan.capacity.data.DeleteCAPPlanAllocationDetails;
import com.calnera.apps.app.plan.capacity.data.DeleteCAPPlanAllocationSupplierPeriods;
import com.calnera.apps.app.plan.capacity.data.RemoveCAPPlanPeriods;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.GenerateAlternateNodeTreeUtil;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.RefreshSourceNodeTreeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Serializable, so the instance fields travel with the object; the lookup state is per instance
 * and is filled either by the Context constructor or lazily on the first allocation lookup.
 */
public class VendorCapacityPlan extends AbstractVendorCapacityPlan implements
		Serializable {
	
	private static final long serialVersionUID = 20081217L;
	/**
	 * Rows created by the most recent addFGFactories call, read from the
	 * CreateFactoryAttributeDetails action after commit; each call replaces the list rather than
	 * appending to it.
	 */
	private List<ItemEntry>  newNodeList = new ArrayList<ItemEntry>();
	/**
	 * Maps a period label to its period key: "month display name:season description" when the plan
	 * has months, otherwise the season description alone. The Context constructor replaces this
	 * map with the result of setPeriodKeyMapForVCP, which is null when the plan has neither months
	 * nor seasons.
	 */
	private HashMap<String, String> periodKeyMap = new HashMap<String, String>();
	/**
	 * Maps an underscore-joined chain of attribute value keys, from the supplier tree root down to
	 * a node, to that node's id. For example, brand key B1 with product P2 and factory F3 below it
	 * gives the entries B1, B1_P2 and B1_P2_F3. The map is filled by buildAttrKeyValueMap.
	 */
	private HashMap<String, String> attrKeyMap = new HashMap<String, String>();
	/**
	 * Node tree of this plan, loaded by initialize. getNodePeriodAllocation looks allocations up
	 * in it and save recalculates it; it stays null unless the Context constructor ran.
	 */
	private NodeTreeWrapper nodeTreeWrapper;
	/**
	 * Related attribute value and internal node objects selected in initialize; they are searched
	 * for the internal node, the brand key, product keys and factory names.
	 */
	private List<Map> attrValueMapList;
	/**
	 * Becomes true once attrKeyMap has been built from the supplier tree, so later lookups reuse
	 * the map instead of walking the tree again.
	 */
	private boolean isAttrKeySet;
	
	public HashMap<String, String> getAttrKeyMap() {
		return attrKeyMap;
	}

	/**
	 * Replacing the map does not clear isAttrKeySet; if the flag is already true, the new map is
	 * used as it is and is never rebuilt from the tree.
	 */
	public void setAttrKeyMap(HashMap<String, String> attrKeyMap) {
		this.attrKeyMap = attrKeyMap;
	}

	public List<ItemEntry> getNewNodeList() {
		return newNodeList;
	}

	public void setNewNodeList(List<ItemEntry> newNodeList) {
		this.newNodeList = newNodeList;
	}

	public VendorCapacityPlan() {
		super();
	}

	public boolean isAttrKeySet() {
		return isAttrKeySet;
	}

	public void setAttrKeySet(boolean isAttrKeySet) {
		this.isAttrKeySet = isAttrKeySet;
	}

	/**
	 * Constructor
	 * 
	 * @param objectId
	 *            A String object representing VendorCapacityPlan
	 */
	public VendorCapacityPlan(String objectId) {
		super(objectId);
	}

	/**
	 * The only constructor that prepares the lookup state. The period key map is built first (read
	 * through RunningState's context), the flag is cleared so attrKeyMap is built on the first
	 * lookup, and initialize loads the wrapper and the related objects.
	 */
	public VendorCapacityPlan(Context context, String objectId) {
		super(objectId);
		setPeriodKeyMap(setPeriodKeyMapForVCP(RunningState.getContext()));
		setAttrKeySet(false);
		initialize();
	}

	public HashMap getPeriodKeyMap() {
		return periodKeyMap;
	}

	public void setPeriodKeyMap(HashMap periodKeyMap) {
		this.periodKeyMap = periodKeyMap;
	}
	  
	  /**
	     * Constructor
	     *  
	     * @param surrogateObject
	     *            A SurrogateObject whose object id is used.
	     */
    public VendorCapacityPlan(SurrogateObject surrogateObject)  
    {  
        // Like the String constructor, this sets only the object id and leaves the wrapper, the
        // attribute list and the period key map unloaded.
        super(surrogateObject.getObjectId());  
    }  
	
	/**
	 * This method adds the given factories to the Capacity Plan structure tree
	 * and returns the added rows.
	 * 
	 */
	public List<ItemEntry> addFGFactories(
			String[] fgFactoryIds, String[] objectIds, String[] objectNames) throws Exception {

		// The transaction starts here and ends either in a commit after the tree XML is written or
		// in an abort in the catch, so the factory changes and the tree XML change together.
		TransactionContext transCon = new TransactionContext();
		transCon.startTransaction(true);

		List<ItemEntry> rowData = new ArrayList<ItemEntry>();

		// Step 1 : update both sourcing tree and supplier tree
		// Create a nodeTreeWrapper for current sourcing plan
		try {
			updateLastModified();
			// A fresh wrapper local to this call; the nodeTreeWrapper field is not assigned here,
			// so the field does not see these changes.
			NodeTreeWrapper nodeTreeWrapper = new NodeTreeWrapper(getObjectId());

			// add factory to all period node
			CreateFactoryAttributeDetails action = new CreateFactoryAttributeDetails(
					nodeTreeWrapper, this,
					fgFactoryIds, objectNames);

			// The executor runs the action that adds factory attribute values to the period nodes
			// held by the wrapper; the added rows and new nodes are read back from the action
			// after commit.
			new UpdateExecutor().execute(action);

			// if show supplier view is true, update the supplier period tree
			if(hasSupplierView()){
				// The supplier view is regenerated from the updated sourcing tree so the new
				// factories also appear there; this has to happen before updateTreeXml so both
				// views are written together.
				generateAlternateSupplierPeriodNodeTree(nodeTreeWrapper);
			}
			
			// Writes the wrapper's tree XML before the commit, so the write is part of the same
			// transaction.
			nodeTreeWrapper.updateTreeXml();			
			transCon.commitTransaction();
			
			rowData = action.getAddedRowResult();
			this.newNodeList =  action.getNewNodeList();
		} catch (Exception ex) {
			// Any failure rolls back all the steps above, is logged under this package's name and
			// is rethrown unchanged.
			transCon.abortTransaction();
			LogUtil.error(this.getClass().getPackage().getName(), ex
					.toString(), ex);
			throw ex;
		}

		return rowData;
	}
	
	/**
	 * This method generate alternative node tree for supplier. 
	 * @param nodeTreeWrapper
	 * @return
	 */
	public boolean generateAlternateSupplierPeriodNodeTree(NodeTreeWrapper nodeTreeWrapper){
		// The supplier view is generated from the "Sourcing Period" tree held by the wrapper,
		// using the supplier attribute levels from getPlanStructureAttributeInfo.
		GenerateAlternateNodeTreeUtil util = new GenerateAlternateNodeTreeUtil("Sourcing Period", nodeTreeWrapper, null);
		List attributeInfoList = getPlanStructureAttributeInfo("Supplier Period");
		String relationshipSelect = new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
		// Only periods whose relationship carries the sourcing plan view "Production Period" or
		// "AC Period" are taken as supplier period keys.
		FilterCondition fc = new FilterCondition(relationshipSelect, ConditionOperator.EQUAL, "Production Period");
		fc.addCondition(LogicalOperator.OR, new FilterCondition(relationshipSelect, ConditionOperator.EQUAL, "AC Period"));
		RetrieveSourcingPlanPeriod rspp = new RetrieveSourcingPlanPeriod();
		rspp.setBusinessobject(this);
		rspp.setRelCondition(fc.toString());
		List periods = (List) rspp.execute();
		String periodKeySelect = rspp.getPeriodKeySelect();
		List<String>periodKeyList = new ArrayList<String>();
		// Collects each period's key under the select name reported by the retrieval action; the
		// list keeps the order in which the periods were retrieved.
		for(Iterator itr = periods.iterator(); itr.hasNext();){
			Map periodData = (Map) itr.next();
			periodKeyList.add((String) periodData.get(periodKeySelect));
		}
		// Returns the generator's result; when no period matches, an empty key array is passed.
		if(util.generateNodeTree("Supplier Period", attributeInfoList, periodKeyList.toArray(new String[periodKeyList.size()]))) return true;
		return false;		
	}
	
	/**
	 * This method remove the alternative node tree for supplier from current attribute node tree. 
	 * @param nodeTreeWrapper
	 * @return
	 */
	public boolean removeAlternateSupplierPeriodNodeTree(NodeTreeWrapper nodeTreeWrapper){
		// Removes the "Supplier Period" view from the tree held by the wrapper and returns the
		// util's result unchanged.
		GenerateAlternateNodeTreeUtil util = new GenerateAlternateNodeTreeUtil("Sourcing Period", nodeTreeWrapper, null);
		if(util.removeNodeTreeView("Supplier Period", true)) return true;
		return false;		
	}
	
	/**
	 * This method rest alternative node tree attributes for supplier. 
	 * @param nodeTreeWrapper
	 * @param newAttrs  new attributes need be reset 
	 * @param oldAttrs  old attributes as reference, all old attribute are new, be deleted or reset
	 * @return true means reset successfully
	 * 		   false means reset failed
	 */
	public boolean resetNodeTreeAttributeValues(NodeTreeWrapper nodeTreeWrapper, NodeTreeAttribute[] newAttrs, NodeTreeAttribute[] oldAttrs){
		GenerateAlternateNodeTreeUtil util = new GenerateAlternateNodeTreeUtil("Sourcing Period", nodeTreeWrapper, null);
		
		// The supplier view attributes are reset first; the per-node defaults below are written
		// only if that succeeded and new attributes were given.
		boolean bRetrue = util.resetLeafNodeAttribute("Supplier Period", newAttrs, oldAttrs);
		
		if(bRetrue && newAttrs != null){
			String xmlAttributeSelect = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_XML);

			List selectStmts = new ArrayList();
			selectStmts.add("id");
			selectStmts.add(xmlAttributeSelect);
			
			// Fetches all aggregated node objects of the plan, using empty where and order
			// strings; each one carries its own tree XML.
			List plans = this.getPlanAggregatedNodes (selectStmts, "", "");
			Iterator planItr = plans.iterator();
			
			while(planItr.hasNext()){
				Map nodeInfo = (Map) planItr.next();
				
				String objectId = (String) nodeInfo.get("id");
				String nodeXml = (String) nodeInfo.get(xmlAttributeSelect);
				
				// Each aggregated node's tree is parsed from its stored XML, edited in memory and
				// written back at the end of the outer loop.
				NodeTree tree = NodeTree.getInstance(nodeXml);
				Iterator rootItr = tree.getRootNode().values().iterator();
				
				while(rootItr.hasNext()){
					// Each root map value is a list of node ids; null lists are skipped.
					List<String> nodeList = (List<String>) rootItr.next();
					if(nodeList == null) continue;
					Iterator nodes = nodeList.iterator();
					
					while(nodes.hasNext()){
						String nodeId = (String) nodes.next();
						
						// Node totals are not updated while the defaults are written period by
						// period.
						NodePostProcessInfo postProcessInfo = new NodePostProcessInfo();
						postProcessInfo.setUpdateNodeTotal(false);
						
						// Scans every period allocation of the tree and applies the defaults only
						// to those of the current node. For example, node n1 with periods p1 and
						// p2 and two new attributes gives four updateTreeByPeriod calls.
						Map<NodePeriodKey, NodePeriodAllocation> npaMap = tree.getNodePeriodAllocations();
						for (Iterator npaItr = npaMap.keySet().iterator(); npaItr.hasNext();) {
							NodePeriodKey npaK = (NodePeriodKey) npaItr.next();
							if (npaK.getNodeId().equals(nodeId)) {
								for (NodeTreeAttribute attr : newAttrs) {
									attr.updateTreeByPeriod(tree, nodeId, npaK.getPeriodId(),attr.getDefaultValue(), postProcessInfo);
								}
							}
						}
						
						// After the period values, each new attribute's default is also set on the
						// node itself.
						for (NodeTreeAttribute attr : newAttrs) {
							attr.updateTree(tree, nodeId, attr.getDefaultValue());
						}
					}
				}
				
				// Writes the edited tree back to the aggregated node it was read from.
				SourcingPlanNode p = new SourcingPlanAggregatedNode(objectId);
		        p.updateNodeTree(tree);
			}
		}
	
		return bRetrue;
	}
	
	/**
	 * This method return attribute information list and attribute list need be
	 * added to specified view.
	 * 
	 * @param view
	 * @return List
	 */
	@Override
	public List<AttributeInfo[]> getCurrentAttributeInfo(String view) {
		List<AttributeInfo[]> infoList = null;

		// "Sourcing Period" extends the parent's base and series attributes with the factory
		// level, "Supplier Period" builds its list from scratch, and any other view gets null.
		if (view.equals("Sourcing Period")) {
			// call super to get base attribute and series attribute info list
			infoList = super.getCurrentAttributeInfo(view);

			AttributeInfo infoFactory[] = getCurrentAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, "Factory",
					PlanConsts.REL_SRC_PLAN_FACTORY, true);

			// add other attribute info if exists
			if ((infoFactory != null) && (infoFactory.length > 0)) {
				infoList.add(infoFactory);
			}

			return infoList;
		} else if (view.equals("Supplier Period")) {
			
			// Order in the supplier view: factory, then product type if Planned By names it,
			// brand, division when it is non-empty, then country of import if Planned By names it.
			infoList = new ArrayList<AttributeInfo[]>();
			
			AttributeInfo infoFactory[] = getCurrentAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, "Factory",
					PlanConsts.REL_SRC_PLAN_FACTORY, true);

			// add other attribute info if exists
			if ((infoFactory != null) && (infoFactory.length > 0)) {
				infoList.add(infoFactory);
			}
			
			// The attribute selected by Planned By should only be from its products.
			// Only contain Product Type attribute and parent products if any. 
			String plannedByValue = this.getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
			if(plannedByValue != null && plannedByValue.length() > 0){
				// Planned By is split on commas without trimming, so an entry matches only if it
				// equals "Product Type" exactly. The loop stops at the first match, so this level
				// is added at most once.
				String plannedByArray[] = plannedByValue.split(",");
				for(String plannedBy : plannedByArray){
					if("Product Type".equals(plannedBy)){
						AttributeInfo infoProductType[] = getCurrentAttributesInfo(
								PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, plannedBy,
								null, false);
						infoList.add(infoProductType);
						break;
					}
				}
			}
			
			AttributeInfo infoBrand[] = getCurrentAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE, PlanConstants.ATTR_NAME_BRAND,
					PlanConsts.REL_SRC_PLAN_BRAND, false);
			// Brand is always added, without the empty check used for factory and division.
			infoList.add(infoBrand);
			
			AttributeInfo infoDivision[] = getCurrentAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE, PlanConstants.ATTR_NAME_DIVISION,
					PlanConsts.REL_SRC_PLAN_DIVISION, false, false);
			if ((infoDivision != null) && (infoDivision.length > 0)) {
				infoList.add(infoDivision);
			}
			
			// The selection of Factory Planned By depend on Planned By attribute value of supplier reference plan.
			// Country of importer can be selected if it also in Planned By values.
			if(plannedByValue != null && plannedByValue.length() > 0){
				// A second pass over the same comma-split values puts country of import after
				// division.
				String plannedByArray[] = plannedByValue.split(",");
				for(String plannedBy : plannedByArray){
					if("Country of Import".equals(plannedBy)){
						AttributeInfo infoCountryOfImport[] = getCurrentAttributesInfo(
								PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, plannedBy,
								null, false);
						infoList.add(infoCountryOfImport);
						break;
					}
				}
			}
			return infoList;
		}

		return null;
	}

	/**
	 * This method return attribute information list and attribute list need be
	 * added to specified view.
	 * 
	 * @param view
	 * @return
	 */
	@Override
	public List<AttributeInfo[]> getPlanStructureAttributeInfo(String view) {
		List<AttributeInfo[]> infoList = null;

		// Follows getCurrentAttributeInfo but uses empty attribute info for building the
		// structure; every view other than "Sourcing Period" falls to the supplier layout in the
		// else branch.
		if (view.equals("Sourcing Period")) {
			// call super to get base attribute and series attribute info list
			infoList = super.getPlanStructureAttributeInfo(view);

			// The factory level passes true for both trailing flags; division below passes false
			// for the last flag.
			AttributeInfo infoFactory[] = getEmptyAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, "Factory",
					PlanConsts.REL_SRC_PLAN_FACTORY, true, true);

			if ((infoFactory != null) && (infoFactory.length > 0))
				infoList.add(infoFactory);

			return infoList;
		} else {
			infoList = new ArrayList<AttributeInfo[]>();
			
			AttributeInfo infoFactory[] = getEmptyAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, "Factory",
					PlanConsts.REL_SRC_PLAN_FACTORY, true, true);
			if ((infoFactory != null) && (infoFactory.length > 0)) {
				infoList.add(infoFactory);
			}
			
			// The attribute selected by Planned By should only be from its products.
			// Only contain Product Type attribute and parent products if any. 
			String plannedByValue = this.getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
			if(plannedByValue != null && plannedByValue.length() > 0){
				String plannedByArray[] = plannedByValue.split(",");
				for(String plannedBy : plannedByArray){
					if("Product Type".equals(plannedBy)){
						AttributeInfo infoProductType[] = getEmptyAttributesInfo(
								PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, plannedBy, null, false, true);
						infoList.add(infoProductType);
						break;
					}
				}
			}
			
			AttributeInfo infoBrand[] = getEmptyAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE, PlanConstants.ATTR_NAME_BRAND,
					PlanConsts.REL_SRC_PLAN_BRAND, false, true);
			infoList.add(infoBrand);
			
			AttributeInfo infoDivision[] = getEmptyAttributesInfo(
					PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE, PlanConstants.ATTR_NAME_DIVISION,
					PlanConsts.REL_SRC_PLAN_DIVISION, false, false);
			if ((infoDivision != null) && (infoDivision.length > 0)) {
				infoList.add(infoDivision);
			}
			
			// The selection of Factory Planned By depend on Planned By attribute value of supplier reference plan.
			// Country of importer can be selected if it also in Planned By values.
			if(plannedByValue != null && plannedByValue.length() > 0){
				String plannedByArray[] = plannedByValue.split(",");
				for(String plannedBy : plannedByArray){
					if("Country of Import".equals(plannedBy)){
						AttributeInfo infoCountryOfImport[] = getEmptyAttributesInfo(
								PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, plannedBy, null, false, true);
						infoList.add(infoCountryOfImport);
						break;
					}
				}
			}

			return infoList;

		}
	}

	/**
	 * This method check if it is unique for supplier period allocation.
	 * @param masterNode
	 * @param supplierPeriodAlloc 
	 * @return false if the allocation is null or another allocation has the same periods
	 */
	public boolean isUniqueSupplierPeriodAllocation(Node masterNode, SupplierPeriodAllocation supplierPeriodAlloc) {

		// A null allocation counts as not unique. Otherwise the allocation's own id is passed as
		// the one to skip, so it is not compared with itself.
		if(supplierPeriodAlloc == null)
			return false;
		else
			return isUniqueSupplierPeriodCombination(masterNode,
					supplierPeriodAlloc.getId(),
					(String) NodeTreeAttribute.PRODUCTION_PERIOD.getSupplierPeriodValue(
							supplierPeriodAlloc), 
					(String) NodeTreeAttribute.AC_PERIOD.getSupplierPeriodValue(
							supplierPeriodAlloc),
					(String) NodeTreeAttribute.DC_PERIOD.getSupplierPeriodValue(
							supplierPeriodAlloc)
					);
	}
	/**
	 * Public form for a new combination, in which no existing allocation is skipped.
	 */
	public boolean isUniqueSupplierPeriodCombination(Node masterNode,
			String productionPeriodId, String acPeriodId, String dcPeriodId) {
		return isUniqueSupplierPeriodCombination(masterNode, null,
				productionPeriodId, acPeriodId, dcPeriodId);
	}
	private boolean isUniqueSupplierPeriodCombination(Node masterNode,
			String ignoredSupplierPeriodAllocId, String productionPeriodId,
			String acPeriodId, String dcPeriodId) {
		// Production and AC periods are compared only when the plan shows those views; the DC
		// period is always compared.
		String[] attrs = new String[] {
				PlanConsts.ATTR_SHOW_PRODUCTION_VIEW,
				PlanConsts.ATTR_SHOW_AC_VIEW};
		
		Map attrMap = this.getAttributeValues(attrs);
		boolean isEnabledProductionView = Boolean.parseBoolean((
				String)attrMap.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
		boolean isEnabledACView = Boolean.parseBoolean((
				String)attrMap.get(PlanConsts.ATTR_SHOW_AC_VIEW));
		
		Map supplierPeriodAllocMap =
				masterNode.getSupplierPeriodAllocations();
		// A master node without supplier period allocations has nothing to clash with, so the
		// combination is unique.
		if(supplierPeriodAllocMap == null) return true;
		
		Iterator it = supplierPeriodAllocMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			String allocationId = (String)entry.getKey();
			if(ignoredSupplierPeriodAllocId != null &&
					ignoredSupplierPeriodAllocId.equals(allocationId))
				continue;
			
			boolean isSameProductionView = true;
			boolean isSameACView = true;
			
			SupplierPeriodAllocation supplierPeriodAlloc =
					(SupplierPeriodAllocation) entry.getValue();
			
			String _dcPeriodId = (String) NodeTreeAttribute.DC_PERIOD.
					getSupplierPeriodValue(supplierPeriodAlloc);
			// With the production view on, an empty or missing production period on either side
			// makes the pair count as different.
			if(isEnabledProductionView){
				String _productionPeriodId = (String) NodeTreeAttribute.
						PRODUCTION_PERIOD.
						getSupplierPeriodValue(supplierPeriodAlloc);
				if(_productionPeriodId != null && _productionPeriodId.length() > 0
						&& productionPeriodId != null && productionPeriodId.length() > 0){
					if(!_productionPeriodId.equals(productionPeriodId))
						isSameProductionView = false;
				}else{
					isSameProductionView = false;
				}
			}
			
			// The AC period follows the same rule as the production period.
			if(isEnabledACView){
				String _acPeriodId = (String) NodeTreeAttribute.AC_PERIOD.
								getSupplierPeriodValue(supplierPeriodAlloc);
				if(_acPeriodId != null && _acPeriodId.length() > 0
						&& acPeriodId != null && acPeriodId.length() > 0){
					if(!_acPeriodId.equals(acPeriodId))
						isSameACView = false;
				}else{
					isSameACView = false;
				}
			}
			
			// Example: an existing allocation has DC d1 and production p1, and the new one has DC
			// d1 and production p1, with the production view on and the AC view off. Both flags
			// stay true and the DC ids match, so false is returned. If the new production period
			// is empty instead, the flag turns false and the combination counts as unique.
			if(dcPeriodId.equals(_dcPeriodId) && isSameProductionView && isSameACView)
				return false;
		}

		return true;
	}
	
	/**
	 * Starts no transaction of its own.
	 */
	public void feedDataToSourcePlan() {
		// Reads the id of the object at the far end of the agent sourcing plan relationship; with
		// no agent there is nothing to feed, so the method returns.
		String agentId = getData(new ExpressionBuilder().from(
				PlanConsts.REL_AGENT_SRC_PLAN).to().id().toString());
		// if no agent plan found, return directly
		if (agentId == null || agentId.length() == 0)
			return;

		// The agent plan's last-modified stamp is updated before its tree is refreshed.
		SourcingPlanMaster.updateLastModified(agentId);

		RefreshSourceNodeTreeUtil refreshNodeTreeUtil = new RefreshSourceNodeTreeUtil(
				getObjectId(), "Sourcing Period");
		// Total capacity units are recalculated during the refresh.
		refreshNodeTreeUtil.requireRecalculateTotalCapacityUnits(true);

		// Only CAPACITY_UNIT is copied from this plan's "Sourcing Period" tree into the agent
		// plan; the supplier view is included when this plan has one.
		refreshNodeTreeUtil.refreshNodeTree(agentId,
				new NodeTreeAttribute[] { NodeTreeAttribute.CAPACITY_UNIT },
				hasSupplierView());

		// update modified agent node tree xml
		refreshNodeTreeUtil.getSourceWrapper().updateTreeXml();
		return;
	}


	@Override
	public void deleteXMLAttributesNodes(String[] seasons,
			String[] factory) {

		// The given factories' allocation details on this plan are deleted by
		// DeleteCAPPlanAllocationDetails, run through the executor.
		DeleteCAPPlanAllocationDetails deleteOperation = new DeleteCAPPlanAllocationDetails(
				this.getObjectId(), factory);
		new UpdateExecutor().execute(deleteOperation);
	}
	
	public void deletePlanSupplierPeriods(String[] seasons,
			String[] factories, String[] supPeriodIds) {

		// Removes the listed supplier periods of the given factories through the executor.
		DeleteCAPPlanAllocationSupplierPeriods deleteOperation = 
			new DeleteCAPPlanAllocationSupplierPeriods(
				this.getObjectId(), factories, supPeriodIds);
		new UpdateExecutor().execute(deleteOperation);
	}
	

	@Override
	public void removePeriodAllocation(String attribute, String[] periodKeys) {

		String planObjectId = getObjectId();
		// A null or empty key array makes this a no-op; otherwise the removal runs against the
		// plan id alone.
		if (periodKeys != null && periodKeys.length > 0) {
			new UpdateExecutor().execute(new RemoveCAPPlanPeriods(
					planObjectId, periodKeys));
		}
	}

	@Override
	public void removePeriodAllocation(String attribute,
			NodeTreeWrapper nodeTreeWrapper, String[] periodKeys) {
		
		String planObjectId = getObjectId();
		// Same rule as the overload above, but the caller's wrapper is passed to the removal
		// action.
		if (periodKeys != null && periodKeys.length > 0) {
			new UpdateExecutor().execute(new RemoveCAPPlanPeriods(
					planObjectId, nodeTreeWrapper, periodKeys));
		}
	}
	
	@Override
	public void recalculate(NodeTreeWrapper nodeTreeWrapper) {
		// Recalculates the given wrapper down to this plan's leaf node level; save uses the same
		// calculator on the field's wrapper.
		VendorCapacityPlanCalculator calculator = new VendorCapacityPlanCalculator(
				nodeTreeWrapper, getLeafNodeLevel());
		calculator.execute();
	}

	// ====================================================
	// Helper methods
	// ====================================================
	/**
	 * This method returns the Agent Sourcing Plan.
	 * 
	 * @return AgentSourcingPlan
	 */
	public AgentSourcingPlan getAgentSRCPlan() {
		List selectStmts = new ArrayList();
		selectStmts.add("id");
		
		// Only the id is selected; when the lookup returns null, this method returns null too.
		Map agent = getAgentSRCPlan(selectStmts, null);
		
		if (agent != null) {
			String objectId = (String) agent.get("id");
			return new AgentSourcingPlan(objectId);
		}

		return null;
	}
	
	public boolean isAuthorizedToDeleteAllocation(NodeTreeWrapper nodeTreeWrapper, String[] periodIds, boolean isRemove) {
		// isRemove selects the allocation delete check; otherwise the supplier period delete check
		// is used. Both validate this plan.
		if(isRemove){
			CheckDeleteCAPPlanAllocationAccess check = new CheckDeleteCAPPlanAllocationAccess();
			return check.validate(this);
		}
		else{
			CheckDeleteCAPPlanSupplierPeriodAccess check =
					new CheckDeleteCAPPlanSupplierPeriodAccess();
			return check.validate(this);
		}
	}
	
	/**
	 * Loads the node tree wrapper of this plan and the connected attribute
	 * value and internal node objects.
	 */
	private void initialize(){
		// Loads the wrapper that getNodePeriodAllocation and save work on.
		nodeTreeWrapper = new NodeTreeWrapper(getId()) ;
		StringList selectStmts = new StringList();
		// The selects return each related object's attribute value, tree XML, value key and the
		// name at the far end of its factory relationship; validateProductType and isFactoryValid
		// read these same select strings.
		selectStmts.add("attribute["+ PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE +"]");
		selectStmts.add("attribute["+ PlanConsts.ATTR_SOURCING_PLAN_XML +"]");
		selectStmts.add("attribute["+ PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY +"]");
		selectStmts.add("from["+PlanConsts.REL_SRC_PLAN_FACTORY+"].to.name");

		StringBuffer type = new StringBuffer();
		type.append(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE);
		type.append(",");
		type.append(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
		StringBuffer rel = new StringBuffer();
		rel.append(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET);
		rel.append(",");
		rel.append(PlanConsts.REL_SRC_PLAN_NODE);
		// Only outgoing relationships one level deep are followed, over either relationship and to
		// either type.
		boolean getTo = false;
        boolean getFrom = true;
        int recurLevel = 1; // check next level object
		
		attrValueMapList = getRelatedObjects(rel.toString(), type.toString(), getTo, getFrom, recurLevel, selectStmts, null, null, null);
	}
	
	// Returns the period keys of all months ("month:season") or, if there are no months, of all seasons.
	public HashMap setPeriodKeyMapForVCP(Context imContext) {
		boolean monthsExist = false;

		List selectStmts = new StringList();

		HashMap periodKeyMap = null;
		String relSeasonDescription = new ExpressionBuilder().from(
				PlanConsts.REL_SRC_PLAN_SEASON).to().description().toString();

		String attrPeriodKey = new ExpressionBuilder()
				.attribute(PlanConsts.ATTR_PERIOD_KEY);

		selectStmts.add(relSeasonDescription);
		selectStmts.add(attrPeriodKey);

		// Months come first: if the plan has any month periods, seasons are not read at all.
		List months = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD,
				PlanConsts.TYPE_SOURCING_PLAN_MONTH, false, true, 1,
				selectStmts, null, null, null);

		if (months != null && months.size() > 0) {
			monthsExist = true;
		}

		if (monthsExist) {
			periodKeyMap = new HashMap();

			Iterator itr = months.iterator();
			while (itr.hasNext()) {
				// Get the map data
				Map monthMap = (Map) itr.next();
				// Each month's display name is read from its own month object.
				SourcingPlanMonth SourcingPlanMonth = new SourcingPlanMonth(
						(String) monthMap.get("id"));

				String periodKey = (String) monthMap.get(attrPeriodKey);
				String monthDisplayName = SourcingPlanMonth.getDisplayName();

				// The key is the display name, a colon and the season description; for example,
				// month Jan under season Spring becomes "Jan:Spring". A missing description is
				// concatenated as the text null.
				periodKeyMap.put(monthDisplayName + ":"
						+ (monthMap.get(relSeasonDescription)) + "",
						periodKey);
			}

		} else {
			// Fallback when there are no months: seasons are keyed by their own description. If
			// there are no seasons either, the map stays null.
			selectStmts = new StringList();
			selectStmts.add("description");
			selectStmts.add(attrPeriodKey);
			List seasons = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD,
					PlanConsts.TYPE_SOURCING_PLAN_SEASON, false, true, 1,
					selectStmts, null, null, null);

			if (seasons != null && seasons.size() > 0) {
				periodKeyMap = new HashMap();
				Iterator itr = seasons.iterator();
				while (itr.hasNext()) {
					Map seasonMap = (Map) itr.next();
					periodKeyMap.put(
							(seasonMap.get("description")),
							(String) seasonMap.get(attrPeriodKey));
				}
			}
		}
		return periodKeyMap;
	}
	
	/**
	 * Check that if the passed product 'productName' exists under the brand, if so
	 * return its attribute value key. Otherwise, return null
	 * @param productName
	 * @throws FrameworkException 
	 */
	private String validateProductType(String brand, String productName,
			List<Map> productList) throws FrameworkException {

		List<Map> products = productList;

		Iterator itr = products.iterator();
		Map pMap = null;
		String productKey = null;
		String attrKey = null;

		// A null product name returns null, which getNodePeriodAllocation turns into a product
		// validation error when a product is required.
		if (productName == null) // no product level, then we aggregate all at the brand level
			return null;

		while (itr.hasNext()) {
			pMap = (Map) itr.next();

			String attrValue = (String) pMap.get("attribute["
					+ PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE + "]");

			if (UIUtil.isNullOrEmpty(attrValue))
				continue;

			// A product matches only if its value equals the name and brand_key is already in
			// attrKeyMap, meaning the product sits under the brand in the supplier tree; the first
			// such match wins. For example, brand B1 and product Shoes with key P2 match only if
			// B1_P2 was recorded.
			if (attrValue.equals(productName)
					&& !UIUtil.isNullOrEmpty(productName)) {
				attrKey = (String) pMap.get("attribute["
						+ PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
				if (attrKeyMap.containsKey(brand + "_" + attrKey)) {
					productKey = attrKey;

					return productKey;
				}
			}
		}
		return productKey;
	}

	/**
	 * Check that if the passed factory 'factoryName' exists under the brand and
	 * product, if so return its attribute value key. Otherwise, return null
	 * @param brand
	 * @param product
	 * @param factoryName
	 */
	private String isFactoryValid(String brand, String product,
			String factoryName, List<Map> factoryList) throws Exception {
		List factories = factoryList;
		Map factoryMap = null;
		Iterator iterator = null;
		String attrKey = null;
		String divisionName = null;
		String factoryKey = null;

		if (factoryName == null) { // no factory level
			return null;
		}

		iterator = factories.iterator();

		while (iterator.hasNext()) {
			factoryMap = (Map) iterator.next();
			// The name compared with the factory name comes from the far end of the factory
			// relationship, not from the attribute value.
			divisionName = (String) factoryMap.get("from["
					+ PlanConsts.REL_SRC_PLAN_FACTORY + "].to.name");

			if (UIUtil.isNullOrEmpty(divisionName))
				continue;
			if (divisionName.equals(factoryName)
					&& !UIUtil.isNullOrEmpty(factoryName)) {
				attrKey = (String) factoryMap.get("attribute["
						+ PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
				// The key must extend the brand_product chain, as in B1_P2_F3, so the factory must
				// sit under that product in the supplier tree.
				if (attrKeyMap.containsKey(brand + "_" + product + "_" + attrKey)) {
					factoryKey = attrKey;
					return factoryKey;
				}
			}
		}
		return factoryKey;
	}

	public String validateSeasonAndMonth(Context imContext, String season, String month, boolean isMonthPeriod)
			throws Exception {
		// Returns null when the period is valid, otherwise a message localized for the session
		// language; the checks run in order and the first failure wins.
		String language = imContext.getSession().getLanguage();
		// Initialize to null
		String strValidationMsg = null;
		String strResourceBundle = "emxSourcingAcceleratorStringResource";
		// Validating SeasonPeriod
		if (season == null) {
			strValidationMsg = i18nNow.getI18nString(
					"emxSourcingAccelerator.VCP.SeasonValidationMsg",
					strResourceBundle, language);
		} else if (isMonthPeriod && month == null) {
			strValidationMsg = i18nNow.getI18nString(
					"emxSourcingAccelerator.VCP.MonthValidationMsg",
					strResourceBundle, language);
		} else if (isMonthPeriod && !periodKeyMap.containsKey(month + ":" + season)) {
				strValidationMsg = i18nNow.getI18nString(
						"emxSourcingAccelerator.VCP.MonthValidationMsg",
						strResourceBundle, language);
		} else if (!isMonthPeriod && !periodKeyMap.containsKey(season)) {
				strValidationMsg = i18nNow.getI18nString(
						"emxSourcingAccelerator.VCP.SeasonValidationMsg",
						strResourceBundle, language);
		}
		return strValidationMsg;
	}
	
	/**
	 * Recursive depth-first walk: it appends this node's value key to its parents' path and
	 * records path to id, keeping the first id seen for a path.
	 */
	private void buildAttrKeyValueMap(String supplierTree, Node itemNode, NodeTreeWrapper nodeTreeWrapper, String attrKey) {
		String newAttrKey;
		List<String> childList;
		
		childList = itemNode.getChildNodes(supplierTree);
		if(childList != null)
		{
			// An empty prefix marks the root, which is recorded under its own key alone.
			if(attrKey.equals(""))
				newAttrKey = itemNode.getAttributeValueKey(supplierTree);
			else
				newAttrKey = attrKey + "_" + itemNode.getAttributeValueKey(supplierTree);
			if(!attrKeyMap.containsKey(newAttrKey))
				attrKeyMap.put(newAttrKey, itemNode.getId());
			// Each child id is resolved through the wrapper and walked with the extended path.
			for(String itemNodeId: childList) {
				buildAttrKeyValueMap(supplierTree, nodeTreeWrapper.getNodeById(itemNodeId), nodeTreeWrapper, newAttrKey);
			}
		} else {
			// A node without a child list is recorded the same way and ends the recursion.
			if(attrKey.equals(""))
				newAttrKey = itemNode.getAttributeValueKey(supplierTree);
			else
				newAttrKey = attrKey + "_" + itemNode.getAttributeValueKey(supplierTree);
			if(!attrKeyMap.containsKey(newAttrKey))
				attrKeyMap.put(newAttrKey, itemNode.getId());
		}
	}

	public NodePeriodAllocation getNodePeriodAllocation(Context imContext,
			boolean hasProduct, String product, boolean hasFactory,
			String factory, NodeTreeAttribute attrValue, String season, String month, String supplierTree)
			throws Exception {

		try {
			String strValidationMsg = null;
			String language = imContext.getSession().getLanguage();
			String strResourceBundle = "emxSourcingAcceleratorStringResource";
			NodePeriodAllocation nPA = null;
			
			String brandKey = null;
			String productKey = null;
			String factoryKey = null;
			String internalNodeId = null;
			String type = null;
			
			String internalNodeXml = null;
			// first need to get the rootNodeInfo from supplier controller tree
			for(Map attrValueMap : attrValueMapList) {
				type = (String) attrValueMap.get("type");
				if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					String internalNodeXmlSelect = new ExpressionBuilder()
					.attribute(PlanConsts.ATTR_SOURCING_PLAN_XML);
					internalNodeXml = (String) attrValueMap.get(internalNodeXmlSelect);
					internalNodeId = (String) attrValueMap.get("id");
					break;
				} 
			}
			
			// The brand key comes from the first brand attribute value object, so every node key
			// built below starts with that one brand.
			for(Map attrValueMap : attrValueMapList) {
				type = (String) attrValueMap.get("type");
				if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					brandKey = (String) attrValueMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY));
					 break;
				}
			}
		
			List<Node> rootNode = nodeTreeWrapper.getRootNode(supplierTree);
			// attrKeyMap is built from the first root of the supplier tree only on the first call;
			// later calls reuse it while the flag stays true.
			if(!isAttrKeySet) {
				buildAttrKeyValueMap(supplierTree, rootNode.get(0), nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}
			
			// Product and factory are checked before the period; a missing product or factory
			// throws with a localized message.
			if(hasProduct) {
				productKey = validateProductType(brandKey, product, attrValueMapList);
				if (productKey == null) {
					strValidationMsg = i18nNow.getI18nString(
							"emxSourcingAccelerator.VCP.ProductValidationMsg",
							strResourceBundle, language);
					throw new Exception(strValidationMsg);
				}
			}
			
			if(hasFactory) {
				factoryKey = isFactoryValid(brandKey, productKey, factory, attrValueMapList);
				if (factoryKey == null) {
					strValidationMsg = i18nNow.getI18nString(
							"emxSourcingAccelerator.VCP.FactoryValidationMsg",
							strResourceBundle, language);
					throw new Exception(strValidationMsg);
				}
			}
			
			// validate period
			boolean isMonthPeriod = true;
			// A null month means a season-level lookup.
			if(month == null)
				isMonthPeriod = false;
			strValidationMsg = validateSeasonAndMonth(imContext, season, month, isMonthPeriod);
			if (strValidationMsg != null) {
				throw new Exception(strValidationMsg);
			}
			String key;
			if (isMonthPeriod)
				key = month + ":" + season;
			else
				key = season;
			if (rootNode.size() > 0) {
				String nodeKey = null;
				// The node key follows the same paths stored in attrKeyMap: brand, brand_product
				// or brand_product_factory.
				if(hasFactory)
					nodeKey = brandKey + "_" + productKey + "_" + factoryKey;
				else if(hasProduct)
					nodeKey = brandKey + "_" + productKey;
				else
					nodeKey = brandKey;
				// The node id and the period key from periodKeyMap select the allocation;
				// attrKeyMap.get yields null for a path that was never recorded.
				String nodeId = attrKeyMap.get(nodeKey);
				nPA = nodeTreeWrapper.getNodePeriodAllocation(nodeId,
						periodKeyMap.get(key));
			} else {
			    // Without a supplier tree root, the allocation cannot be located and a localized
			    // message is thrown.
			    strValidationMsg = i18nNow.getI18nString(
						"emxSourcingAccelerator.VCP.NPANotFound",
						strResourceBundle, language);
				throw new Exception(strValidationMsg);
			}
			return nPA;

		} catch (Exception ex) {

			// Every failure here, including validation messages, is rethrown. The method starts
			// no transaction, so it leaves the caller's transaction to the caller.
			ex.printStackTrace();
			throw (ex);

		}
	}

	public void setCapacityFactoryUnit(Context imContext,
			String product, String factory,
			NodeTreeAttribute attrValue, String season, String month,
			int value) throws Exception {
		try {
			// Product and factory are both required, and the "Sourcing Period" tree is used.
			NodePeriodAllocation nPA = getNodePeriodAllocation(imContext, true, product, true,
					factory, attrValue, season, month, "Sourcing Period");
			// Only capacity, planned and monthly capacity units are written; any other attribute
			// leaves the allocation unchanged.
			if (attrValue.equals(NodeTreeAttribute.CAPACITY_UNIT))
				nPA.setCapacityUnits(value);
			else if (attrValue.equals(NodeTreeAttribute.PLANNED_UNIT))
				nPA.setPlannedUnits(value);
			else if (attrValue.equals(NodeTreeAttribute.MONTH_CAP_UNIT))
				nPA.setMonthcapUnits(value);
		} catch (Exception e) {
			// Errors are printed and rethrown unchanged.
			e.printStackTrace();
			throw e;
		}
	}
	
	public int getCapacityFactoryUnit(Context imContext,
			String product, String factory,
			NodeTreeAttribute attrValue, String season, String month)
			throws Exception {
		// Stays 0 for any attribute other than the three unit kinds.
		int cUnit = 0;
		NodePeriodAllocation nPA = getNodePeriodAllocation(imContext, true, product, true,
				factory, attrValue, season, month, "Sourcing Period");
		if (attrValue.equals(NodeTreeAttribute.CAPACITY_UNIT))
			cUnit = nPA.getCapacityUnits();
		else if (attrValue.equals(NodeTreeAttribute.PLANNED_UNIT))
			cUnit = nPA.getPlannedUnits();
		else if (attrValue.equals(NodeTreeAttribute.MONTH_CAP_UNIT))
			cUnit = nPA.getMonthcapUnits();
		return cUnit;
	}
	
	public int getCapacityUnitTotal(Context imContext, NodeTreeAttribute attrValue,
			String season, String month) throws Exception {
		int cUnit = 0;
		String attrXML = new ExpressionBuilder()
				.attribute(PlanConsts.ATTR_SOURCING_PLAN_XML);
		List<String> selectStmts = new ArrayList<String>();
		selectStmts.add("id");
		selectStmts.add(attrXML);
	    // Only aggregated nodes described as Total are read; the first one's stored XML is parsed,
	    // rather than the nodeTreeWrapper field.
	    List plans =  getPlanAggregatedNodes (selectStmts, DomainConstants.ATTRIBUTE_DESCRIPTION + "==Total","");
		boolean isMonthPeriod = true;
		if(month == null)
			isMonthPeriod = false;
		// The period is validated after the query and before any lookup, so an unknown season or
		// month throws its message even when a Total node exists.
		String strValidationMsg = validateSeasonAndMonth(imContext, season, month, isMonthPeriod);
		if (strValidationMsg != null) {
			throw new Exception(strValidationMsg);
		}
		String key;
		if (isMonthPeriod)
			key = month + ":" + season;
		else
			key = season;
		// Without a Total node, or without a root in its tree, the result stays 0.
		if(plans.size() > 0) {
			NodeTree tree = NodeTree.getInstance((String)((Map)plans.get(0)).get(attrXML));
			List<Node> rootNodes = tree.getRootNode("");
			if(rootNodes.size() > 0) {
				Node total = rootNodes.get(0);
				if(rootNodes.size() > 0) {
					// The first root node is the total; its allocation for the resolved period key
					// supplies the figure.
					NodePeriodAllocation nPA = tree.getNodePeriodAllocations(total.getId(), periodKeyMap.get(key));
					if (attrValue.equals(NodeTreeAttribute.CAPACITY_UNIT))
						cUnit = nPA.getCapacityUnits();
					else if (attrValue.equals(NodeTreeAttribute.PLANNED_UNIT))
						cUnit = nPA.getPlannedUnits();
					else if (attrValue.equals(NodeTreeAttribute.MONTH_CAP_UNIT))
						cUnit = nPA.getMonthcapUnits();
				}
			}
		}
		return cUnit;
	}
	
	public int getCapacityUnit(Context imContext, String product, NodeTreeAttribute attrValue, String season, String month) throws Exception{
		int cUnit = 0;
		// Product-level figure without a factory, so the node key is brand_product.
		NodePeriodAllocation nPA = getNodePeriodAllocation(imContext, true, product, false,
				null, attrValue, season, month, "Sourcing Period");
		if (attrValue.equals(NodeTreeAttribute.CAPACITY_UNIT))
			cUnit = nPA.getCapacityUnits();
		else if (attrValue.equals(NodeTreeAttribute.PLANNED_UNIT))
			cUnit = nPA.getPlannedUnits();
		else if (attrValue.equals(NodeTreeAttribute.MONTH_CAP_UNIT))
			cUnit = nPA.getMonthcapUnits();
		return cUnit;
	}
	
	public void save(Context imContext) throws Exception{
		// Runs the calculator on the wrapper loaded by initialize, inside a transaction on the
		// given context; any failure is printed, aborts the transaction and is rethrown.
		ContextUtil.startTransaction(imContext, true);
		try {
			VendorCapacityPlanCalculator calculator = new VendorCapacityPlanCalculator(
				nodeTreeWrapper, getLeafNodeLevel());
			calculator.execute();
			ContextUtil.commitTransaction(imContext);
		} catch (Exception ex) {
			ex.printStackTrace();
			ContextUtil.abortTransaction(imContext);
			throw (ex);
		}
		
	}
	
}
