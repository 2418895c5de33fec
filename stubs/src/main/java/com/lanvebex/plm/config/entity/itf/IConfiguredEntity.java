// Stand-in for the platform's configured-entity handle.
package com.lanvebex.plm.config.entity.itf;

public interface IConfiguredEntity {
    /** Kinds of configured structure. */
    enum StructureType { IRPC }

    /** The models attached to the entity: needs the configuration engine, which this host lacks. */
    default java.util.List getAttachedModels(matrix.db.Context context) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    /** The kind of configured structure: needs the configuration engine, which this host lacks. */
    default StructureType getStructureType() {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    /** Whether the criteria is enabled on the entity: needs the configuration engine, which this host lacks. */
    default boolean isCriteriaEnabled(matrix.db.Context context, com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria criteria) throws Exception {
        throw new UnsupportedOperationException("no configuration engine in this host");
    }

    String getID();

    String getPhysicalID();

    String getType();

    boolean isConfigurable();

    boolean hasConfigurationContext();

    boolean isModelElement();

    java.util.List getAttachedModelVersions(matrix.db.Context context) throws Exception;

    boolean isAnyCriteriaEnabled(matrix.db.Context context) throws Exception;

    boolean isConfiguredIntentAsVariant(matrix.db.Context context, boolean only) throws Exception;

    void attachModels(matrix.db.Context context, java.util.List<String> modelIds) throws Exception;

    void enableCriterias(matrix.db.Context context, java.util.List<com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria> criteria) throws Exception;
}
