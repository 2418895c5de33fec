/*
 * Applies the cell edits buffered in the running container to the sourcing plan's node trees and
 * saves them, as a sequence of steps that subclasses adjust through protected hooks. execute loads
 * the plan's trees through a NodeTreeWrapper, validates, applies each pending NodeTreeUpdateInfo
 * where the node is editable, reads the Total and Balance aggregated nodes again and writes all
 * tree XML back. Finally it attaches the wrapper's tree instances to the table rows. The fields
 * carry state between these steps, and sourcingPlanViewName must be set before the Total and
 * Balance roots are looked up.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAggregatedNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeUpdateInfo;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UpdateAllocationPostProcess extends TableBusinessProcess
{
   protected static final String DELIMITER = "z";

   protected static final int MAX_SIZE_TWO = 2;

   /**
    * Returned on success and when there is nothing to apply; a failed validation returns a new
    * STOP response instead.
    */
   protected Response response = new Response(Response.Status.REFRESH);

   protected String sourcingPlanViewName; // this value is a must to set

   protected static final Integer BASE_LEVEL = 1;

   protected Set<NodeTreeAttribute> updatedAttributes = new HashSet<NodeTreeAttribute>();

   protected Set<String> updatedPeriods = new HashSet<String>();

   protected Map<String, String> seasonPeriods;

   protected NodePostProcessInfo nodePostProcessInfo = null;

   protected SourcingPlanMaster businessobject;

   protected NodeTreeWrapper wrapper;

   protected NodeTree totalTree = null;

   protected String totalNodeOID = null;

   protected NodeTree balanceTree = null;

   protected String balanceNodeOID = null;

   protected boolean isRetrievedAggregatedNode = false;

   protected Message preValidate(String objectId, Map<String, List<NodeTreeUpdateInfo>> updates)
   {
      // validation hook before the update; no check by default
      return null;
   }

   /**
    * A non-null message from either validation hook makes execute call onValidateFail and stop
    * with that message as the alert; postValidate runs after the trees change in memory but before
    * anything is written.
    */
   protected Message postValidate(String objectId, Map<String, List<NodeTreeUpdateInfo>> updates)
   {

      return null;
   }

   protected void preProcess(String objectId)
   {

   }

   protected void postProcess(String objectId)
   {

   }

   protected void updateTree()
   {

   }

   protected void prepareNodePostProcessInfo(String objectId)
   {
      nodePostProcessInfo = new NodePostProcessInfo(objectId);
   }

   protected void retrieveSeasonPeriods(String objectId)
   {
      seasonPeriods = businessobject.retrieveSeasonPeriods();
   }

   @SuppressWarnings("unchecked")
   public Response execute()
   {
      ProgramMap pgm = getProgramMap();

      // update the rows in table
      List<Map> rows = (List<Map>) (List) pgm.getTableData().getObjectList();

      String objectId = pgm.getRequestMap().getObjectId();
      // Pending edits keyed by holder object id, as collected per cell by
      // UpdateAllocationNodeAttribute; with none, the refresh response is returned without loading
      // any tree.
      Map<String, List<NodeTreeUpdateInfo>> updates = (Map<String, List<NodeTreeUpdateInfo>>) RunningState
               .getContainer().get("NodeTreeUpdateInfo");
      if (updates == null || updates.size() == 0)
      {
         return response;
      }

      prepareNodePostProcessInfo(objectId);
      
      try
      {
    	  // The order matters: the wrapper supplies the business object, and the edit level and
    	  // season periods are read from that object before validation and the update loop use
    	  // them.
    	  SourcingPlanMaster.updateLastModified(objectId);
    	  wrapper = new NodeTreeWrapper(objectId);
    	  businessobject = wrapper.getBusinessobject();
    	  int editLevel = getEditableLevel();
    	  retrieveSeasonPeriods(objectId);
    	  Message msg = preValidate(objectId, updates);
    	  if (msg != null)
    	  {
    		  onValidateFail();
    		  List<Message> alerts = new ArrayList<Message>();
    		  alerts.add(msg);
    		  return new Response(Response.Status.STOP, alerts);
    	  }
    	  preProcess(objectId);
    	  retrieveAggregatedNode();
    	  // The loop runs over a copy of the wrapper's ids, so it does not read the wrapper's own
    	  // collection while trees are updated.
    	  List<String> nodeIds = new ArrayList<String>(wrapper.getObjectIds());
    	  for (String nodeId : nodeIds)
    	  {
    		  NodeTree tree = wrapper.getNodeTree(nodeId);
    		  List<NodeTreeUpdateInfo> infos = updates.get(nodeId);
    		  if (infos != null && infos.size() > 0)
    		  {
    			  alterNodeTreeUpdateInfo(tree, infos);
    			  for (NodeTreeUpdateInfo info : infos)
    			  {
    				  // Edits are skipped silently for nodes missing from the tree, nodes above
    				  // the editable level, and the Total and Balance roots.
    				  if (!isNodeEditable(tree, info, editLevel))
    				  {
    					  continue;
    				  }
    				  updateValue(tree, info);
    			  }
    		  }
    	  }
    	  updateTree();
    	  msg = postValidate(objectId, updates);
    	  if (msg != null)
    	  {
    		  onValidateFail();
    		  List<Message> alerts = new ArrayList<Message>();
    		  alerts.add(msg);
    		  return new Response(Response.Status.STOP, alerts);
    	  }
    	  // The aggregated nodes are read again after the edits, so their trees are fresh when
    	  // updateNodeXml writes them.
    	  updateAggregatedNodes();
    	  updateNodeXml();
    	  postProcess(objectId);
      }
      finally
      {
    	  // Runs on every exit from the try, including STOP returns and exceptions, so the
    	  // buffered edits are cleared and a later request never replays them.
    	  removeDuplicateXmlInstance(rows);
    	  updates.clear();
      }
      return response;
   }

   protected boolean isNodeEditable(NodeTree tree, NodeTreeUpdateInfo info, int editableLevel)
   {
      Node node = tree.getNodeById(info.getNodeId());
      // A node is editable only at or below the editable level; for example, with editable level
      // 2, a level 1 node is skipped and a level 3 node is kept.
      if (node == null || editableLevel > node.getLevel())
      {
         return false;
      }
      if (!isRetrievedAggregatedNode)
      {
         // if the aggregated node was not retrieved, then no need to lock Total and Balance
         return true;
      }
      // Only the first root node of each aggregated tree for the current view is compared, by id.
      Node totalRoot = totalTree.getRootNode(sourcingPlanViewName).get(0);
      Node balanceRoot = balanceTree.getRootNode(sourcingPlanViewName).get(0);
      return !(node.getId().equals(totalRoot.getId()) || node.getId().equals(balanceRoot.getId()));
   }

   protected int getEditableLevel()
   {
      return businessobject.getEditableLevel();
   }

   protected void retrieveAggregatedNode()
   {
      List selects = new ArrayList();
      selects.add("id");
      selects.add(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_XML));
      selects.add("description");
      List<Map<String, String>> aggregateNodeList = businessobject.getPlanAggregatedNodes(selects, "", "");
      for (Map<String, String> aggregateNode : aggregateNodeList)
      {
         if ("Total".equals(aggregateNode.get("description")))
         {
            this.totalTree = NodeTree.getInstance(aggregateNode.get(new ExpressionBuilder()
                     .attribute(PlanConsts.ATTR_SOURCING_PLAN_XML)));
            this.totalNodeOID = aggregateNode.get("id");
         }
         else if ("Balance".equals(aggregateNode.get("description")))
         {
            this.balanceTree = NodeTree.getInstance(aggregateNode.get(new ExpressionBuilder()
                     .attribute(PlanConsts.ATTR_SOURCING_PLAN_XML)));
            this.balanceNodeOID = aggregateNode.get("id");
         }
      }
      // The Total and Balance roots are locked only when both aggregated nodes were found by their
      // description.
      isRetrievedAggregatedNode = totalTree != null && balanceTree != null;
   }

   @SuppressWarnings("unchecked")
   protected void removeDuplicateXmlInstance(List<Map> rows)
   {
      // If execute failed before the wrapper was built, there is no tree to attach.
      if (wrapper == null)
      {
         return;
      }
      // The last two rows are treated as the Total and Balance rows; for example, with five rows,
      // rows 0 to 2 get node trees and rows 3 and 4 get the aggregated trees.
      int size = rows.size();
      // remove duplicate XML instance
      for (int i = 0; i < size - MAX_SIZE_TWO; i++)
      {
         Map map = rows.get(i);
         String nodeId = (String) map.get("id");
         // Each row gets the tree instance the wrapper holds, with its id split as in
         // UpdateAllocationNodeAttribute; the node entry is left unchanged when the id no longer
         // matches a node.
         String[] str = nodeId.indexOf(DELIMITER) > -1 ? nodeId.split(DELIMITER) : nodeId.split("@");
         NodeTree tree = wrapper.getNodeTree(str[0]);
         map.put("tree", tree);
         Node node = tree.getNodeById(str[1]);
         if (node != null)
         {
            map.put("node", node);
         }
      }
      if (totalTree != null)
      {
         Map map = rows.get(size - MAX_SIZE_TWO);
         map.put("tree", totalTree);
         map.put("node", totalTree.getRootNode(sourcingPlanViewName).get(0));
      }
      if (balanceTree != null)
      {
         Map map = rows.get(size - 1);
         map.put("tree", balanceTree);
         map.put("node", balanceTree.getRootNode(sourcingPlanViewName).get(0));
      }
   }

   protected void updateAggregatedNodes()
   {
      retrieveAggregatedNode();
   }

   /**
    * Writes the node trees through the wrapper, then regenerates and stores the XML attribute of
    * the Total and Balance nodes, which retrieveAggregatedNode must both have found.
    */
   protected void updateNodeXml()
   {
      wrapper.updateTreeXml();
      SourcingPlanNode aggregateNode = new SourcingPlanAggregatedNode(totalNodeOID);
      aggregateNode.setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML, totalTree.generateXML());
      aggregateNode = new SourcingPlanAggregatedNode(balanceNodeOID);
      aggregateNode.setAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML, balanceTree.generateXML());
   }

   /**
    * The attribute type applies the change itself, given the season periods and
    * nodePostProcessInfo; the touched attribute and period are collected for subclass hooks.
    */
   protected void updateValue(NodeTree tree, NodeTreeUpdateInfo info)
   {
      NodeTreeAttribute attrType = info.getAttrType();
      attrType.updateTreeBySeasonMap(tree, info.getNodeId(), info.getPeriodKey(), info.getAttrValue(),
               seasonPeriods, nodePostProcessInfo);
      updatedAttributes.add(attrType);
      updatedPeriods.add(info.getPeriodKey());
   }

   public String getSourcingPlanViewName()
   {
      return sourcingPlanViewName;
   }

   public void setSourcingPlanViewName(String sourcingPlanViewName)
   {
      this.sourcingPlanViewName = sourcingPlanViewName;
   }

   /**
    * Get the node level from path string
    */
   protected int getLevel(String path)
   {
      // Counts the commas, so "a,b,c" gives 2 and a path without commas gives 0.
      int level = 0;
      int index = path.indexOf(",");
      while (index > -1)
      {
         level++;
         index = path.indexOf(",", index + 1);
      }
      return level;
   }
   
   
   /**
    * Hook for subclasses to adjust the update infos of a tree before they are applied
    */
   protected void alterNodeTreeUpdateInfo(NodeTree tree, List<NodeTreeUpdateInfo> infos){
	   
   }
   
   protected void onValidateFail(){
	   
   }
}
