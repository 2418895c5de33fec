/*
 * Builds the rows of a workbench list by walking each matching product to its line items, each
 * line item's RFQ, that RFQ's quotations and the LFD on the line-item/quotation connection. Each
 * surviving combination becomes one row whose "id" joins the five ids with "~". Subclasses supply
 * the where conditions and a prepareAction hook, which execute calls before any query. The flags
 * set before execute decide whether products without line items or line items without quotations
 * still give a row, and whether total and average rows are added. Rows are translated, sorted by
 * marketing name and turned into string maps before any totals are computed.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.JPO;

public abstract class GetRFQWorkbentchListBase implements Task<MapList> {
	/**
	 * Filter markers that isNotAll can treat as "no filter": "All" when filterAll is set and "*"
	 * when filter_ is set.
	 */
	public static final String ALL_1 = "All";
	public static final String ALL_2 = "*";

	private ProgramMap programMap = null;
	private boolean needShowAll = false;
	private boolean isRFQRequired = false;
	private boolean isQuotationRequired = false;

	private String[] prodSelItems = null;
	private String[] lineItemSelItems = null;
	private String[] rfqSelItems = null;
	private String[] quoSelItems = null;
	private String[] lfdSelItems = null;

	/**
	 * Selects the id at the far end of REL_RFQ_QUO_LFD; getLFD reads it from the
	 * line-item/quotation connection.
	 */
	public static final String exprLFDId = new ExpressionBuilder()
			.frommid(RFQConstants.REL_RFQ_QUO_LFD)
			.to()
			.id()
			.toString();
	public static final String exprMarketName = new ExpressionBuilder()
			.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
	public static final String exprCOI = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
	public static final String exprChannel = new ExpressionBuilder().name()
			.toString();

	/**
	 * Defaults apply until the setter is called, and genCombineResult reads "id" and
	 * exprMarketName from each product map, so a replacement list needs both to keep row ids and
	 * names filled.
	 */
	public String[] getProdSelItems() {
		return (null == this.prodSelItems) ? new String[] { "id", "type", exprMarketName }
				: this.prodSelItems;
	}
	public void setProdSelItems(String... prodSelItems) {
		this.prodSelItems = prodSelItems;
	}
	public String[] getLineItemSelItems() {
		return (null == this.lineItemSelItems) ? new String[] { "id", "type" }
				: this.lineItemSelItems;
	}
	public void setLineItemSelItems(String... lineItemSelItems) {
		this.lineItemSelItems = lineItemSelItems;
	}
	public String[] getRfqSelItems() {
		return (null == this.rfqSelItems) ? new String[] { "id", "type" }
				: this.rfqSelItems;
	}
	public void setRfqSelItems(String... rfqSelItems) {
		this.rfqSelItems = rfqSelItems;
	}
	public String[] getQuoSelItems() {
		return (null == this.quoSelItems) ? new String[] { "id", "type" }
				: this.quoSelItems;
	}
	public void setQuoSelItems(String... quoSelItems) {
		this.quoSelItems = quoSelItems;
	}
	public String[] getLfdSelItems() {
		return (null == this.lfdSelItems) ? new String[] { "id", "type" }
				: this.lfdSelItems;
	}
	public void setLfdSelItems(String... lfdSelItems) {
		this.lfdSelItems = lfdSelItems;
	}

	public void setNeedShowAll(boolean needShowAll) {
		this.needShowAll = needShowAll;
	}
	public void setRFQRequired(boolean isRFQRequired) {
		this.isRFQRequired = isRFQRequired;
	}
	public void setQuotationRequired(boolean isQuotationRequired) {
		this.isQuotationRequired = isQuotationRequired;
	}

	public GetRFQWorkbentchListBase(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {
		MapList result = new MapList();
		List allData = new ArrayList();

		// Runs first so subclass state is ready before any build*WhereCondition call.
		prepareAction();
		List<Map<String, String>> products = this.getProducts();
		for (Map prodMap : products) {
			List lineItems = this.getLineItems((String) prodMap.get("id"));

			// A product with no matching line items gives a product-only row such as "P1~~~~",
			// unless isRFQRequired is set.
			if (null != lineItems && 0 != lineItems.size()) {
				for (Object lineItemObj : lineItems) {
					Map lineItemMap = (Map) lineItemObj;
					String lineItemId = (String) lineItemMap.get("id");
					Map rfqMap = this.getRFQ(lineItemId);
					// A line item with no RFQ adds no row at all, whatever the flags.
					if (null == rfqMap) {
						continue;
					}
					String rfqId = (String) rfqMap.get("id");
					List quotations = this.getQuotations(lineItemId, rfqId);
					if (null != quotations && 0 != quotations.size()) {
						for (Object quotationObj : quotations) {
							Map quotationMap = (Map) quotationObj;
							String quotationId = (String) quotationMap.get("id");
							Map lfdMap = this.getLFD(lineItemId, quotationId);
							if (null == lfdMap) {
								allData.add(this.genCombineResult(prodMap, lineItemMap, rfqMap, quotationMap, null));
							} else {
								// With an LFD condition set, getLFD puts "id" only when the LFD
								// matched, so a quotation whose LFD fails the condition is
								// dropped. Without a condition, every quotation is kept.
								if ((null == this.buildLFDWhereCondition()) || (null != lfdMap.get("id"))) {
									allData.add(this.genCombineResult(prodMap, lineItemMap, rfqMap, quotationMap, lfdMap));
								}
							}
						}
					}else{
						// An RFQ with no matching quotations still gives a row ending in "~~",
						// unless isQuotationRequired is set.
						if(!this.isQuotationRequired){
							allData.add(this.genCombineResult(prodMap, lineItemMap, rfqMap, null, null));
						}
					}
				}
			}else{
				if(!this.isRFQRequired){
					allData.add(genCombineResult(prodMap, null, null, null, null));
				}
			}
		}

		// Sorting happens on the translated maps, and the total and average rows are added only
		// afterwards, so they stay at the end.
		allData = Collections.toTranslatedMapList(allData, new TranslationFieldInfo());
		Collections.sort(allData, true,  new String[]{exprMarketName} );
		allData = Collections.toStringMapList(allData);
		// Generate Total and Average Rows
		if (needShowAll) {
			allData = this.genTotalAndAvgRows(allData);
		}
		result.addAll(allData);
		return result;
	}

	abstract void prepareAction();

	private List<Map<String, String>> getProducts() {
		FindObject findObj = new FindObject();
		findObj.setType(StyleConstants.TYPE_PRODUCTS);
		findObj.setWhereCondition(this.buildProductWhereCondition());
		findObj.setSelectableItems(this.getProdSelItems());

		return findObj.getSelectableResults();
	}
	/**
	 * This method should return a condition string for product.
	 * @return where expression
	 */
	abstract String buildProductWhereCondition();

	/**
	 * Line items are fetched up to two levels deep from the product, filtered by the subclass's
	 * line item condition.
	 */
	private List<Map> getLineItems(String productId) {
		SurrogateObject obj = new SurrogateObject(productId);
		String whereExpr = buildLineItemWhereCondition();
		return obj.getRelatedObjects(RFQConstants.REL_LINE_ITEM_OBJECT, RFQConstants.TYPE_LINE_ITEM, true, false, 2, Arrays.asList(this.getLineItemSelItems()), null, whereExpr, null);

	}
	/**
	 * This method should return a condition string for line item.
	 * @return where expression
	 */
	abstract String buildLineItemWhereCondition();
	/**
	 * Get RFQ connect with the line item
	 * @param lineItemId
	 * @return
	 */
	private Map getRFQ(String lineItemId) {
		// Returns null when no object is found over REL_LINE_ITEM; execute then skips the line
		// item. The line item selectables are used here, so rfqSelItems does not shape this map.
		SurrogateObject obj = new SurrogateObject(lineItemId);
		Map rfqMap = obj.getRelatedObject(RFQConstants.REL_LINE_ITEM, false, Arrays.asList(this.getLineItemSelItems()), null);
		return rfqMap;
	}
	/**
	 * Get quotation by the line item and rfq
	 * @param lineItemId
	 * @param rfqId
	 * @return
	 */
	private List<Map> getQuotations(String lineItemId, String rfqId) {
		// The quotation condition is built from the line item id, so each line item can narrow the
		// same RFQ's quotations differently.
		SurrogateObject obj = new SurrogateObject(rfqId);
		String whereExpr = buildQuotationWhereCondition(lineItemId);
		return obj.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION, RFQConstants.TYPE_RFQ_QUOTATION, false, true, 1, Arrays.asList(this.getQuoSelItems()), null, whereExpr, null);
	}
	abstract String buildQuotationWhereCondition(String lineItemId);
	/**
	 * Never returns null. "id[connection]" holds the line-item/quotation relationship id when one
	 * exists. "id" is set only when an LFD exists and passes the LFD condition, if there is one.
	 * Example: LFD 123 failing the condition gives a map with only "id[connection]", and execute
	 * drops that row. buildLFDWhereCondition is called again here and in execute, so its result
	 * must not change between calls.
	 */
	private Map<String, String> getLFD(String lineItemId, String quotationId) {
		Map result = new HashMap();

		SurrogateObject obj = new SurrogateObject(quotationId);
		String relId = obj.getRelationshipId(new SurrogateObject(lineItemId), RFQConstants.REL_LINE_ITEM_QUOTATION, false);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship rel = new SurrogateRelationship(relId);
			String lfdId = rel.getData(exprLFDId);
			if ((null != lfdId) && (0 < lfdId.length())) {
				if(null != this.buildLFDWhereCondition()){
					FindObject find = new FindObject();
					find.setType(RFQConstants.TYPE_RFQ_QUO_LFD);
					// The subclass condition is wrapped in parentheses so that its own "||" cannot
					// escape the id match.
					find.setWhereCondition("(id=="+lfdId+") && ("+this.buildLFDWhereCondition()+")");
					find.setSelectableItems(new String[]{"id"});

					List lfds = find.getSelectableResults();
					if (null != lfds && 0 < lfds.size()) {
						result.put("id", lfdId);
					}
				}else{
					result.put("id", lfdId);
				}

			}
			// Set even when no LFD id was found, so the row can still carry the connection.
			result.put("id[connection]", relId);
		}
		return result;
	}
	abstract String buildLFDWhereCondition();

	/**
	 * Get filter field value from program map
	 * @param options
	 * @return
	 */
	abstract Map getFilterValues(Map options);

	public ProgramMap getProgramMap() {
		return programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	/**
	 * Helper Method
	 * @param productMap
	 * @param lineItemMap
	 * @param rfqMap
	 * @param quotationMap
	 * @param lfdMap
	 * @return
	 */
	private Map<String, String> genCombineResult(Map<String, String> productMap, Map<String, String> lineItemMap, Map<String, String> rfqMap, Map<String, String> quotationMap, Map<String, String> lfdMap) {
		// The position of each segment is fixed: getCalcValue later reads index 0 for the product
		// and 4 for the LFD. Example: product P1, line item L1, RFQ R1 and no quotation give
		// "P1~L1~R1~~". All-null input, as used for the total rows, gives "~~~~".
		String productId = null == productMap ? "" : productMap.get("id");
		String marketName = null == productMap ? "" : productMap.get(exprMarketName);
		String lineItemId = null == lineItemMap ? "" : lineItemMap.get("id");
		String rfqId = null == rfqMap ? "" : rfqMap.get("id");
		String quotationId = null == quotationMap ? "" : quotationMap.get("id");
		String lfdId = null == lfdMap ? "" : lfdMap.get("id");
		// An lfdMap without "id", because there is no LFD or it was filtered out, yields null,
		// which is turned into an empty segment.
		if(null==lfdId){
			lfdId = "";
		}
		String ids =  productId + "~" + lineItemId + "~" + rfqId + "~" + quotationId + "~" + lfdId;

		Map result = new HashMap();
		result.put("id", ids);
		if(null!= marketName && 0 < marketName.length()){
			result.put(exprMarketName, marketName);
		}
		String lfdRelId = null == lfdMap ? "" : lfdMap.get("id[connection]");
		// Copied whenever an lfdMap is given, even if getLFD found no relationship and the value
		// is null.
		if(null!=lfdMap){
			result.put("id[connection]", lfdRelId);
		}

		return result;
	}
	/**
	 * Return true only when value is not null, not empty and not one of the filtered "all" markers.
	 * @param value
	 * @param filterAll
	 * @param filter_
	 * @return
	 */
	protected boolean isNotAll(String value, boolean filterAll, boolean filter_){
		// Example: ("All", true, false) gives false, ("*", true, false) gives true, and null or ""
		// always gives false.
		boolean isNotAllOrBlank = null == value ? false : 0 < value.length();
		if (isNotAllOrBlank && filterAll){
			isNotAllOrBlank = isNotAllOrBlank && !ALL_1.equals(value);
		}
		if (isNotAllOrBlank && filter_){
			isNotAllOrBlank = isNotAllOrBlank && !ALL_2.equals(value);
		}
		return isNotAllOrBlank;
	}
	/**
	 * Feeds the rows through taskClass as if it were a table column: objectList and a columnMap
	 * holding calcExpr are packed into a ProgramMap. The task is built through its (ProgramMap,
	 * int) constructor and run via FrameworkMediator, which returns one value per row. Values are
	 * then deduplicated by the idIndex segment of each row id and summed, or averaged to 4 places
	 * with HALF_UP. The result is finally cut to a whole number. Example: LFD values 10 and 15
	 * give an average of 12.5000, returned as "12".
	 */
	private String getCalcValue(List<Map<String, String>> objectList, boolean isSum, boolean fromBusinessObject, String calcExpr, String relExpr, int idIndex, Class taskClass){
		Vector<String> result = new Vector<String>();
		try {
			MapList coMaplist = new MapList(objectList);
			Map settings = new HashMap();
			settings.put("Rel Expr", relExpr);
			Map columnMap = new HashMap();
			columnMap.put(fromBusinessObject ? "expression_businessobject" : "expression_relationship", calcExpr);
			columnMap.put("settings", new HashMap());
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("objectList", coMaplist);
			map1.put("columnMap", columnMap);
			String[] args = JPO.packArgs(map1);
			ProgramMap pmap = new ProgramMap(args);

			Constructor cons = taskClass.getConstructor(ProgramMap.class, int.class);
			Task task = (Task) cons.newInstance(pmap, idIndex);
			result = (Vector<String>) FrameworkMediator.executeTask(RunningState.getContext(), task);
		} catch (Exception e) {
			// Errors are only logged, and the method carries on with an empty result vector.
			LogUtil.error(this.getClass().getPackage().getName(),  e.toString(), e);
		}


		Map<String, String> uniqueValues = new HashMap<String, String>();
		String objId = "";
		String value = "";
		// get the same values for a same id
		int endNum = objectList.size();
		// Only the first non-empty value is kept for each id, so a product that appears on several
		// rows counts once.
		for(int i=0; i<endNum; i++){
			String objDS = (objectList.get(i)).get("id");
			objId = CostingHelper.splitObjIds(objDS)[idIndex];
			value = result.get(i);
			// Filter empty & duplicate ones
			if(null!=objId && 0<objId.length() && null!=value
					&& 0<value.length() && !uniqueValues.containsKey(objId)){
				uniqueValues.put(objId, value);
			}
		}

		BigDecimal res = BigDecimal.ZERO;
		Iterator<String> itr = uniqueValues.values().iterator();
		while(itr.hasNext()){
			// Each kept value must parse as a decimal number, or the BigDecimal constructor throws
			// NumberFormatException.
			res = res.add(new BigDecimal(itr.next()));
		}
		
		if(!isSum){   // average
			// With no values the average stays zero, which avoids dividing by zero.
			if(0 < uniqueValues.size()){
				res = res.divide(new BigDecimal(uniqueValues.size()), 4, RoundingMode.HALF_UP);
			}
		}

		return res.toBigInteger().toString();
	}
	
	/**
	 * Forecast quantity is summed over distinct products (segment 0), while the three selling
	 * percentages are averaged over distinct LFDs (segment 4). All four figures are computed
	 * before the new rows are added, so they are not counted in themselves.
	 */
	private List<Map<String, String>> genTotalAndAvgRows(List<Map<String, String>> objDatas){
		String exprProdFC = new ExpressionBuilder()
				.attribute(RFQConstants.ATTR_FORECASTED_QUANTITY);
		String exprIMURetail = new ExpressionBuilder()
		.attribute(LUCConstants.ATTR_SELLING_IMU_RETAIL);
		String exprGMRetail = new ExpressionBuilder()
		.attribute(LUCConstants.ATTR_SELLING_GM_RETAIL);
		String exprIMUFactory = new ExpressionBuilder()
		.attribute(LUCConstants.ATTR_SELLING_IMU_FACTORY);
		
		String prodFC = getCalcValue(objDatas, true, true, exprProdFC, null, 0, GetCostingWorkbenchDetailDisplayTask.class);
		String IMURetail = getCalcValue(objDatas, false, true, exprIMURetail, null, 4, GetCostingWorkbenchDetailDisplayTask.class);
		String GMRetail = getCalcValue(objDatas, false, true, exprGMRetail, null, 4, GetCostingWorkbenchDetailDisplayTask.class);
		String IMUFactory = getCalcValue(objDatas, false, true, exprIMUFactory, null, 4, GetCostingWorkbenchDetailDisplayTask.class);
		
		
		boolean isRowsExist = true;
		if (isRowsExist) {
			// Generate Total Row
			Map totalRow =  genCombineResult(null, null, null, null, null);
			// The flags and the literal "MarketingName" key mark these rows apart from data rows,
			// which store the name under exprMarketName.
			totalRow.put("isTotalRow", "true");
			totalRow.put("MarketingName", new Message("emxSourcingAccelerator.Common.DistinctUnitTotal").toString());
			totalRow.put("ProductFC", prodFC);
			objDatas.add(totalRow);

			Map averageRow = genCombineResult(null, null, null, null, null);
			averageRow.put("isAvgRow", "true");
			averageRow.put("MarketingName", new Message("emxSourcingAccelerator.Common.Average").toString());
			averageRow.put("IMURetail", IMURetail);
			averageRow.put("GMRetail", GMRetail);
			averageRow.put("IMUFactory", IMUFactory);

			objDatas.add(averageRow);
		}

		return objDatas;
	}
}
