// Stand-in for the chart graphics library: a chart axis.
package ilog.views.chart;

public class IlvAxis {
    private double dataMin;
    public void setDataMin(double min) { dataMin = min; }
}
