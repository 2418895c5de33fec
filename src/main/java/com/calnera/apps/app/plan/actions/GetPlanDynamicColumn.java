/*
 * Builds the dynamic column list for a sourcing plan table from the plan's period and season
 * objects. execute reads the plan id from the request, loads the plan, and lets preprocess derive
 * selects and the seasonal-total flag. It then fetches the periods, groups them by season and
 * calls the abstract add*Columns hooks, which subclasses implement to append entries to
 * columnMapList. The hooks read fields that execute fills first, such as colIndex,
 * seasonTotalSuffix, periodKeySelect and dynamicSourcingPlanTypeKey. Custom columns named in a
 * framework property go to addCustomColumn before any period column is added.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.AEFSupportAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.DynamicColumnList;
import com.calnera.apps.app.core.map.MapContainer;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public abstract class GetPlanDynamicColumn implements AEFSupportAction {
    public static final String STR_ALL = "all";
    protected String seasonIdSelect;
    protected String periodKeySelect;
    protected DynamicColumnList columnMapList;
    /**
     * Position of the next column. It goes up once per period column and once per season total,
     * and execute never resets it, so it starts at 0 only on a fresh instance.
     */
    protected int colIndex = 0;
    protected List<Map<String, String>> periods;
    protected String planId;
    protected String periodTypeName;
    protected SourcingPlanMaster businessobject;
    /**
     * Property key prefix that execute picks from the plan type; it stays null when the type
     * matches none of the three plan types and no earlier run set it.
     */
    protected String dynamicSourcingPlanTypeKey = null;

    protected ProgramMap programMap = null;

    protected boolean showTotal = true;
    /**
     * preprocess overwrites this from the plan's attributes, so a value set through the setter
     * before execute does not survive.
     */
    protected boolean showSeasonalTotal = false;
    protected String sourcingPlanViewName;
    protected boolean showCostColumn = true;

    /**
     * Name of the request parameter whose value selects a single season; when it is null, no
     * season filtering happens.
     */
    protected String seasonFilterName = null;
    /**
     * Index, as a string, of the last period column of the season being processed; it is set
     * before the seasonal-total hook runs so that hook can refer back to that column.
     */
    protected String seasonTotalSuffix = null;
    private int columnWidth = 60;

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public boolean isRealTimeCalculate() {
        return false;
    }

    public void setSeasonFilterName(String seasonFilterName) {
        this.seasonFilterName = seasonFilterName;
    }

    public String getSeasonFilterName() {
        return seasonFilterName;
    }

    protected String getPeriodTypeName() {
        return SPCTConsts.TYPE_SOURCING_PLAN_PERIOD;
    }

    /**
     * Limits the period relationship to the selected plan view: an equality condition on the view
     * attribute, or an empty string when no view name is set.
     */
    protected String buildPeriodRelCondition() {
        if (sourcingPlanViewName != null && sourcingPlanViewName.length() > 0) {
            String attrName = (new ExpressionBuilder()).attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
            return (new FilterCondition(attrName, ConditionOperator.EQUAL, sourcingPlanViewName)).toString();
        } else {
            return "";
        }
    }

    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public boolean isShowTotal() {
        return showTotal;
    }

    public void setShowTotal(boolean showTotal) {
        this.showTotal = showTotal;
    }

    public boolean isShowSeasonalTotal() {
        return showSeasonalTotal;
    }

    public void setShowSeasonalTotal(boolean showSeasonalTotal) {
        this.showSeasonalTotal = showSeasonalTotal;
    }

    public String getSourcingPlanViewName() {
        return sourcingPlanViewName;
    }

    public void setSourcingPlanViewName(String sourcingPlanViewName) {
        this.sourcingPlanViewName = sourcingPlanViewName;
    }

    /**
     * Reads period and season rows for businessobject, so execute must create the plan object
     * before calling this.
     */
    protected List<Map<String, String>> getSourcingPlanPeriods() {
        RetrieveSourcingPlanPeriod retrieveSourcingPlanPeriod = new RetrieveSourcingPlanPeriod();
        retrieveSourcingPlanPeriod.setBusinessobject(businessobject);
        retrieveSourcingPlanPeriod.setRelCondition(buildPeriodRelCondition());
        return (List) retrieveSourcingPlanPeriod.execute();
    }

    protected abstract void addPeriodColumns(Map period, String groupHeader);

    protected abstract String getPeriodColumnGroupHeader(Map period, Map season);

    protected abstract void addSeasonTotalPeriodColumns(Map season, String groupHeader);

    protected abstract String getSeasonTotalPeriodColumnGroupHeader(Map season);

    protected abstract void addTotalColumns(String groupHeader);

    protected abstract String getTotalColumnGroupHeader();

    /**
     * execute calls this once, after businessobject is set; the fields it fills feed the grouping
     * and the hooks that follow.
     */
    protected void preprocess() {
        this.periodTypeName = getPeriodTypeName();
        // Seasonal totals need the plan's show-season-total attribute to parse as true (any other
        // text parses as false) and a time period other than season.
        this.showSeasonalTotal = Boolean.parseBoolean(businessobject
            .getAttributeValue(PlanConsts.ATTR_SHOW_SEASON_TOTAL))
            && !PlanConstants.SEASON.equals(businessobject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD));
        // The key under which each period row carries its season's id; execute groups periods by
        // it.
        this.seasonIdSelect = (new ExpressionBuilder()).from(SPCTConsts.REL_SRC_PLAN_SEASON).to().id().toString();
        this.periodKeySelect = (new ExpressionBuilder()).attribute(PlanConsts.ATTR_PERIOD_KEY);
    }

    /**
     * Receives each comma-separated entry of the custom-columns property; does nothing unless a
     * subclass overrides it.
     */
    protected void addCustomColumn(String columnName) {
    }

    /**
     * Builds the dynamic period, season total and total columns for the plan.
     * 
     * @return MapContainer
     */
    @Override
    public MapContainer execute() {
        this.columnMapList = new DynamicColumnList();
        this.planId = this.programMap.getRequestMap().getObjectId();
        // Without an object id there is no plan to read, so an empty column list is returned and
        // no hook runs.
        if (this.planId == null || this.planId.length() == 0) {
            return this.columnMapList;
        }

        this.businessobject = new SourcingPlanMaster(this.planId);
        preprocess();

        this.periods = getSourcingPlanPeriods();

        Map seasonMap = new HashMap();
        Map periodsBySeason = new HashMap();

        // Season-type rows are indexed by their own id. Every other row is appended to the list
        // for its season id in retrieval order. A row with no season id goes under a null key,
        // which HashMap accepts.
        for (Map periodMap : this.periods) {

            String id = (String) periodMap.get("id");
            String seasonId = (String) periodMap.get(this.seasonIdSelect);

            String periodType = (String) periodMap.get("type");
            if (SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(periodType)) {
                seasonMap.put(id, periodMap);
            } else {

                List periodList = (List) periodsBySeason.get(seasonId);
                if (periodList == null) {
                    periodList = new ArrayList();
                    periodsBySeason.put(seasonId, periodList);
                }
                periodList.add(periodMap);
            }
        }
        
        String customColumns = null;
        try {
            String customColumnsRegName = "";
            String planType = businessobject.getData("type");
            // The plan type picks the property key; for any other type the key stays empty and
            // dynamicSourcingPlanTypeKey keeps its previous value.
            if(PlanConsts.TYPE_SOURCING_PLAN.equals(planType))
            {
                dynamicSourcingPlanTypeKey = "emxSourcingAccelerator.SourcingPlan1";
                customColumnsRegName = "emxSourcingAccelerator.SourcingPlan1.DynamicColumns";
            }else if(PlanConsts.TYPE_AGENT_SOURCING_PLAN.equals(planType))
            {
                dynamicSourcingPlanTypeKey = "emxSourcingAccelerator.SourcingPlan2";
                customColumnsRegName = "emxSourcingAccelerator.SourcingPlan2.DynamicColumns";
            }else if(PlanConsts.TYPE_VENDOR_CAPACITY_PLAN.equals(planType))
            {
                dynamicSourcingPlanTypeKey = "emxSourcingAccelerator.SourcingPlan3";
                customColumnsRegName = "emxSourcingAccelerator.SourcingPlan3.DynamicColumns";
            }
            // A FrameworkException from the lookup is swallowed, leaving customColumns null, so no
            // custom column is added.
            customColumns = FrameworkProperties.getProperty(RunningState.getContext(), customColumnsRegName);
        } catch (FrameworkException e) {
        }
        if (customColumns != null) {
            StringList customColumnList = FrameworkUtil.split(customColumns, ",");
            for (int i = 0; i < customColumnList.size(); i++) {
                addCustomColumn((String) customColumnList.get(i));
            }
        }

        if (seasonMap.size() > 0) {
            // A blank parameter value removes every season, so no period column is built. "all",
            // in any case, keeps every season. Any other value keeps only the season whose
            // description matches exactly. If no season matches, or the parameter is absent, all
            // seasons stay.
            if (this.seasonFilterName != null) {
                String targetSeasonName = (String) this.programMap.getRequestMap().get(this.seasonFilterName);
                if (targetSeasonName != null) {
                    targetSeasonName = targetSeasonName.trim();
                    if (targetSeasonName.length() == 0) {
                        seasonMap.clear();
                    } else if (!targetSeasonName.equalsIgnoreCase(STR_ALL)) {
                        HashMap<String, Object> targetSeason = null;
                        String targetSeasonId = null;
                        Iterator<String> keySet = seasonMap.keySet().iterator();
                        while (keySet.hasNext()) {
                            String seasonId = keySet.next();
                            Map season = (Map) seasonMap.get(seasonId);
                            String name = (String) season.get("description");
                            if (name.equals(targetSeasonName)) {
                                targetSeason = new HashMap(season);
                                targetSeasonId = seasonId;
                                break;
                            }
                        }
                        if (targetSeason != null) {
                            seasonMap.clear();
                            seasonMap.put(targetSeasonId, targetSeason);
                        }
                    }
                }
            }

            // Walking this.periods rather than seasonMap keeps seasons in retrieval order, since
            // HashMap iteration order is unspecified.
            for (Map periodMap : this.periods) {
                String id = (String) periodMap.get("id");
                if (!seasonMap.containsKey(id)) {
                    continue;
                }
                Map season = (Map) seasonMap.get(id);
                // A season with no child periods is passed as its own single period column, with
                // itself as the season for its header.
                List periodList = (List) periodsBySeason.get(id);
                if (periodList != null) {
                    for (Iterator element = periodList.iterator(); element.hasNext();) {
                        Map month = (Map) element.next();
                        addPeriodColumns(month, getPeriodColumnGroupHeader(month, season));
                        this.colIndex++;
                    }
                } else {
                    addPeriodColumns(season, getPeriodColumnGroupHeader(season, season));
                    this.colIndex++;
                }

                // Example: starting at colIndex 0, a season with three periods leaves colIndex at
                // 3, so the suffix is "2", the index of its last period column; with seasonal
                // totals on, the total takes index 3 and the next season starts at 4.
                this.seasonTotalSuffix = String.valueOf(this.colIndex - 1);
                if (this.showSeasonalTotal) {
                    addSeasonTotalPeriodColumns(season, getSeasonTotalPeriodColumnGroupHeader(season));
                    this.colIndex++;
                }

            }

        } else {

            // With no seasons, periods are emitted group by group with a null season; group order
            // follows HashMap iteration, not retrieval order.
            for (Iterator iterator = periodsBySeason.values().iterator(); iterator.hasNext();) {
                List monthList = (List) iterator.next();
                for (Iterator element = monthList.iterator(); element.hasNext();) {
                    Map month = (Map) element.next();
                    addPeriodColumns(month, getPeriodColumnGroupHeader(month, null));
                    this.colIndex++;
                }
            }
        }

        // Plan-wide totals come last, after all period and season-total columns.
        if (this.showTotal) {
            addTotalColumns(getTotalColumnGroupHeader());
        }
        return this.columnMapList;
    }
}
