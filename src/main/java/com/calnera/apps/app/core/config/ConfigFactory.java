/*
 * Loads named .properties resources from the class path on first request and caches one Config per
 * base name in a concurrent map that all callers share through the single instance. getObject
 * reads the file only when the cache has no entry for the name. A missing resource gives an empty
 * Config, and a read failure gives an unchecked ConfigurationException. Config only answers
 * trimmed lookups from the loaded Properties.
 */
package com.calnera.apps.app.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The suite's settings files by name: getObject("emxSourcingAccelerator") gives the settings of
 * emxSourcingAccelerator.properties on the class path, read once.
 */
public final class ConfigFactory {

    private static final ConfigFactory factory = new ConfigFactory();

    private final ConcurrentHashMap<String, Config> configs = new ConcurrentHashMap<String, Config>();

    private ConfigFactory() {
    }

    public static ConfigFactory getInstance() {
        return factory;
    }

    /**
     * Returns the settings of the properties file of the given base name; a file that cannot be
     * found gives empty settings.
     */
    public Config getObject(String name) {
        // This lookup takes no lock, so two threads can miss at the same moment and both load the
        // file; putIfAbsent below keeps only the first result and hands it to both.
        Config config = configs.get(name);
        if (config == null) {
            Properties properties = new Properties();
            try (InputStream in = ConfigFactory.class.getClassLoader().getResourceAsStream(name + ".properties")) {
                // A null stream means no such resource, so the Properties stay empty and that
                // empty Config is still cached under the name.
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                throw new ConfigurationException("Unable to read the settings " + name, e);
            }
            config = new Config(properties);
            Config previous = configs.putIfAbsent(name, config);
            if (previous != null) {
                config = previous;
            }
        }
        return config;
    }

    /**
     * The settings of one file.
     */
    public static final class Config {
        private final Properties properties;

        private Config(Properties properties) {
            this.properties = properties;
        }

        /**
         * Returns the trimmed value of the key, or null when the file does not set it.
         */
        public Object getObject(String key) {
            String value = properties.getProperty(key);
            return value == null ? null : value.trim();
        }
    }
}
