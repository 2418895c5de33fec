package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>CommonSubscriptionEvent</code> class represents the Common Subscription object for all
 * applications.
 *
 */
public class CommonSubscriptionEvent extends DomainObject implements Subscribable {


  /**
   * Constructs a new CommonSubscriptionEvent object.
   *
   */
  public CommonSubscriptionEvent() {
  }


  /**
   * Constructs a new CommonSubscriptionEvent object.
   *
   * @param objectId The Object ID.
   * @throws Exception if operation fails
   */
  public CommonSubscriptionEvent(String objectId) throws Exception {
    super(objectId);
  }


  /**
   * Constructs a new CommonSubscriptionEvent object.
   *
   * @param busObj The BusinessObject object.
   */
  public CommonSubscriptionEvent(BusinessObject busObj) {
    super(busObj);
  }


  /**
   * This method gets the subscription manager for this event object type.
   *
   * @return SubscriptionManager object.
   */
  public SubscriptionManager getSubscriptionManager() {
    // A new manager is built on every call, bound to this object.
    return new SubscriptionManager(this);
  }


  /**
   * Method to get the subscribable events for this object type. This should be implemented by the
   * class extending this and should return the list of event names.
   *
   * @return StringList containing the event names which can be subscribed to for this object type
   */
  public StringList getSubscribableEvents() {
    return new StringList();
  }


  /**
   * Method to get the subscribable events for this object type. This should be implemented by the
   * class extending this and should return the list of event names.
   *
   * @param context The context object.
   * @return StringList containing the event names which can be subscribed to for this object type
   */
  public StringList getSubscribableEvents(matrix.db.Context context) {
    return new StringList();
  }


  /**
   * This method retrieves all event object linked to the particular object through publish -
   * subscribe relationship for the context person.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param objectId String RefId of the object to be used
   * @return StringList containing the event types found
   * @throws FrameworkException if operation fails
   */
  public StringList getEvents(matrix.db.Context context, String objectId)
  throws FrameworkException {
    // Walks from the given object through Publish Subscribe to its Publish events. For each event
    // the context person subscribes to, the event type is added. Events sharing a type add that
    // type again.
    String strEventName = "";
    String personName   = "";
      String eventObjectId = "";
    String selectTypeEvent = "attribute[" + ATTRIBUTE_EVENT_TYPE + "].value";
    String selectPersonId = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";
    StringList eventList = null;
    String contextPersonId = Person.getPerson(context).getId();
    StringList slContextPersonId = new StringList();
    StringList slEventNames = new StringList();
    StringList slEventIdsList = new StringList();
    StringList slPersonIdLists = new StringList();
    try
    {
      DomainObject relatedObject = newInstance(context);
      relatedObject.setId(objectId);

      StringList mapList = relatedObject.getInfoList(context, "from[" + RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.from[" + RELATIONSHIP_PUBLISH + "].to.id");
      int nTotalCount = mapList.size();

      // One instance is reused and re-pointed with setId for every event id found.
      DomainObject personDomain = DomainObject.newInstance(context);

      for(int countMapList = 0; countMapList < nTotalCount; countMapList++) {
        eventObjectId = (String)mapList.get(countMapList);
        personDomain.setId(eventObjectId);

        slPersonIdLists = personDomain.getInfoList(context,selectPersonId);
        // Events whose subscribed persons exclude the context person contribute nothing, so an
        // object without such subscriptions yields an empty list.
        if(slPersonIdLists.contains(contextPersonId))
          slEventNames.addElement(personDomain.getInfo(context, selectTypeEvent));
      }

      return slEventNames;
    }
    catch(FrameworkException e1)
    {
      throw e1;
    }
  }
}
