/*
 * Rebuilds the list of sizes offered in a field when another field, the event's target, is set to
 * a product set. The product set's current sizes attribute is a '|'-separated list of names. It
 * picks which sizes defined on the product set's size range are offered, in the range's sort
 * order. When the request names a BOM variant, a size must also be one of that variant's sizes.
 * The returned map carries the range values, their display names and the selection under the four
 * key constants.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * 
 * The <code>ReloadSelectSizesTask</code> class implements Task API's
 *
 */

public class ReloadSelectSizesTask implements Task<HashMap> {

    /**
     * Keys of the returned map; range values and display values hold the same size names.
     */
    public static final String RANGE_VALUES = "RangeValues";
    public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
    public static final String SELECTED_VALUES = "SelectedValues";
    public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";

	private static final String FIELD_VALUES  = "fieldValues";
	private static final String EVENT_KEY  = ApparelDomainConstants.ATTRIBUTE_EVENT;
	private static final String TARGET_KEY  = "Target";
	private ProgramMap programMap = null;

	/**
	 * Constructs a new <code>ReloadSelectSizesTask</code> object.
	 * 
	 * @param programMap The program parameters.
	 */
	public ReloadSelectSizesTask(ProgramMap programMap) {
		
		this.programMap = programMap;
	}
	
	@Override
	public HashMap execute() {
		HashMap returnMap = new HashMap();
		StringList rangeValues = new StringList();
		StringList rangeDisplayValues = new StringList();
		// Apart from the no-event case, the selection is returned as this single space, so no size
		// is preselected.
		String selectedValue = " ";
		String selectedDisplayValue = " ";

		Map event = (Map)programMap.get(EVENT_KEY);
		// Without an event there is no target field, so four empty lists are returned.
		if (event == null) {
			returnMap.put(RANGE_VALUES, new StringList());
			returnMap.put(RANGE_DISPLAY_VALUES, new StringList());
			returnMap.put(SELECTED_VALUES, new StringList());
			returnMap.put(SELECTED_DISPLAY_VALUES, new StringList());
			return returnMap;
		}
		String target = (String)event.get(TARGET_KEY);
		
		Map fieldsMap = (Map)programMap.get(FIELD_VALUES);
		// The target names the field whose value is the product set id; an empty value leaves the
		// range empty.
		String productSetId = (String)fieldsMap.get(target);
		
		Context context = RunningState.getContext();
		if ( productSetId != null && productSetId.length() > 0)
		{
			SurrogateObject productSet = new SurrogateObject(productSetId);
			ExpressionBuilder builder = new ExpressionBuilder();
			String sizeRangeExp = builder.from(SUCConstants.REL_PRODUCT_SIZES).to().id().toString();

			builder = new ExpressionBuilder();
			String currentSizesExp = builder.attribute(SUCConstants.ATTR_CURRENT_SIZES);
			List<String> listAttributes = new ArrayList<String>();  
			listAttributes.add(sizeRangeExp);
			listAttributes.add(currentSizesExp);

			Map result = productSet.getData(listAttributes);
			String sizesRangeId = (String)result.get(sizeRangeExp);
			String currentSizes = (String)result.get(currentSizesExp);
			List<String> selectedSize = new ArrayList<String>();
			if ( currentSizes != null && currentSizes.length() > 0 ) {
				// For example "S|M|L" becomes [S, M, L]; a missing attribute leaves the list
				// empty, which filters out every size below.
				selectedSize = Arrays.asList(currentSizes.split("\\|"));
			}

			HashMap requestMap = (HashMap) programMap.get("requestMap");
			String strBOMVariantId = (String) requestMap.get("BOMVariant");
			StringList sizeVariantList = new StringList();
			// Variant sizes are the names of Size objects one level away from the variant through
			// the variant definition relationship.
			if (!UIUtil.isNullOrEmpty(strBOMVariantId)) {
			    String strVariantSizes = ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION;
	            StringList busObjSelectable = new StringList(2);
	            busObjSelectable.add("id");
	            busObjSelectable.add("name");

	            SurrogateObject variant = new SurrogateObject(strBOMVariantId);
	            String var = ApparelDomainConstants.TYPE_SIZE;
	            List sizeList = variant.getRelatedObjects(strVariantSizes, var, false, true, 1, busObjSelectable, null, "", "" , "", "", null);
	            int size = sizeList.size();
	            for(int i=0; i< size; i++) {
	                Map sizeMap = (Map) sizeList.get(i);
	                sizeVariantList.add((String) sizeMap.get("name"));
	            }
			}
			MapList ml = new MapList();
			try {
				DomainObject sizeRangeDomainObject = DomainObject.newInstance(context, sizesRangeId); 
				ExpressionBuilder bld = new ExpressionBuilder();
				String sortOrderExp = bld.attribute(SUCConstants.ATTR_SORT_ORDER);
				StringList select = new StringList();
				select.add(DomainObject.SELECT_NAME);
				select.add(sortOrderExp);
				ml = sizeRangeDomainObject.getRelatedObjects(context,
						SUCConstants.REL_DEFINED_SIZES, SampleOrderConstants.TYPE_SIZE, false, true, 1,
						select, null, null, null, null, null, null);
				// Sizes follow the sort order attribute, ascending, so the offered list keeps the
				// range's order, not the order of the current sizes.
				ml.sort(sortOrderExp, "ascending", "string");
				String sizeName = "";
				for (Iterator itr = ml.iterator(); itr.hasNext();) {
					Map map = (Map) itr.next();
					sizeName = (String) map.get("name");
					// Example: current sizes S|M|L, variant sizes M, L, XL and range order S, M,
					// L, XL give the range M, L.
					if (selectedSize.indexOf(sizeName) >= 0) {
					    //Add the size only if there is no BOM variant or the size is in the BOM variant size list
	                    if ((UIUtil.isNullOrEmpty(strBOMVariantId)) || (!UIUtil.isNullOrEmpty(strBOMVariantId)
	                            && sizeVariantList.contains(sizeName))){
	                        rangeValues.add(sizeName);
	                        rangeDisplayValues.add(sizeName);
	                    }
                    }
				}
			}
			catch(Exception ex) {
				// A failed lookup is logged and not rethrown; sizes added before the failure are
				// still returned.
				LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex );
			}
		}
		selectedDisplayValue = selectedValue;
		returnMap.put(RANGE_VALUES, rangeValues);
		returnMap.put(RANGE_DISPLAY_VALUES, rangeDisplayValues);
		returnMap.put(SELECTED_VALUES, selectedValue);
		returnMap.put(SELECTED_DISPLAY_VALUES, selectedDisplayValue);
		return returnMap;
	}
}
