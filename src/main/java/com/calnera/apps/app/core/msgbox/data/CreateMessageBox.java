package com.calnera.apps.app.core.msgbox.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.msgbox.MessageBox;
import com.calnera.apps.app.core.msgbox.MsgBoxConstants;
import com.calnera.apps.app.core.msgbox.MsgBoxConsts;
import com.calnera.apps.app.core.msgbox.PersistedMessage;
import com.calnera.apps.app.core.msgbox.PersistedText;
import com.calnera.apps.app.core.text.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds or creates the message box named by identifier, then persists each message and its
 * parameters under it.
 */
public class CreateMessageBox extends BaseUpdateDataService {
	private String objectId = null;
	private String identifier = null;
	private Message messages[] = null;

	/**
	 * The type argument is ignored here as well; the single message becomes a one-element array.
	 */
	public CreateMessageBox(String objectId, String identifier, Message.MessageType type, Message message) {
		this.objectId = objectId;
		this.identifier = identifier;
		messages = new Message[] {message};
	}

	/**
	 * Constructor accepting an array of {@link Message} as an argument
	 * @param objectId : id of the object to which this {@link MessageBox} should be connected
	 * @param identifier : name of the {@link MessageBox}
	 * @param type : not used
	 * @param messages : array of {@link Message}
	 */
	public CreateMessageBox(String objectId, String identifier, Message.MessageType type, Message [] messages) {
		this.objectId = objectId;
		this.identifier = identifier;
		this.messages = messages; 
	}

	@Override
	public void execute() {
		// A new box is always created with type "Error". The lookup goes by identifier alone, so
		// objectId is only used when no box exists yet.
		MessageBox messageBox = getMessageBoxInstance(this.identifier, "Error");

		// Create Message for each message
		for (Message message : messages) {
			// Each entry becomes a new persisted message, so duplicates in the array are stored
			// twice.
			createZymmetryMessages(messageBox, message);
		}
	}

	private MessageBox getMessageBoxInstance(String identifier, String messageType) {
		RetrieveMessageBox retrieveMessageBox = new RetrieveMessageBox(identifier);
		// Only Active boxes match, so an inactive box with the same name leads to a new box being
		// created.
		List<Map<String, String>> listOfMsgBoxes = (List<Map<String, String>>) retrieveMessageBox.execute();

		// if a Message Box is found, use the first one returned
		if(listOfMsgBoxes != null && listOfMsgBoxes.size() > 0) {
			// If several active boxes share the name, whichever the query returns first is reused.
			String id = listOfMsgBoxes.get(0).get("id");
			return new MessageBox(id);
		} else { // if no Message Box found, create a Message Box and connect to specified BO id
			MessageBox messageBox = new MessageBox();
			// The box must exist before it can be connected to the business object.
			messageBox.createInstance(identifier, messageType);

			// Connect Identifier to Business Object
			SurrogateObject sbo = new SurrogateObject(objectId);
			messageBox.connectTo(MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES, sbo);

			return messageBox;
		}
	}

	/**
	 * Stores only the suite and key. Parameters are connected separately by
	 * createZymmetryMessages.
	 */
	private PersistedMessage createZymmetryMessageInstance(Message message) {
		PersistedMessage zymmetryMessage = new PersistedMessage();
		zymmetryMessage.createInstance();

		Map<String, String> msgAttr = new HashMap<String, String>();
		// Set Resouce bundle name
		msgAttr.put(MsgBoxConsts.ATTR_ZYMMETRY_SUITE_KEY, message.getResouceSuite());
		// Set the message key
		msgAttr.put(MsgBoxConsts.ATTR_ZYMMETRY_MESSAGE_BODY, message.getKey());

		// Set above attributes to persisted message
		zymmetryMessage.setAttributeValues(msgAttr);
		return zymmetryMessage;
	}

	/**
	 * Text is kept in the message body attribute, which is where RetrieveTableErrorInfo reads text
	 * parameters from.
	 */
	private PersistedText createZymmetryTextInstance(String text) {
		PersistedText zymmetryText = new PersistedText();
		zymmetryText.createInstance();

		Map<String, String> msgAttr = new HashMap<String, String>();
		// Set the text
		msgAttr.put(MsgBoxConsts.ATTR_ZYMMETRY_MESSAGE_BODY, text);

		// Set above attributes to persisted text
		zymmetryText.setAttributeValues(msgAttr);
		return zymmetryText;
	}

	private void createZymmetryMessages(MessageBox messageBox, Message message) {
		// Create a message
		PersistedMessage zymmetryMessage = createZymmetryMessageInstance(message);
		messageBox.connectTo(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, zymmetryMessage);

		// Create Parameters to message if any
		int sequence = 0;
		for (Object obj : message.getParam()) {
			if(obj instanceof Message) {
				PersistedMessage parameterMessage = createZymmetryMessageInstance((Message) obj);
				zymmetryMessage.connectTo(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, parameterMessage)
						.setAttributeValue(MsgBoxConstants.ATTR_SEQUENCE, String.valueOf(sequence));
			} else {
				// Any non-Message parameter is stored as its toString value and read back as plain
				// text.
				PersistedText parameterText = createZymmetryTextInstance(obj.toString());
				zymmetryMessage.connectTo(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, parameterText)
						.setAttributeValue(MsgBoxConstants.ATTR_SEQUENCE, String.valueOf(sequence));
			}

			// Incremented for both branches so text and message parameters share one ordering.
			sequence++;
		}
	}
}
