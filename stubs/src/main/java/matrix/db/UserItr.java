// Stand-in for the product-data kernel (host program): walks a list of users (persons, roles, groups); next() moves on, obj() is the current one.
package matrix.db;

public class UserItr {
    private final java.util.List<? extends User> list;
    private int pos = -1;

    public UserItr(java.util.List<? extends User> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public User obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
