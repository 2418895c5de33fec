package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.actions.GetMaterialTestingForAssortmentBMCDetail;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Material testing column. Type and id are read from each row's objectMap, and every detail row
 * makes its own GetMaterialTestingForAssortmentBMCDetail call, with no batching.
 */
public class RetrieveAssortmentBMCDetailMaterialTesting extends RetrieveTableColumnDataResultQuery {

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

    @Override
    protected List<Map<String, ?>> prepareResultList() {
        // ArrayList where to put results that will be returned by this method
        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

        // variables to be reused in the following "for" loop
        String columnTypeName = null;
        Map<String, Object> objectMap = null;


        // iterate over each row
        for (TableColumnRowInfo rowInfo : columnRowInfos) {

            // for each row we should inspect the object, more specifically its type

            objectMap = rowInfo.getObjectMap();

            // A row whose objectMap has no "type" entry is treated as a non-detail row and shown
            // empty.
            columnTypeName = (String)objectMap.get("type");


            // the map with the display value and display type of this row
            Map<String, Object> resultMap = new HashMap<String, Object>();

            // conditionally process the row based on the "type" entry of its objectMap
            if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                // when the object is itself an Assortment BMC Detail its material testing is displayed as TEXT

                String boId = (String)objectMap.get("id");

                // Failures are logged, not thrown, so one bad row doesn't stop the column. The
                // row's map is still added, though it may be empty or hold only DISPLAY_TYPE,
                // which keeps results aligned with rows.
                try {

                    // retrieve the material testing of this Assortment BMC Detail
                    GetMaterialTestingForAssortmentBMCDetail materialTesting = new GetMaterialTestingForAssortmentBMCDetail(boId);

                    resultMap.put(DISPLAY_TYPE, TEXT);

                    resultMap.put(DISPLAY_VALUE,materialTesting.getMaterialTesting());


                } catch (RuntimeException e) {
                    LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
                } catch (Exception e) {
                    // Checked exceptions are logged exactly like runtime ones.
                    LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
                }
            } else {

                // when the object is not an Assortment BMC Detail the column must remain empty
                resultMap.put(DISPLAY_TYPE, TEXT);
                resultMap.put(DISPLAY_VALUE, "");
            }

            // add the resultMap to the result list, so that it matches the order in which rowInfos is displayed in UI
            resultList.add(resultMap);
        }

        return resultList;
    }

}
