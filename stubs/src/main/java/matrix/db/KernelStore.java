// Stand-in for the product-data kernel (host program): the in-memory store of schema, business objects and connections, shared by every Context in the JVM.
// Checked-in files' bytes are kept in a local folder, <root>/<objectId>/<format>/<file name>; root is system property kernel.files,
// else a new folder kernel-files* under java.io.tmpdir (one per JVM). System property kernel.seed names an MQL script run when it first starts.
package matrix.db;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

public final class KernelStore {
    private KernelStore() { }

    /** A business object. */
    public static final class Obj implements Cloneable {
        public String id, physicalid, type, name, revision, policy, current, owner, vault, description = "";
        public String locker = "";
        public long originated, modified;
        public Map<String, String> attrs = new LinkedHashMap<>();
        public List<String[]> files = new ArrayList<>();   // {format, file name, size}
        public List<String> interfaces = new ArrayList<>();
        public List<String> history = new ArrayList<>();

        Obj copy() {
            try {
                Obj o = (Obj) clone();
                o.attrs = new LinkedHashMap<>(attrs);
                o.files = new ArrayList<>(files);
                o.interfaces = new ArrayList<>(interfaces);
                o.history = new ArrayList<>(history);
                return o;
            } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
        }
    }

    /** A connection; fromId/toId name an object or (fromrel/torel) another connection. */
    public static final class Rel implements Cloneable {
        public String id, physicalid, type, fromId, toId;
        public long originated, modified;
        public Map<String, String> attrs = new LinkedHashMap<>();
        public List<String> interfaces = new ArrayList<>();

        Rel copy() {
            try {
                Rel r = (Rel) clone();
                r.attrs = new LinkedHashMap<>(attrs);
                r.interfaces = new ArrayList<>(interfaces);
                return r;
            } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
        }
    }

    /** An administration object (type, attribute, relationship, policy, person, role, group, vault, program, interface, format, ...). */
    public static final class Admin implements Cloneable {
        public String kind, name, description = "";
        public String parent;                                   // type/relationship/interface parent; role/group parent
        public List<String> attributes = new ArrayList<>();     // type/relationship/interface
        public List<String> states = new ArrayList<>();         // policy
        public List<String> types = new ArrayList<>();          // policy: governed types; interface: types; attribute owner
        public List<String> relationships = new ArrayList<>();  // interface: relationships
        public List<String> fromTypes = new ArrayList<>(), toTypes = new ArrayList<>(); // relationship
        public List<String> assignments = new ArrayList<>();    // person: roles and groups
        public List<String> ranges = new ArrayList<>();         // attribute: allowed values
        public String attrType = "string", defaultValue = "";   // attribute
        public boolean multiline, hidden, isAbstract;
        public String revisionSequence = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z";
        public String email = "", fullName = "", code = "", vault = "";
        public String password;                                 // person: null when none is set
        public Map<String, String[]> properties = new LinkedHashMap<>(); // name -> {value, toKind, toName}
        public Map<String, String> settings = new LinkedHashMap<>();      // command/menu/table settings
        public List<String> children = new ArrayList<>();       // menu: its items in order, "command NAME" or "menu NAME"
        public List<Map<String, String>> columns = new ArrayList<>(); // table columns, form fields: clause -> value ("setting N" -> value), in order
        public boolean web;                                     // form: a web form
        public boolean system;                                  // table: a system table (else a user's table)

        Admin copy() {
            try {
                Admin a = (Admin) clone();
                a.attributes = new ArrayList<>(attributes);
                a.states = new ArrayList<>(states);
                a.types = new ArrayList<>(types);
                a.relationships = new ArrayList<>(relationships);
                a.fromTypes = new ArrayList<>(fromTypes);
                a.toTypes = new ArrayList<>(toTypes);
                a.assignments = new ArrayList<>(assignments);
                a.ranges = new ArrayList<>(ranges);
                a.properties = new LinkedHashMap<>(properties);
                a.settings = new LinkedHashMap<>(settings);
                a.children = new ArrayList<>(children);
                a.columns = new ArrayList<>();
                for (Map<String, String> x : columns) a.columns.add(new LinkedHashMap<>(x));
                return a;
            } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
        }
    }

    static final class State {
        Map<String, Obj> objs = new LinkedHashMap<>();
        Map<String, Rel> rels = new LinkedHashMap<>();
        Map<String, Obj> byPhysical = new HashMap<>();
        Map<String, Map<String, Admin>> admins = new LinkedHashMap<>();
        Map<String, String> globalEnv = new LinkedHashMap<>();
        long seq = 1000;

        State copy() {
            State s = new State();
            objs.forEach((k, v) -> s.objs.put(k, v.copy()));
            rels.forEach((k, v) -> s.rels.put(k, v.copy()));
            s.objs.values().forEach(o -> s.byPhysical.put(o.physicalid, o));
            admins.forEach((k, m) -> {
                Map<String, Admin> c = new LinkedHashMap<>();
                m.forEach((n, a) -> c.put(n, a.copy()));
                s.admins.put(k, c);
            });
            s.globalEnv.putAll(globalEnv);
            s.seq = seq;
            return s;
        }
    }

    static State st = new State();
    private static State snapshot;
    private static Context snapshotOwner;

    /** Empties the whole store (schema, objects, connections, global environment); for tests. */
    public static synchronized void reset() {
        st = new State();
        snapshot = null;
        snapshotOwner = null;
        bootstrap();
    }

    static { bootstrap(); seed(System.getProperty("kernel.seed")); }

    /** At first start, runs the MQL script FILE (system property kernel.seed) as the creator, as MqlShell does. */
    private static void seed(String file) {
        if (file == null) return;
        try (java.io.BufferedReader in = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(file))) {
            Context c = new Context("", "creator", "", null);
            c.connect();
            MqlShell.run(c, in, System.out, System.err);
        } catch (java.io.IOException | MatrixException e) {
            throw new IllegalStateException("kernel.seed " + file + ": " + e, e);
        }
    }

    /** The minimum a fresh kernel knows: the creator and the admin users, vaults, the mapping program, a format and a store. */
    private static void bootstrap() {
        admin("program", KernelMql.MAPPING_PROGRAM, true);
        register(admin("vault", "eService Production", true));
        register(admin("vault", "eService Administration", true));
        for (String p : new String[] {"creator", "User Agent", "Test Everything"}) {
            Admin a = admin("person", p, true);
            a.vault = "eService Production";
            register(a);
        }
        register(admin("format", "generic", true));
        register(admin("store", "STORE", true));
        admin("program", "emxcommonSessionInfo", true).code = agentPasswordCode();
    }

    /** Code of the session-info program: the User Agent's password (none here), encrypted twice as the framework keeps it. */
    private static String agentPasswordCode() {
        try {
            String code = "";
            for (int i = 0; i < 2; i++) code = matrix.util.Mime64.encode(com.calnera.util.Security.encrypt(code.getBytes()));
            return code;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers the symbolic names an installed schema carries: KIND_NameWithoutSpaces as a property of the
     * mapping program pointing at the admin object (type_Part -> type Part), and state_Name on a policy for each state.
     */
    static synchronized void register(Admin a) {
        if (!java.util.Arrays.asList("type", "attribute", "relationship", "policy", "role", "group", "vault", "interface", "format", "store", "person").contains(a.kind)) return;
        Admin prog = admin("program", KernelMql.MAPPING_PROGRAM, true);
        prog.properties.putIfAbsent(a.kind + "_" + a.name.replaceAll("[^A-Za-z0-9]", ""), new String[] {"", a.kind, a.name});
        if (a.kind.equals("policy")) {
            for (String s : a.states) a.properties.putIfAbsent("state_" + s.replaceAll("[^A-Za-z0-9]", ""), new String[] {s, null, null});
        }
    }

    // ---- transactions: a snapshot taken at start, put back at abort ----
    static synchronized void begin(Context c) {
        // One snapshot serves the whole store. While one context holds it, another context's begin
        // takes no snapshot of its own. In the kernel, each context runs its own transaction.
        if (snapshot == null) { snapshot = st.copy(); snapshotOwner = c; }
    }
    static synchronized void commit(Context c) {
        if (snapshotOwner == c) { snapshot = null; snapshotOwner = null; }
    }
    static synchronized void abort(Context c) {
        // Putting the snapshot back undoes every change made since the owner's begin, including
        // changes from other contexts, while the kernel's abort undoes only the aborting context's
        // work. An abort from a context that holds no snapshot changes nothing here, though in the
        // kernel it would undo that context's own work.
        if (snapshotOwner == c && snapshot != null) { st = snapshot; snapshot = null; snapshotOwner = null; }
    }

    // ---- ids and dates ----
    static synchronized String newId() {
        long n = ++st.seq;
        return "1.1." + (n / 10000) + "." + (n % 10000);
    }
    static String newPhysicalId() { return matrix.util.UUID.getNewUUIDHEXString(); }

    public static String formatDate(long t) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(t));
    }

    // ---- admin objects ----
    static synchronized Admin admin(String kind, String name, boolean create) {
        Map<String, Admin> m = st.admins.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        Admin a = m.get(name);
        if (a == null && create) {
            a = new Admin();
            a.kind = kind;
            a.name = name;
            m.put(name, a);
        }
        return a;
    }
    static synchronized Admin findAdmin(String kind, String name) {
        Map<String, Admin> m = st.admins.get(kind);
        return m == null || name == null ? null : m.get(name);
    }
    static synchronized List<Admin> admins(String kind) {
        Map<String, Admin> m = st.admins.get(kind);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }
    static synchronized void removeAdmin(String kind, String name) {
        Map<String, Admin> m = st.admins.get(kind);
        if (m != null) m.remove(name);
    }

    /** True when type (or relationship/interface) t is base or derives from it. */
    static synchronized boolean isKindOf(String kind, String t, String base) {
        if (base == null || t == null) return false;
        for (int guard = 0; t != null && guard < 100; guard++) {
            if (t.equals(base)) return true;
            Admin a = findAdmin(kind, t);
            t = a == null ? null : a.parent;
        }
        return false;
    }

    /** The top of t's derivation: t itself when it derives from nothing (kindof with no argument). */
    static synchronized String rootOf(String kind, String t) {
        Admin a = findAdmin(kind, t);
        for (int guard = 0; a != null && a.parent != null && guard < 100; guard++) { t = a.parent; a = findAdmin(kind, t); }
        return t;
    }

    /** Every type that is base or derives from it. */
    static synchronized List<String> derivedOf(String kind, String base, boolean includeSelf) {
        List<String> out = new ArrayList<>();
        for (Admin a : admins(kind)) {
            if ((includeSelf || !a.name.equals(base)) && isKindOf(kind, a.name, base)) out.add(a.name);
        }
        return out;
    }

    /** Attribute names of a type/relationship including the inherited ones. */
    static synchronized List<String> attributesOf(String kind, String t) {
        List<String> out = new ArrayList<>();
        for (int guard = 0; t != null && guard < 100; guard++) {
            Admin a = findAdmin(kind, t);
            if (a == null) break;
            for (String n : a.attributes) if (!out.contains(n)) out.add(n);
            t = a.parent;
        }
        return out;
    }

    // ---- business objects ----
    static synchronized Obj obj(String id) {
        if (id == null) return null;
        Obj o = st.objs.get(id);
        return o != null ? o : st.byPhysical.get(id);
    }
    static synchronized Rel rel(String id) {
        if (id == null) return null;
        Rel r = st.rels.get(id);
        if (r != null) return r;
        for (Rel x : st.rels.values()) if (id.equals(x.physicalid)) return x;
        return null;
    }
    static synchronized Obj find(String type, String name, String rev) {
        for (Obj o : st.objs.values()) {
            if (o.type.equals(type) && o.name.equals(name) && o.revision.equals(rev == null ? "" : rev)) return o;
        }
        return null;
    }
    static synchronized List<Obj> objects() { return new ArrayList<>(st.objs.values()); }
    static synchronized List<Rel> rels() { return new ArrayList<>(st.rels.values()); }

    static Obj objOrThrow(String id) throws MatrixException {
        Obj o = obj(id);
        if (o == null) throw new MatrixException("Error: #1900068: print business object failed\nError: #1500029: No business object or connection with ID '" + id + "'");
        return o;
    }

    static synchronized Obj create(Context c, String type, String name, String rev, String policy, String vault, String owner) throws MatrixException {
        Admin t = findAdmin("type", type);
        if (t == null) throw new MatrixException("Error: #1900068: add business object failed\nError: #1500022: Business type '" + type + "' does not exist");
        if (find(type, name, rev) != null) {
            throw new MatrixException("Error: #1900068: add business object failed\nError: #1500028: Business object '" + type + " " + name + " " + rev + "' not unique");
        }
        Obj o = new Obj();
        o.id = newId();
        o.physicalid = newPhysicalId();
        o.type = type;
        o.name = name;
        o.revision = rev == null ? "" : rev;
        if (policy == null || policy.isEmpty()) {
            for (Admin p : admins("policy")) {
                for (String gt : p.types) if (gt.equals("*") || isKindOf("type", type, gt)) { policy = p.name; break; }
                if (policy != null && !policy.isEmpty()) break;
            }
        }
        o.policy = policy == null ? "" : policy;
        Admin p = findAdmin("policy", o.policy);
        o.current = p != null && !p.states.isEmpty() ? p.states.get(0) : "";
        o.vault = vault == null || vault.isEmpty() ? (c == null ? "eService Production" : c.getVaultName()) : vault;
        o.owner = owner == null || owner.isEmpty() ? (c == null ? "creator" : c.getUser()) : owner;
        o.originated = o.modified = System.currentTimeMillis();
        for (String an : attributesOf("type", type)) {
            Admin ad = findAdmin("attribute", an);
            o.attrs.put(an, ad == null ? "" : ad.defaultValue);
        }
        st.objs.put(o.id, o);
        st.byPhysical.put(o.physicalid, o);
        o.history.add("create - user: " + o.owner + "  time: " + formatDate(o.originated) + "  state: " + o.current);
        return o;
    }

    static synchronized void delete(String id) throws MatrixException {
        Obj o = objOrThrow(id);
        st.objs.remove(o.id);
        st.byPhysical.remove(o.physicalid);
        List<String> gone = new ArrayList<>();
        for (Rel r : st.rels.values()) if (o.id.equals(r.fromId) || o.id.equals(r.toId)) gone.add(r.id);
        for (String g : gone) st.rels.remove(g);
    }

    static synchronized Rel connect(String relType, String fromId, String toId) throws MatrixException {
        if (findAdmin("relationship", relType) == null) {
            throw new MatrixException("Error: #1900068: connect business object failed\nError: #1500022: Relationship type '" + relType + "' does not exist");
        }
        if (obj(fromId) == null && rel(fromId) == null) objOrThrow(fromId);
        if (obj(toId) == null && rel(toId) == null) objOrThrow(toId);
        Rel r = new Rel();
        r.id = newId();
        r.physicalid = newPhysicalId();
        r.type = relType;
        r.fromId = obj(fromId) != null ? obj(fromId).id : rel(fromId).id;
        r.toId = obj(toId) != null ? obj(toId).id : rel(toId).id;
        r.originated = r.modified = System.currentTimeMillis();
        for (String an : attributesOf("relationship", relType)) {
            Admin ad = findAdmin("attribute", an);
            r.attrs.put(an, ad == null ? "" : ad.defaultValue);
        }
        st.rels.put(r.id, r);
        return r;
    }

    static synchronized void disconnect(String relId) throws MatrixException {
        Rel r = rel(relId);
        if (r == null) throw new MatrixException("Error: #1900068: delete connection failed\nError: #1500029: No business object or connection with ID '" + relId + "'");
        st.rels.remove(r.id);
    }

    /** Sets an attribute, checking it exists and, when it has ranges, that the value is one of them. */
    static synchronized void setAttribute(Map<String, String> attrs, String name, String value, String what) throws MatrixException {
        Admin ad = findAdmin("attribute", name);
        if (ad == null && !attrs.containsKey(name)) {
            throw new MatrixException("Error: #1900068: modify " + what + " failed\nError: #1500023: Attribute '" + name + "' does not exist");
        }
        if (ad != null && !ad.ranges.isEmpty() && value != null && !value.isEmpty() && !ad.ranges.contains(value)) {
            throw new MatrixException("Error: #1900068: modify " + what + " failed\nError: #1500026: Value '" + value + "' is not in the range of attribute '" + name + "'");
        }
        attrs.put(name, value == null ? "" : value);
    }

    /** Checks file path in on o under format (replacing a file of that name; other files stay unless replace is set). */
    static synchronized void checkin(Obj o, String format, java.io.File path, boolean replace) throws MatrixException {
        byte[] b;
        try {
            b = java.nio.file.Files.readAllBytes(path.toPath());
        } catch (java.io.IOException e) {
            throw new MatrixException("Error: #1900068: checkin business object failed\nError: #1500401: Cannot read file '" + path + "'");
        }
        String f = format == null || format.isEmpty() ? "generic" : format;
        java.io.File to = stored(o, f, path.getName());
        try {
            to.getParentFile().mkdirs();
            java.nio.file.Files.write(to.toPath(), b);
        } catch (java.io.IOException e) {
            throw new MatrixException("Error: #1900068: checkin business object failed\nError: #1500404: Cannot store file '" + path.getName() + "' in '" + to.getParent() + "'");
        }
        if (replace) o.files.removeIf(x -> x[0].equals(f));
        o.files.removeIf(x -> x[0].equals(f) && x[1].equals(path.getName()));
        o.files.add(new String[] {f, path.getName(), String.valueOf(b.length)});
        o.modified = System.currentTimeMillis();
    }

    /** Writes o's files of format (all formats when null; every file when name is null) into dir. */
    static synchronized void checkout(Obj o, String format, String name, java.io.File dir) throws MatrixException {
        boolean any = false;
        for (String[] x : o.files) {
            if (format != null && !format.equals(x[0]) || name != null && !name.equals(x[1])) continue;
            try {
                dir.mkdirs();
                java.nio.file.Files.write(new java.io.File(dir, x[1]).toPath(), java.nio.file.Files.readAllBytes(stored(o, x[0], x[1]).toPath()));
            } catch (java.io.IOException e) {
                throw new MatrixException("Error: #1900068: checkout business object failed\nError: #1500402: Cannot write '" + x[1] + "' to '" + dir + "'");
            }
            any = true;
        }
        if (!any && name != null) throw new MatrixException("Error: #1900068: checkout business object failed\nError: #1500403: No file '" + name + "' in format '" + format + "'");
    }

    /** Moves the files of from (of format and name when given) onto to. */
    static synchronized void moveFiles(Obj from, Obj to, String format, String name) { copyFiles(from, to, format, name, true); }

    /** Copies the files of from (of format and name when given) onto to; move takes them off from. */
    static synchronized void copyFiles(Obj from, Obj to, String format, String name, boolean move) {
        for (String[] x : new ArrayList<>(from.files)) {
            if (format != null && !format.equals(x[0]) || name != null && !name.equals(x[1])) continue;
            if (move) from.files.remove(x);
            to.files.removeIf(y -> y[0].equals(x[0]) && y[1].equals(x[1]));
            to.files.add(x);
            java.io.File b = stored(from, x[0], x[1]), t = stored(to, x[0], x[1]);
            try {
                t.getParentFile().mkdirs();
                java.nio.file.Files.copy(b.toPath(), t.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        }
    }

    private static java.io.File filesRoot;

    /** Where the bytes of o's file name of format are kept (the folder is made on first use). */
    static synchronized java.io.File stored(Obj o, String format, String name) {
        if (filesRoot == null) {
            String p = System.getProperty("kernel.files");
            try {
                filesRoot = p != null && !p.isEmpty() ? new java.io.File(p) : java.nio.file.Files.createTempDirectory("kernel-files").toFile();
            } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        }
        return new java.io.File(new java.io.File(new java.io.File(filesRoot, o.id), format), name);
    }

    static synchronized String getGlobalEnv(String n) { return st.globalEnv.get(n); }
    static synchronized void setGlobalEnv(String n, String v) { if (v == null) st.globalEnv.remove(n); else st.globalEnv.put(n, v); }
}
