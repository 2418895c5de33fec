// Stand-in for the product-data kernel (host program): walks a list of notices the kernel hands to the client; next() moves on, obj() is the current one.
package matrix.db;

public class ClientTaskItr {
    private final java.util.List<? extends ClientTask> list;
    private int pos = -1;

    public ClientTaskItr(java.util.List<? extends ClientTask> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public ClientTask obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
