/*
 * Computes, for each row of a sourcing-plan tree table, the total forecasted units of the seasonal
 * plans, products or channels that the row's node stands for, and returns it as the row's display
 * text. prepareResultList first finds the division, product type and channel levels of the plan
 * and loads the matching seasonal plans once. It then collects, for each row, the maps under that
 * row's node and sums their forecasted quantity. Each node's list is built from its parent's list:
 * brand nodes take all seasonal plans, division nodes filter them by division name, product type
 * nodes filter the plans' products by type, and channel nodes filter those products' channels by
 * definition. Country of Import levels are stepped over in both directions, and per-node lists are
 * cached in two maps that live as long as the instance.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveDevelopmentPlanForecastedUnitTextColumn
		extends RetrieveTableColumnDataResultQuery {
	/**
	 * The select expressions double as keys: the same strings are requested from the queries and
	 * then used to read values out of the returned maps, so a change here must match on both
	 * sides.
	 */
	protected String selectSeasonalPlanDivisonName = new ExpressionBuilder().to(
			PlanConstants.RELATIONSHIP_BUSINESS_UNIT_PROJECT).from().name().toString();
	protected String selectHasPlanLevel = new ExpressionBuilder().from(
			PlanConstants.RELATIONSHIP_PLAN_LEVEL).toString();
	protected String selectForecastLevel = new ExpressionBuilder().attribute(
			PlanConstants.ATTR_FORECAST_LEVEL);
	protected String selectProductType = new ExpressionBuilder().attribute(
			PlanConstants.ATTR_PRODUCT_TYPE);
	protected String selectForecastedQty = new ExpressionBuilder().attribute(
			PlanConstants.ATTR_FORECASTED_QUANTITY);
	protected String selectHasChannel = new ExpressionBuilder().to(
			PlanConstants.RELATIONSHIP_CHANNEL_STYLES).toString();
	protected String selectChannelDefinition = new ExpressionBuilder().attribute(
			PlanConstants.ATTR_CHANNEL_DEFINITION);

	protected Map<String, String> settingMap = null;
	protected String sourcingPlanViewName = null;

	protected SourcingPlanMaster spMaster;
	protected List<AttributeInfo[]> attrInfos;
	/**
	 * Tree levels of the division, product type and channel attributes; -1 means the plan has no
	 * such level, which switches off the related query filters and channel lookups.
	 */
	protected int divLevel = -1;
	protected int ptLevel = -1;
	protected int channelLevel = -1;
	/**
	 * Depth at which rows stop summing their descendants and use their own filtered list; set in
	 * prepareResultList before any row is handled.
	 */
	protected int lowestFilterLevel;

	/**
	 * Seasonal plans matching the plan's company, season and divisions, loaded once per
	 * prepareResultList call and used as the list of every brand node.
	 */
	private List<Map> lmSeasonalPlan;
	/**
	 * Caches keyed by node id: the first holds each node's filtered list, the second holds the
	 * list that a child of that node filters, already expanded to products or channels.
	 */
	private Map<String, List<Map>> mNodeMapList = new HashMap<String, List<Map>>();
	private Map<String, List<Map>> mNodeParentMapList = new HashMap<String, List<Map>>();

	@SuppressWarnings("unchecked")
	protected List<Map<String, ?>> prepareResultList() {

		MapList mlNodeMap = (MapList) programMap.get("objectList");
		Map mColumn = (Map) programMap.get("columnMap");
		settingMap = (Map) mColumn.get("settings");

		String sSelectedPeriodKey = settingMap.get("PeriodKey");

		spMaster = (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(parentOID);
		divLevel = spMaster.getLevelByAttributeName(PlanConstants.ATTR_NAME_DIVISION); 
		ptLevel =  spMaster.getLevelByAttributeName("Product Type");
		channelLevel = spMaster.getLevelByAttributeName("Channel Definition");

		attrInfos = spMaster.getCurrentAttributeInfo("Sourcing Period");
		
		// Takes the first positive level in the order channel, product type, division, else 0;
		// e.g. channel -1, product type 3, division 1 gives 3, so rows at level 3 or deeper use
		// their own list.
		lowestFilterLevel = 0;
		if(channelLevel > lowestFilterLevel) {
			lowestFilterLevel = channelLevel;
		}else if(ptLevel > lowestFilterLevel){
			lowestFilterLevel = ptLevel;
		} else if(divLevel > lowestFilterLevel) {
			lowestFilterLevel = divLevel;
		}
		
		// Must follow the level lookups above, since getSeasonalPlans reads ptLevel, divLevel and
		// channelLevel to build its query.
		lmSeasonalPlan = getSeasonalPlans(sSelectedPeriodKey);

		List result = new ArrayList<Map>();
		if (mlNodeMap != null) {
			int numOfNodes = mlNodeMap.size();
			for (int i = 0; i < numOfNodes; i++) {
				Map mInfo = (Map) mlNodeMap.get(i);
				String id = (String) mInfo.get("id");
				// Only the part of the row id before the first z is passed on as the sourcing plan
				// id; an id without z is passed whole.
				String ids[] = id.split("z");
				Node node = (Node) mInfo.get("node");
				NodeTree tree = (NodeTree) mInfo.get("tree");
				NodeTreeWrapper wrapper = (NodeTreeWrapper) mInfo.get("wrapper");
				
				Map mRowData = new HashMap();
				List<Map> lLowestNodeMapList = getLowestNodeMapList(wrapper, node);
				String data = getReadOnlyData(parentOID, ids[0], sSelectedPeriodKey, node, tree, lLowestNodeMapList, i);
				mRowData.put("DISPLAY_VALUE", data);
				result.add(mRowData);
			}
		}
		
		return result;
	}

	/**
	 * Returns the node's own list when it sits at or below lowestFilterLevel; a higher node
	 * concatenates the lists of its non-COI descendants down to that level, so its total is the
	 * sum of theirs.
	 */
	protected List<Map> getLowestNodeMapList(NodeTreeWrapper wrapper, Node node)
	{
		if(node.getLevel() >= lowestFilterLevel) {
			return getNodeMapList(wrapper, node);
		}
		
		List<Map> listMap = new ArrayList<Map>();
		
		List<String> listChildNodeId = getChildNonCOINodeIds(wrapper, node);
		if(listChildNodeId != null && listChildNodeId.size() > 0) {
			for(String sNodeId : listChildNodeId) {
				Node nChild = getNode(wrapper, sNodeId);
				if(nChild != null) {
					List<Map> tmp = getLowestNodeMapList(wrapper, nChild);
					listMap.addAll(tmp);
				}
			}
		}
		
		return listMap;
	}
	
	/**
	 * A null result is stored too, but reads back as a miss, so it is rebuilt on each call.
	 */
	protected List<Map> getNodeMapList(NodeTreeWrapper wrapper, Node node) {
		List<Map> listMap = mNodeMapList.get(node.getId());
		if(listMap == null) {
			listMap = getFilteredMapListForNode(wrapper, node);
			mNodeMapList.put(node.getId(), listMap);
		}
		
		return listMap;
	}
	
	/**
	 * Brand nodes take all seasonal plans; other nodes keep the entries of their parent's expanded
	 * list whose division name, type or channel definition equals the node's attribute value. Any
	 * other attribute name yields an empty list, and a node without a parent list yields null.
	 */
	protected List<Map> getFilteredMapListForNode(NodeTreeWrapper wrapper, Node node) {	
		AttributeInfo attrInfo = getMatchingAttributeInfo(node);
		
		if(PlanConstants.ATTR_NAME_BRAND.equals(attrInfo.getAttributeName()) ) {
			return lmSeasonalPlan;
		}
		
		List<Map> parentList = getParentNodeMapList(wrapper, node);
		if(parentList == null) {
			return null;
		}
		
		List<Map> listMap = new ArrayList<Map>();
		if(PlanConstants.ATTR_NAME_DIVISION.equals(attrInfo.getAttributeName())) {
			for(Map m : parentList) {
				String div = (String)m.get(selectSeasonalPlanDivisonName);
				if(attrInfo.getAttributeValue().equals(div)) {
					listMap.add(m);
				}
			}	
		} else if("Product Type".equals(attrInfo.getAttributeName())) {
			for(Map m : parentList) {
				String type = (String)m.get("type");
				if(attrInfo.getAttributeValue().equals(type)) {
					listMap.add(m);
				}
			}			
		} else if("Channel Definition".equals(attrInfo.getAttributeName())) {
			for(Map m : parentList) {
				String channelDef = (String)m.get(selectChannelDefinition);
				if(attrInfo.getAttributeValue().equals(channelDef)) {
					listMap.add(m);
				}
			}
		}
		
		return listMap;
	}
	
	/**
	 * Cached under the parent's id, so every child of one parent shares the expanded list computed
	 * for the first child asked.
	 */
	protected List<Map> getParentNodeMapList(NodeTreeWrapper wrapper, Node node) {	
		Node parentNode = getParentNonCOINode(wrapper, node);
		if(parentNode == null) {
			return null;
		}
		
		List<Map> listMap = mNodeParentMapList.get(parentNode.getId());
		if(listMap == null) {
			listMap = getAllParentMapListForNode(wrapper, node, parentNode);
			mNodeParentMapList.put(parentNode.getId(), listMap);
		}
		
		return listMap;
	}
	
	/**
	 * Walks upward, recursing past each Country of Import level, and returns null when there is no
	 * parent id or the id is not found in the wrapper.
	 */
	protected Node getParentNonCOINode(NodeTreeWrapper wrapper, Node node) {
		String sParentId = node.getParentNode("Sourcing Period");
		if(sParentId == null) {
			return null;
		}
		
		Node parentNode = getNode(wrapper, sParentId);
		if(parentNode != null) {
			// Country of Import levels are skipped when walking up the tree
			if(isCOILevel(parentNode.getLevel())) {
				parentNode = getParentNonCOINode(wrapper, parentNode);
			}
			
			return parentNode;
		}
		
		return null;
	}
	
	/**
	 * Only the first child decides whether the children are Country of Import nodes. If so, the
	 * non-COI children of every COI child are gathered and deduplicated by their attribute value
	 * key, keeping the first id seen, so a value appearing under two countries is counted once.
	 * Returns null when the node has no children.
	 */
	protected List<String> getChildNonCOINodeIds(NodeTreeWrapper wrapper, Node node) {
		List<String> childIds = node.getChildNodes("Sourcing Period");
		if(childIds == null || childIds.isEmpty()) {
			return null;
		}
		
		Node firstChild = getNode(wrapper, childIds.get(0));
		if(isCOILevel(firstChild.getLevel())) {
			List<String> result = new ArrayList<String>();
			Set<String> values = new HashSet<String>();
			for(String sChildId : childIds) {
				Node nodeChild = getNode(wrapper, sChildId);
				List<String> childChildIds = getChildNonCOINodeIds(wrapper, nodeChild);
				if(childChildIds != null) {
					for(String s : childChildIds) {
						Node n = wrapper.getNodeById(s);
						String key = n.getAttributeValueKey("Sourcing Period");
						if(!values.contains(key)) {
							values.add(key);
							result.add(s);
						}
					}
				}
			}
			return result;
		} else {
			return childIds;
		}
	}
	
	/**
	 * A level counts as Country of Import when the first attribute info at that level carries that
	 * name.
	 */
	private boolean isCOILevel(int nodeLevel) {
		AttributeInfo[] attrInfoAry = attrInfos.get(nodeLevel);
		return attrInfoAry[0].getAttributeName().equals("Country of Import");
	}
	private Node getNode(NodeTreeWrapper wrapper, String sNodeId) {
		return wrapper.getNodeById(sNodeId);
	}
	
	/**
	 * Division nodes filter seasonal plans, so they get the parent's list unchanged. Under a brand
	 * or division parent the plans are expanded into their products, and channel nodes further
	 * expand products into channels. E.g. with brand, division, product type and channel levels, a
	 * product type node receives the products of its division's plans, and a channel node receives
	 * the channels of the products its product type parent kept.
	 */
	protected List<Map> getAllParentMapListForNode(NodeTreeWrapper wrapper, Node node, Node parentNode) {
		List<Map> listBeforeParentMapList = getNodeMapList(wrapper, parentNode);
		if(listBeforeParentMapList == null) {
			return null;
		}
		
		AttributeInfo attrInfoMe = getMatchingAttributeInfo(node);
		AttributeInfo attrInfoParent = getMatchingAttributeInfo(parentNode);
		
		if(PlanConstants.ATTR_NAME_DIVISION.equals(attrInfoMe.getAttributeName())) {
			return listBeforeParentMapList;
		}	
		
		List<Map> listSPProduct = new ArrayList<Map> ();
		if(PlanConstants.ATTR_NAME_BRAND.equals(attrInfoParent.getAttributeName()) 
				|| PlanConstants.ATTR_NAME_DIVISION.equals(attrInfoParent.getAttributeName())) {
			for(Map map : listBeforeParentMapList) {
				List<Map> products = getSeasonalPlanProducts(map);
				listSPProduct.addAll(products);
			}
			listBeforeParentMapList = listSPProduct;
		}
		
		List<Map> listProductChannel = new ArrayList<Map> ();
		if( "Channel Definition".equals(attrInfoMe.getAttributeName())) {
			for(Map map : listBeforeParentMapList) {
				List<Map> channels = getProductChannels(map);
				if(channels != null)
					listProductChannel.addAll(channels);
			}
			listBeforeParentMapList = listProductChannel;
		}
		
		return listBeforeParentMapList;
	}
	
	/**
	 * Returns an empty list when the plan has no product type level. Otherwise it queries seasonal
	 * plans of the level-0 company reference and the period's season. These are restricted to the
	 * division level's divisions, OR-ed into one grouped condition, or, without a division level,
	 * to plans with no business-unit link; with a channel level, only plans whose forecast level
	 * contains Channel are kept.
	 */
	protected List<Map> getSeasonalPlans(String sSelectedPeriodKey) {
		if(ptLevel == -1){
			return new ArrayList<Map>();
		}
		
		String sCompanyId = attrInfos.get(0)[0].getReferenceObject().getObjectId();
		
		FilterCondition fcMain = new FilterCondition(new ExpressionBuilder().to(
				PlanConstants.RELATIONSHIP_COMPANY_PROJECT).from().id().toString(), 
				ConditionOperator.EQUAL, sCompanyId);		

		String sPeriodId = spMaster.getObjectId();
		SourcingPlanPeriod spPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(sPeriodId, sSelectedPeriodKey);
		String sPeriodSeason = spPeriod.getAttributeValue(SPCTConsts.ATTR_SEASON);
		
		FilterCondition fcPeriodAndSeason = 
				new FilterCondition(new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON), 
						ConditionOperator.EQUAL, sPeriodSeason);
		fcMain.addCondition(LogicalOperator.AND, fcPeriodAndSeason);
		
		
		if(divLevel != -1) {
			FilterCondition fcDivisionFilter = null;
			AttributeInfo[] attrInfoAry = attrInfos.get(divLevel);
			for(AttributeInfo attrInfo: attrInfoAry) {
				String sDivision = attrInfo.getReferenceObject().getObjectId();
				if(fcDivisionFilter == null) {
					fcDivisionFilter = new FilterCondition(new ExpressionBuilder().to(
							PlanConstants.RELATIONSHIP_BUSINESS_UNIT_PROJECT).from().id().toString(), 
							ConditionOperator.EQUAL, sDivision);
				}else {
					FilterCondition fc = new FilterCondition(new ExpressionBuilder().to(
							PlanConstants.RELATIONSHIP_BUSINESS_UNIT_PROJECT).from().id().toString(), 
							ConditionOperator.EQUAL, sDivision);
					fcDivisionFilter.addCondition(LogicalOperator.OR, fc);
				}
			}
			
			fcDivisionFilter.setComposite(true);
			fcMain.addCondition(LogicalOperator.AND, fcDivisionFilter);
		} else {
			FilterCondition fcDivisionFilterN = new FilterCondition(new ExpressionBuilder().to(
					PlanConstants.RELATIONSHIP_BUSINESS_UNIT_PROJECT).toString(), 
					ConditionOperator.EQUAL, "True");
			fcDivisionFilterN.setNegate(true);
			fcDivisionFilterN.setComposite(true);
			fcMain.addCondition(LogicalOperator.AND, fcDivisionFilterN);
		}

		if(channelLevel != -1){
			FilterCondition fcHasChannel = new FilterCondition(selectForecastLevel, ConditionOperator.LIKE, "*Channel*");
			fcMain.addCondition(LogicalOperator.AND, fcHasChannel);
		}
		
		FindObject find = new FindObject();
		find.setType(PlanConstants.TYPE_SEASONAL_PLAN);
		find.setWhereCondition(fcMain.toString());
		find.setSelectableItems(new String[]{"id",
				selectSeasonalPlanDivisonName, selectHasPlanLevel, selectForecastedQty,
				selectForecastLevel, selectProductType});
		
		List<Map> listMap = (List<Map>)find.getSelectableResults();
		return listMap;
	}
	
	@SuppressWarnings("unchecked")
	protected List<Map> getSeasonalPlanProducts(Map seasonalPlanMap) {
		String id = (String)seasonalPlanMap.get("id");
		SurrogateObject sobj = new SurrogateObject(id);
		boolean hasPlanLevel = 
				Boolean.parseBoolean((String)seasonalPlanMap.get(selectHasPlanLevel));
		
		String type = hasPlanLevel?
				(String)seasonalPlanMap.get(selectProductType):StyleConstants.TYPE_PRODUCTS;
		
		List<String> obsSelect = new ArrayList<String>();
		obsSelect.add("id");
		obsSelect.add("type");
		obsSelect.add(selectForecastedQty);
		obsSelect.add(selectHasChannel);
		
		List<Map> listMap = sobj.getRelatedObjects(PlanConstants.RELATIONSHIP_PLANNED_PRODUCT, 
				type, false, true, 1, obsSelect, null, "", "", "", "", null);
		
		if(listMap.size() > 0) {
			String productLevel = (String)seasonalPlanMap.get(selectForecastLevel);
			boolean isChannel = productLevel.indexOf("Channel") >=0 ;
			for(Map map : listMap) {
				map.put("isForecastedByChannel", isChannel);
			}
		}
		
		return listMap;
	}
	
	@SuppressWarnings("unchecked")
	protected List<Map> getProductChannels(Map productMap) {
		if(channelLevel == -1){
			return null;
		}
		
		boolean bForecastedByChannle = (Boolean)productMap.get(
				"isForecastedByChannel");
		
		if(!bForecastedByChannle) {
			return null;
		}
		
		boolean hasChannel = 
				Boolean.parseBoolean((String)productMap.get(selectHasChannel));
		
		if(!hasChannel) {
			return null;
		}
		
		String id = (String)productMap.get("id");
		SurrogateObject sobj = new SurrogateObject(id);
		
		List<String> obsSelect = new ArrayList<String>();
		obsSelect.add("id");
		obsSelect.add("type");
		obsSelect.add(selectChannelDefinition);
		
		List<String> parentOBS = new ArrayList<String>();
		parentOBS.add(selectForecastedQty);
		
		List<Map> listMap = sobj.getRelatedObjects(PlanConstants.RELATIONSHIP_CHANNEL_STYLES, 
				"*", true, false, 1, obsSelect, parentOBS, "", "", "", "", null);
		
		return listMap;
	}
	
	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}


	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}
	
	@SuppressWarnings("unchecked")
	protected String
	getReadOnlyData(String parentObjectId, 
			String sourcingPlanId,
			String selectedPeriod,
			Node node,
			NodeTree tree, List<Map> listMap, int nodeIndex) {
		
		// Rows whose node matched nothing show an empty string rather than 0.
		if(listMap == null || listMap.isEmpty()) {
			return "";
		}
		
		String result =  getTotalForecastedUnit(listMap);
		return result;
	}
	
	/**
	 * Finds the attribute info at the node's level whose value key equals the node's Sourcing
	 * Period key; null when none matches.
	 */
	protected AttributeInfo getMatchingAttributeInfo(Node node) {
		int nodeLevel = node.getLevel();
		String sAttrValueKey = node.getAttributeValueKey("Sourcing Period");
		
		AttributeInfo result = null;
		for(AttributeInfo attrInfo : attrInfos.get(nodeLevel)) {
			if(sAttrValueKey.equals(attrInfo.getAttributeValueKey())) {
				result = attrInfo;
				break;
			}
		}
		
		return result;
	}

	@SuppressWarnings("unchecked")
	protected String getTotalForecastedUnit(List<Map> listMap) {
		int iQTY = 0;
		for(Map curMap : listMap) {
			String sForecastedQty = (String)curMap.get(selectForecastedQty);
			if(sForecastedQty != null && sForecastedQty.length() > 0) {
				iQTY += Integer.parseInt(sForecastedQty);
			}
		}
		
		return String.valueOf(iQTY);
	}
}
