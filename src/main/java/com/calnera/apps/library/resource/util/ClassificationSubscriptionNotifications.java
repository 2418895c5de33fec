/*
 * Builds the JSON payload for a classification notification from a string argument array. It opens
 * the classification object, reads its physical id and title, and takes the users to alert from a
 * comma-separated list, leaving out the current user. When someone remains, it assembles one
 * NOTIF_UI item with the target users, a mail subject key, a message key with display data, a
 * dashboard link to the classification and optional content, and the service ids given to the
 * constructor; otherwise the result is null.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.basicServicesClasses.ContextHelper;
import com.calnera.apps.domain.util.PersonUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

public class ClassificationSubscriptionNotifications {


	/**
	 * Each constant carries the token spliced into the message keys, e.g. ConnectContent gives
	 * "ContentAdded".
	 */
	public enum ClassificationNotificationEvent {
		ConnectContent("ContentAdded"), DisconnectContent("ContentRemoved"),
		GCPromotedToObsolete("GCPromoteObsolete"),GCPromotedToActive("GCPromoteActive"),
		GCDemotedToActive("GCDemoteActive"),GCDemotedToInactive("GCDemoteInactive"),
		GCDeleted("GCDeleted");

		private String eventName;

		// enum constructor - cannot be public or protected
		private ClassificationNotificationEvent(String event)
		{
			this.eventName = event;
		}

		public String getEvent() {
			return this.eventName;
		}

	}

	/**
	 * Keys are prefix + event token + suffix; for ConnectContent the subject key is
	 * enoClassificationNotif.ContentAdded.mail.subject.
	 */
	private static String notificationMessagePrefix = "enoClassificationNotif.";
	private static String notificationMessageSuffix = ".message";
	private static String notificationMailSubjectSuffix = ".mail.subject";

	private String notificationService = null;
	private String appID = "ENOCLRE_AP";
	private Context context = null;



	/**
	 * The context serves every database read and supplies the sender's name, login and tenant;
	 * service and app ids go into each payload's service block.
	 */
	public ClassificationSubscriptionNotifications(Context context, String notificationService, String appID){
		this.context = context;
		this.notificationService = notificationService;
		this.appID = appID;
	}




	/**
	 * Every event goes through the same builder and only changes the keys. Expects args[1] an
	 * object name or count, args[2] the classification id, args[3] the user list, optionally
	 * args[4] a group id and args[5] a content id.
	 */
	public JsonObject getJSONObject(ClassificationNotificationEvent event,String[] args)throws Exception{
		JsonObject result = null;
		result = getJsonForConnection(event,args);

		return result;
	}




	/**
	 * building json data dedicated to Connection
	 * @throws Exception
	 */
	private JsonObject getJsonForConnection(ClassificationNotificationEvent event,String[] args)throws Exception{

		JsonObject result = null;

		// With fewer than four arguments this throws ArrayIndexOutOfBoundsException before
		// anything is opened.
		String classificationId = args[2];
		String UserNameList = args[3];
		BusinessObject classificationBO = new BusinessObject(classificationId);
		classificationBO.open(context);
		final String eventN = event.getEvent();
		String eventType = null;
		String callbackFunction = null;
		StringList userNameListSL= new StringList();
		// A null or empty user list skips all the work and the method returns null.
		if (UserNameList!= null && !UserNameList.isEmpty()){

			// Duplicates are removed on the untrimmed pieces, and the HashSet leaves the order of
			// users_target unspecified: "a,b,a" yields a and b in either order.
			String[] userNameListArray = UserNameList.split(",");
			Set<String> userNameListSet = new HashSet<String>(Arrays.asList(userNameListArray));
			String[] userNameListArrayWithoutDuplicates = userNameListSet.toArray(new String[userNameListSet.size()]);

			for( String userName:userNameListArrayWithoutDuplicates){
				userNameListSL.add(userName.trim());
			}


			String objectTitleId = "";
			StringList objectSelect = new StringList("physicalid");
			objectSelect.add("attribute[Title]");

			// One select fetches both the physical id used in the link and the Title shown in the
			// message.
			BusinessObjectWithSelect bos = classificationBO.select(context, objectSelect);
			objectTitleId = bos.getSelectData("attribute[Title]");
			String classificationTitleId = null;

			// A missing or empty Title falls back to the business object name.
			if(null != objectTitleId && !objectTitleId.isEmpty()){
				classificationTitleId = objectTitleId;
			}else{
				classificationTitleId = classificationBO.getName();
			}

			JsonArrayBuilder UserNameToAlert = Json.createArrayBuilder();
			boolean bAlertUserFound = false;
			String loggedinUser = null;
			// In an ODT context names are compared against "none", so only a user with exactly
			// that name is left out.
			if ( !ContextHelper.isODTContext() )
			{
				loggedinUser = context.getUser();
			} else {
				loggedinUser = "none";
			}
			// The flag records whether anyone besides the current user is listed; list "me" with
			// current user me leaves it false and the result null.
			for (int i = 0; i < userNameListSL.size(); i++) {		
				if (!userNameListSL.get(i).equals(loggedinUser)){
					bAlertUserFound = true;
					UserNameToAlert.add((String) userNameListSL.get(i));
				}
			}
			
			//If Alert User is found other than Add/Remove User
			if(bAlertUserFound == true) {
				String classificationTargetPhysicalId = bos.getSelectData("physicalid");
				String contentPhysicalId = "";
				// The content id stays empty unless args[5] is present and names an existing
				// object, whose physical id is then used.
				if(args.length > 5 && args[5] != null && !args[5].isEmpty()
						&& new BusinessObject(args[5]).exists(context)){
					contentPhysicalId = new BusinessObject(args[5]).getPhysicalId(context);
				}
				// Hand-built JSON naming tenant, classification and content; it is URL-encoded so
				// it can ride inside the link uri as X3DContentId.
				String objects = "{\"data\":{\"items\":[{"
						+ "\"envId\":\""+ context.getTenant() +"\""
						+ ",\"objectId\":\""+ classificationTargetPhysicalId +"\""
						+ ",\"contentId\":\"" + contentPhysicalId +"\""
						+ "}]}}";
				String encodedItem = URLEncoder.encode(objects, StandardCharsets.UTF_8.toString());
				String mailSubjectId = notificationMessagePrefix + eventN +notificationMailSubjectSuffix;

				String pid = context.getTenant();
				// A null or blank tenant is reported as OnPremise.
				String platformID = (pid != null && !pid.trim().isEmpty()) ? pid : "OnPremise";

				//Create structure - single object change, grouped by groupID
				if (args.length>4){
					// With a group id present, the message names one object and the notification
					// is grouped under args[4].
					String objectName = args[1];

					final String groupID = args[4];

					String idMessage = notificationMessagePrefix + eventN +notificationMessageSuffix;
					result =    Json.createObjectBuilder().add("items",Json.createArrayBuilder()
							.add(Json.createObjectBuilder().add("type", "NOTIF_UI").add("users_target" , UserNameToAlert.build())
									.add("groupID", groupID)
									.add("mail_subject", Json.createObjectBuilder()
											.add("nls", Json.createObjectBuilder()
													.add("msg", mailSubjectId)
													.add("data",Json.createObjectBuilder().add("FROM_USER_NAME", PersonUtil.getFullName(context)))))
									.add("platformID", platformID)
									.add("message",Json.createObjectBuilder()
											.add("actions",Json.createArrayBuilder()
													.add(Json.createObjectBuilder().add("type", "link")
															.add("options",Json.createObjectBuilder()
																	.add("event",Json.createObjectBuilder().add("type", "url")
																			.add("options",Json.createObjectBuilder().add("uri", "#app:ENOCLRX_AP/content:" + ("X3DContentId=" + encodedItem))
																					.add("service", "3DDashboard").add("type", "GET"))))))
											.add("nls",Json.createObjectBuilder().add("msg", idMessage)
													.add("data", Json.createObjectBuilder().add("FROM_USER_NAME", PersonUtil.getFullName(context)).add("OBJECT_DISPLAY_NAME",objectName).add("CLASSIFICATION_DISPLAY_NAME",classificationTitleId).build()))
											.add("icon",Json.createObjectBuilder().add("type", "login").add("data", context.getUser()).build()).build())
									.add("service",Json.createObjectBuilder().add("appID",appID).add("notificationID", notificationService).build()).build())).build();
				}
				else{
					// Without a group id, args[1] is sent as NUMBER_OBJECT under a Count key such
					// as enoClassificationNotif.ContentAddedCount.message, and no groupID field is
					// written.
					String objectName = args[1];
					String idMessage = notificationMessagePrefix + eventN + "Count" + notificationMessageSuffix;

					result =  Json.createObjectBuilder().add("items",Json.createArrayBuilder().add(Json.createObjectBuilder().add("type", "NOTIF_UI").add("users_target" , UserNameToAlert.build())
							.add("mail_subject", Json.createObjectBuilder()
									.add("nls", Json.createObjectBuilder()
											.add("msg", mailSubjectId)
											.add("data",Json.createObjectBuilder().add("FROM_USER_NAME", PersonUtil.getFullName(context)))))
							.add("platformID", platformID)

							.add("message",Json.createObjectBuilder()
									.add("actions",Json.createArrayBuilder()
											.add(Json.createObjectBuilder().add("type", "link")
													.add("options",Json.createObjectBuilder()
															.add("event",Json.createObjectBuilder().add("type", "url")
																	.add("options",Json.createObjectBuilder().add("uri", "#app:ENOCLRX_AP/content:" + ("X3DContentId=" + encodedItem ))
																			.add("service", "3DDashboard").add("type", "GET"))))))
									.add("nls",Json.createObjectBuilder().add("msg", idMessage)
											.add("data", Json.createObjectBuilder().add("FROM_USER_NAME",PersonUtil.getFullName(context)).add("NUMBER_OBJECT", objectName).add("CLASSIFICATION_DISPLAY_NAME",classificationTitleId).build()))

									.add("icon",Json.createObjectBuilder().add("type", "login").add("data", context.getUser()).build()).build())
							.add("service",Json.createObjectBuilder().add("appID",appID).add("notificationID", notificationService).build()).build())).build();
				}
			}
		}      
		return result;
	}
}
