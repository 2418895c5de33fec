/*
 * Replaces or clears the measurement chart connected to an assortment allocation. An empty new
 * value disconnects the chart and the quantity-by-size connections. A new value that differs from
 * the current chart, or any value when no chart is connected, disconnects the existing chart
 * relationship and every quantity-by-size connection, then connects the new chart. Pack
 * assortments do this through CurrentAssortmentAllocationPack, and other assortments through
 * connectAllSizes. A value equal to the current chart id changes nothing, and a null or empty
 * objectId makes execute do nothing.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ps.CurrentAssortmentAllocationPack;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateMeasurementChartField extends BaseUpdateDataService
{

    private String objectId = "";
    private String newValue = "";

    public UpdateMeasurementChartField(String objectId, String newValue)
    {
        this.objectId = objectId;
        this.newValue = newValue;
    }

    public void execute()
    {
        String relationShipName = AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART;

        if (objectId != null && objectId.length() > 0)
        {
            CurrentAssortmentAllocation caa = new CurrentAssortmentAllocation(objectId);
            ExpressionBuilder expBuilder = new ExpressionBuilder();
            expBuilder.from(relationShipName).to().id();
            // The id of the chart currently connected through the measurement chart relationship,
            // or null when none is connected, is compared with newValue below.
            String oldMeasureChartId = caa.getData(expBuilder.toString());

            String selectId = "id";

            if (newValue == null || newValue.length() == 0)
            {
                caa.disconnectAssortmentMeasurementChart();
                caa.disconnectAssortmentQuantityBySize();
            }
            else if (oldMeasureChartId == null || (oldMeasureChartId != null && (newValue != null && newValue.length() > 0 && !oldMeasureChartId.equals(newValue))))
            {
                // The "id[connection]" select returns the relationship id, which
                // SurrogateRelationship.disconnect needs.
                String SELECT_RELATION_ID = "id[connection]";
                List selectList = new ArrayList();
                selectList.add(selectId);
                List selectRels = new ArrayList();
                selectRels.add(SELECT_RELATION_ID);

                // The old chart relationship is removed before any new connection is made, so the
                // allocation never ends up with two charts.
                Map assortmentMeasureChart = caa.getRelatedObject(relationShipName, true, selectList, selectRels);

                if (assortmentMeasureChart != null)
                {
                    String strRelationShip = (String) assortmentMeasureChart.get(SELECT_RELATION_ID);

                    SurrogateRelationship.disconnect(new String[] { strRelationShip });
                }

                selectList = new ArrayList();

                selectList.add(selectId);

                selectRels = new ArrayList();

                String strRelationIdSelect = SELECT_RELATION_ID;

                selectRels.add(strRelationIdSelect);

                // Each quantity-by-size connection is disconnected by its relationship id, and
                // null maps are skipped, so the sizes can be rebuilt for the new chart.
                List disconnectSizeList = caa.getAssortmentQuantityBySize(selectList, selectRels);

                int sizeListCount = disconnectSizeList.size();
                for (int index = 0; index < sizeListCount; index++)
                {
                    Map sizeMap = (Map) disconnectSizeList.get(index);

                    if (sizeMap != null)
                    {
                        String strRelationShip = (String) sizeMap.get(strRelationIdSelect);

                        SurrogateRelationship.disconnect(new String[] { strRelationShip });
                    }
                }

                SurrogateObject newMeasureChart = new SurrogateObject(newValue);
                // Pack assortments also clear their sub-product sizes first, rebuild the
                // quantities for the pack and its sub-products, and then connect the chart.
                if (caa.isPackAssortment())
                {
                    CurrentAssortmentAllocationPack caap = new CurrentAssortmentAllocationPack(caa);
                    caap.disconnectAllSubProductSize();
                    caap.updateAssortmentQuantityBySizeForPackAndSubProduct(newMeasureChart);
                    caap.connectAssortmentMeasurementChart(newMeasureChart);
                }
                else
                    caa.connectAllSizes(newMeasureChart);
            }

        }
    }

}
