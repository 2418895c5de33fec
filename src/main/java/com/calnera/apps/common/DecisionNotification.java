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
 * Builds and sends dashboard notifications and their mail copies for decision events: creation,
 * promote or demote, and change of owner. Each public send method fills one NotificationData and
 * hands it to NotificationUtil.send3DNotification; the change-owner path sends two.
 */
public class DecisionNotification {

	// Notification setting key. To reference the custom app notification
	// settings
	public static final String DECISION_CREATED_SETTING = "bps.notification.decision.event.created.setting";
	public static final String DECISION_CHANGEOWNER_SETTING = "bps.notification.decision.event.changeowner.setting";
	public static final String DECISION_STATECHANGE_SETTING = "bps.notification.decision.event.statechange.setting";

	// The type of notification
	public static final String NOTIFICATION_TYPE = "NOTIF_UI";

	// Field keys. To pass the necessary data to the send method

	public static final String DECISION_NAME = "DECISION_NAME";
	public static final String DECISION_TITLE = "DECISION_TITLE";
	/**
	 * "OWNERNAME" is used both as a key in the caller's data map, holding the new owner's login,
	 * and as a token name in the created message.
	 */
	public static final String OWNER_NAME = "OWNERNAME";
	public static final String OLD_OWNER_NAME = "OLDOWNERNAME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String CURRENT_STATENLS = "CURRENTSTATENLS";
	public static final String DECISION_ID = "DECISION_ID";
	public static final String ACTION = "ACTION";

	/**
	 * This field is static and not final, so it is shared by every instance. getDecisionURI
	 * overwrites it with "3DSpace", so "3DDashboard" is only seen before the first URI is built in
	 * the JVM. Every read below comes after a getDecisionURI call, so it reads "3DSpace".
	 */
	protected static String _SERVICE_NAME = "3DDashboard";
	public static String MeetingMgtAppKey = "ENXMEET_AP";
	public static String CollbandApprovalAppKey = "ENOBUPS_AP";
	// Mail and message content types

	protected static final String TEXT = "text";
	protected static final String LINK = "link";
	protected static final String IMAGE_TEXT = "image_text";
	protected static final String LOGIN = "login";
	protected static final String SERVICE = "service";
	protected static final String URI = "uri";

	// String resource file & Key Prefix for emxNotificationsStringResource

	public static final String DECISION_NOTIFICATION_KEYPREFIX = "bps.notification.decision.";  
	/**
	 * Every message key built below begins with DECISION_NOTIFICATION_KEYPREFIX. The prefix and
	 * this resource name are both set on each NotificationData before sending.
	 */
	private static final String DECISION_STRING_RESOURCE_FILE = "emxNotificationsStringResource";

	/**
	 * Method to send 3D Dashboard notification to owner when decision is
	 * created
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param data
	 *            Notification data
	 * @param toUsers
	 *            List of User names
	 * @throws Exception
	 */

	public void sendDecisionCreated3DNotification(matrix.db.Context context, final Map<String, String> data, final List<String> toUsers) throws Exception {

		// Store notification related parameters

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);
		notificationData.setToList(toUsers);
		notificationData.setNotificationSetting(DECISION_CREATED_SETTING);
		notificationData.setAppID(CollbandApprovalAppKey);

		// Set the notification content
		setNotificationContentForDecisionCreated(context, notificationData, data);

		// Set the mail content
		setMailContentsForDecisionCreated(context, notificationData, data);

		// Set platform ID i.e. context.getTenant
		notificationData.setPlatformID(getTenant(context));

		// Set String resource file and Key Prefix
		notificationData.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
		notificationData.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);

		// Send notification
		NotificationUtil.send3DNotification(context, notificationData);
	}

	/**
	 * Method to set 3D notification content when decision is created
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            Notification data
	 * @param data
	 *            this map has data to be used to set notification data
	 * @throws Exception
	 */
	protected void setNotificationContentForDecisionCreated(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data)
			throws Exception {

		//get the tokens to be substituted in the notification content
		Map<String, String> tokenMap = new HashMap<>();
		// The placeholder is "DECISIONTITLE" with no underscore, while the input map key is
		// DECISION_TITLE. They are different strings and cannot be swapped.
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		// OWNER_NAME is used here as a token name. Its value is the acting user's display name,
		// not data.get(OWNER_NAME).
		tokenMap.put(OWNER_NAME, getPersonDisplayName(context, context.getUser()));

		// get notification key to get localized value from
		// emxNotificationStringResource jsp

		String notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "Created.msg";
		// Keep this call before the next line. getDecisionURI sets _SERVICE_NAME, so swapping the
		// two lines would send whatever value the field held before.
		notificationData.setNotificationURI(getDecisionURI(context, data.get(DECISION_ID)));
		notificationData.setNotificationService(_SERVICE_NAME);
		notificationData.setFromUserName(context.getUser());
		notificationData.setNotificationMessageAndKeysValues(notificationMsgKey, (HashMap) tokenMap);

		DomainObject issueObj = DomainObject.newInstance(context, data.get(DECISION_ID));
	    issueObj.getInfo(context, DomainConstants.SELECT_ATTRIBUTE_TITLE);

	}

	/**
	 * Method to set mail contents when decision is created
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            Notification data
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setMailContentsForDecisionCreated(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data) {

		//get notification key to get localized value from
		// emxNotificationStringResource jsp

		Map<String, String> tokenMap = new HashMap<>();
		// The created subject gets an empty token map, so its localized text takes no
		// substitutions.
		notificationData.setMailSubjectAndKeysValues(DECISION_NOTIFICATION_KEYPREFIX + "Created.mail.subject", (HashMap) tokenMap);

		// messageTypes and notificationMsgKeys are parallel lists: the type at each position
		// applies to the key at the same position. Keep adds in pairs and in order. Each key also
		// needs its token map in the value map below.
		List<String> messageTypes = new LinkedList<String>();
		List<String> notificationMsgKeys = new LinkedList<String>();

		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "Created.txtMsg");
		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "Title.value");
		messageTypes.add(TEXT);
		messageTypes.add(LINK);

		Map<String, String> insertedText = new HashMap<String, String>();

		Map<String, Map<String, String>> value = new HashMap<String, Map<String, String>>();
		tokenMap = new HashMap<>();
		tokenMap.put(OWNER_NAME, getPersonDisplayName(context, context.getUser()));
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "Created.txtMsg", tokenMap);
		tokenMap = new HashMap<String, String>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		// The URI and SERVICE tokens go with the "Title.value" entry, whose message type is LINK.
		tokenMap.put(URI, getDecisionURI(context, data.get(DECISION_ID)));
		tokenMap.put(SERVICE, _SERVICE_NAME);
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "Title.value", tokenMap);
		notificationData.setMailContentAndKeysValues((LinkedList) notificationMsgKeys, (LinkedList) messageTypes, (HashMap) value);

	}

	/**
	 * Method to send 3D Dashboard notification when decision state is changed
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param data
	 *            Notification data
	 * @param toUsers
	 *            List of User names
	 */
	public void sendDecision3DNotificationOnStateChange(matrix.db.Context context, final Map<String, String> data, final List<String> toUsers) {

		// Store notification related parameters

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);
		notificationData.setToList(toUsers);
		notificationData.setNotificationSetting(DECISION_STATECHANGE_SETTING);
		notificationData.setAppID(CollbandApprovalAppKey);

		// Set the notification content
		setNotificationContentForDecisionStateChange(context, notificationData, data);

		// Set the mail content
		setMailContentsForDecisionStateChange(context, notificationData, data);

		// Set platform ID i.e. context.getTenant
		notificationData.setPlatformID(getTenant(context));

		// Set String resource file and Key Prefix
		notificationData.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
		notificationData.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);

		// Send notification

		NotificationUtil.send3DNotification(context, notificationData);
	}

	/**
	 * Method to set 3D notification content when decision is promoted or demoted
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            Notification data
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setNotificationContentForDecisionStateChange(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data) {

		//get notification key to get localized value from
		// emxNotificationStringResource jsp

		Map<String, String> tokenMap = new HashMap<>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		// CURRENT_STATENLS is both the input key and the token name, so the state label passes
		// straight through. It is null if the caller leaves it out.
		tokenMap.put(CURRENT_STATENLS, data.get(CURRENT_STATENLS));

		String notificationMsgKey = "";

		// Only "promoteAction", matched ignoring case, picks the promote message. Any other value,
		// including a missing ACTION (null), picks the demote message.
		if("promoteAction".equalsIgnoreCase(data.get(ACTION))) {
			notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "Promote.msg";
		} else {
			notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "Demote.msg";
		}
		notificationData.setNotificationURI(getDecisionURI(context, data.get(DECISION_ID)));
		notificationData.setNotificationService(_SERVICE_NAME);
		notificationData.setFromUserName(context.getUser());
		notificationData.setNotificationMessageAndKeysValues(notificationMsgKey, (HashMap) tokenMap);

	}

	/**
	 * Method to set mail content when decision is promoted or demoted
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            Notification data
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setMailContentsForDecisionStateChange(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data) {

		//get notification key to get localized value from
		// emxNotificationStringResource jsp

		Map<String, String> tokenMap = new HashMap<>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		notificationData.setMailSubjectAndKeysValues(DECISION_NOTIFICATION_KEYPREFIX + "stateChange.mail.subject", (HashMap) tokenMap);

		List<String> messageTypes = new LinkedList<String>();
		List<String> notificationMsgKeys = new LinkedList<String>();

		String notificationMsgKey = "";

		// This must choose the same branch as the notification content above, so the mail and
		// dashboard texts agree on promote versus demote.
		if("promoteAction".equalsIgnoreCase(data.get(ACTION))) {
			notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "Promote.txtMsg";
		} else {
			notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "Demote.txtMsg";
		}
		notificationMsgKeys.add(notificationMsgKey);
		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "Title.value");
		messageTypes.add(TEXT);
		messageTypes.add(LINK);

		Map<String, String> insertedText = new HashMap<String, String>();

		// Set URI and Service name as Decision 3D space url and service name
		// Set ID as objectID of the Decision object i.e. data.get(DECISION_ID)

		Map<String, Map<String, String>> value = new HashMap<String, Map<String, String>>();
		tokenMap = new HashMap<>();
		tokenMap.put(CURRENT_STATENLS, data.get(CURRENT_STATENLS));
		value.put(notificationMsgKey, tokenMap);
		tokenMap = new HashMap<String, String>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		tokenMap.put(URI, getDecisionURI(context, data.get(DECISION_ID)));
		tokenMap.put(SERVICE, _SERVICE_NAME);
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "Title.value", tokenMap);
		notificationData.setMailContentAndKeysValues((LinkedList) notificationMsgKeys, (LinkedList) messageTypes, (HashMap) value);
	}

	/**
	 * A null or empty tenant falls back to "OnPremise". This value is used both as the platform ID
	 * and as the tenant parameter in decision links.
	 */
	private static String getTenant(Context context) {
		String tenantName = context.getTenant();
		if (tenantName == null || tenantName.isEmpty()) {
			tenantName = "OnPremise";
		}
		return tenantName;
	}

	/**
	 * Returns null when the full-name lookup throws, because the exception is swallowed. Any token
	 * filled from this method may therefore be null instead of making the send fail.
	 */
	private String getPersonDisplayName(Context context, String logginName) {
		String fullName = null;
		try {
			fullName = PersonUtil.getFullName(context, logginName);
		} catch (Exception e) {
			
		}
		return fullName;
	}

	/**
	 * Builds a relative navigator link and, as a side effect, sets the shared _SERVICE_NAME to
	 * "3DSpace". The id is appended as is, and a null id becomes the text "null". For id X with no
	 * tenant this gives "/common/emxNavigator.jsp?objectId=X&tenant=OnPremise".
	 */
	private String getDecisionURI(Context context, String objectId) {
		_SERVICE_NAME = "3DSpace";
		return "/common/emxNavigator.jsp?objectId=" + objectId + "&tenant=" + getTenant(context);
	}

	/**
	 * Method to send 3DSpace Dashboard notification
	 * when decision is transferred ownership
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	public void send3DNotificationOnChangeOwner(matrix.db.Context context, final Map<String, String> data) {

		// Notification to be sent to new owner
		sendDecisionTransfer3DNotificationToNewOwner(context, data);

		// Notification to be sent to old owner
		sendDecisionTransfer3DNotificationToOldOwner(context, data);
	}

	/**
	 * Method to send 3DSpace Dashboard notification
	 * to new owner when decision is transferred
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	private void sendDecisionTransfer3DNotificationToNewOwner(matrix.db.Context context, Map<String, String> data) {

		// Store notification related parameters

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);

		List<String> toUser = new ArrayList<String>();
		// The only recipient is data.get(OWNER_NAME), the new owner's login. If the key is absent,
		// the list holds a single null.
		toUser.add(data.get(OWNER_NAME));
		notificationData.setToList(toUser);
		notificationData.setNotificationSetting(DECISION_CHANGEOWNER_SETTING);
		notificationData.setAppID(CollbandApprovalAppKey);

		// Set the notification content
		setNotificationContentForDecisionTransferToNewOwner(context, notificationData, data);

		// Set the mail content
		setMailContentsForDecisionTransferToNewOwner(context, notificationData, data);

		// Set platform ID i.e. context.getTenant
		notificationData.setPlatformID(getTenant(context));

		// Set String resource file and Key Prefix
		notificationData.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
		notificationData.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);

		// Send notification

		NotificationUtil.send3DNotification(context, notificationData);

	}

	/**
	 * Method to set 3DSpace notification
	 * when decision is transferred
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            the notification data parameters
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setNotificationContentForDecisionTransferToNewOwner(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data){
		//get notification key to get localized value from
		// emxNotificationStringResource jsp
		Map<String, String> tokenMap = new HashMap<>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		tokenMap.put("USER", getPersonDisplayName(context, context.getUser()));
		// OLDOWNER is the display name of data.get(OLD_OWNER_NAME), while USER is the acting user
		// from the context.
		tokenMap.put("OLDOWNER", getPersonDisplayName(context, data.get(OLD_OWNER_NAME)));

		String notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "changeowner.newowner.msg";
		notificationData.setNotificationURI(getDecisionURI(context, data.get(DECISION_ID)));
		notificationData.setNotificationService(_SERVICE_NAME);
		notificationData.setFromUserName(context.getUser());
		notificationData.setNotificationMessageAndKeysValues(notificationMsgKey, (HashMap) tokenMap);

	}

	/**
	 * Method to set mail content when decision is transferred to new owner
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            Notification data
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setMailContentsForDecisionTransferToNewOwner(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data) {

		//get notification key to get localized value from
		// emxNotificationStringResource jsp

		Map<String, String> tokenMap = new HashMap<>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		notificationData.setMailSubjectAndKeysValues(DECISION_NOTIFICATION_KEYPREFIX + "ChangeOwner.mail.subject", (HashMap) tokenMap);

		List<String> messageTypes = new LinkedList<String>();
		List<String> notificationMsgKeys = new LinkedList<String>();

		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "changeowner.newowner.mail.msg1");
		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "Title.value");
		// Change-owner mails use IMAGE_TEXT for the first entry. The created and state-change
		// mails use TEXT.
		messageTypes.add(IMAGE_TEXT);
		messageTypes.add(LINK);

		// Set URI and Service name as Decision 3D space url and service name
		// Set ID as objectID of the Decision object i.e. data.get(DECISION_ID)
		Map<String, Map<String, String>> value = new HashMap<String, Map<String, String>>();

		tokenMap = new HashMap<>();
		tokenMap.put("USER", getPersonDisplayName(context, context.getUser()));
		tokenMap.put("OLDOWNER", getPersonDisplayName(context, data.get(OLD_OWNER_NAME)));
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "changeowner.newowner.mail.msg1", tokenMap);

		tokenMap = new HashMap<String, String>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		tokenMap.put(URI, getDecisionURI(context, data.get(DECISION_ID)));
		tokenMap.put(SERVICE, _SERVICE_NAME);
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "Title.value", tokenMap);

		notificationData.setMailContentAndKeysValues((LinkedList) notificationMsgKeys, (LinkedList) messageTypes, (HashMap) value);

	}

	/**
	 * Method to send 3DSpace Dashboard notification
	 * to old owner when decision is transferred
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	private void sendDecisionTransfer3DNotificationToOldOwner(matrix.db.Context context, Map<String, String> data) {

		// Store notification related parameters

		NotificationData notificationData = new NotificationData();
		notificationData.setNotificationType(NOTIFICATION_TYPE);

		List<String> toUser = new ArrayList<String>();
		// The only recipient is data.get(OLD_OWNER_NAME). If the key is absent, the list holds a
		// single null.
		toUser.add(data.get(OLD_OWNER_NAME));
		notificationData.setToList(toUser);
		notificationData.setNotificationSetting(DECISION_CHANGEOWNER_SETTING);
		notificationData.setAppID(CollbandApprovalAppKey);

		// Set the notification content
		setNotificationContentForDecisionTransferToOldOwner(context, notificationData, data);

		// Set the mail content
		setMailContentsForDecisionTransferToOldOwner(context, notificationData, data);

		// Set platform ID i.e. context.getTenant
		notificationData.setPlatformID(getTenant(context));

		// Set String resource file and Key Prefix
		notificationData.setNotificationNLSKeyPrefix(DECISION_NOTIFICATION_KEYPREFIX);
		notificationData.setNotificationStringResourceFile(DECISION_STRING_RESOURCE_FILE);

		// Send notification

		NotificationUtil.send3DNotification(context, notificationData);

	}

	/**
	 * Method to set 3DSpace notification
	 * when decision is transferred
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            the notification data parameters
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setNotificationContentForDecisionTransferToOldOwner(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data){
		//get notification key to get localized value from
		// emxNotificationStringResource jsp

		Map<String, String> tokenMap = new HashMap<>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		tokenMap.put("USER", getPersonDisplayName(context, context.getUser()));
		// In the old-owner message the other party is NEWOWNER, taken from OWNER_NAME. This
		// mirrors OLDOWNER in the new-owner message.
		tokenMap.put("NEWOWNER", getPersonDisplayName(context, data.get(OWNER_NAME)));

		String notificationMsgKey = DECISION_NOTIFICATION_KEYPREFIX + "changeowner.oldowner.msg";
		notificationData.setNotificationURI(getDecisionURI(context, data.get(DECISION_ID)));
		notificationData.setNotificationService(_SERVICE_NAME);
		notificationData.setFromUserName(context.getUser());
		notificationData.setNotificationMessageAndKeysValues(notificationMsgKey, (HashMap) tokenMap);
	}

	/**
	 * Method to set mail content when decision is transferred, sent to old owner
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param notificationData
	 *            Notification data
	 * @param data
	 *            this map has data to be used to set notification data
	 */
	protected void setMailContentsForDecisionTransferToOldOwner(matrix.db.Context context, final NotificationData notificationData, final Map<String, String> data) {

		//get notification key to get localized value from
		// emxNotificationStringResource jsp

		Map<String, String> tokenMap = new HashMap<>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));

		notificationData.setMailSubjectAndKeysValues(DECISION_NOTIFICATION_KEYPREFIX + "ChangeOwner.mail.subject", (HashMap) tokenMap);

		List<String> messageTypes = new LinkedList<String>();
		List<String> notificationMsgKeys = new LinkedList<String>();

		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "changeowner.oldowner.mail.msg1");
		notificationMsgKeys.add(DECISION_NOTIFICATION_KEYPREFIX + "Title.value");
		messageTypes.add(IMAGE_TEXT);
		messageTypes.add(LINK);

		// Set URI and Service name as Decision 3D space url and service name
		// Set ID as objectID of the Decision object i.e. data.get(DECISION_ID)

		Map<String, Map<String, String>> value = new HashMap<String, Map<String, String>>();

		tokenMap = new HashMap<>();
		tokenMap.put("USER", getPersonDisplayName(context, context.getUser()));
		tokenMap.put("NEWOWNER", getPersonDisplayName(context, data.get(OWNER_NAME)));
		// Only the old-owner mail adds a LOGIN token, which holds the acting user's login name
		// rather than a display name.
		tokenMap.put(LOGIN, context.getUser());
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "changeowner.oldowner.mail.msg1", tokenMap);

		tokenMap = new HashMap<String, String>();
		tokenMap.put("DECISIONTITLE", data.get(DECISION_TITLE));
		tokenMap.put(URI, getDecisionURI(context, data.get(DECISION_ID)));
		tokenMap.put(SERVICE, _SERVICE_NAME);
		value.put(DECISION_NOTIFICATION_KEYPREFIX + "Title.value", tokenMap);

		notificationData.setMailContentAndKeysValues((LinkedList) notificationMsgKeys, (LinkedList) messageTypes, (HashMap) value);

	}
}
