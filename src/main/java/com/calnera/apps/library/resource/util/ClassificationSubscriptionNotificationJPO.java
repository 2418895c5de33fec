/*
 * Turns a classification transaction log into push notifications for subscribed users.
 * transactionNotification first runs computeForShortNotification, which counts each event type per
 * object and, for counts above limitCount, sends one summary and records in notificationSent that
 * per-line messages are to be skipped. It then walks the log again and sends one notification per
 * matching line that is not skipped. On each "id=" line, the subscriber lists for that object are
 * loaded into instance fields, which are then read by both passes. connectionNotification builds
 * the JSON through ClassificationSubscriptionNotifications and sends it with sendNotification,
 * which can resend after prepareNotification has registered the settings. A thread-local
 * NotificationThreadBean, filled by setCustomDataforDelete and cleared at the end of
 * transactionNotification, holds details of deleted objects so that labels can still be built.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.i3dx.appsservices.notifications.exception.NotifException;
import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotifConf;
import com.lanvebex.i3dx.appsservices.notifications.nomatrix.NotificationBasicUtil;
import com.calnera.apps.common.util.SubscriptionUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.library.resource.Notif.beans.NotifObjectBean;
import com.calnera.apps.library.resource.Notif.beans.NotificationThreadBean;
import com.calnera.enovia.bps.notifications.NotificationService;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ClassificationSubscriptionNotificationJPO
{
	/**
	 * Used as the JSON appID, as the resource directory name under notifications/ and as the
	 * file-name prefix that listLanguage looks for.
	 */
	private String appId = "ENOCLRE_AP";

	/**
	 * Each subscriber field holds user names joined with commas by countSubscribers, or null when
	 * nobody subscribed. A null value turns off both counting and sending for that event on the
	 * current object.
	 */
	private String contAdded;
	private String contRemoved;
	private String GCPromoteObsolete;
	private String GCPromoteActive;
	private String GCDemoteInactive;
	private String GCDemoteActive;
	private String GCDeleted;
	/**
	 * Summaries are sent only for counts strictly greater than this: 21 connect lines for one
	 * object give one summary, while 20 give 20 separate notifications.
	 */
	private int limitCount = 20;

	protected static final String SELECT_ATTRIBUTE_TITLE = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
	protected static final String SELECT_ATTRIBUTE_VNAME = "attribute[PLMEntity.V_Name]";
	protected static final String SELECT_ATTRIBUTE_VNAME_EBOM = "attribute[V_Name]";
	protected static final String SELECT_ATTRIBUTE_DISPLAY_NAME = "attribute[Display Name]";
	protected static final String SELECT_ATTRIBUTE_MARKETING_NAME = "attribute[Marketing Name]";
	protected static final String SELECT_ATTRIBUTE_PLMEXTERNALID = "attribute[PLMEntity.PLM_ExternalID]";

	/**
	 * Static, so the bean is shared by every instance on the same thread; setCustomDataforDelete
	 * adds entries and transactionNotification reads and then removes them.
	 */
	private static ThreadLocal<NotificationThreadBean> notificationBeans = new ThreadLocal<>();

	// has to be updated with all attribute needed to be send in the
	// notifications
	public static final StringList namingAttributes = new StringList();
	/**
	 * The lookup order used by getTitleOftheObject: PLMEntity.V_Name first, then the entries of
	 * namingAttributes in insertion order, ending with the object name.
	 */
	public static final StringList namingAttributesRead;

	/**
	 * Fills namingAttributes first, because namingAttributesRead is copied from it before the
	 * V_Name entry is put at index 0.
	 */
	static
	{
		namingAttributes.add(SELECT_ATTRIBUTE_VNAME_EBOM);
		namingAttributes.add(SELECT_ATTRIBUTE_PLMEXTERNALID);
		namingAttributes.add(SELECT_ATTRIBUTE_TITLE);
		namingAttributes.add(SELECT_ATTRIBUTE_DISPLAY_NAME);
		namingAttributes.add(SELECT_ATTRIBUTE_MARKETING_NAME);
		namingAttributes.add(DomainConstants.SELECT_NAME);

		namingAttributesRead = new StringList(namingAttributes);
		namingAttributesRead.add(0, SELECT_ATTRIBUTE_VNAME);
	}

	/**
	 * Logger for this class.
	 */
	private static final Logger _log = Logger.getLogger(ClassificationSubscriptionNotificationJPO.class.getName());

	/**
	 * Sends the raw notification, kept separate so it can be overridden
	 * 
	 * @param conf
	 * @param json
	 * @return
	 * @throws NotifException
	 */
	protected String sendIt(NotifConf conf, String json) throws NotifException
	{
		return NotificationBasicUtil.sendNotification(conf, json);
	}

	/**
	 * Inner processing of send Notification
	 * 
	 * @param context
	 * @param conf
	 * @param json
	 * @param tryAgain
	 * @throws NotifException
	 */
	protected void innerSendNotification(Context context, NotifConf conf, String json, boolean tryAgain) throws NotifException
	{
		// When the response carries status 470 or 411, the settings are sent again through
		// prepareNotification and the same payload is sent once more.
		String status = sendIt(conf, json);
		_log.log(Level.INFO, "Status Notif : " + (status == null ? "nothing" : status));
		// to catch the error 470 or 411
		int code = getStatusCode(status);
		if (code == 470 || code == 411)
		{
			_log.log(Level.INFO, "Error 470 detected durinng send Notification");
			// prepare and resend notification
			prepareNotification(context);
			sendIt(conf, json);
		}
	}

	/**
	 * To send notification
	 * 
	 * @param context
	 * @param conf
	 * @param json
	 * @return
	 * @throws NotifException
	 */
	protected String sendNotification(Context context, NotifConf conf, String json, boolean tryAgain) throws NotifException
	{
		String status = null;
		try
		{
			// The recursive call below passes false, so a second timeout is rethrown instead of
			// looping.
			innerSendNotification(context, conf, json, tryAgain);
		}
		catch (NotifException e)
		{
			// When tryAgain is true and the cause is a SocketTimeoutException, one more full
			// attempt is made with tryAgain false. Other failures are rethrown.
			if (tryAgain && e.getCause() instanceof SocketTimeoutException)
			{
				_log.log(Level.INFO, "Try another connection due to socketTimeoutException");
				status = sendNotification(context, conf, json, false);
			}
			else
			{
				throw e;
			}
		}
		return status;
	}

	/**
	 * Return the status code of response notification sent
	 * 
	 * @param status
	 * @return
	 */
	protected int getStatusCode(String status)
	{
		// Expects a JSON array of objects with a statusCode key, and the loop overwrites code so
		// the last element wins: [{"statusCode":200},{"statusCode":470}] gives 470. Null input,
		// input that is not an array, or a missing key all end in the catch and give 0, which
		// never triggers a resend.
		int code = 0;
		try
		{
			JsonArray array = JsonServices.getJsonArray(status);
			for (int i = 0; i < array.size(); i++)
			{
				JsonObject jobject = array.getJsonObject(i);
				code = jobject.getInt("statusCode");
			}
		}
		catch (Exception e)
		{
			code = 0;
		}
		return code;
	}

	/*
	 * Get the object's title or name.
	 * 
	 * @param context The ENOVIA <code>context</code> object associated with the
	 * current transaction.
	 * 
	 * @return The object's title or name.
	 * 
	 * @param id The id of Object
	 */
	public String getTitleOftheObject(Context context, String id)
	{
		String val = null;
		BusinessObjectWithSelect oWS = null;
		try
		{
			// Fetches a single object by id. The loop keeps the first non-empty value in
			// namingAttributesRead order, so a title is chosen ahead of the plain name. A
			// MatrixException is logged and "" is returned.
			BusinessObjectWithSelectList objList = BusinessObject.getSelectBusinessObjectData(context, new StringList(id), namingAttributes, true);
			if (objList != null && objList.size() > 0)
			{
				oWS = (BusinessObjectWithSelect) objList.get(0);
				for (String str : (List<String>) namingAttributesRead)
				{
					val = (String) oWS.getSelectData(str);
					if (val != null && !(val.equals("")))
					{
						break;
					}
				}
			}
		}
		catch (MatrixException e)
		{
			_log.log(Level.INFO, "One object can't be found", e);
		}
		return (val != null) ? val : "";
	}

	/**
	 * Get the notificationBean
	 * 
	 * @return
	 */
	private NotificationThreadBean getThreadNotification()
	{
		// Created lazily so each thread gets its own bean on first use.
		NotificationThreadBean bean = notificationBeans.get();
		if (bean == null)
		{
			bean = new NotificationThreadBean();
			notificationBeans.set(bean);
		}

		return bean;
	}

	/**
	 * List all languages available for the notification resources
	 * 
	 * @return
	 */
	private JsonArrayBuilder listLanguage()
	{
		// List all languages
		String languageDir = "notifications/" + appId;
		// Lists the resource directory through the file path of its URL. Each file named like
		// ENOCLRE_AP_fr.json gives language "fr": appId.length() + 1 skips the separator, and
		// length() - 5 drops ".json".
		URL url = this.getClass().getClassLoader().getResource(languageDir);
		JsonArrayBuilder resArrayBuilder = Json.createArrayBuilder();
		if (url != null)
		{
			File dir = new File(url.getFile());
			File[] files = dir.listFiles();
			for (File f : files)
			{
				if (!f.isDirectory())
				{
					String name = f.getName();
					if (name.startsWith(appId) && name.endsWith("json"))
					{
						String language = name.substring(appId.length() + 1, name.length() - 5);
						// An empty language, for example from ENOCLRE_AP_.json, is skipped.
						if (language.length() > 0)
						{
							JsonObjectBuilder resFileBuilder = Json.createObjectBuilder();
							resFileBuilder.add("language", language);
							resFileBuilder.add("values", PropertiesServices.getJsonFile(languageDir + '/' + name));

							resArrayBuilder.add(resFileBuilder);
						}
					}
				}
			}
		}
		return resArrayBuilder;
	}

	/**
	 * To generate the Json for notification settings
	 * 
	 * @param context
	 * @throws NotifException
	 */
	public void prepareNotification(Context context) throws NotifException
	{
		// Sends one registration payload per language file. Each payload carries the single
		// notification id and that language's nls values under items[0], and is sent separately
		// with timeout retry turned on. If no language files are found, nothing is sent.
		JsonArrayBuilder arrayNotificationsBuilder = Json.createArrayBuilder();
		arrayNotificationsBuilder.add("enoClassificationNotif.subscriptions");

		JsonArray arrayNotifications = arrayNotificationsBuilder.build();
		if (arrayNotifications.size() > 0)
		{
			JsonArray arrayLangueges = listLanguage().build();
			for (int i = 0; i < arrayLangueges.size(); i++)
			{
				JsonObject res = arrayLangueges.getJsonObject(i);

				JsonObjectBuilder notificationBuilder = Json.createObjectBuilder();
				notificationBuilder.add("type", "PUSH_NOTIFICATIONID");
				notificationBuilder.add("appID", appId);
				notificationBuilder.add("notifications", arrayNotifications);
				notificationBuilder.add("nls", Json.createArrayBuilder().add(res));

				JsonArrayBuilder itemsArrayBuilder = Json.createArrayBuilder();
				itemsArrayBuilder.add(notificationBuilder);

				JsonObjectBuilder builderGlobal = Json.createObjectBuilder();
				builderGlobal.add("items", itemsArrayBuilder);

				String url = get3DNotificationsURL(context);

				NotifConf conf = NotifConf.getInstance();
				// A fresh NotifConf is set up with the notification URL for every language before
				// sending.
				conf.init(url, 10000);

				String json = builderGlobal.build().toString();
				_log.info("Notification url : " + url);
				_log.info("Notification : " + json);

				sendNotification(context, conf, json, true);
			}
		}
	}

	/**
	 * Message is pushed to the user , if he is subscribed to the states.
	 * 
	 * @param context
	 *            The ENOVIA <code>context</code> object associated with the
	 *            current transaction.
	 * @param args
	 *            The event name followed by the notification data.
	 */
	public void connectionNotification(Context context, String[] args)
	{
		try
		{
			// args[0] must match a ClassificationNotificationEvent constant, otherwise valueOf
			// throws and the catch below swallows it. Every failure here is only printed, so
			// callers go on to the next event.
			ClassificationSubscriptionNotifications.ClassificationNotificationEvent event = ClassificationSubscriptionNotifications.ClassificationNotificationEvent.valueOf(args[0]);

			// Nothing is sent when the transaction parameters mark the call as BPSContext "true".
			if (!"true".equals((String) context.getTransactionParams().getData().get("BPSContext")))
			{

				String url = get3DNotificationsURL(context);

				NotifConf conf = NotifConf.getInstance();
				conf.init(url, 10000);

				ClassificationSubscriptionNotifications subs = new ClassificationSubscriptionNotifications(context, "enoClassificationNotif.subscriptions",
						appId);
				// args are passed whole: event, label or count, object id, subscriber list, and
				// for per-line calls also a key and an object id. A null result means no payload
				// and no send.
				JsonObject builderGlobal = subs.getJSONObject(event, args);

				if (builderGlobal != null)
				{
					_log.info("Notification url : " + url);
					System.out.println("X Notification :" + builderGlobal.toString());
					// Sent with tryAgain false, so a socket timeout here is not retried.
					sendNotification(context, conf, builderGlobal.toString(), false);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Test if user can subscribe state
	 * 
	 * @return
	 */
	protected boolean isSubscribeActivated()
	{
		// getBundle throws MissingResourceException when the bundle is absent. A missing key gives
		// false, and only the exact, case-sensitive value "TRUE" gives true.
		ResourceBundle rb = ResourceBundle.getBundle("FolderNGServicesSettings");
		String activeSubscribeSt = null;
		if (rb.containsKey("Notification.ActivateSubscribe"))
		{
			activeSubscribeSt = rb.getString("Notification.ActivateSubscribe");
		}

		return "TRUE".equals(activeSubscribeSt);
	}

	/**
	 * To parse the transaction message and take only the type name revision
	 * of the connected object
	 * 
	 * @param transactionMessage
	 * @return
	 * @throws FrameworkException
	 */
	private String getConnectedObjectTNR(String transactionMessage) throws FrameworkException
	{
		// Takes the text between the first relation name found ("Classified Item to" is checked
		// before "Subclass to") and "- user". The result is trimmed, and one trailing ")" is
		// dropped. For example, "connect Classified Item to Part P1 A - user u1" gives "Part P1
		// A". The message must contain both markers, because an index of -1 makes substring throw.
		String strId = "";
		String strConnection[] =
		{ "Classified Item to", "Subclass to" };
		int iStartPtr = -1;
		for (int idx = 0; idx < strConnection.length; idx++)
		{
			String relationName = strConnection[idx];
			iStartPtr = transactionMessage.indexOf(relationName);
			if (-1 != iStartPtr)
			{
				iStartPtr = iStartPtr + relationName.length();
				break;
			}
		}

		int iEndPtr = transactionMessage.indexOf("- user");
		strId = transactionMessage.substring(iStartPtr, iEndPtr).trim();
		if (strId.endsWith(")"))
		{
			strId = strId.substring(0, strId.length() - 1);
		}
		return strId;
	}

	private String getConnectedObjectTNRCompact(String transactionMessage) throws FrameworkException
	{
		String tnr = getConnectedObjectTNR(transactionMessage);
		// Removes all whitespace, so "Part P1 A" becomes "PartP1A", matching the keys that
		// setCustomDataforDelete stores.
		return tnr.replaceAll("\\s", "");
	}

	/**
	 * To get the user that subscribe to the subscription
	 * 
	 * @param context
	 * @param objectId
	 * @param event
	 * @return
	 * @throws FrameworkException
	 */
	private String countSubscribers(Context context, String objectId, String event) throws FrameworkException
	{
		StringList access = null;
		String listUsers = null;
		// Each entry is cut at its first "|" and only the user part is kept: ["u1|a", "u2|b"]
		// gives "u1,u2". An empty list leaves the result null.
		access = SubscriptionUtil.getSubscribersListByObject(context, objectId, event, false, "object");
		if (!access.isEmpty())
		{
			String[] userList = access.toStringArray();
			for (int i = 0; i < userList.length; i++)
			{
				userList[i] = userList[i].split("\\|")[0];
			}
			listUsers = String.join(",", userList);
		}
		return listUsers;
	}

	/**
	 * To populate the list of people who subscribed to the event
	 * 
	 * @param context
	 * @param objectId
	 * @throws Exception
	 */
	public void populateSubscribtionList(Context context, String objectId) throws Exception
	{
		// The subscription event names used here differ from the notification event names, for
		// example ContentDetached feeds DisconnectContent.
		contRemoved = this.countSubscribers(context, objectId, "ContentDetached");
		contAdded = this.countSubscribers(context, objectId, "ContentAttached");
		GCPromoteObsolete = this.countSubscribers(context, objectId, "GeneralClassPromoteObsolete");
		GCPromoteActive = this.countSubscribers(context, objectId, "GeneralClassPromoteActive");
		GCDemoteActive = this.countSubscribers(context, objectId, "GeneralClassDemoteActive");
		GCDemoteInactive = this.countSubscribers(context, objectId, "GeneralClassDemoteInactive");
		GCDeleted = this.countSubscribers(context, objectId, "GeneralClassDeleted");
	}

	/**
	 * Counter indexes are fixed: 0 connect, 1 disconnect, 2 promote to Obsolete, 3 promote to
	 * Active, 4 demote to Active, 5 demote to Inactive, 6 Subclass disconnect. For every index and
	 * object, a key of prefix + id is written, true when a summary went out, so
	 * transactionNotification always finds a value. Summaries put the count where per-line calls
	 * put the label, and pass no key argument.
	 */
	private void sendShortNotification(Context context, Integer[] countArray, String currentId, Map<String, Boolean> notificationSent)
	{
		if (countArray[0] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("ConnectContent");
			notifArgs.add(countArray[0].toString());
			notifArgs.add(currentId);
			notifArgs.add(contAdded);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			notificationSent.put("ConnectContent" + currentId, true);
		}
		else
		{
			notificationSent.put("ConnectContent" + currentId, false);
		}

		if (countArray[1] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("DisconnectContent");
			notifArgs.add(countArray[1].toString());
			notifArgs.add(currentId);
			notifArgs.add(contRemoved);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			notificationSent.put("DisconnectContent" + currentId, true);
		}
		else
		{
			notificationSent.put("DisconnectContent" + currentId, false);
		}

		if (countArray[2] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("GCPromotedToObsolete");
			notifArgs.add(countArray[2].toString());
			notifArgs.add(currentId);
			notifArgs.add(GCPromoteObsolete);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			// The GC key prefixes, such as GCPromoteObsolete, differ from the event names sent,
			// such as GCPromotedToObsolete. transactionNotification must read the same prefixes.
			notificationSent.put("GCPromoteObsolete" + currentId, true);
		}
		else
		{
			notificationSent.put("GCPromoteObsolete" + currentId, false);
		}

		if (countArray[3] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("GCPromotedToActive");
			notifArgs.add(countArray[3].toString());
			notifArgs.add(currentId);
			notifArgs.add(GCPromoteActive);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			notificationSent.put("GCPromoteActive" + currentId, true);
		}
		else
		{
			notificationSent.put("GCPromoteActive" + currentId, false);
		}

		if (countArray[4] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("GCDemotedToActive");
			notifArgs.add(countArray[4].toString());
			notifArgs.add(currentId);
			notifArgs.add(GCDemoteActive);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			notificationSent.put("GCDemoteActive" + currentId, true);
		}
		else
		{
			notificationSent.put("GCDemoteActive" + currentId, false);
		}

		if (countArray[5] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("GCDemotedToInactive");
			notifArgs.add(countArray[5].toString());
			notifArgs.add(currentId);
			notifArgs.add(GCDemoteInactive);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			notificationSent.put("GCDemoteInactive" + currentId, true);
		}
		else
		{
			notificationSent.put("GCDemoteInactive" + currentId, false);
		}

		if (countArray[6] > limitCount)
		{
			List<String> notifArgs = new ArrayList<>();
			notifArgs.add("GCDeleted");
			notifArgs.add(countArray[6].toString());
			notifArgs.add(currentId);
			notifArgs.add(GCDeleted);
			connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			notificationSent.put("GCDeleted" + currentId, true);
		}
		else
		{
			notificationSent.put("GCDeleted" + currentId, false);
		}
	}

	private void computeForShortNotification(Context context, String transactionMessage, Map<String, Boolean> notificationSent) throws Exception
	{
		String data;
		String currentId = null;
		String newData = null;
		String idSign = "id=";
		String histSign = "history=";

		// Boxed counters start at zero so that ++ does not unbox null.
		Integer[] countArray = new Integer[7];
		countArray[6] = 0;
		countArray[5] = 0;
		countArray[4] = 0;
		countArray[3] = 0;
		countArray[2] = 0;
		countArray[1] = 0;
		countArray[0] = 0;

		StringTokenizer parts = new StringTokenizer(transactionMessage, "\n");

		while (parts.hasMoreTokens())
		{
			data = parts.nextToken().trim();
			if (data.startsWith(idSign))
			{
				// Counts for the previous object are flushed and reset before the next object's
				// lists are loaded.
				if (currentId != null) // send the message for a previous object
				{
					sendShortNotification(context, countArray, currentId, notificationSent);
					countArray[6] = 0;
					countArray[5] = 0;
					countArray[4] = 0;
					countArray[3] = 0;
					countArray[2] = 0;
					countArray[1] = 0;
					countArray[0] = 0;
				}
				// substring(3) drops the "id=" prefix.
				currentId = data.substring(3, data.length());
				this.GCDeleted = null;
				this.GCDemoteInactive = null;
				this.GCDemoteActive = null;
				this.GCPromoteActive = null;
				this.GCPromoteObsolete = null;
				this.contAdded = null;
				this.contRemoved = null;
				this.populateSubscribtionList(context, currentId); // only get
																	// subscription
																	// list from
																	// objects
																	// that need
																	// to be
																	// notified
			}
			// Lines may come with or without a "history=" prefix, and both forms are matched after
			// stripping it.
			newData = data;
			if (data.startsWith(histSign))
			{
				newData = data.substring(histSign.length());
			}

			// Counting also accepts a leading "(", while the per-line pass below matches only the
			// form without it.
			if ((newData.startsWith("connect Classified Item to") || newData.startsWith("(connect Classified Item to")) && this.contAdded != null)
			{
				countArray[0]++;
			}

			if ((newData.startsWith("disconnect Classified Item to") || newData.startsWith("(disconnect Classified Item to")) && this.contRemoved != null)
			{
				countArray[1]++;
			}

			if (newData.startsWith("promote") && newData.endsWith("Obsolete") && this.GCPromoteObsolete != null)
			{
				countArray[2]++;
			}

			if (newData.startsWith("promote") && newData.endsWith("Active") && this.GCPromoteActive != null)
			{
				countArray[3]++;
			}

			// A line ending in "Inactive" also ends in "Active", so such a demote line adds to
			// both index 4 and index 5.
			if (newData.startsWith("demote") && newData.endsWith("Active") && this.GCDemoteActive != null)
			{
				countArray[4]++;
			}

			if (newData.startsWith("demote") && newData.endsWith("Inactive") && this.GCDemoteInactive != null)
			{
				countArray[5]++;
			}

			if (newData.startsWith("disconnect Subclass to") && this.GCDeleted != null)
			{
				countArray[6]++;
			}
		}

		// Flushes the last object. When the log has no "id=" line, currentId is null and every
		// count is zero, so only false entries are recorded.
		sendShortNotification(context, countArray, currentId, notificationSent);
	}

	/**
	 * Parses the transaction message and sends the notifications for each
	 * object event.
	 * 
	 * @param context
	 *            The ENOVIA <code>context</code> object associated with the
	 *            current transaction.
	 * @param args
	 *            The transaction message as first element.
	 * @throws Exception
	 *             if there is any problem in the program used for
	 *             Notification.
	 */
	@SuppressWarnings("unused")
	public void transactionNotification(Context context, String[] args) throws Exception
	{
		_log.log(Level.FINE, "Start notification transaction parameter");
		long timeMS = System.currentTimeMillis();
		Date date = new Date(timeMS);
		String formatDate = "yy/MM/dd hh:mm";
		// The hh pattern gives 12-hour time, so 14:05 is formatted as "02:05". The result becomes
		// part of every per-line notification key.
		SimpleDateFormat formatter = new SimpleDateFormat(formatDate, Locale.US);
		String strDate = formatter.format(date);

		String transactionMessage = args[0];
		Map<String, Boolean> notificationSent = new HashMap<>();
		// Must run before the loop below so that every notificationSent key exists for the objects
		// in the log.
		computeForShortNotification(context, transactionMessage, notificationSent);
		String data = null;
		String currentId = null;
		String newData = null;
		String connectedObjectTNR = null;
		String connectedObjectRNV = null;
		String labelType = null;
		String idSign = "id=";
		String histSign = "history=";
		StringTokenizer parts = new StringTokenizer(transactionMessage, "\n");
		List<String> notifArgsConn = null;
		List<String> notifArgsDisconn = null;
		List<String> notifArgs = null;
		List<String> subscriptionArgs = new ArrayList<>();
		// Fetched once for the whole log, and holds entries stored earlier on this thread by
		// setCustomDataforDelete.
		NotificationThreadBean threadNotification = getThreadNotification();
		while (parts.hasMoreTokens())
		{
			data = parts.nextToken().trim();
			if (data.startsWith(idSign))
			{
				// Each object's subscriber lists are loaded again here, as in the first pass,
				// because the fields still hold the last object's values from that pass.
				currentId = data.substring(3, data.length());
				this.GCDeleted = null;
				this.GCDemoteInactive = null;
				this.GCDemoteActive = null;
				this.GCPromoteActive = null;
				this.GCPromoteObsolete = null;
				this.contAdded = null;
				this.contRemoved = null;
				this.populateSubscribtionList(context, currentId); // only get
																	// subscription
																	// list from
																	// objects
																	// that need
																	// to be
																	// notified
			}
			newData = data;
			if (data.startsWith(histSign))
			{
				newData = data.substring(histSign.length());
			}
			// populate the notification message
			if (newData.startsWith("connect Classified Item to") && this.contAdded != null && !notificationSent.get("ConnectContent" + currentId))
			{
				// Reset so a label or id from an earlier line is not reused. When the bean has the
				// object, the label is title, then name in brackets unless equal to title, then
				// type label and revision: "Bolt (B-1) Part A", or "B-1 Part A" when the title is
				// "B-1".
				connectedObjectRNV = null;
				labelType = null;
				connectedObjectTNR = getConnectedObjectTNRCompact(newData);
				NotifObjectBean notifObject = threadNotification.getMapObjects().get(connectedObjectTNR);
				subscriptionArgs.add(connectedObjectTNR);
				if (notifObject != null)
				{
					// to display the title on the notification
					String title = notifObject.getTitle();
					if (title == null)
					{
						// A bean without a title falls back to querying the object by its stored
						// id.
						title = getTitleOftheObject(context, notifObject.getId());
					}

					String typeLabel = ENOAttributesResourcesServices.getNlsValue(context, SNResourceServices.SNResourceType.TYPE, notifObject.getType());
					String oName = notifObject.getName();
					String rev = notifObject.getRevision();
					connectedObjectRNV = title + (oName.equals(title) ? " " : " (" + oName + ") ") + typeLabel + " " + rev;
					labelType = notifObject.getId();
				}

				if (connectedObjectRNV == null)
				{
					// Without a bean entry, the raw type, name and revision text from the log line
					// is used as the label.
					connectedObjectRNV = getConnectedObjectTNR(newData);
				}
				if (connectedObjectRNV != null && !connectedObjectRNV.isEmpty())
				{
					notifArgsConn = new ArrayList<>();
					notifArgsConn.add("ConnectContent");
					notifArgsConn.add(connectedObjectRNV);
					notifArgsConn.add(currentId);
					notifArgsConn.add(this.contAdded);
					// The key joins event, object id, minute-level date and user, so repeats
					// within the same minute by the same user share a key.
					notifArgsConn.add("ConnectContent" + currentId + strDate + context.getUser());
					notifArgsConn.add(labelType);
					connectionNotification(context, notifArgsConn.toArray(new String[notifArgsConn.size()]));
				}
			}

			if (newData.startsWith("disconnect Classified Item to") && this.contRemoved != null && !notificationSent.get("DisconnectContent" + currentId))
			{
				// Unlike the connect branch, a null title is not looked up, and labelType defaults
				// to "" rather than null.
				connectedObjectTNR = getConnectedObjectTNRCompact(newData);
				subscriptionArgs.add(connectedObjectTNR);
				String attachMsg = null;
				labelType = "";
				NotifObjectBean notifObject = threadNotification.getMapObjects().get(connectedObjectTNR);
				if (notifObject != null)
				{

					String oName = notifObject.getName();
					String title = notifObject.getTitle();
					String typeLabel = ENOAttributesResourcesServices.getNlsValue(context, SNResourceServices.SNResourceType.TYPE, notifObject.getType());
					String rev = notifObject.getRevision();
					attachMsg = title + (oName.equals(title) ? " " : " (" + oName + ") ") + typeLabel + " " + rev;
				}
				connectedObjectRNV = attachMsg;
				if (connectedObjectRNV == null)
				{
					connectedObjectRNV = getConnectedObjectTNR(newData);
				}
				if (!(connectedObjectRNV == null || connectedObjectRNV.isEmpty()))
				{
					notifArgsDisconn = new ArrayList<>();
					notifArgsDisconn.add("DisconnectContent");
					notifArgsDisconn.add(connectedObjectRNV);
					notifArgsDisconn.add(currentId);
					notifArgsDisconn.add(this.contRemoved);
					notifArgsDisconn.add("DisconnectContent" + currentId + strDate + context.getUser());
					notifArgsDisconn.add(labelType);
					connectionNotification(context, notifArgsDisconn.toArray(new String[notifArgsDisconn.size()]));
				}
			}

			if (newData.startsWith("promote") && newData.endsWith("Obsolete") && this.GCPromoteObsolete != null && !notificationSent.get("GCPromoteObsolete" + currentId))
			{
				// State changes send an empty label and only five arguments, with no connected
				// object.
				notifArgs = new ArrayList<>();
				notifArgs.add("GCPromotedToObsolete");
				notifArgs.add("");
				notifArgs.add(currentId);
				notifArgs.add(this.GCPromoteObsolete);
				notifArgs.add("GCPromoteObsolete" + currentId + strDate + context.getUser());
				connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			}

			if (newData.startsWith("promote") && newData.endsWith("Active") && this.GCPromoteActive != null && !notificationSent.get("GCPromoteActive" + currentId))
			{
				notifArgs = new ArrayList<>();
				notifArgs.add("GCPromotedToActive");
				notifArgs.add("");
				notifArgs.add(currentId);
				notifArgs.add(this.GCPromoteActive);
				notifArgs.add("GCPromoteActive" + currentId + strDate + context.getUser());
				connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			}

			if (newData.startsWith("demote") && newData.endsWith("Active") && this.GCDemoteActive != null && !notificationSent.get("GCDemoteActive" + currentId))
			{
				notifArgs = new ArrayList<>();
				notifArgs.add("GCDemotedToActive");
				notifArgs.add("");
				notifArgs.add(currentId);
				notifArgs.add(this.GCDemoteActive);
				notifArgs.add("GCDemoteActive" + currentId + strDate + context.getUser());
				connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			}

			if (newData.startsWith("demote") && newData.endsWith("Inactive") && this.GCDemoteInactive != null && !notificationSent.get("GCDemoteInactive" + currentId))
			{
				notifArgs = new ArrayList<>();
				notifArgs.add("GCDemotedToInactive");
				notifArgs.add("");
				notifArgs.add(currentId);
				notifArgs.add(this.GCDemoteInactive);
				notifArgs.add("GCDemoteInactive" + currentId + strDate + context.getUser());
				connectionNotification(context, notifArgs.toArray(new String[notifArgs.size()]));
			}

			if (newData.startsWith("disconnect Subclass to") && this.GCDeleted != null && !notificationSent.get("GCDeleted" + currentId))
			{
				// The "Classified Item to" check runs first in getConnectedObjectTNR, so these
				// lines resolve through the "Subclass to" marker. Their bean entries come from
				// deleted General Class or General Library objects.
				connectedObjectTNR = getConnectedObjectTNRCompact(newData);
				connectedObjectRNV = null;
				labelType = null;
				NotifObjectBean notifObject = threadNotification.getMapObjects().get(connectedObjectTNR);
				subscriptionArgs.add(connectedObjectTNR);
				if (notifObject != null)
				{
					// to display the title on the notification
					String title = notifObject.getTitle();
					if (title == null)
					{
						title = getTitleOftheObject(context, notifObject.getId());
					}

					String typeLabel = ENOAttributesResourcesServices.getNlsValue(context, SNResourceServices.SNResourceType.TYPE, notifObject.getType());
					String oName = notifObject.getName();
					String rev = notifObject.getRevision();

					connectedObjectRNV = title + (oName.equals(title) ? " " : " (" + oName + ") ") + typeLabel + " " + rev;
					labelType = notifObject.getId();
				}

				if (connectedObjectRNV == null)
				{
					connectedObjectRNV = getConnectedObjectTNR(newData);
				}
				if (connectedObjectRNV != null && !connectedObjectRNV.isEmpty())
				{
					notifArgsConn = new ArrayList<>();
					notifArgsConn.add("GCDeleted");
					notifArgsConn.add(connectedObjectRNV);
					notifArgsConn.add(currentId);
					notifArgsConn.add(this.GCDeleted);
					notifArgsConn.add("GCDeleted" + currentId + strDate + context.getUser());
					notifArgsConn.add(labelType);
					connectionNotification(context, notifArgsConn.toArray(new String[notifArgsConn.size()]));
				}
			}
		}
		// Clears this thread's bean so that a later transaction on a reused thread starts empty.
		notificationBeans.remove();
		System.out.println("id Classification: " + currentId);
		_log.log(Level.FINE, "End notification transaction parameter");
	}

	/**
	 * To get the url for notifications
	 * 
	 * @return
	 */
	protected String get3DNotificationsURL(Context context)
	{
		// A new NotificationService is built on every call, and each send in prepareNotification
		// and connectionNotification asks for the URL again.
		NotificationService notifService = new NotificationService(context);
		return notifService.get3DNotificationsURL();
	}

	/**
	 * Returns the content subscribers: index 2 for attached, index 3 for
	 * detached content
	 * 
	 * @return
	 */
	public String[] getODTSubscriptions()
	{
		// Indexes 0 and 1 stay null. Values are those of the object loaded last by
		// populateSubscribtionList, or null when nobody subscribed.
		String[] subscriptions = new String[4];
		subscriptions[2] = contAdded;
		subscriptions[3] = contRemoved;
		return subscriptions;
	}

	/**
	 * To handle the setCustomData ChangeEvent
	 * 
	 * @param context
	 * @param eventData
	 * @throws Exception
	 */
	public void setCustomDataforDelete(Context context, String[] eventData) throws Exception
	{
		// Expected layout: [0] id, [1] type, [2] name, [3] revision, [5] the type that is tested.
		// Only General Class and General Library objects are recorded.
		String type = eventData[5];
		// keep the deleted object's information for the transaction
		// notification
		if (type.equals("General Class") || type.equals("General Library"))
		{
			String objectId = eventData[0];
			// Type, name and revision are joined and stripped of whitespace: "General Class",
			// "GC1", "A" gives "GeneralClassGC1A", the same key getConnectedObjectTNRCompact
			// builds from the Subclass line.
			String TNR = eventData[1] + eventData[2] + eventData[3];
			TNR = TNR.replaceAll("\\s", "");
			// The title is read here and stored in the bean, so transactionNotification can build
			// the label from the bean without querying the object.
			String title = getTitleOftheObject(context, eventData[0]);

			String oType = eventData[1];
			String oName = eventData[2];
			String revision = eventData[3];
			NotifObjectBean objectInfo = new NotifObjectBean();

			objectInfo.setId(objectId);
			objectInfo.setTitle(title);
			objectInfo.setType(oType);
			objectInfo.setRevision(revision);
			objectInfo.setName(oName);
			getThreadNotification().addNotifObject(TNR, objectInfo);
		}
	}
}
