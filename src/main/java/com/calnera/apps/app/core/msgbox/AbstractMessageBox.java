package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for the message box type. A box is the from end of pending job and inbox message
 * relationships and the to end of agenda item and decision applies-to relationships, as the
 * connect methods show. The getters and disconnect methods search the same relationship names.
 */
public abstract class AbstractMessageBox extends SurrogateObject
		implements Serializable {

	/**
	 * The same value is used by the other classes in this package. Changing it makes instances
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 20090320L;

	/**
	 * Default no argument constructor.
	 */
	public AbstractMessageBox() {
		super();
	}

	/**
	 * Constructor from an object id.
	 * 
	 * @param id
	 *            the object id
	 */
	public AbstractMessageBox(String id) {
		super(id);
	}

	/**
	 * Constructor from a surrogate object
	 * 
	 * @param object
	 *            the surrogate object
	 */
	public AbstractMessageBox(SurrogateObject object) {
		// Only the object id is taken from the argument. A null argument throws
		// NullPointerException.
		super(object.getObjectId());
	}

	/**
	 * Gets the symbolic name of the type that corresponds to this class.
	 * 
	 * @return the symbolic type name
	 */
	public String getSymbolicTypeName() {
		// This literal symbolic name is kept in step by hand with the constant that getTypeName
		// returns.
		return "type_ZymmetryMessageBox";
	}

	/**
	 * Gets the name of the type that corresponds to this class.
	 * 
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return MsgBoxConsts.TYPE_ZYMMETRY_MESSAGE_BOX;
	}

	/**
	 * Gets the symbolic name of the policy that corresponds to this class.
	 * 
	 * @return the symbolic policy name
	 */
	public String getSymbolicDefaultPolicyName() {
		// This literal is paired by hand with the constant that getDefaultPolicyName returns.
		return "policy_ZymmetryMessageBox";
	}

	/**
	 * Gets the name of the policy that corresponds to this class.
	 * 
	 * @return the policy name
	 */
	public String getDefaultPolicyName() {
		return MsgBoxConsts.POLICY_ZYMMETRY_MESSAGE_BOX;
	}

	/**
	 * Gets the agenda item relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @return a List of maps
	 */
	public List<Map> getAgendaItem(List<String> objectSelects,
			List<String> relSelects) {
		// Passes an empty where clause. The three-argument overload differs only in passing its
		// where argument in that slot, so both share every other search setting.
		return getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true, true,
				1, objectSelects, relSelects, "", "", "", "", null);
	}

	/**
	 * Gets the agenda item relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @param where
	 *            the where clause
	 * @return a List of maps
	 */
	public List<Map> getAgendaItem(List<String> objectSelects,
			List<String> relSelects, String where) {
		return getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true, true,
				1, objectSelects, relSelects, where, "", "", "", null);
	}

	/**
	 * Gets the decision applies-to relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @return a List of maps
	 */
	public List<Map> getDecisionAppliesTo(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO, "*",
				true, true, 1, objectSelects, relSelects, "", "", "", "", null);
	}

	/**
	 * Gets the decision applies-to relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @param where
	 *            the where clause
	 * @return a List of maps
	 */
	public List<Map> getDecisionAppliesTo(List<String> objectSelects,
			List<String> relSelects, String where) {
		return getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO, "*",
				true, true, 1, objectSelects, relSelects, where, "", "", "",
				null);
	}

	/**
	 * Gets the pending job relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @return a List of maps
	 */
	public List<Map> getPendingJob(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true, true,
				1, objectSelects, relSelects, "", "", "", "", null);
	}

	/**
	 * Gets the pending job relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @param where
	 *            the where clause
	 * @return a List of maps
	 */
	public List<Map> getPendingJob(List<String> objectSelects,
			List<String> relSelects, String where) {
		return getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true, true,
				1, objectSelects, relSelects, where, "", "", "", null);
	}

	/**
	 * Gets the inbox message relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @return a List of maps
	 */
	public List<Map> getZymmetryInboxMessage(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, "*",
				true, true, 1, objectSelects, relSelects, "", "", "", "", null);
	}

	/**
	 * Gets the inbox message relationships of this object.
	 * 
	 * @param objectSelects
	 *            Select list for the related object
	 * @param relSelects
	 *            Select list for the relationship
	 * @param where
	 *            the where clause
	 * @return a List of maps
	 */
	public List<Map> getZymmetryInboxMessage(List<String> objectSelects,
			List<String> relSelects, String where) {
		return getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, "*",
				true, true, 1, objectSelects, relSelects, where, "", "", "",
				null);
	}

	/**
	 * Connects the specified object to this object with the agenda item
	 * relationship.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void connectAgendaItem(SurrogateObject object) {
		// Uses connectFrom, so this box is the to end. disconnectAgendaItem(SurrogateObject) looks
		// the link up by the same relationship name.
		connectFrom(MsgBoxConsts.REL_AGENDA_ITEM, object);
	}

	/**
	 * Connects the specified object to this object with the decision
	 * applies-to relationship.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void connectDecisionAppliesTo(SurrogateObject object) {
		connectFrom(MsgBoxConsts.REL_DECISION_APPLIES_TO, object);
	}

	/**
	 * Connects this object with the specified object with the pending job
	 * relationship.
	 * 
	 * @param object
	 *            the target object of the relationship
	 */
	public void connectPendingJob(SurrogateObject object) {
		// Uses connectTo, so this box is the from end of the pending job relationship.
		connectTo(MsgBoxConsts.REL_PENDING_JOB, object);
	}

	/**
	 * Connects this object with the specified object with the inbox message
	 * relationship.
	 * 
	 * @param object
	 *            the target object of the relationship
	 */
	public void connectZymmetryInboxMessage(SurrogateObject object) {
		// Messages call connectFrom with this same relationship, so the box side and the message
		// side build the same link.
		connectTo(MsgBoxConsts.REL_ZYMMETRY_INBOX_MESSAGE, object);
	}

	/**
	 * Removes all the agenda item relationships of this object.
	 */
	public void disconnectAgendaItem() {

		List objectSelects = new ArrayList();
		objectSelects.add("id");

		List list = getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true,
				true, 1, objectSelects, null, "", "", "", "", null);

		// There is one slot per returned row, in row order. For example, three related rows give
		// three relationship ids, and all go to a single disconnect call.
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
	 * Removes all the agenda item relationships of this object satisfying
	 * the where clause.
	 * 
	 * @param whereClause
	 *            the where clause
	 */
	public void disconnectAgendaItem(String whereClause) {

		List objectSelects = new ArrayList();
		// Only the relationship id is needed to disconnect, so it is the single select.
		objectSelects.add("id[connection]");

		List list = getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true,
				true, 1, objectSelects, null, whereClause, "", "", "", null);

		String[] relIds = new String[list != null ? list.size() : 0];

		int i = 0;
		for (Object object : list) {
			Map map = (Map) object;
			// Reads the relationship id requested above. Disconnect takes relationship ids, not
			// object ids.
			relIds[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Removes the agenda item relationship between this object and the
	 * specified object.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void disconnectAgendaItem(SurrogateObject object) {

		String relId = getRelationshipId(object, MsgBoxConsts.REL_AGENDA_ITEM,
				true);
		// A missing relationship gives a null or empty id. Then nothing is disconnected and no
		// error is raised.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(relId);
		}
	}

	/**
	 * Removes all the decision applies-to relationships of this object.
	 */
	public void disconnectDecisionAppliesTo() {

		List objectSelects = new ArrayList();
		objectSelects.add("id");

		List list = getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO,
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
	 * Removes all the decision applies-to relationships of this object
	 * satisfying the where clause.
	 * 
	 * @param whereClause
	 *            the where clause
	 */
	public void disconnectDecisionAppliesTo(String whereClause) {

		List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		// Same steps as disconnectAgendaItem(String), only for the decision applies-to
		// relationship.
		List list = getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO,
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
	 * Removes the decision applies-to relationship between this object and
	 * the specified object.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void disconnectDecisionAppliesTo(SurrogateObject object) {

		String relId = getRelationshipId(object,
				MsgBoxConsts.REL_DECISION_APPLIES_TO, true);
		// Same guard as the agenda item form: an absent link is a no-op.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(relId);
		}
	}

	/**
	 * Removes all the pending job relationships of this object.
	 */
	public void disconnectPendingJob() {

		List objectSelects = new ArrayList();
		objectSelects.add("id");

		List list = getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true,
				true, 1, objectSelects, null, "", "", "", "", null);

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
	 * Removes all the pending job relationships of this object satisfying
	 * the where clause.
	 * 
	 * @param whereClause
	 *            the where clause
	 */
	public void disconnectPendingJob(String whereClause) {

		List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		// Same steps as disconnectAgendaItem(String), only for the pending job relationship.
		List list = getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true,
				true, 1, objectSelects, null, whereClause, "", "", "", null);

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
	 * Removes the pending job relationship between this object and the
	 * specified object.
	 * 
	 * @param object
	 *            the other end of the relationship
	 */
	public void disconnectPendingJob(SurrogateObject object) {

		String relId = getRelationshipId(object, MsgBoxConsts.REL_PENDING_JOB,
				true);
		// An absent pending job link is skipped silently.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(relId);
		}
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
		objectSelects.add("id[connection]");

		// Uses the relationship the box created with connectTo, so this removes links to messages.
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
		// An absent inbox message link is skipped silently.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(relId);
		}
	}
}
