/*
 * Builds one display string per workbench row for a channel-price column: an IMU percentage for
 * each row that has a connection, and the average of those percentages on a final "~~~" row. A
 * first pass collects per-row element-specific object ids and connection ids. Two bulk reads then
 * fetch total cost from the objects and the column's price expression from the connections. A
 * second pass walks the rows again by index, computes each percentage and accumulates a running
 * sum and count for the average. The returned vector holds exactly one entry per row, in row
 * order.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *	Calculate the IMU for the selected channel relationship.
 */
public class GetChannelPriceDisplayVectorTask implements Task<Vector<String>> {
    /**
     * Supplies "columnMap" and "objectList"; execute reads both and needs both present.
     */
    protected ProgramMap programMap = null;

    private static final int HUNDRED_PERCENT = 100;

    /**
     * Scale of the average-row division, applied before the IMU rounding setting.
     */
    private static final int DECIMAL_DIGITS = 4;

    /**
     * Simple Ctor taking the program map.
     * 
     * @param aProgramMap the program map
     */
    public GetChannelPriceDisplayVectorTask( ProgramMap aProgramMap ) {
        programMap = aProgramMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Vector<String> execute() {
        Vector<String> returnedValues = new Vector<String>();

        HashMap<String, Object> fieldMap = (HashMap<String, Object>) programMap
                .get("columnMap");
        // This expression does two jobs: it is the value read from each connection, and it decides
        // which IMU formula applies further down.
        String exprBO = (String) fieldMap.get("expression_businessobject");

        // Compared with exprBO to pick the denominator: the price itself when the column shows
        // wholesale selling price, otherwise the total cost.
        String sellingPriceWholesale = new ExpressionBuilder()
                .attribute(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
        String attrTotalCost = new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST);

        MapList costingWorkbenchList = (MapList) programMap.get("objectList");

        int listSize = costingWorkbenchList.size();
        String[] sellingPrice = new String[listSize];
        String[] totalCost = new String[listSize];

        // Both arrays are aligned with costingWorkbenchList, so objectId[i] and relId[i] describe
        // row i.
        String[] objectId = Collections.valuesFromMaps(costingWorkbenchList, "id",
                new String[] {});
        String[] relId = Collections.valuesFromMaps(costingWorkbenchList,
                "id[connection]", new String[] {});

        List<String> esoIds = new ArrayList<String>();
        List<String> relIds = new ArrayList<String>();
        // Keeps each row's element-specific object id by row index; rows that fail the check stay
        // null, their map lookup returns null, and their total cost stays zero.
        String[] tmpObjIdRowValue = new String[listSize];

        for (int i = 0; i < listSize; i++) {
            // The fourth segment from splitObjIds gates the row; rows where it is empty get no
            // cost lookup.
            String signalObjIdString = CostingHelper.splitObjIds(objectId[i])[3];
            if (signalObjIdString != null && signalObjIdString.length() > 0) {
                // The id used for the lookup comes from a plain "~" split (third segment), not
                // from splitObjIds.
                String idArray[] = objectId[i].split("~");
                esoIds.add(idArray[2]);

                tmpObjIdRowValue[i] = idArray[2];
                relIds.add(relId[i]);
            }
        }
        HashMap<String, Map<String, String>> tmpElementSpecificObjMap = new HashMap<String, Map<String, String>>();
        // The retriever is only called when at least one id was collected, so an empty id array is
        // never passed in.
        if (esoIds.size() > 0) {
            List tmpElementSpecificObjList = new ObjectInfoRetriever(
                    esoIds.toArray(new String[] {})).getData(new String[] { "id", attrTotalCost });
            for (Map<String, String> objInfo : (List<Map<String, String>>) tmpElementSpecificObjList) {
                // Indexed by "id" so the second pass can find a row's data; duplicate ids share
                // one entry.
                tmpElementSpecificObjMap.put(objInfo.get("id"), objInfo);
            }
        }

        HashMap<String, Map<String, String>> tmpRelMap = new HashMap<String, Map<String, String>>();
        if (relIds.size() > 0) {
            List tmpRelList = new RelationshipInfoRetriever(relIds.toArray(new String[] {}))
                    .getData(new String[] { "id", exprBO });

            for (Map<String, String> relMap : (List<Map<String, String>>) tmpRelList) {
                tmpRelMap.put(relMap.get("id"), relMap);
            }
        }

        int columnCounter = 0;

        // The named context sets the precision of the subtract, divide and multiply steps below.
        MathContext mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
        // Holds only the percentages actually computed; rows whose denominator is zero add nothing
        // here.
        BigDecimal columnTotal = new BigDecimal("0");
        for (int i = 0; i < listSize; i++) {
            // Only connected rows get a percentage; unconnected rows fall to the blank or average
            // branch.
            if (relId[i] != null && relId[i].length() > 0) {
                BigDecimal bdIMUValue = new BigDecimal("0");
                BigDecimal bdCIMUValue = new BigDecimal("0");
                Map<String, String> objMap = tmpElementSpecificObjMap.get(tmpObjIdRowValue[i]);
                BigDecimal bdObject = new BigDecimal("0");
                if (objMap != null) {
                    String attr = objMap.get(attrTotalCost);
                    if (attr != null && attr.length() != 0) {
                        // A non-numeric attribute makes the BigDecimal constructor throw
                        // NumberFormatException, which ends the whole call.
                        bdObject = new BigDecimal(attr);
                    }
                }

                Map<String, String> relMap = tmpRelMap.get(relId[i]);
                if (relMap != null) {
                    String attr = relMap.get(exprBO);
                    if (attr != null && attr.length() != 0) {
                        bdCIMUValue = new BigDecimal(attr);
                    }
                }

                // Example: price 50 and total cost 30 give (50-30)/50*100 = 40 for the wholesale
                // column, and (50-30)/30*100 ≈ 66.67 in the other branch.
                if (sellingPriceWholesale.equals(exprBO)) {
                    /* IMU % = (WPR - Total Cost) / WPR * 100 */
                    if (bdCIMUValue.compareTo(new BigDecimal("0.0")) != 0) {
                        bdIMUValue = bdCIMUValue.subtract(bdObject, mc).divide(bdCIMUValue, mc)
                                .multiply(new BigDecimal(HUNDRED_PERCENT), mc);
                        columnTotal = columnTotal.add(bdIMUValue);
                    }
                } else {
                    if (bdObject.compareTo(new BigDecimal("0.0")) != 0) {
                        bdIMUValue = bdCIMUValue.subtract(bdObject, mc).divide(bdObject, mc)
                                .multiply(new BigDecimal(HUNDRED_PERCENT), mc);
                        columnTotal = columnTotal.add(bdIMUValue);
                    }
                }
                // Counts every connected row, including those left at 0, so they lower the
                // average: rows of 40 and 0 average to 20.
                columnCounter++;
                returnedValues.add(MathHelper.round("emxSourcingAccelerator.LandedUnitCost.IMU",bdIMUValue).toPlainString());
            } else {
                // Only a last row whose id is exactly "~~~" gets the average; every other
                // unconnected row is blank.
                if (objectId[i].equals("~~~") && i == listSize - 1) {
                    // With no connected rows, the average row is blank, and no division by zero
                    // happens.
                    if (columnCounter > 0) {
                        // Example: a sum of 100 over 3 rows gives 33.3333 at scale 4 with HALF_UP,
                        // which the IMU setting then rounds.
                        BigDecimal avg = columnTotal.divide(new BigDecimal(columnCounter),
                                DECIMAL_DIGITS, RoundingMode.HALF_UP);
                        // A zero average is written as the literal "0.0" rather than through the
                        // rounding setting.
                        if (avg.compareTo(BigDecimal.ZERO) == 0) {
                            returnedValues.add("0.0");
                        } else {
                            returnedValues.add(MathHelper.round("emxSourcingAccelerator.LandedUnitCost.IMU",avg)
                                    .toPlainString());
                        }
                    } else
                        returnedValues.add("");
                } else {
                    returnedValues.add("");
                }
            }
        }
        return returnedValues;
    }
}
