/*
 * Reads characters from a SimpleCharStream, one token per getNextToken call. Blanks are skipped,
 * the first remaining character chooses the token kind, and that branch reads on, stepping back
 * one character with backup(1) when it has read one too many. The image and positions come from
 * the stream, so every branch must leave the stream just after the token's last character.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.common.util.SimpleCharStream;
import java.io.IOException;

/**
 * Splits a Calculator expression into tokens. Spaces, tabs and carriage returns are skipped; a
 * line end is EOL and the end of the input EOF; "+", "-", "*", "/", "**", "(" and ")" are
 * operators; a number (digits with an optional fraction) is CONSTANT; any other run of letters,
 * digits and "_", ".", ":", "'", "\"" is a variable (MTOK), taking whatever stands between "[" and
 * "]" as it is, so "attribute[Unit Price]" or "to[rel].from.attribute[a_b]" make one variable.
 */
public class CalculatorTokenManager implements CalculatorConstants {

    /**
     * The stream is shared with token: the positions and image of a token are read from its
     * current state.
     */
    protected SimpleCharStream input_stream;

    public CalculatorTokenManager(SimpleCharStream stream) {
        input_stream = stream;
    }

    /**
     * Returns one token per call and an EOF token with an empty image once the input is exhausted;
     * it throws Error on a character that starts no token.
     */
    public Token getNextToken() {
        char c;
        try {
            // Each blank is consumed by its own BeginToken call, so the next non-blank character
            // begins the token.
            do {
                c = input_stream.BeginToken();
            } while (c == ' ' || c == '\t' || c == '\r');
        } catch (IOException end) {
            // Input ending before any token gives EOF even after trailing blanks.
            return token(EOF, "");
        }
        // Default kind; each branch below replaces it.
        int kind = MTOK;
        try {
            if (c == '\n') {
                kind = EOL;
            } else if (c == '+') {
                kind = PLUS;
            } else if (c == '-') {
                kind = MINUS;
            } else if (c == '/') {
                kind = DIVIDE;
            } else if (c == '(') {
                kind = 23;
            } else if (c == ')') {
                kind = 24;
            } else if (c == '*') {
                kind = MULTIPLY;
                // One character of lookahead: "2**3" gives EXP, while in "2*3" the "3" is pushed
                // back and "*" stays MULTIPLY. If the input ends right after "*", the IOException
                // is caught and MULTIPLY stands.
                if (input_stream.readChar() == '*') {
                    kind = EXP;
                } else {
                    input_stream.backup(1);
                }
            } else if (Character.isDigit(c) || c == '.') {
                kind = CONSTANT;
                // A number may start with "." and takes at most one "."; "1.2.3" gives "1.2", then
                // ".3" on the next call.
                boolean fraction = c == '.';
                while (true) {
                    c = input_stream.readChar();
                    // Any non-digit other than the first "." ends the number, so "1abc" yields
                    // CONSTANT "1", then a variable "abc".
                    if (c == '.' && !fraction) {
                        fraction = true;
                    } else if (!Character.isDigit(c)) {
                        input_stream.backup(1);
                        break;
                    }
                }
            } else if (isVariablePart(c) || c == '[') {
                // Digits and "." were taken by the branch above, so a variable never starts with
                // them here.
                kind = MTOK;
                // Pushing the first character back lets the loop treat it like any other,
                // including a leading "[".
                input_stream.backup(1);
                while (true) {
                    c = input_stream.readChar();
                    if (c == '[') {
                        // Everything up to "]" is taken, spaces included; if the input ends first,
                        // the IOException ends the token with what was read.
                        while (input_stream.readChar() != ']') {
                        }
                    } else if (!isVariablePart(c)) {
                        input_stream.backup(1);
                        break;
                    }
                }
            } else {
                // Error, not IOException, so it is not caught below and reaches the caller.
                throw new Error("Lexical error at line " + input_stream.getBeginLine() + ", column "
                        + input_stream.getBeginColumn() + ". Encountered: \"" + c + "\"");
            }
        } catch (IOException end) {
            // the input ended inside the token: the token is what was read
        }
        // The image comes from the stream, so it covers exactly what was read since the token
        // began, minus the pushed-back character.
        return token(kind, input_stream.GetImage());
    }

    /**
     * Shared by the first-character test and the loop, so a variable continues with the same
     * characters it may start with.
     */
    private static boolean isVariablePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == ':' || c == '\'' || c == '"';
    }

    /**
     * Called after the branch has finished reading, so the end positions cover the whole token.
     */
    private Token token(int kind, String image) {
        Token t = new Token();
        t.kind = kind;
        t.image = image;
        t.beginLine = input_stream.getBeginLine();
        t.beginColumn = input_stream.getBeginColumn();
        t.endLine = input_stream.getEndLine();
        t.endColumn = input_stream.getEndColumn();
        return t;
    }
}
