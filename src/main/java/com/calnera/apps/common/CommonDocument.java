/*
 * Manages a document business object whose files are kept either on the document itself or on
 * per-file version objects linked from it over Active Version and Latest Version. createAndConnect
 * builds and links a document, createVersion and reviseVersion keep the version objects in step
 * with checkins, and revise, copyDocumentFiles, deleteVersion, purge, clone and removeDocuments
 * carry those links through revision, deletion and copying. checkout collects file names, formats,
 * object ids and locks into a result map, while the static can* predicates read a map of select
 * values such as the one createObjMap builds. Nearly every branch turns on the MoveFilesToVersion
 * attribute and on the emxCommonDocument JPO's versioning check. Mutating methods start a
 * transaction, commit at the end, and on any exception abort it and rethrow wrapped in
 * FrameworkException.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.common.util.DocumentUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FormatUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.FormatItr;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * CommonDocument represents a document business object. Files are checked in
 * to the document and each file may be tracked by a version object connected
 * over the Active Version and Latest Version relationships.
 */
public class CommonDocument extends DomainObject implements MessageHolder,
        Subscribable, CommonDocumentable {

    /** Select for the revision name of the last revision. */
    public static final String SELECT_LAST_REVISION = "last.revision";

    /**
     * Event Group: File and Route
     */
    public final static String EVENT_FILE_CHECKED_IN    = "File Checked In";
    /**
     * The no-argument getSubscribableEvents always returns these four File and Route events; the
     * context variant adds the two route events only when an Object Route connection exists.
     */
    public final static String EVENT_FILE_CHECK_OUT     = "File Check Out";
    public final static String EVENT_ROUTE_STARTED      = "Route Started";
    public final static String EVENT_ROUTE_COMPLETED    = "Route Completed";



    /**
     * Event Group: Base
     */
    public final static String BASE_RELEASED        = "Document Released";
    /**
     * getSubscribableEvents(Context) offers BASE_RELEASED only when the policy's state_Released
     * lookup yields "Released".
     */
    public final static String BASE_REVISED         = "Document Revised";
    public final static String BASE_MODIFIED        = "Document Modified";
    public final static String BASE_DELETED         = "Document Deleted";

    /**
     * These short names, not the BASE_ forms, are the ones getSubscribableEvents(Context) always
     * adds.
     */
    public final static String REVISED         = "Revised";
    public final static String MODIFIED        = "Modified";
    public final static String DELETED         = "Deleted";

    /**
     * Event Group: Content
     */
    public final static String CONTENT_CHECK_OUT    = "Content Checkout";
    /**
     * getSubscribableEvents(Context) always adds CONTENT_ADDED, CONTENT_MODIFIED, CONTENT_DELETED
     * and CONTENT_CHECK_OUT to its event list.
     */
    public final static String CONTENT_ADDED        = "Content Added";
    public final static String CONTENT_MODIFIED     = "Content Modified";
    public final static String CONTENT_DELETED      = "Content Deleted";
    /**
     * Event Group: Content
     */
    public final static String CONTENT_CHECKED_OUT                      = "Content Checked Out";
    

    // action Objects

    public final static String OBJECT_ACTION_CREATE_MASTER               ="create";
    public final static String OBJECT_ACTION_UPDATE_MASTER               ="update";
    public final static String OBJECT_ACTION_UPDATE_HOLDER               ="updateHolder";

    public final static String OBJECT_ACTION_CREATE_MASTER_PER_FILE      ="createMasterPerFile";
    public final static String OBJECT_ACTION_VERSION_FILE                ="versionFile";
    public final static String OBJECT_ACTION_CHECKIN_WITH_VERSION        = "checkin";
    public final static String OBJECT_ACTION_CREATE_CHECKIN              = "checkinCreate";
    public final static String OBJECT_ACTION_CHECKIN_WITHOUT_VERSION     ="checkinWithoutVersion";

    /**
     * Keys of the map that both checkout methods return; the per-file arrays stored under them are
     * all allocated with the object id count as their length, and VC versions and indexes are
     * filled with empty strings and zeros for plain documents.
     */
    public final static String CHECKOUT_VC_VERSIONS = "vcVersions";
    public final static String CHECKOUT_ERROR_MESSAGE = "error";
    public final static String CHECKOUT_OBJECT_IDS = "objectIds";
    public final static String CHECKOUT_FILE_NAMES = "fileNames";
    public final static String CHECKOUT_FORMATS = "formats";
    public final static String CHECKOUT_LOCKS = "locks";
    public final static String CHECKOUT_PATHS = "paths";
    public final static String CHECKOUT_ZIP_NAME = "zipName";
    public final static String CHECKOUT_LOCKED_IDS = "lockedIds";
    public final static String CHECKOUT_VC_INDEXS = "vcIndexs";
    /**
     * Unlike the other keys this one is not final; both checkout methods store a StringList of
     * checkout-access select values under it, so reassigning it changes the key they write and
     * read.
     */
    public static String CHECKOUT_ACCESS = "hasCheckoutAccess";

    /**
     * Schema names are resolved once, when the class loads, through
     * PropertyUtil.getSchemaProperty; every select built below embeds the resolved name.
     */
    public static final String ATTRIBUTE_CHECKIN_REASON       = PropertyUtil.getSchemaProperty("attribute_CheckinReason");

    public static final String ATTRIBUTE_TITLE                = PropertyUtil.getSchemaProperty("attribute_Title");

    public static final String ATTRIBUTE_IS_VERSION_OBJECT = PropertyUtil.getSchemaProperty("attribute_IsVersionObject");

    public static final String ATTRIBUTE_MOVE_FILES_TO_VERSION = PropertyUtil.getSchemaProperty("attribute_MoveFilesToVersion");
    
    public static final String ATTRIBUTE_SUSPEND_VERSIONING = PropertyUtil.getSchemaProperty("attribute_SuspendVersioning");
    


    /**
     * Select Constants
     */
    public static final String SELECT_TITLE              = getAttributeSelect(ATTRIBUTE_TITLE);

    /**
     * attribute[...] selects derived from the resolved attribute names; the can* predicates and
     * getFileCount look values up in their maps by these exact strings.
     */
    public static final String SELECT_CHECKIN_REASON     = getAttributeSelect(ATTRIBUTE_CHECKIN_REASON);

    public static final String SELECT_IS_VERSION_OBJECT = getAttributeSelect(ATTRIBUTE_IS_VERSION_OBJECT);

    public static final String SELECT_MOVE_FILES_TO_VERSION = getAttributeSelect(ATTRIBUTE_MOVE_FILES_TO_VERSION);
    
    public static final String SELECT_SUSPEND_VERSIONING = getAttributeSelect(ATTRIBUTE_SUSPEND_VERSIONING);
    
    

    /**
     * Policy: Version
     */
    public static final String POLICY_VERSION = PropertyUtil.getSchemaProperty("policy_Version");

    /**
     * Type: Document
     */
    public static final String DEFAULT_DOCUMENT_TYPE = PropertyUtil.getSchemaProperty("type_Document");

    /**
     * Type: DOCUMENTS
     */
    public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");

    /**
     * Relationship: Active Version connects a CommonDocument to the version
     * objects of the files it contains.
     */
    public static final String RELATIONSHIP_ACTIVE_VERSION   = PropertyUtil.getSchemaProperty("relationship_ActiveVersion");

    /**
     * Relationship: Latest Version connects a CommonDocument to the latest
     * version objects of its files.
     */
    public static final String RELATIONSHIP_LATEST_VERSION   = PropertyUtil.getSchemaProperty("relationship_LatestVersion");

    /**
     * Relationship that createAndConnect uses when the caller passes no relationship name.
     */
    public static final String RELATIONSHIP_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");

    /**
     * Relationship: Object Route
     */
    public static final String RELATIONSHIP_OBJECT_ROUTE = PropertyUtil.getSchemaProperty("relationship_ObjectRoute");

    /**
     * Select FileNames Of  Active Version
     */
    public static final String SELECT_FILE_NAMES_OF_ACTIVE_VERSION =
                        new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
                        append("].to.").append(SELECT_TITLE).toString();
    
    /**
     * Selects starting from[Active Version].to are read on a document and yield one value per
     * connected version object, so they are multi-valued.
     */
    public static final String SELECT_ACTIVE_FILE_LOCKER   =
                        new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
                        append("].to.locker").toString();

    public static final String SELECT_ACTIVE_FILE_VERSION_LAST_ID =
        new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
        append("].to.last.id").toString();

    public static final String SELECT_ACTIVE_FILE_VERSION_ID =
                new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].to.id").toString();
    
    /**
     * Read on a version object, this gives the id of the document it belongs to; checkout treats a
     * non-null value as meaning the current object is a version.
     */
    public static final String SELECT_MASTER_ID =
                new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].from.id").toString();

    public static final String SELECT_MASTER_TITLE =
    	new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
    	append("].from.").append(SELECT_TITLE).toString();
    
    /**
     * The can* predicates fall back to this master value when the map has no SuspendVersioning
     * entry of its own.
     */
    public static final String SELECT_MASTER_SUSPEND_VERSIONING =
    	new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
    	append("].from.").append(SELECT_SUSPEND_VERSIONING).toString();


    /**
     * Lock flags of every active version; canCheckout and canCheckin treat any "True" among them
     * as locked and fall back to the object's own lock when this key is absent.
     */
    public static final String SELECT_ACTIVE_FILE_LOCKED   =
                new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].to.locked").toString();

    public static final String SELECT_ACTIVE_FILE_VERSION         =
                new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].to.revision").toString();

    public static final String SELECT_ACTIVE_FILE_VERSION_CHECKINREASON         =
                new StringBuilder("from[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].to.").append(SELECT_CHECKIN_REASON).toString();

    /**
     * Object Route targets of the document; non-empty when a route is connected.
     */
    public static final String SELECT_HAS_ROUTE   =
                new StringBuilder("from[").append(RELATIONSHIP_OBJECT_ROUTE).
                append("].to.id").toString();

    /**
     * Policy-level selects; the SELECT_MASTER_ variants below reach the same values on the
     * document that owns a version object.
     */
    public static final String SELECT_DEFAULT_FORMAT = new StringBuilder("policy.defaultformat").toString();

    public static final String SELECT_FORMATS      = new StringBuilder("policy.format").toString();

    public static final String SELECT_STORE = new StringBuilder("policy.store").toString();

    /**
     * Select master Files Names
     */

    public static final String SELECT_MASTER_FILE_NAME =
                new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].from.").append("format.file.name").toString();

    /**
     * Read on a version object, these give the owning document's file names and formats; the
     * static checkout takes a version's format from this list first.
     */
    public static final String SELECT_MASTER_FILE_FORMAT =
                new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].from.").append("format.file.format").toString();

    public static final String SELECT_MASTER_FORMATS      =
                new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].from.").append(SELECT_FORMATS).toString();

    public static final String SELECT_MASTER_DEFAULT_FORMAT  =
                new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].from.").append(SELECT_DEFAULT_FORMAT).toString();

    public static final String SELECT_MASTER_STORE =
                new StringBuilder("to[").append(RELATIONSHIP_ACTIVE_VERSION).
                append("].from.").append(SELECT_STORE).toString();




    /**
     * These access selects are read with Boolean.valueOf, so any value other than a
     * case-insensitive "true" counts as no access.
     */
    public static final String SELECT_HAS_CHECKOUT_ACCESS = "current.access[" + "checkout" + "]";

    public static final String SELECT_HAS_CHECKIN_ACCESS = "current.access[" + "checkin" + "]";

    public static final String SELECT_HAS_LOCK_ACCESS = "current.access[" + "lock" + "]";

    public static final String SELECT_HAS_UNLOCK_ACCESS = "current.access[" + "unlock" + "]";

    public static final String SELECT_HAS_REVISE_ACCESS = "current.access[" + "revise" + "]";

    public static final String SELECT_HAS_FROMCONNECT_ACCESS = "current.access[" + "fromconnect" + "]";

    public static final String SELECT_HAS_TOCONNECT_ACCESS = "current.access[" + "toconnect" + "]";


    //this is for VC documents
    public static final String INTERFACE_VC_DOCUMENT = "VC Document";
    /**
     * The static checkout reads SELECT_IS_KIND_OF_DOCUMENTS to decide whether to re-create the
     * instance with the VC Document interface.
     */
    public static final String SELECT_IS_KIND_OF_DOCUMENTS = "type.kindof[" + TYPE_DOCUMENTS + "]";
    public static final String SELECT_IS_KIND_OF_VC_DOCUMENT = "interface.kindof[" + INTERFACE_VC_DOCUMENT + "]";
    /**
     * The [1] index reads only the first VC file, folder or module entry of the object.
     */
    public static final String SELECT_VCFILE_LOCKED = "vcfile[1].locked";
    public static final String SELECT_VCFILE_LOCKER = "vcfile[1].locker";
    public static final String SELECT_VCFOLDER = "vcfolder";
    public static final String SELECT_VCMODULE = "vcmodule";
    public static final String SELECT_VCFOLDER_EXISTS = "vcfolder[1].exists";
    public static final String SELECT_VCFILE_EXISTS = "vcfile[1].exists";
    public static final String SELECT_VCMODULE_EXISTS = "vcmodule[1].exists";

    
    /**
     * Cache of type name to parent types
     */
    public static Map typeMapping = Collections.synchronizedMap(new HashMap());

    /*
     * Selects that return multiple values
     */
    static
    {
        // These selects can return one value per file or per connected version, so they are
        // registered in MULTI_VALUE_LIST once at class load.
        MULTI_VALUE_LIST.add(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
        MULTI_VALUE_LIST.add(SELECT_ACTIVE_FILE_LOCKER);
        MULTI_VALUE_LIST.add(SELECT_ACTIVE_FILE_VERSION_ID);
        MULTI_VALUE_LIST.add(SELECT_ACTIVE_FILE_VERSION_LAST_ID);
        MULTI_VALUE_LIST.add(SELECT_ACTIVE_FILE_LOCKED);
        MULTI_VALUE_LIST.add(SELECT_ACTIVE_FILE_VERSION);
        MULTI_VALUE_LIST.add(SELECT_MASTER_FILE_FORMAT);
        MULTI_VALUE_LIST.add(SELECT_FORMATS);
        MULTI_VALUE_LIST.add(SELECT_MASTER_FILE_NAME);
        MULTI_VALUE_LIST.add(SELECT_MASTER_FORMATS);

     }


    /**
     * Construct a CommonDocument in memory.
     */
    public CommonDocument() {

    }

    /**
     * Construct CommonDocument in memory with object id pass as the argument
     * @param id -- object id.
     */
    public CommonDocument(String id) throws Exception {
        // Binds this instance to an existing object by id.
        super(id);
    }

    /**
     * Construct a CommonDocument given the business object that represents the CommonDocument 
     * @param bus the business object that must exist and represent an instance of the CommonDocument
     */
    public CommonDocument(BusinessObject bus) throws Exception {
        // Binds this instance to the given business object.
        super(bus);
    }

    /**
     * Connects this document to the holder.
     */
    public void addDocument(Context context, DocumentHolder holder) throws FrameworkException
    {
        // Connects holder to this document using the holder's own document relationship type; the
        // holder must also be a DomainObject or the cast throws ClassCastException.
        DomainRelationship.connect(context, (DomainObject)holder, holder.getDocumentRelationshipType(), this);
    }

    public static void addDocuments(Context context, String[] ids, DocumentHolder holder) throws FrameworkException
    {
        // Bulk form of addDocument: connects the holder to every id in one call with the holder's
        // relationship type.
        DomainRelationship.connect(context, (DomainObject)holder, holder.getDocumentRelationshipType(), true, ids);
    }
    /**
     * Create CommonDocument with the type specified by "type" argument and
     * connect it to the holder.
     * @param context -- A context object.
     * @param type -- type of CommonDocument being created.
     * @param name -- Name of CommonDocument being created.
     * @param revision -- Revision of CommonDocument being created.
     * @param policy -- Policy to be attached to CommonDocument being created
     * @param description -- description string.
     * @param vault -- name of vault where CommonDocument is created.
     * @param the_title -- Title for this CommonDocument
     * @param language -- language string.
     * @param holder -- DocumentHolder Object.
     * @param attributeMap -- attribute values to set
     */
    public CommonDocument createAndConnect(Context context, String type, String name,
                               String revision,  String policy,
                               String description, String vault, String the_title,
                               String language, DocumentHolder holder,
                               Map attributeMap) throws FrameworkException, MatrixException{
        try {
            // The license check runs before anything is created, so a failing check leaves no
            // object behind; its exception is wrapped like any other.
            ComponentsUtil.checkLicenseReserved(context, new String[]{"LBC", "LIB"});
            // Delegates with a null name prefix, so auto-naming uses no object generator revision.
            return createAndConnect(context, type, name, revision, policy, description,
                                    vault, the_title, language, holder, attributeMap, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Create CommonDocument with the type specified by "type" argument and
     * connect it to the holder.
     * @param context -- A context object.
     * @param type -- type of CommonDocument being created.
     * @param name -- Name of CommonDocument being created.
     * @param revision -- Revision of CommonDocument being created.
     * @param policy -- Policy to be attached to CommonDocument being created
     * @param description -- description string.
     * @param vault -- name of vault where CommonDocument is created.
     * @param the_title -- Title for this CommonDocument
     * @param language -- language string.
     * @param holder -- DocumentHolder Object.
     * @param attributeMap -- attribute values to set
     * @param namePrefix -- object generator revision used for auto naming
     */
    public CommonDocument createAndConnect(Context context, String type, String name, String revision,
            String policy, String description, String vault, String the_title,
            String language, DocumentHolder holder, Map attributeMap, String namePrefix) throws FrameworkException
    {
        try {
            // The holder supplies the relationship and preserve is fixed at "true"; the holder is
            // cast to DomainObject to become the connection end.
            String relName = holder.getDocumentRelationshipType();
            return createAndConnect(context, type, name, revision, policy, description,
                                    vault, the_title, language, (DomainObject) holder,
                                    relName, "true", attributeMap, namePrefix);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Create CommonDocument and connect it to the given object.
     */
     public CommonDocument createAndConnect(Context context, String type, String name, String revision,
             String policy, String description, String vault, String the_title,
             String language, DomainObject object, String relationShipName,
             String preserveFlag, Map attributeMap) throws FrameworkException
      {
         try {
             // Same as the full overload with a null name prefix.
             return createAndConnect(context, type, name, revision, policy, description,
                                     vault, the_title, language, object, relationShipName,
                                     preserveFlag, attributeMap, null);
         } catch (Exception e) {
             e.printStackTrace();
             throw new FrameworkException(e);
         }
     }


    /**
     * Create CommonDocument with the type specified by "type" argument.
     * @param context -- A context object.
     * @param type -- type of CommonDocument being created.
     * @param name -- Name of CommonDocument being created.
     * @param revision -- Revision of CommonDocument being created.
     * @param policy -- Policy to be attached to CommonDocument being created
     * @param description -- description string.
     * @param vault -- name of vault where CommonDocument is created.
     * @param the_title -- title for this CommonDocument
     * @param language -- language string.
     * @param object -- DomainObject to connect this CommonDocument.
     * @param relationShipName -- Name of relationship to connect.
     * @param preserveFlag -- preserve access flag.
     * @param attributeMap -- attribute values to set
     * @param namePrefix -- object generator revision used for auto naming
     */
    public CommonDocument createAndConnect(Context context, String type, String name, String revision,
            String policy, String description, String vault, String the_title,
            String language, DomainObject object, String relationShipName,
            String preserveFlag, Map attributeMap, String namePrefix) throws FrameworkException
    {
        try {
            // Every path after this point ends either in the commit at the end of the try or in
            // the abort in the catch.
            ContextUtil.startTransaction(context, true);
            // A null type falls back to TYPE_DOCUMENT, which also feeds the policy lookup below.
            if (type == null)
            {
                type = TYPE_DOCUMENT;
            }
            // With no policy given, the property emxComponents.DefaultPolicy.<type alias> is tried
            // first; if that lookup throws or resolves to nothing, the type's default policy is
            // used.
            if (policy == null)
            {
                try {
                    // The type is turned into its symbolic alias to build the property key; for a
                    // type whose alias is type_Document the key is
                    // emxComponents.DefaultPolicy.type_Document.
                    String aliasType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
                    policy = PropertyUtil.getSchemaProperty(context, FrameworkProperties.getProperty(context,"emxComponents.DefaultPolicy." + aliasType));
                } catch (Exception e) {
                    // fall back to the default policy of the type
                }
                if (UIUtil.isNullOrEmpty(policy)) {
                    policy = getDefaultPolicy(context, type);
                }
            }
            else
            {
                // A given policy may be a symbolic name; if it resolves, the resolved name
                // replaces it, otherwise the value is used as passed, so both forms are accepted.
                String localePolicy = PropertyUtil.getSchemaProperty(context, policy);

                if(!UIUtil.isNullOrEmpty(localePolicy)) {
                    policy = localePolicy;
                }
            }
            // A null revision takes the policy's first revision via getDefaultRevision.
            if (revision == null)
            {
                revision = getDefaultRevision(context, policy);
            }
            if (vault == null)
            {
                // A null vault is taken from the object being connected to, or from the context's
                // vault when there is none.
                if(object != null){
                    vault = object.getInfo(context, SELECT_VAULT);
                }else{
                    vault = context.getVault().toString();
                }
            }

            // Relationship and preserve flag get defaults here; only a case-insensitive "true"
            // preserve turns into a preserving connect below.
            String relationshipName = relationShipName;
            if (relationshipName == null) {
                relationshipName = RELATIONSHIP_REFERENCE_DOCUMENT;
            }

            String preserve = preserveFlag;
            if (preserve == null) {
                preserve = "true";
            }

            // realName keeps the caller's name before any suffix is appended, so the default Title
            // is the plain name: name "Spec" becomes object "Spec<delim><unique>" while Title
            // stays "Spec".
            String realName = name;

            // Type and policy aliases are needed only by the auto-name branch, which calls the
            // object generator with them.
            String actualType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);

            String actualPolicy = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);

            // A name counts as absent when it is null, empty or the literal string "null"; then
            // the object generator creates the object and picks the name.
            if (!(name == null || "".equals(name) || "null".equals(name))) {

                // The unique suffix is appended only when the property is "Yes" in any case; the
                // delimiter comes from emxComponents.DocumentNameDelimiter.
                if ("Yes".equalsIgnoreCase(FrameworkProperties.getProperty(context,"emxComponents.CommonDocument.NameWithAutonumberSuffix"))) {
                    String delim = FrameworkProperties.getProperty(
                            context,
                            "emxComponents.DocumentNameDelimiter");
                    name = name + delim + getShortUniqueName("");
                }
                // Creates the object with the resolved type, name, revision, policy and vault, and
                // binds this instance to it.
                createObject(context, type, name, revision, policy, vault);
            } else {
                // get the object ID from the object generator
                setId( FrameworkUtil.autoName(context, actualType, namePrefix, actualPolicy, vault, revision, false, false) );
                // After auto-naming, the generated name is read back so it can become the default
                // Title.
                realName = getInfo(context, SELECT_NAME);
            }

            // A caller's map is changed in place: any "null" key is dropped and Title and Language
            // are added to it.
            if (attributeMap == null) {
                attributeMap = new HashMap();
            } else {
                attributeMap.remove("null");
            }

         	// An explicit title wins; otherwise Title is realName, either the unsuffixed given
         	// name or the generated one.
         	if (the_title != null)
         		attributeMap.put(ATTRIBUTE_TITLE, the_title);
         	else
         		attributeMap.put(ATTRIBUTE_TITLE, realName);

         	// Language is set only when given, so an existing default is left as it is.
         	if (language != null)
         		attributeMap.put(ATTRIBUTE_LANGUAGE, language);

	        // All attributes are written in one call, after the object exists.
	        setAttributeValues(context, attributeMap);

	        if (description != null)
	        	setDescription(context, description);

            // The connection is made only when there is an object to connect to; a document
            // created without one is left unconnected.
            if( object != null )
                connect(context, relationshipName, object, preserve.equalsIgnoreCase("true"));

            ContextUtil.commitTransaction(context);
            return this;

        } catch (Exception e) {
            // Aborting rolls back the creation and connection started above; the cause is printed
            // and wrapped.
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);

        }
    }

    /**
     * Creates a version object for the given file title and connects it to
     * this document. Returns this document's id if file versioning is not allowed.
     * @param context -- A context object.
     * @param description -- description of the version object.
     * @param the_title -- title for the version object.
     * @param dup -- initial attributes map.
     */
     @Override
     public String createVersion(Context context, String description, String the_title,
                                 Map dup) throws FrameworkException {

        try {
            String lastId = getObjectId();
            // When the emxCommonDocument JPO reports the document as not versionable, no version
            // is made and the document's own id is returned, before any transaction is started.
            if (!allowFileVersioning(context, lastId)) {
                return lastId;
            }

            ContextUtil.startTransaction(context, true);
            // The version object gets this document's own type and the Version policy; the vault
            // comes from getDefaultVault for this document.
            String type  = getVersionType(context);
            String policy  = getVersionPolicy(context);
            String vault = getDefaultVault(context,this);


            // newInstance picks the Java class registered for the type, and createObject then
            // binds it to a new object.
            DomainObject fileDomain = DomainObject.newInstance(context, type);
            String nullStr = null;

            // A unique generated name and a null revision, so the policy decides the first
            // revision.
            fileDomain.createObject(context, type, getUniqueName(""), nullStr, policy, vault);

            // A caller-supplied map is written to: Title and IsVersionObject are put into it
            // before it is applied.
            if (dup == null)
                {dup = new HashMap();}

            dup.put(ATTRIBUTE_TITLE, the_title);
            // IsVersionObject "True" is what checkout, getFileCount and the static checkout read
            // to tell versions from documents.
            dup.put(ATTRIBUTE_IS_VERSION_OBJECT, "True");
            fileDomain.setAttributeValues(context, dup);
            if (description != null)
            {
                fileDomain.setDescription(context, description);
            }

            // connect the file domain to the Active Version
            // connect the file domain to the Latest Version
            String activeVersion = RELATIONSHIP_ACTIVE_VERSION;
            String latestVersion = RELATIONSHIP_LATEST_VERSION;

            // Connected from the document's side, so that from[Active Version].to and from[Latest
            // Version].to on the document reach this new version.
            fileDomain.setRelatedObject(context,
                                        activeVersion,
                                        false,
                                        getObjectId());
            fileDomain.setRelatedObject(context,
                                        latestVersion,
                                        false,
                                        getObjectId());
            ContextUtil.commitTransaction(context);

            // Callers such as createDocument and addFilesToDocument use this id as the checkin
            // target.
            return fileDomain.getObjectId();
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);

        }
    }


    /**
     * Revises the version object that holds the given file, or creates a new
     * version if none exists.
     */
    public String reviseVersion(Context context, String fileName, String the_title,
            Map dup) throws FrameworkException {

		try {

		    String lastId = getObjectId();

		    // Like createVersion, returns the document id unchanged when versioning is not
		    // allowed, before any transaction starts.
		    if (!allowFileVersioning(context, lastId)) {
		        return lastId;
		    }

	        ContextUtil.startTransaction(context, true);

	        // With no usable file name the title is used as the name to look for, so a first
	        // checkin can pass only a title.
	        if (fileName == null || "".equals(fileName) || "null".equals(fileName))
	        {
	            fileName = the_title;
	        }

	        // find the files related with the selected name over the
	        // ACTIVE_VERSION relationship
		    StringList select = new StringList(8);
	        // The same select list serves the version query here and, after the vault is added,
	        // the read of this document further down.
	        select.add(SELECT_LOCKER);
		    select.add(SELECT_ID);
			select.add(SELECT_LAST_ID);
			select.add(SELECT_MOVE_FILES_TO_VERSION);
			select.add("format.file.name");
			select.add("format.file.format");
			select.add(SELECT_LAST_REVISION);

			StringList relSelects = new StringList(1);
			// The Active Version connection id is needed if the connection must be moved to the
			// new revision.
			relSelects.add("id[connection]");

			//Get the Active Version using the title
		    // the title is compared after the query so any file name matches exactly
		    select.add(SELECT_TITLE);
		    // No where clause is used; the title is compared afterwards in Java by filterByTitle,
		    // so names are matched exactly.
		    String whereExp = null;

	        // One level from this document over Active Version to objects of the DOCUMENTS type,
	        // returning the selects above.
	        MapList dList = getRelatedObjects(context,
	                                          RELATIONSHIP_ACTIVE_VERSION,
	                                          TYPE_DOCUMENTS,
	                                          select,
	                                          relSelects, // relationship
												// selects
	                                          false, // to direction
	                                          true, // from direction
	                                          (short) 1, // rel level
	                                          whereExp, // object where clause
	                                          ""); // relationship where clause
	        // Keeps only versions whose Title equals fileName exactly; the size of this list picks
	        // among revise, duplicate error and create.
	        dList = filterByTitle(dList, fileName);

            // The vault is read only from this document, not from the versions, so it is added
            // after the expansion.
            select.add(SELECT_VAULT);

            Map documentMap = this.getInfo(context, select);

	        // One match means revise; several mean a duplicate-name error; none means a new
	        // version is created.
	        if ((dList != null) && (dList.size() == 1)) {

	    	        // The revision happens only if the current user holds the version's lock,
	    	        // compared ignoring case; otherwise nothing is changed, the document id is
	    	        // returned and the transaction still commits.
	    	        Map fileMap = (Map) dList.get(0);

	    		// If the file was locked by the same user, it can be
	    		// revised.
	    		if (((String) fileMap.get(SELECT_LOCKER))
	    		        .equalsIgnoreCase(context.getUser())) {
                    // File names and formats come from this document, not the version, because the
                    // file is moved off the document below.
                    boolean moveFilesToVersion = Boolean.valueOf((String) documentMap.get(SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
                    StringList fileNames = (StringList) documentMap.get("format.file.name");
                    StringList fileFormats = (StringList) documentMap.get("format.file.format");

                    // The file's position in the document's list picks its format, with generic as
                    // the default: names [a.doc, b.pdf] and formats [generic, PDF] give PDF for
                    // b.pdf.
                    int pos = fileNames.indexOf(fileName);
                    String format = DomainConstants.FORMAT_GENERIC;
                    String vault = (String) documentMap.get(SELECT_VAULT);
                    if(pos != -1 && (fileFormats != null && fileFormats.size() >= pos)) {
                        format = (String) fileFormats.get(pos);
                    }

                    String fromFileId = (String) fileMap.get(SELECT_ID);
                    
                    // When files are kept on the document, the named file is moved from this
                    // document (the second id) onto the existing version object (the first id)
                    // before that version is revised.
                    if(!moveFilesToVersion) {
                        StringBuilder buf = new StringBuilder(150);
    					buf.append("modify bus $1 move from $2 format $3 file $4");
                        MqlUtil.mqlCommand(context, buf.toString(), fromFileId, getObjectId(), format, fileName);
    				}
	    			// The version is unlocked before revising, so the lock taken at checkout is
	    			// released.
	    			DomainObject fileDomain = DomainObject.newInstance(context, fromFileId);

	    			// unlock
	    			fileDomain.unlock(context);

	    			// The revision is made from the last revision of the version's chain, which
	    			// can differ from the connected version.
	    			String revId = (String) fileMap.get(SELECT_LAST_ID);
	    			CommonDocument doc = (CommonDocument) DomainObject.newInstance(context,revId);

	    			// The new revision is wrapped as a CommonDocument so its attributes can be
	    			// set.
	    			CommonDocument clone = new CommonDocument(doc.reviseObject(context, false));
	    			// Update the title of the new revision
	    			if (dup == null)
	    			{
	    			    dup = new HashMap();
	    			}
                    else {
                        // The caller's map is reused: a "null" key is removed and Title is set to
                        // the new title.
                        dup.remove("null");
                    }
	    			dup.put(ATTRIBUTE_TITLE, the_title);
	    			
	    			
	    			clone.setAttributeValues(context, dup);
	    			lastId = clone.getObjectId();

	    			// Only when the connected version is not the last in its chain is the Active
	    			// Version connection pointed at the new revision with a raw MQL modify;
	    			// otherwise it is left alone.
	    			if(!fromFileId.equals(revId)) {
	    				String connectionId = (String)fileMap.get("id[connection]");
	    				String cmd =  "mod connection "+ connectionId +" to" +" " +lastId;
				        MqlUtil.mqlCommand(context,cmd);
	    			}

	    		}
	        }
	        else if ((dList != null) && (dList.size() != 0)) {
		        // The duplicate-name error text is localized to the session language and aborts
		        // the transaction.
		        throw new Exception(
		                ComponentsUtil.i18nStringNow("emxComponents.CommonDocument.DuplicateFileNames",context.getSession().getLanguage()));
		    } else {
	            // No version with this title exists yet, so a fresh one is created and connected;
	            // its id is returned.
	            lastId = createVersion(context, null, the_title, dup);
	        }
	        ContextUtil.commitTransaction(context);
	        // Returns the new revision's id, the created version's id, or the document id when
	        // nothing was revised.
	        return lastId;
	    } catch (Exception e) {
	        ContextUtil.abortTransaction(context);
	        e.printStackTrace();
	        throw new FrameworkException(e);

	    }
	}


    /**
     * Get related Documents for a DocumentHolder
     * @param context -- A context object.
     * @param holder -- DocumentHolder to search
     * @param busSelects -- Object level properties to get
     * @param relSelects -- Relationship level properties to get
     * @param objectWhere -- where clause for objects
     * @param relationshipWhere -- where clause for relationships
     * @return MapList of Business Objects.
     */
    public static MapList getDocuments(Context context, DocumentHolder holder,
            StringList busSelects, StringList relSelects, String objectWhere,
            String relationshipWhere) throws FrameworkException
    {
        // Expands the holder one level outward over its document relationship with any object
        // type, passing the caller's selects and where clauses through.
        String relPattern = holder.getDocumentRelationshipType();
        String objectPattern = "*";

        return ((DomainObject) holder).getRelatedObjects(context,
                                                  relPattern,
                                                  objectPattern,
                                                  busSelects,
                                                  relSelects,
                                                  false, // to
                                                  true, // from
                                                  (short) 1, // recursion level
                                                  objectWhere,
                                                  relationshipWhere);
    }

    /**
     * Revise document and copy the file versions from the last revision.
     * @param context The context object
     * @param copyFiles boolean value indicates whether to copy the list of files in the document.
     */
    public CommonDocument revise(Context context, boolean copyFiles)
            throws FrameworkException {
        // Lets the platform choose the next revision string.
        return revise(context, (String) null, copyFiles);
    }

    /**
     * Revise document and copy the file versions from the last revision.
     * @param context The context object
     * @param newRevision a new revision string
     * @param copyFiles boolean value indicates whether to copy the list of files in the document.
     */
    public CommonDocument revise(Context context, String newRevision, boolean copyFiles)
    		throws FrameworkException {
        // The last revision's id is read before revising, so files are copied from the newest
        // revision even if this object is an older one.
        String lastID = getInfo(context, SELECT_LAST_ID);
        // The revised object is then filled from that last revision by copyDocumentFiles.
        BusinessObject revisedObject = reviseObject(context, newRevision, copyFiles);
        // Operate against object last in revision chain.
        return copyDocumentFiles(context, lastID, revisedObject, copyFiles);
    }

    /**
     * Copy the document from the last to the newly revised object
     * @param context The context object.
     * @param lastID last revised object ID
     * @param revisedObject New revised object
     * @param copyFiles boolean value indicates whether to copy the list of files in the document.
     */
    public CommonDocument copyDocumentFiles(Context context,
    		String lastID, BusinessObject revisedObject,
    		boolean copyFiles)
    			throws FrameworkException
    {
        try {
			ContextUtil.startTransaction(context, true);
			// The source document is the former last revision; all copied data is read from it.
			CommonDocument lastdoc = (CommonDocument) DomainObject.newInstance(
                    context, lastID);
			
		    StringList select = new StringList(8);
		    select.add(SELECT_VAULT);
		    select.add(SELECT_REVISION);
			select.add("format.file.name");
			select.add(SELECT_MOVE_FILES_TO_VERSION);
			select.add(SELECT_ACTIVE_FILE_VERSION_ID);
			select.add(SELECT_ACTIVE_FILE_VERSION_CHECKINREASON);
			
			Map mapInfo = lastdoc.getInfo(context, select);
			
            // The last revision's MoveFilesToVersion setting picks the copy strategy below.
            boolean moveFilesToVersion = Boolean.valueOf((String) mapInfo.get(SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
            boolean allowFileVersioning;

			CommonDocument doc = new CommonDocument(revisedObject);

            // Subscription notices are suspended before any version objects are created for the
            // new revision.
            SubscriptionManager.setSuspendSubscription(context);
            // Nothing is copied unless copyFiles is true and the JPO allows versioning on the last
            // revision; the revised document is returned either way.
            allowFileVersioning = allowFileVersioning(context, lastID);
            
            //copy the files if versioning is allowed
            if (copyFiles && allowFileVersioning) {
                // Files kept on the document: each file name on the last revision gets a fresh
                // version object on the new revision, carrying over that file's checkin reason.
                if(!moveFilesToVersion) {
                    StringList fileNames = (StringList)mapInfo.get("format.file.name");
                    for (Iterator iter =fileNames.iterator(); iter.hasNext();)
                    {
                        String fileName = (String)iter.next();
                        // An empty name, as when the document has no files, is skipped.
                        if(!"".equals(fileName)) {
                            // createVersion runs its own versioning check on the new revision; if
                            // that fails it returns the revision's own id, and the reason below is
                            // then set on the document itself.
                            String newVersionId = doc.createVersion(context, null, fileName,null);
                            //to get the check in reason
                            StringList reasonSelects = new StringList("attribute[Checkin Reason]");
                            reasonSelects.add(SELECT_TITLE);
                            // The last revision is expanded again for each file to find the
                            // version with the same title and read its Checkin Reason.
                            MapList relatedMap = filterByTitle(lastdoc.getRelatedObjects(context,
                                    RELATIONSHIP_ACTIVE_VERSION,
                                    "*",
                                    reasonSelects,
                                    null,
                                    false, // to direction
                                    true, // from direction
                                    (short) 1, // recursion level
                                    null,
                                    ""), fileName);
                            String checkInReason ="";
                            
                            
                            // When no version matches, the reason becomes an empty string.
                            if(relatedMap!=null && relatedMap.size() > 0) {
                                checkInReason = (String)((Map)relatedMap.get(0)).get("attribute[Checkin Reason]");
                            }
                            DomainObject dref = new DomainObject();
                            dref.setId(newVersionId);
                            // A bare DomainObject bound to the new version's id writes the copied
                            // reason.
                            dref.setAttributeValue(context, ATTRIBUTE_CHECKIN_REASON, checkInReason);
                        }
                    }
                } else {
                    // Files kept on versions: every active version of the last revision is cloned
                    // and the clone is connected to the new revision over both relationships, so
                    // the new revision points at its own copies.
                    for (Iterator iter =((StringList)mapInfo.get(SELECT_ACTIVE_FILE_VERSION_ID)).iterator(); iter.hasNext();)
                    {
                        String id = (String)iter.next();
                        DomainObject clonedFile = DomainObject.newInstance(context, id);
                        String clonedFileId = clonedFile.cloneObject(context, null, null, null, false).getObjectId();
                        DomainObject cloneDocFile = DomainObject.newInstance(context, clonedFileId);
                        cloneDocFile.setRelatedObject(context, RELATIONSHIP_ACTIVE_VERSION, false, doc.getObjectId());
                        cloneDocFile.setRelatedObject(context, RELATIONSHIP_LATEST_VERSION, false, doc.getObjectId());
                        
                    }
                }
            }
			
			ContextUtil.commitTransaction(context);
			return doc;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

 	public void deleteVersion(Context context, String fileNamePattern, boolean allRevisions)
    		throws FrameworkException {

        // Single-string form: names are matched by the delimited list, and files are not moved.
        deleteVersion(context, fileNamePattern, allRevisions, false);

 	}

 	public void deleteVersion(Context context, String[] fileNamePatterns, boolean allRevisions)
    		throws FrameworkException {

         try {
		    ContextUtil.startTransaction(context, true);

            StringList select = new StringList();
		    select.add(SELECT_TITLE);
            // The array holds object ids whose Titles are read and joined into the delimited name
            // list the main overload matches on.
            Iterator infoItr = (DomainObject.getInfo(context, fileNamePatterns, select)).iterator();
            // "~" marks an empty accumulator: the first title replaces it and later ones are
            // joined with the delimiter, so titles a.doc and b.pdf with delimiter "," give
            // "a.doc,b.pdf"; with no ids the "~" itself is passed on.
            String multipleFileNames = "~";
		 	String multiDelimiter = FrameworkProperties.getProperty(context,"emxComponents.MultipleDocumentSeparatorDelimiter");
            
            while(infoItr.hasNext()) {
                
                Map infoMap = (Map) infoItr.next();                 
                
                if(multipleFileNames.equals("~")) {
                    multipleFileNames = (String) infoMap.get(SELECT_TITLE);
                } else {
                    multipleFileNames += multiDelimiter;
                    multipleFileNames += (String) infoMap.get(SELECT_TITLE);
                }
            }
            
		    // The main overload opens its own transaction inside this one.
		    deleteVersion(context, multipleFileNames, allRevisions, false);

		    ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
 	}

 	public void deleteVersion(Context context, String fileNames, boolean allRevisions,
                              boolean moveFile)
    		throws FrameworkException {

	    try {
		    ContextUtil.startTransaction(context, true);

		    // Lock state, revision ids and Title of each version are needed to decide how to
		    // delete or reconnect it.
		    StringList select = new StringList(8);
	        select.add(SELECT_LOCKED);
	        select.add(SELECT_ID);
		    select.add(SELECT_LAST_ID);
		    select.add("previous.id");
	        select.add("format.file.name");
	        select.add("format.file.format");
		    select.add(CommonDocument.SELECT_TITLE);

		    StringList relSelects = new StringList(1);
		    relSelects.add("id[connection]");

            String multipleFileNames = fileNames;
		 	String multiDelimiter = FrameworkProperties.getProperty(context,"emxComponents.MultipleDocumentSeparatorDelimiter");
			String message = ComponentsUtil.i18nStringNow("emxCompoments.Document.CannotDelete", context.getLocale().getLanguage());

	        // build search criteria
	        StringBuilder buffer = new StringBuilder(64);
	        // Builds a matchlist where clause so one expansion finds every version whose Title is
	        // in the delimited list; with "," as the delimiter it reads Title matchlist
	        // 'a.doc,b.pdf' ','.
	        buffer.append(SELECT_TITLE).append("matchlist '").
	        	append(multipleFileNames).append("' '").append(multiDelimiter).append("'");
	        String objectWhere = buffer.toString();

	        // One level from this document over Active Version, returning only the versions whose
	        // titles matched.
	        MapList ml = getRelatedObjects(context,
	                                       RELATIONSHIP_ACTIVE_VERSION,
	                                       TYPE_DOCUMENTS,
	                                       select,
	                                       relSelects,
	                                       false,
	                                       true,
	                                       (short) 1,
	                                       objectWhere,
	                                       "");

            StringList selects = new StringList(3);
            selects.add("format.file.name");
            selects.add("format.file.format");
            selects.add(SELECT_MOVE_FILES_TO_VERSION);
    
            // This document's file names and formats map each version's title to the format used
            // in the file commands below.
            Map mapInfo = getInfo(context, selects);
            boolean moveFilesToVersion = Boolean.valueOf((String) mapInfo.get(SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
		    Iterator iter = ml.iterator();
			FrameworkUtil.split(fileNames, multiDelimiter);
		    while (iter.hasNext()) {
			    Map map = (Map) iter.next();
                String id = (String) map.get(SELECT_ID);
                String last_id = (String) map.get(SELECT_LAST_ID);
                String prev_id = (String) map.get("previous.id");
                String title = (String) map.get(SELECT_TITLE);
                
			    DomainObject fileDomain = DomainObject.newInstance(context,id);
                
			    // A locked version aborts the whole deletion with the localized cannot-delete
			    // message, so files checked out by anyone are never removed.
			    if (fileDomain.isLocked(context)) {
                    throw new Exception(message);
                }

                StringList fileNamesList = (StringList)mapInfo.get("format.file.name");
                StringList filesFormatList = (StringList)mapInfo.get("format.file.format");
                String format = DomainConstants.FORMAT_GENERIC;
                // The version's Title is its file name on the document; its position picks the
                // format, defaulting to generic.
                int pos = fileNamesList.indexOf(title);
                String fileName = title;
                if(pos != -1 && (filesFormatList.size() >= pos)) {
                    format = (String) filesFormatList.get(pos);
                }
                // allRevisions removes the whole version chain; otherwise only this version is
                // dropped and an earlier or later revision takes its place.
                if(allRevisions) {
                    
                    if (!moveFilesToVersion) {
                        if(!moveFile) {
                            // Files kept on the document are deleted from it, unless moveFile is
                            // set.
                            MqlUtil.mqlCommand(context, "delete bus $1 format $2 file $3",
                            	getObjectId(), format, fileName);
                        }
    			    } else {
                        if(moveFile) {
    
    			    		StringBuilder buf = new StringBuilder(150);
                            buf.append("modify bus $1 move from $2 format $3 file $4");
    
                            // With files kept on versions and moveFile set, the move command runs
                            // with the version as the modified object and this document as the
                            // source, as purge does in reverse.
                            MqlUtil.mqlCommand(context, buf.toString(), fileDomain.getObjectId(), getObjectId(), format, fileName);
                        }
                    }
		    		// Every revision in the version's chain is opened, closed and deleted with an
		    		// MQL delete.
		    		BusinessObjectItr itr = new BusinessObjectItr(
                                                   fileDomain.getRevisions(context));

			     	while (itr.next()) {
				    	BusinessObject lastBo = itr.obj();
				     	lastBo.open(context);
				     	lastBo.close(context);
		
						StringBuilder buf = new StringBuilder(64);
						buf.append("delete bus ").append(lastBo.getObjectId());
				     	MqlUtil.mqlCommand(context, buf.toString());
			     	}
                } else {
                    // Placeholder instance, replaced below when a neighbouring revision exists.
                    DomainObject doc = DomainObject.newInstance(context, DEFAULT_DOCUMENT_TYPE);

                    boolean isPrev = false;
                    String prevFileName = fileName;
                    
			        // reconnect the previous version if we are operating against the
			        // last in revision chain.
			        if (id.equals(last_id)) {
                        // This version is the last in its chain: the previous revision, if any, is
                        // reconnected over both Active Version and Latest Version and its Title
                        // becomes the file name to restore.
                        if(prev_id != null) {
                            isPrev = true;
                            doc = DomainObject.newInstance(context, prev_id);
                            fileName = doc.getInfo(context, SELECT_TITLE);
                            doc.setRelatedObject(context,
                                        RELATIONSHIP_ACTIVE_VERSION,
                                        false,
                                        getObjectId());
                            doc.setRelatedObject(context,
                                        RELATIONSHIP_LATEST_VERSION,
                                        false,
                                        getObjectId());
                        } else if(!moveFilesToVersion) {
                            // No previous revision: when files are kept on the document, the file
                            // is simply deleted from it.
                            MqlUtil.mqlCommand(context, "delete bus $1 format $2 file $3",
                            	getObjectId(), format, fileName);
                        }
                    } else {
                        // Not the last in its chain: the chain's last revision is connected over
                        // Active Version in place of this one.
                        isPrev = true;
                        doc = DomainObject.newInstance(context, last_id);
                        fileName = doc.getInfo(context, SELECT_TITLE);
                        doc.setRelatedObject(context,
                                             RELATIONSHIP_ACTIVE_VERSION,
                                             false,
                                             getObjectId());
                    }
    			    // When a neighbouring revision took over and files are kept on the document,
    			    // the current file is deleted and the neighbour's file is moved onto this
    			    // document; deleting v3 of a.doc whose v2 is titled a.doc leaves v2's a.doc on
    			    // the document.
    			    if(isPrev && !moveFilesToVersion) {
	    				MqlUtil.mqlCommand(context, "delete bus $1 format $2 file $3",
	    					getObjectId(), format, prevFileName);
					   MqlUtil.mqlCommand(context, "modify bus $1 move from $2 format $3 file $4",
					   getObjectId(), doc.getObjectId(), format, fileName);
				   }
                    StringBuilder buf = new StringBuilder(48);
                    buf.append("delete bus ").append(id);
			        // Finally the version object itself is deleted.
			        MqlUtil.mqlCommand(context, buf.toString());
                }
            }
            ContextUtil.commitTransaction(context);
    	} catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Remove Documents from their holders.
     * If delete is true, documents not connected to anything else are purged and
     * deleted, otherwise only the connection is removed.
     * @param context The context object
     * @param ids relationship ids of the documents to be removed
     * @param delete boolean value indicates whether to delete the documents.
     * @exception FrameworkException
     */
    public static void removeDocuments(Context context, String[] ids, boolean delete)
    		throws FrameworkException
    {

        try {
            // The ids are relationship ids; with delete set, documents with no other connection
            // are purged and deleted, and the rest are only disconnected.
            if (delete)
            {
                // do it in one transaction
                ContextUtil.startTransaction(context, true);
                try {
                    // revoke access granted by routes on the content
                    revokeAccessGrantedByRouteAccessGrantorOnContent(context, ids);
                    
                    // For each connection it reads the document on the "to" end, whether it has
                    // files, and the connection id.
                    String TO_ID_SELECT = "to.id";
                    String HAS_FORMATS_SELECT = "to.format.hasfile";
                    StringList sList = new StringList(2);
                    sList.add(TO_ID_SELECT);
                    sList.add(HAS_FORMATS_SELECT);
                    sList.add(CommonDocument.SELECT_ID);
                    MapList resultList = DomainRelationship.getInfo(context, ids, sList);
                    ArrayList mqlDeleteBus = new ArrayList();
                    ArrayList delConnections = new ArrayList();


	                // The expansion runs under a pushed context; popContext in finally restores
	                // the caller's context even when the loop throws.
	                ContextUtil.pushContext(context);
                    try {
                        Iterator itr = resultList.iterator();
                        while (itr.hasNext())
                        {

                            Map map = (Map)itr.next();
                            String id = (String)map.get(TO_ID_SELECT);
                            String conId = (String)map.get(CommonDocument.SELECT_ID);

                            // if the object has more than one connection only the
                            // connection is deleted, otherwise the object is deleted.
                            String strResult = "";
                            // Lists at most two "to" connections of the document, which is enough
                            // to tell one connection from several.
                            strResult = MqlUtil.mqlCommand(context, "expand bus " + id + " terse to limit 2 dump");                            
                            // More than one output line, or none, means the document has other
                            // connections, so only this connection is removed; a single line means
                            // this is its only one and the document itself is deleted.
                            if ( strResult.indexOf("\n") != -1 || strResult.equals("")) {                            	
                            	DebugUtil.debug("Deleting connection ", conId);  
                            	delConnections.add( conId );
                            } else {
                            	DebugUtil.debug("Deleting businessobject ", id);  
                            	mqlDeleteBus.add( id );
                            }
                        }
                    } catch (Exception ex) {
                        throw ex;
                    } finally {
	                    ContextUtil.popContext(context);
                    }

                    int conLen = delConnections.size();
                    if(conLen > 0) {
                        for(Iterator delConnItr = delConnections.iterator(); delConnItr.hasNext();) {

                            // Connections are removed first, then documents are purged and
                            // deleted.
                            DomainRelationship.disconnect(context, (String)delConnItr.next());
                        }
                    }

                    // One instance is rebound with setId for each document to delete.
                    CommonDocument doc = (CommonDocument)newInstance(context,
                                               DEFAULT_DOCUMENT_TYPE);
                    if(mqlDeleteBus.size() > 0) {
                        for(Iterator mqIter = mqlDeleteBus.iterator(); mqIter.hasNext();) {

                            String docId = (String)mqIter.next();
                            doc.setId(docId);
                            // purge removes the document's version objects before the document is
                            // deleted with MQL.
                            doc.purge(context, null);
                            StringBuilder deleteBusStr = new StringBuilder(30);
                            deleteBusStr.append("delete bus ").append(docId);
                            MqlUtil.mqlCommand(context, deleteBusStr.toString());
                        }
                    }
                    ContextUtil.commitTransaction(context);
                } catch (Exception ex) {
                    // The inner transaction is aborted here; the outer catch wraps the exception a
                    // second time.
                    ContextUtil.abortTransaction(context);
                    throw new FrameworkException(ex);
                }

            }
            else
            {
                // revoke access granted by routes on the content
                revokeAccessGrantedByRouteAccessGrantorOnContent(context, ids);

                // Without delete, the connections are removed after route access is revoked, with
                // no transaction opened here.
                DomainRelationship.disconnect(context, ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Checks out Files from a list of document id and return the Check out details.
     * @param context The context object
     * @param docIdList list of CommonDocument OID uses to checkout files
     * @param args the checkout action
     * @return a map with the checkout details.
     */
    public static Map checkout(Context context, List docIdList, String args)
    		throws FrameworkException {
        Map returnMap = new HashMap();
        try {
            // One transaction covers the checkout of every document in the list, so locks taken
            // for earlier documents are rolled back if a later one fails.
            ContextUtil.startTransaction(context, true);
            Iterator iter = docIdList.iterator();
            Map map = (Map)new HashMap();
            StringList lockedIds = new StringList();
            StringList accessList = new StringList();
            List finalObjectIds = new StringList();
            List finalFileNames = new StringList();
            List finalFormats = new StringList();
            List finalLocks = new StringList();
            List finalPaths = new StringList();
            List finalVCVersions = new StringList();
            List finalVCIndexs = new ArrayList();
            String finalZipName = "";
            String finalError = "";
            StringList selectList = new StringList(10);
            String id = null;
            selectList.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
            selectList.add("format.file.name");
            selectList.add("format.file.format");
            selectList.add(CommonDocument.SELECT_TITLE);
            selectList.add(CommonDocument.SELECT_MASTER_FILE_NAME);
            selectList.add(CommonDocument.SELECT_MASTER_FILE_FORMAT);
            selectList.add(CommonDocument.SELECT_IS_KIND_OF_DOCUMENTS);

            while (iter.hasNext()) {
                id = (String)iter.next();
                // Each id is first read through a DOCUMENTS-type instance to learn what kind of
                // object it is.
                CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, TYPE_DOCUMENTS);
                doc.setId(id);

                Map selectMap = doc.getInfo(context, selectList);

                boolean k = "TRUE".equalsIgnoreCase((String)selectMap.get(CommonDocument.SELECT_IS_KIND_OF_DOCUMENTS));
                if(k) {
                    // DOCUMENTS kinds are re-created with the VC Document interface, so the
                    // per-object checkout call dispatches on that instance.
                    doc = (CommonDocument) DomainObject.newInstance(context, id, null, CommonDocument.INTERFACE_VC_DOCUMENT);
                }
                boolean isVersionObject = Boolean.valueOf((String) selectMap.get(SELECT_IS_VERSION_OBJECT)).booleanValue();

                String fileName = null;
                String format = null;
                // For a version object the single file to check out is its Title; its format is
                // taken from the owning document's file list and, failing that, from the version's
                // own.
                if(isVersionObject) {
                    fileName = (String)selectMap.get(CommonDocument.SELECT_TITLE);
                    StringList fList = (StringList)selectMap.get(CommonDocument.SELECT_MASTER_FILE_NAME);
                    StringList formatList = (StringList)selectMap.get(CommonDocument.SELECT_MASTER_FILE_FORMAT);
                    if(fList != null && fList.contains(fileName)){
                        int pos = fList.indexOf(fileName);
                        // Example: master files [a.doc, b.pdf] with formats [generic, PDF] and
                        // Title b.pdf give position 1 and format PDF.
                        if(pos != -1 && (formatList != null && formatList.size() >= pos)) {
                            format = (String) formatList.get(pos);
                        }
                    } else {
                        fList = (StringList)selectMap.get("format.file.name");
                        formatList = (StringList)selectMap.get("format.file.format");
                        if(fList != null && fList.contains(fileName)){
                            int pos = fList.indexOf(fileName);
                            if(pos != -1 && (formatList != null && formatList.size() >= pos)) {
                                format = (String) formatList.get(pos);
                            }
                        }
                    }
                    // Without a format the name is cleared too, so the instance checkout handles
                    // all files instead of a single one.
                    if(format == null)
                        fileName = null;
                }

               map = doc.checkout(context, args, fileName, format);
               // Locked ids and access values accumulate across all documents, including those
               // before a failure.
               lockedIds.addAll((StringList)map.get(CHECKOUT_LOCKED_IDS));
               finalError = (String)map.get(CHECKOUT_ERROR_MESSAGE);
               accessList.addAll((StringList)map.get(CHECKOUT_ACCESS));
               
                // The instance checkout appends "id," for every object it could not lock, so a
                // comma signals failure: the transaction is aborted and that document's map, with
                // all locks collected so far, is returned without processing the rest.
                if(finalError != null && finalError.indexOf(",") >= 0) {
                   map.put(CHECKOUT_LOCKED_IDS, lockedIds);
                   ContextUtil.abortTransaction(context);
                   return map;
               }

               String [] objectIds = (String[])map.get(CHECKOUT_OBJECT_IDS);
               String [] fileNames = (String[])map.get(CHECKOUT_FILE_NAMES);
               String [] formats   = (String[])map.get(CHECKOUT_FORMATS);
               String [] locks    = (String[])map.get(CHECKOUT_LOCKS);
               String [] paths = (String[])map.get(CHECKOUT_PATHS);
               String [] vcVersions = (String[])map.get(CHECKOUT_VC_VERSIONS);
               long [] vcIndexs = (long[])map.get(CHECKOUT_VC_INDEXS);
               // long values are boxed so they can be appended to a list and unboxed again when
               // the result is built.
               Long[] checkoutVCIndexs = new Long[vcIndexs.length];
               for(int index = 0; index < vcIndexs.length; index++){
            	   checkoutVCIndexs[index] = new Long(vcIndexs[index]);
               }
	           finalObjectIds.addAll(Arrays.asList(objectIds));
	           finalFileNames.addAll(Arrays.asList(fileNames));
	           finalFormats.addAll(Arrays.asList(formats));
	           finalLocks.addAll(Arrays.asList(locks));
	           finalPaths.addAll(Arrays.asList(paths));
	           finalVCVersions.addAll(Arrays.asList(vcVersions));
	           finalVCIndexs.addAll(Arrays.asList(checkoutVCIndexs));
		       // The zip name is taken from the first document that supplies a non-empty one.
		       if(finalZipName != null && finalZipName.equals(""))
		       	   finalZipName = (String)map.get(CHECKOUT_ZIP_NAME);
            }

	       // Arrays are sized to the total object id count and filled from the merged lists.
	       String [] finalObjectIdsArr = new String[finalObjectIds.size()];
	       String [] finalFileNamesArr = new String[finalObjectIds.size()];
	       String [] finalFormatsArr = new String[finalObjectIds.size()];
	       String [] finalLocksArr = new String[finalObjectIds.size()];
	       String [] finalPathsArr = new String[finalObjectIds.size()];
	       String [] finalVCVersionsArr = new String[finalObjectIds.size()];
	       Long [] finalVCIndexsArr = (Long [])finalVCIndexs.toArray(new Long[finalObjectIds.size()]);
           long [] vcIndexsArr = new long[finalVCIndexsArr.length];
           for(int index = 0; index < finalVCIndexsArr.length; index++){
        	   vcIndexsArr[index] = finalVCIndexsArr[index].longValue();
           }
           returnMap.put(CHECKOUT_FILE_NAMES, (finalFileNames.toArray(finalFileNamesArr)));
           returnMap.put(CHECKOUT_FORMATS, (finalFormats.toArray(finalFormatsArr)));
           returnMap.put(CHECKOUT_LOCKS, (finalLocks.toArray(finalLocksArr)));
           returnMap.put(CHECKOUT_PATHS, (finalPaths.toArray(finalPathsArr)));
           returnMap.put(CHECKOUT_VC_INDEXS, vcIndexsArr);
           returnMap.put(CHECKOUT_VC_VERSIONS, (finalVCVersions.toArray(finalVCVersionsArr)));
           if(finalZipName != null)
        	   returnMap.put(CHECKOUT_ZIP_NAME, finalZipName);           
           returnMap.put(CHECKOUT_LOCKED_IDS, lockedIds);
           // The error string stored is the one from the last document processed.
           returnMap.put(CHECKOUT_ERROR_MESSAGE, finalError);
           returnMap.put(CHECKOUT_OBJECT_IDS, (finalObjectIds.toArray(finalObjectIdsArr)));
           returnMap.put(CHECKOUT_ACCESS, accessList);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return returnMap;
    }

    /**
     * Checks out Files from the CommonDocument and return the Check out details.
     * @param context The context object
     * @param args the checkout action
     * @param checkoutFileName name of file to checkout
     * @param fileType format of file to checkout
     * @return a map with the checkout details.
     */
    public Map checkout(Context context, String args, String checkoutFileName,
                                 String fileType)
    		throws FrameworkException {
        // Delegates with an empty xmd_context.
        return checkout(context, args, checkoutFileName, fileType, "");
    }

    /**
     * Checks out Files from the CommonDocument and return the Check out details.
     * @param context The context object
     * @param args the checkout action; files are locked if it is "checkout"
     * @param checkoutFileName -- name of the single file to check out, or null for all files
     * @param fileType -- format of the single file to check out
     * @param xmd_context -- not used
     * @return a map with the checkout details.
     */
    public Map checkout(Context context, String args, String checkoutFileName,
                                 String fileType, String xmd_context)
    		throws FrameworkException {
        try {

            ContextUtil.startTransaction(context, true);

            // The same select list is used for this object, its master document and each active
            // version below.
            StringList select = new StringList(9);
            select.add(SELECT_NAME);        
            select.add(SELECT_TITLE);
            select.add(SELECT_MOVE_FILES_TO_VERSION);
            select.add("format.file.name");
            select.add("format.file.format");
            select.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
            select.add(CommonDocument.SELECT_MASTER_ID);
            select.add(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
            select.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
            select.add(SELECT_LOCKED);
            
            //Access query
            select.add(SELECT_HAS_CHECKOUT_ACCESS);

            // get the document info and store it in map
            Map documentMap = getInfo(context, select);

            // The version flag and the move-files flag pick which of the branches below builds the
            // file list.
            boolean isVersionObject = Boolean.valueOf((String) documentMap.get(SELECT_IS_VERSION_OBJECT)).booleanValue();
            boolean moveFilesToVersion = Boolean.valueOf((String) documentMap.get(SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
            
            StringList inFileTitleNameList = (StringList) documentMap.get("format.file.name");

            //Access query
            String access = (String) documentMap.get(CommonDocument.SELECT_HAS_CHECKOUT_ACCESS);

            StringList filesFormatList = new StringList();
            // A single format can come back as a plain value instead of a list, so it is wrapped
            // into one.
            Object formatObject = documentMap.get("format.file.format");
            if(formatObject instanceof StringList){
                filesFormatList = (StringList)formatObject;
            }
            else{
                filesFormatList.add(formatObject.toString());
            }
            
            // With no Title the object name names the checkout folder.
            String documentTitle = (String)documentMap.get(CommonDocument.SELECT_TITLE);
            
            // without a title the name is used
            if(UIUtil.isNullOrEmpty(documentTitle))
            	documentTitle = (String)documentMap.get(DomainObject.SELECT_NAME);
            
            String masterId = (String) documentMap.get(CommonDocument.SELECT_MASTER_ID);
            StringList activeFileNameList = (StringList) documentMap.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
            StringList activeFiles = new StringList();
            // A single active version can come back as a String; the cast then fails, and the
            // value is added to the empty list created above.
            try {
                activeFiles = (StringList) documentMap.get(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
            } catch (ClassCastException cce) {
                if(activeFiles == null)
                    activeFiles = new StringList(1);
                activeFiles.add((String) documentMap.get(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID));
            }

            StringList masterFilesNameList = new StringList();
            StringList masterFilesFormatList = new StringList();

            StringList accessList = new StringList();
            accessList.add(access);

            String titleToShowMaster = documentTitle;
            String documentLocked = (String) documentMap.get(SELECT_LOCKED);

            // A master id means this object is a version; the master's files and Title are read so
            // they can be used when the version has no files of its own.
            if (masterId != null) {
                CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, TYPE_DOCUMENTS);
                doc.setId(masterId);

                Map attributesMap = doc.getInfo(context, select);
                masterFilesNameList = (StringList) attributesMap.get("format.file.name");
                masterFilesFormatList = (StringList) attributesMap.get("format.file.format");

                titleToShowMaster = (String) attributesMap.get(CommonDocument.SELECT_TITLE);

                if(UIUtil.isNullOrEmpty(titleToShowMaster))
                	titleToShowMaster = (String)attributesMap.get(DomainObject.SELECT_NAME);
			}
            StringList fileNamesList = new StringList();
            StringList formatsList = new StringList();
            StringList objectIdsList = new StringList();
            String zipTitle = documentTitle;
            StringList paths = new StringList();
            StringList locks = new StringList();
            StringList lockIds = new StringList();

            // a version object is checked out under the master's title
            if (isVersionObject) {
                // A version is packed under its master's title, so all versions of one document
                // share a folder name.
                zipTitle = titleToShowMaster;
            }

            // replace characters not allowed in file names
            String checkoutPath = FrameworkUtil.findAndReplace(zipTitle, "/", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, "\\", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, ":", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, "*", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, "?", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, "\"", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, "<", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, ">", "_");
            checkoutPath = FrameworkUtil.findAndReplace(checkoutPath, "|", "_");
            
            String errorStr = "";

			// a single empty file name means there are no files
		    if(inFileTitleNameList != null && inFileTitleNameList.size() == 1)
		    {
				// A single empty or null file name is how "no files" comes back, so the list is
				// treated as absent.
				String name = (String)inFileTitleNameList.get(0);
		    	if(name == null || "".equals(name))
		    		inFileTitleNameList = null;
		    }

		    // Single-file checkout needs both name and format; the lock entry is always "false"
		    // and the path is the sanitized title.
		    if (checkoutFileName != null && fileType != null) {
		        fileNamesList.add(checkoutFileName);
		        locks.add("false");
				paths.add(checkoutPath);
		        formatsList.add(fileType);
		        String refId= getObjectId();
		        // The file is sought on this object, then on the master, then among the active
		        // versions; the first match supplies the object id, and no id is added when none
		        // matches.
		        if (inFileTitleNameList != null && inFileTitleNameList.contains(checkoutFileName)) {
		        	objectIdsList.add(refId);
                    // For a document with versioning, the lock target switches to the file's
                    // active version while the listed object id stays this document.
                    if(!isVersionObject && allowFileVersioning(context, getObjectId())) {

                        int pos = activeFileNameList.indexOf(checkoutFileName);
                        if(pos != -1 && (activeFiles.size() >= pos)) {
                            refId = (String) activeFiles.get(pos);
                        }
                    }
		        } else if (masterFilesNameList.contains(checkoutFileName)) {
		        	// The file lives on the master document, so the master's id is listed.
		        	objectIdsList.add(masterId);
		        } else if (activeFileNameList.contains(checkoutFileName)) {
			        // The file is found by title among the active versions, and that version's id
			        // is both listed and used as the lock target.
			        int pos = activeFileNameList.indexOf(checkoutFileName);
                    if(pos != -1 && (activeFiles.size() >= pos)) {
                        refId = (String) activeFiles.get(pos);
			        	objectIdsList.add(refId);
                    }
		        }
		        // Only the "checkout" action locks: a versioned object locks the target found
		        // above and a locked one reports "id,"; otherwise the document is locked unless it
		        // already is, with no error.
		        if ("checkout".equals(args)) {
	                if(allowFileVersioning(context, getObjectId())) {
	                    DomainObject activeVersion = DomainObject.newInstance(context, refId);
	                    boolean isLocked = Boolean.valueOf(activeVersion.getInfo(context, CommonDocument.SELECT_LOCKED)).booleanValue();
	                    if(!isLocked) {
				            activeVersion.lock(context);
	                        lockIds.add(activeVersion.getObjectId());
	                    } else {
	                        // The trailing comma is what the static checkout looks for to detect a
	                        // failed lock.
	                        errorStr = refId+",";
	                    }
	                } else if (!"true".equalsIgnoreCase(documentLocked)){
	                    lock(context);
	                    lockIds.add(getObjectId());
	                }
		        }
            }
            else if (inFileTitleNameList != null && inFileTitleNameList.size() >= 1) {
                // All files on this object: a versioned version object locks itself, and a
                // versioned document locks each of its active versions.
                if ("checkout".equals(args)) {
	                if(allowFileVersioning(context, getObjectId())) {
	                    if(isVersionObject) {
	                        if(!"true".equalsIgnoreCase(documentLocked)) {
				                lock(context);
	                            lockIds.add(getObjectId());
	                        } else {
	                            errorStr = getObjectId()+",";
	                        }
	                    } else {
	                        // Each active version is read and locked in turn through one rebound
	                        // instance.
	                        Iterator fileDomItr = activeFiles.iterator();
	                        DomainObject fileDomain = DomainObject.newInstance(context, TYPE_DOCUMENTS);
		                    while(fileDomItr.hasNext()) {
		                        String strId = (String)fileDomItr.next();
		                        fileDomain.setId(strId);

			                    boolean isLocked = Boolean.valueOf(fileDomain.getInfo(context, CommonDocument.SELECT_LOCKED)).booleanValue();
			                    if(!isLocked) {
					                fileDomain.lock(context);
		                            lockIds.add(fileDomain.getObjectId());
			                    } else {
			                        // A failure is reported with the document's id, not the
			                        // version's, and the loop keeps locking the others.
			                        errorStr += getObjectId()+",";
			                    }
		                    }
	                    }
	                } else if (!"true".equalsIgnoreCase(documentLocked)) {
	                    lock(context);
	                    lockIds.add(getObjectId());
	                }
				}

                // Every file on this object gets an entry listing this object's id, a "false" lock
                // flag and the shared path.
                for(int i = 0; i < inFileTitleNameList.size(); i++) {
                    objectIdsList.add(getObjectId());
                    locks.add("false");
					paths.add(checkoutPath);
                }
                formatsList.addAll(filesFormatList);
                fileNamesList.addAll(inFileTitleNameList);
            } else if (isVersionObject) {
                // A version with no files of its own: its Title names the file on the master,
                // whose id and format are used.
                objectIdsList.add(masterId);
                fileNamesList.add(documentTitle);
                locks.add("false");
				paths.add(checkoutPath);
                int pos = masterFilesNameList.indexOf(documentTitle);
                if(pos != -1 && (masterFilesFormatList.size() >= pos)) {
                    formatsList.add((String) masterFilesFormatList.get(pos));
                }

			    if ("checkout".equals(args)) {
				    if(allowFileVersioning(context, getObjectId())) {
				        if(!"true".equalsIgnoreCase(documentLocked)) {
				            lock(context);
	                        lockIds.add(getObjectId());
				        } else {
                            errorStr = getObjectId()+",";
				        }
				    } else if (!"true".equalsIgnoreCase(documentLocked)) {
                        lock(context);
	                    lockIds.add(getObjectId());
	                }
			    }
            } else if (moveFilesToVersion) {
                // A document with no files of its own whose files are kept on versions: each
                // active version becomes one entry, with its own id, Title and format.
                Iterator fileDomItr = activeFiles.iterator();
                DomainObject fileDomain = DomainObject.newInstance(context, TYPE_DOCUMENTS);
		        while(fileDomItr.hasNext()) {
		            String strId = (String)fileDomItr.next();
		            fileDomain.setId(strId);

                    Map infoMap = fileDomain.getInfo(context, select);

		            String title = (String)infoMap.get(SELECT_TITLE);
			        objectIdsList.add(strId);
                    locks.add("false");
					paths.add(checkoutPath);
                    fileNamesList.add(title);
			        // Each version's own lock state decides whether it can be locked.
			        boolean isLocked = Boolean.valueOf((String)infoMap.get(SELECT_LOCKED)).booleanValue();

                    StringList fList = (StringList)infoMap.get("format.file.name");
                    StringList formatList = (StringList)infoMap.get("format.file.format");
                    int pos = fList.indexOf(title);
                    if(pos != -1 && (formatList.size() >= pos)) {
                        formatsList.add((String) formatList.get(pos));
                    }

			        if ("checkout".equals(args)) {
				        if(allowFileVersioning(context, getObjectId())) {
				            if(!isLocked) {
				                fileDomain.lock(context);
	                            lockIds.add(fileDomain.getObjectId());
				            } else {
                                errorStr +=getObjectId()+",";
				            }
				        } else if (!isLocked) {
                            // Without versioning, the document itself is locked instead, tested
                            // against the version's lock flag.
                            lock(context);
	                        lockIds.add(getObjectId());
	                    }
			        }
                }
            }
            // The transaction is committed before the result arrays are built, so the locks above
            // are kept.
            ContextUtil.commitTransaction(context);
            Map returnMap = new HashMap();

            String [] objectIdsArray = new String[objectIdsList.size()];
            String [] filesNameArray = new String[objectIdsList.size()];
            String [] filesFormatArray = new String[objectIdsList.size()];
            String [] filesLocksArray = new String[objectIdsList.size()];
            String [] filesPathArray = new String[objectIdsList.size()];
            // Plain documents have no VC data, so every index is 0 and every version an empty
            // string.
            long[] vcIndexArray = new long[objectIdsList.size()];
            String[] vcVersionArray = new String[objectIdsList.size()];
            for(int index = 0; index < objectIdsList.size(); index++){
            	vcIndexArray[index] = 0;
            	vcVersionArray[index] = "";
            }
            returnMap.put(CHECKOUT_OBJECT_IDS, (objectIdsList.toArray(objectIdsArray)));
            returnMap.put(CHECKOUT_FILE_NAMES, (fileNamesList.toArray(filesNameArray)));
            returnMap.put(CHECKOUT_FORMATS, (formatsList.toArray(filesFormatArray)));
            returnMap.put(CHECKOUT_LOCKS, (locks.toArray(filesLocksArray)));
            returnMap.put(CHECKOUT_PATHS, (paths.toArray(filesPathArray)));
            returnMap.put(CHECKOUT_VC_VERSIONS, vcVersionArray);
            returnMap.put(CHECKOUT_VC_INDEXS, vcIndexArray);
            // The sanitized title serves as the zip name as well as the path.
            returnMap.put(CHECKOUT_ZIP_NAME, checkoutPath);         
            returnMap.put(CHECKOUT_LOCKED_IDS, lockIds);
            returnMap.put(CHECKOUT_ERROR_MESSAGE, errorStr);
            returnMap.put(CHECKOUT_ACCESS, accessList);
            return returnMap;
        } catch (Exception e) {
            // Aborting rolls back any locks taken above; unlike most methods here, nothing is
            // printed.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns a subscription manager for this document.
     * @return SubscriptionManager object
     */
    @Override
    public SubscriptionManager getSubscriptionManager()
    {
        // A new manager is built on every call.
        return new SubscriptionManager(this);
    }

    @Override
    public StringList getSubscribableEvents()
    {
        // Fixed list with no database access.
        StringList events = new StringList(4);
        events.addElement(EVENT_FILE_CHECKED_IN);
        events.addElement(EVENT_FILE_CHECK_OUT);
        events.addElement(EVENT_ROUTE_STARTED);
        events.addElement(EVENT_ROUTE_COMPLETED);
        return events;
    }

    @Override
    public StringList getSubscribableEvents(Context context) throws FrameworkException
    {
        StringList events = new StringList(12);
        // Route events are offered only when an Object Route expansion one level in both
        // directions finds at least one relationship.
        String relPattern = RELATIONSHIP_OBJECT_ROUTE;
        StringList relSelects = new StringList();
        StringList objectSelects = new StringList(1);
        objectSelects.addElement(SELECT_ID);
        try {
            // route events only if the document is connected to a route
            if (expandSelect(context, relPattern, "*", objectSelects, relSelects, true, true, (short) 1).getRelationships().size() != 0) {
                events.addElement(EVENT_ROUTE_STARTED);
                events.addElement(EVENT_ROUTE_COMPLETED);
            }
            // Looks up the name of state_Released on this document's policy; BASE_RELEASED is
            // added only when it equals "Released".
            if ("Released".equals(FrameworkUtil.lookupStateName(context, getInfo(context, SELECT_POLICY), "state_Released"))) {
                events.addElement(BASE_RELEASED);
            }
            // Revision, modification, deletion and content events are offered for every document.
            events.addElement(REVISED);
            events.addElement(MODIFIED);
            events.addElement(DELETED);
            events.addElement(CONTENT_ADDED);
            events.addElement(CONTENT_MODIFIED);
            events.addElement(CONTENT_DELETED);
            events.addElement(CONTENT_CHECK_OUT);
            return events;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    @Override
    public String getVersionType(Context context) throws FrameworkException
    {
        // Version objects share the document's type; createVersion creates them with it.
        return getInfo(context, SELECT_TYPE);
    }

    @Override
    public String getVersionPolicy(Context context) throws FrameworkException
    {
        // All versions use the Version policy.
        return POLICY_VERSION;
    }

    @Override
    public String getCheckoutCommand(Context context) throws FrameworkException
    {
        // No checkout command is supplied; callers get null.
        return null;
    }

    @Override
    public String getCheckinCommand(Context context) throws FrameworkException
    {
        return null;
    }

    @Override
    public String getDownloadCommand(Context context) throws FrameworkException
    {
        return null;
    }

    @Override
    public MapList getFiles(Context context, StringList busSelects, StringList relSelects,
            String objectWhere, String relationshipWhere) throws FrameworkException
    {
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }

    /**
     * A no-op overload taking a Context, distinct from Object.finalize().
     */
    @Override
    public void finalize(Context context, String userBusId, String cmpTitle)
            throws FrameworkException {
    }

    /**
     * Deletes the version objects of the given files, or of all files if
     * fileNames is empty, moving the files back to this document when they are
     * kept on the version objects.
     */
    public void purge(Context context, String fileNames) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            // With names given, the matching versions lose all revisions and, where files are kept
            // on versions, their files are moved back to this document.
            if (fileNames != null && !"".equals(fileNames) && !"null".equals(fileNames)) {
                deleteVersion(context, fileNames, true, true);
            } else {
                // With no names, every active version is removed, after moving its files back to
                // the document when files are kept on versions.
                boolean moveFilesToVersion = Boolean.valueOf(getInfo(context, SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
                StringList select = new StringList(8);
                select.add(SELECT_ID);
                select.add("format.file.name");
                select.add("format.file.format");
                Iterator iter = getRelatedObjects(context,
                                                  RELATIONSHIP_ACTIVE_VERSION,
                                                  TYPE_DOCUMENTS,
                                                  select,
                                                  null,
                                                  false,
                                                  true,
                                                  (short) 1,
                                                  null,
                                                  "").iterator();
                while (iter.hasNext()) {
                    Map map = (Map) iter.next();
                    DomainObject fileDomain = DomainObject.newInstance(context, (String) map.get(SELECT_ID));
                    if (moveFilesToVersion) {
                        StringList versionFileNames = new StringList();
                        StringList versionFormats = new StringList();
                        // A single file or format comes back as a String, so it is wrapped into a
                        // list.
                        if (map.get("format.file.name") instanceof String) {
                            versionFileNames.addElement((String) map.get("format.file.name"));
                        } else {
                            versionFileNames = (StringList) map.get("format.file.name");
                        }
                        if (map.get("format.file.format") instanceof String) {
                            versionFormats.addElement((String) map.get("format.file.format"));
                        } else {
                            versionFormats = (StringList) map.get("format.file.format");
                        }
                        // Files are moved only when names and formats pair up one to one; empty
                        // names are skipped.
                        if (versionFileNames != null && versionFileNames.size() == versionFormats.size()) {
                            for (int i = 0; i < versionFileNames.size(); i++) {
                                String fileName = (String) versionFileNames.get(i);
                                if (!UIUtil.isNullOrEmpty(fileName)) {
                                    String format = (String) versionFormats.get(i);
                                    MqlUtil.mqlCommand(context, "modify bus $1 move from $2 format $3 file $4",
                                            getObjectId(), fileDomain.getObjectId(), format, fileName);
                                }
                            }
                        }
                    }
                    // Every revision of the version chain is deleted, not just the connected one.
                    BusinessObjectItr itr = new BusinessObjectItr(fileDomain.getRevisions(context));
                    while (itr.next()) {
                        BusinessObject lastBo = itr.obj();
                        lastBo.open(context);
                        lastBo.close(context);
                        MqlUtil.mqlCommand(context, "delete bus " + lastBo.getObjectId());
                    }
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    public static void deleteDocuments(Context context, String[] ids) throws FrameworkException
    {
        try {
            // The cannot-delete message is read before the transaction starts.
            String message = ComponentsUtil.i18nStringNow("emxCompoments.Document.CannotDelete", context.getLocale().getLanguage());
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i < ids.length; i++) {
                CommonDocument doc = (CommonDocument) newInstance(context, DEFAULT_DOCUMENT_TYPE);
                doc.setId(ids[i]);
                // Any locked document aborts the whole batch, so documents deleted earlier in the
                // loop are rolled back too.
                if (doc.isLocked(context)) {
                    throw new Exception(message);
                }
                doc.purge(context, null);
                MqlUtil.mqlCommand(context, "delete bus " + ids[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public static String getParentType(Context context, String type) throws Exception
    {
        // A cache miss runs one MQL query and caches the result under the type; when no parent
        // comes back, the type itself is returned.
        if ((String) typeMapping.get(type) == null) {
            setParentTypeMapping(context, type);
        }
        String parentType = (String) typeMapping.get(type);
        if (parentType != null) {
            return parentType;
        }
        return type;
    }

    public static void setParentTypeMapping(Context context, String type) throws Exception
    {
        // Prints the type's kindof value; concurrent misses may each run this query, and the last
        // put wins.
        String parentType = MqlUtil.mqlCommand(context, "print Type $1 select $2 dump", type, "kindof");
        typeMapping.put(type, parentType);
    }

    /**
     * Clones this document with its versions and connects the clone to the holder.
     * @param context The context object
     * @param holder the holder to connect the clone to
     * @param clonedDocuments map of original id to clone, used to clone each document once
     * @return the cloned document
     */
    public DomainObject clone(Context context, DocumentHolder holder, Map clonedDocuments) throws FrameworkException
    {
        // Connects with the holder's own relationship type.
        return clone(context, holder, clonedDocuments, null);
    }

    /**
     * The document's values that canView, getFileCount and the document actions read (access,
     * files, locks, versioning), keyed by select; the multi-valued ones come as lists.
     * @param context the user's context
     * @param objectId the document id
     * @return the map of values by select
     */
    public static Map createObjMap(Context context, String objectId) throws FrameworkException
    {
        // Builds the select list the can* predicates and getFileCount read, covering access,
        // locks, files, VC flags and versioning.
        StringList selects = new StringList();
        selects.add(SELECT_ID);
        selects.add(SELECT_TYPE);
        selects.add(SELECT_NAME);
        selects.add(SELECT_OWNER);
        selects.add(SELECT_TITLE);
        selects.add(SELECT_LOCKED);
        selects.add(SELECT_LOCKER);
        selects.add(SELECT_HAS_CHECKOUT_ACCESS);
        selects.add("current.access[checkin]");
        selects.add("format.file.name");
        selects.add("format.file.format");
        selects.add("interface.kindof[VC Document]");
        selects.add("vcfile");
        selects.add("vcmodule");
        selects.add(SELECT_IS_VERSION_OBJECT);
        selects.add(SELECT_MOVE_FILES_TO_VERSION);
        selects.add(SELECT_SUSPEND_VERSIONING);
        selects.add(SELECT_MASTER_ID);
        selects.add(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
        selects.add(SELECT_ACTIVE_FILE_VERSION_ID);
        selects.add(SELECT_ACTIVE_FILE_LOCKED);
        selects.add(SELECT_ACTIVE_FILE_LOCKER);
        // These selects are forced to come back as lists, even with one value, so readers can cast
        // them to StringList.
        StringList multiValued = new StringList();
        multiValued.add("format.file.name");
        multiValued.add("format.file.format");
        multiValued.add(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
        multiValued.add(SELECT_ACTIVE_FILE_VERSION_ID);
        multiValued.add(SELECT_ACTIVE_FILE_LOCKED);
        multiValued.add(SELECT_ACTIVE_FILE_LOCKER);
        // The object is opened by id only to read these values.
        return DomainObject.newInstance(context, objectId).getInfo(context, selects, multiValued);
    }

    /**
     * Clones this document as above and connects the clone to the holder with the given
     * relationship, or with the holder's document relationship when it is null.
     */
    public DomainObject clone(Context context, DocumentHolder holder, Map clonedDocuments, String relationship) throws FrameworkException
    {
        // The transaction is started before the try, so a failure to start it is not caught here.
        ContextUtil.startTransaction(context, true);
        try {
            if (clonedDocuments == null) {
                clonedDocuments = new HashMap();
            }
            // clonedDocuments maps an original id to its clone, so a document reached through
            // several holders is cloned once and then just connected again.
            CommonDocument doc = (CommonDocument) clonedDocuments.get(getId());
            DomainObject holderObject = (DomainObject) holder;
            if (doc == null) {
                // Default name: Title, the configured delimiter and a short unique suffix.
                String name = getInfo(context, SELECT_TITLE)
                        + FrameworkProperties.getProperty(context, "emxComponents.DocumentNameDelimiter")
                        + getShortUniqueName("");
                String vault = getDefaultVault(context, holderObject);
                // When the property is "true", the object generator for the type's alias names the
                // clone instead.
                boolean enforceAutoName = "true".equalsIgnoreCase(FrameworkProperties.getProperty(context,
                        "emxComponents.CommonDocument.EnforceAutoNameDuringDocumentClone"));
                if (enforceAutoName) {
                    // The generated name replaces the Title-based one entirely.
                    name = getAutoGeneratedName(context,
                            UICache.getObjectGenerator(context,
                            FrameworkUtil.getAliasForAdmin(context, "type", getInfo(context, SELECT_TYPE), true), ""), "");
                } else {
                    // shorten names longer than the allowed length
                    int length = name.length();
                    // Names over 127 characters are shortened: with a 10-character unique part,
                    // cut is 117, so a 200-character name becomes its first 10 characters, a
                    // hyphen and a fresh unique part, 21 in all.
                    int maxLength = 127;
                    int cut = 0;
                    if (length > maxLength) {
                        String shortUniqueName = getShortUniqueName("");
                        int uniqueLength = shortUniqueName.length();
                        if (maxLength > uniqueLength) {
                            cut = maxLength - uniqueLength;
                        }
                        name = name.substring(0, maxLength - cut) + "-" + shortUniqueName;
                    }
                }
                // The clone is placed in the holder's default vault.
                doc = (CommonDocument) DomainObject.newInstance(context,
                        cloneObject(context, name, null, vault, true, !enforceAutoName));
                Map attributes = new HashMap(3);
                // The clone's Originator becomes the current user.
                attributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());
                doc.setAttributeValues(context, attributes);
                // The clone is recorded before its versions are copied, so a repeated call for the
                // same original reuses it.
                clonedDocuments.put(getId(), doc);
                cloneVersions(context, doc.getObjectId(), vault);
            }
            if (holder != null && !"".equals(holder)) {
                // An explicit relationship wins over the holder's own document relationship type.
                String relName = relationship != null ? relationship : holder.getDocumentRelationshipType();
                // Connects from the holder to the clone with preserve, even when the clone was
                // reused from the map.
                MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3",
                        holderObject.getObjectId(), relName, doc.getObjectId());
            }
            ContextUtil.commitTransaction(context);
            return doc;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    private void cloneVersions(Context context, String clonedDocId, String vault) throws FrameworkException
    {
        // Copies only the versions currently connected over Active Version, one object per file,
        // not their revision chains.
        ContextUtil.startTransaction(context, true);
        StringList select = new StringList(2);
        select.add(SELECT_ID);
        select.add(SELECT_TITLE);
        try {
            // Expands one level from the original document over Active Version.
            for (Iterator iter = getRelatedObjects(context,
                                                   RELATIONSHIP_ACTIVE_VERSION,
                                                   TYPE_DOCUMENTS,
                                                   select,
                                                   null,
                                                   false,
                                                   true,
                                                   (short) 1,
                                                   null,
                                                   null).iterator(); iter.hasNext();) {
                Map map = (Map) iter.next();
                CommonDocument version = (CommonDocument) DomainObject.newInstance(context, (String) map.get(SELECT_ID));
                // Each version is cloned with a unique name into the target vault, gets the
                // current user as Originator and is connected to the cloned document over both
                // relationships.
                CommonDocument clonedVersion = (CommonDocument) DomainObject.newInstance(context,
                        version.cloneObject(context, getUniqueName(""), null, vault, true, false));
                Map attributes = new HashMap(3);
                attributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());
                clonedVersion.setAttributeValues(context, attributes);
                clonedVersion.setRelatedObject(context, RELATIONSHIP_ACTIVE_VERSION, false, clonedDocId);
                clonedVersion.setRelatedObject(context, RELATIONSHIP_LATEST_VERSION, false, clonedDocId);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    public static boolean allowFileVersioning(Context context, String objectId) throws FrameworkException
    {
        try {
            String[] args = new String[1];
            args[0] = objectId;
            // The emxCommonDocument JPO's checkVersionable method decides, given the object id;
            // any failure is printed and wrapped.
            return (Boolean) JPO.invoke(context, "emxCommonDocument", null, "checkVersionable", args, Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public static boolean disallowFileVersioning(Context context, String objectId) throws FrameworkException
    {
        try {
            String[] args = new String[1];
            args[0] = objectId;
            // Negates the same JPO result; each call runs the JPO again.
            return !(Boolean) JPO.invoke(context, "emxCommonDocument", null, "checkVersionable", args, Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public static boolean checkVersionableType(Context context, String type) throws FrameworkException
    {
        try {
            String[] args = new String[1];
            args[0] = type;
            // Same JPO, keyed by type name instead of object id.
            return (Boolean) JPO.invoke(context, "emxCommonDocument", null, "checkVersionableType", args, Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public void deleteFile(Context context, String fileName, String format) throws FrameworkException
    {
        try {
            // Removes one file of one format from this object with a single MQL command, with no
            // transaction opened here.
            MqlUtil.mqlCommand(context, "delete bus $1 format $2 file $3", getObjectId(), format, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }
    
    static private void revokeAccessGrantedByRouteAccessGrantorOnContent(Context context, String[] objectIds) throws Exception 
    {
        try {
            // Runs under a pushed context that the finally block pops even when revoking fails.
            ContextUtil.pushContext(context);

            StringList selectList = new StringList();
            selectList.add("from.type");
            selectList.add("from.id[connection]");
            selectList.add("to.type");
            selectList.add("to.id[connection]");
            selectList.add("name[connection]");
            // For each relationship id it reads the types and ids at both ends and the
            // relationship name.
            MapList mapList = DomainRelationship.getInfo(context, objectIds, selectList);

            // Group the connected objects by route
            Map routeAccessGranteeRelationshipsMap = new HashMap();
            for (Iterator mapListItr = mapList.iterator(); mapListItr.hasNext();) {
                Map map = (Map) mapListItr.next();
                String routeAccessGranteeConnectionId = (String)map.get("from.id[connection]");
                String routeContentConnectionId = (String)map.get("to.id[connection]");
                // Only Object Route connections whose "to" end is a Route are kept, and the "from"
                // ids are grouped under each "to" id.
                if (RELATIONSHIP_OBJECT_ROUTE.equals(map.get("name[connection]")) && TYPE_ROUTE.equals(map.get("to.type"))) {
                    if (routeAccessGranteeRelationshipsMap.get(routeContentConnectionId) == null) {
                        StringList subList = new StringList();
                        routeAccessGranteeRelationshipsMap.put(routeContentConnectionId, subList);
                    }   
                    StringList subList = (StringList)routeAccessGranteeRelationshipsMap.get(routeContentConnectionId);
                    subList.add(routeAccessGranteeConnectionId);   
                }

            }

            // For each route, revoke the access granted on its content
            for (Iterator keySetItr = (routeAccessGranteeRelationshipsMap.keySet()).iterator(); keySetItr.hasNext();) {

                // Each key is the id from the route end; its list holds the ids from the other
                // end.
                String routeId = (String) keySetItr.next();
                StringList routeAccessGranteeRelationshipList = (StringList)routeAccessGranteeRelationshipsMap.get(routeId);
                Route route = new Route(routeId);
                DomainObject domainObjects[] = new DomainObject[routeAccessGranteeRelationshipList.size()];
                for(int i=0; i<routeAccessGranteeRelationshipList.size(); i++) {
                    String routeAccessGranteeConnectionId = (String) routeAccessGranteeRelationshipList.get(i);
                    domainObjects[i] = new DomainObject(routeAccessGranteeConnectionId);
                }
                // Revokes, for one route at a time, the access it granted on the listed objects.
                route.revokeAccessOnContent(context, domainObjects);
            }
        } finally {
            ContextUtil.popContext(context);
        }
    }    
    
    public static boolean canDownload(Context context, Map documentMap) throws FrameworkException
    {

    	try {
			// Download needs checkout access plus at least one file or the VC Document interface:
			// a VC document with no files and checkout access returns true.
			boolean hasCheckoutAccess = Boolean.valueOf((String)documentMap.get("current.access[checkout]")).booleanValue();
			String isVCDocument = (String)documentMap.get("interface.kindof[VC Document]");
			int iIsVCDocument = 0;
			if(isVCDocument != null)
			{
				  iIsVCDocument =  "TRUE".equalsIgnoreCase(isVCDocument) ? 1 : 0;
			}
			
			int noOfFiles = getFileCount(context, documentMap);
			// getFileCount decides the file count from the same map.
			if(!hasCheckoutAccess || (noOfFiles == 0 && iIsVCDocument == 0  ))
			{
				return false;			
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return true;
    }
    public static boolean canCheckout(Context context, Map documentMap) throws FrameworkException
    {
    	try {
			
			// Users without the CPF license can never check out.
			if(!FrameworkLicenseUtil.isCPFUser(context))
			{
			return false;			
			}
			
			boolean isLocked = false;
			String docType = (String)documentMap.get(SELECT_TYPE);
			CommonDocument.checkVersionableType(context, docType);

			// A missing SuspendVersioning entry falls back to the master's value, so a version
			// follows its document.
			boolean suspendVersioning = Boolean.valueOf((String) documentMap.get(SELECT_SUSPEND_VERSIONING)).booleanValue();

            if (documentMap.get(SELECT_SUSPEND_VERSIONING) == null)
            {
                suspendVersioning = Boolean.valueOf((String) documentMap.get(SELECT_MASTER_SUSPEND_VERSIONING)).booleanValue();
            }

			boolean hasCheckoutAccess = Boolean.valueOf((String)documentMap.get("current.access[checkout]")).booleanValue();
			boolean hasCheckinAccess = Boolean.valueOf((String)documentMap.get("current.access[checkin]")).booleanValue();
			int noOfFiles = getFileCount(context, documentMap);

			// Any "True" among the active version lock flags, or the document's own lock when
			// there are none, blocks checkout.
			Object activeFileLockedFlags = documentMap.get(SELECT_ACTIVE_FILE_LOCKED);
			if(activeFileLockedFlags == null)
			{
				activeFileLockedFlags  = documentMap.get(SELECT_LOCKED);
			}
			if (activeFileLockedFlags instanceof StringList){

				StringList fileLockedFlags  = (StringList)activeFileLockedFlags;
				for (int iCtr=0;iCtr<fileLockedFlags.size();iCtr++)
				{
					if ("True".equalsIgnoreCase(fileLockedFlags.elementAt(iCtr).toString()) )
					{
						isLocked = true;
						break;
					}
				}
			}else if("True".equalsIgnoreCase((String)activeFileLockedFlags))
			{
				isLocked = true;
			}

				boolean isVCModule  = Boolean.valueOf((String)documentMap.get("vcmodule")).booleanValue();
				// All must hold: both accesses, nothing locked, versioning not suspended, not a VC
				// module, and at least one file.
				if(hasCheckoutAccess && hasCheckinAccess && !isLocked && !suspendVersioning && !isVCModule  && noOfFiles != 0)
					{
						return true;
					}
					else
					{
						return false;
					}
        } catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}

    }
    public static boolean canView(Context context, Map documentMap) throws FrameworkException
    {
    	try {
			FormatUtil formatUtl = new FormatUtil();
			DomainObject doc = DomainObject.newInstance(context, (String)documentMap.get(SELECT_ID));
			
			// The JT format is resolved from its schema name for the viewer check below.
			String formatJT  = PropertyUtil.getSchemaProperty(context, "format_JT");
			
			boolean hasCheckoutAccess = Boolean.valueOf((String)documentMap.get("current.access[checkout]")).booleanValue();
			int iIsVCDocument = 0;
			
			// JT files can only be viewed if a viewer is available
			String fileFormat = getFileFormat(context,doc);
			// The first format holding files decides; a JT file is viewable only if the user has
			// viewer options for it.
			if(fileFormat.equals(formatJT)){
				
				formatUtl.setFormatName(FrameworkUtil.getAliasForAdmin(context, "format",formatJT,true));
				StringList lsViewers = formatUtl.getViewerOptions(context, context.getUser());
				
				// No viewers means no viewing, which is expressed by clearing checkout access.
				if(lsViewers == null  || lsViewers.equals(""))
				{     
					hasCheckoutAccess = false;  
				}
			}
			int noOfFiles = getFileCount(context, documentMap);
			boolean isVCFile = Boolean.valueOf((String)documentMap.get("vcfile")).booleanValue();
			String isVCDocument = (String)documentMap.get("interface.kindof[VC Document]");
			
			if(isVCDocument != null)
			{
				  iIsVCDocument =  "TRUE".equalsIgnoreCase(isVCDocument) ? 1 : 0;
			}
			
			// False without access or files; otherwise several files or a VC document need both
			// the VC Document interface and a vcfile: a plain one-file document passes, a plain
			// two-file document fails, and a VC document passes only when vcfile is true.
			if(!hasCheckoutAccess || noOfFiles == 0 ||
				((noOfFiles > 1 || iIsVCDocument != 0) && (iIsVCDocument == 0 || !isVCFile)))
			{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return true;
    }
    public static boolean canCheckin(Context context, Map documentMap) throws FrameworkException
    {
    	try {
			// Users without the CPF license can never check in.
			if(!FrameworkLicenseUtil.isCPFUser(context))
			{
			return false;			
			}

			String userName = context.getUser();
			String owner = "";
			String fileLocker = "";
			boolean isLocked = false;
			
			owner = (String)documentMap.get(SELECT_OWNER);
			if (owner == null)
			{
				owner = "";
			}
			int noOfFiles = getFileCount(context, documentMap);
			
			Object activeFileLockedFlags = documentMap.get(SELECT_ACTIVE_FILE_LOCKED);
			Object activeFileLocker = documentMap.get(SELECT_ACTIVE_FILE_LOCKER);
			if(activeFileLockedFlags == null)
			{
				activeFileLockedFlags  = documentMap.get(SELECT_LOCKED);
				activeFileLocker = documentMap.get(SELECT_LOCKER);
			}
			// The loop stops at the first entry locked by the current user, so fileLocker ends as
			// the user when found and as the last locker otherwise; isLocked is true if any flag
			// up to that point was "True".
			if (activeFileLockedFlags instanceof StringList){

				StringList fileLockedFlags  = (StringList)activeFileLockedFlags;
				StringList fileLockers = (StringList)activeFileLocker;	
				// Example: flags [TRUE, FALSE] with lockers [another user, current user] stop at
				// index 1 with isLocked true, so the current user may check in.
				for (int iCtr=0;iCtr<fileLockedFlags.size();iCtr++)
				{
					String lockedFlag = fileLockedFlags.elementAt(iCtr).toString();
					fileLocker = fileLockers.elementAt(iCtr).toString();
					
					if("True".equalsIgnoreCase(lockedFlag))
					{
						isLocked = true;
					}
					
					if(userName.equals(fileLocker))
					{
						break;
					}


				}
			}else{
				String lockedFlag = (String)activeFileLockedFlags;
				fileLocker = (String)activeFileLocker;	
				if("True".equalsIgnoreCase(lockedFlag))
				{
					isLocked = true;
				}
			}
			
			boolean isCheckinReq = false;
			String docType = (String)documentMap.get(SELECT_TYPE);
			CommonDocument.checkVersionableType(context, docType);
			
			boolean hasCheckoutAccess = Boolean.valueOf((String)documentMap.get("current.access[checkout]")).booleanValue();
			boolean hasCheckinAccess = Boolean.valueOf((String)documentMap.get("current.access[checkin]")).booleanValue();
			String isVCDocument = (String)documentMap.get("interface.kindof[VC Document]");
			int iIsVCDocument = 0;
			if(isVCDocument != null)
			{
				  iIsVCDocument =  "TRUE".equalsIgnoreCase(isVCDocument) ? 1 : 0;
			}
			
			boolean suspendVersioning = Boolean.valueOf((String) documentMap.get(SELECT_SUSPEND_VERSIONING)).booleanValue();

            if (documentMap.get(SELECT_SUSPEND_VERSIONING) == null)
            {
                suspendVersioning = Boolean.valueOf((String)documentMap.get(SELECT_MASTER_SUSPEND_VERSIONING)).booleanValue();
            }

			// Checkin is needed when something is locked and the current user is either the locker
			// found above or the owner.
			if((fileLocker.equals(userName) || owner.equals(userName)) && isLocked)
			{
				isCheckinReq = true;
			}
			
			// Also needs no VC Document interface, both accesses, at least one file and versioning
			// not suspended.
			if(iIsVCDocument == 0 && (isCheckinReq && hasCheckoutAccess && hasCheckinAccess && noOfFiles != 0 && !suspendVersioning))
			{
				return true;			
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return false;
    }
    
    public static boolean canAddFiles(Context context, Map documentMap) throws FrameworkException
    {
    	try {
			if(!FrameworkLicenseUtil.isCPFUser(context))
			{
			return false;			
			}
			
			boolean hasCheckoutAccess = Boolean.valueOf((String)documentMap.get("current.access[checkout]")).booleanValue();
			boolean hasCheckinAccess = Boolean.valueOf((String)documentMap.get("current.access[checkin]")).booleanValue();
			String isVCDocument = (String)documentMap.get("interface.kindof[VC Document]");
			int iIsVCDocument = 0;
			if(isVCDocument != null)
			{
				  iIsVCDocument =  "TRUE".equalsIgnoreCase(isVCDocument) ? 1 : 0;
			}
			boolean suspendVersioning = Boolean.valueOf((String) documentMap.get(SELECT_SUSPEND_VERSIONING)).booleanValue();

            if (documentMap.get(SELECT_SUSPEND_VERSIONING) == null)
            {
                suspendVersioning = Boolean.valueOf((String) documentMap.get(SELECT_MASTER_SUSPEND_VERSIONING)).booleanValue();
            }
	
			// False for VC documents, when either access is missing, or when versioning is
			// suspended on the object or its master.
			if(iIsVCDocument != 0 || !(hasCheckoutAccess && hasCheckinAccess) || suspendVersioning)
			{
				return false;	
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return true;
    }
    
    public static int getFileCount(Context context, Map documentMap) throws FrameworkException
    {
		StringList fileList = null;
    	int fileCount = 0;
    	try {
    	    // Counts files from the source that matches the object: Title for a version, active
    	    // version names when files are kept on versions, otherwise the object's own file
    	    // names.
    	    boolean moveFilesToVersion = Boolean.valueOf((String) documentMap.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
        
            // A version object always holds exactly one file, named by its Title.
            if (Boolean.valueOf((String) documentMap.get(CommonDocument.SELECT_IS_VERSION_OBJECT)).booleanValue()) 
            {
                try {
                    fileList = (StringList)documentMap.get(CommonDocument.SELECT_TITLE);
                }
                catch (ClassCastException cce) 
                {
                    // A single value arrives as a String; the failed cast leaves fileList null, so
                    // a one-element list is built from it.
                    if(fileList == null)
                        fileList = new StringList(1);
                    fileList.add((String)documentMap.get(CommonDocument.SELECT_TITLE));
                }
            }
            else if(moveFilesToVersion)
            {
                try 
                {
                    fileList = (StringList)documentMap.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
                }
                catch (ClassCastException cce) 
                {
                    String tmpFileName = (String)documentMap.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
                    if(fileList == null)
                        fileList = new StringList(1);
                    if(tmpFileName != null)
                        fileList.add(tmpFileName);
                }
            }
            else 
            {
                try 
                {
                    fileList = (StringList)documentMap.get("format.file.name");
                }
                catch (ClassCastException cce) 
                {
                    if(fileList == null)
                        fileList = new StringList(1);
                    fileList.add((String)documentMap.get("format.file.name"));
                }
            }
            if(fileList != null)
            {
                fileCount = fileList.size();
                // One entry that is null, empty or "null" means no files: a document with no files
                // counts 0, not 1.
                if(fileCount == 1) //only one file, is it null?
                {
                    String tempStr = (String)fileList.get(0);
                    if(tempStr == null || "".equals(tempStr) || "null".equals(tempStr))
                        fileCount = 0;
                }
            }
            return fileCount;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            // Any other failure is printed and counted as 0 files rather than thrown.
            return 0;
        }
	}
	public static String getFileFormat(Context context, DomainObject doc) throws FrameworkException
    {
    	String fileFormat="None";
	try{
		// Starts from the default format, or null when the object has no formats.
		FormatList formatList1 =  doc.getFormats(context);
		fileFormat = formatList1.size() > 0 ? (doc.getDefaultFormat(context)) : null;

		// use the first format that has files
		for(FormatItr formatitr = new FormatItr(formatList1); formatitr.next();) {
			// Each format name replaces the result in turn and the loop stops at the first with
			// files; if none has files, the result is the last format's name.
			matrix.db.Format format = (matrix.db.Format)formatitr.obj();
			fileFormat = format.getName();
			FileList fileList = doc.getFiles(context, fileFormat);

			if(fileList != null && fileList.size() > 0) {
				break;
			}
		}
		// No formats at all gives "None".
		if(fileFormat == null)
			fileFormat = "None";
	} catch (Exception ex) {
		ex.printStackTrace();
		throw new FrameworkException(ex);
	}
    return fileFormat;
  }

    public static String getMCSURL(Context context, HttpServletRequest request) throws FrameworkException {
        try {
            // Built from the request's scheme, port and context path, but with this server's own
            // host name instead of the request's.
            String hostName = InetAddress.getLocalHost().getHostName();
            StringBuffer buff = new StringBuffer(100);
            buff.append(request.getScheme());
            buff.append("://");
            buff.append(hostName);
            buff.append(":");
            buff.append(request.getServerPort());
            buff.append(request.getContextPath());
            return buff.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }  

    public HashMap createDocument(Context context, String docType, String docName, Map requestMap, String relName, String fileDirectory, String checkinReason, boolean createVersions) throws FrameworkException
    {
    	try {
    		HashMap map = new HashMap();
    		Map attributeMap = new HashMap();
    		String parentId = (String)requestMap.get("parentId");
    		String noOfFiles = (String)requestMap.get("noOfFiles");
    		String desc = (String)requestMap.get("description");
    		String policy = (String)requestMap.get("policy");
    		String vault = (String)requestMap.get("vault");
    		String prefix = (String)requestMap.get("objectGeneratorRevision");
    		String docTitle = (String)requestMap.get("title");
    		String revision = (String)requestMap.get("revision");

    		// noOfFiles must be a numeric string; a missing or non-numeric value throws and is
    		// wrapped.
    		int iNoOfFiles = new Integer(noOfFiles).intValue();
    		StringList objId = new StringList(iNoOfFiles);
    		StringList format = new StringList(iNoOfFiles);
    		StringList fileNames = new StringList(iNoOfFiles);

    		DomainObject obj = null;
    		// parentId is optional; null, empty or "null" creates an unconnected document.
    		if(parentId != null  && !"".equals(parentId) && !"null".equals(parentId)){

    			obj = DomainObject.newInstance(context, parentId);
    		}
    		CommonDocument doc = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
			// Null language and preserve flag, so preserve defaults to "true"; the relationship is
			// the caller's or Reference Document.
			doc = doc.createAndConnect(context, docType, docName, revision,policy, desc,vault, docTitle, null, obj, relName, null, attributeMap, prefix);
            StringList selectables = new StringList(3);
            selectables.add(DomainConstants.SELECT_ID);  
            selectables.add(SELECT_MOVE_FILES_TO_VERSION);
            selectables.add(SELECT_NAME);
            Map info = doc.getInfo(context, selectables);

			boolean moveFilesToVersion = Boolean.valueOf((String)info.get(SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
			String docObjectId = (String)info.get(DomainConstants.SELECT_ID);
			String docId = (String)info.get(SELECT_NAME);
			// Request keys are indexed per file, as fileName0, format0, description0, comments0;
			// entries with an empty file name are skipped.
			for (int i=0; i<iNoOfFiles; i++) {
				Map attributes = new HashMap();
				String fileDesc = (String)requestMap.get("description" + i);
				String comments = (String) requestMap.get("comments"+i);
				
				attributes.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, comments);
				String fName = (String)requestMap.get("fileName" + i);
				String formatType = (String)requestMap.get("format" + i);
				if (!UIUtil.isNullOrEmpty(fName))
				{
					format.addElement(formatType);
					fileNames.addElement(fName);
				  String objectId = docObjectId;
				  // With createVersions each file gets a version object carrying its description
				  // and its comments as Checkin Reason.
				  if(createVersions) {
				      objectId = doc.createVersion(context, fileDesc , fName, attributes);
                  }

				  // Files go to the version object only when MoveFilesToVersion is set; otherwise
				  // they are checked in to the document.
				  if(moveFilesToVersion)
				      objId.addElement(objectId);
				  else
				      objId.addElement(docObjectId);
				}
			}
			// One checkinUpdate call checks in all files, with ids, formats and names in matching
			// order.
			DocumentUtil.checkinUpdate(context, objId, fileDirectory, format, fileNames, checkinReason, null, null, true);

			// parentId returns the new document's object id and documentName its name.
			map.put("parentId", docObjectId );
			map.put("documentName", docId);
			map.put("fileName", fileNames);
			map.put("objectId", objId);
			map.put("format", format);
    		return map;
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		throw new FrameworkException(ex);
    	}
    }

    public HashMap reviseDocumentFile(Context context, String fileName, String fileTitle, Map requestMap, String fileDirectory, String checkinReason) throws FrameworkException 
    {
    	HashMap map = new HashMap();
    	String fileFormat;

    	try {
            Map attributes = new HashMap();
			// The checkin goes to the document's last revision, while the version is looked up
			// from this object.
			String docObjectId = getInfo(context, CommonDocument.SELECT_LAST_ID);

			StringList selectables = new StringList(1);
            selectables.add(DomainConstants.SELECT_ID);
            selectables.add(SELECT_TITLE);
            String whereExp = null;

			String notCheckedOutMessage = ComponentsUtil.i18nStringNow("emxComponents.Common.FileNotCheckedOut",context.getLocale().getLanguage());
			MapList dList = getRelatedObjects(context,
                                          RELATIONSHIP_ACTIVE_VERSION,
                                          TYPE_DOCUMENTS,
                                          selectables,
                                          null, // relationship
										// selects
                                          false, // to direction
                                          true, // from direction
                                          (short) 1, // recursion level
                                          whereExp, // object where clause
                                          "");
			// The version is found by exact Title; with no match, get(0) throws and the error is
			// wrapped.
			dList = filterByTitle(dList, fileName);
			Map document = (Map)dList.get(0);
			String id = (String)document.get(DomainConstants.SELECT_ID);
			CommonDocument obj = (CommonDocument) DomainObject.newInstance(context, id);
			// The version must be locked, as a checkout leaves it, or the localized
			// not-checked-out message is thrown.
			boolean locked = obj.isLocked(context);
			if(!locked)
				throw new Exception(notCheckedOutMessage);

			CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, docObjectId);
			String comments = (String) requestMap.get("comments");
			
			attributes.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, comments);
			fileFormat = (String)requestMap.get("format");
			// Revises the version under the last revision, with the request's comments as Checkin
			// Reason.
			String revisedId = doc.reviseVersion(context, fileName, fileTitle, attributes);

			StringList fileNames = new StringList(1);
			StringList format = new StringList(1);
			StringList objId = new StringList(1);

			fileNames.add(fileTitle);
			objId.add(docObjectId);
			format.add(fileFormat);

			// The new file is checked in to the last revision under fileTitle in the requested
			// format.
			DocumentUtil.checkinUpdate(context, objId, fileDirectory , format, fileNames, checkinReason, null, null, true);

			map.put("objectId", revisedId);
			map.put("format", fileFormat);
			map.put("fileName", fileTitle);

    	} catch (Exception doex) {
			doex.printStackTrace();
			throw new FrameworkException(doex);
    	}
        return map;
    }

    public HashMap addFilesToDocument(Context context, Map requestMap,String fileDirectory, String checkinReason, boolean createVersions) throws FrameworkException 
    {
    	HashMap map = new HashMap();
    	try {
			// New files go to the document's last revision.
			String docObjectId = getInfo(context,SELECT_LAST_ID);
			CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, docObjectId);
    		String noOfFiles = (String)requestMap.get("noOfFiles");
    		int iNoOfFiles = new Integer(noOfFiles).intValue();
    		StringList objId = new StringList(iNoOfFiles);
    		StringList format = new StringList(iNoOfFiles);
    		StringList fileNames = new StringList(iNoOfFiles);


    		String formatType = "";
    		for (int i=0; i<iNoOfFiles; i++) {
    			Map attributes = new HashMap();

				String fileDesc = (String)requestMap.get("description" + i);
				String comments = (String)requestMap.get("comments"+i);
				
				attributes.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, comments);

                String fName = (String)requestMap.get("fileName" + i);
				formatType = (String)requestMap.get("format" + i);
				if (!UIUtil.isNullOrEmpty(fName))
				{
					format.addElement(formatType);
					fileNames.addElement(fName);
				  // Unlike createDocument, the MoveFilesToVersion attribute is not consulted:
				  // checkins target the new versions when createVersions is true and the document
				  // otherwise.
				  if(createVersions)
				      objId.addElement(doc.createVersion(context, fileDesc , fName, attributes));
                  else
                      objId.addElement(docObjectId);
				}
			}
			// One checkinUpdate call for all files, with ids, formats and names in matching order.
			DocumentUtil.checkinUpdate(context, objId, fileDirectory,format, fileNames, checkinReason, null, null, true);
			map.put("objectId", objId);
			map.put("format", format);
			map.put("fileName", fileNames);
			return map;
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		throw new FrameworkException(ex);
    	}
    }
    private static MapList filterByTitle(MapList list, String title)
    {
        // A null list gives null and a null title gives an empty list; otherwise only maps whose
        // Title equals the given title exactly are kept.
        if (list == null) {
            return null;
        }
        MapList result = new MapList();
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            Map m = (Map) itr.next();
            // Exact, case-sensitive comparison, so titles that merely resemble each other never
            // match.
            if (title != null && title.equals(m.get(SELECT_TITLE))) {
                result.add(m);
            }
        }
        return result;
    }

    public HashMap getLockedFiles(Context context) throws FrameworkException
    {
    	HashMap map = new HashMap();
    	try {

    		String docObjectId = getInfo(context,SELECT_LAST_ID);
			CommonDocument doc = (CommonDocument) DomainObject.newInstance(context,docObjectId);
    		StringList selectables = new StringList(1);
            selectables.add(CommonDocument.SELECT_TITLE);
            selectables.add(SELECT_ID);
            
			StringList fileNames = new StringList();
			StringList formats = new StringList();
			// The type's DISALLOW_VERSIONING admin property decides whether locks are taken on the
			// document or on its versions.
			String disallowVersioning = PropertyUtil.getAdminProperty(context, "Type", doc.getInfo(context,SELECT_TYPE), "DISALLOW_VERSIONING");

			// Without versioning, every file of every format is listed, but only when the document
			// itself is locked.
			if(disallowVersioning.equalsIgnoreCase("true"))
			{

    			boolean isLocked = doc.isLocked(context);
    									
				if(isLocked)
				{
					// Formats and file names are added in step, so entry i of each list describes
					// the same file.
					FormatList formatList =  doc.getFormats(context);
										
					for (int i=0; i<formatList.size();i++)
					{	
						FileList  fileList = new FileList();
						fileList = doc.getFiles(context, formatList.get(i).toString());
					
						for (int j=0; j<fileList.size(); j++)
						{	
							fileNames.add(fileList.get(j));
							formats.add(formatList.get(i));
						}
							
					}
				}
			}
			else
			{
				// With versioning, only active versions whose lock flag is TRUE are returned.
				String objWhere = new StringBuilder("locked").append(" == \"TRUE\"").toString();

				StringList selectables1 = new StringList(12);
				selectables1.add("format.file.name");
				selectables1.add("format.file.format");

				Map info = doc.getInfo(context, selectables1);

				StringList lsAllFileNames = (StringList) info.get("format.file.name");
				StringList formatTypes = (StringList) info.get("format.file.format");

				MapList dList = doc.getRelatedObjects(context,
            	                              RELATIONSHIP_ACTIVE_VERSION,
                                          	  TYPE_DOCUMENTS,
                                              selectables,
                                              null, // relationship
			  								  // selects
                                          	  false, // to direction
                                          	  true, // from direction
                                          	  (short) 1, // recursion level
                                          	  objWhere, // object where clause
                                          	  "");
				for (Iterator itr = dList.iterator(); itr.hasNext();) {

					Map document = (Map) itr.next();
    				String docName = (String) document.get(CommonDocument.SELECT_TITLE);
					fileNames.add(docName);
					// Each locked version's format is taken from the document's file list by
					// title, or from the version's first format holding files when the title is
					// not there.
					int pos = lsAllFileNames == null ? -1 : lsAllFileNames.indexOf(docName);
					formats.add(pos != -1 ? formatTypes.get(pos)
							: getFileFormat(context, DomainObject.newInstance(context, (String) document.get(SELECT_ID))));
				}
			}
			
			map.put("fileName", fileNames);
			map.put("formats", formats);
			return map;

    	} catch (Exception ex) {
    		ex.printStackTrace();
    		throw new FrameworkException(ex);
    	}
    }

}
