// Stand-in for the product-data kernel (host program): the access a user has on an object (BusinessObject.getAccessMask).
package matrix.db;

public class AccessMask extends Access {
    public AccessMask() { super(); }
}
