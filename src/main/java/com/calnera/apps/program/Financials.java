/*
 * Provides the shared base for project financial objects. It creates and connects them, finds or
 * creates a project's budget or benefit item, and copies a project's financial items to a new
 * project. It also builds lists of period start dates and maps a date to its fiscal interval. The
 * date lists all come from one stepping loop, dateList. The fiscal methods all go through
 * fiscalInterval, which takes the first interval of the fiscal calendar's range from a day to
 * itself.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.program.fiscal.CalendarType;
import com.calnera.apps.program.fiscal.Helper;
import com.calnera.apps.program.fiscal.Interval;
import com.calnera.apps.program.fiscal.IntervalType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The financials of a project: its financial items (connected from the project by Project
 * Financial Item), and the fiscal calendar that their intervals follow (see fiscal.Helper, seeded
 * by emxProgramCentral.FiscalCalendar.SeedDate).
 */
public class Financials extends DomainObject implements ProgramCentralConstants {

    /** Named in both DomainConstants and ProgramCentralConstants; this one is used here and below. */
    public static final String RELATIONSHIP_FINANCIAL_ITEMS = ProgramCentralConstants.RELATIONSHIP_FINANCIAL_ITEMS;

    public Financials() {
        super();
    }

    public Financials(String objectId) throws Exception {
        super(objectId);
    }

    public Financials(BusinessObject business) {
        super(business);
    }

    /**
     * Creates the object (type, name, revision, policy; description and attributes set) and
     * connects it from the parent by the given relationship; this object then stands for it.
     */
    protected void create(Context context, String type, String name, String revision, String description,
            DomainObject parent, String relationship, String policy, Map attributes) throws FrameworkException {
        // The object must exist before its description, attributes and connection can be set, so
        // createObject comes first. It is placed in the context's current vault.
        createObject(context, type, name, revision, policy, context.getVault().getName());
        // A null description or an empty attribute map skips the call instead of writing blank
        // values.
        if (description != null) {
            setDescription(context, description);
        }
        if (attributes != null && !attributes.isEmpty()) {
            setAttributeValues(context, attributes);
        }
        // Connects from the parent to this object, so a parent finds its children by following the
        // relationship outward.
        DomainRelationship.connect(context, parent, relationship, this);
    }

    /**
     * The objects this one hangs from by the relationship, up to the given level.
     */
    protected MapList getParentInfo(Context context, int level, StringList objectSelects, String relationship)
            throws FrameworkException {
        // The direction flags true, false follow the relationship inward, toward the objects that
        // point at this one. Any type matches, and level sets how many steps up are walked.
        return getRelatedObjects(context, relationship, "*", objectSelects, null, true, false, (short) level, "", "", 0);
    }

    /**
     * The id of the project's financial item of the given type (its budget or its benefit),
     * created and connected by Project Financial Item when the project has none yet.
     */
    protected String getBudgetorBenefitCreated(Context context, String type, DomainObject project) throws FrameworkException {
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);
        MapList items = project.getRelatedObjects(context, RELATIONSHIP_PROJECT_FINANCIAL_ITEM, type, busSelects, null,
                false, true, (short) 1, "", "", 0);
        // If the project has several items of this type, the first one returned is used.
        if (!items.isEmpty()) {
            return (String) ((Map) items.get(0)).get(SELECT_ID);
        }
        FinancialItem item = new FinancialItem();
        // The new item gets a unique name with prefix FI-, an empty revision, the type's default
        // policy, and no description or attributes.
        item.create(context, type, project.getUniqueName("FI-"), "", null, project, RELATIONSHIP_PROJECT_FINANCIAL_ITEM,
                item.getDefaultPolicy(context, type), null);
        return item.getObjectId();
    }

    /** The first day of each month from start to end (both included). */
    protected ArrayList getMonthlyDateList(Date start, Date end) {
        return dateList(start, end, Calendar.MONTH, 1);
    }

    /** Every seventh day from start to end (both included). */
    protected ArrayList getWeeklyDateList(Date start, Date end) {
        return dateList(start, end, Calendar.DATE, 7);
    }

    /** Every third month from start to end (both included). */
    protected ArrayList getQuarterlyDateList(Date start, Date end) {
        return dateList(start, end, Calendar.MONTH, 3);
    }

    /**
     * Steps a calendar from the cleaned start date by step units of field, adding each date until
     * one falls after end. The end date itself is compared as given.
     */
    private static ArrayList dateList(Date start, Date end, int field, int step) {
        ArrayList dates = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Helper.cleanTime(start));
        if (field == Calendar.MONTH) {
            // Monthly and quarterly lists start on the first of the start month, so the first date
            // can lie before start. For example, 15 January to 10 March monthly gives 1 January, 1
            // February and 1 March. Weekly lists keep the start day, so 3 to 17 January gives 3,
            // 10 and 17 January.
            calendar.set(Calendar.DATE, 1);
        }
        // An end date before the first date yields an empty list.
        while (!calendar.getTime().after(end)) {
            dates.add(calendar.getTime());
            calendar.add(field, step);
        }
        return dates;
    }

    /**
     * Copies the financial items of the project to the new project: each item, with the cost and
     * benefit items under it (Financial Items), is cloned and connected to the new project.
     */
    public static void cloneStructure(Context context, ProjectSpace project, ProjectSpace newProject) throws FrameworkException {
        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);
        MapList financialItems = project.getRelatedObjects(context, RELATIONSHIP_PROJECT_FINANCIAL_ITEM, "*", busSelects, null,
                false, true, (short) 1, "", "", 0);
        for (Iterator itr = financialItems.iterator(); itr.hasNext();) {
            DomainObject item = DomainObject.newInstance(context, (String) ((Map) itr.next()).get(SELECT_ID));
            // Each financial item is cloned and connected to the new project before its children
            // are copied, so the children have a parent to attach to.
            DomainObject clone = cloneItem(context, item);
            DomainRelationship.connect(context, newProject, RELATIONSHIP_PROJECT_FINANCIAL_ITEM, clone);
            // Only children one level under each financial item are copied. busSelects is reused
            // here because only ids are needed.
            MapList subItems = item.getRelatedObjects(context, RELATIONSHIP_FINANCIAL_ITEMS, "*", busSelects, null,
                    false, true, (short) 1, "", "", 0);
            for (Iterator subItr = subItems.iterator(); subItr.hasNext();) {
                DomainObject subItem = DomainObject.newInstance(context, (String) ((Map) subItr.next()).get(SELECT_ID));
                DomainRelationship.connect(context, clone, RELATIONSHIP_FINANCIAL_ITEMS, cloneItem(context, subItem));
            }
        }
    }

    private static DomainObject cloneItem(Context context, DomainObject item) throws FrameworkException {
        // Each clone gets a unique name with prefix F-.
        BusinessObject cloned = item.cloneObject(context, item.getUniqueName("F-"));
        return DomainObject.newInstance(context, cloned.getObjectId());
    }

    /** Number of days from start to end (negative when end is before start). */
    public static int getDays(Date start, Date end) {
        // The millisecond difference is divided by the length of a day and rounded, so a day of 23
        // or 25 hours still counts as one. For example, 1 March to 4 March gives 3, and 4 March to
        // 1 March gives -3.
        return (int) Math.round((Helper.cleanTime(end).getTime() - Helper.cleanTime(start).getTime()) / 86400000.0);
    }

    public static int getDays(Calendar start, Calendar end) {
        return getDays(start.getTime(), end.getTime());
    }

    public static Date getFiscalAnnualIntervalStartDate(Date date) {
        return fiscalInterval(IntervalType.YEARLY, date).getStartDate();
    }

    public static Date getFiscalQuarterIntervalStartDate(Date date) {
        return fiscalInterval(IntervalType.QUARTERLY, date).getStartDate();
    }

    public static Date getFiscalMonthIntervalStartDate(Date date) {
        return fiscalInterval(IntervalType.MONTHLY, date).getStartDate();
    }

    public static Date getFiscalWeekIntervalStartDate(Date date) {
        return fiscalInterval(IntervalType.WEEKLY, date).getStartDate();
    }

    /** The fiscal year the date falls in. */
    public static int getFiscalYear(Date date) {
        return fiscalInterval(IntervalType.YEARLY, date).getYear();
    }

    /** The number (1 to 4) of the fiscal quarter the date falls in. */
    public static int getFiscalQuarterNumber(Date date) {
        return fiscalInterval(IntervalType.QUARTERLY, date).getIntervalNumber();
    }

    /** The number of the fiscal week the date falls in. */
    public static int getFiscalWeekNumber(Date date) {
        return fiscalInterval(IntervalType.WEEKLY, date).getIntervalNumber();
    }

    private static Interval fiscalInterval(IntervalType type, Date date) {
        Date day = Helper.cleanTime(date);
        // Both ends of the range are the same cleaned day, and the first interval returned is
        // taken. The public fiscal methods then read its start date, year or interval number.
        return Helper.getCalendar(CalendarType.FISCAL).getIterator(type).range(day, day)[0];
    }
}
