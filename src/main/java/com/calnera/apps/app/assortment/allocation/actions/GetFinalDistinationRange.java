package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.AbstractGetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.FrameworkException;

/**
 * This action gets the range of active locations of the host company.
 *
 */
public class GetFinalDistinationRange extends AbstractGetTypeRange {
    /**
     * Type, name, revision, vault and relationship default to "*" so the search matches any value
     * until a caller narrows it.
     */
    private String type = "*";

    private String name = "*";

    private String revision = "*";

    private String vault = "*";

    private String relationshipName = "*";

    private String whereCondition = "";

    /**
     * Defaults to one empty entry, not an empty array.
     */
    private String[] expandRange = { "" };

    /**
     * get type
     * 
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * set type
     * 
     * @param type
     *            String
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * get name
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * set name
     * 
     * @param name
     *            String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get Revision
     * 
     * @return String
     */
    public String getRevision() {
        return revision;
    }

    /**
     * set Revision
     * 
     * @param revision
     *            String
     */
    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * get Vault
     * 
     * @return String
     */
    public String getVault() {
        return vault;
    }

    /**
     * set Vault
     * 
     * @param vault
     *            String
     */
    public void setVault(String vault) {
        this.vault = vault;
    }

    /**
     * get Relationship Name
     * 
     * @return String relationshipName
     */
    public String getRelationshipName() {
        return relationshipName;
    }

    /**
     * set Relationship Name
     * 
     * @param relationshipName
     *            String
     */
    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    /**
     * get Where Condition
     * 
     * @return String whereCondition
     */
    public String getWhereCondition() {
        return whereCondition;
    }

    /**
     * set Where Condition
     * 
     * @param whereCondition
     *            String
     * 
     */
    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    /**
     * get Expand Range
     * 
     * @return String[] expandRange
     */
    public String[] getExpandRange() {
        return expandRange;
    }

    /**
     * set Expand Range
     * 
     * @param expandRange
     *            String[]
     */
    public void setExpandRange(String[] expandRange) {
        this.expandRange = expandRange;
    }

    /**
     * Builds the where clause: the object must be in the Active state and linked to the host
     * company through the organization location relationship, read as "current == Active AND
     * <organization id> == <host company id>".
     */
    public String buildCondition() {

        String hostCompany = "";
        FilterCondition filterCondition = new FilterCondition();

        // If the host company cannot be read, the error is only logged, hostCompany stays empty
        // and the organization condition is still added.
        try {
            hostCompany = Company.getHostCompany(RunningState.getContext());
        } catch (FrameworkException e) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }

        FilterCondition current = null;

        ExpressionBuilder expressBuilder = new ExpressionBuilder();
        expressBuilder.current();
        current = new FilterCondition(expressBuilder.toString(), ConditionOperator.EQUAL, "Active");

        expressBuilder = new ExpressionBuilder();
        // Follows the organization location relationship backwards to the object on its from side,
        // the owning organization.
        expressBuilder.to(AAConstants.REL_ORGANIZATION_LOCATION).from().id();
        FilterCondition organization = new FilterCondition(expressBuilder.toString(), ConditionOperator.EQUAL, hostCompany);

        // The first condition takes NONE because nothing precedes it; each later one names its
        // joining operator.
        filterCondition.addCondition(LogicalOperator.NONE, current);
        filterCondition.addCondition(LogicalOperator.AND, organization);
        return filterCondition.toString();
    }

    /**
     * get Expand Type Range Resource
     * 
     * @return String[]
     */
    public String[] getExpandRangeResource() {
        // No resource keys are supplied for the expand range.
        return new String[] {};
    }

    /**
     * @return false
     */
    public boolean isDefaultBlank() {
        return false;
    }
}
