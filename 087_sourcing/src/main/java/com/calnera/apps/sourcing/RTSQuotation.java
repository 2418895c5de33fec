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

public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants {
    private static StringList _notifySelects = null;

    public static final String SELECT_ALLOW_ROLE_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_ROLE_EDIT);
    public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);

    /**
     * The award status is read from the attribute on the incoming RTS Quotation connection, not
     * from the quotation object itself.
     */
    public static final String SELECT_AWARD_STATUS = "to[" + RELATIONSHIP_RTS_QUOTATION + "]."
            + getAttributeSelect(ATTRIBUTE_AWARD_STATUS);

    protected static final String SELECT_FOLDER_DOCUMENTS = "from[" + RELATIONSHIP_FOLDER_DOCUMENTS + "].to.";

    public static final String SELECT_FOLDER_NAME = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.name";
    public static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";
    public static final String SELECT_FROM_COMPANY_NAME = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name";
    public static final String SELECT_ORGANIZATION_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    public static final String SELECT_RTS_QUOTATION_REL_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].id";
    public static final String SELECT_QUOTATION_WORKSPACE_NAME = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
            + RELATIONSHIP_WORKSPACE_VAULTS + "].from.name";

    public static final String SELECT_QUOTATION_WORKSPACE_ID = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
            + RELATIONSHIP_WORKSPACE_VAULTS + "].from.id";

    public static final String SELECT_RTS_QUOTATION_AWARD_PERCENTAGE = "to["
            + RTSQuotation.RELATIONSHIP_RTS_QUOTATION + "]."
            + RTSQuotation.getAttributeSelect(RTSQuotation.ATTRIBUTE_PERCENTAGE);
    public static final String SELECT_QUOTATION_RTS_AWARDED_DATE = "state[" + STATE_RTS_QUOTATION_RETURNED
            + "].actual";
    public static final String SELECT_ALLOW_USER_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_USER_EDIT);
    /**
     * This builds the same select string as SELECT_ORGANIZATION_ID. Both therefore read the same
     * key in a getInfo result map.
     */
    public static final String SELECT_FROM_COMPANY_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    /**
     * The state name is written literally here, not taken from STATE_RTS_QUOTATION_RETURNED as it
     * is in SELECT_QUOTATION_RTS_AWARDED_DATE.
     */
    public static final String SELECT_ACTUAL_COMPLETION = "state[Returned].actual";

    public static final String SELECT_BUYER_COMPANY_NAME = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from["
            + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name";

    public static final String SELECT_RTS_CURRENT = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.current";
    public static final String SELECT_RTS_VAULT = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.vault";
    public static final String SELECT_RTS_KEY = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from." + SELECT_PRIMARY_KEY;
    public static final String SELECT_RTS_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.id";
    public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS
            + "].id";
    public static final String SELECT_BUYER_COMPANY_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from["
            + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";

    public static final String SELECT_RTS_QUOTATION_RESPONSE_REVIEW = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from."
            + RequestToSupplier.SELECT_QUOTATION_RESPONSE_REVIEW;

    private static final String SELECT_ATTRIBUTE_FILTER = getAttributeSelect(ATTRIBUTE_ATTRIBUTE_FILTER);

    protected static final RelationshipType RELATIONSHIPTYPE_SUPPLIER_RESPONSE = new RelationshipType(
            RELATIONSHIP_SUPPLIER_RESPONSE);

    protected static final RelationshipType RELATIONSHIPTYPE_RTS_QUOTATION = new RelationshipType(
            RELATIONSHIP_RTS_QUOTATION);
    protected static final RelationshipType RELATIONSHIPTYPE_VAULTED_OBJECTS = new RelationshipType(
            RELATIONSHIP_VAULTED_OBJECTS);
    /**
     * Each of these path prefixes ends in a dot so that they can be chained. For example,
     * SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "name"
     * walks from a route task to its route, then to the folder, then to the quotation document,
     * then to the parent request, and finally reads that request's name.
     */
    protected static final String SELECT_ROUTE_TASK = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.";
    protected static final String SELECT_OBJECT_ROUTE = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.";
    protected static final String SELECT_RTS = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.";
    protected static final String SELECT_TEMPLATE = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.";
    protected static final String SELECT_ORGANIZATION = "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.";
    protected static final String SELECT_PACKAGE = "to[" + RELATIONSHIP_PACKAGE_RTS + "].from.";

    public static final String SELECT_REQUEST_TO_SUPPLIER_NAME = SELECT_RTS + "name";

    /**
     * The chain only yields a value when every hop in the path exists. If any connection is
     * missing, the select returns nothing.
     */
    public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "name";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "id";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "name";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "id";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_SCHEDULED_DATE = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_ACTUAL_DATE = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "state[" + STATE_RTS_QUOTATION_RETURNED + "].actual";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_PACKAGE + "name";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_PACKAGE + "id";

    // Constants
    public static final String DEFAULT_POLICY = "Inactive Quotation";
    public static final String DEFAULT_REVISION = "-";

    private static final String MANDATORY_ATTRIBUTE_PROPERTY = "emxSourcing.type_RTSQuotation.MandatoryAttributes";
    private static final String DELIMITER = ",";
    private static final String ALTERNATE_DELIMITER = ";";

    private static final String SELECT_BU_IDS = "from[" + RELATIONSHIP_DIVISION + "].to.id";

    private static final String HISTORY_DEMOTED = "modify bus <objectId> history \"Demoted\" comment \"<comment>\"";

    public static final String SELECT_RFQ_QUOTATION_ID = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";

    public static final String ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA = PropertyUtil
            .getSchemaProperty("attribute_SupplierLineItemXML");
    public static final String SELECT_SUPPLIER_LINE_ITEM_DATA = "attribute[" + ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA + "]";

    public static final String UDA_RECURR_COST = "emxSourcing.UDA_Recurring_Cost";
    public static final String UDA_NON_RECURR_COST = "emxSourcing.UDA_Non-recurring_Cost";
    public static final String UDA_MISC = "emxSourcing.UDA_Miscellaneous";
    public static final String UDA_CURRENCY = "Currency";
    /**
     * 2 * 1024 * 1024 = 2,097,152. Being a long, the product is still computed in int, which holds
     * it easily.
     */
    public static final long MX_STRING_SIZE_LIMIT = 2 * 1024 * 1024;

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

    public static final String SELECT_SOURCING_COST_REL_ID = "to[" + RTSQuotation.RELATIONSHIP_SOURCING_COST + "].id";

    public static final String COST_ATTRIBUTE_LINE_ITEM_KEY = PropertyUtil.getSchemaProperty("attribute_LineItemKey");

    public static final String SELECT_COST_ATTRIBUTE_LINE_ITEM_KEY = "attribute[" + COST_ATTRIBUTE_LINE_ITEM_KEY + "]";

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
        // This is the same as calling create.
        this.create(context, requestToSupplierId, companyId, lineItemIds, vault);
    }

    public void create(Context context, String requestToSupplierId,
            String companyId, StringList lineItemIds, String vault)
            throws FrameworkException {
        try {
            Map inputMap = new HashMap();
            inputMap.put("requestToSupplierId", requestToSupplierId);
            inputMap.put("companyId", companyId);
            inputMap.put("lineItemIds", lineItemIds);
            inputMap.put("vault", vault);

            // The JPO does the actual creation and returns the new object's id. This object only
            // takes on that id afterwards.
            String quotationID = (String) JPO.invoke(context,
                    "SourcingRFQQuotation", null, "create",
                    JPO.packArgs(inputMap), String.class);

            // After this call the instance stands for the newly created quotation, whatever id it
            // held before.
            setId(quotationID);

        } catch (Exception ex) {

            // Any failure from the JPO, including a checked exception, reaches the caller as a
            // FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    @Override
    public BusinessObject revise(Context context, String newName, String newVault)
            throws MatrixException {
        Object transactionOpen = null;
        boolean isObjectOpen = openObject(context);
        BusinessObject newRTSQuotationBusObject = null;
        // The info lookup, the line item lookup and the nested revise all run in one transaction.
        // Any failure aborts all of it and is rethrown as a MatrixException carrying only the text
        // of the cause.
        try {
            ContextUtil.startTransaction(context, true);
            StringList selectables = new StringList(2);
            selectables.addElement(SELECT_FROM_COMPANY_ID);
            selectables.addElement(SELECT_RTS_ID);
            // The company id and the parent request id are both read from this quotation in one
            // call.
            Map quotationInfo = getInfo(context, selectables);
            String requestToSupplierId = (String) quotationInfo
                    .get(SELECT_RTS_ID);
            String companyId = (String) quotationInfo.get(SELECT_FROM_COMPANY_ID);
            // The parent request is loaded through the Sourcing application's factory and then
            // cast. The call fails if that factory returns some other class.
            RequestToSupplier requestToSupplier = (RequestToSupplier)newInstance(context, requestToSupplierId, "Sourcing");
            StringList supBidList = requestToSupplier
                    .getBidLineItems(context, companyId);
            // The new revision is given the line items that the supplier's company bid on in the
            // parent request, not the line items of this quotation.
            newRTSQuotationBusObject = revise(context, supBidList, newName, newVault);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {

            ContextUtil.abortTransaction(context);
            throw new MatrixException(e.toString());
        } finally {
            // This runs on success and on failure, so the open state the object had on entry is
            // given back in both cases.
            closeObject(context, isObjectOpen);
        }
        return newRTSQuotationBusObject;
    }

    public BusinessObject revise(Context context, StringList lineItemIds,
            String newName, String newVault) throws MatrixException {
        try {
            // These keys are the names the SourcingRFQQuotation revise method reads. Note that
            // newName travels under "newRev".
            HashMap mapInfo = new HashMap();
            mapInfo.put("supBidList", lineItemIds);
            mapInfo.put("newRev",newName);
            mapInfo.put("newVault",newVault);
            // The quotation being revised is identified only by this object's id, so the id must
            // already be set.
            mapInfo.put("quotId", getId());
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

            HashMap programMap = new HashMap();
            // The bid list is passed under "supBidList", the same key that revise uses.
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
            // The object id is passed as a plain argument rather than as a packed map, unlike
            // create and revise.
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
            return (HashMap) JPO
                    .invoke(
                            context,
                            "SourcingRFQQuotation",
                            null,
                            "getEmptyMandatoryAttributeGroupAttributeData",
                            new String[] { getId() }, HashMap.class);
        } catch (Exception e) {
            // The trace is printed here and the exception is also wrapped and rethrown, so the
            // caller still sees the failure.
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public static StringList getSystemAttributeNames(Context context,
            boolean useCache) throws FrameworkException {

        Object object = null;

        StringList names = (StringList) CacheUtil.getCacheObject(context,
                "SRC_SYSTEM_ATTRIBUTE_NAMES");
        // The property is rebuilt when useCache is false or nothing is cached yet. Otherwise the
        // cached list is returned as it stands.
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

            // Each symbolic name is mapped to its schema name in the same order as the property
            // lists them.
            for (int i = 0; i < attrNamesSize; i++) {
                names.add(PropertyUtil.getSchemaProperty(context,
                        (String) attrNames.get(i)));
            }
        }
        // The cache entry is written on every call, even when the list came from the cache, so a
        // call with useCache false also replaces the shared entry for every later caller.
        CacheUtil.setCacheObject(context, "SRC_SYSTEM_ATTRIBUTE_NAMES", names);

        return names;

    }

    public static StringList getSystemAttributeNames(Context context)
            throws FrameworkException {

        StringList names;
        // Unlike the cached variant, this always rereads the property and never touches the cache.
        // The property holds comma-separated symbolic names, so "attribute_A,attribute_B" gives a
        // list of two resolved names.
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

        // The two-argument form inherited from the base class is called with the quotation type.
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

        boolean isObjectOpen = openObject(context);

        try {
            // The attribute filter value is read from this object and split into rows of fields.
            List data = FrameworkUtil.split(getInfo(
                    context,
                    SELECT_ATTRIBUTE_FILTER), null, null);

            // Validation runs on the split rows before any of them is turned into a map entry.
            validateSelectedAttributes(
                    context,
                    data,
                    ATTRIBUTE_ATTRIBUTE_FILTER,
                    TYPE_RTS_QUOTATION);

            MapList objectInfo = new MapList(data.size());

            for (Iterator i = data.iterator(); i.hasNext();) {
                List dataRow = (List) i.next();

                // Rows with fewer than two fields carry no status and are skipped. This means the
                // result can be shorter than the split data.
                if (dataRow == null || dataRow.size() <= 1) {
                    continue;
                }

                // Field 0 is the symbolic name and field 1 is the status. For example, a row
                // ["attribute_X", "true"] gives symbolic-name "attribute_X", status "true", and
                // attr-name set to whatever the schema property resolves "attribute_X" to.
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

        // The object is opened here as well as inside getFilteredAttributeData. Each level closes
        // only according to its own flag.
        boolean isObjectOpen = openObject(context);

        try {
            MapList data = getFilteredAttributeData(context);

            StringList names = new StringList(data.size());
            for (Iterator i = data.iterator(); i.hasNext();) {
                Map element = (Map) i.next();
                // The names come back in the same order as the filtered rows, with each one
                // already resolved to its schema name.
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

        // getTo is dropped here, and the where clauses are passed as null.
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

        // getTo is not passed on, so this gives the same result as the overload without it.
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
    	// Each line item also reports the id of any line item split into it, through the incoming
    	// split connection.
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

        // The line item key is read from the connection, so each returned map also carries the key
        // that links that line item to this quotation.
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

}
