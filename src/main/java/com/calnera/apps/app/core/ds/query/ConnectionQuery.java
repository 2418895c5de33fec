/*
 * Lists connections of one relationship, or of all relationships while the name stays *,
 * optionally narrowed by from, fromrel, to and torel clauses. internalPrepare builds only the head
 * of the command, and SelectableQuery adds the selections to it. The type property is selected by
 * every constructor, because each one chains to the no-argument constructor.
 */
package com.calnera.apps.app.core.ds.query;

public class ConnectionQuery extends SelectableQuery {

    /** Relationship name. */
    private String relationName = "*";

    /** Filter on from object types. */
    private String from = null;

    /** Filter on from relationship types. */
    private String fromrel = null;

    /** Filter on to object types. */
    private String to = null;

    /** Filter on to relationship types. */
    private String torel = null;

    /** Name of property "name". */
    public static final String NAME = "name";

    /** Name of property "type". */
    public static final String TYPE = "type";

    /**
     * Constructor for all connections. This will automatically populate the
     * type property.
     */
    public ConnectionQuery() {
        super(TYPE);
    }

    /**
     * Constructor for a connection specified by relation name.
     * 
     * @param relationName
     *            Name of relationship
     */
    public ConnectionQuery(String relationName) {
        this();
        this.relationName = relationName;
    }

    /**
     * @param relationName
     * @param to
     * @param from
     * @param torel
     * @param fromrel
     */
    public ConnectionQuery(String relationName, String to, String from,
            String torel, String fromrel) {
        // The arguments come in the order to, from, torel, fromrel, which differs from the field
        // order, so callers must pass them in this order.
        this(relationName);
        this.from = from;
        this.fromrel = fromrel;
        this.to = to;
        this.torel = torel;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    @Override
    protected String internalPrepare() {
        // Clauses are appended in the fixed order from, fromrel, to, torel, each unquoted and only
        // when non-null; for example, name R with from T1 and to T2 gives query connection
        // relationship "R" from T1 to T2.
        StringBuilder b = new StringBuilder();
        b.append("query connection relationship \"");
        b.append(this.relationName).append('"');

        if (this.from != null) {
            b.append(" from ");
            b.append(this.from);
        }

        if (this.fromrel != null) {
            b.append(" fromrel ");
            b.append(this.fromrel);
        }

        if (this.to != null) {
            b.append(" to ");
            b.append(this.to);
        }

        if (this.torel != null) {
            b.append(" torel ");
            b.append(this.torel);
        }

        return b.toString();
    }

}
