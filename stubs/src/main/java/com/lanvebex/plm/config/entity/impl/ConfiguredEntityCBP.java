// Stand-in for the configuration engine's configured EBOM-kind reference (a part): its models are
// the objects its kernel object reaches through the Configuration Context relationship.
package com.lanvebex.plm.config.entity.impl;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class ConfiguredEntityCBP implements IConfiguredEntity {
    private final String pid, id, type;
    private final boolean modelExists;

    public ConfiguredEntityCBP(Context context, String pid, String id, String type, String revision, String name, String externalName,
            String modelExists, String cfgItf, String effKind) {
        this.pid = pid;
        this.id = id;
        this.type = type;
        this.modelExists = "TRUE".equalsIgnoreCase(modelExists);
    }

    public String getID() { return id; }

    public String getPhysicalID() { return pid; }

    public String getType() { return type; }

    public boolean isConfigurable() { return true; }

    public boolean hasConfigurationContext() { return modelExists; }

    public boolean isModelElement() { return false; }

    public boolean isAnyCriteriaEnabled(Context context) { return modelExists; }

    public boolean isConfiguredIntentAsVariant(Context context, boolean only) { return false; }

    /** Physical ids of the models reached through the Configuration Context relationship. */
    public List getAttachedModels(Context context) throws Exception {
        return modelIds(context, pid);
    }

    /** Model versions: none is attached to a part in this host. */
    public List getAttachedModelVersions(Context context) { return new ArrayList(); }

    public void attachModels(Context context, List<String> modelIds) { throw new UnsupportedOperationException("no configuration engine in this host"); }

    public void enableCriterias(Context context, List<ConfigurationConstants.Criteria> criteria) { throw new UnsupportedOperationException("no configuration engine in this host"); }

    /** Physical ids of the objects the object reaches through the Configuration Context relationship. */
    public static List<String> modelIds(Context context, String objectId) throws Exception {
        String relationship = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationContext");
        matrix.util.StringList ids = new com.calnera.apps.domain.DomainObject(objectId).getInfoList(context, "from[" + relationship + "].to.physicalid");
        List<String> models = new ArrayList<>();
        for (Object model : ids) models.add((String) model);
        return models;
    }
}
