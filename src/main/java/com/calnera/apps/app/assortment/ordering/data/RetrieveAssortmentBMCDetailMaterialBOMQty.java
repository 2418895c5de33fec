/*
 * Fills a column with the ATTRIBUTE_NET_USAGE value reached through REL_ASSORTMENT_BMC_COMPONENT
 * for each assortment BMC detail row. prepareResultList first calls getBatchBMCResults, which
 * reads that value for all BMC detail rows in one ObjectInfoRetriever call, keyed by object id. It
 * then builds one row map per columnRowInfos entry. A non-empty value is shown as HTML, while a
 * missing value and every other row type show blank text.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.product.StyleConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailMaterialBOMQty extends RetrieveTableColumnDataResultQuery {

    /**
     * Reads ATTRIBUTE_NET_USAGE through the torel step after REL_ASSORTMENT_BMC_COMPONENT; this
     * string is also the key read from each result map.
     */
    private static final String NET_USAGE_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
            .attribute(StyleConstants.ATTRIBUTE_NET_USAGE).toString();

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";
    /**
     * Display type used only when a net usage value exists; empty rows use TEXT.
     */
    public static final String HTML = "HTML";

    protected List<Map<String, ?>> prepareResultList() {

        // One batched read up front replaces a read per row.
        Map<String, Map<String, ?>> objInfoBatch = getBatchBMCResults();

        List<Map<String, ?>> arrResultList = new ArrayList<Map<String, ?>>();
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();
            Map<String, String> mpResult = new HashMap<String, String>();

            if ((stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))) {

                // The batch holds every BMC detail id from columnRowInfos, because
                // getBatchBMCResults applies the same type test.
                Map<?, ?> dbResult = objInfoBatch.get(stObjId);

                String strMaterialBomQuantity = (String) dbResult.get(NET_USAGE_EXPR);

                // For example "1.5" is shown as HTML "1.5", while null or "" gives TEXT with an
                // empty value.
                if (strMaterialBomQuantity != null && strMaterialBomQuantity.length() > 0) {

                    mpResult.put(DISPLAY_TYPE, HTML);
                    mpResult.put(DISPLAY_VALUE, strMaterialBomQuantity);
                } else {
                    mpResult.put(DISPLAY_TYPE, TEXT);
                    mpResult.put(DISPLAY_VALUE, "");
                }

            } else {
                mpResult.put(DISPLAY_TYPE, TEXT);
                mpResult.put(DISPLAY_VALUE, "");
            }

            arrResultList.add(mpResult);
        }

        return arrResultList;
    }

    /**
     * Fetches the data of all BMC details in the table at once, keyed by object id.
     */
    public Map<String, Map<String, ?>> getBatchBMCResults() {
        Map<String, Map<String, ?>> arrResultList = new HashMap<String, Map<String, ?>>();

        List<String> busList = new ArrayList<String>();

        // "id" is selected so each result can be keyed back to its row's object id.
        busList.add("id");
        busList.add(NET_USAGE_EXPR);

        List<String> bmcArray = new ArrayList<String>();

        // Only BMC detail rows are fetched, matching the rows prepareResultList looks up.
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();
            Map<String, String> mpResult = new HashMap<String, String>();

            if ((stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))) {
                bmcArray.add(stObjId);
            }
        }

        ObjectInfoRetriever oir = new ObjectInfoRetriever(bmcArray.toArray(new String[] {}));
        List<Map<String, ?>> dbResultList = (List)oir.getData(busList.toArray(new String[] {}));

        // Put the results in a hash map so they can be easily referenced based on the object Id.
        for (Map<String, ?> dbResult : dbResultList) {
            String objId = (String) dbResult.get("id");
            // A repeated id replaces its earlier entry under the same key.
            arrResultList.put(objId, dbResult);
        }

        return arrResultList;
    }
}
