/*
 * Builds a dot-separated select expression in one StringBuilder through chained calls. Each method
 * appends its keyword, preceded by a dot unless the buffer is still empty. Methods that take a
 * target add it in square brackets, so new ExpressionBuilder().to("X").attribute("Y") yields
 * to[X].attribute[Y]. Most methods return the builder so the chain can continue. attribute,
 * kindof, interfacekindof and access instead append and return the finished string, which ends the
 * chain. The buffer is never reset, so one instance keeps growing with every call.
 */
package com.calnera.apps.app.core.data;

/**
 * Expression builder.
 */
public final class ExpressionBuilder {
    /**
     * Holds the expression built so far; every append method writes to it and toString reads it.
     */
    private StringBuilder sb;

    private final static String FROM = "from";
    private final static String FROMREL = "fromrel";
    private final static String TO = "to";
    private final static String TOREL = "torel";
    private final static String DOT = ".";
    private final static String OPEN_SQ = "[";
    private final static String CLOSE_SQ = "]";
    private final static String ATTRIBUTE = "attribute";
    private final static String RELATIONSHIP = "relationship";
    private final static String ID = "id";
    private final static String CURRENT = "current";
    private final static String ORIGINATED = "originated";
    private final static String NAME = "name";
    private final static String TYPE = "type";
    private final static String DESCRIPTION = "description";
    private final static String REVISION = "revision";
    private final static String OWNER = "owner";
    private final static String OBJECT = "object";
    private final static String LAST = "last";
    private final static String FROM_MID = "frommid";
    /**
     * The constant already contains a dot, so kindof adds two segments at once: owner() followed
     * by kindof("X") gives owner.type.kindof[X].
     */
    private final static String KIND_OF = "type.kindof";
    private final static String INTERFACE_OF = "interface.kindof";
    private final static String TO_MID = "tomid";
    private final static String ACCESS = "access";

    public ExpressionBuilder() {
        sb = new StringBuilder();
    }

    /**
     * Create expression builder starting from the expression of another builder.
     *
     * @param other other expression builder
     */
    public ExpressionBuilder(ExpressionBuilder other) {
        // Copies the other builder's current text into a new buffer, so later calls on either
        // builder leave the other unchanged.
        sb = new StringBuilder( other.toString() );
    }

    private void appendDot() {
        // The length check keeps a dot off the first segment, so type() on a new builder gives
        // type, not .type. A copy of an empty builder also starts without a dot.
        if (sb.length() > 0) {
            sb.append(DOT);
        }
    }

    public ExpressionBuilder to() {
        appendDot();
        sb.append(TO);
        return this;
    }

    public ExpressionBuilder torel() {
        appendDot();
        sb.append(TOREL);
        return this;
    }

    public ExpressionBuilder id() {
        appendDot();
        sb.append(ID);
        return this;
    }

    public ExpressionBuilder current() {
        appendDot();
        sb.append(CURRENT);
        return this;
    }

    public ExpressionBuilder name() {
        appendDot();
        sb.append(NAME);
        return this;
    }

    public ExpressionBuilder type() {
        appendDot();
        sb.append(TYPE);
        return this;
    }

    public ExpressionBuilder description() {
        appendDot();
        sb.append(DESCRIPTION);
        return this;
    }

    public ExpressionBuilder revision() {
        appendDot();
        sb.append(REVISION);
        return this;
    }

    public ExpressionBuilder last() {
        appendDot();
        sb.append(LAST);
        return this;
    }

    public ExpressionBuilder owner() {
        appendDot();
        sb.append(OWNER);
        return this;
    }

    public ExpressionBuilder object() {
        appendDot();
        sb.append(OBJECT);
        return this;
    }

    public ExpressionBuilder from() {
        appendDot();
        sb.append(FROM);
        return this;
    }

    /**
     * Same keyword as from(), plus a bracketed target: from("X") after id() gives id.from[X].
     */
    public ExpressionBuilder from(String target) {
        appendDot();
        sb.append(FROM);
        sb.append(OPEN_SQ);
        // The target is appended as given; a null target becomes the text null, as
        // StringBuilder.append does for null strings.
        sb.append(target);
        sb.append(CLOSE_SQ);
        return this;
    }

    public ExpressionBuilder frommid(String target) {
        appendDot();
        sb.append(FROM_MID);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return this;
    }

    public ExpressionBuilder tomid(String target) {
        appendDot();
        sb.append(TO_MID);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return this;
    }

    public ExpressionBuilder to(String target) {
        appendDot();
        sb.append(TO);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return this;
    }

    public ExpressionBuilder fromrel() {
        appendDot();
        sb.append(FROMREL);
        return this;
    }

    public ExpressionBuilder fromrel(String target) {
        appendDot();
        sb.append(FROMREL);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return this;
    }

    public String attribute(String target) {
        appendDot();
        sb.append(ATTRIBUTE);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        // Returns the text rather than the builder, but the segment stays in the buffer, so
        // calling another method on the same instance appends after it.
        return toString();
    }

    public ExpressionBuilder relationship(String target) {
        appendDot();
        sb.append(RELATIONSHIP);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return this;
    }

    public String kindof(String target) {
        appendDot();
        sb.append(KIND_OF);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        // Like attribute, this ends a chain by returning the accumulated text.
        return toString();
    }

    public String interfacekindof(String target) {
        appendDot();
        sb.append(INTERFACE_OF);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return toString();
    }

    /**
     * access[target] also ends the chain; the returned string includes every earlier segment.
     */
    public String access(String target) {
        appendDot();
        sb.append(ACCESS);
        sb.append(OPEN_SQ);
        sb.append(target);
        sb.append(CLOSE_SQ);
        return toString();
    }

    @Override
	public String toString() {
        // Returns a fresh string each time, so later appends do not change a string that was
        // already returned.
        return sb.toString();
    }

    /**
     * Appends the keyword with no bracketed target, like id() and name().
     */
    public ExpressionBuilder originated() {
        appendDot();
        sb.append(ORIGINATED);
        return this;
    }

}
