// Stand-in for the product-data kernel (host program): a file-transfer ticket (the URL to post to and the ticket text).
package matrix.db;

public class TicketWrapper {
    private final String exportString;
    private final String actionURL;

    public TicketWrapper(String exportString, String actionURL) {
        this.exportString = exportString == null ? "" : exportString;
        this.actionURL = actionURL == null ? "" : actionURL;
    }

    public String getExportString() { return exportString; }

    public String getActionURL() { return actionURL; }
}
