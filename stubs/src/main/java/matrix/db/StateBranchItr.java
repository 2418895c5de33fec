// Stand-in for the product-data kernel (host program): walks a list of branches leaving a lifecycle state; next() moves on, obj() is the current one.
package matrix.db;

public class StateBranchItr {
    private final java.util.List<? extends StateBranch> list;
    private int pos = -1;

    public StateBranchItr(java.util.List<? extends StateBranch> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public StateBranch obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
