package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents the Factory Shipping Information Attribute Group.
 *
 */

public abstract class AbstractFactoryShippingInformationAttributeGroup extends SurrogateObject implements Serializable {

    /**
     * Fixed value for Java serialization. Changing it makes instances serialized before the change
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 20091017L;

    /**
     * The default constructor.
     */
    public AbstractFactoryShippingInformationAttributeGroup() {}

    /**
     * Get a FactoryShippingInformationAttributeGroup object using Business Object id. 
     * @param id the business object id.
     */
    public AbstractFactoryShippingInformationAttributeGroup(String id) {
        // The id is handed straight to SurrogateObject. This class keeps no state of its own.
        super(id);
    }

    /**
     * Get a FactoryShippingInformationAttributeGroup object using an already obtained generic object.
     * @param surrObj the surrObj
     *
     * @exception NullPointerException when surrObj is null.
     */
    public AbstractFactoryShippingInformationAttributeGroup(SurrogateObject surrObj) {
        // Only the object id is taken from surrObj. The new instance is bound to the same business
        // object, not to surrObj itself.
        super(surrObj.getObjectId());
    }

    /**
     * The symbolic name of this object's type.
     */
    public String getSymbolicTypeName() {
        // Symbolic form of the type. It must name the same type as the resolved name that
        // getTypeName returns from VCConsts.
        return "type_FactoryShippingInformationAttributeGroup";
    }

    /**
     * The type name of this object.
     */
    public String getTypeName() {
        // Resolved type name. Keep it in step with the symbolic name returned by
        // getSymbolicTypeName.
        return VCConsts.TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP;
    }

    /**
     * The symbolic name of this object's default policy.
     */
    public String getSymbolicDefaultPolicyName() {
        // Symbolic form of the default policy. It must name the same policy that
        // getDefaultPolicyName returns.
        return "policy_AttributeGroup";
    }

    /**
     * The name of this object's default policy.
     */
    public String getDefaultPolicyName() {
        // Resolved policy name. Keep it in step with getSymbolicDefaultPolicyName.
        return VCConsts.POLICY_ATTRIBUTE_GROUP;
    }

    /**
     * Get a List of up to all Agenda Items.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getAgendaItem(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list query. The where clause and the three string arguments after it are all
        // empty, and the last argument is null.
        return getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Agenda Items filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getAgendaItem(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // Same query as the two-argument overload, except that objectWhere takes the place of the
        // first empty string.
        return getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a Map of up to one Attribute Group (from).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getAttributeGroup(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map form. No where clause can be given, so every lookup through this getter uses
        // the same arguments.
        return getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a Map of up to one Attribute Group Supplier (to).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getAttributeGroupSupplier(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map lookup. It passes the same flag as every other single-map getter in this
        // class, and only the relationship name differs.
        return getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a Map of up to one Attribute Group Template (to).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getAttributeGroupTemplate(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map lookup over the Attribute Group Template relationship. The arguments are
        // otherwise identical to the other single-map getters.
        return getRelatedObject(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a List of up to all Co-Owneds.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getCoOwned(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Co-Owned. Only the relationship name differs from the other list
        // getters.
        return getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Co-Owneds filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getCoOwned(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // objectWhere replaces the first empty string. All other arguments match the unfiltered
        // overload.
        return getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a Map of up to one Customer Design (from).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getCustomerDesign(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map lookup over Customer Design.
        return getRelatedObject(VCConsts.REL_CUSTOMER_DESIGN, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a List of up to all Decision Applies Tos.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getDecisionAppliesTo(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Decision Applies To. All where-type arguments are empty.
        return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Decision Applies Tos filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getDecisionAppliesTo(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // The filtered overload differs from the unfiltered one only by objectWhere.
        return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a List of up to all Efforts.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getEffort(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Effort.
        return getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Efforts filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getEffort(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // objectWhere filters the related objects. The remaining arguments match the unfiltered
        // form.
        return getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a Map of up to one Factory Shipping Information (from).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getFactoryShippingInformation(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map lookup over Factory Shipping Information.
        return getRelatedObject(VCConsts.REL_FACTORY_SHIPPING_INFORMATION, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a Map of up to one Image Holder (from).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getImageHolder(List<String> objectSelects, List<String> relationshipSelects) {
        return getRelatedObject(VCConsts.REL_IMAGE_HOLDER, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a Map of up to one Internal Design (from).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getInternalDesign(List<String> objectSelects, List<String> relationshipSelects) {
        return getRelatedObject(VCConsts.REL_INTERNAL_DESIGN, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a List of up to all Markups.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getMarkup(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Markup.
        return getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Markups filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getMarkup(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // Filtered form of getMarkup. objectWhere is the only added input.
        return getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a List of up to all Meeting Contexts.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getMeetingContext(List<String> objectSelects, List<String> relationshipSelects) {
        return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Meeting Contexts filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getMeetingContext(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a List of up to all Pending Jobs.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getPendingJob(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Pending Job.
        return getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Pending Jobs filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getPendingJob(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // Filtered form of getPendingJob. objectWhere is the only added input.
        return getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a Map of up to one Publish Subscribe (to).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getPublishSubscribe(List<String> objectSelects, List<String> relationshipSelects) {
        return getRelatedObject(VCConsts.REL_PUBLISH_SUBSCRIBE, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a List of up to all Reference Documents.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getReferenceDocument(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Reference Document.
        return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Reference Documents filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getReferenceDocument(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // Filtered form of getReferenceDocument.
        return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a List of up to all Subscribed Items.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getSubscribedItem(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Subscribed Item.
        return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Subscribed Items filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getSubscribedItem(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // Filtered form of getSubscribedItem.
        return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a List of up to all Technical Packages.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public List<Map> getTechnicalPackage(List<String> objectSelects, List<String> relationshipSelects) {
        // Unfiltered list over Technical Package.
        return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
    }

    /**
     * Get a List of up to all Technical Packages filtered by a where clause.
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     * @param objectWhere WHERE clause for filtering objects.
     */
    public List<Map> getTechnicalPackage(List<String> objectSelects, List<String> relationshipSelects, String objectWhere) {
        // Filtered form of getTechnicalPackage.
        return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null);
    }

    /**
     * Get a Map of up to one Thread (to).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getThread(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map lookup over Thread.
        return getRelatedObject(VCConsts.REL_THREAD, true, objectSelects, relationshipSelects);
    }

    /**
     * Get a Map of up to one Vendor Shipping Information (from).
     * @param objectSelects a List of objects properties and attributes to be returned.
     * @param relationshipSelects a List of relationship properties and attributes to be returned.
     */
    public Map getVendorShippingInformation(List<String> objectSelects, List<String> relationshipSelects) {
        // Single-map lookup over Vendor Shipping Information.
        return getRelatedObject(VCConsts.REL_VENDOR_SHIPPING_INFORMATION, true, objectSelects, relationshipSelects);
    }

    /**
     * Connect the given object to this object at Agenda Item (from).
     * @param surrObj the surrObj
     *
     */
    public void connectAgendaItem(SurrogateObject surrObj) {
        // Uses connectFrom, matching the (from) label above. Switching to connectTo reverses the
        // direction of the relationship created.
        connectFrom(VCConsts.REL_AGENDA_ITEM, surrObj);
    }

    /**
     * Connect the given object to this object at Attribute Group (from).
     * @param surrObj the surrObj
     *
     */
    public void connectAttributeGroup(SurrogateObject surrObj) {
        // connectFrom matches the (from) label of Attribute Group.
        connectFrom(VCConsts.REL_ATTRIBUTE_GROUP, surrObj);
    }

    /**
     * Connect the given object to this object at Attribute Group Supplier (to).
     * @param surrObj the surrObj
     *
     */
    public void connectAttributeGroupSupplier(SurrogateObject surrObj) {
        // Uses connectTo, matching the (to) label above. Switching to connectFrom reverses the
        // direction of the relationship created.
        connectTo(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, surrObj);
    }

    /**
     * Connect the given object to this object at Attribute Group Template (to).
     * @param surrObj the surrObj
     *
     */
    public void connectAttributeGroupTemplate(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Attribute Group Template.
        connectTo(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, surrObj);
    }

    /**
     * Connect the given object to this object at Co-Owned (from).
     * @param surrObj the surrObj
     *
     */
    public void connectCoOwned(SurrogateObject surrObj) {
        // connectFrom matches the (from) label of Co-Owned.
        connectFrom(VCConsts.REL_COOWNED, surrObj);
    }

    /**
     * Connect the given object to this object at Customer Design (from).
     * @param surrObj the surrObj
     *
     */
    public void connectCustomerDesign(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_CUSTOMER_DESIGN, surrObj);
    }

    /**
     * Connect the given object to this object at Decision Applies To (from).
     * @param surrObj the surrObj
     *
     */
    public void connectDecisionAppliesTo(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_DECISION_APPLIES_TO, surrObj);
    }

    /**
     * Connect the given object to this object at Effort (to).
     * @param surrObj the surrObj
     *
     */
    public void connectEffort(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Effort.
        connectTo(VCConsts.REL_EFFORT, surrObj);
    }

    /**
     * Connect the given object to this object at Factory Shipping Information (from).
     * @param surrObj the surrObj
     *
     */
    public void connectFactoryShippingInformation(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_FACTORY_SHIPPING_INFORMATION, surrObj);
    }

    /**
     * Connect the given object to this object at Image Holder (from).
     * @param surrObj the surrObj
     *
     */
    public void connectImageHolder(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_IMAGE_HOLDER, surrObj);
    }

    /**
     * Connect the given object to this object at Internal Design (from).
     * @param surrObj the surrObj
     *
     */
    public void connectInternalDesign(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_INTERNAL_DESIGN, surrObj);
    }

    /**
     * Connect the given object to this object at Markup (to).
     * @param surrObj the surrObj
     *
     */
    public void connectMarkup(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Markup.
        connectTo(VCConsts.REL_MARKUP, surrObj);
    }

    /**
     * Connect the given object to this object at Meeting Context (to).
     * @param surrObj the surrObj
     *
     */
    public void connectMeetingContext(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Meeting Context.
        connectTo(VCConsts.REL_MEETING_CONTEXT, surrObj);
    }

    /**
     * Connect the given object to this object at Pending Job (to).
     * @param surrObj the surrObj
     *
     */
    public void connectPendingJob(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Pending Job.
        connectTo(VCConsts.REL_PENDING_JOB, surrObj);
    }

    /**
     * Connect the given object to this object at Publish Subscribe (to).
     * @param surrObj the surrObj
     *
     */
    public void connectPublishSubscribe(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Publish Subscribe.
        connectTo(VCConsts.REL_PUBLISH_SUBSCRIBE, surrObj);
    }

    /**
     * Connect the given object to this object at Reference Document (from).
     * @param surrObj the surrObj
     *
     */
    public void connectReferenceDocument(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_REFERENCE_DOCUMENT, surrObj);
    }

    /**
     * Connect the given object to this object at Subscribed Item (from).
     * @param surrObj the surrObj
     *
     */
    public void connectSubscribedItem(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_SUBSCRIBED_ITEM, surrObj);
    }

    /**
     * Connect the given object to this object at Technical Package (from).
     * @param surrObj the surrObj
     *
     */
    public void connectTechnicalPackage(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_TECHNICAL_PACKAGE, surrObj);
    }

    /**
     * Connect the given object to this object at Thread (to).
     * @param surrObj the surrObj
     *
     */
    public void connectThread(SurrogateObject surrObj) {
        // connectTo matches the (to) label of Thread.
        connectTo(VCConsts.REL_THREAD, surrObj);
    }

    /**
     * Connect the given object to this object at Vendor Shipping Information (from).
     * @param surrObj the surrObj
     *
     */
    public void connectVendorShippingInformation(SurrogateObject surrObj) {
        connectFrom(VCConsts.REL_VENDOR_SHIPPING_INFORMATION, surrObj);
    }

    /**
     * Disconnect all Agenda Items.
     *
     */
    public void disconnectAgendaItem() {
        // Collects one connection id per related Agenda Item row, then removes them all with a
        // single disconnect call.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        // The array is sized to the result so each row fills exactly one slot. Three rows give a
        // length of 3, and count ends at 3.
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            // Each row is read by the key id[connection] and cast to String before being stored.
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        // A single call handles every id. An empty result passes an empty array.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Agenda Items.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectAgendaItem(String objectWhere) {
        // The key selected here is the same id[connection] key read in the loop, so each row
        // carries the value the array needs.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        // objectWhere narrows which related objects come back. Only their connections are removed;
        // the objects themselves are not deleted here.
        List relList = getRelatedObjects(VCConsts.REL_AGENDA_ITEM, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        // One slot per returned row. With two matching rows, relIds has length 2.
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        // All matching connections go to one disconnect call.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Agenda Items.
     * @param surr the surr
     *
     */
    public void disconnectAgendaItem(SurrogateObject surr) {
        // Looks up the connection id between this object and surr on the Agenda Item relationship.
        String relId = getRelationshipId(surr, VCConsts.REL_AGENDA_ITEM, true);
        // A null or empty id means no connection was found, so nothing is disconnected and no
        // error is raised.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Attribute Group (from).
     *
     */
    public void disconnectAttributeGroup() {
        // Same steps as disconnectAgendaItem(), applied to Attribute Group.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        // The array length equals the number of returned rows, and count walks it from 0 upward.
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        // One disconnect call removes every collected Attribute Group connection.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Attribute Group (from).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectAttributeGroup(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Attribute Group (from).
     * @param surr the surr
     *
     */
    public void disconnectAttributeGroup(SurrogateObject surr) {
        // Connection id between this object and surr on Attribute Group.
        String relId = getRelationshipId(surr, VCConsts.REL_ATTRIBUTE_GROUP, true);
        // Skips the disconnect when no connection id comes back.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Attribute Group Supplier (to).
     *
     */
    public void disconnectAttributeGroupSupplier() {
        // Same steps as disconnectAgendaItem(), applied to Attribute Group Supplier.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        // One call removes all collected ids. An empty array is passed when nothing is related.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Attribute Group Supplier (to).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectAttributeGroupSupplier(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Attribute Group Supplier (to).
     * @param surr the surr
     *
     */
    public void disconnectAttributeGroupSupplier(SurrogateObject surr) {
        // Connection id between this object and surr on Attribute Group Supplier.
        String relId = getRelationshipId(surr, VCConsts.REL_ATTRIBUTE_GROUP_SUPPLIER, true);
        // A missing or empty id leaves the relationship untouched.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Attribute Group Template (to).
     *
     */
    public void disconnectAttributeGroupTemplate() {
        // Same steps as disconnectAgendaItem(), applied to Attribute Group Template.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Attribute Group Template (to).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectAttributeGroupTemplate(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Attribute Group Template (to).
     * @param surr the surr
     *
     */
    public void disconnectAttributeGroupTemplate(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_ATTRIBUTE_GROUP_TEMPLATE, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Co-Owneds.
     *
     */
    public void disconnectCoOwned() {
        // Same steps as disconnectAgendaItem(), applied to Co-Owned.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Co-Owneds.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectCoOwned(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_COOWNED, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Co-Owneds.
     * @param surr the surr
     *
     */
    public void disconnectCoOwned(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_COOWNED, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Customer Design (from).
     *
     */
    public void disconnectCustomerDesign() {
        // Same steps as disconnectAgendaItem(), applied to Customer Design.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Customer Design (from).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectCustomerDesign(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Customer Design (from).
     * @param surr the surr
     *
     */
    public void disconnectCustomerDesign(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_CUSTOMER_DESIGN, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Decision Applies Tos.
     *
     */
    public void disconnectDecisionAppliesTo() {
        // Same steps as disconnectAgendaItem(), applied to Decision Applies To.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Decision Applies Tos.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectDecisionAppliesTo(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Decision Applies Tos.
     * @param surr the surr
     *
     */
    public void disconnectDecisionAppliesTo(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_DECISION_APPLIES_TO, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Efforts.
     *
     */
    public void disconnectEffort() {
        // Same steps as disconnectAgendaItem(), applied to Effort.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Efforts.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectEffort(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_EFFORT, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Efforts.
     * @param surr the surr
     *
     */
    public void disconnectEffort(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_EFFORT, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Factory Shipping Information (from).
     *
     */
    public void disconnectFactoryShippingInformation() {
        // Same steps as disconnectAgendaItem(), applied to Factory Shipping Information.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_FACTORY_SHIPPING_INFORMATION, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Factory Shipping Information (from).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectFactoryShippingInformation(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_FACTORY_SHIPPING_INFORMATION, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Factory Shipping Information (from).
     * @param surr the surr
     *
     */
    public void disconnectFactoryShippingInformation(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_FACTORY_SHIPPING_INFORMATION, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Image Holder (from).
     *
     */
    public void disconnectImageHolder() {
        // Same steps as disconnectAgendaItem(), applied to Image Holder.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Image Holder (from).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectImageHolder(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Image Holder (from).
     * @param surr the surr
     *
     */
    public void disconnectImageHolder(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_IMAGE_HOLDER, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Internal Design (from).
     *
     */
    public void disconnectInternalDesign() {
        // Same steps as disconnectAgendaItem(), applied to Internal Design.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Internal Design (from).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectInternalDesign(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Internal Design (from).
     * @param surr the surr
     *
     */
    public void disconnectInternalDesign(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_INTERNAL_DESIGN, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Markups.
     *
     */
    public void disconnectMarkup() {
        // Same steps as disconnectAgendaItem(), applied to Markup.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Markups.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectMarkup(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_MARKUP, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Markups.
     * @param surr the surr
     *
     */
    public void disconnectMarkup(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_MARKUP, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Meeting Contexts.
     *
     */
    public void disconnectMeetingContext() {
        // Same steps as disconnectAgendaItem(), applied to Meeting Context.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Meeting Contexts.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectMeetingContext(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Meeting Contexts.
     * @param surr the surr
     *
     */
    public void disconnectMeetingContext(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_MEETING_CONTEXT, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Pending Jobs.
     *
     */
    public void disconnectPendingJob() {
        // Same steps as disconnectAgendaItem(), applied to Pending Job.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Pending Jobs.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectPendingJob(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_PENDING_JOB, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Pending Jobs.
     * @param surr the surr
     *
     */
    public void disconnectPendingJob(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_PENDING_JOB, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Publish Subscribe (to).
     *
     */
    public void disconnectPublishSubscribe() {
        // Same steps as disconnectAgendaItem(), applied to Publish Subscribe.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Publish Subscribe (to).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectPublishSubscribe(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Publish Subscribe (to).
     * @param surr the surr
     *
     */
    public void disconnectPublishSubscribe(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_PUBLISH_SUBSCRIBE, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Reference Documents.
     *
     */
    public void disconnectReferenceDocument() {
        // Same steps as disconnectAgendaItem(), applied to Reference Document.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Reference Documents.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectReferenceDocument(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Reference Documents.
     * @param surr the surr
     *
     */
    public void disconnectReferenceDocument(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_REFERENCE_DOCUMENT, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Subscribed Items.
     *
     */
    public void disconnectSubscribedItem() {
        // Same steps as disconnectAgendaItem(), applied to Subscribed Item.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Subscribed Items.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectSubscribedItem(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Subscribed Items.
     * @param surr the surr
     *
     */
    public void disconnectSubscribedItem(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_SUBSCRIBED_ITEM, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Technical Packages.
     *
     */
    public void disconnectTechnicalPackage() {
        // Same steps as disconnectAgendaItem(), applied to Technical Package.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Technical Packages.
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectTechnicalPackage(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Technical Packages.
     * @param surr the surr
     *
     */
    public void disconnectTechnicalPackage(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_TECHNICAL_PACKAGE, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Thread (to).
     *
     */
    public void disconnectThread() {
        // Same steps as disconnectAgendaItem(), applied to Thread.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_THREAD, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Thread (to).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectThread(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_THREAD, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Thread (to).
     * @param surr the surr
     *
     */
    public void disconnectThread(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_THREAD, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnect all Vendor Shipping Information (from).
     *
     */
    public void disconnectVendorShippingInformation() {
        // Same steps as disconnectAgendaItem(), applied to Vendor Shipping Information.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List relList = getRelatedObjects(VCConsts.REL_VENDOR_SHIPPING_INFORMATION, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a filtered list of Vendor Shipping Information (from).
     * @param objectWhere WHERE clause for filtering objects.
     *
     */
    public void disconnectVendorShippingInformation(String objectWhere) {
        // The selected key matches the key read below.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id[connection]");
        List relList = getRelatedObjects(VCConsts.REL_VENDOR_SHIPPING_INFORMATION, "*", true, true, 1, objectSelects, null, objectWhere, "", "", "", null);
        String[] relIds = new String[relList != null ? relList.size() : 0];
        int count = 0;
        Iterator iterator = relList.iterator();
        while (iterator.hasNext()) {
            relIds[count++] = (String) ((Map) iterator.next()).get("id[connection]");
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnect a specific object from the list of Vendor Shipping Information (from).
     * @param surr the surr
     *
     */
    public void disconnectVendorShippingInformation(SurrogateObject surr) {
        String relId = getRelationshipId(surr, VCConsts.REL_VENDOR_SHIPPING_INFORMATION, true);
        // Nothing is disconnected unless a non-empty id was found.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

}
