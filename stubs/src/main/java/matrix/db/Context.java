// Stand-in for the product-data kernel (host program): a user's session with the kernel (user, password, vault, role, locale, transaction, environment, custom data).
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import matrix.util.MatrixException;

public class Context implements AutoCloseable {
    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    private String host;
    private String user = "";
    private String password = "";
    private String vault = "eService Production";
    private String role = "";
    private String application = "";
    private String tenant = "";
    private Locale locale = Locale.US;
    private String timezone = TimeZone.getDefault().getID();
    private boolean connected;
    private boolean transaction;
    private boolean writeTransaction;
    private final Map<String, String> env = new HashMap<>();
    private final Map<String, Object> customData = new HashMap<>();
    private final java.util.Set<TransactionListener> listeners = new java.util.LinkedHashSet<>();
    private final ClientTaskList clientTasks = new ClientTaskList();
    private final Session session = new Session();
    private static int sessionSeq;

    /** What context.getSession() answers: language, locale, time zone and the session id. */
    public class Session {
        private final String id = "session-" + (++sessionSeq);
        public String getLanguage() { return locale.getLanguage(); }
        public Locale getLocale() { return locale; }
        public String getSessionId() { return id; }
        public String getTimezone() { return timezone; }
        public String getHost() { return host == null ? "" : host; }
        /** All custom data as name\u0007value pairs joined by \u0006. */
        public String getCustomData() {
            StringBuilder b = new StringBuilder();
            customData.forEach((k, v) -> b.append(b.length() > 0 ? "\u0006" : "").append(k).append('\u0007').append(v));
            return b.toString();
        }
        @Override public String toString() { return id; }
    }

    public Context() { this(""); }
    public Context(String host) { this.host = host; }
    public Context(String ignored, String host) { this.host = host; }
    public Context(String host, String user, String password, String vault) {
        this.host = host;
        setUser(user);
        setPassword(password);
        setVault(vault);
    }

    /** The Context last connected or created on this thread, if any. */
    public static Context getExistingContext() { return CURRENT.get(); }

    // ---- connection ----
    /** Connects; a named user must be a person of the kernel, and give its password when one is set. */
    public void connect() throws MatrixException {
        if (!user.isEmpty()) {
            KernelStore.Admin p = KernelStore.findAdmin("person", user);
            if (p == null || p.password != null && !p.password.equals(password)) {
                throw new MatrixException("Error: #1900068: connect failed\nError: #1500035: Invalid user name or password");
            }
        }
        connected = true;
        CURRENT.set(this);
    }
    public boolean isConnected() { return connected; }
    public void disconnect() throws MatrixException { connected = false; }
    public void shutdown() throws MatrixException { connected = false; if (CURRENT.get() == this) CURRENT.remove(); }
    public void close() throws MatrixException { shutdown(); }
    public Context getFrameContext(String name) throws MatrixException {
        Context c = new Context(host, user, password, vault);
        c.role = role;
        c.locale = locale;
        c.connected = true;
        return c;
    }

    // ---- user ----
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user == null ? "" : user; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password == null ? "" : password; }
    /** Changes the password: old must match. */
    public void setPassword(String oldPassword, String newPassword, String confirm) throws MatrixException {
        if (!password.equals(oldPassword == null ? "" : oldPassword)) throw new MatrixException("Error: #1900068: set password failed\nError: #1500110: Invalid password");
        if (newPassword == null || !newPassword.equals(confirm)) throw new MatrixException("Error: #1900068: set password failed\nError: #1500111: Passwords do not match");
        password = newPassword;
    }
    /** Credentials as a map (user, password, vault, role keys; other keys are kept as custom data). */
    public void setCredentials(Map<?, ?> credentials) {
        if (credentials == null) return;
        credentials.forEach((k, v) -> {
            String key = String.valueOf(k), val = v == null ? null : String.valueOf(v);
            switch (key) {
                case "user": setUser(val); break;
                case "password": setPassword(val); break;
                case "vault": setVault(val); break;
                case "role": setRole(val); break;
                default: customData.put(key, v);
            }
        });
    }
    public Vault getVault() { return new Vault(vault); }
    public String getVaultName() { return vault; }
    public void setVault(String vault) { if (vault != null && !vault.isEmpty()) this.vault = vault; }
    public void resetVault(String vault) throws MatrixException { setVault(vault); }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role == null ? "" : role; }
    public void resetRole(String role) throws MatrixException { setRole(role); }
    public void resetContext(String user, String password, String vault) throws MatrixException {
        setUser(user);
        setPassword(password);
        setVault(vault);
    }
    /** True when the user is, or is assigned (directly or by a parent role/group) to, name. */
    public boolean isAssigned(String name) throws MatrixException {
        if (name == null) return false;
        if (name.equals(user) || name.equals(role)) return true;
        KernelStore.Admin p = KernelStore.findAdmin("person", user);
        if (p == null) return false;
        for (String a : p.assignments) {
            for (String r = a; r != null; ) {
                if (r.equals(name)) return true;
                KernelStore.Admin ra = KernelStore.findAdmin("role", r);
                if (ra == null) ra = KernelStore.findAdmin("group", r);
                r = ra == null || r.equals(ra.parent) ? null : ra.parent;
            }
        }
        return false;
    }

    // ---- locale, application, tenant ----
    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { if (locale != null) this.locale = locale; }
    public void setLanguage(String lang) { if (lang != null && !lang.isEmpty()) locale = Locale.forLanguageTag(lang.replace('_', '-')); }
    public String getTimezone() { return timezone; }
    public void setTimezone(String tz) { if (tz != null) timezone = tz; }
    public Session getSession() { return session; }
    public String getApplication() { return application; }
    public void setApplication(String app) { application = app == null ? "" : app; }
    public String getTenant() { return tenant; }
    public String getTenantUid() { return tenant; }
    public void setTenant(String t) { tenant = t == null ? "" : t; }
    /** 1: the kernel runs in this process (3 would be a remote server). */
    public int getServerType() { return 1; }

    // ---- transactions ----
    public void start(boolean write) throws MatrixException {
        if (transaction) throw new MatrixException("Error: #1500060: Transaction already active");
        transaction = true;
        writeTransaction = write;
        KernelStore.begin(this);
        for (TransactionListener l : listeners) l.onStart(this);
    }
    public void start(boolean write, boolean retry, boolean checkpoint) throws MatrixException { start(write); }
    public void commit() throws MatrixException {
        if (!transaction) throw new MatrixException("Error: #1500061: No transaction active");
        transaction = false;
        KernelStore.commit(this);
        for (TransactionListener l : listeners) l.onCommit(this);
    }
    public void abort() throws MatrixException {
        if (!transaction) throw new MatrixException("Error: #1500061: No transaction active");
        transaction = false;
        KernelStore.abort(this);
        for (TransactionListener l : listeners) l.onAbort(this);
    }
    public boolean isTransactionActive() { return transaction; }
    /** 0: none, 1: read, 2: update. */
    public int getTransactionType() { return !transaction ? 0 : writeTransaction ? 2 : 1; }
    public boolean isWriteTransaction() { return transaction && writeTransaction; }
    public void registerTransactionListener(TransactionListener l) { if (!listeners.contains(l)) listeners.add(l); }
    public java.util.Set<TransactionListener> getTransactionListeners() { return new java.util.LinkedHashSet<>(listeners); }
    public TransactionParams getTransactionParams() { return new TransactionParams(customData); }

    // ---- environment and custom data ----
    String getEnv(String name) { return env.get(name); }
    void setEnv(String name, String value) { if (value == null) env.remove(name); else env.put(name, value); }
    Map<String, String> env() { return env; }

    public void setCustomData(String name, String value) { customData.put(name, value); }
    public String getCustomData(String name) { Object o = customData.get(name); return o == null ? null : o.toString(); }
    public void removeFromCustomData(String name) { customData.remove(name); }

    // ---- client tasks (notices, warnings and errors that programs leave for the UI) ----
    public ClientTaskList getClientTasks() { return clientTasks; }
    public void clearClientTasks() throws MatrixException { clientTasks.clear(); }
    public void updateClientTasks() throws MatrixException { }

    // ---- workspace ----
    /** A fresh directory for files of this context. */
    public String createWorkspace() throws MatrixException {
        try {
            return java.nio.file.Files.createTempDirectory("kernel-ws").toString();
        } catch (java.io.IOException e) {
            throw new MatrixException(e);
        }
    }
    public String getWorkspacePath() throws MatrixException { return createWorkspace(); }
    public void deleteWorkspace() throws MatrixException { }
    public void deleteWorkspaceFile(String name) throws MatrixException { new java.io.File(name).delete(); }
    public void printTrace(String type, String message) throws MatrixException { }

    @Override public String toString() { return "Context[" + user + "]"; }
}
