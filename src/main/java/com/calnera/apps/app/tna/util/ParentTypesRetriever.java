/*
 * Collects a type together with its ancestor types by repeatedly looking up the "derived"
 * attribute of the current type through ListAccess.
 */
package com.calnera.apps.app.tna.util;

import com.calnera.apps.app.core.ds.ListAccess;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParentTypesRetriever {
    protected final static String CMM_TYPE = "type";
    protected final static String CMM_DERIV = "derived";

    private String type;

    public ParentTypesRetriever(final String type) {
        this.type = type;
    }

    public Set<String> get() {
        final Set<String> types = new HashSet<String>();

        types.add(this.type);
        String t = this.type;
        ListAccess listAccess;
        Map map;

        // Each round follows the first derived entry. The loop ends when the lookup returns null,
        // the list is empty or the name is blank. For example, starting at C, derived from B,
        // derived from A, where A's derived value is blank, yields {C, B, A}.
        for (;;) {
            listAccess = new ListAccess(CMM_TYPE, t);
            map = listAccess.retrieve(new String[] { CMM_DERIV });
            if (map != null) {
                @SuppressWarnings("unchecked")
                final List<String> list = (List<String>) map.get(CMM_DERIV);
                t = list.size() > 0 ? list.get(0) : "";
                if (t.trim().length() > 0) {
                    types.add(t);
                } else {
                    break;
                }
            } else {
                break;
            }
        } // end of for loop

        return types;
    }
}
