// Stand-in for the product-data kernel (host program): a list of select expressions.
package matrix.db;

public class ExpressionList extends matrix.util.List<Expression> {
    public ExpressionList() { super(); }

    public Expression getElement(int i) { return get(i); }
}
