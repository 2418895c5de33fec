package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.poa.POAExtConstants;

import java.io.Serializable;

/**
 * SourcingPlanCalendarTemplate
 * 
 */
public class SearchBrandQuery extends BaseQueryDataService {
    private String searchState = null;

    // type
    private String type = null;

    // brand
    private String brand = null;

    /**
     * Get Search State
     * 
     * @return the search state
     */
    public String getSearchState() {
        return searchState;
    }

    /**
     * Set Search State
     * 
     * @param state
     */
    public void setSearchState(String state) {
        searchState = state;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * @param brand
     *            the brand to set
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Serializable execute() {
        // The vault is always "*", so every vault is searched.
        String vault = "*";
        String brandType = getType();

        // if type is null or empty, use the wildcard "*" to represent all types as input
        if (brandType == null || brandType.trim().length() < 1)
            brandType = "*";

        // if brand is null or empty, use the wildcard "*" to represent all brands as input
        String brandName = getBrand();
        // A whitespace-only name counts as empty and becomes the wildcard too.
        if (brandName == null || brandName.trim().length() < 1)
            brandName = "*";

        FindObject finder = new FindObject();
        finder.setType(brandType);
        finder.setName(brandName);

        // all revisions
        finder.setRevision("*");
        // all vaults
        finder.setVault(vault);
        finder.setWhereCondition(buildCondition());
        // Each result row carries only id and description.
        finder.setSelectableItems(new String[] { "id", "description" });
        return (Serializable) finder.getSelectableResults();
    }

    /**
     * The returned condition requires the brand to be the host company or connected through the
     * subsidiary relationship from it, and its current state to equal the search state.
     */
    protected String buildCondition() {

        /** Condition #1: 'CPN'/Brand must belong to the current Company. */
        String currentCompanyId = RunningState.getHostCompany();
        String companyIdSelectExpr = new ExpressionBuilder().id().toString();
        // Selects the id of the object on the from side of the subsidiary relationship that points
        // to the brand.
        String subsidiaryIdSelectExpr = new ExpressionBuilder().to(POAExtConstants.REL_SUBSIDIARY).from().id().toString();

        FilterCondition companyCondition = new FilterCondition(companyIdSelectExpr, ConditionOperator.EQUAL, currentCompanyId);
        FilterCondition subsidiaryCondition = new FilterCondition(subsidiaryIdSelectExpr, ConditionOperator.EQUAL, currentCompanyId);

        /** Condition #2: The current state must match the search state */
        String revSelectExpr = new ExpressionBuilder().current().toString();
        FilterCondition revisionCondition = new FilterCondition(revSelectExpr, ConditionOperator.EQUAL, getSearchState());

        // Get one condition built from Condition#1 and Condition#2
        FilterCondition oneConditionWrap = new FilterCondition();
        FilterCondition oneConditionSub = new FilterCondition();
        oneConditionSub.addCondition(LogicalOperator.NONE, subsidiaryCondition);
        oneConditionSub.addCondition(LogicalOperator.OR, companyCondition);
        // Marking it composite keeps the subsidiary and company tests as one group, so the AND
        // with the state test applies to that whole group.
        oneConditionSub.setComposite(true);
        oneConditionWrap.addCondition(LogicalOperator.NONE, oneConditionSub);
        oneConditionWrap.addCondition(LogicalOperator.AND, revisionCondition);

        return oneConditionWrap.toString();

    }

}
