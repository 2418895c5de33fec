// Stand-in for the chart graphics library: formats a value shown on a chart.
package ilog.views.chart;

public interface IlvValueFormat {
    String formatValue(double value);
}
