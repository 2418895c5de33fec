/*
 * Adds a "Sourcing Period" node for each selected division under each target node of the plan,
 * skipping divisions already present under that target. execute first calls
 * getLatestDivisionAttrValue, which finds or creates the plan's division attribute and one
 * attribute value per division, and maps each division id to its attribute value key. For each
 * missing target/division pair, execute creates a plan node object with its own NodeTree and links
 * the new XML node to the target. It records a row entry for each new node in addedRowResult,
 * checks the plan size, builds child levels and may update the tree XML. No leaf nodes are
 * created, because createLeafNodes returns null here.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanDivisionAttrValue;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>CreateSourcingPlanDivAttrValue</code> class is used to
 * 1. Add Sourcing Period nodes for the selected divisions below the target nodes of the sourcing plan 2. Associate
 * division to the plan
 *
 */
public class CreateSourcingPlanDivAttrValue extends CreateSourcingPlanAttrValue {

	/*
	 * Constructs the creation of division attribute values associated to the plan.
	 *
	 * @param SourcingPlanMaster (this,plan)
	 * @param targetXMLIds (list of xml ids for nodes selected as targets)
	 * @param selectedValues(division) object ids of the selected divisions
	 */
	public CreateSourcingPlanDivAttrValue(SourcingPlanMaster plan,
									  		String[] targetXMLIds,				
									  		String attributeName,				
									  		String[] targetlObjIds,				
									  		String[] selectedValues) {
		super(plan,targetXMLIds,attributeName,targetlObjIds,selectedValues);
	}

	public CreateSourcingPlanDivAttrValue(SourcingPlanMaster plan,
									  		NodeTreeWrapper ntWrapper,
									  		String[] xmlNodeIds,
									  		List<AttributeInfo[]> createTimeAttrInfo,
									  		String[] spSelectIds,
									  		String attributeName,
											String[] selectedAttrNodes,
											String[] arrPeriodKey) {
		super(plan,ntWrapper,xmlNodeIds,createTimeAttrInfo,spSelectIds,attributeName,selectedAttrNodes,arrPeriodKey);
	}

	public String getType() {
		return  PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE;
	}

	@Override
	public void execute() {
		// Returns with no change when the ids or selections are missing or empty; xmlNodeIds and
		// spNodeIds are read in step by index, so spNodeIds must be at least as long as
		// xmlNodeIds.
		if(xmlNodeIds == null || spNodeIds == null || selectedValues == null || selectedValues.length == 0 ) { return;}
		
		// get division attribute value keys
		Map divAttrValueIds = getLatestDivisionAttrValue();
		Node targetNodeXML = null;
		SourcingPlanInternalNode targetNodeSRC = null;
		int targetLevel = -1;

		ArrayList newNodeIds = new ArrayList();

		for(int i=0; i<xmlNodeIds.length; i++) {
			targetNodeXML = ntWrapper.getNodeById(xmlNodeIds[i]);
			targetNodeSRC = new SourcingPlanInternalNode(spNodeIds[i]);
			if( targetLevel == -1 ) {
				targetLevel = targetNodeXML.getLevel();
			}

			for(int j=0; j<selectedValues.length; j++) {

				// The key comes from the map built by getLatestDivisionAttrValue; a division that
				// already has a node under this target is skipped, so a repeated run adds no
				// duplicate nodes.
				String attributeValueKey = (String)divAttrValueIds.get(selectedValues[j]);
				Node searchedNode = ntWrapper.getChildNodeWithAttributeValueKey(xmlNodeIds[i],"Sourcing Period",attributeValueKey);

				if( searchedNode != null ) {
					continue;
				}

				// The target's plan node id is added once per created child, so updatedSPNodeIds
				// can hold the same id several times.
				updatedSPNodeIds.add(spNodeIds[i]);

				// create internal node for each bucket
				SourcingPlanNode internalNode = new SourcingPlanInternalNode();
				((SourcingPlanInternalNode)internalNode).createInstance();
				// The view attribute is set on the object returned by connectSRCPlanNode, not on
				// internalNode.
				internalNode.connectSRCPlanNode(targetNodeSRC).setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW,"Sourcing Period");

				NodeTree nt = new NodeTree();
				// The XML is generated from nt before any node is added to it.
				internalNode.setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML,nt.generateXML());
				updatedSPNodeIds.add(internalNode.getObjectId());

				// add node tree->node->relationships in XML & also
				// add  row header of each sourcing period node(parent node)
				ntWrapper.addNodeTree(internalNode.getObjectId(),nt);
				// The new node sits one level below its target and carries the division's
				// attribute value key and the period keys.
				Node xmlNode = ntWrapper.createNode(nt,"Sourcing Period",targetNodeXML.getLevel()+1,attributeValueKey,arrPeriodKey);

				// add node to nodetree root nodes list
				nt.addRootNode("Sourcing Period",xmlNode.getId());

				// update tmp node parent-child relation
				xmlNode.setParentNode("Sourcing Period",targetNodeXML.getId());
				targetNodeXML.addChildNode("Sourcing Period",xmlNode.getId());

				String nodeId = xmlNode.getId();
				String objectId = ntWrapper.getObjectIdByNodeId( nodeId );
				// Row ids have the form objectId + "z" + nodeId, so object "A1" and node "n5" give
				// "A1zn5"; the parent id uses the same form for the target, which ties the new row
				// to its parent row.
				String concatenateId = objectId+"z"+nodeId;
				nodeId = targetNodeXML.getId();
				objectId = ntWrapper.getObjectIdByNodeId( nodeId );
				String parentconcatenateId = objectId+"z"+nodeId;
				ItemEntry itmEntry = new ItemEntry(concatenateId, null, parentconcatenateId);
				addedRowResult.add(itmEntry);
				// collect new node ids for creating the child levels
				newNodeIds.add(xmlNode.getId());
			}
		}

		// abort if the plan would grow beyond the allowed size
		int currentRowCount = ntWrapper.getRowCount();
		int newRowCount = newNodeIds.size();

		// The check runs only after all objects and nodes above exist, and throws only if at least
		// one node was added. For example, with an abort level of 5000 and 5000 rows, one new node
		// throws, while no new nodes continues.
		if( currentRowCount >= PlanSizeUtil.getAbortLevel() && newRowCount > 0 ) {
			Message msg = new Message("E0073", Message.MessageType.ERROR);
			ArrayList parameters = new ArrayList();
			parameters.add(new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation"));
			parameters.add(new Message("emxSourcingAccelerator.ErrorMessage.E0073.Edited"));
			parameters.add(new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation"));
			msg.setParameters(parameters);
			throw new FrameworkException( msg.toString() );
		}

		// This snapshot of the division node ids is later passed to createLeafNodes.
		String[] arrNewNodeId = (String[])newNodeIds.toArray(new String[0]);

		// Children start two levels below the targets, under the new division nodes. For example,
		// targets on level 1 get division nodes on level 2 and children from level 3.
		List childList = createChildLevelNodes(newNodeIds,targetLevel+2);
		if( childList != null ) {
			addedRowResult.addAll(childList);
		}

		// update tree xml
		if( updateXml == true ) {
			// updateXml is inherited; the tree XML is rewritten only when it is true.
			updateNodeTreeXml();
		}

		// added nested nodes for Sourcing Destination
		List result2 = createLeafNodes(spNodeIds,arrNewNodeId);
		// createLeafNodes returns null in this class, so nothing is added here.
		if( result2 != null) {
			addedRowResult.addAll(result2);
		}

		return;
	}

	/**
	 * Returning null tells execute that division nodes get no leaf nodes.
	 */
	@Override
	protected List<ItemEntry> createLeafNodes(String[] parentObjIds, String[] xmlNodeId) {
		// nothing for the case of division
		return null;
	}
	
	/**
	 * get or create the division attribute values of the selected divisions
	 * 
	 * @return map of selected division id to attribute value key
	 */
	public Map<String, String> getLatestDivisionAttrValue(){
	
		SourcingPlanAttribute spAttr = null;		
 
		ArrayList listSelectable = new ArrayList();
		listSelectable.add("id");
		
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
		// Selects only the "id" of plan attributes whose name equals the division attribute name.
		FilterCondition condition = new FilterCondition( builder.toString(), ConditionOperator.EQUAL,PlanConstants.ATTR_NAME_DIVISION);

		List spAttrs = plan.getSRCPlanAttribute(listSelectable,null,condition.toString());				
				
		boolean attrExists = ((spAttrs != null) && (spAttrs.size() > 0))? true : false;
		
		// With no match, a new division attribute is created and connected to the plan; otherwise
		// the first match is used and any others are ignored.
		if( attrExists == false ) {
			spAttr = new SourcingPlanAttribute();
			spAttr.createInstance(PlanConstants.ATTR_NAME_DIVISION);
			plan.connectSRCPlanAttribute(spAttr);
		} else {
			String spttrId = (String)(((Map)spAttrs.get(0)).get("id")); 
			spAttr = new SourcingPlanAttribute(spttrId);
		}
		
		// get names of the selected divisions
		ObjectInfoRetriever dra = new ObjectInfoRetriever(selectedValues);
		String[] sstrSelectables = {"name"};
		// The retrieved objects are matched to selectedValues by position (selectedValues[i]
		// below), so their order must follow the ids passed in.
		List objects = dra.getData( sstrSelectables );
		int nCount = objects.size();		
		
		List attrValIds = new ArrayList();		
	
		Map divisionKeysMap = new HashMap();
		List listObjs = null;
		String divName = null;
		
		// Each division is resolved by name in three steps. An existing value on the attribute
		// reuses only its key. A create-time value reuses its key and queues its id for
		// connection. Otherwise a new division attribute value is created, connected to the
		// division object and queued.
		nearLoop:
		for(int i=0; i<nCount; i++) {
			
			divName = (String)((Map)objects.get(i)).get("name");
			
			condition = new FilterCondition(whereSourcingPlanAttributeValue, ConditionOperator.EQUAL,divName);			
			listObjs = spAttr.getSRCPlanAttributeValue(Arrays.asList(getSelectObjItems()), null,condition.toString());
			
			if( listObjs != null && listObjs.size() > 0) {
				divisionKeysMap.put(selectedValues[i],(String)((Map)listObjs.get(0)).get(SELECT_ATTRIBUTE_VALUE_KEY));
				continue nearLoop;
			}	
					
			condition = new FilterCondition(whereSourcingPlanAttributeValue, ConditionOperator.EQUAL,divName);
			
			listObjs = spAttr.getSRCPlanCreateTimeAttributeValue(Arrays.asList(getSelectObjItems()), null,condition.toString());
			
			if( listObjs != null && listObjs.size() > 0) {
				divisionKeysMap.put( selectedValues[i], (String)((Map)listObjs.get(0)).get(SELECT_ATTRIBUTE_VALUE_KEY) );
				attrValIds.add( (String)((Map)listObjs.get(0)).get("id") );
				continue nearLoop;
			}
			
			SourcingPlanDivisionAttrValue divAttr = new SourcingPlanDivisionAttrValue();
			divAttr.createInstance(divName);
			attrValIds.add(divAttr.getObjectId());
			SurrogateObject tempObj = new SurrogateObject (selectedValues[i]);
			divAttr.connectTo( PlanConsts.REL_SRC_PLAN_DIVISION, tempObj );
					
			// The key is read back from the new object after createInstance.
			divisionKeysMap.put(selectedValues[i],(divAttr.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY)));			
		}	
		// Queued ids are connected in one batch to both the attribute and the plan; values found
		// in the first step are not reconnected.
		nCount = attrValIds.size();
		if( nCount > 0) {
			String[] strArray = new String[nCount];
			attrValIds.toArray(strArray);
			spAttr.connectTo( PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, strArray );			
			plan.connectTo( PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET,strArray);	
		}
		
		return divisionKeysMap;
	}
}
