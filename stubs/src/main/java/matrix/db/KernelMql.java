// Stand-in for the product-data kernel (host program): the MQL interpreter behind MQLCommand and MqlShell (data, schema, environment, transaction and program verbs),
// and for the host's number-generator program eServicecommonNumberGenerator.tcl (numberGenerator below).
package matrix.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.db.KernelSelect.Hit;
import matrix.db.KernelStore.Admin;
import matrix.db.KernelStore.Obj;
import matrix.db.KernelStore.Rel;
import matrix.util.MatrixException;
import matrix.util.StringList;

final class KernelMql {
    private KernelMql() { }

    /** The program whose properties map symbolic schema names (type_Part) to real ones. */
    static final String MAPPING_PROGRAM = "eServiceSchemaVariableMapping.tcl";

    private static final Set<String> ADMIN_KINDS = new HashSet<>(Arrays.asList(
        "type", "attribute", "relationship", "policy", "person", "role", "group", "vault", "program", "interface", "format", "store",
        "command", "menu", "table", "form", "page", "channel", "portal", "inquiry", "webreport", "expression", "set", "index", "dimension", "association", "site", "location", "server", "rule"));

    private static final Set<String> STOP = new HashSet<>(Arrays.asList(
        "dump", "recordsep", "tcl", "output", "where", "limit", "select", "orderby", "size", "terse", "json", "expandtype", "notexpandtype",
        "querytrigger", "into", "onto", "vault", "owner", "from", "to", "relationship", "rel", "type", "recurse", "set", "relwhere", "preserve", "history"));

    /** Words that end a select list. */
    private static final Set<String> SEL_STOP = new HashSet<>(Arrays.asList(
        "dump", "recordsep", "tcl", "output", "select", "where", "relwhere", "limit", "orderby", "size", "json", "terse", "into", "onto"));

    static final class Tok {
        final String text;
        final boolean quoted;
        Tok(String text, boolean quoted) { this.text = text; this.quoted = quoted; }
        @Override public String toString() { return text; }
    }

    // ---------------- tokens ----------------

    /** Splits one statement into words; '...' and "..." keep spaces; a trailing ';' is dropped. */
    static List<Tok> tokenize(String s) {
        List<Tok> out = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || c == ';') { i++; continue; }
            StringBuilder b = new StringBuilder();
            boolean quoted = false;
            while (i < n && !Character.isWhitespace(s.charAt(i))) {
                char d = s.charAt(i);
                if ((d == '"' || d == '\'') && (b.length() == 0 || quoted)) {
                    quoted = true;
                    i++;
                    while (i < n && s.charAt(i) != d) {
                        if (s.charAt(i) == '\\' && i + 1 < n && (s.charAt(i + 1) == d || s.charAt(i + 1) == '\\')) i++;
                        b.append(s.charAt(i++));
                    }
                    i++;
                    continue;
                }
                if (d == '[') {
                    int depth = 0;
                    while (i < n) {
                        char e = s.charAt(i);
                        if (e == '[') depth++;
                        if (e == ']') depth--;
                        b.append(e);
                        i++;
                        if (depth == 0) break;
                    }
                    continue;
                }
                b.append(d);
                i++;
            }
            out.add(new Tok(b.toString(), quoted));
        }
        return out;
    }

    /** Puts args in for $1, $2, ... (highest number first, so $1 does not eat $10). */
    static String substitute(String s, String[] args) {
        if (args == null || args.length == 0 || s.indexOf('$') < 0) return s;
        for (int k = args.length; k >= 1; k--) s = s.replace("$" + k, args[k - 1] == null ? "" : args[k - 1]);
        return s;
    }

    /** Splits a command string into statements at ';' outside quotes. */
    static List<String> statements(String cmd) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        char q = 0;
        int depth = 0;
        for (char c : cmd.toCharArray()) {
            if (q != 0) { if (c == q) q = 0; b.append(c); continue; }
            if (c == '"' || c == '\'') { q = c; b.append(c); continue; }
            if (c == '[') depth++;
            if (c == ']') depth--;
            if (c == ';' && depth <= 0) { if (!b.toString().trim().isEmpty()) out.add(b.toString()); b.setLength(0); continue; }
            b.append(c);
        }
        if (!b.toString().trim().isEmpty()) out.add(b.toString());
        return out;
    }

    // ---------------- entry ----------------

    /** Runs cmd (one or more statements); $n are replaced by args word by word. The result has one line per row. */
    static String run(Context c, String cmd, String[] args) throws MatrixException {
        StringBuilder all = new StringBuilder();
        for (String stmt : statements(cmd)) {
            List<Tok> raw = tokenize(stmt);
            List<Tok> toks = new ArrayList<>();
            for (Tok t : raw) toks.add(new Tok(substitute(t.text, args), t.quoted));
            if (toks.isEmpty()) continue;
            String r = new Stmt(c, toks).exec();
            if (r != null && !r.isEmpty()) {
                if (all.length() > 0) all.append('\n');
                all.append(r);
            }
        }
        return all.toString();
    }

    static MatrixException err(String verb, String msg) {
        return new MatrixException("Error: #1900068: " + verb + " failed\nError: " + msg);
    }

    // ---------------- queries shared with Query ----------------

    static List<Obj> findObjects(Context c, String type, String name, String rev, String vault, String owner, String where, boolean expandType, int limit) throws MatrixException {
        List<Obj> out = new ArrayList<>();
        for (Obj o : KernelStore.objects()) {
            if (limit > 0 && out.size() >= limit) break;
            if (!typePattern(type, o.type, expandType)) continue;
            if (!matrix.util.Pattern.matches(star(name), o.name) || !matrix.util.Pattern.matches(star(rev), o.revision)) continue;
            if (!matrix.util.Pattern.matches(star(vault), o.vault) || !matrix.util.Pattern.matches(star(owner), o.owner)) continue;
            if (!KernelSelect.where(c, o, where)) continue;
            out.add(o);
        }
        return out;
    }

    private static String star(String s) { return s == null || s.isEmpty() ? "*" : s; }

    private static boolean typePattern(String pattern, String type, boolean expand) {
        if (pattern == null || pattern.isEmpty() || pattern.equals("*")) return true;
        for (String p : pattern.split(",")) {
            p = p.trim();
            if (matrix.util.Pattern.wild(p, type) || expand && KernelStore.isKindOf("type", type, p)) return true;
        }
        return false;
    }

    // ---------------- one statement ----------------

    private static final class Stmt {
        final Context c;
        final List<Tok> t;
        int p;

        Stmt(Context c, List<Tok> t) { this.c = c; this.t = t; }

        boolean more() { return p < t.size(); }
        String peek() { return more() ? t.get(p).text : ""; }
        String lpeek() { return more() && !t.get(p).quoted ? t.get(p).text.toLowerCase() : "\u0000"; }
        String next() throws MatrixException {
            if (!more()) throw err(t.get(0).text, "#1500001: Syntax error: incomplete statement '" + joinAll() + "'");
            return t.get(p++).text;
        }
        boolean is(String... words) {
            String l = lpeek();
            for (String w : words) if (l.equals(w)) return true;
            return false;
        }
        boolean take(String... words) { if (is(words)) { p++; return true; } return false; }
        String joinAll() { StringBuilder b = new StringBuilder(); for (Tok x : t) b.append(x.text).append(' '); return b.toString().trim(); }

        String exec() throws MatrixException {
            String verb = next().toLowerCase();
            switch (verb) {
                case "add": return add();
                case "escape": return exec();   // backslash escapes in quoted words: the tokenizer reads them always
                case "mod": case "modify": return modify();
                case "del": case "delete": return delete();
                case "print": case "pri": return print();
                case "list": case "lis": return list();
                case "temp": case "temporary":
                    if (take("query")) return query();
                    throw err("temp", "#1500001: Syntax error: only 'temp query bus' is kept by this kernel");
                case "query": return queryConnection();
                case "expand": next(); return expand();
                case "connect": next(); return connect();
                case "disconnect": next(); return disconnect();
                case "promote": case "demote": { next(); Obj o = obj(); BusinessObject b = new BusinessObject(o.id); if (verb.equals("promote")) b.promote(c); else b.demote(c); return ""; }
                case "lock": case "unlock": { next(); Obj o = obj(); o.locker = verb.equals("lock") ? c.getUser() : ""; return ""; }
                case "revise": { next(); Obj o = obj(); String rev = take("revision") ? next() : nextRevisionOf(o); new BusinessObject(o.id).revise(c, rev, null); return ""; }
                case "copy": case "clone": { next(); Obj o = obj(); String name = next(); String rev = more() ? next() : o.revision; new BusinessObject(o.id).clone(c, name, rev, null); return ""; }
                case "set": return setEnv();
                case "get": return getEnv();
                case "unset": { next(); boolean g = take("global"); String n = next(); if (g) KernelStore.setGlobalEnv(n, null); else c.setEnv(n, null); return ""; }
                case "start": case "commit": case "abort": return transaction(verb);
                case "notice": case "warning": case "error": {
                    int reason = verb.equals("notice") ? ClientTask.reasonNoticeMsg : verb.equals("warning") ? ClientTask.reasonWarningMsg : ClientTask.reasonErrorMsg;
                    c.getClientTasks().add(new ClientTask(reason, rest()));
                    return "";
                }
                case "echo": return rest();
                case "trigger": case "trigg": case "history": case "verbose": case "quit": case "output":
                    return "";
                case "execute": case "exec": return execute();
                case "check": return check();
                case "eval": case "evaluate": return eval();
                case "push": case "pop": return "";
                case "checkin": next(); return checkin();
                case "checkout": next(); return checkout();
                default: throw err(verb, "#1500001: Syntax error: unknown command '" + joinAll() + "'");
            }
        }

        String rest() throws MatrixException { StringBuilder b = new StringBuilder(); while (more()) b.append(b.length() > 0 ? " " : "").append(next()); return b.toString(); }

        // ---- object references ----

        /** An object by id/physical id, or by type name revision. */
        Obj obj() throws MatrixException {
            String a = next();
            Obj o = KernelStore.obj(a);
            if (o != null) return o;
            if (more() && !a.matches("\\d+(\\.\\d+){3}|[0-9A-Fa-f]{32}")) {
                String n = next();
                String r = more() ? next() : "";
                o = KernelStore.find(a, n, r);
                if (o != null) return o;
                throw err("business object", "#1500029: Business object '" + a + " " + n + " " + r + "' does not exist");
            }
            throw err("business object", "#1500029: No business object or connection with ID '" + a + "'");
        }

        /** An object or a connection by id, else an object by type name revision. */
        Object node() throws MatrixException {
            String a = peek();
            Rel r = KernelStore.rel(a);
            if (r != null && KernelStore.obj(a) == null) { p++; return r; }
            return obj();
        }

        // ---- select/dump tails ----

        final List<String> selects = new ArrayList<>();
        String dump;          // null: no dump
        String recordSep = "\n";
        boolean json;

        void tail() throws MatrixException {
            while (more()) {
                if (take("select", "sel")) {
                    while (more() && !SEL_STOP.contains(lpeek())) selects.add(next());
                } else if (take("dump")) {
                    dump = more() && !STOP.contains(lpeek()) ? next() : ",";
                } else if (take("recordsep")) {
                    recordSep = next();
                } else if (take("json")) {
                    json = true;
                } else if (take("tcl", "terse")) {
                    // plain output only
                } else if (take("output")) {
                    next();
                } else return;
            }
        }

        /** One object or connection printed: "header / name = value" lines, or its values joined by dump. */
        String printNode(String header, Object node, List<String> prefix) {
            if (json) return jsonOf(node);
            if (dump != null) {
                List<String> vals = new ArrayList<>(prefix);
                for (String s : selects) vals.addAll(KernelSelect.values(node, s));
                return String.join(dump, vals);
            }
            StringBuilder b = new StringBuilder(header);
            for (String s : selects) for (Hit h : KernelSelect.eval(node, s)) b.append("\n    ").append(h.label).append(" = ").append(h.value());
            return b.toString();
        }

        /** {"select": "value" | ["value", ...], ...} */
        String jsonOf(Object node) {
            StringBuilder b = new StringBuilder("{");
            for (String s : selects) {
                List<String> vs = KernelSelect.values(node, s);
                if (b.length() > 1) b.append(',');
                b.append(quote(s)).append(':');
                if (vs.size() == 1) b.append(quote(vs.get(0)));
                else { b.append('['); for (int i = 0; i < vs.size(); i++) b.append(i > 0 ? "," : "").append(quote(vs.get(i))); b.append(']'); }
            }
            return b.append('}').toString();
        }

        // ---- add ----

        String add() throws MatrixException {
            String kind = kind(next());
            switch (kind) {
                case "bus": return addBus();
                case "connection": return addConnection();
                case "property": return addProperty();
                default:
                    if (!ADMIN_KINDS.contains(kind)) throw err("add", "#1500001: Syntax error: unknown kind '" + kind + "'");
                    String name = next();
                    if (KernelStore.findAdmin(kind, name) != null) throw err("add " + kind, "#1500010: " + kind + " '" + name + "' already exists");
                    Admin a = KernelStore.admin(kind, name, true);
                    if (kind.equals("person")) a.vault = c.getVaultName();
                    modifyAdmin(a);
                    register(a);
                    return "";
            }
        }

        /** Like take, but a quoted keyword counts too: add and mod bus read "current" "S" as current S. */
        boolean word(String... words) { for (String w : words) if (more() && t.get(p).text.equalsIgnoreCase(w)) { p++; return true; } return false; }

        String addBus() throws MatrixException {
            String type = next(), name = next(), rev = more() ? next() : "";
            String policy = null, vault = null, owner = null, desc = null, state = null;
            List<String[]> attrs = new ArrayList<>();
            List<String> ifaces = new ArrayList<>();
            while (more() && !is("select", "dump")) {
                if (word("policy")) policy = next();
                else if (word("vault")) vault = next();
                else if (word("owner")) owner = next();
                else if (word("description")) desc = next();
                else if (word("current")) state = next();
                else if (word("interface")) ifaces.add(next());
                else if (word("organization", "project", "physicalid", "logicalid", "altowner1", "altowner2")) next();
                else attrs.add(new String[] {next(), more() ? next() : ""});
            }
            Obj o = KernelStore.create(c, type, name, rev, policy, vault, owner);
            try {
                if (desc != null) o.description = desc;
                if (state != null) new BusinessObject(o.id).changeState(c, state);
                o.interfaces.addAll(ifaces);
                for (String[] a : attrs) KernelStore.setAttribute(o.attrs, a[0], a[1], "business object");
            } catch (MatrixException e) {
                KernelStore.delete(o.id);
                throw e;
            }
            tail();
            return selects.isEmpty() ? "" : printNode("business object " + o.type + " " + o.name + " " + o.revision, o, new ArrayList<>());
        }

        String addConnection() throws MatrixException {
            String type = next();
            String from = null, to = null;
            List<String[]> attrs = new ArrayList<>();
            while (more() && !is("select", "dump")) {
                if (take("from")) from = endRef();
                else if (take("to")) to = endRef();
                else if (take("fromrel")) from = relRef();
                else if (take("torel")) to = relRef();
                else attrs.add(new String[] {next(), more() ? next() : ""});
            }
            if (from == null || to == null) throw err("add connection", "#1500001: Syntax error: connection needs from and to");
            Rel r = KernelStore.connect(type, from, to);
            try {
                for (String[] a : attrs) KernelStore.setAttribute(r.attrs, a[0], a[1], "connection");
            } catch (MatrixException e) {
                KernelStore.disconnect(r.id);
                throw e;
            }
            tail();
            return selects.isEmpty() ? "" : printNode("connection " + r.id, r, new ArrayList<>());
        }

        String endRef() throws MatrixException { return obj().id; }

        String relRef() throws MatrixException {
            String id = next();
            Rel r = KernelStore.rel(id);
            if (r == null) throw err("connection", "#1500029: No connection with ID '" + id + "'");
            return r.id;
        }

        /** add property NAME on KIND ADMIN [to KIND ADMIN] [value V] */
        String addProperty() throws MatrixException {
            String name = next();
            take("on");
            Admin a = adminRef();
            setProperty(a, name);
            return "";
        }

        Admin adminRef() throws MatrixException {
            String kind = kind(next());
            String n = next();
            Admin a = KernelStore.findAdmin(kind, n);
            if (a == null) throw err(kind, "#1500005: " + kind + " '" + n + "' does not exist");
            return a;
        }

        void setProperty(Admin a, String name) throws MatrixException {
            String[] d = a.properties.getOrDefault(name, new String[] {"", null, null}).clone();
            while (more()) {
                if (take("to")) { d[1] = kind(next()); d[2] = next(); }
                else if (take("value")) d[0] = next();
                else break;
            }
            a.properties.put(name, d);
        }

        // ---- modify ----

        String modify() throws MatrixException {
            String kind = kind(next());
            switch (kind) {
                case "product": throw err("modify product", "#1500500: Product '" + (more() ? next() : "") + "': this kernel holds no product licences to assign");
                case "bus": return modifyBus();
                case "connection": return modifyConnection();
                default: {
                    if (!ADMIN_KINDS.contains(kind)) throw err("modify", "#1500001: Syntax error: unknown kind '" + kind + "'");
                    String name = next();
                    Admin a = KernelStore.findAdmin(kind, name);
                    if (a == null) throw err("modify " + kind, "#1500005: " + kind + " '" + name + "' does not exist");
                    modifyAdmin(a);
                    register(a);
                    return "";
                }
            }
        }

        String modifyBus() throws MatrixException {
            Obj o = obj();
            while (more()) {
                if (take("name")) o.name = next();
                else if (take("revision")) o.revision = next();
                else if (take("type")) o.type = next();
                else if (take("policy")) o.policy = next();
                else if (take("owner")) o.owner = next();
                else if (take("vault")) o.vault = next();
                else if (take("description")) o.description = next();
                else if (word("current", "state")) new BusinessObject(o.id).changeState(c, next());
                else if (take("organization", "project", "altowner1", "altowner2")) next();
                else if (take("add")) {
                    if (take("interface")) { String i = next(); if (!o.interfaces.contains(i)) o.interfaces.add(i); }
                    else if (take("ownership")) { while (more()) next(); }
                    else if (take("history")) { String h = next(); String cm = take("comment") ? next() : ""; o.history.add(h + " - user: " + c.getUser() + "  time: " + KernelStore.formatDate(System.currentTimeMillis()) + (cm.isEmpty() ? "" : "  " + cm)); }
                    else next();
                } else if (take("remove")) {
                    if (take("interface")) o.interfaces.remove(next());
                    else if (take("ownership")) { while (more()) next(); }
                    else next();
                } else if (take("move")) {
                    take("from");
                    Obj from = obj();
                    String f = null, n = null;
                    while (more()) {
                        if (take("format")) f = next();
                        else if (take("file")) n = next();
                        else next();
                    }
                    KernelStore.moveFiles(from, o, f, "all".equals(n) ? null : n);
                } else {
                    String an = next();
                    KernelStore.setAttribute(o.attrs, an, more() ? next() : "", "business object");
                }
            }
            o.modified = System.currentTimeMillis();
            return "";
        }

        String modifyConnection() throws MatrixException {
            String id = next();
            Rel r = KernelStore.rel(id);
            if (r == null) throw err("modify connection", "#1500029: No connection with ID '" + id + "'");
            while (more()) {
                if (take("type")) r.type = next();
                else if (take("from")) r.fromId = obj().id;
                else if (take("to")) r.toId = obj().id;
                else if (take("add")) { if (take("interface")) r.interfaces.add(next()); else next(); }
                else if (take("remove")) { if (take("interface")) r.interfaces.remove(next()); else next(); }
                else {
                    String an = next();
                    KernelStore.setAttribute(r.attrs, an, more() ? next() : "", "connection");
                }
            }
            r.modified = System.currentTimeMillis();
            return "";
        }

        /** The clauses of add/modify on an admin object. */
        void modifyAdmin(Admin a) throws MatrixException {
            while (more()) {
                if (take("description")) a.description = next();
                else if (take("name")) { String n = next(); KernelStore.removeAdmin(a.kind, a.name); a.name = n; KernelStore.st.admins.get(a.kind).put(n, a); }
                else if (take("derived", "parent")) a.parent = next();
                else if (take("abstract")) a.isAbstract = !more() || !is("false") || !next().equals("false");
                else if (take("hidden")) a.hidden = true;
                else if (take("nothidden")) a.hidden = false;
                else if (take("multiline")) a.multiline = true;
                else if (take("attribute")) addNames(a.attributes, next());
                else if (take("type")) {
                    String v = next();
                    if (a.kind.equals("attribute")) a.attrType = v; else addNames(a.types, v);
                }
                else if (a.kind.equals("interface") && take("relationship")) addNames(a.relationships, next());
                else if (take("default")) a.defaultValue = next();
                else if (take("range")) { take("=", "=="); a.ranges.add(next()); }
                else if (take("state")) { String s = next(); if (!a.states.contains(s)) a.states.add(s); }
                else if (take("sequence", "revision", "majorsequence")) a.revisionSequence = next();
                else if (take("from", "to")) {
                    boolean from = t.get(p - 1).text.equalsIgnoreCase("from");
                    while (more() && is("type", "add", "remove", "meaning", "cardinality", "revision", "clone", "propagatemodify", "propagateconnection")) {
                        String w = next().toLowerCase();
                        if (w.equals("type")) addNames(from ? a.fromTypes : a.toTypes, next());
                        else if (w.equals("add") || w.equals("remove")) continue;
                        else next();
                    }
                }
                else if (take("assign")) { next(); a.assignments.add(next()); }
                else if (take("email")) a.email = next();
                else if (take("password")) a.password = next();
                else if (take("nopassword")) a.password = null;
                else if (take("fullname")) a.fullName = next();
                else if (take("vault")) a.vault = next();
                else if (take("code", "content")) a.code = next();
                else if (take("column", "field")) column(a);
                else if (take("web")) a.web = true;
                else if (a.kind.equals("table") && take("system")) a.system = true;
                else if (take("setting")) { String sn = next(); a.settings.put(sn, more() ? next() : ""); }
                else if (a.kind.equals("menu") && take("command", "menu")) { String k = t.get(p - 1).text.toLowerCase(); a.children.add(k + " " + next()); }
                else if (take("property")) setProperty(a, next());
                else if (take("child")) { Admin k = KernelStore.findAdmin(a.kind, next()); if (k != null) k.parent = a.name; }
                else if (take("add")) {
                    String w = lpeek();
                    if (w.equals("property")) { p++; setProperty(a, next()); }
                    else if (w.equals("assign")) { p++; next(); a.assignments.add(next()); }
                    else if (w.equals("range")) { p++; take("=", "=="); a.ranges.add(next()); }
                    else if (w.equals("state")) { p++; String s = next(); if (!a.states.contains(s)) a.states.add(s); }
                    // otherwise the next clause itself is an add (add attribute X, add type X)
                }
                else if (take("remove")) {
                    String w = next().toLowerCase();
                    String v = more() ? next() : "";
                    switch (w) {
                        case "attribute": a.attributes.removeAll(names(v)); break;
                        case "type": a.types.removeAll(names(v)); break;
                        case "assign": a.assignments.remove(more() ? next() : v); break;
                        case "range": if (v.equals("=") || v.equals("==")) v = next(); a.ranges.remove(v); break;
                        case "property": a.properties.remove(v); break;
                        case "state": a.states.remove(v); break;
                        default: break;
                    }
                }
                else next(); // clauses the store does not keep (java, file, access rules, icons, ...)
            }
        }

        /** A table's column or a form's field, "[modify] name N" then its clauses (label, businessobject E, setting N V, hidden, ...) up to the next one. */
        void column(Admin a) throws MatrixException {
            java.util.Map<String, String> col = null;
            if (take("modify")) {
                take("name");
                String n = next();
                for (java.util.Map<String, String> x : a.columns) if (n.equals(x.get("name"))) col = x;
                if (col == null) throw err("modify " + a.kind, "#1500005: " + (a.kind.equals("form") ? "field" : "column") + " '" + n + "' does not exist");
            } else {
                col = new java.util.LinkedHashMap<>();
                col.put("hidden", "false");
                a.columns.add(col);
            }
            while (more() && !is("column", "field")) {
                String w = next().toLowerCase();
                if (w.equals("setting")) { String sn = next(); col.put("setting " + sn, more() ? next() : ""); }
                else if (w.equals("hidden") || w.equals("nothidden")) col.put("hidden", String.valueOf(w.equals("hidden")));
                else if (w.equals("businessobject") || w.equals("relationship")) { col.remove("businessobject"); col.remove("relationship"); col.put(w, next()); }
                else col.put(w, more() ? next() : "");
            }
        }

        void addNames(List<String> into, String v) {
            for (String n : names(v)) if (!into.contains(n)) into.add(n);
        }

        List<String> names(String v) {
            List<String> l = new ArrayList<>();
            for (String n : v.split(",")) if (!n.trim().isEmpty()) l.add(n.trim().equalsIgnoreCase("all") ? "*" : n.trim());
            return l;
        }

        void register(Admin a) { KernelStore.register(a); }

        // ---- delete ----

        String delete() throws MatrixException {
            String kind = kind(next());
            switch (kind) {
                case "bus": {
                    Obj o = obj();
                    if (take("format")) {
                        String f = next();
                        String file = take("file") ? next() : null;
                        for (String[] x : o.files) if (x[0].equals(f) && (file == null || x[1].equals(file))) KernelStore.stored(o, f, x[1]).delete();
                        o.files.removeIf(x -> x[0].equals(f) && (file == null || x[1].equals(file)));
                        return "";
                    }
                    KernelStore.delete(o.id);
                    return "";
                }
                case "connection": { KernelStore.disconnect(next()); return ""; }
                case "property": {
                    String name = next();
                    take("on");
                    Admin a = adminRef();
                    a.properties.remove(name);
                    return "";
                }
                default: {
                    String name = next();
                    if (KernelStore.findAdmin(kind, name) == null) throw err("delete " + kind, "#1500005: " + kind + " '" + name + "' does not exist");
                    KernelStore.removeAdmin(kind, name);
                    return "";
                }
            }
        }

        // ---- print ----

        String print() throws MatrixException {
            String kind = kind(next());
            switch (kind) {
                case "bus": {
                    Object n = node();
                    tail();
                    String header = n instanceof Obj ? "business object " + ((Obj) n).type + " " + ((Obj) n).name + " " + ((Obj) n).revision : "connection " + ((Rel) n).id;
                    if (selects.isEmpty() && dump == null) return describe(n);
                    return printNode(header, n, new ArrayList<>());
                }
                case "connection": {
                    Rel r;
                    if (take("bus")) {
                        Obj from = obj();
                        take("to");
                        Obj to = obj();
                        String type = take("relationship", "rel") ? next() : "*";
                        r = null;
                        for (Rel x : KernelStore.rels()) if (x.fromId.equals(from.id) && x.toId.equals(to.id) && (type.equals("*") || x.type.equals(type))) { r = x; break; }
                        if (r == null) throw err("print connection", "#1500112: No connection found");
                    } else {
                        String id = next();
                        r = KernelStore.rel(id);
                        if (r == null) throw err("print connection", "#1500029: No business object or connection with ID '" + id + "'");
                    }
                    tail();
                    if (selects.isEmpty() && dump == null) return describe(r);
                    return printNode("connection " + r.id, r, new ArrayList<>());
                }
                case "transaction":
                    return c.isTransactionActive() ? "transaction active, " + (c.isWriteTransaction() ? "update" : "read") : "transaction inactive";
                case "context": case "user":
                    if (kind.equals("user") && more()) break;
                    return "context vault " + c.getVaultName() + " user " + c.getUser() + (c.getRole().isEmpty() ? "" : " role " + c.getRole());
                case "env": return getEnvText(false);
                case "trace": return "trace\n  type ="; // no tracing is ever on
                case "product": { next(); tail(); return ""; }
                case "system": case "server": { while (more()) next(); return ""; }
                default: break;
            }
            String name = next();
            Admin a = KernelStore.findAdmin(kind, name);
            if (a == null && kind.equals("user")) {
                for (String k : new String[] {"person", "role", "group"}) if (a == null) a = KernelStore.findAdmin(k, name);
            }
            if (a == null) throw err("print " + kind, "#1500005: " + kind + " '" + name + "' does not exist");
            while (more()) { int before = p; tail(); if (p == before) next(); }
            if (selects.isEmpty() && dump == null) return describe(a);
            return printNode(a.kind + " " + a.name, a, new ArrayList<>());
        }

        String describe(Object n) {
            if (n instanceof Obj) {
                Obj o = (Obj) n;
                StringBuilder b = new StringBuilder("business object " + o.type + " " + o.name + " " + o.revision);
                b.append("\n    vault ").append(o.vault).append("\n    id ").append(o.id).append("\n    policy ").append(o.policy)
                    .append("\n    current ").append(o.current).append("\n    owner ").append(o.owner).append("\n    description ").append(o.description);
                o.attrs.forEach((k, v) -> b.append("\n    attribute[").append(k).append("] = ").append(v));
                return b.toString();
            }
            if (n instanceof Rel) {
                Rel r = (Rel) n;
                StringBuilder b = new StringBuilder("connection " + r.id + "\n    type " + r.type + "\n    from " + r.fromId + "\n    to " + r.toId);
                r.attrs.forEach((k, v) -> b.append("\n    attribute[").append(k).append("] = ").append(v));
                return b.toString();
            }
            Admin a = (Admin) n;
            StringBuilder b = new StringBuilder(a.kind + " " + a.name);
            if (!a.description.isEmpty()) b.append("\n  description ").append(a.description);
            if (a.parent != null) b.append("\n  derived ").append(a.parent);
            if (a.kind.equals("attribute")) { b.append("\n  type ").append(a.attrType).append("\n  default ").append(a.defaultValue); for (String r : a.ranges) b.append("\n  range = ").append(r); }
            for (String x : a.attributes) b.append("\n  attribute ").append(x);
            for (String x : a.types) b.append("\n  type ").append(x);
            for (String x : a.fromTypes) b.append("\n  from type ").append(x);
            for (String x : a.toTypes) b.append("\n  to type ").append(x);
            for (String x : a.states) b.append("\n  state ").append(x);
            for (String x : a.assignments) b.append("\n  assign ").append(x);
            a.settings.forEach((k, v) -> b.append("\n  setting ").append(k).append(" value ").append(v));
            if (!a.children.isEmpty()) { b.append("\n  children"); for (String x : a.children) b.append("\n    ").append(x); }
            a.properties.forEach((k, v) -> b.append("\n  property ").append(new KernelSelect.Prop(k, v).toString().isEmpty() ? k : KernelSelect.text(new KernelSelect.Prop(k, v))));
            for (int i = 0; i < a.columns.size(); i++) {  // a table's columns ("#N"), a form's fields ("field# N select E")
                java.util.Map<String, String> col = a.columns.get(i);
                String ex = col.containsKey("relationship") ? "relationship" : "businessobject";
                boolean form = a.kind.equals("form");
                if (form) b.append("\n  field# ").append(i + 1).append(col.containsKey(ex) ? " select " + col.get(ex) + "\n    expressiontype " + ex : "");
                else b.append("\n  #").append(i + 1);
                col.forEach((k, v) -> { if (!form || !k.equals(ex)) b.append("\n    ").append(k.startsWith("setting ") ? k + " value " + v : k + " " + v); });
            }
            return b.toString();
        }

        // ---- list ----

        String list() throws MatrixException {
            String kind = kind(next());
            if (kind.equals("property")) return listProperty();
            List<Admin> pool = new ArrayList<>();
            if (kind.equals("user")) { pool.addAll(KernelStore.admins("person")); pool.addAll(KernelStore.admins("role")); pool.addAll(KernelStore.admins("group")); }
            else if (ADMIN_KINDS.contains(kind)) pool.addAll(KernelStore.admins(kind));
            else if (kind.equals("product") || kind.equals("tenant")) { while (more()) next(); return ""; }
            else throw err("list", "#1500001: Syntax error: unknown kind '" + kind + "'");
            if (kind.equals("table")) { boolean system = take("system"); pool.removeIf(x -> x.system != system); } // list table [system]: the user tables, or the system ones
            String pattern = more() && !STOP.contains(lpeek()) ? next() : "*";
            String where = null;
            List<String> out = new ArrayList<>();
            while (more()) {
                if (take("where")) where = next();
                else { int before = p; tail(); if (p == before) next(); }
            }
            for (Admin a : pool) {
                if (!matrix.util.Pattern.matches(pattern, a.name)) continue;
                if (where != null && !KernelSelect.where(c, a, where)) continue;
                if (selects.isEmpty()) out.add(json ? quote(a.name) : a.name);
                else out.add(printNode(a.kind + " " + a.name, a, new ArrayList<>()));
            }
            return json ? "[" + String.join(",", out) + "]" : String.join("\n", out);
        }

        /** list property [on KIND NAME] [to KIND NAME]: "NAME on KIND ADMIN to KIND NAME" lines. */
        String listProperty() throws MatrixException {
            String onKind = null, onName = null, toKind = null, toName = null;
            while (more()) {
                if (take("on")) { onKind = kind(next()); onName = next(); }
                else if (take("to")) { toKind = kind(next()); toName = next(); }
                else next();
            }
            List<String> out = new ArrayList<>();
            for (String k : KernelStore.st.admins.keySet()) {
                if (onKind != null && !onKind.equals(k)) continue;
                for (Admin a : KernelStore.admins(k)) {
                    if (onName != null && !onName.equals(a.name)) continue;
                    for (java.util.Map.Entry<String, String[]> e : a.properties.entrySet()) {
                        String[] d = e.getValue();
                        if (toKind != null && (!toKind.equals(d[1]) || !toName.equals(d[2]))) continue;
                        out.add(e.getKey() + " on " + a.kind + " " + a.name + (d[1] == null ? "" : " to " + d[1] + " " + d[2]) + (d[0] == null || d[0].isEmpty() ? "" : " value " + d[0]));
                    }
                }
            }
            return String.join("\n", out);
        }

        // ---- temp query / query connection ----

        String query() throws MatrixException {
            next(); // bus
            String type = next(), name = more() ? next() : "*", rev = more() ? next() : "*";
            String vault = "*", owner = "*", where = "";
            int limit = 0;
            boolean expand = true;
            while (more()) {
                if (take("vault")) vault = next();
                else if (take("owner")) owner = next();
                else if (take("where")) where = next();
                else if (take("limit", "size")) limit = Integer.parseInt(next());
                else if (take("expandtype")) expand = true;
                else if (take("notexpandtype")) expand = false;
                else if (take("querytrigger", "orderby")) { if (t.get(p - 1).text.equalsIgnoreCase("orderby")) next(); }
                else { int before = p; tail(); if (p == before) next(); }
            }
            List<String> rows = new ArrayList<>();
            for (Obj o : findObjects(c, type, name, rev, vault, owner, where, expand, limit)) {
                List<String> tnr = Arrays.asList(o.type, o.name, o.revision);
                rows.add(printNode(String.join(" ", tnr), o, tnr));
            }
            if (json) return "[" + String.join(",", rows) + "]";
            return String.join(recordSep, rows);
        }

        String queryConnection() throws MatrixException {
            next(); // connection
            String type = "*", where = "";
            while (more()) {
                if (take("type")) type = next();
                else if (take("where")) where = next();
                else if (take("vault")) next();
                else { int before = p; tail(); if (p == before) next(); }
            }
            List<String> rows = new ArrayList<>();
            for (Rel r : KernelStore.rels()) {
                if (!KernelExpand.typeMatches(type, "relationship", r.type) || !KernelSelect.where(c, r, where)) continue;
                rows.add(dump != null && selects.isEmpty() ? r.id : printNode("connection " + r.id, r, new ArrayList<>()));
            }
            return String.join(recordSep, rows);
        }

        // ---- expand ----

        String expand() throws MatrixException {
            Obj o = obj();
            boolean getFrom = false, getTo = false;
            String rel = "*", type = "*", objWhere = "", relWhere = "";
            int level = 1, limit = 0;
            List<String> busSel = new ArrayList<>(), relSel = new ArrayList<>();
            String lastSel = null;
            boolean terse = false;  // terse: the object's id in place of its type, name and revision
            while (more()) {
                if (take("from")) getFrom = true;
                else if (take("to")) getTo = true;
                else if (take("relationship", "rel")) { if (lastSel == null || !t.get(p - 2).text.equalsIgnoreCase("select")) rel = next(); }
                else if (take("type")) type = next();
                else if (take("recurse")) { take("to"); String l = next(); level = l.equalsIgnoreCase("all") ? 0 : Integer.parseInt(l); }
                else if (take("limit")) limit = Integer.parseInt(next());
                else if (take("where")) { if ("rel".equals(lastSel)) relWhere = next(); else objWhere = next(); }
                else if (take("relwhere")) relWhere = next();
                else if (take("select")) {
                    if (take("bus", "businessobject")) { lastSel = "bus"; while (more() && !SEL_STOP.contains(lpeek())) busSel.add(next()); }
                    else if (take("rel", "relationship", "connection")) { lastSel = "rel"; while (more() && !SEL_STOP.contains(lpeek())) relSel.add(next()); }
                    else { lastSel = "bus"; while (more() && !SEL_STOP.contains(lpeek())) busSel.add(next()); }
                }
                else if (take("dump")) dump = more() && !STOP.contains(lpeek()) ? next() : ",";
                else if (take("recordsep")) recordSep = next();
                else if (take("into", "onto")) { next(); next(); }
                else if (take("terse")) terse = true;
                else next();
            }
            if (!getFrom && !getTo) { getFrom = true; getTo = true; }
            List<String> rows = new ArrayList<>();
            for (KernelExpand.Row r : KernelExpand.expand(c, o, rel, type, getTo, getFrom, level, objWhere, relWhere, limit)) {
                List<String> head = new ArrayList<>(Arrays.asList(String.valueOf(r.level), r.rel.type, r.fromSide ? "to" : "from"));
                head.addAll(terse ? Arrays.asList(r.target.id) : Arrays.asList(r.target.type, r.target.name, r.target.revision));
                if (dump != null) {
                    List<String> vals = new ArrayList<>(head);
                    for (String s : busSel) vals.addAll(KernelSelect.values(r.target, s));
                    for (String s : relSel) vals.addAll(KernelSelect.values(r.rel, s));
                    rows.add(String.join(dump, vals));
                } else {
                    StringBuilder b = new StringBuilder(String.join(" ", head));
                    for (String s : busSel) for (Hit h : KernelSelect.eval(r.target, s)) b.append("\n    ").append(h.label).append(" = ").append(h.value());
                    for (String s : relSel) for (Hit h : KernelSelect.eval(r.rel, s)) b.append("\n    ").append(h.label).append(" = ").append(h.value());
                    rows.add(b.toString());
                }
            }
            return String.join(recordSep, rows);
        }

        // ---- files ----

        /** checkin bus OBJ [server] [unlock] [append] [store S] [format F] PATH (or DIR SEPARATOR NAME) */
        String checkin() throws MatrixException {
            Obj o = obj();
            String format = "generic";
            boolean append = false;
            List<String> path = new ArrayList<>();
            while (more()) {
                if (take("server", "client", "unlock", "keep")) continue;
                if (take("append")) append = true;
                else if (take("store")) next();
                else if (take("format")) format = next();
                else if (peek().trim().startsWith("store ")) next();   // a whole 'store "S" ' clause given as one argument
                else path.add(next());
            }
            if (path.isEmpty()) throw err("checkin business object", "#1500001: Syntax error: file expected");
            String file = path.size() == 3 && (path.get(1).equals("/") || path.get(1).equals("\\")) ? path.get(0) + path.get(1) + path.get(2) : path.get(path.size() - 1);
            KernelStore.checkin(o, format, new java.io.File(file), !append);
            return "";
        }

        /** checkout bus OBJ [server] [lock] [format F] [file NAME|all] [directory DIR] */
        String checkout() throws MatrixException {
            Obj o = obj();
            String format = null, name = null, dir = ".";
            while (more()) {
                if (take("format")) format = next();
                else if (take("file")) name = next();
                else if (take("directory", "dir")) dir = next();
                else next();
            }
            KernelStore.checkout(o, format, "all".equals(name) ? null : name, new java.io.File(dir));
            return "";
        }

        // ---- connect / disconnect ----

        String connect() throws MatrixException {
            Obj a = obj();
            take("preserve");
            if (!take("relationship", "rel")) throw err("connect business object", "#1500001: Syntax error: relationship expected");
            String type = next();
            boolean to = take("to");
            if (!to && !take("from")) throw err("connect business object", "#1500001: Syntax error: to or from expected");
            Obj b = obj();
            Rel r = to ? KernelStore.connect(type, a.id, b.id) : KernelStore.connect(type, b.id, a.id);
            while (more()) {
                if (is("select", "dump")) break;
                String an = next();
                KernelStore.setAttribute(r.attrs, an, more() ? next() : "", "connection");
            }
            tail();
            return selects.isEmpty() ? "" : printNode("connection " + r.id, r, new ArrayList<>());
        }

        String disconnect() throws MatrixException {
            if (t.get(p - 1).text.equalsIgnoreCase("connection")) { KernelStore.disconnect(next()); return ""; }
            Obj a = obj();
            take("preserve");
            take("relationship", "rel");
            String type = next();
            boolean to = take("to");
            if (!to) take("from");
            Obj b = obj();
            String from = to ? a.id : b.id, toId = to ? b.id : a.id;
            for (Rel r : KernelStore.rels()) {
                if (r.type.equals(type) && r.fromId.equals(from) && r.toId.equals(toId)) { KernelStore.disconnect(r.id); return ""; }
            }
            throw err("disconnect business object", "#1500112: No connection '" + type + "' between the objects");
        }

        // ---- environment and transactions ----

        String setEnv() throws MatrixException {
            String w = next().toLowerCase();
            if (w.equals("context") || w.equals("cont")) {
                String[] was = {c.getUser(), c.getPassword(), c.getVaultName(), c.getRole()};
                while (more()) {
                    if (take("user")) c.setUser(next());
                    else if (take("password")) c.setPassword(next());
                    else if (take("vault")) c.setVault(next());
                    else if (take("role")) c.setRole(next());
                    else next();
                }
                try {
                    c.connect();
                } catch (MatrixException e) {
                    c.resetContext(was[0], was[1], was[2]);
                    c.setRole(was[3]);
                    throw e;
                }
                return "";
            }
            if (!w.equals("env")) { while (more()) next(); return ""; }    // set transaction savepoint ..., set workspace ...
            boolean global = take("global");
            String n = next();
            String v = more() ? next() : "";
            if (global) KernelStore.setGlobalEnv(n, v); else c.setEnv(n, v);
            return "";
        }

        String getEnv() throws MatrixException {
            next(); // env
            boolean global = take("global");
            if (!more()) return getEnvText(global);
            String n = next();
            String v = global ? KernelStore.getGlobalEnv(n) : c.getEnv(n);
            if (v == null && !global) v = KernelStore.getGlobalEnv(n);
            return v == null ? "" : v;
        }

        String getEnvText(boolean global) {
            StringBuilder b = new StringBuilder();
            (global ? KernelStore.st.globalEnv : c.env()).forEach((k, v) -> b.append(b.length() > 0 ? "\n" : "").append(k).append('=').append(v));
            return b.toString();
        }

        String transaction(String verb) throws MatrixException {
            take("transaction", "transact", "trans");
            switch (verb) {
                case "start": c.start(!take("read")); return "";
                case "commit": c.commit(); return "";
                default: if (c.isTransactionActive()) c.abort(); return "";
            }
        }

        // ---- programs, licences, expressions ----

        String execute() throws MatrixException {
            next(); // program
            String name = next();
            String method = "mxMain";
            List<String> init = new ArrayList<>(), args = new ArrayList<>();
            while (more()) {
                if (take("-method")) method = next();
                else if (take("-construct")) init.add(next());
                else args.add(next());
            }
            if (name.equals("eServiceListSchemaNames.tcl")) { // the installed schema's symbolic names: alias|name|alias|name...
                List<String> out = new ArrayList<>();
                KernelStore.admin("program", MAPPING_PROGRAM, true).properties.forEach((k, v) -> { if (v[2] != null) { out.add(k); out.add(v[2]); } });
                return String.join("|", out);
            }
            if (name.equals(NUMBER_GENERATOR)) return numberGenerator(c, args);
            if (name.equals(NAME_GENERATOR)) return nameGenerator(c, args);
            Object r = JPO.invokeProgram(c, name, init.toArray(new String[0]), method, args.toArray(new String[0]), Object.class);
            if (r == null || r instanceof Integer && (Integer) r == 0) return "";
            return r.toString();
        }

        /** check product license A B dump |: this kernel reserves no licence, so every answer is false. */
        String check() throws MatrixException {
            next(); // product
            take("license", "licence");
            List<String> products = new ArrayList<>();
            String sep = ",";
            while (more()) {
                if (take("dump")) { sep = more() ? next() : ","; }
                else products.add(next());
            }
            List<String> out = new ArrayList<>();
            for (String x : products) out.add("false");
            return String.join(sep, out);
        }

        /** eval expression 'EXPR' on bus OBJ|connection ID: a where-clause answers TRUE/FALSE, a select its values. */
        String eval() throws MatrixException {
            take("expression", "expr");
            String expr = next();
            Object n = null;
            if (take("on")) {
                String k = kind(next());
                n = k.equals("connection") ? KernelStore.rel(next()) : obj();
            }
            boolean condition = expr.matches("(?s).*(==|!|<|>|~~|&&|\\|\\||\\bmatch\\b|\\btrue\\b|\\bfalse\\b).*");
            if (condition) return KernelSelect.where(c, n, expr) ? "TRUE" : "FALSE";
            return n == null ? expr : String.join(",", KernelSelect.values(n, expr));
        }

        String nextRevisionOf(Obj o) { return nextRevision(o); }
    }

    // ---------------- the host's number-generator program ----------------

    static final String NUMBER_GENERATOR = "eServicecommonNumberGenerator.tcl";
    static final String NAME_GENERATOR = "eServicecommonNameGenerator.tcl";

    /**
     * Stands in for the host's name-generator program (the generator of a type without one of its own). Arguments as
     * its caller sends them: TYPE PREFIX POLICY SUFFIX "" "" "" AUTONAME(TRUE|FALSE) UNIQUE(TRUE|FALSE); answered as the
     * number generator answers TYPE with PREFIX as its series (the suffix is not used).
     */
    static String nameGenerator(Context c, List<String> args) {
        String[] a = new String[9];
        for (int i = 0; i < a.length; i++) a[i] = i < args.size() ? args.get(i).trim() : "";
        return numberGenerator(c, Arrays.asList(a[0], a[1], a[2], "Null", "", "", a[0], a[7].equalsIgnoreCase("TRUE") ? "Yes" : "No"));
    }
    private static final java.util.Map<String, Integer> COUNTS = new java.util.HashMap<>();

    /**
     * Stands in for the host's number-generator program. Arguments as its callers send them: TYPE SERIES POLICY Null VAULT
     * REVISION [TYPE Yes|No ...], names symbolic (type_Part) or real; the first TYPE may be the type's generator, so a 7th
     * argument, when given, is the type. Each type and series counts from 1; the name is SERIES + the count in 7 digits.
     * "Yes" 8th (the caller names its object itself) answers 0|NAME; else the object is made in POLICY (or the type's own),
     * VAULT (or the user's), REVISION (or the policy's first): 0|ID|TYPE|NAME|REVISION|VAULT|POLICY. A failure answers 1|MESSAGE.
     */
    static synchronized String numberGenerator(Context c, List<String> args) {
        String[] a = new String[8];
        for (int i = 0; i < a.length; i++) a[i] = i < args.size() ? args.get(i).trim() : "";
        String type = real(a[6].isEmpty() ? a[0] : a[6]), key = type + "|" + a[1], name;
        if (type.isEmpty()) return "1|no type given";
        do name = a[1] + String.format("%07d", COUNTS.merge(key, 1, Integer::sum));
        while (taken(type, name));
        if (a[7].equalsIgnoreCase("Yes")) return "0|" + name;
        try {
            Obj o = KernelStore.create(c, type, name, a[5], real(a[2]), real(a[4]), null);
            Admin p = KernelStore.findAdmin("policy", o.policy);
            if (a[5].isEmpty() && p != null) o.revision = p.revisionSequence.split(",")[0];
            return String.join("|", "0", o.id, o.type, o.name, o.revision, o.vault, o.policy);
        } catch (MatrixException e) {
            return "1|" + e.getMessage().replace('\n', ' ');
        }
    }

    private static boolean taken(String type, String name) {
        for (Obj o : KernelStore.objects()) if (o.type.equals(type) && o.name.equals(name)) return true;
        return false;
    }

    /** The real name of a symbolic schema name (type_Part -> Part); any other name as it is. */
    private static String real(String name) {
        String[] v = KernelStore.admin("program", MAPPING_PROGRAM, true).properties.get(name);
        return v != null && v[2] != null ? v[2] : name;
    }

    /** The revision after o's in its policy's sequence (or the next number). */
    static String nextRevision(Obj o) {
        Admin p = KernelStore.findAdmin("policy", o.policy);
        if (p != null) {
            List<String> seq = Arrays.asList(p.revisionSequence.split(","));
            int i = seq.indexOf(o.revision);
            if (i >= 0 && i + 1 < seq.size()) return seq.get(i + 1);
        }
        try { return String.valueOf(Integer.parseInt(o.revision) + 1); } catch (NumberFormatException e) { return o.revision + "1"; }
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    /** Normalises a kind word (bus/businessobject, connection, rel/relationship, attr/attribute, ...). */
    static String kind(String w) {
        String l = w.toLowerCase();
        switch (l) {
            case "bus": case "businessobject": case "busobj": return "bus";
            case "connection": case "conn": return "connection";
            case "rel": case "relationship": return "relationship";
            case "attr": case "attribute": return "attribute";
            case "pol": case "policy": return "policy";
            case "prog": case "program": return "program";
            case "pers": case "person": return "person";
            case "interface": case "int": return "interface";
            default: return l;
        }
    }
}
