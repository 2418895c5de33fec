/*
 * Builds the rows for one level of an expandable shipment tracking table. execute reads the object
 * id from the program map and checks the object's type. A delivery summary returns its delivery
 * color level rows marked read-only, a delivery color level returns its shipment tracking rows,
 * and any other type returns no rows. Whatever branch runs, one extra map setting
 * expandMultiLevelsJPO to "true" is appended, so the returned list is never empty. programMap must
 * be set before execute is called.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMCDeliverySummary;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMaterialShipmentTrackingExpandList implements DataAction
{

    /**
     * Selectable keys for the color level attributes, built once per class and reused on every
     * call.
     */
    private static final String ATTR_IS_NO_SIZE_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_IS_NO_SIZE);
    private static final String ATTR_IS_OTHER_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_IS_OTHER);
    private static final String ATTR_TRIM_SIZE_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_TRIM_SIZE);
    private static final String ATTR_TRIM_FINISH_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_TRIM_FINISH);
    private static final String ATTR_IS_GREIGE_SELECT_KEY = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_IS_GREIGE);

    private ProgramMap         programMap;
    private List<String>       selectDeliveryColorLevelList     = null;

    /**
     * Builds the select list on first use and caches it in the field, so later calls on the same
     * instance return the same list object; only the delivery summary branch uses it.
     */
    private List<String> getDeliveryColorLevelSelectList()
    {
        if (selectDeliveryColorLevelList == null)
        {
            selectDeliveryColorLevelList = new ArrayList<String>();
            selectDeliveryColorLevelList.add(ATTR_IS_NO_SIZE_SELECT_KEY);
            selectDeliveryColorLevelList.add(ATTR_IS_OTHER_SELECT_KEY);
            selectDeliveryColorLevelList.add(ATTR_TRIM_SIZE_SELECT_KEY);
            selectDeliveryColorLevelList.add(ATTR_TRIM_FINISH_SELECT_KEY);
            selectDeliveryColorLevelList.add(ATTR_IS_GREIGE_SELECT_KEY);
            selectDeliveryColorLevelList.add("current");
            selectDeliveryColorLevelList.add("current");
            selectDeliveryColorLevelList.add("id");
            selectDeliveryColorLevelList.add("type");
            selectDeliveryColorLevelList.add("id[connection]");
        }

        return selectDeliveryColorLevelList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Serializable execute()
    {
        // Obtain object id of the object being expanded
        String objectId = (String) programMap.get("objectId");
        // Instantiate surrogate object with the object id
        SurrogateObject object = new SurrogateObject(objectId);
        List<Map> resultList;
        // Get and verify object type
        String type = object.getData("type");
        // If type is of type BMC Delivery Summary
        if (type.equals(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY))
        {
            // Instantiate business object with the delivery summary object
            BMCDeliverySummary bmcDeliverySummary = new BMCDeliverySummary(object);
            // Obtain delivery color level data
            resultList = bmcDeliverySummary.getBMCDeliveryColorLevel(getDeliveryColorLevelSelectList(), null);
            // Only delivery color level rows are made read-only here; shipment tracking rows
            // returned for a color level keep whatever editability their maps carry.
            for (Map map : resultList)
            {
                map.put("RowEditable","readonly");
            }
        }
        // if type is of Delivery Color Level
        else if (type.equals(BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL))
        {
            // Instantiate business object with the delivery color level object
            BMCDeliveryColorLevel bmcDeliveryColorLevel = new BMCDeliveryColorLevel(objectId);
            // Read the current state
            bmcDeliveryColorLevel.getData(new ExpressionBuilder().current().toString());
            // Obtain shipment tracking data
            resultList = bmcDeliveryColorLevel.getBMCShipmentTracking(null, null);

        }
        else
        {
            // Unknown types still go through the marker step below, so the caller receives a list
            // holding just that one map.
            resultList = new ArrayList<Map>();
        }
        // The marker map is added after the real rows, so it is always the last element, and a
        // consumer iterating the rows sees it as one more entry.
        Map expandMultiLevelsProperty = new HashMap();
        expandMultiLevelsProperty.put("expandMultiLevelsJPO",Boolean.TRUE.toString());
        resultList.add(expandMultiLevelsProperty);
        // return result of expand
        return (Serializable) resultList;
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

}
