// Stand-in for the chart graphics library: draws the data sets of a data source on a chart.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSource;

public abstract class IlvChartRenderer {
    private IlvDataSource dataSource;
    private IlvStyle[] styles = new IlvStyle[0];
    private int dataLabeling, dataLabelLayout;
    public void setDataSource(IlvDataSource ds) { dataSource = ds; }
    public void setStyles(IlvStyle[] s) { styles = s; }
    public void setDataLabeling(int mode) { dataLabeling = mode; }
    public void setDataLabelLayout(int layout) { dataLabelLayout = layout; }
}
