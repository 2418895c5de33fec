// Stand-in for the product-data kernel (host program): a query on paths; the store keeps no paths, so it finds none.
package matrix.db;

import java.util.Collection;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class PathQuery {
    /** How the path's elements are matched against the given ids. */
    public enum QueryKind { CONTAINS_ANY, CONTAINS_ALL, STARTS_WITH_ANY, ENDS_WITH_ANY, CONTAINS, STARTS_WITH, ENDS_WITH }

    public static final QueryKind CONTAINS = QueryKind.CONTAINS;
    public static final QueryKind STARTS_WITH = QueryKind.STARTS_WITH;
    public static final QueryKind ENDS_WITH = QueryKind.ENDS_WITH;
    public static final QueryKind ENDS_WITH_ANY = QueryKind.ENDS_WITH_ANY;

    public void setPathType(String s) { }
    public void setVaultPattern(String s) { }
    public void setCriterion(QueryKind kind, Collection<String> ids) { }

    public PathQueryIterator getIterator(Context c, StringList selects, short pageSize, StringList order) throws MatrixException {
        return new PathQueryIterator();
    }

    public PathQueryIterator getIterator(Context c, StringList selects, short pageSize, StringList order, boolean flag) throws MatrixException {
        return new PathQueryIterator();
    }

}
