/*
 * Fills a size field's selected values from the BOMVariant id in the program map's "fieldValues".
 * It reads the sizes connected to that variant over the variant-definition relationship and joins
 * their ids and names into comma-separated strings. No choice lists are returned, only
 * SelectedValues and SelectedDisplayValues.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetRegularSizeRangeTask implements Task<HashMap> {

	private String productId = null;
    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    private ProgramMap programMap = null;

    public GetRegularSizeRangeTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

	@Override
	public HashMap execute() {
        // The program map must hold a "fieldValues" map, since its BOMVariant entry is read with
        // no null check on the map itself.
        Map	mapNavigatePageHeader	= (Map) programMap.get("fieldValues");
		HashMap result = new HashMap();
		StringList slSelectedData = new StringList(2);
		slSelectedData.add("id");
		slSelectedData.add("name");
		StringBuffer selectedValue = new StringBuffer();
		StringBuffer selectedDisplayValue = new StringBuffer();
		String bomVariant  = (String) mapNavigatePageHeader.get("BOMVariant");
		// A missing or empty BOMVariant leaves both results as empty strings.
		if(bomVariant != null && !"".equals(bomVariant)) {
			SurrogateObject rawObject = new SurrogateObject(bomVariant);
			List displayList =
					rawObject.getRelatedObjects(
					ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION,
					ApparelDomainConstants.TYPE_SIZE,
					false, true, 1,
					slSelectedData, null,
					"", "", "", "", null);

			for(int i=0; i < displayList.size();i++) {
				Map tempMap = (Map)displayList.get(i);
				// A comma is added only between items, so sizes a, b and c give "a,b,c".
				if(i<displayList.size() - 1) {
				selectedValue = selectedValue.append((String)tempMap.get("id")).append(",");
				selectedDisplayValue = selectedDisplayValue.append((String)tempMap.get("name")).append(",");
				}else {
					selectedValue = selectedValue.append((String)tempMap.get("id"));
					selectedDisplayValue = selectedDisplayValue.append((String)tempMap.get("name"));
				}
			}
		}
		result.put("SelectedValues",selectedValue.toString());
		result.put("SelectedDisplayValues",selectedDisplayValue.toString());
		return result;
	}

}
