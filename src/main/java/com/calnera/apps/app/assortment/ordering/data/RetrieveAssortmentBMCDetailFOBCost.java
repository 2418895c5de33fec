/*
 * Fills a cost column row by row. Assortment BMC detail rows whose BMC type is "Early Commit" take
 * the material FOB cost from the batched fetch. Other BMC detail rows take the result of
 * GetPurchaseCostForAssortmentFOBCost, and all remaining rows get blank text. prepareResultList
 * first calls getBatchBMCResults, which reads the needed values for every BMC detail row in one
 * ObjectInfoRetriever call and keys them by object id. Rows are then produced in columnRowInfos
 * order.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.actions.GetPurchaseCostForAssortmentFOBCost;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Early commit BMC details show the material FOB cost, all others the actual purchase cost.
 */

public class RetrieveAssortmentBMCDetailFOBCost extends RetrieveTableColumnDataResultQuery {

    /**
     * Goes from this detail back across REL_ASSORTMENT_BMC_CLONE to the object on its from side
     * and reads ATTR_MATERIAL_FOB_COST; the string doubles as the key in each batched result map.
     */
    private static final String ALLOCATION_MTRL_FOB_COST_EXPR = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
            .attribute(BMCConsts.ATTR_MATERIAL_FOB_COST);
    /**
     * The value read here is compared with "Early Commit" to choose which cost a row shows.
     */
    private static final String ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

    /**
     * Key of each row map that holds the shown value; DISPLAY_TYPE holds how to render it, here
     * always TEXT.
     */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";

    protected List<Map<String, ?>> prepareResultList() {

        // Fetched once before the loop, so each BMC detail row is a map lookup rather than its own
        // database read.
        Map<String, Map<String, ?>> objInfoBatch = getBatchBMCResults();
        List<Map<String, ?>> arrResultList = new ArrayList<Map<String, ?>>();
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();
            Map<String, Object> mpResult = new HashMap<String, Object>();

            // Only an exact type match counts; the same test in getBatchBMCResults ensures every
            // id looked up here was fetched.
            if ((stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))) {

                Map<?, ?> dbResult;
                dbResult = objInfoBatch.get(stObjId);

                String bmc_type = (String) dbResult.get(ATTR_BMC_TYPE_EXPR);
                String fobCost = (String) dbResult.get(ALLOCATION_MTRL_FOB_COST_EXPR);
                // The comparison is exact and case-sensitive, so any other spelling takes the
                // purchase-cost branch.
                if (bmc_type.equals("Early Commit")) {
                    mpResult.put(DISPLAY_TYPE, TEXT);
                    mpResult.put(DISPLAY_VALUE, fobCost);
                } else {
                    // Builds a separate action for each non-early-commit row, so these rows cost
                    // one call each on top of the batch.
                    SurrogateObject surrogateObject = new SurrogateObject(stObjId);
                    GetPurchaseCostForAssortmentFOBCost uiHolder = new GetPurchaseCostForAssortmentFOBCost(surrogateObject);
                    mpResult.put(DISPLAY_TYPE, TEXT);
                    mpResult.put(DISPLAY_VALUE, uiHolder.getResult());
                }
            } else {
                // Rows that are not BMC details still get a blank entry so the list stays aligned
                // with columnRowInfos.
                mpResult.put(DISPLAY_TYPE, TEXT);
                mpResult.put(DISPLAY_VALUE, "");
            }

            arrResultList.add(mpResult);
        }

        return arrResultList;
    }

    /**
     * Takes the list of BOM objects from this.columnRowInfo and creates an array of objects ids.
     * Then use an ObjectInfoRetriever to get all the needed info for the BMC Details that are being displayed.
     * This will reduce the number of JPO Calls that the application would have to make.
     * 
     */

    public Map<String, Map<String, ?>> getBatchBMCResults() {
        Map<String, Map<String, ?>> arrResultList = new HashMap<String, Map<String, ?>>();

        List<String> busList = new ArrayList<String>();

        // "id" is selected so each result map can be matched to its row; the map is keyed by this
        // value, not by position.
        busList.add("id");
        busList.add(ALLOCATION_MTRL_FOB_COST_EXPR);
        busList.add(ATTR_BMC_TYPE_EXPR);

        List<String> bmcArray = new ArrayList<String>();

        // Collects the ids of BMC detail rows only, using the same type test that
        // prepareResultList uses before its lookup.
        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            String stType = rowInfo.getTypeName();
            String stObjId = rowInfo.getObjectId();
            Map<String, String> mpResult = new HashMap<String, String>();

            if ((stType != null && stType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))) {
                bmcArray.add(stObjId);
            }
        }

        // One retrieval for all collected ids, with the three selectables in busList.
        ObjectInfoRetriever oir = new ObjectInfoRetriever(bmcArray.toArray(new String[] {}));
        List<Map<String, ?>> dbResultList = (List)oir.getData(busList.toArray(new String[] {}));

        // Put the results in a hash map so they can be easily referenced based on the object Id.
        for (Map<String, ?> dbResult : dbResultList) {
            String objId = (String) dbResult.get("id");
            // If the same id appears in more than one row, later results replace earlier ones
            // under that key and all those rows read the one stored entry.
            arrResultList.put(objId, dbResult);
        }

        return arrResultList;
    }
}
