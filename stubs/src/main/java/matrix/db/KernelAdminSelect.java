// Stand-in for the product-data kernel (host program): the selects on admin objects (type, attribute, relationship, policy, person, role, group, vault, program).
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.KernelSelect.Hit;
import matrix.db.KernelStore.Admin;

final class KernelAdminSelect {
    private KernelAdminSelect() { }

    private static String bool(boolean b) { return b ? "TRUE" : "FALSE"; }

    private static List<Hit> one(String name, String arg, Object v) {
        List<Hit> l = new ArrayList<>();
        if (v != null) l.add(new Hit(arg == null ? name : name + "[" + arg + "]", v));
        return l;
    }

    private static List<Hit> many(String name, List<?> vs) {
        List<Hit> l = new ArrayList<>();
        for (Object v : vs) l.add(new Hit(name, v));
        return l;
    }

    private static Object node(String kind, String n) {
        Admin a = KernelStore.findAdmin(kind, n);
        return a != null ? a : n;
    }

    private static List<Object> nodes(String kind, List<String> names) {
        List<Object> l = new ArrayList<>();
        for (String n : names) l.add(node(kind, n));
        return l;
    }

    static List<Hit> step(Admin a, String name, String arg, boolean last) {
        String l = name.toLowerCase();
        switch (l) {
            case "name": return one(name, arg, a.name);
            case "description": return one(name, arg, a.description);
            case "id": return one(name, arg, a.kind + "." + a.name);
            case "kind": return one(name, arg, a.kind);
            case "hidden": return one(name, arg, bool(a.hidden));
            case "web": return one(name, arg, bool(a.web));
            case "abstract": return one(name, arg, bool(a.isAbstract));
            case "exists": return one(name, arg, "TRUE");
            case "isaperson": return one(name, arg, bool(a.kind.equals("person")));
            case "isarole": return one(name, arg, bool(a.kind.equals("role")));
            case "isagroup": return one(name, arg, bool(a.kind.equals("group")));
            case "isassociation": return one(name, arg, "FALSE");
            case "setting": {
                List<Hit> out = new ArrayList<>();
                for (Map.Entry<String, String> e : a.settings.entrySet()) {
                    if (arg == null || arg.equals(e.getKey())) out.add(new Hit("setting[" + e.getKey() + "]", e.getValue()));
                }
                return out;
            }
            case "content": case "code": return one(name, arg, a.code);
            case "property": {
                List<Hit> out = new ArrayList<>();
                for (Map.Entry<String, String[]> e : a.properties.entrySet()) {
                    if (arg == null || arg.isEmpty() || arg.equals(e.getKey())) out.add(new Hit("property[" + e.getKey() + "]", new KernelSelect.Prop(e.getKey(), e.getValue())));
                }
                return out;
            }
            default: break;
        }
        switch (a.kind) {
            case "type": case "relationship": case "interface": {
                switch (l) {
                    case "kindof": return one(name, arg, arg == null ? node(a.kind, KernelStore.rootOf(a.kind, a.name)) : bool(KernelStore.isKindOf(a.kind, a.name, arg)));
                    case "isabstract": return one(name, arg, bool(a.isAbstract));
                    case "parent": case "derived": return a.parent == null ? new ArrayList<>() : one(name, arg, node(a.kind, a.parent));
                    case "derivative": return many(name, nodes(a.kind, KernelStore.derivedOf(a.kind, a.name, false)));
                    case "child": case "immediatederivative": {
                        List<String> kids = new ArrayList<>();
                        for (Admin x : KernelStore.admins(a.kind)) if (a.name.equals(x.parent)) kids.add(x.name);
                        return many(name, nodes(a.kind, kids));
                    }
                    case "attribute": {
                        List<String> attrs = KernelStore.attributesOf(a.kind, a.name);
                        if (arg != null) return attrs.contains(arg) ? one(name, arg, node("attribute", arg)) : new ArrayList<>();
                        List<Hit> out = new ArrayList<>();
                        for (String n : attrs) out.add(new Hit(name, node("attribute", n)));
                        return out;
                    }
                    case "immediateattribute": return many(name, nodes("attribute", a.attributes));
                    case "policy": {
                        List<Object> ps = new ArrayList<>();
                        for (Admin p : KernelStore.admins("policy")) {
                            for (String t : p.types) if (t.equals("*") || KernelStore.isKindOf("type", a.name, t)) { ps.add(p); break; }
                        }
                        return many(name, ps);
                    }
                    case "fromtype": case "totype": {
                        List<String> ts = l.equals("fromtype") ? a.fromTypes : a.toTypes;
                        return many(name, nodes("type", ts));
                    }
                    // In this stub, fromrel and torel always give no rows, whereas the real kernel
                    // lists the relationships a connection may start or end at.
                    case "fromrel": case "torel": return new ArrayList<>();
                    case "type": return many(name, nodes("type", a.types));
                    case "relationship": return many(name, nodes("relationship", a.relationships));
                    default: return new ArrayList<>();
                }
            }
            case "attribute": {
                switch (l) {
                    case "type": return one(name, arg, a.attrType);
                    case "default": return one(name, arg, a.defaultValue);
                    case "range": {
                        List<Hit> out = new ArrayList<>();
                        for (String r : a.ranges) out.add(new Hit(name, "= " + r));
                        return out;
                    }
                    case "multiline": return one(name, arg, bool(a.multiline));
                    // In this stub, multivalue, resetonclone, resetonrevision and maxlength give
                    // fixed answers whatever the attribute defines; the real kernel reports the
                    // attribute's own settings.
                    case "multivalue": case "resetonclone": case "resetonrevision": return one(name, arg, "FALSE");
                    case "maxlength": return one(name, arg, "0");
                    case "owner": case "ownerkind": return new ArrayList<>();
                    case "value": return one(name, arg, a.defaultValue);
                    default: return new ArrayList<>();
                }
            }
            case "policy": {
                switch (l) {
                    case "state": {
                        List<Hit> out = new ArrayList<>();
                        for (String s : a.states) if (arg == null || arg.equals(s)) out.add(new Hit(arg == null ? name : name + "[" + arg + "]", new KernelSelect.StateNode(a.name, s)));
                        return out;
                    }
                    case "type": return many(name, nodes("type", a.types));
                    case "revision": case "sequence": return one(name, arg, a.revisionSequence);
                    case "minorsequence": case "majorsequence": return one(name, arg, a.revisionSequence);
                    // format, defaultformat, store, allstate and delimiter give fixed values in
                    // this stub; the real kernel reports what the policy defines.
                    case "format": case "defaultformat": return one(name, arg, "generic");
                    case "store": return one(name, arg, "STORE");
                    case "allstate": return one(name, arg, "FALSE");
                    case "delimiter": return one(name, arg, "");
                    default: return new ArrayList<>();
                }
            }
            case "person": {
                switch (l) {
                    case "assignment": return many(name, a.assignments);
                    case "email": return one(name, arg, a.email);
                    case "fullname": return one(name, arg, a.fullName);
                    case "vault": return one(name, arg, a.vault);
                    case "isactive": case "isaperson": case "hasassignment": return one(name, arg, "TRUE");
                    case "isinactive": case "system": return one(name, arg, "FALSE");
                    // person type is always "application,full" and lastlogindate always empty
                    // here, unlike the real kernel, which reports each person's own values.
                    case "type": return one(name, arg, "application,full");
                    case "lastlogindate": return one(name, arg, "");
                    case "product": case "licensedproducts": return new ArrayList<>();
                    default: return new ArrayList<>();
                }
            }
            case "role": case "group": {
                switch (l) {
                    case "parent": return a.parent == null ? new ArrayList<>() : one(name, arg, node(a.kind, a.parent));
                    case "child": {
                        List<String> kids = new ArrayList<>();
                        for (Admin x : KernelStore.admins(a.kind)) if (a.name.equals(x.parent)) kids.add(x.name);
                        return many(name, nodes(a.kind, kids));
                    }
                    case "person": case "assignment": {
                        List<String> ps = new ArrayList<>();
                        for (Admin p : KernelStore.admins("person")) if (p.assignments.contains(a.name)) ps.add(p.name);
                        return many(name, nodes("person", ps));
                    }
                    case "isanorg": case "isaproject": case "isarole": return one(name, arg, bool(l.equals("isarole") && a.kind.equals("role")));
                    default: return new ArrayList<>();
                }
            }
            case "program": {
                switch (l) {
                    case "code": return one(name, arg, a.code);
                    // Every program reports type "java" in this stub, while the real kernel
                    // reports each program's own kind.
                    case "type": return one(name, arg, "java");
                    default: return new ArrayList<>();
                }
            }
            default: return new ArrayList<>();
        }
    }
}
