package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the business object for the list of sourcing plan periods under the given object
 */
public class RetrieveSourcingPlanPeriod extends BaseQueryDataService {

    private SurrogateObject businessobject;
    /**
     * The type filter used by execute. setTypeName replaces it.
     */
    private String typeName = SPCTConsts.TYPE_SOURCING_PLAN_PERIOD;
    private String busCondition = "";
    private String relCondition = "";

    // bus
    private String periodKeySelect = new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY);
    private String periodStartDateSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);
    private String periodEndDateSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_END_DATE);

    // rel
    private String seasonIdSelect = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to().id().toString();
    /**
     * Follows REL_SRC_PLAN_SEASON from the period to its season, so the season's start date and
     * period key appear as columns on each period row.
     */
    private String seasonStartDateSelect = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to()
            .attribute(SPCTConsts.ATTR_START_DATE);
    private String seasonPeriodKeySelect = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to()
            .attribute(PlanConsts.ATTR_PERIOD_KEY);

    //attributes
    private String attributeSeasonSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);

    /**
     * @return the periodKeySelect
     */
    public String getPeriodKeySelect() {
        return this.periodKeySelect;
    }

    /**
     * @return the periodStartDateSelect
     */
    public String getPeriodStartDateSelect() {
        return this.periodStartDateSelect;
    }

    /**
     * @return the periodEndDateSelect
     */
    public String getPeriodEndDateSelect() {
        return this.periodEndDateSelect;
    }

    /**
     * @return the seasonIdSelect
     */
    public String getSeasonIdSelect() {
        return this.seasonIdSelect;
    }

    /**
     * @return the seasonStartDateSelect
     */
    public String getSeasonStartDateSelect() {
        return this.seasonStartDateSelect;
    }

    /**
     * @return the seasonPeriodKeySelect
     */
    public String getSeasonPeriodKeySelect() {
        return this.seasonPeriodKeySelect;
    }

    /**
     * Gets the SurrogateObject which contains the information about this business object
     *
     * @return businessobject
     */
    public SurrogateObject getBusinessobject() {
        return this.businessobject;
    }

    /**
     * Sets the SurrogateObject which contains the information about the business object.
     *
     * @param businessobject
     */
    public void setBusinessobject(SurrogateObject businessobject) {
        this.businessobject = businessobject;
    }

    /**
     * get the Type
     *
     * @return type
     */
    public String getTypeName() {
        return this.typeName;
    }

    /**
     * set the Type
     *
     * @param type
     */
    public void setTypeName(String type) {
        this.typeName = type;
    }

    /**
     * get the Business criteria
     *
     * @return busCondition
     */
    public String getBusCondition() {
        return this.busCondition;
    }

    /**
     * set the Business criteria
     *
     * @param busCondition
     */
    public void setBusCondition(String busCondition) {
        this.busCondition = busCondition;
    }

    /**
     * Get the Relationship criteria
     *
     * @return relCondition
     */
    public String getRelCondition() {
        return this.relCondition;
    }

    /**
     * Set the Relationship criteria
     *
     * @param relCondition
     */
    public void setRelCondition(String relCondition) {
        this.relCondition = relCondition;
    }

    /**
     * Provide the select statements for the Business object
     *
     * @return a list which has the select objects
     */
    public List<String> getSelectObjItems() {
        // Builds a new list on each call. execute queries with whatever this returns, so an
        // override changes the columns of every row.
        List<String> selectStmts = new ArrayList<String>();
        selectStmts.add("id");
        selectStmts.add("type");
        selectStmts.add("description");
        
        selectStmts.add(this.seasonIdSelect);
        selectStmts.add(this.seasonStartDateSelect);
        selectStmts.add(this.seasonPeriodKeySelect);
        
        selectStmts.add(this.periodKeySelect);
        selectStmts.add(this.periodStartDateSelect);
        selectStmts.add(this.periodEndDateSelect);
        
        selectStmts.add(this.attributeSeasonSelect);
        
        return selectStmts;
    }

    /**
     * Queries the BO for its related sourcing plan periods.  Uses the getRelatedObjects interface.
     *
     * @return list of period maps sorted by season start, period start and period end date
     */
    public Serializable execute() {
        // assuming relationship is defined in one direction
        boolean fromDirection = false;

        boolean getTo = true;

        // setBusinessobject must be called first. A null object throws NullPointerException here.
        List periodMapList =
            this.businessobject.getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, this.typeName, fromDirection, getTo,
                    1, this.getSelectObjItems(), null, this.busCondition, this.relCondition, "", "", null);

        TranslationFieldInfo tfi = new TranslationFieldInfo();
        // All three date columns are registered as Date before sorting. The other columns stay as
        // returned.
        tfi.addColumns(Date.class, new String[] {this.seasonStartDateSelect});
        tfi.addColumns(Date.class, new String[] {this.periodStartDateSelect});
        tfi.addColumns(Date.class, new String[] {this.periodEndDateSelect});
        @SuppressWarnings({ "rawtypes", "unchecked" })
        List translated = Collections.toTranslatedMapList(periodMapList, tfi);
        // Always ascending. Periods are grouped by their season's start date, then ordered by
        // period start and then period end. For two periods in one season starting the same day,
        // the one ending first comes first.
        Collections.sort(translated, true, new String[] {this.seasonStartDateSelect, this.periodStartDateSelect, this.periodEndDateSelect});
        @SuppressWarnings({ "unchecked" })
        List<Map<String,String>> lmapsResult = Collections.toStringMapList(translated);
        return (Serializable) lmapsResult;
    }
}
