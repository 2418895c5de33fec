// Stand-in for the platform's search configuration registry: hands out the configuration of a kind.
package com.calnera.search.index.config;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class Config {
    /** Kinds of search configuration. */
    public enum ConfigType { DataModelConfig }

    private static final DataModelConfig DATA_MODEL = new DataModelConfig();

    public static Config getInstance(Context context, ConfigType type) throws MatrixException {
        switch (type) {
            case DataModelConfig:
                return DATA_MODEL;
            default:
                throw new MatrixException("no search configuration of kind " + type);
        }
    }

    /** Re-reads the search configuration; there is none to read here. */
    public static void reload(Context context) { }

    public static String getTenant(Context context) {
        String tenant = context == null ? null : context.getTenant();
        return tenant == null ? "" : tenant;
    }
}
