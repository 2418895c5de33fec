// Stand-in for the platform's configured-entity handle.
package com.lanvebex.plm.config.entity.itf;

public interface IConfiguredEntity {
    /** Kinds of configured structure. */
    enum StructureType { IRPC }
}
