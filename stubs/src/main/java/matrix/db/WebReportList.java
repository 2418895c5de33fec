// Stand-in for the product-data kernel (host program): a list of web reports.
package matrix.db;

public class WebReportList extends matrix.util.List<WebReport> {
    public WebReportList() { super(); }
}
