/*
 * Base type for a time-and-action business object that wraps a repository object id and reaches
 * its neighbours through named relationships from TnAConsts. Getter methods query one relationship
 * through the inherited getRelatedObjects or getRelatedObject and return each related row as a Map
 * of the requested object and relationship selectables. Connect methods link this object with a
 * target by calling connectFrom or connectTo, and the direction is fixed per relationship.
 * Disconnect methods either query the related rows, gather their connection ids and remove them in
 * one batch through SurrogateRelationship.disconnect, or look up the single connection id to one
 * given target.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract so that concrete time-and-action types supply the rest of their behaviour, while this
 * class holds the fixed type and policy names and the relationship helpers that all of them share;
 * it adds no fields of its own beyond the serialization id.
 */
public abstract class AbstractTimeAndAction
	extends SurrogateObject
	implements Serializable
{
	/**
	 * Fixed serialization id, so instances serialized by one build of this class still deserialize
	 * after a recompile that leaves the id unchanged.
	 */
	private static final long serialVersionUID = 20090904L;

	/**
	 * Creates an instance without an object id by using the superclass's no-argument constructor.
	 */
	public AbstractTimeAndAction()
	{
		super();
	}
	
	/**
	 * Binds the instance to an existing repository object through the id handed to the superclass.
	 */
	public AbstractTimeAndAction(String objectId)
	{
		super(objectId);
	}
	
	/**
	 * Takes only the parent's object id, so the new instance refers to the same repository object
	 * as the parent rather than to a new child of it; a null parent throws NullPointerException
	 * before the superclass is reached.
	 */
	public AbstractTimeAndAction(SurrogateObject parent)
	{
		super(parent.getObjectId());
	}
	
	/**
	 * Returns a fixed symbolic token for the type, while getTypeName returns the TnAConsts
	 * constant; the pair gives both the symbolic and the resolved form of the same type.
	 */
	public String getSymbolicTypeName()
	{
		return "type_TimeAndAction";
	}

	public String getTypeName()
	{
		return TnAConsts.TYPE_TIME_AND_ACTION;
	}

	/**
	 * Like the type names, the default policy is given as a symbolic token here and as the
	 * TnAConsts constant in getDefaultPolicyName.
	 */
	public String getSymbolicDefaultPolicyName()
	{
		return "policy_TnADetail";
	}

	public String getDefaultPolicyName()
	{
		return TnAConsts.POLICY_TNA_DETAIL;
	}

	/**
	 * Queries the agenda item relationship with the wildcard type "*", both flags true and the
	 * literal 1; the four empty strings leave every where and filter slot blank and the final
	 * argument is null, so the rows depend only on the relationship and the selectables passed in.
	 */
	public List<Map> getAgendaItem(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Same query as the two-argument form, except that objectWhere fills the first of the four
	 * filter slots to narrow the related objects; the other three slots stay empty.
	 */
	public List<Map> getAgendaItem(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * Reads the assigned documents relationship with the same fixed arguments as getAgendaItem, so
	 * only the relationship constant differs.
	 */
	public List<Map> getAssignedDocuments(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * objectWhere goes into the first filter slot, exactly as in the other three-argument getters.
	 */
	public List<Map> getAssignedDocuments(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * Uses the single-result getRelatedObject with the flag true and returns one Map instead of a
	 * list; this relationship has no objectWhere overload.
	 */
	public Map getBusinessUnitProject(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObject(TnAConsts.REL_BUSINESS_UNIT_PROJECT, true, objectSelectables, relationshipSelectables);
	}
	
	/**
	 * Single-result read of the company project relationship, built the same way as
	 * getBusinessUnitProject.
	 */
	public Map getCompanyProject(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObject(TnAConsts.REL_COMPANY_PROJECT, true, objectSelectables, relationshipSelectables);
	}
	
	/**
	 * List read of the decision relationship with no filtering.
	 */
	public List<Map> getDecision(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant; objectWhere narrows the related decision objects.
	 */
	public List<Map> getDecision(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the decision applies-to relationship with no filtering.
	 */
	public List<Map> getDecisionAppliesTo(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the decision applies-to relationship.
	 */
	public List<Map> getDecisionAppliesTo(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the deleted subtask relationship, which is a separate relationship constant
	 * from the one getSubtask uses.
	 */
	public List<Map> getDeletedSubtask(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the deleted subtask relationship.
	 */
	public List<Map> getDeletedSubtask(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the dependency relationship with no filtering.
	 */
	public List<Map> getDependency(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the dependency relationship.
	 */
	public List<Map> getDependency(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the link URL relationship with no filtering.
	 */
	public List<Map> getLinkURL(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the link URL relationship.
	 */
	public List<Map> getLinkURL(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the pending job relationship with no filtering.
	 */
	public List<Map> getPendingJob(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the pending job relationship.
	 */
	public List<Map> getPendingJob(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * Single-result read of the program project relationship through getRelatedObject.
	 */
	public Map getProgramProject(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObject(TnAConsts.REL_PROGRAM_PROJECT, true, objectSelectables, relationshipSelectables);
	}
	
	/**
	 * Single-result read of the project access key relationship through getRelatedObject.
	 */
	public Map getProjectAccessKey(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObject(TnAConsts.REL_PROJECT_ACCESS_KEY, true, objectSelectables, relationshipSelectables);
	}
	
	/**
	 * List read of the related projects relationship with no filtering.
	 */
	public List<Map> getRelatedProjects(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the related projects relationship.
	 */
	public List<Map> getRelatedProjects(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the risk relationship; getRiskItem uses a different relationship constant.
	 */
	public List<Map> getRisk(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the risk relationship.
	 */
	public List<Map> getRisk(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the risk item relationship with no filtering.
	 */
	public List<Map> getRiskItem(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the risk item relationship.
	 */
	public List<Map> getRiskItem(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * Unlike every other list getter, this one limits the related type to TnAConsts.TYPE_TNA_EVENT
	 * and passes false for the first flag; disconnectSubtask queries with "*" and true, so its
	 * query is not the same as this one.
	 */
	public List<Map> getSubtask(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_SUBTASK, TnAConsts.TYPE_TNA_EVENT, false, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant that keeps the event-type restriction and the false flag, and adds
	 * objectWhere in the first filter slot.
	 */
	public List<Map> getSubtask(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_SUBTASK, TnAConsts.TYPE_TNA_EVENT, false, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * List read of the TnA detail relationship with no filtering.
	 */
	public List<Map> getTnADetail(List<String> objectSelectables, List<String> relationshipSelectables)
	{
		return getRelatedObjects(TnAConsts.REL_TNA_DETAIL, "*", true, true, 1, objectSelectables, relationshipSelectables, "", "", "", "", null);
	}
	
	/**
	 * Filtered variant for the TnA detail relationship.
	 */
	public List<Map> getTnADetail(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhere)
	{
		return getRelatedObjects(TnAConsts.REL_TNA_DETAIL, "*", true, true, 1, objectSelectables, relationshipSelectables, objectWhere, "", "", "", null);
	}
	
	/**
	 * Links through connectFrom; the relationships connected this way are agenda item, business
	 * unit project, company project, decision, decision applies-to, program project, project
	 * access key and risk item, and every other relationship here uses connectTo.
	 */
	public void connectAgendaItem(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_AGENDA_ITEM, target);
	}

	/**
	 * Links through connectTo, the opposite direction to connectAgendaItem.
	 */
	public void connectAssignedDocuments(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_ASSIGNED_DOCUMENTS, target);
	}

	/**
	 * Uses connectFrom, matching the single-result getter for this relationship.
	 */
	public void connectBusinessUnitProject(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_BUSINESS_UNIT_PROJECT, target);
	}

	/**
	 * Uses connectFrom, like the other single-result project relationships.
	 */
	public void connectCompanyProject(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_COMPANY_PROJECT, target);
	}

	/**
	 * Uses connectFrom for the decision relationship.
	 */
	public void connectDecision(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_DECISION, target);
	}

	/**
	 * Uses connectFrom for the decision applies-to relationship.
	 */
	public void connectDecisionAppliesTo(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_DECISION_APPLIES_TO, target);
	}

	/**
	 * Uses connectTo for the deleted subtask relationship.
	 */
	public void connectDeletedSubtask(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_DELETED_SUBTASK, target);
	}

	/**
	 * Uses connectTo for the dependency relationship.
	 */
	public void connectDependency(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_DEPENDENCY, target);
	}

	/**
	 * Uses connectTo for the link URL relationship.
	 */
	public void connectLinkURL(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_LINK_URL, target);
	}

	/**
	 * Uses connectTo for the pending job relationship.
	 */
	public void connectPendingJob(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_PENDING_JOB, target);
	}

	/**
	 * Uses connectFrom for the program project relationship.
	 */
	public void connectProgramProject(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_PROGRAM_PROJECT, target);
	}

	/**
	 * Uses connectFrom for the project access key relationship.
	 */
	public void connectProjectAccessKey(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_PROJECT_ACCESS_KEY, target);
	}

	/**
	 * Uses connectTo for the related projects relationship.
	 */
	public void connectRelatedProjects(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_RELATED_PROJECTS, target);
	}

	/**
	 * Uses connectTo for risk, while connectRiskItem uses connectFrom.
	 */
	public void connectRisk(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_RISK, target);
	}

	/**
	 * Uses connectFrom for the risk item relationship.
	 */
	public void connectRiskItem(SurrogateObject target)
	{
		connectFrom(TnAConsts.REL_RISK_ITEM, target);
	}

	/**
	 * Uses connectTo for the subtask relationship.
	 */
	public void connectSubtask(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_SUBTASK, target);
	}

	/**
	 * Uses connectTo for the TnA detail relationship.
	 */
	public void connectTnADetail(SurrogateObject target)
	{
		connectTo(TnAConsts.REL_TNA_DETAIL, target);
	}

	/**
	 * Removes every agenda item connection in two steps: query the related rows, then hand all of
	 * their connection ids to SurrogateRelationship.disconnect in a single call; for example,
	 * three related rows produce an array of length three and one disconnect call.
	 */
	public void disconnectAgendaItem()
	{
		// The select list requests "id", and the relationship selectables are passed as null.
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		// The array is sized from the result, and a null result gives a zero-length array.
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		// Copies the ids in result order, so position i in relId matches the i-th returned row.
		for (Map r : t)
		{
			// Reads the connection id under the key "id[connection]" and casts it to String; a row
			// without that key puts null in that slot.
			relId[i++] = (String)r.get("id[connection]");
		}
		// All collected ids go to the static SurrogateRelationship.disconnect in one call instead
		// of one call per connection.
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Removes only the agenda item connections whose rows match whereRel; the filter is passed in
	 * the same slot that the getters use for objectWhere.
	 */
	public void disconnectAgendaItem(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		// Here the select list requests "id[connection]", the same key that the loop reads back.
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Removes the single agenda item connection to target: getRelationshipId, called with the flag
	 * true, supplies its id, and a null or empty id means nothing is disconnected.
	 */
	public void disconnectAgendaItem(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_AGENDA_ITEM, true);
		// The guard skips disconnect entirely when no connection id is found, so an unrelated
		// target is a no-op rather than a call with an empty id.
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Same query-collect-batch pattern for the assigned documents relationship; the related rows
	 * are fetched with "*" and both flags true, as in getAssignedDocuments.
	 */
	public void disconnectAssignedDocuments()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * whereRel narrows which assigned documents rows give up their connection ids.
	 */
	public void disconnectAssignedDocuments(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_ASSIGNED_DOCUMENTS, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Disconnects one assigned document by looking up the id of the connection to target.
	 */
	public void disconnectAssignedDocuments(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_ASSIGNED_DOCUMENTS, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of the business unit project connections; this queries through the list form
	 * getRelatedObjects even though the getter for this relationship returns a single Map, so
	 * every matching connection is collected.
	 */
	public void disconnectBusinessUnitProject()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_BUSINESS_UNIT_PROJECT, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal for the business unit project relationship.
	 */
	public void disconnectBusinessUnitProject(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_BUSINESS_UNIT_PROJECT, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal; skipped when getRelationshipId returns null or an empty id.
	 */
	public void disconnectBusinessUnitProject(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_BUSINESS_UNIT_PROJECT, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all company project connections through the list query.
	 */
	public void disconnectCompanyProject()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_COMPANY_PROJECT, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal for the company project relationship.
	 */
	public void disconnectCompanyProject(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_COMPANY_PROJECT, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal for the company project relationship.
	 */
	public void disconnectCompanyProject(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_COMPANY_PROJECT, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all decision connections.
	 */
	public void disconnectDecision()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of decision connections.
	 */
	public void disconnectDecision(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DECISION, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a decision connection.
	 */
	public void disconnectDecision(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_DECISION, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all decision applies-to connections.
	 */
	public void disconnectDecisionAppliesTo()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of decision applies-to connections.
	 */
	public void disconnectDecisionAppliesTo(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a decision applies-to connection.
	 */
	public void disconnectDecisionAppliesTo(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_DECISION_APPLIES_TO, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all deleted subtask connections, independent of the subtask relationship.
	 */
	public void disconnectDeletedSubtask()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of deleted subtask connections.
	 */
	public void disconnectDeletedSubtask(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DELETED_SUBTASK, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a deleted subtask connection.
	 */
	public void disconnectDeletedSubtask(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_DELETED_SUBTASK, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all dependency connections.
	 */
	public void disconnectDependency()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of dependency connections.
	 */
	public void disconnectDependency(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_DEPENDENCY, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a dependency connection.
	 */
	public void disconnectDependency(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_DEPENDENCY, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all link URL connections.
	 */
	public void disconnectLinkURL()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of link URL connections.
	 */
	public void disconnectLinkURL(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_LINK_URL, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a link URL connection.
	 */
	public void disconnectLinkURL(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_LINK_URL, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all pending job connections.
	 */
	public void disconnectPendingJob()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of pending job connections.
	 */
	public void disconnectPendingJob(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a pending job connection.
	 */
	public void disconnectPendingJob(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_PENDING_JOB, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all program project connections through the list query.
	 */
	public void disconnectProgramProject()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_PROGRAM_PROJECT, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of program project connections.
	 */
	public void disconnectProgramProject(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_PROGRAM_PROJECT, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a program project connection.
	 */
	public void disconnectProgramProject(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_PROGRAM_PROJECT, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all project access key connections through the list query.
	 */
	public void disconnectProjectAccessKey()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_PROJECT_ACCESS_KEY, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of project access key connections.
	 */
	public void disconnectProjectAccessKey(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_PROJECT_ACCESS_KEY, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a project access key connection.
	 */
	public void disconnectProjectAccessKey(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_PROJECT_ACCESS_KEY, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all related projects connections.
	 */
	public void disconnectRelatedProjects()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of related projects connections.
	 */
	public void disconnectRelatedProjects(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_RELATED_PROJECTS, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a related projects connection.
	 */
	public void disconnectRelatedProjects(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_RELATED_PROJECTS, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all risk connections; risk item connections are handled separately.
	 */
	public void disconnectRisk()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of risk connections.
	 */
	public void disconnectRisk(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_RISK, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a risk connection.
	 */
	public void disconnectRisk(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_RISK, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all risk item connections.
	 */
	public void disconnectRiskItem()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of risk item connections.
	 */
	public void disconnectRiskItem(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_RISK_ITEM, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a risk item connection.
	 */
	public void disconnectRiskItem(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_RISK_ITEM, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of subtask connections; the query uses "*" and a true first flag instead of
	 * the event type and false that getSubtask passes, so the set removed can differ from the set
	 * getSubtask returns.
	 */
	public void disconnectSubtask()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_SUBTASK, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of subtask connections, also queried with "*" and both flags true.
	 */
	public void disconnectSubtask(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_SUBTASK, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a subtask connection, found through getRelationshipId with the flag
	 * true.
	 */
	public void disconnectSubtask(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_SUBTASK, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

	/**
	 * Batch removal of all TnA detail connections.
	 */
	public void disconnectTnADetail()
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_TNA_DETAIL, "*", true, true, 1, busSelect, null, "", "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Filtered batch removal of TnA detail connections.
	 */
	public void disconnectTnADetail(String whereRel)
	{
		List<String> busSelect = new ArrayList();
		busSelect.add("id[connection]");
		
		List<Map> t = getRelatedObjects(TnAConsts.REL_TNA_DETAIL, "*", true, true, 1, busSelect, null, whereRel, "", "", "", null);
		
		String[] relId = new String[t!=null?t.size():0];
		
		int i = 0;
		for (Map r : t)
		{
			relId[i++] = (String)r.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relId);
	}

	/**
	 * Single-target removal of a TnA detail connection; like every target form, it does nothing
	 * when no connection id is found.
	 */
	public void disconnectTnADetail(SurrogateObject target)
	{
		String relId = getRelationshipId(target , TnAConsts.REL_TNA_DETAIL, true);
		if (relId!=null && relId.length() > 0)
		{
			SurrogateRelationship.disconnect(new String[]{relId});
		}
	}

};
