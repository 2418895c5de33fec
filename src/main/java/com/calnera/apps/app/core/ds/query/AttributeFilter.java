/*
 * Builds a where expression that requires each listed attribute to equal a given string, with the
 * conditions joined by &&. Values are escaped with the MQL escaping, which is why isEscapeOn
 * reports true. The order of the conditions follows HashMap iteration and so is not fixed.
 */
package com.calnera.apps.app.core.ds.query;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AttributeFilter extends Filter {

    private Map<Attribute, String> cond = new HashMap<Attribute, String>();

    public AttributeFilter() {
    }

    /**
     * @param attrs
     */
    public AttributeFilter(Map<String, String> attrs) {
        // Delegates to addAttributes, so the given map's entries are copied into cond rather than
        // the map being kept.
        this();
        addAttributes(attrs);
    }

    /**
     * @param attrName
     * @param attrValue
     */
    public void addAttribute(String attrName, String attrValue) {
        this.cond.put(new Attribute(attrName), attrValue);
    }

    /**
     * @param attrs
     */
    public void addAttributes(Map<String, String> attrs) {
        for (Map.Entry<String, String> attr : attrs.entrySet()) {
            this.cond.put(new Attribute(attr.getKey()), attr.getValue());
        }
    }

    /**
     * @param sb
     * @param cond
     */
    private void prepare(StringBuilder sb, Map.Entry<Attribute, String> cond) {
        // Emits name=="value", with the left side taken from the Attribute's toString and a triple
        // backslash put before each special character in the value; for example, value a"b is
        // written as "a\\\"b".
        sb.append(cond.getKey()).append("==");
        sb.append('"');
        sb.append(EscapeMQLChars.escapeMQLValueClause(cond.getValue()));
        sb.append('"');
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#prepare(int)
     */
    @Override
    protected CharSequence prepare(int rowId) {
        // Process first iteration
        if (rowId > 0)
            return null;

        // If no condition is specified an empty String is returned
        if (this.cond.size() == 0)
            return "";

        // Prepare the conditions separated by '&&'
        final StringBuilder sb = new StringBuilder();
        final Iterator<Map.Entry<Attribute, String>> iter = this.cond.entrySet()
                .iterator();
        // The empty case returned earlier, so next() here always has an element; for example,
        // conditions a=1 and b=2 give a=="1" && b=="2" in some order.
        prepare(sb, iter.next());
        while (iter.hasNext()) {
            sb.append(" && ");
            prepare(sb, iter.next());
        }

        return sb;
    }

    @Override
    public boolean isEscapeOn() {
        // Always true because every value passed through escapeMQLValueClause.
        return true;
    }

}
