// Stand-in for the platform's compiled regular expression: hands on to java.util.regex.Pattern.
package com.calnera.jsystem.util;

import java.util.regex.Pattern;

public final class MxPattern {
    private final Pattern pattern;

    private MxPattern(Pattern pattern) { this.pattern = pattern; }

    public static MxPattern compile(String regex) { return new MxPattern(Pattern.compile(regex)); }

    public static MxPattern compile(String regex, int flags) { return new MxPattern(Pattern.compile(regex, flags)); }

    public MxMatcher matcher(CharSequence input) { return new MxMatcher(pattern.matcher(input)); }

    @Override public String toString() { return pattern.toString(); }
}
