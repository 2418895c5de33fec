/*
 * Holds, as interface constants, schema names and select-expression strings that callers use to
 * read values off objects and their connections. The names of relationships, attributes, types and
 * formats are looked up through PropertyUtil.getSchemaProperty when the interface is initialized.
 * The select strings are then built from those results in declaration order, so each lookup result
 * is fixed into the strings. Each select starts at an object and follows connections of a named
 * relationship outward with from[...] or inward with to[...]. It then steps to the object at the
 * other end and ends at a field such as id, name, current, an attribute or file names. Every field
 * is implicitly public static final, so the interface holds no changing state.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Multivalue selects.
 */
public interface MultiValueSelects
{
    /** Buyer Desk Schema Elements */
    static final String RELATIONSHIP_BUYER_DESK_BID_LIST = PropertyUtil.getSchemaProperty("relationship_BuyerDeskBidList");
    /**
     * Each name here is fetched from PropertyUtil.getSchemaProperty by its symbolic key, so it is
     * not a compile-time constant. It is computed once when the interface is initialized, and
     * every select built from it below carries that result. If a lookup returned null, string
     * concatenation would write the text null into each dependent select.
     */
    static final String RELATIONSHIP_ASSIGNED_BUYER      = PropertyUtil.getSchemaProperty("relationship_AssignedBuyer");
    static final String RELATIONSHIP_ASSIGNED_TASKS      = PropertyUtil.getSchemaProperty("relationship_AssignedTasks");
    static final String RELATIONSHIP_SUBTASK             = PropertyUtil.getSchemaProperty("relationship_Subtask");
    static final String RELATIONSHIP_DEPENDENCY          = PropertyUtil.getSchemaProperty("relationship_Dependency");
    /**
     * Dependency type and lag time are read off the Dependency connections themselves in the
     * SELECT_SUCCESSOR_* and SELECT_PREDECESSOR_* strings, not off the objects they join.
     */
    static final String ATTRIBUTE_DEPENDENCY_TYPE        = PropertyUtil.getSchemaProperty("attribute_DependencyType");
    static final String MVL_ATTRIBUTE_LAG_TIME            = PropertyUtil.getSchemaProperty("attribute_LagTime");
    static final String RELATIONSHIP_TASK_DELIVERABLE    = PropertyUtil.getSchemaProperty("relationship_TaskDeliverable");
    static final String ATTRIBUTE_IS_VERSION_OBJECT      = PropertyUtil.getSchemaProperty("attribute_IsVersionObject");
    static final String ATTRIBUTE_RECIPIENT              = PropertyUtil.getSchemaProperty("attribute_Recipient");
    static final String RELATIONSHIP_TASK_ESCALATION_MESSAGE = PropertyUtil.getSchemaProperty("relationship_TaskEscalationMessage");
    static final String ATTRIBUTE_DAY_DELTA              = PropertyUtil.getSchemaProperty("attribute_DayDelta");
    static final String ATTRIBUTE_HOURS_DELTA            = PropertyUtil.getSchemaProperty("attribute_HoursDelta");
    /**
     * The constant resolves the ProjectVaults key and feeds SELECT_WORKSPACE_VAULTS_FOLDER_ID.
     */
    static final String RELATIONSHIP_WORKSPACE_VAULTS      = PropertyUtil.getSchemaProperty("relationship_ProjectVaults");
    static final String RELATIONSHIP_ROUTE_SCOPE           = PropertyUtil.getSchemaProperty("relationship_RouteScope");
    static final String RELATIONSHIP_VAULTED_OBJECTS       = PropertyUtil.getSchemaProperty("relationship_VaultedDocuments");
    /**
     * Both vaulted relationships are kept, and several selects below come in matching pairs, such
     * as SELECT_CONTENT_ID and SELECT_CONTENT_ID2, one for each relationship.
     */
    static final String RELATIONSHIP_VAULTED_OBJECTS_REV2  = PropertyUtil.getSchemaProperty("relationship_VaultedDocumentsRev2");
    static final String RELATIONSHIP_SUB_VAULTS            = PropertyUtil.getSchemaProperty("relationship_SubVaults");
    static final String ATTRIBUTE_FILE_VERSION             = PropertyUtil.getSchemaProperty("attribute_FileVersion");
    /**
     * These three are plain literals, so the compiler inlines them into callers. They read file
     * data on the object itself with no relationship step, unlike the from[...]-prefixed versions
     * further down.
     */
    static final String SELECT_FILE_NAME                   = "format.file.name";
    static final String SELECT_FILE_FORMAT                 = "format.file.format";
    static final String SELECT_FORMAT_HASFILE              = "format.hasfile";

    static final String ATTRIBUTE_TITLE					= PropertyUtil.getSchemaProperty("attribute_Title");
    static final String RELATIONSHIP_VERSION			= PropertyUtil.getSchemaProperty("relationship_Version");
    static final String RELATIONSHIP_PART_SPECIFICATION	= PropertyUtil.getSchemaProperty("relationship_PartSpecification");
    static final String RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT	= PropertyUtil.getSchemaProperty("relationship_PartFamilyReferenceDocument");
    static final String RELATIONSHIP_REFERENCE_DOCUMENT	= PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
    static final String RELATIONSHIP_MEETING_ATTACHMENTS = PropertyUtil.getSchemaProperty("relationship_MeetingAttachments");
    static final String RELATIONSHIP_MESSAGE_ATTACHMENTS = PropertyUtil.getSchemaProperty("relationship_MessageAttachments");


    static final String MVL_RELATIONSHIP_HAS_DOCUMENTS   = PropertyUtil.getSchemaProperty("relationship_HasDocuments");
    static final String MVL_TYPE_DOCUMENT_SHEET          = PropertyUtil.getSchemaProperty("type_DocumentSheet");
    
    
    static final String RELATIONSHIP_ECR_REFERENCE		= PropertyUtil.getSchemaProperty("relationship_ECRReference");
    static final String RELATIONSHIP_LINE_ITEM			= PropertyUtil.getSchemaProperty("relationship_LineItem");
    static final String RELATIONSHIP_LINE_ITEM_SPLIT	= PropertyUtil.getSchemaProperty("relationship_LineItemSplit");
    static final String RELATIONSHIP_SUPPLIER_LINE_ITEM	= PropertyUtil.getSchemaProperty("relationship_SupplierLineItem");
  
    static final String RELATIONSHIP_RATE_PERIOD = PropertyUtil.getSchemaProperty("relationship_RatePeriod");
    static final String MVL_ATTRIBUTE_RATE        = PropertyUtil.getSchemaProperty("attribute_Rate"); 
    static final String ATTRIBUTE_START_EFFECTIVITY        = PropertyUtil.getSchemaProperty("attribute_StartEffectivity"); 
    
    static final String MVL_RELATIONSHIP_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("relationship_ImageHolder");
	
    /**
     * These format names are used both behind the image-holder connection (SELECT_IMAGE_HOLDER_*)
     * and directly on the object (SELECT_MX_*).
     */
    static final String MVL_FORMAT_MX_THUMBNAIL_IMAGE =  PropertyUtil.getSchemaProperty("format_mxThumbnailImage");
    static final String MVL_FORMAT_MX_SMALL_IMAGE =      PropertyUtil.getSchemaProperty("format_mxSmallImage");
    static final String MVL_FORMAT_MX_MEDIUM_IMAGE =     PropertyUtil.getSchemaProperty("format_mxMediumImage");
    static final String MVL_FORMAT_MX_LARGE_IMAGE =      PropertyUtil.getSchemaProperty("format_mxLargeImage");
    static final String MVL_FORMAT_MX_IMAGE =            PropertyUtil.getSchemaProperty("format_mxImage");   
    static final String FORMAT_GENERIC   =               PropertyUtil.getSchemaProperty("format_generic");
    
    static final String MVL_RELATIONSHIP_ACTIVE_VERSION = PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
    
    // Select Pairs
    static final String MVL_SELECTIS_VERSION_OBJECT      = "attribute[" + ATTRIBUTE_IS_VERSION_OBJECT + "]";
    
    // Buyer Desk Multivalue Select Statements
    String SELECT_BD_BID_LIST_ASSIGNED_BUYER_NAME = "to[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].from.to[" + RELATIONSHIP_ASSIGNED_BUYER + "].from.name";
    /**
     * Reads the ids at the from end of incoming Assigned Tasks connections. An object can have
     * several such connections, so the result can hold several ids.
     */
    String SELECT_ASSIGNEES                 = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";

    // Dependency
    String SELECT_SUBTASK_IDS               = "from[" + RELATIONSHIP_SUBTASK + "].to.id";
    /**
     * Successors are found by following Dependency connections into this object (to[...]) back to
     * their from end. Predecessors are found by following Dependency connections out of it
     * (from[...]) to their to end. With the key resolving to R, this string is to[R].from.id.
     */
    String SELECT_SUCCESSOR_IDS             = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

    /**
     * The connection selects stop at the connection itself (.id or .attribute[...]) instead of
     * stepping to the far object. They share the same prefix as the id selects and differ only in
     * the final step.
     */
    String SELECT_SUCCESSOR_CONNECTION_IDS  = "to[" + RELATIONSHIP_DEPENDENCY + "].id";
    String SELECT_SUCCESSOR_TYPES           = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_DEPENDENCY_TYPE + "]";
    String SELECT_SUCCESSOR_LAG_TIMES    = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + MVL_ATTRIBUTE_LAG_TIME + "]";
    String SELECT_PREDECESSOR_CONNECTION_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].id";
    String SELECT_PREDECESSOR_IDS           = "from[" + RELATIONSHIP_DEPENDENCY + "].to.id";
    String SELECT_PREDECESSOR_TYPES         = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_DEPENDENCY_TYPE + "]";
    String SELECT_PREDECESSOR_LAG_TIMES  = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + MVL_ATTRIBUTE_LAG_TIME + "]";

    // Deliverable to Task Relationship
    String DELIVRERABLE_SELECT_IS_VERSION_OBJECT = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.attribute[" + ATTRIBUTE_IS_VERSION_OBJECT + "]";

    /**
     * These two are built from literal relationship and attribute names rather than the looked-up
     * constants. That makes them compile-time constants inlined into callers, and the schema
     * lookup does not affect them.
     */
    String SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT = "from[Dependency].attribute[Lag Time].inputunit";
    String SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT   = "to[Dependency].attribute[Lag Time].inputunit";
    
    /**
     * All three read attributes of outgoing escalation-message connections, not of the objects
     * those connections point to.
     */
    String SELECT_RECIPIENT             = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].attribute[" + ATTRIBUTE_RECIPIENT + "]";
    String SELECT_DAY_DELTA             = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].attribute[" + ATTRIBUTE_DAY_DELTA + "]";
    String SELECT_HOURS_DELTA           = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].attribute[" + ATTRIBUTE_HOURS_DELTA + "]";
    
    String SELECT_WORKSPACE_VAULTS_FOLDER_ID    = "from[" + RELATIONSHIP_WORKSPACE_VAULTS + "].to.id";
    String SELECT_ROUTE_ID              = "from[" + RELATIONSHIP_ROUTE_SCOPE + "].to.id";
    /**
     * These three share the prefix of the first vaulted relationship. They end at the target id,
     * the connection's name, and the target's hasfile flag.
     */
    String SELECT_CONTENT_ID            = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";
    String SELECT_CONTENT_RELTYPE       = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].name";
    String SELECT_CONTENT_HASFILE       = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.format.hasfile";

    String SELECT_CONTENT_ID2            = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.id";
    String SELECT_CONTENT_RELTYPE2       = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].name";
    String SELECT_CONTENT_HASFILE2       = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.format.hasfile";
    /**
     * Holder selects go the other way. They follow incoming Rev2 connections to the object at
     * their from end and read its id or grantee.
     */
    String SELECT_HOLDER_ID2				= "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id";
    String SELECT_HOLDER_GRANTEE2			= "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.grantee";    

    /**
     * Appends the attribute[...] text held in MVL_SELECTIS_VERSION_OBJECT. That field must stay
     * declared above, because Java rejects a field initializer that reads a later field by simple
     * name. With keys resolving to R2 and A, the result is from[R2].to.attribute[A].
     */
    String SELECT_IS_VERSION_OBJECT            = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to." + MVL_SELECTIS_VERSION_OBJECT;
    String SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to." + MVL_SELECTIS_VERSION_OBJECT;


    String SELECT_SUB_VAULTS_IDS		= "from[" + RELATIONSHIP_SUB_VAULTS + "].to.id";
    /**
     * Same text as SELECT_CONTENT_ID, since both are built from RELATIONSHIP_VAULTED_OBJECTS.
     */
    String SELECT_VAULTED_OBJECT_IDS    	= "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";
    /**
     * This one reads the Version connection id. The lines after it step on to the target and read
     * its id, name, revision, Title, FileVersion, file name, file format or hasfile.
     */
    String SELECT_VERSION_RELATIONSHIP_ID = "from[" + RELATIONSHIP_VERSION + "].id";
    String SELECT_VERSION_OBJECT_ID		= "from[" + RELATIONSHIP_VERSION + "].to.id";
    String SELECT_VERSION_OBJECT_NAME	= "from[" + RELATIONSHIP_VERSION + "].to.name";
    String SELECT_VERSION_OBJECT_REVISION   	= "from[" + RELATIONSHIP_VERSION + "].to.revision";
    String SELECT_VERSION_OBJECT_TITLE      	= "from[" + RELATIONSHIP_VERSION + "].to.attribute[" + ATTRIBUTE_TITLE + "]";
    String SELECT_VERSION_OBJECT_FILE_VERSION   = "from[" + RELATIONSHIP_VERSION + "].to.attribute[" + ATTRIBUTE_FILE_VERSION + "]";
    String SELECT_VERSION_OBJECT_FILE_NAME   	= "from[" + RELATIONSHIP_VERSION + "].to.format.file.name";
    String SELECT_VERSION_OBJECT_FILE_FORMAT   	= "from[" + RELATIONSHIP_VERSION + "].to.format.file.format";
    String SELECT_VERSION_OBJECT_HASFILES       = "from[" + RELATIONSHIP_VERSION + "].to.format.hasfile";

    String SELECT_TEAM_FOLDER_ID			= "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.id";
    /**
     * These three carry no [...] relationship filter after to, unlike every other to-select here.
     */
    String SELECT_FROM_ID				= "to.from.id";
    String SELECT_FROM_TYPE				= "to.from.type";
    String SELECT_FROM_RELATIONSHIP_NAME= "to.name";
    /**
     * Each line reads the type of the object at the from end of one incoming relationship, with
     * one string per relationship.
     */
    String SELECT_RELATIONSHIP_PART_SPECIFICATION_FROM_TYPE = "to[" + RELATIONSHIP_PART_SPECIFICATION + "].from.type";
    String SELECT_RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT_FROM_TYPE = "to[" + RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT + "].from.type";
    String SELECT_RELATIONSHIP_REFERENCE_DOCUMENT_FROM_TYPE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.type";
    String SELECT_RELATIONSHIP_VAULTED_OBJECTS_FROM_TYPE = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.type";
    String SELECT_RELATIONSHIP_MESSAGE_ATTACHMENTS_FROM_TYPE = "to[" + RELATIONSHIP_MESSAGE_ATTACHMENTS + "].from.type";
    String SELECT_RELATIONSHIP_MEETING_ATTACHMENTS_FROM_TYPE = "to[" + RELATIONSHIP_MEETING_ATTACHMENTS + "].from.type";
    String SELECT_RELATIONSHIP_TASK_DELIVERABLE_FROM_TYPE = "to[" + RELATIONSHIP_TASK_DELIVERABLE + "].from.type";
    String SELECT_RELATIONSHIP_HAS_DOCUMENTS_FROM_TYPE = "to[" + MVL_RELATIONSHIP_HAS_DOCUMENTS + "].from.type";
    String SELECT_RELATIONSHIP_VAULTED_OBJECTS_REV2_FROM_TYPE = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.type";
    String SELECT_TYPE_DOCUMENT_SHEET_FROM_TYPE = "to[" + MVL_TYPE_DOCUMENT_SHEET + "].from.type";
    /**
     * Walks two hops backward: along Reference Document to its holder, then along Line Item to
     * that holder's from end, where it reads current.
     */
    String SELECT_LINE_ITEM_RFQ_STATE		=	"to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    /**
     * Adds a Line Item Split hop between the two, each hop followed from to back to from. With
     * names D, S and L, the string becomes to[D].from.to[S].from.to[L].from.current.
     */
    String SELECT_LINE_ITEM_SPLIT_RFQ_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    String SELECT_SUPPLIER_LINE_ITEM_RFQ_QUOTATION_STATE		=	"to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.current";
    /**
     * Three backward hops: Reference Document, then ECR Reference, then Supplier Line Item, ending
     * at that object's current state.
     */
    String SELECT_ECR_RFQ_QUOTATION_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.to[" + RELATIONSHIP_ECR_REFERENCE + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.current";
    String SELECT_RELATIONSHIP_REFERENCE_DOCUMENT_FROM_STATE = "to[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].from.current";

    /**
     * These ownership selects read the object itself with no relationship step. They are plain
     * literals, so they are compile-time constants.
     */
    String OWNERSHIP_PROJECT      = "ownership.project";
    String OWNERSHIP_ORGANIZATION = "ownership.organization";
    String OWNERSHIP_ACCESS       = "ownership.access";
    String OWNERSHIP_COMMENT      = "ownership.comment";
    
    /**
     * Both read attributes of outgoing Rate Period connections, not of their targets.
     */
    String SELECT_RATE_PERIOD_RATE				= "from[" + RELATIONSHIP_RATE_PERIOD + "].attribute["  + MVL_ATTRIBUTE_RATE + "]";
    String SELECT_RATE_PERIOD_START_EFFECTIVITY		= "from[" + RELATIONSHIP_RATE_PERIOD + "].attribute["  + ATTRIBUTE_START_EFFECTIVITY + "]";

    /**
     * The first reads file names in every format on the image holder. The others narrow to one
     * looked-up image format each with format[...].
     */
    String SELECT_IMAGE_HOLDER_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.name";
    String SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";
    String SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_SMALL_IMAGE + "].file.name";
    String SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_MEDIUM_IMAGE + "].file.name";
    String SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_LARGE_IMAGE + "].file.name";
    String SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES = "to[" + MVL_RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + MVL_FORMAT_MX_IMAGE + "].file.name";

    /**
     * The same format[...] narrowing, applied to the object itself rather than to the image
     * holder.
     */
    String SELECT_FORMAT_GENERIC = "format[" + FORMAT_GENERIC + "].file.name";
    String SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES = "format[" + MVL_FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";
    String SELECT_MX_SMALL_IMAGE_FILE_NAMES = "format[" + MVL_FORMAT_MX_SMALL_IMAGE + "].file.name";
    String SELECT_MX_MEDIUM_IMAGE_FILE_NAMES = "format[" + MVL_FORMAT_MX_MEDIUM_IMAGE + "].file.name";
    String SELECT_MX_LARGE_IMAGE_FILE_NAMES = "format[" + MVL_FORMAT_MX_LARGE_IMAGE + "].file.name";
    String SELECT_MX_IMAGE_FILE_NAMES = "format[" + MVL_FORMAT_MX_IMAGE + "].file.name";
    /**
     * Follows the Buyer Desk Bid List relationship outward, whereas
     * SELECT_BD_BID_LIST_ASSIGNED_BUYER_NAME above follows it inward.
     */
    String SELECT_ORGANIZATION_LIST_ID = "from[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.id";
    String SELECT_ORGANIZATION_LIST_NAME = "from[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.name";
    String SELECT_ASSIGNED_BUYER_NAME = "to[" + RELATIONSHIP_ASSIGNED_BUYER + "].from.name";
    /**
     * Uses the literal attribute name Title rather than ATTRIBUTE_TITLE, so only the relationship
     * part depends on the lookup.
     */
    String SELECT_FILE_NAMES_OF_ACTIVE_VERSION = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.attribute[Title]";
    String SELECT_ACTIVE_FILE_LOCKER = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.locker";
    String SELECT_ACTIVE_FILE_VERSION_ID = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.id";
    String SELECT_ACTIVE_FILE_VERSION_LAST_ID = "from["+ MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.last.id";
    String SELECT_ACTIVE_FILE_LOCKED = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.locked";
    String SELECT_ACTIVE_FILE_VERSION = "from[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].to.revision";
    /**
     * The master selects follow Active Version inward to its from end, the reverse of the
     * SELECT_ACTIVE_* selects just above.
     */
    String SELECT_MASTER_FILE_FORMAT = "to[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].from.format.file.format";
    /**
     * Reads formats from the object's own policy. SELECT_MASTER_FORMATS reads the same field on
     * the object reached through Active Version.
     */
    String SELECT_FORMATS = "policy.format";
    String SELECT_MASTER_FILE_NAME = "to[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].from.format.file.name";
    String SELECT_MASTER_FORMATS = "to[" + MVL_RELATIONSHIP_ACTIVE_VERSION + "].from.policy.format";
    String SELECT_FOLDER_ID = "to["+RELATIONSHIP_VAULTED_OBJECTS+"].from.id";
    /**
     * From here on, relationship and attribute names are written as literal text. These strings
     * are compile-time constants inlined into callers and do not depend on PropertyUtil.
     */
    String SELECT_LINE_ITEM_RTS_QUOTATION_ID = "to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.id";
    String SELECT_LINE_ITEM_RTS_QUOTATION_POLICY = "to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.policy";
    String SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_RELATIONSHIP_ID = "from[Pending Line Item Attribute Group].id";
    
    String SELECT_EXCLUDED_SUPPLIER_RELATIONSHIP_ID = "from[Line Item Supplier Exception].id";
    String SELECT_EXCLUDED_SUPPLIER_ID 		= "from[Line Item Supplier Exception].to.id";
    /**
     * Same text as SELECT_PACKAGE_RTS_RTS_CURRENT below.
     */
    String SELECT_RTS_CURRENT        		= "from[Package RFQ].to.current";    
    /**
     * Makes two outward hops, Package RFQ and then RFQ Quotation from that target, and ends at the
     * second target's current.
     */
    String SELECT_RTS_RTS_QUOTATION_CURRENT = "from[Package RFQ].to.from[RFQ Quotation].to.current";
    String SELECT_DOCUMENT_IDS       		= "from[Sourcing Document].to.id";
    String SELECT_LINE_ITEM_IDS      		= "from[Line Item].to.id";
    String SELECT_RTS_QUOTATION_CURRENT     = "from[RFQ Quotation].to.current";
    String SELECT_RTS_QUOTATION_IDS         = "from[RFQ Quotation].to.id";
    String SELECT_SUPPLIER_IDS       		= "from[RFQ Supplier].to.id";
    String SELECT_PACKAGE_RTS_RTS_CURRENT	= "from[Package RFQ].to.current";
    String SELECT_PACKAGE_RTS_RTS_ID		= "from[Package RFQ].to.id";
    String SELECT_AWARDED_PERCENTAGE        = "from[RFQ Quotation].attribute[Percentage]";
    String SELECT_FOLDER_NAME               = "to[Vaulted Documents].from.name";
    /**
     * SELECT_PACKAGE_FOLDER_ID below has the same text. SELECT_FOLDER_ID above has the same shape
     * but uses the looked-up vaulted relationship name instead of this literal.
     */
    String SELECT_RTS_FOLDER_ID             = "to[Vaulted Documents].from.id";
	
	String SELECT_PACKAGE_FOLDER_ID = "to[Vaulted Documents].from.id" ;
	/**
	 * Stops at the connection id rather than stepping to the folder object.
	 */
	String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[Vaulted Documents].id";

    //Line Item Details Template
    String SELECT_LINE_ITEM_ATTRIBUTE_FILTER = "from[Line Item].to.from[Attribute Group].to.attribute[attribute_AttributeFilter]";
    String SELECT_LINE_ITEM_TEMPLATE_NAME = "from[Line Item].to.from[Attribute Group].to.attribute[attribute_Company Attributes]";
    //UDA evaluation
    String SELECT_DEFAULT_LINE_ITEM_UDA_RECURRING_COST_ID 			= 	"from[Default Line Item UDA Recurring Cost].id" ;
    String SELECT_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST_ID 		= 	"from[Default Line Item UDA Non-recurring Cost].id" ;
    String SELECT_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS_ID 			= 	"from[Default Line Item UDA Miscellaneous].id" ;
    //UDA quotation Tab
    String SELECT_SUPPLIER_LINE_ITEM_PRICE_PERIOD_RELATIONSHIP_ID = "from[Supplier Line Item Price Period].id";
    //UDA Propagate in planning Tab
    String SELECT_GRANTEE									= 	"grantee";
    /**
     * Each grantee select reaches its object by a different route: through Line Item Split then
     * Line Item, directly through Line Item, or through Supplier Line Item.
     */
    String SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_GRANTEE	=	"to[Line Item Split].from.to[Line Item].from.grantee";
    String SELECT_LINE_ITEM_REQUEST_TO_SUPPLIER_GRANTEE			=	"to[Line Item].from.grantee";
    String SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTAION_GRANTEE		=	"to[Supplier Line Item].from.grantee";
    //UDA ECR-propagate
    String SELECT_ECR_RTS_QUOTAION_GRANTEE		=	"from[ECR Reference].to.to[Supplier Line Item].from.grantee";
    
    
    /**
     * These give three views of outgoing Supplier Line Item connections: target ids, target
     * vaults, and the connection ids.
     */
    String SELECT_SUPPLIER_LINE_ITEM_IDS			= "from[Supplier Line Item].to.id";
    String SELECT_SUPPLIER_LINE_ITEM_VAULTS			= "from[Supplier Line Item].to.vault";
    String SELECT_SUPPLIER_LINE_ITEM_RELATIONSHIP_IDS	= "from[Supplier Line Item].id";
    
    /**
     * Applies previous before the relationship step, so the supplier ids come from the object that
     * previous reaches rather than from this one.
     */
    String SELECT_PREVIOUS_SUPPLIER_IDS	= "previous.from[RFQ Supplier].to.id";
    
    String SELECT_OWNERSHIP	= "ownership";
	/**
	 * Built from SELECT_OWNERSHIP, which must be declared above. All parts are literals, so
	 * ownership plus .access yields ownership.access, the same text as OWNERSHIP_ACCESS.
	 */
	String SELECT_OWNERSHIP_ACCESS	= SELECT_OWNERSHIP + ".access";
	String SELECT_OWNERSHIP_COMMENT	= SELECT_OWNERSHIP + ".comment";

    
    String SELECT_ASSIGNED_TASKS_PERSON_NAME = "to[Assigned Tasks].from.name";
    
    /**
     * These two selects read the same outgoing Opportunity RPN connections, one for the value
     * attribute and one for the effective date.
     */
    String SELECT_OPPORTUNITY_RPN_VALUES = "from[Opportunity RPN].attribute[Opportunity RPN Value]";
    String SELECT_OPPORTUNITY_EFFECTIVE_DATES = "from[Opportunity RPN].attribute[Effective Date]";
    String SELECT_QUALITY_METRIC_SIGMA = "from[Quality Metric].attribute[Sigma]";
    String SELECT_QUALITY_METRIC_TITLE = "from[Quality Metric].attribute[Title]";
    String SELECT_QUALITY_METRIC_ORIGINATED = "from[Quality Metric].originated[connection]";
    
    /**
     * The same value and date pairing as the opportunity selects, over Risk RPN connections.
     */
    String SELECT_RISK_RPN_VALUES = "from[Risk RPN].attribute[Risk RPN Value]";
    String SELECT_RISK_EFFECTIVE_DATES = "from[Risk RPN].attribute[Effective Date]";

    String SELECT_RISK_ITEMS_ID = "from[Risk Item].to.id";
    String SELECT_RISK_ITEMS_NAME = "from[Risk Item].to.name";
    
    /**
     * Reads first and last names at the from end of incoming Assigned Risk connections as two
     * separate selects.
     */
    String SELECT_ASSIGNEES_FIRST_NAME = "to[Assigned Risk].from.attribute[First Name]";
    String SELECT_ASSIGNEES_LAST_NAME = "to[Assigned Risk].from.attribute[Last Name]";
	
	/**
	 * Reads state at the from end of incoming Subtask connections, the reverse direction of
	 * SELECT_SUBTASK_IDS.
	 */
	String SELECT_PARENT_STATES		= "to[Subtask].from.state";
}
