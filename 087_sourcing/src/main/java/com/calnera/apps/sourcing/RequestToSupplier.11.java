package com.calnera.apps.sourcing;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * A request to supplier business object. Most methods open the object and close it in finally only
 * if they opened it, so a caller's open state is kept.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

    private MapList _rtsHistoricalVersions = null;

    public static final String SELECT_CO_OWNER = getAttributeSelect(RequestToSupplier.ATTRIBUTE_CO_OWNER);

    public static final String SELECT_RTS_QUOTATION_IDS = "from[" + RequestToSupplier.RELATIONSHIP_RTS_QUOTATION
            + "].to.id";

    /**
     * Walks from the RTS to its template, then up the organization template relationship to the id
     * of the organization that owns the template.
     */
    public static final String SELECT_BUYER_COMPANY_ID = "from[" + RequestToSupplier.RELATIONSHIP_RTS_TEMPLATE
            + "].to.to[" + RequestToSupplier.RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";

    public static final String SELECT_ALLOW_USER_EDIT = getAttributeSelect(RequestToSupplier.ATTRIBUTE_ALLOW_USER_EDIT);

    /**
     * Gets the RequestToSupplier system attributes names
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param refresh
     *            not used
     * @return <code>StringList</code> containing attribute names
     * @throws FrameworkException
     */
    public static StringList getSystemAttributeNames(Context context, boolean refresh) throws FrameworkException, MatrixException {
        // Delegates to the SourcingRFQ JPO. refresh is ignored. Any failure is printed and
        // rethrown as a FrameworkException.
        try {
            return (StringList) JPO.invoke(context, "SourcingRFQ", null, "getSystemAttributeNames", null, StringList.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the RequestToSupplier type attributes names
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return <code>StringList</code> containing attribute names
     * @throws FrameworkException
     */
    public static StringList getTypeAttributeNames(Context context) throws FrameworkException {
        return getTypeAttributeNames(context, TYPE_REQUEST_TO_SUPPLIER);
    }

    /**
     * Gets the RequestToSupplier type attributes
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return <code>MapList</code> containing attribute information
     * @throws FrameworkException
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_REQUEST_TO_SUPPLIER);
    }

    /**
     * Gets a list of suppliers not assigned to this RTS
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param returnSuppliers
     *            selects for the returned suppliers
     * @param filter
     *            filter passed on to the assigned suppliers query
     * @return <code>MapList</code> of the unassigned suppliers
     * @throws FrameworkException
     */
    public MapList getUnassignedSuppliers(Context context, StringList returnSuppliers, String filter, boolean expand) throws FrameworkException {
        try {
            // Always select id and type
            if (returnSuppliers == null) {
                returnSuppliers = new StringList(2);
            }
            // The caller's list is extended in place. SELECT_ID and SELECT_TYPE are added on every
            // call, even if the list already holds them.
            returnSuppliers.add(SELECT_ID);
            returnSuppliers.add(SELECT_TYPE);

            Person person = Person.getPerson(context);
            Company company = person.getCompany(context);

            // Get all suppliers
            MapList allSuppliers = company.getSuppliers(context, returnSuppliers);
            // This is the same list object returned by getSuppliers, not a copy, so removeAll
            // changes it in place. Entries are removed by map equality. That is why both queries
            // use the same select list: an assigned supplier is dropped only when its map matches
            // the company supplier map exactly.
            MapList unassignedSuppliers = allSuppliers;
            // Remove the ones that are assigned
            MapList assignedSuppliers = getSuppliers(context, returnSuppliers, filter, expand);
            unassignedSuppliers.removeAll(assignedSuppliers);
            return unassignedSuppliers;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets a MapList of versions
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param ownedOnly
     *            do not return revisions that are not owned by the current user
     * @param fromDate
     *            do not return versions before (inclusive)
     * @param toDate
     *            do not return versions after (inclusive)
     * @param selectables
     * @param whereClause
     * @param useCache
     * @return MapList of versions
     * @throws FrameworkException
     */
    public MapList getVersions(Context context, boolean ownedOnly, String fromDate, String toDate, StringList selectables, String whereClause, boolean useCache) throws FrameworkException {
        try {
            // Use cached version if requested
            if (useCache && _rtsHistoricalVersions != null) {
                return _rtsHistoricalVersions;
            } else // Get version information
            {
                // Each filter is joined with " && ". For example, ownedOnly set, fromDate "D1", an
                // empty clause and user "U" give: ( (owner == "U") ) && (originated >= "D1"). Both
                // date bounds are inclusive.
                if (whereClause == null) {
                    whereClause = "";
                }
                if (ownedOnly) {
                    if (whereClause.length() > 0) {
                        whereClause = whereClause + " && ";
                    }
                    String currentUser = context.getUser();
                    whereClause = whereClause + "( (owner == \"" + currentUser + "\") )";
                }
                if (fromDate != null) {
                    if (whereClause.length() > 0) {
                        whereClause = whereClause + " && ";
                    }
                    whereClause = whereClause + "(originated >= \"" + fromDate + "\")";
                }
                if (toDate != null) {
                    if (whereClause.length() > 0) {
                        whereClause = whereClause + " && ";
                    }
                    whereClause = whereClause + "(originated <= \"" + toDate + "\")";
                }
                // Follows the historical version relationship in the from direction, one level
                // deep, and keeps only objects of the request to supplier type.
                _rtsHistoricalVersions = this.getRelatedObjects(context, RELATIONSHIP_HISTORICAL_VERSION, TYPE_REQUEST_TO_SUPPLIER, selectables, null, false, true, (short) 1, whereClause, null);
                return _rtsHistoricalVersions;
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Checks if all mandatory fields of the object are filled
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return <code>boolean</code> are all mandatory attributes filled
     * @throws FrameworkException
     */
    public boolean isMandatoryAttributesFilled(Context context) throws FrameworkException {

        boolean isMandatoryAttrs = true;

        try {
            String attributeName;
            String value;
            String status;

            Map allAttributeDetails = getAttributeDetails(context);

            //
            // check the flags of all attributes
            //
            MapList allAttributes = getFilteredAttributeData(context);

            for (Iterator attrs = allAttributes.iterator(); attrs.hasNext();) {
                Map attributeDetails = (Map) attrs.next();
                attributeName = (String) attributeDetails.get("attr-name");

                status = (String) attributeDetails.get("status");
                // Attributes with status "R" must not be empty, except allow-user-edit. A null
                // value passes, because only "" fails.
                if (status.equals("R") && !ATTRIBUTE_ALLOW_USER_EDIT.equals(attributeName)) {
                    Map calculatedAttributeDetails = (Map) allAttributeDetails.get(attributeName);
                    value = (String) calculatedAttributeDetails.get("value");
                    if ("".equals(value)) {
                        isMandatoryAttrs = false;
                        break;
                    }
                }

            }
            //
            // chekc the dedicated RFQ attributes
            //
            if (isMandatoryAttrs) {
                // Runs only if every "R" attribute is filled. All system attributes except
                // co-owner and allow-user-edit must be non-empty.
                StringList systemAttributes = getSystemAttributeNames(context, false);
                for (int i = 0; i < systemAttributes.size(); i++) {
                    attributeName = (String) systemAttributes.elementAt(i);
                    Map attributeDetails = (Map) allAttributeDetails.get(attributeName);
                    // The value is read before the exclusion test. An excluded attribute with no
                    // details entry still throws here.
                    value = (String) attributeDetails.get("value");
                    if (!attributeName.equals(ATTRIBUTE_CO_OWNER) && !ATTRIBUTE_ALLOW_USER_EDIT.equals(attributeName)) {

                        if ("".equals(value)) {
                            isMandatoryAttrs = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return isMandatoryAttrs;
    }

    /**
     * Checks if the current user is the RTS owner or coowner
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return <code>boolean</code> is the current user the owner or co-owner
     * @throws FrameworkException
     */
    public boolean isOwnerCoOwner(Context context) throws FrameworkException {
        return isOwnerCoOwner(context, false);
    }

    public boolean isOwnerCoOwner(Context context, boolean ownerOnly) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            Person person = Person.getPerson(context);

            StringList slInfoSelect = new StringList(3);
            slInfoSelect.add(SELECT_CO_OWNER);
            slInfoSelect.add(SELECT_ALLOW_USER_EDIT);
            slInfoSelect.add(SELECT_BUYER_COMPANY_ID);
            slInfoSelect.add(SELECT_PRIMARY_KEY);

            Map objInfo = (Map) getInfo(context, slInfoSelect);

            String sPersonCompanyId = (String) person.getInfo(context, Person.SELECT_COMPANY_ID);
            com.calnera.apps.common.Company templateCompany = Company.getCompanyForKey(context, (String) objInfo.get(SELECT_PRIMARY_KEY));
            String sTemplateCompanyId = (String) templateCompany.getId();

            // The company check runs first. A person outside the company found by the primary key
            // gets false, even if that person is the owner.
            if (!sPersonCompanyId.equals(sTemplateCompanyId)) {
                return false;
            }

            String contextUser = context.getUser();

            // Is owner
            String owner = getOwner(context).getName();
            if (owner.equals(contextUser)) {
                return true;
            }

            // Is co owner
            String coOwners = (String) objInfo.get(SELECT_CO_OWNER);
            // The co-owner value is searched as plain text. Any occurrence of the user name in it
            // counts as a match.
            if (coOwners.indexOf(contextUser) >= 0) {
                return true;
            }

            // With ownerOnly set, the role checks below are skipped. Only the owner and the
            // co-owners pass.
            if (ownerOnly) {
                return false;
            }

            // Check the allow user edit attribute
            String sAllowUserEdit = (String) objInfo.get(SELECT_ALLOW_USER_EDIT);

            // The allow-user-edit value is a comma separated list of symbolic names. Each one is
            // mapped to a role name. A user passes with that role or with one of its direct child
            // roles. Deeper descendants are not checked.
            StringItr strItr = new StringItr(FrameworkUtil.split(sAllowUserEdit, ","));
            while (strItr.next()) {
                String sRole = (String) PropertyUtil.getSchemaProperty(context, strItr.obj());
                // if person has role, return true
                if (person.hasRole(context, sRole)) {
                    return true;
                }

                // else, get children roles; return true if person has chilren
                // role
                Role role = new Role(sRole);
                // Starts as an empty list, so the loop below does nothing for a role without
                // children.
                RoleList childRoles = new RoleList();
                role.open(context);
                if (role.hasChildren()) {
                    childRoles = role.getChildren();
                }
                role.close(context);
                if (childRoles != null) {
                    RoleItr roleItr = new RoleItr(childRoles);
                    while (roleItr.next()) {
                        String sowner = roleItr.obj().getName();

                        if (person.hasRole(context, sowner)) {
                            return true;
                        }
                    }
                }

            }
        }

        catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // Closes the object only if this method opened it.
            closeObject(context, opened);
        }
        return false;
    }

    /**
     * Notify Request To Supplier Quotation Owners
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param subjectResource
     * @param messageResource
     * @return <code>void</code>
     * @throws FrameworkException
     */
    public void notifyRTSQuotationOwners(Context context, String subjectResource, String messageResource) throws FrameworkException {

        // The mail agent is set before the push, so context.getUser() still returns the logged-in
        // user at that point.
        boolean opened = openObject(context);
        try {
            MailUtil.setAgentName(context, context.getUser());
            pushContext(context);
            StringList slInfoSelect = new StringList(2);
            slInfoSelect.add(SELECT_PRIMARY_KEY);
            slInfoSelect.add(SELECT_CURRENT);

            Map objInfo = (Map) getInfo(context, slInfoSelect);
            String currentState = (String) objInfo.get(SELECT_CURRENT);

            com.calnera.apps.common.Company templateCompany = com.calnera.apps.common.Company.getCompanyForKey(context,
                    (String) objInfo.get(SELECT_PRIMARY_KEY));
            String templateCompanyName = templateCompany.getName();
            String sRTSQuotationOptionalDemote = EnoviaResourceBundle.getProperty(context, "emxSourcing.RTSQuotationOptionalDemote");

            // Quotations are notified only while the RTS is Sent or Cancelled. In any other state
            // this method does nothing.
            if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_SENT) || currentState.equals(STATE_RTS_CANCELLED_CANCELLED)) {
                String SELECT_QUOTE = SELECT_RTS_QUOTATION_IDS;
                StringList slRFQQuotations = getInfoList(context, SELECT_QUOTE);
                for (Iterator itr = slRFQQuotations.iterator(); itr.hasNext();) {
                    String quoteId = (String) itr.next();
                    RTSQuotation quotation = (RTSQuotation) RequestToSupplier.newInstance(context, quoteId, "Sourcing");
                    boolean opened1 = quotation.openObject(context);
                    try {
                        quotation.notifyOwner(context, subjectResource, messageResource);
                        // After notifying, a quotation under the RTS quotation policy is set back
                        // to Open. This happens only when emxSourcing.RTSQuotationOptionalDemote
                        // is "true", in any letter case.
                        if ((quotation.getPolicy().getName().equals(POLICY_RTS_QUOTATION))
                                && ("true".equalsIgnoreCase(sRTSQuotationOptionalDemote))) {
                            quotation.setState(context, STATE_RTS_QUOTATION_OPEN);
                        }
                    } finally {
                        quotation.closeObject(context, opened1);
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            // Runs even when the push did not happen, for example when setAgentName threw first.
            ContextUtil.popContext(context);

            closeObject(context, opened);
        }
    }

    /**
     * notifyRTSQuotationOwners: Notify RTS Quotation Owners
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param subjectKey
     * @param subjectKeys
     * @param subjectValues
     * @param messageKey
     * @param messageKeys
     * @param messageValues
     * @param companyName
     */
    public void notifyRTSQuotationOwners(Context context, String subjectKey, String[] subjectKeys, String[] subjectValues, String messageKey, String[] messageKeys, String[] messageValues,
            String companyName) throws FrameworkException {

        boolean opened = openObject(context);
        // Records whether the push succeeded, so the finally block pops only a context that was
        // pushed.
        boolean contextPushed = false;

        try {
            this.pushContext(context);
            contextPushed = true;

            MailUtil.setAgentName(context, context.getUser());

            String sRFQQuotationOptionalDemote = EnoviaResourceBundle.getProperty(context, "emxSourcing.RTSQuotationOptionalDemote");

            String currentState = this.getInfo(context, DomainConstants.SELECT_CURRENT);

            if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_SENT) || currentState.equals(STATE_RTS_CANCELLED_CANCELLED)) {

                String SELECT_QUOTE = SELECT_RTS_QUOTATION_IDS;

                StringList slRFQQuotations = getInfoList(context, SELECT_QUOTE);
                for (Iterator itr = slRFQQuotations.iterator(); itr.hasNext();) {
                    String quoteId = (String) itr.next();
                    RTSQuotation quotation = (RTSQuotation) RequestToSupplier.newInstance(context, quoteId, "Sourcing");

                    boolean opened1 = quotation.openObject(context);

                    try {
                        quotation.notifyOwner(context, subjectKey, subjectKeys, subjectValues, messageKey, messageKeys, messageValues, companyName);

                        if ((quotation.getPolicy().getName().equals(POLICY_RTS_QUOTATION)) && ("true".equalsIgnoreCase(sRFQQuotationOptionalDemote))) {
                            quotation.setState(context, STATE_RTS_QUOTATION_OPEN);
                        }
                    } finally {
                        quotation.closeObject(context, opened1);
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        finally {
            if (contextPushed) {
                this.popContext(context);
            }

            closeObject(context, opened);
        }
    }

    /**
     * Notify QuotationOwners if the RTS to supplier is afected by a change
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param subjectKey
     * @param messageKey
     * @return <code>void</code>
     * @throws FrameworkException
     */
    public void notifyRTSQuotationOwnersOnRTSCompletion(Context context, String subjectKey, String messageKey) throws FrameworkException {

        // Unlike notifyRTSQuotationOwners, this notifies every quotation whatever the RTS state,
        // and it demotes none.
        boolean opened = openObject(context);
        try {
            this.pushContext(context);

            StringList slRFQQuotations = getInfoList(context, SELECT_RTS_QUOTATION_IDS);
            DebugUtil.debug("Quotation Owners are being notified");
            for (Iterator itr = slRFQQuotations.iterator(); itr.hasNext();) {

                String quoteId = (String) itr.next();
                RTSQuotation quotation = (RTSQuotation) RequestToSupplier.newInstance(context, quoteId, "Sourcing");

                boolean opened1 = quotation.openObject(context);
                try {
                    DebugUtil.debug("Quotation Owners are being notified");
                    quotation.notifyOwner(context, subjectKey, messageKey);
                } finally {
                    quotation.closeObject(context, opened1);
                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        finally {

            ContextUtil.popContext(context);

            closeObject(context, opened);
        }
    }

    /**
     * Notify QuotationOwners if the RTS to supplier is completed
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param subjectKey
     *            , subject and RTS name key
     * @param subjectKeys
     * @param subjectValues
     * @param messageKey
     * @param messageKeys
     * @param messageValues
     * @param companyName
     * @return <code>void</code>
     * @throws FrameworkException
     */
    public void notifyRTSQuotationOwnersOnRTSCompletion(Context context, String subjectKey, String[] subjectKeys, String[] subjectValues, String messageKey, String[] messageKeys, String[] messageValues,
            String companyName) throws FrameworkException {

        boolean opened = openObject(context);
        try {
            this.pushContext(context);
            StringList slRFQQuotations = getInfoList(context, SELECT_RTS_QUOTATION_IDS);
            debug("Quotation Owners are being notified");
            for (Iterator itr = slRFQQuotations.iterator(); itr.hasNext();) {

                String quoteId = (String) itr.next();
                RTSQuotation quotation = (RTSQuotation) RequestToSupplier.newInstance(context, quoteId, "Sourcing");

                boolean opened1 = quotation.openObject(context);
                try {
                    debug("Quotation Owners are being notified");
                    quotation.notifyOwner(context, subjectKey, subjectKeys, subjectValues, messageKey, messageKeys, messageValues, companyName);
                } finally {
                    quotation.closeObject(context, opened1);
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            this.popContext(context);
            closeObject(context, opened);
        }
    }

    /**
     * Promote the RTS
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws MatrixException
     */
    @Override
    public void promote(Context context) throws MatrixException {

        // The access check and the promote are separate steps. A permission failure is thrown
        // before any mail agent change, push or transaction.
        boolean opened = openObject(context);
        boolean success = false;
        try {
            boolean isOwner = isOwnerCoOwner(context);
            // Passing needs both conditions: owner, co-owner or allowed role, and the access check
            // with index 11.
            boolean bContextUserHasPromoteAccess = checkAccess(context, (short) 11);

            getInfo(context, SELECT_PRIMARY_KEY);

            if (!isOwner || !bContextUserHasPromoteAccess) {

                // This exception is caught below and wrapped again in another FrameworkException.
                throw new FrameworkException(StringResource.format(

                EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.RequestToSupplier.NoPromoteAccess", context.getLocale()), "type", getTypeName(), "name", getName(), "revision", getRevision(), "user", context.getUser()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        // The current agent name is saved here and restored in the finally block. It is replaced
        // only when the property is "true" and the logged-in user is not the user agent.
        String sSendNotificationBYLoggedInUser = EnoviaResourceBundle.getProperty(context, "emxSourcing.sendNotificationByLoggedInUser");
        String agentName = MailUtil.getAgentName(context);
        String userAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
        String loggedInUserName = context.getUser();
        if (("true".equalsIgnoreCase(sSendNotificationBYLoggedInUser)) && (!userAgent.equals(loggedInUserName))) {
            MailUtil.setAgentName(context, loggedInUserName);
        }


        // The push is outside the try. If it throws, the finally block below is never reached.
        this.pushContext(context);
        boolean isContextPushed = true;
        boolean isTransActionActive = false;
        // The state is read before the transaction starts and read again inside it. The object is
        // promoted only if both reads match. If another session promoted it in between, this call
        // unlocks it and posts an MQL notice instead of failing.
        try {

            success = true;

            String beforePromotionState = (String) this.getCurrentState(context).getName();

            // Starts a write transaction. An exception aborts it and is rethrown as a
            // MatrixException that keeps only the exception's text.
            ContextUtil.startTransaction(context, true);
            isTransActionActive = true;

            if (success) {

                // Promote only if no one else promoted the object meanwhile
                String afterPromotionState = (String) this.getCurrentState(context).getName();
                // If the second state read differs from the first, this path issues no promote,
                // unlocks the object and posts a notice. The caller gets no exception in that
                // case.
                if (beforePromotionState.equals(afterPromotionState)) {
                    super.promote(context);
                } else {
                    super.unlock(context);
                    MqlUtil.mqlCommand(context, "notice '$1'", new String[] { "Object is promoted previously by someone else" });
                }
            }

            if (isTransActionActive) {
                ContextUtil.commitTransaction(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isTransActionActive) {
                ContextUtil.abortTransaction(context);
            }
            throw new MatrixException(ex.toString());
        }

        finally {
            // Closes the object before popping, so the close runs under the pushed context.
            closeObject(context, opened);
            if (isContextPushed) {
                ContextUtil.popContext(context);
            }
            MailUtil.setAgentName(context, agentName);
        }

    }

    /**
     * Reactivates the RTS
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     */
    public void reactivate(Context context) throws FrameworkException {
        // Reactivates only this object, through the same transactional path used for many objects.
        try {
            StringList slRFQs = new StringList(1);
            slRFQs.add(getId());
            reactivateRTSs(context, slRFQs);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Reactivates multiple RTSs
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param slObjectIds
     *            RTSs to Reactivate
     * @return void
     * @throws FrameworkException
     */
    public void reactivateRTSs(Context context, StringList slObjectIds) throws FrameworkException {

        // All ids are handled in one transaction. A single object that is not cancelled, or a
        // single access failure, rolls back every revision made in this call.
        try {
            // Perform corrective actions in a transaction
            ContextUtil.startTransaction(context, true);

            for (Iterator itr = slObjectIds.iterator(); itr.hasNext();) {
                String strObjId = (String) itr.next();
                RequestToSupplier useObj = (RequestToSupplier) RequestToSupplier.newInstance(context, strObjId, "Sourcing");

                StringList slInfoSelect = new StringList(2);
                slInfoSelect.add(DomainConstants.SELECT_POLICY);
                slInfoSelect.add(SELECT_PRIMARY_KEY);

                Map objInfo = (Map) useObj.getInfo(context, slInfoSelect);
                String currentPolicyName = (String) objInfo.get(DomainConstants.SELECT_POLICY);
                String companyId = (String) objInfo.get(SELECT_PRIMARY_KEY);

                // Only objects under the cancelled policy can be reactivated.
                if (!currentPolicyName.equals(POLICY_RTS_CANCELLED)) {
                    String NOT_CANCELLED_ERROR = "emxSourcing.RequestToSupplier.Reactivate.NotCancelled";
                    throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(context.getSession().getLanguage()), NOT_CANCELLED_ERROR),
                            "type", useObj.getTypeName()));
                }

                // Revise to a new RTS
                RequestToSupplier newRTS = useObj.revise(context);

                newRTS.openObject(context);

                // Only users with change policy access can perform reactivate
                if (!newRTS.checkAccess(context, (short) new Integer((String) AccessUtil._accessBits.get("changepolicy")).intValue())) {
                    throw new FrameworkException(StringResource.format(

                    EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.RequestToSupplier.ReactivateNoChangePolicyAccess", context.getLocale()),
                            "type", newRTS.getTypeName(), "name", newRTS.getName(), "revision", newRTS.getRevision(), "user", context.getUser(),
                            "description", newRTS.getDescription()));
                }

                // Make the current context user the owner
                newRTS.setOwner(context, context.getUser());

                // Switch to the request to supplier policy
                newRTS.setPolicy(new Policy(POLICY_REQUEST_TO_SUPPLIER));

                newRTS.update(context);
                newRTS.triggerCheckReactivate(context);
                newRTS.close(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

    }

    /**
     * Remove a line item from the RTS
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strLineItemRelId
     *            line item relationship id
     */
    public void removeLineItem(Context context, String strLineItemRelId) throws FrameworkException {
        deleteLineItem(context, strLineItemRelId);
    }

    /**
     * Notifies the quotation owners first and deletes the line item after. If notification fails,
     * the line item is kept.
     */
    public void deleteLineItem(Context context, String strLineItemRelId) throws FrameworkException {
        boolean opened = openObject(context);
        try {
            // Get the to object line item
            LineItemRelationship lineItemRelId = new LineItemRelationship(strLineItemRelId);
            lineItemRelId.openRelationship(context);

            // The relationship is opened only to read its to-end id, then closed again.
            LineItem lineItem = (LineItem) RequestToSupplier.newInstance(context, lineItemRelId.getTo(), "Sourcing");
            lineItemRelId.closeRelationship(context, true);
            boolean opened2 = lineItem.openObject(context);
            StringList slInfoSelect = new StringList(2);
            slInfoSelect.add(LineItem.SELECT_ENTERED_NAME);
            slInfoSelect.add(SELECT_PRIMARY_KEY);

            Map objInfo = (Map) lineItem.getInfo(context, slInfoSelect);
            String enteredName = (String) objInfo.get(LineItem.SELECT_ENTERED_NAME);
            String lineItemName = null;
            String companyId = (String) objInfo.get(SELECT_PRIMARY_KEY);
            // Falls back to the object name when the entered name is null or empty.
            if (enteredName == null || enteredName.equals("")) {
                lineItemName = lineItem.getInfo(context, DomainObject.SELECT_NAME);
            } else {
                lineItemName = enteredName;
            }

            String subjectName = "emxFramework.Beans.RequestToSupplier.RemoveLineItemSubject";
            String subjectName_key = "name";
            String subjectName_value = this.getName();

            String lineItemNameKey = "emxFramework.Beans.RequestToSupplier.RemoveLineItemMessage";
            String lineItemName_key = "name";

            com.calnera.apps.common.Company prsnCompany = com.calnera.apps.common.Company.getCompanyForKey(context, companyId);
            String companyName = prsnCompany.getName();

            // notify RTS Quotation Owners
            notifyRTSQuotationOwners(context, subjectName, new String[] { subjectName_key }, new String[] { subjectName_value }, lineItemNameKey, new String[] { lineItemName_key },
                    new String[] { lineItemName }, companyName);

            lineItem.deleteObject(context);
            lineItem.closeObject(context, opened2);
        } catch (Exception e) {
            // Only the exception text is kept in the new exception.
            throw new FrameworkException(e.toString());
        } finally {
            closeObject(context, opened);
        }
    }

    /**
     * Remove a line item award from the RTS
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relId
     *            award relationship id
     */

    public void removeLineItemAward(Context context, String relId) throws FrameworkException {
        try {
            // Disconnects under the pushed context. The pop in finally runs even if the push
            // failed.
            ContextUtil.pushContext(context);
            DomainRelationship.disconnect(context, relId);

        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        } finally {
            ContextUtil.popContext(context);
        }

    }

    /**
     * Revise the RTS: resets the award percentages of the new revision's
     * quotations and moves the pass through RFQ connection to the new revision
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return RequestToSupplier
     */
    public RequestToSupplier revise(Context context) throws FrameworkException {
        // reviseRTSs returns a map from original id to new revision id.
        StringList slRfqs = new StringList(1);
        slRfqs.add(getId());
        Map amRevise = reviseRTSs(context, slRfqs);
        String newRevisionId = (String) amRevise.get(getId());
        String originalRevisionId = null;

        // Keeps the last key seen. With one id passed in and a single map entry, that key is this
        // object's id.
        for (Iterator itr = amRevise.keySet().iterator(); itr.hasNext();) {
            originalRevisionId = (String) itr.next();
        }
        RequestToSupplier rtsNewRevised = (RequestToSupplier) RequestToSupplier.newInstance(context, newRevisionId, "Sourcing");

        RequestToSupplier rtsOldRevised = (RequestToSupplier) RequestToSupplier.newInstance(context, originalRevisionId, "Sourcing");

        try {
            String quotId = "";
            // A single instance is reused for every quotation by resetting its id.
            RTSQuotation rtsQuotation = (RTSQuotation) DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");

            MapList mlRTSQuotations = new MapList();
            StringList slBusSelect = new StringList(2);
            String whereRTSQuotation = "";
            slBusSelect.add(rtsQuotation.SELECT_NAME);
            slBusSelect.add(rtsQuotation.SELECT_ID);

            mlRTSQuotations = rtsNewRevised.getRTSQuotations(context, slBusSelect, whereRTSQuotation, false);

            if (mlRTSQuotations != null && mlRTSQuotations.size() > 0) {
                Map mpTemp = null;

                for (Iterator iterator = mlRTSQuotations.iterator(); iterator.hasNext();) {
                    mpTemp = (Map) iterator.next();
                    quotId = (String) mpTemp.get(rtsQuotation.SELECT_ID);

                    if (quotId != null) {
                        rtsQuotation.setId(quotId);
                        // Every quotation of the new revision starts with its award percentage
                        // reset to 0.0.
                        rtsQuotation.setAwardPercentageOnSLI(context, "0.0");
                    }
                }

            }

            String typeRelationship = RELATIONSHIP_PASS_THROUGH_RFQ;
            // Moves the pass-through RFQ link from the old revision to the new one. It connects
            // first and disconnects after, so if the connect fails the old link stays.
            String strLineObjId = rtsOldRevised.getInfo(context, "to[" + typeRelationship + "].from.id");
            String strLineRelId = rtsOldRevised.getInfo(context, "to[" + typeRelationship + "].id");

            if (strLineObjId != null) {
                RTSQuotation uselineObj = (RTSQuotation) RequestToSupplier.newInstance(context, strLineObjId, "Sourcing");
                DomainRelationship.connect(context, uselineObj, typeRelationship, new DomainObject(rtsNewRevised.getId()));
            }

            if (strLineRelId != null) {
                DomainRelationship.disconnect(context, strLineRelId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return rtsNewRevised;
    }

    /**
     * Revises the object as its owner in a transaction and runs the revise
     * action trigger on the new revision
     */
    @Override
    public BusinessObject revise(Context context, String newObjName, String newRevision) throws MatrixException {
        BusinessObject revisedObj = null;
        boolean opened = openObject(context);
        boolean impersonated = false;

        try {
            // The transaction starts before impersonating the owner. The revise and its trigger
            // then run as the owner in the same transaction.
            ContextUtil.startTransaction(context, true);

            // Revise as the owner of the RTS
            ContextUtil.pushContext(context, (String) getInfo(context, "owner"), null, null);
            impersonated = true;

            revisedObj = super.revise(context, newObjName, newRevision);

            // Perform the revise action trigger.
            RequestToSupplier rts = (RequestToSupplier) newInstance(context, revisedObj, "Sourcing");

            // The trigger runs inside the transaction, so a trigger failure also rolls back the
            // new revision.
            rts.triggerReviseAction(context);

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(ex.toString());
        } finally {
            // Closes the object before popping back from the owner's context.
            closeObject(context, opened);
            if (impersonated) {
                ContextUtil.popContext(context);
            }
        }

        return revisedObj;
    }
}
