// Stand-in for the product-data kernel (host program): the connection text a file-transfer ticket is made for.
package matrix.db;

public class TicketParam {
    private final String contextConnect;

    public TicketParam(String contextConnect) { this.contextConnect = contextConnect; }

}
