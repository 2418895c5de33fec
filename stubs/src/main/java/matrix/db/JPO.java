// Stand-in for the product-data kernel (host program): runs program classes of the project (JPO.invoke, "execute program") and packs their arguments.
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import matrix.util.MatrixException;

public class JPO {
    /** Packages searched for a program given by its simple name. */
    static final String PROGRAM_ROOT = "com/calnera/apps";
    private static final String SERIAL = "jpo:ser:";
    private static final String REF = "jpo:ref:";

    /** Objects that cannot be serialized are handed over in-process by reference. */
    private static final Map<String, Object> REFS = new LinkedHashMap<String, Object>(256, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, Object> e) { return size() > 10000; }
    };
    private static long refSeq;
    private static Map<String, List<String>> index;
    private static final Map<String, String> REGISTERED = new HashMap<>();

    // ---------------- packing ----------------

    /** Packs an object (a HashMap of arguments, say) into a String[] for a program method. */
    public static String[] packArgs(Object o) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(o); }
            return new String[] {SERIAL + Base64.getEncoder().encodeToString(bytes.toByteArray())};
        } catch (NotSerializableException e) {
            // This stub hands an object that cannot be serialized over in-process by reference,
            // where the kernel's packArgs only serializes; such a key unpacks only in the same
            // process, and once more than 10000 newer keys are kept the oldest is dropped, so
            // unpacking it then gives null.
            synchronized (REFS) {
                String key = REF + (++refSeq);
                REFS.put(key, o);
                return new String[] {key};
            }
        }
    }

    public static String[] packArgsRemote(Object o) throws Exception { return packArgs(o); }

    /** The object packArgs packed. */
    public static <T> T unpackArgs(String[] args) throws Exception {
        if (args == null || args.length == 0 || args[0] == null) return null;
        String s = args[0];
        if (s.startsWith(REF)) {
            synchronized (REFS) {
                @SuppressWarnings("unchecked") T t = (T) REFS.get(s);
                return t;
            }
        }
        if (!s.startsWith(SERIAL)) throw new MatrixException("Error: #1900068: unpack arguments failed: not packed by JPO.packArgs");
        byte[] b = Base64.getDecoder().decode(s.substring(SERIAL.length()));
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b)) {
            @Override protected Class<?> resolveClass(ObjectStreamClass d) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(d.getName(), false, loader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(d);
                }
            }
        }) {
            @SuppressWarnings("unchecked") T t = (T) in.readObject();
            return t;
        }
    }

    // ---------------- invoking ----------------

    /** Runs method (Context, String[]) of program; answers its int result (0 for other results). */
    public static int invoke(Context c, String program, String[] initArgs, String method, String[] args) throws MatrixException {
        Object r = invokeProgram(c, program, initArgs, method, args, Object.class);
        return r instanceof Integer ? (Integer) r : 0;
    }

    /** Runs method (Context, String[]) of program and answers its result. */
    public static Object invoke(Context c, String program, String[] initArgs, String method, String[] args, Class<?> returnType) throws MatrixException {
        return invokeProgram(c, program, initArgs, method, args, returnType);
    }

    public static int invokeLocal(Context c, String program, String[] initArgs, String method, String[] args) throws MatrixException {
        return invoke(c, program, initArgs, method, args);
    }

    public static Object invokeLocal(Context c, String program, String[] initArgs, String method, String[] args, Class<?> returnType) throws MatrixException {
        return invokeProgram(c, program, initArgs, method, args, returnType);
    }

    /** Names the class that runs a program, for programs whose class has another name. */
    public static void registerProgram(String program, String className) {
        synchronized (REGISTERED) { REGISTERED.put(program, className); }
    }

    /**
     * This stub looks the program up as a class on the class path through resolve, where the
     * kernel runs programs stored in its database; the method must take (Context, String[]), and a
     * non-static one gets a new instance through construct on every call.
     */
    static Object invokeProgram(Context c, String program, String[] initArgs, String method, String[] args, Class<?> returnType) throws MatrixException {
        Class<?> cls = resolve(program, method);
        if (cls == null) throw new MatrixException("Error: #1900068: execute program failed\nError: #1500174: Program '" + program + "' does not exist");
        Method m = find(cls, method);
        if (m == null) {
            throw new MatrixException("Error: #1900068: execute program failed\nError: #5000001: method '" + method + "' not found in program '" + program + "'");
        }
        boolean wasJpo = JPOSupport.enter();
        try {
            Object target = null;
            if (!Modifier.isStatic(m.getModifiers())) target = construct(cls, c, initArgs == null ? new String[0] : initArgs);
            m.setAccessible(true);
            return m.invoke(target, c, args == null ? new String[0] : args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof MatrixException) throw (MatrixException) t;
            MatrixException me = new MatrixException(t.getMessage() == null ? t.toString() : t.getMessage());
            me.initCause(t);
            throw me;
        } catch (ReflectiveOperationException e) {
            throw new MatrixException(e);
        } finally {
            JPOSupport.leave(wasJpo);
        }
    }

    private static Object construct(Class<?> cls, Context c, String[] initArgs) throws ReflectiveOperationException {
        try {
            Constructor<?> k = cls.getDeclaredConstructor(Context.class, String[].class);
            k.setAccessible(true);
            return k.newInstance(c, initArgs);
        } catch (NoSuchMethodException e) {
            // else the object of the id the caller constructs with, a plain instance, or one for the context
            Constructor<?> k;
            Object[] with;
            try {
                if (initArgs.length == 0) throw e;
                k = cls.getDeclaredConstructor(String.class);
                with = new Object[] {initArgs[0]};
            } catch (NoSuchMethodException noId) {
                try {
                    k = cls.getDeclaredConstructor();
                    with = new Object[0];
                } catch (NoSuchMethodException noPlain) {
                    k = cls.getDeclaredConstructor(Context.class);
                    with = new Object[] {c};
                }
            }
            k.setAccessible(true);
            return k.newInstance(with);
        }
    }

    private static Method find(Class<?> cls, String method) {
        for (Class<?> k = cls; k != null; k = k.getSuperclass()) {
            try {
                return k.getDeclaredMethod(method, Context.class, String[].class);
            } catch (NoSuchMethodException ignore) { }
        }
        return null;
    }

    static ClassLoader loader() {
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : JPO.class.getClassLoader();
    }

    /** The class for a program: its full class name, NAME_mxJPO, or a class of that simple name under com.calnera.apps (the one having method first). */
    static Class<?> resolve(String program, String method) {
        String registered;
        synchronized (REGISTERED) { registered = REGISTERED.get(program); }
        List<String> candidates = new ArrayList<>();
        if (registered != null) candidates.add(registered);
        candidates.add(program);
        candidates.add(program + "_mxJPO");
        List<String> bySimple = index().get(program);
        if (bySimple != null) candidates.addAll(bySimple);
        bySimple = index().get(program + "_mxJPO");
        if (bySimple != null) candidates.addAll(bySimple);
        Class<?> first = null;
        for (String n : candidates) {
            try {
                Class<?> k = Class.forName(n, false, loader());
                if (method == null || find(k, method) != null) return k;
                if (first == null) first = k;
            } catch (ClassNotFoundException | LinkageError ignore) { }
        }
        return first;
    }

    /** Simple class name -> full names, for every class under com.calnera.apps on the class path. */
    static synchronized Map<String, List<String>> index() {
        if (index != null) return index;
        Map<String, List<String>> m = new HashMap<>();
        try {
            Enumeration<URL> roots = loader().getResources(PROGRAM_ROOT);
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if (u.getProtocol().equals("file")) {
                    Path root = Paths.get(u.toURI()).getParent().getParent().getParent();
                    try (Stream<Path> s = Files.walk(Paths.get(u.toURI()))) {
                        s.filter(x -> x.toString().endsWith(".class")).forEach(x -> add(m, root.relativize(x).toString()));
                    }
                } else if (u.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(PROGRAM_ROOT) && n.endsWith(".class")) add(m, n);
                    }
                }
            }
        } catch (Exception ignore) {
            // an unreadable class path entry only narrows the search
        }
        index = m;
        return m;
    }

    private static void add(Map<String, List<String>> m, String path) {
        String n = path.replace('\\', '/').replace('/', '.');
        n = n.substring(0, n.length() - ".class".length());
        if (n.contains("$")) return;
        m.computeIfAbsent(n.substring(n.lastIndexOf('.') + 1), k -> new ArrayList<>()).add(n);
    }

}
