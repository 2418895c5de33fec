/*
 * Gathers the string selectables that other code passes when reading object data. Each constant is
 * either a schema name resolved once through PropertyUtil.getSchemaProperty or a path expression
 * built from those names or from literal names. A path reads left to right: from[R] crosses
 * connections of relationship R that leave the object, and to[R] crosses those that arrive. Then
 * .to or .from names the object at the far end, and a trailing field such as id, name, current or
 * attribute[A] is read there. An object can have several such connections, so one path can yield
 * several values.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Has no methods. Every interface field is implicitly public, static and final, so the explicit
 * modifiers, and the public keyword on some lines, change nothing.
 */
public interface MultiValueSelects 
{
    /**
     * These initializers run when the interface is initialized, on the first read of any field
     * that is not a compile-time constant. Each lookup therefore happens once per class loader,
     * and an exception thrown here would surface as an initialization error on that first read.
     */
    static final String RELATIONSHIP_BUYER_DESK_BID_LIST = 
        PropertyUtil.getSchemaProperty("relationship_BuyerDeskBidList");

    static final String RELATIONSHIP_ASSIGNED_BUYER = 
        PropertyUtil.getSchemaProperty("relationship_AssignedBuyer");

    static final String RELATIONSHIP_ASSIGNED_TASKS = 
        PropertyUtil.getSchemaProperty("relationship_AssignedTasks");

    static final String RELATIONSHIP_SUBTASK = 
        PropertyUtil.getSchemaProperty("relationship_Subtask");

    static final String RELATIONSHIP_DEPENDENCY = 
        PropertyUtil.getSchemaProperty("relationship_Dependency");

    static final String ATTRIBUTE_DEPENDENCY_TYPE = 
        PropertyUtil.getSchemaProperty("attribute_DependencyType");

    /**
     * The MVL_ prefix is kept as it stands. This resolved value feeds both the predecessor and the
     * successor lag-time selectables below.
     */
    static final String MVL_ATTRIBUTE_LAG_TIME = 
        PropertyUtil.getSchemaProperty("attribute_LagTime");

    static final String RELATIONSHIP_TASK_DELIVERABLE = 
        PropertyUtil.getSchemaProperty("relationship_TaskDeliverable");

    static final String ATTRIBUTE_IS_VERSION_OBJECT = 
        PropertyUtil.getSchemaProperty("attribute_IsVersionObject");

    static final String ATTRIBUTE_RECIPIENT = 
        PropertyUtil.getSchemaProperty("attribute_Recipient");

    static final String RELATIONSHIP_TASK_ESCALATION_MESSAGE = 
        PropertyUtil.getSchemaProperty("relationship_TaskEscalationMessage");

    static final String ATTRIBUTE_DAY_DELTA = 
        PropertyUtil.getSchemaProperty("attribute_DayDelta");

    static final String ATTRIBUTE_HOURS_DELTA = 
        PropertyUtil.getSchemaProperty("attribute_HoursDelta");

    /**
     * The constant's name and its property key differ. Paths built on it use whatever
     * relationship_ProjectVaults resolves to.
     */
    static final String RELATIONSHIP_WORKSPACE_VAULTS = 
        PropertyUtil.getSchemaProperty("relationship_ProjectVaults");

    static final String RELATIONSHIP_ROUTE_SCOPE = 
        PropertyUtil.getSchemaProperty("relationship_RouteScope");

    static final String RELATIONSHIP_VAULTED_OBJECTS = 
        PropertyUtil.getSchemaProperty("relationship_VaultedDocuments");

    /**
     * Two vaulted relationships are resolved separately, and most vaulted selectables below come
     * in pairs, one for each relationship.
     */
    static final String RELATIONSHIP_VAULTED_OBJECTS_REV2 = 
        PropertyUtil.getSchemaProperty("relationship_VaultedDocumentsRev2");

    static final String RELATIONSHIP_SUB_VAULTS = 
        PropertyUtil.getSchemaProperty("relationship_SubVaults");

    static final String ATTRIBUTE_FILE_VERSION = 
        PropertyUtil.getSchemaProperty("attribute_FileVersion");

    /**
     * These three are plain literals, so unlike the looked-up names they are compile-time
     * constants. They are also reused as suffixes after '.to.' or '.from.' in the version and
     * active-version paths.
     */
    static final String SELECT_FILE_NAME = "format.file.name";

    static final String SELECT_FILE_FORMAT = "format.file.format";

    static final String SELECT_FORMAT_HASFILE = "format.hasfile";

    static final String ATTRIBUTE_TITLE = 
        PropertyUtil.getSchemaProperty("attribute_Title");

    static final String RELATIONSHIP_VERSION = 
        PropertyUtil.getSchemaProperty("relationship_Version");

    static final String RELATIONSHIP_PART_SPECIFICATION = 
        PropertyUtil.getSchemaProperty("relationship_PartSpecification");

    static final String RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT = 
        PropertyUtil.getSchemaProperty("relationship_PartFamilyReferenceDocument");

    static final String RELATIONSHIP_REFERENCE_DOCUMENT = 
        PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");

    static final String RELATIONSHIP_MEETING_ATTACHMENTS = 
        PropertyUtil.getSchemaProperty("relationship_MeetingAttachments");

    static final String RELATIONSHIP_MESSAGE_ATTACHMENTS = 
        PropertyUtil.getSchemaProperty("relationship_MessageAttachments");

    static final String MVL_RELATIONSHIP_HAS_DOCUMENTS = 
        PropertyUtil.getSchemaProperty("relationship_HasDocuments");

    static final String MVL_TYPE_DOCUMENT_SHEET = 
        PropertyUtil.getSchemaProperty("type_DocumentSheet");

    static final String RELATIONSHIP_ECR_REFERENCE = 
        PropertyUtil.getSchemaProperty("relationship_ECRReference");

    static final String RELATIONSHIP_LINE_ITEM = 
        PropertyUtil.getSchemaProperty("relationship_LineItem");

    static final String RELATIONSHIP_LINE_ITEM_SPLIT = 
        PropertyUtil.getSchemaProperty("relationship_LineItemSplit");

    static final String RELATIONSHIP_SUPPLIER_LINE_ITEM = 
        PropertyUtil.getSchemaProperty("relationship_SupplierLineItem");

    static final String RELATIONSHIP_RATE_PERIOD = 
        PropertyUtil.getSchemaProperty("relationship_RatePeriod");

    static final String MVL_ATTRIBUTE_RATE = 
        PropertyUtil.getSchemaProperty("attribute_Rate");

    static final String ATTRIBUTE_START_EFFECTIVITY = 
        PropertyUtil.getSchemaProperty("attribute_StartEffectivity");

    static final String MVL_RELATIONSHIP_IMAGE_HOLDER = 
        PropertyUtil.getSchemaProperty("relationship_ImageHolder");

    static final String MVL_FORMAT_MX_THUMBNAIL_IMAGE =
        PropertyUtil.getSchemaProperty("format_mxThumbnailImage");

    static final String MVL_FORMAT_MX_SMALL_IMAGE =
        PropertyUtil.getSchemaProperty("format_mxSmallImage");

    static final String MVL_FORMAT_MX_MEDIUM_IMAGE =
        PropertyUtil.getSchemaProperty("format_mxMediumImage");

    static final String MVL_FORMAT_MX_LARGE_IMAGE =
        PropertyUtil.getSchemaProperty("format_mxLargeImage");

    static final String MVL_FORMAT_MX_IMAGE =
        PropertyUtil.getSchemaProperty("format_mxImage");

    static final String FORMAT_GENERIC =
        PropertyUtil.getSchemaProperty("format_generic");

    static final String MVL_RELATIONSHIP_ACTIVE_VERSION =
        PropertyUtil.getSchemaProperty("relationship_ActiveVersion");

    /**
     * Wraps the resolved attribute name as attribute[...] so that it can follow a navigation step.
     * ATTRIBUTE_IS_VERSION_OBJECT must be declared above, because a simple-name forward reference
     * in an interface field initializer does not compile.
     */
    static final String MVL_SELECTIS_VERSION_OBJECT =
        "attribute[" + ATTRIBUTE_IS_VERSION_OBJECT + "]";

    /**
     * Walks two incoming hops. It goes first to the object that links here through the bid-list
     * relationship, then to whatever links to that object through the assigned-buyer relationship,
     * and reads that object's name. With the two relationships resolved to X and Y, the string is
     * to[X].from.to[Y].from.name.
     */
    static final String SELECT_BD_BID_LIST_ASSIGNED_BUYER_NAME = "to[" +
        RELATIONSHIP_BUYER_DESK_BID_LIST + "].from.to[" +
        RELATIONSHIP_ASSIGNED_BUYER + "].from.name";

    //task managements
    static final String SELECT_ASSIGNEES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";

    /**
     * Follows outgoing subtask connections to the child objects. An object with three subtasks
     * yields three ids.
     */
    static final String SELECT_SUBTASK_IDS = "from[" + RELATIONSHIP_SUBTASK + "].to.id";

    /**
     * Successors come from incoming dependency connections, meaning the object on the from end of
     * a Dependency link that points here. The four successor selectables share the same to[...]
     * prefix, so each reads its own field from the same set of connections.
     */
    static final String SELECT_SUCCESSOR_IDS = 
        "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

    static final String SELECT_SUCCESSOR_CONNECTION_IDS = 
        "to[" + RELATIONSHIP_DEPENDENCY + "].id";

    static final String SELECT_SUCCESSOR_TYPES = 
        "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_DEPENDENCY_TYPE + "]";

    static final String SELECT_SUCCESSOR_LAG_TIMES = 
        "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + MVL_ATTRIBUTE_LAG_TIME + "]";

    /**
     * The predecessor group mirrors the successor group with from[...], reading outgoing
     * dependency connections. The connection id, the target id, the dependency type and the lag
     * time are four separate selectables over those connections.
     */
    static final String SELECT_PREDECESSOR_CONNECTION_IDS = 
        "from[" + RELATIONSHIP_DEPENDENCY + "].id";

    static final String SELECT_PREDECESSOR_IDS = 
        "from[" + RELATIONSHIP_DEPENDENCY + "].to.id";

    static final String SELECT_PREDECESSOR_TYPES = 
        "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_DEPENDENCY_TYPE + "]";

    static final String SELECT_PREDECESSOR_LAG_TIMES = 
        "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + MVL_ATTRIBUTE_LAG_TIME + "]";

    //check the deliverable is version object or not
    static final String DELIVRERABLE_SELECT_IS_VERSION_OBJECT = "from[" +
        RELATIONSHIP_TASK_DELIVERABLE + "].to.attribute[" + ATTRIBUTE_IS_VERSION_OBJECT + "]";

    //input units of the lag time
    static final String SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT = "from[Dependency].attribute[Lag Time].inputunit";
    /**
     * Like the line above, this spells Dependency and Lag Time as literals instead of using
     * RELATIONSHIP_DEPENDENCY and MVL_ATTRIBUTE_LAG_TIME. That makes both compile-time constants.
     */
    static final String SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT = "to[Dependency].attribute[Lag Time].inputunit";

    //escalation selectables
    static final String SELECT_RECIPIENT = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].attribute[" + ATTRIBUTE_RECIPIENT + "]";
    /**
     * Recipient, day delta and hours delta are all read from the same outgoing escalation-message
     * connections, one value per connection for each selectable.
     */
    static final String SELECT_DAY_DELTA = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].attribute[" + ATTRIBUTE_DAY_DELTA + "]";
    static final String SELECT_HOURS_DELTA = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].attribute[" + ATTRIBUTE_HOURS_DELTA + "]";

    static final String SELECT_WORKSPACE_VAULTS_FOLDER_ID = "from[" + RELATIONSHIP_WORKSPACE_VAULTS + "].to.id";

    static final String SELECT_ROUTE_ID = "from[" +RELATIONSHIP_ROUTE_SCOPE + "].to.id";

    static final String SELECT_CONTENT_ID = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";

    /**
     * Selecting .name on the connection itself, with no .to step, returns the relationship name of
     * each vaulted connection, not the name of the connected object.
     */
    static final String SELECT_CONTENT_RELTYPE = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].name";

    /**
     * Reads format.hasfile on each object reached through the first vaulted relationship.
     */
    static final String SELECT_CONTENT_HASFILE = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.format.hasfile";

    /**
     * These Rev2 selectables repeat the three above over the second vaulted relationship. Reading
     * content held through both relationships takes both sets.
     */
    static final String SELECT_CONTENT_ID2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.id";

    static final String SELECT_CONTENT_RELTYPE2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].name";

    static final String SELECT_CONTENT_HASFILE2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.format.hasfile";

    /**
     * Reverses direction. to[...] finds the holders linking to this object through the second
     * vaulted relationship, and the next line reads those holders' grantee field.
     */
    static final String SELECT_HOLDER_ID2 = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id";

    static final String SELECT_HOLDER_GRANTEE2 = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.grantee";

    /**
     * Built from MVL_SELECTIS_VERSION_OBJECT. With the second vaulted relationship resolved to R2
     * and the attribute to A, the result is from[R2].to.attribute[A]. The next line does the same
     * over the first relationship.
     */
    static final String SELECT_IS_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to." + MVL_SELECTIS_VERSION_OBJECT;

    static final String SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to." + MVL_SELECTIS_VERSION_OBJECT;

    static final String SELECT_SUB_VAULTS_IDS = "from[" + RELATIONSHIP_SUB_VAULTS + "].to.id";

    /**
     * Concatenates the same parts as SELECT_CONTENT_ID and so holds the identical string.
     */
    static final String SELECT_VAULTED_OBJECT_IDS = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";

    /**
     * All version selectables start at outgoing version connections. Here .id reads the
     * connection's own id, while .to.id on the next line reads the version object's id.
     */
    static final String SELECT_VERSION_RELATIONSHIP_ID = "from[" + RELATIONSHIP_VERSION + "].id";

    static final String SELECT_VERSION_OBJECT_ID = "from[" + RELATIONSHIP_VERSION + "].to.id";

    static final String SELECT_VERSION_OBJECT_NAME = "from[" + RELATIONSHIP_VERSION + "].to.name";

    static final String SELECT_VERSION_OBJECT_REVISION = "from[" + RELATIONSHIP_VERSION + "].to.revision";

    /**
     * Title and file version are attribute reads on the version object. The next three instead
     * append the format suffixes declared near the top: with the relationship resolved to V, the
     * file-name path is from[V].to.format.file.name.
     */
    static final String SELECT_VERSION_OBJECT_TITLE = "from[" + RELATIONSHIP_VERSION + "].to.attribute[" + ATTRIBUTE_TITLE  + "]";

    static final String SELECT_VERSION_OBJECT_FILE_VERSION = "from[" + RELATIONSHIP_VERSION + "].to.attribute[" + ATTRIBUTE_FILE_VERSION  + "]";

    static final String SELECT_VERSION_OBJECT_FILE_NAME = "from[" + RELATIONSHIP_VERSION + "].to." + SELECT_FILE_NAME;

    static final String SELECT_VERSION_OBJECT_FILE_FORMAT = "from[" + RELATIONSHIP_VERSION + "].to." + SELECT_FILE_FORMAT;

    static final String SELECT_VERSION_OBJECT_HASFILES = "from[" + RELATIONSHIP_VERSION + "].to." + SELECT_FORMAT_HASFILE;

    /**
     * Reads the id of any object holding this one through the first vaulted relationship.
     * SELECT_FOLDER_ID further down builds the same string.
     */
    static final String SELECT_TEAM_FOLDER_ID = 
        "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.id";
    
    /**
     * These three use to with no relationship in brackets, so they cross incoming connections of
     * any relationship. to.name gives each connection's relationship name.
     */
    static final String SELECT_FROM_ID = "to.from.id";
    static final String SELECT_FROM_TYPE = "to.from.type";
    static final String SELECT_FROM_RELATIONSHIP_NAME = "to.name";

    /**
     * Each line returns the types of the objects on the from end of one incoming relationship.
     */
    static final String SELECT_RELATIONSHIP_PART_SPECIFICATION_FROM_TYPE= "to[" + RELATIONSHIP_PART_SPECIFICATION + "].from.type";
    static final String SELECT_RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT_FROM_TYPE = "to[" + RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT + "].from.type";
    static final String SELECT_RELATIONSHIP_REFERENCE_DOCUMENT_FROM_TYPE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.type";
    static final String SELECT_RELATIONSHIP_VAULTED_OBJECTS_FROM_TYPE = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.type";
    static final String SELECT_RELATIONSHIP_MESSAGE_ATTACHMENTS_FROM_TYPE = "to[" + RELATIONSHIP_MESSAGE_ATTACHMENTS + "].from.type";
    static final String SELECT_RELATIONSHIP_MEETING_ATTACHMENTS_FROM_TYPE = "to[" + RELATIONSHIP_MEETING_ATTACHMENTS + "].from.type";
    static final String SELECT_RELATIONSHIP_TASK_DELIVERABLE_FROM_TYPE = "to[" + RELATIONSHIP_TASK_DELIVERABLE + "].from.type";
    static final String SELECT_RELATIONSHIP_HAS_DOCUMENTS_FROM_TYPE = "to[" + MVL_RELATIONSHIP_HAS_DOCUMENTS + "].from.type";
    static final String SELECT_RELATIONSHIP_VAULTED_OBJECTS_REV2_FROM_TYPE = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.type";
    static final String SELECT_TYPE_DOCUMENT_SHEET_FROM_TYPE = "to[" + MVL_TYPE_DOCUMENT_SHEET + "].from.type";
    /**
     * State lookups chain incoming hops and end in current, the state of the last object reached.
     * This one rises through a line-item connection, and the next line first adds a
     * line-item-split hop.
     */
    static final String SELECT_LINE_ITEM_RFQ_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    static final String SELECT_LINE_ITEM_SPLIT_RFQ_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    /**
     * The ECR variant on the next line inserts one more incoming ECR-reference hop before the
     * supplier-line-item hop used here.
     */
    static final String SELECT_SUPPLIER_LINE_ITEM_RFQ_QUOTATION_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.current";
    static final String SELECT_ECR_RFQ_QUOTATION_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_ECR_REFERENCE + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.current";

    /**
     * Takes one incoming hop only and reads the current state of whatever references this object
     * as a reference document.
     */
    static final String SELECT_RELATIONSHIP_REFERENCE_DOCUMENT_FROM_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.current";
    
    /**
     * Ownership paths have no relationship step. SELECT_OWNERSHIP_ACCESS and
     * SELECT_OWNERSHIP_COMMENT further down hold the same strings as the last two lines here.
     */
    static final String OWNERSHIP_PROJECT = "ownership.project";
    static final String OWNERSHIP_ORGANIZATION = "ownership.organization";
    static final String OWNERSHIP_ACCESS = "ownership.access";
    static final String OWNERSHIP_COMMENT = "ownership.comment";

    /**
     * Rate and start effectivity are read from the same outgoing rate-period connections, one
     * value per connection.
     */
    static final String SELECT_RATE_PERIOD_RATE = "from[" + RELATIONSHIP_RATE_PERIOD + "].attribute["+ MVL_ATTRIBUTE_RATE + "]";
    static final String SELECT_RATE_PERIOD_START_EFFECTIVITY = "from[" + RELATIONSHIP_RATE_PERIOD + "].attribute["+ ATTRIBUTE_START_EFFECTIVITY + "]";

    static final String SELECT_IMAGE_HOLDER_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.name";;
    /**
     * Each image-holder selectable narrows format to one resolved format name in brackets.
     * SELECT_IMAGE_HOLDER_FILE_NAMES just above reads file names across every format of the
     * holder.
     */
    static final String SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES =
        "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";
    static final String SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES =
        "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_SMALL_IMAGE + "].file.name";
    static final String SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES =
        "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_MEDIUM_IMAGE + "].file.name";
    static final String SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES =
        "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_LARGE_IMAGE + "].file.name";
    static final String SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES =
        "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_IMAGE + "].file.name";

    /**
     * These are the same format-specific file-name reads, made on this object instead of on a
     * holder reached through an incoming connection.
     */
    static final String SELECT_FORMAT_GENERIC = "format[" + FORMAT_GENERIC + "].file.name";
    static final String SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES =
        "format[" + MVL_FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";
    static final String SELECT_MX_SMALL_IMAGE_FILE_NAMES =
        "format[" + MVL_FORMAT_MX_SMALL_IMAGE + "].file.name";
    static final String SELECT_MX_MEDIUM_IMAGE_FILE_NAMES =
        "format[" + MVL_FORMAT_MX_MEDIUM_IMAGE + "].file.name";
    static final String SELECT_MX_LARGE_IMAGE_FILE_NAMES =
        "format[" + MVL_FORMAT_MX_LARGE_IMAGE + "].file.name";
    static final String SELECT_MX_IMAGE_FILE_NAMES =
        "format[" + MVL_FORMAT_MX_IMAGE + "].file.name";
    //RTS
    static final String SELECT_ORGANIZATION_LIST_ID = "from[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.id";
    static final String SELECT_ORGANIZATION_LIST_NAME = "from[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.name";
    /**
     * This single incoming hop matches the second half of SELECT_BD_BID_LIST_ASSIGNED_BUYER_NAME.
     */
    public static final String SELECT_ASSIGNED_BUYER_NAME = "to[" + RELATIONSHIP_ASSIGNED_BUYER + "].from.name";

    //file information
    static final String SELECT_FILE_NAMES_OF_ACTIVE_VERSION = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.attribute[Title]";
    /**
     * Active-version reads go outward to the version object. locker, locked and revision are
     * fields on that object, and last.id steps through its last field before reading an id.
     */
    static final String SELECT_ACTIVE_FILE_LOCKER = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.locker";
    static final String SELECT_ACTIVE_FILE_VERSION_ID = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.id";
    static final String SELECT_ACTIVE_FILE_VERSION_LAST_ID = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.last.id";
    static final String SELECT_ACTIVE_FILE_LOCKED = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.locked";
    static final String SELECT_ACTIVE_FILE_VERSION = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.revision";
    /**
     * The master selectables go the other way, inward along the active-version relationship, to
     * reach the object on its from end. SELECT_FORMATS is declared before the line that appends
     * it, so it is already set when that line runs.
     */
    static final String SELECT_MASTER_FILE_FORMAT = "to[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].from." + SELECT_FILE_FORMAT;
    static final String SELECT_FORMATS = "policy.format";
    static final String SELECT_MASTER_FILE_NAME = "to[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].from." + SELECT_FILE_NAME;
    static final String SELECT_MASTER_FORMATS = "to[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].from." +SELECT_FORMATS;
    static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.id";
    /**
     * From here on, most relationship and attribute names are written as literals instead of
     * resolved values, so these fields are compile-time constants.
     */
    public static final String SELECT_LINE_ITEM_RTS_QUOTATION_ID = "to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.id";
    public static final String SELECT_LINE_ITEM_RTS_QUOTATION_POLICY = "to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.policy";
    
    public static final String SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_RELATIONSHIP_ID = "from[Pending Line Item Attribute Group].id";
    public static final String SELECT_EXCLUDED_SUPPLIER_RELATIONSHIP_ID = "from[Line Item Supplier Exception].id";
    public static final String SELECT_EXCLUDED_SUPPLIER_ID = "from[Line Item Supplier Exception].to.id";
    
    /**
     * SELECT_PACKAGE_RTS_RTS_CURRENT further down holds this same string. The next line adds
     * another outgoing hop to read the state of the objects reached through RFQ Quotation.
     */
    static final String SELECT_RTS_CURRENT = "from[Package RFQ].to.current";
    static final String SELECT_RTS_RTS_QUOTATION_CURRENT = "from[Package RFQ].to.from[RFQ Quotation].to.current";
    public static final String SELECT_DOCUMENT_IDS = "from[Sourcing Document].to.id";
    public static final String SELECT_LINE_ITEM_IDS = "from[Line Item].to.id";
    static final String SELECT_RTS_QUOTATION_CURRENT = "from[RFQ Quotation].to.current";
    public static final String SELECT_RTS_QUOTATION_IDS = "from[RFQ Quotation].to.id";

    static final String SELECT_SUPPLIER_IDS = "from[RFQ Supplier].to.id";
    
    static final String SELECT_PACKAGE_RTS_RTS_CURRENT = "from[Package RFQ].to.current";
    static final String SELECT_PACKAGE_RTS_RTS_ID = "from[Package RFQ].to.id";
    
    /**
     * No .to step comes before attribute, so Percentage is read on each connection, not on the
     * connected object.
     */
    static final String SELECT_AWARDED_PERCENTAGE = "from[RFQ Quotation].attribute[Percentage]";
    
    
    /**
     * SELECT_RTS_FOLDER_ID and SELECT_PACKAGE_FOLDER_ID hold the same string. The first line reads
     * the holder's name, and SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID reads the connection's own
     * id.
     */
    static final String SELECT_FOLDER_NAME = "to[Vaulted Documents].from.name";
    static final String SELECT_RTS_FOLDER_ID = "to[Vaulted Documents].from.id";
    static final String SELECT_PACKAGE_FOLDER_ID = "to[Vaulted Documents].from.id";
    static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[Vaulted Documents].id";
    static final String SELECT_LINE_ITEM_ATTRIBUTE_FILTER = "from[Line Item].to.from[Attribute Group].to.attribute[attribute_AttributeFilter]";
    static final String SELECT_LINE_ITEM_TEMPLATE_NAME = "from[Line Item].to.from[Attribute Group].to.attribute[attribute_Company Attributes]";
    
    /**
     * The path ends in .id right after the bracket, so each selectable returns the ids of the
     * outgoing connections themselves, not of their targets.
     */
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_RECURRING_COST_ID = "from[Default Line Item UDA Recurring Cost].id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST_ID = "from[Default Line Item UDA Non-recurring Cost].id";
    public static final String SELECT_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS_ID = "from[Default Line Item UDA Miscellaneous].id";
    public static final String SELECT_SUPPLIER_LINE_ITEM_PRICE_PERIOD_RELATIONSHIP_ID = "from[Supplier Line Item Price Period].id";
    public static final String SELECT_GRANTEE = "grantee";
    /**
     * SELECT_GRANTEE reads this object's own grantees. The lines after it read grantees on objects
     * reached through one or two hops.
     */
    public static final String SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_GRANTEE = "to[Line Item Split].from.to[Line Item].from.grantee";
    public static final String SELECT_LINE_ITEM_REQUEST_TO_SUPPLIER_GRANTEE = "to[Line Item].from.grantee";
    public static final String SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTAION_GRANTEE = "to[Supplier Line Item].from.grantee";
    public static final String SELECT_ECR_RTS_QUOTAION_GRANTEE = "from[ECR Reference].to.to[Supplier Line Item].from.grantee";
    
    public static final String SELECT_SUPPLIER_LINE_ITEM_IDS = "from[Supplier Line Item].to.id";
    public static final String SELECT_SUPPLIER_LINE_ITEM_VAULTS = "from[Supplier Line Item].to.vault";
    public static final String SELECT_SUPPLIER_LINE_ITEM_RELATIONSHIP_IDS = "from[Supplier Line Item].id";
    /**
     * The previous step moves to the object named by this object's previous field before following
     * its outgoing supplier connections.
     */
    public static final String SELECT_PREVIOUS_SUPPLIER_IDS = "previous.from[RFQ Supplier].to.id";
    
    static final String SELECT_OWNERSHIP = "ownership";
    static final String SELECT_OWNERSHIP_ACCESS = "ownership.access";
    static final String SELECT_OWNERSHIP_COMMENT = "ownership.comment";

    public static final String SELECT_ASSIGNED_TASKS_PERSON_NAME = "to[Assigned Tasks].from.name";


    /**
     * Each pair reads two attributes over the same outgoing connections. originated[connection] is
     * read on each quality-metric connection, not on its target.
     */
    static final String SELECT_OPPORTUNITY_RPN_VALUES = "from[Opportunity RPN].attribute[Opportunity RPN Value]";
    static final String SELECT_OPPORTUNITY_EFFECTIVE_DATES = "from[Opportunity RPN].attribute[Effective Date]";
    static final String SELECT_QUALITY_METRIC_SIGMA = "from[Quality Metric].attribute[Sigma]";
    static final String SELECT_QUALITY_METRIC_TITLE = "from[Quality Metric].attribute[Title]";
    static final String SELECT_QUALITY_METRIC_ORIGINATED = "from[Quality Metric].originated[connection]";
    static final String SELECT_RISK_RPN_VALUES = "from[Risk RPN].attribute[Risk RPN Value]";
    static final String SELECT_RISK_EFFECTIVE_DATES = "from[Risk RPN].attribute[Effective Date]";

    static final String SELECT_RISK_ITEMS_ID = "from[Risk Item].to.id";
    static final String SELECT_RISK_ITEMS_NAME = "from[Risk Item].to.name";

    /**
     * First and last names come from the objects on the from end of incoming assigned-risk
     * connections and are read as two separate selectables.
     */
    static final String SELECT_ASSIGNEES_FIRST_NAME = "to[Assigned Risk].from.attribute[First Name]";
    static final String SELECT_ASSIGNEES_LAST_NAME = "to[Assigned Risk].from.attribute[Last Name]";
    /**
     * Reads state on the parents reached through incoming subtask connections, the reverse
     * direction of SELECT_SUBTASK_IDS.
     */
    static final String SELECT_PARENT_STATES = "to[Subtask].from.state";
}
