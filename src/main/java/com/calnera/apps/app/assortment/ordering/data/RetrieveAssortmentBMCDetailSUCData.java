/*
 * Fills a column, for assortment BMC detail rows, with the value of one attribute whose name is
 * set through setAttributeName before prepareResultList runs. The attribute expression is built
 * once per call and passed to a GetSUCDataForOrderBMCDetail created for each BMC detail row. The
 * same expression is then the key used to read that row's value. Other rows, and rows whose result
 * lacks the key, show blank text.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.actions.GetSUCDataForOrderBMCDetail;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailSUCData extends RetrieveTableColumnDataResultQuery {

    private String attributeName = "";

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";

    public String getAttributeName() {

        return attributeName;
    }

    public void setAttributeName(String attributeName) {

        this.attributeName = attributeName;
    }

    protected List<Map<String, ?>> prepareResultList() {

        List<Map<String, ?>> arrResultList = new ArrayList<Map<String, ?>>();

        // Built once and reused both as the requested selectable and as the key read back from
        // each result.
        String attrExpression = new ExpressionBuilder().attribute(attributeName);

        List<String> selectables = new ArrayList<String>();
        selectables.add(attrExpression);

        for (TableColumnRowInfo rowInfo : this.columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();
            Map<String, String> mpResult = new HashMap<String, String>();

            if (stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                // One holder and one getValue call per BMC row; nothing is batched across rows.
                GetSUCDataForOrderBMCDetail holder = new GetSUCDataForOrderBMCDetail(stObjId);
                Map<?, ?> sucValues = holder.getValue(selectables);
                String result = "";

                // A missing key keeps the blank result; a present key is copied as returned, even
                // if its value is null.
                if (sucValues.containsKey(attrExpression)) {
                    result = (String) sucValues.get(attrExpression);
                }

                mpResult.put(DISPLAY_TYPE, TEXT);
                mpResult.put(DISPLAY_VALUE, result);
            } else {
                mpResult.put(DISPLAY_TYPE, TEXT);
                mpResult.put(DISPLAY_VALUE, "");
            }
            arrResultList.add(mpResult);
        }

        return arrResultList;
    }
}
