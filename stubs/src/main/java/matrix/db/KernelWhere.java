// Stand-in for the product-data kernel (host program): parses and tests a where-clause (comparisons joined by &&, ||, !, parentheses) on an object or connection.
package matrix.db;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import matrix.util.MatrixException;

final class KernelWhere {
    private static final String[] OPS = {"==", "!=", "<=", ">=", "!~~", "~~", "!~=", "~=", "=~", "<", ">", "="};
    private static final String[] WORD_OPS = {"match", "smatch", "nmatch", "nsmatch", "matchlist", "smatchlist", "eq", "ne", "lt", "gt", "le", "ge"};

    private final Context context;
    private final String s;
    private int p;
    private Object node;

    KernelWhere(Context context, String where) { this.context = context; this.s = where; }

    boolean test(Object node) throws MatrixException {
        this.node = node;
        p = 0;
        boolean r = or();
        ws();
        if (p < s.length()) throw new MatrixException("Error: #1900068: where clause failed\nError: syntax error in '" + s + "' at " + p);
        return r;
    }

    private void ws() { while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++; }

    private boolean at(String t) { return s.startsWith(t, p); }

    private boolean word(String w) {
        if (!s.regionMatches(true, p, w, 0, w.length())) return false;
        int e = p + w.length();
        return e >= s.length() || !Character.isLetterOrDigit(s.charAt(e)) && s.charAt(e) != '[' && s.charAt(e) != '.' && s.charAt(e) != '_';
    }

    private boolean or() throws MatrixException {
        boolean r = and();
        while (true) {
            ws();
            if (at("||")) p += 2;
            else if (word("or")) p += 2;
            else return r;
            boolean b = and();
            r = r || b;
        }
    }

    private boolean and() throws MatrixException {
        boolean r = unary();
        while (true) {
            ws();
            if (at("&&")) p += 2;
            else if (word("and")) p += 3;
            else return r;
            boolean b = unary();
            r = r && b;
        }
    }

    private boolean unary() throws MatrixException {
        ws();
        if (at("!") && !at("!=")) { p++; return !unary(); }
        if (word("not")) { p += 3; return !unary(); }
        if (at("(")) {
            int save = p;
            p++;
            boolean r = or();
            ws();
            if (at(")")) { p++; return r; }
            p = save;
        }
        return comparison();
    }

    /** An operand: its values and whether it was a literal. */
    private List<String> operand(boolean left) throws MatrixException {
        ws();
        List<String> out = new ArrayList<>();
        if (p < s.length() && (s.charAt(p) == '"' || s.charAt(p) == '\'')) { out.add(quoted()); return out; }
        if (s.regionMatches(true, p, "const", 0, 5) && p + 5 < s.length() && (s.charAt(p + 5) == '"' || s.charAt(p + 5) == '\'')) {
            p += 5;
            out.add(quoted());
            return out;
        }
        int st = p, depth = 0;
        while (p < s.length()) {
            char c = s.charAt(p);
            if (c == '[') depth++;
            else if (c == ']') depth--;
            else if (depth == 0) {
                if (Character.isWhitespace(c) || c == ')' || c == '(' && p > st) break;
                if (isOpAt() || at("&&") || at("||")) break;
            }
            p++;
        }
        String tok = s.substring(st, p).trim();
        if (tok.equalsIgnoreCase("true") || tok.equalsIgnoreCase("false")) { out.add(tok); return out; } // the boolean constants
        if (left || looksLikeSelect(tok)) {
            for (String v : KernelSelect.values(node, tok)) out.add(v);
            return out;
        }
        // an unquoted literal runs on over further words up to the next joiner
        StringBuilder lit = new StringBuilder(tok);
        while (true) {
            int save = p;
            ws();
            if (p >= s.length() || at("&&") || at("||") || at(")") || word("and") || word("or")) { p = save; break; }
            int ws = p;
            while (p < s.length() && !Character.isWhitespace(s.charAt(p)) && s.charAt(p) != ')') p++;
            lit.append(' ').append(s, ws, p);
        }
        out.add(lit.toString());
        return out;
    }

    private static boolean looksLikeSelect(String t) {
        String l = t.toLowerCase();
        return l.startsWith("attribute[") || l.startsWith("from[") || l.startsWith("to[") || l.startsWith("last") && (l.length() == 4 || l.charAt(4) == '.')
                || l.startsWith("first.") || l.equals("first") || l.startsWith("relationship[");
    }

    private boolean isOpAt() {
        for (String o : OPS) if (at(o)) return true;
        return false;
    }

    private String quoted() {
        char q = s.charAt(p++);
        StringBuilder b = new StringBuilder();
        while (p < s.length() && s.charAt(p) != q) {
            if (s.charAt(p) == '\\' && p + 1 < s.length()) p++;
            b.append(s.charAt(p++));
        }
        p++;
        return b.toString();
    }

    private boolean comparison() throws MatrixException {
        List<String> left = operand(true);
        ws();
        String op = null;
        for (String o : OPS) if (at(o)) { op = o; p += o.length(); break; }
        if (op == null) {
            for (String w : WORD_OPS) if (word(w)) { op = w; p += w.length(); break; }
        }
        if (op == null) {
            for (String v : left) if (!v.isEmpty() && !v.equalsIgnoreCase("false") && !v.equals("0")) return true;
            return false;
        }
        List<String> right = operand(false);
        String r = right.isEmpty() ? "" : right.get(0);
        if (left.isEmpty()) left.add("");
        boolean negative = op.equals("!=") || op.startsWith("!") || op.equals("ne") || op.startsWith("nmatch") || op.startsWith("nsmatch");
        if (negative) {
            for (String v : left) if (!cmp(v, op, r)) return false;
            return true;
        }
        for (String v : left) if (cmp(v, op, r)) return true;
        return false;
    }

    private static boolean cmp(String v, String op, String r) {
        switch (op) {
            case "==": case "=": case "eq": return v.equalsIgnoreCase(r);
            case "!=": case "ne": return !v.equalsIgnoreCase(r);
            case "~~": case "match": case "=~": return wild(r, v, true);
            case "!~~": case "nmatch": return !wild(r, v, true);
            case "~=": case "smatch": return wild(r, v, false);
            case "!~=": case "nsmatch": return !wild(r, v, false);
            case "matchlist": case "smatchlist": {
                for (String x : r.split(",")) if (wild(x.trim(), v, op.equals("matchlist"))) return true;
                return false;
            }
            default: {
                int c = order(v, r);
                switch (op) {
                    case "<": case "lt": return c < 0;
                    case ">": case "gt": return c > 0;
                    case "<=": case "le": return c <= 0;
                    case ">=": case "ge": return c >= 0;
                    default: return false;
                }
            }
        }
    }

    private static boolean wild(String pattern, String v, boolean ignoreCase) {
        return ignoreCase ? matrix.util.Pattern.wild(pattern.toLowerCase(), v.toLowerCase()) : matrix.util.Pattern.wild(pattern, v);
    }

    private static int order(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException ignore) { }
        Date da = date(a), db = date(b);
        if (da != null && db != null) return da.compareTo(db);
        return a.compareTo(b);
    }

    private static Date date(String s) {
        for (String f : new String[] {"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(s.trim());
            } catch (Exception ignore) { }
        }
        return null;
    }
}
