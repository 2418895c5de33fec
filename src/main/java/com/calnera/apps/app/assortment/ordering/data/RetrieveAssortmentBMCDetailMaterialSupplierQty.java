/*
 * Fills a material supplier quantity column for assortment BMC detail rows. For each such row it
 * loads an AssortmentBMCDetail and takes getMaterialSupplierQty only when isConnectedFabricTrim is
 * true. A batched read of the quantity-by-size attribute, made once by getBatchBMCResults and
 * keyed by object id, decides how the quantity is rendered. With quantity by size present the
 * value is plain TEXT, without it HTML, and a missing quantity is always blank text.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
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

public class RetrieveAssortmentBMCDetailMaterialSupplierQty extends RetrieveTableColumnDataResultQuery {

    /**
     * Follows REL_ASSORTMENT_BMC_COMPONENT to its far end and reads ATTRIBUTE_QUANTITY_BY_SIZE;
     * the string is also the key in each batched result map.
     */
    public final static String COMPONENT_QUANTITY_BY_SIZE_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to()
            .attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE);

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";
    public static final String HTML = "HTML";

    protected List<Map<String, ?>> prepareResultList() {

        List<Map<String, ?>> arrResultList = new ArrayList<Map<String, ?>>();

        // Quantity by size comes from this single batch, while the supplier quantity below is
        // still read per row.
        Map<String, Map<String, ?>> objInfoBatch = getBatchBMCResults();

        for (TableColumnRowInfo rowInfo : this.columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();
            Map<String, String> mpResult = new HashMap<String, String>();

            if (stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                // Loading a detail object for every BMC row adds per-row calls on top of the
                // batched fetch.
                AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(stObjId);

                String strSupplierQuantity = null;
                // When the detail is not connected to a fabric or trim, the quantity stays null
                // and the row ends blank in either branch below.
                if (bmcDetail.isConnectedFabricTrim()) {
                    strSupplierQuantity = bmcDetail.getMaterialSupplierQty();
                }

                Map<?, ?> dbResult = objInfoBatch.get(stObjId);

                String strQuantityBySize = (String) dbResult.get(COMPONENT_QUANTITY_BY_SIZE_EXPR);
                // A non-empty quantity by size marks the row as manual: with supplier quantity
                // "40" a manual row shows TEXT "40" and a non-manual row shows HTML "40".
                boolean isManual = (strQuantityBySize != null && strQuantityBySize.length() > 0);

                if (isManual) {
                    mpResult.put(DISPLAY_TYPE, TEXT);
                    if (strSupplierQuantity != null && strSupplierQuantity.length() > 0) {
                        mpResult.put(DISPLAY_VALUE, strSupplierQuantity);
                    } else {
                        mpResult.put(DISPLAY_VALUE, "");
                    }
                } else {
                    // Same check as length() > 0; only the display type differs from the manual
                    // branch.
                    if (strSupplierQuantity != null && strSupplierQuantity.length() != 0) {
                        mpResult.put(DISPLAY_TYPE, HTML);
                        mpResult.put(DISPLAY_VALUE, strSupplierQuantity);
                    } else {
                        mpResult.put(DISPLAY_TYPE, TEXT);
                        mpResult.put(DISPLAY_VALUE, "");
                    }

                }
            } else {
                // Non-BMC rows get a blank entry so the result list stays aligned with
                // columnRowInfos.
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
    private Map<String, Map<String, ?>> getBatchBMCResults() {
        Map<String, Map<String, ?>> arrResultList = new HashMap<String, Map<String, ?>>();

        List<String> busList = new ArrayList<String>();

        // "id" is selected so results can be keyed back to row object ids.
        busList.add("id");
        busList.add(COMPONENT_QUANTITY_BY_SIZE_EXPR);

        List<String> bmcArray = new ArrayList<String>();

        // Same type test as prepareResultList, so every looked-up id was fetched.
        for (TableColumnRowInfo rowInfo : this.columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();

            if (stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                bmcArray.add(stObjId);
            }
        }

        ObjectInfoRetriever oir = new ObjectInfoRetriever(bmcArray.toArray(new String[0]));
        List<Map<String, ?>> dbResultList = (List)oir.getData(busList.toArray(new String[0]));

        // Put the results in a hash map so they can be easily referenced based on the object Id.
        for (Map<String, ?> dbResult : dbResultList) {
            String objId = (String) dbResult.get("id");
            // A repeated id replaces its earlier entry under the same key.
            arrResultList.put(objId, dbResult);
        }

        return arrResultList;
    }
}
