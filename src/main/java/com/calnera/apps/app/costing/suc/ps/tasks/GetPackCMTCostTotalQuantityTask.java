/*
 * Returns, in list order, the product of pack count and quantity as a string for each object in
 * the program map's "objectList". Type, pack count and quantity are fetched in one batch. Objects
 * of the CMT, full package and sub product SUC types, and rows that came back null, get an empty
 * string. Other objects missing either value get "0".
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Provides method to get the CMT Cost total quantity.
 * 
 */
public class GetPackCMTCostTotalQuantityTask implements Task<Vector<String>>
{
    /**
     * The 'program map'.
     */
    private ProgramMap programMap;

    /**
     * Constructor
     *
     * @param _programMap program map
     */
    public GetPackCMTCostTotalQuantityTask(ProgramMap _programMap)
    {
        programMap = _programMap;
    }

    @Override
    public Vector<String> execute()
    {
        Vector<String> arr = new Vector<String>();
        BigDecimal packcount;
        BigDecimal quantity;
        double result;
        String numResult = null;
        MapList objectMapList = (MapList) programMap.get("objectList");
        SurrogateObject so = null;
        String exResult = null;
        String type = null;
        Map objectMap = null;
        // Ids are collected in list order. The second loop reads dataList by the same index,
        // relying on one row per id in that order.
        String[] objectIds = new String[objectMapList.size()];

        for (int i = 0, size = objectMapList.size(); i < size; i++)
        {
            objectMap = (Map) objectMapList.get(i);
            objectIds[i] = objectMap.get("id").toString();
        }
        ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(objectIds);
        ExpressionBuilder builder = new ExpressionBuilder();
        String strTypeAttr = "type";
        String strPackCntAttr = builder.attribute(SUCConstants.ATTR_PACK_COUNT);
        String strQuantityAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY);
        String[] strArrayAttrs = new String[] { strTypeAttr, strPackCntAttr, strQuantityAttr };
        List<Map> dataList = (List<Map>) (List) infoRetriever.getData(strArrayAttrs);

        for (int i = 0; i < objectMapList.size(); i++)
        {
            objectMap = (Map) objectMapList.get(i);
            String id = objectMap.get("id").toString();
            so = new SurrogateObject(id);
            Map dataMap = dataList.get(i);

            // A null row gives an empty entry, so the output stays aligned with the input list.
            if (dataMap == null)
            {
                arr.add("");
            }
            else
            {
                type = (String) dataMap.get(strTypeAttr);
                exResult = (String) dataMap.get(strPackCntAttr);
                numResult = (String) dataMap.get(strQuantityAttr);
                if (islevelTwo(type))
                {
                    // If either value is missing or empty the entry is "0" rather than a partial
                    // product.
                    if (exResult == null || exResult.length() == 0 || numResult == null || numResult.length() == 0)
                    {
                        arr.add("0");
                    }
                    else
                    {
                        packcount = new BigDecimal(exResult);
                        quantity = new BigDecimal(numResult);
                        // Example: pack count "3" and quantity "4" give 12, output as "12.0"
                        // because the product goes through double.
                        result = packcount.multiply(quantity).doubleValue();
                        exResult = String.valueOf(result);
                        arr.add(exResult);
                    }
                }
                else
                {
                    // Aggregate SUC types get an empty entry rather than a number.
                    arr.add("");
                }
            }
        }
        return arr;
    }

    /**
     * Checking the supplier unit cost type, whether it is below the CMT, full package and sub product level.
     *
     * @param type type of the supplier unit cost.
     * @return true if it is none of the CMT, full package or sub product types, else returns false.
     */
    private boolean islevelTwo(String type)
    {
        // True when the type is none of the three aggregate types, including when it is null,
        // since equals called on a constant accepts null.
        boolean str = false;
        if (!SUCConstants.TYPE_CMT_SUC.equals(type) && !SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type) && !SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type))
        {
            str = true;
        }
        return str;
    }

    /**
     * Sets the program map.
     * 
     * @param programMap
     *            : program map.
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Retrieves the program map.
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }
}
