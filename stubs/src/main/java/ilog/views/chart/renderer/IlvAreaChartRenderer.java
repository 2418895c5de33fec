// Stand-in for the chart graphics library: filled areas.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

public class IlvAreaChartRenderer extends IlvChartRenderer {
    private final int mode;
    public IlvAreaChartRenderer(int mode) { this.mode = mode; }
}
