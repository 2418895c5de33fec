// Stand-in for the chart graphics library: one series of chart values.
package ilog.views.chart.data;

public interface IlvDataSet {
    int getDataCount();
}
