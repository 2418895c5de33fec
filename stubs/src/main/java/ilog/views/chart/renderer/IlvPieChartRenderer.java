// Stand-in for the chart graphics library: pies, one per data set.
package ilog.views.chart.renderer;

import java.util.HashMap;
import java.util.Map;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

public class IlvPieChartRenderer extends IlvChartRenderer {
    private final Map<IlvDataSet, IlvSinglePieRenderer> pies = new HashMap<>();
    public IlvSinglePieRenderer getPie(IlvDataSet ds) { return pies.computeIfAbsent(ds, k -> new IlvSinglePieRenderer()); }
}
