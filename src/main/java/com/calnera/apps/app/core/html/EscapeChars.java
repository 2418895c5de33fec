/*
 * Turns arbitrary text into entity-escaped strings for HTML or XML output and hands URL encoding
 * to XSSUtil. forHTML and forXML each walk the input one char at a time with a
 * StringCharacterIterator, appending either an entity or the char itself to a fresh builder. No
 * state is kept, so builders such as HyperLinkBuilder and FormattedHyperLinkBuilder can call
 * forHTML on their message text at any time.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.domain.util.XSSUtil;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public final class EscapeChars {
    private EscapeChars() {
    }

    /**
     * Escape a string for html.
     */
    public static String forHTML(final String aText) {
        // Walks chars until DONE, and an empty string yields DONE at once, giving an empty result.
        // Everything is mapped in one pass, so entities emitted for earlier chars are never
        // escaped again: "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(
                aText);
        char character = iterator.current();
        while (character != CharacterIterator.DONE) {
            if (character == '<') {
                result.append("&lt;");
            } else if (character == '>') {
                result.append("&gt;");
            } else if (character == '&') {
                result.append("&amp;");
            } else if (character == '\"') {
                result.append("&quot;");
            } else if (character == '\'') {
                result.append("&#039;");
            } else if (character == '(') {
                result.append("&#040;");
            } else if (character == ')') {
                result.append("&#041;");
            } else if (character == '#') {
                result.append("&#035;");
            } else if (character == '%') {
                result.append("&#037;");
            } else if (character == ';') {
                result.append("&#059;");
            } else if (character == '+') {
                result.append("&#043;");
            } else if (character == '-') {
                result.append("&#045;");
            } else if (character == ',') {
                result.append("&#044;");
            } else if (character == '$') {
                result.append("&#036;");
            } else {
                result.append(character);
            }

            character = iterator.next();
        }
        return result.toString();
    }

    /**
     * Escape a string for xml
     */
    public static String forXML(final String aText) {
        // Only the five XML-reserved characters are replaced here; parentheses, minus and the
        // other punctuation that forHTML encodes pass through unchanged.
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(
                aText);
        char character = iterator.current();
        while (character != CharacterIterator.DONE) {
            if (character == '<') {
                result.append("&lt;");
            } else if (character == '>') {
                result.append("&gt;");
            } else if (character == '\"') {
                result.append("&quot;");
            } else if (character == '\'') {
                result.append("&#039;");
            } else if (character == '&') {
                result.append("&amp;");
            } else {
                result.append(character);
            }

            character = iterator.next();
        }
        return result.toString();
    }

    /**
     * Escape a string for url
     */
    public static String forURL(final String aText) {
        final String src = null;
        // Delegates entirely to XSSUtil.encodeForURL; the input is not inspected here.
        return XSSUtil.encodeForURL(aText);
    }

}
