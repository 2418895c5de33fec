// Stand-in for the chart graphics library: lines.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

public class IlvPolylineChartRenderer extends IlvChartRenderer {
    private final int mode;
    public IlvPolylineChartRenderer(int mode) { this.mode = mode; }
}
