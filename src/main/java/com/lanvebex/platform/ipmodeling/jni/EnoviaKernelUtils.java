/*
 * Calls methods and loads classes of the kernel's Java API by reflection, naming each class by a
 * string and loading it through a given class loader. invoke resolves a public method from the
 * runtime types of the arguments with findMethod, caches it per class and method name in _methods,
 * and rethrows whatever the target throws. findClass keeps a second cache of loaded classes keyed
 * by class name. The remaining helpers build on these two to reach JPOSupport, Context,
 * MatrixSession, MatrixException, Version and the session factory without compile-time references
 * to them.
 */
package com.lanvebex.platform.ipmodeling.jni;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EnoviaKernelUtils {
    private static final String JPO_SUPPORT_CLASS = "matrix.db.JPOSupport";
    private static final String CONTEXT_CLASS = "matrix.db.Context";
    private static final String MATRIX_SESSION_CLASS = "com.calnera.jdl.MatrixSession";
    private static final String MATRIX_EXCEPTION_CLASS = "matrix.util.MatrixException";
    private static final String VERSION_CLASS = "matrix.util.Version";
    private static final String MATRIX_SESSION_FACTORY_CLASS = "com.calnera.jdl.MatrixSessionFactory";

    /**
     * Resolved methods, read and filled only while synchronized on this map.
     */
    private static final Map<String, Method> _methods = new HashMap<>();

    /**
     * Keyed by class name alone, so the first loader used for a name decides the class returned
     * for every later lookup of it.
     */
    private static Map<String, Class<?>> classes = new HashMap<>();

    /**
     * Looks the method up on the object's runtime class, so a null object throws
     * NullPointerException. An argument whose compile-time type is Class selects the static
     * overload below instead.
     */
    public static Object invoke(Object object, String methodName, Object... parameters) throws Throwable {
        return _invoke(object.getClass(), object, methodName, parameters);
    }

    /**
     * Passes a null target, so the resolved method must be static.
     */
    public static Object invoke(Class<?> clazz, String methodName, Object... parameters) throws Throwable {
        return _invoke(clazz, null, methodName, parameters);
    }

    private static Object _invoke(Class<?> clazz, Object object, String methodName, Object... parameters) throws Throwable {
        // The key holds only the hashes of the class and the method name, so the overload resolved
        // on the first call for a pair is reused by every later call, whatever its arguments.
        String key = clazz.hashCode() + "::" + methodName.hashCode();

        Object result = null;
        Method matching_method;
        synchronized (_methods) {
            if (!_methods.containsKey(key)) {
                Class<?>[] parameterTypes = new Class[parameters.length];
                int i = 0;
                for (Object p : parameters) {
                    // A null argument is typed as Object, so on lookup it fits only a parameter
                    // declared as Object.
                    parameterTypes[i++] = (p != null) ? p.getClass() : Object.class;
                }
                _methods.put(key, findMethod(clazz, methodName, parameterTypes));
            }
            matching_method = _methods.get(key);
        }

        try {
            result = matching_method.invoke(object, parameters);
        }
        catch (InvocationTargetException ex) {
            // Unwraps the reflection wrapper so callers see the exception thrown by the target
            // method itself.
            throw ex.getTargetException();
        }
        return result;
    }

    static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws Exception {
        Method matching_method = null;

        // Only public methods, inherited ones included, are considered, and the first match in
        // getMethods order wins.
        for (Method method : clazz.getMethods()) {
            if (methodName.equals(method.getName())) {
                // A method matches when the parameter count is equal and every
                // parameter accepts the passed type (or its primitive form).
                int passed = parameterTypes.length;
                int hasToUse = method.getParameterTypes().length;
                if (passed == 0 && hasToUse == 0) {
                    matching_method = method;
                    break;
                }
                if (passed == hasToUse) {
                    // passed is decremented once for each accepted position, so it reaches zero
                    // only when every parameter accepted its argument.
                    int i = 0;
                    for (Class<?> parameterType : method.getParameterTypes()) {
                        Class<?> actualParameterType = parameterTypes[i++];
                        if (parameterType.isAssignableFrom(actualParameterType)) {
                            --passed;
                        }
                        if (parameterType.isPrimitive()) {
                            try {
                                // Arguments arrive boxed, so a primitive parameter is matched
                                // through the wrapper's TYPE field. A Boolean argument fits
                                // boolean because Boolean.TYPE is boolean.class, while an Integer
                                // does not fit long, since no widening is tried.
                                if (parameterType == actualParameterType.getDeclaredField("TYPE").get(actualParameterType)) {
                                    --passed;
                                }
                            }
                            catch (NoSuchFieldException ignored) {
                                // Not a wrapper type, so this overload does not accept the argument.
                            }
                        }
                    }
                    if (passed == 0) {
                        matching_method = method;
                        break;
                    }
                }
            }
        }
        if (matching_method == null) {
            // Reports the class, the method name and the argument types that were searched, with
            // null array entries printed as null.
            throw new NoSuchMethodException(clazz.getName() + '.' + methodName + argumentTypesToString(parameterTypes));
        }
        return matching_method;
    }

    private static String argumentTypesToString(Class<?>[] argTypes) {
        StringBuilder buf = new StringBuilder();
        buf.append("(");
        if (argTypes != null) {
            for (int i = 0; i < argTypes.length; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                Class<?> c = argTypes[i];
                buf.append((c == null) ? "null" : c.getName());
            }
        }
        buf.append(")");
        return buf.toString();
    }

    public static String toJniFormat(Exception e) throws Throwable {
        // Resolved on the exception's runtime class, so that class needs a public no-argument
        // toJniFormat.
        return (String) invoke(e, "toJniFormat");
    }

    public static String getStackTrace(Throwable error) throws Throwable {
        StringWriter writer = new StringWriter();
        // Captures the whole printed trace, including causes, as one string.
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static Object newInstance(String className, ContextWrapper ctx, String[] jpoParams, int endFlags, boolean isAdminProperty, boolean isObjectFactory) throws Throwable {
        // endFlags and the two booleans are boxed here and matched to primitive parameters through
        // findMethod's TYPE check.
        return invoke(getJPOSupport(ctx), "newInstance", className, ctx.getContext(), jpoParams, endFlags, isAdminProperty, isObjectFactory);
    }

    public static Object invokeObject(Object javaObject, String methodName, ContextWrapper ctx, String[] methodParams, boolean isTransferParam) throws Throwable {
        return invoke(getJPOSupport(ctx), "invokeObject", javaObject, methodName, ctx.getContext(), methodParams, isTransferParam);
    }

    public static String setResult(EnoviaSessionWrapper session, Object result) throws Throwable {
        // JPOSupport is loaded through the session's loader here, but through the context class's
        // loader in getJPOSupport; the name-only cache returns whichever was loaded first.
        return (String) invoke(findClass(session.getLoader(), JPO_SUPPORT_CLASS), "setResult", result);
    }

    public static String getString(EnoviaSessionWrapper session, Object result) throws Throwable {
        return (String) invoke(findClass(session.getLoader(), JPO_SUPPORT_CLASS), "getString", result);
    }

    public static Class<?> findClass(ClassLoader loader, String className) throws ClassNotFoundException {
        Class<?> clazz = classes.get(className);
        if (clazz != null) {
            return clazz;
        }
        // With no loader, Class.forName resolves the name against the loader of this class.
        clazz = (loader != null) ? loader.loadClass(className) : Class.forName(className);
        classes.put(className, clazz);
        return clazz;
    }

    public static Class<?> getJPOSupport(ContextWrapper ctx) throws Exception {
        return findClass(ctx.getContext().getClass().getClassLoader(), JPO_SUPPORT_CLASS);
    }

    public static Class<?> getContextClass(ClassLoader loader) throws ClassNotFoundException {
        return findClass(loader, CONTEXT_CLASS);
    }

    public static Class<?> getMatrixSessionClass(ClassLoader loader) throws ClassNotFoundException {
        return findClass(loader, MATRIX_SESSION_CLASS);
    }

    public static Class<? extends Exception> getExceptionClass(Exception error) throws ClassNotFoundException {
        Class<? extends Exception> matrixExceptionClass = Exception.class;
        try {
            // asSubclass throws ClassCastException, which is not caught here, if the loaded class
            // is not an Exception subtype; only a missing class falls back to Exception.
            matrixExceptionClass = findClass(error.getClass().getClassLoader(), MATRIX_EXCEPTION_CLASS).asSubclass(matrixExceptionClass);
        }
        catch (ClassNotFoundException ignored) {
            // If we can't find MatrixException, it's ugly, but we won't stop processing.
            // Log this to the console - we should never get to this state.
            System.out.println("Can't find MatrixException class - something went wrong");
        }
        return matrixExceptionClass;
    }

    public static String getVersionString(EnoviaSessionWrapper session) throws Throwable {
        return (String) invoke(findClass(session.getLoader(), VERSION_CLASS), "getVersionString");
    }

    public static Object createSession() throws Throwable {
        // A null loader makes findClass use Class.forName, and create is called statically with
        // one String argument.
        return invoke(findClass(null, MATRIX_SESSION_FACTORY_CLASS), "create", "");
    }

}
