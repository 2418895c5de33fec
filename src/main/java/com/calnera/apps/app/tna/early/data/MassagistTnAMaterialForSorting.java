/*
 * Reorders a list of TnA material detail rows in place so they are grouped by material type and
 * ordered by sort order within each type. Rows without a sort order first get a generated one,
 * counting down from Integer.MAX_VALUE separately for fabric and for every other type. Existing
 * sort order values are reduced to a single string. The column is then translated to Double for
 * sorting, and the rows are converted back to string maps before the caller's list is refilled.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>MassagistTnAMaterialForSorting</code> class sorts TnA material details
 * by material type and sort order.
 * 
 */
public class MassagistTnAMaterialForSorting implements DataMassagist<List<Map<String, ?>>> {

    private static final String SELECT_SORT_ORDER_EXPR = new ExpressionBuilder() //
            .from(TnAConsts.REL_TNA_COMPONENT).to().attribute(SampleRequestConstants.ATTRIBUTE_SORT_ORDER);
    private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder() //
            .from(TnAConsts.REL_TNA_MATERIAL).to().type().toString() + ".derived" ;

    @Override
    public void massage(List<Map<String, ?>> resultList) {

        // The copy is needed because resultList is cleared below and then refilled with the sorted
        // rows. Lists of zero or one row are left untouched.
        List<Map<String, ?>> prepared = new ArrayList<Map<String, ?>>(resultList);

        if(prepared.size() > 1) {
            resultList.clear();

            // Each group has its own counter. The first fabric row without a sort order gets
            // 2147483647 and the next gets 2147483646, while trim rows start again at 2147483647.
            int fabricSortOrder = Integer.MAX_VALUE;
            int trimSortOrder   = Integer.MAX_VALUE;

            for (Map materialDetail : prepared) {
                if(!materialDetail.containsKey(SELECT_SORT_ORDER_EXPR)) {
                    String type = (String) materialDetail.get(SELECT_MATERIAL_TYPE_EXPR);
                    String sortOrder = "";

                    if(FabricConstants.TYPE_FABRIC.equals(type)) {
                        sortOrder = Integer.toString(fabricSortOrder--);
                    }
                    else {
                        sortOrder = Integer.toString(trimSortOrder--);
                    }

                    materialDetail.put(SELECT_SORT_ORDER_EXPR, sortOrder);
                }
                else {
                    // A multi-valued select comes back as a StringList, and only its first value
                    // is kept. A missing value becomes "0.0" so the Double translation has a
                    // number to parse.
                    Object sortOrder = convert(materialDetail.get(SELECT_SORT_ORDER_EXPR));
                    String r = sortOrder != null ? (String) sortOrder : "0.0";
                    materialDetail.put(SELECT_SORT_ORDER_EXPR, r);
                }
            }

            // Fix sort order -> from string to double:
            TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
            fieldInfo.addColumns(Double.class, SELECT_SORT_ORDER_EXPR);

            // Sorting list:
            List<Map<String, ?>> list = Collections.toTranslatedMapList(prepared, fieldInfo);
            Collections.sort(list, true, SELECT_MATERIAL_TYPE_EXPR, SELECT_SORT_ORDER_EXPR);
            resultList.addAll(Collections.toStringMapList(list));
        }
    }

    /**
     * Returns the first element when given a StringList, and any other value, null included,
     * unchanged.
     */
    private Object convert(Object string) {

        Object result = string;

        if(string != null && (string instanceof StringList)) {
            result = ((StringList) string).get(0);
        }

        return result;

    }

}
