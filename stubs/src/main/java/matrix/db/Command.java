// Stand-in for the product-data kernel (host program): a UI command; its settings read through "print command NAME select setting[S].value".
package matrix.db;

public class Command {
    private final Context ctx;
    private final String name;

    public Command(Context ctx, String name) {
        this.ctx = ctx;
        this.name = name == null ? "" : name;
    }

    /** The settings of the command. */
    public Settings getSettings() { return new Settings(); }

    /** Settings of a command, by setting name. */
    public class Settings {
        /** The value of the setting, "" when it is not set. */
        public String getValue(String setting) {
            return SchemaMql.quiet(ctx, "print command $1 select $2 dump", name, "setting[" + setting + "].value");
        }
    }
}
