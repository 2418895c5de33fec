package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Message type, built on PersistedText. A message is the to end of the inbox message relationship,
 * and its box is the from end.
 */
public abstract class AbstractPersistedMessage extends PersistedText
		implements Serializable {

	private static final long serialVersionUID = 20090320L;

	/**
	 * Default no argument constructor.
	 */
	public AbstractPersistedMessage() {
		super();
	}

	/**
	 * Constructor from an object id.
	 * 
	 * @param id
	 *            the object id
	 */
	public AbstractPersistedMessage(String id) {
		super(id);
	}

	/**
	 * Constructor from a surrogate object
	 * 
	 * @param object
	 *            the surrogate object
	 */
	public AbstractPersistedMessage(SurrogateObject object) {
		super(object.getObjectId());
	}

	/**
	 * Gets the symbolic name of the type that corresponds to this class.
	 * 
	 * @return the symbolic type name
	 */
	@Override
	public String getSymbolicTypeName() {
		return "type_ZymmetryMessage";
	}

	/**
	 * Gets the name of the type that corresponds to this class.
	 * 
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return MsgBoxConsts.TYPE_ZYMMETRY_MESSAGE;
	}

	/**
	 * Gets the symbolic name of the policy that corresponds to this class.
	 * 
	 * @return the symbolic policy name
	 */
	@Override
	public String getSymbolicDefaultPolicyName() {
		// Shares the text policy with the admin object name type. Only the type name differs.
		return "policy_ZymmetryText";
	}

	/**
	 * Gets the name of the policy that corresponds to this class.
	 * 
	 * @return the policy name
	 */
	@Override
	public String getDefaultPolicyName() {
		return MsgBoxConsts.POLICY_ZYMMETRY_TEXT;
	}

	/**
	 * Gets the inbox message relationship of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @return a map
	 */
	public Map getInboxMessage(List<String> objectSelects,
			List<String> relSelects) {
		// Reads one related object as a single map, unlike the list-returning getters on the box.
		return getRelatedObject(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, true,
				objectSelects, relSelects);
	}

	/**
	 * Connects the specified object to this object with the inbox message
	 * relationship.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void connectInboxMessage(SurrogateObject object) {
		// Uses connectFrom to pair with AbstractMessageBox.connectZymmetryInboxMessage, which uses
		// connectTo on the same relationship.
		connectFrom(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, object);
	}

	/**
	 * Removes all the inbox message relationships of this object.
	 */
	public void disconnectInboxMessage() {

		List objectSelects = new ArrayList();
		objectSelects.add("id");

		List list = getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE,
				"*", true, true, 1, objectSelects, null, "", "", "", "", null);

		String[] relIds = new String[list != null ? list.size() : 0];

		int i = 0;
		for (Object object : list) {
			Map map = (Map) object;
			relIds[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Removes all the inbox message relationships of this object satisfying
	 * the where clause.
	 * 
	 * @param whereClause
	 *            the where clause
	 */
	public void disconnectInboxMessage(String whereClause) {

		List objectSelects = new ArrayList();
		// Only the relationship id is needed to disconnect, so it is the single select.
		objectSelects.add("id[connection]");

		List list = getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE,
				"*", true, true, 1, objectSelects, null, whereClause, "", "",
				"", null);

		String[] relIds = new String[list != null ? list.size() : 0];

		int i = 0;
		for (Object object : list) {
			Map map = (Map) object;
			relIds[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Removes the inbox message relationship between this object and the
	 * specified object.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void disconnectInboxMessage(SurrogateObject object) {

		String relId = getRelationshipId(object,
				MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, true);
		// A missing link gives a null or empty id. In that case nothing is disconnected and no
		// error is raised.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(relId);
		}
	}
}
