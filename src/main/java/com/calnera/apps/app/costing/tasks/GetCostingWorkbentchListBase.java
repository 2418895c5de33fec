/*
 * Builds the costing workbench rows by walking each matching product, its supplier unit costs
 * (SUC), each SUC's landed unit costs (LUC) and each LUC's channels, emitting one flat row per
 * combination whose id joins the four object ids with "~". A subclass supplies the filter map
 * through getFilterValues, and prepareAction then turns on the required flags so that a filter on
 * a deeper level drops rows lacking that level. The rows are narrowed by the default-cost filter,
 * translated and sorted, and may be extended with total and average rows. They are then enriched
 * with retail, wholesale and factory prices from GetChannelPriceDisplayVectorTask. During execute
 * the shared programMap gains objectList and columnMap entries, which those price tasks read.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.JPO;

abstract public class GetCostingWorkbentchListBase implements Task<MapList> {

	/**
	 * Select for the product's marketing-name attribute, used as a product select key, as a row
	 * field and as the first sort key.
	 */
	public final static String exprMarketName = (new ExpressionBuilder()).attribute(
		SUCConstants.ATTRIBUTE_MARKETING_NAME
	);
	public final static String exprCOI = (new ExpressionBuilder()).attribute(
		SUCConstants.ATTR_COUNTRY_OF_IMPORT
	);
	/**
	 * The channel's plain name() select, used both as the channel row field and as the last sort
	 * key.
	 */
	public final static String exprChannel = (new ExpressionBuilder()).name().toString();

	private ProgramMap programMap = null;

	/**
	 * Set from the "showAll" program argument in prepareAction; when true, total and average rows
	 * are appended to the result.
	 */
	private boolean needShowAll = false;

	private static final String ALL_LABEL    = "All";
    private static final String ALL_WILDCARD = "*";

	/**
	 * A true flag drops a parent that has no children at that level; a false flag keeps the parent
	 * as a row with empty ids for the missing levels. By default SUCs are required and LUCs and
	 * channels are not.
	 */
	boolean isSUCRequired     = true;
	boolean isLUCRequired     = false;
	boolean isChannelRequired = false;

	public void setSUCRequired(boolean _isSUCRequired) {
		this.isSUCRequired = _isSUCRequired;
	}
	public void setLUCRequired(boolean _isLUCRequired) {
		this.isLUCRequired = _isLUCRequired;
	}
	public void setChannelRequired(boolean _isChannelRequired) {
		this.isChannelRequired = _isChannelRequired;
	}

	public GetCostingWorkbentchListBase(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Flags are only ever switched on here and cascade upward: channel filter, then LUC, then SUC.
	 * Only the presence of a key is checked, so even an "All" value sets the flag. Example: a map
	 * holding only the channel key makes all three flags true.
	 */
	private void prepareAction(Map filteValues) {
		if ("true".equalsIgnoreCase((String) programMap.get("showAll"))) needShowAll = true;
		if (false == isChannelRequired) isChannelRequired = filteValues.containsKey("zymCostingWorkbenchFilterChannel");
		if (false == isLUCRequired) {
			isLUCRequired = isChannelRequired || filteValues.containsKey("zymCostingWorkbenchFilterCOI");
		}
		if (false == isSUCRequired) {
			isSUCRequired = isLUCRequired || filteValues.containsKey("zymCostingWorkbenchFilterSupplier");
		}
	}

	@Override
	public MapList execute() {

		MapList results = new MapList();
		List<Map<String, String>> combineResults = new ArrayList<>();

		// The filter values must be read before prepareAction, because the required flags depend
		// on which filter keys exist.
		Map filterMap = getFilterValues(programMap);
		prepareAction(filterMap);

		List<Map<String, String>> productList = getProducts(filterMap);
		for (Map<String, String> product: productList) {
			String productId = product.get("id");

			List<Map> sucList = getSUCs(new SurrogateObject(productId), filterMap);
			// A product without SUCs is kept as "productId~~~" only when SUCs are not required.
			if (null == sucList || 0 == sucList.size()) {
				if (false == isSUCRequired) {
					combineResults.add(
						genCombineResult(product, null, null, null)
					);
				}
				continue;
			}

			for (Map<String, String> suc: sucList) {
				String sucId = suc.get("id");

				// The same keep-or-skip rule repeats at each depth, using isLUCRequired here and
				// isChannelRequired below.
				List<Map> lucList = getLUCs(new SurrogateObject(sucId), filterMap);
				if (null == lucList || 0 == lucList.size()) {
					if (false == isLUCRequired) {
						combineResults.add(
							genCombineResult(product, suc, null, null)
						);
					}
					continue;
				}

				for (Map<String, String> luc: lucList) {
					String lucId = luc.get("id");

					List<Map> lucChlList = getLUCChannels(new SurrogateObject(lucId), filterMap);
					if (null == lucChlList || 0 == lucChlList.size()) {
						if (false == isChannelRequired) {
							combineResults.add(
								genCombineResult(product, suc, luc, null)
							);
						}
						continue;
					}

					// One row per channel; each row also carries that LUC-to-channel connection
					// id.
					for (Map<String, String> channel: lucChlList) {
						combineResults.add(
							genCombineResult(product, suc, luc, channel)
						);
					}
				}
			}
		}

		// The default-cost filter runs on the raw rows first, because it parses the "~" ids and
		// connection ids that genCombineResult put there.
		List<Map<String, String>> tmpResult = Collections.toTranslatedMapList(
			filterByDefaultFilter(filterMap, combineResults), new TranslationFieldInfo()
		);
		// Sort keys in priority order: marketing name, then country of import, then channel name.
		Collections.sort(tmpResult, true, new String[]{
			exprMarketName, exprCOI, exprChannel
		});

		List<Map<String, String>> tmpResult1 = Collections.toStringMapList(tmpResult);
		// Total and average rows are added after sorting, so they always end the list.
		if (true == needShowAll) {
			tmpResult1 = genTotalAndAvgRows(tmpResult1);
		}

		results.addAll(tmpResult1);

		try {

			// The price tasks take their rows from objectList, so the list must already hold every
			// row, including any total and average rows. Each returned Vector lines up with it
			// index by index.
			programMap.put("objectList", (Object) results);

			// One columnMap is reused; only expression_businessobject changes between the three
			// price runs, and it is put back into programMap each time.
			Map<String, String> columnMap = new HashMap<String, String>();

			String exprRetailPrice = (new ExpressionBuilder())
				.attribute(LUCConstants.ATTR_SELLING_PRICE_RETAIL);
			columnMap.put("expression_businessobject", exprRetailPrice);
			programMap.put("columnMap", columnMap);
			Task task = new GetChannelPriceDisplayVectorTask(programMap);
			Vector retailPriceVect = (Vector) task.execute();

			String exprWholeSalePrice = (new ExpressionBuilder())
				.attribute(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
			columnMap.put("expression_businessobject", exprWholeSalePrice);
			programMap.put("columnMap", columnMap);
			task = new GetChannelPriceDisplayVectorTask(programMap);
			Vector wholesalePriceVect = (Vector) task.execute();

			String exprFactoryPrice = (new ExpressionBuilder())
				.attribute(LUCConstants.ATTR_SELLING_PRICE_FACTORY);
			columnMap.put("expression_businessobject", exprFactoryPrice);
			programMap.put("columnMap", columnMap);
			task = new GetChannelPriceDisplayVectorTask(programMap);
			Vector factoryPriceVect = (Vector) task.execute();

			// results was empty before addAll, so its size equals tmpResult1's, and row i takes
			// element i of each price Vector.
			int resultCount = tmpResult1.size();
			for (int i = 0; i < resultCount; i ++) {
				Map row = (Map) results.get(i);
				row.put(exprRetailPrice, retailPriceVect.get(i));
				row.put(exprWholeSalePrice, wholesalePriceVect.get(i));
				row.put(exprFactoryPrice, factoryPriceVect.get(i));
			}

		} catch (Exception e) {
			// Any failure while computing prices is logged under the package name and rethrown as
			// a FrameworkException.
			LogUtil.error(
				this.getClass().getPackage().getName(),
				e.toString()
			);
			throw new FrameworkException(e);
		}

		return results;
	}

	/**
	 * Finds products of TYPE_PRODUCTS matching the season, seasonal-plan and style filters, and
	 * selects id, name and marketing name for each.
	 */
	private List<Map<String, String>> getProducts(Map filterMap) {
		FindObject fo = new FindObject();
		fo.setType(StyleConstants.TYPE_PRODUCTS);
		fo.setWhereCondition(
			buildProductWhereCondition(filterMap)
		);
		fo.setSelectableItems(new String[]{
			"id",
			"name",
			exprMarketName
		});
		return fo.getSelectableResults();
	}

	/**
	 * Each active filter is ANDed in, and the first one uses NONE because fc's string is still
	 * empty. Season compares the revision and is skipped for empty, "All" or "*". Seasonal plan
	 * compares the name on the from side of the planned-product relationship and is skipped for
	 * empty or "All". Style number is skipped for empty or "*" only, so "All" is used as a
	 * pattern. With no active filter the result is an empty string.
	 */
	protected String buildProductWhereCondition(Map filterMap) {
		String prodSeason        = (String) filterMap.get("zymCostingWorkbenchFilterSeason");
		String prodSeasonalPlan  = (String) filterMap.get("zymCostingWorkbenchFilterSeasonalPlan");
		String prodStyleNo       = (String) filterMap.get("zymCostingWorkbenchFilterStyleNo");
		FilterCondition fc = new FilterCondition();
		// Season.
		if (isNotAll(prodSeason, true, true)) {
			String revision = (new ExpressionBuilder()).revision().toString();
			FilterCondition warp = new FilterCondition(revision, ConditionOperator.EQUAL, prodSeason);
			fc.addCondition(
				(fc.toString().length() > 0) ? LogicalOperator.AND : LogicalOperator.NONE,
				warp
			);
		}
		// Season Plan.
		if (isNotAll(prodSeasonalPlan, true, false)) {
			String detailField = new ExpressionBuilder()
				.to(ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT)
				.from()
				.name().toString();
			FilterCondition warp = new FilterCondition(
				detailField, ConditionOperator.EQUAL, prodSeasonalPlan
			);
			fc.addCondition(
				(fc.toString().length() > 0) ? LogicalOperator.AND : LogicalOperator.NONE,
				warp
			);
		}
		// Style No.
		if (isNotAll(prodStyleNo, false, true)) {
			String styleNoAttr = (new ExpressionBuilder())
				.attribute(RFQConstants.ATTR_STYLE_NUMBER);
			// Each comma-separated part becomes a LIKE condition, ORed together: "A*,B*" gives
			// style LIKE A* OR style LIKE B*. Parts are not trimmed, so any spaces stay in the
			// patterns.
			String[] styleNoArray = prodStyleNo.split(",");
			FilterCondition warp = new FilterCondition();
			for (String styleNo: styleNoArray) {
				FilterCondition cond = new FilterCondition(
					styleNoAttr, ConditionOperator.LIKE, styleNo
				);
				warp.addCondition(
					(warp.toString().length() > 0) ? LogicalOperator.OR : LogicalOperator.NONE,
					cond
				);
			}
			warp.setComposite(true);
			fc.addCondition(
				(fc.toString().length() > 0) ? LogicalOperator.AND : LogicalOperator.NONE,
				warp
			);
		}

		return fc.toString();
	}

	/**
	 * SUCs connected one level deep to the product through REL_PRODUCT_SUPPLIER_UNIT_COST, limited
	 * by buildSUCWhereCondition.
	 */
	private List<Map> getSUCs(SurrogateObject product, Map filterMap) {

		List<String> objectSelects = new ArrayList<>();
		objectSelects.add("id");
		objectSelects.add("name");

		String buCondition = buildSUCWhereCondition(filterMap);

		return product.getRelatedObjects(
			SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST,
			SUCConstants.TYPE_SUPPLIER_UNIT_COST,
			false,
			true,
			1,
			objectSelects,
			null,
			buCondition,
			null
		);
	}

	/**
	 * The state filter wins over the supplier filter. When it is empty, only the supplier
	 * condition applies. "Active" matches the four states Preliminary, Sourcing Estimated,
	 * Supplier Quoted and Final. "All", in any case, adds no condition. Any other value must equal
	 * the current state exactly.
	 */
	private String buildSUCWhereCondition(Map filterMap) {

		FilterCondition fc = new FilterCondition();

		String stateFilter = (String) filterMap.get("zymProductCostingSUCStateFilter");
		if (null == stateFilter || 0 == stateFilter.length()) {
			// show supplier filters only when state filter is empty
			String supplierId = (String) filterMap.get("zymCostingWorkbenchFilterSupplier");
			if (isNotAll(supplierId, true, false)) {
				String supplierAttr = (new ExpressionBuilder())
					.from(LUCConstants.REL_FG_SUPPLIER)
					.to().name().toString();
				FilterCondition warp = new FilterCondition(
					supplierAttr, ConditionOperator.EQUAL, supplierId
				);
				fc.addCondition(
					(fc.toString().length() > 0) ? LogicalOperator.AND : LogicalOperator.NONE,
					warp
				);
			}
		} else if (stateFilter.equalsIgnoreCase("Active")) {
			// fc is replaced rather than extended, so the state and supplier conditions never
			// combine.
			fc = new FilterCondition(
				"current", ConditionOperator.EQUAL, "Preliminary"
			);
			FilterCondition fc2 = new FilterCondition(
				"current", ConditionOperator.EQUAL, "Sourcing Estimated"
			);
			fc.addCondition(LogicalOperator.OR, fc2);
			FilterCondition fc3 = new FilterCondition(
				"current", ConditionOperator.EQUAL, "Supplier Quoted"
			);
			fc.addCondition(LogicalOperator.OR, fc3);
			FilterCondition fc4 = new FilterCondition(
				"current", ConditionOperator.EQUAL, "Final"
			);
			fc.addCondition(LogicalOperator.OR, fc4);
		} else if (!ALL_LABEL.equalsIgnoreCase(stateFilter)) {
			fc = new FilterCondition(
				"current", ConditionOperator.EQUAL, stateFilter
			);
		}

		return fc.toString();
	}

	/**
	 * LUCs one level from the SUC; the country of import is selected because it feeds the row
	 * field and the second sort key.
	 */
	private List<Map> getLUCs(SurrogateObject suc, Map filterMap) {

		List<String> objectSelects = new ArrayList<>();
		objectSelects.add("id");
		objectSelects.add("name");
		objectSelects.add(exprCOI);

		String buCondition = buildLUCWhereCondition(filterMap);

		return suc.getRelatedObjects(
			LUCConstants.REL_LANDED_UNIT_COST,
			LUCConstants.TYPE_LANDED_UNIT_COST,
			true,
			false,
			1,
			objectSelects,
			null,
			buCondition,
			null
		);
	}

	/**
	 * Matches the LUC country-of-import attribute, and is skipped for empty or "All"; "*" is
	 * passed through as a literal value.
	 */
	private String buildLUCWhereCondition(Map filterMap) {

		String crossCountry = (String) filterMap.get("zymCostingWorkbenchFilterCOI");
		FilterCondition fc = new FilterCondition();
		if (isNotAll(crossCountry, true, false)) {
			String crossCountryAttr = (new ExpressionBuilder()).attribute(
				LUCConstants.ATTR_COUNTRY_OF_IMPORT
			);
			FilterCondition warp = new FilterCondition(
				crossCountryAttr, ConditionOperator.EQUAL, crossCountry
			);
			fc.addCondition(
				(fc.toString().length() > 0) ? LogicalOperator.AND : LogicalOperator.NONE,
				warp
			);
		}

		return fc.toString();
	}

	/**
	 * The connection id of the LUC channel price relationship is selected, so each row can point
	 * at its price connection.
	 */
	private List<Map> getLUCChannels(SurrogateObject luc, Map filterMap) {

		List<String> objectSelects = new ArrayList<>();
		objectSelects.add("id");
		objectSelects.add("name");

		List<String> relSelects = new ArrayList<>();
		relSelects.add("id[connection]");

		String buCondition = buildLUCChannelWhereCondition(filterMap);
		return luc.getRelatedObjects(
			LUCConstants.REL_LUC_CHANNEL_PRICE,
			LUCConstants.TYPE_CHANNEL,
			false,
			true,
			1,
			objectSelects,
			relSelects,
			buCondition,
			null
		);
	}

	/**
	 * Compares the channel name with the channel filter value, skipped for empty or "All".
	 */
	private String buildLUCChannelWhereCondition(Map filterMap) {
		String channelId = (String) filterMap.get("zymCostingWorkbenchFilterChannel");
		FilterCondition fc = new FilterCondition();
		if (isNotAll(channelId, true, false)) {
			String channelIdAttr = (new ExpressionBuilder()).name().toString();
			FilterCondition warp = new FilterCondition(
				channelIdAttr, ConditionOperator.EQUAL, channelId
			);
			fc.addCondition(
				(fc.toString().length() > 0) ? LogicalOperator.AND : LogicalOperator.NONE,
				warp
			);
		}
		return fc.toString();
	}

	/**
	 * Subclass hook returning the filter values keyed by the zymCostingWorkbenchFilter* names;
	 * execute calls it once, before prepareAction.
	 */
	abstract Map getFilterValues(Map programMap);

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * A missing level becomes an empty id: product P1 with SUC S1 and no LUC gives "P1~S1~~", and
	 * all four nulls give "~~~" for the total and average rows. Only rows with a channel carry the
	 * connection id and, when one is found, the channel-styles relationship id between channel and
	 * product.
	 */
	private Map<String, String> genCombineResult(
		Map<String, String> product,
		Map<String, String> suc,
		Map<String, String> luc,
		Map<String, String> channel
	) {
		String productId = (null == product) ? "" : product.get("id");
		String sucId     = (null == suc) ? "" : suc.get("id");
		String lucId     = (null == luc) ? "" : luc.get("id");
		String channelId = (null == channel) ? "" : channel.get("id");
		String id        = productId + "~" + sucId + "~" + lucId + "~" + channelId;

		String connectionId = (null == channel) ? "" :
			channel.get("id[connection]");

		Map<String, String> retMap = new HashMap<>();
		retMap.put("id", id);
		if (null != channel) {
			retMap.put("id[connection]", connectionId);
			// Runs one relationship lookup per channel row; the id is stored only when non-empty.
			String rel_ChannelStyles = getRelChannelStylesId(productId, channelId);
			if (null != rel_ChannelStyles && rel_ChannelStyles.length() > 0) {
				retMap.put(
					ApparelDomainConstants.RELATIONSHIP_CHANNEL_STYLES, rel_ChannelStyles);
			}
		}
		if (null != product) {
			retMap.put(exprMarketName, product.get(exprMarketName));
		}
		if (null != luc) {
			retMap.put(exprCOI, luc.get(exprCOI));
		}
		if (null != channel) {
			retMap.put(exprChannel, channel.get(exprChannel));
		}
		return retMap;
	}

	private String getRelChannelStylesId(String productId, String channelId) {
		return (new SurrogateObject(channelId)).getRelationshipId(
			new SurrogateObject(productId), CostingConstants.REL_CHANNEL_STYLES, true
		);
	}

	/**
	 * True only for a non-empty value that is not excluded; comparisons are case-sensitive.
	 * Examples: ("All", true, false) gives false, ("*", true, false) gives true, ("*", false,
	 * true) gives false, and null gives false.
	 */
	protected boolean isNotAll(String source, boolean isAllTheSame, boolean isWildcardTheSame) {
		boolean isNotEmpty = null != source && source.length() > 0;
		if (isNotEmpty && isAllTheSame) {
			isNotEmpty = isNotEmpty && !ALL_LABEL.equals(source);
		}
		if (isNotEmpty && isWildcardTheSame) {
			isNotEmpty = isNotEmpty && !ALL_WILDCARD.equals(source);
		}
		return isNotEmpty;
	}

	/**
	 * Builds the task through a (ProgramMap, int) constructor and runs it over the rows, taking
	 * one string per row. For each row it takes the object id at position index of the "~" id,
	 * keeps only the first non-empty value per id, and sums the kept values. The total is returned
	 * as is, or divided by the number of distinct ids when isTotal is false. Task errors are
	 * logged and not rethrown.
	 */
	private String getCalcValue(
		List<Map<String, String>> results,
		boolean isTotal,
		boolean isFC,
		String exprField,
		String exprRelField,
		int index,
		Class taskClass
	) {
		Vector valList = new Vector();
		try {
			MapList pList = new MapList(results);
			new HashMap().put("Rel Expr", exprRelField);

			Map columnMap = new HashMap<>();
			// isFC chooses a business-object expression; otherwise the same field is read as a
			// relationship expression.
			columnMap.put(
				isFC ? "expression_businessobject" : "expression_relationship",
				exprField
			);
			columnMap.put("settings", new HashMap());

			HashMap progMap = new HashMap();
			progMap.put("objectList", pList);
			progMap.put("columnMap", columnMap);

			Constructor constructor = taskClass.getConstructor(ProgramMap.class, Integer.TYPE);
			Object task = constructor.newInstance(new ProgramMap(JPO.packArgs(progMap)), index);

			valList = (Vector) FrameworkMediator.executeTask(
				RunningState.getContext(),
				(Task) task
			);
		} catch (Exception e) {
			LogUtil.error(
				this.getClass().getPackage().getName(),
				e.toString(),
				e
			);
		}
		Map<String, String> fieldValueMap = new HashMap();
		int count = results.size();
		// Rows "P1~S1~L1~C1" and "P1~S1~L1~C2" with index 0 both resolve to P1, so P1's value is
		// counted once.
		for (int i = 0; i < count; i ++) {
			String id  = CostingHelper.splitObjIds(
				results.get(i).get("id")
			)[index];
			String val = (String) valList.get(i);

			if (
				null != id && id.length() > 0 &&
				null != val && val.length() > 0 &&
				!fieldValueMap.containsKey(id)
			) {
				fieldValueMap.put(id, val);
			}
		}

		BigDecimal retValue = BigDecimal.ZERO;
		for (String val: fieldValueMap.values()) {
			retValue = retValue.add(
				(new BigDecimal(val))
			);
		}
		if (false == isTotal) {
			if (fieldValueMap.size() > 0) {
				retValue = retValue.divide(new BigDecimal(fieldValueMap.size()));
			}
		}

		// The fraction is cut off, not rounded: an average of 10 and 25 is 17.5, which returns
		// "17".
		return retValue.toBigInteger().toString();
	}

	/**
	 * Appends a total row holding the distinct product forecast sum and the channel forecast sum,
	 * then an average row holding only its label; both use the id "~~~". The passed list is
	 * changed in place and returned.
	 */
	private List<Map<String, String>> genTotalAndAvgRows(List<Map<String, String>> results) {

		// Distinct product forecast total.
		String exprForecastedQty = (new ExpressionBuilder())
			.attribute(RFQConstants.ATTR_FORECASTED_QUANTITY);
		String productFCTotal = getCalcValue(
			results, true, true, exprForecastedQty, null, 0,
			GetCostingWorkbenchDetailDisplayTask.class
		);

		// Channel FC Total.
		int channelFCTotal = 0;
		// The TreeSet removes duplicate channel-style ids, so a connection that repeats across
		// several SUC/LUC rows is summed once.
		TreeSet<String> channelStylesIds = new TreeSet<>();
		for (Map<String, String> row: results) {
			String channelStylesId = row.get(
				ApparelDomainConstants.RELATIONSHIP_CHANNEL_STYLES
			);
			if (null != channelStylesId && channelStylesId.length() > 0) {
				channelStylesIds.add(channelStylesId);
			}
		}
		if (channelStylesIds.size() > 0) {
			RelationshipInfoRetriever ret = new RelationshipInfoRetriever(
				channelStylesIds.toArray(new String[]{})
			);
			String[] selects = new String[] { exprForecastedQty };
			List<Map<String, String>> channelStylesFCVals = (List<Map<String, String>>) (List) ret.getData(selects);
			for (Map<String, String> fcVal: channelStylesFCVals) {
				// Each forecast value must parse as an int; an empty or decimal value throws
				// NumberFormatException.
				int val = Integer.parseInt(fcVal.get(exprForecastedQty));
				channelFCTotal += val;
			}
		}

		// Generate Total Row.
		Map channelStyle = null;
		Map<String, String> totalRow = genCombineResult(
			null, null, null, null
		);
		totalRow.put("isTotalRow", "true");
		// The labels come from message keys, so their text depends on the active resource bundle.
		totalRow.put("MarketingName",
			(new Message("emxSourcingAccelerator.Common.DistinctUnitTotal"))
				.toString()
		);
		totalRow.put("ProductFC", productFCTotal);
		totalRow.put("ChannelFC", String.valueOf(channelFCTotal));

		results.add(totalRow);

		// Generate Avg Row.
		Map<String, String> avgRow = genCombineResult(
			null, null, null, null
		);
		avgRow.put("isAvgRow", "true");
		avgRow.put("MarketingName", (new Message("emxSourcingAccelerator.Common.Average"))
			.toString());

		results.add(avgRow);

		return results;
	}

	/**
	 * "Default SUC/LUC" keeps rows whose SUC, LUC and channel connection all match the product's
	 * defaults, and "Default SUC" matches the SUC only. Empty or "All" returns the input
	 * unchanged. Any other value matches neither mode and yields an empty list.
	 */
	private List<Map<String, String>> filterByDefaultFilter(
		Map filterMap,
		List<Map<String, String>> combineResults
	) {

		String defaultFilter = (String) filterMap.get("zymCostingWorkbenchFilterDefault");
		if (!isNotAll(defaultFilter, true, false)) {
			return combineResults; // No filter.
		}

		List<Map<String, String>> retList = new ArrayList<>();
		boolean IsSUCLUCFilteronly = "Default SUC/LUC".equalsIgnoreCase(defaultFilter);
		boolean IsSUCFilteronly    = "Default SUC".equalsIgnoreCase(defaultFilter);
		// Caches each product's default costs, so getProductDefaultCosts runs once per distinct
		// product and not once per row.
		Map<String, Map> preSUCLUCs = new HashMap<>();
		for (Map<String, String> row: combineResults) {
			String[] objIds = CostingHelper.splitObjIds(row.get("id"));
			String productId = objIds[0];
			String sucId     = objIds[1];
			String lucId     = objIds[2];
			// The channel is compared through the connection id; rows without a channel use an
			// empty string.
			String channelId = row.get("id[connection]");
			if (null == channelId) channelId = "";
			if (!preSUCLUCs.containsKey(productId)) {
				preSUCLUCs.put(
					productId,
					CostingHelper.getProductDefaultCosts(
						RunningState.getContext(), productId
					)
				);
			}
			Map preSUCLUC = preSUCLUCs.get(productId);
			String preSucId = (String)preSUCLUC.get("suc");
			String preLucId = (String)preSUCLUC.get("luc");
			String preChannelId = (String)preSUCLUC.get("channel");
			if (IsSUCLUCFilteronly) {
				if (sucId.equals(preSucId) && lucId.equals(preLucId) && channelId.equals(preChannelId)) {
					retList.add(row);
				}
			} else if (IsSUCFilteronly) {
				if (sucId.equals(preSucId)) {
					retList.add(row);
				}
			}
		}

		return retList;
	}
}
