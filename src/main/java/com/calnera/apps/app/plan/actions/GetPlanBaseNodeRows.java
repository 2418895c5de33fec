/*
 * Produces table rows for the root nodes of a sourcing plan's node objects. execute fills the view
 * name, condition, type and relationship from overridable hooks, then reads the nodes related to
 * objectId. When there are more than two, it moves aggregated nodes to the end, fetches every
 * node's plan XML in one batch and parses it into a NodeTree. It adds one read-only row per root
 * node of the view, and each row is stamped with the modified time of parentOID. Root nodes can
 * optionally be reordered by the plan's sorted attribute values, which are cached per structure
 * level.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GetPlanBaseNodeRows implements DataAction {

	/**
	 * Built lazily by getSelectsList and reused on later calls.
	 */
	protected List<String>									selects;

	/**
	 * viewName, condition, typeName and relName are set by execute before any node lookup, and the
	 * lookups and sorting read them.
	 */
	protected String 										viewName;

	protected String 										condition;

	protected String 										typeName;

	protected String 										relName;

	/**
	 * Loaded on the first level lookup and reused for every later level.
	 */
	protected List<AttributeInfo[]>							planStructure						= null;

	/**
	 * Maps a structure level index to attribute value keys in sorted order; the key is the level
	 * only, not the plan.
	 */
	protected Map<Integer, List<String>>					mPlanSortedAttributeList			= new HashMap<Integer, List<String>>();

	protected ProgramMap									programMap							= null;

	public ProgramMap getProgramMap() {

		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;

	}

	protected String getRelationshipName() {
		return PlanConsts.REL_SRC_PLAN_NODE;
	}

	protected String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN_NODE;
	}

	/**
	 * An empty string applies no extra filter to the node query.
	 */
	protected String buildCondition() {
		return "";
	}

	/**
	 * The table name is ignored; every table uses the same view.
	 */
	protected String getSourcingPlanViewName(String tableName) {
		return "Sourcing Period";
	}

	protected List<String> getSelectsList() {
		if (selects == null) {
			selects = new ArrayList<String>();
			selects.add("id");
			selects.add("type");
			selects.add("description");
			selects.add(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_XML));

		}
		return selects;
	}

	@Override
	public Serializable execute() {

		// parentOID supplies the timestamp for the rows, while objectId is the object whose nodes
		// are listed.
		String id = (String) programMap.get("parentOID");

		String id1 = (String) programMap.get("objectId");
		viewName = getSourcingPlanViewName((String) programMap.get("selectedTable"));

		condition = buildCondition();

		typeName = getTypeName();

		relName = getRelationshipName();

		RunningState.getContainer().put("NodeTreeUpdateInfo", null);

		List<Map> itemTree = new ArrayList<Map>();

		// Only the root nodes of each related node's tree become rows; children are not descended
		// into here.
		getMultiLevelSubsetNodes(id1, null, itemTree);

		String modifiedTimeStamp = new SurrogateObject(id).getData("modified");

		for (Map<String, Object> childNode : itemTree) {
			// Every row carries the same parent timestamp.
			childNode.put("SPLastModifiedTimeStamp", modifiedTimeStamp);
		}

		return (Serializable) itemTree;

	}

	protected List<Map> getSourcingPlanNodes(SurrogateObject spo) {

		List<Map> nodes = spo.getRelatedObjects(relName, typeName, false, true, 1, getSelectsList(), null, "",
																									condition,
																									null,
																									null,
																									null);
		return nodes;
	}

	protected boolean getMultiLevelSubsetNodes(String planId, Node parent, List<Map> itemTree) {

		SurrogateObject spo = new SurrogateObject(planId);

		List<Map> subsetNodes = getSourcingPlanNodes(spo);
		if (subsetNodes != null && subsetNodes.size() > 0) {

			// Lists of one or two nodes keep their order; the aggregate reordering applies only
			// above two.
			if (subsetNodes.size() > 2) {
				subsetNodes = getSortedRootSourcingNodes(subsetNodes);
			}

			ExpressionBuilder expBure = new ExpressionBuilder();
			String attr = expBure.attribute(PlanConstants.ATTR_SOURCING_PLAN_XML);
			List<String> ids = new ArrayList<String>();
			for (Map map : subsetNodes) {
				ids.add((String) map.get("id"));
			}

			String[] oids = ids.toArray(new String[ids.size()]);
			List<Map> splanList = (List) new ObjectInfoRetriever(oids).getData(new String[] { attr, "id" });

			for (Map planMap : splanList) {

				String xml = (String) planMap.get(attr);
				String spId = (String) planMap.get("id");
				NodeTree nt = NodeTree.getInstance(xml);

				List<Node> rootNodelist = getSortedNodeListByAttributeValue(planId, nt.getRootNode(viewName), 0);

				if (rootNodelist != null) {
					for (Node rootNode : rootNodelist) {

						Map nodePlanRowMap = new HashMap();
						// The row id joins the node object id and the root node id with "z", so
						// "1.2.3" and "7" give "1.2.3z7".
						nodePlanRowMap.put("id", spId + "z" + rootNode.getId());
						nodePlanRowMap.put("node", rootNode);
						nodePlanRowMap.put("tree", nt);
						itemTree.add(nodePlanRowMap);
						nodePlanRowMap.put("RowEditable", "readonly");

					}
				}
			}

			return true;
		} else {
			// A false result means no nodes were found, and itemTree is left untouched.
			return false;
		}

	}

	/**
	 * Non-aggregated nodes keep their order, followed by the aggregated "Total" node and then the
	 * other aggregated node. When several aggregated nodes share a kind, only the last is kept:
	 * [A, Total, B, East] becomes [A, B, Total, East].
	 */
	protected List<Map> getSortedRootSourcingNodes(List<Map> maps) {
		int size = maps.size();
		int indexAggregateTotal = -1;
		int indexAggregateRegion = -1;
		List<Map> rst = new ArrayList<Map>(size);
		for (int i = 0; i < size; i++) {
			Map map = maps.get(i);
			String nodeType = (String) map.get("type");
			String nodeDesc = (String) map.get("description");

			if (PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE.equals(nodeType)) {
				if ("Total".equals(nodeDesc)) {
					indexAggregateTotal = i;
				} else {
					indexAggregateRegion = i;
				}
			} else {
				rst.add(map);
			}
		}
		// add aggregate node to the end of list
		if (indexAggregateTotal >= 0) {
			rst.add(maps.get(indexAggregateTotal));
		}
		if (indexAggregateRegion >= 0) {
			rst.add(maps.get(indexAggregateRegion));
		}
		return rst;
	}

	protected List<Node> getSortedNodeListByAttributeValue(String planId, List<Node> originalNodeList, int planStructureIdx) {
		boolean sortNodes = false;
		try {
			// Sorting is enabled only when the property parses as "true"; any error reading it
			// leaves sorting off.
			sortNodes = Boolean.parseBoolean(EnoviaResourceBundle.getProperty(RunningState.getContext(),
																			"emxSourcingAccelerator.SP.SortNodeRows"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!sortNodes || originalNodeList == null || originalNodeList.size() < 2) {
			return originalNodeList;
		}

		List<String> attributeList = getPlanAttributeForLevel(planId, planStructureIdx);
		if (attributeList == null) {
			return originalNodeList;
		}

		int totalNumber = originalNodeList.size();
		List<Node> rst = new ArrayList<Node>(totalNumber);
		Map<Integer, List<Node>> map = new TreeMap<Integer, List<Node>>();
		// Nodes are bucketed by the position of their attribute value key in the sorted list, and
		// the TreeMap then emits the buckets by ascending position. Keys that are not found get -1
		// and come first, and equal positions keep their input order. For example, with keys [S,
		// M, L], the nodes L, X, S become X, S, L.
		for (int i = 0; i < totalNumber; i++) {
			Node node = originalNodeList.get(i);
			String attr = node.getAttributeValueKey(viewName);
			int idx = attributeList.indexOf(attr);
			List<Node> nodeList = map.get(idx);
			if (nodeList == null) {
				nodeList = new ArrayList<Node>();
				map.put(idx, nodeList);
			}
			nodeList.add(node);
		}

		for (List<Node> nodeList : map.values()) {
			rst.addAll(nodeList);
		}

		return rst;
	}

	@SuppressWarnings("unchecked")
	protected List<String> getPlanAttributeForLevel(String planId, int idx) {
		List<String> rst = mPlanSortedAttributeList.get(idx);
		if (rst == null) {
			SourcingPlanMaster sourcingPlan = (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(planId);

			if (planStructure == null) {
				planStructure = sourcingPlan.getPlanStructureAttributeInfo(viewName);
			}

			// A level beyond the plan structure returns null and caches nothing, so later calls
			// repeat the lookup.
			if (planStructure.size() <= idx) {
				return null;
			}
			ExpressionBuilder expBure = new ExpressionBuilder();
			String AttributeValue = expBure.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
			String ATTR_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
			List<String> list = new ArrayList<String>();
			list.add(AttributeValue);
			list.add(ATTR_ATTRIBUTE_VALUE_KEY);
			// The level's attribute name is taken from the first AttributeInfo of that level.
			String subStructure = planStructure.get(idx)[0].getAttributeName();
			List<Map> unSortedAttValueList = sourcingPlan.getSRCPlanAttributeSet(list, null, new FilterCondition(
																																				new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME).toString(),
																																				ConditionOperator.EQUAL,
																																				subStructure).toString());

			TranslationFieldInfo tfi = new TranslationFieldInfo();
			tfi.addColumns(String.class, new String[] { AttributeValue });
			tfi.addColumns(String.class, new String[] { ATTR_ATTRIBUTE_VALUE_KEY });
			List rawData = Collections.toTranslatedMapList(unSortedAttValueList, tfi);
			// Both columns are translated and the rows are sorted on the translated value, so the
			// key order follows the displayed text.
			Collections.sort(rawData, true, new String[] { AttributeValue });

			rst = new ArrayList<String>();
			for (Map map : (List<Map>) rawData) {
				rst.add((String) map.get(ATTR_ATTRIBUTE_VALUE_KEY));
			}
			mPlanSortedAttributeList.put(idx, rst);
		}
		return rst;
	}
}
