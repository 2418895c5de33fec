/*
 * Works out the bulk lead time and the production dyeing lead time for one assortment BMC detail,
 * as strings keyed by the TnA attribute names. The constructor fills two select lists from the
 * static expressions. getResult uses the first list to read the material, its type and the pack
 * flag from the detail, then the second to read lead times. Pack assortments read them from the
 * trim itself, or take the largest values across the material's approved colors and prints. Other
 * details delegate to GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime, and both values fall
 * back to "0".
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.actions.GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAsstTnAMatDefaultLeadTimeQuery {
    /**
     * Selects whether the object on the from side of the assortment BMC detail relationship is of
     * the assortment pack interface; getResult reads it as a string and parses it as a boolean.
     */
    private static final String SELECT_IS_PACK_ASSORTMENT_EXPR = new ExpressionBuilder()
        .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
        .from()
        .interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);

    private static final String SELECT_MATERIAL_ID_EXPR = new ExpressionBuilder()
        .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
        .torel()
        .to()
        .id()
        .toString();

    /**
     * Type of the component material, with the .derived suffix appended to the selectable;
     * getResult compares it with the trim type to choose where lead times are read.
     */
    private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder()
        .from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
        .torel()
        .to()
        .type()
        .toString() + ".derived";

    private static final String SELECT_ATTR_LEAD_TIME_BULK_EXPR = new ExpressionBuilder()
        .attribute(TnAConsts.ATTR_LEAD_TIME_BULK);

    private static final String SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR = new ExpressionBuilder()
        .attribute(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);

    /**
     * Id of the assortment BMC detail; when it is null or empty, getResult returns both defaults
     * without any lookup.
     */
    private String asstBMCDetailId;
    /**
     * Selects read from the detail in one getData call; getResult looks the values up by these
     * same expression strings.
     */
    private List<String> selectAsstBMCItems = new ArrayList<>();
    /**
     * Lead time selects, reused for the trim, the approved colors and the delegated lookup, so
     * every result map is read with the same two keys.
     */
    private List<String> selectLeadTimeItems;

    public RetrieveAsstTnAMatDefaultLeadTimeQuery(String asstBMCDetailId)
    {
        selectAsstBMCItems.add(SELECT_MATERIAL_ID_EXPR);
        selectAsstBMCItems.add(SELECT_IS_PACK_ASSORTMENT_EXPR);
        selectAsstBMCItems.add(SELECT_MATERIAL_TYPE_EXPR);
        selectLeadTimeItems = new ArrayList<>();
        selectLeadTimeItems.add(SELECT_ATTR_LEAD_TIME_BULK_EXPR);
        selectLeadTimeItems.add(SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR);
        this.asstBMCDetailId = asstBMCDetailId;
    }

    public Map<String, String> getResult() {
        Map<String, String> result = new HashMap<>();
        // These defaults are returned when the id is empty or when a map lacks the matching key.
        String leadTimeBulk = "0";
        String productionDyingLeadTime = "0";
        if(asstBMCDetailId != null && asstBMCDetailId.length() > 0)
        {
            SurrogateObject asstBMCDetailObj = new SurrogateObject(asstBMCDetailId);
            Map resultDatas = asstBMCDetailObj.getData(selectAsstBMCItems);
            // Boolean.parseBoolean yields true only for "true" in any case, so a missing or null
            // value sends the detail down the non-pack path.
            boolean isPackAssortment = Boolean.parseBoolean((String)resultDatas.get(SELECT_IS_PACK_ASSORTMENT_EXPR));
            if (isPackAssortment) {
                String materialType = (String)resultDatas.get(SELECT_MATERIAL_TYPE_EXPR);
                String materialId = (String)resultDatas.get(SELECT_MATERIAL_ID_EXPR);
                SurrogateObject materialObject = new SurrogateObject(materialId);
                // Trim materials carry the lead times as their own attributes; a key absent from
                // the map leaves that value at "0".
                if (BMMConstants.TYPE_TRIM.equals(materialType)) {
                    Map trimMap = materialObject.getData(selectLeadTimeItems);
                    if (trimMap.containsKey(SELECT_ATTR_LEAD_TIME_BULK_EXPR)) {
                        leadTimeBulk = (String)trimMap.get(SELECT_ATTR_LEAD_TIME_BULK_EXPR);
                    }
                    if (trimMap.containsKey(SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR)) {
                        productionDyingLeadTime = (String)trimMap.get(SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR);
                    }
                } else {
                    // Other pack materials use their approved colors of both color and print
                    // types, each row holding the two lead time selects.
                    String typePattern = String.format("%s,%s", FabricConstants.TYPE_COLOR, FabricConstants.TYPE_PRINT);
                    List<Map< String, String>> colorList = (List) materialObject.getRelatedObjects(
                            SUCConstants.REL_APPROVED_COLORS,
                            typePattern,
                            false,
                            true,
                            0,
                            SelectableList.SELECT_OBJECT,
                            selectLeadTimeItems,
                            "",
                            "");
                    // Keeps the largest value of each lead time over all rows; blank values are
                    // skipped and an empty list leaves both at 0. For example, bulk values 10,
                    // blank and 25 give 25. A non-numeric value makes Integer.valueOf throw
                    // NumberFormatException, which propagates out of getResult.
                    int maxLeadTimeBulk = 0;
                    int maxProductionDyingLeadTime = 0;
                    for (Map<String, String> colorData: colorList) {
                        String leadTimeStr = colorData.get(SELECT_ATTR_LEAD_TIME_BULK_EXPR);
                        if (leadTimeStr != null && leadTimeStr.length() > 0) {
                            int tempLeadTimeBulk = Integer.valueOf(leadTimeStr);
                            if (tempLeadTimeBulk > maxLeadTimeBulk) {
                                maxLeadTimeBulk = tempLeadTimeBulk;
                            }
                        }
                        leadTimeStr = colorData.get(SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR);
                        if (leadTimeStr != null && leadTimeStr.length() > 0) {
                            int tempProductionLeadTime = Integer.valueOf(leadTimeStr);
                            if (tempProductionLeadTime > maxProductionDyingLeadTime){
                                maxProductionDyingLeadTime = tempProductionLeadTime;
                            }
                        }
                    }
                    leadTimeBulk =  Integer.toString(maxLeadTimeBulk);
                    productionDyingLeadTime = Integer.toString(maxProductionDyingLeadTime);
                }
            } else {
                // Non-pack details hand the detail id to the delegate, whose map is read with the
                // same select keys.
                GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime lead = new GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime(asstBMCDetailId);
                Map colorMap = lead.getValue(selectLeadTimeItems);
                if (colorMap.containsKey(SELECT_ATTR_LEAD_TIME_BULK_EXPR)) {
                    leadTimeBulk = (String)colorMap.get(SELECT_ATTR_LEAD_TIME_BULK_EXPR);
                }
                if (colorMap.containsKey(SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR)) {
                    productionDyingLeadTime = (String)colorMap.get(SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR);
                }
            }
        }
        // The output is keyed by the attribute names, not by the select expressions used to read
        // them.
        result.put(TnAConsts.ATTR_LEAD_TIME_BULK, leadTimeBulk);
        result.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, productionDyingLeadTime);
        return result;
    }
}
