// Stand-in for the product-data kernel (host program): the kernel's cursor over a StringList (next()/obj()).
package matrix.util;

public class StringItr {
    private final java.util.List<String> list;
    private int pos = -1;

    public StringItr(java.util.List<String> list) { this.list = list == null ? new StringList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } pos = list.size(); return false; }
    public String obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }
    public void reset() { pos = -1; }
}
