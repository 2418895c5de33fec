// Stand-in for the product-data kernel (host program): a policy (lifecycle states and revision sequence), read through "print policy".
package matrix.db;

import java.util.List;

import matrix.util.MatrixException;

public class Policy implements ErrorObject {
    private String name;
    private boolean open;
    private boolean loaded;
    private String description = "";
    private String sequence = "";
    private String majorSequence = "";
    private String minorSequence = "";
    private String delimiter = "";
    private List<String> states = new java.util.ArrayList<>();

    public Policy() { this(""); }

    public Policy(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void open(Context ctx) throws MatrixException {
        load(ctx);
        open = true;
    }

    public void close(Context ctx) throws MatrixException { open = false; }

    private void load(Context ctx) throws MatrixException {
        if (loaded || ctx == null) {
            return;
        }
        description = SchemaMql.quiet(ctx, "print policy $1 select $2 dump", name, "description");
        sequence = SchemaMql.quiet(ctx, "print policy $1 select $2 dump", name, "revision");
        majorSequence = SchemaMql.quiet(ctx, "print policy $1 select $2 dump", name, "majorsequence");
        minorSequence = SchemaMql.quiet(ctx, "print policy $1 select $2 dump", name, "minorsequence");
        delimiter = SchemaMql.quiet(ctx, "print policy $1 select $2 dump", name, "delimiter");
        states = SchemaMql.values(SchemaMql.quiet(ctx, "print policy $1 select $2 dump $3", name, "state", "|"));
        if (sequence.isEmpty() && !minorSequence.isEmpty()) {
            sequence = minorSequence;
        }
        loaded = true;
    }

    public String getDescription(Context ctx) throws MatrixException {
        load(ctx);
        return description;
    }

    /** The first revision of a sequence such as "A,B,C", "A-Z" or "1,2,...". */
    static String first(String seq) {
        if (seq == null || seq.trim().isEmpty()) {
            return "";
        }
        String tok = seq.trim().split(",")[0].trim();
        int dash = tok.indexOf('-');
        if (dash > 0 && dash < tok.length() - 1) {
            tok = tok.substring(0, dash);
        }
        return tok;
    }

    public boolean hasSequence() { return !sequence.isEmpty(); }

    public boolean hasSequence(Context ctx) throws MatrixException {
        load(ctx);
        return hasSequence();
    }

    public String getFirstInSequence() { return first(sequence); }

    public String getFirstInSequence(Context ctx) throws MatrixException {
        load(ctx);
        return getFirstInSequence();
    }

    public boolean hasMajorSequence(Context ctx) throws MatrixException {
        load(ctx);
        return !majorSequence.isEmpty();
    }

    public boolean hasMinorSequence(Context ctx) throws MatrixException {
        load(ctx);
        return hasMinorSequence();
    }

    /** As read by open(). */
    public boolean hasMinorSequence() { return !minorSequence.isEmpty(); }

    public String getFirstInMajorSequence() { return first(majorSequence); }

    public String getFirstInMajorSequence(Context ctx) throws MatrixException {
        load(ctx);
        return getFirstInMajorSequence();
    }

    public String getFirstInMinorSequence() { return first(minorSequence); }

    public String getFirstInMinorSequence(Context ctx) throws MatrixException {
        load(ctx);
        return getFirstInMinorSequence();
    }

    /** The separator between major and minor revision; null when the policy names none. */
    public String delimiter(Context ctx) throws MatrixException {
        load(ctx);
        return delimiter.isEmpty() ? null : delimiter;
    }

    /** The states of the policy, in order. */
    public StateRequirementList getStateRequirements(Context ctx) throws MatrixException {
        load(ctx);
        StateRequirementList list = new StateRequirementList();
        for (String s : states) {
            list.add(new StateRequirement(s));
        }
        return list;
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof Policy && name.equals(((Policy) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
