/*
 * Wraps a sourcing plan calendar template object: it reads the brands, divisions and season
 * periods connected to it, and turns a span of its seasons into SourcingPlanSeason objects. Every
 * season lookup goes through getSeasons(List), which always asks for id, name and description and
 * keeps only periods of the season type. The span methods add the start-date and season
 * selectables, sort the rows by start date in sortPeriodMap, and keep the seasons whose start lies
 * between the start dates of the named first and last seasons, inclusive. It also acts as a
 * SourcingPlanPeriodHeader and offers a zero-padded timestamp key and a current-state check for
 * edits.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data access goes through methods inherited from the parent class; this class only chooses what
 * to select, how to filter the rows and in what order to process them.
 */
public class SourcingPlanCalendarTemplate extends AbstractSourcingPlanCalendarTemplate implements Serializable, SourcingPlanPeriodHeader {

    private static final long serialVersionUID = 20081218L;
    /**
     * Minimum length of a key from generateKey; shorter timestamp strings are padded with leading
     * zeros up to this width.
     */
    private static final int KEY_SIZE = 20;

    /**
     * Constructor.
     */
    public SourcingPlanCalendarTemplate() {
        super();
    }

    /**
     * Constructor.
     *
     * @param objectId the object id.
     *
     */
    public SourcingPlanCalendarTemplate(final String objectId) {
        super(objectId);
    }

    /**
     * Constructor.
     *
     * @param so the object whose id is used.
     *
     */
    public SourcingPlanCalendarTemplate(final SurrogateObject so) {
        // Only the surrogate's object id is used, so so must not be null: getObjectId is evaluated
        // before the parent constructor runs.
        super(so.getObjectId());
    }

    /**
     * Returns the brands connected to this template.
     *
     * @return the brand maps
     */
    @SuppressWarnings("unchecked")
    public List<Map> getBrands() {
        // Each connected brand row carries only the id and name selectables; null is passed where
        // relationship selects would go.
        List<String> busSelects = new ArrayList<String>();
        busSelects.add("id");
        busSelects.add("name");

        return this.getSRCPlanCalendarTemplateBrand(busSelects, null);
    }

    /**
     * Returns the divisions connected to this template.
     *
     * @param forecastComputationLevel an additional object selectable
     * @return the division maps
     */
    @SuppressWarnings("unchecked")
    public List<Map> getDivisions(String forecastComputationLevel) {
        List<String> busSelects = new ArrayList<String>();
        busSelects.add("id");
        busSelects.add("name");
        // The caller's selectable is appended after id and name, so each division row also carries
        // that value.
        busSelects.add(forecastComputationLevel);

        List<String> relSelects = new ArrayList<String>();
        busSelects.add("id[connection]");

        return this.getSRCPlanCalendarTemplateDivision(busSelects, relSelects);
    }

    /**
     * Returns the seasons of this template.
     *
     * @param division an additional selectable
     * @return the season maps
     */
    @SuppressWarnings("unchecked")
    public List<Map> getSeasons(final String division) {
        List<String> busSelect = new ArrayList<String>();
        // Wraps the single selectable in a list so the list overload adds it to its three fixed
        // columns.
        busSelect.add(division);

        return this.getSeasons(busSelect);
    }

    /**
     * Returns the seasons of this template.
     *
     * @param selectables additional selectables
     * @return the season maps
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Map> getSeasons(final List<String> selectables) {
        List<String> busSelects = new ArrayList<String>();
        busSelects.add("id");
        busSelects.add("name");
        busSelects.add("description");

        // A null or empty list is allowed and leaves only id, name and description.
        if ((selectables != null) && (selectables.size() > 0)) {
            busSelects.addAll(selectables);
        }

        // Builds a where clause of the form type equal to the season type, so only connected
        // periods of that type come back.
        String wherePredicate = new FilterCondition("type", ConditionOperator.EQUAL, SPCTConsts.TYPE_SOURCING_PLAN_SEASON).toString();

        return this.getSRCPlanCalendarTemplatePeriod(busSelects, new ArrayList(), wherePredicate);
    }

    /**
     * Creates month-planned season instances for all seasons, ordered by start date.
     *
     * @return the created seasons
     */
    public List<SourcingPlanSeason> createSeasonInstanceForPlanByMonth() {
        SurrogateObject srcPlanSeason;
        List<SourcingPlanSeason> srcPlanSeasons = new ArrayList<SourcingPlanSeason>();

        ExpressionBuilder eb1 = new ExpressionBuilder();
        // The start-date selectable follows the template-period relationship to the period's start
        // date; the same string is the column used to sort and later to read each row.
        String selectableStartDate = eb1.to(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).to().attribute(SPCTConsts.ATTR_START_DATE).toString();
        List selectables = new ArrayList<String>();
        selectables.add(selectableStartDate);

        List<Map> periods = this.getSeasons(selectables);
        // Sorting by start date here is what makes the returned list chronological, since
        // instances are created in row order.
        periods = this.sortPeriodMap(periods, selectableStartDate);

        Iterator<Map> itr = periods.iterator();
        while (itr.hasNext()) {
            srcPlanSeason = new SourcingPlanSeason(itr.next().get("id").toString());
            // What createForPlanByMonth returns is collected, not the wrapper built from the row
            // id.
            srcPlanSeasons.add(((SourcingPlanSeason) srcPlanSeason).createForPlanByMonth());
        }

        return srcPlanSeasons;
    }

    /**
     * Creates month-planned season instances for the seasons from fromSeason to toSeason.
     *
     * @param fromSeason the first season
     * @param toSeason the last season
     * @return the created seasons
     */
    public List<SourcingPlanSeason> createSeasonInstanceForPlanByMonth(String fromSeason, String toSeason) {
        SurrogateObject srcPlanSeason;
        List<SourcingPlanSeason> srcPlanSeasons = new ArrayList<SourcingPlanSeason>();

        ExpressionBuilder eb1 = new ExpressionBuilder();
        String strStartDateColumnName = eb1.to(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).to().attribute(SPCTConsts.ATTR_START_DATE).toString();
        ExpressionBuilder eb2 = new ExpressionBuilder();
        String strSeasonColumnName = eb2.to(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).to().attribute(SPCTConsts.ATTR_SEASON).toString();
        List selectables = new ArrayList();
        selectables.add(strStartDateColumnName);
        selectables.add(strSeasonColumnName);

        List<Map> periods = this.getSeasons(selectables);
        periods = this.sortPeriodMap(periods, strStartDateColumnName);

        Map map = null;
        Date dtFromDate = null;
        Date dtToDate = null;
        Date dtCurrentDate = null;
        String strSeasonValue = null;
        MatrixDateFormat dateFormatter = new MatrixDateFormat();
        // First pass remembers the start dates of the rows whose season attribute equals
        // fromSeason and toSeason; if several rows share a season value, the last one in date
        // order wins.
        try {
            Iterator<Map> periodsIterator = periods.iterator();
            while (periodsIterator.hasNext()) {
                map = periodsIterator.next();
                strSeasonValue = map.get(strSeasonColumnName).toString();
                if (fromSeason.equals(strSeasonValue)) {
                    dtFromDate = dateFormatter.parse(map.get(strStartDateColumnName).toString());
                }
                if (toSeason.equals(strSeasonValue)) {
                    dtToDate = dateFormatter.parse(map.get(strStartDateColumnName).toString());
                }
            }
            // Second pass keeps rows whose start date equals either bound or lies strictly between
            // them. Example: from starts 1 Feb and to starts 1 Aug, so rows starting 1 Feb, 1 May
            // and 1 Aug are kept and 1 Sep is not. If the from date is later than the to date,
            // only rows equal to one of the two dates match.
            periodsIterator = periods.iterator();
            while (periodsIterator.hasNext()) {
                map = periodsIterator.next();
                dtCurrentDate = dateFormatter.parse(map.get(strStartDateColumnName).toString());
                // If either season was not found its date is still null, and the comparison throws
                // NullPointerException once it reaches that bound, which the catch rethrows as
                // FrameworkException along with any parse error.
                if ((dtCurrentDate.compareTo(dtFromDate) == 0) || (dtCurrentDate.compareTo(dtToDate) == 0)
                        || (dtCurrentDate.after(dtFromDate) && dtCurrentDate.before(dtToDate))) {
                    srcPlanSeason = new SourcingPlanSeason(map.get("id").toString());
                    srcPlanSeasons.add(((SourcingPlanSeason) srcPlanSeason).createForPlanByMonth());
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return srcPlanSeasons;
    }

    /**
     * Marks each named column as Date so the rows are translated to Date values and the sort
     * compares dates rather than text; the rows are then turned back into string maps, which is
     * why callers parse the start date again with MatrixDateFormat.
     */
    @SuppressWarnings("unchecked")
    private List<Map> sortPeriodMap(final List<Map> periods, final String... dateSelectables) {
        List<Map> result = periods;

        TranslationFieldInfo tfi = new TranslationFieldInfo();
        for (String strDateSelectable : dateSelectables) {
            tfi.addColumns(Date.class, new String[] { strDateSelectable });
        }
        result = Collections.toTranslatedMapList((List) result, tfi);
        Collections.sort(result, true, dateSelectables);

        return Collections.toStringMapList((List) result);
    }

    /**
     * @see com.calnera.apps.app.plan.SourcingPlanPeriodHeader#getYear()
     */
    @Override
    public String getYear() {
        return this.getAttributeValue(SPCTConsts.ATTR_YEAR);
    }

    /**
     * @see com.calnera.apps.app.plan.SourcingPlanPeriodHeader#getSourcingPlanPeriodRelationshipName()
     */
    @Override
    public String getSourcingPlanPeriodRelationshipName() {
        return SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD;
    }

    /**
     * @see com.calnera.apps.app.plan.SourcingPlanPeriodHeader#connectSourcingPlanPeriod(com.calnera.apps.app.core.SurrogateObject)
     */
    @Override
    public void connectSourcingPlanPeriod(final SurrogateObject period) {
        this.connectSRCPlanCalendarTemplatePeriod(period);
    }

    /**
     * Returns the current epoch time in milliseconds as decimal text, left-padded with zeros to
     * KEY_SIZE: a 13-digit time such as 1234567890123 gets seven leading zeros, 20 characters in
     * all. The class-level lock serialises concurrent callers.
     */
    public static synchronized String generateKey() {
        StringBuilder str = new StringBuilder();
        str.append(((Long) (new Date().getTime())).toString());
        while (str.length() < KEY_SIZE) {
            str.insert(0, "0");
        }
        return str.toString();
    }

    public boolean allowModified() {
        // Edits are allowed only while the current state is Preliminary or Review; any other
        // value, including null, gives false.
        String strCurrent = this.getData("current");
        return (SPCTStates.Preliminary.toString().equals(strCurrent) || SPCTStates.Review.toString().equals(strCurrent));
    }

    /**
     * Returns the season instances from fromSeason to toSeason without creating new ones.
     *
     * @param fromSeason the first season
     * @param toSeason the last season
     * @return the seasons
     */
    public List<SourcingPlanSeason> getSeasonInstanceForPlanByMonthFromCalendarTemplate(
            String fromSeason, String toSeason) {

        // Selects the same inclusive start-date span as createSeasonInstanceForPlanByMonth(String,
        // String), with the same null and parse failure behaviour, but only wraps each matching
        // row id in a SourcingPlanSeason; createForPlanByMonth is never called.
        List<Map> periods;
        List<SourcingPlanSeason> srcPlanSeasons = new ArrayList<SourcingPlanSeason>();
        ExpressionBuilder eb1 = new ExpressionBuilder();
        String strStartDateColumnName = eb1.to(
                SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).to().attribute(
                        SPCTConsts.ATTR_START_DATE).toString();
        ExpressionBuilder eb2 = new ExpressionBuilder();
        String strSeasonColumnName = eb2.to(
                SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).to().attribute(
                        SPCTConsts.ATTR_SEASON).toString();
        List selectables = new ArrayList();
        selectables.add(strStartDateColumnName);
        selectables.add(strSeasonColumnName);

        periods = this.getSeasons(selectables);
        periods = this.sortPeriodMap(periods, strStartDateColumnName);

        Map map = null;
        Date dtFromDate = null;
        Date dtToDate = null;
        Date dtCurrentDate = null;
        String strSeasonValue = null;

        MatrixDateFormat dateFormatter = new MatrixDateFormat();

        try {
            Iterator<Map> periodsIterator = periods.iterator();
            while (periodsIterator.hasNext()) {

                map = periodsIterator.next();
                strSeasonValue = map.get(strSeasonColumnName).toString();

                if (fromSeason.equals(strSeasonValue))
                    dtFromDate = dateFormatter.parse((map
                            .get(strStartDateColumnName)).toString());
                if (toSeason.equals(strSeasonValue))
                    dtToDate = dateFormatter.parse((map
                            .get(strStartDateColumnName)).toString());

            }

            periodsIterator = periods.iterator();
            while (periodsIterator.hasNext()) {
                map = periodsIterator.next();
                dtCurrentDate = dateFormatter.parse((map
                        .get(strStartDateColumnName)).toString());
                if ((dtCurrentDate.compareTo(dtFromDate) == 0)
                        || (dtCurrentDate.compareTo(dtToDate) == 0)
                        || (dtCurrentDate.after(dtFromDate) && dtCurrentDate
                        .before(dtToDate)))
                    srcPlanSeasons
                            .add(new SourcingPlanSeason(map
                                    .get("id").toString()));
            }
        } catch (Exception e) {

            throw new FrameworkException(e);
        }
        return srcPlanSeasons;
    }
}
