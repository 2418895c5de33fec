/*
 * Wraps a platform business object as a bean that adds defaulting, transaction, relationship,
 * revision, lifecycle, file and query helpers, and builds type-specific subclasses by reflection.
 * Most instance methods bracket their work with openObject and closeObject: openObject returns
 * true only when it opened the object, and that flag goes to closeObject, so an object a caller
 * already opened stays open. Writes that span several calls are wrapped in startTransaction,
 * commitTransaction and abortTransaction through ContextUtil. Each instance keeps reusable select
 * lists, a revision cache, a keyed data cache and a lazily made MQLCommand, all dropped by
 * clear(); the debug flag and the unique-name counter are static and shared by every instance.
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
import com.calnera.jdl.bosBusinessObject;
import com.calnera.jdl.bosFileSt;
import com.calnera.jdl.bosStringSt;
import com.calnera.servlet.Framework;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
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
import matrix.db.ErrorObject;
import matrix.db.ExpansionWithSelect;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.MQLCommand;
import matrix.db.MatrixClassLoader;
import matrix.db.Policy;
import matrix.db.Query;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.Signature;
import matrix.db.SignatureItr;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * Implements DomainConstants and DomainSymbolicConstants, whose constants such as EMPTY_STRING,
 * EMPTY_STRINGLIST, MULTI_VALUE_LIST, TYPE_ROUTE and FORMAT_GENERIC are used unqualified
 * throughout the class.
 */
public class DomainObject extends BusinessObject  implements DomainConstants,
                                                             DomainSymbolicConstants {
    //
    // System properties
    //
    public static final String PROPERTY_SERVER_HOST =
        "ematrix.server.host";
    public static final String PROPERTY_SERVER_NAME =
        "ematrix.server.name";
    //
    // Debug property
    //
    public  static final String PROPERTY_DEBUG =
        "true";

    private static Context _superUserContext     = null;

    private static Object _superUserContextLock   = new Object();

    /**
     * Shared by every instance and bumped by getUniqueName(String, int); as a byte it would go
     * from 127 to -128, which that method resets to 0, so its values cycle through 0 to 127.
     */
    private static byte counter = 0;

    /**
     * Created on the first setCachedData call and read by getCachedData; null means nothing is
     * cached yet, and clear() sets it back to null.
     */
    private        Map _cacheMap               = null;

    /**
     * Created lazily by getMQL; clear() closes it and forgets it.
     */
    private MQLCommand _mql                = null;
    /**
     * Each of these two lists is reused by getObjectSelectList and getRelationshipSelectList,
     * which empty and return the same instance on every call, so a list obtained earlier is
     * cleared by the next request.
     */
    private SelectList _objectSelectList   = null;
    private SelectList _relationshipSelectList = null;
    /**
     * Revision maps cached by getRevisions(context, selectables, cache); reused while cache is
     * true and reset by clear().
     */
    private MapList    _revisions          = null;
    private int        _iTransactionStarted = 0;

    private static Hashtable _savedContextMap = new Hashtable(10);

    /**
     * Gates the debug methods; because it is static, setDebug changes it for all instances at
     * once.
     */
    protected static boolean _debug;

    /**
     * Loaded once by getResourceString and kept for later lookups.
     */
    private static ResourceBundle _rb;

    /**
     * Set on the first run of the private newInstance and reused afterwards.
     */
    static Class domainObjectClass;

    // Debug flag: read from the framework bundle inside a JPO, otherwise from the servlet properties.
    static {
        _debug = false;
        try {
            String debugValue;
            if (inJPO()) {
                debugValue = getResourceString(PROPERTY_DEBUG);
            } else {
                debugValue = Framework.getPropertyValue("ematrix.debug");
            }
            // Only a case-insensitive "true" turns debugging on; any other value, a null value, or
            // an exception during the lookup leaves it false.
            _debug = "true".equalsIgnoreCase(debugValue);
        } catch (Exception ex) {
        }
    }

    /**
     * True when MatrixClassLoader reports that the current thread is a JPO thread; the static
     * initializer uses this to pick its property source.
     */
    private static boolean inJPO() {
        return MatrixClassLoader.isJPOThread();
    }

    /**
     * Loads the "framework" bundle once and caches it in _rb; if loading fails, an empty string is
     * returned instead of throwing. A missing key still throws MissingResourceException from
     * ResourceBundle.getString, which the static initializer catches.
     */
    private static String getResourceString(String key) {
        try {
            if (_rb == null) {
                _rb = ResourceBundle.getBundle("framework");
            }
        } catch (Exception ex) {
        }
        if (_rb != null) {
            return _rb.getString(key);
        }
        return "";
    }

    /** 
     * Don't call constructor directly.  Use the newInstance() method instead.
     */
    public DomainObject() {}

    /**
     * Binds the bean to the given object id; most methods below call openObject before reading
     * from it.
     */
    public DomainObject(String id) throws Exception {
      super(id);
    }

    /**
     * Takes only the object id from the decorated oid; its type part is not used by this
     * constructor.
     */
    public DomainObject(DecoratedOid oid) throws Exception {
      super(oid.getOID());
    }

    public DomainObject(BusinessObject businessObject) {
      super(businessObject);
    }

    /**
     * Cancel a nested savepoint
     * 
     * @param context         the eMatrix Context object
     * @param savePointName   the Save Point Name
     * @exception             FrameworkException
     */
    public static void
    abortSavePoint(Context context, String savePointName)
    throws FrameworkException
    {
      ContextUtil.abortSavePoint(context, savePointName);        
    }

    /**
     * Abort the current transaction
     * 
     * @param context      the eMatrix Context object
     */
    public void abortTransaction(Context context)
    {
      ContextUtil.abortTransaction(context);
    }

    /**
     * Passes the other object as the first end and this object as the last end to
     * DomainRelationship.connect, the reverse of addToObjects; connectFrom and addRelatedObjects
     * with from set to true both land here.
     */
    public DomainRelationship addFromObjects(Context context, String relationshipType, DomainObject toObject) throws FrameworkException {
      return DomainRelationship.connect(context, toObject, relationshipType, this);
    }

    /**
     * Building the DomainObject for object2Id can throw, so that failure and any failure from
     * connect are both wrapped in FrameworkException.
     */
    public DomainRelationship addFromObject(Context context, RelationshipType relType, String object2Id) throws FrameworkException {
      try {
        return DomainRelationship.connect(context, new DomainObject(object2Id), relType, this);
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			}
    }

    /**
     * Connects this object to every id in a single DomainRelationship.connect call with the
     * direction flag true; addToObjects passes false, and the returned map comes straight from
     * connect.
     */
    public Map addFromObjects(Context context, RelationshipType relTypeId, String id[]) throws FrameworkException {
      return DomainRelationship.connect(context, this, relTypeId, true, id);
    }

    /**
     * Dispatches on from: true goes to addFromObjects with the other object as the first end,
     * false goes to addToObjects with this object first.
     */
    public DomainRelationship addRelatedObjects(Context context, String relationshipType, DomainObject object, boolean from) throws FrameworkException {
      if (from) {
        return addFromObjects(context, relationshipType, object);
			} else {
        return addToObjects(context, relationshipType, object);
			}
    }

    public DomainRelationship addRelatedObject(Context context, RelationshipType relType, boolean from, String object2Id) throws FrameworkException {
      if (from == true) {
        return addFromObject(context, relType, object2Id);
			} else {
        return addToObject(context, relType, object2Id);
			}
    }

    public Map addRelatedObjects(Context context, RelationshipType relType, boolean from, String id[]) throws FrameworkException {
      if (from == true) {
        return addFromObjects(context, relType, id);
			} else {
  			return addToObjects(context, relType, id);
			}
    }

    /**
     * Passes this object as the first end and toObject as the second, the order addFromObjects
     * reverses.
     */
    public DomainRelationship addToObjects(Context context, String relationshipType, DomainObject toObject) throws FrameworkException {
      return DomainRelationship.connect(context, this, relationshipType, toObject);
    }

    public DomainRelationship addToObject(Context context, RelationshipType relType, String objectId) throws FrameworkException {
      try {
        return DomainRelationship.connect(context, this, relType, new DomainObject(objectId));
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			}
    }

    /**
     * Same bulk connect as addFromObjects above, but with the direction flag false.
     */
    protected Map addToObjects(Context context, RelationshipType relTypeId, String id[]) throws FrameworkException {
      return DomainRelationship.connect(context, this, relTypeId, false, id);
    }

    /**
     * Copies this object's file into dest by checking it out to a scratch folder and checking it
     * back in. createTempFile is used only to learn the temp directory and get a unique name; that
     * file is deleted and a folder named backup/<that name> is made beside it. Only the first
     * entry of the format.file.name list is used, so a single file is copied. The file and the
     * folder are removed after the checkin.
     */
    protected void backupFile(Context context, DomainObject dest, String store) throws Exception {
      File file = File.createTempFile("domain", null);

      String path = file.getParent() + File.separator + "backup" + File.separator + file.getName();

      file.delete();

      File folder = new File(path);

      folder.mkdirs();

      StringList select = new StringList(3);

      select.add("format.file.name");
      select.add("format.file.format");

      Map map      = getInfo(context, select);

      String fname = (String)((StringList)map.get("format.file.name")).get(0);
      String format = (String)map.get("format.file.format");

      // Every value is wrapped by quoteMqlValue so a name or path containing spaces stays one
      // token; a value holding both quote characters makes the call throw before any MQL runs.
      String cmd = "checkout bus " + getId() + " server " + "format" + " " +
                   quoteMqlValue(format, '"') + " " + "file" + " " + quoteMqlValue(fname, '"') + " " + "directory" +
                   " " + quoteMqlValue(path, '"');
      MqlUtil.mqlCommand(context, cmd);

      String storage = "";

    	// A null or empty store leaves out the store clause, so the checkin command names no
    	// store.
    	if ((store != null) && !"".equals(store)) {
      	storage = "store" + " " + quoteMqlValue(store, '"') + " ";
			}

      cmd = "checkin bus " + dest.getId() + " server " + storage +
            quoteMqlValue(path + File.separator + fname, '"');

      MqlUtil.mqlCommand(context, cmd);

      file = new File(path, fname);
      file.delete();
      folder.delete();
    }

    /**
     * Wraps value in the preferred quote, or in the other quote when value already contains the
     * preferred one. Example: with preferred '"', abc gives "abc" and a"b gives 'a"b'. A value
     * containing both kinds of quote throws FrameworkException, and a null value throws
     * NullPointerException from indexOf.
     */
    private static String quoteMqlValue(String value, char preferred) throws FrameworkException {
      char alternate = (preferred == '"') ? '\'' : '"';
      if (value.indexOf(preferred) < 0) {
        return preferred + value + preferred;
      }
      if (value.indexOf(alternate) < 0) {
        return alternate + value + alternate;
      }
      throw new FrameworkException("Value cannot be quoted for MQL: " + value);
    }

    /**
     * Alias for setOwner; changePolicy and changeVault below likewise forward straight to
     * setPolicy and setVault.
     */
    public void changeOwner(Context context, String newOwner) throws FrameworkException {
      setOwner(context, newOwner);
    }

    public void changePolicy(Context context, String newPolicy) throws FrameworkException {
      setPolicy(context, newPolicy);
    }

    public void changeVault(Context context, String vault) throws FrameworkException {
      setVault(context, vault);
    }

    /**
     * Gets the store from the company store selectable of the context's person object; a non-blank
     * value is treated as a symbolic name and translated by PropertyUtil.getSchemaProperty. A null
     * or blank value is passed through unchanged, and the next overload turns null into an empty
     * store.
     */
    public void checkinFromServer(Context context, boolean isVersion, boolean isAppend, String format, StringList filenames) throws FrameworkException {
      try {
        if (format == null) {
          format = FORMAT_GENERIC;
        }

        // Use the person's company store when one is set.
        String storePath = PersonUtil.getPersonObject(context).getInfo(context, SELECT_COMPANY_STORE);
        if (storePath != null && !storePath.trim().equals("")) {
          storePath = PropertyUtil.getSchemaProperty(context, storePath);
        }
        checkinFromServer(context, isVersion, isAppend, format, storePath, filenames);
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			}
    }

    /**
     * Each file name is resolved against the context's server workspace directory with a '/'
     * separator and tagged with the one format given; format defaults to FORMAT_GENERIC and a null
     * store to an empty one. Any failure, including one from createWorkspace, becomes
     * FrameworkException.
     */
    public void checkinFromServer(Context context, boolean isVersion, boolean isAppend, String format, String storePath, StringList filenames) throws FrameworkException {
      try {
        if (format == null) {
          format = FORMAT_GENERIC;
        }

        if (storePath == null) {
          storePath = "";
        }

        FileList fileList = new FileList(1);
        for (Iterator iter = filenames.iterator(); iter.hasNext(); ) {
          String filename = (String)iter.next();
          fileList.addElement(new matrix.db.File(context.createWorkspace() + "/" + filename, format));
        }
        super.checkinFromServer(context, isVersion, isAppend, format, storePath, fileList);
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			}
    }

    /**
     * Drops the cached data and closes the object.
     * 
     * @exception FrameworkException
     */
    public void clear() throws FrameworkException {
      // The caches are dropped before either close, so a failing close still leaves them empty;
      // the finally block likewise forgets _mql whether or not its close succeeded.
      try {
        _cacheMap             = null;
        _revisions            = null;
        _objectSelectList     = null;
        _relationshipSelectList = null;
        super.close((Context) null); // Context = null
        if (_mql != null) {
          _mql.close((Context) null); // Context = null
					}
      } catch (MatrixException ex) {
        throw new FrameworkException(ex);
			} finally {
        _mql                  = null;
			}
		}

    /**
     * Clones with only an owner and with files copied; revision and vault are filled in by the
     * five-argument form.
     */
    public BusinessObject cloneObject(Context context, String owner)
      throws FrameworkException {
      return cloneObject(context, owner, null, null, true);
    }

    public BusinessObject cloneObject(Context context, String owner,
                                        String revision, String vault)
      throws FrameworkException {
      return cloneObject(context, owner, revision, vault, true);
    }

    /**
     * Clone an object
     * 
     * @param context      the eMatrix Context object
     * @param owner        a <code>String</code> Object
     * @param revision     a <code>String</code> Object
     * @param vault        an <code>String</code> Object
     * @param isCopyFiles  a <code>Boolean</code> object
     * @return BusinessObject object
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public BusinessObject cloneObject(Context context, String owner,
                                      String revision, String vault, boolean isCopyFiles)
        throws FrameworkException {
      BusinessObject bo = null;
      // openedHere records whether this call opened the object, so the finally block closes only
      // what it opened. A blank owner is replaced by a generated name from getDefaultName, a null
      // revision by the first sequence of this object's own policy, and a null vault by the
      // context's vault.
      boolean openedHere = openObject(context);

      if (owner != null) {
        owner = owner.trim();
      }

      if (owner == null || EMPTY_STRING.equals(owner)) {
        owner = getDefaultName(context);
      }

      if (revision == null) {
        revision = getDefaultRevision(context, null);
      }

      if (vault == null) {
        vault = getDefaultVault(context, null);
      }
      
      try {
        startTransaction(context, true);
        bo = (BusinessObject)super.clone(context, null, owner, revision, vault, isCopyFiles);
        commitTransaction(context);
      } catch (Exception ex) {
        abortTransaction(context);
        throw new FrameworkException(ex);
			} finally {
        closeObject(context, openedHere);
			}
      return bo;
    }

    /**
     * Creates a new object of newDocType, defaulting to TYPE_VERSION_DOCUMENT, with newPolicy,
     * defaulting to POLICY_VERSION_DOCUMENT, optionally sets attributes on it, and moves or copies
     * this object's files onto it, all inside one transaction. On any failure the transaction is
     * aborted, the stack trace is printed and the cause is rethrown wrapped.
     */
    public DomainObject cloneWithFileMove(Context context, String newDocType, String newOID, String newVersion,
                                          String newPolicy, String newVault, String store, Map mapAttribs)
      throws FrameworkException {
      try {
        boolean fcs = false;

        try {
          // The class lookup serves only as a presence check: when the class loads, files are
          // moved with one modify-move MQL command, and otherwise backupFile copies them through a
          // temp folder using store. Any exception here leaves fcs false.
          Class.forName("com.calnera.fcs.http.HttpPreCheckin");
          fcs = true;
        } catch (Exception cNFE) {
        }

        if ((newDocType == null) || "".equals(newDocType)) {
          newDocType = DomainObject.TYPE_VERSION_DOCUMENT;
        }

        if ((newPolicy == null) || "".equals(newPolicy)) {
          newPolicy = DomainObject.POLICY_VERSION_DOCUMENT;
        }

        startTransaction(context, true);

        // newInstance with no id and no type yields a bare bean of the default class; createObject
        // then creates the new object through it.
        DomainObject copy = newInstance(context);

        copy.createObject(context, newDocType, newOID, newVersion, newPolicy, newVault);

        if ((mapAttribs != null) && !mapAttribs.isEmpty()) {
          copy.setAttributeValues(context, mapAttribs);
        }

        if (fcs) {
          MqlUtil.mqlCommand(context, "modify businessobject " + copy.getId() +
                             " " + "move" + " " + "from" + " " + getId() + " " +
                             "all");
        } else {
          backupFile(context, copy, store);
        }

        commitTransaction(context);

        return copy;
      } catch (Exception ex) {
        abortTransaction(context);

        ex.printStackTrace();

        throw new FrameworkException(ex);
      }
    }

    /**
     * Close object
     * 
     * @param context      the eMatrix Context object
     * @param close        boolean
     */
    public void closeObject(Context context, boolean close)
    {
      // Closes only when close is true, which callers take from openObject; a failing close is
      // swallowed, so a finally block calling this never replaces the exception already in flight.
      if (close)
      {
        try
        {
          super.close(context);
        } catch (MatrixException ex)
        {
        }
      }
    }

    /**
     * Commit the transaction
     * 
     * @param context      the eMatrix Context object
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public void commitTransaction(Context context) throws FrameworkException
    {
      ContextUtil.commitTransaction(context);
    }

    /**
     * Collect the objects to be deleted with this object
     * 
     * @param context      the eMatrix Context object
     * @param ids          a <code>BusinessObjectList</code> Object
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public void confirmDelete(Context context, boolean trigger, BusinessObjectList ids) throws FrameworkException {
      // Adds only this object; deleteObject deletes everything that ends up in ids, so an override
      // can add further objects to be removed within the same transaction.
      ids.add(this);
    }

    /**
     * connect, connectFrom and connectTo forward to addRelatedObjects, addFromObjects and
     * addToObjects respectively.
     */
    public DomainRelationship connect(Context context, String relationshipType, DomainObject to, boolean from) throws FrameworkException {
      return addRelatedObjects(context, relationshipType, to, from);
    }

    public DomainRelationship connectFrom(Context context, String relationshipType, DomainObject to) throws FrameworkException {
      return addFromObjects(context, relationshipType, to);
    }

    public DomainRelationship connectTo(Context context, String relationshipType, DomainObject to) throws FrameworkException {
      return addToObjects(context, relationshipType, to);
    }

    /**
     * Both short forms fall through to the nine-argument createAndConnect with the missing values
     * as null, which createObject then fills with defaults.
     */
    public DomainRelationship createAndConnect(Context context, String type, String relationshipType, DomainObject to, boolean from) throws FrameworkException {
      return createAndConnect(context, type, null, relationshipType, to, from);
    }

    public DomainRelationship createAndConnect(Context context, String type, String name, String relationshipType, DomainObject to, boolean from) throws FrameworkException {
      return createAndConnect(context, type, name, null, null, null, relationshipType, to, from);
    }

    /**
     * Turns this bean into a newly created object and, when both to and relationshipType are
     * given, connects it to to; otherwise the returned relationship is null. A null vault is taken
     * from to, or from the context when to is also null. On any failure the transaction started
     * here is aborted and the cause is wrapped.
     */
    public DomainRelationship createAndConnect(Context context, String type, String name, String revision, String policy, String vault, String relationshipType, DomainObject to, boolean from) throws FrameworkException {
      DomainRelationship r = null;

      try {
        startTransaction(context, true);

        if (vault == null) {
          vault = getDefaultVault(context, to);
        }

        createObject(context, type, name, revision, policy, vault);

        if ((to != null) && (relationshipType != null)) {
          r = connect(context, relationshipType, to, from);
        }

        commitTransaction(context);
      } catch (Exception ex) {
        abortTransaction(context);

        throw new FrameworkException(ex);
      }

      return r;
    }

    /**
     * Create an eMatrix business object
     * 
     * @param context      the eMatrix Context object
     * @param objType      a <code>String</code> Object
     * @param objName      a <code>String</code> Object
     * @param revision     a <code>String</code> Object
     * @param policyName   a <code>String</code> Object
     * @param vault        a <code>String</code> Object
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public void createObject(Context context, String objType, String objName,
                             String revision, String policyName, String vault)
                             throws FrameworkException
    {
      // Defaults are filled in order: a null or blank name becomes a generated unique name, a null
      // policy the type's default policy, a null revision that policy's first sequence, and a null
      // vault the context's vault. The policy step must come before the revision step. If the type
      // has no default policy, policyName stays null and getDefaultRevision falls back to this
      // object's own policy, which needs a bound id.
      if (objName != null) {
        objName = objName.trim();
      }

      if (objName == null || EMPTY_STRING.equals(objName)) {
        objName = getDefaultName(context);
      }

      if (policyName == null) {
        policyName = getDefaultPolicy(context, objType);
      }

      if (revision == null) {
        revision = getDefaultRevision(context, policyName);
      }

      if (vault == null) {
        vault = getDefaultVault(context, null);
      }

      try {
        // Start Transaction if it wasn't already started
        startTransaction(context, true);

        super.create(context, objType, objName, revision, policyName, vault);
        // Commit the transaction
        commitTransaction(context);
      } catch (Exception ex) {
        // Abort the transaction
        abortTransaction(context);
        throw new FrameworkException(ex);
      }
    }

    /**
     * Forwards with a null version, so the next sequence of the last revision is used.
     */
    public BusinessObject reviseObject(Context context, boolean isCopyFiles) throws FrameworkException {
      return reviseObject(context, null, isCopyFiles);
    }

    /**
     * Revises the latest revision in the chain rather than necessarily this object, so calling it
     * on an older revision still extends the end of the chain. The vault is this object's own
     * vault. The new revision is returned, and this bean stays bound to its old id.
     */
    public BusinessObject reviseObject(Context context, String version, boolean isCopyFiles) throws FrameworkException {
      BusinessObject previous = null;
      BusinessObject current  = null;

      try {
        previous = getLastRevision(context);

        if (version == null) {
          version = previous.getNextSequence(context);
        }

        String vault = getDefaultVault(context, this);

        startTransaction(context, true);

        current = previous.revise(context, null, version, vault, isCopyFiles);

        commitTransaction(context);
      } catch (Exception ex) {
        abortTransaction(context);

        throw new FrameworkException(ex);
      }

      return current;
    }

    /**
     * Like reviseObject without the file flag, except that the vault is the context's, and the
     * result is a map of type, name, revision and id for the new revision. The select list is this
     * bean's shared object select list, so the next getObjectSelectList call clears it.
     */
    public Map createRevision(Context context) throws FrameworkException {
      try {
        BusinessObject previous = getLastRevision(context);

        String version = previous.getNextSequence(context);

        String vault = getDefaultVault(context, null);

        startTransaction(context, true);

        BusinessObject current = previous.revise(context, version, vault);

        commitTransaction(context);

        StringList selects = getObjectSelectList(4);
        selects.addElement("type");
        selects.addElement("name");
        selects.addElement("revision");
        selects.addElement("id");

        return new DomainObject(current).getInfo(context, selects);
      } catch (Exception ex) {
        abortTransaction(context);

        throw new FrameworkException(ex);
      }
    }

    /**
     * The three debug overloads print to standard output only while the static _debug flag is set;
     * the two- and three-argument forms join their parts onto one line.
     */
    protected void debug(String content) {
      if (_debug == true)
      {
        System.out.println(content);
      } 
    }

    protected void debug(String prefix, String content) {
      if (_debug == true) {
        System.out.print(prefix);
        System.out.println(content);
			} 
    }

    protected void debug(String line1, String line2, String line3) {
      if (_debug == true) {

        System.out.print(line1);
        System.out.print(line2);
        System.out.println(line3);
      } 
    }

    /**
     * delete and the one-argument deleteObject all end in deleteObject(context, trigger); the
     * forms without trigger pass false.
     */
    public void delete(Context context) throws Exception {
      deleteObject(context);
    }

    public void delete(Context context, boolean trigger) throws Exception {
      deleteObject(context, trigger);
    }

    public void deleteObject(Context context) throws Exception {
      deleteObject(context, false);
    }

    /**
     * Asks confirmDelete for the full set of objects to remove. With more than one, the ids are
     * joined into a single MQL string of "delete bus <id>;" commands and run in one call; with
     * only this object, the platform remove is used. Any failure aborts the transaction and is
     * rethrown as a plain Exception carrying only the message.
     */
    public void deleteObject(Context context, boolean trigger) throws Exception {
    	boolean openedHere = openObject(context);

      try {
        startTransaction(context, true);

	      BusinessObjectList ids = new BusinessObjectList();

  	    confirmDelete(context, trigger, ids);

    	  debug("About to delete: ", ids.toString());

      	if (ids.size() > 1) {
					String cmd = "";
          for (BusinessObjectItr itr = new BusinessObjectItr(ids); itr.next();) {
  					cmd = cmd + "delete bus " + itr.obj().getObjectId() + ";";
	        }

          mqlCommand(context, cmd);
      	} else {
          remove(context);
				}

        commitTransaction(context);

      } catch (Exception ex)
      {
        abortTransaction(context);
        throw new Exception(ex.getMessage());
			} finally {
      	closeObject(context, openedHere);
			}
    }

    /**
     * Deletes each id inside one outer transaction, reusing a single bean: setId clears and closes
     * the previous object before binding the next id. Each deleteObject call also starts and
     * commits its own transaction inside this one, and an empty array just starts and commits.
     */
    public static void deleteObjects(Context context, String oids[]) throws Exception {
      try {
        ContextUtil.startTransaction(context, true);

        DomainObject object = new DomainObject();

        for (int i = 0; i < oids.length; i++) {
          object.setId(oids[i]);
          object.deleteObject(context);
				}

        ContextUtil.commitTransaction(context);
      } catch (Exception ex) {
        ContextUtil.abortTransaction(context);
				throw new Exception(ex.getMessage());
			}
    }

    /**
     * Sends the description key, matched ignoring case, straight to setDescription and treats
     * every other key as an attribute name; all attributes are written in one setAttributeValues
     * call after the loop. Values must be Strings. Because the object is already open here,
     * setDescription leaves it open for the attribute write.
     */
    public void editBasicInfo(Context context, Map info) throws FrameworkException {
      boolean openedHere = openObject(context);

      try {
        Iterator itr = info.keySet().iterator();

        AttributeList attribs = new AttributeList();
				while(itr.hasNext()){
          String key   = (String)itr.next();
          String value = (String)info.get(key);
					if (key.equalsIgnoreCase("description")) {
	          setDescription(context, value);
					} else {
  	        AttributeType atype = new AttributeType(key);
    	      Attribute attr = new Attribute(atype, value);
      	    attribs.addElement(attr);
					}
				}
        super.setAttributeValues(context, attribs);
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			} finally {
        closeObject(context, openedHere);
			}
		}

    /**
     * Both of these overloads forward to the pattern-filtering getRelatedObjects; the first passes
     * null filters, so every expanded row is kept.
     */
    public MapList expandSelect(Context context, String relationshipPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, MapList resultList, boolean checkHidden) throws FrameworkException {
      return getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere, null, null, null);
    }

    public MapList expandSelect(Context context, String relationshipPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, Pattern includeType, Pattern includeRelationship, Map includeMap, MapList resultList, boolean checkHidden) throws FrameworkException {
      return getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere, includeType, includeRelationship, includeMap);
    }

    /**
     * When checkHidden is true and a resultList is given, that list is returned as is and no
     * expansion runs. Otherwise null selects and where clauses become empty values, the object is
     * expanded once, and FrameworkUtil.toMapList builds the maps keyed with objectKeyName.
     */
    public MapList expandSelect(Context context, String relationshipPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, MapList resultList, boolean checkHidden, String objectKeyName) throws FrameworkException {

      boolean openedHere = openObject(context);

      try {
        MapList mapList = resultList;

        if ((!checkHidden) || (resultList == null)) {
          if (objectSelects      == null) { objectSelects      = EMPTY_STRINGLIST; }
          if (relationshipSelects == null) { relationshipSelects = EMPTY_STRINGLIST; }
          if (objectWhere        == null) { objectWhere        = EMPTY_STRING;     }
          if (relationshipWhere   == null) { relationshipWhere   = EMPTY_STRING;     }

          ExpansionWithSelect expandWithSelect =
              super.expandSelect(context, relationshipPattern, objectPattern,
                                 objectSelects, relationshipSelects, getTo,
                                 getFrom, recurseToLevel, objectWhere,
                                 relationshipWhere, false);
          mapList = (MapList)FrameworkUtil.toMapList(expandWithSelect, objectKeyName);
        }
        return mapList;
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			} finally {
        closeObject(context, openedHere);
			}
    }

    /**
     * Searches all names, revisions and owners of type in vault, passing the relationship argument
     * in the where-clause position, with type expansion on and an object limit of 0.
     */
    public static MapList findObjects(Context context, String type, String vault, String relationship, StringList objectSelects) throws FrameworkException {
      return findObjects(context, type, null, null, null, vault, relationship, null, true, objectSelects, (short)0, null, null);
    }

    public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault, String constraints, boolean expandType, StringList objectSelects) throws FrameworkException {
      return findObjects(context, type, name, revision, owner, vault, constraints, null, expandType, objectSelects, (short)0, null, null);
    }

    /**
     * workspace is passed in the queryName position of the full form.
     */
    public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault, String constraints, String workspace, boolean expandType, StringList objectSelects, short objectLimit) throws FrameworkException {
      return findObjects(context, type, name, revision, owner, vault, constraints, workspace, expandType, objectSelects, objectLimit, null, null);
    }

    /**
     * Null search fields become "*" and a null where clause or select list becomes empty, so
     * leaving them all null searches on wildcards only. A named Query is used when queryName is
     * given, otherwise an unnamed one. The query is handed to PersonUtil.setLastQuery before
     * select runs, and the selected rows become a MapList.
     */
    public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault, String where, String queryName, boolean expandType, StringList objectSelects, short objectLimit, String excludeOID, String timeZone) throws FrameworkException {
      try {
        if (type     == null) { type     = "*"; }
        if (name     == null) { name     = "*"; }
        if (revision == null) { revision = "*"; }
        if (owner    == null) { owner    = "*"; }
        if (vault    == null) { vault    = "*"; }
        if (where    == null) { where    = EMPTY_STRING; }
        if (objectSelects   == null) { objectSelects = EMPTY_STRINGLIST; }
        if (excludeOID == null) { excludeOID = "*"; }
        if (timeZone == null) { timeZone = EMPTY_STRING; }

        Query query = null;

        if (queryName != null) {
          query = new Query(queryName);
				} else {
          query = new Query();
				}

        query.open(context);

        query.setBusinessObjectType(type);
        query.setBusinessObjectName(name);
        query.setBusinessObjectRevision(revision);
        query.setOwnerPattern(owner);
        query.setVaultPattern(vault);
        query.setWhereExpression(where);
        query.setExpandType(expandType);
        query.setObjectLimit(objectLimit);
        query.setSearchFormat(excludeOID);
        query.setSearchText(timeZone);

        PersonUtil.setLastQuery(context, query);

        MapList mapList = FrameworkUtil.toMapList(query.select(context, objectSelects));

        query.close(context);

        return mapList;
      } catch (Exception ex) {
        throw new FrameworkException(ex);
			}
    }

    /**
     * Looks up the alias of an attribute admin object by name, passing isRelationship through to
     * FrameworkUtil.getAliasForAdmin.
     */
    public static String getAliasForName(Context context, String name, boolean isRelationship) throws FrameworkException {
      return FrameworkUtil.getAliasForAdmin(context, "attribute", name, isRelationship);
    }

    /**
     * Groups consecutive files that share a format into one map with key "format" and keys "1",
     * "2", ... for the names, restarting the count at each new format. Example: files (generic,
     * a), (generic, b), (zip, c) give [{format=generic, 1=a, 2=b}, {format=zip, 1=c}]. A file with
     * an empty name still opens a format group but adds no number, and a format that recurs after
     * another one starts a new group.
     */
    public MapList getAllFiles(Context context) throws MatrixException {
      MapList fileMapList = new MapList();

      try {
        FileList fileList = getFiles(context);
        FileItr itr = new FileItr(fileList);
        String formatName = "";
        HashMap fileMap = null;
        int count = 1;

        while (itr.next()) {
          matrix.db.File file = itr.obj();
          if (!formatName.equals(file.getFormat())) {
            // new format
            if (fileMap != null) {
              fileMapList.add(fileMap);
						}
            fileMap = new HashMap();
            formatName = file.getFormat();
            fileMap.put("format", formatName);
            count = 1;
					}
          if (file.getName().length() > 0) {
            fileMap.put(String.valueOf(count++), file.getName());
					}
				}
        if (fileMap != null) {
          fileMapList.add(fileMap);
				}
			} catch (Exception ex) {
        throw new MatrixException(ex.toString());
			}
      return fileMapList;
		}

    /**
     * Returns one map per named file with keys "format" and "filename", skipping entries whose
     * name is empty; unlike getAllFiles, nothing is grouped.
     */
    public MapList getAllFormatFiles(Context context) throws MatrixException {
      MapList fileMapList = new MapList();

      try {
        FileList fileList = getFiles(context);
        FileItr itr = new FileItr(fileList);
        HashMap fileMap = null;

        while (itr.next()) {
          matrix.db.File file = itr.obj();

          if (file.getName().length() > 0) {
            fileMap = new HashMap();
            fileMap.put("format", file.getFormat());
            fileMap.put("filename", file.getName());
            fileMapList.add(fileMap);
					}
				}
			} catch (Exception ex) {
        throw new MatrixException(ex.toString());
			}
      return fileMapList;
		}

	    /**
	     * Returns one map per lifecycle state plus a final map named "Ad Hoc Routes". For every
	     * state except the last, the signatures between it and the next state fill parallel lists
	     * under "signature", "signers", "status" and "comments"; the last state has no such keys.
	     * Routes found one level out through RELATIONSHIP_OBJECT_ROUTE are listed under "routes"
	     * for the state whose mapped name equals their route base state attribute.
	     */
	    public MapList getApprovalsInfo(Context context) throws FrameworkException {
	        MapList approvalsList = new MapList();
	
	        try {
	            Vector stateList = super.getStates(context);
	            String attributeName = DomainConstants.ATTRIBUTE_ROUTE_BASE_STATE;
	            String attribValue = getAttributeSelect(attributeName);
	            StringList rs = getRelationshipSelectList(1);
	            rs.addElement(attribValue);
	            SelectList so = new SelectList();
	            so.addName();
	            so.addElement("id");
	
	            MapList ml = new MapList();
	            ArrayList routeList = expandSelect(context, DomainConstants.RELATIONSHIP_OBJECT_ROUTE, DomainConstants.TYPE_ROUTE, so, rs, false, true, (short)1, null, null, ml, false);
	
	            Vector adHocList = new Vector();
	
	            for(int i=0;i<stateList.size();i++) {
	                HashMap temp = new HashMap();
	                State fromState = (State)stateList.elementAt(i);
	                State toState = null;
	                if ((i+1) < stateList.size()) {
	                    toState = (State)stateList.elementAt(i + 1);
	                }
	
	                String fromStateName = fromState.getName();
	                temp.put("name", fromStateName);
	
	                StringList signersList = new StringList();
	                StringList statusList = new StringList();
	                StringList signedList = new StringList();
	
	                StringList commentsList = new StringList();
	
	                String status = "";
	
	                if (toState != null) {
	                    SignatureItr signItr = new SignatureItr(super.getSignatures(context, fromState, toState));
	
	                    while (signItr.next()) {
	                        Signature sig =  signItr.obj();
	                        signedList.addElement(sig.getName());
	                        signersList.addElement(sig.getSigner());
	                        commentsList.addElement(sig.getComment());
	
	                        // The checks run in a fixed order, so a signature that reports both
	                        // approved and signed is recorded as Approved, and one with none of
	                        // the flags set is Not Signed.
	                        if (sig.isApproved()) {
	                            status = "Approved";
	                        } else if (sig.isRejected()) {
	                            status = "Rejected";
	                        } else if (sig.isIgnored()) {
	                            status = "Ignore";
	                        } else if (sig.isSigned()) {
	                            status = "Signed";
	                        } else {
	                            status = "Not Signed";
	                        }
	                        statusList.addElement(status);
	                    }
	
	                    temp.put("signature",signedList);
	                    temp.put("signers",signersList);
	                    temp.put("status",statusList);
	                    temp.put("comments",commentsList);
	                }
	                Vector routeIds = new Vector();
	
	                String attrValue = "";
	
	                // The object is opened and closed around each policy read; the policy name and
	                // the state name go to FrameworkUtil.reverseLookupStateName to get the name
	                // compared with each route's base state.
	                super.open(context);
	                String unmappedState = "";
                    try {
                        unmappedState = ((ErrorObject)super.getPolicy()).getName();
                    } finally {
                        super.close(context);
                    }
                    
	                String mappedState = FrameworkUtil.reverseLookupStateName(context,unmappedState, fromStateName);
	                for(int routeCtr=0; routeCtr < routeList.size(); routeCtr++) {
	                    Hashtable ht = (Hashtable)routeList.get(routeCtr);
	                    attrValue = (String)ht.get(attribValue);
	                    if(mappedState.equals(attrValue)) {
	                        routeIds.add((String)ht.get("id"));
	                    } else if ("Ad Hoc".equals(attrValue)) {
	                        // Ad Hoc routes are collected only while i is 0, so each one appears
	                        // once in the final map rather than once per state.
	                        if (i == 0) {
	                            adHocList.add((String)ht.get("id"));
	                        }
	                    }
	                }
	                temp.put("routes",routeIds);
	                approvalsList.add(temp);
	            }
	            HashMap unmappedHash = new HashMap();
	            unmappedHash.put("name","Ad Hoc Routes");
	            unmappedHash.put("routes",adHocList);
	            approvalsList.add(unmappedHash);
	        } catch (Exception e) {
	            throw new FrameworkException(e);
	        }
	        return approvalsList;
	    }
	
	
	    /**
	     * Scans the object's attributes for the first whose name equals attributeName ignoring
	     * case, and returns null when none matches.
	     */
	    public Attribute getAttribute(Context context, String attributeName) throws FrameworkException {
	        Attribute attrib = null;
	        AttributeItr itr = null;
	        boolean openedHere = openObject(context);
	
	        try {
	            itr =   new AttributeItr(super.getAttributes(context).getAttributes());
	            while(itr.next()) {
	                Attribute at = itr.obj();
	
	                if (at.getName().equalsIgnoreCase(attributeName)) {
	                    attrib = itr.obj();
	                    break;
	                }
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	
	        return attrib;
	    }
	
	    /**
	     * Converts all attributes through FrameworkUtil.toMap; getAttributeMap below builds a
	     * plain name-to-value map instead.
	     */
	    public Map getAttributeDetails(Context context) throws FrameworkException {
	        Map infoMap = null;
	        AttributeList attributes = null;
	
	        boolean openedHere = openObject(context);
	
	        try {
	            attributes = super.getAttributes(context).getAttributes();
	            infoMap =  FrameworkUtil.toMap(context, attributes);
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return infoMap;
	    }
	
	    /**
	     * Maps each attribute name to its current value, with the map sized to the attribute
	     * count.
	     */
	    public Map getAttributeMap(Context context) throws FrameworkException {
	        Map infoMap = null;
	        AttributeList attributes = null;
	        boolean openedHere = openObject(context);
	
	        try {
	            attributes = super.getAttributes(context).getAttributes();
	            infoMap = new HashMap(attributes.size());
	            AttributeItr itr = new AttributeItr(attributes);
	            String attributeName = "";
	            while(itr.next()) {
	                Attribute attribute = (Attribute)itr.obj();
	                attributeName = attribute.getName();
	                infoMap.put(attributeName, attribute.getValue());
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return infoMap;
	    }
	
	
	    /**
	     * Lists the attribute names in the order the object returns its attributes.
	     */
	    protected StringList getAttributeNames(Context context) throws FrameworkException
	    {
	        AttributeList attributes = null;
	        StringList names = null;
	
	        boolean openedHere = openObject(context);
	
	        try {
	            attributes = super.getAttributes(context).getAttributes();
	            names = new StringList(attributes.size());
	            AttributeItr itr = new AttributeItr(attributes);
	
	            while (itr.next()) {
	                names.add(itr.obj().getName());
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return names;
	    }
	
	    /**
	     * Builds the selectable attribute[<name>]; the buffer size 11 covers the ten characters of
	     * "attribute[" plus the closing bracket. Example: Weight gives attribute[Weight]. A null
	     * name returns the marker text "ERROR: NULL ATTRIBUTE" instead of throwing.
	     */
	    public static String getAttributeSelect(String attrName) {
	        if (attrName == null) {
	            return "ERROR: NULL ATTRIBUTE";
	        }
	        StringBuffer sb = new StringBuffer(11 + (attrName.length()));
	        sb.append("attribute[");
	        sb.append(attrName);
	        sb.append(']');
	        return sb.toString();
	    }
	
	    /**
	     * Reads one attribute through the single-value getInfo, so only the first value of a
	     * multi-valued attribute is returned.
	     */
	    public String getAttributeValue(Context context, String attributeName) throws FrameworkException {
	        return getInfo(context, getAttributeSelect(attributeName));
	    }
	
	    /**
	     * Returns two maps: first type, name, revision, owner and description read with one MQL
	     * print, then all attributes through FrameworkUtil.toMap. StringTokenizer treats each of
	     * the characters '|' and '~' as a delimiter and never yields empty tokens; fields past the
	     * last token become empty strings.
	     */
	    public MapList getBasicInfo(Context context) throws FrameworkException {
	        MapList resultList = new MapList();
	
	        try {
	            String command = "print bus " + getId() +" select type name revision owner description dump |~|";
	            String mqlResults =  mqlCommand(context, command);
	
	            StringTokenizer stokenizer = new StringTokenizer(mqlResults,"|~|");
	
	            HashMap oMap = new HashMap();
	            String type = (stokenizer.hasMoreTokens())?stokenizer.nextToken():"";
	            oMap.put("type",type);
	            String name = (stokenizer.hasMoreTokens())?stokenizer.nextToken():"";
	            oMap.put("name",name);
	            String revision = (stokenizer.hasMoreTokens())?stokenizer.nextToken():"";
	            oMap.put("revision",revision);
	            String owner = (stokenizer.hasMoreTokens())?stokenizer.nextToken():"";
	            oMap.put("owner",owner);
	            String description = (stokenizer.hasMoreTokens())?stokenizer.nextToken():"";
	            oMap.put("description",description);
	            resultList.add(oMap);
	
	            AttributeList attributeList = super.getAttributes(context).getAttributes();
	            resultList.add(FrameworkUtil.toMap(context, attributeList));
	
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        }
	
	        return resultList;
	    }
	
	
	    /**
	     * Alias for getObjectSelectList, returning the same shared list.
	     */
	    public SelectList getBusSelectList(int size) {
	        return getObjectSelectList(size);
	    }
	
	
	    /**
	     * Returns null both when nothing has been cached and when key is absent or mapped to null;
	     * values are stored by setCachedData.
	     */
	    protected Object getCachedData(Object key) {
	        if (_cacheMap == null) {
	            return null;
	        }
	        return _cacheMap.get(key);
	    }
	
	
	    /**
	     * Returns the first state flagged as current, or null if none is.
	     */
	    public State getCurrentState(Context context) throws FrameworkException {
	        State currentState = null;
	
	        boolean openedHere = openObject(context);
	
	        try {
	            StateItr itr = new StateItr(super.getStates(context));
	
	            while (itr.next()) {
	                if (itr.obj().isCurrent()) {
	                    currentState = itr.obj();
	                    break;
	                }
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return currentState;
	    }
	
	    /**
	     * Builds a DecoratedOid that pairs the id with the type name under the "type" key; getType
	     * opens the object if needed.
	     */
	    public com.calnera.apps.domain.util.DecoratedOid getDecoratedOid(Context context) throws FrameworkException {
	        return new com.calnera.apps.domain.util.DecoratedOid("type", getType(context), getId());
	    }
	
	
	    /**
	     * Protected hook for generated names; createObject and cloneObject call it when no usable
	     * name or owner is given.
	     */
	    protected String getDefaultName(Context context) throws FrameworkException {
	        return getUniqueName();
	    }
	
	    /**
	     * Reads the "name" entry of the type's default policy from mxType, and returns null when
	     * mxType returns no map.
	     */
	    public String getDefaultPolicy(Context context, String type) throws FrameworkException {
	        String policy = null;
	        Map m = mxType.getDefaultPolicy(context, type, true);
	        if (m != null) {
	            policy = (String)(m.get("name"));
	        }
	        return policy;
	    }
	
	    /**
	     * With a null policy, this object's own policy is read, so the bean must be bound to an
	     * existing object. The revision is the first value in the policy's sequence, and the
	     * Policy is opened and closed around the read.
	     */
	    public String getDefaultRevision(Context context, String policy)
	      throws FrameworkException {
	      try
	      {
	        String revision;
	
	        boolean openedHere = false;
	
	        if (policy == null)
	        {
	          openedHere = openObject(context) ;
	
	              try
	              {
	                policy = ((ErrorObject)this.getPolicy()).getName();
	              }
	              finally
	              {
	                closeObject(context, openedHere);
	              }
	        }
	
	        Policy p = new Policy(policy);
	        p.open(context);
	        revision = p.getFirstInSequence();
	        p.close(context);
	        return revision;
	      }
	      catch (Exception ex)
	      {
	        throw new FrameworkException(ex);
	      }
	    }
	
	
	    /**
	     * With an object, its vault is used, opening and closing it only when the vault is not
	     * loaded yet; without an object, the context's vault is used.
	     */
	    public String getDefaultVault(Context context, BusinessObject object) throws FrameworkException
	    {
	        String vault = null;
	
	        if (object != null) {
	            vault = object.getVault();
	            if (vault == null) {
	                try {
	                    object.open(context);
	                    vault = object.getVault();
	                    object.close(context);
	                } catch (Exception ex) {
	                    throw new FrameworkException(ex);
	                }
	            }
	        } else {
	            vault = ((ErrorObject)context.getVault()).getName();
	        }
	        return vault;
	    }
	
	
	    /**
	     * Lists files through the low-level session API: the bos object kept on this bean is
	     * allocated and stored on first use, then asked for all file records of this id. Each
	     * record carries one format and an array of names, and every name becomes a File with that
	     * format, so the list follows the order of the format records.
	     */
	    public FileList getFiles(Context context)
	        throws MatrixException
	    {
	        FileList fileList = new FileList();
	        try {
	            bosBusinessObject bo = (bosBusinessObject)((ErrorObject)this).getObject();
	            if(bo == null) {
	                bo = (bosBusinessObject)context.getInterface().allocBusinessObject(context.getSession());
	                ((ErrorObject)this).setObject( (Object) bo);
	            }
	            bosFileSt[] bosFileList = bo.files(context.getSession(), super.getObjectId(context));
	            for(int i=0; i<bosFileList.length; i++ ) {
	                bosStringSt [] fnames = bosFileList[i].files;
	                for(int j=0; j<fnames.length; j++) {
	                    fileList.addElement(new matrix.db.File( (String) fnames[j].str, (String) bosFileList[i].format));
	                }
	            }
	        }
	        catch (Exception ex) {
	            throw new MatrixException(ex.toString());
	        }
	
	        return fileList;
	    }
	
	
	    /**
	     * Returns element 0 of the revision chain, or null when the chain is empty.
	     */
	    protected BusinessObject getFirstRevision(Context context) throws FrameworkException {
	        BusinessObject firstRevision = null;
	        BusinessObjectList revisions = null;
	
	        boolean openedHere = openObject(context);
	
	        try {
	            revisions = super.getRevisions(context);
	            if (revisions.size() > 0) {
	                firstRevision = (BusinessObject)revisions.elementAt(0);
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return firstRevision;
	    }
	
	    /**
	     * Reads the id without opening the object; a bean with no id logs a debug line and throws
	     * FrameworkException with a localized message naming the bean's class.
	     */
	    public String getId() throws FrameworkException {
	        String objectId = super.getObjectId();
	
	        if (objectId == null) {
	            debug("Business Object Id Missing From Bean");
	            throw new FrameworkException(StringResource.format(
	                    FrameworkStringResource.getString(
	                            "emxFramework.Beans.DomainObject.MissingObjectId", (Locale) null),
	                    "className", this.getClass().toString()));
	        }
	        return objectId;
	    }
	
	    /**
	     * Uses the shared object select list and passes no multi-value keys, so every selected
	     * value is collapsed to its first element; a key missing from the result gives null.
	     */
	    public String getInfo(Context context, String attribute)
	        throws FrameworkException {
	        String value = null;
	        StringList objectSelects = getObjectSelectList(1);
	        objectSelects.addElement(attribute);
	        Map info = getInfo(context, objectSelects, null);
	        value = (String)info.get(attribute);
	        return value;
	    }
	
	    /**
	     * Appends "id" and "type" to the caller's list, which is changed in place, and keeps list
	     * values for keys named in MULTI_VALUE_LIST. A null list starts from the shared object
	     * select list.
	     */
	    public Map getInfo(Context context, StringList attributes) throws FrameworkException {
	        if (attributes == null) {
	            attributes = getObjectSelectList(2);
	        }
	
	        attributes.addElement("id");
	        attributes.addElement("type");
	
	        Map info = getInfo(context, attributes, DomainConstants.MULTI_VALUE_LIST);
	        return info;
	    }
	
	    /**
	     * Selects the keys on the open object and replaces each list value by its first element
	     * unless multiVals is non-null and names that key. Example: with multiVals null, a result
	     * {name=[A], revision=[1]} becomes {name=A, revision=1}. Putting a new value for an
	     * existing key is not a structural change, so doing it while iterating keySet is allowed.
	     */
	    protected Map getInfo(Context context, StringList attributes, List multiVals)
	        throws FrameworkException {
	        Map infoValuesMap = null;
	        boolean openedHere = openObject(context);
	        try {
	            infoValuesMap = ((BusinessObject)this).select(context, attributes).getHashtable();
	
	            for (Iterator i = infoValuesMap.keySet().iterator(); i.hasNext(); ) {
	                String key = (String)i.next();
	                List valueVector = (List)infoValuesMap.get(key);
	                if (valueVector != null && (multiVals == null || !multiVals.contains(key) )) {
	                    infoValuesMap.put(key, (String)valueVector.get(0));
	                }
	            }
	
	            debug("Object Information: ", infoValuesMap.toString());
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return infoValuesMap;
	    }
	
	    /**
	     * Fetches the selects for many ids in one call through the context; a null select list
	     * becomes empty, and a failure is rewrapped using only its toString text.
	     */
	    public static MapList getInfo(Context context, String[] oids, StringList objectSelects) throws FrameworkException {
	        if (objectSelects == null) {
	            objectSelects = EMPTY_STRINGLIST;
	        }
	
	        try {
	            MapList mList = FrameworkUtil.toMapList(context.getSelectBusinessObjectData(oids, objectSelects));
	            return mList;
	        } catch (Exception ex) {
	            throw new FrameworkException(ex.toString());
	        }
	    }
	
	    /**
	     * Marks the attribute as multi-valued so the whole list comes back, and returns an empty
	     * StringList instead of null when nothing is found.
	     */
	    public StringList getInfoList(Context context, String attribute)
	        throws FrameworkException {
	        StringList value = null;
	        StringList objectSelects = getObjectSelectList(1);
	        objectSelects.addElement(attribute);
	        StringList multiValueList = new StringList(1);
	        multiValueList.addElement(attribute);
	        Map info = (Map)getInfo(context, objectSelects, multiValueList);
	        value = (StringList)info.get(attribute);
	        if (value == null) {
	            value = new StringList();
	        }
	        return value;
	    }
	
	    /**
	     * Returns the last element of the revision chain, or null when the chain is empty.
	     */
	    public BusinessObject getLastRevision(Context context) throws FrameworkException {
	        BusinessObject lastRevision = null;
	        BusinessObjectList revisions = null;
	
	        boolean openedHere = openObject(context);
	
	        try {
	            revisions = super.getRevisions(context);
	            if (revisions.size() > 0) {
	                lastRevision = (BusinessObject)revisions.elementAt(revisions.size()-1);
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return lastRevision;
	    }
	
	    /**
	     * Created on first use and closed by clear().
	     */
	    protected MQLCommand getMQL() {
	        if (_mql == null) {
	            _mql = new MQLCommand();
	        }
	
	        return _mql;
	    }
	
	    public String getName(Context context) throws FrameworkException {
	        String name = null;
	        boolean openedHere = openObject(context);
	
	        try {
	            name = ((ErrorObject)this).getName();
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return name;
	    }
	
	    /**
	     * The three getObject overloads forward to the matching newInstance form, so the bean's
	     * class follows the object's type.
	     */
	    public static DomainObject getObject(Context context, DecoratedOid oid) throws FrameworkException {
	        return newInstance(context, oid.getOID());
	    }
	
	    public static DomainObject getObject(Context context, String oid) throws FrameworkException {
	            return newInstance(context, oid);
	    }
	
	    public static DomainObject getObject(Context context, BusinessObject bo) throws FrameworkException {
	        return newInstance(context, bo);
	    }
	
	    /**
	     * Forwards to the ordered, includeMap form of getRelatedObjects, with
	     * relationshipDirection as getTo and objectDirection as getFrom.
	     */
	    public MapList getObjects(Context context, String relationshipPattern, String typePattern, boolean relationshipDirection, boolean objectDirection, int level, StringList objectSelects, StringList relationshipSelects, String objectWhere, String relationshipWhere, String objectOrderBy, String relationshipOrderBy, Map includeMap, MapList resultList, boolean checkHidden) throws FrameworkException {
	        return getRelatedObjects(context, relationshipPattern, typePattern, relationshipDirection, objectDirection, level, objectSelects, relationshipSelects,
	            objectWhere, relationshipWhere, objectOrderBy, relationshipOrderBy, includeMap);
	    }
	
	
	    /**
	     * Returns this bean's single shared SelectList, emptied on every call; size is only a
	     * capacity hint. A caller still holding the list from an earlier call sees it cleared, so
	     * it must be used before the next request.
	     */
	    public SelectList getObjectSelectList(int size) {
	        if (_objectSelectList == null) {
	            _objectSelectList = new SelectList(size);
	        } else {
	            _objectSelectList.clear();
	            _objectSelectList.ensureCapacity(size);
	        }
	        return _objectSelectList;
	    }
	
	
	    /**
	     * Expands to-side relationships only, over all types, down to level.
	     */
	    protected MapList getParentInfo(Context context, int level, StringList attributes, String relationship) throws FrameworkException {
	        return getRelatedObjects(context, relationship, "*", attributes, null, true, false, (short) level, null, null);
	    }
	
	    /**
	     * Lists the policies of this object's type through mxType.
	     */
	    public MapList getPolicies(Context context) throws FrameworkException {
	        MapList policies = null;
	
	        boolean openedHere = openObject(context);
	
	        try {
	            policies = mxType.getPolicies(context, this.getTypeName(), false);
	        } catch (MatrixException ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return policies;
	    }
	
	
	    /**
	     * Expands one level on one side: objectDirection true reads from-side connections and
	     * false reads to-side ones. Returns the first row, or null when there is none.
	     */
	    public Map getRelatedObject(Context context, String relationshipPattern, boolean objectDirection, StringList objectSelects, StringList relationshipSelects) throws FrameworkException {
	        ArrayList expandList = getRelatedObjects(context, relationshipPattern, "*", objectSelects, relationshipSelects, !objectDirection, objectDirection, (short)1, null, null);
	        Map object = null;
	        if (expandList.size() > 0) {
	            object = (Map)expandList.get(0);
	        }
	        return object;
	    }
	
	    /**
	     * Forwards to the pattern-filtering form with no type, relationship or include filters.
	     */
	    public MapList getRelatedObjects(Context context, String relationshipPattern, String typePattern, StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere) throws FrameworkException {
	        return getRelatedObjects(context, relationshipPattern, typePattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere, null, null, null);
	    }
	
	    /**
	     * Adds "id" and "type" to the object selects and "id[connection]" to the relationship
	     * selects, changing lists the caller passed in, then delegates to mxBus.expand for
	     * ordering and includeMap filtering. There is no catch, so exceptions from mxBus.expand
	     * reach the caller as thrown.
	     */
	    public MapList getRelatedObjects(Context context, String relationshipPattern, String typePattern, boolean getTo, boolean getFrom, int recurseToLevel, StringList objectSelects, StringList relationshipSelects, String objectWhere, String relationshipWhere, String objectOrderBy, String relationshipOrderBy, Map includeMap) throws FrameworkException {
	        boolean openedHere = openObject(context);
	
	        try {
	            if (objectSelects == null) {
	                objectSelects = getObjectSelectList(2);
	            }
	            objectSelects.addElement("id");
	            objectSelects.addElement("type");
	
	            if (relationshipSelects == null) {
	                relationshipSelects = getRelationshipSelectList(1);
	            }
	            relationshipSelects.addElement("id[connection]");
	
	            return mxBus.expand(context, this, relationshipPattern, typePattern, getTo, getFrom, recurseToLevel, objectSelects, relationshipSelects, objectWhere, relationshipWhere, objectOrderBy, relationshipOrderBy, includeMap);
	        } finally {
	            closeObject(context, openedHere);
	        }
	    }
	
	    /**
	     * Null selects and where clauses become empty values, the platform expansion runs to
	     * recurseToLevel, and FrameworkUtil.toMapList filters the rows by includeType,
	     * includeRelationship and includeMap.
	     */
	    public MapList getRelatedObjects(Context context, String relationshipPattern, String typePattern, StringList objectSelects, StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, Pattern includeType, Pattern includeRelationship, Map includeMap) throws FrameworkException {
	        MapList resultList = null;
	        boolean openedHere = openObject(context);
	
	        try {
	            if (objectSelects == null) { objectSelects = EMPTY_STRINGLIST; }
	            if (relationshipSelects == null) { relationshipSelects = EMPTY_STRINGLIST; }
	            if (objectWhere == null) { objectWhere = EMPTY_STRING; }
	            if (relationshipWhere == null) { relationshipWhere = EMPTY_STRING; }
	
	            ExpansionWithSelect ews = super.expandSelect(context, relationshipPattern, typePattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere, false);
	            resultList = (MapList)FrameworkUtil.toMapList(ews, includeType, includeRelationship, includeMap);	
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return resultList;
	    }
	
	    /**
	     * Alias for getRelatedObject.
	     */
	    protected Map getRelationship(Context context, String relationshipPattern, boolean direction, StringList attributes, StringList relationshipSelects) throws FrameworkException {
	        return (Map)getRelatedObject(context, relationshipPattern, direction, attributes, relationshipSelects);
	    }
	
	    /**
	     * Same reuse rule as getObjectSelectList, for the relationship select list.
	     */
	    public SelectList getRelationshipSelectList(int size) {
	        if (_relationshipSelectList == null) {
	            _relationshipSelectList = new SelectList(size);
	        } else {
	            _relationshipSelectList.clear();
	            _relationshipSelectList.ensureCapacity(size);
	        }
	        return _relationshipSelectList;
	    }
	
	    public String getRevision(Context context) throws FrameworkException {
	        String revision = null;
	        boolean openedHere = openObject(context);
	
	        try {
	            revision = super.getRevision();
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        } finally {
	            closeObject(context, openedHere);
	        }
	        return revision;
	    }
	
	    /**
	     * When cache is true and a result is already held, it is returned as is, even if
	     * selectables differ, and no database call is made; pass cache false to reload. Each
	     * revision is printed with mxBus.print using MULTI_VALUE_LIST, giving one map per revision
	     * in chain order.
	     */
	    public MapList getRevisions(Context context, StringList selectables, boolean cache) throws FrameworkException {
	        try {
	            if (!cache || _revisions == null) {
	                boolean openedHere = openObject(context);
	
	                try {
	                    BusinessObjectList revisions = super.getRevisions(context);
	                    _revisions = new MapList(revisions.size());
	
	                    if (selectables == null) {
	                        selectables = EMPTY_STRINGLIST;
	                    }
	
	                    for (BusinessObjectItr i = new BusinessObjectItr(revisions); i.next();) {
	                        _revisions.add(mxBus.print(context, i.obj(),
	                                selectables, MULTI_VALUE_LIST));
	                    }
	                    debug("Revision History: ", _revisions.toString());
	                } finally {
	                    closeObject(context, openedHere);
	                }
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        }
	        return _revisions;
	    }
	
	    /**
	     * Selects the single- and multi-valued keys for all revisions in one bulk call. The
	     * revision iterator is reset and then advanced in step with the select results, which
	     * relies on both being in the same order. Each map holds type, name, revision and id plus
	     * every requested key, single keys as strings and multi keys as lists.
	     */
	    public MapList getRevisionsInfo(Context context, StringList singleValueList, StringList multiValueList) throws FrameworkException {
	        MapList list = new MapList();
	        int singleCount = (singleValueList).size();
	        int multiCount = (multiValueList).size();
	        StringList allList = new StringList(1);
	        for(int i=0;i<singleCount;i++) {
	            (allList).addElement(singleValueList.elementAt(i));
	        }
	        for(int j=0;j<multiCount;j++) {
	            (allList).addElement(multiValueList.elementAt(j));
	        }
	        try {
	            BusinessObjectList revisions = super.getRevisions(context);
	            BusinessObjectItr itr = new BusinessObjectItr(revisions);
	            // Sized to the revision count and filled in iteration order, matching the order
	            // read back below.
	            String[] oids = new String[(revisions).size()];
	            BusinessObject busObj;
	            int i = 0;
	            while(itr.next()) {
	                busObj = (BusinessObject)itr.obj();
	                oids[i++] = busObj.getObjectId(context);
	            }
	            itr.reset();
	            BusinessObjectWithSelectList busSelList = context.getSelectBusinessObjectData(oids, allList);
	            BusinessObjectWithSelect busSel = null;
	            BusinessObjectWithSelectItr busSelItr = new BusinessObjectWithSelectItr(busSelList);
	            while (busSelItr.next()) {
	                itr.next();
	                busSel = (BusinessObjectWithSelect)busSelItr.obj();
	                busObj = (BusinessObject)itr.obj();          
	                HashMap map = new HashMap();
	                map.put("type", busObj.getTypeName());
	                map.put("name", ((ErrorObject)busObj).getName());
	                map.put("revision", busObj.getRevision());
	                map.put("id", busObj.getObjectId());
	                for (int j=0;j<singleCount;j++) {
	                    String key = (String)singleValueList.elementAt(j);
	                    map.put(key, busSel.getSelectData(key));
	                }
	                for (int j=0;j<multiCount;j++) {
	                    String key = (String)multiValueList.elementAt(j);
	                    map.put(key, busSel.getSelectDataList(key));
	                }
	                list.add(map);
	            }
	        } catch (Exception ex) {
	            throw new FrameworkException(ex);
	        }
	        return list;
	    }
	


  /**
   *   a more efficient way to check what routes have already been created 
   *   for a given state of the bean
   */
  public Map getRouteInfoForStates(Context context, String stateName) throws FrameworkException {
    // Returns a Hashtable whose keys are the state names that already have a route connected
    // through RELATIONSHIP_OBJECT_ROUTE for this object's policy, each mapped to "true". A route
    // whose base state equals stateName is used with its raw policy value; otherwise its policy is
    // resolved as a symbolic name and its state translated through FrameworkUtil.lookupStateName.
    String attribQuery = RELATIONSHIP_OBJECT_ROUTE; 
    String type = TYPE_ROUTE;
    boolean getFrom = true;
    boolean getTo = false;


    Hashtable stateList = new Hashtable();

    ExpansionWithSelect behavior = null;
    RelationshipWithSelectItr relItr = null;


    SelectList oSL = getObjectSelectList(1);
    SelectList oSRSL = getObjectSelectList(3);
    oSL.addId();
    oSRSL.addId();
    oSRSL.addAttribute(ATTRIBUTE_ROUTE_BASE_POLICY);
    oSRSL.addAttribute(ATTRIBUTE_ROUTE_BASE_STATE);

    try {
        behavior = super.expandSelect(context, attribQuery, type,
                          oSL, oSRSL,
                          getTo, getFrom, (short)1,
                          EMPTY_STRING, EMPTY_STRING, false);

      relItr = new RelationshipWithSelectItr(behavior.getRelationships());
      // Read once and compared ignoring case against each route's resolved policy below.
      String curPolicyName = (String)getInfo(context,"policy");
      while (relItr.next()) {                        // object to route relationship

        Relationship relObj = (relItr.obj());
        String strRelTypeName = relObj.getTypeName();
        if (strRelTypeName.equals(RELATIONSHIP_OBJECT_ROUTE))
        {
          Hashtable relTable = relItr.obj().getRelationshipData();
          String routeBasePolicy = (String)relTable.get("attribute[" + 
            ATTRIBUTE_ROUTE_BASE_POLICY + "]");
          String routeBaseState = (String)relTable.get("attribute[" + 
            ATTRIBUTE_ROUTE_BASE_STATE + "]");

          String actualPolicyName = "";
          String mappedState = "";          
          // The literal text "null" counts as no base state and takes the lookup path.
          if ((routeBaseState != null) && !routeBaseState.equalsIgnoreCase("null")
            && routeBaseState.equals(stateName))
          {
            actualPolicyName = routeBasePolicy;
            mappedState = routeBaseState;
          }
          else
          {
            actualPolicyName = PropertyUtil.getSchemaProperty(context,routeBasePolicy);
            mappedState = FrameworkUtil.lookupStateName(context, actualPolicyName, routeBaseState);
          }
          // Routes of another policy are skipped, while an empty resolved policy filters nothing;
          // a state already in the table is not added twice.
          if ((actualPolicyName.length()>0) && !actualPolicyName.equalsIgnoreCase(curPolicyName))
            continue;
          if (stateList.containsKey(mappedState))
            continue;
            
          stateList.put(mappedState, "true");
        }
      }
      
    } catch (MatrixException ex) {
        throw new FrameworkException(ex);
    }
    return stateList;
  }



    
    /**
     * The three getSchemaProperty forms forward to the matching PropertyUtil.getSchemaProperty
     * overload.
     */
    public static String getSchemaProperty(String propertyName) {
        String propValue = PropertyUtil.getSchemaProperty(propertyName);
        return propValue;
    }
    
    public String getSchemaProperty( Context context, String key, String object_id, String value ) 
    throws FrameworkException {
        String resultValue = PropertyUtil.getSchemaProperty( context , key , object_id , value );
        return resultValue;
    }
    
	protected static String getSchemaProperty( String key, String object_id, String value ) {
		String resultValue = PropertyUtil.getSchemaProperty( key , object_id , value );
		return resultValue;
	}
    
    /**
     * Matches the state name ignoring case and returns the first match, or null when there is
     * none.
     */
    protected State getState(Context context, String stateName) throws FrameworkException {
        State rComplete = null;
        boolean openedHere = openObject(context);

        try {
            StateItr itr = new StateItr(super.getStates(context));

            while (itr.next()) {
                if (itr.obj().getName().equalsIgnoreCase(stateName)) {
                    rComplete = itr.obj();
                    break;
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
        return rComplete;
    }

    /**
     * Asks FrameworkUtil.getType for the type, opening the object only if needed.
     */
    public String getType(Context context)
      throws FrameworkException
    {
      String type = null;
      boolean openedHere = openObject(context);
    
      try
      {
        type = FrameworkUtil.getType(context, this);
      }
      finally
      {
        closeObject(context, openedHere);
      }
      return type;
    }

    /**
     * Opens the business type named symbolicName in the context's vault and lists the names of its
     * attribute types.
     */
    protected static StringList getTypeAttributeNames(Context context, String symbolicName) throws FrameworkException {
        AttributeTypeList attributes = null;
        StringList attributeNames = null;

        try {
            BusinessType type = new BusinessType(symbolicName, context.getVault());
            type.open(context);
            attributes = type.getAttributeTypes(context);
            type.close(context);
            attributeNames = new StringList(attributes.size());
            AttributeTypeItr itr = new AttributeTypeItr(attributes);
            while (itr.next()) {
                attributeNames.add(((ErrorObject)itr.obj()).getName());
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return attributeNames;
    }
	
	
    protected static MapList getTypeAttributes(Context context, String symbolicName) throws FrameworkException {
        return mxType.getAttributes(context, symbolicName);
    }

    /**
     * The prefix comes from the property emxFramework.<simple class name>.autoName, so a bean
     * class a.b.Part reads emxFramework.Part.autoName. A missing property, a failing lookup or the
     * text "null" falls back to "auto_", and the counter and the full time in milliseconds are
     * appended.
     */
    public String getUniqueName() {
      String autoName = "auto_";

      try {
        String className = getClass().getName();

        className = className.substring(className.lastIndexOf('.') + 1);

        autoName = FrameworkProperties.getProperty("emxFramework." + className + ".autoName");
      }
      catch (Exception ex) {
      }

      if ((autoName == null) || "null".equals(autoName)) {
        autoName = "auto_";
      }

      return getUniqueName(autoName);
    }

    /**
     * Appends the static counter and the current time in milliseconds to prefix. With len 0 the
     * whole time is used; otherwise only its last len digits are kept when it is longer, so with a
     * 13-digit time and len 10 the first three digits are dropped. The counter keeps names made in
     * the same millisecond apart until it comes back round to the same value after 128 steps.
     */
    public synchronized String getUniqueName(String prefix, int len) {
      counter++;

      if (counter < 0) {
        counter = 0;
      }

      String suffix = null;

      if (len == 0) {
        suffix = String.valueOf(counter) + String.valueOf(new Date().getTime());
      } else {
        suffix = String.valueOf(new Long(new Date().getTime()));

        if (len < suffix.length()) {
          int i = suffix.length() - len;
          suffix = suffix.substring(i, suffix.length());
        }

        suffix = String.valueOf(counter) + suffix;
      }
      return prefix + suffix;
    }

    public String getUniqueName(String prefix) {
      return getUniqueName(prefix, 0);
    }

    /**
     * The short forms keep only the last 10 digits of the time.
     */
    public String getShortUniqueName(String prefix) {
            return getUniqueName(prefix, 10);
    }        

    /**
     * Same prefix lookup as getUniqueName(), but ends in the 10-digit short form.
     */
    public String getShortUniqueName() {
      String autoName = "auto_";

      try {
        String className = getClass().getName();

        className = className.substring(className.lastIndexOf('.') + 1);

        autoName = FrameworkProperties.getProperty("emxFramework." + className + ".autoName");
      } catch (Exception ex) {}

      if ((autoName == null) || "null".equals(autoName)) {
        autoName = "auto_";
      }
      return getShortUniqueName(autoName);
    }

    /**
     * Forwards to setState and discards the step count it returns.
     */
    public void gotoState(Context context, String stateName) throws FrameworkException {
        setState(context, stateName);
    }

    protected boolean hasObjects(Context context, String relationshipName, boolean isFrom) throws FrameworkException {
        return hasRelatedObjects(context, relationshipName, isFrom);
    }

    /**
     * Prints the from[name] or to[name] selectable, which reads TRUE or FALSE; any other value, or
     * none, counts as false.
     */
    public boolean hasRelatedObjects(Context context, String name, boolean isFrom) throws FrameworkException {
        boolean hasObjects = false;
    	boolean openedHere = openObject(context);

        try {
            StringList selectables = new StringList(1);
            String selectableName = null;
            if (isFrom) {
                selectableName = "from[" + name + "]";
            } else {
                selectableName = "to[" + name + "]";
            }
            selectables.add(selectableName);
            Map results = mxBus.print(context, this, selectables, null);
            debug("output map: ", results.toString());

            hasObjects = "TRUE".equalsIgnoreCase((String)results.get(selectableName));
        } finally {
            closeObject(context, openedHere);
        }
        return hasObjects;
    }

    /**
     * Compares this bean's id with the id of the last revision, which is looked up between
     * pushContext and popContext; popContext runs only if the push succeeded. A bean with no id
     * fails with a NullPointerException wrapped in FrameworkException.
     */
    public boolean isLastRevision(Context context) throws FrameworkException {
        boolean lastRevision = false;
        boolean pushed = false;

        try {
            String oid = this.getObjectId();

            ContextUtil.pushContext(context);
			pushed = true;

            DomainObject next = newInstance(context, getLastRevision(context));
            lastRevision = oid.equals(next.getId());
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (pushed == true) {
                ContextUtil.popContext(context);
			}
        }
        return lastRevision;
    }

    /**
     * The two-argument forms pass trap false; the others forward trap as given, with or without a
     * caller-supplied MQLCommand.
     */
    protected String mqlCommand(Context context, String cmd) throws FrameworkException {
        return MqlUtil.mqlCommand(context, cmd, false);
    }

    public static String mqlCommand(Context context, MQLCommand mql, String cmd) throws FrameworkException {
        return MqlUtil.mqlCommand(context, mql, cmd, false);
    }

    protected String mqlCommand(Context context, String cmd, boolean trap) throws FrameworkException {
        return MqlUtil.mqlCommand(context, cmd, trap);
    }

    protected static String mqlCommand(Context context, MQLCommand mql, String cmd, boolean trap) throws FrameworkException {
        return MqlUtil.mqlCommand(context, mql, cmd, trap);
    }

    /**
     * Builds a bean of the class chosen for a null type, with no id.
     */
    public static DomainObject newInstance(Context context) throws FrameworkException {
        return newInstance(context, null, null, null);
    }

    public static DomainObject newInstance(Context context, DecoratedOid oid) throws FrameworkException {
        return newInstance(context, oid, null);
    }

    public static DomainObject newInstance(Context context, DecoratedOid oid, String superClass) throws FrameworkException {
        return newInstance(context, oid.getOID(), oid.getTypeName(), superClass);
    }

    /**
     * Accepts a decorated oid, a plain object id or a type name. A decorated string carries its
     * own type, a plain id gets its type from the database, and anything else is taken as a type
     * name and gives an unbound bean of that type's class.
     */
    public static DomainObject newInstance(Context context, String idOrType) throws FrameworkException {
        DecoratedOid oid = new DecoratedOid(idOrType);
        DomainObject object = null;

        if (oid.getTypeName() != null) {
            object = newInstance(context, oid);
        } else {
            try {
                if (FrameworkUtil.isObjectId(context, idOrType)) {
                    object = newInstance(context, idOrType, FrameworkUtil.getType(context, new BusinessObject(idOrType)), null);
                } else {
                    object = newInstance(context, null, idOrType, null);
                }
            } catch (MatrixException ex) {
                throw new FrameworkException(ex);
            }
        }

        return object;
    }

    /**
     * Same resolution as the one-argument form, with superClass passed through to the class
     * lookup.
     */
    public static DomainObject newInstance(Context context, String idOrType, String superClass) throws FrameworkException {
        DecoratedOid oid = new DecoratedOid(idOrType);
        DomainObject object = null;

        if (oid.getTypeName() != null) {
            object = newInstance(context, oid, superClass);
        } else {
            try {
                if (FrameworkUtil.isObjectId(context, idOrType)) {
                    object = newInstance(context, idOrType, FrameworkUtil.getType(context, new BusinessObject(idOrType)), superClass);
                } else {
                    object = newInstance(context, null, idOrType, superClass);
                }
            } catch (MatrixException ex) {
                throw new FrameworkException(ex);
            }
        }

        return object;
    }

    /**
     * Opens bo only if it is not already open, reads its id and type, and in finally closes it
     * again only if it was opened here; a failure to close is rethrown as FrameworkException.
     */
    public static DomainObject newInstance(Context context, BusinessObject bo) throws FrameworkException {
        boolean openedHere = false;

        if (!((ErrorObject)bo).isOpen()) {
            openedHere = true;
		}

        try {
            if (openedHere) {
                bo.open(context);
            }

            DomainObject object =  newInstance(context, bo.getObjectId(), FrameworkUtil.getType(context, (bo)), null);

            return object;
        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        } finally {
            try {
                if (openedHere) {
                    bo.close(context);
    			}
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }
        }
    }

    /**
     * Same as the form above, with superClass passed through to the class lookup.
     */
    public static DomainObject newInstance(Context context, BusinessObject bo, String superClass) throws FrameworkException {
        boolean openedHere = false;

        if (!((ErrorObject)bo).isOpen()) {
            openedHere = true;
        }

        try {
            if (openedHere) {
                bo.open(context);
            }
          
            DomainObject object =  newInstance(context, bo.getObjectId(), FrameworkUtil.getType(context, (bo)), superClass);

            return object;
        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        } finally {
            try {
                if (openedHere) {
                    bo.close(context);
				}
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }
        }
    }

    /**
     * Loads the base DomainObject class once, then asks FrameworkUtil.lookupObject for the class
     * to use for type and superClassName. With an id, that class needs a public constructor taking
     * one String; without one, a public no-argument constructor. Reflection failures, including a
     * missing constructor or a class that is not a DomainObject, become FrameworkException.
     */
    private static DomainObject newInstance(Context context, String id, String type, String superClassName) throws FrameworkException {
        if(domainObjectClass == null)
        {
            domainObjectClass = loadClass("com.calnera.apps.domain.DomainObject");
        }

        Class returnClass = FrameworkUtil.lookupObject(context, "type", type, domainObjectClass, superClassName);

        Class[] ctorArgType = new Class[1];

        if (id != null) {
            try {
                ctorArgType[0] = Class.forName("java.lang.String");

                Constructor c = returnClass.getConstructor(ctorArgType);

                Object[] ctorArgs = new Object[1];
                ctorArgs[0] = id;
                DomainObject returnObject = (DomainObject)c.newInstance(ctorArgs);
                return returnObject;
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }
        } else {
            try {
                DomainObject returnObject = (DomainObject)returnClass.newInstance();
                return returnObject;
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }
        }
    }


    /**
     * Opens the business object
     * 
     * @param context      the eMatrix context object
     * @return boolean     true if the object was opened by this call
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public boolean openObject(Context context) throws FrameworkException {
        // The flag is true only when this call opened the object; callers pass it to closeObject,
        // so a method running inside another that already opened the bean leaves it open for the
        // outer one.
        boolean openedHere = false;

        if (!((ErrorObject)this).isOpen()) {
        openedHere = true;
        }

        try {
            if (!((ErrorObject)this).isOpen()) {
                super.open(context);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return openedHere;
    }

    /**
     * Thin wrappers over ContextUtil; each push must be matched by popContext, which
     * isLastRevision and validateSelectedAttributes do in finally blocks.
     */
    protected static void popContext(Context context) throws FrameworkException {
        ContextUtil.popContext(context);
    }

    protected static void pushContext(Context context, String user, String password, String vault) throws FrameworkException {
        ContextUtil.pushContext(context,user,password, vault);
    }

    protected static void pushContext(Context context) throws FrameworkException {
        ContextUtil.pushContext(context);
    }

    /**
     * Picks a selectable and revoke clause from which of grantor and grantee are given, and runs
     * the revoke only when that selectable reads "true", so revoking a grant that does not exist
     * does nothing. Example: grantor A and no grantee checks grantor[A] and runs mod bus <id>
     * revoke grantor 'A'. With neither, it checks grant and revokes all. The command runs with
     * trap true.
     */
    public void revokeAccess(Context context, String grantor, String grantee) throws FrameworkException {
        boolean openedHere = openObject(context);

        try {
            String key   = null;
            String cmd   = "mod bus " + getId() + " revoke ";
            String param = null;

            if ((grantor != null) && (grantee != null)) {
                key   = "grant[" + grantor + "," + grantee + "]";
                param = "grantor " + quoteMqlValue(grantor, '\'') + " grantee " + quoteMqlValue(grantee, '\'');
            } else if (grantor != null) {
                key   = "grantor[" + grantor + "]";
                param = "grantor " + quoteMqlValue(grantor, '\'');
            } else if (grantee != null) {
                key   = "grantee[" + grantee + "]";
                param = "grantee " + quoteMqlValue(grantee, '\'');
            } else {
                key   = "grant";
                param = "all";
            }

            String access = getInfo(context, key);

            if ("true".equalsIgnoreCase(access)) {
                cmd = cmd + param;
                mqlCommand(context, cmd, true);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
    }

    /**
     * Both querySelect overloads forward to findObjects with no query name, an object limit of 0,
     * and null exclusion and time zone.
     */
    public static MapList querySelect(Context context, String type, String vault, String where, StringList queryAttribList, MapList resultList, boolean expandType) throws FrameworkException {
        return findObjects(context, type, null, null, null, vault, where, null, true, queryAttribList, (short)0, null, null);
    }

    public static MapList querySelect(Context context, String type, String name, String revision, String owner, String vault, String where, boolean expandType, StringList queryAttribList, MapList resultList, boolean inProcess) throws FrameworkException {
        return findObjects(context, type, name, revision, owner, vault, where, null, expandType, queryAttribList, (short)0, null, null);
    }

    /**
     * Sets every attribute to its type's default value, or to the first allowed choice when the
     * default is empty and choices exist, then writes all values in one setAttributes call. Each
     * attribute type is opened and closed in turn.
     */
    public void resetAttributes(Context context) throws FrameworkException {
        boolean openedHere = openObject(context);

        try {
            AttributeType type = new AttributeType();
            AttributeList attributes = new AttributeList();
            AttributeItr itr = new AttributeItr(super.getAttributes(context).getAttributes()) ;

            while (itr.next()) {
                Attribute attribute = itr.obj();
                type = new AttributeType(attribute.getName());
                type.open(context);
                Vector values = type.getChoices();
                String value = type.getDefaultValue();
                if (value.equals("") && values != null && values.size() > 0) {
                    value = (String)values.get(0);
                }
                type.close(context);
                attribute.setValue(value);
                attributes.addElement(attribute);
            }
            super.setAttributes(context, attributes);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
    }

    /**
     * Set the value for the given attribute
     * 
     * @param context      the eMatrix context object
     * @param key          an <code>String</code>
     * @param value        an <code>String</code>
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public void setAttributeValue(Context context, String key, String value) throws FrameworkException {
        boolean openedHere = openObject(context);

        try {
            // key is used as the attribute name, and the single value is written in one
            // setAttributes call.
            AttributeList attribs = new AttributeList(1);
            AttributeType type = new AttributeType(key);
            Attribute attribute = new Attribute(type, value);
            attribs.addElement(attribute);
            super.setAttributes(context, attribs);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
    }

    /**
     * Converts the name-to-value map with FrameworkUtil.toAttributeList and writes all the values
     * in one call.
     */
    public void setAttributeValues(Context context, Map attribMap)
      throws FrameworkException
    {
      boolean openedHere = openObject(context);

      try
      {
        super.setAttributes(context, FrameworkUtil.toAttributeList(attribMap));
      }
      catch (Exception ex)
      {
        throw new FrameworkException(ex);
      }
      finally
      {
        closeObject(context, openedHere);
      }
    }

    /**
     * Stores per-bean data in a lazily made HashMap, which accepts null keys and values; clear()
     * discards it.
     */
    protected void setCachedData(Object key, Object value) {
        if (_cacheMap == null) {
            _cacheMap = new HashMap();
        }
        _cacheMap.put(key, value);
    }


    public static void
    setDebug(boolean debug)
    {
      // Changes the static flag for every instance, not just this one.
      _debug = debug;
    }

    /**
     * Set the description
     * 
     * @param context      the eMatrix context object
     * @param description  a <code>String</code>
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public void setDescription(Context context, String description) throws FrameworkException {
      // Sets the description on the bean and then writes it to the database with update.
      boolean openedHere = openObject(context);

      try {
          super.setDescription(description);
          super.update(context);
      } catch (Exception ex) {
          throw new FrameworkException(ex);
      } finally {
          closeObject(context, openedHere);
      }
    }

    /**
     * Switching to a different id first calls clear(), so the caches, select lists, MQL command
     * and open state of the previous object are dropped; a failing clear is only logged. Null and
     * empty ids are logged but still stored, and setting the same id again keeps the caches.
     */
    public void setId(String id) throws FrameworkException {
        if (super.getObjectId() != null && !super.getObjectId().equals(id)) {
            try {
                clear();
            } catch (FrameworkException fe) {
                debug("clear method failed: ", fe.toString());
            }
        }
        if (id == null) {
            debug("Warning: attempting to set bean id to null");
        } else if (id.equals("")) {
            debug("Warning: attempting to set bean id to empty string");
        }
        super.setObjectId(id);
    }

    /**
     * A null name is rejected with a localized message that includes the person's company name. A
     * name equal to the current one changes nothing; otherwise the object is changed with the new
     * name and its current type, revision, vault and policy, and the bean's own name is updated to
     * match.
     */
    public void setName(Context context, String newName) throws FrameworkException {
      if(newName == null) {
        String logMsg;
        String companyId = (String)PersonUtil.getPersonObject(context).getInfo(context, SELECT_ATTRIBUTE_COMPANY_ID);
        String companyName = PersonUtil.getCompanyNameFromCompanyID(context, companyId);
        logMsg = FrameworkStringResource.getString("emxFramework.Beans.DomainObject.ObjectNameCantBeNull", companyName, context.getLocale());
        throw new FrameworkException(logMsg);
      }

      boolean openedHere = openObject(context);
      String oldName = ((ErrorObject)this).getName();

      if (!newName.equals(oldName)) {
        try {
                super.change(context, super.getTypeName(), newName, super.getRevision(),
                  super.getVault(), ((ErrorObject)super.getPolicy()).getName());

                ((ErrorObject)this).setName(newName);
          } catch (Exception ex) {
              throw new FrameworkException(ex);
  			}  finally {
              closeObject(context, openedHere);
  			}
		}
	}

    /**
     * Sets the owner on the bean and then writes it with update.
     */
    public void setOwner(Context context, String owner) throws FrameworkException {
        boolean openedHere = openObject(context);

        try {
            super.setOwner(owner);
            super.update(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
    }

    /**
     * Keeps type, name, revision and vault, and changes only the policy.
     */
    public void setPolicy(Context context, String policy) throws FrameworkException {
        boolean openedHere = openObject(context);

        try {
            super.change(context, this.getTypeName(), ((ErrorObject)this).getName(), this.getRevision(), this.getVault(), policy);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
    }

    protected DomainRelationship setRelationship(Context context, String relPattern, boolean from, String id) throws FrameworkException {
        return setRelatedObject(context, relPattern, from, id);
    }

    /**
     * Makes this object's relationship of relPattern point to id, looking only at the first
     * related row. If a related object exists, a null id disconnects it, a different id moves the
     * far end of the existing relationship to id, and the same id leaves it. If none exists, a
     * non-null id creates a new connection. Returns the relationship, or null when nothing stays
     * connected.
     */
    public DomainRelationship setRelatedObject(Context context, String relPattern, boolean from, String id) throws FrameworkException {
        try {
            DomainRelationship relationship = null;
            StringList objectSelects = new StringList(1);
            objectSelects.add("id");

            StringList relSelects = new StringList(1);
            relSelects.add("id[connection]");

            Map object = getRelatedObject(context, relPattern, from, objectSelects, relSelects);

            if (object != null) {
                String relId = (String)object.get("id[connection]");

                if (id == null) {
                    DomainRelationship.disconnect(context, relId);
                } else {
                    String objId = (String)object.get("id");

                    if (!id.equals(objId)) {
                        DomainObject object2 = new DomainObject(id);

                        DomainRelationship.setFromToObject(context, relId, !from, object2);
                    }

                    relationship = new DomainRelationship(relId);
                }
            } else {
                if (id != null) {
                    RelationshipType relType = new RelationshipType(relPattern);
                    DomainObject object2 = new DomainObject(id);
                    relationship = new DomainRelationship(super.connect(context, relType, from, object2));
                }
            }

            return relationship;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     *  All Nested transactions can be rolled back independently of the outer transaction
     * 
     * @param context        the eMatrix Context object
     * @param savePointName  the Save Point Name
     * @exception            FrameworkException
     * @throws               FrameworkException
     */
    public static void setSavePoint(Context context, String savePointName)
    throws FrameworkException
    {
      ContextUtil.setSavePoint(context, savePointName);
    }

    /**
     * Finds the index of the target state, matched ignoring case, and of the current state, then
     * promotes or demotes one step at a time and returns the signed step count. Example: states A,
     * B, C, D with B current and target D give 3 - 1 = 2 promotions and return 2; target A gives
     * -1 and one demote. A name that matches no state throws before any move, and if several
     * match, the last one wins.
     */
    public int setState(Context context, String state) throws FrameworkException {
        int promotions = 0;

        boolean openedHere = openObject(context);

        try {
            int currentState = 0;
            int targetState  = -1;
            int state_index  = 0;
            StateItr itr = new StateItr(super.getStates(context));
            while (itr.next()) {
                if (itr.obj().getName().equalsIgnoreCase(state)) {
                    targetState = state_index;
                }
                if (itr.obj().isCurrent()) {
                    currentState = state_index;
                }
                state_index++;
            }
            if (targetState == -1) {
                throw new FrameworkException(StringResource.format(
                        FrameworkStringResource.getString(
                                "emxFramework.Beans.DomainObject.StateNotFound",
                                        PersonUtil.getCompanyNameFromCompanyID(context, 
                                                PersonUtil.getPersonObject(context).getInfo(context, SELECT_ATTRIBUTE_COMPANY_ID)), 
                                                        context.getLocale()
                        ),
                        "stateName", state));
            }
            promotions = targetState - currentState;
            while (promotions > 0) {
                super.promote(context);
                promotions--;
            }
            while (promotions < 0) {
                super.demote(context);
                promotions++;
            }
            // The loops counted promotions down to zero, so it is computed again for the return
            // value.
            promotions = targetState - currentState;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
        return promotions;
    }

    /**
     * Keeps type, name, revision and policy, and changes only the vault.
     */
    public void setVault(Context context, String vault) throws FrameworkException {
        boolean openedHere = openObject(context);

        try {
            super.change(context, this.getTypeName(), ((ErrorObject)this).getName(), this.getRevision(), vault, ((ErrorObject)super.getPolicy()).getName());
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, openedHere);
        }
    }

    /**
     * Start the transaction
     * 
     * @param context      the eMatrix Context object
     * @param start        boolean
     * @return             boolean
     * @exception          FrameworkException
     * @throws             FrameworkException
     */
    public boolean startTransaction(Context context,boolean start)
    throws FrameworkException
    {
       // Returns whatever ContextUtil.startTransaction reports; the methods in this class ignore
       // that value.
       return ContextUtil.startTransaction(context, start);
    }

    /**
     * Each entry is a list whose first item is a symbolic attribute name; entries with at least
     * two items whose resolved name belongs to type are kept. If any entry was dropped, the kept
     * entries are joined and written to the attribute named from, between pushContext and
     * popContext. The filtered entries are always returned in a new list.
     */
    public List validateSelectedAttributes(Context context, List attribs, String from, String type) throws FrameworkException {
        boolean pushed = false;

        try {
            StringList typeNames = getTypeAttributeNames(context, type);

            Iterator itr = attribs.iterator();
            List arrayList = new ArrayList();
            List paramsList = null;

            while (itr.hasNext()) {
                paramsList = (List)itr.next();
                if (paramsList != null && paramsList.size() > 1 && typeNames.contains(PropertyUtil.getSchemaProperty(context, (String)paramsList.get(0)))) {
                    arrayList.add(paramsList);
                }
            }

            pushContext(context);
			pushed = true;

            // Filtering keeps order and only removes entries, so a size change is the sign that
            // something was dropped.
            if (arrayList.size() != attribs.size()) {
                setAttributeValue(context, from, FrameworkUtil.join(arrayList, null, null));
            }

            attribs = arrayList;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (pushed == true) {
                popContext(context);
			}
        }

        return attribs;
    }

    /**
     * Same filtering for plain attribute names, compared directly without a symbolic-name lookup.
     */
    public StringList validateSelectedAttributes(Context context, StringList attribs, String from, String type) throws FrameworkException {
        boolean pushed = false;

        try {
            StringList typeNames = getTypeAttributeNames(context, type);

            StringItr itr = new StringItr(attribs);
            StringList arrayList = new StringList();

            while (itr.next()) {
                String name = (String)itr.obj();
                if (typeNames.contains(name)) {
                    arrayList.add(name);
                }
            }

            pushContext(context);
			pushed = true;

            if (arrayList.size() != attribs.size()) {
                setAttributeValue(context, from, FrameworkUtil.join(arrayList, null));
            }

            attribs = arrayList;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (pushed == true) {
                popContext(context);
			}
        }

        return attribs;
    }

	/**
	 * Delegates to the platform, opening the object only if needed.
	 */
	public BusinessObject getPreviousRevision(Context context) throws FrameworkException {
		BusinessObject bo = null;
		boolean openedHere = openObject(context);

        try {
			bo = super.getPreviousRevision(context);
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		} finally {
            closeObject(context, openedHere);
	    }

		return bo;
	}

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so newInstance
     * does not have to declare it.
     */
    static Class
    loadClass(String className)
    {
           try
           {
               return Class.forName(className);
           }
           catch (ClassNotFoundException ex)
           {
               throw new NoClassDefFoundError(ex.getMessage());
           }
    }
}
