// Stand-in for the product-data kernel (host program): evaluates select expressions (id, attribute[X], from[R].to.name, ...) and where-clauses against the store.
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.KernelStore.Admin;
import matrix.db.KernelStore.Obj;
import matrix.db.KernelStore.Rel;
import matrix.util.MatrixException;

final class KernelSelect {
    private KernelSelect() { }

    /** One result of a select: the label it prints under and the node or value reached. */
    static final class Hit {
        final String label;
        final Object node;
        Hit(String label, Object node) { this.label = label; this.node = node; }
        String value() { return text(node); }
    }

    /** An attribute value on an object or connection. */
    static final class AttrVal {
        final String name, value;
        final boolean byName;   // reached by a bare "attribute" select: prints its name, .value gives the value
        AttrVal(String name, String value) { this(name, value, false); }
        AttrVal(String name, String value, boolean byName) { this.name = name; this.value = value == null ? "" : value; this.byName = byName; }
    }

    /** A property on an admin object. */
    static final class Prop {
        final String name;
        final String[] data;
        Prop(String name, String[] data) { this.name = name; this.data = data; }
    }

    /** A state of a policy, as seen from an object (current) or the policy. */
    static final class StateNode {
        final String policy, name;
        StateNode(String policy, String name) { this.policy = policy; this.name = name; }
    }

    /** A file checked in on an object. */
    static final class FileNode {
        final String[] f;
        FileNode(String[] f) { this.f = f; }
    }

    static String text(Object n) {
        if (n == null) return "";
        if (n instanceof Obj) return ((Obj) n).id;
        if (n instanceof Rel) return ((Rel) n).id;
        if (n instanceof Admin) return ((Admin) n).name;
        if (n instanceof AttrVal) return ((AttrVal) n).byName ? ((AttrVal) n).name : ((AttrVal) n).value;
        if (n instanceof Prop) {
            String[] d = ((Prop) n).data;
            return ((Prop) n).name + (d[0] == null || d[0].isEmpty() ? "" : " value " + d[0]) + (d[1] == null ? "" : " to " + d[1] + " " + d[2]);
        }
        if (n instanceof StateNode) return ((StateNode) n).name;
        if (n instanceof FileNode) return ((FileNode) n).f[1];
        return n.toString();
    }

    // ---- parsing a select into steps ----

    /** Splits "from[A.B].to.attribute[X]" into steps, keeping the bracket parts whole. */
    static List<String[]> steps(String select) {
        List<String[]> out = new ArrayList<>();
        String s = select.trim();
        int i = 0;
        while (i < s.length()) {
            int j = i;
            while (j < s.length() && s.charAt(j) != '.' && s.charAt(j) != '[') j++;
            String name = s.substring(i, j).trim();
            String arg = null;
            if (j < s.length() && s.charAt(j) == '[') {
                int depth = 0, k = j;
                for (; k < s.length(); k++) {
                    if (s.charAt(k) == '[') depth++;
                    else if (s.charAt(k) == ']' && --depth == 0) break;
                }
                arg = s.substring(j + 1, Math.min(k, s.length()));
                j = Math.min(k + 1, s.length());
            }
            out.add(new String[] {name, arg});
            while (j < s.length() && s.charAt(j) != '.') j++;
            i = j + 1;
        }
        return out;
    }

    /** Evaluates select on node (an object, connection or admin object). */
    static List<Hit> eval(Object root, String select) {
        List<Hit> hits = new ArrayList<>();
        hits.add(new Hit("", root));
        List<String[]> steps = steps(select);
        for (int s = 0; s < steps.size(); s++) {
            String[] st = steps.get(s);
            boolean last = s == steps.size() - 1;
            List<Hit> next = new ArrayList<>();
            for (Hit h : hits) {
                String prefix = h.label.isEmpty() ? "" : h.label + ".";
                for (Hit r : step(h.node, st[0], st[1], last)) next.add(new Hit(prefix + r.label, r.node));
            }
            hits = next;
            if (hits.isEmpty()) break;
        }
        return hits;
    }

    /** The values of select on node. */
    static List<String> values(Object root, String select) {
        List<String> out = new ArrayList<>();
        for (Hit h : eval(root, select)) out.add(h.value());
        return out;
    }

    private static String label(String name, String arg) { return arg == null ? name : name + "[" + arg + "]"; }

    private static List<Hit> one(String name, String arg, Object v) {
        List<Hit> l = new ArrayList<>();
        if (v != null) l.add(new Hit(label(name, arg), v));
        return l;
    }

    private static String bool(boolean b) { return b ? "TRUE" : "FALSE"; }

    private static boolean patternHas(String pattern, String kind, String name) {
        if (pattern == null || pattern.isEmpty() || pattern.equals("*")) return true;
        for (String p : pattern.split("[|,]")) {
            p = p.trim();
            if (p.equals("*") || p.equals(name) || matrix.util.Pattern.wild(p, name) || KernelStore.isKindOf(kind, name, p)) return true;
        }
        return false;
    }

    private static Object end(String id) {
        Obj o = KernelStore.obj(id);
        return o != null ? o : KernelStore.rel(id);
    }

    static List<Hit> step(Object n, String name, String arg, boolean last) {
        String lname = name.toLowerCase();
        List<Hit> out = new ArrayList<>();
        if (n instanceof Obj) {
            Obj o = (Obj) n;
            switch (lname) {
                case "id": return one(name, arg, o.id);
                // The logical, major and minor ids all give the physical id here, whereas the
                // kernel keeps a logical id and a major id that can differ from the physical id.
                case "physicalid": case "logicalid": case "majorid": case "minorid": return one(name, arg, o.physicalid);
                case "type": return one(name, arg, typeNode(o.type, "type"));
                case "name": return one(name, arg, o.name);
                case "revision": case "majorrevision": return one(name, arg, o.revision);
                case "policy": return one(name, arg, typeNode(o.policy, "policy"));
                case "current": return one(name, arg, new StateNode(o.policy, o.current));
                case "owner": return one(name, arg, typeNode(o.owner, "person"));
                case "vault": return one(name, arg, typeNode(o.vault, "vault"));
                case "originated": return one(name, arg, KernelStore.formatDate(o.originated));
                case "modified": return one(name, arg, KernelStore.formatDate(o.modified));
                case "updatestamp": return one(name, arg, String.valueOf(o.modified));
                case "description": return one(name, arg, o.description);
                case "exists": return one(name, arg, "TRUE");
                // Lock enforcement is always FALSE here, whatever the object's policy says, while
                // the kernel reports the policy's setting.
                case "islockingenforced": return one(name, arg, "FALSE");
                case "locked": return one(name, arg, bool(!o.locker.isEmpty()));
                case "locker": return one(name, arg, o.locker);
                // Organization and project are always empty here, though the kernel reports the
                // object's owning organization and project.
                case "organization": case "project": return one(name, arg, "");
                case "history": for (String h : o.history) out.add(new Hit(name, h)); return out;
                case "interface":
                    if (arg != null) return one(name, arg, bool(o.interfaces.contains(arg)));
                    for (String i : o.interfaces) out.add(new Hit(name, i));
                    return out;
                case "attribute":
                    if (arg != null) {
                        String an = arg.trim();
                        return o.attrs.containsKey(an) ? one(name, arg, new AttrVal(an, o.attrs.get(an))) : out;
                    }
                    for (Map.Entry<String, String> e : o.attrs.entrySet()) out.add(new Hit(name + "[" + e.getKey() + "]", new AttrVal(e.getKey(), e.getValue(), true)));
                    return out;
                case "from": case "to": case "relationship": {
                    List<Rel> rels = KernelStore.rels();
                    List<Hit> hits = new ArrayList<>();
                    for (Rel r : rels) {
                        boolean dirOk = lname.equals("from") ? o.id.equals(r.fromId) : lname.equals("to") ? o.id.equals(r.toId) : o.id.equals(r.fromId) || o.id.equals(r.toId);
                        if (dirOk && patternHas(arg, "relationship", r.type)) hits.add(new Hit(label(name, arg), r));
                    }
                    if (last) return one(name, arg, bool(!hits.isEmpty()));
                    return hits;
                }
                case "revisions": case "first": case "last": case "next": case "previous": {
                    List<Obj> revs = new ArrayList<>();
                    for (Obj x : KernelStore.objects()) if (x.type.equals(o.type) && x.name.equals(o.name)) revs.add(x);
                    int me = revs.indexOf(o);
                    Obj pick = null;
                    if (lname.equals("revisions")) {
                        for (Obj x : revs) out.add(new Hit(name + "[" + x.revision + "]", last ? x.revision : x));
                        return out;
                    }
                    if (lname.equals("first")) pick = revs.get(0);
                    if (lname.equals("last")) pick = revs.get(revs.size() - 1);
                    if (lname.equals("next") && me + 1 < revs.size()) pick = revs.get(me + 1);
                    if (lname.equals("previous") && me > 0) pick = revs.get(me - 1);
                    if (pick == null) return out;
                    return one(name, arg, last ? pick.revision : pick);
                }
                case "state": {
                    Admin p = KernelStore.findAdmin("policy", o.policy);
                    if (p == null) return out;
                    for (String s : p.states) if (arg == null || arg.equals(s)) out.add(new Hit(name + "[" + s + "]", new StateNode(o.policy, s)));
                    return out;
                }
                case "format": {
                    List<String> formats = new ArrayList<>();
                    for (String[] f : o.files) if (!formats.contains(f[0])) formats.add(f[0]);
                    for (String f : formats) if (arg == null || arg.equals(f)) out.add(new Hit(name + "[" + f + "]", new Object[] {o, f}));
                    if (last && arg == null && formats.isEmpty()) out.add(new Hit(name, "generic"));
                    return out;
                }
                // These selects always match nothing here, and the reservation fields below are
                // always empty, even on an object the kernel would report grants or a reservation
                // for.
                case "paths": case "grantee": case "grantor": case "grant": case "reserved": return out;
                case "reservedby": case "reservedstart": case "reservedcomment": return one(name, arg, "");
                default: return fieldOnScalar(o.id, name, arg);
            }
        }
        if (n instanceof Rel) {
            Rel r = (Rel) n;
            switch (lname) {
                case "id": return one(name, arg, r.id);
                case "physicalid": case "majorid": case "logicalid": return one(name, arg, r.physicalid);
                case "updatestamp": return one(name, arg, String.valueOf(r.modified));
                case "type": case "name": case "relationship": return one(name, arg, typeNode(r.type, "relationship"));
                case "originated": return one(name, arg, KernelStore.formatDate(r.originated));
                case "modified": return one(name, arg, KernelStore.formatDate(r.modified));
                case "exists": return one(name, arg, "TRUE");
                case "from": case "to": {
                    Object e = end(lname.equals("from") ? r.fromId : r.toId);
                    if (e instanceof Obj && arg != null && !patternHas(arg, "type", ((Obj) e).type)) return out;
                    return one(name, arg, e);
                }
                case "fromrel": case "torel": {
                    Object e = end(lname.equals("fromrel") ? r.fromId : r.toId);
                    return e instanceof Rel ? one(name, arg, e) : out;
                }
                case "frommid": case "tomid": { // the connections that start (frommid) or end (tomid) at this connection
                    for (Rel x : KernelStore.rels()) {
                        if (r.id.equals(lname.equals("frommid") ? x.fromId : x.toId) && patternHas(arg, "relationship", x.type)) out.add(new Hit(label(name, arg), x));
                    }
                    if (last) return one(name, arg, bool(!out.isEmpty()));
                    return out;
                }
                case "attribute":
                    if (arg != null) {
                        String an = arg.trim();
                        return r.attrs.containsKey(an) ? one(name, arg, new AttrVal(an, r.attrs.get(an))) : out;
                    }
                    for (Map.Entry<String, String> e : r.attrs.entrySet()) out.add(new Hit(name + "[" + e.getKey() + "]", new AttrVal(e.getKey(), e.getValue(), true)));
                    return out;
                case "interface":
                    for (String i : r.interfaces) out.add(new Hit(name, i));
                    return out;
                default: return fieldOnScalar(r.id, name, arg);
            }
        }
        if (n instanceof AttrVal) {
            AttrVal a = (AttrVal) n;
            Admin ad = KernelStore.findAdmin("attribute", a.name);
            switch (lname) {
                case "value": case "inputvalue": case "dbvalue": return one(name, arg, a.value);
                case "inputunit": case "dbunit": return one(name, arg, ""); // attributes carry no dimension here
                case "name": return one(name, arg, a.name);
                case "type": return one(name, arg, ad == null ? "string" : ad.attrType);
                default: return ad == null ? out : step(ad, name, arg, last);
            }
        }
        if (n instanceof StateNode) {
            StateNode s = (StateNode) n;
            switch (lname) {
                case "name": return one(name, arg, s.name);
                // Access is always granted here ("all", or TRUE for a named access), with no check
                // against the context user as the kernel makes.
                case "access": return arg != null ? one(name, arg, "TRUE") : one(name, arg, "all");
                // The promotion and schedule dates of a state are always empty here, unlike the
                // kernel, which reports them once a state is reached or scheduled.
                case "actual": case "start": case "end": case "scheduled": case "duration": return one(name, arg, "");
                case "revisionable": case "versionable": case "published": return one(name, arg, "FALSE");
                case "signature": case "property": return out;
                default: return fieldOnScalar(s.name, name, arg);
            }
        }
        if (n instanceof String && (lname.equals("value") || lname.equals("name"))) return one(name, arg, n); // a bare name (an attribute's data type, say) names itself
        if (n instanceof Prop) {
            Prop p = (Prop) n;
            switch (lname) {
                case "value": return one(name, arg, p.data[0] == null ? "" : p.data[0]);
                case "name": return one(name, arg, p.name);
                case "to": return p.data[1] == null ? out : one(name, arg, p.data[1] + " " + p.data[2]);
                default: return out;
            }
        }
        if (n instanceof Object[] && ((Object[]) n).length == 2 && ((Object[]) n)[0] instanceof Obj) {
            Obj o = (Obj) ((Object[]) n)[0];
            String fmt = (String) ((Object[]) n)[1];
            if (lname.equals("name")) return one(name, arg, fmt);
            if (lname.equals("file") || lname.equals("hasfile")) {
                List<Hit> files = new ArrayList<>();
                for (String[] f : o.files) if (f[0].equals(fmt) && (arg == null || arg.equals(f[1]))) files.add(new Hit(label(name, arg), new FileNode(f)));
                if (lname.equals("hasfile")) return one(name, arg, bool(!files.isEmpty()));
                return files;
            }
            return out;
        }
        if (n instanceof FileNode) {
            String[] f = ((FileNode) n).f;
            switch (lname) {
                case "name": return one(name, arg, f[1]);
                case "size": return one(name, arg, f[2]);
                case "format": return one(name, arg, f[0]);
                // Any file field other than name, size and format gives an empty value here, not
                // what the kernel stores for it.
                default: return one(name, arg, "");
            }
        }
        if (n instanceof Admin) return KernelAdminSelect.step((Admin) n, name, arg, last);
        return fieldOnScalar(text(n), name, arg);
    }

    /** A select the store does not know matches nothing. (A bracket after a known field, as in "id[connection]", only labels it.) */
    private static List<Hit> fieldOnScalar(String v, String name, String arg) {
        return new ArrayList<>();
    }

    /** An admin object by kind and name, or the bare name when the schema does not know it. */
    private static Object typeNode(String name, String kind) {
        Admin a = KernelStore.findAdmin(kind, name);
        return a != null ? a : name;
    }

    // ---- where clauses ----

    /** True when where (e.g. "attribute[Weight] > 3 && (current == Release || owner ~~ 'a*')") holds on node. */
    static boolean where(Context c, Object node, String where) throws MatrixException {
        if (where == null || where.trim().isEmpty()) return true;
        return new KernelWhere(c, where).test(node);
    }
}
