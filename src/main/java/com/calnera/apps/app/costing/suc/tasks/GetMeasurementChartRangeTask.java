/*
 * Builds the choice lists for a measurement chart field: chart ids under field_choices and, in the
 * same order, their marketing names under field_display_choices. The product id comes from the
 * program map or its requestMap. A supplier unit cost is followed to its product, and a product
 * pack to the selected material of its first component. Product sets and any id that cannot be
 * resolved get empty lists, and query errors are logged rather than thrown.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.st.StyleTestingConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetMeasurementChartRangeTask implements Task<HashMap> {

	/**
	 * Map keys the calling form reads the value list and the display list from.
	 */
	private static final String VALUE_KEY = "field_choices";
	private static final String DISPLAY_KEY = "field_display_choices";
	private ProgramMap programMap = null;

	public GetMeasurementChartRangeTask(ProgramMap programMap2) {

		this.programMap = programMap2;

	}

	@Override
	public HashMap execute() {

		HashMap result = new HashMap();

		StringList value_choices = new StringList();
		StringList display_choices = new StringList();

		//return initial values
		final HashMap returnedResult = new HashMap();
		returnedResult.put(VALUE_KEY, value_choices);
		returnedResult.put(DISPLAY_KEY, display_choices);

		// Takes objectId from the program map first and falls back to the requestMap's objectId.
		String t_ProductID = (String) this.programMap.get("objectId");

		if ((t_ProductID == null) || (t_ProductID.length() == 0)) {
			final Map paramValuesMap = (Map) programMap.get("requestMap");

			if (paramValuesMap != null) {
				t_ProductID = (String) paramValuesMap.get("objectId");
			}

			if ((t_ProductID == null) || (t_ProductID.length() == 0)) {
				return returnedResult;
			}
		}

		SurrogateObject t_Product = new SurrogateObject(t_ProductID);


		// A supplier unit cost is replaced by the product at the from end of its product
		// relationship; if there is none, empty lists are returned.
		if (t_Product.isKindOf(SUCConstants.TYPE_SUPPLIER_UNIT_COST)) {
			String t_supCost_Product = t_Product.getData(new ExpressionBuilder().to(
					SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString());
			if ((t_supCost_Product == null)
					|| (t_supCost_Product.length() == 0)) {
				return returnedResult;
			}
			t_Product = new SurrogateObject(t_supCost_Product);
		}
		
		boolean t_isProductSet = false;
		boolean t_isProductPack = false;

		
		t_isProductSet = t_Product.isKindOf(SUCConstants.TYPE_PRODUCT_SET);
		// Set is tested first, so an object that is a kind of both set and pack is treated as a
		// set and gets empty lists.
		t_isProductPack = !(t_isProductSet) && t_Product.isKindOf(SUCConstants.TYPE_PRODUCT_PACK);

		if (t_isProductSet) {
			return returnedResult;			
		}

		// for a pack, use the selected material of its first component
		if (t_isProductPack) {

			// Reads one level of component-list children and uses the selected material of the
			// first returned component. The order of that result decides which component counts as
			// first.
			final String BOM_SELECTED_MATERIAL = new ExpressionBuilder().from(
					StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id()
					.toString();

			final ArrayList objectSelects = new ArrayList();
			objectSelects.add("id");
			objectSelects.add(BOM_SELECTED_MATERIAL);
			final ArrayList relSelects = new ArrayList();
			relSelects.add("id[connection]");
			List<Map> result_PackData = (List<Map>) t_Product.getRelatedObjects(
					StyleConstants.RELATIONSHIP_COMPONENT_LIST,
					StyleTestingConstants.TYPE_1_PRODUCTD_COMPONENT, false,
                    true, 1, objectSelects, relSelects, "", "", "", "", null);
			if ((result_PackData!= null) && (result_PackData.size() > 0)) {
				final String t_ProductPack = (String) result_PackData.get(0).get(BOM_SELECTED_MATERIAL);
				
				if ((t_ProductPack == null) || (t_ProductPack.length() == 0)) {
					return returnedResult;					
				}
				t_Product = new SurrogateObject(t_ProductPack);
			}
			else
			{
				return returnedResult;
			}
		}

		RunningState.getContext();

		try {
			final String MM_MARKETING_NAME = new ExpressionBuilder().attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);

			final ArrayList objectSelects = new ArrayList();
			objectSelects.add("id");
			objectSelects.add(MM_MARKETING_NAME);
			final ArrayList relSelects = new ArrayList();
			relSelects.add("id[connection]");
			List<Map> result_CCData = (List<Map>) t_Product.getRelatedObjects(
					SUCConstants.REL_PRODUCT_MEASUREMENT,
					StyleConstants.TYPE_MEASUREMENT_CHART, false,
                    true, 1, objectSelects, relSelects, "", "", "", "", null);

			if ((result_CCData != null) && (result_CCData.size() > 0)) {

				// A leading blank entry gives the field an empty choice, added only when at least
				// one chart exists. Every add goes to both lists, so they keep equal length.
				value_choices.add("");
				display_choices.add("");

				for (Map tmp_Map : result_CCData) {
					value_choices.add(tmp_Map.get("id"));
					display_choices.add(tmp_Map.get(MM_MARKETING_NAME));					
				}
			}
		} catch (Exception e) {
			// Errors are logged, not thrown; the caller still receives both lists.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		result.put(VALUE_KEY, value_choices);
		result.put(DISPLAY_KEY, display_choices);


		return result;
	}
}
