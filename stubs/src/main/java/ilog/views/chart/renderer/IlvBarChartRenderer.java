// Stand-in for the chart graphics library: bars, side by side (default) or in another mode.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

public class IlvBarChartRenderer extends IlvChartRenderer {
    private final int mode;
    private double widthPercent = 80;
    public IlvBarChartRenderer() { this(0); }
    public IlvBarChartRenderer(int mode) { this.mode = mode; }
    public void setWidthPercent(double p) { widthPercent = p; }
}
