package com.calnera.apps.app.core.msgbox.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.msgbox.MessageBox;
import com.calnera.apps.app.core.msgbox.MsgBoxConstants;
import com.calnera.apps.app.core.msgbox.MsgBoxConsts;
import com.calnera.apps.app.core.msgbox.PersistedMessage;
import com.calnera.apps.app.core.text.AdminObjectName;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For each table row, finds the active message box named after the row's identifier and attaches
 * its messages under TYPE_MESSAGE.
 */
public class RetrieveTableErrorInfo extends RetrieveTableColumnDataResultQuery {
	public enum IdentifierType {
		ID_TYPE_OBJECT,
		ID_TYPE_REL,
		ID_TYPE_REL_OBJ
	}

	public static final String SYMBOLIC_TYPE_MESSAGE = "type_Message";
	/**
	 * Resolved once, when the class is loaded.
	 */
	public static final String TYPE_MESSAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MESSAGE);

	public static final String SELECT_ZYMMETRY_MESSAGE_BODY =
			new ExpressionBuilder().attribute(MsgBoxConsts.ATTR_ZYMMETRY_MESSAGE_BODY).toString();
	public static final String SELECT_ZYMMETRY_SUITE_KEY =
			new ExpressionBuilder().attribute(MsgBoxConsts.ATTR_ZYMMETRY_SUITE_KEY).toString();
	public static final String SELECT_SEQUENCE =
			new ExpressionBuilder().attribute(MsgBoxConstants.ATTR_SEQUENCE).toString();
	public static final String SELECT_ZYMMETRY_ADMIN_TYPE =
			new ExpressionBuilder().attribute(MsgBoxConsts.ATTR_ZYMMETRY_ADMIN_TYPE).toString();

	private IdentifierType identifierType = null;


	/**
	 * @return the identifierType
	 */
	public IdentifierType getIdentifierType() {
		return identifierType;
	}

	/**
	 * @param identifierType the identifierType to set
	 */
	public void setIdentifierType(IdentifierType identifierType) {
		this.identifierType = identifierType;
	}

	@Override
	protected List<Map<String, String>> retrieveObjectInfo(String[] objectIds) {
		return null;
	}

	@Override
	protected List<Map<String, String>> retrieveRelationshipInfo(String[] relIds) {
		return null;
	}

	@Override
	public List<Map<String, ?>> prepareResultList() {
		// Index i is used for both objectIds and relIds, so relIds must be at least as long as
		// objectIds.
		int size = objectIds.length;
		List<Map<String, ?>> results = new ArrayList<Map<String, ?>>(size);
		if(size > 0) {
			String [] identifiers = prepareIdentifiers();
			// One query covers all rows instead of one per row.
			Map<?,?> mBoxes = searchMessageBox(identifiers);
			// prepare result list
			for(int i = 0; i < size; i++) {
				Map<String, Object> record = new HashMap<String, Object>();
				record.put("id", objectIds[i]);
				record.put("id[connection]", relIds[i]);
				// Get message box id for this identifier
				String msgBoxId = (String) mBoxes.get(identifiers[i]);
				// Rows without a matching active box get no TYPE_MESSAGE entry.
				if(msgBoxId != null) {
					// attach messages to result set
					record.put(TYPE_MESSAGE, getMessages(msgBoxId));
				}
				results.add(record);
			}
		}
		return results;
	}

	/**
	 * Identifier will be prepared based on user given input {@link IdentifierType}
	 * 
	 * @return Returns an array of string containing specific identifier determination 
	 */
	public String[] prepareIdentifiers() {
		// default to object id
		// when no identifier Type provided
		String[] identifiers = new String[objectIds.length];
		if(identifierType == null) {
			// A null type behaves like ID_TYPE_OBJECT and returns the objectIds array itself.
			return objectIds;
		} else {
			if(identifierType == IdentifierType.ID_TYPE_OBJECT) {
				identifiers = objectIds;
			} else if(identifierType == IdentifierType.ID_TYPE_REL) {
				identifiers = relIds;
			} else if(identifierType == IdentifierType.ID_TYPE_REL_OBJ) {
				for (int i = 0; i < identifiers.length; i++) {
					// For example, relId "r1" and objectId "o1" give "r1~o1". The box name must
					// match this exactly.
					identifiers[i] = relIds[i] + "~" + objectIds[i];
				}
			}
		}
		return identifiers;
	}

	/**
	 * Finds identifier string mapped with corresponding message box id
	 * 
	 * @param identifiers : Array to search for specific message box. 
	 * @return returns {@link Map} object containing key as identifier, and value as {@link MessageBox} id
	 */
	private Map<String, String> searchMessageBox(String[] identifiers) {
		RetrieveMessageBox retrieveMsgBox = new RetrieveMessageBox(identifiers);
		Map<String, String> map = new HashMap<String, String>();
		// execute query
		@SuppressWarnings("unchecked")
		List<Map<String, String>> results = (List<Map<String, String>>) retrieveMsgBox.execute();
		if(results != null) {
			int size = results.size();
			for (int i = 0; i < size; i++) {
				Map<String, String> message = results.get(i);
				// Insert record into map
				map.put(message.get(RetrieveMessageBox.SELECT_IDENTIFER), message.get(RetrieveMessageBox.SELECT_MSGBOX_ID));
			}
		}
		return map;
	}

	/**
	 * Retrieve Messages connected to {@link MessageBox}
	 * @param msgBoxId : {@link MessageBox} id containing message for specific BO's rev
	 * 
	 * @return {@link Message}[] : array of messages sorted by their text, or null if none found
	 */
	public Message[] getMessages(String msgBoxId) {
		// Prepare select parameter
		List<String> selects = new ArrayList<String>();
		selects.add(SELECT_ZYMMETRY_MESSAGE_BODY);
		selects.add(SELECT_ZYMMETRY_SUITE_KEY);
		selects.add("id");
		selects.add("type");

		List<String> selectRel = new ArrayList<String>();
		selectRel.add(SELECT_SEQUENCE);

		// create select parameters for parameters attached to message
		List<String> msgParamSelect = new ArrayList<String>();
		msgParamSelect.addAll(selects);
		msgParamSelect.add("type");
		msgParamSelect.add(SELECT_ZYMMETRY_ADMIN_TYPE);

		// get zymmetry inbox of specific id
		MessageBox messageBox = new MessageBox(msgBoxId);
		List<Map> mBoxInbox = messageBox.getZymmetryInboxMessage(selects, selectRel);
		int size = mBoxInbox.size();
		if(size > 0) {
			Message[] messages = new Message[size];
			for (int i = 0; i < size; i++) {
				Map<?, ?> inbox = mBoxInbox.get(i);
				// This holds the suite key, despite the name.
				String boxId = (String) inbox.get(SELECT_ZYMMETRY_SUITE_KEY);
				String key = (String) inbox.get(SELECT_ZYMMETRY_MESSAGE_BODY);// key
				messages[i] = new Message(key, boxId);
				String msgId = (String) inbox.get("id");
				PersistedMessage pMessage = new PersistedMessage(msgId);
				List<Map> mParams = pMessage.getMessageParameters(msgParamSelect, selectRel);
				// Each sequence must fall in 0..size-1. Parameters with sequences 0, 1 and 2 fill
				// a three-slot array; a gap leaves a null slot.
				String[] params = new String[mParams.size()];

				// loop through message parameters and render them
				for (Map<?, ?> param : mParams) {
					// Throws NumberFormatException if the sequence attribute is empty or missing.
					int sequence = Integer.parseInt((String) param.get(SELECT_SEQUENCE));
					String bodyKey = (String) param.get(SELECT_ZYMMETRY_MESSAGE_BODY);
					String type = (String) param.get("type");

					// Types compare case-insensitively; an unrecognised type leaves its slot null.
					if(type.equalsIgnoreCase(MsgBoxConsts.TYPE_ZYMMETRY_TEXT)) {
						String value = bodyKey;
						params[sequence] = value;
					} else if(type.equalsIgnoreCase(MsgBoxConsts.TYPE_ZYMMETRY_MESSAGE)) {
						// nested message uses the suite key of the outer message
						Message nestedMessage = new Message(bodyKey, boxId);
						params[sequence] = nestedMessage.toString();
					} else if(type.equalsIgnoreCase(MsgBoxConsts.TYPE_ZYMMETRY_ADMIN_OBJECT_NAME)) {
						String name = bodyKey;
						String adminType = (String) param.get(SELECT_ZYMMETRY_ADMIN_TYPE);
						// find enum of TYPE
						AdminObjectName.Type pType = AdminObjectName.Type.valueOf(adminType);
						AdminObjectName objName = new AdminObjectName(pType, name);
						params[sequence] = objName.toString();
					}
				}
				// Arrays.asList gives a fixed-size list backed by params.
				messages[i].setParameters(Arrays.asList(params));
			}
			// Perform natural sorting for list.
			Arrays.sort(messages, new Comparator<Message>(){
				@Override
				public int compare(Message lMessage, Message rMessage) {
					return lMessage.toString().compareTo(rMessage.toString());
				}
			});
			return messages;
		}
		else {
			return null;// no record found
		}
	}
}
