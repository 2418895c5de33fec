// Stand-in for the product-data kernel (host program): what every named kernel object (object, connection, policy, vault, type, attribute) answers to.
package matrix.db;

public interface ErrorObject {

}
