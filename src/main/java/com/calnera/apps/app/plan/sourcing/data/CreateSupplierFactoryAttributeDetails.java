/*
 * Adds leaf rows that pair a supplier with a factory under the selected nodes of a sourcing plan
 * tree. The constructor splits each table row id into a supplier relationship id and a factory id,
 * and resolves each relationship id to a supplier id. execute then finds or creates the supplier
 * and factory attribute value keys and reads the plan's period keys. It groups the target nodes,
 * either one group per selected node or one per parent product type, and chooses which rows apply
 * to each group. addFactoryNodes adds a "Sourcing Period" child for each node and row pair that is
 * not already present, records the new row ids, and throws when the tree reaches the abort size.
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
import com.calnera.apps.app.plan.SourcingPlanFactoryAttrValue;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateSupplierFactoryAttributeDetails extends
		BaseUpdateDataService {
	/**
	 * Factory part of each table row, at the same index as tableRowIds.
	 */
	private String[] factoryOIDs = null;

	/**
	 * Distinct supplier ids taken from hmTableRowSupplier; HashSet order, so not aligned with the
	 * rows.
	 */
	private String[] supplierOIDs = null;

	private String[] tableRowIds = null;

	/**
	 * Selected tree nodes; their descendants at the lowest SP level become parents of the new
	 * rows.
	 */
	private String[] xmlNodeIds;

	private NodeTreeWrapper ntWrapper = null;

	private SourcingPlanMaster plan = null;

	/**
	 * Table row id to factory object id, filled in the constructor.
	 */
	private Map<String, String> hmTableRowFactory = null;

	/**
	 * Table row id to supplier id, from the from-end of each row's relationship; null where the
	 * lookup returned nothing for that row.
	 */
	private Map<String, String> hmTableRowSupplier = null;

	/**
	 * One ItemEntry per node added, holding the new row id and its parent row id.
	 */
	private List<ItemEntry> addedRowResult = new ArrayList<ItemEntry>();
	
	/**
	 * execute replaces this with addedRowResult before it may null that field, so this keeps the
	 * entries either way.
	 */
	private List<ItemEntry> newNodeList = new ArrayList<ItemEntry>();

	public List<ItemEntry> getNewNodeList() {
		return newNodeList;
	}

	public void setNewNodeList(List<ItemEntry> newNodeList) {
		this.newNodeList = newNodeList;
	}

	/**
	 * Passed to updateTreeXml as the last step of execute.
	 */
	private String[] spNodeIds;

	
	/**
	 * Example: row "r1|f1" gives relationship r1 and factory f1, while row "f2" has no pipe and
	 * gives an empty supplier part with factory f2.
	 */
	public CreateSupplierFactoryAttributeDetails(String[] spNodeIds,
			SourcingPlanMaster planMaster, String[] tableRowIds,
			String[] xmlNodeIds) {

		this.spNodeIds = spNodeIds;
		this.plan = planMaster;
		this.tableRowIds = tableRowIds;
		hmTableRowFactory = new HashMap<String, String>();
		hmTableRowSupplier = new HashMap<String, String>();

		String[] rowSupplierOIDs = new String[tableRowIds.length];
		factoryOIDs = new String[tableRowIds.length];

		for (int i = 0; i < tableRowIds.length; i++) {
			String rowId = tableRowIds[i];
			// The pipe sits in a character class because a bare | in a regex means alternation.
			String[] oids = rowId.split("[|]");
			if (oids.length == 2) {
				rowSupplierOIDs[i] = oids[0];
				factoryOIDs[i] = oids[1];
			} else {
				rowSupplierOIDs[i] = "";
				factoryOIDs[i] = oids[0];
			}

			hmTableRowFactory.put(tableRowIds[i], factoryOIDs[i]);
		}
		// Empty supplier parts are passed to the lookup as well, so index positions stay the same
		// as the rows.
		Map hmOidWithSupplierName = getSupplierIds(rowSupplierOIDs);

		for (int i = 0; i < rowSupplierOIDs.length; i++) {
			this.hmTableRowSupplier.put(tableRowIds[i], (String) hmOidWithSupplierName
					.get(rowSupplierOIDs[i]));
		}
		// supplier OIDs
		Set<String> distinctSupplierOIDs = new HashSet<String>(
				this.hmTableRowSupplier.values());

		supplierOIDs = distinctSupplierOIDs
				.toArray(new String[] {});

		this.xmlNodeIds = xmlNodeIds;
	}

	/**
	 * Runs the period retrieval against the plan and pulls each period's key with the select
	 * string the task reports, in the task's list order; the keys are given to every new child
	 * node.
	 */
	private String[] retrievePeriodKeys() {
		String[] result;
		RetrieveSourcingPlanPeriod rspp = new RetrieveSourcingPlanPeriod();
		rspp.setBusinessobject(plan);
		List<Map<String, String>> lPeriod = (List<Map<String, String>>) rspp
				.execute();
		int periodSize = lPeriod.size();
		result = new String[periodSize];
		String periodKeySelect = rspp.getPeriodKeySelect();
		for (int i = 0; i < periodSize; i++) {
			Map<String, String> tmpPeriod = lPeriod.get(i);
			String periodKey = tmpPeriod.get(periodKeySelect);
			result[i] = periodKey;
		}
		return result;

	}

	/**
	 * The product-type task runs for all factories even when productFlag is false, and then an
	 * empty map is returned. Otherwise the result is keyed by table row id, and the value is the
	 * product-type set of that row's factory, or null if the task had no entry for it.
	 */
	private Map<String, Set<String>> getFactoryProductTypeMapping(boolean productFlag) {
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();

		RetrieveFactoryInheritedProductType task = new RetrieveFactoryInheritedProductType(
				factoryOIDs);

		Map<String, Set<String>> factoryProductType = (Map<String, Set<String>>) task.execute();

		if (productFlag) {
			for (String rowId : tableRowIds) {
				result.put(rowId, factoryProductType.get(hmTableRowFactory
						.get(rowId)));
			}
		}

		return result;
	}

	/**
	 * Keys are fetched or created before any node is added, so every row has a supplier key and a
	 * factory key when addFactoryNodes runs.
	 */
	public void execute() {
		plan.updateLastModified();
		NodeTreeWrapper treeWrapper = new NodeTreeWrapper(
				plan.getObjectId());
		int spNodeLevel = plan.getLevelLowestSPNode();
		
		// A value of -1 means the plan has no Product Type level, and each selected node then
		// forms its own group.
		int productLevel = plan.getLevelByAttributeName("Product Type");
		boolean productFlag = productLevel > -1 ? true : false;

		Map<String, Set<String>> factoryInProductType = getFactoryProductTypeMapping(productFlag);

		Map<String, String> factoryValueKeys = getLatestFactoryAttrValue();

		Map<String, String> supplierValueKeys = getLatestSupplierAttrValue(supplierOIDs);

		String[] periodKeys = retrievePeriodKeys();

		Map<String, Set<Node>> nodeByValues = new HashMap<String, Set<Node>>();
		Map<String, Set<String>> rowsByValues = new HashMap<String, Set<String>>();

		// Stays 0 unless the first selected node is itself at the lowest SP level; in that case
		// addedRowResult is nulled at the end, so getAddedRowResult returns null while
		// getNewNodeList still holds the entries.
		int rowSelected = 0;

		if (xmlNodeIds.length > 0) {
			Node node = treeWrapper.getNodeById(xmlNodeIds[0]);

			if (node.getLevel() == spNodeLevel) {
				rowSelected = 1;
			}
		}

		for (int index = 0; index < xmlNodeIds.length; index++) {
			String xmlId = xmlNodeIds[index];
			List<Node> cNodes = plan.getXmlChildNodes(
					treeWrapper, xmlId, spNodeLevel);

			if (productFlag == false) {
				//If Product Type doesn't exist
				String attributeValueKey = "Attribute_Value_Key" + index;
				Set<Node> newNodes = new HashSet<Node>(cNodes);
				nodeByValues.put(attributeValueKey, newNodes);

				Set<String> rows = new HashSet<String>();
				for (int i = 0; i < tableRowIds.length; i++) {
					rows.add(tableRowIds[i]);
				}

				rowsByValues.put(attributeValueKey, rows);
			} else {
				//If Product Type exists
				findParentProductType(treeWrapper, cNodes, nodeByValues,
						"Sourcing Period", productLevel);

				mapProductTypeToFactories(treeWrapper, factoryInProductType,
						rowsByValues,
						"Sourcing Period",
						productLevel, cNodes);
			}
		}
		
		addFactoryNodes(supplierValueKeys, factoryValueKeys, periodKeys, treeWrapper,	nodeByValues, rowsByValues);
		
		this.newNodeList = this.addedRowResult;
		  
		// Runs after addFactoryNodes has already called updateTreeXml() without arguments.
		treeWrapper.updateTreeXml(spNodeIds);
		
		if (rowSelected == 0) {
			addedRowResult = null;
		}

	}

	/**
	 * Groups the given nodes by the attribute value key of their parent
	 * product-type node.
	 * 
	 * @param treeWrapper
	 * @param cNodes
	 * @param nodeByValues
	 * @param typeName
	 * @param productLevel
	 */
	private void findParentProductType(NodeTreeWrapper treeWrapper,
			List<Node> cNodes,
			Map<String, Set<Node>> nodeByValues, String typeName, int productLevel) {

		// Nodes under the same product-type ancestor share one set, keyed by that ancestor's value
		// key.
		for (Node node : cNodes) {
			Node pNode = getParentProductTypeNodes(treeWrapper, node.getId(),
					typeName, productLevel);

			String attributeValueKey = pNode.getAttributeValueKey(typeName);

			if (nodeByValues.containsKey(attributeValueKey)) {
				nodeByValues.get(attributeValueKey).add(node);
			} else {
				HashSet<Node> set = new HashSet<Node>();
				set.add(node);
				nodeByValues.put(attributeValueKey, set);
			}
		}
	}

	/**
	 * Maps the product-type attribute value key of each node's parent to the
	 * table rows whose factories carry that product type.
	 * 
	 * @param treeWrapper
	 * @param factoryInProductType
	 * @param rowsByValues
	 * @param typeName
	 * @param productLevel
	 * @param cNodes
	 */
	private void mapProductTypeToFactories(NodeTreeWrapper treeWrapper,
			Map<String, Set<String>> factoryInProductType,
			Map<String, Set<String>> rowsByValues, String typeName,
			int productLevel, List<Node> cNodes) {

		// Selects the attribute value of the product-type node; it is matched against the
		// factories' product-type sets.
		List<String> selectList = new ArrayList<String>(1);
		String sizeSelect = new ExpressionBuilder().attribute(
				PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
		selectList.add(sizeSelect);

		for (int i = 0; i < cNodes.size(); i++) {
			Node productTypeNode = getParentProductTypeNodes(treeWrapper, cNodes
					.get(i).getId(),
					typeName, productLevel);
			String valueKey = productTypeNode.getAttributeValueKey(typeName);

			// Each value key is resolved only once, and later nodes under the same product type
			// reuse the existing entry.
			if (!rowsByValues.containsKey(valueKey)) {
				Map dataMap = SourcingPlanAttributeValue
						.getSourcingPlanAttributeValue(
								plan.getObjectId(), productTypeNode
										.getAttributeValueKey(typeName),
								selectList);
				String size = (String) dataMap.get(sizeSelect);
				// find out which factories fit to this product-type
				Set<String> relatedFactoryList = new HashSet<String>();

				// The keys of factoryInProductType are table row ids, so this set collects row ids
				// whose factory lists the product type value.
				for (Map.Entry<String, Set<String>> factoryType : factoryInProductType
						.entrySet()) {

					if (factoryType.getValue().contains(size)) {
						relatedFactoryList.add(factoryType.getKey());
					}
				}

				// put to map
				if (relatedFactoryList.size() > 0) {
					rowsByValues.put(valueKey, relatedFactoryList);
				}
			}

		}
	}

	/**
	 * function getParentProductTypeNodes will retrieve the parent level
	 * product-type nodes
	 * 
	 * @param treeWrapper
	 * @param nodeId
	 * @param typeName
	 * @param productLevel
	 * @return the product-type node, or null if the node is above that level
	 */
	protected Node getParentProductTypeNodes(NodeTreeWrapper treeWrapper,
			String nodeId, String typeName, int productLevel) {

		Node node = treeWrapper.getNodeById(nodeId);
		int currentLevel = node.getLevel();

		// if currently the product-type level, direct return
		if (currentLevel == productLevel) {
			return node;
		} else if (currentLevel < productLevel) {
			// the node is above the product-type level, so there is no such parent
			return null;
		} else {
			// Walks up one getParentNode step per level. Example: a node at level 4 with
			// productLevel 2 takes two hops.
			int count = currentLevel - productLevel;
			Node pNode = node;
			// loop find out the parent product-type
			while (count > 0) {
				// get parent id
				String pnodeId = pNode.getParentNode(typeName);
				// retrieve the node
				pNode = treeWrapper.getNodeById(pnodeId);
				count--;
			}
			return pNode;
		}
	}

	private void addFactoryNodes(Map<String, String> supplierValueKeys,
			Map<String, String> factoryValueKeys, String[] periodKeys,
			NodeTreeWrapper treeWrapper, Map<String, Set<Node>> nodeByValues,
			Map<String, Set<String>> rowsByValues) {

		//Check whether is allocated/non-allocated view
		Map<String, String> attrValue =  plan.getAttributeValues(new String[]{ PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, PlanConsts.ATTR_SHOW_AC_VIEW });
		// parseBoolean gives false for a missing value or for anything other than "true" in any
		// case.
		boolean isProdView = Boolean.parseBoolean(attrValue.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
        boolean isNonAlloView = Boolean.parseBoolean(attrValue.get(PlanConsts.ATTR_SHOW_AC_VIEW));
		
		for (Map.Entry<String, Set<Node>> entry : nodeByValues
				.entrySet()) {
			String valueKey = entry.getKey();

			if (rowsByValues.containsKey(valueKey)) {
				Set<Node> nodes = entry.getValue();
				Set<String> affectedRowIds = rowsByValues.get(valueKey);

				for (Node node : nodes) {

					for (String rowId : affectedRowIds) {
						// Both keys come from the maps built by getLatestSupplierAttrValue and
						// getLatestFactoryAttrValue, looked up through the row's supplier and
						// factory ids.
						String supplierKey = supplierValueKeys
								.get(this.hmTableRowSupplier.get(rowId));
						String factoryKey = factoryValueKeys
								.get(this.hmTableRowFactory.get(rowId));
						// check if the row already added

						boolean foundFlag = false;

						// A child whose "Sourcing Period" value equals the supplier key and whose
						// "Sourcing Period Additional" value equals the factory key counts as an
						// existing row, and nothing is added for it.
						List<String> childIds = node
								.getChildNodes("Sourcing Period");

						if (null != childIds) {
							for (String childId : childIds) {
								Node childNode = treeWrapper
										.getNodeById(childId);
								String supplierGroup = childNode
										.getAttribute().get(
												"Sourcing Period");
								String factoryGroup = childNode
										.getAttribute()
										.get(
												"Sourcing Period Additional");

								if (supplierGroup.equals(supplierKey)
										&& factoryGroup.equals(factoryKey)) {
									foundFlag = true;
									break;
								}
							}
						}

						if (!foundFlag) {
							// The supplier key becomes the node's "Sourcing Period" value, the
							// period keys are attached, and the factory key is then stored as the
							// additional attribute.
							Node newNode = treeWrapper.addChildNode(node,
									"Sourcing Period",
									supplierKey, periodKeys);
							newNode
									.addAttribute(
											"Sourcing Period Additional",
											factoryKey);
							newNode.setLeafNode(true);

							//Get newly added node xml id
							String id = newNode.getId();
							//Get objectId for newly added node
							String oid = treeWrapper.getObjectIdByNodeId(id);
							//Get added row id
							String newRowId = oid + "z" + id;
							//Get parent node xml id by path
							String pId = node.getId();
							//Get objectId for parent node
							String poId = treeWrapper.getObjectIdByNodeId(pId);
							//Get parent row id
							String pRowId = poId + "z" + pId;
							// Row ids take the form object id + "z" + xml node id. Example: object
							// X with node 7 gives "Xz7", and the parent row id is built the same
							// way.
							addedRowResult.add(new ItemEntry(newRowId, null, pRowId));
							//Non-alloc and Production view support calculation after add
							if(isProdView || isNonAlloView){
								// Under either view the node gets one empty period row, set up for
								// the calculation that follows the add.
								newNode.setSupplierPeriods(
										new String[1][0]);
							}
							
						}
					}

				}
			}
		}

		//If rows were added and the tree has reached the abort level, the request and the modification are rolled back
		if(treeWrapper.getRowCount() >= PlanSizeUtil.getAbortLevel() && addedRowResult.size() > 0)
    	{
    		// The size check runs only after every group is processed, and when it throws, the
    		// updateTreeXml call below is not reached.
    		Message message = new Message("E0073", Message.MessageType.ERROR);
    		List<Message> parameters = new ArrayList<Message>();
    		parameters.add(new Message("emxSourcingAccelerator.Module.SourcingPlanLevel2"));
    		parameters.add(new Message(
    				"emxSourcingAccelerator.ErrorMessage.E0073.Edited"));
    		parameters.add(new Message("emxSourcingAccelerator.Module.SourcingPlanLevel2"));
    		message.setParameters((List) parameters);

    		throw new FrameworkException(message.toString());
    	}
		treeWrapper.updateTreeXml();
	}

	/**
	 * Result maps are paired with input ids by position, so the i-th result belongs to
	 * rowSupplierOIDs[i]; if fewer results come back, the later ids have no entry.
	 */
	private Map getSupplierIds(String[] rowSupplierOIDs) {
		String selectFromId = new ExpressionBuilder().from().id().toString();

		RelationshipInfoRetriever task = new RelationshipInfoRetriever(
				rowSupplierOIDs);
		List<Map> result = (List<Map>) (List) task.getData(new String[] { selectFromId });

		Map hm = new HashMap();

		int index = 0;
		for (Map<String, String> tmpMap : result) {
			hm.put(rowSupplierOIDs[index], (String) tmpMap.get(selectFromId));
			index++;
		}

		return hm;
	}

	private Map<String, String> getLatestSupplierAttrValue(String[] supplierOIDs) {
		return getLatestAttrValue(
				"Supplier", supplierOIDs, PlanConsts.REL_SRC_PLAN_SUPPLIER,
				PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE);
	}

	private Map<String, String> getLatestFactoryAttrValue() {
		// A HashSet removes repeated factories, so each factory's value is looked up or created
		// once.
		String[] distinctFactoryIds = new HashSet<String>(hmTableRowFactory
				.values()).toArray(new String[] {});
		return getLatestAttrValue("Factory",
				distinctFactoryIds, PlanConsts.REL_SRC_PLAN_FACTORY,
				PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE);
	}

	/**
	 * Finds the plan attribute whose name equals attrName, or creates one and connects it to the
	 * plan. For each object it then reuses the existing value key for the object's name, or
	 * creates a new value object of the given type, connects the object to it through
	 * relationship, and uses its key. The result maps object id to key, pairing names with oids by
	 * position.
	 */
	private Map<String, String> getLatestAttrValue(String attrName, String[] oids,
			String relationship, String type) {
		SourcingPlanAttribute supplierAttr = null;
		List<String> returnSelects = new ArrayList<String>();
		returnSelects.add("id");
		// find the SP Attribute by name

		ExpressionBuilder builder = new ExpressionBuilder();
		String whereClause = builder.attribute(
				PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME).toString()
				+ " == '" + attrName + "'";

		// Only the first matching attribute is used when more than one exists.
		List<Map<String, String>> attributes = (List) plan.getSRCPlanAttribute(returnSelects,
				null, whereClause);

		boolean exist = attributes != null && attributes.size() > 0 ? true
				: false;

		if (!exist) {
			supplierAttr = new SourcingPlanAttribute();
			supplierAttr.createInstance(attrName);
			plan.connectSRCPlanAttribute(supplierAttr);
		} else {
			Map<String, String> tmpMap = attributes.get(0);
			String attrOid = tmpMap.get("id");
			supplierAttr = new SourcingPlanAttribute(attrOid);
		}
		
		ObjectInfoRetriever task = new ObjectInfoRetriever(oids);
		List<Map> objResult = (List<Map>) (List) task.getData(new String[] { "name" });

		Map<String, String> map = new HashMap<String, String>();

		int size = objResult.size();

		List<String> oidList = new ArrayList<String>();

		for (int index = 0; index < size; index++) {
			Map<String, String> tmpMap = objResult.get(index);
			String name = tmpMap.get("name");
			String key = getAttributeValueKeyByAttributeValue(type, name);

			if (null != key) {
				map.put(oids[index], key);
			} else {
				SourcingPlanAttributeValue attrValue = null;

				if (type.equals(PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE)) {
					attrValue = new SourcingPlanFactoryAttrValue();
				} else {
					attrValue = new SourcingPlanSupplierAttrValue();
				}
				
				attrValue.createInstance(name);
				oidList.add(attrValue.getObjectId());
				// connect the object to its new attr value

				attrValue.connectTo(relationship, new SurrogateObject(oids[index]));

				String attrValueKey = attrValue
						.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);

				map.put(oids[index], attrValueKey);
			}
		}

		int attrValueSize = oidList.size();

		// New value objects are connected in one call each: to the attribute, to the plan's value
		// set, and for suppliers also to the plan's allocation relationship.
		if (attrValueSize > 0) {
			String[] linkedOids = new String[attrValueSize];
			oidList.toArray(linkedOids);
			// SP Attribute connect to the new attr values
			supplierAttr.connectTo(
					PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, linkedOids);
			// SRC Active plan connect to the new attr values
			plan.connectTo(
					PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, linkedOids);

			if (type.equals(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE)) {
				plan.connectTo(
						PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, linkedOids);
			}

		}

		return map;
	}

	/**
	 * The select and where strings are built once and shared by all instances.
	 */
	private static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder()
			.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();
	private static final String WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE = new ExpressionBuilder()
			.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();

	/**
	 * Callers pass a type constant as attributeOID. The method returns the key of the first value
	 * in the plan's value set whose attribute value equals name, or null if there is none, which
	 * makes getLatestAttrValue create a new value.
	 */
	private String getAttributeValueKeyByAttributeValue(String attributeOID,
			String name) {
		List<String> returnSelects = new ArrayList<String>();
		returnSelects.add("id");
		returnSelects.add(CreateSupplierFactoryAttributeDetails.SELECT_ATTRIBUTE_VALUE_KEY);
		FilterCondition filter = new FilterCondition(
				CreateSupplierFactoryAttributeDetails.WHERE_SOURCING_PLAN_ATTRIBUTE_VALUE,
				ConditionOperator.EQUAL, name);

		List<Map<String, String>> attributeList = (List) plan.getRelatedObjects(
				PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, attributeOID, false,
				true, 1, returnSelects, null, filter.toString(), null, null,
				null, null);

		String attributeValueKey = null;

		if (attributeList != null && attributeList.size() > 0) {
			Map<String, String> temp = attributeList.get(0);
			attributeValueKey =  temp
					.get(CreateSupplierFactoryAttributeDetails.SELECT_ATTRIBUTE_VALUE_KEY);
		}

		return attributeValueKey;
	}

	/**
	 * Null after execute when the first selected node was not at the lowest SP level; see
	 * getNewNodeList for the entries.
	 */
	public List<ItemEntry> getAddedRowResult() {
		return addedRowResult;
	}
}
