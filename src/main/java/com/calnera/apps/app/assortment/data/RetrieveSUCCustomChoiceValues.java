package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveSUCCustomChoiceValues</code> class represents the JPO to display the SUC
 * Custom ChoiceValue value in a table.
 * 
 */
public class RetrieveSUCCustomChoiceValues extends RetrieveTableColumnDataResultQuery {
    /** DISPLAY_VALUE - a String constant . */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    /**
     * Used by setMapDataList(...) to prepare a List of Data Maps to return.
     * 
     * @return List of Maps of Data
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        // One display map is added per row info, in row order.
        List<Map<String, ?>> listDataMap = new ArrayList<Map<String, ?>>();
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            listDataMap.add(getSUCCustomChoiceValuesDisplay(rowInfo.getObjectId(), rowInfo
                .getBusinessExpression()));
        }
        return listDataMap;
    }

    /**
     * This method returns the marketing names of the related Customer choices for the given SUC,
     * separated by "/".
     * 
     * @return Custom Choices as String
     */
	protected Map<String, String> getSUCCustomChoiceValuesDisplay(String strSuc,
        String businessExpression) {

        // The marketing name select must match the key used when reading each related map below.
        String strNameAtrr =
            new ExpressionBuilder().attribute(AAConstants.ATTR_MARKETING_NAME).toString();

        Map<String, String> retValMap = new HashMap<String, String>();
        StringBuilder SBCustomChoicesValue = new StringBuilder();

		SurrogateObject suc = new SurrogateObject(strSuc);

        List<String> objectSelects = new ArrayList<String>();
        List<String> relationshipSelects = new ArrayList<String>();

        objectSelects.add("id");
        objectSelects.add("name");
        objectSelects.add(strNameAtrr);

        relationshipSelects.add("id[connection]");

		// The customer choices connected to the SUC over the product choices relationship are
		// fetched with their id, name and marketing name.
		List<Map<String, String>> listRelatedCC = (List)suc
            .getRelatedObjects(AAConstants.REL_PRODUCT_CHOICES,
                AAConstants.TYPE_CUSTOMER_CHOICE, false, true, 0, objectSelects,
                relationshipSelects, null, "", "", "", null);

		// Marketing names are joined with "/" and no trailing separator. Three choices give
		// "A/B/C", one gives "A", and none give an empty string.
		int length = listRelatedCC.size();
        int counter = 1;

		for (Map<String, String> relatedCCMap : listRelatedCC) {
			SBCustomChoicesValue.append(relatedCCMap.get(strNameAtrr));
            if (length > counter) {
                SBCustomChoicesValue.append("/");
            }
            counter++;
        }

        retValMap.put(DISPLAY_VALUE, SBCustomChoicesValue.toString());

        return retValMap;
    }
}
