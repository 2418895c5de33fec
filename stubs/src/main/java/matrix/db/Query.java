// Stand-in for the product-data kernel (host program): a business-object query (type/name/revision patterns, vault, owner, where, limit).
package matrix.db;

import java.util.List;

import matrix.db.KernelStore.Obj;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Query {
    private String name = "";
    private String type = "*", objName = "*", revision = "*", owner = "*", vault = "*", where = "";
    private boolean expandType = true;
    private short limit;
    private String searchFormat = "*", searchText = "";

    public Query() { }
    public Query(String name) { this.name = name == null ? "" : name; }

    public void open(Context c) throws MatrixException { }
    public void close(Context c) throws MatrixException { }
    public void remove(Context c) throws MatrixException { }
    public void update(Context c) throws MatrixException { }

    private static String orStar(String s) { return s == null || s.isEmpty() ? "*" : s; }
    public void setBusinessObjectType(String s) { type = orStar(s); }
    public void setBusinessObjectName(String s) { objName = orStar(s); }
    public void setBusinessObjectRevision(String s) { revision = orStar(s); }
    public void setOwnerPattern(String s) { owner = orStar(s); }
    public void setVaultPattern(String s) { vault = orStar(s); }
    public void setWhereExpression(String s) { where = s == null ? "" : s; }
    public void setExpandType(boolean b) { expandType = b; }
    public void setObjectLimit(short n) { limit = n; }
    public void setObjectLimit(int n) { limit = (short) Math.min(n, Short.MAX_VALUE); }
    public void setSearchFormat(String s) { searchFormat = s; }
    public void setSearchText(String s) { searchText = s; }
    public String getBusinessObjectType() { return type; }
    public String getBusinessObjectName() { return objName; }
    public String getBusinessObjectRevision() { return revision; }
    public String getOwnerPattern() { return owner; }
    public String getVaultPattern() { return vault; }
    public String getWhereExpression() { return where; }
    public short getObjectLimit() { return limit; }
    public String getSearchFormat() { return searchFormat; }
    public String getSearchText() { return searchText; }

    List<Obj> run(Context c) throws MatrixException {
        return KernelMql.findObjects(c, type, objName, revision, vault, owner, where, expandType, limit);
    }

    public BusinessObjectList evaluate(Context c) throws MatrixException {
        BusinessObjectList l = new BusinessObjectList();
        for (Obj o : run(c)) l.add(new BusinessObject(o.id));
        return l;
    }
    public BusinessObjectWithSelectList select(Context c, StringList selects) throws MatrixException {
        BusinessObjectWithSelectList l = new BusinessObjectWithSelectList();
        for (Obj o : run(c)) l.add(new BusinessObjectWithSelect(o.id, new SelectedData(o, selects)));
        return l;
    }
    public BusinessObjectWithSelectList selectTmp(Context c, StringList selects) throws MatrixException { return select(c, selects); }
    /**
     * This stub always answers false and never fires query triggers.
     */
    public boolean getQueryTrigger() { return false; }
    public boolean getExpandTypes() { return expandType; }
    /**
     * The page size is ignored in this stub: every matching object is selected at once before the
     * iterator is built, rather than fetched a page at a time.
     */
    public QueryIterator getIterator(Context c, StringList selects, short pageSize) throws MatrixException {
        return new QueryIterator(select(c, selects));
    }
}
