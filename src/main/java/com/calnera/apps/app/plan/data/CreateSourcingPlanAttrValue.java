/*
 * Adds a "Sourcing Period" child under each given tree node for every selected attribute value,
 * unless a child with that value key already exists, and records a row entry for each new node. It
 * then builds the lower levels by creating nested instances, one level per call, from the plan's
 * create-time attribute info. getLatestAttributeValue runs first and maps each selected value to
 * its value key, finding or creating the attribute and value objects and connecting them to the
 * plan. Nested instances share the same tree wrapper, period keys and level info, and have XML
 * updating switched off, so only the top-level call writes the tree XML and the counters to the
 * plan.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class provides the implementation for:
 * (1) creating sourcing plan data for the newly created sourcing period
 * (2) maintaining the record in NodeTreeWrapper
 *
 *
 */
public class CreateSourcingPlanAttrValue extends BaseUpdateDataService  {

	/**
	 * A set, so a source-plan node that gains children for several values is listed only once when
	 * updateNodeTreeXml writes the tree.
	 */
	protected Set<String> updatedSPNodeIds = new HashSet<String>();

	/**
	 * Used both as a select item and as the key that reads the value key back out of each query
	 * result map.
	 */
	protected static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();
  /**
   * Select expression used as the left side of the value filters in getLatestAttributeValue; it is
   * set in the constructor.
   */
  protected String whereSourcingPlanAttributeValue = null;
	protected String[] selectedValues = null;
	protected String attrName = null;
	protected SourcingPlanMaster plan;
	
	/**
	 * Parallel to xmlNodeIds: spNodeIds[i] is recorded as updated when a child is added under
	 * xmlNodeIds[i]; it may be null or shorter.
	 */
	protected String[] spNodeIds;
	protected String[] xmlNodeIds;
	/**
	 * Period keys in the order the period query returned them; every addChildNode call receives
	 * them.
	 */
	protected String[] arrPeriodKey;
	protected NodeTreeWrapper ntWrapper;
	/**
	 * One entry per tree level; createChildLevelNodes reads the entry whose index equals the level
	 * it is given.
	 */
	protected List<AttributeInfo[]> createTimeAttrInfo;
	
	protected boolean updateXml = true;
  /**
   * Collects the rows added by this call and by all nested levels below it; it is never cleared,
   * so running execute again appends to it.
   */
  protected List<ItemEntry> addedRowResult = new ArrayList<>();

	/**
	 * Constructor
	 *
	 * @param plan SourcingPlanMaster
	 * @param selectedValues String[]   The selected attribute values
	 * @param attrName String  The name of the attribute
	 */
	public CreateSourcingPlanAttrValue(SourcingPlanMaster plan, String[] selectedValues, String attrName, String[] spNodeIds, String[] xmlNodeIds) {
		// Loads the tree from the plan's object id and queries the periods and the level info
		// once; nested calls use the other constructor to reuse them.
		this(plan, new NodeTreeWrapper(plan.getObjectId()), retrievePeriodKeys(plan), getCreateTimeAttributeInfo(plan), selectedValues, attrName, spNodeIds, xmlNodeIds);
	}
	/**
	 * Constructor
	 *
	 * @param plan SourcingPlanMaster
	 * @param selectedValues String[]   The selected attribute values
	 * @param attrName String  The name of the attribute
	 */
	public CreateSourcingPlanAttrValue(SourcingPlanMaster plan, NodeTreeWrapper ntWrapper, String[] arrPeriodKey, List<AttributeInfo[]> createTimeAttrInfo, String[] selectedValues, String attrName, String[] spNodeIds, String[] xmlNodeIds) {
		this.plan = plan;
		this.selectedValues = selectedValues;
		this.attrName = attrName;
		this.spNodeIds = spNodeIds;
		this.xmlNodeIds = xmlNodeIds;

		ExpressionBuilder sourcingPlanAttributeValue = new ExpressionBuilder();
		sourcingPlanAttributeValue.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
		this.whereSourcingPlanAttributeValue = sourcingPlanAttributeValue.toString();
		this.ntWrapper = ntWrapper;
		this.arrPeriodKey = arrPeriodKey;
		this.createTimeAttrInfo = createTimeAttrInfo;
	}
	
	/**
	 * Returns one key per period row, read with the select expression the service supplies; no
	 * periods give an empty array.
	 */
	private static String[] retrievePeriodKeys(SourcingPlanMaster plan) {
		RetrieveSourcingPlanPeriod retrieveSourcingPlanPeriodService = new RetrieveSourcingPlanPeriod();
		retrieveSourcingPlanPeriodService.setBusinessobject(plan);
		List<Map> result = (List<Map>) retrieveSourcingPlanPeriodService.execute();
		
		final int totalPeriod = result.size();
		String[] arrPeriodKey = new String[totalPeriod];
		String PERIOD_KEY = retrieveSourcingPlanPeriodService.getPeriodKeySelect();
		
		for (int i=0; i<totalPeriod; i++) {
			arrPeriodKey[i] = (String) result.get(i).get(PERIOD_KEY);
		}
		
		return arrPeriodKey;
	}
	
	private static List<AttributeInfo[]> getCreateTimeAttributeInfo(SourcingPlanMaster plan) {
		return plan.getCreateTimeAttributeInfo("Sourcing Period");
	}

	/**
	 * Adds a child node for each selected value under each given node, then
	 * creates the nodes of the lower levels and the leaf nodes
	 */
	public void execute() {
		
		// The plan's last-modified stamp is updated before any lookup or tree change, even when no
		// node ends up being added.
		plan.updateLastModified();
		
		String[] arrParentNodeId = null;
		String[] arrChildNodeId = null;
			
		// Taken from the first parent only, so all given nodes are expected to share one level;
		// with no parents it stays -1.
		int parentNodeLevel = -1;
		Node parentNode = null;
		Node childNode = null;

		// Resolving the value keys also creates and connects any missing attribute or value
		// objects, before any node is added.
		Map map_LatestAttributeValue = getLatestAttributeValue();
		ArrayList<String> childNodeInfo = new ArrayList<>();
		
		        

		for (int i=0; i < xmlNodeIds.length; i++) {
			parentNode = ntWrapper.getNodeById(xmlNodeIds[i]);
			if (parentNodeLevel == -1) {
				parentNodeLevel = parentNode.getLevel();
			}
			
			for (int j=0; j<selectedValues.length; j++) {
				String attrName2CreateLeafNodeBrach = selectedValues[j];
				// Looking for an existing child by value key keeps a repeated call from adding the
				// same branch twice.
				String attributeValueKeyOfChildNode = (String) map_LatestAttributeValue.get(attrName2CreateLeafNodeBrach);
				Node retChildNode = ntWrapper.getChildNodeWithAttributeValueKey(xmlNodeIds[i], "Sourcing Period", attributeValueKeyOfChildNode);
				if(retChildNode == null) {
					childNode = ntWrapper.addChildNode(parentNode, "Sourcing Period", attributeValueKeyOfChildNode, arrPeriodKey);
					// Despite its name this holds the new child's id, which becomes a parent id
					// for the next level and for the leaves.
					String parentNodeId = childNode.getId();
					childNodeInfo.add(parentNodeId);
					
					String newObjectId = ntWrapper.getObjectIdByNodeId(parentNodeId);;
					// Row ids join the object id, the letter z and the node id; object "1.2" and
					// node "17" give "1.2z17", and the parent row id is built the same way.
					String newRowId = newObjectId + "z" + parentNodeId;
					
					String parentRowId = parentNode.getId();
					String parentObjectId =  ntWrapper.getObjectIdByNodeId(parentRowId);;
					parentRowId = parentObjectId + "z" + parentRowId;
					
					this.addedRowResult.add(new ItemEntry(newRowId, null, parentRowId));

					if (spNodeIds != null && spNodeIds.length > i) {
						updatedSPNodeIds.add(spNodeIds[i]);
					}
				}
			}
		}
		
		// Fails only when this call added nodes and the row count has reached the limit, so an
		// unchanged tree never aborts; the new nodes are already in the wrapper when it throws.
		if (ntWrapper.getRowCount() >= PlanSizeUtil.getAbortLevel() && childNodeInfo.size() > 0) {
			Message message = new Message("E0073", Message.MessageType.ERROR);
			ArrayList<Message> messageParams = new ArrayList<Message>();
			messageParams.add(new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation"));
			messageParams.add(new Message("emxSourcingAccelerator.ErrorMessage.E0073.Edited"));
			messageParams.add(new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation"));
			message.setParameters((ArrayList) messageParams);
			throw new FrameworkException(message.toString());
		}
		
		// The new children become the parents for the leaf step; the next call passes
		// parentNodeLevel+2 because they sit one level below their parents, so parents at level 0
		// lead to level 2.
		arrParentNodeId = childNodeInfo.toArray(new String[0]);
		arrChildNodeId = spNodeIds;
		
		// (2) add the new node for the rest of level (from period+1 to the max level in NodeTreeWrapper)
		List<ItemEntry> childLevelResult = createChildLevelNodes(childNodeInfo, parentNodeLevel+2);
		
		// A subclass may override createChildLevelNodes and return null.
		if(childLevelResult != null) {
			addedRowResult.addAll(childLevelResult);
		}
			
		// nested services for lower levels leave the xml update to the top-level call
		if (this.updateXml) {
			// Runs before the leaf step, so the tree XML and plan counters are already written
			// when the leaves are created.
			updateNodeTreeXml();
		}
		

		// (3) add leaf node
		List<ItemEntry> leafResult = createLeafNodes(arrChildNodeId, arrParentNodeId);
            
		// createLeafNodes returns null in this class, so the check keeps execute from failing
		// here.
		if(leafResult != null) {
                addedRowResult.addAll(leafResult);
		}
	}

	/**
	 * The daughter class to do eventual update about child node's data if needed
	 * 
	 * @param arrChildNodeId
	 * @param arrParentNodeId
	 */
	protected List<ItemEntry> createLeafNodes(String[] arrChildNodeId, String[] arrParentNodeId) {
		// No leaf data here; subclasses override this to create leaves and return their rows.
		return null;
	}
	
	/**
	 * create node to the rest of level in NodeTreeWrapper
	 * 
	 * @param parentNodeIds
	 * @param level
	 */
	protected List<ItemEntry> createChildLevelNodes(List<String> parentNodeIds, int level) {
		// Nothing was added at the level above, so there is nothing to extend downward.
		if (parentNodeIds == null || parentNodeIds.size() == 0) {
			return new ArrayList<>();
		}
		
		// (2) add the new node for the rest of level (from period+1 to the max level in NodeTreeWrapper)
		final int defaultMaxLevel = createTimeAttrInfo.size();
		String[] arrParentNodeId = new String[parentNodeIds.size()];
		parentNodeIds.toArray(arrParentNodeId);

		// Recursion stops once the level reaches the number of level entries; with 4 entries,
		// levels 2 and 3 create nested calls and level 4 returns an empty list.
		if (level < defaultMaxLevel) {
			AttributeInfo[] arrAttrInfo = createTimeAttrInfo.get(level);
			
			final int length = arrAttrInfo.length;
			String[] attrName = new String[length];
			String[] selectedValues = new String[length];
			
			// All names and values of the level are collected, but only the first name is given to
			// the nested instance as its attribute name.
			for (int i=0; i<length; i++) {
				AttributeInfo tmpAttrInfo = arrAttrInfo[i];
				attrName[i] = tmpAttrInfo.getAttributeName();
				selectedValues[i] = tmpAttrInfo.getAttributeValue();
			}
			
			// The nested instance shares this wrapper, period keys and level info, so its nodes
			// land in the same tree.
			CreateSourcingPlanAttrValue createSPAttrValService = new CreateSourcingPlanAttrValue(this.plan, this.ntWrapper, this.arrPeriodKey, createTimeAttrInfo, selectedValues, attrName[0], spNodeIds, arrParentNodeId);
			createSPAttrValService.setUpdateXml(false);
      		createSPAttrValService.execute();
      		// The nested execute recurses itself, so this list also holds the rows of every deeper
      		// level.
      		List<ItemEntry> obj = createSPAttrValService.getAddedRowResult();
      		return obj;
		}
		
		return new ArrayList<>();
	}

	public String[] getSelectObjItems() {
		// The id and the value key are the items selected for each value query; the result maps
		// are read by these same keys.
		return new String[] { "id", SELECT_ATTRIBUTE_VALUE_KEY };
	}

	/**
	 * Retrieves the latest attribute value
	 *
	 * @return Map containing the latest set attribute value
	 */
	public Map<String,String> getLatestAttributeValue() {
		// Find the Source Plan Attribute objects attached to the Plan
		SourcingPlanAttribute attribute = null;
		List attrs = null;

		ArrayList attrsToSelect = new ArrayList();
		attrsToSelect.add("id");

		ExpressionBuilder builder = new ExpressionBuilder();
		builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
		FilterCondition attrNameCondition = new FilterCondition(
		    builder.toString(),ConditionOperator.EQUAL,attrName);
		// Only the id of the first attribute object linked to the plan whose name equals attrName
		// is needed.
		attrs = plan.getSRCPlanAttribute(attrsToSelect, null, attrNameCondition.toString());

		boolean existAttr = false;
		if (attrs != null && attrs.size() > 0) {
			existAttr = true;
		}
		// Without a match a new attribute object is created and connected to the plan; otherwise
		// the first match is used.
		if (existAttr == false) {
			attribute = new SourcingPlanAttribute();
			attribute.createInstance(attrName);
			plan.connectSRCPlanAttribute(attribute);
		} else {
			String objectId = (String) ((Map) attrs.get(0)).get("id");
			attribute = new SourcingPlanAttribute(objectId);
		}

		int size = selectedValues.length;

		ArrayList<String> existingAttrVals = new ArrayList<>();
		
		Map<String,String> retMap = new HashMap<>();
		// Each value is looked for first among values already linked to the attribute, then among
		// create-time values, and is otherwise created.
		for (int i = 0; i < size; i++) {
			String selectedAttrVal = selectedValues[i];
			
			FilterCondition valueWhereCond = new FilterCondition(
					whereSourcingPlanAttributeValue,ConditionOperator.EQUAL,selectedAttrVal);
			
			List attrValues = attribute.getSRCPlanAttributeValue(Arrays.asList(getSelectObjItems()),
					null, valueWhereCond.toString());

			if (attrValues != null && attrValues.size() > 0) {
				retMap.put(selectedValues[i], (String)((Map)attrValues.get(0)).get(SELECT_ATTRIBUTE_VALUE_KEY));
			} else {
				FilterCondition allocValueWhereCond = new FilterCondition(
						whereSourcingPlanAttributeValue,ConditionOperator.EQUAL,selectedAttrVal);
				List allocAttrValues = attribute.getSRCPlanCreateTimeAttributeValue(Arrays.asList(getSelectObjItems()),
						null, allocValueWhereCond.toString());
				if (allocAttrValues != null && allocAttrValues.size() > 0) {
					retMap.put(selectedValues[i], (String)((Map)allocAttrValues.get(0)).get(SELECT_ATTRIBUTE_VALUE_KEY));
					// Create-time and newly created values are queued for connecting; values
					// already linked to the attribute are not connected again.
					existingAttrVals.add( (String)((Map)allocAttrValues.get(0)).get("id") );
				} else {
					//CREATE ATTR VALUE HERE
					SourcingPlanAttributeValue attrVal = new SourcingPlanAttributeValue();
					attrVal.createInstance(selectedAttrVal);

					existingAttrVals.add(attrVal.getObjectId());
					retMap.put(selectedValues[i], attrVal.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY));
				}
			}
		}

		int total = existingAttrVals.size();
		// All queued value objects are connected in one call to the attribute and in one call to
		// the plan.
		if (total > 0) {
			String[] arrOfAttrVal = new String[total];
			existingAttrVals.toArray(arrOfAttrVal);
			attribute.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, arrOfAttrVal);
			plan.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, arrOfAttrVal);
		}		
		
		return retMap;
	}

	public SourcingPlanMaster getPlan() {
		return plan;
	}

	public void setPlan(SourcingPlanMaster plan) {
		this.plan = plan;
	}

	public String[] getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(String[] selectedValues) {
		this.selectedValues = selectedValues;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
	
	/**
	 * Does nothing when no node changed; otherwise writes the tree XML for the changed nodes and
	 * stores the maximum node id and row count on the plan as strings.
	 */
	protected void updateNodeTreeXml() {
		String[] updatedSPNodeIds = getUpdatedSPNodeIds();
		
		if (updatedSPNodeIds == null || updatedSPNodeIds.length == 0) {
			return;
		}
		
		// update the XML
		ntWrapper.updateTreeXml(updatedSPNodeIds);
		
		Map mapAttributeValues = new HashMap();
		mapAttributeValues.put(PlanConsts.ATTR_MAXIMUM_NODE_ID, Integer.toString(ntWrapper.getMaxNodeId()));
		mapAttributeValues.put(PlanConsts.ATTR_ROW_COUNT, Integer.toString(ntWrapper.getRowCount()));
		plan.setAttributeValues(mapAttributeValues);
	}
	
	protected String[] getUpdatedSPNodeIds() {
		return updatedSPNodeIds.toArray(new String[0]);
	}
	public boolean isUpdateXml() {
		return updateXml;
	}
	public void setUpdateXml(boolean updateXml) {
		this.updateXml = updateXml;
	}
	/**
	 * Returns the live list, so rows added later by this instance show up in it.
	 */
	public List<ItemEntry> getAddedRowResult() {
		return addedRowResult;
	}
}
