// Stand-in for the product-data kernel (host program): walks a list of signatures on a state change; next() moves on, obj() is the current one.
package matrix.db;

public class SignatureItr {
    private final java.util.List<? extends Signature> list;
    private int pos = -1;

    public SignatureItr(java.util.List<? extends Signature> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Signature obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
