/*
 * Manages publish-subscribe links for a subscribable domain object. It connects a publisher to a
 * subscriber, asks the emxSubscriptionManager JPO to publish an event, and removes all of a
 * person's subscriptions to a publisher. A global RPE value named MX_SUSPEND_SUBSCRIPTION acts as
 * a shared switch that the static methods set, clear and test. initiate runs under a pushed
 * context and pops it in every case. removeAllSubscriptions reads the subscription objects first,
 * then disconnects matching relationships inside one update transaction that it commits, or aborts
 * on MatrixException.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class SubscriptionManager extends DomainObject {
    public static final String SUSPEND_SUBSCRIPTION_RPE = "MX_SUSPEND_SUBSCRIPTION";

    public SubscriptionManager(Subscribable subscribable) {
        // The subscribable must be a DomainObject at runtime, otherwise the cast throws
        // ClassCastException.
        super((DomainObject) subscribable);
    }

    public void add(Context context, Person assignee, String policy) throws FrameworkException {
    }

    /**
     * Connects fromId as publisher to toId as subscriber with the Publish Subscribe relationship.
     * Any exception is rethrown as a FrameworkException carrying only its message.
     */
    public void initiate(Context context, String fromId, String toId) throws FrameworkException {
        DomainObject publisher;
        DomainObject subscriber;
        try {
            ContextUtil.pushContext(context, null, null, null);
            publisher = new DomainObject(fromId);
            subscriber = new DomainObject(toId);
            DomainRelationship.connect(context, publisher, DomainObject.RELATIONSHIP_PUBLISH_SUBSCRIBE, subscriber);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp.getMessage());
        }
        finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Sets the switch in the global RPE scope under the same key as SUSPEND_SUBSCRIPTION_RPE;
     * resetSuspendSubscription writes false rather than removing the value.
     */
    public static void setSuspendSubscription(Context ctx) throws FrameworkException {
        PropertyUtil.setGlobalRPEValue(ctx, "MX_SUSPEND_SUBSCRIPTION", "true");
    }

    public static void resetSuspendSubscription(Context ctx) throws FrameworkException {
        PropertyUtil.setGlobalRPEValue(ctx, "MX_SUSPEND_SUBSCRIPTION", "false");
    }

    public static boolean suspendSubscription(Context ctx) throws FrameworkException {
        //  check for global RPE MX_SUSPEND_SUBSCRIPTION.
        //  If true, then return true else return false
        boolean suspend = false;
        String globalSuspend = PropertyUtil.getGlobalRPEValue(ctx, "MX_SUSPEND_SUBSCRIPTION");
        // Only the exact lowercase text true suspends; TRUE, false or an unset value return false.
        if (globalSuspend != null && "true".equals(globalSuspend)) {
            suspend = true;
        }
        return suspend;
    }

    public void remove(Context context, Person assignee, String policy) throws FrameworkException {
    }

    /**
     * Invokes the emxSubscriptionManager JPO's publishEvent with this object's id as the packed
     * argument and the event name and object id as method arguments; MatrixException is wrapped in
     * FrameworkException.
     */
    public void publishEvent(Context context, String eventName, String objectId)throws FrameworkException {
        try {
            String programName = "emxSubscriptionManager";
            String functionName = "publishEvent";
            String[] args = new String[2];
            args[0] = eventName;
            args[1] = objectId;
            String id = getId(context);
            JPO.invoke(context, programName, new String[] {id}, functionName, args);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }
    public void removeAllSubscriptions(Context context, String publisherId, String personId, String personAssignmentId) throws FrameworkException {
        try {
            DomainObject domObj = new DomainObject();
            domObj.setId(publisherId);

            StringList relationshipSelectable = new StringList();
            relationshipSelectable.add("id[connection]");

            // Matches the person and, when an assignment id is given, that object too: personId
            // 1.2 and assignment 3.4 give id==1.2 || id==3.4.
            String objectIdWhere = "id==" + personId;
            if(personAssignmentId != null && !(personAssignmentId.equals("")))
                objectIdWhere += " || id==" + personAssignmentId;

            // Only connections of type Subscribed Item, Subscribed Person or Pushed Subscription
            // are removed, and only those ending at a Person or Project Member.
            Pattern relationshipPattern = new Pattern(RELATIONSHIP_SUBSCRIBED_ITEM);
            relationshipPattern.addPattern(RELATIONSHIP_SUBSCRIBED_PERSON);
            relationshipPattern.addPattern(RELATIONSHIP_PUSHED_SUBSCRIPTION);

            Pattern typePattern = new Pattern(TYPE_PROJECT_MEMBER);
            typePattern.addPattern(TYPE_PERSON);

            //Get the Subscription objects connected directly with Publish Object
            StringList subscriptionObjList = domObj.getInfoList(context, "from["+RELATIONSHIP_PUBLISH_SUBSCRIBE+"].to.from["+RELATIONSHIP_PUBLISH+"].to.id");

            // Start Transaction.
            ContextUtil.startTransaction(context, true);

            // For each subscription object, follows its outgoing relationships one level deep and
            // keeps the connection ids of ends that pass the id filter.
            for(Iterator i = subscriptionObjList.iterator(); i.hasNext();){
                // Create a new instance of Subscription Object using the ID
                DomainObject subscriptionObject = new DomainObject();
                subscriptionObject.setId((String)i.next());
                MapList relatedObjMapList = subscriptionObject.getRelatedObjects(
                        context,
                        relationshipPattern.getPattern(), //relationshipPattern
                        typePattern.getPattern(), //typePattern
                        null, //objectSelectable
                        relationshipSelectable,
                        false, //to direction
                        true, //from
                        (short) 1, //recursionLevel
                        objectIdWhere, //objectWhere
                        null, //relationshipWhere
                        0); //limit

                for (Iterator j = relatedObjMapList.iterator(); j.hasNext();) {
                    Map instance = (Map) j.next();
                    // Disconnects by relationship id, so the person and subscription objects
                    // themselves remain.
                    DomainRelationship.disconnect(context,(String)instance.get("id[connection]"));
                }//end for
            }//end for

            // Commit Transaction.
            ContextUtil.commitTransaction(context);

        }catch(MatrixException Me){
            // Abort Transaction.
            ContextUtil.abortTransaction(context);

            // Only MatrixException triggers the abort; the wrapping FrameworkException keeps the
            // original as its cause.
            throw new FrameworkException(Me);
        }
    }//end of removeAllSubscriptions()
}
