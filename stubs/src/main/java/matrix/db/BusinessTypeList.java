// Stand-in for the product-data kernel (host program): a list of business types.
package matrix.db;

public class BusinessTypeList extends matrix.util.List<BusinessType> {
    public BusinessTypeList() { super(); }
}
