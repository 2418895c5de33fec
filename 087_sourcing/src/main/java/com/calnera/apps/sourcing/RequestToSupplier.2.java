package com.calnera.apps.sourcing;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.Iterator;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

    private MapList _lineItems = null;
    private MapList _quoteComparison = null;
    private MapList _rtsList = null;
    private MapList _rtsQuotes = null;
    private RTSTemplate _rtsTemplate = null;
    private MapList _suppliers = null;
    private MapList _lineItemUDAs = null;

    /**
     * The percentage is read from the RTS quotation relationship, not from the quotation object.
     * There is one value per quotation, which is why it is registered as multi-valued.
     */
    public static final String SELECT_AWARDED_PERCENTAGE = "from[" + RELATIONSHIP_RTS_QUOTATION + "]." + getAttributeSelect(ATTRIBUTE_PERCENTAGE);
    public static final String SELECT_PACKAGE_RTS_RTS_CURRENT = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.current";
    public static final String SELECT_PACKAGE_RTS_RTS_ID = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.id";
    public static final String SELECT_DOCUMENT_IDS = "from[" + RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";
    public static final String SELECT_LINE_ITEM_IDS = "from[" + RELATIONSHIP_LINE_ITEM + "].to.id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_RECURRING_COST_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_RECURRING_COST + "].id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST + "].id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS + "].id";
    public static final String SELECT_RTS_QUOTATION_CURRENT = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";
    public static final String SELECT_RTS_QUOTATION_IDS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";
    public static final String SELECT_SUPPLIER_IDS = "from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id";
    /**
     * Folder name, folder id and folder relationship id are read through the same
     * vaulted-documents relationship. A document in several folders yields several values.
     */
    public static final String SELECT_FOLDER_NAME = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.name";
    public static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";
    public static final String SELECT_ALLOW_USER_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_USER_EDIT);
    public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].id";
    public static final String SELECT_ENTERED_NAME = getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
    public static final String SELECT_UNIT_PRICE_CALCULATION_FORMULA = getAttributeSelect(ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA);
    public static final String SELECT_UNIT_PRICE_FORMULA = getAttributeSelect(ATTRIBUTE_UNIT_PRICE_FORMULA);
    public static final String SELECT_LINE_ITEM_TEMPLATE_SCOPE = getAttributeSelect(ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE);

    /**
     * This path walks back from this object along the pass-through RFQ relationship, then up the
     * RTS quotation relationship to the id of the object at its from end.
     */
    String SELECT_SOURCE_RFQ_ID = "to[" + RELATIONSHIP_PASS_THROUGH_RFQ + "].from.to[" + RELATIONSHIP_RTS_QUOTATION + "].from.id";

    public static final String RELATIONSHIP_SOURCING_JOB = "SourcingJobs";

    public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");

    /**
     * The line-item filter and template selects walk from this object through each line item to
     * its attribute group. The split variants go one level further through the line item split.
     * The pending variants use the pending attribute group relationship and read the company
     * attributes instead. Each can yield one value per related object.
     */
    public static final String SELECT_LINE_ITEM_ATTRIBUTE_FILTER = "from[" + RELATIONSHIP_LINE_ITEM + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP
            + "].to.attribute[" + ATTRIBUTE_ATTRIBUTE_FILTER + "]";
    public static final String SELECT_LINE_ITEM_TEMPLATE_NAME = "from[" + RELATIONSHIP_LINE_ITEM + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.name";
    public static final String SELECT_LINE_ITEM_SPLIT_ATTRIBUTE_FILTER = "from[" + RELATIONSHIP_LINE_ITEM + "].to.from[" + RELATIONSHIP_LINE_ITEM_SPLIT
            + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].to.attribute[" + ATTRIBUTE_ATTRIBUTE_FILTER + "]";
    public static final String SELECT_LINE_ITEM_SPLIT_TEMPLATE_NAME = "from[" + RELATIONSHIP_LINE_ITEM + "].to.from[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.name";
    public static final String SELECT_PENDING_ATTRIBUTE_FILTER = "from[" + RELATIONSHIP_LINE_ITEM + "].to.from[" + RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP + "].to.attribute[" + ATTRIBUTE_COMPANY_ATTRIBUTES + "]";
    public static final String SELECT_PENDING_TEMPLATE_NAME = "from[" + RELATIONSHIP_LINE_ITEM + "].to.from[" + RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP + "].to.name";

    public static final String RELATIONSHIP_RFQ_PROJECT = PropertyUtil.getSchemaProperty("relationship_RFQProject");
    public static final String SELECT_ASSIGNED_RFQ_PROJECT_ID = "from[" + RELATIONSHIP_RFQ_PROJECT + "].to.id";
    public static final String SELECT_ASSIGNED_RFQ_PROJECT_NAME = "from[" + RELATIONSHIP_RFQ_PROJECT + "].to.name";

    public static final String SELECT_ATTRIBUTE_GROUPS_WITH_PENDING_RELATIONSHIP = "from[" + RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP + "].to.id";

    static final String ONLY_LI = "onlyLI";
    static final String ONLY_SUPPLIERS = "onlySUP";
    static final String BOTH_LI_SUPPLIERS = "both";

    public static final int IMPORT_EXCEL_FORMAT_MINIMUM_COLUMN_COUNT = 8;

    public static String UPDATE_ATTRIBUTE_GROUP_ATTRIBUTES;
    public static String PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS;

    public static final String SOURCING_PROPERTY_FILE_NAME = "emxSourcingStringResource";

    public static String SUCCESS_SUBJECT;
    public static String SUCCESS_MESSAGE;
    public static String FAILURE_SUBJECT;
    public static String FAILURE_MESSAGE;
    public static String LOCK_SUBJECT;
    public static String LOCK_MESSAGE;
    public static String EVENT_PROMOTE;
    public static String EVENT_CLONE;
    public static String EVENT_REVISE;
    public static String EVENT_CREATE_PENDING;
    public static String EVENT_APPLY_PENDING;
    public static String EVENT_REVISE_RTSS;
    public static String EVENT_SEND_RTSS;

    public static final String CLONE_SUCCESS_MESSAGE = "emxSourcing.Clone_Sucess_Message";
    public static final String CLONE_SUCCESS_SUBJECT = "emxSourcing.Clone_Sucess_Subject";
    public static final String CLONE_FAILURE_MESSAGE = "emxSourcing.Clone_Failure_Message";
    public static final String CLONE_FAILURE_SUBJECT = "emxSourcing.Clone_Failure_Subject";
    public static final String CLONE_LOCK_MESSAGE = "emxSourcing.Clone_Lock_Message";
    public static final String CLONE_LOCK_SUBJECT = "emxSourcing.Clone_Lock_Subject";
    public static final String REVISE_SUCCESS_MESSAGE = "emxSourcing.Revise_Sucess_Message";
    public static final String REVISE_SUCCESS_SUBJECT = "emxSourcing.Revise_Sucess_Subject";
    public static final String REVISE_FAILURE_MESSAGE = "emxSourcing.Revise_Failure_Message";
    public static final String REVISE_FAILURE_SUBJECT = "emxSourcing.Revise_Failure_Subject";
    public static final String REVISE_LOCK_MESSAGE = "emxSourcing.Revise_Lock_Message";
    public static final String REVISE_LOCK_SUBJECT = "emxSourcing.Revise_Lock_Subject";
    public static final String CREATE_PENDING_SUCCESS_MESSAGE = "emxSourcing.Create_Pending_Sucess_Message";
    public static final String CREATE_PENDING_SUCCESS_SUBJECT = "emxSourcing.Create_Pending_Sucess_Subject";
    public static final String CREATE_PENDING_FAILURE_MESSAGE = "emxSourcing.Create_Pending_Failure_Message";
    public static final String CREATE_PENDING_FAILURE_SUBJECT = "emxSourcing.Create_Pending_Failure_Subject";
    public static final String CREATE_PENDING_LOCK_MESSAGE = "emxSourcing.Create_Pending_Lock_Message";
    public static final String CREATE_PENDING_LOCK_SUBJECT = "emxSourcing.Create_Pending_Lock_Subject";
    public static final String APPLY_PENDING_SUCCESS_MESSAGE = "emxSourcing.Apply_Pending_Sucess_Message";
    public static final String APPLY_PENDING_SUCCESS_SUBJECT = "emxSourcing.Apply_Pending_Sucess_Subject";
    public static final String APPLY_PENDING_FAILURE_MESSAGE = "emxSourcing.Apply_Pending_Failure_Message";
    public static final String APPLY_PENDING_FAILURE_SUBJECT = "emxSourcing.Apply_Pending_Failure_Subject";
    public static final String APPLY_PENDING_LOCK_MESSAGE = "emxSourcing.Apply_Pending_Lock_Message";
    public static final String APPLY_PENDING_LOCK_SUBJECT = "emxSourcing.Apply_Pending_Lock_Subject";
    public static final String PROMOTE_SUCCESS_MESSAGE = "emxSourcing.Promote_Sucess_Message";
    public static final String PROMOTE_SUCCESS_SUBJECT = "emxSourcing.Promote_Sucess_Subject";
    public static final String PROMOTE_FAILURE_MESSAGE = "emxSourcing.Promote_Failure_Message";
    public static final String PROMOTE_FAILURE_SUBJECT = "emxSourcing.Promote_Failure_Subject";
    public static final String PROMOTE_LOCK_MESSAGE = "emxSourcing.Promote_Lock_Message";
    public static final String PROMOTE_LOCK_SUBJECT = "emxSourcing.Promote_Lock_Subject";
    public static final String REVISE_RTSS_SUCCESS_MESSAGE = "emxSourcing.Revise_RTSs_Sucess_Message";
    public static final String REVISE_RTSS_SUCCESS_SUBJECT = "emxSourcing.Revise_RTSs_Sucess_Subject";
    public static final String REVISE_RTSS_FAILURE_MESSAGE = "emxSourcing.Revise_RTSs_Failure_Message";
    public static final String REVISE_RTSS_FAILURE_SUBJECT = "emxSourcing.Revise_RTSs_Failure_Subject";
    public static final String REVISE_RTSS_LOCK_MESSAGE = "emxSourcing.Revise_RTSs_Lock_Message";
    public static final String REVISE_RTSS_LOCK_SUBJECT = "emxSourcing.Revise_RTSs_Lock_Subject";
    public static final String SEND_RTSS_SUCCESS_MESSAGE = "emxSourcing.Send_RTSs_Sucess_Message";
    public static final String SEND_RTSS_SUCCESS_SUBJECT = "emxSourcing.Send_RTSs_Sucess_Subject";
    public static final String SEND_RTSS_FAILURE_MESSAGE = "emxSourcing.Send_RTSs_Failure_Message";
    public static final String SEND_RTSS_FAILURE_SUBJECT = "emxSourcing.Send_RTSs_Failure_Subject";
    public static final String SEND_RTSS_LOCK_MESSAGE = "emxSourcing.Send_RTSs_Lock_Message";
    public static final String SEND_RTSS_LOCK_SUBJECT = "emxSourcing.Send_RTSs_Lock_Subject";

    static {
        // selects that may return several values per object
        MULTI_VALUE_LIST.add(SELECT_DOCUMENT_IDS);
        // Every select above that can reach several related objects is registered here. A new
        // multi-valued select must be added too, or it will be read as a single value.
        MULTI_VALUE_LIST.add(SELECT_LINE_ITEM_IDS);
        MULTI_VALUE_LIST.add(SELECT_RTS_QUOTATION_CURRENT);
        MULTI_VALUE_LIST.add(SELECT_RTS_QUOTATION_IDS);
        MULTI_VALUE_LIST.add(SELECT_SUPPLIER_IDS);
        MULTI_VALUE_LIST.add(SELECT_PACKAGE_RTS_RTS_CURRENT);
        MULTI_VALUE_LIST.add(SELECT_PACKAGE_RTS_RTS_ID);
        MULTI_VALUE_LIST.add(SELECT_AWARDED_PERCENTAGE);
        MULTI_VALUE_LIST.add(SELECT_FOLDER_NAME);
        MULTI_VALUE_LIST.add(SELECT_FOLDER_ID);
        MULTI_VALUE_LIST.add(SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
        MULTI_VALUE_LIST.add(SELECT_LINE_ITEM_ATTRIBUTE_FILTER);
        MULTI_VALUE_LIST.add(SELECT_LINE_ITEM_TEMPLATE_NAME);
        MULTI_VALUE_LIST.add(SELECT_LINE_ITEM_SPLIT_ATTRIBUTE_FILTER);
        MULTI_VALUE_LIST.add(SELECT_LINE_ITEM_SPLIT_TEMPLATE_NAME);
        MULTI_VALUE_LIST.add(SELECT_PENDING_ATTRIBUTE_FILTER);
        MULTI_VALUE_LIST.add(SELECT_PENDING_TEMPLATE_NAME);
        MULTI_VALUE_LIST.add(SELECT_DEFAULT_LINE_ITEM_UDA_RECURRING_COST_ID);
        MULTI_VALUE_LIST.add(SELECT_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST_ID);
        MULTI_VALUE_LIST.add(SELECT_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS_ID);
        // These names are assigned in the static block rather than declared final, and
        // PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS starts as null. Code reading it must
        // handle the null.
        UPDATE_ATTRIBUTE_GROUP_ATTRIBUTES = "UPDATE_ATTRIBUTE_GROUP_ATTRIBUTE";
        PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = null;
        SUCCESS_SUBJECT = "successSubject";
        SUCCESS_MESSAGE = "successMessage";
        FAILURE_SUBJECT = "failureSubject";
        FAILURE_MESSAGE = "failureMessage";
        LOCK_SUBJECT = "lockSubject";
        LOCK_MESSAGE = "lockMessage";
        EVENT_PROMOTE = "promote";
        EVENT_CLONE = "clone";
        EVENT_REVISE = "revise";
        EVENT_CREATE_PENDING = "createPending";
        EVENT_APPLY_PENDING = "applyPending";
        EVENT_REVISE_RTSS = "reviseRTSs";
        EVENT_SEND_RTSS = "sendRTSs";
    }

    public RequestToSupplier() {
    }

    public RequestToSupplier(String id) throws Exception {
        super(id);
    }

    public RequestToSupplier(BusinessObject bo) throws Exception {
        super(bo);
    }


    /**
     * Cancels this Request To Supplier
     *
     * @param context the eMatrix context object
     * @throws FrameworkException if the operation fails
     */
    public void cancel(Context context) throws FrameworkException {

        try {
            // A single RTS is cancelled through the list method, so it gets the same access check
            // and transaction handling.
            StringList rtsIds = new StringList(1);
            rtsIds.add(getId());
            cancelRTSs(context, rtsIds);
        } catch (Exception e) {
            // Any failure, including one already raised as FrameworkException, comes out wrapped
            // in a new FrameworkException.
            throw new FrameworkException(e);
        }
    }

    /**
     * Cancels RTS
     *
     * @param context the eMatrix context object
     * @param rtsList list of RTS IDs
     * @throws FrameworkException if the operation fails
     */

    public void cancelRTSs(Context context, StringList rtsList) throws FrameworkException {
        try {
            // One transaction covers the whole list. Any failure on a later id rolls back the
            // policy changes already made to earlier ids, so cancellation is all or nothing.
            ContextUtil.startTransaction(context, true);
            Iterator rtsItr = rtsList.iterator();
            while (rtsItr.hasNext()) {
                String rtsId = (String) rtsItr.next();
                RequestToSupplier rts = (RequestToSupplier) newInstance(context, rtsId, "Sourcing");
                rts.open(context);
                // The changepolicy bit number comes from AccessUtil._accessBits as a string and is
                // narrowed to short for checkAccess. The check runs before the policy is touched.
                // Without this access, the exception below aborts the shared transaction, so no
                // RTS in the list ends up cancelled.
                boolean hasChangePolicyAccess = rts.checkAccess(context, (short) new Integer((String) AccessUtil._accessBits.get("changepolicy")).intValue());
                rts.getInfo(context, SELECT_PRIMARY_KEY);
                if (hasChangePolicyAccess) {
                    // The policy is set on the opened object and only persisted by update.
                    // triggerCheckCancel is called after update, so it sees the cancelled policy.
                    rts.setPolicy(new Policy(POLICY_RTS_CANCELLED));
                    rts.update(context);
                    rts.triggerCheckCancel(context);
                    rts.close(context);
                } else {
                    throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Beans.RequestToSupplier.CancelNoChangePolicyAccess", context.getLocale()),
                            "type", rts.getTypeName(), "name", rts.getName(), "revision", rts.getRevision(),
                            "user", context.getUser(), "description", rts.getDescription()));
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // The abort also covers exceptions thrown from inside the loop, including the
            // no-access case built above.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

    }

    /**
     * Changes co-owner grants on this Request To Supplier
     *
     * @param context - ematrix user context
     * @throws FrameworkException - error if revoking or updating co-owner
     *                            access is not followed through.
     */
    public void changeCoOwnerGrants(Context context) throws FrameworkException {
        boolean contextPushed = false;
        // openObject reports whether this call did the opening. closeObject gets that flag in
        // finally, so an object the caller already had open stays open.
        boolean isOpened = this.openObject(context);
        try {
            // The owner is read before the transaction starts and before grants are revoked. The
            // same name is later used both to filter the co-owner list and as the context the
            // grants are issued under.
            String owner = this.getOwner(context).getName();

            ContextUtil.startTransaction(context, true);

            BusinessObjectList objects = new BusinessObjectList(1);
            objects.addElement(this);
            // Every existing grant on this object is revoked first. Users who are no longer
            // co-owners therefore keep no access from earlier grants.
            BusinessObject.revokeAccessRights(context, objects);

            String coOwner = getAttributeValue(context, ATTRIBUTE_CO_OWNER);
            StringList coOwners = FrameworkUtil.split(coOwner, null);
            // The owner is dropped from the co-owner list. The owner gets no separate grant and is
            // not written back as a co-owner.
            coOwners.remove(owner);
            Iterator coOwnerIter = coOwners.iterator();
            Access coOwnerAccess = new Access();
            AccessList accessList = new AccessList();
            while (coOwnerIter.hasNext()) {
                String name = (String) coOwnerIter.next();
                // Each co-owner gets a fresh Access with full rights but without grant or revoke
                // rights, so co-owners cannot pass access on.
                coOwnerAccess = new Access();
                coOwnerAccess.setUser(name);
                coOwnerAccess.setAllAccess(true);
                coOwnerAccess.setGrantAccess(false);
                coOwnerAccess.setRevokeAccess(false);
                accessList.add(coOwnerAccess);
            }
            // The attribute is rewritten from the filtered list, so an owner listed as co-owner is
            // removed from the stored value too.
            coOwner = FrameworkUtil.join(coOwners, null);
            setAttributeValue(context, ATTRIBUTE_CO_OWNER, coOwner);
            String userEdit = getInfo(context, SELECT_ALLOW_USER_EDIT);
            // The Allow User Edit value is a comma-separated list. Each entry is resolved through
            // PropertyUtil.getSchemaProperty before use. For example, "a,b" becomes the two
            // resolved names.
            StringItr userEditItr = new StringItr(FrameworkUtil.split(userEdit, ","));
            StringList userEditList = new StringList();
            while (userEditItr.next()) {
                userEditList.add(PropertyUtil.getSchemaProperty(context, userEditItr.obj()));
            }
            // The stored attribute is emptied, and the resolved names go to
            // AllowUserEditAttribute.triggerModifyAction instead.
            setAttributeValue(context, ATTRIBUTE_ALLOW_USER_EDIT, "");
            userEdit = FrameworkUtil.join(userEditList, null);
            AllowUserEditAttribute.triggerModifyAction(context, getObjectId(), userEdit);
            // grant the co-owner access as the owner
            ContextUtil.pushContext(context, owner, null, null);
            // The flag records that the owner context is on the stack. If grantAccessRights
            // throws, the finally block can then pop it.
            contextPushed = true;
            this.grantAccessRights(context, objects, accessList);
            ContextUtil.popContext(context);
            // The flag is cleared right after the normal pop so that the finally block does not
            // pop a second time.
            contextPushed = false;
            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            this.closeObject(context, isOpened);
            if (contextPushed)
                ContextUtil.popContext(context);
        }
    }

    /**
     * Clears cached data
     *
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void clear() throws FrameworkException {
        // The base state is cleared together with every per-object list, so a reused instance does
        // not keep lists gathered for the object it held before.
        super.clear();
        _lineItems = null;
        _quoteComparison = null;
        _rtsList = null;
        _rtsQuotes = null;
        _rtsTemplate = null;
        _suppliers = null;
        _lineItemUDAs = null;
    }

    /**
     * Clones this Request to Supplier; same as
     * <code>clone(context, language, true)</code>.
     *
     * @param context the eMatrix context object
     * @return RequestToSupplier
     * @throws FrameworkException if the operation fails
     */

    public RequestToSupplier clone(Context context, String language) throws FrameworkException {
        return clone(context, language, true);
    }
}
