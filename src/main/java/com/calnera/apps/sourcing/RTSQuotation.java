/*
 * Manages a supplier's quotation business object, keeping most quoted values in an XML document
 * stored in one attribute. Editing methods read that document with
 * getSupplierLineItemDataDocument, change it in memory and write it back with
 * setSupplierLineItemDataDocument. Creation, revision and several checks are passed to the
 * SourcingRFQQuotation program through JPO.invoke. exportLineItems and importLineItems turn that
 * XML into spreadsheet or CSV rows and back, and import then reruns unit price and roll-up
 * formulas. Static query methods build where clauses that list quotations reached from the user's
 * company and its business units, and the cost methods create or revise cost objects from quoted
 * values.
 */
package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;
import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import com.calnera.apps.common.Person;
import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.util.StringItr;
import org.apache.poi.ss.usermodel.DateUtil;
import com.calnera.apps.common.BusinessUnit;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MailUtil;
import matrix.db.Policy;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.MqlUtil;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import matrix.db.AttributeType;
import matrix.db.MQLCommand;
import matrix.util.Pattern;
import matrix.util.SelectList;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.apps.domain.util.FormatUtil;
import java.util.ListIterator;

/**
 * Extends DomainObject, so every instance method acts on whatever object id is currently set on
 * the instance. Most methods open the object with openObject and close it in a finally block,
 * passing back the flag that openObject returned. The select constants below are path expressions,
 * read through getInfo or placed inside where clauses, and several of them are built by joining
 * the shorter fragments declared further down.
 */
public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants {
    /**
     * Shared by all instances and filled lazily by getNotifySelects, which stores an unmodifiable
     * copy, so callers can read it but never change it.
     */
    private static StringList _notifySelects = null;

    public static final String SELECT_ALLOW_ROLE_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_ROLE_EDIT);
    public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);

    /**
     * Reads the Award Status attribute from the connection that joins the Request To Supplier to
     * this quotation; the to[...] step walks from the quotation back toward the RTS, so the value
     * belongs to that connection and not to the quotation itself.
     */
    public static final String SELECT_AWARD_STATUS = "to[" + RELATIONSHIP_RTS_QUOTATION + "]."
            + getAttributeSelect(ATTRIBUTE_AWARD_STATUS);

    /**
     * A path fragment that ends in a dot, meant to be joined with other fragments; the
     * SELECT_ASSIGNED_* selects below chain it after the route fragments to reach the quotation
     * from a task.
     */
    protected static final String SELECT_FOLDER_DOCUMENTS = "from[" + RELATIONSHIP_FOLDER_DOCUMENTS + "].to.";

    /**
     * Folder that holds the quotation through the Vaulted Documents connection; SELECT_FOLDER_ID
     * beside it gives the folder ids compared by setWorkspaceFolders.
     */
    public static final String SELECT_FOLDER_NAME = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.name";
    public static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";
    /**
     * The supplier company is the object at the far end of the Supplier Response connection;
     * SELECT_ORGANIZATION_ID and SELECT_FROM_COMPANY_ID hold the same path to its id.
     */
    public static final String SELECT_FROM_COMPANY_NAME = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name";
    public static final String SELECT_ORGANIZATION_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    /**
     * Id of the connection from the Request To Supplier to this quotation; setAwardedPercentage
     * writes its Percentage attribute through this id.
     */
    public static final String SELECT_RTS_QUOTATION_REL_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].id";
    /**
     * Walks from the quotation to the folder that vaults it, then on to the workspace that holds
     * that folder, and returns the workspace name; SELECT_QUOTATION_WORKSPACE_ID below returns its
     * id along the same path.
     */
    public static final String SELECT_QUOTATION_WORKSPACE_NAME = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
            + RELATIONSHIP_WORKSPACE_VAULTS + "].from.name";

    public static final String SELECT_QUOTATION_WORKSPACE_ID = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
            + RELATIONSHIP_WORKSPACE_VAULTS + "].from.id";

    /**
     * Percentage attribute on the Request To Supplier connection, the same value
     * setAwardedPercentage writes.
     */
    public static final String SELECT_RTS_QUOTATION_AWARD_PERCENTAGE = "to["
            + RTSQuotation.RELATIONSHIP_RTS_QUOTATION + "]."
            + RTSQuotation.getAttributeSelect(RTSQuotation.ATTRIBUTE_PERCENTAGE);
    /**
     * Actual date the quotation reached the Returned state; SELECT_ACTUAL_COMPLETION below reads
     * the same kind of date but names the state as a literal.
     */
    public static final String SELECT_QUOTATION_RTS_AWARDED_DATE = "state[" + STATE_RTS_QUOTATION_RETURNED
            + "].actual";
    public static final String SELECT_ALLOW_USER_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_USER_EDIT);
    public static final String SELECT_FROM_COMPANY_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    public static final String SELECT_ACTUAL_COMPLETION = "state[Returned].actual";

    /**
     * Buyer company reached in three hops: from the quotation back to its Request To Supplier,
     * from there to its template, and from the template back to the organization that owns it.
     */
    public static final String SELECT_BUYER_COMPANY_NAME = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from["
            + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name";

    public static final String SELECT_RTS_CURRENT = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.current";
    public static final String SELECT_RTS_VAULT = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.vault";
    /**
     * Primary key of the parent Request To Supplier; isOwnerCoOwner reads SELECT_PRIMARY_KEY on
     * the quotation itself, not this one.
     */
    public static final String SELECT_RTS_KEY = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from." + SELECT_PRIMARY_KEY;
    public static final String SELECT_RTS_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.id";
    public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS
            + "].id";
    public static final String SELECT_BUYER_COMPANY_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from["
            + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";

    /**
     * Lets a quotation read the response review setting defined on its parent RTS without loading
     * that object separately.
     */
    public static final String SELECT_RTS_QUOTATION_RESPONSE_REVIEW = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from."
            + RequestToSupplier.SELECT_QUOTATION_RESPONSE_REVIEW;

    /**
     * Attribute holding the list of filtered attributes with their status, which
     * getFilteredAttributeData splits into rows.
     */
    private static final String SELECT_ATTRIBUTE_FILTER = getAttributeSelect(ATTRIBUTE_ATTRIBUTE_FILTER);

    /**
     * Relationship type objects are built once so disconnect calls, such as the one in
     * setWorkspaceFolders, can reuse them.
     */
    protected static final RelationshipType RELATIONSHIPTYPE_SUPPLIER_RESPONSE = new RelationshipType(
            RELATIONSHIP_SUPPLIER_RESPONSE);

    protected static final RelationshipType RELATIONSHIPTYPE_RTS_QUOTATION = new RelationshipType(
            RELATIONSHIP_RTS_QUOTATION);
    protected static final RelationshipType RELATIONSHIPTYPE_VAULTED_OBJECTS = new RelationshipType(
            RELATIONSHIP_VAULTED_OBJECTS);
    /**
     * Dot-terminated path fragments; each one walks one connection, and joining them in order
     * describes a full walk through several objects.
     */
    protected static final String SELECT_ROUTE_TASK = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.";
    protected static final String SELECT_OBJECT_ROUTE = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.";
    protected static final String SELECT_RTS = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.";
    protected static final String SELECT_TEMPLATE = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.";
    protected static final String SELECT_ORGANIZATION = "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.";
    protected static final String SELECT_PACKAGE = "to[" + RELATIONSHIP_PACKAGE_RTS + "].from.";

    /**
     * Name of the parent Request To Supplier, one hop back from the quotation.
     */
    public static final String SELECT_REQUEST_TO_SUPPLIER_NAME = SELECT_RTS + "name";

    /**
     * Seen from a task, the joined fragments give
     * from[RouteTask].to.to[ObjectRoute].from.from[FolderDocuments].to.to[RTSQuotation].from.from[RTSTemplate].to.to[OrganizationRTSTemplate].from.name,
     * with the real relationship names filled in, so the company name is found from the task
     * through the route, folder, quotation, RTS and template.
     */
    public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "name";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "id";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "name";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "id";

    /**
     * Same chain as above, ending on the Quote Requested By Date attribute of the Request To
     * Supplier.
     */
    public static final String SELECT_ASSIGNED_RTS_QUOTATION_SCHEDULED_DATE = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";

    /**
     * Same chain, ending on the date the Returned state was reached.
     */
    public static final String SELECT_ASSIGNED_RTS_QUOTATION_ACTUAL_DATE = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "state[" + STATE_RTS_QUOTATION_RETURNED + "].actual";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_PACKAGE + "name";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_PACKAGE + "id";

    // Constants
    public static final String DEFAULT_POLICY = "Inactive Quotation";
    public static final String DEFAULT_REVISION = "-";

    /**
     * Property whose value is a comma-separated list of symbolic attribute names;
     * getSystemAttributeNames splits it on DELIMITER and resolves each name.
     */
    private static final String MANDATORY_ATTRIBUTE_PROPERTY = "emxSourcing.type_RTSQuotation.MandatoryAttributes";
    private static final String DELIMITER = ",";
    private static final String ALTERNATE_DELIMITER = ";";

    /**
     * Ids of the business units that a company reaches through the Division relationship; the
     * query methods run a second search from each of them.
     */
    private static final String SELECT_BU_IDS = "from[" + RELATIONSHIP_DIVISION + "].to.id";

    private static final String HISTORY_DEMOTED = "modify bus <objectId> history \"Demoted\" comment \"<comment>\"";

    /**
     * Path meant for an RTS object, going out to the quotations it holds, the reverse of
     * SELECT_RTS_ID.
     */
    public static final String SELECT_RFQ_QUOTATION_ID = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";

    /**
     * Name of the attribute that stores the supplier line item XML; its select string below is
     * what getSupplierLineItemDataDocument reads.
     */
    public static final String ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA = PropertyUtil
            .getSchemaProperty("attribute_SupplierLineItemXML");
    public static final String SELECT_SUPPLIER_LINE_ITEM_DATA = "attribute[" + ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA + "]";

    /**
     * Property keys whose values are the internal UDA category names; export and import build UDA
     * column headers from those values, so both sides must read the same keys.
     */
    public static final String UDA_RECURR_COST = "emxSourcing.UDA_Recurring_Cost";
    public static final String UDA_NON_RECURR_COST = "emxSourcing.UDA_Non-recurring_Cost";
    public static final String UDA_MISC = "emxSourcing.UDA_Miscellaneous";
    public static final String UDA_CURRENCY = "Currency";
    /**
     * Equals 2 * 1024 * 1024 = 2,097,152, the same bound that setSupplierLineItemDataDocument
     * spells out literally when it rejects an oversized XML string.
     */
    public static final long MX_STRING_SIZE_LIMIT = 2 * 1024 * 1024;

    /**
     * Symbolic attribute and type names resolved once when the class loads; the cost methods below
     * use them to fill and find cost objects.
     */
    public static final String ATTRIBUTE_DUNS_NUM = PropertyUtil.getSchemaProperty("attribute_DUNSNumber");
    public static final String ATTRIBUTE_SUPPLIER_NAME = PropertyUtil.getSchemaProperty("attribute_SupplierName");
    public static final String ATTRIBUTE_SUPPLIER_DUNS_NUM = PropertyUtil.getSchemaProperty("attribute_SupplierDUNSNumber");
    public static final String ATTRIBUTE_LOCATION_NAME = PropertyUtil.getSchemaProperty("attribute_LocationName");
    public static final String ATTRIBUTE_COST_VALUE_TYPE = PropertyUtil.getSchemaProperty("attribute_CostValueType");
    public static final String ATTRIBUTE_PROD_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty("attribute_ProductionMakeBuyCode");

    public static final String TYPE_COST = PropertyUtil.getSchemaProperty("type_SourcingCost");
    public static final String RELATIONSHIP_COST = PropertyUtil.getSchemaProperty("relationship_Cost");
    public static final String POLICY_COST = PropertyUtil.getSchemaProperty("policy_Cost");
    public static final String RELATIONSHIP_COST_LOCATION = PropertyUtil.getSchemaProperty("relationship_CostLocation");
    public static final String RELATIONSHIP_ORG_LOCATION = PropertyUtil.getSchemaProperty("relationship_OrganizationLocation");

    /**
     * Read on a cost object, gives the id of the Sourcing Cost connection that points to it;
     * createCostInfoForSelectedSupplierLineItem reads it to drop an earlier link before adding a
     * new one.
     */
    public static final String SELECT_SOURCING_COST_REL_ID = "to[" + RTSQuotation.RELATIONSHIP_SOURCING_COST + "].id";

    public static final String COST_ATTRIBUTE_LINE_ITEM_KEY = PropertyUtil.getSchemaProperty("attribute_LineItemKey");

    /**
     * Line Item Key attribute written on the Sourcing Cost connection so the cost can be traced
     * back to one supplier line item key.
     */
    public static final String SELECT_COST_ATTRIBUTE_LINE_ITEM_KEY = "attribute[" + COST_ATTRIBUTE_LINE_ITEM_KEY + "]";

    /**
     * Read on a company, gives the ids and names of its locations; the cost creation code takes
     * them as a single value through getInfo.
     */
    public static final String SELECT_ORGANIZATION_LOCATION_IDS = "from[" + RELATIONSHIP_ORG_LOCATION + "].to.id";

    public static final String SELECT_ORGANIZATION_LOCATION_NAME = "from[" + RELATIONSHIP_ORG_LOCATION + "].to.name";

    // Constructors
    public RTSQuotation() {
        super();
    }

    public RTSQuotation(String id) throws Exception {
        super(id);
    }

    public RTSQuotation(BusinessObject object) throws Exception {
        super(object);
    }

    /**
     * Create the Request to Supplier Quotation.
     *
     * @param context              the eMatrix <code>Context</code> object
     * @param requestToSupplierId  the id of the Request to Supplier object
     * @param companyId            the id of the company
     * @param lineItemIds          the line item ids
     * @param vault                the vault
     * @exception FrameworkException if error occurs
     */
    public void createObject(Context context, String requestToSupplierId,
                                         String companyId, StringList lineItemIds, String vault) throws FrameworkException {
        // Second entry point with the same arguments; all the work happens in create, which also
        // binds this instance to the new object.
        this.create(context, requestToSupplierId, companyId, lineItemIds, vault);
    }

    public void create(Context context, String requestToSupplierId,
            String companyId, StringList lineItemIds, String vault)
            throws FrameworkException {
        try {
            // The JPO reads its inputs from this map by key, so the four key names must match what
            // SourcingRFQQuotation create expects.
            Map inputMap = new HashMap();
            inputMap.put("requestToSupplierId", requestToSupplierId);
            inputMap.put("companyId", companyId);
            inputMap.put("lineItemIds", lineItemIds);
            inputMap.put("vault", vault);

            // The program object creates the quotation and returns its id as a String.
            String quotationID = (String) JPO.invoke(context,
                    "SourcingRFQQuotation", null, "create",
                    JPO.packArgs(inputMap), String.class);

            // Binds this instance to the new quotation so that later calls on it act on that
            // object.
            setId(quotationID);

        } catch (Exception ex) {

            // Any failure, including one raised inside the JPO, reaches the caller as a
            // FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Revises using the line items the RTS marks as bid for this quotation's supplier: it reads
     * the company and RTS ids, asks the RTS for getBidLineItems for that company and passes the
     * list to the four-argument revise. Everything runs in one transaction that is aborted on any
     * error, and the object is closed in finally whatever the outcome.
     */
    @Override
    public BusinessObject revise(Context context, String newName, String newVault)
            throws MatrixException {
        Object transactionOpen = null;
        boolean isObjectOpen = openObject(context);
        BusinessObject newRTSQuotationBusObject = null;
        try {
            ContextUtil.startTransaction(context, true);
            StringList selectables = new StringList(2);
            selectables.addElement(SELECT_FROM_COMPANY_ID);
            selectables.addElement(SELECT_RTS_ID);
            // One getInfo call fetches both ids; the supplier company id selects which bid line
            // items the RTS returns.
            Map quotationInfo = getInfo(context, selectables);
            String requestToSupplierId = (String) quotationInfo
                    .get(SELECT_RTS_ID);
            String companyId = (String) quotationInfo.get(SELECT_FROM_COMPANY_ID);
            // newInstance with the "Sourcing" application name yields the RequestToSupplier
            // subclass, which the cast needs.
            RequestToSupplier requestToSupplier = (RequestToSupplier)newInstance(context, requestToSupplierId, "Sourcing");
            StringList supBidList = requestToSupplier
                    .getBidLineItems(context, companyId);
            newRTSQuotationBusObject = revise(context, supBidList, newName, newVault);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {

            // Only the exception text survives, because the rethrown MatrixException is built from
            // e.toString().
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e.toString());
        } finally {
            closeObject(context, isObjectOpen);
        }
        return newRTSQuotationBusObject;
    }

    public BusinessObject revise(Context context, StringList lineItemIds,
            String newName, String newVault) throws MatrixException {
        try {
            // newName travels under the key newRev and lineItemIds under supBidList, so the JPO
            // treats the given name as the new revision; quotId tells it which quotation to
            // revise.
            HashMap mapInfo = new HashMap();
            mapInfo.put("supBidList", lineItemIds);
            mapInfo.put("newRev",newName);
            mapInfo.put("newVault",newVault);
            mapInfo.put("quotId", getId());
            // Returns whatever BusinessObject the JPO hands back; wrapping failures in
            // FrameworkException lets the overriding revise catch them together with any other
            // exception.
            return (BusinessObject)JPO.invoke(context, "SourcingRFQQuotation", null, "revise",
                   JPO.packArgs(mapInfo),BusinessObject.class);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Run the revise trigger action for the given supplier bid list
     * @param context - Context
     * @param supplierBidList - supplier bid list
     * @throws FrameworkException
     */
    protected void triggerReviseAction(Context context, StringList supplierBidList) throws FrameworkException {
        try {

            // The JPO receives only the supplier bid list under supBidList, and its return value
            // is ignored here.
            HashMap programMap = new HashMap();
            programMap.put("supBidList", supplierBidList);

            JPO.invoke(context, "SourcingRFQQuotation", null, "triggerReviseAction", JPO.packArgs(programMap));
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get the unfilled required attributes
     * @param context
     * @return
     * @throws FrameworkException
     */
    public StringList getUnfilledRequiredAttributes(Context context)
            throws FrameworkException {
        try {
            // Only this quotation's id is passed; Class.forName names the expected return type,
            // StringList, for the JPO call.
            StringList retList = (StringList) JPO.invoke(context,
                    "SourcingRFQQuotation", null,
                    "getUnfilledRequiredAttributes",
                    new String[] { getId() },
                    Class.forName("matrix.util.StringList"));

            return retList;
        } catch (Exception ex) {

            throw new FrameworkException(ex);
        }
    }

    /**
     * Get the empty mandatory attribute group's attribute data
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @return the attribute data
     *
     * @exception FrameworkException if the operation fails
     */
    public Map getEmptyMandatoryAttributeGroupAttributeData(Context context)
            throws FrameworkException {
        try {
            // The JPO is asked for a HashMap and the result is cast to one; the stack trace is
            // printed before the failure is wrapped.
            return (HashMap) JPO
                    .invoke(
                            context,
                            "SourcingRFQQuotation",
                            null,
                            "getEmptyMandatoryAttributeGroupAttributeData",
                            new String[] { getId() }, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public static StringList getSystemAttributeNames(Context context,
            boolean useCache) throws FrameworkException {

        Object object = null;

        // Cached list shared under the key SRC_SYSTEM_ATTRIBUTE_NAMES through CacheUtil.
        StringList names = (StringList) CacheUtil.getCacheObject(context,
                "SRC_SYSTEM_ATTRIBUTE_NAMES");
        // The list is rebuilt when the caller refuses the cache or nothing is cached yet; for
        // example, a property value of "attribute_A,attribute_B" gives two symbolic names, and
        // each is turned into its real attribute name by getSchemaProperty.
        if (!useCache || names == null) {
            StringList attrNames = FrameworkUtil
                    .split(
                            EnoviaResourceBundle
                                    .getProperty(
                                            context,
                                            MANDATORY_ATTRIBUTE_PROPERTY),
                            DELIMITER);
            int attrNamesSize = attrNames.size();
            names = new StringList(attrNamesSize);

            for (int i = 0; i < attrNamesSize; i++) {
                names.add(PropertyUtil.getSchemaProperty(context,
                        (String) attrNames.get(i)));
            }
        }
        // The cache is written on every call, including when the list came from it, so a call with
        // useCache false also refreshes the shared entry for later callers.
        CacheUtil.setCacheObject(context, "SRC_SYSTEM_ATTRIBUTE_NAMES", names);

        return names;

    }

    public static StringList getSystemAttributeNames(Context context)
            throws FrameworkException {

        StringList names;
        // Same parsing as the cached variant but it never reads or writes the cache, so every call
        // re-reads the property.
        StringList attrNames = FrameworkUtil
                .split(
                        EnoviaResourceBundle
                                .getProperty(
                                        context,
                                        MANDATORY_ATTRIBUTE_PROPERTY),
                        DELIMITER);
        int attrNamesSize = attrNames.size();
        names = new StringList(attrNamesSize);

        for (int i = 0; i < attrNamesSize; i++) {
            names.add(PropertyUtil.getSchemaProperty(context,
                    (String) attrNames.get(i)));
        }
        return names;

    }

    /**
     * Get the type attributes.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return StringList type attributes
     * @exception FrameworkException
     *                if the operation fails
     */
    public static StringList getTypeAttributeNames(Context context)
            throws FrameworkException {

        // Passes the RTS Quotation type name to the inherited lookup, which lists the attributes
        // defined on that type.
        return getTypeAttributeNames(context, TYPE_RTS_QUOTATION);
    }

    /**
     * Get the filtered attribute data
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @return the list of filtered attribute data
     *
     * @exception FrameworkException if the operation fails
     */
    public MapList getFilteredAttributeData(Context context)
            throws FrameworkException {

        // The flag is kept so closeObject in finally only closes what this call opened.
        boolean isObjectOpen = openObject(context);

        try {
            // The filter attribute value is split into rows, each expected to hold a symbolic
            // attribute name and a status letter; null delimiters leave the choice of separators
            // to FrameworkUtil.split.
            List data = FrameworkUtil.split(getInfo(
                    context,
                    SELECT_ATTRIBUTE_FILTER), null, null);

            // Checks the rows against the attributes of the RTS Quotation type before any row is
            // turned into a map.
            validateSelectedAttributes(
                    context,
                    data,
                    ATTRIBUTE_ATTRIBUTE_FILTER,
                    TYPE_RTS_QUOTATION);

            MapList objectInfo = new MapList(data.size());

            for (Iterator i = data.iterator(); i.hasNext();) {
                List dataRow = (List) i.next();

                // Rows with fewer than two fields carry no status and are dropped.
                if (dataRow == null || dataRow.size() <= 1) {
                    continue;
                }

                // For a row ["attribute_Color", "R"], attr-name holds the resolved real name,
                // status holds "R" and symbolic-name holds "attribute_Color";
                // isMandatoryAttributesFilled tests status against "R".
                Map element = new HashMap(3);

                element.put(
                        "attr-name",
                        PropertyUtil.getSchemaProperty(context, (String) dataRow.get(0)));
                element.put("status", dataRow.get(1));
                element.put("symbolic-name", dataRow.get(0));

                objectInfo.add(element);
            }

            return objectInfo;
        } finally {
            closeObject(context, isObjectOpen);
        }
    }

    /**
     * Get the names of the filtered attributes
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @return the array of names
     *
     * @exception FrameworkException if the operation fails
     */
    public StringList getFilteredAttributeNames(Context context)
            throws FrameworkException {

        // getFilteredAttributeData opens the object again inside this call; the per-call flags
        // mean only the outer call closes it.
        boolean isObjectOpen = openObject(context);

        try {
            MapList data = getFilteredAttributeData(context);

            // Names come back in the same order as the filter rows, one per kept row.
            StringList names = new StringList(data.size());
            for (Iterator i = data.iterator(); i.hasNext();) {
                Map element = (Map) i.next();
                names.add((String) element.get("attr-name"));
            }

            return names;
        } finally {
            closeObject(context, isObjectOpen);
        }
    }

    /**
     * Select information from RTSQuotation's associated line items.
     *
     * @param context eMatrix <code>Context</code> object for this transaction
     * @param lineItemSelects <code>StringList</code> of line item attributes to be
     *        retrieved
     * @param lineItemRelSelects <code>StringList</code> of connection's attributes
     *        to be retrieved
     * @param getTo ignored
     * @return <code>MapList</code> of line item attributes and objects
     * @throws FrameworkException if operation fails
     */
    public MapList getLineItems(
            Context context,
            StringList lineItemSelects,
            StringList lineItemRelSelects,
            boolean getTo) throws FrameworkException {

        // getTo is accepted for compatibility only and is dropped on the way to the five-argument
        // version.
        return getLineItems(context,
                lineItemSelects,
                lineItemRelSelects,
                null,
                null,
                getTo);
    }

    /**
     * Select information from RTSQuotation's associated line items.
     *
     * @param context eMatrix <code>Context</code> object for this transaction
     * @param lineItemSelects <code>StringList</code> of line item attributes to be
     *        retrieved
     * @param lineItemRelSelects <code>StringList</code> of connection's attributes
     *        to be retrieved
     * @return <code>MapList</code> of line item attributes and objects
     * @throws FrameworkException if operation fails
     */
    public MapList getLineItems(
            Context context,
            StringList lineItemSelects,
            StringList lineItemRelSelects) throws FrameworkException {

        // Both where clauses are passed as null; the five-argument version applies none anyway.
        return getLineItems(context,
                lineItemSelects,
                lineItemRelSelects,
                null,
                null);
    }

    /**
     * Select information from RTSQuotation's associated line items.
     *
     * @param context eMatrix <code>Context</code> object for this transaction
     * @param lineItemSelects <code>StringList</code> of line item attributes to be
     *        retrieved
     * @param lineItemRelSelects <code>StringList</code> of connection's attributes
     *        to be retrieved
     * @param lineItemWhereClause expression on line item attributes
     * @param lineItemRelWhereClause expression on connection attributes
     * @param getTo ignored
     * @return <code>MapList</code> of line item attributes and objects
     * @throws FrameworkException if operation fails
     */
    public MapList getLineItems(Context context,
            StringList lineItemSelects,
            StringList lineItemRelSelects,
            String lineItemWhereClause,
            String lineItemRelWhereClause,
            boolean getTo) throws FrameworkException {

        // getTo is dropped here as well.
        return getLineItems(context,
                lineItemSelects,
                lineItemRelSelects,
                lineItemWhereClause,
                lineItemRelWhereClause);
    }

    /**
     * Select information from RTSQuotation's associated line items.
     * The given selects and where clauses are not applied; a fixed set of
     * selects is used and no filtering is done.
     *
     * @param context eMatrix <code>Context</code> object for this transaction
     * @param lineItemSelects <code>StringList</code> of line item attributes
     * @param lineItemRelSelects <code>StringList</code> of connection's attributes
     * @param lineItemWhereClause expression on line item attributes
     * @param lineItemRelWhereClause expression on connection attributes
     * @return <code>MapList</code> of line item attributes and objects
     * @throws FrameworkException if operation fails
     */
    public MapList getLineItems(
            Context context,
            StringList lineItemSelects,
            StringList lineItemRelSelects,
            String lineItemWhereClause,
            String lineItemRelWhereClause) throws FrameworkException {
    	// Select that yields the id of the line item this one was split from, so callers can tell
    	// split line items from their originals.
    	String strSplitLineItem = "to[" + RequestToSupplier.RELATIONSHIP_LINE_ITEM_SPLIT + "].from.id";
        // Set object selects
        StringList lineItemObjSelects = new StringList();

        lineItemObjSelects.add(SELECT_ID);
        lineItemObjSelects.add(LineItem.SELECT_ENTERED_NAME);
        lineItemObjSelects.add("description");
        lineItemObjSelects.add(LineItem.SELECT_REQUIRED_AVAILABILITY);
        lineItemObjSelects.add(LineItem.SELECT_ANNUAL_QUANTITY);
        lineItemObjSelects.add(LineItem.SELECT_RECEIVING_PLANT);
        lineItemObjSelects.add(LineItem.SELECT_UNIT_OF_MEASURE);
        lineItemObjSelects.add(strSplitLineItem);

        // Set relationship selects
        StringList relSelects = new StringList();

        // The Line Item Key on the connection is the value supplier line items in the XML carry as
        // refli, so callers can match each row to its SLI. The expansion follows only to-side
        // connections, one level deep, with no where clauses.
        relSelects
                .add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);

        // Get objects
        return getRelatedObjects(context,
        		RELATIONSHIP_LINE_ITEM_QUOTATION,
                TYPE_LINE_ITEM, // Type
                lineItemObjSelects, // Selects
                relSelects, // Rel selects
                true, // To direction
                false, // From direction
                (short) 1, // Recursion level
                null, // Object where clause
                null);
    }    

	/**
	 * Builds a spreadsheet or CSV for the given supplier line item keys and returns the file name
	 * SourcingUtil creates. Columns live in parallel lists that must keep the same length and
	 * order: tempAttrList holds the internal column id, tempHeaderValuesList the visible header,
	 * tempHeaderInfoList mandatory or optional, and tempHidenValuesList a second header form. Two
	 * passes over sliList follow: the first adds columns, the second fills one row per SLI.
	 */
	public String exportLineItems(Context context, StringList sliList,String outputType,String mDelimiter) throws FrameworkException
	{
		// The flag is handed to closeObject in the finally block so only an object opened here is
		// closed.
		boolean connected=openObject(context);
		String outXLSFileName = null;
		String outCSVFileName = null;
		StringList tempAttrList = new StringList();
		StringList tempAttrTypeList = new StringList();
		StringList tempLinkedAttrNameList = new StringList();
		StringList tempHeaderValuesList = new StringList();
		StringList tempHeaderInfoList = new StringList();
		StringList tempHidenValuesList = new StringList();

		Vector finalRowValuesList = new Vector();
		Vector finalRowAtrrTypeList = new Vector();
		// Fallback sheet name; it is replaced by the localized name on the next lines.
		String sheetName = "RFQ_Quotation";
		try{
			String strLanguage=context.getSession().getLanguage();
			sheetName=EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Command.RTSQuotation");
			// The first fixed column; in the row pass its id, "name", reads the SLI attribute of
			// the same key.
			tempAttrList.add(SELECT_NAME);
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.Name"));
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add(SELECT_NAME);
			// The "RefLi:" prefix marks columns read from the referenced line item rather than the
			// SLI; the text after the six-character prefix is an attribute name or the word
			// Description.
			tempAttrList.add("RefLi:Description");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.Description"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Description");
			tempAttrList.add("RefLi:Annual Part Quantity");
			tempAttrTypeList.add("integer");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.RequiredQuantity"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Annual Part Quantity");
			tempAttrList.add("RefLi:Unit of Measure");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.RequiredUofM"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Unit of Measure");
			tempAttrList.add("RefLi:Receiving Plant");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.ReceivingPlant"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Receiving Plant");
			// Appending "::(R)" to the header marks required columns; attribute group headers use
			// the same marker, and importLineItems reads it back.
			tempAttrList.add("quantity");
			tempAttrTypeList.add("integer");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItemDetails.LineItemQuotedQuantity")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("quantity");
			tempAttrList.add("uom");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.UofM"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("uom");
			tempAttrList.add("unitprice");
			tempAttrTypeList.add("real");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.BidReviewQuoteDialog.UnitPrice")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("unitprice");
			tempAttrList.add("currency");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.Currency")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("currency");
			// The tenth fixed column; the row pass walks indexes 0 to 9 over exactly these ten, so
			// adding or removing a fixed column also means changing the literal 10 in both loops.
			tempAttrList.add("effectivitydate");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.EffectivityDate")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("effectivitydate");

			// Entries have the form "agKey:attrKey", so an attribute shared by many SLIs gets only
			// one column.
			StringList alreadyAddedAttrList = new StringList(); // will be used to store the groupkey:attrKey

			// The document is read once and its root is passed to getSLIInfo and getSLIUDAInfo, so
			// the attribute is not fetched again for every SLI.
			Document supplierLineItemDataDocument = getSupplierLineItemDataDocument(context);
			Element rootSLI = supplierLineItemDataDocument.getRootElement();
			StringList objSelects=new StringList(1);
			objSelects.addElement(SELECT_RTS_ID);
			Map getInfo = getInfo(context,objSelects);
			String strRfqID = (String) getInfo.get(SELECT_RTS_ID);
			// The RTS header document, eExSLI, is passed to the line item's attribute group
			// methods as the buyer-side definition.
			RequestToSupplier rts = (RequestToSupplier) DomainObject.newInstance(context,DomainConstants.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
			rts.setId(strRfqID);
			Document doc = rts.getRFQHeaderDataDocument(context);
			Element eExSLI = doc.getRootElement();
			// Maps each line item key to its info map; an SLI's refli value is the key into it.
			HashMap refLiInfo = getLineItemInfo(context);

			// Internal category names go into the hidden headers and the "~UDA#" ids so the row
			// pass can rebuild and match them.
			String udaRecurrCostInternalName =  EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Recurring_Cost");
			String udaNonRecurrCostInternalName =  EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Non-recurring_Cost");
			String udaMiscInternalName =  EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Miscellaneous");
			DebugUtil.debug("udaRecurrCostInternalName = "  + udaRecurrCostInternalName);
			DebugUtil.debug("udaNonRecurrCostInternalName = "  + udaNonRecurrCostInternalName);
			DebugUtil.debug("udaMiscInternalName = "  + udaMiscInternalName);
			for (Iterator iter = sliList.iterator(); iter.hasNext(); ) {
				String sliId = (String) iter.next();
				// getSLIInfo returns at most one map; SLIs that do not yield exactly one are
				// skipped in both passes.
				MapList infoList = getSLIInfo(context,sliId,rootSLI);
				MapList udaInfoList = getSLIUDAInfo(context,sliId,rootSLI);

				if (infoList.size() == 1)
				{
					HashMap infoMap = (HashMap) infoList.get(0);
					//The attribute refli provides the reference of the Line Item
					String refLiKey = "";
					refLiKey = (String) infoMap.get("refli");
					DebugUtil.debug("RefLiKey = "  + refLiKey);

					// The line item referenced by the SLI supplies its attribute group definitions
					// and buyer values.
					Map liRefInfo = (Map) refLiInfo.get(refLiKey);
					LineItem lineItem = (LineItem) newInstance(context,(String) liRefInfo.get("id") ,"Sourcing");
					// extract all the attributes that needs to be exported for the AG
					// Function getAllAttributeGroups() will return the Attr Group Name, Key  and the Attr Names, Key of the selected items
					MapList selectedAGInfo = lineItem.getAllAttributeGroups( context, eExSLI);

					Document liDoc = lineItem.getLineItemDataDocument(context);
					Element liRoot = liDoc.getRootElement();
					// Iterate through the AG information from the RTS
					for (Iterator iter1 = selectedAGInfo.iterator(); iter1.hasNext(); )
					{
						// Each map describes one attribute group: its key, display name, role and
						// scope.
						Map AGMap = (Map) iter1.next();
						String agKey = AGMap.get("key").toString();
						String AGName = AGMap.get("name").toString();
						String AGRole = AGMap.get("role").toString();
						String AGScope = AGMap.get("scope").toString();

						DebugUtil.debug("-->The AGName is " + AGName + " The AttrGroupRole is " + AGRole + " The AttrGroupScope is " + AGScope );
						// Only private, line-item-specific attribute groups whose role is the
						// supplier role become columns.
						if(AGScope.equals("Private - Specific Line Item") && AGRole.equals("role_Supplier")) {
							// retreive the flag information for all the attributes that belongs to this AG
							MapList attrFlagDetails = lineItem.getAttributeFlags(context,liRoot,agKey,eExSLI);

							for (Iterator iter2 = attrFlagDetails.iterator(); iter2.hasNext(); )
							{
								Map atrrFlagsMap = (Map) iter2.next();
								String attrKey  = atrrFlagsMap.get("key").toString();
								String attrName = atrrFlagsMap.get("name").toString();
								String isRequired = atrrFlagsMap.get("req").toString();
								String attrLabelVal = "";
								attrLabelVal = PropertyUtil.getSchemaProperty(context,attrName);
								DebugUtil.debug("AG Name is "  + AGName + " AG Attr Name is  " + attrName);
								DebugUtil.debug("AG Key is "  + agKey  + " AG Attr Key is  " + attrKey);
								// For group "Packaging" with label "Box Size" and a required flag,
								// the header is "Packaging::Box Size::(R)", the hidden value
								// "Packaging::<attribute name>::(R)" and the id "agKey:attrKey".
								if (isRequired.equalsIgnoreCase("YES"))
								{
									// When the same group and attribute keys come up again for
									// another SLI, the first flags seen stay in force.
									if(!alreadyAddedAttrList.contains(agKey+":"+attrKey)) {
									tempHeaderValuesList.add(AGName + "::" + attrLabelVal + "::(R)");
									tempHeaderInfoList.add("mandatory");
									tempHidenValuesList.add(AGName + "::"+ attrName + "::(R)");
									tempAttrList.add(agKey + ":" +  attrKey);
									alreadyAddedAttrList.add(agKey+":"+attrKey);
									}
								}
								else
								{
									if(!alreadyAddedAttrList.contains(agKey+":"+attrKey)) {
									tempHeaderValuesList.add(AGName + "::" + attrLabelVal);
									tempHeaderInfoList.add("optional");
									tempHidenValuesList.add(AGName + "::" + attrName);
									tempAttrList.add(agKey + ":" + attrKey);
									alreadyAddedAttrList.add(agKey+":"+attrKey);
								}
							}
						}
						}
					}

					// Iterate over all the UDAs existing in the SLI
					for (int ii = 0; ii < udaInfoList.size(); ii++ ) {
						// UDA type codes are "R" for recurring cost, "NR" for non-recurring cost
						// and "Misc" for miscellaneous; only Misc sets isMisc.
						int isMisc = 0;
						HashMap udaInfoMap = (HashMap) udaInfoList.get(ii);
						String udaName = (String) udaInfoMap.get("name");
						String udaType = (String) udaInfoMap.get("type");
						String udaDisplay = "";
						String udaTypeInternalValue = null;
						if (udaType.equals("R")) {
							udaDisplay = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(strLanguage),"emxFramework.Relationship.UDA_Recurring_Cost") ;
							udaTypeInternalValue = udaRecurrCostInternalName;
						} else if (udaType.equals("NR")) {
							udaDisplay = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(strLanguage),"emxFramework.Relationship.UDA_Non-recurring_Cost") ;
							udaTypeInternalValue = udaNonRecurrCostInternalName;
						} else if (udaType.equals("Misc")) {
							udaDisplay =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(strLanguage),"emxFramework.Relationship.UDA_Miscellaneous");
							isMisc = 1;
							udaTypeInternalValue = udaMiscInternalName;
						}
						// Header is "<localized label>::<UDA name>", hidden value "<internal
						// name>::<UDA name>" and column id "~UDA#" plus the hidden value;
						// duplicates are detected by header text.
						udaDisplay = udaDisplay + "::" + udaName;
						String temphiddenvalue = udaTypeInternalValue + "::" + udaName;
						if (!tempHeaderValuesList.contains(udaDisplay)) {
							tempHeaderValuesList.add(udaDisplay);
							tempHidenValuesList.add(temphiddenvalue);
							tempAttrList.add("~UDA#" + temphiddenvalue);
							tempHeaderInfoList.add("optional");
							// Cost UDAs get a second column whose id, header and hidden value end
							// in " Currency", for example "~UDA#<internal name>::Tooling
							// Currency".
							if(isMisc == 0){
								tempAttrList.add("~UDA#" + temphiddenvalue + " " + "Currency");
								tempHeaderValuesList.add(udaDisplay + " " + "Currency");
								tempHidenValuesList.add(temphiddenvalue + " " + "Currency");
								tempHeaderInfoList.add("optional");
							}
						}
					}
				}
			}
DebugUtil.debug("AtttributeNameList = " + tempAttrList.toString());
DebugUtil.debug("HeaderRowValuesList = " + tempHeaderValuesList.toString());
DebugUtil.debug("HeaderRowInfoList = " + tempHeaderInfoList.toString());
DebugUtil.debug("HiddenRowValuesList = " + tempHidenValuesList.toString());
			// Need to Iterate through again
			for (Iterator iter = sliList.iterator(); iter.hasNext(); ) {
				String sliId = (String) iter.next();
				StringList tempRowValuesList = new StringList();
				StringList tempRowAtrrTypeList = new StringList();
				String attrTypeName = "" ;
				String attrValue = "";
				LineItem lineItem = new LineItem();
				Map liRefInfo = new HashMap();


				// Info is fetched again per SLI against the same root element used in the first
				// pass.
				MapList infoList = getSLIInfo(context,sliId,rootSLI);
				MapList udaInfoList = getSLIUDAInfo(context,sliId,rootSLI);


				// Only SLIs with exactly one info map produce a row, matching the first pass.
				if (infoList.size() == 1)
				{
					Iterator m_iterator = infoList.iterator();
					String sliName    = "";
					String sliKey     = "";
					String sliRefLi   = "";
					HashMap infoMap = (HashMap) m_iterator.next();
					sliKey     = (String) infoMap.get("key");
					sliName   =  (String) infoMap.get("name");
					sliRefLi   = (String) infoMap.get("refli");
					DebugUtil.debug("RefLiKey = "  + sliRefLi);

					// refli indexes refLiInfo to find the referenced line item's id.
					liRefInfo = (Map) refLiInfo.get(sliRefLi);
					lineItem = (LineItem) newInstance(context,(String) liRefInfo.get("id") ,"Sourcing");

					Document liDoc = lineItem.getLineItemDataDocument(context);
					Element liRoot = liDoc.getRootElement();

					// Fills the ten fixed columns, taking their types from tempAttrTypeList.
					for (int i = 0; i<10; i++) {
						String ccName = (String) tempAttrList.get(i);
						tempRowAtrrTypeList.add((String) tempAttrTypeList.get(i));
						if (ccName.contains("RefLi:")){
							// substring(6) removes "RefLi:", so "RefLi:Annual Part Quantity"
							// yields "Annual Part Quantity"; Unit of Measure is translated into
							// the session language.
							String refagName = ccName.substring(6);
							if (refagName.equals("Description")) {
								tempRowValuesList.add(lineItem.getDescription(context));
							} else if (refagName.equalsIgnoreCase(DomainObject.ATTRIBUTE_UNIT_OF_MEASURE))
							{
								tempRowValuesList.add(i18nNow.getRangeI18NString(ATTRIBUTE_UNIT_OF_MEASURE ,lineItem.getAttributeValue(context, refagName), strLanguage));
							}
							else {
								tempRowValuesList.add(lineItem.getAttributeValue(context, refagName));
							}
						} else if (ccName.equals(DomainConstants.SELECT_NAME) && tempLinkedAttrNameList.contains(sliName)) {
							// A name already written gets "--" plus the SLI key, for example
							// "Bolt--k7"; tempLinkedAttrNameList is filled after each row, so the
							// first SLI with a name keeps it plain. importLineItems splits on "--"
							// and looks the SLI up by that key.
							String tmpDisplayName = (String) infoMap.get(ccName);
							tmpDisplayName = tmpDisplayName + "--" + sliKey;
							tempRowValuesList.add(tmpDisplayName);
						} else if (ccName.equals("uom")){
							// Range values such as unit of measure and currency are shown in their
							// translated form.
							String tempUom = (String) infoMap.get(ccName);
							tempRowValuesList.add(i18nNow.getRangeI18NString(ATTRIBUTE_UNIT_OF_MEASURE ,tempUom,strLanguage));
						} else if (ccName.equals("currency")){
							String attrValueTmpCurrency = (String) infoMap.get(ccName);
							tempRowValuesList.add(i18nNow.getRangeI18NString(CurrencyConversion.ATTRIBUTE_CURRENCY,attrValueTmpCurrency,strLanguage));
						} else {
							// Other fixed columns, such as quantity, unitprice and
							// effectivitydate, come straight from the SLI attribute of the same
							// name.
							tempRowValuesList.add((String) infoMap.get(ccName));
						}
					}
					// Columns from index 10 onward are attribute group or UDA columns added in the
					// first pass.
					for (int j = 10; j < tempAttrList.size(); j++) {
						DebugUtil.debug("AtttributeNameList=> " + tempAttrList.get(j));
						String ccName = (String) tempAttrList.get(j);
						// This check will validate for UDA
						if (ccName.startsWith("~UDA#")) {
							// Each UDA of this SLI rebuilds its column id so it can be compared
							// with the current column.
							boolean udaFlag = false;
							// List approach to go through all the UDA related to the SLI
							for (int jj = 0; jj < udaInfoList.size(); jj++) {
								int isMisc = 0;
								HashMap udaInfoLoopMap = (HashMap) udaInfoList.get(jj);
								String udaName = (String) udaInfoLoopMap.get("name");
								String udaValue = (String) udaInfoLoopMap.get("value");
								String udaType  = (String) udaInfoLoopMap.get("type");
								String udaCurrency = (String) udaInfoLoopMap.get("currency");
								String udaInternalName = "";
								if (udaType.equals("R")) {
									udaInternalName =  udaRecurrCostInternalName;
								} else if (udaType.equals("NR")) {
									udaInternalName =  udaNonRecurrCostInternalName;
								} else if (udaType.equals("Misc")) {
									udaInternalName =  udaMiscInternalName;
									isMisc = 1;
								}
								// Rebuilt id, for example "~UDA#<internal name>::Tooling".
								udaInternalName = "~UDA#" + udaInternalName + "::" + udaName;
								// The currency column adds no cell here because the value column's
								// branch already appended both the value and the currency; marking
								// it found keeps the empty-cell fallback from adding one.
								if (ccName.equals(udaInternalName + " " + "Currency")) {
									udaFlag = true;
									break;
								} else if (ccName.equals(udaInternalName)) {
									// Cost UDA values are typed real and Misc values String; cost
									// UDAs then add their currency cell right after.
									tempRowValuesList.add(udaValue);
									if (isMisc == 0)
										tempRowAtrrTypeList.add("real");
									else
										tempRowAtrrTypeList.add("String");
									if (isMisc == 0){
										tempRowAtrrTypeList.add("String");
										tempRowValuesList.add(udaCurrency);
									}
									udaFlag = true;
									break;
								}
							}
							// if the given UDA does not exist then need to enter an empty string
							if (udaFlag == false) {
								// A UDA this SLI lacks gets one empty String cell; for a missing
								// cost UDA, the value column and the currency column each land
								// here, so the row stays aligned.
								tempRowAtrrTypeList.add("String");
								tempRowValuesList.add("");
							}
						} else {
							String keyHash = "";
							int snumAG = 0;
							int enumAG = 0;
							int snumAttr = 0;
							int enumAttr = 0;
							String strAgName = "";
							// Added to support display type in export
							String attributeType = "";

							snumAG = 0;
							// Splits the id at the first colon, so "ag2:at5" gives group key "ag2"
							// and attribute key "at5".
							enumAG = ccName.indexOf(":");
							String strAgkey = ccName.substring(snumAG,enumAG);

							snumAttr = ccName.indexOf(":") + 1;
							enumAttr = ccName.length();
							String strAttrkey = ccName.substring(snumAttr,enumAttr);

							// The header has the form "AG::label[::(R)]"; StringTokenizer treats
							// each ':' character as a delimiter and skips empty tokens, so the
							// second token is the attribute label used to look up its data type.
							strAgName = (String) tempHeaderValuesList.get(j);

							// Tokenize to get the attribute name that follows the AG name
							StringTokenizer strtknr = new StringTokenizer(strAgName, "::");
							int numTokens = strtknr.countTokens();
							if(numTokens >= 2)
							{
								strtknr.nextToken();
								attributeType = (String)AttributeMaster.getAttributeInfo(context,strtknr.nextToken(),false).get("type");
							}
							DebugUtil.debug("Agkey is  " + strAgkey  + " AttrKey is  " + strAttrkey);

							// The supplier's value in the SLI wins; if none is found, the buyer's
							// value in the line item document is used, and failing both the cell
							// is a single space.
							List AGAttrNodeList = XMLHelper.findSliAGAttrValue(rootSLI,sliKey,strAgkey,strAttrkey);

							// If there is data given by the Supplier for this  attribute there will be only one entry in the list
							if(AGAttrNodeList.size() == 1)
							{
								Attribute attr = (Attribute) AGAttrNodeList.get(0);
								attrValue = attr.getValue();
							} else {
								// If the attribute value is given by the Buyer then there will be only one entry
								AGAttrNodeList = XMLHelper.findAGAttrValue(liRoot,strAgkey,strAttrkey,null);
								if (AGAttrNodeList.size() == 1) {
									Attribute attr = (Attribute) AGAttrNodeList.get(0);
									attrValue = attr.getValue();
								} else {
								attrValue = " ";
							}
							}
							// The value and its data type are added together so both row lists
							// keep the same length.
							tempRowValuesList.add(attrValue);
							tempRowAtrrTypeList.add(attributeType);
							if(null==attributeType || attributeType.equals(""))
								tempAttrTypeList.add("String");
							else
								tempAttrTypeList.add(attributeType);
						}
					}
					// Recorded after the row, so later SLIs with this name get the "--key" suffix.
					if (!tempLinkedAttrNameList.contains(sliName)) {
						tempLinkedAttrNameList.add(sliName);
					}
					// Each SLI row is stored together with its matching list of data types.
					finalRowValuesList.add(tempRowValuesList);
					finalRowAtrrTypeList.add(tempRowAtrrTypeList);
				}
				else
				{
					// SLIs without exactly one info map leave no row, only a debug line.
					DebugUtil.debug("There was an error to get the SLIInfo for the SLI " + sliId);
				}
			}


		}catch(Exception ex){
			throw new FrameworkException(ex);
		}finally{
			closeObject(context,connected);
		}
		// More than 255 header columns forces CSV, since the older .xls sheet format holds at most
		// 256 columns.
		if (tempHeaderValuesList.size()>255)
		{
			outputType="csv";
		}
			// Any outputType other than xls, compared without case, produces a CSV using
			// mDelimiter.
			if (outputType.equalsIgnoreCase("xls"))
			{
				outXLSFileName = SourcingUtil.createExcelFile(context,tempHeaderValuesList,tempHeaderInfoList,tempHidenValuesList,finalRowValuesList,finalRowAtrrTypeList,sheetName);
				return outXLSFileName;
			} else {
				outCSVFileName = SourcingUtil.createCSVFile(context,tempHeaderValuesList,finalRowValuesList,mDelimiter,sheetName);
				return outCSVFileName;
			}

	}


	public static String getUDAAttributeValue(Context context,
			String parentObjectId,
			String relatioshipPattern,
			String attributeName) throws
				FrameworkException
		{
			DomainObject object = null;
			StringList relSelects = new StringList(1);
			StringList objectSelects = new StringList(0);
			MapList objectList = new MapList();
			String objectWhereClause = null;
			String relationshipWhereClause = null;
			String postRelPattern = null;
			String postTypePattern = null;
			String typePattern = "*";
			boolean getTo = true ;
			short recurseToLevel = 1;
			String	selectedAttribute = "";
			String valueSelect	=   "";
			// Miscellaneous UDAs keep their value in a String attribute and cost UDAs in a Real
			// one, so the attribute to read depends on the relationship pattern passed in.
			if(relatioshipPattern.equals(RELATIONSHIP_UDA_MISCELLANEOUS))
			   valueSelect	=   "attribute[Value (String)]";
			if(relatioshipPattern.equals(RELATIONSHIP_UDA_RECURRING_COST)
				|| relatioshipPattern.equals(RELATIONSHIP_UDA_NON_RECURRING_COST))
			   valueSelect	=   "attribute[Value (Real)]";

			String nameSelect = "attribute[UDA Name]";
			relSelects.addElement(valueSelect);
			relSelects.addElement(nameSelect);
			// For attributeName "Tooling" the relationship where clause is "attribute[UDA Name] ==
			// 'Tooling'".
			relationshipWhereClause = nameSelect + " == '" + attributeName +"'";
			try
			{
				object = new DomainObject(parentObjectId);
				// Follows to-side connections of the given pattern one level deep to objects of
				// any type, selecting only the value and name on each connection.
				objectList = object.getRelatedObjects(context,
													  relatioshipPattern,
													  typePattern,
													  getTo, //getTo
													  !getTo,// getFrom
													  recurseToLevel, //recurse level
													  objectSelects, //object selects
													  relSelects,// relationship selects
													  objectWhereClause,
													  relationshipWhereClause,
													  postRelPattern,
													  postTypePattern,
													  null);
				// The first matching connection's value is returned; when none matches, the result
				// is the literal "-".
				if(!objectList.isEmpty()){
				  Map tempMap = (Map) objectList.get(0);
				  selectedAttribute = (String) tempMap.get(valueSelect);
				}
				else
				  selectedAttribute = "-";
			}catch (Exception ex){
				throw new FrameworkException(ex);
			}

			return selectedAttribute;
		}

		public static Map getUDAAttributeDetails(Context context,
				String parentObjectId,
				String relatioshipPattern,
				String attributeName) throws
					FrameworkException
			{
				DomainObject object = null;
				StringList relSelects = new StringList(1);
				StringList objectSelects = new StringList(0);
				MapList objectList = new MapList();
				String objectWhereClause = null;
				String relationshipWhereClause = null;
				String postRelPattern = null;
				String postTypePattern = null;
				String typePattern = "*";
				boolean getTo = true ;
				short recurseToLevel = 1;
				String	selectedAttribute = "";
				String valueSelect	=   "";
				Map map = null;
				String currencyValue = "";
				if(relatioshipPattern.equals(RELATIONSHIP_UDA_MISCELLANEOUS))
				   valueSelect	=   "attribute[Value (String)]";
				// Cost UDAs also select their Currency attribute, so the returned map holds the
				// value, the name and the currency.
				if(relatioshipPattern.equals(RELATIONSHIP_UDA_RECURRING_COST)
					|| relatioshipPattern.equals(RELATIONSHIP_UDA_NON_RECURRING_COST)){
				   valueSelect	=   "attribute[Value (Real)]";
				   relSelects.addElement("attribute[Currency].value");
				}
				String nameSelect = "attribute[UDA Name]";
				relSelects.addElement(valueSelect);
				relSelects.addElement(nameSelect);
				relationshipWhereClause = nameSelect + " == '" + attributeName +"'";
				try
				{
					object = new DomainObject(parentObjectId);
					objectList = object.getRelatedObjects(context,
														  relatioshipPattern,
														  typePattern,
														  getTo, //getTo
														  !getTo,// getFrom
														  recurseToLevel, //recurse level
														  objectSelects, //object selects
														  relSelects,// relationship selects
														  objectWhereClause,
														  relationshipWhereClause,
														  postRelPattern,
														  postTypePattern,
														  null);
					// The whole first row map is returned, or null when no connection matches the
					// name.
					if(!objectList.isEmpty()){
					   map = (Map) objectList.get(0);
					}
				}catch (Exception ex){
					throw new FrameworkException(ex);
				}

				return map;
			}

			public boolean isMandatoryAttributesFilled(Context context) throws FrameworkException
	    {

	        // Starts true and turns false at the first empty mandatory value, after which the loop
	        // stops.
	        boolean mandatoryAttributeFilled = true;
	      	StringList selectedAttrName = new StringList();
			String tmpAttrName = "";
			String tmpAttrValue = "";

	        try{
	            // Attribute details keyed by attribute name, each an inner map holding "value".
	            Map tmpMap = getAttributeDetails(context);

	            MapList attributeData = getFilteredAttributeData(context);
	            for(Iterator itr = attributeData.iterator(); itr.hasNext();)
	            {
	                Map temp = (Map) itr.next();
	                String stAttName = (String) temp.get("attr-name");
	                // Filtered attributes with status "R" must have a non-empty value, except
	                // Allow User Edit, which is never required.
	                if(temp.get("status").equals( "R") && (!ATTRIBUTE_ALLOW_USER_EDIT.equals(stAttName)))
	                {
						Map tmpginfo = (Map)tmpMap.get((String)temp.get("attr-name"));
						tmpAttrValue = (String) tmpginfo.get("value");

						if ("".equals(tmpAttrValue))
						{
		                    mandatoryAttributeFilled = false;
							break;
						}
					}
	            }
	            if(mandatoryAttributeFilled)
	            {
	                // System attributes are always read fresh with useCache false; co-owner and
	                // Allow User Edit may stay empty.
	                StringList systemAttributeNames = getSystemAttributeNames(context,false);
					for(int i=0;i<systemAttributeNames.size();i++){
						tmpAttrName =  (String)systemAttributeNames.elementAt(i);
						tmpAttrValue = (String)((Map)tmpMap.get(tmpAttrName)).get("value");
						if(!tmpAttrName.equals(ATTRIBUTE_CO_OWNER) && !ATTRIBUTE_ALLOW_USER_EDIT.equals(tmpAttrName) && "".equals(tmpAttrValue)){
							mandatoryAttributeFilled = false;
	            	    	break;
		                }
					}
	            }
	        }catch(Exception e){
	            throw new FrameworkException(e);
	        }
	        return mandatoryAttributeFilled;
	    }


	      	public void getMandatoryAttributeNames(Context context,StringList attNameList, MapList attGroupList) throws FrameworkException
			{
        MapList attributeData = new MapList();
				AttributeGroup attrGroup =  null;
				String agStatus = "";
    		// One AttributeGroup instance is reused and re-pointed with setId for every group in
    		// attGroupList.
    		attrGroup = (AttributeGroup) newInstance(context,TYPE_ATTRIBUTE_GROUP,"Sourcing");
				Map obj = null;
				String supplierName = "";
				String tmpHeaderValue = "";
				String tempAttrName = "";
				String groupId = "";

     		try {
	  for(Iterator m_i = attGroupList.iterator();m_i.hasNext(); ) {
	  	obj = (Map)m_i.next();
	  	groupId = (String)obj.get(SELECT_ID);

			supplierName = (String)obj.get(AttributeGroup.SELECT_SUPPLIER_NAME);
			if (supplierName == null || "".equals(supplierName))
			{
				supplierName = (String)obj.get(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_NAME);
			}
			if (supplierName == null || "".equals(supplierName))
			{
				tmpHeaderValue = "RFQ";
			}
			else
			{
				tmpHeaderValue = supplierName + " Quotation";
			}

	  	// Each group contributes the attributes selected on it.
	  	attrGroup.setId(groupId);
	  	// Get all the attributes that has been selected for the AttributeGroup
				attributeData = attrGroup.getSelectedAttributeData(context);


			   	for ( Iterator itr = attributeData.iterator(); itr.hasNext();)
				    {
				       Map tempMap = (Map) itr.next();
					 	 agStatus = (String)tempMap.get("status");
				       tempAttrName = (String)tempMap.get("attr-name");
					 	 // Names with status "R" or "M" are added to the caller's list in place,
					 	 // each name at most once.
					 	 if (agStatus != null && (agStatus.equals("R") || agStatus.equals("M")) && !(attNameList.contains(tempAttrName))) attNameList.add(tempAttrName);
				     }
			    }
     		}catch (Exception ex) {
     			throw new FrameworkException(ex);
     		}
}

        public boolean isOwnerCoOwner(Context context) throws FrameworkException
    {
        // Passes false for ownerOnly, so the Allow User Edit roles are also checked.
        return isOwnerCoOwner(context, false);
    }

    
    /**
     * Decides whether the current user may act as owner. The user must belong to the company whose
     * key matches the quotation's primary key; then the user passes if they own it directly or
     * through an owner role they hold, appear in the co-owner list, or, when ownerOnly is false,
     * hold a role named in Allow User Edit or one of its direct child roles.
     */
    public boolean isOwnerCoOwner(Context context, boolean ownerOnly)throws FrameworkException
    {
        boolean contextPushed = openObject(context);
        boolean coOwner = false;
        try
        {
            Person person = Person.getPerson(context);

            StringList slBusSelect = new StringList(4);
            slBusSelect.add(SELECT_CO_OWNER);
            slBusSelect.add(SELECT_PRIMARY_KEY);
            slBusSelect.add(SELECT_ALLOW_USER_EDIT);
            slBusSelect.add(SELECT_FROM_COMPANY_ID);
            
            // One getInfo call fetches co-owners, primary key, Allow User Edit and supplier
            // company id.
            Map rts = getInfo(context, slBusSelect);
            boolean isSupplierRep = person.hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE);
            boolean isSalesEngineer = person.hasRole(context, ROLE_SALES_ENGINEER);
            String assignedCompany = Person.getCompanyKey(context);
            
            // A user from another company is refused before any owner check; the finally block
            // still closes the object.
            if(!((String)rts.get(SELECT_PRIMARY_KEY)).equals(assignedCompany))
            {
                return false;
            }

            String userName = context.getUser();

            // The owner may be a role name instead of a person: a quotation owned by the supplier
            // representative or sales engineer role is editable by anyone holding that role.
            if((getOwner().getName().equals(ROLE_SUPPLIER_REPRESENTATIVE) && isSupplierRep) ||
                    (getOwner().getName().equals(ROLE_SALES_ENGINEER) && isSalesEngineer) ||
                    getOwner().getName().equals(userName))
            {
                coOwner = true;
            }
            else
            {
                if (isListedCoOwner((String)rts.get(SELECT_CO_OWNER), userName))
                {
                    coOwner = true;
                }
                else
                {
                    if(ownerOnly)
                    {
                        coOwner = false;
                    }
                    else
                    {
                        String strAllowUserEdit = (String) rts.get(SELECT_ALLOW_USER_EDIT);

                        coOwner = false;
                        // Allow User Edit holds comma-separated symbolic role names, each resolved
                        // to a real role name before the role test.
                        StringItr itrAllowUserEdit = new StringItr(FrameworkUtil.split(strAllowUserEdit, ","));

                        while (itrAllowUserEdit.next())
                        {
                            String strRole = itrAllowUserEdit.obj();

                            strRole = PropertyUtil.getSchemaProperty(context, strRole);
                            if(person.hasRole(context,strRole))
                            {
                                coOwner = true;
                                break;
                            }
                            // A user holding a direct child of an allowed role also passes; each
                            // role is opened only long enough to read its children.
                            RoleList children = new RoleList();
                            Role strRoleObj = new Role(strRole);
                            strRoleObj.open(context);
                            
                            if (strRoleObj.hasChildren()) {
                                children = strRoleObj.getChildren();
                            }
                            strRoleObj.close(context);

                            if (children != null) {

                                // a child role of an allowed role also grants edit access
                                RoleItr itrChildren = new RoleItr(children);

                                while(itrChildren.next())
                                {
                                    Role childRole = (Role)itrChildren.obj();
                                    String childRoleStr = childRole.getName();
                                    if (person.hasRole(context, childRoleStr))
                                    {
                                        coOwner = true;
                                        break;
                                    }
                                }//end of while loop
                                // Stops checking further roles once a child role has matched.
                                if(coOwner == true)
                                    break;
                            }//end of if
                        }//end of while loop
                    }//end of if(ownerOnly)
                }
            }

        }//end of try
        catch(Exception e)
        {
            throw new FrameworkException (e);
        }
        finally
        {
            closeObject(context,contextPushed);
        }

        return coOwner;
    }

    private static boolean isListedCoOwner(String coOwners, String userName)
    {
        // For coOwners "u1, u2" and userName "u2", the split gives "u1" and " u2", and trim makes
        // the second one equal, so the result is true; names are compared exactly, with case.
        StringItr itrCoOwners = new StringItr(FrameworkUtil.split(coOwners, ","));
        while (itrCoOwners.next())
        {
            if (itrCoOwners.obj().trim().equals(userName))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This method imports line items(Attributes,UDAs)for each SLI from
     * a csv or spreadsheet file.
     * @param context the eMatrix Context object
     * @param importedFile the file to be imported
     * @param fileType csv, xls, xlsm or xlsx; any other value is read as csv
     * @param csvDelimiter the delimiter used when reading a csv file
     * @throws FrameworkException If the operation fails
     */
    public void importLineItems(Context context, File importedFile,String fileType,String csvDelimiter) throws FrameworkException
    {
        // Reads every row of the file and maps it to one supplier line item in the quotation's
        // XML, then validates and copies quantity, unit of measure, price, currency, effectivity
        // date, attribute group values and UDAs into the in-memory document. The document is saved
        // once and the transaction committed, after which unit price and roll-up formulas run.
        // Rows whose SLI carries a no bid reason are skipped, their names collected here
        // comma-separated for the final message. Any validation failure throws a localized
        // FrameworkException naming the row's SLI.
        StringBuilder sbNoBidLineItems = new StringBuilder();
        try
        {    
            String sName = "";
            String sliKey = ""; 
            
            String noBidReason = "";
            
            String language    = context.getSession().getLanguage();
            
            if (!fileType.equalsIgnoreCase("csv") && !fileType.equalsIgnoreCase("xls") &&
            		!fileType.equalsIgnoreCase("xlsm") && !fileType.equalsIgnoreCase("xlsx"))
            {
            	fileType = "csv"; //For any other fileType, change it to "csv"
            }
            
            MapList mlData = new MapList();

            //Read data from appropriate  file
            if (fileType.equalsIgnoreCase("xls"))
            {
                // Old .xls files, macro or newer workbooks, and CSV text each have their own
                // reader; all of them return rows as StringLists.
                mlData = SourcingUtil.readExcelFile(context,importedFile);
            }
            else if (fileType.equalsIgnoreCase("xlsm") || fileType.equalsIgnoreCase("xlsx"))
            {
                mlData = SourcingUtil.readExcelMacroFile(context,importedFile);
            }
            else 
            {
                mlData = SourcingUtil.readCSVFile(context, importedFile,csvDelimiter);             	
            }
            
            try
            {
                // Every row is applied to a single in-memory document read once here; the stored
                // XML changes only when that document is written after the loop.
                ContextUtil.startTransaction(context, true);                
                com.calnera.jdom.Document rfqLineItemDoc = getSupplierLineItemDataDocument(context);
                Element rfqLineItemRootElement = rfqLineItemDoc.getRootElement();
                StringList slImportTypeList   = new StringList();
                StringList columnList = new StringList();
               
                //The first row holds the column headers; spreadsheets carry a second header row
                if(fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsm") || fileType.equalsIgnoreCase("xlsx"))
                {
                    // Spreadsheets carry two header rows: the first gives the column headers and
                    // the second supplies attribute names for .xls files. Both are removed so that
                    // only data rows remain; CSV has just one header row.
                    slImportTypeList = (StringList) mlData.get(0);
                    columnList = (StringList) mlData.get(1);
                    mlData.remove(0);
                    mlData.remove(0);
                }
                else
                {
                    slImportTypeList = (StringList) mlData.get(0);
                    mlData.remove(0);
                }
                
                StringList slSelectables = new StringList(1);
                slSelectables.addElement(SELECT_RTS_ID);
                String strRTSId = (String)getInfo(context, slSelectables).get(SELECT_RTS_ID);
                
                RequestToSupplier rts = (RequestToSupplier)DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
                rts.setId(strRTSId);
                
                // Formulas are fetched before any row is handled and used after the commit to
                // decide whether prices and roll-ups are recalculated.
                String strUPFormula = rts.getUnitPriceFormula(context,false);
                MapList lRollUpFormula = rts.getRTSTemplate(context,false).getRollUpFormulas(context,true,false);
                MapList attrRollupList = rts.getRTSTemplate(context,false).getRollUpFormulas(context,false,false);
                MapList ReversedattrRollupList = rts.getRollUpFormulas(context,false);
                boolean formulaExists = false;
                
                // The RTS header document is the second place to look for attribute group and
                // attribute keys when the referenced line item lacks them.
                Element headerElement = rts.getRFQHeaderDataDocument(context).getRootElement();
                // Maps each line item key to its line item id, sparing a query for each row.
                Map liIdMap = getLiKeyToLineIdMapping(context);
                
                HashMap attrMap = new HashMap();
                // Internal UDA category names, combined with UDA names to rebuild the headers the
                // export wrote.
                String recurringCostUDA = EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Recurring_Cost");
                String nonrecurringCostUDA = EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Non-recurring_Cost");
                String miscUDA = EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Miscellaneous");
                String attrCurrency = PropertyUtil.getSchemaProperty(context, "attribute_Currency"); 
                // Allowed currency values, used to validate the SLI currency and every cost UDA
                // currency.
                HashMap attrCurrencyInfo = AttributeMaster.getAttributeInfo(context, attrCurrency,false);
                StringList currencyKeys = (StringList)attrCurrencyInfo.get("choices");

                for (Iterator dIter = mlData.iterator(); dIter.hasNext(); ) 
                {   
                	
                    //Find out the SLI for which the attributes and UDA's need to be populated
                    StringList slAttrList  = (StringList) dIter.next();
                    // Per-row state is reset here; attrMap is shared across rows, so it is cleared
                    // instead of recreated.
                    sliKey = "";
                    noBidReason = "";
                    HashMap attributeValues = new HashMap();
                    LineItem refLineItem = (LineItem) newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
                    LineItem slLineItem = (LineItem) newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
                    HashMap udaValues = new HashMap();
                    HashMap mSLIUDAsInfo = new HashMap();
                    Element refRootElement = null;
                    StringTokenizer stkUDA = null;
                    StringTokenizer strTokenizer = null;
                    String attributeName = "";
                    attrMap.clear();
                    String attrType = "";
                    String sliName = "";

                    // The label lets a no-bid SLI leave the whole column loop at once.
                    columnLoop:
                    for (int j = 0;j < slAttrList.size();j++) 
                    {
                        
                    	String columnHeader;
                        
                    	switch (j) 
                        {
                            case 0: //0th column of the file stores the SLI name
                                sName = (String) slAttrList.get(0);
                                List value;

                                // check if SLI=key 
                                if( sName.contains("--")) 
                                {
                                    // this is just an SLI=key scenario                                      
                                    sliName = sName.substring( sName.indexOf("--") + 2);
                                    sName = sName.substring(0,sName.indexOf("--"));                 
                               
                                    value = XMLHelper.findElement(rfqLineItemRootElement, "sli","key", sliName);
                                }
                                else
                                 value  = XMLHelper.findElement(rfqLineItemRootElement, "sli","name", sName);
                            
                                // An SLI name or key not present in the quotation stops the import
                                // with a localized message.
                                boolean foundSLI = false;
                                if (value.size() >= 1)
                                {
                                    foundSLI = true;
                                }
                                if (!foundSLI){
                                   
                                    throw new FrameworkException(sName +" "+ EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource",new Locale(language),
                                    "emxSourcing.QuotationImport.SLIDoesNotExist"));

                                }
                            
                                // among several SLIs of that name, take the first one whose line item was not split
                                Element slitmp = null;
                                // Among several SLIs with the same name, the first whose line item
                                // has no split-from connection is taken; each candidate's line
                                // item is found through liIdMap or, failing that, getLineItem.
                                if (value.size() > 1 ) {
                                
                                for( int i=0; i < value.size(); i++) 
                                 {
                                    Element slitmpTemp = (Element) value.get(i);
                                    sliKey =  (String) slitmpTemp.getAttributeValue("key");

                                    HashMap map = new HashMap();
                                    // This overload reads the document again from the attribute
                                    // instead of using the in-memory root.
                                    MapList eleInfo = getSLIInfo(context, sliKey);
                                    if(eleInfo.size()==1) {
                                        map = (HashMap)eleInfo.get(0);
                                    }

                                    String strRefLI =(String) map.get("refli");
                                    String strLineIdKey = (String) liIdMap.get(strRefLI);

                                    if (strLineIdKey != null) {

                                        slLineItem.setId(strLineIdKey);

                                    } else {

                                        slLineItem = getLineItem(context, strRefLI);
                             
                                    }

                                    String strSplitedFrom = slLineItem.getInfo(context, "to[" +
                                    RELATIONSHIP_LINE_ITEM_SPLIT + "].id");
                                   
                                    // A null split id means the line item was not split from
                                    // another one.
                                    if( strSplitedFrom == null) {
                                        slitmp = slitmpTemp;
                                        break; 
                                    }
                                 }
                                } else {
                                 slitmp = (Element) value.get(0);    
                                }
                                // slitmp stays null when every candidate was split, which leads to
                                // the ElementIsNull error below.
                                if(slitmp != null) {
                                    sliKey =  (String) slitmp.getAttributeValue("key");
                            
                                    HashMap map = new HashMap();
                                    MapList eleInfo = getSLIInfo(context, sliKey, rfqLineItemRootElement);
                                    if(eleInfo.size()==1) {
                                        map = (HashMap)eleInfo.get(0);
                                    }
                                    
                                    String strRefLI =(String) map.get("refli");
                                    
                                    // A row whose SLI has a no bid reason leaves the column loop
                                    // with attrMap empty and no response set, so applying it after
                                    // the loop changes nothing in the document.
                                    noBidReason = (String) map.get("nobidreason");
                                    
                                    //SLIs with a no bid reason are listed and their remaining columns are skipped
                                    if(!noBidReason.equals("")){
                                    	// Names after the first are joined with ", ".
                                    	if(sbNoBidLineItems != null && !sbNoBidLineItems.toString().isEmpty()){
                                    		sbNoBidLineItems.append(", ");
                                        	sbNoBidLineItems.append(map.get("name"));
                                    	} else{
                                    		sbNoBidLineItems.append(map.get("name"));
                                    	}
                                    	break columnLoop;
                                    }

                                    DebugUtil.debug("RefLiKey = "+strRefLI);
                                    // The referenced line item provides the Annual Part Quantity
                                    // limit and the attribute group definitions used by later
                                    // columns.
                                    String strLineIdKey = (String) liIdMap.get(strRefLI);

                                    if (strLineIdKey != null) {

                                        refLineItem.setId(strLineIdKey);

                                    } else { 

                                        refLineItem = getLineItem(context, strRefLI);

                                    }
                                    
                                    // Later attribute columns look up their group and attribute
                                    // keys in this root.
                                    refRootElement = refLineItem.getLineItemDataDocument(context).getRootElement();
                                } else { 
                                    StringBuilder sbMessage = new StringBuilder();
                                    sbMessage.append(sName);
                                    sbMessage.append(" ");
                                    sbMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.ImportLineitems.ElementIsNull"));                        
                                    
                                    throw new FrameworkException(sbMessage.toString());
                                }                                                             
                            break;                                                   
                           
                            //columns 1 to 3 are not imported
                            case 1 :
                            case 2 :
                            case 3 :
                            	break;
                                            
                            case 4: //the no bid reason column is not imported
                            	String noBidColumn = (String) slAttrList.get(4);
                            	if( noBidColumn.equals("null"))
                            	 noBidColumn = "";             	
                            break;

                            // The quoted quantity must parse as a number, be above zero and not
                            // exceed the line item's Annual Part Quantity; for example "12.7"
                            // against an annual quantity of 100 is stored as "12", while "150" is
                            // rejected.
                            case 5: //quoted quantity for the SLI
                            	String strQuotedQuantity = (String) slAttrList.get(5);
                            	
                            	double iQuotedQuantity = 0;
                            	try
                                {
                            		iQuotedQuantity = Double.parseDouble(strQuotedQuantity);
                                }
                                catch ( Exception nfe )
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.ImportLineItems.InvalidQuotedQuantity"));
                                    throw new FrameworkException(sbErrorMessage.toString());                            	
                                }  
                            	
                            	if(iQuotedQuantity < 0)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.ImportLineItems.InvalidQuotedQuantity"));
                                    throw new FrameworkException(sbErrorMessage.toString());
                                }
                            	
                                if(iQuotedQuantity == 0)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), 
                                    "emxSourcing.EditLineItemsList.QuotedQuantityPositiveValue"));
                                    throw new FrameworkException(sbErrorMessage.toString());                            	
                                }
                                else if(Double.parseDouble(refLineItem.getAttributeValue(context,"Annual Part Quantity")) < iQuotedQuantity)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), 
                                    "emxSourcing.BidEditResponsibilityDialog.AlertQuotedQuantityMessage"));
                                    throw new FrameworkException(sbErrorMessage.toString());  
                                }
                                else
                                {
                                	Double dQuotedQuantity = new Double(strQuotedQuantity);
                                    // Java's double-to-int narrowing caps large values at
                                    // Integer.MAX_VALUE, so quantities at or above 2147483647 trip
                                    // this check instead of wrapping around.
                                    if (dQuotedQuantity.intValue() >= Integer.MAX_VALUE)
                                    {  
                                    	 StringBuilder sbErrorMessage = new StringBuilder();
                                    	 sbErrorMessage.append(sName);                            
                                         sbErrorMessage.append(" ");
                                         sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                                 "emxSourcingStringResource", new Locale(language),
                                                 "emxSourcing.EditLineItemsList.IntegerAlert"));
                                         throw new FrameworkException(sbErrorMessage.toString());                               
                                    }
                                    // Only the whole-number part is stored.
                                    String dQuantity = String.valueOf(dQuotedQuantity.intValue());
                                    attrMap.put("quantity",dQuantity);
                                }

                            break;

                            case 6: //unit of measure for the SLI 
                                // A unit of measure is accepted either as a stored range value or
                                // as its translation in the session language.
                                String sUOM = (String) slAttrList.get(6);                                
                              
                                StringList uomList            = (StringList) AttributeMaster.getAttributeInfo(context, 
                                    PropertyUtil.getSchemaProperty(context, "attribute_UnitofMeasure"),false).get("choices");
                                
                                if (uomList.contains(sUOM)) {
                                attrMap.put("uom",sUOM);
                                break;
                                }

                                // the value may be given as a translated range value
                                Object translatedUOM = null;
                                columnHeader = (String) slImportTypeList.get(j);
                                if (uomList != null && uomList.size() > 0) {
                                Hashtable hashtableEnglish    = null;
                                Object uomEnglish = null;
                                hashtableEnglish = new Hashtable();
                                // Builds a translated-to-stored lookup so a translated value in
                                // the file can be turned back into the stored range value.
                                for (Iterator iterUOM = uomList.iterator(); iterUOM.hasNext(); ) {
                                 uomEnglish = iterUOM.next();
                                 translatedUOM = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,(String)uomEnglish
                                    ,language);
                                 if (translatedUOM != null && ((String)translatedUOM).length() > 0
                                    && uomEnglish != null && ((String)uomEnglish).length() > 0) {
                                   hashtableEnglish.put(translatedUOM, uomEnglish);
                                   }
                                 }
                                translatedUOM = null;
                                        
                                if ((hashtableEnglish != null) && hashtableEnglish.containsKey(sUOM)) {
                                       translatedUOM = hashtableEnglish.get(sUOM);
                                }

                                if (translatedUOM != null && ((String)translatedUOM).length() > 0) {
                                 attrMap.put("uom",translatedUOM);
                                     break;
                                }                           
                                }
                                StringBuilder sbErrorMessageUOM = new StringBuilder(); 
                                sbErrorMessageUOM.append(sName);
                                sbErrorMessageUOM.append("- ");
                                sbErrorMessageUOM.append(columnHeader);
                                sbErrorMessageUOM.append(" -");
                                sbErrorMessageUOM.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),"emxSourcing.Common.UnitOfMeasure"));
                                sbErrorMessageUOM.append("-");
                                sbErrorMessageUOM.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),"emxSourcing.Common.AlertValidAttributeRange"));
                                sbErrorMessageUOM.append("\n");
                                sbErrorMessageUOM.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),
                                "emxSourcing.ImportLineItems.possibleRangeValues"));
                                sbErrorMessageUOM.append(" : ");
                                sbErrorMessageUOM.append(uomList);
                                // A value that matches neither form ends the import, so this case
                                // never falls through into case 7.
                                throw new FrameworkException(sbErrorMessageUOM.toString());
                               

                            // Unit price must parse and be above zero; the original text is stored
                            // unchanged, so "5.50" stays "5.50".
                            case 7: //cost of unit price for the SLI
                            	String strPrice = (String) slAttrList.get(7);
                            	
                            	double dPrice = 0;
                            	try
                                {
                            		dPrice = Double.parseDouble(strPrice);
                                }
                                catch ( Exception nfe )
                                {
                                		StringBuilder sbErrorMessage = new StringBuilder();                            		
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append("-");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.EditLineItemsList.AlertNumber"));
                                    throw new FrameworkException(sbErrorMessage.toString()); 
                                }  
                            	
                                if(dPrice <= 0)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append("-");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), 
                                    "emxSourcing.EditLineItemsList.UnitPricePositiveValue"));
                                    throw new FrameworkException(sbErrorMessage.toString());                            	
                                }
                                else
                                {
                                	Double dUnitPrice = new Double(strPrice);
                                    // Same int narrowing guard as the quantity check.
                                    if (dUnitPrice.intValue() >= Integer.MAX_VALUE)
                                    {  
                                    	 StringBuilder sbErrorMessage = new StringBuilder();
                                    	 sbErrorMessage.append(sName);                            
                                         sbErrorMessage.append(" ");
                                         sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                                 "emxSourcingStringResource", new Locale(language),
                                                 "emxSourcing.EditQuoteDialog.UnitPrice"));
                                         sbErrorMessage.append(" ");
                                         sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                                 "emxSourcingStringResource", new Locale(language),
                                                 "emxSourcing.EditLineItemsList.IntegerAlert"));
                                         throw new FrameworkException(sbErrorMessage.toString());                               
                                    }
                                	
                                	 attrMap.put("unitprice",strPrice);
                                }
                            break;

                            case 8: //currency for the SLI 
                                String currency = (String) slAttrList.get(8);
                                
                                  // A non-blank currency is accepted as a range key or its
                                  // translation; a blank cell skips this block and reaches the
                                  // error after it.
                                  if (currency != null && !currency.equals("") && (!currency.equals(" "))) {

                                    if (currencyKeys.contains(currency)) {

                                       attrMap.put("currency",currency);
                                        break;

                                     } else {
                                      // the value may be given as a translated range value
                                      Object translatedCurrency = null;
                                      columnHeader = (String) slImportTypeList.get(j);
                                      if (currencyKeys != null && currencyKeys.size() > 0) {
                                       Hashtable hashtableEnglish    = null;
                                       Object currencyEnglish = null;
                                       hashtableEnglish = new Hashtable();

                                       for (Iterator iterCurrency = currencyKeys.iterator(); iterCurrency.hasNext(); )
                                       {
                                           currencyEnglish = iterCurrency.next();
                                           translatedCurrency = i18nNow.getRangeI18NString(CurrencyConversion.ATTRIBUTE_CURRENCY,(String)currencyEnglish
                                          ,language);
                                           if (translatedCurrency != null && ((String)translatedCurrency).length() > 0
                                             && currencyEnglish != null && ((String)currencyEnglish).length() > 0) {
                                                 hashtableEnglish.put(translatedCurrency, currencyEnglish);
                                            }
                                        }
                                        translatedCurrency = null;

                                       // Maps a translated currency name back to its stored key.
                                       if ((hashtableEnglish != null) && hashtableEnglish.containsKey(currency)) {
                                            translatedCurrency = hashtableEnglish.get(currency);
                                       }
                                       if (translatedCurrency != null && ((String)translatedCurrency).length() > 0) {
                                       
                                        attrMap.put("currency",translatedCurrency);
                                           break;
                                           }
                                      }

                                	StringBuilder sbErrorMessageCurr = new StringBuilder();                            
                                    sbErrorMessageCurr.append(sName);
                                    sbErrorMessageCurr.append("- ");
                                    sbErrorMessageCurr.append(columnHeader);
                                    sbErrorMessageCurr.append(" -");
                                    sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.QuotationImport.InvalidCurrency"));
                                    sbErrorMessageCurr.append("\n");
                                    sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),
                                    "emxSourcing.ImportLineItems.possibleRangeValues"));
                                    sbErrorMessageCurr.append(" : ");
                                    sbErrorMessageCurr.append(currencyKeys);
                                    throw new FrameworkException(sbErrorMessageCurr.toString());
                                 }
                              }                                   
                                // Reached only for a blank currency cell; the message also lists
                                // the allowed values.
                                StringBuilder sbErrorMessageCurr = new StringBuilder();                            
                                sbErrorMessageCurr.append(sName);
                                sbErrorMessageCurr.append("-");
                                sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),"emxSourcing.QuotationImport.InvalidCurrency"));
                                if ( currencyKeys != null ) {
                                sbErrorMessageCurr.append("\n");
                                sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),
                                "emxSourcing.ImportLineItems.possibleRangeValues"));
                                sbErrorMessageCurr.append(" : ");
                                sbErrorMessageCurr.append(currencyKeys);
                                }
                                throw new FrameworkException(sbErrorMessageCurr.toString());  

                            // The effectivity date is required; a blank cell stops the import.
                            case 9: //effectivity date for the SLI
                                
                                String effectivityDateCell = (String) slAttrList.get(9);
                              
                                if (effectivityDateCell.equals("") || effectivityDateCell == null || effectivityDateCell.equals(" ")) {
                                    StringBuilder sbErrorMessageEff = new StringBuilder();                            
                                    sbErrorMessageEff.append(sName);
                                    sbErrorMessageEff.append(" - ");
                                    sbErrorMessageEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.PricePeriodDialog.EffectiveDate"));
                                    sbErrorMessageEff.append(" - ");
                                    sbErrorMessageEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                     throw new FrameworkException(sbErrorMessageEff.toString());                            	
                                }
                             
                       
                                // All dates are reformatted into this input format before being
                                // stored.
                                String inputDateFormat = EnoviaResourceBundle.getProperty(context,"eServiceSuites.eMatrixInputDateFormat");
                                    // A numeric cell is read as a spreadsheet serial day number
                                    // with POI's DateUtil; text that is not numeric raises
                                    // NumberFormatException and is parsed with the input format
                                    // instead.
                                    try {
                                        // Convert date Cell value from String to java date format
                                        Date date = DateUtil.getJavaDate(Double.parseDouble(effectivityDateCell));
                                        // Convert date Cell value from java date format to local date format (inputDateFormat)
                                         effectivityDateCell = new SimpleDateFormat(inputDateFormat).format(date);

                                         DebugUtil.debug("Fromatted Date Cell value of "+effectivityDateCell);

                                    }
                                    catch (NumberFormatException nfe) {

                                        try {

                                            // A parse failure returns a null date, and formatting
                                            // that null throws NullPointerException, which the
                                            // handler below catches.
                                            Date date   = new SimpleDateFormat(inputDateFormat).parse(effectivityDateCell,new ParsePosition(0));
                                            SimpleDateFormat formatter = new SimpleDateFormat(inputDateFormat);
                                            effectivityDateCell = formatter.format(date).trim();

                                            if(effectivityDateCell == null){
                                            	Date dateNow   = new Date();
                                            	SimpleDateFormat formatterNow = new SimpleDateFormat(inputDateFormat);
                                            	StringBuilder sbErrorMessageInvEff = new StringBuilder();                            
                                            	sbErrorMessageInvEff.append(sName);
                                            	sbErrorMessageInvEff.append(" - ");
                                                sbErrorMessageInvEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                        new Locale(language),"emxSourcing.QuotationImport.InvalidEffectiveDate"));
                                                sbErrorMessageInvEff.append("\"");
                                                sbErrorMessageInvEff.append(formatterNow.format(dateNow));
                                            	sbErrorMessageInvEff.append("\""); 
                                            	sbErrorMessageInvEff.append(" - ");
                                            	sbErrorMessageInvEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                        new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                                throw new FrameworkException(sbErrorMessageInvEff.toString());

                                            }
                                        }
                                        catch(NullPointerException npe) {
                                        	
                                        	// For CSV with format "MM/dd/yyyy HH:mm:ss a", text
                                        	// missing AM or PM gets ":00 PM" appended, so "<date>
                                        	// 10:30" becomes "<date> 10:30:00 PM"; any other
                                        	// failure reports the error, showing today's date in
                                        	// the expected format as a hint.
                                        	if( inputDateFormat.equalsIgnoreCase("MM/dd/yyyy HH:mm:ss a") && fileType.equalsIgnoreCase("csv")) //csv file and time format(AM/PM) is used
                                        	{
                                        		String newEffectivityDateCell = effectivityDateCell;
                                        		String meridian = newEffectivityDateCell.substring(newEffectivityDateCell.lastIndexOf(" ")+1);
                                        		if(!(meridian.equals("AM") || meridian.equals("PM")))
                                        			effectivityDateCell = newEffectivityDateCell+":00"+" "+"PM"; //Without AM/PM, seconds and PM are appended
                                        		
                                        	}
                                        	else
                                        	{
                                        		Date dateNow   = new Date();
                                        		SimpleDateFormat formatterNow = new SimpleDateFormat(inputDateFormat);
                                        		StringBuilder sbErrorMessageExc = new StringBuilder();                            
                                        		sbErrorMessageExc.append(sName);
                                        		sbErrorMessageExc.append(" - ");
                                        		sbErrorMessageExc.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", 
                                        				new Locale(language),"emxSourcing.QuotationImport.InvalidEffectiveDate"));
                                        		sbErrorMessageExc.append("\"");
                                        		sbErrorMessageExc.append(formatterNow.format(dateNow));
                                        		sbErrorMessageExc.append("\"");
                                        		sbErrorMessageExc.append(" - ");
                                        		sbErrorMessageExc.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", 
                                        				new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));
                                        		throw new FrameworkException(sbErrorMessageExc.toString());
                                        	}
                                        }

                                    }                            
                                     // The reformatted date or the completed CSV text is stored on
                                     // the SLI.
                                     attrMap.put("effectivitydate",effectivityDateCell);
                                break;

                                default:
                                {
                                	// Columns past the fixed ones are attribute group attributes
                                	// or UDAs, told apart by whether the header starts with "UDA".
                                	String columnValue = (String) slAttrList.get(j); 
                                    // Empty cells become a single space, which the required check
                                    // below treats as empty.
                                    if (columnValue.equals("") || columnValue == null ) {
                                          columnValue = " ";
                                    }
                                    columnHeader = (String) slImportTypeList.get(j);

                                    //This condition checks if the column from excel is a UDA
                                    if(!columnHeader.startsWith("UDA")){ //Attribute
                                       
                                   boolean  isAttrRequired = false;
                                   String attrName = "";
                                   String attrReqInfo  = "";
                                   String attrLabel = "";

                                    // header format: <attribute group>::<attribute>[::(R)]
                                    strTokenizer = new StringTokenizer(columnHeader, "::");
                                    // A header such as "Packaging::Box Size::(R)" yields group
                                    // label "Packaging", attribute name "Box Size" and the
                                    // required marker; every ':' character is a delimiter.
                                    attrLabel    = strTokenizer.nextToken();

                                    attributeName       = strTokenizer.nextToken();

                                    if (strTokenizer.hasMoreTokens()) {
                                         attrReqInfo = strTokenizer.nextToken();
                                    }                                 

                                    //Check for Mandatory attributes      
                                    isAttrRequired = attrReqInfo.equalsIgnoreCase("(R)");

                                    // For .xls files the attribute name is the second token of the
                                    // matching cell in the second header row; other files resolve
                                    // the alias of the header's attribute name.
                                    if(fileType.equalsIgnoreCase("xls")) {
                                       String columnInfo = (String)columnList.get(j);
                                       StringTokenizer tempStrTokenizer = new StringTokenizer(columnInfo, "::");
                                       tempStrTokenizer.nextToken();
                                       attrName = tempStrTokenizer.nextToken();
                                    } else { 
                                       attrName = FrameworkUtil.getAliasForAdmin(context,"Attribute", attributeName,false);          
                                    } 

                                
                                    // Keys are searched in the referenced line item first and then
                                    // in the RFQ header; a column found in neither is skipped with
                                    // only a debug line.
                                    String strAGKey = LineItem.findAgKeyByName(refRootElement, attrLabel);
                                    String strAttrKey = LineItem.findAGAttrKeyByName(refRootElement, attrLabel, attrName);

                                    if (strAGKey.equals("") || strAttrKey.equals("")) {
                                        strAGKey = XMLHelper.getAgKeyByName(headerElement, attrLabel);
                                        strAttrKey = XMLHelper.findAGAttrKeyByName(headerElement, attrLabel, attrName);

                                    }

                                    if (strAGKey.equals("") || strAttrKey.equals("") ) {
                                    DebugUtil.debug("Attribute does not exist at the SLI's Ref Line Item so skipping the Attribute.");
                                    break;
                                }

                                if(isAttrRequired && (columnValue.equals("") || columnValue == null || columnValue.equals( " ")) ) {
                                       StringBuilder sbErrorMessageMan = new StringBuilder();                            
                                       sbErrorMessageMan.append(sName);
                                       sbErrorMessageMan.append("-");
                                       sbErrorMessageMan.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                               new Locale(language),"emxSourcing.MandatoryAttributeDialog.TextMessage")); 
                                       sbErrorMessageMan.append(attributeName);
                                       throw new FrameworkException(sbErrorMessageMan.toString());                                    
                                }

                             // Data type and allowed choices for the attribute drive the checks
                             // that follow.
                             HashMap current = AttributeMaster.getAttributeInfo(context, attributeName,false);

                             StringList valueList = (StringList) current.get("choices");
                             attrType            = (String)    current.get("type");

                            if (attrType.equals("integer")){
                                try {

                                  // A value that does not parse as an int, such as "abc" or "7.9",
                                  // ends with the AlertNumber message; a negative one such as "-3"
                                  // throws a plain Exception and ends with the
                                  // ValidPositiveIntegerValue message.
                                  if(null != columnValue && !columnValue.trim().isEmpty() && Integer.parseInt(columnValue) < 0){

                                    throw new Exception();

                                }

                                if (columnValue.contains(".")) {
                                    columnValue = columnValue.substring(0 , columnValue.indexOf("."));

                                }

                                if (isAttrRequired && !(columnValue.equals("") || columnValue == null || columnValue.equals(" "))  ){

                                    Integer.parseInt(columnValue);

                                       }

                                }catch ( NumberFormatException nfe ) {

                                    StringBuilder sbErrorMessageAttrb1 = new StringBuilder();                            
                                    sbErrorMessageAttrb1.append(sName);
                                    sbErrorMessageAttrb1.append("-");
                                    sbErrorMessageAttrb1.append(attrLabel);
                                    sbErrorMessageAttrb1.append("-");
                                    sbErrorMessageAttrb1.append(attributeName);       
                                    sbErrorMessageAttrb1.append("-");
                                    sbErrorMessageAttrb1.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.Common.AlertNumber"));
                                      throw new FrameworkException(sbErrorMessageAttrb1.toString());

                                }catch(Exception e){
                                   StringBuilder sbErrorMessageInteger = new StringBuilder();                            
                                   sbErrorMessageInteger.append(sName);
                                   sbErrorMessageInteger.append("-");
                                   sbErrorMessageInteger.append(attrLabel);
                                   sbErrorMessageInteger.append("-");
                                   sbErrorMessageInteger.append(attributeName);         
                                   sbErrorMessageInteger.append("-");
                                   sbErrorMessageInteger.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                           new Locale(language),"emxSourcing.EditLineItemsList.ValidPositiveIntegerValue"));
                                throw new FrameworkException(sbErrorMessageInteger.toString()); 
                                 }
                              }  else if (attrType.equals("real")){
                                    try {

                                        // Real attributes follow the same split: "x" gives
                                        // AlertNumber, while "-1.5" gives ValidRealValue.
                                        if(columnValue != null && !columnValue.trim().isEmpty() && Double.parseDouble(columnValue) < 0){
                                             throw new Exception();
                                        }


                                   if (isAttrRequired && !(columnValue.equals("") || columnValue == null || columnValue.equals(" "))){
                                      Double.parseDouble(columnValue);
                                   }


                                    }catch(NumberFormatException nfe ) {

                                         StringBuilder sbErrorMessageAttrb2 = new StringBuilder();                            
                                         sbErrorMessageAttrb2.append(sName);
                                         sbErrorMessageAttrb2.append("-");
                                         sbErrorMessageAttrb2.append(attrLabel);
                                         sbErrorMessageAttrb2.append("-");
                                         sbErrorMessageAttrb2.append(attributeName);       
                                         sbErrorMessageAttrb2.append("-");
                                         sbErrorMessageAttrb2.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                 new Locale(language),"emxSourcing.Common.AlertNumber"));
                                            throw new FrameworkException(sbErrorMessageAttrb2.toString());

                                }catch(Exception e){
                                   StringBuilder sbErrorMessageReal = new StringBuilder();                            
                                   sbErrorMessageReal.append(sName);
                                   sbErrorMessageReal.append("-");
                                   sbErrorMessageReal.append(attrLabel);
                                   sbErrorMessageReal.append("-");
                                   sbErrorMessageReal.append(attributeName);        
                                   sbErrorMessageReal.append("-");
                                   sbErrorMessageReal.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                           new Locale(language),"emxSourcing.EditLineItemsList.ValidRealValue"));
                                     throw new FrameworkException(sbErrorMessageReal.toString());                        	

                                      }
                               } else  if (attrType.contains("Date")) {

                                 // Date attributes use the same steps as the effectivity date: a
                                 // serial number first, then text in the input format; blank
                                 // values are left unchanged.
                                 inputDateFormat = EnoviaResourceBundle.getProperty(context,"eServiceSuites.eMatrixInputDateFormat");

                                       try {

                                         if (!(columnValue.equals("") || columnValue == null || columnValue.equals(" "))){
                                               Date date   = DateUtil.getJavaDate(Double.parseDouble(columnValue));


                                               columnValue = new SimpleDateFormat(inputDateFormat).format(date);

                                               DebugUtil.debug("Fromatted Date Cell value of "+columnValue);
                                         }

                                        } catch (NumberFormatException nfe) { 

                                          try {

                                            Date date   = new SimpleDateFormat(inputDateFormat).parse(columnValue, new ParsePosition(0));

                                            columnValue = new SimpleDateFormat(inputDateFormat).format(date).trim();

                                            if(columnValue ==null){
                                                 StringBuilder sbErrorMessageInvAttrDate = new StringBuilder();                            
                                                 sbErrorMessageInvAttrDate.append(sName);
                                                 sbErrorMessageInvAttrDate.append(" - ");
                                                 sbErrorMessageInvAttrDate.append(attrLabel);
                                                 sbErrorMessageInvAttrDate.append(" - ");
                                                 sbErrorMessageInvAttrDate.append(attributeName);
                                                 sbErrorMessageInvAttrDate.append(" - ");
                                                 sbErrorMessageInvAttrDate.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                         new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                                 throw new FrameworkException(sbErrorMessageInvAttrDate.toString());

                                            } 

                                         }
                                        catch(NullPointerException npe) {
                                            StringBuilder sbErrorMessageEffDate = new StringBuilder();                            
                                            sbErrorMessageEffDate.append(sName);
                                            sbErrorMessageEffDate.append(" - ");
                                            sbErrorMessageEffDate.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                    new Locale(language),"emxSourcing.PricePeriodDialog.EffectiveDate"));
                                            sbErrorMessageEffDate.append(" - ");
                                            sbErrorMessageEffDate.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                    new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                            throw new FrameworkException(sbErrorMessageEffDate.toString());
                                        }
                                       }
                               } else if( attrType.equalsIgnoreCase("boolean") ) {

                                      // Boolean attributes accept only true or false, in any case;
                                      // blank is allowed.
                                      if(columnValue !=null && columnValue.length()>0 && !columnValue.equals(" ")){
                                        boolean validValue = columnValue.equalsIgnoreCase("true") || columnValue.equalsIgnoreCase("false");
                                        if(! validValue ){
                                             StringBuilder sbErrorMessageRangeBool = new StringBuilder();                            
                                             sbErrorMessageRangeBool.append(sName);
                                             sbErrorMessageRangeBool.append(" - ");
                                             sbErrorMessageRangeBool.append(columnHeader);
                                             sbErrorMessageRangeBool.append(" - ");
                                             sbErrorMessageRangeBool.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                     new Locale(language),"emxSourcing.Common.AlertValidAttributeRange"));

                                              throw new FrameworkException(sbErrorMessageRangeBool.toString());

                                       }
                                      }
                               }
                               // A non-blank value outside the attribute's choices is rejected and
                               // the message lists the allowed values; booleans were checked above
                               // and skip this test.
                               if (valueList != null && !valueList.isEmpty()){

                                      if (attrType.equals("integer") && columnValue.contains(".")) {

                                       columnValue = columnValue.substring(0 , columnValue.indexOf("."));

                                    }
                                       if (!valueList.contains(columnValue) && columnValue != null && columnValue.trim().length() >0 ) {                                   
                                       if (!attrType.equalsIgnoreCase("boolean")){
                                      StringBuilder sbErrorMessageRange = new StringBuilder();                            
                                      sbErrorMessageRange.append(sName);
                                      sbErrorMessageRange.append(" - ");
                                      sbErrorMessageRange.append(attrLabel);
                                      sbErrorMessageRange.append(" - ");
                                      sbErrorMessageRange.append(attributeName);
                                      sbErrorMessageRange.append(" - ");
                                      sbErrorMessageRange.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                              new Locale(language),"emxSourcing.Common.AlertValidAttributeRange"));
                                      sbErrorMessageRange.append("\n");
                                      sbErrorMessageRange.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                              new Locale(language),
                                      "emxSourcing.ImportLineItems.possibleRangeValues"));
                                      sbErrorMessageRange.append(" : ");
                                      sbErrorMessageRange.append(valueList);
                                    throw new FrameworkException(sbErrorMessageRange.toString());                                   
                                   }
                                 } 
                                }      

                                    // Values are grouped by attribute group key, for example {ag2
                                    // -> {at5 -> "10"}}, so each group is written once after the
                                    // row.
                                    HashMap attributesEachAGHash = new HashMap();
                                        if (attributeValues.containsKey(strAGKey)){
                                           attributesEachAGHash = (HashMap) attributeValues.get(strAGKey);
                                           attributesEachAGHash.put(strAttrKey, columnValue);
                                        } else {
                                            attributesEachAGHash.put(strAttrKey, columnValue);
                                            }
                                            attributeValues.put(strAGKey, attributesEachAGHash);
                            
                                          } //end attribute
                                          else {
                                            //Entered here means that the current column is a UDA
                                            DebugUtil.debug("IS an UDA::"+columnHeader);
                                            stkUDA           = new StringTokenizer(columnHeader, "::");

                                            stkUDA.nextToken();
                                            stkUDA.nextToken();

                                            // UDAs of this SLI are read from the in-memory root,
                                            // and each rebuilds its expected header, "<internal
                                            // name>::<UDA name>", for comparison with the trimmed
                                            // column header.
                                            MapList mlSLIUDAsInfo = getSLIUDAInfo(context, sliKey, rfqLineItemRootElement);

                                            for (int x = 0;x < mlSLIUDAsInfo.size();x++) {

                                                boolean isMisc = false;

                                                mSLIUDAsInfo = (HashMap) mlSLIUDAsInfo.get(x);
                                                String sliUDAName       = (String) mSLIUDAsInfo.get("name");
                                                String sliUDAType       = (String) mSLIUDAsInfo.get("type");
                                                String sliUDAValue      = "";

                                                //The column header of a UDA is built from its cost category and its name
                                                String nonRecurringUDA = "";

                                                if (sliUDAType.equals("R")) {
                                                 nonRecurringUDA = recurringCostUDA;
                                                } else if (sliUDAType.equals("NR")) {
                                                 nonRecurringUDA = nonrecurringCostUDA;
                                                } else if (sliUDAType.equals("Misc")) {
                                                 nonRecurringUDA = miscUDA;
                                                 isMisc = true;
                                                }

                                                nonRecurringUDA             = nonRecurringUDA+"::"+sliUDAName;
                                                String nonRecurringCurrency    = nonRecurringUDA+" "+"Currency";
                                                
                                                if (nonRecurringUDA.equals(columnHeader.trim())) {

                                                // A copy taken before the change is compared
                                                // afterwards, so only UDAs whose values really
                                                // changed are queued.
                                                HashMap in = (HashMap)mSLIUDAsInfo.clone();

                                                if (!isMisc) {
                                                //Validation for non-recurring cost values
                                                 try {
                                                     // Cost UDA values must parse as doubles unless
                                                     // blank.
                                                     sliUDAValue = columnValue.trim();

                                                     if(!"".equals(sliUDAValue)){
                                                     Double.parseDouble(sliUDAValue);
                                                      }

                                                 }catch (Exception e) {
                                                     StringBuilder sbErrorMessageUda = new StringBuilder();                            
                                                     sbErrorMessageUda.append(sName);
                                                     sbErrorMessageUda.append("-");
                                                     sbErrorMessageUda.append(columnHeader);
                                                     sbErrorMessageUda.append("-");
                                                     sbErrorMessageUda.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                             new Locale(language),"emxSourcing.ImportLineitems.InvalidUDAValue"));
                                                    throw new FrameworkException(sbErrorMessageUda.toString());  
                                                 }
                                                }

                                                sliUDAValue   = columnValue.trim();
                                                mSLIUDAsInfo.put("value", sliUDAValue);                   
                                            
                                                String currencySymbol = null;
                                                if (!isMisc) {
                                                //UDA Currency Validations, the currency is in the next column
                                                String currencyColumnValue   = (String) slAttrList.get(j+1);
                                                // The currency of a cost UDA is taken from the next
                                                // column only when that column's header is the
                                                // expected "<header> Currency"; a non-empty currency
                                                // must be one of the allowed keys.
                                                String nonRecurringCurColHeader = (String) slImportTypeList.get(j+1);

                                                DebugUtil.debug("IS an UDA Currency::"+nonRecurringCurColHeader);

                                                if (nonRecurringCurColHeader.equals(nonRecurringCurrency)) {
                                                      currencySymbol = currencyColumnValue;
                                                }

                                                if (currencyColumnValue != null && currencyColumnValue.length() > 0 && !currencyKeys.contains(currencyColumnValue)) {
                                                    StringBuilder sbErrorMessageInvCurr = new StringBuilder();                            
                                                    sbErrorMessageInvCurr.append(sName);
                                                    sbErrorMessageInvCurr.append("-");
                                                    sbErrorMessageInvCurr.append(nonRecurringCurColHeader);
                                                    sbErrorMessageInvCurr.append("-");
                                                    sbErrorMessageInvCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                            new Locale(language),"emxSourcing.QuotationImport.InvalidCurrency"));
                                                    sbErrorMessageInvCurr.append("\n");
                                                    sbErrorMessageInvCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                            new Locale(language),
                                                    "emxSourcing.ImportLineItems.possibleRangeValues"));
                                                    sbErrorMessageInvCurr.append(" : ");
                                                    sbErrorMessageInvCurr.append(currencyKeys);
                                              throw new FrameworkException(sbErrorMessageInvCurr.toString()); 
                                              }
                                                mSLIUDAsInfo.put("currency", currencySymbol);
                                                
                                                // Skips the currency column so the loop does not
                                                // handle it again as a separate column.
                                                j++;
                                                 } 
                                                // compare the AttributeValues of UDA
                                                if (SourcingUtil.compareAttributeValues(in, mSLIUDAsInfo).size() > 0) {
                                                    // Changed UDAs are queued under "type::key", and the
                                                    // type is recovered from the text before "::" when
                                                    // they are applied.
                                                    DebugUtil.debug("IS an UDA, there are differences");
                                                   String actualUDAName      = (String) mSLIUDAsInfo.get("key");
                                                    udaValues.put(sliUDAType +"::"+ actualUDAName, mSLIUDAsInfo);
                                                }
                                            }
                                        }
                            
                                    }       
                       
                                    break;
                                } //default
                        } //switch(j) 

                    } //for each column of the row

                        // Attribute group values are applied to the in-memory document only; the
                        // document overload of setAGAttributeValues does not save.
                        for( String agKey : (Set<String>) attributeValues.keySet()) {
                            HashMap attMap = (HashMap) attributeValues.get(agKey);
                            setAGAttributeValues(rfqLineItemDoc, sliKey, agKey ,"","", attMap);
                        }
                     
                        for( String uda : (Set<String>) udaValues.keySet()) {
                            HashMap udaMap = (HashMap) udaValues.get(uda);
                            StringTokenizer temp = new StringTokenizer(uda ,"::");
                            String type = temp.nextToken().trim();
                            // Updates the UDA elements in the in-memory root; saving is left to
                            // the end of the import.
                            setImportUDAValues(context, udaMap, sliKey,type,rfqLineItemRootElement);
                        }//setting for each sli                      
                 
                        // Rows that were not skipped for a no bid reason are marked with response
                        // Submit.
                        if (noBidReason.equals("")) {
                             attrMap.put("response", "Submit");
                        }
                         HashMap sliHash= new HashMap();
                         sliHash.put(sliKey,attrMap);
                         // Applies the SLI attributes to the in-memory document and records
                         // history for changed ones; this overload does not save either.
                         setXMLAttributeValues(context,rfqLineItemDoc,sliHash);
                } //for (Iterator dIter = mlData.iterator(); dIter.hasNext(); )                                

                //Once everything is loaded into the XML
                setSupplierLineItemDataDocument(context,rfqLineItemDoc);

                // A row that fails before this point leaves the stored XML as it was, because the
                // document is only written after the last row.
                ContextUtil.commitTransaction(context);

                //Do the roll up if there are any formula
                if(!(strUPFormula==null || strUPFormula.equals("")))
                {
                    // Unit prices are recalculated from the RTS formula only when it has one.
                    updateUnitPriceForSupplierLineItems(context,strRTSId);
                }
                // Roll-ups run once if any formula exists in the base template list, the template
                // list or the RTS user list; each search stops at the first non-empty formula.
                Iterator itrRollUpList = lRollUpFormula.iterator();
                while(itrRollUpList.hasNext()){
                     Map tempMap = (Map)itrRollUpList.next();
                     String formula = (String)tempMap.get("Formula");
                     if(formula!=null && !formula.equals("")){
                     formulaExists = true;
                     break;
                    }
                }
                if(!formulaExists){
                     itrRollUpList = attrRollupList.iterator();
                     while(itrRollUpList.hasNext()){
                     Map tempMap = (Map)itrRollUpList.next();
                     String formula = (String)tempMap.get("Formula");
                    if(formula!=null && !formula.equals("")){
                        formulaExists = true;
                        break;
                    }
                  }
                }
                if(!formulaExists){
                  itrRollUpList =ReversedattrRollupList.iterator();    
                   while(itrRollUpList.hasNext()){
                       Map tempMap = (Map)itrRollUpList.next();
                       String formula = (String)tempMap.get("Formula");
                       if(formula!=null&& !formula.equals("")){
                           formulaExists = true;
                           break;
                        }
                     }
                 }
                 if(formulaExists)
                {
                         // The RTS recalculates roll-ups for all of its quotes, not only this one.
                         rts.updateRollUpsForAllQuotes(context);
                }        
            }
            catch(Exception e) {
                // Aborts the inner transaction and rethrows wrapped, with the stack trace printed.
                DebugUtil.debug("Exception message: ", e.getMessage());
                DebugUtil.debug(e.toString());
                ContextUtil.abortTransaction(context);
                e.printStackTrace();
                throw new FrameworkException(e);
            }
            
            //report the SLIs that were skipped for their no bid reason
            if(sbNoBidLineItems != null && !sbNoBidLineItems.toString().isEmpty()){
            	// The no-bid message is raised only after the commit and the formula steps, so the
            	// caller sees it as an error that comes after the import work.
            	String msg = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItem.ImportNoBidLineItems");
                throw new FrameworkException(msg);
            }

         } //try
        catch(Exception e) 
         {
            // Catches everything, including the no-bid message, aborts and rethrows it wrapped.
            DebugUtil.debug("importLineItems(): Exception message: ", e.getMessage());
            DebugUtil.debug(e.toString());
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
         }
    }


  /**
   * Adds a co-owner to this quotation.
   **/
  public void addCoOwner(Context context, String emxCoOwner) throws FrameworkException {
    // Co-owner handling is delegated to MultipleOwner working on this object.
    try{

      (new MultipleOwner(this)).addCoOwner(context,emxCoOwner);

    }catch (Exception e){
      throw new FrameworkException(e);
    }
  }

  /**
   * Removes a co-owner from this quotation.
   **/
  public void removeCoOwner(Context context, String emxCoOwner) throws FrameworkException {

    try{

      (new MultipleOwner(this)).removeCoOwner(context,emxCoOwner);

    }catch (Exception e){
      throw new FrameworkException(e);
    }
  }

  /**
   * Returns the co-owners of this quotation.
   **/
  public MapList getCoOwners(Context contextIn) throws FrameworkException{
    try{
      // Passes empty selects, an empty where clause and false through to MultipleOwner.
      return (new MultipleOwner(this)).getCoOwners(contextIn,EMPTY_STRINGLIST,"",false);
    }catch (Exception e){
      throw new FrameworkException(e);
    }
  }
  /**
   * Returns the Request To Supplier objects connected to this quotation.
   **/
  public MapList getRequestToSupplier(Context mqlContext,
                                      StringList selectStmts,
                                      StringList selectRelStmts)
    throws FrameworkException {

    // The RTS sits one level away on the to side of the RTS Quotation connection.
    short recurseToLevel  = 0x0001;

    MapList requestToSupplierMapList = getRelatedObjects(mqlContext,
                                                         RELATIONSHIP_RTS_QUOTATION,   // relationship pattern
                                                         TYPE_REQUEST_TO_SUPPLIER,    // object pattern
                                                         selectStmts,                 // object selects
                                                         selectRelStmts,              // relationship selects
                                                         true,                        // to direction
                                                         false,                       // from direction
                                                         recurseToLevel,              // recursion level
                                                         EMPTY_STRING,                // object where clause
                                                         EMPTY_STRING);               // relationship where clause

    return requestToSupplierMapList;
  }

  /**
   * Demotes the quotation unless its Request To Supplier is already in
   * Response Complete, Final Review or Complete.
   * @param  context - matrix.db.Context
   * @throws MatrixException if operation fails
   */
  public void demote(Context context)
    throws MatrixException {

    // Demotes under a pushed context inside a transaction; the state is read first so the
    // Returned-state trigger runs only when the quotation leaves Returned.
    boolean isOpen = openObject(context);

    ContextUtil.pushContext(context);
    try {
      ContextUtil.startTransaction(context, true);
      String prevState = getInfo(context, DomainObject.SELECT_CURRENT);
      // The parent RTS state decides whether demotion is allowed at all.
      String folderstate = getInfo(context, SELECT_RTS_CURRENT);

      if (!(folderstate.equals(STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE)) &&
          !(folderstate.equals(STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW)) &&
          !(folderstate.equals(STATE_REQUEST_TO_SUPPLIER_COMPLETE))) {

        super.demote(context);

        // prevState holds the state from before super.demote, so the trigger reacts to leaving
        // Returned.
        if (prevState.equals(STATE_RTS_QUOTATION_RETURNED)) {
          triggerDemoteActionReturned(context);
        }

      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new MatrixException(e.toString());
    }
    finally {
      // The context is popped before the object is closed, whether or not the demotion succeeded.
      ContextUtil.popContext(context);
      closeObject(context,isOpen);
    }

  }

  /**
   * Lists inbox tasks, not quotations, assigned to the person through Project Task: the task must
   * be owned by the current user, belong to a route whose folder holds an RTS Quotation, fall in
   * the optional originated date range and not be Complete.
   */
  public static MapList getAssignedRTSQuotations(Context context,
                                                 Person person,
                                                 StringList selectStmts,
                                                 String afterDate,
                                                 String beforeDate)
    throws FrameworkException {

    String objectWhere = EMPTY_STRING;

    String assignedObjectWhere = objectWhere
      + "("
      + DomainObject.SELECT_OWNER
      + " == "
      + "\""
      + context.getUser()
      + "\")";


    // Walks from the task through the route and its folder to the folder's documents and tests
    // their type.
    assignedObjectWhere = assignedObjectWhere
      + " && "
      + "from["
      + RELATIONSHIP_ROUTE_TASK
      + "]"
      + ".to.to["
      + RELATIONSHIP_OBJECT_ROUTE
      + "]"
      + ".from.from["
      + RELATIONSHIP_FOLDER_DOCUMENTS
      + "]"
      + ".to.type"
      + "=="
      + "\""
      + TYPE_RTS_QUOTATION
      + "\"";

    // before date filter
    if (beforeDate != null) {
      // Dates are placed between double quotes, so checkDateValue rejects values that would end
      // the quoted literal.
      assignedObjectWhere = assignedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " < \""
        + checkDateValue(beforeDate)
        + "\")";
    }

    // after date filter
    if (afterDate != null) {
      assignedObjectWhere = assignedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " > \""
        + checkDateValue(afterDate)
        + "\")";
    }

    assignedObjectWhere = assignedObjectWhere + " && ("
      + DomainObject.SELECT_CURRENT
      + " != \""
      + "Complete"
      + "\")";

    // Expands from the person, one level on the to side, to Inbox Task objects.
    MapList assignedRFQQuotationList = person.getRelatedObjects(context,
                                                                RELATIONSHIP_PROJECT_TASK,                   // relationship pattern
                                                                TYPE_INBOX_TASK,  // object pattern
                                                                selectStmts,                 // object selects
                                                                EMPTY_STRINGLIST,              // relationship selects
                                                                true,                        // to direction
                                                                false,                       // from direction
                                                                (short)1,                  // recursion level
                                                                assignedObjectWhere,               // object where clause
                                                                EMPTY_STRING);               // relationship where clause
    return assignedRFQQuotationList;
  }


  /**
   * returns a list of all Awarded RFQ Quotations in the company of the given contextUser
   * @return MapList
   * @throws FrameworkException if operation fails
   */
  public static MapList getAwardedRTSQuotations(Context context,
                                                Person person,
                                                StringList selectStmts,
                                                String afterDate,
                                                String beforeDate)
    throws FrameworkException {

    String objectWhere = EMPTY_STRING;


    // An awarded quotation must have Award Status "Awarded" on its RTS connection and sit in the
    // Closed state.
    String awardedObjectWhere = objectWhere
      + "("
      + "relationship["
      + RELATIONSHIP_RTS_QUOTATION
      + "]"
      + ".attribute["
      + "Award Status"
      + "]"
      + " == "
      + "\""
      + "Awarded"
      + "\")"
      + " && ("
      + DomainObject.SELECT_CURRENT
      + " == "
      + "\""
      + STATE_RTS_QUOTATION_CLOSED
      + "\")";

    // before date filter
    if (beforeDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " < \""
        + checkDateValue(beforeDate)
        + "\")";
    }

    if (afterDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " > \""
        + checkDateValue(afterDate)
        + "\")";
    }

    // The person must own or co-own the quotation, or the quotation must be
    // owned by a supplier role and belong to the person's company.
    String awardedObjectWhereStage1 = awardedObjectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";


    // The previous fragment opens "&& (" and leaves it open; this fragment adds the supplier-role
    // branch and closes the group, so the two must always be joined in this order.
    String awardedObjectWhereStage2 = awardedObjectWhereStage1+
      " || " +

      // owner is a supplier role and the quotation is a response of the person's company
      "((("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SUPPLIER_REPRESENTATIVE
      + "\") || ("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SALES_ENGINEER
      + "\")"
      + ") && (\""
      + (person.getCompany(context)).getName()
      + "\"== from["
      + RELATIONSHIP_SUPPLIER_RESPONSE
      + "].to.name)))";

    Company company = person.getCompany(context);

    StringList buList = company.getInfoList(context, SELECT_BU_IDS);
    // Quotations of the person's company are found from the company through Supplier Response, one
    // level on the to side.
    MapList awardedRFQQuotationList = company.getRelatedObjects(context,
                                                                RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                                TYPE_RTS_QUOTATION,  // object pattern
                                                                selectStmts,                 // object selects
                                                                EMPTY_STRINGLIST,              // relationship selects
                                                                true,                        // to direction
                                                                false,                       // from direction
                                                                (short)1,                  // recursion level
                                                                awardedObjectWhereStage2,	 // object where clause
                                                                EMPTY_STRING);               // relationship where clause

    // The business unit clause starts again from awardedObjectWhere, because the company name in
    // stage two is swapped for each business unit's name below.
    String buQueryObjectWhereStage1 = awardedObjectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";

    for (Iterator itr = buList.iterator(); itr.hasNext();) {
      String buId = (String)itr.next();
      BusinessUnit bu = (BusinessUnit)newInstance(context, buId);
      String buObjectWhereStage1 = buQueryObjectWhereStage1 +" || ((" +
        // owner is a supplier role and the quotation is a response of this business unit
        "("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SUPPLIER_REPRESENTATIVE
        + "\") || ("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SALES_ENGINEER
        + "\")"
        + ") && (\""
        + bu.getName(context)
        + "\"== from["
        + RELATIONSHIP_SUPPLIER_RESPONSE
        + "].to.name)))";

      // Results of every business unit are appended to the company results in one list.
      awardedRFQQuotationList.addAll(bu.getRelatedObjects(context,
                                                          RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                          TYPE_RTS_QUOTATION,  // object pattern
                                                          selectStmts,                 // object selects
                                                          EMPTY_STRINGLIST,              // relationship selects
                                                          true,                        // to direction
                                                          false,                       // from direction
                                                          (short)1,                  // recursion level
                                                          buObjectWhereStage1,	 // object where clause
                                                          EMPTY_STRING));
    }

    return awardedRFQQuotationList;
  }

  public static MapList getOwnedRTSQuotations(Context context,
                                              Person person,
                                              StringList selectStmts,
                                              boolean excludeComplete,
                                              String afterDate,
                                              String beforeDate)
    throws FrameworkException {

    // Suspended quotations are always left out of the owned list.
    String objectWhere = "(" + DomainObject.SELECT_CURRENT + " != \"Suspended\")";

    // before date filter
    if (beforeDate != null) {
      objectWhere = objectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " < \""
        + checkDateValue(beforeDate)
        + "\")";
    }

    // after date filter
    if (afterDate != null) {
      objectWhere = objectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " > \""
        + checkDateValue(afterDate)
        + "\")";
    }

    // exclude complete
    if (excludeComplete) {
      // excludeComplete also drops quotations in the Complete state.
      objectWhere += " && (" + DomainObject.SELECT_CURRENT + " != \"" +
        "Complete" + "\")";
    }

    String ownedObjectWhereStage1 = objectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";


    String ownedObjectWhereStage2 = ownedObjectWhereStage1+
      " || " +

      // owner is a supplier role and the quotation is a response of the person's company
      "((("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SUPPLIER_REPRESENTATIVE
      + "\") || ("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SALES_ENGINEER
      + "\")"
      + ") && (\""
      + (person.getCompany(context)).getName()
      + "\"== from["
      + RELATIONSHIP_SUPPLIER_RESPONSE
      + "].to.name)))";

    // Leaves out quotations whose RTS is connected through Company RFQ.
    String ownedObjectWhereStage3 = ownedObjectWhereStage2+ " && (!("    + "to[" + RELATIONSHIP_RTS_QUOTATION + "].from." + "to[" + RELATIONSHIP_COMPANY_RFQ + "]))";
    Company company = person.getCompany(context);
    StringList buList = company.getInfoList(context, SELECT_BU_IDS);
    MapList ownedRFQQuotationList = company.getRelatedObjects(context,
                                                              RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                              TYPE_RTS_QUOTATION,  // object pattern
                                                              selectStmts,                 // object selects
                                                              EMPTY_STRINGLIST,              // relationship selects
                                                              true,                        // to direction
                                                              false,                       // from direction
                                                              (short)1,                  // recursion level
                                                              ownedObjectWhereStage3,	 // object where clause
                                                              EMPTY_STRING);               // relationship where clause

    String buQueryObjectWhereStage1 = objectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";

    // Each business unit gets the owner or co-owner test plus a supplier-role test with its own
    // name.
    for (Iterator itr = buList.iterator(); itr.hasNext();) {
      String buId = (String)itr.next();
      BusinessUnit bu = (BusinessUnit)newInstance(context, buId);
      String buObjectWhereStage1 = buQueryObjectWhereStage1 +" || ((" +
        // owner is a supplier role and the quotation is a response of this business unit
        "("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SUPPLIER_REPRESENTATIVE
        + "\") || ("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SALES_ENGINEER
        + "\")"
        + ") && (\""
        + bu.getName(context)
        + "\"== from["
        + RELATIONSHIP_SUPPLIER_RESPONSE
        + "].to.name)))";

      ownedRFQQuotationList.addAll(bu.getRelatedObjects(context,
                                                        RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                        TYPE_RTS_QUOTATION,  // object pattern
                                                        selectStmts,                 // object selects
                                                        EMPTY_STRINGLIST,              // relationship selects
                                                        true,                        // to direction
                                                        false,                       // from direction
                                                        (short)1,                  // recursion level
                                                        buObjectWhereStage1,	 // object where clause
                                                        EMPTY_STRING));
    }

    return ownedRFQQuotationList;
  }


  public void promote(Context context)
    throws MatrixException
  {
    boolean isOpen = openObject(context);
    // When the property is "true" and the user is not the user agent, mail sent during the promote
    // goes out under the user's name; the old agent name is restored in finally.
    String sAlertFromUser = EnoviaResourceBundle.getProperty(context,"emxSourcing.sendNotificationByLoggedInUser");
    String strOldUserName = MailUtil.getAgentName(context);
    String strPerson = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
    String sUserNameInContext = context.getUser();
    if("true".equalsIgnoreCase(sAlertFromUser) && !strPerson.equals(sUserNameInContext) )
      {
  MailUtil.setAgentName(context,sUserNameInContext);
      }
    ContextUtil.pushContext(context);
    try {
  ContextUtil.startTransaction(context, true);

  getInfo(context, SELECT_CURRENT);

  // Promotes under a pushed context inside a transaction, aborting it on any error.
  super.promote(context);

  ContextUtil.commitTransaction(context);
    } catch (Exception e) {
  ContextUtil.abortTransaction(context);
  throw new MatrixException(e.toString());
    }
    finally {
      ContextUtil.popContext(context);
    closeObject(context, isOpen);
    // Runs even when the promote fails, so the agent name never stays switched.
    MailUtil.setAgentName(context,strOldUserName);
    }
  }

  public void setAwardedPercentage(Context context,
                                   String percentage)
    throws FrameworkException{

    boolean isOpen = openObject(context);
    boolean contextPushed = false;
     try{
       ContextUtil.startTransaction(context, true);
    Map attributesMap = new HashMap();
    attributesMap.put(ATTRIBUTE_PERCENTAGE, percentage);
    // The connection id is read before the context is pushed; only the attribute write runs under
    // the pushed context.
    String RFQRelId = getInfo(context, SELECT_RTS_QUOTATION_REL_ID);
    ContextUtil.pushContext(context);
     contextPushed = true;
     DomainRelationship.setAttributeValues(context,
                                             RFQRelId,
                                             attributesMap);

     ContextUtil.commitTransaction(context);
       } catch (Exception e) {
     ContextUtil.abortTransaction(context);
     throw new FrameworkException(e);
       }
     finally {
      closeObject(context,isOpen);
      // Popped only when the push happened, after the object is closed.
      if(contextPushed) {
  ContextUtil.popContext(context);
      }
    }
  }
  /**
   * Sets the owner of the object.  This method will result
   * in the owner being set to <code>newUserName</code>.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param newUserName an <code>String</code> specifying the new
   *        owner.
   * @exception FrameworkException if the operation fails, or the User does not have
   * access
   */
  public void setOwner(Context context,
                       String newUserName)
    throws FrameworkException {

    // The third argument to MultipleOwner.setOwner is null.
    try{

      (new MultipleOwner(this)).setOwner(context,newUserName,null);
    }
    catch (Exception e){
      throw new FrameworkException(e);
    }

  }

  /**
   * Sets the Workspace Vault folders connected to this quotation.
   * A null list disconnects all folders.
   *
   * @param context the eMatrix Context object.
   * @param envFolder the value of the Folder(s)
   * @exception FrameworkException if the operation fails.
   */
  public void setWorkspaceFolders(Context context, StringList envFolder)
    throws FrameworkException
  {

    StringList folders = new StringList();
    String folderId = "";
    String rid = "";
    try {

      // Syncs the folder list: with current folders {A, B} and envFolder {B, C}, C is connected, B
      // is kept and A is disconnected; blank ids are ignored.
      if(envFolder!=null){
        folders = getInfoList(context,SELECT_FOLDER_ID);

        for(int i=0;i<envFolder.size();i++){
          folderId = (String)envFolder.elementAt(i);

          if(!folders.contains(folderId) && folderId.trim().length() > 0) {
            addRelatedObjects(context,
                              RELATIONSHIP_VAULTED_DOCUMENTS,
                              newInstance(context, folderId.trim()),
                              true);
          }else if(folders.contains(folderId)){
            // Ids that stay are removed from the working list, so whatever is left in it
            // afterwards gets disconnected.
            folders.remove(folderId);
          }
        }

        for(int i=0;i< folders.size();i++){
          folderId = (String)folders.elementAt(i);
          this.disconnect(context,
                          RELATIONSHIPTYPE_VAULTED_OBJECTS,
                          false,
                          (WorkspaceVault)newInstance(context, folderId));
        }
      }else{
        // A null list disconnects every Vaulted Documents connection by its relationship id.
        folders = getInfoList(context, SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
        for(int i=0;i< folders.size();i++){
          rid = (String)folders.elementAt(i);
          DomainRelationship.disconnect(context,rid);
        }
      }

    } catch (Exception ex) {
      throw (new FrameworkException(ex));
    }
  }



  /**
   * Suspends the quotation.  Note that the quotation must be governed
   * by the RTS Quotation policy, otherwise, this does nothing.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @exception FrameworkException if the update request could not
   *            be satisfied, or the person does not have the privilege
   *            or authorization to perform the network update operation.
   */
  public void suspend(Context context)
    throws FrameworkException {
    boolean isOpen = openObject(context);
    try {
      ContextUtil.startTransaction(context, true);

      Policy policy = getPolicy();

      // Switches to the Suspended policy only from the RTS Quotation policy, and update writes the
      // change to the object.
      if (policy.getName().equals(POLICY_RTS_QUOTATION)) {
        setPolicy(new Policy(POLICY_SUSPENDED));
        update(context);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
    finally {
      closeObject(context,isOpen);
    }
  }


  /**
   * Unsuspends the quotation.  Note that the quotation must be governed
   * by the Suspended policy, otherwise, this does nothing.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @exception FrameworkException if the update request could not
   *            be satisfied, or the person does not have the privilege
   *            or authorization to perform the network update operation.
   */
  public void unsuspend(Context context)
    throws FrameworkException {

    boolean isOpen = openObject(context);
    try {
      ContextUtil.startTransaction(context, true);

      Policy policy = getPolicy();

      // Switches back only from the Suspended policy; any other policy leaves the object
      // unchanged.
      if (policy.getName().equals(POLICY_SUSPENDED)) {
        setPolicy(new Policy(POLICY_RTS_QUOTATION));
        update(context);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
    finally {
      closeObject(context,isOpen);
    }

  }

  public void triggerDemoteActionReturned(Context context)
    throws FrameworkException {
    String jpoMethod = "triggerDemoteActionReturned";
    String[] methodArgs = new String[1];

    // The JPO receives only this object's id.
    methodArgs[0] = getId();

    try {
      JPO.invoke(context, "SourcingRFQQuotation", null, jpoMethod, methodArgs);
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Sends notification to all owners of the RTS Quotation object.
   *
   * @param context the eMatrix Context object.
   **/

  public void notifyOwner(Context context,
                          String notificationName,
                          String exception)

    throws FrameworkException {

    boolean isOpen = openObject(context);
    try {
      // Reads owner, co-owners, owner kind flags and supplier company id in one call.
      Map requestToSupplier = getInfo(context, getNotifySelects());
      DomainObject company = newInstance(context,
                                         (String)requestToSupplier.get(SELECT_FROM_COMPANY_ID));

      String companyName = company.getName(context);

      // The exception argument is passed on as the message text; the recipient lists are null.
      notifyOwner(context, notificationName, null, null, exception,
                  null, null, companyName);

    }catch (Exception e){
      // Failures are only written to debug output and never rethrown, so callers do not see
      // notification errors.
      DebugUtil.debug("in notifyOwner -1 RTSQuotation e" + e);
    }
    finally {
      closeObject(context,isOpen);
    }
  }

  public void notifyOwner(Context context,
                          String subject,
                          String[] toList,
                          String[] ccList,
                          String notifyMessage,
                          String[] extraList,
                          String[] extraRoles,
                          String companyName)

    throws FrameworkException {

    boolean isOpen = openObject(context);
    try {
      // The owner, co-owner and owner kind flags come from the selects built by getNotifySelects.
      Map requestToSupplier = getInfo(context, getNotifySelects());
      (new MultipleOwner(this)).notifyOwners(context,
                                             subject,
                                             toList,
                                             ccList,
                                             notifyMessage,
                                             extraList,
                                             extraRoles,
                                             companyName,
                                             (String)requestToSupplier.get(SELECT_OWNER),
                                             (String)requestToSupplier.get(SELECT_CO_OWNER),
                                             (String)requestToSupplier.get("owner.isaperson"),
                                             (String)requestToSupplier.get("owner.isarole"),
                                             (String)requestToSupplier.get("owner.isagroup"),
                                             (String)requestToSupplier.get(SELECT_FROM_COMPANY_ID));

    }catch (Exception e){
      DebugUtil.debug("in notifyOwner -2 RTSQuotation e" + e);
    }
    finally {
      closeObject(context,isOpen);
    }
  }


  /**
   * Sets the Award Status for the Quotation.
   *
   * @param context the eMatrix Context object.
   * @param awardStatus the value of the Award Status.
   * @exception FrameworkException if the operation fails.
   **/

  protected void setAwardStatus(Context context,
                                String awardStatus)

    throws FrameworkException {

    // Writes Award Status on the RTS Quotation connection found by getRTSQuotationRelationshipId.
    DomainRelationship.setAttributeValue(context,
                                         getRTSQuotationRelationshipId(context),
                                         ATTRIBUTE_AWARD_STATUS,
                                         awardStatus);

  }

  protected String getRTSQuotationRelationshipId(Context context)
    throws FrameworkException {

    boolean isOpen = openObject(context);

    try {
      short recurseToLevel  = 0x0001;
      String relwhere = "";
      String objwhere = "";
      // Expands one level on the to side to Request To Supplier objects and keeps only the
      // relationships.
      RelationshipWithSelectList rList = expandSelect(context,
                                                      RELATIONSHIP_RTS_QUOTATION,
                                                      TYPE_REQUEST_TO_SUPPLIER,
                                                      EMPTY_STRINGLIST,
                                                      EMPTY_STRINGLIST,
                                                      true,
                                                      false,
                                                      recurseToLevel,
                                                      relwhere,
                                                      objwhere,
                                                      false).getRelationships();
      RelationshipWithSelectItr rItr = new RelationshipWithSelectItr(rList);
      rItr.next();
      // The first relationship's name is returned as its id string.
      return rItr.obj().getName();
    } catch (Exception ex) {
      throw (new FrameworkException(ex));
    }
    finally {
      closeObject(context,isOpen);
    }
  }


  /**
   * Sends notification to all owners of the specified Request To Supplier
   *
   * @param context the eMatrix Context object
   * @param rts the Request To Supplier Map
   * @param key to notify
   * @param message to send
   * @exception FrameworkException if the operation fails
   */
  protected void notifyRequestToSupplierOwners(Context context,
                                               Map rts,
                                               String key,
                                               String message )
    throws FrameworkException{

    try{

      // Builds the RTS from the id in the map and lets it notify its own owners with the given key
      // and message.
      RequestToSupplier rtsObj =  new RequestToSupplier((String)rts.get(DomainObject.SELECT_ID));
      rtsObj.notifyOwners(context,rts,key,message);

    }catch (Exception e){
      throw new FrameworkException(e);
    }

  }

  /**
   * Returns the notification selectables of Request To Supplier.
   */
  private StringList getRequestToSupplierNotifySelects(){
    return RequestToSupplier.getNotifySelects();
  }

  private static String checkDateValue(String date) throws FrameworkException {
    // Dates go between double quotes in where clauses, so a double quote or backslash is refused;
    // for example a"b raises an exception.
    if (date.indexOf('"') >= 0 || date.indexOf('\\') >= 0) {
      throw new FrameworkException("Invalid date value: " + date);
    }
    return date;
  }

  private static synchronized StringList getNotifySelects() {
    // Synchronized so concurrent first callers build the list only once; later calls return the
    // same unmodifiable copy.
    if (_notifySelects == null) {
      StringList tempList = new StringList(7);
      tempList.add("name");
      tempList.add(SELECT_OWNER);
      tempList.add(SELECT_CO_OWNER);
      tempList.add("owner.isaperson");
      tempList.add("owner.isagroup");
      tempList.add("owner.isarole");
      tempList.add(SELECT_FROM_COMPANY_ID);
      _notifySelects = tempList.unmodifiableCopy();
    }
    return _notifySelects;
  }


  /**
   * returns a list of all Awarded RFQ Quotations in the company of the given contextUser
   * @param context eMatrix Context
   * @param selectStmts - a StringList of Quotation information to be retrieved
   * @param afterDate String representation of the after date
   * @param beforeDate String representation of the before date
   * @param showAllStates - not used
   * @return MapList
   * @throws FrameworkException if operation fails
   */
  public static MapList getAwardedRTSQuotations(Context context,
                                                StringList selectStmts,
                                                String afterDate,
                                                String beforeDate,
                                                boolean showAllStates)
    throws FrameworkException {

    // showAllStates is not passed on; the four-argument version decides the states.
    return getAwardedRTSQuotations(context,selectStmts,afterDate,beforeDate);
  }


  /**
   * returns a list of all Awarded RFQ Quotations in the company of the given contextUser
   * @param context eMatrix Context
   * @param selectStmts - a StringList of Quotation information to be retrieved
   * @param afterDate String representation of the after date
   * @param beforeDate String representation of the before date
   * @return MapList
   * @throws FrameworkException if operation fails
   */
  public static MapList getAwardedRTSQuotations(Context context, StringList selectStmts,
                String afterDate,
                String beforeDate)
    throws FrameworkException {

    // Same award test as the person variant, but the dates are compared with the award date select
    // instead of the originated date.
    Person person = Person.getPerson(context);
    Company company = person.getCompany(context);
    company.getInfo(context, SELECT_NAME);

    String objectWhere     = EMPTY_STRING;
    StringList buList = company.getInfoList(context, SELECT_BU_IDS);
    String awardedObjectWhere = objectWhere+
      "("
      + "relationship["
      + RELATIONSHIP_RTS_QUOTATION
      + "]"
      + ".attribute["
      + "Award Status"
      + "]"
      + " == "
      + "\""
      + "Awarded"
      + "\")"
      + " && ("
      + DomainObject.SELECT_CURRENT
      + " == "
      + "\""
      + STATE_RTS_QUOTATION_CLOSED
      + "\")";

    if (beforeDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
  		+ Person.SELECT_QUOTATION_RTS_AWARDED_DATE
  		+ " < \""
  		+ checkDateValue(beforeDate)
  		+ "\")";
    }

    if (afterDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
  		+ Person.SELECT_QUOTATION_RTS_AWARDED_DATE
  		+ " > \""
  		+ checkDateValue(afterDate)
  		+ "\")";
    }

    // Opens a group that the business unit fragment below closes.
    String buQueryObjectWhereStage1 = awardedObjectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";


    // The company-level query applies only the award and date filters; the owner or co-owner test
    // is added only to the business unit queries below.
    MapList awardedRTSQuotationsList = company.getRelatedObjects(context,
                                         RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                         TYPE_RTS_QUOTATION,  // object pattern
                                         selectStmts,                 // object selects
                                         EMPTY_STRINGLIST,              // relationship selects
                                         true,                        // to direction
                                         false,                       // from direction
                                         (short)1,                  // recursion level
                                         awardedObjectWhere,	       // object where clause
                                         EMPTY_STRING);               // relationship where clause

    for (Iterator itr = buList.iterator(); itr.hasNext();) {
      String buId = (String)itr.next();
      BusinessUnit bu = (BusinessUnit)newInstance(context, buId);
      // Each business unit's name replaces the company name in the supplier-role branch.
      String buObjectWhereStage1 = buQueryObjectWhereStage1 +" || ((" +
        // owner is a supplier role and the quotation is a response of this business unit
        "("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SUPPLIER_REPRESENTATIVE
        + "\") || ("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SALES_ENGINEER
        + "\")"
        + ") && (\""
        + bu.getName(context)
        + "\"== from["
        + RELATIONSHIP_SUPPLIER_RESPONSE
        + "].to.name)))";

      awardedRTSQuotationsList.addAll(bu.getRelatedObjects(context,
                                             RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                             TYPE_RTS_QUOTATION,  // object pattern
                                             selectStmts,                 // object selects
                                             EMPTY_STRINGLIST,              // relationship selects
                                             true,                        // to direction
                                             false,                       // from direction
                                             (short)1,                  // recursion level
                                             buObjectWhereStage1,	       // object where clause
                                             EMPTY_STRING));
    }

    return awardedRTSQuotationsList;
  }

  /**
   * Gets a list of all Awarded Line Items. No longer supported.
   *
   * @param context the eMatrix Context object.
   * @param objectSelects - a StringList of object selects
   * @throws FrameworkException always.
   */
  public MapList getAwardedLineItems(Context context,
                                     StringList objectSelects,
                                     StringList relSelects,
                                     String awardedLinesWhere)
    throws FrameworkException {

    // Always throws, whatever arguments are given.
    throw (new FrameworkException("Not supported anymore.."));
  }


    public static MapList getRTSQuotations(Context context,
    								   StringList busSelects,
    								   boolean hideClosedRTSQuotations,
    								   String fromDate,
    								   String toDate,
    								   String suppliers,
    								   String projectSpace,
    								   String view)  throws FrameworkException
	{
    	try {
    		// Needs the ENO_QUT_TP license; a failed check is rethrown as FrameworkException.
    		ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");
    	} catch (MatrixException me) {
    		throw new FrameworkException(me);
    	}

    	MapList supplierQuotes 			 = null ;
    	Company company 		 		 = null;
    	Person person = Person.getPerson(context);
		company = person.getCompany(context);

		SelectList busList = new SelectList();
		busList.add(SELECT_ID);
		// Recursion level 0 lets the Division expansion walk down every level of business units.
		MapList buList = company.getRelatedObjects(context, RELATIONSHIP_DIVISION, DomainConstants.TYPE_BUSINESS_UNIT,busList, EMPTY_STRINGLIST, false, true, (short)0, "","");

		// Suspended quotations are always excluded; the optional filters below are each joined
		// with "&&".
		String limitFilter = "(" + DomainConstants.SELECT_CURRENT + " != " + STATE_SUSPENDED_SUSPENDED + ")";
		if (toDate != null)
			limitFilter += " && (" + DomainObject.SELECT_ORIGINATED + " < \"" + toDate + "\")";
		if (fromDate != null)
			limitFilter += " && (" + DomainObject.SELECT_ORIGINATED + " > \"" + fromDate + "\")";
		if (hideClosedRTSQuotations)
			limitFilter += " && (" + DomainConstants.SELECT_CURRENT + " != " + STATE_RTS_QUOTATION_CLOSED + ")";
		// suppliers is compared with the name of the quotation's Request To Supplier.
		if (suppliers != null)
			limitFilter += " && (\"" + suppliers + "\"== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name)";

		if (projectSpace != null) {
			// projectSpace is compared with the type of the organization that owns the RTS
			// template.
			limitFilter += " && (\"" + projectSpace + "\"== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE+ "].from.type)";
		}

		// Workspace view keeps quotations whose folder sits in a workspace where the user is a
		// project member.
		if (view != null && "Workspace".equals(view)) {
			limitFilter += " && (\"" + TYPE_WORKSPACE + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type)";
			limitFilter += " && (\"" + context.getUser() + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS + "].to.to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.name)";
		}

		// Routed view keeps quotations on a route whose inbox task is assigned to the user.
		if (view != null && "Routed".equals(view)) {
			limitFilter += " && (\"" + TYPE_INBOX_TASK + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.type)";
			limitFilter += " && (\"" + context.getUser() + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.from[" + RELATIONSHIP_PROJECT_TASK + "].to.name)";
		}

		// Leaves out quotations whose RTS hangs off a Company RFQ connection.
		String finalRFQFilters = limitFilter + " && (!(to[" + RELATIONSHIP_RTS_QUOTATION +
	    		"].from.to[" + RELATIONSHIP_COMPANY_RFQ + "]))";

		supplierQuotes = company.getRelatedObjects(context,
		    	 					       	RELATIONSHIP_SUPPLIER_RESPONSE, 		//relationshipPattern
		    	 					       	TYPE_RTS_QUOTATION, 			//objectPattern
		    	 					       	busSelects,							//objectSelects
		    	 					       	EMPTY_STRINGLIST, 					//relationshipSelects
	    	 					       		true, 								//getTo
	    	 					       		false,								//getFrom
		    	 					       	(short)1, 							//recurseToLevel
		    	 					       	finalRFQFilters, 					//objectWhere
		    	 					       	"");							//relationshipWhere

		for(Iterator buIterator=buList.iterator();buIterator.hasNext();){
 		   Map oMap = (Map) buIterator.next();
 		   // Each business unit found above runs the same query, and its results are appended.
 		   BusinessUnit buObject = (BusinessUnit) DomainObject.newInstance(context,(String)oMap.get(SELECT_ID));
              supplierQuotes.addAll(buObject.getRelatedObjects(context,
		    	 					       	RELATIONSHIP_SUPPLIER_RESPONSE, 		//relationshipPattern
		    	 					       	TYPE_RTS_QUOTATION, 			//objectPattern
		    	 					       	busSelects,							//objectSelects
		    	 					       	EMPTY_STRINGLIST, 					//relationshipSelects
	    	 					       		true, 								//getTo
	    	 					       		false,								//getFrom
		    	 					       	(short)1, 							//recurseToLevel
		    	 					       	finalRFQFilters, 					//objectWhere
		    	 					       	""));							//relationshipWhere
		}


	    return supplierQuotes;
    }


    /**
     * getRTSQuotations
     * gets the RTS Quotations related to the context user's company, based on the given filters
     * @param context uses the Context
     * @param busSelects uses the StringList
     * @param fromDate uses the String
     * @param toDate uses the String
     * @param suppliers uses the String
     * @param projectSpace uses the String
     * @param whereClause uses the String
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getRTSQuotations(Context context,
    								   StringList busSelects,
    								   String fromDate,
    								   String toDate,
    								   String suppliers,
    								   String projectSpace,
    								   String whereClause)  throws FrameworkException
	{
    	// Passes showSuspended as false, so suspended quotations are filtered out.
    	return getRTSQuotations(context, busSelects, fromDate, toDate, suppliers, projectSpace, whereClause, false);
    }

    /**getRTSQuotations
     * static method
     * @param  context uses the Context
     * @param busSelects uses the StringList
     * @param fromDate uses the String
     * @param toDate uses the String
     * @param suppliers uses the String
     * @param projectSpace uses the String
     * @param whereClause uses the String
     * @param showSuspended uses the boolean
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getRTSQuotations(Context context,
    								   StringList busSelects,
    								   String fromDate,
    								   String toDate,
    								   String suppliers,
    								   String projectSpace,
    								   String whereClause,
    								   boolean showSuspended)  throws FrameworkException
	{
    	// A query limit of 0 means no limit.
    	return getRTSQuotations(context, busSelects, fromDate, toDate, suppliers, projectSpace, whereClause, showSuspended, 0);
    }

    /**getRTSQuotations
     * static method
     * @param context uses the Context
     * @param busSelects uses the StringList
     * @param fromDate uses the String
     * @param toDate uses the String
     * @param suppliers uses the String
     * @param projectSpace uses the String
     * @param whereClause uses the String
     * @param showSuspended uses the boolean
     * @param querylimit uses the int
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getRTSQuotations(Context context,
        						   StringList busSelects,
        						   String fromDate,
        						   String toDate,
        						   String suppliers,
        						   String projectSpace,
        						   String whereClause,
        						   boolean showSuspended,
        						   int querylimit)  throws FrameworkException
    {

    	try {
    		ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");

	        int totalMapListSize 		= 0;
	        MapList supplierQuotes 		= null;
	    	Company company 		 	= null;
	        Person person 				= Person.getPerson(context);
	        company 					= person.getCompany(context);

	        StringList expBUIds         = company.getInfoList(context, SELECT_BU_IDS) ;

	        // if whereclause is null, assign an empty string to it to simplify the following code
	        if (whereClause == null) {
	        	// With an empty start clause, each filter below adds " && " only when something
	        	// precedes it.
	        	whereClause = "";
	        }

	        // concat other filters to this string
	        // suspended filter
			if(!showSuspended)
			{
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause += "(" + DomainConstants.SELECT_CURRENT + " != " + STATE_SUSPENDED_SUSPENDED + ")";
			}

	        // Filter to retrieve only RTS that are not part of a Master RFQ
	        if (whereClause.length() > 0)
				whereClause += " && ";
			whereClause += "(!(to[" + RELATIONSHIP_RTS_QUOTATION + "].from.to[" + RELATIONSHIP_COMPANY_RFQ + "]))";

			if (toDate != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause	+= " (" + DomainObject.SELECT_ORIGINATED + " < \"" + toDate + "\")";
			}
			if (fromDate != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause	+= " (" + DomainObject.SELECT_ORIGINATED + " > \"" + fromDate + "\")";
			}
			if (suppliers != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				// A supplier value holding * or ? uses the ~= pattern match, for example "Sup*";
				// any other value needs an exact == match.
				if (suppliers.indexOf("*") != -1 || suppliers.indexOf("?") != -1)
					whereClause += " (\"" + suppliers + "\" ~= to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name)";
				 else
					whereClause += " (\"" + suppliers + "\" == to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name)";
			}
			if (projectSpace != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause	+= " (\"" + projectSpace + "\"== to[" + RELATIONSHIP_RTS_QUOTATION +
                    "].from.from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name)";
			}

    		// The static expand runs one MQL expand from the company with the object limit; its
    		// warning is left on here.
    		supplierQuotes = expand(context,
										company.getObjectId(context),
										RELATIONSHIP_SUPPLIER_RESPONSE,    //relationshipPattern
			                    		TYPE_RTS_QUOTATION,         //objectPattern
			                    		true,                       //getTo
			                    		false,                       //getFrom
			                    		1,                   //recurseToLevel (Next Level)
			                    		querylimit,                //object limit
			                    		whereClause,                //objectWhere
			                    		"",
			                    		null,
			                    		null,
			                    		null);
			totalMapListSize = supplierQuotes.size();

			Iterator buIterator = expBUIds.iterator();
	    	// With querylimit 100 and 60 company hits, the first business unit is asked for at
	    	// most 40; if it returns 40, the total reaches 100 and the loop stops.
	    	while (buIterator.hasNext() && (querylimit == 0 || querylimit > totalMapListSize)) {
	 		   String buId = (String) buIterator.next() ;
	 		   int remainingLimit = querylimit - totalMapListSize;
			   if (querylimit > 0 && remainingLimit <= 0) {
	 		      break;
			   }
			   // Business unit expansions pass false for issueWarning, so at most one warning is
			   // sent, below.
			   MapList suppQuotesOfBU = expand(context,buId,RELATIONSHIP_SUPPLIER_RESPONSE,TYPE_RTS_QUOTATION,true,false,1,remainingLimit,whereClause,"",null,null,null,false);
			   totalMapListSize = totalMapListSize + suppQuotesOfBU.size() ;
			   supplierQuotes.addAll(suppQuotesOfBU);
		    }

			// The warning fires when the combined list size equals the limit exactly.
			if ( (querylimit != 0) && (supplierQuotes.size() == querylimit) ) {
	 	   		String comm = "warning '$1'";
	 	   		StringBuffer buf = new StringBuffer(4);
	 	   		buf.append("Object Find Limit (");
	 	   		buf.append(querylimit);
	 	   		buf.append(") Reached");
			   	MqlUtil.mqlCommand(context, comm, new String[] {buf.toString()});
				}

		    return(supplierQuotes);
    	} catch (Exception ex) {
    		throw new FrameworkException(ex);
    	}
    }

    protected boolean triggerRatePeriodDeleteCheck(Context context, DomainObject RatePeriodObject) throws FrameworkException
    {
        // The "RatePeriod" object may be deleted only if it has no Rate Period connections left.
        return !RatePeriodObject.hasRelatedObjects(context, RELATIONSHIP_RATE_PERIOD, false);
    }

    // deletes the disconnected object
    public void triggerRatePeriodDisconnectAction(Context context, DomainObject childObject) throws FrameworkException
    {
        try{
            // Deletes the object with the second argument true.
            childObject.deleteObject(context,true);
        } catch(Exception ex) {
        	throw new FrameworkException(ex);
        }
    }

    public MapList getECRs(Context context,
    					   StringList busSelects,
    					   StringList relSelects,
    					   String busWhere,
    					   String relWhere) throws FrameworkException {
    	MapList changes = new MapList();
    	Map map = null;

		String selectRelStr = "from["+DomainConstants.RELATIONSHIP_ECR_REFERENCE+"].id";
	    String attrStr = "attribute["+DomainConstants.ATTRIBUTE_GENERAL_DESCRIPTION_OF_CHANGE+"]";

		StringList objectSelects = new StringList();
        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement(SELECT_NAME);
        objectSelects.addElement(SELECT_CURRENT);
        objectSelects.addElement(SELECT_POLICY);
        objectSelects.addElement(attrStr);
        objectSelects.addElement(selectRelStr);
        objectSelects.addElement(SELECT_OWNER);
    	// Follows ECR Reference connections one level on the to side with a fixed set of object
    	// selects.
    	MapList relatedECRs = getRelatedObjects(context,
											DomainConstants.RELATIONSHIP_ECR_REFERENCE,
											DomainConstants.TYPE_ECR,
											objectSelects,		 		// obj selects
											new StringList(),     //  relationship selects
											true,					// to direction
											false,					// from direction
											(short)1,				// recursion level
											"",		// ECR filters
											null);

    	int totalCount=0;
    	if(relatedECRs != null)
    		totalCount = relatedECRs.size();

    	for (int i=0; i<totalCount; i++) {
    		map = (Map)relatedECRs.get(i);
    		// Drops the connection id so each returned map describes only the ECR object.
    		map.remove("id[connection]");
    		changes.add(map);
    	}
    	return changes;
    }

    public MapList getPassThroughRFQs(Context context,
    					   StringList busSelects,
    					   String busWhere) throws FrameworkException, MatrixException {
    	ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");

    	if (busSelects == null) {
    		busSelects = new StringList();
    	}
    	// A blank where clause is turned into null before the query.
    	if (busWhere != null && busWhere.trim().length() < 1)
    		busWhere = null;

    	// Follows Pass Through RFQ connections one level on the from side to Request To Supplier
    	// objects.
    	return getRelatedObjects(
			context,
			RELATIONSHIP_PASS_THROUGH_RFQ,
			TYPE_REQUEST_TO_SUPPLIER,
			busSelects,
			null,
			false,
			true,
			(short)1,
			busWhere,
			null
		);
    }

    /**
     * Recomputes numeric roll-up attributes on the quotation: for each filtered or system
     * attribute of type real or integer, a base formula is evaluated once, a template formula,
     * optionally extended by the user formula, is evaluated per line item and summed, and base
     * plus sum is written.
     */
    public void updateRollUpAttributes(Context context) throws FrameworkException
	{
    	boolean wasOpen = openObject(context);
    	boolean contextPushed = false;
    	try {
    		// The push happens before the transaction starts, and the finally block pops it after
    		// the object is closed.
    		ContextUtil.pushContext(context);
    		contextPushed = true;
    		ContextUtil.startTransaction(context, true);

    		//Load the line item document of this quotation
		    getSupplierLineItemDataDocument(context).getRootElement();

		    StringList busSelects = new StringList();
		    busSelects.add(SELECT_ID);
		    StringList relSelects = new StringList();
		    relSelects.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
		    // Line items connected to this quotation; only their ids are needed for per-line-item
		    // evaluation.
		    MapList lineItemMaps = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_LINE_ITEM, busSelects, relSelects,true, false, (short)1,null,null);

		    Iterator iter = lineItemMaps.iterator();
            String lineItemId;
		    StringList lineItemIdsList = new StringList();
			while (iter.hasNext()) {
				Map lineItemMap = (Map)iter.next();
				lineItemId = (String)lineItemMap.get(SELECT_ID);
				lineItemIdsList.add(lineItemId);
			}

		    // Get roll-up formulas.
    		// 1. Get base roll-up formulas
			RequestToSupplier newRTS = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			String rtsID = getInfo(context, SELECT_RTS_ID);
			newRTS.setId(rtsID);
    		// The first boolean selects the base formulas; the second call, with false, returns
    		// template formulas with their CanExtend flags.
    		MapList base_RTSRollUps  = newRTS.getRTSTemplate(context, false).getRollUpFormulas(context, true, false);
    		MapList temp_RTSRollUps  = newRTS.getRTSTemplate(context, false).getRollUpFormulas(context, false, false);
    		// 2. Getting the roll-up formula from the user
			MapList user_RTSRollUps  = newRTS.getRollUpFormulas(context, false);

			// Formula maps are keyed by attribute name so each attribute can look up its three
			// formulas directly.
			Hashtable baseFormulas = new Hashtable();
		    Hashtable tempFormulas = new Hashtable();
		    Hashtable userFormulas = new Hashtable();
		    Hashtable extFormulas = new Hashtable();

		    Map mp = null;
		    //loop for base formulas
		    for (iter = base_RTSRollUps.iterator(); iter.hasNext();) {

		    	mp = (Map)iter.next();
		    	baseFormulas.put((String)mp.get("attr-name"), (String)mp.get("Formula"));
		    }

		    //loop for template formulas
		    for (iter = temp_RTSRollUps.iterator(); iter.hasNext();) {

		    	mp = (Map)iter.next();
		    	tempFormulas.put((String)mp.get("attr-name"), (String)mp.get("Formula"));
		    	extFormulas.put((String)mp.get("attr-name"), (String)mp.get("CanExtend"));
		    }

		    //loop for user formulas
		    for (iter = user_RTSRollUps.iterator(); iter.hasNext();) {

		    	mp = (Map)iter.next();
		    	userFormulas.put((String)mp.get("attr-name"), (String)mp.get("Formula"));
		    }

	        double baseSummationVal;
	        double tempSummationVal;
	        baseSummationVal = 0.0;
		    tempSummationVal = 0.0;

		    double retVal;
		    String attrName = "";

		    AttributeType attributeType = new AttributeType();
		    String dataType = "";
		    String rollUpFormula = "";

    		// System attribute names are appended to the filtered names, so both sets are
    		// considered for roll-up.
    		StringList tempAttrNamesList  = getSystemAttributeNames(context, false);
		    StringList lineItemAttrList = getFilteredAttributeNames(context);
	     	//now add the system attributes to the filtered attribute list
		    for (int j = 0; j < tempAttrNamesList.size(); j++) {

		    	lineItemAttrList.add(tempAttrNamesList.get(j));
		    }

			for (int i = 0; i < lineItemAttrList.size(); i++) {

			    baseSummationVal = 0.0;
			    tempSummationVal = 0.0;
		 	    rollUpFormula = "";
			    attrName = (String) lineItemAttrList.elementAt(i);								// Attribute name

			    // Check whether the attribute is of type "real" or "integer"
				// If so consider that attribute for rollup
			    attributeType.setName(attrName);
   		        // The attribute type is opened only to read its data type, then closed.
   		        attributeType.open(context);
   		        dataType = attributeType.getDataType(context);
   		        attributeType.close(context);
	   		    if ("real".equalsIgnoreCase(dataType) || "integer".equalsIgnoreCase(dataType))
	   		    {
	                //pick up the roll up formula from DB
	                String baseVal = "";
	                String tempVal = "";
	                String userVal = "";
	                baseVal = (String) baseFormulas.get(attrName);
	                tempVal = (String) tempFormulas.get(attrName);
	                userVal = (String) userFormulas.get(attrName);
	                String extVal = (String) extFormulas.get(attrName);
	                boolean valueExists = false;

	                //get the base formula value
	                if (baseVal != null && !"".equals(baseVal.trim()))
	                {
	                	// The base formula is evaluated once against the quotation, with a null
	                	// line item.
	                	baseSummationVal = Calculator.CalculateExpression(context , getObjectId(), null, baseVal, null);
	                	valueExists = true;
	                }

	                // When CanExtend is "yes", the user formula is joined with " + ": template "A"
	                // and user "B" give "A + B", and an empty template gives "B".
	                rollUpFormula = tempVal;
	                //append the user formula to template formula if the attribute can be extended
	                if ("yes".equalsIgnoreCase(extVal) && userVal != null && !"".equals(userVal.trim()))
	                {
	                	if (rollUpFormula != null && !"".equals(rollUpFormula.trim()))
	                	{
	                		rollUpFormula += " + " + userVal;
	                	}
	                	else
	                		rollUpFormula = userVal;
	                }

	                if (rollUpFormula != null && !"".equals(rollUpFormula.trim()))
	                {
						for (int itCount = 0; itCount < lineItemIdsList.size(); itCount++)
				    	{
				    	    // Calculate the rollup expression
				    	    lineItemId = (String)lineItemIdsList.get(itCount);
				    	    // The formula is evaluated once per line item and the results are
				    	    // summed.
				    	    tempSummationVal += Calculator.CalculateExpression(context , getObjectId(), lineItemId, rollUpFormula, null);
				    	}
				    	valueExists = true;
	                }

	                // For base 5 with two line items giving 2 and 3, the stored value is 10.0; an
	                // attribute with neither formula keeps its current value.
	                if (valueExists)
	                {
	                	//sum up roll up from the template and the user level and add to the base value
				    	retVal = baseSummationVal + tempSummationVal;
	                	// Infinite, NaN or negative results are stored as 0.0.
	                	if (Double.isInfinite(retVal) || Double.isNaN(retVal) || retVal < 0)
	                		retVal = 0.0;
				    	setAttributeValue(context,attrName, String.valueOf(retVal));

	                }
	   		    }
			}
			ContextUtil.commitTransaction(context);
    	}catch(Exception ex){
    		DebugUtil.debug("in the exception:"+ex);
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
     	}
    	finally{
    		closeObject(context,wasOpen);
    		if (contextPushed)
				ContextUtil.popContext(context);
    	}
	}

	public void removeLineItemAward(Context context, StringList lineItemAwardIdsList) throws FrameworkException {
	   try {
		   // Disconnects every given relationship id under a pushed context; a null or empty list
		   // does nothing, and the context is popped in finally.
		   ContextUtil.pushContext(context);
		   int size = 0;
		   int i = 0;

		   if (lineItemAwardIdsList != null) {
			   size = lineItemAwardIdsList.size();

			   if (size > 0) {
				   for (; i < size; i++) {
					   DomainRelationship.disconnect(context,(String)lineItemAwardIdsList.elementAt(i));
				   }
			   }
		   }
	   } catch (Exception ex) {
		   // Only the message text is kept in the rethrown exception.
		   throw new FrameworkException(ex.getMessage());
	   } finally {
          ContextUtil.popContext(context);
	   }
	}

	// Expands the object with a single MQL expand command and warns when the object limit is reached
	public static MapList expand(	Context context,
								Object objectNameOrId,
								String relationshipPattern,
								String objectPattern,
								boolean getTo,
								boolean getFrom,
								int recurseToLevel,
								int objLimit,
								String objectWhere,
								String relationshipWhere,
								String relFilterPattern,
								String typeFilterPattern,
								Map selectRel ) throws FrameworkException {

        // Same expansion with issueWarning true, so reaching the limit sends an MQL warning.
        return expand( context,
			objectNameOrId,
			relationshipPattern,
			objectPattern,
			getTo,
			getFrom,
			recurseToLevel, objLimit,
			objectWhere,
			relationshipWhere,
			relFilterPattern,
			typeFilterPattern,
			selectRel,
			true );
	}

	public static MapList expand(	Context context,
								Object objectNameOrId,
								String relationshipPattern,
								String objectPattern,
								boolean getTo,
								boolean getFrom,
								int recurseToLevel,
								int objLimit,
								String objectWhere,
								String relationshipWhere,
								String relFilterPattern,
								String typeFilterPattern,
								Map selectRel,
								boolean issueWarning ) throws FrameworkException {

	 	// Runs one MQL expand with every user value passed as a $n argument, then parses the
	 	// dumped lines into maps holding level, relationship, type, name, revision and id, keeping
	 	// those that pass the optional pattern filters.
	 	MapList resultsList               = new MapList();
        BufferedReader results            = null;
        Pattern relPattern  = null;
        Pattern typePattern = null;
        Pattern attrPattern = null;
        Set attrKeys        = null;

        // patterns applied to the relationship and type of each expanded row
        if ((relFilterPattern != null) && (!relFilterPattern.equals("")))  {
           relPattern = new Pattern(relFilterPattern);
        }

        if ((typeFilterPattern != null) && (!typeFilterPattern.equals("")))  {
           typePattern = new Pattern(typeFilterPattern);
        }

		// selectRel maps row keys to patterns; its keys should be among level, relationship, type,
		// name, revision or id, because only those are present in a row map.
		if (selectRel != null) {
	       attrKeys = selectRel.keySet();
	       attrPattern = new Pattern("");
	   }

       try
	   {
                 MQLCommand mql = new MQLCommand();

                 StringBuffer sbCmds = new StringBuffer();
				 ArrayList arrayList = new ArrayList();
				 int _argNum=0;
				 // getTo with a relationship and a type, recursion 1, limit 50 and a where clause
				 // gives "expand bus $1 to relationship $2 type $3 recurse to $4 limit $5 select
				 // bus $6 where '$7' dump $8".
				 sbCmds.append("expand bus ");
				 String strId = objectNameOrId.toString();   // Convert the Object Id to String
				 sbCmds.append("$"+(++_argNum));
				 arrayList.add(strId);

				 if( getFrom && ((relationshipPattern != null && relationshipPattern.length() > 0) || ( objectPattern != null && objectPattern.length() > 0))){
					sbCmds.append(" from ");
					if(relationshipPattern != null && relationshipPattern.length() > 0){
						sbCmds.append("relationship ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(relationshipPattern);
					}
					if(objectPattern != null && objectPattern.length() > 0){
						sbCmds.append(" type ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(objectPattern);
					}
				 }

				 if( getTo && ((relationshipPattern != null && relationshipPattern.length() > 0) || ( objectPattern != null && objectPattern.length() > 0))){
					sbCmds.append(" to ");
					if(relationshipPattern != null && relationshipPattern.length() > 0){
						sbCmds.append("relationship ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(relationshipPattern);
					}
					if(objectPattern != null && objectPattern.length() > 0){
						sbCmds.append(" type ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(objectPattern);
					}
				 }
				 if (recurseToLevel>0)
				 {
					sbCmds.append(" recurse to ");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(Integer.toString(recurseToLevel));
				 }
				 if (objLimit > 0) {
					sbCmds.append(" limit ");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(Integer.toString(objLimit));
				 }
				 sbCmds.append( " select bus ");
				 sbCmds.append("$"+(++_argNum));
				 arrayList.add(SELECT_ID);

				 // The placeholder for the object where clause sits inside single quotes.
				 if (objectWhere != null && objectWhere.length() > 0) {
					sbCmds.append(" where '");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(objectWhere);
					sbCmds.append("'");
				 }
				 // A relationship where clause is appended as " select rel where '...'".
				 if (relationshipWhere != null && relationshipWhere.length() > 0) {
					sbCmds.append(" select rel where '");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(relationshipWhere);
					sbCmds.append("'");
				 }
				 // Every field is dumped with "|" between fields, which parseExpand splits on.
				 sbCmds.append( " dump ");
				 sbCmds.append("$"+(++_argNum));
				 arrayList.add("|");

                 String[] strArray = new String[arrayList.size()];
				 arrayList.toArray(strArray);
                 // Arguments travel separately from the command text, matching the $n placeholders
                 // in order.
                 mql.executeCommand(context, sbCmds.toString(),strArray);
                 results = new BufferedReader(new StringReader(mql.getResult()));

                 //
                 // Parse the Results
                 // ----------------------------------------------------------------------------
                 String readLine = "";

                 while ((readLine = results.readLine()) != null)
                 {

			//* PARSE THE INDIVIDUAL FIELDS INTO THE ARRAYLIST *
                	ArrayList al = parseExpand(readLine,"|");

                 	// Fields are read in fixed order: level, relationship, direction (skipped),
                 	// type, name, revision, id.
                 	Map elemMap = new HashMap();
                    Iterator alIT = al.iterator();
                 	elemMap.put("level",alIT.next());
                    	elemMap.put("relationship",alIT.next());
                    // the direction field is skipped
                    alIT.next();
                    elemMap.put("type",alIT.next());
                    elemMap.put("name",alIT.next());
                    elemMap.put("revision",alIT.next());
                    elemMap.put("id",alIT.next());

                        //
                        // Check against the relationship and type filter patterns
                        // ----------------------------------------------------------------------------
                 if (
						(relPattern != null && ! relPattern.match((String)elemMap.get("relationship"))) ||
						(typePattern != null && ! typePattern.match((String)elemMap.get("type"))
						 ) ) continue;

			//* CHECK AGAINST THE selectRel VALUE PATTERNS (CASE INSENSITIVE)
                        // ----------------------------------------------------------------------------
                 if (attrPattern != null)
                 {
				        // Each pattern is compared with the row value in upper case, so the match
				        // ignores case, and all keys must match for the row to be kept.
				        boolean allMatch = true;
				        for (Iterator synIT = attrKeys.iterator(); synIT.hasNext(); )
					{
						String key = (String)synIT.next();
						attrPattern.setPattern(((String)selectRel.get(key)).toUpperCase());
						if (!attrPattern.match(((String)elemMap.get(key)).toUpperCase())) {
							allMatch = false;
							break;
						}
					}
					if (!allMatch)
					{
				        continue;
					}
				}
                 resultsList.add(elemMap);
			}

			// The warning is sent only when issueWarning is true and the kept rows equal objLimit
			// exactly.
			if( ( issueWarning ) && ((objLimit != 0) && (resultsList.size() == objLimit)) ) {
				String comm = "warning '$1'";
				String msg = "Object Find Limit (\"" + Integer.toString(objLimit) + "\")" + " Reached";
				mql.executeCommand(context, comm, new String[] {msg});
			}

			return(resultsList);
	   } catch (Exception ex){
			   throw new FrameworkException(ex);
		}

       }


    /**
     * parse the string with given delimiter to ArraList
     * @param src
     * @param delimiter
     * @return
     */
    private static ArrayList parseExpand(String src, String delimiter)
    {
        // Splits on every delimiter and keeps empty fields: "1|rel||T|n|A|x" gives
        // ["1","rel","","T","n","A","x"], and "a|" gives ["a",""].
        int afterPos  = 0;
        int index = src.indexOf(delimiter);
        ArrayList r = new ArrayList();
        while ((index = src.indexOf(delimiter, afterPos)) != -1)
        {
            if(afterPos != index)
                r.add(src.substring(afterPos, index));
            else
                r.add("");
            afterPos = index + delimiter.length();
        }
        r.add(src.substring(afterPos));
        return r;
    }

    public String getDocumentRelationshipType()
    {
        // Returns null, so no document relationship type is named for this class.
        return null;
    }

    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a String denoting the UNIT_PRICE_FORMULA
     * @throws FrameworkException if operation fails
     */
    public String getUnitPriceFormula(Context context, boolean project)
    throws FrameworkException
    {
        boolean isTxtActive = false;
        try {
            // Reads the RTS id under a pushed context; if no RTS id is found, this object's own id
            // is used instead.
            ContextUtil.pushContext(context);
            isTxtActive = true;

            StringList selectStmtList = new StringList(2);
            selectStmtList.add(SELECT_RTS_ID);
            selectStmtList.add(SELECT_ID);
            Map rtsMap = getInfo(context, selectStmtList);
            String rtsId = (String) rtsMap.get(SELECT_RTS_ID);
            if (rtsId == null) {
                rtsId = (String) rtsMap.get(SELECT_ID);
            }

            RequestToSupplier rts =
                (RequestToSupplier) newInstance(context, rtsId, "Sourcing");

            // The formula itself comes from the RTS, along with the project flag.
            String unitPriceFormula = rts.getUnitPriceFormula(context, project);
            return unitPriceFormula;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (isTxtActive)
                ContextUtil.popContext(context);
        }
    }

    /**
     * Adds a copy of the given attribute group element to the supplier line items.
     * @param context  the eMatrix <code>Context</code> object
     * @param ns  the <code>Namespace</code> used to find the supplier line item elements.
     * @param newSLIAGElement the attribute group xml element to add
     * @param copyExcludeAttr not used
     * @param delta names of attribute groups whose value elements are renamed to the new attribute group; line items already holding the new group are then skipped
     * @param lineItemKey the line item key to restrict the update to, or null for all supplier line items
     * @param whhateverNewAGChangedToFakeAttr maps old attribute names to the new ones in the renamed attribute group values
     */
    public void createSupplierLineItemAttributeGroup(Context context, Namespace ns, Element newSLIAGElement, Element copyExcludeAttr, StringList delta, String lineItemKey, HashMap whhateverNewAGChangedToFakeAttr)
    throws FrameworkException {
        try {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            // Returns without change if no document is returned.
            if (doc == null) {
                return;
            }
            Element rootElement = doc.getRootElement();
            List eleList = null;
            String agname = newSLIAGElement.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
            boolean haveDelta = false;

            String fakeAttrName = null;

            // Attribute value elements of each group named in delta are renamed to the new group;
            // their attribute references are remapped through the given map, and references with
            // no entry keep their old name.
            if (delta != null && delta.size() > 0 ) {
                for (int i = 0; i < delta.size(); i++) {
                    eleList = XMLHelper.findAGValElement(rootElement, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, (String) delta.get(i));
                    for (int k = 0; eleList != null && k < eleList.size(); k++) {
                        Element eleSLIAG = (Element) eleList.get(k);
                        eleSLIAG.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, agname);
                        List agAttrValEleList = eleSLIAG.getChildren();
                        for (Iterator iterator = agAttrValEleList.iterator(); iterator.hasNext(); ) {
                            Element ele = (Element) iterator.next();
                            // change attrribute to fake
                            String refatt = ele.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
                            if (refatt == null) {
                                continue;
                            }
                            fakeAttrName = null;
                            if (whhateverNewAGChangedToFakeAttr != null) {
                                fakeAttrName = (String) whhateverNewAGChangedToFakeAttr.get(refatt);
                            }
                            if (fakeAttrName == null) {
                                continue;
                            }
                            ele.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, fakeAttrName);
                        }
                        haveDelta = true;
                    }
                }
            }

            // Targets every supplier line item element, or only those whose refli matches
            // lineItemKey.
            StringBuffer xObj = getXPathForSupplierLineItem(ns.getPrefix(), lineItemKey);
            eleList = CommonElement.findElems(rootElement, xObj.toString(), ns);
            boolean containted = false;
            for (Iterator iterator = eleList.iterator(); iterator.hasNext(); ) {
                Element parentele = (Element) iterator.next();
                // After a rename, line items that already hold the new group are skipped, so they
                // never get a second copy.
                if (haveDelta) {
                    containted = false;
                    List foundchild = parentele.getChildren(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, parentele.getNamespace());
                    for (Iterator it = foundchild.iterator(); it.hasNext(); ) {
                        Element aele = (Element) it.next();
                        String refagname = aele.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
                        if (agname.equals(refagname)) {
                            containted = true;
                            break;
                        }
                    }
                    if (!containted ) {
                        // A JDOM element can have only one parent, so each line item receives its
                        // own clone.
                        parentele.addContent((Element) newSLIAGElement.clone());
                    }
                }
                else
                {
                    parentele.addContent((Element) newSLIAGElement.clone());
                }
            }


            // The changed document is written back only when everything above succeeds.
            setSupplierLineItemDataDocument(context, doc);
        } catch (FrameworkException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    private StringBuffer getXPathForSupplierLineItem(String namespaceName, String refli)
    {
        StringBuffer xPathObj = new StringBuffer(30);

        // For prefix "sc" and refli "k1" the path is "//sc:<supplier line item
        // element>[@refli='k1']"; an empty prefix drops the colon.
        xPathObj.append("//");
        xPathObj.append(namespaceName);
        if (!"".equals(namespaceName)) {
            xPathObj.append(":");
        }
        xPathObj.append(SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME);
        if (refli != null) {
            xPathObj.append("[@refli='" + refli + "']");
        }
        return xPathObj;
    }



    /**
     * @return a <code>com.calnera.jdom.Document</code> object which contains Supplier Line Item data.
     *         if there is no data, it always returns an empty document, i.e. it won't return null.
     */
    public com.calnera.jdom.Document getSupplierLineItemDataDocument(Context context)
    throws FrameworkException {
        try {
            // Reads inside its own transaction and pushed context, both closed in finally, so
            // callers can call it in or out of a transaction.
            ContextUtil.startTransaction(context, true);
            ContextUtil.pushContext(context);
            DebugUtil.debug("Push Context done");

            String docText = getInfo(context, SELECT_SUPPLIER_LINE_ITEM_DATA);
            com.calnera.jdom.Document result = null;
            Element root = new Element(SourcingElement.QUOTATION_ELEMENT_NAME);
            result = new com.calnera.jdom.Document(root);
            // An empty or missing attribute yields a document with a single empty quotation root
            // instead of null.
            if (docText == null || "".equals(docText)) {
                result.setRootElement(new SourcingElement(SourcingElement.QUOTATION_ELEMENT_NAME));
            } else {
                // Values stored with the "ENC:" prefix were compressed and encoded by
                // setSupplierLineItemDataDocument; the four prefix characters are removed before
                // decoding.
                if (docText.startsWith("ENC:"))
                    docText = SourcingUtil.decodeAndUncompress(docText.substring(4));
                StringReader r = new StringReader(docText);
                SAXBuilder saxB = new SAXBuilder();
                // no DOCTYPE, so no external entities are resolved
                saxB.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                result = saxB.build(r);
            }
            XMLHelper.toXML("SLI", result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * sets the Supplier Line Item Data Document.
     */
    public void setSupplierLineItemDataDocument(Context context, com.calnera.jdom.Document doc)
    throws FrameworkException {
        boolean contextPushed = false;
        try
        {
            // Writes with object history turned off, so changing the XML attribute does not add a
            // standard history entry; history is switched back on in finally, even on failure.
            ContextUtil.startTransaction(context, true);
            ContextUtil.pushContext(context);
            contextPushed = true;
            MqlUtil.mqlCommand(context, "history off;", true);
            String docXMLString = new XMLOutputter().outputString(doc);
            // Compression is used only when the property is exactly "true", and the "ENC:" prefix
            // tells the reader to decode.
            String compressXML = EnoviaResourceBundle.getProperty(context, "emxSourcing.EnableXMLCompression");
            if ("true".equals(compressXML))
            {
                docXMLString = SourcingUtil.compressAndEncode(docXMLString);
                docXMLString = "ENC:" + docXMLString;
            }
            // The limit is checked after compression, so compression can let a large document fit;
            // 2 * 1024 * 1024 is 2,097,152 bytes.
            if (docXMLString.getBytes().length >= ((2*1024)*1024) ) {
                String language = context.getSession().getLanguage();
                String docSizeExceed = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.Common.QuotXMLExceedLimit");
                throw new FrameworkException(docSizeExceed);
            }
            setAttributeValue(context, ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA, docXMLString);
            String updatedQuotation = "updatedQuotation";
            DebugUtil.debug(updatedQuotation + "- Saved");
            ContextUtil.commitTransaction(context);
            // The context is popped here on success, and the flag stops the finally block from
            // popping it twice.
            ContextUtil.popContext(context);
            contextPushed = false;
            doc = null;
            docXMLString = null;
        }
        catch (FrameworkException ex)
        {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally {
            if (contextPushed) {
                ContextUtil.popContext(context);
            }
            MqlUtil.mqlCommand(context, "history on;", true);
        }
    }

    /**
     * Returns the supplier line items of this quotation.
     * @return a <code>MapList</code> object representing the list of Supplier Line Item.
     * @throws FrameworkException
     */
    public MapList getAllSupplierLineItems(Context context)
    throws FrameworkException {
        MapList masterList = new MapList();

        HashMap sliInfoMap = null;
        try
        {
            // One map per supplier line item element, holding its XML attributes, the supplier
            // company name, this quotation's id and the attribute values of its groups.
            com.calnera.jdom.Document quotationXML = getSupplierLineItemDataDocument(context);
            // get the selected attributes of a quotation
            String companySelectable = getSupplierNameforQuotation(context);
            Element root = quotationXML.getRootElement();
            // Find for the required Quotations
            List sliElementList = XMLHelper.findAllSLIElements(SourcingElement.NAMESPACE_PRE_FIX, root);
            if (null != sliElementList)
            {
                Element sliElement = null;
                sliInfoMap = null;
                for (int i = 0; i < sliElementList.size(); i++)
                {
                    sliElement = (Element) sliElementList.get(i);
                    sliInfoMap = new HashMap();
                    XMLHelper.getXMLAttributeValues(sliElement,sliInfoMap);
                    sliInfoMap.put("companyName",companySelectable); // add selectable key and value
                    sliInfoMap.put(SELECT_ID,getInfo(context, SELECT_ID)); // add Quoatation Id
                    XMLHelper.getAttrValForLineItem(sliElement,sliInfoMap);
                    masterList.add(sliInfoMap);
                }
            }

        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        return masterList;
    }

    /**
     * Returns the supplier line items whose line item id is contained in the given string,
     * with the line item id, annual quantity, company name and quotation id added.
     * @throws FrameworkException
     */
    public MapList getSelectedSupplierLineItem(Context context,String quoteLineId) throws FrameworkException {
        MapList masterList = new MapList();
        HashMap sliInfoMap = null;
        try
        {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            Element root = doc.getRootElement();

            // The company name is read once and added to every map.
            String companySelectable = getSupplierNameforQuotation(context); //Pass context to the method.
            List sliList = XMLHelper.findAllSLIElements(SourcingElement.NAMESPACE_PRE_FIX, root);
            Hashtable li;
            // Maps each line item key to its info, so an SLI's refli finds its line item id and
            // annual quantity.
            HashMap liMap = getLineItemInfo(context);// liMap consists of key as line item key, value is lineitem info
            if (null != sliList)
            {
                Element sliElement = null;
                sliInfoMap = null;
                for (int i = 0; i < sliList.size(); i++)
                {
                    sliElement = (Element) sliList.get(i);
                    li = (Hashtable)liMap.get(sliElement.getAttributeValue("refli")); // sliElement.getAttributeValue("refli") is line item key
                    // quoteLineId is searched as text, so a single id or a string holding several
                    // ids, such as ",id1,id2", selects every SLI whose line item id appears in it.
                    if (quoteLineId.contains((String)li.get(SELECT_ID))) // this line item is selected
                    {
                        sliInfoMap = new HashMap();
                        XMLHelper.getXMLAttributeValues(sliElement,sliInfoMap);
                        sliInfoMap.put(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY,li.get(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY));
                        sliInfoMap.put(SELECT_ID, li.get(SELECT_ID)); // add line item Id
                        sliInfoMap.put("companyName",companySelectable); // add companySelectable key and value
                        sliInfoMap.put("quotation", getId()); // add Quoatation Id
                        XMLHelper.getAttrValForLineItem(sliElement,sliInfoMap);
                        // add number map to the master list
                        masterList.add(sliInfoMap);
                    }
                }
            }
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        return masterList;
    }


    /** Gets Line Item Information
     * @return HashMap containing "li key" - key, li object info - value
     */
    public HashMap getLineItemInfo(Context context) throws FrameworkException, Exception
    {
        // Leaves out the attribute values of each line item.
        return getLineItemInfo(context, false);
    }

    /**
     *
     * @param includeAttributes whether to add the attribute values of each line item
     * @return HashMap containing "li key" - key, li object info - value
     * @exception Exception
     * @throws FrameworkException
     */
    public HashMap getLineItemInfo(Context context, boolean includeAttributes) throws FrameworkException, Exception
    {
        MapList liMapInfo = getLineItemInfo(context, null);
        DebugUtil.debug("getLineItemInfo liMapInfo :"+liMapInfo);
        Iterator liIter = liMapInfo.iterator();
        Hashtable lihash = null;
        HashMap lineItemMap = new HashMap();
        String lineItemKey = null;
        String lineItemId = null;
        List attrList;
        while(liIter.hasNext())
        {
            // Results are keyed by the Line Item Key on the connection, which SLIs carry as refli.
            lihash = (Hashtable) liIter.next();
            lineItemKey = (String) lihash.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
            lineItemId  = (String) lihash.get(SELECT_ID);
            lihash.put(SELECT_ID, lineItemId);
            // Attribute values are added only on request, because each line item's document must
            // be loaded for them.
            if(includeAttributes) {
                XMLHelper.getAttrValForLineItem(((LineItem)newInstance(context, lineItemId, "Sourcing"))
                                                        .getLineItemDataDocument(context).getRootElement(), lihash);
                attrList = null;
            }
            lineItemMap.put(lineItemKey, lihash);
            lineItemKey = null;
            lineItemId = null;
        }
        return lineItemMap;
    }

    /**
     *
     * @param whereExpression not used
     * @return
     * @throws FrameworkException
     */
    public MapList getLineItemInfo(Context context, String whereExpression)
    throws FrameworkException
    {
        // Queries inside a transaction with a pushed context; both are closed after the query
        // returns.
        ContextUtil.startTransaction(context, true);
        ContextUtil.pushContext(context);
        // Besides the display fields, this selects the split relationship and part ids plus the
        // connection id for each line item.
        StringList SLECT_FROM_OBJECS = new StringList();
        SLECT_FROM_OBJECS.add(SELECT_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_BASE_LINE_ITEM_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_ENTERED_NAME);
        SLECT_FROM_OBJECS.add(DomainConstants.SELECT_DESCRIPTION);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_REQUIRED_AVAILABILITY);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_ANNUAL_QUANTITY);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_RECEIVING_PLANT);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_UNIT_OF_MEASURE);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINE_ITEM_SPLIT_REL_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINE_ITEM_SPLIT_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINEITEM_PART_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINEITEM_PART_NAME);
        StringList SLECT_FROM_RELATIONSHIP = new StringList();
        SLECT_FROM_RELATIONSHIP.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
        SLECT_FROM_RELATIONSHIP.add("id[connection]");
        MapList objectList = getRelatedObjects(context,
                RELATIONSHIP_LINE_ITEM_QUOTATION,  //pattern to match relationships
                TYPE_LINE_ITEM, //pattern to match types
                SLECT_FROM_OBJECS, //the eMatrix StringList object that holds the list of select type statements for the objects.
                SLECT_FROM_RELATIONSHIP, //the eMatrix StringList object that holds the list of select type statements for the relationships.
                true,        //get To relationships
                false,       //get From relationships
                (short) 1,   //the number of levels to expand, 0 equals expand all.
                null,              //where clause to apply to objects, can be empty ""
                null);              //where clause to apply to relationship, can be empty ""
        DebugUtil.debug("getLineItemInfo:"+objectList);
        ContextUtil.popContext(context);
        ContextUtil.commitTransaction(context);
        return objectList;
    }

    public MapList getSLIInfo(Context context, String key) throws FrameworkException {
        try {
            // Reads the document from the attribute on every call; callers that already hold a
            // root should use the three-argument form.
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            Element root = doc.getRootElement();
            MapList sliInfoList = getSLIInfo(context, key, root);
            doc = null;
            root = null;
            return sliInfoList;

        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     *
     * @param key
     * @param root
     * @return
     * @throws FrameworkException
     */
    public MapList getSLIInfo(Context context, String key, Element root) throws FrameworkException {
        try {
            MapList sliInfoList = new MapList();
            // Find for the required Quotations
            List sliElementList = XMLHelper.findElement(root, "sli", "key", key);
            if(sliElementList.isEmpty())
                return sliInfoList;
            Element sliElement = (Element) sliElementList.get(0);
            HashMap sliInfoMap = new HashMap();
            XMLHelper.getXMLAttributeValues(sliElement, sliInfoMap);
            sliInfoList.add(sliInfoMap);
            return sliInfoList;

        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public Map getLiKeyToLineIdMapping(Context context) throws FrameworkException {
        StringList SLECT_FROM_OBJECS = new StringList();
        SLECT_FROM_OBJECS.add(SELECT_ID);
        StringList SLECT_FROM_RELATIONSHIP = new StringList();
        SLECT_FROM_RELATIONSHIP.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
        // Maps each Line Item Key to its line item id for quick lookup during import.
        MapList objectList = getRelatedObjects(context,
                RELATIONSHIP_LINE_ITEM_QUOTATION,//pattern to match relationships
                TYPE_LINE_ITEM, //pattern to match types
                SLECT_FROM_OBJECS, //the eMatrix StringList object that holds the list of select type statements for the objects.
                SLECT_FROM_RELATIONSHIP, //the eMatrix StringList object that holds the list of select type statements for the relationships.
                true,        //get To relationships
                false,       //get From relationships
                (short)1,   //the number of levels to expand, 0 equals expand all.
                null,              //where clause to apply to objects, can be empty ""
                null);              //where clause to apply to relationship, can be empty ""
        DebugUtil.debug("getLineItem:"+objectList);
        Iterator liIter = objectList.iterator();
        Hashtable lihash = null;
        String lineItemId = null;
        String lineItemKey = null;
        HashMap lineItemMap = new HashMap();
        while(liIter.hasNext())
        {
            lihash = (Hashtable) liIter.next();
            lineItemId = (String) lihash.get(SELECT_ID);
            lineItemKey = (String) lihash.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
            DebugUtil.debug("lineItemId:"+lineItemId);
            lineItemMap.put(lineItemKey, lineItemId);
            lineItemId = null;
            lineItemKey = null;
        }
        return lineItemMap;
    }

    /**
     * Returns the attribute values of the UDA elements of the supplier line item with the given key.
     * @param key
     * @param root
     * @return
     * @throws FrameworkException
     */
    public MapList getSLIUDAInfo(Context context, String key, Element root) throws FrameworkException {
        try {
            MapList udaInfoList = new MapList();
            // Only the first SLI with the key is used; an absent key gives an empty list.
            List sliElementList = XMLHelper.findElement(root, "sli", "key", key);
            if(sliElementList.isEmpty())
                return udaInfoList;
            Element sliElement = (Element) sliElementList.get(0);
            HashMap udaInfoMap = null;
            StringBuffer xPathObj = new StringBuffer(30);
            xPathObj.append(".//");
            // The prefix is fixed to "sc", giving ".//sc:<UDA element>" relative to the SLI.
            String namespacePrefix = "sc";
            xPathObj.append(namespacePrefix);
            if (!"".equals(namespacePrefix)) {
                xPathObj.append(":");
            }
            xPathObj.append(SourcingElement.UDA_ELEMENT_NAME);
            List udaEleList = CommonElement.findElems(sliElement, xPathObj.toString());
            for(int i=0; i<udaEleList.size();i++)
            {
                udaInfoMap = new HashMap();
                XMLHelper.getXMLAttributeValues((Element)udaEleList.get(i), udaInfoMap);
                udaInfoList.add(udaInfoMap);
            }
            return udaInfoList;
        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public LineItem getLineItem(Context context, String lineItemKey) throws FrameworkException
    {
        StringList SLECT_FROM_OBJECS = new StringList();
        SLECT_FROM_OBJECS.add(SELECT_ID);
        StringList SLECT_FROM_RELATIONSHIP = new StringList();
        // The key is placed unquoted: "li5" gives "<line item key select>==li5" as the
        // relationship where clause.
        String whereExpression = RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY+"=="+lineItemKey;
        MapList objectList = getRelatedObjects(context,
                RELATIONSHIP_LINE_ITEM_QUOTATION,//pattern to match relationships
                TYPE_LINE_ITEM, //pattern to match types
                SLECT_FROM_OBJECS, //the eMatrix StringList object that holds the list of select type statements for the objects.
                SLECT_FROM_RELATIONSHIP, //the eMatrix StringList object that holds the list of select type statements for the relationships.
                true,        //get To relationships
                false,       //get From relationships
                (short)1,   //the number of levels to expand, 0 equals expand all.
                null,              //where clause to apply to objects, can be empty ""
                whereExpression);              //where clause to apply to relationship, can be empty ""
        DebugUtil.debug("getLineItem:"+objectList);
        Iterator liIter = objectList.iterator();
        Hashtable lihash = null;
        String lineItemId = null;
        LineItem lineItem = null;
        // Returns the first matching line item, or null when none matches.
        if(liIter.hasNext())
        {
            lihash = (Hashtable) liIter.next();
            lineItemId = (String) lihash.get(SELECT_ID);
            DebugUtil.debug("lineItemId:"+lineItemId);
            lineItem = (LineItem) newInstance(context,DomainConstants.TYPE_LINE_ITEM,"Sourcing");
            lineItem.setId(lineItemId);
        }
        DebugUtil.debug("LI lineItem:"+lineItem);
        return lineItem;
    }

    /**
     * Sets the given attribute values on the supplier line items and saves the document.
     * @param attrMap
     * @throws FrameworkException
     */
    public void setXMLAttributeValues(Context context, HashMap attrMap) throws FrameworkException
    {
        try
        {
            // Reads, updates and saves the document in one call; the update and history logic live
            // in the document overload.
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            setXMLAttributeValues(context, doc, attrMap);
            setSupplierLineItemDataDocument(context,doc);
        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the given attribute values on the supplier line items of the document
     * and records the changed attributes in the history.
     *
     * @param doc
     * @param attrMap
     * @throws FrameworkException
     */
    public void setXMLAttributeValues(Context context, com.calnera.jdom.Document doc, HashMap attrMap) throws FrameworkException {
        // attrMap maps SLI keys to maps of attribute values; keys not found in the document are
        // skipped. Each changed SLI gets one history entry through SourcingCustomHistory.
        try {
            ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");

            Element root = doc.getRootElement();
            List matchingElements = null;
            Element element = null;
            String key=null;
            for(Iterator i = attrMap.keySet().iterator(); i.hasNext();)
            {
                key = (String) i.next();
                matchingElements = XMLHelper.findElement(root, "sli", "key", key);
                if(matchingElements.isEmpty())
                    continue;
                element = (Element) matchingElements.get(0);
                // A clone taken before the change gives the old values for comparison.
                Element oldElement = (Element)element.clone();
                XMLHelper.setXMLAttributeValues(element, (HashMap) attrMap.get(key));
                // get old headerInfo before set call
                HashMap headerAttributes = new HashMap();
                XMLHelper.getXMLAttributeValues(oldElement,headerAttributes);
                //get new headerInfo post set call
                HashMap bodyAttributes = new HashMap();
                XMLHelper.getXMLAttributeValues(element,bodyAttributes);
                // Only keys present before the change are compared, so an attribute the update
                // adds is not listed.
                List comparinglist = compareSLIattributesforSLIElem(headerAttributes, bodyAttributes);
                if(comparinglist.size()>0){
                    Iterator comitr = comparinglist.iterator();
                    StringBuffer sbHistBody = new StringBuffer();
                    StringBuffer sbHistHeader = new StringBuffer();
                    while(comitr.hasNext()){
                        String compareKey = (String)comitr.next();
                        // Changing quantity from 10 to 12 gives the new part "quantity->12||" and
                        // the old part "10||".
                        sbHistHeader.append(compareKey+"->");
                        sbHistHeader.append(bodyAttributes.get(compareKey)+"||");
                        sbHistBody.append(headerAttributes.get(compareKey)+"||");
                    }
                    String language = context.getSession().getLanguage();
                    String history              = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(language),"emxFramework.History.modify_attribute");
                    String []obj = new String[4];
                    obj[0] = getId();
                    obj[1] = history;
                    obj[2] = sbHistBody.toString();
                    obj[3] = sbHistHeader.toString();
                    // The history program receives the object id, the localized label, the old
                    // values and then the new ones.
                    JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", obj);
                }
            } //End for
        } catch(FrameworkException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     *
     * @param attrName
     * @param attrValue
     * @return
     * @throws FrameworkException
     */
    public Element getSupplierLineItemElement(Context context, String attrName, String attrValue) throws FrameworkException
    {
        Element elem = null;
        try
        {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            Element root = doc.getRootElement();
            // Returns the first supplier line item element whose attribute has the given value, or
            // null when none has it.
            List findElem = XMLHelper.findElement(root, SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME, attrName, attrValue);
            if (findElem == null || findElem.isEmpty())
                return null;
            elem = (Element) findElem.get(0);
            return elem;
        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method will Get the Company Name for a Quotation
     * @param context
     * @return companyName - Supplier Company Name
     * @throws FrameworkException
     */
    public String getSupplierNameforQuotation(Context context) throws FrameworkException {
        DebugUtil.debug("Inside the getSupplierNameforQuotation: ");
        DebugUtil.debug("The Companay Name: " + getInfo(context, SELECT_FROM_COMPANY_NAME));
        // The supplier company is found through Supplier Response; the name is read again for the
        // return after being logged.
        return getInfo(context, SELECT_FROM_COMPANY_NAME);
    }

	
	/**
	 * Sets RTS awardPercentage
	 * @param context Matrix context
	 * @param percentage RTS awardPercentage to set
	 * @param sliKey Supplier Line Item key, or null for all Supplier Line Items
	 * @throws FrameworkException
	 */
	public void setAwardPercentageOnSLI(Context context,String percentage,String sliKey) throws FrameworkException
	{
		try
		{
			com.calnera.jdom.Document lineItemsDoc = null;
			ContextUtil.startTransaction(context, true);
			DebugUtil.debug("Inside the setRTSPercentage:  "+percentage);
			Element root= getSupplierLineItemDataDocument(context).getRootElement();
			List sliElem;
			// A key containing "sli" limits the search to matching SLIs; any other value takes
			// every child of the root.
			if(sliKey !=null && sliKey.indexOf("sli") != -1){
				sliElem = XMLHelper.findElement(root, "sli", "key", sliKey);
			}else{
				sliElem = root.getChildren();
			}
			for(int a=0; a<sliElem.size(); a++ )
			{
				Element elem = (Element)sliElem.get(a);
				Element older=(Element) elem.clone();
				HashMap attributeMap=new HashMap();
				XMLHelper.getXMLAttributeValues(older, attributeMap);
				// SLIs whose refli is among the "~"-separated parts of sliKey are left unchanged.
				List selLIKeyList=FrameworkUtil.split(sliKey,"~");
				boolean isSLISelected=selLIKeyList.contains(elem.getAttributeValue("refli"));
				if(!isSLISelected)// skip the sli whose ref is among the given keys
				{
					DebugUtil.debug("The no Bid reason: "+elem.getAttributeValue("nobidreason"));
					// Only SLIs with an empty no bid reason receive the percentage.
					if(elem.getAttributeValue("nobidreason").equals(""))
					{
					elem.setAttribute("awardpercentage",percentage);
					HashMap currentAttributeMap=new HashMap();
					XMLHelper.getXMLAttributeValues(elem, currentAttributeMap);
					// A changed award percentage is recorded as a custom history entry with old
					// and new values.
					List attrList=compareSLIattributesforSLIElem(attributeMap,currentAttributeMap);	
					if(attrList.size()>0)
					{
						Iterator currentItr=attrList.iterator();
						StringBuffer oldAttrBuff=new StringBuffer();
						StringBuffer modifiedAttrBuff=new StringBuffer();
						while(currentItr.hasNext())
						{

							String currentKey=(String)currentItr.next();
							modifiedAttrBuff.append(currentKey).append("->");
							modifiedAttrBuff.append(currentAttributeMap.get(currentKey)).append("||");
							oldAttrBuff.append(attributeMap.get(currentKey)).append("||");
						}
						String strHeader="emxFrameworkStringResource";
						//get language of the session
						String strLang = context.getSession().getLanguage();

						//history label for attribute modification
						String strHistory  = EnoviaResourceBundle.getProperty(context, strHeader, new Locale(strLang), "emxFramework.History.modify_attribute");

						String[] strArray = new String[4];
						strArray[0]  = this.getId();
						strArray[1]  = strHistory;
						strArray[2] = oldAttrBuff.toString();
						strArray[3] = modifiedAttrBuff.toString();
						JPO.invoke(context, "SourcingCustomHistory",null, "addCustomHistoryRecordForChangeName", strArray);
						
					}
					}
				}
			}
			// The whole document is saved once, after all SLIs are updated.
			setSupplierLineItemDataDocument(context, root.getDocument());
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
            ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
	
	
	/**
	 * Sets RTS awardPercentage
	 * @param context Matrix context
	 * @param percentage RTS awardPercentage to set
	 * @throws FrameworkException
	 */
	public void setAwardPercentageOnSLI(Context context,String percentage) throws FrameworkException
	{
		try {
			
			// Passes a null key; FrameworkException passes through, while any other exception is
			// only printed.
			setAwardPercentageOnSLI(context,percentage,null);
		} catch (FrameworkException e) {
			throw e;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets awardPercentage from SLI
	 * @param context Matrix context
	 * @param sliKey Supplier Line Item key
	 * @return String
	 * @throws FrameworkException
	 */
	public String getAwardPercentageFromSLI(Context context,String sliKey) throws FrameworkException
	{
		String ap=null;
		try
		{
			DebugUtil.debug("Inside the getAwardPercentage: "+sliKey);
			Element elem= getSupplierLineItemDataDocument(context).getRootElement();
			List al=XMLHelper.findElement(elem, "sli", "key", sliKey);
			DebugUtil.debug("The quotation List: "+al.size());
			// When several SLIs share the key, the last one's value is returned; with none, the
			// result is null.
			for(int a=0;a<al.size();a++)
				ap=((Element)al.get(a)).getAttributeValue("awardpercentage");
			DebugUtil.debug("The percenatge from xml: "+ap);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return ap;
	}
	
	/**
	 * Reset RTS Quotation and Respoonses awardPercentage to zero if exist.
	 * @param context Matrix context
	 * @return void
	 * @throws FrameworkException
	 */
    public void resetQuotationPercentage(Context context, String sliKey) throws FrameworkException{
        try {
        	com.calnera.jdom.Document lineItemsDoc = null;
        	DebugUtil.debug("Inside the resetQuotationPercentage:");
            ContextUtil.startTransaction(context, true);
            Element root= getSupplierLineItemDataDocument(context).getRootElement();
            List al = null;
    
            // A key resets only matching SLIs; null resets every "sc:sli" element.
            if(sliKey !=null){
            	al = XMLHelper.findElement(root, "sli", "key", sliKey);
            }else{
            	al =CommonElement.findElems(root,"sc:sli");
            }
            
            DebugUtil.debug("The quotation List:in reset "+al.size());
            // Percentages are reset to the text "0.0", and the document is then saved.
            for(int a=0;a<al.size();a++)
                ((Element)al.get(a)).setAttribute("awardpercentage", "0.0");
            
            
            setSupplierLineItemDataDocument(context,root.getDocument());
            
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }
	
	  /**
	   * Reset RTS Quotation and Respoonses awardPercentage to zero if exist.
	   * @param context Matrix context
	   * @return void
	   * @throws FrameworkException
	   */
    public void resetQuotationPercentage(Context context) throws FrameworkException{
        // Resets every SLI.
        this.resetQuotationPercentage(context, null);
    }
	
	/**
	 * True if there is no Percentage set in any Suppliers Line Item, false otherwise
	 * @param context Matrix context
	 * @return boolean
	 * @throws FrameworkException
	 */
	public boolean checkAllPercentageinSLI(Context context) throws FrameworkException {
        float percentage = 0;
        List al=null;
        try {
        	DebugUtil.debug("Inside the checkAllPercentageinSLI:");
            ContextUtil.startTransaction(context, true);
            Element root= getSupplierLineItemDataDocument(context).getRootElement();
           
            // Sums only positive award percentages; each SLI must hold a parseable value, or the
            // call fails.
            al =CommonElement.findElems(root,"sc:sli");
            DebugUtil.debug("The quotation List:in check "+al.size());
            for(int a=0;a<al.size();a++){
            	String ap = ((Element)al.get(a)).getAttributeValue("awardpercentage");
            	if (Float.parseFloat(ap) > 0 ) {
                    percentage += FormatUtil.parseFloat( ap, '.');
                } else {
                    int x=1;
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        DebugUtil.debug("checkAllPercentageinSLI:percentage "+percentage);
        // Returns true only when no SLI has a positive percentage: "0.0" and "0" give true, while
        // "25" gives false.
        if (percentage > 0) {
            return false;
        }
        return true;
    }
	


    /**
     * Sets attribute values on Attribute Group Attribute Values
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param sliKey
     *            The Supplier Line Item key
     * @param resourceSelected
     *            The AG/UDA resource name that is selected
     * @param resourceLevel
     *            Whether it is AG or UDA in Import
     * @param attrVal
     *            String Map containing the attributes and their values
     * @throws FrameworkException
     *             if the operation fails
     */

	public void setAGAttributeValues(Context context,String sliKey,String resourceSelected,String qit,String resourceLevel,HashMap attrVal) throws FrameworkException
	{
		com.calnera.jdom.Document doc = null;
		boolean areSameXMLDocs = false;

		try
		{
			ContextUtil.startTransaction(context,true);
			// Reads, clones, updates and saves inside one transaction; the clone taken before the
			// change lets logSLIHistory compare old and new.
			doc =getSupplierLineItemDataDocument(context);
			if(areSameXMLDocs)
			{
                 doc = new com.calnera.jdom.Document();
			}
			com.calnera.jdom.Document togNewdoc =(com.calnera.jdom.Document) doc.clone();

			setAGAttributeValues(doc,sliKey,resourceSelected,qit,resourceLevel,attrVal);

			setSupplierLineItemDataDocument(context,doc);

			// History is written after the save and only when SourcingUtil finds differences.
			if(SourcingUtil.logSLIHistory(context,togNewdoc,doc,sliKey,resourceSelected,resourceLevel,this.getId()))
			{
				DebugUtil.debug("Supplier Line item history log update for agKey:" +resourceSelected);
			}
			ContextUtil.commitTransaction(context);
		}
		catch(FrameworkException e)
		{
			ContextUtil.abortTransaction(context);
			throw e;
		}
		catch(Exception e)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
	

    /**
     * Sets attribute values on Attribute Group Attribute Values
     * 
     * @param doc
     *            Document reference containing the xml data
     * @param sliKey
     *            The Supplier Line Item key
     * @param resourceSelected
     *            The AG/UDA resource name that is selected
     * @param resourceLevel
     *            Whether it is AG or UDA in Import
     * @param attrVal
     *            String Map containing the attributes and their values
     * @throws FrameworkException
     *             if the operation fails
     */

	public void setAGAttributeValues(com.calnera.jdom.Document doc,String sliKey,String resourceSelected,String qit,String resourceLevel,HashMap attrVal) throws FrameworkException
	{

		try
		{
			// Finds the attribute group value element of the group for the SLI; only the first
			// match is updated.
			List al =XMLHelper.findAGVal(doc.getRootElement(),resourceSelected,null,sliKey, false);
			if(al.size()>0)
			{
				Element elem=(Element)al.get(0);
				List agAttrList = elem.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,doc.getRootElement().getNamespace());
				Iterator li=agAttrList.iterator();
				while(li.hasNext())
				{
					Element el=(Element)li.next();
					String attId=el.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
					// Attributes absent from attrVal keep their current value.
					String value = (String)attrVal.get(attId);
					if(value==null)
						continue;
					else
						el.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,(String)attrVal.get(attId));
				}
			}
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}


	
	/**
	 * This method used to get UDA details as MapList
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param type
	 *            The UDA type
	 * @param id
	 *            The Line Item Id
	 * @return MapList
	 * @throws FrameworkException
	 */
	public MapList getUDAs(Context context, String type,String id) throws FrameworkException {

		MapList mUDAList = new MapList();

		try
		{
			
			// The line item's own document root carries the key that SLIs store as refli.
			LineItem newLi = (LineItem)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM, "Sourcing");

            newLi.setId(id);


			Element supplierElement = getSupplierLineItemElement(context, "refli", newLi.getLineItemDataDocument(context).getRootElement().getAttributeValue("key"));

            String namespacePrefix = supplierElement.getNamespacePrefix();
	
			StringBuffer sb = new StringBuffer(30);
	
			sb.append(".//").append(namespacePrefix);
	
			if (!"".equals(namespacePrefix)) {
	
				sb.append(":");
	
			}
	
			sb.append(SourcingElement.UDA_ELEMENT_NAME);
	
			// Restricts the search to UDAs of the given type, for example ".//sc:<UDA
			// element>[@type='R']".
			sb.append("[@").append("type").append("='").append(type).append("']");
										
			List udaList = CommonElement.findElems(supplierElement,sb.toString());
			
			for (Iterator iterator = udaList.iterator(); iterator.hasNext();) {
				Element uda = (Element) iterator.next();
	
				HashMap map = new HashMap();
	
				map.put("name", uda.getAttributeValue("name"));
	
				map.put("value", uda.getAttributeValue("value"));
	
				// Currency is added only for cost UDAs.
				if (type.equals("R") || type.equals("NR")) {	
					map.put("currency", uda.getAttributeValue("currency"));
				}	
				map.put("key", uda.getAttributeValue("key"));	
				mUDAList.add(map);
			}
			
		} catch (FrameworkException fe) {
			throw fe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}

		mUDAList.addSortKey("uda", "ascending", "string");
		mUDAList.sort();
		return mUDAList;
	}

	/**
	 * This method used to Set UDA values to SLI details
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
     * @param udaHash           The AG/UDA HashMap table containing value
     * @param sliKey            The Supplier Line Item key
	 * @param type              UDA Type R/NR/T
     * @throws FrameworkException
	 */
	public void setUDAValues(Context context, HashMap udaHash, String sliKey, String type) throws FrameworkException {

		try
		{

			// Updates UDAs of one type on one SLI, saves the document and records one history
			// entry listing the changed values.
			ContextUtil.startTransaction(context, true);

			com.calnera.jdom.Document domDoc = getSupplierLineItemDataDocument(context);

			Element root = domDoc.getRootElement();
			
			// The SLI with the key must exist, since its first match is used directly.
			Element supplierElement = (Element) XMLHelper.findElement(root,"sli", "key",sliKey).get(0);
			String nameValue = supplierElement.getAttributeValue("name");

			// Construct XPATH expression
			String namespacePrefix = supplierElement.getNamespacePrefix();

			StringBuffer sb = new StringBuffer(30);

			sb.append(".//").append(namespacePrefix);

			if (!"".equals(namespacePrefix)) {

				sb.append(":");

			}

			sb.append(SourcingElement.UDA_ELEMENT_NAME);

			sb.append("[@").append("type").append("='").append(type).append("']");

			List udaList = CommonElement.findElems(supplierElement, sb.toString());

			HashMap tempOldValueMap = new HashMap();
			HashMap tempOldCurrencyMap = new HashMap();
			
			HashMap tempNewValueMap = new HashMap();
			HashMap tempNewCurrencyMap = new HashMap();
			
			Iterator itr = udaList.iterator();
			while (itr.hasNext()) {

				String tempValue;
				String tempCurrency;
			
				Element el = (Element) itr.next();
				
				tempValue = el.getAttributeValue("value");
				if(tempValue != null)
				{
					tempOldValueMap.put(el.getAttributeValue("name"), tempValue);
				}
				
				tempCurrency = el.getAttributeValue("currency");
				if(tempCurrency != null)
				{			
					tempOldCurrencyMap.put(el.getAttributeValue("name"), tempCurrency);
				}
				
				// udaHash is keyed by UDA key, each value a map that may hold "value" and
				// "currency".
				String key = el.getAttributeValue("key");

				HashMap map = (HashMap) udaHash.get(key);

				if(map != null)
				{
				
					String val = (String) map.get("value");
					if(val !=null)
						el.setAttribute("value",val); 
				}

				if (type.equals("R") || type.equals("NR")) 
				{
					boolean isCurrencyGUI = false;
					// With no entry for the key, a cost UDA looks for an entry under key +
					// "Currency" and takes its currency from that entry's "value"; for example
					// {"u1Currency": {"value": "EUR"}} sets the currency of u1 and leaves its
					// value alone.
					if (map==null)
					{
						isCurrencyGUI = true;
						map = (HashMap) udaHash.get(key + "Currency");
					}

					if (map == null)
						continue;
					
					String val;
					
					val = (String) map.get("currency");
					
					if(val == null && isCurrencyGUI)
					{
						val = (String) map.get("value");
					}

					if(val != null)
					{
						el.setAttribute("currency", val);
					}	
					if (isCurrencyGUI)
						map = null;
				}

				tempValue = el.getAttributeValue("value");
				if(tempValue != null)
				{
					tempNewValueMap.put(el.getAttributeValue("name"), tempValue);
				}
				
				tempCurrency = el.getAttributeValue("currency");
				if(tempCurrency != null)
				{			
					tempNewCurrencyMap.put(el.getAttributeValue("name"), tempCurrency);
				}
				
			}
            // The document is saved before the history entry is built.
            setSupplierLineItemDataDocument(context,domDoc);			
			// Only values are compared, so a change of currency alone adds no history entry.
			List changedAttrsList = SourcingUtil.compareAttributeValues(tempOldValueMap, tempNewValueMap);

			StringBuffer changedOldAttrValues = null;
			StringBuffer changedNewAttrValues = null;
			String changedValues = null;
			String logValue = null;
			String attrKey = null;
			changedNewAttrValues=new StringBuffer(50);
			changedOldAttrValues=new StringBuffer(50);

			for (int i=0; i<changedAttrsList.size(); i++)
			{	
			
				attrKey = (String)changedAttrsList.get(i);
			
				logValue = "[" + tempOldValueMap.get(attrKey) +" "+ tempOldCurrencyMap.get(attrKey) + "]";
				DebugUtil.debug("OLDValue: " + logValue);			
				changedOldAttrValues.append(logValue);
			
				logValue = "[UDA -> " + attrKey + ":" + tempNewValueMap.get(attrKey)+" "+ tempNewCurrencyMap.get(attrKey)+ "]";
				DebugUtil.debug("NEWValue: " + logValue);			
				changedNewAttrValues.append(logValue);
			}
		
			changedValues = "For Supplier Line Item: " + nameValue + " "+ changedNewAttrValues.toString();
			
	   		String[] strArray = new String[4];
	    	
			if(changedAttrsList.size()>0)
			{	
				String strHeader="emxFrameworkStringResource";
				//get language of the session
				String strLang = context.getSession().getLanguage();

				//history label for attribute modification
				String strHistory  = EnoviaResourceBundle.getProperty(context, strHeader, new Locale(strLang), "emxFramework.History.modify_attribute");

				strArray[0] = this.getId();
            	strArray[1] = strHistory;
            	strArray[2] = changedOldAttrValues.toString();
            	strArray[3] = changedValues;
		      	JPO.invoke(context, "SourcingCustomHistory",null, "addCustomHistoryRecordForChangeName", strArray);
    		}
    		
			
            ContextUtil.commitTransaction(context);
		}
		catch(FrameworkException e)
		{
            ContextUtil.abortTransaction(context);

			throw e;
		}
        catch(Exception e)
		{
        	ContextUtil.abortTransaction(context);

            e.printStackTrace();

			throw new FrameworkException(e);
		}
	}
	
	/**
	 * This method used to Set UDA values to SLI details during ImportAsNew and ImportToEnd Action
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param udaHash HashMap containing the UDA key value pair
	 * @param sliKey Supplier Line Item key reference
	 * @param type UDA Type R/NR/T
	 * @param root XML document root
	 * @throws FrameworkException
	 */
	public void setImportUDAValues(Context context, HashMap udaHash, String sliKey, String type,Element root) throws FrameworkException {

		try
		{
			
			// Used by importLineItems: it changes the in-memory root only and leaves saving to the
			// caller.
			Element supplierElement = (Element) XMLHelper.findElement(root,"sli", "key",sliKey).get(0);
			String nameValue = supplierElement.getAttributeValue("name");

			// Construct XPATH expression
			String namespacePrefix = supplierElement.getNamespacePrefix();

			StringBuffer sb = new StringBuffer(30);

			sb.append(".//").append(namespacePrefix);

			if (!"".equals(namespacePrefix)) {

				sb.append(":");

			}

			sb.append(SourcingElement.UDA_ELEMENT_NAME);

			sb.append("[@").append("type").append("='").append(type).append("']");

			List udaList = CommonElement.findElems(supplierElement, sb.toString());

			HashMap tempOldValueMap = new HashMap();			
			HashMap tempOldCurrencyMap = new HashMap();
			
			HashMap tempNewValueMap = new HashMap();			
			HashMap tempNewCurrencyMap = new HashMap();
			
			Iterator itr = udaList.iterator();
			while (itr.hasNext()) {

				Element el = (Element) itr.next();

				// udaHash here describes a single UDA; only the element with the same key is
				// changed.
				if(! el.getAttributeValue("key").equals((String)udaHash.get("key")))
				continue;
				
				tempOldValueMap.put(el.getAttributeValue("name"), el.getAttributeValue("value"));
				tempOldCurrencyMap.put(el.getAttributeValue("name"), el.getAttributeValue("currency"));
				el.setAttribute("value",(String)udaHash.get("value"));  
				
				if (type.equals("R") || type.equals("NR")) {	

					// Only cost UDAs receive a currency.
					el.setAttribute("currency", (String)udaHash.get("currency") );
				}	
								
				tempNewValueMap.put(el.getAttributeValue("name"), el.getAttributeValue("value"));
				tempNewCurrencyMap.put(el.getAttributeValue("name"), el.getAttributeValue("currency"));	
				
			}
			
            // A history entry is added only when the UDA's value changed.
            List changedAttrsList = SourcingUtil.compareAttributeValues(tempOldValueMap, tempNewValueMap);
    		
    		StringBuffer changedOldAttrValues = null;
    		StringBuffer changedNewAttrValues = null;
    		String changedValues = null;
    		String logValue = null;
    		String attrKey = null;
    		changedNewAttrValues=new StringBuffer(50);
    		changedOldAttrValues=new StringBuffer(50);

    		for (int i=0; i<changedAttrsList.size(); i++)
    		{	
    		
    			attrKey = (String)changedAttrsList.get(i);
    		
    			logValue = "[" + tempOldValueMap.get(attrKey) +" "+ tempOldCurrencyMap.get(attrKey) + "]";
    			DebugUtil.debug("OLDValue: " + logValue);			
    			changedOldAttrValues.append(logValue);
    		
    			logValue = "[UDA -> " + attrKey + ":" + tempNewValueMap.get(attrKey)+" "+ tempNewCurrencyMap.get(attrKey)+ "]";
    			DebugUtil.debug("NEWValue: " + logValue);			
    			changedNewAttrValues.append(logValue);
    		}
    	
    		changedValues = "For Supplier Line Item: " + nameValue + " "+ changedNewAttrValues.toString();
    		
    		String[] strArray = new String[4];
        	
    		if(changedAttrsList.size()>0)
    		{	
    			String strHeader="emxFrameworkStringResource";
    			//get language of the session
    			String strLang = context.getSession().getLanguage();

    			//history label for attribute modification
    			String strHistory  = EnoviaResourceBundle.getProperty(context, strHeader, new Locale(strLang), "emxFramework.History.modify_attribute");

    			strArray[0] = this.getId();
            	strArray[1] = strHistory;
            	strArray[2] = changedOldAttrValues.toString();
            	strArray[3] = changedValues;
		      	JPO.invoke(context, "SourcingCustomHistory",null, "addCustomHistoryRecordForChangeName", strArray);
    		}
		}
		catch(FrameworkException e)
		{
			throw e;
		}
        catch(Exception e)
		{
			e.printStackTrace();

			throw new FrameworkException(e);
		}
	}

	

	// Removes the Supplier Line Item elements that reference the given line item
	public void deleteSupplierLineItems(Context context, String sRefLi) throws FrameworkException 
	{
		com.calnera.jdom.Document slidoc = null;	
		try 
		{
			slidoc = getSupplierLineItemDataDocument(context);
			Element root = slidoc.getRootElement();
			// Every supplier line item element referencing the line item is removed from the root,
			// then the document is saved.
			List l = XMLHelper.findElement(root, SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME,"refli", sRefLi);
			Iterator itr = l.iterator();
			while(itr.hasNext()) 
			{
				Element el = (Element) itr.next();
				root.removeContent(el);
			}
			setSupplierLineItemDataDocument(context, slidoc);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}
	
	public RequestToSupplier getRTS(Context context) throws Exception
	{
		StringList selectStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);
		// Only the first connected RTS is used; with none, rtsId stays null.
		MapList mlRTS = getRequestToSupplier(context, selectStmts, null);
		Iterator itr = mlRTS.iterator();
		String rtsId = null;
		if(itr.hasNext()){rtsId = (String)((Map)itr.next()).get(DomainConstants.SELECT_ID);
		}
		return new RequestToSupplier(rtsId);
	}


	public void resetSupplierEntries (Context context, String sliKey) throws FrameworkException 
	{
		try 
		{
			// Runs under a pushed context that is popped in finally, even after the early returns.
			ContextUtil.pushContext(context);

			com.calnera.jdom.Document sliDataDocument = getSupplierLineItemDataDocument(context);

			Element sliDataElem = sliDataDocument.getRootElement();

			List sliKeyElementList = XMLHelper.findElement(sliDataElem, "sli", "key", sliKey); 

			if (sliKeyElementList == null || sliKeyElementList.isEmpty()) {
				return;
			}

			Element attrValElem = null;
			Element attrGrpElem = null;
			com.calnera.jdom.Document rfqHeaderDataDoc =this.getRTS(context).getRFQHeaderDataDocument(context);

			if (rfqHeaderDataDoc == null) {
				return ;
			}
			Iterator sliKeyElementListIter = sliKeyElementList.iterator();
			
			// only the first matching supplier line item is reset
			if (sliKeyElementListIter.hasNext())
			{
				Element sliElem = (Element)sliKeyElementListIter.next();
				// Clears the SLI's quoted values before the attribute groups are reset.
				sliElem.setAttribute("effectivitydate", "");
				sliElem.setAttribute("currency", "");
				sliElem.setAttribute("uom", "");
				sliElem.setAttribute("quantity", "");
				String refId =  sliElem.getAttributeValue("refli");
				String prefix = sliDataElem.getNamespace().getPrefix();
				List attrGrpValElemList = CommonElement.findElems(sliElem, ".//"+prefix +":"+SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME );

				Iterator attrGrpValElemListIter = attrGrpValElemList.iterator();
				MapList attrMapList = new MapList();
				Map attrMap ;

				while (attrGrpValElemListIter.hasNext() ) {
					attrMapList.clear();
					attrGrpElem  = (Element) attrGrpValElemListIter.next();
					String attrGrpName = attrGrpElem.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
					// Attribute definitions come from the RFQ header, or from the referenced line
					// item when the group is not an RFQ group.
					boolean isRFQAttrGrp = XMLHelper.getAttributeDetails(rfqHeaderDataDoc, attrGrpName, attrMapList);
					if (!isRFQAttrGrp) {
						LineItem li = getLineItem(context, refId);
						com.calnera.jdom.Document liDataDocument = li.getLineItemDataDocument(context);
						XMLHelper.getAttributeDetails(liDataDocument, attrGrpName, attrMapList);
					}

					if (attrMapList.isEmpty()) {
						continue ;
					}

					Iterator attrMapListIter = attrMapList.iterator();

					Map attrValMap = null;

					while (attrMapListIter.hasNext()) {
						attrMap = (Map) attrMapListIter.next();

						String attrName = (String) attrMap.get("name");
						String attrKey = (String) attrMap.get("key");
						if (attrKey == null || attrName ==null ) {
							continue;
						}

						attrValMap = AttributeMaster.getAttributeInfo(context, PropertyUtil.getSchemaProperty(context, attrName));
						String attrDefaultValue = null;
						String attrType = null;

						if (attrValMap != null)
						{
							attrDefaultValue =  (String) attrValMap.get("default");
							attrType =  (String) attrValMap.get("type");
						}

						
						List attrElemList = attrGrpElem.getChildren();
						Iterator attrElemListIter = attrElemList.iterator();
						while (attrElemListIter.hasNext()) {
							attrValElem = (Element) attrElemListIter.next();
							if (attrKey.equals(attrValElem.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME)))
							{
								if (attrDefaultValue == null) {
									attrDefaultValue = "";
								}
								// Each attribute value is reset to the attribute's default, or to
								// empty when it has none.
								attrValElem.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,attrDefaultValue);
								break;
							}
						} 

					}
				}
			}

			setSupplierLineItemDataDocument( context,  sliDataDocument);
		} 
		catch (Exception e) { throw new FrameworkException(e);} 
		finally { ContextUtil.popContext(context); }

	}
	
	public MapList getPricePeriods (Context context, StringList busSelectables, String relPattern ) throws FrameworkException {
		// Object selects are empty; busSelectables is passed as the relationship selects and
		// relPattern as the relationship where clause, expanding one level on the from side.
		return getRelatedObjects  ( context,
				RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
				TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,  
				EMPTY_STRINGLIST,
				busSelectables,
				false,
				true,
				(short) 1,
				"",
				relPattern);

	}

	public void createPricePeriod(Context context, MapList attrNameValueMapList) throws FrameworkException {
		boolean isOpen = openObject(context);
		DomainObject ppObj = null;
		String ppId = null;
		String rfqId = this.getId();

		try {
			ContextUtil.startTransaction(context, true);

			StringList busSelectables = new StringList();
			busSelectables.add(SELECT_ID);
			StringList relSelectables = new StringList();
			ListIterator ppIdIter = null;

			// Reuses the first price period already connected to this quotation, if any.
			MapList existingPPidList = getRelatedObjects  ( context,
					RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
					TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,  
					busSelectables,
					relSelectables,
					false,
					true,
					(short) 1,
					"",
					"");

			ppIdIter = existingPPidList.listIterator();
			Map ppIdMap ;
			while (ppIdIter.hasNext()) {
				ppIdMap = (Map)ppIdIter.next() ;
				ppId = (String) ppIdMap.get(SELECT_ID);
				break;
			} 

			if (ppId == null || ppId.trim().length() < 1|| "null".equals(ppId)) {
				String busName = getUniqueName();
				// createObject re-points this instance at the new object, so setId restores the
				// quotation id before anything else runs on it.
				createObject(context, TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD, busName, "-", POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD,getVault());
				setId(rfqId);
				// The new object's id is found again by type, name, revision "-" and vault.
				BusinessObject bo = new BusinessObject (TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD, busName, "-", getVault());
				bo.open(context);
				ppId = bo.getObjectId();
				bo.close(context);
			} 

			if (attrNameValueMapList != null) {

				Iterator attrNameValueMapListIter = attrNameValueMapList.iterator();

				while (attrNameValueMapListIter.hasNext()) {
					ppObj = new DomainObject(ppId);
					// Each attribute map adds a separate connection from this quotation to the
					// same price period, carrying those attributes.
					addRelatedObjects(context,
							RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
							ppObj, false).setAttributeValues(context, (Map) attrNameValueMapListIter.next());
				}
			}


			ContextUtil.commitTransaction(context);
		} 
		catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, isOpen);
		}

	}

	public void deletePricePeriod(Context context, StringList relationshipIds) throws FrameworkException {

		ContextUtil.startTransaction(context, true);
		ContextUtil.pushContext(context);
		try {

		//Check for object to be deleted after disconnect
		DomainRelationship domRel = new DomainRelationship((String)relationshipIds.elementAt(0));
		// The price period to delete is taken from the first relationship id, before any
		// connection is removed.
		boolean isOpen = domRel.openRelationship(context);
		DomainObject objToDelete = new DomainObject(domRel.getTo());
		domRel.closeRelationship(context, isOpen);

			if (relationshipIds != null) {
				Iterator relationshipIdsIter = relationshipIds.iterator();    

				while (relationshipIdsIter.hasNext()) {
					String relationshipId = (String) relationshipIdsIter.next();
					DomainRelationship.disconnect(context, relationshipId); }

				// It is deleted only when no price period connections remain after the
				// disconnects.
				if(triggerSupplierLineItemPricePeriodDeleteCheck(context, objToDelete))
					triggerSupplierLineItemPricePeriodDisconnectAction(context, objToDelete);		

			}
			ContextUtil.commitTransaction(context);
		}

		catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
		finally {
			ContextUtil.popContext(context);
		}

	}

	public void deleteAttributeGroup (Context context, String[] attributeGroupNames) throws FrameworkException {
		com.calnera.jdom.Document attrGrpXmlDoc = getSupplierLineItemDataDocument(context);
		// Removes every named attribute group and its values from the document, then saves it
		// once.
		for (int i=0; i<attributeGroupNames.length; i++) {
			XMLHelper.removeAGandAGVal(attributeGroupNames[i], attrGrpXmlDoc) ;
		}
		setSupplierLineItemDataDocument(context,attrGrpXmlDoc);
	}

	protected boolean triggerSupplierLineItemPricePeriodDeleteCheck(Context context,DomainObject objToDelete) throws FrameworkException {
		// True when the object has no remaining price period connections.
		return !objToDelete.hasRelatedObjects(context,RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,false);
	}

	public void triggerSupplierLineItemPricePeriodDisconnectAction(Context context, DomainObject objToDelete) throws FrameworkException {
		try{
			objToDelete.deleteObject(context, true);
		}
		catch(Exception exception){
			throw new FrameworkException(exception);
		}
	}

	public void updateUnitPriceForSupplierLineItems(Context context, String sRTSID) throws Exception {
		try {
			// Recalculates each line item's unit price from the RTS formula and writes it to the
			// SLI whose refli equals the line item key.
			ContextUtil.startTransaction(context, true);
			// get the sli document model of the rts quotation

			com.calnera.jdom.Document sliDataDoc = getSupplierLineItemDataDocument(context);

			Element sliDataDocElem = sliDataDoc.getRootElement();

			String sQuotation = this.getObjectId();

			// Get the rts object.
			RequestToSupplier rts = (RequestToSupplier)DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			rts.setId(sRTSID);

			String expression = rts.getUnitPriceFormula(context, false);

			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);

			StringList relSelects = new StringList();
			relSelects.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY); 

			MapList sources = this.getRelatedObjects(context,
					RELATIONSHIP_LINE_ITEM_QUOTATION,
					TYPE_LINE_ITEM,
					objectSelects,
					relSelects,
					true,
					false,
					(short)1,
					null,
					null);

			Element dataElem =null;
			String sLineItemId = "";
			for (Iterator iter = sources.iterator(); iter.hasNext();) {
				Map sourceItem = (Map)iter.next();
				sLineItemId = (String)sourceItem.get(DomainConstants.SELECT_ID);
				String sLineItemKey = (String) sourceItem.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);

				List sliElemList = XMLHelper.findElement(sliDataDocElem,
						"sli",
						"refli",
						sLineItemKey);
				// Every connected line item must have a matching SLI, since the first match is
				// used directly.
				dataElem = (Element) sliElemList.get(0);
				//Calculate the unit price

				double calculatedVal = Calculator.CalculateExpression(context, sQuotation, sLineItemId, expression, null);

				// Infinite, NaN or negative results are stored as 0.0.
				if(Double.isInfinite(calculatedVal) ||Double.toString(calculatedVal).equals( "NaN") || calculatedVal < 0 ){
					calculatedVal = 0.0;
				}

				dataElem.setAttribute("unitprice",
						String.valueOf(calculatedVal));
				
				// The document is saved after each line item, inside the same transaction.
				setSupplierLineItemDataDocument(context,sliDataDoc);
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
	
	/** 
	 * Gets the roll-up formulas of the RTS this quotation belongs to.
	 * @param context user context
	 * @param includeAttribute passed on to the RTS
	 * @return Maplist of the formula information
	 * @throws FrameworkException
	 */
	public MapList getRollUpFormulas(matrix.db.Context context, boolean includeAttribute) throws FrameworkException {
		
			boolean contextPushed = false;
			try {
				// Reads the RTS id under a pushed context and returns that RTS's formulas; the
				// context is popped in finally.
				ContextUtil.pushContext(context);
				contextPushed = true;
				StringList objectSelects = new StringList(2);
				objectSelects.add(SELECT_RTS_ID);
				Map m =this.getInfo(context,objectSelects);
				RequestToSupplier RTSObj =(RequestToSupplier)DomainObject.newInstance(context,(String)m.get(SELECT_RTS_ID),"Sourcing");
				return RTSObj.getRollUpFormulas(context,includeAttribute);

			} 
			catch (Exception exception) {throw new FrameworkException(exception);        
			} finally {
				if(contextPushed){
					ContextUtil.popContext(context);
				}

			}
		}
	
	private static List compareSLIattributesforSLIElem(HashMap sliAttributesMap,HashMap rtsQuoteAttributesMap)
	{

		// Returns keys of the first map whose value differs in the second: {quantity=10, uom=EA}
		// against {quantity=12, uom=EA} gives [quantity].
		Set s1 = sliAttributesMap.keySet();
		List differennceInSet = new ArrayList();
		HashMap groupSet9 = new HashMap();
		Iterator itr = s1.iterator();

		while(itr.hasNext())
		{
			String s = (String)itr.next();
			String value = (String)sliAttributesMap.get(s);
			String rtsQuoteAttributeValue = (String)rtsQuoteAttributesMap.get(s);
			if(!value.equals(rtsQuoteAttributeValue))
			{
				differennceInSet.add(s);
			}


		}

		return differennceInSet;	

	}
	public HashMap getCostInfoForSelectedSupplierLineItem(Context context, String workingObjectId, HashMap costSelections) throws FrameworkException {
		HashMap costInfo = new HashMap();
		String strResourceFile = "emxSourcingStringResource";
		String errorMsg = null;
		try {
			// Collects the values needed to build a cost object for a quoted part. The user needs
			// the CAN license and the cost analyst role, and the line item, RTS, template and cost
			// template must all be found; any gap throws a localized message.
			String language = context.getSession().getLanguage();
			try {
				ComponentsUtil.checkLicenseReserved(context, "CAN");
			} catch (Exception licenseException) {
				licenseException.printStackTrace();
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.CreateCostAccess.UserHasNoCostAnalystLicense");
				throw new Exception(errorMsg);
			}
			Person person = (Person)DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
			person.setToContext(context);
			if(!person.hasRole(context, SourcingConstants.CST_COST_ANALYST_ROLE)) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.CreateCostAccess.UserHasNoCostAnalystRole");
				throw new Exception(errorMsg);
			}

			String relationship_RTSPart_Name = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
			// The part is found from the line item through the RTSPart relationship.
			String SELECT_RTS_PART_NAME = "from["+relationship_RTSPart_Name+"].to.name";
			String SELECT_RTS_PART_ID = "from["+relationship_RTSPart_Name+"].to.id";
			String COST_ATTRIBUTE_VALUES = "COST_ATTRIBUTE_VALUES";
			StringList selectList = new StringList();
			selectList.add(SELECT_RTS_PART_NAME);
			selectList.add(SELECT_RTS_PART_ID);
			LineItem liObj = (LineItem)DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
			liObj.setId(workingObjectId);
			Map partObjInfoMap = liObj.getInfo(context, selectList);
			String partName = null;
			String partId = null;
			if(partObjInfoMap != null && partObjInfoMap.size() > 0) {
				partName = (String)partObjInfoMap.get(SELECT_RTS_PART_NAME);
				partId = (String)partObjInfoMap.get(SELECT_RTS_PART_ID);
			}

			if(partId == null || partId.length() < 1) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.PartNotFound");
				throw new Exception(errorMsg);
			}

			RequestToSupplier rtsObj = this.getRTS(context);
			if(rtsObj == null) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoQuoteForRFQ");
				throw new Exception(errorMsg);
			}

			RTSTemplate rtsTmplt = rtsObj.getRTSTemplate(context, false);
			if(rtsTmplt == null) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.RFQTemplateNotRetrieved");
				throw new Exception(errorMsg);
			}

			LineItemTemplate costTmplt = rtsTmplt.getCostTemplate(context);
			if(costTmplt == null) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.RFQCostTemplateNotRetrieved");
				throw new Exception(errorMsg);
			}

			String costTemplateName = costTmplt.getInfo(context, DomainConstants.SELECT_NAME);
			String groupType = costTmplt.getInfo(context, LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
			// Cost selection keys have the form "::<cost template name>::<symbolic name>", for
			// example "::T1::attribute_X".
			String prefixName  = "::" + costTemplateName + "::";
			MapList costTmpltAttribsList = costTmplt.getSelectedAttributeData(context);
			if(costTmpltAttribsList == null || costTmpltAttribsList.size() < 1) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.RFQCostTemplateAttribsNotRetrieved");
				throw new Exception(errorMsg);
			}
			
			// Stops when a mandatory attribute of the sourcing cost template is not selected as
			// mandatory or required in this cost template.
			boolean costTemplateChanged =checkIfCostTemplateAttributesChanged( context,costTmpltAttribsList);
			if(costTemplateChanged) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.MandatoryAttribsNotFound");
				throw new Exception(errorMsg);
			} 
			// Passes the working object id as the text searched by getSelectedSupplierLineItem.
			MapList supLiList = getSelectedSupplierLineItem(context, workingObjectId);
			if(supLiList == null || supLiList.size() < 1) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.QuoteValsForSupLiItemNotRetrieved");
				throw new Exception(errorMsg);
			}

			Map supLiMap = null;
			Iterator supLiIter = supLiList.iterator();
			// only the first selected supplier line item is used
			if(supLiIter.hasNext()) {
				supLiMap = (HashMap)supLiIter.next();
				if(supLiMap == null || supLiMap.size() < 1) {
					errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoQuoteValsForSelectedSupLiItem");
					throw new Exception(errorMsg);
				}

				StringList rtsSelect  = new StringList(1);
				rtsSelect.addElement(SELECT_FROM_COMPANY_ID);
				String supplierId =(String)this.getInfo(context,rtsSelect).get(SELECT_FROM_COMPANY_ID);

				String  accountDunsNumber=EMPTY_STRING;
				if(supplierId!=null && supplierId.length()>0){
					accountDunsNumber="attribute["+ATTRIBUTE_DUNS_NUM+"]";
				}
				else{
					errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.SupplierIDNotRetrived");
					throw new Exception(errorMsg);
				}
				// The supplier's DUNS number is required; the cost object carries it.
				String supplierDunsNumber = (new DomainObject(supplierId)).getInfo(context, accountDunsNumber);

				if(supplierDunsNumber == null || supplierDunsNumber.length() <= 0) {
					errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.SupplierDunsNumNotRetrived");
					throw new Exception(errorMsg);
				} 

				costInfo.put(ATTRIBUTE_SUPPLIER_DUNS_NUM, supplierDunsNumber);

				costInfo.put(LineItem.SELECT_LINEITEM_PART_NAME,partName);

				costInfo.put(LineItem.SELECT_LINEITEM_PART_ID,partId);
				costInfo.put(ATTRIBUTE_SUPPLIER_NAME, supLiMap.get("companyName"));
				costInfo.put("quotation",supLiMap.get("quotation"));


				costInfo.put(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY, supLiMap.get(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY));
				costInfo.put(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE, groupType);
				costInfo.put("currency", supLiMap.get("currency"));

				Map costTmpltAttribsMap = null;
				Iterator costTmpltAttribsIter = costTmpltAttribsList.iterator();
				String symbolicName = null;
				String attrName = null;
				String supLiAttribKey = null;
				String costKey = null;
				HashMap costValuesMap = new HashMap();
				while(costTmpltAttribsIter.hasNext()) {
					symbolicName = null;
					attrName = null;
					supLiAttribKey = null;
					costKey = null;
					costTmpltAttribsMap = (Map)costTmpltAttribsIter.next();
					if(costTmpltAttribsMap != null && costTmpltAttribsMap.size() > 0) {
						symbolicName = (String)costTmpltAttribsMap.get("symbolic-name");
						attrName = (String)costTmpltAttribsMap.get("attr-name");
						costKey = prefixName + symbolicName;
						// costSelections maps each cost key to an SLI map key; a cost attribute
						// with no such mapping or no SLI value stops with a localized message.
						if(costSelections.containsKey(costKey)) {
							supLiAttribKey = (String)costSelections.get(costKey);
							if(supLiAttribKey != null && supLiAttribKey.length() > 0 && supLiMap.containsKey(supLiAttribKey)) {
								String costAttribVal = (String)supLiMap.get(supLiAttribKey);
								if(costAttribVal != null && costAttribVal.length() > 0) {
									// An SLI value of "-1" becomes "0.0" for the cost; empty
									// values are skipped.
									costAttribVal = (costAttribVal.equals("-1")) ? "0.0" : costAttribVal;
									costValuesMap.put(attrName, costAttribVal);
								}
							} else {
								errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoCostValsForSelectedSupLiItem");
								throw new Exception(errorMsg);
							}
						} else {
							errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoCostKeysForSelectedSupLiItem");
							throw new Exception(errorMsg);
						}
					} else {
						errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.CostAttribFrmCostTempltNotRetrived");
						throw new Exception(errorMsg);
					}
				}

				// The cost attribute map is always present, even when empty.
				if(costValuesMap != null && costValuesMap.size() > 0) {
					costInfo.put(COST_ATTRIBUTE_VALUES, costValuesMap);
				} else {
					costInfo.put(COST_ATTRIBUTE_VALUES, new HashMap());
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}

		return costInfo;
	}

/**
 * The <code>RTSQuotation</code> class is used for handling a business object
 * which represents the Supplier response against a Sourcing Request .
 *
 */

	/**
	 * Method to create cost information for the selected supplier line item
	 * @param context
	 * @param lineItemId
	 * @param userSelectedCostAttrHash
	 * @throws FrameworkException
	 */
	public boolean createCostInfoForSelectedSupplierLineItem (Context context,
													String lineItemId,
													HashMap userSelectedCostAttrHash)
	throws FrameworkException{

		// Creates, reuses or revises a cost object for the quoted part, fills supplier and default
		// values, copies the selected cost attributes, and links the cost to the quotation's line
		// item connection through a Sourcing Cost connection. Returns true once that link is in
		// place.
		boolean sourcingCostCreated       = false;

		try {

			DomainObject boPart                      = null;
			//true when the found cost is already connected to this quote item
			boolean costOnSameQuoteItem              = false;

			String strLanguage      = context.getSession().getLanguage();
			String alertMsg = "";
			try{
				//Check "CAN Reserved" for "Cost Analyst" license
				ComponentsUtil.checkLicenseReserved(context,"CAN");
				}catch(Exception e)
				{
				e.printStackTrace();
				//license check failed, report it to the user
				alertMsg = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostAccess.UserHasNoCostAnalystLicense");
				throw new Exception (alertMsg);
				}
			//Check For "Cost Analyst" role
			Person person           = (Person) newInstance(context,DomainConstants.TYPE_PERSON);
			person.setToContext(context);
			if(person.hasRole(context,SourcingConstants.CST_COST_ANALYST_ROLE) == false){
				//role check failed, report it to the user
				alertMsg = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostAccess.UserHasNoCostAnalystRole");
				throw new Exception (alertMsg);
			}

			// Without user selections, the third entry of the RTS line item attribute group data
			// serves as the selection map.
			if(userSelectedCostAttrHash == null || userSelectedCostAttrHash.size() < 1){
				StringList busSelects =  new StringList(2);
				busSelects.add(SELECT_RTS_ID);

				RequestToSupplier rtsObj     = (RequestToSupplier)newInstance(context,(String)this.getInfo(context, busSelects).get(SELECT_RTS_ID), "Sourcing");
 				MapList reqList              = rtsObj.getLineItemAttributeGroupData(context, "," + lineItemId, false);
				userSelectedCostAttrHash     = (reqList != null && reqList.size() > 0) ? (HashMap) reqList.get(2) : null;
			}

			//create cost object if line item id & user selected cost attributes hash map are not empty
			if(lineItemId != null && lineItemId.length() > 0 && userSelectedCostAttrHash != null && userSelectedCostAttrHash.size() > 0){

				HashMap lineItemInfo  = getCostInfoForSelectedSupplierLineItem(context, lineItemId, userSelectedCostAttrHash);

				if(lineItemInfo != null && lineItemInfo.size() > 0){

					String strLineItemPartName = (String)lineItemInfo.get(LineItem.SELECT_LINEITEM_PART_NAME);
					String strLineItemPartId = (String)lineItemInfo.get(LineItem.SELECT_LINEITEM_PART_ID);
					// The attribute group type from the cost info is compared with cost object
					// types below.
					String costTemplateName   = (String)lineItemInfo.get(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
					//get cost currency
                    String costCurrency = (String)lineItemInfo.get("currency");

					//get supplier name and duns number
                    String supplierName = (String)lineItemInfo.get(ATTRIBUTE_SUPPLIER_NAME);
                    String supplierDUNSNumber = (String)lineItemInfo.get(ATTRIBUTE_SUPPLIER_DUNS_NUM);

                    String costObjectName;
            		String costRevision = "1";
            		String costAttributeKey = "COST_ATTRIBUTE_VALUES";

            		//get user selected attributes values to set on new cost
                    HashMap userSelectedAttributesHash = (HashMap)lineItemInfo.get(costAttributeKey);

            		//get users company
            		Company mxCompany = person.getCompany(context);

            		//get location
            		String strLocationId = mxCompany.getInfo(context,SELECT_ORGANIZATION_LOCATION_IDS);
            		String strLocationName = mxCompany.getInfo(context,SELECT_ORGANIZATION_LOCATION_NAME);
     			    // Read on a cost, gives the quotation at the start of the line item connection
     			    // that the cost's Sourcing Cost connection hangs from.
     			    String strSourcingRequestRelId             = "to["
     										+ RELATIONSHIP_SOURCING_COST+"]"
     										+ ".fromrel["
     										+ RELATIONSHIP_LINE_ITEM_QUOTATION+"].from.id";

					if(strLineItemPartId != null && strLineItemPartId.length() > 0 && costTemplateName != null && costTemplateName.length() > 0){

						boPart = new DomainObject(strLineItemPartId);
						boolean createNewCost = true;

						StringList costSelects = new StringList(1);
						costSelects.addElement(SELECT_ID);
						costSelects.addElement(SELECT_REVISION);
						costSelects.addElement(SELECT_TYPE);
						costSelects.addElement(SELECT_NAME);
						costSelects.addElement(strSourcingRequestRelId);

						//look for an existing cost of the part with the same cost template
						MapList costList = boPart.getRelatedObjects(context, RELATIONSHIP_COST, TYPE_COST, costSelects,
								null, false, true, (short)3, null, null);
						String costId = null;
						if(costList != null && costList.size() > 0){
							int costListSize = costList.size();
							for(int i = 0; i < costListSize; i++){
								Hashtable costInfo = (Hashtable)costList.get(i);
								String costType = (String)costInfo.get(SELECT_TYPE);
								if(costType != null && costTemplateName != null && costType.equals(costTemplateName)){
									costId = (String)costInfo.get(SELECT_ID);
									String costQuoteItemId = (String)costInfo.get(strSourcingRequestRelId);
									// The cost counts as this quote item's own when its linked
									// quotation id equals lineItemId.
									if(costQuoteItemId != null && costQuoteItemId.equals(lineItemId)){
										costOnSameQuoteItem = true;
									} else {
										costOnSameQuoteItem = false;
									}
									createNewCost = false;
									break;
								}
								costId = null;
								createNewCost = true;
							}
						} else {
							createNewCost = true;
							costOnSameQuoteItem = false;
						}

						boolean costExists = false;
						if(costId != null && !"".equalsIgnoreCase(costId)){
							costExists = new BusinessObject(costId).exists(context);
						}

						boolean costRevised = false;
						DomainObject costObj = null;
						if(costExists && !createNewCost && costId != null && costId.length() > 0){
							// A cost linked to another quote item is revised, and the new revision
							// is used; failing to revise stops with a localized message.
							if(!costOnSameQuoteItem){
								//cost belongs to another quote item, revise it
								Map revisionInfo = new DomainObject(costId).createRevision(context);
								if(revisionInfo != null && revisionInfo.size() > 0){
									String revisedCostId = (String)revisionInfo.get("id");
									if(revisedCostId != null && revisedCostId.length() > 0
											&& new BusinessObject(revisedCostId).exists(context)){
										costObj = new DomainObject(revisedCostId);
										costRevised = true;
									}
								}
								if(!costRevised){
									String alertMsg6 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToCreateNewRevForCost");
									throw new Exception (alertMsg6);
								}
							} else {
								costObj = new DomainObject(costId);
							}
						} else {
							// With no usable cost, a new one is named "<group type>_<part
							// name>_<unique name>", with revision "1", and connected from the
							// part.
							costObj = newInstance(context);
							String uniqueName = costObj.getUniqueName(context);
							costObjectName = (costTemplateName != null && costTemplateName.length() > 0 && strLineItemPartName != null && strLineItemPartName.length() > 0)
									? costTemplateName + "_" + strLineItemPartName + "_" + uniqueName : uniqueName;
							costObj.createObject(context, TYPE_COST, costObjectName, costRevision, POLICY_COST, context.getVault().getName());
							boPart.connectTo(context, RELATIONSHIP_COST, costObj);
						}

						if(supplierName != null && supplierName.length() > 0 && supplierDUNSNumber != null && supplierDUNSNumber.length() > 0){
							costObj.setAttributeValue(context, ATTRIBUTE_SUPPLIER_NAME, supplierName);
							costObj.setAttributeValue(context, ATTRIBUTE_SUPPLIER_DUNS_NUM, supplierDUNSNumber);

							if(strLocationId != null && strLocationId.length() > 0){
								// The location is connected only to a cost that was neither
								// revised nor already this quote item's own.
								if(!costRevised && !costOnSameQuoteItem){
									DomainObject locationObj = new DomainObject(strLocationId);
									costObj.connectTo(context, RELATIONSHIP_COST_LOCATION, locationObj);
									costObj.setAttributeValue(context, ATTRIBUTE_LOCATION_NAME, strLocationName);
								}

								String defaultMakeBuyCode = EnoviaResourceBundle.getProperty(context, "emxSourcing.CreateCostObject.DefaultProductionMakeBuyCode");
								String defaultCostValueType = EnoviaResourceBundle.getProperty(context, "emxSourcing.CreateCostObject.DefaultCostValueType");
								// Defaults to "Buy" and "Quoted" when the properties give nothing.
								String makeBuyCode = (defaultMakeBuyCode != null && defaultMakeBuyCode.length() > 0) ? defaultMakeBuyCode : "Buy";
								String costValueType = (defaultCostValueType != null && defaultCostValueType.length() > 0) ? defaultCostValueType : "Quoted";
								costObj.setAttributeValue(context, ATTRIBUTE_PROD_MAKE_BUY_CODE, makeBuyCode);
								costObj.setAttributeValue(context, ATTRIBUTE_COST_VALUE_TYPE, costValueType);

								costObj.getAttributeMap(context);
								if(userSelectedAttributesHash != null){
									costObj.setAttributeValues(context, userSelectedAttributesHash);

                  	        String strLineItemId    = null;
         		               String strKey         = null;
         		               MapList mpLineItemLst = this.getAllSupplierLineItems(context);
         		               Iterator iter  = mpLineItemLst.iterator();
         		               Map map = new HashMap();
         		               String selectedLineItem = null;
         		               String strRefLineItemId =null;
         		               // Finds the SLI whose referenced line item id equals lineItemId;
         		               // strKey and strRefLineItemId keep the values from the last SLI
         		               // examined.
         		               while (iter.hasNext()){
         		   				map = (Map)iter.next();
         		   				strKey =(String) map.get("key");
         		   				strRefLineItemId=(String) map.get("refli");
         		   				LineItem li = this.getLineItem(context,strRefLineItemId);
         		   				strLineItemId = li.getId();

         		   				if(strLineItemId != null && strLineItemId.equalsIgnoreCase(lineItemId))
         		   					break;
         		   			}
      							String sourcingCostRelId = null;

         		               StringList  listObjectSelects= new StringList();
        	           	    listObjectSelects.add(SELECT_ID);
        	           	    StringList listRelationshipSelects = new StringList();
        	           	    listRelationshipSelects.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
        	           	    listRelationshipSelects.addElement(SELECT_RELATIONSHIP_ID);
        	                 		   		MapList objLineItemList =  getRelatedObjects(context,RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_LINE_ITEM, listObjectSelects,
        	                                         listRelationshipSelects, true, false, (short)1, null, null);
        	                 		   		Iterator objLineIter = objLineItemList.iterator();
        	                 		   		Map objLineItem          = null;
        	                 		   		String sourcingCostRelId2 = null;
        	                 		   		while (objLineIter.hasNext()) {
        	                 		   			objLineItem         = (Map)objLineIter.next();
             	                 		   		selectedLineItem = (String) objLineItem.get(SELECT_ID);
            	                     		   	String strLineitemKey=(String) objLineItem.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
            	                     		   	sourcingCostRelId2  = (String) objLineItem.get(SELECT_RELATIONSHIP_ID);
            	                     		   	// The matching line item connection must carry the
            	                     		   	// SLI's refli as its key and lead to lineItemId.
            	                     		   	if(strLineitemKey != null && strLineitemKey.equals(strRefLineItemId)  && selectedLineItem != null && selectedLineItem.equals(lineItemId))
         	                 		   		{
         	                 		   			sourcingCostRelId = sourcingCostRelId2;
          	                 		   			break;
         	                 		   		}
        	                 		   		}

         		               if(sourcingCostRelId != null && sourcingCostRelId.length() > 0   && strKey != null && strKey.length() > 0)
         		               {


   			               boolean bSvrCtx = false;
   			               boolean costConnected;
   					        try
   							{
   					            // Any earlier Sourcing Cost link of the cost is removed before the
   					            // new one is added under a pushed context.
   					            ContextUtil.pushContext(context);
   								bSvrCtx=true;
   								String sourcingCostRelId12 = null;

   								//replace any previous connection of the cost to a quote item
   								sourcingCostRelId12 = costObj.getInfo(context, SELECT_SOURCING_COST_REL_ID);
   								if(sourcingCostRelId12 != null && sourcingCostRelId12.length()>0){
   								DomainRelationship.disconnect(context, sourcingCostRelId12);
   								}
   							// MQL "fromrel" starts the new connection on the line item connection
   							// itself, not on an object.
   							MqlUtil.mqlCommand(context, "add connection \"$1\" fromrel $2 to $3",new String[]{RELATIONSHIP_SOURCING_COST,sourcingCostRelId,costObj.getId()});
   							    String sourcingCostRelId1 = costObj.getInfo(context, SELECT_SOURCING_COST_REL_ID);
   							 if(sourcingCostRelId1 != null && sourcingCostRelId1.length()> 0){

					                            // The SLI key written on the new connection ties the
					                            // cost to one supplier line item.
					                            DomainRelationship.setAttributeValue (context,sourcingCostRelId1,COST_ATTRIBUTE_LINE_ITEM_KEY,strKey);

									            } else {
					                    			throw new Exception("Cannot find Sourcing Cost relationship");
					           				}
   							costConnected = true;
   							}
   							catch(Exception e){
   									e.printStackTrace();
   									// Link failures are printed and reported as
   									// UnableToConnectCostToQuoteItem instead of being rethrown as
   									// they are.
   									costConnected = false;
   							}
                   		finally{
   					            if(bSvrCtx)
   					                ContextUtil.popContext(context);
   							}
                   if (costConnected) {
         					     sourcingCostCreated = true;
   							}
                   else {
   		                              String alertMsg1 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToConnectCostToQuoteItem");
   		                                throw new Exception (alertMsg1);
                   		}
         		               } else {
                    		    String alertMsg2 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.NoQuoteItem");
                            throw new Exception (alertMsg2);
         		               }
								} else {
									String alertMsg7 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToRetrieveCostAttribValsForPart");
									throw new Exception (alertMsg7);
								}
							} else {
								String alertMsg8 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToGetLocation");
								throw new Exception (alertMsg8);
							}
						} else {
							String alertMsg9 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToSetSupplierInformation");
							throw new Exception (alertMsg9);
						}
               } else {

								String alertMsg3 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToRetrievePartInfo");
								throw new Exception (alertMsg3);
						}
					} else {
						String alertMsg4 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToRetrieveCostInfo");
						throw new Exception (alertMsg4);
					}
					} else {

						String alertMsg5 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.Invalid Parameters");
						throw new Exception (alertMsg5);
					}
							}catch(Exception e){
									throw new FrameworkException(e);
							}
					        return sourcingCostCreated;
				}

	private boolean checkIfCostTemplateAttributesChanged(Context context,MapList createCostTemplateList) throws Exception {
       boolean costAttributesChanged = false;
		// Mandatory attributes come from the first sourcing cost template.
		MapList costTemplateList = LineItemTemplate.getSourcingCostTemplate(context);
       Map costTemplate = (Map) costTemplateList.get(0);
		String costTemplateId = (String) costTemplate.get("id");
       Map costTemplateData = LineItemTemplate.getCostTemplateData(context, costTemplateId);
       List mandatoryTemplateAttributes = (List)costTemplateData.get("MandatoryAtrributes");
       StringList modifiedCostAttrsList = new StringList();
       for (Iterator iter = createCostTemplateList.iterator(); iter.hasNext();) {
			Map attributesMap = (Map) iter.next();
			if(attributesMap != null && attributesMap.size() > 0 ){
				String attributeName = (String) attributesMap.get("symbolic-name");
				String statusAtr = (String) attributesMap.get("status");
				if(attributeName!= null && attributeName.length() > 0 && statusAtr!=null && statusAtr.length() > 0)
				{
				// Attributes marked "M" or "R" in the given cost template count as present.
				if(statusAtr.equalsIgnoreCase("M") || statusAtr.equalsIgnoreCase("R"))
					modifiedCostAttrsList.addElement(attributeName);
				}
			}
		}
       // Returns true as soon as one mandatory attribute is missing from that set; when no
       // attribute is marked M or R at all, the result is false.
       if(modifiedCostAttrsList!=null && modifiedCostAttrsList.size() > 0 ){
     	 if(mandatoryTemplateAttributes!=null && mandatoryTemplateAttributes.size() > 0)
     	 {
     	 for (Iterator iter = mandatoryTemplateAttributes.iterator(); iter.hasNext();) {
     		String mandatoryValues = (String) iter.next();
     		if(!modifiedCostAttrsList.contains(mandatoryValues))
     		{
     			costAttributesChanged = true;
     			break;
     		}
     		}
     	 }
       }
      return costAttributesChanged;
    }
}
