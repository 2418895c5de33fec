/*
 * Gathers the string keys and schema-resolved names shared by the Document Central code into an
 * interface of constants, so a class can reach them by implementing it or by qualified name. Most
 * are plain literals used as map keys, either for arguments packed for JPO calls or for maps that
 * describe files and versions. The rest are built when the interface is initialized, by looking up
 * symbolic schema names through PropertyUtil. They keep whatever those lookups returned at that
 * moment and do not change afterwards.
 */
package com.calnera.apps.document;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Constants used throughout the Document Central program.
 *
 */
public interface DocumentCentralConstants
{
	/**
	 * Keys for the basic identity of an object to create. The JPO_ALIAS_ names below differ: they
	 * hold symbolic schema names in the attribute_ form.
	 */
	public static final String JPO_ARGS_NAME = "Name";
	public static final String JPO_ARGS_REVISION = "Revision";
	public static final String JPO_ARGS_TYPE = "Type";
	public static final String JPO_ARGS_POLICY = "Policy";
	public static final String JPO_ARGS_VAULT = "Vault";
	/**
	 * Holds the same string as OLD_JPO_ARGS_OWNER, so a map entry put under either constant is
	 * found under the other. JPO_ALIAS_DESCRIPTION and OLD_JPO_ARGS_DESCRIPTION pair up the same
	 * way.
	 */
	public static final String JPO_ALIAS_OWNER = "attribute_Owner";
	public static final String JPO_ALIAS_DESCRIPTION = "attribute_Description";
	/**
	 * Keys for nested maps: one for the attribute map and one for a specification map, whose own
	 * keys are the JPO_SPEC_ constants that follow.
	 */
	public static final String JPO_ARGS_ATTR_MAP = "AttributeMap";
	public static final String JPO_ARGS_SPEC_MAP = "SpecificationMap";
	public static final String JPO_SPEC_AUTONAME = "UseAutoName";
	public static final String JPO_SPEC_CONTAINING_ID = "ContainingId";
	public static final String JPO_SPEC_CONTAINING_RELATIONSHIP = "ContainingRelationship";
	public static final String JPO_SPEC_SIGNATURE_VALUE =
		"spec_SignatureValue";
	public static final String JPO_SPEC_SIGNATURE_NAME =
		"spec_SignatureName";
	public static final String JPO_SPEC_SIGNATURE_COMMENT =
		"spec_SignatureComment";
	public static final String JPO_SPEC_FOLDER_ID = "FolderId";
	public static final String JPO_SPEC_NOTIFY_SUBJECT = "NotifySubject";
	public static final String JPO_SPEC_NOTIFY_MESSAGE = "NotifyMsg";
	public static final String JPO_SPEC_NOTIFY_TO_USERS = "NotifyUsers";
	public static final String JPO_SPEC_FILECONTAINER =
	   "spec_FileContainer";
	public static final String JPO_SPEC_IMPORT_EXISTING_FILES =
	   "spec_ImportExistingFiles";
	public static final String JPO_ARGS_MESSAGE = "NotifyMessage";

   /**
    * Older keys in the attribute_ form. Several repeat the strings of newer keys; for example,
    * OLD_JPO_ARGS_SHEETNUMBER and JPO_ARGS_SHEETNUMBER are both attribute_SheetNumber, so changing
    * one value splits keys that callers treat as the same.
    */
   public static final String OLD_JPO_ARGS_TYPE = "attribute_Type";
   public static final String OLD_JPO_ARGS_NAME = "attribute_Name";
   public static final String OLD_JPO_ARGS_AUTONAME =
      "attribute_AutoName";
   public static final String OLD_JPO_ARGS_REVISION = "attribute_Revision";
   public static final String OLD_JPO_ARGS_POLICY = "attribute_Policy";
   public static final String OLD_JPO_ARGS_VAULT = "attribute_Vault";
   public static final String OLD_JPO_ARGS_OWNER = "attribute_Owner";
   public static final String OLD_JPO_ARGS_DESCRIPTION =
      "attribute_Description";
   public static final String OLD_JPO_ARGS_RELATIONSHIP =
      "attribute_Relationship";
   public static final String OLD_JPO_ARGS_CREATEIN = "attribute_CreateIn";
   public static final String OLD_JPO_ARGS_MESSAGE = "attribute_Message";
   public static final String OLD_JPO_ARGS_SUBJECT = "attribute_Subject";
   public static final String OLD_JPO_ARGS_FOLDER = "attribute_Folder";
   public static final String OLD_JPO_ARGS_SHEETNUMBER =
      "attribute_SheetNumber";
   public static final String OLD_JPO_ARGS_BOOKID = "attribute_BookId";
   public static final String OLD_JPO_ARGS_DOCUMENTID = "documentId";

   public static final String JPO_ARGS_ACCESSID = "attribute_AccessId";
   public static final String JPO_ARGS_ACCESS = "attribute_Access";
   public static final String OLD_JPO_ARGS_NOTIFY =  "attribute_Notify";
   public static final String OLD_JPO_ARGS_MESSAGE_KEY = "attribute_MessageKey";
   public static final String JPO_SPEC_MESSAGE_KEY =  "MessageKey";
   public static final String JPO_ARGS_DETAILS =  "attributeDetails";

   public static final String JPO_ARGS_SHEETNUMBER =  "attribute_SheetNumber";
   public static final String JPO_ARGS_DATECREATED =  "attribute_DateCreated";

   /**
    * Keys for file details in result maps. The strings lockStatus, fileName, format, fileSize,
    * lastModified, reasonForChange, latestVersionNumber, actions and markups match MP_ constants
    * in FileOpConstants, so both interfaces address the same map entries.
    */
   public static final String LOCK_STATUS_KEY = "lockStatus";
   public static final String FILE_NAME_KEY = "fileName";
   public static final String FILE_FORMAT_KEY = "format";
   public static final String FILE_SIZE_KEY = "fileSize";
   public static final String LAST_MODIFIED_KEY = "lastModified";

   public static final String CHECKIN_REASON_KEY =  "reasonForChange";
   /**
    * Select expression built by wrapping the resolved attribute name; a resolved name N gives
    * attribute[N].value. It uses the one-argument lookup, which takes no Context, and runs once
    * when the interface is initialized.
    */
   public static final String ATTRIBUTE_CHECKIN_REASON =  "attribute[" + PropertyUtil.getSchemaProperty("attribute_CheckinReason") + "].value";
   public static final String LATEST_VERSION_NUM_KEY = "latestVersionNumber";

   public static final String ATTRIBUTE_FILE_VERSION =  "attribute[" + PropertyUtil.getSchemaProperty("attribute_FileVersion") + "].value";

   public static final String ACTIONS_KEY =  "actions";
   public static final String MARKUPS_KEY =  "markups";

   public static final String OBJECT_ID = "objectId";

   public static final String DIRECTION_TO = "To";
   public static final String DIRECTION_FROM = "From";
   public static final String BTN_NEXT = "Next";
   public static final String BTN_CANCEL = "Cancel";


    /*Attributes at the DCType Level*/
   public static final String ATTRIBUTE_DCTYPE_NAME =  PropertyUtil.getSchemaProperty("attribute_DCTypeName");
   /**
    * These hold resolved attribute names rather than select expressions, so they must be wrapped
    * in attribute[...] before they are used in a select.
    */
   public static final String ATTRIBUTE_DCNAME =  PropertyUtil.getSchemaProperty("attribute_DCName");
   public static final String ATTRIBUTE_DCPREFIX =  PropertyUtil.getSchemaProperty("attribute_DCPrefix");
   public static final String ATTRIBUTE_DCSUFFIX =  PropertyUtil.getSchemaProperty("attribute_DCSuffix");
   public static final String ATTRIBUTE_DCSEQUENCE =  PropertyUtil.getSchemaProperty("attribute_DCSequence");
   public static final String ATTRIBUTE_DCSIZE =  PropertyUtil.getSchemaProperty("attribute_DCSize");
   public static final String ATTRIBUTE_DCMULTILINE =  PropertyUtil.getSchemaProperty("attribute_DCMultiline");
   public static final String ATTRIBUTE_DCREQUIRED =  PropertyUtil.getSchemaProperty("attribute_DCRequired");
   public static final String ATTRIBUTE_DCSEARCHABLE =  PropertyUtil.getSchemaProperty("attribute_DCSearchable");
   public static final String ATTRIBUTE_DCEDITABLE =  PropertyUtil.getSchemaProperty("attribute_DCEditable");
   public static final String ATTRIBUTE_DCGROUP =  PropertyUtil.getSchemaProperty("attribute_DCGroup");
   public static final String ATTRIBUTE_DCROLE =  PropertyUtil.getSchemaProperty("attribute_DCRole");
   public static final String LC_PRODUCT_TRIGRAM = "LBC";
   /**
    * A single comma-separated string of symbolic role names:
    * role_Reviewer,role_VPLMProjectLeader,role_VPLMProjectAdministrator. A caller has to split it
    * on commas and resolve each name itself.
    */
   public static final String APPROVER_ROLES = "role_Reviewer," +
                                                           "role_VPLMProjectLeader," +
                                                           "role_VPLMProjectAdministrator";
}
