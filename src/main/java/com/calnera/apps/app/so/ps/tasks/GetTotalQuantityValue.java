/*
 * Computes a total-cost cell per table row as the row's target cost multiplied by the product's
 * pack count. The product is found from the sample order, and its pack-count attribute is read
 * once and shared by all rows. Rows that already carry a DisplayValue, and rows without a target
 * cost, get an empty cell.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrder;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetTotalQuantityValue implements Task<Vector> {
    private ProgramMap programMap = null;

    /**
     * Two fixed decimals and at least one integer digit, e.g. 7.5 formats as "7.50".
     */
    DecimalFormat FORMAT_COST = new DecimalFormat("##0.00");

    public GetTotalQuantityValue(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector execute() {

        String parentId = (String) programMap.getParamList().get("objectId");
        SampleOrder anfOrder = null;
        String productId = null;
        try {
            anfOrder = new SampleOrder(RunningState.getContext(), parentId);

            productId = anfOrder.getInfo(RunningState.getContext(), "to[" + SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER
                    + "].from.id");
        } catch (Exception e) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }

        SurrogateObject product = new SurrogateObject(productId);
        String packCount = product.getAttributeValue(SampleOrderConstants.ATTR_PACK_COUNT);

        Vector result = new Vector();
        List<Map> objectMapList = programMap.getObjectList();
        int length = objectMapList.size();

        String defaultErrorRet = "";
        // Carries over between rows. A row without a target cost gets a blank cell.
        double targetCostValue = 0.00D;

        for (int index = 0; index < length; index++) {

            Map item = objectMapList.get(index);
            String value = (String) item.get("DisplayValue");
            // Only null is tested, so a DisplayValue that is present but empty still blanks the
            // cell.
            if (value != null) {
                result.add("");
            } else {

                String targetCost = (String) item.get(ApparelDomainConstants.SELECT_TARGET_COST);

                if (targetCost == null || targetCost.length() == 0) {
                    result.add(defaultErrorRet);
                } else {
                    // BigDecimal multiplication keeps the exact decimal product before the
                    // conversion to double. For example, a target cost of "2.35" and a pack count
                    // of "4" give 9.4, shown as "9.40".
                    targetCostValue = new BigDecimal(targetCost).multiply(new BigDecimal(packCount)).doubleValue();
                    result.add(FORMAT_COST.format(targetCostValue));
                }
            }
        }
        return result;
    }
}
