/*
 * Manages event subscriptions on business objects, relationships and their admin types through a
 * small graph: a Publish Subscribe object connected to the subscribed item, Event objects below it
 * through Publish connections, and Subscribed Person or Pushed Subscription connections from each
 * Event to Person objects. The lookup methods (the check and get subscriber methods) expand that
 * graph, either for the context user or for all subscribers. createSubscriptions,
 * createPushSubscription and deleteSubscriptions create or remove parts of the graph, and the
 * first and last of these run inside one transaction. Type-level subscriptions are found by
 * walking an admin type's parent chain, and the results of those walks, the menu names and the
 * Publish Subscribe ids are kept in shared caches guarded by _lock or by the class monitor. Event
 * names travel as comma-separated strings that become where clauses, and the menu named by the
 * SubscriptionEventsMenu property decides which events may be subscribed.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.jsystem.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Utility class for Subscription Manager
 *
 */

public final class SubscriptionUtil
{
    /**
     * Monitor for the read-modify-write of the shared cache maps in getMenuName, getDerivedName
     * and updatePubSubCacheMap; getPubSubObject synchronizes on the class instead, so the two
     * locks do not exclude each other.
     */
    private static final Object _lock = new Object();

    /**
     * Select key for an object's id, used alike for Event, Person and Publish Subscribe ids, and
     * the key under which each per-event map keeps its Event id.
     */
    private static final String EVENT_ID = "id";

    /** Keys of the per-event map describing the context user's subscription */
    private static final String CTX_USER_SUB_PER_REL_ID = "SubPerRelId";
    /**
     * Key for the notification type stored on the context user's Subscribed Person connection; it
     * is compared with the requested type to choose between update, disconnect or nothing.
     */
    private static final String CTX_USER_SUB_PER_REL_NOTIFICATION_TYPE = "NotifyType";
    /**
     * Key holding the text "true" when the context user is the only subscribed person of an Event,
     * which lets deleteSubscriptions delete the Event after disconnecting, and "false" otherwise.
     */
    private static final String ONLY_USER_SUBSCRIBED_TO_EVENT = "OnlyUser";

    /** Constant for admin object - Type */
    public static final String ADMIN_BUSINESS_TYPE = "type";

    /** Constant for admin object - Relationship */
    public static final String ADMIN_RELATIONSHIP_TYPE = "relationship";

    /**
     * Property looked up on a type, relationship or interface; its value names a menu and must
     * begin with a five-character prefix, which getMenuName and getInterface cut off.
     */
    public static final String SUBSCRIPTION_MENU_PROPERTY_NAME  = "SubscriptionEventsMenu";

    /**
     * Notification type values written on subscription connections; createSubscriptions and
     * deleteSubscriptions turn any other requested value, null included, into BOTH.
     */
    public static final String ICON_MAIL = "IconMail";
    public static final String EMAIL = "Email";
    public static final String BOTH = "Both";

    /**
     * Returns the list of subscribable events in the menu(s) for the object
     * type/relationship.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param objectType the object type of the object in context
     * @param jpoParamsMap the request parameters, including "languageStr"
     * @return a mapList of the events (map objects reperesenting commands)
     * @exclude
     */
    public static MapList getObjectSubscribableEventsList(Context context, String objectId, String objectType, HashMap jpoParamsMap) throws FrameworkException
    {
        // Stays empty when neither the type nor any type above it has a subscription menu
        // configured.
        MapList mlObjectEventList = new MapList();

        try {
            // getMenuName walks up the type hierarchy, caches its answer and returns an empty
            // string when no level carries the menu property.
            String menuName = getMenuName(context, ADMIN_BUSINESS_TYPE, objectType);

            if (!"".equals(menuName))
            {
                // jpoParamsMap must not be null here; the language only affects the strings of the
                // returned commands.
                String language = (String)jpoParamsMap.get("languageStr");

                // Commands are filtered by the person's assignments and evaluated against
                // objectId, so the list can differ per user and per object.
                mlObjectEventList = UIMenu.getMenu(
                    context, menuName, PersonUtil.getAssignments(context), objectId, jpoParamsMap, null, null, language);
            }
        }
        catch(Exception ex)
        {
            // Any failure, including an unknown admin key from getMenuName, reaches the caller
            // wrapped as FrameworkException.
            throw new FrameworkException(ex);
        }
        return mlObjectEventList;
    }

    /**
     * Returns the list of subscribed event names of the object as a HashMap.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @return a HashMap of the subscribed event names
     * @exclude
     */
    public static HashMap getObjectSubscribedEventsMap(Context context, String objectId) throws FrameworkException
    {
        try {

            // The result holds two maps keyed by event type, both limited to the context user:
            // "Subscription Map" holds the Subscribed Person connection id and IsRecursive value,
            // and "Pushed Subscription Map" holds the Pushed Subscription connection id.
            HashMap mapFinal = new HashMap();
            HashMap subscriptionMap = new HashMap();
            HashMap pushedSubscriptionMap = new HashMap();

            DomainObject domObject = new DomainObject(objectId);
            String personName = context.getUser();

            // An object with no Publish Subscribe object yields two empty maps rather than an
            // error.
            String publishSubscribeID = domObject.getInfo(context, DomainConstants.SELECT_PUBLISH_SUBSCRIBE_ID);

            if(publishSubscribeID != null && !"".equals(publishSubscribeID))
            {
                DomainObject publishRel = new DomainObject(publishSubscribeID);

                // When an Event has several subscribers, names and connection ids come back as
                // parallel lists, so one index links a name to its connection id and IsRecursive
                // value.
                StringList selectStmts = new StringList();
                selectStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
                selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                selectStmts.addElement(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_NAME);
                selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE);
                selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_REL_ID);
                selectStmts.addElement(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_REL_ID);
                selectStmts.addElement(EVENT_ID);


                // Expands one level of Publish connections in the from direction, reaching the
                // Event objects directly below the Publish Subscribe object.
                MapList pubSubList = publishRel.getRelatedObjects(    context,
                        DomainConstants.RELATIONSHIP_PUBLISH,
                        DomainConstants.TYPE_EVENT,
                        selectStmts,
                        null,
                        false,
                        true,
                        (short)1,
                        null,
                        null);

                // Each row is one Event together with its subscriber selects.
                for(int count=0; count<pubSubList.size(); count++)
                {
                    Map map = (Map) pubSubList.get(count);
                    String isRecursive;
                    String strRelId;

                    // With a single subscriber the select returns a String, so the StringList cast
                    // throws and the catch block reads the single value instead; any other
                    // exception in this block, such as a missing parallel list, lands there as
                    // well.
                    try { // Trying to get multi-value for subscriptions if one ...
                        StringList names = (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                        // contains matches the user name exactly, while the single-value path in
                        // the catch compares ignoring case.
                        if((names != null) && names.contains(personName))
                        {
                            Map tmpMap = new HashMap();
                            // indexOf gives the user's first position; for names [userA, userB]
                            // and connection ids [r1, r2], userB is paired with r2.
                            int index = names.indexOf(personName);
                            StringList strInfo = (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_REL_ID);
                            StringList recursion = (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE);

                            strRelId = (String)strInfo.get(index);
                            isRecursive =  (String)recursion.get(index);
                            tmpMap.put("ID",strRelId);
                            tmpMap.put("isRecursive",isRecursive);
                            // A later Event with the same event type overwrites this entry, so one
                            // connection is kept per event type.
                            subscriptionMap.put((String) map.get(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE), tmpMap);
                       }
                     } catch (Exception e) {
                            String strPerson = (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                            if ((strPerson != null) && strPerson.equalsIgnoreCase(personName))
                            {
                                Map tmpMap = new HashMap();
                                strRelId = (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_REL_ID);
                                isRecursive = (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE);
                                tmpMap.put("ID",strRelId);
                                tmpMap.put("isRecursive",isRecursive);
                                subscriptionMap.put((String) map.get(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE), tmpMap);
                            }
                    }
                    // Same two-path pattern for Pushed Subscription connections; only their
                    // connection id is selected and recorded.
                    try {
                        StringList names = (StringList)map.get(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_NAME);
                        if((names != null) && names.contains(personName))
                        {
                            Map tmpMap = new HashMap();
                            int index = names.indexOf(personName);
                            StringList strRelIdList = (StringList)map.get(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_REL_ID);
                            tmpMap.put("ID",(String)strRelIdList.get(index));
                            pushedSubscriptionMap.put((String) map.get(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE), tmpMap);
                        }
                    } catch (Exception e) {
                            String strPerson = (String)map.get(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_NAME);
                            if ((strPerson != null) && strPerson.equalsIgnoreCase(personName))
                            {
                                Map tmpMap = new HashMap();
                                strRelId = (String)map.get(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_REL_ID);
                                tmpMap.put("ID",strRelId);
                                pushedSubscriptionMap.put((String) map.get(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE), tmpMap);
                            }
                    }
                }
            }

            mapFinal.put("Subscription Map",subscriptionMap);
            mapFinal.put("Pushed Subscription Map",pushedSubscriptionMap);

            return mapFinal;
        }
        catch(Exception ex)    {
            // Any failure while reading the graph is wrapped as FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the related object ids of the objects which are connected to the
     * object through the relationship specified in the jpoParamsMap.
     * The related object ids are executed in 'push context'
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param jpoParamsMap the command settings with the recurse relationship and direction
     * @return a MapList of the related objects
     * @exclude
     */
     public static MapList getParentObjectIdList(  Context context,
                                                   String objectId,
                                                   HashMap jpoParamsMap)
              throws FrameworkException
     {
        MapList mlParentList = new MapList();
        boolean isContextPushed = false;

        try
        {
            // Both settings come from the command's settings map; substituteValues resolves
            // expressions in the relationship setting before it is used as a pattern.
            String strRelationship = UIComponent.getSetting(jpoParamsMap, "Recurse Relationship");
            strRelationship = UIExpression.substituteValues(context, strRelationship);
            String strDirection    = UIComponent.getSetting(jpoParamsMap, "Recurse Direction");
            // A missing direction defaults to from; any value other than from, to or both leaves
            // both flags false.
            if((strDirection == null) || "".equals(strDirection))
            {
             strDirection = "from";
            }
            DomainObject domObject = new DomainObject(objectId);

            StringList busSelects = new StringList();
            busSelects.addElement(DomainConstants.SELECT_ID);

            // With no relationship configured nothing is expanded and the empty list is returned.
            if((strRelationship != null) && !"".equals(strRelationship))
            {
                boolean getTo = false;
                boolean getFrom = false;
                if(strDirection.equalsIgnoreCase("from"))
                                getFrom =true;
                else if(strDirection.equalsIgnoreCase("to"))
                                getTo = true;
                else if(strDirection.equalsIgnoreCase("both"))
                {
                                getFrom=true;
                                getTo = true;
                }
                // The expansion runs under a pushed context, as elsewhere in this class when
                // access must be widened; isContextPushed makes the finally block pop exactly
                // once, and only after a successful push.
                ContextUtil.pushContext(context);
                isContextPushed = true;
                // Any type matches and only each related object's id is selected; recursion level
                // 0 is passed here, unlike the one-level expansions elsewhere in this class.
                MapList mList = domObject.getRelatedObjects(   context,
                                                          strRelationship,
                                                          "*",
                                                          busSelects,
                                                          null,
                                                          getFrom,
                                                          getTo,
                                                          (short)0,
                                                          null,
                                                          null);
                if((mList != null) && (mList.size() > 0)) {
                    mlParentList.addAll(mList);
                }
            }
        }
        catch(Exception ex) {
            throw new FrameworkException(ex);
        }
        finally {
            if (isContextPushed) {
                ContextUtil.popContext(context);
            }
        }
        return mlParentList;
    }


    /**
     * Returns true if the user has subscribed or inherited subscription for the
     * recursive event(s) specified in the CSV format from the related object(s)
     * which are connected to this object through specified relationship
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param jpoParamsMap the command settings with the event names and recursion settings
     * @return true if subscribed for the event(s), otherwise false
     * @exclude
     */
    public static boolean checkforRecursiveSubscription(Context context, String objectId, HashMap jpoParamsMap)
    {
        try {
            // Event Type may hold a comma-separated list, which checkforSubscription turns into an
            // OR where clause.
            String eventName = UIComponent.getSetting(jpoParamsMap, "Event Type");
            // Force Recursion set to true makes non-recursive subscriptions on related objects
            // count as well.
            boolean forceRecursive = "true".equalsIgnoreCase(UIComponent.getSetting(jpoParamsMap, "Force Recursion"));

            //Get all the objects connected to this relationship
            MapList parentList = getParentObjectIdList(context, objectId, jpoParamsMap);

            if((parentList != null) && (parentList.size() > 0))
            {
                // Stops at the first related object on which the user holds a qualifying
                // subscription; the order follows the expansion result.
                for(int count=0; count<parentList.size(); count++)
                {
                    Map  parObjMap = (Map)parentList.get(count);
                    String strParObjId = (String)parObjMap.get(DomainConstants.SELECT_ID);
                    if(checkforSubscription(context, strParObjId, eventName, forceRecursive))
                    {
                        return true;
                    }
                }
            }
        } catch(Exception e){
            // Every failure, including one from getParentObjectIdList, is reported as not
            // subscribed.
            return false;
        }
        return false;
    }


    /**
     * Returns true if the user has subscribed for the event(s) specified in the
     * CSV format.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param eventName CSV containing event names to be checked
     * @param checkRecursive if true, non-recursive subscriptions are counted as well
     * @return true if the user has subscribed for the event(s), otherwise false
     * @exclude
     */
    public static boolean checkforSubscription(Context context, String objectId, String eventName, boolean checkRecursive)
    {
        try
        {
            boolean checkSubscription = false;

            DomainObject domObj = new DomainObject(objectId);
            String personName = context.getUser();

            // An object that was never subscribed has no Publish Subscribe id, so false is
            // returned at once.
            String publishSubscribeID = domObj.getInfo(context, DomainConstants.SELECT_PUBLISH_SUBSCRIBE_ID);

            if(publishSubscribeID == null || "".equals(publishSubscribeID) )
            {
                //Subscription object does not exists
                return checkSubscription;
            }
            DomainObject publishRel = new DomainObject(publishSubscribeID);
            StringList selectStmts = new StringList();

            selectStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
            selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
            selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE);

            // Builds an OR of equality tests: "Create,Delete" becomes attr== 'Create' || attr==
            // 'Delete', with the event type select in place of attr. Tokens are not trimmed, so a
            // space after a comma becomes part of the compared name.
            StringTokenizer stringTokenizer = new StringTokenizer(eventName, ",");
            String whereStmt = "";
            while (stringTokenizer.hasMoreTokens())
            {
                String evtNam = stringTokenizer.nextToken();

                if(whereStmt.length() == 0)
                {
                    whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== '" + evtNam + "'";
                }
                else
                {
                    whereStmt = whereStmt + " || " + DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== '" + evtNam + "'";
                }
            }

            // One level of Publish connections from the Publish Subscribe object, filtered to the
            // requested event types.
            MapList pubSubList = publishRel.getRelatedObjects(  context,
                    DomainConstants.RELATIONSHIP_PUBLISH,
                    DomainConstants.TYPE_EVENT,
                    selectStmts,
                    null,
                    false,
                    true,
                    (short)1,
                    whereStmt,
            null);

            if((pubSubList != null) && (pubSubList.size() > 0))
            {
                String isRecursive;
                // Returns at the first Event that lists the user, even when that subscription
                // fails the recursion test, so later Events are not consulted.
                for(int count=0; count<pubSubList.size(); count++)
                {
                Map map = (Map) pubSubList.get(count);
                try {
                    StringList names = (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                    if((names != null) && names.contains(personName))
                    {
                       int index = names.indexOf(personName);
                        StringList recursion = (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE);
                       isRecursive =  (String)recursion.get(index);
                       // A subscription counts when IsRecursive is present and is not "false" in
                       // any case, or when checkRecursive is true; for example, "False" with
                       // checkRecursive false gives false.
                       if ((isRecursive != null) && (!(isRecursive.equalsIgnoreCase("false")) || checkRecursive))
                           checkSubscription = true;
                       return checkSubscription;
                    }
                } catch (Exception e) {
                    // Reached when the single-subscriber select returns a String, which is then
                    // compared ignoring case.
                    String strPerson = (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                    if ((strPerson != null) && strPerson.equalsIgnoreCase(personName))
                    {
                        isRecursive = (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE);
                        if ((isRecursive != null) && (!(isRecursive.equalsIgnoreCase("false")) || checkRecursive))
                            checkSubscription = true;
                        return checkSubscription;
                    }
                }
                }
            }
        }
        catch(Exception ex)
        {
            // Failures are reported as not subscribed.
            return false;
        }
        return false;
    }
    /**
     * Returns true if the user has setup to receive push subscription for the
     * object in context for the event(s) specified in the CSV format.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param eventName CSV containing event names to be checked
     * @return true if the user has push subscribed for the event(s), otherwise false
     * @exclude
     */
    public static boolean checkforPushSubscription(Context context, String objectId, String eventName) {
        // Checks the push subscription of the context user.
        return checkforPushSubscription(context, objectId, eventName, context.getUser());
    }

    /**
     * Returns true if the user has setup to receive push subscription for the
     * object in context for the event(s) specified in the CSV format.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param eventName CSV containing event names to be checked
     * @param userName the user for who the pushed subscription is checked
     * @return true if the user has push subscribed for the event(s), otherwise false
     * @exclude
     */
    public static boolean checkforPushSubscription(Context context, String objectId, String eventName, String userName)
    {
        try
        {
            boolean checkPushSubscription = false;

            DomainObject domObj = new DomainObject(objectId);

            String publishSubscribeID = domObj.getInfo(context, DomainConstants.SELECT_PUBLISH_SUBSCRIBE_ID);

            // No Publish Subscribe object means no push subscription.
            if(publishSubscribeID == null || "".equals(publishSubscribeID) )
                return checkPushSubscription;

            DomainObject publishRel = new DomainObject(publishSubscribeID);
            StringList selectStmts = new StringList();

            selectStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
            selectStmts.addElement(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_NAME);

            // Builds the same OR where clause as checkforSubscription.
            StringTokenizer stringTokenizer = new StringTokenizer(eventName, ",");
            String whereStmt = "";
            while (stringTokenizer.hasMoreTokens())
            {
                String evtNam = stringTokenizer.nextToken();

                if(whereStmt.length() == 0)
                {
                    whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== '" + evtNam + "'";
                }
                else
                {
                    whereStmt = whereStmt + " || " + DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== '" + evtNam + "'";
                }
            }



            MapList pubSubList = publishRel.getRelatedObjects(  context,
                                                            DomainConstants.RELATIONSHIP_PUBLISH,
                                                            DomainConstants.TYPE_EVENT,
                                                            selectStmts,
                                                            null,
                                                            false,
                                                            true,
                                                            (short)1,
                                                            whereStmt,
                                                            null);

            // Only the first Event returned is inspected, so with several event names a push
            // subscription on a later Event is not seen.
            if((pubSubList != null) && (pubSubList.size() > 0))
            {
                Map map = (Map) pubSubList.get(0);
                try {
                    StringList people = (StringList)map.get(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_NAME);
                    // The multi-valued case matches exactly; the catch handles a single String and
                    // compares it ignoring case.
                    if ((people != null) && people.contains(userName)) {
                            checkPushSubscription = true;
                            return checkPushSubscription;
                    }
                }catch(Exception e) {
                    String strPerson = (String)map.get(DomainConstants.SELECT_PUSHED_SUBSCRIPTION_NAME);
                    if(strPerson != null && strPerson.equalsIgnoreCase(userName)) {
                        checkPushSubscription = true;
                        return checkPushSubscription;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Failures are reported as not push subscribed.
            return false;
        }
        return false;
    }
    /**
     * Creates concrete subscription object and sets up pushed subscriptions for
     * the users
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the subscribable object in context
     * @param eventName CSV containing event names to subscribe to
     * @param strPersonArray an array of the person ids to subscribe to the events
     * @param strLanguage the language of the error message
     * @exclude
     */
    public static void createPushSubscription(Context context, String objectId, String eventName, String strPersonArray[], String strLanguage) throws FrameworkException
    {
        try
        {
            //parse eventName String and convert it into StringList
            StringList eventNameList = FrameworkUtil.split(eventName, ",");

            // Check for access. Only read access is needed to subscribe/unsubscribe
            if(strPersonArray != null && strPersonArray.length > 0)
            {
                // Person ids are resolved to names because the access check works on user names.
                ArrayList userList = new ArrayList();
                for(int i=0;i<strPersonArray.length;i++)
                {
                    DomainObject personObj = DomainObject.newInstance(context, strPersonArray[i]);
                    SelectList list = new SelectList();
                    list.add(DomainConstants.SELECT_NAME);
                    Map m = personObj.getInfo(context, list);
                    userList.add(m.get(DomainConstants.SELECT_NAME));
                }
                // Only read access on the subscribed object is required.
                ArrayList accessList = new ArrayList(1);
                accessList.add("read");
                ArrayList noAccessList = null;

                // hasAccess returns the users lacking the listed access; a non-empty result stops
                // the whole call before anything is created.
                noAccessList = AccessUtil.hasAccess(context, objectId, userList, accessList);
                DomainObject subscribedObj = DomainObject.newInstance(context, objectId);

                if(noAccessList.size() > 0)
                {
                    // The message is the localized error followed by one line per user without
                    // access; the outer catch wraps it again using toString.
                    StringBuffer personList = new StringBuffer(500);
                    for(int i=0;i<noAccessList.size();i++)
                    {
                        personList.append("\n"+(String)noAccessList.get(i));
                    }
                    String noAccessMsg = UINavigatorUtil.getI18nString("emxComponents.SubscriptionOptions.NoAccessErr",
                                                        "emxComponentsStringResource", strLanguage);
                    noAccessMsg = noAccessMsg + personList;
                    throw (new FrameworkException(noAccessMsg));
                }

                SelectList selectStmt = new SelectList();
                selectStmt.add("vault");
                selectStmt.add(DomainConstants.SELECT_TYPE);
                // The subscribed object's vault is reused for every autonamed Publish Subscribe
                // and Event object created below.
                Map infoMap = subscribedObj.getInfo(context, selectStmt);
                String vaultName = (String)infoMap.get("vault");

                SelectList relSelects = new SelectList();
                relSelects.addName();
                relSelects.addId();
                String pubsubID = null;
                DomainObject pubSubObject = null;
                // Looks one level along Publish Subscribe from the object; when several exist, the
                // first one returned is used.
                MapList pubSubList = subscribedObj.getRelatedObjects(
                    context,
                    DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE,
                    DomainConstants.TYPE_PUBLISH_SUBSCRIBE,
                    relSelects,
                    null, false, true,
                    (short)1,
                    null,
                    null);
                if(pubSubList.size() > 0)
                {
                    Map map = (Map)pubSubList.iterator().next();
                    pubsubID = (String)map.get(EVENT_ID);
                    pubSubObject = new DomainObject(pubsubID);
                    pubSubObject.open(context);
                }
                else
                {
                    //need to autoname that object.
                    String autoName = FrameworkUtil.autoName(context,"type_PublishSubscribe",
                                                "","policy_PublishSubscribe",vaultName);

                    // The return value of autoName is used as the id of the new Publish Subscribe
                    // object.
                    pubSubObject = new DomainObject(autoName);
                    pubSubObject.open(context);
                    try
                    {
                        // The connection is made under a pushed context, which the finally block
                        // pops whether or not connect succeeds.
                        ContextUtil.pushContext(context);
                        DomainRelationship.connect(
                            context,
                            subscribedObj,
                            DomainObject.RELATIONSHIP_PUBLISH_SUBSCRIBE,
                            pubSubObject);
                    }
                    catch(Exception e)
                    {
                        // Only the message is kept when a connect failure is rethrown.
                        throw new FrameworkException(e.getMessage());
                    }
                    finally
                    {
                        ContextUtil.popContext(context);
                    }
                }

                //check if Event already exists. If it does not exist, create Event object
                StringList selectEventStmts = new StringList();
                selectEventStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
                selectEventStmts.addElement(EVENT_ID);
                // matchlist with ',' as the separator matches any event type in the comma list,
                // for example 'Create,Delete'; recursion level 0 is passed for this expansion.
                String whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + " matchlist '" + eventName + "' ','";

                pubSubObject.open(context);

               MapList pubSubList1 = pubSubObject.getRelatedObjects(
                                           context,
                                           DomainConstants.RELATIONSHIP_PUBLISH,
                                           DomainConstants.TYPE_EVENT,
                                           selectEventStmts,
                                           null,
                                           false,
                                           true,
                                           (short)0,
                                           whereStmt,
                                           null);
               if(pubSubList1 != null)
               {
                    String eventId = "";

                    // Each requested event name is looked up among the fetched Events by exact,
                    // case-sensitive comparison.
                    for (int i = 0; i < eventNameList.size(); i++)
                    {
                        String evtNam = (String)eventNameList.get(i);
                        boolean newFlag = false;


                        DomainObject eventObject = null;
                        eventId = "";
                        Map map = lookupEventByName(pubSubList1, evtNam);
                        if(map != null)
                        {
                            eventId = (String)map.get(EVENT_ID);
                            eventObject = new DomainObject(eventId);
                            eventObject.open(context);
                        } else {
                            //Object was not found, so we need to create it
                            //need to autoname that object.
                            eventId = FrameworkUtil.autoName( context,
                                        "type_Event",
                                        "",
                                        "policy_Event",
                                        vaultName);
                            // A freshly created Event cannot yet have pushed subscribers, so
                            // newFlag skips the duplicate check below.
                            newFlag = true;
                            eventObject = new DomainObject(eventId);

                            // The new Event is connected from the Publish Subscribe object with a
                            // Publish relationship and then given its event type attribute.
                            pubSubObject.connect(
                                            context,
                                            new RelationshipType(DomainObject.RELATIONSHIP_PUBLISH),
                                            true,
                                            eventObject);

                            eventObject.open(context);
                            eventObject.setAttributeValue(context,
                                            DomainObject.ATTRIBUTE_EVENT_TYPE,
                                            evtNam);
                        }

                        // The list starts from every requested person id for each event;
                        // duplicates in strPersonArray are kept as given.
                        StringList uniquePersonList = new StringList(10);
                        for(int strCount=0; strCount<strPersonArray.length; strCount++)
                        {
                            uniquePersonList.addElement(strPersonArray[strCount]);
                        }

                        // skip persons already push subscribed to an existing event
                        if(!newFlag)
                        {
                            // Ids of persons already on Pushed Subscription connections of this
                            // Event are removed, so no second connection is made for them.
                            SelectList objSelects = new SelectList(1);
                            objSelects.addElement(EVENT_ID);
                            MapList connectedPersons =
                            eventObject.getRelatedObjects(
                                context,
                                DomainConstants.RELATIONSHIP_PUSHED_SUBSCRIPTION,
                                DomainConstants.TYPE_PERSON,
                                objSelects,
                                null,
                                false,
                                true,
                                (short)0,
                                null,
                                null);

                            if(connectedPersons != null && connectedPersons.size() > 0)
                            {
                                Iterator connector = connectedPersons.iterator();
                                for(;connector.hasNext();)
                                {
                                    Map connMap = (Map)connector.next();
                                    String personId = (String)connMap.get(EVENT_ID);
                                    if(uniquePersonList.contains(personId))
                                    {
                                        uniquePersonList.remove(personId);
                                    }
                                }
                            }
                        }

                        // Each remaining person id gets one Pushed Subscription connection from
                        // the Event.
                        for(int strCount=0; strCount<uniquePersonList.size(); strCount++)
                        {
                            eventObject.connect(
                                    context,
                                    new RelationshipType(DomainConstants.RELATIONSHIP_PUSHED_SUBSCRIPTION),
                                    true,
                                    new BusinessObject((String)uniquePersonList.get(strCount)));
                        }
                        eventObject.close(context);
                    }
                }
                pubSubObject.close(context);
            }
        }
        catch(Exception e)
        {
            // Any failure, the no-access error included, is printed and rethrown as
            // FrameworkException carrying the original exception's toString text.
            e.printStackTrace();
            throw (new FrameworkException(e.toString()));
        }
    }

     /**
     * Creates concrete subscription object for the object being monitored.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param subscriptionEvent the event name to subscribe to
     * @param bCreatePublishRel if true, the subscription is recursive
     * @throws FrameworkException if the operation fails
     * @exclude
     */
    public static void createSubscription( Context context,
                                           String objectId,
                                           String subscriptionEvent,
                                           boolean bCreatePublishRel) throws FrameworkException
    {
        try {
            // Delegates with a null notification type, which createSubscriptions stores as Both.
            createSubscription( context,
                                objectId,
                                subscriptionEvent,
                                bCreatePublishRel,
                                null);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Creates concrete subscription object for the object being monitored.
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param subscriptionEvent the event name to subscribe to
     * @param bCreatePublishRel if true, the subscription is recursive
     * @param notificationType notification type - Email, IconMail or Both
     * @throws FrameworkException if the operation fails
     * @exclude
     */
    public static void createSubscription( Context context,
                                           String objectId,
                                           String subscriptionEvent,
                                           boolean bCreatePublishRel,
                                           String notificationType)
                                throws FrameworkException
    {
        try {
            HashMap subscriptionPropMap = new HashMap();
            // Maps the event to "true" or "false", which is read later as the IsRecursive value of
            // the new Subscribed Person connection.
            subscriptionPropMap.put(subscriptionEvent, (bCreatePublishRel ? "true" : "false"));

            // Object-level subscription: autoCreateFlag false means objectId is an object id and
            // the new Publish Subscribe object is connected to it, while checksRequired false
            // skips the menu and event validation.
            createSubscriptions(context, false, ADMIN_BUSINESS_TYPE, new StringList(objectId), new String[] {subscriptionEvent}, notificationType, subscriptionPropMap, false);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Subscribes the context user to several events on one or more objects given as a
     * comma-separated id list; subscriptionPropMap maps each event name to "true" or "false" for
     * IsRecursive, and a missing entry counts as false.
     */
    public static void createSubscriptions(Context context,
                                           String objectId,
                                           String [] subscriptionEvent,
                                           HashMap subscriptionPropMap)
                                throws FrameworkException
    {
        try
        {
            createSubscriptions(context, false, ADMIN_BUSINESS_TYPE, FrameworkUtil.split(objectId, ","), subscriptionEvent, null, subscriptionPropMap, false);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }


    /** This method returns a StringList of "name|notificationType" entries of the subscribers and pushed subscribers of this object */
    /*
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the object for which we need the subscriber list
     * @param strEvent event for which subscriber list are required
     * @param includeRecursive if true, only recursive subscriptions are considered
     * @exclude
     */
    public static StringList getSubscribersListByObject(Context context, String objectId,
            String strEvent, boolean includeRecursive) throws FrameworkException
    {
        // Defaults to business objects.
        return getSubscribersListByObject(context, objectId, strEvent, includeRecursive, "object");
    }

    /**
     * adminObjectType "object" selects business objects and any other value treats objectId as a
     * relationship id. Entries have the form name|notificationType, for example "userA|Email".
     */
    public static StringList getSubscribersListByObject(Context context, String objectId,
            String strEvent, boolean includeRecursive, String adminObjectType) throws FrameworkException
    {
        StringList personList = new StringList();
        try
        {
            String strPublishSubKey;
            if (adminObjectType.equals("object"))
            {
                strPublishSubKey = ADMIN_BUSINESS_TYPE;
            }
            else
            {
                strPublishSubKey = ADMIN_RELATIONSHIP_TYPE;
            }
            // An item without a Publish Subscribe object yields an empty list.
            String strPublishSubId = getPubSubObjectId(context, false, strPublishSubKey, objectId);
            if ((strPublishSubId != null) && !("".equals(strPublishSubId)) )
            {

                DomainObject domObj = new DomainObject(strPublishSubId);
                StringList selectStmts = new StringList();
                selectStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
                selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                selectStmts.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE);

                // Builds the same OR where clause as elsewhere, written with const before each
                // event name.
                StringTokenizer stringTokenizer = new StringTokenizer(strEvent, ",");
                String whereStmt = "";
                while (stringTokenizer.hasMoreTokens())
                {
                    String evtNam = stringTokenizer.nextToken();
                    if (whereStmt.length() == 0)
                    {
                        whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE
                                + "== const '" + evtNam + "'";
                    }
                    else
                    {
                        whereStmt = whereStmt + " || "
                                + DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE
                                + "== const '" + evtNam + "'";
                    }
                }

                String relWhereStmt = null;
                // With includeRecursive set, only connections whose IsRecursive attribute is
                // 'True' are followed.
                if(includeRecursive) {
                    selectStmts.addElement(DomainConstants.ATTRIBUTE_ISRECURSIVE);
                    relWhereStmt = "attribute[" + DomainConstants.ATTRIBUTE_ISRECURSIVE + "] == 'True'";
                }

                // Only Event ids are selected, because the matching Event serves as the starting
                // point for the person expansion.
                MapList pubSubList = domObj
                        .getRelatedObjects(context,
                                DomainConstants.RELATIONSHIP_PUBLISH,
                                DomainConstants.TYPE_EVENT,
                                new StringList("id"),
                                null,
                                false,
                                true,
                                (short) 1,
                                whereStmt,
                                null);


                //Get all the subscribed and pushed persons of the event
                StringList strSLSelectStmts = new StringList();
                strSLSelectStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_NOTIFICATION_TYPE);
                // Both Subscribed Person and Pushed Subscription connections are followed, so
                // pushed subscribers appear alongside direct ones.
                Pattern relPattern = new Pattern(DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON);
                relPattern.addPattern(DomainConstants.RELATIONSHIP_PUSHED_SUBSCRIPTION);

                // Only the first matching Event is expanded, so with several event names the
                // others contribute no subscribers.
                if (pubSubList != null && pubSubList.size() > 0)
                {
                    Object obj;
                    Map pubSubListMap = (Map) pubSubList.get(0);
                    Map pushSubMap;
                    DomainObject eventObject = new DomainObject((String) pubSubListMap.get(EVENT_ID));

                    // Selects the person name and the connection's Notification Type; relWhereStmt
                    // is the relationship where clause and stays null when includeRecursive is
                    // false.
                    MapList strPushSubList = eventObject
                            .getRelatedObjects(context, relPattern.getPattern(),
                                    DomainConstants.TYPE_PERSON,
                                    new StringList("name"), strSLSelectStmts, false, true,
                                    (short) 1, null, relWhereStmt);

                    for (Iterator itr = strPushSubList.iterator(); itr.hasNext();)
                    {
                        pushSubMap = (Map) itr.next();
                        obj = pushSubMap.get("name");
                        // A multi-valued name comes back as a StringList paired by index with a
                        // StringList of notification types.
                        if (obj instanceof StringList)
                        {
                            StringList strPersonsList = (StringList) obj;
                            for (int i = 0; i < strPersonsList.size(); i++)
                            {
                                String strNotificationType= ((StringList)pushSubMap.get(DomainConstants.SELECT_ATTRIBUTE_NOTIFICATION_TYPE)).get(i).toString();
                                personList.add(strPersonsList.get(i).toString() + "|" + strNotificationType);
                            }
                        }
                        else
                        {
                            // Single-valued case: a missing name adds nothing, while a missing
                            // notification type is written as name|null.
                            String strPersonsList = (String)pushSubMap.get("name");
                            String strNotificationType= (String)pushSubMap.get(DomainConstants.SELECT_ATTRIBUTE_NOTIFICATION_TYPE);
                            if(strPersonsList!=null)
                            personList.add(strPersonsList + "|" + strNotificationType);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return personList;
    }




    /** This method returns a MapList of person objects who are pushed subscribers for this object */
    /*
     * @param objectId the object for which we need the subscriber list
     * @param strEvent event for which subscriber list are required
     * @exclude
     */

    public static MapList getPushSubscribersListByObject(Context context, String objectId,
            String strEvent) throws FrameworkException
    {
        return getPushSubscribersListByObject(context, objectId, strEvent, "object");
    }
    public static MapList getPushSubscribersListByObject(Context context, String objectId,
            String strEvent, String adminObjectType) throws FrameworkException
    {
        // Result rows are person maps with id, name and the Pushed Subscription connection id
        // under id[connection]; the list is empty when nothing is found.
        MapList personMapList = new MapList();
        try
        {
            String strPublishSubKey;
            if (adminObjectType.equals("object"))
            {
                strPublishSubKey = ADMIN_BUSINESS_TYPE;
            }
            else
            {
                strPublishSubKey = ADMIN_RELATIONSHIP_TYPE;
            }
            String strPublishSubId = getPubSubObjectId(context, false, strPublishSubKey, objectId);
            if (strPublishSubId != null && !("".equals(strPublishSubId)))
            {

                DomainObject domObj = new DomainObject(strPublishSubId);
                StringList selectStmts = new StringList();
                selectStmts.addElement(EVENT_ID);
                selectStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);

                StringTokenizer stringTokenizer = new StringTokenizer(strEvent, ",");
                String whereStmt = "";
                while (stringTokenizer.hasMoreTokens())
                {
                    String evtNam = stringTokenizer.nextToken();
                    if (whereStmt.length() == 0)
                    {
                        whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== '" + evtNam + "'";
                    }
                    else
                    {
                        whereStmt = whereStmt + " || " + DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE
                                + "== '" + evtNam + "'";
                    }
                }

                MapList pubSubList = domObj.getRelatedObjects(context,
                        DomainConstants.RELATIONSHIP_PUBLISH, DomainConstants.TYPE_EVENT,
                        selectStmts, null, false, true, (short) 1, whereStmt, null);

                // Only the first matching Event is used.
                if (pubSubList.size() > 0)
                {
                    Map map = (Map) pubSubList.iterator().next();
                    DomainObject eventObject = new DomainObject((String) map.get(EVENT_ID));

                    StringList strSLSelectStmts = new StringList();
                    strSLSelectStmts.add(DomainConstants.SELECT_ID);
                    strSLSelectStmts.add(DomainConstants.SELECT_NAME);
                    StringList strSLRelSelectStmts = new StringList();
                    strSLRelSelectStmts.add("id[connection]");

                    eventObject.open(context);

                    // Expands one level of Pushed Subscription connections from the Event to
                    // Person objects.
                    personMapList = eventObject.getRelatedObjects(context,
                            DomainConstants.RELATIONSHIP_PUSHED_SUBSCRIPTION,
                            DomainConstants.TYPE_PERSON, strSLSelectStmts, strSLRelSelectStmts,
                            false, true, (short) 1, null, null);

                    eventObject.close(context);
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return personMapList;
    }

    /**
     * Returns concatenated list of person names who are either subscribers or push subscribers
     *
     * @param context the eMatrix Context object
     * @param objectId the object id of the object in context
     * @param sMenuName the name of the command holding the event settings
     * @param bIncludeParent if true, push subscribers are included as well
     * @return A string list containing the list of subscribers to the object for the event
     * @exclude
     */
    public static StringList getSubscribersList(Context context, String objectId, String sMenuName, boolean bIncludeParent) throws Exception
    {
        // The named command's settings supply Event Type together with the recursion and Global
        // flags.
        HashMap mapJpoParams = UIMenu.getCommand(context, sMenuName);
        // A fresh instance is made on every call, so its TYPE_EVENT_SUBSCRIBERS cache starts empty
        // each time.
        SubscriptionUtil subscriptionUtil = new SubscriptionUtil();
        return subscriptionUtil.getSubscribers(context, objectId, mapJpoParams, "object", bIncludeParent);
        }
    /**
     * Per-instance cache of type-level subscriber lists keyed by typeName_eventName, for example
     * "Widget_Modify"; only non-empty lists are stored.
     */
    public Map TYPE_EVENT_SUBSCRIBERS = new HashMap();

    public static StringList getSubscribersList(Context context, String objectId, String sMenuName, String adminObjectType, boolean bIncludeParent) throws Exception
    {
        HashMap mapJpoParams = UIMenu.getCommand(context, sMenuName);
        SubscriptionUtil subscriptionUtil = new SubscriptionUtil();
        return subscriptionUtil.getSubscribers(context, objectId, mapJpoParams, adminObjectType, bIncludeParent);
        }

    public static StringList getSubscribersList(Context context, String objectId, HashMap jpoParamsMap, boolean bIncludeParent) throws Exception
    {
        SubscriptionUtil subscriptionUtil = new SubscriptionUtil();
        return subscriptionUtil.getSubscribers(context, objectId, jpoParamsMap, "object", bIncludeParent);
        }

    /**
     * Combines the object's own subscribers, optionally the subscribers of related objects, and,
     * when Global is true, the subscribers registered on the type hierarchy.
     */
    public StringList getSubscribers(Context context, String objectId, HashMap jpoParamsMap, String adminObjectType, boolean bIncludeParent) throws Exception
    {
        String eventName       = UIComponent.getSetting(jpoParamsMap, "Event Type");
        String strIsRecursible = UIComponent.getSetting(jpoParamsMap, "Is Recursible");
        String strGlobal       = UIComponent.getSetting(jpoParamsMap, "Global");
        boolean isRecursible   = "true".equalsIgnoreCase(strIsRecursible);

        // Computed before the try block, so a failure here reaches the caller unwrapped.
        String sTypeName = getTypeNameFromId(context, (adminObjectType.equals("object")) ? ADMIN_BUSINESS_TYPE : ADMIN_RELATIONSHIP_TYPE , objectId);
        String sCacheKey = sTypeName + "_" + eventName;
        StringList personList = new StringList();

        try
        {
            MapList parentObjList = new MapList();

            // Related objects are expanded only when Is Recursible is true; otherwise the empty
            // list adds nothing.
            if(isRecursible) {
                parentObjList = getParentObjectIdList(context, objectId, jpoParamsMap);
            }
            // bIncludeParent is passed as the flag that adds pushed subscribers, and Force
            // Recursion decides whether non-recursive subscriptions on related objects count.
            personList = getSubscribersList(context, objectId, eventName, parentObjList,bIncludeParent, "true".equalsIgnoreCase(UIComponent.getSetting(jpoParamsMap, "Force Recursion")), adminObjectType);

            // Global subscribers are appended after the sorted list without de-duplication, so a
            // user subscribed both ways can appear twice, for example "userA|Both".
            if("true".equalsIgnoreCase(strGlobal))
            {
                StringList typeEventPersonList = null;

                // scan cache map first
                if(TYPE_EVENT_SUBSCRIBERS.containsKey(sCacheKey)) {
                    typeEventPersonList = (StringList)TYPE_EVENT_SUBSCRIBERS.get(sCacheKey);
                } else {
                    typeEventPersonList = getSubscribersListByType(context, objectId, eventName, adminObjectType);

                    // Empty results are not cached, so a type with no global subscribers is
                    // queried again on every call.
                    if(typeEventPersonList.size() > 0)
                        TYPE_EVENT_SUBSCRIBERS.put(sCacheKey, typeEventPersonList);
                }
                if((typeEventPersonList!= null) && typeEventPersonList.size() > 0) {
                    personList.addAll(typeEventPersonList);
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return personList;
    }


    /** This method returns the list of subscribers of the object and of the given related objects; pushed subscribers are included when recursive is true */
    /*
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the object id of the subscribable object
     * @param eventName the name of the event
     * @param newObjectId the related objects whose subscribers are included as well
     * @exclude
     */
     public static StringList getSubscribersList(Context context, String objectId, String eventName, MapList newObjectId,
                boolean recursive, boolean force)
       throws FrameworkException
     {
        return getSubscribersList(context, objectId, eventName, newObjectId,recursive,force, "object");
     }

     /**
      * The returned list is sorted and free of duplicates because entries pass through a TreeSet;
      * name|type entries and bare pushed names are different strings and can both appear for one
      * person.
      */
     public static StringList getSubscribersList(Context context, String objectId, String eventName, MapList newObjectId,
                boolean recursive, boolean force, String adminObjectType)
       throws FrameworkException
     {
        StringList personList  = new StringList();
        StringList tmpList;

        //Use set to eliminate the duplicates
        TreeSet usersSet = new TreeSet();
        try
        {
            String strPublishSubKey;
            if (adminObjectType.equals("object"))
            {
                strPublishSubKey = ADMIN_BUSINESS_TYPE;
            }
            else
            {
                strPublishSubKey = ADMIN_RELATIONSHIP_TYPE;
            }
            String strPublishSubId = getPubSubObjectId(context, false, strPublishSubKey, objectId);
            if ((strPublishSubId != null) && !("".equals(strPublishSubId)) )
            {
                // includeRecursive false takes every direct subscription on this item, whatever
                // its IsRecursive value.
                tmpList = getSubscribersListByObject(context, objectId, eventName, false, adminObjectType); //eliminate recursive, since it will be added separately
                usersSet.addAll(tmpList);
            }
            // recursive adds this item's pushed subscribers as bare names without a notification
            // type.
            if(recursive)
            {
                if ( (strPublishSubId != null) && !("".equals(strPublishSubId)) )
                {
                    //Get All the pushed subscribers
                            MapList pushList  = getPushSubscribersListByObject(context, objectId, eventName, adminObjectType);

                    for(int count=0; (pushList != null)&& count<pushList.size(); count++)
                    {
                        String strTmp =  (String)((Map)pushList.get(count)).get("name");
                        usersSet.add(strTmp);
                    }
                }
            }
            //If the parentObject type and relationship are specified, then get the parent object
            //and check the parent's subscription also.
            if((newObjectId != null) && (newObjectId.size() > 0))
            {
                // Each related object contributes its subscriptions: with force false only those
                // marked IsRecursive 'True' count, and with force true all of them do.
                for(int count=0; count<newObjectId.size(); count++)
                {
                    String newObjId = (String)((Map)newObjectId.get(count)).get(EVENT_ID);
                            tmpList = getSubscribersListByObject(context, newObjId, eventName, !force, adminObjectType);

                    usersSet.addAll(tmpList);
                }
            }
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        // The TreeSet's sorted contents become the result.
        personList.addAll(usersSet);
        return personList;
     }


     /** This method returns the ids of the type-level Publish Subscribe objects registered for the type of the object and its parent types. The result is cached per type name.
     *  @param context the eMatrix <code>Context</code> object
     *  @param objectId the id of the subscribable object
     *  @param vault the vault of the subscribable object
     */
    public static StringList getPubSubObject ( Context context, String objectId, String vault) throws Exception
    {
          // Defaults to business object types.
          return getPubSubObject (context, objectId, vault, "object");
    }
    /**
     * Returns the ids of the type-level Publish Subscribe objects whose names are the aliases of
     * the item's type and of every type above it.
     */
    public static synchronized StringList getPubSubObject ( Context context, String objectId, String vault, String adminObjectType) throws Exception
    {
        boolean isTypeAdminObject = adminObjectType.equals("object");
        String adminKey = isTypeAdminObject ? ADMIN_BUSINESS_TYPE : ADMIN_RELATIONSHIP_TYPE;

        String typeName = getTypeNameFromId(context, adminKey, objectId);

        StringBuffer tnb = new StringBuffer();
        String admName = null;


        // Business types and relationship types use separate caches, each keyed by the actual type
        // name.
        Map cacheTypePubSubMap = isTypeAdminObject ? CacheUtil.getCacheMap(context, "common.SubscriptionUtil_TYPENAME")
        		              : CacheUtil.getCacheMap(context, "common.SubscriptionUtil_RELATIONSHIPNAME");

        // On a cache hit each cached id is checked with an exists select, and ids of deleted
        // objects are dropped from the list before it is returned.
        if(cacheTypePubSubMap.containsKey(typeName))
        {
            StringList pubSubList = (StringList)cacheTypePubSubMap.get(typeName);
            String ids[] = new String[pubSubList.size()];
            pubSubList.toArray(ids);
            StringList selects = new StringList(2);
            selects.add(EVENT_ID);
            selects.add("exists");
            // One batch getInfo over all cached ids returns one map per id holding its id and an
            // exists flag.
            MapList existsList = DomainObject.getInfo(context, ids, selects);
            StringList actualList = new StringList(pubSubList.size());
            for(int i = 0; i < existsList.size(); i++)
            {
                Map pubSubMap = (Map)existsList.get(i);
                if("true".equalsIgnoreCase((String)pubSubMap.get("exists")))
                    actualList.add(pubSubMap.get(EVENT_ID));
            }
            if(!actualList.containsAll(pubSubList))
            {
                pubSubList.retainAll(actualList);
                //update the cache map also.
                for(Iterator i = cacheTypePubSubMap.keySet().iterator(); i.hasNext();)
                {
                    String strKey = (String)i.next();
                    ((StringList)cacheTypePubSubMap.get(typeName)).retainAll(actualList);
                }
            }
            return pubSubList;
        }

   	    String derivedTypeName = typeName;
        // Walks from the type to its parent, then to that parent's parent, until getDerivedName
        // returns an empty string.
        while ((derivedTypeName != null) && !("".equals(derivedTypeName)))
        {
            admName = FrameworkUtil.getAliasForAdmin (context, adminKey, derivedTypeName, true);
           // Every level of the chain must have a registered alias; otherwise a localized
           // TypeNotRegisterd error is thrown.
           if ((admName == null) || ("".equals(admName))) {
                String key1 =i18nNow.getAdminI18NString ("Type",adminKey,context.getLocale().getLanguage ());
                String args[] = {key1,derivedTypeName};
                String errorString = ComponentsUIUtil.getI18NString(context,"emxComponents.Subscription.TypeNotRegisterd", args);
                throw new Exception(errorString);
            }
            // For a type C derived from B, the name pattern becomes aliasC,aliasB.
            tnb.append(admName).append(",");

            derivedTypeName = getDerivedName (context, isTypeAdminObject, derivedTypeName);
        }
        // Drops the trailing comma; an empty type name leaves the buffer empty, and this call then
        // throws.
        tnb.deleteCharAt (tnb.length()-1);

        // Finds Publish Subscribe objects whose names match the alias list, in any revision,
        // keeping only the last revision.
        MapList pubSubList = DomainObject.findObjects(context,
                                                DomainConstants.TYPE_PUBLISH_SUBSCRIBE,
                                                                                        tnb.toString(),
                                                                                        "*",
                                                                                        null,
                                                                                        null,
                                                                                        "revision == last",
                                                                                        false,
                                                                                        new StringList("id"));

        StringList pubSubIdList = new StringList(pubSubList.size());

        Map pubSubMap;
         for(Iterator itr = pubSubList.iterator(); itr.hasNext(); ) {
             pubSubMap = (Map)itr.next();
             pubSubIdList.add((String)pubSubMap.get(EVENT_ID));
         }


        // The id list, even an empty one, is cached under the type name and the map is written
        // back, so later calls for this type skip the alias walk and get only what
        // updatePubSubCacheMap adds.
        cacheTypePubSubMap.put(typeName, pubSubIdList);


        if(isTypeAdminObject) {
    		CacheUtil.setCacheMap(context, "common.SubscriptionUtil_TYPENAME", cacheTypePubSubMap);
        } else {
    		CacheUtil.setCacheMap(context, "common.SubscriptionUtil_RELATIONSHIPNAME", cacheTypePubSubMap);
        }


        return pubSubIdList;
    }

    public static StringList getSubscribersListByType(Context context, String objectId, String strEvent) throws FrameworkException
    {
        return getSubscribersListByType(context, objectId, strEvent, "object");
    }

     /** This method returns the "name|notificationType" list of the type-level subscribers, ordered Both, IconMail, Email */
     /*
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the object id of the subscribable object
     * @param strEvent the name of the event
     * @exclude
     */

    public static StringList getSubscribersListByType(Context context, String objectId, String strEvent, String nClass) throws FrameworkException
    {
        // Subscribers are gathered into three buckets by notification type and emitted in the
        // order Both, IconMail, Email; a connection with any other notification type is left out.
        StringList personList = new StringList();
        StringList strTmpListEmail = new StringList();
        StringList strTmpListIconMail = new StringList();
        StringList strTmpListBoth = new StringList();
        String whereStmt = null;
        DomainObject domObj = null;
        StringList selects;

        try
        {
            StringList pubSubList;
            // For business objects the object's vault is read and passed on; for relationships the
            // context's vault is used, and nClass selects the admin kind.
            if (nClass.equals("object")){
                domObj = new DomainObject(objectId);
                String vault = (domObj.getInfo(context,"vault"));
                pubSubList  = getPubSubObject (context, objectId, vault);
            }
            else{
                pubSubList  = getPubSubObject (context, objectId, context.getVault().getName(),nClass);
            }

            if (pubSubList.size() > 0){
                // Each type-level Publish Subscribe object is queried separately, so a user
                // subscribed at several levels of the chain appears once per level.
                for(int count=0; count<pubSubList.size(); count++)
                {
                    String pubSubId;
                    pubSubId = (String) pubSubList.get(count);

                    DomainObject persondomObj = new DomainObject(pubSubId);
                    selects = new StringList ();
                    selects.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
                    selects.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                    selects.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE);

                    // Builds the same OR where clause of const comparisons over the requested
                    // event names.
                    StringTokenizer stringTokenizer = new StringTokenizer(strEvent, ",");
                    whereStmt = "";
                    while (stringTokenizer.hasMoreTokens())
                    {
                        String evtNam = stringTokenizer.nextToken();
                        if(whereStmt.length() == 0)
                        {
                            whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== const '" + evtNam + "'";
                        }
                        else
                        {
                            whereStmt = whereStmt + " || " + DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + "== const '" + evtNam + "'";
                        }
                    }


                    MapList mapList = persondomObj
                                            .getRelatedObjects(context,
                                                        DomainConstants.RELATIONSHIP_PUBLISH,
                                                        DomainConstants.TYPE_EVENT,
                                                        selects,
                                                        null,
                                                        false,
                                                        true,
                                                        (short) 1,
                                                        whereStmt,
                                                        null);


                    // Only the first matching Event of each Publish Subscribe object is read.
                    if(mapList !=null && mapList.size() > 0){
                        Map map;
                        map = (Map) mapList.get(0);
                        try {
                            // Names and notification types come back as parallel StringLists when
                            // the Event has several subscribers.
                            StringList strPersonsList= (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                            StringList strNotificationList= (StringList)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE);
                            if(strPersonsList!=null && strNotificationList!=null)
                            {
                                for(int i=0;i<strPersonsList.size();i++)
                                {
                                    if (EMAIL.equalsIgnoreCase((String)strNotificationList.get(i)))
                                    {
                                        strTmpListEmail.add(strPersonsList.get(i).toString()+"|"+EMAIL);
                                    }
                                    else  if (ICON_MAIL.equalsIgnoreCase((String)strNotificationList.get(i)))
                                    {
                                        strTmpListIconMail.add(strPersonsList.get(i).toString()+"|"+ICON_MAIL);
                                    }
                                    else if (BOTH.equalsIgnoreCase((String)strNotificationList.get(i)))
                                    {
                                        strTmpListBoth.add(strPersonsList.get(i).toString()+"|"+BOTH);
                                    }

                                }
                            }

                        }
                        catch(ClassCastException e)
                        {
                            // With a single subscriber both selects return plain Strings, so the
                            // casts above throw ClassCastException and this branch reads the
                            // values directly.
                            String strPersonsList= (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);
                            String strNotificationList= (String)map.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE);
                            if(strPersonsList!=null && strNotificationList!=null)
                            {
                                {
                                    if (EMAIL.equalsIgnoreCase(strNotificationList))
                                    {

                                        strTmpListEmail.add(strPersonsList+"|"+EMAIL);

                                    }
                                    else  if (ICON_MAIL.equalsIgnoreCase(strNotificationList))
                                    {
                                        strTmpListIconMail.add(strPersonsList+"|"+ICON_MAIL);
                                    }
                                    else if (BOTH.equalsIgnoreCase(strNotificationList))
                                    {

                                        strTmpListBoth.add(strPersonsList+"|"+BOTH);
                                    }

                                }
                            }
                        }
                    }

                }
            }

            // The bucket order fixes the output order regardless of the order of the connections.
            personList.addAll(strTmpListBoth);
            personList.addAll(strTmpListIconMail);
            personList.addAll(strTmpListEmail);


        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }

       return personList;

    }


    /** This method returns the event map object after checking the specified event name(s) */
    /*
     * @param pubSubList MapList object
     * @param eventType to check the event type
     * @exclude
     */
    private static Map lookupEventByName(MapList pubSubList, String eventType) throws Exception
    {
        // Returns the first event map whose event type equals eventType exactly, case-sensitive,
        // or null when the list is null or nothing matches.
        if (pubSubList != null)
        {
            Iterator itr = pubSubList.iterator();
            if (itr != null)
            {
                String sType;
                Map map = null;
                for (; itr.hasNext();)
                {
                    map = (Map)itr.next();
                    sType = (String) map.get(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
                    if((sType != null) && sType.equals(eventType))
                    {
                        return map;
                    }
                }
            }
        }
        return null;
    }

   /**
    * Subscribes the context user to an event on a relationship instance: relId is a connection id,
    * only the first name in strAction is used, create sets IsRecursive and notificationType sets
    * the delivery.
    */
   public static void createSubscriptionOnInterfaceInstance(Context context, String relId, String strAction, boolean create, String notificationType) throws FrameworkException
   {
       try
       {
           //get the connection's Publish Subscribe ID
           String cmd = "print connection $1 select frommid[Publish Subscribe].to.id dump |";

           // Prints the id of the Publish Subscribe object reached through a Publish Subscribe
           // connection that starts at the relationship itself.
           String publishSubscribeId = MqlUtil.mqlCommand(context, cmd, relId);

            String vaultName = null;
            DomainObject publishRel = null;

            // Empty output and the literal text "null" both mean that no Publish Subscribe object
            // exists yet.
            publishSubscribeId = (publishSubscribeId == null || "".equals(publishSubscribeId) || "null".equals(publishSubscribeId)) ?null:publishSubscribeId;
            // New Publish Subscribe and Event objects for relationships go to the context's vault.
            vaultName = context.getVault().getName();

            if (publishSubscribeId != null)
            {
                publishRel = new DomainObject(publishSubscribeId);
               publishRel.open(context);
            }
            else
            {
                //need to autoname that object.
                String autoName = FrameworkUtil.autoName(context,"type_PublishSubscribe",
                                                "","policy_PublishSubscribe",vaultName);

                // The result of autoName serves both as the new object's id and as the target of
                // the connection.
                publishRel = new DomainObject(autoName);
                publishRel.open(context);
                try
                {
                    // The connection from the relationship is added under a pushed context, which
                    // the finally block pops.
                    ContextUtil.pushContext(context);

                    cmd = "add connection $1 fromrel $2 to $3";
                    // fromrel makes the relationship instance the from end of the new Publish
                    // Subscribe connection.
                    MqlUtil.mqlCommand(context, cmd, "Publish Subscribe", relId, autoName);
                }
                catch(Exception e)
                {
                    throw new FrameworkException(e.getMessage());
                }
                finally
                {
                    ContextUtil.popContext(context);
                }
            }

           // publishRel is closed here again after the delegate returns.
           createSubscriptionOnInterfaceInstance(context, publishRel, strAction, vaultName, create, notificationType);
           publishRel.close(context);
       }
       catch(Exception e)
       {
           e.printStackTrace();
           throw new FrameworkException(e.getMessage());
       }
   }

   /**
    * Finds or creates the Event for the first event name below publishRel, then finds or creates
    * the context user's Subscribed Person connection and sets its IsRecursive and Notification
    * Type attributes.
    */
   private static void createSubscriptionOnInterfaceInstance(Context context, DomainObject publishRel, String strAction,
                           String vaultName, boolean bCreatePublishRel, String notificationType) throws FrameworkException
   {
       try
       {
           // Check if Event already exists. If it does not exist, create Event object
           StringTokenizer st = new StringTokenizer(strAction, ",");
           // Only the first comma-separated token is used; an empty strAction makes nextToken
           // throw, and the exception is wrapped as FrameworkException.
           String evtNam = st.nextToken();
           DomainObject personObject = PersonUtil.getPersonObject(context);

           DomainObject eventObject;

           StringList selectEventStmts = new StringList();
           selectEventStmts.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
           selectEventStmts.addElement(EVENT_ID);
           String whereStmt = DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE + " == const'" + evtNam + "'";

           publishRel.open(context);
           MapList publishList1 = publishRel.getRelatedObjects(context,
                                       DomainConstants.RELATIONSHIP_PUBLISH,
                                       DomainConstants.TYPE_EVENT,
                                       selectEventStmts,    // objectSelects
                                       null,    // relationshipSelects
                                       false,   // to direction
                                       true,    // from direction
                                       (short) 1,    // recursion level
                                       whereStmt,    // object where clause
                                       null);
            String eventId = null;
            boolean newFlag = false;
            // When several Events share the name, the first one returned is reused.
            if(publishList1.size() > 0)
            {
                Map map11 = (Map)publishList1.iterator().next();
                eventId = (String)map11.get(EVENT_ID);
                eventObject = new DomainObject(eventId);
                eventObject.open(context);
            } else {
                //Object was not found, so we need to create it
                //need to autoname that object.
                eventId =  FrameworkUtil.autoName(
                                            context,
                        "type_Event",
                        "",
                        "policy_Event",
                                            vaultName);

                // Creating the Event here means the user cannot already be connected to it.
                newFlag = true;
                eventObject = new DomainObject(eventId);
                publishRel.connect(
                                            context,
                                            new RelationshipType(DomainObject.RELATIONSHIP_PUBLISH),
                                            true,
                                            eventObject);

                eventObject.open(context);
                eventObject.setAttributeValue(context, DomainObject.ATTRIBUTE_EVENT_TYPE, evtNam);
            }


            // reuse the context user's existing subscription connection if there is one
            DomainRelationship newConnection = null;
            String recId = null;
            // A new Event gets a fresh Subscribed Person connection directly, without any lookup.
            if(newFlag) {

                  newConnection = new DomainRelationship(eventObject.connect(
                                                                context,
                                                                new RelationshipType(DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON),
                                                                true,
                                                personObject));
            }
            else{
                SelectList connectionIds = new SelectList(1);
                connectionIds.addElement("id[connection]");
                // Filters the person objects by name equal to the context user and reads the
                // connection id, so the user's existing connection is reused instead of adding a
                // second one.
                String relWhere = "name == '"+context.getUser()+"'";
                MapList connectedPersons = eventObject.getRelatedObjects(
                    context,
                    DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON,
                    DomainConstants.TYPE_PERSON,
                    null,
                    connectionIds,
                    false,
                    true,
                    (short)1,
                    relWhere,    // object where clause
                    null);
                if((connectedPersons != null) && (connectedPersons.size() > 0))
                {
                             Map cPMap = (Map)connectedPersons.get(0);
                             recId =  (String)cPMap.get("id[connection]");
                             newConnection = new DomainRelationship(recId);

                } else {
                              newConnection = new DomainRelationship (eventObject.connect(context,
                                            new RelationshipType(DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON),
                                                                true,
                                                                personObject));
                }

            }
            // IsRecursive is written as "True" or "False" whether the connection is new or reused.
            if (bCreatePublishRel)
            {
                    newConnection.setAttributeValue(context, DomainObject.ATTRIBUTE_ISRECURSIVE,
                                                "True");
            } else {
                    newConnection.setAttributeValue(context, DomainObject.ATTRIBUTE_ISRECURSIVE,
                                                "False");
            }
            // Null, blank or the text "null" default to Both; other values are stored as given,
            // without case normalization.
            if ((notificationType == null) || "".equals(notificationType.trim()) || "null".equals(notificationType))
            {
                notificationType = BOTH;
            }
            newConnection.setAttributeValue(context,DomainConstants.ATTRIBUTE_NOTIFICATION_TYPE,notificationType);
            eventObject.close(context);

            publishRel.close(context);
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /*
    * Adds the Publish Subscribe object id (key) to the cached lists of the
    * admin type named by the symbolic name (value) and of all its derivatives.
    */
    public static void updatePubSubCacheMap(Context context, String key, String value) throws Exception
    {
        // key is the Publish Subscribe object id to register and value is a symbolic name; names
        // starting with type_ are treated as business types and all others as relationships.
        // Symbolic names that resolve to nothing are ignored.
        String obj_type_name = PropertyUtil.getSchemaProperty(context,value);
        if ((obj_type_name == null) || "".equals(obj_type_name) || "null".equals(obj_type_name))
            return;

        synchronized (_lock)
        {
            boolean isType = value.startsWith("type_") ? true:false;

            // Asks for every type or relationship derived from the admin; output such as "D1|D2"
            // plus the admin itself gives the keys D1, D2 and the admin.
            StringBuffer sb = new StringBuffer ();
            sb.append("print ");
            sb.append(isType ? "type" : "relationship").append(" '");
            sb.append(obj_type_name).append("'");
            sb.append(" select derivative dump |");

            String derived = MqlUtil.mqlCommand(context, sb.toString());

            StringList derivedList = FrameworkUtil.split(derived,"|");
            derivedList.addElement(obj_type_name);

         	Map cacheTypePubSubMap = isType ? CacheUtil.getCacheMap(context, "common.SubscriptionUtil_TYPENAME")
           		: CacheUtil.getCacheMap(context, "common.SubscriptionUtil_RELATIONSHIPNAME");



            // Existing lists get the id appended in place; new lists are created and the map is
            // written back through setCacheMap.
            for(int i = 0; i < derivedList.size(); i++)
            {
                String typeName = (String)derivedList.get(i);
                // A type already in the cache gets the id appended, so a repeated call for the
                // same id appends it again.
                if(cacheTypePubSubMap.containsKey(typeName))
                {
                 ((StringList)cacheTypePubSubMap.get(typeName)).addElement(key);
                }
                else
                {
                 cacheTypePubSubMap.put(typeName, new StringList(key));
                    if(isType) {
             	        CacheUtil.setCacheMap(context, "common.SubscriptionUtil_TYPENAME", cacheTypePubSubMap);
                    } else {
                 	    CacheUtil.setCacheMap(context, "common.SubscriptionUtil_RELATIONSHIPNAME", cacheTypePubSubMap);
                    }
                }
            }
       }
    }

    /**
     * Returns the interface of a connection whose subscription events apply: with one interface,
     * the print output itself; with several, the first one that either lacks a menu property but
     * has a parent interface, or has a menu property naming a non-empty menu.
     */
    public static String getInterface(Context context, String connectionId) throws Exception{
        String interfaceName = "";
        String propMenuName = "";
        String parentInterface = "";
        String eventsMenu = MqlUtil.mqlCommand(context,"print connection $1 select interface dump |", connectionId);
        if(eventsMenu!=null && !"".equals(eventsMenu))
        {
            StringList interfaceNameList = FrameworkUtil.split(eventsMenu,"|");
            // With a single interface, or none, the raw output is returned unchanged.
            if(interfaceNameList.size()> 1)
            {
                // pick the first interface that has a parent or a non-empty subscription menu
                for(Iterator itr = interfaceNameList.iterator();itr.hasNext();){
                    interfaceName = (String)itr.next();

                    propMenuName = PropertyUtil.getAdmintoProperty(context,"interface", interfaceName, SUBSCRIPTION_MENU_PROPERTY_NAME);
                    // An interface without its own menu property is chosen when it has a parent
                    // interface.
                    if(propMenuName == null || "".equals(propMenuName))
                    {        
						parentInterface = (new BusinessInterface(interfaceName, context.getVault())).getParent(context);
                        if(parentInterface != null && !("".equalsIgnoreCase(parentInterface))) {
                            eventsMenu = interfaceName;
                            break;
                        }
                    }

                    if(propMenuName != null && !"".equals(propMenuName))
                    {
                        // Cuts off the five-character prefix before loading the menu; an interface
                        // whose menu has no commands is skipped.
                        MapList mlCmdList = UIMenu.getMenu(context,propMenuName.substring("menu_".length()),true);
                        if(mlCmdList.size() > 0)
                        {
                            eventsMenu = interfaceName;
                            break;
                        }
                    }
                }
            }

        }
            // When no interface qualifies, the whole |-separated output is returned, for example
            // "I1|I2".
            return eventsMenu;
    }

    /**
     * Returns the subscription menu name for a type or relationship by searching up through its
     * parent types; type C without the property under parent B whose value is menu_BEvents gives
     * "BEvents", cached for both C and B.
     */
    public static String getMenuName(Context context, String adminKey, String typeName) throws Exception {
        // Throws for any adminKey other than type or relationship.
        boolean isTypeAdminObject = isBusinessType(adminKey);

    	Map cacheTypeMenuNameMap = CacheUtil.getCacheMap(context, "common.SubscriptionUtil_BUSINESS_TYPE_MENU_NAMES_CACHE");
    	Map cacheRelMenuNameMap = CacheUtil.getCacheMap(context, "common.SubscriptionUtil_REL_TYPE_MENU_NAMES_CACHE");

    	Map cacheMenuNameMap = isTypeAdminObject ? cacheTypeMenuNameMap : cacheRelMenuNameMap;

        String key = typeName;
        // The cache is read before the lock is taken; an empty string is a valid cached answer
        // meaning that no level of the chain has a menu.
        String menuName = (String)cacheMenuNameMap.get(key);
        if (menuName !=null) {
            return menuName;
        }

        synchronized (_lock) {
            StringList typeNameList = new StringList(typeName);

            String menuObjName = PropertyUtil.getAdmintoProperty(context, adminKey, typeName,
                    SUBSCRIPTION_MENU_PROPERTY_NAME);
            // Stops at the first level with a non-empty property, or when getDerivedName returns
            // an empty string at the top of the chain.
            while ((menuObjName == null || "".equals(menuObjName))) {
                typeName = getDerivedName(context, isTypeAdminObject, typeName);
                if ("".equals(typeName)) break;
                typeNameList.add(typeName);
                menuObjName = PropertyUtil.getAdmintoProperty(context, adminKey, typeName,
                        SUBSCRIPTION_MENU_PROPERTY_NAME);
            }

            // Drops the first five characters of the property value, which is the menu prefix.
            menuName = (menuObjName == null || "".equals(menuObjName)) ? "" : menuObjName.substring("menu_".length());

            Map cacheMap = isTypeAdminObject ? cacheTypeMenuNameMap : cacheRelMenuNameMap;

            // Every type visited on the way shares the answer, so later lookups for any of them
            // are cache hits.
            for(Iterator itr = typeNameList.iterator(); itr.hasNext();){
                key = (String)itr.next();
                cacheMap.put(key, menuName);
            }
            if(isTypeAdminObject) {
         		CacheUtil.setCacheMap(context, "common.SubscriptionUtil_BUSINESS_TYPE_MENU_NAMES_CACHE", cacheMap);
            } else {
         		CacheUtil.setCacheMap(context, "common.SubscriptionUtil_REL_TYPE_MENU_NAMES_CACHE", cacheMap);
            }

        }
        return menuName;
    }

    /**
     * Returns null rather than an empty list when no menu is configured; createSubscriptions
     * relies on that to raise MenuNotConfigured.
     */
    public static MapList getSubscribableEventsList(Context context, String adminKey, String typeName) throws Exception
    {
        String menuName = getMenuName(context,adminKey,typeName);

        return ("".equals(menuName))
            ? null
            : UIMenu.getMenu(context,menuName,true);
    }

    /**
     * Finds the menu command whose Event Type setting equals eventType ignoring case; a null,
     * empty or "null" event type and an empty list give null.
     */
    public static Map getSubscribableEvent(MapList evList, String eventType)
    {

        if((evList == null) || (evList.size() <= 0) || (eventType == null) || "".equals(eventType) || "null".equalsIgnoreCase(eventType))
        {
            return null;
        }
        Iterator eventIter = evList.iterator();
        while(eventIter.hasNext())
        {
            Map evMap = (Map)eventIter.next();
            String evName = UIComponent.getSetting(evMap, "Event Type");
            if(eventType.equalsIgnoreCase(evName))
            {
                return evMap;
            }
        }
        return null;
    }

    /**
     * Single-event subscription with validation enabled; autoCreateFlag true means adminObjName is
     * a type or relationship name, and the Publish Subscribe object is then named after its alias.
     */
    public static void createSubscription( Context context, boolean autoCreateFlag,
    String adminKey, String adminObjName, String eventName, boolean isRecursive, String strNotificationType)
    throws Exception
    {
            Map eventMap = new HashMap();
            eventMap.put(eventName,isRecursive?"true":"false");
            createSubscriptions(context, autoCreateFlag, adminKey, new StringList(adminObjName), new String[] {eventName}, strNotificationType, eventMap, true);
    }

    /**
     * Public form that always validates the events against the subscription menu.
     */
    public static void createSubscriptions(Context context, boolean autoCreateFlag,
    String adminKey, StringList adminObjNames, String[] eventNames,
    String strNotificationType, Map eventMap) throws Exception
    {
        createSubscriptions(context, autoCreateFlag, adminKey, adminObjNames, eventNames,
                strNotificationType, eventMap, true);
    }

    /**
     * Core of all subscription creation: every change runs in one transaction, which is aborted
     * with the exception rethrown on any failure, so a failing event leaves nothing behind.
     */
    private static void createSubscriptions(Context context, boolean autoCreateFlag,
    String adminKey, StringList adminObjNames, String[] eventNames,
    String strNotificationType, Map eventMap, boolean checksRequired)
    throws Exception
    {
    	try
    	{
            // The transaction is opened before the null checks, so even an empty request commits
            // an empty transaction.
            ContextUtil.startTransaction(context, true);

		    if (adminObjNames != null && adminObjNames.size() > 0 && eventNames != null && eventNames.length > 0)
		    {
			    boolean isTypeAdminObject = isBusinessType(adminKey);

			    if(eventMap == null) {
			        eventMap = new HashMap();
			    }

			    // Normalizes the requested type: IconMail or Email match ignoring case, and
			    // anything else, null included, becomes Both.
			    String evtPropEmail = ICON_MAIL.equalsIgnoreCase(strNotificationType) ? "IconMail" :
			    			EMAIL.equalsIgnoreCase(strNotificationType) ? "Email":
			    				"Both";


			    // Joins the event names with commas, for example {"Create","Delete"} gives
			    // "Create,Delete", so existing Events are fetched in one query.
			    String eventTypeCSV = "";
			    for(int i = 0; i < eventNames.length-1; i++)
			        eventTypeCSV += eventNames[i] + ',' ;
			    eventTypeCSV +=eventNames[eventNames.length-1];

			    for (Iterator itr = adminObjNames.iterator();itr.hasNext();)
			    {
			        String adminObjectName = (String)itr.next(); // Name or Id

			        // Returns the type name, the Publish Subscribe id (null when none) and the
			        // vault, resolved by name or by id depending on autoCreateFlag.
			        String[] typeNameVaultId = getTypeNamePubSubIdAndVault(context, autoCreateFlag,  adminKey, adminObjectName);

			        String typeName = typeNameVaultId[0];
			        DomainObject publishSubscribeObject = typeNameVaultId[1] == null ? null : new DomainObject(typeNameVaultId[1]);

			        Map eventListMap = null;
			        MapList eventsList = null;

			        //Check for eventList registered
			        if(autoCreateFlag || checksRequired)
			        {
			            // Validation: the type must have a menu, every event must appear in it,
			            // and in autoCreate mode each event's command must carry Global set to
			            // true.
			            eventsList = getSubscribableEventsList(context, adminKey, typeName);

			            if (eventsList == null)
			                throw new Exception(ComponentsUIUtil.getI18NString(context, "emxComponents.Subscription.MenuNotConfigured", new String []{typeName}));

				   		for (int j = 0; j < eventNames.length; j++)
			            {
				            eventListMap = getSubscribableEvent(eventsList,eventNames[j]);

				            if (eventListMap == null)
				                throw new Exception(ComponentsUIUtil.getI18NString(context, "emxComponents.Subscription.TypeNotRegisterd", new String []{eventNames[j]}));

				            // check if global command has to be checked
				            if(autoCreateFlag && !"true".equalsIgnoreCase(UIComponent.getSetting(eventListMap, "Global"))) {
				                throw new Exception(ComponentsUIUtil.getI18NString(context, "emxComponents.Subscription.CommandNotGlobal", new String []{eventNames[j]}));
				            }
			            }
			        }

			        Map existingEventsMap = null;

			        // Either A pubsub Object already exists or a new object needs to be created with proper vault/name info
			        if(publishSubscribeObject != null) {
			            // Existing Events are keyed by event type and carry the context user's
			            // connection details when the user is subscribed.
			            existingEventsMap = getEventsConnectedToPubSubObject(context, publishSubscribeObject, eventTypeCSV   );
			        } else { // Create PubSub object which would also have publish rel
			            // autoCreateFlag true creates a Publish Subscribe object named after the
			            // type's alias; otherwise the object is autonamed.
			            publishSubscribeObject = createPubSubObject(context, adminKey, typeName, autoCreateFlag, typeNameVaultId[2]);

			            // connect from the business object or from the relationship
			            if(!autoCreateFlag)
			            {
			                // Business objects use from and relationships use fromrel, so the
			                // Publish Subscribe connection starts at the subscribed item;
			                // type-level objects stay unconnected and are found by name later.
			                String command =
			                           "add connection $1" +
			                            (isTypeAdminObject ?" from ": " fromrel ")+
			                            "$2 to $3";

			                MqlUtil.mqlCommand(context, command, true,
			                            DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE,
			                            adminObjectName,
			                            publishSubscribeObject.getId());
			            }
			            // A new Publish Subscribe object has no Events, so the empty map sends
			            // every event down the create branch.
			            existingEventsMap = new HashMap(2);  //to avoid unneccessary getRelatedObjects
			        }

			        // For each event add a Business Object DomainConstants.TYPE_EVENT with attribute DomainConstants.ATTRIBUTE_EVENT_TYPE and
			        //a connection to the subscriber
			        // if this event for object already exists, so lets ignore creating that.
			        for (int j = 0; j < eventNames.length; j++)
			        {
			            Map existEventMap = (Map) existingEventsMap.get(eventNames[j]) ;

			            if(existEventMap == null)
			            {
			                // A new Event is created, connected from the Publish Subscribe object,
			                // and the user is subscribed with the requested IsRecursive value.
			                DomainObject eventObject = createEventObject(context, publishSubscribeObject, eventNames[j], typeNameVaultId[2]);

			                subscribePersonToEvent(context, eventObject,evtPropEmail,"true".equalsIgnoreCase((String)eventMap.get(eventNames[j])));
			            }
			            else
			            {
			                String  sPerRelId = (String) existEventMap.get(CTX_USER_SUB_PER_REL_ID);
		                    String notifPref = (String) existEventMap.get(CTX_USER_SUB_PER_REL_NOTIFICATION_TYPE);

			              // Current User not Subscribed to this event
			               if(sPerRelId == null)
			               {
			                    // The Event exists without the user, so a Subscribed Person
			                    // connection is added.
			                    subscribePersonToEvent(context,
			                            new DomainObject((String)existEventMap.get(EVENT_ID)),evtPropEmail,"true".equalsIgnoreCase((String)eventMap.get(eventNames[j])));
			               }
			               else if(!evtPropEmail.equals(notifPref)) {
			                   // The user is already subscribed with a different notification
			                   // type; only the type changes and IsRecursive stays as it was.
			                   updateNotificationType(context,sPerRelId,evtPropEmail);
			             }
			            }
			        }
			    }
		    }
    	}
    	catch(Exception e){
    		// Rolls back everything created for any admin object or event before rethrowing.
    		ContextUtil.abortTransaction(context);
    		throw e;
    	}
		ContextUtil.commitTransaction(context);
    }

    /**
     * Removes or narrows the context user's subscriptions to the listed events;
     * strNotificationType names the delivery to drop, and Both drops the whole subscription.
     */
    public static void deleteSubscriptions(Context context, boolean autoCreateFlag,
		    String adminType, String adminObjectName, String eventTypeCSV, String strNotificationType)
    	throws Exception
    {
    	try
    	{
            ContextUtil.startTransaction(context, true);

		    // Nothing is deleted when no Publish Subscribe object exists, and the empty
		    // transaction is committed.
		    String pubSubObjId = getPubSubObjectId(context, autoCreateFlag, adminType, adminObjectName);

		    if(pubSubObjId == null) {
		        ContextUtil.commitTransaction(context);
		        return;
		    }

		    // remove whitespace around the commas of the event list
		    Map eventsMap = getEventsConnectedToPubSubObject(context, new DomainObject(pubSubObjId),
		            StringUtils.replaceAll(eventTypeCSV, "\\s+,\\s+", ","));

		    // No matching Events means there is nothing to remove.
		    if(eventsMap.size() == 0) {
		        ContextUtil.commitTransaction(context);
		        return;
		    }


		    // Same normalization as in createSubscriptions.
		    String evtPropEmail = ICON_MAIL.equalsIgnoreCase(strNotificationType) ? "IconMail" :
		                    EMAIL.equalsIgnoreCase(strNotificationType) ? "Email":
		                    "Both";


		    for(Iterator itr = eventsMap.values().iterator(); itr.hasNext();)
		    {
		        Map evtMap = (Map) itr.next();

		        String sPerRelId = (String) evtMap.get(CTX_USER_SUB_PER_REL_ID);
		        String notPref = (String) evtMap.get(CTX_USER_SUB_PER_REL_NOTIFICATION_TYPE);

		        boolean onlySub = "true".equals(evtMap.get(ONLY_USER_SUBSCRIBED_TO_EVENT));
		        // Context user is not subscribed to this event
		        if(sPerRelId == null) {
		           continue;
		        }
		        else if("Both".equals(evtPropEmail) || evtPropEmail.equals(notPref))
		        {
		            // Disconnects when the whole subscription goes, which happens when the request
		            // is Both or equals the user's stored type.
		            String command = "disconnect connection $1";
		            MqlUtil.mqlCommand(context, command, true, sPerRelId);

		            // When the user was the sole subscribed person, the Event object is deleted
		            // too, so no empty Event remains.
		            if(onlySub)
		            {
		                command = "del bus $1";
		                MqlUtil.mqlCommand(context, command, true, (String)evtMap.get(EVENT_ID));
		            }

		        }
		        else
		        {
		           // Partial removal: a stored Both becomes the remaining type, so removing Email
		           // from Both leaves IconMail. If the stored type is the other single type, such
		           // as Email while IconMail is removed, nothing changes.
		           if("Both".equals(notPref))
		            {
		             updateNotificationType(context,sPerRelId,"Email".equals(evtPropEmail)?ICON_MAIL:EMAIL);
		           }
		       }
		   }
    	}
	    catch(Exception e)
	    {
      		ContextUtil.abortTransaction(context);
      		throw e;
      	}

	    ContextUtil.commitTransaction(context);
    }

    /**
     * Returns a map from event type to a map holding the Event id and, when the context user is a
     * subscribed person, that connection's id, its notification type and whether the user is the
     * only subscriber.
     */
    private static Map getEventsConnectedToPubSubObject(Context context, DomainObject publishSubscribeObject, String commaCSVOfEvents) throws Exception
    {
	    // A null or empty list matches every Event through the * pattern.
	    if(commaCSVOfEvents == null || "".equals(commaCSVOfEvents))
	        commaCSVOfEvents = "*";

	    StringBuffer whereStmt = new StringBuffer();
	    // Builds for example (attr matchlist const 'Create,Delete' ',') so that any listed name
	    // matches.
	    whereStmt.append('(').append(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE).append(" matchlist const '")
	        .append(commaCSVOfEvents).append("' ','").append(')');


	    StringList selects = new SelectList();
	    selects.addElement(EVENT_ID);
	    selects.addElement(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
	    selects.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_REL_ID);
	    selects.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME );
	    selects.addElement(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE );

	    MapList eventsList = null;
	    try
	    {
	        // Events are read under a pushed context; the catch only rethrows, so the finally
	        // block can pop.
	        ContextUtil.pushContext(context);

	        eventsList = publishSubscribeObject.getRelatedObjects(
			           context,
			           DomainConstants.RELATIONSHIP_PUBLISH,// pattern to match relationships
			           DomainConstants.TYPE_EVENT,        // pattern to match types
			           selects,                    // object selects
			           null,                       // relationship selects
			           false,                      // to direction
			           true,                       // from direction
			           (short) 1,                  // recursion level
			           whereStmt.toString(),       // object where clause
			           null,    					//  relationship where clause
			           0,
			           null,
			           null,
			           null);
	    }
	    catch(Exception e)
	    {
	        throw e;
	    }
	    finally
	    {
	        ContextUtil.popContext(context);
	    }

	    Map eventListMap = new HashMap();

	    String evType = null, sPer = context.getUser();
	    Map tempMap = null;
	    for(Iterator itr = eventsList.iterator(); itr.hasNext() ; )
	    {
	        tempMap = new HashMap();
	        Map eventMap = (Map) itr.next();
	        String objId = (String)eventMap.get(EVENT_ID);
	        evType = (String) eventMap.get(DomainConstants.SELECT_ATTRIBUTE_EVENT_TYPE);
	        tempMap.put(EVENT_ID,objId);

	        Object temp = eventMap.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_NAME);

	        // A StringList means several subscribers, so the user is never the only one; a single
	        // String equal to the user means the user is the sole subscriber.
	        if(temp instanceof StringList)
	        {
	            int index = ((StringList)temp).indexOf(sPer);

	            if(index > -1)
	            {
	                // The user's index picks from the parallel lists, so a user at position 1
	                // takes the second connection id and notification type.
	                tempMap.put(CTX_USER_SUB_PER_REL_ID,((StringList)eventMap.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_REL_ID)).get(index));
	                tempMap.put(CTX_USER_SUB_PER_REL_NOTIFICATION_TYPE,((StringList)eventMap.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE)).get(index));
	                tempMap.put(ONLY_USER_SUBSCRIBED_TO_EVENT, Boolean.FALSE.toString());
	            }
	        }
	        else if(sPer.equals((String)temp))
	        {
	            tempMap.put(CTX_USER_SUB_PER_REL_ID,eventMap.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_REL_ID));
	            tempMap.put(CTX_USER_SUB_PER_REL_NOTIFICATION_TYPE,eventMap.get(DomainConstants.SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE));
	            tempMap.put(ONLY_USER_SUBSCRIBED_TO_EVENT, Boolean.TRUE.toString());
	        }
	        // Events sharing an event type overwrite each other, and the last one read wins.
	        eventListMap.put(evType,tempMap);
	    }
	    return eventListMap;

     }

    /**
     * Creates the Publish Subscribe object: with isName true it is named after adminObjName's
     * alias with an empty revision; otherwise it is autonamed and its id is set on the returned
     * DomainObject.
     */
    private static DomainObject createPubSubObject(Context context, String adminKey, String adminObjName, boolean isName, String vault) throws Exception
    {
    	DomainObject publishSubscribeObject = new DomainObject();

        String typeName = FrameworkUtil.getAliasForAdmin (context, adminKey, adminObjName, true);

        if (isName) {
            publishSubscribeObject.createObject (context,
                                           DomainConstants.TYPE_PUBLISH_SUBSCRIBE,
                                           typeName,
                                           "",
                                           PropertyUtil.getSchemaProperty(context, "policy_PublishSubscribe"),
                                           vault);
        } else {
            String id = FrameworkUtil.autoName(
                                               context,
                                        "type_PublishSubscribe",
                                        "",
                                        "policy_PublishSubscribe",
                                               vault);

            publishSubscribeObject.setId (id);
        }


        return publishSubscribeObject;
     }

    /**
     * Creates an autonamed Event in the given vault, sets its event type and connects it from the
     * Publish Subscribe object with a Publish relationship.
     */
    private static DomainObject createEventObject(Context context,
               DomainObject publishSubscribeObject, String eventType, String vault) throws Exception {

      DomainObject eventObject = new DomainObject();
     String evtNam = eventType;

      //need to autoname that object.
      String tempEventTypeId = FrameworkUtil.autoName(
                                        context,
                                        "type_Event",
                                        "",
                                        "policy_Event",
                                        vault);

      eventObject.setId(tempEventTypeId);

      eventObject.open(context);

      eventObject.setAttributeValue(context,DomainObject.ATTRIBUTE_EVENT_TYPE, evtNam);

      DomainRelationship.connect(context,
                                        publishSubscribeObject,
                                        DomainConstants.RELATIONSHIP_PUBLISH,
                                        eventObject);

      return eventObject;
     }

    /**
     * Adds one Subscribed Person connection from the Event to the context user's Person object,
     * setting IsRecursive to True or False and the notification type in the same command.
     */
    private static void subscribePersonToEvent(Context context, DomainObject eventObject,
                   String sNotifPref, boolean isRecursible) throws Exception
    {
        StringBuffer cmd = new StringBuffer();
        cmd.append("add connection $1");
        cmd.append(" from $2 to $3");
        cmd.append(" $4 $5");
        cmd.append(" $6 $7");

        MqlUtil.mqlCommand(context, cmd.toString(), true,
            DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON,
            eventObject.getId(),
            PersonUtil.getPersonObjectID(context),
            DomainObject.ATTRIBUTE_ISRECURSIVE,
            isRecursible ? "True":"False",
            DomainObject.ATTRIBUTE_NOTIFICATION_TYPE,
            sNotifPref);

    }

    /**
     * Changes only the notification type attribute of an existing Subscribed Person connection.
     */
    private static void updateNotificationType(Context context,String personPubConnId, String notificationType) throws Exception
    {
        StringBuffer cmd = new StringBuffer();
        cmd.append("mod connection $1");
        cmd.append(" $2 $3");
        MqlUtil.mqlCommand(context, cmd.toString(), true, personPubConnId, DomainObject.ATTRIBUTE_NOTIFICATION_TYPE, notificationType);
    }
    
    
   /**
    * Returns the middle element of getTypeNamePubSubIdAndVault, which is null when no Publish
    * Subscribe object exists.
    */
   public static String getPubSubObjectId(Context context, boolean autoCreateFlag,
		String adminType, String adminObjectName) 
		throws Exception
   {
	   return getTypeNamePubSubIdAndVault(context, autoCreateFlag, adminType, adminObjectName)[1];
   }

   /**
    * Returns [type, Publish Subscribe id, vault]; any failure is swallowed and leaves nulls, which
    * getTypeNamePubSubIdAndVault answers by retrying under a pushed context.
    */
   public static String[] getBusinessObjectDetails (Context context,String objectId) throws Exception {
    	String[] type = new String[3];
    	try
        {
            DomainObject dmoObject = new DomainObject(objectId);
            StringList strSSObj = new StringList();
            strSSObj.add(DomainConstants.SELECT_TYPE);
            strSSObj.add("vault");
            strSSObj.add(DomainConstants.SELECT_PUBLISH_SUBSCRIBE_ID);

            Map objInfo = dmoObject.getInfo(context,strSSObj);
         	type[0] = (String)objInfo.get(DomainConstants.SELECT_TYPE);
         	type[1] = (String)objInfo.get(DomainConstants.SELECT_PUBLISH_SUBSCRIBE_ID);
         	type[2] = (String)objInfo.get("vault");
        }
        catch(Exception e)
        {
        }
        return type;
    }
   /**
    * Returns [type, Publish Subscribe id, null] for a relationship; the caller fills the vault
    * slot, and failures leave nulls.
    */
   public static String[] getRelationshipDetails(Context context,String  relId) throws Exception {
		String[] type = new String[3];
    	try
        {
            String[] objectList = new String[1];
            objectList[0] = relId;
            StringList strSSObj = new StringList();
            strSSObj.add(DomainConstants.SELECT_TYPE);
            strSSObj.add("frommid["+DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE+"].to.id");

            MapList objectsList = DomainRelationship.getInfo(context, objectList, strSSObj);

            Map objInfo = (Map)objectsList.get(0);
            type[0] = (String)objInfo.get(DomainConstants.SELECT_TYPE);
            type[1] =(String)objInfo.get("frommid["+DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE+"].to.id");
        }
        catch(Exception e)
        {
        }
        return type;
    }


  /**
   * Returns [type name, Publish Subscribe id, vault]. With autoCreatePubSubObj true, typeIdOrName
   * is an admin type or relationship name and the Publish Subscribe object is found by its alias;
   * otherwise typeIdOrName is an object or connection id.
   */
  private static String[] getTypeNamePubSubIdAndVault(Context context, boolean autoCreatePubSubObj, String adminKey, String typeIdOrName) throws Exception
   {
       boolean isTypeAdminObject = isBusinessType(adminKey);


       String sVaultName = null;

       String objectId = "";
       boolean bPushed = false;
       String[] type = new String[3];;
       if (autoCreatePubSubObj)
       {
           String tnb = FrameworkUtil.getAliasForAdmin (context, adminKey, typeIdOrName, true);
           // The dump output has comma-separated fields, and the text after the last comma is
           // taken as the id; empty output means no such object exists.
           String strRel = MqlUtil.mqlCommand (context, "temp query bus '" + DomainConstants.TYPE_PUBLISH_SUBSCRIBE + "' '" + tnb + "' '' select id dump");
	       type[0] = typeIdOrName;

	       type[1] = (strRel == null || "".equals(strRel)) ? null :strRel.substring(strRel.lastIndexOf(',')+1);

	       type[2] = context.getVault().getName();
       }
       else {
           // here typeIdOrName is id of object
           try {
               if (isTypeAdminObject) {
            	    type = getBusinessObjectDetails(context,typeIdOrName);
               }
               else {
                   type = getRelationshipDetails(context, typeIdOrName);
               }

               objectId = type[0];
               // An empty type means the first read failed or saw nothing, so it is repeated once
               // under a pushed context.
               if (objectId == null || objectId.equals(""))
               {
                    // retry with elevated access
                    ContextUtil.pushContext(context);
                    bPushed = true;
                    if (isTypeAdminObject) {
                        type =  getBusinessObjectDetails(context,typeIdOrName);
                    }
                    else {
                        type =  getRelationshipDetails(context,typeIdOrName);
                    }

               }
           }
           finally
           {
               if (bPushed)
               {
                   ContextUtil.popContext(context);
               }
           }
           // Relationships have no vault of their own, so the context's vault is used for objects
           // created for them.
           if(!isTypeAdminObject)//to get vault info
           {
             sVaultName = context.getVault().getName();
             type[2] = sVaultName;
           }

       }
       return type;
   }

   /**
    * Returns an empty string on any failure, which getTypeNameFromId treats as a reason to retry
    * under a pushed context.
    */
   public static String getBusinessObjectType(Context context,String  objectId) throws Exception {
    	try
        {
            DomainObject dmoObject = new DomainObject(objectId);

            return dmoObject.getInfo(context, DomainConstants.SELECT_TYPE);
        }
        catch(Exception e)
        {
            return "";
        }

    }



    /**
     * Reads the relationship's type through a one-element batch getInfo and returns an empty
     * string on any failure.
     */
    public static String getRelationshipType(Context context,String  relId) throws Exception {
        try
        {

            String[] objectList = new String[1];
            objectList[0] = relId;

            StringList strSSObj = new StringList();
            strSSObj.add(DomainConstants.SELECT_TYPE);

            MapList objectsList = DomainRelationship.getInfo(context, objectList, strSSObj);

            Map objInfo = (Map)objectsList.get(0);

            return (String)objInfo.get(DomainConstants.SELECT_TYPE);
        }
        catch(Exception e)
        {
            return "";
        }

    }

   /**
    * Returns the type of a business object or relationship, retrying once under a pushed context
    * when the first read yields nothing; an empty string can still come back.
    */
   public static String getTypeNameFromId(Context context, String adminKey, String objectId) throws Exception  {
        boolean isTypeAdminObject = isBusinessType(adminKey);
        String objectType = "";
        boolean bPushed = false;
        try
        {
                objectType = isTypeAdminObject ? getBusinessObjectType(context,objectId):getRelationshipType(context,objectId);
                if (objectType == null || objectType.equals(""))
                {
                    // retry with elevated access
                    ContextUtil.pushContext(context);
                    bPushed = true;
                    objectType = isTypeAdminObject ? getBusinessObjectType(context,objectId):getRelationshipType(context,objectId);
                }
        }
        finally
        {
            if (bPushed)
            {
                ContextUtil.popContext(context);
            }
        }
        return objectType;
   }


  /**
   * Returns the name of the type or relationship that admName derives from, or an empty string at
   * the top of the chain; results, empty ones included, are cached per name under _lock.
   */
  private static String getDerivedName (Context context, boolean isTypeAdminObject, String admName) throws Exception {
    	Map cacheAliasMap = isTypeAdminObject ? CacheUtil.getCacheMap(context, "common.SubscriptionUtil_TYPE_DERIVED_CACHE") : CacheUtil.getCacheMap(context, "common.SubscriptionUtil_REL_DERIVED_CACHE");
    	synchronized (_lock) {
    	    String aliasName = (String)cacheAliasMap.get(admName);
    	    if (aliasName != null) {
                return aliasName;
    	    }
            StringBuffer sb = new StringBuffer();
            sb.append("print ").append(isTypeAdminObject ? "type '":"rel '" ).append(admName).append("' select derived dump");
            // The trimmed print output is the parent's name; an empty result ends the upward walks
            // in getMenuName and getPubSubObject.
            String mqlRes = MqlUtil.mqlCommand (context, sb.toString(), false).trim();

            cacheAliasMap.put(admName, mqlRes);
            if(isTypeAdminObject) {
        	    CacheUtil.setCacheMap(context, "common.SubscriptionUtil_TYPE_DERIVED_CACHE", cacheAliasMap);
            } else {
            	CacheUtil.setCacheMap(context, "common.SubscriptionUtil_REL_DERIVED_CACHE", cacheAliasMap);
            }

            return mqlRes;
        }
    }

    /**
     * Accepts only "type" and "relationship"; "object", used elsewhere as adminObjectType, must be
     * mapped to "type" before calling, or this throws.
     */
    public static boolean isBusinessType(String adminKey) throws Exception {
        boolean isTypeAdminObject = ADMIN_BUSINESS_TYPE.equals(adminKey);
        boolean isRelationshipAdminObject = ADMIN_RELATIONSHIP_TYPE.equals(adminKey);
        if(!isTypeAdminObject && !isRelationshipAdminObject) {
            throw new Exception("Invalid admin obj type : " + adminKey);
        }
        return isTypeAdminObject;
    }
}
