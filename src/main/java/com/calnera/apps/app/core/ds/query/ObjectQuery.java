/*
 * Finds business objects by type, name and revision, each of which defaults to *. The type, name
 * and revision properties and id are always selected. internalPrepare builds the head of the
 * command, and SelectableQuery adds the selections.
 */
package com.calnera.apps.app.core.ds.query;

public class ObjectQuery extends SelectableQuery {

    /** Object Type. */
    private String type = "*";

    /** Object Key. */
    private String name = "*";

    /** Object Revision. */
    private String rev = "*";

    /** Name of property "name". */
    public static final String KEY = "name";

    /** Name of property "revision". */
    public static final String REV = "revision";

    /**
     * Constructor for all objects. This will automatically populate the type,
     * name and revision properties.
     */
    public ObjectQuery() {
        super("type", KEY, REV);
        // id is added as an extra selection on top of the three properties passed to the
        // superclass.
        addSelection("id", "id");
    }

    /**
     * Constructor for objects specified by type.
     * 
     * @param type
     *            Type of object
     */
    public ObjectQuery(final String type) {
        this();
        this.type = type;
    }

    /**
     * Constructor for objects specified by type, key and revision.
     * 
     * @param type
     *            Type of object
     * @param name
     *            Objects Key
     * @param rev
     *            Objects Revision
     */
    public ObjectQuery(final String type, final String name, final String rev) {
        this(type);
        this.name = name;
        this.rev = rev;
    }

    @Override
    protected String internalPrepare() {
        // Values are quoted but not escaped; for example, ObjectQuery("Part") gives temp query bus
        // "Part" "*" "*".
        return "temp query bus \"" + this.type + "\" \"" + this.name + "\" \""
                + this.rev + "\"";
    }

}
