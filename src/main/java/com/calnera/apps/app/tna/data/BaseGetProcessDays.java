/*
 * Finds the TnA detail linked to a given event, and reports a process-day count of zero for any
 * event.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.util.GetProcessDays;

public class BaseGetProcessDays implements GetProcessDays {

    /**
     * Selects the id of the detail reached from an event over the event-detail relationship.
     */
    private static final String SELECT_TNA_DETAIL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().id().toString();

    /**
     * Get the TnA Detail of the given TnA Event
     */
    public TnADetail getTnADetail(String eventId) {
        TnAEvent event = new TnAEvent(eventId);
        String tnaDetailId = event.getData(SELECT_TNA_DETAIL_ID_EXPR);
        return new TnADetail(tnaDetailId);
    }

    /**
     * Returns 0 for every event id; this class is not final, so a subclass can override the method
     * to supply a real count.
     */
    public int get(String eventId) {
        return 0;
    }

}
