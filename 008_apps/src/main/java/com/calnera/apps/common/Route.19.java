package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents the Route type.
 *
 */
public class Route extends DomainObject implements Subscribable, MessageHolder {
    public static final String SELECT_ROUTE_STATUS = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);
    /**
     * These keys serve both as selects and as map keys in getStateIteration, so changing them here
     * changes both.
     */
    public static String SELECT_CONTENT_HISTORY_EVENT = "history.event";
    public static String SELECT_CONTENT_HISTORY_STATE = "history.state";
    public static final String ATTRIBUTE_STATE_ITERATION_NUMBER = PropertyUtil.getSchemaProperty(Route.context1, "attribute_StateIterationNumber");

    /**
     * Update State Iteration Number on route connections
     * @param context
     * @param routeId - Id of the route
     */
    public static void updateStateIterationNumber(Context context, String routeId) {
        try {
            String strAttrRouteBaseState = DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_BASE_STATE);
            String strAttrRouteBasePolicy = DomainRelationship.getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY);
            String strAttrStateIterationNumber = DomainRelationship.getAttributeSelect(ATTRIBUTE_STATE_ITERATION_NUMBER);
            StringList strListBusSelect = new StringList();
            strListBusSelect.add("physicalid");
            strListBusSelect.add(DomainConstants.SELECT_POLICY);
            strListBusSelect.add(DomainConstants.SELECT_CURRENT);
            //To Get Content History For The Object
            strListBusSelect.add(SELECT_CONTENT_HISTORY_EVENT);
            strListBusSelect.add(SELECT_CONTENT_HISTORY_STATE);
            StringList strListRelSelect = new StringList();
            strListRelSelect.add("id");
            strListRelSelect.add(strAttrRouteBaseState);
            strListRelSelect.add(strAttrRouteBasePolicy);
            strListRelSelect.add(strAttrStateIterationNumber);
            // Getting connected objects on Route
            Route route = new Route(routeId);
            MapList relatedObjects = route.getConnectedObjects(context, strListBusSelect, strListRelSelect, true);

            for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
                Map mapObjectInfo = (Map) iterator.next();
                String currentState = (String) mapObjectInfo.get(DomainConstants.SELECT_CURRENT);
                String policy = (String) mapObjectInfo.get(DomainConstants.SELECT_POLICY);
                String baseState = (String) mapObjectInfo.get(strAttrRouteBaseState);
                String basePolicy = (String) mapObjectInfo.get(strAttrRouteBasePolicy);
                String stateIterationNumber = (String) mapObjectInfo.get(strAttrStateIterationNumber);

                // Ad Hoc routes are skipped, so their connections keep whatever iteration number
                // they already have.
                if ("Ad Hoc".equals(baseState)) {
                    continue;
                }

                // The connection stores symbolic policy and state names, which are resolved to
                // actual names here. If either is empty, the raw base state is compared as it is.
                if (UIUtil.isNotNullAndNotEmpty(basePolicy) && UIUtil.isNotNullAndNotEmpty(baseState)) {
                    String actualPolicyName = PropertyUtil.getSchemaProperty(context, basePolicy);
                    baseState = PropertyUtil.getSchemaProperty(context, "Policy", actualPolicyName, baseState);
                }

                // A connected object that is not in the base state gets "0".
                String stateIteration = "0";

                if (currentState.equalsIgnoreCase(baseState)) {
                    stateIteration = getStateIteration(context, (String) mapObjectInfo.get("physicalid"), mapObjectInfo, baseState);
                }
                String connectionID = (String) mapObjectInfo.get("id");
                // The connection is written only when the value differs, which avoids a
                // modification for every unchanged object.
                if (UIUtil.isNotNullAndNotEmpty(connectionID) && !stateIterationNumber.equalsIgnoreCase(stateIteration)) {
                    updateStateIterationNumber(context, connectionID, stateIteration);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so callers get no exception and the remaining connections
            // in the loop are not processed.
            System.out.println("Exception in updateStateIterationNumber : " + e.getMessage());
        }
    }

    /**
     * Update State Iteration Number on connection specified by relationshipId input argument
     *
     * @param context
     * @param routeId - Id of the Route
     * @param relationshipId - Connection ID of Object connected to Route
     * @param objectId - Id of the connected object
     * @param routeBaseState - route base state, read from the connection when empty
     */
    public static void updateStateIterationNumber(Context context, String routeId, String relationshipId, String objectId, String routeBaseState) {
        try {
            String strRouteStatus = (new Route(routeId)).getInfo(context, SELECT_ROUTE_STATUS);

            DomainObject dmoObject = new DomainObject(objectId);
            StringList slBusSelects = new StringList();
            slBusSelects.add(DomainObject.SELECT_POLICY);
            slBusSelects.add(DomainObject.SELECT_CURRENT);
            Map mapInfo = dmoObject.getInfo(context, slBusSelects);

            String strWSType = (String) mapInfo.get(DomainObject.SELECT_POLICY);
            String strCurrentObjectState = (String) mapInfo.get(DomainObject.SELECT_CURRENT);

            DomainRelationship relationship = new DomainRelationship(relationshipId);

            String strActualStateIterationNumber = relationship.getAttributeValue(context, ATTRIBUTE_STATE_ITERATION_NUMBER);

            String strBaseState = "";

            // An empty routeBaseState argument means the base state is read from the connection
            // itself.
            if (UIUtil.isNullOrEmpty(routeBaseState)) {
                strBaseState = relationship.getAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_BASE_STATE);
            } else {
                strBaseState = routeBaseState;
            }

            // Check condition to exit module for route base state as "Ad-Hoc"
            if ("Ad Hoc".equals(strBaseState)) {
                return;
            }

            // Get the actual state name of the base state in the object's policy
            String strProperty = PropertyUtil.getSchemaProperty(context, "Policy", strWSType, strBaseState);

            String strNewStateIterationNumber = "0";

            // Compute the iteration only if the object is in the route base state or the route is started
            if (strCurrentObjectState.equalsIgnoreCase(strProperty) || ("Started".equalsIgnoreCase(strRouteStatus))) {
                strNewStateIterationNumber = getStateIteration(context, objectId, null, strProperty);
            }

            if (!strActualStateIterationNumber.equalsIgnoreCase(strNewStateIterationNumber)) {
                // Update State Iteration Number on connection
                Route.updateStateIterationNumber(context, relationshipId, strNewStateIterationNumber);
            }
        } catch (Exception e) {
            System.out.println("Exception in updateStateIterationNumber : " + e.getMessage());
        }
    }

    /**
     * Update State Iteration Number on connection specified by relationshipId input argument
     *
     * @param context
     * @param relationshipId - connection ID
     * @param newStateIterationNumber - value of attribute To be updated
     * @throws FrameworkException
     */
    public static void updateStateIterationNumber(Context context, String relationshipId, String newStateIterationNumber) throws FrameworkException {
        // Arguments are passed as $1..$3 parameters rather than concatenated into the command.
        MqlUtil.mqlCommand(context, true, "mod connection $1 $2 $3", true,
                new String[]{relationshipId, ATTRIBUTE_STATE_ITERATION_NUMBER, newStateIterationNumber});
    }

    /**
     * To get the number of occurrence of state on the objectId specified
     *
     * @param context
     * @param objectId
     * @param mapObjectInfo - already selected history of the object, may be null
     * @param stateName
     * @return number of occurrence of state specified
     * @throws Exception
     */
    public static String getStateIteration(Context context, String objectId, Map mapObjectInfo, String stateName) throws Exception {
        try {
            // History is read under a pushed context, and the finally block pops it on every exit
            // path, including the early "0" return and exceptions.
            ContextUtil.pushContext(context);
            StringList strListEvents = null;
            // A caller's map is reused only if it already holds both history lists; otherwise the
            // history is read from the object itself.
            if (null != mapObjectInfo && mapObjectInfo.containsKey(SELECT_CONTENT_HISTORY_EVENT)) {
                strListEvents = (StringList) mapObjectInfo.get(SELECT_CONTENT_HISTORY_EVENT);
            }

            StringList strListStates = null;
            if (null != mapObjectInfo && mapObjectInfo.containsKey(SELECT_CONTENT_HISTORY_STATE)) {
                strListStates = (StringList) mapObjectInfo.get(SELECT_CONTENT_HISTORY_STATE);
            }

            if (null == strListEvents || strListEvents.size() <= 0 || null == strListStates || strListStates.size() <= 0) {
                StringList strListbusSelect = new StringList();
                strListbusSelect.add(SELECT_CONTENT_HISTORY_EVENT);
                strListbusSelect.add(SELECT_CONTENT_HISTORY_STATE);
                List removeList = new ArrayList();
                removeList.add(SELECT_CONTENT_HISTORY_EVENT);
                removeList.add(SELECT_CONTENT_HISTORY_STATE);

                DomainObject object = new DomainObject(objectId);
                // Both history selects are also passed in the second list so they come back as
                // lists, which the StringList casts below rely on.
                Map info = object.getInfo(context, strListbusSelect, removeList);
                strListEvents = (StringList) info.get(SELECT_CONTENT_HISTORY_EVENT);
                strListStates = (StringList) info.get(SELECT_CONTENT_HISTORY_STATE);
            }
            // If no history can be read, the count is "0" rather than an exception.
            if (strListEvents == null || strListStates == null) {
                return "0";
            }
            int stateCount = 0;
            // Events and states are paired by index, so both lists are expected to describe the
            // same history entries in the same order.
            for (int i = 0; i < strListEvents.size(); i++) {
                String event = (String) strListEvents.get(i);
                String state = (String) strListStates.get(i);
                // History states carry a "state:" prefix, which is stripped before comparing names
                // case-insensitively.
                state = state.replace("state:", "").trim();
                // Only create, promote, demote and modifyState entries count as entering a state.
                // For example, create in "In Work", promote to "Review", then demote to "In Work"
                // gives 2 for "In Work" and 1 for "Review".
                if (("create".equals(event) || "promote".equals(event) || "demote".equals(event) || "modifyState".equals(event)) && state.equalsIgnoreCase(stateName)) {
                    stateCount = stateCount + 1;
                }
            }
            return String.valueOf(stateCount);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * To check if user can delete a route
     *
     * @param context
     * @param routeId - Id of the route
     * @return int
     * @throws Exception
     */

    public static int canUserDeleteRoute(Context context, String routeId) throws Exception {
        // Returns 0 when deletion is allowed; otherwise it throws with a localized message naming
        // the route.
        String strAccessLocale = "";
        try {
            ContextUtil.pushContext(context);
            Route routeObj = new Route(routeId);
            String strAttrRouteAction = "attribute[" + ATTRIBUTE_ROUTE_ACTION + "].value";
            String ROUTE_TASK_REL_ACTION_SELECT = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from." + strAttrRouteAction;
            StringList strListBusSelect = new StringList();
            strListBusSelect.add(SELECT_ATTRIBUTE_TITLE);
            strListBusSelect.add("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_STATUS + "]");
            strListBusSelect.add("attribute[" + DomainConstants.ATTRIBUTE_REQUIRES_ESIGN + "]");
            strListBusSelect.add(ROUTE_TASK_REL_ACTION_SELECT);
            StringList strListRouteTaskRelSelect = new StringList();
            strListRouteTaskRelSelect.add(ROUTE_TASK_REL_ACTION_SELECT);
            Map RouteInfoMap = routeObj.getInfo(context, strListBusSelect, strListRouteTaskRelSelect);

            String strRouteName = null;
            String strRouteStatus = (String) RouteInfoMap.get("attribute[" + DomainConstants.ATTRIBUTE_ROUTE_STATUS + "]");
            String strRequireEsign = (String) RouteInfoMap.get("attribute[" + DomainConstants.ATTRIBUTE_REQUIRES_ESIGN + "]");
            strRouteName = (String) RouteInfoMap.get(SELECT_ATTRIBUTE_TITLE);
            StringList strActionList = (StringList) RouteInfoMap.get(ROUTE_TASK_REL_ACTION_SELECT);
            boolean flag = false;
            // If Requires E-Sign is True or route status is not Stopped, user should not be allowed to delete if there are any Approve tasks
            if ("True".equalsIgnoreCase(strRequireEsign) || !"Stopped".equals(strRouteStatus)) {
                if (null != strActionList && strActionList.contains("Approve")) {
                    flag = true;
                }
            }
            if (flag) {
                strAccessLocale = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Common.DeleteErrorMessageEsign");
                // The message template's <NAME> placeholder is filled with the route title.
                strAccessLocale = strAccessLocale.replace("<NAME>", strRouteName);

                throw new Exception(strAccessLocale);
            }

        } catch (Exception ex) {
            // Every failure, including the denial above, reaches the caller as a plain Exception
            // carrying only the message.
            throw new Exception(ex.getMessage());
        } finally {
            ContextUtil.popContext(context);
        }

        return 0;
    }

}
