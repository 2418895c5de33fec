/*
 * Searches Early TnA records through the inherited FindObjectQuery. buildCondition pairs condition
 * templates, each holding a "%1$s" slot, with the filter values from this class's getters, and
 * gives them to FilterConditionBuilder. execute runs the inherited search and collects each row's
 * detail id and product revision. It then fetches those ids again with selectEarlyTnAItems, copies
 * the revision back in and marks planned rows read-only. getBrandId and getSeason fill in defaults
 * from the context user only while no product id is set, so setProductId must be called before the
 * condition is built for it to suppress those defaults.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FilterConditionBuilder;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.ds.PrintAccess;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.ETnAStates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a Data service class used to perform search on Early TnA collections.
 *
 */
public class RetrieveEarlyTnAListQuery extends FindObjectQuery {

	/**
	 * setState swaps null for the PLANNED state string, but if setState is never called this field
	 * stays null when buildCondition reads it.
	 */
	private String state = null;
	private String brandId = null;
	private String productName = null;
	private String productType = null;
	private String season = null;
	private String materialProgram = null;

	private String shipMode = null;
	private String countryofOrigin = null;
	private String countryofImport = null;
	private String material = null;
	private String productId = null;

	/**
	 * Selectables for the second fetch in execute; they decide each returned row's keys, and
	 * execute reads "id" and "current" from those rows.
	 */
	private String[] selectEarlyTnAItems = null;

	public RetrieveEarlyTnAListQuery() {

	}

	public String[] getSelectEarlyTnAItems() {
	    return selectEarlyTnAItems;
	}

    public void setSelectEarlyTnAItems(String[] selectEarlyTnAItems) {
        this.selectEarlyTnAItems = selectEarlyTnAItems;
    }

    public String getState() {
		return state;
	}

	/**
	 * An explicit null becomes the PLANNED state, so the state filter only lacks a value when this
	 * setter was never called.
	 */
	public void setState(String state) {
		this.state = state;
		if (this.state == null) {
			this.state = ETnAStates.PLANNED.getState();
		}
	}

	/**
	 * The company-id default is stored in the field, so once set it is returned even if
	 * setProductId is called afterwards.
	 */
	public String getBrandId() {
		if (brandId == null && getProductId() == null) {
			brandId = RunningState.getContextUser().getCompanyId();
		}
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	/**
	 * Takes the first entry of the person's preference_Season property and caches it in the field;
	 * if that list is null or empty, season stays null and the lookup repeats on the next call.
	 */
	public String getSeason() {
		if (season == null && getProductId() == null) {
			// fall back to the user's season preference
			String propertyName = "property[preference_Season].value";
			PrintAccess printAccess = new PrintAccess("person", RunningState.getContext().getUser());
			Map map = printAccess.retrieve(new String[] { propertyName });
			List<String> seasonlist = (List<String>) map.get(propertyName);

			if (seasonlist != null && seasonlist.size() > 0) {
				season = seasonlist.get(0);
			}
		}
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getMaterialProgram() {
		return materialProgram;
	}

	public void setMaterialProgram(String materialProgram) {
		this.materialProgram = materialProgram;
	}

	public String getShipMode() {
		return shipMode;
	}

	public void setShipMode(String shipMode) {
		this.shipMode = shipMode;
	}

	public String getCountryofOrigin() {
		return countryofOrigin;
	}

	public void setCountryofOrigin(String countryofOrigin) {
		this.countryofOrigin = countryofOrigin;
	}

	public String getCountryofImport() {
		return countryofImport;
	}

	public void setCountryofImport(String countryofImport) {
		this.countryofImport = countryofImport;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	protected String buildCondition() {
		// Keys are whole condition strings and values are what fills their "%1$s" slot; a HashMap
		// keeps no order among conditions, and two identical keys would keep only the later value.
		Map<String, String> conditionsMap = new HashMap<String, String>();

		/**
		 * mql.Condition. state
		 */
		String strExpressionState = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().current().toString();
		// The "%1$s" slot is filled with the value paired with this condition in conditionsMap,
		// here getState().
		FilterCondition condition = new FilterCondition(strExpressionState, ConditionOperator.EQUAL, "%1$s");

		/**
		 * mql.Condition. 'Read'
		 */
		String conditionReadAccess = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().current().access("read");
		FilterCondition conditionRA = new FilterCondition(conditionReadAccess, ConditionOperator.EQUAL, "%1$s");

		/**
		 * mql.Conditon "type dependent"
		 */
		String strExpressionType = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().type().toString();
		FilterCondition conditionType = new FilterCondition(strExpressionType, ConditionOperator.EQUAL, "%1$s");

		/**
		 * mql.Expression. "Relationship Product dependent"
		 */
		String strBrandId = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().to(ProductEnhanceConstants.REL_COMPANY_PRODUCT).from().id().toString();
		FilterCondition conditionBrandId = new FilterCondition(strBrandId, ConditionOperator.EQUAL, "%1$s");

		String strProductName = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);

		// The matchlist form with a ',' separator lets the product name value be a comma-separated
		// list, so "A,B" matches a product with either name.
		String conditionProductName = String.format("(%s %s)", strProductName, "matchlist '%1$s' ','");
		// The kindof expression carries its own "%1$s" slot, so the expression itself is the map
		// key with no separate operator.
		String strProductType = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().kindof("%1$s").toString();

		String strProductId = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id().toString();

		String conditionProductId = String.format("(%s %s)", strProductId, "matchlist '%1$s' ','");

		/**
		 * mql.Conditon "Season dependent"
		 */
		String strExpressionSeason = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().revision().toString();
		FilterCondition conditionSeason = new FilterCondition(strExpressionSeason, ConditionOperator.EQUAL, "%1$s");

		String conditionTheme = getMaterialProgram();
		FilterCondition filterMP = new FilterCondition();
		// The value "blank" selects products with no material program connection, or with one
		// whose theme is empty; this composite has no "%1$s" slot, so it is kept out of
		// conditionsMap and ANDed on after building.
		if (conditionTheme != null && "blank".equals(conditionTheme)) {

			String strExpressionMP = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).toString();
			FilterCondition conditionMP = new FilterCondition(strExpressionMP, ConditionOperator.EQUAL, "False");

			String strExpressionMPTheme = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel()
					.attribute(AAConstants.ATTR_THEME);
			FilterCondition conditionMPTheme = new FilterCondition(strExpressionMPTheme, ConditionOperator.EQUAL, "");

			// no material program connected, or one with an empty theme
			filterMP.addCondition(LogicalOperator.NONE, conditionMP);
			filterMP.addCondition(LogicalOperator.OR, conditionMPTheme);
			filterMP.setComposite(true);

		} else {
			String strExpressionMPTheme = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel()
					.attribute(AAConstants.ATTR_THEME);
			// Any value other than "blank", null included, filters on an exact theme match and
			// goes into conditionsMap with getMaterialProgram() as its value.
			FilterCondition conditionMPTheme = new FilterCondition(strExpressionMPTheme, ConditionOperator.EQUAL, "%1$s");
			filterMP.addCondition(LogicalOperator.NONE, conditionMPTheme);
		}

		/**
		 * mql.Condition. sipMode attribute criteria
		 */
		String strShipMethod = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);
		FilterCondition conditionShipMethod = new FilterCondition(strShipMethod, ConditionOperator.EQUAL, "%1$s");

		/**
		 * mql.Condition. 'Country of import' attribute criteria
		 */
		String strCountryOfImportAttr = new ExpressionBuilder().attribute(TnAConsts.ATTR_COUNTRY_OF_IMPORT);
		FilterCondition conditionCountryOfImportAttr = new FilterCondition(strCountryOfImportAttr, ConditionOperator.EQUAL, "%1$s");

		/**
		 * mql.Condition. 'Country of Oirign' attribute criteria
		 */
		String strCountryOfOriginAttr = new ExpressionBuilder().attribute(TnAConsts.ATTR_COUNTRY_OF_ORIGIN);

		FilterCondition conditionCountryOfOriginAttr = new FilterCondition(strCountryOfOriginAttr, ConditionOperator.EQUAL, "%1$s");

		// Walks across REL_TNA_DETAIL to the from-side object, back out along REL_TNA_DETAIL to
		// its to-side objects, then along REL_TNA_MATERIAL to the material name, matched against a
		// comma-separated list.
		String strMaterialName = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().from(TnAConsts.REL_TNA_DETAIL).to().from(TnAConsts.REL_TNA_MATERIAL).to()
				.name().toString();

		String conditionMaterialName = String.format("(%s %s)", strMaterialName, "matchlist '%1$s' ','");

		/**
		 * convert FilterCondition to string statement.
		 */
		conditionsMap.put(condition.toString(), getState());
		conditionsMap.put(conditionBrandId.toString(), getBrandId());
		conditionsMap.put(conditionType.toString(), TnAConsts.TYPE_EARLY_TNA);
		// Read access is compared with the string "TRUE", the upper-cased form of Boolean.TRUE.
		conditionsMap.put(conditionRA.toString(), Boolean.TRUE.toString().toUpperCase());
		conditionsMap.put(conditionProductName, getProductName());
		conditionsMap.put(strProductType, getProductType());
		conditionsMap.put(conditionSeason.toString(), getSeason());
		// This is the exact negation of the "blank" test above, so the material program filter is
		// either in the map or appended at the end, never both.
		if (conditionTheme == null || !"blank".equals(conditionTheme)) {
			conditionsMap.put(filterMP.toString(), getMaterialProgram());
		}

		conditionsMap.put(conditionShipMethod.toString(), getShipMode());
		conditionsMap.put(conditionCountryOfImportAttr.toString(), getCountryofImport());
		conditionsMap.put(conditionCountryOfOriginAttr.toString(), getCountryofOrigin());

		conditionsMap.put(conditionProductId, getProductId());

		conditionsMap.put(conditionMaterialName, getMaterial());

		FilterConditionBuilder fcb = new FilterConditionBuilder();
		fcb.setConditions(conditionsMap);

		if (conditionTheme != null && "blank".equals(conditionTheme)) {
			// For "blank", the built conditions and the composite material program filter are
			// joined with "&&".
			return String.format("%1$s && %2$s", fcb.build(), filterMP.toString());
		} else {
			return fcb.build();
		}
	}

	@Override
	public Serializable execute() {
		// Only rows holding the detail-id selectable are used; the revision is read from the same
		// row under the product-revision expression.
		List<Map> result = (List<Map>) super.execute();

		String strDetailId = new ExpressionBuilder().to(TnAConsts.REL_TNA_DETAIL).from().id().toString();
		String strRevision = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().revision().toString();

		Map<String, String> revisionMap = new HashMap<String, String>();
		List<String> selectList = new ArrayList<String>();

		for (Map map : result) {
			if (map.containsKey(strDetailId)) {
				String detailId = (String) map.get(strDetailId);
				String revision = (String) map.get(strRevision);
				selectList.add(detailId);
				// If a detail id appears in several rows, it is listed more than once, and
				// revisionMap keeps the revision from the last such row.
				revisionMap.put(detailId, revision);
			}
		}

		List<Map> ret;
		int size = selectList.size();
		if (size > 0) {
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(selectList.toArray(new String[size]));
			// The second fetch uses only the configured selectables, so the revision from the
			// first search has to be copied back into each row by detail id.
			ret = (List) retriever.getData(getSelectEarlyTnAItems());
			for (Map map : ret) {
				String detailId = (String) map.get("id");
				String revision = revisionMap.get(detailId);
				map.put(strRevision, revision);

				String current = (String) map.get("current");
				String state = ETnAStates.PLANNED.getState();
				// Rows whose current state equals PLANNED get RowEditable set to "readonly"; other
				// rows get no RowEditable key.
				if (state.equals(current)) {
					map.put("RowEditable", "readonly");
				}
			}
			return processResult(ret);
		}

		// When no row had a detail id, an empty list is returned without calling processResult.
		return (Serializable) Collections.EMPTY_LIST;
	}
}
