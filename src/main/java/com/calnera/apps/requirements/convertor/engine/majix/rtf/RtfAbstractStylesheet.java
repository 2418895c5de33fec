/*
 * Keeps the list of abstract style names, each name once and in the order first added, together
 * with a default style name that starts empty.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import java.util.ArrayList;
import java.util.List;

/**
* The abstract styles of a conversion, and the one used when an RTF style maps to none.
*/
public class RtfAbstractStylesheet {

    private String _defaultStyle = "";
    private final List<String> _styles = new ArrayList<String>();

    public void setDefaultStyle(String style) { _defaultStyle = style; }

    public void addStyle(String style) {
        // contains makes adding the same name twice a no-op, so callers may add from several
        // sources without growing the list.
        if (!_styles.contains(style)) {
            _styles.add(style);
        }
    }

}
