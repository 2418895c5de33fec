package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Retrieves Sourcing Plan Month Objects based on Sourcing Plan Season Business Object,
 * Condition and or Keys.
 */
public class RetrieveSortedSourcingPlanMonth extends BaseQueryDataService {

    /**
     * Must match the number of default selects added in the no-argument constructor.
     */
    private static final int SELECT_LIST_SIZE = 6;
    private SourcingPlanSeason businessObject = null;
    private String busCondition = "";
    private String relCondition = "";
    /**
     * controls sorting order on execute; false specifying a descending order.
     */
    private boolean isAsc = true;
    /**
     * These expressions are both select items and map keys. execute uses the same strings to
     * translate and sort the columns.
     */
    private String periodKeySelect = new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY);
    private String periodStartDateSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);
    private String periodEndDateSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_END_DATE);
    // initial capacity matched to the number of default selects.
    private List<String> lstSelect = new ArrayList<String>(SELECT_LIST_SIZE);

    /**
     * Sets up the default select list.
     */
    public RetrieveSortedSourcingPlanMonth() {
        lstSelect.add("id");
        lstSelect.add("type");
        lstSelect.add("description");
        lstSelect.add(this.periodKeySelect);
        lstSelect.add(this.periodStartDateSelect);
        lstSelect.add(this.periodEndDateSelect);
    }

    /**
     *  convenience constructor.
     * @param customLstSelect additional select fields appended to the defaults.
     */
    public RetrieveSortedSourcingPlanMonth(List<String> customLstSelect) {
        this();
        // A null or empty list leaves only the six defaults. Custom selects are appended after the
        // defaults, and duplicates are not removed.
        if (customLstSelect != null && customLstSelect.size() > 0) {
            lstSelect.addAll(customLstSelect);
        }
    }

    /**
     * Returns list of selected objects;
     * @return list of selected objects.
     */
    private List<String> getSelectedObjList(){
        // Returns the field itself, not a copy, so the query always sees later additions to the
        // list.
        return this.lstSelect;
    }

    /**
     * Retrieves the Sourcing Plan Month related Business Objects
     *
     * @return list of Sourcing Plan Month maps sorted by start and end date
     */
    public Serializable execute() {
        // assuming relationship is defined in one direction
        boolean fromDirection = true;
        boolean getTo = false;
        // setBusinessObject must be called first. A null business object throws
        // NullPointerException here.
        List monthMapList =
            this.businessObject.getRelatedObjects(SPCTConsts.REL_SRC_PLAN_SEASON,
                    SPCTConsts.TYPE_SOURCING_PLAN_MONTH, fromDirection, getTo, 1, this.getSelectedObjList(),
                    null, busCondition, relCondition, "", "", null);

        TranslationFieldInfo tfi = new TranslationFieldInfo();
        // The start and end date columns are registered as Date before sorting. All other columns
        // stay as returned.
        tfi.addColumns(Date.class, new String[] {this.periodStartDateSelect});
        tfi.addColumns(Date.class, new String[] {this.periodEndDateSelect});
        @SuppressWarnings({ "rawtypes", "unchecked" })
        List translated = Collections.toTranslatedMapList(monthMapList, tfi);
        // Rows are ordered by start date, and end date breaks ties. isAsc sets the direction of
        // both keys together.
        Collections.sort(translated, this.isAsc, new String[] {this.periodStartDateSelect, this.periodEndDateSelect});
        @SuppressWarnings({ "unchecked" })
        List<Map<String,String>> lmapsResult = Collections.toStringMapList(translated);
        return (Serializable) lmapsResult;
    }

    /**
     * Gets the Sourcing Process Season SurrogateObject which contains the information about the
     * business object
     *
     * @return businessobject
     */
    public SourcingPlanSeason getBusinessObject() {
        return this.businessObject;
    }

    /**
     * Sets the Sourcing Process Season SurrogateObject which contains the information about the
     * business object
     *
     * @param businessobject
     */
    public void setBusinessObject(SourcingPlanSeason businessobject) {
        this.businessObject = businessobject;
    }

    /**
     * Retrieves the expression for getting Sourcing Plan Period Key attribute value on this connected object..
     * @return
     * <code>
     * attribute[Sourcing Plan Period Key]
     * </code>
     */
    public String getPeriodKeySelect() {
        return this.periodKeySelect;
    }

    /**
     * Retrieves the expression for getting Start Date of Sourcing Plan Period attribute value on this connected object..
     * @return
     * <code>
     * attribute[Start Date]
     * </code>
     */
    public String getPeriodStartDateSelect() {
        return this.periodStartDateSelect;
    }

    /**
     * Retrieves the expression for getting End Date of Sourcing Plan Period attribute value on this connected object..
     * @return
     * <code>
     * attribute[End Date]
     * </code>
     */
    public String getPeriodEndDateSelect() {
        return this.periodEndDateSelect;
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
     * @return the isAsc
     */
    public boolean isAscending() {
        return this.isAsc;
    }

    /**
     * @param isAscending the isAsc to set
     */
    public void setAscending(boolean isAscending) {
        this.isAsc = isAscending;
    }

}
