/*
 * Applies edits made in a table of months, where each row's RelatedSeason column names the season
 * that month should belong to. execute loads the plan header and its season periods, then, inside
 * one transaction, moves each month whose chosen season differs from its linked one. An existing
 * period of that season is reused; otherwise a new one is created, connected to the header and
 * registered in a node tree wrapper. The periods that months left are gathered, and after commit
 * postEditRecalculation either removes those now without months or recalculates the plan.
 * headerObj, the wrapper and the obsolete list are instance state shared by the two methods, so
 * postEditRecalculation depends on execute having run first.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditMonthPlannedRangePostProcess extends TableBusinessProcess {

    /**
     * Set by execute and reused by postEditRecalculation for removal or recalculation.
     */
    protected SourcingPlanMaster headerObj;

    private static final String RELATED_SEASON_COLUMN = "RelatedSeason";

    /**
     * Ids of season periods that a month was moved away from; recreated empty at the start of each
     * execute call.
     */
    protected List<String> obsoletedSeasonPeriodIds;

    /**
     * Created the first time a new season period is made and null otherwise; its presence selects
     * the wrapper-taking removal and recalculation calls.
     */
    protected NodeTreeWrapper wrapper;

    /**
     * The header comes from the surrogate factory and is cast to SourcingPlanMaster, so the
     * factory must produce that type for this id.
     */
    protected SourcingPlanMaster getSourcingPlanPeriodHeader(String id) {
        return (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(id);
    }

    @Override
    public Response execute() {
        Response response = new Response();

        String id = getObjectId();
        List<Map<String, Object>> objectList = (List) getObjectList();
        int monthsCount = 0;
        boolean needPostRecalculation = false;
        headerObj = getSourcingPlanPeriodHeader(id);

        String year = headerObj.getYear();

        ExpressionBuilder exp = new ExpressionBuilder();
        // Selectable for the season attribute; its string is also the key under which each map in
        // planCons holds its season value.
        String season = exp.attribute(SPCTConsts.ATTR_SEASON);
        List<String> selectables = new ArrayList<String>();
        selectables.add(season);

        // One map per season period; new periods are appended during the loop, so a later row
        // choosing the same season finds and reuses the period instead of creating another.
        List<Map> planCons = headerObj.getSeasons(selectables);
        obsoletedSeasonPeriodIds = new ArrayList<String>();

        monthsCount = objectList.size();
        boolean enoughSeasonsPresent = false;

        List<Object> relatedSeasons = new ArrayList<Object>();
        List<String> commandSeasons = new ArrayList<String>();

        for (int i = 0; i < monthsCount; i++) {
            relatedSeasons.add(getColumnValue(RELATED_SEASON_COLUMN, i));
        }

        for (Map map : planCons) {
            commandSeasons.add((String) map.get(season));
        }

        // True when every existing period's season is chosen by at least one row: periods for
        // seasons A and B with rows choosing B, A, A gives true, while rows choosing only A gives
        // false. It only decides whether the noNeedCheckDisconnectMonth flag is set.
        if (relatedSeasons.containsAll(commandSeasons)) {
            enoughSeasonsPresent = true;
        }

        TransactionContext contextObj = new TransactionContext();
        // All creations, connects and disconnects below share this one transaction, so a failure
        // undoes the whole batch.
        contextObj.startTransaction(true);

        try {
            String[] monthIds = new String[monthsCount];
            String monthId = null;
            for (int i = 0; i < monthsCount; i++) {
                monthId = ((Map) objectList.get(i)).get("id").toString();
                monthIds[i] = monthId;
            }

            ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(monthIds);
            String linkedSeasonSelect = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to().attribute(SPCTConsts.ATTR_SEASON);
            ExpressionBuilder idBuilder = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to().id();
            // One row of data per month id, taken by the same index as monthIds and objectList:
            // the month's description, its currently linked season and that season period's id.
            List<Map<String, String>> linkedSeasons = objectInfoRetriever.getData(new String[] { "description",
                    linkedSeasonSelect, idBuilder.toString() });

            for (int i = 0; i < monthsCount; i++) {

                Map monthInfos = null;
                SourcingPlanSeason season1 = null;
                boolean seasonFound = false;
                String seasonPeriodId = null;

                monthInfos = (Map) linkedSeasons.get(i);

                String selectedSeason = getColumnValue(RELATED_SEASON_COLUMN, i);

                monthId = (String) ((Map) objectList.get(i)).get("id");

                if (monthId != null) {
                    SourcingPlanMonth month = new SourcingPlanMonth(monthId);

                    String displayName = (String) monthInfos.get("description");

                    // Rows with an empty chosen season, or whose month has no description, are
                    // left untouched.
                    if (selectedSeason != null && selectedSeason.length() > 0) {
                        if (displayName != null && displayName.length() > 0) {
                            String linkedSeason = (String) monthInfos.get(linkedSeasonSelect);

                            // Nothing changes when the chosen season is the one already linked;
                            // only a real move triggers the reconnect and later recalculation.
                            if (!selectedSeason.equals(linkedSeason)) {

                                Iterator iterator = planCons.iterator();

                                while (iterator.hasNext()) {
                                    Map seasonMap = (Map) iterator.next();

                                    if (selectedSeason.equals(seasonMap.get(season).toString())) {
                                        seasonFound = true;
                                        seasonPeriodId = seasonMap.get("id").toString();
                                        break;
                                    }
                                }

                                if (seasonFound) {
                                    season1 = new SourcingPlanSeason(seasonPeriodId);
                                } else {
                                    // No period of this season exists in the plan yet, so one is
                                    // created for the plan year, connected to the header as a
                                    // Sourcing Period, and added to planCons with its new id.
                                    season1 = new SourcingPlanSeason();
                                    season1.createInstance(selectedSeason, year);

                                    headerObj.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, season1).setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");
                                    Map seasonMap = new HashMap();
                                    seasonMap.put("id", season1.getObjectId());
                                    seasonMap.put("name", season1.getName());
                                    seasonMap.put("description", season1.getDescription());
                                    seasonMap.put(season, selectedSeason);
                                    planCons.add(seasonMap);

                                    // The header's last-modified stamp is updated once, together
                                    // with creating the wrapper; further new periods in the same
                                    // call only add to the existing wrapper.
                                    if (wrapper == null) {
                                        SourcingPlanMaster.updateLastModified(id);
                                        wrapper = new NodeTreeWrapper(id);
                                    }

                                    wrapper.addPeriod(season1.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY), "Sourcing Period");
                                }

                                // The variable now holds the month's old period id, read from its
                                // current link rather than from the target season.
                                seasonPeriodId = (String) monthInfos.get(idBuilder.toString());

                                if (seasonPeriodId != null && seasonPeriodId.length() > 0) {
                                    // When every existing season is still chosen by some row, a
                                    // flag is put into the running state container before the
                                    // disconnect.
                                    if (enoughSeasonsPresent) {
                                        RunningState.getContainer().put("noNeedCheckDisconnectMonth", "true");
                                    }

                                    month.disconnectSRCPlanSeason();
                                    obsoletedSeasonPeriodIds.add(seasonPeriodId);
                                }

                                // Connecting after the disconnect leaves the month linked only to
                                // the chosen season; subclasses can override connectMonthToSeason
                                // to change how the link is made.
                                connectMonthToSeason(headerObj, season1, month);
                                needPostRecalculation = true;
                            }
                        }
                    }
                }
            }

            // The planned range is refreshed inside the transaction, after all month links have
            // changed.
            headerObj.updatePlannedRange();
            contextObj.commitTransaction();
        } catch (Exception e) {
            contextObj.abortTransaction();
            needPostRecalculation = false;
            response = new Response(Response.Status.STOP);
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
        }

        // Runs only after a successful commit, and only if at least one month was moved.
        if (needPostRecalculation) {
            postEditRecalculation();
        }

        return response;
    }

    /**
     * A period that a month left is collected for removal when its connection expression reports
     * no linked month. If any are collected, removing their allocation takes the place of the
     * plain recalculation; otherwise the plan is recalculated. Either branch passes the wrapper
     * when execute created new periods.
     */
    protected void postEditRecalculation() {
        List<String> toBeDeletedPeriods = null;
        if (obsoletedSeasonPeriodIds != null && obsoletedSeasonPeriodIds.size() > 0) {

            toBeDeletedPeriods = new ArrayList<String>();
            String seasonExp = new ExpressionBuilder().to(SPCTConsts.REL_SRC_PLAN_SEASON).toString();

            ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(obsoletedSeasonPeriodIds.toArray(new String[] {}));
            List<Map<String, String>> objects = infoRetriever.getData(new String[] { "id", seasonExp });
            boolean hasMonth = true;

            for (Map<String, String> object : objects) {
                // Boolean.parseBoolean treats any value other than "true", ignoring case, as
                // false, so such a period counts as having no month left.
                hasMonth = Boolean.parseBoolean(object.get(seasonExp));

                if (!hasMonth) {
                    toBeDeletedPeriods.add(object.get("id"));
                }
            }
        }

        if (toBeDeletedPeriods != null && toBeDeletedPeriods.size() > 0) {
            if (wrapper == null) {
                headerObj.removePeriodAllocation("Sourcing Period", toBeDeletedPeriods.toArray(new String[] {}));
            } else {
                headerObj.removePeriodAllocation("Sourcing Period", wrapper, toBeDeletedPeriods.toArray(new String[] {}));
            }
        } else {
            if (wrapper == null) {
                headerObj.recalculate();
            } else {
                headerObj.recalculate(wrapper);
            }
        }
    }

    protected void connectMonthToSeason(SourcingPlanPeriodHeader monthHeader, SourcingPlanSeason season, SourcingPlanMonth month) {
        season.connectSRCPlanSeason(month);
    }
}
