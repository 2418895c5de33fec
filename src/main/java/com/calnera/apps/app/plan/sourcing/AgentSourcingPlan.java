package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mail.Notification;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.validation.SoftValidationRulesExecutor;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.data.RetrieveVendorCapacityPlan;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;
import com.calnera.apps.app.plan.sourcing.data.CreateSupplierAttributeDetails;
import com.calnera.apps.app.plan.sourcing.data.CreateSupplierFactoryAttributeDetails;
import com.calnera.apps.app.plan.sourcing.data.DeleteVendorAllocationDetails;
import com.calnera.apps.app.plan.sourcing.data.RetrieveAgentSourcingPlanConnectedSupplierNode;
import com.calnera.apps.app.plan.sourcing.data.RetrieveSourcingPlanConnectedAgentNode;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class AgentSourcingPlan extends AbstractAgentSourcingPlan implements
		Serializable {
	
	private static final long serialVersionUID = 20081217L;

	private static final char ID_DELIM = '\u0007';
	
	private List<ItemEntry> newNodeList = new ArrayList<ItemEntry>();
	
	private HashMap<String,String> periodKeyMap = new HashMap<String,String>();
	
	private HashMap<String,String> attrKeyMap = new HashMap<String,String>();

	private NodeTreeWrapper nodeTreeWrapper;
	
	private List<Map> attrValueMapList;
	
	private boolean isAttrKeySet; 
	
	
	
	
	public HashMap<String, String> getAttrKeyMap() {
		return attrKeyMap;
	}

	public void setAttrKeyMap(HashMap<String, String> attrKeyMap) {
		this.attrKeyMap = attrKeyMap;
	}

	
	
	public boolean isAttrKeySet() {
		return isAttrKeySet;
	}

	public void setAttrKeySet(boolean attrKeySet) {
		this.isAttrKeySet = attrKeySet;
	}

	public HashMap getPeriodKeyMap() {
		return periodKeyMap;
	}

	public void setPeriodKeyMap(HashMap periodKeyMap) {
		this.periodKeyMap = periodKeyMap;
	}

	public List<ItemEntry> getNewNodeList() {
	    return newNodeList;
    }

	public void setNewNodeList(List<ItemEntry> newNodeList) {
	    this.newNodeList = newNodeList;
    }

	public AgentSourcingPlan() {
	}
	public AgentSourcingPlan(String planId) {
		super(planId);
	}

	public AgentSourcingPlan(SurrogateObject object) {
		super(object.getObjectId());
	}

	public AgentSourcingPlan(final Context context, final String planId) {
		super(planId);
		setPeriodKeyMap(setPeriodKeyMapForSP(RunningState.getContext()));
		setAttrKeySet(false);
		nodeTreeWrapper = new NodeTreeWrapper(getId());
		initialize();
	}
    @Override
    public List<AttributeInfo[]> getCurrentAttributeInfo(final String nodeXML) {
        AttributeInfo[] factoryAttributeInfo = null;
        List<AttributeInfo[]> attrInfo = null;

        if (nodeXML.equals("Sourcing Period")) {
            attrInfo = super.getCurrentAttributeInfo(nodeXML);

            final AttributeInfo[] suppAttributeInfo = this.getCurrentAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE, "Supplier",
                                                                                    PlanConsts.REL_SRC_PLAN_SUPPLIER, true);
            
            if (suppAttributeInfo != null && suppAttributeInfo.length > 0) {
                attrInfo.add(suppAttributeInfo);
            }
        } else if (nodeXML.equals("Sourcing Period Additional")) {
            attrInfo = super.getCurrentAttributeInfo("Sourcing Period");
            
            factoryAttributeInfo = this.getCurrentAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, "Factory",
            		PlanConsts.REL_SRC_PLAN_FACTORY, true);

            if (factoryAttributeInfo != null && factoryAttributeInfo.length > 0) {
                attrInfo.add(factoryAttributeInfo);
            }
        } else {
            attrInfo = super.getCurrentAttributeInfo(nodeXML);
        }
        return attrInfo;
    }

	@Override
    public void deleteXMLAttributesNodes(final String[] planIds, final String[] nodeIds) {
	    final DeleteVendorAllocationDetails deleteAllocationDetails = new DeleteVendorAllocationDetails(this.getObjectId(), nodeIds);
	    new UpdateExecutor().execute(deleteAllocationDetails);
    }
	
    @Override
    public boolean isLeafNodeBeingReferenced(final NodeTreeWrapper nodeTree, final String[] leafNodeIds) {
        boolean isBeingReferenced = false;

        final int leafNodeLevel = this.getSelectedLevelFromSameLevelNodeIds(nodeTree, leafNodeIds);
        List<Map> reComps = null;
        String[] selNodeRelIds = null;

        final HashMap<String, List<String>> attrKeyNodeIdMap = new HashMap<String, List<String>>();
        
        if (leafNodeLevel == this.getLeafNodeLevel()) { 
            //the selected nodes are leaf nodes themselves
            int count = 0;
            selNodeRelIds = new String[leafNodeIds.length];
            
            for (String nodeId : leafNodeIds) {
                Node leafNode = nodeTree.getNodeById(nodeId);
                selNodeRelIds[count++] = leafNode.getAttributeValueKey("Sourcing Period");
                this.buildSupplierFactoryAttrKeyNodeIdMapping(attrKeyNodeIdMap, leafNode);
            }
        } else { 
            //collect the leaf nodes below the selected nodes
            Set<Node> leafNodes = new HashSet<Node>();
            for (String nodeId : leafNodeIds) {
                leafNodes.addAll(nodeTree.getChildNodesAtLevel(nodeTree.getNodeById(nodeId), "Sourcing Period", 
                        this.getLeafNodeLevel()));
            }
            int count = 0;
            selNodeRelIds = new String[leafNodes.size()];
            for (Node leafNode : leafNodes) {
                selNodeRelIds[count++] = leafNode.getAttributeValueKey("Sourcing Period");
                this.buildSupplierFactoryAttrKeyNodeIdMapping(attrKeyNodeIdMap, leafNode);
            }    
        }
           
        if (selNodeRelIds != null && selNodeRelIds.length > 0) {
            reComps = (List<Map>) (List) new RetrieveAgentSourcingPlanConnectedSupplierNode(this.getObjectId(), selNodeRelIds).execute();
            for (Map row : reComps) {
                String capPlanIdsStr = (String) row.get(RetrieveAgentSourcingPlanConnectedSupplierNode.SELECT_ALLOCATED_CAP_PLAN);
                String nodeRelId = (String) row.get(RetrieveSourcingPlanConnectedAgentNode.SELECT_ATTRIBUTE_VALUE_KEY);
                if (capPlanIdsStr != null && capPlanIdsStr.length() > 0) {
                    if (capPlanIdsStr.indexOf(ID_DELIM) > 0) {
                        String[] capPlanIds = capPlanIdsStr.split(String.valueOf(ID_DELIM));
                        for (String capPlanId : capPlanIds) {
                            isBeingReferenced = this.checkReference(capPlanId, attrKeyNodeIdMap, nodeRelId);
                            if (isBeingReferenced) {
                                break;
                            }
                        }
                    } else {
                        isBeingReferenced = this.checkReference(capPlanIdsStr, attrKeyNodeIdMap, nodeRelId);
                    }
                    
                    if (isBeingReferenced) {
                        break;
                    }
                }
            }
        }
        return isBeingReferenced;
    }

    private void buildSupplierFactoryAttrKeyNodeIdMapping(final Map<String, List<String>> attrKeyNodeIdMap, 
            final Node leafNode) {
        final String nodeRelId = leafNode.getAttributeValueKey("Sourcing Period");
        
        List<String> nodeIds = attrKeyNodeIdMap.get(nodeRelId);
        if (nodeIds == null) {
        	nodeIds = new ArrayList<String>();
        	attrKeyNodeIdMap.put(nodeRelId, nodeIds);
        }
        nodeIds.add(leafNode.getId());
    }	 
	 
    public List<ItemEntry> addFGFactories(final String[] factoryIds, final String[] sourcingPlanIds, final String[] sourcingPeriodIds) {
        final CreateSupplierFactoryAttributeDetails factoryDetails = new CreateSupplierFactoryAttributeDetails(sourcingPlanIds, this, factoryIds, sourcingPeriodIds);
        new UpdateExecutor().execute(factoryDetails);
        newNodeList = factoryDetails.getNewNodeList();
        return factoryDetails.getAddedRowResult();
    }
    
    public List<ItemEntry> addFGSuppliers(final String[] supplierIds, final String[] sourcingPlanIds, final String[] sourcingPeriodIds) {
        final CreateSupplierAttributeDetails factoryDetails = new CreateSupplierAttributeDetails(sourcingPlanIds, this, supplierIds, sourcingPeriodIds);
        new UpdateExecutor().execute(factoryDetails);
        newNodeList = factoryDetails.getNewNodeList();
        return factoryDetails.getAddedRowResult();
    }    
	
	public void sendActivationReadyMail() {
		final Message activationReadyTitle = new Message("emxSourcingAccelerator.Module.SourcingPlanLevel2");
		final Message activationReadySubject = new Message("emxSourcingAccelerator.SP.ReadyForActivationSubject");
		activationReadySubject.setParameter(0, activationReadyTitle);
		final Message activationReadyBody = new Message("emxSourcingAccelerator.SP.ReadyForActivationMessageBody");
		activationReadyBody.setParameter(0, this.getDescription());
		
		final String planOwner = this.getObjectId();
		
		final Notification notification = new Notification(planOwner, 
				activationReadySubject.toString(), 
				activationReadyBody.toString());
		
		notification.send();
	}
	
	public void sendPlannedUnitChangesMailToActiveCAPPlan(final VendorCapacityPlan vendorCapacityPlan, 
			                                              final String vendor,
			                                              final List<String> planChanges) {
		final Message messageTitle = new Message("emxSourcingAccelerator.SP.PlanUnitsUpdatedSubject");
		
		StringBuilder allMessageBodies = new StringBuilder();
		
		for (final String planChange : planChanges) {
			final Message planUnitChangeBody = new Message("emxSourcingAccelerator.SP.PlanUnitsUpdatedMessageBody");
			planUnitChangeBody.setParameter(0, this.getDescription());
			planUnitChangeBody.setParameter(1, planChange);
			
			allMessageBodies.append(planUnitChangeBody.toString()).append("\n");
		}
		
		if (vendorCapacityPlan.getData("current").equals(CPStates.ACTIVE.getState())) {
		    final Notification notification = new Notification(vendorCapacityPlan.getObjectId(), 
		            messageTitle.toString(), 
		            allMessageBodies.toString(),
		            vendor);
		    
		    notification.send();
		}
		
	}
	
	public void sendCancelledMailToCAPPlanOwner() {
        final Message messageTitle = new Message("emxSourcingAccelerator.Module.SourcingPlanLevel2");
        
        final Message capacityTitle = new Message("emxSourcingAccelerator.SP.PlanHasBeenCancelledSubject");
        capacityTitle.setParameter(0, messageTitle);
        
        final Message messageBody = new Message("emxSourcingAccelerator.SP.PlanHasBeenCancelledMessageBody");
        messageBody.setParameter(0, this.getDescription());
        
        for (final Map capacityPlanMap : (List<Map>) (List) new RetrieveVendorCapacityPlan(this.getObjectId()).execute()) {
            final String capPlanId = (String)capacityPlanMap.get("id");
            final String buyerTo = (String)capacityPlanMap.get(RetrieveVendorCapacityPlan.SELECT_SUPPLIER_ID);
            
            final Notification notification = new Notification(capPlanId, 
                    capacityTitle.toString(), 
                    messageBody.toString(),
                    buyerTo);
            notification.send();
        }
	}
	
    public SourcingPlan getSourcingPlan() {
        final List<String> selects = new ArrayList<String>();
        selects.add("id");

        final Map lastModParent = super.getSRCPlan(selects, null);
        
        if (lastModParent != null) {
            final String srcPlanId = (String)lastModParent.get("id");
            return new SourcingPlan(srcPlanId);
        }
        return null;
    }
    
    @Override
    public List<AttributeInfo[]> getPlanStructureAttributeInfo(final String nodeXML) {
        List<AttributeInfo[]> attrInfo = null;
        
        if (nodeXML.equals("Sourcing Period")) {
            attrInfo = super.getPlanStructureAttributeInfo(nodeXML);

            final AttributeInfo[] suppAttributeInfo = this.getEmptyAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE, "Supplier",
            		                                                               PlanConsts.REL_SRC_PLAN_SUPPLIER, true, true);
            if (suppAttributeInfo != null && suppAttributeInfo.length > 0) {
                attrInfo.add(suppAttributeInfo);
            }
        } else if (nodeXML.equals("Sourcing Period Additional")) {
            attrInfo = super.getPlanStructureAttributeInfo("Sourcing Period");

            final AttributeInfo[] factoryAttributeInfo = this.getEmptyAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE, "Factory",
            		                                                                  PlanConsts.REL_SRC_PLAN_FACTORY, true, true);

            if (factoryAttributeInfo != null && factoryAttributeInfo.length > 0) {
                attrInfo.add(factoryAttributeInfo);
            }
        } else {
            attrInfo = super.getPlanStructureAttributeInfo(nodeXML);            
        }
        return attrInfo;
    }
    
    private Boolean checkReference(final String capPlanId, final Map<String, List<String>> nodeRelIds, final String nodeRelId) {
         Boolean isBeingReferenced = Boolean.valueOf(false);
         final NodeTreeWrapper capPlanNodeTree = new NodeTreeWrapper(capPlanId);
         List<String> nodeIds;
         
         final Collection coll = capPlanNodeTree.getReferencingNodesMap().keySet();
         nodeIds = nodeRelIds.get(nodeRelId);
         
         //check if any of the nodeIds contained in both the lists
         for (String nodeId : nodeIds) {
             if (coll.contains(nodeId)) {
                 isBeingReferenced = Boolean.valueOf(true);
                 break;                
             }
         }
         
         return isBeingReferenced;
    }
    

    private void initialize() {
    	StringList vendorPlanSelect = new StringList();		
		vendorPlanSelect.add("attribute[" + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE + "]");
		vendorPlanSelect.add("attribute[" + PlanConsts.ATTR_SOURCING_PLAN_XML + "]");
		vendorPlanSelect.add("attribute[" + PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
		vendorPlanSelect.add("from[" + PlanConsts.REL_SRC_PLAN_SUPPLIER + "].to.name");

		// type and relationship patterns for the attribute value and internal nodes
		StringBuffer nodeSelTypePattern = new StringBuffer();
		nodeSelTypePattern.append(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE);
		nodeSelTypePattern.append(",");
		nodeSelTypePattern.append(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
			
		StringBuffer nodeSelRelPattern = new StringBuffer();
		nodeSelRelPattern.append(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET);
		nodeSelRelPattern.append(",");
		nodeSelRelPattern.append(PlanConsts.REL_SRC_PLAN_NODE);
				
		attrValueMapList = this.getRelatedObjects(nodeSelRelPattern.toString(), //relationship pattern
				nodeSelTypePattern.toString(), //object pattern
				false,		// to direction
				true, 		// from direction
				1,			// recursion level
				vendorPlanSelect, // object selects				
				null, 		// relationship selects
				null,		// object where clause
				null);		// relationship where clause	
    }
    
    public HashMap setPeriodKeyMapForSP(Context context) {
    	
    	boolean isSourcingMonthExist = false;
    	HashMap periodKeyMap = null;
    	List<Map> orderedRegionAnSubPeriod = null;
    	StringList periodProgramSelect = new StringList();
    	
    	final String seasonProgramSelect = new ExpressionBuilder()
		.from(PlanConsts.REL_SRC_PLAN_SEASON).to().description()
		.toString();
    	
    	final String periodKeySelect = new ExpressionBuilder()
		.attribute(PlanConsts.ATTR_PERIOD_KEY);
    	
    	periodProgramSelect.add(seasonProgramSelect);
    	periodProgramSelect.add(periodKeySelect);
    	
	    orderedRegionAnSubPeriod  = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, //relationship pattern
											PlanConsts.TYPE_SOURCING_PLAN_MONTH, //object pattern
											false,		// to direction
											true, 		// from direction
											1,			// recursion level
											periodProgramSelect, // object selects				
											null, 		// relationship selects
											null,		// object where clause
											null);		// relationship where clause

    	if(orderedRegionAnSubPeriod != null && orderedRegionAnSubPeriod.size() >0)
    	{
    		isSourcingMonthExist = true;
    	}
    	
    	if(isSourcingMonthExist)
    	{
	    	periodKeyMap = new HashMap();
	    	for (Iterator<Map> itrSubPeriod = orderedRegionAnSubPeriod.iterator(); itrSubPeriod.hasNext();) {
				Map mapSubPeriod = itrSubPeriod.next();
				
				final SourcingPlanMonth sourcingPlanMonth = new SourcingPlanMonth((String)mapSubPeriod.get("id"));
			
				
				final String periodKey = (String)mapSubPeriod.get(periodKeySelect);
				final String mapKey =  sourcingPlanMonth.getDisplayName() + ":" +(String)mapSubPeriod.get(seasonProgramSelect);
				periodKeyMap.put(mapKey,periodKey);	
	    	}
    	}
    	else
    	{
    		//Re-initializing the list
    		periodProgramSelect = new StringList();
    		
    		periodProgramSelect.add("description");
    		periodProgramSelect.add(periodKeySelect);

    		orderedRegionAnSubPeriod  = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, //relationship pattern
										PlanConsts.TYPE_SOURCING_PLAN_SEASON, //object pattern
										false,		// to direction
										true, 		// from direction
										1,			// recursion level
										periodProgramSelect, // object selects				
										null, 		// relationship selects
										null,		// object where clause
										null);		// relationship where clause		
			if(orderedRegionAnSubPeriod != null && orderedRegionAnSubPeriod.size() >0)
	    	{	
			    periodKeyMap = new HashMap();
		    	for (Iterator<Map> itrSubPeriod = orderedRegionAnSubPeriod.iterator(); itrSubPeriod.hasNext();) {
					Map mapSubPeriod = itrSubPeriod.next();
								
					final String periodKey = (String)mapSubPeriod.get(periodKeySelect);
					final String mapKey =  (String)mapSubPeriod.get("description");
					periodKeyMap.put(mapKey,periodKey);	
		    	}
			}
    	}
	
    	return periodKeyMap;
    }
    
    private void buildAttrKeyValueMap(String nodeType, Node node, NodeTreeWrapper sourcingPlanNodeTree,
    		                            String attrKey)
    {
    	List<String> connectedChildNodes = node.getChildNodes(nodeType);
    	if(connectedChildNodes == null)
		{
    		String key = ""; 
    		if(attrKey.equals("")){
    			key = node.getAttributeValueKey(nodeType);
    		}else
    		{
    			key = attrKey + "_" + node.getAttributeValueKey(nodeType);
    		}
    		
    		if(!attrKeyMap.containsKey(key))
    		{
	    		attrKeyMap.put(key, node.getId());
    		}
		}
    	else
    	{
    		String key = "";
    		if(attrKey.equals("")){
    			key = node.getAttributeValueKey(nodeType);
    		}else
    		{
    			key = attrKey + "_" + node.getAttributeValueKey(nodeType);
    		}
    		
    		if(!attrKeyMap.containsKey(key))
    		{
	    		attrKeyMap.put(key, node.getId());
    		}
    		for (Iterator iterator = connectedChildNodes.iterator(); iterator.hasNext();) {
				String childNodeId = (String) iterator.next();
				Node childNode = sourcingPlanNodeTree.getNodeById(childNodeId);
				buildAttrKeyValueMap(nodeType, childNode, sourcingPlanNodeTree, key );
			}
    	}
    		
    }
    
	public void addVendor(Context context, String productName, String supplierName) throws Exception 
	{
		ContextUtil.startTransaction(context, true);
		try{

			String language = context.getSession().getLanguage();
			String strBundle = "emxSourcingAcceleratorStringResource";
			 
			String internalNodeXMLData = null;
			String internalNodeId = null;
			final StringList errorMsgList = new StringList();
			String brandAttrKeyValue = null;
			String nodeId = null;
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					final String internalNodeDataKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
					internalNodeXMLData = (String) map.get(internalNodeDataKey);
					internalNodeId = (String) map.get("id");
					break;					    	 
				}
			}
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY );
					brandAttrKeyValue = (String) map.get(attrValueKey);
					break;
				}
			}
			
			List supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
			if(!isAttrKeySet)
			{
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}
			
			String productNameAttrKey = null;
			productNameAttrKey = validateProductType(brandAttrKeyValue,productName,attrValueMapList);
		
			if(productNameAttrKey == null){
				
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.ProductValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
					
			String queryCommand = "temp query bus $1 $2 $3 select $4 dump";
			String[] args = {"Company", supplierName,"*","id"};
			
			String str  = MqlUtil.mqlCommand(context, queryCommand, args);
			
			if(!UIUtil.isNullOrEmpty(str))
			{
				StringList dataList = FrameworkUtil.split(str, ",");
				String supId = (String)dataList.get(3);
				String supplierNameAttrKey = null;
				if(supId != null)
				{
						supplierNameAttrKey = supId;
				}
				if(supplierNameAttrKey==null)
				{
						String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SupplierValidationMsg",
								strBundle, language);
						throw new Exception(errorMsg);
				}
				
				final String[] fromNodeRelIds = new String[] {supplierNameAttrKey};
				
				String sp_ap_Key= brandAttrKeyValue + "_" + productNameAttrKey;
				nodeId = attrKeyMap.get(sp_ap_Key);
				System.out.println("nodeId : " + nodeId);
				final String[] sourcingPeriodNodeRelIds = new String[] {nodeId};
				CreateSupplierAttributeDetails csfad = new CreateSupplierAttributeDetails(new String[] {internalNodeId}, this,  fromNodeRelIds,sourcingPeriodNodeRelIds);
				csfad.execute();
				
			}
			else
			{
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SupplierValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			ContextUtil.commitTransaction(context);
			initialize();
			nodeTreeWrapper = new NodeTreeWrapper(getId());
			supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			
		}
		catch(Exception e){
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}

	}

	public void removeVendor(Context context, String productName, String supplierName) throws Exception {
		
		ContextUtil.startTransaction(context, true);
		
		try {
			
			String language = context.getSession().getLanguage();
			String strBundle = "emxSourcingAcceleratorStringResource";
			
			final String vendorPlanId = getId();
			String internalNodeXMLData = null;
			String internalNodeId = null;
			String productNameAttrKey = null;
			String supplierNameAttrKey = null;
			String brandAttrKeyValue = null;
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					final String internalNodeDataKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
					internalNodeXMLData = (String) map.get(internalNodeDataKey);
					internalNodeId = (String) map.get("id");
					break;					    	 
				}
			}
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY );
					brandAttrKeyValue = (String) map.get(attrValueKey);
					break;
				}
			}
			List supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
			if(!isAttrKeySet)
			{
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}
			productNameAttrKey = validateProductType(brandAttrKeyValue,productName,attrValueMapList);
		
			if(productNameAttrKey == null){
				
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.ProductValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			supplierNameAttrKey = isSupplierValid(brandAttrKeyValue,productNameAttrKey,supplierName,attrValueMapList);
			
			if(supplierNameAttrKey==null)
			{
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SupplierValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			final String nodeId = attrKeyMap.get(brandAttrKeyValue + "_" + productNameAttrKey + "_" + supplierNameAttrKey);

			this.deleteXMLAttributesNodes(new String[] {vendorPlanId}, new String[] {nodeId});

			
			/**************************
			 * Update the last modified timestamp
			 */
			SourcingPlanMaster.updateLastModified(vendorPlanId);
			
			
			final NodeTreeWrapper targetNodeTree = new NodeTreeWrapper(getId());
			final SPCheckee checkee = new SPCheckee(vendorPlanId, targetNodeTree);
			final SoftValidationRulesExecutor rulesExecutor = new SoftValidationRulesExecutor("SP", "EditSRCPlanAllocationSoftRules");
			
			rulesExecutor.softValidate(checkee);	
	         
			
			/**************************
			 * Commit the transaction
			 */
			ContextUtil.commitTransaction(context);
			initialize();
			attrKeyMap.clear();
			nodeTreeWrapper = new NodeTreeWrapper(getId());
			supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
		}
		catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
	}
	
	public void setAllocatedVendorAttribute(Context context, String productName,
            String supplierName, NodeTreeAttribute attribute,
            String seasonName, String subPeriodName,
            double value) throws Exception {
		try {
			
			NodePeriodAllocation  nodePeriod = getNodePeriodAllocation(context, true, productName, true, supplierName, attribute,
		            seasonName, subPeriodName, "Sourcing Period");
			if(attribute.equals(NodeTreeAttribute.ALLOCATED_UNIT))
			{
				nodePeriod.setAllocatedUnits((int)value);
			}
			else if(attribute.equals(NodeTreeAttribute.ALLOCATED_PERCENTAGE))
			{
				nodePeriod.setAllocatedPercentage(value);
			}
								
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void setAllocatedVendorCustomAttribute(Context context, String productName, String supplierName,
			 NodeTreeAttribute attribute, String seasonName, String subPeriodName, Map<String, String> customAttributes) throws Exception {
		try {
			NodePeriodAllocation  nodePeriod = getNodePeriodAllocation(context, true, productName, true, supplierName, attribute,
		            seasonName, subPeriodName, "Sourcing Period");
			nodePeriod.setCustomAttribute(customAttributes);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public void setAllocatedVendorCustomAttributeAtNodeLevel(Context context, String productName, String supplierName,
            NodeTreeAttribute attribute, Map<String, String> customAttributes) throws Exception {
		try {
		try {
			
			String language = context.getSession().getLanguage();
			String strBundle = "emxSourcingAcceleratorStringResource";
			
			String internalNodeXMLData = null;
			String internalNodeId = null;
			String productNameAttrKey = null;
			String supplierNameAttrKey = null;
			String brandAttrKeyValue = null;
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					final String internalNodeDataKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
					internalNodeXMLData = (String) map.get(internalNodeDataKey);
					internalNodeId = (String) map.get("id");
					break;					    	 
				}
			}
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY );
					brandAttrKeyValue = (String) map.get(attrValueKey);
					break;
				}
			}
			List supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
			if(!isAttrKeySet)
			{
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}
			productNameAttrKey = validateProductType(brandAttrKeyValue,productName,attrValueMapList);
		
			if(productNameAttrKey == null){
				
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.ProductValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			supplierNameAttrKey = isSupplierValid(brandAttrKeyValue,productNameAttrKey,supplierName,attrValueMapList);
			
			
			if(supplierNameAttrKey==null)
			{
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SupplierValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			String attrkeyVal = brandAttrKeyValue + "_" + productNameAttrKey + "_" + supplierNameAttrKey;
			final Node sp_node = nodeTreeWrapper.getNodeById(attrKeyMap.get(attrkeyVal));
			sp_node.setCustomAttribute(customAttributes);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public double getAllocatedVendorAttribute(Context context, String productName, String supplierName,
					 NodeTreeAttribute attribute,
			String seasonName, String subPeriodName) throws Exception {
		double value = 0.0;
		NodePeriodAllocation  nodePeriod = getNodePeriodAllocation(context, true, productName, true, supplierName, attribute,
	            seasonName, subPeriodName, "Sourcing Period");
		if(attribute.equals(NodeTreeAttribute.ALLOCATED_UNIT))
		{
			value = nodePeriod.getAllocatedUnits();
		}
		else if(attribute.equals(NodeTreeAttribute.ALLOCATED_PERCENTAGE))
		{
			value = nodePeriod.getAllocatedPercentage();
		}
		
		return value;
	}

	public Object getAllocatedVendorCustomAttribute(Context context, String productName, String supplierName,
			 NodeTreeAttribute attribute, String seasonName, String subPeriodName, String customAttrName) throws Exception {
		
		NodePeriodAllocation  nodePeriod = getNodePeriodAllocation(context, true, productName, true, supplierName, attribute,
	            seasonName, subPeriodName, "Sourcing Period");
		Map customAttrMap = nodePeriod.getCustomAttributes();
		Object value = null;
		if(customAttrMap != null){
			if(customAttrMap.containsKey(customAttrName))
			{	
				value = customAttrMap.get(customAttrName);
			}
			else
			{
				value = null;
			}
			
		}
		return value;
	}

	public Object getAllocatedVendorCustomAttributeAtNodeLevel(Context context, String productName, String supplierName,
            NodeTreeAttribute attribute, String customAttrName) throws Exception {
		Object retValue = null;
		
		try {
			String language = context.getSession().getLanguage();
			String strBundle = "emxSourcingAcceleratorStringResource";
			
			
			String internalNodeXMLData = null;
			String internalNodeId = null;
			String productNameAttrKey = null;
			String supplierNameAttrKey = null;
			String brandAttrKeyValue = null;
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					final String internalNodeDataKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
					internalNodeXMLData = (String) map.get(internalNodeDataKey);
					internalNodeId = (String) map.get("id");
					break;					    	 
				}
			}
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY );
					brandAttrKeyValue = (String) map.get(attrValueKey);
					break;
				}
			}
			List supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
			if(!isAttrKeySet)
			{
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}
			productNameAttrKey = validateProductType(brandAttrKeyValue,productName,attrValueMapList);
		
			if(productNameAttrKey == null){
				
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.ProductValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			supplierNameAttrKey = isSupplierValid(brandAttrKeyValue,productNameAttrKey,supplierName,attrValueMapList);
			
			
			if(supplierNameAttrKey==null)
			{
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SupplierValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			
			String attrkeyVal = brandAttrKeyValue + "_" + productNameAttrKey + "_" + supplierNameAttrKey;
			final Node sp_node = nodeTreeWrapper.getNodeById(attrKeyMap.get(attrkeyVal));
			Map customAttrMap = sp_node.getCustomAttributes();
			if(customAttrMap != null){
				if(customAttrMap.containsKey(customAttrName))
				{	
					retValue = customAttrMap.get(customAttrName);
				}
				else
				{
					retValue = null;
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		
		return retValue;
	}
	

	public double getAllocatedUnit(Context context, String productName,
			 NodeTreeAttribute attribute, String seasonName,
			String subPeriodName) throws Exception {
		
		double value = 0.0;
		NodePeriodAllocation  nodePeriod = getNodePeriodAllocation(context, true, productName, false, null, attribute,
	            seasonName, subPeriodName, "Sourcing Period");
		if(attribute.equals(NodeTreeAttribute.PLANNED_UNIT))
		{
			value = nodePeriod.getPlannedUnits();
		}
		else if(attribute.equals(NodeTreeAttribute.PLANNED_PERCENTAGE))
		{
			value = nodePeriod.getPlannedPercentage();
		}
		
		return value;
	}

	public Object getAllocatedCustomAttributeUnit(Context context, String productName,
			 NodeTreeAttribute attribute, String seasonName,
			String subPeriodName, String customAttrName) throws Exception {
		
		NodePeriodAllocation  nodePeriod = getNodePeriodAllocation(context, true, productName, false, null, attribute,
	            seasonName, subPeriodName, "Sourcing Period");
		Map customAttrMap = nodePeriod.getCustomAttributes();
		Object value = null;
		if(customAttrMap != null){
		
			if(customAttrMap.containsKey(customAttrName))
			{	
			value = customAttrMap.get(customAttrName);
			}
			else
			{
			value = null;
			}
			
		}
		return value;
	}
	
	public Object getAllocatedCustomAttributeUnitAtNodeLevel(Context context, String productName,
            NodeTreeAttribute attribute, String customAttrName) throws Exception {
		Object retValue = null;
		
		try {
			String language = context.getSession().getLanguage();
			String strBundle = "emxSourcingAcceleratorStringResource";
			
			
			String internalNodeXMLData = null;
			String internalNodeId = null;
			String productNameAttrKey = null;
	
			String brandAttrKeyValue = null;
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					final String internalNodeDataKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
					internalNodeXMLData = (String) map.get(internalNodeDataKey);
					internalNodeId = (String) map.get("id");
					break;					    	 
				}
			}
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY );
					brandAttrKeyValue = (String) map.get(attrValueKey);
					break;
				}
			}
			List supplierNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
			if(!isAttrKeySet)
			{
				Node firstNode = (Node) supplierNodeList.get(0);
				buildAttrKeyValueMap("Sourcing Period", firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}

			productNameAttrKey = validateProductType(brandAttrKeyValue,productName,attrValueMapList);
		
			if(productNameAttrKey == null){
				
				String errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.ProductValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
			}
			

			String attrkeyVal = brandAttrKeyValue + "_" + productNameAttrKey;
			final Node sp_node = nodeTreeWrapper.getNodeById(attrKeyMap.get(attrkeyVal));
			Map customAttrMap = sp_node.getCustomAttributes();
			if(customAttrMap != null){
				if(customAttrMap.containsKey(customAttrName))
				{	
					retValue = customAttrMap.get(customAttrName);
				}
				else
				{
					retValue = null;
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		
		return retValue;
	}

	public double getAllocatedUnitTotal(Context context, NodeTreeAttribute attribute,
			String seasonName, String subPeriodName) throws Exception {
		
		double value = 0.0;
		List nodeList = null;
		NodePeriodAllocation nodePeriodAllocation = null;
		NodeTree vendorCapacityNodeTree = null;
		
    	final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
		final List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add(attrValueKey);
		nodeList = this.getPlanAggregatedNodes(selects, DomainConstants.ATTRIBUTE_DESCRIPTION + "==" + "Total",  "");


		boolean isSubPeriod = true;
		
		if(subPeriodName == null)
		{
			isSubPeriod = false;
		}
		
		//validating season and month
		String errorMsg = "";
		if((errorMsg= validateSeasonAndMonth(context, seasonName, subPeriodName, isSubPeriod)) != null)
		{
			throw new Exception(errorMsg);
		}	
		
		String mapKeyName = null;
		
		if(isSubPeriod)
		{
			mapKeyName = subPeriodName + ":" + seasonName;
		}
		else
		{
			mapKeyName = seasonName;
		}
		
		if(nodeList.size() > 0){
		 Map regionTotalNode = (Map) nodeList.get(0);
		 final String regionTotalNodeData = (String)regionTotalNode.get(attrValueKey);
		 vendorCapacityNodeTree = NodeTree.getInstance(regionTotalNodeData);
		 List regionTotalRootNode = vendorCapacityNodeTree.getRootNode("");
		 Node totalRegionNode =  null;
		 
		 if(regionTotalRootNode.size() > 0){
			 totalRegionNode = (Node)regionTotalRootNode.get(0);
			
			 if(regionTotalRootNode.size() > 0){
				  nodePeriodAllocation  = vendorCapacityNodeTree.getNodePeriodAllocations(totalRegionNode.getId(), periodKeyMap.get(mapKeyName));
				 if(attribute.equals(NodeTreeAttribute.ALLOCATED_UNIT))
				 {
					 value = nodePeriodAllocation.getAllocatedUnits();
				 }
				 
			 }
		 }
		}
		 return value;
	}		

	public Object getAllocatedCustomAttributeUnitTotal(Context context, NodeTreeAttribute attribute,
			String seasonName, String subPeriodName, String customAttrName) throws Exception {
		List nodeList = null;
		NodePeriodAllocation nodePeriodAllocation = null;
		NodeTree vendorCapacityNodeTree = null;
		Object value = null;
		final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
		final List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add(attrValueKey);
		nodeList = this.getPlanAggregatedNodes(selects, DomainConstants.ATTRIBUTE_DESCRIPTION + "==" + "Total",  "");
		

		boolean isSubPeriod = true;
		
		if(subPeriodName == null)
		{
			isSubPeriod = false;
		}
		
		//validating season and month
		String errorMsg = "";
		if((errorMsg= validateSeasonAndMonth(context, seasonName, subPeriodName, isSubPeriod)) != null)
		{
			throw new Exception(errorMsg);
		}	
		
		String mapKeyName = null;
		
		if(isSubPeriod)
		{
			mapKeyName = subPeriodName + ":" + seasonName;
		}
		else
		{
			mapKeyName = seasonName;
		}
		
		if(nodeList.size() > 0){
		 Map regionTotalNode = (Map) nodeList.get(0);
		 final String regionTotalNodeData = (String)regionTotalNode.get(attrValueKey);
		 vendorCapacityNodeTree = NodeTree.getInstance(regionTotalNodeData);
		 List regionTotalRootNode = vendorCapacityNodeTree.getRootNode("");
		 Node totalRegionNode =  null;
		 
		 if(regionTotalRootNode.size() > 0){
			 totalRegionNode = (Node)regionTotalRootNode.get(0);
			
			 if(regionTotalRootNode.size() > 0){
				  nodePeriodAllocation  = vendorCapacityNodeTree.getNodePeriodAllocations(totalRegionNode.getId(), periodKeyMap.get(mapKeyName));

				  Map customAttrMap = nodePeriodAllocation.getCustomAttributes();
				  if(customAttrMap != null){
					if(customAttrMap.containsKey(customAttrName))
					  {	
						value = customAttrMap.get(customAttrName);
					  }
					else
					 {
						value = null;
					 }
				  }
				
					 
			 }
		 }
		}
		 return value;
		
	}
	
	public NodePeriodAllocation getNodePeriodAllocation(Context context, boolean isProductAttribute,
			String productName, boolean isSupplierAttribute, String supplierName, 
			NodeTreeAttribute attribute, String seasonName,
			String subPeriodName, String rootNodeAttribute) throws Exception {
		
		try{
				
			String language = context.getSession().getLanguage();
			String strBundle = "emxSourcingAcceleratorStringResource";
			 
			String internalNodeXMLData = null;
			String internalNodeId = null;
	
			String productNameAttrKey =null;
			String supplierNameAttrKey =null;
			String brandAttrKeyValue = null;
			
			String errorMsg ="";
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
				{
					final String internalNodeDataKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_SOURCING_PLAN_XML );
					internalNodeXMLData = (String) map.get(internalNodeDataKey);
					internalNodeId = (String) map.get("id");
					break;					    	 
				}
			}
			
			for (Iterator iterator = attrValueMapList.iterator(); iterator.hasNext();) {
				Map map = (Map) iterator.next();
				if(map.get("type").equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE))
				{
					final String attrValueKey = new ExpressionBuilder().attribute( PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY );
					brandAttrKeyValue = (String) map.get(attrValueKey);
					break;
				}
			}
			List rootNode = nodeTreeWrapper.getRootNode(rootNodeAttribute);
			if(!isAttrKeySet)
			{
				Node firstNode = (Node) rootNode.get(0);
				buildAttrKeyValueMap(rootNodeAttribute, firstNode, nodeTreeWrapper, "");
				this.setAttrKeySet(true);
			}
			
			if(isProductAttribute){
				
			productNameAttrKey = validateProductType(brandAttrKeyValue,productName,attrValueMapList);
		
			if(productNameAttrKey == null){
				
				errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.ProductValidationMsg",
						strBundle, language);
				throw new Exception(errorMsg);
				
				}
			}

			if(isSupplierAttribute){
				supplierNameAttrKey = isSupplierValid(brandAttrKeyValue,productNameAttrKey,supplierName,attrValueMapList);
			
				if(supplierNameAttrKey == null)
				{
					errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SupplierValidationMsg",
							strBundle, language);
					throw new Exception(errorMsg);
				}
				
			}

			boolean isSubPeriod = true;
			
			if(subPeriodName == null)
			{
				isSubPeriod = false;
			}
	
			//validating season and month
			if((errorMsg= validateSeasonAndMonth(context, seasonName, subPeriodName, isSubPeriod)) != null)
			{
				throw new Exception(errorMsg);
			}	
	
			String mapKeyName = null;			
			if(isSubPeriod)
			{
				mapKeyName = subPeriodName + ":" + seasonName;
			}
			else
			{
				mapKeyName = seasonName;
			}
			
			
			if(rootNode.size() >0)		
			{
				NodePeriodAllocation nodePeriodAllocation  = null;
				String sp_ap_Key = null;
				
				if(isSupplierAttribute)
				{
					sp_ap_Key= brandAttrKeyValue + "_" +  productNameAttrKey + "_" + supplierNameAttrKey;
				}
				else if(isProductAttribute)
				{
					sp_ap_Key= brandAttrKeyValue + "_" +  productNameAttrKey;
				}
				else
				{
					sp_ap_Key = brandAttrKeyValue;
				}
				
				
				String spNodeId = attrKeyMap.get(sp_ap_Key);
				nodePeriodAllocation = nodeTreeWrapper.getNodePeriodAllocation(spNodeId, periodKeyMap.get(mapKeyName));
				return nodePeriodAllocation;
				
			}
			else
			{
				errorMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.NPANotFound",
						strBundle, language);
				
				throw new Exception(errorMsg);
			}
	
		
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	  
	private String validateProductType(String brandKey,String productType,List<Map> attrValueMapList)throws FrameworkException
	{
		Iterator<Map> attrValueMapListItr = attrValueMapList.iterator();
		String gcAttrValue =null;
		
		if(productType == null)
		{
			return null;		
		}
		
		while(attrValueMapListItr.hasNext()){		
						        	 	
        	Map attrMap = attrValueMapListItr.next();
        	String attAttrValue = "attribute[" + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE + "]";
        	attAttrValue = (String) attrMap.get(attAttrValue);
        	if(!UIUtil.isNullOrEmpty(attAttrValue)){
        		if(attAttrValue.equals(productType))
        		{
        			gcAttrValue = (String) attrMap.get("attribute[" + PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
        			if(attrKeyMap.containsKey(brandKey+"_"+gcAttrValue))
        			{        	
        				return gcAttrValue;
        			}
        		}
        	}       	
		}
		return null;
	}
	
	private String isSupplierValid(String brandKey,String productAttrKey,String supplierName,List<Map> attrValueMapList)throws FrameworkException
	{
		Iterator<Map> attrValueMapListItr = attrValueMapList.iterator();
		String productTypeKey=null;
		
		if(supplierName == null)
		{
			return null;		
		}
		while(attrValueMapListItr.hasNext())
		{
        	Map attrMap = attrValueMapListItr.next();
        	String attSupplierName = "from[" + PlanConsts.REL_SRC_PLAN_SUPPLIER + "].to.name";
        	attSupplierName = (String) attrMap.get(attSupplierName);
        	
        	if(!UIUtil.isNullOrEmpty(attSupplierName)){
        		if(attSupplierName.equals(supplierName))
        		{
        			productTypeKey = (String) attrMap.get("attribute[" + PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
        			if(attrKeyMap.containsKey(brandKey+"_"+productAttrKey+"_"+productTypeKey))
        			{        	
        				return productTypeKey;
        			}
        		}
        	}          	
        }
		return null;
	}
	
	public String validateSeasonAndMonth(Context context, String seasonName, String subPeriodName, boolean isSubPeriod) throws Exception
    {
	    String language = context.getSession().getLanguage();
		String strBundle = "emxSourcingAcceleratorStringResource";
		String errMsg = null;
		
		if(seasonName == null)
		{
			   errMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SeasonValidationMsg",
					strBundle, language);
				return errMsg;
		}
	   
		if(isSubPeriod && (subPeriodName == null || !periodKeyMap.containsKey(subPeriodName + ":" + seasonName)))
	    {
			   errMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.MonthValidationMsg",
						strBundle, language);
					return errMsg;
		    
	    }
	   
		if(!isSubPeriod && !periodKeyMap.containsKey(seasonName)){
			    
			   errMsg = i18nNow.getI18nString("emxSourcingAccelerator.VCP.SeasonValidationMsg",
						strBundle, language);
					return errMsg;
	   }
	   
	   return null;
    }

	
    public void save(Context context, SourcingPlanCalculator.EditBy editedBy) throws Exception {
        ContextUtil.startTransaction(context, true);
        try { 
            final SourcingPlanCalculator sourcingPlanCalculator = new SourcingPlanCalculator(nodeTreeWrapper, 
                    this.getId(), this.getEditableLevel(), editedBy);
            sourcingPlanCalculator.execute();
            
            ContextUtil.commitTransaction(context);
        } catch(final Exception e) {
        	e.printStackTrace();
            ContextUtil.abortTransaction(context);
           throw e;
        }    
    }
}
