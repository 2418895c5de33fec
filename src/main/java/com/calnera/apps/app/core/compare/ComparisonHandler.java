/*
 * Compares two records held as maps with a comparator chosen by configuration. The config map
 * supplies the field name, the direction and the comparator name. ComparatorConfigFactory turns
 * these, together with a key, into ComparatorFactory entries for each type, and the first record's
 * type value picks the entry. A new comparator is built on each call, and its result is negated
 * for descending order.
 */
package com.calnera.apps.app.core.compare;

import com.calnera.apps.app.core.compare.config.ComparatorConfigFactory;
import com.calnera.apps.app.core.compare.config.ComparatorFactory;

import java.util.Comparator;
import java.util.Map;

public class ComparisonHandler
{
    public int handle(Object o1, Object o2, Map config, String key)
    {
        // The record type is read from the entry named "type".
        return handle(o1, o2, config, key, "type");
    }

    public int handle(Object o1, Object o2, Map config, String key, String type)
    {
        String fieldName = (String) config.get("name");
        String dirStr = (String) config.get("dir");
        String comparatorName = (String) config.get("comparatorName");
        // Any dir other than "descending", null included, sorts ascending.
        int dir = 1;

        if ("descending".equals(dirStr))
        {
            dir = -1;
        }

        return handle((Map) o1, (Map) o2, comparatorName, fieldName, dir, key, type);
    }

    private int handle(Map<String, ?> map1, Map<String, ?> map2, String comparatorName, String fieldName, int dir, String key, String type)
    {
        int result = 0;
        Comparator comp = null;

        // Gives 0 when the first record is null or empty, when no config or factory matches, or
        // when the factory builds no comparator; e.g. a comparator result of 3 with "descending"
        // gives -3.
        if (map1 != null && map1.size() > 0)
        {
            String o1Type = (String) map1.get(type);
            Map comps = ComparatorConfigFactory.getInstance().getObject(key, comparatorName, fieldName);

            if (comps != null)
            {
                ComparatorFactory compFactory = (ComparatorFactory) comps.get(o1Type);

                if (compFactory != null)
                {
                    comp = compFactory.newInstance();

                    if (comp != null)
                    {
                        result = comp.compare(map1, map2);
                        result *= dir;
                    }
                }
            }
        }

        return result;
    }
}
