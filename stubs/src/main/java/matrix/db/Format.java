// Stand-in for the product-data kernel (host program): a file format, read through "list format".
package matrix.db;

import matrix.util.MatrixException;

public class Format {
    private final String name;

    public Format(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    /** All formats ("list format"). */
    public static FormatList getFormats(Context ctx) throws MatrixException {
        FormatList list = new FormatList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list format"))) {
            list.add(new Format(n));
        }
        return list;
    }

    @Override
    public String toString() { return name; }
}
