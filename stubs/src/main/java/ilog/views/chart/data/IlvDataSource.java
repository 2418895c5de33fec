// Stand-in for the chart graphics library: the data sets a chart shows.
package ilog.views.chart.data;

import java.util.Iterator;

public interface IlvDataSource {
    Iterator getDataSetIterator();
}
