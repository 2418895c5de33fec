// Stand-in for the TVC framework: the environment a table or report is evaluated in (locale, the
// object the page or report was opened on, and named values such as "reportSettings").
package com.technia.tvc.core.db.aef.env;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Environment {
    private final Locale locale;
    private final Map<String, Object> values = new HashMap<>();
    private String objectId;

    public Environment(Locale locale) { this.locale = locale; }

    public String getObjectId() { return objectId; }
    public Object get(String key) { return values.get(key); }
}
