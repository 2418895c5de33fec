/*
 * Builds a JSON event about one 3DSpace object and publishes it as a persistent text message on a
 * JMS topic. sendEventMessage is the entry point: it checks the per-context opt-out, reads
 * messaging credentials and the region, and builds the subject reference with
 * getObjectReferenceJson. It then opens a connection through JNDI, gets a session from getSession,
 * and nests the event body (with getObjectJson as its object) and a metadata block inside a header
 * envelope before sending it. The static fields _geo, ic and connectionFactory are overwritten on
 * every call and shared by all callers.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.enovia.bps.notifications.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.json.Json;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.naming.InitialContext;

import matrix.db.Context;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * Publishes JMS event messages about 3DSpace objects.
 *
 */

public class EventMessage {

	private static final String _indexSourve = "EV6MTNDB";
	private static final String _3DSpace = "3DSpace";
	// Message Queue Header template
	private static final String _specVersion = "1.0.0";
	private static final String _eventClass = "eventClass";
	private static final String _eventType = "eventType";
	private static final String _eventTime = "eventTime";
	private static final String _user = "user";
	private static final String _accessAuthorization = "authorization";
	private static final String _subject = "subject";
	private static final String _predicate = "predicate";
	private static final String _object = "object";

	// Metadata section
	private static final String _serviceId = "serviceId";
	private static final String _geoId = "geoId";
	private static final String _tenantId = "tenantId";

	// Message Queue Header elements
	private static final String _indexSource = "indexSource";
	private static final String _specversion = "specversion";
	private static final String _source = "source";
	private static final String _type = "type";
	private static final String _id = "id";
	/**
	 * Selected together with type when the object type has to be looked up, though only the type
	 * value is read back.
	 */
	private static final String _physicalid = "physicalid";
	private static final String _time = "time";
	private static final String _timestamp = "timestamp";
	private static final String _metadata = "metadata";
	private static final String _contenttype = "contenttype";
	private static final String _appjson = "application/json";
	// For JMS Message Content
	private static final String _data = "data";
	private static final String _identifier = "identifier";
	private static final String _relativePath = "relativePath";
	private static final String _region = "region";

	private static final String _computed = "computed";
	private static final String _bosource = "3DSpace_service";

	/**
	 * Region code taken from SERVICE_URL; because it is static, a call whose URL yields no code
	 * keeps the value from an earlier call, and "euw" is used only when none was ever found.
	 */
	private static String _geo;

	/**
	 * The "*" segment is replaced by the tenant name just before sending; it stays literal when
	 * the tenant is empty.
	 */
	private static final String _destinationTemplate = "VirtualTopic.3dsinternal.EventPublishing.*.publish.3DSpace";;
	private static final String _destinationType = "topic";

	/**
	 * Used only for its pattern: each message formats with a fresh SimpleDateFormat, because one
	 * shared instance is not thread-safe.
	 */
	private static final SimpleDateFormat _formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	// JSON Builder Factory
	private static final JsonBuilderFactory JSON_BUILDER_FACTORY = Json.createBuilderFactory(null);

	/**
	 * Set anew by every send, so it only holds the last lookup.
	 */
	private static InitialContext ic;

	private static ConnectionFactory connectionFactory;
	/**
	 * Sends an Event message
	 * 
	 * @param context
	 *            - User Context
	 * @param physicalID
	 *            - Id of the object the event is about
	 * @param eventType
	 *            - Event type; defaults to fileCheckIn when empty
	 * @param objectType
	 *            - Type of the object; looked up when empty
	 * @param migrationID
	 *            - File id sent with the event object
	 */
	public static void sendEventMessage(Context context, String physicalID, String eventType, String objectType,
			String migrationID) {

		Object userserviceUrl = null;
		Object destination = null;
		Connection connection = null;
		String destinationName = _destinationTemplate; // context.getUser();
		String eventPublish = context.getCustomData("EventPublishing");
		// Publishing is on unless the context's EventPublishing custom data is "false" in any
		// case; null, empty or other values all publish.
		boolean publishable = eventPublish == null || eventPublish.isEmpty()
				|| !eventPublish.equalsIgnoreCase("false");
		if (publishable) {

			// Becomes the header's type field: "computed" for every event except an eventType of
			// exactly "deleted".
			String type = _computed;

			MessageProducer message_producer = null;
			Session session = null;
			try {

				if (UIUtil.isNullOrEmpty(eventType)) {
					eventType = "fileCheckIn";
				} else if ("deleted".equals(eventType)) {
					type = "deleted";
				}
				// Get URL and user/password credentials from
				// eServiceSystemInformation.tcl
				userserviceUrl = PropertyUtil.getAdminProperty(context, "program", "eServiceSystemInformation.tcl", "MessagingURL");
				String user = PropertyUtil.getAdminProperty(context, "program", "eServiceSystemInformation.tcl", "MessagingService");
				String password = PropertyUtil.getAdminProperty(context, "program", "eServiceSystemInformation.tcl", "MessagingSecretKey");
				String serviceURL = PropertyUtil.getEnvironmentProperty(context, "SERVICE_URL");
				// The search starts at index 1, so the code is the text between the first
				// character and the next dash; for example "xeuw-abc" gives indexOf 4 and
				// substring "euw".
				int urlIndex = serviceURL.indexOf("-", 1);
				if (urlIndex > 0) {
					_geo = serviceURL.substring(1, urlIndex);
				}
				if (UIUtil.isNullOrEmpty(_geo)) {
					_geo = "euw";
				}


				// One instant is used for eventTime, the header timestamp and the formatted time,
				// and it is the start of the total-time measurement.
				long currentTimestamp = System.currentTimeMillis();
				Date nowAsDate = new Date(currentTimestamp);
				String tenant = context.getTenant();
				String username = context.getUser();
				String securityContextId = PersonUtil.getActiveSecurityContext(context);

				NotificationService notService = new NotificationService(context);
				String baseURL = notService.get3DSpaceURL();
				System.out.println("url : "+userserviceUrl);
				System.out.println("destinationName: "+destinationName);
				System.out.println("destinationType: "+_destinationType);

				// The subject is resolved even when ADL_ODT_IN is set, so the type and path
				// lookups run although nothing is sent.
				JsonObject subject = getObjectReferenceJson(context, physicalID, objectType, baseURL);
				// When ADL_ODT_IN is set, the whole connect, build and send path is skipped and
				// the method only does the lookups above.
				if(System.getenv("ADL_ODT_IN") == null) {
				// Create a ConnectionFactory
				ic = new InitialContext();
				// The factory comes from the container's JNDI environment, and the connection uses
				// the credentials read from eServiceSystemInformation.tcl.
				connectionFactory = (ConnectionFactory) ic.lookup("java:comp/env/MOMConnectionFactory");
				connection = connectionFactory.createConnection(user, password); // user,password
					System.out.println("The connectionfactory value is intialized as : "+connectionFactory);
				System.out.println("...........Returned from getInstance............");

				connection.start();

				System.out.println("...........Connection started............");


				session = getSession(connection);
				System.out.println(".............Session created..........."+session);


					long startTime = System.currentTimeMillis();
					// A new id per message goes into the header id field.
					final String uuid = UUID.getNewUUIDHEXString();
					String predicate = null;
					JsonObject object = null;
					String eventClass = "Document";
					

					System.out.println("## eventType:" + type);

					JsonObjectBuilder payload = JSON_BUILDER_FACTORY.createObjectBuilder() //

							.add(_eventClass, eventClass) //
							.add(_eventType, eventType) //
							.add(_eventTime, currentTimestamp) //
							.add(_user, username) //
							.add(_accessAuthorization, securityContextId) //
							.add(_subject, subject) //

							;


					// The check ignores case, whereas type above changes only for the exact
					// lowercase word; deleted events carry no predicate or object.
					if (!eventType.equalsIgnoreCase("deleted")) {
						predicate = "operation";
						object = EventMessage.getObjectJson(eventType, migrationID);
						payload.add(_predicate, predicate) //
								.add(_object, object);
					}

					JsonObject data = payload.build();
					
					// metadata 
					JsonObject metaData = JSON_BUILDER_FACTORY.createObjectBuilder() //
							.add(_serviceId, _3DSpace) //
							.add(_geoId, _geo) //
							.add(_tenantId, tenant == null ? JsonValue.NULL : Json.createValue(tenant))
							.build();

					// properties
					JsonObject payloadObj = JSON_BUILDER_FACTORY.createObjectBuilder() //
							.add(_specversion, _specVersion) //
							.add(_source, baseURL) //
							.add(_type, type) //
							.add(_id, uuid) //
							.add(_time, new SimpleDateFormat(_formatter.toPattern()).format(nowAsDate)) //
							.add(_timestamp, currentTimestamp) //
							.add(_metadata, metaData) //
							.add(_contenttype, _appjson) //
							.add(_data, data) //
							.build();
					System.out.println("## sendEventMessage: sending final message:" + payloadObj.toString());
					
					if(System.getenv("ADL_ODT_IN") == null) {
					TextMessage msg = session.createTextMessage(payloadObj.toString());
					// The region travels as a JMS string property outside the JSON body, so
					// receivers can read it without parsing the text.
					msg.setStringProperty(_region, _geo);

					System.out.println("##  Payload Construction (ms): " + (System.currentTimeMillis() - startTime));

					// Support virtual tenant names
					if (!UIUtil.isNullOrEmpty(tenant)) {
						// For example, tenant T1 yields
						// VirtualTopic.3dsinternal.EventPublishing.T1.publish.3DSpace.
						destinationName = destinationName.replace("*", tenant);
					}

					System.out.println("## sendEventMessage: destinationTemplate used.  " + destinationName);

					startTime = System.currentTimeMillis();

					// _destinationType is the constant "topic", so the topic branch is the one
					// taken.
					if (_destinationType.equals("queue")) {
						destination = session.createQueue(destinationName);
					} else {
						destination = session.createTopic(destinationName);
					}
						System.out.println("##  Created dest : " + destination);
						message_producer = session.createProducer((Destination)destination);
						System.out.println("Producer...."+message_producer);
						// PERSISTENT delivery asks the broker to keep the message until it is
						// delivered instead of holding it only in memory.
						message_producer.setDeliveryMode(DeliveryMode.PERSISTENT);
						System.out.println("##  Created Producer : ");
						
					message_producer.send(msg);

					System.out.println(
							"## sendEventMessage: sent.  " + (System.currentTimeMillis() - startTime));

					System.out.println(
							"## sendEventMessage: Total time.  " + (System.currentTimeMillis() - currentTimestamp));
				}}

			} catch (Exception e) {
				// Every failure, including a null session or a failed lookup, ends here, so
				// callers never see an exception from this method.
				e.printStackTrace();
			} finally {
				// The session is closed before its connection; both are skipped when no connection
				// was made, for example when ADL_ODT_IN is set.
				if (connection != null) {
					try {
						if (session != null) {
							session.close();
						}
						connection.close();
						System.out.println("## sendEventMessage: Finally session and connection closed  ");
					} catch (Exception e) {
						System.out.println("## sendEventMessage: Finally catch session or connection closing failed ");
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * This method will act as Source object for the event message.
	 * @param context User object
	 * @param objectId
	 * @param typeName Optional
	 * @param baseURL
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public static JsonObject getObjectReferenceJson(Context context, String objectId, String typeName, String baseURL ) throws Exception {
		StringList _select = null;
		String relativePath = null;
		// Only when the caller gives no type is the object read from the database to find it.
		if(UIUtil.isNullOrEmpty(typeName)){
			DomainObject doObj = new DomainObject(objectId);
			_select = new StringList();
			_select.add(_physicalid);
			_select.add(_type);
			Map<String, String> map = doObj.getInfo(context, _select);
			 typeName = map.get(_type);
		} 
			
		// Reads the PublicResourceURI property of the object's type definition through MQL; the
		// result may be empty.
		relativePath = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] {typeName,"property[PublicResourceURI].value"} );
		// Replace the trailing placeholder segment with the object id
		if(!UIUtil.isNullOrEmpty(relativePath))
			relativePath = relativePath.replaceAll("\\{[^\\/]+\\}$", objectId);

		// The reference gives receivers the service base URL, the type, the object id and the
		// resolved resource path.
		JsonObjectBuilder referenceBuilder = JSON_BUILDER_FACTORY.createObjectBuilder() //
				.add(_source, baseURL) //
				.add(_type, typeName) //
				.add(_identifier, objectId) //
				.add(_relativePath, relativePath);

		return referenceBuilder.build();
	}

	/**
	 * It will construct the typed object json (action and file id) required for the
	 * event message object.
	 * @param eventType
	 * @param value
	 * @return the event message object
	 * @throws Exception
	 */
	public static JsonObject getObjectJson(String eventType, String value) throws Exception {
		// The result nests as {"@type":"XS:Object","Value":{"action":eventType,"fileId":value}},
		// matching the object slot of the event body.
		JsonObject val = JSON_BUILDER_FACTORY.createObjectBuilder() //
				.add("action", eventType) //
				.add("fileId", value)
				.build();

		JsonObject emObj = JSON_BUILDER_FACTORY.createObjectBuilder() //
				.add("@type", "XS:Object") //
				.add("Value", val).build();

		return emObj;
	}

	/**
	 * Returns a non-transacted Session with AUTO_ACKNOWLEDGE mode, or null if it
	 * cannot be created
	 * 
	 * @param connection
	 * @return
	 */
	private static Session getSession(Connection connection) {
		Session session = null;
		try {
			// Non-transacted with automatic acknowledgement, so each send takes effect on its own
			// without a commit.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

		} catch (JMSException e) {
			e.printStackTrace();
		}
		System.out.println(".............Session created...........");
		// A null return is not checked by the caller; its next use of the session throws and lands
		// in the caller's catch block.
		return session;
	}
}
