// Stand-in for the TVC framework: a select statement with $<...> macros whose symbolic schema names
// (attribute_X, type_X, relationship_X, policy_X, ...) are replaced by the names they resolve to.
package com.technia.tvc.core.db.aef.macro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.calnera.apps.domain.util.PropertyUtil;

public class ParsedStatement {
    private static final Pattern MACRO = Pattern.compile("\\$<([^>]*)>");
    private static final Pattern SYMBOLIC = Pattern.compile("\\b(attribute|type|relationship|policy|role|group|format|vault|store|interface)_\\w+");
    private final String statement;

    public ParsedStatement(String statement) { this.statement = statement; }

    public String get() {
        Matcher m = MACRO.matcher(statement);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(resolve(m.group(1))));
        m.appendTail(sb);
        return sb.toString();
    }

    private static String resolve(String body) {
        Matcher m = SYMBOLIC.matcher(body);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String real = PropertyUtil.getSchemaProperty(m.group());
            m.appendReplacement(sb, Matcher.quoteReplacement(real == null || real.isEmpty() ? m.group() : real));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
