/*
 * Builds the choices for a product filter on a bulk material commit. Each BMC colour level is
 * followed to its assortment lines and then to their products. The products' marketing names are
 * fetched in one batch per colour level. Product ids are grouped by name in a sorted map, and two
 * parallel lists are returned: product ids and their display names, both led by an "All" entry.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import matrix.util.StringList;

/**
 * This class is used to populate Material Product filter.
 *
 */
public class GetProductFilterRange implements DataAction {

	/**
	 * This key and the next are the keys of the returned map, which holds the value list and the
	 * display list.
	 */
	private static final String	FIELD_CHOICES				= "field_choices";
	private static final String	FIELD_DISPLAY_CHOICES		= "field_display_choices";
	private static final String	FRAMEWORK_STRING_RESOURCE	= "emxFrameworkStringResource";
	private static final String	FILTER_ALL_STRING_RESOURCE_KEY= "emxFramework.Filter.All";
	/**
	 * Built lazily with "id" and "type"; the same list serves both the colour level query and the
	 * line query.
	 */
	protected List<String> selects;
	private ProgramMap			programMap					= null;

	protected List<String> getSelectsList() {
		if (selects == null) {
			selects = new ArrayList<String>();
			selects.add("id");
			selects.add("type");
		}
		return selects;
	}

	@Override
	public Serializable execute() {
		HashMap<String, Object> rangeMap = new HashMap<String, Object>();
		StringList fieldRangeValues = new StringList();
		StringList fieldDisplayRangeValues = new StringList();
		// setProgramMap must be called before execute, because the commit id is read from its
		// request map.
		String objectID = getProgramMap().getRequestMap().getObjectId();
		BulkMaterialCommit commit = new BulkMaterialCommit(objectID);
		List<Map<String, String>> bmcColorLevels = commit.getBMCColorLevel(getSelectsList(), null);
		// Keyed by marketing name, so choices come out in name order.
		TreeMap<String, ArrayList<String>> products = new TreeMap<String, ArrayList<String>>();

		for (Map<String, String> relatedColorLevel : bmcColorLevels) {
			String colorLevelId = relatedColorLevel.get("id");
			BMCColorLevel localProductReq = new BMCColorLevel(colorLevelId);
			// Only assortment lines directly linked over the demand line relationship are read.
			List<Map<String, String>> relatedLines = (List)localProductReq.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, BMMConsts.TYPE_BMC_ASSORTMENT_LINE, false, true, 1, getSelectsList(), null, "", "", "", "",
					null);
			List<String> productIds = new ArrayList<String>();

			for (Map<String, String> relatedLine : relatedLines) {
				String relatedLineId = relatedLine.get("id");
				BMCAssortmentLine assortmentLine = new BMCAssortmentLine(relatedLineId);
				SurrogateObject relatedObject = assortmentLine.getProductObject();
				// Lines without a product are skipped.
				if (relatedObject == null) {
					continue;
				}
				productIds.add(relatedObject.getObjectId());
			}
			// The ids are batched so that all names for one colour level come from a single
			// retrieval.
			String[] params = productIds.toArray(new String[productIds.size()]);
			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(params);
			String marketingNameSelect = new ExpressionBuilder().attribute(AAConstants.ATTR_MARKETING_NAME);
			List<Map<String, String>> result = objectInfoRetriever.getData(new String[] {"id", marketingNameSelect });
			int size = result.size();
			for (int itr = 0; itr < size; itr++) {
				String productName = "";
				String productId = "";
				Map<String, String> row = result.get(itr);
				// Empty rows are skipped.
				if (row == null || row.size() <= 0) {
					continue;
				}
				productId = row.get("id");
				productName = row.get(marketingNameSelect);
				ArrayList<String> prods = new ArrayList<String>();
				// Ids are grouped under their marketing name, and an id already in the group is
				// not added again. A product reached from two colour levels is therefore listed
				// once, while two products with the same name both stay.
				if (products.containsKey(productName)) {
					prods = products.get(productName);
				}
				if (!prods.contains(productId)) {
					prods.add(productId);
					products.put(productName, prods);
				}
			}
		}
		//get product filter range
		String translatedDisplayValue = translateDisplayValue(FILTER_ALL_STRING_RESOURCE_KEY);
		// The "All" choice always comes first; only its label is translated.
		fieldRangeValues.add("All");
		fieldDisplayRangeValues.add(translatedDisplayValue);
		// Each id becomes one choice, with the group's name as its label. For example,
		// {Alpha=[p1,p3], Beta=[p2]} gives the values All,p1,p3,p2 and the labels
		// All,Alpha,Alpha,Beta.
		for (Map.Entry<String, ArrayList<String>> product : products.entrySet()) {
			ArrayList<String> prods = product.getValue();
			int size = prods.size();
			for (int itr = 0; itr < size; itr++) {
				fieldRangeValues.add(prods.get(itr));
				fieldDisplayRangeValues.add(product.getKey());
			}
		}

		rangeMap.put(FIELD_CHOICES, fieldRangeValues);
		rangeMap.put(FIELD_DISPLAY_CHOICES, fieldDisplayRangeValues);

		return rangeMap;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Get the translation for the given display value in request language.
	 * @param resourceKey -the ResourceKey keys
	 * @return translated display value.
	 */
	private String translateDisplayValue(String resourceKey) {
		// Returns "" for a null or empty key, or when the lookup throws, which is logged.
		String displayValue = "";
		Locale localeObj = RunningState.getContext().getLocale();
		if (resourceKey != null && resourceKey.length() > 0) {
			try {
				displayValue = EnoviaResourceBundle.getProperty(RunningState.getContext(), FRAMEWORK_STRING_RESOURCE, localeObj, resourceKey);
			} catch (Exception e) {
				LogUtil.error(BMMConsts.PACKAGE_NAME, e.toString(), e);
			}
		}
		return displayValue;
	}
}
