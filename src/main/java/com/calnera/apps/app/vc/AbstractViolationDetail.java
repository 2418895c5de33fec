/*
 * Adds relationship helpers over the inherited SurrogateObject API to a violation-detail object,
 * one group per relationship constant in VCConsts. Reads go through getRelatedObjects, which
 * returns a list of Maps and can be filtered by a condition string, or through getRelatedObject,
 * which returns a single Map. Connect methods call connectFrom or connectTo depending on the
 * relationship, so the end this object takes differs between relationships. Each disconnect method
 * gathers connection ids in one of three ways: every connection, those matching a condition, or
 * the one linking a given object. It then passes them in one batch to
 * SurrogateRelationship.disconnect. The class declares no instance fields, so any state it uses is
 * inherited from SurrogateObject.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract but adds no abstract methods, so a concrete subclass compiles without
 * overriding anything here.
 */
public abstract class AbstractViolationDetail extends SurrogateObject implements
		Serializable {

	/**
	 * Fixed serialization version for this Serializable class; changing it makes streams written
	 * with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 20090930L;

	/**
	 * Creates an Empty Object
	 */
	public AbstractViolationDetail() {
		// Do nothing.
	}
	
	/**
	 * Binds the new instance to an existing object id through the superclass constructor; no check
	 * of the id is done at this level.
	 */
	public AbstractViolationDetail(String objectId) {
		super(objectId);
	}
	
	/**
	 * Copies only the object id of the given object, not any other state it holds; a null argument
	 * throws NullPointerException at getObjectId.
	 */
	public AbstractViolationDetail(SurrogateObject so) {
		super(so.getObjectId());
	}
	
	/**
	 * Returns a literal symbolic key, independent of the VCConsts constant that getTypeName
	 * returns, so changing one does not change the other.
	 */
	public String getSymbolicTypeName() {
		return "type_ViolationDetail";
	}
	
	/**
	 * Overrides the superclass type name with the VCConsts constant, so every subclass reports
	 * this type unless it overrides again.
	 */
	@Override
	public String getTypeName() {
		return VCConsts.TYPE_VIOLATION_DETAIL;
	}
	
	/**
	 * Literal symbolic counterpart of getDefaultPolicyName, kept separate from the VCConsts policy
	 * constant.
	 */
	public String getSymbolicDefaultPolicyName() {
		return "policy_ViolationDetail";
	}
	
	/**
	 * Returns the VCConsts policy constant; subclasses inherit it unchanged unless they override
	 * it.
	 */
	public String getDefaultPolicyName() {
		return VCConsts.POLICY_VIOLATION_DETAIL;
	}

	/**
	 * Calls getRelatedObjects with the agenda-item constant, "*", true, true, a short 1, the two
	 * caller select lists, four empty strings and null. Every two-argument list getter in this
	 * class uses this same argument pattern and differs only in the relationship constant.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getAgendaItem(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_AGENDA_ITEM,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Identical to the two-argument overload except that condition fills the eighth argument in
	 * place of the empty string, so passing "" gives the same query as that overload.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getAgendaItem(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_AGENDA_ITEM,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Same argument pattern as getAgendaItem, aimed at the co-owned relationship; the select lists
	 * are passed to getRelatedObjects unchanged.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getCoOwned(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_COOWNED,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Adds the condition filter to the co-owned query in the eighth argument position; every other
	 * argument matches the two-argument form.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getCoOwned(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_COOWNED,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}

	/**
	 * Uses getRelatedObject instead of getRelatedObjects and returns one Map rather than a list;
	 * only the constant, true and the two select lists are passed, and no condition overload
	 * exists for this relationship.
	 */
	@SuppressWarnings("unchecked")
	public Map getCustomerDesign(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObject(
				VCConsts.REL_CUSTOMER_DESIGN,
				true,
				objectSelects,
				relationshipSelects);
	}
	
	/**
	 * Lists objects on the decision-applies-to relationship with the shared unfiltered argument
	 * pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getDecisionAppliesTo(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_DECISION_APPLIES_TO,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered decision-applies-to query; condition replaces the first of the empty filter
	 * strings.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getDecisionAppliesTo(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_DECISION_APPLIES_TO,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Unfiltered effort query. The query passes the same flags as the other getters, although
	 * connectEffort links with connectTo rather than connectFrom.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getEffort(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_EFFORT,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered effort query; passing "" as condition reproduces the two-argument overload.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getEffort(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_EFFORT,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Single-Map lookup for the image-holder relationship through getRelatedObject, with the same
	 * four arguments as getCustomerDesign.
	 */
	@SuppressWarnings("unchecked")
	public Map getImageHolder(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObject(
				VCConsts.REL_IMAGE_HOLDER,
				true,
				objectSelects,
				relationshipSelects);
	}
	
	/**
	 * Single-Map lookup for the internal-design relationship; there is no list or condition
	 * variant for this relationship.
	 */
	@SuppressWarnings("unchecked")
	public Map getInternalDesign(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObject(
				VCConsts.REL_INTERNAL_DESIGN,
				true,
				objectSelects,
				relationshipSelects);
	}
	
	/**
	 * Unfiltered markup query using the shared argument pattern; connectMarkup pairs with it
	 * through connectTo.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getMarkup(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_MARKUP,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered markup query; only the eighth argument differs from the two-argument form.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getMarkup(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_MARKUP,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Unfiltered meeting-context query with the shared argument pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getMeetingContext(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_MEETING_CONTEXT,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered meeting-context query; condition is forwarded as given, without any check for null
	 * or blank.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getMeetingContext(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_MEETING_CONTEXT,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Unfiltered pending-job query with the shared argument pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getPendingJob(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_PENDING_JOB,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered pending-job query; condition goes to the eighth argument in place of the empty
	 * string.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getPendingJob(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_PENDING_JOB,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Single-Map lookup for the publish-subscribe relationship; connectPublishSubscribe links it
	 * with connectTo.
	 */
	@SuppressWarnings("unchecked")
	public Map getPublishSubscribe(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObject(
				VCConsts.REL_PUBLISH_SUBSCRIBE,
				true,
				objectSelects,
				relationshipSelects);
	}
	
	/**
	 * Unfiltered reference-document query with the shared argument pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getReferenceDocument(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_REFERENCE_DOCUMENT,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered reference-document query; passing "" gives the same call as the two-argument
	 * overload.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getReferenceDocument(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_REFERENCE_DOCUMENT,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}

	/**
	 * Unfiltered subscribed-item query with the shared argument pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSubscribedItem(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_SUBSCRIBED_ITEM,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered subscribed-item query; condition is forwarded unchanged.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSubscribedItem(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_SUBSCRIBED_ITEM,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Unfiltered technical-package query with the shared argument pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getTechnicalPackage(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_TECHNICAL_PACKAGE,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}

	/**
	 * Filtered technical-package query; only the condition argument differs from the plain form.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getTechnicalPackage(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_TECHNICAL_PACKAGE,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Single-Map lookup for the thread relationship; connectThread links it with connectTo.
	 */
	@SuppressWarnings("unchecked")
	public Map getThread(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObject(
				VCConsts.REL_THREAD,
				true,
				objectSelects,
				relationshipSelects);
	}
	
	/**
	 * Single-Map lookup for the violation relationship through getRelatedObject, passing true like
	 * the other single lookups.
	 */
	@SuppressWarnings("unchecked")
	public Map getViolation(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObject(
				VCConsts.REL_VIOLATION,
				true,
				objectSelects,
				relationshipSelects);
	}
	
	/**
	 * Unfiltered query over the violation-detail relationship, the same relationship type this
	 * class reports, with the shared argument pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getViolationDetail(List<String> objectSelects, List<String> relationshipSelects) {
		return this.getRelatedObjects(
				VCConsts.REL_VIOLATION_DETAIL,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				"",
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Filtered violation-detail query; condition fills the eighth argument.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getViolationDetail(List<String> objectSelects, List<String> relationshipSelects, String condition) {
		return this.getRelatedObjects(
				VCConsts.REL_VIOLATION_DETAIL,
				"*",
				true,
				true,
				(short) 1,
				objectSelects,
				relationshipSelects,
				condition,
				"",
				"",
				"",
				null);
	}
	
	/**
	 * Links the given object over the agenda-item relationship via connectFrom. The connect
	 * methods for agenda item, co-owned, customer design, decision-applies-to, image holder,
	 * internal design, reference document, subscribed item, technical package, violation and
	 * violation detail all use connectFrom.
	 */
	public void connectAgendaItem(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_AGENDA_ITEM, so);
	}
	
	/**
	 * Delegates to connectFrom with the co-owned constant; no check for an existing link is made
	 * here.
	 */
	public void connectCoOwned(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_COOWNED, so);
	}
	
	/**
	 * Delegates to connectFrom with the customer-design constant.
	 */
	public void connectCustomerDesign(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_CUSTOMER_DESIGN, so);
	}
	
	/**
	 * Delegates to connectFrom with the decision-applies-to constant.
	 */
	public void connectDecisionAppliesTo(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_DECISION_APPLIES_TO, so);
	}
	
	/**
	 * Uses connectTo rather than connectFrom. Effort, markup, meeting context, pending job,
	 * publish-subscribe and thread are the six relationships linked this way, so this object takes
	 * the other end of them.
	 */
	public void connectEffort(SurrogateObject so) {
		this.connectTo(VCConsts.REL_EFFORT, so);
	}
	
	/**
	 * Delegates to connectFrom with the image-holder constant.
	 */
	public void connectImageHolder(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_IMAGE_HOLDER, so);
	}
	
	/**
	 * Delegates to connectFrom with the internal-design constant.
	 */
	public void connectInternalDesign(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_INTERNAL_DESIGN, so);
	}
	
	/**
	 * Uses connectTo for the markup relationship, matching the direction of connectEffort.
	 */
	public void connectMarkup(SurrogateObject so) {
		this.connectTo(VCConsts.REL_MARKUP, so);
	}
	
	/**
	 * Uses connectTo for the meeting-context relationship.
	 */
	public void connectMeetingContext(SurrogateObject so) {
		this.connectTo(VCConsts.REL_MEETING_CONTEXT, so);
	}
	
	/**
	 * Uses connectTo for the pending-job relationship.
	 */
	public void connectPendingJob(SurrogateObject so) {
		this.connectTo(VCConsts.REL_PENDING_JOB, so);
	}
	
	/**
	 * Uses connectTo for the publish-subscribe relationship.
	 */
	public void connectPublishSubscribe(SurrogateObject so) {
		this.connectTo(VCConsts.REL_PUBLISH_SUBSCRIBE, so);
	}
	
	/**
	 * Delegates to connectFrom with the reference-document constant.
	 */
	public void connectReferenceDocument(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_REFERENCE_DOCUMENT, so);
	}
	
	/**
	 * Delegates to connectFrom with the subscribed-item constant.
	 */
	public void connectSubscribedItem(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_SUBSCRIBED_ITEM, so);
	}
	
	/**
	 * Delegates to connectFrom with the technical-package constant.
	 */
	public void connectTechnicalPackage(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_TECHNICAL_PACKAGE, so);
	}
	
	/**
	 * Uses connectTo for the thread relationship.
	 */
	public void connectThread(SurrogateObject so) {
		this.connectTo(VCConsts.REL_THREAD, so);
	}
	
	/**
	 * Delegates to connectFrom with the violation constant.
	 */
	public void connectViolation(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_VIOLATION, so);
	}
	
	/**
	 * Delegates to connectFrom with the violation-detail constant.
	 */
	public void connectViolationDetail(SurrogateObject so) {
		this.connectFrom(VCConsts.REL_VIOLATION_DETAIL, so);
	}
	
	/**
	 * Queries agenda-item related objects with a select list holding "id" and null relationship
	 * selects. It then reads "id[connection]" from each returned Map and passes the collected
	 * values to SurrogateRelationship.disconnect in one call.
	 */
	public void disconnectAgendaItem() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_AGENDA_ITEM,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array length equals the number of returned Maps, so the loop fills every slot exactly
		// once; three related objects give a three-element array indexed 0 to 2.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		// i advances in step with the iterator, so slot i holds the value from the i-th Map in
		// iteration order.
		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			// The cast requires the value under "id[connection]" to be a String or null; any other
			// type throws ClassCastException and stops before disconnect is reached.
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// One call removes the whole batch; with no related objects the array passed has length
		// zero.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Selects "id[connection]", the same key read in the loop, and passes condition so that only
	 * matching agenda-item connections are collected. For example, two matches out of five links
	 * give a two-element array.
	 */
	public void disconnectAgendaItem(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_AGENDA_ITEM,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Sizes the id array from the filtered result, so it has one slot per matching Map.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			// Reads the connection id that the select list above asked for.
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Disconnects only the connections that matched the condition, all in one call.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Asks getRelationshipId for the agenda-item connection between this object and the given one,
	 * passing true, and removes only that single link.
	 */
	public void disconnectAgendaItem(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_AGENDA_ITEM, true);
		
		// A null or empty id skips the disconnect call entirely, so no empty array is sent.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			// Wraps the single id in a one-element array to match the batch signature of
			// disconnect.
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects co-owned connections with the "id" select and null relationship selects, then reads
	 * "id[connection]" from each Map into the batch.
	 */
	public void disconnectCoOwned() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_COOWNED,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// One slot per returned Map for the co-owned batch.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			// Fills slot i in iteration order; a non-String value throws ClassCastException.
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Sends every collected co-owned id in a single disconnect call.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered co-owned removal: the select and the key read both use "id[connection]", and
	 * condition limits which links are gathered.
	 */
	public void disconnectCoOwned(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_COOWNED,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Array length equals the number of co-owned links that matched the condition.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched co-owned links together in one call.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Removes the single co-owned link to the given object, looked up with getRelationshipId and
	 * true.
	 */
	public void disconnectCoOwned(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_COOWNED, true);
		
		// A null or empty id leaves the relationship untouched and skips disconnect.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}

	/**
	 * Gathers all customer-design connections. The reader uses getRelatedObject for this
	 * relationship, but removal queries with getRelatedObjects, so more than one link can be
	 * collected.
	 */
	public void disconnectCustomerDesign() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_CUSTOMER_DESIGN,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// One slot per customer-design Map returned.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of every collected customer-design id.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered customer-design removal; condition goes to the eighth argument of
	 * getRelatedObjects.
	 */
	public void disconnectCustomerDesign(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_CUSTOMER_DESIGN,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Sized to the filtered customer-design results.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the customer-design links that matched condition.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Removes the one customer-design link between this object and the given one.
	 */
	public void disconnectCustomerDesign(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_CUSTOMER_DESIGN, true);
		
		// Skips the call for a null or empty id.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects every decision-applies-to connection with the "id" select and reads
	 * "id[connection]" from each Map.
	 */
	public void disconnectDecisionAppliesTo() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_DECISION_APPLIES_TO,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array size follows the number of decision-applies-to Maps.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Sends the decision-applies-to ids in one batch.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered decision-applies-to removal using the matching "id[connection]" select.
	 */
	public void disconnectDecisionAppliesTo(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_DECISION_APPLIES_TO,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// One slot per matching decision-applies-to link.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the matching decision-applies-to links.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Single-link decision-applies-to removal through getRelationshipId.
	 */
	public void disconnectDecisionAppliesTo(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_DECISION_APPLIES_TO, true);
		
		// Does nothing when no usable id comes back.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects effort connections. The query passes the same flags as the connectFrom
	 * relationships, although connectEffort uses connectTo.
	 */
	public void disconnectEffort() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_EFFORT,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array sized to the effort results; two efforts give a two-slot array.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the collected effort ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered effort removal; "" as condition gives the same query as the unfiltered method apart
	 * from the select key.
	 */
	public void disconnectEffort(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_EFFORT,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// One slot per matching effort link.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched effort links together.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Looks up the effort link to the given object with true as the third argument, the same value
	 * used for every relationship here.
	 */
	public void disconnectEffort(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_EFFORT, true);
		
		// A null or empty id skips disconnect.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects image-holder connections with the "id" select for batch removal.
	 */
	public void disconnectImageHolder() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_IMAGE_HOLDER,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array size follows the image-holder result count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// One disconnect call for all image-holder ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered image-holder removal with the "id[connection]" select.
	 */
	public void disconnectImageHolder(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_IMAGE_HOLDER,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Sized to the matching image-holder links.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the matching image-holder links.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Removes the single image-holder link to the given object.
	 */
	public void disconnectImageHolder(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_IMAGE_HOLDER, true);
		
		// No call is made for a null or empty id.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}

	/**
	 * Collects internal-design connections for batch removal, reading "id[connection]" from each
	 * Map.
	 */
	public void disconnectInternalDesign() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_INTERNAL_DESIGN,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// One slot per internal-design Map.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the internal-design ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered internal-design removal; condition narrows the set of links gathered.
	 */
	public void disconnectInternalDesign(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_INTERNAL_DESIGN,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Array length equals the matched internal-design count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched internal-design links in one call.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Single-link internal-design removal via getRelationshipId.
	 */
	public void disconnectInternalDesign(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_INTERNAL_DESIGN, true);
		
		// Skips disconnect when the id is null or empty.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}

	/**
	 * Collects markup connections, a connectTo relationship, with the same query flags as every
	 * other removal.
	 */
	public void disconnectMarkup() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_MARKUP,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array size follows the markup result count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Sends all markup ids in one disconnect.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered markup removal using the "id[connection]" select.
	 */
	public void disconnectMarkup(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_MARKUP,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// One slot per matching markup link.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the markup links that matched.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Removes the one markup link to the given object.
	 */
	public void disconnectMarkup(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_MARKUP, true);
		
		// A null or empty id leaves markup links unchanged.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects meeting-context connections for batch removal.
	 */
	public void disconnectMeetingContext() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_MEETING_CONTEXT,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array sized to the meeting-context results.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the meeting-context ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered meeting-context removal; condition is forwarded without checks.
	 */
	public void disconnectMeetingContext(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_MEETING_CONTEXT,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// One slot per matching meeting-context link.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched meeting-context links together.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Single-link meeting-context removal through getRelationshipId.
	 */
	public void disconnectMeetingContext(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_MEETING_CONTEXT, true);
		
		// Skips the call for a null or empty id.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects pending-job connections with the "id" select.
	 */
	public void disconnectPendingJob() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_PENDING_JOB,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array size follows the pending-job count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// One disconnect call for every pending-job id gathered.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered pending-job removal using the "id[connection]" select.
	 */
	public void disconnectPendingJob(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_PENDING_JOB,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Sized to the matching pending-job links.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the matching pending-job links.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Removes the single pending-job link to the given object.
	 */
	public void disconnectPendingJob(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_PENDING_JOB, true);
		
		// No disconnect for a null or empty id.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects publish-subscribe connections. The reader returns one Map, but removal uses
	 * getRelatedObjects and gathers every link.
	 */
	public void disconnectPublishSubscribe() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_PUBLISH_SUBSCRIBE,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// One slot per publish-subscribe Map.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the publish-subscribe ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Filtered publish-subscribe removal; the select key matches the key read in the loop.
	 */
	public void disconnectPublishSubscribe(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_PUBLISH_SUBSCRIBE,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Array length equals the matched publish-subscribe count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched publish-subscribe links.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Single-link publish-subscribe removal via getRelationshipId.
	 */
	public void disconnectPublishSubscribe(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_PUBLISH_SUBSCRIBE, true);
		
		// Skips disconnect when the id is null or empty.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects reference-document connections for batch removal.
	 */
	public void disconnectReferenceDocument() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_REFERENCE_DOCUMENT,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array sized to the reference-document results.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Sends all reference-document ids in one call.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Filtered reference-document removal with condition in the eighth argument.
	 */
	public void disconnectReferenceDocument(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_REFERENCE_DOCUMENT,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// One slot per matching reference-document link.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the matching reference-document links.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Removes the one reference-document link to the given object.
	 */
	public void disconnectReferenceDocument(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_REFERENCE_DOCUMENT, true);
		
		// A null or empty id means no disconnect call.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects subscribed-item connections with the "id" select.
	 */
	public void disconnectSubscribedItem() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_SUBSCRIBED_ITEM,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array size follows the subscribed-item count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the subscribed-item ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered subscribed-item removal using the "id[connection]" select.
	 */
	public void disconnectSubscribedItem(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_SUBSCRIBED_ITEM,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Sized to the matching subscribed-item links.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched subscribed-item links together.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Single-link subscribed-item removal through getRelationshipId.
	 */
	public void disconnectSubscribedItem(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_SUBSCRIBED_ITEM, true);
		
		// Skips the call for a null or empty id.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}

	/**
	 * Collects technical-package connections for batch removal.
	 */
	public void disconnectTechnicalPackage() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_TECHNICAL_PACKAGE,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// One slot per technical-package Map.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// One disconnect call for every technical-package id.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered technical-package removal; condition limits the links gathered.
	 */
	public void disconnectTechnicalPackage(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_TECHNICAL_PACKAGE,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Array length equals the matched technical-package count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the matching technical-package links.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Removes the single technical-package link to the given object.
	 */
	public void disconnectTechnicalPackage(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_TECHNICAL_PACKAGE, true);
		
		// No disconnect for a null or empty id.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}

	/**
	 * Collects thread connections. The reader returns one Map, but this removal gathers every link
	 * returned by getRelatedObjects.
	 */
	public void disconnectThread() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_THREAD,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array sized to the thread results.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the thread ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered thread removal using the "id[connection]" select.
	 */
	public void disconnectThread(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_THREAD,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// One slot per matching thread link.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched thread links in one call.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Single-link thread removal via getRelationshipId.
	 */
	public void disconnectThread(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_THREAD, true);
		
		// Skips disconnect when the id is null or empty.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}

	/**
	 * Collects violation connections with the "id" select for batch removal.
	 */
	public void disconnectViolation() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_VIOLATION,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// Array size follows the violation result count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Sends all violation ids in one disconnect.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered violation removal; condition goes to the eighth argument.
	 */
	public void disconnectViolation(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_VIOLATION,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Sized to the matching violation links.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes only the violation links that matched.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}

	/**
	 * Removes the one violation link to the given object.
	 */
	public void disconnectViolation(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_VIOLATION, true);
		
		// A null or empty id leaves violation links unchanged.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	 * Collects violation-detail connections, the relationship named after this object's own type,
	 * for batch removal.
	 */
	public void disconnectViolationDetail() {
		List selects = new ArrayList();
		selects.add("id");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_VIOLATION_DETAIL,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				"",
				"",
				"",
				"",
				null);
		// One slot per violation-detail Map.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Batch disconnect of the violation-detail ids.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Filtered violation-detail removal with the matching "id[connection]" select.
	 */
	public void disconnectViolationDetail(String condition) {
		List selects = new ArrayList();
		selects.add("id[connection]");
		List relatedObjectsList = this.getRelatedObjects(
				VCConsts.REL_VIOLATION_DETAIL,
				"*",
				true,
				true,
				(short) 1,
				selects,
				null,
				condition,
				"",
				"",
				"",
				null);
		// Array length equals the matched violation-detail count.
		int numRelationships = relatedObjectsList != null ? relatedObjectsList.size() : 0;
		String[] relationshipIdArray = new String[numRelationships];

		int i = 0;
		Iterator iterator = relatedObjectsList.iterator();
		while (iterator.hasNext()) {
			relationshipIdArray[i] = (String) ((Map) iterator.next()).get("id[connection]");
			i = i + 1;
		}
		// Removes the matched violation-detail links together.
		SurrogateRelationship.disconnect(relationshipIdArray);
	}
	
	/**
	 * Single-link violation-detail removal through getRelationshipId with true.
	 */
	public void disconnectViolationDetail(SurrogateObject so) {
		String relationshipId;
		relationshipId = this.getRelationshipId(so, VCConsts.REL_VIOLATION_DETAIL, true);
		
		// Skips the disconnect call when the id is null or empty.
		if(relationshipId != null &&
				relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
}
