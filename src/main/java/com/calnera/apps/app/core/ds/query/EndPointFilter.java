/*
 * Builds a where expression that matches connections by the id of their from endpoint, their to
 * endpoint, or both. A null endpoint leaves its clause out. With both null the expression is
 * empty, which Filter.toString treats as the end. Only row 0 produces an expression.
 */
package com.calnera.apps.app.core.ds.query;

import com.calnera.apps.app.core.ds.endpoint.EndPoint;
import com.calnera.apps.app.core.ds.endpoint.Relation;

public final class EndPointFilter extends Filter {

    /** Source end point. */
    private EndPoint source;

    /** Target end point. */
    private EndPoint target;

    public EndPointFilter() {
    }

    /**
     * @param source
     * @param target
     */
    public EndPointFilter(EndPoint source, EndPoint target) {
        this.source = source;
        this.target = target;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(EndPoint source) {
        this.source = source;
    }

    /**
     * @return the source
     */
    public EndPoint getSource() {
        return this.source;
    }

    /**
     * @param target
     *            the target to set
     */
    public void setTarget(EndPoint target) {
        this.target = target;
    }

    /**
     * @return the target
     */
    public EndPoint getTarget() {
        return this.target;
    }

    private void prepare(StringBuilder sb, EndPoint ep) {
        // Relations get rel before .id, so an object source with id 1 and a relation target with
        // id 2 give from.id==1 && torel.id==2.
        if (ep instanceof Relation)
            sb.append("rel");
        sb.append(".id==").append(ep.getId());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#prepare(int)
     */
    @Override
    protected CharSequence prepare(int rowId) {
        // Process first iteration
        if (rowId > 0)
            return null;

        // Prepare the expression
        final StringBuilder sb = new StringBuilder();
        if (this.source != null) {
            sb.append("from");
            prepare(sb, this.source);
        }
        if (this.target != null) {
            // The && goes in only when a source clause was already written.
            if (this.source != null)
                sb.append(" && ");
            sb.append("to");
            prepare(sb, this.target);
        }

        return sb;
    }

}
