/*
 * Holds one token's kind, text and position, and links to the next token when the parser looks
 * ahead.
 */
package com.calnera.apps.sourcing;

/**
 * One token of a Calculator expression: its kind (an index of CalculatorConstants.tokenImage),
 * its text, where it stands, and the token after it once the parser has read ahead.
 */
public class Token {

    public int kind;
    public int beginLine, beginColumn, endLine, endColumn;
    public String image;
    /**
     * Null until the parser reads past this token.
     */
    public Token next;

    public String toString() {
        return image;
    }
}
