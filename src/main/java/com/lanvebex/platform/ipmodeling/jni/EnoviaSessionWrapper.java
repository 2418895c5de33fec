/*
 * Holds a kernel session object together with the class loader its classes come from, and forwards
 * named calls to it by reflection. Every setter and getter goes through invoke, which hands the
 * method name and arguments to EnoviaKernelUtils.invoke on the session's runtime class, so a
 * missing method only shows up at call time. Instances come only from the static factories, since
 * the constructor is private. The session can later be replaced with setSession, as
 * ContextWrapper's constructor does with the session its context returns.
 */
package com.lanvebex.platform.ipmodeling.jni;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a MatrixSession object and calls its methods by reflection.
 *
 * Additionally this wrapper holds the classLoader for the generated objects.
 */
public class EnoviaSessionWrapper {

    /**
     * Sent in place of a null map so that the argument keeps a Map type for method lookup.
     */
    private static final Map<String, String> DUMMY_CREDENTIALS = Collections.unmodifiableMap(new HashMap<String, String>());

    /**
     * Java Object representing MatrixSession.
     */
    private Object _matrixSession;

    /**
     * ClassLoader for the wrapped object.
     */
    private ClassLoader _loader;

    /**
     * Wraps a MatrixSession object.
     *
     * @param loader      the classloader to use for the class.
     * @param enoviaSession the enoviaSession to wrap.
     */
    private EnoviaSessionWrapper(ClassLoader loader, Object enoviaSession) {
        _matrixSession = enoviaSession;
        _loader = loader;
    }

    public Object invoke(String methodName, Object... parameters) throws Throwable {
        // Needs a non-null session, because the lookup calls getClass on it; isNull allows
        // checking first. The method cache is keyed by class and name only, so the first call for
        // a name fixes the overload used afterwards.
        return EnoviaKernelUtils.invoke(_matrixSession, methodName, parameters);
    }

    /**
     * @return if the session is null or not.
     */
    public boolean isNull() {
        return (_matrixSession == null);
    }

    public void setTenant(String tenant) throws Throwable {
        // A null tenant is typed as Object for lookup, so on the first call it matches only a
        // setTenant taking Object; the same holds for every setter here.
        invoke("setTenant", tenant);
    }

    public void setTenantUid(String tenantUid) throws Throwable {
        invoke("setTenantUid", tenantUid);
    }

    public void setRole(String role) throws Throwable {
        invoke("setRole", role);
    }

    public void setCustomData(String customData) throws Throwable {
        invoke("setCustomData", customData);
    }

    public void setMACAddress(String MACAddress) throws Throwable {
        invoke("setMACAddress", MACAddress);
    }

    public void setIPAddress(String IPAddress) throws Throwable {
        invoke("setIPAddress", IPAddress);
    }

    public void setClientHost(String ClientHost) throws Throwable {
        invoke("setClientHost", ClientHost);
    }

    public void setApplication(String application) throws Throwable {
        invoke("setApplication", application);
    }

    public void setPassword(String password) throws Throwable {
        invoke("setPassword", password);
    }

    public void setVault(String vault) throws Throwable {
        invoke("setVault", vault);
    }

    public void setUserName(String userName) throws Throwable {
        invoke("setUserName", userName);
    }

    public void setSessionId(String sessionId) throws Throwable {
        invoke("setSessionId", sessionId);
    }

    public void setCredentials(Map<String, String> map) throws Throwable {
        // A null map would be typed as Object and would not match a Map parameter on the first
        // lookup, so an unmodifiable empty map is sent instead.
        invoke("setCredentials", map != null ? map : DUMMY_CREDENTIALS);
    }

    public Map<String, String> getCredentials() throws Throwable {
        // Unchecked cast: the key and value types are not verified here, only when entries are
        // used.
        return (Map<String, String> )invoke("getCredentials");
    }

    public String getTenant() throws Throwable {
        // Getters cast the reflective result, so a return value that is not a String throws
        // ClassCastException.
        return (String) invoke("getTenant");
    }

    public String getTenantUid() throws Throwable {
        return (String) invoke("getTenantUid");
    }    
    
    public String getRole() throws Throwable {
        return (String)invoke("getRole");
    }

    public String getCustomData() throws Throwable {
        return (String)invoke("getCustomData");
    }

    public String getMACAddress() throws Throwable {
        return (String)invoke("getMACAddress");
    }

    public String getIPAddress() throws Throwable {
        return (String)invoke("getIPAddress");
    }

    public String getClientHost() throws Throwable {
        return (String)invoke("getClientHost");
    }

    public String getApplication() throws Throwable {
        return (String)invoke("getApplication");
    }

    public String getPassword() throws Throwable {
        return (String)invoke("getPassword");
    }

    public String getVault() throws Throwable {
        return (String)invoke("getVault");
    }

    public String getUserName() throws Throwable {
        return (String)invoke("getUserName");
    }

    public String getLanguage() throws Throwable {
        return (String)invoke("getLanguage");
    }

    public String getTimezone() throws Throwable {
        return (String)invoke("getTimezone");
    }

    public String getOnlineInstance() throws Throwable {
        return (String)invoke("getOnlineInstance");
    }

    public String get3DIndexKey() throws Throwable {
        return (String)invoke("get3DIndexKey");
    }

    public String getStackTrace() throws Throwable {
        return (String)invoke("getStackTrace");
    }

    /**
     * @return the Java object representing a MatrixSession.
     */
    public Object getSession() {
        return _matrixSession;
    }

    public ClassLoader getLoader() {
        return _loader;
    }

    /**
     * Creates a new EnoviaSessionWrapper with a new MatrixSession from the MatrixSessionFactory.
     * @return the EnoviaSessionWrapper with the new MatrixSession.
     * @throws Throwable in case of an error.
     */
    public static EnoviaSessionWrapper create() throws Throwable {
        Object matrixSession = EnoviaKernelUtils.createSession();
        // The loader is taken from the new session's class, so later class lookups through
        // getLoader use the loader that defined the session.
        return new EnoviaSessionWrapper(matrixSession.getClass().getClassLoader(), matrixSession);
    }

    public static EnoviaSessionWrapper get(ClassLoader loader, Object matrixSession) throws Throwable {
        // Accepts a null session; the wrapper then reports isNull() as true and fails on any
        // forwarded call.
        return new EnoviaSessionWrapper(loader, matrixSession);
    }

    public void setSession(Object session) {
        // The loader is left unchanged, so later lookups still go through the loader given at
        // creation.
        _matrixSession = session;
    }

    public static EnoviaSessionWrapper get(Object javaSession) throws Throwable {
        // Derives the loader from the session's class, so a null javaSession throws
        // NullPointerException.
        return get(javaSession.getClass().getClassLoader(), javaSession);
    }

}
