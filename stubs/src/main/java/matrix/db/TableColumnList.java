// Stand-in for the product-data kernel (host program): a list of columns of a table.
package matrix.db;

public class TableColumnList extends matrix.util.List<TableColumn> {
    public TableColumnList() { super(); }
}
