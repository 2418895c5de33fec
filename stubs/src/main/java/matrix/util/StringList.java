// Stand-in for the product-data kernel (host program): a list of strings (selects, ids, names).
package matrix.util;

import java.util.Collection;
import java.util.Collections;
import java.util.StringTokenizer;

/** Raw like the kernel's own: callers put and take any object, though strings are what it holds. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StringList extends List {
    public StringList() { }
    public StringList(int capacity) { super(capacity); }
    public StringList(int capacity, int increment) { super(capacity, increment); }
    public StringList(String s) { add(s); }
    public StringList(String[] a) { if (a != null) Collections.addAll(this, a); }
    public StringList(Collection c) { if (c != null) addAll(c); }

    public static StringList create(String... a) { return new StringList(a); }

    public static StringList create(Collection c) { return new StringList(c); }

    public static StringList asList(String... a) { return new StringList(a); }

    public void sort() { super.sort((a, b) -> a == null ? -1 : b == null ? 1 : a.toString().compareTo(b.toString())); }

    public String join(String sep) { return String.join(sep, this); }

    public String[] toStringArray() { return (String[]) toArray(new String[0]); }

    /** A copy of this list that refuses every change (UnsupportedOperationException). */
    public StringList unmodifiableCopy() { return new Unmodifiable(this); }

    private static final class Unmodifiable extends StringList {
        private final boolean sealed;
        Unmodifiable(StringList source) { super(source); sealed = true; }
        private void refuse() { if (sealed) throw new UnsupportedOperationException("unmodifiable StringList"); }
        @Override public boolean add(Object e) { refuse(); return super.add(e); }
        @Override public void add(int i, Object e) { refuse(); super.add(i, e); }
        @Override public boolean addAll(Collection c) { refuse(); return super.addAll(c); }
        @Override public boolean addAll(int i, Collection c) { refuse(); return super.addAll(i, c); }
        @Override public Object set(int i, Object e) { refuse(); return super.set(i, e); }
        @Override public Object remove(int i) { refuse(); return super.remove(i); }
        @Override public boolean remove(Object o) { refuse(); return super.remove(o); }
        @Override public boolean removeAll(Collection c) { refuse(); return super.removeAll(c); }
        @Override public boolean retainAll(Collection c) { refuse(); return super.retainAll(c); }
        @Override public boolean removeIf(java.util.function.Predicate f) { refuse(); return super.removeIf(f); }
        @Override public void clear() { refuse(); super.clear(); }
        @Override public void sort(java.util.Comparator c) { refuse(); super.sort(c); }
    }
}
