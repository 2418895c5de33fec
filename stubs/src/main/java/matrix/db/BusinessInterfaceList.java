// Stand-in for the product-data kernel (host program): a list of interfaces.
package matrix.db;

public class BusinessInterfaceList extends matrix.util.List<BusinessInterface> {
    public BusinessInterfaceList() { super(); }
}
