package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.enovia.bps.notifications.NotificationData;
import com.calnera.enovia.bps.notifications.NotificationUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Builds and sends the meeting dashboard notifications and mails. Every public send method takes
 * the same input map, keyed by the constants below, plus a recipient list. It fills one fresh
 * NotificationData and hands it to NotificationUtil.
 */
public class MeetingNotification {
	
	// Setting keys for notification mail
	public static final String MEETING_ATTENDEE_SETTING = "bps.notification.meeting.event.attendee.setting";
	public static final String MEETING_COOWNER_SETTING = "bps.notification.meeting.event.coowner.setting";
	/**
	 * Add attendee and remove attendee both use the attendee setting. Only the promote event uses
	 * the state change setting.
	 */
	public static final String MEETING_STATECHANGE_SETTING = "bps.notification.meeting.event.statechange.setting";

	public static final String NOTIFICATION_TYPE = "NOTIF_UI";

	// Common keys used.
	public static final String MEETING_TITLE = "MEETING_TITLE";
	public static final String MEETING_DESC = "MEETING_DESC";
	public static final String MEETING_DATE = "MEETING_DATE";
	public static final String MEETING_START_TIME = "MEETING_START_TIME";
	public static final String MEETING_END_TIME = "MEETING_END_TIME";
	public static final String MEETING_LOCATION = "MEETING_LOCATION";
	public static final String OWNER_NAME = "OWNERNAME";
	public static final String CURRENT_STATE = "CURRENTSTATE";
	public static final String NOTIFIED_MSG = "NOTIFIED";
	public static final String STATE_SCHEDULED = "state_Scheduled";
	public static final String STATE_IN_PROGRESS = "state_InProgress";
	public static final String STATE_COMPLETE = "state_Complete";

	// Internal keys used to pass the inputs.
	public static final String MEETING_ID = "MEETING_ID";

	/**
	 * Not final. It is shared by the notification service, the mail title link and the serviceId
	 * inside the meeting URI, so a change here moves all three together.
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	protected static final String TEXT = "text";
	protected static final String LINK = "link";
	protected static final String SERVICE = "service";
	protected static final String URI = "uri";

	/**
	 * Also not final. It is the app ID of every notification, the source field of the URI payload
	 * and the app part of the URI prefix.
	 */
	public static String meetingMgmtAppKey = "ENXMEET_AP";

	protected static final String PROTOCOL = "3DXContent";

	/**
	 * Holds two prefixes in one comma-separated value. Every key this class sets starts with the
	 * first one.
	 */
	public static final String MEETING_NOTIFICATION_KEYPREFIX =
		"bps.notification.meeting.,bps.notification.decision.";

	private static final String MEETING_STRING_RESOURCE_FILE =
		"emxNotificationsStringResource";

	// #############  FOR PROMOTE ACTION - START  #############
	// Method Name: sendMeetingPromote3DNotification
	//
	// Purpose: Prepare mail for promote event of Meeting Object
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationDataMap : Notification keys and values to frame the
	// notification message
	// 3. toList : To list of recipients of Notification
	//
	// Return NoType
	//
	// Note:
	// 1. Only users present in To list will receive notification.
	public void sendMeetingPromote3DNotification(Context context,
			Map<String, String> notificationDataMap,
			List<String> toList) throws Exception {

		// Set the notification data
		NotificationData notificationData;
		// Promote and add attendee share both content builders and differ only in the notification
		// setting. In both cases the value of CURRENT_STATE picks the wording.
		notificationData = setMeetingNotificationConfigData(context);

		notificationData.setNotificationSetting(MEETING_STATECHANGE_SETTING);
		notificationData.setToList(toList);

		// Notification Subject and Content preparation
		setNotificationContentForMeetingPromoteAddAttendee(context,
				notificationData, notificationDataMap );

		// Mail Subject and Content preparation
		setMailContentsForMeetingPromoteAddAttendee(context, notificationData,
				notificationDataMap);

		// Send 3D dashboard notifications
		NotificationUtil.send3DNotification(context, notificationData);
	}	

	// #############  FOR ADD ATTENDEE - START  #############
	// Method Name: sendMeetingAddAttendee3DNotification
	//
	// Purpose: Prepare mail for add attendee event of Meeting Object
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationDataMap : Notification keys and values to frame the
	// notification message
	// 3. toList : To list of recipients of Notification
	//
	// Return NoType
	//
	// Note:
	// 1. Only users present in To list will receive notification.
	public void sendMeetingAddAttendee3DNotification(Context context,
			Map<String, String> notificationDataMap, 
			List<String> toList) throws Exception {

		// Set the notification data
		NotificationData notificationData;
		// Same steps as the promote event but under the attendee setting. The map still needs
		// CURRENT_STATE, because the content builders branch on it.
		notificationData = setMeetingNotificationConfigData(context);

		notificationData.setNotificationSetting(MEETING_ATTENDEE_SETTING);
		notificationData.setToList(toList);

		// Notification Subject and Content preparation
		setNotificationContentForMeetingPromoteAddAttendee(context,
				notificationData, notificationDataMap );

		// Mail Subject and Content preparation
		setMailContentsForMeetingPromoteAddAttendee(context, 
				notificationData, notificationDataMap);

		// Send 3D dashboard notifications
		NotificationUtil.send3DNotification(context, notificationData);
	}

	// Method Name: setNotificationContentForMeetingPromoteAddAttendee
	//
	// Purpose: To setup notification locale strings and the substitutes for
	// given locale string
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationData : NotificationData object to set locale strings and
	// values in it
	// 3. notificationDataMap : Notification keys and values to frame the
	// notification message
	//
	// Return NoType
	protected void setNotificationContentForMeetingPromoteAddAttendee(Context context,
			NotificationData notificationData,
			Map<String, String> notificationDataMap) throws Exception {
		// Stays empty when CURRENT_STATE matches none of the three looked-up states.
		String notificationNLSKey = "";
		Map<String, String> notificationNLSKeyValues = new HashMap<>(); 

		// 1. Set NLSKeys and values to notificationData

		// Meeting Title substitute value for notification locale String
		String meetingTitle = notificationDataMap.get(MEETING_TITLE);
		// These map keys are the placeholder names substituted into the localized string. They
		// must match the names used in the string resource file. HashMap accepts null values, so a
		// missing input is stored as null.
		notificationNLSKeyValues.put("MEETINGTITLE", meetingTitle);

		// Owner Name substitute value for notification locale String
		String ownerName = notificationDataMap.get(OWNER_NAME);
		// May be null, because getPersonDisplayName swallows lookup failures.
		String ownerFullName = getPersonDisplayName(context, ownerName);
		notificationNLSKeyValues.put("OWNERNAME" , ownerFullName);

		// Meeting Date substitute value for notification locale String
		String meetingDate = notificationDataMap.get(MEETING_DATE);
		notificationNLSKeyValues.put("DATE" , meetingDate);

		// Meeting Start Time substitute value for notification locale String
		String meetingStartTime = notificationDataMap
				.get(MEETING_START_TIME);
		notificationNLSKeyValues.put("STARTTIME" , meetingStartTime);

		// Meeting End Time substitute value for notification locale String
		String meetingEndTime = notificationDataMap.get(MEETING_END_TIME);
		notificationNLSKeyValues.put("ENDTIME" , meetingEndTime);

		// Meeting States substitute value for notification locale String
		String scheduledState = FrameworkUtil.lookupStateName(context,
				DomainObject.POLICY_MEETING, STATE_SCHEDULED);
		String inProgressState = FrameworkUtil.lookupStateName(context,
				DomainObject.POLICY_MEETING, STATE_IN_PROGRESS);	
		String completeState = FrameworkUtil.lookupStateName(context,
				DomainObject.POLICY_MEETING, STATE_COMPLETE);		

		// Notification message
		String currentState = notificationDataMap.get(CURRENT_STATE);
		// CURRENT_STATE is required, since a missing value makes equalsIgnoreCase throw
		// NullPointerException. The comparison is case-insensitive against the policy state names
		// looked up above, not against the symbolic state_ names.
		if (currentState.equalsIgnoreCase(scheduledState))
		{
			// Only the exact lowercase string "true" selects the Updated wording. Any other value,
			// or no key at all, gives the Scheduled wording. The mail subject and mail body repeat
			// this same test, so all three must change together.
			if( (notificationDataMap.containsKey(NOTIFIED_MSG)) && 
					( notificationDataMap.get(NOTIFIED_MSG).equals("true") ) )
				notificationNLSKey = "bps.notification.meeting.Updated.notif";
			else
				notificationNLSKey = "bps.notification.meeting.Scheduled.notif";
		}
		else if (currentState.equalsIgnoreCase(inProgressState))
		{
			notificationNLSKey = "bps.notification.meeting.InProgress.notif";
		}
		else if (currentState.equalsIgnoreCase(completeState))
		{
			notificationNLSKey = "bps.notification.meeting.Completed.notif";
		}

		// 2. Set URI and Service to notificationData
		// URI
		String meetingID = notificationDataMap.get(MEETING_ID);
		// A click on the dashboard notification opens the same URI as the title link built in the
		// mail content.
		String enoviaURI = getMeetingURI(context, meetingID );
		notificationData.setNotificationURI(enoviaURI);

		// Service
		notificationData.setNotificationService(_SERVICE_NAME);

		// 3. Set From User, NLS Key to notificationData
		// From User
		notificationData.setFromUserName(context.getUser());

		// NLS String
		notificationData.setNotificationMessageAndKeysValues(notificationNLSKey,
				(HashMap) notificationNLSKeyValues);
	}

	// Method Name: setMailContentsForMeetingPromoteAddAttendee
	//
	// Purpose: To setup mail locale strings and the substitutes for given
	// locale string
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationData : NotificationData object to set locale strings and
	// values in it
	// 3. notificationDataMap : Notification keys and values to frame the
	// notification message
	//
	// Return NoType
	protected void setMailContentsForMeetingPromoteAddAttendee(
			Context context, NotificationData notificationData,
			Map<String, String> notificationDataMap) throws Exception {

		Map<String, String> mailSubjectNLSKeyValues = new HashMap<>();

		// 1. Set Subject to notificationData
		// Meeting Title substitute value for mail subject locale String
		String meetingTitle = notificationDataMap.get(MEETING_TITLE);
		mailSubjectNLSKeyValues.put("MEETINGTITLE", meetingTitle);

		// Meeting States substitute value for notification locale String
		String scheduledState = FrameworkUtil.lookupStateName(context,
				DomainObject.POLICY_MEETING, STATE_SCHEDULED);
		String inProgressState = FrameworkUtil.lookupStateName(context,
				DomainObject.POLICY_MEETING, STATE_IN_PROGRESS);
		String completeState = FrameworkUtil.lookupStateName(context,
				DomainObject.POLICY_MEETING, STATE_COMPLETE);		

		String mailSubjectNLSKey = "";
		// Notification Subject message
		String currentState = notificationDataMap.get(CURRENT_STATE);

		// These branches mirror the notification key choice above. Keep the two in step so the
		// mail subject matches the dashboard message.
		if (currentState.equalsIgnoreCase(scheduledState))
		{
			if( (notificationDataMap.containsKey(NOTIFIED_MSG)) && 
					( notificationDataMap.get(NOTIFIED_MSG).equals("true") ) )
				mailSubjectNLSKey = "bps.notification.meeting.Updated.mail.subject";
			else        	
				mailSubjectNLSKey = "bps.notification.meeting.Scheduled.mail.subject";
		} 
		else if (currentState.equalsIgnoreCase(inProgressState))
		{
			mailSubjectNLSKey = "bps.notification.meeting.InProgress.mail.subject";
		} 
		else if (currentState.equalsIgnoreCase(completeState))
		{
			mailSubjectNLSKey = "bps.notification.meeting.Completed.mail.subject";
		}

		notificationData.setMailSubjectAndKeysValues(mailSubjectNLSKey,
				(HashMap) mailSubjectNLSKeyValues);

		// 2. Set body of mail content to notificationData
		// LinkedList to store the string keys for body of the mail
		LinkedList<String> mailContentNLSKeys = new LinkedList<>();

		// LinkedList to store the types of respective string keys
		LinkedList<String> mailContentNLSKeyTypes = new LinkedList<>();

		// Map to store values for string keys
		Map<String, Map<String, String>> mailContentNLSKeyValues = new HashMap<>();

		Map<String, String> linkMap = new HashMap<>();

		// Mail content
		String mailTitle = "bps.notification.meeting.Title.value";
		String mailMessage1NLSKey = "";
		String mailMessage2NLSKey = "";
		String mailMessage3NLSKey = "";

		// Message 1 and message 3 keys are chosen per state. Message 2, the description, is added
		// later and only for the Scheduled state.
		if (currentState.equalsIgnoreCase(scheduledState))
		{
			// Mail message 1 NLS keys
			if( (notificationDataMap.containsKey(NOTIFIED_MSG)) && 
					( notificationDataMap.get(NOTIFIED_MSG).equals("true") ) )
				mailMessage1NLSKey = "bps.notification.meeting.Updated.mail.body.msg";
			else
				mailMessage1NLSKey = "bps.notification.meeting.Scheduled.mail.body.msg1";		

			// Mail message 3 NLS keys
			mailMessage3NLSKey = "bps.notification.meeting.Scheduled.mail.body.msg3";
		} 
		else if (currentState.equalsIgnoreCase(inProgressState))
		{
			// Mail message 1 NLS keys
			mailMessage1NLSKey = "bps.notification.meeting.InProgress.mail.body.msg1";		

			// Mail message 3 NLS keys
			mailMessage3NLSKey = "bps.notification.meeting.InProgress.mail.body.msg2";
		} 
		else if (currentState.equalsIgnoreCase(completeState))
		{
			// Mail message 1 NLS keys
			mailMessage1NLSKey = "bps.notification.meeting.Completed.mail.body.msg1";		

			// Mail message 3 NLS keys
			mailMessage3NLSKey = "bps.notification.meeting.Completed.mail.body.msg2";
		}	

		// The key list and the type list are parallel: entry n of one describes entry n of the
		// other. Every add to one must be paired with an add to the other, in the same order. The
		// resulting body order is message 1, title link, description, message 3, location.
		mailContentNLSKeys.add(mailMessage1NLSKey);
		mailContentNLSKeys.add(mailTitle);
		mailContentNLSKeyTypes.add(TEXT);
		mailContentNLSKeyTypes.add(LINK);

		Map<String, String> linkValue = null;
		// Mail message 1 values
		Map<String, String> mailMessage1MapValues = new HashMap<>();
		String ownerName = notificationDataMap.get(OWNER_NAME);
		String ownerFullName = getPersonDisplayName(context, ownerName);
		mailMessage1MapValues.put("OWNERNAME" , ownerFullName);
		// Body values are mapped by NLS key, so two body entries with the same key would share one
		// values map, and the later put wins.
		mailContentNLSKeyValues.put(mailMessage1NLSKey, mailMessage1MapValues);

		// Title link values
		linkValue = new HashMap<>();
		linkValue.put("MEETINGTITLE", meetingTitle);
		// The literal "uri" is the same string as the URI constant.
		linkValue.put("uri", getMeetingURI(context, notificationDataMap.get(MEETING_ID)));
		linkValue.put(SERVICE, _SERVICE_NAME);
		mailContentNLSKeyValues.put(mailTitle, linkValue);      

		// Meeting Description substitute value for notification locale String
		String meetingDesc = notificationDataMap.get(MEETING_DESC);
		// The description line appears only for Scheduled meetings with a non-empty description.
		// It is placed between the title link and message 3.
		if( (UIUtil.isNotNullAndNotEmpty(meetingDesc)) 
				&& (currentState.equalsIgnoreCase(scheduledState)) ){
			// Mail message 2 NLS keys
			mailMessage2NLSKey = "bps.notification.meeting.Scheduled.mail.body.msg2";

			mailContentNLSKeys.add(mailMessage2NLSKey);
			mailContentNLSKeyTypes.add(TEXT);

			Map<String, String> mailMessage2MapValues = new HashMap<>();
			mailMessage2MapValues.put("MEETINGDESC", meetingDesc);
			mailContentNLSKeyValues.put(mailMessage2NLSKey, mailMessage2MapValues);
		}

		// Mail message 3 values
		mailContentNLSKeys.add(mailMessage3NLSKey);
		mailContentNLSKeyTypes.add(TEXT);

		String meetingDate = notificationDataMap.get(MEETING_DATE);
		String meetingStartTime = notificationDataMap.get(MEETING_START_TIME);
		String meetingEndTime = notificationDataMap.get(MEETING_END_TIME);
		Map<String, String> mailMessage3MapValues = new HashMap<>();
		mailMessage3MapValues.put("DATE" , meetingDate);
		mailMessage3MapValues.put("STARTTIME" , meetingStartTime);
		mailMessage3MapValues.put("ENDTIME", meetingEndTime);
		mailContentNLSKeyValues.put(mailMessage3NLSKey, mailMessage3MapValues);

		// Only for Scheduled and InProgress state, need to concatenate the location
		String locationNLSKey = "";

		String meetingLocation = notificationDataMap
				.get(MEETING_LOCATION);
		// Location is appended last and only when non-empty. Its key is set only for the Scheduled
		// or In Progress state.
		if(UIUtil.isNotNullAndNotEmpty(meetingLocation)){
			// Location NLS keys
			if(currentState.equalsIgnoreCase(scheduledState) || 
					currentState.equalsIgnoreCase(inProgressState))
				locationNLSKey = "bps.notification.meeting.ScheduledInProgress.mail.body.msg";

			mailContentNLSKeys.add(locationNLSKey);
			mailContentNLSKeyTypes.add(TEXT);

			// Location values
			Map<String, String> locationMapValues = new HashMap<>();
			locationMapValues.put("LOCATION", meetingLocation);
			mailContentNLSKeyValues.put(locationNLSKey, locationMapValues);
		} 

		// Set all the required values in notificationData object
		notificationData.setMailContentAndKeysValues(mailContentNLSKeys,
				mailContentNLSKeyTypes,
				(HashMap) mailContentNLSKeyValues);
	}
	// #############  FOR PROMOTE ACTION - END  #############
	
	// #############  FOR DELETE ATTENDEE - START  #############
	// Method Name: sendMeetingRemoveAttendee3DNotification
	//
	// Purpose: Prepare mail for remove attendee event of Meeting Object
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationDataMap : Notification keys and values to frame the
	// notification message
	// 3. toList : To list of recipients of Notification
	//
	// Return NoType
	//
	// Note:
	// 1. Only users present in To list will receive notification.
	public void sendMeetingRemoveAttendee3DNotification(Context context, 
			Map<String, String> notificationDataMap,
			List<String> toList) throws Exception {

		// Set the notification data
		NotificationData notificationData;
		// Here the content is built before the setting and recipients are set. The promote and add
		// attendee methods set them first.
		notificationData = setMeetingNotificationConfigData(context);

		// Notification Subject and Content preparation
		setNotificationContentForMeetingRemoveAttendee(context,
				notificationData, notificationDataMap );

		// Mail Subject and Content preparation
		setMailContentsForMeetingRemoveAttendee(context,
				notificationData, notificationDataMap );

		notificationData.setNotificationSetting(MEETING_ATTENDEE_SETTING);
		notificationData.setToList(toList);

		// Send 3D dashboard notifications
		NotificationUtil.send3DNotification(context, notificationData);
	}

	// Method Name: setNotificationContentForMeetingRemoveAttendee
	//
	// Purpose: To setup notification locale strings and the substitutes for
	// given locale string
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationData : NotificationData object to set locale strings and
	// values in it
	// 3. notificationDataMap : Notification keys and values to construct the
	// notification message
	//
	// Return NoType
	protected void setNotificationContentForMeetingRemoveAttendee(Context context,
			NotificationData notificationData,
			Map<String, String> notificationDataMap ) {
		// Remove attendee wording does not depend on the meeting state. CURRENT_STATE is not read,
		// and no URI or service is set on the dashboard notification.
		String notificationNLSKey = "";

		Map<String, String> notificationNLSKeyValues = new HashMap<>();

		// ***********    1. Set NLSKeys and values to notificationData     ************

		// Meeting Title substitute value for notification locale String
		String meetingTitle = notificationDataMap.get(MEETING_TITLE);
		notificationNLSKeyValues.put("MEETINGTITLE", meetingTitle);

		// Owner Name substitute value for notification locale String
		String ownerName = notificationDataMap.get(OWNER_NAME);
		String ownerFullName = getPersonDisplayName(context, ownerName);
		notificationNLSKeyValues.put("OWNERNAME" , ownerFullName);

		// Notification message
		notificationNLSKey = "bps.notification.meeting.RemoveAttendee.notif";


		// ***********    2. Set From User, NLS Key to notificationData    ************

		// From User
        notificationData.setFromUserName(context.getUser());

		// NLS String
		notificationData.setNotificationMessageAndKeysValues(notificationNLSKey,
				(HashMap) notificationNLSKeyValues);
	}

	// Method Name: setMailContentsForMeetingRemoveAttendee
	//
	// Purpose: To setup mail locale strings and the substitutes for given
	// locale string
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationData : NotificationData object to set locale strings and
	// values in it
	// 3. notificationDataMap : Notification keys and values to construct the
	// notification message
	//
	// Return NoType
	protected void setMailContentsForMeetingRemoveAttendee(Context context,
			NotificationData notificationData,
			Map<String, String> notificationDataMap ) {
		Map<String, String> mailSubjectNLSKeyValues = new HashMap<>();

		// ***********    1. Set Subject to notificationData    ************

		// Meeting Title substitute value for mail subject locale String
		String meetingTitle = notificationDataMap.get(MEETING_TITLE);
		mailSubjectNLSKeyValues.put("MEETINGTITLE", meetingTitle);

		// Mail subject
		String mailSubjectNLSKey = "bps.notification.meeting.RemoveAttendee.mail.subject";

		notificationData.setMailSubjectAndKeysValues(mailSubjectNLSKey,
				(HashMap) mailSubjectNLSKeyValues);

		// ***********    2. Set body of mail content to notificationData    ************
		// LinkedList to store the string keys for body of the mail
		LinkedList<String> mailContentNLSKeys = new LinkedList<>();

		// LinkedList to store the types of respective string keys
		LinkedList<String> mailContentNLSKeyTypes = new LinkedList<>();

		// Map to store values for string keys
		Map<String, Map<String, String>> mailContentNLSKeyValues = new HashMap<>();

		Map<String, String> linkMap = new HashMap<>();

		// Mail content
		String mailMessage1NLSKey = "";
		String mailMessage2NLSKey = "";
		String mailTitle = "bps.notification.meeting.Title.value";

		// Mail message 1 NLS keys
		mailMessage1NLSKey = "bps.notification.meeting.RemoveAttendee.mail.body.msg1";		

		// Mail message 2 NLS keys
		mailMessage2NLSKey = "bps.notification.meeting.RemoveAttendee.mail.body.msg2";

		mailContentNLSKeys.add(mailMessage1NLSKey);
		mailContentNLSKeyTypes.add(TEXT);

		// Unlike the promote and add co-owner mails, the title here is typed TEXT. Its values
		// carry no uri or service, so it is plain text rather than a link.
		mailContentNLSKeys.add(mailTitle);
		mailContentNLSKeyTypes.add(TEXT);		

		mailContentNLSKeys.add(mailMessage2NLSKey);
		mailContentNLSKeyTypes.add(TEXT);

		// Mail message 1 values
		Map<String, String> mailMessage1MapValues = new HashMap<>();

		// Message 1 gets an empty values map, so no placeholder values are supplied for it.
		mailContentNLSKeyValues.put(mailMessage1NLSKey, mailMessage1MapValues);
		
		// Title values
		linkMap = new HashMap<>();
		linkMap.put("MEETINGTITLE", meetingTitle);
		mailContentNLSKeyValues.put(mailTitle, linkMap);

		// Mail message 2 values
		String meetingDate = notificationDataMap.get(MEETING_DATE);
		String meetingStartTime = notificationDataMap.get(MEETING_START_TIME);
		String meetingEndTime = notificationDataMap.get(MEETING_END_TIME);
		Map<String, String> mailMessage2MapValues = new HashMap<>();
		mailMessage2MapValues.put("DATE", meetingDate);
		mailMessage2MapValues.put("STARTTIME" , meetingStartTime);
		mailMessage2MapValues.put("ENDTIME", meetingEndTime);
		mailContentNLSKeyValues.put(mailMessage2NLSKey, mailMessage2MapValues);

		// Set all the required values in notificationData object
		notificationData.setMailContentAndKeysValues(mailContentNLSKeys,
				mailContentNLSKeyTypes,
				(HashMap) mailContentNLSKeyValues);
	}
	// #############  FOR DELETE ATTENDEE - END  #############

	// #############  FOR ADD COOWNER - START  #############
	// Method Name: sendMeetingAddCoowner3DNotification
	//
	// Purpose: Prepare mail for add coowner event of Meeting Object
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationDataMap : Notification keys and values to frame the
	// notification message
	// 3. toList : To list of recipients of Notification
	//
	// Return NoType
	//
	// Note:
	// 1. Only users present in To list will receive notification.
	public void sendMeetingAddCoowner3DNotification(Context context, 
			Map<String, String> notificationDataMap,
			List<String> toList) throws Exception {

		// Set the notification data
		NotificationData notificationData;
		notificationData = setMeetingNotificationConfigData(context);

		// Notification Subject and Content preparation
		setNotificationContentForMeetingAddCoowner(context, notificationData,
				notificationDataMap );

		// Mail Subject and Content preparation
		setMailContentsForMeetingAddCoowner(context, notificationData,
				notificationDataMap );

		// Only this event uses the co-owner setting.
		notificationData.setNotificationSetting(MEETING_COOWNER_SETTING);
		notificationData.setToList(toList);

		// Send 3D dashboard notifications
		NotificationUtil.send3DNotification(context, notificationData);
	}

	// Method Name: setNotificationContentForMeetingAddCoowner
	//
	// Purpose: To setup notification locale strings and the substitutes for
	// given locale string
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationData : NotificationData object to set locale strings and
	// values in it
	// 3. notificationDataMap : Notification keys and values to construct the
	// notification message
	//
	// Return NoType
	protected void setNotificationContentForMeetingAddCoowner(Context context, 
			NotificationData notificationData,
			Map<String, String> notificationDataMap ) {
		String notificationNLSKey = "";

		Map<String, String> notificationNLSKeyValues = new HashMap<>();

		// ***********    1. Set NLSKeys and values to notificationData     ************

		// Meeting Title substitute value for notification locale String
		String meetingTitle = notificationDataMap.get(MEETING_TITLE);
		notificationNLSKeyValues.put("MEETINGTITLE", meetingTitle);

		// Owner Name substitute value for notification locale String
		String ownerName = notificationDataMap.get(OWNER_NAME);
		String ownerFullName = getPersonDisplayName(context, ownerName);
		notificationNLSKeyValues.put("OWNERNAME" , ownerFullName);

		// Meeting Date substitute value for notification locale String
		String meetingDate = notificationDataMap.get(MEETING_DATE);
		notificationNLSKeyValues.put("DATE" , meetingDate);

		// Meeting Start Time substitute value for notification locale String
		String meetingStartTime = notificationDataMap
				.get(MEETING_START_TIME);
		// Unlike the mail body, the dashboard message carries no end time.
		notificationNLSKeyValues.put("STARTTIME" , meetingStartTime);

		// Notification message
		notificationNLSKey = "bps.notification.meeting.AddCoowner.notif";


		// ***********    2. Set URI and Service to notificationData    ************

		// URI
		String meetingID = notificationDataMap.get(MEETING_ID);
		String enoviaURI = getMeetingURI(context, meetingID);
		notificationData.setNotificationURI(enoviaURI);

		// Service
		notificationData.setNotificationService(_SERVICE_NAME);


		// ***********    3. Set From User, NLS Key to notificationData    ************

		// From User
        notificationData.setFromUserName(context.getUser());

		// NLS String
		notificationData.setNotificationMessageAndKeysValues(notificationNLSKey,
				(HashMap) notificationNLSKeyValues);
	}

	// Method Name: setMailContentsForMeetingAddCoowner
	//
	// Purpose: To setup mail locale strings and the substitutes for given
	// locale string
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. notificationData : NotificationData object to set locale strings and
	// values in it
	// 3. notificationDataMap : Notification keys and values to construct the
	// notification message
	//
	// Return NoType
	protected void setMailContentsForMeetingAddCoowner(Context context, 
			NotificationData notificationData,
			Map<String, String> notificationDataMap ) {
		Map<String, String> mailSubjectNLSKeyValues = new HashMap<>();

		// ***********    1. Set Subject to notificationData    ************

		// Meeting Title substitute value for mail subject locale String
		String meetingTitle = notificationDataMap.get(MEETING_TITLE);
		mailSubjectNLSKeyValues.put("MEETINGTITLE", meetingTitle);

		// Notification Subject 
		String mailSubjectNLSKey = "bps.notification.meeting.AddCoowner.mail.subject";

		notificationData.setMailSubjectAndKeysValues(mailSubjectNLSKey,
				(HashMap) mailSubjectNLSKeyValues);

		// ***********    2. Set body of mail content to notificationData    ************
		// LinkedList to store the string keys for body of the mail
		LinkedList<String> mailContentNLSKeys = new LinkedList<>();

		// LinkedList to store the types of respective string keys
		LinkedList<String> mailContentNLSKeyTypes = new LinkedList<>();

		// Map to store values for string keys
		Map<String, Map<String, String>> mailContentNLSKeyValues = new HashMap<>();

		// Mail content
		String mailMessage1NLSKey = "";
		String mailMessage2NLSKey = "";
		String mailTitle = "bps.notification.meeting.Title.value";
		
		// Mail message 1 NLS keys
		mailMessage1NLSKey = "bps.notification.meeting.AddCoowner.mail.body.msg1";		

		// Mail message 2 NLS keys
		mailMessage2NLSKey = "bps.notification.meeting.AddCoowner.mail.body.msg2";

		// Same body order as the remove attendee mail. The title, however, is a LINK with uri and
		// service, as in the promote mail.
		mailContentNLSKeys.add(mailMessage1NLSKey);
		mailContentNLSKeyTypes.add(TEXT);

		mailContentNLSKeys.add(mailTitle);
		mailContentNLSKeyTypes.add(LINK);
		
		mailContentNLSKeys.add(mailMessage2NLSKey);
		mailContentNLSKeyTypes.add(TEXT);

		Map<String, String> linkValue = null;
		// Mail message 1 values
		Map<String, String> mailMessage1MapValues = new HashMap<>();
		String ownerName = notificationDataMap.get(OWNER_NAME);
		String ownerFullName = getPersonDisplayName(context, ownerName);
		mailMessage1MapValues.put("OWNERNAME" , ownerFullName);
		mailContentNLSKeyValues.put(mailMessage1NLSKey, mailMessage1MapValues);
		
		// Title link values
		linkValue = new HashMap<>();
		linkValue.put("MEETINGTITLE", meetingTitle);
		linkValue.put("uri",getMeetingURI(context, notificationDataMap.get(MEETING_ID)));
		linkValue.put(SERVICE, _SERVICE_NAME);
		mailContentNLSKeyValues.put(mailTitle, linkValue);

		// Mail message 2 values
		String meetingDate = notificationDataMap.get(MEETING_DATE);
		String meetingStartTime = notificationDataMap.get(MEETING_START_TIME);
		String meetingEndTime = notificationDataMap.get(MEETING_END_TIME);
		Map<String, String> mailMessage2MapValues = new HashMap<>();
		mailMessage2MapValues.put("DATE" , meetingDate);
		mailMessage2MapValues.put("STARTTIME" , meetingStartTime);
		mailMessage2MapValues.put("ENDTIME", meetingEndTime);
		mailContentNLSKeyValues.put(mailMessage2NLSKey, mailMessage2MapValues);

		// Set all the required values in notificationData object
		notificationData.setMailContentAndKeysValues(mailContentNLSKeys,
				mailContentNLSKeyTypes,
				(HashMap) mailContentNLSKeyValues);
	}
	// #############  FOR ADD COOWNER - END  #############

	// Method Name: setMeetingNotificationConfigData
	//
	// Purpose: NotificationData object to send Notification mail containing static
	// information
	//
	// parameters:
	// 1. context : 3DSpace context
	//
	// Return NotificationData 
	protected NotificationData setMeetingNotificationConfigData(Context context)
			throws Exception {
		// A new object is created per send, so a setting or recipient list from one event never
		// carries over to another.
		NotificationData notificationData = new NotificationData();

		// Mandatory values
		notificationData.setNotificationType(NOTIFICATION_TYPE);
		// The platform ID uses the same tenant fallback as the envId in the meeting URI, so the
		// two always agree.
		notificationData.setAppID(meetingMgmtAppKey);

		// 3DSpace specific values
		notificationData.setPlatformID(getTenant(context));

		notificationData
				.setNotificationNLSKeyPrefix(MEETING_NOTIFICATION_KEYPREFIX);
		notificationData
				.setNotificationStringResourceFile(MEETING_STRING_RESOURCE_FILE);

		return notificationData;
	}

	// Method Name: getMeetingURI
	//
	// Purpose: Utility function used to show the Meeting name in mail as link to
	// navigate 3DSpace 
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. String meetingID: object id of meeting
	//
	// Return String : URI string
	protected static String getMeetingURI(Context context, String meetingID) {
		// The result has the form "#app:ENXMEET_AP/content:X3DContentId=" followed by the
		// URL-encoded JSON payload, given the default app key.
		String baseURIPrefix = "#app:" + meetingMgmtAppKey
				+ "/content:X3DContentId=";

		// Payload shape is {"protocol":"3DXContent","version":"","source":app
		// key,"widgetId":"","data":{"items":[{envId, serviceId, objectId,
		// "objectType":"Meeting"}]}}, with a single item for the meeting.
		JsonObjectBuilder payLoad = Json.createObjectBuilder();
		payLoad.add("protocol", PROTOCOL);
		payLoad.add("version", "");
		payLoad.add("source", meetingMgmtAppKey);
		payLoad.add("widgetId", "");
		JsonObjectBuilder dataObj = Json.createObjectBuilder();
		JsonArrayBuilder valueArr = Json.createArrayBuilder();
		JsonObjectBuilder valueObj = Json.createObjectBuilder();

		valueObj.add("envId", getTenant(context));
		valueObj.add("serviceId", _SERVICE_NAME);
		// meetingID must not be null: JsonObjectBuilder.add rejects a null value with
		// NullPointerException. A missing MEETING_ID therefore fails every send except remove
		// attendee, which never builds a URI.
		valueObj.add("objectId", meetingID);
		valueObj.add("objectType", "Meeting");
		valueArr.add(valueObj);
		dataObj.add("items", valueArr);
		payLoad.add("data", dataObj);
		String enoviaURI = baseURIPrefix + XSSUtil.encodeForURL(payLoad.build().toString());
		// replacing '+' (plus) symbol with %20 in encoded string,
		// for receiving single white space instead of plus symbol.
		enoviaURI = enoviaURI.replace("+", "%20");

		return enoviaURI;
	}

	// Method Name: getTenant
	// Purpose: using context to extract the Tenant if available
	//
	// parameters:
	// 1. context : 3DSpace context
	//
	// Return String
	private static String getTenant(Context context) {
		// A null or empty tenant falls back to "OnPremise", so callers always get a non-empty
		// value.
		String tenant = context.getTenant();
		if (tenant != null && !tenant.isEmpty())
			return tenant;
		else
			return "OnPremise";
	}

	// Method Name: getPersonDisplayName
	// Purpose: To get Display Name for a Person name (fetch user's full name)
	//
	// parameters:
	// 1. context : 3DSpace context
	// 2. userName : user name of a person
	//
	// Return String
	private String getPersonDisplayName(Context context, String userName) {
		// Any exception from the lookup is caught below, so a missing or unknown OWNER_NAME never
		// stops a send. Callers put the resulting null straight into their substitution maps.
		String fullName = null;
		try
		{
			fullName = PersonUtil.getFullName(context, userName);       	
		}
		catch(Exception ex){
			// on failure the display name stays null
		}
		return fullName;
	}
}
