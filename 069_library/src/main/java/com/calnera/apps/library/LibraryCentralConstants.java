/*
 * Collects the string constants shared by the library classes. These include keys for JPO argument
 * maps, event names, form setting names and XPath expressions built from element and attribute
 * names. They also include type, relationship, policy, state and attribute names looked up through
 * PropertyUtil.getSchemaProperty. Every field of an interface is implicitly public static final,
 * and Classification and Libraries use names such as EVENT_CONTENT_ADDED and
 * RELATIONSHIP_CLASSIFIED_ITEM unqualified. Literal values are compile-time constants copied into
 * each class that reads them, so changing one means recompiling those readers. The looked-up
 * values are computed once, when the interface is first initialized.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**************************************************************************************
 * LibraryCentralConstants extends the Domain Constants.
 * In addition, this class has all the constants used by Library Central.
 **************************************************************************************/
public interface LibraryCentralConstants extends DomainConstants {


    /**
     * Keys for argument maps handed to JPO programs. Matching is on the exact text, so "New OID"
     * and "New Value" must keep their inner space and "languageStr" its mixed case.
     */
    String JPO_ARGS_NAME                        = "Name";
    String JPO_ARGS_REVISION                    = "Revision";
    String JPO_ARGS_TYPE                        = "Type";
    String JPO_ARGS_POLICY                      = "Policy";
    String JPO_ARGS_VAULT                       = "Vault";
    String JPO_ARGS_OWNER                       = "Owner";
    String JPO_ARGS_LANGUAGESTR         = "languageStr";
    String JPO_ARGS_TYPE_ACTUAL      = "TypeActual";
    String JPO_ARGS_NEW_OID                     = "New OID";
    String JPO_ARGS_NEW_VALUE                   = "New Value";
    String JPO_ARGS_DESCRIPTION              = "Description";
    String JPO_ARGS_SECURITY                   = "Security";

    /**
     * These two hold the unresolved symbolic form that other fields here pass to getSchemaProperty
     * as keys; no lookup is done on them.
     */
    String JPO_ALIAS_OWNER                      = "attribute_Owner";
    String JPO_ALIAS_DESCRIPTION                = "attribute_Description";
    String JPO_ARGS_ATTR_MAP            = "AttributeMap";
    String JPO_ARGS_SPEC_MAP            = "SpecificationMap";

    /**
     * Option keys whose exact text must match the reader's, including the spaces in "Add To
     * FoldersOID".
     */
    String JPO_SPEC_AUTONAME                    = "UseAutoName";
    String JPO_SPEC_CONTAINING_ID        = "ContainingId";
    String JPO_SPEC_CONTAINING_RELATIONSHIP   = "ContainingRelationship";
    String JPO_SPEC_FOLDER_ID                    = "FolderId";
    String JPO_SPEC_ADD_TO_FOLDERSOID           = "Add To FoldersOID";
    String JPO_SPEC_NOTIFY_SUBJECT              = "NotifySubject";
    String JPO_SPEC_NOTIFY_MESSAGE              = "NotifyMsg";
    String JPO_SPEC_NOTIFY_TO_USERS             = "NotifyUsers";
    String JPO_ARGS_DETAILS         = "attributeDetails";

	/**
	 * OBJECT_ID has the same text as the "objectId" key that Classification.addClassifiedItems
	 * packs for its addChildren call.
	 */
	String ACTIONS_KEY		    = "actions";
	String OBJECT_ID		    = "objectId";
	String DIRECTION_TO         = "To";
	String DIRECTION_FROM       = "From";

	String BTN_NEXT			    = "Next";
	String BTN_CANCEL		    = "Cancel";
	String USER				    = "user";

    /**
     * getEventString returns the content events EVENT_CONTENT_ADDED, EVENT_CONTENT_MODIFIED and
     * EVENT_CONTENT_REMOVED unchanged, and getSubscribableEvents lists them after the three
     * type-prefixed events. EVENT_FOLDER_REMOVED holds "Folder Deleted", not "Folder Removed".
     */
    String EVENT_CONTENT_ADDED  = "Folder Content Added";
    String EVENT_CONTENT_MODIFIED = "Content Modified";
    String EVENT_CONTENT_REMOVED  = "Folder Content Removed";
    String EVENT_FOLDER_MODIFIED  = "Folder Modified";
    String EVENT_FOLDER_REMOVED   = "Folder Deleted";
    String EVENT_CONTENT_DELETED  = "Content Deleted";

    /**
     * The leading space is needed because getEventString appends these directly to the type name:
     * "Classification" + " Approved" gives "Classification Approved", and "Library" + " Deleted"
     * gives "Library Deleted".
     */
    String  BASE_APPROVED   = " Approved";
    String  BASE_DELETED    = " Deleted";
    String  BASE_MODIFIED   = " Modified";
    /**
     * Same text as Libraries.LIBRARY_EVENT_TYPE_NAME.
     */
    String  LIBRARY	   = "Library";

    /**
     * Each schema name is resolved from the symbolic key passed in, once, at interface
     * initialization. TYPE_DOCUMENT_LIBRARY and TYPE_LIBRARY both use the key type_Library, so
     * they always hold the same value.
     */
    String TYPE_DOCUMENT_LIBRARY                = PropertyUtil.getSchemaProperty("type_Library");
    String TYPE_GENERAL_LIBRARY                 = PropertyUtil.getSchemaProperty("type_GeneralLibrary");
    String TYPE_PART_LIBRARY                    = PropertyUtil.getSchemaProperty("type_PartLibrary");
    String TYPE_LIBRARIES                       = PropertyUtil.getSchemaProperty("type_Libraries");
    String TYPE_CLASSIFICATION                  = PropertyUtil.getSchemaProperty("type_Classification");
    String TYPE_GENERAL_CLASS                   = PropertyUtil.getSchemaProperty("type_GeneralClass");
    String TYPE_BOOK_SHELF                      = PropertyUtil.getSchemaProperty("type_Bookshelf");
    String TYPE_BOOK                            = PropertyUtil.getSchemaProperty("type_Book");
    String TYPE_FOLDER                          = PropertyUtil.getSchemaProperty("type_ProjectVault");

    String TYPE_LIBRARY				= PropertyUtil.getSchemaProperty("type_Library");
    String TYPE_DOCUMENTS           = PropertyUtil.getSchemaProperty("type_DOCUMENTS");

    String TYPE_DOCUMENT_CLASSIFICATION         = PropertyUtil.getSchemaProperty("type_DOCUMENTCLASSIFICATION");
    String TYPE_DOCUMENT_FAMILY         = PropertyUtil.getSchemaProperty("type_DocumentFamily");
    String TYPE_GENERIC_DOCUMENT        = PropertyUtil.getSchemaProperty("type_GenericDocument");
    String TYPE_DOCUMENT_SHEET                                      = PropertyUtil.getSchemaProperty("type_DocumentSheet");

    String RELATIONSHIP_SUBCLASS                = PropertyUtil.getSchemaProperty("relationship_Subclass");
    /**
     * Classification.addClassifiedItems sends this value as the "relationship" argument when it
     * calls addChildren in the classification JPO.
     */
    String RELATIONSHIP_CLASSIFIED_ITEM         = PropertyUtil.getSchemaProperty("relationship_ClassifiedItem");
    String RELATIONSHIP_HAS_BOOKSHELVES         = PropertyUtil.getSchemaProperty("relationship_HasBookshelves");
    String RELATIONSHIP_HAS_BOOKS               = PropertyUtil.getSchemaProperty("relationship_HasBooks");
    String RELATIONSHIP_HAS_DOCUMENTS           = PropertyUtil.getSchemaProperty("relationship_HasDocuments");
    String RELATIONSHIP_DOCUMENT_SHEETS                               = PropertyUtil.getSchemaProperty("relationship_DocumentSheets");
    String RELATIONSHIP_VAULTED_DOCUMENTS_REV2                        = PropertyUtil.getSchemaProperty("relationship_VaultedDocumentsRev2");
    String RELATIONSHIP_RETAINED_RECORD         = PropertyUtil.getSchemaProperty("relationship_RetainedRecord");
    String POLICY_LIBRARY                       = PropertyUtil.getSchemaProperty("policy_Library");
    String POLICY_LIBRARIES                     = PropertyUtil.getSchemaProperty("policy_Libraries");
    String POLICY_CONTAINER_REV2           = PropertyUtil.getSchemaProperty("policy_ContainerRev2");
    String POLICY_CLASSIFICATION         = PropertyUtil.getSchemaProperty("policy_Classification");
    String POLICY_RETAINED_RECORD                    = PropertyUtil.getSchemaProperty("policy_RetentionRecord");
    String POLICY_RETAINED_HOLD                      = PropertyUtil.getSchemaProperty("policy_RetentionHold");
    String POLICY_DOCUMENT_SHEET                        = PropertyUtil.getSchemaProperty("policy_DocumentSheet");

    String ATTRIBUTE_MXSYS_INTERFACE            = PropertyUtil.getSchemaProperty("attribute_mxsysInterface");
    /**
     * The three-argument lookup resolves a named state within the given policy, so each state
     * field reads a POLICY_ field. Those fields must stay declared above, because an initializer
     * may not refer by simple name to a field declared later in the same interface.
     */
    String STATE_LIBRARIES_INACTIVE        = PropertyUtil.getSchemaProperty("policy",   POLICY_LIBRARIES,            "state_Inactive");
    String STATE_LIBRARIES_ACTIVE          = PropertyUtil.getSchemaProperty("policy",   POLICY_LIBRARIES,            "state_Active");
    String STATE_CLASSIFICATION_INACTIVE   = PropertyUtil.getSchemaProperty("policy",   POLICY_CLASSIFICATION,       "state_Inactive");
    String STATE_CLASSIFICATION_ACTIVE     = PropertyUtil.getSchemaProperty("policy",   POLICY_CLASSIFICATION,       "state_Active");

    /**
     * Five states of the policy resolved from the policy_ContainerRev2 key, each looked up
     * separately.
     */
    String STATE_CONTAINER_REV2_REVIEW    = PropertyUtil.getSchemaProperty("policy",   POLICY_CONTAINER_REV2,             "state_Review");
    String STATE_CONTAINER_REV2_CREATE    = PropertyUtil.getSchemaProperty("policy",   POLICY_CONTAINER_REV2,             "state_Create");
    String STATE_CONTAINER_REV2_APPROVED  = PropertyUtil.getSchemaProperty("policy",   POLICY_CONTAINER_REV2,             "state_Approved");
    String STATE_CONTAINER_REV2_LOCKED    = PropertyUtil.getSchemaProperty("policy",   POLICY_CONTAINER_REV2,             "state_Locked");
    String STATE_CONTAINER_REV2_OBSOLETE    = PropertyUtil.getSchemaProperty("policy",   POLICY_CONTAINER_REV2,             "state_Obsolete");

    /**
     * The state keys differ in case and punctuation ("state_WIP", "state_ACTIVE",
     * "state_IN-ACTIVE") and must be passed exactly as written.
     */
    String STATE_DOCUMENT_SHEET_WIP                      = PropertyUtil.getSchemaProperty("policy",    POLICY_DOCUMENT_SHEET,      "state_WIP");
    String STATE_DOCUMENT_SHEET_ACTIVE                   = PropertyUtil.getSchemaProperty("policy",    POLICY_DOCUMENT_SHEET,      "state_ACTIVE");
    String STATE_DOCUMENT_SHEET_INACTIVE                 = PropertyUtil.getSchemaProperty("policy",    POLICY_DOCUMENT_SHEET,      "state_IN-ACTIVE");

    /**
     * Classification.createAndConnectPart passes LIB_LBC_PRODUCT_TRIGRAM to
     * ComponentsUtil.checkLicenseReserved before creating a part. The final modifier fixes only
     * the array reference, so the elements must be treated as read-only: a write would change the
     * check for every caller.
     */
    String[] LC_PRODUCT_TRIGRAM                 = {"ENO_LBC_TP"};
    String[] LIB_LBC_PRODUCT_TRIGRAM            = {"ENO_LIB_TP", "ENO_LBC_TP"};
    String[] LIB_LBC_ENG_PRODUCT_TRIGRAM        = {"ENO_ENG_TP", "ENO_LIB_TP", "ENO_LBC_TP"};

    String ATTRIBUTE_APPROVER                           = PropertyUtil.getSchemaProperty("attribute_Approver");
    /**
     * This field reads POLICY_RETAINED_RECORD, which is resolved from the policy_RetentionRecord
     * key.
     */
    String STATE_RETENTION_ACTIVE                      = PropertyUtil.getSchemaProperty("policy",POLICY_RETAINED_RECORD,"state_Active");
    /**
     * Element and attribute names used to build the XPath strings below. XPath is case-sensitive,
     * so "Name", "Vault" and "Owner" match capitalized XML attributes, while "description", "type"
     * and "originated" match lowercase ones.
     */
    String ATTRIBUTEGROUP_ELEMENT_NAME            = "AttributeGroup";
    String ATTRIBUTEGROUPS_ELEMENT_NAME           = "AttributeGroups";
    String GENERAL_LIBRARY_ELEMENT_NAME           = "GeneralLibrary";
    String PART_LIBRARY_ELEMENT_NAME              = "PartLibrary";
    String DOCUMENT_LIBRARY_ELEMENT_NAME       = "DocumentLibrary";
    String GENERAL_CLASS_ELEMENT_NAME                 = "GeneralClass";
    String PART_FAMILY_ELEMENT_NAME              = "PartFamily";
    String DOCUMENT_FAMILY_ELEMENT_NAME          = "DocumentFamily";
    String ATTRIBUTE_ELEMENT_NAME                 = "Attribute";
    String NAME_ATTRIBUTE                          = "Name";
    String TYPE_ATTRIBUTE                           = "type";
    String DESCRIPTION_ATTRIBUTE          = "description";
    String ORIGINATED_ATTRIBUTE           = "originated";
    String VAULT_ATTRIBUTE                    = "Vault";
    String OWNER_ATTRIBUTE                    = "Owner";

    String AGNameXPath                     = "/"+ATTRIBUTEGROUP_ELEMENT_NAME + "/@" + NAME_ATTRIBUTE;
    String AGNamesXPath                    = "/"+ATTRIBUTEGROUPS_ELEMENT_NAME+"/"+ATTRIBUTEGROUP_ELEMENT_NAME+"/@" + NAME_ATTRIBUTE;
    String AGDescXPath                     = "/"+ATTRIBUTEGROUP_ELEMENT_NAME + "/@" + DESCRIPTION_ATTRIBUTE;
    String AGsDescXPath                    = "/"+ATTRIBUTEGROUPS_ELEMENT_NAME+"/"+ATTRIBUTEGROUP_ELEMENT_NAME+"/@" + DESCRIPTION_ATTRIBUTE;
    String AttrXPath                       = "/"+ATTRIBUTEGROUP_ELEMENT_NAME + "/" + ATTRIBUTE_ELEMENT_NAME;

    String GLNameXPath                     = "/"+GENERAL_LIBRARY_ELEMENT_NAME + "/@" + NAME_ATTRIBUTE;
    String GLTitleXPath                    = "/"+GENERAL_LIBRARY_ELEMENT_NAME + "/@" + "Title";
    String GLVaultXPath                    = "/"+GENERAL_LIBRARY_ELEMENT_NAME + "/@" + VAULT_ATTRIBUTE;
    String GLOwnerXPath                    = "/"+GENERAL_LIBRARY_ELEMENT_NAME + "/@" + OWNER_ATTRIBUTE;
    String GLStateXPath                    = "/"+GENERAL_LIBRARY_ELEMENT_NAME + "/@" + "state";
    String GLDescXPath                    = "/"+GENERAL_LIBRARY_ELEMENT_NAME + "/@" + DESCRIPTION_ATTRIBUTE;

    String PLNameXPath                     = "/"+PART_LIBRARY_ELEMENT_NAME + "/@" + NAME_ATTRIBUTE;
    String PLTitleXPath                    = "/"+PART_LIBRARY_ELEMENT_NAME + "/@" + "Title";
    String PLVaultXPath                    = "/"+PART_LIBRARY_ELEMENT_NAME + "/@" + VAULT_ATTRIBUTE;
    String PLOwnerXPath                    = "/"+PART_LIBRARY_ELEMENT_NAME + "/@" + OWNER_ATTRIBUTE;
    String PLStateXPath                    = "/"+PART_LIBRARY_ELEMENT_NAME + "/@" + "state";
    String PLDescXPath                    = "/"+PART_LIBRARY_ELEMENT_NAME + "/@" + DESCRIPTION_ATTRIBUTE;


    String DLNameXPath                     = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + NAME_ATTRIBUTE;
    String DLTitleXPath                    = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + "Title";
    String DLVaultXPath                    = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + VAULT_ATTRIBUTE;
    String DLOwnerXPath                    = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + OWNER_ATTRIBUTE;
    String DLStateXPath                    = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + "state";
    String DLApproverXPath                 = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + "Approver";
    String DLDescXPath                    = "/"+DOCUMENT_LIBRARY_ELEMENT_NAME + "/@" + DESCRIPTION_ATTRIBUTE;

    /**
     * Each value is identical to its field name; for example, GLError holds "GLError".
     */
    String ParserError                    = "ParserError";
    String AGError                        = "AGError";
    String GLError                        = "GLError";
    String UserError                       = "UserError";
    String VaultError                       = "VaultError";
    String GCError                        = "GCError";
    String AttrError                      = "AttrError";
    String DataTypeError                   = "DataTypeError";
    String ErrorType                         = "ErrorType";
    String ErrorDescription                   = "ErrorDescription";

    String SELECT_TITLE                                             = "Title";
    String PARENT_TYPE                                                  ="ParentType";
    String PARENT_NAME                                                  ="ParentName";

    String ATTRIBUTE_LIST                                        ="AttributeList";
    /**
     * ATTRIBUTE_JOB_TYPE is resolved from the attribute_Comment key.
     */
    String RELATIONSHIP_JOBS                                   = PropertyUtil.getSchemaProperty("relationship_Job");
    String ATTRIBUTE_JOB_TYPE                                  = PropertyUtil.getSchemaProperty("attribute_Comment");
    String VAULT_ESERVICEADMINISTRATION                        = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");


    /**
     * Names of form field keys and settings. Several setting names, such as "Input Type", "Range
     * Program" and "Admin Type", contain a space and must match exactly.
     */
    String NAME                                             = "name";
    String LABEL                                            = "label";
    String FIELD_CHOICES                                    = "field_choices";
    String FIELD_DISPLAY_CHOICES                            = "field_display_choices";
    String FIELD_TYPE_ATTRIBUTE                             = "attribute";
    String SETTING_EDITABLE_FIELD                           = "Editable";
    String SETTING_INPUT_TYPE                               = "Input Type";
    String SETTING_REGISTERED_SUITE                         = "Registered Suite";
    String SETTING_FIELD_TYPE                               = "Field Type";
    String SETTING_ADMIN_TYPE                               = "Admin Type";
    String SETTING_VALIDATE                                 = "Validate";
    String SETTING_FORMAT                                   = "format";
    String SETTING_RANGE_PROGRAM                            = "Range Program";
    String SETTING_RANGE_FUNCTION                           = "Range Function";
    /**
     * Input-type and format values are all lowercase.
     */
    String INPUT_TYPE_TEXTBOX                               = "textbox";
    String INPUT_TYPE_TEXTAREA                              = "textarea";
    String INPUT_TYPE_COMBOBOX                              = "combobox";
    String INPUT_TYPE_CHECKBOX                              = "checkbox";
    String FORMAT_DATE                                      = "date";
    String FORMAT_NUMERIC                                   = "numeric";
    String FORMAT_INTEGER                                   = "integer";
    String FORMAT_BOOLEAN                                   = "boolean";
    String FORMAT_REAL                                      = "real";
    String FORMAT_TIMESTAMP                                 = "timestamp";
    String FORMAT_STRING                                    = "string";
    String FORMAT_CHOICES                                   = "choices";
    String EXPRESSION_BUSINESSOBJECT                        = "expression_businessobject";
    /**
     * BOOLEAN_TRUE and BOOLEAN_FALSE are the strings "true" and "false", not Java booleans.
     */
    String BOOLEAN_TRUE                                     = "true";
    String BOOLEAN_FALSE                                    = "false";
    /**
     * Paired like SETTING_RANGE_PROGRAM and SETTING_RANGE_FUNCTION: one setting names a program
     * and the other a function within it.
     */
    String SETTING_UPDATE_PROGRAM                           = "Update Program";
    String SETTING_UPDATE_FUNCTION                          = "Update Function";
    String DYNAMICATTRIBUTE               = "DynamicAttribute";


}
