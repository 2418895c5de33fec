/*
 * Gathers the string keys, labels and schema names shared by library and classification code as
 * fields of an interface that extends DomainConstants, so a class implementing it reads them
 * unqualified, together with the inherited ones. The literal values are fixed text: argument keys,
 * event names, XML element names and XPaths, form settings, format names and error codes. The
 * other values are resolved once, when the interface is initialized, through
 * PropertyUtil.getSchemaProperty from symbolic names. Each state name is resolved against a policy
 * name resolved earlier in this interface, so the textual order of those fields matters.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * The <code>LibraryCentralConstants</code> class describes constant values for
 * Library Central Module.
 * 
 */

public interface LibraryCentralConstants extends DomainConstants {

    /**
     * Fields of an interface are implicitly public, static and final, so these entries without
     * modifiers are as public as the ones declared with them. Each one is a constant string
     * compared as exact, case-sensitive text.
     */
    final String JPO_ARGS_NAME = "Name";

    final String JPO_ARGS_REVISION = "Revision";

    final String JPO_ARGS_TYPE = "Type";

    final String JPO_ARGS_POLICY = "Policy";

    final String JPO_ARGS_VAULT = "Vault";

    final String JPO_ARGS_OWNER = "Owner";

    /**
     * Unlike its capitalized neighbours this key is lower camel case, and a lookup with
     * "LanguageStr" would not match it.
     */
    final String JPO_ARGS_LANGUAGESTR = "languageStr";

    final String JPO_ARGS_TYPE_ACTUAL = "TypeActual";

    /**
     * The key contains a space, as does "New Value" below, and must be matched exactly, space
     * included.
     */
    final String JPO_ARGS_NEW_OID = "New OID";

    final String JPO_ARGS_NEW_VALUE = "New Value";

    final String JPO_ARGS_DESCRIPTION = "Description";

    final String JPO_ARGS_SECURITY = "Security";

    /**
     * Holds a symbolic name in the same form as those passed to PropertyUtil.getSchemaProperty
     * elsewhere in this interface, but kept as raw text rather than resolved.
     */
    final String JPO_ALIAS_OWNER = "attribute_Owner";

    final String JPO_ALIAS_DESCRIPTION = "attribute_Description";

    final String JPO_ARGS_ATTR_MAP = "AttributeMap";

    final String JPO_ARGS_TITLE = "Title";

    final String JPO_ARGS_SPEC_MAP = "SpecificationMap";

    /**
     * The JPO_SPEC_ keys are plain strings like the JPO_ARGS_ keys; "Add To FoldersOID" contains
     * spaces and must be written exactly so.
     */
    final String JPO_SPEC_AUTONAME = "UseAutoName";

    final String JPO_SPEC_CONTAINING_ID = "ContainingId";

    final String JPO_SPEC_CONTAINING_RELATIONSHIP = "ContainingRelationship";

    final String JPO_SPEC_FOLDER_ID = "FolderId";

    final String JPO_SPEC_ADD_TO_FOLDERSOID = "Add To FoldersOID";

    final String JPO_SPEC_NOTIFY_SUBJECT = "NotifySubject";

    final String JPO_SPEC_NOTIFY_MESSAGE = "NotifyMsg";

    final String JPO_SPEC_NOTIFY_TO_USERS = "NotifyUsers";

    final String JPO_ARGS_DETAILS = "attributeDetails";

    public static final String ACTIONS_KEY = "actions";

    public static final String OBJECT_ID = "objectId";

    /**
     * Direction values are capitalized, so "to" or "from" would not equal them.
     */
    public static final String DIRECTION_TO = "To";

    public static final String DIRECTION_FROM = "From";

    public static final String BTN_NEXT = "Next";

    public static final String BTN_CANCEL = "Cancel";

    public static final String USER = "user";


    /* EVENT DEFINITIONS */
    public static final String EVENT_CONTENT_ADDED = "Folder Content Added";

    /**
     * Event names are compared as whole strings: the folder content events carry the "Folder"
     * prefix while content modification and deletion do not, so "Content Modified" and "Folder
     * Modified" are distinct events.
     */
    public static final String EVENT_CONTENT_MODIFIED = "Content Modified";

    public static final String EVENT_CONTENT_REMOVED = "Folder Content Removed";

    public static final String EVENT_FOLDER_MODIFIED = "Folder Modified";

    public static final String EVENT_FOLDER_REMOVED = "Folder Deleted";

    // Delete event for content
    public static final String EVENT_CONTENT_DELETED = "Content Deleted";


    /**
     * Each BASE_ suffix starts with a space, so appending one to a word gives two words, for
     * example LIBRARY + BASE_APPROVED gives "Library Approved".
     */
    public static final String BASE_APPROVED = " Approved";

    public static final String BASE_DELETED = " Deleted";

    public static final String BASE_MODIFIED = " Modified";

    /**
     * A fixed label, unlike TYPE_LIBRARY below, which holds whatever schema name the lookup
     * returns.
     */
    public static final String LIBRARY = "Library";

    /**
     * Resolved once, when the interface is initialized; every TYPE_, RELATIONSHIP_, POLICY_,
     * ATTRIBUTE_, ROLE_ and VAULT_ lookup in this interface works the same way and keeps the first
     * result for the life of the class.
     */
    public static final String TYPE_DOCUMENT_LIBRARY = PropertyUtil.getSchemaProperty("type_Library");

    public static final String TYPE_GENERAL_LIBRARY = PropertyUtil.getSchemaProperty("type_GeneralLibrary");

    public static final String TYPE_PART_LIBRARY = PropertyUtil.getSchemaProperty("type_PartLibrary");

    public static final String TYPE_LIBRARIES = PropertyUtil.getSchemaProperty("type_Libraries");

    public static final String TYPE_CLASSIFICATION = PropertyUtil.getSchemaProperty("type_Classification");

    public static final String TYPE_GENERAL_CLASS = PropertyUtil.getSchemaProperty("type_GeneralClass");

    public static final String TYPE_BOOK_SHELF = PropertyUtil.getSchemaProperty("type_Bookshelf");

    public static final String TYPE_BOOK = PropertyUtil.getSchemaProperty("type_Book");

    public static final String TYPE_FOLDER = PropertyUtil.getSchemaProperty("type_ProjectVault");

    /**
     * Looks up the same symbolic name as TYPE_DOCUMENT_LIBRARY, so both fields hold the result of
     * the same lookup.
     */
    public static final String TYPE_LIBRARY = PropertyUtil.getSchemaProperty("type_Library");

    public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");

    public static final String TYPE_DOCUMENT_CLASSIFICATION = PropertyUtil.getSchemaProperty("type_DOCUMENTCLASSIFICATION");

    public static final String TYPE_DOCUMENT_FAMILY = PropertyUtil.getSchemaProperty("type_DocumentFamily");

    public static final String TYPE_GENERIC_DOCUMENT = PropertyUtil.getSchemaProperty("type_GenericDocument");

    public static final String TYPE_DOCUMENT_SHEET = PropertyUtil.getSchemaProperty("type_DocumentSheet");

    public static final String TYPE_EXPORT_CONTROL_LIBRARY = PropertyUtil.getSchemaProperty("type_ExportControlLibrary");

    public static final String TYPE_IP_PROTECTION_LIBRARY = PropertyUtil.getSchemaProperty("type_IPProtectionLibrary");

    public static final String TYPE_IP_CONTROL_CLASS = PropertyUtil.getSchemaProperty("type_IPControlClass");

    public static final String TYPE_SECURITY_CONTROL_CLASS = PropertyUtil.getSchemaProperty("type_SecurityControlClass");

    public static final String TYPE_EXPORT_CONTROL_CLASS = PropertyUtil.getSchemaProperty("type_ExportControlClass");

    /**
     * Relationship names are resolved like the type names above and are used as the resolved
     * value, not the symbolic "relationship_" text.
     */
    public static final String RELATIONSHIP_SUBCLASS = PropertyUtil.getSchemaProperty("relationship_Subclass");

    public static final String RELATIONSHIP_CLASSIFIED_ITEM = PropertyUtil.getSchemaProperty("relationship_ClassifiedItem");

    public static final String RELATIONSHIP_HAS_BOOKSHELVES = PropertyUtil.getSchemaProperty("relationship_HasBookshelves");

    public static final String RELATIONSHIP_HAS_BOOKS = PropertyUtil.getSchemaProperty("relationship_HasBooks");

    public static final String RELATIONSHIP_HAS_DOCUMENTS = PropertyUtil.getSchemaProperty("relationship_HasDocuments");

    public static final String RELATIONSHIP_DOCUMENT_SHEETS = PropertyUtil.getSchemaProperty("relationship_DocumentSheets");

    public static final String RELATIONSHIP_VAULTED_DOCUMENTS_REV2 = PropertyUtil.getSchemaProperty("relationship_VaultedDocumentsRev2");

    public static final String RELATIONSHIP_RETAINED_RECORD = PropertyUtil.getSchemaProperty("relationship_RetainedRecord");

    public static final String RELATIONSHIP_STANDARD_CLASSIFIED_ITEM = PropertyUtil.getSchemaProperty("relationship_StandardClassifiedItem");

    /**
     * Policy names resolved here are read again by the STATE_ lookups further down, which pass
     * them as the policy to search.
     */
    public static final String POLICY_LIBRARY = PropertyUtil.getSchemaProperty("policy_Library");

    public static final String POLICY_LIBRARIES = PropertyUtil.getSchemaProperty("policy_Libraries");

    public static final String POLICY_CONTAINER_REV2 = PropertyUtil.getSchemaProperty("policy_ContainerRev2");

    public static final String POLICY_CLASSIFICATION = PropertyUtil.getSchemaProperty("policy_Classification");

    public static final String POLICY_DOCUMENT_CLASSIFICATION = PropertyUtil.getSchemaProperty("policy_ContainerRev2");

    public static final String POLICY_RETAINED_RECORD = PropertyUtil.getSchemaProperty("policy_RetentionRecord");

    public static final String POLICY_RETAINED_HOLD = PropertyUtil.getSchemaProperty("policy_RetentionHold");

    public static final String POLICY_DOCUMENT_SHEET = PropertyUtil.getSchemaProperty("policy_DocumentSheet");

    public static final String POLICY_EXPORT_CONTROL_CLASSIFICATION = PropertyUtil.getSchemaProperty("policy_ExportControlClassification");

    public static final String POLICY_EXPORT_CONTROL_LIBRARY = PropertyUtil.getSchemaProperty("policy_ExportControlLibrary");


    public static final String ATTRIBUTE_MXSYS_INTERFACE = PropertyUtil.getSchemaProperty("attribute_mxsysInterface");

    /**
     * The three-argument lookup resolves a state name within a policy. POLICY_LIBRARIES is read
     * through a qualified name, which Java allows even before that field is initialized, so the
     * policy field must stay above this line or the lookup would receive null.
     */
    public static final String STATE_LIBRARIES_INACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_LIBRARIES, "state_Inactive");

    public static final String STATE_LIBRARIES_ACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_LIBRARIES, "state_Active");

    public static final String STATE_CLASSIFICATION_INACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CLASSIFICATION, "state_Inactive");

    public static final String STATE_CLASSIFICATION_ACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CLASSIFICATION, "state_Active");

    public static final String STATE_CLASSIFICATION_INWORK = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CLASSIFICATION, "state_InWork");

    public static final String STATE_CLASSIFICATION_OBSOLETE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CLASSIFICATION, "state_Obsolete");

    /**
     * The container states all depend on POLICY_CONTAINER_REV2 being initialized above them, by
     * the same ordering rule.
     */
    public static final String STATE_CONTAINER_REV2_REVIEW = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CONTAINER_REV2, "state_Review");

    public static final String STATE_CONTAINER_REV2_CREATE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CONTAINER_REV2, "state_Create");

    public static final String STATE_CONTAINER_REV2_APPROVED = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CONTAINER_REV2, "state_Approved");

    public static final String STATE_CONTAINER_REV2_LOCKED = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CONTAINER_REV2, "state_Locked");

    public static final String STATE_CONTAINER_REV2_OBSOLETE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_CONTAINER_REV2, "state_Obsolete");

    public static final String STATE_DOCUMENT_SHEET_WIP = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_DOCUMENT_SHEET, "state_WIP");

    public static final String STATE_DOCUMENT_SHEET_ACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_DOCUMENT_SHEET, "state_ACTIVE");

    public static final String STATE_DOCUMENT_SHEET_INACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_DOCUMENT_SHEET, "state_IN-ACTIVE");

    /**
     * Each array lists product codes in a fixed order; every array contains "ENO_LBC_TP", and
     * LIB_LBC_ENG_PRODUCT_TRIGRAM holds all three codes that appear across the four arrays.
     */
    public static final String[] LC_PRODUCT_TRIGRAM = { "ENO_LBC_TP" };

    public static final String[] LIB_LBC_PRODUCT_TRIGRAM = { "ENO_LIB_TP", "ENO_LBC_TP" };

    public static final String[] LBC_ENG_PRODUCT_TRIGRAM = { "ENO_LBC_TP", "ENO_ENG_TP" };

    public static final String[] LIB_LBC_ENG_PRODUCT_TRIGRAM = { "ENO_ENG_TP", "ENO_LIB_TP", "ENO_LBC_TP" };

    public static final String ATTRIBUTE_APPROVER = PropertyUtil.getSchemaProperty("attribute_Approver");

    /**
     * The part family attribute names are resolved like the other attributes, though their field
     * names keep mixed case.
     */
    public static final String ATTRIBUTE_PartFamilySequencePattern = PropertyUtil.getSchemaProperty("attribute_PartFamilySequencePattern");

    public static final String ATTRIBUTE_PartFamilyPrefixPattern = PropertyUtil.getSchemaProperty("attribute_PartFamilyPrefixPattern");

    public static final String ATTRIBUTE_PartFamilyBaseNumber = PropertyUtil.getSchemaProperty("attribute_PartFamilyBaseNumber");

    public static final String ATTRIBUTE_PartFamilySuffixPattern = PropertyUtil.getSchemaProperty("attribute_PartFamilySuffixPattern");

    public static final String ATTRIBUTE_PartFamilyPatternSeparator = PropertyUtil.getSchemaProperty("attribute_PartFamilyPatternSeparator");

    /**
     * Depends on POLICY_RETAINED_RECORD being initialized above, which resolves
     * "policy_RetentionRecord", by the same ordering rule as the other states.
     */
    public static final String STATE_RETENTION_ACTIVE = PropertyUtil.getSchemaProperty("policy", LibraryCentralConstants.POLICY_RETAINED_RECORD, "state_Active");


    // XML element names, attribute names and XPaths
    public static final String ATTRIBUTEGROUP_ELEMENT_NAME = "AttributeGroup";

    /**
     * XML element names are plain text and must match element tags exactly, since XML names are
     * case-sensitive.
     */
    public static final String ATTRIBUTEGROUPS_ELEMENT_NAME = "AttributeGroups";

    public static final String GENERAL_LIBRARY_ELEMENT_NAME = "GeneralLibrary";

    public static final String PART_LIBRARY_ELEMENT_NAME = "PartLibrary";

    public static final String DOCUMENT_LIBRARY_ELEMENT_NAME = "DocumentLibrary";

    public static final String GENERAL_CLASS_ELEMENT_NAME = "GeneralClass";

    public static final String PART_FAMILY_ELEMENT_NAME = "PartFamily";

    public static final String DOCUMENT_FAMILY_ELEMENT_NAME = "DocumentFamily";

    public static final String ATTRIBUTE_ELEMENT_NAME = "Attribute";

    /**
     * NAME_ATTRIBUTE, VAULT_ATTRIBUTE and OWNER_ATTRIBUTE are capitalized while the type,
     * description and originated attribute names are lowercase, matching the case the XPaths below
     * use.
     */
    public static final String NAME_ATTRIBUTE = "Name";

    public static final String TYPE_ATTRIBUTE = "type";

    public static final String DESCRIPTION_ATTRIBUTE = "description";

    public static final String ORIGINATED_ATTRIBUTE = "originated";

    public static final String VAULT_ATTRIBUTE = "Vault";

    public static final String OWNER_ATTRIBUTE = "Owner";

    /**
     * Absolute path to the Name attribute of a root AttributeGroup element; it matches only a
     * document whose root is a single group.
     */
    public static final String AGNameXPath = "/AttributeGroup/@Name";

    /**
     * Selects the Name of each AttributeGroup element under a root AttributeGroups element, so it
     * can return several values where AGNameXPath returns one.
     */
    public static final String AGNamesXPath = "/AttributeGroups/AttributeGroup/@Name";

    public static final String AGDescXPath = "/AttributeGroup/@description";

    public static final String AGsDescXPath = "/AttributeGroups/AttributeGroup/@description";

    /**
     * Selects the Attribute child elements of a root AttributeGroup, not their attribute values.
     */
    public static final String AttrXPath = "/AttributeGroup/Attribute";

    public static final String GLNameXPath = "/GeneralLibrary/@Name";

    public static final String GLTitleXPath = "/GeneralLibrary/@Title";

    public static final String GLVaultXPath = "/GeneralLibrary/@Vault";

    public static final String GLOwnerXPath = "/GeneralLibrary/@Owner";

    public static final String GLStateXPath = "/GeneralLibrary/@state";

    public static final String GLDescXPath = "/GeneralLibrary/@description";

    /**
     * Same shape as the general library paths, with PartLibrary as the root element.
     */
    public static final String PLNameXPath = "/PartLibrary/@Name";

    public static final String PLTitleXPath = "/PartLibrary/@Title";

    public static final String PLVaultXPath = "/PartLibrary/@Vault";

    public static final String PLOwnerXPath = "/PartLibrary/@Owner";

    public static final String PLStateXPath = "/PartLibrary/@state";

    public static final String PLDescXPath = "/PartLibrary/@description";

    public static final String DLNameXPath = "/DocumentLibrary/@Name";

    public static final String DLTitleXPath = "/DocumentLibrary/@Title";

    public static final String DLVaultXPath = "/DocumentLibrary/@Vault";

    public static final String DLOwnerXPath = "/DocumentLibrary/@Owner";

    public static final String DLStateXPath = "/DocumentLibrary/@state";

    public static final String DLApproverXPath = "/DocumentLibrary/@Approver";

    public static final String DLDescXPath = "/DocumentLibrary/@description";

    /**
     * Each error code's value is the same text as its field name.
     */
    public static final String ParserError = "ParserError";

    public static final String AGError = "AGError";

    public static final String GLError = "GLError";

    public static final String UserError = "UserError";

    public static final String VaultError = "VaultError";

    public static final String GCError = "GCError";

    public static final String AttrError = "AttrError";

    public static final String DataTypeError = "DataTypeError";

    /**
     * ErrorType and ErrorDescription are two distinct keys.
     */
    public static final String ErrorType = "ErrorType";

    public static final String ErrorDescription = "ErrorDescription";

    /**
     * SELECT_TITLE is "Title" and TITLE is "title"; the two differ only in case and do not match
     * each other.
     */
    public static final String SELECT_TITLE = "Title";

    public static final String TITLE = "title";

    /**
     * A plain lowercase select string, held as written rather than resolved.
     */
    public static final String SELECT_PHYSICALID = "physicalid";

    public static final String PARENT_TYPE = "ParentType";

    public static final String PARENT_NAME = "ParentName";

    public static final String ATTRIBUTE_LIST = "AttributeList";


    /**
     * Resolved once at initialization like the other relationship names.
     */
    public static final String RELATIONSHIP_JOBS = PropertyUtil.getSchemaProperty("relationship_Job");

    public static final String ATTRIBUTE_JOB_TYPE = PropertyUtil.getSchemaProperty("attribute_Comment");

    // Global
    public static final String VAULT_ESERVICEADMINISTRATION = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");

    // Roles
    public static final String ROLE_VPLMADMIN = PropertyUtil.getSchemaProperty("role_VPLMAdmin");

    public static final String ROLE_OWNER = PropertyUtil.getSchemaProperty("role_VPLMProjectAdministrator");

    public static final String ROLE_LEADER = PropertyUtil.getSchemaProperty("role_VPLMProjectLeader");

    public static final String ROLE_3DSRESTRICTEDOWNER = PropertyUtil.getSchemaProperty("role_3DSRestrictedOwner");

    public static final String ROLE_3DSRESTRICTEDLEADER = PropertyUtil.getSchemaProperty("role_3DSRestrictedLeader");

    /**
     * Element names for the control libraries and classes are plain text like the library element
     * names above, independent of the resolved TYPE_ fields of similar name.
     */
    public static final String EXPORT_CONTROL_LIBRARY_ELEMENT_NAME = "ExportControlLibrary";

    public static final String IP_PROTECTION_LIBRARY_ELEMENT_NAME = "IPProtectionLibrary";

    public static final String IP_CONTROL_CLASS_ELEMENT_NAME = "IPControlClass";

    public static final String SECURITY_CONTROL_CLASS_ELEMENT_NAME = "SecurityControlClass";

    public static final String EXPORT_CONTROL_CLASS_ELEMENT_NAME = "ExportControlClass";

    /**
     * Lowercase "name", distinct from NAME_ATTRIBUTE, which is "Name".
     */
    public static final String NAME = "name";

    public static final String LABEL = "label";

    /**
     * The choice keys use underscores, while the setting keys below use spaces.
     */
    public static final String FIELD_CHOICES = "field_choices";

    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    public static final String FIELD_TYPE_ATTRIBUTE = "attribute";

    /**
     * Setting keys are mixed-case phrases, some with spaces, except SETTING_FORMAT, which is the
     * lowercase "format"; each must be matched with that exact spelling.
     */
    public static final String SETTING_EDITABLE_FIELD = "Editable";

    public static final String SETTING_INPUT_TYPE = "Input Type";

    public static final String SETTING_REGISTERED_SUITE = "Registered Suite";

    public static final String SETTING_FIELD_TYPE = "Field Type";

    public static final String SETTING_ADMIN_TYPE = "Admin Type";

    public static final String SETTING_VALIDATE = "Validate";

    public static final String SETTING_FORMAT = "format";

    public static final String SETTING_RANGE_PROGRAM = "Range Program";

    public static final String SETTING_RANGE_FUNCTION = "Range Function";

    public static final String SETTING_CLEAR = "Show Clear Button";

    /**
     * Input type values are all lowercase single words.
     */
    public static final String INPUT_TYPE_TEXTBOX = "textbox";

    public static final String INPUT_TYPE_TEXTAREA = "textarea";

    public static final String INPUT_TYPE_COMBOBOX = "combobox";

    public static final String INPUT_TYPE_CHECKBOX = "checkbox";

    /**
     * Format values are lowercase words.
     */
    public static final String FORMAT_DATE = "date";

    public static final String FORMAT_NUMERIC = "numeric";

    public static final String FORMAT_INTEGER = "integer";

    public static final String FORMAT_BOOLEAN = "boolean";

    public static final String FORMAT_REAL = "real";

    public static final String FORMAT_TIMESTAMP = "timestamp";

    public static final String FORMAT_STRING = "string";

    public static final String FORMAT_CHOICES = "choices";

    /**
     * Uses underscores like the field choice keys.
     */
    public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";

    /**
     * Same text as Boolean.toString(true), so Boolean.parseBoolean reads it as true and
     * BOOLEAN_FALSE as false.
     */
    public static final String BOOLEAN_TRUE = "true";

    public static final String BOOLEAN_FALSE = "false";

    /**
     * The update setting names form a pair, program and function, like the range settings above.
     */
    public static final String SETTING_UPDATE_PROGRAM = "Update Program";

    public static final String SETTING_UPDATE_FUNCTION = "Update Function";

    public static final String DYNAMICATTRIBUTE = "DynamicAttribute";

    /**
     * Lowercase "vault", distinct from VAULT_ATTRIBUTE, which is "Vault".
     */
    public static final String VAULT = "vault";

    /**
     * Feature reference and port names are resolved at initialization like the other types.
     */
    public static final String TYPE_LIBRARY_FEATURE_REFERENCE = PropertyUtil.getSchemaProperty("type_LibraryFeatureReference");

    public static final String TYPE_LIBRARY_FEATURE_PORT = PropertyUtil.getSchemaProperty("type_LibraryFeaturePort");

    public static final String RELATIONSHIP_LIBRARY_REFERENCE_FEATURE = PropertyUtil.getSchemaProperty("relationship_LibraryReferenceFeature");

    /**
     * The two feature policies are resolved separately from the types of the same names.
     */
    public static final String POLICY_LIBRARY_FEATURE_REFERENCE = PropertyUtil.getSchemaProperty("policy_LibraryFeatureReference");

    public static final String POLICY_LIBRARY_FEATURE_PORT = PropertyUtil.getSchemaProperty("policy_LibraryFeaturePort");

    /**
     * Constant defining ProjectError.
     */
    public static final String ProjectError = "ProjectError";


    // Classification Usage
    public static final String USAGE_INTERFACE_NAME = PropertyUtil.getSchemaProperty("interface_ClassificationUsage");

    /**
     * A fixed literal, unlike the interface name above, which goes through the schema lookup.
     */
    public static final String USAGE_EXPRESSION_NAME = "LibraryContentAutomaticClassification";

    /**
     * LibraryUtil.addUsageInterface reads this attribute from a parent object and writes it on the
     * target object.
     */
    public static final String ATTRIBUTE_ClassificationUsage = PropertyUtil.getSchemaProperty("attribute_ClassificationUsage");

    /**
     * "Standard Classification" and "Standard" are distinct values; an exact comparison with one
     * never matches the other.
     */
    public static final String ATTRIBUTEVALUE_ClassificationUsage_StandardClassification = "Standard Classification";

    public static final String ATTRIBUTEVALUE_ClassificationUsage_Definition = "Definition";

    public static final String ATTRIBUTEVALUE_ClassificationUsage_Standard = "Standard";

    public static final String IPC_DELIMITER_PIPE = "IPC:P:I:P:E";

    /**
     * A lower camel case key, in contrast to the capitalized JPO_ARGS_ keys at the top.
     */
    public static final String JPO_ARGS_CLASSIFICATION_USAGE = "classificationUsage";

    /**
     * The library and class usage attribute names are resolved at initialization like
     * ATTRIBUTE_ClassificationUsage.
     */
    public static final String ATTRIBUTE_LibraryUsage = PropertyUtil.getSchemaProperty("attribute_LibraryUsage");

    public static final String ATTRIBUTE_ClassUsage = PropertyUtil.getSchemaProperty("attribute_ClassUsage");

}
