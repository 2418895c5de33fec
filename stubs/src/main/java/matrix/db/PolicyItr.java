// Stand-in for the product-data kernel (host program): walks a list of policies; next() moves on, obj() is the current one.
package matrix.db;

public class PolicyItr {
    private final java.util.List<? extends Policy> list;
    private int pos = -1;

    public PolicyItr(java.util.List<? extends Policy> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Policy obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

    public void reset() { pos = -1; }

}
