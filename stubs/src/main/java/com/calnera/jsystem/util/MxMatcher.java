// Stand-in for the platform's regular expression matcher: hands on to java.util.regex.Matcher.
package com.calnera.jsystem.util;

import java.util.regex.Matcher;

public final class MxMatcher {
    private final Matcher matcher;

    MxMatcher(Matcher matcher) { this.matcher = matcher; }

    public boolean find() { return matcher.find(); }

    public boolean matches() { return matcher.matches(); }

    public String group() { return matcher.group(); }

    public String group(int group) { return matcher.group(group); }

    public int end() { return matcher.end(); }

    public String replaceAll(String replacement) { return matcher.replaceAll(replacement); }

    public String replaceFirst(String replacement) { return matcher.replaceFirst(replacement); }

}
