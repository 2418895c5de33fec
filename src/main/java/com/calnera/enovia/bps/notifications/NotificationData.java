package com.calnera.enovia.bps.notifications;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Mutable holder for one notification: recipients, sender, message with substitution keys, mail
 * subject and content, and an optional action. Setters store the references as given, so the
 * caller's later changes to lists and maps are visible here.
 */
public class NotificationData {

	private List<String> toList = null;
	private String fromUserName = null;
	private String notificationURL = null;
	private String notificationMessage = null;
	private String notificationMessageId = null;
	private String app_ID = null;
	private String notificationType = null;
	private String groupID = null;
	private String platformID = null;
	private String messageIconType = null;
	private String messageIconValue = null;
	private String notificationActionType = null;
	private HashMap<String, String> notificationMsgKeysValues = null;
	private String notificationStringResourceFile = null;
	private String notificationNLSkeyPrefix = null;
	private String mail_subject = null;
	private HashMap<String,String> mailSubjectKeysAndValues = null;
	private LinkedList<String> mail_content = null;
	private LinkedList<String> mail_content_type = null;
	private HashMap<String,HashMap<String,String>>mailContentMsgKeysAndValues = null;
	private String labelOnButton;
	private String actioned_label;
	private String event_type;
	private String busTopicOrURL;
	private String busDataOrURLService;
	private String objectId;
	private boolean debug = false;
	private String notificationURI;
	private String notificationService;

	/**
	 * Constructor
	 */
	public NotificationData() {

	}

	/**
	 * Constructor, takes all the data as arguments
	 * @param notificationMessageId
	 * @param notificationMessage
	 * @param toList
	 * @param fromUserName
	 */
	public NotificationData(String notificationMessage,
						    String notificationMessageId,
						    String notificationType,
						    HashMap<String,String> notificationMsgKeysValues,
						    String fromUserName,
						    List<String> toList,
						    String notificationURL) {
		this.toList = toList;
		this.fromUserName = fromUserName;
		this.notificationURL = notificationURL;
		this.notificationMessage = notificationMessage;
		this.notificationMessageId = notificationMessageId;
		this.notificationMsgKeysValues = notificationMsgKeysValues;
		// A null or empty type defaults to "NOTIF_UI". Only this constructor applies that default;
		// setNotificationType stores any value, including null.
		if(NotificationService.isNotNullAndNotEmpty(notificationType)) {
			this.notificationType = notificationType;
		}else{
			this.notificationType = "NOTIF_UI";
		}
	}

	/**
	 * Mandatory - Gets the list of users to which notification has to be posted
	 * @return
	 */
	public List<String> getToList() {
		return toList;
	}

	/**
	 * Mandatory - Sets the list of users to which notification has to be posted
	 * @param toList
	 */
	public void setToList(List<String> toList) {
		this.toList = toList;
	}

	/**
	 * Mandatory - Sets the user who sends the notification
	 * @param fromUserName
	 */
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	/**
	 * Mandatory - Gets the user who sends the notification
	 * @return
	 */
	public String getFromUserName() {
		return fromUserName;
	}

	/**
	 * Gets the URL which will navigate to the event
	 * @return
	 */
	public String getNotificationURL() {
		return notificationURL;
	}

	/**
	 * Sets the URL which will navigate to the event
	 * @param notificationURL
	 */
	public void setNotificationURL(String notificationURL) {
		this.notificationURL = notificationURL;
	}

	/**
	 * Mandatory - Gets the URI which will navigate to the event
	 * @return
	 */
	public String getNotificationURI() {
		return notificationURI;
	}

	/**
	 * Sets the URI which will navigate to the event
	 * @param notificationURI
	 */
	public void setNotificationURI(String notificationURI) {
		this.notificationURI = notificationURI;
	}

	/**
	 * Plain accessor pair for the notification service value; no default is set.
	 */
	public String getNotificationService() {
		return notificationService;
	}

	public void setNotificationService(String notificationService) {
		this.notificationService = notificationService;
	}

	/**
	 * Optional - Sets the groupID
	 * @param groupID
	 */
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	/**
	 * Optional - Gets the groupID
	 * @return
	 */
	public String getGroupID() {
		return groupID;
	}

	/**
	 * Optional - Sets the Plateform ID
	 * @param notification platformID
	 */
	public void setPlatformID(String platformID) {
		this.platformID = platformID;
	}

	/**
	 * Optional - Gets the Plateform ID
	 * @return
	 */
	public String getPlatformID() {
		return platformID;
	}

	/**
	 * Optional - Sets the type and value of the notification icon to be used
	 * @param messageIconType
	 * @param messageIconValue
	 */
	public void setNotificatioIconType(String messageIconType, String messageIconValue) {
		// The icon type and value are always replaced together.
		this.messageIconType = messageIconType;
		this.messageIconValue = messageIconValue;
	}

	/**
	 * Optional - Gets the type of notification icon to be used
	 * @return
	 */
	public String getNotificationIconType() {
		return this.messageIconType;
	}

	/**
	 * Optional - Gets the value of notification icon to be used
	 * @return
	 */
	public String getNotificationIconValue() {
		return this.messageIconValue;
	}

	/**
	 * Optional - Gets the POS application id associated with notification
	 * @return
	 */
	public String getAppID() {
		return app_ID;
	}

	/**
	 * Optional - Sets the POS application id associated with notification
	 * @param app_ID
	 */
	public void setAppID(String app_ID) {
		this.app_ID = app_ID;
	}


	/**
	 * Mandatory - Gets the type of the notification
	 * @return
	 */
	public String getNotificationType() {
	return this.notificationType;
	}

	/**
	 * Mandatory - Sets the type of the notification
	 * @param notificationType
	 */
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	/**
	 * Sets the debug mode
	 * @param debug
	 */
	public void setDebugMode(boolean debug){
		this.debug = debug;
	}
	/**
	 * False unless set; setNotificationAction resets it to false.
	 */
	public boolean getDebugMode(){
		return this.debug;
	}
	/**
	 * Optional - set the value for the action
	 * @param notificationActionType
	 * @param labelOnButton
	 * @param actioned_label
	 * @param event_type
	 * @param busTopicOrURL
	 * @param busDataOrURLService
	 */
	public void setNotificationAction(String notificationActionType,String labelOnButton,
							String actioned_label,String event_type,String busTopicOrURL,String busDataOrURLService) {

		this.notificationActionType =  notificationActionType;
		this.labelOnButton = labelOnButton;
		this.actioned_label = actioned_label;
		this.event_type = event_type;
		this.busTopicOrURL = busTopicOrURL;
		this.busDataOrURLService = busDataOrURLService;
		// Setting an action turns debug mode off, so call setDebugMode after this call to keep it
		// on.
		this.debug = false;
	}
	/**
	 * Optional - sets the object ID of the notification
	 * @param objectId
	 * @param notificationActionType
	 * @param labelOnButton
	 *
	 */
	public void setObjectIdToBeClicked (String objectId,String notificationActionType, String labelOnButton){
		// Overwrites the action type and the button label set by setNotificationAction; whichever
		// call comes last wins.
		this.objectId = objectId;
		this.notificationActionType = notificationActionType;
		this.labelOnButton = labelOnButton;
	}
	/**
	 * Optional - Gets the object id of the notification
	 * @return objectId
	 */
	public String getObjectID() {
		return objectId;
	}

	/**
	 * Optional - Gets the notification action type to be used
	 * @return notificationActionType
	 */
	public String getNotificationActionType() {
		return this.notificationActionType;
	}

	/**
	 * Optional - Gets the label to placed on button of to be actioned
	 * @return labelOnButton
	 */
	public String getlabelOnButton() {
		return this.labelOnButton;
	}

	/**
	 * Optional - Gets the label to displayed after notification has been actioned
	 * @return actioned_label
	 */
	public String getactioned_label() {
		return this.actioned_label;
	}

	/**
	 * Optional - Gets the POS event type that needs to be fired on user interaction with the notification
	 * @return event_type
	 */

	public String getEventtype() {
		return this.event_type;
	}
	/**
	 * Optional - Gets the topic or provides the URL
	 * @return busTopicOrURL
	 */

	public String getBusTopicOrURL() {
		return this.busTopicOrURL;
	}

	/**
	 * Optional - Gets the data or the URLService to be called
	 * @return busDataOrURLService
	 */
	public String getBusDataOrURLService() {
		return this.busDataOrURLService;
	}

	/**
	 * Mandatory - setNotificationMessage
	 */
	public void setNotificationMessageAndKeysValues(String notificationMessage,HashMap<String,String> notificationMsgKeysValues) {
		// The message and its key/value map are replaced together.
		this.notificationMessage = notificationMessage;
		this.notificationMsgKeysValues = notificationMsgKeysValues;
	}

	/**
	 * Mandatory - Sets the notification setting id/event id
	 * @param notificationMessageId
	 */
	public void setNotificationSetting(String notificationMessageId) {
		// Stores notificationMessageId, the same field as the constructor's second argument, read
		// by getNotificationID.
		this.notificationMessageId = notificationMessageId;
	}

	/**
	 * Mandatory - Gets the notification setting id/event id
	 * @return
	 */
	public String getNotificationID(){
		return this.notificationMessageId;
	}

	/**
	 * Mandatory - Gets the notification's message/description
	 * @return
	 */
	public String getNotificationMessage() {
		return notificationMessage;
	}

	/**
	 * Mandatory - Gets the keys and values of the notification's message
	 * @return
	 */
	public HashMap<String,String> getNotificationMsgKeysAndValues() {
		return notificationMsgKeysValues;
	}
	/**
	 * Mandatory - setMailSubject
	 * @param mailSubjectKeysAndValues
	 */
	public void setMailSubjectAndKeysValues(String mail_subject,HashMap<String,String> mailSubjectKeysAndValues){
		this.mail_subject = mail_subject;
		this.mailSubjectKeysAndValues = mailSubjectKeysAndValues;
	}
	/**
	 * Mandatory - Gets the mail subject
	 * @return mail subject
	 */
	public String getMailSubject()
	{
		return this.mail_subject;
	}
	/**
	 * Mandatory - Gets the mail subject keys and values
	 * @return mailSubjectKeysAndValues
	 */
	public HashMap<String,String> getSubjectKeysAndValues()
	{
		return this.mailSubjectKeysAndValues;
	}
	/**
	 * Mandatory - setMailContent
	 * @param mailContentMsgKeysAndValues
	 */

	public void setMailContentAndKeysValues(LinkedList<String> mail_content, LinkedList<String> mail_content_type, HashMap<String,HashMap<String,String>> mailContentMsgKeysAndValues) {
	// All three values are stored by reference as given.
	this.mail_content = mail_content;
	this.mail_content_type = mail_content_type;
	this.mailContentMsgKeysAndValues = mailContentMsgKeysAndValues;
	}


	/**
	 * Mandatory - Gets the mail contents
	 * @return mail_content
	 */

	public LinkedList<String> getMailContents(){
		return this.mail_content;
	}

	public LinkedList<String> getMailContentType(){
		return this.mail_content_type;
	}

	public HashMap<String,HashMap<String,String>> getMailContentMessageKeysAndValues(){
		return this.mailContentMsgKeysAndValues;
	}

	/**
	 * Mandatory - set the event string resource file and notification key prefix
	 * @param notificationStringResourceFile
	 * @param notificationNLSkeyPrefix
	 */

	public void setStringResourceFileEventsAndNotificationKeyPrefix(String notificationStringResourceFile,String notificationNLSkeyPrefix) {
	// Sets both values at once; the single setters below change one each.
	this.notificationStringResourceFile = notificationStringResourceFile;
	this.notificationNLSkeyPrefix = notificationNLSkeyPrefix;
	}

	/**
	 * Mandatory - getNotificationStringResourceFile
	 *
	 */

	public String getNotificationStringResourceFile(){
		return this. notificationStringResourceFile;
	}

	/**
	 * Mandatory - setNotificationStringResourceFile
	 *
	 */

	public void setNotificationStringResourceFile(String notificationStringResourceFile){
		this. notificationStringResourceFile = notificationStringResourceFile;
	}

	/**
	 * Mandatory - getNotificationNLSKeyPrefix
	 *
	 */
	public String getNotificationNLSKeyPrefix(){
		return this. notificationNLSkeyPrefix;
	}

	/**
	 * Mandatory - setNotificationNLSKeyPrefix
	 *
	 */
	public void setNotificationNLSKeyPrefix(String notificationNLSKeyPrefix){
		// The parameter spelling differs from the field's, but they hold the same value.
		this. notificationNLSkeyPrefix = notificationNLSKeyPrefix;
	}


}
