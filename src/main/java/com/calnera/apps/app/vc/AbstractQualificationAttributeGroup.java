package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract class for: QualificationAttributeGroup.
 */
public abstract class AbstractQualificationAttributeGroup extends SurrogateObject implements Serializable

{

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 20091017L;


    /**
     * Creates a new instance of the <b>AbstractQualificationAttributeGroup</b> type.
     */
    public AbstractQualificationAttributeGroup()
    {
    }


    /**
     * Creates a new instance of the <b>AbstractQualificationAttributeGroup</b> type with a given OID.
     * @param oid the OID for the object.
     */
    public AbstractQualificationAttributeGroup(String  oid)
    {
        // The OID goes to SurrogateObject unchecked, so a null or empty oid reaches the superclass
        // as given.
        super(oid);
    }


    /**
     * Creates a new instance of the <b>AbstractQualificationAttributeGroup</b> surrogate class
     * using an existing SurrogateObject.
     * @param surrogate an existing surrogate object containing the OID for the object.
     */
    public AbstractQualificationAttributeGroup(SurrogateObject surrogate)
    {
        // Only the object id is taken from the surrogate; nothing else it holds carries over. A
        // null surrogate throws NullPointerException here, before the superclass is reached.
        super(surrogate.getObjectId());
    }


    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.SurrogateObject#getSymbolicTypeName()
     */
    public String getSymbolicTypeName()
    {
        // This stays a literal while getTypeName reads VCConsts, so renaming the type means
        // changing both places by hand.
        return "type_QualificationAttributeGroup";
    }


    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.SurrogateObject#getTypeName()
     */
    public String getTypeName()
    {
        // Must name the same type as the symbolic name returned above.
        return VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP;
    }


    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.SurrogateObject#getSymbolicDefaultPolicyName()
     */
    public String getSymbolicDefaultPolicyName()
    {
        // A literal, like the symbolic type name, while getDefaultPolicyName reads
        // VCConsts.POLICY_ATTRIBUTE_GROUP. The two are kept in step by hand.
        return "policy_AttributeGroup";
    }


    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.SurrogateObject#getDefaultPolicyName()
     */
    public String getDefaultPolicyName()
    {
        // Must name the same policy as the symbolic name above.
        return VCConsts.POLICY_ATTRIBUTE_GROUP;
    }


    /**
     * Gets all of the relationships of type Agenda Item from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getAgendaItem(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // This passes "" in the slot where the overload below passes the where clause. Every other
        // argument is the same, so a change to one call belongs in both.
        return getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Agenda Item from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getAgendaItem(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // Differs from the two-argument form only in the relationship where clause. The later
        // filter arguments stay empty strings in both.
        return getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets the first instance of the Attribute Group relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getAttributeGroup(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns one Map rather than a list, so only one related object is reported when several
        // relationships of this type exist.
        return getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets the first instance of the Attribute Group Supplier relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getAttributeGroupSupplier(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Attribute Group Supplier relationships are not reported.
        return getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets the first instance of the Attribute Group Template relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getAttributeGroupTemplate(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Attribute Group Template relationships are not reported.
        return getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets all of the relationships of type Co Owned from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getCoOwned(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Co Owned from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getCoOwned(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets the first instance of the Customer Design relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getCustomerDesign(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Customer Design relationships are not reported.
        return getRelatedObject(VCConsts.REL_CUSTOMER_DESIGN, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets all of the relationships of type Decision Applies To from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getDecisionAppliesTo(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Decision Applies To from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getDecisionAppliesTo(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Effort from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getEffort(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Effort from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getEffort(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets the first instance of the Image Holder relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getImageHolder(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Image Holder relationships are not reported.
        return getRelatedObject(VCConsts.REL_IMAGE_HOLDER, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets the first instance of the Internal Design relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getInternalDesign(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Internal Design relationships are not reported.
        return getRelatedObject(VCConsts.REL_INTERNAL_DESIGN, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets all of the relationships of type Markup from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getMarkup(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Markup from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getMarkup(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Meeting Context from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getMeetingContext(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Meeting Context from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getMeetingContext(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Pending Job from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getPendingJob(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Pending Job from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getPendingJob(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets the first instance of the Publish Subscribe relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getPublishSubscribe(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Publish Subscribe relationships are not reported.
        return getRelatedObject(VCConsts.REL_PUBLISH_SUBSCRIBE, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets all of the relationships of type Reference Document from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getReferenceDocument(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Reference Document from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getReferenceDocument(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Subscribed Item from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getSubscribedItem(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Subscribed Item from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getSubscribedItem(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Technical Package from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getTechnicalPackage(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Passes "" for the where clause; keep the arguments in step with the filtered overload
        // below.
        return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, "", "", "", "", null);
    }


    /**
     * Gets all of the relationships of type Technical Package from the context object to other objects.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationships.
     * @param objectAttributeSelectList list of attributes to retrieve from the related objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     * @return list of maps containing the attributes requested.
     */
    public List<Map> getTechnicalPackage(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList, String relationshipWhereExpression)
    {
        // The same call as above, with the caller's where clause in the relationship filter slot.
        return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, relationshipAttributeSelectList, objectAttributeSelectList, relationshipWhereExpression, "", "", "", null);
    }


    /**
     * Gets the first instance of the Thread relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getThread(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Thread relationships are not reported.
        return getRelatedObject(VCConsts.REL_THREAD, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Gets the first instance of the Vendor Qualification relationship from the context object to another object.
     * @param relationshipAttributeSelectList list of attributes to retrieve from the relationship.
     * @param objectAttributeSelectList list of attributes to retrieve from the related object.
     * @return map containing the attributes requested.
     */
    public Map getVendorQualification(List<String> relationshipAttributeSelectList, List<String> objectAttributeSelectList)
    {
        // Returns a single Map; further Vendor Qualification relationships are not reported.
        return getRelatedObject(VCConsts.REL_VENDOR_QUALIFICATION, true, relationshipAttributeSelectList, objectAttributeSelectList);
    }


    /**
     * Connects the context object to an Agenda Item using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectAgendaItem(SurrogateObject toObject)
    {
        // Uses connectFrom. The connectors in this class do not all agree: Attribute Group
        // Supplier, Attribute Group Template, Effort, Markup, Meeting Context, Pending Job,
        // Publish Subscribe and Thread use connectTo. Every connect Javadoc reads the same, so
        // only the call shows the choice.
        connectFrom(VCConsts.REL_AGENDA_ITEM, toObject);
    }


    /**
     * Connects the context object to an Attribute Group using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectAttributeGroup(SurrogateObject toObject)
    {
        // Uses connectFrom, while the Supplier and Template connectors just below use connectTo.
        // The choice is made per relationship, so do not copy a neighbour's call.
        connectFrom(VCConsts.REL_ATTRIBUTE_GROUP, toObject);
    }


    /**
     * Connects the context object to an Attribute Group Supplier using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectAttributeGroupSupplier(SurrogateObject toObject)
    {
        // Uses connectTo, unlike connectAttributeGroup above, although both Javadocs say "to".
        // Check the call, not the comment, when adding a similar method.
        connectTo(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, toObject);
    }


    /**
     * Connects the context object to an Attribute Group Template using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectAttributeGroupTemplate(SurrogateObject toObject)
    {
        // Uses connectTo, the same as the Supplier connector.
        connectTo(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, toObject);
    }


    /**
     * Connects the context object to an Co Owned using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectCoOwned(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_COOWNED, toObject);
    }


    /**
     * Connects the context object to an Customer Design using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectCustomerDesign(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_CUSTOMER_DESIGN, toObject);
    }


    /**
     * Connects the context object to an Decision Applies To using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectDecisionAppliesTo(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_DECISION_APPLIES_TO, toObject);
    }


    /**
     * Connects the context object to an Effort using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectEffort(SurrogateObject toObject)
    {
        // Uses connectTo, unlike the Decision Applies To and Image Holder connectors on either
        // side.
        connectTo(VCConsts.REL_EFFORT, toObject);
    }


    /**
     * Connects the context object to an Image Holder using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectImageHolder(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_IMAGE_HOLDER, toObject);
    }


    /**
     * Connects the context object to an Internal Design using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectInternalDesign(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_INTERNAL_DESIGN, toObject);
    }


    /**
     * Connects the context object to an Markup using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectMarkup(SurrogateObject toObject)
    {
        // Uses connectTo, like Meeting Context, Pending Job and Publish Subscribe after it.
        connectTo(VCConsts.REL_MARKUP, toObject);
    }


    /**
     * Connects the context object to an Meeting Context using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectMeetingContext(SurrogateObject toObject)
    {
        // Uses connectTo.
        connectTo(VCConsts.REL_MEETING_CONTEXT, toObject);
    }


    /**
     * Connects the context object to an Pending Job using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectPendingJob(SurrogateObject toObject)
    {
        // Uses connectTo.
        connectTo(VCConsts.REL_PENDING_JOB, toObject);
    }


    /**
     * Connects the context object to an Publish Subscribe using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectPublishSubscribe(SurrogateObject toObject)
    {
        // Uses connectTo.
        connectTo(VCConsts.REL_PUBLISH_SUBSCRIBE, toObject);
    }


    /**
     * Connects the context object to an Reference Document using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectReferenceDocument(SurrogateObject toObject)
    {
        // Uses connectFrom, unlike Publish Subscribe just above.
        connectFrom(VCConsts.REL_REFERENCE_DOCUMENT, toObject);
    }


    /**
     * Connects the context object to an Subscribed Item using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectSubscribedItem(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_SUBSCRIBED_ITEM, toObject);
    }


    /**
     * Connects the context object to an Technical Package using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectTechnicalPackage(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_TECHNICAL_PACKAGE, toObject);
    }


    /**
     * Connects the context object to an Thread using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectThread(SurrogateObject toObject)
    {
        // Uses connectTo, unlike Technical Package above and Vendor Qualification below.
        connectTo(VCConsts.REL_THREAD, toObject);
    }


    /**
     * Connects the context object to an Vendor Qualification using a relationship.
     * @param toObject object to make the relationship to.
     */
    public void connectVendorQualification(SurrogateObject toObject)
    {
        // Uses connectFrom.
        connectFrom(VCConsts.REL_VENDOR_QUALIFICATION, toObject);
    }


    /**
     * Disconnects all of the relatinoships of type Agenda Item from the context object to other objects.
     */
    public void disconnectAgendaItem()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// This removes every relationship of this type that the query returns, with no filter. The
		// ids are collected first and then passed to disconnect in one call.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		// i follows the iterator, so slot k gets the k-th row. The array was sized from the same
		// list, so every slot is filled once and none is overrun.
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// The cast expects each result row to be a Map with a String under "id[connection]";
			// any other value type throws ClassCastException. Map.get returns null for a missing
			// key, and that null goes into the array unchanged.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Agenda Item from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectAgendaItem(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// The selectable added here must match the key read in the loop below; change both
		// together. The where clause narrows only which relationships are removed. An empty result
		// still reaches disconnect, as a zero-length array.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// This reads the same "id[connection]" key that was selected above. A row without it
			// puts null into the array passed to disconnect.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Agenda Item using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectAgendaItem(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_AGENDA_ITEM, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// This runs only when an id was found, so an unconnected toObject makes the call a
			// no-op. getRelationshipId yields a single id, so only one relationship is removed
			// even if more of this type link the two objects.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Attribute Group from the context object to other objects.
     */
    public void disconnectAttributeGroup()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Attribute Group relationship the query returns, unfiltered. All ids are
		// gathered before any removal.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Attribute Group from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectAttributeGroup(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. The where clause only limits which relationships
		// are removed.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Attribute Group using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectAttributeGroup(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_ATTRIBUTE_GROUP, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// This is a no-op when no relationship to toObject is found. At most one relationship
			// is removed per call.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Attribute Group Supplier from the context object to other objects.
     */
    public void disconnectAttributeGroupSupplier()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Attribute Group Supplier relationship the query returns, unfiltered, in
		// one disconnect call.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Attribute Group Supplier from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectAttributeGroupSupplier(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. An empty match still calls disconnect, with an
		// empty array.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Attribute Group Supplier using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectAttributeGroupSupplier(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only the one id returned is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Attribute Group Template from the context object to other objects.
     */
    public void disconnectAttributeGroupTemplate()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Attribute Group Template relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Attribute Group Template from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectAttributeGroupTemplate(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Attribute Group Template using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectAttributeGroupTemplate(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Co Owned from the context object to other objects.
     */
    public void disconnectCoOwned()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Co Owned relationship the query returns, unfiltered, in a single batch.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Co Owned from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectCoOwned(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. The where clause narrows the removal only.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Co Owned using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectCoOwned(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_COOWNED, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only one relationship is removed per call.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Customer Design from the context object to other objects.
     */
    public void disconnectCustomerDesign()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Customer Design relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Customer Design from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectCustomerDesign(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Customer Design using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectCustomerDesign(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_CUSTOMER_DESIGN, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Decision Applies To from the context object to other objects.
     */
    public void disconnectDecisionAppliesTo()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Decision Applies To relationship the query returns, unfiltered, in one
		// call.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Decision Applies To from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectDecisionAppliesTo(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. An empty match still reaches disconnect with an
		// empty array.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Decision Applies To using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectDecisionAppliesTo(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_DECISION_APPLIES_TO, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only the single id found is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Effort from the context object to other objects.
     */
    public void disconnectEffort()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Effort relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Effort from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectEffort(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Effort using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectEffort(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_EFFORT, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Image Holder from the context object to other objects.
     */
    public void disconnectImageHolder()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Image Holder relationship the query returns, unfiltered, in a single
		// batch.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Image Holder from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectImageHolder(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. The where clause narrows the removal only.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Image Holder using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectImageHolder(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_IMAGE_HOLDER, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only one relationship is removed per call.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Internal Design from the context object to other objects.
     */
    public void disconnectInternalDesign()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Internal Design relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Internal Design from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectInternalDesign(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Internal Design using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectInternalDesign(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_INTERNAL_DESIGN, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Markup from the context object to other objects.
     */
    public void disconnectMarkup()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Markup relationship the query returns, unfiltered, in one call.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Markup from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectMarkup(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. An empty match still reaches disconnect with an
		// empty array.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Markup using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectMarkup(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_MARKUP, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only the single id found is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Meeting Context from the context object to other objects.
     */
    public void disconnectMeetingContext()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Meeting Context relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Meeting Context from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectMeetingContext(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Meeting Context using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectMeetingContext(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_MEETING_CONTEXT, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Pending Job from the context object to other objects.
     */
    public void disconnectPendingJob()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Pending Job relationship the query returns, unfiltered, in a single batch.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Pending Job from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectPendingJob(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. The where clause narrows the removal only.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Pending Job using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectPendingJob(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_PENDING_JOB, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only one relationship is removed per call.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Publish Subscribe from the context object to other objects.
     */
    public void disconnectPublishSubscribe()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Publish Subscribe relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Publish Subscribe from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectPublishSubscribe(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Publish Subscribe using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectPublishSubscribe(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_PUBLISH_SUBSCRIBE, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Reference Document from the context object to other objects.
     */
    public void disconnectReferenceDocument()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Reference Document relationship the query returns, unfiltered, in one
		// call.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Reference Document from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectReferenceDocument(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. An empty match still reaches disconnect with an
		// empty array.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Reference Document using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectReferenceDocument(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_REFERENCE_DOCUMENT, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only the single id found is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Subscribed Item from the context object to other objects.
     */
    public void disconnectSubscribedItem()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Subscribed Item relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Subscribed Item from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectSubscribedItem(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Subscribed Item using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectSubscribedItem(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_SUBSCRIBED_ITEM, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Technical Package from the context object to other objects.
     */
    public void disconnectTechnicalPackage()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Technical Package relationship the query returns, unfiltered, in a single
		// batch.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Technical Package from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectTechnicalPackage(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. The where clause narrows the removal only.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Technical Package using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectTechnicalPackage(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_TECHNICAL_PACKAGE, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only one relationship is removed per call.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Thread from the context object to other objects.
     */
    public void disconnectThread()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Thread relationship the query returns, unfiltered.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_THREAD, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Thread from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectThread(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop below.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_THREAD, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Thread using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectThread(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_THREAD, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// A no-op when nothing links to toObject. At most one relationship is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }


    /**
     * Disconnects all of the relatinoships of type Vendor Qualification from the context object to other objects.
     */
    public void disconnectVendorQualification()
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Removes every Vendor Qualification relationship the query returns, unfiltered, in one
		// call.
		relAttributeSelectList.add("id");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_VENDOR_QUALIFICATION, "*", true, true, 1, relAttributeSelectList, null, "", "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects all of the relationships of type Vendor Qualification from the context object to other objects.
     * @param relationshipWhereExpression where clause to filter the relationships returned.
     */
    public void disconnectVendorQualification(String relationshipWhereExpression)
    {
		// create the relationship attribute select list
        List relAttributeSelectList = new ArrayList();
		// Must match the key read in the loop. An empty match still reaches disconnect with an
		// empty array.
		relAttributeSelectList.add("id[connection]");

		// get the relationships requested
		List targetObjectList = this.getRelatedObjects(VCConsts.REL_VENDOR_QUALIFICATION, "*", true, true, 1, relAttributeSelectList, null, relationshipWhereExpression, "", "", "", null);

		// get an array of relationship IDs for disconnection
		String relationshipList[] = new String[targetObjectList != null ? targetObjectList.size() : 0];
		int i = 0;
		Iterator targetObjectListItr = targetObjectList.iterator();
		while (targetObjectListItr.hasNext()) {
			// Reads the key selected above; a missing key leaves null in the array.
			relationshipList[i] = (String)((Map)targetObjectListItr.next()).get("id[connection]");
			i++;
		}

		// now disconnect all the rleationships
		SurrogateRelationship.disconnect(relationshipList);
    }


    /**
     * Disconnects the context object from an Vendor Qualification using a relationship.
     * @param toObject object the relationship is removed from.
     */
    public void disconnectVendorQualification(SurrogateObject toObject)
    {
		// get the relationship
		String relationshipId = getRelationshipId(toObject, VCConsts.REL_VENDOR_QUALIFICATION, true);

		// now disconnect the relationship
		if (relationshipId != null && relationshipId.length() > 0) {
			// Skipped for a null or empty id. Only the single id found is removed.
			SurrogateRelationship.disconnect(new String[] { relationshipId });
		}
    }
}
