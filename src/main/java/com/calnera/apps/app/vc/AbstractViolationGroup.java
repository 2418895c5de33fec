package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for a Violation Group surrogate. Each relationship gets a getter, a connect method
 * and three disconnect forms: every connection of that type, only those whose related object
 * matches a where clause, and the single one to a given object. Customer design, image holder,
 * internal design, publish-subscribe and thread have getters that return one map, not a list.
 * Their disconnect-all forms still collect a list and remove every connection found.
 */
public abstract class AbstractViolationGroup extends SurrogateObject implements Serializable {
  /**
   * Keep this value fixed. Java serialization compares it when reading, and a different value
   * makes instances serialized earlier fail with InvalidClassException.
   */
  private static final long serialVersionUID = 20090930;

  /**
   * No object id is passed up here, so this instance refers to a stored object only once an id is
   * set by other means.
   */
  public AbstractViolationGroup() {
    super();
  }

  /**
   * Wraps an existing stored object by its id rather than creating a new one.
   */
  public AbstractViolationGroup(String objectId) {
    super(objectId);
  }

  /**
   * Only the id of parentObject is taken, so the new surrogate refers to the same stored object as
   * parentObject, not to a new child of it. A null parentObject throws NullPointerException while
   * the argument to super is evaluated.
   */
  public AbstractViolationGroup(SurrogateObject parentObject) {
    super(parentObject.getObjectId());
  }

  /**
   * This literal and the constant returned by getTypeName are kept separately, so changing one
   * does not change the other.
   */
  public String getSymbolicTypeName() {
    return "type_ViolationGroup";
  }

  public String getTypeName() {
    return VCConsts.TYPE_VIOLATION_GROUP;
  }

  /**
   * As with the type names, this literal and VCConsts.POLICY_VIOLATION_GROUP are kept separately
   * and must be changed together by hand.
   */
  public String getSymbolicDefaultPolicyName(){
    return "policy_ViolationGroup";
  }

  public String getDefaultPolicyName(){
    return VCConsts.POLICY_VIOLATION_GROUP;
  }

  /** Get the agenda items related to this Violation Group through
   * the relationship VCConsts.REL_AGENDA_ITEM
   * @param infoList - the list of information to return for each agenda item
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of agenda items related to this Violation Group
   * @see #connectAgendaItem
   * @see #disconnectAgendaItem
   */
  public List<Map> getAgendaItem(List<String> infoList, List<String> relInfoList) {

    // The four empty strings leave the extra criteria blank. The objectWhere overload below
    // differs only in passing its argument in the first of these positions.
    return getRelatedObjects(VCConsts.REL_AGENDA_ITEM, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the agenda items related to this Violation Group through
   * the relationship VCConsts.REL_AGENDA_ITEM that match the given selection criteria
   * @param infoList - the list of information to return for each agenda item
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the agenda item objects
   * @return the list of agenda items related to this Violation Group
   * @see #connectAgendaItem
   * @see #disconnectAgendaItem
   */
  public List<Map> getAgendaItem(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Same call as the two-argument form except for objectWhere in the first criterion slot, so
    // passing "" here gives exactly the two-argument query.
    return getRelatedObjects(VCConsts.REL_AGENDA_ITEM, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the co-owners related to this Violation Group through
   * the relationship VCConsts.REL_COOWNED
   * @param infoList - the list of information to return for each co-owner
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of co-owners related to this Violation Group
   * @see #connectCoOwned
   * @see #disconnectCoOwned
   */
  public List<Map> getCoOwned(List<String> infoList, List<String> relInfoList) {

    // Same query shape as getAgendaItem, over the co-owned relationship.
    return getRelatedObjects(VCConsts.REL_COOWNED, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the co-owners related to this Violation Group through
   * the relationship VCConsts.REL_COOWNED that match the given selection criteria
   * @param infoList - the list of information to return for each co-owner
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the co-owner objects
   * @return the list of co-owners related to this Violation Group
   * @see #connectCoOwned
   * @see #disconnectCoOwned
   */
  public List<Map> getCoOwned(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getCoOwned.
    return getRelatedObjects(VCConsts.REL_COOWNED, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the customer design related to this Violation Group through
   * the relationship VCConsts.REL_CUSTOMER_DESIGN
   * @param infoList - the list of information to return for the customer design
   * @param relInfoList - the list of information to return for the relationship
   * @return the customer design related to this Violation Group
   * @see #connectCustomerDesign
   * @see #disconnectCustomerDesign
   */
  public Map getCustomerDesign(List<String> infoList, List<String> relInfoList) {

    // Returns a single map rather than a list, so customer design is read as one related object
    // even though disconnectCustomerDesign() handles a list.
    return getRelatedObject(VCConsts.REL_CUSTOMER_DESIGN, true, infoList, relInfoList);
  }

  /** Get the decisions related to this Violation Group through
   * the relationship VCConsts.REL_DECISION_APPLIES_TO
   * @param infoList - the list of information to return for each decision
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of decisions related to this Violation Group
   * @see #connectDecisionAppliesTo
   * @see #disconnectDecisionAppliesTo
   */
  public List<Map> getDecisionAppliesTo(List<String> infoList, List<String> relInfoList) {

    // Same query shape as getAgendaItem, over the decision-applies-to relationship.
    return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the decisions related to this Violation Group through
   * the relationship VCConsts.REL_DECISION_APPLIES_TO that match the given selection criteria
   * @param infoList - the list of information to return for each decision
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the decision objects
   * @return the list of decisions related to this Violation Group
   * @see #connectDecisionAppliesTo
   * @see #disconnectDecisionAppliesTo
   */
  public List<Map> getDecisionAppliesTo(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getDecisionAppliesTo.
    return getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the efforts related to this Violation Group through
   * the relationship VCConsts.REL_EFFORT
   * @param infoList - the list of information to return for each effort
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of efforts related to this Violation Group
   * @see #connectEffort
   * @see #disconnectEffort
   */
  public List<Map> getEffort(List<String> infoList, List<String> relInfoList) {

    // Same query flags as the other getters, even though efforts are connected with connectTo
    // rather than connectFrom.
    return getRelatedObjects(VCConsts.REL_EFFORT, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the efforts related to this Violation Group through
   * the relationship VCConsts.REL_EFFORT that match the given selection criteria
   * @param infoList - the list of information to return for each effort
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the effort objects
   * @return the list of efforts related to this Violation Group
   * @see #connectEffort
   * @see #disconnectEffort
   */
  public List<Map> getEffort(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getEffort.
    return getRelatedObjects(VCConsts.REL_EFFORT, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the image holder related to this Violation Group through
   * the relationship VCConsts.REL_IMAGE_HOLDER
   * @param infoList - the list of information to return for the image holder
   * @param relInfoList - the list of information to return for the relationship
   * @return the image holder related to this Violation Group
   * @see #connectImageHolder
   * @see #disconnectImageHolder
   */
  public Map getImageHolder(List<String> infoList, List<String> relInfoList) {

    // Returns a single map, so only one image holder is exposed through this getter.
    return getRelatedObject(VCConsts.REL_IMAGE_HOLDER, true, infoList, relInfoList);
  }

  /** Get the internal design related to this Violation Group through
   * the relationship VCConsts.REL_INTERNAL_DESIGN
   * @param infoList - the list of information to return for the internal design
   * @param relInfoList - the list of information to return for the relationship
   * @return the internal design related to this Violation Group
   * @see #connectInternalDesign
   * @see #disconnectInternalDesign
   */
  public Map getInternalDesign(List<String> infoList, List<String> relInfoList) {

    // Returns a single map, so only one internal design is exposed through this getter.
    return getRelatedObject(VCConsts.REL_INTERNAL_DESIGN, true, infoList, relInfoList);
  }

  /** Get the markups related to this Violation Group through
   * the relationship VCConsts.REL_MARKUP
   * @param infoList - the list of information to return for each markup
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of markups related to this Violation Group
   * @see #connectMarkup
   * @see #disconnectMarkup
   */
  public List<Map> getMarkup(List<String> infoList, List<String> relInfoList) {

    // Same query flags as the other getters, even though markups are connected with connectTo.
    return getRelatedObjects(VCConsts.REL_MARKUP, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the markups related to this Violation Group through
   * the relationship VCConsts.REL_MARKUP that match the given selection criteria
   * @param infoList - the list of information to return for each markup
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the markup objects
   * @return the list of markups related to this Violation Group
   * @see #connectMarkup
   * @see #disconnectMarkup
   */
  public List<Map> getMarkup(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getMarkup.
    return getRelatedObjects(VCConsts.REL_MARKUP, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the meetings related to this Violation Group through
   * the relationship VCConsts.REL_MEETING_CONTEXT
   * @param infoList - the list of information to return for each meeting
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of meetings related to this Violation Group
   * @see #connectMeetingContext
   * @see #disconnectMeetingContext
   */
  public List<Map> getMeetingContext(List<String> infoList, List<String> relInfoList) {

    // Same query flags as the other getters, even though meetings are connected with connectTo.
    return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the meetings related to this Violation Group through
   * the relationship VCConsts.REL_MEETING_CONTEXT that match the given selection criteria
   * @param infoList - the list of information to return for each meeting
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the meeting objects
   * @return the list of meetings related to this Violation Group
   * @see #connectMeetingContext
   * @see #disconnectMeetingContext
   */
  public List<Map> getMeetingContext(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getMeetingContext.
    return getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the jobs related to this Violation Group through
   * the relationship VCConsts.REL_PENDING_JOB
   * @param infoList - the list of information to return for each job
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of jobs related to this Violation Group
   * @see #connectPendingJob
   * @see #disconnectPendingJob
   */
  public List<Map> getPendingJob(List<String> infoList, List<String> relInfoList) {

    // Same query flags as the other getters, even though jobs are connected with connectTo.
    return getRelatedObjects(VCConsts.REL_PENDING_JOB, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the jobs related to this Violation Group through
   * the relationship VCConsts.REL_PENDING_JOB that match the given selection criteria
   * @param infoList - the list of information to return for each job
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the job objects
   * @return the list of jobs related to this Violation Group
   * @see #connectPendingJob
   * @see #disconnectPendingJob
   */
  public List<Map> getPendingJob(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getPendingJob.
    return getRelatedObjects(VCConsts.REL_PENDING_JOB, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the object related to this Violation Group through
   * the relationship VCConsts.REL_PUBLISH_SUBSCRIBE
   * @param infoList - the list of information to return for the related object
   * @param relInfoList - the list of information to return for the relationship
   * @return the object related to this Violation Group
   * @see #connectPublishSubscribe
   * @see #disconnectPublishSubscribe
   */
  public Map getPublishSubscribe(List<String> infoList, List<String> relInfoList) {

    // Returns a single map, so only one publish-subscribe object is exposed through this getter.
    return getRelatedObject(VCConsts.REL_PUBLISH_SUBSCRIBE, true, infoList, relInfoList);
  }

  /** Get the reference documents related to this Violation Group through
   * the relationship VCConsts.REL_REFERENCE_DOCUMENT
   * @param infoList - the list of information to return for each reference document
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of reference documents related to this Violation Group
   * @see #connectReferenceDocument
   * @see #disconnectReferenceDocument
   */
  public List<Map> getReferenceDocument(List<String> infoList, List<String> relInfoList) {

    // Same query shape as getAgendaItem, over the reference-document relationship.
    return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the reference documents related to this Violation Group through
   * the relationship VCConsts.REL_REFERENCE_DOCUMENT that match the given selection criteria
   * @param infoList - the list of information to return for each reference document
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the reference document objects
   * @return the list of reference documents related to this Violation Group
   * @see #connectReferenceDocument
   * @see #disconnectReferenceDocument
   */
  public List<Map> getReferenceDocument(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getReferenceDocument.
    return getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the subscribed items related to this Violation Group through
   * the relationship VCConsts.REL_SUBSCRIBED_ITEM
   * @param infoList - the list of information to return for each subscribed item
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of subscribed items related to this Violation Group
   * @see #connectSubscribedItem
   * @see #disconnectSubscribedItem
   */
  public List<Map> getSubscribedItem(List<String> infoList, List<String> relInfoList) {

    // Same query shape as getAgendaItem, over the subscribed-item relationship.
    return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the subscribed items related to this Violation Group through
   * the relationship VCConsts.REL_SUBSCRIBED_ITEM that match the given selection criteria
   * @param infoList - the list of information to return for each subscribed item
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the subscribed item objects
   * @return the list of subscribed items related to this Violation Group
   * @see #connectSubscribedItem
   * @see #disconnectSubscribedItem
   */
  public List<Map> getSubscribedItem(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getSubscribedItem.
    return getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the technical packages related to this Violation Group through
   * the relationship VCConsts.REL_TECHNICAL_PACKAGE
   * @param infoList - the list of information to return for each technical package
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of technical packages related to this Violation Group
   * @see #connectTechnicalPackage
   * @see #disconnectTechnicalPackage
   */
  public List<Map> getTechnicalPackage(List<String> infoList, List<String> relInfoList) {

    // Same query shape as getAgendaItem, over the technical-package relationship.
    return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the technical packages related to this Violation Group through
   * the relationship VCConsts.REL_TECHNICAL_PACKAGE that match the given selection criteria
   * @param infoList - the list of information to return for each technical package
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the technical package objects
   * @return the list of technical packages related to this Violation Group
   * @see #connectTechnicalPackage
   * @see #disconnectTechnicalPackage
   */
  public List<Map> getTechnicalPackage(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getTechnicalPackage.
    return getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Get the thread related to this Violation Group through
   * the relationship VCConsts.REL_THREAD
   * @param infoList - the list of information to return for the thread
   * @param relInfoList - the list of information to return for the relationship
   * @return the thread related to this Violation Group
   * @see #connectThread
   * @see #disconnectThread
   */
  public Map getThread(List<String> infoList, List<String> relInfoList) {

    // Returns a single map, so only one thread is exposed through this getter.
    return getRelatedObject(VCConsts.REL_THREAD, true, infoList, relInfoList);
  }

  /** Get the violations related to this Violation Group through
   * the relationship VCConsts.REL_VIOLATION
   * @param infoList - the list of information to return for each violation
   * @param relInfoList - the list of information to return for each relationship
   * @return the list of violations related to this Violation Group
   * @see #connectViolation
   * @see #disconnectViolation
   */
  public List<Map> getViolation(List<String> infoList, List<String> relInfoList) {

    // Same query flags as the other getters, even though violations are connected with connectTo.
    return getRelatedObjects(VCConsts.REL_VIOLATION, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             "", "", "", "", null);
  }

  /** Get the violations related to this Violation Group through
   * the relationship VCConsts.REL_VIOLATION that match the given selection criteria
   * @param infoList - the list of information to return for each violation
   * @param relInfoList - the list of information to return for each relationship
   * @param objectWhere - the selection criteria for the violation objects
   * @return the list of violations related to this Violation Group
   * @see #connectViolation
   * @see #disconnectViolation
   */
  public List<Map> getViolation(List<String> infoList, 
                                     List<String> relInfoList,
                                     String objectWhere) {

    // Passing "" as objectWhere gives the same call as the two-argument getViolation.
    return getRelatedObjects(VCConsts.REL_VIOLATION, 
                             "*", 
                             true, true, 1, 
                             infoList, relInfoList, 
                             objectWhere, "", "", "", null);
  }

  /** Connect an agenda item to this Violation Group through the relationship
   * VCConsts.REL_AGENDA_ITEM, with the agenda item on the from side.
   * @param agendaItem the agenda item to connect
   * @see #getAgendaItem
   * @see #disconnectAgendaItem
   */
  public void connectAgendaItem(SurrogateObject agendaItem) {

    // Uses connectFrom. The connect methods are split between connectFrom and connectTo, so check
    // the side named in the javadoc before copying one for a new relationship. No check for an
    // existing connection is made here.
    connectFrom(VCConsts.REL_AGENDA_ITEM, agendaItem);
  }

  /** Connect a co-owner to this Violation Group through the relationship
   * VCConsts.REL_COOWNED, with the co-owner on the from side.
   * @param person the co-owner to connect
   * @see #getCoOwned
   * @see #disconnectCoOwned
   */
  public void connectCoOwned(SurrogateObject person) {

    // connectFrom side, like connectAgendaItem. Nothing here checks whether this person is already
    // connected.
    connectFrom(VCConsts.REL_COOWNED, person);
  }

  /** Connect a customer design to this Violation Group through the relationship
   * VCConsts.REL_CUSTOMER_DESIGN, with the customer design on the from side.
   * @param customerDesign the customer design to connect
   * @see #getCustomerDesign
   * @see #disconnectCustomerDesign
   */
  public void connectCustomerDesign(SurrogateObject customerDesign) {

    // getCustomerDesign returns one map, but this method does not remove an earlier customer
    // design first. To replace it, call disconnectCustomerDesign before connecting.
    connectFrom(VCConsts.REL_CUSTOMER_DESIGN, customerDesign);
  }

  /** Connect a decision to this Violation Group through the relationship
   * VCConsts.REL_DECISION_APPLIES_TO, with the decision on the from side.
   * @param decision the decision to connect
   * @see #getDecisionAppliesTo
   * @see #disconnectDecisionAppliesTo
   */
  public void connectDecisionAppliesTo(SurrogateObject decision) {

    // connectFrom side. Nothing here checks for an existing connection to the same decision.
    connectFrom(VCConsts.REL_DECISION_APPLIES_TO, decision);
  }

  /** Connect an effort to this Violation Group through the relationship
   * VCConsts.REL_EFFORT, with the effort on the to side.
   * @param effort the effort to connect
   * @see #getEffort
   * @see #disconnectEffort
   */
  public void connectEffort(SurrogateObject effort) {

    // One of the connectTo relationships, so the effort is on the opposite side from the
    // connectFrom ones.
    connectTo(VCConsts.REL_EFFORT, effort);
  }

  /** Connect an image holder to this Violation Group through the relationship
   * VCConsts.REL_IMAGE_HOLDER, with the image holder on the from side.
   * @param imageHolder the image holder to connect
   * @see #getImageHolder
   * @see #disconnectImageHolder
   */
  public void connectImageHolder(SurrogateObject imageHolder) {

    // getImageHolder returns one map, but no earlier image holder is removed here. Disconnect
    // first to replace it.
    connectFrom(VCConsts.REL_IMAGE_HOLDER, imageHolder);
  }

  /** Connect an internal design to this Violation Group through the relationship
   * VCConsts.REL_INTERNAL_DESIGN, with the internal design on the from side.
   * @param internalDesign the internal design to connect
   * @see #getInternalDesign
   * @see #disconnectInternalDesign
   */
  public void connectInternalDesign(SurrogateObject internalDesign) {

    // getInternalDesign returns one map, but no earlier internal design is removed here.
    // Disconnect first to replace it.
    connectFrom(VCConsts.REL_INTERNAL_DESIGN, internalDesign);
  }

  /** Connect a markup to this Violation Group through the relationship
   * VCConsts.REL_MARKUP, with the markup on the to side.
   * @param markup the markup to connect
   * @see #getMarkup
   * @see #disconnectMarkup
   */
  public void connectMarkup(SurrogateObject markup) {

    // connectTo side, like connectEffort.
    connectTo(VCConsts.REL_MARKUP, markup);
  }

  /** Connect a meeting to this Violation Group through the relationship
   * VCConsts.REL_MEETING_CONTEXT, with the meeting on the to side.
   * @param MKSMeeting the meeting to connect
   * @see #getMeetingContext
   * @see #disconnectMeetingContext
   */
  public void connectMeetingContext(SurrogateObject MKSMeeting) {

    // connectTo side, like connectEffort.
    connectTo(VCConsts.REL_MEETING_CONTEXT, MKSMeeting);
  }

  /** Connect a job to this Violation Group through the relationship
   * VCConsts.REL_PENDING_JOB, with the job on the to side.
   * @param job the job to connect
   * @see #getPendingJob
   * @see #disconnectPendingJob
   */
  public void connectPendingJob(SurrogateObject job) {

    // connectTo side, like connectEffort.
    connectTo(VCConsts.REL_PENDING_JOB, job);
  }

  /** Connect an object to this Violation Group through the relationship
   * VCConsts.REL_PUBLISH_SUBSCRIBE, with the object on the to side.
   * @param projectClassification the object to connect
   * @see #getPublishSubscribe
   * @see #disconnectPublishSubscribe
   */
  public void connectPublishSubscribe(SurrogateObject projectClassification) {

    // connectTo side. getPublishSubscribe returns one map, and no earlier connection of this type
    // is removed here.
    connectTo(VCConsts.REL_PUBLISH_SUBSCRIBE, projectClassification);
  }

  /** Connect a reference document to this Violation Group through the relationship
   * VCConsts.REL_REFERENCE_DOCUMENT, with the reference document on the from side.
   * @param refDoc the reference document to connect
   * @see #getReferenceDocument
   * @see #disconnectReferenceDocument
   */
  public void connectReferenceDocument(SurrogateObject refDoc) {

    // connectFrom side. Nothing here checks for an existing connection to the same document.
    connectFrom(VCConsts.REL_REFERENCE_DOCUMENT, refDoc);
  }

  /** Connect a subscribed item to this Violation Group through the relationship
   * VCConsts.REL_SUBSCRIBED_ITEM, with the subscribed item on the from side.
   * @param subscribedItem the subscribed item to connect
   * @see #getSubscribedItem
   * @see #disconnectSubscribedItem
   */
  public void connectSubscribedItem(SurrogateObject subscribedItem) {

    // connectFrom side. Nothing here checks for an existing connection to the same item.
    connectFrom(VCConsts.REL_SUBSCRIBED_ITEM, subscribedItem);
  }

  /** Connect a technical package to this Violation Group through the relationship
   * VCConsts.REL_TECHNICAL_PACKAGE, with the technical package on the from side.
   * @param technicalPackage the technical package to connect
   * @see #getTechnicalPackage
   * @see #disconnectTechnicalPackage
   */
  public void connectTechnicalPackage(SurrogateObject technicalPackage) {

    // connectFrom side. Nothing here checks for an existing connection to the same package.
    connectFrom(VCConsts.REL_TECHNICAL_PACKAGE, technicalPackage);
  }

  /** Connect a thread to this Violation Group through the relationship
   * VCConsts.REL_THREAD, with the thread on the to side.
   * @param discussion the thread to connect
   * @see #getThread
   * @see #disconnectThread
   */
  public void connectThread(SurrogateObject discussion) {

    // connectTo side. getThread returns one map, and no earlier thread is removed here. Disconnect
    // first to replace it.
    connectTo(VCConsts.REL_THREAD, discussion);
  }

  /** Connect a violation to this Violation Group through the relationship
   * VCConsts.REL_VIOLATION, with the violation on the to side.
   * @param violation the violation to connect
   * @see #getViolation
   * @see #disconnectViolation
   */
  public void connectViolation(SurrogateObject violation) {

    // connectTo side, like connectEffort.
    connectTo(VCConsts.REL_VIOLATION, violation);
  }

  /** Disconnect all relationships of type VCConsts.REL_AGENDA_ITEM
   * of this Violation Group
   * @see #getAgendaItem
   * @see #connectAgendaItem
   */
  public void disconnectAgendaItem() {

    // Attribute list for the query below. No relationship attributes are requested, because
    // relInfoList is passed as null.
    List<String> infoList = new ArrayList<String>();

    infoList.add("id");

    // No where clause is given, so every connection of this type is collected for removal.
    List<Map> items = this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    // One slot per related object. index moves in step with the loop, so three related objects
    // fill relIds[0], relIds[1] and relIds[2] in list order.
    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      // The connection id is stored, not the object id, because disconnect works on relationships
      // and leaves the related objects in place.
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // All collected ids go to one disconnect call rather than one call per connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_AGENDA_ITEM
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getAgendaItem
   * @see #connectAgendaItem
   */
  public void disconnectAgendaItem(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is requested, because it is the only key the loop reads.
    infoList.add("id[connection]");

    // objectWhere filters the related objects, so only connections whose far object matches are
    // removed. Connections to non-matching objects stay.
    List<Map> items = this.getRelatedObjects(VCConsts.REL_AGENDA_ITEM, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    // Sized to the filtered result, so an objectWhere matching nothing yields a zero-length array.
    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Matching connections are removed together in a single call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_AGENDA_ITEM between
   * this Violation Group and the agenda item, if there is one
   * @param agendaItem the agenda item related to Violation Group
   * @see #getAgendaItem
   * @see #connectAgendaItem
   */
  public void disconnectAgendaItem(SurrogateObject agendaItem) {

    // Looks up the id of the connection of this type between this group and the given object.
    String relId = this.getRelationshipId(agendaItem, VCConsts.REL_AGENDA_ITEM, true);

    // Both null and empty mean no such connection. Asking to disconnect an object that is not
    // related does nothing, and disconnect is never called with a blank id.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_COOWNED
   * of this Violation Group
   * @see #getCoOwned
   * @see #connectCoOwned
   */
  public void disconnectCoOwned() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the co-owned relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_COOWNED, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every co-owner connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_COOWNED
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getCoOwned
   * @see #connectCoOwned
   */
  public void disconnectCoOwned(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_COOWNED, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only co-owners matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_COOWNED between
   * this Violation Group and the co-owner, if there is one
   * @param person the co-owner related to Violation Group
   * @see #getCoOwned
   * @see #connectCoOwned
   */
  public void disconnectCoOwned(SurrogateObject person) {

    // Lookup of the single co-owned connection to this person.
    String relId = this.getRelationshipId(person, VCConsts.REL_COOWNED, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_CUSTOMER_DESIGN
   * of this Violation Group
   * @see #getCustomerDesign
   * @see #connectCustomerDesign
   */
  public void disconnectCustomerDesign() {

    List<String> infoList = new ArrayList<String>();

    // Although getCustomerDesign returns one map, this collects every customer-design connection,
    // so any extra ones are removed too.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every customer-design connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_CUSTOMER_DESIGN
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getCustomerDesign
   * @see #connectCustomerDesign
   */
  public void disconnectCustomerDesign(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_CUSTOMER_DESIGN, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only customer designs matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_CUSTOMER_DESIGN between
   * this Violation Group and the customer design, if there is one
   * @param customerDesign the customer design related to Violation Group
   * @see #getCustomerDesign
   * @see #connectCustomerDesign
   */
  public void disconnectCustomerDesign(SurrogateObject customerDesign) {

    String relId = this.getRelationshipId(customerDesign, VCConsts.REL_CUSTOMER_DESIGN, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_DECISION_APPLIES_TO
   * of this Violation Group
   * @see #getDecisionAppliesTo
   * @see #connectDecisionAppliesTo
   */
  public void disconnectDecisionAppliesTo() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the decision-applies-to relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every decision connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_DECISION_APPLIES_TO
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getDecisionAppliesTo
   * @see #connectDecisionAppliesTo
   */
  public void disconnectDecisionAppliesTo(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_DECISION_APPLIES_TO, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only decisions matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_DECISION_APPLIES_TO between
   * this Violation Group and the decision, if there is one
   * @param decision the decision related to Violation Group
   * @see #getDecisionAppliesTo
   * @see #connectDecisionAppliesTo
   */
  public void disconnectDecisionAppliesTo(SurrogateObject decision) {

    String relId = this.getRelationshipId(decision, VCConsts.REL_DECISION_APPLIES_TO, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_EFFORT
   * of this Violation Group
   * @see #getEffort
   * @see #connectEffort
   */
  public void disconnectEffort() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the effort relationship that connectEffort builds
    // with connectTo.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_EFFORT, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every effort connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_EFFORT
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getEffort
   * @see #connectEffort
   */
  public void disconnectEffort(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_EFFORT, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only efforts matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_EFFORT between
   * this Violation Group and the effort, if there is one
   * @param effort the effort related to Violation Group
   * @see #getEffort
   * @see #connectEffort
   */
  public void disconnectEffort(SurrogateObject effort) {

    String relId = this.getRelationshipId(effort, VCConsts.REL_EFFORT, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_IMAGE_HOLDER
   * of this Violation Group
   * @see #getImageHolder
   * @see #connectImageHolder
   */
  public void disconnectImageHolder() {

    List<String> infoList = new ArrayList<String>();

    // Collects every image-holder connection, even though getImageHolder returns one map.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every image-holder connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_IMAGE_HOLDER
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getImageHolder
   * @see #connectImageHolder
   */
  public void disconnectImageHolder(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_IMAGE_HOLDER, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only image holders matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_IMAGE_HOLDER between
   * this Violation Group and the image holder, if there is one
   * @param imageHolder the image holder related to Violation Group
   * @see #getImageHolder
   * @see #connectImageHolder
   */
  public void disconnectImageHolder(SurrogateObject imageHolder) {

    String relId = this.getRelationshipId(imageHolder, VCConsts.REL_IMAGE_HOLDER, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_INTERNAL_DESIGN
   * of this Violation Group
   * @see #getInternalDesign
   * @see #connectInternalDesign
   */
  public void disconnectInternalDesign() {

    List<String> infoList = new ArrayList<String>();

    // Collects every internal-design connection, even though getInternalDesign returns one map.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every internal-design connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_INTERNAL_DESIGN
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getInternalDesign
   * @see #connectInternalDesign
   */
  public void disconnectInternalDesign(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_INTERNAL_DESIGN, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only internal designs matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_INTERNAL_DESIGN between
   * this Violation Group and the internal design, if there is one
   * @param internalDesign the internal design related to Violation Group
   * @see #getInternalDesign
   * @see #connectInternalDesign
   */
  public void disconnectInternalDesign(SurrogateObject internalDesign) {

    String relId = this.getRelationshipId(internalDesign, VCConsts.REL_INTERNAL_DESIGN, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_MARKUP
   * of this Violation Group
   * @see #getMarkup
   * @see #connectMarkup
   */
  public void disconnectMarkup() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the markup relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_MARKUP, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every markup connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_MARKUP
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getMarkup
   * @see #connectMarkup
   */
  public void disconnectMarkup(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_MARKUP, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only markups matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_MARKUP between
   * this Violation Group and the markup, if there is one
   * @param markup the markup related to Violation Group
   * @see #getMarkup
   * @see #connectMarkup
   */
  public void disconnectMarkup(SurrogateObject markup) {

    String relId = this.getRelationshipId(markup, VCConsts.REL_MARKUP, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_MEETING_CONTEXT
   * of this Violation Group
   * @see #getMeetingContext
   * @see #connectMeetingContext
   */
  public void disconnectMeetingContext() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the meeting-context relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every meeting connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_MEETING_CONTEXT
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getMeetingContext
   * @see #connectMeetingContext
   */
  public void disconnectMeetingContext(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_MEETING_CONTEXT, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only meetings matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_MEETING_CONTEXT between
   * this Violation Group and the meeting, if there is one
   * @param MKSMeeting the meeting related to Violation Group
   * @see #getMeetingContext
   * @see #connectMeetingContext
   */
  public void disconnectMeetingContext(SurrogateObject MKSMeeting) {

    String relId = this.getRelationshipId(MKSMeeting, VCConsts.REL_MEETING_CONTEXT, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_PENDING_JOB
   * of this Violation Group
   * @see #getPendingJob
   * @see #connectPendingJob
   */
  public void disconnectPendingJob() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the pending-job relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_PENDING_JOB, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every job connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_PENDING_JOB
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getPendingJob
   * @see #connectPendingJob
   */
  public void disconnectPendingJob(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_PENDING_JOB, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only jobs matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_PENDING_JOB between
   * this Violation Group and the job, if there is one
   * @param job the job related to Violation Group
   * @see #getPendingJob
   * @see #connectPendingJob
   */
  public void disconnectPendingJob(SurrogateObject job) {

    String relId = this.getRelationshipId(job, VCConsts.REL_PENDING_JOB, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_PUBLISH_SUBSCRIBE
   * of this Violation Group
   * @see #getPublishSubscribe
   * @see #connectPublishSubscribe
   */
  public void disconnectPublishSubscribe() {

    List<String> infoList = new ArrayList<String>();

    // Collects every publish-subscribe connection, even though getPublishSubscribe returns one
    // map.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every publish-subscribe connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_PUBLISH_SUBSCRIBE
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getPublishSubscribe
   * @see #connectPublishSubscribe
   */
  public void disconnectPublishSubscribe(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_PUBLISH_SUBSCRIBE, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only objects matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_PUBLISH_SUBSCRIBE between
   * this Violation Group and the given object, if there is one
   * @param projectClassification the object related to Violation Group
   * @see #getPublishSubscribe
   * @see #connectPublishSubscribe
   */
  public void disconnectPublishSubscribe(SurrogateObject projectClassification) {

    String relId = this.getRelationshipId(projectClassification, VCConsts.REL_PUBLISH_SUBSCRIBE, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_REFERENCE_DOCUMENT
   * of this Violation Group
   * @see #getReferenceDocument
   * @see #connectReferenceDocument
   */
  public void disconnectReferenceDocument() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the reference-document relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every reference-document connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_REFERENCE_DOCUMENT
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getReferenceDocument
   * @see #connectReferenceDocument
   */
  public void disconnectReferenceDocument(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_REFERENCE_DOCUMENT, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only documents matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_REFERENCE_DOCUMENT between
   * this Violation Group and the reference document, if there is one
   * @param refDoc the reference document related to Violation Group
   * @see #getReferenceDocument
   * @see #connectReferenceDocument
   */
  public void disconnectReferenceDocument(SurrogateObject refDoc) {

    String relId = this.getRelationshipId(refDoc, VCConsts.REL_REFERENCE_DOCUMENT, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_SUBSCRIBED_ITEM
   * of this Violation Group
   * @see #getSubscribedItem
   * @see #connectSubscribedItem
   */
  public void disconnectSubscribedItem() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the subscribed-item relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every subscribed-item connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_SUBSCRIBED_ITEM
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getSubscribedItem
   * @see #connectSubscribedItem
   */
  public void disconnectSubscribedItem(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_SUBSCRIBED_ITEM, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only items matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_SUBSCRIBED_ITEM between
   * this Violation Group and the subscribed item, if there is one
   * @param subscribedItem the subscribed item related to Violation Group
   * @see #getSubscribedItem
   * @see #connectSubscribedItem
   */
  public void disconnectSubscribedItem(SurrogateObject subscribedItem) {

    String relId = this.getRelationshipId(subscribedItem, VCConsts.REL_SUBSCRIBED_ITEM, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_TECHNICAL_PACKAGE
   * of this Violation Group
   * @see #getTechnicalPackage
   * @see #connectTechnicalPackage
   */
  public void disconnectTechnicalPackage() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the technical-package relationship.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every technical-package connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_TECHNICAL_PACKAGE
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getTechnicalPackage
   * @see #connectTechnicalPackage
   */
  public void disconnectTechnicalPackage(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_TECHNICAL_PACKAGE, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only packages matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_TECHNICAL_PACKAGE between
   * this Violation Group and the technical package, if there is one
   * @param technicalPackage the technical package related to Violation Group
   * @see #getTechnicalPackage
   * @see #connectTechnicalPackage
   */
  public void disconnectTechnicalPackage(SurrogateObject technicalPackage) {

    String relId = this.getRelationshipId(technicalPackage, VCConsts.REL_TECHNICAL_PACKAGE, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_THREAD
   * of this Violation Group
   * @see #getThread
   * @see #connectThread
   */
  public void disconnectThread() {

    List<String> infoList = new ArrayList<String>();

    // Collects every thread connection, even though getThread returns one map.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_THREAD, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every thread connection found is removed in one call.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_THREAD
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getThread
   * @see #connectThread
   */
  public void disconnectThread(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_THREAD, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only threads matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_THREAD between
   * this Violation Group and the thread, if there is one
   * @param discussion the thread related to Violation Group
   * @see #getThread
   * @see #connectThread
   */
  public void disconnectThread(SurrogateObject discussion) {

    String relId = this.getRelationshipId(discussion, VCConsts.REL_THREAD, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }

  /** Disconnect all relationships of type VCConsts.REL_VIOLATION
   * of this Violation Group
   * @see #getViolation
   * @see #connectViolation
   */
  public void disconnectViolation() {

    List<String> infoList = new ArrayList<String>();

    // Same steps as disconnectAgendaItem(), over the violation relationship that connectViolation
    // builds with connectTo.
    infoList.add("id");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_VIOLATION, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             "", "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

    for (Map item : items) {
      relIds[index] = (String) item.get("id[connection]");
      index++;
    }

    // Every violation connection found is removed in one call. The violation objects themselves
    // are left in place.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationships of type VCConsts.REL_VIOLATION
   * of this Violation Group whose related objects match the selection criteria
   * @param objectWhere - the selection criteria to use to select the related objects
   * @see #getViolation
   * @see #connectViolation
   */
  public void disconnectViolation(String objectWhere) {

    List<String> infoList = new ArrayList<String>();

    // Only the connection id is needed, as in disconnectAgendaItem(String).
    infoList.add("id[connection]");

    List<Map> items = this.getRelatedObjects(VCConsts.REL_VIOLATION, 
                                             "*", 
                                             true, true, 1, 
                                             infoList, null, 
                                             objectWhere, "", "","", null);

    String[] relIds = new String[(items != null) ? items.size() : 0];
    int index = 0;

      for (Map item : items) {
        relIds[index] = (String) item.get("id[connection]");
        index++;
      }

    // Only violations matching objectWhere lose their connection.
    SurrogateRelationship.disconnect(relIds);
  }

  /** Disconnect the relationship of type VCConsts.REL_VIOLATION between
   * this Violation Group and the violation, if there is one
   * @param violation the violation related to Violation Group
   * @see #getViolation
   * @see #connectViolation
   */
  public void disconnectViolation(SurrogateObject violation) {

    String relId = this.getRelationshipId(violation, VCConsts.REL_VIOLATION, true);

    // No connection found means nothing is disconnected.
    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[] {relId});
    }
  }
}
