/*
 * Builds and sends in-app and mail notifications about route task assignment and delegation. Each
 * public send method creates a NotificationData and sets its type, recipients and the
 * update-members setting. A protected pair of helpers then fills the in-app message and the mail
 * body from the caller's taskMap, and the method stamps tenant and app id before handing the data
 * to NotificationUtil.send3DNotification. Each mail body is described by three structures: an
 * ordered list of message keys, an index-aligned list of render types, and a map from message key
 * to placeholder values. The new-assignment path picks either a route-owner variant or a
 * person/user-group variant, and for a delegated task outside the route-owner variant it chains a
 * second send to the delegate.
 */
package com.calnera.apps.common;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Provides base notification functionality for route task member operations
 */
public class RouteTaskNotification {

    private static String DASHBOARD_URL = null;
    /**
     * Set as the notification service and stored under the SERVICE key of every link entry in the
     * mails built here, so changing it retargets every link at once.
     */
    protected static String _SERVICE_NAME = "3DDashboard";

    public static final String   TYPE                                     = "type";
    /**
     * TEXT, LINK and IMAGE_TEXT are the render-type tags that fill each mail's linkTypeList:
     * IMAGE_TEXT for the opening line that carries a login, LINK for the task and route names that
     * carry a URI, and TEXT for plain lines.
     */
    protected static final String TEXT                                      = "text";
    protected static final String LINK                                      = "link";

    protected static final String IMAGE_TEXT                                = "image_text";
    
    /**
     * LOGIN, SERVICE and URI are placeholder keys inside the per-entry value maps, not message
     * keys. LOGIN goes with an IMAGE_TEXT opener, while URI and SERVICE go with each LINK entry.
     */
    protected static final String LOGIN                                     = "login";    
    protected static final String SERVICE                                   = "service";
    protected static final String URI                                       = "uri";
    protected static final String USER_AGENT                                = "User Agent";

    /**
     * Used as the app id on each of the three sends in this class. Because it is a public
     * non-final static, reassigning it changes the app id of every later send in the JVM.
     */
    public static String routeMgmtAppKey = "ENXROUT_AP";
    
    /**
     * Compared case-insensitively against ASSIGNEE_TYPE after that value's spaces are removed, so
     * a stored "User Group" matches USER_GROUP.
     */
    protected static final String PERSON                                    = "Person";
    protected static final String USER_GROUP                                = "UserGroup";

    /**
     * Keys of the string map that callers pass in as taskMap; each helper reads only the entries
     * it needs by these names.
     */
    public static final String TASK_NAME                                    = "TASK_NAME";
    public static final String TASK_ASSIGNEE                                = "TASK_ASSIGNEE";
    public static final String ASSIGNEE_TYPE                                = "ASSIGNEE_TYPE";
    public static final String TASK_ID                                      = "TASK_ID";
    public static final String TASK_ACTION                                  = "TASK_ACTION";
    public static final String REVIEW_COMMENTS                              = "REVIEW_COMMENTS";
    public static final String APPROVE_COMMENTS                             = "APPROVE_COMMENTS";
    public static final String REJECT_COMMENTS                              = "REJECT_COMMENTS";
    public static final String DUE_DATE                                     = "DUE_DATE";
    public static final String OLD_ASSIGNEE_TYPE                            = "OLD_ASSIGNEE_TYPE";
    public static final String OLD_ASSIGNEE_NAME                            = "OLD_ASSIGNEE_NAME";
    public static final String TASK_INSTRUCTION                             = "TASK_INSTRUCTION";
    public static final String SENDER_USER                                  = "SENDER_USER";
    public static final String ROUTE_ID                                     = "ROUTE_ID";
    public static final String ROUTE_OWNER                                  = "ROUTE_OWNER";
    public static final String ROUTE_NAME                                   = "ROUTE_NAME";
    public static final String ROUTE_CONTENTS                               = "ROUTE_CONTENTS";
    public static final String DELETE_COMMENTS                              = "DELETE_COMMENTS";
    public static final String ROUTE_CONTENT_TITLES                         = "ROUTE_CONTENT_TITLES";
    public static final String ROUTE_CONTENT_IDS                            = "ROUTE_CONTENT_IDS";
    public static final String ROUTE_CONTENT_TYPES                          = "ROUTE_CONTENT_TYPES";
    /**
     * Passed to setNotificationType on each NotificationData created in this class.
     */
    public static final String NOTIFICATION_TYPE                            = "NOTIF_UI";
    public static final String IS_DELEGATED                                 = "IS_DELEGATED";
    public static final String COMPLETED_TASK_NAME                          = "COMPLETED_TASK_NAME";
    public static final String DELEGATOR                                    = "DELEGATOR";
    public static final String PROMOTED_OBJECT                              = "PROMOTED_OBJECT";
    public static final String NOT_PROMOTED_OBJECT                          = "NOT_PROMOTED_OBJECT";
    public static final String IS_USER_GROUP_TASK                           = "USER_GROUP_TASK";
    public static final String OLD_OWNER                                    = "OLD_OWNER";
    public static final String REVIEW_STATUS                                = "REVIEW_STATUS";
    public static final String DISCUSSION_SUBJECT                           = "DISCUSSION_SUBJECT";
    public static final String DISCUSSION_MESSAGE                           = "DISCUSSION_MESSAGE";
    public static final String DISCUSSION_NAME                              = "DISCUSSION_NAME";
    public static final String FAILED_CONTENTS                              = "FAILED_CONTENTS";
    public static final String INPROCESS_ROUTE                              = "INPROCESS_ROUTE";
    /**
     * ROUTE_OWNER_TASK holds a flag text that is compared with "True" ignoring case.
     * Route_Owner_UG_Choice holds the user group text that switches the route-owner messages to
     * their user-group wording.
     */
    public static final String ROUTE_OWNER_TASK                             = "RouteOwnerTask";
    public static final String Route_Owner_UG_Choice                        = "RouteOwnerUGChoice";
    public static final String DEMOTED_CONTENTS                             = "DEMOTED_CONTENTS";
    public static final String NOT_DEMOTED_CONTENTS                         = "NOT_DEMOTED_CONTENTS";
    public static final String STOP_DUE_TO_DEMOTION                         = "STOP_DUE_TO_DEMOTION";
    public static final String TASK_ATTACHMENTS                             = "TASK_ATTACHMENTS";

    /**
     * Notification setting keys; all three send paths in this class pass UPDATE_MEMBERS_SETTING.
     */
    public static final String CHANGE_MATURITY_SETTING                      = "bps.notification.event.p01.changematurity.setting";
    public static final String UPDATE_CONTENTS_SETTING                      = "bps.notification.event.p02.updatecontents.setting";
    public static final String UPDATE_MEMBERS_SETTING                       = "bps.notification.event.p03.updatemembers.setting";
    public static final String CREATE_DISCUSSION_SETTING                    = "bps.notification.event.p04.creatediscussion.setting";

    /**
     * Sends the new-assignment notice to toList, with content chosen from taskMap. A route-owner
     * task returns right after its own send, so IS_DELEGATED is read only on the person/user-group
     * path. There, a value of "Yes" in any case triggers a second, separate send to the
     * TASK_ASSIGNEE entry.
     */
    public void sendNewTaskAssignment3DNotification(Context context, Map<String, String> taskMap,List<String> toList) {
        NotificationData data = new NotificationData();
        data.setNotificationType(NOTIFICATION_TYPE);
        data.setToList(toList);
        data.setNotificationSetting(UPDATE_MEMBERS_SETTING);
        // A missing ROUTE_OWNER_TASK defaults to "False". Because the comparison ignores case,
        // "true" or "TRUE" also mark a route-owner task.
        boolean isRouteOwnerTask = "True".equalsIgnoreCase(taskMap.getOrDefault(ROUTE_OWNER_TASK, "False"));
        if(isRouteOwnerTask) {
            // With a null default, an absent choice reaches isNullOrEmpty as null. hasUGChoice is
            // the negation of that check and selects the user-group wording in both helpers below.
            String routeOwnerUgChoice = taskMap.getOrDefault(Route_Owner_UG_Choice, null);
            boolean hasUGChoice = isNullOrEmpty(routeOwnerUgChoice)? false : true;
            // Both helpers fill the same data object, in-app message first and then the mail. They
            // share hasUGChoice so the message and the mail use matching wording.
            setNotificationContentRouteTaskOwnerAssignment(context, data, taskMap,hasUGChoice);
            setMailContentsRouteTaskOwnerAssignment(context, data, taskMap,hasUGChoice);
            data.setPlatformID(getTenant(context));
            data.setAppID(routeMgmtAppKey);
            NotificationUtil.send3DNotification(context, data); 
            // This early return skips the delegation check below for route-owner tasks.
            return;
        }else {
            setNotificationContentForTaskAssignment(context, data, taskMap);
            setMailContentsForTaskAssignment(context, data, taskMap);
            data.setPlatformID(getTenant(context));
            data.setAppID(routeMgmtAppKey);
            NotificationUtil.send3DNotification(context, data);   
        }
        // Defaults to "No" when absent. Only "Yes", ignoring case, starts the delegate notice,
        // which builds its own NotificationData and recipient list instead of reusing toList.
        String delegate = taskMap.getOrDefault(IS_DELEGATED, "No");
        if("Yes".equalsIgnoreCase(delegate)) {
            sendNewTaskAssignment3DNotificationToDelegatedPerson(context,taskMap);            
        }
 
    }
    
    /**
     * Fills the in-app message for a person or user-group assignee. taskMap must hold
     * ASSIGNEE_TYPE and TASK_ACTION, since a missing one throws NullPointerException at the
     * replace calls.
     */
    protected void setNotificationContentForTaskAssignment(Context context,
            NotificationData data, Map<String, String> taskMap) {

        String taskActionKey = taskMap.get(TASK_ACTION);
        // Spaces are stripped before the comparison, e.g. "User Group" becomes "UserGroup" and
        // matches USER_GROUP.
        String assigneeType = taskMap.get(ASSIGNEE_TYPE).replaceAll(" ", "");
        // The resource key is built from the action with spaces turned into underscores, e.g. an
        // action "Some Action" gives emxComponents.Task.Some_Action. The mail helpers use the
        // emxComponents.RouteTask prefix instead.
        String taskActionLabel = EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.Task." + taskActionKey.replace(" ", "_"),
                context.getLocale());
        // The in-app message is attributed to SENDER_USER, while the route-owner variant uses
        // ROUTE_OWNER.
        data.setFromUserName(taskMap.get(SENDER_USER));
        Map<String, String> valuesMap = new HashMap<>();
        String keyFormat = null;
        // The person wording names the route owner, due date and task type; the user-group wording
        // names the group instead of the task type. An assignee type matching neither leaves
        // keyFormat null and valuesMap empty when both are passed on.
        if (PERSON.equalsIgnoreCase(assigneeType)) {
            valuesMap.put("TASKNAME", taskMap.get(TASK_NAME));
            valuesMap.put("ROUTEOWNER", getPersonDisplayName(context, taskMap.get(ROUTE_OWNER)));
            valuesMap.put("DUEDATE", dateFormat(taskMap.get(DUE_DATE)));
            valuesMap.put("TASKTYPE", taskActionLabel);
            keyFormat = "bps.notification.person.task.assign.msg";        
        } else if (USER_GROUP.equalsIgnoreCase(assigneeType)) {
            valuesMap.put("GROUPNAME", taskMap.get(TASK_ASSIGNEE));
            valuesMap.put("TASKNAME", taskMap.get(TASK_NAME));
            valuesMap.put("DUEDATE", dateFormat(taskMap.get(DUE_DATE)));
            valuesMap.put("ROUTEOWNER", getPersonDisplayName(context,taskMap.get(ROUTE_OWNER)));
            keyFormat = "bps.notification.usergroup.task.assign.msg";
        }
        data.setNotificationMessageAndKeysValues(keyFormat, valuesMap);
        // Both kinds of assignee get the same task link, from getTaskURIForMail, as the message
        // target.
        String URI = getTaskURIForMail(context, taskMap);
        data.setNotificationURI(URI);
        data.setNotificationService(_SERVICE_NAME);
    }

    /**
     * Fills the mail subject and body for a person or user-group assignee, under the same
     * ASSIGNEE_TYPE and TASK_ACTION preconditions as the in-app helper. Both branches build a
     * five-entry body: an opener, a task-name link, a fixed part-of line, a route-name link, and a
     * closing block with instruction, due date, route owner and contents.
     */
    protected void setMailContentsForTaskAssignment(Context context,NotificationData data, Map<String, String> taskMap) {
        String taskActionKey = taskMap.get(TASK_ACTION);
        String assigneeType = taskMap.get(ASSIGNEE_TYPE).replace(" ", "");
        String taskActionLabel = EnoviaResourceBundle.getProperty(context, "Components",   "emxComponents.RouteTask." + taskActionKey.replace(" ", "_"),
                context.getLocale());
        // The subject map needs only the task name, and both branches share it.
        Map<String, String> subMap = new HashMap<>();
        subMap.put("TASKNAME", taskMap.get(TASK_NAME));
        List<String> keysList;
        List<String> linkTypeList;
        Map<String, Map<String, String>> contentMapList;
        // There is one value map per body entry that has placeholders. The part-of line has none,
        // so it never gets an entry in contentMapList.
        Map<String, String> mailMap1 = new HashMap<>();
        Map<String, String> mailMap2 = new HashMap<>();
        Map<String, String> mailMap3 = new HashMap<>();
        Map<String, String> mailMap4 = new HashMap<>();

        if (PERSON.equalsIgnoreCase(assigneeType)) {
            
            data.setMailSubjectAndKeysValues("bps.notification.person.task.assign.mail.subject", subMap);
            
            // keysList and linkTypeList are index-aligned: the i-th message key renders with the
            // i-th type, so any entry added, removed or moved must be changed in both lists.
            keysList = new LinkedList<>();
            keysList.add("bps.notification.person.task.assign.mail.msg1");
            keysList.add("bps.notification.taskname.mail.msg");
            keysList.add("bps.notification.route.partof.mail.msg");
            keysList.add("bps.notification.routename.mail.msg");
            keysList.add("bps.notification.route.endmail.msg");

            linkTypeList = new LinkedList<>();
            linkTypeList.add(IMAGE_TEXT);
            linkTypeList.add(LINK);
            linkTypeList.add(TEXT);
            linkTypeList.add(LINK);
            linkTypeList.add(TEXT);

            // The IMAGE_TEXT opener carries the sender's login under LOGIN, and the sender's
            // display name under the ROUTEOWNER placeholder.
            mailMap1.put("TASKTYPE", taskActionLabel);
            mailMap1.put("ROUTEOWNER", getPersonDisplayName(context, taskMap.get(SENDER_USER)));
            mailMap1.put(LOGIN, taskMap.get(SENDER_USER));

            mailMap2.put("TASKNAME", taskMap.get(TASK_NAME));
            // The task link uses the same getTaskURIForMail value that the in-app message targets.
            mailMap2.put(URI, getTaskURIForMail(context, taskMap));
            mailMap2.put(SERVICE, _SERVICE_NAME);

            mailMap3.put("ROUTENAME", taskMap.get(ROUTE_NAME));
            mailMap3.put(URI, getRouteURIForMail(context, taskMap));
            mailMap3.put(SERVICE, _SERVICE_NAME);

            // In this closing block ROUTEOWNER takes the ROUTE_OWNER entry, whereas the user-group
            // branch fills the same placeholder from SENDER_USER.
            mailMap4.put("INSTRUCTION", removeNewLineAndTruncate(taskMap.get(TASK_INSTRUCTION)));
            mailMap4.put("ROUTEOWNER", getPersonDisplayName(context, taskMap.get(ROUTE_OWNER)));
            mailMap4.put("DUEDATE", dateFormat(taskMap.get(DUE_DATE)));
            mailMap4.put("CONTENT", getContents(context, taskMap.get(ROUTE_CONTENTS)));

            // A HashMap has no defined order, so the body order comes only from keysList; this map
            // just looks up values by message key.
            contentMapList = new HashMap<>();
            contentMapList.put("bps.notification.person.task.assign.mail.msg1", mailMap1);
            contentMapList.put("bps.notification.taskname.mail.msg", mailMap2);
            contentMapList.put("bps.notification.routename.mail.msg", mailMap3);
            contentMapList.put("bps.notification.route.endmail.msg", mailMap4);
            data.setMailContentAndKeysValues(keysList, linkTypeList, contentMapList);


        } else if (USER_GROUP.equalsIgnoreCase(assigneeType)) {
            // Same five-entry layout as the person branch. The opener adds GROUPNAME from
            // TASK_ASSIGNEE, and both ROUTEOWNER values come from SENDER_USER.
            data.setMailSubjectAndKeysValues("bps.notification.usergroup.task.assign.mail.subject", subMap);

            keysList = new LinkedList<>();
            keysList.add("bps.notification.usergroup.task.assign.mail.msg1");
            keysList.add("bps.notification.taskname.mail.msg");
            keysList.add("bps.notification.route.partof.mail.msg");
            keysList.add("bps.notification.routename.mail.msg");
            keysList.add("bps.notification.route.endmail.msg");

            linkTypeList = new LinkedList<>();
            linkTypeList.add(IMAGE_TEXT);
            linkTypeList.add(LINK);
            linkTypeList.add(TEXT);
            linkTypeList.add(LINK);
            linkTypeList.add(TEXT);
            
            mailMap1.put("TASKTYPE", taskActionLabel);
            mailMap1.put("GROUPNAME", taskMap.get(TASK_ASSIGNEE));
            mailMap1.put("ROUTEOWNER", getPersonDisplayName(context,taskMap.get(SENDER_USER)));
            mailMap1.put(LOGIN, taskMap.get(SENDER_USER));

            mailMap2.put("TASKNAME", taskMap.get(TASK_NAME));
            mailMap2.put(URI, getTaskURIForMail(context, taskMap));
            mailMap2.put(SERVICE, _SERVICE_NAME);

            mailMap3.put("ROUTENAME", taskMap.get(ROUTE_NAME));
            mailMap3.put(URI, getRouteURIForMail(context, taskMap));
            mailMap3.put(SERVICE, _SERVICE_NAME);

            mailMap4.put("INSTRUCTION", removeNewLineAndTruncate(taskMap.get(TASK_INSTRUCTION)));
            mailMap4.put("DUEDATE", dateFormat(taskMap.get(DUE_DATE)));
            mailMap4.put("ROUTEOWNER", getPersonDisplayName(context,taskMap.get(SENDER_USER)));
            mailMap4.put("CONTENT", getContents(context, taskMap.get(ROUTE_CONTENTS)));

            contentMapList = new HashMap<>();
            contentMapList.put("bps.notification.usergroup.task.assign.mail.msg1", mailMap1);
            contentMapList.put("bps.notification.taskname.mail.msg", mailMap2);
            contentMapList.put("bps.notification.routename.mail.msg", mailMap3);
            contentMapList.put("bps.notification.route.endmail.msg", mailMap4);
            data.setMailContentAndKeysValues(keysList, linkTypeList, contentMapList);
        }

    }
    /**
     * In-app message for a task assigned to the route owner, attributed to ROUTE_OWNER rather than
     * SENDER_USER. Both wordings name the task and the route; the user group is added only when
     * hasUGChoice is true.
     */
    protected void setNotificationContentRouteTaskOwnerAssignment(Context context, NotificationData data, Map<String, String> taskMap,boolean hasUGChoice) {
        data.setFromUserName(taskMap.get(ROUTE_OWNER));
        Map<String, String> mailSubMap = new HashMap<>();
        String keyFormat = null;
        if (hasUGChoice) {
            mailSubMap.put("USERGROUP", taskMap.get(Route_Owner_UG_Choice));
            mailSubMap.put("TASKNAME", taskMap.get(TASK_NAME));
            mailSubMap.put("ROUTE", taskMap.get(ROUTE_NAME));          
            keyFormat = "bps.notification.linktemplate.usergroup.taskassignment.msg";
        } else {
            mailSubMap.put("TASKNAME", taskMap.get(TASK_NAME));
            mailSubMap.put("ROUTE", taskMap.get(ROUTE_NAME));
            keyFormat = "bps.notification.linktemplate.taskassignment.msg";
        }
        data.setNotificationMessageAndKeysValues(keyFormat, mailSubMap);
        String URI = getTaskURIForMail(context, taskMap);
        data.setNotificationURI(URI);
        data.setNotificationService(_SERVICE_NAME);

    }

    /**
     * Mail for a route-owner task. The first body entry depends on hasUGChoice, and four shared
     * entries are then appended after it, giving the same five-entry layout as the other
     * assignment mails.
     */
    protected void setMailContentsRouteTaskOwnerAssignment(Context context, NotificationData data, Map<String, String> taskMap, boolean hasUGChoice) {
        Map<String,String> subKeyval = new HashMap<>();
        subKeyval.put("TASKNAME", taskMap.get(TASK_NAME));
        // The subject key is the same for both wordings; only the body opener differs.
        data.setMailSubjectAndKeysValues("bps.notification.linktemplate.taskassignment.mail.subject", subKeyval);

        List<String> keysList=new LinkedList<String>();
        List<String> linkTypeList = new LinkedList<String>();
        Map<String, String> mailMap1 = new HashMap<>();
        Map<String, Map<String, String>> contentMapList = new HashMap<>();
        // The opener is added before the shared entries so that it lands at index 0 of both
        // keysList and linkTypeList.
        if (hasUGChoice) {
            keysList.add("bps.notification.linktemplate.usergroup.taskassignment.mail.msg1");
            linkTypeList.add(IMAGE_TEXT);
            mailMap1.put("USERGROUP", taskMap.get(Route_Owner_UG_Choice));
            mailMap1.put(LOGIN, taskMap.get(ROUTE_OWNER));
            contentMapList.put("bps.notification.linktemplate.usergroup.taskassignment.mail.msg1", mailMap1);

        } else {
            keysList.add("bps.notification.linktemplate.taskassignment.mail.msg1");
            linkTypeList.add(IMAGE_TEXT);
            mailMap1.put(LOGIN, taskMap.get(ROUTE_OWNER));

            contentMapList.put("bps.notification.linktemplate.taskassignment.mail.msg1", mailMap1);
            data.setMailContentAndKeysValues(keysList, linkTypeList, contentMapList);
        }
        // The shared tail is appended in body order: task-name link, fixed part-of line,
        // route-name link and closing block. The type list gets the matching LINK, TEXT, LINK,
        // TEXT.
        keysList.add("bps.notification.taskname.mail.msg");
        keysList.add("bps.notification.route.partof.mail.msg");
        keysList.add("bps.notification.routename.mail.msg");
        keysList.add("bps.notification.route.endmail.msg");
        linkTypeList.add(LINK);
        linkTypeList.add(TEXT);
        linkTypeList.add(LINK);
        linkTypeList.add(TEXT);
        Map<String, String> mailMap2 = new HashMap<>();
        mailMap2.put("TASKNAME", taskMap.get(TASK_NAME));
        mailMap2.put(URI, getTaskURIForMail(context, taskMap));
        mailMap2.put(SERVICE, _SERVICE_NAME);
        contentMapList.put("bps.notification.taskname.mail.msg", mailMap2);
        Map<String, String> mailMap3 = new HashMap<>();
        mailMap3.put("ROUTENAME", taskMap.get(ROUTE_NAME));
        mailMap3.put(URI, getRouteURIForMail(context, taskMap));
        mailMap3.put(SERVICE, _SERVICE_NAME);
        contentMapList.put("bps.notification.routename.mail.msg", mailMap3);
        Map<String, String> mailMap4 = new HashMap<>();
        mailMap4.put("INSTRUCTION", removeNewLineAndTruncate(taskMap.get(TASK_INSTRUCTION)));
        mailMap4.put("ROUTEOWNER", getPersonDisplayName(context, taskMap.get(ROUTE_OWNER)));
        mailMap4.put("DUEDATE", dateFormat(taskMap.get(DUE_DATE)));
        mailMap4.put("CONTENT", getContents(context, taskMap.get(ROUTE_CONTENTS)));
        contentMapList.put("bps.notification.route.endmail.msg", mailMap4);
        // This final call passes the full five-entry lists together with every value map built
        // above.
        data.setMailContentAndKeysValues(keysList, linkTypeList, contentMapList);
    }

    /**
     * Sends the delegate notice to a single recipient, the TASK_ASSIGNEE entry, with the same
     * setting, tenant and app id as the assignment notice. It is called from
     * sendNewTaskAssignment3DNotification when IS_DELEGATED is "Yes", and it is public so callers
     * can invoke it directly.
     */
    public void sendNewTaskAssignment3DNotificationToDelegatedPerson(Context context, Map<String, String> taskMap) {
        NotificationData data = new NotificationData();
        data.setNotificationType(NOTIFICATION_TYPE);
        List<String> taskAssignee = new ArrayList<>();
        // A missing TASK_ASSIGNEE puts null into this one-element recipient list.
        taskAssignee.add(taskMap.get(TASK_ASSIGNEE));
        data.setToList(taskAssignee);
        data.setNotificationSetting(UPDATE_MEMBERS_SETTING);
        setNotificationContentForDelegatedPerson(context, data, taskMap);
        setMailContentsForDelegatedPerson(context, data, taskMap);
        data.setPlatformID(getTenant(context));
        data.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, data);

    }
    /**
     * Mail for the person a task was delegated to. DELEGATOR supplies both the opener's login and
     * the previous owner's name, and TASK_ACTION must be present or the replace call throws
     * NullPointerException.
     */
    protected void setMailContentsForDelegatedPerson(Context context, NotificationData data,  Map<String, String> taskMap) {
        String taskActionLabel = EnoviaResourceBundle.getProperty(context, "Components",   "emxComponents.RouteTask." + taskMap.get(TASK_ACTION).replace(" ", "_"),
                context.getLocale());
        Map<String, String> subMap = new HashMap<>();
        subMap.put("TASKNAME", taskMap.get(TASK_NAME));
        data.setMailSubjectAndKeysValues("bps.notification.person.task.delegate.mail.subject", subMap);
        List<String> keysList = new LinkedList<>();
        keysList.add("bps.notification.person.task.delegate.mail.msg1");
        keysList.add("bps.notification.taskname.mail.msg");
        keysList.add("bps.notification.route.partof.mail.msg");
        keysList.add("bps.notification.routename.mail.msg");
        keysList.add("bps.notification.route.endmail.msg");

        List<String> linkTypeList = new LinkedList<>();
        linkTypeList.add(IMAGE_TEXT);
        linkTypeList.add(LINK);
        linkTypeList.add(TEXT);
        linkTypeList.add(LINK);
        linkTypeList.add(TEXT);
        Map<String, String> mailMap1 = new HashMap<>();
        // OLDOWNER is the display name of DELEGATOR, and LOGIN carries the DELEGATOR login for the
        // IMAGE_TEXT opener.
        mailMap1.put("OLDOWNER", getPersonDisplayName(context,taskMap.get(DELEGATOR)));
        mailMap1.put(LOGIN, taskMap.get(DELEGATOR));
        mailMap1.put("TASKTYPE", taskActionLabel);

        Map<String, String> mailMap2 = new HashMap<>();
        mailMap2.put("TASKNAME", taskMap.get(TASK_NAME));
        mailMap2.put(URI, getTaskURIForMail(context, taskMap));
        mailMap2.put(SERVICE, _SERVICE_NAME);
        
        Map<String, String> mailMap3 = new HashMap<>();
        mailMap3.put("ROUTENAME", taskMap.get(ROUTE_NAME));
        mailMap3.put(URI, getRouteURIForMail(context, taskMap));
        mailMap3.put(SERVICE, _SERVICE_NAME);
              
        Map<String, String> mailMap4 = new HashMap<>();
        mailMap4.put("OLDOWNER", getPersonDisplayName(context,taskMap.get(DELEGATOR)));
        
        Map<String, String> mailMap5 = new HashMap<>();
        mailMap5.put("INSTRUCTION", removeNewLineAndTruncate(taskMap.get(TASK_INSTRUCTION)));
        mailMap5.put("DUEDATE", dateFormat(taskMap.get(DUE_DATE)));
        mailMap5.put("ROUTEOWNER", getPersonDisplayName(context, taskMap.get(ROUTE_OWNER)));
        mailMap5.put("CONTENT", getContents(context, taskMap.get(ROUTE_CONTENTS)));

        // The body order comes from keysList; the closing block again holds instruction, due date,
        // route owner and contents.
        Map<String, Map<String, String>> contentMapList = new HashMap<>();
        contentMapList.put("bps.notification.person.task.delegate.mail.msg1", mailMap1);
        contentMapList.put("bps.notification.taskname.mail.msg", mailMap2);
        contentMapList.put("bps.notification.routename.mail.msg", mailMap3);
        contentMapList.put("bps.notification.person.task.delegate.mail.msg5", mailMap4);
        contentMapList.put("bps.notification.route.endmail.msg", mailMap5);
        data.setMailContentAndKeysValues(keysList, linkTypeList, contentMapList);

    }

    /**
     * In-app message for the delegate, attributed to DELEGATOR and linking to the task. TASKTYPE
     * uses the emxComponents.RouteTask resource key, as the mails do.
     */
    protected void setNotificationContentForDelegatedPerson(Context context, NotificationData data, Map<String, String> taskMap) {
        String taskActionLabel = EnoviaResourceBundle.getProperty(context, "Components",   "emxComponents.RouteTask."
                + taskMap.get(TASK_ACTION).replace(" ", "_"), context.getLocale());
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("TASKNAME", taskMap.get(TASK_NAME));
        hashMap.put("OLDOWNER", getPersonDisplayName(context, taskMap.get(DELEGATOR)));
        hashMap.put("DUEDATE", taskMap.get(DUE_DATE));
        hashMap.put("TASKTYPE", taskActionLabel);
        data.setFromUserName(taskMap.get(DELEGATOR));
        data.setNotificationMessageAndKeysValues("bps.notification.person.task.delegate.msg", hashMap);
        String URI = getTaskURIForMail(context, taskMap);
        data.setNotificationURI(URI);
        data.setNotificationService(_SERVICE_NAME);

    }

    /**
     * Tells the route owner that a task was delegated. There is one recipient, taken from
     * ROUTE_OWNER, with the same setting, tenant and app id as the other sends.
     */
    public void sendTaskDelegated3DNotificationToRouteOwner(Context context, Map<String, String> taskMap) {
        NotificationData data = new NotificationData();
        data.setNotificationType(NOTIFICATION_TYPE);
        List<String> routeOwner = new ArrayList<>();
        routeOwner.add(taskMap.get(ROUTE_OWNER));
        data.setToList(routeOwner);
        data.setNotificationSetting(UPDATE_MEMBERS_SETTING);
        setNotificationContentForTaskDelegatedToRouteOwner(context, data, taskMap);
        setMailContentsForTaskDelegatedToRouteOwner(context, data, taskMap);
        data.setPlatformID(getTenant(context));
        data.setAppID(routeMgmtAppKey);
        NotificationUtil.send3DNotification(context, data);
    }
    /**
     * Owner-facing mail with four entries and no closing block: an opener naming the old and new
     * assignee, a task-name link, the part-of line and a route-name link. The type list is cut to
     * four entries to stay aligned with the keys.
     */
    protected void setMailContentsForTaskDelegatedToRouteOwner(Context context, NotificationData data,  Map<String, String> taskMap) {
        Map<String,String> subKeyval = new HashMap<>();
        subKeyval.put("TASKNAME", taskMap.get(TASK_NAME));
        data.setMailSubjectAndKeysValues("bps.notification.routeowner.task.delegated.mail.subject", subKeyval);

        List<String> keysList = new LinkedList<>();
        keysList.add("bps.notification.routeowner.task.delegated.mail.msg1");
        keysList.add("bps.notification.taskname.mail.msg");
        keysList.add("bps.notification.route.partof.mail.msg");
        keysList.add("bps.notification.routename.mail.msg");

        List<String> linkTypeList = new LinkedList<>();
        linkTypeList.add(IMAGE_TEXT);
        linkTypeList.add(LINK);
        linkTypeList.add(TEXT);
        linkTypeList.add(LINK);
        Map<String, String> mailMap1 = new HashMap<>();
        // The old assignee is DELEGATOR and the new assignee is TASK_ASSIGNEE, both shown as
        // display names. LOGIN carries the DELEGATOR login for the IMAGE_TEXT opener.
        mailMap1.put("OLDASSIGNEE", getPersonDisplayName(context,taskMap.get(DELEGATOR)));
        mailMap1.put("NEWASSIGNEE", getPersonDisplayName(context,taskMap.get(TASK_ASSIGNEE)));
        mailMap1.put(LOGIN, taskMap.get(DELEGATOR));

        Map<String, String> mailMap2 = new HashMap<>();
        mailMap2.put("TASKNAME", taskMap.get(TASK_NAME));
        mailMap2.put(URI, getTaskURIForMail(context, taskMap));
        mailMap2.put(SERVICE, _SERVICE_NAME);

        Map<String, String> mailMap3 = new HashMap<>();
        mailMap3.put("ROUTENAME", taskMap.get(ROUTE_NAME));
        mailMap3.put(URI, getRouteURIForMail(context, taskMap));
        mailMap3.put(SERVICE, _SERVICE_NAME);


        // Only three entries carry values here, because the part-of line at index 2 has no
        // placeholders.
        Map<String, Map<String, String>> contentMapList = new HashMap<>();
        contentMapList.put("bps.notification.routeowner.task.delegated.mail.msg1", mailMap1);
        contentMapList.put("bps.notification.taskname.mail.msg", mailMap2);
        contentMapList.put("bps.notification.routename.mail.msg", mailMap3);
        data.setMailContentAndKeysValues(keysList, linkTypeList, contentMapList);
    }

}
