/*
 * Executes a command that prints "key = value" lines and collects the values per requested key.
 * The keys come from getSelectableItems and the text from prepare.
 */
package com.calnera.apps.app.core.mql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractPrintCommand extends AbstractCommand {
    protected final static String REGEX_STRING = "([^\\n]*?)( = )([^\\n]*)[\\n]?";

    protected final static Pattern REGEX_PATTERN = Pattern.compile(REGEX_STRING);

    public abstract String[] getSelectableItems();

    @Override
    protected abstract CharSequence prepare();

    /**
     * Every selectable gets an empty list first, so a key absent from the output maps to an empty
     * list rather than being missing.
     */
    public Map<String, List<String>> executeWithSelectResults() {
        String[] selectables = getSelectableItems();
        String res = execute();
        Map<String, List<String>> objectsMap = new HashMap<String, List<String>>();
        Matcher matcher = REGEX_PATTERN.matcher(res);
        // Initialises map for all the selectable items
        for (String selectableItem : selectables) {
            objectsMap.put(selectableItem, new ArrayList<String>());
        }
        String key;
        String value;
        while (matcher.find()) {
            // Only the key is trimmed. A value keeps any trailing spaces, and a key not in the
            // selectables is ignored, e.g. "  state = A" adds "A" to the "state" list.
            key = matcher.group(1).trim();
            value = matcher.group(3);
            List<String> list = objectsMap.get(key);
            if (list != null) {
                list.add(value);
            }
        }
        return objectsMap;
    }
}
