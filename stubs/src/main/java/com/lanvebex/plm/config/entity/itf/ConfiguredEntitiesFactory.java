// Stand-in for the platform's configured-entity factory: no configured entities run in this host.
package com.lanvebex.plm.config.entity.itf;

import matrix.db.Context;

public final class ConfiguredEntitiesFactory {
    private ConfiguredEntitiesFactory() { }

    /** Log of configured-entity events. */
    public interface ConfiguredEntityLogEvent {
        void logFirstAttachContext(Context context, String contextId) throws Exception;
    }

    public static ConfiguredEntitiesFactory getConfiguredEntitiesFactory(Context context) {
        return new ConfiguredEntitiesFactory();
    }

    public IConfiguredEntity CreateConfiguredEntity(Context context, String id) throws Exception {
        throw new UnsupportedOperationException("no configured entities in this host");
    }

    public static ConfiguredEntityLogEvent getConfiguredEntityLogEvent(Context context) {
        return (ctx, id) -> { };
    }
}
