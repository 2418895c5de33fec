/*
 * Holds everything one notification needs: recipients, sender, message key and parameters, icon,
 * click action, and optional mail subject and content. NotificationUtil reads these plain fields
 * when it builds the JSON request. Setters are grouped so that related values are written
 * together. The class validates nothing except the type in the seven-argument constructor, and it
 * stores the lists and maps it is given rather than copies of them, so later changes to those
 * collections show up here.
 */
package com.calnera.enovia.bps.notifications;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NotificationData {
	
	/**
	 * Each entry becomes one string in users_target, in list order; the list must be set before
	 * sending because the JSON builder iterates it directly.
	 */
	private List<String> toList = null;
	private String fromUserName = null;
	private String notificationURL = null;
	
	/**
	 * Message key or text written as message.nls.msg; notificationMsgKeysValues supplies its
	 * parameters as message.nls.data.
	 */
	private String notificationMessage = null;
	/**
	 * Sent as service.notificationID.
	 */
	private String notificationMessageId = null;
	/**
	 * When null, blank or the text null, both the message icon and service.appID fall back to
	 * NotificationService.ROUTE_APP_NAME.
	 */
	private String app_ID = null;
	private String notificationType = null;
	
	/**
	 * groupID and platformID are written into the item only when isNotNullAndNotEmpty holds, so a
	 * blank value or the literal text null omits the key.
	 */
	private String groupID = null;
	private String platformID = null;
	
	/**
	 * When the icon type is non-blank, it wins over the sender's login and the app ID as the
	 * message icon, with messageIconValue as its data.
	 */
	private String messageIconType = null;
	private String messageIconValue = null;
	
	/**
	 * The value button (any case) makes the action carry labelOnButton and actioned_label; an
	 * empty value sends the action with type link; any other value becomes the action type as
	 * written.
	 */
	private String notificationActionType = null;
	private HashMap<String, String> notificationMsgKeysValues = null;
	private String notificationStringResourceFile = null;
	private String notificationNLSkeyPrefix = null;
	
	/**
	 * Added to the request only when non-blank; mailSubjectKeysAndValues supplies its parameters.
	 */
	private String mail_subject = null;
	private HashMap<String, String> mailSubjectKeysAndValues = null;
	/**
	 * mail_content and mail_content_type are parallel lists: entry i of the type list (text,
	 * image, image_text or link, in any case) decides how entry i of the content is rendered, so
	 * the type list needs at least as many entries.
	 */
	private LinkedList<String> mail_content = null;
	private LinkedList<String> mail_content_type = null;
	/**
	 * Parameters for each content entry, keyed by the content string itself, so two identical
	 * content strings share one parameter map.
	 */
	private HashMap<String, HashMap<String, String>> mailContentMsgKeysAndValues = null;
	private String labelOnButton;
	private String actioned_label;
	private String event_type;
	private String busTopicOrURL;
	private String busDataOrURLService;
	private String objectId;
	/**
	 * Only true adds the debug key to the request; false leaves the key out entirely.
	 */
	private boolean debug = false;
	
    public NotificationData() {
    	
    }
    
	/**
	 * Replaces a null, blank or literal null type with NOTIF_UI, so objects built here carry a
	 * type; there is no setter to change it later.
	 */
	public NotificationData(
			String notificationMessage,
			String notificationMessageId,
			String notificationType,
			HashMap<String, String> notificationMsgKeysValues,
			String fromUserName,
			List<String> toList,
			String notificationURL) {
		
		this.toList = toList;
		this.fromUserName = fromUserName;
		this.notificationURL = notificationURL;
		this.notificationMessage = notificationMessage;
		this.notificationMessageId = notificationMessageId;
		this.notificationMsgKeysValues = notificationMsgKeysValues;
		
		if(NotificationService.isNotNullAndNotEmpty(notificationType))
			this.notificationType =  notificationType;
		else
			this.notificationType =  "NOTIF_UI";
	}
	
	public List<String> getToList() {
		return toList;
	}
	public void setToList(List<String> toList) {
		this.toList = toList;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public String getNotificationURL() {
		return notificationURL;
	}
	public void setNotificationURL(String notificationURL) {
		this.notificationURL = notificationURL;		
	}
	
	public void setGroupID(String groupID) {
		
		this.groupID = groupID;	
	}
	public String getGroupID() {
		
		return groupID;
	}
	public void setPlatformID(String platformID) {
		
		this.platformID = platformID;	
	}
	public String getPlatformID() {
		
		return platformID;
	}
	
	public void setNotificatioIconType(String messageIconType, String messageIconValue) {
		
		this.messageIconType = messageIconType;
		this.messageIconValue = messageIconValue;
	}
	
	public String getNotificationIconType() {		
		
		return messageIconType;
	}
	
	public String getNotificationIconValue() {		
		
		return messageIconValue;
	}
	
	public String getAppID() {
		return app_ID;
	}
	
	public void setAppID(String app_ID) {
		
		this.app_ID = app_ID;	
	}
	
	public String getNotificationType() {
		return notificationType;		
	}	
	
	public void setDebugMode(boolean debug) {
		
		this.debug = debug;
	}
	
	public boolean getDebugMode() {
		
		return debug;
	}
	
	
	/**
	 * 
	 * @param notificationActionType
	 * @param labelOnButton
	 * @param actioned_label
	 * @param event_type
	 * @param busTopicOrURL also used as bus data or URL service
	 * @param extra unused
	 */
	public void setNotificationAction(
			String notificationActionType,
			String labelOnButton,
			String actioned_label,
			String event_type,
			String busTopicOrURL,
			String extra) {
		
		this.notificationActionType = notificationActionType;		
		this.labelOnButton = labelOnButton;
		this.actioned_label = actioned_label;
		this.event_type = event_type;
		this.busTopicOrURL = busTopicOrURL;
		// Both bus fields receive the same argument, so getBusTopicOrURL and
		// getBusDataOrURLService return the same value after this call.
		this.busDataOrURLService = busTopicOrURL;
		// Resets debug mode, so setDebugMode must be called after this method for a debug request
		// to take effect.
		this.debug = false;
	}
	
	
	/**
	 * set objectId to be clicked on notification
	 *  
	 * @param objectId, pass correct emxNavi objectId
	 * @param notificationActionType
	 * @param labelOnButton
	 */
	public void setObjectIdToBeClicked(
			String objectId,
			String notificationActionType,
			String labelOnButton) {
		
		// A non-blank objectId alone is enough for the message to get a click action; without a
		// notification URL, that action opens emxNavigator.jsp for this id.
		this.objectId = objectId;
		this.notificationActionType = notificationActionType;	
		this.labelOnButton = labelOnButton;
	}
	
	public String getObjectID() {
		
		return objectId;
	}
	
	public String getNotificationActionType(){		
		
		return notificationActionType;
	}
	
	public String getlabelOnButton(){		  
		  
		  return labelOnButton;
	}
	
	public String getactioned_label(){
		
		  return actioned_label;
	}
	
	public String getEventtype(){
		
		return event_type;
	}	
	
	public String getBusTopicOrURL(){		
		
		return busTopicOrURL;
	}	
	
	public String getBusDataOrURLService(){
		
		return busDataOrURLService;
	}	
	
	public void setNotificationMessageAndKeysValues(
			String notificationMessage,
			String notificationMessageId,
			HashMap<String, String> notificationMsgKeysValues) {		
		
		// Replaces the message text, ID and parameters together; the type set by the constructor
		// stays as it was.
		this.notificationMessageId = notificationMessageId;
		this.notificationMessage = notificationMessage;
		this.notificationMsgKeysValues = notificationMsgKeysValues;		
	}
		
	public String getNotificationID() {
		return notificationMessageId;
	 }
		
	public String getNotificationMessage() {
		return notificationMessage;
	}	
	
	public HashMap<String, String> getNotificationMsgKeysAndValues() {
		return notificationMsgKeysValues;
	}
	
	public void setMailSubjectAndKeysValues(String mail_subject,
			HashMap<String, String> mailSubjectKeysAndValues) {
		
		this.mail_subject = mail_subject;
		this.mailSubjectKeysAndValues = mailSubjectKeysAndValues;
	}
	
	public String getMailSubject() {
		return mail_subject;
	}
	
	public HashMap<String, String> getSubjectKeysAndValues() {
		return mailSubjectKeysAndValues;
	}
	
	public void setMailContentAndKeysValues(LinkedList<String> mail_content,
			LinkedList<String> mail_content_type,
			HashMap<String, HashMap<String, String>> mailContentMsgKeysAndValues) {
		
		this.mail_content = mail_content;
		this.mail_content_type = mail_content_type;
		this.mailContentMsgKeysAndValues = mailContentMsgKeysAndValues;
	}
	
	public LinkedList<String> getMailContents() {		
		
		return mail_content;
	}
	
	public LinkedList<String> getMailContentType(){		
		
		return mail_content_type;
	}
	
	public HashMap<String, HashMap<String, String>> getMailContentMessageKeysAndValues (){		
		
		return mailContentMsgKeysAndValues;
	}
	
	public void setStringResourceFileEventsAndNotificationKeyPrefix(
			String notificationStringResourceFile, String notificationNLSkeyPrefix) {
		
		this.notificationStringResourceFile = notificationStringResourceFile;		
		this.notificationNLSkeyPrefix = notificationNLSkeyPrefix;
	}
	
	public String getNotificationStringResourceFile() {		
		
		return notificationStringResourceFile;
	}
	
		
	public String getNotificationNLSKeyPrefix() {		
		
		return notificationNLSkeyPrefix;
	}
		
}
