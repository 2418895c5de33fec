// Stand-in for the product-data kernel (host program): runs the MQL that the schema and user views send, and splits its text result.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

final class SchemaMql {
    private SchemaMql() { }

    /** Runs cmd with its $n arguments; the result without the trailing line break. */
    static String run(Context ctx, String cmd, String... args) throws MatrixException {
        MQLCommand mql = new MQLCommand();
        boolean ok;
        try {
            ok = mql.executeCommand(ctx, cmd, args);
        } catch (Exception e) {
            if (e instanceof MatrixException) {
                throw (MatrixException) e;
            }
            throw new MatrixException(e.getMessage());
        }
        if (!ok) {
            throw new MatrixException(mql.getError());
        }
        String r = mql.getResult();
        if (r == null) {
            return "";
        }
        while (r.endsWith("\n") || r.endsWith("\r")) {
            r = r.substring(0, r.length() - 1);
        }
        return r;
    }

    /** Runs cmd and answers "" when the kernel refuses it. */
    static String quiet(Context ctx, String cmd, String... args) {
        try {
            return run(ctx, cmd, args);
        } catch (Exception e) {
            return "";
        }
    }

    /** The non-empty lines of a result (a "list ..." command). */
    static List<String> lines(String result) {
        List<String> out = new ArrayList<>();
        if (result != null) {
            for (String s : result.split("\r?\n")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** The values of a "dump |" result. */
    static List<String> values(String result) {
        List<String> out = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            for (String s : result.split("\\|", -1)) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    static boolean isTrue(String s) {
        return "TRUE".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s);
    }
}
