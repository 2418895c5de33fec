// Stand-in for the Gantt chart graphics library (ilog.views.util.text.IlvUnicodeUtil), written from the project's callers
// only: plain members, no drawing.
package ilog.views.util.text;

public class IlvUnicodeUtil {
    /** The text with every character outside printable ASCII written as a backslash-u escape. */
    public static String escape(String text) {
        if (text == null) return null;
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 0x20 || c > 0x7e || c == '\\') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }
}
