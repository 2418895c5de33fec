package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the rows shown when a plan node is expanded. Each row id is "<objectId>z<nodeId>". Rows
 * come in pre-order, so a parent always comes before its descendants. A marker map with no "id" is
 * always the last element.
 */
public class GetPlanNodeExpandRows implements DataAction {
    
  private static final String HAS_CHILDREN_KEY = "hasChildren";
  /**
   * This splits composite row ids. execute cuts at the first "z", so the object id part must not
   * contain "z".
   */
  private static final String SEPARATOR = "z";
  
  protected List<AttributeInfo[]> planStructure = null;
  protected Map<Integer, List<String>> mPlanSortedAttributeList = new HashMap<Integer, List<String>>();
  protected List<String> selects;
  protected String viewName;
  protected String condition;
  protected String typeName;
  protected String relName;
  protected int editableNodeLevel;
  /**
   * -1 disables the division filter, because the levels being compared never go below 0.
   */
  protected int divLevel = -1;
  /**
   * -1 disables the product type filter in the same way.
   */
  protected int ptLevel = -1;
  protected String divFilterKey = null;
  protected String ptFilterKey = null;
  protected SourcingPlanMaster sp;
  protected String divisionFilterName;
  protected String productTypeFilterName;
  /**
   * Parsed plan XML trees, keyed by object id. The expansion and both sort methods share them, so
   * each object's XML is parsed once per action instance.
   */
  protected Map<String, NodeTree> trees = new HashMap<String, NodeTree>();
  private Map<String, ?> programMap = null;

  public Map getProgramMap() {
    return programMap;
  }

  public void setProgramMap(Map m) {
    programMap = m;
  }

  /**
   * Obtains value to be used as relationship type for getting Nodes.
   */
  protected String getRelationshipName() {
    return PlanConsts.REL_SRC_PLAN_NODE;
  }

  /**
   * Obtains value to be used as type name for getting Nodes.
   */
  protected String getTypeName() {
    return PlanConsts.TYPE_SOURCING_PLAN_NODE;
  }
  /**
   * Obtains value to be used as condition for retrieving Nodes.
   */
  protected String buildCondition() {
    return "";
  }

  /**
   * Obtains Sourcing Period view name by the selected table.
   * 
   * @param selectedTable
   *          the selected table.
   */
  protected String getSourcingPlanViewName(String selectedTable) {
    return "Sourcing Period";
  }

  /**
   * Obtains bus select expressions used for retrieving Nodes.
   */
  protected List<String> getSelectsList() {
    // only select important attributes
    if(selects == null) {
      selects = new ArrayList<String>();
      selects.add("id");
      selects.add("type");
      selects.add("description");
    }
    return selects;
  }

  /**
   * Returns the lowest editable level.<br>
   * This is helper method that returns the lowest level from the associated
   * {@link SourcingPlanMaster} object.<br>
   */
  protected int getEditableLevel() {
    return sp.getEditableLevel();
  }

  /**
   * Returning the level number (0-based) by attribute name.
   * 
   * @param master the source plan object.
   * @param attrName the target attribute name.
   * 
   */
  protected int getLevelByAttributeName(SourcingPlanMaster master, String attrName) {
    return master.getLevelByAttributeName(attrName);
  }
  
  @SuppressWarnings({ "rawtypes", "unchecked"})
  @Override
  public Serializable execute() {
    // This may be a composite "<objectId>z<nodeId>" id from an earlier expansion.
    String strContextObjectId = (String) programMap.get("objectId");
    String strSourcingPlanId = (String) programMap.get("parentOID");
    sp = (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(strSourcingPlanId);
    // preprocess reads sp to resolve the filter levels, the filter keys and the editable level, so
    // sp must be set first.
    preprocess();
    List<Map> nodeList = new ArrayList<Map>();

    // check whether is a flat node
    // strContextObjectId could be an object id of a sourcing period and an xml
    // node composite.
    int iIndex = strContextObjectId.indexOf(SEPARATOR);
    String strNodeID = "";
    if (iIndex >= 0) {
      strNodeID = strContextObjectId.substring(iIndex + 1);
      strContextObjectId = strContextObjectId.substring(0, iIndex);
    }

    // "-1" returns an empty list without the trailing marker map.
    if (strContextObjectId.equals("-1")) {
      return (Serializable) nodeList;
    }
    
    String strLevel = (String) getProgramMap().get("level");
    String strProgram = (String) getProgramMap().get("program");
    int currentLevel = 0;
    int currentDisplayLevel = -1;
    
    // With neither a level nor a program, expansion starts from the top level.
    if (strLevel == null && UIUtil.isNullOrEmpty(strProgram)) {
      currentLevel = 0;
    } else {
      // convert parent level to current level, which expects to expand the
      // nodes not the current objects.
      boolean isColumnLevel = strProgram == null;
      currentLevel = getLevel(strLevel);
      
      currentLevel = getCurrentLevel(isColumnLevel, currentLevel);
    }
    NodeTree tree = NodeTree.getInstance(new SurrogateObject(strContextObjectId).getAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_XML));
    trees.put(strContextObjectId, tree);
    int level = currentLevel == 0 ? currentLevel + 1 : 1;
    // If the node is not in the tree, the list comes back empty and has no marker map.
    if (tree.getNodeById(strNodeID) == null) {
      return (Serializable) nodeList;
    }
    // The tree level is one below the context node because the rows are its children. Rows
    // returned by this call are displayed at level 1.
    getMultiLevelSubset(strContextObjectId, tree.getNodeById(strNodeID), nodeList,
        currentLevel + 1, level);
    
    Map maps = null;
    String spLastmodifiedDate = sp.getData("modified");
    // Every row carries the plan's modified time so that later edits can be checked against it.
    for(int i=0; i<nodeList.size();i++) {
      maps = nodeList.get(i);
      maps.put("SPLastModifiedTimeStamp", spLastmodifiedDate);
    }
    
    Map<String, String> hm = new HashMap<String, String>();
    // check to see if need to expand multi levels in JPO
    hm.put("expandMultiLevelsJPO", "True".toLowerCase());
    nodeList.add(hm);
    return (Serializable) nodeList;
  }
  
  /**
   * Called before query Nodes.
   */
  protected void preprocess() {
    viewName = getSourcingPlanViewName((String) programMap.get("selectedTable"));
    condition = buildCondition();
    typeName = getTypeName();
    relName = getRelationshipName();
    // A filter applies only when its value is non-blank and not "All". The division value is an
    // object id whose name gives the key. The product type value is used directly as the name.
    String divisionFilter = (String) programMap.get(divisionFilterName);
    if (divisionFilter != null && divisionFilter.trim().length() > 0 && !divisionFilter.equals("All")) {
      divLevel = getLevelByAttributeName(sp, PlanConstants.ATTR_NAME_DIVISION);
      SurrogateObject divisionObj = new SurrogateObject(divisionFilter);
      divFilterKey = sp.getPlanAttributeKey(divisionObj.getData("name"),
          PlanConstants.ATTR_NAME_DIVISION);
    }
    String productTypeFilter = (String) programMap.get(productTypeFilterName);
    if (productTypeFilter != null && productTypeFilter.trim().length() > 0 && !productTypeFilter.equals("All")) {
      ptLevel = getLevelByAttributeName(sp, "Product Type");
      ptFilterKey = sp.getPlanAttributeKey(productTypeFilter, "Product Type");  
    }
    
    editableNodeLevel = getEditableLevel();
  }
  
  /**
   * Fetches only direct children (one level) of relName/typeName, using the shared selects and
   * condition.
   */
  protected List<Map> getSourcingPlanNodes(SurrogateObject parentObject) {
    return parentObject.getRelatedObjects(relName, typeName, false, true, 1, getSelectsList(), null, "", condition, null, null, null);
  }
    
  /**
   * For recursively getting all levels.
   * 
   * @param contextObjectId
   *          the id of an object extracted from the Context Menu Command.
   * @param contextNode
   *          the current Node.
   * @param nodeList
   *          a list used as return param to hold maps, each map represents a
   *          Node.
   * @param level
   *          where the current Node is at the tree.
   * @param currentLevel
   *          the current level for display purpose, mainly folder levels would
   *          increase the current display level.
   */
  protected boolean getMultiLevelSubset(String contextObjectId, Node contextNode, List<Map> nodeList,
      int level, int currentLevel) {

    // XML child nodes take precedence. Related objects are queried only when the context node has
    // no resolvable XML children.
    if (getMultiLevelSubsetXmlNode(contextObjectId, contextNode, nodeList, level, currentLevel)) {
      return true;
    }

    return getMultiLevelSubsetNodes(contextObjectId, contextNode, nodeList, level, currentLevel);
  }

  /**
   * retrieve the sub nodes from the node relationship instead of XML.
   */
  protected boolean getMultiLevelSubsetNodes(String contextObjectId, Node contextNode,
      List<Map> nodeList, int level, int currentLevel) {
    // Rows built here use the related object's id and tree, not the context object's.
    List<Map> objectList = getSourcingPlanNodes(new SurrogateObject(contextObjectId));
    objectList = getSortedMapListByAttributeValue(contextObjectId, objectList, level);
    if (objectList == null || objectList.size() <= 0)
      return false;
    int size = objectList.size();
    Map objMap;
    String id;
    List<String> e = null;
    Node tempNode;

    if (contextNode != null) {
      // Only nodes listed as children of the context node are kept. With a null context node,
      // every node is skipped, yet the method still returns true.
      e = contextNode.getChildNodes(viewName);
    }
    for (int i = 0; i < size; i++) {
      objMap = objectList.get(i);
      id = (String) objMap.get("id");
      
      NodeTree nodesTree;
      if(!trees.containsKey(id)){
        SurrogateObject so = new SurrogateObject(id);
        String xmlString = so.getAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_XML);
        nodesTree = NodeTree.getInstance(xmlString);
        trees.put(id, nodesTree);
      }else{
        nodesTree = trees.get(id);
      }
      List<Node> sortedNodes = getSortedNodeListByAttributeValue(contextObjectId, nodesTree.getRootNode(viewName), level);      
      // An object without root nodes in the view adds no rows.
      if (sortedNodes == null)
        continue;
        
      for (Node sortedNode : sortedNodes) { 
        tempNode = sortedNode;
        if(e == null || e.indexOf(tempNode.getId())<0)
          continue;
        String rootName = tempNode.getAttributeValueKey(viewName);
        // A node is dropped when its level carries an active filter and its key differs from the
        // filter key.
        if( (level == divLevel && !rootName.equals(divFilterKey))||
            (level == ptLevel && !rootName.equals(ptFilterKey))        
          )  
          continue;
        
        Map<String, Object> node = new HashMap<String, Object>();
        // use parent id plus node id as the id
        node.put("id", (id + SEPARATOR + tempNode.getId()));
        node.put("level", Integer.toString(currentLevel));
        node.put("node", tempNode);
        node.put("tree", nodesTree);
        // The row is added before recursing so that its descendants follow it directly in the
        // list.
        nodeList.add(node);

        // default display to be editable since the root has already filtered it
        // already if “All” isn’t selected.
        if (isEditableNodeLevel(level)) {
          node.put("RowEditable", "show");
        } else
          node.put("RowEditable", "readonly");

        // "true" means the XML or related-object lookup found children, even if the filters then
        // dropped all of them.
        node.put(HAS_CHILDREN_KEY,
            getMultiLevelSubset(id, tempNode, nodeList, level + 1, currentLevel + 1) ? Boolean.TRUE
                .toString().toLowerCase() : Boolean.FALSE.toString().toLowerCase());
      }// for xmlNodes
    }// for mapList

    return true;
  }

  /**
   * retrieve the sub nodes from XML.
   */
  protected boolean getMultiLevelSubsetXmlNode(String contextObjectId, Node contextNode,
      List<Map> nodeList, int level, int currentLevel) {
    List<String> children = contextNode.getChildNodes(viewName);
    if (children == null || children.size() <= 0)
      return false;

    Node tempNode;
    int size = children.size();
    List<Node> sortedChildren = null;
    // The tree for contextObjectId must already be cached. Both execute and the related-object
    // path put it there before recursing.
    NodeTree nodesTree = trees.get(contextObjectId);
    sortedChildren = getSortedNodeListByAttributeValue(contextObjectId, children, nodesTree, level);
    // A null result (an unresolvable child id) falls back to the related-object lookup.
    if (sortedChildren == null)
      return false;
    for (int i = 0; i < size; i++) {
      tempNode = sortedChildren.get(i);
      if (tempNode == null)
        return false;

      String rootName = tempNode.getAttributeValueKey(viewName);
      // skip the node that does not match with the filters.
      if ((level == divLevel && !rootName.equals(divFilterKey))
          || (level == ptLevel && !rootName.equals(ptFilterKey)))
        continue;

      Map<String, Object> node = new HashMap<String, Object>();
      // use parent id plus node id as the id
      node.put("id", (contextObjectId + SEPARATOR + tempNode.getId()));
      node.put("level", Integer.toString(currentLevel));
      node.put("node", tempNode);
      node.put("tree", nodesTree);
      nodeList.add(node);

      // default display to be editable since the root has already filtered it
      // already if “All” isn’t selected.
      if (isEditableNodeLevel(level)) {
        node.put("RowEditable", "show");
      } else {
        node.put("RowEditable", "readonly");
      }

      node.put(HAS_CHILDREN_KEY,
          getMultiLevelSubset(contextObjectId, tempNode, nodeList, level + 1, currentLevel + 1) ? Boolean.TRUE
              .toString().toLowerCase() : Boolean.FALSE.toString().toLowerCase());
    }// for

    return true;
  }

  /**
   * Returns the current level from the table's level.<br>
   * This is helper method that returns a current level from the table's level,<br>
   * since different table has different definition of the level.<br>
   * 
   * @param isColumnlevel
   *          is the level belongs to a column. If it does, the current level
   *          would just be the column's level; otherwise the current level
   *          would be the column's level, minus that's one.
   * 
   * @param level
   *          the table's level.
   */
  protected int getCurrentLevel(boolean isColumnlevel, int level) {
    // For example, getLevel("0,1,2") gives 2. As a column level that stays 2; otherwise it becomes
    // 1. The value -1 maps to 0.
    if (level == -1)
      return 0;

    return isColumnlevel ? level : level - 1;
  }

  /**
   * Counts the commas: "0,1,2" gives 2. null is treated as "0,0", which gives 1.
   */
  protected int getLevel(String parentLevel){
    if(parentLevel == null){
      parentLevel = "0,0";
    }
    int i = parentLevel.indexOf(",");
    int level = 0;
    while(i > -1) {
      level++;
      i = parentLevel.indexOf(",", i+1);
    }
    return level; 
  }

  /**
   * For getting the divisionFilterName property.
   */
  public String getDivisionFilterName() {
    return divisionFilterName;
  }

  /**
   * For setting the divisionFilterName property.
   * 
   * @param divisionFilterName
   *          the name of the division filter field.
   */
  public void setDivisionFilterName(String divisionFilterName) {
    this.divisionFilterName = divisionFilterName;
  }

  /**
   * For getting the productTypeFilterName property.
   */
  public String getProductTypeFilterName() {
    return productTypeFilterName;
  }

  /**
   * For setting the productTypeFilterName property.
   * 
   * @param productTypeFilterName
   *          the name of the product type filter field.
   */
  public void setProductTypeFilterName(String productTypeFilterName) {
    this.productTypeFilterName = productTypeFilterName;
  }

  /**
   * Check if the current level is an editable level.<br>
   * This is helper method used by multi-level nodes.<br>
   * If it is, display editable icon in the column, so that startEdit menu can
   * be applied.
   * 
   * @param currentLevel
   *          the current level to be checked. The level expects to start from 0
   *          (root level).
   */
  protected boolean isEditableNodeLevel(int currentLevel) {
    return this.editableNodeLevel <= currentLevel;
  }
  
  /**
   * For optimized the sort function, only need to get the plan attributes once for each level.
   * 
   * @param contextObjectId the sourcing plan object id.
   * @param objectList the map list that needs to be sorted.
   * @param level the level number.
   */
  protected List<Map> getSortedMapListByAttributeValue(
      String contextObjectId, List<Map> objectList, int level) {
    // see if need to sort
    boolean sortNodeRows = false;
    // The property is read on every call. If reading it fails, sorting is off and the list keeps
    // its order.
    try {
      String strSortNodeRows = EnoviaResourceBundle
          .getProperty(RunningState.getContext(), "emxSourcingAccelerator.SP.SortNodeRows");
      sortNodeRows = Boolean.parseBoolean(strSortNodeRows);
    } catch (Exception e) {
      // Ignore
      e.printStackTrace();
    }
    // Lists with fewer than 2 entries, or with no attribute order for the level, come back
    // unchanged.
    if (sortNodeRows && objectList != null && objectList.size() >= 2) {
      List<String> planAttrs = getPlanAttributeForLevel(contextObjectId, level);
      if (planAttrs == null)
        return objectList;

      int size = objectList.size();
      List<Map> newObjectList = new ArrayList<Map>(size);
      Map<Integer, List> mapList = new TreeMap<Integer, List>();
      Map<String, Object> node;
      for (int i = 0; i < size; i++) {
        node = (Map<String, Object>) objectList.get(i);
        String id = (String) node.get("id");
        NodeTree nodesTree;
        if(!trees.containsKey(id)){
          SurrogateObject so = new SurrogateObject(id);
          String xmlString = so.getAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_XML);
          nodesTree = NodeTree.getInstance(xmlString);
          trees.put(id, nodesTree);
        }else{
          nodesTree = trees.get(id);
        }
        List<Node> tempNodes = nodesTree.getRootNode(viewName);
        // Objects with no root node, or whose key is not in planAttrs, get index -1 and sort
        // first.
        Integer index = -1;
        if (tempNodes != null && tempNodes.size() != 0) {
          index = Integer.valueOf(planAttrs.indexOf(tempNodes.get(0)
        			.getAttributeValueKey(viewName)));
        }
        // TreeMap groups by ascending planAttrs index. Within a group, the original order is kept.
        List<Map> objList = mapList.get(index);
        if (objList == null) {
          objList = new ArrayList<Map>();
          mapList.put(index, objList);
        }
        objList.add(node);
      }
      // add map list to a new list.
      for (List<Map> objList : mapList.values()) {
        newObjectList.addAll(objList);
      }
      return newObjectList;
    }
    return objectList;
  }
  
  /**
   * For optimized the sort function.
   * 
   * @param contextObjectId the sourcing plan object id.
   * @param xmlNodes the xml node id list that needs to be sorted.
   * @param nodesTree xml document used for getting the node in the xml file.
   * @param level the level number.
   * @return the xml node ordered list that is sorted.
   */
  protected List<Node> getSortedNodeListByAttributeValue(String contextObjectId, List<String> xmlNodes, NodeTree nodesTree, int level) {
    // Any id missing from the tree yields null, so the caller treats the children as unresolvable.
    if(xmlNodes == null) return null;
    List<Node> tempNodeList = new ArrayList<Node>();
    Node tempNode;
    for(String n : xmlNodes){
      tempNode = nodesTree.getNodeById(n);
      if(tempNode == null)
        return null;
      tempNodeList.add(tempNode);
    }
    return getSortedNodeListByAttributeValue(contextObjectId, tempNodeList, level);
  }
  
  /**
   * For optimized the sort function, only need to get the plan attributes once for each level.
   * This is for xml nodes.
   * 
   * @param contextObjectId the sourcing plan object id.
   * @param xmlNodes the xml list that needs to be sorted.
   * @param level the level number.
   */  
  protected List<Node> getSortedNodeListByAttributeValue(String contextObjectId, List<Node> xmlNodes, int level) {
    // see if need to sort
    boolean sortNodeRows = false;
    try {
      String strSortNodeRows = EnoviaResourceBundle
          .getProperty(RunningState.getContext(), "emxSourcingAccelerator.SP.SortNodeRows");
      sortNodeRows = Boolean.parseBoolean(strSortNodeRows);
    } catch (Exception e) {
      // Ignore
      e.printStackTrace();
    }
    // Fewer than 2 nodes, or no attribute order for the level, leaves the list as given.
    if (sortNodeRows && xmlNodes != null && xmlNodes.size() >= 2) {
      List<String> planAttrs = getPlanAttributeForLevel(contextObjectId, level);
      if (planAttrs == null)
        return xmlNodes;

      int size = xmlNodes.size();
      List<Node> newNodes = new ArrayList<Node>(size);
      Node node;
      // Only the first node is checked for an additional-view key, and that decides the two-key
      // sort for the whole list.
      String uuid = xmlNodes.get(0).getAttributeValueKey("Sourcing Period Additional");
      if(viewName.equals("Sourcing Period") && uuid != null) {
      //get the default view node first and then get the additional view nodes.
        Map<Integer, Map<Integer, List<Node>>> mapList = new TreeMap<Integer, Map<Integer, List<Node>>>();
        Map<Integer, List<Node>> innerMapList;
        List<Node> objList;
        String spAdditionalKey = "Sourcing Period Additional";
        for (int i = 0; i < size; i++) {
          node = xmlNodes.get(i);
          Integer index = planAttrs.indexOf(node.getAttributeValueKey(viewName));
          innerMapList = mapList.get(index);
          if (innerMapList == null) {
            innerMapList = new TreeMap<Integer, List<Node>>();
            mapList.put(index, innerMapList);
          }
          Integer aIndex = planAttrs.indexOf(node.getAttributeValueKey(spAdditionalKey));
          objList = innerMapList.get(aIndex);
          if (objList == null) {
            objList = new ArrayList<Node>();
            innerMapList.put(aIndex, objList);
          }
          objList.add(node);
        }
        // add node list to a new list.
        for(Map<Integer, List<Node>> maps : mapList.values()){
          for (List<Node> list : maps.values()) {
            newNodes.addAll(list);
          }
        }
      }
      else {
        Map<Integer, List> mapList = new TreeMap<Integer, List>();
        List<Node> objList;
        for (int i = 0; i < size; i++) {
          node = xmlNodes.get(i);
          Integer index = planAttrs.indexOf(node.getAttributeValueKey(viewName));
          objList = mapList.get(index);
          if (objList == null) {
            objList = new ArrayList<Node>();
            mapList.put(index, objList);
          }
          objList.add(node);
        }
        // add node list to a new list.
        for (List<Node> list : mapList.values()) {
          newNodes.addAll(list);
        }
      }
      
      return newNodes;
    }
    return xmlNodes;
  }

  /**
   * Get the attribute key list for a level based on the filters.
   * 
   * @param contextObjectId sourcing plan xml node.
   * @param level the level that needs to get the attribute key list.
   */
  protected List<String> getPlanAttributeForLevel(String contextObjectId, int level) {
    // Cached per level for the life of this instance. contextObjectId does not affect the key.
    List<String> planAttrs = mPlanSortedAttributeList.get(level);
    if (planAttrs == null) {
      if (planStructure == null) {
        planStructure = sp.getPlanStructureAttributeInfo(viewName);
      }
      // Levels beyond the plan structure have no order, which makes the callers skip sorting.
      if (planStructure.size() <= level)
        return null;

      // get the sorted list.
      String selectAttrValue = new ExpressionBuilder()
          .attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
      String selectAttrValKey = new ExpressionBuilder()
          .attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
      List<String> selects = new ArrayList<String>();
      selects.add(selectAttrValue);
      selects.add(selectAttrValKey);
      String attrName = planStructure.get(level)[0].getAttributeName();
      String cond = new FilterCondition(new ExpressionBuilder()
                                            .to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE)
                                            .from()
                                            .attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME),
                                        ConditionOperator.EQUAL, attrName).toString();
      List<Map> resultList = sp.getSRCPlanAttributeSet(selects, null, cond);
      TranslationFieldInfo translateInfo = new TranslationFieldInfo();
      translateInfo.addColumns(String.class, new String[] { selectAttrValue });
      translateInfo.addColumns(String.class, new String[] { selectAttrValKey });
      resultList = Collections.toTranslatedMapList(resultList, translateInfo);
      // Sorting is done on translated display values, so the order follows the session language,
      // while the list holds the untranslated keys.
      Collections.sort(resultList, true, new String[] { selectAttrValue });

      planAttrs = new ArrayList<String>();
      for (Map<String, String> map : resultList) {
        planAttrs.add(map.get(selectAttrValKey));
      }
      // For "Supplier" levels, factory keys are appended after all supplier keys, each group
      // sorted on its own.
      if (attrName.equals("Supplier")) {
        // get factory as well
        cond = new FilterCondition(new ExpressionBuilder()
        																	 .to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE)
        																	 .from()
        																	 .attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), 
        																	 ConditionOperator.EQUAL, 
        															     "Factory").toString();
        resultList = sp.getSRCPlanAttributeSet(selects, null, cond);
        resultList = Collections.toTranslatedMapList(resultList, translateInfo);
        Collections.sort(resultList, true, new String[] { selectAttrValue });
        for (Map<String, String> map : resultList) {
          planAttrs.add(map.get(selectAttrValKey));
        }        
      }
      mPlanSortedAttributeList.put(level, planAttrs);
    }
    return planAttrs;
  }  
  
}
