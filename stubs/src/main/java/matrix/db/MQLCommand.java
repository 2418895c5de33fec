// Stand-in for the product-data kernel (host program): runs MQL statements against the in-memory kernel and keeps the last result and error.
package matrix.db;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import matrix.util.MatrixException;

public class MQLCommand {
    private String result = "";
    private String error = "";

    public MQLCommand() { }

    public void open(Context c) throws MatrixException { }
    public void close(Context c) throws MatrixException { }

    /** Runs cmd; true on success (result in getResult()), false on failure (message in getError()). */
    public boolean executeCommand(Context c, String cmd) throws MatrixException { return run(c, cmd, new String[0]); }
    public boolean executeCommand(Context c, String cmd, String... args) throws MatrixException { return run(c, cmd, args); }
    public boolean executeCommand(Context c, String cmd, List<String> args) throws MatrixException {
        return run(c, cmd, args == null ? new String[0] : args.toArray(new String[0]));
    }
    /**
     * The escape flag, the continue-on-error flag and the last flag are all ignored in this stub,
     * so the command runs exactly as the plain two-argument call does.
     */
    public boolean executeCommand(Context c, String cmd, boolean escape, boolean continueOnError, boolean b) throws MatrixException {
        return run(c, cmd, new String[0]);
    }
    public boolean executeCommand(Context c, boolean escape, boolean continueOnError, String cmd, String... args) throws MatrixException {
        return run(c, cmd, args);
    }
    public boolean executeCommand(Context c, boolean escape, boolean continueOnError, boolean b, String cmd, List<String> args) throws MatrixException {
        return executeCommand(c, cmd, args);
    }

    private boolean run(Context c, String cmd, String[] args) {
        result = "";
        error = "";
        try {
            String r = KernelMql.run(c, cmd == null ? "" : cmd, args);
            result = r.isEmpty() ? "" : r + "\n";
            return true;
        } catch (MatrixException e) {
            error = (e.getMessage() == null ? "" : e.getMessage()) + "\n";
            return false;
        } catch (RuntimeException e) {
            error = "Error: #1900068: " + e + "\n";
            return false;
        }
    }

    /** The output of the last successful command, each line ended by a line break. */
    public String getResult() { return result; }
    /** The message of the last failed command, ended by a line break. */
    public String getError() { return error; }

    /** Runs cmd and answers its output without the last line break; a failure throws. */
    public static String exec(Context c, String cmd, String[] args) throws MatrixException {
        return KernelMql.run(c, cmd, args);
    }

    public static Reader runCommandStream(Context c, String cmd) throws MatrixException { return new StringReader(exec(c, cmd, new String[0])); }
    public static Reader runCommandStream(Context c, String cmd, String... args) throws MatrixException { return new StringReader(exec(c, cmd, args)); }
    public static Reader runCommandStream(Context c, String cmd, List<String> args) throws MatrixException {
        return runCommandStream(c, cmd, args.toArray(new String[0]));
    }
}
