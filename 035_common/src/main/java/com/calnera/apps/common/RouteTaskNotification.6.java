/*
 * Builds in-app and email notifications for route events and hands them to
 * NotificationUtil.send3DNotification. Each public send method creates one NotificationData, sets
 * its recipients, type and setting key, then calls a content setter and a mail setter that fill
 * it. Only after both have run are the platform and application IDs set and the notification sent.
 * Mail bodies are described by two parallel lists, message keys and rendering types, plus a map
 * from each key to its placeholder values. Link entries carry a uri and the shared service name.
 */
package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds no per-instance state; every method works only on the NotificationData and maps passed in,
 * plus the two static values below.
 */
public class RouteTaskNotification
{
  /**
   * Service name attached to every notification and every mail link built in this class.
   */
  protected static String _SERVICE_NAME = "3DDashboard";
  /**
   * Application ID stamped on every notification before it is sent.
   */
  public static String routeMgmtAppKey = "ENXROUT_AP";

  /**
   * Fills only the mail subject and body for a task reassignment; the caller must set recipients
   * and send. ASSIGNEE_TYPE, OLD_ASSIGNEE_TYPE and TASK_ACTION must be present, or toLowerCase and
   * replace throw NullPointerException.
   */
  protected void setMailContentsForTaskReassignmentToRouteOwner(Context context, NotificationData data, Map<String,String> mailContentsValues)
  {
    String bodyMsgKeys 		= "";
    // Lowercased with spaces removed so the type can be spliced into a resource key; the later
    // "Person" checks still match because they ignore case.
    String taskAssigneeType 	= (mailContentsValues.get("ASSIGNEE_TYPE")).toLowerCase().replaceAll(" ", "");
    String oldTaskAssigneeType 	= (mailContentsValues.get("OLD_ASSIGNEE_TYPE")).toLowerCase().replace(" ", "");
    String taskActionName 	= mailContentsValues.get("TASK_ACTION");

    String subjectKey 		= "bps.notification.task.reassignment.mail.subject";
    Map subjectValues 		= new HashMap();
    subjectValues.put("TASKNAME", (String)mailContentsValues.get("TASK_NAME"));

    // The key depends on both the old and the new assignee type. For example, old "Person" and new
    // "Person" give bps.notification.routeowner.person.person.task.reassign.mail.msg1.
    bodyMsgKeys = "bps.notification.routeowner." + oldTaskAssigneeType + "." + taskAssigneeType + ".task.reassign.mail.msg1";

    List msgKeys 		= new LinkedList();
    List msgTypes 		= new LinkedList();
    Map imagesKeysValues 	= new HashMap();
    Map bodyKeysValues 		= new HashMap();

    // msgKeys and msgTypes are parallel, so the type at index i renders the key at index i; adding
    // to one without the other misaligns every later entry.
    msgKeys.add(bodyMsgKeys);
    msgTypes.add("image_text");
    msgKeys.add("bps.notification.taskname.mail.msg");
    msgTypes.add("link");

    // The part-of line gets no entry in bodyKeysValues, so it is rendered with no placeholder
    // values.
    msgKeys.add("bps.notification.route.partof.mail.msg");
    msgTypes.add("text");
    msgKeys.add("bps.notification.routename.mail.msg");
    msgTypes.add("link");

    Map actorMap = new HashMap();
    actorMap.put("USER", getPersonDisplayName(context, (String)mailContentsValues.get("SENDER_USER")));
    actorMap.put("login", mailContentsValues.get("SENDER_USER"));
    // The task type label is looked up in the Components bundle by action name with spaces turned
    // into underscores; an action "A B" reads emxComponents.RouteTask.A_B in the context locale.
    actorMap.put("TASKTYPE", EnoviaResourceBundle.getProperty(context, "Components", "emxComponents.RouteTask." + taskActionName.replace(" ", "_"), context.getLocale()));
    // A Person assignee is shown by display name; any other assignee type is shown by its raw
    // name.
    if("Person".equalsIgnoreCase(taskAssigneeType))
    {
      actorMap.put("NEWASSIGNEE", getPersonDisplayName(context, (String)mailContentsValues.get("TASK_ASSIGNEE")));
    }
    else
    {
      actorMap.put("NEWASSIGNEE", mailContentsValues.get("TASK_ASSIGNEE"));
    }
    // The same Person rule is applied separately to the previous assignee.
    if("Person".equalsIgnoreCase(oldTaskAssigneeType))
    {
      actorMap.put("OLDASSIGNEE", getPersonDisplayName(context, (String)mailContentsValues.get("OLD_ASSIGNEE_NAME")));
    }
    else
    {
      actorMap.put("OLDASSIGNEE", mailContentsValues.get("OLD_ASSIGNEE_NAME"));
    }
    bodyKeysValues.put(bodyMsgKeys, actorMap);

    Map taskInfoMap = new HashMap();
    taskInfoMap.put("TASKNAME", (String)mailContentsValues.get("TASK_NAME"));
    // The task link's uri comes from getTaskURIForMail using the caller's map.
    taskInfoMap.put("uri",(String)getTaskURIForMail(context, mailContentsValues));
    taskInfoMap.put("service", _SERVICE_NAME);
    bodyKeysValues.put("bps.notification.taskname.mail.msg", taskInfoMap);

    Map routeInfoMap = new HashMap();
    routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
    routeInfoMap.put("uri", getRouteURIForMail(context, mailContentsValues));
    routeInfoMap.put("service", _SERVICE_NAME);
    bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);

    // The subject carries only TASKNAME; the body map is keyed by the same strings listed in
    // msgKeys.
    data.setMailSubjectAndKeysValues(subjectKey, subjectValues);	
    data.setMailContentAndKeysValues(msgKeys, msgTypes, bodyKeysValues);
  }

  /**
   * This method constructs 3D Notification object and sends notification to route owner about an inactive person.
   * @param context
   * @param mailContentsValues
   * @param userName
   */
  public void sendInactivePerson3DNotification(Context context, Map<String,String> mailContentsValues, String userName)
  {
    // Recipients, setting and both content setters must run before the send call at the end, since
    // send3DNotification reads what they put into data.
    NotificationData data = new NotificationData();
    data.setNotificationType("NOTIF_UI");

    List list=new ArrayList();
    // The route owner is the only recipient.
    list.add(mailContentsValues.get("ROUTE_OWNER"));
    data.setToList(list);
    data.setNotificationSetting("bps.notification.event.p03.updatemembers.setting");

    setNotificationContentForInactivePerson(context, data, mailContentsValues, userName);
    setMailContentsForInactivePerson(context, data, mailContentsValues, userName);

    data.setPlatformID(getTenant(context));
    data.setAppID(routeMgmtAppKey);			

    NotificationUtil.send3DNotification(context, data);
  }

  /**
   * The type entry defaults to "Route". Any other value selects msg2 and a route template link
   * instead of a route link.
   */
  protected void setMailContentsForInactivePerson(Context context, NotificationData data, Map<String,String> mailContentsValues, String userName)
  {
    List msgKeys 		= null;
    List msgTypes 		= null;
    Map bodyKeysValues = null;

    String type = mailContentsValues.getOrDefault("type", "Route");
    String subjectKey 		= "bps.notification.route.inactive.person.mail.subject";
    Map subjectValues 		= new HashMap();
    // The subject and the body both show the inactive person's display name, not the login.
    subjectValues.put("PERSONNAME", getPersonDisplayName(context, userName));
    data.setMailSubjectAndKeysValues(subjectKey, subjectValues);

    msgKeys = new LinkedList();
    if("Route".equalsIgnoreCase(type))
    {
      msgKeys.add("bps.notification.route.inactive.person.mail.msg1");	
    }
    else
    {
      msgKeys.add("bps.notification.route.inactive.person.mail.msg2");	
    }

    msgKeys.add("bps.notification.routename.mail.msg");

    msgTypes = new LinkedList();
    // Two types for the two keys: the first line is image_text, the route name is a link.
    msgTypes.add("image_text");
    msgTypes.add("link");

    Map actorMap = new HashMap();
    actorMap.put("PERSONNAME", getPersonDisplayName(context, userName));
    // PERSONNAME and PERSONNAME2 get the same display name, so either placeholder in the message
    // text resolves to it.
    actorMap.put("PERSONNAME2", getPersonDisplayName(context, userName));
    actorMap.put("login", userName);

    bodyKeysValues = new HashMap();
    String objectURI = null;
    // This repeats the type test above so the body entry is stored under the exact key that was
    // put into msgKeys.
    if("Route".equalsIgnoreCase(type))
    {
      bodyKeysValues.put("bps.notification.route.inactive.person.mail.msg1", actorMap);
      objectURI = getRouteURIForMail(context, mailContentsValues);
    }
    else
    {
      bodyKeysValues.put("bps.notification.route.inactive.person.mail.msg2", actorMap);
      objectURI = getRouteTemplateURIForMail(context, mailContentsValues);
    }

    // The ROUTENAME label is taken from ROUTE_NAME even when the link points to a route template.
    Map routeInfoMap = new HashMap();
    routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
    routeInfoMap.put("uri", objectURI);
    routeInfoMap.put("service", _SERVICE_NAME);
    bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);

    data.setMailContentAndKeysValues(msgKeys, msgTypes, bodyKeysValues);
  }

  /**
   * This method constructs notification content with message keys and values for 3D Notification.
   * @param context
   * @param data
   * @param objects
   * @param userName
   */
  protected void setNotificationContentForInactivePerson(Context context, NotificationData data, Map<String,String> objects, String userName)
  {
    // Produces the short in-app message, as opposed to the mail built by
    // setMailContentsForInactivePerson.
    String bodyMsgKey = ""; 
    Map msgKeysValues = new HashMap();

    msgKeysValues.put("ROUTENAME", (String)objects.get("ROUTE_NAME"));
    msgKeysValues.put("PERSONNAME", getPersonDisplayName(context, userName));
    msgKeysValues.put("PERSONNAME2", getPersonDisplayName(context, userName));

    String type = objects.getOrDefault("type", "Route");
    bodyMsgKey = "bps.notification.route.inactive.person.msg1";
    // The route URI is always computed first and is replaced only when type is not "Route"; for
    // example, a missing type keeps msg1 and the route link.
    String objectURI = getRouteURIForMail(context, objects);
    if(!"Route".equalsIgnoreCase(type))
    {
      bodyMsgKey = "bps.notification.route.inactive.person.msg2";
      objectURI = getRouteTemplateURIForMail(context, objects);
    }

    data.setNotificationMessageAndKeysValues(bodyMsgKey, msgKeysValues);
    // The sender shown is SENDER_USER from the map, not the inactive person.
    data.setFromUserName(objects.get("SENDER_USER"));
    data.setNotificationURI(objectURI);
    data.setNotificationService(_SERVICE_NAME);
  }

  /**
   * Follows the same build order as sendInactivePerson3DNotification, with the route owner as the
   * sole recipient and the change-maturity setting.
   */
  public void sendUnassignedTask3DNotification(Context context, Map<String,String> mailContentsValues, String assigneeType)
  {
    NotificationData data = new NotificationData();
    data.setNotificationType("NOTIF_UI");
    List list=new ArrayList();
    list.add(mailContentsValues.get("ROUTE_OWNER"));
    data.setToList(list);
    data.setNotificationSetting("bps.notification.event.p01.changematurity.setting");
    setNotificationContentForUnassignedTask(context, data, mailContentsValues, assigneeType);
    setMailContentsForUnassignedTask(context, data, mailContentsValues, assigneeType);

    data.setPlatformID(getTenant(context));
    data.setAppID(routeMgmtAppKey);			

    NotificationUtil.send3DNotification(context, data);
  }

  protected void setMailContentsForUnassignedTask(Context context, NotificationData data, Map<String,String> mailContentsValues, String assigneeType)
  {
    // Stays empty for a Person assignee; for other assignee types it collects group titles.
    String groupNames = "";
    try	
    {
      if(!"Person".equalsIgnoreCase(assigneeType))
      {
        // The schema name resolved here is passed as the type pattern of the query, not as a
        // relationship.
        String relGroup = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
        String busInstanceSelect = DomainConstants.SELECT_ATTRIBUTE_TITLE;

        // ROUTE_ID is the object the query starts from.
        DomainObject templateObject   = DomainObject.newInstance(context,(String) mailContentsValues.get("ROUTE_ID")); 
        StringList busSelects = new StringList();
        busSelects.add(busInstanceSelect);
        StringList relSelects = new StringList();
        // Gets Route Node connected objects of that type one level out, from the route's side
        // (getTo false, getFrom true), selecting only their title.
        MapList mapGroupList = templateObject.getRelatedObjects (context,
            DomainObject.RELATIONSHIP_ROUTE_NODE,
            relGroup,
            busSelects,
            relSelects,
            false,
            true,
            (short) 1,
            null,
            null);
        if(mapGroupList.size() > 0)
        {
          for (Iterator iter = mapGroupList.iterator(); iter.hasNext();)
          {
            Map groupInfo = (Map) iter.next();
            String temp = (String)groupInfo.get(busInstanceSelect);
            // Titles are joined with ", ", so titles A and B give "A, B".
            if(isNullOrEmpty(groupNames))
              groupNames = temp;
            else
              groupNames = groupNames + ", " + temp;
          }
        }
      }
    }
    catch(Exception ex)
    {
    }

    String subjectKey 		= "bps.notification.task.unassign.mail.subject";
    // The subject key is sent with an empty value map.
    Map subjectValues 		= new HashMap();
    data.setMailSubjectAndKeysValues(subjectKey, subjectValues);

    List msgKeys = new LinkedList();
    msgKeys.add("bps.notification.task.unassign.mail.msg1");
    msgKeys.add("bps.notification.routename.mail.msg");
    // The third line differs by assignee type; only the non-Person variant carries the group list.
    if("Person".equalsIgnoreCase(assigneeType))
    {
      msgKeys.add("bps.notification.task.person.unassign.mail.msg3");
    }
    else
    {
      msgKeys.add("bps.notification.task.unassign.mail.msg3");
    }

    // Types line up with the three keys above: text, link, text.
    List msgTypes = new LinkedList();
    msgTypes.add("text");
    msgTypes.add("link");
    msgTypes.add("text");

    // The first line is given an empty value map, so it has no placeholders filled.
    Map actorMap = new HashMap();

    Map bodyKeysValues = new HashMap();
    bodyKeysValues.put("bps.notification.task.unassign.mail.msg1", actorMap);

    Map routeInfoMap = new HashMap();
    routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
    routeInfoMap.put("uri", getRouteURIForMail(context, mailContentsValues));
    routeInfoMap.put("service", _SERVICE_NAME);
    bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);

    if("Person".equalsIgnoreCase(assigneeType))
    {
      // An empty map is still stored so the Person line's key has an entry like the others.
      bodyKeysValues.put("bps.notification.task.person.unassign.mail.msg3", new HashMap());
    }
    else
    {
      Map groupInfoMap = new HashMap();
      // USERGROUPLIST receives the comma-joined titles built above, which may be empty.
      groupInfoMap.put("USERGROUPLIST", groupNames);
      bodyKeysValues.put("bps.notification.task.unassign.mail.msg3", groupInfoMap);
    }

    data.setMailContentAndKeysValues(msgKeys, msgTypes, bodyKeysValues);
  }

  /**
   * Both branches set the same ROUTENAME value and differ only in message key; a Person assignee
   * selects the person variant.
   */
  protected void setNotificationContentForUnassignedTask(Context context, NotificationData data, Map<String,String> objects, String assigneeType)
  {
    String bodyMsgKey = ""; 
    Map msgKeysValues = new HashMap();
    msgKeysValues.put("ROUTENAME", (String)objects.get("ROUTE_NAME"));

    if(!"Person".equalsIgnoreCase(assigneeType))
    {
      bodyMsgKey = "bps.notification.task.unassign.msg";
      data.setNotificationMessageAndKeysValues(bodyMsgKey, msgKeysValues);
    }
    else
    {
      bodyMsgKey = "bps.notification.task.person.unassign.msg";
      data.setNotificationMessageAndKeysValues(bodyMsgKey, msgKeysValues);
    }

    data.setFromUserName(objects.get("SENDER_USER"));
    // The notification always links to the route, whatever the assignee type.
    data.setNotificationURI(getRouteURIForMail(context, objects));
    data.setNotificationService(_SERVICE_NAME);
  }

  /**
   * Recipients are taken from the caller's toList instead of the route owner.
   */
  public void sendPublishEvent3DNotification(Context context, Map<String,String> mailContentsValues, String eventName, String objectId, List<String> toList)
  {
    NotificationData data = new NotificationData();
    data.setNotificationType("NOTIF_UI");

    data.setToList(toList);
    String setting = null;
    // Maps the event name, case-insensitively, to a setting key. Content events share p02, task
    // and route status events share p01, and discussion events share p04. Any other name leaves
    // the setting null.
    if("Content Added".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p02.updatecontents.setting";
    }
    else if("Content Removed".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p02.updatecontents.setting";
    }
    else if("Task Completed".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p01.changematurity.setting";	
    }
    else if("Route Started".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p01.changematurity.setting";	
    }
    else if("Route Completed".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p01.changematurity.setting";	
    }
    else if("Discussion Created".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p04.creatediscussion.setting";	
    }
    else if("Reply Created".equalsIgnoreCase(eventName))
    {
      setting = "bps.notification.event.p04.creatediscussion.setting";	
    }
    data.setNotificationSetting(setting);	

    // The eventName and objectId passed here choose which branch each content setter takes.
    setNotificationContentForPublishEvent(context, data, mailContentsValues, eventName, objectId);	
    setMailContentsForPublishEvent(context, data, mailContentsValues, eventName, objectId);

    data.setPlatformID(getTenant(context));
    data.setAppID(routeMgmtAppKey);			

    NotificationUtil.send3DNotification(context, data);
  }

  /**
   * Each branch adds its own subject and leading lines. The route owner line and closing line are
   * then appended after whichever branch ran. An unmatched event name leaves subjectKey null and
   * the body holds only those two closing lines.
   */
  protected void setMailContentsForPublishEvent(Context context, NotificationData data, Map<String,String> mailContentsValues, String eventName, String objectId)
  {
    Map bodyKeysValues = new HashMap();
    String subjectKey = null;
    List msgKeys = new LinkedList();
    List msgTypes = new LinkedList();
    Map imagesKeysValues = null;
    Map subjectValues = new HashMap();
    if("Content Added".equalsIgnoreCase(eventName) || "Content Removed".equalsIgnoreCase(eventName)) 
    {
      // The key is derived from the event name; "Content Added" becomes
      // bps.notification.route.event.content.added.mail.subject.
      subjectKey = "bps.notification.route.event." + eventName.toLowerCase().replaceAll(" ", ".") + ".mail.subject";

      String userName = (String)mailContentsValues.get("SENDER_USER");

      if("Content Removed".equalsIgnoreCase(eventName))
      {
        String personUserAgentSchemaName = PropertyUtil.getSchemaProperty(context, "person_UserAgent"); 
        // When the sender is the user agent account, the name is replaced by the
        // MX_LOGGED_IN_USER_NAME RPE value. If that read fails, the user agent name is kept.
        if(personUserAgentSchemaName.equalsIgnoreCase(userName))
        {
          try
          {
            userName = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");
          }
          catch(Exception e)
          {

          }	
        }
      }

      // With no objectId, or if the lookup below throws, no values are stored for msg1 and no
      // CONTENTNAME goes into the subject, though msg1 is still added to msgKeys.
      if(!isNullOrEmpty(objectId))
      {
        StringList selects = new StringList(3);
        selects.add("type");
        selects.add("name");
        try
        {
          DomainObject contentObject = new DomainObject(objectId);
          Map info = contentObject.getInfo(context, selects);
          String contentType = (String)info.get("type");
          // The content type is localized from emxFrameworkStringResource under
          // emxFramework.Type.<type> with spaces turned into underscores.
          String localizedContentType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.Type." + contentType.replaceAll(" ", "_"));

          subjectValues.put("CONTENTNAME", (String)info.get("name"));

          Map actorMap = new HashMap();
          actorMap.put("CONTENTTYPE", localizedContentType);
          actorMap.put("CONTENTNAME", (String)info.get("name"));
          actorMap.put("USERNAME", getPersonDisplayName(context, userName));
          actorMap.put("login", userName);

          bodyKeysValues.put("bps.notification.route.event." + eventName.toLowerCase().replaceAll(" ", ".") + ".mail.msg1", actorMap);
        }
        catch(Exception ex)
        {

        }
      }

      msgKeys.add("bps.notification.route.event." + eventName.toLowerCase().replaceAll(" ", ".") + ".mail.msg1");	

      msgKeys.add("bps.notification.routename.mail.msg");

      // Two types for this branch's two keys; the closing pair appended after the branches brings
      // the totals to four keys and four types.
      msgTypes.add("image_text");
      msgTypes.add("link");

      Map routeInfoMap = new HashMap();
      routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
      routeInfoMap.put("uri", getRouteURIForMail(context, mailContentsValues));
      routeInfoMap.put("service", _SERVICE_NAME);
      bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);

    }		
    else if("Task Completed".equalsIgnoreCase(eventName))
    {
      // Unlike the other branches, this subject key is fixed instead of derived from eventName.
      subjectKey = "bps.notification.route.event.task.completed.mail.subject";

      StringList selects = new StringList();
      selects.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
      selects.add("name");
      String _taskName = "";
      try
      {
        DomainObject taskObject = new DomainObject(objectId);
        Map taskInfoMap = taskObject.getInfo(context, selects);
        // The Title attribute is preferred, and the object's name is used when the title is empty.
        // If the lookup throws, _taskName stays "".
        _taskName = (String)taskInfoMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        if(isNullOrEmpty(_taskName))
        {
          _taskName = (String)taskInfoMap.get("name");
        }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
      if(!isNullOrEmpty(objectId))
      {
        subjectValues.put("TASKNAME", _taskName);

        Map taskInfoMap = new HashMap();
        taskInfoMap.put("TASKNAME", _taskName);
        // This writes TASK_ID into the caller's map so getTaskURIForMail can read it. The map must
        // therefore be mutable, and the caller sees the added entry afterwards.
        mailContentsValues.put("TASK_ID", objectId);
        taskInfoMap.put("uri",(String)getTaskURIForMail(context, mailContentsValues));
        taskInfoMap.put("service", _SERVICE_NAME);
        bodyKeysValues.put("bps.notification.taskname.mail.msg", taskInfoMap);
      }

      // Four lines in this branch, typed image_text, link, text, link; the task link line is
      // listed even when objectId was empty and no values were stored for it.
      msgKeys.add("bps.notification.route.event.task.completed.mail.msg1");
      msgKeys.add("bps.notification.taskname.mail.msg");

      msgKeys.add("bps.notification.route.partof.mail.msg");
      msgKeys.add("bps.notification.routename.mail.msg");

      msgTypes.add("image_text");
      msgTypes.add("link");
      msgTypes.add("text");
      msgTypes.add("link");

      String completedByUser = mailContentsValues.get("SENDER_USER");

      Map actorMap = new HashMap();
      actorMap.put("USERNAME", getPersonDisplayName(context, completedByUser));
      actorMap.put("login", completedByUser);

      bodyKeysValues.put("bps.notification.route.event.task.completed.mail.msg1", actorMap);

      Map routeInfoMap = new HashMap();
      routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
      routeInfoMap.put("uri", getRouteURIForMail(context, mailContentsValues));
      routeInfoMap.put("service", _SERVICE_NAME);
      bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);
    }
    else if("Route Started".equalsIgnoreCase(eventName) || "Route Completed".equalsIgnoreCase(eventName)) 
    {
      // "Route Started" gives bps.notification.route.event.route.started.mail.subject, and "Route
      // Completed" gives the route.completed form.
      subjectKey = "bps.notification.route.event." + eventName.toLowerCase().replaceAll(" ", ".") + ".mail.subject";
      subjectValues.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));

      msgKeys.add("bps.notification.route.event." + eventName.toLowerCase().replaceAll(" ", ".") + ".mail.msg1");	

      msgKeys.add("bps.notification.routename.mail.msg");

      msgTypes.add("image_text");
      msgTypes.add("link");


      Map actorMap = new HashMap();
      actorMap.put("USERNAME", getPersonDisplayName(context, (String)mailContentsValues.get("SENDER_USER")));
      actorMap.put("login", (String)mailContentsValues.get("SENDER_USER"));

      bodyKeysValues.put("bps.notification.route.event." + eventName.toLowerCase().replaceAll(" ", ".") + ".mail.msg1", actorMap);

      Map routeInfoMap = new HashMap();
      routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
      routeInfoMap.put("uri", getRouteURIForMail(context, mailContentsValues));
      routeInfoMap.put("service", _SERVICE_NAME);
      bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);
    }
    else if("Discussion Created".equalsIgnoreCase(eventName) || "Reply Created".equalsIgnoreCase(eventName) ) 
    {
      // Stays "" if reading the Subject attribute fails, so both the subject and the body then
      // show an empty discussion name.
      String subjectValue = "";
      try
      {
        DomainObject discObject = new DomainObject(objectId);
        String attrSubjectSelect = PropertyUtil.getSchemaProperty(context, "attribute_Subject");
        subjectValue = discObject.getInfo(context, "attribute["+attrSubjectSelect+"]");
      }
      catch(Exception ex)
      {
      }
      // String.replace swaps every space here, so "Reply Created" yields
      // bps.notification.route.event.reply.created.mail.subject, matching the replaceAll form used
      // elsewhere.
      subjectKey = "bps.notification.route.event." + eventName.toLowerCase().replace(" ", ".") + ".mail.subject";
      subjectValues.put("DISCUSSION", subjectValue);

      msgKeys.add("bps.notification.route.event." + eventName.toLowerCase().replace(" ", ".") + ".mail.msg1");	
      
      msgKeys.add("bps.notification.routename.mail.msg");
      msgTypes.add("image_text");
      msgTypes.add("link");

      Map actorMap = new HashMap();
      actorMap.put("USERNAME", getPersonDisplayName(context, (String)mailContentsValues.get("SENDER_USER")));
      actorMap.put("DISCUSSION", subjectValue);
      actorMap.put("login", (String)mailContentsValues.get("SENDER_USER"));

      bodyKeysValues.put("bps.notification.route.event." + eventName.toLowerCase().replace(" ", ".") + ".mail.msg1", actorMap);

      Map routeInfoMap = new HashMap();
      routeInfoMap.put("ROUTENAME", (String)mailContentsValues.get("ROUTE_NAME"));
      routeInfoMap.put("uri", getRouteURIForMail(context, mailContentsValues));
      routeInfoMap.put("service", _SERVICE_NAME);
      bodyKeysValues.put("bps.notification.routename.mail.msg", routeInfoMap);
    }
    
    // These two closing lines are appended for every event, matched or not. Both are plain text,
    // and only the route owner line gets values.
    msgKeys.add("bps.notification.routeowner.mail.msg");
    msgKeys.add("bps.notification.route.event.endmail.msg");

    msgTypes.add("text");
    msgTypes.add("text");

    Map routeInfoMap = new HashMap();
    // The route owner is shown by display name from ROUTE_OWNER.
    routeInfoMap.put("ROUTEOWNER", getPersonDisplayName(context, (String)mailContentsValues.get("ROUTE_OWNER")));
    bodyKeysValues.put("bps.notification.routeowner.mail.msg", routeInfoMap);

    // The subject and body are set only at the end, so every branch's additions to subjectValues
    // and bodyKeysValues are included.
    data.setMailSubjectAndKeysValues(subjectKey, subjectValues);	
    data.setMailContentAndKeysValues(msgKeys, msgTypes, bodyKeysValues);
  }
}
