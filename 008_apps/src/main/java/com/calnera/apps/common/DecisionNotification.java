/*
 * Builds a NotificationData for each decision event and hands it to
 * NotificationUtil.send3DNotification. Every public send method fills the same sequence: type,
 * recipients, setting key and app ID, then an in-app message and a mail body through protected
 * helpers, then platform ID, NLS key prefix and string resource file. The helpers read decision
 * id, title, state and owner values from the caller's map under the key constants below. They
 * share the static _SERVICE_NAME, which getDecisionURI overwrites with 3DSpace; within this class
 * every read of it follows such a call, so 3DSpace is the service actually sent.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This class is used to send Decision Created, Promoted, Demoted and Change Owner notifications.
 *
 **/

public class DecisionNotification {

    /**
     * Setting keys passed to setNotificationSetting; the created, owner change and state change
     * events each use one of them.
     */
    public static final String DECISION_CREATED_SETTING ="bps.notification.decision.event.created.setting";
    public static final String DECISION_CHANGEOWNER_SETTING ="bps.notification.decision.event.changeowner.setting";
    public  static final String DECISION_STATECHANGE_SETTING ="bps.notification.decision.event.statechange.setting";
    /**
     * Notification type placed on every NotificationData this class builds.
     */
    static public final String NOTIFICATION_TYPE = "NOTIF_UI";
    /**
     * Keys the caller uses in the input map; helpers read them with map.get, so an absent key
     * simply puts null into the placeholder maps.
     */
    public static final String DECISION_NAME = "DECISION_NAME";
    public static final String DECISION_TITLE = "DECISION_TITLE";
    public static final String OWNER_NAME = "OWNERNAME";
    public static final String OLD_OWNER_NAME = "OLDOWNERNAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String CURRENT_STATENLS = "CURRENTSTATENLS";
    public static final String DECISION_ID = "DECISION_ID";
    public static final String ACTION = "ACTION";

    /**
     * Static, so it is shared by all instances; getDecisionURI sets it to 3DSpace, so this initial
     * value only lasts until the first URI is built.
     */
    protected static String _SERVICE_NAME = "3DDashboard";
    
    /**
     * App ID set on every notification; it is public and mutable, so changing it affects later
     * sends from any instance.
     */
    public static String MeetingMgtAppKey ="ENXMEET_AP";

    // Keys used within notifications
    final static protected String TEXT = "text";
    /**
     * Format tags in the mail formatList, each paired by position with one entry of the matching
     * keyList.
     */
    final static protected String LINK = "link";
    final static protected String IMAGE_TEXT = "image_text";
    /**
     * LOGIN carries the acting user's login and is added only to the old owner's mail values; URI
     * and SERVICE carry the link target and service for the title line.
     */
    final static protected String LOGIN = "login";
    final static protected String SERVICE = "service";
    final static protected String URI = "uri";
    /**
     * Two NLS key prefixes in one comma-separated string, one for meeting keys and one for
     * decision keys.
     */
    public static final String DECISION_NOTIFICATION_KEYPREFIX = "bps.notification.meeting.,bps.notification.decision.";
    private static final String DECISION_STRING_RESOURCE_FILE = "emxNotificationsStringResource";

    /**
     * Method : sendDecisionCreated3DNotification
     *
     * @param context
     * @param map which will contain DECISION_ID and DECISION_TITLE
     * @param objList
     */
    public void sendDecisionCreated3DNotification(Context context, Map<String,String> map,List<String> objList) throws Exception {

        // The send call comes last, so if a content helper throws, nothing is sent for this event.
        NotificationData ndObj = new NotificationData();
        ndObj.setNotificationType(NOTIFICATION_TYPE);
        ndObj.setToList(objList);
        ndObj.setNotificationSetting(DECISION_CREATED_SETTING);
        ndObj.setAppID(MeetingMgtAppKey);
        // This helper declares Exception, which is why the public method declares throws Exception
        // as well.
        setNotificationContentForDecisionCreated(context, ndObj, map);
        setMailContentsForDecisionCreated(context, ndObj, map);
        ndObj.setPlatformID(getTenant(context));
        ndObj.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
        ndObj.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);
        NotificationUtil.send3DNotification(context, ndObj);

    }

    /**
     * Method : setNotificationContentForDecisionCreated
     *
     * @param context
     * @param ndObj
     * @param map
     */
    protected void setNotificationContentForDecisionCreated(Context context, NotificationData ndObj, Map<String, String> map) throws Exception {

        // Placeholder names differ from the input keys: the value read under DECISION_TITLE is
        // stored as DECISIONTITLE.
        HashMap hmValuesMap = new HashMap();
        String structure_msgKey = "";
        String ownerName;

        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // The owner shown is the current context user, not a value from the map; it is null if the
        // name lookup fails.
        ownerName = getPersonDisplayName(context, context.getUser());
        hmValuesMap.put("OWNERNAME", ownerName);
        structure_msgKey = "bps.notification.decision.Created.msg";

        // getDecisionURI runs first because it sets _SERVICE_NAME, which the next line reads.
        ndObj.setNotificationURI(getDecisionURI(context, (String) map.get(DECISION_ID)));
        ndObj.setNotificationService(_SERVICE_NAME);
        ndObj.setFromUserName(context.getUser());
        ndObj.setNotificationMessageAndKeysValues(structure_msgKey, hmValuesMap);

        DomainObject dObject = DomainObject.newInstance(context, (String) map.get(DECISION_ID));
        dObject.getInfo(context, DomainConstants.SELECT_ATTRIBUTE_TITLE);
    }

    /**
     * Method : setMailContentsForDecisionCreated
     *
     * @param context
     * @param ndObj
     * @param map
     */
    protected void setMailContentsForDecisionCreated(Context context, NotificationData ndObj, Map<String, String> map) {
        // The created subject has no placeholders, so an empty map is passed.
        ndObj.setMailSubjectAndKeysValues("bps.notification.decision.Created.mail.subject", new HashMap());
        // keyList and formatList are built in the same order, giving the message line as text and
        // then the title line as a link; oMap maps each key to its own placeholder map.
        List<String> keyList = new LinkedList<>();
        keyList.add("bps.notification.decision.Created.txtMsg");
        keyList.add("bps.notification.decision.Title.value");

        List<String> formatList = new LinkedList<>();
        formatList.add(TEXT);
        formatList.add(LINK);

        HashMap<String,String> valuesMap = new HashMap<>();
        HashMap oMap = new HashMap();
        HashMap hmValuesMap = new HashMap();
        String ownerName;

        ownerName = getPersonDisplayName(context, context.getUser());
        hmValuesMap.put("OWNERNAME", ownerName);
        oMap.put("bps.notification.decision.Created.txtMsg", hmValuesMap);
        // A fresh map per key keeps the placeholders of the two mail lines apart.
        hmValuesMap = new HashMap();
        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // The URI is built before SERVICE is read, so SERVICE receives the value getDecisionURI
        // just set.
        hmValuesMap.put(URI, getDecisionURI(context, (String) map.get(DECISION_ID)));
        hmValuesMap.put(SERVICE, _SERVICE_NAME);
        oMap.put("bps.notification.decision.Title.value", hmValuesMap);

        ndObj.setMailContentAndKeysValues(keyList, formatList, oMap);

    }
    /**
     * Method : sendDecision3DNotificationOnStateChange
     *
     * @param context
     * @param map which will contain DECISION_ID, DECISION_TITLE, CURRENT_STATENLS and ACTION
     * @param objList
     */

    public void sendDecision3DNotificationOnStateChange(Context context,  Map<String,String> map, List<String> objList){


        // Same sequence as the created event, but these helpers declare no checked exception, so
        // this method declares no throws.
        NotificationData ndObj = new NotificationData();
        ndObj.setNotificationType(NOTIFICATION_TYPE);
        ndObj.setToList(objList);
        ndObj.setNotificationSetting(DECISION_STATECHANGE_SETTING);
        ndObj.setAppID(MeetingMgtAppKey);
        setNotificationContentForDecisionStateChange(context, ndObj, map);
        setMailContentsForDecisionStateChange(context, ndObj, map);
        ndObj.setPlatformID(getTenant(context));
        ndObj.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
        ndObj.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);
        NotificationUtil.send3DNotification(context, ndObj);

    }

    /**
     * Method : setNotificationContentForDecisionStateChange
     *
     * @param context
     * @param ndObj
     * @param map
     */
    protected void setNotificationContentForDecisionStateChange (Context context, NotificationData ndObj, Map<String, String> map) {

        HashMap hmValuesMap = new HashMap();
        String structure_msgKey = "";

        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // The state label is passed through as given by the caller; it is not looked up here.
        hmValuesMap.put("CURRENTSTATENLS", (String)map.get(CURRENT_STATENLS));
        String action = (String)map.get(ACTION);
        String currentStateNLS = "";
        // equalsIgnoreCase on the literal is null-safe: "PROMOTEACTION" selects Promote.msg, while
        // "demoteAction", any other value or null selects Demote.msg.
        if("promoteAction".equalsIgnoreCase(action)){
            structure_msgKey = "bps.notification.decision.Promote.msg";
        }else{
            structure_msgKey = "bps.notification.decision.Demote.msg";
        }

        ndObj.setNotificationURI(getDecisionURI(context, (String)map.get(DECISION_ID)));
        ndObj.setNotificationService(_SERVICE_NAME);
        ndObj.setFromUserName(context.getUser());
        ndObj.setNotificationMessageAndKeysValues(structure_msgKey, hmValuesMap);

    }

    /**
     * Method : setMailContentsForDecisionStateChange
     *
     * @param context
     * @param ndObj
     * @param map
     */
    protected void setMailContentsForDecisionStateChange(Context context, NotificationData ndObj, Map<String, String> map) {
        HashMap hmValuesMap = new HashMap();
        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        String action = (String)map.get(ACTION);
        String currentStateNLS = "";
        // The subject gets this first map; the variable is reassigned below, so the subject keeps
        // only DECISIONTITLE.
        ndObj.setMailSubjectAndKeysValues("bps.notification.decision.stateChange.mail.subject", hmValuesMap);

        String structure_msgKey="";
        List<String> keyList = new LinkedList();
        // Same branch rule as the in-app message, choosing the Promote or Demote text key for the
        // mail.
        if("promoteAction".equalsIgnoreCase(action)){
            structure_msgKey = "bps.notification.decision.Promote.txtMsg";
        }else{
            structure_msgKey = "bps.notification.decision.Demote.txtMsg";
        }
        keyList.add(structure_msgKey);
        keyList.add("bps.notification.decision.Title.value");

        List<String> formatList = new LinkedList();
        formatList.add(TEXT);
        formatList.add(LINK);

        HashMap<String,String> valuesMap = new HashMap<String, String>();
        HashMap oMap = new HashMap();
        hmValuesMap = new HashMap();
        hmValuesMap.put("CURRENTSTATENLS", (String)map.get(CURRENT_STATENLS));
        // Stored under the chosen key, so the oMap entry always matches the first keyList entry
        // whichever branch ran.
        oMap.put(structure_msgKey, hmValuesMap);
        hmValuesMap = new HashMap();
        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // The URI is built before SERVICE is set, so the service read afterwards is the one
        // getDecisionURI assigns.
        hmValuesMap.put(URI, getDecisionURI(context, (String)map.get(DECISION_ID)));

        hmValuesMap.put(SERVICE, _SERVICE_NAME);
        oMap.put("bps.notification.decision.Title.value", hmValuesMap);

        ndObj.setMailContentAndKeysValues(keyList, formatList, oMap);

    }

    /**
     * Falls back to OnPremise when the context has no tenant, e.g. a null or "" tenant becomes
     * OnPremise; used both as platform ID and inside URIs.
     */
    private static String getTenant(Context context) {
        String tenant = context.getTenant();
        if (tenant==null || tenant.isEmpty() ) {
            tenant = "OnPremise";
        }
        return tenant;
    }
    /**
     * Returns the full name from PersonUtil, or null when the lookup throws; the exception is
     * swallowed so a failed name lookup does not stop the notification.
     */
    private String  getPersonDisplayName(Context context , String userName)
    {
        String fullName = null;
        try
        {
            fullName = PersonUtil.getFullName(context, userName);
        }
        catch(Exception e1){}

        return fullName;

    }

    /**
     * Besides building the link, this sets the shared _SERVICE_NAME to 3DSpace, which every caller
     * then reads. Example: id abc with no tenant gives
     * /common/emxNavigator.jsp?objectId=abc&tenant=OnPremise.
     */
    private String getDecisionURI(Context context, String decisionId) {
        _SERVICE_NAME = "3DSpace";
        String uri = "/common/emxNavigator.jsp?objectId="+decisionId+"&tenant="+getTenant(context);
        return uri;
    }

    /**
     * Method : send3DNotificationOnChangeOwner
     *
     * @param context
     * @param map which will contain DECISION_ID, DECISION_TITLE, OWNER_NAME and OLD_OWNER_NAME
     *
     */
    public void send3DNotificationOnChangeOwner(Context context, Map<String,String> map){

        // The new owner is notified first, then the old owner; each gets its own NotificationData,
        // and a runtime exception in the first call means the second is not sent.
        sendDecisionTransfer3DNotificationToNewOwner(context, map);
        sendDecisionTransfer3DNotificationToOldOwner(context, map);
    }

    private void sendDecisionTransfer3DNotificationToNewOwner(Context context, Map<String,String> map){

        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationType(NOTIFICATION_TYPE);
        List<String> toList = new ArrayList<String>();
        // The only recipient is the value under OWNER_NAME; the list holds null if the key is
        // absent.
        toList.add((String) map.get(OWNER_NAME));
        notificationData.setToList(toList);

        notificationData.setNotificationSetting(DECISION_CHANGEOWNER_SETTING);
        notificationData.setAppID(MeetingMgtAppKey);
        setNotificationContentForDecisionTransferToNewOwner(context, notificationData, map);
        setMailContentsForDecisionTransferToNewOwner(context, notificationData, map);
        notificationData.setPlatformID(getTenant(context));
        notificationData.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
        notificationData.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);
        NotificationUtil.send3DNotification(context, notificationData);
    }

    protected void setNotificationContentForDecisionTransferToNewOwner(Context context, NotificationData notificationData, Map<String,String> map) {

        HashMap hmValuesMap = new HashMap();
        String structure_msgKey = "";

        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // USER is the acting user's display name and OLDOWNER the previous owner's, both resolved
        // through getPersonDisplayName and null on failure.
        hmValuesMap.put("USER", getPersonDisplayName(context, context.getUser()));
        hmValuesMap.put("OLDOWNER", getPersonDisplayName(context, (String) map.get(OLD_OWNER_NAME)));
        structure_msgKey = "bps.notification.decision.changeowner.newowner.msg";

        notificationData.setNotificationURI(getDecisionURI(context, (String)map.get(DECISION_ID)));
        notificationData.setNotificationService(_SERVICE_NAME);
        notificationData.setFromUserName(context.getUser());
        notificationData.setNotificationMessageAndKeysValues(structure_msgKey, hmValuesMap);
    }

    protected void setMailContentsForDecisionTransferToNewOwner(Context context, NotificationData notificationData, Map<String,String> map) {

        HashMap valuesMap = new HashMap();
        HashMap oMap = new HashMap();

        valuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));

        // Owner change subjects use only the decision title as a placeholder.
        notificationData.setMailSubjectAndKeysValues("bps.notification.decision.ChangeOwner.mail.subject",valuesMap);

        List<String> keyList = new LinkedList();
        keyList.add("bps.notification.decision.changeowner.newowner.mail.msg1");
        keyList.add("bps.notification.decision.Title.value");

        List<String> formatList = new LinkedList();
        // The first mail line uses image_text rather than text, unlike the created and state
        // change mails.
        formatList.add(IMAGE_TEXT);
        formatList.add(LINK);

        // valuesMap is replaced with a new map for each mail line, so the subject map keeps only
        // DECISIONTITLE.
        valuesMap = new HashMap<String,String>();
        valuesMap.put("USER", getPersonDisplayName(context,context.getUser()));
        valuesMap.put("OLDOWNER", getPersonDisplayName(context,(String) map.get(OLD_OWNER_NAME)));
        oMap.put("bps.notification.decision.changeowner.newowner.mail.msg1", valuesMap);

        valuesMap = new HashMap();
        valuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        valuesMap.put(URI, getDecisionURI(context, (String)map.get(DECISION_ID)));
        valuesMap.put(SERVICE, _SERVICE_NAME);
        oMap.put("bps.notification.decision.Title.value", valuesMap);

        notificationData.setMailContentAndKeysValues(keyList, formatList, oMap);
    }

    private void sendDecisionTransfer3DNotificationToOldOwner(Context context, Map<String,String> map){

        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationType(NOTIFICATION_TYPE);
        List<String> toList = new ArrayList<String>();
        // The only recipient is the value under OLD_OWNER_NAME; the list holds null if the key is
        // absent.
        toList.add((String) map.get(OLD_OWNER_NAME));
        notificationData.setToList(toList);

        notificationData.setNotificationSetting(DECISION_CHANGEOWNER_SETTING);
        notificationData.setAppID(MeetingMgtAppKey);
        setNotificationContentForDecisionTransferToOldOwner(context, notificationData, map);
        setMailContentsForDecisionTransferToOldOwner(context, notificationData, map);
        notificationData.setPlatformID(getTenant(context));
        notificationData.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
        notificationData.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);
        NotificationUtil.send3DNotification(context, notificationData);
    }

    protected void setNotificationContentForDecisionTransferToOldOwner(Context context, NotificationData notificationData, Map<String,String> map) {

        HashMap hmValuesMap = new HashMap();
        String structure_msgKey = "";

        hmValuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        hmValuesMap.put("USER", getPersonDisplayName(context, context.getUser()));
        // Mirrors the new-owner message but names the new owner through NEWOWNER instead of
        // OLDOWNER.
        hmValuesMap.put("NEWOWNER", getPersonDisplayName(context,(String) map.get(OWNER_NAME)));
        structure_msgKey = "bps.notification.decision.changeowner.oldowner.msg";

        notificationData.setNotificationURI(getDecisionURI(context, (String)map.get(DECISION_ID)));
        notificationData.setNotificationService(_SERVICE_NAME);
        notificationData.setFromUserName(context.getUser());
        notificationData.setNotificationMessageAndKeysValues(structure_msgKey, hmValuesMap);

    }

    protected void setMailContentsForDecisionTransferToOldOwner(Context context, NotificationData notificationData, Map<String,String> map) {

        HashMap valuesMap = new HashMap();
        HashMap oMap = new HashMap();

        valuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // Same subject key and placeholder as the new-owner mail.
        notificationData.setMailSubjectAndKeysValues("bps.notification.decision.ChangeOwner.mail.subject",valuesMap);

        List<String> keyList = new LinkedList();
        keyList.add("bps.notification.decision.changeowner.oldowner.mail.msg1");
        keyList.add("bps.notification.decision.Title.value");

        List<String> formatList = new LinkedList();
        formatList.add(IMAGE_TEXT);
        formatList.add(LINK);

        valuesMap = new HashMap<String,String>();
        valuesMap.put("USER", getPersonDisplayName(context,context.getUser()));
        valuesMap.put("NEWOWNER", getPersonDisplayName(context,(String) map.get(OWNER_NAME)));
        // Unlike the new-owner mail, the acting user's raw login is added under LOGIN next to the
        // display names.
        valuesMap.put(LOGIN, context.getUser());
        oMap.put("bps.notification.decision.changeowner.oldowner.mail.msg1", valuesMap);

        valuesMap = new HashMap();
        valuesMap.put("DECISIONTITLE", (String) map.get(DECISION_TITLE));
        // The URI is built before SERVICE is read, so the title link carries the service that
        // getDecisionURI set.
        valuesMap.put(URI, getDecisionURI(context, (String)map.get(DECISION_ID)));
        valuesMap.put(SERVICE, _SERVICE_NAME);
        oMap.put("bps.notification.decision.Title.value", valuesMap);

        notificationData.setMailContentAndKeysValues(keyList, formatList, oMap);
    }
}
