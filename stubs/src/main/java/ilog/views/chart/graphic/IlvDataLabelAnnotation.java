// Stand-in for the chart graphics library: a label drawn beside a data point.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvLabelRenderer;

public class IlvDataLabelAnnotation {
    private final IlvLabelRenderer renderer;
    public IlvDataLabelAnnotation(IlvLabelRenderer renderer) { this.renderer = renderer; }
}
