// Stand-in for the product-data kernel (host program): the selects of a set of object ids, run as one query.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryParams {
    private String[] ids = new String[0];
    private StringList selects = new StringList();

    public static QueryParams getParams() { return new QueryParams(); }

    public void setIds(java.util.List<String> ids) { this.ids = ids == null ? new String[0] : ids.toArray(new String[0]); }
    public void setSelectStatements(StringList s) { selects = s == null ? new StringList() : s; }
    /**
     * The flag is ignored in this stub and changes nothing about how the selects are evaluated.
     */
    public void setSubstitute(boolean b) { }

    public QueryIterator exec(Context c) throws MatrixException {
        return new QueryIterator(BusinessObject.getSelectBusinessObjectData(c, ids, selects));
    }
}
