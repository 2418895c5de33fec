/*
 * Holds the find parameters of a type range as plain bean properties and supplies them through the
 * getters it overrides from AbstractGetTypeRange. Setters are meant for the operation's
 * configuration to fill; every field keeps its default until set. buildCondition turns an unset
 * where condition into "", so callers get a string either way.
 */
package com.calnera.apps.app.core.actions.data;

/**
 * The range of a field or column: the objects of a type (by name, revision, vault and where
 * condition), after the optional blank entry and the expand range entries, all set as properties
 * in the operation's configuration. "*" is the default of the type, name, revision and vault.
 */
public class GetTypeRange extends AbstractGetTypeRange {

    private String type = "*";
    private String name = "*";
    private String revision = "*";
    private String vault = "*";
    /**
     * Null means no where condition; buildCondition then returns "".
     */
    private String whereCondition = null;
    /**
     * Parallel arrays are not enforced here; both stay null when the configuration does not set
     * them.
     */
    private String[] expandRange = null;
    private String[] expandRangeResource = null;
    /**
     * False unless configured, so no blank entry precedes the range by default.
     */
    private boolean defaultBlank = false;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    @Override
    public String getVault() {
        return vault;
    }

    public void setVault(String vault) {
        this.vault = vault;
    }

    @Override
    public String getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    @Override
    public String[] getExpandRange() {
        return expandRange;
    }

    public void setExpandRange(String[] expandRange) {
        this.expandRange = expandRange;
    }

    @Override
    public String[] getExpandRangeResource() {
        return expandRangeResource;
    }

    public void setExpandRangeResource(String[] expandRangeResource) {
        this.expandRangeResource = expandRangeResource;
    }

    /**
     * The where condition as it is set ("" when none).
     */
    @Override
    public String buildCondition() {
        return whereCondition == null ? "" : whereCondition;
    }

    @Override
    public boolean isDefaultBlank() {
        return defaultBlank;
    }

    public void setDefaultBlank(boolean defaultBlank) {
        this.defaultBlank = defaultBlank;
    }
}
