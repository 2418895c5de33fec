/*
 * Fills a table column with the value of the column's business-object expression for each
 * Assortment BMC Detail row, optionally with an object id for a link. prepareResultList reads that
 * expression and an optional alternate OID expression from the column settings in programMap. It
 * fetches both for all BMC detail rows in one batch via getBatchBMCResults and emits one display
 * map per row, in row order. When the alternate OID expression is set, each BMC row also carries
 * DISPLAY_OID and non-empty values become HTML; otherwise values are plain text.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrieve BusinessExpression info of BMCItem
 * 
 */


public class RetrieveAssortmentBMCDetailBusinessExprValue extends RetrieveTableColumnDataResultQuery
{
    /**
     * Decides whether cells become HTML carrying an object id. prepareResultList sets it to true
     * when an alternate OID expression exists and never sets it back, so after one such call it
     * stays true for this instance.
     */
    private boolean needHref = false;

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

    public static final String DISPLAY_OID = "DISPLAY_OID";

    public static final String TEXT = "TEXT";

    public static final String HTML = "HTML";

    public boolean isNeedHref()
    {
        return needHref;
    }

    public void setNeedHref( boolean needHref )
    {
        this.needHref = needHref;
    }

    protected List<Map<String, ?>> prepareResultList()
    {
    	// Setting whose expression supplies DISPLAY_OID; when it is absent, no id is read unless
    	// the flag was already true.
    	String alterOIDColumnExpr =(String)programMap.getColumnMap().getSettings().get("Alternate OID expression");
    	String columnExpr = (String)programMap.getColumnMap().get("expression_businessobject");

    	Map resultsById = this.getBatchBMCResults(alterOIDColumnExpr, columnExpr);

        // The flag can also be true from setNeedHref, even when no alternate expression is
        // configured.
        if (alterOIDColumnExpr != null)
        {
            this.needHref = true;
        }

        List displayList = new ArrayList();

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();

            Map displayMap = new HashMap();

            // we just process Assortment BMC Detail
            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                Map rowInfo = (Map)resultsById.get(columnRowInfo.getObjectId());

                String valueResult = null;

                valueResult = (String)rowInfo.get(columnExpr);

                if (this.needHref)
                {
                    // DISPLAY_OID is set even when the value itself turns out empty, so an empty
                    // cell can still carry an id.
                    displayMap.put(DISPLAY_OID, (String)rowInfo.get(alterOIDColumnExpr));
                }

                // Example: value "ABC" with the flag on gives HTML "ABC", and with it off gives
                // TEXT "ABC"; a null or empty value gives an empty text cell either way.
                if (valueResult != null && valueResult.length() > 0)
                {
                    if (this.needHref)
                    {
                        displayMap.put(DISPLAY_TYPE, this.HTML);
                        displayMap.put(DISPLAY_VALUE, valueResult);
                    }
                    else
                    {
                        displayMap.put(DISPLAY_TYPE, this.TEXT);
                        displayMap.put(DISPLAY_VALUE, valueResult);
                    }
                }
                else
                {
                    displayMap.put(DISPLAY_TYPE, this.TEXT);
                    displayMap.put(DISPLAY_VALUE, "");
                }
            }
            else
            {
                displayMap.put(DISPLAY_TYPE, this.TEXT);
                displayMap.put(DISPLAY_VALUE, "");
            }

            displayList.add(displayMap);
        }

        return displayList;
    }

    /**
     * Queries id, the column expression and the alternate OID expression for all BMC detail rows
     * in one call, and keys each result row by its "id".
     */
    private Map<String, Map<String, ?>> getBatchBMCResults(String alterOIDColumnExpr, String columnExpr)
    {
        Map<String, Map<String, ?>> resultsById = new HashMap<String, Map<String, ?>>();
        List<String> busSelectables = new ArrayList<String>();
        busSelectables.add("id");
        busSelectables.add(columnExpr);
        busSelectables.add(alterOIDColumnExpr);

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
