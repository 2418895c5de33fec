/*
 * Creates a connection between two endpoints with one add connection MQL command and returns the
 * new connection's id. execute turns MQL verbose mode on so the command's output contains the id,
 * and extracts the id with PATTERN. When attributes were set, it then runs a
 * ConnectionUpdateCommand on that id in the same context. Verbose mode is turned off in finally
 * even when execution throws. The relation name and both endpoints must be set before execute or
 * toString is called.
 */
package com.calnera.apps.app.core.ds.query;

import com.calnera.apps.app.core.ds.endpoint.BusObject;
import com.calnera.apps.app.core.ds.endpoint.EndPoint;
import com.calnera.apps.app.core.ds.endpoint.Relation;
import com.calnera.apps.app.core.mql.MqlHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

public final class ConnectionCreateCommand extends MatrixQuery {
    /**
     * The greedy group runs from the first "ID '" to the last quote followed by a space in the
     * output.
     */
    private static final Pattern PATTERN = Pattern.compile("ID '(.*)' .*");

    private String relationName;

    private EndPoint source;

    private EndPoint target;

    private Map<String, String> attrs;

    public String getRelationName() {
        return this.relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public EndPoint getSource() {
        return this.source;
    }

    public void setSource(EndPoint source) {
        this.source = source;
    }

    public EndPoint getTarget() {
        return this.target;
    }

    public void setTarget(EndPoint target) {
        this.target = target;
    }

    public void setEndPoints(EndPoint source, EndPoint target) {
        this.source = source;
        this.target = target;
    }

    public Map<String, String> getAttributes() {
        return this.attrs;
    }

    public void setAttributes(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String execute(Context context) {
        try {
            // Enable MQL Verbose Mode
            MqlHelper.verboseOn();

            final CharSequence res = super.execute(context);

            // Process result (connection id)
            final Matcher m = PATTERN.matcher(res);
            // Output with no id yields null, and in that case no attribute update is run.
            if (!m.find())
                return null;
            final String conId = m.group(1);

            // Update connections attributes
            if (this.attrs != null) {
                // Attributes are written in a second command after creation, because the update
                // needs the id that only the first command returns.
                final ConnectionUpdateCommand cuc = new ConnectionUpdateCommand(
                        conId, this.attrs);
                cuc.execute(context);
            }

            return conId;
        } finally {
            // Disable MQL Verbose Mode
            MqlHelper.verboseOff();
        }
    }

    /**
     * @param sb
     * @param ep
     */
    private void prepare(StringBuilder sb, EndPoint ep) {
        // A relation endpoint is written as rel plus its id. Any other endpoint is written as its
        // id when one is set. Otherwise it is cast to BusObject and written as quoted type, key
        // and revision, so such an endpoint must be a BusObject.
        if (ep instanceof Relation) {
            sb.append("rel ").append(ep.getId());
        } else {
            sb.append(' ');
            if (ep.getId() != null)
                sb.append(ep.getId());
            else {
                final BusObject bo = (BusObject) ep;
                sb.append('"').append(bo.getType()).append("\" ");
                sb.append('"').append(bo.getKey()).append("\" ");
                sb.append('"').append(bo.getRev()).append('"');
            }
        }
    }

    @Override
    protected String prepare(int rowId) {
        // Process only for first iteration
        if (rowId > 0)
            return null;

        final StringBuilder sb = new StringBuilder();

        // Example: relation R from an object with id 1 to type T, key K, revision A gives add
        // connection "R" from 1 to "T" "K" "A".
        sb.append("add connection \"").append(this.relationName).append(
                "\" from");
        prepare(sb, this.source);

        sb.append(" to");
        prepare(sb, this.target);

        return sb.toString();
    }

}
