// Stand-in for the product-data kernel (host program): walks connections from an object (expand) and builds the selected rows.
package matrix.db;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.db.KernelStore.Obj;
import matrix.db.KernelStore.Rel;
import matrix.util.MatrixException;
import matrix.util.StringList;

final class KernelExpand {
    private KernelExpand() { }

    /** One row of an expansion: the connection, the object reached, its level and whether it was reached from the parent's from side. */
    static final class Row {
        final Rel rel;
        final Obj target;
        final Obj parent;
        final int level;
        final boolean fromSide;
        Row(Rel rel, Obj target, Obj parent, int level, boolean fromSide) {
            this.rel = rel; this.target = target; this.parent = parent; this.level = level; this.fromSide = fromSide;
        }
    }

    static boolean typeMatches(String pattern, String kind, String name) {
        if (pattern == null || pattern.trim().isEmpty() || pattern.trim().equals("*")) return true;
        for (String p : pattern.split(",")) {
            p = p.trim();
            if (p.isEmpty()) continue;
            if (p.equals("*") || matrix.util.Pattern.wild(p, name) || KernelStore.isKindOf(kind, name, p)) return true;
        }
        return false;
    }

    /**
     * Expands root. getTo follows connections that end at the object (to[R], giving their from-objects);
     * getFrom follows connections that start at it (from[R], giving their to-objects). level 0 or less expands all levels.
     */
    static List<Row> expand(Context c, Obj root, String relPattern, String typePattern, boolean getTo, boolean getFrom,
                            int level, String objWhere, String relWhere, int limit) throws MatrixException {
        List<Row> out = new ArrayList<>();
        Set<String> seenRels = new HashSet<>();
        walk(c, root, relPattern, typePattern, getTo, getFrom, level <= 0 ? Integer.MAX_VALUE : level, 1, objWhere, relWhere, limit, out, seenRels);
        return out;
    }

    private static void walk(Context c, Obj o, String relPattern, String typePattern, boolean getTo, boolean getFrom, int maxLevel,
                             int level, String objWhere, String relWhere, int limit, List<Row> out, Set<String> seenRels) throws MatrixException {
        if (level > maxLevel) return;
        for (Rel r : KernelStore.rels()) {
            if (limit > 0 && out.size() >= limit) return;
            boolean fromSide = getFrom && o.id.equals(r.fromId);
            boolean toSide = getTo && o.id.equals(r.toId);
            if (!fromSide && !toSide) continue;
            if (!typeMatches(relPattern, "relationship", r.type)) continue;
            Obj target = KernelStore.obj(fromSide ? r.toId : r.fromId);
            if (target == null) continue;
            if (!typeMatches(typePattern, "type", target.type)) continue;
            if (!KernelSelect.where(c, target, objWhere) || !KernelSelect.where(c, r, relWhere)) continue;
            if (!seenRels.add(r.id)) continue;
            out.add(new Row(r, target, o, level, fromSide));
            walk(c, target, relPattern, typePattern, getTo, getFrom, maxLevel, level + 1, objWhere, relWhere, limit, out, seenRels);
        }
    }

    static RelationshipWithSelectList select(List<Row> rows, StringList objSelects, StringList relSelects) {
        RelationshipWithSelectList l = new RelationshipWithSelectList();
        for (Row r : rows) l.add(new RelationshipWithSelect(r, objSelects, relSelects));
        return l;
    }
}
