// Stand-in for the product-data kernel (host program): a comma-separated name pattern with * and ? wildcards.
package matrix.util;

public class Pattern {
    private String pattern;

    public Pattern(String pattern) { this.pattern = pattern == null ? "" : pattern; }

    public void addPattern(String p) {
        if (p == null || p.isEmpty()) return;
        pattern = pattern + "," + p;   // an empty pattern gets a leading comma too, which its callers cut off
    }
    public String getPattern() { return pattern; }
    public void setPattern(String p) { pattern = p == null ? "" : p; }

    /** True when s matches one of the comma-separated items (case-sensitive; * and ? wildcards). */
    public boolean match(String s) { return matches(pattern, s); }

    public static boolean matches(String pattern, String s) {
        if (s == null) return false;
        if (pattern == null || pattern.isEmpty()) return false;
        for (String p : pattern.split(",")) {
            if (wild(p.trim(), s)) return true;
        }
        return false;
    }

    public static boolean wild(String p, String s) {
        if (p.equals("*")) return true;
        StringBuilder re = new StringBuilder();
        for (char c : p.toCharArray()) {
            if (c == '*') re.append(".*");
            else if (c == '?') re.append('.');
            else re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.DOTALL).matcher(s).matches();
    }

    @Override public String toString() { return pattern; }
}
