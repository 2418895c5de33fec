// Stand-in for the host's data-migration framework (com.calnera.plmql): the migration log writer.
package com.calnera.plmql;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class DataMigrationWriter {
    private final PrintWriter out;
    public DataMigrationWriter(Writer w) { out = new PrintWriter(w); }
    public void write(String s) throws IOException { out.write(s); }
    public void writeln(String s) throws IOException { out.println(s); }
    public void write(Throwable t) throws IOException { t.printStackTrace(out); }
    public void flush() throws IOException { out.flush(); }
}
