// Stand-in for the product-data kernel (host program): the selected values of one object or connection, by select expression.
package matrix.db;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

final class SelectedData {
    final Map<String, StringList> values = new LinkedHashMap<>();

    SelectedData() { }

    SelectedData(Object node, List<String> selects) {
        if (selects == null || node == null) return;
        for (String s : selects) {
            if (s == null || s.isEmpty() || values.containsKey(s)) continue;
            values.put(s, new StringList(KernelSelect.values(node, s)));
        }
    }

    /** Several values joined by the kernel's value separator (BEL). */
    String data(String key) {
        StringList l = values.get(key);
        return l == null ? "" : String.join("\u0007", l);
    }

    StringList list(String key) {
        StringList l = values.get(key);
        return l == null ? null : new StringList(l);
    }

    /** Every select that matched, with its values as a StringList; a select that matched nothing is left out. */
    Hashtable<String, Object> listTable() {
        Hashtable<String, Object> t = new Hashtable<>();
        values.forEach((k, v) -> { if (!v.isEmpty()) t.put(k, new StringList(v)); });
        return t;
    }

    /** Single values as String, several as StringList; a select that matched nothing is left out. */
    Hashtable<String, Object> table() {
        Hashtable<String, Object> t = new Hashtable<>();
        values.forEach((k, v) -> { if (!v.isEmpty()) t.put(k, v.size() == 1 ? v.get(0) : new StringList(v)); });
        return t;
    }

    StringList keys() { return new StringList(values.keySet()); }

    StringList flatValues() {
        StringList l = new StringList();
        values.values().forEach(v -> l.add(String.join("\u0007", v)));
        return l;
    }
}
