/*
 * Turns a configurable selectable into a localized boolean cell for Assortment BMC Detail rows.
 * getBatchBMCResults fetches that selectable for all BMC detail rows in one query and indexes them
 * by id. prepareResultList then passes each value through Boolean.parseBoolean.
 * setRelationshipExpression must be called before prepareResultList, since the expression is both
 * the selectable queried and the key read back; rows of other types get an empty cell.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the value of the configured expression of each Assortment BMC Detail row as Yes or No.
 */
public class RetrieveAssortmentBMCDetailBooleanValue extends RetrieveTableColumnDataResultQuery
{
    // selectable whose boolean value is displayed
    private String relationshipExpression = "";

    /**
     * The localized Yes and No are resolved from message keys once, when the class loads, and are
     * shared by every instance.
     */
    private static final String YES = new Message("emxSourcingAccelerator.Common.Yes").toString();
    private static final String NO = new Message("emxSourcingAccelerator.Common.No").toString();
        public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";

    public String getRelationshipExpression()
    {
        return relationshipExpression;
    }

    public void setRelationshipExpression(String relationshipExpression)
    {
        this.relationshipExpression = relationshipExpression;
    }

    protected List<Map<String, ?>> prepareResultList()
    {
        List resultList = new ArrayList();

        Map resultsById = this.getBatchBMCResults();

        String relationshipExpressionValue = "";
        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();

            Map displayMap = new HashMap();

            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                Map rowInfo = (Map)resultsById.get(relId);

                // One variable is reused across rows; each BMC row overwrites it before it is
                // read.
                relationshipExpressionValue = (String) rowInfo.get(relationshipExpression);

                // parseBoolean is true only for "true" in any letter case, so "TRUE" shows Yes,
                // while null, "", "1" or "yes" show No.
                if (Boolean.parseBoolean(relationshipExpressionValue))
                {
                    displayMap.put(DISPLAY_TYPE, this.TEXT);
                    displayMap.put(DISPLAY_VALUE, this.YES);
                }
                else
                {
                    displayMap.put(DISPLAY_TYPE, this.TEXT);
                    displayMap.put(DISPLAY_VALUE, this.NO);
                }
            }
            else
            {
                displayMap.put(DISPLAY_TYPE, this.TEXT);
                displayMap.put(DISPLAY_VALUE, "");
            }

            resultList.add(displayMap);
        }

        return resultList;
    }

    /**
     * Collects the ids of BMC detail rows only, queries id plus the configured expression in one
     * call, and keys each result row by its "id".
     */
    private Map<String, Map<String, ?>> getBatchBMCResults()
    {
        Map<String, Map<String, ?>> resultsById = new HashMap<String, Map<String, ?>>();
        List<String> busSelectables = new ArrayList<String>();
        busSelectables.add("id");

        busSelectables.add(this.relationshipExpression);

        List<String> busIds = new ArrayList<String>();

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();
            Map displayMap = new HashMap();

            // we just process Assortment <BMC Detail Type>
            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                busIds.add(relId);
            }
        }
        List<Map> result = (List<Map>) (List) new ObjectInfoRetriever(busIds.toArray(new String[]{})).getData(busSelectables.toArray(new String[]{}));
        for (Map rowMap : result )
        {
            String id = (String)rowMap.get("id");
            resultsById.put(id, rowMap);
        }
        return resultsById;
    }
}
