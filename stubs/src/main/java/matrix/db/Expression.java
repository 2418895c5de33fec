// Stand-in for the product-data kernel (host program): a select expression (of a web report's group-by or data list).
package matrix.db;

public class Expression {
    private String value;

    /**
     * getValue always gives null in this stub, since nothing ever sets value.
     */
    public String getValue() { return value; }

    @Override
    public String toString() { return value; }
}
