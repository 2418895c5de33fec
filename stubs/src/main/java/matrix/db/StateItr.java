// Stand-in for the product-data kernel (host program): walks a list of lifecycle states of an object; next() moves on, obj() is the current one.
package matrix.db;

public class StateItr {
    private final java.util.List<? extends State> list;
    private int pos = -1;

    public StateItr(java.util.List<? extends State> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public State obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
