/*
 * Computes one IMU percentage for a single workbench row. It uses the total cost of the row's LUC
 * and a price read from a channel-price connection, rounded with the IMU setting. The constructor
 * parses the LUC id out of the row id, and execute does the reads. With no connection id the
 * result is blank; with a connection but no LUC it is the rounded zero.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;

public class GetCostingWorkbenchChannelPriceValue implements Task<String> {
    private static final int HUNDRED_PERCENT = 100;
    private String lucId = "";
    private String channelPriceRelId = "";
    private String expression = "";
    /**
     * The total-cost select expression is built once and shared by all instances.
     */
    private static final String SELECT_ATTR_TOTAL_COST = new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST);

    public GetCostingWorkbenchChannelPriceValue(String expression, String rowId, String chanPriceRelId) {
        this.expression = expression;
        // Parsed from the row id; it may be empty when the row has no LUC level.
        lucId = CostingWorkbenchLevel.LUC.getObjectId(rowId);
        channelPriceRelId = chanPriceRelId;
    }

    @Override
    public String execute() {
        // A missing connection id gives a blank cell rather than a number.
        if (this.channelPriceRelId !=null && this.channelPriceRelId.length() > 0) {
            BigDecimal bdObject = new BigDecimal("0");
            BigDecimal bdCIMUValue = new BigDecimal("0");
            BigDecimal bdIMUValue = new BigDecimal("0");
            // Without an LUC the reads are skipped and bdIMUValue stays zero.
            if (null != lucId && lucId.length() > 0) {
                MathContext mc = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
                String totalCost = new SurrogateObject(lucId).getData(SELECT_ATTR_TOTAL_COST);
                if (null != totalCost && totalCost.length() > 0) {
                    bdObject = new BigDecimal(totalCost);
                }

                String data = new SurrogateRelationship(channelPriceRelId).getData(this.expression);
                if (data != null && data.length() != 0) {
                    // A non-numeric value makes the BigDecimal constructor throw
                    // NumberFormatException.
                    bdCIMUValue = new BigDecimal(data);
                }

                /* IMU % = (Price - Total Cost) / Total Cost * 100 */
                if (bdObject.compareTo(new BigDecimal("0.0")) != 0) {
                    bdIMUValue = bdCIMUValue.subtract(bdObject, mc).divide(bdObject, mc)
                            .multiply(new BigDecimal(HUNDRED_PERCENT), mc);
                }
            }
            return MathHelper.round("emxSourcingAccelerator.LandedUnitCost.IMU", bdIMUValue).toPlainString();
        } else {
            return "";
        }
    }
}
