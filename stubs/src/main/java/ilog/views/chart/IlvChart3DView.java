// Stand-in for the chart graphics library: the 3-D view settings of a chart.
package ilog.views.chart;

public class IlvChart3DView {
    private int projectionType;
    public void setProjectionType(int type) { projectionType = type; }
}
