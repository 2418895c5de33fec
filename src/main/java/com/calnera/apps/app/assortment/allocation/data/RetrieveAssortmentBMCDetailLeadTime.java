package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.actions.GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime;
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
 * This class extends RetrieveTableColumnDataResultQuery. It returns a list of
 * maps containing the value of the configured attribute for rows of
 * business type "Assortment BMC Detail"
 */

public class RetrieveAssortmentBMCDetailLeadTime extends RetrieveTableColumnDataResultQuery {

    /**
     * Must be set before prepareResultList; it names the attribute whose value is fetched.
     */
    private String attributeName = null;

    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String TEXT = "TEXT";
    public static final String HTML = "HTML";

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    // This method builds and returns one display map per table row
    protected List<Map<String, ?>> prepareResultList(){

        // initialize list
        List<Map<String, ?>> resultList = new ArrayList<Map<String,?>>();

        //exp is used here as it is required in getValue method as argument
        String exp = new ExpressionBuilder().attribute(attributeName).toString();
        List<String> attrNames = new ArrayList<String>();
        attrNames.add(exp);

        // One map per row, in columnRowInfos order, so results stay aligned with rows.
        for(TableColumnRowInfo tcri : columnRowInfos){
            String busType = tcri.getTypeName();
            String busId = tcri.getObjectId();
            Map<String,Object> resultMap = new HashMap<String, Object>();

            // Only Assortment BMC Detail rows get a value; other rows show empty text.
            if(busType != null && busType.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)){
                try{

                    //value is fetched from GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime class
                    Map valueMap = (new GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime(busId)).getValue(attrNames);

                    // A missing map, or a null or empty value, is shown as "0".
                    String value = "0";
					if (valueMap != null) {
						value = (String) valueMap.get(exp);
					}
					resultMap.put(DISPLAY_TYPE, TEXT);
					resultMap.put(DISPLAY_VALUE, (value == null || value.length() == 0) ? "0" : value);
				} catch (RuntimeException e) {
					LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
				} catch (Exception e) {
					LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
				}
            }else{
                    resultMap.put(DISPLAY_TYPE, TEXT);
					resultMap.put(DISPLAY_VALUE, "");
            }
            // This map object is added to the final result list
            resultList.add(resultMap);
        }
        return resultList;
    }
}
