/*
 * Models a folder object that holds vaulted content and nests under a workspace holder or under
 * another folder, and provides create, clone, move, link, delete and permission operations on such
 * folder trees. Holders connect to top folders through Workspace Vaults, folders connect to sub
 * folders through Sub Vaults, and content hangs off the relationship held in the per-instance
 * _contentRelationship field. The clone routines expand the source tree, place the source root
 * first, and rebuild each row under the copy of its parent, using a map from level to the newest
 * object made at that level. Permission reads and writes go through one of two models, chosen on
 * every call by the emxComponents.NewSecurityModel property: ownership entries through
 * DomainAccess, or grants made as the Workspace Access Grantor person. Most changing methods open
 * their own transaction and abort it before rethrowing as FrameworkException, so a failed call
 * leaves no partial result.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * The <code>WorkspaceVault</code> class represents the Workspace Vault type.
 */
public class WorkspaceVault extends DomainObject implements Subscribable, DocumentHolder, RouteHolder, MessageHolder
{

    /**
     * Relationship name this instance uses to reach its content in addItems, getItems,
     * getContentBusinessTypes and the grantor-based permission path. It is per instance, so
     * setContentRelationshipType changes only this object; the clone code sets it on a target
     * folder before each document copy, and cloneTemplateFolderBookmarks switches it to the link
     * URL relationship before connecting bookmarks.
     */
    private String _contentRelationship = DomainObject.RELATIONSHIP_VAULTED_OBJECTS;

    /** Content is added to any file folder within the workspace. */
    public static final String EVENT_CONTENT_ADDED = "Content Added";

    /** Content is moved to another file folder within the workspace or is deleted. */
    public static final String EVENT_CONTENT_REMOVED = "Content Removed";

    /** A new file folder is added to the workspace. */
    public static final String EVENT_FOLDER_CREATED = "Folder Created";

    /** A file folder is deleted from the workspace. */
    public static final String EVENT_FOLDER_DELETED = "Folder Deleted";

    /** A route is started in any file folder within the workspace. */
    public static final String EVENT_ROUTE_STARTED = "Route Started";

    /** A route is completed in any file folder within the workspace. */
    public static final String EVENT_ROUTE_COMPLETED = "Route Completed";

    /** Access Type value of folders with specific access. **/
    public static final String ATTRIBUTE_ACCESSTYPE_SPECIFIC = "Specific";
    /**
     * A constant String that represents the globalread attribute of an access
     * object. The value of this attribute indicates whether global users can
     * access the object.
     */
    public static final String SELECT_GLOBAL_READ = getAttributeSelect(ATTRIBUTE_GLOBAL_READ);

    /**
     * A constant representing the accesstype of WorkspaceVault
     */
    public static final String SELECT_ACCESS_TYPE = getAttributeSelect(ATTRIBUTE_ACCESS_TYPE);


    /** A constant representing the vaulted objects. */
    public static final String  SELECT_CONTENT_ID = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";

    /**
     * Reads the relationship name of each Vaulted Objects connection; cloneStructure pairs it by
     * index with SELECT_CONTENT_ID so the copy is linked with the same relationship.
     */
    protected static final String SELECT_CONTENT_RELTYPE = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].name";
    /**
     * Reads the hasfile flag of each Vaulted Objects target; cloneStructure turns it into "TRUE"
     * or "FALSE" per content item to decide whether the item is copied.
     */
    protected static final String SELECT_CONTENT_HASFILE = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.format.hasfile";

    /** A constant representing the 2nd set of vaulted objects. */
    public static final String  SELECT_CONTENT_ID2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.id";

    /**
     * Same as SELECT_CONTENT_RELTYPE but for the second content relationship, so both sets can be
     * merged into one list during cloning.
     */
    protected static final String SELECT_CONTENT_RELTYPE2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].name";

    /**
     * Hasfile flag for the targets of the second content relationship, paired by index with
     * SELECT_CONTENT_ID2.
     */
    protected static final String SELECT_CONTENT_HASFILE2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.format.hasfile";

    /** A constant representing whether vaulted object has content */
    public static final String  SELECT_HAS_CONTENT = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "]";

    /** A constant representing whether Workspace Vault has a parent Vault */
    public static final String  SELECT_HAS_PARENT_VAULT = "to[" + RELATIONSHIP_SUB_VAULTS + "]";

    /** A constant representing whether Workspace Vault contains sub vaults */
    public static final String  SELECT_HAS_SUB_VAULTS = "from[" + RELATIONSHIP_SUB_VAULTS + "]";

    /** A constant representing the parent vault ID of a Workspace Vault. */
    public static final String  SELECT_PARENT_VAULT_ID = "to[" + RELATIONSHIP_SUB_VAULTS + "].from.id";

    /** A constant representing the Holder ID of a Workspace Vault. */
    public static final String  SELECT_VAULT_HOLDER_ID = "to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.id";

    /** A constant representing the Holder Type of a Workspace Vault. */
    public static final String  SELECT_VAULT_HOLDER_TYPE = "to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type";

    /** A constant representing the 2nd set of vaulted holders. */
    public static final String  SELECT_HOLDER_ID2 = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id";

    /**
     * A constant representing the grantees of the 2nd set of vaulted holders.
     */
    public static final String  SELECT_HOLDER_GRANTEE2 = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.grantee";

    /** A constant representing the vault version object relationship. */
    public static final String  SELECT_IS_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;

    /**
     * Version-object flag of Vaulted Objects targets; cloneStructure pairs this one with the first
     * content set, while SELECT_IS_VERSION_OBJECT goes with the second set.
     */
    public static final String  SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS +"].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;
     /**
      * A constant representing the ids of the sub vaults.
      */
     public static final String SELECT_SUB_VAULTS_IDS = "from[" + RELATIONSHIP_SUB_VAULTS + "].to.id";

     /**
      * A constant representing the ids of the vaulted objects.
      */
     public static final String SELECT_VAULTED_OBJECT_IDS = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";

    /**
     * To get id of the Workspace Vault parent
     */
    public static final String  PARENT_WORKSPACE_ID = "to[" + RELATIONSHIP_PROJECT_VAULTS + "].from.id";

    /**
     * To get Parent Vault relationship ID
     */
    public final static String SELECT_PARENT_VAULT_RELATIONSHIP_ID = "to[" + RELATIONSHIP_SUB_VAULTS + "].id";

    /**
     * To get Parent Workspace relationship ID
     */
    public final static String PARENT_WORKSPACE_RELATIONSHIP_ID = "to["+ RELATIONSHIP_PROJECT_VAULTS + "].id";
    /**
     * To get Folder Name
     */
    public final static String SELECT_ATTRIBUTE_FOLDER_TITLE = "attribute[" + ATTRIBUTE_TITLE + "]";
    /**
     * Ids of link URL targets; cloneStructure reads them for every folder it copies and passes
     * them to cloneTemplateFolderBookmarks.
     */
    static final String SELECT_LINK_URLS = "from[" + RELATIONSHIP_LINK_URL + "].to.id";
    /**
     * Resolved once at class load from its symbolic name; cloneStructure reads this attribute from
     * each source folder and writes it explicitly onto the copy.
     */
    static final String ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS = PropertyUtil.getSchemaProperty("attribute_ProjectRoleVaultAccess");
    /**
     * A list containing the values that can be used in the setUserPermissions
     * call.
     *
     * @see #setUserPermissions
     */
    private static final List VAULT_ACCESS_CHOICES;

    /**
     * the static block is called when class is loaded into memory.
     */
    static{
    	// Every select here starts with from[] or to[] and so can yield several values for one
    	// object; registering them in the inherited MULTI_VALUE_LIST happens once, when the class
    	// loads.
    	MULTI_VALUE_LIST.add(SELECT_CONTENT_ID);
    	MULTI_VALUE_LIST.add(SELECT_CONTENT_RELTYPE);
    	MULTI_VALUE_LIST.add(SELECT_CONTENT_HASFILE);
    	MULTI_VALUE_LIST.add(SELECT_CONTENT_ID2);
    	MULTI_VALUE_LIST.add(SELECT_CONTENT_RELTYPE2);
    	MULTI_VALUE_LIST.add(SELECT_CONTENT_HASFILE2);
    	MULTI_VALUE_LIST.add(SELECT_HOLDER_ID2);
    	MULTI_VALUE_LIST.add(SELECT_HOLDER_GRANTEE2);
    	MULTI_VALUE_LIST.add(SELECT_IS_VERSION_OBJECT);
    	MULTI_VALUE_LIST.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
    	MULTI_VALUE_LIST.add(SELECT_SUB_VAULTS_IDS);
    	MULTI_VALUE_LIST.add(SELECT_VAULTED_OBJECT_IDS);

        // The six labels match, in order, the branches of setUserPermissions_old: "None" marks a
        // revoke and the other five map to AccessUtil setters; any other string passed to
        // setUserPermissions_old is ignored.
        List list = new ArrayList(6);
        list.add("None");
        list.add("Read");
        list.add("Read Write");
        list.add("Add");
        list.add("Remove");
        list.add("Add Remove");

        // The same list is returned to every caller of getUserPermissionChoices, so it is made
        // unmodifiable; add or remove on it throws UnsupportedOperationException.
        VAULT_ACCESS_CHOICES = Collections.unmodifiableList(list);
    }

    /**
     * Constructs a new <code>WorkspaceVault</code> object.
     */
    public WorkspaceVault()
    {
    }

    /**
     * Constructs a new <code>WorkspaceVault</code> object.
     *
     * @param id the value of the <code>objectID</code> field
     * @exception Exception if the construction fails
     */
    public WorkspaceVault(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new <code>WorkspaceVault</code> object.
     *
     * @param obj the <code>BusinessObject</code> parameter
     * @exception Exception if the operation fails
     */
    public WorkspaceVault(BusinessObject obj) throws Exception
    {
        super(obj);
    }

    /**
     * Add a list of vaulted content to this workspace vault.
     *
     * @param context the context user
     * @param ids a list of object IDs
     * @exception FrameworkException
     */
    public void addItems(Context context, String[] ids) throws FrameworkException
    {
        // The connect runs inside the context pushed here, and popContext in finally restores the
        // caller's context even when connect throws, keeping the context stack balanced.
        try
        {
            ContextUtil.pushContext(context);
            // All ids go in one call from this folder through the current _contentRelationship, so
            // whatever relationship setContentRelationshipType last stored is the one created.
            DomainRelationship.connect(context, this, _contentRelationship, true, ids);
        }
        catch(Exception e)
        {
            // Only the message of the original exception is carried into the FrameworkException.
            throw new FrameworkException(e.getMessage());
         }
         finally {
             ContextUtil.popContext(context);
         }
    }

    /**
     * Clone this workspace vault, and contained sub vaults and content, to a vault holder.
     *
     * @param context the context user
     * @param newName the name of the cloned vault
     * @param holder a workspace, or other vault holder object, that is to receive the clone
     * @return the created vault
     * @exception FrameworkException
     */
    public WorkspaceVault clone(Context context, String newName, VaultHolder holder) throws FrameworkException
    {
        // Holders receive the clone through Workspace Vaults; the cast requires the holder to be a
        // DomainObject at run time.
        return clone(context, newName, (DomainObject) holder, RELATIONSHIP_WORKSPACE_VAULTS);
    }

    /**
     * Clone this workspace vault, and contained sub vaults and content, to a parent vault.
     *
     * @param context the context user
     * @param newName the name of the cloned vault
     * @param parent a parent workspace vault that is to receive the clone
     * @return the created vault
     * @exception FrameworkException
     */
    public WorkspaceVault clone(Context context, String newName, WorkspaceVault parent) throws FrameworkException
    {
        // A parent folder receives the clone through Sub Vaults instead of Workspace Vaults.
        return clone(context, newName, parent, RELATIONSHIP_SUB_VAULTS);
    }

    /**
     * Builds the whole copy inside one transaction: clone this object, rebuild its sub folders and
     * content under the clone, then connect the clone to the parent. Any failure aborts the
     * transaction, so no partly built copy is committed.
     */
    protected WorkspaceVault clone(Context context, String newName, DomainObject parent, String relName) throws FrameworkException
    {
        WorkspaceVault vault = null;

        try
        {
            ContextUtil.startTransaction(context, true);
            parent.openObject(context);

            // The copy is placed in the same storage vault as its new parent.
            String vaultName = parent.getVault();
            // The clone keeps newName and gets a generated unique revision, so the same name can
            // be cloned more than once.
            BusinessObject obj = cloneObject(context, newName, getUniqueName(""), vaultName);

            vault = new WorkspaceVault(obj);

            // With this folder as source, the root row of the expansion is mapped to the new
            // vault, so this folder's content lands on the copy and its sub folders are recreated
            // beneath it; map is null and fullClone false, so sub folders are created new.
            cloneStructure(context, this, vault, null);

            // The parent connection is made last, after the sub tree exists, so a failure while
            // copying the tree never leaves the parent pointing at an empty copy.
            vault.setRelatedObject(context, relName, false, parent.getId());

            parent.closeObject(context, true);

            ContextUtil.commitTransaction(context);
        }
        catch(Exception e)
        {
            // Abort comes before the rethrow so the caller's transaction state is cleaned up
            // regardless of which step failed.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

        return(vault);
    }

    /**
     * Clone a vault and contained sub vaults and content
     *
     * @param context the context user
     * @param vault the vault to clone
     * @param parent the object to hold the cloned workspace vault
     * @param map is the map structure to represent the clone export between source and target
     * @throws Exception
     */
    public static void cloneStructure(Context context, DomainObject vault, DomainObject parent, Map map) throws Exception
    {
        // Defaults to creating new sub folders rather than cloning them, and to reading the tree
        // as the User Agent person.
        cloneStructure(context, vault, parent, map, false);
    }

    /**
     * Clone a vault and contained sub vaults and content
     *
     * @param context the context user
     * @param vault the vault to clone
     * @param parent the object to hold the cloned workspace vault
     * @param map is the map structure to represent the clone export between source and target
     * @throws Exception
     */
    public static void cloneStructure(Context context, DomainObject vault, DomainObject parent, Map map, boolean fullClone) throws Exception
    {
        // Keeps the User Agent read on; only the six-argument form lets callers read the tree as
        // themselves.
        cloneStructure(context, vault, parent, map, fullClone, true);
    }

    /**
     * Clone a vault and contained sub vaults and content
     *
     * @param context the context user
     * @param vault the vault to clone
     * @param parent the object to hold the cloned workspace vault
     * @param map is the map structure to represent the clone export between source and target
     * @param fullClone - true: sub folders are cloned from the original objects; false: sub folders are created new
     * @param useUserAgent - true: the folder structure is read as the User Agent
     * @throws Exception
     */
    public static void cloneStructure(Context context, DomainObject vault, DomainObject parent, Map map, boolean fullClone, boolean useUserAgent) throws Exception
    {
        // One select list serves both the expansion of the sub tree and the separate read of the
        // root folder, so every row, root included, carries the same keys.
        StringList cloneFolderSelects = new StringList(11);
        cloneFolderSelects.add(DomainConstants.SELECT_ID);
        cloneFolderSelects.add(DomainConstants.SELECT_TYPE);
        cloneFolderSelects.add(DomainConstants.SELECT_NAME);
        cloneFolderSelects.add(DomainConstants.SELECT_POLICY);
        cloneFolderSelects.add(DomainConstants.SELECT_DESCRIPTION);
        cloneFolderSelects.add(SELECT_CONTENT_ID);
        cloneFolderSelects.add(SELECT_CONTENT_RELTYPE);
        cloneFolderSelects.add(SELECT_CONTENT_HASFILE);
        cloneFolderSelects.add(SELECT_CONTENT_ID2);
        cloneFolderSelects.add(SELECT_CONTENT_RELTYPE2);
        cloneFolderSelects.add(SELECT_CONTENT_HASFILE2);
        cloneFolderSelects.add(SELECT_IS_VERSION_OBJECT);
        cloneFolderSelects.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
        cloneFolderSelects.add(SELECT_LINK_URLS);
        cloneFolderSelects.add(SELECT_ATTRIBUTE_FOLDER_TITLE);
        cloneFolderSelects.add(DomainConstants.SELECT_REVISION);

        MapList objects;
        // The MQL output lists the derived type names separated by "|"; after splitting, the base
        // controlled folder type is added, so a check against this list covers the type and all
        // its subtypes. For example an output of "X|Y" yields [X, Y, Controlled Folder type].
        String expandQuery = "print type \"" + DomainConstants.TYPE_CONTROLLED_FOLDER +"\" select derivative dump |";
        //get the derivatives of Controlled Folder
        StringList ctrlFldType = FrameworkUtil.split(MqlUtil.mqlCommand(context, expandQuery, true), "|");
        ctrlFldType.add(DomainConstants.TYPE_CONTROLLED_FOLDER);
        // The sub tree is read under the pushed User Agent person when useUserAgent is true;
        // popContext in finally returns to the caller's context even if the expansion throws.
        if(useUserAgent)
        {
            try
            {
                ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                // Level 0 expands to full depth through Workspace Vaults, Sub Vaults and Linked
                // Folders, keeping only objects whose revision is the last.
                objects = getLatestWorkSpaceVaults(context, vault, cloneFolderSelects, 0);
            } finally {
                ContextUtil.popContext(context);
            }
        } else {
            objects = getLatestWorkSpaceVaults(context, vault, cloneFolderSelects, 0);
        }
        // The expansion does not include the starting folder, so its data is read separately into
        // a row with the same keys but without "level" or "relationship".
        Map mainContainer = new HashMap();

        String[] oids = new String[1];
        oids[0] = vault.getId(context);

        // Only one id is requested, so the loop body fills mainContainer at most once.
        BusinessObjectWithSelectList busWithSelectList = BusinessObject
                .getSelectBusinessObjectData(context, oids, cloneFolderSelects);
        for (BusinessObjectWithSelectItr objItr = new BusinessObjectWithSelectItr(
                busWithSelectList); objItr.next();) {
            BusinessObjectWithSelect bws = objItr.obj();

            String idFirstObject = bws.getSelectData(DomainConstants.SELECT_ID);
            String nameFirstObject = bws.getSelectData(DomainConstants.SELECT_NAME);
            String typeFirstObject = bws.getSelectData(DomainConstants.SELECT_TYPE);
            String revFirstObject = bws.getSelectData(DomainConstants.SELECT_REVISION);
            String policyFirstObject = bws.getSelectData(DomainConstants.SELECT_POLICY);
            String descFirstObject = bws.getSelectData(DomainConstants.SELECT_DESCRIPTION);
            String folderTitle = bws.getSelectData(SELECT_ATTRIBUTE_FOLDER_TITLE);

            // Values read with getSelectDataList are always lists, so the root row takes the
            // collection branches below, while expansion rows may hold a single String when there
            // is only one value.
            StringList vaultContentIds = bws.getSelectDataList(SELECT_CONTENT_ID);
            StringList vaultContentRelTypes = bws.getSelectDataList(SELECT_CONTENT_RELTYPE);
            StringList vaultContentHasFiles = bws.getSelectDataList(SELECT_CONTENT_HASFILE);
            StringList vaultContentIds2 = bws.getSelectDataList(SELECT_CONTENT_ID2);
            StringList vaultContentRelTypes2 = bws.getSelectDataList(SELECT_CONTENT_RELTYPE2);
            StringList vaultContentHasFiles2 = bws.getSelectDataList(SELECT_CONTENT_HASFILE2);
            StringList vaultContentVersionObject = bws.getSelectDataList(SELECT_IS_VERSION_OBJECT);
            StringList vaultedObjectVersionObjectInfo = bws.getSelectDataList(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
            StringList selectLinkUrls = bws.getSelectDataList(SELECT_LINK_URLS);

            mainContainer.put(DomainConstants.SELECT_ID,idFirstObject);
            mainContainer.put(DomainConstants.SELECT_NAME,nameFirstObject);
            mainContainer.put(DomainConstants.SELECT_TYPE,typeFirstObject);
            mainContainer.put(DomainConstants.SELECT_REVISION,revFirstObject);
            mainContainer.put(DomainConstants.SELECT_POLICY,policyFirstObject);
            mainContainer.put(DomainConstants.SELECT_DESCRIPTION,descFirstObject);
            mainContainer.put(SELECT_ATTRIBUTE_FOLDER_TITLE,folderTitle);
            mainContainer.put(SELECT_CONTENT_ID,vaultContentIds);
            mainContainer.put(SELECT_CONTENT_RELTYPE,vaultContentRelTypes);
            mainContainer.put(SELECT_CONTENT_HASFILE,vaultContentHasFiles);
            mainContainer.put(SELECT_CONTENT_ID2,vaultContentIds2);
            mainContainer.put(SELECT_CONTENT_RELTYPE2,vaultContentRelTypes2);
            mainContainer.put(SELECT_CONTENT_HASFILE2,vaultContentHasFiles2);
            mainContainer.put(SELECT_IS_VERSION_OBJECT,vaultContentVersionObject);
            mainContainer.put(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT,vaultedObjectVersionObjectInfo);
            mainContainer.put(SELECT_LINK_URLS,selectLinkUrls);
        }
        // Putting the root first makes the loop below handle it before any sub folder, so the
        // target parent is in place when the first level-1 row looks for it.
        objects.add(0, mainContainer);
        DebugUtil.debug("Data is " + objects);
        // Maps a level string to the newest object created at that level; "0" is the target
        // parent. Trace for rows root, A(1), A1(2), B(1): A is made under parents["0"] and stored
        // at "1"; A1 is made under parents["1"] and stored at "2"; B is made under parents["0"]
        // and overwrites "1". This relies on each row arriving after its own parent.
        Map parents = new HashMap(1);
        parents.put("0", parent);

        // Callers may pass null; the map then collects source folder id to new folder for this
        // call only and is also handed to doc.clone.
        if(map == null)
        {
            map = new HashMap();
        }

        // One document instance is reused for every content item by resetting its id, rather than
        // building a new one per item.
        CommonDocument doc  = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
        Iterator itr = objects.iterator();

        Map data;
        while(itr.hasNext())
        {
            data = (Map) itr.next();
            WorkspaceVault curObject = null;

            //Get original Id
            String origId = (String) data.get(DomainConstants.SELECT_ID);

            // Rows whose id reads "#DENIED!" are skipped together with their content, so nothing
            // is created or copied for them.
            if(origId.equalsIgnoreCase("#DENIED!"))
            {
               continue;
            }
            // The root row creates nothing: it wraps the target parent, so the root's bookmarks
            // and content are attached directly to that parent and parents and map stay unchanged
            // for it.
            if(origId.equals(vault.getObjectId()))
            {
               curObject = new WorkspaceVault(parent);
            }
            else
            {
               String level = (String) data.get("level");
               String rel = (String) data.get("relationship");
               // The parent of a row is the newest object at the level above it; a row at level
               // "2" looks up key "1".
               DomainObject curParent = (DomainObject) parents.get(String.valueOf(Integer.parseInt(level) - 1));
               String origType = (String) data.get(DomainConstants.SELECT_TYPE);
               String origName = (String) data.get(DomainConstants.SELECT_NAME);
               String origDesc = (String) data.get(DomainConstants.SELECT_DESCRIPTION);
               String origPolicy = (String) data.get(DomainConstants.SELECT_POLICY);
               String origRevision = (String) data.get(DomainConstants.SELECT_REVISION);

               // curObject first points at the source folder so its attributes can be read, then
               // the same instance is reused to clone or create the new folder.
               curObject = new WorkspaceVault();
               curObject.setId(origId);
               //Copying attribute projectRoleVaultAccess
               String projectVaultAccessAttribute = null;
               Map crtFolderAttrMap = null;
               // Attributes are read as the User Agent person and the context is restored in
               // finally; the project role vault access value is read separately and put into the
               // map so it is carried onto the new folder.
               try{
                   ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                   //get project role access value
                   projectVaultAccessAttribute = curObject.getAttributeValue(context,ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS);
                   crtFolderAttrMap = curObject.getAttributeMap(context);
                   crtFolderAttrMap.put(ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS,projectVaultAccessAttribute);
               }finally{
                   ContextUtil.popContext(context);
               }

               // clear() runs between reading the source attributes and the cloneObject or create
               // call that reuses curObject.
               curObject.clear();

               if(fullClone)
               {
                   // With fullClone the source folder object is cloned; controlled folder types,
                   // found through the derivative list, get a generated unique name, while other
                   // types keep their name and get a unique revision.
                   BusinessObject clone = null;
                   //controlled folders get a generated name
                   if(ctrlFldType.contains(origType))
                   {
                       clone = curObject.cloneObject(context, curObject.getUniqueName(context), null, null);
                   } else {
                       clone = curObject.cloneObject(context, origName, curObject.getUniqueName(context), null);
                   }
                  // curObject now refers to the clone, so the connect, attribute and description
                  // calls below apply to the new object, not the source.
                  curObject = new WorkspaceVault(clone);
                  try
                  {
                      // The connection uses the relationship from the row itself, so a folder
                      // reached through Linked Folders is connected by Linked Folders, not Sub
                      // Vaults; it runs in a pushed context that finally restores.
                      ContextUtil.pushContext(context);
                      curObject.setRelatedObject(context, rel, false, curParent.getId());
                  }
                  finally
                  {
                      ContextUtil.popContext(context);
                  }
                  // Attributes read from the source, including the project role vault access
                  // value, are written after the connect.
                  curObject.setAttributeValues(context, crtFolderAttrMap);
                  curObject.setDescription(context, origDesc);
               } else {
                   // Without fullClone the folder is made through create, which runs its own
                   // transaction, names it after the source, connects it to curParent with the
                   // row's relationship and grants "Add Remove" to the current user.
                   curObject.create(context, origType, origName, origPolicy, curParent, rel, crtFolderAttrMap, origDesc);
               }
               // Both maps are updated only for created folders, so later rows at the next level
               // find this folder as their parent.
               map.put(origId, curObject);
               parents.put(level, curObject);
            }

            // Link URL ids arrive as one String for a single link or a StringList for several, and
            // are normalized to one list.
            Object oTmp = data.get(SELECT_LINK_URLS);
            List linkURLIds = new StringList();
            if(oTmp instanceof String)
            {
                linkURLIds.add((String)oTmp);
            }else if(oTmp instanceof StringList){
                linkURLIds.addAll((StringList)oTmp);
            }
            //cloning Template Folder Bookmarks
            if(curObject.isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT))
            {
                // This switches curObject's content relationship to the link URL relationship; the
                // content loop below sets it again per item before each document copy.
                cloneTemplateFolderBookmarks(context, linkURLIds, curObject);
            }

            // The two content sets come from Vaulted Objects and the second content relationship;
            // a folder with neither goes straight to the next row.
            Object oTemp = data.get(SELECT_CONTENT_ID);
            Object oTemp2 = data.get(SELECT_CONTENT_ID2);

            if((oTemp == null) && (oTemp2 == null))
            {
                //nothing to do.
                continue;
            }

            //cloning the folder content
            DebugUtil.debug("Cloning Folder Content...");

            // These four lists stay parallel by index: contentIds[i] has its hasfile flag in
            // hasFiles[i], its relationship in relTypes[i] and its version flag in
            // versionObjFlag[i]; the first set is appended before the second.
            List contentIds = new ArrayList(1);
            List hasFiles = new ArrayList(1);
            List relTypes = new ArrayList(1);
            List versionObjFlag = new ArrayList(1);

            if(oTemp != null)
            {
                // A single connection comes back as a String. Its hasfile value is normalized:
                // "TRUE" stays "TRUE", any other String becomes "FALSE", and a non-String value
                // such as null counts as "TRUE".
                if(oTemp instanceof String)
                {
                    contentIds.add(oTemp);
                    oTemp = data.get(SELECT_CONTENT_HASFILE);
                    if(oTemp instanceof String)
                    {
                        if("TRUE".equals(oTemp))
                        {
                            hasFiles.add("TRUE");
                        }
                        else
                        {
                            hasFiles.add("FALSE");
                        }
                    }
                    else
                    {
                        hasFiles.add("TRUE");
                    }
                    relTypes.add(data.get(SELECT_CONTENT_RELTYPE));
                    //added for multi-file support
                    versionObjFlag.add(data.get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
                }
                else
                {
                    // Several connections come back as collections; each hasfile entry is
                    // normalized as in the single case and the relationship and version lists are
                    // appended whole, so indexes stay aligned.
                    contentIds.addAll((Collection) oTemp);
                    Iterator itrHasFiles = ((Collection) data.get(SELECT_CONTENT_HASFILE)).iterator();
                    while(itrHasFiles.hasNext())
                    {
                        oTemp = itrHasFiles.next();
                        if(oTemp instanceof String)
                        {
                            if("TRUE".equals(oTemp))
                            {
                                hasFiles.add("TRUE");
                            }
                            else
                            {
                                hasFiles.add("FALSE");
                            }
                        }
                        else
                        {
                            hasFiles.add("TRUE");
                        }
                    }
                    relTypes.addAll((Collection) data.get(SELECT_CONTENT_RELTYPE));
                    // added for multi-file support
                    versionObjFlag.addAll((Collection) data.get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
                }
            }

            // The second content set pairs its entries with SELECT_IS_VERSION_OBJECT, not with the
            // flag used for the first set.
            if(oTemp2 != null)
            {
                if(oTemp2 instanceof String)
                {
                    // Single-value case for the second set, normalized the same way as the first.
                    contentIds.add(oTemp2);
                    oTemp2 = data.get(SELECT_CONTENT_HASFILE2);
                    if(oTemp2 instanceof String)
                    {
                        if("TRUE".equals(oTemp2))
                        {
                            hasFiles.add("TRUE");
                        }
                        else
                        {
                            hasFiles.add("FALSE");
                        }
                    }
                    else
                    {
                        hasFiles.add("TRUE");
                    }
                    relTypes.add(data.get(SELECT_CONTENT_RELTYPE2));
                    // added for multi-file support
                    versionObjFlag.add(data.get(SELECT_IS_VERSION_OBJECT));
                }
                else
                {
                    contentIds.addAll((Collection) oTemp2);
                    Iterator itrHasFiles = ((Collection) data.get(SELECT_CONTENT_HASFILE2)).iterator();
                    while(itrHasFiles.hasNext())
                    {
                        oTemp2 = itrHasFiles.next();
                        if(oTemp2 instanceof String)
                        {
                            if("TRUE".equals(oTemp2))
                            {
                                hasFiles.add("TRUE");
                            }
                            else
                            {
                                hasFiles.add("FALSE");
                            }
                        }
                        else
                        {
                            hasFiles.add("TRUE");
                        }
                    }
                    relTypes.addAll((Collection) data.get(SELECT_CONTENT_RELTYPE2));
                    versionObjFlag.addAll((Collection) data.get(SELECT_IS_VERSION_OBJECT));
                }
            }

            DomainObject content = new DomainObject();
            String contentId;
            String hasFile;
            String isVersionObj;
            boolean kindof=false;
            // Every copied document and its active versions end up owned by the user running the
            // clone.
            String documentsType = PropertyUtil.getSchemaProperty(context,"type_DOCUMENTS");
            String sOwner = context.getUser();
            // A content item is copied only when its hasfile flag is "TRUE" or its version flag is
            // "FALSE", it is a kind of the DOCUMENTS type, and no later revision of it is also in
            // contentIds. For content [d rev 1, d rev 2] only rev 2 is copied; parts and other
            // non-document types are never copied.
            for(int idx = 0 ; idx< contentIds.size() ; idx++)
            {
                contentId = (String) contentIds.get(idx);
                DomainObject.newInstance(context);
                content.setId(contentId);
                try
                {
                  // The type check runs for every item even when the flags would already exclude
                  // it, so a failing read here stops the whole clone.
                  kindof=content.isKindOf(context,documentsType);
                  hasFile = (String) hasFiles.get(idx);
                  isVersionObj = (String) versionObjFlag.get(idx);
                  // The shared document instance is pointed at the current content before the
                  // last-revision check, which walks forward from it.
                  doc.setId(contentId);

                  // 1st condition indicates that its a attachment link connection
                  // 2nd condition indicates that its a multifile document
                  // content add as part of version business logic
                  if ((("TRUE".equalsIgnoreCase(hasFile)) || 
                       ("FALSE".equalsIgnoreCase(isVersionObj))) && isLastConnectedRevision(context,doc,contentIds) && kindof)
                  {
                      // curObject is given the relationship the source item used before doc.clone
                      // receives it, so the copy can be linked the same way.
                      curObject.setContentRelationshipType((String) relTypes.get(idx));
                      DomainObject docCopied = doc.clone(context, curObject, map);
                      // The owner is set on the copy and then on its active versions, since those
                      // are separate objects.
                      docCopied.setOwner(context, sOwner);
                       //Changing the ownership as well
                      WorkspaceVault workspaceVault = new WorkspaceVault();
                      // A fresh instance is used only because changeOwnersOfDocument is an
                      // instance method; it reads no state from it.
                      workspaceVault.changeOwnersOfDocument(context, sOwner, docCopied);
                  }
                }catch(Throwable theE){
                    throw theE;

                }

            }
       }
    }

    /**
     * Sets the owner of the active version documents of the given document to 'sNewOwner'.
     * @param context
     * @param sNewOwner
     * @param domClone
     * @throws FrameworkException
     */
    private void changeOwnersOfDocument(Context context, String sNewOwner, DomainObject domClone) throws FrameworkException {
      // Follows Active Version one level out from the copied document and sets the owner of every
      // related DOCUMENTS object; a document with no active versions is left as is.
      String documentsType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
      String relActiveVersion = PropertyUtil.getSchemaProperty(context, "relationship_ActiveVersion");
      StringList slSelect = new StringList(2);
      slSelect.add(DomainConstants.SELECT_ID);

      // Only the id of each related version is selected, as nothing else is needed to change its
      // owner.
      MapList mlVersionList = domClone.getRelatedObjects(context, relActiveVersion, documentsType, slSelect, null, false, true, (short) 1, null, null);

      Iterator itrMapList = mlVersionList.iterator();
      Map mpObjectDetails = null;
      String sVersionId = null;
      while (itrMapList.hasNext()) {
        mpObjectDetails = (Map)itrMapList.next();
        // Each version is loaded as a CommonDocument so its own setOwner applies.
        sVersionId = (String)mpObjectDetails.get(SELECT_ID);
        ((CommonDocument) DomainObject.newInstance(context, sVersionId)).setOwner(context, sNewOwner);
      }
    }

    /**
     * Create a new workspace vault of type Workspace Vault.
     *
     * @param context the context user
     * @param name the name of the vault
     * @param policy the name of the object's policy
     * @param holder a workspace, or other vault holder object, that is to receive the created vault
     * @exception FrameworkException
     */
    public void create(Context context, String name, String policy, VaultHolder holder) throws FrameworkException
    {
        // Creates a plain Workspace Vault under a holder with no extra attributes or description.
        try {
            create(context, TYPE_WORKSPACE_VAULT, name, policy, holder, null, null);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Create a new workspace vault.
     * @param context the context user
     * @param type the type of the vault
     * @param name the name of the vault
     * @param policy the name of the object's policy
     * @param holder a workspace, or other vault holder object, that is to receive the created vault
     * @param attributeMap
     * @param description
     * @exception FrameworkException
     */
    public void create(Context context, String type, String name, String policy, VaultHolder holder, Map attributeMap, String description) throws FrameworkException
    {
        // Connects the new folder to the holder through Workspace Vaults; MatrixException from the
        // lower create is wrapped in FrameworkException.
        try {
            create(context, type, name, policy, (DomainObject)holder, RELATIONSHIP_WORKSPACE_VAULTS, attributeMap, description);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Creates the folder and connects it to parent, grants "Add Remove" to the creator, stamps
     * Originator and sets attributes and description, all in one transaction. The folder's
     * revision is the parent's physical id, which ties each folder to its parent; moveFolders
     * later rewrites revisions the same way when a folder changes parent.
     */
    protected void create(Context context, String type, String name, String policy, DomainObject parent, String relType, Map attributeMap, String description) throws MatrixException{
        ContextUtil.startTransaction(context, true);
        String parentID = parent.getId();
        String physicalID = "";

        MQLCommand mql = new MQLCommand();
        // The MQL print returns the physical id followed by a newline; only the text before the
        // first newline is kept, so the result must contain a newline or substring(0, -1) throws.
        mql.executeCommand(context, "print bus "+parentID+" select physicalid dump |");
        String strResult = mql.getResult();
        physicalID = strResult.substring(0,strResult.indexOf("\n"));

        try {
            // policy must not be null. Any policy other than the controlled folder policy creates
            // a Workspace Vault with the given name; the controlled folder policy creates a
            // controlled folder with a generated name and no explicit revision.
            if(!policy.equals(DomainConstants.POLICY_CONTROLLED_FOLDER)) {
                createAndConnect(context, TYPE_WORKSPACE_VAULT, name, physicalID, policy, null, relType, parent, true);
            } else {
                createAndConnect(context, DomainConstants.TYPE_CONTROLLED_FOLDER, getUniqueName(context), null, policy, null, relType, parent, true);
            }

            //Grant "Add Remove" rights to the user
            Map grantees = new HashMap(1);
            // The creator is granted "Add Remove" on the new folder right away so they can manage
            // its content.
            grantees.put(context.getUser(), "Add Remove");

            // This goes through setUserPermissions, so the grant also reaches sub folders that are
            // not Specific and follows whichever permission model the property selects.
            setUserPermissions(context, grantees);

            if(attributeMap == null)
            {
                attributeMap = new HashMap(1);
            }

            // Originator is always overwritten with the current user, even if the caller supplied
            // it, and the caller's own map is changed by this put.
            attributeMap.put(ATTRIBUTE_ORIGINATOR, context.getUser());

            setAttributeValues(context, attributeMap);

            if(description != null)
            {
                setDescription(context, description);
            }

            ContextUtil.commitTransaction(context);
        }catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Create a sub vault in this workspace vault.
     *
     * @param context the context user
     * @param name the name of the sub vault
     * @param policy the name of the policy to attach to the sub vault
     * @exception FrameworkException
     */
    public WorkspaceVault createSubVault(Context context, String name, String policy) throws FrameworkException {
        return createSubVault(context, name, policy, null, null);
    }

    /**
     * Create a sub vault in this workspace vault.
     *
     * @param context the context user
     * @param name the name of the sub vault
     * @param policy the name of the policy to attach to the sub vault
     * @param attributeMap attribute name and value pairs
     * @param description the description to give to the sub vault
     * @exception FrameworkException
     */
    public WorkspaceVault createSubVault(Context context, String name, String policy, Map attributeMap, String description) throws FrameworkException {
        // Defaults to the grantor-based path; if the property read throws, the default stays and
        // the old path runs.
        String folderSecurityModel = "false";
        try {
        folderSecurityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");
        } catch(Exception e) {
           //ignore
        }
        // Only the exact text "true", in any case, picks the ownership-based path; the two paths
        // differ only in when the creator is granted access.
        if("true".equalsIgnoreCase(folderSecurityModel)) {
            return createSubVault_new(context, name, policy, attributeMap, description);
        } else {
            return createSubVault_old(context, name, policy, attributeMap, description);
        }
    }

    /**
     * Create a sub vault in this workspace vault.
     *
     * @param context the context user
     * @param name the name of the sub vault
     * @param policy the name of the policy to attach to the sub vault
     * @param attributeMap attribute name and value pairs
     * @param description the description to give to the sub vault
     * @exception FrameworkException
     */
    private WorkspaceVault createSubVault_old(Context context, String name, String policy, Map attributeMap, String description) throws FrameworkException {
        // The sub folder is stored in the same storage vault as this folder and gets a unique
        // revision.
        String vaultName = getInfo(context, "vault");

        WorkspaceVault subVault = new WorkspaceVault();
        // Neither sub folder path opens a transaction, so a failure after createObject can leave
        // an unconnected folder if the caller has no transaction open.
        subVault.createObject(context, TYPE_WORKSPACE_VAULT, name, getUniqueName(context), policy, vaultName);

        if (attributeMap != null) {
            subVault.setAttributeValues(context, attributeMap);
        }

        if (description != null) {
            subVault.setDescription(context, description);
        }

        //connect this vault to the new vault to make it a sub vault of this vault
        DomainRelationship.connect(context, this, RELATIONSHIP_SUB_VAULTS, subVault);

        //Grant "Add Remove" rights to the user
        Map grantees = new HashMap(1);
        // The old path always grants "Add Remove" to the creator on the new sub folder.
        grantees.put(context.getUser(), "Add Remove");

        subVault.setUserPermissions(context, grantees);
        return subVault;
    }

    /**
     * Create a sub vault in this workspace vault.
     *
     * @param context the context user
     * @param name the name of the sub vault
     * @param policy the name of the policy to attach to the sub vault
     * @param attributeMap attribute name and value pairs
     * @param description the description to give to the sub vault
     * @exception FrameworkException
     */
    private WorkspaceVault createSubVault_new(Context context, String name, String policy, Map attributeMap, String description) throws FrameworkException {
        String vaultName = getInfo(context, "vault");

        WorkspaceVault subVault = new WorkspaceVault();
        subVault.createObject(context, TYPE_WORKSPACE_VAULT, name, getUniqueName(context), policy, vaultName);

        if (attributeMap != null) {
            subVault.setAttributeValues(context, attributeMap);
        }

        if (description != null) {
            subVault.setDescription(context, description);
        }

        //connect this vault to the new vault to make it a sub vault of this vault
        DomainRelationship.connect(context, this, RELATIONSHIP_SUB_VAULTS, subVault);

        //Grant "Add Remove" rights to the user
        if("Specific".equals(subVault.getAttributeValue(context, ATTRIBUTE_ACCESS_TYPE))) {
           // The new path grants only when the sub folder's Access Type is "Specific"; a
           // non-Specific sub folder is instead reached when permissions are set on its parent,
           // since setUserPermissions walks down to sub folders that are not Specific.
           Map grantees = new HashMap(1);
           grantees.put(context.getUser(), "Add Remove");
           subVault.setUserPermissions(context, grantees);
        }
        return subVault;
    }



    /**
     * Get the business types that can be connected to this workspace vault.
     *
     * @param context the context user
     * @return a list of business types
     * @exception FrameworkException
     */
    public StringList getContentBusinessTypes(Context context) throws FrameworkException
    {
        return(getContentBusinessTypes(context, true));
    }

    /**
     * Get the business types that can be connected to this workspace vault.
     *
     * @param context the context user
     * @param mxExpand true to read the to types of the content relationship, false to query them through MQL leaving out hidden types
     * @return a list of business types
     * @exception FrameworkException
     */
    public StringList getContentBusinessTypes(Context context, boolean mxExpand) throws FrameworkException
    {
        // Returns the type names the content relationship may point to, sorted alphabetically; any
        // failure is wrapped in FrameworkException.
        StringList list;

        try
        {

			BusinessTypeList busList = null;

            //Get the list of business types that then can be connected
            if(mxExpand)
            {
                // Reads the allowed to-types straight from the relationship type definition, with
                // hidden types included.
                busList = (new RelationshipType(getContentRelationshipType())).getToTypes(context, false);

                list = new StringList(busList.size());

                for (BusinessTypeItr itr = new BusinessTypeItr(busList); itr.next();)
                {
                    list.add((itr.obj()).getName());
                }
            }
            else
            {
                // Use MQL query
            	String queryResult = null;
            	// The dump prints all to-type names first and then all their hidden flags, each
            	// separated by "|".
            	queryResult = MqlUtil.mqlCommand(context, "print relationship \"" + getContentRelationshipType() + "\" select totype totype.hidden dump |");

                StringList resultList = FrameworkUtil.split(queryResult, "|");

                // The split list is halved: the first half holds the names and the second the
                // flags at the same positions. For "Doc|Part|FALSE|TRUE" the types are [Doc, Part]
                // and the flags [FALSE, TRUE], so only Doc is kept.
                int len = resultList.size();
                int len2 = len / 2;
                list = new StringList(len2);

                int ii = 0;
                List typeList = resultList.subList(0, len2);
                List isInterfaceList = resultList.subList(len2, len);

                for (Iterator itrToTypes = isInterfaceList.iterator(); itrToTypes.hasNext();)
                {
                    String isInterface = (String) itrToTypes.next();
                    // A type is kept only when its hidden flag reads "FALSE"; ii advances for
                    // every flag so it stays aligned with typeList.
                    if ("FALSE".equalsIgnoreCase(isInterface))
                        list.add(typeList.get(ii));

                    ii++;

                }
            }

            // Both branches sort the same way, so callers get the same order whichever path is
            // taken.
            Collections.sort(list);

            return list;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the relationship used to connect vaulted objects to this  workspace vault.
     *
     * @return the relationship name as a string
     */
    public String getContentRelationshipType()
    {
        return(_contentRelationship);
    }

    /**
     * Same as getContentRelationshipType().
     */
    public String getDocumentRelationshipType()
    {
        return(getContentRelationshipType());
    }

    /**
     * Get the items contained in this workspace vault.
     *
     * @param context the context user
     * @param objSelects a string list of object selects
     * @param relSelects a string list of relationship selects
     * @param objWhere an expression to select objects with
     * @param relWhere an expression to select relationships with
     * @return a map list of related objects
     * @exception FrameworkException
     */
    public MapList getItems(Context context, StringList objSelects, StringList relSelects, String objWhere, String relWhere) throws FrameworkException
    {
        // Expands one level outward through the current content relationship with any type, so the
        // same folder can return different items after setContentRelationshipType.
        return(getRelatedObjects(context, _contentRelationship, "*", objSelects, relSelects, false, true, (short) 1, objWhere, relWhere));
    }

    /**
     * Get the events that can be subscribed to on this workspace vault.
     *
     * @return a list of subscribable events
     */
    public StringList getSubscribableEvents()
    {
        // A new list is built on every call, so callers may change what they get back without
        // affecting later calls.
        StringList list = new StringList(6);
        list.addElement(EVENT_CONTENT_ADDED);
        list.addElement(EVENT_CONTENT_REMOVED);
        list.addElement(EVENT_FOLDER_CREATED);
        list.addElement(EVENT_FOLDER_DELETED);
        list.addElement(EVENT_ROUTE_STARTED);
        list.addElement(EVENT_ROUTE_COMPLETED);

        return(list);
    }

    /**
     * Get the events that can be subscribed to on this workspace vault.
     *
     * @param context the context user
     * @return a list of subscribable events
     */
    public StringList getSubscribableEvents(Context context)
    {
        // Returns the same six events as the no-argument form; the context is not read.
        StringList list = new StringList(6);
        list.addElement(EVENT_CONTENT_ADDED);
        list.addElement(EVENT_CONTENT_REMOVED);
        list.addElement(EVENT_FOLDER_CREATED);
        list.addElement(EVENT_FOLDER_DELETED);
        list.addElement(EVENT_ROUTE_STARTED);
        list.addElement(EVENT_ROUTE_COMPLETED);

        return(list);
    }

    /**
     * Get a subscription manager for this workspace vault.
     *
     * @return a <code>SubscriptionManager</code>
     */
    public SubscriptionManager getSubscriptionManager()
    {
        // A new manager is made on every call; no manager is cached on this object.
        return(new SubscriptionManager(this));
    }

    /**
     * Get the sub vaults contained in this workspace vault.
     *
     * @param context the context user
     * @param objSelects a string list of object selects
     * @param objWhere an expression to select objects with
     * @return a map list of related objects
     * @exception FrameworkException
     */
    public MapList getSubVaults(Context context, StringList objSelects, String objWhere) throws FrameworkException
    {
        // Only direct sub folders are returned, one level outward through Sub Vaults.
        return(getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", objSelects, null, false, true, (short) 1, objWhere, null));
    }

    /**
     * Get the sub vaults contained in this workspace vault.
     *
     * @param context the context user
     * @param objSelects a string list of object selects
     * @param levels the number of levels to expand
     * @return a map list of related objects
     * @exception FrameworkException
     */
    public MapList getSubVaults(Context context, StringList objSelects, int levels) throws FrameworkException
    {
        // levels is cast to short; 0 expands the full sub tree.
        return(getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", objSelects, null, false, true, (short) levels, null, null));
    }

    /**
     * Get the object id of the parent workspace vault.
     *
     * @param context the context user
     * @return the parent object's id
     */
    public String getParentVaultId(Context context) throws FrameworkException
    {
        StringList objSelects = new SelectList(1);
        objSelects.add(DomainConstants.SELECT_ID);

        // Looks one level inward through Sub Vaults, so a top folder connected only to a workspace
        // finds no parent and the method returns an empty string.
        MapList mlistParent = getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", objSelects, null, true, false, (short) 1, null, null);
        String sParentId = "";
        // When several rows come back, only the first one is used.
        if(mlistParent.size()>0){
            try{
            // The row is tried as a HashMap and, if that cast fails, as a Hashtable, so either map
            // class returned by the expansion is read.
            sParentId = (String)((HashMap)mlistParent.get(0)).get(DomainConstants.SELECT_ID);
            } catch (Exception e){
                sParentId = (String)((Hashtable)mlistParent.get(0)).get(DomainConstants.SELECT_ID);
            }
        }

        return(sParentId);
    }

    /**
     * Get the information of the top level vault.
     *
     * @param context the context user
     * @param objSelects a string list of object selects
     * @return a map containing the requested data
     * @exception FrameworkException
     */
    public Map getTopLevelVault(Context context, StringList objSelects) throws FrameworkException
    {
        // Walks inward through Sub Vaults to full depth; the last row returned is taken as the
        // top-most ancestor.
        MapList mapList = getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", objSelects, null, true, false, (short) 0, null, null);

        int count = mapList.size();

        if (mapList.size() > 0) {
            // Example: for C inside B inside A, calling this on C returns rows [B, A] and A is the
            // result.
            return (Map) mapList.get(--count);
        } else {
            // A folder with no parent folder is its own top level, so its own data is returned for
            // the same selects.
            return (getInfo(context, objSelects));
        }
    }


    /**
     * Get the choices that can be passed to setUserPermissions.
     * The current choices are: none, read, read/write, add, remove, and add/remove.
     *
     * @return a list of acccess choices
     */
    public List getUserPermissionChoices()
    {
        // Callers share one unmodifiable list and cannot change it.
        return VAULT_ACCESS_CHOICES;
    }

    /**
     * Returns the user access for this workspace vault.
     *
     * @param context the context user
     * @return a map of user names mapped to the access granted to the workspace vault
     * @exception FrameworkException
     */
    public Map getUserPermissions(Context context) throws FrameworkException
    {
        try
        {
            // Same property and default as in createSubVault, so reads and writes of permissions
            // use the same model.
            String folderSecurityModel = "false";
            try {
            	folderSecurityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");
            } catch(Exception e) {
               //ignore
            }
            Map map ;
            //Passed on the type of access required.
             if("true".equalsIgnoreCase(folderSecurityModel)) {
                 // Any exception from either path, FrameworkException included, is wrapped again
                 // before leaving.
                 map = getUserPermissions_new(context);
             } else {
                 map = getUserPermissions_old(context);
             }
            return map;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the user access granted through object ownership, leaving out the primary ownership.
     *
     * @param context the context user
     * @return a map of user names mapped to access
     */
    public Map getUserPermissions_new(Context context) throws FrameworkException {
        // Builds user name to access from the ownership entries recorded on this object itself,
        // skipping the primary ownership.
        try{
            String contextObjId = getId(context);
            // Each row of the access summary carries "comment", "id", "name" and "access" entries,
            // which the loop reads.
            MapList accessSummaryList = com.calnera.apps.domain.DomainAccess.
                                      getAccessSummaryList(context, contextObjId);
            Map userPermMap = new HashMap(accessSummaryList.size());
            String assignment = null;
            for (Iterator accessItr = accessSummaryList.iterator(); accessItr.hasNext(); ) {
                Map accessMap = (Map)accessItr.next();
                assignment = (String)accessMap.get("comment");
                // Rows whose comment reads "Primary" in any case are skipped, so the object's main
                // owner never appears in the result.
                if ("Primary".equalsIgnoreCase(assignment)) {
                    continue;
                }
                String user = (String)accessMap.get("id");
                // Only the part of "id" before the first ":" is compared with this object's id;
                // for an id such as "A:B" the compared value is "A".
                StringTokenizer token = new StringTokenizer(user, ":");
                if (token.hasMoreTokens()) {
                    user = token.nextToken();
                }
                // only entries owned directly by this object are listed
                if (contextObjId.equals(user)) {
                    // The access value is stored exactly as the summary gives it, not converted to
                    // one of the six permission choices.
                    String bitsPg = (String)accessMap.get("access");
                    // The key is the name up to the first "_PRJ", matching the user+"_PRJ" key
                    // written by setUserPermissions_new; for "user1_PRJ" the key is "user1".
                    userPermMap.put(((String)accessMap.get("name")).split("_PRJ")[0], bitsPg);
                }
            }
            return userPermMap;
       } catch (Exception e){
    	   throw new FrameworkException(e);  
    	   }
    }

    /**
     * Returns the user access granted by the Workspace Access Grantor.
     *
     * @param context the context user
     * @return a map of user names mapped to access
     */
    public Map getUserPermissions_old(Context context) throws FrameworkException
    {

      try{
        Map map;
        // Only access entries granted by the Workspace Access Grantor are read, so grants made by
        // other grantors never appear.
        AccessList list = getAccessForGrantor(context,"Workspace Access Grantor");
        map = new HashMap(list.size());

        Access access;
        String sAccess;
        for(Iterator itr = list.iterator(); itr.hasNext();)
        {
            access = (Access)itr.next();
            // Each access entry is turned into whatever label AccessUtil.checkAccess produces for
            // its bits.
            sAccess = AccessUtil.checkAccess(access);
            // A user appearing twice keeps the label of the last entry.
            map.put(access.getUser(), sAccess);
        }

        return(map);
       }catch(Exception e){throw new FrameworkException(e);}
    }
    /**
     * Get the workspace vaults for a vault holder. The workspace vaults include folders and folder structure.
     * @param context the context user
     * @param objSelects the info to retrieve for the root and sub objects
     * @param level the number of levels to expand, pass 0 for full structure expansion
     * @return a map list of objects
     */
    public static MapList getWorkspaceVaults(Context context, VaultHolder holder, StringList objSelects, int level) throws FrameworkException
    {
        // The holder must be a DomainObject at run time or the cast throws ClassCastException.
        return getWorkspaceVaults(context, (DomainObject) holder, objSelects, level);
    }

    /**
     * Get the workspace vaults for a domain object. The workspace vaults include folders and folder structure.
     * @param context the context user
     * @param objSelects the info to retrieve for the root and sub objects
     * @param level the number of levels to expand, pass 0 for full structure expansion
     * @return a map list of objects
     */
    protected static MapList getWorkspaceVaults(Context context, DomainObject parent, StringList objSelects, int level) throws FrameworkException
    {
        MapList mapList = null;

        // Level 1 follows only Workspace Vaults, which returns just the top folders of the holder.
        String vaultTypes = RELATIONSHIP_WORKSPACE_VAULTS;

        // Any other level also follows Sub Vaults, so nested folders are reached; 0 expands the
        // whole tree.
        if(level != 1)
        {
            vaultTypes += "," + RELATIONSHIP_SUB_VAULTS;
        }

        // Outward expansion with any type and no where clause, so older revisions are included,
        // unlike getLatestWorkSpaceVaults.
        mapList = (MapList)((DomainObject)parent).getRelatedObjects(context, vaultTypes, "*", objSelects, null, false, true, (short) level, null, null);

        return mapList;
    }
    /**
     * Get the WorkspaceVault's for a domain object.
     * including the latest object  workspace, workspacevault and linkedfolder.
     * @param context the context user
     * @param objSelects the info to retrieve for the root and sub objects
     * @param level the number of levels to expand, pass 0 for full structure expansion
     * @return a map list of objects
     */
    protected static MapList getLatestWorkSpaceVaults(Context context, DomainObject parent, StringList objSelects, int level) throws FrameworkException
    {
        // Restricts the result to Workspace and Workspace Vault types and, past level 1, also
        // follows Linked Folders.
        String vaultTypes = RELATIONSHIP_WORKSPACE_VAULTS;
        String objTypes = DomainObject.TYPE_WORKSPACE + "," + DomainObject.TYPE_WORKSPACE_VAULT ;

        if(level != 1)
        {
            vaultTypes += "," + RELATIONSHIP_SUB_VAULTS + "," + RELATIONSHIP_LINKED_FOLDERS;
        }

        // The object where clause keeps only last revisions, so cloneStructure copies only the
        // newest revision of each folder.
        return ((DomainObject)parent).getRelatedObjects(context, vaultTypes, objTypes, objSelects, null, false, true, (short) level, "revision==last", null);
    }

    /**
     * Remove a list of vaulted content from this workspace vault.
     *
     * @param context the context user
     * @param ids a list of relationship IDs to remove
     * @exception FrameworkException
     */
    public void removeItems(Context context, String ids[]) throws FrameworkException
    {
        try
        {

            // The context is pushed before the transaction starts and popped in finally after
            // commit or abort, so the pop always matches the push.
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);
            // ids are relationship ids, not object ids; passing object ids disconnects nothing
            // useful and fails inside disconnect. A null array throws at Arrays.asList and is
            // aborted and wrapped like any other failure.
            Iterator itr = Arrays.asList(ids).iterator();
            while(itr.hasNext())
            {
                String id = (String) itr.next();
                // All disconnects share one transaction, so one failure aborts every removal in
                // the call; an empty array commits nothing.
                DomainRelationship.disconnect(context, id);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            // Abort runs before the finally pop, so the transaction is closed under the pushed
            // context it was started in.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Set the relationship used to connect vaulted objects to this  workspace vault.
     * By default, this is Vaulted Objects.
     *
     * @param rel the name of the relationship
     */
    public void setContentRelationshipType(String rel)
    {
        // Changes only this instance; other WorkspaceVault objects keep their own relationship.
        _contentRelationship = rel;
    }

    /**
     * Set the owner of this workspace vault.  Also grant "Add Remove" rights to the new owner.
     *
     * @param context the context user
     * @param name the name of the new owner
     * @exception FrameworkException
     */
    public void setOwner(Context context, String name) throws FrameworkException
    {
        // The transaction starts before the try, so only failures inside it are aborted here.
        ContextUtil.startTransaction(context, true);
        try
        {
            // The owner change and the grant below share the transaction, so a failed grant also
            // undoes the owner change.
            super.setOwner(context, name);

            //Grant "Add Remove" rights to the owner
            Map grantees = new HashMap(1);
            grantees.put(name, "Add Remove");
            // The grant goes through setUserPermissions, so it also reaches sub folders that are
            // not Specific.
            setUserPermissions(context, grantees);

            ContextUtil.commitTransaction(context);
        }
        catch(Exception e)
        {
            // Abort before rethrow means callers see either both changes committed or neither.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Grant or revoke user permission on this workspace vault using the given map of
     * grantee user names mapped to access rights. A value of "None" revokes the access.
     * <p>
     * Valid choices for access are "None", "Read", "Read Write", "Add", "Remove" and "Add Remove".
     *
     * @param context the context user
     * @param grantees a map of grantee names mapped to access rights
     * @exception FrameworkException
     * @see #getUserPermissionChoices
     * @see #setUserPermissions(Context, Map, BusinessObjectList)
     */
    public void setUserPermissions(Context context, Map grantees) throws FrameworkException
    {
        // Builds a one-element list holding this folder, so the grant covers this folder and its
        // non-Specific sub folders.
        BusinessObjectList objL = new BusinessObjectList(1);
        objL.add((BusinessObject)this);
        setUserPermissions(context, grantees, objL);
    }

    /**
     * Grant or revoke user permission using the given map of grantee user names mapped to
     * access rights for the BusinessObjectList objects passed as a parameter, and the
     * sub folders of these objects that don't have specific access. A value of "None"
     * revokes the access.
     * <p>
     * Valid choices for access are "None", "Read", "Read Write", "Add", "Remove" and "Add Remove".
     *
     * @param context the context user
     * @param grantees a map of grantee names mapped to access rights
     * @param objs a list of workspace vaults to apply these grant to
     * @exception FrameworkException
     * @see #getUserPermissionChoices
     * @see #setUserPermissions(Context, Map)
     */
    public void setUserPermissions(Context context, Map grantees, BusinessObjectList objs) throws FrameworkException
    {
        /**
         * Collect the given objects and their sub folders which don't have specific access,
         * then apply the grants to all of them.
         */
        MapList objList = new MapList();

        // A null or empty list does nothing: no expansion, no grant and no transaction.
        if ((objs != null) && (objs.size() > 0)) {
            Iterator itr      = objs.iterator();
            String   relPatt  = RELATIONSHIP_SUB_VAULTS;
            // Sub folders whose Access Type is "Specific" are filtered out of the expansion, so
            // they keep their own permissions; the given objects themselves are always included
            // whatever their access type.
            String   objWhere = SELECT_ACCESS_TYPE + " != Specific";


            final StringList selectStable = new StringList(1);
            selectStable.add(DomainConstants.SELECT_ID);
            // doneList keeps an id from being added twice, for example when both a folder and one
            // of its sub folders are passed in.
            final StringList doneList = new StringList();

            while (itr.hasNext()) {
                DomainObject dObj= (DomainObject)itr.next();
                String id = dObj.getId();
                // Each given object is added as a row holding only its id, which is the shape
                // setUserPermissions(Context, Map, MapList) reads.
                if(!doneList.contains(id))
                {
                    doneList.add(id);
                    Map m = new HashMap();
                    m.put(DomainConstants.SELECT_ID, id);
                    objList.add(m);
                }
                // Outward full-depth expansion through Sub Vaults for Workspace Vault types,
                // selecting only ids. Example: F with sub folders A (Inherited) and B (Specific)
                // yields rows for F and A.
                MapList mlist = dObj.getRelatedObjects(context, relPatt,
                                                   DomainObject.TYPE_WORKSPACE_VAULT,
                                                   selectStable,
                                                   null,
                                                   false,
                                                   true,
                                                   (short)0,
                                                   objWhere,
                                                   "");
                if(mlist != null && mlist.size()>0){
                    for(int i = 0; i< mlist.size(); i++){
                        String objectId = (String) ((Map)mlist.get(i)).get(DomainConstants.SELECT_ID);
                        // Rows already collected from an earlier object are not added again.
                        if(!doneList.contains(objectId))
                        {
                            doneList.add(objectId);
                            Map m = new HashMap();
                            m.put(DomainConstants.SELECT_ID, objectId);
                            objList.add(m);
                        }
                    }
                }


            }

            // The collected rows go through the model dispatch, so one grant call covers all of
            // them.
            setUserPermissions(context, grantees, objList);

        }
    }

    /**
     * Grant or revoke user permission using the given map of grantee user names mapped to
     * access rights for the objects passed. A value of "None" revokes the access.
     * <p>
     * Valid choices for access are "None", "Read", "Read Write", "Add", "Remove" and "Add Remove".
     *
     * @param context the context user
     * @param grantees a map of grantee names mapped to access rights
     * @param objs a list of map objects, each with the object ID under the key "id"
     * @exception FrameworkException
     * @see #getUserPermissionChoices
     * @see #setUserPermissions(Context, Map)
     */
    public void setUserPermissions(Context context, Map grantees, MapList objs) throws FrameworkException
    {
        // Both permission paths receive the same rows; a null or empty list returns without
        // reading the property.
        if ((objs != null) && (objs.size() >= 1)) {

           String folderSecurityModel = "false";
            try {
            	folderSecurityModel = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");
            } catch(Exception e) {
               //ignore
            }
            //Passed on the type of access required.
             if("true".equalsIgnoreCase(folderSecurityModel)) {
                 // The property is read again on every call, so a change to it takes effect on the
                 // next grant.
                 setUserPermissions_new(context, grantees, objs);
             } else {
                 setUserPermissions_old(context, grantees, objs);
             }
        }
     else {
    	 return;
        }
        }

    /**
     * Grant or revoke user permission through object ownership for the objects passed.
     * A value of "None" deletes the user's ownership; any other value is used as the
     * ownership access.
     *
     * @param context the context user
     * @param grantees a map of grantee names mapped to access rights
     * @param objs a list of map objects, each with the object ID under the key "id"
     * @exception FrameworkException
     */
    private void setUserPermissions_new(Context context, Map grantees, MapList objs) throws FrameworkException {
        // Applies each grantee's access to every listed object as an ownership entry, all in one
        // transaction; any failure, such as an unknown user, aborts every change.
        if ((objs != null) && (objs.size() >= 1)) {
            ContextUtil.startTransaction(context, true);

            try{
                String objId = "";
                new AccessUtil().getAccessList();
                for(int i=0 ; i < objs.size() ; i++){
                    // Each row must carry the object id under the key "id".
                    objId = (String)((Map) objs.get(i)).get("id");

                    for(Iterator iterator = grantees.keySet().iterator(); iterator.hasNext();)
                    {
                        String user = (String)iterator.next();
                        String access = (String)grantees.get(user);
                        // Every grantee must map to a non-null value; a null value throws here and
                        // aborts the transaction.
                        if (access.equals("None")) {
                            // "None" deletes the ownership entry keyed user+"_PRJ"; this is the
                            // same key that getUserPermissions_new strips back to the user name.
                            DomainAccess.deleteObjectOwnership(context, objId,
                                                        null,
                                                        user+"_PRJ",
                                                        "Multiple Ownership For Object");
                            continue;
                        }
                        // Any other value is passed through as the access name of the new
                        // ownership entry, made for the person object found by user name.
                        DomainAccess.createObjectOwnership(context, objId,Person.getPerson(context,user).getId(),
                                    access,"Multiple Ownership For Object");
                    }
                }
                // Commit happens once, after every object and grantee have been handled.
                ContextUtil.commitTransaction(context);
            } catch (Exception e){
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }

        } else {
            return;
        }

    }

    /**
     * Grant or revoke user permission by the Workspace Access Grantor for the objects passed
     * and their content. A value of "None" revokes the access.
     * <p>
     * Valid choices for access are "None", "Read", "Read Write", "Add", "Remove" and "Add Remove".
     *
     * @param context the context user
     * @param grantees a map of grantee names mapped to access rights
     * @param objs a list of map objects, each with the object ID under the key "id"
     * @exception FrameworkException
     */
    private void setUserPermissions_old(Context context, Map grantees, MapList objs) throws FrameworkException
    {
         // Grants or revokes access as the Workspace Access Grantor on each listed folder and on
         // the content that needs grants, in one transaction.
         if ((objs != null) && (objs.size() >= 1)) {
            ContextUtil.startTransaction(context, true);

            try
            {
                // Users mapped to "None" are collected here and revoked after the grants are
                // applied.
                StringList noAccess = new StringList();

                //Change the access for the top level container's objects
                AccessUtil au = new AccessUtil();
                // The list is fetched before the setter calls below and is only read after them,
                // when it is checked for size and passed to grantAccessRights.
                AccessList clone = au.getAccessList();
                for(Iterator iterator = grantees.keySet().iterator(); iterator.hasNext();)
                {
                    String user = (String)iterator.next();
                    String access = (String)grantees.get(user);

                    // Each value maps to one AccessUtil setter for that user; a value matching
                    // none of the six choices is silently ignored.
                    if (access.equals("None"))  {
                        noAccess.add(user);
                    }else if (access.equals("Read")) {
                        au.setRead(user);
                    }else if (access.equals("Read Write")) {
                        au.setReadWrite(user);
                    }else if (access.equals("Add")) {
                        au.setAdd(user);
                    }else if (access.equals("Remove")) {
                        au.setRemove(user);
                    }else if (access.equals("Add Remove")) {
                        au.setAddRemove(user);
                    }
                }

                boolean HasNoAccess = false;
                if (noAccess.size()> 0) {
                    HasNoAccess =true;
                }

                String vaultedObjectsRel     = _contentRelationship;
                // The property lists symbolic content type names separated by commas; each is
                // resolved to its schema name and trimmed.
                StringList grantTypesStringList = FrameworkUtil.split(FrameworkProperties.getProperty(context, "emxFramework.FolderContentTypesThatRequireGrants"), ",");
                StringList grantTypesStringListFinal = new StringList();
                for(int j=0; j < grantTypesStringList.size() ;j++){
                    String symType = (String)grantTypesStringList.get(j);
                    symType = PropertyUtil.getSchemaProperty(context, symType);
                    grantTypesStringListFinal.add(symType.trim());
                }
                // The list's printed form is turned into a type pattern: brackets are cut and ", "
                // becomes ","; for example "[Document, Part]" becomes "Document,Part".
                String grantTypes = grantTypesStringListFinal.toString();
                grantTypes = grantTypes.substring(1, grantTypes.length()-1);
                grantTypes = FrameworkUtil.findAndReplace(grantTypes,", ", ",");
                String holderTypes           = "";
                // When this property is "true", content whose type is not in the list, such as a
                // subtype matched by the pattern, still gets grants.
                String inclSubTypesProp      = FrameworkProperties.getProperty(context, "emxFramework.IncludeSubTypesForGrants");
                StringList objSelects        = new StringList(1);
                objSelects.add(DomainObject.SELECT_ID);
                objSelects.add(WorkspaceVault.SELECT_ACCESS_TYPE);
                objSelects.add(DomainObject.SELECT_TYPE);
                // Holder ids and their grantees are read only when some user is being revoked,
                // since they are only needed to check shared content.
                if(HasNoAccess){
                    objSelects.add(WorkspaceVault.SELECT_HOLDER_ID2);
                    objSelects.add(WorkspaceVault.SELECT_HOLDER_GRANTEE2);
                }
                // Holds content rows held by more than one folder, which are revoked per grantee
                // in the second revoke loop below.
                MapList vaultedObjGrantsList = new MapList();
                Iterator dataItr = null;
                BusinessObjectList busObjs = new BusinessObjectList();
                // Grants and revokes are made as the Workspace Access Grantor person so they show
                // up under that grantor; the context is popped in finally before commit or abort.
                ContextUtil.pushContext(context, "Workspace Access Grantor", null, null);
                try{
                    for(int i=0 ; i < objs.size() ; i++){
                        // Every listed folder is added to busObjs, so it always receives the
                        // grants and revokes itself.
                        DomainObject obj = DomainObject.newInstance(context,(String)((Map) objs.get(i)).get("id"));
                        busObjs.add(obj);

                        // Content is read one level outward through this instance's content
                        // relationship, limited to the grant type pattern.
                        MapList vg = obj.getRelatedObjects(context, vaultedObjectsRel, grantTypes,
                                                           objSelects, null, false, true,
                        (short)1, null,"");

                        dataItr = vg.iterator();
                        while(dataItr.hasNext())
                        {
                        	Map temp = (Map)dataItr.next();
                        	String id = (String)temp.get("id");
                        	BusinessObject bsobj = new BusinessObject(id);
                        	String type = (String)temp.get("type");
                        	String accessType = (String)temp.get(WorkspaceVault.SELECT_ACCESS_TYPE);
                        	// Content is skipped when its type is not in the list while subtypes
                        	// are excluded, or when its Access Type is set and is not "Inherited".
                        	// Content with no Access Type value, such as a document, is processed;
                        	// a folder marked "Specific" is skipped.
                        	if((!grantTypesStringListFinal.contains(type) && !"true".equalsIgnoreCase(inclSubTypesProp)) || ((accessType==null || "".equals(accessType) || !"Inherited".equals(accessType)) && accessType!=null && !("".equals(accessType)))){

                        		continue;
                        	}
                        	else{
	                       	 // Without revokes every matching content item joins busObjs; with
	                       	 // revokes, only items held by a single folder do.
	                       	 if (HasNoAccess) {
	                                     StringList granteeStringList;
	                                     try {
	                                         // A single holder comes back as a String, so the
	                                         // ClassCastException path wraps it into a one-element
	                                         // list.
	                                         granteeStringList  = (StringList)temp.get(WorkspaceVault.SELECT_HOLDER_ID2);
	                                     } catch (ClassCastException nce){
	                                         granteeStringList = new StringList(1);
	                                         granteeStringList.addElement((String)temp.get(WorkspaceVault.SELECT_HOLDER_ID2));
	                                     }
	                                     // Content held by more than one folder goes only to
	                                     // vaultedObjGrantsList and is left out of busObjs, so it
	                                     // receives none of this call's grants either.
	                                     if (granteeStringList.size() > 1) {
	                                         vaultedObjGrantsList.add(temp);
	                                     } else {
	                                    	 busObjs.add(bsobj);
	                                     }
	                             } else {
	                            	 // Content joining busObjs receives the grants and, for each
	                            	 // revoked user, a revoke attempt.
	                            	 busObjs.add(bsobj);
	                             }
	                        }
                       }
                  }
                  //Grant the access with triggers switched off
                  if (clone.size()>0) {
                      // Triggers are switched off only for the grant call and switched back on in
                      // finally, even if granting throws.
                      MqlUtil.mqlCommand(context, "trigger off", true);
                      try {
                           BusinessObject.grantAccessRights(context, busObjs, clone);
                      } finally {
                           MqlUtil.mqlCommand(context, "trigger on", true);
                      }
                  }

                  // Each revoked user is revoked on every object in busObjs, then on shared
                  // content only where appropriate.
                  for (Iterator iter = noAccess.iterator(); iter.hasNext();) {
                       String grantee = (String)iter.next();
                       for(Iterator objItr = busObjs.iterator(); objItr.hasNext(); ) {
                           BusinessObject bsObject = (BusinessObject)objItr.next();
                        // Just in case that a revoke of all access fails due to null pointer etc.
                        // we will trap it here so we don't lose everything.
                        ContextUtil.setSavePoint(context, "REVOKE_ACCESS");
                        // Each revoke runs behind a savepoint; a failed revoke, for example when
                        // the user held no grant there, rolls back only that savepoint and the
                        // loop goes on.
                        try {
                            MqlUtil.mqlCommand(context, "modify bus $1 revoke grantor $2 grantee $3",
                                    bsObject.getObjectId(), "Workspace Access Grantor", grantee);

                        } catch(Exception e) {
                           //just on error.....rollback the savepoint
                           //swallow up the exception and use it as a
                           //way to know that there were no switch setting
                           //within this object.
                           ContextUtil.abortSavePoint(context, "REVOKE_ACCESS");
                        }
                       }

                       // For shared content the user is revoked only when their name appears
                       // exactly once among the holder grantees. For grantees [u1, u2, u1], u2 is
                       // revoked but u1 is kept because another holder still grants to u1.
                       for (Iterator iter2 = vaultedObjGrantsList.iterator(); iter2.hasNext();) {
                            Map seq = (Map) iter2.next();
                            StringList stringList = (StringList)seq.get(WorkspaceVault.SELECT_HOLDER_GRANTEE2);
                            // A user not among the holder grantees of a shared item gets no revoke
                            // attempt on it.
                            if (stringList.contains(grantee))
                                if(stringList.indexOf(grantee)==stringList.lastIndexOf(grantee)){
                                    // The same savepoint pattern protects each shared-content
                                    // revoke.
                                    BusinessObject busObject = new BusinessObject((String)seq.get(DomainConstants.SELECT_ID));
                                    ContextUtil.setSavePoint(context, "REVOKE_ACCESS");
                                    try {
                                        MqlUtil.mqlCommand(context, "modify bus $1 revoke grantor $2 grantee $3",
                                                busObject.getObjectId(), "Workspace Access Grantor", grantee);
                                    } catch(Exception e) {
                                    //just on error.....rollback the savepoint
                                    //swallow up the exception and use it as a
                                    //way to know that there were no switch setting
                                    //within this object.
                                    ContextUtil.abortSavePoint(context, "REVOKE_ACCESS");
                                  }

                                }
                       }
                  }
                 }catch(Exception e) { throw e;
                 }finally{
                    ContextUtil.popContext(context);
                  }
                // Commit runs after the grantor context was popped, back in the caller's context.
                ContextUtil.commitTransaction(context);
            }catch(Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
          } else {
            return;
          }
    }


    /**
      * Check for existence of Document by its name
      * @param context the context user.
      * @param sFileName value string represents the name of file.
      * @return boolean value represents true if File Object is existing else false.
      * @exception FrameworkException if operation fails
      */
     public boolean isDocumentExists(Context context, String sFileName) throws FrameworkException {
         try {
           // The null check sits after the push and inside the try, so finally still pops the
           // context and the IllegalArgumentException reaches the caller wrapped in
           // FrameworkException.
           ContextUtil.pushContext(context);
           // A null name is refused; any other string, the empty string included, is compared as
           // is.
           if (sFileName == null) {
               throw new IllegalArgumentException("File Name Name is null");
           }
           boolean bStatus = false;


            String titleSelect = "attribute["+ ATTRIBUTE_TITLE +"]";
            StringList docSelects = new StringList(1);
            docSelects.add(titleSelect);
            // Looks one level outward through Vaulted Documents at Document objects, reading only
            // their Title.
            MapList mlDocument = getRelatedObjects(context,
                                                RELATIONSHIP_VAULTED_DOCUMENTS,
                                                TYPE_DOCUMENT,
                                                docSelects,
                                                null,
                                                false,
                                                true,
                                                (short)1,
                                                null,
                                                "");

            if(null != mlDocument)
            {
                for (Iterator docItr = mlDocument.iterator(); docItr.hasNext();)
                {
                    Map docMap = (Map) docItr.next();
                    // The match is exact and case sensitive on Title; the first match ends the
                    // search.
                    if (sFileName.equals(docMap.get(titleSelect)))
                    {
                        bStatus = true;
                        break;
                    }
                }
            }

            return  bStatus;
         } catch(Exception e) {
             throw new FrameworkException(e);
         }
         finally {
             ContextUtil.popContext(context);
         }
     }

     /**
      * Check for existence of Sub fold by its name
      * @param context the context user.
      * @param sSubFolderName value string represents the name of the sub folder.
      * @return boolean value represents true if sub folder existing else false.
      * @exception FrameworkException if operation fails
      */
     public boolean isSubFolderExists(Context context, String sSubFolderName) throws FrameworkException {
         try {
           // Same push, check and pop order as isDocumentExists.
           ContextUtil.pushContext(context);
           if (sSubFolderName == null) {
               throw new IllegalArgumentException("Sub-Folder Name is null");
           }
           boolean bStatus = false;
            // Only direct sub folders are checked, by exact, case-sensitive name.
            String sSelect = "from[" + RELATIONSHIP_SUB_VAULTS + "].to.name";
            StringList slSubFolder = getInfoList(context, sSelect);
            // A folder with no sub folders gives no match and returns false.
            if((null != slSubFolder) && slSubFolder.contains(sSubFolderName))
            {
                bStatus = true;
           }
            return  bStatus;
         } catch(Exception e) {
             throw new FrameworkException(e);
         }
         finally {
             ContextUtil.popContext(context);
         }
     }



    /**
     * Populate Workspace Vault with externally sourced content.
     *
     * @param context the context user
     * @param type the relationship type
     * @param busObj the object to connect
     * @exception FrameworkException
     */
    public void addSourcingItem(Context context, RelationshipType type, BusinessObject busObj) throws FrameworkException
    {
        DomainObject dom = new DomainObject(busObj);
        try {

            // Check that the user has 'toconnect' access on the object.
            if (!dom.checkAccess(context, (short)((new Integer((String)AccessUtil._accessBits.get("toconnect"))).intValue()) ) ) {
                // Before connecting, the caller's access on the object is checked for the
                // "toconnect" bit; when missing, the company owning the object's vault supplies
                // the localized message.
                Company company = Company.getCompanyForVault(context, dom.getVault());
                // The message is filled with the object's type and revision, this folder's name
                // and the user; it is then wrapped again by the catch below.
                throw new FrameworkException(
                    StringResource.format(
                        FrameworkStringResource.getString(
                            "emxFramework.Beans.Workspace.NoToConnectAccess", company.getName(), context.getLocale()),
                            "type", dom.getTypeName(),
                            "name", this.getName(context),
                            "revision", dom.getRevision(),
                            "user", context.getUser()
                    )
                );
            }

            // Make Relationship between Workspace Vault and BusObject
            DomainRelationship.connect(context, this, type, dom);
        } catch (Exception e) {
            // Every failure, including the access refusal above, leaves as FrameworkException.
            throw new FrameworkException(e);
        }
    }

    /**
     * Clone the folder structure of this workspace vault to a vault holder.
     *
     * @param context the context user
     * @param newName the name of the cloned vault
     * @param parent a workspace, or other vault holder object, that is to receive the clone
     * @param relName the relationship to connect the clone with
     * @return the new workspace vault
     * @exception FrameworkException
     */
    public WorkspaceVault cloneFolderStructure(Context context, String newName, DomainObject parent, String relName) throws FrameworkException {
        // Defaults to creating every folder new, without cloning Specific folders.
        return cloneFolderStructure(context, newName, parent, relName, false);
    }

    /**
     * Clone the folder structure of this workspace vault to a vault holder.
     *
     * @param context the context user
     * @param newName the name of the cloned vault
     * @param parent a workspace, or other vault holder object, that is to receive the clone
     * @param relName the relationship to connect the clone with
     * @param isSorceFolderSpecific true to clone folders with specific access instead of creating them
     * @return the new workspace vault
     * @exception FrameworkException
     */
    public WorkspaceVault cloneFolderStructure(Context context, String newName, DomainObject parent, String relName, boolean isSorceFolderSpecific) throws FrameworkException {
        WorkspaceVault vault = null;

        try
        {
            // Builds an empty copy of this folder and its sub folder tree under parent, without
            // content, in one transaction.
            ContextUtil.startTransaction(context, true);
            parent.openObject(context);

            // The parent's storage vault is used only when a Specific source is cloned; a newly
            // created folder goes to the context's vault.
            String vaultName = parent.getVault();

            String objPhysicalId = "";
            String parentId = parent.getId();
            String objectWorkspaceId = getId(context);
            String sourceFolderAccessType = getAttributeValue(context, ATTRIBUTE_ACCESS_TYPE);

            // Folders placed under a Workspace Template get the template folder policy; all others
            // get the plain Workspace Vault policy.
            String policyName = DomainConstants.POLICY_WORKSPACE_VAULT;
            String parentType = parent.getType(context);
            if(parentType.equals(TYPE_WORKSPACE_TEMPLATE)) {
                policyName = DomainConstants.POLICY_TEMPLATE_WORKSPACE_VAULT;
            }
            MQLCommand mql = new MQLCommand();
            // As in create, the new folder's revision is the parent's physical id, cut at the
            // first newline of the MQL result.
            mql.executeCommand(context,"print bus "+parentId+" select physicalid dump |");
            String strResult = mql.getResult();
            objPhysicalId = strResult.substring(0,strResult.indexOf("\n"));
            vault = new WorkspaceVault();


            // Only a Specific source with isSorceFolderSpecific true is cloned, which carries its
            // attributes over; otherwise a fresh Workspace Vault is created.
            if ("Specific".equals(sourceFolderAccessType) && isSorceFolderSpecific) {
                 BusinessObject obj = cloneObject(context, newName, objPhysicalId, vaultName);
                 vault = (WorkspaceVault)DomainObject.newInstance(context,obj,"Team");
            } else {
                 // A created folder takes newName and the chosen policy at once, while a cloned
                 // one gets its policy set just below.
                 vault.createObject(context, TYPE_WORKSPACE_VAULT, newName, objPhysicalId, policyName, context.getVault().getName());
            }

            // The policy is set again for both branches, so a cloned folder ends up with the
            // policy picked from the parent type, not the source's.
            vault.open(context);
            vault.setPolicy(context,policyName);
            vault.update(context);

            //Reset the count attribute.
            AttributeList attributeList = new AttributeList();
            // Count is reset to "0" so the copy does not carry the source's counter.
            attributeList.addElement(new Attribute(new AttributeType(ATTRIBUTE_COUNT),"0"));
            vault.setAttributes(context, attributeList);
            // Access Type is copied from the source, so the copy keeps Specific or Inherited
            // behaviour.
            vault.setAttributeValue(context, ATTRIBUTE_ACCESS_TYPE, sourceFolderAccessType);

            // Sub folders are rebuilt beneath the copy with the same Specific-cloning rule; the
            // map is null, so the source-to-copy mapping is not kept.
            cloneFolders(context, this, vault, null, isSorceFolderSpecific);

            //connect the new vault to the parent vault or workspace
            vault.setRelatedObject(context, relName, false, parent.getId());

            // The parent is closed only after the connect; any failure aborts the whole copy.
            parent.closeObject(context, true);

            ContextUtil.commitTransaction(context);

        }
        catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

        return(vault);
    }

    /**
     * Clone the sub folders of a vault
     *
     * @param context the context user
     * @param vault the vault to clone
     * @param parent the object to hold the cloned workspace vault
     * @param map is the map structure to represent the clone export between source and target
     * @throws Exception
     */
    protected static void cloneFolders(Context context, DomainObject vault, DomainObject parent, Map map) throws Exception
    {
        // Defaults to creating sub folders new rather than cloning Specific ones.
        cloneFolders(context, vault, parent, map, false);
    }

    /**
     * Clone the sub folders of a vault
     *
     * @param context the context user
     * @param vault the vault to clone
     * @param parent the object to hold the cloned workspace vault
     * @param map is the map structure to represent the clone export between source and target
     * @param sorceFolderAccess_ProjectAccess true to clone folders with specific access instead of creating them
     * @throws Exception
     */
    protected static void cloneFolders(Context context, DomainObject vault, DomainObject parent, Map map, boolean sorceFolderAccess_ProjectAccess) throws Exception
    {
        // Like cloneStructure but without content: folders are rebuilt level by level from one
        // expansion, each under the copy of its parent.
        StringList objectSelects2 = new StringList(11);
        objectSelects2.add(DomainConstants.SELECT_ID);
        objectSelects2.add(DomainConstants.SELECT_TYPE);
        objectSelects2.add(DomainConstants.SELECT_NAME);
        objectSelects2.add(DomainConstants.SELECT_POLICY);
        objectSelects2.add(DomainConstants.SELECT_DESCRIPTION);
        objectSelects2.add(SELECT_CONTENT_ID);
        objectSelects2.add(SELECT_CONTENT_RELTYPE);
        objectSelects2.add(SELECT_CONTENT_HASFILE);
        objectSelects2.add(SELECT_CONTENT_ID2);
        objectSelects2.add(SELECT_CONTENT_RELTYPE2);
        objectSelects2.add(SELECT_CONTENT_HASFILE2);
        objectSelects2.add(WorkspaceVault.SELECT_ACCESS_TYPE);
        // Full-depth expansion through Workspace Vaults and Sub Vaults in the caller's context,
        // with all revisions included.
        MapList objects = getWorkspaceVaults(context, vault, objectSelects2, 0);

        // The root row is read with getInfo, so its multi-value entries may come back as a String
        // for a single value.
        Map mainContainer = vault.getInfo(context, objectSelects2);

        // The root row goes first so the loop maps it to the target parent before any sub folder
        // needs it.
        objects.add(0, mainContainer);
        DebugUtil.debug("Data is " + objects);

        Map parents = new HashMap(1);
        parents.put("0", parent);

        Map data;
        if(map == null)
        {
            map = new HashMap();
        }

        for(Iterator itr = objects.iterator(); itr.hasNext();)
        {
            data = (Map) itr.next();
            DomainObject curObject = null;

            //Get original Id
            String origId = (String) data.get(DomainConstants.SELECT_ID);

            // Rows the caller cannot read are skipped.
            if(origId.equalsIgnoreCase("#DENIED!"))
            {
               continue;
            }
            // The root row creates nothing; its level-0 entry is already the target parent.
            if(origId.equals(vault.getObjectId(context)))
            {
               // The target parent is wrapped as a WorkspaceVault for the root row; the cast
               // requires newInstance to return that class.
               curObject = (WorkspaceVault)DomainObject.newInstance(context, parent);
            }
            else
            {
               String level = (String) data.get("level");
               String rel = (String) data.get("relationship");
               // The parent of each row is the newest copy at the level above, as in
               // cloneStructure.
               DomainObject curParent = (DomainObject) parents.get(String.valueOf(Integer.parseInt(level) - 1));
               String origType = (String) data.get(DomainConstants.SELECT_TYPE);
               String origName = (String) data.get(DomainConstants.SELECT_NAME);
               String origDesc = (String) data.get(DomainConstants.SELECT_DESCRIPTION);
               String origPolicy = (String) data.get(DomainConstants.SELECT_POLICY);
               String sorceFolderAccessType = (String) data.get(WorkspaceVault.SELECT_ACCESS_TYPE);

               // Each copy is stored in the same storage vault as its new parent.
               String parentVaultName = curParent.getVault();
               String curParentId = curParent.getId(context);
               boolean isTargetFolderTemplate = false;
               // The check is on the top target parent's policy, not on curParent: under a
               // template target every copy gets the template policy.
               if(parent.getPolicy(context).getName().equals(DomainConstants.POLICY_TEMPLATE_WORKSPACE_VAULT)) {
                    isTargetFolderTemplate = true;
               } else {
                   // Under a non-template target every copy uses the plain Workspace Vault policy,
                   // whatever policy the source folder had.
                   origPolicy = DomainConstants.POLICY_WORKSPACE_VAULT;
               }

               // The source folder is loaded only so a Specific folder can be cloned from it.
               WorkspaceVault origFolder = (WorkspaceVault)DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");
               origFolder.setId(origId);

                MQLCommand mql1 = new MQLCommand();
                // Each copy's revision is its new parent's physical id, read fresh for every row.
                mql1.executeCommand(context,"print bus "+curParentId+" select physicalid dump |");
                String strResult1 = mql1.getResult();
                String curObjPhysicalId = strResult1.substring(0,strResult1.indexOf("\n"));

                WorkspaceVault newFolder = new WorkspaceVault();
                // Specific folders are cloned only when the flag is true; all other folders are
                // created new with the source name.
                if ("Specific".equals(sorceFolderAccessType) && sorceFolderAccess_ProjectAccess) {
                        BusinessObject obj1 = origFolder.cloneObject(context, origName, curObjPhysicalId, parentVaultName);
                        newFolder = (WorkspaceVault)DomainObject.newInstance(context,obj1,"Team");
                } else {
                        // created under the chosen policy and in the parent's storage vault.
                        newFolder.createObject(context, TYPE_WORKSPACE_VAULT, origName, curObjPhysicalId, origPolicy, parentVaultName);
                }
                curObject = newFolder;

                curObject.open(context);

                // The template branch sets the policy through a Policy object and calls update;
                // the other branch sets it by name.
                if (isTargetFolderTemplate) {
                    curObject.setPolicy(context, new Policy(DomainConstants.POLICY_TEMPLATE_WORKSPACE_VAULT));
                    curObject.update(context);
                } else {
                    curObject.setPolicy(context, origPolicy);
                }

                //Reset the count attribute.
                AttributeList attributeList1 = new AttributeList();
                // Count is reset to "0" and Access Type copied from the source row, as for the top
                // copy.
                attributeList1.addElement(new Attribute(new AttributeType(ATTRIBUTE_COUNT),"0"));
                 curObject.setAttributes(context, attributeList1);
                 curObject.setAttributeValue(context, ATTRIBUTE_ACCESS_TYPE, sorceFolderAccessType);
                 curObject.close(context);

                 //Connect the new folder to its parent.
                 try {
                    // The connection uses the relationship from the row and runs in a pushed
                    // context that finally restores.
                    ContextUtil.pushContext(context);
                    curObject.setRelatedObject(context, rel, false, curParentId);
                 } finally {
                   ContextUtil.popContext(context);
                 }
               // Map and parents are updated only for created folders, so rows at the next level
               // find this copy.
               map.put(origId, curObject);
               parents.put(level, curObject);
            }
       }
    }

    /**
     * Check for existence of content by its id in the workspace vault.
     * @param context the context user.
     * @param id the object id of the content.
     * @return boolean value represents true if the content is existing else false.
     * @exception FrameworkException if operation fails
     */
    public boolean isContentExists(Context context, String id) throws FrameworkException {
        // Same push, null check and pop order as isDocumentExists; a null id is refused.
        try {
          ContextUtil.pushContext(context);
          if (id == null) {
              throw new IllegalArgumentException("File Name Name is null");
          }
          boolean bStatus = false;


            StringList list = new StringList();
            list.add(DomainObject.SELECT_ID);
            // The type pattern is the DOCUMENTS type plus Part, Package, RFQ and RTS Quotation,
            // joined with commas.
            String sTmp = PropertyUtil.getSchemaProperty(context,"type_DOCUMENTS");
            // Content of other types connected by Vaulted Objects is not found by this check.
            sTmp += "," + TYPE_PART + "," + TYPE_PACKAGE + "," + TYPE_RFQ + "," + TYPE_RTS_QUOTATION;


           MapList mlDocument = getRelatedObjects(context,
                                               RELATIONSHIP_VAULTED_OBJECTS,
                                               sTmp,
                                               list,
                                               null,
                                               false,
                                               true,
                                               (short)1,
                                               null,
                                               "");

           if(null != mlDocument)
           {
               for (Iterator contentItr = mlDocument.iterator(); contentItr.hasNext();)
               {
                   Map contentMap = (Map) contentItr.next();
                   // The id must match exactly; the first match ends the search.
                   if (id.equals(contentMap.get(DomainObject.SELECT_ID)))
                   {
                       bStatus = true;
                       break;
                   }
               }
           }

           return  bStatus;
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
        finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Add a list of vaulted content to this workspace vault. When byPassTrigger is true the
     * content is connected as the super user.
     *
     * @param context the context user
     * @param ids a list of object IDs
     * @exception FrameworkException
     */
    public void addItems(Context context, String[] ids, boolean byPassTrigger) throws FrameworkException
    {
        // true routes through addItems(Context, String[]), which connects in a pushed context;
        // false connects as the caller.
        if(byPassTrigger)
        {
            // Both branches use this instance's current content relationship.
            addItems(context , ids);
        }
        else
        {
            // The caller's context is used here, so connect runs with the caller's own access.
            try
            {
                DomainRelationship.connect(context, this, _contentRelationship, true, ids);
            }
            catch(Exception e)
            {
                throw new FrameworkException(e.getMessage());
             }
        }
    }

    private static boolean isLastConnectedRevision(Context context, DomainObject domObj,List ids) throws Exception{

       // The last revision of an object always counts as last connected.
       if(domObj.isLastRevision(context))
       { 
    	   return true;
       }
    	
       
      DomainObject  obj  = null;
      obj = domObj;
      List listCloneRevision = new ArrayList();
      // Walks forward one revision at a time until the last revision, collecting the ids of every
      // later revision.
      while (obj.isLastRevision(context) == false) {
          obj = DomainObject.newInstance(context,obj.getNextRevision(context));
          listCloneRevision.add(obj.getObjectId());
      }
      for(int i=0;i<listCloneRevision.size();i++){
          // Returns false as soon as any later revision is also connected. Example: ids [r1, r2]
          // with r2 after r1: for r1 the walk finds r2 in ids and returns false; r2 is the last
          // revision and returns true.
          if(ids.contains((String)listCloneRevision.get(i))){
            return false;
          }
      }

      return true;
    
   }

    /**
     * Clone this workspace vault, and contained sub vaults and optionally content, under the given vault.
     *
     * @param context the context user
     * @param newVault a workspace, or other vault holder object, that is to receive the clone
     * @param includeContent a boolean indicating whether to clone the content of the vault or not
     * @exception FrameworkException
     */
    public void cloneStructure(Context context, WorkspaceVault newVault, boolean includeContent) throws FrameworkException
    {
        // Copies this folder under newVault, optionally with content, then calls itself on each
        // sub folder so the tree is copied depth first. Any failure prints the stack trace, aborts
        // the transaction and is wrapped.
        try
        {
            // Each recursive call starts its own transaction inside the one opened by its caller.
            ContextUtil.startTransaction(context, true);

            // Get object attributes
            StringList objSelects = new StringList(10);
            objSelects.add(SELECT_NAME);
            objSelects.add(SELECT_TYPE);
            objSelects.add(SELECT_POLICY);
            objSelects.add(SELECT_DESCRIPTION);
            objSelects.add(SELECT_SUB_VAULTS_IDS);
            objSelects.add(SELECT_VAULTED_OBJECT_IDS);
            objSelects.add(SELECT_ACCESS_TYPE);


            objSelects.add(SELECT_OWNER);
            // Despite their names, the newVault* values are read from this folder, the source of
            // the copy.
            Map newVaultData = getInfo(context, objSelects);

            String newVaultName = (String) newVaultData.get(SELECT_NAME);
            String newVaultType = (String) newVaultData.get(SELECT_TYPE);
            String newVaultPolicy = (String) newVaultData.get(SELECT_POLICY);
            String newVaultDescription = (String) newVaultData.get(SELECT_DESCRIPTION);
            // Ids come back as one String or a StringList; toStringList turns them into a list or
            // leaves null.
            StringList newVaultContentIds = toStringList(newVaultData.get(SELECT_VAULTED_OBJECT_IDS));
            StringList newVaultSubVaultIds = toStringList(newVaultData.get(SELECT_SUB_VAULTS_IDS));
            String newVaultAccessType = (String)newVaultData.get(SELECT_ACCESS_TYPE);
            String newVaultOwner = (String)newVaultData.get(SELECT_OWNER);

            // Copying Attribute
            Map attributeMap = getAttributeMap(context, true);

            // Get object attributes - vault, name, type
            StringList objVaultSelects = new StringList(10);
            objVaultSelects.add(SELECT_ID);
            objVaultSelects.add(SELECT_SUB_VAULTS_IDS);
            objVaultSelects.add(SELECT_VAULTED_OBJECT_IDS);
            objVaultSelects.add(SELECT_VAULT);
            objVaultSelects.add(SELECT_NAME);
            objVaultSelects.add(SELECT_REVISION);
            objVaultSelects.add(SELECT_TYPE);
            // The originalVault* values are read from newVault, the target that receives the copy.
            Map originalVaultData = newVault.getInfo(context, objVaultSelects);

            String originalVaultPath = (String) originalVaultData.get(SELECT_VAULT);
            String originalVaultName = (String) originalVaultData.get(SELECT_NAME);
            String originalVaultType = (String) originalVaultData.get(SELECT_TYPE);
            String originalVaultId = (String) originalVaultData.get(SELECT_ID);
            String projectId = null;
            StringList contentIds = toStringList(originalVaultData.get(SELECT_VAULTED_OBJECT_IDS));
            StringList subVaultIds = toStringList(originalVaultData.get(SELECT_SUB_VAULTS_IDS));
            String relationship = RELATIONSHIP_SUB_VAULTS;

            // A target of exactly the Workspace type receives the copy through Workspace Vaults;
            // any other target, such as a folder, through Sub Vaults.
            if ( (TYPE_WORKSPACE.equals(originalVaultType)))
            {
                relationship = RELATIONSHIP_WORKSPACE_VAULTS;
            }

            String language = context.getLocale().toString();

            // physicalid
            String originalObjectId = MqlUtil.mqlCommand(context, "print bus " + originalVaultId + " select physicalid dump |");

            // Create folder
            WorkspaceVault newWorkspaceVault = (WorkspaceVault) DomainObject.newInstance(
                    context, TYPE_WORKSPACE_VAULT, "Team");
            // The copy keeps the source type, name and policy, gets the target's physical id as
            // revision and is stored in the target's storage vault.
            newWorkspaceVault.createObject(context, newVaultType, newVaultName, originalObjectId, newVaultPolicy, originalVaultPath);

            String workspaceVaultId = newWorkspaceVault.getId(context);

            // Fill in the attribute map
            attributeMap.put(ATTRIBUTE_COUNT, "0");
            // Count is reset and Access Type copied, on top of all the source attributes read
            // earlier.
            attributeMap.put(ATTRIBUTE_ACCESS_TYPE, newVaultAccessType);
            newWorkspaceVault.setAttributeValues(context, attributeMap);
            newWorkspaceVault.open(context);


            // Connect subvault to original folder
            try {
                // The copy is linked to the target with the relationship chosen above.
                newWorkspaceVault.connect(context,
                                      relationship,
                                      newVault,
                                      true);
            }
            catch (Exception linkEx) {
                // A failed connect is replaced by a localized access error naming the sub folder
                // and the source's owner; the original cause is dropped.
                throw new FrameworkException(i18nNow.getI18nString("emxTeamCentral.WorkspaceVault.AccessError", "emxTeamCentralStringResource", language)+ " "+i18nNow.getI18nString("emxFramework.Command.Subfolder", "emxTeamCentralStringResource", language)+":"+newVaultName + " "+i18nNow.getI18nString("emxTeamCentral.TeamFolders.Owner", "emxTeamCentralStringResource", language) +":"+newVaultOwner);
            }

			// A Specific copy gets an ownership entry for the current person with the folder's
			// owner access name.
			if("Specific".equals(newVaultAccessType)) {
                DomainAccess.createObjectOwnership(context, workspaceVaultId,PersonUtil.getPersonObjectID(context),DomainAccess.getOwnerAccessName(context, workspaceVaultId),"Multiple Ownership For Object");
				// With the default grant enabled, the project owner also gets ownership unless
				// they are the current user.
				if(isDefaultWSOaccessGrantEnabled(context)){
					projectId = UserTask.getProjectId(context, workspaceVaultId);
					String projectOwner = (new DomainObject(projectId)).getInfo(context,SELECT_OWNER);
					// An empty project owner, or one equal to the current user, adds no second
					// entry.
					if(UIUtil.isNotNullAndNotEmpty(projectOwner) && !projectOwner.equals(context.getUser())){
						 DomainAccess.createObjectOwnership(context, workspaceVaultId,PersonUtil.getPersonObjectID(context,projectOwner),DomainAccess.getOwnerAccessName(context, workspaceVaultId),"Multiple Ownership For Object");
					 }
				}

             }
            // Content is connected only when requested and present; it is linked through Vaulted
            // Objects, not copied.
            if (includeContent && (newVaultContentIds != null)) {
                // Connect the content of this vault to the new folder
                String[] connectContentIds = new String[newVaultContentIds.size()];
                newVaultContentIds.toArray(connectContentIds);
                try {
                	// A failed connect of content is replaced by the same localized access error
                	// as a failed folder connect.
                	DomainRelationship.connect(context, newWorkspaceVault, RELATIONSHIP_VAULTED_OBJECTS, true, connectContentIds , true);
                } catch(Exception ex) {
                	throw new FrameworkException(i18nNow.getI18nString("emxTeamCentral.WorkspaceVault.AccessError", "emxTeamCentralStringResource", language)+ " "+i18nNow.getI18nString("emxFramework.Command.Subfolder", "emxTeamCentralStringResource", language)+":"+newVaultName + " "+i18nNow.getI18nString("emxTeamCentral.TeamFolders.Owner", "emxTeamCentralStringResource", language) +":"+newVaultOwner);
                }
            }

            // Now update the vault data
            if (null != newVaultDescription) {
                newWorkspaceVault.setDescription(context, newVaultDescription);
            }

            // Call this method recursively for the sub vaults of this vault
            if (newVaultSubVaultIds != null) {
                // Each sub folder of the source is copied under the new copy, so nesting is kept.
                Iterator itr = newVaultSubVaultIds.iterator();
                while (itr.hasNext()) {
                    String objId = (String) itr.next();
                    // Null entries in the id list are skipped.
                    if (objId == null) {
                        continue;
                    }
                    // Create the DomainObject
                    WorkspaceVault childVault = (WorkspaceVault) DomainObject.newInstance(context, objId, "Team");

                    // Recursion
                    childVault.cloneStructure(context, newWorkspaceVault, includeContent);
                }
            }

            // The copy is closed after all its children are done, then the transaction commits.
            newWorkspaceVault.close(context);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ex.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    private static StringList toStringList(Object value)
    {
        // A single value comes back as a String and is wrapped in a one-element list.
        if (value instanceof String)
        {
            StringList list = new StringList(1);
            list.add((String) value);
            return list;
        }
        // Null and StringList values are returned unchanged; any other type throws
        // ClassCastException.
        return (StringList) value;
    }


     /**
     * moveFolders-call this method to move folders
     * @param  context the Matrix User Context
     * @param  adaptor Id of the destination folder or workspace
     * @param  args Ids of the folders which need to be moved.
     * @throws FrameworkException
     */
    public static void moveFolders(Context context, String adaptor,String[] args) throws FrameworkException {

       try {
           // All folders move in one transaction; a failure on any of them aborts the whole move.
           ContextUtil.startTransaction(context, true);
           // Get the input parameters
           DomainObject destinationFolder = (DomainObject) DomainObject.newInstance(context, adaptor, "Team");

           // One instance is reused for every folder by resetting its id.
           WorkspaceVault folderToBeMoved = (WorkspaceVault)DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");
           StringList objSelects = new StringList(5);
           objSelects.add(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
           objSelects.add(PARENT_WORKSPACE_RELATIONSHIP_ID);
           objSelects.add(SELECT_ACCESS_TYPE);
           StringList objSelects1 = new StringList();
           objSelects1.add(SELECT_TYPE);
           objSelects1.add(SELECT_NAME);
           objSelects1.add(SELECT_REVISION);
           objSelects1.add(SELECT_ID);
           Map parentWorkSpaceData = destinationFolder.getInfo(context, objSelects1);
           String parentWorkspaceType = (String) parentWorkSpaceData.get(SELECT_TYPE);
           String parentWorkSpaceName = (String) parentWorkSpaceData.get(SELECT_NAME);
           String parentWorkSpaceRevision = (String) parentWorkSpaceData.get(SELECT_REVISION);
           String parentObjId = (String) parentWorkSpaceData.get(SELECT_ID);

           MQLCommand mql = new MQLCommand();
           mql.executeCommand(context,"print bus "+parentObjId+" select physicalid dump |");
           String strResult = mql.getResult();
           String objPhysicalId = strResult.substring(0,strResult.indexOf("\n"));
           // Folders go under a Workspace or Project Space through Workspace Vaults and under any
           // other destination, such as a folder, through Sub Vaults.
           String relName = WorkspaceVault.RELATIONSHIP_SUB_VAULTS;

           // The destination's physical id, read just above, becomes each moved folder's new
           // revision at the end of the loop.
           if (TYPE_WORKSPACE.equals(parentWorkspaceType) || TYPE_PROJECT_SPACE.equals(parentWorkspaceType)) {
               relName = WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS;
           }
           // Both properties default to "false"; if the first read throws, both stay at their
           // default.
           String oldFolderSecMdlEnabled = "false";
           String isBreakInheritance = "false";
           // The variable oldFolderSecMdlEnabled holds the NewSecurityModel property value.
           try {
               oldFolderSecMdlEnabled = FrameworkProperties.getProperty(context, "emxComponents.NewSecurityModel");
               isBreakInheritance = FrameworkProperties.getProperty(context, "emxComponents.WorkspaceBreakInheritance");
           } catch(Exception e) {
            //ignore
           }
           // Each folder is detached from its current parent, reattached to the destination, given
           // updated ownership if needed, and given a new revision.
           for( int i=0; i < args.length; i++) {
               folderToBeMoved.setId(args[i]);
               Map data = folderToBeMoved.getInfo(context, objSelects);
               // A sub folder's parent link is the Sub Vaults connection; a top folder has none,
               // so its Workspace Vaults connection is used.
               String parentVaultId = (String) data.get(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
               // A missing value can come back as null or as the text "null"; both fall back to
               // the Workspace Vaults connection.
               if(parentVaultId == null || "null".equals(parentVaultId)){
                 parentVaultId = (String) data.get(PARENT_WORKSPACE_RELATIONSHIP_ID);
               }

               // Disconnect happens in the caller's context, before the push.
               DomainRelationship.disconnect(context,parentVaultId);
               ContextUtil.pushContext(context);
               try {
               // Under the new model without broken inheritance, the folder's ownership entries
               // are cleared before it is reattached.
               if("true".equalsIgnoreCase(oldFolderSecMdlEnabled) && "false".equalsIgnoreCase(isBreakInheritance)){
                   DomainAccess.clearMultipleOwnership(context, args[i]);
               }
               // The connect runs in the pushed context, restored in finally.
               DomainRelationship.connect(context, destinationFolder, relName, folderToBeMoved);
               } finally {
                   ContextUtil.popContext(context);
               }

               // With broken inheritance, ownership is reset on the folder and its Specific sub
               // folders for a move.
               if("true".equalsIgnoreCase(isBreakInheritance)){
            	     //update the owner permissions for Folders
            	     WorkspaceVault.updateSpecificWorkspaceVaultOwnership(context, args[i], null, null, null, "MOVE");
               }
               // Only the moved folder's revision changes; recurse is false, so its sub folders
               // keep theirs.
               updateFolderRevisions(context, args[i], parentWorkSpaceName, objPhysicalId, false);
           }
           ContextUtil.commitTransaction(context);
       }
       catch (Exception e) {
           e.printStackTrace();
           ContextUtil.abortTransaction(context);
           throw new FrameworkException(e);
       }
   }

   private static void updateFolderRevisions(Context context, String folderId, String parentName, String parentRevision, boolean recurse)
      throws Exception {

      // Every argument must be present and not blank; each failure throws a plain Exception.
      if (context == null) {
         throw new Exception("invalid context");
      }

      if ((folderId == null) || ("".equals(folderId.trim()))) {
         throw new Exception("invalid folder id");
      }

      if ((parentName == null) || ("".equals(parentName.trim()))) {
         throw new Exception("invalid parent folder name");
      }

      if ((parentRevision == null) || ("".equals(parentRevision.trim()))) {
         throw new Exception("invalid parent folder revision");
      }

      // parentName is only validated; what the command writes is the folder's current name and
      // parentRevision.
      folderId = folderId.trim();
      parentName = parentName.trim();

      // The template is filled with the folder id, its current name and the new revision, so only
      // the revision really changes.
      String cmd = "modify bus ${OBJECTID} name \"${NAME}\" revision \"${REVISION}\"";

      DomainObject folder = (DomainObject) DomainObject.newInstance(context, folderId,"Team");
      String folderName = folder.getInfo(context, DomainConstants.SELECT_NAME);

      // Placeholders are replaced by plain text substitution; the values are not quoted further.
      cmd = FrameworkUtil.findAndReplace(cmd,   "${OBJECTID}", folderId);
      cmd = FrameworkUtil.findAndReplace(cmd, "${NAME}", folderName);
      cmd = FrameworkUtil.findAndReplace(cmd, "${REVISION}", parentRevision);
      cmd = MqlUtil.mqlCommand(context, cmd, true);

      // With recurse, every folder below this one at any depth is revisited.
      if (recurse) {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
         StringList relSelects = new StringList("from.name");

         // Full-depth outward expansion through Sub Vaults for Workspace Vault types, selecting
         // each folder's parent connection id.
         MapList subFolders = folder.getRelatedObjects(context,
                                                      RELATIONSHIP_SUB_VAULTS,
                                                      WorkspaceVault.TYPE_WORKSPACE_VAULT,
                                                      objectSelects,
                                                      relSelects,
                                                      false,
                                                      true, (short) 0, null, null);
         Iterator itr = subFolders.iterator();
         String worksapceVaultId = null;
         String worksapceVaultName  = null;
         String worksapceVaultParentName = null;
         Map map = null;
         String relId = null;
         while (itr.hasNext()) {
            map = (Map) itr.next();
            worksapceVaultId = (String)map.get(DomainConstants.SELECT_ID);
            worksapceVaultName = (String)map.get(DomainConstants.SELECT_NAME);
            worksapceVaultParentName = (String)map.get("from.name");
            relId = (String)map.get(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
            // Each descendant, whatever its depth, is disconnected from its current parent and
            // connected directly under the starting folder.
            DomainRelationship.disconnect(context, relId);

            // After this, every descendant's parent is the starting folder, which is what the
            // revision below refers to.
            DomainRelationship.connect(context, folder, RELATIONSHIP_SUB_VAULTS, new DomainObject(worksapceVaultId));

            //getting physical id
            MQLCommand mql = new MQLCommand();
            // The starting folder's physical id is read again for each descendant.
            mql.executeCommand(context,"print bus "+folderId+" select physicalid dump |");
            String strResult = mql.getResult();
            String physicalId = strResult.substring(0,strResult.indexOf("\n"));

            cmd = "modify bus ${OBJECTID} name \"${NAME}\" revision \"${REVISION}\"";
            cmd = FrameworkUtil.findAndReplace(cmd,   "${OBJECTID}", worksapceVaultId);
            cmd = FrameworkUtil.findAndReplace(cmd, "${NAME}", worksapceVaultName);
            // Each descendant's revision is set to the starting folder's physical id, keeping its
            // name.
            cmd = FrameworkUtil.findAndReplace(cmd, "${REVISION}", physicalId);
            cmd = MqlUtil.mqlCommand(context, cmd, true);
         }
      }
    }

    /**
     *updateFolderRevisions-calling method to update the revisions
     * @param  context the Matrix User Context
     * @param  folderId the id of the folder
     * @param  parentName the name
     * @param  parentRevision the revision
     * @throws Exception
     */
    public static void updateFolderRevisions(Context context, String folderId, String parentName, String parentRevision)
         throws Exception {
         // The public form always recurses into sub folders.
         updateFolderRevisions(context, folderId, parentName, parentRevision, true);
      }

    /**
     * Links folders to another folder
     * @param  context the Matrix User Context
     * @param  adaptor Id of the destination folder
     * @param  args Ids of the folders which need to be linked.
     * @throws FrameworkException
     */
    public static void linkFolders(Context context, String adaptor, String[] args) throws FrameworkException
    {
        try {
            // All links are made in one transaction; a failure on any folder aborts them all.
            ContextUtil.startTransaction(context, true);

            // Linking adds a Linked Folders connection from the destination and leaves each
            // folder's existing parent connection in place.
            String linkFolderRel = PropertyUtil.getSchemaProperty(context, "relationship_LinkedFolders");

            DomainObject destinationFolder = (DomainObject) DomainObject.newInstance(context, adaptor, "Team");

            WorkspaceVault folderToBeLinked = (WorkspaceVault)DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");

            for (int i = 0; i < args.length; i++) {
                folderToBeLinked.setId(args[i]);
                // A folder linked twice gets a second connection; no duplicate check is made here.
                DomainRelationship.connect(context, destinationFolder, linkFolderRel, folderToBeLinked);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     *
     * Connect the given documents to this folder and, when moveContent is true, remove them from the source folder.
     * @param ids the document ids
     * @param adaptor the id of the source folder; when null, the folder of the first document is used
     * @param moveContent true to remove the connected documents from the source folder
     * @return the names of the documents which were already in this folder
     * @throws  FrameworkException
     */

    public String moveCopyContent(Context context, String[] ids, String adaptor, boolean moveContent) throws FrameworkException
    {
      String contentIds = null;
      try
      {
        // Connects each document to this folder through Vaulted Documents if it is not there yet
        // and, when moving, removes the newly connected ones from the source folder, in one
        // transaction.
        ContextUtil.startTransaction(context, true);
        String currentFolder = null;
        Document doc = (Document)DomainObject.newInstance(context, DomainConstants.TYPE_DOCUMENT,
            "Team");
        String contentsOtherFolder = null;
        // With no source folder given, the folder recorded on the first document is used for every
        // document.
        if (adaptor==null)
        {
          doc.setId(ids[0]);
          adaptor = doc.getInfo(context, Document.SELECT_FOLDER_ID);
        }
        for (int i = 0; i < ids.length; i++)
        {
          String oid = ids[i];
          doc.setId(oid);
          // Looks for this document among this folder's Vaulted Documents connections in either
          // direction, using the where clause "id ~~ oid" and a limit of one row.
          MapList fileList = getRelatedObjects(context, RELATIONSHIP_VAULTED_DOCUMENTS,"*", null, null, true, true, (short)1, "id ~~ " + oid, null, 1);
          //connecting if the id is not present
          if(fileList.size() == 0){
              // Newly connected documents build an OR where clause, for example "(id ~~ d1) || (id
              // ~~ d3)", used later to find them in the source folder.
              if(contentsOtherFolder == null)
              {
                  contentsOtherFolder = "(id ~~ " + oid + ")";
              }
              else
              {
                  contentsOtherFolder += " || (id ~~ " + oid + ")";
              }
              //connecting the document to this folder
              connect(context,new RelationshipType(DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS),true,doc);
          } else {
              // Documents already in this folder are not connected again; their names are
              // collected into a comma list that becomes the return value.
              String strObjId = doc.getInfo(context,"name");
              if (currentFolder == null){
                  currentFolder ="" + strObjId;
              } //end of if
              else{
                  currentFolder = currentFolder + ", " + strObjId;
              }// end of else
          }//end of else
        }
        //removing the content from the source folder
        if (moveContent && (contentsOtherFolder!=null) ) {
            // Only the connection id of each matched item is needed, since removeItems takes
            // relationship ids.
            StringList selects = new StringList();
            selects.add("id[connection]");

            WorkspaceVault folder = (WorkspaceVault) DomainObject.newInstance(context, adaptor, "Team");

            // Finds the newly connected documents among the source folder's items, through the
            // source folder's own content relationship.
            MapList files = folder.getItems(context, null, selects, contentsOtherFolder,null);
            Iterator filesIterator = files.iterator();
            String[] relIds = new String[files.size()];
            int jjj = -1;
            while (filesIterator.hasNext())
            {
              jjj++;
              Map file = null;
              file = (Map) filesIterator.next();
              relIds[jjj] = (String) file.get("id[connection]");
            }

            // removeItems pushes its own context and opens its own transaction inside this one.
            folder.removeItems(context, relIds);
          }
          ContextUtil.commitTransaction(context);
          // Returns the comma-separated names of documents that were already in this folder, or
          // null when all were newly connected. Example: ids [d1, d2] with d2 already here returns
          // d2's name.
          contentIds = currentFolder;
        } //end of try
        catch (Exception e) {
          e.printStackTrace();
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(e);
        }//end of catch
        return contentIds;
    }

    /**
     * Check whether the given folders can be deleted.
     *
     * @param context
     * @param folderIds the folder ids separated by ";"
     * @param parentId the id of the parent workspace or folder
     * @return HashMap
     * @throws Exception
     */
    public HashMap folderDeleteAlert(Context context, String folderIds, String parentId) throws Exception
    {
        // Uses the context locale for messages when no language is given.
        return folderDeleteAlert(context, folderIds, parentId, "");
    }

    /**
     * Check whether the given folders can be deleted.
     *
     * @param context
     * @param folderIds the folder ids separated by ";"
     * @param parentId the id of the parent workspace or folder
     * @param languageStr the language of the messages
     * @return HashMap
     * @throws Exception
     */
    public HashMap folderDeleteAlert(Context context, String folderIds, String parentId, String languageStr) throws Exception
    {

        String errorMessage = "";

        // A null or empty language falls back to the context locale.
        if(UIUtil.isNullOrEmpty(languageStr))
        {
            languageStr = context.getLocale().toString();
        }
        String linkedFolderMessage = i18nNow.getI18nString("emxTeamCentral.FolderDelete.MsgLinkedFolder","emxTeamCentralStringResource",languageStr);

        boolean canDelete = true;
        boolean isSubFolder = false;
        String objIdArray = "";

        Workspace workspace = (Workspace) DomainObject.newInstance(context,DomainConstants.TYPE_WORKSPACE,"Team");
        workspace.setId(parentId);

        String workspaceId = parentId;
        String workspaceType = workspace.getInfo(context, DomainConstants.SELECT_TYPE);
        // When the parent is itself a folder, the owning project is found through UserTask and
        // used for the project lead check, and the result is flagged as a sub folder.
        if(workspaceType.equals(Workspace.TYPE_PROJECT_VAULT))
        {
            isSubFolder = true;
            workspaceId = UserTask.getProjectId(context,parentId);
            workspace.setId(workspaceId);
        }

        // Project leads pass the ownership check for every selected folder.
        boolean isManager = workspace.isProjectLead(context,Person.getPerson(context));

        // Ids are split on ";" after dropping one trailing ";", so "a;b;" gives [a, b].
        StringList slSelectedObjsArray = FrameworkUtil.split(folderIds != null && folderIds.endsWith(";") ? folderIds.substring(0, folderIds.length()-1) : folderIds, ";");
        for(int i = 0; i < slSelectedObjsArray.size(); i++){
          objIdArray = (String)slSelectedObjsArray.get(i);

          DomainObject folder = null;
          // Any selected folder linked from the parent blocks the delete, and its name is appended
          // to the linked-folder message.
          if (isLinkedFolder(context, parentId, objIdArray)) {
            canDelete = false;
            folder = DomainObject.newInstance(context,objIdArray);
            folder.open(context);
            linkedFolderMessage +=folder.getName()+",";
            folder.close(context);
          }
        }

        if(!canDelete){
          errorMessage = linkedFolderMessage;
        }

        // The remaining checks run only when no selected folder is a linked folder.
        if(canDelete){
          for(int i = 0; i < slSelectedObjsArray.size(); i++){
              objIdArray = (String)slSelectedObjsArray.get(i);

              DomainObject folder = null;
              // Folders still holding messages, routes or documents are blocked by
              // canDeleteFolder.
              if (!canDeleteFolder(context, objIdArray)) {
                canDelete = false;
                folder = DomainObject.newInstance(context,objIdArray);
                folder.open(context);
                errorMessage +=folder.getName()+",";
                folder.close(context);

              }
          }
          String currentUserId = context.getUser();
          boolean isOwner     = false;
          boolean isAdmin     = false;
          Access folderAccessMask = null;
          // errorMessage is reset here to the connected-items message before the ownership loop
          // appends names.
          errorMessage   = i18nNow.getI18nString("emxTeamCentral.FolderDelete.MsgConnected","emxTeamCentralStringResource",languageStr);
          new AccessUtil();

         for(int i = 0; i < slSelectedObjsArray.size(); i++){
            objIdArray = (String)slSelectedObjsArray.get(i);
            DomainObject folder = DomainObject.newInstance(context,objIdArray);
            folder.open(context);

            folderAccessMask = folder.getAccessMask(context);

            // Ownership compares the current user name with the folder's owner.
            isOwner =  (currentUserId.equals(folder.getInfo(context, "owner")));

            // Remove access on the folder counts as admin rights for deletion.
            isAdmin = (AccessUtil.hasRemoveAccess(folderAccessMask));

            // A folder passes when the user owns it, has remove access on it or leads the project.
            if (!isOwner && !isAdmin && !isManager) {
                canDelete   = false;
            }

            // Once canDelete is false, every folder visited afterwards is appended to the message.
            if (!canDelete) {
                errorMessage +=folder.getName()+",";
            }
            folder.close(context);

        }
      }
        // One trailing comma left by the appends is removed.
        if(errorMessage.endsWith(","))
        {
            errorMessage = errorMessage.substring(0,errorMessage.length()-1);

        }
        // canDelete and subfold are autoboxed to Boolean.
        HashMap returnMap   =   new HashMap();
        returnMap.put("errorMessage", errorMessage);
        returnMap.put("canDelete", canDelete);
        // sProjectId holds the id of the last folder processed, not a project id.
        returnMap.put("sProjectId",  objIdArray);
        returnMap.put("subfold",  isSubFolder);
        returnMap.put("sProjectId",  objIdArray);
        returnMap.put("workspaceId", workspaceId);
        return returnMap;
    }

    public static boolean isLinkedFolder(Context context, String sParentObjectId, String sObjectId) throws Exception {
      // Every argument must be present and not blank; each failure throws a plain Exception.
      if (context == null) {
        throw new Exception("invalid context " + context);
      }

      if ((sParentObjectId == null) || ("".equals(sParentObjectId.trim()))) {
        throw new Exception("invalid parent id " + sParentObjectId);
      }

      if ((sObjectId == null) || ("".equals(sObjectId.trim()))) {
        throw new Exception("invalid folder id " + sObjectId);
      }


      sParentObjectId = sParentObjectId.trim();
      sObjectId = sObjectId.trim();

      // Only direct Linked Folders connections from the parent are checked.
      String relLinkedFolders = PropertyUtil.getSchemaProperty(context, "relationship_LinkedFolders");
      String sSelect = "from[" + relLinkedFolders + "].to.id";

      DomainObject parent = DomainObject.newInstance(context, sParentObjectId);
      // getInfoList returns every linked folder id of the parent.
      StringList linksFolders = parent.getInfoList(context, sSelect);

      String id = null;
      Iterator itr2 = linksFolders.iterator();
      while (itr2.hasNext()) {
        id = (String)itr2.next();

        // Ids are compared exactly after trimming the folder id.
        if (sObjectId.equals(id)) {
          return true;
        }
      }
      return false;
    }


    /**
     * Clone a workspace template folder bookmarks
     *
     * @param context the context user
     * @param  links A string list of link URL's
     * @param  vault the workspace vault folder to clone
     * @exception MatrixException
     */
     protected static void cloneTemplateFolderBookmarks(Context context, List links, WorkspaceVault vault) throws MatrixException
     {
        try
        {
            //Setting content relationship type
            vault.setContentRelationshipType(DomainRelationship.RELATIONSHIP_LINK_URL);
            // One instance is reused to read each source link by resetting its id.
            DomainObject curObject = (DomainObject)DomainObject.newInstance(context);
            // With no links, only the content relationship switch above takes effect.
            if(null != links && !links.isEmpty() )
            {
                int size = links.size();
                String[] newContentURLIds = new String[size];
                //Cloning objectes and also connecting them to folder.
                //Renaming the objects to be type url
                for(int i=0; i< size ;i++)
                {
                    curObject.setId((String)links.get(i));
                    // Each source link is cloned and the clone is then changed in place.
                    BusinessObject clone = curObject.cloneObject(context, null);
                    //Changing the clone to type URL.
                    BusinessObject cloneCopy = clone;

                    // The clone becomes a URL object with the source's name, a unique revision,
                    // the context's vault and the URL policy.
                    cloneCopy.change(context, TYPE_URL, curObject.getName(), curObject.getUniqueName(context), context.getVault().toString(), POLICY_URL);
                    newContentURLIds[i] = clone.getObjectId();
                }//End of for loop, cloning and renaming of objects is done
                // The new URLs are connected through the link URL relationship set above, in a
                // pushed context.
                vault.addItems(context, newContentURLIds, true);
            }//End of if block for not null and non empty object
        }catch(MatrixException ex)
        {
            throw new MatrixException(ex);
        }
   }

    /**
    * Deletes a folder, its sub folders and their documents.
    * @param context : UserContext Object
    * @param oid : Folder ID to delete
    * @param isSubFolder : true to delete; false only checks that no documents are contained
    * @throws Exception
    */
    public void deleteVaults(Context context,String oid ,boolean isSubFolder) throws Exception{

        try {

            //Use the latest revision of this folder when no id is given
            if(UIUtil.isNullOrEmpty(oid)){
                // An empty id means this folder's latest revision, read through "last.id".
                oid = getInfo(context,"last.id");
            }
            WorkspaceVault workspaceVault = (WorkspaceVault)DomainObject.newInstance(context, oid);
            // The localized cannot-delete message is used whenever documents block the delete.
            String sMessage = ComponentsUtil.i18nStringNow("emxComponents.Common.CannotDeleteFolder",context.getLocale().getLanguage());

            /*
             * Store all sub objects ids to delete at once
             */
            StringList deletableObjects = new StringList();
            deletableObjects.add(oid);

            // Documents directly in the folder are collected for deletion along with it.
            StringList folderDocumentsIdsList = getDocumentIds(context, oid);


            // When isSubFolder is false, any document in the folder or its sub folders stops the
            // call with the cannot-delete message; nothing is deleted in that mode.
            if (folderDocumentsIdsList.size()>=1  && !isSubFolder){
                throw new FrameworkException(sMessage);
            }

            for (int i = 0; i < folderDocumentsIdsList.size(); i++) {
                deletableObjects.add((String)folderDocumentsIdsList.get(i));
            }


            /*Recursive sub vault contents */
            Pattern relPattern = new Pattern(RELATIONSHIP_SUB_VAULTS);
            // Sub folders of the Project Vault type are found at every depth through Sub Vaults.
            Pattern typePattern = new Pattern(TYPE_PROJECT_VAULT);
            SelectList subObjectSelectsList = new SelectList();
            subObjectSelectsList.add(DomainConstants.SELECT_ID);
            SelectList subRelationshipSelectsList = new SelectList();
            // Only ids are selected, as the list is used just to collect objects to delete.
            MapList subVaultList = workspaceVault.getRelatedObjects(context,
                    relPattern.getPattern(),        // relationshipPattern
                    typePattern.getPattern(),       // objectPattern
                    subObjectSelectsList,           // object selects
                    subRelationshipSelectsList,     // relationship selects
                    false,                          // to direction
                    true,                           // from direction
                    (short) 0,                      // recursion level
                    null,                           // object where clause
                    "");// relationship where clause
            StringList subVaultIdList = new StringList(subVaultList.size());

            Iterator svlItr = subVaultList.iterator();
            while(svlItr.hasNext()){
                Map map = (Map) svlItr.next();
                subVaultIdList.add((String)map.get(DomainConstants.SELECT_ID));
            }

            // Store all subFolders ids
            for (int i = 0; i < subVaultIdList.size(); i++) {
                // Each sub folder and its direct documents are added to the same delete list.
                deletableObjects.add((String)subVaultIdList.get(i));
                StringList subFolderDocumentsIdsList = getDocumentIds(context, (String)subVaultIdList.get(i));

                // The same blocking rule applies to documents in every sub folder.
                if (subFolderDocumentsIdsList.size()>=1  && !isSubFolder){
                    throw new FrameworkException(sMessage);
                }

                for (int j = 0; j < subFolderDocumentsIdsList.size(); j++) {
                    deletableObjects.add((String)subFolderDocumentsIdsList.get(j));
                }
            }

            // delete the folder & its sub content if any.
            if(isSubFolder){
                // Deletion runs only when isSubFolder is true, one object at a time, with no
                // transaction opened here.
                for (int i = 0; i < deletableObjects.size(); i++) {
                    BusinessObject tempBOObj = new BusinessObject((String)deletableObjects.get(i));
                    // The exists check skips ids already removed, for example a document listed
                    // under two folders.
                    if(tempBOObj.exists(context)){
                        tempBOObj.open(context);
                        tempBOObj.remove(context);
                        tempBOObj.close(context);
                    }
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);

        }

}


    /**
    * @param context : UserContext Object
    * @param strObjectId : Folder ID
    * @return StringList returns list containing all document IDs.
    * @throws Exception
    */
    private StringList getDocumentIds(Context context,String strObjectId) throws Exception{

        // Reads the DOCUMENTS objects one level outward from the folder through any relationship.
        WorkspaceVault workspaceVault = (WorkspaceVault)DomainObject.newInstance(context, strObjectId);

        StringList objSelectsList = new StringList(1);
        objSelectsList.add(DomainConstants.SELECT_ID);

        // A null relationship pattern matches every relationship type.
        MapList documentsIdsList = workspaceVault.getRelatedObjects(context, null, CommonDocument.TYPE_DOCUMENTS, objSelectsList, null, false, true, (short)1, null, "");

        StringList docIdsList = new StringList(documentsIdsList.size());

        Iterator idItr = documentsIdsList.iterator();
        while(idItr.hasNext()){
            Map map = (Map) idItr.next();
            docIdsList.add(map.get(DomainConstants.SELECT_ID));
        }
        return docIdsList ;
    }


  /**
    * @param context : UserContext Object
    * @param strObjectId : Folder ID
    * @return MapList returns list containing all parent folders and the folder itself
    * @throws FrameworkException
    */
  public static final MapList getAllParentWorkspaceVaults(Context context,String strObjectId) throws FrameworkException{
      MapList allParentList = new MapList();
      try{
          // Returns the folder's ancestors up through Sub Vaults at every depth, followed by a row
          // for the folder itself.
          WorkspaceVault workspaceVault = (WorkspaceVault)DomainObject.newInstance(context, strObjectId,"Team");
          StringList objSelectsList = new StringList();
          objSelectsList.add(DomainConstants.SELECT_ID);
          objSelectsList.add(DomainConstants.SELECT_NAME);
          // The inward expansion selects each ancestor's id and name.
          MapList vaultList = workspaceVault.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUB_VAULTS, DomainConstants.TYPE_WORKSPACE_VAULT, objSelectsList, null, true, false, (short)0, "", "", null, null, null);
          Map subObject = new HashMap();
          subObject.put("name",workspaceVault.getInfo(context, DomainConstants.SELECT_NAME));
          subObject.put("relationship",DomainConstants.RELATIONSHIP_SUB_VAULTS);
          subObject.put(DomainConstants.SELECT_ID,strObjectId);
          // The folder's own row is built by hand with name, relationship and id but no level, and
          // is always last.
          vaultList.add(subObject);
          return vaultList;
          }
          catch (Exception e) {
            throw new FrameworkException(e);
           }
     }


   public static boolean canDeleteFolder(Context context, String sObjectId) throws MatrixException {

       // Runs three outward expansions through Sub Vaults at every depth; a Message, Route Scope
       // or Vaulted Documents connection anywhere in the tree means the folder cannot be deleted.
       String relSubVaults = PropertyUtil.getSchemaProperty(context, "relationship_SubVaults");
       String relVaultedDocuments = PropertyUtil.getSchemaProperty(context, "relationship_VaultedDocuments");
       String relouteScope = PropertyUtil.getSchemaProperty(context, "relationship_RouteScope");
       String relMessage = PropertyUtil.getSchemaProperty(context, "relationship_Message");
       String relThreads = PropertyUtil.getSchemaProperty(context, "relationship_Thread");

       String typeProjectVault = PropertyUtil.getSchemaProperty(context, "type_ProjectVault");
       String typeCommonDocuments = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
       String route = PropertyUtil.getSchemaProperty(context, "type_Route");
       String msgType = PropertyUtil.getSchemaProperty(context, "type_Message");
       String thrdType = PropertyUtil.getSchemaProperty(context, "type_Thread");

       SelectList relSelects = new SelectList();
       SelectList objSelects = new SelectList();

       Pattern relPattern = null;
       Pattern typePattern = null;
       // The folder is opened once and closed before every return.
       DomainObject ctx = DomainObject.newInstance(context, sObjectId);
       ctx.open(context);

       // Threads are included in the pattern so messages reached through threads are found too.
       relPattern = new Pattern(relSubVaults);
       relPattern.addPattern(relThreads);
       relPattern.addPattern(relMessage);

       typePattern = new Pattern(typeProjectVault);
       typePattern.addPattern(thrdType);
       typePattern.addPattern(msgType);

       // Only relationship names are read, so no object or relationship selects are requested.
       ExpansionWithSelect expansion = (ExpansionWithSelect)ctx.expandSelect(context, relPattern.getPattern(), typePattern.getPattern(), objSelects, relSelects, false, true, (short)0);
       RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(expansion.getRelationships());
       while (relItr.next()) {
           String sRelName = relItr.obj().getTypeName();
           // The first Message connection found ends the check with false.
           if (sRelName.equals(relMessage)) {
               ctx.close(context);
                 return false;
           }
       }

       // The second pass looks for routes scoped to any folder in the tree.
       relPattern = new Pattern(relSubVaults);
       relPattern.addPattern(relouteScope);

       typePattern = new Pattern(typeProjectVault);
       typePattern.addPattern(route);

       expansion = ctx.expandSelect(context, relPattern.getPattern(), typePattern.getPattern(), objSelects, relSelects, false, true, (short)0);
       relItr = new RelationshipWithSelectItr(expansion.getRelationships());
       while (relItr.next()) {
           String sRelName = relItr.obj().getTypeName();
           if (sRelName.equals(relouteScope)) {
             ctx.close(context);
               return false;
           }
       }

       // The third pass looks for documents held through Vaulted Documents anywhere in the tree.
       relPattern = new Pattern(relSubVaults);
       relPattern.addPattern(relVaultedDocuments);

       typePattern = new Pattern(typeProjectVault);
       typePattern.addPattern(typeCommonDocuments);

       // Only Vaulted Documents connections block; other content relationships do not.
       expansion = ctx.expandSelect(context, relPattern.getPattern(), typePattern.getPattern(), objSelects, relSelects, false, true, (short)0);
       relItr = new RelationshipWithSelectItr(expansion.getRelationships());
       while (relItr.next()) {
           String sRelName = relItr.obj().getTypeName();
           if (sRelName.equals(relVaultedDocuments)) {
               ctx.close(context);
               return false;
           }
       }


      // Reaching here means none of the three passes found a blocking connection.
      ctx.close(context);
      return true;
   }
   
   public static String getWorkspaceVaultParentId(Context context,String vaultId) throws FrameworkException {
       // Returns the holder of a top folder, or the parent folder of a sub folder.
       DomainObject dom = new DomainObject();
       dom.setId(vaultId);
       String holderIdSelect = SELECT_VAULT_HOLDER_ID;
       String parentIdSelect = SELECT_PARENT_VAULT_ID;
       StringList selects = new StringList();
       selects.add(holderIdSelect);
       selects.add(parentIdSelect);
       Map vaultMap = dom.getInfo(context, selects);
       String hierIds="";
       String holderId = (String)vaultMap.get(holderIdSelect);
       // A folder with no holder falls back to its parent folder; with neither, the result is
       // empty or null.
       if(UIUtil.isNullOrEmpty(holderId)){
           holderId = (String)vaultMap.get(parentIdSelect);
       }
       // The holder id is preferred whenever one is present.
       return holderId;
   }
   

  /**
   * Updates the ownership of a folder with specific access and of its sub folders with specific access.
   * When none of the ownership arguments is given, the ownership of the folder is reset to the current user
   * (and the project owner if the default access grant is enabled).
   * @param context : UserContext Object
   * @param objectId - the folder id.
   * @param newOwnerId - ownership argument passed to DomainAccess.deleteObjectOwnership.
   * @param personType - ownership argument passed to DomainAccess.deleteObjectOwnership.
   * @param newOwnerAsParam - ownership argument passed to DomainAccess.deleteObjectOwnership.
   * @param operation - DELETE|MOVE
   * @throws Exception
   */
   public static void updateSpecificWorkspaceVaultOwnership(Context context, String objectId, String newOwnerId,
		   String personType, String newOwnerAsParam, String operation)
   					throws Exception {

	   // Resets or removes ownership entries on a Specific folder and on its Specific descendant
	   // folders, depending on the ownership arguments and the operation.
	   DomainObject dom = DomainObject.newInstance(context, objectId);
	   String accessType = dom.getAttributeValue(context,DomainConstants.ATTRIBUTE_ACCESS_TYPE);
	   String projectOwner = "";
	   String language = context.getLocale().toString();
	   // The project owner is looked up only when the default access grant is enabled; otherwise
	   // it stays empty.
	   if(isDefaultWSOaccessGrantEnabled(context)){
		   String projectId = UserTask.getProjectId(context, objectId);
		   DomainObject project = new DomainObject(projectId);
		   projectOwner = project.getInfo(context,SELECT_OWNER);
	   }
	   String currentLoggedInPersonOid = PersonUtil.getPersonObjectID(context);
       String currentLoggedUser = context.getUser();

       // The top folder is changed only when Specific; operation is not checked for it.
       if ("Specific".equals(accessType)) {
    	   // When any ownership argument is given, only that ownership entry is deleted.
    	   if (UIUtil.isNotNullAndNotEmpty(newOwnerId) || UIUtil.isNotNullAndNotEmpty(personType) || UIUtil.isNotNullAndNotEmpty(newOwnerAsParam)) {
    				DomainAccess.deleteObjectOwnership(context, objectId, newOwnerId, personType, newOwnerAsParam);
    	   } else {
             	// With no arguments, all ownership entries are cleared and rebuilt for the current
             	// person and, if enabled, the project owner when different from the current user.
             	DomainAccess.clearMultipleOwnership(context, objectId);
             	DomainAccess.createObjectOwnership(context, objectId,PersonUtil.getPersonObjectID(context),DomainAccess.getOwnerAccessName(context, objectId),"Multiple Ownership For Object");
              	if(isDefaultWSOaccessGrantEnabled(context)){
            	  if(UIUtil.isNotNullAndNotEmpty(projectOwner) && !projectOwner.equals(context.getUser())){
    					 DomainAccess.createObjectOwnership(context, objectId,PersonUtil.getPersonObjectID(context,projectOwner),DomainAccess.getOwnerAccessName(context, objectId),"Multiple Ownership For Object");
    				 }

              	}

    	   }
        }

       // These selects feed the checks and the error message for each descendant.
       StringList selectables = new StringList(4);
       selectables.add(SELECT_ID);
       selectables.add(SELECT_NAME);
       selectables.add(SELECT_OWNER);
       selectables.add(SELECT_ACCESS_TYPE);
       //get sub folder details
       String relationshipsToExpand = DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS;
       // Descendants are found through both Workspace Vaults and Sub Vaults at every depth.
       relationshipsToExpand =  relationshipsToExpand +"," + DomainConstants.RELATIONSHIP_SUB_VAULTS;

       try{
    	   // The descendant loop runs in a pushed context that finally restores, including when
    	   // the access error below is thrown.
    	   ContextUtil.pushContext(context);
	       MapList childList = dom.getRelatedObjects(
	               context,
	               relationshipsToExpand,
	               TYPE_WORKSPACE_VAULT,
	               selectables,    //objectSelects
	               null,
	               false,
	               true,
	               (short) 0,
	               null,  //objectWhere
	               null); //relationshipWhere

	       for(Iterator iter = childList.iterator();iter.hasNext();){
	           Map curFolder = (Map)iter.next();
	           String subFolderAccessType = (String)curFolder.get(SELECT_ACCESS_TYPE);
	           String folderId = (String)curFolder.get(SELECT_ID);
	           String folderName = (String)curFolder.get(SELECT_NAME);
	           String owner = (String)curFolder.get(SELECT_OWNER);
	           // Non-Specific descendants are left unchanged.
	           if("Specific".equals(subFolderAccessType)){
	               // For DELETE with any ownership argument, only that entry is deleted from each
	               // Specific descendant.
	               if ((UIUtil.isNotNullAndNotEmpty(newOwnerId) || UIUtil.isNotNullAndNotEmpty(personType) || UIUtil.isNotNullAndNotEmpty(newOwnerAsParam))
	                       && "DELETE".equals(operation)) {
	                   DomainAccess.deleteObjectOwnership(context, folderId, newOwnerId, personType, newOwnerAsParam);
	               } else if("MOVE".equals(operation)){
                          // For MOVE, the current user's own "_PRJ" ownership access on the
                          // descendant decides what happens.
                          String access = DomainAccess.getObjectOwnershipAccess(context,folderId,null,currentLoggedUser+"_PRJ",
                                   "Multiple Ownership For Object");
                          // If that access includes "changeowner", the descendant's entries are
                          // cleared and rebuilt for the current person and, if enabled, the
                          // project owner.
                          if(!UIUtil.isNullOrEmpty(access) && access.indexOf("changeowner")>-1){
                              DomainAccess.clearMultipleOwnership(context, folderId);
                              DomainAccess.createObjectOwnership(context, folderId,currentLoggedInPersonOid,DomainAccess.getOwnerAccessName(context, folderId),"Multiple Ownership For Object");
                              if(isDefaultWSOaccessGrantEnabled(context)){
                                 if(UIUtil.isNotNullAndNotEmpty(projectOwner) && !projectOwner.equals(currentLoggedUser)){
                                        DomainAccess.createObjectOwnership(context, folderId,PersonUtil.getPersonObjectID(context,projectOwner),DomainAccess.getOwnerAccessName(context, folderId),"Multiple Ownership For Object");
                                    }
                              }
                          } else{
                              // Otherwise a localized error naming the folder and its owner is
                              // thrown, which stops the walk; with no outer transaction,
                              // descendants already changed stay changed.
                              throw new FrameworkException(i18nNow.getI18nString("emxTeamCentral.WorkspaceVault.AccessError", "emxTeamCentralStringResource", language)+ " "+i18nNow.getI18nString("emxFramework.Command.Subfolder", "emxTeamCentralStringResource", language)+":"+folderName + " "+i18nNow.getI18nString("emxTeamCentral.TeamFolders.Owner", "emxTeamCentralStringResource", language) +":"+owner);
                          }
	               }

			   }
	       }
       }finally {
    	   // Runs for normal exit and for the thrown access error alike.
    	   ContextUtil.popContext(context);
       }
   }
   
   public static boolean isDefaultWSOaccessGrantEnabled(Context context){
	   // Defaults to enabled; a failed property read keeps the default.
	   String enableDefaultWSOaccessGrant = "true";
	   try {
		   enableDefaultWSOaccessGrant = FrameworkProperties.getProperty(context, "emxComponents.WSO_Default_AccessGrant");
	   } catch(Exception e) {
	   }
	   // Only the text "false", in any case, disables the grant; null or any other value leaves it
	   // enabled.
	   if("false".equalsIgnoreCase(enableDefaultWSOaccessGrant)) {
		   return false;
	   } else {
		   return true;
	   }

   }
}
