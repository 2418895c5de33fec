// Stand-in for the TVC framework's report generator: named report settings, each one or more values.
package com.technia.tvc.reportgenerator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportSettings {
    private final Map<String, String[]> settings = new LinkedHashMap<>();

    /** The first value of the setting, or null. */
    public Object getSetting(String name) {
        String[] v = settings.get(name);
        return v == null || v.length == 0 ? null : v[0];
    }

    /** Every value of the setting, or null. */
    public Object getSettings(String name) { return settings.get(name); }

    public Iterator getSettingNames() { return settings.keySet().iterator(); }

    public void setSetting(String name, String value) { settings.put(name, new String[] { value }); }

    public void putAll(ReportSettings other) { settings.putAll(other.settings); }
}
