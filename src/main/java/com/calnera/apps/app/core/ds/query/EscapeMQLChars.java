/*
 * Escapes the characters comma, single quote, double quote, dollar, braces, bar and backslash by
 * putting an escape string before each one. There are two forms: a single backslash for domain
 * object clauses and three backslashes for MQL command values. Input with none of these characters
 * is returned as the same object.
 */
package com.calnera.apps.app.core.ds.query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EscapeMQLChars {

    private static final char ENCLOSED_CHAR = '"';

    /** String with triple-slash 0x5c 0x5c 0x5c */
    private static final String TRIPLE_SLASH = "\\\\\\";

    /** String with single-slash 0x5c */
    private static final String SINGLE_SLASH = "\\";

    private static Pattern p = Pattern.compile("[,'\"${}|\\\\]");

    /**
     * Utility class constructor - hide constructor.
     */
    private EscapeMQLChars() {
    }

    public static CharSequence escapeDomainObjectValueClause(CharSequence in) {
        return escapeClause(in, SINGLE_SLASH);
    }

    public static CharSequence escapeMQLValueClause(CharSequence in) {
        return escapeClause(in, TRIPLE_SLASH);
    }

    private static CharSequence escapeClause(CharSequence in, String escape) {
        final Matcher m = p.matcher(in);

        // If no matches, return input string
        int count = 0;
        List<Integer> pos = new ArrayList<Integer>();
        // The first pass only records match positions; the second copies the text between them,
        // adding the escape before each matched character.
        while (m.find()) {
            ++count;
            pos.add(m.start());
        }
        // With no match the input itself is returned, so callers get either the input or a new
        // StringBuilder.
        if (count <= 0)
            return in;

        // Build string with escaped chars
        StringBuilder out = new StringBuilder();
        int fromIndex = 0;
        int endIndex = in.length();
        // Example: a|b with the triple form becomes a\\\|b, built from a, then the escape and |,
        // then the tail b.
        for (Integer ix : pos) {
            out.append(in.subSequence(fromIndex, ix));
            final char charToEscape = in.charAt(ix);
            out.append(escape);
            out.append(charToEscape);
            fromIndex = ix + 1;
        }
        out.append(in.subSequence(fromIndex, endIndex));

        return out;
    }

}
