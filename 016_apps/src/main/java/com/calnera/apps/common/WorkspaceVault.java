/*
 * Models a folder business object that holds content connections, sub-folders, bookmarks and
 * per-user or per-role ownership, with operations to create, clone, move, link, check and delete
 * such folders. Most writing methods open a transaction with ContextUtil.startTransaction and then
 * commit it or abort it. Many also wrap a single connect or read in pushContext/popContext. The
 * clone paths expand a folder tree into a MapList and walk it in order, keeping a map from level
 * to new folder so each copy connects under the copy of its parent. The instance fields
 * _contentRelationship, BOOKMARK_RELATIONSHIP and BOOKMARK_TYPE_ARG are shared state that later
 * calls on the same object read.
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
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * The <code>WorkspaceVault</code> class represents the Workspace Vault JPO
 * functionality for the AEF type.
 */
public class WorkspaceVault extends DomainObject implements Subscribable,
        DocumentHolder, RouteHolder, MessageHolder {
    // ~ Instance variables
    // ---------------------------------------------------------------------------------------------------------
    private String _contentRelationship = WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS;

    // ~ Static variables/initializers
    // ------------------------------------------------------------------------------------------------
    public static final String EVENT_CONTENT_ADDED = "Content Added";
    /**
     * The six EVENT_* names make up the list getSubscribableEvents returns. Of them, only Content
     * Added is published in this class, by sendNotificationForContentAddOnFolder after content is
     * moved into a folder.
     */
    public static final String EVENT_CONTENT_REMOVED = "Content Removed";
    public static final String EVENT_FOLDER_CREATED = "Folder Created";
    public static final String EVENT_FOLDER_DELETED = "Folder Deleted";
    public static final String EVENT_ROUTE_STARTED = "Route Started";
    public static final String EVENT_ROUTE_COMPLETED = "Route Completed";
    /**
     * Access Type value for a folder that keeps its own ownership list. setUserPermissions leaves
     * such sub-folders out, and the clone paths grant explicit owner access for it. Ownership
     * inheritance from a parent is skipped for it unless the parent is a template folder.
     */
    public static final String ATTRIBUTE_ACCESSTYPE_SPECIFIC = "Specific";
    public static final String SELECT_GLOBAL_READ = getAttributeSelect(WorkspaceVault.ATTRIBUTE_GLOBAL_READ);
    /**
     * Used as a selectable and also, in setUserPermissions, inside an object where clause that
     * compares it against Specific.
     */
    public static final String SELECT_ACCESS_TYPE = getAttributeSelect(WorkspaceVault.ATTRIBUTE_ACCESS_TYPE);
    /**
     * Multi-valued selectable over the content relationship, with one value per connection. The
     * clone code reads SELECT_CONTENT_ID, SELECT_CONTENT_RELTYPE and SELECT_CONTENT_HASFILE as
     * parallel lists and pairs their entries by position.
     */
    public static final String SELECT_CONTENT_ID = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS + "].to.id";
    protected static final String SELECT_CONTENT_RELTYPE = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS + "].name";
    /**
     * Reports, per connected object, whether a format holds a file. The clone loop counts the
     * String TRUE, or any value that is not a single String, as having a file.
     */
    protected static final String SELECT_CONTENT_HASFILE = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS
            + "].to.format.hasfile";

    /**
     * The same three selectables, built over RELATIONSHIP_VAULTED_OBJECTS_REV2 instead of
     * RELATIONSHIP_VAULTED_OBJECTS.
     */
    public static final String SELECT_CONTENT_ID2 = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.id";
    protected static final String SELECT_CONTENT_RELTYPE2 = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].name";
    protected static final String SELECT_CONTENT_HASFILE2 = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS_REV2
            + "].to.format.hasfile";

    /**
     * A selectable of the form from[rel] or to[rel] with no path after it prints True or False,
     * depending on whether such a connection exists. isLinkedWorkspaceVault relies on this with
     * Boolean.valueOf.
     */
    public static final String SELECT_HAS_CONTENT = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS + "]";
    public static final String SELECT_HAS_PARENT_VAULT = "to["
            + WorkspaceVault.RELATIONSHIP_SUB_VAULTS + "]";
    public static final String SELECT_HAS_SUB_VAULTS = "from["
            + WorkspaceVault.RELATIONSHIP_SUB_VAULTS + "]";
    /**
     * Id of the folder one level up through the sub-folder relationship. getWorkspaceVaultParentId
     * falls back to it when SELECT_VAULT_HOLDER_ID is empty.
     */
    public static final String SELECT_PARENT_VAULT_ID = "to["
            + WorkspaceVault.RELATIONSHIP_SUB_VAULTS + "].from.id";
    /**
     * Id and type of the object that holds this folder through the workspace-vaults relationship.
     * The folder is on the to side, as setRelatedObject(..., false, holderId) connects it.
     */
    public static final String SELECT_VAULT_HOLDER_ID = "to["
            + WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id";
    public static final String SELECT_VAULT_HOLDER_TYPE = "to["
            + WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS + "].from.type";

    public static final String SELECT_HOLDER_ID2 = "to["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id";
    public static final String SELECT_HOLDER_GRANTEE2 = "to["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS_REV2
            + "].from.grantee";
    /**
     * Version-object flag of each object connected over the REV2 content relationship, composed
     * from the CommonDocument selectable.
     */
    public static final String SELECT_IS_VERSION_OBJECT = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to."
            + CommonDocument.SELECT_IS_VERSION_OBJECT;

    /**
     * Version-object flag per content connection, read in cloneStructure as formatList. An item
     * whose flag is FALSE is cloned even when it holds no file.
     */
    public static final String SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS
            + "].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;
    /**
     * Ids of direct sub-folders and of content objects. cloneStructureForId passes each through
     * toStringList, because a single value comes back as a String rather than a list.
     */
    public static final String SELECT_SUB_VAULTS_IDS = "from["
            + WorkspaceVault.RELATIONSHIP_SUB_VAULTS + "].to.id";

    public static final String SELECT_VAULTED_OBJECT_IDS = "from["
            + WorkspaceVault.RELATIONSHIP_VAULTED_OBJECTS + "].to.id";
    /**
     * Id of the holder reached through the project-vaults relationship.
     */
    public static final String PARENT_WORKSPACE_ID = "to["
            + WorkspaceVault.RELATIONSHIP_PROJECT_VAULTS + "].from.id";
    /**
     * Connection ids that tie a folder to its parent folder or, for a top-level folder, to its
     * holder. moveFolders disconnects whichever one is present, but only after the folder is
     * connected to its new parent.
     */
    public static final String SELECT_PARENT_VAULT_RELATIONSHIP_ID = "to["
            + RELATIONSHIP_SUB_VAULTS + "].id";
    public static final String PARENT_WORKSPACE_RELATIONSHIP_ID = "to["
            + RELATIONSHIP_PROJECT_VAULTS + "].id";
    /**
     * Title attribute of a folder. Controlled folders are created under a generated name and keep
     * their user-facing name here.
     */
    public static final String SELECT_ATTRIBUTE_FOLDER_TITLE = "attribute["
            + ATTRIBUTE_TITLE + "]";

    /**
     * Read under the person_UserAgent context while cloning. It is copied onto the new folder
     * explicitly, alongside the rest of the attribute map.
     */
    static final String ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS = PropertyUtil.getSchemaProperty("attribute_ProjectRoleVaultAccess");
    /**
     * Ids of bookmark objects connected over the link URL relationship. The clone code copies each
     * one into the new folder through cloneTemplateFolderBookmarks.
     */
    static final String SELECT_LINK_URLS = "from[" + RELATIONSHIP_LINK_URL + "].to.id";

    public static final String STATE_WORKSPACE_ACTIVE = "Active";

    /**
     * Logical access levels offered for a folder, from None up to Add Remove. Exposed read-only
     * through getUserPermissionChoices.
     */
    private static final List VAULT_ACCESS_CHOICES;
    /**
     * Maps an application state name, as passed in args[4] of checkAllowChangeConnection, to a
     * symbolic policy state name. That name is then resolved against the project policy; for
     * example, FROZEN maps to state_Review.
     */
    static final Map<String, String> stateMapping;
    static {
        // The list is filled first and then wrapped unmodifiable, so callers of
        // getUserPermissionChoices cannot change the shared static list.
        List choices = new ArrayList(6);
        choices.add("None");
        choices.add("Read");
        choices.add("Read Write");
        choices.add("Add");
        choices.add("Remove");
        choices.add("Add Remove");
        VAULT_ACCESS_CHOICES = Collections.unmodifiableList(choices);
        // Built with an instance initializer block of an anonymous HashMap subclass. The map
        // itself stays mutable, but this class only ever reads it.
        stateMapping = new HashMap<String, String>() {
            {
                put("PRIVATE", "state_Create");
                put("INWORK", "state_Active");
                put("FROZEN", "state_Review");
                put("RELEASED", "state_Complete");
                put("OBSOLETE", "state_Archive");
            }
        };
    }

    // ~ Constructors
    // ----------------------------------------------------------------------------------------------------------
    /**
     * Constructs a new <code>WorkspaceVault</code> object.
     */
    public WorkspaceVault() {
    }

    /**
     * Constructs a new <code>WorkspaceVault</code> object taking the object ID
     * of the physical business object.
     * 
     * @param id
     *            The object ID of the vault business object.
     * @throws Exception
     *             if the operation fails.
     */
    public WorkspaceVault(String id) throws Exception {
        super(id);
    }

    /**
     * Constructs a new <code>WorkspaceVault</code> object taking the BO
     * object.
     * 
     * @param object
     *            The BO object.
     * @throws Exception
     *             if the operation fails.
     */
    public WorkspaceVault(BusinessObject object) throws Exception {
        super(object);
    }

    // ~ Methods
    // --------------------------------------------------------------------------------------------------------------

    /**
     * Adds the specified items to the vault as a job protected by a context.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param objectIds
     *            The array of object/physical id of existing business objects
     *            to add.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void addItems(Context context, String[] objectIds)
            throws FrameworkException {
        // The connect runs as the pushed user rather than the caller. The context is popped in
        // finally, even when the connect fails.
        try {
            ContextUtil.pushContext(context);
            // Connects this folder to every id in objectIds over the current _contentRelationship.
            // A prior setContentRelationshipType call therefore decides which relationship type is
            // used.
            DomainRelationship.connect(context,
                    this,
                    _contentRelationship,
                    true,
                    objectIds);
        } catch (Exception exception) {
            // A failing connect becomes a FrameworkException carrying only the message text; the
            // original exception is not chained as a cause.
            String msg = exception.getMessage();

            // a blocking trigger reports its reason as an MQL notice
            if (msg.equals("Check trigger blocked event")) {
                // parseMQLNotice joins the text of all pending client tasks and clears them. With
                // no tasks it returns null, and the thrown exception then carries no message.
                msg = parseMQLNotice(context);
            }

            throw new FrameworkException(msg);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Clones a vault off of a folder owner.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultName
     *            The name of the new vault.
     * @param vaultOwner
     *            The owner of the vault.
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public WorkspaceVault clone(Context context,
            String vaultName,
            VaultHolder vaultOwner) throws FrameworkException {
        // The VaultHolder is cast to DomainObject, so each holder passed in has to be a
        // DomainObject. The copy is connected under it with the workspace-vaults relationship.
        return clone(context,
                vaultName,
                (DomainObject) vaultOwner,
                RELATIONSHIP_WORKSPACE_VAULTS);
    }

    /**
     * Clones a sub-vault off of a vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultName
     *            The name of the new vault.
     * @param parentVault
     *            The parent vault.
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public WorkspaceVault clone(Context context,
            String vaultName,
            WorkspaceVault parentVault) throws FrameworkException {
        // Same clone, except the copy hangs under parentVault through the sub-folder relationship.
        return clone(context, vaultName, parentVault, RELATIONSHIP_SUB_VAULTS);
    }

    /**
     * Clones a vault with a context and a vault name.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultName
     *            The name of the new vault.
     * @param owner
     *            The vault owner
     * @param relName
     *            The relationship type.
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    protected WorkspaceVault clone(Context context,
            String vaultName,
            DomainObject owner,
            String relName) throws FrameworkException {
        // Every step runs in one transaction. Any exception aborts it and is rethrown wrapped, so
        // a partial copy of the tree is never committed here.
        try {
            ContextUtil.startTransaction(context, true);

            // The owner is opened before its vault is read, and is closed with true just before
            // the commit.
            owner.openObject(context);

            String vaultTitle = owner.getVault();
            WorkspaceVault newVault;
            // The copy takes the given name, a unique revision from getUniqueName(""), and the
            // owner's vault, which the variable vaultTitle holds despite its name.
            BusinessObject wVaultClone = cloneObject(context,
                    vaultName,
                    getUniqueName(""),
                    vaultTitle);

            newVault = new WorkspaceVault(wVaultClone);
            // Rebuilds this folder's sub-folder tree and content under the copy. A null map lets
            // cloneStructure make its own tracking map. The four-argument form creates new
            // sub-folders rather than cloning them.
            cloneStructure(context, this, newVault, null);
            // Connects the copy with the owner on the from side. This matches
            // SELECT_VAULT_HOLDER_ID and SELECT_PARENT_VAULT_ID, which read the holder through
            // to[...].from.
            newVault.setRelatedObject(context, relName, false, owner.getId());
            owner.closeObject(context, true);
            ContextUtil.commitTransaction(context);

            return newVault;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Clones a structure of vault and its sub-vaults into a parent vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param source
     *            The source vault to clone from.
     * @param target
     *            The target vault to copy to.
     * @param map
     *            The Map to keep track.
     * @throws Exception
     *             if the operation fails.
     */
    public static void cloneStructure(Context context,
            DomainObject source,
            DomainObject target,
            Map map) throws Exception {
        // Delegates with shouldClone false, so sub-folders are created fresh through create rather
        // than copied with cloneObject.
        cloneStructure(context, source, target, map, false);
    }

    /**
     * Clones a structure of vault and its sub-vaults into a parent vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param source
     *            The source vault to clone from.
     * @param target
     *            The target vault to copy to.
     * @param map
     *            The Map to keep track.
     * @param shouldClone
     *            true to clone the sub-folder objects, false to create new
     *            ones.
     * @throws Exception
     *             if the operation fails.
     */
    public static void cloneStructure(Context context,
            DomainObject source,
            DomainObject target,
            Map map,
            boolean shouldClone) throws Exception {
        // These selectables are fetched for every folder in the tree and for the source itself.
        // Each row thus carries type, policy, title, content ids with their relationship names,
        // file and version flags, and bookmark ids.
        StringList busSelects = new StringList(11);
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(DomainConstants.SELECT_TYPE);
        busSelects.add(DomainConstants.SELECT_NAME);
        busSelects.add(DomainConstants.SELECT_POLICY);
        busSelects.add(DomainConstants.SELECT_DESCRIPTION);
        busSelects.add(SELECT_CONTENT_ID);
        busSelects.add(SELECT_CONTENT_RELTYPE);
        busSelects.add(SELECT_CONTENT_HASFILE);
        busSelects.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
        busSelects.add(SELECT_LINK_URLS);
        busSelects.add(SELECT_ATTRIBUTE_FOLDER_TITLE);
        busSelects.add("revision");
        // Prints the names of the types derived from the controlled folder type, joined by |, so
        // every folder type can be checked against one list.
        final String CONTROLLED_FOLDER_DERIVED = MqlUtil
                .mqlCommand(context,
                        "print type $1 select $2 dump $3",
                        true,
                        new String[] { DomainConstants.TYPE_CONTROLLED_FOLDER,
                                "derivative",
                                "|" });
        StringList controlledFolderDerivedList = FrameworkUtil
                .split(CONTROLLED_FOLDER_DERIVED, "|");

        // The base type is added because the derivative list names only subtypes. With it,
        // contains() covers the controlled folder type and all of its subtypes.
        controlledFolderDerivedList
                .add(DomainConstants.TYPE_CONTROLLED_FOLDER);
        // Level 0 expands the whole tree below source over workspace-vault, sub-folder and
        // linked-folder connections. Results are limited to the latest revisions of workspace and
        // workspace-vault types. Each row carries the level and relationship keys that the loop
        // below reads.
        MapList structure = getLatestWorkSpaceVaults(context, source, busSelects, 0);

        // The source row is built by hand from getSelectBusinessObjectData, so multi-valued
        // selectables arrive as StringLists. Only one id is requested, so the loop fills
        // sourceData exactly once.
        Map sourceData = new HashMap();
        BusinessObjectWithSelectList allData = BusinessObject
                .getSelectBusinessObjectData(context,
                        new String[] { source.getId(context) },
                        busSelects);
        BusinessObjectWithSelectItr allDataItr = new BusinessObjectWithSelectItr(
                allData);
        while (allDataItr.next()) {
            BusinessObjectWithSelect theData = allDataItr.obj();
            String id = theData.getSelectData(DomainConstants.SELECT_ID);
            String name = theData
                    .getSelectData(DomainConstants.SELECT_NAME);
            String type = theData
                    .getSelectData(DomainConstants.SELECT_TYPE);
            String revision = theData
                    .getSelectData(DomainConstants.SELECT_REVISION);
            String policy = theData
                    .getSelectData(DomainConstants.SELECT_POLICY);
            String description = theData
                    .getSelectData(DomainConstants.SELECT_DESCRIPTION);

            String title = theData
                    .getSelectData(SELECT_ATTRIBUTE_FOLDER_TITLE);
            StringList contentIds = theData
                    .getSelectDataList(SELECT_CONTENT_ID);
            StringList relIds = theData
                    .getSelectDataList(SELECT_CONTENT_RELTYPE);
            StringList hasFiles = theData
                    .getSelectDataList(SELECT_CONTENT_HASFILE);
            StringList vaultedObj = theData
                    .getSelectDataList(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
            StringList urlIds = theData
                    .getSelectDataList(SELECT_LINK_URLS);
            sourceData.put(DomainConstants.SELECT_ID, id);
            sourceData.put(DomainConstants.SELECT_NAME, name);
            sourceData.put(DomainConstants.SELECT_TYPE, type);
            sourceData.put(DomainConstants.SELECT_REVISION, revision);
            sourceData.put(DomainConstants.SELECT_POLICY, policy);
            sourceData.put(DomainConstants.SELECT_DESCRIPTION, description);
            sourceData.put(SELECT_ATTRIBUTE_FOLDER_TITLE, title);
            sourceData.put(SELECT_CONTENT_ID, contentIds);
            sourceData.put(SELECT_CONTENT_RELTYPE, relIds);
            sourceData.put(SELECT_CONTENT_HASFILE, hasFiles);
            sourceData.put(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT, vaultedObj);
            sourceData.put(SELECT_LINK_URLS, urlIds);
        }

        // Putting the source first makes its own content and bookmarks land directly in target
        // before any sub-folder is handled. The source row has no level key and is recognised by
        // its id instead.
        structure.add(0, sourceData);

        DebugUtil.debug("Data is " + structure);

        // Maps a level number, as a String, to the folder most recently made at that level; level
        // 0 is target. A row at level n connects under levels[n-1], which relies on the expansion
        // listing each folder after its parent. Example: rows A(1), B(2), C(1), D(2) put B under
        // A's copy and D under C's copy, because C replaced A at key 1 before D is read.
        Map levels = new HashMap(1);
        levels.put(String.valueOf(0), target);

        // The map collects source folder id to new folder and is handed to each document clone. A
        // caller that passes its own map sees these pairs after the call.
        if (map == null) {
            map = new HashMap();
        }

        // One CommonDocument handle is reused for every content item by resetting its id.
        CommonDocument theDoc = (CommonDocument) DomainObject
                .newInstance(context,
                        CommonDocument.TYPE_DOCUMENTS);
        for (Iterator listItr = structure.iterator(); listItr.hasNext();) {

            Map data = (Map) listItr.next();
            String srcId = (String) data.get(DomainConstants.SELECT_ID);

            // A row whose id reads #DENIED! gets no copy and is passed over.
            if (srcId.equalsIgnoreCase("#DENIED!")) {
                continue;
            }

            WorkspaceVault folder;
            // Rows other than the source become new folders. The source row maps to target and
            // only has its content and bookmarks copied.
            if (!srcId.equals(source.getObjectId())) {
                String level = (String) data.get("level");
                String relName = (String) data.get("relationship");
                DomainObject parent = (DomainObject) levels
                        .get(String.valueOf(Integer.parseInt(level) - 1));

                String folderType = (String) data
                        .get(DomainConstants.SELECT_TYPE);
                String folderName = (String) data
                        .get(DomainConstants.SELECT_NAME);
                String folderDescription = (String) data
                        .get(DomainConstants.SELECT_DESCRIPTION);
                String folderPolicy = (String) data
                        .get(DomainConstants.SELECT_POLICY);

                String folderRevision = (String) data
                        .get(DomainConstants.SELECT_REVISION);
                String title = (String) data
                        .get(SELECT_ATTRIBUTE_FOLDER_TITLE);

                folder = new WorkspaceVault();

                folder.setId(srcId);
                Map attributeMap;
                try {
                    // The attribute reads run as the user named by the person_UserAgent schema
                    // property. That context is popped in finally.
                    ContextUtil.pushContext(context,
                            PropertyUtil.getSchemaProperty(context,
                                    "person_UserAgent"),
                            "", "");
                    String ownAccessVal = folder.getAttributeValue(context,
                            ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS);

                    attributeMap = folder.getAttributeMap(context);
                    // The project-role access value is read on its own and put into the map, so it
                    // is carried onto the new folder along with the other attributes.
                    attributeMap.put(ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS, ownAccessVal);
                } finally {
                    ContextUtil.popContext(context);
                }

                folder.clear();

                // With shouldClone, the source object is copied with cloneObject. Otherwise a new
                // folder is made through create, which picks the type, name scheme and revision.
                if (shouldClone) {
                    BusinessObject bo;

                    // Controlled folders get a generated unique name built from the Title plus an
                    // underscore, and keep the readable name in Title. Other folders keep their
                    // name and get a unique revision.
                    if (controlledFolderDerivedList.contains(folderType)) {
                        folder.setAttributeValue(context,
                                DomainConstants.ATTRIBUTE_TITLE,
                                title);

                        bo = folder.cloneObject(context,
                                folder.getUniqueName(
                                        title + "_",
                                        12),
                                null,
                                null);
                    } else {
                        bo = folder.cloneObject(context,
                                folderName,
                                folder.getUniqueName(context),
                                null);
                    }

                    // The clone is connected to the copy of its parent, with the parent on the
                    // from side, under a pushed context popped in finally.
                    folder = new WorkspaceVault(bo);
                    try {
                        ContextUtil.pushContext(context);
                        folder.setRelatedObject(context,
                                relName,
                                false,
                                parent.getId());
                    } finally {
                        ContextUtil.popContext(context);
                    }
                    // Attributes are set after the connection, including the project-role access
                    // value gathered above, and then the description.
                    folder.setAttributeValues(context, attributeMap);
                    folder.setDescription(context, folderDescription);
                } else if (controlledFolderDerivedList.contains(folderType)) {
                    folder.create(context,
                            folderType,
                            title,
                            folderPolicy,
                            parent,
                            relName,
                            attributeMap,
                            folderDescription);
                } else {
                    // Other folders are created under their source name, with the parent's
                    // physical id becoming the revision inside create.
                    folder.create(context,
                            folderType,
                            folderName,
                            folderPolicy,
                            parent,
                            relName,
                            attributeMap,
                            folderDescription);
                }

                // Records the new folder under its source id and makes it the current folder at
                // this level for deeper rows.
                map.put(srcId, folder);
                levels.put(level, folder);
            } else {
                folder = new WorkspaceVault(target);
            }

            // Cloning the Template Folder Bookmark into Workspace Folder
            Object linkObj = data.get(SELECT_LINK_URLS);
            List result = new StringList();

            /* if linkObj is String - It has one element else it has StringList of elements */
            if (linkObj instanceof String) {
                result.add((String) linkObj);
            } else if (linkObj instanceof StringList) {
                result.addAll((StringList) linkObj);
            }

            /* Checking whether the folder is a Workspace Vault and cloning the Bookmarks in it */
            if (folder.isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT)) {
                // cloneTemplateFolderBookmarks also switches the folder's content relationship to
                // the link URL relationship, even when there are no bookmarks. The content loop
                // below sets it again for each item before that item's document clone.
                cloneTemplateFolderBookmarks(context, result, folder);
            }

            // Content ids come back as a String for one connection and as a collection for
            // several. Both shapes are turned into four parallel lists, indexed alike: ids,
            // has-file flags, relationship names and version flags.
            Object contents = data.get(SELECT_CONTENT_ID);

            if (contents != null) {
                DebugUtil.debug("Cloning Folder Content...");

                List list = new ArrayList(1);
                List hasFileList = new ArrayList(1);
                List relTypeList = new ArrayList(1);
                List formatList = new ArrayList(1);
                if (contents != null) {
                    if (contents instanceof String) {
                        list.add(contents);

                        Object hasFileFormat = data
                                .get(SELECT_CONTENT_HASFILE);

                        if (hasFileFormat instanceof String) {
                            // Among String values, only the exact String TRUE counts as TRUE. A
                            // value that is not a String, such as null, is taken as TRUE.
                            if ("TRUE".equals(hasFileFormat)) {
                                hasFileList.add("TRUE");
                            } else {
                                hasFileList.add("FALSE");
                            }
                        } else {
                            hasFileList.add("TRUE");
                        }

                        relTypeList.add(data.get(SELECT_CONTENT_RELTYPE));
                        formatList.add(data
                                .get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
                    } else {
                        // With several connections, the has-file values are normalised one by one,
                        // while the relationship names and version flags are copied as they come.
                        list.addAll((Collection) contents);

                        Iterator caseItera = ((Collection) data
                                .get(SELECT_CONTENT_HASFILE))
                                .iterator();
                        for (; caseItera.hasNext();) {
                            Object hasFileFormat = caseItera.next();

                            if (hasFileFormat instanceof String) {
                                if ("TRUE".equals(hasFileFormat)) {
                                    hasFileList.add("TRUE");
                                } else {
                                    hasFileList.add("FALSE");
                                }
                            } else {
                                hasFileList.add("TRUE");
                            }
                        }

                        relTypeList
                                .addAll((Collection) data
                                        .get(SELECT_CONTENT_RELTYPE));
                        formatList
                                .addAll((Collection) data
                                        .get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
                    }
                }

                // documentsType resolves the Documents type, used to admit only document kinds.
                // owner is the calling user, who becomes owner of every clone.
                DomainObject dObj = new DomainObject();
                String documentsType = PropertyUtil.getSchemaProperty(context,
                        "type_DOCUMENTS");
                String owner = context.getUser();

                for (int i = 0; i < list.size(); i++) {
                    String id = (String) list.get(i);
                    DomainObject.newInstance(context);
                    dObj.setId(id);

                    // only Document types are cloned
                    boolean isDocument = dObj.isKindOf(context, documentsType);

                    String hasFile = (String) hasFileList.get(i);
                    String isVersion = (String) formatList.get(i);

                    theDoc.setId(id);
                    // An item is cloned when three things hold: it has a file or is not a version
                    // object; no later revision of it sits in the same folder; and it is a
                    // Documents kind. Example: with revisions A and B of one document both
                    // connected, A is skipped because isLastConnectedRevision finds B in the list,
                    // so only B is cloned.
                    if (("TRUE".equalsIgnoreCase(hasFile)
                            || "FALSE".equalsIgnoreCase(isVersion))
                            && isLastConnectedRevision(context,
                                    theDoc,
                                    list) && isDocument) {
                        // Sets the folder's content relationship to that of the original
                        // connection, so the clone is connected the same way.
                        folder.setContentRelationshipType((String) relTypeList
                                .get(i));

                        // theDoc.clone receives the folder and the id map and returns the copy,
                        // whose owner is then set to the caller.
                        DomainObject clonedObj = theDoc.clone(context,
                                folder,
                                map);
                        clonedObj.setOwner(context, owner);
                        // A fresh WorkspaceVault is made only to reach the instance method
                        // changeOwnersOfDocument from this static method. That call also re-owns
                        // the clone's active-version children.
                        new WorkspaceVault().changeOwnersOfDocument(context,
                                owner,
                                clonedObj);
                    }
                }
            }
        }
    }

    /**
     * Calls setOwner once for each Documents object reached in one step from clonedObj over the
     * Active Version relationship (getTo false, getFrom true). An empty result changes nothing.
     */
    private void changeOwnersOfDocument(Context context, String owner,
            DomainObject clonedObj) throws FrameworkException {
        Iterator objItr = null;
        String docType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
        String relPattern = PropertyUtil.getSchemaProperty(context,
                "relationship_ActiveVersion");
        StringList objSelects = new StringList(2);
        objSelects.add(SELECT_ID);

        MapList relatedObjects = clonedObj.getRelatedObjects(context,
                relPattern, docType, objSelects, null, false, true,
                (short) 1, null, null);
        for (objItr = relatedObjects.iterator(); objItr.hasNext();) {
            Map relInfoMap = (Map) objItr.next();
            // newInstance is cast to CommonDocument, so each object found has to map to that
            // class.
            CommonDocument objChild = (CommonDocument) DomainObject.newInstance(
                    context, (String) relInfoMap.get(SELECT_ID));
            objChild.setOwner(context, owner);
        }
    }

    /**
     * Creates a vault under a vault holder.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultTitle
     *            The name of the new vault.
     * @param vaultPolicy
     *            The vault policy
     * @param vaultOwner
     *            The vault owner
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void create(Context context,
            String vaultTitle,
            String vaultPolicy,
            VaultHolder vaultOwner) throws FrameworkException {
        // A MatrixException from creation is rethrown as a FrameworkException.
        try {
            // Creates a workspace vault under vaultOwner with no extra attributes or description.
            // The call resolves to the VaultHolder overload, which supplies the workspace-vaults
            // relationship.
            create(context,
                    TYPE_WORKSPACE_VAULT,
                    vaultTitle,
                    vaultPolicy,
                    vaultOwner,
                    null,
                    null);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * The holder is cast to DomainObject, and the new folder is connected to it over the
     * workspace-vaults relationship. Any MatrixException comes back as a FrameworkException.
     */
    public void create(Context context,
            String type,
            String name,
            String policy,
            VaultHolder parent,
            Map attributeMap,
            String description) throws FrameworkException {
        try {
            create(context,
                    type,
                    name,
                    policy,
                    (DomainObject) parent,
                    RELATIONSHIP_WORKSPACE_VAULTS,
                    attributeMap,
                    description);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Per-instance settings read by the seven-argument create: the relationship that links the new
     * folder to its owner, and the type to create. The eight-argument create overwrites them. An
     * empty relName, however, leaves the relationship from the previous call, which starts as the
     * workspace-vaults relationship.
     */
    public String BOOKMARK_RELATIONSHIP = RELATIONSHIP_WORKSPACE_VAULTS;
    public String BOOKMARK_TYPE_ARG = "";

    /**
     * Stores relName and type into the BOOKMARK fields, then calls the seven-argument create with
     * promoteToInWork false. Folders made through this path are therefore never promoted here.
     */
    protected void create(Context context,
            String type,
            String name,
            String policy,
            DomainObject parent,
            String relName,
            Map attributeMap,
            String description) throws MatrixException {

        if ((relName != null) && (!"".equals(relName))) {
            BOOKMARK_RELATIONSHIP = relName;
        }
        // An empty type clears BOOKMARK_TYPE_ARG, which lets the seven-argument create choose
        // between workspace vault and controlled folder by policy.
        if (!UIUtil.isNullOrEmpty(type)) {
            BOOKMARK_TYPE_ARG = type;
        } else {
            BOOKMARK_TYPE_ARG = "";
        }

        boolean promoteToInWork = false;
        create(context,
                name,
                policy,
                parent,
                attributeMap,
                description, promoteToInWork);
    }

    /**
     * In one transaction, this creates the folder, connects it to vaultOwner over
     * BOOKMARK_RELATIONSHIP, grants the caller Add Remove, sets attributes, originator and
     * description, and may promote it. Failures inside the try abort the transaction and are
     * rethrown as FrameworkException.
     */
    public void create(Context context,
            String vaultTitle,
            String vaultPolicy,
            DomainObject vaultOwner,
            Map attributeMap,
            String description, boolean promoteToInWork) throws MatrixException {
        ContextUtil.startTransaction(context, true);

        String objectId = vaultOwner.getId(context);
        MQLCommand mqlc = new MQLCommand();

        // Reads the owner's physical id with MQL. The result is cut at its first newline, so the
        // output is expected to end with one.
        mqlc.executeCommand(context,
                "print bus $1 select $2 dump $3",
                new String[] { objectId, "physicalid", "|" });

        String results = mqlc.getResult();
        String physicalid = results
                .substring(0, results.indexOf("\n"));
        try {
            // Without an explicit type, the controlled folder policy selects the controlled folder
            // type and any other policy selects the workspace vault type. An explicit
            // BOOKMARK_TYPE_ARG always wins.
            String workspaceVaultType = WorkspaceVault.TYPE_WORKSPACE_VAULT;
            if (UIUtil.isNullOrEmpty(this.BOOKMARK_TYPE_ARG)) {
                if (vaultPolicy.equals(DomainConstants.POLICY_CONTROLLED_FOLDER)) {
                    workspaceVaultType = DomainConstants.TYPE_CONTROLLED_FOLDER;
                }
            } else {
                workspaceVaultType = this.BOOKMARK_TYPE_ARG;
            }
            // A non-controlled folder is named vaultTitle, with the owner's physical id as
            // revision, so same-named folders under different owners differ in revision. A
            // controlled folder gets a generated unique name from the title plus an underscore and
            // no revision, and keeps vaultTitle in the Title attribute.
            if (!vaultPolicy.equals(DomainConstants.POLICY_CONTROLLED_FOLDER)) {
                createAndConnect(context,
                        workspaceVaultType,
                        vaultTitle,
                        physicalid,
                        vaultPolicy,
                        null,
                        this.BOOKMARK_RELATIONSHIP,
                        vaultOwner,
                        true);
            } else {
                createAndConnect(context,
                        workspaceVaultType,
                        getUniqueName(vaultTitle + "_", 12),
                        null,
                        vaultPolicy,
                        null,
                        this.BOOKMARK_RELATIONSHIP,
                        vaultOwner,
                        true);
                setAttributeValue(context,
                        DomainConstants.ATTRIBUTE_TITLE,
                        vaultTitle);
            }

            // Grants the caller Add Remove on the new folder through setUserPermissions, which
            // also covers any sub-folders without Specific access.
            Map permission = new HashMap(1);
            permission.put(context.getUser(), "Add Remove");
            setUserPermissions(context, permission);

            // A null map is replaced with a new one. A map passed in is changed, because the
            // originator entry is added to it.
            if (attributeMap == null) {
                attributeMap = new HashMap(1);
            }

            attributeMap.put(ATTRIBUTE_ORIGINATOR, context.getUser());
            setAttributeValues(context, attributeMap);

            if (description != null) {
                setDescription(context, description);
            }

            // Promotion happens only when asked for and when the BookmarkCreateInWork expression
            // prints true, compared ignoring case.
            if (promoteToInWork) {
                String result = MqlUtil
                        .mqlCommand(context,
                                "print expression $1 select $2 dump $3",
                                new String[] { "BookmarkCreateInWork", "value", "|" });
                if (result != null && !result.isEmpty()
                        && result.equalsIgnoreCase("true")) {
                    promote(context);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Creates a sub-vault under this vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultTitle
     *            The name of the new vault.
     * @param policy
     *            The vault policy
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public WorkspaceVault createSubVault(Context context, String vaultTitle,
            String policy) throws FrameworkException {
        // Delegates with no attributes and no description.
        return createSubVault(context, vaultTitle, policy, null, null);
    }

    /**
     * Creates a sub-vault with attributes under this vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultTitle
     *            The name of the new vault.
     * @param policy
     *            The vault policy
     * @param attributeMap
     *            The dictionary to hold attribute values.
     * @param description
     *            The vault description.
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public WorkspaceVault createSubVault(Context context, String vaultTitle,
            String policy, Map attributeMap, String description)
            throws FrameworkException {
        // Delegates with a revision generated by getUniqueName and no promotion.
        return createSubVault(context, vaultTitle, policy, attributeMap,
                description, null, false);
    }

    /**
     * Creates a sub-vault with attributes under this vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultTitle
     *            The name of the new vault.
     * @param policy
     *            The vault policy
     * @param attributeMap
     *            The dictionary to hold attribute values.
     * @param description
     *            The vault description.
     * @param uniqueName
     *            the unique name for the sub vault
     * @param promoteToInWork
     *            true to promote the sub vault when the BookmarkCreateInWork
     *            expression is set
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public WorkspaceVault createSubVault(Context context, String vaultTitle,
            String policy, Map attributeMap, String description, String uniqueName,
            boolean promoteToInWork)
            throws FrameworkException {
        // The sub-folder is stored in this folder's vault. When no uniqueName is given,
        // getUniqueName supplies the value used as its revision.
        String vault = getInfo(context, "vault");
        if (uniqueName == null) {
            uniqueName = getUniqueName(context);
        }

        WorkspaceVault subFolder = new WorkspaceVault();

        // createObject takes type, name, revision, policy and vault in that order. Here the name
        // is vaultTitle and the revision is uniqueName.
        subFolder.createObject(context,
                TYPE_WORKSPACE_VAULT,
                vaultTitle,
                uniqueName,
                policy,
                vault);

        // Attributes are set before the Access Type check below, so an Access Type in attributeMap
        // decides whether the creator grant is made.
        if (attributeMap != null) {
            subFolder.setAttributeValues(context, attributeMap);
        }

        if (description != null) {
            subFolder.setDescription(context, description);
        }

        // This folder is the from side of the sub-folder connection, matching
        // SELECT_PARENT_VAULT_ID.
        DomainRelationship.connect(context,
                this,
                RELATIONSHIP_SUB_VAULTS,
                subFolder);

        // Only sub-folders whose Access Type reads Specific get an explicit Add Remove grant for
        // the caller.
        if ("Specific".equals(subFolder
                .getAttributeValue(context, ATTRIBUTE_ACCESS_TYPE))) {
            Map permission = new HashMap(1);
            permission.put(context.getUser(), "Add Remove");
            subFolder.setUserPermissions(context, permission);
        }
        // A promotion failure is printed and ignored, so the sub-folder is still returned in its
        // first state.
        if (promoteToInWork) {
            String result = MqlUtil
                    .mqlCommand(context,
                            "print expression $1 select $2 dump $3",
                            new String[] { "BookmarkCreateInWork", "value", "|" });
            if (result != null && !result.isEmpty()
                    && result.equalsIgnoreCase("true")) {
                try {
                    subFolder.promote(context);
                } catch (MatrixException e) {
                    // ignore any promotion error
                    e.printStackTrace();
                }
            }
        }

        return subFolder;
    }

    /**
     * Gets all the content business types in the vault. It attempts to get
     * everything from the schema.
     * 
     * @param context
     *            The context under which the operation happens.
     * @return a StringList containing the content business type names.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public StringList getContentBusinessTypes(Context context)
            throws FrameworkException {
        return getContentBusinessTypes(context, true);
    }

    /**
     * Gets all the content business types in the vault. If the
     * <code>fromType</code> flag is true, all "to" types of the content
     * relationship are returned. Otherwise, only the types that are not
     * hidden are returned.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param fromType
     *            Set to true to get all types of the relationship. Set to
     *            false to leave out hidden types.
     * @return a sorted StringList containing the type names.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public StringList getContentBusinessTypes(Context context, boolean fromType)
            throws FrameworkException {
        try {
            StringList displayTypes = null;

            // With fromType true, every to-type of the content relationship is listed through the
            // schema API, with no hidden filter.
            if (fromType) {
                RelationshipType relType = new RelationshipType(getContentRelationshipType());
                BusinessTypeList allTypes = relType.getToTypes(context, false);

                displayTypes = new StringList(allTypes.size());

                BusinessTypeItr allTypesItr = new BusinessTypeItr(allTypes);

                while (allTypesItr.next()) {
                    BusinessType type = (BusinessType) allTypesItr.obj();
                    displayTypes.add(type.getName());
                }
            } else {
                // Prints the to-types followed by their hidden flags: all names come first and all
                // flags after, so the split list is halved. Example: Document|Part|FALSE|TRUE has
                // size 4 and half 2, pairing Document with FALSE and Part with TRUE, so only
                // Document is kept.
                String mqlResult = MqlUtil
                        .mqlCommand(context,
                                "print relationship $1 select $2 $3 dump $4",
                                new String[] {
                                        getContentRelationshipType(),
                                        "totype",
                                        "totype.hidden",
                                        "|" });

                StringList rawList = FrameworkUtil.split(mqlResult, "|");
                int size = rawList.size();
                int halfSize = size / 2;
                displayTypes = new StringList(halfSize);

                // first half holds the type names, second half their hidden flags
                List allTypes = rawList.subList(0, halfSize);
                List hidden = rawList.subList(halfSize, size);
                int index = 0;

                for (Iterator listItr = hidden.iterator(); listItr.hasNext();) {
                    String theItem = (String) listItr.next();

                    if ("FALSE".equalsIgnoreCase(theItem)) {
                        displayTypes.add((String) allTypes.get(index));
                    }

                    index++;
                }
            }

            // Both branches sort the names in natural String order before returning.
            Collections.sort(displayTypes);

            return displayTypes;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * The relationship used to connect and list content. It is set through
     * setContentRelationshipType and read by addItems, getItems, getContentBusinessTypes and
     * getDocumentRelationshipType.
     */
    public String getContentRelationshipType() {
        return this._contentRelationship;
    }

    /**
     * Gets the relationship type being used for document content in this type.
     * 
     * @return the String relationship type.
     */
    @Override
    public String getDocumentRelationshipType() {
        return getContentRelationshipType();
    }

    /**
     * Gets all the content/items in a vault as a job. Bus infoList and rel
     * infoList are allowed to be null. This method always excludes sub-vaults.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param busInfoList
     *            The business infoList of the content to be returned.
     * @param relInfoList
     *            The relationship infoList of the content to be returned.
     * @param busWhere
     *            The content where clause.
     * @param relWhere
     *            The relationship where clause.
     * @return a MapList containing the content.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public MapList getItems(Context context,
            StringList busInfoList,
            StringList relInfoList,
            String busWhere,
            String relWhere) throws FrameworkException {
        return getItems(context,
                busInfoList,
                relInfoList,
                busWhere,
                relWhere,
                false);
    }

    /**
     * Gets all the content/items in a vault as a job. Bus infoList and rel
     * infoList are allowed to be null.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param busInfoList
     *            The business infoList of the content to be returned.
     * @param relInfoList
     *            The relationship infoList of the content to be returned.
     * @param busWhere
     *            The content where clause.
     * @param relWhere
     *            The relationship where clause.
     * @param includeSubVaults
     *            The flag to signal whether to include sub-vaults or not.
     * @return a MapList containing the content.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public MapList getItems(Context context,
            StringList busInfoList,
            StringList relInfoList,
            String busWhere,
            String relWhere,
            boolean includeSubVaults) throws FrameworkException {
        // Adding the sub-folder relationship to the comma-separated pattern makes direct
        // sub-folders appear as items next to the content.
        String relPattern = _contentRelationship;

        if (includeSubVaults) {
            relPattern = relPattern + "," + RELATIONSHIP_SUB_VAULTS;
        }

        // Goes one level out from this folder (getTo false, getFrom true) over any type. busWhere
        // filters objects and relWhere filters connections.
        MapList items = getRelatedObjects(context,
                relPattern,
                "*",
                busInfoList,
                relInfoList,
                false,
                true,
                (short) 1,
                busWhere,
                relWhere);

        return items;
    }

    /**
     * Gets subscribable events supported by this class.
     * 
     * @return a StringList containing the subscribable event(s).
     */
    @Override
    public StringList getSubscribableEvents() {
        // Each call builds a new list, so callers may change it freely.
        StringList events = new StringList(6);
        events.addElement(EVENT_CONTENT_ADDED);
        events.addElement(EVENT_CONTENT_REMOVED);
        events.addElement(EVENT_FOLDER_CREATED);
        events.addElement(EVENT_FOLDER_DELETED);
        events.addElement(EVENT_ROUTE_STARTED);
        events.addElement(EVENT_ROUTE_COMPLETED);

        return events;
    }

    /**
     * Gets subscribable events supported by this class.
     * 
     * @param context
     *            the eMatrix <code>Context</code> which determines the security
     *            context under which this call should occur.
     * @return a StringList containing the subscribable event(s).
     */
    @Override
    public StringList getSubscribableEvents(Context context) {
        StringList events = new StringList(6);
        events.addElement(EVENT_CONTENT_ADDED);
        events.addElement(EVENT_CONTENT_REMOVED);
        events.addElement(EVENT_FOLDER_CREATED);
        events.addElement(EVENT_FOLDER_DELETED);
        events.addElement(EVENT_ROUTE_STARTED);
        events.addElement(EVENT_ROUTE_COMPLETED);

        return events;
    }

    /**
     * Gets the Subscription Manager for this class.
     * 
     * @return a SubscriptionManager object.
     */
    @Override
    public SubscriptionManager getSubscriptionManager() {
        // A new SubscriptionManager bound to this folder is made on every call.
        return new SubscriptionManager(this);
    }

    /**
     * Gets all the sub-vaults in a vault as a job.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param busInfoList
     *            The business infoList of the content to be returned.
     * @param busWhere
     *            The content where clause.
     * @return a MapList containing the sub-vaults.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public MapList getSubVaults(Context context,
            StringList busInfoList,
            String busWhere) throws FrameworkException {
        // Direct sub-folders only, one level outward, filtered by busWhere.
        return getRelatedObjects(context,
                WorkspaceVault.RELATIONSHIP_SUB_VAULTS,
                "*",
                busInfoList,
                null,
                false,
                true,
                (short) 1,
                busWhere,
                null);
    }

    /**
     * Gets all the sub-vaults in a vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param busInfoList
     *            The business infoList of the content to be returned.
     * @param levels
     *            The level of sub-vaults hierarchy.
     * @return a MapList containing the sub-vaults.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public MapList getSubVaults(Context context, StringList busInfoList, int levels)
            throws FrameworkException {
        // levels is cast to short. A value of 0 expands all levels, as the clone code relies on
        // when it reads rows deeper than level 1.
        return getRelatedObjects(context,
                WorkspaceVault.RELATIONSHIP_SUB_VAULTS,
                "*",
                busInfoList,
                null,
                false,
                true,
                (short) levels,
                null,
                null);
    }

    /**
     * Gets an ID of parent vault if it exists.
     * 
     * @param context
     *            The context under which the operation happens.
     * @return a string containing the id of parent vault or empty if it does
     *         not exist.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public String getParentVaultId(Context context)
            throws FrameworkException {
        // Walks one level up the sub-folder relationship (getTo true, getFrom false) and returns
        // the first parent's id. A top-level folder gets an empty string.
        StringList selType = new SelectList(1);
        selType.add(SELECT_ID);
        MapList parentVaults = getRelatedObjects(context,
                WorkspaceVault.RELATIONSHIP_SUB_VAULTS,
                "*",
                selType,
                null,
                true,
                false,
                (short) 1,
                null,
                null);
        String parentVaultId = "";
        if (parentVaults.size() > 0) {
            try {
                // The row is read as a HashMap and, if that cast fails, as a Hashtable, so either
                // map class in the MapList is handled.
                parentVaultId = (String) ((HashMap) parentVaults.get(0))
                        .get(SELECT_ID);
            } catch (Exception ex) {
                parentVaultId = (String) ((Hashtable) parentVaults.get(0))
                        .get(SELECT_ID);
            }
        }
        return parentVaultId;
    }

    /**
     * Gets a top level vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param selectable
     *            StringList of Selectables
     * @return a Map representing top level vault.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public Map getTopLevelVault(Context context, StringList selectable)
            throws FrameworkException {
        // Expands upward through every level and takes the last row as the top folder; this holds
        // when each folder has a single parent. Example: for C under B under A, the rows are B
        // then A, so A is returned. With no parent, this folder's own info is returned.
        MapList parents = getRelatedObjects(context,
                WorkspaceVault.RELATIONSHIP_SUB_VAULTS,
                "*",
                selectable,
                null,
                true,
                false,
                (short) 0,
                null,
                null);
        int parentCount = parents.size();

        if (parents.size() > 0) {
            --parentCount;

            return (Map) parents.get(parentCount);
        }

        return getInfo(context, selectable);
    }

    /**
     * Retrieves the list of logical options of a vault access range.
     * 
     * @return the list of logical values
     */
    public List getUserPermissionChoices() {
        // Returns the shared unmodifiable list. A caller that tries to change it gets an
        // UnsupportedOperationException.
        return VAULT_ACCESS_CHOICES;
    }

    /**
     * Gets all the user permissions in this vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param traverseSubVaults
     *            set to true to take inherited access into account.
     * @return a Map representing the permissions.
     * @throws RuntimeException
     *             if the operation fails.
     */
    public Map getUserPermissions(Context context, boolean traverseSubVaults)
            throws RuntimeException {
        // Builds a map from user or role name to logical access, using the folder's access summary
        // and skipping the primary ownership entry. When traverseSubVaults is true, an inherited
        // access can replace a lower own access.
        try {
            // mapping between roles and vault access values
            Map roleProjectPermissionsMap = new HashMap();
            // Inherited access names are first translated to logical values through
            // roleProjectPermissionsMap. Both values are then ranked by position in roleChoices,
            // from Basic (lowest) to Full (highest).
            roleProjectPermissionsMap.put("Project Lead", "Add Remove");
            roleProjectPermissionsMap.put("Project Member", "Read Write");
            roleProjectPermissionsMap.put("Full", "Add Remove");
            List roleChoices = new ArrayList();
            roleChoices.add("Basic");
            roleChoices.add("Read");
            roleChoices.add("Read Write");
            roleChoices.add("Add");
            roleChoices.add("Remove");
            roleChoices.add("Add Remove");
            roleChoices.add("Full");
            String vaultId = getId(context);

            // The access summary rows carry the id, name, access, inheritedAccess and comment keys
            // read below.
            MapList userAccessList = DomainAccess.getAccessSummaryList(context,
                    vaultId, true);

            Map userPermissions = new HashMap(userAccessList.size());

            for (Iterator itr = userAccessList.iterator(); itr.hasNext();) {
                Map map = (Map) itr.next();
                // skip the primary ownership entry
                if ("Primary".equalsIgnoreCase((String) map.get("comment"))) {
                    continue;
                }
                // id can be with grantor associated - need to strip out grantor
                String grantedTo = (String) map.get("id");
                // Keeps the text before the first colon, so an id of the form object:grantor is
                // compared with this folder's id by its object part alone.
                StringTokenizer st = new StringTokenizer(grantedTo, ":");
                if (st.hasMoreTokens()) {
                    grantedTo = st.nextToken();
                }
                String defaultAccess = (String) map.get("access");
                String inheritedAccess = (String) map.get("inheritedAccess");
                String userName = (String) map.get("name");
                // Everything from the first _PRJ on is dropped, so a role named abc_PRJ is
                // reported as abc.
                if (null != userName && !"".equals(userName) && userName.contains("_PRJ")) {
                    userName = userName.split("_PRJ")[0];
                }
                // the higher of the own and the inherited access wins
                if (traverseSubVaults && UIUtil.isNotNullAndNotEmpty(inheritedAccess)) {
                    // Example: own Read (index 1) and inherited Project Member, translated to Read
                    // Write (index 2), give Read Write. An inherited name missing from the map
                    // gets index -1, so the own access wins.
                    String inheritedAccessVal = (String) roleProjectPermissionsMap
                            .get(inheritedAccess);
                    int inheritedAcessIdx = roleChoices
                            .indexOf(inheritedAccessVal);
                    int accessIdx = roleChoices.indexOf(defaultAccess);
                    userPermissions.put(userName,
                            (accessIdx >= inheritedAcessIdx) ? defaultAccess
                                    : inheritedAccessVal);
                    continue;
                }
                // Without inheritance, only grants whose id points at this folder are kept; grants
                // on other objects in the summary are left out.
                if (vaultId.equals(grantedTo)) {
                    userPermissions.put(userName, defaultAccess);
                }
            }

            return userPermissions;
        } catch (Exception e) {
            // Any failure, checked or not, leaves the method as a RuntimeException wrapping the
            // cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets all the user permissions in this vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @return a Map representing the permissions.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public Map getUserPermissions(Context context) throws FrameworkException {
        // Defaults to taking inherited access into account.
        return getUserPermissions(context, true);
    }

    public static MapList getWorkspaceVaults(Context context,
            VaultHolder owner,
            StringList busInfoList,
            int levels) throws FrameworkException {
        // The holder is cast to DomainObject before the expansion.
        return getWorkspaceVaults(context, (DomainObject) owner, busInfoList, levels);
    }

    protected static MapList getWorkspaceVaults(Context context,
            DomainObject owner,
            StringList busInfoList,
            int levels) throws FrameworkException {
        // A levels value of 1 follows only the workspace-vaults relationship, so only top-level
        // folders come back. Any other value also follows sub-folder and linked-folder
        // connections, and 0 goes to every depth.
        String relPattern = WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS;

        if (levels != 1) {
            relPattern = relPattern
                    + ("," + WorkspaceVault.RELATIONSHIP_SUB_VAULTS + ","
                            + WorkspaceVault.RELATIONSHIP_LINKED_FOLDERS);
        }

        return owner.getRelatedObjects(context,
                relPattern,
                "*",
                busInfoList,
                null,
                false,
                true,
                (short) levels,
                null,
                null);
    }

    /**
     * Gets the latest revisions of workspace vaults, linked workspace vaults
     * or sub vaults.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param owner
     *            the workspace or workspace vault whose workspace vaults are
     *            required
     * @param busInfoList
     *            the list of businessobject selectables
     * @param levels
     *            the number of levels to expand; any value other than 1 also
     *            follows sub vaults and linked folders
     * @return MapList the map list of workspace vaults objects
     * @throws FrameworkException
     */
    protected static MapList getLatestWorkSpaceVaults(Context context,
            DomainObject owner,
            StringList busInfoList,
            int levels) throws FrameworkException {
        // Unlike getWorkspaceVaults, types are limited to workspace and workspace vault, and the
        // object where clause revision==last drops earlier revisions.
        String relPattern = WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS;
        String workspacetypePattern = DomainObject.TYPE_WORKSPACE
                + ","
                + DomainObject.TYPE_WORKSPACE_VAULT;

        if (levels != 1) {
            relPattern = relPattern
                    + ("," + WorkspaceVault.RELATIONSHIP_SUB_VAULTS
                            + "," + WorkspaceVault.RELATIONSHIP_LINKED_FOLDERS);
        }

        return owner.getRelatedObjects(context,
                relPattern,
                workspacetypePattern,
                busInfoList,
                null,
                false,
                true,
                (short) levels,
                "revision==last",
                null);
    }

    /**
     * Removes the specified connection from the vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param objectId
     *            The id of the connection to remove.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void removeItem(Context context, String objectId)
            throws FrameworkException {
        // objectId is a connection id, not an object id; removeItems disconnects it.
        removeItems(context, new String[] { objectId });
    }

    /**
     * Removes the specified connections from the vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param objectIds
     *            The array of ids of the connections to remove.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void removeItems(Context context, String[] objectIds)
            throws FrameworkException {
        // All connections are removed in one transaction. If any disconnect fails, the transaction
        // is aborted, so none of them stays removed.
        try {
            ContextUtil.startTransaction(context, true);

            for (Iterator itr = Arrays.asList(objectIds).iterator(); itr
                    .hasNext();) {
                String objectId = (String) itr.next();
                DomainRelationship.disconnect(context, objectId);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * No check is made on rel. The value is used as given by the next addItems, getItems or
     * document clone on this object.
     */
    public void setContentRelationshipType(String rel) {
        this._contentRelationship = rel;
    }

    /**
     * Sets the owner of the vault and grants the owner full access.
     * 
     * @param context
     *            the <code>Context</code> under which the operation happens.
     * @param owner
     *            The new owner.
     * @throws FrameworkException
     *             if the operation fails.
     */
    @Override
    public void setOwner(Context context, String owner)
            throws FrameworkException {
        // The transaction starts before the try, so the owner change and the grant commit or abort
        // together.
        ContextUtil.startTransaction(context, true);

        try {
            super.setOwner(context, owner);

            Map permission = new HashMap(1);
            // The new owner gets Add Remove on this folder and on its sub-folders without Specific
            // access.
            permission.put(owner, "Add Remove");
            setUserPermissions(context, permission);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the user permissions on this vault and its sub-vaults.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param permissions
     *            The Map representing the permissions.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void setUserPermissions(Context context, Map permissions)
            throws FrameworkException {

        // Wraps this folder in a one-element list so the list overload also reaches its
        // sub-folders.
        BusinessObjectList objList = new BusinessObjectList(1);
        objList.add(this);
        setUserPermissions(context, permissions, objList);
    }

    /**
     * Sets the user permissions on the given objects and on their sub folders
     * that do not have specific access.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param permissions
     *            The Map representing the permissions.
     * @param objectList
     *            List of BusinesObject
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void setUserPermissions(Context context, Map permissions,
            BusinessObjectList objectList) throws FrameworkException {
        // Collects the ids of the given folders plus every sub-folder, at any depth, whose Access
        // Type is not Specific. Each id appears once, and the permissions are then granted on all
        // of them in one pass. Example: folder F with sub-folders S1 (not Specific) and S2
        // (Specific) yields F and S1.
        MapList objectIdsList = new MapList();
        if (objectList != null && objectList.size() > 0) {
            Iterator objectItr = objectList.iterator();
            String traverseSubVaultRels = RELATIONSHIP_SUB_VAULTS;
            String busSelectableWhere = SELECT_ACCESS_TYPE + " != " + WorkspaceVault.ATTRIBUTE_ACCESSTYPE_SPECIFIC;
            StringList objectSelects = new StringList(1);
            objectSelects.add(SELECT_ID);
            StringList selectedIds = new StringList();
            while (objectItr.hasNext()) {
                DomainObject folder = (DomainObject) objectItr.next();
                String folderId = folder.getId();
                // selectedIds drops repeats, so a folder reached from two listed folders is
                // granted only once.
                if (!selectedIds.contains(folderId)) {
                    selectedIds.add(folderId);
                    HashMap idMap = new HashMap();
                    idMap.put(SELECT_ID, folderId);
                    objectIdsList.add(idMap);
                }
                // Level 0 expands all depths over the sub-folder relationship, limited to
                // workspace vaults. busSelectableWhere filters out the Specific ones.
                MapList subVaultList = folder.getRelatedObjects(context, traverseSubVaultRels, TYPE_WORKSPACE_VAULT, objectSelects, null, false, true, (short) 0, busSelectableWhere, "");
                if (subVaultList != null && subVaultList.size() > 0) {
                    for (int i = 0; i < subVaultList.size(); i++) {
                        String subVaultId = (String) ((Map) subVaultList.get(i)).get(SELECT_ID);
                        if (!selectedIds.contains(subVaultId)) {
                            selectedIds.add(subVaultId);
                            HashMap idMap = new HashMap();
                            idMap.put(SELECT_ID, subVaultId);
                            objectIdsList.add(idMap);
                        }
                    }
                }
            }
            setUserPermissions(context, permissions, objectIdsList);
        }
    }

    /**
     * Sets the user permissions on the objects of the list.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param permissions
     *            The Map representing the permissions.
     * @param objectList
     *            List of maps holding the object ids
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void setUserPermissions(Context context, Map permissions,
            MapList objectList) throws FrameworkException {
        // A null or empty list does nothing and opens no transaction. Otherwise, all grants commit
        // or abort together.
        if (objectList != null && objectList.size() >= 1) {
            ContextUtil.startTransaction(context, true);

            try {
                String description = "Create Ownership on Workspace Vault";
                String grantor = "";

                new AccessUtil().getAccessList();
                // Lists all role names ending in _PRJ once, so each permission key can be checked
                // as a role by appending _PRJ.
                StringList roleNames = StringUtil.split(
                        MqlUtil.mqlCommand(context, "list role $1", new String[] { "*_PRJ" }), "\n");

                for (int i = 0; i < objectList.size(); i++) {
                    String familyId = (String) ((Map) objectList.get(i))
                            .get(SELECT_ID);

                    // Each key is handled in one of two ways. It is a role when a role named key +
                    // _PRJ exists, or a grantor.user pair when it has exactly two dot-separated
                    // parts. Keys that are neither are passed over, so a plain user name, as
                    // create and setOwner pass, is granted only when a matching _PRJ role exists.
                    for (Iterator itr = permissions.keySet().iterator(); itr
                            .hasNext();) {
                        String userId = (String) itr.next();
                        String logicalAccess = (String) permissions.get(userId);

                        boolean isRole = roleNames.contains(userId + "_PRJ");

                        boolean isCompositePerson = false;
                        String userAlias = "";
                        String grantorAlias = "";

                        // Example: G.U splits into grantor alias G and user alias U, while A.B.C
                        // has three parts and is not used.
                        if (!isRole && userId.contains(".")) {
                            StringList splitList = FrameworkUtil
                                    .splitString(userId, ".");
                            if (splitList != null && splitList.size() == 2) {
                                grantorAlias = (String) splitList.get(0);
                                userAlias = (String) splitList.get(1);
                                isCompositePerson = true;
                            }
                        }

                        // The exact value None removes the ownership. Any other logical access
                        // creates the ownership with that access.
                        if (logicalAccess.equals("None")) {
                            if (isRole) {
                                // For a role, the ownership to delete is named by the role with
                                // _PRJ appended, with no grantor.
                                DomainAccess.deleteObjectOwnership(context,
                                        familyId, null, userId + "_PRJ",
                                        description);

                            } else if (isCompositePerson) {
                                DomainAccess.deleteObjectOwnership(context,
                                        familyId,
                                        grantorAlias,
                                        userAlias,
                                        description);
                            }
                        } else {
                            if (isRole) {
                                // For a role key, the grant uses the id of the Person object
                                // looked up by the key.
                                DomainAccess.createObjectOwnership(context,
                                        familyId,
                                        Person.getPerson(context, userId)
                                                .getId(), logicalAccess,
                                        description);
                            } else if (isCompositePerson) {
                                DomainAccess.createObjectOwnership(context,
                                        familyId, grantorAlias, userAlias,
                                        logicalAccess, description);
                            }
                        }
                    }
                }

                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }
    }

    /**
     * Checks to see if a document with the title filename exists in the vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param filename
     *            The name of the file to be checked for existence.
     * @return a boolean representing whether or not the file exists in the
     *         vault.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public boolean isDocumentExists(Context context, String filename)
            throws FrameworkException {
        // The context is pushed before the null check and popped in finally, so even the
        // IllegalArgumentException path restores it. That exception leaves wrapped in a
        // FrameworkException.
        try {
            ContextUtil.pushContext(context);
            if (filename == null) {
                throw new IllegalArgumentException("File Name Name is null");
            }

            boolean exists = false;
            // Matches any Document connected in one step over the vaulted-documents relationship
            // whose Title equals filename exactly.
            String whereExp = "(attribute[" + ATTRIBUTE_TITLE + "] == const\""
                    + filename + "\")";

            MapList results = getRelatedObjects(context,
                    RELATIONSHIP_VAULTED_DOCUMENTS,
                    TYPE_DOCUMENT,
                    null,
                    null,
                    false,
                    true,
                    (short) 1,
                    whereExp,
                    "");

            if ((results != null) && (results.size() > 0)) {
                exists = true;
            }

            return exists;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Checks to see if a sub-vault with the name subfolderName exists in the
     * vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param subfolderName
     *            The name of the subfolder to be checked for existence.
     * @return a boolean representing whether or not the subfolder exists in the
     *         vault.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public boolean isSubFolderExists(Context context, String subfolderName)
            throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            if (subfolderName == null) {
                throw new IllegalArgumentException("Sub-Folder Name is null");
            }

            boolean exists = false;
            // Reads the names of the direct sub-folders and checks for an exact, case-sensitive
            // match with subfolderName.
            String folderName = "from["
                    + WorkspaceVault.RELATIONSHIP_SUB_VAULTS + "].to.name";

            StringList results = getInfoList(context, folderName);

            if ((results != null) && results.contains(subfolderName)) {
                exists = true;
            }

            return exists;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Adds a sourcing item business object to this vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param relType
     *            The relationship type to be used to connect the source object
     *            to the sourcing item business object.
     * @param obj
     *            The sourcing item business object to be connected to the
     *            source object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public void addSourcingItem(Context context, RelationshipType relType,
            BusinessObject obj) throws FrameworkException {
        DomainObject domObj = new DomainObject(obj);

        try {
            // The access check uses the toconnect bit from AccessUtil._accessBits. Without it, the
            // message names the object's type, this folder's name, the object's revision, the
            // user, and the company of the object's vault.
            if (!domObj.checkAccess(context,
                    (short) Integer.parseInt((String) AccessUtil._accessBits.get("toconnect")))) {
                throw new FrameworkException(StringResource.format(
                        FrameworkStringResource.getString(
                                "emxFramework.Beans.Workspace.NoToConnectAccess",
                                Company.getCompanyForVault(context, domObj.getVault()).getName(),
                                context.getLocale()),
                        "type", domObj.getTypeName(),
                        "name", getName(context),
                        "revision", domObj.getRevision(),
                        "user", context.getUser()));
            }
            // This folder is the from side of the new relType connection. The access failure above
            // is also caught here and wrapped a second time.
            DomainRelationship.connect(context, this, relType, domObj);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    public WorkspaceVault cloneFolderStructure(Context context,
            String vaultName,
            DomainObject vaultOwner,
            String relName) throws FrameworkException {
        // Defaults: folders are created rather than cloned, linked folders are copied too, and
        // states are not changed.
        boolean shouldClone = false;

        String objectType = new String();
        return cloneFolderStructure(context,
                vaultName,
                vaultOwner,
                relName,
                shouldClone);
    }

    public WorkspaceVault cloneFolderStructure(Context context,
            String vaultName,
            DomainObject vaultOwner,
            String relName,
            boolean shouldClone) throws FrameworkException {
        // Delegates with isContentCopied false.
        return cloneFolderStructure(context,
                vaultName,
                vaultOwner,
                relName,
                shouldClone,
                false);
    }

    public WorkspaceVault cloneFolderStructure(Context context,
            String vaultName,
            DomainObject vaultOwner,
            String relName,
            boolean shouldClone,
            boolean isContentCopied) throws FrameworkException {
        // Delegates with copyState false.
        return cloneFolderStructure(context,
                vaultName,
                vaultOwner,
                relName,
                shouldClone,
                isContentCopied,
                false);
    }

    /**
     * Clones a vault, then sub-vaults with a context and a vault name.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param vaultName
     *            The name of the new vault.
     * @param vaultOwner
     *            The owner of the vault.
     * @param relName
     *            The name of the relationship.
     * @param shouldClone
     *            Flag which determines whether the folders are cloned instead
     *            of created.
     * @param isContentCopied
     *            Flag which skips linked folders while cloning the sub
     *            folders.
     * @param copyState
     *            Flag which determines whether the cloned folders of a project
     *            are promoted.
     * @return a new <code>WorkspaceVault</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public WorkspaceVault cloneFolderStructure(Context context,
            String vaultName,
            DomainObject vaultOwner,
            String relName,
            boolean shouldClone,
            boolean isContentCopied,
            boolean copyState) throws FrameworkException {
        // Copies this folder as a new folder under vaultOwner, rebuilds the sub-folder tree with
        // cloneFolders, and connects the copy to the owner over relName. All of this runs in one
        // transaction that is aborted on any exception.
        try {
            ContextUtil.startTransaction(context, true);

            // The owner is opened before its vault is read, and closed with true just before the
            // commit.
            vaultOwner.openObject(context);

            String ownerVault = vaultOwner.getVault();
            String ownerId = vaultOwner.getId();
            String sourceFolderId = getId(context);
            // The copy takes this folder's Access Type and its description.
            String tgtDefaulAccess = getAttributeValue(context,
                    ATTRIBUTE_ACCESS_TYPE);

            String description = new DomainObject(sourceFolderId).getInfo(context, "description");

            // The project policy is used unless the owner is a workspace template. In that case
            // the template workspace vault policy is used and isTemplate is set.
            Policy templateWorkspacePolicy = new Policy(
                    POLICY_PROJECT);
            boolean isTemplate = false;

            if (vaultOwner.getType(context).equals(TYPE_WORKSPACE_TEMPLATE)) {
                templateWorkspacePolicy = new Policy(
                        POLICY_TEMPLATE_WORKSPACE_VAULT);
                isTemplate = true;
            }

            String policyType = templateWorkspacePolicy.getName();
            // The owner's physical id becomes the copy's revision, so folders of the same name
            // under different owners do not collide.
            String physicalid = MqlUtil.mqlCommand(context,
                    "print bus $1 select $2 dump $3",
                    new String[] { ownerId, "physicalid", "|" });

            WorkspaceVault tgtFolderClone = new WorkspaceVault();

            String personObjectId = PersonUtil
                    .getPersonObjectID(context, context.getUser());
            boolean isPersonSpaceOwnership = false;

            // There are three cases. A template owner with Specific access and shouldClone clones
            // the object. A non-template owner with Specific access clones it and grants the
            // caller owner access. Every other case creates a new workspace vault in the context's
            // vault and grants the caller owner access.
            if (isTemplate && ATTRIBUTE_ACCESSTYPE_SPECIFIC.equals(tgtDefaulAccess)
                    && shouldClone) {
                tgtFolderClone = (WorkspaceVault) DomainObject
                        .newInstance(context,
                                cloneObject(context,
                                        vaultName,
                                        physicalid,
                                        ownerVault,
                                        shouldClone),
                                "Team");

            } else if (!isTemplate
                    && ATTRIBUTE_ACCESSTYPE_SPECIFIC.equals(tgtDefaulAccess)) {
                tgtFolderClone = (WorkspaceVault) DomainObject
                        .newInstance(context,
                                cloneObject(context,
                                        vaultName,
                                        physicalid,
                                        ownerVault,
                                        shouldClone),
                                "Team");

                // When the clone's project equals the caller's default project, the primary
                // ownership is removed after the clone is connected.
                if ((DomainAccess.getDefaultProject(context))
                        .equals(tgtFolderClone.getInfo(
                                context,
                                DomainAccess.SELECT_PROJECT))) {
                    isPersonSpaceOwnership = true;
                }

                DomainAccess.createObjectOwnership(context,
                        tgtFolderClone.getId(context),
                        personObjectId,
                        DomainAccess.getOwnerAccessName(context,
                                tgtFolderClone
                                        .getId(context)),
                        "Multiple Ownership For Object");

            } else {
                tgtFolderClone.createObject(context,
                        TYPE_WORKSPACE_VAULT,
                        vaultName,
                        physicalid,
                        policyType,
                        context.getVault()
                                .getName());
                DomainAccess.createObjectOwnership(context,
                        tgtFolderClone.getId(context),
                        personObjectId,
                        DomainAccess.getOwnerAccessName(context,
                                tgtFolderClone
                                        .getId(context)),
                        "Multiple Ownership For Object");
            }

            // The copy is opened, moved to the chosen policy, given the source description, and
            // saved with update.
            tgtFolderClone.open(context);
            tgtFolderClone.setPolicy(context, templateWorkspacePolicy);

            // Setting description of the cloned object as with source object
            tgtFolderClone.setDescription(context, description);
            tgtFolderClone.update(context);

            // Set the number of connections attribute
            AttributeList attrList = new AttributeList();
            attrList.addElement(new Attribute(new AttributeType(
                    ATTRIBUTE_COUNT),
                    "0"));
            tgtFolderClone.setAttributes(context, attrList);

            tgtFolderClone
                    .setAttributeValue(context,
                            ATTRIBUTE_ACCESS_TYPE,
                            tgtDefaulAccess);

            // update ownership based on the source folder ownership
            if (!isTemplate || shouldClone) {
                // Ownership is copied from the source folder unless the owner is a template and
                // the folder was created rather than cloned.
                DomainAccess
                        .updateOwnershipOnClone(context,
                                sourceFolderId,
                                tgtFolderClone
                                        .getObjectId(context));
            }

            // clone the folder structure within the folder
            cloneFolders(context,
                    this,
                    tgtFolderClone,
                    null,
                    shouldClone,
                    isContentCopied,
                    copyState);

            try {
                // Connect the folder to the owner
                ContextUtil.pushContext(context);
                // The copy is the to side, with vaultOwner on the from side. The connect runs
                // under a pushed context that is popped in finally.
                tgtFolderClone
                        .setRelatedObject(context,
                                relName,
                                false,
                                vaultOwner.getId());
            } finally {
                ContextUtil.popContext(context);
            }

            // Remove the primary ownership if it is the default project
            if (isPersonSpaceOwnership) {
                tgtFolderClone.removePrimaryOwnership(context);
            }

            // Only non-template copies are promoted, and only when copyState is true.
            if (!isTemplate && copyState) {
                tgtFolderClone.promote(context);
            }

            vaultOwner.closeObject(context, true);
            ContextUtil.commitTransaction(context);

            return tgtFolderClone;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    protected static void cloneFolders(Context context,
            DomainObject source,
            DomainObject target,
            Map map) throws Exception {
        // Delegates with shouldClone false.
        cloneFolders(context, source, target, map, false);
    }

    protected static void cloneFolders(Context context,
            DomainObject source,
            DomainObject target,
            Map map,
            boolean shouldClone) throws Exception {
        // Delegates with isContentCopied false.
        cloneFolders(context, source, target, map, shouldClone, false);
    }

    protected static void cloneFolders(Context context, DomainObject source,
            DomainObject target, Map map, boolean shouldClone,
            boolean isContentCopied) throws Exception {
        // Delegates with copyState false.
        cloneFolders(context, source, target, map, shouldClone,
                isContentCopied, false);
    }

    /**
     * Recreates the sub-folder tree of source under target. The whole tree is expanded, the source
     * row is put first and mapped to target, and each other row becomes a new or cloned folder
     * under the copy of its parent via the levels map. Unlike cloneStructure, no content or
     * bookmarks are copied here.
     */
    protected static void cloneFolders(Context context,
            DomainObject source,
            DomainObject target,
            Map map,
            boolean shouldClone,
            boolean isContentCopied,
            boolean copyState) throws Exception {
        StringList busSelects = new StringList(11);
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(DomainConstants.SELECT_TYPE);
        busSelects.add(DomainConstants.SELECT_NAME);
        busSelects.add(DomainConstants.SELECT_POLICY);
        busSelects.add(DomainConstants.SELECT_DESCRIPTION);
        busSelects.add(SELECT_CONTENT_ID);
        busSelects.add(SELECT_CONTENT_RELTYPE);
        busSelects.add(SELECT_CONTENT_HASFILE);
        busSelects.add(SELECT_ACCESS_TYPE);
        // Level 0 expands all depths over workspace-vault, sub-folder and linked-folder
        // connections, for any type and every revision.
        MapList structure = getWorkspaceVaults(context,
                source,
                busSelects,
                0);

        // source.getInfo supplies the first row. It has no level key, which it never needs because
        // it is recognised by its id.
        structure.add(0, source.getInfo(context, busSelects));

        DebugUtil.debug("Data is " + structure);

        // Maps a level number, as a String, to the folder last made at that depth. Level 0 is
        // target, and a row at level n connects under levels[n-1].
        Map levels = new HashMap(1);
        levels.put(String.valueOf(0), target);

        if (map == null) {
            map = new HashMap();
        }

        for (Iterator listItr = structure.iterator(); listItr.hasNext();) {
            Map data = (Map) listItr.next();
            String srcId = (String) data
                    .get(DomainConstants.SELECT_ID);

            if (srcId.equalsIgnoreCase("#DENIED!")) {
                continue;
            }

            if (!srcId.equals(source.getObjectId(context))) {
                String level = (String) data.get("level");
                String relName = (String) data.get("relationship");
                DomainObject parent = (DomainObject) levels
                        .get(String.valueOf(Integer.parseInt(level) - 1));

                String folderType = (String) data
                        .get(DomainConstants.SELECT_TYPE);
                String folderName = (String) data
                        .get(DomainConstants.SELECT_NAME);
                String folderDescription = (String) data
                        .get(DomainConstants.SELECT_DESCRIPTION);
                String folderPolicy = (String) data
                        .get(DomainConstants.SELECT_POLICY);
                String workspaceFolderClassType = (String) data
                        .get(SELECT_ACCESS_TYPE);
                String folderVault = parent.getVault();
                String parentId = parent.getId(context);
                // With isContentCopied true, folders reached over the linked-folders relationship
                // are not copied.
                if (PropertyUtil.getSchemaProperty(context,
                        "relationship_LinkedFolders").equalsIgnoreCase(
                        relName)
                        && isContentCopied) {
                    continue;
                }
                boolean isTemplate = false;
                boolean isProjectFolder = false;
                // If the target is on the template workspace vault policy, every copy becomes a
                // template folder. Any other target forces the project policy on the copy and
                // marks it a project folder.
                if (target.getPolicy(context).getName().equals(
                        POLICY_TEMPLATE_WORKSPACE_VAULT)) {
                    isTemplate = true;
                } else {
                    folderPolicy = POLICY_PROJECT;
                    isProjectFolder = true;
                }

                // srcFolder points at the source row's folder so that cloneObject can copy it.
                WorkspaceVault srcFolder = (WorkspaceVault) DomainObject
                        .newInstance(context,
                                TYPE_WORKSPACE_VAULT,
                                "Team");
                srcFolder.setId(srcId);

                // The parent's physical id becomes the copy's revision.
                String physicalid = MqlUtil.mqlCommand(context,
                        "print bus $1 select $2 dump $3",
                        new String[] { parentId, "physicalid", "|" });
                String originator = PersonUtil.getPersonObjectID(context, context.getUser());
                WorkspaceVault folder = new WorkspaceVault();
                boolean isPersonSpaceOwnership = false;
                // For Specific folders, a template target clones the source when shouldClone is
                // set; otherwise it creates a new folder with owner access for the caller. A
                // non-template target clones the source, grants the caller owner access, and notes
                // whether the copy lies in the caller's default project. Non-Specific folders are
                // always created new.
                if (workspaceFolderClassType.equals(ATTRIBUTE_ACCESSTYPE_SPECIFIC)) {
                    if (isTemplate) {
                        if (shouldClone) {
                            folder = (WorkspaceVault) DomainObject.newInstance(context,
                                    srcFolder.cloneObject(context,
                                            folderName,
                                            physicalid,
                                            folderVault),
                                    "Team");
                        } else {
                            folder.createObject(context,
                                    TYPE_WORKSPACE_VAULT,
                                    folderName,
                                    physicalid,
                                    folderPolicy,
                                    folderVault);
                            DomainAccess
                                    .createObjectOwnership(context,
                                            folder.getId(context),
                                            originator,
                                            DomainAccess.getOwnerAccessName(
                                                    context,
                                                    folder.getId(context)),
                                            "Multiple Ownership For Object");
                        }
                    } else {
                        folder = (WorkspaceVault) DomainObject
                                .newInstance(context,
                                        srcFolder.cloneObject(context,
                                                folderName,
                                                physicalid,
                                                folderVault),
                                        "Team");
                        if ((DomainAccess.getDefaultProject(context))
                                .equals(folder.getInfo(context,
                                        DomainAccess.SELECT_PROJECT))) {
                            isPersonSpaceOwnership = true;
                        }
                        DomainAccess.createObjectOwnership(context,
                                folder.getId(context),
                                originator,
                                DomainAccess.getOwnerAccessName(context,
                                        folder.getId(context)),
                                "Multiple Ownership For Object");
                    }

                } else {
                    folder.createObject(context,
                            TYPE_WORKSPACE_VAULT,
                            folderName,
                            physicalid,
                            folderPolicy,
                            folderVault);
                }

                // The copy is opened and given the policy, description, a Count of 0 and the
                // source Access Type. It is then closed before being connected.
                folder.open(context);

                // Template copies are saved with update after the policy change. Project copies
                // get folderPolicy, which by this point is the project policy.
                if (isTemplate) {
                    folder.setPolicy(context, new Policy(
                            POLICY_TEMPLATE_WORKSPACE_VAULT));
                    folder.update(context);
                } else {
                    folder.setPolicy(context, folderPolicy);
                }

                // Setting description of the cloned object as with
                // source object
                folder.setDescription(context, folderDescription);

                // Set the number of connections attribute
                AttributeList attrList = new AttributeList();
                attrList.addElement(new Attribute(new AttributeType(
                        ATTRIBUTE_COUNT), "0"));
                folder.setAttributes(context, attrList);

                folder.setAttributeValue(context,
                        ATTRIBUTE_ACCESS_TYPE,
                        workspaceFolderClassType);
                folder.close(context);
                try {
                    // Connect the folder to its parent
                    ContextUtil.pushContext(context);
                    // The copy is the to side under its parent's copy. The connect runs under a
                    // pushed context popped in finally.
                    folder.setRelatedObject(context,
                            relName,
                            false,
                            parentId);
                } finally {
                    ContextUtil.popContext(context);
                }

                // update ownership based on the source folder ownership
                if (isProjectFolder || shouldClone) {
                    // Ownership is copied from the source folder for project folders, and for
                    // template folders only when they were cloned.
                    DomainAccess
                            .updateOwnershipOnClone(context,
                                    srcId,
                                    folder.getObjectId(context));
                }

                // Remove the primary ownership if it is the default project
                if (isPersonSpaceOwnership) {
                    folder.removePrimaryOwnership(context);
                }

                // Project copies are promoted when copyState is true.
                if (isProjectFolder && copyState) {
                    folder.promote(context);
                }

                // Records the copy under its source id and makes it the current folder at this
                // level.
                map.put(srcId, folder);
                levels.put(level, folder);
                continue;
            }
            WorkspaceVault folder = (WorkspaceVault) DomainObject
                    .newInstance(context, target);
        }
    }

    public boolean isContentExists(Context context, String objectId)
            throws FrameworkException {
        // Returns true when a Documents object with exactly this id is connected to the folder in
        // one step over the vaulted-objects relationship. The lookup runs under a pushed context
        // popped in finally.
        try {
            ContextUtil.pushContext(context);
            if (objectId == null) {
                throw new IllegalArgumentException("File Name Name is null");
            }

            boolean exists = false;
            String whereExp = "(id== \"" + objectId + "\")";
            StringList selectables = new StringList();
            selectables.add(SELECT_ID);
            String documentsType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");

            MapList results = getRelatedObjects(context,
                    RELATIONSHIP_VAULTED_OBJECTS,
                    documentsType,
                    selectables,
                    null,
                    false,
                    true,
                    (short) 1,
                    whereExp,
                    "");

            if ((results != null) && (results.size() > 0)) {
                exists = true;
            }

            return exists;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public void addItem(Context context, String objectId) throws FrameworkException {
        // Connects one object as the calling user, with no pushed context.
        addItems(context, new String[] { objectId }, false);
    }

    /**
     * Adds the specified items to the vault, optionally as a job protected by
     * a context.
     */
    public void addItems(Context context, String[] objectIds, boolean pushContext)
            throws FrameworkException {
        // With pushContext true, this reuses the two-argument addItems, which pushes a context.
        // With false, it connects as the caller and maps a blocked-trigger failure to the MQL
        // notice text the same way.
        if (pushContext) {
            addItems(context, objectIds);
        } else {
            try {
                DomainRelationship.connect(context,
                        this,
                        _contentRelationship,
                        true,
                        objectIds);
            } catch (Exception exception) {
                String msg = exception.getMessage();

                if (msg.equals("Check trigger blocked event")) {
                    msg = parseMQLNotice(context);
                }

                throw new FrameworkException(msg);
            }
        }
    }

    public void addItemIfNotExists(Context context, String objectId) throws FrameworkException {
        // Adds one object by physical id, only if not already connected, without pushing a
        // context.
        addItemsIfNotExists(context, new String[] { objectId }, false);
    }

    public void addItemsIfNotExists(Context context, String[] objectIds, boolean pushContext)
            throws FrameworkException {
        // The pushed context is popped in finally, even when the add fails.
        if (pushContext) {
            try {
                ContextUtil.pushContext(context);
                addItemsIfNotExists(context, objectIds);
            } finally {
                ContextUtil.popContext(context);
            }
        } else {
            addItemsIfNotExists(context, objectIds);
        }
    }

    /**
     * Adds the items (identified by physical id) that are not yet connected
     * to the vault.
     */
    public void addItemsIfNotExists(Context context, String[] objectIds) throws FrameworkException {
        // Compares against the physical ids of objects already connected over the
        // vaulted-documents relationship, so objectIds have to be physical ids. Example: with P1
        // connected, input P1 and P2 connects only P2. Repeats within the input itself are not
        // removed.
        try {
            StringList connectedIds = getInfoList(context,
                    "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VaultedDocuments")
                            + "].to.physicalid");
            List ids = new ArrayList(Arrays.asList(objectIds));
            Iterator itr = ids.iterator();
            while (itr.hasNext()) {
                if (connectedIds.contains((String) itr.next())) {
                    itr.remove();
                }
            }
            String[] newIds = (String[]) ids.toArray(new String[ids.size()]);
            // When every id is already present, nothing is connected.
            if (newIds != null && newIds.length > 0) {
                // The new connections use _contentRelationship, while the presence check above
                // reads the vaulted-documents relationship.
                DomainRelationship.connect(context, this, _contentRelationship, true, newIds);
            }
        } catch (Exception exception) {
            String msg = exception.getMessage();

            if (msg.equals("Check trigger blocked event")) {
                msg = parseMQLNotice(context);
            }

            throw new FrameworkException(msg);
        }
    }

    public void removeItemIfExists(Context context, String relId) throws FrameworkException {
        removeItemsIfExists(context, new String[] { relId });
    }

    /**
     * Removes the connections (identified by physical id) that belong to the
     * vault.
     */
    public void removeItemsIfExists(Context context, String[] relIds) throws FrameworkException {
        // Reads the physical ids of this folder's vaulted-documents connections, keeps only the
        // given ids found among them, and removes those in one transaction. Ids not present are
        // ignored, and a failure keeps only its message text.
        try {
            StringList connectedIds = getInfoList(context,
                    "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VaultedDocuments")
                            + "].physicalid");
            List ids = new ArrayList(Arrays.asList(relIds));
            Iterator itr = ids.iterator();
            while (itr.hasNext()) {
                if (!connectedIds.contains((String) itr.next())) {
                    itr.remove();
                }
            }
            String[] existingIds = (String[]) ids.toArray(new String[ids.size()]);
            if (existingIds != null && existingIds.length > 0) {
                removeItems(context, existingIds);
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Checks that no later revision of the document is in the given id list.
     */
    private static boolean isLastConnectedRevision(Context context,
            DomainObject doc, List idList) throws Exception {
        // Walks the revision chain forward from doc and returns false as soon as a later revision
        // is also in idList. Example: for the list [A, B], with B the next revision of A, A gives
        // false and B gives true. A last revision returns true at once.
        if (doc.isLastRevision(context)) {
            return true;
        }

        DomainObject obj = doc;
        List contentids = new ArrayList();
        while (!obj.isLastRevision(context)) {
            obj = DomainObject.newInstance(context, obj
                    .getNextRevision(context));
            contentids.add(obj.getObjectId());
        }
        for (int i = 0; i < contentids.size(); i++) {
            if (idList.contains((String) contentids.get(i))) {
                return false;
            }
        }
        return true;
    }

    public Map cloneStructureForId(Context context, WorkspaceVault sourceVault, boolean isContentCopied)
            throws FrameworkException {
        // Delegates with copyState false.
        return cloneStructureForId(context, sourceVault, isContentCopied, false);
    }

    /*
     * Routine to clone this vault (including its sub vaults) into a parent
     * vault
     */
    public Map cloneStructureForId(Context context, WorkspaceVault sourceVault, boolean isContentCopied, boolean copyState)
            throws FrameworkException {
        // Copies this folder and, recursively, its sub-folders into the folder passed as
        // sourceVault, which acts as the new parent. Returns a map holding the new folder's id and
        // name.
        HashMap hm = new HashMap();
        String vaultName = "";
        try {
            StringList selectables = new StringList(10);
            selectables.add(DomainConstants.SELECT_ID);
            selectables.add(DomainConstants.SELECT_NAME);
            selectables.add(DomainConstants.SELECT_TYPE);
            selectables.add(DomainConstants.SELECT_POLICY);
            selectables.add(DomainConstants.SELECT_DESCRIPTION);
            selectables.add(SELECT_SUB_VAULTS_IDS);
            selectables.add(SELECT_VAULTED_OBJECT_IDS);
            selectables.add(SELECT_ACCESS_TYPE);
            selectables.add(DomainObject.SELECT_OWNER);

            String attrClassification = getAttributeSelect(PropertyUtil.getSchemaProperty(context,
                    "attribute_FolderClassification"));
            selectables.add(attrClassification);

            // Reads this folder's own data, including Folder Classification, which defaults to
            // Shared when absent.
            Map sourceMap = getInfo(context, selectables);

            vaultName = (String) sourceMap.get(DomainConstants.SELECT_NAME);
            String sourceVaultId = (String) sourceMap.get(DomainObject.SELECT_ID);
            String vaultType = (String) sourceMap.get(DomainObject.SELECT_TYPE);
            String vaultPolicy = (String) sourceMap.get(DomainObject.SELECT_POLICY);
            String vaultDescription = (String) sourceMap
                    .get(DomainObject.SELECT_DESCRIPTION);
            StringList vaultedObjectIds = toStringList(sourceMap
                    .get(SELECT_VAULTED_OBJECT_IDS));
            StringList subVaultIds = toStringList(sourceMap
                    .get(SELECT_SUB_VAULTS_IDS));
            String accessType = (String) sourceMap.get(SELECT_ACCESS_TYPE);
            String owner = (String) sourceMap.get(DomainObject.SELECT_OWNER);
            String folderClassification = (String) sourceMap.get(attrClassification);
            if (folderClassification == null) {
                folderClassification = "Shared";
            }

            // This folder's attribute map is copied onto the new folder later, with Count reset
            // and Access Type set.
            Map attrs = getAttributeMap(context, true);

            // checking folder classification and owner
            StringList selectables2 = new StringList(10);
            selectables2.add(DomainObject.SELECT_ID);
            selectables2.add(SELECT_SUB_VAULTS_IDS);
            selectables2.add(SELECT_VAULTED_OBJECT_IDS);
            selectables2.add(DomainConstants.SELECT_VAULT);
            selectables2.add(DomainObject.SELECT_NAME);
            selectables2.add(SELECT_REVISION);
            selectables2.add(DomainObject.SELECT_TYPE);
            selectables2.add(attrClassification);
            selectables2.add(DomainObject.SELECT_OWNER);

            Map targetFolderMap = sourceVault.getInfo(context, selectables2);

            // The copy is refused when the classifications of this folder and the target differ. A
            // Personal target also needs the same owner as this folder. Both checks run before the
            // transaction starts.
            String targetFolderClassification = (String) targetFolderMap.get(attrClassification);
            if (targetFolderClassification == null) {
                targetFolderClassification = "Shared";
            }
            String targetFolderOwner = (String) targetFolderMap.get(DomainObject.SELECT_OWNER);

            // validate folder classification
            if (!targetFolderClassification.equals(folderClassification)) {
                throw new FrameworkException(EnoviaResourceBundle
                        .getProperty(context,
                                "emxTeamCentralStringResource",
                                context.getLocale(),
                                "emxTeamCentral.WorkspaceVault.MoveCopyAccrossDifferentFolderError"));
            }

            // validate folder ownership for personal folder
            if ("Personal".equalsIgnoreCase(targetFolderClassification)
                    && !targetFolderOwner.equals(owner)) {
                throw new FrameworkException(EnoviaResourceBundle
                        .getProperty(context,
                                "emxTeamCentralStringResource",
                                context.getLocale(),
                                "emxTeamCentral.WorkspaceVault.PersonalFolderMoveCopyError"));
            }

            // Everything from here to the commit runs in one transaction; any exception aborts it.
            ContextUtil.startTransaction(context, true);

            // The new folder goes into the target's vault, and its revision is the target's
            // physical id.
            String parentVaultId = (String) targetFolderMap.get(DomainConstants.SELECT_VAULT);
            String vName = (String) targetFolderMap.get(DomainObject.SELECT_NAME);
            String sourceVaultType = (String) targetFolderMap.get(DomainObject.SELECT_TYPE);
            String relPattern = RELATIONSHIP_SUB_VAULTS;
            String _vaultId = (String) targetFolderMap.get(DomainObject.SELECT_ID);
            StringList targetVaultedObjectIds = toStringList(targetFolderMap
                    .get(SELECT_VAULTED_OBJECT_IDS));
            StringList targetSubVaultIds = toStringList(targetFolderMap
                    .get(SELECT_SUB_VAULTS_IDS));
            String sourcePersonSpaceType = PropertyUtil.getSchemaProperty(context,
                    "type_PersonalWorkspace");

            // A workspace, personal workspace or project space target is connected over the
            // workspace-vaults relationship; any other target uses the sub-folder relationship.
            if (TYPE_WORKSPACE.equals(sourceVaultType)
                    || sourcePersonSpaceType.equals(sourceVaultType)
                    || TYPE_PROJECT_SPACE.equals(sourceVaultType)) {
                relPattern = RELATIONSHIP_WORKSPACE_VAULTS;
            }

            String tgtValue = context.getLocale().toString();
            String cloneVaultId = MqlUtil.mqlCommand(context,
                    "print bus $1 select $2 dump $3",
                    new String[] { _vaultId, "physicalid", "|" });
            WorkspaceVault vault = (WorkspaceVault) (DomainObject
                    .newInstance(context, TYPE_WORKSPACE_VAULT,
                            "Team"));

            // The new folder keeps this folder's type, name and policy.
            vault.createObject(context, vaultType, vaultName, cloneVaultId,
                    vaultPolicy, parentVaultId);

            String newVaultObjectId = vault.getId(context);
            // update ownership based on the source vault ownership
            DomainAccess.updateOwnershipOnClone(context, sourceVaultId,
                    newVaultObjectId);
            hm.put(DomainObject.SELECT_ID, newVaultObjectId);
            hm.put(DomainConstants.SELECT_NAME, vaultName);

            // Count restarts at 0, and the source Access Type is written on top of the copied
            // attributes.
            attrs.put(ATTRIBUTE_COUNT, "0");
            attrs.put(ATTRIBUTE_ACCESS_TYPE, accessType);
            vault.setAttributeValues(context, attrs);

            vault.open(context);
            try {
                // If the connect fails and the message contains the folder-ownership-rule text,
                // that text alone is reported. Any other failure becomes an access error naming
                // the sub-folder and this folder's owner.
                vault.connect(context, relPattern, sourceVault, true);
            } catch (Exception e) {
                String ex = e.getMessage();
                String errMsg = EnoviaResourceBundle
                        .getProperty(context,
                                "enoFolderManagementStringResource",
                                context.getLocale(),
                                "enoFolderManagement.FolderOwnershipRuleError");
                if (ex.contains(errMsg)) {
                    throw new FrameworkException(errMsg);
                } else {
                    throw new FrameworkException(EnoviaResourceBundle
                            .getProperty(context,
                                    "emxTeamCentralStringResource",
                                    context.getLocale(),
                                    "emxTeamCentral.WorkspaceVault.AccessError")
                            + " "
                            + EnoviaResourceBundle
                                    .getProperty(context,
                                            "emxTeamCentralStringResource",
                                            context.getLocale(),
                                            "emxFramework.Command.Subfolder")
                            + ":" + vaultName + " "
                            + EnoviaResourceBundle
                                    .getProperty(context,
                                            "emxTeamCentralStringResource",
                                            context.getLocale(),
                                            "emxTeamCentral.TeamFolders.Owner")
                            + ":" + owner);
                }
            }
            // Specific folders give the caller owner access. When the default workspace-owner
            // grant is enabled and the workspace owner is another user, that user gets it too.
            if ("Specific".equals(accessType)) {
                DomainAccess
                        .createObjectOwnership(
                                context,
                                newVaultObjectId,
                                PersonUtil.getPersonObjectID(context),
                                DomainAccess.getOwnerAccessName(
                                        context, newVaultObjectId), "Multiple Ownership For Object");
                if (isDefaultWSOaccessGrantEnabled(context)) {
                    String projectvaultId = UserTask.getProjectId(context, newVaultObjectId);
                    DomainObject dmoProjectvault = new DomainObject(projectvaultId);
                    String workspaceOwner = dmoProjectvault.getInfo(context, DomainConstants.SELECT_OWNER);
                    if (UIUtil.isNotNullAndNotEmpty(workspaceOwner)
                            && !workspaceOwner.equals(context.getUser())) {
                        DomainAccess.createObjectOwnership(
                                context,
                                newVaultObjectId,
                                PersonUtil.getPersonObjectID(context, workspaceOwner),
                                DomainAccess.getOwnerAccessName(
                                        context, newVaultObjectId), "Multiple Ownership For Object");
                    }
                }
            }
            // With isContentCopied, the original content objects are connected to the new folder
            // over the vaulted-objects relationship rather than copied. Any connect failure
            // becomes the copy error message.
            if (isContentCopied && vaultedObjectIds != null) {
                String[] cloneObjectIds = new String[vaultedObjectIds.size()];
                vaultedObjectIds.toArray(cloneObjectIds);
                try {
                    DomainRelationship.connect(context,
                            vault,
                            RELATIONSHIP_VAULTED_OBJECTS,
                            true,
                            cloneObjectIds, true);
                } catch (Exception e) {
                    throw new FrameworkException(EnoviaResourceBundle
                            .getProperty(context,
                                    "emxTeamCentralStringResource",
                                    context.getLocale(),
                                    "emxTeamCentral.WorkspaceVault.CopyError"));
                }
            }

            if (vaultDescription != null) {
                vault.setDescription(context, vaultDescription);
            }

            // Each sub-folder copies itself under the new folder with the same flags, so the whole
            // tree is rebuilt depth first.
            if (subVaultIds != null) {
                for (Iterator itr = subVaultIds.iterator(); itr.hasNext();) {
                    String subVaultId = (String) itr.next();
                    if (subVaultId != null) {
                        WorkspaceVault subVault = (WorkspaceVault) (DomainObject
                                .newInstance(context, subVaultId,
                                        "Team"));
                        subVault.cloneStructure(context, vault, isContentCopied, copyState);
                    }
                }
            }
            // When copyState is true, the new folder is promoted after its sub-folders are copied.
            if (copyState) {
                vault.promote(context);
            }
            vault.close(context);
            ContextUtil.commitTransaction(context);
            return hm;
        } catch (Exception e) {
            // On failure, the stack trace is printed and the transaction aborted. A message
            // containing 1500789 after its second character is reported as the not-unique message.
            // A not-unique object message becomes the clone copy error, with <BOOKMARK> replaced
            // by the folder name.
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            String msg = e.getMessage();
            String ex = e.toString();

            if (msg.indexOf("1500789") > 1) {
                ex = EnoviaResourceBundle.getProperty(context,
                        "emxFrameworkStringResource",
                        context.getLocale(),
                        "emxFramework.Common.NotUniqueMsg");
            } else if (msg.contains("Business object 'type name revision' not unique")) {
                ex = EnoviaResourceBundle.getProperty(context,
                        "emxTeamCentralStringResource",
                        context.getLocale(),
                        "emxTeamCentral.WorkspaceVault.CloneCopyError")
                        .replace("<BOOKMARK>", vaultName);
            }

            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns a one-element list for a String, the value itself for a StringList, and null for
     * null. Example: the String id1 becomes [id1].
     */
    private static StringList toStringList(Object value) {
        if (value instanceof String) {
            StringList list = new StringList(1);
            list.add((String) value);
            return list;
        }
        return (StringList) value;
    }

    /**
     * Copies this folder under subVault, which is the new parent, and discards the returned map.
     */
    public void cloneStructure(Context context, WorkspaceVault subVault,
            boolean isContentCopied) throws FrameworkException {
        cloneStructureForId(context, subVault, isContentCopied);
    }

    public void cloneStructure(Context context, WorkspaceVault subVault,
            boolean isContentCopied, boolean copyState)
            throws FrameworkException {
        cloneStructureForId(context, subVault, isContentCopied, copyState);
    }

    /**
     * Moves each folder in newSubFolderIds under parentFolderId in one transaction. For each, it
     * checks access, classification and that the target is not inside the moved folder. It then
     * connects the new parent, records history, resets Specific ownership, sets the revision to
     * the target's physical id, and removes the old parent connection.
     */
    public static void moveFolders(Context context,
            String parentFolderId,
            String[] newSubFolderIds) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            // The caller needs fromconnect access on the target.
            if (!hasAccess(context, parentFolderId, "current.access[fromconnect]")) {
                throw new FrameworkException(EnoviaResourceBundle.getProperty(
                        context,
                        "emxTeamCentralStringResource",
                        context.getLocale(),
                        "emxTeamCentral.WorkspaceVault.MoveCopyAccessError"));
            }

            DomainObject object = DomainObject
                    .newInstance(context, parentFolderId, "Team");
            WorkspaceVault vault = (WorkspaceVault) (DomainObject
                    .newInstance(context, TYPE_WORKSPACE_VAULT,
                            "Team"));
            StringList selectables = new StringList(5);
            selectables.add(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
            selectables.add(PARENT_WORKSPACE_RELATIONSHIP_ID);
            selectables.add(SELECT_ACCESS_TYPE);

            String attrClassification = getAttributeSelect(PropertyUtil.getSchemaProperty(context,
                    "attribute_FolderClassification"));
            String checkaccess = "true";
            selectables.add(attrClassification);

            StringList selectables2 = new StringList();
            selectables2.add(DomainObject.SELECT_TYPE);
            selectables2.add(DomainObject.SELECT_NAME);
            selectables2.add(SELECT_REVISION);
            selectables2.add(attrClassification);
            selectables2.add(DomainObject.SELECT_ID);

            // The target's type, name, revision, id and Folder Classification are read once; a
            // missing classification counts as Shared.
            Map targetFolderMap = object.getInfo(context, selectables2);

            String targetFolderClassification = (String) targetFolderMap.get(attrClassification);
            if (targetFolderClassification == null) {
                targetFolderClassification = "Shared";
            }
            String targetFolderType = (String) targetFolderMap.get(DomainObject.SELECT_TYPE);
            String targetFolderName = (String) targetFolderMap.get(DomainObject.SELECT_NAME);
            String targetFolderRev = (String) targetFolderMap
                    .get(SELECT_REVISION);
            String targetFolderId = (String) targetFolderMap
                    .get(DomainObject.SELECT_ID);
            // The target's physical id becomes the new revision of each moved folder.
            String targetFolderPId = MqlUtil.mqlCommand(
                    context, "print bus $1 select $2 dump $3", new String[] {
                            targetFolderId, "physicalid", "|" });
            String relPattern = RELATIONSHIP_SUB_VAULTS;
            String sourcePersonSpaceType = PropertyUtil.getSchemaProperty(context,
                    "type_PersonalWorkspace");
            // Workspace holders are connected with the workspace vaults relationship
            if (TYPE_WORKSPACE.equals(targetFolderType)
                    || TYPE_PROJECT_SPACE.equals(targetFolderType)
                    || sourcePersonSpaceType.equals(targetFolderType)) {
                relPattern = RELATIONSHIP_WORKSPACE_VAULTS;
            }

            StringList selList = new StringList();
            selList.add("physicalid");
            DomainObject folderObj = new DomainObject(parentFolderId);
            StringList relSelects = new StringList(2);
            relSelects.addElement("id[connection]");

            // parents of the target folder, to prevent moving a folder into its own sub folder
            MapList mapList = folderObj.getRelatedObjects(context,
                    RELATIONSHIP_SUB_VAULTS, "*", selList, relSelects,
                    true, false, (short) 0, "", "", 0);
            // Collects the physical ids of every ancestor of the target over the sub-folder
            // relationship. The check below therefore compares newSubFolderIds as physical ids.
            List folderList = new ArrayList(mapList.size());
            for (Iterator iter = mapList.iterator(); iter.hasNext();) {
                Map element = (Map) iter.next();
                folderList.add((String) element.get("physicalid"));
            }

            for (int i = 0; i < newSubFolderIds.length; i++) {
                // A folder that is an ancestor of the target would end up inside its own sub-tree,
                // so it is refused. Moving a folder under itself is refused too.
                if (folderList.indexOf(newSubFolderIds[i]) >= 0) {
                    throw new Exception(EnoviaResourceBundle.getProperty(
                            context,
                            "emxTeamCentralStringResource",
                            context.getLocale(),
                            "emxTeamCentral.WorkspaceVault.MoveCopyFolderError"));
                }

                if (newSubFolderIds[i].equals(parentFolderId)) {
                    throw new Exception(EnoviaResourceBundle.getProperty(
                            context,
                            "emxTeamCentralStringResource",
                            context.getLocale(),
                            "emxTeamCentral.Common.CannotCopyMoveLinkToInvalidFolder"));
                }

                // Each moved folder needs todisconnect access.
                if (!hasAccess(context, newSubFolderIds[i], "current.access[todisconnect]")) {
                    throw new FrameworkException(EnoviaResourceBundle
                            .getProperty(context,
                                    "emxTeamCentralStringResource",
                                    context.getLocale(),
                                    "emxTeamCentral.WorkspaceVault.MoveCopyAccessError"));
                }
                vault.setId(newSubFolderIds[i]);
                Map sourceFolderMap = vault.getInfo(context, selectables);
                String folderClassification = (String) sourceFolderMap.get(attrClassification);
                if (folderClassification == null) {
                    folderClassification = "Shared";
                }

                // A folder whose classification differs from the target's is refused.
                if (!folderClassification.equals(targetFolderClassification)) {
                    throw new FrameworkException(
                            EnoviaResourceBundle.getProperty(context,
                                    "emxTeamCentralStringResource",
                                    context.getLocale(),
                                    "emxTeamCentral.WorkspaceVault.MoveCopyAccrossDifferentFolderError"));
                }

                // The old parent connection is the sub-folder one or, when that is null or the
                // String null, the workspace one. It is kept so it can be disconnected at the end.
                String parentRelId = (String) sourceFolderMap
                        .get(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
                // a top level folder is connected to its workspace
                if (parentRelId == null || "null".equals(parentRelId)) {
                    parentRelId = (String) sourceFolderMap
                            .get(PARENT_WORKSPACE_RELATIONSHIP_ID);
                }
                // The new parent connection is made under a pushed context, popped in finally. The
                // history entries below are what record the calling user.
                ContextUtil.pushContext(context);
                try {
                    DomainRelationship.connect(context, object, relPattern, vault);
                } finally {
                    ContextUtil.popContext(context);
                }

                // add history in connection to identify actual user
                StringList selectables3 = new StringList(3);
                selectables3.addElement(DomainObject.SELECT_TYPE);
                selectables3.addElement(DomainObject.SELECT_NAME);
                selectables3.addElement(SELECT_REVISION);

                Map fromFolderMap = object.getInfo(context, selectables3);
                Map toFolderMap = vault.getInfo(context, selectables3);

                // command2, naming the moved folder, goes into the target's history, and command1,
                // naming the target, goes into the moved folder's history. Both carry the same
                // comment.
                String command1 = "connect "
                        + relPattern
                        + " from "
                        + (String) fromFolderMap.get(DomainObject.SELECT_TYPE)
                        + " "
                        + (String) fromFolderMap.get(DomainObject.SELECT_NAME)
                        + " "
                        + (String) fromFolderMap.get(SELECT_REVISION);
                String command2 = "connect "
                        + relPattern
                        + " to "
                        + (String) toFolderMap
                                .get(DomainObject.SELECT_TYPE)
                        + " "
                        + (String) toFolderMap.get(DomainObject.SELECT_NAME)
                        + " "
                        + (String) toFolderMap.get(SELECT_REVISION);
                String comment = "history added to identify actual user";
                String setHistory = "mod bus $1 add history $2 comment $3";
                MqlUtil.mqlCommand(
                        context, setHistory, new String[] { object.getObjectId(), command2,
                                comment });
                MqlUtil.mqlCommand(
                        context, setHistory, new String[] { vault.getObjectId(), command1,
                                comment });

                // Runs the MOVE ownership reset. A Specific moved folder has its multiple
                // ownership cleared and the caller granted owner access, and Specific sub-folders
                // get the same treatment after a changeowner-or-owner check.
                updateSpecificWorkspaceVaultOwnership(context,
                        newSubFolderIds[i],
                        null,
                        null,
                        null,
                        "MOVE");
                // Sets the moved folder's revision to the target's physical id and reconnects its
                // sub-folders.
                updateFolderRevisions(context,
                        newSubFolderIds[i],
                        targetFolderName,
                        targetFolderPId,
                        true);

                // The old parent connection is removed only after the new connection and the
                // updates above have succeeded.
                DomainRelationship.disconnect(context, parentRelId);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            // Failures are mapped as follows. Folder-ownership-rule text is reported alone.
            // Missing-object messages become the MoveOperationError key itself. Anything else
            // keeps its message.
            String ex = e.getMessage();
            String errMsg = EnoviaResourceBundle.getProperty(context,
                    "enoFolderManagementStringResource",
                    context.getLocale(),
                    "enoFolderManagement.FolderOwnershipRuleError");
            if (ex.contains(errMsg)) {
                throw new FrameworkException(errMsg);
            } else if (ex.contains("No business object")
                    || ex.contains("does not exist")) {
                throw new FrameworkException(
                        "emxTeamCentral.WorkspaceVault.MoveOperationError");
            } else {
                throw new FrameworkException(ex);
            }
        }
    }

    private static boolean hasAccess(final Context context, final String objectId, String access) throws FrameworkException {
        // Prints one access selectable, such as current.access[fromconnect], for the object. Only
        // the result true, compared ignoring case, counts as access.
        String accessStatus = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objectId, access });
        if (accessStatus != null && "true".equalsIgnoreCase(accessStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the revision of the folder to the given parent folder id and
     * reconnects its sub folders.
     */
    private static void updateFolderRevisions(Context context, String folderId,
            String parentFolderName, String parentFolderId,
            boolean deepUpdate) throws Exception {
        // Each argument is checked first. parentFolderId is the physical id used as the new
        // revision, which is why its error message mentions revision.
        if (context == null) {
            throw new Exception("invalid context");
        }
        if (folderId == null || "".equals(folderId.trim())) {
            throw new Exception("invalid folder id");
        }
        if (parentFolderName == null
                || "".equals(parentFolderName.trim())) {
            throw new Exception("invalid parent folder name");
        }
        if (parentFolderId == null
                || "".equals(parentFolderId.trim())) {
            throw new Exception("invalid parent folder revision");
        }

        String folder_Id = folderId.trim();

        DomainObject folderInstance = DomainObject.newInstance(context, folder_Id,
                "Team");
        String folderName = folderInstance.getInfo(context, DomainObject.SELECT_NAME);

        // Keeps the folder's name and sets its revision to parentFolderId.
        MqlUtil.mqlCommand(context,
                "modify bus $1 name $2 revision $3",
                true,
                new String[] { folder_Id, folderName, parentFolderId });

        // With deepUpdate, every sub-folder at any depth is disconnected from its parent and
        // connected to the same parent again.
        if (deepUpdate) {
            StringList folderSelects = new StringList(SELECT_ID);
            folderSelects.add(DomainObject.SELECT_NAME);
            folderSelects.add(SELECT_PARENT_VAULT_RELATIONSHIP_ID);

            StringList parentFolderSelects = new StringList("from.name");
            parentFolderSelects.add("from.id");

            MapList subFolderList = folderInstance.getRelatedObjects(context,
                    RELATIONSHIP_SUB_VAULTS, TYPE_WORKSPACE_VAULT, folderSelects,
                    parentFolderSelects, false, true, (short) 0, null, null);
            for (Iterator iter = subFolderList.iterator(); iter.hasNext();) {
                Map subFolderMap = (Map) iter.next();
                String childFolderId = (String) subFolderMap.get(DomainObject.SELECT_ID);
                String childFolderName = (String) subFolderMap.get(DomainObject.SELECT_NAME);
                String parentVaultName = (String) subFolderMap.get("from.name");
                DomainRelationship.disconnect(context,
                        (String) subFolderMap.get(SELECT_PARENT_VAULT_RELATIONSHIP_ID));
                String parentVaultId = (String) subFolderMap.get("from.id");
                DomainRelationship.connect(context, new DomainObject(parentVaultId),
                        RELATIONSHIP_SUB_VAULTS, new DomainObject(childFolderId));
            }
        }
    }

    public static void updateFolderRevisions(Context context,
            String folderId,
            String parentFolderName,
            String parentFolderId) throws Exception {
        // Delegates with deepUpdate true.
        updateFolderRevisions(context,
                folderId,
                parentFolderName,
                parentFolderId,
                true);
    }

    public static void linkFolders(Context context,
            String parentFolderId,
            String[] linkedFolderIds) throws FrameworkException {
        // Connects each listed folder to the parent over the linked-folders relationship in one
        // transaction, so one failure aborts all of them. The same vault handle is reused by
        // resetting its id.
        try {
            ContextUtil.startTransaction(context, true);
            String relPattern = PropertyUtil.getSchemaProperty(context,
                    "relationship_LinkedFolders");
            DomainObject object = DomainObject
                    .newInstance(context, parentFolderId, "Team");
            WorkspaceVault vault = (WorkspaceVault) (DomainObject
                    .newInstance(context, TYPE_WORKSPACE_VAULT,
                            "Team"));
            for (int i = 0; i < linkedFolderIds.length; i++) {
                vault.setId(linkedFolderIds[i]);
                DomainRelationship.connect(context, object, relPattern, vault);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    public String moveCopyContent(Context context,
            String[] objectIds,
            String sourceFolderId,
            boolean isMove) throws FrameworkException {
        // Delegates with allowduplicates false.
        return moveCopyContent(context, objectIds, sourceFolderId, isMove,
                false);
    }

    /**
     * Moves or copies content into this folder.
     * 
     * @return the names of the objects that were already connected and not
     *         copied, or null
     */
    public String moveCopyContent(Context context, String[] objectIds,
            String sourceFolderId, boolean isMove, boolean allowduplicates)
            throws FrameworkException {
        // Copies or moves content into this folder in one transaction. For a copy, it returns the
        // names of objects that were already connected and skipped, joined with a comma and a
        // space, or null if there were none.
        String incompleteObjects = null;
        try {
            ContextUtil.startTransaction(context, true);

            // When moving, RPE_MOVE_FOLDER_CONTENT is set to 1 before any connection changes.
            if (isMove) {
                PropertyUtil.setGlobalRPEValue(context,
                        "RPE_MOVE_FOLDER_CONTENT",
                        "1");
            }

            Document documentObj = (Document) DomainObject.newInstance(context,
                    TYPE_DOCUMENT, "Team");
            // Without a source folder id, the folder of the first object is read through
            // SELECT_FOLDER_ID.
            if (sourceFolderId == null) {
                documentObj.setId(objectIds[0]);
                sourceFolderId = documentObj.getInfo(context,
                        SELECT_FOLDER_ID);
            }

            // The form of the first id decides whether all ids are compared as object ids or as
            // physical ids, so the ids are expected to share one form.
            boolean isObjectId = this.isObjectId(objectIds[0]);
            HashSet set = new HashSet(Arrays.asList(objectIds));
            String selectQuery = SELECT_ID;
            if (!isObjectId) {
                selectQuery = "physicalid";
            }
            StringList selectables = new StringList();
            selectables.add(selectQuery);
            // Reads the ids, in that form, of everything connected to this folder in one step over
            // the vaulted-documents relationship.
            MapList items = getRelatedObjects(context,
                    RELATIONSHIP_VAULTED_DOCUMENTS, "*", selectables, null, false,
                    true, (short) 1, null, null, 0);

            // existing content ids
            StringList connectedIds = new StringList();
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                connectedIds.add(((Map) iter.next()).get(selectQuery));
            }

            // Prevent move to the same folder.
            if (isMove && connectedIds.size() > 0) {
                Iterator itr = connectedIds.iterator();
                while (itr.hasNext()) {
                    String obj = (String) itr.next();
                    if (set.contains(obj)) {
                        throw new Exception(EnoviaResourceBundle.getProperty(
                                context,
                                "emxTeamCentralStringResource",
                                context.getLocale(),
                                "emxTeamCentral.MoveCopyContent.ContentExistsInSourceFolderError"));
                    }
                }
            }

            // For a copy, the id, name and chosen id form of each given object are read. With
            // physical ids, the id select is added so the connect gets the object id.
            if (!isMove) {
                if (!isObjectId) {
                    selectables.add(SELECT_ID);
                }
                selectables.add(SELECT_NAME);
                MapList infoList = DomainObject.getInfo(context, objectIds, selectables);
                for (Iterator iter = infoList.iterator(); iter.hasNext();) {
                    Map info = (Map) iter.next();
                    String connId = (String) info.get(SELECT_ID);
                    String id = (String) info.get(selectQuery);
                    documentObj.setId(connId);
                    // Already-connected objects are skipped unless allowduplicates is true, and
                    // their names are collected. Example: two skipped objects named A and B give
                    // A, B.
                    if (connectedIds.contains(id) && !allowduplicates) {
                        String name = (String) info.get(SELECT_NAME);
                        if (incompleteObjects == null) {
                            incompleteObjects = "" + name;
                        } else {
                            incompleteObjects = incompleteObjects + ", "
                                    + name;
                        }
                        continue;
                    }
                    // Connects this folder to the object over the vaulted-documents relationship,
                    // using documentObj, whose id was just set.
                    DomainRelationship.connect(context, this, RELATIONSHIP_VAULTED_DOCUMENTS, documentObj);
                }
            } else {
                WorkspaceVault sourceFolderVault = (WorkspaceVault) DomainObject
                        .newInstance(context, TYPE_WORKSPACE_VAULT, "Team");
                sourceFolderVault.setId(sourceFolderId);
                String contentSelect = "to." + selectQuery;
                StringList relSelects = new StringList();
                relSelects.add("id[connection]");
                relSelects.add(contentSelect);
                relSelects.add("to.type");
                relSelects.add("to.id");
                relSelects.add("to.name");
                relSelects.add("to.revision");
                // Lists the source folder's content connections with their ids, the chosen id
                // form, and the type, id, name and revision of each content object.
                items = sourceFolderVault.getItems(context,
                        null,
                        relSelects,
                        null,
                        null,
                        false);

                // Counts how many of the given objects are found in the source folder. Fewer than
                // objectIds.length means at least one is not there, and the move is refused.
                int count = 0;
                if (items.size() > 0) {
                    for (Iterator iter = items.iterator(); iter.hasNext();) {
                        Map element = (Map) iter.next();
                        if (set.contains((String) element.get(contentSelect))) {
                            count++;
                        }
                    }
                }
                if (count < (objectIds.length)) {
                    throw new Exception(EnoviaResourceBundle.getProperty(
                            context,
                            "emxTeamCentralStringResource",
                            context.getLocale(),
                            "emxTeamCentral.MoveCopyContent.DoesnotExistsInSourceFolderError"));
                }
                String oid = getInfo(context, SELECT_ID);
                // Both this folder and the source must pass checkAllowChangeConnection. That check
                // either returns 0 or throws, so a refused folder aborts the whole move with its
                // message.
                if (checkAllowChangeConnection(context, oid) && checkAllowChangeConnection(context, sourceFolderId)) {
                    String objectId1 = sourceFolderVault.getInfo(context,
                            SELECT_ID);
                    for (Iterator iter = items.iterator(); iter.hasNext();) {
                        Map element = (Map) iter.next();

                        if (set.contains(element.get(contentSelect))) {
                            // Moves the from end of the existing connection to this folder,
                            // keeping the connection itself.
                            DomainRelationship.setFromObject(context, (String) element.get("id[connection]"), this);

                            // To compute history for Bookmark notification.
                            String setHistory = "mod bus $1 add history $2 comment $3";
                            // Each entry names the content as type, name and revision. It is
                            // recorded as a disconnect on the source folder and a connect on this
                            // folder.
                            String toText = (String) element.get("to.type") + " "
                                    + (String) element.get("to.name") + " "
                                    + (String) element.get("to.revision");
                            String command1 = "disconnect " + RELATIONSHIP_VAULTED_OBJECTS
                                    + " to " + toText;
                            String command2 = "connect " + RELATIONSHIP_VAULTED_OBJECTS
                                    + " to " + toText;
                            String comment = "To compute history for Bookmark notification";

                            MqlUtil.mqlCommand(context, setHistory,
                                    new String[] { objectId1, command1, comment });
                            MqlUtil.mqlCommand(context, setHistory,
                                    new String[] { oid, command2, comment });

                            // update ownership inheritance for the new and the old folder
                            createObjectOwnershipInheritance(context,
                                    oid, (String) element.get("to.id"),
                                    RELATIONSHIP_VAULTED_OBJECTS,
                                    this.getTypeName(),
                                    (String) element.get("to.type"),
                                    null, false);
                            // Drops the ownership the content inherited from the source folder,
                            // with the reserved flag true.
                            deleteObjectOwnershipInheritance(context,
                                    objectId1,
                                    (String) element.get("to.id"),
                                    (String) element.get("to.type"),
                                    null,
                                    true);

                            // Promotes the content to the publish state when this folder publishes
                            // on connect, then notifies subscribers.
                            publishOnConnect(context, oid,
                                    (String) element.get("to.id"));

                            // Sending notification for content added to a Bookmark
                            sendNotificationForContentAddOnFolder(context,
                                    oid,
                                    (String) element.get("to.id"));
                        }
                    }
                }
            }

            ContextUtil.commitTransaction(context);
            return incompleteObjects;
        } catch (Exception e) {
            // Any failure prints the trace, aborts the transaction, and is rethrown wrapped.
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    private boolean checkAllowChangeConnection(Context context, String vaultId) throws Exception {
        // Fills only slots 1, 2 and 4 of the argument array, which are the ones the static check
        // reads: the vaulted-objects relationship, the folder id, and FROZEN.
        String[] checkAccess = new String[7];
        checkAccess[1] = RELATIONSHIP_VAULTED_OBJECTS;
        checkAccess[2] = vaultId;
        checkAccess[4] = "FROZEN";

        return checkAllowChangeConnection(context, checkAccess) == 0;
    }

    private static int checkObjState(Context context, DomainObject dObj,
            String state) throws FrameworkException {
        // Returns 0 only when the object's current state comes before the given state in its
        // policy. A state at or after it, or a given state missing from the list, returns 1.
        // Example: with states [S0, S1, S2] and S2 given, a current S1 gives 0 and a current S2
        // gives 1.
        String objCurrent = dObj.getInfo(context, "current");
        StringList stateList = dObj.getInfoList(context, "state");
        int givenStatePos = stateList.indexOf(state);
        int currenStatePos = stateList.indexOf(objCurrent);

        if (givenStatePos < 0) {
            return 1;
        }
        if (givenStatePos <= currenStatePos) {
            return 1;
        }
        return 0;
    }

    private boolean createObjectOwnershipInheritance(Context context, String parentId, String childId, String relationName, String parentType, String childType, String comment, boolean isReservedAttributeValue) throws Exception {
        // loggedInUser is read before the context is pushed, so it names the caller.
        String loggedInUser = context.getUser();

        String accessType;
        boolean hasAccess = true;
        boolean isTemplateFolder = false;
        // The reads below run under a pushed context that is popped in finally.
        ContextUtil.pushContext(context, null, null, null);
        try {

        DomainObject childObj = DomainObject.newInstance(context, childId);

        StringList selectables = new StringList(3);
        selectables.add(SELECT_ACCESS_TYPE);
        selectables.add(DomainObject.SELECT_TYPE);
        selectables.add(DomainObject.SELECT_OWNER);
        Map childInfo = childObj.getInfo(context, selectables);
        accessType = (String) childInfo.get(SELECT_ACCESS_TYPE);
        String childOwner = (String) childInfo.get(DomainObject.SELECT_OWNER);

        if ((childType == null) || (childType.equals(""))) {
            childType = (String) childInfo.get(DomainObject.SELECT_TYPE);
        }

        // When the caller owns the child, the reserved flag is forced to true.
        if (childOwner.equalsIgnoreCase(loggedInUser)) {
            isReservedAttributeValue = true;
        }

        /*
         * Content of a shared project vault or controlled folder inherits
         * ownership only for the types listed in
         * emxFramework.FolderContentTypesThatRequireGrants.
         */
        if (RELATIONSHIP_VAULTED_OBJECTS.equals(relationName)) {
            // For content connections, inheritance starts as denied. It is granted only when the
            // parent is a project vault, a controlled-folder kind or a project, its classification
            // is Shared, and the child type's alias is in the
            // emxFramework.FolderContentTypesThatRequireGrants list. A failure to read that
            // property also grants it.
            hasAccess = false;
            DomainObject parentObj = DomainObject.newInstance(context, parentId);
            String attr = "type.kindof[" + TYPE_CONTROLLED_FOLDER + "]";
            StringList parentSelects = new StringList(2);
            parentSelects.add(DomainObject.SELECT_TYPE);
            parentSelects.add(attr);
            Map parentInfo = parentObj.getInfo(context, parentSelects);
            boolean isParentCtrlFolder = "TRUE".equalsIgnoreCase((String) parentInfo.get(attr));
            if ((parentType == null) || (parentType.equals(""))) {
                parentType = (String) parentInfo.get(DomainObject.SELECT_TYPE);
            }

            if ((parentType.equals(TYPE_PROJECT_VAULT))
                    || (isParentCtrlFolder) || (parentType.equals(TYPE_PROJECT))) {
                String classificationAttrName = PropertyUtil.getSchemaProperty(context, "attribute_FolderClassification");
                String classification = parentObj.getInfo(context, "attribute[" + classificationAttrName + "]");

                if ("Shared".equals(classification)) {
                    String clonedType = "";

                    try {
                        clonedType = EnoviaResourceBundle.getProperty(context, "emxFramework.FolderContentTypesThatRequireGrants");
                    } catch (Exception e) {
                        hasAccess = true;
                    }

                    if (!hasAccess) {
                        // The child type is turned into its symbolic alias before the lookup in
                        // the comma-separated list.
                        String cloneTypeAdmin = FrameworkUtil.getAliasForAdmin(context, "type", childType, true);
                        if (FrameworkUtil.split(clonedType, ",").indexOf(cloneTypeAdmin) > -1) {
                            hasAccess = true;
                        }
                    }
                }
            }
        }

        } finally {
            ContextUtil.popContext(context);
        }

        // For a Specific child, a template-folder parent is noted. If a _PRJ role exists for the
        // caller, that role gets the last value of the child's logical access range.
        if (accessType != null && "Specific".equals(accessType)) {
            String templateFolderInterface = PropertyUtil.getSchemaProperty(context, "interface_TemplateFolder");
            if ("true".equalsIgnoreCase(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
                    new String[] { parentId, "interface[" + templateFolderInterface + "]" }))) {
                isTemplateFolder = true;
            }
            String userRole = loggedInUser + "_PRJ";
            if (!UIUtil.isNullOrEmpty(MqlUtil.mqlCommand(context, "list role $1", new String[] { userRole }))) {
                List accessRange = DomainAccess.getObjectLogicalAccessRange(context, childId);
                DomainAccess.createObjectOwnership(context, childId, "", userRole,
                        (String) accessRange.get(accessRange.size() - 1), comment);
            }
        }

        // Ownership is inherited from the parent when allowed and the child is not Specific, or
        // when the parent is a template folder.
        if (hasAccess && ((accessType == null) || ("".equals(accessType)) || (!"Specific".equals(accessType)) || isTemplateFolder)) {
            DomainAccess.createObjectOwnership(context, childId, parentId, comment, isReservedAttributeValue);
        }

        // Always returns true; failures surface as exceptions.
        return true;
    }

    private boolean deleteObjectOwnershipInheritance(Context context, String parentId, String childId, String childType, String comment, boolean isReservedAttributeValue) throws Exception {
        // When RPE_DELETE_FOLDER is 1, as deleteVaults sets it while removing objects, all
        // ownership removal is skipped.
        String value = PropertyUtil.getGlobalRPEValue(context,
                "RPE_DELETE_FOLDER");
        if ("1".equals(value)) {
            return true;
        }

        DomainObject childObj = new DomainObject(childId);
        // For a Document with several revisions, the parent's ownership is removed from every
        // other revision, with the reserved flag true.
        if (TYPE_DOCUMENT.equalsIgnoreCase(childType)) {
            BusinessObjectList revisions = childObj.getRevisions(context);

            String objId = "";
            int size = revisions.size();
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    objId = ((BusinessObject) revisions.getElement(i)).getObjectId();
                    if (!objId.equals(childId)) {
                        DomainAccess.deleteObjectOwnership(context, objId, parentId, comment, true);
                    }
                }
            }
        }
        // The child itself loses the parent's ownership unless its Access Type is Specific.
        String accessType = childObj.getInfo(context, SELECT_ACCESS_TYPE);
        if ((accessType == null) || ("".equals(accessType)) || (!"Specific".equals(accessType))) {
            DomainAccess.deleteObjectOwnership(context, childId, parentId, comment, isReservedAttributeValue);
        }

        return true;
    }

    /**
     * Promotes the connected object to the policy's folder publish state if
     * the folder publishes on connect.
     */
    private void publishOnConnect(Context context, String oid, String objectId) throws Exception {
        // Reads the folder's Publish On Connect attribute; only the exact value True triggers the
        // promotion.
        try {
            String attribute_PublishOnConnect = PropertyUtil.getSchemaProperty(context, "attribute_PublishOnConnect");
            String ATTRIBUTE_PUBLISH_ON_CONNECT = "attribute[" + attribute_PublishOnConnect + "]";

            DomainObject folderObj = DomainObject.newInstance(context, oid);
            String value = folderObj.getInfo(context, ATTRIBUTE_PUBLISH_ON_CONNECT);
            if ("True".equals(value)) {
                DomainObject childObj = DomainObject.newInstance(context, objectId);

                StringList selectables = new StringList(3);
                selectables.add(DomainObject.SELECT_POLICY);
                selectables.add(DomainObject.SELECT_CURRENT);
                selectables.add("state");
                // Registers state as multi-valued so that getInfo returns the states as a
                // StringList.
                DomainObject.MULTI_VALUE_LIST.add("state");

                Map infoMap = childObj.getInfo(context, selectables);
                String policy = (String) infoMap.get(DomainObject.SELECT_POLICY);
                StringList states = (StringList) infoMap.get("state");
                String currentState = (String) infoMap.get(DomainObject.SELECT_CURRENT);

                // The target state comes from the Folder Publish State property of the object's
                // policy. The object is moved there only when its current state comes earlier. A
                // publish state missing from the list has index -1 and never triggers the move.
                String publishState = PropertyUtil.getAdminProperty(context, "policy", policy, "Folder Publish State");
                if ((publishState != null) && (!"".equals(publishState))
                        && states.indexOf(currentState) < states.indexOf(publishState)) {
                    childObj.setState(context, publishState, false);
                }
            }
        } catch (Exception ex) {
            // Failures are printed and rethrown wrapped in a plain Exception.
            ex.printStackTrace();
            throw new Exception(ex);
        }
    }

    /*
     * Routine For Sending Notification after adding content to workspace
     * folder.
     */
    private static void sendNotificationForContentAddOnFolder(
            Context context, String folderId, String objectId)
            throws Exception {
        // Finds the workspace above the folder and publishes Content Added on the folder and
        // Folder Content Modified on the workspace. Nothing at all is sent when no workspace is
        // found.
        WorkspaceVault eventSource = new WorkspaceVault(
                folderId);
        MapList parentWorkspaces = null;
        SubscriptionManager workspaceSubManager = null;
        String parentWorkspaceId = "";
        StringList objectSelects = new StringList();
        objectSelects.add(DomainObject.SELECT_ID);
        objectSelects.add(DomainObject.SELECT_TYPE);

        String vaultedTypes = TYPE_WORKSPACE_VAULT + ","
                + TYPE_WORKSPACE;
        String vaultedRels = RELATIONSHIP_PROJECT_VAULTS + ","
                + RELATIONSHIP_SUB_VAULTS;

        // Expands upward through all depths over project-vault and sub-folder connections, through
        // workspace vaults and workspaces. Only workspace rows are returned, because of the
        // include pattern.
        parentWorkspaces = eventSource.getRelatedObjects(context,
                vaultedRels,
                vaultedTypes,
                objectSelects,
                null,
                true,
                false,
                (short) 0,
                "",
                "",
                0,
                new Pattern(TYPE_WORKSPACE),
                null,
                null);

        if (parentWorkspaces != null && parentWorkspaces.size() > 0) {
            Map vaultedInfo = null;
            // When several workspaces come back, the last row's id is used.
            for (Iterator itr = parentWorkspaces.iterator(); itr.hasNext();) {
                vaultedInfo = (Map) itr.next();
                parentWorkspaceId = (String) vaultedInfo
                        .get(DomainObject.SELECT_ID);
            }

            if (UIUtil.isNotNullAndNotEmpty(parentWorkspaceId)) {
                Workspace workspaceObject = new Workspace(parentWorkspaceId);
                workspaceSubManager = new SubscriptionManager(workspaceObject);
            }

            // An empty objectId sends nothing.
            if (UIUtil.isNotNullAndNotEmpty(objectId)) {
                SubscriptionManager bmSubManager = new SubscriptionManager(eventSource);
                bmSubManager
                        .publishEvent(context, EVENT_CONTENT_ADDED, objectId);
                if (workspaceSubManager != null) {
                    workspaceSubManager
                            .publishEvent(
                                    context,
                                    "Folder Content Modified",
                                    objectId);
                }
            }
        }
    }

    public HashMap folderDeleteAlert(Context ctx,
            String objectID,
            String parentId) throws Exception {
        // Delegates with an empty tempObject.
        return folderDeleteAlert(ctx, objectID, parentId, "");
    }

    /**
     * Checks whether a folder has no messages and no routes connected to it
     * or to its sub folders.
     * 
     * @param ctx
     *            The context under which the operation happens.
     * @param parent_id
     *            The id of the folder.
     * @return true if the folder can be deleted.
     * @throws MatrixException
     *             if the operation fails.
     */
    public static boolean canDeleteFolder(Context ctx, String parent_id) throws MatrixException {
        // Returns false when, at any depth, a Message connection is reached through the
        // sub-folder, thread and message relationships, or a Route Scope connection through the
        // sub-folder relationship. The folder object is closed on every return path.
        String relationship_subvaults = PropertyUtil.getSchemaProperty(ctx,
                "relationship_SubVaults");
        PropertyUtil.getSchemaProperty(ctx,
                "relationship_VaultedDocuments");
        String relationship_RouteScope = PropertyUtil.getSchemaProperty(ctx,
                "relationship_RouteScope");
        String relationship_Message = PropertyUtil.getSchemaProperty(ctx,
                "relationship_Message");
        String relationship_Thread = PropertyUtil.getSchemaProperty(ctx,
                "relationship_Thread");
        String type_ProjectVault = PropertyUtil.getSchemaProperty(ctx,
                "type_ProjectVault");
        PropertyUtil.getSchemaProperty(ctx,
                "type_DOCUMENTS");
        String type_Route = PropertyUtil.getSchemaProperty(ctx, "type_Route");
        String type_Message = PropertyUtil.getSchemaProperty(ctx, "type_Message");
        String type_Thread = PropertyUtil.getSchemaProperty(ctx, "type_Thread");

        DomainObject folderObj = DomainObject.newInstance(ctx, parent_id);
        folderObj.open(ctx);

        // Get List of RELATIONSHIP_MESSAGE connections
        Pattern relPattern = new Pattern(relationship_subvaults);
        relPattern.addPattern(relationship_Thread);
        relPattern.addPattern(relationship_Message);

        Pattern busPattern = new Pattern(type_ProjectVault);
        busPattern.addPattern(type_Thread);
        busPattern.addPattern(type_Message);

        // Expands downward through all depths with empty selects; only the relationship type names
        // are examined.
        ExpansionWithSelect allData = folderObj.expandSelect(ctx,
                relPattern.getPattern(),
                busPattern.getPattern(),
                new SelectList(),
                new SelectList(),
                false,
                true,
                (short) 0);

        // Get list of connected object and check for communication objects
        RelationshipWithSelectItr itr = new RelationshipWithSelectItr(
                allData.getRelationships());
        while (itr.next()) {
            RelationshipWithSelect rws = (RelationshipWithSelect) itr.obj();

            if (rws.getTypeName().equals(relationship_Message)) {
                folderObj.close(ctx);
                return false;
            }
        }

        // Get List of RELATIONSHIP_ROUTE_SCOPE connections
        Pattern routeRelPattern = new Pattern(relationship_subvaults);
        routeRelPattern.addPattern(relationship_RouteScope);

        Pattern routeBusPattern = new Pattern(type_ProjectVault);
        routeBusPattern.addPattern(type_Route);

        // The second expansion checks for routes the same way, over sub-folder and route-scope
        // connections.
        ExpansionWithSelect routeData = folderObj.expandSelect(ctx,
                routeRelPattern.getPattern(),
                routeBusPattern.getPattern(),
                new SelectList(),
                new SelectList(),
                false,
                true,
                (short) 0);

        // Get list of connected object and check for route objects
        RelationshipWithSelectItr routeItr = new RelationshipWithSelectItr(routeData.getRelationships());
        while (routeItr.next()) {
            RelationshipWithSelect rws = (RelationshipWithSelect) routeItr.obj();
            if (rws.getTypeName().equals(relationship_RouteScope)) {
                folderObj.close(ctx);
                return false;
            }
        }

        folderObj.close(ctx);

        return true;
    }

    /**
     * Check whether the folder is linked or not
     * 
     * @param context
     *            The context under which the operation happens.
     * @param parentId
     *            The parent object to be checked for connection.
     * @param folderId
     *            The folder to be checked for connection.
     * @return Boolean check for linked folder.
     * @throws Exception
     *             if the operation fails.
     */
    public static boolean isLinkedFolder(Context context, String parentId,
            String folderId) throws Exception {
        // Each argument is checked and then trimmed. The result says whether folderId is among the
        // folders linked from parentId.
        if (context == null) {
            throw new Exception("invalid context " + context);
        }

        if (parentId == null || "".equals(parentId.trim())) {
            throw new Exception("invalid parent id " + parentId);
        }

        if (folderId == null || "".equals(folderId.trim())) {
            throw new Exception("invalid folder id " + folderId);
        }

        String parent_Id = parentId.trim();
        String folder_Id = folderId.trim();

        String relPatternLinked = PropertyUtil.getSchemaProperty(context,
                "relationship_LinkedFolders");
        String selectPattern = "from[" + relPatternLinked + "].to.id";

        DomainObject childObject = DomainObject
                .newInstance(context, parent_Id);

        StringList linkedFolderList = childObject.getInfoList(context,
                selectPattern);
        for (Iterator iter = linkedFolderList.iterator(); iter.hasNext();) {
            String objectId = (String) iter.next();
            if (folder_Id.equals(objectId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether the object is a linked workspace vault.
     * 
     * @param context
     *            The context under which the operation happens.
     * @param objectID
     *            The object ID to be checked for vault.
     * @return Boolean check for linked workspace vault.
     * @throws Exception
     *             if the operation fails.
     */
    public static boolean isLinkedWorkspaceVault(Context context,
            String objectID) throws Exception {
        try {
            String relPatternLinked = PropertyUtil.getSchemaProperty(context,
                    "relationship_LinkedFolders");
            DomainObject doObject = new DomainObject(objectID);
            // to[LinkedFolders] prints True or False, and Boolean.valueOf ignores case, so true
            // means some folder links to this one.
            return Boolean.valueOf(doObject.getInfo(context, "to["
                    + relPatternLinked + "]"));

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method copies the BookMarks from the templates
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param urlIds
     *            the list of bookmark object ids to copy
     * @param targetVault
     *            the target folder
     * @throws MatrixException
     */
    protected static void cloneTemplateFolderBookmarks(Context context,
            List urlIds,
            WorkspaceVault targetVault) throws MatrixException {
        // Copies each bookmark and connects the copies to targetVault over the link URL
        // relationship. The content relationship is switched before the list is checked, so even
        // an empty list leaves targetVault on the link URL relationship.
        try {

            targetVault
                    .setContentRelationshipType(DomainRelationship.RELATIONSHIP_LINK_URL);
            DomainObject bObj = DomainObject.newInstance(context);
            BusinessObject newBookmark = null;
            if (null != urlIds && !urlIds.isEmpty()) {
                int nSize = urlIds.size();
                String[] urlIdStrs = new String[nSize];
                for (int i = 0; i < nSize; i++) {
                    bObj.setId((String) urlIds.get(i));
                    // Each copy is changed to the URL type and policy, keeps the original name,
                    // gets a unique revision, and goes into the context's vault.
                    newBookmark = bObj.cloneObject(context, null);
                    newBookmark.change(context,
                            TYPE_URL,
                            bObj.getName(),
                            bObj.getUniqueName(context),
                            context.getVault()
                                    .toString(),
                            POLICY_URL);
                    urlIdStrs[i] = newBookmark.getObjectId();
                }

                // Adding new bookmark object
                targetVault.addItems(context, urlIdStrs, true);
            }
        } catch (MatrixException e) {
            // A MatrixException is rethrown wrapped in a new MatrixException.
            throw new MatrixException(e);
        }

    }

    public void deleteVaults(Context ctx,
            String projectVaultId,
            boolean ifContentExistsDelete) throws Exception {
        // Deletes a folder, its project-vault sub-folders at every depth, and the documents in
        // each, but only when ifContentExistsDelete is true. With false, any documents found raise
        // the cannot-delete message; otherwise nothing is deleted.
        try {

            String Errorkey = "emxComponents.Common.CannotDeleteFolder";
            String language = ctx.getLocale().getLanguage();
            String sMsg = ComponentsUtil.i18nStringNow(Errorkey, language);
            StringList objectIdList = new StringList();
            // An empty id means the latest revision of this object, read through last.id.
            if (UIUtil.isNullOrEmpty(projectVaultId)) {
                projectVaultId = getInfo(ctx, "last.id");
            }
            WorkspaceVault vault = (WorkspaceVault) DomainObject.newInstance(
                    ctx, projectVaultId);
            StringList documentIds = getDocumentIds(ctx, projectVaultId);
            if (documentIds.size() >= 1 && !ifContentExistsDelete) {
                throw new FrameworkException(sMsg);
            }
            for (int i = 0; i < documentIds.size(); i++) {
                objectIdList.add((String) documentIds.get(i));
            }

            Pattern relPattern = new Pattern(RELATIONSHIP_SUB_VAULTS);
            Pattern typePattern = new Pattern(TYPE_PROJECT_VAULT);

            SelectList vaultIds = new SelectList();
            vaultIds.add("id");
            // Expands sub-folders of the project vault type at all depths.
            MapList relBO = vault.getRelatedObjects(ctx,
                    relPattern.getPattern(),
                    typePattern.getPattern(),
                    vaultIds,
                    new SelectList(),
                    false,
                    true,
                    (short) 0,
                    null,
                    "");
            StringList expandVaultIds = new StringList(relBO.size());
            for (Iterator iter = relBO.iterator(); iter.hasNext();) {
                Map map = (Map) iter.next();
                String linkedWspaceId = (String) map.get("id");
                expandVaultIds.add(linkedWspaceId);
            }

            // Builds the removal order: the folder's documents first, then each sub-folder's
            // documents followed by that sub-folder, and the folder itself last.
            for (int i = 0; i < expandVaultIds.size(); i++) {
                StringList vaultchildren = getDocumentIds(ctx,
                        (String) expandVaultIds.get(i));
                if (vaultchildren.size() >= 1 && !ifContentExistsDelete) {
                    throw new FrameworkException(sMsg);
                }
                for (int j = 0; j < vaultchildren.size(); j++) {
                    objectIdList.add((String) vaultchildren.get(j));
                }
                objectIdList.add((String) expandVaultIds.get(i));
            }

            objectIdList.add(projectVaultId);
            if (ifContentExistsDelete) {
                // RPE_DELETE_FOLDER is set during removal so that deleteObjectOwnershipInheritance
                // skips its work. Objects that no longer exist are passed over.
                PropertyUtil.setGlobalRPEValue(ctx, "RPE_DELETE_FOLDER", "1");
                for (int i = 0; i < objectIdList.size(); i++) {
                    BusinessObject vaultObj = new BusinessObject(
                            (String) objectIdList.get(i));
                    if (vaultObj.exists(ctx)) {
                        vaultObj.open(ctx);
                        vaultObj.remove(ctx);
                        vaultObj.close(ctx);
                    }
                }

                PropertyUtil.unsetGlobalRPEValue(ctx, "RPE_DELETE_FOLDER");
            }
        } catch (Exception e) {
            // Failures, including the cannot-delete message, are printed and rethrown wrapped in
            // FrameworkException.
            e.printStackTrace();

            throw new FrameworkException(e);
        }

    }

    private StringList getDocumentIds(Context ctx, String folderName)
            throws Exception {
        // folderName holds an object id. The result lists the ids of Documents objects connected
        // one step outward, with no relationship pattern given.
        WorkspaceVault vault = (WorkspaceVault) (DomainObject
                .newInstance(ctx, folderName));
        StringList keyId = new StringList(1);
        keyId.add("id");
        MapList involvedList = vault.getRelatedObjects(ctx,
                null,
                CommonDocument.TYPE_DOCUMENTS,
                keyId,
                null,
                false,
                true,
                (short) 1,
                null,
                "");
        StringList documentList = new StringList(involvedList.size());
        for (Iterator iter = involvedList.iterator(); iter.hasNext();) {
            Map map = (Map) iter.next();
            String key = (String) map.get("id");

            documentList.add(key);
        }
        return documentList;
    }

    /**
     * Gets all parent vaults.
     * 
     * @param ctx
     *            The context under which the operation happens.
     * @param projectId
     *            The ID of starting vault.
     * @return a new <code>MapList</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public static final MapList getAllParentWorkspaceVaults(Context ctx,
            String projectId) throws FrameworkException {
        // Returns the ancestor folders of projectId over the sub-folder relationship at every
        // depth, then appends a row for the folder itself with its name, the sub-folder
        // relationship and its id. The list therefore always ends with the starting folder.
        MapList linkedParentProj = new MapList();

        try {
            WorkspaceVault vault = (WorkspaceVault) DomainObject
                    .newInstance(ctx, projectId, "Team");

            StringList selectList = new StringList();
            selectList.add("id");
            selectList.add("name");

            linkedParentProj = vault
                    .getRelatedObjects(ctx,
                            RELATIONSHIP_SUB_VAULTS,
                            TYPE_WORKSPACE_VAULT,
                            selectList,
                            null,
                            true,
                            false,
                            (short) 0,
                            "",
                            "",
                            null,
                            null,
                            null);

            HashMap vaultMap = new HashMap();
            vaultMap.put("name", vault.getInfo(ctx, "name"));
            vaultMap.put("relationship", RELATIONSHIP_SUB_VAULTS);
            vaultMap.put("id", projectId);
            linkedParentProj.add(vaultMap);
            return linkedParentProj;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Checks whether the given folders can be deleted: they must not be
     * linked folders, must have no messages or routes connected, and the user
     * must own them, have the needed access or be project lead.
     * 
     * @param ctx
     *            The context under which the operation happens.
     * @param objectID
     *            The ";" separated ids of the folders to delete.
     * @param parentId
     *            The id of the parent object.
     * @param tempObject
     *            unused
     * @return a <code>Map</code> object with check details.
     * @throws Exception
     *             if the operation fails.
     */
    public HashMap folderDeleteAlert(Context ctx,
            String objectID,
            String parentId,
            String tempObject) throws Exception {
        // Builds a result map saying whether the ;-separated folders can be deleted, with an error
        // message naming the folders that block it.
        String errorMessage = "";
        if (UIUtil.isNullOrEmpty(tempObject)) {
            ctx.getLocale().toString();
        }
        String linkedFolderMessage = EnoviaResourceBundle.getProperty(ctx,
                "emxTeamCentralStringResource",
                ctx.getLocale(),
                "emxTeamCentral.FolderDelete.MsgLinkedFolder");
        String valueText = "";
        boolean canDelete = true;
        boolean subFolder = false;

        Workspace parentObject = (Workspace) DomainObject
                .newInstance(ctx,
                        DomainConstants.TYPE_WORKSPACE,
                        "Team");
        parentObject.setId(parentId);

        // When the parent is itself a folder, subfold is true and workspaceId becomes its project,
        // which is then used for the project-lead check.
        String workspaceId = parentId;
        if (parentObject.getInfo(ctx, "type").equals(Workspace.TYPE_PROJECT_VAULT)) {
            subFolder = true;
            workspaceId = UserTask.getProjectId(ctx, parentId);
            parentObject.setId(workspaceId);
        }

        boolean projectLead = parentObject.isProjectLead(ctx, Person
                .getPerson(ctx));
        // One trailing ; is dropped before splitting. Example: a;b; gives [a, b].
        StringList objectIDs = FrameworkUtil.split(objectID != null && objectID.endsWith(";")
                ? objectID.substring(0, objectID.length() - 1)
                : objectID, ";");

        // Linked folders are checked first and block deletion. Their names are appended to the
        // linked-folder message, and the later checks are skipped.
        for (int i = 0; i < objectIDs.size(); i++) {
            valueText = (String) objectIDs.get(i);
            if (isLinkedFolder(ctx, parentId, valueText)) {
                canDelete = false;
                DomainObject domObj = DomainObject.newInstance(ctx,
                        valueText);
                domObj.open(ctx);
                linkedFolderMessage = linkedFolderMessage + domObj.getName() + ",";
                domObj.close(ctx);
            }
        }
        if (!canDelete) {
            errorMessage = linkedFolderMessage;
        }

        boolean folderConnected = false;
        if (canDelete) {
            String connectedFolders = "";
            // Folders with messages or routes block deletion, and their Title, or their name when
            // Title is empty, is collected.
            for (int i = 0; i < objectIDs.size(); i++) {
                valueText = (String) objectIDs.get(i);
                if (!canDeleteFolder(ctx, valueText)) {
                    canDelete = false;
                    folderConnected = true;
                    DomainObject domObj = DomainObject.newInstance(ctx,
                            valueText);
                    domObj.open(ctx);
                    String title = domObj.getInfo(ctx, DomainConstants.SELECT_ATTRIBUTE_TITLE);
                    if (UIUtil.isNullOrEmpty(title)) {
                        title = domObj.getName();
                    }
                    connectedFolders = connectedFolders + title + ",";
                    domObj.close(ctx);
                }
            }
            String currentUser = ctx.getUser();
            // The message prefix is the connected-folders text when any folder is connected, and
            // the owner text otherwise. The prefix is set even when nothing blocks, so callers
            // must read canDelete rather than the message.
            if (folderConnected) {
                errorMessage = EnoviaResourceBundle.getProperty(ctx,
                        "emxTeamCentralStringResource",
                        ctx.getLocale(),
                        "emxTeamCentral.FolderDelete.MsgConnected") + connectedFolders;
            } else {
                errorMessage = EnoviaResourceBundle.getProperty(ctx,
                        "emxTeamCentralStringResource",
                        ctx.getLocale(),
                        "emxTeamCentral.FolderDelete.MsgOwner") + connectedFolders;
            }
            new AccessUtil();
            for (int i = 0; i < objectIDs.size(); i++) {
                valueText = (String) objectIDs.get(i);

                DomainObject domObj = DomainObject.newInstance(ctx,
                        valueText);
                domObj.open(ctx);
                Access accessObj = domObj.getAccessMask(ctx);
                // A folder blocks deletion when the caller is not its owner, lacks any one of
                // fromdisconnect, todisconnect or delete access, and is not project lead.
                if (!currentUser.equals(domObj.getInfo(ctx, "owner"))
                        && (!accessObj.hasFromDisconnectAccess()
                                || !accessObj.hasToDisconnectAccess()
                                || !accessObj.hasDeleteAccess())
                        && !projectLead) {
                    canDelete = false;
                    String title = domObj.getInfo(ctx, DomainConstants.SELECT_ATTRIBUTE_TITLE);
                    if (UIUtil.isNullOrEmpty(title)) {
                        title = domObj.getName();
                    }
                    errorMessage = errorMessage + title + ",";
                }
                domObj.close(ctx);
            }
        }

        // The trailing comma left by the name lists is removed.
        if (errorMessage.endsWith(",")) {
            errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
        }
        HashMap returnMap = new HashMap();
        returnMap.put("errorMessage", errorMessage);
        returnMap.put("canDelete", canDelete);
        // sProjectId holds the last id examined.
        returnMap.put("sProjectId", valueText);
        returnMap.put("subfold", subFolder);
        returnMap.put("sProjectId", valueText);
        returnMap.put("workspaceId", workspaceId);

        return returnMap;
    }

    /**
     * Same tree copy as the five-argument cloneStructure, with three differences. The expansion
     * runs as the person_UserAgent user. Copies that are not controlled folders are set to the
     * Active state. Content is cloned, connected as-is, or left out according to cro.
     */
    public static void cloneStructure(Context context, DomainObject source,
            DomainObject target, Map map, boolean shouldClone, ContentReplicateOptions cro) throws Exception {
        StringList busSelects = new StringList(11);
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(DomainConstants.SELECT_TYPE);
        busSelects.add(DomainConstants.SELECT_NAME);
        busSelects.add(DomainConstants.SELECT_POLICY);
        busSelects.add(DomainConstants.SELECT_DESCRIPTION);
        busSelects.add(SELECT_CONTENT_ID);
        busSelects.add(SELECT_CONTENT_RELTYPE);
        busSelects.add(SELECT_CONTENT_HASFILE);
        busSelects.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
        busSelects.add(SELECT_LINK_URLS);
        busSelects.add(SELECT_ATTRIBUTE_FOLDER_TITLE);
        busSelects.add(SELECT_REVISION);
        // The types derived from the controlled folder type, plus that type itself, form the list
        // used to spot controlled folders.
        final String CONTROLLED_FOLDER_DERIVED = MqlUtil
                .mqlCommand(context,
                        "print type $1 select $2 dump $3",
                        true,
                        new String[] { DomainConstants.TYPE_CONTROLLED_FOLDER,
                                "derivative",
                                "|" });
        StringList controlledFolderDerivedList = FrameworkUtil
                .split(CONTROLLED_FOLDER_DERIVED, "|");

        controlledFolderDerivedList
                .add(DomainConstants.TYPE_CONTROLLED_FOLDER);
        MapList structure = null;
        try {
            // The expansion runs under the person_UserAgent context, which is popped in finally.
            ContextUtil.pushContext(context,
                    PropertyUtil.getSchemaProperty(context, "person_UserAgent"),
                    "",
                    "");
            structure = getLatestWorkSpaceVaults(context, source, busSelects, 0);
        } finally {
            ContextUtil.popContext(context);
        }
        // The source row is built from getSelectBusinessObjectData so that list selectables are
        // StringLists. It goes first and maps to target.
        Map sourceData = new HashMap();
        BusinessObjectWithSelectList allData = BusinessObject
                .getSelectBusinessObjectData(context,
                        new String[] { source.getId(context) },
                        busSelects);
        BusinessObjectWithSelectItr allDataItr = new BusinessObjectWithSelectItr(
                allData);
        while (allDataItr.next()) {
            BusinessObjectWithSelect theData = allDataItr.obj();
            String id = theData.getSelectData(DomainConstants.SELECT_ID);
            String name = theData
                    .getSelectData(DomainConstants.SELECT_NAME);
            String type = theData
                    .getSelectData(DomainConstants.SELECT_TYPE);
            String revision = theData
                    .getSelectData(SELECT_REVISION);
            String policy = theData
                    .getSelectData(DomainConstants.SELECT_POLICY);
            String description = theData
                    .getSelectData(DomainConstants.SELECT_DESCRIPTION);

            String title = theData
                    .getSelectData(SELECT_ATTRIBUTE_FOLDER_TITLE);
            StringList contentIds = theData
                    .getSelectDataList(SELECT_CONTENT_ID);
            StringList relIds = theData
                    .getSelectDataList(SELECT_CONTENT_RELTYPE);
            StringList hasFiles = theData
                    .getSelectDataList(SELECT_CONTENT_HASFILE);
            StringList vaultedObj = theData
                    .getSelectDataList(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
            StringList urlIds = theData
                    .getSelectDataList(SELECT_LINK_URLS);
            sourceData.put(DomainConstants.SELECT_ID, id);
            sourceData.put(DomainConstants.SELECT_NAME, name);
            sourceData.put(DomainConstants.SELECT_TYPE, type);
            sourceData.put(DomainConstants.SELECT_REVISION, revision);
            sourceData.put(DomainConstants.SELECT_POLICY, policy);
            sourceData.put(DomainConstants.SELECT_DESCRIPTION, description);
            sourceData
                    .put(SELECT_ATTRIBUTE_FOLDER_TITLE, title);
            sourceData.put(SELECT_CONTENT_ID, contentIds);
            sourceData.put(SELECT_CONTENT_RELTYPE, relIds);
            sourceData.put(SELECT_CONTENT_HASFILE, hasFiles);
            sourceData.put(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT,
                    vaultedObj);
            sourceData.put(SELECT_LINK_URLS, urlIds);
        }

        structure.add(0, sourceData);
        DebugUtil.debug("Data is " + structure);

        // Level-to-folder map, as in the other cloneStructure: level 0 is target, and a row at
        // level n connects under levels[n-1].
        Map levels = new HashMap(1);
        levels.put(String.valueOf(0), target);
        if (map == null) {
            map = new HashMap();
        }

        CommonDocument theDoc = (CommonDocument) DomainObject
                .newInstance(context,
                        CommonDocument.TYPE_DOCUMENTS);
        try {
            for (Iterator listItr = structure.iterator(); listItr.hasNext();) {
                Map data = (Map) listItr.next();
                String srcId = (String) data.get(DomainConstants.SELECT_ID);
                if (srcId.equalsIgnoreCase("#DENIED!")) {
                    continue;
                }
                // Set for controlled-folder copies, so they are left in their first state.
                boolean releaseStated = false;
                WorkspaceVault folder;
                if (!srcId.equals(source.getObjectId())) {
                    String level = (String) data.get("level");
                    String relName = (String) data.get("relationship");
                    DomainObject parent = (DomainObject) levels
                            .get(String.valueOf(Integer.parseInt(level) - 1));
                    String folderType = (String) data
                            .get(DomainConstants.SELECT_TYPE);
                    String folderName = (String) data
                            .get(DomainConstants.SELECT_NAME);
                    String folderDescription = (String) data
                            .get(DomainConstants.SELECT_DESCRIPTION);
                    String folderPolicy = (String) data
                            .get(DomainConstants.SELECT_POLICY);
                    String folderRevision = (String) data
                            .get(DomainConstants.SELECT_REVISION);
                    String title = (String) data
                            .get(SELECT_ATTRIBUTE_FOLDER_TITLE);
                    // The source folder's attributes, with the project-role access value read
                    // separately, are gathered under the person_UserAgent context.
                    folder = new WorkspaceVault();
                    folder.setId(srcId);
                    Map attributeMap;
                    try {
                        ContextUtil.pushContext(context,
                                PropertyUtil.getSchemaProperty(context,
                                        "person_UserAgent"),
                                "",
                                "");
                        String ownAccessVal = folder
                                .getAttributeValue(context,
                                        ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS);

                        attributeMap = folder.getAttributeMap(context);
                        attributeMap.put(ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS,
                                ownAccessVal);
                    } finally {
                        ContextUtil.popContext(context);
                    }
                    folder.clear();
                    // With shouldClone the source object is cloned; otherwise a new folder is
                    // created. Controlled folders take their name from the Title.
                    if (shouldClone) {
                        BusinessObject bo;
                        if (controlledFolderDerivedList.contains(folderType)) {
                            releaseStated = true;
                            folder.setAttributeValue(context,
                                    DomainConstants.ATTRIBUTE_TITLE,
                                    title);

                            bo = folder.cloneObject(context,
                                    folder.getUniqueName(
                                            title + "_",
                                            12),
                                    null,
                                    null);
                        } else {
                            bo = folder.cloneObject(context,
                                    folderName,
                                    folder.getUniqueName(context),
                                    null);
                        }
                        folder = new WorkspaceVault(bo);
                        try {
                            ContextUtil.pushContext(context);
                            folder.setRelatedObject(context,
                                    relName,
                                    false,
                                    parent.getId());
                        } finally {
                            ContextUtil.popContext(context);
                        }
                        folder.setAttributeValues(context, attributeMap);
                        folder.setDescription(context, folderDescription);
                    } else if (controlledFolderDerivedList.contains(folderType)) {
                        releaseStated = true;
                        folder.create(context,
                                folderType,
                                title,
                                folderPolicy,
                                parent,
                                relName,
                                attributeMap,
                                folderDescription);
                    } else {
                        folder.create(context,
                                folderType,
                                folderName,
                                folderPolicy,
                                parent,
                                relName,
                                attributeMap,
                                folderDescription);
                    }
                    map.put(srcId, folder);
                    levels.put(level, folder);
                    // Copies that are not controlled folders are moved to the Active state.
                    if (!releaseStated) {
                        folder.setState(context, "Active");
                    }
                } else {
                    folder = new WorkspaceVault(target);
                }

                Object linkObj = data.get(SELECT_LINK_URLS);
                List result = new StringList();
                /*
                 * if linkObj is String - It has one element else it has
                 * StringList of elements
                 */
                if (linkObj instanceof String) {
                    result.add((String) linkObj);
                } else if (linkObj instanceof StringList) {
                    result.addAll((StringList) linkObj);
                }
                /*
                 * Checking whether the folder is a Workspace Vault and cloning
                 * the Bookmarks in it
                 */
                if (folder
                        .isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT)) {
                    cloneTemplateFolderBookmarks(context, result, folder);
                }

                // COPY clones the documents into the folder, CONNECT_EXISTING connects the
                // original content, and any other option copies no content.
                switch (cro) {
                case COPY:
                    cloneFolderContent(context, data, map, folder);
                    break;
                case CONNECT_EXISTING:
                    connectExistingFolderContent(context, data, folder);
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure aborts the current transaction, and missing-object messages are replaced
            // with the CloneStructureError text.
            ContextUtil.abortTransaction(context);
            String s = e.toString();
            String message = e.getMessage();
            if (s.contains("No business object") || s.contains("does not exist")) {
                message = EnoviaResourceBundle.getProperty(context,
                        "emxTeamCentralStringResource",
                        context.getLocale(),
                        "emxTeamCentral.WorkspaceVault.CloneStructureError");
            }
            throw new FrameworkException(message);
        }
    }

    /**
     * Clones the documents of one row into folder using the same rules as the inline loop of the
     * five-argument cloneStructure: files or non-version items, the latest connected revision
     * only, Documents kinds only, each owned by the caller.
     */
    private static void cloneFolderContent(Context context, Map data, Map map, WorkspaceVault folder)
            throws Exception {
        CommonDocument theDoc;
        theDoc = (CommonDocument) DomainObject
                .newInstance(context,
                        CommonDocument.TYPE_DOCUMENTS);
        // A single content id is a String and several are a collection; both are spread into
        // parallel lists indexed alike.
        Object contents = data.get(SELECT_CONTENT_ID);
        if (contents != null) {
            DebugUtil.debug("Cloning Folder Content...");

            List list = new ArrayList(1);
            List hasFileList = new ArrayList(1);
            List relTypeList = new ArrayList(1);
            List formatList = new ArrayList(1);
            if (contents != null) {
                if (contents instanceof String) {
                    list.add(contents);

                    Object hasFileFormat = data
                            .get(SELECT_CONTENT_HASFILE);

                    if (hasFileFormat instanceof String) {
                        if ("TRUE".equals(hasFileFormat)) {
                            hasFileList.add("TRUE");
                        } else {
                            hasFileList.add("FALSE");
                        }
                    } else {
                        hasFileList.add("TRUE");
                    }

                    relTypeList.add(data
                            .get(SELECT_CONTENT_RELTYPE));
                    formatList
                            .add(data
                                    .get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
                } else {
                    list.addAll((Collection) contents);

                    Iterator caseItera = ((Collection) data
                            .get(SELECT_CONTENT_HASFILE))
                            .iterator();
                    for (; caseItera.hasNext();) {
                        Object hasFileFormat = caseItera.next();

                        if (hasFileFormat instanceof String) {
                            if ("TRUE".equals(hasFileFormat)) {
                                hasFileList.add("TRUE");
                            } else {
                                hasFileList.add("FALSE");
                            }
                        } else {
                            hasFileList.add("TRUE");
                        }
                    }

                    relTypeList.addAll((Collection) data
                            .get(SELECT_CONTENT_RELTYPE));
                    formatList
                            .addAll((Collection) data
                                    .get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
                }
            }

            DomainObject dObj = new DomainObject();
            String documentsType = PropertyUtil.getSchemaProperty(context,
                    "type_DOCUMENTS");
            String owner = context.getUser();

            for (int i = 0; i < list.size(); i++) {
                String id = (String) list.get(i);
                DomainObject.newInstance(context);
                dObj.setId(id);

                // only Document types are cloned
                boolean isDocument = dObj.isKindOf(context, documentsType);

                String hasFile = (String) hasFileList.get(i);
                String isVersion = (String) formatList.get(i);

                theDoc.setId(id);

                // Example: if revisions A and B are both connected, only B is cloned, because B is
                // found in the list when A is checked.
                if (("TRUE".equalsIgnoreCase(hasFile) || "FALSE"
                        .equalsIgnoreCase(isVersion))
                        && isLastConnectedRevision(context,
                                theDoc, list) && isDocument) {
                    folder.setContentRelationshipType((String) relTypeList
                            .get(i));

                    DomainObject clonedObj = theDoc.clone(context,
                            folder,
                            map);
                    // The clone and its active-version children are owned by the caller.
                    clonedObj.setOwner(context, owner);
                    new WorkspaceVault().changeOwnersOfDocument(
                            context, owner, clonedObj);
                }
            }
        }
    }

    /*
     * Connects the existing content of the source folder to the folder
     */
    private static void connectExistingFolderContent(Context context,
            Map data, WorkspaceVault folder) throws Exception {
        // Connects the row's existing content objects to folder over the vaulted-objects
        // relationship, in a single addItems call that pushes a context.
        Object contents = data.get(SELECT_CONTENT_ID);
        List list = new ArrayList(1);
        String relName = "";
        if (contents != null) {
            if (contents instanceof String) {
                list.add(contents);
            } else {
                list.addAll((Collection) contents);
            }
            relName = RELATIONSHIP_VAULTED_OBJECTS;
        }
        if (list != null) {
            // setContentRelationshipType is what makes the following addItems call use the
            // vaulted-objects relationship.
            folder.setContentRelationshipType(relName);
            String[] connectIds = new String[list.size()];
            list.toArray(connectIds);
            // Add Items in a job
            folder.addItems(context, connectIds);
        }
    }

    /**
     * Returns the holder id through the workspace-vaults relationship, or the parent folder id
     * when there is no holder.
     */
    public static String getWorkspaceVaultParentId(Context context, String folderId) throws FrameworkException {
        DomainObject folder = new DomainObject();
        folder.setId(folderId);
        String holderSelect = SELECT_VAULT_HOLDER_ID;
        String parentVaultSelect = SELECT_PARENT_VAULT_ID;
        StringList selectables = new StringList();
        selectables.add(holderSelect);
        selectables.add(parentVaultSelect);
        Map info = folder.getInfo(context, selectables);
        String parentId = (String) info.get(holderSelect);
        if (UIUtil.isNullOrEmpty(parentId)) {
            parentId = (String) info.get(parentVaultSelect);
        }
        return parentId;
    }

    /**
     * Resets the ownership of a folder with specific access and of its sub
     * folders, or removes the given ownership.
     */
    public static void updateSpecificWorkspaceVaultOwnership(Context context, String folderId,
            String grantor, String grantee, String comment, String operation) throws Exception {
        // For a Specific folder with no grantor, grantee or comment, the ownership is reset:
        // multiple ownership is cleared, the caller gets owner access, and so does the workspace
        // owner when that grant is enabled and it is another user. If any of the three is given,
        // only that one ownership is deleted. Sub-folders are handled below.
        DomainObject folder = DomainObject.newInstance(context, folderId);
        String accessType = folder.getAttributeValue(context, DomainConstants.ATTRIBUTE_ACCESS_TYPE);
        String workspaceOwner = "";
        String language = context.getLocale().toString();
        // The workspace owner is looked up only when the default workspace-owner grant is enabled.
        if (isDefaultWSOaccessGrantEnabled(context)) {
            String projectId = UserTask.getProjectId(context, folderId);
            workspaceOwner = new DomainObject(projectId).getInfo(context, "owner");
        }
        String personObjectId = PersonUtil.getPersonObjectID(context);
        String user = context.getUser();
        if ("Specific".equals(accessType)) {
            if (!UIUtil.isNotNullAndNotEmpty(grantor) && !UIUtil.isNotNullAndNotEmpty(grantee)
                    && !UIUtil.isNotNullAndNotEmpty(comment)) {
                String ownerObjectId = PersonUtil.getPersonObjectID(context);
                String ownerAccessName = DomainAccess.getOwnerAccessName(context, folderId);
                // The reset runs under a pushed context that is popped in finally.
                ContextUtil.pushContext(context);
                try {
                    DomainAccess.clearMultipleOwnership(context, folderId);
                    DomainAccess.createObjectOwnership(context, folderId, ownerObjectId, ownerAccessName,
                            "Multiple Ownership For Object");
                } finally {
                    ContextUtil.popContext(context);
                }
                if (isDefaultWSOaccessGrantEnabled(context) && UIUtil.isNotNullAndNotEmpty(workspaceOwner)
                        && !workspaceOwner.equals(context.getUser())) {
                    DomainAccess.createObjectOwnership(context, folderId,
                            PersonUtil.getPersonObjectID(context, workspaceOwner),
                            DomainAccess.getOwnerAccessName(context, folderId), "Multiple Ownership For Object");
                }
            } else {
                DomainAccess.deleteObjectOwnership(context, folderId, grantor, grantee, comment);
            }
        }
        StringList selectables = new StringList(4);
        selectables.add("id");
        selectables.add("name");
        selectables.add("owner");
        selectables.add(SELECT_ACCESS_TYPE);
        selectables.add("current.access[changeowner]");
        // Covers sub-folders at all depths over workspace-vault and sub-folder connections, read
        // under a pushed context popped in finally.
        String workspaceVaultsRel = DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS;
        String relPattern = workspaceVaultsRel + "," + DomainConstants.RELATIONSHIP_SUB_VAULTS;
        try {
            ContextUtil.pushContext(context);
            for (Iterator itr = folder.getRelatedObjects(context, relPattern, TYPE_WORKSPACE_VAULT, selectables, null,
                    false, true, (short) 0, null, null).iterator(); itr.hasNext();) {
                Map subFolderMap = (Map) itr.next();
                String subAccessType = (String) subFolderMap.get(SELECT_ACCESS_TYPE);
                String subFolderId = (String) subFolderMap.get("id");
                String subFolderName = (String) subFolderMap.get("name");
                String subFolderOwner = (String) subFolderMap.get("owner");
                // && binds before ||, so this branch runs when all three values are empty or the
                // operation is not DELETE. Within it, only MOVE on a Specific sub-folder acts: the
                // caller needs changeowner access or ownership, and the sub-folder's ownership is
                // then reset like the folder's. A DELETE with a grantor, grantee or comment
                // removes that ownership from every sub-folder.
                if (!UIUtil.isNotNullAndNotEmpty(grantor) && !UIUtil.isNotNullAndNotEmpty(grantee)
                        && !UIUtil.isNotNullAndNotEmpty(comment) || !"DELETE".equals(operation)) {
                    if ("MOVE".equals(operation) && subAccessType.equals("Specific")) {
                        if (!"true".equalsIgnoreCase((String) subFolderMap.get("current.access[changeowner]"))
                                && !subFolderOwner.equalsIgnoreCase(user)) {
                            throw new FrameworkException(i18nNow.getI18nString("emxTeamCentral.WorkspaceVault.AccessError",
                                    "emxTeamCentralStringResource", language) + " "
                                    + i18nNow.getI18nString("emxFramework.Command.Subfolder",
                                            "emxTeamCentralStringResource", language)
                                    + ":" + subFolderName + " "
                                    + i18nNow.getI18nString("emxTeamCentral.TeamFolders.Owner",
                                            "emxTeamCentralStringResource", language)
                                    + ":" + subFolderOwner);
                        }
                        DomainAccess.clearMultipleOwnership(context, subFolderId);
                        DomainAccess.createObjectOwnership(context, subFolderId, personObjectId,
                                DomainAccess.getOwnerAccessName(context, subFolderId), "Multiple Ownership For Object");
                        if (isDefaultWSOaccessGrantEnabled(context) && UIUtil.isNotNullAndNotEmpty(workspaceOwner)
                                && !workspaceOwner.equals(user)) {
                            DomainAccess.createObjectOwnership(context, subFolderId,
                                    PersonUtil.getPersonObjectID(context, workspaceOwner),
                                    DomainAccess.getOwnerAccessName(context, subFolderId),
                                    "Multiple Ownership For Object");
                        }
                    }
                    continue;
                }
                DomainAccess.deleteObjectOwnership(context, subFolderId, grantor, grantee, comment);
            }
        } catch (Exception e) {
            // Exceptions are rethrown unchanged; the finally block still pops the context.
            throw e;
        } finally {
            ContextUtil.popContext(context);
        }
    }

    public static boolean isDefaultWSOaccessGrantEnabled(Context context) {
        // Defaults to true. Only the value false, ignoring case, disables the grant, and a failed
        // property read keeps it enabled.
        String enabled = "true";
        try {
            enabled = FrameworkProperties.getProperty(context, "emxComponents.WSO_Default_AccessGrant");
        } catch (Exception e) {
        }
        if ("false".equalsIgnoreCase(enabled)) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the id is an object id (numbers separated by dots)
     * rather than a physical id.
     */
    private boolean isObjectId(String id) {
        int indexOf = id.indexOf(":");
        if (indexOf > -1) {
            id = id.substring(0, indexOf);
        }
        for (Iterator iter = FrameworkUtil.split(id, ".").iterator(); iter.hasNext();) {
            String part = (String) iter.next();
            try {
                Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a matchlist where clause, in chunks of 1000 values joined by OR.
     */
    private String prepareWhereClause(StringList values, String select) {
        // Splits values into chunks of up to 1000 and writes each as select matchlist v1~v2~...
        // '~', joining the chunks with OR. Example: 2500 values give three clauses of 1000, 1000
        // and 500. An empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        while (start < values.size()) {
            List chunk = values.subList(start, values.size() > start + 1000 ? start + 1000 : values.size());
            buffer.append(select).append(" matchlist ");
            int index = 0;
            for (Iterator iter = chunk.iterator(); iter.hasNext();) {
                String value = (String) iter.next();
                if (index == 0) {
                    buffer.append(value);
                } else {
                    buffer.append("~").append(value);
                }
                index++;
            }
            buffer.append(" '~'");
            start += 1000;
            if (start < values.size()) {
                buffer.append(" OR ");
            }
        }
        return buffer.toString();
    }

    /**
     * Needs both fromconnect access on the object and at least one policy for the workspace type
     * in the context's vault that getPoliciesForPerson returns for the caller.
     */
    public static boolean hasCreateAccess(Context context, String objectID) throws MatrixException {
        boolean valueToReturn = false;
        StringList objectSelect = new StringList("current.access[fromconnect]");
        MapList mList = DomainObject.getInfo(context, new String[] { objectID }, objectSelect);
        String accessStatus = (String) ((Map) mList.get(0)).get("current.access[fromconnect]");

        BusinessType workspaceBo = new BusinessType(TYPE_WORKSPACE, context.getVault());
        boolean hasWorkspacePolicy = workspaceBo.getPoliciesForPerson(context, false).size() > 0;

        if (hasWorkspacePolicy && accessStatus.equalsIgnoreCase("TRUE")) {
            valueToReturn = true;
        }

        return valueToReturn;
    }

    /**
     * Joins the data of each client task that has any, one line per task, then clears the tasks so
     * they are not reported again. With no tasks it returns null.
     */
    private static String parseMQLNotice(Context context) {
        ClientTaskList tasks = context.getClientTasks();
        String message = null;

        if ((tasks != null) && (tasks.size() > 0)) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < tasks.size(); i++) {
                ClientTask task = (ClientTask) tasks.get(i);
                String taskData = task.getTaskData();

                if ((taskData != null) && !taskData.isEmpty()) {
                    sb.append(taskData);
                    sb.append("\n");
                }
            }

            context.clearClientTasks();
            message = sb.toString();
        }

        return message;
    }

    /**
     * Checks whether the connections of a project folder may be changed.
     * Uses args[1] (relationship name), args[2] (object id) and args[4]
     * (application state).
     */
    public static int checkAllowChangeConnection(Context context,
            String[] args) throws Exception {
        // Reads only args[1] (relationship), args[2] (object id) and args[4] (application state).
        // A project-policy object at or past the mapped state, or whose mapped state is missing
        // from its policy, refuses the change: vaulted documents get the content-frozen message
        // and other relationships the structure-frozen one. Sub-folder and project-vault
        // connections also need modify access.
        int iCannotChangeConnection = 0;
        String relName = args[1];
        String objId = args[2];
        String appState = args[4];
        try {
            DomainObject dObj = DomainObject.newInstance(context, objId);

            StringList selectables = new StringList();
            selectables.add(DomainObject.SELECT_CURRENT);
            selectables.add(DomainObject.SELECT_POLICY);
            selectables.add("current.access[modify]");

            Map objectMap = dObj.getInfo(context, selectables);

            if (POLICY_PROJECT.equalsIgnoreCase((String) objectMap.get(DomainObject.SELECT_POLICY))) {
                String stateName = stateMapping.get(appState);

                // a project folder at or after the given state cannot change connections
                if (checkObjState(context, dObj, PropertyUtil
                        .getSchemaProperty(context,
                                "policy",
                                POLICY_PROJECT,
                                stateName)) != 0) {
                    String theMsg;
                    if (relName != null && RELATIONSHIP_VAULTED_DOCUMENTS.equalsIgnoreCase(relName)) {
                        theMsg = EnoviaResourceBundle.getProperty(context,
                                "emxTeamCentralStringResource",
                                context.getLocale(),
                                "emxTeamCentral.Workspace.MsgChangeContentFrozen");
                    } else {
                        theMsg = EnoviaResourceBundle.getProperty(context,
                                "emxTeamCentralStringResource",
                                context.getLocale(),
                                "emxTeamCentral.Workspace.MsgChangeStructureFrozen");
                    }

                    throw new FrameworkException(theMsg);
                }
            }

            // sub folder or project vault connections need modify access
            if (relName != null
                    && (RELATIONSHIP_SUBVAULTS.equalsIgnoreCase(relName) || RELATIONSHIP_PROJECT_VAULTS.equalsIgnoreCase(relName))
                    && "False".equalsIgnoreCase((String) objectMap.get("current.access[modify]"))) {
                String theMsg = EnoviaResourceBundle.getProperty(context,
                        "emxTeamCentralStringResource",
                        context.getLocale(),
                        "emxTeamCentral.Workspace.MsgNoChangeStructureAccess");
                throw new FrameworkException(theMsg);
            }
            // Always 0 when it returns normally; every refusal is thrown as a FrameworkException.
            return iCannotChangeConnection;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
