/*
 * Publishes a JSON event about a document object to a JMS topic. sendEventMessage reads messaging
 * settings plus the user, tenant and security context from the session Context. It builds a
 * subject reference through getObjectReferenceJson and, unless the event is a deletion, an
 * operation object through getObjectJson. It wraps both in a header with metadata and sends the
 * result as a persistent text message. A connection and session are opened for each call and
 * closed in a finally block, and failures inside the send path are logged rather than thrown.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.enovia.bps.notifications.NotificationService;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.DeliveryMode;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import jakarta.json.Json;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.naming.InitialContext;

import matrix.db.Context;
import matrix.util.StringList;
import matrix.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventMessage {

	private static final String _indexSourve = "EV6MTNDB";
	private static final String _3DSpace = "3DSpace";
	private static final String _specVersion = "1.0.0";
	/**
	 * Key names used in the data, metadata and header JSON objects built by sendEventMessage.
	 */
	private static final String _eventClass = "eventClass";
	private static final String _eventType = "eventType";
	private static final String _eventTime = "eventTime";
	private static final String _user = "user";
	private static final String _accessAuthorization = "authorization";
	private static final String _subject = "subject";
	private static final String _predicate = "predicate";
	private static final String _object = "object";
	private static final String _serviceId = "serviceId";
	private static final String _geoId = "geoId";
	private static final String _tenantId = "tenantId";
	private static final String _indexSource = "indexSource";
	private static final String _specversion = "specversion";
	private static final String _source = "source";
	private static final String _type = "type";
	private static final String _id = "id";
	private static final String _physicalid = "physicalid";
	private static final String _time = "time";
	private static final String _timestamp = "timestamp";
	private static final String _metadata = "metadata";
	private static final String _contenttype = "contenttype";
	private static final String _appjson = "application/json";
	private static final String _data = "data";
	private static final String _identifier = "identifier";
	private static final String _relativePath = "relativePath";	
	private static final String _region = "region";	
	private static final String _computed = "computed";
	private static final String _bosource = "3DSpace_service";
	/**
	 * Static and written by every call, so when SERVICE_URL has no dash it keeps the region from
	 * an earlier call, falling back to euw only while still empty.
	 */
	private static String _geo;	

	/**
	 * The asterisk is replaced by the tenant id before sending; without a tenant the literal
	 * asterisk stays in the name.
	 */
	private static final String _destinationTemplate = "VirtualTopic.3dsinternal.EventPublishing.*.publish.3DSpace";	
	/**
	 * Only "queue" selects a queue, so this value makes every send go to a topic.
	 */
	private static final String _destinationType = "topic";
	
	private static final SimpleDateFormat _formatter =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	private static final JsonBuilderFactory JSON_BUILDER_FACTORY = Json.createBuilderFactory(null);

	/**
	 * Reassigned on each send that reaches the JMS branch rather than cached between calls.
	 */
	private static InitialContext ic;
	private static ConnectionFactory connectionFactory;
	private static final Logger _log = LoggerFactory.getLogger(EventMessage.class);

	public static void sendEventMessage(Context context, String objectId, String eventType, String objectType, String fileId) {
		Session session = null;
		Connection connection = null;		
		String payload = null;
		String destinationName = _destinationTemplate;
		// Publishing is on by default and is turned off only when this custom data equals "false",
		// ignoring case; null or any other value still sends.
		String dataFactoryValue = context.getCustomData("EventPublishing");
		boolean isSendMessage = true;
		if(dataFactoryValue != null) {
			if(!dataFactoryValue.isEmpty() && dataFactoryValue.equalsIgnoreCase("false")) isSendMessage=false;				
		}			  
		if(isSendMessage) {	
			try {
				String messageType = _computed;
				// Null or empty event types become fileCheckIn with header type computed; only an
				// exact "deleted" switches the header type to deleted.
				if(UIUtil.isNullOrEmpty(eventType)) {
					eventType = "fileCheckIn";
				}else if("deleted".equals(eventType)) {
					messageType = "deleted";
				}	
				String messagingUrl = PropertyUtil.getAdminProperty(context, "program", "eServiceSystemInformation.tcl", "MessagingURL");
				String messagingService = PropertyUtil.getAdminProperty(context, "program", "eServiceSystemInformation.tcl", "MessagingService");
				String messagingSecretKey = PropertyUtil.getAdminProperty(context, "program", "eServiceSystemInformation.tcl", "MessagingSecretKey");
				String serviceUrl = PropertyUtil.getEnvironmentProperty(context, "SERVICE_URL");

				// Starting at index 1 skips the first character. For example "aeuw-host" gives a
				// dash at 4 and a region of "euw". A null SERVICE_URL throws here and ends in the
				// catch below, so nothing is sent.
				int _idx = serviceUrl.indexOf("-", 1);
				//Extract Region Name from Service URL
				if(_idx > 0) _geo = serviceUrl.substring(1,_idx);
				if(UIUtil.isNullOrEmpty(_geo)) _geo = "euw";				

				long startTime = System.currentTimeMillis();
				Date timestamp = new Date(startTime);
				String tenantId = context.getTenant();
				String userId = context.getUser();	
				String accessAuthorization = PersonUtil.getActiveSecurityContext(context);
				// The subject reference is built before the environment check, so its type lookup
				// and query run even when ADL_ODT_IN is set and no message is sent.
				String sourceUrl = new NotificationService(context).get3DSpaceURL();


				_log.info("url : {}", messagingUrl);				
				_log.trace("destinationName: {}", _destinationTemplate);
				_log.trace("destinationType: {}", _destinationType);


				JsonObject subjectJson = getObjectReferenceJson(context, objectId, objectType, sourceUrl);
				// When ADL_ODT_IN is set, the connection, payload and send are all skipped.
				if(System.getenv("ADL_ODT_IN") == null) {
					ic = new InitialContext();
					connectionFactory = (ConnectionFactory) ic.lookup("java:comp/env/MOMConnectionFactory");
					// Credentials come from the admin properties read above; the connection must
					// be started before the session is used.
					connection =  connectionFactory.createConnection(messagingService, messagingSecretKey);
					_log.info("The connectionfactory value is intialized as : {}" , connectionFactory);
					connection.start();
					_log.info("...........Connection started............");
					// getSession returns null if session creation fails, and the createTextMessage
					// call below then throws into the outer catch.
					session = getSession(connection);

					_log.info(".............Session created........... {}", session);

					/*BUILDING THE PAYLOAD*/
					long payloadStartTime = System.currentTimeMillis();	
					String uuid = UUID.getNewUUIDHEXString();
					String version = null;
					String maturityState = null;
					String eventClass = "Document";
					_log.trace("## eventType: {}",messageType);
					JsonObjectBuilder dataBuilder = JSON_BUILDER_FACTORY.createObjectBuilder()
							.add(_eventClass, eventClass)
							.add(_eventType, eventType)
							.add(_eventTime, startTime)
							.add(_user, userId)							
							.add(_accessAuthorization, accessAuthorization)
							.add(_subject, subjectJson);				

					// Case-insensitive, so a value such as "Deleted" leaves out predicate and
					// object even though the header type stays computed.
					if(!eventType.equalsIgnoreCase("deleted")) {
						JsonObject objectJson = getObjectJson(eventType, fileId);
						dataBuilder.add(_predicate, "operation")
						.add(_object, objectJson);
					}		
					JsonObject dataJson = dataBuilder.build();

					JsonObject metadataJson = JSON_BUILDER_FACTORY.createObjectBuilder()
							.add(_serviceId, _3DSpace)
							.add(_geoId, _geo)
							.add(_tenantId, tenantId == null ? JsonValue.NULL : Json.createValue(tenantId))
							.build();				


					JsonObject headerJson = JSON_BUILDER_FACTORY.createObjectBuilder()
							.add(_specversion, _specVersion)
							.add(_source, sourceUrl)
							.add(_type, messageType)
							.add(_id, uuid)
							.add(_time, new SimpleDateFormat(_formatter.toPattern()).format(timestamp))
							.add(_timestamp, startTime)
							.add(_metadata, metadataJson)
							.add(_contenttype, _appjson).add(_data, dataJson)
							.build();	

					payload=headerJson.toString();
					_log.info("## sendEventMessage: sending final message: {}", payload);

					TextMessage aMessage =  session.createTextMessage(payload);

					// The region travels as a message property as well as geoId in the metadata,
					// so consumers can filter without parsing the body.
					aMessage.setStringProperty(_region, _geo);	

					long payloadEndTime = System.currentTimeMillis();
					_log.trace("##  Payload Construction (ms): " + (payloadEndTime - payloadStartTime));

					/*END: BUILDING THE PAYLOAD*/


					/******************************* Sending the payload **********************************************/
					if (!UIUtil.isNullOrEmpty(tenantId)) {
						// For tenant "T1" the destination becomes
						// "VirtualTopic.3dsinternal.EventPublishing.T1.publish.3DSpace".
						destinationName = destinationName.replace("*", tenantId);
					}	
					_log.trace("## sendEventMessage: destinationTemplate used.  {}",destinationName);

					long sendingStartTime = System.currentTimeMillis();
					Destination destination = (Destination) ((_destinationType.equals("queue"))
							? session.createQueue(destinationName) : session.createTopic(destinationName));
					// Assigns the destination.
					_log.trace("##  Created dest : {}", destination);
					MessageProducer aProducer = session.createProducer(destination);
					_log.trace("Producer.... {}", aProducer);
					// Persistent delivery asks the broker to keep the message if the broker
					// restarts before it is delivered.
					aProducer.setDeliveryMode(DeliveryMode.PERSISTENT);
					// Defines and sets delivery mode
					_log.trace("##  Created Producer : ");
					// Sends the message.
					aProducer.send(aMessage);	


					long sendingEndTime = System.currentTimeMillis();
					_log.trace("## sendEventMessage: sent. {}", (sendingEndTime - sendingStartTime));

					/******************************* Sending the payload **********************************************/

					long totalEndTime = System.currentTimeMillis();
					_log.info("## sendEventMessage: Total time.  {}", (totalEndTime - startTime));
				}
			} catch (Exception e) {
				e.printStackTrace();
				_log.error("sendEventMessage Exception - {}", e);
			}finally {			
				// The session is closed before its connection; a failure in either is only logged.
				try {
					if (session != null)
						session.close();
					if (connection != null) {
						connection.close();
						_log.trace("##Connection closed");
					}
					_log.trace("## sendEventMessage: Finally session and connection closed  ");
				} catch (Exception e) {
					_log.error("## sendEventMessage: Finally catch session or connection closing failed {}", e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the subject block containing the source URL, object type, object id and the relative
	 * REST path derived from the type's PublicResourceURI property.
	 */
	public static JsonObject getObjectReferenceJson(Context context, String objectId, String objectTye, String url) throws Exception {

		String type = objectTye;
		// When no type is passed, it is read from the object itself; physicalid is selected too,
		// but only type is used.
		if(UIUtil.isNullOrEmpty(objectTye)) {
			DomainObject domainObject = new DomainObject(objectId);
			StringList idList = new StringList();
			idList.add(_physicalid);
			idList.add(_type);
			Map attrs = domainObject.getInfo(context, idList);
			type = (String) attrs.get("type");
		}			
		String PublicResourceURIExp="property[PublicResourceURI].value";
		// Prints the PublicResourceURI property value defined on the object's type.
		String RelPath = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] {type, PublicResourceURIExp});
		// Replaces a trailing brace placeholder that contains no slash with the object id, so
		// "/resources/doc/{id}" with id 123 becomes "/resources/doc/123".
		if(!UIUtil.isNullOrEmpty(RelPath)) RelPath = RelPath.replaceAll("\\{[^\\/]+\\}$", objectId);

		JsonObjectBuilder tmpJsonBuilder = JSON_BUILDER_FACTORY.createObjectBuilder();
		return tmpJsonBuilder
				.add(_source, url)
				.add(_type, type)
				.add(_identifier, objectId)
				.add(_relativePath, RelPath)
				.build();
	} 	

	public static JsonObject getObjectJson(String action, String fileId) throws Exception {
		JsonObject payload = JSON_BUILDER_FACTORY.createObjectBuilder().add("action", action)
				.add("fileId", fileId)
				.build();

		JsonObjectBuilder tempJsonBuilder = JSON_BUILDER_FACTORY.createObjectBuilder();
		return tempJsonBuilder.add("@type", "XS:Object").add("Value", payload).build();
	}
	
	private static Session getSession(Connection connection) {
		Session session = null;

		try {
			// A non-transacted session with auto-acknowledge, so each send stands on its own
			// without a commit.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			// The exception is only printed, and null is returned to the caller.
			e.printStackTrace();
		}

		return session;
	}	
}
