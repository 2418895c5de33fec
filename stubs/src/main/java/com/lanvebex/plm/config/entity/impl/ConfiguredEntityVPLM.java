// Stand-in for the configuration engine's configured 3D reference: no 3D structure is kept in this
// host, so none is configurable.
package com.lanvebex.plm.config.entity.impl;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.List;

import matrix.db.Context;

public class ConfiguredEntityVPLM implements IConfiguredEntity {
    private final String pid, id, type;

    public ConfiguredEntityVPLM(Context context, String pid, String id, String type, String revision, String name, String externalId, String effectivityKind,
            String hasConfigContext, String usage, String xcad, String chgHistory, String authorityControl, String cfgItf, String cfgEffKind) {
        this.pid = pid;
        this.id = id;
        this.type = type;
    }

    public String getID() { return id; }

    public String getPhysicalID() { return pid; }

    public String getType() { return type; }

    public boolean isConfigurable() { return false; }

    public boolean hasConfigurationContext() { return false; }

    public boolean isModelElement() { return false; }

    public boolean isAnyCriteriaEnabled(Context context) { return false; }

    public boolean isConfiguredIntentAsVariant(Context context, boolean only) { return false; }

    public List getAttachedModelVersions(Context context) { return new java.util.ArrayList(); }

    public void attachModels(Context context, List<String> modelIds) { throw new UnsupportedOperationException("no configuration engine in this host"); }

    public void enableCriterias(Context context, List<ConfigurationConstants.Criteria> criteria) { throw new UnsupportedOperationException("no configuration engine in this host"); }
}
