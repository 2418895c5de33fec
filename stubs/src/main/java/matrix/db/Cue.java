// Stand-in for the product-data kernel (host program): a cue, used by the project as a named text store (its revision pattern); kept in the kernel's memory.
package matrix.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.util.MatrixException;

public class Cue {
    private static final Map<String, String> CUES = new ConcurrentHashMap<>();

    private final String name;
    private String revisionPattern = "";

    public Cue(String name) { this.name = name == null ? "" : name; }

    public boolean exists(Context ctx) throws MatrixException { return CUES.containsKey(name); }

    public void open(Context ctx, boolean forUpdate) throws MatrixException {
        String p = CUES.get(name);
        if (p == null) {
            throw new MatrixException("cue '" + name + "' does not exist");
        }
        revisionPattern = p;
    }

    public void create(Context ctx) throws MatrixException {
        if (CUES.putIfAbsent(name, revisionPattern) != null) {
            throw new MatrixException("cue '" + name + "' already exists");
        }
    }

    public void update(Context ctx) throws MatrixException { CUES.put(name, revisionPattern); }

    public String getRevisionPattern() { return revisionPattern; }

    public void setRevisionPattern(String pattern) { revisionPattern = pattern == null ? "" : pattern; }
}
