/*
 * Builds the first-level child rows for one row of a quotation cost summary table. The constructor
 * parses an objectId of the form id~level~row, and execute returns nothing for rows below level 0;
 * otherwise it returns the cost rows for the requested cost category plus a trailing marker map.
 * getCostItems reads the quotation's line items and fetches each line item's cost objects through
 * its connection. Material costs go to genMaterialCostItemListMap; other categories go to
 * genCostItemListMap and genSetCostItemListMap, whose results mergeCostItemListMap combines. Row
 * ids come from genObjectId's running counter, and that counter also serves as the row index in
 * the shared RunningState container through rowObjIdx, so renumbering must keep the container in
 * step.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 展开报价单成本汇总项的第一层级数据
 */
public class ExpandQuotationCostSummaryItemsTask implements Task<MapList>
{
	/**
	 * 成本项中存放Line Item ID的字段键
	 */
	public static final String LINE_ITEM_ID = "lineItemId";
	
	/**
	 * 展开表格的第一层级
	 */
	public static final int LEVEL_NO = 1;
	
	/**
	 * 程序参数
	 */
	private ProgramMap programMap;
	
	/**
	 * 缓存
	 */
	private Map mpContainer;
	
	/**
	 * 报价单ID
	 */
	private String quotationId;
	
	/**
	 * 父节点层级
	 */
	private int parentLevel;
	
	/**
	 * 行编号（成本类型）
	 */
	private int rowIdx;
	
	/**
	 * 缓存的Line Item ID列表
	 */
	private ArrayList<String> lineItemIdList = new ArrayList<String>();
	
	/**
	 * Set by execute from the RFQ type attribute; execute must run before getCostItems or any row
	 * generator reads it.
	 */
	private boolean isCMTRFQ = false;
	
	/**
	 * 这是为了避免出现ID相同
	 */
	private int objCounter = 0;
	
	/**
	 * Select path for the type of the object connected to a line item; bindLineItemId also uses it
	 * as a plain map key when it stamps the product type on cost rows.
	 */
	private static final String SEL_PRODUCT_TYPE = new ExpressionBuilder()
		.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
	
	/**
	 * Constructor
	 * 
	 * @param props - 程序参数，objectId格式为：ID~层级~行
	 */
	public ExpandQuotationCostSummaryItemsTask(ProgramMap props)
	{
		this.programMap = props;
		
		// Shared container that row names and per-line-item cost ids are written into, under keys
		// built by rowObjIdx.
		mpContainer = RunningState.getContainer();
		
		//Level Format：ID~层级~行
		String[] objectIdArr = ((String) programMap.get("objectId")).split("~");
		// The objectId needs at least three '~' parts, and the second and third must be numeric,
		// or the indexing or Integer.valueOf throws. Example: "Q1~0~3" gives quotation Q1, parent
		// level 0 and row 3, which getCostItems treats as miscellaneous cost.
		quotationId = objectIdArr[0];
		parentLevel = Integer.valueOf(objectIdArr[1]);//父节点层级
		rowIdx = Integer.valueOf(objectIdArr[2]);//行编号
	}

	/**
	 * 获得报价单成本汇总项一级展开数据列表
	 * 
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public MapList execute()
	{
		// The RFQ type is read across the RFQ-quotation relationship; only the exact value CMT
		// switches material handling to the CMT relationships and to costs held on connections.
		this.isCMTRFQ = "CMT".equals(new SurrogateObject(quotationId).getData(new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(RFQConstants.ATTR_RFQ_TYPE)));
		
	    MapList cellObjectList = new MapList();
		//不展开第一级别以下的节点
		if (parentLevel > 0)
		{
			// Rows deeper than the top level get no children, so expansion stops after one level.
			return cellObjectList;
		}
				
		//获取报价单成本汇总项一级展开数据列表
		cellObjectList.addAll(getCostItems(rowIdx));
		
		//追加多级展开JPO标记
		Map<String, String> multiLevelsExpandMap = new HashMap<String, String>();
		// The marker map is added after all cost rows as the last element and carries no id or
		// name, unlike the rows before it.
		multiLevelsExpandMap.put("expandMultiLevelsJPO", "true");
		cellObjectList.add(multiLevelsExpandMap);
		
		return cellObjectList;
	}

	/**
	 * 获取一级展开树的Id
	 * 
	 * @param attrVal - 报价单ID
	 * @param level - 层级
	 * @param costType -- Expand列表行号
	 * @return
	 */
	private String genObjectId(String attrVal,int level,int costType)
	{
		//格式：报价单ID~层级~行号~计数器
		StringBuilder objectId = new StringBuilder(attrVal);
				
		// Example: quotation Q1, level 1, cost type 2 and counter 4 give "Q1~1~2~4" and leave the
		// counter at 5. Callers split on '~' and take element 3 as the row index, so the counter
		// value identifies the row in the container.
		objectId.append("~");
		objectId.append(level);
		objectId.append("~");
		objectId.append(costType);
		objectId.append("~");
		objectId.append(objCounter++);
		return objectId.toString();
	}
	
	/**
	 * 根据成本汇总项类型获取相关信息
	 * 
	 * @param costType - 成本的类型
	 * 
	 * @return List<Map<String, String>> - 相关信息列表
	 */
	private List<Map<String, String>> getCostItems(int costType)
	{
		//获取所有类型成本项的结果列表
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		
		String costSelect = "";
		String typeSelect = "";
		String costAttrSelect = null;
		String relName = "";
		String typeName = "";
		// The full package material type serves as the grouping key for non-CMT material rows, and
		// it is copied onto FPM rows of CMT quotations.
		String fullPackageMaterialTypeSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
		
		// Key under which CMT material rows carry the type of the connected material; the two
		// kindof selects flag whether that material is a fabric or a trim.
		String fabricType = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type() + ".derived";
		// 用于判定Material是否是Fabric或者Trim
		String isFabricIndication = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to()
			.kindof(FabricConstants.TYPE_FABRIC).toString();
		String isTrimIndication = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to()
			.kindof(TrimConstants.TYPE_TRIM).toString();
		
		// The cost type is the row number parsed in the constructor: 1 material, 2 CMT, 3
		// shipping/import, 4 miscellaneous. Any other value returns an empty list. Only cases 2 to
		// 4 set costAttrSelect, and that null check later picks the select set.
		switch (costType)
		{
			case 1://第一类就是材料成本
				//Cost Type = Material Cost
				if (isCMTRFQ)
				{
					// For CMT quotations, material rows are grouped by connected material type and
					// read from the CMT material cost relationship.
					typeSelect = fabricType;
					relName = "relationship_CMTRFQQuotationMaterialCost";
					typeName = "type_CMTRFQMaterialCost";
				}else
				{
					typeSelect = fullPackageMaterialTypeSelect;
					relName = "relationship_FullPackageRFQQuotationMaterialCost";
					typeName = "type_RFQQuotationFullPackageMaterialCost";
				}
				break;
			case 2: //第二类成本为CMT成本汇总项
				//Cost Type = CMT Cost
				typeSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_CMT_COST_TYPE);
				costAttrSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_CMT_COST);
				relName = "relationship_RFQQuotationCMTCost";
				typeName = "type_RFQQuotationCMTCost";
				break;
			case 3: //第三类成本为运输与进口
				//Cost Type = Shipping/Import
				typeSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
				costAttrSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET);
				relName = "relationship_RFQQuotationShippingImportCost";
				typeName = "type_RFQQuotationShippingImportCost";
				break;
			case 4: //第四类成本为杂项
				//Cost Type = Miscellaneous Cost
				typeSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE);
				costAttrSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_NET);
				relName = "relationship_RFQQuotationMiscellaneousCost";
				typeName = "type_RFQQuotationMiscellaneousCost";
				break;
			default:
				return resultList;
		}
		
		//项成本 For All Not Product set （Other cost）
		List<List<Map<String, String>>> itemCostNotPS = new ArrayList<List<Map<String, String>>>();
		//项成本 For All Product Set
		List<List<Map<String, String>>> setItemCost = new ArrayList<List<Map<String, String>>>();
		
		//Determine whether costType is the type of materials
		boolean isCostMaterial = 1 == costType;
		
		//CMT RFQ的材料成本同时包含Full Package Material成本
		boolean isExistFPM = this.isCMTRFQ && isCostMaterial;
		
		//Remark Attribute（不包含连接符）
		String remarkSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_REMARKS);
		
		//Get All Line Item
		List<Map> subLineItemList = this.getAllLineItems(quotationId);
		
		//获取所有的材料成本（CMT和Full Package）
		List<List<Map<String, String>>> allCMTList = new ArrayList<List<Map<String, String>>>();
		
		String costName = null;
		
		//是否为子产品
		String isSubProductSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
		
		for(Map subLineItem : subLineItemList)
		{
			// Cost objects hang off the line item's connection, so the connection id, not the line
			// item object id, is the lookup key.
			String subLoopRFQQuoteLineItemId = (String) subLineItem.get("id[connection]");
			
			//根据Line Item的连接ID获取成本项
			String[] selects = null;
			// Non-material categories need the cost value and the sub-product flag; material needs
			// the fabric and trim indicators that genMaterialCostItemListMap uses to classify each
			// row.
			if (costAttrSelect != null)
			{
				selects = new String[]{"id", typeSelect, "type", costAttrSelect, isSubProductSelect};
			}else
			{
				selects = new String[]{"id", typeSelect, "type", isFabricIndication, isTrimIndication};
			}
			
			//Current Cost List from line item
			List<Map<String, String>> currentCMTList = getAllRFQQuotationCostItems(subLoopRFQQuoteLineItemId, relName, typeName, selects);
			
			//初始化Product Type
			String prodType = (String) subLineItem.get(SEL_PRODUCT_TYPE);
			//是否为套装产品
			boolean isProductSet = RFQConstants.TYPE_PRODUCT_SET.equals(prodType);
			
			//如果是CMT的RFQ，而且符合Material成本
			if (isExistFPM)
			{
				
				//Full Package Material List from line item(CMT)
				List<Map<String, String>> currentFPMList = this.getAllRFQQuotationCostItems(subLoopRFQQuoteLineItemId,
						"relationship_FullPackageRFQQuotationMaterialCost", "type_RFQQuotationFullPackageMaterialCost", 
						new String[]{"id", fullPackageMaterialTypeSelect, "type", remarkSelect});
				
				//将FPM的Material Type对齐与CMT
				if (currentFPMList != null && currentFPMList.size() > 0)
				{
					for (Map<String, String> fpmRow : currentFPMList)
					{
						// Copying the FPM material type under the CMT type key lets
						// genMaterialCostItemListMap read one key for both kinds of row. FPM rows
						// lack the fabric and trim indicators, so they always fall back to this
						// value.
						fpmRow.put(fabricType, fpmRow.get(fullPackageMaterialTypeSelect));
					}
				}
				
				//合并FPM
				currentCMTList.addAll(currentFPMList);
			}
			
			//Line Item ID
			String lineItemId = (String) subLineItem.get("id");
			//缓存Line Item ID
			lineItemIdList.add(lineItemId);
			
			//标记成本项是哪条Line Item
			bindLineItemId(currentCMTList, lineItemId, prodType);
			
			// Line items with no costs in this category are skipped here. Their id is still in
			// lineItemIdList, which mergeCostItemListMap iterates when copying container entries.
			if (currentCMTList != null && currentCMTList.size() > 0)
			{
				// Material costs are kept per line item whatever the product type. Other
				// categories are split by whether the product is a product set, since set costs
				// are summed per name instead of getting one row per occurrence.
				if (isCostMaterial)
				{
					//材料成本项
					allCMTList.add(currentCMTList);
					
				}else if (isProductSet)
				{
					//集合产品项成本（套装）
					setItemCost.add(currentCMTList);
					
				}else
				{
					//非集合产品项成本
					itemCostNotPS.add(currentCMTList);
				}
			}
		}
		
		// Non-set rows are built before set rows, so genObjectId numbers them first, starting from
		// zero on a fresh instance; mergeCostItemListMap relies on that numbering.
		if (costType == 1)
		{
			//生成材料成本第一层级
			resultList = genMaterialCostItemListMap(allCMTList, typeSelect, isFabricIndication, isTrimIndication);
		}else
		{
			//合并成本项名称并且规范化结果
			//Not Product Set的项成本结果
			List<Map<String, String>> costItemNotPSMap = this.genCostItemListMap(itemCostNotPS, typeSelect);
			//设置项成本结果（套装）
			List<Map<String, String>> setCostMapList = this.genSetCostItemListMap(setItemCost, typeSelect, costAttrSelect);
			
			resultList = mergeCostItemListMap(costItemNotPSMap, setCostMapList);
		}
		
		return resultList;
	}
	
	/**
	 * 合并非套装项成本列表与套装项成本列表，并按新的行号重建表格缓存映射
	 * 
	 * @param listMap1 - 非套装项成本列表
	 * @param listMap2 - 套装项成本列表
	 * @return
	 */
	private List<Map<String, String>> mergeCostItemListMap(List<Map<String, String>> listMap1, List<Map<String, String>> listMap2)
	{
		List<Map<String, String>> newCostMapList = new ArrayList<Map<String, String>>();
		
		int listSize1 = listMap1.size();
		int listSize2 = listMap2.size();
		
		boolean isNotEmptyList1 = (listSize1 > 0);
		boolean isNotEmptyList2 = (listSize2 > 0);
		
		String oldRowIdxField = "OldRowIndex";
		
		//老的行号与名称存储，用于同步新生成行号与老行号及列表值在表格中的存储映射关系
		Map<String, String> idxNameMap = new HashMap<String, String>();
		
		// With both lists empty, nothing below runs and an empty list is returned.
		if (isNotEmptyList1 || isNotEmptyList2)
		{
			if (isNotEmptyList1 && !isNotEmptyList2) //List1结果
			{
				// Only non-set rows: genCostItemListMap has already filled the container for them,
				// so the list is returned unchanged.
				return listMap1;
			}else if (!isNotEmptyList1 && isNotEmptyList2)//List2结果
			{
				// Only set rows: the counter in each row's id becomes the container index. It maps
				// to the row name and, for the line item stored on the row, to its comma-separated
				// set cost ids.
				for (Map<String, String> rowItem : listMap2)
				{
					String rowIdx = rowItem.get("id").split("~")[3];
					
					mpContainer.put(rowObjIdx(rowIdx), rowItem.get("name"));
					
					String lineItemId = rowItem.get("lineItemId");
					mpContainer.put(rowObjIdx(rowIdx,lineItemId),
							rowItem.get(RFQConstants.TYPE_PRODUCT_SET+lineItemId));
				}
				return listMap2;
			}else
			{
				String rowName = null;
				List<String> names = new ArrayList<String>();
				// Both lists present: each non-set row keeps its old index from its id. The first
				// non-set row with a given name absorbs the set row that has that name as a key
				// (genSetCostItemListMap stores it that way), and putAll overwrites shared keys
				// such as id and lineItemId with the set row's values.
				for (Map<String, String> rowItem : listMap1)
				{
					rowName = rowItem.get("name");
					//行索引
					String rowIdx = rowItem.get("id").split("~")[3];
					
					//老行编码与列表名称存储
					idxNameMap.put(rowIdx, rowName);
					
					//老行编码存储
					rowItem.put(oldRowIdxField, rowIdx);
					
					//在List2中查找与List1同名的项
					if (!names.contains(rowName))
					{
						for (Map<String, String> row2Item : listMap2)
						{
							//List2中包含该名称的项
							if (row2Item.containsKey(rowName))
							{
								names.add(rowName);
								
								//合并List2的项成本
								rowItem.putAll(row2Item);
							}
						}
					}
					
					newCostMapList.add(rowItem);
				}
				
				//Find the differents, will add to list
				for (Map<String, String> rowItem : listMap2)
				{
					rowName = rowItem.get("name");
					
					if (!names.contains(rowName))
					{
						// Unmatched set rows get old indices counting up from the non-set list
						// size. The non-set rows hold 0 to size-1, so there is no clash. Example:
						// three non-set rows (0 to 2) and two unmatched set rows give old indices
						// 3 and 4.
						String rowIdx = String.valueOf(listSize1);
						rowItem.put(oldRowIdxField, rowIdx);
						
						//老行编号和老的列名
						idxNameMap.put(rowIdx, rowName);
						newCostMapList.add(rowItem);
						listSize1++;
					}
				}
			}
		}
		
		// Re-indexing runs only when both lists are present, since the other branches return
		// earlier.
		if (newCostMapList.size() > 0)
		{
			//按名称进行翻译排序
			List<Map<String, Object>> mapObjList = Collections.toTranslatedMapList(newCostMapList, new TranslationFieldInfo());
			Collections.sort(mapObjList, true, new String[] {"name"});
			newCostMapList = Collections.toStringMapList(mapObjList);
			
			//老的索引号与新行的索引号
			Map<String, String> newRowIdxOldIdxMap = new HashMap<String, String>();
			//重新生成行ID并记录老索引号对应的新索引号
			int i = 0;
			// The counter is reset so the rows, now sorted by translated name, get ids 0 to n-1 in
			// display order, and each old index is mapped to its new position.
			objCounter = 0;
			for (Map<String, String> rowItem : newCostMapList)
			{
				rowItem.put("id", 
						genObjectId(quotationId, LEVEL_NO, rowIdx));
				
				//将老索引号作为Key，可以随时根据Key获得新的索引号
				String oldIndex = rowItem.get(oldRowIdxField);
				newRowIdxOldIdxMap.put(oldIndex, String.valueOf(i));
				i++;
			}
			
			//按新行号建立的缓存数据
			Map<String, String> tmpMap = new HashMap<String, String>();
			
			//按新行号拷贝缓存数据
			for (String lineId : lineItemIdList)
			{
				// For every cached line item and every old index, the row name and per-line value
				// are read under the old key and prepared under the new one. The set cost id list
				// on the merged row takes precedence over the cached value.
				for (String oldIndex : newRowIdxOldIdxMap.keySet())
				{
					//旧行号对应的缓存Key
					String oldRowObjId = rowObjIdx(oldIndex);
					// Equal to rowObjIdx(oldIndex, lineId), since rowObjIdx only concatenates its
					// arguments.
					String oldLineIdRowRef = oldRowObjId + lineId;
					
					//最初（第一次）的项成本值
					String itemCost = (String) mpContainer.get(oldLineIdRowRef);
					//套装项成本优先
					String oldCostVal = newCostMapList.get(Integer.parseInt(newRowIdxOldIdxMap.get(oldIndex))).get(RFQConstants.TYPE_PRODUCT_SET+lineId);
					if (oldCostVal != null)
					{
						itemCost = oldCostVal;
					}
					
					//项名称
					String oldItemName = (String) mpContainer.get(oldRowObjId);
					
					//新生成的行号
					String newIndex = newRowIdxOldIdxMap.get(oldIndex);
					
					String newRowObjId = rowObjIdx(newIndex);
					String newLineIdRowRef = newRowObjId + lineId;
					
					// Rows appended from the set list have no cached name under their old index,
					// so the name recorded in idxNameMap is used.
					if (oldItemName == null || oldItemName.length() == 0)
					{
						oldItemName = idxNameMap.get(oldIndex);
					}
					
					tmpMap.put(newRowObjId, oldItemName);
					tmpMap.put(newLineIdRowRef, itemCost);
				}
			}
			
			// New keys are collected in tmpMap and written only after all reads. A new index can
			// equal another row's old index, and writing in place would overwrite values still to
			// be read.
			mpContainer.putAll(tmpMap);
			
			tmpMap = null;
			idxNameMap = null;
		}
		
		return newCostMapList;
	}
	
	/**
	 * 获取报价单下所有的Line Item
	 * 
	 * @param parentObject - Parent Object
	 * @param selectables - 额外的对象查询字段
	 * @return List<Map>
	 */
	public List<Map> getAllLineItems(String parentObject,String ... selectables)
	{
		
		// Fetches one level of line items over the line item quotation relationship. It always
		// selects id, the product type and the connection id that getCostItems uses to reach cost
		// objects, plus any extra selects.
		SurrogateObject rfq = new SurrogateObject(parentObject);
		
		List<String> objSelectables = new ArrayList<String>();
		objSelectables.add("id");
		objSelectables.add(SEL_PRODUCT_TYPE);
		
		// selectables is null only when a caller passes null explicitly; with no extra arguments
		// it is an empty array.
		if (selectables != null)
		{
			objSelectables.addAll(Arrays.asList(selectables));
		}
		
		List<String> relSelectables = new ArrayList<String>();
		relSelectables.add("id[connection]");
		
		return rfq.getRelatedObjects(
				RFQConstants.REL_LINE_ITEM_QUOTATION, 
				RFQConstants.TYPE_LINE_ITEM,
				true, false, 1,
				objSelectables, 
				relSelectables, 
				null, null);
	}

	/**
	 * 根据连接id（subLoopRFQQuoteLineItemId）获取（CMT or Full Package）相关信息
	 * 
	 * @param relId - Connection Id
	 * @param relName - 关系名称
	 * @param typeName - 类型名称
	 * @param selectables - 对象查询字段（为null时，直接返回关系查询结果）
	 * @return List<Map<String, String>) - 相关成本项列表
	 */
	public List<Map<String, String>> getAllRFQQuotationCostItems(String relId, String relName, String typeName, String... selectables)
	{
		List<Map<String, String>> rfqObjectList = new ArrayList<Map<String, String>>();
		MapList toMidItemList = new MapList();
		try
		{
			// A failed lookup is logged and leaves the list empty, so callers get no rows instead
			// of an exception.
			toMidItemList = ConnectionHelper.getRelatedObjectsFromRelToRel(RunningState.getContext(), relId, relName, typeName);
		}catch(Exception e)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
		}
		
		//关系上连接的成本项
		rfqObjectList.addAll(toMidItemList);
		
		// When selects are given, the retriever's rows are returned instead of the relationship
		// rows. The connection id is copied onto any retriever row that holds the cost object id
		// among its values.
		if (selectables != null)
		{
			//根据已获得的成本项ID获取查询字段的信息
			String[] objectIdArray = Collections.valuesFromMaps((List) rfqObjectList, "id", new String[0]);
			
			ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(objectIdArray);
			List<Map<String, String>> dataList = objInfoRetriever.getData(selectables);
			String mapkey = "id[connection]";
			
			//将连接关系的ID存储到相应的Map中
			for (Map<String, String> rfqObjMap : rfqObjectList)
			{
				for (Map<String, String> objMap : dataList)
				{
					if (objMap.containsValue(rfqObjMap.get("id")))
					{
						objMap.put(mapkey, rfqObjMap.get(mapkey));
					}
				}
			}
			return dataList;
		}
		
		return rfqObjectList;
	}
	
	/**
	 * 根据多条产品的Line Item ID 绑定相应的项成本
	 * 
	 * @param costMap - 项成本列表
	 * @param lineItemId - 对应产品Line Item 的ID
	 * @param prodType - 产品类型
	 * 
	 */
	private void bindLineItemId(List<Map<String, String>> costMap, String lineItemId, String prodType)
	{
		// Stamps every cost row with its line item id and product type, so rows from different
		// line items can still be told apart after lists are merged and sorted.
		for (Map<String, String> cost : costMap)
		{
			cost.put(LINE_ITEM_ID, lineItemId);
			cost.put(SEL_PRODUCT_TYPE, prodType);
		}
	}
	
	/**
	 * 根据材料成本列表的第一层级标识生成
	 * 
	 * @param allMaterialList - 所有类型材料的集合列表
	 * @param selFullPackageMaterialType - 材料类型查询字段
	 * @param relIsFabric - 是否为Fabric的查询字段
	 * @param relisTrim - 是否为Trim的查询字段
	 * 
	 * @return
	 */
	private List<Map<String, String>> genMaterialCostItemListMap(List<List<Map<String, String>>> allMaterialList,
			String selFullPackageMaterialType,String relIsFabric,String relisTrim)
	{
		//项的扩展金额需要进行精度换算
		MathContext mc = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
		
		List<Map<String, String>> resultMap = new ArrayList<Map<String, String>>();
		
		//每个材料类型取单条产品中出现的最大个数
		String type = null;
		Map<String, Integer> iFabricCMT = null;
		Map<String, Integer> itemNamesMap = new TreeMap<String, Integer>();
		// First pass: classify each material row and count rows per type on each line item,
		// keeping per type the largest count on any line item. Only the type names are used
		// afterwards, so each type yields one row, in the TreeMap's sorted order.
		for (List<Map<String, String>> currItemList : allMaterialList)
		{
			iFabricCMT = new TreeMap<String, Integer>();
			
			//一个材料名称对应的个数
			for (Map<String, String> item : currItemList)
			{
				type = "";
				boolean isFabricChk = new Boolean(item.get(relIsFabric));
				boolean isTrimChk = new Boolean(item.get(relisTrim));
				
				if (isFabricChk)
				{
					type = FabricConstants.TYPE_FABRIC;
				}
				
				// Trim is checked after fabric, so a row flagged as both is classed as trim; a row
				// with neither flag uses the material type select.
				if(isTrimChk)
				{
					type = TrimConstants.TYPE_TRIM;
				}
				
				if(UIUtil.isNullOrEmpty(type))
				{
					type = item.get(selFullPackageMaterialType);
				}
				
				iFabricCMT.put(type, (iFabricCMT.containsKey(type) ? iFabricCMT.get(type) + 1 : 1));
			}
			
			//总的材料名称列表名称
			for (String itemName : iFabricCMT.keySet())
			{
				if(itemNamesMap.containsKey(itemName) && itemNamesMap.get(itemName) >= iFabricCMT.get(itemName))
				{
					continue;
				}
				itemNamesMap.put(itemName, iFabricCMT.get(itemName));
			}
		}
		
		// Creates one read-only summary row per material type, each numbered by genObjectId.
		for (String itemName : itemNamesMap.keySet())
		{
			//产生第一层级的行id
			Map<String, String> initFClusterMap = new HashMap<String, String>();
			initFClusterMap.put("id", genObjectId(quotationId, LEVEL_NO,rowIdx));
			
			//可编辑与否（只读）
			initFClusterMap.put("RowEditable", "readonly");
			
			//是否为CMT，标记布尔值
			initFClusterMap.put("isCMTRFQ", String.valueOf(isCMTRFQ));
			
			//设置初始材料名称
			initFClusterMap.put("name", itemName);
			resultMap.add(initFClusterMap);
		}
		
		//第一层级中Other项的名称
		String otherStr = "Other";
		
		String remark = new ExpressionBuilder().attribute(RFQConstants.ATTR_REMARKS);
		
		//CMT RFQ的材料成本行，Other项记录备注
		boolean isCMTMaterialRow = isCMTRFQ && rowIdx == 1;
		
		String remarkName = "remark";
		String costName = "cost";
		
		List<Map<String, Object>> firstObjItems = null;
		
		//对同一规格的项分拣（整合FPM的item和CMT的item）
		for (List<Map<String, String>> fPMList : allMaterialList)	
		{
			//按材料类型排序
			firstObjItems = Collections.toTranslatedMapList(fPMList, new TranslationFieldInfo());
			// Second pass: each line item's rows, sorted by material type, add their cost into the
			// summary row whose name matches.
			Collections.sort(firstObjItems, true, new String[]{selFullPackageMaterialType});
			List<Map<String, String>> sPList = Collections.toStringMapList(firstObjItems);
			
			for (Map<String, String> firObjectMap : sPList)
			{
				String lineItemId = firObjectMap.get("lineItemId");
				
				//判定材料类型
				type = "";
				boolean isFabricChk = new Boolean(firObjectMap.get(relIsFabric));
				boolean isTrimChk = new Boolean(firObjectMap.get(relisTrim));
				
				if (isFabricChk)
				{
					type = FabricConstants.TYPE_FABRIC;
				}
				
				if(isTrimChk)
				{
					type = TrimConstants.TYPE_TRIM;
				}
				
				if(UIUtil.isNullOrEmpty(type))
				{
					type = firObjectMap.get(selFullPackageMaterialType);
				}
				
				for (Map<String, String> firObjMap : resultMap)
				{
					String itemName = firObjMap.get("name");
					if (itemName.equals(type))
					{
						String costAttr = RFQConstants.ATTR_TOTAL_FABRIC_COST;
						String objId = firObjectMap.get("id");
						String connId = firObjectMap.get("id[connection]");
						String objType = firObjectMap.get("type");
						
						//CMT材料成本取自连接关系属性，Full Package材料成本取自对象属性
						String unitCostVal;
						// CMT material costs are held on the connection, so the relationship
						// attribute is read. FPM rows on CMT quotations, and all rows on full
						// package quotations, read the cost object's attribute.
						if (isCMTRFQ && !RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST.equals(objType))
						{
							unitCostVal = new SurrogateRelationship(connId).getAttributeValue(costAttr);
						}else
						{
							unitCostVal = new SurrogateObject(objId).getAttributeValue(costAttr);
						}
						
						//项号+后缀组成缓存的key
						String cName = lineItemId+costName;
						String currCost = firObjMap.containsKey(cName) ? firObjMap.get(cName) : "0.0";
						//累计同规格下的单位成本
						firObjMap.put(cName, new BigDecimal(currCost).add(new BigDecimal(unitCostVal), mc).toPlainString());
						
						String rNameKey = lineItemId + remarkName;
						boolean isOtherItem = otherStr.equals(itemName);
						
						//非Other项记录出现次数
						if (!isOtherItem)
						{
							String remarkNCost = String.valueOf(Integer.valueOf(firObjMap.containsKey(rNameKey) ? firObjMap.get(rNameKey) : "0")+1);
							firObjMap.put(rNameKey,remarkNCost);
						}
						
						//Other 备注
						if(isOtherItem && isCMTMaterialRow)
						{
							// Applies only to an Other row on a CMT quotation (rowIdx is 1
							// whenever this method runs). The remark key holds remark text instead
							// of a count, and dropping RowEditable makes the row editable. The
							// container maps the row index to the name and to this line item's
							// cost object id, and a later Other row on the same line item
							// overwrites both.
							firObjMap.put(rNameKey, firObjectMap.get(remark));
							firObjMap.remove("RowEditable");
							
							//表格中记录Other对应的行编号
							String lineRId = firObjMap.get("id").split("~")[3];
							
							mpContainer.put(rowObjIdx(lineRId),firObjMap.get("name"));
							mpContainer.put(rowObjIdx(lineRId,firObjectMap.get("lineItemId")),firObjectMap.get("id"));
						}
					}
				}
			}
		}
		
		//材料成本行需要修改名称，并将Other放在列表末端
		int size = resultMap.size();
		// Renaming runs only on the material row. Non-Other remarks get the type as a prefix, for
		// example "T: 2" for type T with count 2; names gain " Cost"; the row named
		// CostingConstants.OTHER becomes "Other Material Cost".
		if (size > 0 && rowIdx == 1)
		{
			int otherIdx = 0;
			boolean isExistOthOne = false; //是否存在Other项
			
			for (int h = 0; h < size; h++)
			{
				Map<String, String> fcm = resultMap.get(h);
				String oldName = fcm.get("name");
				boolean isNotOthergroup = !CostingConstants.OTHER.equals(oldName);
				
				//备注前缀修改
				for (String rk : fcm.keySet())
				{
					// Only existing values are replaced, so the key set does not change while it
					// is iterated.
					if (rk.endsWith(remarkName) && isNotOthergroup)
					{
						String rmark = fcm.get(rk);
						fcm.put(rk,oldName+": "+rmark);
					}
				}
				
				//修改名称
				oldName = isNotOthergroup ? oldName + " Cost" : "Other Material Cost";
				fcm.put("name", oldName);
				
				if (!isNotOthergroup)
				{
					if (!isExistOthOne)
					{
						isExistOthOne = true;
					}
					
					otherIdx = h;
				}
			}
			
			// The last row matched as Other is moved to the end of the list.
			if (isExistOthOne)
			{
				Map<String, String> item = resultMap.remove(otherIdx);
				resultMap.add(item);
			}
		}
		
		return resultMap;
	}
	
	/**
	 * 根据设置项成本第一层级标识生成（按Product Set 进行分类）
	 * 
	 * @param allItemCosts
	 *            - 所有类型成本项的集合
	 * @param selCostItemType
	 * @param selCostItem
	 * 
	 * @return Map<String,String>
	 */
	private List<Map<String, String>> genSetCostItemListMap(List<List<Map<String, String>>> allItemCosts, String selCostItemType,
			String selCostItem)
	{
		//总的设置项成本
		List<Map<String, String>> retSetCostListMap = new ArrayList<Map<String, String>>();

		//按项名称缓存合并后的设置项成本
		Map<String, Map<String, String>> prodSetCostListMap = new HashMap<String, Map<String, String>>();
		
		//是否为子产品
		String isSubProductExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
		
		//所有类型的设置项，合并相同的项，对应的项单位成本进行累加
		//从某一个具体的产品上开始进行项成本分拣
		for (List<Map<String, String>> activeCostItems : allItemCosts)
		{
			// Groups rows from every product set line item into one row per item type, held by
			// type in prodSetCostListMap.
			for (Map<String, String> costItem : activeCostItems)
			{
				Map<String,String> tmpCostItem = new HashMap<String,String>();
				
				String itemType = costItem.get(selCostItemType);
				String lineItemId = costItem.get(LINE_ITEM_ID);
				
				//累加 and 替换旧的成本项
				String tUCostKey = lineItemId + "cost";
				// The cost attribute must hold a number; null or non-numeric text makes BigDecimal
				// throw.
				BigDecimal tempUnitCost = new BigDecimal(costItem.get(selCostItem));
				
				boolean isNotSubProduct = !Boolean.parseBoolean(costItem.get(isSubProductExpr));
				
				String tempId = costItem.get("id");
				
				String tLineItemType = RFQConstants.TYPE_PRODUCT_SET + lineItemId;
				
				// Existing group: this line item's cost is added to its running total, and the
				// cost object id is appended to the comma list under product set type plus line
				// item id. Example: items A costing 1.0 and B costing 0.5 of one type on line item
				// L1 give L1cost 1.5 and "A,B".
				if (prodSetCostListMap.containsKey(itemType))
				{
					tmpCostItem = prodSetCostListMap.get(itemType);
					
					//项名称对应的Cost，累计重置项单位成本
					String tCost = tmpCostItem.get(tUCostKey);
					if (tCost != null && tCost.length()>0)
					{
						tempUnitCost = tempUnitCost.add(new BigDecimal(tCost));
					}
					tmpCostItem.put(tUCostKey, tempUnitCost.toPlainString());
					
					//记录对应多条产品的Id
					String prevIds = tmpCostItem.get(tLineItemType);
					if (prevIds != null)
					{
						tempId = new StringBuilder().append(prevIds).append(",").append(tempId).toString();
					}
					tmpCostItem.put(tLineItemType, tempId);
				}else
				{
					//填充模板信息
					tmpCostItem.put(tUCostKey,tempUnitCost.toPlainString());
					
					tmpCostItem.put("name", itemType);
					// Storing the name as its own key lets mergeCostItemListMap find this row with
					// containsKey(name). lineItemId and id are taken from the first item seen for
					// this type.
					tmpCostItem.put(itemType, itemType);
					tmpCostItem.put(LINE_ITEM_ID, lineItemId);
					
					tmpCostItem.put("id", 
							genObjectId(quotationId, LEVEL_NO, rowIdx));
					
					//是否为CMT，标记布尔值
					tmpCostItem.put("isCMTRFQ", String.valueOf(isCMTRFQ));
					
					//记录对应该条产品的Id
					tmpCostItem.put(tLineItemType, tempId);
				}
				
				// For non-sub-products, the line item id maps directly to a cost object id; when a
				// line item has several, the last one wins.
				if (isNotSubProduct)
				{
					//非子产品时记录Line Item对应的成本项Id
					tmpCostItem.put(lineItemId, costItem.get("id"));
				}
				
				//缓存单个项成本分拣
				prodSetCostListMap.put(itemType,tmpCostItem);
			}
		}
		
		//设置项成本groups
		for (String tCostName : prodSetCostListMap.keySet())
		{
			//合并后的分拣项成本设置信息
			retSetCostListMap.add(prodSetCostListMap.get(tCostName));		
		}
		
		//根据Locale重新sort
		if (retSetCostListMap.size()>0)
		{    
			// Ids were numbered in first-seen order, so after this sort by translated name their
			// counters no longer follow list order.
			List<Map<String, Object>> mapObjList = Collections.toTranslatedMapList(retSetCostListMap, new TranslationFieldInfo());
			Collections.sort(mapObjList, true, new String[] {"name"});
			retSetCostListMap = Collections.toStringMapList(mapObjList);
		}
		
		return retSetCostListMap;
	}
	
	/**
	 * 根据成本列表的第一层级标识生成（按产品名称进行分类）
	 * 
	 * @param costItemListMap
	 *            - 所有类型成本项的集合
	 * @param selCostItemType
	 * 
	 * @return Map<String,String>
	 */
	private List<Map<String, String>> genCostItemListMap(List<List<Map<String, String>>> costItemListMap, String selCostItemType)
	{
		//总的成本列表
		List<Map<String, String>> retCostListMap = new ArrayList<Map<String, String>>();

		//项成本名称 -> 单条产品中出现的最大个数
		Map<String, Integer> firstClusterItems = new TreeMap<String, Integer>();
		
		// First pass: count the items of each type on each line item, keeping per type the largest
		// count on any line item, in a TreeMap ordered by name.
		Map<String, Integer> sameTypeItemsMap = null;
		
		//每一条产品都会形成上下文归类
		for (List<Map<String, String>> activeCostItems : costItemListMap)
		{
			//当前产品上的项型号样式
			sameTypeItemsMap = new TreeMap<String, Integer>();
			
			//同一条产品中，每个项成本类型下的Number集计，选取最大的同规格项进行汇总处理
			for (Map<String, String> costItem : activeCostItems)
			{
				//获取具体项成本名称
				String typeOfCostItem = costItem.get(selCostItemType);
				
				//累加同类型
				sameTypeItemsMap.put(typeOfCostItem, (sameTypeItemsMap.containsKey(typeOfCostItem) ? sameTypeItemsMap.get(typeOfCostItem) + 1 : 1));
			}
			
			//选择最大的数量作为项的数量
			for (String itemCostType : sameTypeItemsMap.keySet())
			{
				//填充基础模板
				if (!firstClusterItems.containsKey(itemCostType)
					|| firstClusterItems.get(itemCostType) < sameTypeItemsMap.get(itemCostType))
				{
					firstClusterItems.put(itemCostType, sameTypeItemsMap.get(itemCostType));
				}
			}
		}
		
		//数据生成--第一层
		int sritLeng = 0;
		// Creates one row per occurrence. Example: L1 with two Duty items and L2 with one gives
		// two Duty rows; L1 fills both and L2 fills only the first.
		for (String itemName : firstClusterItems.keySet())
		{
			sritLeng = firstClusterItems.get(itemName);
			while (sritLeng > 0)
			{
				sritLeng--;
				Map<String, String> newMap = new HashMap<String, String>();
				
				//填充层级数量（行号）
				newMap.put("id", genObjectId(quotationId, LEVEL_NO, rowIdx));
				
				//是否为CMT，标记布尔值
				newMap.put("isCMTRFQ", String.valueOf(isCMTRFQ));
				
				//具体项成本名称
				newMap.put("name", itemName);
				retCostListMap.add(newMap);
			}
		}
		
		//为每一笔项成本条目在表格中建立一对多的关系
		for (List<Map<String, String>> activeCostItems : costItemListMap)
		{
			//根据项名称进行正序排序
			List<Map<String, Object>> costItemMapList = Collections.toTranslatedMapList(activeCostItems, new TranslationFieldInfo());
			// Sorting each line item's items by type lets j move only forward, so repeated items
			// of one type land in successive rows of that name. This relies on the sort order
			// matching the TreeMap order of the rows.
			Collections.sort(costItemMapList, true, new String[] {selCostItemType});
			List<Map<String, String>> subItems = Collections.toStringMapList(costItemMapList);
			
			//在第一层级中依次查找同名的行
			int j = 0;
			
			//归类
			for (Map<String, String> subItem : subItems)
			{
				while (!retCostListMap.get(j).get("name").equals(subItem.get(selCostItemType)))
				{
					j++;
				}
				Map<String, String> itemMap = retCostListMap.get(j);
				//ID表格固定，根据Line ID命名填充
				itemMap.put(subItem.get("lineItemId"), subItem.get("id"));
				//将Conn ID跟随主Key填充
				itemMap.put(subItem.get("lineItemId") + "id[connection]", subItem.get("id[connection]"));
				
				//Table Row Id
				String pRId = itemMap.get("id").split("~")[3];
				// The container maps the row index from the id to the row name and, per line item,
				// to the cost object id; mergeCostItemListMap later reads these under their old
				// indices.
				mpContainer.put(rowObjIdx(pRId),itemMap.get("name"));
				mpContainer.put(rowObjIdx(pRId,subItem.get("lineItemId")),subItem.get("id"));
				
				// Moving past the filled row sends the next item of the same type to the next row.
				j++;
			}
		}
		
		return retCostListMap;
	}
	
	/**
	 * 获取表格唯一标识，主要用于在表格操作过程中将Row的Index与Field的value进行存储
	 * 
	 * @param rowObjectId
	 * @return Map Key
	 * <br>
	 * 是1和{Table行号}及参数拼接起来
	 */
	private String rowObjIdx(String ... rowObjectId)
	{
		// The key is LEVEL_NO, then rowIdx, then each argument, joined without separators.
		// Example: rowIdx 2 with "3" and "L1" gives "123L1", the same as rowObjIdx("3") + "L1".
		StringBuilder rowId = new StringBuilder();
		rowId.append(LEVEL_NO).append(rowIdx);
		for (String strRowId : rowObjectId)
		{
			rowId.append(strRowId);
		}
		return rowId.toString();
	}

}
