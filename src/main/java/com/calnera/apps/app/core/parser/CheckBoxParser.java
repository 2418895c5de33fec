/*
 * Tests rendered HTML for a checked check box with two case-insensitive patterns. The first finds
 * the first input tag and captures its attributes, and the second looks in those attributes for
 * checked as a whole attribute name.
 */
package com.calnera.apps.app.core.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the state of a check box from its rendered HTML: the first
 * <code>&lt;input&gt;</code> tag of the source text gives "true" when it
 * carries the <code>checked</code> attribute, "false" otherwise.
 */
public class CheckBoxParser {

    private static final Pattern INPUT = Pattern.compile("<input\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * The boundaries stop matches inside longer words, such as "unchecked" or a value of
     * "checkedItem", while a bare checked, checked="checked" and checked/ all match.
     */
    private static final Pattern CHECKED = Pattern.compile("(^|\\s)checked(\\s|=|/|$)", Pattern.CASE_INSENSITIVE);

    private String sourceText = null;

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    /**
     * Returns "true" or "false", the state of the first check box in the
     * source text ("false" when there is none).
     */
    public String parse() {
        if (this.sourceText != null) {
            Matcher m = INPUT.matcher(this.sourceText);
            if (m.find()) {
                return Boolean.toString(CHECKED.matcher(m.group(1)).find());
            }
        }
        return Boolean.FALSE.toString();
    }
}
