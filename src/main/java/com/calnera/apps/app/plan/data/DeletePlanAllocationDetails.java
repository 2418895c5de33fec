package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <code>DeletePlanAllocationDetails</code> deletes the plan details, including plan node, plan detail column nodes
 * 
 *
 */
public abstract class DeletePlanAllocationDetails extends BaseUpdateDataService {

  protected static final String selectAssortmentUnit = new ExpressionBuilder()
                                                          .attribute(PlanConsts.ATTR_ASSORTMENT_UNITS);

  protected static final String selectAssortmentCost = new ExpressionBuilder()
                                                         .attribute(PlanConsts.ATTR_ASSORTMENT_COST);

  protected static final String selectNodeIds = new ExpressionBuilder()
								                   .attribute(PlanConsts.ATTR_XML_NODE_ID);

  protected String whereAssortmentRel = "";
  protected int deletingLevel = -1;

  /**
   * This field holds the plan of this instance; InnerTask receives it through its constructor.
   */
  protected SourcingPlanMaster spMaster = null;
  protected NodeTreeWrapper wrapper = null;	
  protected String planOID = null;

  protected String[] xmlNodeIds = null;
	  
  protected int leafLevel = -1;

  public String selecttableName = null;

    /**
     * The plan and its leaf level are read at construction. The wrapper stays null until execute,
     * so getNodePath returns "" before then.
     */
    public DeletePlanAllocationDetails(String planOID, String[] xmlNodeIds) {
    super();
    
	this.planOID = planOID;
    this.wrapper = null;
    this.xmlNodeIds =  xmlNodeIds;
    
	spMaster = (SourcingPlanMaster)SurrogateObjectFactory.getInstance().newInstance(planOID);
	leafLevel = spMaster.getLeafNodeLevel();
  }

  public DeletePlanAllocationDetails(String planOID, String[] xmlNodeIds, String selecttableName) {
	this(planOID,xmlNodeIds);
    this.selecttableName = selecttableName;
  }

  
  public void execute() {
  	
	// get master node and update modified time
	spMaster.updateLastModified();
  
	// get doc data
    wrapper =  new NodeTreeWrapper(planOID);
	
	// get level number from node ids
	int level = spMaster.getSelectedLevelFromSameLevelNodeIds(wrapper,xmlNodeIds);
    deletingLevel = level;
	
	// This must run before the nodes are deleted, because the paths are walked through parent
	// links in the tree.
	whereAssortmentRel = getReleasedAssortmentSearchRelCondition(xmlNodeIds);
	
	
	// collect attribute value keys per level of the deleted nodes and their children
	Map levelAttrKeys = new HashMap();
	Node node = null;
	for(int i=0; i<xmlNodeIds.length; i++) {
		node = wrapper.getNodeById(xmlNodeIds[i]);
		getChildNodeAttributeValueKeys(levelAttrKeys, level, node, "Sourcing Period");
	}

	
	// Nodes are deleted only after their keys were collected, since deletion removes them from the
	// tree.
	for(int i=0; i<xmlNodeIds.length; i++) {
		wrapper.deleteNode(xmlNodeIds[i], true);
	}
	
	Set setKeys = levelAttrKeys.keySet();
	Iterator itorKeys = setKeys.iterator();
	
	int levelOfChildList = -1;
	
	// For each level, the values that no remaining node uses are removed.
	while(itorKeys.hasNext()) {		
		levelOfChildList = ((Integer)itorKeys.next()).intValue();
		Set setValues = (Set)levelAttrKeys.get(levelOfChildList);
		deleteSourcingPlanAttributeValue(levelOfChildList,setValues);
	}	
	
	// The row count is stored after the deletions so that it reflects the smaller tree.
	spMaster.setAttributeValue(PlanConsts.ATTR_ROW_COUNT,Integer.toString(wrapper.getRowCount()));	
	postDeleteRecalculationEditBy();
	updateAssortmentInfo();
    
  }
  
  	/**
  	 * collect the attribute value keys of the node and all its children, grouped by level
  	 * @param attrValueKeysByLevel ( display level vs attribute value key collection)
	 * @param level ( level of the node passed in)
	 * @param parentNode ( node to start from )
	 * @param viewType ( view of the node tree, e.g. Sourcing Period)
  	 */
  	protected void getChildNodeAttributeValueKeys(Map<Integer, Set<String>> attrValueKeysByLevel,Integer level,Node parentNode,String viewType) {		
		// Keys are grouped per level in sets, so repeated keys collapse. A node at level 2 with a
		// child and a grandchild fills levels 2, 3 and 4.
		Set setKeys = (Set)attrValueKeysByLevel.get(level);
		if(setKeys == null) {
			setKeys = new HashSet();
			attrValueKeysByLevel.put(level, setKeys);
		}
		
		setKeys.add(parentNode.getAttributeValueKey(viewType));
				
		List listChildren = parentNode.getChildNodes(viewType);

		if( listChildren == null ) {
			return;
		}
		
		Iterator it = listChildren.iterator();
		
		while(it.hasNext()) {
			getChildNodeAttributeValueKeys(attrValueKeysByLevel,level.intValue() + 1,
				wrapper.getNodeById((String)it.next()),viewType);
		}

		return ;
	}

	protected abstract void postDeleteRecalculation();
	
	/**
	 * hook called after deletion; does nothing by default
	 */
	 public void postDeleteRecalculationEditBy() {
	 }

  	
	/**
	 * Delete sourcing plan attribute value if there is no more node associated with it anymore
	 *
	 */
  	protected void deleteSourcingPlanAttributeValue(int level,Set<String> setAttributeValueKeys) {
  		// leaf level values are deleted differently
  		boolean deleteLeafNode = (level == leafLevel? true : false);
  		Set setAttrValKeys = new HashSet();
		// Only the first root node is searched.
		Node parent = wrapper.getRootNode("Sourcing Period").get(0);
		// The nodes at level-1 are searched because a value at this level belongs to their
		// children.
		List searchChildren = wrapper.getChildNodesAtLevel(parent,"Sourcing Period",level-1);
		Iterator itor = setAttributeValueKeys.iterator();
		int len = 0;
		Iterator itorChildren = null;
		while(itor.hasNext()) {
			String attrValueKey = (String)itor.next();
			boolean found = false;
			
			itorChildren = searchChildren.iterator();
			while(itorChildren.hasNext()) {
 			
 				if(wrapper.getChildNodeWithAttributeValueKey(((Node)itorChildren.next()).getId(), "Sourcing Period",attrValueKey) != null) {
 					found = true;
 					break;
 				}
			}
			if(!found)
				setAttrValKeys.add(attrValueKey);  			 
		}
		
		len = setAttrValKeys.size();
		
		if(len>0){
			String[] arrNodeIds = new String[len];
			arrNodeIds = (String[])setAttrValKeys.toArray(new String[0]);
			
			// Leaf level values are handled by the subclass. Other levels only lose their
			// relations here.
			if( deleteLeafNode == true ) {
				// delete attribute values of the leaf level
				deleteLeafNodeAttrValue( planOID , arrNodeIds );
			} else {
				// remove attribute value relations if it is not the leaf level
				removeSRCPlanAttributeValueRelation( planOID, arrNodeIds );
			}
		}
  	}
	
	
	protected abstract void deleteLeafNodeAttrValue( String planOID , String[] arrAttrValueKeys );

  
	/**
	 * Delete relations for attribute group node
	 * based on attribute key, attribute value key
	 *
	 */
	protected void removeSRCPlanAttributeValueRelation( String planOID , String[] arrAttrValueKeys ) {
		 List listSrcAttrVal = (List) new RetrieveSourcingPlanAttributeValue(planOID, arrAttrValueKeys).execute();

		int nLen = listSrcAttrVal.size();
		Map tmp = null;
		boolean hasNode = false;
		
		List listRelIds = new ArrayList();
		List listObjectId_LeafNodes = new ArrayList();
		for(int j=0; j<nLen; j++) {
			 tmp = (Map)listSrcAttrVal.get(j);
			 
			// A missing flag parses as false, so that value object is deleted rather than
			// disconnected.
			hasNode = Boolean.parseBoolean((String)tmp.get(RetrieveSourcingPlanAttributeValue.SELECT_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE_EXISTS));
			
			
			// Create-time values keep their object; only their attribute and value-set relations
			// are removed.
			if( hasNode == true ) {
				listRelIds.add( tmp.get( RetrieveSourcingPlanAttributeValue.SELECT_SRC_PLAN_ATTRIBUTE_VALUE_REL_ID ) );
				listRelIds.add( tmp.get( RetrieveSourcingPlanAttributeValue.SELECT_SRC_PLAN_ATTRIBUTE_VALUE_SET_REL_ID ) );

				continue;
			}

			listObjectId_LeafNodes.add( tmp.get( "id" ) );
		}
		
		// disconnecting relations
		int nNodeCount = listRelIds.size();
		if( nNodeCount > 0 ) {
			String[] arrRels = (String[])listRelIds.toArray(new String[0]);
			SurrogateRelationship.disconnect(arrRels);
		}
		
		// delete the attribute value objects that are no longer referred
		nNodeCount = listObjectId_LeafNodes.size();
		if( nNodeCount > 0 ) {
			String[] arrRels = (String[])listObjectId_LeafNodes.toArray(new String[0]);
			SurrogateObject.deleteObjects(arrRels);
		}
	}

	/**
	 * update the allocation information of assortment  
	 */
	protected void updateAssortmentInfo() {
	
			// The default level -1 or level 0 skips the update.
			if(deletingLevel <= 0) {
				return;
			}
				 
			boolean isCosttracking = Boolean.parseBoolean(spMaster.getAttributeValue(PlanConsts.ATTR_IS_ACTIVATED));
			boolean isCostLogged = Boolean.parseBoolean(spMaster.getAttributeValue(PlanConsts.ATTR_IS_ACTIVE_BEFORE));
			if(!isCosttracking && !isCostLogged) {
				return;
			}
			
			// The assortment update runs through ImpersonatedExecutor.
			new ImpersonatedExecutor().execute(new InnerTask(spMaster,whereAssortmentRel));
	}

	/*
		Subtracts the released assortment cost from the plan and disconnects the assortments
	 */
	private static final class InnerTask implements Runnable {
	
		private SurrogateObject object = null;
		private String where = "";
		
		public InnerTask(SurrogateObject object,String whereClause) {
			this.object = object;
			where = whereClause;
		}
		
		@Override
		public void run() {
		
			List rel = getReleasedAssortmentData( object, where );
			if( rel==null ) {
				return;
			}
			
			int len = rel.size();
			
			if(len == 0) {
				return;
			}
			
			String[] arrRelIds = new String[len];
			Map tmp = null;
			String strCost = null;
			
			BigDecimal bd = new BigDecimal(0);
			for(int i=0;i<len;i++) {
				tmp = (Map)rel.get(i);
				arrRelIds[i] = (String)tmp.get("id[connection]");
				strCost = (String)tmp.get(selectAssortmentCost);
				BigDecimal bdTemp = null;
				// An empty or missing cost counts as zero.
				if( strCost==null || strCost.length()==0 ) {
					bdTemp = BigDecimal.ZERO;
				} else {
					bdTemp = new BigDecimal( strCost );
				}
				bd = bd.add(bdTemp);
			}
			
			strCost = ((SourcingPlanMaster)object).getAttributeValue( PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST );
			BigDecimal actualCost = null;
			if( strCost==null || strCost.length()==0 ) {
				actualCost = BigDecimal.ZERO;
			} else {
				actualCost = new BigDecimal( strCost );
			}
			
			actualCost = actualCost.subtract( bd );
			// The result is clamped at zero. For example, an actual cost of 100 minus released
			// costs of 30 and 80 gives -10, which is stored as 0.
			if( actualCost.doubleValue() < 0 ) {
				// it is negative , then set zero
				actualCost = BigDecimal.ZERO;
			}
			
			// The value is stored as a double string, e.g. "70.0".
			((SourcingPlanMaster)object).setAttributeValue( PlanConsts.ATTR_ASSORTMENT_ACTUAL_COST, String.valueOf(actualCost.doubleValue()) );

			SurrogateRelationship.disconnect( arrRelIds );
		}
	}

	/**
	 * Find the related list of assortment to the plan which will be allocating
	 * 
	 * @param object ( plan)
	 * @param whereClause ( conditions for searching )
	 * @return list of maps
	 */
	protected static List<Map> getReleasedAssortmentData(SurrogateObject object,String whereClause) {
	
		List objectSelects = new ArrayList();
		objectSelects.add( "id" );
		List relationshipSelects = new ArrayList();
		relationshipSelects.add( "id[connection]" );
		relationshipSelects.add( selectAssortmentUnit );
		relationshipSelects.add( selectAssortmentCost );
		relationshipSelects.add( selectNodeIds );
		
		List related = object.getRelatedObjects( PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN,
												 "*",
												 true ,
												 false,
												 (short)1,
												 objectSelects,
												 relationshipSelects,
												 "",
												 whereClause,
												 "",
												 "",
												 null
												);
		return related;
	}
	
	/**
	 * At leaf level the path must match exactly. Otherwise LIKE path+",*" matches descendants,
	 * e.g. "n1,n4" matches "n1,n4,n9".
	 */
	private FilterCondition getCorrectRelCondition(String sPath) {
		if (deletingLevel == leafLevel) {
			return new FilterCondition(selectNodeIds, ConditionOperator.EQUAL, sPath);
		}
		else {
			return new FilterCondition(selectNodeIds, ConditionOperator.LIKE, sPath+",*");
		}
	}
	
	/**
	 * Find the where condition of assortment relationship of the plan which will be allocating
	 * 
	 * @param xmlNodeIds  ( xml ids of node will be deleting )
	 * @return string ( where conditions for searching )
	 */
	protected String getReleasedAssortmentSearchRelCondition(String[] xmlNodeIds) {

		int nCount = xmlNodeIds.length;
		
		String strReturned = "";
		
		// No node ids give an empty condition. Otherwise one condition per node is ORed.
		if(nCount==0) {
			return strReturned;
		}else {
			
			String sId = getNodePath(xmlNodeIds[0]);
			FilterCondition rel = getCorrectRelCondition(sId);
			for(int i=1; i<nCount; i++) {
				sId = getNodePath(xmlNodeIds[i]);
				rel.addCondition(LogicalOperator.OR, getCorrectRelCondition(sId));
			}

			strReturned = rel.toString();
		}				
		
		return strReturned;
	}				

	/**
	 * @param nodeId ( nodeid )
	 * @return the path of xml node to the root 
	 */
	protected String getNodePath(String nodeId) {
	
		// return empty while error occurs
		if( nodeId == null || nodeId.length() == 0 ) {
			return "";
		}
		
		// return if doc is null
		if( wrapper == null ) {
			return "";
		}
		
		Node node = wrapper.getNodeById(nodeId);
		
		// return if node is null
		if( node == null ) {
			return "";
		}
		
		// returned result
		String retValue = "";
		
		String parentNodeId = node.getParentNode("Sourcing Period");
		
		// if has parent, search its parent
		if( parentNodeId != null && parentNodeId.length() > 0 ) {
			retValue = getNodePath( parentNodeId );
			if( retValue != null && retValue.length() > 0 ) {
				retValue = retValue + ","+  node.getId();
			}else {
				retValue = node.getId();
			}
		} else {
			retValue = node.getId();
		}
		return retValue;
	}
	
}
