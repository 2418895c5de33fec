// Stand-in for the product-data kernel (host program): a summary (row, column or total) of a web report, grouping by the listed group-by positions.
package matrix.db;

import matrix.util.IntList;

public class WebReportSummary {
    private final String name;
    private IntList groupbyList = new IntList();

    public WebReportSummary(String name) { this.name = name; }

    public void setGroupbyList(IntList list) { groupbyList = list == null ? new IntList() : list; }
}
