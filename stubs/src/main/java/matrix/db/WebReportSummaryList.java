// Stand-in for the product-data kernel (host program): a list of summaries of a web report.
package matrix.db;

public class WebReportSummaryList extends matrix.util.List<WebReportSummary> {
    public WebReportSummaryList() { super(); }
}
