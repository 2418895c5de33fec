/*
 * Wraps one database business object so application code can create, clone, revise, delete,
 * connect, query and promote it, with low-level errors rethrown as FrameworkException. Most
 * instance methods call openObject, which reports whether it had to open the object, do their
 * work, then pass that flag to closeObject so only what they opened gets closed. Writes run
 * between startTransaction and commitTransaction, with abortTransaction on failure. Reads start a
 * read-only transaction only when none is active. Per-instance caches and the reused select lists
 * are dropped by clear, which setId calls when the id changes, and the static newInstance methods
 * pick the Java subclass for an object's type or interface and build it by reflection.
 */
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
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.jdl.bosBusinessObject;
import com.calnera.jdl.bosFileSt;
import com.calnera.jdl.bosStringSt;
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
import matrix.db.MQLCommand;
import matrix.db.MatrixClassLoader;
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
 * This class extends BusinessObject and acts as a superclass
 * to all business objects.  The methods present in this class
 * perform Matrix operations on the objects represented by the class
 * extending it.
 */

public class DomainObject extends BusinessObject implements DomainConstants, DomainSymbolicConstants, ImageHolder {

	public static final String PROPERTY_SERVER_HOST	= "ematrix.server.host";
	public static final String PROPERTY_SERVER_NAME	= "ematrix.server.name";
	/**
	 * Serves twice: as the key looked up in the framework resource bundle inside JPOs, and as the
	 * text that, compared ignoring case, switches debug output on.
	 */
	public static final String PROPERTY_DEBUG = "true";

	/**
	 * This counter is used for assigning unique names to objects created by this class.
	 */
	private static byte counter = 0;

	/**
	 * This Map object will be used to store property data on a per instance basis.
	 */
	private Map _cacheMap = null;

	/**
	 * This MQLCommand object will be used by this instance for Matrix commands.
	 */
	private MQLCommand _mql = null;

	/**
	 * This SelectList is used to request additional information on the
	 * objects involved in relationship connections.
	 */
	private SelectList _objectSelectList = null;

	/**
	 * This SelectList is used to request additional information on the
	 * relationships involved in getting a list of objects.
	 */
	private SelectList _relationshipSelectList = null;

	/**
	 * This Collection will store information on this objects revisions.
	 * This is used by the getRevisions method.
	 */
	private MapList _revisions = null;

	/**
	 * This flag is used to determine whether debug output is printed.
	 */
	protected static boolean _debug = false;

	/**
	 * This is the resource bundle used by the class
	 */
	private static ResourceBundle _rb = null;

	/**
	 * Schema names are resolved once, when the class loads. The SELECT_ strings below are
	 * concatenated from them at that same moment, so reassigning one of these public fields later
	 * does not change the selects already built.
	 */
	public static String FORMAT_MX_THUMBNAIL_IMAGE =
			PropertyUtil.getSchemaProperty("format_mxThumbnailImage");
	public static String FORMAT_MX_SMALL_IMAGE =
			PropertyUtil.getSchemaProperty("format_mxSmallImage");
	public static String FORMAT_MX_MEDIUM_IMAGE =
			PropertyUtil.getSchemaProperty("format_mxMediumImage");
	public static String FORMAT_MX_LARGE_IMAGE =
			PropertyUtil.getSchemaProperty("format_mxLargeImage");
	public static String FORMAT_MX_IMAGE =
			PropertyUtil.getSchemaProperty("format_mxImage");
	public static String ATTRIBUTE_PRIMARY_IMAGE =
			PropertyUtil.getSchemaProperty("attribute_PrimaryImage");
	public static String TYPE_IMAGE_HOLDER =
			PropertyUtil.getSchemaProperty("type_ImageHolder");
	public static String POLICY_IMAGE_HOLDER =
			PropertyUtil.getSchemaProperty("policy_ImageHolder");
	public static String RELATIONSHIP_IMAGE_HOLDER =
			PropertyUtil.getSchemaProperty("relationship_ImageHolder");
	/*
		these selects should be used on ImageHolder objects
	*/
	public static String SELECT_IMAGE_HOLDER_ID =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.id";
	/**
	 * Image-holder selects start at this object, follow the image-holder relationships that arrive
	 * here, and read from the object on their from end. The format variants narrow the file names
	 * to one image format.
	 */
	public static String SELECT_IMAGE_HOLDER_FILE_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format.file.name";
	public static String SELECT_IMAGE_HOLDER_FORMAT_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format.file.format";
	public static String SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format["+FORMAT_MX_THUMBNAIL_IMAGE+"].file.name";
	public static String SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format["+FORMAT_MX_SMALL_IMAGE+"].file.name";
	public static String SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format["+FORMAT_MX_MEDIUM_IMAGE+"].file.name";
	public static String SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format["+FORMAT_MX_LARGE_IMAGE+"].file.name";
	public static String SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES =
		"to["+RELATIONSHIP_IMAGE_HOLDER+"].from.format["+FORMAT_MX_IMAGE+"].file.name";
	/**
	 * Built in the same attribute[...] form that getAttributeSelect produces. The next constant
	 * reads that attribute on the holder object rather than on this one.
	 */
	public static String SELECT_PRIMARY_IMAGE = "attribute["+ATTRIBUTE_PRIMARY_IMAGE+"]";
	public static String SELECT_IMAGE_HOLDER_PRIMARY_IMAGE_NAME = "to["+RELATIONSHIP_IMAGE_HOLDER+"].from."+SELECT_PRIMARY_IMAGE;
	/*
		these selects should be used on Images as they relate to a regular object
	*/
	public static String SELECT_IMAGE_ID = "from["+RELATIONSHIP_IMAGES+"].to.id";
	/**
	 * These go the other way: they follow outgoing images or primary-image relationships and read
	 * the object at their to end.
	 */
	public static String SELECT_PRIMARY_IMAGE_ID = "from["+RELATIONSHIP_PRIMARY_IMAGE+"].to.id";
	public static String SELECT_IMAGE_FILE_NAMES = "from["+RELATIONSHIP_IMAGES+"].to.format.file.name";
	public static String SELECT_IMAGE_FORMAT_NAMES = "from["+RELATIONSHIP_IMAGES+"].to.format.file.format";
	public static String SELECT_IMAGE_PRIMARY_IMAGE_NAME =
		"from["+RELATIONSHIP_PRIMARY_IMAGE+"].to.format["+FORMAT_MX_IMAGE+"].file.name";
	/*
		these selects should be used on image objects
	*/
	public static String SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES = "format["+FORMAT_MX_THUMBNAIL_IMAGE+"].file.name";
	/**
	 * Applied directly to an image object, so they need no relationship path; each one narrows
	 * file names to a single image format.
	 */
	public static String SELECT_MX_SMALL_IMAGE_FILE_NAMES = "format["+FORMAT_MX_SMALL_IMAGE+"].file.name";
	public static String SELECT_MX_IMAGE_FILE_NAMES = "format["+FORMAT_MX_MEDIUM_IMAGE+"].file.name";
	public static String SELECT_MX_LARGE_IMAGE_FILE_NAMES = "format["+FORMAT_MX_LARGE_IMAGE+"].file.name";

	/**
	 * Class-wide defaults read by every getRelatedObjects and expandSelect call that does not take
	 * them as arguments. They are public and non-final, so changing one affects all later
	 * expansions in the process. PAGE_SIZE is the page size handed to the expansion iterator, and
	 * LIST is passed as its last argument.
	 */
	public static boolean CHECK_HIDDEN = true;
	public static short  PAGE_SIZE = 1000;
	public static boolean PREVENT_DUPLICATES = false;
	public static boolean LIST = false;

	static {
		// add selectables as they relate to images to the multi value list
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_FILE_NAMES);
		// Registering these selects in MULTI_VALUE_LIST makes getInfo(context, selects) keep their
		// values as lists instead of reducing them to the first value.
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_FORMAT_NAMES);
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES);
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES);
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES);
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES);
		MULTI_VALUE_LIST.add(SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES);

		// Any failure here, including a key missing from the bundle, leaves debug output off.
		try {
			String val = "false";
			// JPO threads read the flag from the framework resource bundle. Other threads ask the
			// servlet framework for the ematrix.debug property.
			if (inJPO()) {
				val = getResourceString(PROPERTY_DEBUG);
			}
			else {
				val = Framework.getPropertyValue("ematrix.debug");
			}
			// Example: a value of TRUE or true turns debug on. Null, empty or any other text
			// leaves it off.
			_debug = (PROPERTY_DEBUG).equalsIgnoreCase(val);
		}
		catch (Exception e) {}
	}

	/**
	 * For internal framework usage only
	 */
	private static boolean inJPO() {
		// True when the current thread runs JPO code, as the class loader reports it. This decides
		// where the debug flag is read from.
		return (MatrixClassLoader.isJPOThread());
	}

	/**
	 * For internal framework usage only
	 */
	private static String getResourceString(String key) {
		// The bundle is loaded lazily and kept in a static field, so only the first successful
		// call pays for the lookup. A load failure is swallowed and the load is tried again on the
		// next call.
		try {
			if (_rb == null) {
				_rb = ResourceBundle.getBundle("framework");
			}
		}
		catch (Exception e) {}

		if (_rb != null) {
			// getString can still throw for a key the bundle lacks; the static initializer catches
			// that.
			return _rb.getString(key);
		}
		// Reached only when the bundle could not be loaded.
		return "";
	}

	/**
	 * The no-argument constructor will create an empty object.  The id, type,
	 * and vault information should be set separately.
	 */
	public DomainObject() {}

	/**
	 * This constructor will create an instance of DomainObject with the given
	 * unique internal Matrix id.
	 *
	 * @param id The unique internal Matrix id for this object
	 * @exception Exception If this object does not have a singleton representation
	 */
	public DomainObject(String id) throws Exception {
		// Binds this instance to the given id. Later methods open it on demand through openObject.
		super(id);
	}

	/**
	 * This constructor will create an instance of DomainObject with the decorated
	 * OID parameter.
	 *
	 * @param oid a decorated oid
	 * @exception Exception If this object does not have a singleton representation
	 */
	public DomainObject(DecoratedOid oid) throws Exception {
		// Only the raw id is passed on; the type carried by the decorated oid is not kept by this
		// constructor.
		super(oid.getOID());
	}

	/**
	 * This constructor allows you to wrap a Business Object.
	 *
	 * @param source the BusinessObject to be wrapped
	 */
	public DomainObject(BusinessObject source) {
		super(source);
	}

	/**
	 * This method will call ContextUtil's abortSavePoint method.
	 */
	public static void abortSavePoint(Context context, String name)
		throws FrameworkException {
		ContextUtil.abortSavePoint(context, name);
	}

	/**
	 * This function will abort the current transaction.
	 */
	public void abortTransaction(Context context) {
		// Called from the catch blocks of the write methods here, so a failure undoes the work
		// done since the matching startTransaction.
		ContextUtil.abortTransaction(context);
	}

	public DomainRelationship addFromObjects(Context context, String name,
		DomainObject from) throws FrameworkException {
		// The given object goes on the from side and this object on the to side of the new
		// relationship named by the string.
		return DomainRelationship.connect(context, from, name, this);
	}

	/**
	 * This method is used to relate this object to another business object in a
	 * relationship of the given type, with the other object on the from side.
	 *
	 * @param context The eMatrix Context object for this request
	 * @param relType The relationship to represent the connection
	 * @param fromId The from object to set on the relationship
	 * @return the relationship created
	 * @throws FrameworkException if Operation is unsuccessful
	 */
	public DomainRelationship addFromObject(Context context,
		RelationshipType relType, String fromId) throws FrameworkException {
		try {
			// The from id is wrapped in a plain DomainObject. Failures from that constructor and
			// from connect both surface as FrameworkException.
			return DomainRelationship.connect(context, new DomainObject(fromId), relType,
				this);
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public java.util.Map addFromObjects(Context context, RelationshipType relType,
		String[] ids) throws FrameworkException {
		// The true flag makes DomainRelationship.connect put the listed objects on the from side.
		// The returned map comes straight from that call.
		return DomainRelationship.connect(context, this, relType, true, ids);
	}

	/**
	 * Connects this object and the related object with the given relationship.
	 *
	 * @param context The eMatrix Context object for this request
	 * @param relName The relationship to represent the connection
	 * @param from The related object
	 * @param fromSide true connects the related object on the from side,
	 * false on the to side
	 * @return the relationship created
	 * @throws FrameworkException if Operation is unsuccessful
	 */
	public DomainRelationship addRelatedObjects(Context context, String relName,
		DomainObject from, boolean fromSide) throws FrameworkException {
		// connect, connectFrom and connectTo all end up here or in its two branches, so the side
		// chosen here sets the relationship direction for them.
		if (fromSide) {
			return addFromObjects(context, relName, from);
		}
		else {
			return addToObjects(context, relName, from);
		}
	}

	public DomainRelationship addRelatedObject(Context context,
		RelationshipType relType, boolean fromSide, String id)
		throws FrameworkException {
		// Same dispatch as the string form, but the related object is given as an id and the
		// relationship as a RelationshipType.
		if (fromSide) {
			return addFromObject(context, relType, id);
		}
		else {
			return addToObject(context, relType, id);
		}
	}

	/**
	 * This method is used to relate this object to all the business objects
	 * whose ids are passed in.
	 *
	 * @param context The eMatrix Context object for this request
	 * @param relType The relationship used to create the connections
	 * @param fromSide true connects the given objects on the from side
	 * @param ids the ids of the objects to connect this object to
	 * @return java.util.Map An instance of Map
	 * @throws FrameworkException if Operation is unsuccessful
	 */
	public java.util.Map addRelatedObjects(Context context,
		RelationshipType relType, boolean fromSide, String[] ids)
		throws FrameworkException {
		// Bulk variant: every id in the array is connected in one DomainRelationship.connect call
		// on the chosen side.
		if (fromSide) {
			return addFromObjects(context, relType, ids);
		}
		else {
			return addToObjects(context, relType, ids);
		}
	}

	public DomainRelationship addToObjects(Context context, String name,
		DomainObject to) throws FrameworkException {
		// Mirror of addFromObjects: this object is the from end and the given object the to end.
		return DomainRelationship.connect(context, this, name, to);
	}

	/**
	 * This method is used to relate this object to another business object in a
	 * relationship of the given type, with the other object on the to side.
	 *
	 * @param context The eMatrix Context object for this request
	 * @param relType The relationship to represent the connection
	 * @param toId The to object to set on the relationship
	 * @return the relationship created
	 * @throws FrameworkException if Operation is unsuccessful
	 */
	public DomainRelationship addToObject(Context context,
		RelationshipType relType, String toId) throws FrameworkException {
		try {
			return DomainRelationship.connect(context, this, relType,
				new DomainObject(toId));
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method will connect this object to all of the objects passed in by the user,
	 * with the given objects on the to side.
	 *
	 * @param context The eMatrix Context object for this request
	 * @param relType The relationship used for this connection
	 * @param ids the ids of the to side objects
	 * @throws FrameworkException if operation is unsuccessful
	 */
	protected java.util.Map addToObjects(Context context,
		RelationshipType relType, String[] ids) throws FrameworkException {
		// False marks the listed ids as the to side of each new relationship.
		return DomainRelationship.connect(context, this, relType, false, ids);
	}

	/**
	 * This method will copy this object's first file to the given object
	 * through a server checkout/checkin.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param bo the object to check the file into
	 * @param store the store for the new file
	 * @throws Exception if unable to move files.
	 */
	protected void backupFile(Context context, DomainObject bo, String store)
		throws Exception {
		// The temporary file exists only to supply a unique name and the temp directory, and it is
		// deleted at once. Example: a temp file /tmp/domain123.tmp yields the working directory
		// /tmp/backup/domain123.tmp.
		File tmp = File.createTempFile("domain", null);
		StringBuffer sb = new StringBuffer(111);
		sb.append(tmp.getParent());
		sb.append(File.separator);
		sb.append("backup");
		sb.append(File.separator);
		sb.append(tmp.getName());
		tmp.delete();

		String dir = sb.toString();
		File path = new File(dir);
		// mkdirs creates the backup parent and the unique directory in one call.
		path.mkdirs();

		StringList selects = new StringList(3);
		selects.add("format.file.name");
		selects.add("format.file.format");

		// getInfo also appends id and type to these selects; only the file name list and the
		// format are used afterwards.
		Map select = getInfo(context, selects);
		StringList names = (StringList) select.get("format.file.name");

		// Precondition: this object has at least one file. Only the first name is copied.
		String name = (String) names.get(0);
		String format = (String) select.get("format.file.format");

		sb = new StringBuffer(265);
		sb.append("checkout bus ");
		sb.append(getId());
		sb.append(" server format \"");
		sb.append(format);
		sb.append("\" file \"");
		sb.append(name);
		sb.append("\" directory \"");
		sb.append(dir);
		sb.append("\"");

		// The server checkout writes the file into the backup directory on the server side, and
		// the checkin below picks it up from there.
		MqlUtil.mqlCommand(context, sb.toString());

		String par = "";
		// A null or empty store leaves the store clause out of the checkin command.
		if (store != null && !"".equals(store)) {
			par = "store \"" + store + "\" ";
		}

		sb = new StringBuffer(300);
		// Example: target id 1.2.3, store S and file a.txt build checkin bus 1.2.3 server store
		// "S" "<dir>/a.txt".
		sb.append("checkin bus ");
		sb.append(bo.getId());
		sb.append(" server ");
		sb.append(par);
		sb.append("\"");
		sb.append(dir);
		sb.append(File.separator);
		sb.append(name);
		sb.append("\"");
		MqlUtil.mqlCommand(context, sb.toString());

		// Cleanup removes the checked-out file and then the now-empty unique directory; the shared
		// backup parent stays in place.
		tmp = new File(dir, name);
		tmp.delete();
		path.delete();
	}

	/**
	 * This method changes the owner of this object.
	 *
	 * @param context The eMatrix Context object for this request.
	 * @param owner the new owner for the object.
	 * @exception FrameworkException if the operation fails
	 */
	public void changeOwner(Context context, String owner)
		throws FrameworkException {
		// Delegates to the overridden setOwner, which opens the object if needed and calls update.
		setOwner(context, owner);
	}

	/**
	 * This method will change the policy of the current object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param policy - the name of the policy to change to
	 * @throws FrameworkException if the operation fails
	 */
	public void changePolicy(Context context, String policy)
		throws FrameworkException {
		// Only the policy changes; setPolicy passes the current type, name, revision and vault to
		// change.
		setPolicy(context, policy);
	}

	/**
	 * This method will change the vault on the current object to the vault specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param vault the name of the vault to change to
	 * @throws FrameworkException if the operation fails
	 */
	public void changeVault(Context context, String vault)
		throws FrameworkException {
		// Only the vault changes; setVault keeps type, name, revision and policy.
		this.setVault(context, vault);
	}

	/**
	 * This method will checkin the files that are currently in the server workspace
	 * into this object, using the store of the context user's company.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param overwriteExisting if true then overwrite the existing file
	 * @param unlock if true, then unlock the file after checking in.
	 * @param format the format of the file to be checked in.  If null, the default generic format will be used.
	 * @param fileNames A list of String containing the names of the files to be checked in.
	 * @throws FrameworkException if the operation fails
	 */
	public void checkinFromServer(
		Context context,
		boolean overwriteExisting,
		boolean unlock,
		String format,
		StringList fileNames)
		throws FrameworkException {
		try {
			// A null format falls back to the generic format before the store is looked up.
			if (format == null) {
				format = FORMAT_GENERIC;
			}

			// The store comes from the company of the context user's person object and is treated
			// as a symbolic name, which is resolved on the next line.
			String store = PersonUtil.getPersonObject(context).getInfo(context, SELECT_COMPANY_STORE);

			// A blank store is passed on unchanged, and the next overload turns null into an empty
			// string.
			if (store != null && !store.trim().equals("")) {
				store = PropertyUtil.getSchemaProperty(context, store);
			}

			checkinFromServer(context, overwriteExisting, unlock, format, store, fileNames);
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method will checkin the files that are currently in the server workspace
	 * into this object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param overwriteExisting if true then overwrite the existing file
	 * @param unlock if true, then unlock the file after checking in.
	 * @param format the format of the file to be checked in.  If null, the default generic format will be used.
	 * @param storeName the intended store for the files being checked in.
	 * @param fileNames A list of String containing the names of the files to be checked in.
	 * @throws FrameworkException if the operation fails
	 */
	public void checkinFromServer(
		Context context,
		boolean overwriteExisting,
		boolean unlock,
		String format,
		String storeName,
		StringList fileNames)
		throws FrameworkException {
		try {
			if (format == null) {
				format = FORMAT_GENERIC;
			}
			if (storeName == null) {
				storeName = "";
			}

			FileList fileList = new FileList(1);
			// Each name becomes a path inside the context's server workspace, so the files must
			// already be there before this call.
			for (Iterator iter = fileNames.iterator(); iter.hasNext();) {
				String fileName = (String) iter.next();

				fileList.addElement(
					new matrix.db.File(context.createWorkspace() + "/" + fileName, format));

			}

			// Passes the built file list on to the FileList overload of checkinFromServer.
			this.checkinFromServer(context, overwriteExisting, unlock, format, storeName, fileList);
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This nulls out all member variables so as not to retain references
	 * to objects that are no longer needed.
	 */
	public void clear() throws FrameworkException {
		try {
			// Dropping these caches matters because setId reuses one instance for another object.
			// Stale revisions or select lists would otherwise describe the previous id.
			_cacheMap = null;
			_revisions = null;
			_objectSelectList = null;
			_relationshipSelectList = null;
			// A null context is passed to both close calls.
			this.close( (Context) null);
			if (_mql != null) {
				_mql.close( (Context) null);
			}
		}
		catch (matrix.util.MatrixException ex) {
			throw new FrameworkException(ex);
		}
		finally {
			// The command reference is released even when a close fails, so the next getMQL builds
			// a fresh one.
			_mql = null;
		}
	}

	/**
	 * This method clones this object with the given name, using the
	 * default revision and vault.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the name of the new object; a default name is used when null or empty
	 * @throws FrameworkException if operation fails
	 */
	public BusinessObject cloneObject(Context context, String name)
		throws FrameworkException {
		// Copies files by default. The full overload fills in the name, revision and vault
		// defaults.
		return cloneObject(context, name, null, null, true);
	}

	/**
	 * This is used to clone an object with the given name, revision and vault.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the name of the new object
	 * @param revision the revision of the new object
	 * @param vault the vault of the new object
	 * @throws FrameworkException if operation fails
	 */
	public BusinessObject cloneObject(Context context, String name,
		String revision, String vault) throws FrameworkException {
		return cloneObject(context, name, revision, vault, true);
	}

	/**
	 * This method is used to clone an object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the name of the new object; a default name is used when null or empty
	 * @param revision the revision of the new object; the default revision is used when null
	 * @param vault the vault of the new object; the default vault is used when null
	 * @param files passed on to the clone call
	 * @return BusinessObject an instance of BusinessObject for the cloned object
	 * @throws FrameworkException if operation fails
	 */
	public BusinessObject cloneObject(Context context, String name,
		String revision, String vault, boolean files) throws FrameworkException {
		return cloneObject(context, name, revision, vault, files, true);
	}

	/**
	 * This method is used to clone an object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the name of the new object; a default name is used when null or empty
	 * @param revision the revision of the new object; the default revision is used when null
	 * @param vault the vault of the new object; the default vault is used when null
	 * @param files passed on to the clone call
	 * @param generateName if true and the type is set up for auto generated names,
	 * the name is taken from the type's object generator
	 * @return BusinessObject an instance of BusinessObject for the cloned object
	 * @throws FrameworkException if operation fails
	 */
	public BusinessObject cloneObject(Context context, String name,
		String revision, String vault, boolean files, boolean generateName)
		throws FrameworkException {
		BusinessObject clone = null;
		String attrib = null;
		boolean pushedContext = false;

		// Opened before the defaults are resolved, because getDefaultRevision with a null policy
		// reads this object's own policy.
		pushedContext = openObject(context);

		if (name != null)
			name = name.trim();
		// A null, blank or whitespace-only name is replaced by getDefaultName, which returns a
		// unique auto name.
		if (name == null || EMPTY_STRING.equals(name))
			name = getDefaultName(context);
		if (revision == null)
			revision = getDefaultRevision(context, null);
		if (vault == null)
			vault = getDefaultVault(context, null);

		try {
			startTransaction(context, true);
			String type = null;
			if (generateName) {
				type = getInfo(context, "type");
				attrib =
					PropertyUtil.getAdminProperty(
						context,
						"type",
						type,
						"AutoGeneratedObjectName");
				if (attrib != null && "true".equalsIgnoreCase(attrib)) {
					// The object generator is found through the type's alias rather than its
					// actual name.
					String alias =
						FrameworkUtil.getAliasForAdmin(context, "type", type, true);
					String generator =
						UICache.getObjectGenerator(context, alias, "");
					name = getAutoGeneratedName(context, generator, "");
				}
			}

			// Runs inside the write transaction; any exception aborts it and is rethrown as
			// FrameworkException.
			clone = this.clone(
					context,
					null,
					name,
					revision,
					vault,
					files);
			commitTransaction(context);
		}
		catch (Exception ee) {
			abortTransaction(context);
			throw new FrameworkException(ee);
		}
		finally {
			// Closes the object only if openObject opened it above.
			closeObject(context, pushedContext);
		}

		return clone;
	}
	/**
		Creates a new object and moves (or copies) the files of this object to it.
		@param context the eMatrix <code>Context</code> object
		@param type the type of the new object; Version Document when null or empty
		@param name the name of the new object
		@param revision the revision of the new object
		@param policy the policy of the new object; Version Document policy when null or empty
		@param vault the vault of the new object
		@param store the store used when the files are copied
		@param attribMap attribute values to set on the new object
		@returns a com.calnera.apps.domain.DomainObject object
	 */
	public DomainObject cloneWithFileMove(
		Context context,
		String type,
		String name,
		String revision,
		String policy,
		String vault,
		String store,
		java.util.Map attribMap)
		throws FrameworkException {
		boolean preCheckin = false;
		try {
			// the files are moved only if the FCS pre-checkin class is available
			Class.forName("com.calnera.fcs.http.HttpPreCheckin");

			// Reached only when the class lookup succeeds. Any exception from Class.forName leaves
			// preCheckin false, so the copy path is used.
			preCheckin = true;
		}
		catch (Exception eE) {
		}
		try {
			// A blank type and a blank policy default to the Version Document constants, so a
			// caller can pass only name, revision and vault.
			if (type == null || "".equals(type))
				type = TYPE_VERSION_DOCUMENT;

			if (policy == null || "".equals(policy))
				policy = POLICY_VERSION_DOCUMENT;

			startTransaction(context, true);

			// Built with no id and no type; the new instance gets its identity from createObject
			// below.
			DomainObject bo = DomainObject.newInstance(context);

			bo.createObject(context, type, name, revision, policy, vault);

			// Attributes are set after creation and before the file transfer, inside the same
			// transaction.
			if (attribMap != null && !attribMap.isEmpty()) {
				bo.setAttributeValues(context, attribMap);
			}

			if (preCheckin) {
				// Example: target id T and source id S build modify businessobject T move from S
				// all, which moves every file in one MQL statement.
				StringBuffer sb = new StringBuffer(92);

				sb.append("modify businessobject ");
				sb.append(bo.getId());
				sb.append(" move from ");
				sb.append(getId());
				sb.append(" all");

				MqlUtil.mqlCommand(context, sb.toString());
			}
			else {
				// The fallback copies only the first file, through a server checkout and checkin.
				backupFile(context, bo, store);
			}

			commitTransaction(context);

			return bo;
		}
		catch (Exception e) {
			abortTransaction(context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method will close this object if the boolean passed in
	 * is true.  If the boolean is false then this method will do
	 * nothing.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param close if true then close this object
	 */
	public void closeObject(Context context, boolean close) {
		try {
			// A MatrixException on close is swallowed, so a close in a finally block never hides
			// the method's own result or exception.
			if (close)
				close(context);
		}
		catch (matrix.util.MatrixException e) {}
	}

	/**
	 * This method will call ContextUtil's commitTransaction method.
	 * @param context the eMatrix <code>Context</code> object
	 */
	public void commitTransaction(Context context) throws FrameworkException {
		ContextUtil.commitTransaction(context);
	}

	/**
	 * This method determines the list of objects that are going to be deleted
	 * by a delete() call.
	 */
	public void confirmDelete(Context context, boolean skipWarning,
		BusinessObjectList deleteList) throws FrameworkException {
		// The base version lists only this object and ignores both flags. deleteObject issues one
		// MQL batch when more than one object is listed.
		deleteList.add(this);
	}

	/**
	 * This method will connect the given object to this object
	 * based on the given relationship.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name The name of the relationship
	 * @param related The object to connect this object to
	 * @param from If <b><code>true</code></b> the related object is put on the
	 * from side of the new relationship
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship connect(Context context, String name,
		DomainObject related, boolean from) throws FrameworkException {
		return addRelatedObjects(context, name, related, from);
	}

	/**
	 * Connects the given object on the from side of a new relationship.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name String representing the name of the relationship
	 * @param fromObject the from object
	 * @return A com.calnera.apps.domain.DomainRelationship object
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship connectFrom(Context context, String name,
		DomainObject fromObject) throws FrameworkException {
		return addFromObjects(context, name, fromObject);
	}

	/**
	 * Connects the given object on the to side of a new relationship.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param name String representing the name of the relationship
	 * @param toObject the to object
	 * @return A com.calnera.apps.domain.DomainRelationship object
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship connectTo(Context context, String name,
		DomainObject toObject) throws FrameworkException {
		return addToObjects(context, name, toObject);
	}

	/**
	 * Creates this object with a default name and connects it to the related object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type The type of the new object to create
	 * @param relName The name of the relationship used for the connection
	 * @param related The object to connect the new object to
	 * @param from passed on to connect
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship createAndConnect(Context context, String type,
		String relName, DomainObject related, boolean from)
		throws FrameworkException {
		// A null name makes createObject fall back to a unique default name.
		return createAndConnect(context, type, null, relName, related, from);
	}

	/**
	 * Creates this object with the given name and connects it to the related object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type The type of the new object to create
	 * @param name The name of the new object
	 * @param relName The name of the relationship used for the connection
	 * @param related The object to connect the new object to
	 * @param from passed on to connect
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship createAndConnect(Context context, String type,
		String name, String relName, DomainObject related, boolean from)
		throws FrameworkException {
		// Revision, policy and vault are null and are defaulted later: vault from the related
		// object, policy from the type, revision from that policy.
		return createAndConnect(
			context,
			type,
			name,
			null,
			null,
			null,
			relName,
			related,
			from);
	}

	/**
	 * Creates this object and connects it to the related object in one transaction.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type The type of the new object to create
	 * @param name The name of the new object
	 * @param revision The revision of the new object
	 * @param policy The policy of the new object
	 * @param vault The vault of the new object; the related object's vault is used when null
	 * @param relName The name of the relationship used for the connection
	 * @param related The object to connect the new object to
	 * @param from passed on to connect
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship createAndConnect(Context context, String type,
		String name, String revision, String policy, String vault,
		String relName, DomainObject related, boolean from)
		throws FrameworkException {
		DomainRelationship relationship = null;

		try {
			startTransaction(context, true);

			// The vault defaults to the related object's vault, or to the context vault when
			// related is null.
			if (vault == null)
				vault = getDefaultVault(context, related);

			// Precondition: this instance is unbound. After creation it refers to the new object,
			// which connect then uses as its own end.
			this.createObject(context, type, name, revision, policy, vault);
			// With no related object or no relationship name the object is only created, and null
			// is returned.
			if (related != null && relName != null) {
				relationship = this.connect(context, relName, related, from);
			}

			commitTransaction(context);
			return relationship;
		}
		catch (Exception e) {
			abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * This method will create an object of the type specified.  Missing
	 * name, policy, revision and vault are replaced by defaults.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type the type of object to create
	 * @param name the name of the object
	 * @param revision the revision of the object
	 * @param policy the policy of the object
	 * @param vault the vault of the object
	 * @throws FrameworkException if the the object cannot be created
	 */
	public void createObject(Context context, String type, String name,
		String revision, String policy, String vault) throws FrameworkException {
		// Defaults are resolved in this order because the revision default is the first revision
		// of the policy, so a missing policy must be filled in first. Example: no policy and no
		// revision give the type's default policy, then that policy's first revision in sequence.
		if (name != null) {
			name = name.trim();
		}
		if (name == null || EMPTY_STRING.equals(name)) {
			name = getDefaultName(context);
		}
		if (policy == null) {
			policy = getDefaultPolicy(context, type);
		}
		if (revision == null) {
			revision = getDefaultRevision(context, policy);
		}
		if (vault == null) {
			// Passing null here means the context vault is used.
			vault = getDefaultVault(context, null);
		}
		try {
			// Creation runs in a write transaction. On failure the transaction is aborted and the
			// cause wrapped in FrameworkException.
			startTransaction(context, true);

			super.create(context, type, name, revision, policy, vault);
			commitTransaction(context);
		}
		catch (Exception e) {
			abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method will Revise an object and return the new object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param copyFiles when true, then the file(s) of this object are
	 * carried over to the new object.
	 * @return BusinessObject an instance of BusinessObject of the newly revised object
	 * @exception FrameworkException if the operation fails
	 */
	public BusinessObject reviseObject(Context context, boolean copyFiles)
		throws FrameworkException {
		// A null revision means the next revision in the policy sequence after the latest one.
		return reviseObject(context, null, copyFiles);
	}

	/**
	 * This method will Revise an object and return the new object with the revision
	 * as specified by the user.
	 * @param context the eMatrix <code>Context</code> object
	 * @param revision the new revision for the newly revised object
	 * @param copyFiles when true, then the file(s) of this object are
	 * carried over to the new object.
	 * @return BusinessObject an instance of BusinessObject of the newly revised object
	 * @throws FrameworkException if the operation fails
	 */
	public BusinessObject reviseObject(
		Context context,
		String revision,
		boolean copyFiles)
		throws FrameworkException {
		BusinessObject latest = null;
		BusinessObject revised = null;
		String vault = null;

		try {

			// Always revises the latest revision, even when this instance refers to an older one.
			// The default revision string also comes from that latest object's sequence.
			latest = getLastRevision(context);
			if (revision == null) {
				revision = latest.getNextSequence(context);
			}
			// The new revision goes to this object's vault, whereas createRevision uses the
			// context vault.
			vault = getDefaultVault(context, this);

			startTransaction(context, true);
			// copyFiles decides whether files carry over to the new revision.
			revised = latest.revise(context, null, revision, vault, copyFiles);
			commitTransaction(context);
		}
		catch (Exception ee) {
			abortTransaction(context);
			throw new FrameworkException(ee);
		}

		return revised;
	}

	/**
	 * This method will revise the last revision of this object with the next
	 * revision in sequence.
	 * @param context the eMatrix <code>Context</code> object
	 * @return Map containing values for "type", "name", "revision", and "id"
	 * @throws FrameworkException if the operation fails
	 */
	public Map createRevision(Context context) throws FrameworkException {
		BusinessObject latest = null;
		BusinessObject revised = null;
		String nextRevision = null;
		String vault = null;

		try {
			latest = getLastRevision(context);

			// Example: if the latest revision is B in a sequence A, B, C, getNextSequence gives C.
			nextRevision = latest.getNextSequence(context);
			vault = getDefaultVault(context, null);

			startTransaction(context, true);
			revised = latest.revise(context, nextRevision, vault);
			commitTransaction(context);

			// The returned map holds type, name, revision and id of the new revision, read through
			// a fresh DomainObject that wraps it.
			StringList slist = getObjectSelectList(4);
			slist.addElement("type");
			slist.addElement("name");
			slist.addElement("revision");
			slist.addElement("id");

			DomainObject obj = new DomainObject(revised);
			Map info = obj.getInfo(context, slist);

			return info;
		}
		catch (Exception ee) {
			abortTransaction(context);
			throw new FrameworkException(ee);
		}
	}

	/**
	 * For internal framework usage only
	 */
	protected void debug(String text) {
		// All three debug variants print to standard output, and only while the class-wide _debug
		// flag is on; setDebug changes it for every instance.
		if (_debug) {
			System.out.println(text);
		}
	}

	/**
	 * For internal framework usage only
	 */
	protected void debug(String text1, String text2) {
		if (_debug) {
			System.out.print(text1);
			System.out.println(text2);
		}
	}

	/**
	 * For internal framework usage only
	 */
	protected void debug(String text1, String text2, String text3) {
		if (_debug) {
			System.out.print(text1);
			System.out.print(text2);
			System.out.println(text3);
		}
	}

	/**
	 * This method will delete this business object.
	 * @throws Exception
	 */
	public void delete(Context context) throws Exception {
		deleteObject(context);
		return;
	}

	/**
	 * This method will delete this business object.
	 * @param forceDelete passed on to confirmDelete
	 * @throws Exception
	 */
	public void delete(Context context, boolean forceDelete) throws Exception {
		deleteObject(context, forceDelete);
		return;
	}

	/**
	 * This method will delete this business object.
	 * @throws Exception if the operation fails
	 */
	public void deleteObject(Context context) throws Exception {
		// Passes false for forceDelete to confirmDelete.
		this.deleteObject(context, false);
	}

	/**
	 * This method will delete this business object and any other objects
	 * added by confirmDelete.
	 * @param forceDelete passed on to confirmDelete
	 * @throws Exception if the operation fails
	 */
	public void deleteObject(Context context, boolean forceDelete)
		throws Exception {
		boolean pushedContext = false;
		BusinessObjectList data = null;
		BusinessObjectItr itr = null;
		StringBuffer mqlBuffer = null;

		pushedContext = openObject(context);
		try {
			startTransaction(context,true);
			data = new BusinessObjectList();

			// confirmDelete fills the list. The base version adds only this object, and an
			// override can add other objects that must be deleted in the same transaction.
			confirmDelete(context, forceDelete, data);

			debug("About to delete: ", data.toString());

			// delete all objects with one MQL call or just remove this object
			// based on the number of elements in the deleteList
			if (data.size() > 1) {
				// Example: a list holding objects A and B builds delete bus A;delete bus B; and
				// runs it as one MQL call.
				mqlBuffer = new StringBuffer(250);
				itr = new BusinessObjectItr(data);
				while (itr.next() == true) {
					mqlBuffer.append("delete bus ");
					mqlBuffer.append(itr.obj().getObjectId());
					mqlBuffer.append(";");
				}

				mqlCommand(context, mqlBuffer.toString());
			}
			else {
				// With a single entry, this object is removed through the inherited remove call.
				this.remove(context);
			}
			commitTransaction(context);
		}
		catch (Exception frameEx) {
			abortTransaction(context);
			// Callers get a plain Exception that carries only the message of the failure.
			throw new Exception(frameEx.getMessage());
		}
		finally {
			closeObject(context, pushedContext);
		}
		return;
	}

	public static void deleteObjects(Context context, String[] idArray)
		throws Exception {
		try {
			// All deletions share one outer transaction. Any failure aborts it, and the caller
			// gets a plain Exception with the message.
			ContextUtil.startTransaction(context,true);
			// One instance is reused for every id. setId clears its cached state each time the id
			// changes, so nothing from the previous object leaks into the next delete.
			DomainObject dObj = new DomainObject();
			for (int i = 0; i < idArray.length; i++) {
				dObj.setId(idArray[i]);
				dObj.deleteObject(context);
			}
			ContextUtil.commitTransaction(context);
		}
		catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new Exception(e.getMessage());
		}
	}
	/**
	 * This method will allow basic information for this bean to be modified.
	 * The key "description" sets the description; every other key is
	 * treated as an attribute name.
	 * An example on how to edit basic information is given below:
	 * <code>
	 *	DomainObject dm_obj = new DomainObject("id");
	 *	HashMap basicdata = new HashMap();
	 *	basicdata.put("description", "new description");
	 *	dm_obj.editBasicInfo(context, basicdata);
	 *	</code>
	 * @param context the eMatrix <code>Context</code> object
	 * @param basicInfo
	 * @throws FrameworkException if the operation fails
	 */
	public void editBasicInfo(Context context, Map basicInfo)
		throws FrameworkException {
		boolean pushedContext = false;
		String key = null;
		String value = null;
		AttributeList aList = null;

		pushedContext = openObject(context);

		try {
			// Keys are handled in the map's iteration order. The description is written at once;
			// every other key is gathered and written together after the loop.
			Iterator infoIterator = basicInfo.keySet().iterator();
			aList = new AttributeList();
			while (infoIterator.hasNext()) {
				key = (String) infoIterator.next();
				// Each value must be a String; any other type fails the cast and is rethrown as
				// FrameworkException.
				value = (String) basicInfo.get(key);

				// The match ignores case, so Description and DESCRIPTION also set the description.
				if (key.equalsIgnoreCase("description")) {
					this.setDescription(context, value);
				}
				else {
					// Every other key is used directly as an attribute name, without symbolic
					// lookup.
					AttributeType aType = new AttributeType(key);
					aList.addElement(new Attribute(aType, value));
				}
			}

			// The gathered attributes are written in a single call after the loop.
			setAttributeValues(context, aList);
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	/**
	 * Expands this object; the last two parameters are ignored.
	 *
	 * @exception FrameworkException If any operation fails
	 */
	public MapList expandSelect(
		Context context,
		String relName,
		String typePattern,
		StringList objSelects,
		StringList relSelects,
		boolean to,
		boolean from,
		short recurse,
		String objWhere,
		String relWhere,
		MapList objList,
		boolean pushCached)
		throws FrameworkException {

		// Forwards to the getRelatedObjects overload that takes filter patterns, passing no
		// patterns and no attribute map.
		return getRelatedObjects(
				context,
				relName,
				typePattern,
				objSelects,
				relSelects,
				to,
				from,
				recurse,
				objWhere,
				relWhere,
				null,
				null,
				null);
	}

	/**
	 * Expands this object with the given filter patterns; the last two
	 * parameters are ignored.
	 *
	 * @exception FrameworkException If any operation fails
	 */
	public MapList expandSelect(
		Context context,
		String relName,
		String typePattern,
		StringList objSelects,
		StringList relSelects,
		boolean to,
		boolean from,
		short recurse,
		String objWhere,
		String relWhere,
		Pattern typePat,
		Pattern relPat,
		Map bindings,
		MapList objList,
		boolean pushCached)
		throws FrameworkException {

		// Filters pass through unchanged, and bindings fills the relTypeAttributes slot of
		// getRelatedObjects.
		return getRelatedObjects(
				context,
				relName,
				typePattern,
				objSelects,
				relSelects,
				to,
				from,
				recurse,
				objWhere,
				relWhere,
				typePat,
				relPat,
				bindings);
	}

	/**
	 * Expands this object, unless checkHidden is true and an explanation is
	 * given, in which case the explanation is returned as is.
	 *
	 * @exception FrameworkException If any operation fails
	 */
	public MapList expandSelect(
		Context context,
		String relationshipPattern,
		String objectPattern,
		StringList objectSelects,
		StringList relationshipSelects,
		boolean getTo,
		boolean getFrom,
		short recurseLevels,
		String objectWhere,
		String relationshipWhere,
		MapList explanation,
		boolean checkHidden,
		String sortByKey)
		throws FrameworkException {
		MapList retVal = explanation;
		boolean close = openObject(context);
		try {
			// With checkHidden false, or with no explanation given, the expansion runs. Otherwise
			// the given explanation is returned untouched and nothing is queried.
			if (!checkHidden || explanation == null) {
				// Nulls are replaced by the shared empty constants, so the expansion never
				// receives null selects or where clauses.
				if (objectSelects == null) {
					objectSelects = EMPTY_STRINGLIST;
				}
				if (relationshipSelects == null) {
					relationshipSelects = EMPTY_STRINGLIST;
				}
				if (objectWhere == null) {
					objectWhere = EMPTY_STRING;
				}
				if (relationshipWhere == null) {
					relationshipWhere = EMPTY_STRING;
				}
				// The query uses the class-wide CHECK_HIDDEN, PREVENT_DUPLICATES and PAGE_SIZE and
				// an object limit of 0. Of the remaining options only sortByKey comes from the
				// call.
				retVal =
					getRelatedObjects(
						context,
						relationshipPattern,
						objectPattern,
						objectSelects,
						relationshipSelects,
						getTo,
						getFrom,
						recurseLevels,
						objectWhere,
						relationshipWhere,
						(short) 0 ,
						CHECK_HIDDEN,
						PREVENT_DUPLICATES,
						PAGE_SIZE,
						null,
						null,
						null,
						sortByKey);
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, close);
		}
		return retVal;

	}

	/**
	 * This method will search for objects of the given type in the given vault.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type if null then "*" will be used
	 * @param vault if null then "*" will be used
	 * @param whereClause if null then no where expression is used
	 * @param selects the selectables to return for each of the objects found
	 * @throws FrameworkException if the operation fails or there was an error in the input
	 */
	public static MapList findObjects(
		Context context,
		String type,
		String vault,
		String whereClause,
		StringList selects)
		throws FrameworkException {
		// Delegates with name, revision and owner wildcarded, no saved query, sub-types included,
		// an object limit of 0 and no file text search.
		return findObjects(
				context,
				type,
				null,
				null,
				null,
				vault,
				whereClause,
				null,
				true,
				selects,
				(short) 0 ,
				null,
				null);
	}

	/**
	 * This method will search for objects based on the criteria passed in.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type if null then "*" will be used
	 * @param name if null then "*" will be used
	 * @param revision if null then "*" will be used
	 * @param owner if null then "*" will be used
	 * @param vault if null then "*" will be used
	 * @param whereClause if null then no where expression is used
	 * @param expand whether sub types are included
	 * @param selects the selectables to return for each of the objects found
	 * @throws FrameworkException if the operation fails or there was an error in the input
	 */
	public static MapList findObjects(
		Context context,
		String type,
		String name,
		String revision,
		String owner,
		String vault,
		String whereClause,
		boolean expand,
		StringList selects)
		throws FrameworkException {
		return findObjects(
				context,
				type,
				name,
				revision,
				owner,
				vault,
				whereClause,
				null,
				expand,
				selects,
				(short) 0 ,
				null,
				null);
	}

	/**
	 * This method will search for objects based on the criteria passed in.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type if null then "*" will be used
	 * @param name if null then "*" will be used
	 * @param revision if null then "*" will be used
	 * @param owner if null then "*" will be used
	 * @param vault if null then "*" will be used
	 * @param whereClause if null then no where expression is used
	 * @param queryName if given, the query of this name is used
	 * @param expand whether sub types are included
	 * @param selects the selectables to return for each of the objects found
	 * @param objectLimit the maximum number of objects returned
	 * @throws FrameworkException if the operation fails or there was an error in the input
	 */
	public static MapList findObjects(
		Context context,
		String type,
		String name,
		String revision,
		String owner,
		String vault,
		String whereClause,
		String queryName,
		boolean expand,
		StringList selects,
		short objectLimit)
		throws FrameworkException {
		return findObjects(
				context,
				type,
				name,
				revision,
				owner,
				vault,
				whereClause,
				queryName,
				expand,
				selects,
				objectLimit,
				null,
				null);
	}

	/**
	 * This method will search for objects based on the criteria passed in.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type if null then "*" will be used
	 * @param name if null then "*" will be used
	 * @param revision if null then "*" will be used
	 * @param owner if null then "*" will be used
	 * @param vault if null then "*" will be used
	 * @param whereClause if null then no where expression is used
	 * @param queryName if given, the query of this name is used
	 * @param expand whether sub types are included
	 * @param selects the selectables to return for each of the objects found
	 * @param objectLimit the maximum number of objects returned
	 * @param searchFormat the file format to search; "*" when null
	 * @param searchText the text to search in files; empty when null
	 * @throws FrameworkException if the operation fails or there was an error in the input
	 */
	public static MapList findObjects(
		Context context,
		String type,
		String name,
		String revision,
		String owner,
		String vault,
		String whereClause,
		String queryName,
		boolean expand,
		StringList selects,
		short objectLimit,
		String searchFormat,
		String searchText)
		throws FrameworkException {
		boolean pushedContext = false;
		Query query = null;
		MapList results = null;

		try {
			// A read-only transaction is opened only when none is active, and only that one is
			// committed or aborted here. An outer transaction is left to its owner.
			if (!ContextUtil.isTransactionActive(context))
				pushedContext = true;
			if (pushedContext)
				ContextUtil.startTransaction(context, false);

			// Null patterns become * wildcards. A null where clause and null search text become
			// empty, and a null select list becomes the shared empty list.
			if (type == null)
				type = "*";
			if (name == null)
				name = "*";
			if (revision == null)
				revision = "*";
			if (owner == null)
				owner = "*";
			if (vault == null)
				vault = "*";
			if (whereClause == null)
				whereClause = EMPTY_STRING;
			if (selects == null)
				selects = EMPTY_STRINGLIST;
			if (searchFormat == null)
				searchFormat = "*";
			if (searchText == null)
				searchText = EMPTY_STRING;

			// A named query loads that saved query; otherwise a temporary query is built. Every
			// pattern below is then set on it.
			if (queryName != null) {
				query = new Query(queryName);
			}
			else {
				query = new Query();
			}

			// The query is opened before its patterns are set and closed after the results are
			// read.
			query.open(context);
			query.setBusinessObjectType(type);
			query.setBusinessObjectName(name);
			query.setBusinessObjectRevision(revision);
			query.setOwnerPattern(owner);
			query.setVaultPattern(vault);
			query.setWhereExpression(whereClause);
			query.setExpandType(expand);
			query.setObjectLimit(objectLimit);

			query.setSearchFormat(searchFormat);
			query.setSearchText(searchText);

			// save this query in context
			PersonUtil.setLastQuery(context, query);

			// Results are read through an iterator with a page size of 1000 and converted to one
			// map per object holding the requested selects.
			results =
				FrameworkUtil.toMapList(
					query.getIterator(context, selects, (short) 1000));
			query.close(context);

			if (pushedContext)
				ContextUtil.commitTransaction(context);
		}
		catch (Exception e) {
			if (pushedContext)
				ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

		return results;
	}

	/**
	 * This method will translate the attribute name passed in to its alias.
	 * @param context the eMatrix <code>Context</code> object
	 * @param symbolicName the name of the attribute to get the alias for
	 * @param isTypeName passed on to FrameworkUtil.getAliasForAdmin
	 * @throws FrameworkException if the operation fails.
	 */
	public static String getAliasForName(
		Context context,
		String symbolicName,
		boolean isTypeName)
		throws FrameworkException {
		// Always looks up the attribute admin kind; the isTypeName flag is passed through
		// unchanged.
		return FrameworkUtil.getAliasForAdmin(
				context,
				"attribute",
				symbolicName,
				isTypeName);
	}

	/**
	 * This method will return all of the file(s) associated with this object
	 * grouped by format; each map has the key "format" and the file names
	 * under the keys "1", "2", ...
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws matrix.util.MatrixException
	 */

	public MapList getAllFiles(Context context) throws matrix.util.MatrixException {
		MapList fileData = new MapList();
		FileList fileNames = null;

		try {
			fileNames = this.getFiles(context);

			FileItr fileItr = new FileItr(fileNames);
			String currentFormat = "";
			int i = 1;
			HashMap formatData = null;
			while(fileItr.next()){
				matrix.db.File nextFile = fileItr.obj();
				// A new map starts whenever the format differs from the previous file's, so files
				// are grouped by runs of the same format. If formats interleave, one format can
				// appear in several maps.
				if (!currentFormat.equals(nextFile.getFormat())) {
					//new format start new hashmap
					if (formatData != null) {
						fileData.add(formatData);
					}
					formatData = new HashMap();
					currentFormat = nextFile.getFormat();
					formatData.put("format",currentFormat);
					// Numbering restarts at 1 in each format map.
					i = 1;
				}

				// Entries with an empty name are skipped without using up a number, but their
				// format still opens a map, so a map can hold only the format key.
				if (nextFile.getName().length() > 0) {
					formatData.put(String.valueOf(i), nextFile.getName());
					++i;
				}
			}
			// The last group is added here because the loop adds a map only when the next format
			// starts. Example: files a and b in format F and c in format G give
			// [{format:F,1:a,2:b},{format:G,1:c}].
			if (formatData != null) {
				fileData.add(formatData);
			}
		}
		catch (Exception e) {
			// Any failure, including one from getFiles, is rethrown as MatrixException carrying
			// only its text.
			throw new matrix.util.MatrixException(e.toString());
		}
		return fileData;
	}

	public MapList getAllFormatFiles(Context context) throws matrix.util.MatrixException {
		MapList fileData = new MapList();
		FileList fileNames = null;

		try {
			fileNames = this.getFiles(context);

			FileItr fileItr = new FileItr(fileNames);
			HashMap formatData = null;
			while(fileItr.next()){
				matrix.db.File nextFile = fileItr.obj();
				// Unlike getAllFiles, this returns one map per file with format and filename keys,
				// and skips empty names entirely.
				if (nextFile.getName().length() > 0) {
					formatData = new HashMap();
					formatData.put("format",nextFile.getFormat());
					formatData.put("filename",nextFile.getName());
					fileData.add(formatData);
				}
			}
		}
		catch (Exception e) {
			throw new matrix.util.MatrixException(e.toString());
		}
		return fileData;
	}

	/**
	 * Return information on the approvals that are associated with the
	 * object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the operation fails
	 */
	public MapList getApprovalsInfo(Context context)
		throws FrameworkException {
		MapList approvals = new MapList();
		StateList myStates = null;
		State from = null;
		State to = null;
		HashMap pStates = null;

		try {
			// States come from this object's policy. The pair loops below use their order only to
			// visit each pair once.
			myStates = getStates(context);

			// The route base state is read as an attribute on each object-route connection.
			String attrRouteBaseState = getAttributeSelect(ATTRIBUTE_ROUTE_BASE_STATE);
			// setup relationship selectables
			SelectList relSelects = getRelationshipSelectList(1);
			relSelects.addElement(attrRouteBaseState);

			// setup object selectables
			SelectList objSelects = new SelectList();
			objSelects.addName();
			objSelects.addElement("id");

			//expand from this object to the routes on the
			//object route relationship
			MapList oExplanation = new MapList();
			// This twelve-argument expandSelect ignores the passed explanation and flag, so the
			// call always queries. It returns one row per connected route with its name, id and
			// route base state.
			MapList routeExplanation =
				expandSelect(
					context,
					RELATIONSHIP_OBJECT_ROUTE,
					TYPE_ROUTE,
					objSelects,
					relSelects,
					false,
					true,
					(short) 1,
					null,
					null,
					oExplanation,
					false);

			//go through each pair of states in both directions
			int nStates = myStates.size();
			Hashtable mapRoutes = new Hashtable();
			Vector adhocRoutes = new Vector();

			// Every unordered pair of states is visited once and queried in both directions.
			// Example: states A, B, C give pairs (A,B), (A,C), (B,C) and up to six maps. contains
			// compares maps by content, so a repeated map is added only once.
			for (int i = 0; i < nStates; i++) {
				for (int j = i + 1; j < nStates; j++) {
					from = (State) myStates.elementAt(i);
					to = (State) myStates.elementAt(j);

					if (to != null) {
						pStates =
							getSignaturesInfo(
								context,
								from,
								to,
								routeExplanation);
						if (!approvals.contains(pStates))
							approvals.add(pStates);
					}

					pStates =
						getSignaturesInfo(
							context,
							to,
							from,
							routeExplanation);
					if (!approvals.contains(pStates))
						approvals.add(pStates);
				}
			}

			// add a group for ad hoc routes
			String routeType = "";
			// Routes whose base-state attribute is exactly Ad Hoc are collected into a final group
			// named Ad Hoc Routes. That group is always appended, even when it is empty.
			for (int i = 0; i < routeExplanation.size(); i++) {
				Hashtable mapRouteData = (Hashtable) routeExplanation.get(i);
				routeType = (String) mapRouteData.get(attrRouteBaseState);
				String routeID = (String) mapRouteData.get("id");
				if ("Ad Hoc".equals(routeType))
					adhocRoutes.add(routeID);
			}

			HashMap adhocMap = new HashMap();
			adhocMap.put("name", "Ad Hoc Routes");
			adhocMap.put("routes", adhocRoutes);
			approvals.add(adhocMap);
		}
		catch (Exception ee) {
			throw new FrameworkException(ee);
		}

		return approvals;
	}

	/**
	 * This method will return the Attribute object based on the
	 * name of the attribute.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the attribute name (non case sensitive)
	 * @throws FrameworkException if the operation fails
	 */
	public Attribute getAttribute(Context context, String name)
		throws FrameworkException {
		boolean pushedContext = false;
		AttributeItr itr = null;
		Attribute attribute = null;

		pushedContext = openObject(context);

		try {
			// Linear scan with a case-insensitive match. The first match wins, and null is
			// returned when no name matches.
			itr = new AttributeItr(getAttributes(context).getAttributes());
			while (itr.next()) {
				if (itr.obj().getName().equalsIgnoreCase(name)) {
					attribute = itr.obj();
					break;
				}
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}
		return attribute;
	}

	/**
	 * This method will return details for all attributes related to
	 * this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @return java.util.Map the details as built by FrameworkUtil.toMap
	 * @throws FrameworkException if the operation fails
	 */
	public Map getAttributeDetails(Context context)
		throws FrameworkException {
		Map attrMap = null;
		boolean pushedContext = false;

		pushedContext = openObject(context);

		try {
			AttributeList aList = getAttributes(context).getAttributes();
			attrMap = FrameworkUtil.toMap(context, aList);
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return attrMap;
	}

	/**
	 * This method will return a HashMap of all of the Attributes
	 * for this DomainObject where the key is the name of the attribute
	 * and the value is the value of the attribute.
	 * @param context the eMatrix <code>Context</code> object
	 * @exception FrameworkException
	 */
	public Map getAttributeMap(Context context) throws FrameworkException {
		boolean pushedContext = false;
		AttributeList aList = null;
		AttributeItr aItr = null;
		Attribute attribute = null;
		Map attrMap = null;

		// open the bean
		pushedContext = openObject(context);

		try {
			aList = getAttributes(context).getAttributes();
			// initialize the size of the HashMap for better performance
			attrMap = new HashMap(aList.size());

			aItr = new AttributeItr(aList);

			while (aItr.next()) {
				attribute = aItr.obj();
				// Keys are the attribute names as the object reports them, and values are their
				// current string values.
				attrMap.put(attribute.getName(), attribute.getValue());
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return attrMap;
	}

	/**
	 * This method will return a HashMap of all of the Attributes
	 * for this DomainObject where the key is the name of the attribute
	 * and the value is the value of the attribute.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param hidden if true, the values are read with getAttributeValues(context, true)
	 * @throws FrameworkException
	 */
	public Map getAttributeMap(Context context, boolean hidden)
		throws FrameworkException {

		if (!hidden)
			return getAttributeMap(context);

		boolean pushedContext = false;
		AttributeList aList = null;
		AttributeItr aItr = null;
		Attribute attribute = null;
		Map attrMap = null;

		// open the bean
		pushedContext = openObject(context);

		try {
			aList = getAttributeValues(context, true);
			// initialize the size of the HashMap for better performance
			attrMap = new HashMap(aList.size());

			aItr = new AttributeItr(aList);

			while (aItr.next()) {
				attribute = aItr.obj();
				attrMap.put(attribute.getName(), attribute.getValue());
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return attrMap;
	}

	/**
	 * This method will return a StringList with the names of
	 * the attributes of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the operation fails
	 */
	protected StringList getAttributeNames(Context context)
		throws FrameworkException {
		boolean pushedContext = false;
		StringList names = null;
		AttributeList aList = null;
		AttributeItr itr = null;

		// open the bean
		pushedContext = openObject(context);

		try {
			aList = getAttributes(context).getAttributes();
			names = new StringList(aList.size());

			itr = new AttributeItr(aList);
			while (itr.next()) {
				names.add(itr.obj().getName());
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return names;
	}

	/**
	 * This method will return the select string for an attribute.
	 * @param name the name of the attribute
	 * @return the select string "attribute[name]"
	 */

	public static String getAttributeSelect(String name) {
		// Null check has to be done otherwise name.length() throws
		// NullPointerException
		if (name == null) {
			// A null name returns a marker string instead of throwing.
			return "ERROR: NULL ATTRIBUTE";
		}
		// The capacity is the name length plus 11: ten characters for attribute[ and one for the
		// closing bracket. Example: Weight gives attribute[Weight].
		StringBuffer attributeNameBuffer =
			new StringBuffer(name.length() + 11);
		attributeNameBuffer.append("attribute[");
		attributeNameBuffer.append(name);
		attributeNameBuffer.append(']');
		return attributeNameBuffer.toString();
	}

	/**
	 * This method will return the value of a specified
	 * attribute of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name name of the attribute to get the value from
	 * @throws FrameworkException if the operation fails
	 */
	public String getAttributeValue(Context context, String name)
		throws FrameworkException {
		// Reads through single-value getInfo, so a multi-valued attribute yields only its first
		// value.
		return getInfo(context, getAttributeSelect(name));
	}

	/**
	 * This will return a name generated by the given object generator.
	 * @param context the eMatrix <code>Context</code> object
	 * @param generatorName - name of the object generator used to generate the name for the new object
	 * @param inObjectName - user specified name for the object
	 * @exception FrameworkException if the operation fails
	 */
	public static String getAutoGeneratedName(
		Context context,
		String generatorName,
		String inObjectName)
		throws FrameworkException {
		String autoName = null;

		// A null name becomes empty so that the quoted argument stays well formed.
		if (inObjectName == null) {
			inObjectName = "";
		}

		try {
			MQLCommand mqlc = new MQLCommand();

			mqlc.open(context);
			StringBuffer sbBuf = new StringBuffer(250);

			// Builds execute program eServicecommonNumberGenerator.tcl 'generator' 'name' '' '' ''
			// '' '' 'Yes'. The empty arguments and the final Yes are passed by position.
			sbBuf.append(
				"execute program eServicecommonNumberGenerator.tcl '");
			sbBuf.append(generatorName);
			sbBuf.append("' '");
			sbBuf.append(inObjectName);
			sbBuf.append("' '' '' '' '' '' '");
			sbBuf.append("Yes'");

			// execute the command and parse out response
			mqlc.executeCommand(context, sbBuf.toString());
			String tmpRes = mqlc.getResult().trim();
			mqlc.close(context);
			// check the return value and parse out information
			if (tmpRes.length() == 0) {
				throw new matrix.util.MatrixException("No results returned");
			}
			// first token is status, second is the auto name
			StringTokenizer stz = new StringTokenizer(tmpRes, "|", false);
			// The result is split on the pipe character. Example: 0|N-000123 gives status 0 and
			// the name N-000123, while a status of 1 raises an error instead.
			String status = stz.nextToken().trim();
			// the 1 indicates a failure
			if (status.equals("1")) {
				throw new matrix.util.MatrixException(
					"Error creating object name from " + generatorName);
			}
			else {
				// parse the object name from this command
				autoName = stz.nextToken().trim();
			}
		}
		catch (matrix.util.MatrixException exp) {
			throw new FrameworkException(exp);
		}

		return autoName;
	}

	/**
	 * This method will get some basic information about
	 * the object including owner, name, revision, type, and description.
	 * @param context the eMatrix <code>Context</code> object
	 * @return MapList whose first map has the keys type, name, revision, owner,
	 * description and whose second map has the attribute details
	 */
	public MapList getBasicInfo(Context context) throws FrameworkException {
		MapList basicInfo = new MapList();
		String basicOutput = "";
		String type = "";
		String name = "";
		String desc = "";
		String revision = "";
		String owner = "";
		String delimitterBasicInput = "|~|";
		StringBuffer mqlBuffer = null;
		StringTokenizer st = null;

		try {
			mqlBuffer = new StringBuffer(109);
			mqlBuffer.append("print bus ");
			mqlBuffer.append(getId());
			// One print with dump and a custom separator returns the five values on one line, in
			// the order type, name, revision, owner, description.
			mqlBuffer.append(" select type name revision owner description dump ");
			mqlBuffer.append(delimitterBasicInput);

			basicOutput = mqlCommand(context, mqlBuffer.toString());

			// StringTokenizer treats each character of |~| as a separator on its own and never
			// returns empty tokens. Values that are not there at the end fall back to the empty
			// strings below.
			st = new StringTokenizer(basicOutput, delimitterBasicInput);
			HashMap basicData = new HashMap();

			if(st.hasMoreTokens()){
				type = (String)st.nextToken();
			}else{
				type = "";
			}
			basicData.put("type",type);
			if(st.hasMoreTokens()){
				name = (String)st.nextToken();
			}else{
				name = "";
			}
			basicData.put("name",name);
			if(st.hasMoreTokens()){
				revision = (String)st.nextToken();
			}else{
				revision = "";
			}
			basicData.put("revision",revision);
			if(st.hasMoreTokens()){
				owner = (String)st.nextToken();
			}else{
				owner = "";
			}
			basicData.put("owner",owner);
			if(st.hasMoreTokens()){
				desc = (String)st.nextToken();
			}else{
				desc = "";
			}
			basicData.put("description",desc);

			basicInfo.add(basicData);
			// The second map holds the attribute details in the layout that FrameworkUtil.toMap
			// produces.
			basicInfo.add(FrameworkUtil.toMap(context, getAttributes(context).getAttributes())) ;

			return basicInfo;

		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method will return a SelectList object with an initial
	 * size of n elements.
	 * @param n the number of elements to intialize the list
	 */
	public SelectList getBusSelectList(int n) {
		// Returns the same shared, cleared list as getObjectSelectList.
		SelectList sList = getObjectSelectList(n);
		return sList;
	}

	/**
	 * This method will retrieve an object from cached data.  Data needs to be stored
	 * via the setCachedData method.
	 * @param key the key is used to obtain the specific Object from the cache
	 */
	protected Object getCachedData(Object key) {
		// Null until setCachedData first stores something; clear resets it.
		if (_cacheMap == null) {
			return null;
		}
		else {
			return _cacheMap.get(key);
		}
	}

	/**
	 * This method will return reference to State object that represents the current
	 * state of this DomainObject.
	 * @param context the eMatrix <code>Context</code> object
	 * @return matrix.db.State represents the current state of this object.
	 * @throws FrameworkException if the operation fails
	 */
	public State getCurrentState(Context context) throws FrameworkException {
		State state = null;
		boolean pushedContext = false;
		StateItr itr = null;
		StateList states = null;

		pushedContext = openObject(context);
		try {
			states = getStates(context);
			itr = new StateItr(states);
			// Returns the first state flagged as current, or null when none is.
			while (itr.next()) {
				if (itr.obj().isCurrent()) {
					state = itr.obj();
					break;
				}
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return state;
	}

	/**
	 * This method will return a DecoratedOid object which represents the
	 * unique oid of this object with the type of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @exception FrameworkException if the operation fails
	 */
	public DecoratedOid getDecoratedOid(Context context)
		throws FrameworkException {
		String typeName = null;
		DecoratedOid decoratedOid = null;

		typeName = getType(context);
		// The decorated oid pairs the kind "type" with this object's type name and id.
		decoratedOid = new DecoratedOid("type", typeName, getId());

		return decoratedOid;
	}

	/**
	 * This method will return a usable default name to use (like
	 * when creating an object, where the user did not specify a
	 * different name).
	 * @param context the eMatrix <code>Context</code> object
	 */
	protected String getDefaultName(Context context)
		throws FrameworkException {
		// Each call gives a new unique name, built from the class counter and the clock.
		return getUniqueName();
	}

	/**
	 * This method will return the default policy for the type
	 * specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type the type for which the default policy to be returned
	 * @throws FrameworkException if the operation fails
	 */
	public String getDefaultPolicy(Context context, String type)
		throws FrameworkException {
		String defPolicy = null;
		// The boolean is passed to mxType as is. The map's name entry is the policy name, and null
		// is returned when no default policy is found.
		Map policy = mxType.getDefaultPolicy(context, type, true);
		if (policy != null)
			defPolicy = (String) policy.get("name");

		return defPolicy;
	}

	/**
	 * This method will return the first revision in sequence of the
	 * policy specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param policy the policy name; when null the policy of this object is used
	 * @return String the first revision in sequence
	 * @throws FrameworkException if the operation fails
	 */
	public String getDefaultRevision(Context context, String policy)
		throws FrameworkException {
		try {
			// A null policy means this object's own policy, read with the object opened only for
			// that call.
			if (policy == null) {
				boolean close = openObject(context);
				try {
					policy = getPolicy(context).getName();
				}
				finally {
					closeObject(context, close);
				}
			}
			Policy pObj = new Policy(policy);
			pObj.open(context);
			// Example: a policy whose revision sequence starts A, B, C returns A.
			String revision = pObj.getFirstInSequence();
			pObj.close(context);
			return revision;
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method will return the vault of the given object, or the
	 * context vault when no object is given.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param object the object whose vault is used (optional)
	 * @throws FrameworkException if the operation fails
	 */
	public String getDefaultVault(Context context, BusinessObject object)
		throws FrameworkException {
		String vaultName = null;

		if (object != null) {
			// The vault already held by the object is used when present; otherwise the object is
			// opened to read it.
			vaultName = object.getVault();
			if (vaultName == null) {
				try {
					object.open(context);
					vaultName = object.getVault();
					object.close(context);
				}
				catch (Exception e) {
					throw new FrameworkException(e);
				}
			}

		}
		else {
			// Without an object, the vault set on the context is used.
			vaultName = context.getVault().getName();
		}

		return vaultName;
	}

	public FileList getFiles(Context context) throws matrix.util.MatrixException {
		FileList files = new FileList();
		bosBusinessObject bObj;
		bosFileSt[] listFormats;
		bosStringSt[] listFiles;

		try {
			// Works on the low-level handle held by this object. If none is attached yet, one is
			// allocated from the session and stored so later calls reuse it.
			bObj = (bosBusinessObject) this.getObject();

			if (bObj == null) {
				bObj = context.getInterface().allocBusinessObject(context.getSession());
				this.setObject(bObj);
			}
			// The low-level call returns file names grouped per format; each name becomes a File
			// paired with its format.
			listFormats = bObj.files(context.getSession(), this.getObjectId(context));
			for (int i = 0; i < listFormats.length; i++) {
				listFiles = listFormats[i].files;
				for (int j = 0; j < listFiles.length; j++) {
					files.addElement(new matrix.db.File(listFiles[j].str, listFormats[i].format));
				}
			}
		}
		catch (Exception e) {
			throw new matrix.util.MatrixException(e.toString());
		}
		return files;
	}

	/**
	 * This method will return the first element of the revision list.
	 * @param context the eMatrix <code>Context</code> object
	 * @return BusinessObject representing the first revision
	 */
	protected BusinessObject getFirstRevision(Context context)
		throws FrameworkException {
		BusinessObject firstRevision = null;
		boolean pushedContext = false;
		BusinessObjectList bObjList = null;

		pushedContext = openObject(context);
		try {
			bObjList = getRevisions(context);
			// The first element of the revision list is the first revision; an empty list gives
			// null.
			if (bObjList.size() > 0) {
				firstRevision = (BusinessObject) bObjList.elementAt(0);
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return firstRevision;
	}

	/**
	 * This method will return the unique internal Matrix object id
	 * associated with this object.
	 *
	 * @exception FrameworkException if no Object ID is set on this bean
	 */
	public String getId() throws FrameworkException {
		// A missing id raises FrameworkException whose message names the concrete class of this
		// instance.
		String result = getObjectId();
		if (result == null) {
			debug("Business Object Id Missing From Bean");
			throw new FrameworkException(
				StringResource.format(FrameworkStringResource.getString(
					"emxFramework.Beans.DomainObject.MissingObjectId",(Locale)null), "className",
				((Object) this).getClass().toString()));
		}
		return result;
	}

	/**
	 * This method will return the value for an object selectable
	 * specified by the given name.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name name of the selectable to return value for
	 * @return String the value of the selectable
	 */
	public String getInfo(Context context, String name)
		throws FrameworkException {
		// Uses the shared select list, so any list an earlier getObjectSelectList call returned is
		// cleared here. No multi-valued selects are given, so the value is a single string, or
		// null when nothing comes back.
		StringList selects = getObjectSelectList(1);
		selects.addElement(name);

		return (String) getInfo(context, selects, null).get(name);
	}

	/**
	 * This method will return a Map containing the values of the given
	 * selectables, plus "id" and "type".
	 * @param context the eMatrix <code>Context</code> object
	 * @param selects StringList of the selectable keywords to return for
	 * this object.
	 */

	public Map getInfo(Context context, StringList selects) throws FrameworkException {
		// The caller's list is modified, because id and type are appended to it. Values of selects
		// listed in MULTI_VALUE_LIST stay lists, and all others become single strings.
		if (selects == null) {
			selects = getObjectSelectList(2);
		}
		selects.addElement("id");
		selects.addElement("type");

		return getInfo(context, selects, MULTI_VALUE_LIST);
	}
	/**
	 * This method will return a Map containing the values of the given
	 * selectables.  Values of selectables in the given collection are
	 * kept as lists; all others are reduced to their first value.
	 * @param c the eMatrix <code>Context</code> object
	 * @param selects StringList of the selectable keywords to return for
	 * this object.
	 * @param numericSelects selectables whose values are kept as lists
	 * @exception FrameworkException when there is a failure in getting info from the database
	 */
	protected Map getInfo(Context c, StringList selects, Collection numericSelects)
		throws FrameworkException {
		boolean pushedContext = false;
		Map infoMap = null;

		pushedContext = openObject(c);
		try {
			// One select call returns every requested value, and getHashtable gives each key a
			// list of values.
			BusinessObjectWithSelect object = select(c, selects);
			infoMap = object.getHashtable();

			String key = null;
			List values = null;
			for (Iterator itr = infoMap.keySet().iterator(); itr.hasNext();) {
				key = (String) itr.next();

				values = (List) infoMap.get(key);
				// Example: a select returning [a, b] becomes the string a unless its key is in
				// numericSelects, in which case the list is kept. A null value stays null.
				if (values != null && (numericSelects == null || !numericSelects.contains(key))) {
					infoMap.put(key, (String) values.get(0));
				}
			}

			debug("Object Information: ", infoMap.toString());
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(c, pushedContext);
		}

		return infoMap;
	}

	/**
	 * This static method returns a list of Maps with one Map per object ID.
	 * @param context the eMatrix <code>Context</code> object
	 * @param objIds ids of objects for which info need to be fetched
	 * @param selects list of selects to be fetched
	 * @return list of Maps of object info
	 * @throws FrameworkException if operation fails
	 */
	public static MapList getInfo(Context context, String[] objIds,
		StringList selects) throws FrameworkException {

		if (selects == null)
			selects = EMPTY_STRINGLIST;

		try {
			// One bulk select fetches all the ids, and the result has one map per id.
			return FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, objIds, selects));
		}
		catch (Exception e) {
			// Only the failure's text is kept in the new exception.
			throw new FrameworkException(e.toString());
		}
	}
	/**
	 * This method will return a StringList containing all values of the
	 * given selectable.  If the selectable gives no value, the list holds
	 * "key = value" entries for the other returned values.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name name of the selectable
	 */
	public StringList getInfoList(Context context, String name)
		throws FrameworkException {
		StringList selects = getObjectSelectList(1);
		selects.addElement(name);
		// Marking the name as multi-valued keeps its full list of values.
		StringList multiValued = new StringList(1);
		multiValued.addElement(name);

		Map info = getInfo(context, selects, multiValued);
		StringList values = (StringList) info.get(name);
		// When nothing comes back under that name, the list is filled with key = value entries for
		// whatever else was returned. Example: a map {x=1} gives ["x = 1"], and an empty map gives
		// an empty list.
		if (values == null) {
			values = new StringList();
			if (!info.isEmpty()) {
				for (Iterator itr = info.keySet().iterator(); itr.hasNext();) {
					String key = (String) itr.next();
					String value = (String) info.get(key);
					values.addElement(key + " = " + value);
				}
			}
		}
		return values;
	}

	/**
	 * This method will return the last element of the revision list.
	 * @param context the eMatrix <code>Context</code> object
	 * @return BusinessObject representing the last revision
	 */
	public BusinessObject getLastRevision(Context context)
		throws FrameworkException {
		BusinessObject lastRevision = null;
		boolean pushedContext = false;
		BusinessObjectList bObjList = null;

		pushedContext = openObject(context);
		try {
			bObjList = getRevisions(context);
			if (bObjList.size() > 0) {
				// The last element of the revision list is the latest revision; an empty list
				// gives null.
				lastRevision = (BusinessObject) bObjList.elementAt(bObjList.size() - 1);
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return lastRevision;
	}

	/**
	 * This method returns the MQLCommand object of this instance,
	 * creating it on first use.
	 */
	protected MQLCommand getMQL() {
		// Created lazily and kept until clear, which closes and drops it.
		if (_mql == null) {
			_mql = new MQLCommand();
		}
		return _mql;
	}

	/**
	 * This method will return the name of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the operation fails
	 */
	public String getName(Context context) throws FrameworkException {
		boolean pushedContext = false;

		pushedContext = openObject(context);
		try {
			return this.getName();
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	public static DomainObject getObject(Context context, DecoratedOid oid)
		throws FrameworkException {
		// These getObject forms only forward to newInstance, so they return the subclass mapped to
		// the object's type.
		return newInstance(context, oid.getOID());
	}

	public static DomainObject getObject(Context context, String id)
		throws FrameworkException {
		return newInstance(context, id);
	}

	public static DomainObject getObject(Context context, BusinessObject busObj)
		throws FrameworkException {
		return newInstance(context, busObj);
	}

	/**
	 * Returns the related objects; the last two parameters are ignored.
	 */
	public MapList getObjects(
		Context context,
		String relationshipPattern,
		String typePattern,
		boolean getTo,
		boolean getFrom,
		int recurseToLevel,
		StringList objectSelects,
		StringList relationshipSelects,
		String objectWhere,
		String relationshipWhere,
		String relFilterPattern,
		String typeFilterPattern,
		Map relTypeAttributes,
		MapList objList,
		boolean pushCached)
		throws FrameworkException {
		return getRelatedObjects(
			context,
			relationshipPattern,
			typePattern,
			getTo,
			getFrom,
			recurseToLevel,
			objectSelects,
			relationshipSelects,
			objectWhere,
			relationshipWhere,
			relFilterPattern,
			typeFilterPattern,
			relTypeAttributes);
	}

	/**
	 * This method will return a SelectList object with an initial
	 * size of n elements.  The same list instance is reused and cleared
	 * on each call.
	 * @param n the number of elements to intialize the list
	 */
	public SelectList getObjectSelectList(int n) {
		// One SelectList per instance is reused: each call clears it and grows its capacity. A
		// list returned earlier is therefore emptied by the next call, including the calls made
		// internally by getInfo.
		if (_objectSelectList == null) {
			_objectSelectList = new SelectList(n);
		}
		else {
			_objectSelectList.clear();
			_objectSelectList.ensureCapacity(n);
		}

		return _objectSelectList;
	}

	/**
	 * This method will return the objects on the to side of the given
	 * relationship pattern, up to the given number of levels.
	 * @param context the eMatrix <code>Context</code> object
	 * @param numLevels the number of levels to expand
	 * @param selects the selectables you wish to return for each of the objects found
	 * @param relPattern the pattern for the relationship
	 * @exception FrameworkException when the search failed
	 */
	protected MapList getParentInfo(
		Context context,
		int numLevels,
		StringList selects,
		String relPattern)
		throws FrameworkException {

		// Null relationship selects and where clauses are filled in further down the
		// getRelatedObjects chain. The level count is cast to short, so for example 40000 becomes
		// -25536.
		return getRelatedObjects(
			context,
			relPattern,
			"*",
			selects,
			null,
			true,
			false,
			(short) numLevels ,
			null,
			null);
	}

	/**
	 * This method will return list of policies that are valid for the
	 * type of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @return MapList the policies
	 * @throws FrameworkException if the operation fails.
	 */
	public MapList getPolicies(Context context) throws FrameworkException {
		MapList policies = null;
		boolean pushedContext = false;

		pushedContext = openObject(context);
		try {
			// Uses the type name held by the open object; the false flag is passed to mxType as
			// is.
			policies = mxType.getPolicies(context, getTypeName(), false);
		}
		catch (MatrixException exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return policies;
	}

	/**
	 * This method will return an object associated with the
	 * given relationship.
	 * @param context the eMatrix <code>Context</code> object
	 * @param relationshipType the relationship between this and related objects
	 * @param getTo if true the object on the from side of the relationship
	 * is returned, otherwise the object on the to side
	 * @param objectSelects the selectables you wish to return for each of the objects found
	 * @param relationshipSelects the relationship selectables you wish to return
	 * @return a Map with information on the first related object, or null
	 * @throws FrameworkException if the operation fails
	 */
	public Map getRelatedObject(
		Context context,
		String relationshipType,
		boolean getTo,
		StringList objectSelects,
		StringList relationshipSelects)
		throws FrameworkException {
		MapList list = null;
		Map result = null;

		// getTo goes into the getFrom slot and its negation into the getTo slot, with one level of
		// expansion. Only the first row is returned, or null when there is none.
		list =
			getRelatedObjects(
				context,
				relationshipType,
				"*",
				objectSelects,
				relationshipSelects,
				!getTo,
				getTo,
				(short) 1 ,
				null,
				null);

		// set result to null or the first element
		if (list.size() > 0) {
			result = (Map) list.get(0);
		}
		return result;

	}

	/**
	 * Returns the related objects with an object limit.
	 * @see #getRelatedObjects
	 */
	public MapList getRelatedObjects(
		Context context,
		String relationshipPattern,
		String typePattern,
		StringList objectSelects,
		StringList relationshipSelects,
		boolean getTo,
		boolean getFrom,
		short recurseToLevel,
		String objectWhere,
		String relationshipWhere,
		int objectLimit)
		throws FrameworkException {
		return getRelatedObjects(
			context,
			relationshipPattern,
			typePattern,
			objectSelects,
			relationshipSelects,
			getTo,
			getFrom,
			recurseToLevel,
			objectWhere,
			relationshipWhere,
			objectLimit,
			null,
			null,
			null);
	}

	/**
	 * Returns the related objects without filter patterns.
	 * @see #getRelatedObjects
	 */
	public MapList getRelatedObjects(
		Context context,
		String relationshipPattern,
		String typePattern,
		StringList objectSelects,
		StringList relationshipSelects,
		boolean getTo,
		boolean getFrom,
		short recurseToLevel,
		String objectWhere,
		String relationshipWhere)
		throws FrameworkException {
		// Passes no patterns and no attribute map, so the next overload supplies an object limit
		// of 0.
		return getRelatedObjects(
			context,
			relationshipPattern,
			typePattern,
			objectSelects,
			relationshipSelects,
			getTo,
			getFrom,
			recurseToLevel,
			objectWhere,
			relationshipWhere,
			null,
			null,
			null);
	}

	/**
	 * Returns the related objects with filter patterns given as strings.
	 * @see #getRelatedObjects
	 */
	public MapList getRelatedObjects(
		Context context,
		String relationshipPattern,
		String typePattern,
		boolean getTo,
		boolean getFrom,
		int recurseToLevel,
		StringList objectSelects,
		StringList relationshipSelects,
		String objectWhere,
		String relationshipWhere,
		String relFilterPattern,
		String typeFilterPattern,
		Map relTypeAttributes)
		throws FrameworkException {
		return getRelatedObjects(
			context,
			relationshipPattern,
			typePattern,
			getTo,
			getFrom,
			recurseToLevel,
			objectSelects,
			relationshipSelects,
			objectWhere,
			relationshipWhere,
			0,
			relFilterPattern,
			typeFilterPattern,
			relTypeAttributes);
	}

	/**
	 * Returns the related objects with filter patterns given as strings.
	 * The selectables "id" and "type" are always added to the object selects
	 * and "id[connection]" to the relationship selects.
	 * @param context the eMatrix <code>Context</code> object
	 * @param relationshipPattern the relationship pattern to expand on
	 * @param typePattern the type pattern of the related objects
	 * @param getTo get objects on the from side
	 * @param getFrom get objects on the to side
	 * @param recurseToLevel the number of levels to expand
	 * @param objectSelects the object selectables
	 * @param relationshipSelects the relationship selectables
	 * @param objectWhere the object where clause
	 * @param relationshipWhere the relationship where clause
	 * @param objectLimit the maximum number of objects
	 * @param relFilterPattern filter on the relationships; ignored when null or empty
	 * @param typeFilterPattern filter on the types; ignored when null or empty
	 * @param relTypeAttributes passed on to FrameworkUtil.toMapList
	 * @throws FrameworkException if the operation fails
	 */
	public MapList getRelatedObjects(
		Context context,
		String relationshipPattern,
		String typePattern,
		boolean getTo,
		boolean getFrom,
		int recurseToLevel,
		StringList objectSelects,
		StringList relationshipSelects,
		String objectWhere,
		String relationshipWhere,
		int objectLimit,
		String relFilterPattern,
		String typeFilterPattern,
		Map relTypeAttributes)
		throws FrameworkException {
		boolean pushedContext = false;

		pushedContext = openObject(context);
		try {
			// A null list takes the instance's shared list. A non-null list given by the caller is
			// modified in place by the additions below.
			if (objectSelects == null) {
				objectSelects = getObjectSelectList(2);
			}
			// id and type are added only when missing, so every result row carries them.
			if (!objectSelects.contains("id")) {
				objectSelects.addElement("id");
			}
			if (!objectSelects.contains("type")) {
				objectSelects.addElement("type");
			}
			if (relationshipSelects == null) {
				relationshipSelects = getRelationshipSelectList(1);
			}

			// always add connection id into relationship selects
			if (!relationshipSelects.contains("id[connection]")) {
				relationshipSelects.addElement("id[connection]");
			}

			Pattern typePat = null;
			Pattern relPat = null;

			// Null or empty filter strings mean no filter; anything else is compiled into a
			// Pattern.
			if (relFilterPattern != null && !relFilterPattern.equals("")) {
				relPat = new Pattern(relFilterPattern);
			}
			if (typeFilterPattern != null && !typeFilterPattern.equals("")) {
				typePat = new Pattern(typeFilterPattern);
			}

			return getRelatedObjects(
					context,
					relationshipPattern,
					typePattern,
					objectSelects,
					relationshipSelects,
					getTo,
					getFrom,
					(short) recurseToLevel,
					objectWhere,
					relationshipWhere,
					(short) objectLimit,
					CHECK_HIDDEN,
					PREVENT_DUPLICATES,
					PAGE_SIZE,
					typePat,
					relPat,
					relTypeAttributes,
					(String) null);
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	/**
	 * Returns the related objects with filter patterns and no object limit.
	 * @see #getRelatedObjects
	 */
	public MapList getRelatedObjects(
		Context context,
		String relPattern,
		String typePattern,
		StringList objSelects,
		StringList relSelects,
		boolean to,
		boolean from,
		short recurse,
		String objWhere,
		String relWhere,
		Pattern typePat,
		Pattern relPat,
		java.util.Map resultsMap)
		throws FrameworkException {
		// Same as the next overload with an object limit of 0.
		return getRelatedObjects(
			context,
			relPattern,
			typePattern,
			objSelects,
			relSelects,
			to,
			from,
			recurse,
			objWhere,
			relWhere,
			0,
			typePat,
			relPat,
			resultsMap);
	}

	/**
	 * Returns the related objects with filter patterns and an object limit.
	 * Null selects and where clauses are replaced by empty ones.
	 * @see #getRelatedObjects
	 */
	public MapList getRelatedObjects(
		Context context,
		String relPattern,
		String typePattern,
		StringList objSelects,
		StringList relSelects,
		boolean to,
		boolean from,
		short recurse,
		String objWhere,
		String relWhere,
		int objectLimit,
		Pattern typePat,
		Pattern relPat,
		java.util.Map resultsMap)
		throws FrameworkException {
		boolean pushedContext = false;
		pushedContext = openObject(context);

		try {
			if (objSelects == null) {
				objSelects = EMPTY_STRINGLIST;
			}
			if (relSelects == null) {
				relSelects = EMPTY_STRINGLIST;
			}
			if (objWhere == null) {
				objWhere = EMPTY_STRING;
			}
			if (relWhere == null) {
				relWhere = EMPTY_STRING;
			}

			return getRelatedObjects(
					context,
					relPattern,
					typePattern,
					objSelects,
					relSelects,
					to,
					from,
					recurse,
					objWhere,
					relWhere,
					(short) objectLimit,
					CHECK_HIDDEN,
					PREVENT_DUPLICATES,
					PAGE_SIZE,
					typePat,
					relPat,
					resultsMap,
					(String) null);
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	/**
	 * This method will return a MapList of Maps representing objects on the other side
	 * of the relationship pattern passed in.  A transaction is started when none
	 * is active.
	 * @param context the eMatrix <code>Context</code> object
	 * @param relationshipPattern the relationship pattern to expand on
	 * @param typePattern the type pattern of the related objects
	 * @param objectSelects the selectables you wish to return for each of the objects found
	 * @param relationshipSelects the relationship selectables you wish to return
	 * @param getTo get objects on the from side
	 * @param getFrom get objects on the to side
	 * @param recurseToLevel the number of levels to expand
	 * @param objectWhere the object where clause
	 * @param relationshipWhere the relationship where clause
	 * @param objectLimit the limit needed for number of objects found
	 * @param checkHidden passed on to the expansion
	 * @param preventDuplicates passed on to the expansion
	 * @param pageSize page size
	 * @param typePat filter on the related objects' types, may be null
	 * @param relPat filter on the relationships, may be null
	 * @param relTypeAttributes passed on to FrameworkUtil.toMapList
	 * @param sortBy the key to sort by, may be null
	 * @return MapList where each Map has information about the object requested filtered by options
	 * @throws FrameworkException if the underlying operation fails
	 */

	public MapList getRelatedObjects(
		matrix.db.Context context,
		String relationshipPattern,
		String typePattern,
		StringList objectSelects,
		StringList relationshipSelects,
		boolean getTo,
		boolean getFrom,
		short recurseToLevel,
		String objectWhere,
		String relationshipWhere,
		short objectLimit,
		boolean checkHidden,
		boolean preventDuplicates,
		short pageSize,
		Pattern typePat,
		Pattern relPat,
		Map relTypeAttributes,
		String sortBy)
		throws FrameworkException {
		boolean pushedContext = false;

		try {
			// Nulls are replaced here as well because this overload is public and can be called
			// directly.
			if (objectSelects == null) {
				objectSelects = EMPTY_STRINGLIST;
			}
			if (relationshipSelects == null) {
				relationshipSelects = EMPTY_STRINGLIST;
			}
			if (objectWhere == null) {
				objectWhere = EMPTY_STRING;
			}
			if (relationshipWhere == null) {
				relationshipWhere = EMPTY_STRING;
			}

			// Same transaction rule as findObjects: a read-only transaction is started and ended
			// here only when the caller has none.
			if (!ContextUtil.isTransactionActive(context)) {
				pushedContext = true;
			}
			if (pushedContext) {
				ContextUtil.startTransaction(context, false);
			}

			// The expansion is paged with pageSize and then converted to maps. toMapList receives
			// the object limit, the filter patterns, the attribute map and the sort key, so
			// filtering and sorting happen during conversion.
			MapList expansion = FrameworkUtil.toMapList(
					getExpansionIterator(
						context,
						relationshipPattern,
						typePattern,
						objectSelects,
						relationshipSelects,
						getTo,
						getFrom,
						recurseToLevel,
						objectWhere,
						relationshipWhere,
						objectLimit,
						checkHidden,
						preventDuplicates,
						pageSize,
						LIST),
					objectLimit, typePat, relPat, relTypeAttributes, sortBy);

			if (pushedContext) {
				ContextUtil.commitTransaction(context);
			}
			return expansion;

		}
		catch (Exception e) {
			e.printStackTrace();
			if (pushedContext) {
				ContextUtil.abortTransaction(context);
			}
			// Only the string form of the cause reaches the caller.
			throw new FrameworkException(e.toString());
		}

	}

	/**
	 * This method will return an object associated with the
	 * given relationship.
	 * @see #getRelatedObject
	 */
	protected Map getRelationship(
		Context context,
		String relName,
		boolean from,
		StringList objectSelects,
		StringList relationshipSelects)
		throws FrameworkException {
		return getRelatedObject(
			context,
			relName,
			from,
			objectSelects,
			relationshipSelects);
	}

	/**
	 * This method will return a SelectList object with an initial
	 * size of n elements.  The same list instance is reused and cleared
	 * on each call.
	 * @param n the number of elements to intialize the list
	 */
	public SelectList getRelationshipSelectList(int n) {
		// Same reuse rule as getObjectSelectList, with a separate instance for relationship
		// selects.
		if (_relationshipSelectList == null) {
			_relationshipSelectList = new SelectList(n);
		}
		else {
			_relationshipSelectList.clear();
			_relationshipSelectList.ensureCapacity(n);
		}

		return _relationshipSelectList;
	}

	/**
	 * This method will return the revision of this object.
	 * @throws FrameworkException if the operation fails
	 */
	public String getRevision(Context context) throws FrameworkException {
		boolean pushedContext = false;
		String revision = null;

		// open the bean
		pushedContext = openObject(context);
		try {
			revision = this.getRevision();
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}
		return revision;
	}

	/**
	 * This method will return a list of all the revisions associated
	 * with this object.  Once the data is pulled from Matrix it is cached
	 * for future use.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param selects StringList of the selectable keywords to return for
	 * each revision.
	 * @param useCache if <b><code>true</code></b> then previously cached
	 * revision data is returned when available
	 * @throws FrameworkException if operation fails
	 */
	public MapList getRevisions(Context context, StringList selects,
			boolean useCache)
		throws FrameworkException {

		try{
			// Data is loaded when caching is off or nothing is cached yet. On a cache hit the
			// selects argument is ignored, so a call with different selects still gets the earlier
			// data.
			if(!useCache || _revisions == null) {

				boolean pushedContext = false;
				pushedContext = openObject(context);
				try {
					// The inherited getRevisions lists every revision of this object as a business
					// object.
					BusinessObjectList bol = getRevisions(context);
					_revisions = new MapList(bol.size());
					if (selects == null) {
						selects = EMPTY_STRINGLIST;
					}

					Map data = null;
					BusinessObjectItr itr = new BusinessObjectItr(bol);
					while (itr.next()) {
						// Each revision is printed separately, with MULTI_VALUE_LIST deciding
						// which selects stay lists, so the cost grows with the number of
						// revisions.
						data =
							mxBus.print(
								context,
								itr.obj(),
								selects,
								MULTI_VALUE_LIST);
						_revisions.add(data);
					}

					debug("Revision History: ", _revisions.toString());
				}
				finally {
					closeObject(context, pushedContext);
				}
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}

		return _revisions;

	}

	/**
	 * This method will return info for all revisions of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param singleValuedSelects selectables returned as a single value
	 * @param multiValuedSelects selectables returned as a list of values
	 * @return MapList a MapList object of Maps wherein each element
	 * of the MapList has information about an object.
	 * @throws FrameworkException if the operation fails
	 */
	public MapList getRevisionsInfo(
		Context context,
		StringList singleValuedSelects,
		StringList multiValuedSelects)
		throws FrameworkException {
		Map mapInfo = null;
		BusinessObjectItr oI = null;
		MapList revList = new MapList();
		StringList allSelects = null;
		// Precondition: both lists are non-null, since their sizes are read before the try.
		int nSelects = singleValuedSelects.size();
		int nMSelects = multiValuedSelects.size();
		BusinessObject bObj = null;

		allSelects = new StringList(1);
		for (int i = 0; i < nSelects; i++) {
			allSelects.addElement(singleValuedSelects.elementAt(i));
		}
		for (int i = 0; i < nMSelects; i++) {
			allSelects.addElement(multiValuedSelects.elementAt(i));
		}

		try {
			BusinessObjectList bol = getRevisions(context);
			oI = new BusinessObjectItr(bol);

			int i = 0;
			// Ids are gathered first so that all revisions are fetched in one bulk select.
			String[] oids = new String[bol.size()];
			while (oI.next()) {
				bObj = oI.obj();
				oids[i++] = bObj.getObjectId(context);
			}
			// The reset lets the loop below walk the revisions alongside the select results, which
			// relies on the bulk result coming back in the same order and count as the ids.
			oI.reset();

			BusinessObjectWithSelectList selectResult =
				BusinessObject.getSelectBusinessObjectData(
					context,
					oids,
					allSelects);
			BusinessObjectWithSelectItr bosI =
				new BusinessObjectWithSelectItr(selectResult);
			BusinessObjectWithSelect bosObj = null;
			while (bosI.next()) {
				oI.next();

				bosObj = (BusinessObjectWithSelect) bosI.obj();
				bObj = oI.obj();

				mapInfo = new HashMap();
				// Type, name, revision and id come from the revision list itself, not from the
				// selects.
				mapInfo.put("type", bObj.getTypeName());
				mapInfo.put("name", bObj.getName());
				mapInfo.put("revision", bObj.getRevision());
				mapInfo.put("id", bObj.getObjectId());
				for (i = 0; i < nSelects; i++) {
					String key = (String) singleValuedSelects.elementAt(i);
					// Single-valued selects use getSelectData and multi-valued ones
					// getSelectDataList, so each key keeps the shape its list asked for.
					mapInfo.put(key, bosObj.getSelectData(key));
				}
				for (i = 0; i < nMSelects; i++) {
					String key = (String) multiValuedSelects.elementAt(i);
					mapInfo.put(key, bosObj.getSelectDataList(key));
				}
				revList.add(mapInfo);
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}

		return revList;
	}

	/**
	 * This method will return the states that have routes connected to this
	 * object, based on the route base policy and base state of the connections.
	 * @param context the eMatrix <code>Context</code> object
	 * @param sState a state name used as is when it matches the route base state
	 * @return a Map with the state names as keys and "true" as values
	 * @throws FrameworkException if the operation fails
	 */
	public Map getRouteInfoForStates(Context context, String sState)
		throws FrameworkException {
		Map result = new Hashtable();
		ExpansionWithSelect explanation = null;
		RelationshipWithSelectItr relItr = null;
		Hashtable relData = null;

		SelectList objectSelects = getObjectSelectList(1);
		SelectList relationshipSelects = getObjectSelectList(3);
		objectSelects.addId();
		relationshipSelects.addId();

		relationshipSelects.addAttribute(ATTRIBUTE_ROUTE_BASE_POLICY);
		relationshipSelects.addAttribute(ATTRIBUTE_ROUTE_BASE_STATE);

		try {
			explanation =
				expandSelect(
					context,
					RELATIONSHIP_OBJECT_ROUTE,
					TYPE_ROUTE,
					objectSelects,
					relationshipSelects,
					false,
					true,
					(short) 1 ,
					EMPTY_STRING,
					EMPTY_STRING,
					false);
			relItr = new RelationshipWithSelectItr(explanation.getRelationships());

			Hashtable routeTemplateToBasePolicyMapping = new Hashtable();
			// Holds the object's policy name, which is compared below with each route's base
			// policy.
			String type = getInfo(context, "policy");

			while (relItr.next()) {
				if (relItr.obj().getTypeName().equals(RELATIONSHIP_OBJECT_ROUTE)) {
					relData = relItr.obj().getRelationshipData();
					String basePolicy =
						(String) relData.get(
							"attribute[" + ATTRIBUTE_ROUTE_BASE_POLICY + "]");
					String baseState =
						(String) relData.get(
							"attribute[" + ATTRIBUTE_ROUTE_BASE_STATE + "]");
					String bpolicy = null;
					String bstate = null;
					// A base state equal to sState is taken as an actual name together with its
					// policy. Otherwise both are treated as symbolic names and resolved through
					// the schema and the policy's state lookup.
					if(baseState != null && !baseState.equalsIgnoreCase("null") && baseState.equals(sState)){
						bpolicy = basePolicy;
						bstate = baseState;
					}else{
						bpolicy = PropertyUtil.getSchemaProperty(context, basePolicy);
						bstate = FrameworkUtil.lookupStateName(context, bpolicy, baseState);
					}
					if(null == bpolicy)
					  bpolicy = "";
					if(null == bstate)
				      bstate = "";

					// Net effect: a state is recorded only when its resolved name is non-empty and
					// the resolved base policy is non-empty and equal to this object's policy,
					// ignoring case. Each state is stored once, with the value true.
					if (bpolicy.length() <= 0 || bpolicy.equalsIgnoreCase(type)) {
						if (bstate.length() > 0) {
							if(bpolicy.length() > 0)
							  if(!result.containsKey(bstate))
							    result.put(bstate, "true");
						}
					}
				}
			}
		}
		catch (matrix.util.MatrixException exp) {
			throw new FrameworkException(exp);
		}

		return result;
	}

	/**
	 * This method will resolve a symbolic name to its actual name.
	 * @param name the symbolic name
	 */
	public static String getSchemaProperty(String name) {
		return PropertyUtil.getSchemaProperty(name);
	}

	/**
	 * This method will resolve a symbolic name to its actual name.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the symbolic name
	 * @throws FrameworkException if the operation fails
	 */
	public String getSchemaProperty(
		Context context,
		String name,
		String dmBusID,
		String appname)
		throws FrameworkException {
		return PropertyUtil.getSchemaProperty(
			context,
			name,
			dmBusID,
			appname);
	}

	/**
	 * This method will call the schema property lookup without a context.
	 *
	 * @param symb the symbolic name
	 */
	protected static String getSchemaProperty(
		String symb,
		String objectID,
		String appName) {
		// Same schema lookup, with a null context.
		return PropertyUtil.getSchemaProperty(
			null,
			symb,
			objectID,
			appName);
	}

	/**
	 * This method will return the details of the signatures between
	 * the two given states.
	 * @param context the eMatrix <code>Context</code> object
	 * @param from the from state
	 * @param to the to state
	 * @return A MapList with one Map per signature
	 * @throws Exception if the operation fails
	 */
	public MapList getSignaturesDetails(
		Context context,
		State from,
		State to)
		throws Exception {
		// Compares the states by their names.
		return getSignaturesDetails(context, from.getName(), to.getName());
	}

	public MapList getSignaturesDetails(
		Context context,
		String from,
		String to)
		throws Exception {
		String name = "";
		String signer = "";
		String comment = "";
		String approved = "";
		String rejected = "";
		String ignored = "";
		String signed = "";
		MapList signatureDetails = new MapList();

		SignatureItr si =
			new SignatureItr(getSignatures(context, from, to));

		Signature signature = null;

		while (si.next()) {
			HashMap sigData = new HashMap();

			signature = si.obj();
			name = signature.getName();
			signer = signature.getSigner();
			comment = signature.getComment();
			// Flags are stored as the strings TRUE or FALSE, not as booleans.
			approved = signature.isApproved() ? "TRUE" : "FALSE";
			rejected = signature.isRejected() ? "TRUE" : "FALSE";
			ignored = signature.isIgnored() ? "TRUE" : "FALSE";
			signed = signature.isSigned() ? "TRUE" : "FALSE";

			sigData.put("name", name);
			sigData.put("signer", signer);
			sigData.put("comment", comment);
			sigData.put("approved", approved);
			sigData.put("rejected", rejected);
			sigData.put("ignored", ignored);
			sigData.put("signed", signed);

			// These selects are built against the from state. Example: from state Review and
			// signature Lead give state[Review].signature[Lead].hasapprove.
			String hasapprove =
				"state[" + from + "].signature[" + name + "].hasapprove";
			String hasreject =
				"state[" + from + "].signature[" + name + "].hasreject";
			String hasignore =
				"state[" + from + "].signature[" + name + "].hasignore";

			StringList selects = new StringList(3);
			selects.add(hasapprove);
			selects.add(hasreject);
			selects.add(hasignore);

			// Each signature costs one more select call, and getInfo also adds id and type to the
			// map.
			Map map = this.getInfo(context, selects);

			if (map != null && map.size() > 0) {
				sigData.put("hasapprove", map.get(hasapprove));
				sigData.put("hasreject", map.get(hasreject));
				sigData.put("hasignore", map.get(hasignore));
			}

			signatureDetails.add(sigData);
		}
		return signatureDetails;
	}

	/**
	 * An internal method that collects the signatures between two states
	 * and the routes whose base state is the from state.
	 * This is used in conjunction with the getApprovalsInfo method.
	 *
	 * @param context representing the eMatrix Context object
	 * @param from the current state
	 * @param to this is the desired state
	 * @param allRoutes A MapList containing information on all the routes that are
	 * associated with this object
	 * @return this method will return a HashMap containing
	 * 	name					Name of the from state
	 * 	signature				StringList of signature names
	 * 	signers					StringList of signers
	 * 	status					StringList of signature status
	 * 	comments				StringList of comments on the signatures
	 * 	routes					Vector of route ids
	 */
	private HashMap getSignaturesInfo(
		Context context,
		State from,
		State to,
		MapList allRoutes)
		throws Exception {
		HashMap pStateInfo = new HashMap();
		Vector vRoutes = null;
		String state = from.getName();

		pStateInfo.put("name", state);
		String routeBaseState =
			getAttributeSelect(ATTRIBUTE_ROUTE_BASE_STATE);
		StringList sRouteID = new StringList();
		StringList sSigners = new StringList();
		StringList sStatuses = new StringList();
		StringList sComments = new StringList();

		// A null to state leaves the signature keys out, so only name and routes are set.
		if (to != null) {
			SignatureItr si =
				new SignatureItr(getSignatures(context, from, to));
			while (si.next()) {
				Signature sig = (Signature) si.obj();

				sRouteID.addElement(sig.getName());
				sSigners.addElement(sig.getSigner());
				sComments.addElement(sig.getComment());

				String sStatus = null;
				// The status is the first match in this order: approved, rejected, ignored,
				// signed, else Not Signed. Example: a signature that is both signed and approved
				// reports Approved.
				if (sig.isApproved()) {
					sStatus = "Approved";
				}
				else if (sig.isRejected()) {
					sStatus = "Rejected";
				}
				else if (sig.isIgnored()) {
					sStatus = "Ignore";
				}
				else if (sig.isSigned()) {
					sStatus = "Signed";
				}
				else {
					sStatus = "Not Signed";
				}
				sStatuses.addElement(sStatus);
			}
			pStateInfo.put("signature", sRouteID);
			pStateInfo.put("signers", sSigners);
			pStateInfo.put("status", sStatuses);
			pStateInfo.put("comments", sComments);
		}

		//now add all routes whose base state is this state
		vRoutes = new Vector();
		String policyName = "";
		open(context);
		try {
			policyName = getPolicy(context).getName();

		}
		finally {
			close(context);
		}
		// The actual state name is reverse-looked-up in this object's policy before it is compared
		// with each route's base-state attribute.
		String routeStateName =
			FrameworkUtil.reverseLookupStateName(context, policyName, state);
		String base = "";
		for (int i = 0; i < allRoutes.size(); i++) {
			Hashtable mapRouteData = (Hashtable) allRoutes.get(i);
			base = (String) mapRouteData.get(routeBaseState);
			String routeID = (String) mapRouteData.get("id");
			// Exact, case-sensitive comparison.
			if (routeStateName.equals(base))
				vRoutes.add(routeID);
		}

		//add this list of all routes to the map
		pStateInfo.put("routes", vRoutes);

		return pStateInfo;
	}

	/**
	 * This method will return the State object based on the
	 * state name passed in.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the state name to retrieve the state object for
	 * (non-case sensitive)
	 * @throws FrameworkException if the operation fails.
	 */
	protected State getState(Context context, String name)
		throws FrameworkException {
		State state = null;
		boolean pushedContext = false;
		StateItr itr = null;

		pushedContext = openObject(context);

		try {
			itr = new StateItr(getStates(context));
			while (itr.next()) {

				// Case-insensitive; the first state with a matching name is returned, or null if
				// none matches.
				if (itr.obj().getName().equalsIgnoreCase(name)) {
					state = itr.obj();
					break;
				}
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return state;
	}

	/**
	 * This method will return the type of this object.
	 */
	public String getType(Context context) throws FrameworkException {
		boolean pushedContext = false;

		pushedContext = openObject(context);
		try {
			return FrameworkUtil.getType(context, this);
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	/**
	 * This method will get the names of all attribute types for the given type.
	 * @param context the eMatrix <code>Context</code> object
	 * @param type the type for which the attributes to be fetched
	 * @throws FrameworkException if the operation fails
	 */
	protected static StringList getTypeAttributeNames(
		Context context,
		String type)
		throws FrameworkException {
		BusinessType businessType = null;
		StringList names = null;
		AttributeTypeList list = null;
		AttributeTypeItr itr = null;

		try {
			// The type is looked up in the context vault and opened only while its attribute types
			// are read.
			businessType = new BusinessType(type, context.getVault());
			businessType.open(context);
			list = businessType.getAttributeTypes(context);
			businessType.close(context);

			names = new StringList(list.size());
			itr = new AttributeTypeItr(list);
			while (itr.next()) {
				names.add(itr.obj().getName());
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}

		return names;
	}

	/**
	 * This method will return the attributes of the given type.
	 */
	protected static MapList getTypeAttributes(Context context, String type)
		throws FrameworkException {
		MapList attributeList = mxType.getAttributes(context, type);

		return attributeList;
	}

	/**
	 * This method will return a unique name whose prefix comes from the
	 * "emxFramework.&lt;class&gt;.autoName" property, or "auto_".
	 */
	public String getUniqueName() {
		// The prefix comes from the property emxFramework.<simple class name>.autoName; an
		// instance of a class named Part reads emxFramework.Part.autoName. A missing property, the
		// text null or a lookup failure falls back to auto_.
		String c = "auto_";
		String prefix = null;
		try {
			String name = this.getClass().getName();
			String uniqueName =
				name.substring(name.lastIndexOf('.') + 1);
			StringBuffer sb = new StringBuffer(52);
			sb.append("emxFramework.");
			sb.append(uniqueName);
			sb.append(".autoName");
			prefix = FrameworkProperties.getProperty(sb.toString());
		}
		catch (Exception ex) {}

		if (prefix == null || "null".equals(prefix)) {
			prefix = c;
		}

		return this.getUniqueName(prefix);
	}

	public synchronized String getUniqueName(String prefix, int length) {
		// counter is a shared static byte: after 127 the increment wraps to -128, which is reset
		// to 0, so the counter cycles 1 to 127, then 0, then 1 again.
		counter += 1;
		if (counter < 0)
			counter = 0;

		StringBuffer sb = new StringBuffer(35);

		// Example: prefix auto_, counter 5 and clock 1234567890123 give auto_51234567890123.
		if (length == 0) {
			sb.append(prefix);
			sb.append(counter);
			sb.append(new Date().getTime());
		}
		else {
			// keep only the last digits of the time
			String result = (new Long(new Date().getTime())).toString();
			// Only the last length digits of the clock are kept. Example: length 10 turns
			// 1234567890123 into 4567890123, giving auto_54567890123; a length at least the digit
			// count keeps the full time.
			if (length < result.length()) {
				result = result.substring(result.length() - length, result.length());
			}
			sb.append(prefix);
			sb.append(counter);
			sb.append(result);
		}

		return sb.toString();
	}

	/**
	 * This method will return a unique name with the given prefix.
	 * @param prefix a prefix for the type of object for which this is needed.
	 */
	public String getUniqueName(String prefix) {
		return this.getUniqueName(prefix, 0);
	}

	/**
	 * This method will return a unique name with the given prefix, using
	 * only the last 10 digits of the time.
	 * @param prefix a prefix for the type of object for which this is needed.
	 */
	public String getShortUniqueName(String prefix) {
		return this.getUniqueName(prefix, 10);
	}

	/**
	 * This method will return a short unique name whose prefix comes from the
	 * "emxFramework.&lt;class&gt;.autoName" property, or "auto_".
	 */
	public String getShortUniqueName() {
		// Same prefix rule as getUniqueName(), but the name keeps only the last 10 digits of the
		// time.
		String c = "auto_";
		String prefix = null;
		try {
			String name = this.getClass().getName();
			String uniqueName =
				name.substring(name.lastIndexOf('.') + 1);
			StringBuffer sb = new StringBuffer(52);
			sb.append("emxFramework.");
			sb.append(uniqueName);
			sb.append(".autoName");
			prefix = FrameworkProperties.getProperty(sb.toString());
		}
		catch (Exception ex) {}

		if (prefix == null || "null".equals(prefix)) {
			prefix = c;
		}

		return this.getShortUniqueName(prefix);
	}

	/**
	 * This method will promote or demote the current state
	 * of the object to the state specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param state state to go to
	 * @throws FrameworkException if the operation fails
	 */
	public void gotoState(Context context, String state)
		throws FrameworkException {
		setState(context, state);
	}

	/**
	 * @see #hasRelatedObjects
	 */
	protected boolean hasObjects(
		Context context,
		String relName,
		boolean from)
		throws FrameworkException {
		return hasRelatedObjects(context, relName, from);
	}

	/**
	 * This method will check if the object has relationships of the given name.
	 * @param context the eMatrix <code>Context</code> object
	 * @param relName the name of the relationship
	 * @param from if true the relationships from this object are checked,
	 * otherwise the relationships to this object
	 * @return boolean <b><code>true</code</b> if related objects exist
	 * @throws FrameworkException if the operation fails
	 */
	public boolean hasRelatedObjects(
		Context context,
		String relName,
		boolean from)
		throws FrameworkException {
		Map infoMap = null;
		StringList selects = null;
		boolean pushedContext = false;
		String name = null;

		pushedContext = openObject(context);
		try {
			selects = new StringList(1);
			// Example: relationship R with from true selects from[R]. The result is read as
			// present only when the value is TRUE, ignoring case.
			if (from) {
				name = "from[" + relName + "]";
			}
			else {
				name = "to[" + relName + "]";
			}
			selects.add(name);

			// Printed through mxBus with no multi-valued selects.
			infoMap = mxBus.print(context, this, selects, null);
			debug("output map: ", infoMap.toString());
			return "TRUE".equalsIgnoreCase((String) infoMap.get(name));
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	/**
	 * This method will return whether or not the object represented by this
	 * DomainObject instance is the latest revision.
	 * @param context the eMatrix <code>Context</code> object
	 * @return boolean <b><code>true</code></b> if this is the latest revision; <b><code>false</code></b> otherwise
	 * @throws FrameworkException if the operation fails.
	 */
	public boolean isLastRevision(Context context) throws FrameworkException {
		boolean pushedContext = false;

		try {
			String id = this.getObjectId();

			// The lookup runs under a pushed context, which is popped in finally once it has been
			// pushed.
			ContextUtil.pushContext(context);
			pushedContext = true;
			BusinessObject obj = getLastRevision(context);
			DomainObject dObj = DomainObject.newInstance(context, obj);

			// Compares this instance's id with the latest revision's id. A subclass instance is
			// created for the latest revision only to read its id.
			return id.equals(dObj.getId());
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			if (pushedContext) {
				ContextUtil.popContext(context);
			}
		}
	}

	/**
	 * This method will execute an MQL command.
	 * @param context the eMatrix <code>Context</code> object
	 * @param cmd the command text to execute
	 * @throws FrameworkException if the operation fails
	 */
	protected String mqlCommand(Context context, String cmd)
		throws FrameworkException {
		// Default form, with printHeader false.
		return MqlUtil.mqlCommand(context, cmd, false);
	}

	/**
	 * This method will execute the given command with an MQLCommand
	 * object already set up.
	 * @param context the eMatrix <code>Context</code> object
	 * @param mql MQLCommand object with an open session
	 * @param cmd the command text to execute
	 * @throws FrameworkException if the operation fails
	 */
	public static String mqlCommand(Context context, MQLCommand mql, String cmd)
		throws FrameworkException {
		return MqlUtil.mqlCommand(context, mql, cmd, false);
	}

	/**
	 * This method will execute an MQL command.
	 * @param context the eMatrix <code>Context</code> object
	 * @param cmd the command String to be executed
	 * @param printHeader passed on to MqlUtil.mqlCommand
	 * @throws FrameworkException if the operation fails
	 */
	protected String mqlCommand(Context context, String cmd, boolean printHeader)
		throws FrameworkException {
		return MqlUtil.mqlCommand(context, cmd, printHeader);
	}

	/**
	 * This method will execute the given command with an MQLCommand
	 * object already set up.
	 * @param context the eMatrix <code>Context</code> object
	 * @param mql MQLCommand object with an open session
	 * @param cmd the command text to execute
	 * @param printHeader passed on to MqlUtil.mqlCommand
	 * @throws FrameworkException if the operation fails
	 */
	protected static String mqlCommand(
		Context context,
		MQLCommand mql,
		String cmd,
		boolean printHeader)
		throws FrameworkException {
		return MqlUtil.mqlCommand(context, mql, cmd, printHeader);
	}

	/**
	 * Get an instance of DomainObject without a specific id.
	 * Note that getId will fail on it.
	 * @exception FrameworkException if operation fails
	 */

	public static DomainObject newInstance(Context context)
		throws FrameworkException {
		// Both id and type are null, so the class is looked up with a null type name and built
		// with its no-argument constructor; getId fails until an id is set.
		DomainObject obj =
			newInstance(context, null, null, null, null);
		return obj;
	}

	/**
	 * This method will attempt to load the class based on the Type
	 * of the decorated oid.
	 * @param context the eMatrix <code>Context</code> object
	 * @param oid the object id information
	 * @throws FrameworkException if the operation fails
	 */
	public static DomainObject newInstance(Context context, DecoratedOid oid)
		throws FrameworkException {
		return newInstance(context, oid, null);
	}

	/**
	 * This method will attempt to load the class based on the Type
	 * of the decorated oid and from the package name if specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param oid the decorated oid of the object to instantiate
	 * @param packageName used to instantiate classes in sub-packages
	 * @throws FrameworkException if the operation fails
	 */
	public static DomainObject newInstance(
		Context context,
		DecoratedOid oid,
		String packageName)
		throws FrameworkException {
		// Uses the type carried in the decorated oid, so no database lookup is needed to pick the
		// class.
		return newInstance(
			context,
			oid.getOID(),
			oid.getTypeName(),
			packageName,
			null);
	}

	/**
	 * This method will attempt to load the class based on the Type
	 * corresponding to the given object id, or on the given type name.
	 * @param context the eMatrix <code>Context</code> object
	 * @param oidStrOrName a decorated or plain oid, or a type name
	 * @throws FrameworkException if the operation fails
	 */
	public static DomainObject newInstance(
		Context context,
		String oidStrOrName)
		throws FrameworkException {
		DomainObject obj = null;
		// Three cases: a decorated oid uses its embedded type; a plain object id has its type
		// fetched from the database; anything else is taken as a type name and yields an instance
		// with no id.
		DecoratedOid oid = new DecoratedOid(oidStrOrName);
		String type = oid.getTypeName();
		if (type != null) {
			//use the decorated one as it is more accurate
			obj = newInstance(context, oid);
		}
		else {
			try {
				boolean isOid = FrameworkUtil.isObjectId(context, oidStrOrName);
				if (isOid) {
					obj =
						newInstance(
							context,
							oidStrOrName,
							FrameworkUtil.getType(context,new BusinessObject(oidStrOrName)),
							null,
							null);
				}
				else {
					// the value is treated as a type name
					obj = newInstance(context, null, oidStrOrName, null, null);
				}
			}
			catch (MatrixException e) {
				throw new FrameworkException(e);
			}
		}
		return obj;
	}

	/**
	 * This method will attempt to load the class based on the Type
	 * of the object and from the package name if specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param oidStrOrName a decorated or plain oid, or a type name
	 * @param packageName used to instantiate classes in sub-packages
	 * @throws FrameworkException if the operation fails
	 */
	public static DomainObject newInstance(
		Context context,
		String oidStrOrName,
		String packageName)
		throws FrameworkException {
		return newInstance(context, oidStrOrName, packageName, null);
	}

	/**
	 * This method will attempt to load the class based on the Type
	 * of the object, or on the given interface if the object has it,
	 * and from the package name if specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param oidStrOrName a decorated or plain oid, or a type name
	 * @param packageName used to instantiate classes in sub-packages
	 * @param name name of the interface to instantiate the class for
	 * @throws FrameworkException if the operation fails
	 */
	public static DomainObject newInstance(
		Context context,
		String oidStrOrName,
		String packageName,
		String name)
		throws FrameworkException {
		DomainObject obj = null;
		// Same three cases as newInstance(context, String), with the package and interface name
		// passed on.
		DecoratedOid oid = new DecoratedOid(oidStrOrName);
		String type = oid.getTypeName();
		if (type != null) {
			//use the decorated one as it is more accurate
			obj = newInstance(context, oid, packageName);
		}
		else {
			try {
				boolean isOid = FrameworkUtil.isObjectId(context, oidStrOrName);
				if (isOid) {
					obj =
						newInstance(
							context,
							oidStrOrName,
							FrameworkUtil.getType(context,new BusinessObject(oidStrOrName)),
							packageName,
							name);
				}
				else {
					// the value is treated as a type name
					obj = newInstance(context, null, oidStrOrName, packageName, name);
				}
			}
			catch (MatrixException e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}
		}
		return obj;
	}

	/**
	 * Gets a DomainObject for a businessObject.
	 * @exception FrameworkException if operation fails
	 */
	public static DomainObject newInstance(
		Context context,
		BusinessObject busObj)
		throws FrameworkException {
		boolean allowClose = false;
		DomainObject obj = null;
		String objectId = null;
		String type = null;
		try {
			// The business object is opened only if it was closed, and in finally it is closed
			// only in that case. A close failure is rethrown as FrameworkException.
			allowClose = !busObj.isOpen();
			if (allowClose) {
				busObj.open(context);
			}
			objectId = busObj.getObjectId();
			type = FrameworkUtil.getType(context, busObj);
			obj = newInstance(context, objectId, type, null, null);
		}
		catch (MatrixException me) {
			throw new FrameworkException(me);
		}
		finally {
			try {
				if (allowClose) {
					busObj.close(context);
				}
			}
			catch (Exception finalEx) {
				throw new FrameworkException(finalEx);
			}
		}
		return obj;
	}

	/**
	 * Gets a DomainObject for a businessObject, looking up the class
	 * under the "packageName" package.
	 * @exception FrameworkException if operation fails
	 */
	public static DomainObject newInstance(
		Context context,
		BusinessObject busObj,
		String packageName)
		throws FrameworkException {
		boolean allowClose = false;
		DomainObject obj = null;
		String objectId = null;
		String type = null;
		try {
			allowClose = !busObj.isOpen();
			if (allowClose) {
				busObj.open(context);
			}
			objectId = busObj.getObjectId();
			type = FrameworkUtil.getType(context, busObj);
			obj = newInstance(context, objectId, type, packageName, null);
		}
		catch (MatrixException me) {
			throw new FrameworkException(me);
		}
		finally {
			try {
				if (allowClose) {
					busObj.close(context);
				}
			}
			catch (Exception finalEx) {
				throw new FrameworkException(finalEx);
			}
		}
		return obj;
	}

	/**
	 * Gets a DomainObject using an object id.
	 * @param objectId object id
	 * @param type type name
	 * @param clientPkg package used for the class lookup
	 * @param name interface name; used for the lookup if the object has it
	 * @exception FrameworkException if operation fails
	 */
	private static DomainObject newInstance(
		Context context,
		String objectId,
		String type,
		String clientPkg,
		String name)
		throws FrameworkException {

		// The default entity type
		String entityType = "type";
		// The default entity name
		String entityName = type;

		// use the interface if the object has it
		if (objectId != null){
			// Only when both an id and an interface name are given is the object checked for that
			// interface. A TRUE answer switches the class lookup from the type to the interface.
			if(name != null){
				String queryStr = "print bus '" + objectId +
				"' select interface.kindof";

				StringBuffer doInterfaceCheckBuffer = new StringBuffer(80);
				doInterfaceCheckBuffer.append("print bus '");
				doInterfaceCheckBuffer.append(objectId);
				doInterfaceCheckBuffer.append("' select interface[");
				doInterfaceCheckBuffer.append(name);
				doInterfaceCheckBuffer.append("] dump");
				String result = MqlUtil.mqlCommand(context,doInterfaceCheckBuffer.toString());

				if ("TRUE".equalsIgnoreCase(result)) {
					entityType = "interface";
					entityName = name;
				}
			}
		}

		// FrameworkUtil.lookupObject maps the entity kind and name, together with DomainObject and
		// the client package, to the Java class to instantiate.
		Class javaClass =
			FrameworkUtil.lookupObject(
				context,
				entityType,
				entityName,
				DomainObject.class,
				clientPkg);
		DomainObject obj = null;

		Class[] paramClass = new Class[1];
		// With an id, the class must have a public constructor taking one String; without an id, a
		// public no-argument constructor. Reflection errors are wrapped in FrameworkException.
		if (objectId != null) {
			try {
				paramClass[0] = Class.forName("java.lang.String");
				Constructor cc =
					javaClass.getConstructor(paramClass);
				Object[] values = new Object[1];
				values[0] = objectId;
				obj = (DomainObject) cc.newInstance(values);
			}
			catch (Exception e) {
				throw new FrameworkException(e);
			}
		}
		else {
			try {
				obj = (DomainObject) javaClass.newInstance();

			}
			catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}
		}
		return obj;
	}

	/**
	 * Returns true only when this call opened the object. Callers pass that value to closeObject,
	 * so an object that was already open stays open. Example: on a closed object the outer call
	 * opens it and returns true, and a nested call returns false.
	 */
	public boolean openObject(Context context) throws FrameworkException {
		// first open this bean and return the flag as to whether or not
		// this bean was closed before
		boolean wasClosed = !this.isOpen();

		try {
			if (!this.isOpen()) {
				this.open(context);
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}

		return wasClosed;
	}

	/**
	 * This method will call ContextUtil's popContext method.
	 * @param context the eMatrix <code>Context</code> object
	 */
	protected static void popContext(Context context)
		throws FrameworkException {
		ContextUtil.popContext(context);
	}

	/**
	 * This method will call ContextUtil's pushContext method.
	 * @param context the eMatrix <code>Context</code> object
	 */
	protected static void pushContext(
		Context context,
		String username,
		String password,
		String vault)
		throws FrameworkException {
		ContextUtil.pushContext(context, username, password, vault);
	}

	/**
	 * This method will call ContextUtil's pushContext method.
	 * @param context the eMatrix <code>Context</code> object
	 */
	protected static void pushContext(Context context)
		throws FrameworkException {
		ContextUtil.pushContext(context);
	}

	/**
	 * This method will revoke granted access on this object:
	 * (1) if grantor and grantee are given, the access of that combination
	 * (2) if only one of them is given, the access of that grantor or grantee
	 * (3) if neither is given, all granted access.
	 * The access is only revoked if it exists.
	 * @param context the eMatrix <code>Context</code> object
	 * @param grantor the grantor, may be null
	 * @param grantee the grantee, may be null
	 * @throws FrameworkException if the operation fails
	 */
	public void revokeAccess(Context context, String grantor, String grantee)
		throws FrameworkException {
		boolean pushedContext = false;
		StringBuffer grantBuffer = null;
		StringBuffer removeBuffer = null;

		pushedContext = openObject(context);

		try {
			grantBuffer = new StringBuffer(150);
			removeBuffer = new StringBuffer(100);

			// Example: grantor A and grantee B check grant[A,B] and, if that reads true, run mod
			// bus <id> revoke grantor 'A' grantee 'B'.
			removeBuffer.append("mod bus ");
			removeBuffer.append(getId());
			removeBuffer.append(" revoke ");

			if (grantor != null && grantee != null) {
				grantBuffer.append("grant[");
				grantBuffer.append(grantor);
				grantBuffer.append(',');
				grantBuffer.append(grantee);
				grantBuffer.append(']');

				removeBuffer.append("grantor '");
				removeBuffer.append(grantor);
				removeBuffer.append("' grantee '");
				removeBuffer.append(grantee);
				removeBuffer.append('\'');
			}
			else if (grantor != null) {
				grantBuffer.append("grantor[");
				grantBuffer.append(grantor);
				grantBuffer.append(']');

				removeBuffer.append("grantor '");
				removeBuffer.append(grantor);
				removeBuffer.append('\'');
			}
			else if (grantee != null) {
				grantBuffer.append("grantee[");
				grantBuffer.append(grantee);
				grantBuffer.append(']');

				removeBuffer.append("grantee '");
				removeBuffer.append(grantee);
				removeBuffer.append('\'');
			}
			else {
				// With neither name given, the plain grant select is checked and all granted
				// access is revoked.
				grantBuffer = new StringBuffer("grant");
				removeBuffer.append("all");
			}

			// check to see if this access exists for this object
			String exp = getInfo(context, grantBuffer.toString());

			// The revoke runs with printHeader true. When the check does not read true, nothing
			// changes.
			if ("true".equalsIgnoreCase(exp)) {
				// remove the access
				mqlCommand(context, removeBuffer.toString(), true);
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	public static MapList querySelect(
		Context context,
		String type,
		String vaultPattern,
		String whereClause,
		StringList busSelects,
		MapList queryDiffData,
		boolean expandType)
		throws FrameworkException {
		// Delegates to findObjects with name, revision and owner wildcarded and no saved query.
		return findObjects(
				context,
				type,
				null,
				null,
				null,
				vaultPattern,
				whereClause,
				null,
				expandType,
				busSelects,
				(short) 0 ,
				null,
				null);
	}

	public static MapList querySelect(
		Context context,
		String type,
		String name,
		String revision,
		String owner,
		String vaultPattern,
		String whereClause,
		boolean expandType,
		StringList businessSelects,
		MapList queryDiffData,
		boolean incrementalQuery)
		throws FrameworkException {
		// Runs the same search as findObjects with the given patterns and no saved query.
		MapList returnList =
			findObjects(
				context,
				type,
				name,
				revision,
				owner,
				vaultPattern,
				whereClause,
				null,
				expandType,
				businessSelects,
				(short) 0 ,
				null,
				null);
		return (returnList);
	}
	/**
	Resets all attributes to their default values, or to the first
	choice when the default is empty
    */
	public void resetAttributes(Context context) throws FrameworkException {
		boolean openFlag = openObject(context);
		try {
			AttributeType aType = new AttributeType();
			AttributeType at = null;
			AttributeItr ai = null;
			Attribute attribute = null;
			StringList list = null;
			String defaultValue = null;
			AttributeList oldAttributeList = getAttributes(context)
			.getAttributes();
			AttributeList newAttributeList = new AttributeList();
			ai = new AttributeItr(oldAttributeList);

			while (ai.next()) {
				attribute = ai.obj();
				// Each attribute's type is opened to read its default value and choices, then
				// closed again.
				at = new AttributeType(attribute.getName());
				at.open(context);
				list = at.getChoices();
				defaultValue = at.getDefaultValue();

				// Example: an empty default with choices Low, Medium, High resets to Low. A
				// non-empty default is used as is, and with no choices the empty default stays.
				if (defaultValue.equals("") && list != null
						&& list.size() > 0) {
					defaultValue = (String) list.get(0);
				}
				at.close(context);
				attribute.setValue(defaultValue);
				newAttributeList.add(attribute);

			}

			// All attributes are written in one setAttributes call after the loop.
			setAttributes(context, newAttributeList);

		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, openFlag);
		}
	}

	/**
	 * This method will set the value of one attribute.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the attribute name
	 * @param value the attribute value
	 * @throws FrameworkException if the operation fails
	 */
	public void setAttributeValue(Context context, String name, String value)
		throws FrameworkException {
		// alreadyOpen is true when this call opened the object, and only then is the object
		// closed.
		boolean alreadyOpen = openObject(context);

		try {
			AttributeList attributeList = new AttributeList(1);
			attributeList.addElement(new Attribute(new AttributeType(name), value));
			setAttributes(context, attributeList);
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, alreadyOpen);
		}
	}

	/**
	 * This method will set all of the attributes specified by the map given.
	 * @param context the eMatrix <code>Context</code> object
	 * @param attributes a Map converted with FrameworkUtil.toAttributeList
	 * @exception FrameworkException If the attributes cannot be set
	 */
	public void setAttributeValues(Context context, Map attributes) throws FrameworkException {
		boolean pushedContext = this.openObject(context);
		try {
			// FrameworkUtil.toAttributeList converts the map to an attribute list, which is
			// written with the inherited setAttributes.
			setAttributes(context, FrameworkUtil.toAttributeList(attributes));
		}
		catch (Exception eE) {
			throw new FrameworkException(eE);
		}
		finally {
			this.closeObject(context, pushedContext);
		}
	}

	/**
	 * This method will store an object in the cache.
	 * @param key the key used to store the specific Object in the cache
	 * @param obj the cached data that needs to be stored
	 */
	protected void setCachedData(Object key, Object obj) {
		if (_cacheMap == null) {
			_cacheMap = new HashMap();
		}
		_cacheMap.put(key, obj);
	}

	/**
	 * This method will turn on and off the debug output.
	 * @param flag set to <b><code>true</code></b> to turn on the debug output
	 */
	public static void setDebug(boolean flag) {
		// Class-wide: this switches debug output for every instance.
		_debug = flag;
		return;
	}

	/**
	 * This method will set the description for the object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param desc the value of the description
	 * @throws FrameworkException if the operation fails
	 */
	@Override
	public void setDescription(Context context, String desc)
		throws FrameworkException {
		boolean alreadyOpen = openObject(context);

		try {
			// update writes the new description right away, so each call is its own write.
			super.setDescription(context, desc);
			update(context);
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, alreadyOpen);
		}
	}

	/**
	 * This method will set the id for this bean and call
	 * the clear method if there exists an id for this object
	 * and it is different than the id being set.
	 * @param id representing the key id for this object
	 * @throws FrameworkException if the operation fails
	 */
	public void setId(String id) throws FrameworkException {
		String objectId = getObjectId();
		// Only a change to a different id clears cached state. Setting the same id again keeps it,
		// and a failing clear is only reported through debug.
		if (objectId != null && !objectId.equals(id)) {
			try {
				clear();
			}
			catch (FrameworkException execp) {
				debug("clear method failed: ", execp.toString());
			}
		}
		// Null and empty ids are accepted with a debug warning; getId then fails for a null id.
		if (id == null) {
			debug("Warning: attempting to set bean id to null");
		}
		else if (id.equals("")) {
			debug("Warning: attempting to set bean id to empty string");
		}

		setObjectId(id);
	}

	/**
	 * This method will set the name for the object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param name the value of the name
	 * @throws FrameworkException if the operation fails
	 */
	public void setName(Context context, String name)
		throws FrameworkException {
		if (name == null) {
			throw new FrameworkException(
				FrameworkStringResource.getString(
					"emxFramework.Beans.DomainObject.ObjectNameCantBeNull",context.getLocale()));
		}
		boolean alreadyOpen = openObject(context);
		try {
			// Nothing happens when the name is unchanged. Otherwise change keeps type, revision,
			// vault and policy, and the name held by this instance is updated to match.
			if (!name.equals(getName())) {
				change(context, getTypeName(), name, getRevision(), getVault(), getPolicy(context).getName());
				setName(name);
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, alreadyOpen);
		}
	}
	/**
	 * This method will set the owner for the object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param owner the owner to set for this object.
	 * @throws FrameworkException if the operation fails
	 */
	@Override
	public void setOwner(Context context, String owner)
		throws FrameworkException {
		boolean alreadyOpen = openObject(context);
		try{
			super.setOwner(context, owner);
			update(context);
		}catch (Exception exp){
			throw new FrameworkException(exp);
		}finally{
			closeObject(context, alreadyOpen);
		}
	}

	/**
	 * This method will only change the policy for a given
	 * object
	 * @param context the eMatrix <code>Context</code> object
	 * @param policy the name of the policy to set
	 * @throws FrameworkException if the operation fails
	 */
	public void setPolicy(Context context, String policy)
		throws FrameworkException {
		boolean pushedContext = false;

		pushedContext = openObject(context);

		try {
			// change receives the current type, name, revision and vault, so only the policy
			// differs.
			change(context, getTypeName(), getName(), getRevision(), getVault(), policy);
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}
	}

	/**
	 * @see #setRelatedObject
	 */
	protected DomainRelationship setRelationship(
		Context context,
		String relName,
		boolean from,
		String id)
		throws FrameworkException {
		return setRelatedObject(context, relName, from, id);
	}

	/**
	 * This method will make the object with the given id the related object
	 * of the given relationship.  If a relationship already exists, its
	 * other end is moved to the given object, or the relationship is
	 * disconnected when the id is null; otherwise a new relationship is created.
	 * @param c the eMatrix <code>Context</code> object
	 * @param relName the name of the relationship
	 * @param from passed on to getRelatedObject and connect
	 * @param id the id of the object to relate, or null to disconnect
	 * @return DomainRelationship the relationship, or null
	 * @throws FrameworkException if the operation fails
	 */
	public DomainRelationship setRelatedObject(
		Context c,
		String relName,
		boolean from,
		String id)
		throws FrameworkException {

		try {
			DomainRelationship relationship = null;

			StringList relIDSelect = new StringList(1);
			relIDSelect.add("id");
			StringList connIDSelect = new StringList(1);
			connIDSelect.add("id[connection]");

			// Finds the first existing relationship of this kind, reading the related object's id
			// and the connection id.
			Map relatedObject = getRelatedObject(c, relName, from, relIDSelect, connIDSelect);
			if (relatedObject != null) {
				// grab the connection id
				String connID = (String) relatedObject.get("id[connection]");
				// Cases: an existing connection with a null id is disconnected and null is
				// returned. A different id moves the other end, and the same id keeps it. With no
				// connection, an id creates one; neither returns null.
				if (id == null) {
					DomainRelationship.disconnect(c, connID);
				}
				else {
					// only perform the update if the object ids are different
					String oldID = (String) relatedObject.get("id");
					if (!id.equals(oldID)) {
						DomainObject tmp = new DomainObject(id);
						DomainRelationship.setFromToObject(c, connID, !from, tmp);
					}
					relationship = new DomainRelationship(connID);
				}
			}
			else if (id != null) {
				// there is no existing relationship so just add this new one
				DomainObject relatedObj = new DomainObject(id);
				RelationshipType relType = new RelationshipType(relName);
				// Uses the inherited connect that takes a RelationshipType, and wraps its result
				// in a DomainRelationship.
				relationship = new DomainRelationship(this.connect(c, relType, from, relatedObj));
			}
			return relationship;
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
	}

	/**
	 * This method will call ContextUtil's setSavePoint method.
	 * @param context the eMatrix <code>Context</code> object
	 */
	public static void setSavePoint(Context context, String name)
		throws FrameworkException {
		ContextUtil.setSavePoint(context, name);
	}

	/**
	 * This method will promote or demote to get to the state specified.
	 * @param context the eMatrix <code>Context</code> object
	 * @param state the state to go to (non case sensitive)
	 * @return int 0 indicates already at specified state, a positive
	 * number indicates the number of promotes to get to the specified state.  A negative number
	 * indicates the number of demotes.
	 * @throws FrameworkException if the operation fails
	 */
	public int setState(Context context, String state)
		throws FrameworkException {

		boolean pushedContext = false;
		int to;
		int from;
		int i;

		pushedContext = openObject(context);

		try {
			StateItr itr;
			String theState = null;
			to = -1;
			from = 0;
			i = 0;
			itr = new StateItr(getStates(context));

			// One pass records the index of the target state and of the current one. If two states
			// match the name ignoring case, the later one wins.
			while (itr.next()) {
				theState = itr.obj().getName();
				// case can be different
				if (theState.equalsIgnoreCase(state)) {
					to = i;
				}
				if (itr.obj().isCurrent()) {
					from = i;
				}
				i++;
			}

			if (to == -1) {
				throw new FrameworkException(StringResource.format(FrameworkStringResource.getString(
					"emxFramework.Beans.DomainObject.StateNotFound",context.getLocale()), "stateName", state));
			}
			// Example: states A, B, C, D with B current and target d give 3 - 1 = 2 promotes,
			// while target A gives -1, one demote. The return value is that difference.
			i = to - from;

			while (i > 0) {
				promote(context);
				i--;
			}
			while (i < 0) {
				demote(context);
				i++;
			}
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}
		return to - from;
	}

	/**
	 * This method will only change the vault for a given object
	 * @param context the eMatrix <code>Context</code> object
	 * @param vault the name of the vault to set
	 * @throws FrameworkException if the operation fails
	 */
	public void setVault(Context context, String vault)
		throws FrameworkException {
		boolean pushedContext = false;

		pushedContext = openObject(context);
		try {
			// Type, name, revision and policy stay the same; only the vault changes.
			change(context, getTypeName(), getName(), getRevision(), vault, getPolicy(context).getName());
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, pushedContext);
		}

	}
	/**
	 * This method will call ContextUtil's startTransaction method.
	 * @param context the eMatrix <code>Context</code> object
	 * @param isWriteNeeded if write is needed
	 * @exception FrameworkException
	 */
	public boolean startTransaction(Context context, boolean isWriteNeeded)
		throws FrameworkException {
		return ContextUtil.startTransaction(context, isWriteNeeded);
	}

	/**
	 * This method will take a list of selected attributes and filter out the attributes that are not valid
	 * for the given type.  If any were removed, the remaining list is saved in the given attribute.
	 * @param context matrix.db.Context object
	 * @param selectedAttributes selected attributes; each entry is a List whose first element is the symbolic attribute name
	 * @param attributeName name of the attribute to save the updated list in
	 * @param typePattern the type that the attributes need to be valid for
	 * @throws FrameworkException if the op fails
	 */
	public List validateSelectedAttributes(Context context, List selectedAttributes ,String attributeName,String typePattern)
		throws FrameworkException {
		boolean pushedContext = false;
		try {
			// Valid names are the actual attribute names of the given type, read in the context
			// vault.
			final StringList attributeList = getTypeAttributeNames(context, typePattern);
			final Iterator itr = selectedAttributes.iterator();
			final List newSelectedAttrs =  new ArrayList();

			while(itr.hasNext()) {
				final List searchType = (List)itr.next();
				// An entry is kept only when it is a list of more than one element whose first
				// element, resolved as a symbolic name, is an attribute of the type.
				if(searchType != null && searchType.size()>1 && attributeList.contains(PropertyUtil.getSchemaProperty(context,(String)searchType.get(0)))) {
					newSelectedAttrs.add(searchType);
				}
			}

			// The write runs under a pushed context, which is popped in finally.
			pushContext(context);
			pushedContext = true;
			// The attribute is rewritten only when something was dropped. Example: three entries
			// with one invalid store the two remaining entries, joined by FrameworkUtil.join.
			if(newSelectedAttrs.size() != selectedAttributes.size()) {
				setAttributeValue(context,attributeName,FrameworkUtil.join(newSelectedAttrs,null,null));
			}
			return newSelectedAttrs;
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			if(pushedContext) {
				popContext(context);
			}
		}
	}
	/**
	 * This method will take a list of selected attributes and filter out the attributes that are not valid
	 * for the given type.  If any were removed, the remaining list is saved in the given attribute.
	 * @param context matrix.db.Context object
	 * @param selectedAttributes selected attribute names
	 * @param attributeName name of the attribute to save the updated list in
	 * @param typePattern the type that the attributes need to be valid for
	 * @throws FrameworkException if the op fails
	 */
	public StringList validateSelectedAttributes(Context context, StringList selectedAttributes ,String attributeName,String typePattern)
		throws FrameworkException {
		boolean pushedContext = false;
		try {
			final StringList attributeList = getTypeAttributeNames(context, typePattern);
			StringItr strItr = new StringItr(selectedAttributes);
			String attr = null;
			StringList newSelectedAttrs =  new StringList();

			while(strItr.next()) {
				attr = strItr.obj();
				// Names are compared as given here, with no symbolic lookup.
				if(attributeList.contains(attr)) {
					newSelectedAttrs.add(attr);
				}
			}

			pushContext(context);
			pushedContext = true;
			if(newSelectedAttrs.size() != selectedAttributes.size()) {
				setAttributeValue(context,attributeName,FrameworkUtil.join(newSelectedAttrs,null));
			}
			return newSelectedAttrs;
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			if(pushedContext) {
				popContext(context);
			}
		}
	}

	/**
	 * Retrieves the previous revision of this object.
	 * @param context the eMatrix <code>Context</code> object
	 * @return The BusinessObject object that represents the previous revision
	 * for this object.
	 * @exception FrameworkException
	 */
	@Override
	public BusinessObject getPreviousRevision(Context context)
		throws FrameworkException {
		BusinessObject busObject = null;
		boolean pushedContext = false;

		pushedContext = openObject(context);
		try {
			busObject = super.getPreviousRevision(context);
		}
		catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		finally {
			closeObject(context, pushedContext);
		}

		return busObject;
	}

	/**
	 * This method will check to see if this object is a kind of
	 * the given type.
	 * @param context the eMatrix <code>Context</code>object
	 * @param type to check against
	 * @return <code>true</code> if the object is of kind <code>type</code> , else
	 * <code>false</code>; <code>false</code> if type is null
	 * @exception FrameworkException
	 */
	public boolean isKindOf(Context context, String type)
		throws FrameworkException {

		// A null type returns false without querying.
		if (type == null) {
			return false;
		}
		// Example: id 1.2.3 and type T run print bus '1.2.3' select type.kindof[T] dump, and only
		// TRUE, ignoring case, counts as a match.
		StringBuffer kindOfCheckBuffer = new StringBuffer(74);
		kindOfCheckBuffer.append("print bus '");
		kindOfCheckBuffer.append(getId());
		kindOfCheckBuffer.append("' select type.kindof[");
		kindOfCheckBuffer.append(type);
		kindOfCheckBuffer.append("] dump");

		String result = MqlUtil.mqlCommand(context, kindOfCheckBuffer.toString());

		if ("TRUE".equalsIgnoreCase(result)) {
			return true;
		}

		return false;
	}

	/**
	 * This would return the Image Holder Object if it is connected to this
	 * Object else null
	 * @param context
	 * @return
	 */
    public Image getImageObject(Context context) throws FrameworkException {
        try {
            // Reads the holder id through the image-holder select; getInfo reduces it to the first
            // holder when there are several.
            String imgID = this.getInfo(context, SELECT_IMAGE_HOLDER_ID);
            if (imgID == null) {
                return null;
            }
            // The class that newInstance picks for the holder must be an Image; otherwise the cast
            // fails and is rethrown as FrameworkException.
            return (Image) newInstance(context, imgID);
        } catch(Exception ex) {
        	ex.printStackTrace();
            throw new FrameworkException(ex);
        }
     }

    /**
     * This method returns the select data of this object for the given selectables.
     * @param context the Matrix Context object
     * @param selectables the selectables to return
     */
    public Hashtable getBusinessObjectData(Context context, StringList selectables) throws Exception
	{
	    // The false flag is passed to FrameworkUtil.getSelectData as is, and getId throws when no
	    // id is set.
	    Hashtable htInfo = FrameworkUtil.getSelectData(context, this.getId(), selectables, false);
	    return htInfo;
	}
}
