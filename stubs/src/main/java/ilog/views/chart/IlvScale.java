// Stand-in for the chart graphics library: the scale drawn along an axis.
package ilog.views.chart;

public class IlvScale {
    private boolean category, majorTickVisible = true, skippingLabel = true;
    public void setCategory(boolean b) { category = b; }
    public void setMajorTickVisible(boolean b) { majorTickVisible = b; }
    public void setSkippingLabel(boolean b) { skippingLabel = b; }
}
