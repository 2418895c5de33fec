// Stand-in for the platform's string builder: hands on to java.lang.StringBuilder.
package com.calnera.jsystem.util;

public final class MxStringBuilder implements CharSequence, Appendable, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final StringBuilder sb;

    public MxStringBuilder() { sb = new StringBuilder(); }

    public MxStringBuilder(int capacity) { sb = new StringBuilder(capacity); }

    public MxStringBuilder append(String str) { sb.append(str); return this; }

    @Override
    public MxStringBuilder append(CharSequence s) { sb.append(s); return this; }

    @Override
    public MxStringBuilder append(CharSequence s, int start, int end) { sb.append(s, start, end); return this; }

    @Override
    public MxStringBuilder append(char c) { sb.append(c); return this; }

    @Override
    public int length() { return sb.length(); }

    @Override
    public char charAt(int index) { return sb.charAt(index); }

    @Override
    public CharSequence subSequence(int start, int end) { return sb.subSequence(start, end); }

    @Override
    public String toString() { return sb.toString(); }
}
