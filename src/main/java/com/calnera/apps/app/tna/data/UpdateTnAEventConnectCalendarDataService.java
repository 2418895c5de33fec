/*
 * Connects calendars to events. For each event id in tnaEvnetList it reads the ids reached through
 * the calendar and the time and action calendar relationships, then connects those calendars to
 * the event that objIds maps that id to. Both setters must be called before execute, and null or
 * empty calendar ids are skipped.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;

import java.util.List;
import java.util.Map;

public class UpdateTnAEventConnectCalendarDataService extends BaseUpdateDataService {

    private List<String> tnaEvnetList;

    private Map<String, String> objIds;

    /**
     * Built per instance from the static expressions declared at the bottom; those are set when
     * the class loads, before any instance exists, so the array never sees them unset.
     */
    private String[] selectCalendarItems = new String[] {
                    "id", SELECT_CALENDAR_ID_EXPR, SELECT_TNA_CALENDAR_ID_EXPR};

    public List<String> getTnaEvnetList() {
        return tnaEvnetList;
    }

    public void setTnaEvnetList(List<String> tnaEvnetList) {
        this.tnaEvnetList = tnaEvnetList;
    }

    public Map<String, String> getObjIds() {
        return objIds;
    }

    public void setObjIds(Map<String, String> objIds) {
        this.objIds = objIds;
    }

    @Override
    public void execute() {
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(
                        tnaEvnetList.toArray(new String[0]));
        List<Map> objInfoList = (List<Map>) (List) retriever.getData(selectCalendarItems);
        for (Map objInfo : objInfoList) {
            String tnaEventId = (String) objInfo.get("id");
            String calendarId = (String) objInfo.get(SELECT_CALENDAR_ID_EXPR);
            String tnaCalendarId = (String) objInfo.get(SELECT_TNA_CALENDAR_ID_EXPR);
            // Connections go onto the event that objIds maps the source id to, not onto the source
            // event; an id with no entry in the map gives a null id.
            String objId = objIds.get(tnaEventId);
            TnAEvent event = new TnAEvent(objId);
            if (calendarId != null && calendarId.length() > 0) {
                event.connectCalendar(new SurrogateObject(calendarId));
            }
            if (tnaCalendarId != null && tnaCalendarId.length() > 0) {
                event.connectTnACalendar(new SurrogateObject(tnaCalendarId));
            }
        }

    }

    private static final String SELECT_CALENDAR_ID_EXPR = new ExpressionBuilder().from(
                    TnAConsts.REL_CALENDAR).to().id().toString();

    private static final String SELECT_TNA_CALENDAR_ID_EXPR = new ExpressionBuilder().from(
                    TnAConsts.REL_TNA_CALENDAR).to().id().toString();
}
