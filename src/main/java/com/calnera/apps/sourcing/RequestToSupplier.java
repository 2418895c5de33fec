package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import matrix.db.RelationshipType;
import matrix.util.StringList;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import java.util.Iterator;
import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.util.StringItr;
import matrix.util.StringResource;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.JPO;
import matrix.util.MatrixException;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.jdom.Namespace;
import java.util.Date;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.apps.common.MultipleOwner;
import matrix.util.Pattern;
import java.io.OutputStreamWriter;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.SourcingUtil;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import com.calnera.apps.domain.util.MailUtil;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import java.util.Set;
import com.calnera.jdom.Document;
import java.util.ListIterator;
import matrix.util.SelectList;
import com.calnera.apps.common.CommonDocument;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.jdom.Attribute;
import java.util.HashSet;
import java.util.Vector;
import java.text.DecimalFormat;
import matrix.db.BusinessObjectItr;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import com.calnera.apps.common.Organization;
import com.calnera.jdom.input.SAXBuilder;
import java.io.StringReader;
import com.calnera.apps.common.Part;
import com.calnera.apps.common.util.mxPromote;
import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.servlet.Framework;
import com.calnera.apps.domain.Job;
import matrix.db.AttributeType;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;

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

/**
 * Request-to-supplier object. Clones itself with its line items, copies attachments, details and
 * line items between RTS objects, and builds quotation comparison data.
 */

	public RequestToSupplier clone(Context context, String narPrmPassedName,
			boolean cloneCoOwners) throws FrameworkException {
		boolean contextPushed = false;
		RequestToSupplier rts = null;

		boolean modifyAccess = this.openObject(context);
		// Captured before any pushContext, so cloned line items are owned by the calling user and
		// not by the pushed context's user.
		String user = context.getUser();
		try {
			// This transaction is not committed in this try block. It stays open across the
			// finally and into the second phase below.
			ContextUtil.startTransaction(context, true);
			PropertyUtil.setGlobalRPEValue(context,
					UPDATE_ATTRIBUTE_GROUP_ATTRIBUTES, "false");

			RTSTemplate rtsTemplate = this.getRTSTemplate(context, false);
			StringList busSel = new StringList(1);

			busSel.add(SELECT_CURRENT);
			busSel.add(SELECT_ID);
			MapList mlRTSTemplateRev = rtsTemplate.getRevisions(context,
					busSel, false);

			// Get current active revision of RTS Template.
			String sRTSTemplateId = "";
			String sRTSState = "";
			// Walks the template revisions from the last list entry back to the first. An Obsolete
			// revision met before any Active one aborts the clone, and the first Active one met is
			// used. If neither is found, the id stays empty and the clone keeps the template link
			// it inherited.
			for (int intRevCntr = mlRTSTemplateRev.size(); intRevCntr > 0; intRevCntr--) {
				Map mapRTSTempRev = (Map) mlRTSTemplateRev.get(intRevCntr - 1);
				sRTSState = (String) mapRTSTempRev.get(SELECT_CURRENT);

				if (STATE_SOURCING_TEMPLATE_OBSOLETE_OBSOLETE
						.equals(sRTSState)) {
					String language = context.getSession().getLanguage();
					String sErrorMSG = EnoviaResourceBundle
							.getProperty(context, "emxSourcingStringResource",
									new Locale(language),
									"emxSourcing.RTSTemplate.ObsoleteError");
					throw (new Exception(sErrorMSG));
				} else if (STATE_RTS_TEMPLATE_ACTIVE.equals(sRTSState)) {
					sRTSTemplateId = (String) mapRTSTempRev.get(SELECT_ID);
					break;
				}
			}

			// Clone the RTS
			String newId = cloneObject(context, narPrmPassedName, "1", context
					.getVault().getName()).getObjectId();

			DomainObject newObject = newInstance(context, newId, "Sourcing");

			rts = (RequestToSupplier) newObject;

			if (narPrmPassedName == null || narPrmPassedName.equals("")) {
				Policy pPolicy = new Policy(getInfo(context, SELECT_POLICY));
				// This is the fallback first state if the policy's sequence cannot be read.
				String policyFirstStateName = "1";
				try {
					policyFirstStateName = pPolicy.getFirstInSequence();
				} catch (Exception e) {
					// keep the default first sequence value
				}
				// Auto-naming creates a throwaway object with the next generated name, reads that
				// name, deletes the object and renames the clone to it. All of this runs under the
				// pushed context.
				ContextUtil.pushContext(context);
				String strname = FrameworkUtil.autoName(context,
						"type_RequestToSupplier", "1", "policy_RequestToSupplier",
						context.getVault().getName(), policyFirstStateName);
				DomainObject prtDoMNewRTS = new RequestToSupplier(strname);
				String strRtsName = prtDoMNewRTS.getInfo(context, "name");
				prtDoMNewRTS.deleteObject(context, true);
				String newRTSID = rts.getInfo(context, "id");
				MqlUtil.mqlCommand(
						context,
						true,
						"modify bus \"$1\" name \"$2\" ;",
						true,
						new String[] { newRTSID, strRtsName });
				ContextUtil.popContext(context);
			}

			// Relinks the clone only when the Active revision differs from the template revision
			// this RTS is linked to now.
			if (sRTSTemplateId != null && !"".equals(sRTSTemplateId)
					&& !sRTSTemplateId.equals(rtsTemplate.getId())) {
				String sNewRTSTemplateID = rts.getInfo(context,
						SELECT_RELATIONSHIP_RTSTEMPLATE_ID);
				rts.setRTSTemplate(context, sNewRTSTemplateID, sRTSTemplateId);
			}
			StringList lstLineItemSelect = null;
			MapList currentLineItemList = getLineItems(context,
					lstLineItemSelect, null, false);
			Iterator itLineItems = currentLineItemList.iterator();
			ContextUtil.pushContext(context);
			contextPushed = true;

			// One LineItem instance is reused as a cursor. setId points it at each source row, and
			// clone returns a separate new object.
			LineItem clonedLineItem = (LineItem) this.newInstance(context,
					TYPE_LINE_ITEM, "Sourcing");
			LineItem lineItem;
			while (itLineItems.hasNext()) {
				Map lineItemMap = (Map) itLineItems.next();
				clonedLineItem.setId((String) lineItemMap.get(SELECT_ID));
				Map lineItemRelData = DomainRelationship.getAttributeMap(
						context,
						(String) lineItemMap.get("id[connection]"));

				lineItem = clonedLineItem.clone(context);
				lineItem.setOwner(context, user);

				DomainRelationship relatedRTSLineItem = DomainRelationship
						.connect(context, rts, RELATIONSHIP_LINE_ITEM, lineItem);
				// The clone's Line Item connection gets the same relationship attribute values as
				// the source connection.
				Map attributes = lineItemRelData;
				relatedRTSLineItem.setAttributeValues(context, attributes);

			}
			if (cloneCoOwners) {
				rts.changeCoOwnerGrants(context);

			}

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			String str = e.getMessage();
			// indexOf must be greater than zero, so the not-unique text is recognised only when
			// something comes before it in the message. Any other failure is rethrown with its
			// plain message.
			if ((str != null) && (str.length() > 0)
					&& (str.indexOf("Business object 'type name revision' not unique") > 0)) {
				String language = context.getSession().getLanguage();
				Exception finalExcep = null;

				String sErrorMSG = null;
				try {
					sErrorMSG = EnoviaResourceBundle.getProperty(context,
							"emxSourcingStringResource", new Locale(language),
							"emxSourcing.CloneRFQ.EnterUniqueName");
					finalExcep = new FrameworkException(sErrorMSG);

				} catch (Exception e1) {
					throw new FrameworkException(e1);
				}
				throw new FrameworkException(finalExcep);
			} else {
				throw new FrameworkException(e.getMessage());
			}
		}

		finally {
			// This also runs on success, so the context pushed for line item cloning is popped
			// before the second phase.
			this.closeObject(context, modifyAccess);

			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}

		// The second phase of the clone runs after the finally block but inside the transaction
		// started above. That transaction is committed only at the end of this block, so a failure
		// here aborts the whole clone, including the copied object and its line items.
		try {
			StringList lstLineItemSelect1 = new StringList();
			lstLineItemSelect1.add(SELECT_ID);
			lstLineItemSelect1.add(LineItem.SELECT_EXCLUDED_SUPPLIER_ID);

			MapList relBusObjectPageList1 = rts.getLineItems(context,
					lstLineItemSelect1, null, null, null, true);
			Iterator itrDR = relBusObjectPageList1.iterator();

			StringList slExdSup = null;
			Iterator itRelId = null;

			String sRelId = null;
			String sLineItemId = null;

			Map mpGetData = null;

			while (itrDR.hasNext()) {
				mpGetData = (Map) itrDR.next();
				sLineItemId = (String) mpGetData.get(SELECT_ID);

				Object arrayListTir = mpGetData
						.get(LineItem.SELECT_EXCLUDED_SUPPLIER_ID);
				// A single excluded supplier comes back as a String and several as a StringList.
				// Line items without exclusions yield null and are skipped.
				if ((arrayListTir instanceof String)) {
					slExdSup = new StringList();
					slExdSup.add((String) arrayListTir);
				} else {
					slExdSup = (StringList) arrayListTir;
				}

				if (slExdSup == null) {
					continue;

				}
				itRelId = slExdSup.iterator();

				while (itRelId.hasNext()) {

					sRelId = (String) itRelId.next();

					LineItem obj = (LineItem) newInstance(context, sLineItemId, "Sourcing");
					obj.triggerSupplierExclusion(context, sRelId);

				}
			}

			String arg0[] = { rts.getId() };

			// Quotations are created for all suppliers of the new RTS before the commit, so they
			// roll back with it.
			JPO.invoke(context, "SourcingRFQ", null,
					"createQuotationForAllSuppliers", arg0, null);

			ContextUtil.commitTransaction(context);
		} catch (FrameworkException ae) {
			ContextUtil.abortTransaction(context);
			ae.printStackTrace();
			throw ae;

		} catch (MatrixException me) {

			ContextUtil.abortTransaction(context);
			me.printStackTrace();
			FrameworkException finalExcep = null;
			finalExcep = new FrameworkException(me);
			throw finalExcep;
		}

		return rts;
	}

	/**
	 * Fills summaryValues with one entry per reference id, attribute group and attribute, and
	 * records every key considered in slTemp. For reference "R1", group "G" and attribute "Price"
	 * the key is "R1::G::Price". Company-specific values get a fourth part, as "R1::G::Price::A".
	 * Finally sorts quotes in place by name, then companyName.
	 */
	public void updateQuotationCompareSummary(Context context,
			StringList slValues, HashMap mpAttr, HashMap relatedObjectsSel,
			HashMap summaryValues, StringList slTemp, MapList quotes,
			HashMap allSelects, HashMap valuesList)
			throws FrameworkException {
		// Map the id of each selected column back to its column name
		Iterator itrColNames = allSelects.keySet().iterator();
		String sColName = null;

		Map mpColInfo = null;
		Map inverseSelectColumns = new HashMap();

		while (itrColNames.hasNext()) {
			sColName = (String) itrColNames.next();

			mpColInfo = (Map) allSelects.get(sColName);
			String sId = (String) mpColInfo.get("id");
			// If two columns share an id, the later one wins.
			inverseSelectColumns.put(sId, sColName);
		}

		StringList slAttrs = null;

		Iterator itrAttr = null;
		String sKey = null;

		String sRefOid = null;

		Map mpQuoteValues = null;
		String sQuoteOid = null;

		Iterator ii = quotes.iterator();

		String quotedObjectName = null;
		Iterator mapIterator = null;

		Map quoteMap = null;
		List listCompName = new ArrayList();
		String companyName = "";

		// Distinct company names of the quotes, in first-seen order.
		while (ii.hasNext()) {
			quoteMap = (Map) ii.next();
			companyName = (String) quoteMap.get("companyName");

			if (!listCompName.contains(companyName)) {
				listCompName.add(companyName);
			}
		}

		Iterator entries;
		Map.Entry entry;

		if (mpAttr != null) {
			entries = mpAttr.entrySet().iterator();

			StringList slColNames = new StringList();
			while (entries.hasNext()) {
				entry = (Map.Entry) entries.next();
				sKey = (String) entry.getKey();

				slAttrs = (StringList) entry.getValue();
				itrAttr = slAttrs.iterator();

				while (itrAttr.hasNext()) {
					String value = (String) itrAttr.next();
					if (!value.equalsIgnoreCase("Attribute Filter")) {
						slColNames.add(value);

						for (Iterator iterator2 = slValues.iterator(); iterator2
								.hasNext();) {

							String sRefId = (String) iterator2.next();

							Map relInfo = (Map) allSelects
									.get(inverseSelectColumns.get(sRefId));
							sRefOid = sRefId + "::" + sKey + "::" + value;

							String sRelAttrgrpAndAttr = "::" + sKey + "::"
									+ value;

							// The per-reference key "refId::group::attr" takes precedence over the
							// generic "::group::attr" key.
							String sAttr = (String) valuesList.get(sRefOid);

							slTemp.add(sRefId + "::" + sKey + "::" + value);

							if (sAttr == null) {
								sAttr = (String) valuesList
										.get(sRelAttrgrpAndAttr);
							}
							if (sAttr == null) {
								continue;
							}

							// allSelects must hold an entry for every id in slValues, or relInfo
							// is null here.
							String sObjectValue = (String) relInfo.get(sAttr);

							boolean bcompAttr = false;

							if (sObjectValue == null) {

								for (Iterator iterator = listCompName
										.iterator(); iterator.hasNext();) {

									String sCompName = (String) iterator.next();
									sObjectValue = (String) relInfo.get(sAttr
											+ "::" + sCompName);

									// Stops at the first company without a value, so companies
									// after it get no entry even if they have one.
									if (sObjectValue == null) {
										break;
									}
									bcompAttr = true;

									quotedObjectName = sRefId + "::" + sKey
											+ "::" + value + "::" + sCompName;

									summaryValues.put(quotedObjectName,
											sObjectValue);

								}
							}

							// With no company value found, the plain key is stored, possibly with
							// a null value.
							if (bcompAttr == false) {

								summaryValues.put(sRefId + "::" + sKey + "::"
										+ value, sObjectValue);
							}
						}
					}
				}

			}

		}
		if (relatedObjectsSel != null) {
			entries = relatedObjectsSel.keySet().iterator();

			while (entries.hasNext()) {
				sKey = (String) entries.next();

				slAttrs = (StringList) relatedObjectsSel.get(sKey);

				itrAttr = slAttrs.iterator();

				while (itrAttr.hasNext()) {

					String value = (String) itrAttr.next();
					String sAttr = (String) valuesList.get("::" + sKey
							+ "::" + value);

					mapIterator = quotes.iterator();

					while (mapIterator.hasNext()) {

						quoteMap = (HashMap) mapIterator.next();

						sQuoteOid = (String) quoteMap.get("key");

						quotedObjectName = (String) quoteMap.get("refli");

						// Quote maps must be HashMaps and the allSelects entries named by "refli"
						// must be Hashtables, or the cast fails.
						mpQuoteValues = (Hashtable) allSelects.get(quotedObjectName);
						String sRefOID = (String) mpQuoteValues.get("id");

						// Once a fallback key is found, it stays in sAttr for the remaining quotes
						// of this attribute.
						if (sAttr == null) {
							sAttr = (String) valuesList.get(sRefOID + "::"
									+ sKey + "::" + value);
						}

						// The key is recorded even when no value is found for it.
						slTemp.add(sQuoteOid + "::" + sKey + "::" + value);

						if (sAttr == null) {
							continue;
						}

						String sObjectValue = (String) quoteMap
								.get(sAttr);

						// Falls back to a key made of the reference id directly followed by the
						// selectable, with no separator.
						if (sObjectValue == null) {
							sObjectValue = (String) quoteMap
									.get(sRefOID + sAttr);
						}
						if (sObjectValue == null) {
							continue;
						}
						summaryValues.put(sQuoteOid + "::" + sKey
								+ "::" + value, sObjectValue);

					}
				}
			}
		}

        quotes.addSortKey("name", "ascending",
				"string");
		quotes.addSortKey("companyName",
				"ascending", "string");
		quotes.sortStructure();
	}



	private void copyAttachments(Context context, String id,
			StringList attachments) throws FrameworkException {
		try {
			Iterator itr = attachments.iterator();
			while (itr.hasNext()) {
				String node = (String) itr.next();
				DomainObject newObject = new DomainObject(node);
				addToObjects(context, RELATIONSHIP_SOURCING_DOCUMENT,
						newObject);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Connects to this RTS every attachment of connectedId that is not already attached. An RTS
	 * with no attachments gives a localized error. All connections are made in one transaction.
	 */
	public void copyAttachmentsFrom(Context context, String connectedId)
			throws FrameworkException {
		try {
			RequestToSupplier copyFrom = new RequestToSupplier(connectedId);
			String attachmentsSelectable = "from["
					+ RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";
			StringList existingAttachments = this.getInfoList(context,
					attachmentsSelectable);
			StringList attachmentsToCopy = copyFrom.getInfoList(context,
					attachmentsSelectable);

			if (attachmentsToCopy != null && attachmentsToCopy.size() <= 0) {
				String language = context.getSession().getLanguage();
				String sErrorMSG = EnoviaResourceBundle.getProperty(context,
						"emxSourcingStringResource", new Locale(language),
						"emxSourcing.Attachments.NoAttachmentsFound");
				throw new FrameworkException(sErrorMSG);
			}

			// Drops attachments already on this RTS so that none is connected twice.
			attachmentsToCopy.removeAll(existingAttachments);
			ContextUtil.startTransaction(context, true);

			copyAttachments(context, connectedId, attachmentsToCopy);

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * All targets share one transaction, so a failure on any target rolls back every target.
	 */
	public void copyAttachmentsTo(Context context, StringList connectedIds,
			StringList objectsSelected) throws FrameworkException {
		try {
			Iterator itr = connectedIds.iterator();
			String attachmentsSelectable = "from["
					+ RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";
			ContextUtil.startTransaction(context, true);
			while (itr.hasNext()) {
				String connectedId = (String) itr.next();
				RequestToSupplier copyTo = new RequestToSupplier(connectedId);
				StringList existingAttachments = copyTo.getInfoList(context,
						attachmentsSelectable);
				// objectsSelected is narrowed in place. An attachment removed because one target
				// already holds it is not copied to later targets either, and the caller sees the
				// reduced list.
				objectsSelected.removeAll(existingAttachments);
				copyTo.copyAttachments(context, this.getId(), objectsSelected);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * Copies all attributes and the description. Co-owner, allow-user-edit, unit-price-formula and
	 * any names in excludeFromCopy are left unchanged on the target. A null or empty exclusion
	 * list excludes nothing extra.
	 */
	private void copyDetails(Context context, String from, String to,
			StringList excludeFromCopy) throws FrameworkException {

		try {

			RequestToSupplier fromRTS = new RequestToSupplier(from);
			RequestToSupplier toRTS = new RequestToSupplier(to);
			Map attrMap = fromRTS.getAttributeMap(context);
			attrMap.remove(ATTRIBUTE_CO_OWNER);
			attrMap.remove(ATTRIBUTE_ALLOW_USER_EDIT);
			attrMap.remove(ATTRIBUTE_UNIT_PRICE_FORMULA);

			int lstSize = 0;
			if (excludeFromCopy != null
					&& (lstSize = excludeFromCopy.size()) > 0) {
				for (int i = 0; i < lstSize; i++) {
					attrMap.remove((String) excludeFromCopy.get(i));
				}

			}

			toRTS.setAttributeValues(context, attrMap);

			toRTS.setDescription(context,
					fromRTS.getInfo(context, SELECT_DESCRIPTION));

		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}

	public void copyDetailsFrom(Context context, String connectedId,
			StringList excludeFromCopy) throws FrameworkException {

		try {
			ContextUtil.startTransaction(context, true);
			copyDetails(context, connectedId, this.getId(), excludeFromCopy);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	public void copyDetailsTo(Context context, StringList connectedIds,
			StringList excludeFromCopy) throws FrameworkException {

		try {
			Iterator itr = connectedIds.iterator();
			// One transaction covers all targets.
			ContextUtil.startTransaction(context, true);
			while (itr.hasNext()) {
				String connectedId = (String) itr.next();
				copyDetails(context, this.getId(), connectedId, excludeFromCopy);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}


	/**
	 * Clones each line item described in toLineItems and connects the clone to the RTS given as
	 * from. Each map needs "id", the entered-name attribute and "id[connection]". Runs in the
	 * caller's transaction.
	 */
	private void copyLineItems(Context context, String to, String from,
			MapList toLineItems) throws FrameworkException {
		boolean contextPushed = false;
		try {
			RequestToSupplier fromRTS = new RequestToSupplier(from);
			RequestToSupplier toRTS = new RequestToSupplier(to);

			StringList existingLineItemNames = fromRTS.getInfoList(context,
					"from[" + RELATIONSHIP_LINE_ITEM + "].to.attribute["
							+ ATTRIBUTE_ENTERED_NAME + "]");

			StringList existingToSupplierNames = fromRTS.getInfoList(context,
					"from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id");

			StringList toSuppliers = toRTS.getInfoList(context, "from["
					+ RELATIONSHIP_RTS_SUPPLIER + "].to.id");


			DomainObject lineItemTmplte;
			StringList lineItemTemplates = fromRTS.getInfoList(context,
					SELECT_LINE_ITEM_TEMPLATE_ID);
			StringList specificLineItemTemplates = new StringList();
			StringList genericLineItemTemplates = new StringList();
			String templateId;
            Iterator itLIT = lineItemTemplates.iterator();
			while (itLIT.hasNext()) {
				templateId = (String) itLIT.next();
				lineItemTmplte = new DomainObject(templateId);
				String templateScopeValue = lineItemTmplte
						.getInfo(context, "attribute["
								+ ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE + "]");
				if (templateScopeValue != null
						&& templateScopeValue.indexOf("Specific Line Item") != -1) {
					specificLineItemTemplates.addElement(templateId);

				} else {
					genericLineItemTemplates.addElement(templateId);
				}

			}

			StringList lineItemInfo = new StringList();
			lineItemInfo.addElement("attribute[" + ATTRIBUTE_ENTERED_NAME + "]");
            MapList toLineItemMList = fromRTS.getLineItems(context,
					lineItemInfo, null, false);
			Element fromXML = fromRTS.getRFQHeaderDataDocument(context)
					.getRootElement();
			Element toXML = toRTS.getRFQHeaderDataDocument(context)
					.getRootElement();

			List attributeNodeList2 = CommonElement.findElems(fromXML, "//"
					+ SourcingElement.NAMESPACE_PRE_FIX + ":"
					+ SourcingElement.UDA_ELEMENT_NAME);
			Iterator attributeNodeItr = attributeNodeList2.iterator();
			List attributesInQuote = new ArrayList();
			while (attributeNodeItr.hasNext()) {
				Element attributeNode = (Element) attributeNodeItr.next();
				String attributeName = attributeNode.getAttributeValue("name");
				String unitOfMeasure = attributeNode.getAttributeValue("type");
				// Entries take the form "name~type", as "Weight~kg" for a UDA element named Weight
				// with type kg.
				attributesInQuote.add(attributeName + "~" + unitOfMeasure);
			}

			LineItem lineItem;

			String enteredLineItemName;

			Iterator lineItrator2  = toLineItemMList.iterator();
            Iterator lineItrator = toLineItems.iterator();
			while (lineItrator.hasNext()) {

				Map tempnode = (Map) lineItrator.next();
				lineItem = new LineItem((String) tempnode.get("id"));
				enteredLineItemName = (String) tempnode.get("attribute["
						+ ATTRIBUTE_ENTERED_NAME + "]");

				// A line item already on the from RTS with the same entered name is deleted before
				// the clone is added. The lists used for this check are read once, before the
				// loop.
				if (existingLineItemNames.contains(enteredLineItemName)) {
					String fromLIRelId = (String) tempnode
							.get("id[connection]");
					lineItrator2 = toLineItemMList.iterator();
					while (lineItrator2.hasNext()) {
						Map tempNode2 = (Map) lineItrator2.next();
						String enteredName = (String) tempNode2
								.get("attribute[" + ATTRIBUTE_ENTERED_NAME
										+ "]");
						if (enteredLineItemName.equals(enteredName)) {
							LineItem duplicateLineItem = new LineItem(
									(String) tempNode2.get("id"));
							duplicateLineItem.deleteObject(context);

						}
					}
				}

				String user = context.getUser();

				boolean setContextFlag = true;
				LineItem newLineItem = new LineItem(lineItem.clone(context));
				newLineItem.setOwner(context, user);

				Map existingLIAttributes = DomainRelationship.getAttributeMap(
						context,
						(String) tempnode.get("id[connection]"));
				DomainRelationship relatedRTSLineItem = DomainRelationship
						.connect(context, fromRTS, RELATIONSHIP_LINE_ITEM,
								newLineItem);
				relatedRTSLineItem.setAttributeValues(context,
						existingLIAttributes);

				// Disconnect the suppliers of the copied line item; suppliers
				// not yet on this RTS are added again for it

				StringList suppliersToAdded = getInfoList(context,
						SELECT_SUPPLIER_IDS);

				StringList objectNodeList = new StringList();
				objectNodeList.add(SELECT_ID);

				StringList relationNodeList = new StringList();
				relationNodeList.add(SELECT_RELATIONSHIP_ID);
				boolean getTo = false;
				boolean getFrom = true;
				short recurLevel = 1;
				MapList suppliersLiList = newLineItem.getRelatedObjects(
						context, RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
						TYPE_ORGANIZATION, objectNodeList, relationNodeList,
						getTo, getFrom, recurLevel, null, null);
				Iterator itr1 = suppliersLiList.iterator();

				String strSuppliersLineItem = "from["
						+ RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION
						+ "].to.id";
				// Pushed for the disconnects and re-adds below, and popped in finally even if one
				// of them fails.
				ContextUtil.pushContext(context);
				try {
					while (itr1.hasNext()) {
						Map tempSuppliersList = (Map) itr1.next();
						Map dataMap = tempSuppliersList;
						String suppId = (String) dataMap
								.get(SELECT_ID);
						String suppLIConnId = (String) dataMap
								.get(SELECT_RELATIONSHIP_ID);

						// Every inclusion connection of the clone is dropped. A supplier not yet
						// on this RTS is added back through addSupplier for the new line item.
						if (suppliersToAdded.indexOf(suppId) == -1) {

							DomainRelationship
									.disconnect(context, suppLIConnId);
							addSupplier(context, suppId, false,
									newLineItem.getId());
						} else {
							DomainRelationship
									.disconnect(context, suppLIConnId);
						}
					}
				} finally {

						ContextUtil.popContext(context);
					

				}

				StringList suppliersFromLineItem = newLineItem.getInfoList(
						context, "from["
								+ RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION
								+ "].to.id");

				StringList suppliersEntireListToconsider = new StringList();
				suppliersEntireListToconsider
						.addAll((matrix.util.List) toSuppliers);
				suppliersEntireListToconsider.removeAll(suppliersFromLineItem);

				checkForUDAForLineItem(context, newLineItem, fromXML,
						attributesInQuote);
				copyLineItemXML(context, fromXML, newLineItem, fromRTS.getId(),
						toXML);
				String strLiid = "from["
						+ RELATIONSHIP_LINE_ITEM_SPLIT + "].to.id";

				StringList subLIList = newLineItem.getInfoList(context, strLiid);

				LineItem newLineItemSub = null;
				StringList subLIIdList = subLIList;
				Iterator subLIItr = subLIIdList.iterator();
				String objId = null;
				// Split child line items get the same UDA check and header XML copy as their
				// parent.
				while (subLIItr.hasNext()) {
					objId = (String) subLIItr.next();
					newLineItemSub = new LineItem(objId);

					StringList arrSubLineItemsForDelete = newLineItemSub
							.getInfoList(context, "from["
									+ RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION
									+ "].to.id");

					StringList subLineItemsToconsiderForCopy = new StringList();
					subLineItemsToconsiderForCopy
							.addAll((matrix.util.List) toSuppliers);
					subLineItemsToconsiderForCopy
							.removeAll(arrSubLineItemsForDelete);

					checkForUDAForLineItem(context, newLineItemSub, fromXML,
							attributesInQuote);
					copyLineItemXML(context, fromXML, newLineItemSub,
							fromRTS.getId(), toXML);

				}
				StringList supplierIDs = newLineItem.getInfoList(context,
						"from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION
								+ "].id");

				StringList suppliersInfo = new StringList();
				suppliersInfo.addElement(SELECT_ID);
				StringList rTypes = new StringList();
				rTypes.addElement(SELECT_RELATIONSHIP_ID);

				MapList supplierRelData = newLineItem.getRelatedObjects(
						context, RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
						TYPE_ORGANIZATION, suppliersInfo, rTypes, true, false,
						(short) 1, null, null);

				Iterator suppItr = supplierRelData.iterator();

				// Only when the clone has exception connections are those to suppliers not on the
				// from RTS disconnected.
				if (supplierIDs.size() > 0) {
					while (suppItr.hasNext()) {
						Map sDataMap = (Map) suppItr.next();
						String sRelId = (String) sDataMap
								.get(SELECT_RELATIONSHIP_ID);
						String sID = (String) sDataMap
								.get(SELECT_ID);

						if (!existingToSupplierNames.contains(sID)) {
							DomainRelationship.disconnect(context, sRelId);
						}
					}

					Iterator suppItrNew = supplierRelData.iterator();
				}

			}
		} catch (Exception e) {

			throw new FrameworkException(e);
		}
	}

/**
 * A sourcing request (RFQ) domain object. The public copy methods and createVersion run their
 * writes in one update transaction, abort it on any failure and rethrow as FrameworkException. The
 * private helpers open no transaction of their own and rely on the caller's.
 */
        
    /**
     * Disconnects the line item supplier exceptions whose supplier is not in the list to be kept
     * @param pContext the eMatrix <code>Context</code> object
     * @param pLineItem LineItem object
     * @param pSupplierListToBeKept of type StringList
     */
    private static void validateSuppliers(Context pContext, LineItem pLineItem, StringList pSupplierListToBeKept)  
       throws FrameworkException
    {
       try {
           // Only the size of this list is used, as a gate for the loop below. A line item with no
           // exception relationships is left untouched.
           StringList sl = pLineItem.getInfoList(pContext,"from["+RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION+"].id");
           StringList busSel = new StringList();
           busSel.addElement(DomainObject.SELECT_ID);
           StringList relSel = new StringList();
           relSel.addElement("id[connection]");
           // Fetches the supplier organizations one level away over the exception relationship.
           // Each connection id is selected too, so the relationship itself is removed while the
           // organization stays.
           MapList rtsSupplierList = pLineItem.getRelatedObjects(pContext,
       	        RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
       	        TYPE_ORGANIZATION,
       	        busSel,
       	        relSel,
       	        true, 
       	        false, 
       	        (short) 1, // recurseToLevel,
       			null,                 // objectWhere,
       			null);
           Iterator itr = rtsSupplierList.iterator();
            if(sl.size() > 0){
               while(itr.hasNext()) {
                   Map m = (Map)itr.next();
                   String connectionId = (String)m.get("id[connection]");
                   // Matching is by organization object id. Suppliers in the keep list keep their
                   // exception link and every other one is disconnected, so an empty keep list
                   // disconnects all of them.
                   if(!pSupplierListToBeKept.contains((String)m.get("id"))){
                       DomainRelationship.disconnect(pContext,connectionId);
                   }
                }
                rtsSupplierList.iterator();
            }
       } catch(Exception ex) {
           // Disconnects already made before a failure are not undone here; rollback depends on
           // the transaction the caller holds.
           throw new FrameworkException(ex);
       }
    }

    /**
     * copy line items from one RFQ to another RFQ 
     * @param context the eMatrix <code>Context</code> object
     * @param fromRFQId of type String
     * @param toRFQId of type String 
     */
    public void copyLineItemsFrom(
            Context context,
            String fromRFQId,
            String toRFQId)
    throws FrameworkException
    {
        try{
            // r1 is only read; all writes go to r2.
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);
            RequestToSupplier r2 = new RequestToSupplier(toRFQId);

            StringList busSelect = new StringList();
            busSelect.addElement("attribute[" + ATTRIBUTE_ENTERED_NAME + "]");
            // The source lines are read before the transaction starts, so this read is not part of
            // it.
            MapList mapRFQ = r1.getLineItems(context,busSelect,null,false);
            // All line items are copied in one transaction; a failure aborts every line written so
            // far.
            ContextUtil.startTransaction(context, true);

            r2.copyLineItems(context,fromRFQId,toRFQId,mapRFQ);
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
             ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Copies only the chosen line items of the source to every target in one transaction, so a
     * failure on any target leaves none of them changed. lineItemIds are matched against the
     * source's line item relationship (connection) ids, not line item object ids.
     */
    public void copyLineItemsTo(
            Context context,
            String fromRFQId,
            StringList toRFQIds,
            StringList lineItemIds)
    throws FrameworkException
    {
        try{
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);

            StringList busSelect = new StringList();
            busSelect.addElement("attribute[" + ATTRIBUTE_ENTERED_NAME + "]");
            MapList mapRFQ = r1.getLineItems(context,busSelect,null,false);

            Iterator itr = mapRFQ.iterator();
            // Entries to drop are gathered first and removed afterwards, because removing from
            // mapRFQ while iterating over it would throw ConcurrentModificationException.
            MapList deLinkList = new MapList();
            while(itr.hasNext()){
                Map mapLineItem = (Map)itr.next();
                String connectionId = (String)mapLineItem.get("id[connection]");
                if(!lineItemIds.contains(connectionId)){
                    deLinkList.add(mapLineItem);
                }
            }
            mapRFQ.removeAll(deLinkList);
            ContextUtil.startTransaction(context, true);

            // The same filtered list is copied to each target.
            itr = toRFQIds.iterator();
            while(itr.hasNext()){
                String toRFQId = (String)itr.next();
                RequestToSupplier r2 = new RequestToSupplier(toRFQId);
                r2.copyLineItems(context,fromRFQId,toRFQId,mapRFQ);
            }
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
        	 ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * copy suppliers from one RFQ to another RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param fromRFQId of type String
     * @param supplierList of type StringList  
     */
    private void copySuppliers(
            Context context,
            String fromRFQId,
            StringList supplierList)
    throws FrameworkException
    {
        try{
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);
            Iterator itr = supplierList.iterator();
            StringList busSelect = new StringList(1);
            // Recipient is read from the relationship: this list is passed in the
            // relationship-select position below.
            busSelect.add("attribute[" + ATTRIBUTE_RECIPIENT + "]");
            while(itr.hasNext()){
                String id = (String)itr.next();
                DomainRelationship r = addSupplier(context,id);
                // Looks one level in both directions, narrowed to the one company by the id where
                // clause.
                MapList l = r1.getRelatedObjects(context,
                                                RELATIONSHIP_RTS_SUPPLIER,
                                                TYPE_COMPANY,
                                                null,
                                                busSelect,
                                                true,
                                                true,
                                                (short)1,
                                                "id==\"" + id + "\"",
                                                null);
                        
                // When addSupplier returns null, the Recipient value is not copied. If several
                // source relationships match, each value is written in turn and the last one
                // stays.
                if(r != null){
                    Iterator iter = l.iterator();
                    // If the source has no matching relationship, the loop never runs and the new
                    // relationship keeps its own value.
                    String recipient = "";
                    while(iter.hasNext()){
                        Map m = (Map)iter.next();
                        recipient = (String)m.get("attribute["+ATTRIBUTE_RECIPIENT+"]");
                        r.setAttributeValue(context,ATTRIBUTE_RECIPIENT,recipient);
                    }
                }
            }
        }catch (Exception e){
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Copy suppliers from one RFQ to another RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param fromRFQId of type String
     */
    public void copySuppliersFrom(
          Context context,
          String fromRFQId)
    throws FrameworkException
    {
        // Copies only the suppliers the source has and this object lacks. For example, source A,
        // B, C and this object B gives A and C added.
        try{
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);
            String supplierSel = "from["+RELATIONSHIP_RTS_SUPPLIER+"].to.id";
            StringList toRFQSupplier = getInfoList(context,supplierSel);
            StringList fromRFQSupplier = r1.getInfoList(context,supplierSel);
            // fromRFQSupplier is a list freshly read for this call, so narrowing it in place
            // affects nothing else.
            fromRFQSupplier.removeAll(toRFQSupplier);

            ContextUtil.startTransaction(context, true);

            copySuppliers(context,fromRFQId,fromRFQSupplier);
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
             ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Copy suppliers  to another RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param toRFQIds<code>StringList</code> object
     * @param supplierList of type StringList
     */
     public void copySuppliersTo(
          Context context,
          StringList toRFQIds,
          StringList supplierList)
    throws FrameworkException
    {
        // This object is the source (getId()) and each id in toRFQIds is a target. All targets are
        // written in one transaction.
        try{
            Iterator itr = toRFQIds.iterator();
            String supplierSel = "from["+RELATIONSHIP_RTS_SUPPLIER+"].to.id";
            ContextUtil.startTransaction(context, true);

            while(itr.hasNext()){
                String toRFQId = (String)itr.next();
                RequestToSupplier r = new RequestToSupplier(toRFQId);
                StringList toRFQSupplier = r.getInfoList(context,supplierSel);
                // removeAll changes the caller's supplierList in place, and the narrowed list is
                // what the following targets receive.
                supplierList.removeAll(toRFQSupplier);
                r.copySuppliers(context,getId(),supplierList);
            }
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
             ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Create RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param name of type String
     * @param policy of type String
     * @param vault of type String
     * @param rtsId id of the <code>RTSTemplate</code> object
     */
    public void create(Context context,
                       String name,
                       String policy,
                       String vault,
                       String rtsId)
        throws FrameworkException
    {
        // The template id is required; a null id throws before any database work.
        if(rtsId == null)
            throw new IllegalArgumentException(this.getClass().toString() + " RTS Template id can't be null");
        
        try{
            // The template is resolved first because createAndConnect links the new request to it.
            _rtsTemplate = (RTSTemplate)DomainObject.newInstance(context,rtsId,"Sourcing");        
            Person p = Person.getPerson(context);
            // A null policy falls back to the default policy and a null vault to the current
            // person's vault.
            if(policy == null) {
                policy = getDefaultPolicy(context);                
            }

            if(vault == null) {
            	vault = p.getVault();
            }

            Policy pol = new Policy(policy);
            // Fallback state used only when the policy's first state cannot be read.
            String state = "1";
            try{
                state = pol.getFirstInSequence();
            }catch (Exception e){
                state = "1";
            }

            StringList busSelects = new StringList(3);
            busSelects.add(Person.SELECT_COMPANY_ID);
            busSelects.add(Person.SELECT_RFQ_HOLDER_ID);
        
            // Only the company id is used below.
            Map m = p.getInfo(context,busSelects);
            String companyId = (String)m.get(Person.SELECT_COMPANY_ID);
            
            DebugUtil.debug("Creating a new ", TYPE_REQUEST_TO_SUPPLIER, " ..." );
            createAndConnect(context,
                             TYPE_REQUEST_TO_SUPPLIER,
                             name,
                             state,
                             policy,
                             vault,
                             RELATIONSHIP_RTS_TEMPLATE,
                             _rtsTemplate,
                             false);
            // The host company is added as a supplier only when this property is present and
            // equals "false" ignoring case, and the creator's company is not the host. A missing
            // property adds nothing.
            String isSetupAsPublicExchange = EnoviaResourceBundle.getProperty(context, "emxSourcing.isSetupAsPublicExchange");
            boolean isHostCompany = false;
            if(Company.getHostCompany(context).equals(companyId)){
                isHostCompany = true;
            }
            
            if ((isSetupAsPublicExchange != null) && (isSetupAsPublicExchange.equalsIgnoreCase("false")) && !isHostCompany)
            {
            addSupplier(context,Company.getHostCompany(context));
            }

        }catch (Exception e){
            
            String s1 = e.getMessage();
            
            // A not-unique name error becomes a localized message asking for a unique name; any
            // other error is rewrapped as it is.
            if ((s1 != null) && (s1.length() > 0) && 
                    (s1.indexOf("Business object 'type name revision' not unique") > 0)){
                String language = context.getSession().getLanguage();
                try{
                    String uniqueMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.CloneRFQ.EnterUniqueName");
                    throw new FrameworkException(uniqueMsg);
                }catch (Exception ee){
                    throw new FrameworkException(ee);
                }
            }else{
                throw new FrameworkException(e);
            }
        }finally{
            // Runs on both success and failure.
            closeObject(context, true);
        }
    }
    
    /**
     * To create a default UDA on an RFQ and add it to all of its quotations
     * @param context the eMatrix <code>Context</code> object
     * @param lineItemKey of type String
     * @param UDAType of type String values available are R - required, NR   non required , Misc
     * @param uda name of the UDA
     * @param requestToSupplierId of type String
     * @param mLineItemMaps of type Map
     */
    public void createDefaultLineItemUDA( Context context,
            String lineItemKey,
            String UDAType,
            String uda,
            String requestToSupplierId,
            Map mLineItemMaps)
    throws FrameworkException {
        // Checked before pushContext, so this path leaves nothing to pop.
        if(requestToSupplierId == null){
            throw new IllegalArgumentException(this.getClass().toString() + " null requestToSupplierId in create method");
        }
        // Popped in the finally block, so every exit from the try below restores the context.
        pushContext(context);

        try {
            ContextUtil.startTransaction(context, true);
            com.calnera.jdom.Document rfqHeaderDoc = getRFQHeaderDataDocument(context);
            Element rfqHeaderEle = rfqHeaderDoc.getRootElement();
            // A header UDA with the same name and the same type stops the call. The same name with
            // a different type goes ahead.
            List uda_eles = XMLHelper.findElement(rfqHeaderEle,SourcingElement.UDA_ELEMENT_NAME,"name",uda);
            for(Iterator iter = uda_eles.iterator(); iter.hasNext(); ){
                    Element ele = (Element)iter.next();
                    String udaName = ele.getAttributeValue("name");
                    String udaType = ele.getAttributeValue("type");
                    if(udaName != null && udaName.equals(uda)){
                        if(udaType != null && udaType.equals(UDAType)){
                            String language = context.getSession().getLanguage();
                            String uniqueMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.UDA.UDACreationSameNameFailure");
                            throw new FrameworkException(uniqueMsg);
                        }
                    }
            }
            StringList busSelects = new StringList();
            busSelects.add("id");


            // fetch all line items belonging to this RTS
            MapList lineitems = getRelatedObjects(context,                // context,
                                                  RELATIONSHIP_LINE_ITEM, // relationship name,
                                                  TYPE_LINE_ITEM,            // other end type,
                                                  busSelects,             // bus Selects,
                                                  null,                   // relSelects,
                                                  false,                  // getTo,
                                                  true,                   // getFrom,
                                                  (short) 1,              // recurseToLevel,
                                                  "",                     // objectWhere,
                                                  "");                    // relationshipWhere
            Iterator iterator = lineitems.iterator();
            // One LineItem instance is reused and pointed at each line with setId.
            LineItem linedr = (LineItem) DomainObject.newInstance(context,TYPE_LINE_ITEM,"Sourcing");

            // each line item under this RTS
            while(iterator.hasNext()) {

                Map lineitemmap = (Map) iterator.next();
                String lineitemoid = (String) lineitemmap.get("id");
                linedr.setId(lineitemoid);
                // get line item XML document
                com.calnera.jdom.Document doc = linedr.getLineItemDataDocument(context);
                // determine if UDA already exists with these properties
                Element element = doc.getRootElement();
                List udaElements = XMLHelper.findElement(element,
                                                         SourcingElement.UDA_ELEMENT_NAME,
                                                         "name",
                                                         uda);

                Iterator iterator1 = udaElements.iterator();

                // each line item UDA under the line item
                while(iterator1.hasNext()) {
                    Element udaElement = (Element) iterator1.next();
                    String key = udaElement.getAttributeValue("key");
                    String name   = udaElement.getAttributeValue("name");
                    String type   = udaElement.getAttributeValue("type");
                    // An existing line UDA with the same name and type is removed, by its key,
                    // from the line and from every quotation linked to that line. The new default
                    // UDA then replaces it.
                    if( name != null && name.equals(uda)){
                        if(type != null && type.equals(UDAType)){
                            //Start: modifying the quotation data for this line item and this uda
                            StringList busSelects2 = new StringList();
                            busSelects2.add("id");
                            element.getAttributeValue(SourcingElement.LINE_ITEM_KEY);
                            MapList relationalObjectsLI_Quotes = linedr.getRelatedObjects(
                                context,
                                RELATIONSHIP_LINE_ITEM_QUOTATION,
                                TYPE_RTS_QUOTATION,
                                busSelects2,
                                null,
                                false,                  // getTo,
                                true,                   // getFrom,
                                (short) 1,              // recurseToLevel,
                                "",                     // objectWhere,
                                ""                      // relationshipWhere
                            );

                            Iterator mapLIQIter = relationalObjectsLI_Quotes.iterator();
                            while(mapLIQIter.hasNext()){
                                Map mapLIQ = (Map) mapLIQIter.next();
                                String quoteId = (String) mapLIQ.get("id");
                                RTSQuotation quotedr = (RTSQuotation)DomainObject.newInstance(context,quoteId,"Sourcing");
                                quotedr.setId(quoteId);
                                com.calnera.jdom.Document RTSQuoteDocument = quotedr.getSupplierLineItemDataDocument(context);
                                List elementList = XMLHelper.findElement(RTSQuoteDocument.getRootElement(),
                                    SourcingElement.UDA_ELEMENT_NAME,
                                    "key",
                                    key);
                                // Each linked quotation is expected to hold an element with this
                                // key. If none is found, get(0) throws IndexOutOfBoundsException
                                // and the whole transaction is aborted. Only the first match is
                                // removed.
                                Element uelem = (Element)elementList.get(0);
                                Element sli = uelem.getParentElement();
                                sli.removeContent(uelem);
                                // set SLI data document to RTS Quote business object
                                quotedr.setSupplierLineItemDataDocument(context, RTSQuoteDocument);
                            }
                            //End: modifying the quotation data for this line item and this uda
                            // remove UDA from LIItem

                            XMLHelper.removeLineItemUDAElem(doc,key);
                            // write LineItem data to business object
                            linedr.setLineItemDataFromDocument(context, doc);
                        }
                    }
                }
            } // line item loop ends here
            // update RTS header
            // create UDA element
            Element root = rfqHeaderDoc.getRootElement();
            Namespace ns = root.getNamespace();
            Element rfqElement = new Element(SourcingElement.UDA_ELEMENT_NAME,ns);
            // One key is generated and shared by the header element and every quotation copy, so
            // they can later be matched by key as done above.
            String key = generateKey("uda");
            rfqElement.setAttribute("key",key);
            // The type attribute is set only for R, NR or Misc; any other value leaves the element
            // without a type. A null UDAType throws here and aborts the transaction.
            if(UDAType.equals("R")){
                rfqElement.setAttribute("type","R");
            } else if(UDAType.equals("NR")){
                rfqElement.setAttribute("type","NR");
            } else if(UDAType.equals("Misc")){
                rfqElement.setAttribute("type","Misc");
            }
            rfqElement.setAttribute("name",uda);
            rfqElement.setAttribute("isDefault","Yes");
            rfqElement.setAttribute(SourcingElement.ROLE_ATTRIBUTE_NAME,"role_Supplier");

            // add UDA element to RFQHeaderData document
            rfqHeaderEle.addContent(rfqElement);
            // update RTS with new RFQHeaderData document
            setRFQHeaderDataFromRootElement(context,rfqHeaderEle);

            // each rts quote
            MapList rtsQuotes = getRelatedObjects(
                context,
                RELATIONSHIP_RTS_QUOTATION,
                TYPE_RTS_QUOTATION,
                busSelects,
                null,
                false,                  // getTo,
                true,                   // getFrom,
                (short) 1,              // recurseToLevel,
                "",                     // objectWhere,
                ""                      // relationshipWhere
            );

            Iterator rq_iter = rtsQuotes.iterator();

            while(rq_iter.hasNext()){
                Map rq_map = (Map) rq_iter.next();
                String quoteId = (String) rq_map.get("id");
                RTSQuotation quotedr = (RTSQuotation)DomainObject.newInstance(context,quoteId,"Sourcing");
                quotedr.setId(quoteId);
                com.calnera.jdom.Document RTSQuoteDocument = quotedr.getSupplierLineItemDataDocument(context);
                Element rtsQuoteElement1 = RTSQuoteDocument.getRootElement();
                // Every supplier line item in every quotation gets its own new element, with an
                // empty value and currency.
                List lineitemElements = XMLHelper.findAllSLIElements(rtsQuoteElement1.getNamespacePrefix(),rtsQuoteElement1);

                Iterator li_iter = lineitemElements.iterator();

                while(li_iter.hasNext()){
                    Element lElement = (Element) li_iter.next();

                    // create UDA element
                    SourcingElement sourcingElement1 = new SourcingElement(SourcingElement.UDA_ELEMENT_NAME);
                    // set UDA element attributes
                    rfqElement.setAttribute("key",key);
                    if(UDAType.equals("R")){
                        sourcingElement1.setAttribute("type","R");
                    } else if(UDAType.equals("NR")){
                        sourcingElement1.setAttribute("type","NR");
                    } else if(UDAType.equals("Misc")){
                        sourcingElement1.setAttribute("type","Misc");
                    }
                    sourcingElement1.setAttribute("name",uda);
                    sourcingElement1.setAttribute("key",key);
                    sourcingElement1.setAttribute("currency","");
                    sourcingElement1.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,"");
                    sourcingElement1.setAttribute("isDefault","Yes");
                    sourcingElement1.setAttribute(SourcingElement.ROLE_ATTRIBUTE_NAME,"role_Supplier");
                    // add UDA element to the supplier line item
                    lElement.addContent(sourcingElement1);
                    // set SLI data document to RTS Quote business object
                    quotedr.setSupplierLineItemDataDocument(context, RTSQuoteDocument);
                }
            }
            ContextUtil.commitTransaction(context);
            // The history record is added only after the UDA changes have committed.
            String historyAction = "UDA [" + uda + "] is added";
            String str1 = "emxFrameworkStringResource";
            String languageStr = context.getSession().getLanguage();
            String action = EnoviaResourceBundle.getProperty(context,str1, new Locale(languageStr),"emxFramework.History.create");
            String historyArgs[] = new String[4];
            // Order passed to the history program: object id, localized action, null, then the
            // record text.
            historyArgs[0] = requestToSupplierId; historyArgs[1] = action; historyArgs[2] = null; historyArgs[3] = historyAction;
            JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", historyArgs);
        } catch (Exception ex)  {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
            closeObject(context, true);
        }
    }
    
    /**
     * Create Line Item
     * @param context the eMatrix <code>Context</code> object
     * @param name of type String
     * @param policy of type String
     * @param vault of type String
     * @param attributeMap of type Map
     * @param connectToPDC of type boolean
     * @return String of LineItem Id
     */
    public String createLineItem(Context context,
                                 String name,
                                 String policy,
                                 String vault,
                                 Map attributeMap,
                                 boolean connectToPDC)
        throws FrameworkException
    {
        // The line item is created through LineItem.create with all arguments; this method itself
        // adds no relationship to this object.
        LineItem lineItem = (LineItem) DomainObject.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
        lineItem.create(context, name, policy, vault, attributeMap, connectToPDC);
        return lineItem.getId();
    }

    /**
     * synchronized locks only this instance, so it orders calls on one object, not across objects
     * or servers. A company that already has a holder gets its id back with no changes.
     */
    private synchronized String createRFQHolder(Context context,String companyId)
        throws FrameworkException
    {
        String result = "";
        try{
            Company company = (Company)DomainObject.newInstance(context,companyId);
            StringList busSelects = new StringList(2);
            busSelects.add(DomainObject.SELECT_PRIMARY_KEY);
            busSelects.add(Company.SELECT_RFQ_HOLDER_ID);
            busSelects.add("vault");
            Map m = company.getInfo(context,busSelects);
            String holderId = (String)m.get(Company.SELECT_RFQ_HOLDER_ID);
            if(holderId == null){
                String vault = (String)m.get("vault");
                String name = (String)m.get(DomainObject.SELECT_PRIMARY_KEY);
                String type = TYPE_HOLDER;
                
                createAndConnect(context,
                                 type,
                                 TYPE_RFQ,
                                 name,
                                 POLICY_HOLDER,
                                 vault,
                                 RELATIONSHIP_RFQ_HOLDER,
                                 new Company(companyId),
                                 true);   
                holderId = getObjectId();
            }
            
            return holderId;
              
        }catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * Create Version
     * @param context the eMatrix <code>Context</code> object
     * @return RequestToSupplier object
     */
    public RequestToSupplier createVersion(Context context)
        throws FrameworkException
    {
        // The version name is the current name plus milliseconds since the epoch. For example,
        // name "Q" at time 123456 gives "Q123456".
        String newName = getName(context) + new Long(new Date().getTime()).toString();
        return createVersion(context,newName);        
    }

    /**
     * Create Version
     * @param context the eMatrix <code>Context</code> object
     * @param newName of type String
     * @return RequestToSupplier object
     */
    public RequestToSupplier createVersion(Context context,String newName)
        throws FrameworkException
    {
        return createVersion(context,newName,null);        
    }
    
    /**
     * Create Version
     * @param context the eMatrix <code>Context</code> object
     * @param newName new name
     * @param newDescription new description
     * @return RequestToSupplier object
     */
    public RequestToSupplier createVersion(Context context,String newName,String newDescription)
        throws FrameworkException
    {
            // Clones this object under newName, links the clone from this object as a historical
            // version, and then gives the clone this object's name with a unique revision label
            // and the history-version policy. The owner gets all access on the clone except grant
            // and revoke, and the clone is returned.
            StringList selects = new StringList(5);
            selects.add("owner");
            selects.add("name");
            selects.add("id");
        
            Map info = getInfo(context,selects);
            String name = (String) info.get("name");
            String id = (String) info.get("id");
        
            if(newName == null){
                newName = getName(context) + new Long(new Date().getTime()).toString();
            }

            String oldName = getName(context);
            String uniqueLabel = getUniqueName();

            if(newDescription == null){
                newDescription = "";
            }

            RequestToSupplier rts = null;
            boolean rts_open = false;
            int pushed = 0;
            try {
                // Start transaction
                // 
                ContextUtil.startTransaction(context, true);
                
                // The owner is read before cloning, so access goes to this object's owner.
                String owner =  getInfo(context,"owner");
                rts = clone(context,newName);
                rts_open = rts.openObject(context);
                // The context is pushed only after the clone exists. The pushed flag makes the
                // finally block pop only when the push happened.
                pushContext(context); pushed = 1;
                
                addToObjects(context,RELATIONSHIP_HISTORICAL_VERSION,rts);
                rts.change(context,
                           TYPE_REQUEST_TO_SUPPLIER,
                           oldName,
                           uniqueLabel,
                           rts.getVault(),
                           POLICY_RTS_HISTORY_VERSION);
                // The description is applied to the clone by the update call that follows.
                rts.setDescription(newDescription);
                rts.update(context);
                Access versionAccess = new Access();
                versionAccess.setUser(owner);
                versionAccess.setAllAccess(true);
                versionAccess.setGrantAccess(false);
                versionAccess.setRevokeAccess(false);

                BusinessObjectList objectList = new BusinessObjectList();
                objectList.add(new BusinessObject(rts.getObjectId()));
                grantAccessRights(context,objectList,versionAccess);
                // 
                // Commit transaction
                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                // 
                // Abort  transaction
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            } finally {
                if(rts != null) {
                    // The clone is closed whether or not the transaction committed, with the open
                    // state reported by openObject.
                    rts.closeObject(context,rts_open);
                }
                if(pushed != 0)  {ContextUtil.popContext(context); pushed=0;}
            }
            return rts;
    }

/**
 * Request to supplier that can carry a pending copy of itself, linked by the pending version
 * relationship, and merge that copy back.
 */
    
    /**
     * Apply Pending Changes to this RTS back into the RTS.
     *
     * @param context
     * @param applyToNewRound true to apply the pending changes as a new revision (round)
     * @return the id of the new round's RTS if applyToNewRound, otherwise the id of the current RTS
     * @throws FrameworkException
     */
    public String applyPendingRTS(matrix.db.Context context, boolean applyToNewRound) throws FrameworkException {
        DebugUtil.debug("Inside applyPendingRTS and apply to round information" + applyToNewRound);
        RequestToSupplier currentRTS;
        RequestToSupplier pendingRTS;
        XMLOutputter outputter = new XMLOutputter();
        // The whole merge runs under the pushed context, which the finally block always pops,
        // whether the transaction commits or aborts.
        pushContext(context);
        try {
            ContextUtil.startTransaction(context, true);

            // This RTS may be either side of the pair: with no outgoing pending version link it is
            // the pending copy, and the current RTS is found through the incoming link.
            String pendingRTSID = this.getInfo(context, SELECT_RELATIONSHIP_PENDING_VERSION_ID);
            if(null == pendingRTSID){
            	pendingRTS = this;
                String currentRTSID = this.getInfo(context, SELECT_RELATIONSHIP_PENDING_VERSION_PARENT_ID);
                currentRTS = new RequestToSupplier(currentRTSID);
            }else{
               currentRTS = this;
               pendingRTS = new RequestToSupplier(pendingRTSID);
            }
            currentRTS.open(context);
            pendingRTS.open(context);
           String currentDocXML = outputter.outputString(currentRTS.getRFQHeaderDataDocument(context).getRootElement());
            DebugUtil.debug("XML Document of the current RTS Header" + currentDocXML);

            com.calnera.jdom.Document pendingRTSdoc = pendingRTS.getRFQHeaderDataDocument(context);
            String pendingDocXML = outputter.outputString(pendingRTSdoc.getRootElement());
            DebugUtil.debug("XML Document of the Pending RTS Header" + pendingDocXML);

            StringList selectList = new StringList(2);
            selectList.addElement(DomainConstants.SELECT_ID);
            selectList.addElement(DomainConstants.SELECT_NAME);

            // Only outgoing links are followed, down to two levels, so line items reached through
            // an intermediate object are also included.
            MapList currentLineItems = currentRTS.getRelatedObjects(
                    context,
                    "*",			// all relationship
                    TYPE_LINE_ITEM,	// types
                    selectList,
                    null,
                    false,
                    true,
                    (short) 2,
                    "","");

            Map entNameMap = new HashMap(currentLineItems.size());
            Iterator currLIItr = currentLineItems.iterator();
            while(currLIItr.hasNext()){
            	Map LIMap = (Map)currLIItr.next();
            	// Keys carry the "::Pending" suffix so they can be matched against the names of the
            	// pending line items, which are cloned with that suffix.
            	entNameMap.put((String)LIMap.get(DomainConstants.SELECT_NAME) + "::Pending" , LIMap.get(DomainConstants.SELECT_ID));
            }

            if(applyToNewRound) {

            	// The revision must parse as an integer, so "3" gives round "4". Any other value
            	// throws, which aborts the transaction.
            	int nextRev = Integer.parseInt(currentRTS.getRevision(context))+1;

            	// The pending RTS takes the current RTS's type, name, vault and policy with the
            	// next revision, so the revise call below can attach it as the new round.
            	pendingRTS.change(context, currentRTS.getTypeName(), currentRTS.getName(), String.valueOf(nextRev), currentRTS.getVault(), currentRTS.getPolicy().getName());

                currentRTS.revise(context, pendingRTS, false);

				// Make each pending line item the next revision of its matching current line item

				MapList pendingLineItems = pendingRTS.getRelatedObjects(context, "*", TYPE_LINE_ITEM,selectList,null,false,true,(short)2,"","");

				Iterator mapItr = pendingLineItems.iterator();
				while(mapItr.hasNext()) {
					Map lineItem = (Map) mapItr.next();
					String lineItemName = (String)lineItem.get(DomainConstants.SELECT_NAME);
					String pendingLineItemId = (String)lineItem.get(DomainConstants.SELECT_ID);
					String currentLineItemId = (String) entNameMap.get(lineItemName);
					// Pending line items without a matching current line item are not revised, and
					// neither are those whose id is the text "null".
					if(null != currentLineItemId && !"null".equals(currentLineItemId)){
						LineItem pendingLineItem = new LineItem(pendingLineItemId);
                        pendingLineItem.open(context);
						LineItem currentLineItem = new LineItem(currentLineItemId);
                        currentLineItem.open(context);

						currentLineItem.revise(context, pendingLineItem, false);
                        pendingLineItem.change(context,currentLineItem.getTypeName(),currentLineItem.getName(),String.valueOf(nextRev),currentLineItem.getVault(),currentLineItem.getPolicy().getName());
					}
				}

                currentRTS.setRFQHeaderDataFromRootElement(context, pendingRTSdoc.getRootElement());
				String pendRelId = this.getInfo(context, "relationship["+RELATIONSHIP_PENDING_VERSION+"].id");
				DomainRelationship.disconnect(context, pendRelId);

				// Get all quotes of the RFQ and suspend all of them.
				StringList quoteIds = currentRTS.getInfoList(context, SELECT_RTS_QUOTATION_IDS);
				if (quoteIds != null)
				{
					// A single quote instance is reused, with only its id changed for each quote.
					RTSQuotation quote = (RTSQuotation)newInstance(context, TYPE_RTS_QUOTATION,"Sourcing");
					// The message is set in the environment only while the quotes are being
					// suspended and is unset after the loop.
					MqlUtil.mqlCommand(context, "set env $1 '$2';", new String[]{"emxTriggerMsg", "This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice."});
					for (Iterator iter = quoteIds.iterator (); iter.hasNext ();)
					{
							String quoteId = (String)iter.next();
							quote.setId(quoteId);
							quote.suspend(context);
					}
					MqlUtil.mqlCommand(context, "unset env $1;", new String[]{"emxTriggerMsg"});
				}

				MapList currentSuppliers = currentRTS.getSuppliers(context, selectList, "", false);
				MapList pendingSuppliers = pendingRTS.getSuppliers(context, selectList, "", false);


				StringList currSupplierList = new StringList(currentSuppliers.size());
				Iterator currSupItr = currentSuppliers.iterator();

				while(currSupItr.hasNext()){
				   Map supMap = (Map)currSupItr.next();
				   currSupplierList.add((String)supMap.get(DomainConstants.SELECT_ID));
				}

				StringList pendSupplierList = new StringList(pendingSuppliers.size());
				Iterator pendSupItr = pendingSuppliers.iterator();

				while(pendSupItr.hasNext()){
				   Map supMap = (Map)pendSupItr.next();
				   pendSupplierList.add((String)supMap.get(DomainConstants.SELECT_ID));
				}
				StringList directed = new StringList();
				StringList removed = new StringList();
                StringList notDirectlyRemoved = new StringList();
				// Suppliers that come back from the comparison as removed are recorded on the new
				// round through the removed supplier relationship.
				ListUtil.compareLists(currSupplierList, pendSupplierList, directed, removed, notDirectlyRemoved);

				Iterator remItr = removed.iterator();
				String suppId = "";
				while(remItr.hasNext()){
					suppId = (String)remItr.next();
					DomainRelationship.connect(context, pendingRTS.getId(), RELATIONSHIP_RTS_REMOVED_SUPPLIER, suppId, false);
				}

			} else {
                // Applied in place, with no new revision, so the quote roll-ups must be
                // recalculated against the changed data.
                applyPendingRTSToCurrentRound(context, currentRTS, pendingRTS, entNameMap);
                currentRTS.updateRollUpsForAllQuotes(context);
			}

            ContextUtil.commitTransaction(context);
		} catch(Exception e){
		 e.printStackTrace();
		 ContextUtil.abortTransaction(context);
		 throw new FrameworkException(e);

		} finally {
           ContextUtil.popContext(context);
		}

        // In new-round mode the former pending object is now the latest revision, so its id is
        // returned.
        if(applyToNewRound) {
            return pendingRTS.getId();
        } else {
            return currentRTS.getId();
        }
    }

/**
 * An RTS business object that also holds documents. The select constants below are built once from
 * schema properties and relationship names and are shared by the merge logic in this class.
 */
/**
	 * This method applies pending RequestToSupplier to current one.
	 * It involves Comparing the two RequestToSuppliers & their LineItems
	 * @param context The matrix context object
	 * @param strCurrentRTS The current RequestToSupplier
	 * @param strPendingRTS The pending RequestToSupplier
	 * @param paramMap The parameters mapping
	 * @return The Id of the pending RequestToSupplier.
	 * @throws FrameworkException
	 */
    private String applyPendingRTSToCurrentRound(Context context,
            RequestToSupplier strCurrentRTS, RequestToSupplier strPendingRTS,
            Map paramMap) throws FrameworkException {
    	  // Every step runs inside this try, and any exception is rethrown wrapped in a
    	  // FrameworkException. Changes already written by earlier steps are not undone here.
    	  try
          {
    		  DebugUtil.debug("Inside the method applyPendingRTSToCurrentRound");
    		  // This is shared by the non-split and split branches below. It holds the id of the
    		  // last connection read in whichever loop ran most recently.
    		  String    ConnID                = "";
    		  String    strLIQueryIntRTSId    = null;
    		  String    strLIQueryPendingId   = null;
    		  String    strLIQueryCurrentId   = null;
    		  String    strLIQueryCurrentOnlyId = null;
    		  
    		  // This is a reusable handle. Its id is reset for each current-only line item, so no
    		  // new object is created per item.
    		  LineItem liObject = (LineItem) DomainObject.newInstance(context,
    				    DomainConstants.TYPE_LINE_ITEM ,"Sourcing");
    		  
    		  StringList  slCurrentLineItemsOnlyNameList            =    new StringList();
    		  StringList  splitsList = new StringList();
    		  StringList  noSplitList = new StringList();
    		  StringList  asToRemove = new StringList();
    		  StringList  slSuppliersToAdd    = new StringList();
    		  StringList  slSuppliersToDelete    = new StringList();
    	      StringList  slSuppliersIntersection        =  new StringList();
    	      StringList lineItemsOnlyInCurrent = new StringList();
    	      StringList  lineItemsOnlyInPending         =  new StringList();
    	      StringList lineItemIntersection                    =  new StringList();
    	      StringList  pendingTemplates  = new StringList();
    	      StringList currentTemplates = new StringList(); 
    	      StringList templatesToAdd = new StringList();
    	      StringList templatesToDelete = new StringList();
    	      StringList templateIntersection = new StringList();
    	      
    	      // Suppliers only on the pending RTS go to slSuppliersToAdd and suppliers only on the
    	      // current RTS go to slSuppliersToDelete. The same argument order (current, pending,
    	      // only-pending, only-current, both) is used by every compareLists call in this
    	      // method.
    	      ListUtil.compareLists(strCurrentRTS.getSuppliersIds(context, null), strPendingRTS.getSuppliersIds(context, null) ,slSuppliersToAdd, slSuppliersToDelete, slSuppliersIntersection);
    	      //Update the template Id .
    	     
    	     String currentTemplateId = strCurrentRTS.getInfo(context, SELECT_RTS_TEMPLATE_ID);
    	     String pendingTemplateId =  strPendingRTS.getInfo(context, SELECT_RTS_TEMPLATE_ID);
    	     
    	     // The template connection is touched only when the two RTSs point at different
    	     // templates. An empty print result means the current RTS has no such connection, and
    	     // then nothing is changed.
    	     if(!currentTemplateId.equals(pendingTemplateId)){
    	    	 String mqlTemplateCommand= "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
    			 String[] arrgsForPrintConnTemplate = new String[]{strCurrentRTS.getId(), currentTemplateId, RELATIONSHIP_RTS_TEMPLATE, "id"};
    		     String templateConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    		     if(templateConnId.length() >0){
    		    	 strCurrentRTS.setRTSTemplate(context, templateConnId, pendingTemplateId);
    		     }
    	     }
    	      
    	      StringList objSelects = new StringList(2);
    	      objSelects.addElement(DomainConstants.SELECT_ID);
    	      objSelects.addElement(DomainConstants.SELECT_NAME);
    	      objSelects.addElement(LineItem.SELECT_ENTERED_NAME);
    	      Pattern  relPattern = new Pattern(RELATIONSHIP_LINE_ITEM);
    	      relPattern.addPattern(RELATIONSHIP_LINE_ITEM_SPLIT);
    	      
    	      // Recursion level 2 over Line Item and Line Item Split makes split children of a
    	      // line item appear in the list as well as the top-level items.
    	      MapList objList1= strCurrentRTS.getRelatedObjects(context, //
    	                                             relPattern.getPattern(), // relationship pattern
    	                                             TYPE_LINE_ITEM,            // object pattern
    	                                             objSelects,     // object selects
    	                                             null,            // relationship selects
    	                                             false,     // to direction
    	                                             true,      // from direction
    	                                             (short) 2,        // recursion level
    	                                             "", // object where clause
    	                                             "");
    	      
    	      MapList objList2 = strPendingRTS.getRelatedObjects(context, //
    	              relPattern.getPattern(), // relationship pattern
    	              TYPE_LINE_ITEM,            // object pattern
    	              objSelects,     // object selects
    	              null,            // relationship selects
    	              false,     // to direction
    	              true,      // from direction
    	              (short) 2,        // recursion level
    	              "", // object where clause
    	              "");
    	      // Keyed by entered name. If two line items share a name, the later one's id
    	      // overwrites the earlier one.
    	      Map currentsMap = new HashMap(objList1.size());
    	      Iterator  llContent = objList1.iterator();
    	      StringList  slCurrentLineItemNameList        =    new StringList(objList1.size());
              String ids[]=new String[objList1.size()];
      		  int cnt=0;
    	      while (llContent.hasNext())
    	      {
    	    	  Map objectTemp = (Map)llContent.next();
    	    	  String strTemp = (String) objectTemp.get(DomainConstants.SELECT_ID);
    	    	  String strTempName = (String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
    	          slCurrentLineItemNameList.add(strTempName);
    	          currentsMap.put(strTempName,strTemp);
    	          ids[cnt]=strTemp;
    	          cnt++;
    	      }
    	      // Versioning is reset only when at least one current line item was found. The ids
    	      // array is sized to objList1, so every slot is filled before the call.
    	      if(cnt>0){
        		   JPO.invoke(context,"SourcingDocument", null,"resetSuspendVersioning",ids,null);
      			}
    	      // Pending copies carry this suffix on their entered name. For example
    	      // "Bolt::Pending" becomes "Bolt", so it can be matched against the current "Bolt".
    	      String pendingQueryName = "::Pending";
    	      int pendingQueryNameLen = pendingQueryName.length();
    	      Map pendingMap = new HashMap(objList1.size());
    	      llContent = objList2.iterator();
    	      
    	      StringList  slPendingLineItemNameList        =    new StringList(objList2.size());
    	      while (llContent.hasNext())
	            {
	                Map objectTemp = (Map)llContent.next();
	                String strTemp = (String) objectTemp.get(DomainConstants.SELECT_ID);
	                String strTempName = (String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
	                // Strip the pending suffix so names match the current line items
	                 if(strTempName.endsWith(pendingQueryName)){
	                strTempName = strTempName.substring(0,strTempName.length()-pendingQueryNameLen);
	                 }
	                slPendingLineItemNameList.add(strTempName);
	                pendingMap.put(strTempName,strTemp);
	            }
    	      
    	      // Compare line item names
    	      ListUtil.compareLists(slCurrentLineItemNameList, slPendingLineItemNameList ,lineItemsOnlyInPending , lineItemsOnlyInCurrent , lineItemIntersection);
    	      ListUtil.compareLists(strCurrentRTS.getInfoList(context, SELECT_LINE_ITEM_TEMPLATE_ID), strPendingRTS.getInfoList(context, SELECT_LINE_ITEM_TEMPLATE_ID) ,pendingTemplates , currentTemplates , templateIntersection);
    	      //Process of the Template:
    	      llContent = templateIntersection.iterator();
    	      // For templates connected to both RTSs, only the Attribute Filter is copied from the
    	      // pending connection to the current one. The copy happens only if both connections
    	      // are found.
    	      while(llContent.hasNext()){
    	    	  String templateId = (String) llContent.next();
    	 		  String mqlTemplateCommand = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
    			  String[] arrgsForPrintConnTemplate = new String[]{strCurrentRTS.getId(), templateId, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, "id"};
    			  String templatecurrentConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    			  arrgsForPrintConnTemplate = new String[]{strPendingRTS.getId(), templateId, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, "id"};
    			  String templatependingConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    			  //Get the Attribute filter from the template pending.
    			  if(templatependingConnId.length() >0){
    				  String value = DomainRelationship.getAttributeValue (context,templatependingConnId , ATTRIBUTE_ATTRIBUTE_FILTER);
    				  if (templatecurrentConnId.length() >0){
    					  DomainRelationship dRel = new DomainRelationship(templatecurrentConnId);
    					  dRel.setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, value) ; 
    				  }
    			  }
    	      }
    	      
			  // These copies run after syncAttributes, so the expected counts and formula
			  // attributes always end up equal to the pending values.
			  syncAttributes(context, strPendingRTS.getId(), strCurrentRTS.getId());
    	      String lineItemCount = strPendingRTS.getAttributeValue(context, ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT); 
    	      String rtsCount =strPendingRTS.getAttributeValue(context, ATTRIBUTE_EXPECTED_SUPPLIER_COUNT);
    	      strCurrentRTS.setAttributeValue(context, ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT,lineItemCount);
  			  strCurrentRTS.setAttributeValue(context, ATTRIBUTE_EXPECTED_SUPPLIER_COUNT, rtsCount);
  			  
  			  //update the unit price calculation formulas:
  			  String unitPriceCalculationFormulas = strPendingRTS.getAttributeValue(context,ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA);
  			  strCurrentRTS.setAttributeValue(context,ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA, unitPriceCalculationFormulas);
  			  // This must follow the formula update above, so unit prices are recalculated with
  			  // the formula taken from the pending RTS.
  			  strCurrentRTS.updateUnitPriceForAllLineItems(context);
  			  
  			  //Update the Rollup Formula attributes...
  			  String rollupFormulas = strPendingRTS.getAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS); 
  			  strCurrentRTS.setAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, rollupFormulas);
  			  
  			  String rolllupCalculationFormulas = strPendingRTS.getAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);
  			  strCurrentRTS.setAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS,rolllupCalculationFormulas );
  			  
  			  
    	      //***********************currently only in RequestToSupplier***********************
        	  for (Iterator itemIter = lineItemsOnlyInCurrent.iterator(); itemIter.hasNext();) {
    	          String currentLineItemName = (String) itemIter.next();
                  String currentLineItemId = (String)currentsMap.get(currentLineItemName);
                  liObject.setId(currentLineItemId);
      			  String isSplit = liObject.getInfo(context, SELECT_IS_SPLIT);
    			  if("true".equalsIgnoreCase(isSplit)){
    				  splitsList.add(currentLineItemId);
	    		  }else{
	    			  noSplitList.add(currentLineItemId);
	    		  }
            
    	      }
    	      // Add the suppliers that are only on the pending RTS
    	        Iterator suppliertoAddItr = slSuppliersToAdd.iterator();
	  			// The array is sized to the exact number of suppliers to add. addSuppliers is
	  			// skipped when there are none.
	  			String[] suppliersId = new String[slSuppliersToAdd.size()];
	  			int counter=0;
	  			while(suppliertoAddItr.hasNext()){
	  				suppliersId[counter] = (String) suppliertoAddItr.next();
	  				counter++;
	  			}
	  			if(counter >0){
	  			strCurrentRTS.addSuppliers(context, suppliersId);
	  			}
        	  // For each supplier that exists only on the current RTS, its RTS Supplier connection
        	  // is located by company id and removed. A supplier with no such connection is
        	  // skipped.
        	  for (Iterator itemIter = slSuppliersToDelete.iterator(); itemIter.hasNext();) 
              {
              String suppL = (String) itemIter.next();
              StringList selectSuppStmts =  getRelationshipSelectList(1);
              selectSuppStmts.addElement("id[connection]");
    	      MapList suppDetailList =strCurrentRTS.getRelatedObjects(context, //
                      RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
                      TYPE_COMPANY,            // object pattern
                      null,     // object selects
                      selectSuppStmts,            // relationship selects
                      true,     // to direction
                      true,      // from direction
                      (short) 1,        // recursion level
                      "id==\"" + suppL+ "\"", // object where clause
                      null);
    	      if(suppDetailList.size()>0){
    	    	  Map suppMap = (Map)suppDetailList.get(0);
                  String  conId =(String) suppMap.get("id[connection]"); 
                  strCurrentRTS.removeSuppliers(context, new String[]{conId}, true);
    	      }
              }
        	  
        	  //Delete the default attribute groups of templates that are only on the current RTS
        	  Iterator iter = currentTemplates.iterator();
        	  String	ids1[]= new String[currentTemplates.size()];
  			  int		cnt1 = 0;
        	  while(iter.hasNext()){
	    		  String templateId = (String) iter.next();
	    		  String mqlTemplateCommand = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
    			  String[] arrgsForPrintConnTemplate = new String[]{strCurrentRTS.getId(), templateId, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, "id"};
    			  String templatecurrentConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    			  if(templatecurrentConnId.length() >0){
    				  ids1[cnt1] = templatecurrentConnId;
    			  }
    			  cnt1++;
	    	  }
	    	  strCurrentRTS.deleteDefaultLineItemAttributeGroups(context, true, ids1);
        	  // The flag is true at RTS level. The same helper is called with false for each
        	  // shared line item further down.
        	  updateAttachements(context, strCurrentRTS.getId(), strPendingRTS.getId(), true);
    	      // Pending-only line items are moved onto the current RTS by re-pointing their
    	      // existing connections, not by creating copies.
    	      for (Iterator itemIter = lineItemsOnlyInPending.iterator(); itemIter.hasNext();) 
              {
    	          String lineItemName = (String) itemIter.next();
                  String pendingLineItemId = (String) pendingMap.get(lineItemName);
                  
                  LineItem liObjectPending = (LineItem) DomainObject.newInstance(context, pendingLineItemId,"Sourcing");
                  liObjectPending.setId(pendingLineItemId);
                  
	    	      StringList selectStmts =  new DomainObject().getRelationshipSelectList(4);
	    	      selectStmts.addElement("id[connection]");
	    	      selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_ANNUAL_QUANTITY + "]");
	    	 	  selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_REQUIRED_AVAILABILITY + "]");
	    	 	  selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE + "]");
	    	 	  
                  String isSplit1 = liObjectPending.getInfo(context, SELECT_IS_SPLIT);
                  
                  // Non-split pending line item. Its Line Item connection is re-pointed so it
                  // starts from the current RTS.
                  if ("False".equalsIgnoreCase(isSplit1)) {
			    	  MapList objMap = liObjectPending.getRelatedObjects(context, //
		                      RELATIONSHIP_LINE_ITEM, // relationship pattern
		                      DomainConstants.QUERY_WILDCARD,            // object pattern
		                      null,            // object selects
		                      selectStmts,     // relationship selects
		                      true,     // to direction
		                      true,      // from direction
		                      (short) 1,        // recursion level
		                      "", // object where clause
		                      "");
			    	  
			    	  
			    	  // ConnID keeps the id of the last Line Item connection returned.
			    	  for (Iterator itemItr = objMap.iterator(); itemItr.hasNext();) 
			          {
			             Map objMax = (Map) itemItr.next();
			  	         ConnID =(String) objMax.get("id[connection]"); 
			   	 	 }
                  // Moving the "from" end keeps the connection id and its attributes (quantity,
                  // availability, unit of measure) as they are.
                  DomainRelationship.setFromObject(context, ConnID,strCurrentRTS);
                  //Update quotation XML
                  strCurrentRTS.updateQuotationXMLforPending(context, liObjectPending);
                  
                  StringList lineItemSupplierExceptionList      = liObjectPending.getInfoList(context, "from[" +
          		        	RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
                  
          		  String Ids[] = new String[lineItemSupplierExceptionList.size()];
          		  lineItemSupplierExceptionList.copyInto(Ids);
          		
                  // Exception targets are removed first. excludeSupplier is then called with the
                  // same list for the moved line item.
                  removeSuppliers(context, Ids);
                  excludeSupplier(context, lineItemSupplierExceptionList, liObjectPending, pendingLineItemId, true);
                  
                  //Process the split line items connected to this pending line item
                  StringList lineItemList = liObjectPending.getInfoList(context, "from[" +
                          DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].to.id");
	 			   	// Split children of the moved line item go with it. Each child gets the same
	 			   	// quotation XML update and exception handling.
	 			   	for(int i=0; i < lineItemList.size(); i++){
	 			    	 String liID = (String) lineItemList.get(i);
	 			    	 LineItem liSplitObject = new LineItem(liID);
	 			    	 //Update quotation XML
                         strCurrentRTS.updateQuotationXMLforPending(context, liSplitObject);
                         
                         StringList lineItemSplitSupplierList      = liSplitObject.getInfoList(context, "from[" +
                     		        	RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
                         
                 		  String IDs[] = new String[lineItemSupplierExceptionList.size()];
                 		  lineItemSupplierExceptionList.copyInto(IDs);
                         removeSuppliers(context, IDs);
                         excludeSupplier(context, lineItemSplitSupplierList, liSplitObject, liID , true);
	 			    }
                  }else{
                	//Adding the new connection Incase of the SPlit LineItem in RTS
                	  String newLineItemObjectId =  liObjectPending.getInfo(context,"to[" + 
                              										DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to["+
                              										DomainConstants.RELATIONSHIP_LINE_ITEM + "].from.id");
                      // If the parent already hangs off the current RTS, nothing is re-pointed.
                      // Otherwise the split connection is moved to the current line item whose
                      // name matches.
                      if(!strCurrentRTS.getId().equals(newLineItemObjectId)){
                    	  selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_RECEIVING_PLANT + "]");
                    	  objSelects.add("to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].from.name");
                    	  MapList objMap = liObjectPending.getRelatedObjects(context, //
                    			  DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                    			  DomainConstants.QUERY_WILDCARD,            // object pattern
                    			  objSelects,            // object selects
                    			  selectStmts,     // relationship selects
                    			  true,     // to direction
                    			  true,      // from direction
                    			  (short) 1,        // recursion level
                    			  "", // object where clause
                    			  "");
                    	  String name ="";
                    	  String autoName = "auto_";
                    	  try {
                    		  // A failed property lookup is ignored. A missing value, or the
                    		  // literal text "null", falls back to "auto_".
                    		  autoName = EnoviaResourceBundle.getProperty(context, "emxFramework.LineItem.autoName");
                    	  } catch (Exception e) {}
                    	  if (autoName == null || "null".equals(autoName)) {
                    		  autoName = "auto_";
                    	  }
	    		  		
                    	  Iterator objMapItr = objMap.iterator();
                    	  while (objMapItr.hasNext())
                    	  {
                    		  
                    		  Map objectTemp = (Map)objMapItr.next();
                    		  
                    		  ConnID =(String) objectTemp.get("id[connection]");    
                    		  name =(String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
                    		  // Everything from the last occurrence of the auto-name marker onward
                    		  // is cut off. For example "Bolt_auto_2" becomes "Bolt_".
                    		  if(name.indexOf(autoName)>-1)
                    			  name = name.substring(0, name.lastIndexOf(autoName));
                    	  }
                    	  
	    		 	    String sCurrentId = "";
	 	              String sTempName = "";
	 	              // Stops at the first current line item whose stripped name equals the
	 	              // stripped pending name. sCurrentId then holds that item's id.
	 	              for (int i=0; i< objList1.size(); i++)
	 	              {
	 	          	     Map objectTemp = (Map)objList1.get(i);
	 	          	     sCurrentId =(String) objectTemp.get("id");    
	 	          	     sTempName =(String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
                          
	 	          	   //Strip the auto-name suffix before comparing
	 	 	  	         if(sTempName.indexOf(autoName)>-1)
	 	 	  	        	 sTempName = sTempName.substring(0, sTempName.lastIndexOf(autoName));
                          
                          
	 	          	  	  if(name.equals(sTempName)){
                          
	 	          	  		  break;
	 	          	  	  }
	 	          	  
	    			   }
	    			  
	    			   LineItem newLI = (LineItem) DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
	    			   newLI.setId(sCurrentId);

	    			   // The split connection keeps its id and attributes. Only its parent changes
	    			   // to the matched current line item.
	    			   DomainRelationship.setFromObject(context, ConnID, newLI);
	    			   
	    			   //Update quotation XML
                       strCurrentRTS.updateQuotationXMLforPending(context, liObjectPending);
                       
                       StringList lineItemSupplierExceptionList     = liObjectPending.getInfoList(context, "from[" +
  		        				RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
	    		  
                       String Ids[] = new String[lineItemSupplierExceptionList.size()];
                       lineItemSupplierExceptionList.copyInto(Ids);
                       
                       removeSuppliers(context, Ids);
                       excludeSupplier(context, lineItemSupplierExceptionList, liObjectPending, pendingLineItemId , true);
                    }
                }
              }
              
              //Add new connection to Default Templates
			  iter = pendingTemplates.iterator();
	          // Each template only on the pending RTS gets a new Default Line Item Attribute Group
	          // connection from the current RTS. Its Attribute Filter is rebuilt from the
	          // template's selected attributes.
	          while(iter.hasNext()){
			  String template = (String) iter.next();
			  LineItemTemplate template1= (LineItemTemplate) DomainObject.newInstance(context,
                  DomainConstants.TYPE_LINE_ITEM_TEMPLATE,"Sourcing");
			  template1.setId(template);
			  StringList slAttributeName = new StringList();
			  StringList slAttributeStatus = new StringList();
			  Iterator itr  = template1.getSelectedAttributeData(context).iterator();
			  String attributeName = null;
			  String status = null;
			  Map attributeMap = null;
			  while (itr.hasNext()) {
				  attributeMap = (Map) itr.next();
				  status = (String) attributeMap.get("status");
				  attributeName = (String) attributeMap.get("symbolic-name");
				  slAttributeName.add(attributeName);
                  // Status "M" is written as "R" and any other status as "NR". The two lists stay
                  // the same length, so join can pair names with statuses by position.
                  if("M".equals(status)){
                    slAttributeStatus.add("R"); 
                  }else{
                	  slAttributeStatus.add("NR");
                  }
			  }
			  String filter = FrameworkUtil.join(slAttributeName, slAttributeStatus, null, null);
			  attributeMap = new HashMap();
			  attributeMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, filter);
			  DomainRelationship.connect(context, strCurrentRTS, 
					  						RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, template1).setAttributeValues(context, attributeMap);
	          }
	  		  	
    	      //****************** In RequestToSupplier and Pending Both*****************	  
    	      for (Iterator itemIter = lineItemIntersection.iterator(); itemIter.hasNext();) {
                  DebugUtil.debug("Inside the method applyPendingRTSToCurrentRound inside the retained line Item iterator");
    	          String lineItemName = (String) itemIter.next();
                  String currentLineItemId = (String)currentsMap.get(lineItemName);
                  String pendingLineItemId = (String)pendingMap.get(lineItemName);
                  
                  LineItem liObjectCurrent = (LineItem) DomainObject.newInstance(context,
          				    DomainConstants.TYPE_LINE_ITEM,"Sourcing");
          	      liObjectCurrent.setId(currentLineItemId);
          	      LineItem liObjectPending = (LineItem) DomainObject.newInstance(context,
          				    DomainConstants.TYPE_LINE_ITEM,"Sourcing");
          	      liObjectPending.setId(pendingLineItemId);
                  
          	      //Update attributes
          	      syncAttributes(context, pendingLineItemId, currentLineItemId);
          	      
          	      
          	      //Update Ref Object
          	      String refObjectID = liObjectPending.getInfo(context,"from[" + LineItem.RELATIONSHIP_LINE_ITEM_OBJECT +"].to.id");
          	      // When the pending item has a reference object, it replaces the current one.
          	      // When it has none, the current reference is removed. Either way the current
          	      // item ends up matching the pending item.
          	      if(refObjectID != null){
          	    	  	String refObjectIDCurrent = liObjectCurrent.getInfo(context,"from[" + LineItem.RELATIONSHIP_LINE_ITEM_OBJECT +"].id");
          	    	  	if(refObjectIDCurrent != null)
          	    	  		liObjectCurrent.removeLineItemObject(context, refObjectIDCurrent);
          	    	  	liObjectCurrent.connectTo(context, LineItem.RELATIONSHIP_LINE_ITEM_OBJECT, DomainObject.newInstance(context, refObjectID));
          	      }
          	      else{
          	    	  String refObjectIDCurrent = liObjectCurrent.getInfo(context,"from[" + LineItem.RELATIONSHIP_LINE_ITEM_OBJECT +"].id");
          	    	if(refObjectIDCurrent != null)
	    	  				liObjectCurrent.removeLineItemObject(context, refObjectIDCurrent);
          	      }
        	      
        	      
        	      //*****************Line Item Attributes**********
        	      liObjectCurrent.setLineItemDataFromDocument(context,liObjectPending.getLineItemDataDocument(context));
        	      
        	       //*********Update Quotation XML for Pending
                  updateRefLIinQuotationXML(context,liObjectPending, strPendingRTS,strCurrentRTS);
                  
                            
                  
                  StringList lineItemSuppExceptionListCurrent      = liObjectCurrent.getInfoList(context, "from[" +
    	        			RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
                  

                  
                  StringList lineItemSuppExceptionListPending      = liObjectPending.getInfoList(context, "from[" +
    	        			RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");

                  StringList newSuppExceptionSupplierList = new StringList();
                  StringList newSuppExceptionSupplierList1 = new StringList();
                  StringList temp                         = new StringList();
                  
                  // newSuppExceptionSupplierList holds exceptions only on the pending item.
                  // newSuppExceptionSupplierList1 holds exceptions only on the current item.
                  ListUtil.compareLists(lineItemSuppExceptionListCurrent, lineItemSuppExceptionListPending ,newSuppExceptionSupplierList , newSuppExceptionSupplierList1 , temp);
                		   
                  lineItemSuppExceptionListCurrent = liObjectCurrent.getInfoList(context, "from[" +
  							RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION + "].to.id");
                  lineItemSuppExceptionListPending      = liObjectPending.getInfoList(context, "from[" +
  							RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION + "].to.id");

                  StringList newSuppInclusionSupplierList = new StringList();
                  StringList newSuppInclusionSupplierList1 = new StringList();
                  temp = new StringList();
                  
                  // The inclusion lists reuse the exception variables. Inclusions only on the
                  // pending item go to newSuppInclusionSupplierList, and those only on the current
                  // item go to newSuppInclusionSupplierList1.
                  ListUtil.compareLists(lineItemSuppExceptionListCurrent, lineItemSuppExceptionListPending ,newSuppInclusionSupplierList , newSuppInclusionSupplierList1 , temp );
                StringList  selectsupp  =  getRelationshipSelectList(1);
                selectsupp.addElement("id[connection]");
                  // Suppliers included only on the current item have their RTS Supplier connection
                  // removed from the current RTS.
                  for (Iterator itemIter1 = newSuppInclusionSupplierList1.iterator(); itemIter1.hasNext();) {
                      String supp = (String) itemIter1.next();
                      
                      MapList suppDetailList =strCurrentRTS.getRelatedObjects(context, //
          	                      RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
          	                      TYPE_COMPANY,            // object pattern
          	                      null,     // object selects
          	                                  selectsupp,            // relationship selects
          	                      true,     // to direction
          	                      true,      // from direction
          	                      (short) 1,        // recursion level
          	                     "id==\"" + supp + "\"" , // object where clause
          	                      null);
                	      if(suppDetailList.size()>0){
                	    	  Map suppMap = (Map)suppDetailList.get(0);
                              String  conId =(String) suppMap.get("id[connection]");
                              strCurrentRTS.removeSuppliers(context, new String[]{conId}, true);
                	      }
          	      } 
                  
                  //Adding Supplier
                  for(int j=0; j<newSuppInclusionSupplierList.size(); j++){
                	  String id = (String) newSuppInclusionSupplierList.get(j);
                	  strCurrentRTS.addSupplier(context, id, false, liObjectCurrent.getId());
                  }
        	      
                    //Exclude Supplier
                for (Iterator itemIter1 = newSuppExceptionSupplierList1.iterator(); itemIter1.hasNext();) {
                	String lINSupplierId = (String) itemIter1.next();
                	StringList slSupplierReqestSelects = new StringList();
                	slSupplierReqestSelects.add(SELECT_ID);
                  MapList suppDetailList =liObjectCurrent.getRelatedObjects(context, //
          	                      RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION, // relationship pattern
          	                      "*",            // object pattern
          	                      slSupplierReqestSelects,     // object selects
          	                      slSupplierReqestSelects,            // relationship selects
          	                      false,     // to direction
          	                      true,      // from direction
          	                      (short) 1,        // recursion level
          	                     "id==" + lINSupplierId , // object where clause
          	                      null);
                  	  for (Iterator suppIter = suppDetailList.iterator(); suppIter.hasNext();) {
                  		  Map map = (Map)suppIter.next();
                  		  String supRel = (String)map.get(DomainConstants.SELECT_ID);
                  		  if(slSuppliersToDelete.contains(lINSupplierId)){
                  			  DomainRelationship.disconnect(context, supRel);
                  		  }else{
                  			  liObjectCurrent.includeSuppliers(context, supRel);  
                  		  }
                  	  }
                  }
                  
                  
                  // Exceptions that are new on the pending item are applied to the current item,
                  // with the flag false.
                  excludeSupplier(context, newSuppExceptionSupplierList, liObjectCurrent, currentLineItemId, false);
                  
                //*********Update attachements
                  updateAttachements(context, currentLineItemId, pendingLineItemId, false);
    	       }
              
              //*********Update Quotation XML for Pending in RFQHeader
    	      updateQuotationMasterXMLAndSyncChanges(context, strPendingRTS, strCurrentRTS);
    	      updateQuotationMasterXMLForUDA(context, strPendingRTS, strCurrentRTS);
              deleteDefaultUDAFromQuotationDuringApplyPending(context, strPendingRTS, strCurrentRTS);
              cleanUpUDAInQuotationonApplyPending(context, strPendingRTS, strCurrentRTS);
              disconnectfromOldAndConnecttoPending(context, strCurrentRTS, strPendingRTS, splitsList, noSplitList);
              cleanupQuotationXML(context, strPendingRTS, strCurrentRTS);
              strCurrentRTS.setRFQHeaderDataFromRootElement(context, strPendingRTS.getRFQHeaderDataDocument(context).getRootElement());
              
              StringList slQuotationsId = strCurrentRTS.getInfoList(context, SELECT_RTS_QUOTATION_IDS);
              
              for(Iterator itrQuotationIds = slQuotationsId.iterator();itrQuotationIds.hasNext();){
            	  
            	  String strQuoId =(String)itrQuotationIds.next();
            	  RTSQuotation rtsQuo = (RTSQuotation)DomainObject.newInstance(context,strQuoId ,"Sourcing");
            	  String  strQuotationState = rtsQuo.getInfo(context, "state");	
                  
            	  // Suspended quotations keep their policy, state and owner unchanged.
            	  if(STATE_SUSPENDED_SUSPENDED.equals(strQuotationState)){
            		  continue;
            	  }
            	  
            	  // The policy is reset and saved before the state is forced to Open.
            	  rtsQuo.setPolicy(context, new Policy(DomainConstants.POLICY_RTS_QUOTATION));
            	  rtsQuo.update(context);
            	  rtsQuo.setState(context, STATE_RTS_QUOTATION_OPEN);
            	  
            	  // This is the default owner. It is replaced only when the first recipient found
            	  // names an existing Person.
            	  String strOwner = DomainConstants.ROLE_SUPPLIER_REPRESENTATIVE; 
            	  String strSupName = rtsQuo.getInfo(context, SELECT_SUPPLIER_FROM_RTS_QUOTATION); 
            	  
            	  StringList slRecipientsSelectList = new StringList(1);
            	  slRecipientsSelectList.add(SELECT_RTS_SUPPLIER_RECIPIENT);
            	  MapList mlReceipents = getRelatedObjects(context,
                          RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
                          QUERY_WILDCARD,            // object pattern
                          null,            // object selects
                          slRecipientsSelectList,     // relationship selects
                          false,     // to direction
                          true,      // from direction
                          (short) 1,        // recursion level
                         "id == " + strSupName , // object where clause
                          null);
            	  
            	  // Only the first recipient is considered
            	  Iterator recipientIterator = mlReceipents.iterator();
            	  if(recipientIterator.hasNext()){
    				   Map recipientInfo = (Map)recipientIterator.next();
    				   String strRecipientName = (String) recipientInfo.get(SELECT_RTS_SUPPLIER_RECIPIENT);
    				   // The Person is looked up by recipient name with revision "-" in the
    				   // quotation's vault.
    				   BusinessObject boRecipient = new BusinessObject(
  							             	DomainConstants.TYPE_PERSON,
  							             	strRecipientName,
  							             	"-",
  							             	rtsQuo.getVault());
    				   if(boRecipient.exists(context)){
    					   strOwner = strRecipientName;
    				   }
	            	   
            	  }
            	  rtsQuo.setOwner(strOwner);
            	  rtsQuo.update(context);
            	  rtsQuo.close(context);
    		  }
           // The Pending Version connection is removed only after all quotations have been
           // reopened.
           DomainRelationship.disconnect(context, strCurrentRTS.getInfo(context,"from[" + RELATIONSHIP_PENDING_VERSION +"].id" ));
    		
  			String currentOwner = strCurrentRTS.getOwner(context).getName();
  			String pendingOwner = strPendingRTS.getOwner(context).getName();
  			String currentCoOwner = strCurrentRTS.getInfo(context, SELECT_CO_OWNER);
  			String pendingCoOwner = strPendingRTS.getInfo(context, SELECT_CO_OWNER);
  			// Access grants and the co-owner attribute are written under a pushed context. The pop
  			// below runs whether or not a co-owner was set.
  			ContextUtil.pushContext(context);
  			StringList slSuppliers       =  new StringList();
  			if (!(pendingCoOwner == null) && !("".equals(pendingCoOwner)) ){
	  			 String newCoOwner = "";
	  			 slSuppliers = FrameworkUtil.split(pendingCoOwner, ",");
	  			 BusinessObjectList boList = new BusinessObjectList(1);
	  			 boList.addElement(strCurrentRTS);
	  			 Access access = new Access();
	  			 
	  			 StringItr itr = new StringItr(slSuppliers);
	  			 AccessList accessList = new AccessList();
	  			 AccessUtil accessUtil = new AccessUtil();
	  			 
	  			 
	  			 // Each comma-separated co-owner name gets all access on the current RTS, with
	  			 // grant and revoke rights left off.
	  			 while (itr.next()) {
	  				String strSupplierName = itr.obj();
	  				
					access.setUser(strSupplierName);
					access.setAllAccess(true);
					access.setGrantAccess(false);
					access.setRevokeAccess(false);
					BusinessObject.grantAccessRights(context, boList, access);
					
					Access addremoveAccess = accessUtil.getAddRemoveAccess();
					addremoveAccess.setUser(strSupplierName);
					addremoveAccess.setGrantor("Unmanaged Document Grantor");
					accessList.addElement(addremoveAccess);
	  		     }
  			     
  				  String strNewCoOwner = FrameworkUtil.join(slSuppliers, null);
  				  
  				  setAttributeValue(context, ATTRIBUTE_CO_OWNER, strNewCoOwner);
  			}
  				ContextUtil.popContext(context);
  			
  			
  			
  			// Ownership is changed only when the owner names differ, and under a pushed context.
  			if(!currentOwner.equals(pendingOwner)){
  				//Push context to super user..
  				ContextUtil.pushContext(context);
  				
  				MultipleOwner multipleOwner = new MultipleOwner(strCurrentRTS);
  				multipleOwner.setOwner(context, pendingOwner);

  				StringList  slSuppliersId       =  new StringList();
  				if (pendingOwner != null && !("".equals(currentOwner)) ){
					slSuppliers = FrameworkUtil.split(pendingOwner, ",");
				}
  				
  				
  				
  				ContextUtil.popContext(context);
  			}
              
              
              
               //Delete the pending RTS
               deletePendingRTS(context);
           	 } catch (Exception ex) 
             {	
    		   DebugUtil.debug("Exception trace" + ex.toString());
               ex.printStackTrace();
               throw new FrameworkException(ex);
             }
   
    	// The id returned is the pending RTS's, not the current one's.
    	return strPendingRTS.getId();
    }

/**
 * Sourcing domain object whose methods bring the supplier line item XML of each quotation on a
 * pending RTS into line with an RFQ's header and line item definitions.
 */
    /**
     * Builds line item key -> (attribute group key -> StringList of attribute keys) for this
     * object's line items. Only groups with role "role_Supplier" are included. A repeated line
     * item or group key replaces the earlier entry.
     */
    public HashMap getLineItemAttributeGroupAndAttributes(Context context) throws Exception {
        try {
            HashMap hmLineItemAttributeGroupAndAttributes = new HashMap();
            List lineitems = getAllLineItems(context);
            DebugUtil.debug("allLIofthePendingRTS :" + lineitems); 
            for(int i = 0;i < lineitems.size();i++) {
                LineItem lineItem = (LineItem)lineitems.get(i);
                com.calnera.jdom.Document liDoc = lineItem.getLineItemDataDocument(context);
                String lineItemKey = liDoc.getRootElement().getAttributeValue("key");
                HashMap hmAG = new HashMap();
                List agElemList = XMLHelper.findElement(liDoc.getRootElement(),"ag","role","role_Supplier");
                for(int k = 0;k < agElemList.size();k++) {
                    Element agElem = (Element)agElemList.get(k);
                    String agElemKey = agElem.getAttributeValue("key");
                    StringList sl = new StringList();
                    for(int p = 0;p < agElem.getChildren().size();p++) {
                        Element attrElem = (Element)agElem.getChildren().get(p);
                        String attrKey = attrElem.getAttributeValue("key");
                        sl.addElement(attrKey);
                    }
                    hmAG.put(agElemKey,sl);
                }
                hmLineItemAttributeGroupAndAttributes.put(lineItemKey,hmAG);
            }
            return hmLineItemAttributeGroupAndAttributes;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * Prunes each quotation of the pending RTS against two sources. One is the RFQ header, passed
     * as rfq. The other is the pending RTS's own line item groups. Exceptions are printed and not
     * rethrown, so any quotation already saved stays saved.
     */
    public void cleanupQuotationXML(Context context,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
       
    	XMLOutputter xmlOut=new XMLOutputter();
  
		try {
			 	StringList quotationIds = pendingRTS.getInfoList(context,SELECT_RTS_QUOTATION_IDS);
				HashMap hmLineItemAttributeGroupsAndAttributes = pendingRTS.getLineItemAttributeGroupAndAttributes(context);
				Iterator itr = quotationIds.iterator();
				RTSQuotation quotation = null;
				List sliElemList = null;
				Iterator iteratorSLI;
				Element sliElem = null;
				com.calnera.jdom.Document sliDoc = null;
		
				com.calnera.jdom.Document rfqHeaderData = rfq.getRFQHeaderDataDocument(context);
				pendingRTS.getRFQHeaderDataDocument(context);
			
				while (itr.hasNext()) {					
					quotation = (RTSQuotation) newInstance(context,(String) itr.next(), "Sourcing");
					sliDoc = quotation.getSupplierLineItemDataDocument(context);
					xmlOut.outputString(sliDoc);
					sliElemList = sliDoc.getRootElement().getChildren(
							"sli",sliDoc.getRootElement().getNamespace());
					iteratorSLI = sliElemList.iterator();
					StringList deletedLIIds = new StringList();					
					while(iteratorSLI.hasNext()){
						sliElem = (Element) iteratorSLI.next();
						HashMap hmLIAGsAndAttrs = (HashMap) hmLineItemAttributeGroupsAndAttributes.get(sliElem.getAttributeValue("refli"));
						// An sli whose refli is not a line item key of the pending RTS is removed
						// as a whole.
						if(hmLIAGsAndAttrs == null ){
							// The element itself is collected, not its id, and it is removed only
							// after iteratorSLI is done. This keeps the sli list unchanged while
							// it is being walked.
							deletedLIIds.add(sliElem);
						}else{
							List agvElem = sliElem.getChildren("agval",sliElem.getNamespace());
							for(int i=0;i<agvElem.size();i++){
								Element agvElemObj = (Element) agvElem.get(i);
								String aGKey = agvElemObj.getAttributeValue("refag");
		
								List agList = XMLHelper.findElement(rfqHeaderData.getRootElement(),"ag","key",aGKey);
								// An agval is dropped only when its group is neither in the RFQ
								// header nor among this line item's supplier groups.
								if(!(agList.size() > 0) && !hmLIAGsAndAttrs.containsKey(aGKey)){
									agvElemObj.getParentElement().removeContent(agvElemObj);
								}else{
									List attrElements = agvElemObj.getChildren();
									StringList pendingRTSAttrList = (StringList) hmLIAGsAndAttrs.get(aGKey);
									for(int q = 0; q<attrElements.size();q++){
										Element attribElem = (Element) attrElements.get(q);
										String attr = attribElem.getAttributeValue("key");
										List attrF = XMLHelper.findElement(rfqHeaderData.getRootElement(),"attr","key",attr);
										// An attribute is dropped only when three things hold: it
										// is absent from the RFQ header, the line item has this
										// group, and that group lacks the attribute. A group known
										// only from the header keeps all its attributes.
										if(!(attrF.size() > 0)&& pendingRTSAttrList!= null && !pendingRTSAttrList.contains(attr))
											attribElem.getParentElement().removeContent(attribElem);
									}
									
								}
							}
							xmlOut.outputString(sliDoc);
						}
					}
					if(deletedLIIds.size() > 0){
						for (Iterator iter = deletedLIIds.iterator(); iter.hasNext();) {
							sliElem = (Element) iter.next();
							sliElem.getParentElement().removeContent(sliElem);
						}
					}
					// The document is written back for every quotation, whether or not anything
					// was removed.
					quotation.setSupplierLineItemDataDocument(context,sliDoc);
				}
					
			}catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Adds the source line item's supplier groups and attributes to the matching sli in every
     * quotation of the pending RTS. Values already present are kept.
     */
    public void updateRefLIinQuotationXML(Context context,LineItem sourceLine,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
    	try{
			
    		DebugUtil.debug("Inside the method updateRefLIinQuotationXML called from retained line Item itrator");
    		
			com.calnera.jdom.Document sourceLiDoc = sourceLine.getLineItemDataDocument(context);
			String liKey = (sourceLiDoc.getRootElement()).getAttributeValue("key");
			Iterator iterator = XMLHelper.findElement(sourceLiDoc.getRootElement(),"ag","role","role_Supplier").iterator();
			HashMap hmLIAGsAttrs = new HashMap();
			StringList relevantLIAGSList = new StringList();
			while(iterator.hasNext()){
				Element agElement = (Element) iterator.next();
				String ag = agElement.getAttributeValue("key");
				StringList attrNames = new StringList();
				List attrlist = agElement.getChildren();
				for(int i=0;i<attrlist.size();i++){
					Element attrElement = (Element) attrlist.get(i);
					String attr = attrElement.getAttributeValue("key");
					attrNames.addElement(attr);
				}
				hmLIAGsAttrs.put(ag,attrNames);
				// The map and the list are filled together, so every key in relevantLIAGSList has
				// an attribute list in hmLIAGsAttrs.
				relevantLIAGSList.addElement(ag);
			}
			String selectCondition = SELECT_RTS_QUOTATION_IDS;
			StringList quotIdsList = pendingRTS.getInfoList(context, selectCondition);
			Iterator it = quotIdsList.iterator();
			RTSQuotation rfq_quot = null;
			while(it.hasNext()){
				String quotId = (String) it.next();
				rfq_quot = (RTSQuotation) newInstance(context,quotId,"Sourcing");
				com.calnera.jdom.Document suppLIDoc = rfq_quot.getSupplierLineItemDataDocument(context);
				Element resultLIXML = addNewAGtoQuotationXMLForSpecificLI(context,suppLIDoc, hmLIAGsAttrs, relevantLIAGSList, liKey);
				rfq_quot.setSupplierLineItemDataDocument(context,resultLIXML.getDocument());
			} // end of Outer while
			}catch(Exception e){}
    }
	
    /**
     * Touches only sli elements whose refli equals liKey. It adds missing agval and attrval
     * entries with empty values. It returns the root of suppLiDoc, which is still attached, so
     * callers save it through getDocument().
     */
    public Element addNewAGtoQuotationXMLForSpecificLI(Context context ,com.calnera.jdom.Document suppLiDoc, HashMap hmAGAttr, StringList relevantAGsList, String liKey)throws Exception {
 
    	Element rootElem = suppLiDoc.getRootElement();
		for(int i=0;i<relevantAGsList.size();i++){
			String agKey = (String) relevantAGsList.get(i);
			Iterator sliItr = null;
			Element iEle = null;
			List liEle = null;
			StringList AttrList = (StringList) hmAGAttr.get(agKey);
			sliItr = XMLHelper.findElement(rootElem,"sli","refli",liKey).iterator();
			while(sliItr.hasNext()){
				iEle = (Element) sliItr.next();
				liEle = XMLHelper.findElement(iEle,"agval","refag",agKey);
				// When the sli has no agval for the group, a new one is created holding every
				// attribute of the group with an empty value. Otherwise only the missing attrval
				// entries are appended to each existing agval.
				if(liEle.size()<=0){
					Element ae = new Element(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
							SourcingConstants.SOURCING_NAMESPACE);
					iEle.addContent(ae);
					ae.setAttribute("refag",agKey);
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						SourcingElement agattrval = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
						agattrval.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, attrKey);
						agattrval.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
						ae.addContent(agattrval);
					}
				}else{
					Iterator agvaElemItr = liEle.iterator();
					while(agvaElemItr.hasNext()){
						Element agvaEle = (Element) agvaElemItr.next();
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						List attEle = XMLHelper.findElement(agvaEle,"attrval","refattr",attrKey);
						if(attEle.size()<=0){
							SourcingElement attrAdded = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
							attrAdded.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,attrKey);
							attrAdded.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,"");
							agvaEle.addContent(attrAdded);
						}
						}
					}
					}
				}
				}
		return rootElem;
	}
    
    /**
     * Brings every quotation of the pending RTS up to the RFQ header's supplier groups. These are
     * groups with role "role_Supplier". The change applies to all sli entries, not to one line
     * item.
     */
    public void updateQuotationMasterXMLAndSyncChanges(Context context,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
	
		XMLOutputter xmlParser = new XMLOutputter();
		
		com.calnera.jdom.Document rfqHeaderData = rfq.getRFQHeaderDataDocument(context);
		Iterator iterator = XMLHelper.findElement(rfqHeaderData.getRootElement(),"ag","role","role_Supplier").iterator();
		HashMap hmAGAttr = new HashMap();
		StringList agsList = new StringList();
		while(iterator.hasNext()){
			Element agele = (Element) iterator.next();
			String ag = agele.getAttributeValue("key");
			StringList attrs = new StringList();
			List attrlist = agele.getChildren();
			for(int i=0;i<attrlist.size();i++){
				Element attrele = (Element) attrlist.get(i);
				String attr = attrele.getAttributeValue("key");
				attrs.addElement(attr);
			}
			hmAGAttr.put(ag,attrs);
			agsList.addElement(ag);
		}
		
		String selectCondition = SELECT_RTS_QUOTATION_IDS;
		StringList quotIdsList = pendingRTS.getInfoList(context, selectCondition);
		Iterator it = quotIdsList.iterator();
		while(it.hasNext()){
			String quotId = (String) it.next();
			RTSQuotation rfq_quot = (RTSQuotation) newInstance(context,quotId,"Sourcing");
			com.calnera.jdom.Document suppLIDoc = rfq_quot.getSupplierLineItemDataDocument(context);
			Element resultLIXML = addNewAGtoQuotationXML(context,suppLIDoc, hmAGAttr, agsList);
			rfq_quot.setSupplierLineItemDataDocument(context,resultLIXML.getDocument());
		}
	}
	
	/**
	 * Same merge as addNewAGtoQuotationXMLForSpecificLI, except that it walks every direct child
	 * of the root rather than only the sli elements that match a refli.
	 */
	public Element addNewAGtoQuotationXML(Context context ,com.calnera.jdom.Document suppLiDoc, HashMap hmAGAttr, StringList agsList)throws Exception {
 
		XMLOutputter xmlParser = new XMLOutputter();
		Element rootElem = suppLiDoc.getRootElement();
		for(int i=0;i<agsList.size();i++){
			String agKey = (String) agsList.get(i);
			Iterator sliItr = null;
			Element iEle = null;
			List liEle = null;
			StringList AttrList = (StringList) hmAGAttr.get(agKey);
			sliItr = rootElem.getChildren().iterator();
			while(sliItr.hasNext()){
				iEle = (Element) sliItr.next();
				liEle = XMLHelper.findElement(iEle,"agval","refag",agKey);
				if(liEle.size()<=0){
					Element ae = new Element(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
							SourcingConstants.SOURCING_NAMESPACE);
					iEle.addContent(ae);
					ae.setAttribute("refag",agKey);
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						SourcingElement agattrval = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
						agattrval.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, attrKey);
						agattrval.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
						ae.addContent(agattrval);
					}
				}else{
					Iterator agvaElemItr = liEle.iterator();
					while(agvaElemItr.hasNext()){
						Element agvaEle = (Element) agvaElemItr.next();
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						List attEle = XMLHelper.findElement(agvaEle,"attrval","refattr",attrKey);
						if(attEle.size()<=0){
							SourcingElement attrAdded = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
							attrAdded.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,attrKey);
							attrAdded.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,"");
							agvaEle.addContent(attrAdded);
						}
						}
					}
					}
				}
				}
		return rootElem;
	}
    
    /**
     * Pushes one line item into the quotation of each supplier of this RTS by calling a JPO. The
     * transaction opens before the try block. Any exception, including a failed invoke, aborts it
     * and is not rethrown.
     */
    public void updateQuotationXMLforPending(Context context,LineItem lineItem)
            throws FrameworkException {
    
        ContextUtil.startTransaction(context, true);
        DebugUtil.debug("Inside updateQuotationXMLforPending in Request toSupplier bean class");
        HashMap Hm_UpdateQuotationXML = new HashMap();
        StringList liIdList = new StringList();
        liIdList.add(lineItem.getId());
        try {
            StringList sl_suppliersOfRFQ = this.getSuppliersIds(context,lineItem);
            if (sl_suppliersOfRFQ == null) {
                sl_suppliersOfRFQ = new StringList();
            }
            Iterator supItr = sl_suppliersOfRFQ.iterator();
            while (supItr.hasNext()) {
                String str_wsSupplierId = (String) supItr.next();
                String str_quotId = this
                        .getQuotationBySupplierId(context,"id",str_wsSupplierId);
                // A supplier with no quotation is skipped and does not fail the whole update.
                if (str_quotId == null) {
                    DebugUtil.debug("Quotation not found for this supplier " +str_wsSupplierId);
                    continue;
                }
                // The same map is reused for each supplier. Clearing it first keeps each call to
                // exactly rtsId, quotId and lineItemIds.
                Hm_UpdateQuotationXML.clear();
                Hm_UpdateQuotationXML.put("rtsId", this.getId());
                Hm_UpdateQuotationXML.put("quotId", str_quotId);
                // lineItemIds always holds exactly one id, the id of the given line item.
                Hm_UpdateQuotationXML.put("lineItemIds", liIdList);
                int invokeStatus = JPO.invoke(context,"SourcingRFQQuotation", null,
                        "updateQuotationXMLWithLineItemFromPending",
                        JPO.packArgs(Hm_UpdateQuotationXML));
                // A status of 1 counts as failure. The localized message is thrown and ends in the
                // abort below.
                if (invokeStatus == 1) {
                    String languageStr = context.getSession().getLanguage();
                    String ablePendingRFQ = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(languageStr),"emxSourcing.Common.PendingRFQApplyFailure");
                    throw new FrameworkException(ablePendingRFQ);
                }
            }
            ContextUtil.commitTransaction(context);
    
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
        }
    }
    
    /**
     * Removes UDA elements from each quotation's sli entries when the RFQ no longer defines them.
     * A UDA is kept if it is either in the RFQ header or among the UDAs of the RFQ line item the
     * sli refers to.
     */
    public void cleanUpUDAInQuotationonApplyPending(Context context,RequestToSupplier rfq, RequestToSupplier pendingRTS) throws Exception {

		XMLOutputter xmlOut = new XMLOutputter();
		try {
			StringList quotationIds = pendingRTS.getInfoList(context,SELECT_RTS_QUOTATION_IDS);

			Iterator itr = quotationIds.iterator();
			RTSQuotation quotation = null;
			List sliElemList = null;
			Iterator iteratorSLI;
			Element sliElem = null;
			com.calnera.jdom.Document sliDoc = null;

			rfq.getRFQHeaderDataDocument(context);
			pendingRTS.getRFQHeaderDataDocument(context);
			// UDA "name~~~~type" pairs of each line item, keyed by line item key
			HashMap rfqLIUDANameTypes = getLineItemUDANameTypes(context,rfq, pendingRTS);
			while (itr.hasNext()) {
				quotation = (RTSQuotation) newInstance(context,(String) itr.next(), "Sourcing");
				sliDoc = quotation.getSupplierLineItemDataDocument(context);
				sliElemList = sliDoc.getRootElement().getChildren("sli",sliDoc.getRootElement().getNamespace());
				iteratorSLI = sliElemList.iterator();
				StringList deletedLIIds = new StringList();
				while (iteratorSLI.hasNext()) {
					sliElem = (Element) iteratorSLI.next();
					String liId = sliElem.getAttributeValue("refli");
					List udaElems = XMLHelper.findUDAElems(sliElem.getNamespacePrefix(),sliElem);
					for (int i = 0; i < udaElems.size(); i++) {
						Element udaElement = (Element) udaElems.get(i);
						String uda = udaElement.getAttributeValue("name");
						String type = udaElement.getAttributeValue("type");
						Element liElem = XMLHelper.getUniqueUDAElementFromNameType(rfq.getRFQHeaderDataDocument(context).getRootElement(), uda,type,"rfq");
						// Pairs are compared as name + "~~~~" + type, which is the format built in
						// getLineItemUDANameTypes.
						if (liElem == null && rfqLIUDANameTypes != null
								&& !((StringList) rfqLIUDANameTypes.get(liId)).contains(uda + "~~~~" + type)) {
							udaElement.getParentElement().removeContent(udaElement);
						}
					}
				}
				quotation.setSupplierLineItemDataDocument(context, sliDoc);
			}
		} catch (Exception ex) {
		}
	}
    
    /**
     * Maps each RFQ line item key to the StringList of its UDA name/type pairs. A line item with
     * no UDAs maps to an empty list.
     */
    public HashMap getLineItemUDANameTypes(Context context,RequestToSupplier rfq, RequestToSupplier pendingRTS) throws Exception{
		HashMap lineItemUDAMap = new HashMap();
		List lineitems = rfq.getAllLineItems(context);
		for(int i = 0; i<lineitems.size();i++){
			LineItem lineItem = (LineItem) lineitems.get(i);
			com.calnera.jdom.Document liDoc = lineItem.getLineItemDataDocument(context);
			String liId = liDoc.getRootElement().getAttributeValue("key");
			List lineUdaElements = XMLHelper.findUDAElems(liDoc
					.getRootElement().getNamespacePrefix(), liDoc
					.getRootElement());
			StringList lineUdaNames = new StringList();
			for (int j = 0; j < lineUdaElements.size(); j++) {
				
				Element udaElement = (Element) lineUdaElements.get(j);
				String uda = udaElement.getAttributeValue("name");
				String type = udaElement.getAttributeValue("type");
				
				// The separator joins name and type into one entry. For example, name "Color" and
				// type "string" give "Color~~~~string".
				lineUdaNames.add(uda+"~~~~"+type);
				
			}
			lineItemUDAMap.put(liId, lineUdaNames);
		}
		return lineItemUDAMap;
	}
    
    /**
     * Header UDAs that are default in the pending RTS but no longer default in the RFQ
     * get, in each quotation of the pending RTS, the key of the matching line item UDA
     * and are marked as not default.
     */
    public void deleteDefaultUDAFromQuotationDuringApplyPending(Context context,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
    
        XMLOutputter xmlOut = new XMLOutputter();
        com.calnera.jdom.Document oldQuotationDoc = pendingRTS
                .getRFQHeaderDataDocument(context);
        List oldDefaultHeader = XMLHelper.findElement(oldQuotationDoc
                .getRootElement(), "uda", "isDefault", "Yes");
        // These are the line items of this object, not of rfq or pendingRTS.
        List lineitems = this.getAllLineItems(context);
        Iterator itr = oldDefaultHeader.iterator();
        StringList keysOfDefaultHeader = new StringList();
        while (itr.hasNext()) {
            Element targetHeaderUDAElem = (Element) itr.next();
            String key = targetHeaderUDAElem.getAttributeValue("key");
            keysOfDefaultHeader.add(key);
        }
        com.calnera.jdom.Document suppliedDoc = rfq.getRFQHeaderDataDocument(context);
        List supDefaultHeader = XMLHelper.findElement(suppliedDoc.getRootElement(), "uda", "isDefault", "Yes");
        itr = supDefaultHeader.iterator();
        StringList keysOfsupDefaultHeader = new StringList();
        while (itr.hasNext()) {
            Element targetHeaderUDAElem = (Element) itr.next();
            String key = targetHeaderUDAElem.getAttributeValue("key");
            keysOfsupDefaultHeader.add(key);
        }
        StringList deletedheaderUdas = new StringList();
        for (int i = 0; i < keysOfDefaultHeader.size(); i++) {
            String str_key = (String) keysOfDefaultHeader.get(i);
            // Selects keys that are default in the pending RTS header but not default in the RFQ
            // header, including keys the RFQ header lacks entirely.
            if (!keysOfsupDefaultHeader.contains(str_key)) {
                List udaElems = XMLHelper.findElement(oldQuotationDoc.getRootElement(), "uda", "key", str_key);
                itr = udaElems.iterator();
                while (itr.hasNext()) {
                    Element origUdaElement = (Element) itr.next();
                    String uda = origUdaElement.getAttributeValue("name");
                    String type = origUdaElement.getAttributeValue("type");
                    deletedheaderUdas.add(uda + "~~~~" + type);
                }
            }
        }
        if (deletedheaderUdas != null && deletedheaderUdas.size() > 0) {
            String selectCondition = SELECT_RTS_QUOTATION_IDS;
            StringList quotIdsList = pendingRTS.getInfoList(context, selectCondition);
            for (int i = 0; i < deletedheaderUdas.size(); i++) {
                String nameType = (String) deletedheaderUdas.get(i);
                // Splits at the first "~~~~". For "Color~~~~string", indexOf gives 5, so uda is
                // "Color", and type starts at 5 + 4 = 9, giving "string".
                String uda = nameType.substring(0, nameType.indexOf("~~~~"));
                String type = nameType.substring(uda.length() + 4);
                Iterator it = quotIdsList.iterator();
                RTSQuotation rfq_quot = null;
                while (it.hasNext()) {
                    String quotId = (String) it.next();
                    rfq_quot = (RTSQuotation) newInstance(context,quotId,"Sourcing");
                    com.calnera.jdom.Document suppLIDoc = rfq_quot.getSupplierLineItemDataDocument(context);
                    for (int m = 0; m < lineitems.size(); m++) {
                        LineItem lineItem = (LineItem) lineitems.get(m);
                        com.calnera.jdom.Document liDoc = lineItem.getLineItemDataDocument(context);
                        String liId = liDoc.getRootElement().getAttributeValue("key");
                        Element liUdaElement =  XMLHelper.getUniqueUDAElementFromNameType(liDoc.getRootElement(),uda, type, "lineItem");
                        String liUdaKey = null;
                        if (liUdaElement != null) {
                            liUdaKey = liUdaElement.getAttributeValue("key");
                        } else {
                            // A line item without this UDA leaves its sli entries untouched.
                            continue;
                        }
                        List sliElemList = XMLHelper.findElement(suppLIDoc.getRootElement(),"sli","refli", liId);
                        Iterator iteratorSLI = sliElemList.iterator();
                        while (iteratorSLI.hasNext()) {
                            Element sliElem = (Element) iteratorSLI.next();
                            Element sliUDAelem = XMLHelper.getUniqueUDAElementFromNameType(sliElem,uda,type, "SLI");
                            if (sliUDAelem == null) {
                                continue;
                            }
                            // The sli UDA takes the line item UDA's key, so it now points at the
                            // line item copy rather than the header copy.
                            sliUDAelem.setAttribute("key", liUdaKey);
                            sliUDAelem.setAttribute("isDefault", "No");
                        }
                    }
                    // Each quotation is read and saved once per removed UDA. The next pass
                    // re-reads the document and so sees the earlier changes.
                    rfq_quot.setSupplierLineItemDataDocument(context,suppLIDoc);
                }
            }
        }
    }

/**
 * Request to supplier business object. Its UDA and line item XML is kept in step with the RFQ
 * header and with its RTS quotations.
 */

	// UDA PART : UPDATE REQUEST TO SUPPLIER HEADER XML
	// XMLS ON RTS S AND THEIR LINE ITEMS TO MATCH THOSE OF THE RFQ
	/**
	 * This method is called whenever new UDAs are added as default in the RFQ &
	 * the quotation XMLS of every corresponding RTS need to be updated to have
	 * the same structure. Added UDAs get an empty value and currency.
	 * 
	 * @param context
	 * @param quotationMaster
	 * @param requestToSupplier
	 * @throws Exception
	 */
	public void updateQuotationMasterXMLForUDA(Context context,
			RequestToSupplier quotationMaster, RequestToSupplier requestToSupplier)
			throws Exception {

		new XMLOutputter();
		com.calnera.jdom.Document newmasterDoc = null;
		// get rfq header uda
		com.calnera.jdom.Document masterDoc1 = quotationMaster
				.getRFQHeaderDataDocument(context);
		Element rootElement1 = masterDoc1.getRootElement();
		rootElement1.getNamespace();
		List defaultUdaElements = XMLHelper.findElement(masterDoc1
				.getRootElement(), "uda",
				"isDefault", "Yes");

		Iterator xmlItr = defaultUdaElements.iterator();

		new HashMap();
		StringList masterKeys = new StringList();

		while (xmlItr.hasNext()) {
			Element udaElem = (Element) xmlItr.next();

			masterKeys.add(udaElem.getAttributeValue("key"));
		}

		String udaKey = null;

		List rtsQuotationList = null;

		Element quoteRootElem = null;
		Element newce = null;
		com.calnera.jdom.Document quoteDoc = null;
		Iterator keyItr1 = null;

		rtsQuotationList = requestToSupplier.getInfoList(context, SELECT_RTS_QUOTATION_IDS);

		Iterator rtsQuoteListItr = rtsQuotationList.iterator();
		Object quoteParentLIElem = null;

		while (rtsQuoteListItr.hasNext()) {
			String rtsQuotationId = (String) rtsQuoteListItr.next();

			keyItr1 = masterKeys.iterator();
			RTSQuotation rtsQuotation = (RTSQuotation) DomainObject
					.newInstance(context, rtsQuotationId, "Sourcing");
			quoteDoc = rtsQuotation.getSupplierLineItemDataDocument(context);
			quoteRootElem = quoteDoc.getRootElement();
			Iterator quoteParentLIItr = quoteRootElem.getChildren().iterator();

			while (quoteParentLIItr.hasNext()) {
				quoteParentLIElem = quoteParentLIItr.next();

				// add each missing uda to each quotation

				while (keyItr1.hasNext()) {

					udaKey = (String) keyItr1.next();
					List sli_list = XMLHelper.findElement(
							(Element) quoteParentLIElem, 
							"uda",
							"key", udaKey);

					// A UDA is added only when no UDA with that key exists yet, so running the
					// method again does not add duplicates.
					if (sli_list.size() <= 0) {

						List masterUdaList = XMLHelper.findElement(
								rootElement1, "uda",
								"key", udaKey);
						Iterator masterUdaItr = masterUdaList.iterator();
						while (masterUdaItr.hasNext()) {
							Element masterUdaElem = (Element) masterUdaItr.next();
							// The master element is cloned so that the RFQ header document is left
							// unchanged. The value and currency are then blanked so the supplier
							// starts empty.
							newce = (Element) masterUdaElem.clone();
							newce.setAttribute("currency", "");
							newce.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
							((Element) quoteParentLIElem).addContent(newce);
						}
					}
				}

			}
			// Each quotation's document is saved once, after all its children have been processed.
			rtsQuotation.setSupplierLineItemDataDocument(context, quoteRootElem.getDocument());
		}

		// addd similarly for the sli at the lineitem level
		List lineItemList = quotationMaster.getAllLineItems(context);

		for (int count = 0; count < lineItemList.size(); count++) {
			// iterate through all lineitems of the RTS & add default uda
			LineItem lineItem = (LineItem) lineItemList.get(count);
			com.calnera.jdom.Document liDoc1 = lineItem.getLineItemDataDocument(context);
			Object masterElement = liDoc1.getRootElement();
			// At line item level, supplier line items are matched by refli equal to the line
			// item's key, and their UDAs are matched by name and type rather than by key.
			String parentKey = ((Element) masterElement).getAttributeValue("key");

			List udaMasterElementList = XMLHelper.findUDAElems(liDoc1
					.getRootElement().getNamespacePrefix(), (Element) masterElement);

			for (int udaCount = 0; udaCount < udaMasterElementList.size(); udaCount++) {

				Element udaMasterElement = (Element) udaMasterElementList.get(udaCount);

				String masterUdaName = udaMasterElement
						.getAttributeValue("name");
				String masterUdaType = udaMasterElement
						.getAttributeValue("type");

				// Each quotation document is read and written again for every line item UDA. For 3
				// UDAs and 2 quotations, that is 6 read/write pairs, and each read sees the
				// earlier writes.
				rtsQuotationList = requestToSupplier.getInfoList(context, SELECT_RTS_QUOTATION_IDS);
				Iterator rtsQuoteItr = rtsQuotationList.iterator();

				while (rtsQuoteItr.hasNext()) {
					String rtsQuotationId = (String) rtsQuoteItr.next();

					RTSQuotation rtsQuotation = (RTSQuotation) DomainObject
							.newInstance(context, rtsQuotationId, "Sourcing");

					newmasterDoc = rtsQuotation.getSupplierLineItemDataDocument(context);
					List sli_list = XMLHelper.findElement(
							newmasterDoc.getRootElement(),
							"sli",
							"refli", parentKey);

					for (int sliCount = 0; sliCount < sli_list.size(); sliCount++) {

						Element sli = (Element) sli_list.get(sliCount);

						Element uda = XMLHelper.getUniqueUDAElementFromNameType(
								sli, masterUdaName, masterUdaType,
								"SLI");

						// Only a UDA missing from the supplier line item is added.
						if (uda == null) {
							Element udaInstance = (Element) udaMasterElement
									.clone();
							udaInstance.setAttribute("currency", "");
							udaInstance.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
							sli.addContent(udaInstance);
						}
					}
					rtsQuotation.setSupplierLineItemDataDocument(context, newmasterDoc);
				}
			}
		}
	}

	public RequestToSupplier createPendingRTS(Context context)
			throws FrameworkException {
		boolean showTriggers = false;
		RequestToSupplier pendingRTS = null;
		try {
			ContextUtil.startTransaction(context, true);
			String[] args = new String[3];
			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_FOLDER_ID);
			objectSelects.add(SELECT_ASSIGNED_TO_BUYERSDESK_ID);
			objectSelects.add(SELECT_RTS_PACKAGE_ID);
			objectSelects.add("name");
			objectSelects.add("owner");
			Map objMap = this.getInfo(context, objectSelects);
			// The clone and its folder and buyer desk links are made as the RTS owner.
			// showTriggers marks that a pushed context is waiting to be popped, so finally pops it
			// exactly once.
			ContextUtil.pushContext(context, (String) objMap.get("owner"), null,
					null);
			showTriggers = true;
			// The global CLONE_NAME_SUFFIX env variable is set only around the clone call and
			// unset once the clone and its links are done.
			args[0] = "global";
			args[1] = "CLONE_NAME_SUFFIX";
			args[2] = "::Pending";
			MqlUtil.mqlCommand(context, "set env $1 $2 $3", args);
			// The clone is named after the source with "::Pending" appended, e.g. "RTS-0001"
			// becomes "RTS-0001::Pending". deletePendingRTS(Context) relies on this suffix to
			// recognise a pending copy.
			pendingRTS = this.clone(context, (String) objMap.get("name")
							+ "::Pending");
			pendingRTS.open(context);
			// copy the workspace folders
			StringList folderIds = new StringList();
			// The select returns a StringList when the RTS has several folders and a single String
			// when it has one; the failed cast falls back to adding that one value.
			try {
				folderIds = (StringList) objMap.get(SELECT_FOLDER_ID);
			} catch (Exception exp) {
				folderIds.add(objMap.get(SELECT_FOLDER_ID));
			}
			pendingRTS.setWorkspaceFolders(context, folderIds);
			String buyerDeskId = (String) objMap.get(SELECT_ASSIGNED_TO_BUYERSDESK_ID);
			if (buyerDeskId != null) {

				pendingRTS.setBuyerDesk(context, null, buyerDeskId);
			}
			MqlUtil.mqlCommand(context, "unset env $1 $2", new String[]{"global","CLONE_NAME_SUFFIX"});
			ContextUtil.popContext(context);
			// The flag is cleared between the pop and the next push, so a failing push does not
			// cause an extra pop in finally.
			showTriggers = false;
			this.pushContext(context);
			showTriggers = true;
			// The policy is switched only after the owner context is popped and a new one pushed.
			pendingRTS
					.setPolicy(new Policy(
							POLICY_RTS_PENDING_VERSION));
			pendingRTS.update(context);
			
			String packageId = (String) objMap.get(SELECT_RTS_PACKAGE_ID);
			if(packageId != null)
			{
				Package rtsPackage = (Package) DomainObject.newInstance(context, DomainConstants.TYPE_PACKAGE, "Sourcing");
				rtsPackage.setId(packageId);
				rtsPackage.openObject(context);
				DomainRelationship.connect(context, rtsPackage, RELATIONSHIP_PACKAGE_RTS, pendingRTS);
			}
			
			// The pending copy is linked from this RTS by RELATIONSHIP_PENDING_VERSION, which is
			// what SELECT_RELATIONSHIP_PENDING_VERSION_ID reads back.
			this.addToObjects(context,
					RELATIONSHIP_PENDING_VERSION, pendingRTS);
			pendingRTS.close(context);

			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} finally {
			if (showTriggers) {
				ContextUtil.popContext(context);
			}
		}
		return pendingRTS;
	}

	public void deletePendingRTS(Context context, RequestToSupplier pendingRTS)
			throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);
			String pendingRTSId = pendingRTS.getId();
			// A null id deletes nothing, but the transaction is still committed.
			if (pendingRTSId != null) {
				RequestToSupplier pendingRTSObject = new RequestToSupplier(pendingRTSId);
				pendingRTSObject.deleteObject(context);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

	}

	public void deletePendingRTS(Context context) throws FrameworkException {
		boolean showTriggers = false;
		try {
			ContextUtil.startTransaction(context, true);
			// When no pending version is linked and this object's own name ends in "::Pending",
			// this object is itself the pending copy and is deleted.
			String pendingRTSId = getInfo(context, RequestToSupplier.SELECT_RELATIONSHIP_PENDING_VERSION_ID);
			if (pendingRTSId == null
					&& this.getName().endsWith(
							"::Pending")) {
				pendingRTSId = this.getObjectId();
			}
			if (pendingRTSId != null) {
				RequestToSupplier pendingRTSObject = new RequestToSupplier(pendingRTSId);
				Object obj1 =pendingRTSObject.getInfo(context, "owner");
				// The delete runs as the owner of the pending object.
				ContextUtil.pushContext(context, (String)(obj1), null,null);
				showTriggers = true;
				pendingRTSObject.deleteObject(context);
				ContextUtil.popContext(context);
				showTriggers = false;
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} finally {
			if (showTriggers) {
				ContextUtil.popContext(context);
			}
		}
	}

	public void delete(Context context) throws FrameworkException {

		this.deleteObject(context);

	}

	/**
	 * Deletes the RTS.
	 * @param context
	 * @throws FrameworkException
	 */
	@Override
	public void deleteObject(Context context) throws FrameworkException {

		try
		{
			// Any failure is logged and rethrown as a FrameworkException.
			super.deleteObject(context);
		}
		catch(Exception e)
		{
			DebugUtil.debug(e.getMessage());
			 throw new FrameworkException(e);
		}
	}

	// UDA PART : DELETE COLUMN OF A DEFAULT UDA AT HEADER & LINEITEM LEVEL
	// Note - dont remove defaults at the quotation column because these if at
	// all edited by
	// suppliers will be treated as edited values & not as defaults
	public void deleteDefaultLineItemUDAs(Context context, StringList udaKeys)
			throws FrameworkException {
		// The context is pushed before the object is opened; finally closes the object and pops
		// the context even on failure.
		this.pushContext(context);
		boolean opened = this.openObject(context);
		List udaNames = new ArrayList();
		try {
			ContextUtil.startTransaction(context, true);
			// loop through each uda key, get the uda at header level &
			// copy to every lineitem
			// delete the header level uda copy
			Iterator udaKeysItr = udaKeys.iterator();
			String key = null;
			com.calnera.jdom.Document xmlDoc = this.getRFQHeaderDataDocument(context);
			Element rootElem = xmlDoc.getRootElement();
			StringList selectRTSQuoteIDs = new StringList(1);
			selectRTSQuoteIDs.add("id");
            MapList liList = this.getLineItems(context,selectRTSQuoteIDs,null,null,null, true);
            MapList rtsQuotationMapList = this.getRTSQuotations(context,selectRTSQuoteIDs,null,true);
			String generatedKey = null;
		    Map oldNewKeyMap = new HashMap();
			 
			while (udaKeysItr.hasNext()) {
				key = (String) udaKeysItr.next();
				List udaElems = XMLHelper.findElement(rootElem,
						"uda", "key",
						key);
				// The key must exist in the header XML; otherwise get(0) throws and the whole
				// transaction is aborted.
				Element udaElem = (Element) udaElems.get(0);
				udaNames.add(udaElem.getAttributeValue("name"));
				Iterator liListItr = liList.iterator();
				while(liListItr.hasNext()){
					Hashtable liMap = (Hashtable)liListItr.next();
					String lineItemObjectId = (String)liMap.get("id");
					LineItem lineItemObject = (LineItem) DomainObject.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
					lineItemObject.setId(lineItemObjectId);
					Element uda = (Element) udaElem.clone();
					// Each line item gets its own freshly generated key with isDefault "No", so
					// the copy is no longer tied to the removed header default.
					generatedKey = this.generateKey("uda");
					uda.setAttribute("key", generatedKey);
					uda.setAttribute("isDefault","No");
					com.calnera.jdom.Document liXML = lineItemObject.getLineItemDataDocument(context);
					Element liXMLRootElem = liXML.getRootElement();		
					liXMLRootElem.addContent(uda);
					lineItemObject.setLineItemDataFromDocument(context,liXML);
					String keyLI = liXMLRootElem.getAttributeValue("key");
					String udaName = udaElem.getAttributeValue("name");
					String udaType = udaElem.getAttributeValue("type");
					// The map key joins the line item key with the UDA name and type, e.g. "LI1" +
					// "Color" + "string" gives "LI1Colorstring". The quotation pass rebuilds the
					// same string from the sli's refli, which holds that line item key.
					String newKeyAndOldKey = keyLI + udaName + udaType;
					oldNewKeyMap.put(newKeyAndOldKey, generatedKey);
				}
				// The header UDA is removed and saved once per key, after it has been copied into
				// every line item.
				rootElem.removeContent(udaElem);
				this.setRFQHeaderDataFromRootElement(context, rootElem);
			}
			Iterator liIterator = rtsQuotationMapList.iterator();
			while (liIterator.hasNext()) {
                Hashtable rtsQuotationElemMap = (Hashtable) liIterator.next();
                String rtsQuotationId = (String) rtsQuotationElemMap.get("id");
                RTSQuotation rtsQuotationObject = (RTSQuotation) DomainObject.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
                rtsQuotationObject.setId(rtsQuotationId);
                com.calnera.jdom.Document sliXML = rtsQuotationObject.getSupplierLineItemDataDocument(context);
                Element sliRootElem = sliXML.getRootElement();
                List udaElems = XMLHelper.findUDAElems(sliRootElem.getNamespacePrefix(), sliRootElem);
                Iterator udaElemsItr = udaElems.iterator();
				while(udaElemsItr.hasNext()){
					Element udaElem = (Element) udaElemsItr.next();
					// Only UDAs carrying one of the removed default keys are re-keyed.
					// Supplier-edited values are kept, not deleted, as the note above the method
					// explains.
					if (!udaKeys.contains(udaElem.getAttributeValue("key")))
                        continue;
					String keyLI = udaElem.getParentElement().getAttributeValue("refli");
					String udaName = udaElem.getAttributeValue("name");
					String udaType = udaElem.getAttributeValue("type");
					String liAndkey = keyLI + udaName + udaType;
					generatedKey = (String)oldNewKeyMap.get(liAndkey);
					udaElem.setAttribute("key",generatedKey);
					udaElem.setAttribute("isDefault","No");
				}
				rtsQuotationObject.setSupplierLineItemDataDocument(context, sliXML);
			}
			// The history note is written only after the UDA changes are committed.
			ContextUtil.commitTransaction(context);
			
			//Custom history note creation
			String udaNamesStr="";
			String language= context.getSession().getLanguage();
			String sNoteType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.History.remove");
			for(int t=0; t<udaNames.size(); t++)	
			{
				String udaName = (String)udaNames.get(t);
				// Names are joined with "::", e.g. ["A","B"] gives "A::B".
				if((t+1)<udaNames.size()) 
					udaNamesStr+=udaName +"::";
				else
					udaNamesStr+=udaName;
			}
			String custom_note="UDA(s) [" + udaNamesStr + "] removed as Default";

			
			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", new String[]{this.getId(), sNoteType, null,custom_note });
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			this.closeObject(context, opened);
			ContextUtil.popContext(context);
		}
	}

	// UDA PART : DELETE COLUMN FOR ALL UDAs AT HEADER & QUOTATION LEVEL
	public void deleteAllLineItemUDAs(Context context, StringList udaKeys)
	throws FrameworkException {

		List udaNames = new ArrayList();
		
		try {
			ContextUtil.startTransaction(context, true);

			// loop through each uda key, remove the uda from every
			// quotation, then delete the header level uda
			Iterator udaKeysItr = udaKeys.iterator();
			String key = null;
			com.calnera.jdom.Document xmlDoc = this.getRFQHeaderDataDocument(context);
			Element rootElem = xmlDoc.getRootElement();

			StringList selectRTSQuoteIDs = new StringList(1);
			selectRTSQuoteIDs.add("id");
			MapList rtsQuotationMapList = this.getRTSQuotations(context,selectRTSQuoteIDs,null,true);

			// For each key, every quotation UDA with that key is removed first, and then the
			// header UDA.
			while (udaKeysItr.hasNext()) {
				// remove every quotation uda for that key
				key = (String) udaKeysItr.next();
				
				Iterator quoteIterator = rtsQuotationMapList.iterator();

				while (quoteIterator.hasNext()) {
					Hashtable quotationElem = (Hashtable) quoteIterator.next();
					String quotationId = (String) quotationElem.get("id");
					RTSQuotation rtsQuotationObject = (RTSQuotation) DomainObject.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
					rtsQuotationObject.setId(quotationId);

					com.calnera.jdom.Document sliXML = rtsQuotationObject.getSupplierLineItemDataDocument(context);
					Element sliRootElem = sliXML.getRootElement();

					List sli_list = XMLHelper.findElement(sliRootElem,
							"uda",
							"key", key);
					
					Iterator lItr = sli_list.iterator();

					Element sliElem;
					Element sliParentElem;
					while (lItr.hasNext()) {

						sliElem = (Element) lItr.next();
						sliParentElem = sliElem.getParentElement();
						sliParentElem.removeContent(sliElem);
					}
					rtsQuotationObject.setSupplierLineItemDataDocument(context, sliXML);
				}
				List udaElems = XMLHelper.findElement(rootElem,
						"uda", "key",
						key);
				Element udaElem = (Element) udaElems.get(0);
				udaNames.add(udaElem.getAttributeValue("name"));
				rootElem.removeContent(udaElem);
			}

			// The header XML is saved once, after all keys have been processed.
			this.setRFQHeaderDataFromRootElement(context, rootElem);
			ContextUtil.commitTransaction(context);
			
			//Custom history note creation
			String language= context.getSession().getLanguage();
			String sNoteType = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.History.remove");
			String udaNamesStr="";
			for(int t=0; t<udaNames.size(); t++)	{
				String udaName = (String)udaNames.get(t);
				if((t+1)<udaKeys.size()) 
					udaNamesStr+=udaName +"::";
				else
					udaNamesStr+=udaName;
			}
			String custom_note="UDA(s) [" + udaNamesStr + "] removed from all Line Items";

			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", new String[]{this.getId(), sNoteType, null,custom_note });

		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} 
	}

	// Method to delete RTS version
	/**
	 * Deletes the given RTS version as the super user.
	 * @param context
	 * @param requestToSupplierVersionId
	 * @throws FrameworkException
	 */

	public void deleteVersion(Context context,
			String requestToSupplierVersionId) throws FrameworkException {

		boolean opened = false;

		// A null id is rejected before any context is pushed, so nothing needs popping.
		if (requestToSupplierVersionId == null) {
			throw new IllegalArgumentException(this.getClass().toString()
					+ " null requestToSupplierVersionId in delete Version method");
		}
		try {
			ContextUtil.pushContext(context);
			// Set only after the push succeeds, so finally pops only a context that was actually
			// pushed.
			opened = true;
			// Delete the object from the database
			RequestToSupplier requestToSupplierObject = (RequestToSupplier) DomainObject
					.newInstance(context, requestToSupplierVersionId,
							"Sourcing");
			requestToSupplierObject.deleteObject(context);

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (opened) {
				ContextUtil.popContext(context);
			}
		}
	}

	public String exportQuotationCompareReport(Context context,
			OutputStreamWriter out, String fileFormat,
			MapList quoteInfoList, HashMap detailsMap,
			HashMap lineItemObtectivesMap, StringList headerColumns,
			StringList qtnColumns) throws FrameworkException {
		// Delegates to the overload with "csv" as the extra argument; fileFormat is passed through
		// unchanged.
		return this.exportQuotationCompareReport(context, out, fileFormat,
				quoteInfoList, detailsMap, lineItemObtectivesMap,
				headerColumns, qtnColumns, "csv");
	}


    /**
     * This method is used to export Quotation comparison report as a CSV or an Excel file.
     * 
     * @param context contains Context.
     * @param out to write exported data; when null, a file in the workspace is written.
     * @param encoding is type of encoding.
     * @param quotationItemInfo which contains Expaned Quote Info.
     * @param partialHeaderMap which contains line item structure header.
     * @param supplierHeaders which contains supplier header.
     * @param summaryInfo which contains Summary Quote Info.
     * @param objectIds which contains line item object id.
     * @param exportFormat "csv" or "xls".
     * @return String which is the file name to which comparison data is exported.
     * @throws FrameworkException if operation fails.
     */
    public String exportQuotationCompareReport(Context context, OutputStreamWriter out, String encoding, com.calnera.apps.domain.util.MapList quotationItemInfo, java.util.HashMap partialHeaderMap, java.util.HashMap supplierHeaders, StringList summaryInfo,
            StringList objectIds, String exportFormat) throws FrameworkException {

        // closeObject runs in finally, so the object is closed on every exit, including failures.
        boolean isContextPushed = openObject(context);
        try {
            Person person = Person.getPerson(context);
            String personId = person.getName();
            String delimiter = person.getExportImportDelimiter(context, personId);
            String excelDelimiter = "~";
            // Excel rows separate their cells by "~", or by "#" when the user's delimiter is "~" or not set
            String cellDelimiter;
            if (delimiter != null && !delimiter.equalsIgnoreCase(excelDelimiter)) {
                cellDelimiter = excelDelimiter;
            }
            else {
                cellDelimiter = "#";
            }
            person.getExportImportDateFormat(context, personId).trim();

            String language = context.getSession().getLanguage();

            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String dateStr = sdf.format(new Date());

            String filename = "";

            // Only CSV opens an output here. For "xls" the returned name comes from
            // SourcingUtil.createExcelFile and out is never written. Any other format writes
            // nothing and returns the empty string.
            if ("csv".equalsIgnoreCase(exportFormat)) {
                // Spaces in type, name or revision become underscores, so a name "RFQ 12" appears
                // as "RFQ_12". The date part is the eight digits of MMddyyyy in the JVM's default
                // time zone.
                String exportFileName = (getTypeName() + "_" + getName() + "_" + getRevision() + "_QuotationComparationExport" + dateStr + "." + exportFormat).replace(' ', '_');
                filename = exportFileName;

                // With no writer given, the file goes into a newly created workspace, and the
                // returned name is the workspace path plus the file name with backslashes turned
                // into forward slashes. With a writer given, only the bare file name is returned.
                if (out == null) {
                    File file;
                    FileOutputStream fos;
                    String tempFileDirectory = context.createWorkspace();
                    filename = ("/" + context.getWorkspacePath() + "/" + exportFileName).replace('\\', '/');
                    file = new File(tempFileDirectory, exportFileName);
                    fos = new FileOutputStream(file);
                    out = new OutputStreamWriter(fos, encoding);
                }
            }

            StringBuffer exportData = new StringBuffer();
            StringList exportList = new StringList();
            StringBuffer rowBuffer = new StringBuffer(); // current row under construction
            // Labels and attribute names are localized with the session language, while the date
            // in the file name always uses US formatting.
            String lineItemLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.LineItem");
            String supplierLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.Supplier");
            String percentageKey = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItem.AwardQuantity");
            String awardLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.CompareandAward.Award") + " "
                    + EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItemSplits.Percentage");

            String attributeKey = null;

            // Header row
            rowBuffer.append(lineItemLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(supplierLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(percentageKey);
            rowBuffer.append(delimiter);

            rowBuffer.append(awardLabel);
            rowBuffer.append(delimiter);

            // Header cells follow summaryInfo order. The data loop walks summaryInfo again so each
            // value lands under its header, and every row ends with a trailing delimiter.
            for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                attributeKey = (String) attrIter.next();

                attributeKey = i18nNow.getAttributeI18NString(attributeKey, language);

                rowBuffer.append(attributeKey);
                rowBuffer.append(delimiter);
            }

            if ("csv".equalsIgnoreCase(exportFormat)) {
                exportData.append(rowBuffer.toString()).append('\n');
            }
            else if ("xls".equalsIgnoreCase(exportFormat)) {
                exportList.add(rowBuffer.toString());
            }

            StringBuffer outputBuffer = null;
            String lineItemID = null;
            String sKey = null;
            RTSQuotation rts = new RTSQuotation();
            Map quoteInfoMap;
            Map modifyColumnInfoMap;
            Iterator qtIter = quotationItemInfo.iterator();
            while (qtIter.hasNext()) {

                quoteInfoMap = (Map) qtIter.next();

                String companyName = (String) quoteInfoMap.get("name");
                String refId = (String) quoteInfoMap.get("refli");
                rts.setId((String) quoteInfoMap.get("id"));
                sKey = (String) quoteInfoMap.get("key");
                // One RTSQuotation is reused for all rows. setId repoints it, so every getInfo
                // below reads the quotation of the current row.
                LineItem lineItem = rts.getLineItem(context, refId);
                String phName = (String) quoteInfoMap.get("companyName");
                lineItemID = lineItem.getInfo(context, DomainConstants.SELECT_ID);

                // Ignore the Line Items not in the supplied objectIDs
                if (!objectIds.contains(lineItemID)) {
                    continue;
                }

                // Each row is built twice: with the user's delimiter for CSV and with
                // cellDelimiter for Excel. Only the one matching exportFormat is kept.
                outputBuffer = new StringBuffer();
                StringBuffer outputBufferForExcel = new StringBuffer();
                outputBuffer.append(companyName).append(delimiter);
                outputBuffer.append(quoteInfoMap.get("companyName")).append(delimiter);
                outputBufferForExcel.append(companyName).append(cellDelimiter);
                outputBufferForExcel.append(quoteInfoMap.get("companyName")).append(cellDelimiter);

                String strPercentage = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
                String strAwardStatus = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_AWARD_STATUS + "]";

                String exceptionRelatedObjectIds = new DomainObject(lineItemID).getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id");

                String strAwardStatus_onPage = rts.getInfo(context, strAwardStatus);
                String strPercentage_onPage = rts.getInfo(context, strPercentage);
                String awardPercentage = rts.getInfo(context, strPercentage);
                String awardStatus = rts.getInfo(context, strAwardStatus);

                sKey = (String) quoteInfoMap.get("key");

                // An Awarded quotation whose relationship percentage is still "0.0" takes its
                // percentage from the supplier line item found by sKey instead.
                if (awardStatus != null && awardStatus.equals("Awarded") && awardPercentage.equals("0.0")) {
                    awardPercentage = rts.getAwardPercentageFromSLI(context, sKey);
                }
                if (awardStatus == null && "null".equals(awardStatus) && awardPercentage.equals("0.0")) {
                    awardPercentage = "";
                }
                if (awardStatus.equals("None")) {
                    awardPercentage = "";
                }

                // Line item split with a non-zero percentage value and award status = Awarded
                if (exceptionRelatedObjectIds != null && Float.parseFloat(strPercentage_onPage) > 0.0f && "Awarded".equals(strAwardStatus_onPage)) {
                    awardPercentage = "";
                }
                // A zero percentage is shown as a blank cell. The blank also skips the quantity
                // calculation below, so both award cells stay empty.
                if (awardPercentage.equals("0.0")) {
                    awardPercentage = "";
                }

                // partialHeaderMap must hold an entry for every refId whose quantity or attributes
                // are missing from the quotation row. Otherwise the lookups below throw and the
                // whole export fails.
                modifyColumnInfoMap = (Map) partialHeaderMap.get(refId);
                String qtyAtt = "";
                if (quoteInfoMap.containsKey("quantity")) {
                    qtyAtt = (String) quoteInfoMap.get("quantity");
                    if (qtyAtt != null) {
                        qtyAtt = qtyAtt.replace("\n", " ");
                    }
                }
                else {
                    if (modifyColumnInfoMap.containsKey("quantity")) {
                        qtyAtt = (String) modifyColumnInfoMap.get("quantity");
                        if (qtyAtt != null) {
                            qtyAtt = qtyAtt.replace("\n", " ");
                        }
                    }

                }

                String sliValue = "";
                if (!awardPercentage.equals("")) {
                    // The quantity is truncated toward zero: quantity "250" at "33.3" percent
                    // gives 83.25, written as "83". qtyAtt must hold a plain integer string here,
                    // or Integer.parseInt throws and the export fails as a FrameworkException.
                    sliValue = String.valueOf(new Double(Integer.parseInt(qtyAtt) * (Double.parseDouble(awardPercentage) / 100)).intValue());
                }
                if (awardPercentage != null) {
                    outputBuffer.append(sliValue).append(delimiter);
                    outputBuffer.append(awardPercentage).append(delimiter);
                    outputBufferForExcel.append(sliValue).append(cellDelimiter);
                    outputBufferForExcel.append(awardPercentage).append(cellDelimiter);
                }
                else {
                    outputBuffer.append("-").append(delimiter);
                    outputBuffer.append("-").append(delimiter);
                    outputBufferForExcel.append("-").append(cellDelimiter);
                    outputBufferForExcel.append("-").append(cellDelimiter);
                }

                for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                    String headerKey = (String) attrIter.next();

                    // A header mapped in supplierHeaders names an attribute that is looked up
                    // first in the quotation row, then in the line item's partial header row. An
                    // unmapped header containing "::" is tried as sKey::header, then
                    // lineItemID::header, then lineItemID::header::phName, and the first non-null
                    // value wins.
                    attributeKey = (String) supplierHeaders.get(headerKey);
                    String attrval = null;

                    // Need to see if attribute is specific to a line item of a supplier.
                    if (attributeKey == null && headerKey.indexOf("::") != -1) {
                        // supplier and line item level
                        attrval = (String) supplierHeaders.get(sKey + "::" + headerKey);

                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }
                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey + "::" + phName);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }

                    }
                    else if (quoteInfoMap.containsKey(attributeKey)) {
                        attrval = (String) quoteInfoMap.get(attributeKey);
                        if (attrval != null) {
                            attrval = attrval.replace("\n", " ");
                        }
                    }
                    else if (modifyColumnInfoMap.containsKey(attributeKey)) {
                        attrval = (String) modifyColumnInfoMap.get(attributeKey);
                        if (attrval != null) {
                            attrval = attrval.replace("\n", " ");
                        }
                    }
                    if (attrval == null) {
                        attrval = "";
                    }

                    // Quoting follows CSV rules whatever the user's delimiter is: a value 5" bolt,
                    // M6 becomes "5"" bolt, M6". It also runs for the Excel row, so those cells
                    // keep the added quotes. Only attribute cells are quoted; the line item,
                    // supplier and award cells are written as they are.
                    if (null != attrval && (attrval.indexOf(",") >= 0 || attrval.indexOf("\"") >= 0)) {
                        // Add the quotes to make commas in values OK in the CSV
                        StringBuffer strBuf = new StringBuffer();
                        strBuf.append("\"");
                        strBuf.append(FrameworkUtil.findAndReplace(attrval, "\"", "\"\""));
                        strBuf.append("\"");
                        attrval = strBuf.toString();
                    }

                    if (attrval == null) {
                        attrval = "-";
                    }

                    outputBuffer.append(attrval).append(delimiter);
                    outputBufferForExcel.append(attrval).append(cellDelimiter);
                } // attributes

                if ("csv".equalsIgnoreCase(exportFormat)) {
                    exportData.append(outputBuffer.toString()).append('\n');
                }
                else if ("xls".equalsIgnoreCase(exportFormat)) {
                    exportList.add(outputBufferForExcel.toString());
                }
            }// line items

            if ("csv".equalsIgnoreCase(exportFormat)) {
                BufferedWriter writer = new BufferedWriter(out);
                writer.write(exportData.toString());
                writer.flush();
                writer.close();
            }
            else if ("xls".equalsIgnoreCase(exportFormat)) {

                StringList headerArray = new StringList();
                StringList headerTypeArray = new StringList();
                StringList cellContentsArray = new StringList();
                StringList cellTypeArray = new StringList();

                StringList nestedList = new StringList();

                for (int rowIndex = 0; rowIndex < exportList.size(); rowIndex++) {

                    // Header cells are split on commas. They come out one cell per label only when
                    // the user's delimiter is a comma.
                    if (rowIndex == 0) {
                        String header = (String) exportList.get(rowIndex);
                        StringTokenizer st = new StringTokenizer(header, ",");
                        while (st.hasMoreTokens()) {
                            String head = st.nextToken();
                            headerArray.add(head);
                            headerTypeArray.add("optional");
                        }
                    }
                    else {

                        // String.split takes a regular expression; "~" and "#" match literally,
                        // but a delimiter that is a regex metacharacter would not. Trailing empty
                        // strings are dropped, so a row "A~B~~" yields only two cells. A value
                        // that contains the cell delimiter shifts every later cell one column to
                        // the right.
                        String[] row = ((String) exportList.get(rowIndex)).split(cellDelimiter);
                        StringList rowStringList = new StringList();
                        StringList cellTypes = new StringList();
                        String cellType = "string";

                        for (int cellIndex = 0; cellIndex < row.length; cellIndex++) {

                            cellType = "";
                            String cellValue = row[cellIndex];

                            // Columns 0 to 3 are line item, supplier, quantity and award
                            // percentage. From column 4 on, the columns follow summaryInfo in
                            // order, so 5, 9, 13 and 14 are its 2nd, 6th, 10th and 11th entries.
                            // Reordering summaryInfo or the fixed columns changes which cells are
                            // typed as integers.
                            switch (cellIndex) {
                                case 2:
                                case 3:
                                case 5:
                                case 9:
                                case 13:
                                case 14:
                                    // Numeric columns keep only the integer part of the value
                                    if (cellValue.contains(".")) {
                                        cellValue = cellValue.substring(0, cellValue.indexOf("."));
                                    }
                                    boolean isInt = false;
                                    if (!cellValue.equals("") && !cellValue.equals("-")) {
                                        // test to see that data in cell can be converted to int
                                        try {
                                            int qtyValue = Integer.parseInt(cellValue);
                                            if (qtyValue >= 0) {
                                                isInt = true;
                                            }
                                        }
                                        catch (NumberFormatException nfe) {
                                        }
                                        if (isInt) {
                                            cellType = "integer";
                                        }
                                        else {
                                            cellType = "string";
                                        }
                                    }
                                    else {
                                        cellType = "string";

                                    }// cell value comparison
                                    break;

                                default:
                                    cellType = "string";
                            }// switch
                            rowStringList.add(cellValue);
                            cellTypes.add(cellType);
                        }
                        cellContentsArray.add(rowStringList);
                        cellTypeArray.add(cellTypes);
                    }// header or data row
                }// for exportList

                filename = SourcingUtil.createExcelFile(context, headerArray, headerTypeArray, nestedList, cellContentsArray, cellTypeArray, "RFQ_Quotation");

            }// xls export
            return filename;
        }
        catch (Exception e) {
            // Every failure, including I/O and parse errors, leaves this method as a
            // FrameworkException.
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        finally {
            closeObject(context, isContextPushed);
        }
    }

    /**
     * This method is used to export Quotation comparison data as CSV.
     *
     * @param context contains Context.
     * @param out to write exported data; when null, a file in the workspace is written.
     * @param encoding is type of encoding.
     * @param quotationItemInfo which contains Expaned Quote Info.
     * @param partialHeaderMap which contains line item structure header.
     * @param supplierHeaders which contains supplier header.
     * @param summaryInfo which contains Summary Quote Info.
     * @return String which is the file name to which comparison data is exported.
     * @throws FrameworkException if operation fails.
     */
    public String exportQuotationCompareReport(Context context, OutputStreamWriter out, String encoding, com.calnera.apps.domain.util.MapList quotationItemInfo, java.util.HashMap partialHeaderMap, java.util.HashMap supplierHeaders, StringList summaryInfo) throws FrameworkException {

        // Unlike the overload above, this version always writes CSV, keeps every quotation row
        // without filtering by line item, and has no quantity column. It shows a suppressed award
        // as "0.0" rather than blank.
        boolean isContextPushed = openObject(context);
        try {
            Person person = Person.getPerson(context);
            String personId = person.getName();
            String delimiter = person.getExportImportDelimiter(context, personId);
            person.getExportImportDateFormat(context, personId).trim();

            String language = context.getSession().getLanguage();

            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String dateStr = sdf.format(new Date());

            String exportFileName = (getTypeName() + "_" + getName() + "_" + getRevision() + "_QuotationComparationExport" + dateStr + ".csv").replace(' ', '_');
            String filename = exportFileName;

            if (out == null) {
                File file;
                FileOutputStream fos;
                String tempFileDirectory = context.createWorkspace();
                filename = ("/" + context.getWorkspacePath() + "/" + exportFileName).replace('\\', '/');
                file = new File(tempFileDirectory, exportFileName);
                fos = new FileOutputStream(file);
                out = new OutputStreamWriter(fos, encoding);
            }

            StringBuffer exportData = new StringBuffer();
            String lineItemLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.LineItem");
            String supplierLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.Supplier");

            String awardLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.CompareandAward.Award") + " "
                    + EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItemSplits.Percentage");

            String attributeKey = null;
            String sKey = null;

            // Header row
            StringBuffer rowBuffer = new StringBuffer(); // current row under construction
            rowBuffer.append(lineItemLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(supplierLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(awardLabel);
            rowBuffer.append(delimiter);

            for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                attributeKey = (String) attrIter.next();

                attributeKey = i18nNow.getAttributeI18NString(attributeKey, language);

                rowBuffer.append(attributeKey);
                rowBuffer.append(delimiter);
            }
            exportData.append(rowBuffer.toString()).append('\n');

            StringBuffer outputBuffer = null;
            String lineItemID = null;
            Map quoteInfoMap;
            Map modifyColumnInfoMap;
            RTSQuotation rts = new RTSQuotation();
            Iterator qtIter = quotationItemInfo.iterator();
            while (qtIter.hasNext()) {

                quoteInfoMap = (Map) qtIter.next();

                String companyName = (String) quoteInfoMap.get("name");
                String refId = (String) quoteInfoMap.get("refli");
                rts.setId((String) quoteInfoMap.get("id"));
                sKey = (String) quoteInfoMap.get("key");
                LineItem lineItem = rts.getLineItem(context, refId);
                String phName = (String) quoteInfoMap.get("companyName");
                lineItemID = lineItem.getInfo(context, DomainConstants.SELECT_ID);

                outputBuffer = new StringBuffer();
                outputBuffer.append(companyName).append(delimiter);
                outputBuffer.append(quoteInfoMap.get("companyName")).append(delimiter);

                String strPercentage = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
                String strAwardStatus = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_AWARD_STATUS + "]";
                String exceptionRelatedObjectIds = new DomainObject(lineItemID).getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id");
                String strAwardStatus_onPage = rts.getInfo(context, strAwardStatus);
                String strPercentage_onPage = rts.getInfo(context, strPercentage);
                String awardPercentage = rts.getInfo(context, strPercentage);
                String awardStatus = rts.getInfo(context, strAwardStatus);

                sKey = (String) quoteInfoMap.get("key");

                if (awardStatus != null && awardStatus.equals("Awarded") && awardPercentage.equals("0.0")) {
                    awardPercentage = rts.getAwardPercentageFromSLI(context, sKey);
                }
                if (awardStatus == null && "null".equals(awardStatus) && awardPercentage.equals("0.0")) {
                    awardPercentage = "0.0";
                }
                if (awardStatus.equals("None")) {
                    awardPercentage = "0.0";
                }
                // Line item split with a non-zero percentage value and award status = Awarded
                if (exceptionRelatedObjectIds != null && Float.parseFloat(strPercentage_onPage) > 0.0f && "Awarded".equals(strAwardStatus_onPage)) {
                    awardPercentage = "0.0";
                }

                if (awardPercentage != null) {
                    outputBuffer.append(awardPercentage).append(delimiter);
                }
                else {
                    outputBuffer.append("-").append(delimiter);
                }
                modifyColumnInfoMap = (Map) partialHeaderMap.get(refId);

                for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                    String headerKey = (String) attrIter.next();

                    attributeKey = (String) supplierHeaders.get(headerKey);
                    String attrval = null;

                    // Need to see if attribute is specific to a line item of a supplier.
                    if (attributeKey == null && headerKey.indexOf("::") != -1) {
                        // supplier and line item level
                        attrval = (String) supplierHeaders.get(sKey + "::" + headerKey);

                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }
                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey + "::" + phName);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }

                    }
                    else if (quoteInfoMap.containsKey(attributeKey)) {
                        // A key that is present but has a null value throws here and ends the
                        // export as a FrameworkException.
                        attrval = ((String) quoteInfoMap.get(attributeKey)).replace("\n", " ");
                    }
                    else if (modifyColumnInfoMap.containsKey(attributeKey)) {
                        attrval = ((String) modifyColumnInfoMap.get(attributeKey)).replace("\n", " ");
                    }
                    if (attrval == null) {
                        attrval = "";
                    }

                    if (null != attrval && (attrval.indexOf(",") >= 0 || attrval.indexOf("\"") >= 0)) {
                        // Add the quotes to make commas in values OK in the CSV
                        StringBuffer strBuf = new StringBuffer();
                        strBuf.append("\"");
                        strBuf.append(FrameworkUtil.findAndReplace(attrval, "\"", "\"\""));
                        strBuf.append("\"");
                        attrval = strBuf.toString();

                    }

                    if (attrval == null) {
                        attrval = "-";
                    }
                    outputBuffer.append(attrval).append(delimiter);

                }

                exportData.append(outputBuffer.toString()).append('\n');

            }

            BufferedWriter writer = new BufferedWriter(out);
            writer.write(exportData.toString());
            writer.flush();
            writer.close();

            return filename;

        }
        catch (Exception e) {
            // Failures are rethrown wrapped; closeObject still runs in finally.
            throw new FrameworkException(e);
        }
        finally {
            closeObject(context, isContextPushed);
        }
    }

    /**
     * This method is used to get all RTS line items
     *
     * @param context contains Context.
     * @param selectables which contains selectables.
     * @param whereClause which contains whereClause .
     * @param refresh passed on to getObjects.
     * @return MapList which contains all Line items
     * @throws FrameworkException if operation fails.
     */

    public MapList getAllLineItems(Context context, StringList selectables, String whereClause, boolean refresh) throws FrameworkException {

        // Both relationships are followed from this object for two levels, so items under a split
        // are included. The result is stored in _lineItems and passed back in on the next call
        // together with refresh.
        _lineItems = this.getObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                "*", // object pattern
                false,
                true,
                2, // recursion level
                selectables, // object selects
                null, // relationship selects
                whereClause, // object where clause
                null, // relationship where clause
                null, null, null, _lineItems, refresh);

        return _lineItems;
    }

    /**
     * This is the same query as the overload above, with relationship selects and a relationship
     * where clause added. Both overloads share _lineItems.
     */
    public MapList getAllLineItems(Context context, StringList selectables, String whereClause, StringList sRelationshipSelectables, String sRelationshipWhereClause, boolean refresh) throws FrameworkException {

        _lineItems = this.getObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                "*", // object pattern
                false,
                true,
                2, // recursion level
                selectables, // object selects
                sRelationshipSelectables, // relationship selects
                whereClause, // object where clause
                sRelationshipWhereClause, // relationship where clause
                null, null, null, _lineItems, refresh);

        return _lineItems;
    }

    /**
     * This method always throws, so no caller can get a value from it.
     */
    public String getAttributeGroupAttributeValue(Context context, String strTemplateName, String appName, String strAttributeGroupSelector, String strAttributeSelector) throws FrameworkException {
        throw new FrameworkException("Not Supported");
    }

    /**
     * This method gets the line item templates that are not yet among the default line item attribute groups
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param selectable information needed about the objects
     * @param whereClause filter on the objects
     * @return MapList containing the <code>java.util.Map</code> of id's for the objects listed
     * @throws FrameworkException if the operation fails
     */
    public MapList getAvailableDefaultAttributeGroups(Context context, StringList selectables, String whereClause) throws FrameworkException

    {
        // Every default group map must carry an id, or strID1.equals throws. Only the first
        // template with a matching id is removed, so a template listed twice keeps one copy. The
        // break also keeps the index valid after the removal.
        MapList templateList = this.getDefaultLineItemAttributeGroups(context, selectables, whereClause, false);

        LineItemTemplate lineItemTemplate = (LineItemTemplate) DomainObject.newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");

        MapList lineItemTemplates = lineItemTemplate.getLineItemTemplates(context, true, selectables, null, whereClause, null, null);

        // dont add the ones already added

        int selectedSize = templateList.size();
        int iCount = 0;
        int iCount2 = 0;

        String strID1 = null;
        String strID2 = null;

        for (iCount = 0; iCount < selectedSize; iCount++) {
            Map item = (Map) templateList.get(iCount);
            strID1 = (String) item.get(SELECT_ID);

            for (iCount2 = 0; iCount2 < lineItemTemplates.size(); iCount2++) {
                Map item2 = (Map) lineItemTemplates.get(iCount2);
                strID2 = (String) item2.get(SELECT_ID);

                if (strID1.equals(strID2)) {
                    lineItemTemplates.remove(iCount2);
                    break;
                }
            }
        }
        return lineItemTemplates;
    }

    /**
     * This method gets the listing of all line items except those with a supplier exception for the given supplier
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strSupplier the supplier id whose excepted line items are left out
     * @param selectables information needed about the objects
     * @param relationshipSelects information needed about the relationship
     * @return MapList containing the <code>java.util.Map</code> of id's for the objects listed
     * @throws FrameworkException if the operation fails
     */

    public MapList getBidLineItems(Context context, String strSupplier, StringList selectables, StringList relationshipSelects) throws FrameworkException {

        try {
            // The caller's selectables list is changed: id, name and the supplier exception select
            // are appended to it on every call.
            selectables.addElement(SELECT_ID);
            selectables.addElement(SELECT_NAME);

            String lineItemSupplierexceptionSelect = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id";

            // Even with the select registered here, its value can come back as a String or a
            // StringList; both forms are handled below.
            MULTI_VALUE_LIST.add(lineItemSupplierexceptionSelect);
            // Supplier exception

            selectables.addElement(lineItemSupplierexceptionSelect);

            // Line items are reached through Line Item and Line Item Split relationships, up to
            // two levels down, in the from direction only.
            MapList lineItemList = this.getRelatedObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                    TYPE_LINE_ITEM, // object pattern
                    selectables, // object selects
                    relationshipSelects, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) 2, // recursion level
                    null, // object where clause
                    null);

            Iterator lineItemIterator = lineItemList.iterator();

            StringList lineItemIDList = new StringList();
            MapList lineItems = new MapList();

            MapList newLineItems = new MapList();
            HashMap ssMap = new HashMap();
            HashMap lineItemStuff = new HashMap();
            // This loop builds two maps keyed by excepted supplier id: one maps to line item ids,
            // the other to the line item maps themselves. A line item excepted for several
            // suppliers appears under each of them.
            while (lineItemIterator.hasNext()) {
                Map lineItem = (Map) lineItemIterator.next();

                lineItemIDList.addElement((String) lineItem.get(DomainConstants.SELECT_ID));
                lineItems.add(lineItem);

                String lineItemSupplier = null;
                StringList lineItemSuppliers = new StringList();
                // A line item with one excepted supplier yields a String and one with several
                // yields a StringList, which the ClassCastException branch takes. With none,
                // lineItemSuppliers stays empty.
                try {
                    lineItemSupplier = (String) lineItem.get(lineItemSupplierexceptionSelect);

                    if (lineItemSupplier != null) {
                        lineItemSuppliers.addElement(lineItemSupplier);
                    }

                }
                catch (ClassCastException cce) {
                    lineItemSuppliers = (StringList) lineItem.get(lineItemSupplierexceptionSelect);
                }

                for (Iterator iterSupp = lineItemSuppliers.iterator(); iterSupp.hasNext();) {
                    lineItemSupplier = (String) iterSupp.next();
                    if (lineItemSupplier != null) {
                        if (ssMap.containsKey(lineItemSupplier)) {
                            StringList lineItemId = (StringList) ssMap.get(lineItemSupplier);
                            lineItemId.addElement((String) lineItem.get(DomainConstants.SELECT_ID));

                            newLineItems = (MapList) lineItemStuff.get(lineItemSupplier);
                            newLineItems.add(lineItem);
                        }
                        else {

                            StringList lineItemId = new StringList(1);
                            lineItemId.addElement((String) lineItem.get(DomainConstants.SELECT_ID));
                            ssMap.put(lineItemSupplier, lineItemId);

                            newLineItems = new MapList(1);
                            newLineItems.add(lineItem);
                            lineItemStuff.put(lineItemSupplier, newLineItems);
                        }
                    }
                }
            }

            // Items are removed by Map equality, so any line item map equal to an excepted one is
            // dropped. With no exception for strSupplier, the full list is returned in its
            // original order.
            MapList removeList = (MapList) lineItemStuff.get(strSupplier);
            MapList newLineItemList = new MapList(lineItemIDList.size());
            newLineItemList.addAll(lineItems);
            if (removeList != null) {
                newLineItemList.removeAll(removeList);
            }

            StringList removeList2 = (StringList) ssMap.get(strSupplier);

            StringList newLineItemIDList = new StringList(lineItemIDList.size());
            newLineItemIDList.addAll(lineItemIDList);
            if (removeList2 != null) {
                newLineItemIDList.removeAll(removeList2);
            }

            return newLineItemList;

        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

    }


	public StringList getBidLineItems(Context context, String quotationId ) throws FrameworkException
	{
		try
		{
			StringList busSelect = new StringList(2);
			busSelect.addElement(SELECT_ID);
			busSelect.addElement(SELECT_NAME);
			String selectSupplierException = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id";
			// a line item can have several supplier exceptions
			MULTI_VALUE_LIST.add(selectSupplierException);
			busSelect.addElement(selectSupplierException);
			MapList lineItemInfoList= getRelatedObjects(context,
					RELATIONSHIP_LINE_ITEM + "," +RELATIONSHIP_LINE_ITEM_SPLIT,  // relationship pattern
					TYPE_LINE_ITEM,             		 									// object pattern
					busSelect,                               							// object selects
					null,                                    							// relationship selects
					false,                                   							// to direction
					true,                                    							// from direction
					(short)2,                                							// recursion level
					null,                                    							// object where clause
					null);

			StringList lineItemIdStringList = new StringList();
			HashMap supplierExceptionToLineItemId = new HashMap();

			for (Iterator itr = lineItemInfoList.iterator(); itr.hasNext();)
			{
				Map lineItemInfo = (Map)itr.next();
				lineItemIdStringList.addElement((String)lineItemInfo.get("id"));
				StringList supplierExceptionList = new StringList();
				try{
					String supplierException = (String) lineItemInfo.get(selectSupplierException);
					if( supplierException != null){
						supplierExceptionList.addElement((String)lineItemInfo.get(selectSupplierException));	
					}
				}catch(ClassCastException e){
					supplierExceptionList = (StringList)lineItemInfo.get(selectSupplierException);
				}

				for (Iterator supplierIterator = supplierExceptionList.iterator(); supplierIterator.hasNext();)
				{
					String key = (String) supplierIterator.next();
					if( key != null){
						if( supplierExceptionToLineItemId.containsKey(key)){
							((StringList)supplierExceptionToLineItemId.get(key)).addElement((String)lineItemInfo.get("id"));	
						}
						else{
							StringList strLst = new StringList(1);
							strLst.addElement((String)lineItemInfo.get("id"));
							supplierExceptionToLineItemId.put(key,strLst);
						}
					}
				}
			}


			StringList bidLineItems = new StringList(lineItemIdStringList.size());
			bidLineItems.addAll(lineItemIdStringList);

			if(quotationId!=null){
				StringList lineItemSkippedByThisSupplier = (StringList)supplierExceptionToLineItemId.get(quotationId);
				if(lineItemSkippedByThisSupplier!=null){
					bidLineItems.removeAll(lineItemSkippedByThisSupplier);
				}
			}
			return bidLineItems;
		}catch(Exception e)
		{
			throw new FrameworkException(e);
		}
	}
	/**
	 * This gets the default attribute group data for line items
	 */
	public MapList getDefaultLineItemAttributeGroups(Context context, StringList attributeGroupSelect, String attributeGroupWhere, boolean refresh)throws FrameworkException{


		_attributeGroups = getObjects(context, // context
				RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				attributeGroupSelect, // object selects
				null, // relationship selects
				attributeGroupWhere, // object where clause
				null, // relationship where clause
				null,
                null,
                null,
                _attributeGroups,
                refresh);

		return _attributeGroups;

	}

	public MapList getDefaultLineItemCostUDAs(Context context) throws FrameworkException {

		try{

			MapList lineICost = new MapList();
			com.calnera.jdom.Document companyDocument = getRFQHeaderDataDocument(context);

			Element rootElement = companyDocument.getRootElement();
			String prefix = rootElement.getNamespacePrefix();
			StringBuffer attrQryStrBuf = new StringBuffer(30);
			attrQryStrBuf.append("//");
			attrQryStrBuf.append(prefix);
			if(!"".equals(prefix)){
				attrQryStrBuf.append(":");
			}
			attrQryStrBuf.append(SourcingElement.UDA_ELEMENT_NAME);
			attrQryStrBuf.append("[@");
			attrQryStrBuf.append("type");
			attrQryStrBuf.append("='");
			attrQryStrBuf.append("R");
			attrQryStrBuf.append("' or @");
			attrQryStrBuf.append("type");
			attrQryStrBuf.append("='");
			attrQryStrBuf.append("NR");
			attrQryStrBuf.append("']");
			String attrQueryString = attrQryStrBuf.toString();
			List udaCostList = CommonElement.findElems(rootElement, attrQueryString);
			for(Iterator itr=udaCostList.iterator(); itr.hasNext();){
				Element udaCost = (Element)itr.next();
				Map tempCost = new HashMap();
				tempCost.put("name", udaCost.getAttributeValue("name"));
				tempCost.put("type", udaCost.getAttributeValue("type"));
				tempCost.put("key", udaCost.getAttributeValue("key"));
				lineICost.add(tempCost);
			}
			return lineICost;
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}

	}

	public MapList getDefaultLineItemUDAs(Context context, StringList objSelect, String objWhere, StringList relSelect, String relWhere, boolean refresh) throws FrameworkException {

		try
		{

			Pattern relPattern = new Pattern(RELATIONSHIP_DEFAULT_LINEITEM_UDA_RECURRING_COST);
			relPattern.addPattern(RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS);
			relPattern.addPattern(RELATIONSHIP_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST);

			_lineItemUDAs = getObjects(context, // context
					relPattern.getPattern(), // relationship pattern
					QUERY_WILDCARD, // object pattern
					false, // get To relationship
					true, // get From relationship
					1, // object limit
					objSelect, // object selects
					relSelect, // relationship selects
					objWhere, // object where clause
					relWhere, // relationship where clause
					null,
					null,
					null,
					_lineItemUDAs,
					refresh);
			return _lineItemUDAs;
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}

	}

	/**
	 * Adds the names of the required and mandatory attributes of the given attribute group
	 * objects to attrList
	 */
	public void getMandatoryAttributeNames(Context context, StringList attrList, MapList suppilers)throws FrameworkException{

		MapList addrListOutput = new MapList();
		String supplierName="";
		String displayName ="";
		AttributeGroup attrGrp = (AttributeGroup)this.newInstance(context, TYPE_ATTRIBUTE_GROUP, "Sourcing");
		String objId="";
		String allowedValueType="";
		String allowedRatingType="";
		String allowedRatings="";
		String multiselect = "";
		try{

			for(Iterator AttrGrpItr=suppilers.iterator();AttrGrpItr.hasNext();)
			{
				Map supplierData =(Map) AttrGrpItr.next();
				objId = (String) supplierData.get(SELECT_ID);
				supplierName = (String) supplierData.get(AttributeGroup.SELECT_SUPPLIER_NAME);
				if(supplierName == null || "".equals(supplierName)){
					supplierName = (String) supplierData.get(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_NAME);
				}
				if(supplierName == null || "".equals(supplierName))
				{
					displayName = "RFQ";
				}
				else{
					displayName = supplierName + " " + "Quotation";
				}
				attrGrp.setId(objId); 
				MapList attrListInOutput = attrGrp.getSelectedAttributeData(context);
				for (Iterator attrListItr =attrListInOutput .iterator();attrListItr.hasNext();)
				{
					Map attr = (Map) attrListItr.next();
					String status = (String)attr.get("status");
					String name = (String)attr.get("attr-name");
					if(status != null && (status.equals("R") || status.equals("M")))
					{
						if(!attrList.contains(name))
						{
							attrList.add(name);
						}
					}

				}
			}


		}
		catch(Exception e)
		{

			throw new FrameworkException(e);

		}

	}

	public String getDefaultPolicy(Context context){
		return POLICY_REQUEST_TO_SUPPLIER;
	}

	public StringList getUnfilledRequiredAttributes(Context context)throws FrameworkException{

		try
		{
		   return (StringList)JPO.invoke(context, "SourcingRFQ", null, "getUnfilledRequiredAttributes", new String[]{this.getId()}, StringList.class);

		}catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}

	}

	public Map getEmptyMandatoryAttributeGroupAttributeData(Context context, String selectionCriteria )throws FrameworkException{

		try
		{
			return (Map)JPO.invoke(context, "SourcingRFQ", null, "getEmptyMandatoryAttributeGroupAttributeData", new String[]{this.getId(),selectionCriteria}, Map.class);
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}

	}


	public MapList getFilteredAttributeData(Context context)throws FrameworkException
	{
		try
		{
			return (MapList)JPO.invoke(context, "SourcingRFQ", null, "getFilteredAttributeData", new String[]{this.getId()}, MapList.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	public StringList getFilteredAttributeNames(Context context)throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{

			MapList attrListInOutput = getFilteredAttributeData(context);
			StringList attrList = new StringList(attrListInOutput.size());
			for (Iterator attrListItr =attrListInOutput .iterator();attrListItr.hasNext();)
			{
				Map attr = (Map) attrListItr.next();
				String name = (String)attr.get("attr-name");
				attrList.add(name);
			}
			return attrList;

		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally {
			closeObject( context, openedObject  );
		}

	}

	public MapList getLineItemExceptions(Context context, String supplierId, StringList lineItemSelect, StringList lineItemExceptionSelect)
	throws FrameworkException{
		try
		{
                        return getRelatedObjects(
				context,                                // context
			         RELATIONSHIP_LINE_ITEM,               // relationship pattern
			         TYPE_LINE_ITEM,                    // object pattern
			         lineItemSelect,                     // object selects
			         lineItemExceptionSelect,                  // relationship selects
			         false,                              // to direction
			         true,                               // from direction
			         (short)1,                           // recursion level
			         "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id == " + supplierId,  // object where clause
			         "");                                // relationship where clause


		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}

	}

	/**
	 * This gets the line items available for a supplier
	 * @throws FrameworkException
	 */
	public MapList getLineItemsForSupplier(Context context,String supplierId, StringList lineItemSelect, StringList lineItemRelSelect)
	throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{
			pushContext(context);

			String quotationId = getQuotationBySupplierId(context, SELECT_ID, supplierId);
			if(quotationId == null)
			{
				return new MapList();
			}

			RTSQuotation rtsQuotation = (RTSQuotation)newInstance(context, quotationId, "Sourcing");

			return  rtsQuotation.getRelatedObjects(
				context,                                // context
			         RELATIONSHIP_LINE_ITEM_QUOTATION,               // relationship pattern
			         TYPE_LINE_ITEM,                    // object pattern
			         lineItemSelect,                    // object selects
			         lineItemRelSelect,                     // relationship selects
			         true,                              // to direction
			         false,                               // from direction
			         (short)1,                           // recursion level
			         "",						 // object where clause
			         "");                                // relationship where clause


		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally
		{
			// restore the context
			ContextUtil.popContext(context);
			closeObject( context, openedObject  );
		}

	}


	/**
	 * This gets the line items connected to a RTS
	 */
	public MapList getLineItems(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		boolean refresh)throws FrameworkException
	{
		_lineItems = getObjects(context, // context
				RELATIONSHIP_LINE_ITEM, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				null, // relationship selects
				objectWhere, // object where clause
				null, // relationship where clause
				null,
                null,
                null,
                _lineItems,
                refresh);

		return _lineItems;

	}
/**
 * This gets the line items connected to a RTS (from object select and
 * relationship select passed)
 */
	public MapList getLineItems(
		Context context,              // context
		StringList objectSelect,      // object selects
		String objectWhere,           // object where clause
		StringList relSelect,         // relationship selects
		String relWhere,              // relationship where clause
		boolean refresh)throws FrameworkException
	{
		_lineItems = getObjects(context, // context
				RELATIONSHIP_LINE_ITEM, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				relSelect, 				// relationship selects
				objectWhere, // object where clause
				relWhere, // relationship where clause
				null,
                null,
                null,
                _lineItems,
                refresh);

		return _lineItems;

	}

	/**
	 * This method is used to get the Attribute Group data for a given list of Line items
	 * @param context
	 * @param lineItemIdsString the comma separated list of Line Item ids
	 * @return MapList 0th Map - All the buyer Attribute Groups
	 *                 1st Map - All the other Attribute Groups
	 *                 2nd Map - Attr keys
	 */
	public MapList  getLineItemAttributeGroupData(Context context, String lineItemIdsString, boolean hasSelectedItems)throws FrameworkException
	{
        try {
            ContextUtil.startTransaction(context, false);
            MapList returnList = new MapList();
            HashMap buyerAgHashMap = new HashMap();
            HashMap otherAgHashMap = new HashMap();
            HashMap attrKeyHashMap = new HashMap();
            returnList.add(buyerAgHashMap);
            returnList.add(otherAgHashMap);
            returnList.add(attrKeyHashMap);

            com.calnera.jdom.Document document = getRFQHeaderDataDocument(context);
            Element rootElement = document.getRootElement();
            //Build the ag hashmap from root element
            buildAgMap(rootElement,returnList,SourcingElement.RFQ_ELEMENT_NAME,"");


        StringTokenizer strTokenizer = new StringTokenizer(lineItemIdsString,",");

        com.calnera.jdom.Document lineItemDataDocument = null;
        Element lineItemRootElement = null;
        String lineItemId = null;
        LineItem lineItem = null;
		while(strTokenizer.hasMoreTokens())
        {
			lineItemId = strTokenizer.nextToken();
			lineItem = (LineItem)this.newInstance(context, lineItemId, "Sourcing");lineItem.setId(lineItemId);
			lineItemDataDocument = lineItem.getLineItemDataDocument(context);
            lineItemRootElement = lineItemDataDocument.getRootElement();
            buildAgMap(lineItemRootElement,returnList,SourcingElement.LINE_ITEM_ELEMENT_NAME,lineItemId);
         }
         ContextUtil.commitTransaction(context);
        return returnList;
        }
        catch(Exception e){
        e.printStackTrace();
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
       }
    }

    /*
     * Local method to get the Attribute Groups and their Attributes
     * @param element from which the Ag list has to be built, the list of result maps,
     *        element type, line item id
     * @return void
     */

    private void buildAgMap(Element elem,MapList returnList, String elementName, String lineItemId)throws FrameworkException{

	
    try{

        Namespace namespace = elem.getNamespace();
        String prefix = namespace.getPrefix();
        HashMap buyerAgHashMap = (HashMap)returnList.get(0);
        HashMap otherAgHashMap = (HashMap)returnList.get(1);
        HashMap attrKeyHashMap = (HashMap)returnList.get(2);
        StringBuffer agQryStrBuf = new StringBuffer(250);
        agQryStrBuf.append("/");
		agQryStrBuf.append(prefix);
		if(!"".equals(prefix)){
			agQryStrBuf.append(":");
		}
		agQryStrBuf.append(elementName);
		agQryStrBuf.append("/");
		agQryStrBuf.append(prefix);
		if(!"".equals(prefix)){
			agQryStrBuf.append(":");
		}
		agQryStrBuf.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		String agQryString = agQryStrBuf.toString();
        List attributeGroupList = CommonElement.findElems(elem,agQryString,namespace);


		Iterator attributeGroupIterator = attributeGroupList.iterator();
		Element attributeGroupElement =null;
		StringList agAttrLst=null;
        StringList agKeyAttrLst=null;
        String agRole="",agName="";
        String agKey = "";
		String attrName="";
        String tempKey ="";
        String attrKey = "";
		while(attributeGroupIterator.hasNext())
		{
			attributeGroupElement = (Element)attributeGroupIterator.next();
			agAttrLst = new StringList();
            agKeyAttrLst = new StringList();
			agName = attributeGroupElement.getAttributeValue("name");
			agKey = attributeGroupElement.getAttributeValue("key");
			List attributeList = attributeGroupElement.getChildren("attr",namespace);
			Iterator attributeIterator = attributeList.iterator();

			Element attributeElement = null;
			while(attributeIterator.hasNext())
			{
				attributeElement = (Element)attributeIterator.next();
				attrName = attributeElement.getAttributeValue("name");
                attrKey = attributeElement.getAttributeValue("key");
                agAttrLst.add(attrName);
                tempKey = lineItemId + "::" + agName + "::" + attrName;
                attrKeyHashMap.put(tempKey, agKey + "::" + attrKey);
			}

			agRole = attributeGroupElement.getAttributeValue("role");
			if(agRole.equalsIgnoreCase("role_Buyer"))
			{
				if(!buyerAgHashMap.containsKey(agName))
				{
					buyerAgHashMap.put(agName,agAttrLst);
				}
			}
			else{
				if(!otherAgHashMap.containsKey(agName))
				{
					otherAgHashMap.put(agName,agAttrLst);
				}
			}
    	}
        }
        catch(Exception e){
        e.printStackTrace();
        throw new FrameworkException(e);
    	}

	}

	public MapList getQuotationFilteredAttributeData(Context context)throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{

			List attrSelectList = FrameworkUtil.split(getInfo(context, SELECT_QUOTATION_ATTRIBUTE_FILTER), null, null);
			validateSelectedAttributes(context, attrSelectList, ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER, TYPE_RTS_QUOTATION);
			MapList attrList = new MapList(attrSelectList.size());
			for(Iterator iter = attrSelectList.iterator(); iter.hasNext();){
				List attrData = (List)iter.next();
				if(attrData != null && attrData.size() > 1)
                {
				   Map map = new HashMap(2);
                                   map.put("attr-name",PropertyUtil.getSchemaProperty(context, (String)attrData.get(0)));
                                   map.put("status", attrData.get(1));
                                   map.put("symbolic-name", attrData.get(0));
				   attrList.add(map);
                }

			}
			return attrList;

		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally {
			closeObject( context, openedObject  );
		}

	}

	public StringList getQuotationFilteredAttributeNames(Context context)throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{

			MapList attrListInOutput = getQuotationFilteredAttributeData(context);
			StringList attrList = new StringList(attrListInOutput.size());
			for (Iterator attrListItr =attrListInOutput .iterator();attrListItr.hasNext();)
			{
				Map attr = (Map) attrListItr.next();
				String name = (String)attr.get("attr-name");
				attrList.add(name);
			}
			return attrList;

		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally {
			closeObject( context, openedObject  );
		}

	}

	public MapList getRevisionHistory(Context context,
                      StringList attrSelect,
                      boolean hasSelectedItems)
                      throws FrameworkException
    {
      	return getRevisions(context, attrSelect, hasSelectedItems);
    }

	/**
	 * This gets the Quotation objects connected to a RTS
	 */
	public MapList getRTSQuotations(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		boolean refresh)throws FrameworkException{

		_rtsQuotes = getObjects(context, // context
				RELATIONSHIP_RTS_QUOTATION, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				null, // relationship selects
				objectWhere, // object where clause
				null, // relationship where clause
				null,null,null,				_rtsQuotes,
				refresh);

		return _rtsQuotes;

	}
	/**
	 * This gets the RTSs found using the pattern, restricted to the given vault and buyer desk
	 * @throws FrameworkException
	 */
	public MapList getRTSs(
		Context context, 
		boolean myRTSsOnly,
		String namePattern,
		String originatedFrom,
		String originatedTo,
		String vaultId,
		String buyerDeskId,
		StringList objectSelect,
		String objectWhere,
		boolean refresh)
	throws FrameworkException{
		// Restrict to RTSs connected to the buyer desk id and vault id
		if(buyerDeskId != null && buyerDeskId.length() != 0)
		{
			String buyerDeskWhere = "";
			if(objectWhere != null && objectWhere.length() > 0)
			{
				buyerDeskWhere = objectWhere + " && ";
			}
			buyerDeskWhere = buyerDeskWhere + "(to[" + RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK + "].from.id==\""+whereLiteral(buyerDeskId)+"\")";
			objectWhere = buyerDeskWhere;
		}
		if(vaultId != null && vaultId.length() != 0)
		{
			String vaultWhere = "";
			if(objectWhere != null && objectWhere.length() > 0)
			{
				vaultWhere = objectWhere + " && ";
			}
			vaultWhere = vaultWhere + "(to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.id==\""+whereLiteral(vaultId)+"\")";
			objectWhere = vaultWhere;
		}

		return getRTSs(context, myRTSsOnly, // RTS owner filter
				namePattern, // namePattern
				originatedFrom, // originated date range from
				originatedTo, // originated date range to
				objectSelect, // object selectables
				objectWhere,  // where expression
				refresh);

	}

	/**
	 * This gets the RTSs found using the pattern
	 * @throws FrameworkException
	 */
	public MapList getRTSs(
		Context context, 
		boolean myRTSsOnly,
		String namePattern,
		String originatedFrom,
		String originatedTo,
		StringList objectSelect,
		String objectWhere,
		boolean refresh)throws FrameworkException{
		try
		{
			if (refresh || _rtsList == null)
			{
				Person p = Person.getPerson(context);
				String companyName = p.getInfo(context, Person.SELECT_COMPANY_NAME);
				String vault = Person.getPerson(context).getVaultName(context);
				
				
    			
				String tempWhereExpression = null;
				// a property flag decides if the cancelled RTS should be included in the search result set or not
				String includeCancelledRFQs = EnoviaResourceBundle.getProperty(context, "emxSourcing.SearchIncludesCancelledRTSs");
				if (includeCancelledRFQs != null && "true".equalsIgnoreCase(includeCancelledRFQs))
				{
				    if(objectWhere == null){
				        tempWhereExpression ="(revision == last) && ((policy == '" + POLICY_REQUEST_TO_SUPPLIER + "') || (policy == '" + POLICY_RTS_CANCELLED + "'))";
				    } else{
				        tempWhereExpression = objectWhere + " && (revision == last) && ((policy == '" + POLICY_REQUEST_TO_SUPPLIER + "') || (policy == '" + POLICY_RTS_CANCELLED + "'))";
				    }
				}
				else
				{
				    if(objectWhere == null){
				        tempWhereExpression ="(revision == last) && (policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')";
				    } else{
				        tempWhereExpression = objectWhere + " && (revision == last) && (policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')";
				    }
				}
				objectWhere = tempWhereExpression;

				if (namePattern != null && !namePattern.equals(QUERY_WILDCARD))
				{
					// a pattern starting with ',' is not parsed and is added as one name
					// in the where clause.
					if (namePattern.indexOf(",")==0)
					{
						if (objectWhere.length() > 0)
						{
							objectWhere += " && ";
						}
						objectWhere += "(name ~= \""+whereLiteral(namePattern)+"\")";
					}
					else
					{
						//Parse the namePattern
						StringTokenizer strTknzr = new StringTokenizer(namePattern,",");
						int tokenCount = strTknzr.countTokens();
						String token = "";
						if (objectWhere.length() > 0)
						{
							objectWhere += " && ";
						}
						objectWhere += "(";
						while(strTknzr.hasMoreTokens())
						{
							token = strTknzr.nextToken();
							objectWhere += "(name ~= \""+whereLiteral(token)+"\")";
							tokenCount--;
							if (tokenCount > 0)
							{
								objectWhere += " || ";
							}
						}
						objectWhere +=")";
					}
				}
				if (myRTSsOnly == true)
				{
					// Check for co-owner
					if (objectWhere.length() > 0)
					{
						objectWhere += " && ";
					}
					String userName = context.getUser();
					objectWhere += "( (owner == \"" + userName + "\") || (" + SELECT_CO_OWNER + " ~~ \"*" + userName + "*\") )";
				}
				// Now the date range
				if (originatedFrom != null)
				{
					if (objectWhere.length() > 0)
					{
						objectWhere += " && ";
					}
					if (originatedFrom != null && originatedTo != null)
					{
						objectWhere += "(";
					}
					objectWhere += "(originated >= \"" + whereLiteral(originatedFrom) + "\")";
				}
				if (originatedTo != null)
				{
					if (objectWhere.length() > 0)
					{
						objectWhere += " && ";
					}
					objectWhere += "(originated <= \"" + whereLiteral(originatedTo) + "\")";
					if (originatedFrom != null && originatedTo != null)
					{
						objectWhere += ")";
					}
				}
			
				 _rtsList = findObjects(context,TYPE_RFQ, 
						 namePattern,
						 null,null, // revision, owner
						 vault, //vaultPattern
						 objectWhere,
						 null,
						 true, //expandType
						 objectSelect,
						 (short)0, //limit
						 null,
						null);
			}

		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
		return _rtsList;

	}

	/**
	 * Returns the value for use inside a double quoted literal of a where expression.
	 */
	private static String whereLiteral(String value) throws FrameworkException
	{
		if (value != null && (value.indexOf('"') >= 0 || value.indexOf('\\') >= 0))
		{
			throw new FrameworkException("Invalid character in search value: " + value);
		}
		return value;
	}

	/**
	 * This gets the RTS Template connected to the RTS
	 */
	public RTSTemplate getRTSTemplate(Context context, boolean refresh) throws FrameworkException
	{
	    try
	    {
	        if (refresh || _rtsTemplate == null)
	        {
	            _rtsTemplate = (RTSTemplate) newInstance(context, getInfo(context, SELECT_RTS_TEMPLATE_ID), "Sourcing");
	        }

	    }
	    catch (Exception ex)
	    {
	        throw new FrameworkException(ex);
	    }
	    return _rtsTemplate;
	}

	/**
	 * This gets the suppliers associated with the RTS constraining the list by
	 * the passed in where expression
	 */
	public MapList getSuppliers(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		boolean refresh ) throws FrameworkException
	{
		return getSuppliers( context, objectSelect, objectWhere, null, null, refresh);
	}

	public MapList getSuppliers(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		StringList relSelect,
		String relWhere, 
		boolean refresh)throws FrameworkException{

		if( relSelect == null)
        {
            relSelect = getRelationshipSelectList(2);
        }
		relSelect.addElement("name[connection]");
		relSelect.addElement("id[connection]");
		_suppliers = getObjects(context, // context
                RELATIONSHIP_RTS_SUPPLIER + "," + RELATIONSHIP_RTS_REMOVED_SUPPLIER, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				relSelect, // relationship selects
				objectWhere, // object where clause
				relWhere, // relationship where clause
				null,
                null,
                null,
				_suppliers,
                refresh);

		return _suppliers;

	}

	public MapList getSuppliersFromCurrentRound(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		StringList relSelect,
		String relWhere, 
		boolean refresh)throws FrameworkException
	{
		if( relSelect == null)
        {
            relSelect = getRelationshipSelectList(2);
        }
		relSelect.addElement("name[connection]");
		relSelect.addElement("id[connection]");
		_suppliers = getObjects(context, // context
                RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				relSelect, // relationship selects
				objectWhere, // object where clause
				relWhere, // relationship where clause
				null,
                null,
                null,
				_suppliers,
                refresh);
		return _suppliers;
	}

/**
 * A request to supplier business object. Most methods open the object and close it in finally only
 * if they opened it, so a caller's open state is kept.
 */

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

            Map objInfo = getInfo(context, slInfoSelect);

            String sPersonCompanyId = person.getInfo(context, Person.SELECT_COMPANY_ID);
            com.calnera.apps.common.Company templateCompany = Company.getCompanyForKey(context, (String) objInfo.get(SELECT_PRIMARY_KEY));
            String sTemplateCompanyId = templateCompany.getId();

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
                String sRole = PropertyUtil.getSchemaProperty(context, strItr.obj());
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

            Map objInfo = getInfo(context, slInfoSelect);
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

                Map objInfo = useObj.getInfo(context, slInfoSelect);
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

            Map objInfo = lineItem.getInfo(context, slInfoSelect);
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
            ContextUtil.pushContext(context, getInfo(context, "owner"), null, null);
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

/**
 * Request to Supplier business object.
 */

  /**
   * Bulk revise the given RTS objects.
   *
   * @param context
   * @param rtsList List containing the Object Id of RTS to revise
   * @return a HashMap of origin object Ids and Revised object Ids
   * @throws FrameworkException if the operation fails
   */
  public static Map reviseRTSs (
     Context context, List rtsList)
      throws FrameworkException
  {
    Map reviseMap = new HashMap(rtsList.size());

    String user = context.getUser();
    RequestToSupplier rts = (RequestToSupplier)
      newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    try
    {
      ContextUtil.startTransaction(context , true);

      BusinessObject revised;
      String origId, revId;
      for (Iterator i = rtsList.iterator(); i.hasNext(); )
      {
        origId = (String)i.next();
        // Load the rts
        rts.setId(origId);
        rts.openObject(context);

        boolean preOpened = rts.checkAccess(context,
                               (short)((new Integer(
                                            (String)AccessUtil._accessBits.get("revise"))
                               ).intValue()));

        rts.getInfo(context, SELECT_PRIMARY_KEY);
        if (!preOpened)
        {
          throw new FrameworkException(StringResource.format(
                EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                         "emxFramework.Beans.RequestToSupplier.NoReviseAccess"
                                         , context.getLocale()),
                            "type", rts.getTypeName(),
                            "name", rts.getName(),
                            "revision", rts.getRevision(),
                            "user", context.getUser(),
                            "description", rts.getDescription()));
        }

        String newRevision =
              String.valueOf(Integer.parseInt(rts.getRevision(context)) + 1);

        DebugUtil.debug("New Rev is: ", newRevision);

        revised = rts.revise(context, newRevision, rts.getVault());
        revId = revised.getObjectId();


        reviseMap.put(rts.getId(), revId);

        rts.closeObject(context, true);
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception theException)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(theException);
    }

    return reviseMap;
  }

   /**
   * Promote this Request to Supplier into Sent state.
   *
   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException if the operation fails
   */
  public void send (Context context)
        throws FrameworkException
  {
    StringList rtsList = new StringList(1);
    rtsList.add(getId());
    sendRTSs(context, rtsList);
  }
   /**
   * Promote bulk RTSs into the Sent state.
   *
   * @param context
   * @param rtsList List containing the Object Id of RTS to send
   * @throws FrameworkException if the operation fails
   */
  public static void sendRTSs (
      Context context, List rtsList)
      throws FrameworkException
  {
    RequestToSupplier rts = (RequestToSupplier)
      newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    try
    {
      ContextUtil.startTransaction(context , true);

      String origId;
      boolean preOpened;
      for (Iterator i = rtsList.iterator(); i.hasNext(); )
      {
        origId = (String)i.next();
        // Load the rts
        rts.setId(origId);
        preOpened = rts.openObject(context);

        boolean hasAccess = rts.checkAccess(context,
                                            (short)((new Integer(
                                                (String)AccessUtil._accessBits.get("promote"))
                                            ).intValue()));

        rts.getInfo(context, SELECT_PRIMARY_KEY);
        if (!hasAccess)
        {
          throw new FrameworkException(StringResource.format(
                EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                         "emxFramework.Beans.RequestToSupplier.NoPromoteAccess"
                                         , context.getLocale()),
                            "type", rts.getTypeName(),
                            "name", rts.getName(),
                            "revision", rts.getRevision(),
                            "user", context.getUser(),
                            "description", rts.getDescription()));
        }
        rts.closeObject(context, preOpened);


        // Promote rts to Sent
        int incr = rts.setState(context, STATE_REQUEST_TO_SUPPLIER_SENT);
        if (incr<=0)
        {
          throw new FrameworkException(StringResource.format(
                EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                        "emxFramework.Beans.RequestToSupplier.NotBeforeSentState"
                                        , context.getLocale()),
                           "rtsName", rts.getName()));
        }
        DebugUtil.debug("Promoted to Sent state: ", rts.toString());
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception ex)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

   /**
   * Sets the attribute values and notifies the RTS quotation owners.
   * In Sent state the notification lists the changed attribute names.
   * @param context the ENOVIA  <code>Context</code> object
   * @param attributes the Map consisting of attribute names and value
   * @throws FrameworkException if the operation fails
   */
  @Override
  public  void setAttributeValues(Context context, Map attributes)
        throws FrameworkException {

        boolean preOpened = openObject(context);
        String buyerCompanyId = getInfo(context, SELECT_PRIMARY_KEY);
        String subjectKeys[] = {"name"};
        String arg1[] = {getName()};
        String currentState = getInfo(context,"current");
        String notifyOnChange = FrameworkProperties.getProperty(context,
                "emxSourcing.NotifySuppliersOnRTSSentModify");
        if(currentState.equals(STATE_REQUEST_TO_SUPPLIER_SENT)){
            Map attMap = getAttributeDetails(context);
            String newValue = null;
            String currentValue = null;
            StringBuffer aBuff = new StringBuffer();
            Set attributesSet = attMap.keySet();
            String attributeName =null;

            for (Iterator i = attributesSet.iterator(); i.hasNext();){
                attributeName= (String)i.next();
                Map attDataMap = (Map)attMap.get(attributeName);
                currentValue = (String)attDataMap.get("value");
                if(currentValue!=null && !"".equals(currentValue) && !currentValue.equals("null")) {
            	    currentValue = currentValue.trim();
            	}

                newValue = (String)attributes.get(attributeName);
                if( attributeName.equals(DomainObject.ATTRIBUTE_QUOTE_REQUESTED_BY_DATE)){
                    Date dCurrentVal = new Date(currentValue);
                    Date dNewVal = new Date(newValue);
                    if( !dCurrentVal.equals(dNewVal) ){
                        aBuff.append(attributeName);
                        aBuff.append(", ");
                    }
                }
                else
                    if(newValue!=null && !"".equals(newValue) && !newValue.equals("null")) {
                        if(!currentValue.equals(newValue.trim())) {
                            aBuff.append(attributeName);
                            aBuff.append(", ");
                        }
                    }
            }

            if(aBuff.toString().endsWith(", ")) {
                aBuff = aBuff.replace(aBuff.lastIndexOf(", "),
                        aBuff.length(), "");
            }

            super.setAttributeValues(context, attributes);

            notifyRTSQuotationOwners(context,
                  "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject",subjectKeys,arg1,
                  "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage",new String[]{"attribute"},
                  new String[]{aBuff.toString()}, Company.getCompanyForKey(context,buyerCompanyId).getName());

        } else {

            super.setAttributeValues(context, attributes);

            notifyRTSQuotationOwners(context,
                "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject",subjectKeys,arg1,
                "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage",null,null,
                Company.getCompanyForKey(context,buyerCompanyId).getName());
        }
        closeObject(context, preOpened);
    }

     /**
     * Set buyer desk relationship for this rts.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param oldRelId - relationship id of the previous buyer desk
     * @param newBuyerDeskId - object id of the new buyer desk
     * @throws FrameworkException if the operation fails
     */
    public void setBuyerDesk(Context context,
                             String oldRelId,
                             String newBuyerDeskId)
      throws FrameworkException
    {
      try{
        //disconnect the current buyer desk, do not disconnect if not previously connected
        if (oldRelId != null && !"".equals(oldRelId))
          DomainRelationship.disconnect(context, oldRelId);
        DomainObject newDeskObj = newInstance(context,newBuyerDeskId.trim());
        addRelatedObjects(context,
                             RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                             newDeskObj,
                             true);
      }
      catch(Exception ex){
        throw new FrameworkException(ex);
      }
    }

    /**
     * Set Filtered Attribute Names attribute value.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @throws FrameworkException if the operation fails
     */
    public  void setFilteredAttributeNames(Context context, StringList filteredAttrNames)
            throws FrameworkException {

        setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER,
                                      FrameworkUtil.join(filteredAttrNames,null));
    }



    /**
     * Set Filtered Attribute Names attribute value.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @param filteredAttrStatus the filtered Attribute status ie read/hide/hidefr.
     * @throws FrameworkException if the operation fails
     */
    public  void setFilteredAttributeNames(Context context, StringList filteredAttrNames, StringList filteredAttrStatus)
							throws FrameworkException {
			setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, FrameworkUtil.join(filteredAttrNames,filteredAttrStatus,null, null));
    }

     /**
     * Get the selects used when notifying the owners of an RTS.
     *
     * @return a <code>StringList</code> value
     */
    public static synchronized StringList getNotifySelects()
    {
      if (_notifySelects == null)
      {
        // Create the selects if they are not set.
        StringList list = new StringList(8);
        list.add("id");
        list.add("name");
        list.add("vault");
        list.add("owner");
        list.add(SELECT_CO_OWNER);
        list.add("owner.isaperson");
        list.add("owner.isagroup");
        list.add("owner.isarole");
        list.add(SELECT_BUYER_COMPANY_ID);
        list.add(SELECT_PRIMARY_KEY);
        list.add("current");
        _notifySelects = list.unmodifiableCopy();
      }
      return _notifySelects;
    }

    /**
     * Notify an object's owner.
     * @param context The eMatrix <code>Context</code> object
     * @param emailOptions the email options
     * @param subjectID the key to the text for the message subject line
     * @param msgID the key to the text for the message body
    * @exception FrameworkException
     */
    protected  void notifyOwners( Context context,
                                  Map emailOptions,
                                  String subjectID,
                                  String msgID )
        throws FrameworkException
    {
      try{
          notifyOwners(context,
                 emailOptions,
                 subjectID,
                 null,
                 null,
                 msgID ,
                 null,
                 null,
                 Company.getCompanyForKey(context,
                                    (String)emailOptions.get(SELECT_PRIMARY_KEY)).getName());
      }
      catch(Exception ex)
      {
        throw new FrameworkException(ex);
      }
    }


    /**
     * Broadcast e-mail notification to users assigned to this object.
     * @param context The eMatrix <code>Context</code> object
     * @param emailOptions the email options
     * @param subjectKey The subject key
     * @param subjectKeys String array of placeholder keys in the subject
     * @param subjectValues String array of values to replace subjectKey
     *        placeholders with
     * @param messageKey The message key
     * @param messageKeys String array of placeholder keys in the message
     * @param messageValues String array of values to replace messageKey
     *        placeholders with
     * @param companyName name of the company that is sending the email
     * @throws FrameworkException if the operation fails
     */
    public void notifyOwners(Context context,
               Map emailOptions,
               String subjectKey,
               String[] subjectKeys,
               String[] subjectValues,
               String messageKey,
               String[] messageKeys,
               String[] messageValues,
               String companyName )
        throws FrameworkException
    {
        try
        {
            new MultipleOwner(this).notifyOwners( context,
                                                  subjectKey,
                                                  subjectKeys,
                                                  subjectValues,
                                                  messageKey,
                                                  messageKeys,
                                                  messageValues,
                                                  companyName,
                                                  (String)emailOptions.get("owner"),
                                                  (String)emailOptions.get(SELECT_CO_OWNER),
                                                  (String)emailOptions.get("owner.isaperson"),
                                                  (String)emailOptions.get("owner.isarole"),
                                                  (String)emailOptions.get("owner.isagroup"),
                                                  Company.getCompanyForKey(context,
                                                        (String)emailOptions.get(SELECT_PRIMARY_KEY)).getObjectId());
        }
        catch ( Exception ex )
        {
            throw new FrameworkException( ex );
        }
    }

  /**
   * Sets the owner.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param ownerName the person name identifying the new owner
   * @throws FrameworkException if the operation fails
   */
  @Override
  public void setOwner(Context context, String ownerName )
    throws FrameworkException
  {
    try
    {
      new MultipleOwner(this).setOwner(context, ownerName,null);
    }
    catch ( Exception ex )
    {
      throw new FrameworkException( ex );
    }
  }
  /****************START rfq specific code ****************/


    /**
     * Set Filtered Quotation Attribute Names.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @throws FrameworkException if the operation fails
     */
public  void setQuotationFilteredAttributeNames(Context context, StringList filteredAttrNames)
    throws FrameworkException
  {
      setAttributeValue(context, RequestToSupplier.ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER,
                        FrameworkUtil.join(filteredAttrNames,null));


      // Propagate the new filter to the RTS quotations.
      triggerChangeQuotationAttributeFilter(context,filteredAttrNames);
  }
/**
 * Set Filtered Quotation Attribute and Status.
 *
 * @param context - the eMatrix <code>Context</code> object
 * @param filteredAttrNames  the filtered Attribute Names
 * @param filteredAttrStatus the filtered Attribute status ie read/hide/hidefr.
 * @throws FrameworkException if the operation fails
 */
  public void setQuotationFilteredAttributeNames(Context context,StringList filteredAttrNames, StringList filteredAttrStatus)
    throws FrameworkException
  {

			Map arguments = new HashMap();

			arguments.put("objectId", this.getId());

			arguments.put("attrNames", filteredAttrNames);

			arguments.put("attrStatus", filteredAttrStatus);

			try {

				// Call the same method in RFQ JPO file.

                            JPO.invoke(
                                context,
                                "SourcingRFQ",
                                null,
                                "setQuotationFilteredAttributeNames",
                                JPO.packArgs(arguments));

			} catch (Exception e) {

				e.printStackTrace();

				throw new FrameworkException(e);
			}

     }




    /**
     * Copy the quotation attribute filter to the attribute filter of
     * every RTS quotation of this rts.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param filteredAttrNames  the filtered Attribute Names
     * @throws FrameworkException if the operation fails
     */
    private void triggerChangeQuotationAttributeFilter(
                        Context context,
                        StringList filteredAttrNames)
            throws FrameworkException
    {
      try
      {
            String filterString = FrameworkUtil.join(filteredAttrNames,null);
            StringList rtsQuotationIds = getInfoList(context, SELECT_RTS_QUOTATION_IDS);
            RTSQuotation rtsQuotation;
            for(Iterator itr = rtsQuotationIds.iterator();itr.hasNext();)
            {
              rtsQuotation = (RTSQuotation)newInstance(context,(String)itr.next(),"Sourcing");
              rtsQuotation.setAttributeValue(context,RTSQuotation.ATTRIBUTE_ATTRIBUTE_FILTER,filterString);
            }

      }
      catch(Exception ex)
      {
        throw new FrameworkException(ex);
      }
    }

          /**
       * Method to set the RTS Quotation Award Status.
       * @param context the eMatrix <code>Context</code> object
       * @param relId the id of the rts quotation relationship for which the quotation
       *      award status need to be set
       * @param attrValue the quotation award status of the rts quotation
        * @exception FrameworkException
     */

      public void setRTSQuotationAwardStatus( Context context,
                                            String relId,
                                            String attrValue )
      throws FrameworkException
    {
         try
         {
            ContextUtil.pushContext(context);
            DomainRelationship.setAttributeValue(context,relId,ATTRIBUTE_AWARD_STATUS, attrValue);
         }
         catch(Exception ex)
         {
          throw new FrameworkException(ex);
         }
         finally
         {
          ContextUtil.popContext(context);
         }
     }

    /**
     * Method to set the RTS Quotation Percentage.
     * @param context the eMatrix <code>Context</code> object
     * @param relId the id of the rts quotation relationship for which the percentage
     *      award need to be set
     * @param attrValue the percentage award of the rts quotation
      * @exception FrameworkException
     */

    public void setRTSQuotationAwardPercentage(Context context,
      String relId,
      String attrValue) throws FrameworkException
  {
        try
        {
           ContextUtil.pushContext(context);
           DebugUtil.debug("Inside the setRTSQuotationAwardPercentage: " + attrValue);
           DomainRelationship.setAttributeValue(context, relId, ATTRIBUTE_PERCENTAGE, attrValue);
        }
        catch(Exception ex)
        {
         throw new FrameworkException(ex);
        }
        finally
        {
         ContextUtil.popContext(context);
        }
  }

    /**
     * Method to get the RTS Quotation Percentage.
     * @param context the eMatrix <code>Context</code> object
     * @param relId the id of the rts quotation relationship for which the percentage
     *      need to be get
     * @return attrValue the percentage award of the rts quotation
      * @exception FrameworkException
     */

    public String getRTSQuotationAwardPercentage(Context context,
      String relId) throws FrameworkException
  {
        String attrValue = null;
        try
        {
           ContextUtil.pushContext(context);
           DebugUtil.debug("Inside the getRTSQuotationAwardPercentage: ");
           attrValue = DomainRelationship.getAttributeValue(context, relId, ATTRIBUTE_PERCENTAGE);
        }
        catch(Exception ex)
        {
         throw new FrameworkException(ex);
        }
        finally
        {
         ContextUtil.popContext(context);
        }
        return attrValue;
  }
    /**
     * Set RTS Template for a rts quotation.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rtsQuotationId id of the rts quotation object for which program will run
     * @param rtsTemplateId id of the RTS template to set
     * @exception FrameworkException
     */
    public void setRTSTemplate( Context context,
                                String rtsQuotationId,
                                String rtsTemplateId)
      throws FrameworkException
    {
     try{
        JPO.invoke( context,
                           "SourcingRFQ",
                             null,
                             "setRTSTemplate",
                             new String[]{getId() ,rtsQuotationId,rtsTemplateId}
                           );


      }catch (Exception e)
      {
        e.printStackTrace();
        throw new FrameworkException(e);
      }
    }
 /**
   *  set Workspace folders
   *
   * @param context the eMatrix <code>Context</code> object
   * @param newFolderIds ids of the folders to connect; null disconnects all folders
   * @throws FrameworkException if the operation fails
   */
   public void setWorkspaceFolders( Context context,
                               StringList newFolderIds )
       throws FrameworkException
  {
    try
    {
      StringList disconnectIdList = new StringList();
      StringList connectIdList = new StringList();
      String objectWhere = "";
      String relWhere = "";
      if(newFolderIds!=null)
      {
              StringList currentFolderIds = getInfoList(context, SELECT_FOLDER_ID);
              for (int i =0; i<(newFolderIds.size()); i++)
              {
                      String folderId = (String)newFolderIds.elementAt(i);
                      if(!currentFolderIds.contains(folderId) && folderId.trim().length()>0 ) {
                      addRelatedObjects(context,
                                        RELATIONSHIP_VAULTED_DOCUMENTS,
                                        newInstance(context,folderId.trim()),
                                        true);
                      }
                      else
                      {
                        if(currentFolderIds.contains(folderId))
                        currentFolderIds.remove(folderId);
                      }
              }
              for (int i =0; i<(currentFolderIds.size()); i++)
              {
                String folderId = (String)currentFolderIds.elementAt(i);
                disconnect(context,
                                 new RelationshipType(RELATIONSHIP_VAULTED_OBJECTS),
                                 false,
                                 (WorkspaceVault) newInstance(context,folderId));
              }
      }
      else
      {
      		StringList currentFolderRelids = getInfoList(context, SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
	        for (int i =0; i<(currentFolderRelids.size()); i++)
	        {
	            String folderrelId = (String)currentFolderRelids.elementAt(i);
	            DomainRelationship.disconnect(context,folderrelId);
	        }
      }
    }
    catch(Exception ex)
    {
      throw new FrameworkException(ex);
    }

  }


  /**
   * Get a list of the latest RTS objects visible to the given person.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param owner the person whose company vaults are searched
   * @param attNames list of selects to retrieve as part of the MapList
   * @param filterCompleteState if true, RTSs in Complete state are left out
   * @param originatedAfterDate lower bound of the originated date, or null
   * @param originatedBeforeDate upper bound of the originated date, or null
   * @return MapList the list of items or empty if no items are found
   * @throws FrameworkException if the operation fails
   */
  public static MapList getOwnedRTSs(Context context,
                                     Person owner,
                                     StringList attNames,
                                     boolean      filterCompleteState,
                                     String       originatedAfterDate,
                                     String       originatedBeforeDate)
    throws FrameworkException, MatrixException
  {
    return getOwnedRTSs(context,owner,attNames,filterCompleteState,originatedAfterDate,originatedBeforeDate,"All");
  }


  /**
   * Get a list of the latest RTS objects visible to the given person.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param owner the person whose company vaults are searched
   * @param attNames list of selects to retrieve as part of the MapList
   * @param filterCompleteState if true, RTSs in Complete state are left out
   * @param originatedAfterDate lower bound of the originated date, or null
   * @param originatedBeforeDate upper bound of the originated date, or null
   * @param filter amongst All, Assigned, Workspace, Owned.
   * @return MapList the list of items or empty if no items are found
   * @throws FrameworkException if the operation fails
   */
  public static MapList getOwnedRTSs(Context context,
                                     Person owner,
                                     StringList attNames,
                                     boolean      filterCompleteState,
                                     String       originatedAfterDate,
                                     String       originatedBeforeDate,
                                     String       filter)
    throws FrameworkException, MatrixException
  {

    ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");

    owner.getInfo(context, Person.SELECT_COMPANY_NAME);
    String buyerCompanyName = owner.getCompany(context).getAllVaults(context,true);
    boolean clearBusinessObjectIdentifier = true ;

    String userName = context.getUser();

         try
         {
         if(filter==null || "".equals(filter) )
            filter = "All";
         String where = "(revision == last) ";
         if( originatedBeforeDate!= null)
                where += " && (originated < \""+originatedBeforeDate+"\")";
         if( originatedAfterDate != null )
                where += " && (originated > \""+originatedAfterDate+"\")";
         if(filterCompleteState)
           where += " && (current != " + STATE_REQUEST_TO_SUPPLIER_COMPLETE+")";
         if("Workspace".equals(filter))
         {
           where += " && (\"" + TYPE_WORKSPACE
                     + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
                     + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type)";

           where += " && (\""+  userName + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS +
                              "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS +
                              "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS +
                              "].to.to[" + RELATIONSHIP_PROJECT_MEMBERSHIP +
                              "].from.name)";


         }
         if("Assigned".equals(filter))
         {
           where += " && (\"" + TYPE_INBOX_TASK
                   + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to["
                   + RELATIONSHIP_ROUTE_TASK + "].from.type)";

           where += " && (\""+  userName + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE +
                              "].to.to[" + RELATIONSHIP_ROUTE_TASK +
                              "].from.from[" + RELATIONSHIP_PROJECT_TASK +
                              "].to.name)";

         }
         if ("All".equals(filter))
         {

           where += " && (((\"" + TYPE_INBOX_TASK
                    + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to["
                    + RELATIONSHIP_ROUTE_TASK + "].from.type)";

            where += " && (\""+  userName + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE +
                               "].to.to[" + RELATIONSHIP_ROUTE_TASK +
                               "].from.from[" + RELATIONSHIP_PROJECT_TASK +
                               "].to.name))";

          where += " || ((\"" + TYPE_WORKSPACE
                      + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to["
                      + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type)";

            where += " && (\""+  userName + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS +
                               "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS +
                               "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS +
                               "].to.to[" + RELATIONSHIP_PROJECT_MEMBERSHIP +
                               "].from.name))";



          where += " || ((owner == \""+userName+"\") || (attribute["+ ATTRIBUTE_CO_OWNER+"] ~~ \"*"+ userName +"*\")))";
         }
         if ("Owned".equals(filter))
         {
          where += " && ((owner == \""+userName+"\") || (attribute["+ ATTRIBUTE_CO_OWNER+"] ~~ \"*"+ userName +"*\"))";
         }


         String showCanceledRFQs = "false";
         try{
           showCanceledRFQs = EnoviaResourceBundle.getProperty(context,
                                                      "emxSourcing.ShowCancelledRFQsinDesktopList");
         }catch(Exception ex){
           showCanceledRFQs = "false";
         }
         if("true".equalsIgnoreCase(showCanceledRFQs)){
             where += " && ((policy == \""+POLICY_RTS_CANCELLED+
                          "\") || (policy == \""+POLICY_REQUEST_TO_SUPPLIER+"\"))";
          }else{
            where += " && (policy == \""+POLICY_REQUEST_TO_SUPPLIER+"\")";
          }
         where += " && (!to[" + RELATIONSHIP_COMPANY_RFQ + "]) ";

         String ownerInfo = owner.getInfo(context, Person.SELECT_RFQ_HOLDER_ID);
         return RequestToSupplier.findObjects(
                 context, TYPE_RFQ, null, null, null, buyerCompanyName, where, clearBusinessObjectIdentifier,attNames);

         }
         catch ( Exception e )
         {
           throw new FrameworkException( e );
         }
   }

/**
 * Request To Supplier business object. Its trigger methods keep the owning package, quotations,
 * line items and pending versions in step with the RTS lifecycle.
 */



/**
     * @param context the eMatrix Context object
     */
    protected void triggerCheckCancel(Context context)
             throws FrameworkException
    {
        // Tracks whether pushContext succeeded, so the finally block pops only a context that was
        // actually pushed.
        boolean cp = false;
        try {
            pushContext(context);
            cp = true;

            // first check the state of the owning Package object.
            StringList objSelects = new StringList(4);
            objSelects.add("current");
            // These two selects start with "from[" because they are read on the Package object
            // found below, not on this RTS.
            objSelects.add(SELECT_PACKAGE_RTS_RTS_CURRENT);
            objSelects.add(SELECT_PACKAGE_RTS_RTS_ID);
            objSelects.add("id");

            MapList packageObjects = getRelatedObjects(context, SourcingConstants.RELATIONSHIP_PACKAGE_RTS,
                                                    SourcingConstants.TYPE_PACKAGE,
                                                    objSelects, null, true, true,
                                                    (short) 1, null, null);

            if (packageObjects != null && packageObjects.size() > 0) {
                Map packageObject = (Map) packageObjects.get(0);
                StringList rtsStates = new StringList();
                StringList rtsObjectIds = new StringList();
                // A multi-valued select comes back as a plain String rather than a StringList when
                // only one RTS is connected, so the cast fails and the single value is wrapped
                // instead.
                try {
                	rtsStates = (StringList) packageObject.get(SELECT_PACKAGE_RTS_RTS_CURRENT);
                	rtsObjectIds = (StringList)packageObject.get(SELECT_PACKAGE_RTS_RTS_ID);
                }
                catch (ClassCastException cce) {
                    rtsStates.add((String) packageObject.get(SELECT_PACKAGE_RTS_RTS_CURRENT));
                    rtsObjectIds.add((String) packageObject.get(SELECT_PACKAGE_RTS_RTS_ID));
                }

                String pkgId = (String) packageObject.get("id");
                String currentState = (String) packageObject.get("current");
                Iterator i = rtsStates.iterator();
                Iterator rtsIds = rtsObjectIds.iterator();
                boolean allStatesFinished = false;
                // The flag starts true only when the package has at least one RTS, so a package
                // with no RTS ids is never promoted here.
                if (rtsObjectIds.size() > 0) {
                	allStatesFinished = true;
                }

                //if the package is complete, don't undo anything
                if (!STATE_PACKAGE_COMPLETE.equals(currentState)) {
					// The state and id lists are walked in step, and the loop stops at the end of
					// the shorter one.
					while (i.hasNext() && rtsIds.hasNext()) {
						String state = (String) i.next();
						String rtsId = (String) rtsIds.next();
						// The RTS being cancelled counts as finished whatever its stored state,
						// because this trigger runs before its own state changes. Every other RTS
						// must already be Complete or Cancelled to keep the flag true.
						if (!  (rtsId.equals(this.getId()) ||
					           (STATE_REQUEST_TO_SUPPLIER_COMPLETE.equals(state)
								|| STATE_RTS_CANCELLED_CANCELLED.equals(state)))) {
							allStatesFinished = false;
						}
					}
                	if (allStatesFinished) {
                		Package pkgObject = new Package(pkgId);
	                    pkgObject.promote(context);
                	}
                }
            }

            StringList quotationIds = getInfoList(context, SELECT_RTS_QUOTATION_IDS);
            // quotations need to be suspended, not deleted
            if (quotationIds != null) {
            	// The message sits in the emxTriggerMsg environment variable only while the
            	// quotations are suspended, so triggers fired by suspend can pick it up. It is
            	// unset right after.
            	MqlUtil.mqlCommand(context, "set env $1 '$2';", new String[]{"emxTriggerMsg", "This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice."});
            	for (Iterator itr = quotationIds.iterator(); itr.hasNext();) {
            		String quotationId = (String) itr.next();
            		RTSQuotation quotationObj = (RTSQuotation) newInstance(context, quotationId, "Sourcing");
            		quotationObj.suspend(context);
            	}
            	MqlUtil.mqlCommand(context, "unset env $1;", new String[]{"emxTriggerMsg"});
            }

            // if this object was pending (not an existing connection), blow it up.
            String cancelObjectId = getInfo(context, "from[" + RELATIONSHIP_PENDING_VERSION + "].to.id");
            if (cancelObjectId != null) {
                RequestToSupplier rfq = (RequestToSupplier) newInstance(context, cancelObjectId, "Sourcing");
                rfq.deleteObject(context);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (cp) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * @param context the eMatrix Context object
     */
    protected void triggerCheckReactivate(Context context)
             throws FrameworkException
    {
        //revoke from a complete package
        try {
            pushContext(context);
            StringList objSelects = new StringList(2);
            objSelects.add(SELECT_PACKAGE_RTS_ID);
            objSelects.add(SELECT_PACKAGE_RTS_CURRENT);
            Map pkgInfo = getInfo(context, objSelects);
            String pkgState = (String) pkgInfo.get(SELECT_PACKAGE_RTS_CURRENT);
            // The RTS is disconnected only from a package that is already Complete. A package in
            // any other state keeps its link.
            if(pkgState!=null && pkgState.equals(STATE_PACKAGE_COMPLETE)) {
                 String pkgRelId = (String) pkgInfo.get(SELECT_PACKAGE_RTS_ID);
                 DomainRelationship.disconnect(context, pkgRelId);
	        }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * @param attrName String the name of Uda attribute is connected to.
     * @param selection boolean  yes if this is rts level, no if it is line item
     * @param udaNames String containing all the relationship types that connect the uda (rts or line item)
     * @throws FrameworkException if the operation fails
     */
    public void triggerDeleteUDAAction(Context context,String attrName,boolean selection, String attrValue, String udaNames )
        throws FrameworkException
    {
        try{
    	    String No_VALUE = "No";
            //get the rts object info for which the trigger is attached
            RequestToSupplier rts=(RequestToSupplier)newInstance(context,this.getId(),"Sourcing");
            rts.setId(this.getId());
            String rtsCompanyId = rts.getInfo(context, SELECT_PRIMARY_KEY);
            String rtsNameString = rts.getInfo(context,SELECT_NAME);

            //select the object and the relationship id
            StringList objSel=new SelectList(1);
            objSel.add(SELECT_ID);

            StringList relSel=new SelectList(1);
            relSel.add(SELECT_RELATIONSHIP_ID);

            //get all the line items connected to the that object
            MapList lineItemList = rts.getAllLineItems(context,objSel,null,relSel,null,false);
                //get all the line items
                Iterator lineItr=lineItemList.iterator();
                //for everylineitem do
                while(lineItr.hasNext()) {

                    Map lineMap=(Map)lineItr.next();
                    String lineID=(String)lineMap.get(SELECT_ID);

                    //get the line items info
                    LineItem lineItem=(LineItem)newInstance(context,lineID,"Sourcing");
                    lineItem.setId(lineID);
                    String lineItemNameString = lineItem.getInfo(context,SELECT_ENTERED_NAME);

                    // add all the uda relationship types
                    Pattern relationshipPattern=new Pattern(RELATIONSHIP_UDA_RECURRING_COST);
                    relationshipPattern.addPattern(RELATIONSHIP_UDA_MISCELLANEOUS );
                    relationshipPattern.addPattern(RELATIONSHIP_UDA_NON_RECURRING_COST);
                    relationshipPattern.addPattern(SourcingConstants.RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM);

                    // add all the from object types to pattern list
                    Pattern typePattern=new Pattern(TYPE_UDA);
                    typePattern.addPattern(SourcingConstants.TYPE_SUPPLIER_LINE_ITEM);

                    //select the name and the relations type
                    SelectList selectStmts=new SelectList(3);
                    selectStmts.addElement(SELECT_RELATIONSHIP_ID);
                    selectStmts.addElement(SELECT_RELATIONSHIP_TYPE);
                    selectStmts.addElement(SELECT_UDA_NAME);

                    //get all the uda's connected to the line item
                    MapList udaMap=lineItem.getRelatedObjects(context,relationshipPattern.getPattern(),typePattern.getPattern(),EMPTY_STRINGLIST,selectStmts,true,false,(short)2,"","");

                    ListIterator udaIt=udaMap.listIterator();
                    //for each uda do
                    while(udaIt.hasNext()) {
                        Map attrMap=(Map)udaIt.next();
                        String uda=(String)attrMap.get(SELECT_UDA_NAME);
                        String relId=(String)attrMap.get(SELECT_RELATIONSHIP_ID);
                        String relType=(String)attrMap.get(SELECT_RELATIONSHIP_TYPE);

						//if the uda name re name of the attbute which deleted on the lineitem passed in the argument,set its default value to "no" for each of the line item  for the rts
						if((uda!=null)&& (uda.equals(attrName)) && udaNames.indexOf(relType) != -1) {
							// At RTS level the UDA link is kept and only its default selection is
							// set to "No". At line-item level the link is removed.
							if(selection){
								new DomainRelationship(relId).setAttributeValue(context,
																				 ATTRIBUTE_DEFAULT_SELECTION, No_VALUE);
							}
							//if the uda name re name of the attbute which deleted on the lineitem
							//passed in the argument,remove the connection of uda to thatline item
							else if(!selection){
								DomainRelationship.disconnect(context, relId);
							}
						}

                    }


                    //if its lineitem level notify the quotation owners of the line item
                    if(!selection){
                        lineItem.notifyRTSQuotationOwners(context, "emxFramework.Beans.UDA.RemoveUDASubject",new String[]{"type","name"},new String[]{SourcingConstants.TYPE_LINE_ITEM,lineItemNameString},"emxFramework.Beans.UDA.RemoveUDAMessage", new String[]{"udaType", "udaName", "objType","objName"}, new String[]{udaNames,attrName, SourcingConstants.TYPE_LINE_ITEM,lineItemNameString}, Company.getCompanyForKey(context,rtsCompanyId).getName());
                    }
                }

            //if its rts level notify the quotation owners of the rts
            if(selection){

                notifyRTSQuotationOwners(context, "emxFramework.Beans.UDA.RemoveUDASubject",new String[]{"type","name"},new String[]{TYPE_RFQ,rtsNameString}, "emxFramework.Beans.UDA.RemoveUDAMessage", new String[]{"udaType", "udaName", "objType","objName"}, new String[]{udaNames,attrName, TYPE_RFQ,rtsNameString}, Company.getCompanyForKey(context,rtsCompanyId).getName());

             }

        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }


       /**
     * @param context the eMatrix Context object
     */
    public void triggerDeleteSupplierAction(Context context, String criteriaId)
             throws FrameworkException
    {
        try {
            //if the RTS also includes a criteria, then delete all supplier exception relationships that existed
            //based on this criteria
            String currentState = getInfo(context, SELECT_CURRENT);


            // Always matches the criteria object itself. While the RTS is Started or in Initial
            // Review, objects linked to the criteria through Attribute Group Supplier match too.
            StringBuffer where = new StringBuffer();
            where.append(SELECT_ID).append(" == ").append(criteriaId);
            if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_STARTED)
                || currentState.equals(STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW)) {
                where.append(" || (from[");
                where.append(RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER).append("].to.id ==").append(criteriaId).append(")");
            }

            StringList objSelects = new StringList(2);
            objSelects.add(SELECT_ID);

            StringList relSelects = new StringList(2);
            relSelects.add(SELECT_RELATIONSHIP_ID);

            //get the line items from the RTS
            Iterator lineItemIterator = getAllLineItems(context,null,null,false).iterator();
            String lineItemId = "";
            // One LineItem instance is created from the type and re-pointed with setId for each
            // line item.
            LineItem lineItemObj = (LineItem)newInstance(context,TYPE_LINE_ITEM,"Sourcing");
            String lineItemSupplierExceptionId = "";
            String typePattern = "";

            while (lineItemIterator.hasNext()) {
                lineItemId = (String)((Map)lineItemIterator.next()).get(SELECT_ID);
                lineItemObj.setId(lineItemId);

                typePattern = "*";


                // Follows outgoing Attribute Group and Line Item Supplier Exception relationships
                // one level deep, for any type ("*"), filtered by the where clause above.
                Iterator itr = lineItemObj.getRelatedObjects(context,
                                                RELATIONSHIP_ATTRIBUTE_GROUP + "," + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
                                                typePattern,
                                                false, true, 1,
                                                objSelects, relSelects,
                                                where.toString(), null, null, null, null).iterator();
                while (itr.hasNext()) {
                    Map objMap = (Map)itr.next();

                    String id = (String)objMap.get(SELECT_ID);
                    lineItemSupplierExceptionId = (String)objMap.get(SELECT_RELATIONSHIP_ID);

                    // The criteria object is only disconnected from the line item. Any other
                    // matching object is deleted with its connections.
                    if (id.equals(criteriaId)) {
                        DomainRelationship.disconnect(context, lineItemSupplierExceptionId, true);
                    } else {
                        MqlUtil.mqlCommand(context, "delete bus $1", new String[] {id});
                    }
                }
            }

        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Calls the SourcingRFQ JPO method triggerPromoteCheckFinalPackageReview for this RTS
     * to decide whether the promotion can proceed.
     *
     * @param context the eMatrix Context object.
     * @return boolean true if promotion should proceed.
     */
    public boolean triggerPromoteCheckFinalPackageReview(Context context)
            throws FrameworkException
    {
       boolean result = false;
       int promoteCheck = 0;
       try {
            promoteCheck = JPO.invoke(context,"SourcingRFQ", null,"triggerPromoteCheckFinalPackageReview",
                                                        new String[] {getId()});
       } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);

       }
       // The JPO returns 0 to allow the promotion. Any other value blocks it.
       if (promoteCheck==0) {
           result = true;
       }
       return result;

    }


    protected void triggerReviseAction(Context context)
            throws FrameworkException
    {
        boolean cp = openObject(context);
        // The user and mail agent are read before pushContext, which replaces the context user.
        // This lets the clones and mail keep the real user.
        String currentAgent = context.getUser();
        String mailAgent = MailUtil.getAgentName(context);

        pushContext(context);
        try {
            ContextUtil.startTransaction(context, true);

			// clone line items
			StringList rtsQuotationIds = getInfoList(context, "previous." + SELECT_RTS_QUOTATION_IDS);
            
            StringList lineItemList =getInfoList(context, "previous." + SELECT_LINE_ITEM_IDS);
			if (lineItemList != null) {
                for (Iterator itr = lineItemList.iterator(); itr.hasNext();) {
                	String lineItemId = (String) itr.next();
					LineItem lineItem = (LineItem) newInstance(context, lineItemId, "Sourcing");
					// Each previous line item is revised, owned by the real user, and its incoming
					// Line Item relationship is moved so it starts from this new revision.
					LineItem cloneLineItem = lineItem.revise(context);
					cloneLineItem.setOwner(context, currentAgent);
					String relaidStr = cloneLineItem.getInfo(context,"to["+SourcingConstants.RELATIONSHIP_LINE_ITEM+"].id");
					DomainRelationship.setFromObject(context, relaidStr, this);
                }
            }
			
			// suspend the quotations

			if (rtsQuotationIds != null) {
				// Mail sent while the quotations are suspended goes out as the current user. The
				// original mail agent is restored afterwards.
				MailUtil.setAgentName(context, currentAgent);
            	MqlUtil.mqlCommand(context, "set env $1 '$2';",
								   new String[] { "emxTriggerMsg", "This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice." });
            	StringList selects = new StringList(10);
				selects.add(SELECT_QUOTATION_ATTRIBUTE_FILTER);
                                Map attributeMap = getInfo(context, selects);
                                String attributeFilter = (String) attributeMap.get(SELECT_QUOTATION_ATTRIBUTE_FILTER);
				
				StringList selectStmts = new StringList();
				selectStmts.add(SELECT_ID);
				

				MapList lineItemMapList = getAllLineItems(context, selectStmts, null, null, null, false);
			    StringList lineItemIdsList = new StringList();


				for (Iterator iterator = lineItemMapList.iterator(); iterator.hasNext();) {
					Hashtable table = (Hashtable) iterator.next();
					lineItemIdsList.add(table.get(SELECT_ID));
				}


                            // Quotations for this revision are created before the previous
                            // revision's quotations are suspended.
                            JPO.invoke(context, "SourcingRFQ", null, "createQuotationForAllSuppliers", new String[]{this.getId()}, Boolean.class);

                            for (Iterator itr = rtsQuotationIds.iterator(); itr.hasNext();) {
                                String rtsQuotationId = (String) itr.next();
                                RTSQuotation rtsQuotation = (RTSQuotation) newInstance(context,
                                        rtsQuotationId,
                                        "Sourcing");
                                rtsQuotation.suspend(context);
                    }

                    MqlUtil.mqlCommand(context, "unset env $1;", new String[] {"emxTriggerMsg"});
				MailUtil.setAgentName(context, mailAgent);
			}

			// move or delete the pending version of the previous revision
			String pendingObjid = getInfo(context, "previous.from[" + RELATIONSHIP_PENDING_VERSION + "].to.id");
			if (pendingObjid != null) {
				RequestToSupplier pendingRequestToSupplier = (RequestToSupplier) newInstance(context, pendingObjid, "Sourcing");
				// Under the cancelled policy, the pending-version link is moved from the previous
				// revision onto this one. Otherwise the pending object is deleted.
				if (getPolicy().getName().equals(POLICY_RTS_CANCELLED)) {
					String pendingPendingObjid = pendingRequestToSupplier.getInfo(context, "to[" + RELATIONSHIP_PENDING_VERSION + "].id");
					DomainRelationship.setFromObject(context, pendingPendingObjid, this);
				} else {
					pendingRequestToSupplier.deleteObject(context);
				}
			}

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // Aborting rolls back every clone, relink, suspend and delete made since
            // startTransaction.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally{
            closeObject(context, cp);
            ContextUtil.popContext(context);
        }
    }

    public MapList getECRs(Context context, StringList objectSelects,
                               StringList relSelects, String objectWhere,
                               String relationshipWhere) throws FrameworkException
    {
    	StringList quotationSelects = new StringList();
    	MapList ecrList = new MapList();
    	MapList quotations = new MapList();
        int ecrListSize=0;
    	RTSQuotation quotation = null;
    	String quotationId = "";
    	String ecrId = "";
    	String ownerName = "";
    	String relId = "";
        String ecrTitle="";
    	int quotationListSize = 0;
    	int numECRs = 0;
    	quotationSelects.add(SELECT_ID);

    	try {
    		// Elevated rights apply only while the quotation list is fetched. The read check below
    		// runs as the real user, so ECRs come only from quotations the user can read.
    		ContextUtil.pushContext(context);
    		quotations = getRTSQuotations(context, quotationSelects, null, false);
    		ContextUtil.popContext(context);
                if(quotations!=null)
    		quotationListSize = quotations.size();
    		for (int i = 0; i<quotationListSize; i ++) {
    			quotationId = (String)((Map)quotations.get(i)).get("id");
    			quotation = new RTSQuotation(quotationId);
    			if(quotation.checkAccess(context,(short)Integer.parseInt((String)AccessUtil._accessBits.get("read")))){

    				MapList lineItemList = quotation.getECRs(context, objectSelects, null, null, null);
                                if(lineItemList!=null)
                                ecrListSize=lineItemList.size();
                                for (int j=0;j<ecrListSize;j++){
                                    ecrList.add(lineItemList.get(j));
                                }
    			}
       		}
    	} catch (Exception ex) {
    		throw new FrameworkException(ex);
    	}

    	return ecrList;
    }

    public String getUnitPriceFormula(Context context, boolean asUser) throws FrameworkException {


    	String unitPriceFormula = "";
        //Get the Template of the RTS
        RTSTemplate template = this.getRTSTemplate(context, true);
        StringList priceFormulaList = new StringList();
        priceFormulaList.add(SELECT_UNIT_PRICE_CALCULATION_FORMULA);
        priceFormulaList.add(SELECT_UNIT_PRICE_FORMULA);
        priceFormulaList.add(RTSTemplate.SELECT_EXTEND_UNIT_PRICE_FORMULA);
        //Get the formulate for the Price and the Calculation, User of the RTS & Template
        Map priceFormulaMap = template.getInfo(context, priceFormulaList);

        String templatePriceFormula = (String) priceFormulaMap.get(SELECT_UNIT_PRICE_FORMULA);
        String templatePriceCalculationFormula = (String) priceFormulaMap.get(SELECT_UNIT_PRICE_CALCULATION_FORMULA);
        String extendedUnitPriceFormula = (String) priceFormulaMap.get(RTSTemplate.SELECT_EXTEND_UNIT_PRICE_FORMULA);

        // With the extend flag "yes", the template formula and the RTS's own formula are joined.
        // For example, template "A*B" and user "C" give "A*B + C". With an empty template, the
        // user formula is used alone.
        if ("yes".equalsIgnoreCase(extendedUnitPriceFormula)) {
            //if check box is checked
            Map userFormulasMap = this.getInfo(context, priceFormulaList);
            String userPriceFormula = (String) userFormulasMap.get(SELECT_UNIT_PRICE_FORMULA);
            String userPriceCalculationFormula = (String) userFormulasMap.get(SELECT_UNIT_PRICE_CALCULATION_FORMULA);
            // Emptiness is judged on the display formulas even when the calculation formulas are
            // returned.
            if (templatePriceFormula.trim() != null && !"".equals(templatePriceFormula.trim()) ) {
                // asUser selects the display formula; otherwise the calculation formula is
                // returned.
                unitPriceFormula = asUser ? templatePriceFormula : templatePriceCalculationFormula;
                if (userPriceFormula != null && !"".equals(userPriceFormula.trim()) ) {
                    unitPriceFormula += " + " + (asUser ? userPriceFormula : userPriceCalculationFormula);
                 }
            } else {
                unitPriceFormula = asUser ? userPriceFormula : userPriceCalculationFormula;
            }

        } else  {
            unitPriceFormula = asUser ? templatePriceFormula : templatePriceCalculationFormula;
        }

       	return unitPriceFormula;
    }

    public void updateUnitPriceForAllLineItems(Context aContext) throws FrameworkException {

    	boolean isContextPushed = false;
		try {
			// push context to make sure changes are allowed
			ContextUtil.pushContext(aContext);
			isContextPushed = true;
			ContextUtil.startTransaction(aContext, true);

			// One quotation instance is reused and re-pointed with setId for each quotation.
			RTSQuotation rtsQuotation = (RTSQuotation) DomainObject.newInstance(aContext, TYPE_RTS_QUOTATION, "Sourcing");
			Map lineItemUnitPrice = new HashMap();

			String EMPTY_VALUE = "";
			String unitPriceFormula = this.getUnitPriceFormula(aContext, false);

			StringList objSelects = new StringList();
			objSelects.add(SELECT_ID);
			objSelects.add(SELECT_NAME);

			// get all rts quotations for this rts
			MapList rtsQuotationObjs = this.getRTSQuotations(aContext, objSelects, null, false);

			for (Iterator itrRfqQuotation = rtsQuotationObjs.iterator(); itrRfqQuotation.hasNext();) {
				Map rfqQuotationMap = (Map) itrRfqQuotation.next();
				String rtsQuotationId = (String) rfqQuotationMap.get(SELECT_ID);
				rtsQuotation.setId(rtsQuotationId);

				Document doc = rtsQuotation.getSupplierLineItemDataDocument(aContext);
				Element rootElement = doc.getRootElement();
				StringList lineItemSelects = new StringList(); //only the object id and rel ids are returned
				lineItemSelects.add(SELECT_ID);
				StringList lineItemRelationshipSelects = new StringList(1);
				lineItemRelationshipSelects.add(SELECT_RELATIONSHIP_ID);

				// get all the line items for this item
				MapList lineItemObjs = rtsQuotation.getLineItems(aContext, lineItemSelects, lineItemRelationshipSelects, null, null);

				for (Iterator itrLineItem = lineItemObjs.iterator(); itrLineItem.hasNext();) {
					Map lineItemMap = (Map) itrLineItem.next();
					String lineItemKey = (String) lineItemMap.get(SELECT_ATTRIBUTE_LINE_ITEM_KEY);
					String lineItemId = (String) lineItemMap.get(SELECT_ID);
					double unitPrice = Calculator.CalculateExpression(aContext, rtsQuotationId, lineItemId, unitPriceFormula, null);

					// Infinite, NaN and negative results are all forced to 0.
					if (Double.isInfinite(unitPrice) || Double.toString(unitPrice).equals("NaN") || unitPrice<0) {
						unitPrice = 0;
					}
					// The supplier line-item element whose refli attribute equals the line-item
					// key is looked up, and only the first match is updated.
					List supplierLineItemDataList = XMLHelper.findElement(rootElement,
																		  SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME,
																		  "refli",
																		  lineItemKey);
					Element rtsLineItemDataElement = (Element) supplierLineItemDataList.get(0);

					// A zero price is stored as an empty unitprice, so zero and invalid results
					// both show as blank.
					if (unitPrice ==0) {
						rtsLineItemDataElement.setAttribute("unitprice", EMPTY_VALUE);
					} else {
						rtsLineItemDataElement.setAttribute("unitprice", String.valueOf(unitPrice));
					}
				}
				// The document is written back once per quotation, after all its line items are
				// updated.
				rtsQuotation.setSupplierLineItemDataDocument(aContext, doc);
			}
			ContextUtil.commitTransaction(aContext);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(aContext);
			DebugUtil.debug("in the exception:" + ex);
		} finally {
			if (isContextPushed) {
				ContextUtil.popContext(aContext);
			}
		}
	}
     
 public MapList getRollUpFormulas(Context context, boolean asUser) throws FrameworkException {
    	
    	MapList rollUpFormulas = new MapList();
    	boolean contextPushed = this.openObject(context);
    	String formulas = "";
    	try {
    		// asUser reads the display roll-up formulas; otherwise the calculation formulas are
    		// read.
    		if (asUser) {
    			formulas = this.getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
    		} else {
    			formulas= this.getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);
    		}

	    	// Each entry after splitting must hold at least two parts. The first is a symbolic
	    	// attribute name, resolved through the schema, and the second is its formula.
	    	List formulasList = FrameworkUtil.split(formulas, "~", "|");
	    	rollUpFormulas = new MapList(formulasList.size());
	    	for (Iterator iterator = formulasList.iterator(); iterator.hasNext();) {
				List attributeFormula = (List) iterator.next();
				Map formulasMap = new HashMap(2);
				formulasMap.put("attr-name", PropertyUtil.getSchemaProperty(context, (String)attributeFormula.get(0)));
				formulasMap.put("Formula",attributeFormula.get(1));
				formulasMap.put("symbolic-name", attributeFormula.get(0));
				rollUpFormulas.add(formulasMap);
				 			}
    	} finally {
    		this.closeObject(context, contextPushed);
    	}
    	return rollUpFormulas;
    }

/**
 * The <code>RequestToSupplier</code> class represents the Request To Supplier type
 * object in e-Matrix. This typically contains all the methods related to the
 * RequestToSupplier object.
 */

    /**
     * Set the rollup formula for the specified attribute on the rfq.
     *
     * @param context
     * @param attrName
     *            - The name of the attribute for which the formula should be
     *            set.
     * @param formula
     *            - the formula used to rollup values from the supplier quotes
     *            (displayed to the buyer)
     * @param calcFormula
     *            - the formula that will be used by the rollup engine
     * @throws FrameworkException
     */
    public void setLineItemRollupFormulas(Context context, String attrName,
            String formula, String calcFormula) throws FrameworkException {
        boolean isValidContext = openObject(context);
        try {
            String formulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
            String calcFormulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);

            //clear out the old formula specified for this attribute;

            String newFormulas = "";
            // The stored format is name~formula entries joined by "|". An existing entry for
            // attrName is dropped and the new one is appended last, without a trailing "|". For
            // example, "Price~a+b|Qty~c" with Price set to "x" becomes "Qty~c|Price~x".
            for (Iterator iter = FrameworkUtil.split(formulas, "|").iterator(); iter.hasNext();)
            {
                String tmp = (String)iter.next();
                if (!attrName.equals(FrameworkUtil.split(tmp, "~").get(0)))
                {
                    newFormulas += tmp + "|";
                }
            }
            //    then add in this new one
            newFormulas += attrName + "~" + formula;

            //same again for the calculated formula

            String newCalcFormulas = "";
            // The calculation formulas are rebuilt the same way, so both attributes hold the same
            // attribute names.
            for (Iterator iter = FrameworkUtil.split(calcFormulas, "|").iterator(); iter.hasNext();)
            {
                String tmp = (String)iter.next();
                if (!attrName.equals(FrameworkUtil.split(tmp, "~").get(0)))
                {
                    newCalcFormulas += tmp + "|";
                }
            }
            newCalcFormulas += attrName + "~" + calcFormula;

            //store off the new formulas

            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, newFormulas);
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, newCalcFormulas);
        }
        finally
        {
            // The object is closed even when reading or writing fails, and only if openObject
            // reported that it opened it.
            closeObject(context, isValidContext);
        }
    }

    /**
     * Removes the rollup formulas that reference any of the attribute names
     * from the list.
     *
     * @param context
     * @param attrListToClear
     *            -a string list of attributes that if referenced in a formula
     *            should be removed.
     * @throws FrameworkException
     */
    public void clearLineItemRollupFormulas(Context context,
            StringList attrListToClear) throws FrameworkException {
        boolean isValidContext = openObject(context);
        try {
            String formulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
            String calcFormulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);

            String preText = "";
            StringList tmpLines = null;

            StringList formulaAttrs = FrameworkUtil.split(formulas, "|");
            StringList calcFormulaAttrs = FrameworkUtil.split(calcFormulas, "|");

            String cleanFormulas = "";
            String cleanCalcFormulas = "";

            String tmpText = "";
            String fullText = "";
            for (int i = 0; i < formulaAttrs.size(); i++)
            {
                boolean foundBadWord = false;

                tmpText = (String)formulaAttrs.get(i);
                // Formulas and calculation formulas are paired by position, so both attributes
                // must list their entries in the same order. The calculation list needs at least
                // as many entries as the formula list.
                preText = (String)calcFormulaAttrs.get(i);

                tmpLines = FrameworkUtil.split(tmpText, "~");
                FrameworkUtil.split(preText, "~");

                // Each stored entry must have the form name~formula; only the part after "~" is
                // searched.
                fullText = (String)tmpLines.get(1);
                for (int j = 0; j < attrListToClear.size(); j++)
                {
                    // The match is a substring search in the formula text after "~", not a
                    // comparison with the attribute name. Clearing "Cost" drops "Total~Cost*2" and
                    // also any formula mentioning "UnitCost".
                    if (fullText.indexOf((String)attrListToClear.get(j)) > -1)
                    {
                        foundBadWord = true;
                        break;
                    }
                }
                if (!foundBadWord)
                {
                    // A kept entry is written back with a trailing "|", so after a clear both
                    // attributes end in a separator.
                    cleanFormulas += tmpText + "|";
                    cleanCalcFormulas += preText + "|";
                }
            }
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, cleanFormulas);
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, cleanCalcFormulas);
        }
        finally {
        closeObject(context, isValidContext);
    }
    }

    /**
     * Get the formual configured for rolling up the specified attribute.
     *
     * @param context
     * @param attrName
     *            - the attribute name to get the roll up formula for
     * @return String - the formula for this attribute to be rolled up.
     * @throws FrameworkException
     *
     */
    public String getRollupFormula(Context context, String attrName)
            throws FrameworkException {
        boolean isValidContext = openObject(context);
        try {
            RTSTemplate template = getRTSTemplate(context, false);

            MapList templateMap = template.getRollUpFormulas(context, true,
                    true);
            MapList templateQuoteMap = template.getRollUpFormulas(context,
                    false, true);

            MapList rfqMap = getRollUpFormulas(context, true);

            Hashtable attrFormulaTable = new Hashtable();
            Hashtable attrQuoteFormulaTable = new Hashtable();
            Hashtable attrIsExtensibleTable = new Hashtable();
            Hashtable rfqFormulaTable = new Hashtable();

            Iterator attrItr = templateMap.iterator();
            Map mapRcd = null;
            while (attrItr.hasNext()) {
                mapRcd = (Map) attrItr.next();
                attrFormulaTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("Formula"));
            }

            attrItr = templateQuoteMap.iterator();
            while (attrItr.hasNext()) {
                mapRcd = (Map) attrItr.next();
                attrQuoteFormulaTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("Formula"));
                attrIsExtensibleTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("CanExtend"));
            }

            attrItr = rfqMap.iterator();
            while (attrItr.hasNext()) {
                mapRcd = (Map) attrItr.next();
                rfqFormulaTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("Formula"));
            }

            // Template formulas are keyed by attribute name, so a later record with the same name
            // overwrites an earlier one.
            String buyerFormula = (String) attrFormulaTable.get(attrName);
            if (buyerFormula != null && !"".equals(buyerFormula.trim())) {
                buyerFormula += " + ";
            }
            String quoteFormula = (String) attrQuoteFormulaTable.get(attrName);
            String extendedFormula = (String) rfqFormulaTable.get(attrName);

            // The RFQ's own formula extends the quote formula only when the template marks that
            // attribute's quote formula CanExtend "yes" (any case) and the RFQ formula is not
            // blank.
            if ("yes".equalsIgnoreCase((String) attrIsExtensibleTable
                    .get(attrName))
                    && extendedFormula != null
                    && !"".equals(extendedFormula.trim())) {
                if (quoteFormula != null && !"".equals(quoteFormula.trim())) {
                    quoteFormula += " + " + extendedFormula;
                } else {
                    quoteFormula = extendedFormula;
                }
            }
            if (quoteFormula != null && !"".equals(quoteFormula.trim())) {
                // &#931; is the HTML entity for a capital sigma, shown around the per-quote part.
                // For example, buyer "A", quote "B" and extension "C" give "A + &#931;(B + C)".
                // With no formula at all, null is returned.
                buyerFormula = (buyerFormula != null ? buyerFormula : "")
                        + "&#931;(" + quoteFormula + ")";
            }
            return buyerFormula;
        } finally {
            closeObject(context, isValidContext);
        }
    }

    public void updateRollUpsForAllQuotes(Context context)
            throws FrameworkException {
        boolean isValidContext = false;
        try {
            // The quotes are read and updated under the pushed context. The context is popped only
            // if the push succeeded.
            ContextUtil.pushContext(context);
            isValidContext = true;
            RTSQuotation quote = (RTSQuotation) DomainObject.newInstance(
                    context, TYPE_RTS_QUOTATION, "Sourcing");

            final String VAR_QUOTE_ID = "id";
            StringList selects = new StringList();
            selects.add(VAR_QUOTE_ID);
            MapList quotes = getRTSQuotations(context, selects, null, false);

            Map quoteInfo = null;
            // One RTSQuotation instance is reused by resetting its id for each quote.
            for (Iterator iter = quotes.iterator(); iter.hasNext();) {
                quoteInfo = (Map) iter.next();
                quote.setId((String) quoteInfo.get(VAR_QUOTE_ID));
                quote.updateRollUpAttributes(context);
            }
        } catch (Exception e) {
            DebugUtil.debug("in the exception:" + e);
        } finally {
            if (isValidContext) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Creates a pass through RFQ with the given name and description and
     * connects it to the given RTS quotation. Pass through line items are
     * created for the given line items.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rfqName
     *            the name of the RFQ to be created
     * @param description
     *            the description of the RFQ
     * @param passThroughContextUser
     *            the id of the RTS quotation the pass through RFQ is connected from
     * @param passThroughLineItemIds
     *            an array containing the lineitem Ids of the selected line
     *            items.
     * @param passThroughRecipientIds
     *            the ids of the recipients of the pass through line items
     * @throws FrameworkException
     *                if the operation fails
     */
    public void createPassThroughRFQ(Context context, String rfqName,
            String description, String passThroughContextUser,
            String[] passThroughLineItemIds,
            String[] passThroughRecipientIds) throws FrameworkException {
        try {
            //checks for Passthrough License
            ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");
            ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");
            ContextUtil.startTransaction(context, true);

            // The object must exist before the connect and the line item creation, since both use
            // this object's id.
            create(context, rfqName, null, null, description);

            RTSQuotation passThroughRTSQuotation = (RTSQuotation) DomainObject
                    .newInstance(context, passThroughContextUser, "Sourcing");
            StringBuffer buffer = new StringBuffer();

            // connect this rfq to the one passed in

            buffer.append("connect bus ").append("$1").append(" relationship '")
                    .append("$2").append("' from $3;");
            // The parameters keep the ids and relationship name out of the command text. $1, this
            // new RFQ, is the "to" end and the quotation ($3) is the "from" end. This is the link
            // that SELECT_SOURCE_RFQ_ID walks back along.
            MqlUtil.mqlCommand(context, true, buffer.toString(), true, new String[]{this.getObjectId(),RELATIONSHIP_PASS_THROUGH_RFQ,passThroughContextUser});

            LineItem lineItem = (LineItem) DomainObject.newInstance(context,
                    TYPE_LINE_ITEM, "Sourcing");
            // create the pass through lineitems
            lineItem.createPassThroughLineItems(context,
                    passThroughLineItemIds, this.getId(), passThroughRecipientIds,passThroughContextUser);

            // Creation, connection and line item creation commit together. Any failure aborts all
            // of them and is rethrown as a FrameworkException.
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Syncs up the rtsQuotation with it's associated RTS line items
     *
     * @param context
     * @param rtsQuotationId
     * @return
     * @throws FrameworkException
     */
    public boolean syncLineItems(Context context, String rtsQuotationId) throws FrameworkException {
        try {
            SelectList qiSuppSelects = new SelectList();
            StringList suppLineItemSelects = new StringList();
            suppLineItemSelects.add(SELECT_ID);
            suppLineItemSelects.add(LineItem.SELECT_ENTERED_NAME);
            suppLineItemSelects.add(SELECT_DESCRIPTION);
            suppLineItemSelects.add(LineItem.SELECT_REQUIRED_AVAILABILITY);
            suppLineItemSelects.add(LineItem.SELECT_ANNUAL_QUANTITY);
            suppLineItemSelects.add(LineItem.SELECT_RECEIVING_PLANT);
            suppLineItemSelects.add(LineItem.SELECT_UNIT_OF_MEASURE);

            StringList relSelects = new StringList();
            relSelects.add(SELECT_ATTRIBUTE_LINE_ITEM_KEY);

            RTSQuotation rtsQuotation = (RTSQuotation) DomainObject.newInstance(context,
                    DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
            rtsQuotation.setId(rtsQuotationId);
            qiSuppSelects.add(SELECT_ID);
            ContextUtil.startTransaction(context, true);

            MapList quotesLineItemList = rtsQuotation.getLineItems(context, null, null);
            MapList suppLineItems = rtsQuotation.getRelatedObjects(context,
                    RELATIONSHIP_PASS_THROUGH_LINE_ITEM, TYPE_LINE_ITEM,
                    suppLineItemSelects, relSelects, false, true, (short)1, null, null);
            String requestToBidId = this.getId();
            String rfqId = getInfo(context, SELECT_SOURCE_RFQ_ID);
            RequestToSupplier rfq = (RequestToSupplier)DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
            rfq.setId(requestToBidId);
            MapList rfqLineItems = rfq.getLineItems(context, suppLineItemSelects, null, true);
            // This copies the source RFQ's description and attributes onto this RFQ before the
            // line items are synced, all inside one transaction.
            syncAttributes(context, rfqId, requestToBidId);
            Map appQuoteuotLineItem;
            String rfqLineItemId = null;
            Map rfqLineItem;
            String rfqQuoteLineItemId = null;
            Map suppLineItemMap = null;
            // find any line items with matching keys on the quote
            for(int i =0;i<suppLineItems.size();i++)
            {
                rfqLineItem = (Map)suppLineItems.get(i);
                for(int j = 0;j < quotesLineItemList.size(); j++)
                {
                    appQuoteuotLineItem = (Map) quotesLineItemList.get(j);
                    // Supplier line items and quote line items are paired by their line item key.
                    // The inner loop then checks that the supplier line item is also one of this
                    // RFQ's line items.
                    if(appQuoteuotLineItem.get(SourcingConstants.SELECT_LINE_ITEM_KEY)
                            .equals(rfqLineItem.get(SourcingConstants.SELECT_LINE_ITEM_KEY)))
                    {
                        for(int k=0;k < rfqLineItems.size();k++)
                        {
                            suppLineItemMap = (Map)rfqLineItems.get(k);
                            if(rfqLineItem.get(SELECT_ID).equals(suppLineItemMap.get(SELECT_ID)))
                            {
                                rfqQuoteLineItemId = (String)appQuoteuotLineItem.get(LineItem.SELECT_ID);
                                rfqLineItemId = (String)rfqLineItem.get(LineItem.SELECT_ID);

                            }
                        }

                    }
                }

                if(rfqQuoteLineItemId !=null && !"".equals(rfqQuoteLineItemId))
                {
                    // Attributes and documents are copied from the quote's line item onto the
                    // matching pass-through line item.
                    syncAttributes(context, rfqQuoteLineItemId, rfqLineItemId);
                    syncAttachments(context, rfqQuoteLineItemId, rfqLineItemId);
                }
            }

            // Quotation owners are notified with this RFQ's name. The company is the one owning
            // this object's vault.
            notifyRTSQuotationOwners(context, "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject", new String[]{"name"},
                    new String[]{getName()}, "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage", null, null, Company.getCompanyForVault(context, getVault()).getName());

            // The line item syncing and the notification commit together. On any failure the
            // transaction is aborted and the error rethrown, so the method returns true or throws.
            ContextUtil.commitTransaction(context);
            return true;
        }
        catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**Copies the description and the attributes of the source object to the target Object.
     *
     * @param context
     * @param sourceId
     * @param targetId
     * @return
     * @throws FrameworkException
     */
    public static boolean syncAttributes(Context context, String sourceId, String targetId) throws FrameworkException {
        try {

            AttributeList attList                   = null;

            DomainObject source = DomainObject.newInstance(context);
            DomainObject target = DomainObject.newInstance(context);

            source.setId(sourceId);
            target.setId(targetId);

            source.open(context);
            target.open(context);

            // The description and every attribute of the source are written onto the target, so
            // the target's type must carry the same attributes.
            String sourceDescription = source.getDescription();
            attList = source.getAttributeValues(context);
            target.setDescription(sourceDescription);
            target.setAttributes(context, attList);
            target.update(context);
            target.close(context);
            source.close(context);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    /**Copies the attributes of the source relationship to the target relationship.
     * The Receiving Plant attribute is only copied when the target relationship has it.
     *
     * @param context
     * @param sourceId
     * @param targetId
     * @return
     * @throws FrameworkException
     */
    public static boolean syncRelAttributes(Context context, String sourceId, String targetId) throws FrameworkException {
        try {

        	AttributeList attList                       = null;
            AttributeItr attitr                         = null;

            int attrIndex 	= -1;
            int pos			= -1;
            int flag		= 0;
            DomainRelationship source = DomainRelationship.newInstance(context,sourceId );
            DomainRelationship target = DomainRelationship.newInstance(context,targetId );
            source.open(context);
            target.open(context);

            attList = source.getAttributeValues(context);

            AttributeList quoteAttList              = null;
            quoteAttList = target.getAttributeValues(context);

            // This checks whether the target relationship has a Receiving Plant attribute.
            AttributeItr attitr1 = new AttributeItr(quoteAttList);
            while (attitr1.next()) {
                if (attitr1.obj().getName().equals(ATTRIBUTE_RECEIVING_PLANT)) {
                    flag = 1;
                }
            }
            // When the target lacks Receiving Plant, it is removed from the source list before the
            // copy. Only its first occurrence is removed.
            if (flag == 0) {
                attitr = new AttributeItr(attList);
                while(attitr.next()){
                    pos++;
                    if(attitr.obj().getName().equals(ATTRIBUTE_RECEIVING_PLANT)){
                        attrIndex = pos;
                        break;
                    }
                }
                if(attrIndex!=-1)
                    attList.removeElementAt(attrIndex);
            }

            target.setAttributes(context, attList);
            target.update(context);
            target.close(context);
            source.close(context);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    public static boolean syncAttachments(Context context, String sourceId, String targetId) throws FrameworkException {
        try {
            LineItem source = (LineItem) DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
            LineItem target = (LineItem) DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
            // Document lookup, cloning, connecting and deleting all run under the pushed context.
            ContextUtil.pushContext(context);
            final String titleSelect = "attribute["+ATTRIBUTE_TITLE+"]";

            ArrayList deleteList = new ArrayList();
            MapList sourceMap = null;
            MapList toMapList = null;

            CommonDocument newDoc = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
            DomainObject objDoc = DomainObject.newInstance(context);
            BusinessObject curDoc = null;


            StringList toSelectables = new StringList();
            toSelectables.add(SELECT_ID);
            toSelectables.add(titleSelect);
            target.setId(targetId);
            // At most 1000 documents are read per line item.
            toMapList = target.getRelatedObjects(  context,
                    RELATIONSHIP_SOURCING_DOCUMENT,
                    CommonDocument.TYPE_DOCUMENT,
                    toSelectables,
                    null,
                    false,
                    true,
                    (short)1,
                    "",
                    "",
                    1000);

            int toCount = toMapList.size();

            source.setId(sourceId);
            sourceMap = source.getRelatedObjects( context,
                    RELATIONSHIP_SOURCING_DOCUMENT,
                    CommonDocument.TYPE_DOCUMENT,
                    toSelectables,
                    null,
                    false,
                    true,
                    (short)1,
                    "",
                    "",
                    1000);

            int sourceCount = sourceMap.size();

            Map toDocMap  = null;
            Map fromDocMap = null;
            String fromTitle = null;

            for (int i = 0; i < sourceCount; i++) {
                fromDocMap = (Map)sourceMap.get(i);
                fromTitle = (String)fromDocMap.get(com.calnera.apps.common.Document.SELECT_TITLE);

                // Target documents whose title equals the source document's title are queued for
                // deletion. They are deleted only after all clones are connected.
                if (toCount > 0) {
                    for (int j = 0; j < toCount; j ++) {
                        toDocMap = (Map)toMapList.get(j);
                        if (fromTitle.equals((String)toDocMap.get(com.calnera.apps.common.Document.SELECT_TITLE))) {
                            deleteList.add((String)toDocMap.get(SELECT_ID));
                        }
                    }
                }
                newDoc.setId((String)fromDocMap.get(SELECT_ID));
                newDoc.open(context);

                // Each source document is cloned rather than shared, so the target gets its own
                // copy connected via Sourcing Document.
                curDoc = (BusinessObject) newDoc.clone(context, null, new HashMap());

                objDoc.setId(curDoc.getObjectId());
                target.connect(context, RELATIONSHIP_SOURCING_DOCUMENT, objDoc, false);
            }

            int delCount = deleteList.size();
            if (delCount > 0) {
                String[] delArray = new String[delCount];
                for (int i = 0; i < delCount; i++) {
                    delArray[i] = (String)deleteList.get(i);
                }
                // delete the documents replaced by copies with the same title
                deleteObjects(context, delArray);
            }
            ContextUtil.popContext(context);

        } catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    /**
	 * Moves the rfq to the latest active RTS template through the SourcingRFQ JPO.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public boolean changeToLatestActiveTemplate(Context context) throws FrameworkException {
		try {
			// Delegates to the SourcingRFQ JPO with this object's id and returns its Boolean
			// result.
			return (Boolean) JPO.invoke(context, "SourcingRFQ", null, "changeToLatestActiveTemplate",
					new String[] { this.getId() }, Boolean.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

    /**
     * Autonames the RequestToSupplier object
     *
     * @param templateId
     *            - the id of the RTSTemplate object from which to create the RFQ
     * @param policy
     *            - the policy to apply to this RFQ
     * @exception FrameworkException
     */
	public void autoName(Context context, String templateId, String policy)
			throws FrameworkException {
		try {
			RTSTemplate template = (RTSTemplate) DomainObject.newInstance(
					context, templateId, "Sourcing");

			Person person = Person.getPerson(context);
			StringList busSelect = new StringList(3);
			busSelect.add(Person.SELECT_COMPANY_ID);
			busSelect.add(Person.SELECT_RFQ_HOLDER_ID);
			Map personInfo = person.getInfo(context, busSelect);
			String sCompanyId = (String)personInfo.get(Person.SELECT_COMPANY_ID);
			Policy rfqPolicy = new Policy(policy);
			String state;

			try {
				// If the policy's first state cannot be read, "1" is passed to autoName as the
				// state.
				state = rfqPolicy.getFirstInSequence();
			} catch (Exception ex) {
				state = "1";
			}
			// Only the naming and the template connection are inside the transaction.
			ContextUtil.startTransaction(context, true);

			setId(FrameworkUtil.autoName(context, "type_RequestToSupplier",
					"1", "policy_RequestToSupplier", person
					.getVault(), state));

			DomainRelationship.connect(context, this, new RelationshipType(
					RELATIONSHIP_RTS_TEMPLATE), template);
			ContextUtil.commitTransaction(context);
			String toggleSettingValue = EnoviaResourceBundle.getProperty(context, "emxSourcing.isSetupAsPublicExchange");
			boolean isObjectAttachedWithSupplier  = false;
            if(Company.getHostCompany(context).equals(sCompanyId)) {
                isObjectAttachedWithSupplier = true;
            }

			// The host company is added as a supplier only when the public exchange setting is
			// "false" and the user's company is not the host company. This runs after the commit,
			// so a failure here leaves the named and connected RFQ in place.
			if (toggleSettingValue != null && toggleSettingValue.equalsIgnoreCase("false") && !isObjectAttachedWithSupplier) {
				addSupplier(context, Company.getHostCompany(context));
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

    /**
     * Returns a MapList of objects containing the information specified by the
     * StringList 'busSelects' for RTSs(s) searches based on the given name and
     * where clause
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param ownerPattern
     *            the pattern to match against the owner
     * @param namePattern
     *            the pattern to match against the name
     * @param vaultId
     *            restricts the result to RTSs vaulted by this object, if given
     * @param buyerDeskId
     *            restricts the result to RTSs assigned to this buyer desk, if given
     * @param busSelects
     *            the object information required for the request to supplier
     * @param subQueryWhere
     *            additional where clause
     * @return a MapList containing the results specified in busSelects
     * @throws FrameworkException
     */
    public MapList getRTSs(Context context, boolean queryObjects, String statePattern,
            String ownerPattern, String namePattern, String vaultId, String buyerDeskId,
            StringList busSelects, String subQueryWhere,
            boolean subQueryRelationshipPattern, String sortColumnName, String sortOrder)
            throws FrameworkException {
    	// The buyer desk filter is ANDed onto any given where clause. For example,
    	// "current==Active" becomes "current==Active && (to[...].from.id==\"<id>\")".
    	if(buyerDeskId != null && buyerDeskId.length() != 0) {
    	    String prefix;
    	    if(subQueryWhere != null && subQueryWhere.length() > 0){
                prefix = subQueryWhere + " && ";
            } else {
                prefix = "";
            }
    	    subQueryWhere = prefix + "(to["+RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK+"].from.id==\"" + resolveObjectId(context, buyerDeskId) + "\")";
        }
    	// The vault filter is appended after the buyer desk filter, so both restrictions apply
    	// when both ids are given.
    	if(vaultId != null && vaultId.length() != 0) {
            String prefix;
            if(subQueryWhere != null && subQueryWhere.length() > 0){
                prefix = subQueryWhere + " && ";
            } else {
                prefix = "";
            }
            subQueryWhere = prefix + "(to["+RELATIONSHIP_VAULTED_OBJECTS+"].from.id==\"" + resolveObjectId(context, vaultId) + "\")";
        }

        MapList returnMapList = getRTSs(context, queryObjects, statePattern,
                ownerPattern, namePattern, busSelects, subQueryWhere,
                subQueryRelationshipPattern, sortColumnName, sortOrder);

        return returnMapList;
    }

    /**
     * Looks up the id of the given business object as stored in the database.
     */
    private static String resolveObjectId(Context context, String objectId)
            throws FrameworkException {
        // With dump the output is just the id value. It is trimmed, and a null result becomes "".
        String id = MqlUtil.mqlCommand(context, true, "print bus $1 select $2 dump", true,
                new String[]{objectId, "id"});
        return id == null ? "" : id.trim();
    }

/**
 * The <code>RequestToSupplier</code> class represents the Request to Supplier
 * business
 * object type on the ENOVIA Matrix system.
 *
 */ // Contains the list of RTSs

    /**
     * This method returns the Request To Suppliers for a given context and
     * criteria.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param currentUserOnly
     *            if true only return requests that are owned or co-owned by
     *            the current user; false returns all
     * @param namePattern
     *            set of names or partial names of request to suppliers to
     *            return
     * @param fromDate
     *            starting originated date
     * @param toDate
     *            ending originated date
     * @param selects
     *            the list of selectable attributes
     * @param typePattern
     *            an additional where clause combined with the search;
     *            may be null
     * @param refresh
     *            if true, a previously found list is returned when present
     * @param vaults
     *            a comma separated list of vaults to search on
     * @param maxResults
     *            the maximum number of returned results
     * @return Return a list of Map objects representing each RTS returned
     * @throws FrameworkException
     *             If an error occurs.
     */
    public MapList getRTSs(Context context, boolean currentUserOnly, String namePattern, String fromDate, String toDate,
            StringList selects, String typePattern, boolean refresh, String vaults, String maxResults)
            throws FrameworkException {
        try {
            ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");
            if (refresh == false || _rtsList == null) {
                Person person = Person.getPerson(context);
                if ("null".equals(vaults) || "".equals(vaults) || vaults == null) {
                    vaults = person.getCompany(context).getAllVaults(context, true);
                }

                if (maxResults == null || maxResults.equals("null") || maxResults.equals("")) {
                    maxResults = "0";
                }

                person = Person.getPerson(context);
                person.getInfo(context, Person.SELECT_COMPANY_NAME);

                String whereExpression = null;
                String includeCancelledRTSs = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.SearchIncludesCancelledRTSs");
                if (includeCancelledRTSs != null && "true".equalsIgnoreCase(includeCancelledRTSs)) {
                    if (typePattern == null) {
                        // latest revisions, including cancelled RTSs
                        whereExpression = "(revision == last) && ((policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')"
                                + " || (policy == '" + POLICY_RTS_CANCELLED + "'))";
                    } else {
                        // latest revisions, including cancelled RTSs, within the given clause
                        whereExpression = typePattern + " && " + "(revision == last)" + " && ((policy == '"
                                + POLICY_REQUEST_TO_SUPPLIER + "') || (policy == '" + POLICY_RTS_CANCELLED + "'))";
                    }
                } else {
                    if (typePattern != null) {
                        whereExpression = typePattern + " && ";
                    } else {
                        whereExpression = "";
                    }

                    whereExpression += "(revision == last) && (policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')";
                }

                if ((namePattern == null) || (namePattern.equals("")) || namePattern.equals("null")) {
                    namePattern = "*";
                }

                if (currentUserOnly) {
                    // show only requests owned or co-owned by the current user
                    if (whereExpression.length() > 0) {
                        whereExpression += " && ";
                    }

                    String user = context.getUser();
                    whereExpression += "( (owner == \"" + user + "\") || (" + SELECT_CO_OWNER + " ~~ \"*" + user
                            + "*\") )";
                }

                if (fromDate != null) {
                    // showing all requests from
                    if (whereExpression.length() > 0) {
                        whereExpression += " && ";
                    }

                    whereExpression += "(originated >= \"" + fromDate + "\")";
                }

                if (toDate != null) {
                    // showing all requests up to
                    if (whereExpression.length() > 0) {
                        whereExpression += " && ";
                    }

                    whereExpression += "(originated <= \"" + toDate + "\")";
                }

                // leave out RFQs connected to a company
                whereExpression += " && (!to[" + RELATIONSHIP_COMPANY_RFQ + "]) ";

                _rtsList = findObjects(context, TYPE_RFQ, namePattern, null, null, vaults, whereExpression,
                        null, true, selects, Short.parseShort(maxResults), null, null);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return (_rtsList);
    }

    /**
     * This method is executed before the create method is deployed. It
     * connects and creates needed holder objects.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    public void preCreate(Context context) throws FrameworkException {
        try {
            // The property is needed more than once; make sure it is cached
            if (PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS == null) {
                PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.PreCreateSupplierLineItemAttributeGroups");
            }

            if ("true".equalsIgnoreCase(PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS)) {

                StringList selects = new StringList(10);
                selects.add(SELECT_RTS_TEMPLATE_ID);
                selects.add(SELECT_EXPECTED_SUPPLIER_LINE_ITEM_COUNT);
                selects.add(SELECT_EXPECTED_LINE_ITEM_COUNT);
                selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_COUNT);
                selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_COUNT);
                selects.add("vault");
                selects.add("id");
                selects.add("current");

                Map cmap = getInfo(context, selects);
                String currentState = (String) cmap.get("current");
                if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_STARTED)
                        || currentState.equals(STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW)) {
                    String rtsId = (String) cmap.get("id");
                    String rtsTemplateId = (String) cmap.get(SELECT_RTS_TEMPLATE_ID);
                    String expectedSuppliersAsString = (String) cmap.get(SELECT_EXPECTED_SUPPLIER_LINE_ITEM_COUNT);
                    int expectedSuppliers = new Integer(expectedSuppliersAsString).intValue();
                    String expectedLineItemsAsString = (String) cmap.get(SELECT_EXPECTED_LINE_ITEM_COUNT);
                    int expectedLineItems = new Integer(expectedLineItemsAsString).intValue();
                    String attrGrpHolderId = (String) cmap.get(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);

                    String supplierLineItemHolderId = (String) cmap.get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                    String existingSupplierLineItemHolderCountAsString = (String) cmap
                            .get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_COUNT);
                    if (existingSupplierLineItemHolderCountAsString == null
                            || "".equals(existingSupplierLineItemHolderCountAsString)
                            || "null".equals(existingSupplierLineItemHolderCountAsString)) {
                        existingSupplierLineItemHolderCountAsString = "0";
                    }

                    int existingSupplierLineItemHolderCount = new Integer(
                            existingSupplierLineItemHolderCountAsString).intValue();
                    Map interObjectIdMap = new HashMap();
                    int diff = 0;
                    if (supplierLineItemHolderId == null || "".equals(supplierLineItemHolderId)
                            || "null".equals(supplierLineItemHolderId)) {
                        supplierLineItemHolderId = createSupplierLineItemHolder(context, rtsId);
                        interObjectIdMap.put("Supplier Line Item Holder Id", supplierLineItemHolderId);
                        diff = expectedSuppliers;
                    } else {
                        diff = expectedSuppliers - existingSupplierLineItemHolderCount;
                    }

                    if (attrGrpHolderId == null || "".equals(attrGrpHolderId) || "null".equals(attrGrpHolderId)) {
                        attrGrpHolderId = createAttributeGroupHolder(context, rtsId);
                        interObjectIdMap.put("Attribute Group Holder Id", attrGrpHolderId);
                        // create a Attribute Group Holder and connect to
                        // Request To Supplier
                    }

                    String vault = (String) cmap.get("vault");
                    DomainObject domainObject = DomainObject.newInstance(context, supplierLineItemHolderId);

                    // record the expected supplier count on both holders
                    domainObject.setAttributeValue(context, ATTRIBUTE_COUNT, (String.valueOf(expectedSuppliers)));

                    domainObject.setId(attrGrpHolderId);
                    domainObject.setAttributeValue(context, ATTRIBUTE_COUNT, (String.valueOf(expectedSuppliers)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method creates a Line Item Holder object and connects it to the
     * Request To Supplier.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rtsId
     *            the id of the RequestToSupplier
     * @return string
     *         the id of the newly created object
     * @throws FrameworkException
     *             if the operation fails
     */
    private synchronized String createSupplierLineItemHolder(Context context, String rtsId) throws FrameworkException {
        String id = "";
        try {
            RequestToSupplier domainObject = (RequestToSupplier) newInstance(context, rtsId, "Sourcing");

            StringList selects = new StringList(2);
            selects.add(SELECT_PRIMARY_KEY);
            selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
            selects.add("vault");

            Map cmap = domainObject.getInfo(context, selects);
            String supplierLineItemHolderId = (String) cmap.get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
            if (supplierLineItemHolderId == null) {
                String vault = (String) cmap.get("vault");
                String guid = (String) cmap.get(SELECT_PRIMARY_KEY);

                createAndConnect(context, TYPE_HOLDER, null, guid, POLICY_HOLDER, vault,
                        RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER, domainObject, true);
                supplierLineItemHolderId = getObjectId();
            }

            return supplierLineItemHolderId;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method creates an Attribute Group Holder object and connects it to
     * the
     * Request To Supplier.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rtsId
     *            the id of the RequestToSupplier
     * @return a <code>String</code> containing the id of the newly created
     *         object
     * @throws FrameworkException
     *             if the operation fails
     */
    private synchronized String createAttributeGroupHolder(Context context, String rtsId) throws FrameworkException {
        String id = "";
        try {
            RequestToSupplier domainObject = (RequestToSupplier) DomainObject.newInstance(context, rtsId,
                    "Sourcing");
            StringList selects = new StringList(2);
            selects.add(SELECT_PRIMARY_KEY);
            selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
            selects.add("vault");

            Map cmap = domainObject.getInfo(context, selects);
            String attributeGroupHolderId = (String) cmap.get(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);

            DomainObject attributeGroupHolder = DomainObject.newInstance(context, TYPE_HOLDER);
            if (attributeGroupHolderId == null) {
                String vault = (String) cmap.get("vault");
                String guid = (String) cmap.get(SELECT_PRIMARY_KEY);

                attributeGroupHolder.createAndConnect(context, TYPE_HOLDER, null, guid, POLICY_HOLDER, vault,
                        RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER, domainObject, true);
                attributeGroupHolderId = attributeGroupHolder.getObjectId();
            }

            return attributeGroupHolderId;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the access list that is specific to the role, creating the
     * shared access lists first if needed
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the <code>AccessList</code> for the role
     * @throws FrameworkException
     *             if the operation fails
     */
    public static AccessList getAccessList(Context context, String accessName, String role) throws FrameworkException {

        if (AttributeGroup.BUYER_PUBLIC_ACCESS_LIST.size() == 0) {
            AttributeGroup.createAccessList(context);
        }

        if (role.equals("role_Buyer") && accessName.indexOf("Public") >= 0) {
            return AttributeGroup.BUYER_PUBLIC_ACCESS_LIST;
        } else {
            if (role.equals("role_Buyer")) {
                return AttributeGroup.BUYER_PRIVATE_ACCESS_LIST;
            } else {
                if (role.equals("role_Supplier")) {
                    return AttributeGroup.SUPPLIER_PRIVATE_ACCESS_LIST;
                } else {
                    return new AccessList();
                }
            }
        }
    }

    /**
     * This method is used to retrieve a pool of attribute groups associated
     * with the
     * RequestToSupplier.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>Map</code> object containing the organized attribute
     *         group
     *         pool
     * @throws FrameworkException
     *             if the operation fails
     */
    public Map getAttributeGroupFromPool(Context context) throws FrameworkException {
        try {
            if (PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS == null) {
                PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.PreCreateSupplierLineItemAttributeGroups");
            }

            Map map = new HashMap();
            if ("true".equalsIgnoreCase(PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS)) {
                String attributeGroupHolderId = getInfo(context, SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                if (attributeGroupHolderId != null && !"".equals(attributeGroupHolderId)) {
                    Map attributeGroupMap = new HashMap();
                    DomainObject attributeGroupHolder = DomainObject.newInstance(context, attributeGroupHolderId);

                    StringList selects = new StringList(2);
                    selects.add(SELECT_ID);
                    selects.add(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_ID);

                    StringList relSelects = new StringList(2);
                    relSelects.add("id[connection]");
                    String locked = attributeGroupHolder.getInfo(context, "locked");
                    if ("false".equalsIgnoreCase(locked)) {
                        attributeGroupHolder.lock(context);

                        map.put("Attribute Group Holder Id", attributeGroupHolderId);

                        MapList attributeGroupList = attributeGroupHolder.getRelatedObjects(context,
                                RELATIONSHIP_ATTRIBUTE_GROUP, TYPE_ATTRIBUTE_GROUP, selects, relSelects, false, true,
                                (short) 1, null, "");
                        Map attributeGroupIds = new HashMap();
                        StringList attributeGroupIdList = new StringList();
                        StringList attributeGroupRelIdList = new StringList();
                        for (Iterator i = attributeGroupList.iterator(); i.hasNext();) {
                            Map m = (Map) i.next();
                            String attributeGroupId = (String) m.get(SELECT_ID);
                            String relId = (String) m.get("id[connection]");
                            String lineItemTemplateId = (String) m.get(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_ID);
                            Map temp = (Map) map.get(lineItemTemplateId);
                            StringList existing = null;
                            StringList existingRels = null;
                            if (temp != null) {
                                existing = (StringList) temp.get("ATTRIBUTE_GROUP_IDS");
                                existingRels = (StringList) temp.get("ATTRIBUTE_GROUP_RELATIONSHIP_IDS");
                            } else {
                                temp = new HashMap();
                                existingRels = new StringList();
                                existing = new StringList();
                                temp.put("ATTRIBUTE_GROUP_IDS", existing);
                                temp.put("ATTRIBUTE_GROUP_RELATIONSHIP_IDS", existingRels);
                                map.put(lineItemTemplateId, temp);
                            }

                            existing.add(attributeGroupId);
                            existingRels.add(relId);
                        }
                    }
                }
            }
            return map;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method cleans up non-referenced objects or unneeded objects (ex.
     * Holder objects) .
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             If an error occurs.
     */
    public void cleanupHolderObject(Context context) throws FrameworkException {
        try {


            if (PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS == null) {
                PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.PreCreateSupplierLineItemAttributeGroups");
            }

            if ("true".equalsIgnoreCase(PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS)) {
                StringList selects = new StringList(2);
                selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                selects.add(SELECT_CURRENT);
                selects.add(SELECT_RTS_QUOTATION_IDS);
				StringList ids = new StringList();
                Map map = getInfo(context, selects);
                String currentState = (String) map.get(SELECT_CURRENT);
                if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_COMPLETE)
                        || currentState.equals(STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW)) {
                    // remove the Holders together with their Supplier Line Items
                    // and Attribute Groups from the database
                    StringList subList = new StringList(1);
                    subList.add(SELECT_ID);
                    MapList connectedObjects;
                    DomainObject d = DomainObject.newInstance(context, TYPE_HOLDER);
                    String sliHolder = (String) map.get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                    if (sliHolder != null) {
                        // Add the holder to the delete list
                        ids.add(sliHolder);

                        // find all the supplier line items
                        d.setId(sliHolder);
                        connectedObjects = d.getRelatedObjects(context, RELATIONSHIP_SUPPLIER_LINE_ITEM,
                                TYPE_SUPPLIER_LINE_ITEM, subList, new StringList(), false, true, (short) 1, null, null);
                        for (int i = 0; i < connectedObjects.size(); i++) {
                            ids.add((String) ((Map) connectedObjects.get(i)).get(SELECT_ID));
                        } // end for
                    }
                    String attrHolder = (String) map.get(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                    if (attrHolder != null) {
                        // Add to delete list
                        ids.add(attrHolder);
                        // find all the attributeGroups
                        d.setId(attrHolder);
                        connectedObjects = d.getRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP,
                                TYPE_ATTRIBUTE_GROUP, subList, new StringList(), false, true, (short) 1, null, null);
                        for (int i = 0; i < connectedObjects.size(); i++) {
                            ids.add((String) ((Map) connectedObjects.get(i)).get(SELECT_ID));
                        } // end for
                    }
                    // delete all the objects that are marked
                    int idCount = ids.size();
                    String mqlString = "";
                    String command = "delete bus $1 ;";
					for (int i = 0; i < idCount; i++) {
                        mqlString = (String) ids.get(i);
                        MqlUtil.mqlCommand(context, command, new String[] { mqlString });
                    }
                    // the quotation ids come back as a list or as a single value
                    StringList quotationIds = new StringList();
                    try {
                        quotationIds = (StringList) map.get(SELECT_RTS_QUOTATION_IDS);
                    } catch (ClassCastException e) {
                        quotationIds.add((String) map.get(SELECT_RTS_QUOTATION_IDS));
                    }

                    Iterator it = quotationIds.iterator();
                    subList.add(SELECT_TYPE);
                    subList.add(AttributeGroup.SELECT_ATTRIBUTE_GROUP_SUPPLIER_RELATIONSHIP_ID);

                    StringList connectionIds = new StringList();
                    while (it.hasNext()) {
                        String quoteId = (String) it.next();
                        d.setId(quoteId);
                        MapList bgList = d.getRelatedObjects(context,
                                RELATIONSHIP_SUPPLIER_LINE_ITEM + "," + RELATIONSHIP_ATTRIBUTE_GROUP,
                                TYPE_SUPPLIER_LINE_ITEM + "," + TYPE_ATTRIBUTE_GROUP, false, true, 2, subList,
                                new StringList(), null, null, null, TYPE_ATTRIBUTE_GROUP, null);

                        for (Iterator iter = bgList.iterator(); iter.hasNext();) {
                            Map bgMapObject = (Map) iter.next();
                            String type = (String) bgMapObject.get(SELECT_TYPE);
                            if (TYPE_ATTRIBUTE_GROUP.equals(type)) {
                                String relId = (String) bgMapObject
                                        .get(AttributeGroup.SELECT_ATTRIBUTE_GROUP_SUPPLIER_RELATIONSHIP_ID);
                                if (relId != null && !"".equals(relId)) {
                                    connectionIds.add(relId);
                                }
                            }
                        }
                    }
                    // disconnect the supplier relationships of the quotations' attribute groups
                    String[] ids2 = (String[]) connectionIds.toArray(new String[connectionIds.size()]);
                    DomainRelationship.disconnect(context, ids2);
                    cleanupHigherRevisionAttributeGroups(context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } // end try-catch
    }

    public void cleanupHigherRevisionAttributeGroups(Context context) throws FrameworkException {
        // delete attribute groups of next revisions that are not connected,
        // for all line items of the RTS
        try {
            MapList lines = getAllLineItems(context, null, null, false);

            Iterator it = lines.iterator();
            LineItem lineItem = (LineItem) LineItem.newInstance(context, TYPE_LINE_ITEM, "Sourcing");

            StringList qElements = new StringList();
            String nextToLine = "next.to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "]";
            String nextId = "next.id";
            qElements.add(nextId);
            qElements.add(nextToLine);

            StringList ids = new StringList();
            while (it.hasNext()) {
                Map m = (Map) it.next();
                lineItem.setId((String) m.get(SELECT_ID));
                MapList nextAttributeGroupInfos = lineItem.getAttributeGroups(context, qElements, null, null, null,
                        false);
                Iterator nextIt = nextAttributeGroupInfos.iterator();
                while (nextIt.hasNext()) {
                    Map nextAttributeGroupInfo = (Map) nextIt.next();
                    String nextAttributeGroupId = (String) nextAttributeGroupInfo.get(nextId);
                    String isAttributeGroupConnected = (String) nextAttributeGroupInfo.get(nextToLine);
                    // the next.to[ ] column may return null or an empty string
                    if (isAttributeGroupConnected == null || "".equals(isAttributeGroupConnected)) {
                        isAttributeGroupConnected = "false";
                    }

                    if ("false".equalsIgnoreCase(isAttributeGroupConnected) && nextAttributeGroupId != null
                            && !"".equals(nextAttributeGroupId) && !"null".equals(nextAttributeGroupId)) {
                        // mark the unconnected next revision for deletion
                        ids.add(nextAttributeGroupId);
                    }
                }
            }

            // delete all the objects that are marked
            int id = ids.size();
            String mqlString = "";
            String command = "delete bus $1 ;";
            for (int i = 0; i < id; i++) {
                mqlString = (String) ids.get(i);
                MqlUtil.mqlCommand(context, command, new String[] { mqlString });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } // end try-catch
    }

    public boolean isLargeRFQ(Context context) throws FrameworkException {
        boolean isLargeRFQ = false;
        try {
            // an RFQ is large when line items times suppliers exceed the
            // configured background size
            int rtsSize = rfqSize(context);
            // read from property file
            String bgSizeAsString = EnoviaResourceBundle.getProperty(context,"emxSourcing.BackGroundRFQSize");
            int bgSize = 0;
            if(bgSizeAsString != null && !"".equals(bgSizeAsString) && !"null".equals(bgSizeAsString)){
                bgSize = new Integer(bgSizeAsString).intValue();
            }

            // compare rtsSize
            if (rtsSize > bgSize) {
                isLargeRFQ = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return isLargeRFQ;
    }

    public int rfqSize(Context context) throws FrameworkException {
        int rfqSize = 0;
        try {

            MapList lineItemList = getAllLineItems(context, null, null,
                    false);
            StringList supplierList = getInfoList(context,
                    RequestToSupplier.SELECT_SUPPLIER_IDS);
            // number of line items times number of suppliers
            if (lineItemList != null && supplierList != null) {
                rfqSize = lineItemList.size() * supplierList.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return rfqSize;
    }

/**
 * Request to supplier object whose clone, revise, promote and batch operations lock the object and
 * notify its owners with localized texts chosen per event.
 */


  /**
   * For every line item, revises each of its attribute groups. When a group has a supplier company
   * id and the supplier flag reads "false", the new revision is connected to that supplier. Any
   * error is wrapped in FrameworkException.
   */
  public void createNextRevisionAttributeGroups(Context context) throws FrameworkException {
    try {

      Iterator lineItemsIter = this.getAllLineItems(context, null, null, false).iterator();
      // One LineItem instance is reused for every row and is pointed at each row's id in turn.
      LineItem lineItem = (LineItem)DomainObject.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
      // Get Initial State of Targeted Policy
      Policy targetedPolicy = new Policy(POLICY_ATTRIBUTE_GROUP);
      targetedPolicy.open(context);
      targetedPolicy.getFirstInSequence();
      targetedPolicy.close(context);
      this.getVault();
      StringList selectList = new StringList(2);
      selectList.add(DomainObject.SELECT_ID);
      selectList.add(LineItem.SELECT_ATTRIBUTE_GROUP_SUPPLIER_COMPANY_ID);
      selectList.add(LineItem.HAS_ATTRIBUTE_GROUP_SUPPLIER);
      while (lineItemsIter.hasNext()) {
        Map lineItemMap = (Map)lineItemsIter.next();
        lineItem.setId((String)lineItemMap.get(DomainObject.SELECT_ID));

        Iterator requirementsIter = lineItem.getAttributeGroups(context, selectList, null, null, null, false).iterator();

        while (requirementsIter.hasNext()) {
          Map requirementsMap = (Map)requirementsIter.next();
          AttributeGroup attributeGroup = new AttributeGroup((String)requirementsMap.get(DomainObject.SELECT_ID));

          // The new group is built from the id that reviseObject returns.
          AttributeGroup nextAttributeGroup = new AttributeGroup(attributeGroup.reviseObject(context, false));


          String supplierId = (String) requirementsMap.get(LineItem.SELECT_ATTRIBUTE_GROUP_SUPPLIER_COMPANY_ID);
          String hasSupplier = (String) requirementsMap.get(LineItem.HAS_ATTRIBUTE_GROUP_SUPPLIER);

          // The flag is compared case-insensitively, so a null flag or any value other than
          // "false" means no connection is made.
          if (supplierId != null && "false".equalsIgnoreCase(hasSupplier)) {
            DomainRelationship.connect(context, nextAttributeGroup, RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER, getObject(context, supplierId));
          }
        }
      }
    } catch (Exception e) {
        e.printStackTrace();
        throw new FrameworkException(e);
    }
  }


  /**
   * Clones bean with notification to the owners on whether operation was successful or not
   *
   * @param context current context
   * @param newName the name of the new clone
   * @return RequestToSupplier the newly cloned object
   * @throws FrameworkException if operation fails
   */

  public RequestToSupplier cloneWithNotification(Context context, String newName)
      throws FrameworkException {
    // These defaults apply when getNotificationDetails itself throws. The failure notice then goes
    // out with an empty map and an empty subject and message.
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier clonedObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_CLONE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      // When the object is locked, nothing is cloned. The owners get the lock texts, and the
      // method returns the blank instance created above, not a clone.
      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        // The lock is taken before cloning, and the flag is set only after lock succeeds. That way
        // the finally block unlocks only a lock this call actually obtained.
        this.lock(context);
        lockProcess = true;

        clonedObject = this.clone(context, newName);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }

      return clonedObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        // The failure text is the resource message, a newline, and then the exception message, for
        // example "Clone failed\n" followed by the cause.
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        // If the failure notice itself fails, its exception propagates and the wrapped original
        // below is never thrown.
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      // A throw from this finally block discards whatever was already under way, so an unlock
      // failure replaces both the returned clone and any exception raised in the try block.
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Revise bean with notification to the owners on whether operation was successful or not
   *
   * @param context current context
   * @return RequestToSupplier the revised object
   * @throws FrameworkException if operation fails
   */
  public RequestToSupplier reviseWithNotification(Context context)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier reviseObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_REVISE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        this.lock(context);
        lockProcess = true;

        reviseObject = this.revise(context);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }

      return reviseObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Uses the same lock, notify and unlock sequence as the clone. It creates a pending object
   * through createPendingRTS, and a locked object returns the blank instance.
   */
  public RequestToSupplier createPendingRTSWithNotification(Context context)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier pendingObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context,
              EVENT_CREATE_PENDING);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        this.lock(context);
        lockProcess = true;

        pendingObject = this.createPendingRTS(context);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }

      return pendingObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Uses the same lock, notify and unlock sequence as the clone, but promotes this object and
   * returns nothing.
   */
  public void promoteWithNotification(Context context)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_PROMOTE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

        this.notifyOwners(context, notificationDetailsMap, lockSubject,
            lockMessage);
      } else {
        String successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        String successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);
        this.lock(context);
        lockProcess = true;

        this.promote(context);

        this.notifyOwners(context, notificationDetailsMap, successSubject,
            successMessage);
      }
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        this.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Returns the object's notify selects plus "locked", along with six localized texts for the
   * event. These are stored under the current values of SUCCESS_SUBJECT, SUCCESS_MESSAGE,
   * FAILURE_SUBJECT, FAILURE_MESSAGE, LOCK_SUBJECT and LOCK_MESSAGE.
   */
  public Map getNotificationDetails(Context context, String eventName)
      throws FrameworkException {
    try {
      Map notificationDetailsMap = new HashMap();
      // Get bean Info
      StringList selectList = new StringList(10);
      selectList.addAll((matrix.util.List) getNotifySelects());
      selectList.add("locked");
      notificationDetailsMap = this.getInfo(context, selectList);

      String locked = (String)notificationDetailsMap.get("locked");
      String objectId = (String)notificationDetailsMap.get("id");
      // The company is found from the object's primary key, and its name is passed to every
      // message lookup below.
      String companyName = Company
          .getCompanyForKey(context,
              (String)notificationDetailsMap.get(SELECT_PRIMARY_KEY))
          .getName();

      String failureKey = "";
      String failureSubjectKey = "";
      String lockedKey = "";
      String lockedSubjectKey = "";
      String successKey = "";
      String succeessSubject = "";
      String failureMessage = "";
      String failureSubject = "";
      String successMessage = "";
      String successSubject = "";
      String lockMessage = "";
      String lockSubject = "";

      Locale locale = MessageUtil.getLocale(context);

      // Event names are compared case-insensitively, and each event has its own set of six
      // resource keys.
      if (EVENT_REVISE.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Revise_Failure_Subject";
        failureKey = "emxSourcing.Revise_Failure_Message";
        lockedSubjectKey = "emxSourcing.Revise_Lock_Subject";
        lockedKey = "emxSourcing.Revise_Lock_Message";
        succeessSubject = "emxSourcing.Revise_Sucess_Subject";
        successKey = "emxSourcing.Revise_Sucess_Message";
      } else if (EVENT_PROMOTE.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Promote_Failure_Subject";
        failureKey = "emxSourcing.Promote_Failure_Message";
        lockedSubjectKey = "emxSourcing.Promote_Lock_Subject";
        lockedKey = "emxSourcing.Promote_Lock_Message";
        succeessSubject = "emxSourcing.Promote_Sucess_Subject";
        successKey = "emxSourcing.Promote_Sucess_Message";
      } else if (EVENT_CREATE_PENDING.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Create_Pending_Failure_Subject";
        failureKey = "emxSourcing.Create_Pending_Failure_Message";
        lockedSubjectKey = "emxSourcing.Create_Pending_Lock_Subject";
        lockedKey = "emxSourcing.Create_Pending_Lock_Message";
        succeessSubject = "emxSourcing.Create_Pending_Sucess_Subject";
        successKey = "emxSourcing.Create_Pending_Sucess_Message";
      } else if (EVENT_APPLY_PENDING.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Apply_Pending_Failure_Subject";
        failureKey = "emxSourcing.Apply_Pending_Failure_Message";
        lockedSubjectKey = "emxSourcing.Apply_Pending_Lock_Subject";
        lockedKey = "emxSourcing.Apply_Pending_Lock_Message";
        succeessSubject = "emxSourcing.Apply_Pending_Sucess_Subject";
        successKey = "emxSourcing.Apply_Pending_Sucess_Message";
      } else if (EVENT_CLONE.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Clone_Failure_Subject";
        failureKey = "emxSourcing.Clone_Failure_Message";
        lockedSubjectKey = "emxSourcing.Clone_Lock_Subject";
        lockedKey = "emxSourcing.Clone_Lock_Message";
        succeessSubject = "emxSourcing.Clone_Sucess_Subject";
        successKey = "emxSourcing.Clone_Sucess_Message";
      } else if (EVENT_REVISE_RTSS.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Revise_RTSs_Failure_Subject";
        failureKey = "emxSourcing.Revise_RTSs_Failure_Message";
        lockedSubjectKey = "emxSourcing.Revise_RTSs_Lock_Subject";
        lockedKey = "emxSourcing.Revise_RTSs_Lock_Message";
        succeessSubject = "emxSourcing.Revise_RTSs_Sucess_Subject";
        successKey = "emxSourcing.Revise_RTSs_Sucess_Message";
      } else if (EVENT_SEND_RTSS.equalsIgnoreCase(eventName)) {
        failureSubjectKey = "emxSourcing.Send_RTSs_Failure_Subject";
        failureKey = "emxSourcing.Send_RTSs_Failure_Message";
        lockedSubjectKey = "emxSourcing.Send_RTSs_Lock_Subject";
        lockedKey = "emxSourcing.Send_RTSs_Lock_Message";
        succeessSubject = "emxSourcing.Send_RTSs_Sucess_Subject";
        successKey = "emxSourcing.Send_RTSs_Sucess_Message";
      } else {
        // For an event name that is not listed, the map holds only the selected object data.
        // Callers then read null for every subject and message.
        return notificationDetailsMap;
      }

      // All texts come from emxSourcingStringResource in the context locale, resolved against this
      // object's id and the company name.
      failureMessage = MessageUtil.getMessage(context, objectId, failureKey,
          null, companyName, locale, "emxSourcingStringResource");
      failureSubject = MessageUtil.getMessage(context, objectId,
          failureSubjectKey, null, companyName, locale,
          "emxSourcingStringResource");
      lockMessage = MessageUtil.getMessage(context, objectId, lockedKey, null,
          companyName, locale, "emxSourcingStringResource");
      lockSubject = MessageUtil.getMessage(context, objectId, lockedSubjectKey,
          null, companyName, locale, "emxSourcingStringResource");
      successMessage = MessageUtil.getMessage(context, objectId, successKey,
          null, companyName, locale, "emxSourcingStringResource");
      successSubject = MessageUtil.getMessage(context, objectId,
          succeessSubject, null, companyName, locale,
          "emxSourcingStringResource");

      notificationDetailsMap.put(SUCCESS_SUBJECT, successSubject);
      notificationDetailsMap.put(SUCCESS_MESSAGE, successMessage);
      notificationDetailsMap.put(FAILURE_SUBJECT, failureSubject);
      notificationDetailsMap.put(FAILURE_MESSAGE, failureMessage);
      notificationDetailsMap.put(LOCK_SUBJECT, lockSubject);
      notificationDetailsMap.put(LOCK_MESSAGE, lockMessage);

      return notificationDetailsMap;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameworkException(ex);
    }
  }

  /**
   * Revises to the given revision in the given vault without notifying anyone. A lock raises an
   * exception carrying the lock message, which the catch block below wraps a second time.
   */
  public RequestToSupplier reviseWithNotification(Context context, String newRevision,
      String vault) throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    String successMessage = "";
    String successSubject = "";
    String lockMessage = "";
    String lockSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    try {
      RequestToSupplier reviseObject = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
      //Check for Eligibility
      notificationDetailsMap = this
          .getNotificationDetails(context, EVENT_REVISE);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      if ("true".equalsIgnoreCase(locked)) {
        lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
        lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);
        throw new FrameworkException(lockMessage);
      } else {
        successMessage = (String)notificationDetailsMap
            .get(SUCCESS_MESSAGE);
        successSubject = (String)notificationDetailsMap
            .get(SUCCESS_SUBJECT);

        this.lock(context);
        lockProcess = true;

        BusinessObject lastObject = this.revise(context, newRevision, vault);
        // The revised BusinessObject is wrapped so callers receive a RequestToSupplier.
        reviseObject = new RequestToSupplier(lastObject);
      }

      return reviseObject;
    } catch (Exception ex) {
      ex.printStackTrace();

      throw new FrameworkException(ex);
    } finally {
      if (lockProcess) {
        try {
          this.unlock(context);
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
      }
    }
  }

  /**
   * Revises every listed object inside one transaction and returns a map from each old object id
   * to the id of its new revision. The owners of the parent object at RTSID get one notification
   * covering the whole batch.
   */
  public static Map reviseRTSsWithNotification(Context context, List RTSsIDsList, String RTSID)
      throws FrameworkException {
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    String strNewRevision = "";
    Map newRevisionMap = new HashMap(RTSsIDsList.size());
    context.getUser();

    RequestToSupplier RTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    RequestToSupplier parentRTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    parentRTSInstance.setId(RTSID);
    try {
      ContextUtil.startTransaction(context, true);
      //Check for Eligibility
      notificationDetailsMap = parentRTSInstance.getNotificationDetails(context, EVENT_REVISE_RTSS);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      for(String RTSId :(List<String>) RTSsIDsList){

        // A single instance is reused for every id, so it is reset with setId and reopened on each
        // pass.
        RTSInstance.setId(RTSId);
        RTSInstance.openObject(context);
        // The access mask is the "revise" entry of AccessUtil._accessBits, parsed as an int and
        // narrowed to short. A missing revise right stops the batch with a message that names the
        // object and the user.
        boolean bRevise = RTSInstance.checkAccess(context, (short) Integer.parseInt((String) AccessUtil._accessBits.get("revise")));
        RTSInstance.getInfo(context,SELECT_PRIMARY_KEY);
        if (!bRevise)
        {
          throw new FrameworkException(
              StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                          "emxFramework.Beans.RequestToSupplier.NoReviseAccess",
                          context.getLocale()), "type",
                          RTSInstance.getTypeName(), "name", RTSInstance.getName(),
                          "revision", RTSInstance.getRevision(), "user", context.getUser(),
                          "description", RTSInstance.getDescription()));

        }
        // The next revision is the current one read as an integer plus one, so "3" becomes "4". A
        // non-numeric revision throws NumberFormatException, which aborts the transaction for the
        // entire list.
        strNewRevision = String.valueOf(Integer.parseInt(RTSInstance.getRevision(context)) + 1);
        DebugUtil.debug("New Rev is: ", strNewRevision);
        // Each object is locked and unlocked inside the three-argument revise. If any of them is
        // already locked, that call throws, and every revision made earlier in this loop is rolled
        // back.
        BusinessObject nextObj = ((RTSInstance)).reviseWithNotification(context, strNewRevision, RTSInstance.getVault());
        newRevisionMap.put(RTSInstance.getId(), nextObj.getObjectId());
        RTSInstance.closeObject(context, true);
      }
      String successMessage = (String)notificationDetailsMap
          .get(SUCCESS_MESSAGE);
      String successSubject = (String)notificationDetailsMap
          .get(SUCCESS_SUBJECT);
      // The success notice is sent before the commit. If notifying fails, the catch block aborts
      // the transaction even though every revision succeeded.
      parentRTSInstance.notifyOwners(context, notificationDetailsMap, successSubject, successMessage);

      ContextUtil.commitTransaction(context);

      return newRevisionMap;
    } catch (Exception ex) {
      // The notice below is sent only after the rollback, so it is not undone together with the
      // revisions.
      ContextUtil.abortTransaction(context);
      ex.printStackTrace();
      try {
        parentRTSInstance.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    }
  }

  /**
   * Moves every listed object to the Sent state inside one transaction, after checking promote
   * access on each one. The owners of the parent object are notified once, on success or on
   * failure.
   */
  public static void sendRTSsWithNotification(Context context, List RTSsIDsList, String RTSID)
      throws FrameworkException {
    RequestToSupplier RTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    String failureMessage = "";
    String failureSubject = "";
    Map notificationDetailsMap = new HashMap();
    boolean lockProcess = false;

    RequestToSupplier parentRTSInstance = (RequestToSupplier)DomainObject.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
    parentRTSInstance.setId(RTSID);
    try {
      ContextUtil.startTransaction(context, true);
      //Check for Eligibility
      notificationDetailsMap = parentRTSInstance
          .getNotificationDetails(context, EVENT_SEND_RTSS);

      String locked = (String)notificationDetailsMap.get("locked");
      failureMessage = (String)notificationDetailsMap.get(FAILURE_MESSAGE);
      failureSubject = (String)notificationDetailsMap.get(FAILURE_SUBJECT);

      for(String RTSId :(List<String>) RTSsIDsList){

        RTSInstance.setId(RTSId);
        boolean bPromote = RTSInstance.openObject(context);
        // The required access mask is the "promote" entry of AccessUtil._accessBits, parsed as an
        // int and narrowed to short.
        boolean bRevise = RTSInstance.checkAccess(context, (short) Integer.parseInt((String) AccessUtil._accessBits.get("promote")));
        RTSInstance.getInfo(context, SELECT_PRIMARY_KEY);

        if (!bRevise) {
          throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
              "emxFramework.Beans.RequestToSupplier.NoPromoteAccess",
              context.getLocale()), "type", RTSInstance.getTypeName(), "name",
              RTSInstance.getName(), "revision",
              RTSInstance.getRevision(), "user", context.getUser(), "description",
              RTSInstance.getDescription()));
        }
        // The object is closed with the flag returned by openObject before its state is changed.
        RTSInstance.closeObject(context, bPromote);

        //Promote to Sent State
        boolean promoted = RTSInstance.setState(context, STATE_REQUEST_TO_SUPPLIER_SENT) > 0;
        if (promoted) {
          DebugUtil.debug("Promoted to Sent state: ", RTSInstance.toString());
        } else {
          throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
              "emxFramework.Beans.RequestToSupplier.NotBeforeSentState",
              context.getLocale()), "rtsName", RTSInstance.getName()));

        }
      }
      String successMessage = (String)notificationDetailsMap
          .get(SUCCESS_MESSAGE);
      String successSubject = (String)notificationDetailsMap
          .get(SUCCESS_SUBJECT);
      parentRTSInstance.notifyOwners(context, notificationDetailsMap, successSubject, successMessage);

      ContextUtil.commitTransaction(context);

    } catch (Exception ex) {
      ContextUtil.abortTransaction(context);
      ex.printStackTrace();
      try {
        parentRTSInstance.notifyOwners(context, notificationDetailsMap,
            failureSubject, failureMessage + "\n" + ex.getMessage());
      } catch (FrameworkException fe) {
        throw fe;
      }

      throw new FrameworkException(ex);
    }
  }

  /**
   * The map parameter is only reassigned locally, so the caller's map is never filled. Returns
   * true when the object is not locked. Otherwise it notifies the owners with the lock texts and
   * returns false.
   */
  public boolean eventEligible(Context context, String eventName, Map notificationDetailsMap) throws FrameworkException {
    try {
      notificationDetailsMap = this.getNotificationDetails(context, eventName);

      String locked = (String)notificationDetailsMap.get("locked");

      if (!"true".equalsIgnoreCase(locked)) {
        return true;
      }

      String lockMessage = (String)notificationDetailsMap.get(LOCK_MESSAGE);
      String lockSubject = (String)notificationDetailsMap.get(LOCK_SUBJECT);

      this.notifyOwners(context, notificationDetailsMap, lockSubject, lockMessage);
      return false;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameworkException(ex);
    }
  }

  /**
   * Delegates to the expectedDuration method of the SourcingRFQ program, passing this object's id
   * and the round name, and returns its int result.
   */
  public int expectedDuration(Context context, String roundName)
      throws FrameworkException {
    try {
      return JPO
          .invoke(context, "SourcingRFQ", null, "expectedDuration",
              new String[] {this.getId(), roundName});
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameworkException(ex);
    }
  }

  /**
   * Same export as exportLineItems, with null passed as the last argument.
   */
  public String ExportLineItems(Context context, StringList exportFormat, String sExportDelimiter, String languageStr) throws FrameworkException{
    return exportLineItems(context, exportFormat, sExportDelimiter, languageStr, null);
  }

/**
 * The object whose line items are exported and imported here. The relationship and type names used
 * unqualified below come from the implemented SourcingConstants.
 */
    /**
     * Exports the given line items with their attribute group values through
     * SourcingUtil as an Excel or a CSV file. More than 255 columns always give
     * a CSV file.
     *
     * @throws FrameworkException
     * @see com.calnera.apps.sourcing.util.SourcingUtil
     */
    public String exportLineItems(Context context, StringList strList, String fileFormatType, String encoding, SourcingJob job)
            throws FrameworkException {
        // The flag returned here must reach closeObject in the finally block, so the object is
        // closed on every path, including failures.
        boolean contextPushed = openObject(context);
        boolean isTransactionActive = false;
        LineItem lineItemObj = null;
        String lineItemId = null;
        StringList headerRow = new StringList();
        // This holds the session language. It builds the Locale for every resource lookup and the
        // range translation below.
        String timezone = context.getSession().getLanguage();
        // fails early when the configured export buffer size is not a number
        Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxSourcing.ExportStringBufferSize"));
        // The log prefix is a tab-separated record that starts with "1". It becomes "1\t<RFQ
        // label>\t<this name>\t<export label>\t<success label>\t".
        String exportByBuyerMsg = "1" + "\t";
        StringList sLIAttrLabels = new StringList();
        StringList slColumnNames = new StringList();
        StringList coltypesList = new StringList();
        Vector headerRows = new Vector();
        Vector LIColumnData = new Vector();
        String logHeaderMessage = null;

        try {
            exportByBuyerMsg = exportByBuyerMsg
                    + EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.AssignedRTSQuotation.RFQ")
                    + "\t" + getInfo(context, DomainConstants.SELECT_NAME) + "\t"
                    + EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Job.LineItem.Export")
                    + "\t"
                    + EnoviaResourceBundle.getProperty(context,
                    "emxSourcingStringResource", new Locale(timezone),
                    "emxSourcing.Job.LogStatus.Success")
                    + "\t";
            StringList sgpNamePrefix = new StringList();
            Map colDataTypeMap = new HashMap();
            boolean attributesWritten = false;

            // First pass: collect the columns from every line item before any row is built.
            // Different line items can have different attribute groups, and each row must have a
            // cell for every column.
            Iterator liListIterator = strList.iterator();
            // With no job there is no abort check, no logging and no progress report.
            if (job != null) {
                job.checkForAbort(context);
                logHeaderMessage = EnoviaResourceBundle.getProperty(context,
                        "emxSourcingStringResource", new Locale(timezone),
                        "emxSourcing.Job.LineItem.LineItemExportHeader");
                job.logEntry(context, "export_log.txt",logHeaderMessage,exportByBuyerMsg + logHeaderMessage);

            }
            while (liListIterator.hasNext()) {
                lineItemId = (String) liListIterator.next();
                lineItemObj = new LineItem(lineItemId);
                // This is the id of this object, not of the current line item. It is passed on as
                // the owner when the attribute groups are read.
                String lineItemIdNew = getId();
                Element rootElement = lineItemObj.getLineItemDataDocument(context).getRootElement();
                // The fixed columns are written once, in this order. headerRow, sLIAttrLabels,
                // slColumnNames and coltypesList grow in step, so index i of each describes the
                // same column. "Entered Name" must stay first, because the Splits cell later edits
                // cell 0.
                if (!attributesWritten) {
                    headerRow.add("Entered Name");
                    String nameStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.Name");
                    // A label ending in "::(R)" marks a mandatory column in the exported file.
                    sLIAttrLabels.add(nameStr + "::(R)");
                    slColumnNames.add("Mandatory");
                    coltypesList.add("Entered Name");
                    // The row pass looks up a fixed column's data type in colDataTypeMap by its
                    // header name.
                    colDataTypeMap.put("Entered Name", "string");
                    headerRow.add("Description");
                    String descStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.Description");
                    sLIAttrLabels.add(descStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Description");
                    colDataTypeMap.put("Description", "string");
                    headerRow.add("Line Item Suppliers");
                    String suppliersStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.LineItemSuppliers");
                    sLIAttrLabels.add(suppliersStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Line Item Suppliers");
                    colDataTypeMap.put("Line Item Suppliers", "string");
                    headerRow.add("Annual Part Quantity");
                    String quantityStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.RequiredQuantity");
                    sLIAttrLabels.add(quantityStr + "::(R)");
                    slColumnNames.add("Mandatory");
                    coltypesList.add("Annual Part Quantity");
                    colDataTypeMap.put("Annual Part Quantity", "integer");
                    headerRow.add("Unit of Measure");
                    String uomStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.UnitOfMeasure");
                    sLIAttrLabels.add(uomStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Unit of Measure");
                    colDataTypeMap.put("Unit of Measure", "string");
                    headerRow.add("Required Availability");
                    String reqAvailStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.RequiredAvailability");
                    sLIAttrLabels.add(reqAvailStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Required Availability");
                    colDataTypeMap.put("Required Availability", "string");
                    headerRow.add("Receiving Plant");
                    String plantStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.ReceivingPlant");
                    sLIAttrLabels.add(plantStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Receiving Plant");
                    colDataTypeMap.put("Receiving Plant", "string");
                    headerRow.add("Splits");
                    String splitsStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.Splits");
                    sLIAttrLabels.add(splitsStr);
                    slColumnNames.add("optional");
                    // Splits has an empty type in coltypesList, but it is typed "string" in
                    // colDataTypeMap.
                    coltypesList.add("");
                    colDataTypeMap.put("Splits", "string");
                    attributesWritten = true;
                }

                Iterator agListIterator = lineItemObj.getAttributeGroupsForExport(context, lineItemIdNew).iterator();
                while (agListIterator.hasNext()) {
                    Map agMap = (Map) agListIterator.next();
                    String key = agMap.get("key").toString();
                    String agName = agMap.get("name").toString();
                    String agRole = agMap.get("role").toString();
                    String agScope = agMap.get("scope").toString();
                    String agLevel = agMap.get("AGLevel").toString();
                    DebugUtil.debug("key = " + key + " <-> " + "name = " + agName
                            + " <-> " + "role = " + agRole + " <-> " + "scope = "
                            + agScope);
                    String suppliersNameVal = "";
                    // Only buyer-role groups produce columns. "- All Line Item" scope gives one
                    // column per attribute, with "Buyer" as the supplier field. "- Specific Line
                    // Item" scope gives one column per supplier and attribute.
                    if ("role_Buyer".equals(agRole)) {
                        if (agScope.contains("- All Line Item")) {
                            suppliersNameVal = "Buyer";
                            List afList = lineItemObj.getAttributeFlags(context,
                                    rootElement, key, getId());
                            Iterator afListIterator = afList.iterator();
                            while (afListIterator.hasNext()) {
                                Map afMap = (Map) afListIterator.next();
                                String afKey = afMap.get("key").toString();
                                String afReq = afMap.get("req").toString();
                                String afName = afMap.get("name").toString();
                                String afNameSchemaProperty = PropertyUtil
                                        .getSchemaProperty(context, afName);
                                // The type falls back to "string" when the attribute info is
                                // empty, has no "type" entry, or has a blank type.
                                String attrColumnTypedb = "";
                                HashMap attrMap = AttributeMaster
                                        .getAttributeInfo(context,
                                                afNameSchemaProperty, true);
                                if (attrMap.size() > 0
                                        && attrMap.containsKey("type")) {
                                    attrColumnTypedb = (String) attrMap
                                            .get("type");
                                    if (attrColumnTypedb.equals("")) {
                                        attrColumnTypedb = "string";
                                    }
                                } else {
                                    attrColumnTypedb = "string";
                                }
                                DebugUtil.debug("The Type of the attribute "
                                        + afNameSchemaProperty + " is "
                                        + attrColumnTypedb);
                                // The header key has seven "|"-separated fields: group, attribute,
                                // attribute key, group key, type, level, supplier. An example is
                                // "Cost|Price|a1|g1|real|LI|Buyer". The row pass reads them back
                                // with StringTokenizer in this order. StringTokenizer skips empty
                                // fields, so every field must be non-empty and free of "|".
                                String colUniqueFinal = agName + "|" + afName
                                        + "|" + afKey + "|" + key + "|"
                                        + attrColumnTypedb + "|" + agLevel
                                        + "|" + suppliersNameVal;
                                // sgpNamePrefix keeps a column from being added twice when several
                                // line items carry the same group, attribute and supplier.
                                if (!sgpNamePrefix.contains(colUniqueFinal)) {
                                    headerRow.add(colUniqueFinal);
                                    // A flag of "yes" in any case makes the column mandatory.
                                    if (afReq.equalsIgnoreCase("yes")) {
                                        sLIAttrLabels.add(suppliersNameVal
                                                + "::" + agName + "::"
                                                + afNameSchemaProperty + "::"
                                                + agLevel + "::" + "(R)");
                                        slColumnNames.add("Mandatory");
                                    } else {
                                        sLIAttrLabels.add(suppliersNameVal
                                                + "::" + agName + "::"
                                                + afNameSchemaProperty + "::"
                                                + agLevel);
                                        slColumnNames.add("Optional");
                                    }

                                    // The type entry uses a different six-field order and has no
                                    // supplier: group key, attribute key, level, type, attribute
                                    // name, group name.
                                    coltypesList.add(key + "|"
                                            + afKey + "|" + agLevel + "|"
                                            + attrColumnTypedb + "|" + afName
                                            + "|" + agName);
                                    sgpNamePrefix.add(colUniqueFinal);
                                }
                            }

                        } else if (agScope.contains("- Specific Line Item")) {
                            // Suppliers come from the line item's XML. The supplier name becomes
                            // the last header field, so each supplier gets its own column.
                            List supplierNameList = lineItemObj
                                    .getSuppliersFromXML(context);
                            Iterator supplierNameListItr = supplierNameList
                                    .iterator();
                            while (supplierNameListItr.hasNext()) {
                                HashMap supplierMap = (HashMap) supplierNameListItr
                                        .next();
                                String name = (String) supplierMap.get("name");
                                suppliersNameVal = name;

                                List afList = lineItemObj.getAttributeFlags(
                                        context, rootElement, key, getId());
                                Iterator afListIterator = afList.iterator();
                                while (afListIterator.hasNext()) {
                                    Map afMap = (Map) afListIterator.next();
                                    String afKey = afMap.get("key").toString();
                                    String afReq = afMap.get("req").toString();
                                    String afName = afMap.get("name").toString();
                                    String afNameSchemaProperty = PropertyUtil
                                            .getSchemaProperty(context, afName);
                                    String attrColumnTypedb = "";
                                    HashMap attrMap = AttributeMaster
                                            .getAttributeInfo(context,
                                                    afNameSchemaProperty, true);

                                    if (attrMap.size() > 0
                                            && attrMap.containsKey("type")) {
                                        attrColumnTypedb = (String) attrMap
                                                .get("type");
                                        if (attrColumnTypedb.equals("")) {
                                            attrColumnTypedb = "string";
                                        }
                                    } else {
                                        attrColumnTypedb = "string";
                                    }
                                    DebugUtil
                                            .debug("The Type of the attribute "
                                                    + afNameSchemaProperty
                                                    + " is "
                                                    + attrColumnTypedb);

                                    String colUniqueFinal = agName + "|"
                                            + afName + "|" + afKey + "|" + key
                                            + "|" + attrColumnTypedb + "|"
                                            + agLevel + "|" + suppliersNameVal;

                                    if (!sgpNamePrefix.contains(colUniqueFinal)) {
                                        headerRow.add(colUniqueFinal);
                                        if (afReq.equalsIgnoreCase("yes")) {
                                            sLIAttrLabels.add(suppliersNameVal
                                                    + "::" + agName + "::"
                                                    + afNameSchemaProperty
                                                    + "::" + agLevel + "::"
                                                    + "(R)");
                                            slColumnNames.add("Mandatory");
                                        } else {
                                            sLIAttrLabels.add(suppliersNameVal
                                                    + "::" + agName + "::"
                                                    + afNameSchemaProperty
                                                    + "::" + agLevel);
                                            slColumnNames.add("Optional");
                                        }

                                        coltypesList.add(key
                                                + "|" + afKey + "|" + agLevel
                                                + "|" + attrColumnTypedb + "|"
                                                + afName + "|" + agName);
                                        sgpNamePrefix.add(colUniqueFinal);
                                    }
                                }
                            }
                        }
                    }

                } // End of Attr Group Iteration

            } // End Of Line Item Iteration
            // Supplier names for every line item and split are read once here, not once per row.
            HashMap liMap = getAllLineItemSuppliersMap(context);
            DebugUtil.debug("liMap----<><><" + liMap);
            Iterator headerListIterator = strList.iterator();
            int counter = 2;

            int len = strList.size();
            int incrementUnit = 1;
            int currentInc = 0;
            // Second pass: one row per id, in the order of strList, with cells in headerRow order.
            while (headerListIterator.hasNext()) {
                currentInc++;
                if (job != null) {
                    // to abort job
                    job.checkForAbort(context);
                    // progress is logged in steps of a tenth of the line items
                    double percentExp = ((double) currentInc / len) * 10;
                    if (percentExp > incrementUnit) {
                        String currLogMsg = logHeaderMessage + " "
                                + currentInc + "/" + len;

                        job.logEntry(context, "export_log.txt", currLogMsg,
                                exportByBuyerMsg + currLogMsg);

                        // This uses integer division and only goes up to about 70. For 20 items,
                        // item 3 gives 70*4/20 = 14, and the last gives 70*21/20 = 73.
                        int prg = (70 * (currentInc + 1)) / len;
                        job.setProgressPercent(prg);

                        incrementUnit++;

                    }
                }
                String strObjectId = (String) headerListIterator.next();

                lineItemObj = new LineItem(strObjectId);

                Element rootElement = lineItemObj.getLineItemDataDocument(context).getRootElement();

                // Build the selectables for a single getInfo call. Group columns (with "|") and
                // "Line Item Suppliers" are filled from the XML and liMap instead, so they are
                // skipped.
                Iterator sbHeaderIter = headerRow.iterator();

                // to add base line item splits info
                String sSplitsFrom = "from[" + RELATIONSHIP_LINE_ITEM_SPLIT
                        + "].to.id";
                String sSplitsTo = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT
                        + "].from.id";
                StringList columnKeysList = new StringList();
                while (sbHeaderIter.hasNext()) {
                    String columnNameSyntax = (String) sbHeaderIter.next();
                    if (columnNameSyntax.indexOf("|") > -1
                            || (columnNameSyntax
                            .equalsIgnoreCase("Line Item Suppliers"))) {
                        continue;
                    }
                    if (columnNameSyntax.equalsIgnoreCase("Splits")) {
                        // The Splits column selects the splits made from this item.
                        columnKeysList.add(sSplitsFrom);
                        continue;
                    } else if (columnNameSyntax.equalsIgnoreCase("Description")) {
                        columnKeysList.add(columnNameSyntax);
                    } else {

                        columnKeysList
                                .add(getAttributeSelect(columnNameSyntax));

                    }
                }
                // This is always selected, so the Splits cell can tell whether this item is itself
                // a split.
                columnKeysList.add(sSplitsTo);

                Map infoMapWC = lineItemObj.getInfo(context, columnKeysList);
                StringList row = new StringList();
                StringList lIRowDataType = new StringList();

                String nameAttr = (String) infoMapWC.get("Entered Name");
                if (nameAttr == null) {
                    nameAttr = lineItemObj.getAttributeValue(context,
                            "Entered Name");
                }

                Iterator headerRowItr = headerRow.iterator();
                while (headerRowItr.hasNext()) {
                    String colUnique = (String) headerRowItr.next();
                    String infoAttrValue = null;
                    String attrColumnType = "";
                    String suppliersname = "";
                    // A "|" marks a group column. Its fields are read in the order they were
                    // built.
                    if (colUnique != null && colUnique.indexOf("|") > 0) {
                        StringTokenizer stCol = new StringTokenizer(colUnique,
                                "|");
                        String AGName = stCol.nextToken();
                        String AttrName = stCol.nextToken();
                        String AttrKey = stCol.nextToken();
                        String AGkey = stCol.nextToken();
                        attrColumnType = stCol.nextToken();
                        String AGLevel = stCol.nextToken();
                        suppliersname = stCol.nextToken();
                        if (suppliersname.equals("Buyer")) {
                            // buyer columns are not bound to a supplier
                            suppliersname = null;
                        }

                        // At "LI" level, the group and attribute keys are looked up by name in
                        // this line item's XML. The keys stored in the header are used only for
                        // other levels.
                        if (AGLevel.equals("LI")) {
                            List attrValuesList = XMLHelper
                                    .findAGAttrValue(
                                            rootElement,
                                            LineItem.findAgKeyByName(rootElement,
                                                    AGName),
                                            LineItem.findAGAttrKeyByName(
                                                    rootElement, AGName,
                                                    AttrName), suppliersname);
                            // Only exactly one matching value fills the cell. No match or several
                            // matches leave it empty.
                            if (attrValuesList.size() == 1) {
                                infoAttrValue = ((Attribute) attrValuesList
                                        .get(0)).getValue();
                            }
                        } else {
                            List attrValuesList = XMLHelper.findAGAttrValue(
                                    rootElement, AGkey, AttrKey, suppliersname);
                            if (attrValuesList.size() == 1) {
                                infoAttrValue = ((Attribute) attrValuesList
                                        .get(0)).getValue();
                            }
                        }

                    } else if (colUnique != null && colUnique.indexOf("::") <= 0) {
                        // The cell reads Yes when splits exist from this item, otherwise No.
                        if (colUnique.equalsIgnoreCase("Splits")) {
                            if (infoMapWC.get(sSplitsFrom) != null) {
                                infoAttrValue = EnoviaResourceBundle
                                        .getProperty(context,
                                                "emxSourcingStringResource",
                                                new Locale(timezone),
                                                "emxSourcing.Common.Yes");
                            } else {
                                infoAttrValue = EnoviaResourceBundle
                                        .getProperty(context,
                                                "emxSourcingStringResource",
                                                new Locale(timezone),
                                                "emxSourcing.Common.No");
                            }
                            // a line item that is itself a split gets its own id
                            // appended to the first cell
                            if (infoMapWC.get(sSplitsTo) != null) {
                                String lineitemIdNew = lineItemObj.getId();
                                // Cell 0 holds the entered name, so a split exports as
                                // "<name>--<id>".
                                String splitedLineItemIds = row.get(0).toString();
                                row.set(0, splitedLineItemIds + "--"
                                        + lineitemIdNew);
                            }
                        }
                        else if (colUnique.equalsIgnoreCase("Description")) {
                            infoAttrValue = (String) infoMapWC.get("Description");
                            if (infoAttrValue == null) {
                                infoAttrValue = lineItemObj.getDescription(context);
                            }
                        } else if (colUnique
                                .equalsIgnoreCase(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE)) {
                            // This branch applies when the header equals
                            // DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE. The range value is
                            // exported translated into the session language.
                            String uomValue = (String) infoMapWC.get(
                                    getAttributeSelect(colUnique));
                            if (uomValue == null) {
                                uomValue = lineItemObj.getAttributeValue(
                                        context, colUnique);
                            }
                            infoAttrValue = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, uomValue, timezone);

                        }else if (colUnique.equalsIgnoreCase("Line Item Suppliers")) {
                            // Names are joined with a trailing "~". For example, suppliers A and B
                            // give "A~B~", and an item with no suppliers gives "".
                            if (liMap.get(lineItemObj.getId()) != null) {
                                StringList testList = (StringList) liMap
                                        .get(lineItemObj.getId());
                                if (infoAttrValue == null) {
                                    infoAttrValue = "";
                                }
                                Iterator testListItr = testList.iterator();
                                while (testListItr.hasNext()) {
                                    String supplierName = (String) testListItr
                                            .next();
                                    infoAttrValue += supplierName + "~";
                                }
                            } else
                                infoAttrValue = "";

                        }  else {
                            // Other fixed columns are read through their attribute select. If the
                            // select returns nothing, the attribute is read directly.
                            infoAttrValue = (String) infoMapWC.get(
                                    getAttributeSelect(colUnique));
                            if (infoAttrValue == null) {
                                infoAttrValue = lineItemObj.getAttributeValue(
                                        context, colUnique);
                            }
                            DebugUtil.debug(" This is an LI attribute --> " + colUnique
                                    + " the value of the Attr is --> " + infoAttrValue);
                        }
                    }

                    // Every column yields exactly one cell, so the row stays aligned with the
                    // header.
                    if (infoAttrValue == null) {
                        infoAttrValue = "";
                    }
                    // Fixed columns take their type from colDataTypeMap. Group columns have
                    // already taken it from their header key.
                    if (attrColumnType.equals("")
                            && !colUnique.contains("|")) {
                        attrColumnType = (String) colDataTypeMap
                                .get(colUnique);
                    }
                    // integer and real values are checked for a number; the
                    // value is kept as text either way
                    if (attrColumnType.equals("integer")
                            || attrColumnType.equals("real")) {
                        try {
                            Double.parseDouble(infoAttrValue);
                            row.add(infoAttrValue);
                            lIRowDataType.add(attrColumnType);
                        } catch (NumberFormatException nfe) {
                            row.add(infoAttrValue);
                            lIRowDataType.add(attrColumnType);
                        }
                    } else {
                        row.add(infoAttrValue);
                        lIRowDataType.add(attrColumnType);
                    }
                }

                // Rows and their type lists are added in parallel. Index i of each belongs to the
                // same line item.
                headerRows.add(row);
                LIColumnData.add(lIRowDataType);
                counter++;
            }// end of while

        } catch (Exception ex) {
            // Any failure in either pass is rethrown as a FrameworkException, after the finally
            // block has closed the object.
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
            if (isTransactionActive) {
                popContext(context);
            }
        }
        // more than 255 columns do not fit an xls sheet, so csv is generated
        if (sLIAttrLabels.size() > 255) {
            // This overrides the format the caller asked for.
            fileFormatType = "csv";
        }
        if (job != null) {
            job.checkForAbort(context);
            // A failure while writing this log entry does not stop the file from being built.
            try {
                String currLogMsg = EnoviaResourceBundle.getProperty(context,
                        "emxSourcingStringResource", new Locale(
                        timezone),
                        "emxSourcing.Job.LineItem.LineItemExportProcessed");
                job.logEntry(context, "export_log.txt", currLogMsg,
                        exportByBuyerMsg + currLogMsg);
            } catch (Exception e1) {
            }

        }
        String strFileContent = "";
        // Only "xls", in any case, gives an Excel file, and that file carries the mandatory flags
        // and column types. Any other value gives CSV in the given encoding.
        if (fileFormatType.equalsIgnoreCase("xls")) {
            strFileContent = SourcingUtil.createExcelFile(context,
                    sLIAttrLabels, slColumnNames, coltypesList, headerRows, LIColumnData,
                    "RFQ");
        } else {
            strFileContent = SourcingUtil.createCSVFile(context, sLIAttrLabels,
                    headerRows, encoding, "RFQ");
        }
        return strFileContent;
    }

    /**
     * Maps the id of each line item and line item split of this RFQ to the
     * names of its included suppliers.
     */
    private HashMap getAllLineItemSuppliersMap(Context context) throws FrameworkException {
        StringList busSelects = new StringList();
        StringList busWhereExpressionWC = new StringList();
        HashMap liMap = new HashMap();

        busSelects.addElement(SELECT_ID);
        busSelects.addElement(SELECT_NAME);
        // These are the names of the suppliers reached through the inclusion relationship from
        // each line item.
        String selectPartsFrom = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION + "].to.name";
        busSelects.addElement(selectPartsFrom);

        try {
            // Two levels reach the line items and the splits made from them. Only the from side is
            // followed.
            short recursion = (short) 2;
            MapList lineItemIdMapEvent = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, TYPE_LINE_ITEM, busSelects, busWhereExpressionWC, false, true, recursion, null, null);
            Iterator mlItr = lineItemIdMapEvent.iterator();
            Map lineItemIdMap = null;
            while ((mlItr.hasNext())) {
                lineItemIdMap = (Map) mlItr.next();
                StringList list = null;
                // A single supplier comes back as a String, and several come back as a StringList.
                // Both become a StringList here.
                if ((lineItemIdMap.get(selectPartsFrom) instanceof String)) {
                    list = new StringList();
                    list.add((String) lineItemIdMap.get(selectPartsFrom));
                } else {
                    list = (StringList) lineItemIdMap.get(selectPartsFrom);
                }
                // Items without suppliers get no entry, and the export then writes an empty
                // suppliers cell for them.
                if (list != null)
                    liMap.put(lineItemIdMap.get(SELECT_ID), list);
            }
        } catch (FrameworkException e) {
            throw e;
        }
        return liMap;
    }

     /**
     * Adds the child ids to or removes them from both maps.
     * mode is either "add" or "remove".
     * @param mapParentToItem   This HashMap maintains the Parent to Item Mapping.
     * @param mapItemToParent   This HashMap maintains the Item to Parent Mapping.
     * @param listChildIds      Items Id.
     * @param parentId          Group Id.
     * @param mode              "add" or "remove"
     */
    private void updateMaps(HashMap mapParentToItem, HashMap mapItemToParent, StringList listChildIds, String parentId, String mode){
        // A mode other than "add" or "remove" changes nothing.
        if(mode.equals("add")){
            // Update Parent to Item map
            StringList listChildIdByParent = (StringList) mapParentToItem.get(parentId);
            // "add" merges into an existing parent entry only. A parent without an entry gets no
            // entry in mapParentToItem. The merge drops duplicates, and the list order is not
            // kept.
            if(listChildIdByParent != null){
                HashSet tempHashSet = new HashSet();
                tempHashSet.addAll(listChildIdByParent);
                tempHashSet.addAll(listChildIds);
                StringList sl = new StringList();
                sl.addAll(tempHashSet);
                mapParentToItem.put(parentId, sl);
            }
            // Update Item to Parent Map
            for(int i = 0; i < listChildIds.size(); i++){
                String childId = (String) listChildIds.get(i);
                StringList listParentIds = null;
                if(mapItemToParent.get(childId) != null){
                    listParentIds = (StringList) mapItemToParent.get(childId);
                    HashSet tempHashSet = new HashSet();
                    tempHashSet.addAll(listParentIds);
                    tempHashSet.add(parentId);
                    StringList sl = new StringList();
                    sl.addAll(tempHashSet);
                    mapItemToParent.put(childId, sl);
                }
                else{
                    listParentIds = new StringList();
                    listParentIds.add(parentId);
                    mapItemToParent.put(childId, listParentIds);
                }
            }
        }
        else if(mode.equals("remove")){
            // For "remove", parentId must already have an entry, or removeAll fails with a
            // NullPointerException.
            StringList listChildIdByParent = (StringList) mapParentToItem.get(parentId);
            listChildIdByParent.removeAll(listChildIds);
            // A parent or child left with no ids loses its key, so no key maps to an empty list.
            if(listChildIdByParent.size() > 0){
                mapParentToItem.put(parentId, listChildIdByParent);
            }
            else{
                mapParentToItem.remove(parentId);
            }
            for(int i = 0; i < listChildIds.size(); i++){
                String childId = (String) listChildIds.get(i);
                if(mapItemToParent.get(childId) != null){
                    // Update Item to Parent Mapping
                    StringList listParentIds = (StringList) mapItemToParent.get(childId);
                    // The stored list is changed in place before being put back.
                    listParentIds.remove(parentId);
                    if(listParentIds.size() > 0){
                        mapItemToParent.put(childId, listParentIds);
                    }
                    else{
                        mapItemToParent.remove(childId);
                    }
                }
            }
        }
    }

    /**
     * Imports only the line items from the given file, without a job.
     * @param context
     * @param fileToImport
     **/
    public void importLineItems(Context context, File fileToImport,String fileName,String timeZone)
            throws FrameworkException {
    	// "onlyLI" restricts the import to line items. The null job means no abort checks or
    	// progress.
    	importLineItems(context, fileToImport,fileName,timeZone, "onlyLI",null);

    }

    
  /**
   * Imports line items and their suppliers from a file into this request.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param importFile the import file to read
   * @param iFormat the format of the import file (csv, xls, xlsm or xlsx)
   * @param encoding the encoding of a csv import file
   * @param selectMode what to import: onlySUP, onlyLI or both
   * @param job the job to report progress to, or null
   * @throws FrameworkException if the operation fails
   */
  public void importLineItems(Context context, File importFile,String iFormat,String encoding, String selectMode, SourcingJob job) throws FrameworkException {
      // The result must go to closeObject in the finally block so the object is closed only by the
      // call that opened it.
      boolean isFirstCall = openObject(context);
      int prevPercent = 0;
      String fileName = null;
      String FILE_NAME = null;
      StringBuilder splitIdBuilder=new StringBuilder();
      // Every job log line starts with this tab-separated prefix: "1", the RFQ label, the RFQ
      // name, the import label and the success status.
      StringBuilder jobLogPrefix=new StringBuilder("1\t");
      String language = context.getSession().getLanguage();
   
       File formatedImportFile = null;
      try {
          jobLogPrefix.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.AssignedRTSQuotation.RFQ"));
          jobLogPrefix.append("\t").append(this.getInfo(context, "name"));
          jobLogPrefix.append("\t").append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItemSummaryFS.Import"));
          jobLogPrefix.append("\t").append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LogStatus.Success"));
          jobLogPrefix.append("\t");
         
          
          java.util.Map imputArgMap=new HashMap();
          imputArgMap.put("importFile",importFile);
          imputArgMap.put("importFileFormat",iFormat);
          imputArgMap.put("fileEncoding",encoding);
          imputArgMap.put("workspace",context.createWorkspace());
        // The preprocessor may return null; in that case the uploaded file is read as it is.
        formatedImportFile  = (File)JPO.invoke(context, "SourcingRFQ", null, "importPreProcessor", JPO.packArgs(imputArgMap),
                  File.class);
       
       } catch(Exception ex){
          ex.printStackTrace();
          throw new FrameworkException(ex);
       }
        
      DebugUtil.debug("formatedImportFile------<>"+formatedImportFile);

      if(formatedImportFile ==null)
          formatedImportFile=importFile;
      DebugUtil.debug("formatedImportFile------<>"+formatedImportFile);

      long curSystemTime = new Date().getTime();
      HashMap attrIds = new HashMap();
      HashMap newSuppliersList = new HashMap();
      try {

          // All row changes happen in this transaction. The inner catches abort and rethrow, and
          // commit happens only once every row and the split totals have passed.
          ContextUtil.startTransaction(context, true);

          com.calnera.jdom.Document dataDocument = getRFQHeaderDataDocument(context);
          String currData2 = "";
          String escQuotes = "\"", nString = "\n";
          char quote = escQuotes.charAt(0);

          String attributeName = "";
          String currData = "";
          String splitId = "";
          String suppName = "";
          String enteredName = "";
          String strSuppValue = "";
          String deliverTo = "";
          String supplierId = "";
          String addr1 = "";
          String addr2 = "";
          
          getSuppliersIds(context, null);
          HashMap suppliersIdsMap = new HashMap();
          Set suppliersIdSet = new HashSet();
          int suppnameIndex = 0;
          String suppIds = "";
          int attrNameIndex = 0;
          int attrValueIndex = 0;
          HashMap requestedLIHashMap = new HashMap();
          StringList attrSuppliers = new StringList();
          HashMap liSupplierMap = new HashMap();
          HashMap nonMatchingLISuppliers = new HashMap();
          StringList allSuppliersList = new StringList();
          StringList yesSupNameList = new StringList();
          StringList supplierIds = new StringList();
          BusinessObjectList orgList = new BusinessObjectList();
          HashMap suppRelMap=new HashMap();
          HashSet ignoredSupSet=new HashSet();
          Set uniqueLineItemName=new HashSet();
          String suppListStr = "";
          String displayQuotation = "";
          String logMessage = "";
          int ctr = 0;
          LineItem lineItem = new LineItem();
          Map newSplitLineItemsChildList= new HashMap();
          Map newSplitLineItemsSupplierMap= new HashMap();
          Map yesSupplierMap= new HashMap();
          Map rfqParentsSplitQtyMap=new HashMap();
          Map rfqChildSplitQtyMap=new HashMap();
          Map splitParChildMap= new HashMap();
          Person currentUser = Person.getPerson(context);
          String buyerName =  currentUser.getName();

          MapList fileAttrsList = null;
          if(iFormat.equalsIgnoreCase("xls")) {
              fileAttrsList = SourcingUtil.readExcelFile(context,formatedImportFile);
              
          }else if(iFormat.equalsIgnoreCase("xlsm") || iFormat.equalsIgnoreCase("xlsx")) {
              fileAttrsList = SourcingUtil.readExcelMacroFile(context,formatedImportFile);
              
          } else {
              fileAttrsList = SourcingUtil.readCSVFile(context,formatedImportFile,encoding);
             }
          // Supplier data is gathered only in onlySUP and both modes; in onlyLI mode these maps
          // and lists stay empty.
          if ("onlySUP".equals(selectMode)|| "both".equals(selectMode)){
              liSupplierMap = getAllLineItemSuppliersMap(context);
              SourcingUtil.convertHashMaps(liSupplierMap, nonMatchingLISuppliers);
              DebugUtil.debug("liSupMap----<>"+liSupplierMap);
              DebugUtil.debug("supLiMap----<>"+nonMatchingLISuppliers);

              StringList busSelects = new StringList();
              StringList relSelects =new StringList();
              
              busSelects.add(DomainObject.SELECT_NAME);
              busSelects.add(DomainObject.SELECT_ID);
             
              relSelects.add("id[connection]");
              
              // Only suppliers connected with Include All Line Item set to Yes are listed.
              // suppRelMap maps each supplier name to its connection id, and a repeated name keeps
              // the last id.
              String includeAllLI = "attribute["+ATTRIBUTE_INCLUDE_ALL_LINEITEM+"]==\"Yes\"";
              MapList allRelList = this.getRelatedObjects(context, RELATIONSHIP_RTS_SUPPLIER, TYPE_ORGANIZATION, busSelects, relSelects, false, true, (short)1, null, includeAllLI);
              DebugUtil.debug("map:"+allRelList);
              Iterator allRelItr = allRelList.iterator();
              while(allRelItr.hasNext()){
                  Hashtable suppTable =(Hashtable)allRelItr.next();
                  allSuppliersList.add(suppTable.get(DomainObject.SELECT_NAME));
                  suppRelMap.put(suppTable.get(DomainObject.SELECT_NAME),suppTable.get("id[connection]"));
              }
        
              BusinessObject parentBO = null;
              StringBuilder employeeParentRelSelect = new StringBuilder("to[");
              employeeParentRelSelect.append(RELATIONSHIP_EMPLOYEE).append("].from.id");
              SelectList employeeParentSelectStmts = new SelectList();
              employeeParentSelectStmts.addElement(employeeParentRelSelect.toString());
              // Suppliers are found through the current user's employer. If the user has none,
              // parentBO stays null for getSuppliers.
              String companyID =	currentUser.select(context, employeeParentSelectStmts).getSelectData(employeeParentRelSelect.toString());
              if (null != companyID && !"".equals(companyID)) {
                  parentBO =  new BusinessObject(companyID);
                  parentBO.open(context);
                  parentBO.close(context);
              }

              orgList = SourcingUtil.getSuppliers(context, null, parentBO, RELATIONSHIP_SUPPLIER, TYPE_ORGANIZATION);
                  BusinessObjectItr orgItr = new BusinessObjectItr(orgList);
                  String supplId = "";
                  while(orgItr.next()){
                          supplId = orgItr.obj().getObjectId();
                      supplierIds.add(supplId);
                  }
          }
          DebugUtil.debug("qualifiedSuppList----<><><"+supplierIds);
          //Get Line Item Names from this RFQ

          StringList lineItemAllSelectStmts = new StringList(1);
          lineItemAllSelectStmts.add(DomainConstants.SELECT_ID);
          lineItemAllSelectStmts.add(LineItem.SELECT_RECEIVING_PLANT);
          lineItemAllSelectStmts.add(SELECT_ANNUAL_QUANTITY);
          StringList lineItemAllRelStmts = new StringList(3);
          lineItemAllRelStmts.add(SELECT_LINE_ITEM_ENTERED_NAME);
          lineItemAllRelStmts.add("id[connection]");
          // This goes two levels down with any relationship, so it reaches split line items under
          // line items. Each result's "relationship" entry tells a split apart from a direct line
          // item.
          MapList lineItemAllList = this.getRelatedObjects(context, "*", DomainConstants.TYPE_LINE_ITEM, false, true, 2, lineItemAllSelectStmts, lineItemAllRelStmts,null,null,null, null,null);
          HashMap duplicateLiMap = new HashMap();
          DebugUtil.debug("relMapList----"+lineItemAllList);

          // Map each line item name and each name--plant pair to the line item id;
          // split line items are also kept by name--id and collected under their parent name
          Iterator lineItemAllItr = lineItemAllList.iterator();
          while(lineItemAllItr.hasNext())
          {
              Map lineItemMap = (Map)lineItemAllItr.next();
              String lineItemId = (String)lineItemMap.get(DomainConstants.SELECT_ID);
              String lineItemRelId = (String)lineItemMap.get("id[connection]");
              enteredName = (String)lineItemMap.get(SELECT_LINE_ITEM_ENTERED_NAME);
              String receivingPlant = (String)lineItemMap.get(LineItem.SELECT_RECEIVING_PLANT);
              String annualQty = (String)lineItemMap.get(SELECT_ANNUAL_QUANTITY);
              // A missing plant becomes "", so an item with no plant is still keyed as "Bolt--".
              if(receivingPlant == null){
                  receivingPlant = "";
              }
              String lineItemKey;
              if(((String)lineItemMap.get("relationship")).equals("Line Item Split"))
              {
                  LineItem splitLineItem = new LineItem((String)lineItemMap.get("id"));
                  String splitRelId = (String)lineItemMap.get("id[connection]");
                  String splitLineItemId = splitLineItem.getId();
                  lineItemKey = enteredName+"--"+splitLineItemId;
                  StringBuilder childKeyBuilder = new StringBuilder(enteredName);
                  childKeyBuilder.append("--");
                  childKeyBuilder.append(receivingPlant);
                  rfqChildSplitQtyMap.put(childKeyBuilder.toString(), annualQty);
                  if(splitParChildMap.get(enteredName) == null){
                      splitParChildMap.put(enteredName, childKeyBuilder.toString());
                  }else{
                      StringBuilder splitParChildIds = new StringBuilder((String)splitParChildMap.get(enteredName));
                      splitParChildIds.append(",");
                      splitParChildIds.append(childKeyBuilder.toString());
                      splitParChildMap.put(enteredName, splitParChildIds.toString());
                  }
              }else{
                  lineItemKey = enteredName;
              }
              String lineItemValue = lineItemId;
              // Each line item is found both by name and by name--plant; a split line item is
              // found by name--id instead of by plain name. For example, parent "Bolt" at plant P1
              // gives keys "Bolt" and "Bolt--P1". A split child of "Bolt" at P2 gives "Bolt--<id>"
              // and "Bolt--P2", and adds "Bolt--P2" to splitParChildMap["Bolt"].
              requestedLIHashMap.put(lineItemKey, lineItemValue);
              requestedLIHashMap.put(enteredName+"--"+receivingPlant, lineItemValue);
          }

          try {
              int rowCnt = 0;
              StringList attrNameList = new StringList();
              StringList calculateTotal = new StringList();
              // Any format other than the four known ones is handled as csv. A csv file has one
              // header row; an Excel file has a header row plus a second metadata row
              // (calculateTotal). rowCnt is the index of the first data row.
              if (!iFormat.equalsIgnoreCase("csv") && !iFormat.equalsIgnoreCase("xls") && !iFormat.equalsIgnoreCase("xlsm") && !iFormat.equalsIgnoreCase("xlsx")) {
                  iFormat = "csv";
              }
              if (!iFormat.equalsIgnoreCase("xls") && !iFormat.equalsIgnoreCase("xlsm") && !iFormat.equalsIgnoreCase("xlsx")) {
                  if(fileAttrsList.size() < 1) {
                      String messageInsufficientData = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileParsingError");
                      throw new FrameworkException(messageInsufficientData);
                  }
                  attrNameList = (StringList) fileAttrsList.get(0);
                  rowCnt = 1;
              } else {
                  if(fileAttrsList.size() < 2) { 
                      String messageInsufficientData = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileParsingError");
                      throw new FrameworkException(messageInsufficientData);
                  }
                  attrNameList = (StringList) fileAttrsList.get(0);
                  calculateTotal = (StringList) fileAttrsList.get(1);
                  rowCnt = 2;
              }
          // Maps each translated unit label back to its range value. If two choices translate to
          // the same label, the later one wins.
          HashMap uomI18Map = new HashMap();
          String strUoM=PropertyUtil.getSchemaProperty(context,"attribute_UnitofMeasure");
          HashMap lineItemUofM=AttributeMaster.getAttributeInfo(context,strUoM,false);
          StringList unitChoices= (StringList) lineItemUofM.get("choices");
          Iterator unitItr = unitChoices.iterator();
          while(unitItr.hasNext())
          {
              String i18val=(String)unitItr.next();
              String i18Node = i18nNow.getRangeI18NString(strUoM,i18val,language);
              uomI18Map.put(i18Node,i18val);
          }
          DebugUtil.debug("strUoM-----<><><"+strUoM);
          DebugUtil.debug("lineItemUofM-----<><><"+lineItemUofM);
          DebugUtil.debug("unitChoices-----<><><"+unitChoices);
          DebugUtil.debug("uomI18Map-----<><><"+uomI18Map);

          StringList lineItemIds = new StringList();
          StringList importedLineItemIds = new StringList();
          // onlySUP mode only updates suppliers of existing line items, so an RFQ with no line
          // items is an error.
          if ("onlySUP".equals(selectMode) && lineItemAllList.size()<=0 )  {
              
              throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.NoLineItems"));
          }
              
              if (job != null) {
                  job.checkForAbort(context);
                  String sMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.ImportFileParsed");
                  job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                  job.setProgressPercent(10);
              }
              int numRows = fileAttrsList.size();
              String strLineItemStatus = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.ProcessLineItem");
              StringList attrValSet = null;
              // Only the first data row is checked for at least 8 columns. Later rows also read
              // columns 7 and 8 directly, and a shorter row ends in an exception from get, which
              // aborts the whole import.
              if (rowCnt < fileAttrsList.size())
                      attrValSet = (StringList) fileAttrsList.get(rowCnt);

              if (null == attrValSet)
              {
              
                  String messageNoItems = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileNoLineItemsFound");
                  throw new FrameworkException(messageNoItems);
              }
              else if(attrValSet.size() < IMPORT_EXCEL_FORMAT_MINIMUM_COLUMN_COUNT)
              {
                  //The row holds too few columns for line item processing
                      String messageInsufficientData = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileParsingError");
                      throw new FrameworkException(messageInsufficientData);
              }
            for(int i=rowCnt; i<fileAttrsList.size();i++){
                // Progress is logged about ten times, whenever i*10/numRows reaches the next whole
                // step, while the percent runs up to 70. Example: with numRows 102 and rowCnt 2,
                // logs happen at i=2 (2%) and i=11 (8%).
                if (job != null && (double) i / numRows * 10 >= prevPercent) {
                        job.checkForAbort(context);
                        String sMsg = strLineItemStatus + " " + (i - rowCnt + 1) + "/"+(numRows - rowCnt);
                        job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                        job.setProgressPercent((i + 1) * 70 / numRows);
                        prevPercent += 1;
                }
                    // Columns 1 to 8 are fixed: name, description, suppliers, annual quantity,
                    // unit of measure, required availability, receiving plant and split flag.
                    // Column 9 onward is read against the header row in the default case.
                    int attrIndex = 1;
                    String suppliersName     = "";
                    String splitAnnualQty ="";
                    String strSplitflag="";
                    String localRFQAttrVal = "";
                    String localRFQAttrName = "";
                    String sSuppIds = "";
                    String rfqAttrVal = "";
                    String liEnteredName = "";
                    int count2=0;
                    HashMap attributeHashMap = new HashMap();
                    HashMap supplierAttributes = new HashMap();
                    String lineItemEnteredName = "";
                    StringList retSuppIds = new StringList();
                    StringList arrSupplierIds = new StringList();
                    StringList allLISuppliers = new StringList();
                    boolean isNamePresent=false;
                    lineItem = new LineItem();
                    StringList lineItemImportedArray=new StringList();
                    Map itemAttrsHashMap = new HashMap();
                    Map lineItemNameMap = new HashMap();
                    Map liDetailsMap = new HashMap();
                    getId();
                    attrValSet = (StringList) fileAttrsList.get(i);
                    Iterator attrValItr = attrValSet.iterator();
                    String attrAnnualQuantity = "Annual Part Quantity";
                    String attrRequiredAvailability = "Required Availability";
                    String attrUnitOfMeasure = "Unit of Measure";
                    Map RFQAttrGrpIdListMap = new HashMap();
                    HashMap supplirNamegroupId = new HashMap();
                    Map liAttrsMap = new HashMap();
                    Map RFQAttrSuppMap = new HashMap();
                    boolean newSplit = false;
                    boolean parSplit = false;
                    boolean childSplit = false;
                    String leadSplitLineItemName = "";
                    String splitChildSplitValue = "";
                    String leadSplitValueForChild = "";
                    // The restricted set is a backslash plus the framework's bad-name characters
                    // with backslashes removed, separated by spaces. The tokenizer is rebuilt for
                    // each row because column 1 uses it up.
                    String sRestrictedChars = "\\ " + EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars").replace("\\", "");
                    StringTokenizer localStrTokenNameBadChars = new StringTokenizer(sRestrictedChars, " ");
                    StringBuilder childSplitQtyBuilder = new StringBuilder();

                    while (attrValItr.hasNext()) {
                        String attrValLine = (String) attrValItr.next();
                      
                        if (attrValLine == null) {
                            attrValLine = "";
                        } else {
                            attrValLine = attrValLine.trim();
                        }
                                               
                        switch (attrIndex) {
                            case 1:
                            {
                                enteredName = attrValLine;
                                // Column 7, the plant, is read ahead of its turn so the
                                // name--plant key is ready while column 1 is being handled.
                                String splitSupplierFlag = (String)attrValSet.get(6);
                                  if(splitSupplierFlag == null){
                                      splitSupplierFlag = "";
                                  }
                                  childSplitQtyBuilder = new StringBuilder(enteredName);
                                  childSplitQtyBuilder.append("--");
                                  childSplitQtyBuilder.append(splitSupplierFlag);
                                  
                                  String lineItemIdentifier=enteredName+splitSupplierFlag;
                                  // Name plus plant must be unique within the file. This runs
                                  // before the empty-name check, so a repeated empty name with the
                                  // same plant is reported as not unique.
                                  if(!uniqueLineItemName.add(lineItemIdentifier)){
                                      String errorMessage = enteredName + "-"+splitSupplierFlag+" :: " +EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItemImport.LiNameNotUnique");
                                      throw new FrameworkException(errorMessage);
                                  }
                                  DebugUtil.debug("uniqueLi----------<><><"+uniqueLineItemName);
                                  String lineItemName = "";
                                  String fileLineItemName = "";
                                  if("".equals(enteredName))
                                  {
                                      String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language), "emxSourcing.LineItemImport.EmptyName");
                                      throw new FrameworkException(message);

                                  }

                                  DebugUtil.debug("------------------------>The Entered Name is "+enteredName);
                                  int nameIndex = i + 1;

                                  while (localStrTokenNameBadChars.hasMoreTokens())
                                  {
                                      if(enteredName.contains(localStrTokenNameBadChars.nextToken())){
                                          String messageNameGeneral = enteredName  + " "  + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidName").replace("\\", "");
                                          String message =   messageNameGeneral+sRestrictedChars;
                                          throw new FrameworkException(message);
                                      }
                                  }

                                  // A name with a line break is rejected with the same message as
                                  // one with a restricted character.
                                  if(enteredName.contains("\n"))
                                  {
                                      String messageNameGeneral = enteredName  + " "  + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidName").replace("\\", "");
                                      String message =   messageNameGeneral+sRestrictedChars;
                                      throw new FrameworkException(message);
                                  }

                                  String splitflag = (String)attrValSet.get(7);
                                  if(splitflag.equals(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Yes"))){
                                  yesSupNameList.add(enteredName);
                                  }
                                  // A name already on this RFQ marks an existing line item. With
                                  // the split flag set it is a split parent. Otherwise, if an
                                  // earlier row flagged this name, the row is either an existing
                                  // child found by its name--plant key or a new split child.
                                  // Because of this, parent rows must come before their child rows
                                  // in the file.
                                  if(requestedLIHashMap.containsKey(enteredName)){
                                      isNamePresent = true;
                                      lineItem = new LineItem((String)requestedLIHashMap.get(enteredName));
                                      // Check if Name is a Parent Split LI
                                      if ( splitflag.equals(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Yes"))) {
                                          parSplit=true;
                                                 if (  splitParChildMap.get(enteredName) == null) {
                                                  splitParChildMap.put(enteredName, ""); 
                                                  }
                                             
                                      } else if (yesSupNameList.contains(enteredName))
                                      {
                                          String key1=enteredName+"--"+(String)attrValSet.get(6);
                                          // Check if Name is a Child Split LI
                                          if(requestedLIHashMap.containsKey(key1)){
                                              childSplit = true;
                                              lineItem = new LineItem((String)requestedLIHashMap.get(key1));
                                          }else
                                          {
                                          leadSplitLineItemName=enteredName;
                                          newSplit = true;
                                          isNamePresent=false;
                                             lineItem = new LineItem();                                        
                                          
                                          if ( splitParChildMap.get(enteredName) != null) {
                                          StringBuilder splitParChildIds= new StringBuilder((String)splitParChildMap.get(enteredName));
                                          splitParChildIds.append(",");
                                          splitParChildIds.append(childSplitQtyBuilder.toString());
                                          splitParChildMap.put(enteredName, splitParChildIds.toString()); 
                                          }
                                          }
                                          
                                      }

                                  // A row can address an existing split child directly as
                                  // name--plant, since that key was loaded above. The name is then
                                  // cut back to the part before "--", so "Bolt--P2" becomes
                                  // "Bolt".
                                  if(enteredName.contains("--")){
                                      childSplit=true;
                                      enteredName=enteredName.substring(0,enteredName.indexOf("--"));
                                       }
                                      // Existing names always stop here, so lineItemNameMap and
                                      // the Entered Name entry are only filled for new line items.
                                      break;
                                  }
                                  // An unknown name containing "--" is taken as a new split child,
                                  // and its full name becomes the lead name for column 7.
                                  if(enteredName.contains("--")){
                                      leadSplitLineItemName=enteredName;
                                      newSplit = true;
                                      break;
                                  }
                                  lineItemName = enteredName;
                                  lineItemNameMap.put("name", lineItemName);
                                  itemAttrsHashMap.put("Entered Name", attrValLine);

                                  break;
                            }
                              case 2:  
                                  if(!"onlySUP".equals(selectMode)) 
                                  {
                                      if(newSplit)
                                      {
                                          lineItemEnteredName = attrValLine;
                                          break;  
                                      }
                                      else if(isNamePresent) {
                                          lineItem.setDescription(context, attrValLine);
                                          break;
                                      }
                                      lineItemEnteredName = attrValLine;
                                  
                                  }
                                  break;
                                  
                            case 3:
                            {
                                  if(!"onlySUP".equals(selectMode) && !"both".equals(selectMode))
                                  {
                                      break;
                                  }
                                  // Supplier names are separated by "~" and trimmed. A name
                                  // repeated within one cell is kept once; the repeat goes to
                                  // ignoredSupSet, which is only reported after commit and never
                                  // fails the import.
                                  StringTokenizer endSuppAlias = new StringTokenizer(attrValLine, "~");
                                    HashSet singleSupp=new HashSet();
                                    
                                  while(endSuppAlias.hasMoreTokens()){
                                          String supplierName = (endSuppAlias.nextToken()).trim();
                                         if(singleSupp.add(supplierName)){
                                             allLISuppliers.add(supplierName);
                                         }else{
                                             ignoredSupSet.add(supplierName);
                                         }
                                  }

                                  // The same list instance is stored under several keys, so any
                                  // later change to it shows under all of them.
                                  if(newSplit && ("both".equals(selectMode))){
                                  newSplitLineItemsSupplierMap.put(leadSplitLineItemName,allLISuppliers);
                                  newSplitLineItemsSupplierMap.put(childSplitQtyBuilder.toString(),allLISuppliers);
                                     }
                                  if((attrValSet.get(7)).equals("Yes")){
                                  yesSupplierMap.put(enteredName,allLISuppliers);
                                  
                                  }
                                                               
                                  break;
                            }
                            case 4:
                                  if(!"onlySUP".equals(selectMode)) {
                              double annualQuantity;
                              try {
                                   annualQuantity = Double.parseDouble(attrValLine);
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  String errorMessage = enteredName + "-"   + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.alertRequriedQuantity");
                                  throw new FrameworkException(errorMessage);

                              }
                              // The quantity must be a whole number, above 0 and no larger than
                              // Integer.MAX_VALUE. This bound keeps the later Integer.parseInt
                              // calls on quantityValue valid.
                              if((annualQuantity%1 != 0)) {
                                 String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.IntegerValueOnly");
                                 throw new FrameworkException(errorMessage);
                              }
                              if(annualQuantity <= 0)
                              {
                                  String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.alertRequriedQuantity");
                              throw new FrameworkException(errorMessage);
                          }
                              // Pattern "#" drops the fraction and exponent, so "12.0" becomes
                              // "12" and "1e3" becomes "1000".
                              DecimalFormat df = new DecimalFormat("#");
                              String quantityValue = df.format(annualQuantity);
                              
                              if (annualQuantity > 2147483647)
                              {
                                  String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.EditLineItemsList.IntegerAlert");
                                  throw new FrameworkException(errorMessage);

                              }

                              if(parSplit) {
                      rfqParentsSplitQtyMap.put(enteredName, quantityValue);
                  }
                  // A child's quantity is stored under its name--plant key, and a running total is
                  // kept under the bare name in the same map. The total is compared only when the
                  // parent's quantity is already known, that is, when the parent row came earlier.
                  // Example: parent 100, children 60 then 50 gives a total of 110, which is
                  // rejected.
                  if(childSplit){
                      rfqChildSplitQtyMap.put(childSplitQtyBuilder.toString(),quantityValue);
                      int totalChildQty;
                      if(rfqChildSplitQtyMap.containsKey(enteredName)){
                          totalChildQty = Integer.parseInt((String)rfqChildSplitQtyMap.get(enteredName)) + Integer.parseInt(quantityValue);
                      }else{
                          rfqChildSplitQtyMap.put(enteredName, quantityValue);
                          totalChildQty = Integer.parseInt(quantityValue);
                      }
                      if(rfqParentsSplitQtyMap.get(enteredName) != null && rfqParentsSplitQtyMap.get(enteredName).toString().length() > 0){
                          if(totalChildQty > Integer.parseInt((String)rfqParentsSplitQtyMap.get(enteredName))){
                              String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineitems.ImportSplitChildrenQtyGreaterThanParent");
                              throw new FrameworkException(errorMessage);
                          }
                          // The running total is written back only when a parent quantity exists.
                          // Without one, the bare-name entry keeps the first child's quantity.
                          rfqChildSplitQtyMap.put(enteredName, Integer.toString(totalChildQty));
                      }
                  }
                  if(newSplit){
                      splitChildSplitValue=quantityValue;
                      rfqChildSplitQtyMap.put(childSplitQtyBuilder.toString(),quantityValue);
                      break;
                  }

                  // Existing line items are updated at once inside the open transaction; new ones
                  // collect values in itemAttrsHashMap and liDetailsMap.
                  if(isNamePresent && !quantityValue.equals("")) {
                      lineItem.setAttributeValue(context,"Annual Part Quantity",quantityValue);
                      break;
                  }
                    splitAnnualQty = quantityValue;
                	  itemAttrsHashMap.put(attrAnnualQuantity, quantityValue);
                    liDetailsMap.put(attrAnnualQuantity, quantityValue);
                    }
                    break;
                    
                case 5:                                                               
                    if(!"onlySUP".equals(selectMode) && !newSplit && !attrValLine.equals("")){
                       // The file gives unit of measure as the translated label; uomI18Map turns
                       // it back into the stored range value. An unknown label yields null, which
                       // fails for new line items.
                       String comQuoteCurrency=(String) uomI18Map.get(attrValLine);
                       DebugUtil.debug("attrValue----<><><"+attrValLine);
                       DebugUtil.debug("uomI18Map----<><><"+uomI18Map);
                       DebugUtil.debug("liUnitOfMeasure----<><><"+comQuoteCurrency);
                       if(isNamePresent && !attrValLine.equals("")) {
                           lineItem.setAttributeValue(context,"Unit of Measure",comQuoteCurrency);
                           break;
                       }
                       if (comQuoteCurrency != null){
                           if(!unitChoices.contains(comQuoteCurrency) && comQuoteCurrency.trim().length() >= 1)
                           {
                               String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.UnitOfMeasure") + "-";
                            errorMessage+= EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                            throw new FrameworkException(errorMessage);
                           }
                           
                           itemAttrsHashMap.put(attrUnitOfMeasure, comQuoteCurrency);
                           liDetailsMap.put(attrUnitOfMeasure, comQuoteCurrency);
                           break;
                       }
                           String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.UnitOfMeasure") + "-";
                           errorMessage+= EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                           throw new FrameworkException(errorMessage);
              }
                        break;
                      case 6:
                          if(!"onlySUP".equals(selectMode) && !newSplit && !attrValLine.equals("")){
                              if(isNamePresent && !attrValLine.equals("")) {
                                      lineItem.setAttributeValue(context,"Required Availability",attrValLine);
                                      break;
                              }
                                  itemAttrsHashMap.put(attrRequiredAvailability, attrValLine);
                                  liDetailsMap.put(attrRequiredAvailability, attrValLine);
                          }
                          break;
                      case 7:
                      {
                          if(!"onlySUP".equals(selectMode)) {
                              if(attrValLine.equals("")){
                                  break;
                              }

                          if(newSplit || childSplit)
                          {
                              String entName = "";
                              if(enteredName.indexOf("--") > 0){
                                  entName = enteredName.substring(0,enteredName.indexOf("--"));
                              }
                              else{
                                  entName = enteredName;
                              }
                              // For split rows, name plus plant must be unique across the file.
                              // The key joins them with a single "-" and uses the name before any
                              // "--".
                              if(!suppliersIdSet.add(entName+"-"+attrValLine)){

                              String errorMessage = attrValLine + "-" + EnoviaResourceBundle.getProperty(
                                  context,
                                  "emxSourcingStringResource",
                                          new Locale(language),
                                  "emxSourcing.Import.PlantNotUnique");
                              errorMessage += "-" + entName;
                              throw new FrameworkException(errorMessage);
                          }
                          }
                          if(newSplit)
                          {
                               // Builds the child entry "lead--plant" with value
                               // "quantity::plant::split ids,". For example, "Bolt--P3" maps to
                               // "40::P3::r1,r2,null,", and this value is passed to
                               // importSplitLineItems.
                               String plant = attrValLine;
                              StringBuilder splitNameBuilder = new StringBuilder();
                              splitNameBuilder.append(leadSplitLineItemName);
                              splitNameBuilder.append("--");
                              splitNameBuilder.append(plant);
                              List plantList = new ArrayList();
                              Iterator tempListItr = lineItemAllList.iterator();
                              while(tempListItr.hasNext())
                              {
                                  Map lineItemMap = (Map)tempListItr.next();
                                  String pl = (String) lineItemMap.get(LineItem.SELECT_RECEIVING_PLANT);
                                  if( ((String)lineItemMap.get("relationship")).equals("Line Item Split"))
                                  { 
                                      splitId = (String)lineItemMap.get("id[connection]");
                                      }
                                  // splitIdBuilder belongs to the method, so split relationship
                                  // ids gather across all rows and are never reset.
                                  if(!splitId.isEmpty() && !splitIdBuilder.toString().contains(splitId)){
                                     splitIdBuilder.append(splitId +",");
                                  }
                                  if(!pl.isEmpty())
                                  {
                                      plantList.add(pl);
                                  }
                              }

                              if(plantList.contains(plant))
                              {
                                   newSplitLineItemsChildList.put(splitNameBuilder.toString(),splitChildSplitValue+"::"+plant+"::"+splitIdBuilder.toString());
                                   break;
                              }
                              // A plant not yet used on any RFQ line item adds "null," to the id
                              // list before the entry is stored.
                              splitIdBuilder.append("null,");
                              newSplitLineItemsChildList.put(splitNameBuilder.toString(),splitChildSplitValue+"::"+plant+"::"+splitIdBuilder.toString());
                              plantList.add(plant);
                              break;
                          }
                          if(isNamePresent && !attrValLine.equals("")) {
                              lineItem.setAttributeValue(context,"Receiving Plant",attrValLine);
                              break;
                          }
                          itemAttrsHashMap.put("Receiving Plant", attrValLine);
                          break;
                          }
                              // Reached only in onlySUP mode: the plant column is still written to
                              // an existing line item, or kept for a new one.
                              if(isNamePresent && !attrValLine.equals("")) {
                                  lineItem.setAttributeValue(context,"Receiving Plant",attrValLine);
                                  break;
                              }
                              itemAttrsHashMap.put("Receiving Plant", attrValLine);
                          break;
                      }
                      // Outside onlySUP mode, an empty split flag is an error, except on new split
                      // child rows.
                      case 8:
                          if(!"onlySUP".equals(selectMode) && !newSplit) {
                              if(attrValLine.equals("") || attrValLine.length() == 0 )
                              {
                                  throw
                                  new FrameworkException(enteredName  + " - "+EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.EmptySplitAttribute"));
                              }
                          }
                          break;
                  default:

                      if(!"onlySUP".equals(selectMode) ){
                      if (!attrNameList.isEmpty() && !attrNameList.equals("")) {
                      if(newSplit) {
                          break;
                      }
                      if (iFormat.equalsIgnoreCase("xls") && (calculateTotal.isEmpty() || calculateTotal.equals(""))) {
                          DebugUtil.debug("Title Cell For the Attribute is Empty"+attrIndex);
                          break;
                      }
                      
                      String invalidType = "not";  
                      // Header cells read "level::group::attribute::owner", split on ":". A header
                      // containing "::(R)" marks the value as required. Example:
                      // "L1::Pricing::Color::LI::(R)". A header with fewer than four parts throws
                      // and aborts the import.
                      String headerName = (String) attrNameList.get(attrIndex-1);
                      
                      StringTokenizer nameValueStrTok = new StringTokenizer(headerName, "::");
                      String attrLevel            = nameValueStrTok.nextToken();
                      String attrGroupName        = nameValueStrTok.nextToken();
                      String attribName           = nameValueStrTok.nextToken();
                      String attrOwner            = nameValueStrTok.nextToken();
                      String attrGroupId          = "";
                      String attributeValue       = "";
                      String deleteValue          = "";
                      String parentOidValue       = "";
                      String stringToCheck        = "";
                      boolean findGroupKey        = false;
                      boolean isAttrReq           = false;
                          if(headerName.contains("::(R)"))
                          {
                              isAttrReq = true;
                          }       
                            
                          if(isAttrReq == true && (attrValLine == null || (attrValLine != null && attrValLine.trim().length() < 1))) 
                            {
                              String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                              errorMessage += EnoviaResourceBundle.getProperty(
                                      context,
                                      "emxSourcingStringResource",
                                          new Locale(language),
                                      "emxSourcing.MandatoryAttributeDialog.TextMessage1");
                              throw new FrameworkException(errorMessage);

                          }
                          String atributeDataType;
                          String attributeAlias;
                          // For xls, the second row holds "groupId|x|owner|type|alias|x", and its
                          // owner replaces the one from the header. Other formats look up the
                          // alias and type instead, with "string" as the type when none is found.
                          if(iFormat.equalsIgnoreCase("xls"))
                          {
                          String concattedString = (String ) calculateTotal.get(attrIndex-1);
                          
                          if (null == concattedString || calculateTotal.equals("")) {
                              break;
                          }
                          StringTokenizer nameValueStrTok1 = new StringTokenizer(concattedString, "|");
                          attrGroupId      = nameValueStrTok1.nextToken();
                          nameValueStrTok1.nextToken();
                          attrOwner               = nameValueStrTok1.nextToken();
                          atributeDataType        = nameValueStrTok1.nextToken();
                          attributeAlias          = nameValueStrTok1.nextToken();
                          nameValueStrTok1.nextToken();

                      } else
                      {
                          findGroupKey = true;
                          attributeAlias          = FrameworkUtil.getAliasForAdmin(context, "Attribute", attribName, false);

                          HashMap attrI18NMap = AttributeMaster.getAttributeInfo(context, attribName, true);
                          
                          if(attrI18NMap.size() > 0 && attrI18NMap.containsKey("type"))
                          {
                              atributeDataType =(String) attrI18NMap.get("type");

                              if(atributeDataType.equals("")) {
                                  atributeDataType = "string";
                              }
                          }
                          else {
                              atributeDataType = "string";
                          }
                          
                      }
                      
                      // Boolean values must be true or false in any case. Integer and real values
                      // must parse and must not be negative.
                      if ( atributeDataType.equalsIgnoreCase("boolean")
                                && attrValLine != null
                             && attrValLine.length() > 0
                              && !(attrValLine.equalsIgnoreCase("true") || attrValLine.equalsIgnoreCase("false")))
                      {
                              String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                              errorMessage += EnoviaResourceBundle.getProperty(
                                      context,
                                      "emxSourcingStringResource",
                                          new Locale(language),
                                      "emxSourcing.ImportLineitems.InvalidBooleanValue");
                              throw new FrameworkException(errorMessage);
                      }
                          if ( attrValLine != null && attrValLine.length() > 0 && 
                          ( atributeDataType.equals("integer") || atributeDataType.equals("real") )){
                          try{
                              if( (atributeDataType.equals("integer") && Integer.parseInt(attrValLine)<0) || 
                                      (atributeDataType.equals("real") && Float.parseFloat(attrValLine)<0.0f)) {
                                  attrValLine = "INVALID";
                              }
                          }catch(NumberFormatException nfe){
                              attrValLine = "INVALID";
                          }
                      
                          if(attrValLine.equals("INVALID"))
                          {
                              String errorMessage;
                              if(atributeDataType.equals("integer")){
                                  errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                                  errorMessage += EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.ImportLineitems.InvalidUDAValue");
                                  errorMessage += ", "+ EnoviaResourceBundle.getProperty(
                                              context,
                                              "emxSourcingStringResource",
                                              new Locale(language),
                                              "emxSourcing.EditLineItemsList.ValidPositiveIntegerValue");
                              }
                              else if(atributeDataType.equals("real")){
                                  errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                                  errorMessage += EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.ImportLineitems.InvalidUDAValue");
                                  errorMessage += ", "+ EnoviaResourceBundle.getProperty(
                                              context,
                                              "emxSourcingStringResource",
                                              new Locale(language),
                                              "emxSourcing.EditLineItemsList.ValidRealValue");
                              }
                              else{
                                  errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";                                  
                                  errorMessage += EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.ImportLineitems.InvalidUDAValue");
                                              
                                          }
                              throw new FrameworkException(errorMessage);
                                  }
                          }
                      if(atributeDataType.equals("integer") && attrValLine.contains(".")){
                          attrValLine = attrValLine.substring(0,attrValLine.indexOf("."));
                      }
                      StringList rangeList = null;
                      
                          HashMap attributeMap = AttributeMaster.getAttributeInfo(context, attribName, false);
                      rangeList = (StringList)attributeMap.get("choices");
                          // When the attribute has a range, the value must be one of its choices.
                          // Booleans are changed to the capitalised True or False range value
                          // first.
                          if(rangeList!=null && !attrValLine.equals("")){
                              if (atributeDataType.equalsIgnoreCase("boolean") ) {
                                  if((attrValLine.equalsIgnoreCase("true") && rangeList.contains("True")) 
                                        || attrValLine.equalsIgnoreCase("0"))
                                  {
                                      attrValLine = "True";
                                  }
                                  else if((attrValLine.equalsIgnoreCase("false") && rangeList.contains("False"))
                                          || attrValLine.equalsIgnoreCase("1"))
                                  {
                                      attrValLine = "False";
                                  }
                                  else
                                  {
                       
                                          String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + "-";
                                          errorMessage += EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                                          throw new FrameworkException(errorMessage);
                                  }
                                  
                              }
                              else if(!rangeList.contains(attrValLine) && attrValLine != null &&  
                                      attrValLine.trim().length() > 0){

                              String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + "-";
                              errorMessage += EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                              throw new FrameworkException(errorMessage);
                              }
                          }
                      
          HashMap attrGroupIdList = new HashMap();
          // RFQ-owned values are grouped by "group::level". A group found by id or by name goes to
          // RFQAttrGrpIdListMap; otherwise it goes to RFQAttrSuppMap. Owners other than RFQ and LI
          // are ignored.
          if( attrOwner.equals("RFQ") )
          {
              HashMap attributeGrpList = new HashMap();
              HashMap attributeGroupInfo = getAttributeGroupInfo(context, attrGroupId);
              if(attributeGroupInfo.isEmpty())
              {
                  findGroupKey = true;
              }
              HashMap attrGroupInfo;
              if(attributeGroupInfo.isEmpty())
              {
                  attrGroupInfo = getAttributeGroupInfoByName(context, attrGroupName);
                  if(!attrGroupInfo.isEmpty())
                  {
                      findGroupKey = true;
                  }
              }
              else
              {
                  attrGroupInfo = attributeGroupInfo;
              }
              if(attrGroupInfo.isEmpty())
              {
                  HashMap rfqAttrsList = new HashMap();
                  if(RFQAttrSuppMap.containsKey(attrGroupName+"::"+attrLevel)){
                      rfqAttrsList = (HashMap) RFQAttrSuppMap.get(attrGroupName+"::"+attrLevel);
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  } else {
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  }
                  RFQAttrSuppMap.put(attrGroupName+"::"+attrLevel,rfqAttrsList);
              }
              else
              {
                  if(findGroupKey)
                  {
                      String key = (String)attrGroupInfo.get("key");
                      XMLHelper.findAGAttrKeyByName(dataDocument.getRootElement(), attrGroupName, attributeAlias);
                  }
                  Map rfqAttrsList = new HashMap();
                  if(RFQAttrGrpIdListMap.containsKey(attrGroupName+"::"+attrLevel)){
                      rfqAttrsList = (HashMap) RFQAttrGrpIdListMap.get(attrGroupName+"::"+attrLevel);
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  } else {
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  }
                  RFQAttrGrpIdListMap.put(attrGroupName+"::"+attrLevel,rfqAttrsList);
              }
          }
          HashMap liAttrsList = new HashMap();
          if( attrOwner.equals("LI") )
          {
              if(liAttrsMap.containsKey(attrGroupName+"::"+attrLevel)){
                  liAttrsList = (HashMap) liAttrsMap.get(attrGroupName+"::"+attrLevel);
                  liAttrsList.put(attributeAlias, attrValLine);
              }else{
                  liAttrsList.put(attributeAlias, attrValLine);
              }
              liAttrsMap.put(attrGroupName+"::"+attrLevel,liAttrsList);
          }
                      break;
                      }
                       DebugUtil.debug("Title Cell For the Attribute is Empty"+attrIndex);    
                  }
                  break;
                      }
                      // Every break in the switch leaves only the switch, never this loop, so
                      // attrIndex still advances. Each cell therefore keeps its 1-based column
                      // number even when a case stops early.
                      attrIndex++;

                }

                  DebugUtil.debug("Completed looping thru the attributes for the line -> " + i );
                  DebugUtil.debug("newSplitLineItemsSupplierMap----<><><><<>"+newSplitLineItemsSupplierMap);
                
                  com.calnera.jdom.Document lineItemDoc = new com.calnera.jdom.Document();
                  // A new LineItem has no object yet, so it gets an empty document.
                  if(lineItem.exists(context)) {
                      lineItemDoc = lineItem.getLineItemDataDocument(context);
                      lineItemDoc.getRootElement();
                  }

                  // In onlySUP mode a name not on the RFQ is skipped. New split rows arrive here
                  // with isNamePresent false and newSplit passed on.
                  if(isNamePresent){  //Existing LineItem Import
                
                    importExistingLineItemAndSuppliers(context,selectMode,RFQAttrSuppMap,lineItemIds,RFQAttrGrpIdListMap,lineItem,liAttrsMap,lineItemImportedArray,lineItemDoc,liSupplierMap,allLISuppliers,allSuppliersList,ignoredSupSet,nonMatchingLISuppliers,suppRelMap,dataDocument,newSplit,yesSupplierMap,enteredName,supplierIds);
                
                  }
                else if("both".equals(selectMode) || "onlyLI".equals(selectMode)){//NEW LINE ITEM Import
                      importNewLineItems(context,enteredName,itemAttrsHashMap,importedLineItemIds,RFQAttrSuppMap,lineItemIds,RFQAttrGrpIdListMap,lineItemDoc,liAttrsMap,ignoredSupSet,allLISuppliers,lineItemNameMap,lineItemImportedArray,allSuppliersList,liSupplierMap,liDetailsMap,requestedLIHashMap,nonMatchingLISuppliers,lineItemEnteredName,suppliersIdsMap,selectMode,newSplit,supplierIds);
                
                  }
            }//--END : for each line item                

        if (job != null) {
                    job.checkForAbort(context);
                    String sMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.ProcessLineItemSuccessfull");
                    job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                    job.setProgressPercent(75);
                }

        // Only line items created by this import are added to the quotation XML.
        updateQuotaionXMLWithImportedLineItems(context, importedLineItemIds ,job, jobLogPrefix.toString());

        if (job != null) {
                   job.checkForAbort(context);
                   String sMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.LineItemImportQutUpdate");
                   job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                   job.setProgressPercent(85);
        }
        // New split children are created only after every row has been read, so parent quantities
        // and supplier lists from all rows are known by then.
        if(!newSplitLineItemsChildList.isEmpty()){
        importSplitLineItems(context,newSplitLineItemsChildList,requestedLIHashMap,newSplitLineItemsSupplierMap,yesSupplierMap,enteredName,selectMode,allSuppliersList,ignoredSupSet,liSupplierMap,nonMatchingLISuppliers,supplierIds);
        }
        //Split Parent
        DebugUtil.debug("SplitParentChildMap------"+splitParChildMap);
        DebugUtil.debug("SplitParentQtyMap------"+rfqParentsSplitQtyMap);
        DebugUtil.debug("SplitChildQtyMap------"+rfqChildSplitQtyMap);
        // Each split parent's quantity is checked against the sum of all its children, counting
        // both children already on the RFQ and those in the file. A value from the file replaces
        // the loaded one for the same name--plant. Example: parent 100 with "Bolt--P1" 30 and
        // "Bolt--P2" 80 gives 110 > 100, and the whole import is rolled back.
        Iterator parItr = rfqParentsSplitQtyMap.keySet().iterator();
        while(parItr.hasNext())
        {
            String parentName = (String)parItr.next(); 
            
            int parentSplitQty = Integer.parseInt((String)rfqParentsSplitQtyMap.get(parentName));
            int totalSplitsQty = 0;
            StringList childNames = FrameworkUtil.split((String)splitParChildMap.get(parentName), ",");
            for(int jj=0; jj<childNames.size(); jj++)
            {
                String child  = (String)childNames.get(jj);
                DebugUtil.debug("child------"+child);
                // A child listed for a parent but missing a quantity makes parseInt fail, and the
                // transaction is aborted.
                totalSplitsQty += Integer.parseInt((String)rfqChildSplitQtyMap.get(child));
            }
            DebugUtil.debug("totalSplitsQty-----"+totalSplitsQty+"-----parentQty------"+parentSplitQty);

        if(totalSplitsQty>parentSplitQty)
        {
            String errorMessageTotalQuantity =  parentName+"-" + EnoviaResourceBundle.getProperty(
                                context,
                                "emxSourcingStringResource",
                                new Locale(language),
                        "emxSourcing.ImportLineitems.ImportSplitChildrenQtyGreaterThanParent");
                  throw new FrameworkException(errorMessageTotalQuantity);

        }

        }
        DebugUtil.debug("ignoredSupSet----<>"+ignoredSupSet);
                
      }catch(FrameworkException fe)
      {
            ContextUtil.abortTransaction(context);
          fe.printStackTrace();
            throw fe;
      }catch(Exception e)
      {
          e.printStackTrace();
          DebugUtil.debug(e.toString());
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(e);
      }

      // The ignored-supplier message is logged after commit, so duplicated supplier names never
      // undo the import.
      ContextUtil.commitTransaction(context);
      
          if(ignoredSupSet.size()>0){
              setSupLIImportStatus( ignoredSupSet+"");
              if (job != null) {
              job.checkForAbort(context);
              String sMsg = getSupLIImportStatus()+EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.IgnoredSuppliersMessage");
              job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
              job.setProgressPercent(99);
          }
          }
      } 
      catch (FrameworkException fe)
      {
          ContextUtil.abortTransaction(context);
          fe.printStackTrace();
          throw fe;
      }
      catch (Exception e)
      {

          ContextUtil.abortTransaction(context);
          e.printStackTrace();

          throw new FrameworkException(e);

      } finally {
          closeObject(context, isFirstCall);
      }
  
  }

/**
 * Imports line items, split line items, attribute group values and supplier assignments into this
 * object. The import options compared are "both", "onlyLI" and "onlySUP".
 */

public String getSupLIImportStatus() {
    return _supLIImportStatus;
}

public void setSupLIImportStatus(String supLIImportStatus) {
    this._supLIImportStatus = supLIImportStatus;
}

private void importSplitLineItems(Context context,Map splitLineItemsToSupplierId, HashMap newLineItemIdsByName,
        Map newSplitLineItemsSupplierMap,Map oriLISupplierMap,String splitName, String supplierInclusionOption,
        StringList alreadyAssignedSupList,HashSet supLIImportIgnoredSupplierSet,HashMap newLineItemsToSupplierMap,
        HashMap newLineItemsSupplierMap,StringList qualifiedSupIds) throws Exception {
    
    HashMap newSplitsTotalMap = new HashMap();
    String language = context.getSession().getLanguage();
    String errorMessage = "";
     Iterator itr = splitLineItemsToSupplierId.keySet().iterator();
     int i = 0;
     String preliName = new String();
     while (itr.hasNext()) {
         
         String liAndSplitName = (String) itr.next();
         String key = liAndSplitName.substring(0,liAndSplitName.indexOf("--"));
         String value = (String) splitLineItemsToSupplierId.get(liAndSplitName);
         // The value must hold two "::" separators, as qty::plant::relId. For example
         // "40::P1::a,b" gives qty "40", plant "P1" and relId "a,b". The key is the part of the
         // map key before "--".
         String splitQty = value.substring(0,value.indexOf("::"));
         String splitPlant = value.substring(value.indexOf("::")+2,value.lastIndexOf("::"));
         String splitRelId = value.substring(value.lastIndexOf("::")+2);
         LineItem splitLineItem = new LineItem((String)newLineItemIdsByName.get(key));
         String splitConnectionIds = null;
         // A relId longer than 10 characters is taken as a comma-separated list of connection ids.
         // Anything shorter means no connection ids are passed to the split.
         if (splitRelId.length() > 10){
             splitConnectionIds = splitRelId;
         }
         String annualQty = splitLineItem.getAttribute(context, PropertyUtil.getSchemaProperty(context, "attribute_AnnualPartQuantity")).getValue();
     //split Qty must not be greater than total Qty
     
         double newSplitQty = 0;
     
     // This keeps a running total of split quantities per parent line item. With an annual
     // quantity of 100, splits of 40 and 70 for the same parent reach 110 on the second split and
     // throw.
     if (newSplitsTotalMap.containsKey(key)) {
         newSplitQty = Double.parseDouble((String)newSplitsTotalMap.get(key)) +  Double.parseDouble(splitQty);
          
     }
     else {
         newSplitsTotalMap.put(key, splitQty);
         newSplitQty =  Double.parseDouble(splitQty);
     }
     
     
     if ( newSplitQty > Double.parseDouble(annualQty)) {
         errorMessage += splitName+"-"+EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                 new Locale(language),"emxSourcing.ImportLineitems.ImportSplitChildrenQtyGreaterThanParent");
         
          // Throwing stops the loop, and splits created for earlier entries are not undone here.
          throw new FrameworkException(errorMessage);
     }else {
         newSplitsTotalMap.put(key,Double.toString(newSplitQty)); 
     }
     
     HashMap splitAttrMap= new HashMap();
     
        if(splitConnectionIds != null) {
            String[] splitConnectionIdsArray = splitConnectionIds.split(",");  
            // The index i counts every entry processed so far, not just those of one parent, so
            // the i-th split overall takes the i-th id in the list. A missing position or the
            // literal text "null" gives a null relId.
            if ((splitConnectionIdsArray.length > i) && (!splitConnectionIdsArray[i].equals("null"))) {
                splitAttrMap.put("relId",splitConnectionIdsArray[i]);
            }
            else {
                splitAttrMap.put("relId",null);
            }
        }else {
            splitAttrMap.put("relId",null);  
        }
        
         i++;   
         splitAttrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_ReceivingPlant"),splitPlant);
         splitAttrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_AnnualPartQuantity"), splitQty);
         String liId = "";
         liId = splitLineItem.createSplit(context,splitAttrMap);
         
         DebugUtil.debug("newSplitLineItemsSupplierMap----,.,.,"+newSplitLineItemsSupplierMap);
         if ( ("both" ).equals(supplierInclusionOption)) {
          // This list is the one held in newSplitLineItemsSupplierMap, and liSupListAllSuppliers
          // is the same object. The removals below therefore change the caller's map entry, and
          // updateMaps receives the filtered list.
          StringList liSupList =  (StringList) newSplitLineItemsSupplierMap.get(liAndSplitName) ;
          StringList liSupListAllSuppliers = liSupList;
           StringList parentSupList =  (StringList) oriLISupplierMap.get(key) ; 
           DebugUtil.debug("liSupList----,.,.,"+liSupList);
             // Suppliers already on the parent line item are dropped without being recorded; only
             // those dropped as already assigned go into the ignored set. With "both",
             // oriLISupplierMap must hold an entry for every parent key or this loop fails.
             for(int x=0; x<parentSupList.size(); x++)
              {
                String supId = (String)parentSupList.get(x);
                liSupList.remove(supId);
               }  
              for (int j = 0; j < alreadyAssignedSupList.size(); j++) { // supplier
                                                                        // exists
                  String supIdNew = (String)alreadyAssignedSupList.get(j);
                 
                  boolean removed = liSupList.remove(supIdNew);
                  liSupListAllSuppliers.remove(supIdNew);
                  if (removed) {
                      supLIImportIgnoredSupplierSet.add(supIdNew);
                  }
              }
             
              DebugUtil.debug("liSupList----,.,.,"+liSupList);
              DebugUtil.debug("parentSupList----,.,.,"+parentSupList);
              if (liSupList.size() > 0) {
                  addSuppliersToLineItem(context, liSupList, liId, supLIImportIgnoredSupplierSet,qualifiedSupIds);
                  updateMaps(newLineItemsToSupplierMap, newLineItemsSupplierMap, liSupListAllSuppliers, liId,
                          "add");  
              }
         }
         String newSplitQty1 = "";
     
     
    }
}

private void importExistingLineItemAndSuppliers(Context context,String supplierInclusionOption,
        Map existingLineItems,StringList existingAgHeaderAttrNames,Map existingLineItemsAgAttrValues,
        LineItem existingLineItem,Map existingLineItemAttrValues,StringList lineItemAgAttNames,
        com.calnera.jdom.Document liAndSupplyDocument,HashMap liSupWithQualifiedStatus,StringList existSupId,
        StringList supList,HashSet supRefQualified,HashMap newLineItemToSuppliers,HashMap qualifiedSupMap ,
         com.calnera.jdom.Document emptyDocument,boolean isResolveAction,Map supIdOrgId,String simultaneousImportStatus,
         StringList qSupNameList) throws Exception {
 String agKey = "";
 // rootElement comes from the document passed in, before the first loop below reassigns
 // liAndSupplyDocument to the existing line item's own document. Whenever existingLineItems is not
 // empty, the later loops and the final save use the reassigned document.
 Element rootElement = liAndSupplyDocument.getRootElement();
 if (("both" ).equals(supplierInclusionOption) || ("onlyLI" ).equals(supplierInclusionOption)) {
 Iterator agKeyitr = existingLineItems.keySet().iterator();
    while (agKeyitr.hasNext()) { 
     String key = (String) agKeyitr.next();
     // Keys have the form groupName::owner, and an owner of "Buyer" is passed on as a null owner.
     String aGName = key.substring(0,key.indexOf("::"));
     String agOwnerName = key.substring(key.indexOf("::")+2);
     if (agOwnerName.equals("Buyer")) {
         agOwnerName = null;
     } 
     HashMap attrNameValueMap = (HashMap) existingLineItems.get(key);
      
     // The id of the template object at revision 1 serves as the alias for creating the attribute
     // group.
     String aGAlias = MqlUtil.mqlCommand(context, "print bus '$1' '$2' $3 select $4 dump",new String[]{"Line Item Template",aGName,"1", "id"});
      
     // existingAgHeaderAttrNames is shared with the caller so that each header attribute group is
     // created only once.
     if (!existingAgHeaderAttrNames.contains(aGName)) {
          createDefaultLineItemAttributeGroup(context,aGAlias);
          existingAgHeaderAttrNames.add(aGName);
      }
      com.calnera.jdom.Document liDataDocument = getRFQHeaderDataDocument(context);
      liAndSupplyDocument = existingLineItem.getLineItemDataDocument(context);
      String attributesHeaderKey = XMLHelper.getAgKeyByName(liDataDocument.getRootElement(),aGName);
      HashMap attributeMap = new HashMap();
      Iterator attrItr = attrNameValueMap.keySet().iterator();
      while (attrItr.hasNext()) {
          String key1 = (String) attrItr.next();
          String value = (String) attrNameValueMap.get(key1);
          String db_key1 = XMLHelper.findAGAttrKeyByName(liDataDocument.getRootElement(),aGName,key1);
          attributeMap.put(db_key1,value);
      }
      existingLineItem.setAGAttributeValues(liAndSupplyDocument, attributesHeaderKey,  agOwnerName,getId(),attributeMap);
      existingLineItem.setLineItemDataFromDocument(context,liAndSupplyDocument); 
   }
   	
   	  Iterator agKeyitr1 = existingLineItemsAgAttrValues.keySet().iterator();
      while (agKeyitr1.hasNext()) {
          String key = (String) agKeyitr1.next();
          String aGName = key.substring(0,key.indexOf("::"));            
          String agOwnerName = key.substring(key.indexOf("::")+2);
          if (agOwnerName.equals("Buyer")) {
              agOwnerName = null;
          } 
          HashMap attributeMap = (HashMap) existingLineItemsAgAttrValues.get(key);
          com.calnera.jdom.Document liDataDocument = getRFQHeaderDataDocument(context);      
          String attributesHeaderKey = XMLHelper.getAgKeyByName(liDataDocument.getRootElement(),aGName);
          HashMap attrNameValueMap = new HashMap();
          Iterator attrItr = attributeMap.keySet().iterator();
          while (attrItr.hasNext()) {
              String key1 = (String) attrItr.next();
              String value = (String) attributeMap.get(key1);
              String db_key1 = XMLHelper.findAGAttrKeyByName(liDataDocument.getRootElement(),aGName,key1);
              attrNameValueMap.put(db_key1,value);
          }
          existingLineItem.setAGAttributeValues(liAndSupplyDocument,attributesHeaderKey,  agOwnerName,getId(),attrNameValueMap);
          existingLineItem.setLineItemDataFromDocument(context,liAndSupplyDocument); 
       }
    
      Iterator attributesMap = existingLineItemAttrValues.keySet().iterator();
       
     while (attributesMap.hasNext()) {
         String key = (String) attributesMap.next();
         String aGName = key.substring(0,key.indexOf("::"));
         String agOwnerName = key.substring(key.indexOf("::")+2);
         if (agOwnerName.equals("Buyer")) {
             agOwnerName = null;
         } 
         HashMap value = (HashMap) existingLineItemAttrValues.get(key);
         String agName = LineItem.findAgKeyByName(rootElement,aGName);
      
          // The group is not yet on the line item. It is created only when at least one value is
          // neither null, empty nor a single space.
          if ( agName == null || agName.equals("")) {
              boolean liAttrToBeCreated = false;
             Map liAttrNameValueMap = (Map) existingLineItemAttrValues.get(key);
             Iterator liAtritr = liAttrNameValueMap.keySet().iterator();
             while (liAtritr.hasNext()) {
                 String key1 = (String) liAtritr.next();
                 String value1 = (String) liAttrNameValueMap.get(key1);
                 if (value1 !=  null && !value1.equals("") && !value1.equals(" ")){
                     liAttrToBeCreated = true;
                 }
             }
              
             String aliasName = MqlUtil.mqlCommand(context, "print bus '$1' '$2' $3 select $4 dump",new String[]{"Line Item Template",aGName,"1", "id"});         
              if(liAttrToBeCreated){
                    if(!lineItemAgAttNames.contains(aGName)){
                     existingLineItem.createAttributeGroup(context,liAndSupplyDocument,aliasName);
                     lineItemAgAttNames.add(aGName);
                    }
                }
             String newAgKey = LineItem.findAgKeyByName(rootElement,aGName);     
             HashMap attributeMap = new HashMap();
               
             Iterator attributesMap1 = value.keySet().iterator();
              while (attributesMap1.hasNext()) {
                 String key1 = (String) attributesMap1.next();                
                 String value1 = (String) value.get(key1);
                 
                    key1 = LineItem.findAGAttrKeyByName(rootElement,aGName,key1);
                 attributeMap.put(key1,value1);
              }
              
          existingLineItem.setAGAttributeValues(liAndSupplyDocument, newAgKey,  agOwnerName,getId(),attributeMap);
             }
        
       
         // This runs for every key, including groups just handled above. Attribute names that
         // resolve to no key are left out.
         HashMap attributeMap = new HashMap();        
         Iterator attributesMap1 = value.keySet().iterator();
          while (attributesMap1.hasNext()) {
             String key1 = (String) attributesMap1.next();
          
             String value1 = (String) value.get(key1);
             key1 = LineItem.findAGAttrKeyByName(rootElement,aGName,key1);
             if (key1 != null && !key1.equals("")) {
                 attributeMap.put(key1,value1);
             }
          }
          
          
           
         if (attributeMap != null || !attributeMap.isEmpty()) {
        existingLineItem.setAGAttributeValues(liAndSupplyDocument, agName, agOwnerName,getId(),attributeMap);    
          
          }
    }
    
    
   }
 
     
    // Supplier changes apply for "onlySUP" and "both", attribute changes for "onlyLI" and "both".
    if (("onlySUP" ).equals(supplierInclusionOption) || ("both" ).equals(supplierInclusionOption)) {
     importSupplierForExistingLineItems(context, existingLineItem, liSupWithQualifiedStatus, existSupId, supList,
           supRefQualified, newLineItemToSuppliers, qualifiedSupMap, supIdOrgId, simultaneousImportStatus, qSupNameList);
    }
    // Resolve actions and supplier-only imports do not save the document.
    if ( !isResolveAction &&  !("onlySUP" ).equals(supplierInclusionOption)) {
    existingLineItem.setLineItemDataFromDocument(context,liAndSupplyDocument);
    }  
 }

private LineItem importNewLineItems(Context context,String preliName,Map newLineItemAttrValues,StringList createdAgName,
    Map newLineItemsAg,StringList lineItemAgNames,Map newLineItemsAgAttrValues,com.calnera.jdom.Document liAndSupplyDocument,
    Map newLineItemAttrValues1,HashSet supLIImportIgnoredSupplierSet,StringList newLineItemSupList,Map qualifiedSupIdMap,
    StringList createdLiAgNames,StringList liSupList,HashMap oriLISupplierMap,Map newLineItemsSupplierMap,HashMap newLineItemIdsByName,
    HashMap newLineItemsToSupplierMap, String lineItemDescription, HashMap templateMap,String simultaneousImportStatus,
    boolean isResolveAction,StringList qSupNameList) throws FrameworkException, Exception {
  
  LineItem newLineItem = null;
  // Returns null without creating anything when preliName is null or empty or there are no
  // attribute values.
  if (preliName != null && !preliName.equals("") && newLineItemAttrValues.size() > 0){
 
     newLineItem =  (LineItem)DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
     String lineItemId = createLineItem(context,preliName,null, this.getId(),qualifiedSupIdMap,newLineItemsSupplierMap,true,false);
     createdAgName.add(lineItemId);
     newLineItem.setId(lineItemId);
     if  (("both" ).equals(simultaneousImportStatus )) {
      // This aliases newLineItemSupList, so suppliers removed here are also gone from the caller's
      // list.
      StringList qualifiedSupIds = newLineItemSupList;
      for (int j = 0; j < liSupList.size(); j++) { // supplier exists
          String existingSup = (String)liSupList.get(j);       
          boolean removed  = qualifiedSupIds.remove(existingSup);
          if (removed) {
              supLIImportIgnoredSupplierSet.add(existingSup);
              
          }
     }
   if (qualifiedSupIds.size() >0) {
       addSuppliersToLineItem(context, qualifiedSupIds, lineItemId, supLIImportIgnoredSupplierSet,
               qSupNameList);
       updateMaps(oriLISupplierMap, newLineItemsToSupplierMap, qualifiedSupIds, lineItemId, "add");
    }
     
}
  
     // importSplitLineItems finds the parent of each split by this name, so new line items must be
     // imported before their splits.
     String agId = (String)newLineItemIdsByName.put(preliName,lineItemId);
    
     
     newLineItem.setAttributeValues(context,newLineItemAttrValues);
     newLineItem.setDescription(context, lineItemDescription);
    
     com.calnera.jdom.Document liDataDocument = newLineItem.getLineItemDataDocument(context);
     Iterator attributesMap = newLineItemsAg.keySet().iterator();
    
    while (attributesMap.hasNext()) { 
        String key = (String) attributesMap.next();
        String aGName = key.substring(0,key.indexOf("::"));
        String agOwnerName = key.substring(key.indexOf("::")+2);
        if (agOwnerName.equals("Buyer")) {
            agOwnerName = null;
        } 
        HashMap attrNameValueMap = (HashMap) newLineItemsAg.get(key);
        String aliasName = MqlUtil.mqlCommand(context, "print bus '$1'  '$2' $3 select $4 dump",new String[]{"Line Item Template",aGName,"1", "id"});
        if (!lineItemAgNames.contains(aGName)) {
          createDefaultLineItemAttributeGroup(context,aliasName);
          lineItemAgNames.add(aGName);
        }
         
        com.calnera.jdom.Document rfqHeaderDocument = getRFQHeaderDataDocument(context);
        
        // The document is read again on each pass because setLineItemDataFromDocument has stored
        // the previous group's values.
        liDataDocument = newLineItem.getLineItemDataDocument(context);
         String attributesHeaderKey = XMLHelper.getAgKeyByName(rfqHeaderDocument.getRootElement(),aGName);
         HashMap attributeMap = new HashMap();
         Iterator attrItr = attrNameValueMap.keySet().iterator();
         while (attrItr.hasNext()) {
            String key1 = (String) attrItr.next();
           String value = (String) attrNameValueMap.get(key1);
           String db_key1 = XMLHelper.findAGAttrKeyByName(rfqHeaderDocument.getRootElement(),aGName,key1);
           attributeMap.put(db_key1,value);
         }
         newLineItem.setAGAttributeValues(liDataDocument, attributesHeaderKey,  agOwnerName,getId(),attributeMap);
         newLineItem.setLineItemDataFromDocument(context,liDataDocument);
        
    }
  
     
     attributesMap = newLineItemsAgAttrValues.keySet().iterator();
     while (attributesMap.hasNext()) { 
         String key = (String) attributesMap.next();
         String aGName = key.substring(0,key.indexOf("::"));
         String agOwnerName = key.substring(key.indexOf("::")+2);
         if (agOwnerName.equals("Buyer")) {
             agOwnerName = null;
         } 
         HashMap attrNameValueMap = (HashMap) newLineItemsAgAttrValues.get(key);
         com.calnera.jdom.Document rfqHeaderDocument = getRFQHeaderDataDocument(context);
  
         String attributesHeaderKey = XMLHelper.getAgKeyByName(rfqHeaderDocument.getRootElement(),aGName);
         HashMap attributeMap = new HashMap();
         Iterator attrItr = attrNameValueMap.keySet().iterator();
         while (attrItr.hasNext()) {
             String key1 = (String) attrItr.next();
             String value = (String) attrNameValueMap.get(key1);
             String db_key1 = XMLHelper.findAGAttrKeyByName(rfqHeaderDocument.getRootElement(),aGName,key1);
             attributeMap.put(db_key1,value);
         }
         newLineItem.setAGAttributeValues(liDataDocument, attributesHeaderKey,  agOwnerName,getId(),attributeMap);
         newLineItem.setLineItemDataFromDocument(context,liDataDocument);
         
     }
      
     attributesMap = newLineItemAttrValues1.keySet().iterator();
     String agKey = null;
     while (attributesMap.hasNext()) {  
         String key = (String) attributesMap.next();
         String aGName = key.substring(0,key.indexOf("::"));
        String agOwnerName = key.substring(key.indexOf("::")+2);
         if (agOwnerName.equals("Buyer")) {
             agOwnerName = null;
         } 
        boolean liAttrToBeCreated = false;
        Map attrNameValueMap = (Map) newLineItemAttrValues1.get(key);
        Iterator liAtritr = attrNameValueMap.keySet().iterator();
        while (liAtritr.hasNext()) {
            String key1 = (String) liAtritr.next();
            String value1 =  (String) attrNameValueMap.get(key1);
            if (value1 !=  null && !value1.equals("") && !value1.equals(" ")){
                liAttrToBeCreated  = true;
            }
        }
        HashMap attributeMap = new HashMap();
        String aliasName = null;
        // template ids are cached per attribute group name
        if((aliasName = (String) templateMap.get(aGName)) == null)
        {
        	aliasName = MqlUtil.mqlCommand(context,"print bus '$1'  '$2' $3 select $4 dump", new String[]{"Line Item Template",aGName,"1", "id"});
        	templateMap.put(aGName, aliasName);
        }
        // Same blank rule as for existing line items: a group is created only when one value is
        // not null, empty or a single space.
        if(liAttrToBeCreated){
            if(!createdLiAgNames.contains(aGName)){
            	newLineItem.createAttributeGroup(context,liDataDocument,aliasName);
            	createdLiAgNames.add(aGName);
            }
        }
        Element rootElement = liDataDocument.getRootElement();
        agKey = LineItem.findAgKeyByName(rootElement,aGName);
        Iterator attrItr = attrNameValueMap.keySet().iterator();
         while (attrItr.hasNext()) {
             String key1 = (String) attrItr.next();
            
             String value1 =  (String) attrNameValueMap.get(key1);
             key1 = LineItem.findAGAttrKeyByName(rootElement,aGName,key1);
             attributeMap.put(key1,value1);
            }
         
         if (liAttrToBeCreated) {
             // Values go in with a null owner, whatever owner the key names.
             newLineItem.setAGAttributeValues(liDataDocument, agKey,  null,getId(),attributeMap);
         }
         
     }
    if (!isResolveAction && !("onlySUP" ).equals(simultaneousImportStatus) ) {
         newLineItem.setLineItemDataFromDocument(context,liDataDocument);
    }   
  }
  return newLineItem;
}

private void importSupplierForExistingLineItems(Context context, LineItem liItem, HashMap liSupWithQualifiedStatus,
        StringList existSupId, StringList liSupName,HashSet supLIImportIgnoredSupplierSet,HashMap newLineItemToSuppliers,
        HashMap oriLiToSuppliers,Map liSupCompanyRelIds, String simultaneousImportStatus, StringList qualifiedSupIds)
        throws FrameworkException {
    StringList liSupList = new StringList();
    StringList liSupToBeRemoved = new StringList();
    StringList liSupTemp = new StringList();
    StringList liSupNoChange = new StringList();
    String liId1 = liItem.getId() ; 
    String liId = liId1;
    
    // The entry may be a single id or a StringList. The cast to String fails for a list, and the
    // list itself is then used, so changes to liSupList reach that map entry.
    if (liSupWithQualifiedStatus.get(liId) != null) {
       try {
           liSupList.add((String)liSupWithQualifiedStatus.get(liId));
       } catch (Exception e) { // the entry holds a list rather than a single id
           liSupList = (StringList) liSupWithQualifiedStatus.get(liId);
       } 
       
    }
    
        // Judging by how the outputs are used, liSupTemp holds suppliers to add and
        // liSupToBeRemoved those to take off this line item.
        ListUtil.compareLists(liSupList,existSupId,liSupTemp,liSupToBeRemoved,liSupNoChange);
        if (liSupTemp.size() > 0) {
          StringList qualSupList = liSupTemp;
          

         // Suppliers named in liSupName are already present, so they are skipped and recorded as
         // ignored.
         for (int j = 0; j < liSupName.size(); j++) { // supplier exists
              String existingSup = (String)liSupName.get(j);
              boolean removed = qualSupList.remove(existingSup);
              
              if (removed) {
                  supLIImportIgnoredSupplierSet.add(existingSup);
              }
              
         }
          
         if (qualSupList.size() > 0) {
             DebugUtil.debug("liSupTemp---<><>><"+qualSupList);
             DebugUtil.debug("ignoredSupSet---<><>><"+supLIImportIgnoredSupplierSet);
             DebugUtil.debug("qualifiedSuppList---<><>><"+qualifiedSupIds);
             DebugUtil.debug("addedLineItemSuppliers---<><>><"+liSupTemp);
          addSuppliersToLineItem(context, qualSupList, liId, supLIImportIgnoredSupplierSet,qualifiedSupIds);
          updateMaps(liSupWithQualifiedStatus,newLineItemToSuppliers, qualSupList, liId, "add");
          
         }
        }
      if (liSupToBeRemoved.size() > 0) {
         StringList qualSupListTemp = liSupToBeRemoved;
         
         for (int i=0; i < qualSupListTemp.size(); i++) {
             String supId = (String) qualSupListTemp.get(i);
             StringList rtsSupplierItems = (StringList) newLineItemToSuppliers.get(supId);
             String companyId = (String) oriLiToSuppliers.get(supId);
             String companyIdExtra = null;
             // When oriLiToSuppliers has no id for the supplier, it is looked up as a Company with
             // revision "-". A failed lookup only records the supplier as ignored, and
             // companyIdExtra stays null whenever the map does hold an id.
             if (companyId == null) {
                 String cmd = "print bus $1 \"$2\" $3 select $4 dump";
                 try {
                      
                     companyIdExtra = MqlUtil.mqlCommand(context,
                     cmd,new String[]{"Company",supId,"-","id"});
                 }
                 catch (Exception e) {
                     supLIImportIgnoredSupplierSet.add(supId);
                 }
                 
             }
           
             
            // Every supplier being removed needs an entry in newLineItemToSuppliers.
            if (rtsSupplierItems.size() > 1){ //check if supplier needs to removed from line item.
                //Supplier exist in the line item quotation. Link to line item connection would be removed along with supplier and qutoation connection.
                removeSupAndQuotRelationship(context, liItem, companyIdExtra);
            } else {
                
                if (companyIdExtra != null) {
                    String cmd = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
                    try {
                        companyId = MqlUtil.mqlCommand(context,cmd, new String[]{this.getId(),companyIdExtra,RELATIONSHIP_RTS_SUPPLIER,"id"});
                    }
                    catch (Exception ex) {
                        throw new FrameworkException(ex);
                    }
                }
                
                removeSupplier(context,companyId);
            }
         } 
         // The maps are updated only after every removal has run.
         updateMaps(liSupWithQualifiedStatus,newLineItemToSuppliers, qualSupListTemp, liId, "remove");
      }
    
    }

private void removeSupAndQuotRelationship(Context context, LineItem liItem, String companyIdExtra) throws FrameworkException {
    String rtsQuoteId = null;
    // This does nothing when companyIdExtra is null.
    if (companyIdExtra != null) {
        String cmd = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
        StringList selects = getRelationshipSelectList(1);
        selects.addElement("id[connection]");
        String queryWhere = "from["+RELATIONSHIP_SUPPLIER_RESPONSE+"].to.id ==" + companyIdExtra;
        try {//get Supplier connections Ids
          String supplyItemsId = MqlUtil.mqlCommand(context,cmd, new String[]{liItem.getId(),companyIdExtra,RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,"id"});
          // This takes the connection to the first quotation whose supplier-response relationship
          // points at the company. No match makes get(0) throw, and that exception is wrapped
          // below.
          String rtsQuoteItemId = (String) ((Map) liItem.getRelatedObjects(context,RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_RTS_QUOTATION, null, selects, false, true, (short) 2,queryWhere, null).get(0)).get("id[connection]");
          String rtsQuotId = getQuotationBySupplierId(context, "id", companyIdExtra);
          String liDocKey = liItem.getLineItemDataDocument(context).getRootElement().getAttributeValue("key");
          RTSQuotation rfsQuotation = (RTSQuotation) DomainObject.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
          rfsQuotation.setId(rtsQuotId);
          // Supplier line items are deleted from the quotation, keyed by the line item document's
          // key, before the inclusion and quotation connections are disconnected. Earlier steps
          // are not undone if a later one throws.
          rfsQuotation.deleteSupplierLineItems(context, liDocKey);
          //remove supplier and quotation connections from connection object.
           DomainRelationship.disconnect(context, supplyItemsId);
           DomainRelationship.disconnect(context, rtsQuoteItemId);
        }
          catch (Exception ex) {
            throw new FrameworkException(ex);
         }
        
    }
}

/**
 * Resolves each name to a Company id with revision "-" and adds only ids found in qualifiedSupIds.
 * Other suppliers are recorded as ignored by name, not id. A failed lookup aborts the call before
 * any supplier is added.
 */
private void addSuppliersToLineItem(Context context, StringList supplierNames,String liId, HashSet supLIImportIgnoredSupplierSet, StringList qualifiedSupIds) throws FrameworkException{
    try{
        
    if (supplierNames.size() > 0) {
     StringList liSupListTemp = new StringList();
    for(Iterator it = supplierNames.iterator(); it.hasNext();){
        String supplierName = (String)it.next();
        String supId = "";
        String cmd = "print bus $1 \"$2\" $3  select $4 dump";
        try {
            supId = MqlUtil.mqlCommand(context,
                    cmd,new String[]{"Company",supplierName.trim(),"-","id"});
            DebugUtil.debug("orgId-------<><><><"+supId);
            if (qualifiedSupIds.contains(supId)) {
                liSupListTemp.add(supId);
            } else {
                supLIImportIgnoredSupplierSet.add(supplierName);
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    String[] liSupIds = new String[liSupListTemp.size()];
    for (int i=0; i < liSupListTemp.size(); i++) {
        liSupIds[i] = (String) liSupListTemp.get(i);
    }
    DebugUtil.debug("liSupIds.length-------<><><><"+liSupIds.length);
    if (liSupIds.length > 0) {
        // All qualifying suppliers are added in a single call.
        addSuppliers(context, liSupIds, false, liId);
    }
    }
    }catch(Exception e){
        throw new FrameworkException(e);
    }


}

/**
 * A sourcing request object. It exports line items to an .xls workbook, maps line-item quantities,
 * and moves document connections between a base and a draft.
 */

    public HSSFWorkbook getLineItemsFromDatabase(Context context, StringList ids) throws FrameworkException {
        MapList exportList = new MapList();
        boolean contextPushed = false;
        boolean startSessionTemp = openObject(context);

        String type = null;
        StringList oidList = new StringList();
        StringList max = new StringList();
        Map<String, String> columnTypeMap = new HashMap<String, String>();

        MapList subSuppliermaplist = new MapList();
        String language = context.getSession().getLanguage();

        // This parse runs outside the try block. A missing or non-numeric property throws directly
        // instead of being wrapped.
        int exportStringBufferSize = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxSourcing.ExportStringBufferSize"));

        HSSFWorkbook workbook = new HSSFWorkbook();

        try {
            Person person = Person.getPerson(context);
            String person_id = person.getName();
            String eiDel = person.getExportImportDelimiter(context, person_id);
            String dateFormat = person.getExportImportDateFormat(context, person_id).trim();

            // Create a workbook with a single worksheet
            HSSFSheet worksheet = workbook.createSheet("RFQ Line Items");

            // The second row is hidden and holds the internal key of each column
            HSSFRow row0 = worksheet.createRow(0);
            // Row 1 holds each column's internal key. A height of 0 keeps it in the file but out
            // of sight.
            HSSFRow rowInternal = worksheet.createRow(1);
            rowInternal.setHeightInPoints(15);
            rowInternal.setHeight((short) 0);

            Map subMap = new HashMap();
            StringList sList1 = new StringList();
            StringList sList2 = new StringList();

            // Attribute columns already written to the header
            StringList colList = new StringList();

            String agGroupAttrAslevelSel = getAttributeSelect(ATTRIBUTE_ATTRIBUTE_FILTER);
            String LASelect = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].to.name";

            String strOwner = "";
            int count = 0;
            boolean isFirstPageLine = false;
            String jsTreeID = "";
            String language2 = context.getSession().getLanguage();

            // Build the header rows
            for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
                jsTreeID = (String) iterator.next();
                LineItem objLineItem = new LineItem(jsTreeID);
                String lineItemId = this.getId();
                Element lineItemsAG = objLineItem.getLineItemDataDocument(context).getRootElement();

                HSSFCellStyle redStyle = workbook.createCellStyle();
                HSSFFont font = workbook.createFont();
                font.setColor(HSSFFont.COLOR_RED);
                redStyle.setFont(font);
                // Palette slot 40 is redefined for the whole workbook, so every style filled with
                // index 40 shows this colour. Red-font styles mark required columns.
                workbook.getCustomPalette().setColorAtIndex((short) 40, (byte) 178, (byte) 161, (byte) 199);
                redStyle.setFillForegroundColor((short) 40);
                redStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

                HSSFCellStyle styleColor = workbook.createCellStyle();
                styleColor.setFillForegroundColor((short) 40);
                styleColor.setFillPattern(FillPatternType.SOLID_FOREGROUND);


                // The seven standard columns are written once, for the first id, which leaves
                // count at 7 before any attribute column.
                if (isFirstPageLine == false) {
// Add the Standard Columns

                    sList1.add("Entered Name");
                    row0.createCell((short) 0).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Name"));
                    row0.getCell((short) 0).setCellType(CellType.STRING);
                    row0.getCell((short) 0).setCellStyle(redStyle);
                    rowInternal.createCell((short) 0).setCellValue("Entered Name");

                    columnTypeMap.put("Entered Name", "string");

                    count = count + 1;

                    sList1.add("Description");
                    row0.createCell((short) 1).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Description"));
                    row0.getCell((short) 1).setCellType(CellType.STRING);
                    rowInternal.createCell((short) 1).setCellValue("Description");
                    row0.getCell((short) 1).setCellStyle(styleColor);

                    columnTypeMap.put("Description", "string");
                    count = count + 1;

                    sList1.add("Annual Part Quantity");
                    row0.createCell((short) 2).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.LineItem.RequiredQuantity"));
                    row0.getCell((short) 2).setCellType(CellType.STRING);
                    row0.getCell((short) 2).setCellStyle(redStyle);
                    rowInternal.createCell((short) 2).setCellValue("Annual Part Quantity");

                    columnTypeMap.put("Annual Part Quantity", "integer");
                    count = count + 1;

                    sList1.add("Unit of Measure");
                    row0.createCell((short) 3).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.UnitOfMeasure"));
                    row0.getCell((short) 3).setCellType(CellType.STRING);
                    rowInternal.createCell((short) 3).setCellValue("Unit of Measure");
                    row0.getCell((short) 3).setCellStyle(styleColor);

                    columnTypeMap.put("Unit of Measure", "string");
                    count = count + 1;

                    sList1.add("Required Availability");
                    row0.createCell((short) 4).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.LineItem.RequiredAvailability"));
                    row0.getCell((short) 4).setCellType(CellType.STRING);
                    rowInternal.createCell((short) 4).setCellValue("Required Availability");
                    row0.getCell((short) 4).setCellStyle(styleColor);

                    columnTypeMap.put("Required Availability", "Date");
                    count = count + 1;

                    sList1.add("Receiving Plant");
                    row0.createCell((short) 5).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.LineItem.ReceivingPlant"));
                    row0.getCell((short) 5).setCellType(CellType.STRING);
                    rowInternal.createCell((short) 5).setCellValue("Receiving Plant");
                    row0.getCell((short) 5).setCellStyle(styleColor);
                    columnTypeMap.put("Receiving Plant", "String");
                    count = count + 1;

                    sList1.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Splits"));
                    row0.createCell((short) 6).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Splits"));
                    row0.getCell((short) 6).setCellType(CellType.STRING);
                    // The Splits column has an empty hidden key, and its list entry is the
                    // localized label. The data loop finds it through the same resource lookup, so
                    // both must use the same key.
                    rowInternal.createCell((short) 6).setCellValue("");
                    row0.getCell((short) 6).setCellStyle(styleColor);

                    columnTypeMap.put(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Splits"), "String");

                    count = count + 1;
                    isFirstPageLine = true;
                }


// Add the AGs and Attributes at the Line Item Level
                MapList agsList = objLineItem.getAttributeGroupsForExport(context, lineItemId);

                for (Iterator iterator2 = agsList.iterator(); iterator2.hasNext();) {
                    Map agMap = (Map) iterator2.next();
                    String attrGrpKey = agMap.get("key").toString();
                    String attrGrpName = agMap.get(DomainObject.SELECT_NAME).toString();
                    String role = agMap.get("role").toString();
                    String AGScope = agMap.get("scope").toString();
                    String agLevel = agMap.get("AGLevel").toString();
                    String requiredVal = "";
                    DebugUtil.debug("key = " + attrGrpKey + " <-> " + "name = " + attrGrpName + " <-> " + "role = " + role + " <-> " + "scope = " + AGScope);

                    String attrType = "";
// Get the Attribute groups for the buyer
                    if ("role_Buyer".equals(role)) {
                        // The scope is matched as a substring of the scope text.
                        if (AGScope.contains("- All Line Item")) {
                            strOwner = "Buyer";

                            for (Iterator iterator1 = objLineItem.getAttributeFlags(context, lineItemsAG, attrGrpKey , this.getId()).iterator(); iterator1.hasNext();) {
                                Map attrFlags = (Map) iterator1.next();
                                String attKey = attrFlags.get("key").toString();
                                String hasAttr = attrFlags.get("req").toString();
                                String attrName = attrFlags.get(DomainObject.SELECT_NAME).toString();

                                String attrSymName = PropertyUtil.getSchemaProperty(context, attrName);
                                HashMap attrMap = AttributeMaster.getAttributeInfo(context, attrSymName, true);
                                String attrInfo = "";

                                // A missing or empty type defaults to "string".
                                if (attrMap.size() > 0 && attrMap.containsKey("type"))
                                {
                                    attrType = (String) attrMap.get("type");
                                    if (attrType.equals("")) {
                                        attrType = "string";
                                    }
                                }
                                else {
                                    attrType = "string";
                                }

                                DebugUtil.debug("The Type of the attribute " + attrSymName + " is " + attrType);
                                // This string is both the column's identity for de-duplication and
                                // the recipe the data loop parses to fetch each value. Its field
                                // order must stay in step with the tokenizer there.
                                String strColumnInfo = attrGrpName + ";" + attrName + ";" + attKey + ";" + attrGrpKey + ";" + attrType +
                                               ";" + agLevel + ";" + strOwner;

                                // Columns are the union over all line items. The owner is part of
                                // the key, so the same attribute gets one column per supplier and
                                // another for the buyer.
                                if (!colList.contains(strColumnInfo)) {
                                    sList1.add(strColumnInfo);
                                    if (hasAttr.equalsIgnoreCase("yes")) {

                                        // Attributes flagged "yes" as required get the "(R)"
                                        // suffix and the red style.
                                        row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName + "::(R)");
                                        row0.getCell((short) count).setCellStyle(redStyle);
                                    } else {
                                        row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName);
                                        row0.getCell((short) count).setCellStyle(styleColor);
                                    }
                                    // The hidden key uses a different field order from the column
                                    // string and leaves out the owner. Columns for the same
                                    // attribute under different suppliers therefore share one
                                    // hidden key and differ only in their header label.
                                    rowInternal.createCell((short) count).setCellValue(attrGrpKey + ";" + attKey + ";" + agLevel + ";" + attrType + ";" + attrName + ";" + attrGrpName);

                                    colList.add(strColumnInfo);
                                    count = count + 1;
                                }
                            }
                        }
                        else if (AGScope.contains("- Specific Line Item")) {
                            // Add supplier name to each Cell header
                            List searchSupplierList = objLineItem.getSuppliersFromXML(context);

                            for (Iterator iter = searchSupplierList.iterator(); iter.hasNext();) {
                                HashMap tempMap = (HashMap) iter.next();
                                // For supplier-specific groups, the owner is each supplier's name.
                                // One column is added per supplier and attribute.
                                strOwner = (String) tempMap.get("name");
                                for (Iterator iterator1 = objLineItem.getAttributeFlags(context, lineItemsAG, attrGrpKey , this.getId()).iterator(); iterator1.hasNext();) {
                                    Map attrFlags = (Map) iterator1.next();
                                    String attKey = attrFlags.get("key").toString();
                                    String hasAttr = attrFlags.get("req").toString();
                                    String attrName = attrFlags.get(DomainObject.SELECT_NAME).toString();

                                    String attrSymName = PropertyUtil.getSchemaProperty(context, attrName);
                                    HashMap attrMap = AttributeMaster.getAttributeInfo(context, attrSymName, true);
                                    String attrInfo = "";

                                    if (attrMap.size() > 0 && attrMap.containsKey("type")) {
                                        attrType = (String) attrMap.get("type");
                                        if (attrType.equals("")) {
                                            attrType = "string";
                                        }
                                    } else {
                                        attrType = "string";
                                    }

                                    DebugUtil.debug("The Type of the attribute " + attrSymName + " is " + attrType);
                                    String strColumnInfo = attrGrpName + ";" + attrName + ";" + attKey + ";" + attrGrpKey + ";" + attrType +
                                                   ";" + agLevel + ";" + strOwner;
                                    if (!colList.contains(strColumnInfo)) {
                                        sList1.add(strColumnInfo);

                                        if (hasAttr.equalsIgnoreCase("yes")) {
                                            row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName + "::(R)");
                                            row0.getCell((short) count).setCellStyle(redStyle);
                                        } else {
                                            row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName);
                                            row0.getCell((short) count).setCellStyle(styleColor);
                                        }
                                        rowInternal.createCell((short) count).setCellValue(attrGrpKey + ";" + attKey + ";" + agLevel + ";" + attrType + ";" + attrName + ";" + attrGrpName);

                                        count = count + 1;

                                        colList.add(strColumnInfo);

                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Data rows start at 2, below the label row and the hidden key row.
            int rowNumCnt = 2;
            StringList seenDocIds = new StringList();


            for (Iterator itrTxtLISheet = ids.iterator(); itrTxtLISheet.hasNext();) {
                jsTreeID = (String) itrTxtLISheet.next();
                LineItem liBusObj = new LineItem(jsTreeID);
                String lineItemId = this.getId();
                Element lineItemsAG = liBusObj.getLineItemDataDocument(context).getRootElement();

                StringBuffer sbRFQDetails = new StringBuffer();
                String strQuote = "\"";
                int sCount = 0;
                String enteredNamevalue = "";
                int isDuplicate = 0;


                enteredNamevalue = liBusObj.getAttributeValue(context, "Entered Name");

                if (seenDocIds.contains(enteredNamevalue)) {
                    isDuplicate = 1;
                }


                HSSFRow rowData_Txt1 = worksheet.createRow(rowNumCnt);

                for (Iterator sItr = sList1.iterator(); sItr.hasNext();) {
                    String strAttr = (String) sItr.next();
                    String value = null;
                    String attrType = "";
                    String symName = "";
                    String attrUnit = "";
                    // Only attribute columns contain ';'. Standard column names have none, so they
                    // take the branch below.
                    if (strAttr != null && strAttr.indexOf(";") > 0) {
                        // The seven tokens come back in the order they were joined in the header
                        // loop: group name, attribute name, attribute key, group key, type, level,
                        // owner. StringTokenizer skips empty tokens, so every field must be
                        // non-empty and free of ';', or the later tokens shift.
                        StringTokenizer st = new StringTokenizer(strAttr, ";");

                        String attrGrpName = st.nextToken();
                        String attName = st.nextToken();
                        String attKey = st.nextToken();
                        String attrGrpKey = st.nextToken();
                        attrType = st.nextToken();
                        String agLevel = st.nextToken();
                        String attOwner = st.nextToken();
                        // Buyer-wide values are looked up with a null owner. Supplier-specific
                        // columns pass the supplier name.
                        if (attOwner.equals("Buyer")) {
                            attOwner = null;
                        }
                        String attrSymName = PropertyUtil.getSchemaProperty(context, attName);

                        List<Attribute> valuesList = new ArrayList<Attribute>();
                        // At the "LI" level, group and attribute keys are looked up by name in
                        // each line item's own document, not taken from the header string.
                        if (agLevel.equals("LI")) {
                            String keyAG = LineItem.findAgKeyByName(lineItemsAG, attrGrpName);
                            String keyAttr = LineItem.findAGAttrKeyByName(lineItemsAG, attrGrpName, attName);
                            valuesList = XMLHelper.findAGAttrValue(lineItemsAG, keyAG, keyAttr, attOwner);
                            // A value is used only when exactly one attribute matches. No match or
                            // several matches leave the cell empty.
                            if (valuesList.size() == 1) {
                                String xmlAttrValue = valuesList.get(0).getValue();
                                value = xmlAttrValue;
                            }
                        } else {
                            List<Attribute> valuesList1 = XMLHelper.findAGAttrValue(lineItemsAG,attrGrpKey,attKey, attOwner);
                            if (valuesList1.size() == 1) {
                                String xmlAttrValue = valuesList1.get(0).getValue();
                                value = xmlAttrValue;
                            }

                        }

                    } else if (strAttr != null && strAttr.indexOf("::") <= 0) {

                        if (strAttr.equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                                new Locale(language), "emxSourcing.Common.Splits"))) {
                            MapList splitsList = liBusObj.getSplits(context, null, null, null, null);

                            if (splitsList.size() > 0) {
                                value = "Yes";
                            } else {
                                value = "No";
                            }
                            // Duplicate entered names get the line item id appended
                            if (isDuplicate == 1) {
                                String strLItem = liBusObj.getId();
                                String strOldName = rowData_Txt1.getCell((short) 0).getStringCellValue();
                                rowData_Txt1.getCell((short) 0).setCellValue(strOldName + "--" + strLItem);


                            }

                        }
                        else if (strAttr.equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                                new Locale(language), "emxSourcing.Company.Description"))) {
                            value = liBusObj.getDescription(context);

                        }
                        else {

                            value = liBusObj.getAttributeValue(context, strAttr);
                            DebugUtil.debug(" This is an LI attribute --> " + strAttr + " the value of the Attr is --> " + value);
                        }
                    }

                    if (value == null) {
                        value = "";
                    }
                    // Standard columns take their type from columnTypeMap. Every column name
                    // without ';' must have an entry there, or attrType becomes null and the
                    // checks below throw.
                    if (attrType.equals("") && !strAttr.contains(";")) {
                        attrType = columnTypeMap.get(strAttr);
                    }


// Numeric columns are written as numbers when they parse, everything else as text

                    if (attrType.equals("integer") || attrType.equals("real")) {

                        String strStringToConvert = value;
                        try {
                            Double convertedDouble = Double.parseDouble(strStringToConvert);
                            rowData_Txt1.createCell((short) sCount).setCellValue(convertedDouble);
                            rowData_Txt1.getCell((short) sCount).setCellType(CellType.NUMERIC);
                        }
                        catch (NumberFormatException e) {
                            rowData_Txt1.createCell((short) sCount).setCellValue(strStringToConvert);
                             rowData_Txt1.getCell((short) sCount).setCellType(CellType.STRING);
                        }

                    } else if (attrType.contains("Date")) {
                        rowData_Txt1.createCell((short) sCount).setCellValue(value);
                        rowData_Txt1.getCell((short) sCount).setCellType(CellType.STRING);
                    } else {
                        rowData_Txt1.createCell((short) sCount).setCellValue(value);
                        rowData_Txt1.getCell((short) sCount).setCellType(CellType.STRING);
                    }
                    sbRFQDetails.append((value + eiDel).trim());
                    sCount = sCount + 1;
                }
                // The name is recorded only after its row is written, so the first row with a
                // given entered name is not marked as a duplicate.
                seenDocIds.add(enteredNamevalue);

                rowNumCnt = rowNumCnt + 1;
            }

            // The freeze pane keeps the label row visible while scrolling.
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                HSSFSheet loopWs = workbook.getSheetAt(i);
                loopWs.createFreezePane(0, 1);
                int lastRow = worksheet.getLastRowNum();
                int lastCell = worksheet.getRow(0).getLastCellNum();
            }

        }
        catch(Exception e)
        {
            // Any failure while building the sheet is rethrown as a FrameworkException.
            throw new FrameworkException(e);
        }
        finally {
            // The object opened at the start is closed even when building fails.
            closeObject(context, startSessionTemp);
            if (contextPushed) {
                popContext(context);
            }
        }
        return workbook;
    }




    /**
     * Groups quantities by line item. Each Line Item connection starts a new group, keyed by its
     * entered name, holding that name mapped to its quantity. Rows reached through other
     * relationships join the current group under "name:plant". For example, nested rows "A" at
     * plant P1 with 60 give the key "A:P1" with value "60".
     */
    public HashMap getLineItemMap (Context context, RequestToSupplier rfq) throws Exception {

        StringList RFQSelects = new StringList(1);
        RFQSelects.add(DomainConstants.SELECT_ID);

        StringList lineItemSelects = new StringList(3);
        lineItemSelects.add(SELECT_LINE_ITEM_ENTERED_NAME);
        lineItemSelects.add("id[connection]");
        lineItemSelects.add(LineItem.SELECT_RECEIVING_PLANT);
        lineItemSelects.add(SELECT_ANNUAL_QUANTITY);
        lineItemSelects.add("name[connection]");


        // Expands two levels out from rfq, following any relationship but returning only line-item
        // objects. The grouping requires each nested row to follow its parent's Line Item row.
        MapList liList = rfq.getRelatedObjects(context,"*",
                DomainConstants.TYPE_LINE_ITEM,false,true, 2, RFQSelects,lineItemSelects,null, null,null,null, null);


        HashMap map2 = new HashMap();
        HashMap map1 = new HashMap();

        String key1 = "";
        String key2 ="";
        String key3 = "";
        String value1 = "";
        String value2 = "";
        String oldKey = "";

        for(int j=0; j<liList.size(); j++){

            // Entries are cast to Hashtable, so the list must hold Hashtables.
            Hashtable liHashtable = (Hashtable) liList.get(j);
            String relName = liHashtable.get("name[connection]").toString();

            if(relName.equals(DomainConstants.RELATIONSHIP_LINE_ITEM)){

                key1 = liHashtable.get(SELECT_LINE_ITEM_ENTERED_NAME).toString();
                value1 = liHashtable.get(SELECT_ANNUAL_QUANTITY).toString();

                // Skips storing the initial empty map before the first group exists.
                if(map2.size() > 0 ){
                    map1.put(oldKey, map2);
                }

                map2 = new HashMap ();

                map2.put(key1, value1);
                oldKey = key1;

            }else{

                key1 = liHashtable.get(SELECT_LINE_ITEM_ENTERED_NAME).toString();
                String recevingPlant = liHashtable.get(LineItem.SELECT_RECEIVING_PLANT).toString();
                value1 = liHashtable.get(SELECT_ANNUAL_QUANTITY).toString();
                map2.put(key1 + ":" + recevingPlant, value1);
                oldKey = key1;
            }
        }
        // Stores the last group. With no rows, the result is one empty-name key mapped to an empty
        // map. A repeated entered name replaces the earlier group.
        map1.put(oldKey, map2);
        return map1;

    }

    /**
     * For each id in fileRemove, the connection from the base is removed. For each id in
     * fileAdditions that is connected to the draft, the connection is moved from the draft to the
     * base. Ids not connected to the draft are left alone.
     */
    public void updateAttachements(Context context,String baseRFQID,String draftRFQID,
                                   boolean isRequestToSupplier) throws FrameworkException {
        try{

            StringList sourceRFQFileList = null ;
            StringList destRFQFileList = null;

            StringList fileAdditions = new StringList();
            StringList fileRemove = new StringList();
            StringList stringList = new StringList();
            StringList fileId = new StringList();

            DomainObject source = null;
            DomainObject destination = null;

            // Both branches read the same document select. Only the expected class of the two
            // objects differs, and a mismatched id fails the cast.
            if(isRequestToSupplier)   {

                RequestToSupplier sourceRTS = (RequestToSupplier)DomainObject.newInstance(context, baseRFQID,"Sourcing");
                RequestToSupplier destRTS = (RequestToSupplier)DomainObject.newInstance(context,draftRFQID,"Sourcing");
                sourceRFQFileList = sourceRTS.getInfoList(context, SELECT_DOCUMENT_IDS);
                destRFQFileList = destRTS.getInfoList(context, SELECT_DOCUMENT_IDS);
            }
            else  {

                LineItem sourceLI = (LineItem)DomainObject.newInstance(context, baseRFQID,"Sourcing");
                LineItem destLI = (LineItem)DomainObject.newInstance(context, draftRFQID,"Sourcing");
                sourceRFQFileList = sourceLI.getInfoList(context, SELECT_DOCUMENT_IDS);
                destRFQFileList = destLI.getInfoList(context, SELECT_DOCUMENT_IDS);
            }
            ListUtil.compareLists(sourceRFQFileList,
                    destRFQFileList, fileAdditions,
                    fileRemove, fileId);

            String mqlcommand = "";
            String con = null;
            for (Iterator itr = fileRemove.iterator(); itr.hasNext(); )
            {
                String relDocFileId = (String)itr.next();
                // Ids are passed as $1 to $4 arguments instead of being joined into the command
                // text.
                mqlcommand =  "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
                con = MqlUtil.mqlCommand(context,mqlcommand,new String[]  {baseRFQID,
                        relDocFileId,
                        RELATIONSHIP_SOURCING_DOCUMENT,
                        DomainConstants.SELECT_ID});
                // An empty result means no such connection exists, and the id is skipped.
                if (con.length() > 0) {
                    DomainRelationship.disconnect(context,con);
                }
            }

            for (Iterator itr1 = fileAdditions.iterator(); itr1.hasNext(); )
            {

                String relDocFileId = (String)itr1.next();
                mqlcommand =  "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
                con = MqlUtil.mqlCommand(context,mqlcommand,new String[]  {draftRFQID,
                        relDocFileId,
                        RELATIONSHIP_SOURCING_DOCUMENT,
                DomainConstants.SELECT_ID});

                if (con.length() > 0)  {
                    DomainRelationship.disconnect(context,con);
                    DomainRelationship.connect(context,
                            new DomainObject(baseRFQID),
                            RELATIONSHIP_SOURCING_DOCUMENT,
                            new DomainObject(relDocFileId));
                }
            }
        }
        catch(Exception e)   {

            throw new FrameworkException(e);
        }
    }


    /**
     * Creates a line item exception relationship among the input line item
     * and given suppliers
     * @param context the eMatrix <code>Context</code> object
     * @param suppliersList StringList
     * @param lineItem LineItem
     * @param lineItemOwner String
     * @param isSupplierExcluded boolean
     * @throws Exception
     */
    public void excludeSupplier(Context context,
                                StringList suppliersList,
                                LineItem lineItem,
                                String lineItemOwner,
                                boolean isSupplierExcluded) throws Exception {
        // Each supplier gets its own pushed context and transaction. A failure rolls back only
        // that supplier: suppliers handled before it stay committed, and the loop stops at the
        // first failure.
        for (int j = 0; j<suppliersList.size(); j++) {
            String supplierId = (String)suppliersList.get(j);
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);
            try {
                Organization organization = (Organization) DomainObject.newInstance(context, TYPE_COMPANY);
                organization.setId(supplierId);

                // When isSupplierExcluded is true no exception relationship is created, but the
                // exclusion trigger still runs.
                if (!isSupplierExcluded){
                    // create the reln
                    lineItem.connect(context, LineItem.RELATIONSHIPTYPE_LINE_ITEM_SUPPLIER_EXCEPTION, true, organization);
                }
                //call the supplier exclusion trigger
                lineItem.triggerSupplierExclusion(context,supplierId);

                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            } finally {
                // The pushed context is popped on success and failure alike, after the commit or
                // abort.
                ContextUtil.popContext(context);
            }
        }
    }




	/**
	 * Moves line items from oldRFQ to pendingRFQ. From the old list, only items with an incoming
	 * Line Item Split relationship are handled: the split is removed and the item is connected to
	 * pendingRFQ through Line Item. From the pending list, only items currently connected to
	 * oldRFQ through Line Item are moved.
	 */
	public void disconnectfromOldAndConnecttoPending(Context context,RequestToSupplier oldRFQ,RequestToSupplier pendingRFQ, StringList strListOldLineItems, StringList strListPendingLineItems) throws FrameworkException
	{
		try {
			Iterator itr =strListOldLineItems.iterator();
			while (itr.hasNext()) {
				String ObjectId = (String)itr.next();
				String strLineItemSplitIds = new DomainObject(ObjectId).getInfo(context,("to["+RELATIONSHIP_LINE_ITEM_SPLIT+"].id"));
				// An empty result means the item has no split relationship, and it is left as it
				// is.
				if(strLineItemSplitIds.length() > 0){
					// The disconnect runs before the connect and no transaction is opened here, so
					// a failed connect can leave the item detached with earlier items already
					// moved.
					DomainRelationship.disconnect(context, strLineItemSplitIds);

					DomainRelationship.connect(context, pendingRFQ , RELATIONSHIP_LINE_ITEM, new DomainObject(ObjectId));
				}
			}

			itr = strListPendingLineItems.iterator();
			while (itr.hasNext()) {
				String ObjectId = (String)itr.next();
				String strLineItemIds = MqlUtil.mqlCommand(context,"print connection bus '$1' to '$2' relationship  '$3' select $4 dump", new String[] {oldRFQ.getId(),ObjectId, RELATIONSHIP_LINE_ITEM,"id"});

				// The print returns nothing when oldRFQ and the item are not connected through
				// Line Item, and the item is then skipped.
				if(strLineItemIds.length() > 0){
					DomainRelationship.disconnect(context, strLineItemIds);
					DomainRelationship.connect(context, pendingRFQ , RELATIONSHIP_LINE_ITEM, new DomainObject(ObjectId));
				}
			}
		}
		catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}





	/***
     * No relationship type is defined here for connecting documents to this DocumentHolder object.
     * @return String
     */
    public String getDocumentRelationshipType() {
    	// Returning null means this holder offers no relationship type for connecting documents.
    	return null;
    }
    public String generateKey(String prefix) throws FrameworkException{
   	  // createLineItem calls this with prefix "li" to key each new line item XML.
   	  return getUniqueName(prefix, 10);
   }


    /**
     * Reads the RFQ header XML attribute under a pushed context and parses it. An empty or missing
     * value yields a new document instead.
     */
    public com.calnera.jdom.Document getRFQHeaderDataDocument(Context context) throws FrameworkException{
		try{
			pushContext(context);
		    String rfqHeaderData = getInfo(context, SELECT_ATTRIBUTE_RFQ_HEADER_DATA);
		    com.calnera.jdom.Document updatedDoc = null;
		    Element rootElement = new Element(SourcingElement.RFQ_ELEMENT_NAME);
		    com.calnera.jdom.Document doc = new com.calnera.jdom.Document(rootElement);
		    if(rfqHeaderData == null || "".equals(rfqHeaderData)){
		    	// setRootElement replaces the root created above with a fresh SourcingElement and
		    	// returns the same document.
		    	updatedDoc = doc.setRootElement(
		    			new SourcingElement(SourcingElement.RFQ_ELEMENT_NAME));
		    }
		    else{
			    StringReader sr = new StringReader(rfqHeaderData);
			    SAXBuilder builder = new SAXBuilder();
			    // external entities are not resolved in the stored header XML
			    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    	updatedDoc =  builder.build(sr);
		    }
		    return updatedDoc;
    	}
		catch(Exception e){
		  // Read and parse failures are wrapped in FrameworkException, and the context is popped
		  // in every case.
		  throw new FrameworkException(e);
		}
		finally{
	       popContext(context);
		}
	}
    /**
     * Serializes the element in XMLOutputter's default format and stores it in the header
     * attribute with history turned off, so the write adds no history entry.
     */
    public void setRFQHeaderDataFromRootElement(Context context, Element rfqHeaderElement) throws FrameworkException{
		try{
		    XMLOutputter xmlOutPutter = new XMLOutputter();
		    String updatedHeaderData = null;
		    MqlUtil.mqlCommand(context,"history off;",true);
		    updatedHeaderData = xmlOutPutter.outputString(rfqHeaderElement);
			DebugUtil.debug("updatedHeaderData:" + updatedHeaderData);
		    setAttributeValue(context, ATTRIBUTE_RFQ_HEADER_DATA, updatedHeaderData);
			DebugUtil.debug("updatedHeaderData- Saved");
    	}
		catch(Exception e){
		  throw new FrameworkException(e);
		}
		finally{
			// History is switched back on even when serialization or the write fails.
			MqlUtil.mqlCommand(context,"history on;",true);
		}
    }


	private void updateQuotaionXMLWithImportedLineItems(Context context,
                                                        StringList lineItemIds,
                                                        SourcingJob sourcingJob,
                            				  		    String extraLogString) throws FrameworkException{
		try{
			String supIds= "";
			StringList busOrgSelList = new StringList();
			HashMap params = new HashMap();
			RequestToSupplier rts = (RequestToSupplier)
			RequestToSupplier.newInstance(context, RequestToSupplier.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
			String rtsId  = this.getId();
			rts.setId(rtsId);
			//get all the supplier of line item
			StringList strListSuppliers = getSuppliersByIdOrName(context,null, true);
			Iterator itr = strListSuppliers.iterator();
			while (itr.hasNext()) {
				// Builds a comma-terminated list such as "id1,id2," for the matchlist below, which
				// splits on ",".
				supIds += (String)itr.next() + ",";
			}
			// Only quotations whose supplier response points to one of this RFQ's suppliers are
			// updated.
			String whereClause = "from["+RELATIONSHIP_SUPPLIER_RESPONSE+"].to.id " +
                                 "matchlist \""+supIds+"\" \",\"";
			busOrgSelList.add("id");
			MapList map = this.getRelatedObjects(context,
					RELATIONSHIP_RTS_QUOTATION, // pattern to match relationships
	                TYPE_RTS_QUOTATION,        // pattern to match types
	                busOrgSelList,                  // the eMatrix StringList object that holds the list of select statements
	                null,                  // the eMatrix StringList object that holds the list of select statements
	                false,                  // get To relationships
	                true,                   // get From relationships
	                (short) 1,  // the number of levels to expand, 0 equals expand all.
	                whereClause, // where clause
	                null);

            DebugUtil.debug("map:" + map);
			Iterator itrQuotations = map.iterator();
			String baseMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale((String)context.getSession().getLanguage()),"emxSourcing.Job.LineItem.LineItemImportUpdateQuotation");
			int i = 0;
			while(itrQuotations.hasNext()){
				i++;
				if(sourcingJob != null){
					// The abort check runs before each quotation, so a cancelled job stops between
					// updates.
					sourcingJob.checkForAbort(context);
		            // The counter counts quotations while the total is the supplier count.
		            // Progress stays at 75 percent throughout.
		            String progressMsg = baseMsg + " " + i +"/"+strListSuppliers.size();
		            sourcingJob.logEntry(context, "import_log.txt", progressMsg, extraLogString + progressMsg);
		            sourcingJob.setProgressPercent(75);
				}
				String quotId = (String)((Map)itrQuotations.next()).get("id");
				params.clear();
                params.put("rtsId",rtsId);
                params.put("quotId",quotId);
                params.put("lineItemIds",lineItemIds);

                int status = ((Integer)JPO.invoke(context,
                                                  "SourcingRFQQuotation",
                                                  null,
                                                  "updateQuotationXMLWithLineItem",
                                                  JPO.packArgs(params))).intValue();
                // A status of 1 from the quotation program ends the import with a localized
                // failure message.
                if(status == 1){
                	String language = context.getSession().getLanguage();
                	String strContentLabel = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.CreateLineItemsFailure");
    				throw new FrameworkException(strContentLabel);
                }
			}
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
	}



    /**
     * Same as the next overload with updateAllSupplierQuotations set to true. lineItemOwner and
     * sLIId are passed on in the positions the full overload names rtsId and title.
     */
    public String createLineItem(Context context,
                                 String lineItemOwner,
                                 String sLIId,
                                 String sourcingSourceProcess,
                              	 Map attrValueMap,
                              	 Map udaMandatoryInfoMap,
                              	 boolean updateExistingAttrInLI) throws FrameworkException{
      return createLineItem(  context,
		                      lineItemOwner,
		                      sLIId,
		                      sourcingSourceProcess,
		                      attrValueMap,
		                      udaMandatoryInfoMap,
		                      updateExistingAttrInLI,
		                      true);
    }
    public String createLineItem(Context context,
    		                     String lineItemOwner,
    		                     String sLIId,
    		                     String sourcingSourceProcess,
    		                  	 Map attrValueMap,
    		                  	 Map udaMandatoryInfoMap,
    		                  	 boolean updateExistingAttrInLI,
    		                  	 boolean updateAllSupplierQuotations) throws FrameworkException{
        // The header document is read from this RFQ before the line item is created.
        return createLineItem(  context,
		                        lineItemOwner,
		                        sLIId,
		                        sourcingSourceProcess,
		                        attrValueMap,
		                        udaMandatoryInfoMap,
		                        updateExistingAttrInLI,
		                        updateAllSupplierQuotations,
		                        this.getRFQHeaderDataDocument(context));
    }
    /**
     * Creates the line item and builds its XML from the header and the attribute values under a
     * new key with prefix "li". When asked, it also adds the line item to each supplier's
     * quotation.
     */
    public String createLineItem(Context context,
    		                     String rtsId ,
    		                     String title,
    		                     String sourcingSourceProcess,
    		                     Map attrValueMap,
    		                     Map udaMandatoryInfoMap,
    		                     boolean updateExistingAttrInLI,
    		                     boolean updateAllSupplierQuotations,
    							 com.calnera.jdom.Document rfqHeaderDoc)throws FrameworkException {
    	try {
    		// Everything from creating the line item to the last quotation update commits or
    		// aborts together. A status of 1 from any quotation rolls back the new line item as
    		// well.
    		ContextUtil.startTransaction(context, true);
    		LineItem lineItem = (LineItem)LineItem.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
	        lineItem.create(  context,
	        		rtsId,
	        		sourcingSourceProcess,
		                      title, udaMandatoryInfoMap, updateExistingAttrInLI);
	        // rfqHeaderDoc must not be null; its root supplies the header definitions for the line
	        // item XML.
	        Element rfqHeaderRoot = rfqHeaderDoc.getRootElement();
	        DebugUtil.debug("Inside the createLineItem:");

	        String liId= generateKey("li");

	        Element liRoot = XMLHelper.createLineItemXML(rtsId,
	        											attrValueMap, rfqHeaderRoot,liId);
	        lineItem.setLineItemDataFromRootElement(context, liRoot );
	        if(updateAllSupplierQuotations){
		        HashMap params = new HashMap();
		        StringList lineItemIds = new StringList();
		        lineItemIds.add(lineItem.getId());
		        StringList supIds =  getSuppliersIds(context, lineItem);
		        if(supIds == null){
		        	supIds = new StringList();
		        }
		        for (Iterator itr = supIds.iterator(); itr.hasNext();) {
		        	String supId = (String)itr.next();
			        String quotationId = getQuotationBySupplierId(context, "id", supId);
			        // A supplier with no quotation is skipped rather than treated as a failure.
			        if(quotationId == null){
			        	DebugUtil.debug("Quotation not found for this supplier "+supId);
			        	continue;
			        }
			        params.clear();
			        params.put("rtsId",this.getId());
			        params.put("quotId",quotationId);
			        params.put("lineItemIds",lineItemIds);
					 int status = ((Integer)JPO.invoke(context,
	                                 "SourcingRFQQuotation",
	                                 null,
	                                 "updateQuotationXMLWithLineItem",
	                                 JPO.packArgs(params))).intValue();
			            if(status == 1){
			            	String language = context.getSession().getLanguage();
			            	String strContentLabel = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.CreateLineItemsFailure");
							throw new FrameworkException(strContentLabel);
			            }
		        }
	        }
	        ContextUtil.commitTransaction(context);
	        return lineItem.getId();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
    	}
    }

    /**
     * Returns the list of the Suppliers ID to whom RFQ(s) has been sent
     *
     * @param context the eMatrix <code>Context</code> object
     * @param lineItem lineItem
     * @return StringList
     * @throws Exception if the operation fails
     */

    public StringList getSuppliersIds(Context context,LineItem lineItem) throws Exception {
    	return getSuppliersByIdOrName(  context, lineItem, true);
    }

    /**
     * Returns the list of the Suppliers ID/Name to whom RFQ(s) has been sent
     *
     * @param context the eMatrix <code>Context</code> object
     * @param lineItem lineItem
     *  @param needID boolean
     * @return StringList
     * @throws Exception if the operation fails
     */

    public StringList getSuppliersByIdOrName(Context context,
                                             LineItem lineItem,
                                             boolean needID) throws Exception{
        StringList strListIds = new StringList();
        StringList busOrgSelList = new StringList();
        busOrgSelList.add("name");
        busOrgSelList.add("id");
        // The first query takes only supplier relationships whose ATTRIBUTE_INCLUDE_ALL_LINEITEM
        // value is exactly "Yes".
        String relWhereClause = "attribute[" + ATTRIBUTE_INCLUDE_ALL_LINEITEM + "]==\"Yes\"";
        MapList map = this.getRelatedObjects(context,
                                             // pattern to match relationships
                                             RELATIONSHIP_RTS_SUPPLIER +","+RELATIONSHIP_RTS_REMOVED_SUPPLIER,
                                             // pattern to match types
                                             TYPE_ORGANIZATION,
                                             busOrgSelList,                   // the eMatrix StringList object that holds the list of select statements
                                             null,                   // the eMatrix StringList object that holds the list of select statements
                                             false,                  // get To relationships
                                             true,                   // get From relationships
                                             (short) 1,              // the number of levels to expand, 0 equals expand all.
                                             null,                   // where clause
                                             relWhereClause);

        DebugUtil.debug("map:" + map);
        Iterator itrSuppliers = map.iterator();

        while (itrSuppliers.hasNext()) {
            Hashtable ht = (Hashtable) itrSuppliers.next();
            if(needID){
                strListIds.add(ht.get("id"));
            }else{
                strListIds.add(ht.get("name"));
            }

        }

         // Removed suppliers are added again here without the attribute filter. A removed supplier
         // whose relationship has "Yes" is therefore listed by both queries, and the result can
         // hold duplicates.
         map =this.getRelatedObjects(context,
                                      RELATIONSHIP_RTS_REMOVED_SUPPLIER, // pattern to match relationships
                                      // pattern to match types
                                      TYPE_ORGANIZATION,
                                      busOrgSelList,                   // the eMatrix StringList object that holds the list of select statements
                                      null,                   // the eMatrix StringList object that holds the list of select statements
                                      false,                  // get To relationships
                                      true,                   // get From relationships
                                      (short) 1,              // the number of levels to expand, 0 equals expand all.
                                      null,                   // where clause
                                      null);
        itrSuppliers = map.iterator();

        while (itrSuppliers.hasNext()) {
            Hashtable ht = (Hashtable) itrSuppliers.next();
            if(needID){
                strListIds.add(ht.get("id"));
            }else{
                strListIds.add(ht.get("name"));
            }

        }
        // With a line item, the suppliers included on that line item alone are appended. With
        // null, only suppliers connected to the RFQ are returned.
        if(lineItem != null){
	        String select_line_item_suppliers_id = "from["+RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION+"]" +
	                ".to.id";
	        String select_line_item_suppliers_name = "from["+RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION+"]" +
	        ".to.name";
	        StringList liSuppliers = null;
	        if(needID){
	        	liSuppliers = lineItem.getInfoList(context,select_line_item_suppliers_id);
	        }else{
	        	liSuppliers = lineItem.getInfoList(context,select_line_item_suppliers_name);
	        }
	        DebugUtil.debug("LineItem Suppliers:" + liSuppliers);
	        strListIds.addAll(liSuppliers);
        }
        return strListIds;
    }


	/**
     * Checks if there is any attribute in the attribute group which are part of UDA for the line item.
     * @param context the eMatrix <code>Context</code> object
     * @param lineItem  lineItem object
     * @param rfqRoot Element
     * @param mandatoryUdaInfo List
     * @throws Exception
     */

    private void checkForUDAForLineItem(Context context,
                                        LineItem lineItem,
                                        Element rfqRoot,
                                        List mandatoryUdaInfo)
            throws Exception {
        com.calnera.jdom.Document doc = lineItem.getLineItemDataDocument(context);
        Element liRoot = doc.getRootElement();
        List udaElements = CommonElement.findElems(liRoot,"//"+
                                              SourcingElement.NAMESPACE_PRE_FIX + ":" +
                                              SourcingElement.UDA_ELEMENT_NAME);
        Iterator itr = udaElements.iterator();
        ArrayList removedUdas = new ArrayList();
        boolean hasUdaBeenRemoved = false;
        while (itr.hasNext()) {
            Element udaElement = (Element)itr.next();
            String udaName = udaElement.getAttributeValue("name");
            String udaType = udaElement.getAttributeValue("type");
            String udaRole = udaElement.getAttributeValue(
                    SourcingElement.ROLE_ATTRIBUTE_NAME);
            // Entries of mandatoryUdaInfo are matched as name~type, for example "Color~string". A
            // match removes that UDA element from the line item XML.
            if(mandatoryUdaInfo.contains(udaName + "~" + udaType)){
                removedUdas.add(new String[] {udaName,udaType,udaRole});
                udaElement.getParentElement().removeContent(udaElement);
                hasUdaBeenRemoved = true;
            }
        }
        // The line item XML is written back only when at least one UDA was removed.
        if(hasUdaBeenRemoved){
            lineItem.setLineItemDataFromDocument(context, liRoot.getDocument());
        }
    }

    /**
     * Maps the attribute group and attribute keys of the line item XML onto
     * the keys defined in the target RFQ header, drops what cannot be mapped,
     * saves the line item XML and updates the supplier quotations with the
     * line item.
     * @param context the eMatrix <code>Context</code> object
     * @param rfqHeaderRoot root of the target RFQ header XML
     * @param lineItem line Item
     * @param rtsId RFQ ID
     * @param sourceLIRoot root of the source line item XML
     * @throws FrameworkException
     */

    private void copyLineItemXML(Context context,
                                       Element rfqHeaderRoot,
                                       LineItem lineItem,
                                       String rtsId,
                                       Element sourceLIRoot) throws FrameworkException {
        try {
            // Names rather than ids are requested, to match the name attribute of the supplier
            // elements checked below.
            StringList supplierIds =getSuppliersByIdOrName(context,lineItem, false);

            com.calnera.jdom.Document liDoc	= lineItem.getLineItemDataDocument(context);
            Element liRoot 	= liDoc.getRootElement();

            // The value and group lists are collected before any element is detached, so the loops
            // below walk the original set while elements are removed.
            List valuesElements =CommonElement.findElems(liRoot,"//"+
                    SourcingElement.NAMESPACE_PRE_FIX + ":" +
                    SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);

            List attrGroupElements =CommonElement.findElems(liRoot,"//"+
                    SourcingElement.NAMESPACE_PRE_FIX + ":" +
                    SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);

            List attrGroupsFromRfqRoot =CommonElement.findElems(rfqHeaderRoot,
                "//"+
                SourcingElement.NAMESPACE_PRE_FIX + ":" +
                SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);

            /*storing the key in a cache*/
            Map keysCache = new HashMap();
            Iterator itr = attrGroupsFromRfqRoot.iterator();
            while (itr.hasNext()) {
                Element group = (Element)itr.next();
                String type = group.getAttributeValue(
                        SourcingElement.TYPE_ATTRIBUTE_NAME);
                String name = group.getAttributeValue("name");
                String key  = group.getAttributeValue("key");
                // Group keys are cached under type plus name, and attribute keys under type, group
                // name and attribute name joined with no separator. For a group of type "T" named
                // "Cost" with key "k1" and an attribute "Unit" with key "k2", the cache holds
                // "TCost" -> "k1" and "TCostUnit" -> "k2".
                keysCache.put(type + name, key);

                Iterator attrItr = group.getChildren().iterator();
                Element attr = null;
                String attrName = null;
                String attrKey = null;
                while (attrItr.hasNext()) {
                    attr = (Element)attrItr.next();
                    attrName = attr.getAttributeValue("name");
                    attrKey = attr.getAttributeValue("key");
                    keysCache.put(type + name + attrName,attrKey);
                }
            }
            /*
             * srcToTargetKey --> source to target key for group and attribute
             */

            HashMap srcToTargetKey = new HashMap();
            /* Set the keys in the source document ----> Keys defined in the target RFQ */
            itr = attrGroupElements.iterator();
            List unMappedKeys = new ArrayList();
            while (itr.hasNext()) {
                Element groupElement = (Element)itr.next();
                String key	   = groupElement.getAttributeValue("key");
                String type    = groupElement.getAttributeValue(
                        SourcingElement.TYPE_ATTRIBUTE_NAME);
                String name    = groupElement.getAttributeValue("name");
                String defKey  = (String)keysCache.get(type + name);
                 if(defKey != null){
                	 srcToTargetKey.put(key, defKey);
                	 Iterator attrItr = groupElement.getChildren().iterator();
                    Element attr = null;
                    String attrKey = null;
                    String attrName = null;
                    while (attrItr.hasNext()) {
                        attr = (Element)attrItr.next();
                        attrName = attr.getAttributeValue("name");
                        attrKey = attr.getAttributeValue("key");
                        defKey = (String)keysCache.get(type + name + attrName);
                        if(defKey != null){
                       	 srcToTargetKey.put(attrKey,defKey);
                        }else{
                            DebugUtil.debug("ERROR:: attr key definition not found in target RFQ cache...????");
                        }
                    }
                	// A group whose definition exists in the target header is removed from the
                	// line item XML once its keys are recorded. Its values stay and are pointed at
                	// the target keys further down.
                	groupElement.getParentElement().removeContent(groupElement);

                }
                else{

					 // The key recorded is the line item's own group key, which is what value
					 // elements reference.
					 unMappedKeys.add(key); // all the groups whose definitions are missing in the target RFQ
                }
            }

            XMLHelper.toXML("CopyLineItemXML1", liDoc);
            itr = CommonElement.findElems(sourceLIRoot,"//"+
                    SourcingElement.NAMESPACE_PRE_FIX + ":" +
                    SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME).iterator();
            // This pass over the source line item only adds key mappings. It removes nothing and
            // records no unmapped keys, so a source group missing from the target header leaves no
            // entry at all.
            while (itr.hasNext()) {
                Element group = (Element)itr.next();
                String type   = group.getAttributeValue(
                        SourcingElement.TYPE_ATTRIBUTE_NAME);
                String name   = group.getAttributeValue("name");
                String key	  = group.getAttributeValue("key");
                String defKey = (String)keysCache.get(type + name);
                if(defKey != null){
                	srcToTargetKey.put(key, defKey);
                	Iterator attrItr = group.getChildren().iterator();
                    Element attr = null;
                    String attrKey = null;
                    String attrName = null;
                    while (attrItr.hasNext()) {
                        attr = (Element)attrItr.next();
                        attrName = attr.getAttributeValue("name");
                        attrKey = attr.getAttributeValue("key");
                        defKey = (String)keysCache.get(type + name + attrName);
                        if(defKey != null){
                       	 srcToTargetKey.put(attrKey,defKey);
                        }else{
                            DebugUtil.debug("ERROR:: attr key definition not found in target RFQ cache...????");
                        }
                    }

                }
            }

            itr = valuesElements.iterator();

            while (itr.hasNext()) {
                Element valueElement = (Element)itr.next();
                String refKey    = valueElement.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);//refkeyattributegroup
                // For values of an unmapped group the value element itself is kept. Only when its
                // parent is a supplier element whose name is not among this line item's suppliers
                // is that whole supplier element removed.
                if(unMappedKeys.indexOf(refKey)!=-1){// values of a group missing in the target: drop the supplier entry of a supplier not on this line item
                	Element suppEle = valueElement.getParentElement();
                	if(suppEle.getName().equals("supplier")&&supplierIds.indexOf(suppEle.getAttributeValue("name"))==-1){
	                	Element valsEle = suppEle.getParentElement();
	                	if(valsEle!=null){
		                	valsEle.removeContent(suppEle);
		                	}
                	}
                	continue;
                }
                String correspondingTargetKey = (String)srcToTargetKey.get(refKey);
                // A value whose group got a mapping in neither pass is dropped from its parent.
                if(correspondingTargetKey == null){
                    valueElement.getParentElement().removeContent(valueElement);
                    continue;
                }else {
                    valueElement.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME,
                                       correspondingTargetKey);
                    List<Element> attrEle = valueElement.getChildren();
                    //traverse the group's attr.. to set the key from source to target...
                    for (Element anAttrEle : attrEle) {

                        String refAttrKey = anAttrEle.getAttributeValue(
                                SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
                        correspondingTargetKey = (String)srcToTargetKey.get(refAttrKey);
                        // An attribute reference with no mapping keeps its source key unchanged.
                        if(correspondingTargetKey != null ){
                            anAttrEle.setAttribute(
                                    SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,
                                    correspondingTargetKey);
                        }else{
                            DebugUtil.debug(
                                    "Error: Attr definition not found in the attr key cache..??");
                        }
                    }

                }
            }
            XMLHelper.toXML("CopyLineItemXML2", liDoc);
            XMLHelper.checkForSuppliers(rfqHeaderRoot, liRoot,true);
            XMLHelper.checkForAttributeGroups(rfqHeaderRoot, liRoot,true);
            XMLHelper.checkForAttributeGroups(liRoot,liRoot,true);

            lineItem.setLineItemDataFromRootElement(context,liRoot);

            HashMap attributes  = new HashMap();
            StringList lineItemIds = new StringList();
            lineItemIds.add(lineItem.getId());

            StringList supIds =  getSuppliersIds(context, lineItem);
            if(supIds == null){
            	supIds = new StringList();
            }
            for (Iterator suppItr = supIds.iterator(); suppItr.hasNext();) {
            	String supId = (String)suppItr.next();

            	String quotationId = getQuotationBySupplierId(context,
            			"id",supId);

            	if(quotationId == null){
            		DebugUtil.debug("Quotation not found for this supplier "+supId);
            		continue;
            	}

            	attributes.clear();
            	attributes.put("rtsId",rtsId);
            	attributes.put("quotId",quotationId);
            	attributes.put("lineItemIds",lineItemIds);
            	// A status of 1 stops the copy with a localized failure message. This method opens
            	// no transaction of its own, so quotations already updated stay updated.
            	int status = ((Integer)JPO.invoke(context,
            			"SourcingRFQQuotation",
            			null,
            			"updateQuotationXMLWithLineItem",
            			JPO.packArgs(attributes))).intValue();
            	if(status == 1){
            		String language = context.getSession().getLanguage();
            		String strContentLabel = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.CopyLineItemsFailure");
            		throw new FrameworkException(strContentLabel);
            	}
            }
        } catch (Exception ex) {
            ex.printStackTrace();throw
                    new FrameworkException(ex);
        }
    }

/** 
 * RequestToSupplier is a class representing a RTS object.
 *
 **/
	
	/**
	* Creates and adds default line item attribute group for selected line item attribute template
	* @param context
	* @param templateId
	* @throws FrameworkException
	*/
	public void createDefaultLineItemAttributeGroup(Context context, String templateId)
    throws FrameworkException
    {
        boolean bWasOpen = openObject(context);

        if (templateId == null) {
            throw new IllegalArgumentException(getClass().toString()+" LineItemTemplate id can't be null");
        }
        try {
            // Header data, the new relationship, line item data and supplier quotations all change
            // in one update transaction. Any exception aborts it and is rethrown wrapped in a
            // FrameworkException.
            ContextUtil.startTransaction(context, true);
            LineItemTemplate LineItemTemplate = (LineItemTemplate) newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
            LineItemTemplate.setId(templateId);

            StringList attrNameList = new StringList();
            StringList attrInfoList = new StringList();
            String attrInfo;
            Map attrMap;
            // attrNameList and attrInfoList stay parallel, one entry per selected attribute in the
            // same order. For example, statuses M and O give R and NR.
            for (Iterator i = LineItemTemplate.getSelectedAttributeData(context).iterator(); i.hasNext();) {
                attrMap = (Map)i.next();
                attrInfo = (String) attrMap.get("status");
                attrNameList.add((String) attrMap.get("symbolic-name"));
                // Mandatory attributes are required, all others are not required
                if ("M".equals(attrInfo)) {
                    attrInfoList.add("R");
                } else {
                    attrInfoList.add("NR");
                }
        
            }
            String attrValue = FrameworkUtil.join(attrNameList, attrInfoList, null, null);
            
            HashMap attributes = new HashMap();
            attributes.put(ATTRIBUTE_ATTRIBUTE_FILTER, attrValue);

            DomainRelationship rel = DomainRelationship.connect( context, this, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, LineItemTemplate);
            rel.setAttributeValues(context, attributes);
    
            Element docElement = getRFQHeaderDataDocument(context).getRootElement();
            Namespace attrNS = docElement.getNamespace();
            String nsPrefix = attrNS.getPrefix();
            SourcingElement agTemplateElem = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, attrNS);
            SourcingElement agElem = XMLHelper.generateAGElem(this, context, templateId, agTemplateElem, attrNS);
    
            Iterator iter = agElem.getChildren().iterator();
            Element tempElement = null;
            String key;
            String name;
            // Maps each child's "name" to its "key". Children missing either attribute are left
            // out. The map is built before agElem is added to the header document.
            HashMap attrValueNameToKeyMap = new HashMap();
            
            while (iter.hasNext()) {
                tempElement = (Element)iter.next();
                key = tempElement.getAttributeValue("key");
                name = tempElement.getAttributeValue("name");
                if (key != null && name != null) {
                    attrValueNameToKeyMap.put(name, key);
                }
            }

            docElement.addContent(agElem);
    
            setRFQHeaderDataFromRootElement(context, docElement);
            
            String agScope = LineItemTemplate.getInfo(context, LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

            StringList deletedAGKeys = new StringList();
    
            String refAGNameAttrName = agTemplateElem.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
    
            String userRole = LineItemTemplate.getInfo(context, LineItemTemplate.SELECT_USER_SYMBOLIC_NAME);
    
            // Name and type of the generated attribute group
            String agName = agElem.getAttributeValue("name");
            String agType = agElem.getAttributeValue(SourcingElement.TYPE_ATTRIBUTE_NAME);
            LineItem item;
            boolean isLIModified = false;
            
            Element lineItemDataDocElem;
            String deletedAGKey;
            HashMap nameToKeyMap = new HashMap();
    
            iter = getAllLineItems(context).iterator();
            while (iter.hasNext()) {
                isLIModified = false;
                item = (LineItem)iter.next();
                lineItemDataDocElem = item.getLineItemDataDocument(context).getRootElement();
                // A non-empty returned key means the group was detached from this line item. The
                // key is collected for the supplier-scope step, and nameToKeyMap is passed to
                // every call.
                deletedAGKey = item.detachAGFromLineItem(context, lineItemDataDocElem, agName, agType, refAGNameAttrName, attrValueNameToKeyMap, nameToKeyMap);
                if (deletedAGKey != null && !deletedAGKey.equals("")) {
                    isLIModified = true;
                    deletedAGKeys.add(deletedAGKey);
                }
                // Roles are matched by substring, so a role containing both "Buyer" and "Supplier"
                // takes both paths. For buyer roles every line item is saved. A new value is added
                // only when the returned key is null, so an empty key adds nothing.
                if (userRole.indexOf("Buyer") != -1) {
                    // Add the attribute group value if none was detached, and save the line item data
                    isLIModified = true;
                    if (deletedAGKey == null) {
                        item.addAGVal(context, lineItemDataDocElem, agScope, attrNS, agTemplateElem, agName);
                    }
                }
                if (isLIModified) {
                    item.setLineItemDataFromRootElement(context, lineItemDataDocElem);
                }
            }
            // This runs after the line-item loop so it gets the full list of detached keys and the
            // nameToKeyMap the loop passed to each line item.
            if (userRole.indexOf("Supplier") != -1) {
                createAttributeGroupForSupplierScope(context, attrNS, agTemplateElem, agElem, deletedAGKeys, null, nameToKeyMap);    
            }

            ContextUtil.commitTransaction(context);
            
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, bWasOpen);
        }
     }
	
	 /**
	 * Remove the given attribute groups from this RFQ
	 * @param context
	 * @param preserveValues
	 * @param dfDefaultLineItemAGIds list of ids of the default line item attribute group relationships to be deleted
 	 * @throws FrameworkException
	 */
	 public void deleteDefaultLineItemAttributeGroups(Context context, boolean preserveValues, String dfDefaultLineItemAGIds[])
    throws FrameworkException 
    {

        boolean bWasOpen = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            LineItemTemplate LineItemTemplate;
            
            com.calnera.jdom.Document domDocument = getRFQHeaderDataDocument(context);
            List elemList = new ArrayList();
            String agName = "";
            String agScope = "";
            String role = "";
            boolean hasSupplierRole = false;
            
            DomainRelationship attrGroupRel;
            StringList selectStmts = new StringList(1);
            selectStmts.add("name");
            Map infoMap;
            boolean bRelWasOpen;
            // Each id is a Default Line Item Attribute Group relationship id. An empty array
            // removes nothing, but every line item is still re-saved.
            for (int counter = 0; counter < dfDefaultLineItemAGIds.length; counter++) {
                attrGroupRel = new DomainRelationship(dfDefaultLineItemAGIds[counter]);
                // The relationship is opened only to read its target template, and closed before
                // the disconnect below.
                bRelWasOpen = attrGroupRel.openRelationship(context);

                LineItemTemplate= (LineItemTemplate) newInstance(context, attrGroupRel.getTo(), "Sourcing");
                attrGroupRel.closeRelationship(context, bRelWasOpen);
                
                // delete relationship from AG associated with this RFQ
                DomainRelationship.disconnect(context, dfDefaultLineItemAGIds[counter]);
                
                infoMap = LineItemTemplate.getInfo(context, selectStmts);
                String infoKey = (String ) infoMap.get("name");
                    Element elem = null;
                    
                    // Only the first attribute group element whose name matches the template name
                    // is removed from the header.
                    List elemListToUse = XMLHelper.findAGElement(domDocument.getRootElement(), "name", infoKey);
                    if (elemListToUse != null && elemListToUse.size() > 0) {
                        elem = (Element)elemListToUse.get(0);
                    }
                
                if (elem != null) {
                    // hasSupplierRole stays true once any removed group has role "role_Supplier",
                    // and role stops changing after that. agName and agScope keep the values of
                    // the last group removed, and the notifications below use them.
                    if (!hasSupplierRole) {
                        role = elem.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME);
                        if ("role_Supplier".equals(role)) {
                            hasSupplierRole = true;
                        }
                    }
                    agName = elem.getAttributeValue("name");
                    agScope = elem.getAttributeValue(SourcingElement.SCOPE_ATTRIBUTE_NAME);
                    
                    Element tempElement = elem.getParentElement();
                    // The element is detached from the header document but kept in elemList, so
                    // its key and content are still available after the header is saved.
                    tempElement.removeContent(elem);
                    elemList.add(elem);
                }
            }
            // The header is saved once, after all groups have been removed from it.
            setRFQHeaderDataFromRootElement(context, domDocument.getRootElement());
            // supplierAGKey is parallel to elemList: index i holds the "key" attribute of
            // elemList.get(i).
            String supplierAGKey[] = new String[elemList.size()];
            int counter = 0;
            Element tempElement = null;
            for (Iterator i = elemList.iterator(); i.hasNext(); counter++) {
                tempElement = (Element)i.next();
                supplierAGKey[counter] = tempElement.getAttributeValue("key");
            }
    
            LineItem item;
            com.calnera.jdom.Document lineItemDataDoc;
            for (Iterator iter = getAllLineItems(context).iterator(); iter.hasNext();) {
                item = (LineItem)iter.next();
                // Restore or remove the attribute group values in the line item data
                lineItemDataDoc = item.getLineItemDataDocument(context);
                for (int i = 0; i < supplierAGKey.length; i++) {
                    tempElement = (Element)elemList.get(i);
                    // Elements in elemList are never null, so only preserveValues decides this
                    // branch. A clone is added because one header element is copied into every
                    // line item's data, and a JDOM element can have only one parent.
                    if (preserveValues && tempElement != null) {
                        lineItemDataDoc.getRootElement().addContent((Element)tempElement.clone());
                    } else {
                        XMLHelper.removeAGVal(lineItemDataDoc, supplierAGKey[i]);
                    }
                }
                // Every line item is saved, even when no group element was found.
                item.setLineItemDataFromDocument(context, lineItemDataDoc);
            }
    
            if (hasSupplierRole) {
                StringList suppIdList = getSuppliersIds(context, null);
                // A null supplier list is treated as empty, so no quotation is touched.
                if (suppIdList == null) {
                    suppIdList = new StringList();
                }
                String supplierId;
                String rtsQuotId;
                RTSQuotation rtsQuotation;
                Object obj;
                String supplierBodyValue;
                String rtsName;
                for (Iterator i = suppIdList.iterator(); i.hasNext();) {
                    supplierId = (String)i.next();
                   obj = getQuotationBySupplierId(context, DomainObject.SELECT_ID, supplierId);
                   // Suppliers without a quotation are skipped, and no notification is sent to
                   // them.
                   if (obj == null) {
                       DebugUtil.debug("Quotation not found for this supplier " + supplierId); 
                       continue;
                    }
                    rtsQuotId = (String)obj;
                    rtsQuotation = (RTSQuotation)newInstance(context, rtsQuotId, "Sourcing");
                    rtsQuotation.deleteAttributeGroup(context, supplierAGKey);
    
                    supplierBodyValue = rtsQuotation.getSupplierNameforQuotation(context);
                    // This check follows deleteAttributeGroup, so the quotation loses the groups
                    // even when no notification is sent.
                    if (agScope.indexOf("Private") >=0 && role.equals(ROLE_BUYER)) {
                        continue;
                    }
    
                    rtsName = getInfo(context, DomainObject.SELECT_NAME);
    
                    notifyRTSQuotationOwners(context, "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject", 
                                new String[] {"type", "name"}, new String[] {TYPE_RFQ, rtsName},
                                "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage", 
                                new String[] {"attrType", "attrName", "objType", "objName"}, 
                                new String[] {TYPE_LINE_ITEM_TEMPLATE, agName, TYPE_RFQ, rtsName},
                                supplierBodyValue);
                }
            } else {
                // Without a supplier-role group, quotation owners are notified only when the RFQ
                // is in the sent state and the last removed group's scope contains "Public". The
                // company found by this RFQ's primary key is named in the message.
                String currentState = getInfo(context, DomainObject.SELECT_CURRENT);
                if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_SENT)
                        && agScope.indexOf("Public") != -1) {
                        String rtsName = getInfo(context, DomainObject.SELECT_NAME);
                        Company company = Company.getCompanyForKey(context,getInfo(context,SELECT_PRIMARY_KEY));
                        notifyRTSQuotationOwners(context, "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject", 
                                new String[] {"type", "name"}, new String[] {TYPE_RFQ, rtsName},
                                "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage", 
                                new String[] {"attrType", "attrName", "objType", "objName"}, 
                                new String[] {TYPE_LINE_ITEM_TEMPLATE, agName, TYPE_RFQ, rtsName},
                                company.getName());
                } 
            }
            ContextUtil.commitTransaction(context);
            
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, bWasOpen);
        }
    }
	
	/**
	* get all line items 
	* @param context
	* @throws FrameworkException
	*/
	public List getAllLineItems(Context context)
    throws FrameworkException
    {
        StringList list = new StringList(1);
        list.add(DomainConstants.SELECT_ID);
        // The comma-separated pattern follows both Line Item and Line Item Split relationships.
        // Each returned row is read as a Hashtable holding only the id.
        Iterator itr = getObjects(context,
                                 new StringBuffer(RELATIONSHIP_LINE_ITEM).append(",").append(RELATIONSHIP_LINE_ITEM_SPLIT).toString(),
                                 TYPE_LINE_ITEM, false, true, 2,
                                 list,
                                 null,
                                 null, null, null, null,
                                 null,
                                 null,
                                 false).iterator();
        List lineItems = new ArrayList();
        Hashtable bo = null;
        String id = null;
        while (itr.hasNext()) {
            bo = (Hashtable)itr.next();
            id = (String) bo.get(DomainConstants.SELECT_ID);
            lineItems.add((LineItem) newInstance(context, id, "Sourcing"));
        }
        return lineItems;
    }
    
	
	/**
	* Create an attribute group and add or update it for qoutation reference line items.
	* Attribute group values will be populated based on field type of AG Attributes
	* @param context
	* @param attrNS Namespace to get the prefix for XML Elements
	* @param agTemplateElem AG Template Element
	* @param agElement AG Value Element (Having default values)
	* @param detachedAGKeyList List of AG keys which are removed from line item refered by this qoutation
	* @param detachedAGName Name of AG which is removed from line item refered by this qoutation
	* @param nameToKeyMap
	* @throws Exception
	*/
	public void createAttributeGroupForSupplierScope(Context context, Namespace attrNS, Element agTemplateElem,
                        Element agElement, StringList detachedAGKeyList, String detachedAGName, HashMap nameToKeyMap)
    throws Exception
    {

        String rtsQuotationId;
        RTSQuotation rtsQuotation;
        // Handles every quotation connected through the RTS Quotation relationship. If there are
        // none, nothing is done. The first exception stops the remaining quotations.
        for (Iterator iter = getInfoList(context, SELECT_RFQ_QUOTATION_ID).iterator(); iter.hasNext();) {
            rtsQuotationId = (String)iter.next();
            rtsQuotation = (RTSQuotation) newInstance(context, rtsQuotationId, "Sourcing");

            rtsQuotation.createSupplierLineItemAttributeGroup(context, attrNS, agTemplateElem, agElement, detachedAGKeyList, detachedAGName, nameToKeyMap);
        }
    }
	/**
	 * Adds the suppliers related to the parts of all line items and finds if there are MEP attached too
	 * 
	 * @param context
	 * @param languageStr
	 * @return true if a line item refers to a part
	 * @throws FrameworkException
	 */
	public boolean addAutomaticSupplier(Context context,String languageStr) throws FrameworkException{
		boolean bMEPAttached = false;
		try {
		LineItem lineitem= null;
		String lineitemId="";
		DebugUtil.debug("Inside the addAutomatic");
		//Suppliers already connected to this RFQ
		StringList suppList=getInfoList(context,SELECT_SUPPLIER_IDS);
		int suppLength=suppList.size();
		String strLanguage =context.getSession().getLanguage();
		DebugUtil.debug("The exising supp list: "+suppList);
		MapList sTempLI=this.getLineItems(context,null,null,null,null,true);
		DebugUtil.debug("The exising lineitem list: "+sTempLI);
		String suppId="";
		ArrayList sKeepSuppList = new ArrayList();
		ArrayList sTempLoopLI=new ArrayList();
		Map m=null;
		StringList selectable=new StringList();
	  selectable.add("id");
	   String strRtspart = PropertyUtil.getSchemaProperty(context,"relationship_RTSPart");
	   StringBuffer buffTo = new StringBuffer("from[");
	   buffTo.append(strRtspart).append("].to.name");
	   String sTempPart = buffTo.toString();
	   StringBuffer buffTo1 = new StringBuffer("from[");
	   buffTo1.append(strRtspart).append("].to.id");
	   String sTempPartid = buffTo1.toString();
	   
	   selectable.add(sTempPart);
	   selectable.add(sTempPartid);
	   String sPartObj="";
       for(Iterator iterator = sTempLI.iterator(); iterator.hasNext();)
       {
    	   m = (Map) iterator.next(); 
    	   lineitem=(LineItem)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM,"Sourcing");
    	  
    		lineitem.setId((String)m.get(SELECT_ID));
    		lineitemId= (String)m.get(SELECT_ID);
            Map sPartList = lineitem.getInfo(context, selectable);
            DebugUtil.debug("The Part Map: "+sPartList);
            sPartObj =(String)sPartList.get(sTempPart);
          String sPartObjPartId =(String)sPartList.get(sTempPartid);
          DebugUtil.debug("The part id: "+sPartObjPartId);
          DebugUtil.debug("The partName: "+sPartObj);
		  String []suppIdListPart=new String[]{sPartObjPartId};
		
		// Only line items with a part connected through relationship_RTSPart are searched for
		// suppliers. The return value becomes true as soon as one such line item exists, even if
		// no supplier is found.
		if(sPartObjPartId!=null)
		{
		bMEPAttached= true; 
	    Map programMap = new HashMap();
		 
		StringList sObjId = new StringList();
		programMap.put("languageStr",languageStr);
		programMap.put("objectId",sPartObjPartId);
		MapList sMapListRelSup=(MapList)JPO.invoke(context,"SourcingRFQ",null,"getRelatedSupplierforSC",JPO.packArgs(programMap),MapList.class);
		DebugUtil.debug("The jpo details: "+sMapListRelSup);
		// Each call overwrites the MEP flag, so after the loop it reflects only the last line item
		// that has a part.
		if(sMapListRelSup.size()>0)
		{
			this.setMEPAttached(true);
		}else{
			this.setMEPAttached(false);
		}
        	
        int mapListSize = sMapListRelSup.size();
        for (int i = 0; i < mapListSize; i++) {
        	DebugUtil.debug("Inside the while");
            // Each entry of the returned MapList is read directly as a supplier id string.
            suppId = (String) sMapListRelSup.get(i);
            DebugUtil.debug("The supp id:auto"+suppId);
            sTempLoopLI.add(lineitemId);
            // Keep only suppliers not yet connected to this RFQ
            if (suppId!= null && suppId.length()>0 && !sKeepSuppList.contains(suppId)) {
                if (suppLength > 0) {
                    if (!suppList.contains(suppId)) {
                        DebugUtil.debug("Does supplier Exist: "+suppList.contains(suppId));
                        sKeepSuppList.add(suppId);
                    }
                } else {
                    sKeepSuppList.add(suppId);
                }
            }
        }
		}
       }
        // Fails only when the RFQ has no suppliers and none were found. If suppliers already exist
        // and nothing new is found, addSuppliers gets an empty array.
        if((suppLength<1)&&(sKeepSuppList.size()<1)){
        	
				// The message uses the session language, not the languageStr argument.
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),
                    "emxSourcing.SupplierSummary.AutomaticallyAddError"));
		}
       	DebugUtil.debug("The final supp list: "+sKeepSuppList);
       sKeepSuppList.trimToSize();  
       String[] autmSuppListKeep=new String[sKeepSuppList.size()];
       sKeepSuppList.toArray(autmSuppListKeep );
	   try {
	     if (autmSuppListKeep != null) {

	           addSuppliers(context, autmSuppListKeep);
	         }
	     return bMEPAttached;
	     } catch (FrameworkException e) {
	        throw e;
	     } catch (Exception e) {
	        e.printStackTrace();
	        throw new FrameworkException(e);
	       }
       } catch (FrameworkException e) {
          
    	   throw e;
       } catch (Exception e) {
    	   e.printStackTrace();
           throw new FrameworkException(e);
       }
	}
 /**
	 * Adds the suppliers related to the part of the given line item and finds if there are MEP attached too
	 * 
	 * @param context
	 * @param SLItemId
	 * @param languageStr
	 * @return true if the line item refers to a part
	 * @throws FrameworkException
	 */
	public boolean addAutomaticSupplierforSelectedLI(Context context,String SLItemId,String languageStr) throws FrameworkException{
		boolean bMEPAttached = false;
		try {
		LineItem lineitem= null;
		String lineitemId="";
		
		DebugUtil.debug("The lineitem list: "+SLItemId);
		//Suppliers already connected to this RFQ
		StringList suppList=getInfoList(context,SELECT_SUPPLIER_IDS);
		int suppLength=suppList.size();
		DebugUtil.debug("The exising supp list: "+suppList);
		MapList sMapListRelSup=null;
		lineitemId = SLItemId;
        String strLanguage=context.getSession().getLanguage();
		 int mapListSize=0;
		
	   ArrayList autmSuppListKeepKeep=new ArrayList();
	   ArrayList sTempLoopLI=new ArrayList();
		StringList selectable=new StringList();
	  selectable.add("id");
	   String strRtspart = PropertyUtil.getSchemaProperty(context,"relationship_RTSPart");
	   StringBuffer buffTo = new StringBuffer("from[");
	   buffTo.append(strRtspart).append("].to.name");
	   String sTempPart = buffTo.toString();
	   StringBuffer buffTo1 = new StringBuffer("from[");
	   buffTo1.append(strRtspart).append("].to.id");
	   String sTempPartid = buffTo1.toString();
	   selectable.add(sTempPart);
	   selectable.add(sTempPartid);
        String sPartObj="";
	    lineitem=(LineItem)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM,"Sourcing");
	  
		lineitem.setId(lineitemId);
       Map sPartList = lineitem.getInfo(context, selectable);
       DebugUtil.debug("The Part Map: "+sPartList);
       sPartObj =(String)sPartList.get(sTempPart);
         String sPartObjPartId =(String)sPartList.get(sTempPartid);
       DebugUtil.debug("The part id: "+sPartObjPartId);
       DebugUtil.debug("The partName: "+sPartObj);
       String suppIdListPart[]=new String[]{sPartObjPartId};
       // Starting with an empty list means a line item without a part skips the search loop and
       // goes straight to the no-supplier check.
       sMapListRelSup = new MapList();
       if(sPartObjPartId!=null)
       {
			bMEPAttached= true; 
		    Map programMap = new HashMap();
			 
			StringList sObjId = new StringList();
			programMap.put("languageStr",languageStr);
			programMap.put("objectId",sPartObjPartId);
			            sMapListRelSup=(MapList)JPO.invoke(context,"SourcingRFQ",null,"getRelatedSupplierforSC",JPO.packArgs(programMap),MapList.class);
						DebugUtil.debug("The jpo details: "+sMapListRelSup);
						if(sMapListRelSup.size()>0)
						{
							this.setMEPAttached(true);
						}else{
							this.setMEPAttached(false);
						}
    	   
    	   
       }
	   
	        	
        mapListSize = sMapListRelSup.size();
        for (int i = 0; i < mapListSize; i++) {
        	DebugUtil.debug("Inside the while");
            String suppId = (String) sMapListRelSup.get(i);
            DebugUtil.debug("The supp id:auto"+suppId);
            // Keep only suppliers not yet connected to this RFQ
            if (suppId!= null && suppId.length()>0 && !autmSuppListKeepKeep.contains(suppId)) {
                if (suppLength > 0) {
                    if (!suppList.contains(suppId)) {
                        DebugUtil.debug("Does supplier Exist: "+suppList.contains(suppId));
                        autmSuppListKeepKeep.add(suppId);
                    }
                } else {
                	autmSuppListKeepKeep.add(suppId);
                }
            }
        }
        // As in addAutomaticSupplier, this throws only when the RFQ has no suppliers and this line
        // item yields no new one.
        if((suppLength<1)&&(autmSuppListKeepKeep.size()<1)){
        	
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),
                    "emxSourcing.SupplierSummary.AutomaticallyAddError"));
		}
     
       	DebugUtil.debug("The final supp list:contents all "+autmSuppListKeepKeep);
	            
	        	   	        	
       autmSuppListKeepKeep.trimToSize();  
       String[] autmSuppListKeep=new String[autmSuppListKeepKeep.size()];
       autmSuppListKeepKeep.toArray(autmSuppListKeep );
	   try {
	     if (autmSuppListKeep != null) {

	           // Unlike addAutomaticSupplier, the selected line item id is passed along with the
	           // new suppliers.
	           addSuppliers(context, autmSuppListKeep,false,SLItemId);
	         }
	     return bMEPAttached;
	     } catch (FrameworkException e) {
	        throw e;
	     } catch (Exception e) {
	        e.printStackTrace();
	        throw new FrameworkException(e);
	       }

       } catch (FrameworkException e) {
          
    	   throw e;
       } catch (Exception e) {
    	   e.printStackTrace();
           throw new FrameworkException(e);
       }
	}

/**
 * RFQ object whose suppliers are linked by RTS Supplier and whose supplier list is mirrored in the
 * RFQ header XML and in each line item's data XML.
 */

	/**
    * addAutomaticSupplierfromMEPforSelectedLI - This method is used to call getRelatedSupplierforMEP
    * method from SourcingRFQ jpo and all the supplier will be added to selected LI list.It Checks the
    * existing supplier list so that we are not adding a supplier twice.
    *
    * @param context - user context
    * @param rfqID - id of the selected line item
    * @param languageStr - language setting
    * @return boolean - true once the suppliers have been added
    * @exception FrameworkException
    */
	public boolean addAutomaticSupplierfromMEPforSelectedLI(Context context, String rfqID,
            String languageStr) throws FrameworkException {
        boolean hasSupplier = false;
        int cnt = 0;
        try {
            DebugUtil.debug("The lineitem list:MEP selected LI "+rfqID);
			
            // Read once before the scan. Suppliers added during this call are tracked separately
            // in uniqueSupp.
            StringList suplist = getInfoList(context, SELECT_SUPPLIER_IDS);
            
            int existSupliersCount =  suplist.size();
            DebugUtil.debug("The exising supp list: " + suplist);
            String language = context.getSession().getLanguage();
            ArrayList uniqueSupp = new ArrayList();
			StringList lineItemPartSelectable = new StringList();
			lineItemPartSelectable.add(SELECT_ID);
			String lineItemRelPartRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
			String strlineItemPartName = "from["+lineItemRelPartRel+"].to.name";
			String strlineItemPartId = "from["+lineItemRelPartRel+"].to.id";
			lineItemPartSelectable.add(strlineItemPartName);
			lineItemPartSelectable.add(strlineItemPartId);
			
			LineItem tempObj = (LineItem)DomainObject.newInstance(context,
										  DomainConstants.TYPE_LINE_ITEM,
										  "Sourcing");
			tempObj.setId(rfqID);
			Map partInfo = tempObj.getInfo(context,lineItemPartSelectable);
			
			DebugUtil.debug("The Part Map: " + partInfo);
			String RFQPartName = (String)partInfo.get(strlineItemPartName);
			String RFQPartId = (String)partInfo.get(strlineItemPartId);	
			
			DebugUtil.debug("The part id: " +RFQPartId);
			DebugUtil.debug("The partName: " +RFQPartName);
			
			// A line item without an RTS Part gets no MEP scan and leaves uniqueSupp empty.
			if(RFQPartId!=null)
			{
				hasSupplier = true;
				Map programMap = new HashMap();
				StringList slObject = new StringList();
				programMap.put("languageStr", languageStr);
				programMap.put("objectId", RFQPartId);
				Part tempObjPart= (Part)(Object)DomainObject.newInstance(context, 
									  RFQPartId,
									  "Sourcing");
				StringList objectSelects = new StringList();
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_NAME);
				// One level along Manufacturer Equivalent, following the to side from the part, to
				// reach its MEP parts.
				MapList mepListTemp = tempObjPart.getRelatedObjects(context,
												RELATIONSHIP_MANUFACTURER_EQUIVALENT,  
												TYPE_PART, 
												objectSelects,  
												null,  
												false,  
												true,  
												(short)1, 
												null, 
												null);  
				DebugUtil.debug("The MEP LLIst: " + mepListTemp);
				
				Iterator mepIt = mepListTemp.iterator();
				
				// Reflects only whether this line item's part has MEPs.
				if (mepListTemp.size() > 0)
				{
					this.setMEPAttached( true );
				}
				else
				{
					this.setMEPAttached( false );
				}
				
                while(mepIt.hasNext())
				{
					
                    Map mepMap = (Map)mepIt.next();

					DebugUtil.debug("The MEP id:" + mepMap.get("id"));
					DebugUtil.debug("The MEP name" + mepMap.get("name"));
					Map programMap2 = new HashMap();
					String partId=(String)mepMap.get("id");
					programMap2.put("languageStr", languageStr);
					programMap2.put("objectId", partId);
                    // Each row of the JPO result is cast to String, so getRelatedSupplierforMEP
                    // must return supplier ids and not maps. A ClassCastException here ends up
                    // wrapped in a FrameworkException.
                    MapList businessObjectList = (MapList)JPO.invoke(context, "SourcingRFQ",null,"getRelatedSupplierforMEP",JPO.packArgs(programMap2),MapList.class);
					DebugUtil.debug("The jpo details: " + businessObjectList);
					for(int i=0; i < businessObjectList.size(); i++)
					{
						String supplierId = (String)businessObjectList.get(i);
						DebugUtil.debug("The supp id:auto" + supplierId);
						
						// Skips empty ids, ids already collected and ids already on this RFQ.
						// Example: existing {A}, MEP1 gives A,B and MEP2 gives B,C, so B and C are
						// added.
						if(supplierId!=null && supplierId.length()>0 && !uniqueSupp.contains(supplierId))
						{
						   if(existSupliersCount>0){
							   boolean supplierExist=suplist.contains(supplierId);
							   if(!supplierExist){
								   DebugUtil.debug("Does supplier Exist: " + supplierExist);
								   uniqueSupp.add(supplierId);
							   }
						   }else{
							uniqueSupp.add(supplierId);
						   }
						}
					}
				}   
			}     
			
				// Fails only when the RFQ has no suppliers at all and none were found. If
				// suppliers exist but nothing new turned up, an empty array is passed on and the
				// call still succeeds.
				if(existSupliersCount<1 && uniqueSupp.size()<1)
				{
					String errorMessage = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.SupplierSummary.AutomaticallyAddErrorMEP");
					throw new FrameworkException(errorMessage);
				}
				DebugUtil.debug("The final supp list: " + uniqueSupp);
				uniqueSupp.trimToSize();
				String[] supplierIds = new String[uniqueSupp.size()];		
				uniqueSupp.toArray(supplierIds);
				try
				{
				    if(supplierIds != null)
				    {
					// rfqID is a line item id here. With allItems false each supplier is tied to
					// that line item only, through Line Item Supplier Inclusion.
					addSuppliers(context, supplierIds, false, rfqID);
					hasSupplier = true;
					}
				}catch (FrameworkException e) {
					throw e;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new FrameworkException(e);
				}
				
			}catch (FrameworkException e) {
				throw e;
			}
			catch (Exception e1) {
				e1.printStackTrace();
				throw new FrameworkException(e1);
			}
            // A normal return is always true; every failure path throws instead.
            return hasSupplier;
    }
	
	/**
    * addAutomaticSupplierfromMEP - This method is used to call getRelatedSupplierforMEP
    * method from SourcingRFQ jpo and all the supplier will be added to all the line items.
    * It Checks the existing supplier list so that we are not adding a supplier twice.
    *
    * @param context - user context
    * @param languageStr - language setting
    * @return boolean - true
    * @exception FrameworkException
    */
	public boolean addAutomaticSupplierfromMEP(Context context,
            String languageStr) throws FrameworkException {
        boolean hasSupplier = false;
        Map rtsMap = null;
        try {
            DebugUtil.debug("Inside the addAutomaticSupplierfromMEP");
            StringList suplist = getInfoList(context, SELECT_SUPPLIER_IDS);
            int existSupliersCount =  suplist.size();
            String language = context.getSession().getLanguage();

            DebugUtil.debug("The existing supp list: " + suplist);
			// Each returned map must carry the line item "id" used below.
			MapList lineItemList = getLineItems(context, null, null, null, null, true);
            DebugUtil.debug("The exising lineitem list: " + lineItemList);
            ArrayList uniqueSupp = new ArrayList();
			ArrayList selectedLineItems = new ArrayList();

			StringList lineItemPartSelectable = new StringList();
			lineItemPartSelectable.add(DomainConstants.SELECT_ID);
			String lineItemRelPartRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
			String strlineItemPartName = "from["+lineItemRelPartRel+"].to.name";
			String strlineItemPartId = "from["+lineItemRelPartRel+"].to.id";
			lineItemPartSelectable.add(strlineItemPartName);
			lineItemPartSelectable.add(strlineItemPartId);

            Iterator itr = lineItemList.iterator();
			while (itr.hasNext())
			{ 
				Map h1 = (Map)itr.next();
				LineItem tempObj = (LineItem)DomainObject.newInstance(context,
										  DomainConstants.TYPE_LINE_ITEM,
										  "Sourcing");
				tempObj.setId((String)h1.get("id"));

				String currentLineItem = (String)h1.get("id");
				Map partInfo = tempObj.getInfo(context,lineItemPartSelectable);
				DebugUtil.debug("The Part Map: " + partInfo);
				String RFQPartName = (String)partInfo.get(strlineItemPartName);
				String RFQPartId = (String)partInfo.get(strlineItemPartId);	
				
				DebugUtil.debug("The part id: " +RFQPartId);
				DebugUtil.debug("The partName: " +RFQPartName);

			if(RFQPartId!=null){
				hasSupplier = true;
				Map programMap = new HashMap();
				StringList slObject = new StringList();
				programMap.put("languageStr", languageStr);
				programMap.put("objectId", RFQPartId);
                Part tempObjPart= (Part)(Object)DomainObject.newInstance(context, 
													  RFQPartId,
													  "Sourcing");
				StringList objectSelects = new StringList();
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_NAME);
				MapList mepListTemp = tempObjPart.getRelatedObjects(context,
												RELATIONSHIP_MANUFACTURER_EQUIVALENT,  
												TYPE_PART, 
												objectSelects,  
												null,  
												false,  
												true,  
												(short)1, 
												null, 
												null);  
				DebugUtil.debug("The MEP LLIst: " + mepListTemp);
				
				Iterator mepIt = mepListTemp.iterator();
				
				// Set again for each line item that has a part, so the final value belongs to the
				// last such line item.
				if (mepListTemp.size() > 0)
				{
					this.setMEPAttached( true );
				}
				else
				{
					this.setMEPAttached( false );
				}

                while(mepIt.hasNext())
				{
                    Map mepMap = (Map)mepIt.next();
					
					DebugUtil.debug("The MEP id:" + mepMap.get("id"));
					DebugUtil.debug("The MEP name" + mepMap.get("name"));
					Map programMap2 = new HashMap();
					String partId=(String)mepMap.get("id");
					
					programMap2.put("languageStr", languageStr);
					programMap2.put("objectId", partId);
                    MapList businessObjectList1 =(MapList) JPO.invoke(context, "SourcingRFQ",null,"getRelatedSupplierforMEP",JPO.packArgs(programMap2),MapList.class);
					
					DebugUtil.debug("The jpo details: " + businessObjectList1);
                    for(int l=0;l<businessObjectList1.size();l++)
					{   DebugUtil.debug("Inside the while");
                        String supplierId = (String)businessObjectList1.get(l);

						DebugUtil.debug("The supp id:auto" + supplierId);
						selectedLineItems.add(currentLineItem);
						if(supplierId!=null && supplierId.length()>0 && !uniqueSupp.contains(supplierId))
						{
						   if(existSupliersCount>0){
							   boolean supplierExist=suplist.contains(supplierId);
							   if(!supplierExist){
								   DebugUtil.debug("Does supplier Exist: " + supplierExist);
								   uniqueSupp.add(supplierId);
							   }
						   }else{
							uniqueSupp.add(supplierId);
						   }
						}
					}
				}  
			}
            }
				if(existSupliersCount<1 && uniqueSupp.size()<1)
				{
					String errorMessage = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.SupplierSummary.AutomaticallyAddErrorMEP");
					throw new FrameworkException(errorMessage);
				}
				DebugUtil.debug("The final supp list: " + uniqueSupp);
				uniqueSupp.trimToSize();
				String[] supplierIds = new String[uniqueSupp.size()];		
				uniqueSupp.toArray(supplierIds);
				try
				{
            		    if(supplierIds != null)
				    {
					// Suppliers found through any line item's part are added for all line items,
					// not only for the line item whose part has the MEP.
					addSuppliers(context, supplierIds);
					hasSupplier = true;
					}
				}catch (FrameworkException e) {
					throw e;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new FrameworkException(e);
				}
				
			}catch (FrameworkException e) {
				throw e;
			}
			catch (Exception e1) {
				e1.printStackTrace();
				throw new FrameworkException(e1);
			}
            return hasSupplier;
    }
	
	
	/**
     * Sets whether an MEP is related to the Part. 
     *
     * @param hasMep True if RTS have associate MEP for Part.
     */
	public void setMEPAttached(boolean hasMep) {
		// Writes the shared static flag.
		this.hasMEP = hasMep;
	}
	
	/**
     * Will return if RTS have a association to MEP. 
     *
     * @return true if an MEP is attached. 
     */
	public boolean getMEPAttached() {
		return this.hasMEP;
	}
	
    /**
     * This function is used to add the given suppliers to this RFQ
     * for all of its line items.
     *
     * @param context 
     *            the eMatrix Context object.
     * @param supplierIds 
     *            the selected supplier object IDs
     * @exception FrameworkException 
     */
    public void addSuppliers(Context context, String[] supplierIds)
            throws FrameworkException
    {
        // Adds for all line items; no line item id is needed.
        addSuppliers(context, supplierIds, true, null);
    }

    /**
     * Adds every supplier inside one outer transaction. Any failure aborts it and replaces the
     * cause with the localized SupplierAdditionFailure message. An empty array commits with no
     * changes.
     */
    public void addSuppliers(Context context,
                             String[] supplierIds,
                             boolean allItems,
                             String lineItemId)
        throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            String language = context.getSession().getLanguage();
            String supId = null;
            for(int i=0; i<supplierIds.length; i++) {
                supId = supplierIds[i];
                try {
                    addSupplier(context, supId, allItems, lineItemId);
                } catch(Exception e) {
                    String exceptionMessage = EnoviaResourceBundle.getProperty(context,
                                                                               "emxSourcingStringResource",
                                                                               new Locale(language),
                                                                               "emxSourcing" +
                                                                               ".Supplier" +
                                                                               ".SupplierAdditionFailure");
                    throw new FrameworkException(exceptionMessage);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public DomainRelationship addSupplier(Context context, String supplierId)
            throws FrameworkException
    {
        return addSupplier(context, supplierId, true, null);
    }

    /**
     * When allItems is false, rfqID must be the id of the target line item. It is used for the
     * inclusion link, for pruning quotation data and for the line item XML update.
     */
    public DomainRelationship addSupplier(Context context,
                                          String supplierId,
                                          boolean allItems,
                                          String rfqID)
            throws FrameworkException
    {
        
        DomainObject doc = null;
        try {
            ContextUtil.startTransaction(context, true);
            Organization supplier = (Organization) newInstance(context, supplierId);
            String language = context.getSession().getLanguage();

            // The inclusion link is created before any lookup, so a later failure depends on the
            // abort below to undo it.
            if(!allItems) {
                DomainRelationship.connect(context,
                                           DomainObject.newInstance(context, rfqID),
                                           RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
                                           supplier);
            }
            supplier.openObject(context);
            StringList selectList = getRelationshipSelectList(1);
            selectList.addElement("id[connection]");
            // A supplier removed earlier hangs off the RTS Removed Supplier relationship. The
            // where clause picks this supplier's link so it can be restored.
            MapList selectedObjects =
                getRelatedObjects(context,
                                  RELATIONSHIP_RTS_REMOVED_SUPPLIER,
                                  TYPE_ORGANIZATION,
                                  null,
                                  selectList,
                                  false,
                                  true,
                                  (short) 1,
                                  "id ==" + supplierId,
                                  null);

            if(selectedObjects != null && selectedObjects.size() > 0) {
                Map supplierMap = (Map) selectedObjects.get(0);

                // take the supplier off the removed-supplier list
                DomainRelationship.disconnect(context, (String) supplierMap.get("id[connection]"));

                // when adding for a single line item, drop the supplier's quotation data of the other line items
                if(!allItems) {
                    String quotId = getQuotationBySupplierId(context, "id", supplierId);
                    if(quotId != null && quotId.trim().length() > 0) {
                        RTSQuotation rts = new RTSQuotation(quotId);
                        StringList lineItemSelectList = new StringList();
                        lineItemSelectList.add(DomainObject.SELECT_ID);
                        StringList lineItemRelSelectList = new StringList();
                        lineItemRelSelectList.add(SELECT_ATTRIBUTE_LINE_ITEM_KEY);
                        lineItemRelSelectList.add("id[connection]");
                        MapList lineItemQuotation =
                            rts.getRelatedObjects(context,
                                                  RELATIONSHIP_LINE_ITEM_QUOTATION,
                                                  TYPE_LINE_ITEM,
                                                  lineItemSelectList,
                                                  lineItemRelSelectList,
                                                  true,
                                                  false,
                                                  (short) 1,
                                                  null,
                                                  null);
                        Iterator i = lineItemQuotation.iterator();

                        while(i.hasNext()) {
                            Map lineItemQuot = (Map) i.next();
                            String lineItemId = (String) lineItemQuot.get(DomainObject.SELECT_ID);
                            // With no line item id, the loop stops at the first entry, so no
                            // quotation line item data is deleted.
                            if(rfqID == null){
                            	break;
                            }else if(!rfqID.equals(lineItemId)){
                            	rts.deleteSupplierLineItems(context, (String) lineItemQuot.get(SELECT_ATTRIBUTE_LINE_ITEM_KEY));
                            	DomainRelationship.disconnect(context, (String) lineItemQuot.get("id[connection]"));
                            }
                        }
                    }
                }
            }

            DomainRelationship relationship = null;
            // The returned id is non-null only when this supplier is already linked by RTS
            // Supplier with Include All Line Item not "Yes". A null means either no link yet or a
            // link already marked "Yes"; in both cases a new RTS Supplier connection is made
            // below.
            String dRelId = checkUpdateLineItemInclusion(context, supplierId, allItems);            
            if(dRelId == null) {
                try {
                    DomainObject domainObject = new DomainObject(getObjectId());
                    DomainObject domainSObject = new DomainObject(supplierId);
                    relationship = DomainRelationship.connect(context, domainObject,
                                                                  DomainConstants.RELATIONSHIP_RTS_SUPPLIER,
                                                                  domainSObject);
                } catch (Exception e) {
                    String exceptionMessage = EnoviaResourceBundle.getProperty(context,
                                                                               "emxSourcingStringResource",
                                                                               new Locale(language),
                                                                               "emxSourcing" +
                                                                               ".Supplier" +
                                                                               ".SupplierAdditionFailure");
                    e.printStackTrace();
                    throw new FrameworkException(exceptionMessage);
                }

                
            } else {
				// Reuses the existing RTS Supplier link. The quotation is created through the JPO
				// with this RTS id and the supplier id, and a result of 1 means creation failed.
				int result = JPO.invoke(context, "SourcingRFQBase", null,
                            "createQuotation", new String[] {getId(), supplierId});

                if(result == 1) {
                    String exceptionMessage = EnoviaResourceBundle.getProperty(context,
                                                                               "emxSourcingStringResource",
                                                                               new Locale(language),
                                                                               "emxSourcing" +
                                                                               ".Supplier" +
                                                                               ".SupplierAdditionFailure");
                    throw new FrameworkException(exceptionMessage);
                }

                
                relationship = DomainRelationship.newInstance(context, dRelId);
            }

            // Records the scope on the link: "Yes" for all line items, "No" for one. A later
            // all-items call relies on this value to clean up inclusions.
            relationship.open(context);
            if(allItems) {
                relationship.setAttributeValue(context, ATTRIBUTE_INCLUDE_ALL_LINEITEM, "Yes");
            }else {
                relationship.setAttributeValue(context, ATTRIBUTE_INCLUDE_ALL_LINEITEM, "No");
            }

            relationship.close(context);

            StringList slList   = new StringList(5);
            slList.add(SELECT_NAME);
            slList.add("");
            slList.add("");
            Map supInfo = supplier.getInfo(context,
                                           slList);

            String supplierName = (String) supInfo.get(SELECT_NAME);
            Element rootElement = getRFQHeaderDataDocument(context).getRootElement();
            Namespace namespace = rootElement.getNamespace();

            // Header supplier elements are matched by name, not id, so two organizations with the
            // same name share one element.
            List supplierList = XMLHelper.findElement(rootElement,
                                                      SourcingElement.SUPPLIER_ELEMENT_NAME,
                                                      "name",
                                                      supplierName);
            Element supplierElement = null;

            if(supplierList == null || supplierList.isEmpty()) {
                supplierElement = new SourcingElement(SourcingElement.SUPPLIER_ELEMENT_NAME,
                                                      namespace);
                rootElement.addContent(supplierElement);
            } else {
                supplierElement = (Element) supplierList.get(0);
            }

            supplierElement.setAttribute("name", supplierName);
            // These attributes must be set before updateAllLineItems, because a line item without
            // the supplier receives a clone of this element.
            supplierElement.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "Yes");

            supplier.close(context);

            // The header document is saved before the line item documents are changed.
            setRFQHeaderDataFromRootElement(context, rootElement);
            updateAllLineItems(context,
                               rootElement,
                               supplierElement,
                               namespace,
                               allItems,
                               rfqID);
            ContextUtil.commitTransaction(context);

            return relationship;
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Finds this supplier's RTS Supplier link and returns its connection id when Include All Line
     * Item is anything other than "Yes", including a missing value. Only the first matching link
     * is examined.
     */
    private String checkUpdateLineItemInclusion(Context context,
                                                String supplierId,
                                                boolean allItems)
        throws FrameworkException
    {
        String rtsLink = null;

        StringList selectList = getRelationshipSelectList(1);
        selectList.addElement("id[connection]");

        String attr_include_all = "attribute[" + ATTRIBUTE_INCLUDE_ALL_LINEITEM + "]";
        selectList.addElement(attr_include_all);

        MapList rtsInfo =
            getRelatedObjects(context,
                              RELATIONSHIP_RTS_SUPPLIER,
                              TYPE_ORGANIZATION,
                              null,
                              selectList,
                              false,
                              true,
                              (short) 1,
                              "id ==" + supplierId,
                              null);

        boolean disconnectLI = false;

        if(rtsInfo != null && rtsInfo.size() > 0) {
            Map rtsMap = (Map) rtsInfo.get(0);

            if(!"Yes".equals((String) rtsMap.get(attr_include_all))) {
                disconnectLI = true;
                rtsLink = (String) rtsMap.get("id[connection]");
            }

            // Switching a per-line-item supplier to all items drops its Line Item Supplier
            // Inclusion links, because the caller then marks the RTS link "Yes". For example, a
            // supplier added earlier to line item 2 only loses that inclusion when added again for
            // all items.
            if(allItems && disconnectLI) {
                List lineItemList = getAllLineItems(context);
                Iterator i = lineItemList.iterator();

                while(i.hasNext()) {
                    LineItem lineItem = (LineItem) i.next();
                    MapList selectedObjects = null;

                    try {
                        selectList = getRelationshipSelectList(1);
                        selectList.addElement("id[connection]");
                        selectedObjects = lineItem.getRelatedObjects(context,
                                                                     RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
                                                                     TYPE_ORGANIZATION,
                                                                     null,
                                                                     selectList,
                                                                     false,
                                                                     true,
                                                                     (short) 1,
                                                                     "id ==" + supplierId,
                                                                     null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new FrameworkException(e);
                    }

                    // Only the first inclusion per line item is disconnected.
                    if(selectedObjects != null && selectedObjects.size() > 0) {
                        Map riMap = (Map) selectedObjects.get(0);
                        DomainRelationship.disconnect(context, (String) riMap.get("id[connection]"));
                    }
                }
            }
        }

        return rtsLink;
    }

    /**
     * Collects the RFQ attribute groups whose scope contains "Specific" and copies them into the
     * supplier entry of one line item or of all of them.
     */
    private void updateAllLineItems(Context context,
                                    Element rootElement,
                                    Element supplierElement,
                                    Namespace namespace,
                                    boolean allItems,
                                    String rfqID)
        throws FrameworkException
    {
        try {
            String prefix = namespace.getPrefix();

            // Example: prefix "rfq" builds "/rfq:<RFQ>/rfq:<AttributeGroup>[contains(@<scope>,
            // 'Specific')]". Without a prefix the colons are left out.
            StringBuffer sb = new StringBuffer(250);
            sb.append("/");
            sb.append(prefix);

            if(!"".equals(prefix)) {
                sb.append(":");
            }

            sb.append(SourcingElement.RFQ_ELEMENT_NAME);

            sb.append("/");
            sb.append(prefix);

            if(!"".equals(prefix)) {
                sb.append(":");
            }

            sb.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
            sb.append("[contains(@");
            sb.append(SourcingElement.SCOPE_ATTRIBUTE_NAME);
            // contains() also matches any scope value that merely includes "Specific".
            sb.append(", 'Specific')]");

            List attrGroupList = CommonElement.findElems(rootElement, sb.toString(), namespace);

            // Only the given line item when allItems is false; otherwise every line item from
            // getAllLineItems.
            if(!allItems) {
                updateLineItem(context,
                               new LineItem(rfqID),
                               supplierElement,
                               attrGroupList);
            } else {
                List lineItemList = getAllLineItems(context);

                Iterator iter = lineItemList.iterator();

                while(iter.hasNext()) {
                    LineItem lineItem = (LineItem) iter.next();

                    updateLineItem(context,
                                   lineItem,
                                   supplierElement,
                                   attrGroupList);
                }
            }

            
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Ensures each line item element holds an included entry for the supplier and the specific
     * attribute groups. The document is written once, after all elements are updated.
     */
    private void updateLineItem(Context context,
                                LineItem lineItem,
                                Element supplierElement,
                                List attrGroupList)
        throws Exception
    {
        Element rootElement = lineItem.getLineItemDataDocument(context).getRootElement();
        Namespace namespace = rootElement.getNamespace();

        StringBuffer sb = new StringBuffer(50);
        sb.append("/");
        sb.append(namespace.getPrefix());

        if(!"".equals(namespace.getPrefix())) {
            sb.append(":");
        }

        sb.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);

        List lineItemList = CommonElement.findElems(rootElement,
                                                    sb.toString(),
                                                    rootElement.getNamespace());

        Iterator iter = lineItemList.iterator();

        while(iter.hasNext()) {
            Element lineItemElem = (Element) iter.next();
            List supplierList = null;
            String name = supplierElement.getAttributeValue("name");
            supplierList = XMLHelper.findElement(lineItemElem,
                                                 SourcingElement.SUPPLIER_ELEMENT_NAME,
                                                 "name",
                                                 name);
            Element supplierElem = null;

            // An existing entry only has Include set to "Yes"; its other attributes and children
            // stay as they are.
            if(supplierList != null && !supplierList.isEmpty()) {
                supplierElem = (Element) supplierList.get(0);
                supplierElem.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "Yes");
            } else {
                // A clone is used because a JDOM element can have only one parent; adding the
                // header element itself would fail.
                supplierElem = (Element) supplierElement.clone();
                lineItemElem.addContent(supplierElem);
            }

            addAllSpecificAgstoLineItem(lineItemElem, supplierElem, attrGroupList, namespace);
        }

        lineItem.setLineItemDataFromRootElement(context, rootElement);
    }

/**
 * The <code>RequestToSupplier</code> class represents the Request To Supplier
 * type in Sourcing.
 *
 */

    /**
     * Adds to the target element an empty attribute group value for every attribute group
     * with scope "Specific" (plus the additional groups) that the target element does not
     * reference yet, skipping the groups meant for the supplier role.
	 * rootElement the element searched for the "Specific" attribute groups
	 * targetElement the element that receives the attribute group values
	 * additionalGroups further attribute group elements to add, may be null
	 * elementNamespace the namespace of the elements
	 */
     private void addAllSpecificAgstoLineItem(Element rootElement, Element targetElement, List additionalGroups, Namespace elementNamespace) throws Exception
	{
			StringBuffer xPathString = new StringBuffer(50);

			// build the prefix, this will handle the '' and the string prefix
			String namespacePrefix = elementNamespace.getPrefix();
			xPathString.append(namespacePrefix);

			// An empty prefix means the default namespace. Adding ":" only for a real prefix
			// avoids a path like ":name"; with prefix "x" the path becomes
			// "x:<group>[contains(@<scope>, 'Specific')]".
			if (!"".equals(namespacePrefix)) {
				xPathString.append(":");
			}

			xPathString.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);

			// add the value
			xPathString.append("[contains(@");
			xPathString.append(SourcingElement.SCOPE_ATTRIBUTE_NAME);
			// contains() is a substring test, so any scope value that includes "Specific" matches,
			// not only an exact "Specific".
			xPathString.append(", 'Specific')]");

			List groupList = CommonElement.findElems(rootElement, xPathString.toString());

			// findElems may return null. A new list is used so that addAll below has a target.
			if (groupList == null || groupList.size() == 0) {
				groupList = new ArrayList();
			}

			// add the additional objects to the list, which are XML elements
			if (additionalGroups != null && additionalGroups.size() > 0) {
				groupList.addAll(additionalGroups);
			}

			// build up the list of the group id
			Iterator targetElementIter = targetElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, elementNamespace).iterator();

			// These are the keys of the groups the target already holds. Groups with these keys
			// are not added again.
			ArrayList attributeGroupIDList = new ArrayList ();
			while (targetElementIter.hasNext ()) {
				Element elem = (Element)targetElementIter.next ();
				String key = elem.getAttributeValue (SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
				attributeGroupIDList.add (key);
			}

			Iterator groupIter = groupList.iterator();
			while (groupIter.hasNext()) {
				Element agElement = (Element) groupIter.next();

				// skip the groups whose role is the supplier's
				if (agElement.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME).indexOf("Supplier") != -1) {
					continue;
				}

				String agKey = agElement.getAttributeValue("key");
				if (attributeGroupIDList.contains (agKey)) {
					continue;
				}

				// creating a new element of the appropriate name
				SourcingElement agvElem = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, elementNamespace);

				// adding the reference attribute that is used to find the element
				agvElem.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, agElement.getAttributeValue("key"));

				// add an empty value for each attribute of the group
				List attributeList = agElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME, elementNamespace);

				Iterator attSetIterator = attributeList.iterator();

				while (attSetIterator.hasNext()) {
					Element attElement = (Element) attSetIterator.next();

					// build the new Element
					SourcingElement newElement = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME, elementNamespace);

					// build the reference
					newElement.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, attElement.getAttributeValue("key"));
					// Each attribute of a newly added group starts with an empty value.
					newElement.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");

					// add the child
					agvElem.addContent(newElement);
				}

				targetElement.addContent(agvElem);
			}

	 }
     

	 /**
	 * Removes a specific <code>Organization</code> from the response to
	 * the current item.
	 * context The eMatrix <code>Context</code> Object
	 * supplierId The ID of the supplier relationship to remove
	 */
	public void removeSupplier(Context context, String supplierId) throws FrameworkException
	{
		try {
			String[] constraints = new String[1];
			constraints[0] = supplierId;
			this.removeSuppliers(context, constraints);
		} catch (Exception e)  {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	} //removeSupplier

        /**
         * Removes multiple suppliers from the list.
         */
        
        public void removeSuppliers(Context context, String[] supplierIdList) throws FrameworkException
        {
			  try {
			  StringList objectSelect = new StringList (3);
				objectSelect.add ("current");
				objectSelect.add ("previous.id");

				Map respMap = getInfo (context, objectSelect);

				String currentState = (String) respMap.get ("current");
				boolean isStartedState = false;

				// The removal is soft unless this is the first revision still in Started or
				// Initial Review. With no previous revision and state Started, the flag is false
				// and suppliers are deleted outright; with a previous revision, any state gives
				// true.
				if (((String) respMap.get ("previous.id")) == null &&
						(currentState.equals (STATE_REQUEST_TO_SUPPLIER_STARTED) ||
						currentState.equals (STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW))) {
					isStartedState = false;
				} else {
					isStartedState = true;
				}
				removeSuppliers(context, supplierIdList, isStartedState);
        	} catch (Exception e) { 		
				e.printStackTrace();
				throw new FrameworkException(e);        		
	        }    
        }//removeSuppliers
        /**
         * Removes multiple suppliers from the list.
         */
        
        public void removeSuppliers(Context context, String[] supplierIdList, boolean isRFQStartedState) throws FrameworkException
        {  

				try {
				ContextUtil.startTransaction(context, true);

				StringList selectList = new StringList(3);
				selectList.add ("to.id");
				selectList.add ("to.name");
				selectList.add ("id");

				// get supplier names
				MapList relBOList = DomainRelationship.getInfo(context, supplierIdList, selectList);
				Iterator iter = relBOList.iterator();

				com.calnera.jdom.Document rfqHeaderData = getRFQHeaderDataDocument(context);
				Element elemRoot = rfqHeaderData.getRootElement();
				Namespace elemNamespace = elemRoot.getNamespace();
				StringBuffer xPathString = new StringBuffer(50);

				String namespacePrefix = elemNamespace.getPrefix();

				// The leading "//" searches the whole document for RFQ elements and then any
				// supplier below them, matched by name, e.g.
				// "//p:<rfq>//p:<supplier>[@name='<orgName>']".
				xPathString.append("//");
				xPathString.append(namespacePrefix);

				if (!"".equals(namespacePrefix)) {
					xPathString.append(":");
				}

				xPathString.append(SourcingElement.RFQ_ELEMENT_NAME);
				xPathString.append("//");
				xPathString.append(namespacePrefix);

				if (!"".equals(namespacePrefix)) {
					xPathString.append(":");
				}

				xPathString.append(SourcingElement.SUPPLIER_ELEMENT_NAME);
				xPathString.append("[@");
				xPathString.append(DomainConstants.SELECT_NAME);
				xPathString.append("='");

				ArrayList relSOIDList = new ArrayList ();
				while (iter.hasNext()) {
					Map relBOInfo = (Map) iter.next();
					String relID = (String) relBOInfo.get(DomainRelationship.SELECT_ID);
					String orgName = (String) relBOInfo.get("to.name");
					String orgID = (String) relBOInfo.get("to.id");

					// The shared prefix is copied for each supplier, so the base buffer is never
					// extended.
					StringBuffer nameString  = new StringBuffer(xPathString.toString());
					nameString.append(orgName);
					nameString.append("']");

					List agList = CommonElement.findElems(elemRoot, nameString.toString(), elemNamespace);
					Iterator agIter = agList.iterator();

					// In the soft case the supplier stays in the header XML with Include set to
					// "No" instead of being removed. If the previous revision had this
					// organization as a supplier or removed supplier, it is also connected here as
					// a removed supplier.
					if (isRFQStartedState) {
						DomainRelationship.disconnect(context, relID);

						while (agIter.hasNext()) {
							Element agElem = (Element) agIter.next();
							agElem.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "No");
						}

						try {
							String previousID = this.getInfo (context, "previous.id");
							if (previousID != null) {
								RequestToSupplier rts = (RequestToSupplier) DomainObject.newInstance (context, previousID, "Sourcing");
								StringList selectList1 = getRelationshipSelectList(1);
								selectList1.addElement("id[connection]");

								if (rts != null) {
									MapList supplierList = rts.getRelatedObjects (context,
											RELATIONSHIP_RTS_REMOVED_SUPPLIER + "," + RELATIONSHIP_RTS_SUPPLIER,
											TYPE_ORGANIZATION,
											null,
											selectList1,
											false,
											true,
											(short) 1,
											null,
											"to.id ==" + orgID);

									if (supplierList != null && supplierList.size() > 0) {
										DomainRelationship.connect(context, this, RELATIONSHIP_RTS_REMOVED_SUPPLIER, new DomainObject (orgID));
									}
								}
							}
						} catch (Exception e)  {
							e.printStackTrace();
							throw new FrameworkException(e);
						}
					} else {
						DomainRelationship.disconnect(context, relID);

						while (agIter.hasNext()) {
							Element agElem = (Element) agIter.next();

							Element parentElem = agElem.getParentElement();
							parentElem.removeContent(agElem);
						}
					} // else

					// Quotations are collected during the loop and handled together after all
					// suppliers are processed.
					String quoteID = getQuotationBySupplierId (context, "id", orgID);

					if(quoteID != null)
						relSOIDList.add(quoteID);

					updateLineItemOnSupplierDelete(context, isRFQStartedState, orgID);
				}

				// Quotations are handled once, with the same soft/hard rule as the suppliers.
				updateQuotationOnSupplierDelete (context, relSOIDList, isRFQStartedState);

				// The header is written and the line items updated under the pushed context. The
				// finally block pops it again even when a step fails.
				ContextUtil.pushContext(context);
				try {
					// The header XML edited in the loop above is saved in a single write here.
					setRFQHeaderDataFromRootElement(context, elemRoot);
					List lineItemList = getAllLineItems(context);
					Iterator liIter = lineItemList.iterator();
					while (liIter.hasNext()) {
						LineItem currentLI = (LineItem) liIter.next();
						currentLI.removeSupplierFromXML(context, relBOList, isRFQStartedState);
					}
				} finally {
					ContextUtil.popContext(context);
				}
				ContextUtil.commitTransaction(context);
			} catch (Exception e) {
			// Any failure in the loop or the header write rolls back every disconnect and deletion
			// made so far.
			ContextUtil.abortTransaction (context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		}//removeSuppliers
        private void updateLineItemOnSupplierDelete(Context context,boolean isRFQStartedState, String orgID) throws FrameworkException{
        	try{
        		String strRelPattern = RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION+","+RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION;
        		String typePattern = "*";
        		// this will filter the type of object we'll pick up
        		String objectWhere = "id == "+orgID;
        		StringList objectSelects = new StringList(2);
        		objectSelects.add(DomainRelationship.SELECT_ID);
    			StringList relSelects = new StringList(2);
    			relSelects.add("id[connection]");
        		boolean getFrom = false;
        		boolean getTo = true;
        		int recursionLevel = 1;
        		String relationshipWhere = null;


    			// Every line item of this RTS is checked. One LineItem instance is reused by
    			// resetting its id on each pass.
    			MapList liMapInfo = getAllLineItems(context,null,null,false);
        		Iterator iterator = liMapInfo.iterator();
        		String id = "";
        		LineItem lineItem = (LineItem)newInstance(context,TYPE_LINE_ITEM,"Sourcing");
    			String deleteRelBusId;
    			String objectName = "";

        		while(iterator.hasNext()){
    				Map liInfo = (Map)iterator.next();
    				id= (String)liInfo.get("id");

    				lineItem.setId(id);
    				MapList inclSuppliers = lineItem.getRelatedObjects(context,
    						strRelPattern,
    						typePattern,
    						getFrom,
    						getTo,
    						recursionLevel,
    						objectSelects,
    						relSelects,
    						objectWhere,
    						relationshipWhere,
    						null,
    						null,
    						null);

    				Iterator inclIter = inclSuppliers.iterator();
    				while (inclIter.hasNext()) {
    					Map relBOInfo = (Map) inclIter.next();
    					deleteRelBusId = (String) relBOInfo.get("id");
    					objectName = (String) relBOInfo.get("id");
    					// The inclusion or exception relationship to the removed organization is
    					// disconnected.
    					if(objectName.equals(orgID)){
    						DomainRelationship.disconnect(context, (String)relBOInfo.get("id[connection]"),true);
    					}else{
    						MqlUtil.mqlCommand(context,"delete bus $1",new String[]{deleteRelBusId} );
    					}
    				}

    			}

        	}catch(Exception e){
        		throw new FrameworkException(e);
        	}
        }

        private void updateQuotationOnSupplierDelete(Context context,ArrayList titleList,boolean isRFQStartedState) throws FrameworkException{
        	ContextUtil.pushContext(context);
        	try{
        		// In the hard case every collected quotation is deleted. In the soft case only
        		// inactive ones are deleted, and the others are suspended.
        		if(!isRFQStartedState){

        			if(titleList.size()>0){
        				String strReap[] = new String[titleList.size()];
        				titleList.toArray(strReap);
        				deleteObjects(context,strReap);
        			}
        		}else{

        			Iterator iterator = titleList.iterator();
        			RTSQuotation deleteObj = null;
    				while(iterator.hasNext()){
    					deleteObj = new RTSQuotation((String)iterator.next());
    					String state =deleteObj.getInfo(context, DomainConstants.SELECT_CURRENT);	
    					if(STATE_RTS_QUOTATION_INACTIVE.equals(state)){
    						deleteObjects(context,new String[]{deleteObj.getId()});
    					}else{
    						// The trigger message is set in the environment before the suspend, so
    						// triggers fired by the suspend and promote can read it.
    						MqlUtil.mqlCommand(context,"set env $1 '$2';",new String[]{"emxTriggerMsg","No longer providing a quote for this RTS"});
                            deleteObj.suspend(context);
                            // Outside Started, mxPromote.parent is given the RTS policy with
                            // Response Complete, and the quotation and suspended policies with
                            // Returned and Suspended.
                            if (!this.getCurrentState(context).getName().equals(STATE_REQUEST_TO_SUPPLIER_STARTED)) {
                      		  HashMap hmParentChildMap=new HashMap();
                      		  hmParentChildMap.put(POLICY_REQUEST_TO_SUPPLIER,STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE);
                      		  HashMap hmChildChildMap=new HashMap();
                      		  hmChildChildMap.put(POLICY_RTS_QUOTATION,STATE_RTS_QUOTATION_RETURNED);
                      		  hmChildChildMap.put(POLICY_SUSPENDED,STATE_SUSPENDED_SUSPENDED);
                      		  mxPromote.parent(context,deleteObj,TYPE_REQUEST_TO_SUPPLIER,RELATIONSHIP_RTS_QUOTATION,TYPE_RTS_QUOTATION,hmChildChildMap,hmParentChildMap);
                      		  MqlUtil.mqlCommand(context,"unset env $1;",new String[]{"emxTriggerMsg"});
                            }
    					}

    				}
        		}

        	}catch(FrameworkException frameworkException){
        		// A FrameworkException is rethrown as is, so it is not wrapped twice.
        		frameworkException.printStackTrace();
        		throw frameworkException;
        	}catch(Exception e){
        		e.printStackTrace();
        		throw new FrameworkException(e);
        	} finally {
        		ContextUtil.popContext(context);
    		}
        }
        /**
    	* Returns a string containing the currency
    	* @param context The eMatrix <code>Context</code> Object.
    	* @throws Exception if the operation fails
    	*/
	    public String getCurrency (Context context, String refresh) throws Exception {
			// refresh is only logged; the currency is always read from the attribute.
			DebugUtil.debug ("Inside the getCurrency:N " + refresh);    	
	        return getInfo (context, SELECT_CURRENCY);
	    }
        /**
         * Returns the information of the given attribute group from the RFQ header data.
         * @param context the eMatrix <code>Context</code> object
         * @param attributeGroupName the attribute group to look up
         * @return the attribute group information
         * @throws FrameworkException if the operation fails
         */
        public HashMap getAttributeGroupInfo(Context context, String attributeGroupName) throws FrameworkException {
			HashMap agInfo = new HashMap ();
			com.calnera.jdom.Document rfqHeaderDataDocument = getRFQHeaderDataDocument(context);
			agInfo = XMLHelper.getAttributeGroupInfo(rfqHeaderDataDocument, attributeGroupName);
			return agInfo;
		}
        /**
         * Returns the information of the attribute group with the given name from the RFQ header data.
         * @param context the eMatrix <code>Context</code> object
         * @param agName the name of the attribute group
         * @return the attribute group information
         * @throws FrameworkException if the operation fails
         */
        public HashMap getAttributeGroupInfoByName(Context context, String agName) throws FrameworkException {
        	HashMap agInfo = new HashMap ();
        	com.calnera.jdom.Document rfqHeaderDataDocument = getRFQHeaderDataDocument(context);
        	agInfo = XMLHelper.getAttributeGroupInfoByName(rfqHeaderDataDocument, agName);
    		return agInfo;
    	}
        
        /** Gets the Quotation by Supplier name.*/
        
        public RTSQuotation getQuotation(Context context, String supplierName) throws FrameworkException {
        	RTSQuotation quote = null;
        	// The quotation is looked up by supplier name here, whereas removeSuppliers looks it
        	// up by organization id.
        	String quoteId = getQuotationBySupplierId (context, "name",supplierName);
        	quote = (RTSQuotation) DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
        	quote.setId(quoteId);
        	return quote;
        	
        } //getQuotation

        /** Gets the id of the Quotation whose supplier has the given value in the given field.*/
        
        public String getQuotationBySupplierId(Context context, String masterField, String supplierId) throws FrameworkException
        {
			ContextUtil.startTransaction(context, true);
			
			ContextUtil.pushContext (context);
			// Define objectSelects
			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);

			// Quotations of this RTS
			String strRelPattern = RELATIONSHIP_RTS_QUOTATION; 
			// The select follows the given field on the supplier. For masterField "name" it
			// becomes "from[<Supplier Response>].to.name"; for "id" it compares ids.
			final String SELECT_SUPPLIER_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to." + masterField;
			objectSelects.add(SELECT_SUPPLIER_ID);

			/////////////// FIND THE QUOTE //////////////////

			StringList quoteRelSels = new StringList();
			quoteRelSels.add(DomainConstants.SELECT_ID);

			MapList ml = getRelatedObjects(context,      // matrix context
					strRelPattern,     // relationship pattern
					TYPE_RTS_QUOTATION,// object pattern
					objectSelects,     // object selects
					null,   		   // relationship selects
					false,             // to direction
					true,              // from direction
					(short) 1,         // recursion level
					null,              // object where clause
					null);             // relationship where clause

			DebugUtil.debug("liMapInfo:"+ml);
			String quoteId = null;
			Iterator iterator = ml.iterator();
			// The loop stops at the first matching quotation, so only one id is returned even if
			// several quotations match.
			while(quoteId == null && iterator.hasNext()){
				Hashtable liInfo = (Hashtable)iterator.next();
				Object supplierValue = liInfo.get(SELECT_SUPPLIER_ID);
				boolean matches;
				// The supplier select comes back as a StringList when a quotation has several
				// supplier responses, and as a single String otherwise, so both forms are checked.
				if (supplierValue instanceof StringList) {
					matches = ((StringList) supplierValue).contains(supplierId);
				} else {
					matches = supplierId != null && supplierId.equals(supplierValue);
				}
				if (matches) {
					quoteId= (String)liInfo.get("id");
				}
			}

			ContextUtil.popContext(context);
			// The context is popped before the commit, reversing the order in which they were
			// started.
			ContextUtil.commitTransaction(context);

			return quoteId;
        }//Gets the Quotation by Supplier ID
        
        /** Sets the Required setting on the specified attributes
         * names All attributes that are to be set
         * flags The flag for each attribute: "R" for required, "NR" for not required
         * throws FrameworkException if the operation fails
         */
        
        public void setRequiredAttributeFlags(Context context,StringList names, StringList flags) throws FrameworkException
        {
			ContextUtil.startTransaction(context, true);
			try{
			com.calnera.jdom.Document doc = getRFQHeaderDataDocument(context);
			// Without header data there is nothing to update. The transaction is committed and the
			// method returns without writing.
			if (doc == null) {
				ContextUtil.commitTransaction(context);
				return;
			}

			Element elemRoot = doc.getRootElement();
			// get the base attribute group
			String agElementName = SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME;
			List attElementList = null;
			try{
			// names and flags are parallel lists, so flags needs at least as many entries as
			// names.
			for (int i = 0; i < names.size(); i++) {
				attElementList = XMLHelper.findElement(elemRoot, agElementName, DomainConstants.SELECT_NAME, (String) names.get(i));
				// Only the first element found for a name is updated.
				if ((attElementList != null) && (attElementList.size() > 0)) {
					// set the appropriate attribute setting based on the flag
					DebugUtil.debug ("Setting attribute flags");
					String flag = (String) flags.get(i);
					// Any flag other than "R" or "NR" writes back the current value, leaving the
					// setting unchanged.
					String flagVal = ((Element)attElementList.get(0)).getAttributeValue(SourcingElement.REQUIRED_ATTRIBUTE_NAME);
					if ("R".equals(flag)) {
						flagVal = "Yes";
					} else if ("NR".equals(flag)) {
						flagVal = "No";
					}

					((Element)attElementList.get(0)).setAttribute(SourcingElement.REQUIRED_ATTRIBUTE_NAME, flagVal);
				}				
			}
		}catch(Exception fe){
			throw new FrameworkException(fe);
		}
			// All flags are saved with a single header write once every name has been processed.
			setRFQHeaderDataFromRootElement(context, doc.getRootElement());
			ContextUtil.commitTransaction(context);
			}catch(FrameworkException frameworkException){
	        		frameworkException.printStackTrace();
	        		ContextUtil.abortTransaction(context);
	        		throw frameworkException;
	        	}
        }
        
        /**Creates a LineItem in the context of the RTS for each Part whose name is not yet used by a Line Item,
           and sets the description on the Line Item. Returns the names already present, or null if there are none.*/
        
        public StringList createLineItemsFromParts(Context context, Map CPNNameMap,Map unitOfMeasureMap,Map descriptionMap)throws FrameworkException {
			StringList listOfDuplicates = new StringList();
			try{
				ContextUtil.startTransaction(context, true);
				String annualQuantityName = PropertyUtil.getSchemaProperty(context, "attribute_AnnualPartQuantity"); 
				String unitOfMeasureName = PropertyUtil.getSchemaProperty(context, "attribute_UnitofMeasure");

				Iterator mapItr = CPNNameMap.keySet().iterator() ;
				String partId = null;
				Map attributes = new HashMap();
				HashMap emptyMap = new HashMap();
				String cpnName = null;
				String description =null;
				String qtyAndUom = null;
				String annualQty = null;
				String uom = null;
				int pos = -1;		
				// Part names are compared with the Entered Name of the line items that already
				// exist on this RTS.
				StringList cpnsAlreadyPresent=getInfoList (context, "from["+RELATIONSHIP_LINE_ITEM+"].to."+"attribute["+ATTRIBUTE_ENTERED_NAME+"]");
				while(mapItr.hasNext()) { 
					partId = (String) mapItr.next();
					cpnName = (String) CPNNameMap.get(partId);
					// A name already present is reported instead of creating a second line item.
					// The list is not updated inside the loop, so names created here are not
					// checked against each other.
					if(cpnsAlreadyPresent.contains(cpnName)){
						listOfDuplicates.add(cpnName);
					}else{
						// The attribute map is reused, so it is cleared for each part.
						attributes.clear();
						// the value holds the quantity and the unit of measure separated by "_"
						qtyAndUom =(String) unitOfMeasureMap.get(partId);
						annualQty = null;
						uom = null;
						pos = -1;
						// The value is split at the first "_": "100_EA" gives quantity "100" and
						// unit "EA", and "10_kg_x" gives "10" and "kg_x". With no "_" both stay
						// null. Every part id must have an entry in unitOfMeasureMap, or indexOf
						// is called on null.
						if( (pos = qtyAndUom.indexOf("_")) != -1){
							annualQty = qtyAndUom.substring(0,pos);
							uom = qtyAndUom.substring(pos+1);
						}
						description = (String) descriptionMap.get(partId);
						attributes.put(annualQuantityName,annualQty);
						attributes.put(unitOfMeasureName,uom);
						String lineItemId = this.createLineItem(context,cpnName,partId,getId(),emptyMap,attributes,true);
						DomainObject lineItemObj = new DomainObject(lineItemId);
						lineItemObj.setDescription(context,description);	
					}
				}
				ContextUtil.commitTransaction(context);
				
			} catch(FrameworkException frameworkException){
				ContextUtil.abortTransaction(context);
				frameworkException.printStackTrace();
				throw frameworkException;
			} catch(Exception e){
				ContextUtil.abortTransaction(context);
				e.printStackTrace();
				throw new FrameworkException(e);
			}		
			// When there are no duplicates the method returns null, not an empty list.
			return listOfDuplicates.size() == 0 ? null: listOfDuplicates;	
		}

/**
 * Domain object for a request to suppliers. The method below builds the quotation award export
 * from its line items and the quotations passed in.
 */

	/**
	 * Exports the supplier line items of the given quotations as an Excel or CSV file
	 * and returns the name of the created file.
	 */
	public String exportQuotations(Context context, StringList lsISelected, String strExportType, String strCsvSeparator) throws FrameworkException {
		try {
			String strAttributeKeyPair	= "";
			String strKey				= "";
			String strSuppAttrKeyPair 	= "";
			String strSuppKey 			= "";
			
			StringList strListAttributeKeyPair 		= new StringList();
			StringList strListKey 					= new StringList();
			StringList strListExtraColumns 			= new StringList();
			StringList strListSelectedAttrsOrder 	= new StringList();
			
			HashMap hmAttrName 						= new HashMap();
			HashMap KeyAttributeMap 				= new HashMap();
			
			strListExtraColumns.add("Description");
			strListExtraColumns.add("Required Qty");
			strListExtraColumns.add("Required U of M");
			strListExtraColumns.add("Required Availability");
			strListExtraColumns.add("Receiving Plant");
			strListExtraColumns.add("Quoted Qty");
			strListExtraColumns.add("Quoted U of M");
			strListExtraColumns.add("Quoted Currency");
			strListExtraColumns.add("Effective Date");
			strListExtraColumns.add("Quoted Unit Price");
			strListExtraColumns.add("Converted Unit Price");
			
			MapList quoteCompareList 				= new MapList();
			HashMap lineItemInfoMap 				= new HashMap();
			StringList colHeaderReqdList 			= new StringList();
			StringList strListExtraHeaders 			= new StringList();
			StringList strListRows 					= new StringList();
			StringList strListType 					= new StringList();
			HashMap hmTitle 						= new HashMap();
			
			String strLanguage = context.getSession().getLanguage();
			RTSQuotation rtsquote = (RTSQuotation)DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");	
			
			String strRequiredAvailability = ATTRIBUTE_REQUIRED_AVAILABILITY;
	   		String strReceivingPlant	= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].attribute[" + ATTRIBUTE_RECEIVING_PLANT + "]";
			String strAnnualQuantity	= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].attribute[" + ATTRIBUTE_ANNUAL_QUANTITY + "]";
			String strLineItemQuantity	= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].attribute["
					+ ATTRIBUTE_ANNUAL_QUANTITY + "]";
			String strSupplierResponse   = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM
					+ "].attribute[" + ATTRIBUTE_SUPPLIER_RESPONSE + "]";
	
			SelectList  selectStmtsLineItem			= new SelectList();
			selectStmtsLineItem.add(SELECT_NAME);
			selectStmtsLineItem.add(SELECT_ID);
			selectStmtsLineItem.add(SELECT_DESCRIPTION);
			selectStmtsLineItem.add(LineItem.SELECT_ENTERED_NAME);
			selectStmtsLineItem.add(strAnnualQuantity);
			selectStmtsLineItem.add(strReceivingPlant);
			selectStmtsLineItem.add(strLineItemQuantity);
			selectStmtsLineItem.add(strSupplierResponse);
			
			SelectList  selectStmtsLineItemRelationship			= new SelectList();
			selectStmtsLineItemRelationship.add(LineItemRelationship.SELECT_ANNUAL_QUANTITY);
			selectStmtsLineItemRelationship.add(LineItemRelationship.SELECT_UNIT_OF_MEASURE);
			selectStmtsLineItemRelationship.add(strRequiredAvailability);
			selectStmtsLineItemRelationship.add("id[connection]");

			//      Get company name 
			Person.getPerson(context).getCompany(context).getName();
			
			String strSelectedLineItems = "";
			MapList liMapList = null;
			// Line items come from this object, not from the selected quotations.
			MapList lineItemslist = getAllLineItems(context, null, null, false);

			StringList strobjIdList = new StringList();
			
			for(Iterator itr = lineItemslist.iterator();itr.hasNext();) {

				Hashtable ht = (Hashtable) itr.next();
				String strObjId = (String) ht.get(SELECT_ID);

				// The list is joined with a leading comma, for example ",id1,id2".
				strSelectedLineItems = strSelectedLineItems+ (",")+strObjId;
					
				strobjIdList.add(strObjId);
			}
			
			MapList lineItemInfoMapList = getLineItemAttributeGroupData	(context,strSelectedLineItems,false);
			// The three maps are read by position: 0 holds line-item-level key to attribute lists,
			// 1 holds supplier-level ones, and 2 is passed on to the summary update.
			HashMap lineItemCommonAttributeHashMap = (HashMap)lineItemInfoMapList.get(0);
			HashMap lineItemSupplierAttributeHashMap = (HashMap)lineItemInfoMapList.get(1);
			HashMap lineItemAttributeHashMap = (HashMap)lineItemInfoMapList.get(2);

			Set hMSet = lineItemCommonAttributeHashMap.entrySet();
			Set hMSuppSet = lineItemSupplierAttributeHashMap.entrySet();

			//To create Key ~ Attribute Pair
			DebugUtil.debug("HMSet----<><"+hMSet);
			for (Iterator it = hMSet.iterator(); it.hasNext();)
			{
				Map.Entry mapEntry = (Map.Entry)it.next();
				String strKey1 = (String)mapEntry.getKey();			      
				// Builds ",K1,K2" and ",A~K1,B~K1". The tokenizers at 170 and 181 drop the empty
				// piece before the leading comma.
				strKey = strKey + ","+ strKey1;				
				StringList strAttrList = (StringList)mapEntry.getValue();
				for (Iterator itr=strAttrList.iterator(); itr.hasNext();)
				{
					String strAttr1 = (String)itr.next();
					// The attribute filter attribute is never exported as a column.
					if(!strAttr1.equals(ATTRIBUTE_ATTRIBUTE_FILTER)){
					
						strAttributeKeyPair = strAttributeKeyPair + "," + strAttr1 + "~" + strKey1; 
					}
				}
			}

			//To create Key ~ Attribute Pair for Supplier Level
			DebugUtil.debug("HMSuppSet----<><"+hMSuppSet);
			for (Iterator itm = hMSuppSet.iterator(); itm.hasNext();)
			{
				Map.Entry mapSuppEntry = (Map.Entry)itm.next();
				String strSuppKey1 = (String)mapSuppEntry.getKey();
				strSuppKey = strSuppKey + ","+ strSuppKey1;

				StringList strSuppAttrList = (StringList)mapSuppEntry.getValue();
				for (Iterator itr1=strSuppAttrList.iterator(); itr1.hasNext();)
				{
					String strSuppAttr1 = (String)itr1.next();
					if(!strSuppAttr1.equals(ATTRIBUTE_ATTRIBUTE_FILTER)){
					
						strSuppAttrKeyPair = strSuppAttrKeyPair + "," + strSuppAttr1 + "~" + strSuppKey1; 
					}
				}
			}
			// The key strings start with a comma (",K1,K2"), so the split can return an empty
			// first element. The loop at 208 skips blank entries.
			StringList lsSuppKey = FrameworkUtil.split(strSuppKey, (","));
			StringList lsSuppAttrKeyPair = FrameworkUtil.split(strSuppAttrKeyPair, (","));

			//To split comma separated string to list for Key ~ Attribute Pair(Line Item Level)
			if(strAttributeKeyPair!= null)
			{
				StringTokenizer stringTokenizer = new StringTokenizer(strAttributeKeyPair, ",");
				while (stringTokenizer.hasMoreTokens())
				{
					strListAttributeKeyPair.add(stringTokenizer.nextToken().trim());
				}
			}

			int pairSize = strListAttributeKeyPair.size();
			//To split comma separated string to list for Key Name(Line Item Level)
			if(strKey!= null)
			{
				StringTokenizer stringTokenizer = new StringTokenizer(strKey, ",");
				while (stringTokenizer.hasMoreTokens()){
					strListKey.add(stringTokenizer.nextToken().trim());}
			}

			int keyAttrListSize = strListKey.size();

			//To create Key ~ Attribute List/Map
			for (int i=0; i<keyAttrListSize; i++)
			{
				StringList tempAttrList = new StringList();
				String Key = (String)strListKey.elementAt(i);
				for (int pairCount=0; pairCount<pairSize; pairCount++){
					String tempKeyStr = (String)strListAttributeKeyPair.elementAt(pairCount);
					// The split is at the last "~", so everything before it is the attribute name.
					// The loop at 214 splits at the first "~" instead.
					int tempInt = tempKeyStr.lastIndexOf("~");
					if (tempKeyStr.substring(tempInt+1).equals(Key))
					{						
						tempAttrList.add(tempKeyStr.substring(0,tempInt));
					}
				}
				// Every key gets an entry, even when no attribute pairs with it.
				KeyAttributeMap.put(Key,tempAttrList);
			}

			StringList tempAttrList = null;
			String tempKeyStr = null;
			//Map storing Attrname -- KeyName
			for(int i=0; i <lsSuppAttrKeyPair.size(); i++)
			{
				tempKeyStr = (String) lsSuppAttrKeyPair.elementAt(i);
				if(tempKeyStr == null ||  tempKeyStr.trim().length() <= 0)
				{
					continue;
				}
				int tempInt = tempKeyStr.indexOf("~");
				if (tempInt != -1){
					String strAttrName = tempKeyStr.substring(0,tempInt);
					String strKeyValue = tempKeyStr.substring(tempInt+1);

					tempAttrList = (StringList) hmAttrName.get(strKeyValue);
					if (tempAttrList == null)
					{
						tempAttrList = new StringList();
						hmAttrName.put(strKeyValue,tempAttrList);
					}					
					tempAttrList.add(strAttrName);
				}
			}
			
			//Header keys and their localized column titles
			StringList strListName = new StringList();
			StringList strColumnHeadersList = new StringList();
			strListName.add("Line Item");
            strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.LineItem"));
            colHeaderReqdList.add("optional");

			strListName.add("Supplier");
			strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.Supplier"));	
			colHeaderReqdList.add("optional");
			String strAwardQuantity = "Award Quantity";
			String strAwardQuantityI18N = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.AwardQuantity");            
			strListName.add(strAwardQuantity);
			strColumnHeadersList.add(strAwardQuantityI18N);
			colHeaderReqdList.add("optional");
			String strAward = "Award %";
			String strAwardI18N =	EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.CompareandAward.Award") + " %";           
			strListName.add(strAward);
			strColumnHeadersList.add(strAwardI18N);
			colHeaderReqdList.add("optional");
			

			// Every name below is in the list built at 54–64, so all these branches run. Taking a
			// name out of that list drops its column. "Converted Unit Price" is added at 367
			// whatever the list holds.
			if(strListExtraColumns.contains("Description"))
			{
				hmTitle.put("Description", SELECT_DESCRIPTION);
				strListSelectedAttrsOrder.add("Description");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.Description"));
			    colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Required Qty"))
			{
			    hmTitle.put("Required Qty", SourcingConstants.SELECT_ANNUAL_PART_QUANTITY);
                strListSelectedAttrsOrder.add("Required Qty");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.RequiredQuantity"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Required U of M"))
			{
			    hmTitle.put("Required U of M", SourcingConstants.SELECT_UNIT_OF_MEASURE);
                strListSelectedAttrsOrder.add("Required U of M");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.RequiredUofM"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Required Availability"))
			{
			    hmTitle.put("Required Availability",SourcingConstants.SELECT_ATTRIBUTE_REQUIRED_AVAILABILITY);
                strListSelectedAttrsOrder.add("Required Availability");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.RequiredAvailability"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Receiving Plant"))
			{
			    hmTitle.put("Receiving Plant", SourcingConstants.SELECT_RECEIVING_PLANT);
                strListSelectedAttrsOrder.add("Receiving Plant");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.ReceivingPlant"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted Qty"))
			{
			    hmTitle.put("Quoted Qty", "quantity");
                strListSelectedAttrsOrder.add("Quoted Qty");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.QuoteCompare.QuotedQty"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted U of M"))
			{
			    hmTitle.put("Quoted U of M", "uom");
                strListSelectedAttrsOrder.add("Quoted U of M");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.QuoteCompare.QuotedUofM"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted Currency"))
			{
			    hmTitle.put("Quoted Currency", "currency");
                strListSelectedAttrsOrder.add("Quoted Currency");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.Currency"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Effective Date"))
			{
			    hmTitle.put("Effective Date", "effectivitydate");
                strListSelectedAttrsOrder.add("Effective Date");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.EffectivityDate"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted Unit Price"))
			{
			    hmTitle.put("Quoted Unit Price", "unitprice");
                strListSelectedAttrsOrder.add("Quoted Unit Price");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.QuotationDetail.LineItemUnitPrice"));
				colHeaderReqdList.add("optional");
 			}
 			Iterator mapIterator = hmTitle.keySet().iterator ();
			// With a null selection no rows are built, and the file holds only headers.
			if (lsISelected != null){
				for (Iterator itrQuotes = lsISelected.iterator(); itrQuotes.hasNext();){
					String strQuoteId = (String) itrQuotes.next();
					rtsquote.setId(strQuoteId);
					MapList tmpSuppLineItemMapList = rtsquote.getAllSupplierLineItems(context);
					HashMap tmpLineItemInfoMap = rtsquote.getLineItemInfo(context, true);
					
					DebugUtil.debug("<><><><><><tmpLineItemInfo<><><><><>"+tmpLineItemInfoMap);
					
					quoteCompareList.addAll(tmpSuppLineItemMapList);
					// When two quotations share a line item key, the info from the later one wins.
					lineItemInfoMap.putAll(tmpLineItemInfoMap);
					
					DebugUtil.debug("<><><><><><lineItemInfoMap<><><><><>"+lineItemInfoMap);
					DebugUtil.debug("<><><><><><tmpquoteCompareMap<><><><><>"+tmpSuppLineItemMapList);
					DebugUtil.debug("<><><><><><quoteCompareMap<><><><><>"+quoteCompareList);
				}
			}
			// hmTitle is read again at 503–511 under keys of the form "id::column". Values for
			// those columns come only from entries present in it after this call.
			updateQuotationCompareSummary(context,strobjIdList, KeyAttributeMap,hmAttrName, hmTitle, strListSelectedAttrsOrder,quoteCompareList,lineItemInfoMap,lineItemAttributeHashMap);
			DebugUtil.debug("strListSelectedAttrsOrder--------" + strListSelectedAttrsOrder);

			for (Iterator iterator = strListSelectedAttrsOrder.iterator();iterator.hasNext();) {
							
				String mapKey = (String) iterator.next();
				DebugUtil.debug("mapKey----<><><>"+mapKey);

				// Anything up to and including the first "::" is dropped. Only keys that still
				// hold a "::" after that get a localized header here: "x::Attr::K" becomes
				// "Attr::K", shown as the localized Attr, then "::", then the localized property
				// value of K. Plain names such as "Description" join strListName with no new
				// header, because their header was already added at 251–319.
				if(mapKey.indexOf("::")  >-1)
				{
					mapKey = mapKey.substring(mapKey.indexOf("::")+2,mapKey.length());
				}
				
				if (!strListName.contains(mapKey)) {
					strListName.add(mapKey);
					colHeaderReqdList.add("optional");
					if(mapKey.indexOf("::") >-1){
						String attrName = mapKey.substring(0,mapKey.indexOf("::"));
						String sKey = mapKey.substring(mapKey.indexOf("::")+2,mapKey.length());
						sKey = Framework.getPropertyValue(null,sKey);						
						
	                	attrName =  i18nNow.getAttributeI18NString(attrName, strLanguage);	
	                	sKey =  i18nNow.getAttributeI18NString(sKey,strLanguage);
						attrName = attrName+"::" +sKey;
						strColumnHeadersList.add(attrName);   		
					}
				}
			}
			// Converted Unit Price is always the last column. Its cell is computed by name at 473,
			// not through the hmTitle value.
			strListName.add("Converted Unit Price");
			strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.ExportQuotations.ConvertedUnitPrice"));
			hmTitle.put("Converted Unit Price","Converted Unit Price");
			 colHeaderReqdList.add("optional");
			Iterator itrQuoteCompareList = quoteCompareList.iterator();

			Map tempMapQuotation2 = null;
			String dataField = null;
			String strRefLId = null;
			RTSQuotation rfqObj1 = new RTSQuotation();


				DebugUtil.debug("quoteCompareMap----<><><>"+quoteCompareList);
				DebugUtil.debug("lineItemInfoMap----<><><>"+lineItemInfoMap);
				DebugUtil.debug("HeaderRowValuesList--------"+strListName);
			
				// One row is written per supplier line item, across all selected quotations. Each
				// cell added to a row is paired with a type entry in strListTypeList.
				while(itrQuoteCompareList.hasNext()){
				StringList strListForOneRowContent = new StringList();
				StringList strListTypeList = new StringList();
				tempMapQuotation2 = (Map) itrQuoteCompareList.next();
				String key = "";
				String strNameOfQuote	=  (String)tempMapQuotation2.get("name");
				strRefLId  =   (String)tempMapQuotation2.get("refli");
				rfqObj1.setId((String)tempMapQuotation2.get("id"));
				key = (String)tempMapQuotation2.get("key");

				LineItem liObj = rfqObj1.getLineItem(context,strRefLId);
				String strSupplierName	= (String)tempMapQuotation2.get("companyName");
				String strResponse	= (String)tempMapQuotation2.get("response");
				String strLineId = liObj.getInfo(context, "id");
				String strNoBid = "("	+ EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.CompareandAward.NoBid") + ")";
				
				String selectedQuote = (String)tempMapQuotation2.get("id");
				strListForOneRowContent.add(strNameOfQuote);//Quote
				strListTypeList.add("String");
				strListForOneRowContent.add(tempMapQuotation2.get("companyName"));//Company
				strListTypeList.add("String");
				
				String strLiPercentageAward = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
				String strLiAwardStatus = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_AWARD_STATUS + "]";
				
				String lineItemObjId = liObj.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id");			
				// The award percentage is read twice. strPercentage keeps the raw value for the
				// check at 434, while sPercentage is rewritten by the status rules below.
				String strPercentage =  rfqObj1.getInfo(context, strLiPercentageAward);
				String sPercentage =  rfqObj1.getInfo(context, strLiPercentageAward);
				String strAwardStatus =  rfqObj1.getInfo(context, strLiAwardStatus);
				//To check Award Status Starts
				String tempKey = (String)tempMapQuotation2.get("key");
				String tempQuantity = (String)tempMapQuotation2.get("quantity");
				String AwardQty =  ""; 			
					if(strAwardStatus != null){
						if(strAwardStatus.equals("Awarded")&& sPercentage.equals("0.0")){
							// An awarded quotation with "0.0" on the connection takes its
							// percentage from the supplier line item found through the row key
							// instead.
							sPercentage = rfqObj1.getAwardPercentageFromSLI(context, tempKey);
						}
						else if(strAwardStatus.equals("")){
							sPercentage = "";
						}

					}
					if(strAwardStatus ==null && "null".equals(strAwardStatus) && sPercentage.equals("0.0"))
					{
						sPercentage = "";
					}
					if(strAwardStatus.equals("None"))
					{
						sPercentage = "";
					}

					// When the line item has a split connection and the quotation is awarded with
					// a positive percentage, the award percent and award quantity cells are left
					// blank.
					if(lineItemObjId!=null && Float.parseFloat(strPercentage)>0 && "Awarded".equals(strAwardStatus))
					{
						sPercentage = "";
					}
					if(!sPercentage.equals("")){
						if(tempQuantity == null || tempQuantity.trim().equals(""))
							tempQuantity = "0";
						// Award quantity is quantity times percent over 100, cut toward zero: 250
						// at 33.3 gives 83.25, written as 83. The quantity must be a whole number,
						// since "12.5" makes Integer.parseInt throw and the export then fails as a
						// FrameworkException. An empty quantity counts as 0.
						AwardQty = String.valueOf(new Double((Integer.parseInt(tempQuantity)) * (Double.parseDouble(sPercentage)/100)).intValue());


					}
				//To check Award Status Ends
				strListForOneRowContent.add(AwardQty);
				// An empty award quantity is typed as a string so it does not become a numeric
				// cell.
				if(AwardQty.equals(""))
				{
					strListTypeList.add("string");
				}
				else
				{
					strListTypeList.add("integer");
				}
				if(sPercentage!=null && !sPercentage.equals("")){
					strListForOneRowContent.add(sPercentage);
					strListTypeList.add("real");
					}
				else{
					strListForOneRowContent.add("");
					strListTypeList.add("string");
				}
				
			 DebugUtil.debug("keyTitleMap----<><><>"+hmTitle);
				// The first four cells (quote name, company, award quantity, award percent) are
				// filled above by hand, so this loop starts at index 4. strListName from index 4
				// on must stay in step with the header order, or values land under the wrong
				// headers.
				for (int i = 4; i < strListName.size(); i++) {
					key = (String)strListName.get(i);
					dataField = (String)hmTitle.get(key);
					String name = "";
					String attributeType = "";
				DebugUtil.debug("attrSelect----<><>"+dataField+"____><>----key---<><>_____"+key);
				String attrValue = null;

						if("Converted Unit Price".equals(key)){

							// Only a submitted response gets a converted price. Every other
							// response shows the localized "(No Bid)" text as a string cell.
							if(strResponse.equals("Submit"))
							{
								Date date = null;
								String unitPriceCurrency	= (String)tempMapQuotation2.get("currency");
								String userCurrency = PersonUtil.getCurrency(context);
								String strEffectivityDate = (String)tempMapQuotation2.get("effectivitydate");
								try {
									// A missing effectivity date uses the current time. A date
									// that fails to parse leaves date null, and the error is only
									// printed.
									if (strEffectivityDate == null)
									date = new Date();
									else 
									date = eMatrixDateFormat.getJavaDate(strEffectivityDate);
									} 
								catch (Exception e) {
									e.printStackTrace();
								}
								
								// Commas become dots before parsing, so a price stored as "12,50"
								// converts as 12.50. The amount is converted from the quoted
								// currency into the user's currency at the effectivity date.
								double d = CurrencyConversion.convertValue(context, null, unitPriceCurrency, userCurrency, date, Double.parseDouble(((String)tempMapQuotation2.get("unitprice")).replace(',', '.')), new HashMap());
								DebugUtil.debug("d1---<>,"+d);
								attrValue = Double.toString(d);
								attributeType = "real";
							}else{
								attributeType = "string";
								attrValue = strNoBid;
							}

						}else{
						// Keys that have no select in hmTitle are looked up there in this order:
						// by row key, then by line item id, then by line item id plus supplier
						// name. Newlines are turned into spaces so a value stays on one line.
						if(dataField==null&& key.indexOf("::")!=-1)
						{
							attrValue = (String)hmTitle.get(tempKey+"::"+key);
							if(attrValue == null){
								attrValue = (String)hmTitle.get(strLineId+"::"+key);
								if(attrValue != null){
									attrValue = attrValue.replace("\n", " ");
								}
							}
							if(attrValue == null){
								attrValue = (String)hmTitle.get(strLineId+"::"+key+"::"+strSupplierName);
								if(attrValue != null){
									attrValue = attrValue.replace("\n", " ");
								}
							}
							name = Framework.getPropertyValue(null,key.substring(key.indexOf("::")+2,key.length()));							
							DebugUtil.debug("attrValue----<><>"+attrValue);
						}
						else
						{
							attrValue = "";
							// A value in the quotation row takes precedence. Otherwise it is taken
							// from the line item info of the row's referenced line item. Units of
							// measure are shown as localized range values.
							if(tempMapQuotation2.containsKey(dataField)){
								attrValue = (String)tempMapQuotation2.get(dataField);
								if("uom".equals(dataField))
								{
									attrValue = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, attrValue, strLanguage); //dataField is UOM
								}
								
							}
							else{
									attrValue = (String)(((Hashtable)lineItemInfoMap.get((String)tempMapQuotation2.get("refli") ))).get(dataField);
									if(SourcingConstants.SELECT_UNIT_OF_MEASURE.equals(dataField))
										attrValue = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, attrValue, strLanguage);
								 }
							// For a select such as "attribute[Quantity]" the name between the
							// first brackets is used, here "Quantity".
							if(dataField.indexOf("[")>-1){
								name = dataField.substring(dataField.indexOf("[")+1,dataField.indexOf("]"));
							}else{
								name = dataField;
							}
							DebugUtil.debug("attrValue---<><>"+attrValue);
						}

						HashMap attrInfo = new HashMap();
						String tempAttrname = "";
						// The fixed field names map to their attribute names for the type lookup.
						// With response "None" these quoted fields show "(No Bid)".
						if(name.equals("description")){
							tempAttrname = ATTRIBUTE_DESCRIPTION;
						}else if (name.equals("quantity")){
							tempAttrname = DomainConstants.ATTRIBUTE_QUANTITY;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("uom")){
							tempAttrname = ATTRIBUTE_UNIT_OF_MEASURE;							
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("currency")){
							tempAttrname = ATTRIBUTE_CURRENCY;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("effectivitydate")){
							tempAttrname = ATTRIBUTE_EFFECTIVITY_DATE;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("unitprice")){
							tempAttrname = ATTRIBUTE_UNIT_PRICE;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else{
							tempAttrname = name;
						}
						DebugUtil.debug("attributeName<><><><>"+name+"<><><><>tempAttrname<><><><>"+tempAttrname);
						if(tempAttrname != null && !tempAttrname.equals("")){
							//Get the Attribute Type
							attrInfo = AttributeMaster.getAttributeInfo(context,tempAttrname,true);
						}
						// When the attribute lookup gives no type, or an empty one, the cell is
						// typed as a string.
						if(attrInfo.size()>0 && attrInfo.containsKey("type")){
							attributeType = (String)attrInfo.get("type");
							if  (attributeType.equals("")) attributeType = "string";
						}else{
							attributeType="string";
						}
						}
					
					DebugUtil.debug("attributeName<><><><>"+name+"<><><><>attributeType<><><><>"+attributeType);
					// A null value becomes an empty cell.
					if (attrValue == null && (attrValue == null || ("").equals(attrValue) || "null".equals(attrValue)))
					{
						attrValue = "";
					}
					// The "(No Bid)" text forces a string cell even on a numeric attribute.
					if(attrValue.equals(strNoBid))
					{
							attributeType = "string";
					}
					strListForOneRowContent.add(attrValue);
					strListTypeList.add(attributeType);
				}
				strListRows.add(strListForOneRowContent);
				strListType.add(strListTypeList);

			}
			DebugUtil.debug("lineItemInfoMap--------"+lineItemInfoMap);			
			DebugUtil.debug("quoteCompareMap--------"+quoteCompareList);					
			DebugUtil.debug("liMapList--------"+liMapList);			
			
			// With more than 255 headers the export always switches to CSV, which keeps it within
			// the column limit of the .xls format.
			int iExcelLimit = 255;
				String strTempFileName = null;
					if(strColumnHeadersList.size()>iExcelLimit){
						strExportType = "csv";
					}
					DebugUtil.debug("localizedColumnHeaders--------"+strColumnHeadersList);
					DebugUtil.debug("AttrCellValuesList--------"+strListRows);
					DebugUtil.debug("AttrCellInfoList--------"+strListType);
			// Any export type other than "xls", compared without case, produces CSV. The separator
			// is used only in that case.
			if(strExportType.equalsIgnoreCase("xls"))
			{
			strTempFileName = SourcingUtil.createExcelFile(context,strColumnHeadersList,colHeaderReqdList,strListExtraHeaders,strListRows,strListType,"RFQ_Quotation_Award");
			}
			else			
			{
				strTempFileName = SourcingUtil.createCSVFile(context,strColumnHeadersList,strListRows,strCsvSeparator,"RFQ_Quotation_Award");
			}
			return strTempFileName;
		} catch (FrameworkException e) {
			// Every failure, including number parsing errors, leaves the method as a
			// FrameworkException.
			throw new FrameworkException(e);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

/**
 * This is a Request To Supplier domain object. It queues sourcing import and export jobs, turns
 * EBOM parts into line items, and lists the folders attached to it.
 */

	/**
	 * Asynchronously exports Quotation Responses for the RTS
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param exportScope
	 *            the scope of the export, selected, all or a range.
	 * @param exportFormat
	 *            the format of the export, single/multiple, CSV
	 * @param exportOption
	 *            the option for the export, decimalFormatUSA/decimalFormatNonUSA
	 * @return String the JobName of the created Job Object
	 * @throws FrameworkException
	 */
	public String asyncExportQuotations(Context context, String exportScope, String exportFormat, String exportOption)
			throws FrameworkException {

		try {

			String jpoMethodName = "aSyncExportQuotations";
			// The job method reads these positionally: id, scope, option, format.
			// asyncExportLineItems passes format before option, so each order must match its own
			// receiving method.
			String[] args = new String[4];
			args[0] = this.getId();
			args[1] = exportScope;
			args[2] = exportOption;
			args[3] = exportFormat;

			Job job = new Job("SourcingJob", jpoMethodName, args, true);
			job.setAllowreexecute("No");
			job.create(context);

			Locale locale = new Locale(context.getSession().getLanguage());
			String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.Job.Award.ExportInitMsg");
			job.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, message);

			// This builds "connect bus $1 relationship '$2' to $3 '$4' $5;". The values are bound
			// by mqlCommand. $4 and $5 set the Sourcing Job Type attribute on the new connection,
			// here "ExportQuotation".
			StringBuffer buffer = new StringBuffer();
			buffer.append("connect bus ").append("$1");
			buffer.append(" relationship '").append("$2");
			buffer.append("' to ").append("$3");
			buffer.append(" '").append("$4");
			buffer.append("' ").append("$5");
			buffer.append(";");
			String command = buffer.toString();

			String[] strArgs = new String[5];
			strArgs[0] = this.getObjectId();
			strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
			strArgs[2] = job.getId();
			strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
			strArgs[4] = "ExportQuotation";

			MqlUtil.mqlCommand(context, true, command, true, strArgs);
			// Submit the job to the job queue
			job.submit(context);
			return job.getInfo(context, "name");
		}

		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Asynchronously import the LineItems to the supplied RFQ, using the
	 * supplied input file.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param inputFile
	 *            the list of lineitems to be imported
	 * @param importFormat
	 *            the format of the import, Multiple/Single Line, CSV
	 * @param importOption
	 *            the option for the import, decimalFormatUSA/decimalFormatNonUSA
	 * @param partChoice
	 *            the option to price part/manufacturer, true/false
	 * @return String the JobName of the created Job Object
	 * @throws FrameworkException
	 */
	public String asyncImportLineItems(Context context, File inputFile, String importFormat, String importOption,
			String partChoice) throws FrameworkException {
		Job job = null;
		try {

			String fileName = inputFile.getName();
			// This is the text after the last dot, so "items.csv" gives "csv". A name with no dot
			// gives the whole name, because lastIndexOf returns -1.
			String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
			String jpoMethodName = "aSyncImport";
			String[] args = { this.getId(), inputFile.getName(), fileSuffix, importFormat, importOption, partChoice, };

			job = new Job("SourcingJob", jpoMethodName, args, false);
			job.create(context);
			job.setAllowreexecute("No");

			Locale locale = new Locale(context.getSession().getLanguage());
			String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.Job.LineItem.ImportInitMsg");
			job.setAttributeValue(context, "Title", message);

			StringList objectSelects = new StringList();
			objectSelects.addElement(inputFile.getName());
			// The input file is checked into the job under the "Input" format before submit, so
			// the background method can read it from the job.
			job.checkinFromServer(context, true, true, "Input", null, objectSelects);

			StringBuffer buffer = new StringBuffer();
			buffer.append("connect bus ").append("$1");
			buffer.append(" relationship '").append("$2");
			buffer.append("' to ").append("$3");
			buffer.append(" '").append("$4");
			buffer.append("' ").append("$5");
			buffer.append(";");
			String command = buffer.toString();

			String[] strArgs = new String[5];
			strArgs[0] = this.getObjectId();
			strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
			strArgs[2] = job.getId();
			strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
			strArgs[4] = "ImportLineItems";

			MqlUtil.mqlCommand(context, true, command, true, strArgs);

			// Submit the job to the job queue
			job.submit(context);

			return job.getInfo(context, "name");
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Asynchronously exports LineItems from the RFQ, using the specified
	 * Format.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param exportScope
	 *            the scope of the export, selected, all or a range.
	 * @param exportFormat
	 *            the format of the export, single/multiple, CSV
	 * @param exportOption
	 *            the option for the export, decimalFormatUSA/decimalFormatNonUSA
	 * @return String the JobName of the created Job Object
	 * @throws FrameworkException
	 */
	public String asyncExportLineItems(Context context, String exportScope, String exportFormat, String exportOption,
			String suppliersCount) throws FrameworkException {

		try {
			// Unlike the other async methods, creation, connection and submit here run in one
			// transaction. A failure at any step aborts all of them.
			ContextUtil.startTransaction(context, true);

			String jpoMethodName = "aSyncExport";
			String[] args = new String[4];
			args[0] = this.getId();
			args[1] = exportScope;
			args[2] = exportFormat;
			args[3] = exportOption;

			Job job = new Job("SourcingJob", jpoMethodName, args, true);
			job.setAllowreexecute("No");
			job.create(context);

			Locale locale = new Locale(context.getSession().getLanguage());
			String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.Job.LineItem.ExportInitMsg");
			job.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, message);

			StringBuffer buffer = new StringBuffer();
			buffer.append("connect bus ").append("$1");
			buffer.append(" relationship '").append("$2");
			buffer.append("' to ").append("$3");
			buffer.append(" '").append("$4");
			buffer.append("' ").append("$5");
			buffer.append(";");
			String command = buffer.toString();

			String[] strArgs = new String[5];
			strArgs[0] = this.getObjectId();
			strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
			strArgs[2] = job.getId();
			strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
			strArgs[4] = "ExportLineItems";

			MqlUtil.mqlCommand(context, true, command, true, strArgs);

			// Submit the job to the job queue
			job.submit(context);
			// The name is read inside the transaction, before the commit.
			String jobName = job.getInfo(context, "name");
			
			ContextUtil.commitTransaction(context);
			return jobName;
		}

		catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Adds the Parts from the EBOM as LineItem
	 * 
	 * @param context
	 * @param partId
	 * @param levelchoice
	 * @param hierarchyDepth
	 * @param partRev
	 * @return
	 */
	public StringList addPartsfromEBOM(Context context, String partId, String levelchoice, String hierarchyDepth,
			String partRev) throws FrameworkException, Exception {
		StringList errorMessages = new StringList();
		DomainObject thisObj = null;

		try {
			ContextUtil.startTransaction(context, true);
			int levels = 0;
			DebugUtil.debug("Inside the addPartsfromEBOM:" + partId);
			DebugUtil.debug("Inside the addPartsfromEBOM:rtsId " + partRev);

			thisObj = new DomainObject(partId);
			// The RTS to add line items to is the object whose id arrives in partRev. partId is
			// only the EBOM root that gets expanded.
			RequestToSupplier rfq = (RequestToSupplier) DomainObject.newInstance(context, partRev, "Sourcing");
			StringList busSelects = new StringList(1);
			busSelects.addElement(DomainConstants.SELECT_ID);
			busSelects.addElement(DomainConstants.SELECT_REVISION);
			busSelects.addElement(DomainConstants.SELECT_TYPE);
			busSelects.addElement(DomainConstants.SELECT_NAME);
			busSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
			busSelects.addElement(SELECT_UNIT_OF_MEASURE);

			// Existing line items are matched by their Entered Name attribute, which has the same
			// "name revision" form that is built below.
			String poPartSelect = "from[" + RELATIONSHIP_LINE_ITEM + "].to.attribute["
					+ ATTRIBUTE_ENTERED_NAME + "]";
			StringList lineItems = rfq.getInfoList(context, poPartSelect);
			StringList relSelects = new StringList(6);
			relSelects.addElement(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);

			// "level1" expands one level and "levelleaf" passes -1. "manual", or any other value,
			// leaves the recursion level at 0.
			if (levelchoice.equals("level1")) {
				levels = 1;
			}
			if (levelchoice.equals("levelleaf")) {
				levels = -1;
			} else if (levelchoice.equals("manual")) {
				levels = 0;
			}
			MapList mapLIst = thisObj.getRelatedObjects(context,
					// relationship pattern
					DomainConstants.RELATIONSHIP_EBOM,
					// object pattern
					DomainConstants.TYPE_PART,
					// object selects
					busSelects,
					// relationship selects
					relSelects,
					// to direction
					false,
					// from direction
					true,
					// recursion level
					(short) levels,
					// object where clause
					null,
					// relationship where clause
					null);
			DebugUtil.debug("Inside the addParts: mapLIst " + mapLIst);
			DebugUtil.debug("Inside the addParts: mapLIst size " + mapLIst.size());
			// An EBOM with no child parts is an error, not an empty result. The catch below aborts
			// the transaction.
			if (mapLIst.size() == 0) {
				Locale locale = new Locale(context.getSession().getLanguage());
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
						locale, "emxSourcing.BOMImport.NoSubComponents"));
			}

			Map lineItemNameTypeMap = new HashMap();
			long quantityMultiplier;

			for (int i = 0; i < mapLIst.size(); i++) {
				Hashtable partHash = (Hashtable) mapLIst.get(i);
				String partName = (String) partHash.get(DomainConstants.SELECT_NAME);
				String revisedPartId = (String) partHash.get(DomainConstants.SELECT_ID);
				String partRevision = (String) partHash.get(DomainConstants.SELECT_REVISION);
				String partNamerev = partName + " " + partRevision;

				// A part whose "name revision" already matches the Entered Name of a line item on
				// the RTS is skipped. It is reported back through the returned list instead.
				if (lineItems.contains(partNamerev)) {
					errorMessages.add(partNamerev);
					continue;
				} else {
					DebugUtil.debug("The parthash: " + partHash);
					String interfaceQuotationId = "";
					String quoteQuantity = "";
					Map quantityMap = new HashMap();
					Map uomMap = new HashMap();
					DebugUtil.debug("SELECT_ATTRIBUTE_QUANTITY:"
							+ (String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY));
					DebugUtil.debug("quantity:" + hierarchyDepth);
					// The product is computed in full and then rounded up to a whole number, so
					// quantity "2.5" at depth "3" gives 7.5, stored as 8. A missing quantity makes
					// parseDouble throw, which aborts the whole import.
					double dQuantity = Double
							.parseDouble((String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY))
							* Double.parseDouble(hierarchyDepth);
					// A product of zero or less is rejected with the same localized message as an
					// oversized value, with the part's name and revision appended.
					if ((dQuantity >= Integer.MAX_VALUE) || (dQuantity <= 0)) {
						Locale locale = new Locale(context.getSession().getLanguage());
						throw new FrameworkException(EnoviaResourceBundle.getProperty(context,
								"emxSourcingStringResource", locale,
								"emxSourcing.BOMImport.ComputedQtyExceedMaxLimit") + partNamerev);
					}
					quantityMultiplier = (long) Math.ceil(dQuantity);
					DebugUtil.debug("The multipled: finalQ" + quantityMultiplier);
					quantityMap.put(ATTRIBUTE_ANNUAL_QUANTITY, String.valueOf(quantityMultiplier));
					quantityMap.put(ATTRIBUTE_UNIT_OF_MEASURE,
							partHash.get(DomainConstants.SELECT_ATTRIBUTE_UNITOFMEASURE));
					boolean bExistingLineItem = false;

					// Check if this line item already exists in the current
					// request to suppliers
					if ((interfaceQuotationId = (String) lineItemNameTypeMap.get(partNamerev)) == null)

					{
						interfaceQuotationId = rfq.createLineItem(context, partNamerev, revisedPartId, partRev,
								uomMap, quantityMap, true);
					} else {
						bExistingLineItem = true;
					}

					// this object is pointed at the line item and updated through it
					setId(interfaceQuotationId);
					lineItemNameTypeMap.put(partNamerev, interfaceQuotationId);
					setDescription(context, (String) partHash.get("description"));
					if (bExistingLineItem) {
						quoteQuantity = getInfo(context, SELECT_ANNUAL_QUANTITY);
						if (quoteQuantity != null && !quoteQuantity.equals("")) {
							int newQuoteQuantity = 0;
							try {
								// An existing Annual Quantity that does not parse counts as 0. An
								// existing 6 plus a new 4 is stored as 10.
								newQuoteQuantity = Integer.parseInt(quoteQuantity);
							} catch (Exception e) {
							}

							quantityMultiplier = newQuoteQuantity + quantityMultiplier;

							if (quantityMultiplier >= Integer.MAX_VALUE) {
								Locale locale = new Locale(context.getSession().getLanguage());
								throw new FrameworkException(EnoviaResourceBundle.getProperty(context,
										"emxSourcingStringResource", locale,
										"emxSourcing.BOMImport.ComputedQtyExceedMaxLimit")
										+ partNamerev);
							}

							setAttributeValue(context, ATTRIBUTE_ANNUAL_QUANTITY,
									String.valueOf(quantityMultiplier));
						}
					}
					continue;
				}
			}

			// Commit happens only after every part is processed. Any exception aborts all line
			// items created in this call and is rethrown unchanged.
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		}
		// Holds the "name revision" of each part that was already on the RTS. An empty list means
		// every expanded part was added or merged.
		return errorMessages;
	}

	/**
	 * Exports the Parts from the ParentPart
	 * 
	 * @param context
	 * @param partId
	 * @param levelchoice
	 * @param hierarchyDepth
	 * @param nameRevMap
	 * @param quantityMap
	 * @param descriptionMap
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public static void exportPartsfromEBOM(Context context, String partId, String levelchoice, String hierarchyDepth,
			Map nameRevMap, Map quantityMap, Map descriptionMap) throws FrameworkException, Exception {

		// This fills the three caller-supplied maps, keyed by part id, with "name revision",
		// "quantity_UOM" and description. Nothing is written to the database.
		int levels = 0;
		DebugUtil.debug("Inside the exportPartsfromEBOM:" + partId);
		DebugUtil.debug("Inside the exportPartsfromEBOM:quantity " + hierarchyDepth);
		DomainObject thisObj = new DomainObject(partId);
		StringList busSelects = new StringList(1);
		busSelects.addElement(DomainConstants.SELECT_ID);
		busSelects.addElement(DomainConstants.SELECT_TYPE);
		busSelects.addElement(DomainConstants.SELECT_NAME);
		busSelects.addElement(DomainConstants.SELECT_REVISION);
		busSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
		busSelects.addElement(LineItem.SELECT_UNIT_OF_MEASURE);

		StringList relSelects = new StringList(6);
		relSelects.addElement(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);

		if (levelchoice.equals("level1")) {
			levels = 1;
		}
		if (levelchoice.equals("levelleaf")) {
			levels = -1;
		} else if (levelchoice.equals("manual")) {
			levels = 0;
		}
		MapList mapLIst = thisObj.getRelatedObjects(context,
				// relationship pattern
				DomainConstants.RELATIONSHIP_EBOM,
				// object pattern
				DomainConstants.TYPE_PART,
				// object selects
				busSelects,
				// relationship selects
				relSelects,
				// to direction
				false,
				// from direction
				true,
				// recursion level
				(short) levels,
				// object where clause
				null,
				// relationship where clause
				null);
		DebugUtil.debug("Inside the addParts: mapLIst " + mapLIst);

		if (mapLIst.size() == 0) {
			Locale locale = new Locale(context.getSession().getLanguage());
			throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.BOMImport.NoSubComponents"));
		}

		@SuppressWarnings("rawtypes")
		Iterator arrIterator = mapLIst.iterator();
		Map nameQuantityMap = new HashMap();
		int quantityMultiplier;
		int quantityVal = 0;
		int existingQuantityVal = 0;

		for (int i = 0; i < mapLIst.size(); i++) {
			Hashtable partHash = (Hashtable) mapLIst.get(i);
			DebugUtil.debug("The parthash: " + partHash);
			// The multiplication is done in float and truncated only afterwards, so quantity "2.5"
			// at depth "3" gives 7. For the same input, addPartsfromEBOM gives 8. Zero or negative
			// results are not rejected here.
			quantityMultiplier = (int) (Float
					.parseFloat((String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY)) * Float
							.parseFloat(hierarchyDepth));
			quantityVal = quantityMultiplier;
			// Quantities add up per part id within this call only. A part reached twice with 7 and
			// then 4 ends at 11. Entries left in the caller's maps by earlier calls are
			// overwritten, not added to.
			Integer val = (Integer) nameQuantityMap.get(partHash.get(DomainConstants.SELECT_ID));
			if (val != null) {
				existingQuantityVal = val.intValue();
				quantityVal += existingQuantityVal;
			}
			if ((quantityVal >= Integer.MAX_VALUE)) {
				Locale locale = new Locale(context.getSession().getLanguage());
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
						locale, "emxSourcing.BOMImport.ComputedQtyExceedMaxLimit")
						+ partHash.get(DomainConstants.SELECT_NAME));
			}

			nameRevMap.put(partHash.get(DomainConstants.SELECT_ID),
					partHash.get(DomainConstants.SELECT_NAME) + " " + partHash.get(DomainConstants.SELECT_REVISION));
			// The value is the quantity and the unit of measure joined by an underscore, for
			// example "7_" followed by the UOM value.
			quantityMap.put(partHash.get(DomainConstants.SELECT_ID),
					quantityVal + "_" + partHash.get(DomainConstants.SELECT_ATTRIBUTE_UNITOFMEASURE));

			nameQuantityMap.put(partHash.get(DomainConstants.SELECT_ID), new Integer(quantityVal));
			descriptionMap.put(partHash.get(DomainConstants.SELECT_ID), partHash.get(DomainConstants.SELECT_DESCRIPTION));

			
			DebugUtil.debug("The nameRevMap: " + nameRevMap);
			DebugUtil.debug("The quantityUOMMap: " + quantityMap);
			
		}

		
		DebugUtil.debug("The final nameRevMap: " + nameRevMap);
		DebugUtil.debug("The final quantityUOMMap: " + quantityMap);
	}

	/**
	 * Imports Awards from CSV/XML, either directly or in the background as
	 * a job.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @param file
	 *            - File object containing Supplier information
	 * @param encoding
	 *            - the encoding of the supplied file
	 * @param isAsync
	 *            - false to import directly, true to import through a job
	 * @return String - the job name for awards imported via async import,
	 *         null otherwise.
	 * @throws FrameworkException
	 */
	public String importOfflineAward(Context context, File file, String encoding, boolean isAsync)
			throws FrameworkException {
		String jobName = null;
		// When false, the award file is imported synchronously through the SourcingRFQ JPO and
		// null is returned. When true, a job is queued and its name is returned.
		if (!isAsync) {
			try {
				Map mapOfParams = new HashMap();
				mapOfParams.put("objectID", getId());
				mapOfParams.put("awardFile", file);
				mapOfParams.put("fileEncoding", encoding);

				JPO.invoke(context, "SourcingRFQ", null, "importOfflineAward", JPO.packArgs(mapOfParams), null);
			}

			catch (FrameworkException frameExp) {
				frameExp.printStackTrace();
				throw frameExp;
			} catch (MatrixException matrixExp) {
				matrixExp.printStackTrace();
				throw new FrameworkException(matrixExp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}

		}

		else {
			Job job = null;
			try {
				String fileName = file.getName();
				String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
				String jpoMethodName = "aSyncImportAward";
				// The job method reads these positionally: id, file name, suffix, encoding.
				String[] args = { this.getId(), file.getName(), fileSuffix, encoding };

				job = new Job("SourcingJob", jpoMethodName, args, false);
				job.create(context);
				job.setAllowreexecute("No");

				Locale locale = new Locale(context.getSession().getLanguage());
				String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
						"emxSourcing.Job.Award.ImportInitMsg");
				job.setAttributeValue(context, "Title", message);

				StringList objectSelects = new StringList();
				objectSelects.addElement(file.getName());
				job.checkinFromServer(context, true, true, "Input", null, objectSelects);

				StringBuffer buffer = new StringBuffer();
				buffer.append("connect bus ").append("$1");
				buffer.append(" relationship '").append("$2");
				buffer.append("' to ").append("$3");
				buffer.append(" '").append("$4");
				buffer.append("' ").append("$5");
				buffer.append(";");
				String command = buffer.toString();

				String[] strArgs = new String[5];
				strArgs[0] = this.getObjectId();
				strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
				strArgs[2] = job.getId();
				strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
				strArgs[4] = "ImportAwards";

				MqlUtil.mqlCommand(context, true, command, true, strArgs);
				// Submit the job to the job queue
				job.submit(context);
				return job.getInfo(context, "name");
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}
		}
		return jobName;
	}

	/**
	 * Deletes all PassThrough RTS's when a PTRFQ is deleted and all interface
	 * objects where the ptrfq is present.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @throws FrameworkException
	 */
	public void deletePassThroughRFQ(Context context) throws FrameworkException {
		try {
			// If a previous revision exists, the object on the from side of Pass Through RFQ is
			// reconnected to it before this object is deleted. Deleting removes this object's own
			// connections.
			DomainObject thisObject = new DomainObject(getPreviousRevision(context));
			String prevRevision = thisObject.getObjectId(context);

			// A null or empty id means there is no previous revision, and only the delete happens.
			if (prevRevision != null && !"".equals(prevRevision)) {
				DomainRelationship
						.connect(
								context,
								(RTSQuotation) DomainObject.newInstance(
										context,
										this.getInfo(context, "to[" + RELATIONSHIP_PASS_THROUGH_RFQ + "].from.id"),
										"Sourcing"),
								RELATIONSHIP_PASS_THROUGH_RFQ, new DomainObject(prevRevision));
			}
			this.deleteObject(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Utility method to check if a given RFQ is bid to all lineitems in itself
	 * or if all LineItems have an interface object from at least one Supplier.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @return boolean - true/false if all bid/not
	 * @throws FrameworkException
	 */
	public boolean isSupplierConnectedToAllLineItems(Context context) throws FrameworkException {
		boolean bReturnValue = false;

		StringList objectSelects = new StringList();
		objectSelects.add(getAttributeSelect(ATTRIBUTE_INCLUDE_ALL_LINEITEM));
		// Include All LineItem is read from the RTS Supplier relationship, not from the supplier
		// object. Only Active suppliers are considered.
		MapList suppliers = this.getRelatedObjects(context, // context
				RELATIONSHIP_RTS_SUPPLIER, // pattern to match relationships
				DomainConstants.QUERY_WILDCARD, // pattern to match types
				null, // the eMatrix StringList object that holds the list of
						// select statements pertaining to Business Objects.
				objectSelects, // the eMatrix StringList object that holds the
						// list of select statements pertaining to
						// Relationships.
				false, // get To relationships
				true, // get From relationships
				(short) 1, // the number of levels to expand, 0 equals expand
							// all.
				"current==Active", // where clause
				null);
		String sIncludeAll = "";

		for (Iterator iterator = suppliers.iterator(); iterator.hasNext();) {
			Map supplier = (Map) iterator.next();
			// The map key is the same select string that was requested.
			sIncludeAll = (String) supplier.get(objectSelects.get(0));
			// One supplier marked "yes" is enough to return true without checking line items.
			if ("yes".equalsIgnoreCase(sIncludeAll)) {
				bReturnValue = true;
				break;
			} else {
				bReturnValue = false;
			}

		}

		// Otherwise every line item needs at least one supplier. The first line item without one
		// gives false, and an RTS with no line items also gives false.
		if (!bReturnValue) {
			// If no RTS is marked IncludeAllLineItem, then we need to
			// check all LI to see
			// if we have bid for all lineitems
			StringList objectSlct = new StringList();
			objectSlct.add(DomainConstants.SELECT_ID);

			MapList mlLineItems = getLineItems(context, objectSlct, // object
					// selects
					null,
					null,
					null,
					true);

			// if there are no LineItems, then we return false, else run
			// the below part.
			if (mlLineItems != null && mlLineItems.size() > 0) {
				String lineItemId = null;
				MapList mlSuppliers = null;
				LineItem item = null;
				Hashtable hashTable;

				for (Iterator iterator = mlLineItems.iterator(); iterator.hasNext();) {
					hashTable = (Hashtable) iterator.next();
					lineItemId = (String) hashTable.get(DomainConstants.SELECT_ID);
					item = (LineItem) DomainObject.newInstance(context, DomainObject.TYPE_LINE_ITEM, "Sourcing");
					item.setId(lineItemId);
					mlSuppliers = item.getSuppliers(context);

					// if there are no suppliers, then return false, else
					// continue
					if (mlSuppliers != null && mlSuppliers.size() > 0) {
						bReturnValue = true;
					} else {
						bReturnValue = false;
						break;
					}
				}
			} else {
				bReturnValue = false;
			}

		}

		return bReturnValue;
	}

	/**
	 * Check to see if a folder with a specified name already exists under this
	 * object
	 * 
	 * @param context
	 *            The eMatrix Context object
	 * @param folderName
	 *            The name of the folder to check against
	 * @return True if folder exists, else false
	 */
	public boolean isFolderExists(Context context, String folderName) throws FrameworkException {
		try {
			// The lookup runs under a pushed context. The null-name check comes after the push, so
			// the pop in finally still balances on that path.
			ContextUtil.pushContext(context);
			if (folderName == null)
				throw new IllegalArgumentException(" Folder Name is null");
			boolean bTransaction = false;
			StringList folderSelects = new StringList(1);
			folderSelects.addElement(SELECT_NAME);
			MapList folderList = getRelatedObjects(context,            // context
					RELATIONSHIP_WORKSPACE_VAULTS,      // pattern to match relationships
					TYPE_WORKSPACE_VAULT,               // pattern to match types
					folderSelects,         // the eMatrix StringList object that holds the list of select 
					// statements pertaining to Business Objects.
					null,      // the eMatrix StringList object that holds the list of
					// select statements pertaining to Relationships.
					false,                     // get To relationships
					true,                     // get From relationships
					(short)1,                     // the number of levels to expand, 0 equals expand all.
					null,                              // where clause 
					"");
			
			if(folderList !=null && folderList.size() > 0){
				for (Iterator iterator = folderList.iterator(); iterator.hasNext();) {
					Map folder = (Map) iterator.next();
					// The match is exact and case-sensitive, and only on folders directly under
					// this object.
					if (folderName.equals(folder.get(SELECT_NAME))) {
						bTransaction = true ;
						break;
					}
				}
			}
			return bTransaction;
		} catch (Exception e) {
			DebugUtil.debug("isFolderExists:Exception: " + e);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}

	}
	
	/**
	 * Get all the RFQ Vaulted folders for the Summary View
	 * Just folders by themselves.
	 *  
	 * @param context - The eMatrix Context
	 * @param objectSelects - the object selects to retrieve
	 * @return - MapList with information.
	 */
	public MapList getRFQFoldersForSummary(Context context, StringList objectSelects) throws FrameworkException{
		MapList returnMapList = new MapList();
		try{
			// A null select list is rejected, and the error reaches the caller wrapped in a
			// FrameworkException.
			if(objectSelects == null )throw new IllegalArgumentException(" objectSelects is null");
			returnMapList = this.getRelatedObjects(context, 
					DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, // pattern to match relationships
					DomainObject.TYPE_WORKSPACE_VAULT, // pattern to match types
					objectSelects, // attribs
					new StringList(), // empty objects because not worried
					// about rels when just want to see the list of Vaults and
					// Folders on an object
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null); // relationship where clause
		}
		catch(Exception e){
			DebugUtil.debug("isFolderExists:Exception: " + e);
			throw new FrameworkException(e);
		}
		return returnMapList;
	}
	
	/**
	 * Method to get all the RFQ Vaulted folders and sub folders' 
	 * 
	 * @param context
	 * @param objectSelects
	 * @return
	 * @throws FrameworkException
	 */
	public MapList getAllRFQFolders(Context context, StringList objectSelects) throws FrameworkException{
		MapList returnMapList = new MapList();
		try{
			if(objectSelects == null )throw new IllegalArgumentException(" objectSelects is null");
			Pattern relationshipPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);
			relationshipPattern.addPattern(DomainObject.RELATIONSHIP_SUBVAULTS);
			// Recursion level 0 follows Sub Vaults down to every depth.
			returnMapList = this.getRelatedObjects(context, 
					relationshipPattern.getPattern(), // pattern to match relationships
					DomainObject.TYPE_WORKSPACE_VAULT, // pattern to match types
					objectSelects, // attribs
					new StringList(), // empty objects because not worried
					// about rels when just want to see the list of Vaults and
					// Folders on an object
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					null, // object where clause
					null); // relationship where clause
		}
		catch(Exception e){
			DebugUtil.debug("getAllRFQFolders:Exception: " + e);
			throw new FrameworkException(e);
		}
		return returnMapList;
	}
	
	/**
	 * This API finds all the RFQ Folders and their contents for the given RFQ 
	 * Pass in all the relevant fields to retrieve.
	 * 
	 * @param context - ematrix context
	 * @param objectSelects - the object selects to retrieve
	 * @return MapList of the folders and documents
	 * @throws FrameworkException
	 */
	public MapList getAllRFQFoldersAndContents(Context context, StringList objectSelects) throws FrameworkException {
		MapList returnList = new MapList();
		try {
			// Prepare the folder Relationship Pattern
			Pattern relationshipPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);
			relationshipPattern.addPattern(DomainObject.RELATIONSHIP_SUBVAULTS);
			relationshipPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS);

			// Prepare the other type Pattern
			Pattern objectPattern = new Pattern(DomainObject.TYPE_WORKSPACE_VAULT);
			objectPattern.addPattern(DomainConstants.TYPE_DOCUMENT);

			// The type wildcard lets the expansion pass through any type. objectPattern limits
			// what is returned to folders and documents.
			returnList = this.getRelatedObjects(context, 
					relationshipPattern.getPattern(), // pattern to match relationships
					DomainConstants.QUERY_WILDCARD, // pattern to match types
					objectSelects, // object selects
					null, // rel selects
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					"",
					"",
					objectPattern, null, null);
		} 
		catch (Exception e) {
			e.printStackTrace();
			DebugUtil.debug("getAllRFQFoldersAndContents:Exception: " + e);
			throw new FrameworkException(e);
		}
		return returnList;
	}
	/**
	 * Does nothing.
	 * 
	 * @param 			context
	 * @param 			strArrCoOwners A String Array of cowoners
	 * @throws 			FrameworkException
	 */
	public void updateCoownerAccessToAllFolders(Context context, String[] strArrCoOwners) throws FrameworkException{
	}


    /**
     * updates co-ownership accesses for the Request To Supplier Folders.
     * the userlists to be edited are assumed to be usernames.
     * username is same as Person name
     * 
     * @param context
     * @param rfqObjectid
     * @param revokeUsers -
     *            StringList
     * @param grantUsers -
     *            StringList
     */
    public void updateCoownerAcessForFolderAndDocuments(Context context,
            String rfqObjectid, StringList revokeUsers, StringList grantUsers)
            throws FrameworkException {
        try {
            StringList revokeList = null;
            StringList grantList = null;
            boolean flagForUpdate = false;
            // Working copies are made so that the removeAll calls below never alter the lists the
            // caller passed in.
            if (revokeUsers != null && revokeUsers.size() > 0) {
                revokeList = new StringList(revokeUsers.size());
                revokeList.addAll(revokeUsers);
            }
            if (grantUsers != null && grantUsers.size() > 0) {
                grantList = new StringList(grantUsers.size());
                grantList.addAll(grantUsers);
            }
            // if both revoke and grant users exist in the list...
            if (revokeList != null && revokeList.size() > 0 && grantList != null
                    && grantList.size() > 0) {
                // remove the grant users from revoke users and remove revoke
                // users from grant users
                revokeList.removeAll(grantUsers);
                // The original lists are subtracted, so a user named in both lists is neither
                // revoked nor granted. For example, revoke [a,b] and grant [b,c] become revoke [a]
                // and grant [c].
                grantList.removeAll(revokeUsers);
                // double check that after removal, there still exist users
                // to revoke or grant
                if (revokeList.size() > 0 || grantList.size() > 0)
                    flagForUpdate = true;
            }

            // flagForUpdate is set only inside the branch above, so nothing is updated unless both
            // lists were non-empty on entry.
            if (flagForUpdate) {
                StringList lstObjSelects = new StringList();
                lstObjSelects.addElement(DomainObject.SELECT_ID);
                lstObjSelects.addElement(DomainObject.SELECT_TYPE);

                RequestToSupplier obRequestToSupplier = (RequestToSupplier) DomainObject
                        .newInstance(context,
                                DomainConstants.TYPE_REQUEST_TO_SUPPLIER,
                                "Sourcing");
                obRequestToSupplier.setId(rfqObjectid);
                MapList foldersList = obRequestToSupplier
                        .getAllRFQFoldersAndContents(context, lstObjSelects);

                Iterator itr = foldersList.iterator();
                Map objMap = null;
                String objId = null;
                String objName = null;
                String objType = null;
                String userName = null;
                DomainObject domObject = null;
                boolean toClose = false;
                boolean toPop = false;
                Access acInstance = null;
                AccessList alGettingAccess = null;
                BusinessObjectList bbbList = new BusinessObjectList(1);
                while (itr.hasNext()) {
                    objMap = (Map) itr.next();
                    objId = (String) objMap.get(DomainObject.SELECT_ID);
                    objType = (String) objMap.get(DomainObject.SELECT_TYPE);
                    // The type must equal the workspace vault type exactly, ignoring case. Objects
                    // of any other type in the list are skipped.
                    boolean isVault = (objType != null && objType.length() > 0) ? objType
                            .equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT)
                            : false;

                    // only folders that are not documents get their co-ownership updated
                    if (isVault && !objType.equalsIgnoreCase(DomainConstants.TYPE_DOCUMENT)) {
                        // Each folder gets its own transaction, so a failure aborts only the
                        // current folder and ends the loop. Folders already processed stay
                        // committed.
                        try {
                            domObject = new DomainObject(objId);
                            toClose = domObject.openObject(context);
                            ContextUtil.startTransaction(context, true);
                            // Revocations are issued with the owner named as the granter, before
                            // the context is pushed to that owner.
                            objName = domObject.getOwner(context).getName();
                            // first revoke access for the revoke users
                            if (revokeList != null && revokeList.size() > 0) {

                                StringItr strItr = new StringItr(revokeList);
                                while (strItr.next()) {
                                    userName = strItr.obj();
                                    domObject
                                            .revokeAccess(context, objName,
                                                    userName);
                                }
                            }
                            // then grant edit access to the grant users as the owner
                            acInstance = new Access();
                            alGettingAccess = new AccessList();
                            // Grants are made while running as the folder owner, whose name was
                            // read before the push. toPop makes sure the finally block pops only
                            // after a successful push.
                            ContextUtil.pushContext(context, objName, null,
                                    null);
                            toPop = true;

                            if (grantList != null && grantList.size() > 0) {
                                StringItr strItr = new StringItr(grantList);
                                while (strItr.next()) {
                                    userName = strItr.obj();
                                    // Each grant user gets a separate Access built from the
                                    // folder's vault. All of them go into one grantAccessRights
                                    // call for this folder.
                                    Access acc = AllowUserEditAttribute
                                            .getUserEditAccess(context,
                                                    domObject.getVault());
                                    acc.setUser(userName);
                                    alGettingAccess.add(acc);
                                }

                                bbbList = new BusinessObjectList(1);
                                bbbList.addElement((BusinessObject) domObject);

                                BusinessObject.grantAccessRights(context,
                                        bbbList, alGettingAccess);
                            }
                            ContextUtil.commitTransaction(context);
                        } catch (Exception e) {
                            ContextUtil.abortTransaction(context);
                            throw new FrameworkException(e);
                        } finally {
                            domObject.closeObject(context, toClose);
                            if (toPop)
                                ContextUtil.popContext(context);
                        }
                    } // end of if folder and not document

                } // end of while loop for the Map list in MapList

            } // end of if flagForUpdate
        } catch (Exception e) {
            DebugUtil.debug("updateCoownerAcessForFolderAndDocuments:" + "Exception: " + e);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to connect request to supplier to the project 
     * rfqProjectId
     * 
     * @param context
     * @param rfqProjectId
     * @throws FrameworkException
     */
    public void connectToPRGProject(Context context, String rfqProjectId)
            throws FrameworkException {
        try {
            if (rfqProjectId == null)
                throw new IllegalArgumentException(" rfqProjectId is null");
            BusinessObject rfqObject = null;
            BusinessObject projObject = null;
            // projectId holds this object's own id. Without an id the method returns without doing
            // anything.
            String projectId = this.getId();
            if (projectId == null || projectId.length() <= 0) {
                return;
            }
            String newRfqProjectId = rfqProjectId;
            String tmpRFQProjId = getConnectedProjectId(context);
            String rfqProjectIdTemp = (tmpRFQProjId != null && tmpRFQProjId
                    .length() > 0) ? tmpRFQProjId : null;

            if (rfqProjectIdTemp != null && rfqProjectIdTemp.length() > 0) {
                // An empty new id counts as "no project". With an existing connection, this leads
                // to a disconnect, if allowed, and no new connection.
                if (newRfqProjectId.equals(""))
                    newRfqProjectId = null;

                // Ids are compared without regard to case. When the same project is already
                // connected, no transaction is started.
                if (newRfqProjectId != null
                        && rfqProjectIdTemp.equalsIgnoreCase(newRfqProjectId)) {
                    return; //nothing to be done. the required connection exists
                }
                else if (canChangeProject(context))       
                        disconnectPRGProject(context);
            }
            if (newRfqProjectId != null && newRfqProjectId.length() > 0) {
                try {
                    ContextUtil.startTransaction(context, true);
                    rfqObject = new BusinessObject(projectId);
                    rfqObject.open(context);
                    RelationshipType relType = new RelationshipType(

                    RELATIONSHIP_RFQ_PROJECT);
                    projObject = new BusinessObject(newRfqProjectId);
                    // The false flag puts the project on the to end and this object on the from
                    // end. That is the direction SELECT_ASSIGNED_RFQ_PROJECT_ID reads back with
                    // from[...].to.id.
                    projObject.connect(context, relType, false, rfqObject);

                    projObject.close(context);
                    rfqObject.close(context);
                    ContextUtil.commitTransaction(context);

                } catch (Exception e) {
                    DebugUtil.debug("connectToPRGProject:Exception: " + e);
                    ContextUtil.abortTransaction(context);
                    // The inner catch aborts the transaction once. The outer catch then only logs
                    // and wraps the exception.
                    throw e;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            DebugUtil.debug("connectToPRGProject:Exception: " + e);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to disconnect the prg object from the project
     * 
     * @param context
     * @throws FrameworkException
     */
    public void disconnectPRGProject(Context context) throws FrameworkException {
        try {

            String tmpRFQProjId = getConnectedProjectId(context);

            String rfqProjectId = (tmpRFQProjId != null && tmpRFQProjId
                    .length() > 0) ? tmpRFQProjId : null;
            // With no connected project there is nothing to disconnect, and no transaction is
            // started.
            if (rfqProjectId == null || rfqProjectId.length() < 1) {
                return;
            }
            
            BusinessObject rfqObject = null;
            BusinessObject projObject = null;
            String projectId = this.getId();
            if (projectId != null && projectId.length() > 0) {
                if (rfqProjectId != null && rfqProjectId.length() > 0) {
                    try {
                        ContextUtil.startTransaction(context, true);
                        rfqObject = new BusinessObject(projectId);
                        rfqObject.open(context);
                        RelationshipType relType = new RelationshipType(

                        RELATIONSHIP_RFQ_PROJECT);
                        projObject = new BusinessObject(rfqProjectId);
                        projObject
                                .disconnect(context, relType, false, rfqObject);

                        projObject.close(context);
                        rfqObject.close(context);
                        ContextUtil.commitTransaction(context);

                    } catch (Exception e) {
                        ContextUtil.abortTransaction(context);
                        throw e;
                    }
                }
            }
        }
        catch (Exception e) {
            DebugUtil.debug("connectToPRGProject:Exception: " + e);
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the object id of the RFQ Project connected to this RTS.
     * 
     * @param context
     * @return String containing the id of the PRG Project.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public String getConnectedProjectId(Context context)
            throws FrameworkException {
        String rfqProjectId = null;
        try {
			StringList selectables = new StringList();
            selectables.add(SELECT_ID);
            selectables.add(SELECT_ASSIGNED_RFQ_PROJECT_ID);
            
            // getConnectedProjectId returns null when no project is connected; callers treat null
            // and "" alike.
            Map map = getInfo(context, selectables);
			
            rfqProjectId = (String) map.get(SELECT_ASSIGNED_RFQ_PROJECT_ID);
        } catch (Exception ex) {
            DebugUtil.debug("getConnectedProjectId:Exception: " + ex);
            throw new FrameworkException(ex);
        }
        return rfqProjectId;
    }

    /**
     * Returns the object name of the RFQ Project connected to this RTS.
     * 
     * @param context
     * @return String containing the name of the PRG Project.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public String getConnectedProjectName(Context context)
            throws FrameworkException {
        String rfqProjectName = null;
        try {
			StringList selectables = new StringList();
            selectables.add(SELECT_ID);
            selectables.add(SELECT_ASSIGNED_RFQ_PROJECT_NAME);
            
            Map map = getInfo(context, selectables);
			
            rfqProjectName = (String) map.get(SELECT_ASSIGNED_RFQ_PROJECT_NAME);
        } catch (Exception ex) {
            DebugUtil.debug("getConnectedProjectName:Exception: " + ex);
            throw new FrameworkException(ex);
        }
        return rfqProjectName;
    }

    /**
     * returns a boolean flag representing whether the RTS can Change or
     * disconnect the connected project. The method returns false if the project
     * cannot be changed (if tasks are associated with the line items)
     * otherwise, true. It is recommended to call this method where ever the
     * changing or disconnect functionality is expected before that actual
     * method to change or disconnect project exists.
     * 
     * @param context
     * @return boolean
     * @throws FrameworkException
     */
    public boolean canChangeProject(Context context) throws FrameworkException {
        boolean canChange = true;
        try {
            String rfqProjectId = getConnectedProjectId(context);
            // With no connected project the answer is always true. Otherwise it is false as soon
            // as any line item has at least one task.
            if (rfqProjectId != null && rfqProjectId.length() > 0) {
                List lineItems = getAllLineItems(context);
                int size = lineItems.size();


                StringList objSelects = new StringList(4);
                objSelects.add(SELECT_ID);
                MapList taskList = new MapList();
                for (int i = 0; i < size; i++) {
                    LineItem lineItem = (LineItem) lineItems.get(i);
                    taskList = lineItem.getAllTasks(context,
                            objSelects);
                    if(taskList != null && taskList.size() > 0)
                    	return false;
                    else
                    	canChange = true;
                }
            }
        } catch (Exception e) {
            DebugUtil.debug("canChangeProject:Exception: " + e);
            throw new FrameworkException(e);
        }
        return canChange;
    }
    
    /**
     * Builds one .xls sheet with a row per supplier line item of the given quotations and a unit
     * price column per currency. It returns only the file name; the file is written in the context
     * workspace directory.
     */
    public String exportQuotationsForAllCurrencies(Context context, StringList  quotationIdsList, String exportQuotationCostSheet,String sObjectId)throws FrameworkException
	{
    	String costSheetFileName="";
    	try{
    		
    	StringList strListSelectedAttrsOrder = new StringList();
    	MapList columnMapList = new MapList();
		MapList objectInfo = new MapList();
		HashMap tmpLineItemInfo = new HashMap();
		
		HashMap supplierLineItemsInfo = new HashMap();
		HashMap keyTitleMap = new HashMap();
		
		String srowType = "";		
		// The session language drives every column title and every translated range value below.
		String language = context.getSession().getLanguage();
		
		RTSQuotation quotationObject = (RTSQuotation)	DomainObject.newInstance(context,DomainConstants.TYPE_RTS_QUOTATION,"Sourcing");
		StringList columnNames = new StringList();
		StringList columnTitles = new StringList();
		
		// add 'Line Item', 'Supplier', award quantity and award percentage columns
		columnNames.add("name");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.LineItem"));
    	keyTitleMap.put("name","name");
    	columnNames.add("companyName");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Supplier"));
    	keyTitleMap.put("companyName","companyName");
    	columnNames.add("quantity");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.AwardQuantity"));
    	keyTitleMap.put("quantity","quantity");
    	columnNames.add("awardpercentage");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.CompareandAward.Award")+ " %");
    	keyTitleMap.put("awardpercentage","awardpercentage");			
    	
    	// keyTitleMap maps a column name to the key under which its value is found in the data
    	// maps.
    	keyTitleMap.put("Description","description");
    	strListSelectedAttrsOrder.add("Description"); // to select attributes in right order
    		columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
    				new Locale(language),"emxSourcing.Common.Description"));
    	
    	// Titles for these attributes are added here, but their names reach columnNames only in
    	// the loop further down. Titles and names stay aligned by index only because both follow
    	// the same order.
    	keyTitleMap.put("Required Qty",SourcingConstants.SELECT_ANNUAL_PART_QUANTITY);
    	strListSelectedAttrsOrder.add("Required Qty");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.RequiredQuantity"));
    	keyTitleMap.put("Required U of M",SourcingConstants.SELECT_UNIT_OF_MEASURE);
    	strListSelectedAttrsOrder.add("Required U of M");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.RequiredUofM"));
    	keyTitleMap.put("Required Availability",SourcingConstants.SELECT_ATTRIBUTE_REQUIRED_AVAILABILITY);
    	strListSelectedAttrsOrder.add("Required Availability");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.RequiredAvailability"));
    	keyTitleMap.put("Receiving Plant",SourcingConstants.SELECT_RECEIVING_PLANT);
    	strListSelectedAttrsOrder.add("Receiving Plant");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.ReceivingPlant"));
    	keyTitleMap.put("Quoted Qty","quantity");
    	strListSelectedAttrsOrder.add("Quoted Qty");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.QuoteCompare.QuotedQty"));
    	keyTitleMap.put("Quoted U of M","uom");
    	strListSelectedAttrsOrder.add("Quoted U of M");
    		
    		columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.QuoteCompare.QuotedUofM"));
    	
    		keyTitleMap.put("Quoted Currency","currency");		    		
	    		strListSelectedAttrsOrder.add("Quoted Currency");						
	    		columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Currency"));
    	
	    		keyTitleMap.put("Effective Date","effectivitydate");
                    strListSelectedAttrsOrder.add("Effective Date");					
                    columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.EffectivityDate"));
    	
    	keyTitleMap.put("Quoted Unit Price","unitprice");
    	strListSelectedAttrsOrder.add("Quoted Unit Price");					
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.QuotationDetail.LineItemUnitPrice"));

    	// Get Selected Quotation Objects
    	if (quotationIdsList != null) {
    		for (Iterator quotationItr = quotationIdsList.iterator(); quotationItr.hasNext(); ) {
    			String quotationId = (String) quotationItr.next();
    			quotationObject.setId(quotationId);
    			// get of supplier line items information
    			MapList tmpSupplymaplist = quotationObject.getAllSupplierLineItems(context);
    			// get list of line items information
    			tmpLineItemInfo = quotationObject.getLineItemInfo(context, true);
    			DebugUtil.debug("<><><><><><tmpLineItemInfo<><><><><>"+tmpLineItemInfo);
    			//it gets the line item info on this supplier line item e.g name,UOM....
    			objectInfo.addAll(tmpSupplymaplist);
    			// putAll merges the line item info of all quotations. An entry with the same key
    			// from a later quotation replaces the earlier one.
    			supplierLineItemsInfo.putAll(tmpLineItemInfo);
    		}
    	}
    	DebugUtil.debug("strListSelectedAttrsOrder--------"+strListSelectedAttrsOrder);
    	// local attribute selects into the header list
    	for (Iterator itr = strListSelectedAttrsOrder.iterator(); itr.hasNext();) {
    		String mapKey = (String) itr.next();
			DebugUtil.debug("mapKey----<><><>"+mapKey);
    		if(mapKey.indexOf("::") > -1){
    			mapKey = mapKey.substring(mapKey.indexOf("::")+2, mapKey.length());
    		}
    		// Ignore duplicate column values
    		if(!columnNames.contains(mapKey)){
    			columnNames.add(mapKey);
    			if(mapKey.indexOf("::") > -1){
                	String attrName = mapKey.substring(0, mapKey.indexOf("::"));
                	String rel_i18nStr = mapKey.substring(mapKey.indexOf("::")+2, mapKey.length());
                	String relName = Framework.getPropertyValue(null,rel_i18nStr);
                	columnTitles.add(i18nNow.getAttributeI18NString(attrName,language)+"::"+i18nNow.getAttributeI18NString(relName,language));
                }
    		}
    	}
    	
    	
    	
    	AttributeType attrCurrencyList = new AttributeType("Currency");
    	attrCurrencyList.open(context);
    	
    	
    	// Each Currency range except "Unassigned" becomes a converted unit price column, in range
    	// order.
    	StringList showRanges = FrameworkUtil.getRanges(context,"Currency");
    	MapList ddlRange = new MapList();
    	
    	for(int i=0; i<showRanges.size();i++)
    	{
    		String sRange = (String) showRanges.get(i);
    		if(!sRange.equals("Unassigned")){
    			// The resource key uses an underscore in place of the space in this range name.
    			if (sRange.equals("Yuan Renminbi")) {
                    sRange = sRange.replace(" ", "_");
                }
    			
    			String displayRange = EnoviaResourceBundle.getProperty(context,
                    		"emxFrameworkStringResource",
                        new Locale(language),"emxFramework.Range.Dimension." + sRange);
    			
    			
						// Column name and title are the same text, so the header shows the
						// translated currency name.
						columnNames.add("Unit Price In "+displayRange);
						columnTitles.add("Unit Price In "+displayRange);
    			keyTitleMap.put("Unit Price In "+displayRange,"Unit Price In "+displayRange);
    		}
    	}
    	
    	
    	
    	
    	// =============================================================================
    	// create an excel sheet in excel format sheet name should be "RFQ Line Items"
    	
	    	
			StringList lstColumns = columnNames;
			MapList lineItems = objectInfo;
			
		    HSSFWorkbook workBook = null;
		    HSSFCell cell = null;
		    // create a new Excel workbook
		    workBook = new HSSFWorkbook();
		    
		    // create a new work sheet
		    HSSFSheet workSheet = null;
		    workSheet = workBook.createSheet();
		    
		    // rename the exported sheet 
		    workBook.setSheetName(0,"RFQ Line Items");
		
		    // the following statements create instances of cell styles to be used for the header row and data rows of the worksheet
		    HSSFCellStyle headerRowCellStyle = workBook.createCellStyle();
		
		    HSSFFont font = workBook.createFont();
		    font.setColor(HSSFFont.COLOR_RED);
		    headerRowCellStyle.setFont(font);
		    // Palette slot 40 is redefined for this workbook only as RGB 178/161/199. It is used
		    // as the fill color of both header styles.
		    workBook.getCustomPalette().setColorAtIndex((short) 40,(byte) 178,(byte) 161,(byte) 199);
		    headerRowCellStyle.setFillForegroundColor((short) 40);
		    headerRowCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		
		    HSSFCellStyle headerRowCellStyle1 = workBook.createCellStyle();
		    headerRowCellStyle1.setFillForegroundColor((short) 40);
		    headerRowCellStyle1.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		
		    HSSFDataFormat df = null;
		    df = workBook.createDataFormat();
		    HSSFCellStyle textCellStyle = workBook.createCellStyle();
		    textCellStyle.setDataFormat(df.getFormat("text"));
		    HSSFDataFormat integersCells = null;
		    integersCells = workBook.createDataFormat();
		    HSSFCellStyle integerCellStyle = workBook.createCellStyle();
		    integerCellStyle.setDataFormat(integersCells.getFormat("0"));
		 
		    // create the header row to be the first row of the worksheet
		    HSSFRow headerRow = workSheet.createRow(0);
		    // populate the header row by creating the cells and setting the cell value to the list of column headers and setting the cell style to headerRowCellStyle1
		    for (short cellnum = 0; cellnum < columnTitles.size(); ++cellnum) {
				cell = headerRow.createCell(cellnum);
				cell.setCellType(CellType.STRING);
				cell.setCellStyle(headerRowCellStyle1);
		
				String sValue = columnTitles.get(cellnum).toString();
				cell.setCellValue(sValue);
		    }
		
		    // start populating the data following the header row
		    int rowNumber = 1;
		    
		    for (Iterator itr = lineItems.iterator(); itr.hasNext();) {
		    	
		    	// create a row for the current element in the Map List of data
				HSSFRow row = workSheet.createRow(rowNumber++);
				// get the current element in the Map List of data
				Map mapLineItem = (Map) itr.next();
				
				String sRowRelTypeName = "";
				String sRelesType = "";
				
				String sValueRelID = null;
				String sRowAtributeName = null;
				String sValue="";
				String colName = null;
				DebugUtil.debug("keyTitleMap----<><><>"+keyTitleMap);
				// loop thru the column and extract the data for each column from the current data element and put it in the row
				for (int i = 0; i < lstColumns.size()-(showRanges.size()-1); i++) {
				
					sValue ="";
					sValueRelID = null;
					colName=(String) lstColumns.get(i);
					
					// The column name is replaced by its data key. Values come from the supplier
					// line item first, then from the line item info.
					colName = (String)keyTitleMap.get(colName);
					//Getting the data from MapLitem
					if(mapLineItem.containsKey(colName))
					{
						sValue = (String)mapLineItem.get(colName);
						
						// Unit of measure ranges are translated for display in both sources.
						if ("uom".equals(colName)) {
							sValue = i18nNow.getRangeI18NString(
		    						DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, sValue, language);
						}
					}
					else
					{
						//getting data from supplierLineItemInfo
						sValue = (String)((Hashtable)supplierLineItemsInfo.get(
								(String) mapLineItem.get("refli"))).get(colName);
						
						if (SourcingConstants.SELECT_UNIT_OF_MEASURE.equals(colName)) {
							sValue = i18nNow
									.getRangeI18NString(
											DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,
											sValue, language);
						}
					}
					
					
					if(colName.indexOf("[") > -1)
					{
						sRelesType = colName.substring(colName.indexOf("[")+1, colName.indexOf("]"));
					}else
					{
						sRelesType = colName;	
					}
					
					
					// srowType is always "string" here, so every attribute cell is written as
					// text.
					srowType="string";
	
					row = workSheet.getRow(rowNumber-1);
					// A null value becomes an empty text cell.
					if(sValue==null)
					{
						if((sValue==null) || "".equals(sValue) || ("null".equals(sValue)))
						{
							sValue="";						
						}
					}
					
					cell = row.createCell(i);
					
			        if (sValue.equals("") || sValue.equals(" ") || sValue==null)
			        {
					    cell.setCellStyle(textCellStyle);
					    cell.setCellValue(sValue);
			        }
			        else
			        {
							if (srowType.equalsIgnoreCase("string")) {
								cell.setCellStyle(textCellStyle);
								cell.setCellValue(sValue);
							} else if (srowType.equalsIgnoreCase("integer")) {
							    cell.setCellStyle(integerCellStyle);
							    cell.setCellValue(Integer.valueOf(sValue).intValue());
							} else if (srowType.equalsIgnoreCase("real")) {
							    cell.setCellValue(Double.valueOf(sValue).doubleValue());
							} else if (srowType.equalsIgnoreCase("boolean")) {
							    cell.setCellType(CellType.BOOLEAN );
							    cell.setCellStyle(textCellStyle);
							    cell.setCellValue(Boolean.valueOf(sValue).booleanValue());
							} else { // treat all other types as strings
							    cell.setCellStyle(textCellStyle);
							    cell.setCellValue(sValue);
							}
			        }
				}
				// Adding the currency Value.
				int k=lstColumns.size()-(showRanges.size()-1);
				
				for(int i=0; i<showRanges.size();i++)
		    	{ 
					String sRange = (String) showRanges.get(i);
					if(!sRange.equals("Unassigned"))
					{
						double d1;
	        			Date  date =null;
	        			String sOldValue = (String)mapLineItem.get("currency");
	        			String QEffectivityDate = (String)mapLineItem.get("effectivitydate");
	       
		        	    try{
		        	    	
		        	    	// A quotation without an effectivity date is converted at today's
		        	    	// rate.
		        	    	if(QEffectivityDate == null){
		        	    		date = new Date();

		        	    	}
		        	    	else{
		        	    		// If parsing fails, the stack trace is printed and date stays null
		        	    		// for the conversion.
		        	    		date = eMatrixDateFormat.getJavaDate(QEffectivityDate);
		        	    		
		        	    	}
		        	    }
		        	    catch(Exception e)
		                {
		        	    	e.printStackTrace();
		                }

					    // Converts from the quoted currency to this range's currency at the
					    // effectivity date. A comma is read as the decimal point, so "12,50" is
					    // parsed as 12.50. A missing "unitprice" fails the export.
					    d1 = CurrencyConversion.convertValue(context,null,sOldValue,sRange, date,
					    		Double.parseDouble(((String)mapLineItem.get("unitprice")).replace(',','.')), new HashMap());
					    DebugUtil.debug("d1---<>,"+ d1);				    
					    // The converted amount is stored as text from Double.toString; for
					    // example, 12.5 is written as "12.5".
					    String value = Double.toString(d1);
					    
					    srowType="real";
					    row = workSheet.getRow(rowNumber-1);
					    cell = row.createCell(k);
					    cell.setCellStyle(integerCellStyle);					    
			            cell.setCellValue(value);
			            k=k+1;
					}
		    	}
				
				
			}
		    
		    // Loop through the defined worksheets And add freeze pane settings
		    for (int iCount = 0; iCount < workBook.getNumberOfSheets(); iCount++) {
				HSSFSheet tempWorkSheet = workBook.getSheetAt(iCount);
				// Freezes the header row only (no columns), so the titles stay visible while
				// scrolling.
				tempWorkSheet.createFreezePane(0, 1);
			}
			
		    // create the export file
		    Date dt = new Date();
			// The file name is the current time in milliseconds plus ".xls", and only this name is
			// returned.
			String filename = (dt.getTime() + ".xls").trim();
			String outputPath = context.createWorkspace();
		    File outputFile = new File(outputPath, filename);
		    FileOutputStream outputStream = new FileOutputStream(outputFile);
		    // write the workbook to the output file and close the stream
		    workBook.write(outputStream);
		    outputStream.close();
		    
		    costSheetFileName=filename;
    	}
    	catch (FrameworkException e) {
			throw new FrameworkException(e);
		}
    	catch (Exception e) {
			throw new FrameworkException(e);
		}
    	return costSheetFileName;
	}
}
