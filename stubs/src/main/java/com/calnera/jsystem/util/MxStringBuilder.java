// Stand-in for the platform's string builder: hands on to java.lang.StringBuilder.
package com.calnera.jsystem.util;

public final class MxStringBuilder implements CharSequence, Appendable, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final StringBuilder sb;

    public MxStringBuilder() { sb = new StringBuilder(); }

    public MxStringBuilder(int capacity) { sb = new StringBuilder(capacity); }

    public MxStringBuilder(String str) { sb = new StringBuilder(str); }

    public MxStringBuilder append(Object obj) { sb.append(obj); return this; }

    public MxStringBuilder append(String str) { sb.append(str); return this; }

    @Override
    public MxStringBuilder append(CharSequence s) { sb.append(s); return this; }

    @Override
    public MxStringBuilder append(CharSequence s, int start, int end) { sb.append(s, start, end); return this; }

    public MxStringBuilder append(char[] str) { sb.append(str); return this; }

    public MxStringBuilder append(boolean b) { sb.append(b); return this; }

    @Override
    public MxStringBuilder append(char c) { sb.append(c); return this; }

    public MxStringBuilder append(int i) { sb.append(i); return this; }

    public MxStringBuilder append(long l) { sb.append(l); return this; }

    public MxStringBuilder append(float f) { sb.append(f); return this; }

    public MxStringBuilder append(double d) { sb.append(d); return this; }

    public MxStringBuilder insert(int offset, String str) { sb.insert(offset, str); return this; }

    public MxStringBuilder delete(int start, int end) { sb.delete(start, end); return this; }

    public MxStringBuilder deleteCharAt(int index) { sb.deleteCharAt(index); return this; }

    public MxStringBuilder replace(int start, int end, String str) { sb.replace(start, end, str); return this; }

    public void setLength(int newLength) { sb.setLength(newLength); }

    public int indexOf(String str) { return sb.indexOf(str); }

    public int lastIndexOf(String str) { return sb.lastIndexOf(str); }

    public String substring(int start) { return sb.substring(start); }

    public String substring(int start, int end) { return sb.substring(start, end); }

    @Override
    public int length() { return sb.length(); }

    @Override
    public char charAt(int index) { return sb.charAt(index); }

    @Override
    public CharSequence subSequence(int start, int end) { return sb.subSequence(start, end); }

    @Override
    public String toString() { return sb.toString(); }
}
