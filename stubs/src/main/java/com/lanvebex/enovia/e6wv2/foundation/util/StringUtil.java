// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    /** The pieces of value between the separators, trimmed. */
    public static List<String> splitString(String value, String separator) {
        List<String> pieces = new ArrayList<String>();
        for (String s : value.split(java.util.regex.Pattern.quote(separator))) {
            pieces.add(s.trim());
        }
        return pieces;
    }

}
