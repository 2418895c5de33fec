// Stand-in for the platform's regular expression matcher: hands on to java.util.regex.Matcher.
package com.calnera.jsystem.util;

import java.util.regex.Matcher;

public final class MxMatcher {
    private final Matcher matcher;

    MxMatcher(Matcher matcher) { this.matcher = matcher; }

    public boolean find() { return matcher.find(); }

    public boolean find(int start) { return matcher.find(start); }

    public boolean matches() { return matcher.matches(); }

    public boolean lookingAt() { return matcher.lookingAt(); }

    public String group() { return matcher.group(); }

    public String group(int group) { return matcher.group(group); }

    public int groupCount() { return matcher.groupCount(); }

    public int start() { return matcher.start(); }

    public int start(int group) { return matcher.start(group); }

    public int end() { return matcher.end(); }

    public int end(int group) { return matcher.end(group); }

    public String replaceAll(String replacement) { return matcher.replaceAll(replacement); }

    public String replaceFirst(String replacement) { return matcher.replaceFirst(replacement); }

    public MxMatcher reset() { matcher.reset(); return this; }
}
