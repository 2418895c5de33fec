package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>AbstractComplianceAudit</p>
 * <p>Description: A class that provides default implementation for this type</p>
 */
public abstract class AbstractComplianceAudit extends SurrogateObject implements Serializable {

  /**
   * Java serialization compares this value with the one stored in serialized data. Changing it
   * makes earlier serialized instances fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 20090928L;

  /**
   * Sets no object id here. Any id handling is left to the superclass no-argument constructor.
   */
  public AbstractComplianceAudit() {
    super();
  }

  /**
   * Binds this wrapper to an existing object through its id. It creates nothing.
   */
  public AbstractComplianceAudit(String objectId) {
    super(objectId);
  }

  /**
   * Copies only the object id from the given surrogate; none of its other state carries over. A
   * null argument throws NullPointerException while the super call's argument is evaluated.
   */
  public AbstractComplianceAudit(SurrogateObject surrogateObject) {
    super(surrogateObject.getObjectId());
  }

  /**
   * This literal is the symbolic key of the type. getTypeName returns the value from VCConsts, so
   * change the two together.
   */
  public String getSymbolicTypeName() {
    return "type_ComplianceAudit";
  }

  /**
   * Comes from VCConsts and not from a literal, so it changes only when the constant changes.
   */
  public String getTypeName() {
    return VCConsts.TYPE_COMPLIANCE_AUDIT;
  }

  /**
   * This is the symbolic counterpart of getDefaultPolicyName. Keep the literal and
   * VCConsts.POLICY_COMPLIANCE_AUDIT naming the same policy.
   */
  public String getSymbolicDefaultPolicyName() {
    return "policy_ComplianceAudit";
  }

  /**
   * Every instance reports this same default policy. Subclasses must override it to use another.
   */
  public String getDefaultPolicyName() {
    return VCConsts.POLICY_COMPLIANCE_AUDIT;
  }

/**
 * Provides the connected 'AgendaItem' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getAgendaItem(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // The two-argument overload passes "" where the three-argument one passes whereExpression.
    // Calling getAgendaItem(o, r, "") gives the same call. The other arguments are shared by every
    // list lookup in this class and by the disconnect methods, so change them together.
    return getRelatedObjects(VCConsts.REL_AGENDA_ITEM,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'AgendaItem' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getAgendaItem(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // whereExpression goes in the eighth position and is the only argument that differs from the
    // two-argument overload. Keep the rest identical so the filter stays the only difference.
    return getRelatedObjects(VCConsts.REL_AGENDA_ITEM,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'AuditingCompany' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getAuditingCompany(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Relationships read through getRelatedObject return one Map, not a list. The single-Map
    // getters are AuditingCompany, CustomerDesign, ImageHolder, InternalDesign, PublishSubscribe,
    // Thread and VendorCompianceAudit. They have no where-expression overload.
    return getRelatedObject(VCConsts.REL_AUDITING_COMPANY, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'CoOwned' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getCoOwned(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Same fixed arguments as the AgendaItem lookup; only the relationship constant differs.
    return getRelatedObjects(VCConsts.REL_COOWNED,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'CoOwned' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getCoOwned(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Filtered form of getCoOwned. whereExpression takes the position that holds "" in the
    // unfiltered call.
    return getRelatedObjects(VCConsts.REL_COOWNED,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'CustomerDesign' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getCustomerDesign(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Returns a single Map through getRelatedObject, unlike the list-returning CoOwned lookup
    // above it.
    return getRelatedObject(VCConsts.REL_CUSTOMER_DESIGN, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'Decision Applies To' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getDecisionAppliesTo(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered list lookup. It matches the call in disconnectDecisionAppliesTo() apart from the
    // selectables passed.
    return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Decision Applies To' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getDecisionAppliesTo(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // The filter string goes in the same position that disconnectDecisionAppliesTo(String) fills
    // with its query.
    return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Effort' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getEffort(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered lookup for Effort relationships. The connect side of this relationship uses
    // connectTo, but the lookup arguments are the same as for the connectFrom relationships.
    return getRelatedObjects(VCConsts.REL_EFFORT,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Effort' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getEffort(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Only whereExpression differs from the two-argument getEffort.
    return getRelatedObjects(VCConsts.REL_EFFORT,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'ImageHolder' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getImageHolder(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Single-Map lookup. disconnectImageHolder() still gathers every ImageHolder relationship
    // through getRelatedObjects, not only the one returned here.
    return getRelatedObject(VCConsts.REL_IMAGE_HOLDER, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'Internal Design' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getInternalDesign(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Single-Map lookup with the same boolean flag as every other getRelatedObject call in this
    // class.
    return getRelatedObject(VCConsts.REL_INTERNAL_DESIGN, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'Markup' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getMarkup(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // List lookup for Markup. connectMarkup attaches with this audit on the 'to' end.
    return getRelatedObjects(VCConsts.REL_MARKUP,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Markup' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getMarkup(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // The filtered Markup lookup keeps every other argument equal to the unfiltered one.
    return getRelatedObjects(VCConsts.REL_MARKUP,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'MeetingContext' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getMeetingContext(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered MeetingContext list. It pairs with connectMeetingContext, which uses connectTo.
    return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'MeetingContext' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getMeetingContext(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // whereExpression is the only value that changes from the unfiltered MeetingContext call.
    return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Pending Job' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getPendingJob(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered Pending Job list, built with the same fixed arguments as the other list lookups.
    return getRelatedObjects(VCConsts.REL_PENDING_JOB,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Pending Job' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getPendingJob(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Filtered Pending Job list. The where string sits in the eighth argument.
    return getRelatedObjects(VCConsts.REL_PENDING_JOB,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'PublishSubscribe' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getPublishSubscribe(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Single-Map lookup, although PublishSubscribe is connected with connectTo. The lookup does
    // not depend on the connect direction.
    return getRelatedObject(VCConsts.REL_PUBLISH_SUBSCRIBE, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'Reference Document' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getReferenceDocument(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered Reference Document list.
    return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Reference Document' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getReferenceDocument(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Filtered Reference Document list. Passing "" here gives the same call as the two-argument
    // overload.
    return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Subscribed Item' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getSubscribedItem(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered Subscribed Item list.
    return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Subscribed Item' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getSubscribedItem(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Filtered Subscribed Item list. It has the same shape as the other filtered lookups.
    return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'TechnicalPackage' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getTechnicalPackage(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered TechnicalPackage list.
    return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'TechnicalPackage' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getTechnicalPackage(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Filtered TechnicalPackage list. whereExpression is the only argument that changes.
    return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Thread' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getThread(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Single-Map lookup for Thread, a relationship connected with connectTo.
    return getRelatedObject(VCConsts.REL_THREAD, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'Vendor Compiance Audit' relationship
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return Map of relationship information
 */

  public java.util.Map getVendorCompianceAudit(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // The method name keeps its spelling while it reads VCConsts.REL_VENDOR_COMPLIANCE_AUDIT.
    // Callers bind to the method name, so renaming it changes the public API.
    return getRelatedObject(VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, 
                            true, 
                            objectSelects, 
                            relSelects);
  }
  
/**
 * Provides the connected 'Violation Detail' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getViolationDetail(java.util.List<String> objectSelects, java.util.List<String> relSelects) {
    // Unfiltered Violation Detail list.
    return getRelatedObjects(VCConsts.REL_VIOLATION_DETAIL,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             "", 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
/**
 * Provides the connected 'Violation Detail' relationship(s)
 * @param objectSelects List of object selectables
 * @param relSelects List of relationship selectables
 * @param whereExpression Expression to filter relationship objects
 * @return List of relationship information maps
 */

  public java.util.List<java.util.Map> getViolationDetail(java.util.List<String> objectSelects, java.util.List<String> relSelects, String whereExpression) {
    // Filtered Violation Detail list, with the same fixed arguments as the unfiltered one.
    return getRelatedObjects(VCConsts.REL_VIOLATION_DETAIL,
                             "*",
                             true,
                             true,
                             1, 
                             objectSelects, 
                             relSelects, 
                             whereExpression, 
                             "", 
                             "", 
                             "", 
                             null);
  }
  
  /**
 * Creates the 'AgendaItem' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectAgendaItem(SurrogateObject toObject) {
    // connectFrom puts this audit on the 'from' end and the argument on the 'to' end. Calling
    // connectTo instead would reverse the ends of the stored relationship.
    this.connectFrom(VCConsts.REL_AGENDA_ITEM, toObject);
  }

/**
 * Creates the 'AuditingCompany' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectAuditingCompany(SurrogateObject fromObject) {
    // This relationship is connected with connectTo, so the argument becomes the 'from' end. The
    // other connectTo relationships here are Effort, Markup, MeetingContext, Pending Job,
    // PublishSubscribe, Thread and Violation Detail.
    this.connectTo(VCConsts.REL_AUDITING_COMPANY, fromObject);
  }

/**
 * Creates the 'CoOwned' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectCoOwned(SurrogateObject toObject) {
    // connectFrom relationship: the argument is the 'to' end.
    this.connectFrom(VCConsts.REL_COOWNED, toObject);
  }

/**
 * Creates the 'CustomerDesign' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectCustomerDesign(SurrogateObject toObject) {
    // connectFrom relationship, even though its getter returns a single Map.
    this.connectFrom(VCConsts.REL_CUSTOMER_DESIGN, toObject);
  }

/**
 * Creates the 'Decision Applies To' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectDecisionAppliesTo(SurrogateObject toObject) {
    // connectFrom relationship: this audit is the 'from' end.
    this.connectFrom(VCConsts.REL_DECISION_APPLIES_TO, toObject);
  }

/**
 * Creates the 'Effort' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectEffort(SurrogateObject fromObject) {
    // connectTo relationship: the argument is the 'from' end.
    this.connectTo(VCConsts.REL_EFFORT, fromObject);
  }

/**
 * Creates the 'ImageHolder' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectImageHolder(SurrogateObject toObject) {
    // connectFrom relationship, read back through the single-Map getImageHolder.
    this.connectFrom(VCConsts.REL_IMAGE_HOLDER, toObject);
  }

/**
 * Creates the 'Internal Design' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectInternalDesign(SurrogateObject toObject) {
    // connectFrom relationship, read back through the single-Map getInternalDesign.
    this.connectFrom(VCConsts.REL_INTERNAL_DESIGN, toObject);
  }

/**
 * Creates the 'Markup' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectMarkup(SurrogateObject fromObject) {
    // connectTo relationship: the argument is the 'from' end.
    this.connectTo(VCConsts.REL_MARKUP, fromObject);
  }

/**
 * Creates the 'MeetingContext' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectMeetingContext(SurrogateObject fromObject) {
    // connectTo relationship: the argument is the 'from' end.
    this.connectTo(VCConsts.REL_MEETING_CONTEXT, fromObject);
  }

/**
 * Creates the 'Pending Job' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectPendingJob(SurrogateObject fromObject) {
    // connectTo relationship: the argument is the 'from' end.
    this.connectTo(VCConsts.REL_PENDING_JOB, fromObject);
  }

/**
 * Creates the 'PublishSubscribe' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectPublishSubscribe(SurrogateObject fromObject) {
    // connectTo relationship, read back through the single-Map getPublishSubscribe.
    this.connectTo(VCConsts.REL_PUBLISH_SUBSCRIBE, fromObject);
  }

/**
 * Creates the 'Reference Document' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectReferenceDocument(SurrogateObject toObject) {
    // connectFrom relationship: the argument is the 'to' end.
    this.connectFrom(VCConsts.REL_REFERENCE_DOCUMENT, toObject);
  }

/**
 * Creates the 'Subscribed Item' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectSubscribedItem(SurrogateObject toObject) {
    // connectFrom relationship: the argument is the 'to' end.
    this.connectFrom(VCConsts.REL_SUBSCRIBED_ITEM, toObject);
  }

/**
 * Creates the 'TechnicalPackage' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectTechnicalPackage(SurrogateObject toObject) {
    // connectFrom relationship: the argument is the 'to' end.
    this.connectFrom(VCConsts.REL_TECHNICAL_PACKAGE, toObject);
  }

/**
 * Creates the 'Thread' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectThread(SurrogateObject fromObject) {
    // connectTo relationship, read back through the single-Map getThread.
    this.connectTo(VCConsts.REL_THREAD, fromObject);
  }

/**
 * Creates the 'Vendor Compiance Audit' relationship with this object in 'from' context
 * @param toObject SurrogateObject to connect
 */
  public void connectVendorCompianceAudit(SurrogateObject toObject) {
    // connectFrom relationship. The constant spelling differs from the method name, and both must
    // stay as they are.
    this.connectFrom(VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, toObject);
  }

/**
 * Creates the 'Violation Detail' relationship with this object in 'to' context
 * @param fromObject SurrogateObject to connect
 */
  public void connectViolationDetail(SurrogateObject fromObject) {
    // connectTo relationship: the argument is the 'from' end.
    this.connectTo(VCConsts.REL_VIOLATION_DETAIL, fromObject);
  }

  /**
  * Disconnects the 'AgendaItem' relationship between this object and other objects
  */
  public void disconnectAgendaItem() {
    // A new list is built on every call, so the selectables are never shared between calls.
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Uses the same fixed arguments as getAgendaItem with no filter and null relationship
    // selectables. It therefore targets every AgendaItem relationship that getter would list.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_AGENDA_ITEM, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    // Sized to the number of related maps. For example, three maps give an array of length 3, and
    // no maps give a zero-length array that is still passed to disconnect.
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    // i advances in the update clause in step with the iterator, so each map fills exactly one
    // slot. Three maps fill indexes 0, 1 and 2.
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      // The value is cast to String, so a non-String value under this key throws
      // ClassCastException.
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // All collected ids go to disconnect in one call, not one call per relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'AgendaItem' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectAgendaItem(String relWhereMQLQuery) {
    // This list holds only the selectable whose value is read back below.
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    // This key must match the one read in the loop, so that each returned map carries the
    // relationship id.
    objectSelects.add("id[connection]");
    // relWhereMQLQuery takes the where position that getAgendaItem's three-argument overload
    // fills. Only relationships matching it are collected for removal.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_AGENDA_ITEM, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    // An empty match leaves a zero-length array, so a query that selects nothing still reaches
    // disconnect.
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    // The index and the iterator move together, so the array holds ids in list order.
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every matched relationship in one call.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'AgendaItem' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectAgendaItem(SurrogateObject relatedObject) {
    // Looks up the one relationship id between this audit and relatedObject for this relationship
    // name.
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_AGENDA_ITEM, true);
    // Skips the disconnect when no id comes back, whether null or empty. At most one relationship
    // is removed per call.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'AuditingCompany' relationship between this object and other objects
  */
  public void disconnectAuditingCompany() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // getAuditingCompany returns a single Map, but this call collects every AuditingCompany
    // relationship found, so all of them are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_AUDITING_COMPANY, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    // Array length equals the number of maps found; zero when none are found.
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    // Each iteration fills the slot at i, then advances both i and the iterator.
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // One call removes the whole collected set.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'AuditingCompany' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectAuditingCompany(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    // The selectable added here is the key read back in the loop.
    objectSelects.add("id[connection]");
    // The query goes in the where position. The other arguments match the unfiltered disconnect.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_AUDITING_COMPANY, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    // Sized exactly to the matches, so no slot is left unfilled.
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes only the relationships that matched the query.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'AuditingCompany' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectAuditingCompany(SurrogateObject relatedObject) {
    // Looks up a single id for the pair of objects.
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_AUDITING_COMPANY, true);
    // A missing or empty id means no call to disconnect.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'CoOwned' relationship between this object and other objects
  */
  public void disconnectCoOwned() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getCoOwned without a filter, so every CoOwned relationship is targeted.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_COOWNED, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    // Zero-length when nothing is related; one slot per related map otherwise.
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected CoOwned relationship in one call.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'CoOwned' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectCoOwned(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    // The selectable must match the key read in the loop.
    objectSelects.add("id[connection]");
    // relWhereMQLQuery narrows which CoOwned relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_COOWNED, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes only the matched set.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'CoOwned' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectCoOwned(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_COOWNED, true);
    // The guard keeps an empty or null id from reaching disconnect.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'CustomerDesign' relationship between this object and other objects
  */
  public void disconnectCustomerDesign() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // getCustomerDesign returns one Map, but this collects every CustomerDesign relationship, so
    // all of them are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    // One slot per collected map.
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes all collected CustomerDesign relationships together.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'CustomerDesign' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectCustomerDesign(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query goes in the where position, as in the other filtered calls.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes only the matched CustomerDesign relationships.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'CustomerDesign' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectCustomerDesign(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_CUSTOMER_DESIGN, true);
    // Nothing is disconnected unless a non-empty id is found.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Decision Applies To' relationship between this object and other objects
  */
  public void disconnectDecisionAppliesTo() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getDecisionAppliesTo without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected relationship in one call.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Decision Applies To' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectDecisionAppliesTo(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // relWhereMQLQuery selects which relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Decision Applies To' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectDecisionAppliesTo(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_DECISION_APPLIES_TO, true);
    // Nothing is disconnected unless a non-empty id is found; at most one is removed.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Effort' relationship between this object and other objects
  */
  public void disconnectEffort() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getEffort without a filter. The relationship direction set by
    // connectEffort does not change this lookup.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_EFFORT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected Effort relationship together.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Effort' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectEffort(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which Effort relationships are collected.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_EFFORT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Effort' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectEffort(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_EFFORT, true);
    // At most one Effort relationship is removed, and only for a non-empty id.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'ImageHolder' relationship between this object and other objects
  */
  public void disconnectImageHolder() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Collects every ImageHolder relationship, although the getter returns a single Map.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes all collected ImageHolder relationships together.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'ImageHolder' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectImageHolder(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // Only relationships matching the query are collected.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'ImageHolder' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectImageHolder(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_IMAGE_HOLDER, true);
    // Skips the call when no id is found.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Internal Design' relationship between this object and other objects
  */
  public void disconnectInternalDesign() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Collects every Internal Design relationship, although the getter returns a single Map.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes all collected Internal Design relationships together.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Internal Design' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectInternalDesign(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits the collected relationships.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Internal Design' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectInternalDesign(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_INTERNAL_DESIGN, true);
    // Skips the call when no id is found.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Markup' relationship between this object and other objects
  */
  public void disconnectMarkup() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getMarkup without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_MARKUP, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected Markup relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Markup' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectMarkup(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // Filtered form; the query takes the where position.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_MARKUP, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Markup' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectMarkup(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_MARKUP, true);
    // At most one Markup relationship is removed.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'MeetingContext' relationship between this object and other objects
  */
  public void disconnectMeetingContext() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getMeetingContext without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected MeetingContext relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'MeetingContext' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectMeetingContext(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which MeetingContext relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'MeetingContext' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectMeetingContext(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_MEETING_CONTEXT, true);
    // At most one relationship is removed, and only for a non-empty id.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Pending Job' relationship between this object and other objects
  */
  public void disconnectPendingJob() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getPendingJob without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_PENDING_JOB, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected Pending Job relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Pending Job' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectPendingJob(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which Pending Job relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_PENDING_JOB, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Pending Job' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectPendingJob(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_PENDING_JOB, true);
    // At most one relationship is removed.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'PublishSubscribe' relationship between this object and other objects
  */
  public void disconnectPublishSubscribe() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Collects every PublishSubscribe relationship, although the getter returns a single Map.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes all collected PublishSubscribe relationships.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'PublishSubscribe' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectPublishSubscribe(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // Only relationships matching the query are collected.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'PublishSubscribe' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectPublishSubscribe(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_PUBLISH_SUBSCRIBE, true);
    // Skips the call when no id is found.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Reference Document' relationship between this object and other objects
  */
  public void disconnectReferenceDocument() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getReferenceDocument without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected Reference Document relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Reference Document' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectReferenceDocument(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which Reference Document relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Reference Document' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectReferenceDocument(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_REFERENCE_DOCUMENT, true);
    // At most one relationship is removed.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Subscribed Item' relationship between this object and other objects
  */
  public void disconnectSubscribedItem() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getSubscribedItem without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected Subscribed Item relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Subscribed Item' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectSubscribedItem(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which Subscribed Item relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Subscribed Item' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectSubscribedItem(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_SUBSCRIBED_ITEM, true);
    // At most one relationship is removed.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'TechnicalPackage' relationship between this object and other objects
  */
  public void disconnectTechnicalPackage() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getTechnicalPackage without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected TechnicalPackage relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'TechnicalPackage' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectTechnicalPackage(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which TechnicalPackage relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'TechnicalPackage' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectTechnicalPackage(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_TECHNICAL_PACKAGE, true);
    // At most one relationship is removed.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Thread' relationship between this object and other objects
  */
  public void disconnectThread() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Collects every Thread relationship, although the getter returns a single Map.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_THREAD, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes all collected Thread relationships.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Thread' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectThread(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // Only relationships matching the query are collected.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_THREAD, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Thread' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectThread(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_THREAD, true);
    // Skips the call when no id is found.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Vendor Compiance Audit' relationship between this object and other objects
  */
  public void disconnectVendorCompianceAudit() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Collects every relationship under VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, although the getter
    // returns a single Map.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes all collected relationships together.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Vendor Compiance Audit' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectVendorCompianceAudit(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // Only relationships matching the query are collected.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Vendor Compiance Audit' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectVendorCompianceAudit(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, true);
    // Skips the call when no id is found.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
  /**
  * Disconnects the 'Violation Detail' relationship between this object and other objects
  */
  public void disconnectViolationDetail() {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id");
    // Same arguments as getViolationDetail without a filter.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_VIOLATION_DETAIL, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    // Removes every collected Violation Detail relationship.
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Violation Detail' relationship between this object and other objects
  * @param relWhereMQLQuery Query to search on relationship object
  */
  public void disconnectViolationDetail(String relWhereMQLQuery) {
    java.util.List<String> objectSelects = new java.util.ArrayList<String>();
    objectSelects.add("id[connection]");
    // The query limits which Violation Detail relationships are removed.
    java.util.List<java.util.Map> relationshipList = getRelatedObjects(VCConsts.REL_VIOLATION_DETAIL, 
                                                                       "*",
                                                                       true,
                                                                       true,
                                                                       1,
                                                                       objectSelects,
                                                                       null,
                                                                       relWhereMQLQuery,
                                                                       "",
                                                                       "",
                                                                       "",
                                                                       null);
    String[] relIdsArray = new String[relationshipList != null ? relationshipList.size() : 0];
    int i = 0;
    for (Iterator iter = relationshipList.iterator(); iter.hasNext(); i++) {
      Map relMap = (Map)iter.next();
      relIdsArray[i] = (String)relMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(relIdsArray);
  }

  /**
  * Disconnects the 'Violation Detail' relationship between this object and the specified object
  * @param relatedObject SurrogateObject to disconnect relationship from this object
  */
  public void disconnectViolationDetail(SurrogateObject relatedObject) {
    String relId = this.getRelationshipId(relatedObject, VCConsts.REL_VIOLATION_DETAIL, true);
    // At most one Violation Detail relationship is removed, and only for a non-empty id.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
  
}
