package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Request To Supplier business object. The SELECT_ strings are MQL selectables read against an
 * object, or against a connection where they begin with "to." or "from.". "from[R].to.X" follows
 * outgoing R connections to their targets, and "to[R].from.X" follows incoming ones to their
 * sources. Either may yield several values when more than one connection exists.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {
    public final static String SELECT_COMPANY_KEY = "";
    public final static String SELECT_BUSINESS_UNIT_KEYS = "";

    /**
     * Static finals that are not compile-time constants are set in textual order at class load.
     * Every ATTRIBUTE_ or RELATIONSHIP_ name must therefore be declared above the SELECT_ strings
     * built from it. A select moved above its name would capture null and read "attribute[null]".
     */
    public final static String ATTRIBUTE_RFQ_HEADER_DATA = PropertyUtil.getSchemaProperty("attribute_RFQHeaderXML");
    public final static String ATTRIBUTE_LINE_ITEM_KEY = PropertyUtil.getSchemaProperty("attribute_LineItemKey");

    /**
     * Same form that getAttributeSelect produces: an attribute resolving to A gives
     * "attribute[A]".
     */
    public final static String SELECT_ATTRIBUTE_LINE_ITEM_KEY = "attribute[" + ATTRIBUTE_LINE_ITEM_KEY + "]";
    public final static String SELECT_ATTRIBUTE_RFQ_HEADER_DATA = "attribute[" + ATTRIBUTE_RFQ_HEADER_DATA + "]";

    /**
     * Id of the previous revision in this object's revision chain.
     */
    public final static String SELECT_PREVIOUS_ID = "previous.id";
    public final static String SELECT_RFQ_QUOTATION_ID = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";

    /**
     * Per-instance values, all null at construction.
     */
    private MapList _lineItems = null;
    private MapList _quoteComparison = null;
    private MapList _rtsList = null;
    private MapList _rtsQuotes = null;
    private RTSTemplate _rtsTemplate = null;
    private MapList _suppliers = null;
    private MapList _rtsHistoricalVersions = null;
    private MapList _lineItemUDAs = null;
    private MapList _attributeGroups = null;
    private String _supLIImportStatus = null;

    /**
     * Static, so one value is shared by every instance in the JVM.
     */
    public static boolean hasMEP = false;

    /**
     * Also static, so it is shared across all instances.
     */
    private static StringList _notifySelects = null;

    private String _checkResult = null;

    public static final String MANDATORY_ATTRIBUTE_PROPERTY = "emxSourcing.type_RequestToSupplier.MandatoryAttributes";
    /**
     * Use the set and unset commands as a pair, because the variable stays in the session
     * environment until the unset runs.
     */
    public static final String MQL_SET_RTS_CHANGE_FLAG = "set env emxSupplierRtsChange 1;";
    public static final String MQL_UNSET_RTS_CHANGE_FLAG = "unset env emxSupplierRtsChange;";

    /**
     * The message sits inside single quotes, so text containing a single quote would end the MQL
     * string early. Each of these messages is cleared by MQL_UNSET_TRIGGER_MSG.
     */
    public static final String MQL_SET_TRIGGER_MSG_CANCEL = "set env emxTriggerMsg 'No longer providing a quote for this RTS';";
    public static final String MQL_SET_TRIGGER_MSG_SUSPEND = "set env emxTriggerMsg 'This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice.';";
    public static final String MQL_SET_TRIGGER_MSG_UNSUSPEND = "set env emxTriggerMsg 'Please continue working on the quote for this RTS';";
    public static final String MQL_UNSET_TRIGGER_MSG = "unset env emxTriggerMsg;";

    public static final String DEFAULT_REVISION = "-";

    public static final String PENDING_NAME_SUFFIX = "::Pending";

    public static final String STRING_BLOCKED = "Blocked";
    public static final String STRING_DATE_REACHED = "Date Reached";
    public static final String STRING_STATE_REACHED = "State Reached";
    public static final String STRING_STATE_DATE_REACHED = "State-Date Reached";

    public static final String ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT = PropertyUtil.getSchemaProperty("attribute_ExpectedLineItemCount");
    public static final String ATTRIBUTE_EXPECTED_SUPPLIER_COUNT = PropertyUtil.getSchemaProperty("attribute_ExpectedSupplierCount");
    public static final String ATTRIBUTE_EXPECTED_SUPPLIER_LINE_ITEM_COUNT = PropertyUtil.getSchemaProperty("attribute_ExpectedSupplierLineItemCount");

    public static final String ATTRIBUTE_COUNT = PropertyUtil.getSchemaProperty("attribute_Count");

    public static final String SELECT_EXPECTED_LINE_ITEM_COUNT = getAttributeSelect(ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT);
    public static final String SELECT_EXPECTED_SUPPLIER_COUNT = getAttributeSelect(ATTRIBUTE_EXPECTED_SUPPLIER_COUNT);
    public static final String SELECT_EXPECTED_SUPPLIER_LINE_ITEM_COUNT = getAttributeSelect(ATTRIBUTE_EXPECTED_SUPPLIER_LINE_ITEM_COUNT);

    public static final String SELECT_VALUE_STRING = getAttributeSelect(ATTRIBUTE_VALUE_STRING);
    public static final String SELECT_VALUE_REAL = getAttributeSelect(ATTRIBUTE_VALUE_REAL);

    public static final String RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER = PropertyUtil.getSchemaProperty("relationship_SupplierLineItemHolder");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER = PropertyUtil.getSchemaProperty("relationship_AttributeGroupHolder");

    public static final String SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID = "from[" + RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER + "].to.id";
    /**
     * Reads the Count attribute on the holder object, not on the connection. With relationship R
     * and attribute A this is "from[R].to.attribute[A]".
     */
    public static final String SELECT_SUPPLIER_LINE_ITEM_HOLDER_COUNT = "from[" + RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER + "].to." + getAttributeSelect(ATTRIBUTE_COUNT);
    public static final String SELECT_ATTRIBUTE_GROUP_HOLDER_COUNT = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER + "].to." + getAttributeSelect(ATTRIBUTE_COUNT);
    public static final String SELECT_SUPPLIER_BUYER_LINE_ITEM_RELATIONSHIP_ID = "from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].id";

    public static final String SELECT_ATTRIBUTE_GROUP_HOLDER_ID = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER + "].to.id";
    public static final String SELECT_ATTRIBUTE_GROUP_ID = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].id";

    public static final String SUPPLIER_LINE_ITEM_HOLDER_KEY = "Supplier Line Item Holder Id";
    public static final String ATTRIBUTE_GROUP_HOLDER_KEY = "Attribute Group Holder Id";

    public static final String SELECT_ATTRIBUTE_FILTER = getAttributeSelect(ATTRIBUTE_ATTRIBUTE_FILTER);
    public static final String SELECT_ATTRIBUTE_GROUP_TYPE = getAttributeSelect(ATTRIBUTE_ATTRIBUTE_GROUP_TYPE);

    public static final String SELECT_AWARDED_LINE_ITEM_RELATIONSHIP_ID = "from[" + RELATIONSHIP_AWARDED_LINE_ITEM + "].id";
    /**
     * There is no ".to" here, so the percentage is read from the RTS quotation connection itself
     * rather than from the quotation object.
     */
    public static final String SELECT_AWARDED_PERCENTAGE = "from[" + RELATIONSHIP_RTS_QUOTATION + "]." + getAttributeSelect(ATTRIBUTE_PERCENTAGE) + "";

    public static final String SELECT_COMPANY_ATTRIBUTES = getAttributeSelect(ATTRIBUTE_COMPANY_ATTRIBUTES);
    public static final String SELECT_SUPPLIER_LINE_ITEM_ID = "from[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].to.id";

    /**
     * A bare "to[R]" returns True or False for whether an incoming R connection exists, not an id.
     */
    public static final String SELECT_IS_SPLIT = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "]";
    /**
     * This select and the next two are read on a connection, where "to." and "from." step to its
     * end objects. The supplier name select goes from the connection's source on to that object's
     * supplier response target.
     */
    public static final String SELECT_LINE_ITEM_ENTERED_NAME = "to." + getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
    public static final String SELECT_LINE_ITEM_DESCRIPTION = "to.description";
    public static final String SELECT_SUPPLIER_NAME = "from.from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name";
    public static final String SELECT_SUPPLIER_FROM_RTS_QUOTATION = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    public static final String SELECT_UNIT_OF_MEASURE = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);
    public static final String SELECT_ANNUAL_QUANTITY = getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
    public static final String SELECT_REQUIRED_AVAILABILITY = getAttributeSelect(ATTRIBUTE_REQUIRED_AVAILABILITY);
    public static final String SELECT_LEAD_TIME_PRODUCTION = getAttributeSelect(ATTRIBUTE_LEAD_TIME_PRODUCTION);
    public static final String SELECT_LEAD_TIME_PROTOTYPE = getAttributeSelect(ATTRIBUTE_LEAD_TIME_PROTOTYPE);
    public static final String SELECT_LEAD_TIME_TOOLING = getAttributeSelect(ATTRIBUTE_LEAD_TIME_TOOLING);
    public static final String SELECT_CONTAINER_COST = getAttributeSelect(ATTRIBUTE_CONTAINER_COST);
    public static final String SELECT_TOOLING_COST = getAttributeSelect(ATTRIBUTE_TOOLING_COST);
    public static final String SELECT_UNIT_PRICE = getAttributeSelect(ATTRIBUTE_UNIT_PRICE);
    public static final String SELECT_PRODUCTION_PURPOSE = getAttributeSelect(ATTRIBUTE_PRODUCTION_PURPOSE);
    public static final String SELECT_SOURCING_PRODUCT = getAttributeSelect(ATTRIBUTE_SOURCING_PRODUCT);
    public static final String SELECT_SOURCING_SPARES = getAttributeSelect(ATTRIBUTE_SOURCING_SPARES);
    public static final String SELECT_PACKAGE_RTS_ID = "to[" + RELATIONSHIP_PACKAGE_RTS + "].id";
    public static final String SELECT_RTS_PACKAGE_ID = "to[" + RELATIONSHIP_PACKAGE_RTS + "].from.id";
    public static final String SELECT_PACKAGE_RTS_CURRENT = "to[" + RELATIONSHIP_PACKAGE_RTS + "].from.current";
    public static final String SELECT_PACKAGE_RTS_RTS_CURRENT = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.current";
    public static final String SELECT_PACKAGE_RTS_RTS_ID = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.id";
    public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_CURRENCY = getAttributeSelect(ATTRIBUTE_CURRENCY);
    public static final String RELATIONSHIP_SOURCING_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_SourcingDocument");
    public static final String SELECT_DOCUMENT_IDS = "from[" + RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";
    public static final String SELECT_LINE_ITEM_IDS = "from[" + RELATIONSHIP_LINE_ITEM + "].to.id";

    public static final String SELECT_QUOTATION_ATTRIBUTE_FILTER = getAttributeSelect(ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER);
    public static final String SELECT_QUOTATION_RESPONSE_REVIEW = getAttributeSelect(ATTRIBUTE_QUOTATION_RESPONSE_REVIEW);
    public static final String SELECT_QUOTE_REQUESTED_BY_DATE = getAttributeSelect(ATTRIBUTE_QUOTE_REQUESTED_BY_DATE);
    /**
     * "last." moves to the newest revision first. The package is then taken from that revision
     * even when the select is read on an older one.
     */
    public static final String SELECT_PACKAGE_ID = "last.to[" + RELATIONSHIP_PACKAGE_RTS + "].from.id";
    public static final String SELECT_PACKAGE_NAME = "last.to[" + RELATIONSHIP_PACKAGE_RTS + "].from.name";
    public static final String SELECT_UDA_NAME = getAttributeSelect(ATTRIBUTE_UDA_NAME);
    public static final String SELECT_USER_SYMBOLIC_NAME = getAttributeSelect(ATTRIBUTE_USER_SYMBOLIC_NAME);

    /**
     * Built once at class load from relationship names that were already resolved.
     */
    public static final RelationshipType RELATIONSHIPTYPE_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS = new RelationshipType(RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS);
    public static final RelationshipType RELATIONSHIPTYPE_DEFAULT_LINE_ITEM_UDA_RECURRING_COST = new RelationshipType(RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_RECURRING_COST);
    public static final RelationshipType RELATIONSHIPTYPE_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST = new RelationshipType(RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST);

    public static final String SELECT_LINE_ITEM_TEMPLATE_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP + "].to.id";
    public static final String SELECT_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP_ATTRIBUTE_FILTER = "to[" + RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP + "]." + SELECT_ATTRIBUTE_FILTER;
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_RECURRING_COST_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_RECURRING_COST + "].id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST + "].id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS_ID = "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS + "].id";
    public static final RelationshipType RELATIONSHIPTYPE_DEFAULT_LINEITEM_UDA_MISCELLANEOUS = new RelationshipType(RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS);
    public static final RelationshipType RELATIONSHIPTYPE_DEFAULT_LINEITEM_UDA_RECURRING_COST = new RelationshipType(RELATIONSHIP_DEFAULT_LINEITEM_UDA_RECURRING_COST);
    public static final RelationshipType RELATIONSHIPTYPE_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST = new RelationshipType(RELATIONSHIP_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST);

    public static final String SELECT_RTS_QUOTATION_CURRENT = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";
    /**
     * The award status is an attribute of the connection, hence
     * DomainRelationship.getAttributeSelect. The result has the form "from[R].attribute[A]".
     */
    public static final String SELECT_RTS_QUOTATION_AWARD_STATUS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].".concat(DomainRelationship.getAttributeSelect(ATTRIBUTE_AWARD_STATUS));
    public static final String SELECT_RTS_QUOTATION_IDS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";
    public static final String SELECT_SUPPLIER_IDS = "from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id";

    public static final String SELECT_RTS_TEMPLATE_ID = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.id";
    public static final String SELECT_RTS_TEMPLATE_COMPANY_BUYER_ATTRIBUTES = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to." + getAttributeSelect(ATTRIBUTE_COMPANY_BUYER_ATTRIBUTES);
    public static final String SELECT_RTS_TEMPLATE_COMPANY_SUPPLIER_ATTRIBUTES = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to." + getAttributeSelect(ATTRIBUTE_COMPANY_SUPPLIER_ATTRIBUTES);
    public static final String SELECT_ORGANIZATION_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    /**
     * This runs opposite to SELECT_ORGANIZATION_ID: it finds objects that point at this one
     * through the supplier response relationship.
     */
    public static final String SELECT_RTS_QUOTATION_ID = "to[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].from.id";
    public static final String SELECT_RTS_QUOTATION_STATUS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";
    /**
     * Two hops: out to the RTS template, then back to the organization that connects to that
     * template.
     */
    public static final String SELECT_BUYER_COMPANY_ID = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";
    /**
     * Three hops, ending with the id of a connection rather than of an object.
     */
    public static final String SELECT_SUPPLIER_LINE_ITEM_RELATIONSHIP_ID = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].id";
    public static final String SELECT_RELATIONSHIP_RTSTEMPLATE_ID = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].id";
    public static final String SELECT_RELATIONSHIP_PENDING_VERSION_ID = "from[" + RELATIONSHIP_PENDING_VERSION + "].to.id";
    public static final String SELECT_RELATIONSHIP_PENDING_VERSION_NAME = "from[" + RELATIONSHIP_PENDING_VERSION + "].to.name";
    public static final String SELECT_RELATIONSHIP_PENDING_VERSION_PARENT_ID = "to[" + RELATIONSHIP_PENDING_VERSION + "].from.id";
    public static final String SELECT_RELATIONSHIP_PENDING_VERSION_PARENT_CURRENT = "to[" + RELATIONSHIP_PENDING_VERSION + "].from.current";
    public static final String SELECT_FOLDER_NAME = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.name";
    public static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";
    public static final String SELECT_ALLOW_USER_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_USER_EDIT);

    public static final String SELECT_ASSIGNED_TO_BUYERSDESK_NAME = "to[" + RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK + "].from.name";
    public static final String SELECT_ASSIGNED_TO_BUYERSDESK_ID = "to[" + RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK + "].from.id";
    public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].id";
    public static final String SELECT_RELATIONSHIP_ASSIGNED_TO_BUYERSDESK_ID = "to[" + RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK + "].id";

    public static final String SELECT_RTS_SUPPLIER_RECIPIENT = "attribute[" + ATTRIBUTE_RECIPIENT + "]";
    public static final String SELECT_RTS_WORKSPACE_NAME = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + RELATIONSHIP_PROJECT_VAULTS + "].from.name";
    public static final String SELECT_RECEIVING_PLANT = getAttributeSelect(ATTRIBUTE_RECEIVING_PLANT);
}
