/*
 * Holds one push notification (message, web-service URL, timeout and app id) and attaches it to
 * the current transaction so it is sent only after a commit. The constructor builds the app's
 * registration settings up front as a JSON string. It draws notification setting keys from the
 * English resource bundle and, for nine languages, the texts whose keys start with the given
 * prefixes. registerNotification finds or creates the single ENX3DNotificationTransactionListener
 * on the context and adds this object to it. The executor later reads the message, URL, timeout
 * and settings back through the getters.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import matrix.db.Context;
import matrix.db.TransactionListener;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENX3DNotification  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	protected static final XLogger _logger = XLoggerFactory.getXLogger(ENX3DNotification.class);
	private static String notificationURL = ""; // URL. Not used 
	private String strNotificationMessage = "";
	private String strNotificationWSURL = "";
	/**
	 * Default of 10 000, replaced by the value passed to the constructor.
	 */
	private int httpTimeout = 1000 * 10;
	private String strAppId = "";
	private String strNotificationStringResourceFile = "";
	private String strNotificationNLSKeyPrefix = "";
	private String strAppNotificationSettings = "";
	
	public String getNotificationMessage() {
		return strNotificationMessage;
	}
	public String getstrAppNotificationSettings() {
		return strAppNotificationSettings;
	}

	/**
	 * Lets a caller replace the registration JSON that the constructor built.
	 */
	public void setstrAppNotificationSettings(String strAppNotificationSettings) {
		this.strAppNotificationSettings = strAppNotificationSettings;
	}
	public String getstrNotificationWSURL() {
		return strNotificationWSURL;
	}
	public String getAppId() {
		return strAppId;
	}
	
	public String getNotificationStringResourceFile() {
		return strNotificationStringResourceFile;
	}
	
	public String getNotificationNLSKeyPrefix() {
		return strNotificationNLSKeyPrefix;
	}

	public int getHttpTimeout() {
		return httpTimeout;
	}
	/**
	 * The settings JSON is computed here, once per object; it is the empty string when the app id,
	 * the key prefix or the resource file is null or empty, and the executor then never
	 * re-registers.
	 */
	public ENX3DNotification(Context context, String strNotificationMsg, String strNotificationWSURL, int httpTimeout, String strAppId, String strNotificationNLSKeyPrefix, String strNotificationStringResourceFile) {
		this.strNotificationMessage = strNotificationMsg;
		this.strNotificationWSURL = strNotificationWSURL;
		this.httpTimeout = httpTimeout;
		this.strAppId = strAppId;
		this.strNotificationNLSKeyPrefix = strNotificationNLSKeyPrefix;
		this.strNotificationStringResourceFile = strNotificationStringResourceFile;
		this.strAppNotificationSettings = ENX3DNotification.getNotificationSettings(context, strAppId,strNotificationNLSKeyPrefix,strNotificationStringResourceFile);
	}
	
	/**
	 * Outside an active transaction the notification is only logged and dropped, never sent.
	 */
	public void registerNotification(Context context) throws MatrixException {
		if (context.isTransactionActive()) {
			Set listAllTransactionListener = context.getTransactionListeners();
			ENX3DNotificationTransactionListener txnListener = null;
			// Reuses a listener of this type already on the context, so all notifications of one
			// transaction are collected by a single listener and sent together on commit.
			for (Iterator iterator = listAllTransactionListener.iterator(); iterator.hasNext();) {
				TransactionListener tl = (TransactionListener) iterator.next();
				if (tl instanceof ENX3DNotificationTransactionListener) {
					txnListener = (ENX3DNotificationTransactionListener) tl;
					break;
				}
			}
			
			if (txnListener == null) {
				txnListener = new ENX3DNotificationTransactionListener();
				context.registerTransactionListener(txnListener);
			}
			_logger.trace("Registered application Notification on transaction. Application ID : "+this.getAppId());
			txnListener.addNotification(this);
		}else {
			System.out.println(" Transaction is not active and Notification is not registered....");
			_logger.trace(" Transaction is not active and Notification is not registered....");
		}
	}
	
	/**
	 * Any exception while building the JSON is logged at trace level and yields the empty string
	 * rather than failing the constructor.
	 */
	static private String getNotificationSettings(Context context, String strAppId, String strNotificationNLSKeyPrefix, String strNotificationStringResourceFile){
		String strNotificationSettingsMessage = "";
		try {
			if(UIUtil.isNullOrEmpty(strAppId) || UIUtil.isNullOrEmpty(strNotificationNLSKeyPrefix) || UIUtil.isNullOrEmpty(strNotificationStringResourceFile))
				return strNotificationSettingsMessage;
			else
				strNotificationSettingsMessage = ENX3DNotification.getSettingsAndNLSObject(context,strAppId,strNotificationNLSKeyPrefix,strNotificationStringResourceFile);
		}catch(Exception ex) {
			_logger.trace("Error while generating app registration Message : "+ ex.getMessage());
		}
		_logger.trace("App registration Message : "+ strNotificationSettingsMessage );
		return strNotificationSettingsMessage; 
	}	
	
	/**
	 * Produces a string of the form
	 * {"items":[{"type":"PUSH_NOTIFICATIONID","appID":id,"notifications":[setting
	 * keys],"nls":[per-language texts]}]}; getNotificationSettings calls it only after checking
	 * that all three inputs are non-empty.
	 */
	public static String getSettingsAndNLSObject(Context context,String strAppId, String strNotificationNLSKeyPrefix,String strNotificationStringResourceFile){
		// Construct Settings JSON Object
		JsonObject jsonSettingsObject = Json.createObjectBuilder()
				.add("items", Json
						.createArrayBuilder()
						.add(Json
								.createObjectBuilder()
								.add("type", "PUSH_NOTIFICATIONID")
								.add("appID", strAppId)
								.add("notifications",getSettingsJSONArray(context,strAppId,strNotificationNLSKeyPrefix,strNotificationStringResourceFile))
								.add("nls",getNLSJSONArray(context,strAppId,strNotificationNLSKeyPrefix,strNotificationStringResourceFile)))
						).build();
		return jsonSettingsObject.toString();
	}
	/**
	 * Each array element has the form {"language":"fr","values":{key:text,...}}, one for each of
	 * the nine codes, in array order.
	 */
	private static JsonArray getNLSJSONArray(Context context, String strAppId, String strNotificationNLSKeyPrefix, String strNotificationStringResourceFile){
		String languageCode[] = {"en", "de", "fr", "ja", "ko", "ru", "zh", "es", "it"};
		JsonArrayBuilder nlsArrayBuilder = Json.createArrayBuilder();
		StringList slNlsStrings = new StringList();
		
		// A comma-separated prefix is split into several, so "A.,B." matches keys starting with
		// either "A." or "B."; a value without a comma is used as one prefix.
		if(UIUtil.isNotNullAndNotEmpty(strNotificationNLSKeyPrefix) && strNotificationNLSKeyPrefix.contains(",")){
			slNlsStrings = FrameworkUtil.split(strNotificationNLSKeyPrefix, ",");
		}
		else if(UIUtil.isNotNullAndNotEmpty(strNotificationNLSKeyPrefix)){
			slNlsStrings.add(strNotificationNLSKeyPrefix);
		}
		// With no resource file, the nls array is empty.
		if(!UIUtil.isNullOrEmpty(strNotificationStringResourceFile)) {
			for(int i = 0; i < languageCode.length; i++) {
				ResourceBundle resourceBundleObj = EnoviaResourceBundle.getBundle(context, strNotificationStringResourceFile, languageCode[i]);
				Enumeration<String> NLSEnumObj = resourceBundleObj.getKeys();
				JsonObjectBuilder nlsObjBuilder = Json.createObjectBuilder();
				
				while(NLSEnumObj.hasMoreElements()) {
					String nlsKeyString = NLSEnumObj.nextElement();
					// A key matching more than one prefix is added again with the same text, and
					// the builder keeps a single entry for that name.
					for(int j=0; j<slNlsStrings.size(); j++){
						if(nlsKeyString.startsWith((String)slNlsStrings.get(j))) {
							nlsObjBuilder.add(nlsKeyString, resourceBundleObj.getString(nlsKeyString));
						}
					}
				}
				nlsArrayBuilder.add(Json
							.createObjectBuilder()
							.add("language", languageCode[i])
							.add("values", nlsObjBuilder));
			}
		}
		return nlsArrayBuilder.build();
	}
	/**
	 * Collects keys from the English bundle only, so every language shares one list of settings.
	 * For prefix "App." the key "App.event.created.setting" is included, while
	 * "App.created.setting" is not.
	 */
	private static JsonArray getSettingsJSONArray(Context context, String strAppId, String strNotificationNLSKeyPrefix, String strNotificationStringResourceFile){
		StringList slNlsStrings = new StringList(); 
		if(UIUtil.isNotNullAndNotEmpty(strNotificationNLSKeyPrefix) && strNotificationNLSKeyPrefix.contains(",")){
			slNlsStrings = FrameworkUtil.split(strNotificationNLSKeyPrefix, ",");
		}else if(UIUtil.isNotNullAndNotEmpty(strNotificationNLSKeyPrefix)){
			slNlsStrings.add(strNotificationNLSKeyPrefix);
		}
		JsonArrayBuilder settingsJsonArrayObj = Json.createArrayBuilder();
		ResourceBundle resourceBundleObj = EnoviaResourceBundle.getBundle(context, strNotificationStringResourceFile, "en");
		Enumeration<String> NLSEnumObj = resourceBundleObj.getKeys();
		while(NLSEnumObj.hasMoreElements()) {
			String nlsKeyString = NLSEnumObj.nextElement();
			for(int i=0; i<slNlsStrings.size(); i++){	
				if(nlsKeyString.startsWith((String)slNlsStrings.get(i)+"event.") && nlsKeyString.endsWith(".setting")) {
					settingsJsonArrayObj.add(nlsKeyString);
				}
			}
		}
		return settingsJsonArrayObj.build();
	}
}
