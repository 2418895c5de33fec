// Stand-in for the product-data kernel (host program): a list of notices the kernel hands to the client.
package matrix.db;

public class ClientTaskList extends matrix.util.List<ClientTask> {
    public ClientTaskList() { super(); }
}
