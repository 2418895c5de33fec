/*
 * Sets attribute values on an existing connection with one MQL modify connection command;
 * ConnectionCreateCommand uses it right after creating a connection. Both the connection id and a
 * non-null attribute map must be set before prepare runs.
 */
package com.calnera.apps.app.core.ds.query;

import java.util.Map;

public final class ConnectionUpdateCommand extends MatrixQuery {

    private String connectionId;

    private Map<String, String> attrs;

    public ConnectionUpdateCommand() {
    }

    /**
     * @param connectionId
     * @param attrs
     */
    public ConnectionUpdateCommand(String connectionId, Map<String, String> attrs) {
        this.connectionId = connectionId;
        this.attrs = attrs;
    }

    /**
     * @return the connectionId
     */
    public String getConnectionId() {
        return this.connectionId;
    }

    /**
     * @param connectionId
     *            the connectionId to set
     */
    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * @return the attrs
     */
    public Map<String, String> getAttributes() {
        return this.attrs;
    }

    /**
     * @param attrs
     *            the attrs to set
     */
    public void setAttributes(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.MatrixQuery#prepare(int)
     */
    @Override
    protected String prepare(int row) {
        if (row > 0)
            return null;

        final StringBuilder builder = new StringBuilder();
        // The escape prefix goes with the triple-backslash escaping applied to each value below.
        builder.append("escape ");

        builder.append("modify connection ").append(this.connectionId);
        // Names are quoted but not escaped, and values are escaped; for example, id 5 with a set
        // to x"y gives escape modify connection 5 "a" "x\\\"y". An empty map leaves only the
        // command head.
        for (Map.Entry<String, String> attr : this.attrs.entrySet()) {
            builder.append(" \"").append(attr.getKey());
            builder.append("\" \"");
            builder.append(
                    EscapeMQLChars.escapeMQLValueClause(attr.getValue()))
                    .append('"');
        }

        return builder.toString();
    }

}
