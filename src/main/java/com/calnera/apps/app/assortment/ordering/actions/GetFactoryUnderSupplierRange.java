package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.actions.data.AbstractGetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.supplier.SupplierConstants;

/**
 * Type range of the factories under a supplier. Candidates need the brand-facility relationship,
 * the "FG Factory" capability and the Active state.
 */
public class GetFactoryUnderSupplierRange extends AbstractGetTypeRange
{
    /**
     * Reports false for a default blank entry in this range.
     */
    public boolean isDefaultBlank()
    {
        return false;
    }

    /**
     * Type of Business Object to filter by.
     */
    private String type = "*";

    /**
     * Wild card expression to filter by Business Object name.
     */
    private String name = "*";

    /**
     * Wild card expression to filter by Business Object revision.
     */
    private String revision = "*";

    /**
     * Business Object vault, when omitted defaults to users vault.
     */
    private String vault = "*";

    /**
     * Name of the Relationship to expand, when omitted uses all Relationships
     * Types.
     */
    private String relationshipName = "*";

    /**
     * Conditional phrase from {@link FilterCondition}.
     */
    private String whereCondition = "";

    /**
     * Array of strings that delimit direction of the expansion, 
     * either from, to, or nothing.
     */
    private String[] expandRange = { "" };

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRevision()
    {
        return revision;
    }

    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    public String getVault()
    {
        return vault;
    }

    public void setVault(String vault)
    {
        this.vault = vault;
    }

    public String getRelationshipName()
    {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName)
    {
        this.relationshipName = relationshipName;
    }

    /**
     * Conditional phrase from {@link FilterCondition}.
     */
    public String getWhereCondition()
    {
        return whereCondition;
    }

    /**
     * Conditional phrase from {@link FilterCondition}.
     */
    public void setWhereCondition(String whereCondition)
    {
        this.whereCondition = whereCondition;
    }

    /**
     * Array of strings that delimit direction of the expansion, 
     * either from, to, or nothing.
     */
    public String[] getExpandRange()
    {
        // Returns the array itself, not a copy, so changes made by a caller affect this instance.
        return expandRange;
    }

    /**
     * Array of strings that delimit direction of the expansion, 
     * either from, to, or nothing.
     */
    public void setExpandRange(String[] expandRange)
    {
        this.expandRange = expandRange;
    }

    /**
     * Returns the where clause as three ANDed terms: brand-facility relationship "True",
     * capability "FG Factory", and state "Active". The whereCondition field is not used here.
     */
    public String buildCondition()
    {
        String sCondition = "";
        FilterCondition andFilter = new FilterCondition();

        ExpressionBuilder whereBuilder = new ExpressionBuilder();
        whereBuilder.relationship(SupplierConstants.REL_BRAND_FACILITY);
        FilterCondition whereFilter = new FilterCondition(whereBuilder.toString(),
                ConditionOperator.EQUAL, "True");
        // The first term must be added with NONE, and every later term with AND.
        if (andFilter.getConditions().size() == 0)
            andFilter.addCondition(LogicalOperator.NONE, whereFilter);
        else
            andFilter.addCondition(LogicalOperator.AND, whereFilter);

        ExpressionBuilder builderFactory = new ExpressionBuilder();
        builderFactory.from(AOConstants.REL_CAPABILITY).to().name();
        FilterCondition andFilterFact = new FilterCondition(builderFactory.toString(),
                ConditionOperator.EQUAL, "FG Factory");
        andFilter.addCondition(LogicalOperator.AND, andFilterFact);

        ExpressionBuilder builderState = new ExpressionBuilder();
        builderState.current();
        FilterCondition andFilterState = new FilterCondition(builderState.toString(),
                ConditionOperator.EQUAL, "Active");
        andFilter.addCondition(LogicalOperator.AND, andFilterState);

        sCondition = andFilter.toString();

        return sCondition;
    }

    /**
     * Access the shared java resources.
     */
    public String[] getExpandRangeResource()
    {
        // No shared resource supplies expand ranges for this range.
        return new String[0];
    }

}
