/*
 * Builds the fixed top-level rows of a quotation cost summary table. execute reads the quotation
 * id and fetches its line items with product type and pack count. It fills two maps: line-item id
 * to line-item relationship id, and "<id>remark" to a remark text. It then adds a total cost row,
 * a package cost row only when CheckLineItemIsCMTTypeTask reports true for "Full Package", and
 * material, CMT, shipping/import and miscellaneous total rows. Each row id is made by genObjectId
 * from the quotation id, the level, a row number and a cost type.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveQuotationCostSummaryItemsTask implements Task<MapList>
{

	private ProgramMap programMap = null;
	private String quotationOid = null;
	/**
	 * Used as both the level and the cost-type segment of every generated row id.
	 */
	public static final int LEVEL_NO = 0;
	/**
	 * These expressions are passed as selects and then reused as map keys to read each line item's
	 * product type and pack count.
	 */
	private static final String GET_PRODUCT_TYPE_EXP = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
	private static final String GET_PRODUCT_PACK_COUNT_EXP = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to()
		.attribute(RFQConstants.ATTR_PACK_COUNT);
	private static final String LABEL_PACK_COUNT = "Pack Count:";

	public RetrieveQuotationCostSummaryItemsTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	/**
	 * Joins the four parts with '~'; ("q1", 0, 3, 0) gives "q1~0~3~0". Total cost uses row number
	 * 11, package cost 12, and the four remaining totals 1 to 4.
	 */
	private String genObjectId(String oid, int level, int type, int costType)
	{
		StringBuilder builder = new StringBuilder(oid);
		builder.append('~');
		builder.append(level);
		builder.append('~');
		builder.append(type);
		builder.append('~');
		builder.append(costType);
		return builder.toString();
	}

	public MapList execute()
	{
		MapList result = null;
		try
		{
			// If reading the id fails, the error is logged and quotationOid stays null but is
			// still used below.
			quotationOid = programMap.getObjectId();
		}
		catch (Exception e)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
		}
		result = new MapList();
		List lineItemObjectMapList = getAllLineItems(quotationOid, GET_PRODUCT_TYPE_EXP, GET_PRODUCT_PACK_COUNT_EXP);
		Map objectMap = new HashMap();
		Map remarkMap = new HashMap();
		for (Iterator lineItemIterator = lineItemObjectMapList.iterator(); lineItemIterator.hasNext();)
		{
			Map tmpObjectMap = (Map) lineItemIterator.next();
			String tmpLineItemId = (String) tmpObjectMap.get(DomainConstants.SELECT_ID);
			// Keyed by line-item id, so every summary row exposes each line item's relationship
			// id.
			objectMap.put(tmpLineItemId, (String) tmpObjectMap.get(DomainConstants.SELECT_RELATIONSHIP_ID));
			// Line item "L1" gets key "L1remark"; a pack product with pack count "6" gets "Pack
			// Count: 6", and other products get an empty remark.
			String remarkKey = tmpLineItemId + "remark";
			String remarkValue = "";
			String productType = (String) tmpObjectMap.get(GET_PRODUCT_TYPE_EXP);
			if (RFQConstants.TYPE_PRODUCT_PACK.equals(productType))
			{
				String packCount = (String) tmpObjectMap.get(GET_PRODUCT_PACK_COUNT_EXP);
				remarkValue = (new StringBuilder(LABEL_PACK_COUNT)).append(" ").append(packCount).toString();
			}
			remarkMap.put(remarkKey, remarkValue);
		}

		// Pre-incremented below, so material is 1, CMT 2, shipping/import 3 and miscellaneous 4.
		int item_NO = 0;
		Object itemMap = null;
		// Only the total cost row carries the remark entries; it is marked read-only.
		itemMap = new HashMap();
		((Map) itemMap).putAll(objectMap);
		((Map) itemMap).putAll(remarkMap);
		((Map) itemMap).put(DomainConstants.SELECT_ID, genObjectId(quotationOid, LEVEL_NO, 11, LEVEL_NO));
		((Map) itemMap).put(DomainConstants.SELECT_NAME, (new Message("emxSourcingAccelerator.Common.TotalCost")).toString());
		((Map) itemMap).put("RowEditable", "readonly");
		result.add(itemMap);
		CheckLineItemIsCMTTypeTask task = new CheckLineItemIsCMTTypeTask();
		task.setObjectId(quotationOid);
		task.setRfqType("Full Package");
		// The package cost row is added only on a true result, and it gets no "RowEditable" entry.
		if (task.execute())
		{
			itemMap = new HashMap();
			((Map) itemMap).putAll(objectMap);
			((Map) itemMap).put(DomainConstants.SELECT_ID, genObjectId(quotationOid, LEVEL_NO, 12, LEVEL_NO));
			((Map) itemMap).put(DomainConstants.SELECT_NAME,
				(new Message("emxSourcingAccelerator.RFQ_Quotation.PackageCost")).toString());
			result.add(itemMap);
		}
		itemMap = new HashMap();
		((Map) itemMap).putAll(objectMap);
		((Map) itemMap).put(DomainConstants.SELECT_ID, genObjectId(quotationOid, LEVEL_NO, ++item_NO, LEVEL_NO));
		((Map) itemMap).put(DomainConstants.SELECT_NAME,
			(new Message("emxSourcingAccelerator.Common.TotalMaterialCost")).toString());
		((Map) itemMap).put("RowEditable", "readonly");
		result.add(itemMap);
		itemMap = new HashMap();
		((Map) itemMap).putAll(objectMap);
		((Map) itemMap).put(DomainConstants.SELECT_ID, genObjectId(quotationOid, LEVEL_NO, ++item_NO, LEVEL_NO));
		((Map) itemMap).put(DomainConstants.SELECT_NAME,
			(new Message("emxSourcingAccelerator.Common.TotalCMTCost")).toString());
		((Map) itemMap).put("RowEditable", "readonly");
		result.add(itemMap);
		itemMap = new HashMap();
		((Map) itemMap).putAll(objectMap);
		((Map) itemMap).put(DomainConstants.SELECT_ID, genObjectId(quotationOid, LEVEL_NO, ++item_NO, LEVEL_NO));
		((Map) itemMap).put(DomainConstants.SELECT_NAME,
			(new Message("emxSourcingAccelerator.Common.TotalShippingImportCost")).toString());
		((Map) itemMap).put("RowEditable", "readonly");
		result.add(itemMap);
		itemMap = new HashMap();
		((Map) itemMap).putAll(objectMap);
		((Map) itemMap).put(DomainConstants.SELECT_ID, genObjectId(quotationOid, LEVEL_NO, ++item_NO, LEVEL_NO));
		((Map) itemMap).put(DomainConstants.SELECT_NAME,
			(new Message("emxSourcingAccelerator.Common.TotalMiscellaneousCost")).toString());
		((Map) itemMap).put("RowEditable", "readonly");
		result.add(itemMap);
		return result;
	}

	/**
	 * Follows the line-item relationship one level to line-item objects, selecting the
	 * relationship id as well. A null selects array falls back to selecting only the id.
	 */
	private List<Map> getAllLineItems(String quotationOID, String... selects)
	{
		SurrogateObject quotation = new SurrogateObject(quotationOID);
		return quotation.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM, true, false, 1, Arrays
			.asList(selects == null ? new String[]
			{ DomainConstants.SELECT_ID } : selects), Arrays.asList(new String[]
		{ DomainConstants.SELECT_RELATIONSHIP_ID }), null, null);
	}

}
