/*
 * Builds an "add connection" command joining two ends under a named relationship. Each end is an
 * id, and a flag chooses its keyword; execute sends the text through AbstractCommand.
 */
package com.calnera.apps.app.core.mql;

/**
 * Add a connection between objects
 * 
 */
public class ConnectionCommand extends AbstractCommand {
    private static final String FROM_EXPR = "from";
    private static final String FROMREL_EXPR = "fromrel";
    private static final String TO_EXPR = "to";
    private static final String TOREL_EXPR = "torel";
    private String relationshipName = null;
    /**
     * When true, the from end is written with the "fromrel" keyword instead of "from";
     * isToRelationship switches "to" to "torel" in the same way.
     */
    private boolean isFromRelationship = false;
    private String fromID = null;
    private boolean isToRelationship = false;
    private String toID = null;

    public ConnectionCommand(String relationshipName, boolean isFromRelationship, String fromID, boolean isToRelationship, String toID) {
        this.relationshipName = relationshipName;
        this.isFromRelationship = isFromRelationship;
        this.fromID = fromID;
        this.isToRelationship = isToRelationship;
        this.toID = toID;
    }

    @Override
    protected CharSequence prepare() {
        String fromExpr = FROM_EXPR;
        if (isFromRelationship) {
            fromExpr = FROMREL_EXPR;
        }
        String toExpr = TO_EXPR;
        if (isToRelationship) {
            toExpr = TOREL_EXPR;
        }

        // Every part, keywords included, is double-quoted with doubled spaces between parts, e.g.
        // ("R", false, "1", true, "2") gives add connection "R"  "from"  "1"  "torel"  "2"
        // followed by a trailing space.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("add connection").append(" \"").append(relationshipName).append("\" ");
        stringBuilder.append(" \"").append(fromExpr).append("\" ");
        stringBuilder.append(" \"").append(fromID).append("\" ");

        stringBuilder.append(" \"").append(toExpr).append("\" ");
        stringBuilder.append(" \"").append(toID).append("\" ");

        return stringBuilder.toString();
    }
}
