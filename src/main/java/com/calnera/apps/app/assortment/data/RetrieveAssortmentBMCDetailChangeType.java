package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the change type column: one map per table row with DISPLAY_VALUE and DISPLAY_TYPE.
 * Assortment BMC Detail rows get the change type attribute as HTML, and all other rows get the BOM
 * header text.
 */
public class RetrieveAssortmentBMCDetailChangeType extends RetrieveTableColumnDataResultQuery {

    /**
     * Select expression for the component change type attribute. It is also the key under which
     * each batch result holds that value.
     */
    public static final String CHANGE_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE).toString();
    /**
     * Key under which the display value will be provided to the result list.
     */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    /**
     * Key under which the display type will be provided to the result list.
     * It can have two possible values: HTML or TEXT
     */
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

    /**
     * Possible value for DISPLAY_TYPE field.
     */
    public static final String TEXT = "TEXT";

    /**
     * Possible value for DISPLAY_TYPE field.
     */
    public static final String HTML = "HTML";

    /**
     * Returns exactly one map per entry of columnRowInfos, in the same order, so result i always
     * belongs to row i.
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        // we know that TableColumnRowInfo's ObjectMap won't contain any info about
        // assortmentbmcdetail so we need to do a batch query via MQL using a custom
        // ExpressionBuilder

        // ArrayList where to put results that will be returned by this method
        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

        // retrieve results from Assortment BMC Detail objects in a batch way
        Map<String, Map<String, ?>> batchBMCResults = getBatchBMCResults();

        // variables to be reused in the following "for" loop
        String columnTypeName = null;
        String columnObjectId = null;
        Map<String, Object> objectMap = null;

        // iterate over each row and associate the results that was already queried from BMC
        for (TableColumnRowInfo rowInfo : columnRowInfos) {

            // for each row we should inspect the object, more specifically its type and its object Id
            columnTypeName = rowInfo.getTypeName();
            // The object id is the key into batchBMCResults. getBatchBMCResults gathers the id of
            // every BMC Detail row, so the lookup below expects an entry for each such row.
            columnObjectId = rowInfo.getObjectId();

            // the map with the retrieved data will be marked as TEXT but modified once we know its correct
            // display format
            objectMap = new HashMap<String, Object>();

            // conditionally process the objectMap based on the rowInfo.getTypeName();
            if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                // when the object is itself an Assortment BMC Detail we should directly put the value retrieved 
                // via MQL query and set the type as HTML so that JSP knows how to display this value
                objectMap.put(DISPLAY_VALUE, batchBMCResults.get(columnObjectId).get(CHANGE_TYPE_EXPR));
                objectMap.put(DISPLAY_TYPE, HTML);


            } else {

                // when the object is not an Assortment BMC Detail the column is displayed as plain text
                objectMap.put(DISPLAY_TYPE, TEXT);

                // the BOM Header Name is taken from the BOMHeaderDisplay key on rowInfo's objectMap
                String missingValue = (String) rowInfo.getObjectMap().get("BOMHeaderDisplay");
                // A row without BOMHeaderDisplay shows an empty string, never null.
                objectMap.put(DISPLAY_VALUE, missingValue == null ? "" : missingValue);
            }

            // add the objectMap to the result list, so that it matches the order in which rowInfos is displayed in UI
            resultList.add(objectMap);
        }

        return resultList;
    }

    /**
     * Retrieves data for all Assortment BMC Details available at the time it is called.
     * 
     * @return A Map that connects each Assortment BMC Detail object id to another Map that contains
     * attributes, relationships and other fields retrieved with a batch query via MQL, specially via objects'
     * select expressions.
     */
    private Map<String, Map<String, ?>> getBatchBMCResults() {

        // output variable
        Map<String, Map<String, ?>> objectResults = new HashMap<String, Map<String, ?>>();

        // create the selectExpressionList used to retrieve values for each AssortmentBMCDetail object
        List<String> selectExpressionList = new ArrayList<String>();
        // "id" must be selected because the results are keyed by it below. Without it, every
        // result would land under the key null.
        selectExpressionList.add("id");
        selectExpressionList.add(CHANGE_TYPE_EXPR);

        // retrieve the object Ids for all objects connected to the root object
        List<String> objectIds = new ArrayList<String>();
        String columnTypeName = null;
        String columnObjectId = null;

        // Only BMC Detail rows are queried. If there are none, the retriever gets an empty id
        // array.
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            columnTypeName = rowInfo.getTypeName();
            columnObjectId = rowInfo.getObjectId();
            // avoid invoking expensive queries if row is not BMC Detail
            if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                objectIds.add(columnObjectId);
            }
        }

        // retrieve the information about all objects
        List<Map<String, ?>> results = (List)new ObjectInfoRetriever(objectIds.toArray(new String[] {}))
                .getData(selectExpressionList.toArray(new String[] {}));

        // organize the results so that they can be easily processed
        for (Map<String, ?> result : results) {
            // If the same id appears in several rows, it collapses to one entry, and each of those
            // rows still finds it.
            objectResults.put((String) result.get("id"), result);
        }


        return objectResults;
    }
}
