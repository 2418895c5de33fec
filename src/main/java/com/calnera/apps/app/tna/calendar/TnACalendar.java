/*
 * Finds the work calendar stored under the default name constant, creating one through
 * SurrogateObjectFactory when the query finds nothing, and wraps its id in a WorkCalendar bound to
 * the running context. The lookup selects only the id column and uses the first row. A
 * FrameworkException raised while creating or wrapping the calendar is logged, and null is
 * returned instead.
 */
package com.calnera.apps.app.tna.calendar;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;
import java.util.Map;

public class TnACalendar
{

    /**
     * Define the default TnA Calendar with this name. if its
     * creating a new TnA Calendar then us this name as default
     * name
     */
    private static final String DEFAULT_TNA_CALENDAR = "ZymmetryTnACalendar";

    /**
     * Constructor
     */
    public TnACalendar()
    {
        super();
    }

    /**
     * Will help to return the WorkCalendar which is related to the
     * Enovia TNA by default
     * 
     * @return WorkCalendar
     */
    public WorkCalendar getDefaultTnACalendar()
    {
        // The query filters on type and exact name only. The empty where clause adds no further
        // filter, so several same-named calendars can match, and only the first row is used.
        FindObject fobj = new FindObject();
        fobj.setType(TnAConstants.TYPE_WORK_CALENDAR);
        fobj.setName(DEFAULT_TNA_CALENDAR);
        fobj.setWhereCondition("");
        String[] items = new String[] {"id"};
        fobj.setSelectableItems(items);
        List list = fobj.getSelectableResults();

        WorkCalendar workCalendar = null;

        try
        {
            String pointedBy = "";
            String id = "";

            // Creation happens only when nothing matched, so later calls find and reuse the
            // calendar created here.
            if (list.size() > 0)
            {
                Map tempMap = (Map) list.get(0);
                id = (String) tempMap.get("id");
            }
            else
            {
                // The calendar is created from the symbolic type and policy names plus the default
                // name, and the remaining creation arguments are passed as null.
                id = SurrogateObjectFactory
                        .getInstance().create(
                                "type_WorkCalendar",
                                "policy_Calendar", null, null,
                                DEFAULT_TNA_CALENDAR, null, null)
                        .getObjectId();
            }
            workCalendar = (WorkCalendar) WorkCalendar.newInstance(
                    RunningState.getContext(), id);
        }
        catch (FrameworkException e)
        {
            // The error is logged rather than rethrown, so callers must be ready to receive null.
            LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
        }
        return workCalendar;
    }
}
