/*
 * Lists the active product TnA templates of the configured TnA type that pass the subclass's brand
 * condition, filters them by product type and sorts them by their names. getProductTemplates runs
 * the find. execute drops templates whose comma-separated product types share none with
 * getProductType(). Names of the form "X-Y" are split into primary and secondary sort keys, and
 * the list is sorted on those keys, with the secondary key treated as a number. Subclasses supply
 * the product types and the brand filter.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplateStates;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @exclude
 */
public abstract class AbstractGetProductTemplateFieldRangesQuery extends
		BaseQueryDataService {

	private String objectId;

	/**
	 * Defaults used in the query; setTemplateType ignores null or empty values and keeps the
	 * default, while setTnaType accepts any value, including null.
	 */
	private String tnaType = TnAConsts.TYPE_EARLY_TNA;

	private String templateType = TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE;

	/**
	 * The product type attribute is read as a comma-separated list of types; the brand expressions
	 * are there for building brand conditions.
	 */
	protected static final String SELECT_ATTR_PRODUCT_TYPE = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_PRODUCT_TYPE).toString();
	protected static final String SELECT_TEMPLATE_BRAND_ID = new ExpressionBuilder()
			.from(TnAConsts.REL_TNA_TEMPLATE_BRAND).to().id().toString();
	protected static final String SELECT_HAS_TEMPLATE_BRAND_EXPR = new ExpressionBuilder()
			.from(TnAConsts.REL_TNA_TEMPLATE_BRAND).toString();
	protected static final String SELECT_PRODUCT_BRAND_ID = new ExpressionBuilder()
			.to(ProductEnhanceConstants.REL_COMPANY_PRODUCT).from().id()
			.toString();
	protected static final String SELECT_TEMPLATE_TNA_TYPE = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_TNA_TYPE).toString();

	/**
	 * The first group is greedy, so "Knit-Basic-3" splits at the last hyphen into "Knit-Basic" and
	 * "3"; a name with no hyphen gets no sort keys.
	 */
	private String regex = "(.+)-(.+)";

	private static final int GROUP_COUNT = 2;

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		if (templateType != null && templateType.length() > 0)
			this.templateType = templateType;
	}

	public String getTnaType() {
		return tnaType;
	}

	public void setTnaType(String tnaType) {
		this.tnaType = tnaType;
	}

	public Serializable execute() {
		List<Map<String, String>> productTemplates = getProductTemplates();
		List<String> pTypes = Arrays.asList(getProductType());

		// Iterates backwards so that remove(i) never shifts entries not yet visited.
		for (int i = productTemplates.size() - 1; i >= 0; i--) {
			Map<String, String> template = productTemplates.get(i);
			String productTypes = template.get(SELECT_ATTR_PRODUCT_TYPE);
			boolean matches = false;
			// A template with no product types is kept, as it matches every product type.
			if (productTypes != null && productTypes.length() > 0) {
				// No trimming after the split, so "Top, Dress" yields " Dress", which will not
				// match "Dress".
				String[] pTypeList = productTypes.split(",");
				for (String pType : pTypeList) {
					if (pTypes.contains(pType)) {
						matches = true;
						break;
					}
				}
				if (!matches) {
					productTemplates.remove(i);
					continue;
				}
			}

			String name = template.get("name");

			// Split the template name into primary and secondary sort keys
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(name);
			if (m.matches() && m.groupCount() == GROUP_COUNT) {
				String primarySort = m.group(1);
				String secondarySort = m.group(2);
				template.put("Primary Sort", primarySort);
				template.put("Secondary Sort", secondarySort);

			}
		}
		// With zero or one template the list is returned as found.
		if (productTemplates.size() > 1) {
			TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
			// Secondary Sort is converted to Integer so that "10" orders after "9" instead of
			// before it as text would.
			fieldInfo.addColumns(Integer.class, new String[] { "Secondary Sort" });
			List<Map<String, Object>> translatedTemplates = Collections.toTranslatedMapList(productTemplates,
					fieldInfo);
			Collections.sort(translatedTemplates, true, new String[] {
					"Primary Sort", "Secondary Sort" });
			// Converted back to string maps so the result has the same shape as the unsorted case.
			productTemplates = Collections.toStringMapList(translatedTemplates);

		}

		return (Serializable) productTemplates;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	protected abstract String[] getProductType();

	protected abstract FilterCondition getBrandWhereCondition();

	/**
	 * The where clause combines three conditions with AND: the template's TnA type equals tnaType,
	 * the subclass's brand condition holds, and the current state is active.
	 */
	protected List<Map<String, String>> getProductTemplates() {

		FilterCondition whereCond = new FilterCondition(
				SELECT_TEMPLATE_TNA_TYPE, ConditionOperator.EQUAL, getTnaType());
		FilterCondition filter = new FilterCondition(
				"current", ConditionOperator.EQUAL,
				TnATemplateStates.ACTIVE.getState());
		whereCond.addCondition(LogicalOperator.AND, getBrandWhereCondition());

		whereCond.addCondition(LogicalOperator.AND, filter);

		FindObject findObject = new FindObject();

		findObject.setType(getTemplateType());
		findObject.setWhereCondition(whereCond.toString());
		// "name" is needed by execute for the sort keys; "id" and "description" are passed through
		// to the caller.
		findObject.setSelectableItems(new String[] { "id",
				SELECT_ATTR_PRODUCT_TYPE, "name",
				"description" });

		List<Map<String, String>> productTemplates = findObject
				.getSelectableResults();
		return productTemplates;

	}
}
