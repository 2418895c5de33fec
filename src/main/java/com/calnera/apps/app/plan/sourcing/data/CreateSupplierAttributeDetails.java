/*
 * Adds supplier nodes under the lowest level of a sourcing plan's node tree for a set of selected
 * table rows, creating supplier attribute value objects where the plan has none yet. The
 * constructor turns each table row id into a supplier id. execute then marks the plan modified,
 * loads the tree, and resolves each supplier to an attribute value key and a set of product types.
 * It collects the plan's period keys and groups the lowest-level child nodes of each selected node
 * by their product type ancestor. addSupplierNodes adds a "Sourcing Period" child wherever the
 * supplier is missing and records each added row, after which the tree XML is written back.
 * getAddedRowResult and getNewNodeList only hold results after execute has run.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanSupplierAttrValue;
import com.calnera.apps.app.plan.data.RetrieveFactoryInheritedProductType;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * to create supplier attribute details.
 */
public class CreateSupplierAttributeDetails extends BaseUpdateDataService {

  /**
   * Select expression for the attribute value key, read from each related object in
   * getAttributeValueKeyByAttributeValue.
   */
  private static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(
      PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();

  private static final String WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE = new ExpressionBuilder()
      .attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();

  /**
   * Distinct supplier ids taken from the table rows, in no fixed order because they come from a
   * HashSet.
   */
  private String[] supplierOIDs = null;

  private String[] tableRowIds = null;

  private String[] xmlNodeIds;

  private NodeTreeWrapper ntWrapper = null;

  private SourcingPlanMaster plan = null;

  /**
   * Table row id to supplier id; several rows may map to the same supplier.
   */
  private Map<String, String> hmTableRowSupplier = null;

  /**
   * One entry per node created by addSupplierNodes: the new row id, null, and the parent row id.
   */
  private List<ItemEntry> addedRowResult = new ArrayList<ItemEntry>();

  private List<ItemEntry> newNodeList = new ArrayList<ItemEntry>();

  /**
   * Node ids passed to the final updateTreeXml call in execute.
   */
  private String[] spNodeIds = null;

  public List<ItemEntry> getNewNodeList() {
    return newNodeList;
  }
  
  public void setNewNodeList(List<ItemEntry> newNodeList) {
    this.newNodeList = newNodeList;
  }

  /**
   * tableRowIds must not be null. The supplier id for each row is the text before the first '|',
   * so "1234|5678" gives "1234", and a row with no '|' gives the whole string.
   */
  public CreateSupplierAttributeDetails(String[] spNodeIds, SourcingPlanMaster plan, String[] tableRowIds,
      String[] xmlNodeIds) {
    this.spNodeIds = spNodeIds;
    
    this.plan = plan;
    this.tableRowIds = tableRowIds;
    this.hmTableRowSupplier = new HashMap<String, String>();
    String[] supplierIds = new String[tableRowIds.length];
    for (int i = 0; i < tableRowIds.length; i++) {
      String[] objs = tableRowIds[i].split("[|]");
      if (objs.length == 2) {
        supplierIds[i] = objs[0];
      } else {
        supplierIds[i] = objs[0];
      }
    }
    for (int i = 0; i < supplierIds.length; i++) {
      hmTableRowSupplier.put(tableRowIds[i], supplierIds[i]);
    }
    // rip off the repeat elements.
    HashSet<String> hs = new HashSet<String>(hmTableRowSupplier.values());
    // Duplicate suppliers collapse here, so rows "A|x" and "A|y" yield the single supplier "A".
    supplierOIDs = hs.toArray(new String[] {});
    this.xmlNodeIds = xmlNodeIds;
  }

  /**
   * Runs the period retriever for this plan and reads each result map with the retriever's own
   * period key select. Keys keep the retriever's result order, and a map without the key leaves a
   * null entry.
   */
  private String[] retrievePeriodKeys() {
    RetrieveSourcingPlanPeriod retrievePlanPeriod = new RetrieveSourcingPlanPeriod();
    retrievePlanPeriod.setBusinessobject(this.plan);
    List<Map<String, String>> planPeriods = (List<Map<String, String>>) retrievePlanPeriod
        .execute();
    int planPeriodSize = planPeriods.size();
    String[] periodKeys = new String[planPeriodSize];
    String periodKeySelect = retrievePlanPeriod.getPeriodKeySelect();
    for (int i = 0; i < planPeriodSize; i++) {
      Map<String, String> singleMap = planPeriods.get(i);
      String periodKey = singleMap.get(periodKeySelect);
      periodKeys[i] = periodKey;
    }
    return periodKeys;
  }

  /**
   * The product type retrieval always runs for every supplier, but the map is filled only when
   * exist is true; otherwise it is empty. Keys are table row ids and values are the product types
   * of that row's supplier, which may be null when the retriever has none.
   */
  private Map<String, Set<String>> getSupplierProductTypeMapping(boolean exist) {

    Map<String, Set<String>> productMap = new HashMap<String, Set<String>>();
    RetrieveFactoryInheritedProductType factoryProductTypeRetriver = null;
    Map<String, Set<String>> factoryProductTypes = null;

    factoryProductTypeRetriver = new RetrieveFactoryInheritedProductType(supplierOIDs);
    factoryProductTypes = (Map<String, Set<String>>) factoryProductTypeRetriver.execute();

    if (exist) {
      for (String tableRowId : tableRowIds) {
        String supplierId = this.hmTableRowSupplier.get(tableRowId);
        Set<String> productTypes = factoryProductTypes.get(supplierId);
        productMap.put(tableRowId, productTypes);
      }
    }
    return productMap;

  }

  public void execute() {
    this.plan.updateLastModified();
    this.ntWrapper = new NodeTreeWrapper(this.plan.getObjectId());
    int spLeveHLowest = this.plan.getLevelLowestSPNode(); // we add supplier node just under this node level
    // A value of -1 means the plan has no product type level, and every selected node then
    // receives all table rows.
    int productTypeLevel = this.plan.getLevelByAttributeName("Product Type");
    boolean level2ContentExisted = productTypeLevel > -1;
    HashMap<String, Set<String>> mapSupplierProductType = (HashMap<String, Set<String>>) this.getSupplierProductTypeMapping(level2ContentExisted);
    // Supplier id to attribute value key; as a side effect this creates value objects for
    // suppliers the plan does not know yet.
    HashMap<String, String> mapNodeOid = (HashMap<String, String>) this.getLatestSupplierAttrValue(supplierOIDs);
    String[] periodKeys = retrievePeriodKeys();


    // to get the exsiting product type key distributing key.
    Map<String, Set<Node>> mapProductSetNodes = new HashMap<String, Set<Node>>();
    // to get the mapping of product type key with the needed node.
    Map<String, Set<String>> mapProductTypeSetTableRow = new HashMap<String, Set<String>>();

    boolean isFirstNodeLowest= false;
    // Records whether the first selected node already sits at the lowest level; otherwise
    // addedRowResult is cleared at the end of execute.
    if (this.xmlNodeIds.length>0 && this.ntWrapper.getNodeById(this.xmlNodeIds[0]).getLevel() == spLeveHLowest) {
      isFirstNodeLowest=true;
    }
    for (int i = 0; i < this.xmlNodeIds.length; i++) {
     
      // Children of the selected node at the lowest level; these become parents of the supplier
      // nodes.
      List<Node> parentProdcutTypeNodes = this.plan.getXmlChildNodes(this.ntWrapper, xmlNodeIds[i], spLeveHLowest);
      if (!level2ContentExisted) {
        // Without a product type level, each selected node gets its own key (the second one is
        // "Attribute_Value_Key1") that pairs its child nodes with every table row.
        String currentKey = "Attribute_Value_Key" + i;
        mapProductSetNodes.put(currentKey, new HashSet<Node>(parentProdcutTypeNodes));
        Set<String> mapworkingRows = new HashSet<String>();
        for (int j = 0; j < tableRowIds.length; j++) {
          mapworkingRows.add(tableRowIds[j]);
        }
        mapProductTypeSetTableRow.put(currentKey, mapworkingRows);
      } else {
        // Groups the child nodes by their product type ancestor's key, then maps each key to the
        // rows whose supplier offers that product type.
        this.findParentProductType(this.ntWrapper, parentProdcutTypeNodes, mapProductSetNodes, "Sourcing Period",
            productTypeLevel);
        this.mapProductTypeToFactories(this.ntWrapper, mapSupplierProductType, mapProductTypeSetTableRow,
            "Sourcing Period", productTypeLevel, parentProdcutTypeNodes);
      }
    }
       
    this.addSupplierNodes(mapNodeOid, periodKeys, this.ntWrapper, mapProductSetNodes, mapProductTypeSetTableRow);
    // newNodeList keeps the reference to the added rows, so clearing addedRowResult below does not
    // empty it.
    this.newNodeList=addedRowResult;
    this.ntWrapper.updateTreeXml(spNodeIds);
    if (!isFirstNodeLowest) {
    	addedRowResult=null;
    }
  }

  /**
   * to get the exists product type and its mapping nodes.
   * 
   * @param ntWrapper
   * @param childNodes
   * @param productTypeNode
   * @param productTypeName
   * @param supplierNodeLevel
   */
  private void findParentProductType(NodeTreeWrapper ntWrapper, List<Node> childNodes,
      Map<String, Set<Node>> productTypeNode, String productTypeName, int supplierNodeLevel) {
    // Lifts each node to its ancestor at supplierNodeLevel and files it under that ancestor's
    // value key. Nodes sharing an ancestor key collect into one set, including across calls for
    // different selected nodes.
    for (Node tempNode : childNodes) {
      String nodeId = tempNode.getId();
      String currentProductTypeKey = this.getParentProductTypeNodes(ntWrapper, nodeId, productTypeName,
          supplierNodeLevel).getAttributeValueKey(productTypeName);
      if (productTypeNode.containsKey(currentProductTypeKey)) {
        productTypeNode.get(currentProductTypeKey).add(tempNode);
      } else {
        Set<Node> addNodesSet = new HashSet<Node>();
        addNodesSet.add(tempNode);
        productTypeNode.put(currentProductTypeKey, addNodesSet);
      }
    }
  }

  /**
   * to get supplier setting to the new added product. and also it needn't to process the mapping relationship.
   * 
   * @param mapSupplierProductType
   * @param mapFacorySet
   * @param productTypeName
   * @param productTypeLevel
   */
  private void mapProductTypeToFactories(NodeTreeWrapper ntWrapper, Map<String, Set<String>> mapSupplierProductType,
      Map<String, Set<String>> mapFacorySet, String productTypeName, int productTypeLevel, List<Node> childNodes) {
    // get the parent productType key with its value
    List<String> attributeNames = new ArrayList<String>(1);
    // Select for the stored attribute value, used to read the product type name behind a key.
    String productTypeAttribute = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
    attributeNames.add(productTypeAttribute);
    for (Node childNode : childNodes) {
      String nodeId = childNode.getId();
      Node productTypeNode = this.getParentProductTypeNodes(ntWrapper, nodeId, productTypeName, productTypeLevel);
      String currentProductTypeKey = productTypeNode.getAttributeValueKey(productTypeName);
      // A key that is already mapped is skipped, so the attribute value lookup runs only once per
      // product type key across all selected nodes.
      if (mapFacorySet.containsKey(currentProductTypeKey)) {
        continue;
      } else {
        Map mapAttributeValue = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(this.plan
            .getObjectId(), productTypeNode.getAttributeValueKey(productTypeName), attributeNames);
        String currentProductType = (String) mapAttributeValue.get(productTypeAttribute);
        Set<String> factori = new HashSet<String>();
        // The keys of mapSupplierProductType are table row ids. With rows r1 {"Shoes"} and r2
        // {"Bags"} and product type "Shoes", the set becomes {r1}. Null product type sets are
        // skipped.
        for (Iterator<Map.Entry<String, Set<String>>> iter = mapSupplierProductType.entrySet().iterator(); iter
            .hasNext();) {
          Map.Entry<String, Set<String>> ent = iter.next();
          Set<String> tempSet = ent.getValue();
          if (tempSet != null && tempSet.contains(currentProductType)) {
            factori.add(ent.getKey());
          }
        }
        // A key with no matching rows stays unmapped, so addSupplierNodes later skips its nodes.
        if (factori.size() > 0) {
          mapFacorySet.put(currentProductTypeKey, factori);
        }
      }
    }

  }

  /**
   * to get the ancestor node of the given node at the product type level
   * 
   * @param ntWrapper
   * @param nodeId
   * @param productTypeName
   * @param productTypeLevel
   */
  protected Node getParentProductTypeNodes(NodeTreeWrapper ntWrapper, String nodeId, String productTypeName,
      int productTypeLevel) {
    // Walks up one parent for each level of difference; a node at level 4 with a product type
    // level of 2 takes two steps. A node above the level returns null.
    Node currentNode = ntWrapper.getNodeById(nodeId);
    int currenNodeLevel = currentNode.getLevel();
    if (currenNodeLevel == productTypeLevel) {
      return currentNode;
    } else if (currenNodeLevel < productTypeLevel) {
      return null;
    } else {
      int dissLevl = currenNodeLevel - productTypeLevel;
      for (int i = dissLevl; i > 0; i--) {
        String parentNodeId = currentNode.getParentNode(productTypeName);
        currentNode = ntWrapper.getNodeById(parentNodeId);
      }
    }
    return currentNode;
  }

  /**
   * to add the lowerst node of the supplier.
   * 
   * @param mapNodeOid
   * @param mapFactoryNode
   * @param mapFactoryRow
   */
  private void addSupplierNodes(Map<String, String> mapNodeOid, String[] periodKeys, NodeTreeWrapper ntWrapper,
      Map<String, Set<Node>> mapFactoryNode, Map<String, Set<String>> mapFactoryRow) {
    // step 1:to check do we have the record in node tree
    Map mapPlanAttributes = plan.getAttributeValues(new String[] {
        PlanConsts.ATTR_SHOW_PRODUCTION_VIEW,
        PlanConsts.ATTR_SHOW_AC_VIEW });
    // parseBoolean yields false for null or for any text other than "true", ignoring case.
    boolean isProductionViewShow = Boolean.parseBoolean((String) mapPlanAttributes.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
    boolean isACViewShow = Boolean.parseBoolean((String) mapPlanAttributes.get(PlanConsts.ATTR_SHOW_AC_VIEW));

    // Only keys that have both parent nodes and table rows are processed.
    for (Map.Entry<String, Set<Node>> entProductType : mapFactoryNode.entrySet()) {
      String key = entProductType.getKey();
      if (!mapFactoryRow.containsKey(key)) {
        continue;
      }
      Set<Node> valNodes = entProductType.getValue();
      Set<String> tableRowIdsSet = mapFactoryRow.get(key);
      for (Node parentNode : valNodes) {
        for (String tableRowId : tableRowIdsSet) {
          String supplierOID = this.hmTableRowSupplier.get(tableRowId);
          // Attribute value key of the row's supplier, which is stored on supplier nodes and
          // compared against existing children.
          Object oidSupplier = mapNodeOid.get(supplierOID);
          boolean bFind = false;
          // A parent that already has a child carrying this supplier key is left alone, so running
          // this again adds no duplicates.
          List<String> currenNodeIds = parentNode.getChildNodes("Sourcing Period");
          if (currenNodeIds != null) {
            for (String childNodeID : currenNodeIds) {
              Node childNode = ntWrapper.getNodeById(childNodeID);
              String factoryOIDValue = childNode.getAttribute().get("Sourcing Period");
              String factoryOIDValue2 = childNode.getAttribute().get("Sourcing Period Additional");
              if (factoryOIDValue.equals(oidSupplier)) {
                bFind = true;
                break;
              }
            }
          }
          if (!bFind) {// we only deal with the non-existed condition.
            // The new leaf carries the supplier key and every period key of the plan.
            Node addedNode = ntWrapper.addChildNode(parentNode, "Sourcing Period",
                (String) oidSupplier, periodKeys);
            addedNode.setLeafNode(true);
            // to get the rowId
            String nodePlanOid = addedNode.getId();
            String currentRowId = ntWrapper.getObjectIdByNodeId(nodePlanOid);
            // Row ids join the object id and node id with "z", so object "100.5" and node "n7"
            // give "100.5zn7"; the parent's row id is built the same way.
            String addedTableRowId = currentRowId + "z" + nodePlanOid;

            String parentNodeId = parentNode.getId();
            String parentRowId = ntWrapper.getObjectIdByNodeId(parentNodeId) + "z" + parentNodeId;
            this.addedRowResult.add(new ItemEntry(addedTableRowId, null, parentRowId));
            // to process the enable view else.
            if (isProductionViewShow || isACViewShow) {
              // When either view is shown, the node gets an empty supplier period array of one row
              // and zero columns.
              addedNode.setSupplierPeriods(new String[1][0]);
            }
          }
        }
      }
    }
    // The error is raised only when the tree is at or over the size limit and this call has added
    // rows. It is thrown before updateTreeXml, so this method does not write the additions.
    if (ntWrapper.getRowCount() >= PlanSizeUtil.getAbortLevel() && this.addedRowResult.size()>0) {
       Message message = new Message("E0073", Message.MessageType.ERROR);
       List<Message> msgs = new ArrayList<Message>();
       msgs.add(new Message("emxSourcingAccelerator.Module.SourcingPlanLevel2"));
       msgs.add(new Message("emxSourcingAccelerator.ErrorMessage.E0073.Edited"));  
       msgs.add(new Message("emxSourcingAccelerator.Module.SourcingPlanLevel2"));
       message.setParameters((List) msgs);
       throw new FrameworkException(message.toString());
     } 	
    ntWrapper.updateTreeXml();
  }

  /**
   * Pairs each result row by position with the input id, so it relies on the retriever returning
   * one row per id in input order.
   */
  private Map getSupplierIds(String[] nodeObjIds) {
    RelationshipInfoRetriever factoryRetriever = new RelationshipInfoRetriever(nodeObjIds);
    String supplierIdSelect = new ExpressionBuilder().from().id().toString();
    String[] oids = { supplierIdSelect };
    List nodeIds = factoryRetriever.getData(oids);
    Map<String, String> supplierMap = new HashMap<String, String>();
    int index = 0;
    for (Iterator<Map> iter = nodeIds.iterator(); iter.hasNext();) {
      Map singleMap = iter.next();
      String supplierId = (String) singleMap.get(supplierIdSelect);
      String nodeId = nodeObjIds[index];
      supplierMap.put(nodeId, supplierId);
      index++;
    }
    return supplierMap;
  }

  /**
   * Resolves value keys under the plan attribute named "Supplier", using the supplier relationship
   * and supplier value type.
   */
  private Map<String, String> getLatestSupplierAttrValue(String[] nodeIds) {
    return this.getLatestAttrValue("Supplier", nodeIds, PlanConsts.REL_SRC_PLAN_SUPPLIER,
        PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE);
  }

  /**
   * Finds the plan attribute named attrName, or creates and connects one. For each node it reuses
   * the existing value key when the plan already has a value with that node's name. Otherwise it
   * creates a value object, connects it to the node and records its new key. All new values are
   * then connected to the plan attribute and the plan in batch.
   */
  private Map<String, String> getLatestAttrValue(String attrName, String[] nodeOIDs, String relName,
      String typeName) {
    SourcingPlanAttribute planAttribute = null;
    // select planAttribute
    List<String> selects = new ArrayList<String>();
    selects.add("id");
    ExpressionBuilder attributeBuilder = new ExpressionBuilder();
    attributeBuilder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
    // Builds a condition of the form attribute expression == 'Supplier'.
    String conditionStr = attributeBuilder.toString() + " == " + "'" + attrName + "'";
    List planSupplierAttrs = plan.getSRCPlanAttribute(selects, null, conditionStr);
    if (null != planSupplierAttrs && planSupplierAttrs.size() > 0) {
      // When several plan attributes match, the first one returned is used.
      String attributeOID = (String) ((Map) planSupplierAttrs.get(0)).get("id");
      planAttribute = new SourcingPlanAttribute(attributeOID);
    } else {
      planAttribute = new SourcingPlanAttribute();
      planAttribute.createInstance(attrName);
      plan.connectSRCPlanAttribute(planAttribute);
    }

    ObjectInfoRetriever oir = new ObjectInfoRetriever(nodeOIDs);
    String nameSelect = "name";
    List dataList = oir.getData(new String[] { nameSelect });
    int iDataSize = dataList.size();
    List<String> nodeOIDList = new ArrayList<String>();
    Map<String, String> nodeOIDSupplierValueMapping = new HashMap<String, String>();
    // Result i is paired with nodeOIDs[i], which relies on the retriever keeping input order.
    for (int i = 0; i < iDataSize; i++) {
      Map<String, String> singleMap = (Map<String, String>) dataList.get(i);
      String nodeName = singleMap.get(nameSelect);
      // to process the attribute value key
      String attributeValue = getAttributeValueKeyByAttributeValue(typeName, nodeName);
      if (attributeValue != null) {
        nodeOIDSupplierValueMapping.put(nodeOIDs[i], attributeValue);
        continue;
      }
      SourcingPlanAttributeValue sp = null;
      sp = new SourcingPlanSupplierAttrValue();
      sp.createInstance(nodeName);
      nodeOIDList.add(sp.getObjectId());
      sp.connectTo(relName, new SurrogateObject(nodeOIDs[i]));
      nodeOIDSupplierValueMapping.put(nodeOIDs[i], sp.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY));
    }
    int attributVaueSize = nodeOIDList.size();
    if (attributVaueSize > 0) {
      String[] attributeValueOIDS = new String[attributVaueSize];
      nodeOIDList.toArray(attributeValueOIDS);
      planAttribute.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, attributeValueOIDS);
      plan.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, attributeValueOIDS);
      // Only supplier value objects also get the supplier allocation relationship to the plan.
      if(typeName.equals(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE)) {
        plan.connectTo(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, attributeValueOIDS);
      }
    }
    return nodeOIDSupplierValueMapping;
  }

  /**
   * mappingOID is passed on as the type filter for getRelatedObjects. The method looks for plan
   * values whose supplier relationship ends at an object named attrValueName and returns the first
   * match's key, or null when there is none.
   */
  private String getAttributeValueKeyByAttributeValue(String mappingOID, String attrValueName) {
    List<String> selects = new ArrayList<String>();
    selects.add("id");
    selects.add(SELECT_ATTRIBUTE_VALUE_KEY);

    String relationShipName = new ExpressionBuilder().from(
        PlanConsts.REL_SRC_PLAN_SUPPLIER).to().name().toString();
    FilterCondition con = new FilterCondition(relationShipName, ConditionOperator.EQUAL, attrValueName);
    List retList = plan.getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, mappingOID, false,
        true, 1, selects, null, con.toString(), null, null, null, null);
    if (null != retList && retList.size() > 0) {
      Map tempMap = (Map) retList.get(0);
      return (String) tempMap.get(SELECT_ATTRIBUTE_VALUE_KEY);
    }
    return null;
  }

  /**
   * Null after execute when the first selected node was not at the lowest level; getNewNodeList
   * still holds the entries.
   */
  public List<ItemEntry> getAddedRowResult() {
    return this.addedRowResult;
  }

}
