/*
 * Supplies the search settings for a type range query: type, name, revision and vault patterns
 * that default to "*", an expand range, and a filter expression. buildCondition assembles the
 * filter from three expression strings joined with AND. Only objects whose capability relationship
 * leads to an agent process of the name mapped under "AllocationPOA", and whose current state is
 * "Active", pass. The remaining overrides return fixed answers.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.actions.data.AbstractGetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.organization.OrganizationConstants;

public class GetAllocationOfficeRange extends AbstractGetTypeRange {

    private String type = "*";

    private String name = "*";

    private String revision = "*";

    private String vault = "*";

    /**
     * Defaults to a one-element array holding an empty string, not an empty array; the setter
     * keeps the caller's array reference.
     */
    private String[] expandRange = {""};

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getVault() {
        return vault;
    }

    public void setVault(String vault) {
        this.vault = vault;
    }

    public String[] getExpandRange() {
        return expandRange;
    }

    public void setExpandRange(String[] expandRange) {
        this.expandRange = expandRange;
    }

    public String buildCondition() {
        FilterCondition filter = new FilterCondition();

        ExpressionBuilder builder1 = new ExpressionBuilder();
        // Reads the type at the to-end of the capability relationship; the next builder follows
        // the same path for the name, and the third reads the object's own current state.
        builder1.from(AAConstants.REL_CAPABILITY).to().type();
        FilterCondition filter1 = new FilterCondition(builder1.toString(), ConditionOperator.EQUAL, AAConstants.TYPE_AGENT_PROCESS);

        ExpressionBuilder builder2 = new ExpressionBuilder();
        builder2.from(AAConstants.REL_CAPABILITY).to().name();
        FilterCondition filter2 = new FilterCondition(builder2.toString(), ConditionOperator.EQUAL, OrganizationConstants.initAgentProcessMapping().get("AllocationPOA"));

        ExpressionBuilder builder3 = new ExpressionBuilder();
        builder3.current();
        FilterCondition filter3 = new FilterCondition(builder3.toString(), ConditionOperator.EQUAL, "Active");

        // The first condition is added with NONE because nothing precedes it; AND on the other two
        // means all three must hold.
        filter.addCondition(LogicalOperator.NONE, filter1);
        filter.addCondition(LogicalOperator.AND, filter2);
        filter.addCondition(LogicalOperator.AND, filter3);
        return filter.toString();
    }

    public boolean isDefaultBlank() {
        return true;
    }

    /**
     * Returns null rather than an empty string, while the expand-range resource list below is an
     * empty array.
     */
    public String getWhereCondition() {
        return null;
    }

    public String[] getExpandRangeResource() {
        return new String[0];
    }
}
