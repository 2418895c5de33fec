/*
 * Fills a table column with the BMCs connected to each Assortment BMC Detail row, shown as a group
 * value followed by the states of those BMCs. It reads type and id from each row's object map and
 * runs one GetBMCDetailBMC lookup per row rather than a batch query. getBMCDisplayLink builds the
 * displayed text from the related rows.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.actions.GetBMCDetailBMC;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailBMCNumber extends RetrieveTableColumnDataResultQuery
{
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";
    public static final String HTML = "HTML";

    protected List<Map<String, ?>> prepareResultList()
    {
        List displayList = new ArrayList();
        Map rowInfo = null;

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            Map displayMap = new HashMap();
            Map objMap = columnRowInfo.getObjectMap();
            // Type and id come from the row's object map, not from the row info accessors.
            String typeName = (String)objMap.get("type");

            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                String relId = (String)objMap.get("id");
                GetBMCDetailBMC getBMCDetailBMC = new GetBMCDetailBMC();
                // A fresh helper is made for each row; getRelatedBMCs returns what this getBMC
                // call loaded.
                getBMCDetailBMC.getBMC(relId);
                List relatedBMCs = getBMCDetailBMC.getRelatedBMCs();

                // A non-null but empty list still yields HTML, with the empty string from
                // getBMCDisplayLink as its value.
                if (relatedBMCs != null)
                {
                    displayMap.put(DISPLAY_VALUE, getBMCDisplayLink(relatedBMCs, getBMCDetailBMC.getBMCNameExpr(), "current"));
                    displayMap.put(DISPLAY_TYPE, HTML);
                }
                else
                {
                    displayMap.put(DISPLAY_VALUE, "");
                    displayMap.put(DISPLAY_TYPE, TEXT);
                }
            }
            else
            {
                displayMap.put(DISPLAY_VALUE, "");
                displayMap.put(DISPLAY_TYPE, TEXT);
            }

            displayList.add(displayMap);
        }
        return displayList;
    }

    /**
     * Joins the tooltip column of every row with commas and puts the first non-empty group column
     * value and a slash in front. For group column G and rows {G: B1, current: Active} and {G: B1,
     * current: Review}, the result is "B1/Active,Review". Null or empty input gives the empty
     * string.
     */
    protected String getBMCDisplayLink(List<Map<String, String>> relatedObjectData, String grpColName, String tooltipColName)
    {
        String bmcLink = "";
        if (relatedObjectData != null && relatedObjectData.size() > 0)
        {
            String groupFieldValue = "";
            String tooltipValue = "";

            StringBuilder tooltipValueBuilder = new StringBuilder();

            Iterator it = relatedObjectData.iterator();
            Map<String, String> orderInformation = null;

            while (it.hasNext())
            {
                orderInformation  = (Map) it.next();

                // Keeps the first group value found; later rows only add to the tooltip list.
                if (groupFieldValue.length() == 0 )
                {
                    groupFieldValue = orderInformation.get(grpColName);
                }

                if (tooltipValueBuilder.toString().length() > 0)
                {
                    tooltipValueBuilder.append(",");
                }
                tooltipValueBuilder.append(orderInformation.get(tooltipColName));
            }
            tooltipValue = tooltipValueBuilder.toString();

            bmcLink = String.format("%s/%s", groupFieldValue, tooltipValue);
        }

        return bmcLink;
    }
}
