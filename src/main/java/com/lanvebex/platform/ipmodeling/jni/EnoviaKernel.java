/*
 * Loads the eMatrix.jni native library into one shared EnoviaKernel and turns its native calls
 * into Java results. getKernel creates the instance and passes the ini directory to the native
 * initialize. It runs dbStartup at most once, tracked by _startup. Native calls that produce
 * output return a byte count; doGetResult then allocates an array of that size and fills it
 * through getResult. The two dispatch wrappers pack their outcome into a two-element list instead
 * of throwing: first the result bytes, null or the caught Throwable, then the tenant usage in
 * nanoseconds or 0L.
 */
package com.lanvebex.platform.ipmodeling.jni;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface to the native eMatrix.jni kernel library.
 */
public final class EnoviaKernel {

    public static final int MEMORY_KEEP_THRESHOLD = 512;

    public static final int MEMORY_BLOCK_SIZE = 16384; // 16k

    private native void initialize(String iniDir);

    public final static String PROPERTY_INI_DIR = "enovia.inidir";
    private static String iniDir = "";

    private native void dbStartup();

    public native void gdbInit(String comment);

    public native long getTenantUsageNanoseconds();

    public native int monitorServer(EnoviaSessionWrapper EnoviaSessionWrapper, byte[] data);

    public native String getEnvValue(String varName);

    public native String computedClassPath();

    public native double getFreeSpace(String path);

    public native int statelessDispatch(EnoviaSessionWrapper EnoviaSessionWrapper, String requiredRealm, String dispatchFunction, byte[] parametersAndBody);

    public native int allocContext(String requiredRealm);

    public native void freeContext(byte[] token);

    public native int statefulDispatch(EnoviaSessionWrapper EnoviaSessionWrapper, String dispatchFunction, byte[] bytes);

    public native int getResult(byte[] result, int size);

    /**
     * Unboxes size, so a null Integer throws NullPointerException before the native call is
     * reached.
     */
    public int getResult(byte[] result, Integer size) {
        return getResult(result, size.intValue());
    }

    protected int objectPort = 0;

    /**
     * Singleton constructor.
     */
    EnoviaKernel() {
    }

    /**
     * Reference to the kernel singleton.
     */
    static EnoviaKernel _kernel = null;

    static boolean _startup = false;

    /**
     * Returns the instance of the kernel, loading the native library on first use.
     * 
     */
    public static synchronized EnoviaKernel getKernel(Boolean starting) {
        // The library is loaded and initialized only while no instance exists; after unload() the
        // next call repeats both steps on a new instance.
        if (_kernel == null) {
            System.loadLibrary("eMatrix.jni");

            _kernel = new EnoviaKernel();
            _kernel._initialize();
        }
        // unload() does not clear _startup, so dbStartup runs at most once even across a reload.
        // While startup has not run, a null starting throws NullPointerException on unboxing.
        if (!_startup && starting) {
            _kernel.dbStartup();
            _startup = true;
        }
        return _kernel;
    }

    public static synchronized void unload() {
        _kernel = null;
    }

    /**
     * Initializes the kernel with the ini directory, falling back to the enovia.inidir system property.
     * 
     */
    public synchronized void _initialize() {
        if (iniDir == null || iniDir == "") {
            iniDir = System.getProperty(PROPERTY_INI_DIR);
            // A missing property is stored as an empty string, so the native initialize always
            // receives a non-null directory.
            if (iniDir == null) {
                iniDir = "";
            }
        }
        initialize(iniDir);
    }

    public List<Object> doStatelessDispatch(ClassLoader loader, Object enoviaSession, String cppLibraryName, String dispatchFunction, byte[] parametersAndBody, Boolean postRequestStats)
            throws Throwable {

        List<Object> result = new ArrayList<>();
        try {
            int parameters = statelessDispatch(
                    EnoviaSessionWrapper.get(loader, enoviaSession),
                    cppLibraryName,
                    dispatchFunction,
                    parametersAndBody);
            // The native dispatch has already run when postRequestStats is unboxed, and a null
            // flag ends up as a NullPointerException in the first slot.
            if (postRequestStats) {
                result.add(doGetResult(parameters));
            }
            else {
                result.add(null);
            }
        }
        catch (Throwable e) {
            // A failure of the dispatch or of the result fetch becomes the first element rather
            // than propagating, so the list always has two entries.
            result.add(e);
        }
        try {
            result.add(getTenantUsageNanoseconds());
        }
        catch (Throwable e) {
            result.add(0L);
        }
        return result;
    }

    public List<Object> doStatefulDispatch(ClassLoader loader, Object enoviaSession, String dispatchFunction, byte[] bytes, Boolean postRequestStats) throws Throwable {

        List<Object> result = new ArrayList<>();
        try {
            // Same two-element result layout as doStatelessDispatch, but no realm or library name
            // is passed to the native side.
            int parameters = statefulDispatch(EnoviaSessionWrapper.get(loader, enoviaSession), dispatchFunction, bytes);
            if (postRequestStats) {
                result.add(doGetResult(parameters));
            }
            else {
                result.add(null);
            }
        }
        catch (Throwable e) {
            result.add(e);
        }
        try {
            result.add(getTenantUsageNanoseconds());
        }
        catch (Throwable e) {
            result.add(0L);
        }
        return result;
    }

    public byte[] doAllocContext(String requiredRealm) throws RemoteException, Exception {
        return doGetResult(allocContext(requiredRealm));
    }

    private byte[] doGetResult(int parameters) throws IOException {
        byte[] result = new byte[0];
        // A count of zero or less yields an empty array without calling getResult; a count of 5
        // allocates byte[5] and asks the native side to fill it.
        if (parameters > 0) {
            result = new byte[parameters];
            getResult(result, result.length);
        }
        return result;
    }

    public void doFreeContext(byte[] token) throws RemoteException, Exception {
        freeContext(token);
    }

    public byte[] doMonitorServer(ClassLoader loader, Object enoviaSession, byte[] credentials) throws Throwable {
        // The native monitorServer returns the size of its reply, which is then read back through
        // doGetResult.
        return doGetResult(monitorServer(EnoviaSessionWrapper.get(loader, enoviaSession), credentials));
    }

    public static boolean isInitialized() {
        return _kernel != null;
    }

    public static String getIniDirPath() {
        return iniDir;
    }

    public static void setIniDirPath(String inidir) {
        // Only affects later initialization, because _initialize reads iniDir and getKernel calls
        // it only when it creates a new instance.
        EnoviaKernel.iniDir = inidir;
    }

}
