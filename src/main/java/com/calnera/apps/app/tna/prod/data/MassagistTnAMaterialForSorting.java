/*
 * Sorts a list of material rows in place by material type and then by numeric sort order, and
 * leaves lists of zero or one row untouched. It copies the rows, clears the caller's list, reduces
 * multi-valued sort orders to their first value, converts the sort order column to Double, sorts,
 * and refills the caller's list with string-valued maps.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class MassagistTnAMaterialForSorting implements DataMassagist<List<Map<String, ?>>>{
	
	private static final String SELECT_SORT_ORDER_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_COMPONENT).to().attribute(SampleRequestConstants.ATTRIBUTE_SORT_ORDER);
	private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().type().toString() +".derived";

	@Override
	public void massage(List<Map<String, ?>> data) {
		// The copy is needed because data is cleared before the rows are rebuilt, and the caller
		// keeps its reference to data, not to temp.
		List<Map<String, ?>> temp = new ArrayList<Map<String, ?>>(data);
		if (temp.size() > 1) {
			data.clear();
			// Multi-valued sort orders are reduced to their first value so they can be converted to Double for sorting.
			for(Map o : temp) {
				if(o.containsKey(SELECT_SORT_ORDER_EXPR)) {
					Object value = o.get(SELECT_SORT_ORDER_EXPR);
					if (value instanceof StringList) {
						String singleValue = (String) ((StringList )value).get(0);
						o.put(SELECT_SORT_ORDER_EXPR, singleValue);
					}
				}
			}

			// Sort order is declared as Double so it is compared as a number after translation, so
			// that "10" comes after "9" rather than before "2".
			TranslationFieldInfo translationFieldInfo = new TranslationFieldInfo();
			translationFieldInfo.addColumns(Double.class, SELECT_SORT_ORDER_EXPR);
			
			temp = Collections.toTranslatedMapList(temp, translationFieldInfo);
			// The keys are passed with material type first, so sort order only decides between
			// rows that share the same material type.
			Collections.sort(temp, true, SELECT_MATERIAL_TYPE_EXPR, SELECT_SORT_ORDER_EXPR);
			
			// The rows are turned back into string maps, and the caller's own list is refilled, so
			// it sees the sorted order.
			List<Map<String, String>> strTemp = Collections.toStringMapList(temp);
			data.addAll(strTemp);
		}
	}

}
