/*
 * Per-tenant property cache backed by database page objects. Both lookup methods go through
 * getProperties, which reads a page at most once per id, parses its content as a properties file
 * and keeps the result in a static concurrent map for the life of the class. Lookups return null
 * for a missing value instead of falling back themselves, leaving the bundle fallback to the
 * callers.
 */
package com.calnera.apps.domain.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;

/**
 * The tenant store of configuration and string resource properties. The properties of one file
 * of one tenant (an id such as "Configuration_globalUser" or
 * "emxFrameworkStringResource.en_globalUser", built by EnoviaResourceBundle) are kept in the
 * database as the content of the page object of that name. Each id is read once and kept; an id
 * without a page has no tenant values, and the callers then fall back to the classpath bundle.
 */
final class Tenant
{
    private static final ConcurrentHashMap<String, Properties> _store = new ConcurrentHashMap<String, Properties>();

    private Tenant()
    {
    }

    /**
     * @return the value of key, or else of fallbackKey, in the tenant's configuration; null when
     *         the tenant store holds neither
     */
    static String getConfigProperty(Context context, String tenantId, String tenant, String key, String fallbackKey)
    {
        Properties properties = getProperties(context, tenantId);
        // A null key goes straight to the fallback key: key null and fallbackKey x returns the
        // tenant's value of x, or null.
        String value = (key == null) ? null : properties.getProperty(key);
        if (value == null && fallbackKey != null) {
            value = properties.getProperty(fallbackKey);
        }
        return value;
    }

    /**
     * @return the value of key in the tenant's string resource file, or null when the tenant store
     *         does not hold it
     */
    static String getStringResourceProperties(Context context, String tenantId, String tenant, String key)
    {
        return (key == null) ? null : getProperties(context, tenantId).getProperty(key);
    }

    private static Properties getProperties(Context context, String tenantId)
    {
        // Empty Properties are stored too, so an id without a page, or with a page that fails to
        // read, is not queried again; edits to a page after its first read are not seen.
        Properties properties = _store.get(tenantId);
        if (properties == null) {
            properties = new Properties();
            try {
                // The content is read only when list page returns exactly this id once trimmed,
                // that is, when a page of that name exists.
                if (MqlUtil.mqlCommand(context, "list page $1", new String[] { tenantId }).trim().equals(tenantId)) {
                    String content = MqlUtil.mqlCommand(context, "print page $1 select $2 dump", new String[] { tenantId, "content" });
                    properties.load(new StringReader(content));
                }
            } catch (FrameworkException | IOException e) {
                // no tenant values for this id
            }
            // Two threads may both read the same page; putIfAbsent keeps whichever result was
            // stored first and the other thread adopts it, so all callers share one Properties per
            // id.
            Properties previous = _store.putIfAbsent(tenantId, properties);
            if (previous != null) {
                properties = previous;
            }
        }
        return properties;
    }
}
