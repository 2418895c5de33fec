package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for TnA event detail objects. It pairs the symbolic type and policy names with the names
 * resolved through TnAConsts. For each relationship of the type it offers get, connect and
 * disconnect calls, all built on the SurrogateObject helpers.
 */
public abstract class AbstractTnAEventDetail extends SurrogateObject implements Serializable {

	/**
	 * Fixed serial version. Changing it makes Java serialization reject instances written with the
	 * current value.
	 */
	private static final long serialVersionUID = 20090803L;

	public AbstractTnAEventDetail() {
	}

	/**
	 * Binds this wrapper to an existing object by its id.
	 */
	public AbstractTnAEventDetail(String id) {
		super(id);
	}

	public AbstractTnAEventDetail(SurrogateObject obj) {
		// Only the object id is taken from obj and no other state is carried over. A null obj
		// throws NullPointerException while the super argument is evaluated.
		super(obj.getObjectId());
	}

	/**
	 * Must name the same type as getTypeName; this is the symbolic form of it.
	 */
	public String getSymbolicTypeName() {
		return "type_TnAEventDetail";
	}

	public String getTypeName() {
		return TnAConsts.TYPE_TNA_EVENT_DETAIL;
	}

	/**
	 * Must name the same policy as getDefaultPolicyName; this is the symbolic form of it.
	 */
	public String getSymbolicDefaultPolicyName() {
		return "policy_TnAEventDetail";
	}

	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_EVENT_DETAIL;
	}

	/**
	 * Returns every object linked by Agenda Item, one level away, with all types accepted ("*").
	 * This form passes "" for the relationship where clause.
	 */
	public List<Map> getAgendaItem(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * Same query as the two-argument form, with whereRel applied to the relationship. Passing ""
	 * gives the same result as the two-argument call.
	 */
	public List<Map> getAgendaItem(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause; same arguments as getAgendaItem apart from the
	 * relationship.
	 */
	public List<Map> getAssignedDocuments(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * Adds the relationship where clause; "" matches the two-argument form.
	 */
	public List<Map> getAssignedDocuments(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getAssignedTasks(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_ASSIGNED_TASKS, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Assigned Tasks connections; "" matches the two-argument form.
	 */
	public List<Map> getAssignedTasks(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_ASSIGNED_TASKS, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * Returns one Map rather than a list. Which object comes back when several are connected is
	 * decided inside getRelatedObject.
	 */
	public Map getBusinessUnitProject(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_BUSINESS_UNIT_PROJECT, true, selectList, relSelectList);
	}

	/**
	 * Single-object lookup over Calendar. disconnectCalendar() queries this relationship with a
	 * narrower type and different flags.
	 */
	public Map getCalendar(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_CALENDAR, true, selectList, relSelectList);
	}

	/**
	 * Single-object lookup; see getBusinessUnitProject for what happens when several objects are
	 * connected.
	 */
	public Map getCompanyProject(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_COMPANY_PROJECT, true, selectList, relSelectList);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getDecision(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Decision connections; "" matches the two-argument form.
	 */
	public List<Map> getDecision(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getDecisionAppliesTo(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the connections; "" matches the two-argument form.
	 */
	public List<Map> getDecisionAppliesTo(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getDeletedSubtask(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Deleted Subtask connections; "" matches the two-argument form.
	 */
	public List<Map> getDeletedSubtask(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getDependency(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Dependency connections; "" matches the two-argument form.
	 */
	public List<Map> getDependency(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * Single-object lookup; the disconnect-all method for this relationship still handles any
	 * number of connections.
	 */
	public Map getFeatureTaskBreakdown(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_FEATURE_TASK_BREAKDOWN, true, selectList, relSelectList);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getLinkURL(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Link URL connections; "" matches the two-argument form.
	 */
	public List<Map> getLinkURL(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getObjectRoute(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_OBJECT_ROUTE, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Object Route connections; "" matches the two-argument form.
	 */
	public List<Map> getObjectRoute(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_OBJECT_ROUTE, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getPendingJob(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Pending Job connections; "" matches the two-argument form.
	 */
	public List<Map> getPendingJob(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * Single-object lookup over Program Project.
	 */
	public Map getProgramProject(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_PROGRAM_PROJECT, true, selectList, relSelectList);
	}

	/**
	 * Single-object lookup over Project Access Key.
	 */
	public Map getProjectAccessKey(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_PROJECT_ACCESS_KEY, true, selectList, relSelectList);
	}

	/**
	 * Single-object lookup over Question.
	 */
	public Map getQuestion(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_QUESTION, true, selectList, relSelectList);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getRelatedProjects(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Related Projects connections; "" matches the two-argument form.
	 */
	public List<Map> getRelatedProjects(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getResolvedTo(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_RESOLVED_TO, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Resolved To connections; "" matches the two-argument form.
	 */
	public List<Map> getResolvedTo(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_RESOLVED_TO, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getRisk(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Risk connections; "" matches the two-argument form.
	 */
	public List<Map> getRisk(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getRiskItem(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Risk Item connections; "" matches the two-argument form.
	 */
	public List<Map> getRiskItem(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getRoadmapTask(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_ROADMAP_TASK, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Roadmap Task connections; "" matches the two-argument form.
	 */
	public List<Map> getRoadmapTask(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_ROADMAP_TASK, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getSubtask(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_SUBTASK, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Subtask connections; "" matches the two-argument form.
	 */
	public List<Map> getSubtask(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_SUBTASK, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * Single-object lookup over Task.
	 */
	public Map getTask(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_TASK, true, selectList, relSelectList);
	}

	/**
	 * All types, one level, no where clause.
	 */
	public List<Map> getTaskDeliverable(List<String> selectList, List<String> relSelectList) {
		return getRelatedObjects(TnAConsts.REL_TASK_DELIVERABLE, "*", true, true, 1, selectList, relSelectList, "", "", "", "", null);
	}

	/**
	 * whereRel filters the Task Deliverable connections; "" matches the two-argument form.
	 */
	public List<Map> getTaskDeliverable(List<String> selectList, List<String> relSelectList, String whereRel) {
		return getRelatedObjects(TnAConsts.REL_TASK_DELIVERABLE, "*", true, true, 1, selectList, relSelectList, whereRel, "", "", "", null);
	}

	/**
	 * Single-object lookup over TnA Event.
	 */
	public Map getTnAEvent(List<String> selectList, List<String> relSelectList) {
		return getRelatedObject(TnAConsts.REL_TNA_EVENT, true, selectList, relSelectList);
	}

	/**
	 * Method to connect a New Agenda Item to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectAgendaItem(SurrogateObject businessObject) {

		// Uses connectFrom. The choice between connectFrom and connectTo is made per relationship
		// in this class, so copy the call used for the same relationship, not the one from a
		// neighbouring method.
		connectFrom(TnAConsts.REL_AGENDA_ITEM, businessObject);
	}

	/**
	 * Method to connect a New Assigned Documents to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectAssignedDocuments(SurrogateObject businessObject) {

		// Uses connectTo, unlike Agenda Item and Assigned Tasks, which use connectFrom.
		connectTo(TnAConsts.REL_ASSIGNED_DOCUMENTS, businessObject);
	}

	/**
	 * Method to connect a New Assigned Tasks to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectAssignedTasks(SurrogateObject businessObject) {

		// Uses connectFrom, like Agenda Item.
		connectFrom(TnAConsts.REL_ASSIGNED_TASKS, businessObject);
	}

	/**
	 * Method to connect a New Business Unit Project to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectBusinessUnitProject(SurrogateObject businessObject) {

		// Uses connectFrom. getBusinessUnitProject reads only one object back, even if this is
		// called more than once.
		connectFrom(TnAConsts.REL_BUSINESS_UNIT_PROJECT, businessObject);
	}

	/**
	 * Method to connect a New Calendar to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectCalendar(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_CALENDAR, businessObject);
	}

	/**
	 * Method to connect a New TnA Calendar to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectTnACalendar(SurrogateObject businessObject) {

		// Uses connectTo with REL_TNA_CALENDAR, a different relationship from the one
		// connectCalendar uses.
		connectTo(TnAConsts.REL_TNA_CALENDAR, businessObject);
	}

	/**
	 * Method to connect a New Company Project to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectCompanyProject(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_COMPANY_PROJECT, businessObject);
	}

	/**
	 * Method to connect a New Decision to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectDecision(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_DECISION, businessObject);
	}

	/**
	 * Method to connect a New Decision Applies To to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectDecisionAppliesTo(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_DECISION_APPLIES_TO, businessObject);
	}

	/**
	 * Method to connect a New Deleted Subtask to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectDeletedSubtask(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_DELETED_SUBTASK, businessObject);
	}

	/**
	 * Method to connect a New Dependency to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectDependency(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_DEPENDENCY, businessObject);
	}

	/**
	 * Method to connect a New Feature Task Breakdown to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectFeatureTaskBreakdown(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_FEATURE_TASK_BREAKDOWN, businessObject);
	}

	/**
	 * Method to connect a New Link URL to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectLinkURL(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_LINK_URL, businessObject);
	}

	/**
	 * Method to connect a New Object Route to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectObjectRoute(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_OBJECT_ROUTE, businessObject);
	}

	/**
	 * Method to connect a New Pending Job to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectPendingJob(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_PENDING_JOB, businessObject);
	}

	/**
	 * Method to connect a New Program Project to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectProgramProject(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_PROGRAM_PROJECT, businessObject);
	}

	/**
	 * Method to connect a New Project Access Key to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectProjectAccessKey(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_PROJECT_ACCESS_KEY, businessObject);
	}

	/**
	 * Method to connect a New Question to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectQuestion(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_QUESTION, businessObject);
	}

	/**
	 * Method to connect a New Related Projects to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectRelatedProjects(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_RELATED_PROJECTS, businessObject);
	}

	/**
	 * Method to connect a New Resolved To to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectResolvedTo(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_RESOLVED_TO, businessObject);
	}

	/**
	 * Method to connect a New Risk to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectRisk(SurrogateObject businessObject) {

		// Uses connectTo, while Risk Item uses connectFrom.
		connectTo(TnAConsts.REL_RISK, businessObject);
	}

	/**
	 * Method to connect a New Risk Item to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectRiskItem(SurrogateObject businessObject) {

		// Uses connectFrom, while Risk uses connectTo.
		connectFrom(TnAConsts.REL_RISK_ITEM, businessObject);
	}

	/**
	 * Method to connect a New Roadmap Task to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectRoadmapTask(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_ROADMAP_TASK, businessObject);
	}

	/**
	 * Method to connect a New Subtask to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectSubtask(SurrogateObject businessObject) {

		// Uses connectFrom, while Deleted Subtask uses connectTo.
		connectFrom(TnAConsts.REL_SUBTASK, businessObject);
	}

	/**
	 * Method to connect a New Task to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectTask(SurrogateObject businessObject) {

		// Uses connectFrom.
		connectFrom(TnAConsts.REL_TASK, businessObject);
	}

	/**
	 * Method to connect a New Task Deliverable to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectTaskDeliverable(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_TASK_DELIVERABLE, businessObject);
	}

	/**
	 * Method to connect a New TnA Event to this object
	 *
	 * @param businessObject the business object to be connected
	 */
	public void connectTnAEvent(SurrogateObject businessObject) {

		// Uses connectTo.
		connectTo(TnAConsts.REL_TNA_EVENT, businessObject);
	}

	/**
	 *  Method to disconnect all Agenda Items from this object
	 *
	 */
	public void disconnectAgendaItem() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Same relationship, type filter and flags as getAgendaItem. Every connection found is
		// removed in a single disconnect call.
		List objectList = getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per related object. i advances in the for update, so each row's connection id
		// lands at the same index as its row.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		// When nothing is related, an empty array is passed here.
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Agenda Items matching the given where clause from this object
	 *
	 */
	public void disconnectAgendaItem(String whereRel) {

		List selectList = new ArrayList();
		// Selecting "id[connection]" is what puts the key read below into each row's map.
		selectList.add("id[connection]");
		// Only connections that match whereRel are collected. With "" the query covers the same
		// connections as disconnectAgendaItem().
		List objectList = getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Agenda Item from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectAgendaItem(SurrogateObject businessObject) {

		// A null or empty id is taken to mean no Agenda Item connection to businessObject, and
		// disconnect is not called.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_AGENDA_ITEM, true);
		if (relId != null && relId.length() > 0) {
			// disconnect takes an array, so the single id is wrapped in one.
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Assigned Documents from this object
	 *
	 */
	public void disconnectAssignedDocuments() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getAssignedDocuments, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order; with no rows an empty array reaches
		// disconnect.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Assigned Documents matching the given where clause from this object
	 *
	 */
	public void disconnectAssignedDocuments(String whereRel) {

		List selectList = new ArrayList();
		// The key read from each row is only present because it is selected here.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Assigned Documents from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectAssignedDocuments(SurrogateObject businessObject) {

		// A null or empty id means nothing is connected, and the call is skipped.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_ASSIGNED_DOCUMENTS, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Assigned Tasks from this object
	 *
	 */
	public void disconnectAssignedTasks() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getAssignedTasks, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_ASSIGNED_TASKS, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Assigned Tasks matching the given where clause from this object
	 *
	 */
	public void disconnectAssignedTasks(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_ASSIGNED_TASKS, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Assigned Tasks from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectAssignedTasks(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_ASSIGNED_TASKS, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Business Unit Projects from this object
	 *
	 */
	public void disconnectBusinessUnitProject() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Business Unit Project connection, not just the one getBusinessUnitProject
		// returns.
		List objectList = getRelatedObjects(TnAConsts.REL_BUSINESS_UNIT_PROJECT, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Business Unit Projects matching the given where clause from this object
	 *
	 */
	public void disconnectBusinessUnitProject(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_BUSINESS_UNIT_PROJECT, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Business Unit Project from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectBusinessUnitProject(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_BUSINESS_UNIT_PROJECT, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Work Calendars from this object
	 *
	 */
	public void disconnectCalendar() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Unlike the other disconnect-all methods, this query is limited to
		// TnAConstants.TYPE_WORK_CALENDAR and passes false as the first flag. Connections that
		// disconnectCalendar(String) would match can therefore be left in place by this method.
		List objectList = getRelatedObjects(TnAConsts.REL_CALENDAR, TnAConstants.TYPE_WORK_CALENDAR, false, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Calendars matching the given where clause from this object
	 *
	 */
	public void disconnectCalendar(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		// Queries all types with both flags true, which is wider than disconnectCalendar().
		List objectList = getRelatedObjects(TnAConsts.REL_CALENDAR, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Calendar from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectCalendar(SurrogateObject businessObject) {

		// A null or empty id means no Calendar connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_CALENDAR, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Company Projects from this object
	 *
	 */
	public void disconnectCompanyProject() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Company Project connection, not just the one getCompanyProject returns.
		List objectList = getRelatedObjects(TnAConsts.REL_COMPANY_PROJECT, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Company Projects matching the given where clause from this object
	 *
	 */
	public void disconnectCompanyProject(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_COMPANY_PROJECT, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Company Project from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectCompanyProject(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_COMPANY_PROJECT, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Decisions from this object
	 *
	 */
	public void disconnectDecision() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getDecision, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Decisions matching the given where clause from this object
	 *
	 */
	public void disconnectDecision(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Decision from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectDecision(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_DECISION, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Decision Applies To connections from this object
	 *
	 */
	public void disconnectDecisionAppliesTo() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getDecisionAppliesTo, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Decision Applies To connections matching the given where clause from this object
	 *
	 */
	public void disconnectDecisionAppliesTo(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Decision Applies To object from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectDecisionAppliesTo(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_DECISION_APPLIES_TO, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Deleted Subtasks from this object
	 *
	 */
	public void disconnectDeletedSubtask() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getDeletedSubtask, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Deleted Subtasks matching the given where clause from this object
	 *
	 */
	public void disconnectDeletedSubtask(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Deleted Subtask from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectDeletedSubtask(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_DELETED_SUBTASK, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Dependencys from this object
	 *
	 */
	public void disconnectDependency() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getDependency, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Dependencys matching the given where clause from this object
	 *
	 */
	public void disconnectDependency(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Dependency from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectDependency(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_DEPENDENCY, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Feature Task Breakdowns from this object
	 *
	 */
	public void disconnectFeatureTaskBreakdown() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Feature Task Breakdown connection, not just the one the getter returns.
		List objectList = getRelatedObjects(TnAConsts.REL_FEATURE_TASK_BREAKDOWN, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Feature Task Breakdowns matching the given where clause from this object
	 *
	 */
	public void disconnectFeatureTaskBreakdown(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_FEATURE_TASK_BREAKDOWN, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Feature Task Breakdown from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectFeatureTaskBreakdown(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_FEATURE_TASK_BREAKDOWN, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Link URLs from this object
	 *
	 */
	public void disconnectLinkURL() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getLinkURL, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Link URLs matching the given where clause from this object
	 *
	 */
	public void disconnectLinkURL(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Link URL from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectLinkURL(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_LINK_URL, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Object Routes from this object
	 *
	 */
	public void disconnectObjectRoute() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getObjectRoute, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_OBJECT_ROUTE, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Object Routes matching the given where clause from this object
	 *
	 */
	public void disconnectObjectRoute(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_OBJECT_ROUTE, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Object Route from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectObjectRoute(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_OBJECT_ROUTE, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Pending Jobs from this object
	 *
	 */
	public void disconnectPendingJob() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getPendingJob, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Pending Jobs matching the given where clause from this object
	 *
	 */
	public void disconnectPendingJob(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Pending Job from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectPendingJob(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_PENDING_JOB, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Program Projects from this object
	 *
	 */
	public void disconnectProgramProject() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Program Project connection, not just the one getProgramProject returns.
		List objectList = getRelatedObjects(TnAConsts.REL_PROGRAM_PROJECT, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Program Projects matching the given where clause from this object
	 *
	 */
	public void disconnectProgramProject(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_PROGRAM_PROJECT, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Program Project from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectProgramProject(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_PROGRAM_PROJECT, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Project Access Keys from this object
	 *
	 */
	public void disconnectProjectAccessKey() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Project Access Key connection, not just the one the getter returns.
		List objectList = getRelatedObjects(TnAConsts.REL_PROJECT_ACCESS_KEY, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Project Access Keys matching the given where clause from this object
	 *
	 */
	public void disconnectProjectAccessKey(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_PROJECT_ACCESS_KEY, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Project Access Key from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectProjectAccessKey(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_PROJECT_ACCESS_KEY, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Questions from this object
	 *
	 */
	public void disconnectQuestion() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Question connection, not just the one getQuestion returns.
		List objectList = getRelatedObjects(TnAConsts.REL_QUESTION, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Questions matching the given where clause from this object
	 *
	 */
	public void disconnectQuestion(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_QUESTION, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Question from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectQuestion(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_QUESTION, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Related Projects from this object
	 *
	 */
	public void disconnectRelatedProjects() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getRelatedProjects, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Related Projects matching the given where clause from this object
	 *
	 */
	public void disconnectRelatedProjects(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Related Projects from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectRelatedProjects(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_RELATED_PROJECTS, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Resolved Tos from this object
	 *
	 */
	public void disconnectResolvedTo() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getResolvedTo, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_RESOLVED_TO, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Resolved Tos matching the given where clause from this object
	 *
	 */
	public void disconnectResolvedTo(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_RESOLVED_TO, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Resolved To from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectResolvedTo(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_RESOLVED_TO, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Risks from this object
	 *
	 */
	public void disconnectRisk() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getRisk, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Risks matching the given where clause from this object
	 *
	 */
	public void disconnectRisk(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Risk from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectRisk(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_RISK, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Risk Items from this object
	 *
	 */
	public void disconnectRiskItem() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getRiskItem, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Risk Items matching the given where clause from this object
	 *
	 */
	public void disconnectRiskItem(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Risk Item from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectRiskItem(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_RISK_ITEM, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Roadmap Tasks from this object
	 *
	 */
	public void disconnectRoadmapTask() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getRoadmapTask, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_ROADMAP_TASK, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Roadmap Tasks matching the given where clause from this object
	 *
	 */
	public void disconnectRoadmapTask(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_ROADMAP_TASK, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Roadmap Task from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectRoadmapTask(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_ROADMAP_TASK, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Subtasks from this object
	 *
	 */
	public void disconnectSubtask() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getSubtask, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_SUBTASK, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Subtasks matching the given where clause from this object
	 *
	 */
	public void disconnectSubtask(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_SUBTASK, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Subtask from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectSubtask(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_SUBTASK, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Tasks from this object
	 *
	 */
	public void disconnectTask() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every Task connection, not just the one getTask returns.
		List objectList = getRelatedObjects(TnAConsts.REL_TASK, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Tasks matching the given where clause from this object
	 *
	 */
	public void disconnectTask(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_TASK, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Task from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectTask(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_TASK, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all Task Deliverables from this object
	 *
	 */
	public void disconnectTaskDeliverable() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Queries the same set as getTaskDeliverable, then removes it in one batch.
		List objectList = getRelatedObjects(TnAConsts.REL_TASK_DELIVERABLE, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the Task Deliverables matching the given where clause from this object
	 *
	 */
	public void disconnectTaskDeliverable(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_TASK_DELIVERABLE, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a Task Deliverable from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectTaskDeliverable(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_TASK_DELIVERABLE, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
	 *  Method to disconnect all TnA Events from this object
	 *
	 */
	public void disconnectTnAEvent() {

		List selectList = new ArrayList();
		selectList.add("id");
		// Collects every TnA Event connection, not just the one getTnAEvent returns.
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_EVENT, "*", true, true, 1, selectList, null, "", "", "", "", null);
		// One slot per row, filled in result order.
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect the TnA Events matching the given where clause from this object
	 *
	 */
	public void disconnectTnAEvent(String whereRel) {

		List selectList = new ArrayList();
		// Selected so each row carries the connection id read below.
		selectList.add("id[connection]");
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_EVENT, "*", true, true, 1, selectList, null, whereRel, "", "", "", null);
		String connectionIds[] = new String[(objectList != null) ? objectList.size() : 0];
		int i = 0;
		for (Iterator itr = objectList.iterator(); itr.hasNext(); i++) {
			Map map = (Map) itr.next();
			connectionIds[i] = (String) map.get("id[connection]");
		}
		SurrogateRelationship.disconnect(connectionIds);
	}

	/**
	 *  Method to disconnect a TnA Event from this object
	 *
	 * @param businessObject the business object to be disconnected
	 */
	public void disconnectTnAEvent(SurrogateObject businessObject) {

		// A null or empty id means no connection, and nothing is removed.
		String relId = getRelationshipId(businessObject, TnAConsts.REL_TNA_EVENT, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relId});
		}
	}


}
