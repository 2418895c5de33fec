// Stand-in for the product-data kernel (host program): a column of a table (its label and select expression).
package matrix.db;

public class TableColumn {
    private final String name;
    private final String label;
    private final String expression;

    TableColumn(String name, String label, String expression) {
        this.name = name;
        this.label = label == null ? "" : label;
        this.expression = expression == null ? "" : expression;
    }

    public String getLabel() { return label; }

    public String getExpression() { return expression; }

    @Override
    public String toString() { return name; }
}
