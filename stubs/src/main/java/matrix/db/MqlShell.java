// Stand-in for the product-data kernel (host program): the administrator's command shell; runs MQL statements from a file or standard input against the in-memory kernel.
package matrix.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class MqlShell {
    private MqlShell() { }

    /**
     * Usage: MqlShell [FILE]. One statement a line; blank lines and lines starting with # are skipped.
     * Each result is printed; a failed statement prints its error to standard error and the shell
     * ends with status 1 after the last line.
     */
    public static void main(String[] args) throws Exception {
        Context c = new Context("");
        c.setUser("creator");
        c.connect();
        int failures;
        try (BufferedReader in = args.length > 0
                ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            failures = run(c, in, System.out, System.err);
        }
        System.out.flush();
        if (failures > 0) System.exit(1);
    }

    /** Runs every statement of in; answers how many failed. */
    public static int run(Context c, BufferedReader in, PrintStream out, PrintStream err) throws IOException {
        int failures = 0;
        MQLCommand mql = new MQLCommand();
        for (String line; (line = in.readLine()) != null; ) {
            String s = line.trim();
            if (s.isEmpty() || s.startsWith("#")) continue;
            boolean ok;
            try {
                ok = mql.executeCommand(c, s);
            } catch (Exception e) {
                ok = false;
            }
            if (ok) {
                String r = mql.getResult();
                if (!r.isEmpty()) out.print(r.endsWith("\n") ? r : r + "\n");
            } else {
                failures++;
                err.print(mql.getError());
            }
        }
        return failures;
    }
}
