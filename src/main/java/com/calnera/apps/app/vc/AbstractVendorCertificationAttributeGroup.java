/*
 * Wraps one stored object of the vendor certification attribute group type and exposes its links
 * to other objects as typed read, connect and disconnect methods. Every relationship method hands
 * off to inherited SurrogateObject helpers (getRelatedObjects, getRelatedObject, connectFrom,
 * connectTo, getRelationshipId), keyed by a relationship name constant from VCConsts; removals go
 * through the static SurrogateRelationship.disconnect. Each relationship has list or single-map
 * readers, one connect method and three disconnect forms: every link, links filtered by a where
 * clause, or the link to one given object. The class keeps no fields of its own beyond a serial
 * id, so the object id fixed by a constructor is what every call works against.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so only a subclass can be instantiated. The type and policy names each come in two
 * forms: a symbolic literal and a resolved value taken from VCConsts.
 */
public abstract class AbstractVendorCertificationAttributeGroup extends SurrogateObject implements Serializable
{
	/**
	 * Fixed serial id, so serialized instances stay readable as long as the class layout stays
	 * compatible. Changing this value makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 20091017L;
	
	/**
	 * Creates the wrapper without passing any object id. What identity the instance then has is
	 * left entirely to the SurrogateObject no-arg constructor.
	 */
	public AbstractVendorCertificationAttributeGroup()
	{
		super();
	}
	
    /**
     * Binds the wrapper to an existing stored object by its id. Every reader, connect and
     * disconnect call below operates on this id.
     */
    public AbstractVendorCertificationAttributeGroup(String objectId)
	{
		super(objectId);
	}

    /**
     * Rewraps another SurrogateObject under this type by passing on only its object id, so both
     * refer to the same stored object. A null argument throws NullPointerException at getObjectId.
     */
    public AbstractVendorCertificationAttributeGroup(SurrogateObject surrogateObject)
    {
    	super(surrogateObject.getObjectId());
    }
	
	/**
	 * Symbolic counterpart of getTypeName. If the type is renamed, keep this literal and the
	 * VCConsts constant in step.
	 */
	public String getSymbolicTypeName()
	{
		return "type_VendorCertificationAttributeGroup";
	}

    /**
     * Resolved type name, read from VCConsts rather than hard-coded here, so it changes wherever
     * that constant is defined.
     */
    public String getTypeName()
	{
		return VCConsts.TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP;
	}
	
    /**
     * Symbolic policy literal paired with getDefaultPolicyName. As with the type names, the two
     * must name the same policy.
     */
    public String getSymbolicDefaultPolicyName()
	{
		return "policy_AttributeGroup";
	}
	
	/**
	 * Resolved default policy, read from VCConsts.POLICY_ATTRIBUTE_GROUP.
	 */
	public String getDefaultPolicyName()
	{
		return VCConsts.POLICY_ATTRIBUTE_GROUP;
	}



    /**
     * List reader: returns one Map per related object, carrying the values named in objectSelects
     * and relationshipSelects. The "*", true, true, 1 arguments, the empty strings and the
     * trailing null are identical in every list reader in this class. A change to them here should
     * be matched in the where-clause overload and in the matching disconnect methods, or reads and
     * removals will cover different links.
     */
    public List<Map> getAgendaItem(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Same query as the two-argument form, except that objectWhere is passed in the slot where
     * that form passes an empty string. Passing "" here therefore gives the same result as the
     * shorter overload.
     */
    public List<Map> getAgendaItem(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * Single reader: getRelatedObject with the flag true returns one Map rather than a list. The
     * result when no object, or more than one, is linked is decided in SurrogateObject.
     */
    public Map getAttributeGroup(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP, true, objectSelects, relationshipSelects);
    }



    /**
     * Single-map reader for the supplier relationship. It uses the same true flag as the other
     * readers, although connectAttributeGroupSupplier links through connectTo rather than
     * connectFrom.
     */
    public Map getAttributeGroupSupplier(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true, objectSelects, relationshipSelects);
    }



    /**
     * Single-map reader for the template relationship. This link is also created with connectTo,
     * yet it is read with the same flag true.
     */
    public Map getAttributeGroupTemplate(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true, objectSelects, relationshipSelects);
    }



    /**
     * List reader for co-owned objects, built the same way as getAgendaItem. There is no
     * where-clause filtering in this form.
     */
    public List<Map> getCoOwned(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Where-clause overload for co-owned objects. The clause is passed on unchanged, so its syntax
     * is whatever getRelatedObjects accepts.
     */
    public List<Map> getCoOwned(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * Returns a single Map for the customer design link. Use getRelatedObjects-based code instead
     * if several such links must be seen.
     */
    public Map getCustomerDesign(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_CUSTOMER_DESIGN, true, objectSelects, relationshipSelects);
    }



    /**
     * List reader for the decision-applies-to relationship, with the same fixed query arguments as
     * the other list readers.
     */
    public List<Map> getDecisionAppliesTo(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered variant. Only related objects accepted by objectWhere appear in the list.
     */
    public List<Map> getDecisionAppliesTo(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * List reader for effort links. These are created with connectTo, yet they are read with the
     * same true, true flags as links created with connectFrom.
     */
    public List<Map> getEffort(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered effort reader. It differs from the two-argument form only in the where-clause
     * argument.
     */
    public List<Map> getEffort(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * Single-map reader for the image holder relationship.
     */
    public Map getImageHolder(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_IMAGE_HOLDER, true, objectSelects, relationshipSelects);
    }



    /**
     * Single-map reader for the internal design relationship. It has the same shape as
     * getCustomerDesign, but under a different relationship constant.
     */
    public Map getInternalDesign(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_INTERNAL_DESIGN, true, objectSelects, relationshipSelects);
    }



    /**
     * List reader for markup links, which connectMarkup creates with connectTo.
     */
    public List<Map> getMarkup(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered markup reader. An empty objectWhere makes it equivalent to the two-argument form.
     */
    public List<Map> getMarkup(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * List reader for meeting context links.
     */
    public List<Map> getMeetingContext(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered meeting context reader.
     */
    public List<Map> getMeetingContext(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * List reader for pending job links.
     */
    public List<Map> getPendingJob(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered pending job reader. The clause selects which related objects are returned, not
     * which selects are filled in.
     */
    public List<Map> getPendingJob(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * Single-map reader for the publish-subscribe link, which is created with connectTo.
     */
    public Map getPublishSubscribe(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_PUBLISH_SUBSCRIBE, true, objectSelects, relationshipSelects);
    }



    /**
     * List reader for reference documents.
     */
    public List<Map> getReferenceDocument(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered reference document reader.
     */
    public List<Map> getReferenceDocument(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * List reader for subscribed items.
     */
    public List<Map> getSubscribedItem(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered subscribed item reader.
     */
    public List<Map> getSubscribedItem(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * List reader for technical packages.
     */
    public List<Map> getTechnicalPackage(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Filtered technical package reader.
     */
    public List<Map> getTechnicalPackage(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
    	return this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }



    /**
     * Single-map reader for the thread link. It pairs with connectThread, which uses connectTo.
     */
    public Map getThread(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_THREAD, true, objectSelects, relationshipSelects);
    }



    /**
     * Single-map reader for the vendor certification link. It pairs with
     * connectVendorCertification, which uses connectFrom.
     */
    public Map getVendorCertification(List<String> objectSelects, List<String> relationshipSelects)
    {
    	return this.getRelatedObject(VCConsts.REL_VENDOR_CERTIFICATION, true, objectSelects, relationshipSelects);
    }



	/**
	 * Connect methods differ only in the relationship constant and in whether connectFrom or
	 * connectTo is used; that choice is fixed per relationship. This one uses connectFrom. Nothing
	 * here checks for an existing link first, so whether a repeated call adds a duplicate depends
	 * on connectFrom.
	 */
	public void connectAgendaItem(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_AGENDA_ITEM, object);
    }

	/**
	 * Uses connectFrom for REL_ATTRIBUTE_GROUP. The matching reader and disconnect methods still
	 * pass true as their flag.
	 */
	public void connectAttributeGroup(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_ATTRIBUTE_GROUP, object);
    }

	/**
	 * Uses connectTo for the supplier relationship, unlike the agenda item and attribute group
	 * links above.
	 */
	public void connectAttributeGroupSupplier(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, object);
    }

	/**
	 * Uses connectTo for the template relationship.
	 */
	public void connectAttributeGroupTemplate(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, object);
    }

	/**
	 * Uses connectFrom for REL_COOWNED.
	 */
	public void connectCoOwned(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_COOWNED, object);
    }

	/**
	 * Uses connectFrom for the customer design link.
	 */
	public void connectCustomerDesign(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_CUSTOMER_DESIGN, object);
    }

	/**
	 * Uses connectFrom for the decision-applies-to link.
	 */
	public void connectDecisionAppliesTo(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_DECISION_APPLIES_TO, object);
    }

	/**
	 * Uses connectTo for effort links.
	 */
	public void connectEffort(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_EFFORT, object);
    }

	/**
	 * Uses connectFrom for the image holder link.
	 */
	public void connectImageHolder(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_IMAGE_HOLDER, object);
    }

	/**
	 * Uses connectFrom for the internal design link.
	 */
	public void connectInternalDesign(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_INTERNAL_DESIGN, object);
    }

	/**
	 * Uses connectTo for markup.
	 */
	public void connectMarkup(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_MARKUP, object);
    }

	/**
	 * Uses connectTo for meeting context.
	 */
	public void connectMeetingContext(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_MEETING_CONTEXT, object);
    }

	/**
	 * Uses connectTo for pending jobs.
	 */
	public void connectPendingJob(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_PENDING_JOB, object);
    }

	/**
	 * Uses connectTo for the publish-subscribe link.
	 */
	public void connectPublishSubscribe(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_PUBLISH_SUBSCRIBE, object);
    }

	/**
	 * Uses connectFrom for reference documents.
	 */
	public void connectReferenceDocument(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_REFERENCE_DOCUMENT, object);
    }

	/**
	 * Uses connectFrom for subscribed items.
	 */
	public void connectSubscribedItem(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_SUBSCRIBED_ITEM, object);
    }

	/**
	 * Uses connectFrom for technical packages.
	 */
	public void connectTechnicalPackage(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_TECHNICAL_PACKAGE, object);
    }

	/**
	 * Uses connectTo for the thread link.
	 */
	public void connectThread(SurrogateObject object)
    {
    	this.connectTo(VCConsts.REL_THREAD, object);
    }

	/**
	 * Uses connectFrom for the vendor certification link.
	 */
	public void connectVendorCertification(SurrogateObject object)
    {
    	this.connectFrom(VCConsts.REL_VENDOR_CERTIFICATION, object);
    }



    

	/**
	 * Removes every agenda item link in three steps. First it queries all related objects with the
	 * same arguments as getAgendaItem, but with no relationship selects. Then it copies each
	 * result's "id[connection]" value into an array. Finally it hands the whole array to one
	 * SurrogateRelationship.disconnect call.
	 */
	public void disconnectAgendaItem()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	// The relationship select list is null here. Any value the disconnect step needs must
    	// therefore come back through objectSelects.
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	// The array length equals the number of returned maps, or 0 when the list is null. For
    	// example, three linked agenda items give a length-3 array filled at indexes 0, 1 and 2.
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		// Reads the entry under the key "id[connection]" and casts it to String. A non-String
    		// value there throws ClassCastException; a missing key leaves null in that slot.
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	// One call removes all collected links together. With no matches, an empty array is
    	// passed.
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes only the agenda item links whose related object passes objectWhere. The
	 * "id[connection]" select is what puts each link's id into the returned maps.
	 */
	public void disconnectAgendaItem(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	// Same query as getAgendaItem with a where clause, so this method removes exactly the
    	// links that reader would list for the same clause.
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		// The key read here is the same string added to objectSelects at the start of this
    		// method, so the two must change together.
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the single agenda item link to the given object. getRelationshipId looks up that
	 * link's id with the same true flag the readers use.
	 */
	public void disconnectAgendaItem(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_AGENDA_ITEM, true);
    	// A null or empty id means no link was found, and then nothing is disconnected. This keeps
    	// a blank id out of the disconnect call.
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every attribute group link. It runs the same query-collect-disconnect sequence as
	 * disconnectAgendaItem(), under REL_ATTRIBUTE_GROUP.
	 */
	public void disconnectAttributeGroup()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	// Sized from the result list. An empty result yields a zero-length array, and the loop
    	// body never runs.
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered removal for attribute group links. The where clause is passed through unchanged.
	 */
	public void disconnectAttributeGroup(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the attribute group link to one given object, if such a link exists.
	 */
	public void disconnectAttributeGroup(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_ATTRIBUTE_GROUP, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every supplier link. This relationship is created with connectTo, yet it is queried
	 * here with the same true, true flags as the connectFrom relationships.
	 */
	public void disconnectAttributeGroupSupplier()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered supplier removal. Only links whose objects satisfy objectWhere are collected.
	 */
	public void disconnectAttributeGroupSupplier(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the supplier link to the given object. The lookup passes true as its flag even
	 * though the link was made with connectTo.
	 */
	public void disconnectAttributeGroupSupplier(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every template link, following the same pattern as the other no-argument disconnect
	 * methods.
	 */
	public void disconnectAttributeGroupTemplate()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered template removal.
	 */
	public void disconnectAttributeGroupTemplate(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the template link to one object. When getRelationshipId returns null or "", nothing
	 * happens.
	 */
	public void disconnectAttributeGroupTemplate(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every co-owned link in one batch call.
	 */
	public void disconnectCoOwned()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered co-owned removal.
	 */
	public void disconnectCoOwned(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the co-owned link to the given object only.
	 */
	public void disconnectCoOwned(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_COOWNED, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every customer design link. The related objects go away as a list, even though
	 * getCustomerDesign reads only a single map.
	 */
	public void disconnectCustomerDesign()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered customer design removal.
	 */
	public void disconnectCustomerDesign(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the customer design link to the given object.
	 */
	public void disconnectCustomerDesign(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_CUSTOMER_DESIGN, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every decision-applies-to link.
	 */
	public void disconnectDecisionAppliesTo()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered decision-applies-to removal.
	 */
	public void disconnectDecisionAppliesTo(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the decision-applies-to link to one object.
	 */
	public void disconnectDecisionAppliesTo(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_DECISION_APPLIES_TO, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every effort link, which connectEffort created with connectTo.
	 */
	public void disconnectEffort()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered effort removal.
	 */
	public void disconnectEffort(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the effort link to the given object, if one is found.
	 */
	public void disconnectEffort(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_EFFORT, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every image holder link.
	 */
	public void disconnectImageHolder()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered image holder removal.
	 */
	public void disconnectImageHolder(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the image holder link to one object.
	 */
	public void disconnectImageHolder(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_IMAGE_HOLDER, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every internal design link.
	 */
	public void disconnectInternalDesign()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered internal design removal.
	 */
	public void disconnectInternalDesign(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the internal design link to the given object.
	 */
	public void disconnectInternalDesign(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_INTERNAL_DESIGN, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every markup link in one disconnect call.
	 */
	public void disconnectMarkup()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered markup removal.
	 */
	public void disconnectMarkup(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the markup link to one object.
	 */
	public void disconnectMarkup(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_MARKUP, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every meeting context link.
	 */
	public void disconnectMeetingContext()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered meeting context removal.
	 */
	public void disconnectMeetingContext(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the meeting context link to the given object.
	 */
	public void disconnectMeetingContext(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_MEETING_CONTEXT, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every pending job link.
	 */
	public void disconnectPendingJob()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered pending job removal.
	 */
	public void disconnectPendingJob(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the pending job link to one object.
	 */
	public void disconnectPendingJob(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_PENDING_JOB, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every publish-subscribe link.
	 */
	public void disconnectPublishSubscribe()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered publish-subscribe removal.
	 */
	public void disconnectPublishSubscribe(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the publish-subscribe link to the given object.
	 */
	public void disconnectPublishSubscribe(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_PUBLISH_SUBSCRIBE, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every reference document link.
	 */
	public void disconnectReferenceDocument()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered reference document removal.
	 */
	public void disconnectReferenceDocument(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the reference document link to one object.
	 */
	public void disconnectReferenceDocument(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_REFERENCE_DOCUMENT, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every subscribed item link.
	 */
	public void disconnectSubscribedItem()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered subscribed item removal.
	 */
	public void disconnectSubscribedItem(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the subscribed item link to the given object.
	 */
	public void disconnectSubscribedItem(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_SUBSCRIBED_ITEM, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every technical package link.
	 */
	public void disconnectTechnicalPackage()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered technical package removal.
	 */
	public void disconnectTechnicalPackage(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the technical package link to one object.
	 */
	public void disconnectTechnicalPackage(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_TECHNICAL_PACKAGE, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every thread link, collecting ids the same way as the other no-argument disconnect
	 * methods.
	 */
	public void disconnectThread()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_THREAD, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered thread removal.
	 */
	public void disconnectThread(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_THREAD, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the thread link to the given object.
	 */
	public void disconnectThread(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_THREAD, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	/**
	 * Removes every vendor certification link. This is the last of the per-relationship
	 * no-argument removals.
	 */
	public void disconnectVendorCertification()
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_VENDOR_CERTIFICATION, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Filtered vendor certification removal. As in every filtered disconnect method, the ids come
	 * from the "id[connection]" select.
	 */
	public void disconnectVendorCertification(String objectWhere)
    {
    	List<String> objectSelects = new ArrayList<String>();
    	objectSelects.add("id[connection]");
    	
    	List<Map> objectList = this.getRelatedObjects(VCConsts.REL_VENDOR_CERTIFICATION, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
    	
    	String[] objectIds = new String[objectList != null ? objectList.size() : 0];
    	int i = 0;
    	for (Map objectMap : objectList)
    	{
    		objectIds[i] = (String) objectMap.get("id[connection]");
    		i++;
    	}
    	
    	SurrogateRelationship.disconnect(objectIds);
    }

	/**
	 * Removes the vendor certification link to the given object. The empty-id guard means calling
	 * it for an unlinked object does nothing.
	 */
	public void disconnectVendorCertification(SurrogateObject object)
    {
    	String objectId = this.getRelationshipId(object, VCConsts.REL_VENDOR_CERTIFICATION, true);
    	if (objectId != null && objectId.length() > 0)
    	{
    		SurrogateRelationship.disconnect(new String[]{objectId});
    	}
    }

	

}
