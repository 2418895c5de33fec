/*
 * Wraps a business object as a domain object that users can subscribe to for classification and
 * content events. Each constructor hands its object reference to DomainObject; the DecoratedOid
 * form passes on only its OID. The subscription methods return a fixed set of event names and a
 * SubscriptionManager bound to this instance. A static helper reads a policy's
 * PolicyClassification property through an MQL print command.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

public class PartFamily extends DomainObject implements Subscribable {

    // Event related strings
    public static final String EVENT_CONTENT_ADDED = "Content Added";
    public static final String EVENT_CONTENT_MODIFIED = "Content Modified";
    public static final String EVENT_CONTENT_REMOVED = "Content Removed";
    public static final String EVENT_PART_FAMILY_MODIFIED = "Classification Modified";
    public static final String EVENT_PART_FAMILY_DELETED = "Classification Deleted";

    public PartFamily() throws Exception {
        super();
    }

    public PartFamily(DecoratedOid decoratedOid) throws Exception {
        // Only getOID() is used, so a null decoratedOid fails here with a NullPointerException
        // before the superclass is reached.
        super(decoratedOid.getOID());
    }

    /**
     * @param objectId Id of the part family object
     */
    public PartFamily(String objectId) throws Exception {
        super(objectId);
    }

    public PartFamily(BusinessObject businessObject) throws Exception {
        super(businessObject);
    }

    // ///////////////////////////////////////////////////////
    // /////////// SUBSCRIPTION IMPLEMENTATION ///////////
    // ///////////////////////////////////////////////////////
    @Override
    public StringList getSubscribableEvents() {
        // A fresh list is built on every call, so a caller that edits the returned list does not
        // change what later callers get; family events are listed before content events.
        StringList slSusbcriptionList = new StringList();
        slSusbcriptionList.addElement(EVENT_PART_FAMILY_MODIFIED);
        slSusbcriptionList.addElement(EVENT_PART_FAMILY_DELETED);
        slSusbcriptionList.addElement(EVENT_CONTENT_ADDED);
        slSusbcriptionList.addElement(EVENT_CONTENT_MODIFIED);
        slSusbcriptionList.addElement(EVENT_CONTENT_REMOVED);
        return slSusbcriptionList;
    }

    @Override
    public StringList getSubscribableEvents(Context context) {
        // The context is not consulted, so this gives the same five events in the same order as
        // the no-argument overload.
        StringList slSusbcriptionList = new StringList();
        slSusbcriptionList.addElement(EVENT_PART_FAMILY_MODIFIED);
        slSusbcriptionList.addElement(EVENT_PART_FAMILY_DELETED);
        slSusbcriptionList.addElement(EVENT_CONTENT_ADDED);
        slSusbcriptionList.addElement(EVENT_CONTENT_MODIFIED);
        slSusbcriptionList.addElement(EVENT_CONTENT_REMOVED);
        return slSusbcriptionList;
    }

    /**
     * Returns the subscription manager for this object.
     *
     * @return the eMatrix <code>SubscriptionManager</code> object for this object
     */
    @Override
    public SubscriptionManager getSubscriptionManager() {
        // A new manager is created on every call rather than cached, each one wrapping this same
        // object.
        return new SubscriptionManager(this);
    }

    /**
     * Get the classification on the policy
     *
     * @param context the user <code>Context</code>
     * @param policyName the name of the policy
     * @exception FrameworkException if the operation fails
     */
    public static String getPolicyClassification(Context context, String policyName) throws FrameworkException {
        MQLCommand mqlc = new MQLCommand();
        // the policy name is passed as a parameter, not spliced into the command
        String cmd = " print policy $1 select $2 dump";
        try {
            // The two trailing arguments fill $1 and $2 in order, so the select names the
            // PolicyClassification property's value.
            mqlc.executeCommand(context, cmd, policyName, "property[PolicyClassification].value");
        } catch (Exception ex) {
            // Any failure from the command surfaces as a FrameworkException, the only checked
            // exception this method declares.
            throw new FrameworkException(ex);
        }
        // With dump the output is the bare selected value, and trim strips the surrounding
        // whitespace and line break.
        return mqlc.getResult().trim();
    }

}
