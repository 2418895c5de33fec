package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeItr;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.JPOSupport;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.Query;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.Signature;
import matrix.db.SignatureItr;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * The <code>DomainObject</code> class represents a business object and
 * provides common operations on it, for example: create, clone, revise,
 * delete, state changes, connect, disconnect, get related objects and
 * expansion.
 */

public class DomainObject extends BusinessObject implements DomainConstants,
        DomainSymbolicConstants, ImageHolder {

    /**
     * Lazily read value of emxFramework.enableTypePattern_NULL_as_ALL, where null means not read
     * yet. When it is "true", null or empty type patterns in expansions become "*".
     */
    private static String ENABLE_TYPE_PATTERN_NULL_AS_ALL = null;
    
    /**
     * Reserved license applications.
     */
    public String[] LICENSE_RESERVED_APPS = new String[]{};

    public String[] getLicenseReservedAPPS(){
    return LICENSE_RESERVED_APPS;
    }

    /**
     * The given array is stored as is, not copied, so later changes by the caller show through the
     * getter.
     */
    public void setLicenseReservedAPPS(String[] licenseReservedApps){
    LICENSE_RESERVED_APPS = licenseReservedApps;
    }

    /** Property key of the server host (implementation detail) */
    public static final String PROPERTY_SERVER_HOST = "ematrix.server.host";

    /** Property key of the server name (implementation detail) */
    public static final String PROPERTY_SERVER_NAME = "ematrix.server.name";

    /** Text which means "true" for the debug property. (implementation detail) */
    public static final String PROPERTY_DEBUG = "true";

    /** Handy counter (implementation detail) */
    private static volatile byte counter = 0;
    /**
     * Store for arbitrary cached objects. (implementation detail)
     */
    private Map _cacheMap = null;

    /**
     * Single select list for this object (implementation detail)
     *
     * @see #getObjectSelectList(int)
     */
    private SelectList _objectSelectList = null;

    /**
     * Single select list for this relationship (implementation detail)
     *
     * @see #getRelationshipSelectList(int)
     */
    private SelectList _relationshipSelectList = null;

    /**
     * Used to hold the revisions of this object (implementation detail).
     *
     * @see #getRevisions(Context, StringList, boolean)
     */
    private MapList _revisions = null;

    /**
     * True if extra debugging output is to be printed. Set from the debug
     * property when the class is loaded, or by DomainObject.setDebug.
     *
     * @see #debug(java.lang.String, java.lang.String)
     */
    protected static boolean _debug = false;

    /**
     * Assigned once in the static initializer from schema property lookups. They stay null if
     * those lookups fail.
     */
    public static final String FORMAT_MX_THUMBNAIL_IMAGE;
    public static final String FORMAT_MX_SMALL_IMAGE;
    public static final String FORMAT_MX_MEDIUM_IMAGE;
    public static final String FORMAT_MX_LARGE_IMAGE;
    public static final String FORMAT_MX_IMAGE;
    public static final String ATTRIBUTE_PRIMARY_IMAGE;
    public static final String TYPE_IMAGE_HOLDER;
    public static final String POLICY_IMAGE_HOLDER;
    public static final String RELATIONSHIP_IMAGE_HOLDER;
    public static final String SELECT_IMAGE_HOLDER_ID;
    public static final String SELECT_IMAGE_HOLDER_FILE_NAMES;
    public static final String SELECT_IMAGE_HOLDER_FORMAT_NAMES;
    public static final String SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES;
    public static final String SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES;
    public static final String SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES;
    public static final String SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES;
    public static final String SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES;
    public static final String SELECT_PRIMARY_IMAGE;
    public static final String SELECT_IMAGE_HOLDER_PRIMARY_IMAGE_NAME;
    public static final String SELECT_IMAGE_ID;
    public static final String SELECT_PRIMARY_IMAGE_ID;
    public static final String SELECT_IMAGE_FILE_NAMES;
    public static final String SELECT_IMAGE_FORMAT_NAMES;
    public static final String SELECT_IMAGE_PRIMARY_IMAGE_NAME;
    public static final String SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES;
    public static final String SELECT_MX_SMALL_IMAGE_FILE_NAMES;
    public static final String SELECT_MX_IMAGE_FILE_NAMES;
    public static final String SELECT_MX_LARGE_IMAGE_FILE_NAMES;

    public static final boolean CHECK_HIDDEN = true;
    /**
     * Passed as the page size to the query and expansion iterators, so results are fetched in
     * pages of 1000.
     */
    public static final short PAGE_SIZE = 1000;
    public static final boolean PREVENT_DUPLICATES = false;
    public static final boolean LIST = false;
    public static final short FILTER_STR_AND_ITEM = 0;
    public static final short FILTER_STRUCTURE = 1;
    public static final short FILTER_ITEM = 2;

    static {

        // The names are collected in an array because the anonymous callback can assign neither
        // the static finals nor a changing local. The array reference stays fixed while its nine
        // slots are filled.
        String[] tab = new String[9];
        
        try {
            // The lookups run inside ContextUtil.runInAnonymousContext, since a static initializer
            // receives no Context of its own.
            ContextUtil.runInAnonymousContext( new ContextUtil.Callable() {
                public Object call( Context context ) throws MatrixException {
                    tab[ 0 ] = PropertyUtil.getSchemaProperty( context, "format_mxThumbnailImage" );
                    tab[ 1 ] = PropertyUtil.getSchemaProperty( context, "format_mxSmallImage" );
                    tab[ 2 ] = PropertyUtil.getSchemaProperty( context, "format_mxMediumImage" );
                    tab[ 3 ] = PropertyUtil.getSchemaProperty( context, "format_mxLargeImage" );
                    tab[ 4 ] = PropertyUtil.getSchemaProperty( context, "format_mxImage" );
                    tab[ 5 ] = PropertyUtil.getSchemaProperty( context, "attribute_PrimaryImage" );
                    tab[ 6 ] = PropertyUtil.getSchemaProperty( context, "type_ImageHolder" );
                    tab[ 7 ] = PropertyUtil.getSchemaProperty( context, "policy_ImageHolder" );
                    tab[ 8 ] = PropertyUtil.getSchemaProperty( context, "relationship_ImageHolder" );

                    return null;
                }
            });
        }
        catch( Exception ignore ) {
        }

        // The format for thumbnail images.
        FORMAT_MX_THUMBNAIL_IMAGE = tab[ 0 ];

        // The format for small images.
        FORMAT_MX_SMALL_IMAGE = tab[ 1 ];

        // The format for medium images.
        FORMAT_MX_MEDIUM_IMAGE = tab[ 2 ];

        // The format for large images.
        FORMAT_MX_LARGE_IMAGE = tab[ 3 ];

        // An image of unknown size.
        FORMAT_MX_IMAGE = tab[ 4 ];

        // Attribute name for the primary image.
        ATTRIBUTE_PRIMARY_IMAGE = tab[ 5 ];

        // The type "image holder".
        TYPE_IMAGE_HOLDER = tab[ 6 ];

        // The policy "image holder".
        POLICY_IMAGE_HOLDER = tab[ 7 ];

        // The relationship "image holder".
        RELATIONSHIP_IMAGE_HOLDER = tab[ 8 ];


        // If the lookup failed, every slot is still null. The finals are assigned anyway, and the
        // selects below then contain the text null, e.g. "to[null].from.id".
        SELECT_IMAGE_HOLDER_ID = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.id";
        SELECT_IMAGE_HOLDER_FILE_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.name";
        SELECT_IMAGE_HOLDER_FORMAT_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format.file.format";
        SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";
        SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + FORMAT_MX_SMALL_IMAGE + "].file.name";
        SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + FORMAT_MX_MEDIUM_IMAGE + "].file.name";
        SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + FORMAT_MX_LARGE_IMAGE + "].file.name";
        SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.format[" + FORMAT_MX_IMAGE + "].file.name";

        SELECT_PRIMARY_IMAGE = "attribute[" + ATTRIBUTE_PRIMARY_IMAGE + "]";
        SELECT_IMAGE_HOLDER_PRIMARY_IMAGE_NAME = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from." + SELECT_PRIMARY_IMAGE;

        // These selects start at the holder side: from[...].to reaches the objects connected
        // through the images and primary image relationships.
        SELECT_IMAGE_ID = "from[" + DomainConstants.RELATIONSHIP_IMAGES + "].to.id";
        SELECT_PRIMARY_IMAGE_ID = "from[" + DomainConstants.RELATIONSHIP_PRIMARY_IMAGE + "].to.id";
        SELECT_IMAGE_FILE_NAMES = "from[" + DomainConstants.RELATIONSHIP_IMAGES + "].to.format.file.name";
        SELECT_IMAGE_FORMAT_NAMES = "from[" + DomainConstants.RELATIONSHIP_IMAGES + "].to.format.file.format";

        SELECT_IMAGE_PRIMARY_IMAGE_NAME = "from[" + DomainConstants.RELATIONSHIP_PRIMARY_IMAGE + "].to.format[" + FORMAT_MX_IMAGE + "].file.name";
        SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";
        SELECT_MX_SMALL_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_SMALL_IMAGE + "].file.name";
        SELECT_MX_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_MEDIUM_IMAGE + "].file.name";

        SELECT_MX_LARGE_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_LARGE_IMAGE + "].file.name";

        // Selects listed in MULTI_VALUE_LIST keep all their values as a list in getInfo, instead
        // of being cut to the first value.
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_FORMAT_NAMES);
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES);

        // Any failure while reading the debug setting is ignored and leaves _debug false.
        try {
            String debugDefault = "false";
            String debugString;

            // Inside a JPO thread, the setting is read from the framework resource bundle.
            // Elsewhere it comes from the ematrix.debug property through
            // Framework.getPropertyValue.
            if (inJPO()) {
                // In a JPO the debug flag is read from the "framework" resource bundle.
                ResourceBundle resourceBundle = null;
                try {
                    if (resourceBundle == null) {
                        resourceBundle = ResourceBundle.getBundle( "framework" );
                    }
                } 
                catch(Exception ignore) {
                }
                
                if( resourceBundle != null ) {
                    debugString = resourceBundle.getString( "true");
                } 
                else {
                    debugString = "";
                }
                
            }else {
                debugString = Framework.getPropertyValue("ematrix.debug");
            }

            // Only the text true, in any case, turns debugging on. Null or any other value leaves
            // it off.
            _debug = "true".equalsIgnoreCase(debugString);
        }
        catch (Exception ignore) {
        }
    }

     /**
      * Returns true if running in a JPO thread.
      * @return if running in a JPO thread.
     */
     private static boolean inJPO() {
         return JPOSupport.isJPOThread();
     }

    /**
     * Constructor for DomainObject.
     */
    public DomainObject() {
    }

    /**
     * Constructor for DomainObject bound to the given object id.
     *
     * @param objectId The objectId of the business object.
     * @throws Exception if an error occurs.
     */
    public DomainObject(String objectId) throws Exception {

        super(objectId);
    }

    /**
     * Creates a Domain Object from the decorated OID passed in.
     *
     * @param decoratedOid The decorated object identifier.
     * @throws Exception if the operation fails.
     */
    public DomainObject(DecoratedOid decoratedOid) throws Exception {
        super(decoratedOid.getOID());
    }

    /**
     * Creates a Domain Object from this object.
     *
     * @param busObject a business object.
     */
    public DomainObject(BusinessObject busObject) {
        super(busObject);
    }

    /**
     * Aborts the save point in the current transaction.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param savePointStatus the status of the SavePoint
     * @throws FrameworkException if the operation fails.
     * @see ContextUtil#abortTransaction(Context)
     * @see #commitTransaction(Context)
     * @see #startTransaction(Context, boolean)
     */
    public static void abortSavePoint(Context context, String savePointStatus) throws FrameworkException {

        ContextUtil.abortSavePoint(context, savePointStatus);
    }

    /**
     * Aborts the transaction.
     *
     * @param context the eMatrix <code>Context</code> object
     * @see ContextUtil#abortTransaction(Context)
     */
    public void abortTransaction(Context context) {

        ContextUtil.abortTransaction(context);
    }

    /**
     * Relates a parent object to this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship from the parent object
     *            to this object
     * @param parentObjects the parent object for this relationship
     * @return the connection created
     * @throws FrameworkException if the operation fails
     * @see #addRelatedObjects(Context, String, com.calnera.apps.domain.DomainObject, boolean)
     */
    public DomainRelationship addFromObjects(Context context, String relationshipType, com.calnera.apps.domain.DomainObject parentObjects) throws FrameworkException {
         // The parent becomes the from end of the new connection and this object the to end.
         return DomainRelationship.connect(context, parentObjects, relationshipType, this);
    }
    
    /**
     * Relates an object to this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship from parent object
     *            to this object
     * @param parentId Id of parent object for this relationship
     * @return A <code>DomainRelationship</code> object
     * @throws FrameworkException if the operation fails
     */
    public DomainRelationship addFromObject(Context context, RelationshipType relationshipType, String parentId) throws FrameworkException {

        try {
            // The parent id is wrapped in a plain DomainObject. Any failure, including a bad id,
            // surfaces as FrameworkException.
            return DomainRelationship.connect(context, new DomainObject(parentId), relationshipType, this);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Relates objects to this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship from parent object
     *            to this object
     * @param parentIds Array of object ids which are the parent objects for
     *            this relationship
     * @return A <code>Map</code> of the connections created
     * @throws FrameworkException if the operation fails
     */
    public Map addFromObjects(Context context, RelationshipType relationshipType, String[] parentIds) throws FrameworkException {
		// The flag is true here and false in addToObjects. That flag is the only difference
		// between the two array variants.
		return DomainRelationship.connect(context, this, relationshipType, true, parentIds);
    }

    /**
     * Connects related objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship
     * @param from True if the related object is the from side.
     * @param relatedObject An object to connect
     * @return the connection
     * @throws FrameworkException if the operation fails
     * @see #addFromObjects(Context, String, com.calnera.apps.domain.DomainObject)
     * @see #addToObjects(Context, String, com.calnera.apps.domain.DomainObject)
     */
    public DomainRelationship addRelatedObjects(Context context, String relationshipType, com.calnera.apps.domain.DomainObject relatedObject, boolean from) throws FrameworkException {
        
        // true makes the related object the parent (from end) and this object the child. false
        // reverses the ends.
        if (from) {
            return addFromObjects(context, relationshipType, relatedObject);
        }
        else {
            return addToObjects(context, relationshipType, relatedObject);
        }
    }

    /**
     * Connects related objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship
     * @param from True if the related object is the from side.
     * @param relatedObjectId An object id to connect
     * @return the connection
     * @throws FrameworkException if the operation fails
     */
    public DomainRelationship addRelatedObject(Context context, RelationshipType relationshipType, boolean from, String relatedObjectId) throws FrameworkException {

        if (from) {
            return addFromObject(context, relationshipType, relatedObjectId);
        }
        else {
            return addToObject(context, relationshipType, relatedObjectId);
        }
    }
    
    /**
     * Relates objects to this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship
     * @param from True if the related objects are the from side.
     * @param relatedObjectIds Array of object ids to connect
     * @return A <code>Map</code> of the connections created
     * @throws FrameworkException if the operation fails
     */
    public Map addRelatedObjects(Context context, RelationshipType relationshipType, boolean from, String[] relatedObjectIds) throws FrameworkException {
		if (from) {
			return addFromObjects(context, relationshipType, relatedObjectIds);
		} else {
			return addToObjects(context, relationshipType, relatedObjectIds);
		}
    }

    /**
     * Relates a child object to this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship from this
     *            object to the child object
     * @param childObjects the child object for this relationship
     * @return A <code>DomainRelationship</code> object
     * @throws FrameworkException if the operation fails
     * @see #addRelatedObjects(Context, String, com.calnera.apps.domain.DomainObject, boolean)
     */
    public DomainRelationship addToObjects(Context context, String relationshipType, com.calnera.apps.domain.DomainObject childObjects) throws FrameworkException {

        // This object is the from end and the child the to end.
        return DomainRelationship.connect(context, this, relationshipType, childObjects);
    }
    
    /**
     * Connects this object to the child object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship from this object
     *            to the child objects
     * @param childObjectId Id of child object for this relationship
     * @return A <code>DomainRelationship</code> object
     * @throws FrameworkException if the operation fails
     */
    public DomainRelationship addToObject(Context context, RelationshipType relationshipType, String childObjectId) throws FrameworkException {

        try {
            // The child id is wrapped in a plain DomainObject. Any failure surfaces as
            // FrameworkException.
            return DomainRelationship.connect(context, this, relationshipType, new DomainObject(childObjectId));
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Connects this object to the child objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship from this object
     *            to the child objects
     * @param childObjectIds Array of ids of child objects for this relationship
     * @return A <code>Map</code> of the connections created
     * @throws FrameworkException if the operation fails
     */
    protected Map addToObjects(Context context, RelationshipType relationshipType, String[] childObjectIds) throws FrameworkException {
		// Same call as addFromObjects with ids, but with the flag false.
		return DomainRelationship.connect(context, this, relationshipType, false, childObjectIds);
    }

    /**
     * Backs up the file in this object by checking it out to a temporary
     * directory and checking it into destFile.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param destFile object into which the file is checked in.
     * @param storeName name of the store to which the file will be backed up
     * @throws Exception if the operation fails
     */
    protected void backupFile(Context context, DomainObject destFile, String storeName) throws Exception {

        // The temporary file only supplies a unique name and its parent directory. It is deleted
        // at once, and its name becomes a private backup directory, e.g.
        // <tmpdir>/backup/domain12345.tmp.
        File tmpFile = File.createTempFile("domain", null);
        StringBuffer backupDirBuf = new StringBuffer(111);

        backupDirBuf.append(tmpFile.getParent());
        backupDirBuf.append(File.separator);
        backupDirBuf.append("backup");
        backupDirBuf.append(File.separator);
        backupDirBuf.append(tmpFile.getName());

        tmpFile.delete();

        String backupDir = backupDirBuf.toString();
        File fp = new File(backupDir);

        // mkdirs also creates the shared backup parent directory when it does not exist yet.
        fp.mkdirs();

        StringList fileProps = new StringList(3);
        fileProps.add("format.file.name");
        fileProps.add("format.file.format");

        Map fileInfo = getInfo(context, fileProps);

        // The file name select comes back as a list. Only its first entry is checked out and in,
        // so an object with several files copies just one.
        String fileName = (String) ((StringList) fileInfo.get("format.file.name")).get(0);
        String fileFormat = (String) fileInfo.get("format.file.format");

        StringBuffer cmdName = new StringBuffer(265);

        // checkout the file from the source document into the backup directory
        MqlUtil.mqlCommand(context,
                "checkout bus $1 server format $2 file $3 directory $4",
                new String[] { getId(), fileFormat, fileName, backupDir });

        String fromBackup = "";
        // The store clause is added only for a non-empty store name. Otherwise the checkin gets an
        // empty string in that position.
        if (storeName != null && !"".equals(storeName)) {
            fromBackup = "store \"" + storeName + "\" ";
        }

        // The file is checked in from the backup directory, with directory, separator and name
        // passed as separate parameters.
        MqlUtil.mqlCommand(context,
                "checkin bus $1 server $2 $3 $4 $5",
                new String[] { destFile.getId(), fromBackup, backupDir, File.separator, fileName });

        // remove the file from backup directory
        File backupFile = new File(backupDir, fileName);
        // The copied file and the per-call directory are removed after the checkin. The shared
        // backup parent stays in place.
        backupFile.delete();

        // remove backup directory
        fp.delete();
    }

    /**
     * Changes the owner of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param owner New owner of this object.
     * @throws FrameworkException if the operation fails
     * @see #setOwner(Context, String)
     */
    public void changeOwner(Context context, String owner) throws FrameworkException {

        setOwner(context, owner);
    }

    /**
     * Changes the policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policyName Name of new policy
     * @throws FrameworkException if the operation fails
     * @see #setPolicy(Context, String)
     */
    public void changePolicy(Context context, String policyName) throws FrameworkException {

        setPolicy(context, policyName);
    }

    /**
     * Change the vault associated with this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vaultName Name of the vault to which this object will change
     * @throws FrameworkException if the operation fails.
     * @see #setVault(Context, String)
     */
    public void changeVault(Context context, String vaultName) throws FrameworkException {

        setVault(context, vaultName);
    }

    /**
     * Checks in files residing on the application server to this object,
     * using the store of the context user's company.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param autoCheckout passed on to the checkin.
     * @param unlock if true, unlock after checkin.
     * @param formatName name of format.
     * @param fileNames list of names of files for the format.
     * @throws FrameworkException if the operation fails.
     * @see #checkinFromServer(Context, boolean, boolean, String, String, StringList)
     */
    public void checkinFromServer(Context context, boolean autoCheckout, boolean unlock, String formatName, StringList fileNames) throws FrameworkException {

        try {
            // A null format falls back to FORMAT_GENERIC.
            if (formatName == null) {
                formatName = FORMAT_GENERIC;
            }

            // The store comes from the company of the context user's person object. A non-blank
            // value is taken as a symbolic name and resolved with getSchemaProperty. A blank or
            // null value is passed on as is.
            DomainObject person = PersonUtil.getPersonObject(context);
            String storeName = person.getInfo(context, SELECT_COMPANY_STORE);

            if (storeName != null && !storeName.trim().equals("")) {
                storeName = PropertyUtil.getSchemaProperty(context, storeName);
            }
            checkinFromServer(context, autoCheckout, unlock, formatName, storeName, fileNames);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Checks in files residing in the context workspace on the application
     * server to this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param autoCheckout passed on to the checkin.
     * @param unlock if true, unlock after checkin.
     * @param formatName name of format.
     * @param storeName name of the store in which to check in.
     * @param fileNames list of names of files for the format.
     * @throws FrameworkException if the operation fails.
     * @see #checkinFromServer(Context, boolean, boolean, String, StringList)
     */
    public void checkinFromServer(Context context, boolean autoCheckout, boolean unlock, String formatName, String storeName, StringList fileNames) throws FrameworkException {

        try {
            if (formatName == null) {
                formatName = FORMAT_GENERIC;
            }

            // A null store becomes an empty string before the checkin.
            if (storeName == null) {
                storeName = "";
            }

            // Each name is resolved against the context workspace on the server. For example,
            // a.txt becomes <workspace>/a.txt, checked in with the given format.
            FileList files = new FileList(1);

            for (Iterator iterator = fileNames.iterator(); iterator.hasNext();) {
                String fileName = (String) iterator.next();
                files.addElement(new matrix.db.File(context.createWorkspace() + "/" + fileName, formatName));
            }

            checkinFromServer(context, autoCheckout, unlock, formatName, storeName, files);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Removes all the cached information from this domain object and
     * closes it.
     *
     * @throws FrameworkException
     */
    public void clear() throws FrameworkException {

        // All per-object caches are dropped before closing, so no cached revisions or select lists
        // outlive the bound object.
        try {
            _cacheMap = null;
            _revisions = null;
            _objectSelectList = null;
            _relationshipSelectList = null;

            // close is called with a null Context.
            close((Context) null);
        }
        catch (MatrixException exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Clones this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cloneName The name of the object to be cloned.
     * @return newly cloned <code>BusinessObject</code> object.
     * @throws FrameworkException if the operation fails.
     * @see BusinessObject#clone(Context, String)
     */
    public BusinessObject cloneObject(Context context, String cloneName) throws FrameworkException {

        return cloneObject(context, cloneName, null, null, true);
    }

    /**
     * Clones this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cloneName The name of the object to be cloned.
     * @param cloneRevision The object revision.
     * @param cloneVaultName The object vault.
     * @return newly cloned <code>BusinessObject</code> object.
     * @throws FrameworkException if the operation fails.
     * @see BusinessObject#clone(Context, String)
     */
    public BusinessObject cloneObject(Context context, String cloneName, String cloneRevision, String cloneVaultName) throws FrameworkException {

        return cloneObject(context, cloneName, cloneRevision, cloneVaultName, true);
    }

    /**
     * Clones this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cloneName The name of the object to be cloned.
     * @param cloneRevision The object revision.
     * @param cloneVaultName The object vault.
     * @param cloneFiles if cloneFiles.
     * @return newly cloned <code>BusinessObject</code> object.
     * @throws FrameworkException if the operation fails.
     * @see BusinessObject#clone(Context, String)
     */
    public BusinessObject cloneObject(Context context, String cloneName, String cloneRevision, String cloneVaultName, boolean cloneFiles) throws FrameworkException {

        return cloneObject(context, cloneName, cloneRevision, cloneVaultName, cloneFiles, true);
    }

    /**
     * Clones this object. If autoGenerateName is set and the type is marked
     * with the AutoGeneratedObjectName property, the name is generated.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cloneName The name of the object to be cloned.
     * @param cloneRevision The object revision.
     * @param cloneVaultName The object vault.
     * @param cloneFiles if cloneFiles.
     * @param autoGenerateName if autoGenerateName.
     * @return newly cloned <code>BusinessObject</code> object.
     * @throws FrameworkException if the operation fails.
     * @see BusinessObject#clone(Context, String)
     */
    public BusinessObject cloneObject(Context context, String cloneName, String cloneRevision, String cloneVaultName, boolean cloneFiles, boolean autoGenerateName) throws FrameworkException {

        BusinessObject clonedObject = null;

        // openObject reports whether this call opened the object. Only then does the finally block
        // close it.
        boolean opened = openObject(context);

        if (cloneName != null) {
            cloneName = cloneName.trim();
        }

        // A null name, or one that is blank after trimming, gets a generated unique name.
        if (cloneName == null || "".equals(cloneName)) {
            cloneName = getDefaultName(context);
        }

        // A null revision becomes the first revision in this object's policy sequence. A null
        // vault becomes the context vault.
        if (cloneRevision == null) {
            cloneRevision = getDefaultRevision(context, null);
        }

        if (cloneVaultName == null) {
            cloneVaultName = getDefaultVault(context, null);
        }

        try {
            startTransaction(context, true);

            if (autoGenerateName) {
                String type = getInfo(context, SELECT_TYPE);

                String autoGeneratedObjectName = PropertyUtil.getAdminProperty(context, "type", type, "AutoGeneratedObjectName");

                if (autoGeneratedObjectName != null && "true".equalsIgnoreCase(autoGeneratedObjectName)) {
                    // The type's alias selects the object generator, which getAutoGeneratedName
                    // then runs.
                    String generator = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
                    generator = UICache.getObjectGenerator(context, generator, "");
                    cloneName = getAutoGeneratedName(context, generator, "");
                }
            }

            clonedObject = clone(context, null, cloneName, cloneRevision, cloneVaultName, cloneFiles);
            commitTransaction(context);
        }
        catch (Exception exp) {
            // On any failure, the transaction is aborted and the cause is wrapped in
            // FrameworkException.
            abortTransaction(context);
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return clonedObject;
    }

    /**
     * Creates a new object and moves the files of this object to it.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cloneType The type of object to be cloned.
     * @param cloneName The name of the object to be cloned.
     * @param cloneRevision The object revision.
     * @param clonePolicy The object policy.
     * @param cloneVault The object vault.
     * @param storeName store used when the files are backed up
     * @param cloneAttributes Map of attributes to put in new cloneType.
     * @return newly cloned <code>DomainObject</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public DomainObject cloneWithFileMove(Context context, String cloneType, String cloneName, String cloneRevision, String clonePolicy, String cloneVault, String storeName, Map cloneAttributes) throws FrameworkException {

        DomainObject fileHolder = null;

        try {
            // determine if precheckin XCI is being used

            boolean isPrecheckinXCI = false;

            //runtime check that the precheckin class exists
            try {
                // Whether the precheckin class can be loaded decides how files reach the new
                // object. When it loads, they are moved with one MQL command. Otherwise one file
                // is copied through backupFile.
                Class.forName("com.calnera.fcs.http.HttpPreCheckin");
                isPrecheckinXCI = true;
            }
            catch (Exception ignore) {
                //ok, precheckin not loaded
            }

            // A null or empty type or policy defaults to the version document type and policy.
            if (cloneType == null || "".equals(cloneType)) {
                cloneType = TYPE_VERSION_DOCUMENT;
            }

            if (clonePolicy == null || "".equals(clonePolicy)) {
                clonePolicy = POLICY_VERSION_DOCUMENT;
            }

            // Creation, attribute setting and file transfer run in one transaction and are aborted
            // together on any failure.
            startTransaction(context, true);
            fileHolder = DomainObject.newInstance(context);
            fileHolder.createObject(context, cloneType, cloneName, cloneRevision, clonePolicy, cloneVault);

            if (cloneAttributes != null && !cloneAttributes.isEmpty()) {
                fileHolder.setAttributeValues(context, cloneAttributes);
            }

            if (!isPrecheckinXCI) {
                backupFile(context, fileHolder, storeName);
            }
            else {
                // Moves all files of this object onto the new holder in a single modify command.
                MqlUtil.mqlCommand(context, "modify businessobject $1 move from $2 all", new String[] { fileHolder.getId(), getId() });
            }

            commitTransaction(context);
        }
        catch (Exception exp) {
            abortTransaction(context);
            exp.printStackTrace();
            throw new FrameworkException(exp);
        }
        return fileHolder;
    }

    /**
     * Close the object if opened locally.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param opened if the object is opened locally.
     * @see #openObject
     */
    public void closeObject(Context context, boolean opened) {

        // Only an object opened by the matching openObject call is closed. Close errors are
        // ignored, so cleanup never replaces the caller's result or exception.
        if (opened) {
            try {
                close(context);
            }
            catch (MatrixException e) {
                //do nothing for now.
            }
        }
    }

    /**
     * Commits the transaction for the given context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     * @see ContextUtil#commitTransaction(Context)
     */
    public void commitTransaction(Context context) throws FrameworkException {

        ContextUtil.commitTransaction(context);
    }

    /**
     * Collects the objects to delete; by default only this object.
     */
    public void confirmDelete(Context context, boolean includeRevisioned, BusinessObjectList objectList) throws FrameworkException {

        // Hook for subclasses: deleteObject deletes whatever ends up in the list. This default
        // adds only this object and ignores includeRevisioned.
        objectList.add(this);
    }

    /**
     * Connects related objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship
     * @param relatedObject An object to connect
     * @param from True if the related object is the from side.
     * @throws FrameworkException if the operation fails
     * @see #addRelatedObjects
     */
    public DomainRelationship connect(Context context, String relationshipType, DomainObject relatedObject, boolean from) throws FrameworkException {
        return addRelatedObjects(context, relationshipType, relatedObject, from);
    }

    /**
     * Connects related objects (the given object is the parent).
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship
     * @param parentObject An object to connect
     * @return the connection
     * @throws FrameworkException if the operation fails
     * @see #addFromObjects(Context, String, com.calnera.apps.domain.DomainObject)
     * @see #connect
     */
    public DomainRelationship connectFrom(Context context, String relationshipType, DomainObject parentObject) throws FrameworkException {
        return addFromObjects(context, relationshipType, parentObject);
    }

    /**
     * Connects related objects (the given object is the child).
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipType Type of relationship
     * @param childObject An object to connect
     * @return the connection
     * @throws FrameworkException if the operation fails.
     * @see #addToObjects(Context, String, com.calnera.apps.domain.DomainObject)
     * @see #connect
     */
    public DomainRelationship connectTo(Context context, String relationshipType, DomainObject childObject) throws FrameworkException {
        return addToObjects(context, relationshipType, childObject);
    }

    /**
     * A convenience method to create the object and connect it in one step.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName Desired type of object for this object
     * @param relationshipType Desired relationship Type from this object
     *            to the related object
     * @param relatedObject The related object
     * @param from The desired directionality for the relationship
     * @return a connection
     * @throws FrameworkException if the operation fails
     * @see #createObject
     */
    public DomainRelationship createAndConnect(Context context, String typeName, String relationshipType, com.calnera.apps.domain.DomainObject relatedObject, boolean from)
            throws FrameworkException {
        return createAndConnect(context, typeName, null, relationshipType, relatedObject, from);
    }

    /**
     * A convenience method to create the object and connect it in one step.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName Desired type of object for this object
     * @param objectName Desired objectName for this object
     * @param relationshipType Desired relationship Type from this object
     *            to the related object
     * @param relatedObject The related object
     * @param from The desired directionality for the relationship
     * @return a connection
     * @throws FrameworkException if the operation fails
     * @see #createObject
     */
    public DomainRelationship createAndConnect(Context context, String typeName, String objectName, String relationshipType, com.calnera.apps.domain.DomainObject relatedObject,
            boolean from) throws FrameworkException {
        return createAndConnect(context, typeName, objectName, null, null, null, relationshipType, relatedObject, from);
    }

    /**
     * A convenience method to create the object and connect it in one step.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName Desired type of object for this object
     * @param objectName Desired name for this object
     * @param objectRevision Desired revision for this object
     * @param policyName Policy to which this object must conform
     * @param vaultName Vault into which this object should be loaded
     * @param relationshipType Desired relationship Type from this object
     *            to the related object
     * @param relatedObject The related object
     * @param from The directionality for the relationship
     * @return a connection
     * @throws FrameworkException if the operation fails
     * @see #createObject
     */
    public DomainRelationship createAndConnect(Context context, String typeName, String objectName, String objectRevision, String policyName, String vaultName, String relationshipType,
            com.calnera.apps.domain.DomainObject relatedObject, boolean from) throws FrameworkException {

        DomainRelationship newRel = null;

        try {
            // The create and the connect are wrapped in one transaction, and a failure in either
            // aborts it.
            startTransaction(context, true);

            // A missing vault is taken from the related object. A null related object gives the
            // context vault.
            if (vaultName == null) {
                vaultName = getDefaultVault(context, relatedObject);
            }

            createObject(context, typeName, objectName, objectRevision, policyName, vaultName);

            // Without both a related object and a relationship type, only the object is created
            // and null is returned.
            if (relatedObject != null && relationshipType != null) {
                newRel = connect(context, relationshipType, relatedObject, from);
            }
            commitTransaction(context);
        }
        catch (Exception exp) {
            abortTransaction(context);
            throw new FrameworkException(exp);
        }
        return newRel;
    }

    /**
     * Creates an object. The attributes map is not used.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName Desired type of object for this object
     * @param objectName Desired name for this object
     * @param objectRevision Desired revision for this object
     * @param policyName Policy to which this object must conform
     * @param vaultName Vault into which this object should be loaded
     * @param attributes not used
     * @throws FrameworkException if the operation fails
     */
    public void createObject(Context context, String typeName, String objectName, String objectRevision, String policyName, String vaultName, Map attributes) throws FrameworkException {

        // The attributes map is ignored. On failure, only the text of the cause is kept in the
        // wrapper.
        try {
            createObject(context, typeName, objectName, objectRevision, policyName, vaultName);
             }
             catch (Exception exp) {
             throw new FrameworkException(exp.toString());
     
             }
    }

    /**
     * Creates an object. If name is null or empty a unique name is generated;
     * missing policy, revision and vault get their defaults.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName Desired type of object for this object
     * @param objectName Desired name for this object
     * @param objectRevision Desired revision for this object
     * @param policyName Policy to which this object must conform
     * @param vaultName Vault into which this object should be loaded
     * @throws FrameworkException if the operation fails
     */
    public void createObject(Context context, String typeName, String objectName, String objectRevision, String policyName, String vaultName) throws FrameworkException {

        // Defaults are filled in a fixed order. The policy must be known before the revision,
        // because the default revision is the first in that policy's sequence.
        if (objectName != null) {
            objectName = objectName.trim();
        }

        // A name that is blank after trimming is replaced by getDefaultName.
        if (objectName == null || "".equals(objectName)) {
            objectName = getDefaultName(context);
        }

        if (policyName == null) {
            // A null policy comes from the type's default policy setting and can itself stay null.
            policyName = getDefaultPolicy(context, typeName);
        }

        if (objectRevision == null) {
            objectRevision = getDefaultRevision(context, policyName);
        }

        // A null vault is the context vault.
        if (vaultName == null) {
            vaultName = getDefaultVault(context, null);
        }

        try {
            startTransaction(context, true);
            super.create(context, typeName, objectName, objectRevision, policyName, vaultName);
            commitTransaction(context);
        }
        catch (Exception exp) {
            abortTransaction(context);
            throw new FrameworkException(exp);
        }
    }

    /**
     * Creates a new revision from the last revision of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cloneFiles Whether to clone the files
     * @return the newly created revision
     * @throws FrameworkException if the operation fails
     * @see BusinessObject#revise
     */
    public BusinessObject reviseObject(Context context, boolean cloneFiles) throws FrameworkException {

        return reviseObject(context, null, cloneFiles);
    }

    /**
     * Creates a new revision from the last revision of this object. If no
     * sequence is given, the next sequence is used.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param reviseSequence the revision sequence
     * @param cloneFiles Whether to clone the files
     * @return the newly created revision
     * @throws FrameworkException if the operation fails
     * @see BusinessObject#revise
     */
    public BusinessObject reviseObject(Context context, String reviseSequence, boolean cloneFiles) throws FrameworkException {

        BusinessObject reviseObject = null;
        BusinessObject lastRevision;

        try {
            // The new revision is made from the last revision, which is not necessarily this
            // object.
            lastRevision = getLastRevision(context);

            if (reviseSequence == null) {
                // Without a sequence, the last revision's next sequence is used.
                reviseSequence = lastRevision.getNextSequence(context);
            }

            // The vault comes from this object.
            String reviseVault = getDefaultVault(context, this);

            startTransaction(context, true);
            reviseObject = lastRevision.revise(context, null, reviseSequence, reviseVault, cloneFiles);
            commitTransaction(context);
        }
        catch (Exception exp) {
            abortTransaction(context);
            throw new FrameworkException(exp);
        }
        return reviseObject;
    }

    /**
     * Create a new revision passing in minimum parameters needed for the
     * revision.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return map containing type, name, revision, and id for the revision
     *         object created
     * @throws FrameworkException if the operation fails
     */
    public Map createRevision(Context context) throws FrameworkException {

        BusinessObject lastRevision;
        BusinessObject newRevision = null;
        StringList infoSelects;
        DomainObject newDomainObject = null;

        try {
            // Get the last revision 
            lastRevision = getLastRevision(context);

            // Get the next sequence
            String reviseSequence = lastRevision.getNextSequence(context);

            // Unlike reviseObject, the vault here comes from the context.
            String reviseVault = getDefaultVault(context, null);

            // revise the object
            startTransaction(context, true);
            newRevision = lastRevision.revise(context, reviseSequence, reviseVault);
            commitTransaction(context);

            // The result map is read from the new revision. getInfo adds the id and type selects
            // again.
            newDomainObject = new DomainObject(newRevision);

            infoSelects = getObjectSelectList(4);
            infoSelects.addElement(SELECT_TYPE);
            infoSelects.addElement(SELECT_NAME);
            infoSelects.addElement(SELECT_REVISION);
            infoSelects.addElement(SELECT_ID);

            return newDomainObject.getInfo(context, infoSelects);
        }
        catch (Exception exp) {
            abortTransaction(context);
            throw new FrameworkException(exp);
        }
    }

    /**
     * Prints the specified debug message if debugging is turned on.
     *
     * @param debugMessage Message to display if debug option is on.
     * @see #_debug
     */
    protected void debug(String debugMessage) {
        // Output goes to standard out, and only while the static _debug flag is set.
        if (_debug) {
            System.out.println(debugMessage);
        }
    }

    /**
     * Prints the specified debug message if debugging is turned on.
     *
     * @param debugMessage Message to display if debug option is on.
     * @param debugValue Value to display if debug option is on.
     * @see #_debug
     */
    protected void debug(String debugMessage, String debugValue) {
        if (_debug) {
            System.out.print(debugMessage);
            System.out.println(debugValue);
        }
    }

    /**
     * Prints the specified debug message if debugging is turned on.
     *
     * @param debugMessage Message to display if debug option is on.
     * @param debugValue Value to display if debug option is on.
     * @param postfix Value to display if debug option is on.
     * @see #_debug
     */
    protected void debug(String debugMessage, String debugValue, String postfix) {
        if (_debug) {
            System.out.print(debugMessage);
            System.out.print(debugValue);
            System.out.println(postfix);
        }
    }

    /**
     * Removes this object from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception if the operation fails
     */
    public void delete(Context context) throws Exception {
        deleteObject(context);
    }

    /**
     * Removes this object from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param deleteRevisions passed on to confirmDelete.
     * @throws Exception if the operation fails
     */
    public void delete(Context context, boolean deleteRevisions) throws Exception {
        deleteObject(context, deleteRevisions);
    }

    /**
     * Removes this object from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception if the operation fails
     */
    public void deleteObject(Context context) throws Exception {
        deleteObject(context, false);
    }

    /**
     * Removes this object, or all objects collected by confirmDelete, from
     * the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param deleteRevisions passed on to confirmDelete.
     *
     * @throws Exception if the operation fails
     */
    public void deleteObject(Context context, boolean deleteRevisions) throws Exception {
        boolean opened = openObject(context);

        try {
            startTransaction(context, true);
            BusinessObjectList objectsToDelete = new BusinessObjectList();
            // deleteRevisions is passed on, so subclasses can collect further objects to delete
            // together with this one.
            confirmDelete(context, deleteRevisions, objectsToDelete);
            debug("About to delete: ", objectsToDelete.toString());
            // With more than one object, each is deleted by id through MQL. With exactly one, the
            // object removes itself.
            if (objectsToDelete.size() > 1) {
                BusinessObjectItr iter = new BusinessObjectItr(objectsToDelete);

                while (iter.next()) {
                    MqlUtil.mqlCommand(context, "delete bus $1", new String[] { iter.obj().getObjectId() });
                }
            }
            else {
                remove(context);
            }
            commitTransaction(context);
        }
        catch (Exception exp) {
            abortTransaction(context);
            throw new Exception(exp.getMessage());
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Removes all the objects in the passed string array.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIdParams String array of object id's that needs to be deleted.
     * @throws Exception if the operation fails
     */
    public static void deleteObjects(Context context, String[] objectIdParams) throws Exception {
        try {
            ContextUtil.startTransaction(context, true);
            // One instance is reused for every id. setId clears its caches whenever the id
            // changes.
            DomainObject objBONew = new DomainObject();

            for (int i = 0; i < objectIdParams.length; i++) {
                objBONew.setId(objectIdParams[i]);
                // Every delete runs while the transaction started here is open. A failure for any
                // id aborts that transaction.
                objBONew.deleteObject(context);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception exp) {
            ContextUtil.abortTransaction(context);
            throw new Exception(exp.getMessage());
        }
    }

    /**
     * Sets the basic information for the object such as Description
     * and Attributes.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param basicInfoMap
     *            Map of Description key and Attribute/Value pairs
     * @throws FrameworkException if the operation fails
     * @see #setDescription
     * @see #setAttributeValues
     */
    public void editBasicInfo(Context context, Map basicInfoMap) throws FrameworkException {

        String key = null;
        String value = null;
        boolean opened = openObject(context);

        try {
            Iterator iter = basicInfoMap.keySet().iterator();
            AttributeType atype = null;
            Attribute attr = null;
            AttributeList alist = new AttributeList();

            while (iter.hasNext()) {
                key = (String) iter.next();
                value = (String) basicInfoMap.get(key);

                // The key description, in any case, is written at once through setDescription.
                // Every other key is taken as an attribute name.
                if (key.equalsIgnoreCase("description")) {
                    setDescription(context, value);
                }
                else {
                    atype = new AttributeType(key);
                    // Values are cast to String, so the map must hold String values.
                    attr = new Attribute(atype, value);
                    alist.addElement(attr);
                }
            }

            // All attribute values are written in one call after the loop.
            setAttributeValues(context, alist);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Expand the objects to the specified depth and retrieve the associated
     * IDs and selection data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern The pattern specifying which relationship types
     *            to expand.
     * @param objectPattern The pattern specifying which object type to expand.
     * @param busSelect A StringList containing the name of all object
     *            selects for the objects in the expansion.
     * @param relSelect A StringList containing the name of all relationship
     *            selects for the objects in the expansion.
     * @param fromDirection if true show from relationships.
     * @param toDirection if true show to relationships.
     * @param recurseToLevel Number of levels to expand.
     * @param objectWhere object where expression.
     * @param relationshipWhere relationship where expression.
     * @param ignore this parameter is ignored.
     * @param reuse this parameter is ignored.
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList expandSelect(Context context, String busPattern, String objectPattern, StringList busSelect, StringList relSelect, boolean fromDirection, boolean toDirection, short recurseToLevel,
            String objectWhere, String relationshipWhere, MapList ignore, boolean reuse) throws FrameworkException {

        // ignore and reuse are not used by this variant.
        return getRelatedObjects(context, busPattern, objectPattern, busSelect, relSelect, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, null, null, null);
    }

    /**
     * Expand the objects to the specified depth and retrieve the associated
     * IDs and selection data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern The pattern specifying which relationship types
     *            to expand.
     * @param objectPattern The pattern specifying which object type to expand.
     * @param busSelect A StringList containing the name of all object
     *            selects for the objects in the expansion.
     * @param relSelect A StringList containing the name of all relationship
     *            selects for the objects in the expansion.
     * @param fromDirection if true show from relationships.
     * @param toDirection if true show to relationships.
     * @param recurseToLevel Number of levels to expand.
     * @param objectWhere object where expression.
     * @param relationshipWhere relationship where expression.
     * @param busPatternText custom pattern for filtering.
     * @param objectPatternText custom pattern for filtering.
     * @param attributeFilterMap name-value pairs for filtering objects on multiple attributes
     * @param ignore this parameter is ignored.
     * @param reuse this parameter is ignored.
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList expandSelect(Context context, String busPattern, String objectPattern, StringList busSelect, StringList relSelect, boolean fromDirection, boolean toDirection, short recurseToLevel,
            String objectWhere, String relationshipWhere, Pattern busPatternText, Pattern objectPatternText, Map attributeFilterMap, MapList ignore, boolean reuse) throws FrameworkException {

        return getRelatedObjects(context, busPattern, objectPattern, busSelect, relSelect, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, busPatternText, objectPatternText, attributeFilterMap);
    }

    /**
     * Expand the objects to the specified depth and retrieve the associated
     * IDs and selection data. If reuse is set and a MapList is given, that
     * MapList is returned without expanding again.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern The pattern specifying which relationship types
     *            to expand.
     * @param objectPattern The pattern specifying which object type to expand.
     * @param busSelect A StringList containing the name of all object
     *            selects for the objects in the expansion.
     * @param relSelect A StringList containing the name of all relationship
     *            selects for the objects in the expansion.
     * @param fromDirection if true show from relationships.
     * @param toDirection if true show to relationships.
     * @param recurseToLevel Number of levels to expand.
     * @param objectWhere object where expression.
     * @param relationshipWhere relationship where expression.
     * @param existingList an existing MapList.
     * @param reuse reuse the existing MapList.
     * @param application passed on to the result conversion.
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList expandSelect(Context context, String busPattern, String objectPattern, StringList busSelect, StringList relSelect, boolean fromDirection, boolean toDirection, short recurseToLevel,
            String objectWhere, String relationshipWhere, MapList existingList, boolean reuse, String application) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            MapList expandMapList = existingList;

            // With reuse set and a list given, that list is returned unchanged and no expansion
            // runs. In every other case a new expansion replaces it.
            if (!reuse || existingList == null) {
                if (busSelect == null) {
                    busSelect = EMPTY_STRINGLIST;
                }

                if (relSelect == null) {
                    relSelect = EMPTY_STRINGLIST;
                }

                if (objectWhere == null) {
                    objectWhere = "";
                }

                if (relationshipWhere == null) {
                    relationshipWhere = "";
                }

                // An empty or null relationship pattern means all relationships.
                if (busPattern == null || "".equals(busPattern)) {
                    busPattern = "*";
                }

                // The property is read once for the class, under the class lock. It is set to
                // "false" first, so a failed lookup leaves "false" and is not retried. A lookup
                // that returns null leaves it null and is repeated on the next call.
                synchronized (DomainObject.class) {
                    if (ENABLE_TYPE_PATTERN_NULL_AS_ALL == null) {
                        try {
                            ENABLE_TYPE_PATTERN_NULL_AS_ALL = "false";
                            ENABLE_TYPE_PATTERN_NULL_AS_ALL = FrameworkProperties.getProperty(context, "emxFramework.enableTypePattern_NULL_as_ALL");
                        }
                        catch (Exception ex) {
                            //Do nothing.
                        }
                    }

                    // if type pattern is null or empty, set it to "*"
                    if (ENABLE_TYPE_PATTERN_NULL_AS_ALL != null && "true".equalsIgnoreCase(ENABLE_TYPE_PATTERN_NULL_AS_ALL)) {
                        // Null or empty type patterns become "*" only when the property is true.
                        // Otherwise they are passed on unchanged.
                        if (objectPattern == null || "".equals(objectPattern)) {
                            objectPattern = "*";
                        }
                    }
                }

                expandMapList = getRelatedObjects(context, busPattern, objectPattern, busSelect, relSelect, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere,
                        FILTER_STR_AND_ITEM, true, false, PAGE_SIZE, null, null, null, application);
            }
            return expandMapList;
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Returns a list of objects of the given type and vault from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of objects querying on
     * @param vault The vault of the objects querying on
     * @param where The expression for the objects being querying on
     * @param selectables specifies what fields to fetch for each object.
     * @return MapList of maps, one per object found.
     * @throws FrameworkException if an error occurs.
     */
	public static MapList findObjects(Context context, String type,
            String vault, String where, final StringList selectables)
            throws FrameworkException {
        // All names, revisions and owners are searched, with subtypes included.
        return findObjects(context, type, null, null, null, vault, where, null,
                true, selectables, (short) 0, null, null, MULTI_VALUE_LIST);
    }

    /**
     * Returns a list of objects from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of objects querying on
     * @param name The name of objects querying on
     * @param rev The revision of the objects querying on
     * @param owner The owner of the objects querying on
     * @param vault The vault of the objects querying on
     * @param where The where expression for the objects being querying on
     * @param queryName The query name if being that is executed
     * @param expandType If true, sub types are included.
     * @param selectVector specifies what fields to fetch for each object.
     * @param objectLimit The limit to the number of objects fetched.
     * @return MapList of maps, one per object found.
     * @throws FrameworkException if an error occurs.
     * @see Query
     * @see #querySelect
     */
    public static MapList findObjects(Context context, String type, String name, String rev, String owner, String vault, String where, String queryName, boolean expandType, StringList selectVector,
            short objectLimit) throws FrameworkException {

        return findObjects(context, type, name, rev, owner, vault, where, queryName, expandType, selectVector, objectLimit, null, null, MULTI_VALUE_LIST);
    }

    /**
     * Returns a list of objects from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of objects querying on
     * @param name The name of objects querying on
     * @param rev The revision of the objects querying on
     * @param owner The owner of the objects querying on
     * @param vault The vault of the objects querying on
     * @param where The where expression for the objects being querying on
     * @param expandType If true, sub types are included.
     * @param selectVector specifies what fields to fetch for each object.
     * @return MapList of maps, one per object found.
     * @throws FrameworkException if an error occurs.
     * @see Query
     * @see #querySelect
     */
    public static MapList findObjects(Context context, String type, String name, String rev, String owner, String vault, String where, boolean expandType, StringList selectVector)
            throws FrameworkException {
        return findObjects(context, type, name, rev, owner, vault, where, null, expandType, selectVector, (short) 0, null, null, MULTI_VALUE_LIST);
    }

    /**
     * Returns a list of objects from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of objects querying on
     * @param name The name of objects querying on
     * @param rev The revision of the objects querying on
     * @param owner The owner of the objects querying on
     * @param vault The vault of the objects querying on
     * @param where The where expression for the objects being querying on
     * @param queryName The query name if being that is executed
     * @param expandType If true, sub types are included.
     * @param selectVector specifies what fields to fetch for each object.
     * @param objectLimit The limit to the number of objects fetched.
     * @param searchFormat the search format.
     * @param searchText the search text.
     * @return MapList of maps, one per object found.
     * @throws FrameworkException if an error occurs.
     * @see Query
     * @see #querySelect
     */
    public static MapList findObjects(Context context, String type, String name, String rev, String owner, String vault, String where, String queryName, boolean expandType, StringList selectVector,
            short objectLimit, String searchFormat, String searchText) throws FrameworkException {

        return findObjects(context, type, name, rev, owner, vault, where, queryName, expandType, selectVector, objectLimit, searchFormat, searchText, MULTI_VALUE_LIST);
    }
    
    /**
     * Returns a list of objects from the database. A transaction is started
     * if none is active.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of objects querying on
     * @param name The name of objects querying on
     * @param rev The revision of the objects querying on
     * @param owner The owner of the objects querying on
     * @param vault The vault of the objects querying on
     * @param where The where expression for the objects being querying on
     * @param queryName The query name if being that is executed
     * @param expandType If true, sub types are included.
     * @param selectVector specifies what fields to fetch for each object.
     * @param objectLimit The limit to the number of objects fetched.
     * @param searchFormat the search format.
     * @param searchText the search text.
     * @param multiValueList a list of multi-value fields selectables.
     * @return MapList of maps, one per object found.
     * @throws FrameworkException if an error occurs.
     * @see Query
     * @see #querySelect
     */
    public static MapList findObjects(Context context, String type, String name, String rev, String owner, String vault, String where, String queryName, boolean expandType, StringList selectVector,
            short objectLimit, String searchFormat, String searchText, Collection multiValueList) throws FrameworkException {

        boolean needStartTxn = false;

        try {
            // A read-only transaction is opened only when none is active. Only that transaction is
            // committed or aborted here.
            if (!ContextUtil.isTransactionActive(context))
                needStartTxn = true;

            if (needStartTxn) {
                ContextUtil.startTransaction(context, false);
            }
            // A null type, name, revision, owner, vault or search format means "*". A null where
            // clause or search text means empty.
            if (type == null) {
                type = "*";
            }

            if (name == null) {
                name = "*";
            }

            if (rev == null) {
                rev = "*";
            }

            if (owner == null) {
                owner = "*";
            }

            if (vault == null) {
                vault = "*";
            }

            if (where == null) {
                where = "";
            }

            if (selectVector == null) {
                selectVector = EMPTY_STRINGLIST;
            }
            
            if(searchFormat == null) {
                searchFormat = "*";
            }
            
            if(searchText == null) {
                searchText = "";
            }
            
            MapList resultList = null;
            Query queryBus = null;

            // A query name opens that named query. Otherwise an unnamed Query is used.
            if (queryName != null) {
                queryBus = new Query(queryName);
            }
            else {
                queryBus = new Query();
            }

            queryBus.open(context);
            queryBus.setBusinessObjectType(type);
            queryBus.setBusinessObjectName(name);
            queryBus.setBusinessObjectRevision(rev);
            queryBus.setOwnerPattern(owner);
            queryBus.setVaultPattern(vault);
            queryBus.setWhereExpression(where);
            queryBus.setExpandType(expandType);
            queryBus.setObjectLimit(objectLimit);
            queryBus.setSearchFormat(searchFormat);
            queryBus.setSearchText(searchText);

            // The query is recorded as the user's last query before it is run.
            PersonUtil.setLastQuery(context, queryBus);
            // multiValueList is handed to the conversion that turns each page of results into
            // maps.
            resultList = FrameworkUtil.toMapList(queryBus.getIterator(context, selectVector, PAGE_SIZE), multiValueList);
            queryBus.close(context);

            if (needStartTxn) {
                ContextUtil.commitTransaction(context);
            }
            return resultList;
        }
        catch (Exception exp) {
            if (needStartTxn) {
                ContextUtil.abortTransaction(context);
            }

            throw new FrameworkException(exp);
        }
    }

    /**
     * Method to get the alias of attribute from the admin definition.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name Name of the atttribute Admin
     * @param checkHidden Check hidden logic.
     * @return Alias string
     * @throws FrameworkException if the operation fails
     */
    public static String getAliasForName(Context context, String name, boolean checkHidden) throws FrameworkException {
        return FrameworkUtil.getAliasForAdmin(context, "attribute", name, checkHidden);
    }

    /**
     * Gets a list of all files on the object, one map per format.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A <code>MapList</code> object of all files on the object.
     * @throws MatrixException if the operation fails.
     */
    public MapList getAllFiles(Context context) throws MatrixException {

        MapList allFilesList = new MapList();
        FileList fileList;
        try {
            fileList = getFiles(context);
            FileItr fItr = new FileItr(fileList);
            String formatStr = "";
            int fileIndex = 1;
            HashMap formatFiles = null;

            // Files are grouped into one map per run of the same format. Files of a format are
            // therefore expected next to each other, and a format that appears again later starts
            // a second map.
            while (fItr.next()) {
                matrix.db.File file = fItr.obj();

                // Example: files (generic, a), (generic, b), (image, c) give [{format=generic,
                // 1=a, 2=b}, {format=image, 1=c}].
                if (!formatStr.equals(file.getFormat())) {
                    if (formatFiles != null) {
                        allFilesList.add(formatFiles);
                    }

                    formatFiles = new HashMap();
                    formatStr = file.getFormat();

                    formatFiles.put("format", formatStr);
                    fileIndex = 1;
                }

                // An empty file name still creates the format map but adds no numbered key, e.g.
                // {format=generic}.
                if (file.getName().length() > 0) {
                    formatFiles.put(String.valueOf(fileIndex), file.getName());
                    fileIndex += 1;
                }
            }
            // The last group is added after the loop, because groups are otherwise added only when
            // the format changes.
            if (formatFiles != null) {
                allFilesList.add(formatFiles);
            }
        }
        catch (Exception exp) {
            // Only the text of the cause is kept.
            throw new MatrixException(exp.toString());
        }
        return allFilesList;
    }

    /**
     * This method gets the file names of an object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A list of all the files on the object
     * @throws MatrixException if the operation fails.
     */
    public MapList getAllFormatFiles(Context context) throws MatrixException {

        MapList allFilesList = new MapList();
        FileList fileList;
        try {
            fileList = getFiles(context);

            FileItr fItr = new FileItr(fileList);
            matrix.db.File file = null;
            HashMap formatFiles = null;

            while (fItr.next()) {
                file = fItr.obj();

                // Only files with a non-empty name are listed, one map per file with the keys
                // format and filename.
                if (file.getName().length() > 0) {
                    formatFiles = new HashMap();
                    formatFiles.put("format", file.getFormat());
                    formatFiles.put("filename", file.getName());
                    allFilesList.add(formatFiles);
                }
            }
        }
        catch (Exception exp) {
            throw new MatrixException(exp.toString());
        }
        return allFilesList;
    }

    /**
     * Gets the approval information for this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A <code>MapList</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getApprovalsInfo(Context context) throws FrameworkException {

        MapList signatureMapList = new MapList();
        String state1Name;
        String state2Name;

        int listSizeThisObject;
        State state1;
        State state2;

        try {
            /**Set the attributes for the route in selectable*/
            StateList stateList = getStates(context);

            String attrRouteBaseState = getAttributeSelect(ATTRIBUTE_ROUTE_BASE_STATE);
            SelectList relSelect = getRelationshipSelectList(1);
            relSelect.addElement(attrRouteBaseState);
            SelectList busSelect = new SelectList();
            busSelect.addName();
            busSelect.addElement(SELECT_ID);

            MapList notAdhocRoutes = new MapList();

            // Routes are read one level deep along the object route relationship, in the to
            // direction, with the route base state of each connection.
            notAdhocRoutes = expandSelect(context, RELATIONSHIP_OBJECT_ROUTE, TYPE_ROUTE, busSelect, relSelect, false, true, (short) 1, null, null, notAdhocRoutes, false);

            Map stateMap = new Hashtable();
            Vector adhocRoutes = new Vector(); //holds all ad hoc routes

            listSizeThisObject = stateList.size();

            /**Collect the signature information for each pair of states */
            for (int m = 0; m < listSizeThisObject; m++) {
                // Every ordered pair of states is visited, so n states give n*(n-1) lookups, e.g.
                // 4 states give 12. Equal maps are kept only once.
                for (int n = m + 1; n < listSizeThisObject; n++) {
                    state1 = (State) stateList.elementAt(m);
                    state2 = (State) stateList.elementAt(n);

                    if (state2 != null) {
                        Map hashMap = getSignaturesInfo(context, state1, state2, notAdhocRoutes);

                        if (!signatureMapList.contains(hashMap)) {
                            signatureMapList.add(hashMap);
                        }
                    }

                    Map hashMap = getSignaturesInfo(context, state2, state1, notAdhocRoutes);

                    if (!signatureMapList.contains(hashMap)) {
                        signatureMapList.add(hashMap);
                    }
                }
            }

            //Collect ad-hoc routes
            String routeState;
            String routeID;
            for (int i = 0; i < notAdhocRoutes.size(); i++) {
                stateMap = (Hashtable) notAdhocRoutes.get(i);
                routeState = (String) stateMap.get(attrRouteBaseState);
                routeID = (String) stateMap.get(SELECT_ID);

                // Routes whose base state is the literal Ad Hoc are collected apart, into one
                // extra entry named Ad Hoc Routes at the end of the list.
                if ("Ad Hoc".equals(routeState)) {
                    adhocRoutes.add(routeID);
                }
            }

            //Add the ad-hoc routes
            stateMap = new HashMap();
            stateMap.put("name", "Ad Hoc Routes");
            stateMap.put("routes", adhocRoutes);

            signatureMapList.add(stateMap);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return signatureMapList;
    }

    /**
     * Gets a specific attribute from this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name The name of the attribute to be retrieved
     * @return A <code>Attribute</code> object
     * @throws FrameworkException if the operation fails.
     */
    public Attribute getAttribute(Context context, String name) throws FrameworkException {

        // open business object first.
        boolean opened = openObject(context);

        Attribute attribute = null;

        try {
            AttributeItr itr = new AttributeItr(getAttributes(context).getAttributes());

            boolean hasNext = false;

            hasNext = itr.next();

            while (hasNext) {
                // Names match without regard to case. The first match is returned, or null when
                // none matches.
                if (itr.obj().getName().equalsIgnoreCase(name)) {
                    return itr.obj();
                }
                hasNext = itr.next();
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return attribute;
    }

    /**
     * Gets the attributes of this object as a map.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A <code>Map</code> object containing the attributes
     * @throws FrameworkException if the operation fails.
     */
    public Map getAttributeDetails(Context context) throws FrameworkException {

        Map attributeMap = null;

        // open business object first.
        boolean opened = openObject(context);

        try {
            attributeMap = FrameworkUtil.toMap(context, getAttributes(context).getAttributes());
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return attributeMap;
    }

    /**
     * Returns the attributes as a map of key value pairs.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A <code>Map</code> object containing the return attributes
     * @throws FrameworkException if the operation fails.
     */
    public Map getAttributeMap(Context context) throws FrameworkException {

        Map attributeMap = null;

        // open business object first.
        boolean opened = openObject(context);

        try {
            AttributeList attribList = getAttributes(context).getAttributes();
            // Keys are attribute names, and values are their current values as text.
            attributeMap = new HashMap(attribList.size());

            AttributeItr itr = new AttributeItr(attribList);
            Attribute attrib;

            /** Information about the attributes */
            while (itr.next()) {
                attrib = itr.obj();
                attributeMap.put(attrib.getName(), attrib.getValue());
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return attributeMap;
    }

    /**
     * Gets the attribute names of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A <code>StringList</code> object
     * @throws FrameworkException if the operation fails
     */
    protected StringList getAttributeNames(Context context) throws FrameworkException {

        StringList attributeNames = null;

        // open business object first.
        boolean opened = openObject(context);

        try {
            AttributeList attribList = getAttributes(context).getAttributes();
            attributeNames = new StringList(attribList.size());

            AttributeItr itr = new AttributeItr(attribList);
            Attribute attrib;

            /** Information about the attributes*/
            while (itr.next()) {
                attrib = itr.obj();
                attributeNames.add(attrib.getName());
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return attributeNames;
    }

    /**
	 * Converts an attribute name to a select string suitable for passing to
     * MQL.
     *
     * @param attributeName Name of Attribute to Select on.
     * @return String to select attribute on
     */
    public static String getAttributeSelect(String attributeName) {

        // A null name returns the fixed text below instead of throwing.
        if (attributeName == null) {
            return "ERROR: NULL ATTRIBUTE";
        }

        // The capacity covers the 10 characters of "attribute[" plus the closing bracket. For
        // example, Weight gives attribute[Weight], with 6 + 11 = 17 characters.
        StringBuffer sb = new StringBuffer(attributeName.length() + 11);
        sb.append("attribute[");
        sb.append(attributeName);
        sb.append(']');
        return sb.toString();
    }

    /**
     * Gets a specific attribute given name of attribute.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeName The name of the attribute
     * @return A string containing the value of the attribute.
     * @throws FrameworkException
     */
    public String getAttributeValue(Context context, String attributeName) throws FrameworkException {

        String result = null;

        // getInfo will open the object for us.
        String key = getAttributeSelect(attributeName);
        // getInfo opens and closes the object as needed, and returns null when the select has no
        // entry.
        result = getInfo(context, key);
        return result;
    }

    /**
     * Gets a specific name given the name of the generator responsible for
     * generating the name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param generator name of the generator.
     * @param symbolicType symbolic name of the type.
     * @return A string containing a valid auto-generated name.
     * @throws FrameworkException
     */
    public static String getAutoGeneratedName(Context context, String generator, String symbolicType) throws FrameworkException {

        String result = null;

        // A null symbolic type is passed as an empty argument.
        if (symbolicType == null) {
            symbolicType = "";
        }

        try {
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            StringBuffer cmdName = new StringBuffer(250);
            // The program gets the generator and type, then five empty arguments, then Yes. The
            // argument positions are fixed.
            cmdName.append("execute program eServicecommonNumberGenerator.tcl '");
            cmdName.append(generator);
            cmdName.append("' '");
            cmdName.append(symbolicType);
            cmdName.append("' '' '' '' '' '' '");
            cmdName.append("Yes'");

            mql.executeCommand(context, cmdName.toString());
            result = mql.getResult().trim();
            mql.close(context);

            // The session language selects the text of the error messages below.
            String lang = context.getSession().getLanguage();
            String errorMsg = "";

            // An empty reply from the program is treated as an error.
            if (result.length() == 0) {
                errorMsg = UINavigatorUtil.getI18nString("emxFramework.Error.NoResultsFound", "emxFrameworkStringResource", lang);
                throw new MatrixException(errorMsg);
            }
            // The reply is split on |. Its first field is a status and its second the name, e.g.
            // 0|ABC gives ABC. A status of 1 is reported as an error naming the generator.
            StringTokenizer st = new StringTokenizer(result, "|", false);

            String status = st.nextToken().trim();

            if (status.equals("1")) {
                errorMsg = UINavigatorUtil.getI18nString("emxFramework.Error.CreatingObjectName", "emxFrameworkStringResource", lang);
                errorMsg += generator;
                throw new MatrixException(errorMsg);
            }
            result = st.nextToken().trim();
        }
        catch (MatrixException exp) {
            throw new FrameworkException(exp);
        }
        return result;
    }

    /**
     * Gets the basic information and the attributes of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>MapList</code> object containing 2 maps. The first map
     *         holds the basic information. The second map holds the attributes.
     * @throws FrameworkException if the operation fails
     */
    public MapList getBasicInfo(Context context) throws FrameworkException {

        MapList basicInfoList = new MapList();
        try {
            StringBuffer basicInfoBuffer = new StringBuffer(109);

            /** Information about the object  */
            String selectType = SELECT_TYPE;
            String selectName = SELECT_NAME;
            String selectRevision = SELECT_REVISION;
            String selectOwner = SELECT_OWNER;
            String selectDesc = SELECT_DESCRIPTION;
            String objectId = getId();

            // One MQL print returns type, name, revision, owner and description, separated by |~|.
            String resultList = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 $5 $6 dump $7", new String[] { objectId, selectType, selectName, selectRevision, selectOwner, selectDesc, "|~|" });

            StringTokenizer filesAST = new StringTokenizer(resultList, "|~|");
            HashMap basicInfoMap = new HashMap();

            String type = "";

            // Fields are read in select order. Any field that is absent is stored as an empty
            // string.
            if (filesAST.hasMoreTokens()) {
                type = filesAST.nextToken();
            }
            basicInfoMap.put(SELECT_TYPE, type);

            if (filesAST.hasMoreTokens()) {
                type = filesAST.nextToken();
            }
            else {
                type = "";
            }
            basicInfoMap.put(SELECT_NAME, type);

            if (filesAST.hasMoreTokens()) {
                type = filesAST.nextToken();
            }
            else {
                type = "";
            }
            basicInfoMap.put(SELECT_REVISION, type);

            if (filesAST.hasMoreTokens()) {
                type = filesAST.nextToken();
            }
            else {
                type = "";
            }
            basicInfoMap.put(SELECT_OWNER, type);

            if (filesAST.hasMoreTokens()) {
                type = filesAST.nextToken();
            }
            else {
                type = "";
            }
            basicInfoMap.put(SELECT_DESCRIPTION, type);

            basicInfoList.add(basicInfoMap);

            // The second map of the result holds the attributes.
            AttributeList attrList = getAttributes(context).getAttributes();
            basicInfoList.add(FrameworkUtil.toMap(context, attrList));
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return basicInfoList;
    }

    /**
     * Gets access to the BusinessObject select list.
     *
     * @param capacity initial capacity of the select list.
     * @see #getObjectSelectList(int)
     */
    public SelectList getBusSelectList(int capacity) {
        return getObjectSelectList(capacity);
    }

    /**
     * Gets the cached data stored with setCachedData.
     *
     * @return the cached data as an Object.
     * @see #setCachedData
     */
    protected Object getCachedData(Object key) {

        // The cache is created by the first setCachedData call. Before that, every key reads as
        // null.
        if (_cacheMap == null) {
            return null;
        }
        else {
            return _cacheMap.get(key);
        }
    }

    /**
     * Gets the current state for this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>State</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public State getCurrentState(Context context) throws FrameworkException {

        State currentState = null;
        // open object.
        boolean opened = openObject(context);

        try {
            StateList stateList = getStates(context);

            StateItr stateItr = new StateItr(stateList);
            boolean hasNext = false;
            hasNext = stateItr.next();

            while (hasNext) {
                // Returns the state flagged as current, or null when none is.
                if (stateItr.obj().isCurrent()) {
                    return stateItr.obj();
                }
                hasNext = stateItr.next();
            }
        }

        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return currentState;
    }

    /**
     * Gets the decorated oid for this
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>DecoratedOid</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public DecoratedOid getDecoratedOid(Context context) throws FrameworkException {
        return new DecoratedOid("type", getType(context), getId());
    }

    /**
     * Gets the default name for the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return — a string containing a unique name.
     * @throws FrameworkException if the operation fails.
     */
    protected String getDefaultName(Context context) throws FrameworkException {
        // createObject and cloneObject use this for blank names, so a subclass can change that
        // name by overriding it.
        return getUniqueName(context);
    }

    /**
     * Get a default policy based upon the Settings for the passed type.
     *
     * @return default policy name
     * @throws FrameworkException if the operation fails.
     */
    public String getDefaultPolicy(Context context, String typeName) throws FrameworkException {

        String defaultPolicyName = null;
        // Returns null when the type has no default policy.
        Map defaultPolicy = mxType.getDefaultPolicy(context, typeName, false);
        if (defaultPolicy != null) {
            defaultPolicyName = (String) defaultPolicy.get(DomainConstants.SELECT_NAME);
        }
        return defaultPolicyName;
    }

    /**
     * Get a default revision for the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policyName The policy of the revision
     * @return a string containing the default revision
     * @throws FrameworkException if the operation fails.
     */
    public String getDefaultRevision(Context context, String policyName) throws FrameworkException {

        String revision = "";
        Policy p;

        try {
            // With no policy given, this object's own policy is used, so the object must be bound
            // to an id.
            if (policyName == null) {
                boolean opened = openObject(context);
                try {
                    policyName = getPolicy(context).getName();
                }
                finally {
                    closeObject(context, opened);
                }
            }

            p = new Policy(policyName);
            p.open(context);
            // The default revision is the first entry of the policy's revision sequence.
            revision = p.getFirstInSequence();
            p.close(context);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return revision;
    }

    /**
     * Gets the default vault for an object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param otherObject to use to lookup default vault.
     * @return the default vault name.
     * @throws FrameworkException if the operation fails.
     */
    public String getDefaultVault(Context context, BusinessObject otherObject) throws FrameworkException {

        BusinessObject userObject = otherObject;
        String vaultName;

        // A vault not yet loaded on the other object is read by opening and closing that object.
        if (userObject != null) {
            vaultName = userObject.getVault();

            if (vaultName == null) {
                try {
                    userObject.open(context);
                    vaultName = userObject.getVault();
                    userObject.close(context);
                }
                catch (Exception exp) {
                    throw new FrameworkException(exp);
                }
            }
        }
        else {
            // Without another object, the context's vault is used.
            vaultName = context.getVault().getName();
        }
        return vaultName;
    }

    /**
     * Gets first revision of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>BusinessObject</code> representing the first revision of this object.
     * @throws FrameworkException if the operation fails.
     */
    protected BusinessObject getFirstRevision(Context context) throws FrameworkException {

        BusinessObject firstRevision = null;

        // open business object.
        boolean opened = openObject(context);

        try {
            BusinessObjectList revisionsList = getRevisions(context);

            // Returns null when there are no revisions.
            if (revisionsList.size() > 0) {
                firstRevision = (BusinessObject) revisionsList.elementAt(0);
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return firstRevision;
    }

    /**
     * Gets the id of the object in the database.
     *
     * @throws FrameworkException — if the operation fails.
     * @return a string containing the object Id.
     */
    public String getId() throws FrameworkException {

        // No database call is made. An unbound object fails with a message that names its class.
        String id = getObjectId();

        if (id == null) {
            debug("Business Object Id Missing From Bean");
            throw new FrameworkException(StringResource.format(FrameworkStringResource.getString("emxFramework.Beans.DomainObject.MissingObjectId", (Locale) null), "className", this.getClass()
                    .toString()));
        }
        else {
            return id;
        }
    }

    /**
     * Gets the id of the object in database. The object is opened to obtain
     * the id and then closed again if it was not open.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     * @return a string containing the object id
     */

    public String getId(Context context) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        String id = getObjectId();

        // The object is closed again before the id check, so a missing id never leaves it open.
        closeObject(context, opened);

        if (id == null) {
            debug("Business Object Id Missing From Bean");
            throw new FrameworkException(StringResource.format(FrameworkStringResource.getString("emxFramework.Beans.DomainObject.MissingObjectId", (Locale) null), "className", this.getClass()
                    .toString()));
        }
        else {
            return id;
        }
    }

    /**
     * Generic BO select call on the selectable passed on to it.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelect String representing the object selectable.
     * @return a string containing the result of the select
     * @throws FrameworkException if the operation fails
     */
    public String getInfo(Context context, String busSelect) throws FrameworkException {
        String result = null;

        // The shared object select list is used, so any list obtained earlier from
        // getObjectSelectList is emptied by this call.
        SelectList busSelects = getObjectSelectList(1);
        busSelects.addElement(busSelect);
        // A null multi-value list cuts every value down to its first entry, so the result is a
        // single String.
        Map infoMap = getInfo(context, busSelects, null);

        if (infoMap != null) {
            result = (String) infoMap.get(busSelect);
        }
        return result;
    }

    /**
     * Gets basic information requested in the objectSelect list.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects StringList of objects selectables.
     * @return Map of basic information.
     * @throws FrameworkException if the operation fails
     */
    public Map getInfo(Context context, StringList objectSelects) throws FrameworkException {

        StringList selects;

        // A null list uses the shared select list. A given list is copied, so the caller's list is
        // never changed. The id and type are always added.
        if (objectSelects == null) {
            selects = getObjectSelectList(2);
        }
        else {
            selects = new StringList(objectSelects);
        }
        selects.addElement(SELECT_ID);
        selects.addElement(SELECT_TYPE);
        return getInfo(context, selects, MULTI_VALUE_LIST);
    }

    /**
     * Gets basic information requested in the objectSelect list. Selectables
     * not in multiValueList get only their first value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects StringList of objects selectables.
     * @param multiValueList a list of multi-value fields selectables.
     * @return Map of basic information.
     * @throws FrameworkException if the operation fails
     */
    public Map getInfo(Context context, StringList objectSelects, Collection multiValueList) throws FrameworkException {

        Map info = null;
        // open business object.
        boolean opened = openObject(context);

        try {
            BusinessObjectWithSelect objWithSelect;
            // select returns each key with a list of values. The loop below decides which keys
            // keep that list.
            objWithSelect = select(context, objectSelects);
            info = objWithSelect.getHashtable();

            Vector keys = objWithSelect.getSelectKeys();
            Iterator iter = keys.iterator();

            List list;
            Object key;
            while (iter.hasNext()) {
                key = iter.next();
                list = (List) info.get(key);
                if (list != null) {
                    // Keys not listed as multi-value keep only their first value as a String. When
                    // multiValueList is null, this applies to every key.
                    if (multiValueList == null || !multiValueList.contains(key)) {
                        info.put(key, (String) list.get(0));
                    }
                }
            }

            debug("Object Information: ", info.toString());
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return info;
    }

    /**
     * Gets basic information requested in the objectSelect list for an array
     * of object Ids.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIds Object ids for which information is required
     * @param objectSelects StringList of objects selectables.
     * @return MapList with basic information, each element of this corresponds
     *         to one object id pass in the list
     * @throws FrameworkException if the operation fails
     */
    public static MapList getInfo(Context context, String[] objectIds, StringList objectSelects) throws FrameworkException {
        // A null select list means an empty one. Each map in the result belongs to one of the
        // given ids.
        if (objectSelects == null) {
            objectSelects = EMPTY_STRINGLIST;
        }
        MapList objList = null;
        try {
            objList = FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, objectIds, objectSelects));
        }
        catch (Exception exp) {
            throw new FrameworkException(exp.toString());
        }
        return objList;
    }

    /**
     * Gets basic information requested in the objectSelect list for an array
     * of object Ids. Selectables not in multiValueList get only their first value.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectIds Object ids for which information is required
     * @param objectSelects StringList of objects selectables.
     * @param multiValueList a list of multi-value fields selectables.
     * @return MapList with basic information, each element of this corresponds
     *         to one object id pass in the list
     * @throws FrameworkException if the operation fails
     */
    public static MapList getInfo(Context context, String[] objectIds, StringList objectSelects, StringList multiValueList) throws FrameworkException {
        if (objectSelects == null) {
            objectSelects = EMPTY_STRINGLIST;
        }
        MapList objList = null;
        try {
            objList = FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, objectIds, objectSelects), multiValueList);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp.toString());
        }
        return objList;
    }

    /**
     * Gets all values of the given selectable. If the select returns no list,
     * the information found is returned as "key = value" lines.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelect the object selectable.
     * @return StringList of values.
     * @throws FrameworkException if the operation fails
     */
    public StringList getInfoList(Context context, String objectSelect) throws FrameworkException {

        StringList result = null;
        SelectList selects = getObjectSelectList(1);
        selects.addElement(objectSelect);

        // The select is marked multi-value so that its full list of values survives getInfo.
        StringList multiSelects = new StringList(1);
        multiSelects.addElement(objectSelect);

        Map infoMap = getInfo(context, selects, multiSelects);
        result = (StringList) infoMap.get(objectSelect);

        // When the select gives no list, the result holds one "key = value" line per entry found,
        // or stays empty when nothing was found.
        if (result == null) {
            //print out the information on one line.
            result = new StringList();

            if (!infoMap.isEmpty()) {
                Set keySet = infoMap.keySet();
                for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                    String key = (String) iter.next();
                    String sval = (String) infoMap.get(key);
                    result.addElement(key + " = " + sval);
                }
            }
        }

        return result;
    }

    /**
     * Gets the last revision of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>BusinessObject</code> of the last revision of this object.
     * @throws FrameworkException — if the operation fails.
     */
    public BusinessObject getLastRevision(Context context) throws FrameworkException {

        BusinessObject lastRevision = null;
        // open business object.
        boolean opened = openObject(context);

        try {
            BusinessObjectList revisonsList = getRevisions(context);

            // The last element of the revisions list is taken as the last revision, or null when
            // the list is empty.
            if (revisonsList.size() > 0) {
                lastRevision = (BusinessObject) revisonsList.elementAt(revisonsList.size() - 1);
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return lastRevision;
    }

    /**
     * Gets the name of the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     * @return A string containing the name of the object.
     */
    public String getName(Context context) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        try {
            return getName();
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Get an object identified by this decoratedOID in a context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param decoratedOid : id around which this domain object is to be fabricated.
     * @throws FrameworkException if the operation fails
     * @return DomainObject
     * @see DomainObject#newInstance(Context, String)
     */
    public static DomainObject getObject(Context context, DecoratedOid decoratedOid) throws FrameworkException {
        return newInstance(context, decoratedOid.getOID());
    }

    /**
     * Get an object identified by this objectId in a context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId : id around which this domain object is to be fabricated.
     * @throws FrameworkException if the operation fails
     * @return DomainObject
     * @see DomainObject#newInstance(Context, String)
     */
    public static DomainObject getObject(Context context, String objectId) throws FrameworkException {
        return newInstance(context, objectId);
    }

    /**
     * Get an object identified by this business object in a context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busObject : a business Object.
     * @throws FrameworkException if operation fails.
     * @return DomainObject
     * @see DomainObject#newInstance(Context, BusinessObject)
     */
    public static DomainObject getObject(Context context, BusinessObject busObject) throws FrameworkException {
        return newInstance(context, busObject);
    }

    /**
     * Expands objects to the specified depth and retrieve the associated IDs and
     * selection data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationship relationship type pattern
     * @param objectType type pattern of objects to expand.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel number of levels to expand.
     * @param objectSelects objects selectables.
     * @param relationshipSelects relationship selectables
     * @param objectWhere where clause
     * @param relationshipWhere where clause for the relationships
     * @param objectPatternText custom pattern text for filtering.
     * @param busPatternText custom pattern text for filtering.
     * @param relAttrMap name-value pairs for filtering objects on attributes
     * @param partialResultMapList not used
     * @param reuseExisting not used
     * @throws FrameworkException if the operation fails
     * @return MapList of maps. Each map represents entry info.
     */
    public MapList getObjects(Context context, String relationship, String objectType, boolean fromDirection, boolean toDirection, int recurseToLevel, StringList objectSelects,
            StringList relationshipSelects, String objectWhere, String relationshipWhere, String objectPatternText, String busPatternText, Map relAttrMap, MapList partialResultMapList,
            boolean reuseExisting) throws FrameworkException {

        // partialResultMapList and reuseExisting are not passed on.
        return getRelatedObjects(context, relationship, objectType, fromDirection, toDirection, recurseToLevel, objectSelects, relationshipSelects, objectWhere, relationshipWhere, objectPatternText,
                busPatternText, relAttrMap);
    }

    /**
     * Gets access to the BusinessObject select list. The same list is
     * cleared and returned on every call.
     *
     * @param capacity initial capacity of the select list.
     * @return the object selectables.
     */
    public SelectList getObjectSelectList(int capacity) {

        // One list per instance is reused: every call empties it. A list returned earlier must not
        // be kept across another call on this object, because getInfo, getRelatedObjects and
        // others fetch the same list.
        if (_objectSelectList == null) {
            _objectSelectList = new SelectList(capacity);
        }
        else {
            _objectSelectList.clear();
            // ensureCapacity only grows the backing storage. A smaller capacity than before leaves
            // the list as it is.
            _objectSelectList.ensureCapacity(capacity);
        }

        return _objectSelectList;
    }

    /**
     * Gets information about parent objects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param recurseToLevel number of levels to expand.
     * @param objectSelect object selectables.
     * @param relationshipPattern relationship type pattern
     * @return MapList of maps. Each map represents entry info.
     * @throws FrameworkException if the operation fails.
     * @see #getRelatedObjects(Context, String, String, StringList, StringList, boolean, boolean, short, String, String)
     */
    protected MapList getParentInfo(Context context, int recurseToLevel, StringList objectSelect, String relationshipPattern) throws FrameworkException {

        // Parents are reached in the from direction only, across all object types.
        return getRelatedObjects(context, relationshipPattern, "*", objectSelect, null, true, false, (short) recurseToLevel, null, null);
    }

    /**
     * Gets the policies of this object's type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return MapList of maps. Each map represents entry info.
     * @throws FrameworkException if the operation fails
     */
    public MapList getPolicies(Context context) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            // These are the policies allowed for this object's type, not only its current policy.
            return mxType.getPolicies(context, getTypeName(), false);
        }
        catch (MatrixException exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Gets a related object using the relationship pattern. Only the first
     * related object found is returned. If no related object is found, then
     * null is returned.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipPattern Pattern specifying relationship types which
     *            connect this object to the object of interest.
     * @param from True if they are connected from this object.
     * @param objectSelect object selectables.
     * @param relationshipSelect relationship selectables.
     * @return the first element (if it exists) of a MapList of maps.
     *         Each map represents entry info.
     * @throws FrameworkException if the operation fails.
     */
    public Map getRelatedObject(Context context, String relationshipPattern, boolean from, StringList objectSelect, StringList relationshipSelect) throws FrameworkException {

        // from selects the direction: true expands only the to side, false only the from side, one
        // level deep. The first map is returned, or null when there is none.
        MapList mapList = getRelatedObjects(context, relationshipPattern, "*", objectSelect, relationshipSelect, !from, from, (short) 1, null, null);

        Map relatedObject = null;

        if (mapList.size() > 0) {
            relatedObject = (Map) mapList.get(0);
        }
        return relatedObject;
    }

    /**
     * Expands the object to the specified depth and retrieve the associated IDs
     * and selection data, with a record limit.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationship relationship type pattern
     * @param objectType type pattern of objects to expand.
     * @param objectSelects object selectables.
     * @param relationshipSelects relationship selectables.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel Number of levels to expand.
     * @param objectWhere object where clause.
     * @param relationshipWhere relationship where clause.
     * @param limit record limit.
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRelatedObjects(Context context, String relationship, String objectType, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere, int limit) throws FrameworkException {

        return getRelatedObjects(context, relationship, objectType, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, limit, null, null, null);
    }

    /**
     * Expands the object to the specified depth and retrieve the associated IDs
     * and selection data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationship relationship type pattern
     * @param objectType type pattern of objects to expand.
     * @param objectSelects object selectables.
     * @param relationshipSelects relationship selectables.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel Number of levels to expand.
     * @param objectWhere object where clause.
     * @param relationshipWhere relationship where clause.
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRelatedObjects(Context context, String relationship, String objectType, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere) throws FrameworkException {

        return getRelatedObjects(context, relationship, objectType, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, null, null, null);
    }

    /**
     * Expand the object to the specified depth and retrieve the associated IDs
     * and selection data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern type pattern of relationships to expand.
     * @param objectPattern type pattern of objects to expand.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel number of levels to expand.
     * @param objectSelect object selectables.
     * @param relationshipSelect relationship slectables.
     * @param objectWhere where clause.
     * @param relationshipWhere relationship where clause.
     * @param objectPatternText custom pattern text for filtering.
     * @param busPatternText custom pattern text for filtering.
     * @param attributeFilterMap name-value pairs for filtering objects on multiple attributes
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, boolean fromDirection, boolean toDirection, int recurseToLevel, StringList objectSelect,
            StringList relationshipSelect, String objectWhere, String relationshipWhere, String objectPatternText, String busPatternText, Map attributeFilterMap) throws FrameworkException {

        // A limit of 0 is passed on.
        return getRelatedObjects(context, busPattern, objectPattern, fromDirection, toDirection, recurseToLevel, objectSelect, relationshipSelect, objectWhere, relationshipWhere, 0, objectPatternText,
                busPatternText, attributeFilterMap);
    }

    /**
     * Expand the object to the specified depth and retrieve the associated IDs
     * and selection data. The id and type of the objects and the connection id
     * are always selected.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern type pattern of relationships to expand.
     * @param objectPattern type pattern of objects to expand.
     * @param fromDirection True if from objects desired.
     * @param toDirection If true show to direction.
     * @param recurseToLevel number of levels to expand.
     * @param objectSelect object selectables.
     * @param relationshipSelect relationship selectables.
     * @param objectWhere where clause.
     * @param relationshipWhere relationship where clause.
     * @param limit record limit.
     * @param objectPatternText custom pattern text for filtering.
     * @param busPatternText custom pattern text for filtering.
     * @param attributeFilterMap name-value pairs for filtering objects on multiple attributes
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, boolean fromDirection, boolean toDirection, int recurseToLevel, StringList objectSelect,
            StringList relationshipSelect, String objectWhere, String relationshipWhere, int limit, String objectPatternText, String busPatternText, Map attributeFilterMap)
            throws FrameworkException {

        boolean opened = openObject(context);

        try {
            // A null select list uses the shared object list. A given list is changed in place and
            // gains the id and type selects when they are missing, so the caller sees them
            // afterwards.
            if (objectSelect == null) {
                objectSelect = getObjectSelectList(2);
            }

            if (!objectSelect.contains(SELECT_ID)) {
                objectSelect.addElement(SELECT_ID);
            }

            if (!objectSelect.contains(SELECT_TYPE)) {
                objectSelect.addElement(SELECT_TYPE);
            }

            if (relationshipSelect == null) {
                relationshipSelect = getRelationshipSelectList(1);
            }

            // The relationship list is copied before the connection id is added, so the caller's
            // list is left as it was.
            if (!relationshipSelect.contains(SELECT_CONNECTION_ID)) {
                relationshipSelect = new StringList(relationshipSelect);
                relationshipSelect.addElement(SELECT_CONNECTION_ID);
            }

            Pattern busPatternObj = null;
            Pattern objectPatternObj = null;

            //prepare the patterns
            if (objectPatternText != null && !objectPatternText.equals("")) {
                // Pattern objects are built only for non-empty text. Null or empty text means no
                // extra filtering.
                objectPatternObj = new Pattern(objectPatternText);
            }
            if (busPatternText != null && !busPatternText.equals("")) {
                busPatternObj = new Pattern(busPatternText);
            }

            //perform query
            return getRelatedObjects(context, busPattern, objectPattern, objectSelect, relationshipSelect, fromDirection, toDirection, (short) recurseToLevel, objectWhere, relationshipWhere,
                    (short) limit, true, false, PAGE_SIZE, busPatternObj, objectPatternObj, attributeFilterMap, (String) null);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Expand the object to the specified depth and retrieve the associated IDs
     * and selection data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern type pattern of relationships to expand.
     * @param objectPattern type pattern of objects to expand.
     * @param objectSelects object selectables.
     * @param relationshipSelects relationship selectables.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel number of levels to expand
     * @param objectWhere object where expression.
     * @param relationshipWhere relationship where expression.
     * @param busPatternObj custom pattern for filtering.
     * @param objectPatternObj custom pattern for filtering.
     * @param attributeFilterMap name-value pairs for filtering objects on multiple attributes
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException if the operation fails
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere, Pattern busPatternObj, Pattern objectPatternObj, Map attributeFilterMap) throws FrameworkException {
        return getRelatedObjects(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, 0, busPatternObj,
                objectPatternObj, attributeFilterMap);
    }

    /**
     * Expand the object to the specified depth and retrieve the associated IDs
     * and selection data. Null selects and where clauses are replaced by
     * empty ones.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern type pattern of relationships to expand.
     * @param objectPattern type pattern of objects to expand.
     * @param objectSelects object selectables.
     * @param relationshipSelects relationship selectables.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel Number of levels to expand
     * @param objectWhere object where expression.
     * @param relationshipWhere relationship where expression.
     * @param limit record limit.
     * @param busPatternObj custom pattern for filtering.
     * @param objectPatternObj custom pattern for filtering.
     * @param attributeFilterMap name-value pairs for filtering objects on multiple attributes
     * @return MapList containing relationships and their contents.
     * @throws FrameworkException — if the operation fails.
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere, int limit, Pattern busPatternObj, Pattern objectPatternObj, Map attributeFilterMap) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            // Null selects become empty lists, and null where clauses become empty strings, before
            // the expansion.
            if (objectSelects == null) {
                objectSelects = EMPTY_STRINGLIST;
            }

            if (relationshipSelects == null) {
                relationshipSelects = EMPTY_STRINGLIST;
            }

            if (objectWhere == null) {
                objectWhere = "";
            }

            if (relationshipWhere == null) {
                relationshipWhere = "";
            }

            if (busPattern == null || "".equals(busPattern)) {
                busPattern = "*";
            }

            // Same lazy, locked read of the type-pattern property as in expandSelect.
            synchronized (DomainObject.class) {
                if (ENABLE_TYPE_PATTERN_NULL_AS_ALL == null) {
                    try {
                        ENABLE_TYPE_PATTERN_NULL_AS_ALL = "false";
                        ENABLE_TYPE_PATTERN_NULL_AS_ALL = FrameworkProperties.getProperty(context, "emxFramework.enableTypePattern_NULL_as_ALL");
                    }
                    catch (Exception ex) {
                        //Do nothing.
                    }
                }

                // if type pattern is null or empty, set it to "*"
                if (ENABLE_TYPE_PATTERN_NULL_AS_ALL != null && "true".equalsIgnoreCase(ENABLE_TYPE_PATTERN_NULL_AS_ALL)) {
                    if (objectPattern == null || "".equals(objectPattern)) {
                        objectPattern = "*";
                    }
                }
            }

            return getRelatedObjects(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, (short) limit, true,
                    false, PAGE_SIZE, busPatternObj, objectPatternObj, attributeFilterMap, (String) null);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Expands the object to the specified depth and retrieve the associated IDs
     * and selection data. A transaction is started if none is active.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busPattern type pattern of relationships to expand.
     * @param objectPattern type pattern of objects to expand.
     * @param objectSelects object selectables.
     * @param relationshipSelects relationship selectables.
     * @param fromDirection True if from objects desired.
     * @param toDirection if true show to direction.
     * @param recurseToLevel Number of levels to expand.
     * @param objectWhere an object where expression.
     * @param relationshipWhere relationship where expression.
     * @param limit record limit.
     * @param checkHidden if true hidden types are filtered.
     * @param prevDupes true prevent duplicates.
     * @param maxPageSize max page size.
     * @param busPatternObj custom pattern for filtering.
     * @param objectPatternObj custom pattern for filtering.
     * @param attributeFilterMap name-value pairs for filtering objects on multiple attributes
     * @param application passed on to the result conversion.
     * @return a MapList that is filled with the related objects.
     * @throws FrameworkException if the operation fails.
     * @see BusinessObject#getExpansionIterator
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere, short limit, boolean checkHidden, boolean prevDupes, short maxPageSize, Pattern busPatternObj, Pattern objectPatternObj,
            Map attributeFilterMap, String application) throws FrameworkException {

        boolean needStartTxn = false;
        try {
            MapList objectList = new MapList();

            //Add the select list data
            if (objectSelects == null) {
                objectSelects = EMPTY_STRINGLIST;
            }

            if (relationshipSelects == null) {
                relationshipSelects = EMPTY_STRINGLIST;
            }

            if (objectWhere == null) {
                objectWhere = "";
            }

            if (relationshipWhere == null) {
                relationshipWhere = "";
            }

            // A read-only transaction is started only when none is active, and only that
            // transaction is ended here.
            if (!ContextUtil.isTransactionActive(context))
                needStartTxn = true;

            if (needStartTxn)
                ContextUtil.startTransaction(context, false);

            if (busPattern == null || "".equals(busPattern)) {
                busPattern = "*";
            }

            // if type pattern is null or empty, set it to "*"
            if (ENABLE_TYPE_PATTERN_NULL_AS_ALL == null) {
                try {
                    ENABLE_TYPE_PATTERN_NULL_AS_ALL = "false";
                    ENABLE_TYPE_PATTERN_NULL_AS_ALL = FrameworkProperties.getProperty(context, "emxFramework.enableTypePattern_NULL_as_ALL");
                }
                catch (Exception ex) {
                    //Do nothing.
                }
            }

            if (ENABLE_TYPE_PATTERN_NULL_AS_ALL != null && "true".equalsIgnoreCase(ENABLE_TYPE_PATTERN_NULL_AS_ALL)) {
                if (objectPattern == null || "".equals(objectPattern)) {
                    objectPattern = "*";
                }
            }

            //perform query
            objectList = FrameworkUtil.toMapList(getExpansionIterator(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere,
                    relationshipWhere, limit, checkHidden, prevDupes, maxPageSize, false), limit, busPatternObj, objectPatternObj, attributeFilterMap, application);

            if (needStartTxn)
                ContextUtil.commitTransaction(context);
            return objectList;
        }
        catch (Exception exp) {
            exp.printStackTrace();

            if (needStartTxn)
                ContextUtil.abortTransaction(context);

            throw new FrameworkException(exp.toString());
        }
    }

    /**
     * Expands the object like the variant without effectivity, additionally
     * applying an effectivity expression to objects and relationships.
     *
     * @see #getRelatedObjects(Context, String, String, StringList, StringList, boolean, boolean, short, String, String, short, boolean, boolean, short, Pattern, Pattern, Map, String, String, short)
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere, short limit, boolean checkHidden, boolean prevDupes, short maxPageSize, Pattern busPatternObj, Pattern objectPatternObj,
            Map attributeFilterMap, String application, String effectivityExpression) throws FrameworkException {
        // The effectivity filter is applied to both objects and relationships, as filterApplyTo 0.
        return getRelatedObjects(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, limit, checkHidden,
                prevDupes, maxPageSize, busPatternObj, objectPatternObj, attributeFilterMap, application, effectivityExpression, (short) 0);
    }

    /**
     * Expands the object, applying an effectivity expression when the
     * effectivity framework is registered.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param effectivityExpression the effectivity expression; compiled forms
     *            are marked with x'.
     * @param filterApplyTo where the filter is applied:
     *        0: object and relationship, 1: relationship, 2: object
     * @return a MapList that is filled with the related objects.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRelatedObjects(Context context, String busPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean fromDirection, boolean toDirection,
            short recurseToLevel, String objectWhere, String relationshipWhere, short limit, boolean checkHidden, boolean prevDupes, short maxPageSize, Pattern busPatternObj, Pattern objectPatternObj,
            Map attributeFilterMap, String application, String effectivityExpression, short filterApplyTo) throws FrameworkException {

        String filterIdString = "";
        StringList filterIds = new StringList();

        try {
            // A null or empty expression, or the literal text null in any case, skips filtering
            // entirely and runs the plain expansion.
            if (effectivityExpression == null || effectivityExpression.equalsIgnoreCase("null") || effectivityExpression.equals("")) {
                return getRelatedObjects(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, limit,
                        checkHidden, prevDupes, maxPageSize, busPatternObj, objectPatternObj, attributeFilterMap, application);
            }

            // Filtering applies only when the effectivity suite is registered. Otherwise the
            // expression is ignored, and the plain expansion at the end of the try block runs.
            if (FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null)) {
                StringBuffer filterBuffer = new StringBuffer(100);
                String filterExpression;

                // Each compiled form starts at x' and ends before the next space. It is replaced
                // by a config filter test, and the text around the forms is kept. Example: "P
                // x'AAA Q x'BBB R" becomes "escape (P F1 Q F2 R)", where F1 and F2 are the tests
                // built for AAA and BBB.
                if (effectivityExpression.indexOf("x'") >= 0) {
                    // replace each compiled form by a call to the config filter
                    int start = effectivityExpression.indexOf("x'");
                    // A compiled form found this way must be followed by a space, because the end
                    // index marks where the form stops and where the copied text resumes.
                    int end = effectivityExpression.indexOf(" ", start);
                    String compiledForm = effectivityExpression.substring(start + 2, end);
                    filterBuffer.append("escape (");
                    filterBuffer.append(effectivityExpression.substring(0, start));

                    while (compiledForm != null && compiledForm.length() > 0) {
                        String filterId = initializeConfigFilter(context, compiledForm);
                        filterIds.addElement(filterId);
                        filterBuffer.append(constructConfigFilter(context, filterId));

                        // The search for the next form resumes at the end of the previous one. The
                        // text between two forms, such as " Q " in the example above, is copied
                        // unchanged.
                        int next = effectivityExpression.indexOf("x'", end);
                        if (next > 0) {
                            filterBuffer.append(effectivityExpression.substring(end, next));
                            end = effectivityExpression.indexOf(" ", next);
                            if (end > 0) {
                                compiledForm = effectivityExpression.substring(next + 2, end);
                                continue;
                            }
                            compiledForm = effectivityExpression.substring(next + 2);
                            continue;
                        }
                        compiledForm = null;
                    }

                    // Whatever follows the last form, such as " R", is appended before the closing
                    // bracket of the escape clause.
                    if (end > 0) {
                        filterBuffer.append(effectivityExpression.substring(end));
                    }
                    filterBuffer.append(")");
                    filterExpression = filterBuffer.toString();
                }
                else {
                    // Without any x' marker, the whole expression is taken as one compiled form
                    // and gets a single filter.
                    String filterId = initializeConfigFilter(context, effectivityExpression);
                    filterIds.addElement(filterId);
                    filterExpression = "escape (".concat(constructConfigFilter(context, filterId)).concat(")");
                }

                StringBuffer whereBuffer = new StringBuffer(250);
                boolean applyToObject = false;
                boolean applyToRelationship = false;

                // Values outside 0..2 fall back to 0, which filters both objects and
                // relationships. 1 filters only relationships, and 2 only objects.
                if (filterApplyTo < 0 || filterApplyTo > 2) {
                    filterApplyTo = 0;
                }
                if (filterApplyTo == 0 || filterApplyTo == 2) {
                    applyToObject = true;
                }
                if (filterApplyTo == 0 || filterApplyTo == 1) {
                    applyToRelationship = true;
                }

                if (filterExpression != null && filterExpression.length() > 0 && applyToObject) {
                    // An existing where clause is kept and combined with the filter as "filter &&
                    // (existing)". An empty clause is replaced by the filter alone.
                    if (objectWhere != null && objectWhere.length() > 0) {
                        whereBuffer.append(filterExpression);
                        whereBuffer.append(" && (");
                        whereBuffer.append(objectWhere);
                        whereBuffer.append(")");
                        objectWhere = whereBuffer.toString();
                    }
                    else {
                        objectWhere = filterExpression;
                    }
                }

                if (filterExpression != null && filterExpression.length() > 0 && applyToRelationship) {
                    if (relationshipWhere != null && relationshipWhere.length() > 0) {
                        // The buffer may still hold the object clause built above, so it is
                        // emptied before the relationship clause is written into it.
                        whereBuffer.delete(0, whereBuffer.length());
                        whereBuffer.append(filterExpression);
                        whereBuffer.append(" && (");
                        whereBuffer.append(relationshipWhere);
                        whereBuffer.append(")");
                        relationshipWhere = whereBuffer.toString();
                    }
                    else {
                        relationshipWhere = filterExpression;
                    }
                }

                return getRelatedObjects(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, limit,
                        checkHidden, prevDupes, maxPageSize, busPatternObj, objectPatternObj, attributeFilterMap, application);
            }

            return getRelatedObjects(context, busPattern, objectPattern, objectSelects, relationshipSelects, fromDirection, toDirection, recurseToLevel, objectWhere, relationshipWhere, limit,
                    checkHidden, prevDupes, maxPageSize, busPatternObj, objectPatternObj, attributeFilterMap, application);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            // Every filter created above is released, also when the expansion throws. The result
            // has already been built when this block runs, so releasing cannot affect it.
            for (Iterator iter = filterIds.iterator(); iter.hasNext();) {
                String filterId = (String) iter.next();
                if (filterId != null && !filterId.equals("")) {
                    releaseConfigFilter(context, filterId);
                }
            }
        }
    }

    /**
     * Initializes a config filter for the compiled effectivity form.
     *
     * @return the id of the filter
     */
    private static String initializeConfigFilter(Context context, String compiledForm) throws FrameworkException {
        // The text printed by the init program is taken as the filter id. The same id is later
        // handed to the apply and release programs.
        StringBuffer command = new StringBuffer(250);
        command.append("exec program ConfigFiltering_InitFilter \"");
        command.append(compiledForm);
        command.append("\"");
        return MqlUtil.mqlCommand(context, command.toString());
    }

    /**
     * Builds the where expression applying the given config filter.
     */
    private static String constructConfigFilter(Context context, String filterId) throws FrameworkException {
        // Inside the execute[...] clause, the brackets of the compiled-form attribute select are
        // written as \[ and \].
        String compiledFormSelect = "attribute\\[" + PropertyUtil.getSchemaProperty(context, "attribute_EffectivityCompiledForm")
                + "\\]";
        StringBuffer expression = new StringBuffer(100);
        // Objects without the effectivity framework interface evaluate to 1 without running the
        // program. All others are tested by ConfigFiltering_ApplyFilter with the filter id and
        // their compiled form, and match only when it returns TRUE.
        expression.append("IF (interface[");
        expression.append(PropertyUtil.getSchemaProperty(context, "interface_EffectivityFramework"));
        expression.append("]");
        expression.append(" == FALSE) THEN 1 ELSE (");
        expression.append("execute[ConfigFiltering_ApplyFilter \"");
        expression.append(filterId);
        expression.append("\" ");
        expression.append(compiledFormSelect);
        expression.append("]==\"TRUE\"");
        expression.append(")");
        return expression.toString();
    }

    /**
     * Releases the given config filter.
     */
    private static void releaseConfigFilter(Context context, String filterId) throws FrameworkException {
        // Called from the finally block of the effectivity expansion for each non-empty filter id
        // collected there.
        StringBuffer command = new StringBuffer(250);
        command.append("exec program ConfigFiltering_ReleaseFilter \"");
        command.append(filterId);
        command.append("\"");
        MqlUtil.mqlCommand(context, command.toString());
    }

    /**
     * Gets the related object for the relationship.
     *
     * @see #getRelatedObject
     */
    protected Map getRelationship(Context context, String relationshipPattern, boolean from, StringList objectSelect, StringList relationshipSelect) throws FrameworkException {
        return getRelatedObject(context, relationshipPattern, from, objectSelect, relationshipSelect);
    }

    /**
     * Gets access to the relationship select list. The same list is
     * cleared and returned on every call.
     *
     * @param capacity initial capacity of the select list.
     * @return the relationship selectables.
     */
    public SelectList getRelationshipSelectList(int capacity) {

        // Same reuse rule as the object select list: every call empties and returns the one list
        // held by this instance.
        if (_relationshipSelectList == null) {
            _relationshipSelectList = new SelectList(capacity);
        }
        else {
            _relationshipSelectList.clear();
            _relationshipSelectList.ensureCapacity(capacity);
        }

        return _relationshipSelectList;
    }

    /**
     * Gets the revision of the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return the revision.
     * @throws FrameworkException if the operation fails.
     */
    public String getRevision(Context context) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            return getRevision();
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Get information about the revisions of this object. Note that the select
     * key is the same as the object selectable passed in.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects business object selectables.
     * @param useCached if true, the revisions fetched before are returned
     *            when present.
     * @return MapList.
     * @throws FrameworkException.
     */
	public MapList getRevisions(Context context, StringList objectSelects,
            boolean useCached) throws FrameworkException {
        try {
            // With useCached set, revisions fetched before are returned without a database call,
            // whatever selects are passed now.
            if (!useCached || _revisions == null) {
                boolean opened = openObject(context);

                try {
                    BusinessObjectList revisions = getRevisions(context);
                    // The cache is replaced, and that same list is returned to the caller, so
                    // changes made to it show in later cached reads.
                    _revisions = new MapList(revisions.size());

                    if (objectSelects == null) {
                        objectSelects = EMPTY_STRINGLIST;
                    }

                    BusinessObjectItr busItr = new BusinessObjectItr(revisions);

                    while (busItr.next()) {
                        // One map per revision, in revision order. MULTI_VALUE_LIST decides which
                        // selects keep lists.
                        _revisions.add(mxBus.print(context, busItr.obj(), objectSelects, MULTI_VALUE_LIST));
                    }

                    debug("Revision History: ", _revisions.toString());
                }
                finally {
                    closeObject(context, opened);
                }
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return _revisions;
    }

    /**
     * Gets information about revisions of this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelect StringList of single value selectables.
     * @param relationshipSelect StringList of multi value selectables.
     * @return MapList of information about revisions of this object.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRevisionsInfo(Context context, StringList objectSelect, StringList relationshipSelect) throws FrameworkException {

        MapList selectMapList = new MapList();

        // Object selects are read as single values and relationship selects as lists. Both go into
        // one select request.
        int objSelectSize = objectSelect.size();
        int relSelectSize = relationshipSelect.size();
        /** Select parameters */
        StringList selects = new StringList(1);

        for (int i = 0; i < objSelectSize; i++) {
            selects.addElement(objectSelect.elementAt(i));
        }

        for (int j = 0; j < relSelectSize; j++) {
            selects.addElement(relationshipSelect.elementAt(j));
        }

        try {
            BusinessObjectList revisions = getRevisions(context);
            BusinessObjectItr revsItr = new BusinessObjectItr(revisions);
            String objectIds[] = new String[revisions.size()];

            /** Prepare the list of select Ids */
            int i = 0;

            BusinessObject tmpBusObj;

            while (revsItr.next()) {
                tmpBusObj = revsItr.obj();
                objectIds[i++] = tmpBusObj.getObjectId(context);
            }
            // The revisions iterator is rewound and walked again in step with the select results.
            // This pairs them by position, in the order of the ids passed.
            revsItr.reset();

            BusinessObjectWithSelectList revsWSSelList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selects);
            BusinessObjectWithSelectItr revsWSItr = new BusinessObjectWithSelectItr(revsWSSelList);
            HashMap selectMap;
            BusinessObjectWithSelect tmpBusObjSel;
            String tmpValue;

            while (revsWSItr.next()) {
                revsItr.next();

                tmpBusObjSel = revsWSItr.obj();
                tmpBusObj = revsItr.obj();
                selectMap = new HashMap();
                // Type, name, revision and id come from the revision object itself, not from the
                // selects.
                selectMap.put(SELECT_TYPE, tmpBusObj.getTypeName());
                selectMap.put(SELECT_NAME, tmpBusObj.getName());
                selectMap.put(SELECT_REVISION, tmpBusObj.getRevision());
                selectMap.put(SELECT_ID, tmpBusObj.getObjectId());

                for (i = 0; i < objSelectSize; i++) {
                    tmpValue = (String) objectSelect.elementAt(i);
                    selectMap.put(tmpValue, tmpBusObjSel.getSelectData(tmpValue));
                }

                for (i = 0; i < relSelectSize; i++) {
                    tmpValue = (String) relationshipSelect.elementAt(i);
                    selectMap.put(tmpValue, tmpBusObjSel.getSelectDataList(tmpValue));
                }
                selectMapList.add(selectMap);
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return selectMapList;
    }

    /**
     * Gets the states of the current policy that have routes connected.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param state route base state.
     * @return A hashtable with route info for states.
     * @throws FrameworkException if operation fails.
     */
    public Map getRouteInfoForStates(Context context, String state) throws FrameworkException {

        Hashtable stateTable = new Hashtable();
        String routeState;
        String routePolicy;

        SelectList busSelects = getObjectSelectList(1);
        busSelects.addId();

        SelectList relSelects = getObjectSelectList(3);
        relSelects.addId();
        relSelects.addAttribute(ATTRIBUTE_ROUTE_BASE_POLICY);
        relSelects.addAttribute(ATTRIBUTE_ROUTE_BASE_STATE);

        try {
            ExpansionWithSelect expansionObj = expandSelect(context, RELATIONSHIP_OBJECT_ROUTE, TYPE_ROUTE, busSelects, relSelects, false, true, (short) 1, "", "", false);

            RelationshipWithSelectItr relWithSelectItr = new RelationshipWithSelectItr(expansionObj.getRelationships());
            Hashtable hashTable;

            Hashtable idTable = new Hashtable();
            String currentPolicyName = getInfo(context, "policy");

            // For each object route connection, a base state that is null, the text null, or
            // different from the requested state is translated from symbolic to real names through
            // the route's policy. A state equal to the requested one is kept as given.
            while (relWithSelectItr.next()) {
                if (relWithSelectItr.obj().getTypeName().equals(RELATIONSHIP_OBJECT_ROUTE)) {
                    hashTable = relWithSelectItr.obj().getRelationshipData();
                    routePolicy = (String) hashTable.get("attribute[" + ATTRIBUTE_ROUTE_BASE_POLICY + "]");
                    routeState = (String) hashTable.get("attribute[" + ATTRIBUTE_ROUTE_BASE_STATE + "]");

                    if (routeState == null || routeState.equalsIgnoreCase("null") || !routeState.equals(state)) {
                        routePolicy = PropertyUtil.getSchemaProperty(context, routePolicy);
                        routeState = FrameworkUtil.lookupStateName(context, routePolicy, routeState);
                    }
                    if (null == routePolicy) {
                        routePolicy = "";
                    }
                    if (null == routeState) {
                        routeState = "";
                    }
                    // skip routes of other policies
                    if (routePolicy.length() > 0 && !routePolicy.equalsIgnoreCase(currentPolicyName)) {
                        // Routes of another policy are skipped. An empty route policy is not
                        // skipped, but the check below still adds no entry for it.
                        continue;
                    }
                    // Each state that has a route appears once, mapped to "true".
                    if (routeState.length() > 0 && routePolicy.length() > 0 && !stateTable.containsKey(routeState)) {
                        stateTable.put(routeState, "true");
                    }
                }
            }
        }
        catch (MatrixException exp) {
            throw new FrameworkException(exp);
        }
        return stateTable;
    }

    /**
     * Get signature details for a given state
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromState State representing current state.
     * @param toState State representing state to which the promotion will
     *            happen.
     * @return a MapList of maps, each map representing a signature.
     * @throws Exception if an error occurs.
     */
    public MapList getSignaturesDetails(Context context, State fromState, State toState) throws Exception {
        return getSignaturesDetails(context, fromState.getName(), toState.getName());
    }

    /**
     * Get signature details for a given state
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromState name of the current state.
     * @param toState name of the state to which the promotion will
     *            happen.
     * @return a MapList of maps, each map representing a signature.
     * @throws Exception if an error occurs.
     */
    public MapList getSignaturesDetails(Context context, String fromState, String toState) throws Exception {

        MapList signatureDetailsMapList = new MapList();
        // Each signature becomes one map, with its flags given as the strings TRUE or FALSE.
        SignatureItr sigItr = new SignatureItr(getSignatures(context, fromState, toState));

        while (sigItr.next()) {
            Map signatureDetailsMap = new HashMap();
            Signature signature = sigItr.obj();
            String name = signature.getName();
            String signer = signature.getSigner();
            String comments = signature.getComment();
            String approve = (signature.isApproved() ? "TRUE" : "FALSE");
            String reject = (signature.isRejected() ? "TRUE" : "FALSE");
            String ignore = (signature.isIgnored() ? "TRUE" : "FALSE");
            String sign = (signature.isSigned() ? "TRUE" : "FALSE");

            signatureDetailsMap.put("name", name);
            signatureDetailsMap.put("signer", signer);
            signatureDetailsMap.put("comment", comments);
            signatureDetailsMap.put("approved", approve);
            signatureDetailsMap.put("rejected", reject);
            signatureDetailsMap.put("ignored", ignore);
            signatureDetailsMap.put("signed", sign);

            StringList stringList = new StringList(3);
            // The selects are built per signature, e.g. state[Review].signature[Lead].hasapprove,
            // so getInfo runs once for each signature.
            String hasApprove = "state[" + fromState + "].signature[" + name + "].hasapprove";
            String hasReject = "state[" + fromState + "].signature[" + name + "].hasreject";
            String hasIgnore = "state[" + fromState + "].signature[" + name + "].hasignore";

            stringList.add(hasApprove);
            stringList.add(hasReject);
            stringList.add(hasIgnore);

            Map map = getInfo(context, stringList);

            // The has keys are set only when the print returned values.
            if (map != null && map.size() > 0) {

                String ha = (String) map.get(hasApprove);
                String hr = (String) map.get(hasReject);
                String hi = (String) map.get(hasIgnore);

                signatureDetailsMap.put("hasapprove", ha);
                signatureDetailsMap.put("hasreject", hr);
                signatureDetailsMap.put("hasignore", hi);
            }
            signatureDetailsMapList.add(signatureDetailsMap);
        }
        return signatureDetailsMapList;

    }

    /**
     * This method fetches the signatures information
     *
     * @param signature
     *            Current state
     * @param stateAfterPromotion
     *            State after promotion
     * @param routes
     *            List of routes
     * @return a HashMap containing state name, list of signature names,lists of
     *         comments, signatures and ids of routes.
     **/

    private HashMap getSignaturesInfo(Context context, State signature, State stateAfterPromotion, MapList routes) throws Exception {

        HashMap signatureInfo = new HashMap();
        String stateVal = null;
        StringList signatureNames;
        StringList signersList;
        StringList approveStatusList;
        StringList commentsList;
        Signature signatureTemp;

        State present = signature;

        stateVal = present.getName();
        signatureInfo.put("name", stateVal);
        Hashtable stateMap = new Hashtable();

        String attrRouteBaseState = getAttributeSelect(ATTRIBUTE_ROUTE_BASE_STATE);

        signatureNames = new StringList();
        signersList = new StringList();
        approveStatusList = new StringList();
        commentsList = new StringList();

        // The signature lists are filled only when a target state is given. The route list is
        // always set.
        if (stateAfterPromotion != null) {
            SignatureItr sItr = new SignatureItr(getSignatures(context, signature, stateAfterPromotion));

            while (sItr.next()) {
                signatureTemp = sItr.obj();
                signatureNames.addElement(signatureTemp.getName());
                signersList.addElement(signatureTemp.getSigner());
                commentsList.addElement(signatureTemp.getComment());

                // Only the first matching flag is reported, checked in the order approved,
                // rejected, ignored, signed.
                if (signatureTemp.isApproved()) {
                    approveStatusList.addElement("Approved");
                }
                else if (signatureTemp.isRejected()) {
                    approveStatusList.addElement("Rejected");
                }
                else if (signatureTemp.isIgnored()) {
                    approveStatusList.addElement("Ignore");
                }
                else if (signatureTemp.isSigned()) {
                    approveStatusList.addElement("Signed");
                }
                else {
                    approveStatusList.addElement("Not Signed");
                }
            }

            signatureInfo.put("signature", signatureNames);
            signatureInfo.put("signers", signersList);
            signatureInfo.put("status", approveStatusList);
            signatureInfo.put("comments", commentsList);
        }

        Vector routesTemp = new Vector();
        String routeStateMarkeupName = "";
        String _curPolicyName = "";
        // The object is opened and closed directly here to read its policy name.
        open(context);

        try {
            _curPolicyName = getPolicy(context).getName();
        }
        finally {
            close(context);
        }

        // The state name is passed through reverseLookupStateName for the current policy and
        // compared with each route's base state.
        String _routeBaseState = FrameworkUtil.reverseLookupStateName(context, _curPolicyName, stateVal);
        Hashtable stateTable;
        String routeState;
        String stateID;

        for (int i = 0; i < routes.size(); i++) {
            stateTable = (Hashtable) routes.get(i);
            routeState = (String) stateTable.get(attrRouteBaseState);
            stateID = (String) stateTable.get(SELECT_ID);

            if (_routeBaseState.equals(routeState)) {
                routesTemp.add(stateID);
            }
        }

        signatureInfo.put("routes", routesTemp);
        return signatureInfo;
    }

    /**
     * Get a specific state for this object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param stateName name of the state.
     * @return A <code>State</code> object.
     * @throws FrameworkException if the operation fails.
     */
    protected State getState(Context context, String stateName) throws FrameworkException {

        State state = null;
        boolean opened = openObject(context);

        try {
            StateItr stateItr = new StateItr(getStates(context));

            boolean hasNext = false;
            hasNext = stateItr.next();

            while (hasNext) {
                // The match ignores case. Returns null when the policy has no state of that name.
                if (stateItr.obj().getName().equalsIgnoreCase(stateName)) {
                    return stateItr.obj();
                }
                hasNext = stateItr.next();
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return state;
    }

    /**
     * Gets the type for this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     * @return a string containing the object type.
     */
    public String getType(Context context) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            return FrameworkUtil.getType(context, this);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Gets the names of the attributes associated with a type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName The name of the type.
     * @return a StringList containing type attributes.
     * @throws FrameworkException if the operation fails.
     */
    protected static StringList getTypeAttributeNames(Context context, String typeName) throws FrameworkException {

        BusinessType bustype = null;

        try {
            // The type is looked up in the context's vault.
            bustype = new BusinessType(typeName, context.getVault());
            bustype.open(context);
            AttributeTypeList atypelist = bustype.getAttributeTypes(context);
            bustype.close(context);

            StringList attributeNames = new StringList(atypelist.size());
            AttributeTypeItr iterator = new AttributeTypeItr(atypelist);
            while (iterator.next()) {
                attributeNames.add(iterator.obj().getName());
            }

            return attributeNames;
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Gets the list of attributes associated with a type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName The name of the Type.
     * @return a MapList containing type attributes.
     * @throws FrameworkException.
     */
    protected static MapList getTypeAttributes(Context context, String typeName) throws FrameworkException {
        return mxType.getAttributes(context, typeName);
    }

    /**
     * Gets a unique name. The prefix is read from the
     * emxFramework.&lt;class&gt;.autoName property, "auto_" by default.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a unique name.
     */
    public String getUniqueName(Context context) {

        // The prefix comes from the property emxFramework.<simple class name>.autoName, e.g.
        // emxFramework.DomainObject.autoName, so each subclass can set its own. A missing value,
        // the literal null or a failed lookup gives auto_.
        String uniqueName = "auto_";

        try {
            String className = this.getClass().getName();

            /**Determine if there is a name property in emxFramework properties */
            className = className.substring(className.lastIndexOf('.') + 1);
            StringBuffer propName = new StringBuffer(52);

            propName.append("emxFramework");
            propName.append(".");
            propName.append(className);
            propName.append(".");
            propName.append("autoName");

            // Without a context, the property is read through the context-free lookup.
            if (context == null) {
                uniqueName = FrameworkProperties.getProperty(propName.toString());
            }
            else {
                uniqueName = FrameworkProperties.getProperty(context, propName.toString());
            }
        }
        catch (Exception ignore) {
        }
        if (uniqueName == null || "null".equals(uniqueName))
            uniqueName = "auto_";

        return getUniqueName(uniqueName);
    }

    /**
     * Generates and returns a unique name for the object without calling
     * the database.
     *
     * @return a unique name.
     */
    public String getUniqueName() {
        return getUniqueName((Context) null);
    }

    /**
     * Gets a unique name built from the prefix, a counter and the current
     * time.
     *
     * @param prefix prefix for unique name.
     * @param suffixLenToUse number of trailing digits of the time to use; 0 for all.
     * @return a unique name of from a given prefix.
     */
    public synchronized String getUniqueName(String prefix, int suffixLenToUse) {
        // The counter is a byte shared by all instances. After 127, the increment wraps to -128,
        // which is reset to 0, so the counter cycles through 0..127. Two names made in the same
        // millisecond differ only by the counter.
        counter = (byte) (counter + 1);

        if (counter < 0) {
            counter = 0;
        }

        StringBuffer outName = new StringBuffer(35);

        // A suffix length of 0 appends the full millisecond time. For example, prefix auto_ and
        // counter 5 give auto_5 followed by all 13 digits of the time.
        if (suffixLenToUse == 0) {
            outName.append(prefix);
            outName.append(counter);
            outName.append(new Date().getTime());
        }
        else {
            // Otherwise only the last suffixLenToUse digits of the time are kept, e.g. 10 of 13. A
            // length equal to or above the digit count keeps them all.
            String timeStampStr = new Long(new Date().getTime()).toString();
            if (suffixLenToUse < timeStampStr.length()) {
                timeStampStr = timeStampStr.substring(timeStampStr.length() - suffixLenToUse, timeStampStr.length());
            }
            outName.append(prefix);
            outName.append(counter);
            outName.append(timeStampStr);
        }
        return outName.toString();
    }

    /**
     * Generates and returns a unique name with the given prefix.
     *
     * @param prefix prefix for unique name.
     * @return a unique name.
     */
    public String getUniqueName(String prefix) {
        return getUniqueName(prefix, 0);
    }

    /**
     * Generates and returns a short unique name with the given prefix.
     *
     * @param prefix prefix for unique name.
     * @return a unique name.
     */
    public String getShortUniqueName(String prefix) {
        // Keeps only the last 10 digits of the time, so the name is shorter but repeats sooner
        // than with the full time.
        return getUniqueName(prefix, 10);
    }

    /**
     * Generates and returns a short unique name. The prefix is read from the
     * emxFramework.&lt;class&gt;.autoName property, "auto_" by default.
     *
     * @return a unique name.
     */
    public String getShortUniqueName() {

        String uniqueName = "auto_";

        try {
            String className = this.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1);
            StringBuffer propName = new StringBuffer(52);

            propName.append("emxFramework");
            propName.append(".");
            propName.append(className);
            propName.append(".");
            propName.append("autoName");
            // Read without a context, unlike getUniqueName(Context). The same fallback to auto_
            // applies.
            uniqueName = FrameworkProperties.getProperty(propName.toString());
        }
        catch (Exception ignore) {
        }
        if (uniqueName == null || "null".equals(uniqueName))
            uniqueName = "auto_";

        return getShortUniqueName(uniqueName);
    }

    /**
     * Changes the state of the object to the target state name.
     *
     * NOTE: the lifecycle cannot contain any branchings in order for this to
     * work.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param targetStateName : State Name to move this object.
     * @throws FrameworkException if the operation fails
     * @see #setState
     */
    public void gotoState(Context context, String targetStateName) throws FrameworkException {

        // Moves by position in the state list, one promote or demote per step.
        setState(context, targetStateName);
    }

    /**
     * Checks whether this object has connections of the given relationship.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationship relationship type name
     * @param fromDirection True if from connections are checked.
     * @return boolean true if it has connections
     * @throws FrameworkException if a Exception occurs
     */
    protected boolean hasObjects(Context context, String relationship, boolean fromDirection) throws FrameworkException {

        return hasRelatedObjects(context, relationship, fromDirection);

    }

    /**
     * Checks whether this object has connections of the given relationship.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationship relationship type name
     * @param fromDirection True if from connections are checked.
     * @return boolean true if it has connections
     * @throws FrameworkException if a Exception occurs
     */
    public boolean hasRelatedObjects(Context context, String relationship, boolean fromDirection) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);
        try {
            StringList selectables = new StringList(1);
            String select = null;
            // The select is from[rel] or to[rel]. Only the printed value TRUE, in any case, counts
            // as having connections.
            if (fromDirection) {
                select = "from[" + relationship + "]";
            }
            else {
                select = "to[" + relationship + "]";
            }

            selectables.add(select);

            Map res = mxBus.print(context, this, selectables, null);
            debug("output map: ", res.toString());

            String hasRelationship = (String) res.get(select);
            return ("TRUE".equalsIgnoreCase(hasRelationship));
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Checks to see if an object is the last revision of an object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return true if this is a the last revision of this object.
     * @throws FrameworkException if the operation fails
     * @see #createRevision
     */
    public boolean isLastRevision(Context context) throws FrameworkException {
        boolean isModified = false;
        try {
            String objID = getObjectId();
            String instID = "";

            // The revisions are read under a pushed context. It is popped in finally only if the
            // push succeeded.
            ContextUtil.pushContext(context);
            isModified = true;

            BusinessObject lastRevisionBO = getLastRevision(context);
            DomainObject lastRevisionDomObj = newInstance(context, lastRevisionBO);
            instID = lastRevisionDomObj.getId();

            // Compares the id this object had on entry with the id of the last revision.
            return objID.equals(instID);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            if (isModified) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * This is a newInstance method to return a handle to a new DomainObject.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return DomainObject.
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context) throws FrameworkException {
        return newInstance(context, null, null, null, null);
    }

    /**
     * This is a newInstance method to return a handle to a new DomainObject.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param decoratedOID values.
     * @return DomainObject.
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context, DecoratedOid decoratedOID) throws FrameworkException {
        return newInstance(context, decoratedOID, null);
    }

    /**
     * This is a newInstance method to return a handle to a new DomainObject.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param decoratedOID values.
     * @param symbolicName symbolic name.
     * @return DomainObject.
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context, DecoratedOid decoratedOID, String symbolicName) throws FrameworkException {
        // Both the id and the type come from the decorated id, so no database call is needed to
        // find the type.
        return newInstance(context, decoratedOID.getOID(), decoratedOID.getTypeName(), symbolicName, null);
    }

    /**
     * This is a newInstance method to return a handle to a new DomainObject.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param idOrType id or decorated id or type.
     * @return DomainObject.
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context, String idOrType) throws FrameworkException {
        // figure out which kind of identifier was passed
        DecoratedOid decoOid = new DecoratedOid(idOrType);

        // A decorated id carries its own type. A plain object id is printed for its type. Any
        // other text is taken as a type name and gives an object without an id.
        if (decoOid.getTypeName() != null) {
            return newInstance(context, decoOid);
        }
        else {
            try {
                if (FrameworkUtil.isObjectId(context, idOrType)) {
                    BusinessObject busObj = new BusinessObject(idOrType);

                    return newInstance(context, idOrType, FrameworkUtil.getType(context, busObj), null, null);
                }
                else {
                    return newInstance(context, null, idOrType, null, null);
                }
            }
            catch (MatrixException exp) {
                throw new FrameworkException(exp);
            }
        }
    }

    /**
     * This is a newInstance method to return a handle to a new DomainObject.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param identifier String.
     * @param symbolicName symbolic name.
     * @return the domain object.
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context, String identifier, String symbolicName) throws FrameworkException {
        return newInstance(context, identifier, symbolicName, null);
    }

    /**
     * Gets a domain object for the given identifier.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param identifier decorated id, type, or object id which will be used to look up
     *            the class used to instantiate the domain object
     * @param symbolicName symbolic name.
     * @param prefix interface to check the object against.
     * @return a new domain object polymorphically fetched
     * @throws FrameworkException
     */
    public static DomainObject newInstance(Context context, String identifier, String symbolicName, String prefix) throws FrameworkException {
        // figure out which kind of identifier was passed
        DecoratedOid decoOid = new DecoratedOid(identifier);
        String key = decoOid.getTypeName();

        if (key != null) {
            return newInstance(context, decoOid, symbolicName);
        }
        else {
            try {
                // Same three cases as newInstance(Context, String), with the symbolic name and
                // interface prefix passed on.
                if (FrameworkUtil.isObjectId(context, identifier)) {
                    BusinessObject busObj = new BusinessObject(identifier);
                    return newInstance(context, identifier, FrameworkUtil.getType(context, busObj), symbolicName, prefix);
                }
                else {
                    return newInstance(context, null, identifier, symbolicName, prefix);
                }
            }
            catch (MatrixException iex) {
                iex.printStackTrace();
                throw new FrameworkException(iex);
            }
        }
    }

    /**
     * This return domain object associated with the business object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busObject Business Object.
     * @return the domainObject.
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context, BusinessObject busObject) throws FrameworkException {
        DomainObject dmo = null;
        // Despite its name, isOpen is true when this call has to open the object, and only then is
        // the object closed again.
        boolean isOpen = !busObject.isOpen();
        try {
            if (isOpen) {
                busObject.open(context);
            }
            dmo = newInstance(context, busObject.getObjectId(), FrameworkUtil.getType(context, busObject), null, null);
        }
        catch (MatrixException exp) {
            throw new FrameworkException(exp);
        }
        finally {
            try {
                if (isOpen) {
                    busObject.close(context);
                }
            }
            catch (Exception exp) {
                throw new FrameworkException(exp);
            }
        }
        return dmo;
    }

    /**
     * This returns the domain object of the given symbolic name for the passed bus object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busObject Business Object.
     * @param symbolicName symbolic name.
     * @return domain object
     * @throws FrameworkException if operation fails.
     */
    public static DomainObject newInstance(Context context, BusinessObject busObject, String symbolicName) throws FrameworkException {
        DomainObject dmo = null;
        boolean isOpen = !busObject.isOpen();
        try {
            if (isOpen) {
                busObject.open(context);
            }
            dmo = newInstance(context, busObject.getObjectId(), FrameworkUtil.getType(context, busObject), symbolicName, null);
        }
        catch (MatrixException exp) {
            throw new FrameworkException(exp);
        }
        finally {
            try {
                if (isOpen) {
                    busObject.close(context);
                }
            }
            catch (Exception exp) {
                throw new FrameworkException(exp);
            }
        }
        return dmo;
    }

    /**
     * This return domain object associated with the given objectId with key
     * interface type or just type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId object id.
     * @param busType business type.
     * @param symbolicName symbolic name.
     * @param prefix interface to check the object against.
     * @return domainObject.
     * @throws FrameworkException if operation fails.
     */
    private static DomainObject newInstance(Context context, String objectId, String busType, String symbolicName, String prefix) throws FrameworkException {
        Class dmoClass;
        String keyType = "type";
        String keyValue = busType;

        // With both an id and a prefix, the object is checked for that interface. When it has it,
        // the class is looked up by interface name instead of by type.
        if (objectId != null && prefix != null) {

            StringBuffer query = new StringBuffer("print bus '");
            query.append(objectId);
            query.append("' select interface.kindof");

            String kindOf = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {
                objectId, "interface[" + prefix + "]" });

            if ("TRUE".equalsIgnoreCase(kindOf)) {
                keyType = "interface";
                keyValue = prefix;
            }
        }

        // lookupObject maps the type or interface key to the DomainObject class to instantiate,
        // using the symbolic name given.
        dmoClass = FrameworkUtil.lookupObject(context, keyType, keyValue, DomainObject.class, symbolicName);

        Class[] classList = new Class[1];
        DomainObject dmo = null;

        // A bound object needs a public constructor taking a String id in the looked-up class. An
        // unbound one needs a public no-argument constructor. Either failure is wrapped in
        // FrameworkException.
        if (objectId != null) {
            try {
                classList[0] = Class.forName("java.lang.String");
                Constructor dmoConstructor = dmoClass.getConstructor(classList);
                Object[] parms = new Object[1];
                parms[0] = objectId;
                dmo = (DomainObject) dmoConstructor.newInstance(parms);
            }
            catch (Exception exp) {
                throw new FrameworkException(exp);
            }
        }
        else {
            try {
                dmo = (DomainObject) dmoClass.newInstance();
            }
            catch (Exception exp) {
                exp.printStackTrace();
                throw new FrameworkException(exp);
            }
        }
        return dmo;
    }

    /**
     * Open the object if not already open.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return if this call opens the object.
     * @see #closeObject
     */
    public boolean openObject(Context context) throws FrameworkException {

        // Returns true only when this call opened the object. Nested callers therefore never close
        // an object that was opened further out.
        boolean opened = !isOpen();

        try {
            if (!this.isOpen()) {
                open(context);
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return opened;
    }

    /**
     * Returns to the previously saved context.
     *
     * @see #pushContext
     */
    protected static void popContext(Context context) throws FrameworkException {

        ContextUtil.popContext(context);
    }

    /**
     * Pushes the context to the given user.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param userName
     * @param password
     * @param vaultName
     * @see #popContext
     */
    protected static void pushContext(Context context, String userName, String password, String vaultName) throws FrameworkException {

        ContextUtil.pushContext(context, userName, password, vaultName);
    }

    /**
     * This is a push of context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails
     */
    protected static void pushContext(Context context) throws FrameworkException {

        ContextUtil.pushContext(context);
    }

    /**
     * Revokes the access grants of this object for the given grantor and/or
     * grantee; if both are null, all grants are revoked.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param grantor grantor whose grants are revoked.
     * @param grantee grantee whose grants are revoked.
     * @throws FrameworkException if operation fails.
     */
    public void revokeAccess(Context context, String grantor, String grantee) throws FrameworkException {

        // open business object first.
        boolean opened = openObject(context);

        try {
            StringBuffer selectString = new StringBuffer(150);
            StringBuffer revokeString = new StringBuffer(100);
            String revokeSelectFilter;
            String params[];

            // The parameter array has one slot per placeholder. $1 is the object id, and grantor
            // and grantee take the next numbers in that order, e.g. a grantee alone becomes $2.
            if (grantor != null && grantee != null) {
                params = new String[3];
            }
            else if (grantor != null) {
                params = new String[2];
            }
            else if (grantee != null) {
                params = new String[2];
            }
            else {
                params = new String[1];
            }

            revokeString.append("mod bus $1");
            params[0] = getId();
            revokeString.append(" ");
            revokeString.append("revoke ");

            /** Grantor and Grantee both have a value */
            if (grantor != null && grantee != null) {

                selectString.append("grant[");
                selectString.append(grantor);
                selectString.append(",");
                selectString.append(grantee);
                selectString.append("]");

                revokeString.append("grantor $2 ");
                params[1] = grantor;
                revokeString.append("grantee $3");
                params[2] = grantee;
            }
            else if (grantor != null) {
                selectString.append("grantor[");
                selectString.append(grantor);
                selectString.append("]");

                revokeString.append("grantor $2 ");
                params[1] = grantor;
            }
            /** grantor = null && grantee != null */
            else if (grantee != null) {

                selectString.append("grantee[");
                selectString.append(grantee);
                selectString.append("]");

                revokeString.append("grantee $2 ");
                params[1] = grantee;
            }
            // grantor and grantee is null
            else {
                // With neither grantor nor grantee, the plain grant select is checked and all
                // grants are revoked.
                selectString = new StringBuffer("grant");
                revokeString.append("all");
            }

            revokeSelectFilter = getInfo(context, selectString.toString());

            // The revoke runs only when the select prints true, so an object without a matching
            // grant is left untouched.
            if ("true".equalsIgnoreCase(revokeSelectFilter)) {
                MqlUtil.mqlCommand(context, revokeString.toString(), true, params);
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Returns a list of objects from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of object search for
     * @param vault The vaults of the objects to search for
     * @param where The where expression for the objects being search for
     * @param selects specifies what fields to fetch for each object.
     * @param returnExisting not used.
     * @param getType If true, sub types are included.
     * @return MapList of BusinessObjects.
     * @throws FrameworkException.
     * @see #findObjects(Context, String, String, String, String, String, String,
     *      boolean, StringList)
     */
    public static MapList querySelect(Context context, String type, String vault, String where, StringList selects, MapList returnExisting, boolean getType)
            throws FrameworkException {
        // returnExisting is not used.
        return findObjects(context, type, null, null, null, vault, where, null, getType, selects, (short) 0, null, null);
    }

    /**
     * Returns a list of objects from the database.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type The type of object search for
     * @param name The name of the object to search for
     * @param revision The revision of the object to search for
     * @param owner The owner of the objects to search for
     * @param vault The vaults of the objects to search for
     * @param where The where expression for the objects being search for
     * @param getTo If true, sub types are included.
     * @param selects specifies what fields to fetch.
     * @param returnExisting not used.
     * @param getType not used.
     * @return MapLst of BusinessObjects.
     * @throws FrameworkException for an error occurred.
     * @see #findObjects
     */
    public static MapList querySelect(Context context, String type, String name, String revision, String owner, String vault, String where, boolean getTo, StringList selects,MapList returnExisting,boolean getType) throws FrameworkException {

        return findObjects(context, type, name, revision, owner, vault, where, null, getTo, selects, (short) 0, null, null);
    }

    /**
     * Resets the values of the attributes of this object to their default
     * values, or the first choice if the default is empty.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails.
     */
    public void resetAttributes(Context context) throws FrameworkException {
        // open business object.
        boolean opened = openObject(context);

        try {
            String defval;
            AttributeType atype = new AttributeType();
            AttributeItr itr;
            Attribute attr;
            StringList choices;
            AttributeList alist = new AttributeList();
            AttributeList attributes = getAttributes(context).getAttributes();

            itr = new AttributeItr(attributes);

            /** Obtain the values */
            while (itr.next()) {
                attr = itr.obj();
                atype = new AttributeType(attr.getName());
                atype.open(context);
                // An empty default with choices falls back to the first choice. Without choices,
                // the empty default is written.
                choices = atype.getChoices();
                defval = atype.getDefaultValue();

                if (defval.equals("") && (choices != null && choices.size() > 0)) {
                    defval = (String) choices.get(0);
                }
                atype.close(context);
                attr.setValue(defval);
                alist.add(attr);
            }
            // All attributes are written back in one call.
            setAttributes(context, alist);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Update the value of an attribute on a business object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeName name of the attribute.
     * @param value to set on the business object.
     * @throws FrameworkException if the operation fails
     * @see #setAttributeValues
     */
    public void setAttributeValue(Context context, String attributeName, String value) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        try {
            AttributeType atype = new AttributeType(attributeName);
            Attribute attr = new Attribute(atype, value);
            AttributeList attributes = new AttributeList(1);

            attributes.addElement(attr);
            setAttributes(context, attributes);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Update the attribute values on a business object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributes map of attributes and values to be handled.
     * @throws FrameworkException — if the operation fails.
     */
    public void setAttributeValues(Context context, Map attributes) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        try {
            setAttributes(context, FrameworkUtil.toAttributeList(attributes));
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Sets the cached data. This stores the data in a local cache on this
     * object.
     *
     * @param key String
     * @param value Object
     * @see #getCachedData
     */
    protected void setCachedData(Object key, Object value) {

        if (_cacheMap == null) {
            _cacheMap = new HashMap();
        }
        _cacheMap.put(key, value);
    }

    /**
     * Change the debug mode.
     *
     * @param debug boolean type.
     */
    public static void setDebug(boolean debug) {
        // Affects every instance, since _debug is static.
        _debug = debug;
    }

    /**
     * Updates the description for the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newDescription new description for this object.
     * @throws FrameworkException if the operation fails
     * @see BusinessObject#update
     */
    public void setDescription(Context context, String newDescription) throws FrameworkException {

        boolean opened = openObject(context);

        try {
            // update writes the new description to the database.
            super.setDescription(context, newDescription);
            update(context);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Sets the objectId for the bean. If the bean had another Id previously
     * connected to it then this is cleared to avoid any contamination.
     *
     * @param id String
     */
    public void setId(String id) throws FrameworkException {

        String objId = getObjectId();

        // If the current object ID does not match what came in, then
        // clear this business object.
        if (objId != null && !objId.equals(id)) {
            try {
                clear();
            }
            catch (FrameworkException e) {
                debug("clear method failed: ", e.toString());
            }
        }

        // Null and empty ids are still set, after a debug warning.
        if (id == null) {
            debug("Warning: attempting to set bean id to null");
        }
        else if (id.equals("")) {
            debug("Warning: attempting to set bean id to empty string");
        }

        // finally set the new id.
        setObjectId(id);
    }

    /**
     * Renames the object if the new name differs from the current one.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newName New name for this object.
     * @throws FrameworkException if the operation fails.
     */
    public void setName(Context context, String newName) throws FrameworkException {

        // A null name is rejected before the object is opened.
        if (newName == null) {
            throw new FrameworkException(FrameworkStringResource.getString("emxFramework.Beans.DomainObject.ObjectNameCantBeNull", context.getLocale()));
        }

        boolean opened = openObject(context);

        // Nothing is written when the name is unchanged.
        boolean modified = !newName.equals(getName());

        if (modified) {
            try {
                // change keeps type, revision, vault and policy and swaps only the name. The local
                // name is then updated to match.
                change(context, getTypeName(), newName, getRevision(), getVault(), getPolicy(context).getName());
                setName(newName);
            }
            catch (Exception exp) {
                throw new FrameworkException(exp);
            }
            finally {
                closeObject(context, opened);
            }
        }
    }

    /**
     * Updates the owner for this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newOwner - new owner for this object
     * @throws FrameworkException if operation fails.
     * @see BusinessObject#update
     */
    public void setOwner(Context context, String newOwner) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        try {
            super.setOwner(context, newOwner);
            update(context);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Updates the policy for this object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newPolicy policy name
     * @throws FrameworkException if operation fails.
     */
    public void setPolicy(Context context, String newPolicy) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        try {
            // Only the policy changes. Type, name, revision and vault are kept.
            change(context, getTypeName(), getName(), getRevision(), getVault(), newPolicy);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Points the relationship of the given type to a new object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relName name of the relationship.
     * @param from true if connecting from.
     * @param newObject to which the newly formed connection must point.
     * @return DomainRelationship.
     * @throws FrameworkException if operation fails.
     * @see #setRelatedObject
     */
    protected DomainRelationship setRelationship(Context context, String relName, boolean from, String newObject) throws FrameworkException {

        return setRelatedObject(context, relName, from, newObject);
    }

    /**
     * Points the relationship of the given type to a new object. If the
     * objectId is null the existing connection is disconnected; if no
     * connection exists, a new one is created.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relName name of the relationship.
     * @param fromDirection true if connecting from.
     * @param objectId to which the newly formed connection must point.
     * @return DomainRelationship.
     * @throws FrameworkException if operation fails.
     */
    public DomainRelationship setRelatedObject(Context context, String relName, boolean fromDirection, String objectId) throws FrameworkException {
        try {
            DomainRelationship domRel = null;
            StringList busSelect = new StringList(1);
            busSelect.add(SELECT_ID);
            StringList relSelect = new StringList(1);
            relSelect.add(SELECT_CONNECTION_ID);
            // The existing connection is found through getRelatedObject with the same direction
            // flag, so only the first one found is considered.
            Map linkedObjInfo = getRelatedObject(context, relName, fromDirection, busSelect, relSelect);

            if (linkedObjInfo != null) {
                String connectionId = (String) linkedObjInfo.get(SELECT_CONNECTION_ID);
                // A null id removes the existing connection and returns null.
                if (objectId == null) {
                    DomainRelationship.disconnect(context, connectionId);
                }
                else {
                    String objId = (String) linkedObjInfo.get(SELECT_ID);
                    // The connection is moved only when it points at a different object. The same
                    // connection id is returned either way.
                    if (!objectId.equals(objId)) {
                        DomainObject obj = new DomainObject(objectId);
                        DomainRelationship.setFromToObject(context, connectionId, !fromDirection, obj);
                    }
                    domRel = new DomainRelationship(connectionId);
                }
            }
            else if (objectId != null) {
                // With no connection yet, a new one is made. A null id then returns null.
                DomainObject obj = new DomainObject(objectId);
                RelationshipType rel = new RelationshipType(relName);
                domRel = new DomainRelationship(connect(context, rel, fromDirection, obj));
            }
            return domRel;
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Sets a save point for the current transaction.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param savePoint SavePoint name
     * @throws FrameworkException if the operation fails
     * @see ContextUtil#setSavePoint(Context, String)
     * @see #commitTransaction
     * @see #startTransaction
     */
    public static void setSavePoint(Context context, String savePoint) throws FrameworkException {

        ContextUtil.setSavePoint(context, savePoint);
    }

    /**
     * Sets the State of the object by promoting or demoting it.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param newState state name in the current policy
     * @return number of states moved: positive when promoted, negative when
     *         demoted, 0 if the state is the current one.
     * @throws FrameworkException if the operation fails.
     */
    public int setState(Context context, String newState) throws FrameworkException {
        int result = 0;

        // open business object.
        boolean opened = openObject(context);

        try {
            StateItr stateItr = new StateItr(getStates(context));

            int target = -1;
            int current = 0;
            int index = 0;

            while (stateItr.next()) {
                // States are matched by name, ignoring case. If several match, the later one wins.
                // current stays 0 when no state is flagged current.
                if (stateItr.obj().getName().equalsIgnoreCase(newState)) {
                    target = index;
                }
                if (stateItr.obj().isCurrent()) {
                    current = index;
                }
                index++;
            }

            /**Fail if the target state was not found. */
            if (target == -1) {

                throw new FrameworkException(StringResource.format(FrameworkStringResource.getString("emxFramework.Beans.DomainObject.StateNotFound", context.getLocale()), "stateName", newState));
            }

            // A positive distance promotes and a negative one demotes, one step at a time. For
            // example, states A, B, C, D with B current and target D give two promotes and a
            // result of 2.
            int direction = target - current;
            result = direction;

            /**Promote for a positive direction, demote for a negative one */
            int logicCount = direction;
            while (logicCount > 0) {
                promote(context);
                logicCount--;
            }
            while (logicCount < 0) {
                demote(context);
                logicCount++;
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return result;
    }

    /**
     * Sets the vault for a business object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vaultName vault name.
     * @throws FrameworkException if operation fails.
     */
    public void setVault(Context context, String vaultName) throws FrameworkException {

        // open business object.
        boolean opened = openObject(context);

        try {
            // Only the vault changes. Type, name, revision and policy are kept.
            change(context, getTypeName(), getName(), getRevision(), vaultName, getPolicy(context).getName());
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
    }

    /**
     * Start a transaction for the given context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param needsUpdate true if the transaction updates data
     * @throws FrameworkException if the operation fails
     * @return if the call has started a transaction.
     * @see ContextUtil#startTransaction(Context, boolean)
     * @see #commitTransaction
     * @see #abortTransaction
     */
    public boolean startTransaction(Context context, boolean needsUpdate) throws FrameworkException {

        return ContextUtil.startTransaction(context, needsUpdate);
    }

    /**
     * Validates attributes.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selectedAttribs List to attributes to be checked for validity
     * @param attributeName Name of attribute to be checked
     * @param typeName The base type used to validate the attribute values
     * @return The list of validated attributes
     * @throws FrameworkException if operation fails
     */
    public List validateSelectedAttributes(Context context, List selectedAttribs, String attributeName, String typeName) throws FrameworkException {

        boolean pushed = false;

        try {
            StringList typeAttribNames = getTypeAttributeNames(context, typeName);
            Iterator iter = selectedAttribs.iterator();
            List validatedAttributes = new ArrayList();

            List attribs;

            while (iter.hasNext()) {
                attribs = (List) iter.next();
                // Each entry is a list whose first element is a symbolic attribute name, resolved
                // with getSchemaProperty. Entries with fewer than two elements are dropped.
                if (attribs != null && attribs.size() > 1) {
                    String name = PropertyUtil.getSchemaProperty(context, (String) attribs.get(0));
                    if (typeAttribNames.contains(name)) {
                        validatedAttributes.add(attribs);
                    }
                }
            }

            // The write below runs under a pushed context. It is popped in finally only if the
            // push happened.
            pushContext(context);
            pushed = true;

            // The stored attribute is rewritten only when some entries were dropped.
            if (validatedAttributes.size() != selectedAttribs.size()) {
                setAttributeValue(context, attributeName, FrameworkUtil.join(validatedAttributes, null, null));
            }
            return validatedAttributes;
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            if (pushed) {
                popContext(context);
            }
        }
    }

    /**
     * Validates attributes.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selectedAttribs List to attributes to be checked for validity
     * @param attributeName Name of attribute to be checked
     * @param typeName The base type used to validate the attribute values
     * @return The list of validated attributes
     * @throws FrameworkException if operation fails
     */
    public StringList validateSelectedAttributes(Context context, StringList selectedAttribs, String attributeName, String typeName) throws FrameworkException {

        boolean pushed = false;

        try {
            StringList AttributeNames = getTypeAttributeNames(context, typeName);
            StringItr itr = new StringItr(selectedAttribs);
            StringList validatedAttributes = new StringList();

            String attr;

            while (itr.next()) {
                attr = (String) itr.obj();
                // Names are compared as given, with no symbolic lookup.
                if (AttributeNames.contains(attr)) {
                    validatedAttributes.add(attr);
                }
            }

            pushContext(context);
            pushed = true;

            if (validatedAttributes.size() != selectedAttribs.size()) {
                setAttributeValue(context, attributeName, FrameworkUtil.join(validatedAttributes, null));
            }
            return validatedAttributes;
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            if (pushed) {
                popContext(context);
            }
        }
    }

    /**
     * Gets the previous revision, opening the object if needed.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return The previous revision for this object.
     * @throws FrameworkException if operation fails
     */
    public BusinessObject getPreviousRevision(Context context) throws FrameworkException {
        BusinessObject previousRevision = null;

        // open business object first
        boolean opened = openObject(context);

        try {
            previousRevision = super.getPreviousRevision(context);
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return previousRevision;
    }

    /**
     * Returns the attributes as a map of key value pairs. If getValue is
     * true, the values are read with getAttributeValues(context, true).
     *
     * @param context the eMatrix <code>Context</code> object
     * @param getValue if false, same as getAttributeMap(context).
     * @return Map of attributes and values.
     * @throws FrameworkException if operation fails.
     */
    public Map getAttributeMap(Context context, boolean getValue) throws FrameworkException {

        if (!getValue) {
            return getAttributeMap(context);
        }

        Map attributeMap = null;
        // open business object first
        boolean opened = openObject(context);

        try {
            AttributeList attribList = getAttributeValues(context, true);
            attributeMap = new HashMap(attribList.size());

            AttributeItr itr = new AttributeItr(attribList);
            Attribute attrib;

            /** Information about the attributes*/
            while (itr.next()) {
                attrib = itr.obj();
                attributeMap.put(attrib.getName(), attrib.getValue());
            }
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        finally {
            closeObject(context, opened);
        }
        return attributeMap;
    }

    /**
     * Checks if this business object if of the specified type or is kindof the
     * specified type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type — type name to check for.
     * @throws FrameworkException if operation fails.
     * @return true if this object is of Type or kindof of type.
     */
    public boolean isKindOf(Context context, String type) throws FrameworkException {
        // A null type is never a match.
        if (type == null) {
            return false;
        }
        StringBuffer query = new StringBuffer();
        query.append("type.kindof[");
        query.append(type);
        query.append("]");

        String isKindOf = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {
            getId(), query.toString() });

        // Only the printed value TRUE, in any case, counts as a match.
        if ("TRUE".equalsIgnoreCase(isKindOf)) {
            return true;
        }
        return false;
    }

    // ****************************************************************************
    // IMAGE HOLDER
    // ****************************************************************************
    public Image getImageObject(Context context) throws FrameworkException {
        try {
            // Returns null when the object has no image holder. The holder id is instantiated by
            // its type, and the class for that type must be an Image.
            String info = getInfo(context, SELECT_IMAGE_HOLDER_ID);

            if (info == null) {
                return null;
            }
            else {
                return (Image) newInstance(context, info);
            }
        }
        catch (Exception exp) {
            exp.printStackTrace();
            throw new FrameworkException(exp);
        }
    }

    /**
    * This method gives the data of the select list along with files in the object
    *
    * @param cxt the eMatrix <code>Context</code> object
    * @param selectList the select list for which data has to be retrieved
    * @throws Exception
    */
    public Hashtable getBusinessObjectData(Context cxt, StringList selectList) throws Exception {
        return FrameworkUtil.getSelectData(cxt, getId(), selectList, false);
    }

    /**
    * Checks the circularity in a multilevel usage by comparing the ids (or
    * revision ids) of the origin with the objects related to the destination.
    *
    * @param cxt - eMatrix context
    * @param originId - Object id at the origin
    * @param destinationId - New Origin to be checked for creating relationship
    * @param relType - relationship type or pattern
    * @param revOut - if true, the revisions of the objects are compared
    * @return boolean, true - circular connection exists, false - no circular connection
    * @throws Exception if the operation fails
    */
    public static boolean multiLevelRecursionCheck(Context cxt, String originId, String destinationId, String relType, boolean revOut) throws Exception {

        boolean isRecursive = false;
        // A null or empty origin, destination or relationship type raises the localized
        // invalid-argument message.
        String language = cxt.getSession().getLanguage();
        String strMessage = i18nNow.getI18nString("emxFramework.ErrorMessage.InvalidArgument", "emxFrameworkStringResource", language);

        if (originId == null || originId == "" || originId.equalsIgnoreCase("")) {
            throw new FrameworkException(strMessage);
        }
        if (destinationId == null || destinationId == "" || destinationId.equalsIgnoreCase("")) {
            throw new FrameworkException(strMessage);
        }

        if (relType == null || relType == "" || relType.equalsIgnoreCase("")) {
            throw new FrameworkException(strMessage);
        }
        //Fetch the complete list of objects in the positive set of the two objects

        String[] idList = new String[] { originId, destinationId };
        String versionsSelector = "revisions.id";
        StringList objectSelects = new StringList(1);

        // With revOut set, the revision ids of both objects are compared, so any shared revision
        // counts as a cycle.
        if (revOut) {
            objectSelects.add(versionsSelector);
        }
        else {
            objectSelects.add(DomainConstants.SELECT_ID);
        }

        MapList originObjects = DomainObject.getInfo(cxt, idList, objectSelects);

        Collection objSet1 = ((Map) originObjects.get(0)).values();
        Collection objSet2 = ((Map) originObjects.get(1)).values();
        objSet2.retainAll(objSet1);

        if (objSet2.size() > 0)
            isRecursive = true;
        else {

            DomainObject newOrigin = DomainObject.newInstance(cxt, destinationId);
            // A relationship type with no schema property, or one that gives null, is used as the
            // pattern itself.
            String relPattern = PropertyUtil.getSchemaProperty(cxt, relType);

            if (relPattern == null || relPattern == "" || relPattern.equalsIgnoreCase("null")) {
                relPattern = relType;
            }

            MapList nextObjects = newOrigin.getRelatedObjects(cxt, relPattern, "*", objectSelects, null, false, true, (short) 0, null, null, 0);

            Iterator objItr = nextObjects.iterator();
            StringList nextOriginList = new StringList();
            Map nextObjInfo;

            while (objItr.hasNext()) {
                nextObjInfo = (Map) objItr.next();
                nextOriginList.addAll(objSet1);
                objSet2 = nextOriginList;
                objSet2.retainAll(nextObjInfo.values());
                if (objSet2.size() > 0) {
                    isRecursive = true;
                    break;
                }
            }
        }
        return isRecursive;
    }

    /**
     * Set the primary ownership (organization and project).
     * This method starts and ends a transaction.
     * @param context
     * @param project
     * @param organization
     * @throws FrameworkException
     */
    public void setPrimaryOwnership(final Context context,final String project,final String organization) throws FrameworkException{
        try {
            ContextUtil.startTransaction(context,true);
            // The organization and project are checked as roles before the object is changed.
            // Either check failing aborts the transaction.
            String orgIsOrg = MqlUtil.mqlCommand( context, "print role $1 select $2 dump;",true, new String[] { organization,"isanorg" });
            if(!"TRUE".equalsIgnoreCase(orgIsOrg)){
                throw new Exception ("Invalid ORGANIZATION");
            }
            String projIsPrj = MqlUtil.mqlCommand( context, "print role $1 select $2 dump;", true, new String[] { project,"isaproject" });
            if(!"TRUE".equalsIgnoreCase(projIsPrj)){
                throw new Exception ("Invalid PROJECT");
            }
            String objID = this.getObjectId( context );
            MqlUtil.mqlCommand( context,"mod bus $1 project $2 organization $3", true, new String[] { objID,project,organization });
            ContextUtil.commitTransaction(context);
        }
        catch( Exception e ) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException( e );
        }
    }

    /**
     * Removes the organization and project values from this object.
     * This method starts and ends a transaction.
     * @param context
     * @throws FrameworkException
     */
    public void removePrimaryOwnership(final Context context) throws FrameworkException{
        try {
            ContextUtil.startTransaction(context,true);
            String objID = this.getObjectId( context );
            // Empty strings clear the project and organization.
            MqlUtil.mqlCommand( context,"mod bus $1 project $2 organization $3;", new String[] { objID, "" ,"" });
            ContextUtil.commitTransaction(context);
        }catch( Exception e ) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException( e );
        }
    }

    /**
    * Sets ownership and primary ownership to this object.
    *
    * @param context Input Context object
    * @param owner Owner of the object
    * @param project Input Project role
    * @param organization Input organization role
    */
    private void setOwnershipAndPrimaryOwnership(final Context context, final String owner, final String project, final String organization) throws FrameworkException {
       try {
           ContextUtil.startTransaction(context,true);
           String orgIsOrg = MqlUtil.mqlCommand( context, "print role $1 select $2 dump;",true, new String[] { organization,"isanorg" });
           if(!"TRUE".equalsIgnoreCase(orgIsOrg)){
               throw new Exception ("Invalid ORGANIZATION");
           }
           String projIsPrj = MqlUtil.mqlCommand( context, "print role $1 select $2 dump;", true, new String[] { project,"isaproject" });
           if(!"TRUE".equalsIgnoreCase(projIsPrj)){
               throw new Exception ("Invalid PROJECT");
           }
           String objID = this.getObjectId( context );
           // Owner, project and organization are set in one MQL modify.
           MqlUtil.mqlCommand( context,"mod bus $1 owner $2 project $3 organization $4", false, new String[] { objID,owner,project,organization });
           ContextUtil.commitTransaction(context);
       }
       catch( Exception e ) {
           ContextUtil.abortTransaction(context);
           throw new FrameworkException( e );
       }
    }

	/**
    * Sets ownership and primary ownership to this object after checking that
    * the project belongs to the owner in the organization.
    *
    * @param context Input Context object
    * @param owner User name of the new owner
    * @param project Input Project role
    * @param organization Input organization role
    */
    public void TransferOwnership(Context context, String owner, String project, String organization ) throws FrameworkException
	{
        try
        {
			ContextUtil.startTransaction(context, true);
			// The owner must have the project in that organization, as listed by
			// PersonUtil.getProjects.
			if (!isValidOwnership(context, owner, project, organization))
			{
			    throw new Exception(UINavigatorUtil.getI18nString("emxFramework.Invalid.Ownership", "emxFrameworkStringResource", context.getLocale().getLanguage()));
			}
            setOwnershipAndPrimaryOwnership(context, owner, project, organization);
			ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
			ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

	private boolean isValidOwnership(Context context, String owner, String project, String organization) throws FrameworkException
	{
		try
		{
			if (!PersonUtil.getProjects(context, owner, organization).contains(project))
			{
				return false;
			}
			return true;
		}
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
	}
}
