/*
 * Gathers cost items for a path of SUC packs through a query that each subclass supplies, then
 * merges items that share a key into one row with summed costs and a count. Rows are optionally
 * converted to the user's currency and ordered by label. execute() splits the tilde-separated
 * dummyIds to choose a level and stores the where condition, key selectable and display selectable
 * in fields. calculateCost() then calls findCost(), which reads those fields to build the select
 * list and calls findCostItems under a pushed context. rebuildResult() finally moves CMT or
 * full-package rows to the front.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <p>
 * This task is the super class of task to find the cost items from SUC packs
 * set. It also will aggreate same key cost item.</br>
 * </P>
 */
public abstract class RetrieverSUCCostSummaryItems implements Task<List<Map<String, String>>> {
	/**
	 * SEL_REMARKS and SEL_DUITABLE are always added to the select list in findCost, so every
	 * returned item carries its remarks and its dutiable flag, which calculateCost treats as
	 * dutiable only when it equals "1".
	 */
	public static final String SEL_REMARKS = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_REMARKS);
	public static final String SEL_DUITABLE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_DUTIABLE);
	/**
	 * the key of cost item count
	 */
	public static final String COST_ITEM_COUNT = "CostItemCount";
	/**
	 * the key of Duitable Cost
	 */
	public static final String SEL_DUTIABLE_COST = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
	/**
	 * whereCondition, selKindofKey and selDisplayValue are overwritten by execute before findCost
	 * reads them, so values given through their setters before execute do not survive it.
	 */
	private String whereCondition = null;
	private String type = null;
	private String selKindofKey = null;
	/**
	 * Tilde-separated path: execute takes its first element as the SUC id and its element count as
	 * the level, and calculateCost prefixes every aggregated row id with the whole string.
	 */
	private String dummyIds = null;
	private String selSUCCost = null;
	private String selDutiable = null;
	private String selDisplayValue = null;
	private String selectableItems[] = null;

	/**
	 * When true, calculateCost passes the aggregated rows through convertCurrency; fromCurrency is
	 * handed to the exchange-rate lookup as the source currency.
	 */
	private boolean convert = false;
	private String fromCurrency = "";

	/**
	 * @return the sucId
	 */
	public String getSucId() {
		return sucId;
	}

	/**
	 * @param sucId
	 *            the sucId to set
	 */
	public void setSucId(String sucId) {
		this.sucId = sucId;
	}

	private String sucId = null;
	private String selCostType = null;
	private String relationshipName = null;

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	/**
	 * Overwritten by execute with the number of tilde parts; only 2 and 3 set a key, a display
	 * value and a condition, and any other count leaves all three empty.
	 */
	private int level = 0;

	/**
	 * @return the selCostType
	 */
	public String getSelCostType() {
		return selCostType;
	}

	/**
	 * @param selCostType
	 *            the selCostType to set
	 */
	public void setSelCostType(String selCostType) {
		this.selCostType = selCostType;
	}

	/**
	 * Set to true by execute at level 3. It makes each row keep remarks, a localized Yes/No
	 * dutiable text, the cost item id and type, and later replaces the row id with the cost item
	 * id; otherwise rows are marked readonly.
	 */
	private boolean needDuitableRemarks = false;

	/**
	 * @return the needDuitableRemarks
	 */
	public boolean isNeedDuitableRemarks() {
		return needDuitableRemarks;
	}

	/**
	 * @param needDuitableRemarks
	 *            the needDuitableRemarks to set
	 */
	public void setNeedDuitableRemarks(boolean needDuitableRemarks) {
		this.needDuitableRemarks = needDuitableRemarks;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	private String selSUCId = null;

	/**
	 * @return the selSUCId
	 */
	public String getSelSUCId() {
		return selSUCId;
	}

	/**
	 * @param selSUCId
	 *            the selSUCId to set
	 */
	public void setSelSUCId(String selSUCId) {
		this.selSUCId = selSUCId;
	}

	/**
	 * Every sum and multiplication below uses this context, so the precision comes from the named
	 * configuration property.
	 */
	private MathContext mc = MathHelper
			.getContext("emxSourcingAccelerator.SupplierUnitCost");
	/**
	 * Sets only the three selectables; relationshipName must also be set before execute, because
	 * findCost, calculateCost and rebuildResult build expressions from it.
	 */
	public RetrieverSUCCostSummaryItems(String dummyIds, String selSUCCost,
			String selDutiable) {
		this.dummyIds = dummyIds;
		this.selSUCCost = selSUCCost;
		this.selDutiable = selDutiable;
	}

	public RetrieverSUCCostSummaryItems() {

	}

	/**
	 * find cost item
	 * 
	 * @return cost item
	 * @throws Exception
	 */
	public List<Map<String, String>> findCost() throws Exception {
		// Select order: key selectables, display selectables, cost, dutiable, cost type (only when
		// not already listed), remarks, dutiable flag, type, id, and the type of the object at the
		// from end of relationshipName.
		StringList Select = new StringList();

		// A comma-separated key is split into several selectables, e.g. "a,b" adds "a" and "b";
		// because the test is indexOf > 0, a string whose only comma is at position 0 is added
		// whole.
		if (selKindofKey != null && selKindofKey.indexOf(",") > 0) {
			Select.addAll(Arrays.asList(selKindofKey.split(",")));
		} else {
			Select.add(selKindofKey);
		}

		if (selDisplayValue != null && selDisplayValue.indexOf(",") > 0) {
			Select.addAll(Arrays.asList(selDisplayValue.split(",")));
		} else {
			Select.add(selDisplayValue);
		}

		Select.add(selSUCCost);
		Select.add(selDutiable);
		if (!Select.contains(selCostType)) {
			Select.add(selCostType);
		}
		Select.add(SEL_REMARKS);
		Select.add(SEL_DUITABLE);
		Select.add("type");
		Select.add("id");
		String relExpr = new ExpressionBuilder().to(relationshipName).from()
				.type().toString();
		Select.add(relExpr);

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Context context = RunningState.getContext();
		// The query runs under the pushed context, and the pop sits in finally so the context is
		// restored even when findCostItems throws.
		SecurityHelper.pushContext(context);
		MapList objs;
		try {
			objs = findCostItems(Select, new StringList(),
					getWhereCondition());
		} finally {
			SecurityHelper.popContext(context);
		}
		result.addAll(objs);
		return result;
	}

	/**
	 * build condition from ids and level
	 * 
	 * @param ids
	 *            ids
	 * @param value
	 *            level
	 * @return filter condition
	 */
	protected FilterCondition buildCondition(String ids, String value) {
		List<String> selectable = new ArrayList<String>();
		selectable.add("id");
		FilterCondition filter = new FilterCondition();
		// With null ids the empty condition is returned. Otherwise each comma-separated entry is
		// used as a field compared EQUAL to value, the first joined with NONE and the rest with
		// OR; e.g. ids "x,y" and value "v" give x = v OR y = v.
		if (ids != null) {
			String[] array = ids.split(",");
			FilterCondition subFiler = new FilterCondition();
			int b = 0;
			for (String id : array) {
				LogicalOperator log = b == 0 ? LogicalOperator.NONE
						: LogicalOperator.OR;
				FilterCondition conDd = new FilterCondition(id,
						ConditionOperator.EQUAL, value);		
				subFiler.addCondition(log, conDd);
				b++;
			}
			filter = subFiler;
		}
		return filter;
	}
	/**
	 * Subclasses run the query with the given select list and where-condition string and return
	 * one map per cost item, keyed by the selectables; findCost always passes an empty selectTypes
	 * list.
	 */
	protected abstract MapList findCostItems(StringList select,
			StringList selectTypes, String sublevelCondition);

	@Override
	public List<Map<String, String>> execute() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// For example "S~T" gives level 2 and SUC id "S", and "S~T~M" gives level 3 with "M" as
		// the filter value; a null dummyIds throws NullPointerException at the split.
		String[] ids = getDummyIds().split("~");
		String id1 = ids[0];
		level = ids.length;
		FilterCondition con = new FilterCondition();
		setSucId(id1);
		// if level = 2, find the material type--- raw material/material from
		// C.QA
		// if level = 3 find the sub-product name + material name for create
		// cost item dialog

		String displayString = "";
		String keyString = "";
		if (level == 2) {
			keyString = selCostType;
			displayString = selCostType;

			// Level 2 groups rows by cost type, with the cost type as both key and label and no
			// filter.
			con = buildCondition(null, null);
		} else if (level == 3) {
			String subproductStr = new ExpressionBuilder()
					.to(relationshipName)
					.from()
					.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT)
					.to()
					.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME)
					.toString();
			String unitCostStr = new ExpressionBuilder()
					.to(relationshipName)
					.from()
					.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
					.from()
					.attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME)
					.toString();

			// Filters to items whose cost type equals the last path element. The label uses the
			// sub-product marketing name and falls back to the unit cost's marketing name when the
			// first is empty. The key is the parent object id for the material cost attribute
			// group type, so its items merge per parent; otherwise each item stays separate by its
			// own id.
			con = buildCondition(selCostType, ids[level - 1]);

			displayString = subproductStr + "," + unitCostStr;
			keyString = SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP
					.equals(getType()) ? new ExpressionBuilder()
					.to(relationshipName).from().id().toString()
					: "id";

			setNeedDuitableRemarks(true);
		}

		// These must be set before calculateCost, since findCost and calculateCost read the
		// fields, not local values.
		setWhereCondition(con.toString());
		setSelDisplayValue(displayString);
		setSelKindofKey(keyString);

		try {
			result = rebuildResult(calculateCost());
		} catch (Exception e) {
			// Any failure from the query, aggregation or sort is wrapped in FrameworkException, so
			// execute declares no checked exception.
			throw new FrameworkException(e);
		}

		return result;

	}

	private List<Map<String, String>> calculateCost() throws Exception {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		List<Map<String, String>> costItem = findCost();
		String IDKey = "id";
		String LabelKey = "LabelKey";
		String SUC = "SUC";

		Map<String, Map<String, String>> tmpMapCalResult = new HashMap<String, Map<String, String>>();

		// With several key selectables, the first non-empty value is the group key; e.g. key "a,b"
		// on a row with a="" and b="7" groups under "7".
		boolean multikey = !(selKindofKey == null)
				&& selKindofKey.indexOf(",") > 0;
		String[] key = { selKindofKey };
		if (multikey) {
			key = selKindofKey.split(",");
		}

		boolean multiDisplay = !(selDisplayValue == null)
				&& selDisplayValue.indexOf(",") > 0;
		String[] displayKeys = { selDisplayValue };
		if (multiDisplay) {
			displayKeys = selDisplayValue.split(",");
		}
		String yesStr = new Message("emxSourcingAccelerator.Common.Yes")
				.toString();
		String noStr = new Message("emxSourcingAccelerator.Common.No")
				.toString();
		String relTypeSelectable = new ExpressionBuilder().to(relationshipName)
				.from().type().toString();

		for (Map<String, String> map : costItem) {
			String key1 = null;
			if (multikey) {
				for (String item : key) {
					key1 = map.get(item);
					if (key1 != null && key1.length() > 0) {
						break;
					}
				}
			} else {
				key1 = map.get(selKindofKey);
			}

			String sucCost = map.get(selSUCCost);
			String isDuitable = map.get(selDutiable);
			String costType = map.get(relTypeSelectable);
			// Group id is dummyIds + "~" + key, so "S~T" with key "X" gives "S~T~X"; rows with no
			// key value all get "S~T~null" and merge together.
			String keyObj = dummyIds + "~" + key1;
			if (tmpMapCalResult.containsKey(keyObj)) {
				Map<String, String> mapExist = tmpMapCalResult.get(keyObj);
				String totalCost = mapExist.get(SUC);
				String existDutiableCost = mapExist.get(SEL_DUTIABLE_COST);
				// Costs are summed with mc and the count rises by one; e.g. an existing SUC of
				// "10" plus "5.5" stores "15.5" and a count of "2". The dutiable selectable's
				// value is summed into the dutiable cost the same way.
				totalCost = MathHelper.sum(mc, totalCost, sucCost)
						.toPlainString();
				existDutiableCost = MathHelper.sum(mc, existDutiableCost,
						isDuitable).toPlainString();
				mapExist.put(SUC, totalCost);
				mapExist.put(SEL_DUTIABLE_COST, existDutiableCost);
				mapExist.put(COST_ITEM_COUNT, String.valueOf(Integer
						.parseInt(mapExist.get(COST_ITEM_COUNT)) + 1));
				// an aggregated item is dutiable once any of its items is
				if (needDuitableRemarks && "1".equals(map.get(SEL_DUITABLE))) {
					mapExist.put(SEL_DUITABLE, yesStr);
				}
			} else {
				Map<String, String> newMap = new HashMap<String, String>();
				newMap.put(SUC, sucCost);
				newMap.put(SEL_DUTIABLE_COST, isDuitable);
				newMap.put(relTypeSelectable, costType);
				// Only the first row of a group supplies cost type, from-end type, label and
				// remarks; later rows only add to the sums and count.
				newMap.put(selCostType, map.get(selCostType));
				
				String tmpDispalyKey = null;
				if (multiDisplay) {
					for (String item : displayKeys) {
						tmpDispalyKey = map.get(item);
						if (tmpDispalyKey != null && tmpDispalyKey.length() > 0) {
							break;
						}
					}
				} else {
					tmpDispalyKey = map.get(selDisplayValue);
				}

				newMap.put(LabelKey, tmpDispalyKey);
				newMap.put(COST_ITEM_COUNT, "1");
				newMap.put(IDKey, keyObj);
				//save remark to map
				if (needDuitableRemarks) {
					newMap.put(SEL_REMARKS, map.get(SEL_REMARKS));
					boolean isDutiable = "1".equals(map.get(SEL_DUITABLE));

					newMap.put(SEL_DUITABLE, isDutiable ? yesStr : noStr);

					newMap.put("CostItemId", map.get("id"));
					newMap.put("type", map.get("type"));
				} else {
					newMap.put("RowEditable", "readonly");
				}

				tmpMapCalResult.put(keyObj, newMap);
			}

		}

		Map<String, Map<String, String>> costMap = null;
		if (tmpMapCalResult.size() > 0) {
			// HashMap iteration order is not defined, which is why the list is sorted by label
			// before it is returned.
			Set<String> Keyset1 = tmpMapCalResult.keySet();
			for (String key1 : Keyset1) {
				result.add(tmpMapCalResult.get(key1));
			}
			
			if(needDuitableRemarks){
				for (Map<String, String> map : result) {
					// At level 3 the row id becomes the id of the first cost item in the group,
					// replacing the tilde key.
					map.put(IDKey, map.get("CostItemId"));
				}
			}

			// Conversion runs after aggregation, so each summed value is converted once.
			if (convert) {
				convertCurrency(result);
			}

		}

		return sortBySUCKey(result);
	}

	protected List<Map<String, String>> rebuildResult(
			List<Map<String, String>> resultMap) {
		HashMap<Integer, Map<String, String>> highLevelItems = new HashMap<Integer, Map<String, String>>();
		List<Map<String, String>> newResultMap = resultMap;

		String relationshipName = getRelationshipName();
		String relTypeSelectable = new ExpressionBuilder().to(relationshipName)
				.from().type().toString();
		int m = 0;
		for (Map<String, String> map : newResultMap) {
			// A row counts as high level only when its id has no tilde and its from-end type is
			// CMT or full package. Level 2 ids always contain a tilde, so this can only happen at
			// level 3, where ids were replaced by cost item ids.
			String[] ids = map.get("id").split("~");
			String type = map.get(relTypeSelectable);
			boolean cmtOrFullPackage = (SUCConstants.TYPE_CMT_SUC
					.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC
					.equals(type)) ? true : false;
			if (ids.length == 1 && cmtOrFullPackage) {
				highLevelItems.put(m, map);

			}
			m++;
		}

		return sortResult(newResultMap, highLevelItems);
	}

	protected List<Map<String, String>> sortResult(
			List<Map<String, String>> resultMap,
			HashMap<Integer, Map<String, String>> highLevelItems) {
		List<Map<String, String>> newResultMap = resultMap;
		List<Map<String, String>> lowLevelItems = new ArrayList<Map<String, String>>();
		// Without high-level rows the list comes back unchanged. Otherwise the high-level rows
		// come first, in key-set order of the index map, followed by the remaining rows re-sorted
		// by label; indexes are compared in their string form.
		boolean hasSUC = highLevelItems != null && highLevelItems.size() > 0;
		if (hasSUC) {
			newResultMap = new ArrayList<Map<String, String>>();
			ArrayList<String> levelIndex = new ArrayList<String>();
			Set<Integer> index = highLevelItems.keySet();
			for (Integer key : index) {
				newResultMap.add(resultMap.get(key));
				levelIndex.add(key.toString());
			}
			int sizeOfResultMap = resultMap.size();
			for (int i = 0; i < sizeOfResultMap; i++) {
				if (!levelIndex.contains(String.valueOf(i))) {
					lowLevelItems.add(resultMap.get(i));
				}
			}

			newResultMap.addAll(sortBySUCKey(lowLevelItems));

		}
		return newResultMap;
	}

	protected List<Map<String, String>> sortBySUCKey(
			List<Map<String, String>> costMap) {
		// Converts the rows to a translated map list, sorts it on LabelKey with the flag true, and
		// converts it back to string maps, so the caller gets a new list rather than the one
		// passed in.
		List translatedList = Collections
				.toTranslatedMapList(costMap, new TranslationFieldInfo());
		Collections.sort(translatedList, true, new String[] { "LabelKey" });
		costMap = Collections.toStringMapList(translatedList);
		return costMap;

	}

	/**
	 * convert currency
	 * 
	 * @param list
	 *            currency list
	 * @throws Exception
	 */
	public void convertCurrency(List<Map<String, String>> list)
			throws Exception {
		Context context = RunningState.getContext();

		// get login user currency is from user preference
		String toCurrency = UtilHelper.getUserPreferenceCurrency(context);
		// When the user's preferred currency is empty or equals the "as entered" resource value,
		// the target is cleared and no conversion happens.
		if (toCurrency.length() > 0 && toCurrency.equals(EnoviaResourceBundle.getProperty(context,
				"emxSourcingAcceleratorStringResource", context.getLocale(),
				"emxSourcingAccelerator.Currency.value.AsEntered"))) {
			toCurrency = "";
		}
		// get from host company
		String fromCurrencySymbol = Company.getHostCompany(context);
		if (toCurrency != null && toCurrency.length() > 0) {
			Object fromObj = UtilHelper.getExchangeRate(RunningState
					.getContext(), fromCurrencySymbol, fromCurrency,
					toCurrency);

			// A missing or empty rate, or a rate of exactly "1", leaves the rows untouched.
			// Otherwise each row's dutiable cost and SUC cost are multiplied by the rate with mc
			// and rounded; a value of "0.0" is kept as is, and any result without a decimal point
			// gets ".0" appended, e.g. "5" becomes "5.0".
			if (fromObj != null && fromObj.toString().length() > 0) {
				String ratio = fromObj.toString();
				if (!"1".equals(ratio)) {
					for (Map<String, String> costRow : list) {
						// convert dutiable cost
						String existDutiableCost = costRow.get(SEL_DUTIABLE_COST);
						if (!existDutiableCost.equalsIgnoreCase("0.0")) {
							existDutiableCost = MathHelper.round(
									"",
									new BigDecimal(existDutiableCost)
											.multiply(
													new BigDecimal(ratio), mc))
									.toPlainString();
						}
						if (existDutiableCost.indexOf('.') < 0) {
							existDutiableCost = existDutiableCost + ".0";
						}
						costRow.put(SEL_DUTIABLE_COST, existDutiableCost);

						// convert suc cost
						String SUCCost = costRow.get("SUC");
						if (!SUCCost.equalsIgnoreCase("0.0")) {
							SUCCost = MathHelper.round("", new BigDecimal(SUCCost)
									.multiply(new BigDecimal(ratio), mc))
									.toPlainString();
						}
						if (SUCCost.indexOf('.') < 0) {
							SUCCost = SUCCost + ".0";
						}
						costRow.put("SUC", SUCCost);
					}
				}
			}
		}

	}

	/**
	 * @return the whereCondition
	 */
	public String getWhereCondition() {
		return whereCondition;
	}

	/**
	 * @param whereCondition
	 *            the whereCondition to set
	 */
	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the selectableItems
	 */
	public String[] getSelectableItems() {
		return selectableItems;
	}

	/**
	 * @param selectableItems
	 *            the selectableItems to set
	 */
	public void setSelectableItems(String selectableItems[]) {
		this.selectableItems = selectableItems;
	}

	/**
	 * @return the selKindofKey
	 */
	public String getSelKindofKey() {
		return selKindofKey;
	}

	/**
	 * @param selKindofKey
	 *            the selKindofKey to set
	 */
	public void setSelKindofKey(String SelKindOfKey) {
		this.selKindofKey = SelKindOfKey;
	}

	/**
	 * @return the selSUCCost
	 */
	public String getSelSUCCost() {
		return selSUCCost;
	}

	/**
	 * @param selSUCCost
	 *            the selSUCCost to set
	 */
	public void setSelSUCCost(String selSUCCost) {
		this.selSUCCost = selSUCCost;
	}

	/**
	 * @return the selDutiable
	 */
	public String getSelDutiable() {
		return selDutiable;
	}

	/**
	 * @param selDutiable
	 *            the selDutiable to set
	 */
	public void setSelDutiable(String selDutiable) {
		this.selDutiable = selDutiable;
	}

	/**
	 * @return the selDisplayValue
	 */
	public String getSelDisplayValue() {
		return selDisplayValue;
	}

	/**
	 * @param selDisplayValue
	 *            the selDisplayValue to set
	 */
	public void setSelDisplayValue(String selDisplayValue) {
		this.selDisplayValue = selDisplayValue;
	}

	/**
	 * @return the dummyIds
	 */
	public String getDummyIds() {
		return dummyIds;
	}

	/**
	 * @param dummyIds
	 *            the dummyIds to set
	 */
	public void setDummyIds(String dummyIds) {
		this.dummyIds = dummyIds;
	}

	/**
	 * @return the convert
	 */
	public boolean isConvert() {
		return convert;
	}

	/**
	 * @param convert
	 *            the convert to set
	 */
	public void setConvert(boolean convert) {
		this.convert = convert;
	}

	/**
	 * @return the fromCurrency
	 */
	public String getFromCurrency() {
		return fromCurrency;
	}

	/**
	 * @param fromCurrency
	 *            the fromCurrency to set
	 */
	public void setFromCurrency(String fromCurrency) {
		this.fromCurrency = fromCurrency;
	}

}
