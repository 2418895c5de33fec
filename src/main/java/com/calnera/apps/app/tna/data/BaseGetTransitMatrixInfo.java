/*
 * Reads three values for one event, using one select each: its TnA detail id, the type of the
 * object that holds the event as a subtask, and an assortment order id linked to that object. It
 * also supplies a transit attribute map whose from point, to point and ship mode are all empty.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.util.GetTransitMatrixInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseGetTransitMatrixInfo implements GetTransitMatrixInfo{
	
	protected static final String SELECT_TNA_DETAIL_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().id().toString();
	protected static final String SELECT_TNA_TYPE_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().type().toString();
	/**
	 * Walks from the event to its subtask holder, then to the object linked to that holder by the
	 * production-TnA assortment-order relationship, and selects that object's id.
	 */
	protected static final String SELECT_AO_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().to(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).from().id().toString();
	/**
	 * Holds the map from the most recent getEventInfo call, so every call on the same instance
	 * overwrites it.
	 */
	private Map<String, String> eventInfo = null;
	
    
    public Map<String, String> getEventInfo(String eventId){
        List<String> lsSelects = new ArrayList<String>();
        lsSelects.add(SELECT_TNA_DETAIL_ID_EXPR);
        lsSelects.add(SELECT_TNA_TYPE_EXPR);
        lsSelects.add(SELECT_AO_ID_EXPR);
        TnAEvent event = new TnAEvent(eventId);
        eventInfo = event.getData(lsSelects);
        return eventInfo;
    }
	
	@Override
	public Map<String, String> get(String eventId) {
	    Map<String, String> atrMap = new HashMap<String, String>();
	    atrMap.put(TransitConstants.ATTR_FROM_POINT, "");
	    atrMap.put(TransitConstants.ATTR_TO_POINT, "");
	    atrMap.put(TransitConstants.ATTR_SHIP_MODE, "");

        return atrMap;
	}

}
