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
import java.util.Set;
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
 * The <code>WorkspaceVault</code> class represents the Workspace Vault type.
 *
 */
public class WorkspaceVault extends DomainObject implements Subscribable, DocumentHolder, RouteHolder, MessageHolder {

  /** The relationship used to connect content to this vault. */
  private String _contentRelationship = RELATIONSHIP_VAULTED_OBJECTS;

  /**
   * Event to represent the Content being added.
   */
  public static final String EVENT_CONTENT_ADDED = "Content Added";

  /**
   * Event to represent the Document removal.
   */
  public static final String EVENT_CONTENT_REMOVED = "Content Removed";

  /**
   * Event to represent the Folder Creation.
   */
  public static final String EVENT_FOLDER_CREATED = "Folder Created";

  /**
   * Event to represent Folder deletion.
   */
  public static final String EVENT_FOLDER_DELETED = "Folder Deleted";

  /**
   * Event to represent Route has started.
   */
  public static final String EVENT_ROUTE_STARTED = "Route Started";

  /**
   * Event to represent Route has completed.
   */
  public static final String EVENT_ROUTE_COMPLETED = "Route Completed";

  /**
   * Compared against the Access Type attribute; a specific folder is left out of cascading
   * permissions and ownership inheritance.
   */
  public static final String ATTRIBUTE_ACCESSTYPE_SPECIFIC = "Specific";

  public static final String SELECT_GLOBAL_READ = getAttributeSelect(ATTRIBUTE_GLOBAL_READ);

  public static final String SELECT_ACCESS_TYPE = getAttributeSelect(ATTRIBUTE_ACCESS_TYPE);

  /**
   * The select string for retrieving content ids.
   */
  public static final String SELECT_CONTENT_ID = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";

  /**
   * The select string for retrieving content relationship types..
   */
  protected static final String SELECT_CONTENT_RELTYPE = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].name";

  /**
   * The select string for retrieving content.
   */
  protected static final String SELECT_CONTENT_HASFILE = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.format.hasfile";

  /**
   * The select string for retrieving content ids.
   */
  public static final String SELECT_CONTENT_ID2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.id";

  /**
   * The select string for retrieving content relationship types.
   */
  protected static final String SELECT_CONTENT_RELTYPE2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].name";

  /**
   * The select string for retrieving content.
   */
  protected static final String SELECT_CONTENT_HASFILE2 = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to.format.hasfile";

  /**
   * The select string for a boolean determining whether this vault has content connected to it.
   */
  public static final String SELECT_HAS_CONTENT = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "]";

  /**
   * The select string for a boolean determining whether this vault has a parent vault.
   */
  public static final String SELECT_HAS_PARENT_VAULT = "to[" + RELATIONSHIP_SUB_VAULTS + "]";

  /**
   * The select string for a boolean determining whether this vault has sub-vaults.
   */
  public static final String SELECT_HAS_SUB_VAULTS = "from[" + RELATIONSHIP_SUB_VAULTS + "]";

  /**
   * The select string for retrieving the parent vault id.
   */
  public static final String SELECT_PARENT_VAULT_ID = "to[" + RELATIONSHIP_SUB_VAULTS + "].from.id";

  /**
   * The select string for retrieving the vault holder id.
   */
  public static final String SELECT_VAULT_HOLDER_ID = "to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.id";

  /**
   * The select string for retrieving the vault holder type.
   */
  public static final String SELECT_VAULT_HOLDER_TYPE = "to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type";

  /**
   * The select string for retrieving vaulted document information.
   */
  public static final String SELECT_HOLDER_ID2 = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id";

  /**
   * The select string for retrieving vaulted document information.
   */
  public static final String SELECT_HOLDER_GRANTEE2 = "to[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.grantee";

  /**
   * The select string for retrieving the version/not version object status of the content.
   */
  public static final String SELECT_IS_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].to." + com.calnera.apps.common.CommonDocument.SELECT_IS_VERSION_OBJECT;

  /**
   * The select string for retrieving the version/not version object status of a document connected via
   * Vaulted Object relationship.
   */
  public static final String SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to." + com.calnera.apps.common.CommonDocument.SELECT_IS_VERSION_OBJECT;

  /**
   * The select string for retrieving sub-vault ids.
   */
  public static final String SELECT_SUB_VAULTS_IDS = "from[" + RELATIONSHIP_SUB_VAULTS + "].to.id";

  /**
   * The select string for retrieving content ids.
   */
  public static final String SELECT_VAULTED_OBJECT_IDS = "from[" + RELATIONSHIP_VAULTED_OBJECTS + "].to.id";

  /**
   * The select string for retrieving the parent workspace id for folders inside the workspace.
   */
  public static final String PARENT_WORKSPACE_ID = "to[" + RELATIONSHIP_PROJECT_VAULTS + "].from.id";

  /**
   * The select string for retrieving the sub-vault to parent vault relationshio id.
   */
  public static final String SELECT_PARENT_VAULT_RELATIONSHIP_ID = "to[" + RELATIONSHIP_SUB_VAULTS + "].id";

  /**
   * The select string for retrieving the parent workspace to folder relationship id for folders inside the workspace.
   */
  public static final String PARENT_WORKSPACE_RELATIONSHIP_ID = "to[" + RELATIONSHIP_PROJECT_VAULTS + "].id";

  public static final String SELECT_ATTRIBUTE_FOLDER_TITLE = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";

  static final String SELECT_LINK_URLS = "from[" + RELATIONSHIP_LINK_URL + "].to.id";

  /**
   * Resolved once when the class loads.
   */
  static final String ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS = PropertyUtil.getSchemaProperty("attribute_ProjectRoleVaultAccess");

  public static final String STATE_WORKSPACE_ACTIVE = "Active";

  /**
   * Constructs a new <code>WorkspaceVault</code> object.
   */
  public WorkspaceVault() {
  }

  /**
   * Constructs a new <code>WorkspaceVault</code> object.
   *
   * @param objectId
   *            the object id of the vault.
   * @exception Exception
   *                if the operation fails.
   */
  public WorkspaceVault(String objectId) throws Exception {
    super(objectId);
  }

  /**
   * Constructs a new <code>WorkspaceVault</code> object.
   *
   * @param businessObject
   *            the <code>BusinessObject</code> to use to create the vault.
   * @exception Exception
   *                if the operation fails.
   */
  public WorkspaceVault(BusinessObject businessObject) throws Exception {
    super(businessObject);
  }

  /**
   * Adds a list of items to the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectIds
   *            an array of the items to add to the vault.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public void addItems(Context context, String[] objectIds) throws FrameworkException {
    // The connect runs under a pushed context, which is popped even on failure.
    try {
      ContextUtil.pushContext(context);
      DomainRelationship.connect(context, this, _contentRelationship, true, objectIds);
    } catch (Exception ex) {
      String errMsg = ex.getMessage();

      // A trigger block is reported with the notices the trigger sent rather than the generic
      // text.
      if (errMsg.equals("Check trigger blocked event")) {
        errMsg = parseMQLNotice(context);
      }

      throw new FrameworkException(errMsg);
    } finally {
      ContextUtil.popContext(context);
    }
  }

  /**
   * Clones the structure of the vault onto the provided vault holder.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the cloned vault.
   * @param newId
   *            the <code>VaultHolder</code> the cloned vault is connected to.
   * @return the <code>WorkspaceVault</code> object of the cloned structure.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public WorkspaceVault clone(Context context, String name, VaultHolder newId) throws FrameworkException {
    return clone(context, name, (DomainObject) newId, RELATIONSHIP_WORKSPACE_VAULTS);
  }

  /**
   * Clones the structure of the vault onto the provided vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the cloned vault.
   * @param newId
   *            the WorkspaceVault to use as the destination object for this clone operation.
   * @return the <code>WorkspaceVault</code> object of the cloned structure.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public WorkspaceVault clone(Context context, String name, WorkspaceVault newId) throws FrameworkException {
    return clone(context, name, newId, RELATIONSHIP_SUB_VAULTS);
  }

  /**
   * Clones the structure of the vault onto the provided object.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the cloned vault.
   * @param newId
   *            the object to use as the destination object for this clone operation.
   * @param relationshipName
   *            the name of the relationship to use for the connection.
   * @return the <code>WorkspaceVault</code> object of the cloned structure.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  protected WorkspaceVault clone(Context context, String name, DomainObject newId, String relationshipName) throws FrameworkException {
    // The destination is opened to read its vault, and closed again before commit. The clone gets
    // a unique revision and is stored in that vault.
    try {
      ContextUtil.startTransaction(context, true);

      // Clone the business object and get the vault name
      newId.openObject(context);

      String vault = newId.getVault();

      BusinessObject newBusObj = cloneObject(context, name, getUniqueName(""), vault);

      WorkspaceVault wv = new WorkspaceVault(newBusObj);

      WorkspaceVault.cloneStructure(context, this, wv, null);
      // The clone is linked to the destination only after its structure has been copied.
      wv.setRelatedObject(context, relationshipName, false, newId.getId());

      newId.closeObject(context, true);
      ContextUtil.commitTransaction(context);

      return wv;
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);

      throw new FrameworkException(e);
    }
  }

  /**
   * Clones the structure of a WorkspaceVault recursively in a top-down fashion to a provided destination.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param source
   *            the top node of the vault structure to clone.
   * @param target
   *            the top node of the vault structure to use as a destination for the clone.
   * @param objectMap
   *            the map receiving the cloned objects by source id.
   * @exception Exception
   *                if the operation fails.
   */
  @Deprecated
  public static void cloneStructure(Context context, DomainObject source, DomainObject target, Map objectMap) throws Exception {
    cloneStructure(context, source, target, objectMap, false);
  }

  /**
   * Clones the structure of a WorkspaceVault recursively, optionally cloning the folder objects themselves.
   *
   * @param context
   * @param source
   * @param target
   * @param objectMap
   * @param cloneObjects
   * @throws Exception
   */
  @Deprecated
  public static void cloneStructure(Context context, DomainObject source, DomainObject target, Map objectMap, boolean cloneObjects) throws Exception {
    BusinessObjectWithSelectItr itr = null;
    BusinessObjectWithSelect select = null;
    BusinessObjectWithSelectList selectList = null;

    StringList busSelect = new StringList(11);
    busSelect.add(DomainConstants.SELECT_ID);
    busSelect.add(DomainConstants.SELECT_TYPE);
    busSelect.add(DomainConstants.SELECT_NAME);
    busSelect.add(DomainConstants.SELECT_POLICY);
    busSelect.add(DomainConstants.SELECT_DESCRIPTION);
    busSelect.add(SELECT_CONTENT_ID);
    busSelect.add(SELECT_CONTENT_RELTYPE);
    busSelect.add(SELECT_CONTENT_HASFILE);
    busSelect.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
    busSelect.add(SELECT_LINK_URLS);
    busSelect.add(SELECT_ATTRIBUTE_FOLDER_TITLE);
    busSelect.add(DomainConstants.SELECT_REVISION);

    //
    // The controlled folder type and its derivatives need the title set when a new folder clone is created
    //
    String strFolderTypes = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", true, new String[] { DomainConstants.TYPE_CONTROLLED_FOLDER, "derivative", "|" });
    // The derivatives of the controlled folder type, plus the type itself, are treated as
    // controlled and get the title copied.
    StringList slControlledFolderTypes = FrameworkUtil.split(strFolderTypes, "|");
    slControlledFolderTypes.add(DomainConstants.TYPE_CONTROLLED_FOLDER);

    // Level 0 expands all levels but returns latest revisions of workspace and workspace vault
    // types only; the source itself is not among the rows.
    MapList workspaceVaults = getLatestWorkSpaceVaults(context, source, busSelect, 0);

    // The latest workspace vaults do not include the root folder
    Map rootFolder = new HashMap();
    String id = null;
    String name = null;
    String type = null;
    String revision = null;
    String policy = null;
    String description = null;
    String title = null;
    StringList linkURLs = null;
    StringList contentIds = null;
    StringList hasFiles = null;
    StringList versionIds = null;
    StringList relationships = null;

    String[] oids = new String[1];
    oids[0] = source.getId(context);
    // A single id is fetched, so this loop runs at most once. Multi-valued selects are read as
    // lists so they match the shape of the expansion rows.
    selectList = BusinessObject.getSelectBusinessObjectData(context, oids, busSelect);
    itr = new BusinessObjectWithSelectItr(selectList);

    while (itr.next()) {
      select = itr.obj();

      id = select.getSelectData(DomainConstants.SELECT_ID);
      name = select.getSelectData(DomainConstants.SELECT_NAME);
      type = select.getSelectData(DomainConstants.SELECT_TYPE);
      revision = select.getSelectData(DomainConstants.SELECT_REVISION);
      policy = select.getSelectData(DomainConstants.SELECT_POLICY);
      description = select.getSelectData(DomainConstants.SELECT_DESCRIPTION);
      title = select.getSelectData(SELECT_ATTRIBUTE_FOLDER_TITLE);

      // This will never return multiple hits.
      contentIds = select.getSelectDataList(SELECT_CONTENT_ID);
      relationships = select.getSelectDataList(SELECT_CONTENT_RELTYPE);
      hasFiles = select.getSelectDataList(SELECT_CONTENT_HASFILE);
      versionIds = select.getSelectDataList(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
      linkURLs = select.getSelectDataList(SELECT_LINK_URLS);

      rootFolder.put(DomainConstants.SELECT_ID, id);
      rootFolder.put(DomainConstants.SELECT_NAME, name);
      rootFolder.put(DomainConstants.SELECT_TYPE, type);
      rootFolder.put(DomainConstants.SELECT_REVISION, revision);
      rootFolder.put(DomainConstants.SELECT_POLICY, policy);
      rootFolder.put(DomainConstants.SELECT_DESCRIPTION, description);
      rootFolder.put(SELECT_ATTRIBUTE_FOLDER_TITLE, title);

      rootFolder.put(SELECT_CONTENT_ID, contentIds);
      rootFolder.put(SELECT_CONTENT_RELTYPE, relationships);
      rootFolder.put(SELECT_CONTENT_HASFILE, hasFiles);
      rootFolder.put(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT, versionIds);
      rootFolder.put(SELECT_LINK_URLS, linkURLs);
    }

    // Add the root workspace to the beginning of the returned folder list
    workspaceVaults.add(0, rootFolder);

    DebugUtil.debug("Data is " + workspaceVaults);

    // Add the source to the folder mapping
    Map structureMapping = new HashMap(1);
    // This map holds, for each expansion level, the folder most recently created at that level;
    // key "0" is the target. A row at level n takes as its parent the entry for level n-1. So
    // every folder row must come after its parent and before any later folder at its parent's
    // level. Example: for rows A(1), A1(2), B(1), B1(2), key "1" holds B's clone by the time B1 is
    // read, not A's.
    structureMapping.put(String.valueOf(0), target);

    // A null map is replaced locally, so callers passing null cannot read the source-to-clone
    // mapping afterwards.
    if (objectMap == null) {
      objectMap = new HashMap();
    }

    WorkspaceVault targetVault = null;
    CommonDocument sourceDoc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);

    DomainObject clonedObject = null;

    String level = null;
    String relName = null;
    DomainObject parent = null;

    for (Iterator itr1 = workspaceVaults.iterator(); itr1.hasNext();) {
      // Get the object id to clone
      rootFolder = (Map) itr1.next();
      id = (String) rootFolder.get(DomainConstants.SELECT_ID);

      // Rows whose id reads #DENIED! are skipped along with their own content. Their children
      // still look up a parent by level.
      if (id.equalsIgnoreCase("#DENIED!")) {
        continue;
      } else if (!id.equals(source.getObjectId())) {
        // Get the level to create the vault at
        level = (String) rootFolder.get("level");

        // Relationship from the expansion path
        relName = (String) rootFolder.get("relationship");

        // Get the parent vault
        parent = (DomainObject) structureMapping.get(String.valueOf((Integer.parseInt(level) - 1)));

        type = (String) rootFolder.get(DomainConstants.SELECT_TYPE);
        name = (String) rootFolder.get(DomainConstants.SELECT_NAME);
        description = (String) rootFolder.get(DomainConstants.SELECT_DESCRIPTION);
        policy = (String) rootFolder.get(DomainConstants.SELECT_POLICY);
        revision = (String) rootFolder.get(DomainConstants.SELECT_REVISION);
        title = (String) rootFolder.get(SELECT_ATTRIBUTE_FOLDER_TITLE);

        targetVault = new WorkspaceVault();
        targetVault.setId(id);
        Map templateMap;
        try {
          // Attributes are read as the user agent. The project role vault access is copied
          // explicitly into the template map, so the clone carries it even if the map lacks it.
          ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
          String fromPrjaccessType = targetVault.getAttributeValue(context, ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS);
          templateMap = targetVault.getAttributeMap(context);
          templateMap.put(ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS, fromPrjaccessType);
        } finally {
          ContextUtil.popContext(context);
        }
        targetVault.clear();
        if (cloneObjects) {
          BusinessObject clonedBusinessObject = null;
          // Controlled folders get the title set and a unique name derived from it

          if (slControlledFolderTypes.contains(type)) {
            // Controlled Folder clone
            targetVault.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, title); // Set the same title
            // on clone
            clonedBusinessObject = targetVault.cloneObject(context, targetVault.getUniqueName(title + "_", 12), null, (String) null);
          } else {
            // WorkspaceVault clone
            clonedBusinessObject = targetVault.cloneObject(context, name, targetVault.getUniqueName(context), (String) null);
          }
          // From here on targetVault refers to the clone. The source id was needed only to read
          // the template attributes and to clone.
          targetVault = new WorkspaceVault(clonedBusinessObject);
          try {
            ContextUtil.pushContext(context);
            // The link to the parent is made under a pushed context, so it does not depend on the
            // user's connect access.
            targetVault.setRelatedObject(context, relName, false, parent.getId());
          } finally {
            ContextUtil.popContext(context);
          }
          // Attributes are applied after the link, using the values read from the source.
          targetVault.setAttributeValues(context, templateMap);
          targetVault.setDescription(context, description);
        } else {
          // Without cloneObjects the folder is created fresh; a controlled folder passes its title
          // as the name so create turns it into a generated unique name.
          if (slControlledFolderTypes.contains(type)) {
            // Controlled folder create
            targetVault.create(context, type, title, policy, parent, relName, templateMap, description);
          } else {
            // Workspace Vault create
            targetVault.create(context, type, name, policy, parent, relName, templateMap, description);
          }
        }

        objectMap.put(id, targetVault);
        // Overwriting this level's entry is what makes the following children attach to this
        // folder. An entry left at a deeper level by an earlier branch is replaced before it is
        // read again, as long as the rows keep depth-first order.
        structureMapping.put(level, targetVault);
      } else {
        // The root row maps onto the existing target, so the source's own links and content are
        // copied directly onto the target.
        targetVault = new WorkspaceVault(target);
      }
      // Now clone the objects and connect them like the source.

      // Copy the URLs
      Object oLinkURLs = rootFolder.get(SELECT_LINK_URLS);
      List newLinkURLs = new StringList();
      // A single link comes back as a String and several as a StringList; both are flattened into
      // one list.
      if (oLinkURLs instanceof String) {
        newLinkURLs.add((String) oLinkURLs);
      } else if (oLinkURLs instanceof StringList) {
        newLinkURLs.addAll((StringList) oLinkURLs);
      }
      // Bookmarks are copied only onto workspace vault kinds.
      if (targetVault.isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT)) {
        cloneTemplateFolderBookmarks(context, newLinkURLs, targetVault);
      }
      Object oContentIds = rootFolder.get(SELECT_CONTENT_ID);
      if (oContentIds != null) {
        DebugUtil.debug("Cloning Folder Content...");
        List newContentIds = new ArrayList(1);
        List newHasFiles = new ArrayList(1);
        List newRelationships = new ArrayList(1);
        List newVersionIds = new ArrayList(1);
        // Now copy content over to the new vault

        if (oContentIds != null) {
          if (oContentIds instanceof String) {
            newContentIds.add(oContentIds);

            Object oHasFiles = rootFolder.get(SELECT_CONTENT_HASFILE);

            if (oHasFiles instanceof String) {
              String strHasFile = (String) oHasFiles;

              if ("TRUE".equals(strHasFile)) {
                newHasFiles.add("TRUE");
              } else {
                newHasFiles.add("FALSE");
              }
            } else {
              // A has-file value that is not a single string counts as TRUE, so such content
              // passes the file test.
              newHasFiles.add("TRUE");
            }

            newRelationships.add(rootFolder.get(SELECT_CONTENT_RELTYPE));
            newVersionIds.add(rootFolder.get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
          } else {
            newContentIds.addAll((Collection) oContentIds);

            Iterator itr2 = ((Collection) rootFolder.get(SELECT_CONTENT_HASFILE)).iterator();

            while (itr2.hasNext()) {
              Object oHasFiles = itr2.next();

              if (oHasFiles instanceof String) {
                String strHasFile = (String) oHasFiles;

                if ("TRUE".equals(strHasFile)) {
                  newHasFiles.add("TRUE");
                } else {
                  newHasFiles.add("FALSE");
                }
              } else {
                newHasFiles.add("TRUE");
              }
            }

            newRelationships.addAll((Collection) rootFolder.get(SELECT_CONTENT_RELTYPE));
            newVersionIds.addAll((Collection) rootFolder.get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
          }
        }

        int countPositiveFiles = 0;
        int cloneFileIndex = 0;

        // Now copy the vaulted objects
        String docType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
        boolean isDocument = false;
        String strHasFile = null;
        String vaultedObjVerObject = null;
        String context_user = context.getUser();
        for (int i = 0; i < newContentIds.size(); i++) {
          String newVaultedId = (String) newContentIds.get(i);
          clonedObject = DomainObject.newInstance(context);
          clonedObject.setId(newVaultedId);
          isDocument = clonedObject.isKindOf(context, docType);

          // cloneFileIndex always equals i. The file flag, version flag and relationship lists
          // must therefore line up one-to-one, by index, with the content ids.
          strHasFile = (String) newHasFiles.get(cloneFileIndex);
          vaultedObjVerObject = (String) newVersionIds.get(cloneFileIndex);
          sourceDoc.setId(newVaultedId);
          // Content without a file is copied as well when it is not a version object
          if (("TRUE".equalsIgnoreCase(strHasFile) || "FALSE".equalsIgnoreCase(vaultedObjVerObject)) && isLastConnectedRevision(context, sourceDoc, newContentIds)) {
            // Only content of a document type is cloned; other content under the folder is neither
            // cloned nor reconnected here.
            if (isDocument) { // Only document types are cloned
              // Each clone is connected with the relationship the source content used, so the
              // vault's content relationship changes on every item.
              targetVault.setContentRelationshipType((String) newRelationships.get(cloneFileIndex));
              clonedObject = sourceDoc.clone(context, targetVault, objectMap);
              // The clone and each of its active versions become owned by the running user rather
              // than the source owner.
              clonedObject.setOwner(context, context_user);
              new WorkspaceVault().changeOwnersOfDocument(context, context_user, clonedObject);
            }
          }
          countPositiveFiles++;

          cloneFileIndex++;

          // Clones are not promoted here.
        }
      }
    }
  }

  /**
   * Changes the owner of the active versions of the document to the given user.
   *
   * @param context
   *            the eMatrix <code>Context</code> object.
   * @param context_user
   *            the User context.
   * @param clonedObject
   *            the clone object.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  private void changeOwnersOfDocument(Context context, String context_user, DomainObject clonedObject) throws FrameworkException {
    CommonDocument clonedDoc = null;
    String docType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
    String relName = PropertyUtil.getSchemaProperty(context, "relationship_ActiveVersion");
    StringList objectSelect = new StringList(2);
    objectSelect.add(DomainConstants.SELECT_ID);
    // One level of active versions from the document; each becomes owned by the given user.
    MapList objList = clonedObject.getRelatedObjects(context, relName, docType, objectSelect, null, false, true, (short) 1, null, null);
    Iterator objItr = objList.iterator();
    while (objItr.hasNext()) {
      Map objInfo = (Map) objItr.next();
      clonedDoc = (CommonDocument) DomainObject.newInstance(context, (String) objInfo.get(DomainConstants.SELECT_ID));
      clonedDoc.setOwner(context, context_user);
    }

  }

  /**
   * Creates a vault with the given name and policy.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @param parent
   *            the parent of the given <code>Vault</code> this will be either a <code>TeamTemplate</code>,
   *            <code>Team</code> or a <code>WorkspaceVault</code> object.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public void create(Context context, String name, String policyName, VaultHolder parent) throws FrameworkException {
    try {
      create(context, TYPE_WORKSPACE_VAULT, name, policyName, parent, null, null);
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Creates a vault with the given type, name, and policy.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param type
   *            the type of the new vault.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @param parent
   *            the parent of the given <code>Vault</code> any object for which software vaults can be created,
   *            i.e., <code>Team</code>, <code>TeamTemplate</code> or a <code>WorkspaceVault</code>
   * @param objectMap
   *            the attribute values to set on this vault.
   * @param description
   *            the <code>Description</code> to use for this object.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public void create(Context context, String type, String name, String policyName, VaultHolder parent, Map objectMap, String description) throws FrameworkException {
    try {
      create(context, type, name, policyName, (DomainObject) parent, RELATIONSHIP_WORKSPACE_VAULTS, objectMap, description);
    } catch (MatrixException e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * These two instance fields carry arguments from the protected create to the seven-argument
   * create. A direct call to the public create uses whatever an earlier call on this same instance
   * left here. On a fresh instance that is RELATIONSHIP_WORKSPACE_VAULTS and the empty type.
   */
  public String BOOKMARK_RELATIONSHIP = RELATIONSHIP_WORKSPACE_VAULTS;
  public String BOOKMARK_TYPE_ARG = "";

  /**
   * Creates a vault with the given type, name, and policy, connected by the given relationship.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param type
   *            the type of the new vault.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @param parent
   *            the parent of the given <code>Vault</code> this will be either a <code>TeamTemplate</code>,
   *            <code>Team</code> or a <code>WorkspaceVault</code>
   * @param relationship
   *            a <code>String</code> containing the relationship to use to connect the <code>Vault</code>.
   * @param objectMap
   *            the attribute values to set on this vault.
   * @param description
   *            the <code>Description</code> to use for this object.
   * @exception MatrixException
   *                if the operation fails.
   */
  @Deprecated
  protected void create(Context context, String type, String name, String policyName, DomainObject parent, String relationship, Map objectMap, String description) throws MatrixException {
    // A null or empty relationship does not reset the field, so the relationship from a previous
    // call on this instance stays in force.
    if (relationship != null && !"".equals(relationship)) {
      BOOKMARK_RELATIONSHIP = relationship;
    }
    if (!UIUtil.isNullOrEmpty(type)) {
      BOOKMARK_TYPE_ARG = type;
    } else {
      // An empty type argument makes the create choose TYPE_WORKSPACE_VAULT, or
      // TYPE_CONTROLLED_FOLDER when the policy is the controlled-folder policy.
      BOOKMARK_TYPE_ARG = ""; // The create method then picks the default type
    }
    create(context, name, policyName, parent, objectMap, description, false);
  }

  /**
   * Creates a vault with the given name and policy, on the stored relationship and type.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @param parent
   *            the parent of the given <code>Vault</code> any object for which software vaults can be created,
   *            i.e., <code>Team</code>, <code>TeamTemplate</code> or a <code>WorkspaceVault</code>
   *
   * @param objectMap
   *            the attribute values to set on this vault.
   * @param description
   *            the <code>Description</code> to use for this object.
   * @param doPromotion
   *            flag to tell whether it should be promoted after creation or not.
   * @exception MatrixException
   *                if the operation fails.
   */
  @Deprecated
  public void create(Context context, String name, String policyName, DomainObject parent, Map objectMap, String description, boolean doPromotion) throws MatrixException {
    ContextUtil.startTransaction(context, true);

    String parentVault = parent.getId(context);
    MQLCommand mqlc = new MQLCommand();
    mqlc.executeCommand(context, "print bus $1 select $2 dump $3", new String[] { parentVault, "physicalid", "|" });
    String resultMQL = mqlc.getResult();
    // MQLCommand output ends in a newline, so only the text before the first newline is the
    // physical id. Output without a newline makes substring throw before the transaction's try
    // block is entered.
    String parentVaultPhysicalID = resultMQL.substring(0, resultMQL.indexOf("\n"));
    String vault = "";
    try {
      vault = TYPE_WORKSPACE_VAULT;
      // The type is the stored BOOKMARK_TYPE_ARG when one was given. Otherwise it follows the
      // policy: the controlled-folder policy gives a controlled folder, and any other policy gives
      // a workspace vault.
      if (UIUtil.isNullOrEmpty(BOOKMARK_TYPE_ARG)) {
        if (policyName.equals(POLICY_CONTROLLED_FOLDER)) {
          vault = TYPE_CONTROLLED_FOLDER;
        }
      } else {
        vault = BOOKMARK_TYPE_ARG;
      }

      // For a non-controlled folder, the parent's physical id is passed to createAndConnect. A
      // controlled folder instead gets a generated unique name and null in that place, and keeps
      // the given name only as its title.
      if (!policyName.equals(POLICY_CONTROLLED_FOLDER)) {
        createAndConnect(context, vault, name, parentVaultPhysicalID, policyName, null, BOOKMARK_RELATIONSHIP, parent, true);
      } else {
        // controlled folders get a unique name derived from the title
        createAndConnect(context, vault, getUniqueName(name + "_", 12), null, policyName, null, BOOKMARK_RELATIONSHIP, parent, true);
        // the given name becomes the title of the controlled folder
        this.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, name);
      }
      // assign the creator as the owner of the vault.
      Map ownerMap = new HashMap(1);
      // The creator receives "Add Remove". Because setUserPermissions cascades, every non-specific
      // sub-vault below this one receives it too.
      ownerMap.put(context.getUser(), "Add Remove");
      setUserPermissions(context, ownerMap);
      if (objectMap == null) {
        objectMap = new HashMap(1);
      }
      // The originator is written into the caller's map, so the map passed in comes back holding
      // this extra entry. A null map is replaced by a fresh one here.
      objectMap.put(ATTRIBUTE_ORIGINATOR, context.getUser());
      setAttributeValues(context, objectMap);
      if (description != null) {
        setDescription(context, description);
      }
      boolean isPromotionSupportedByExpression = false;
      // Promotion happens only when doPromotion is set and the BookmarkCreateInWork expression
      // prints exactly "true" (ignoring case). A missing or different value leaves the folder in
      // its first state.
      if (doPromotion) {
        String strResult = MqlUtil.mqlCommand(context, "print expression $1 select $2 dump $3", new String[] { "BookmarkCreateInWork", "value", "|" });
        if (strResult != null && !strResult.isEmpty() && strResult.equalsIgnoreCase("true")) {
          isPromotionSupportedByExpression = true;
        }
        if (isPromotionSupportedByExpression) {
          // Promote to InWork.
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
   * Creates a sub-vault with the given name and policy.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public WorkspaceVault createSubVault(Context context, String name, String policyName) throws FrameworkException {
    return createSubVault(context, name, policyName, null, null);
  }

  /**
   * Creates a sub-vault with the given name and policy.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @param objectMap
   *            the attribute values to set on this vault.
   * @param description
   *            the <code>Description</code> to use for this object.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public WorkspaceVault createSubVault(Context context, String name, String policyName, Map objectMap, String description) throws FrameworkException {
    return createSubVault(context, name, policyName, objectMap, description, null, false);
  }

  /**
   * Creates a sub-vault with the given name, revision, and policy.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param name
   *            the name of the new vault.
   * @param policyName
   *            the name of the policy to use for this vault.
   * @param objectMap
   *            the attribute values to set on this vault.
   * @param description
   *            the <code>Description</code> to use for this object.
   * @param revision
   *            the revision of the new vault; a unique one is generated when null.
   * @param doPromotion
   *            flag to tell whether the created sub vault should be promoted
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public WorkspaceVault createSubVault(Context context, String name, String policyName, Map objectMap, String description, String revision, boolean doPromotion) throws FrameworkException {
    // The sub-vault is stored in this vault's vault; a null revision becomes a unique one.
    String vault = getInfo(context, "vault");
    if (revision == null) {
      revision = getUniqueName(context);
    }

    WorkspaceVault subVault = new WorkspaceVault();
    subVault.createObject(context, TYPE_WORKSPACE_VAULT, name, revision, policyName, vault);
    if (objectMap != null) {
      subVault.setAttributeValues(context, objectMap);
    }
    if (description != null) {
      subVault.setDescription(context, description);
    }
    DomainRelationship.connect(context, this, RELATIONSHIP_SUB_VAULTS, subVault);
    String accessType = subVault.getAttributeValue(context, ATTRIBUTE_ACCESS_TYPE);
    // Only specific-access sub-vaults get the creator as an owner.
    if ("Specific".equals(accessType)) {
      Map ownerMap = new HashMap(1);
      ownerMap.put(context.getUser(), "Add Remove");
      subVault.setUserPermissions(context, ownerMap);
    }
    boolean isPromotionSupportedByExpression = false;
    if (doPromotion) {
      String strResult = MqlUtil.mqlCommand(context, "print expression $1 select $2 dump $3", new String[] { "BookmarkCreateInWork", "value", "|" });
      if (strResult != null && !strResult.isEmpty() && strResult.equalsIgnoreCase("true")) {
        isPromotionSupportedByExpression = true;
      }

      // A failed promotion is printed and skipped, so the sub-vault is still returned, unpromoted.
      if (isPromotionSupportedByExpression) {
        try {
          subVault.promote(context);
        } catch (MatrixException e) {
          e.printStackTrace();
        }
      }
    }

    return subVault;
  }

  /**
   * Gets a list of all of the relevant content business type objects for this Vault, regardless if there are existing
   * objects connected to the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @return a <code>StringList</code> containing the business types.
   * @exception FrameworkException
   *                if the operation fails.
   */
  public StringList getContentBusinessTypes(Context context) throws FrameworkException {
    return getContentBusinessTypes(context, true);
  }

  /**
   * Gets a list of all of the relevant content business type objects for this Vault, regardless if there are existing
   * objects connected to the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param useRelationshipTypes
   *            a <code>boolean</code> to determine whether or not to use relationship to type information.
   * @return a <code>StringList</code> containing the business types.
   * @exception FrameworkException
   *                if the operation fails.
   */
  public StringList getContentBusinessTypes(Context context, boolean useRelationshipTypes) throws FrameworkException {
    try {
      StringList relList = null;

      if (useRelationshipTypes) {
        RelationshipType relTypes = new RelationshipType(getContentRelationshipType());
        BusinessTypeList toTypeList = relTypes.getToTypes(context, false);
        BusinessTypeItr itr = null;

        BusinessType type = null;

        relList = new StringList(toTypeList.size());

        itr = new BusinessTypeItr(toTypeList);

        while (itr.next()) {
          type = (BusinessType) itr.obj();

          relList.add(type.getName());
        }
      } else {
        // The output holds the to-types followed by their hidden flags.
        relList = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print relationship $1 select $2 $3 dump $4", new String[] { getContentRelationshipType(), "totype", "totype.hidden", "|" }), "|");

        // Worked example: a dump of "A|B|C|FALSE|TRUE|FALSE" gives size 6 and halfsize 3. Types A,
        // B and C pair with flags FALSE, TRUE and FALSE, so only A and C are returned. The pairing
        // holds only when the output carries exactly one hidden flag per to-type, in the same
        // order.
        int size = relList.size();
        int halfsize = size / 2;

        StringList returnValues = new StringList(halfsize);
        List typeList = relList.subList(0, halfsize);
        List hiddenList = relList.subList(halfsize, size);

        // Keep only the types that are not hidden.
        Iterator itr = hiddenList.iterator();
        String hiddenString = null;
        int j = 0;

        while (itr.hasNext()) {
          hiddenString = (String) itr.next();

          // Any flag other than FALSE (in any case) drops the type, so a type whose flag is TRUE
          // or unexpected is left out.
          if ("FALSE".equalsIgnoreCase(hiddenString)) {
            returnValues.add((String) typeList.get(j));
          }

          j++;
        }

        relList = returnValues;
      }

      Collections.sort(relList);

      return relList;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Gets the content relationship currently associated with this vault.
   *
   * @return a <code>String</code> containing the relationship name.
   */
  @Deprecated
  public String getContentRelationshipType() {
    return _contentRelationship;
  }

  /**
   * Gets the relationship that is linked to the vaulted object chain.
   *
   * @return a <code>String</code> corresponding to the relationship name.
   */
  @Override
  @Deprecated
  public String getDocumentRelationshipType() {
    return getContentRelationshipType();
  }

  /**
   * Gets the list of items in the vault. Does not return sub-vaults; use
   * {@link #getItems(Context, StringList, StringList, String, String, boolean)} to include them.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param busSelects
   *            a <code>StringList</code> object containing the list of business object information to return for each
   *            vaulted item.
   * @param relSelects
   *            a <code>StringList</code> object containing the list of relationship information to return for each
   *            vaulted item.
   * @param objectWhere
   *            a <code>String</code> object containing select where clause statement for objects.
   * @param relationshipWhere
   *            a <code>String</code> object containing select where clause statement for relationships.
   * @return a <code>MapList</code> of object maps.
   * @exception FrameworkException
   *                if an error occurs.
   */
  @Deprecated
  public MapList getItems(Context context, StringList busSelects, StringList relSelects, String objectWhere, String relationshipWhere) throws FrameworkException {
    return getItems(context, busSelects, relSelects, objectWhere, relationshipWhere, false);
  }

  /**
   * Gets the list of items in the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param busSelects
   *            a <code>StringList</code> object containing the list of business object information to return for each
   *            vaulted item.
   * @param relSelects
   *            a <code>StringList</code> object containing the list of relationship information to return for each
   *            vaulted item.
   * @param objectWhere
   *            a <code>String</code> object containing select where clause statement for objects.
   * @param relationshipWhere
   *            a <code>String</code> object containing select where clause statement for relationships.
   * @param addSubVaults
   *            a <code>boolean</code> to determine whether or not to incorporate sub-vaulted folders into the return
   *            set.
   * @return a <code>MapList</code> of object maps.
   * @exception FrameworkException
   *                if an error occurs.
   */
  @Deprecated
  public MapList getItems(Context context, StringList busSelects, StringList relSelects, String objectWhere, String relationshipWhere, boolean addSubVaults) throws FrameworkException {
    String relationship = _contentRelationship;

    // With sub-vaults the relationship pattern is widened, still one level down.
    if (addSubVaults) {
      relationship = relationship + "," + RELATIONSHIP_SUB_VAULTS;
    }

    return getRelatedObjects(context, relationship, "*", busSelects, relSelects, false, true, (short) 1, objectWhere, relationshipWhere);
  }

  /**
   * Gets a list of events which can be subscribed to.
   *
   * @return a <code>StringList</code> containing the list of possible events.
   */
  @Override
  @Deprecated
  public StringList getSubscribableEvents() {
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
   * Gets a list of events which can be subscribed to.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @return a <code>StringList</code> containing the list of possible events.
   */
  @Override
  @Deprecated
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
   * Gets the SubscriptionManager for this object.
   *
   * @return the <code>SubscriptionManager</code> for this <code>Subscribable</code>
   */
  @Override
  @Deprecated
  public SubscriptionManager getSubscriptionManager() {
    return new SubscriptionManager(this);
  }

  /**
   * Returns a list of sub-vaults.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param busSelects
   *            a <code>StringList</code> of business object information to add to the return set
   * @param objectWhere
   *            a <code>String</code> where clause for determining which sub-vaults to return.
   * @return a <code>MapList</code> filled with the select statement information on the matching sub-vaults.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public MapList getSubVaults(Context context, StringList busSelects, String objectWhere) throws FrameworkException {
    return getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", busSelects, null, false, true, (short) 1, objectWhere, null);
  }

  /**
   * Gets a list sub-vaults of this vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param busSelects
   *            the items to return within each vault.
   * @param expandLevel
   *            the level to expand.
   * @return a <code>MapList</code> containing map objects for the content.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public MapList getSubVaults(Context context, StringList busSelects, int expandLevel) throws FrameworkException {
    return getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", busSelects, null, false, true, (short) expandLevel, null, null);
  }

  /**
   * Gets the object id of the parent vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @return a <code>String</code> containing the object id of the parent vault, or an empty string.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public String getParentVaultId(Context context) throws FrameworkException {
    String vaultId = "";
    StringList selectList = new SelectList(1);
    selectList.add(SELECT_ID);

    MapList parentList = getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", selectList, null, true, false, (short) 1, null, null);

    if (parentList.size() > 0) {
      try {
        // The map entry may be a HashMap or a Hashtable; the fallback handles the second.
        vaultId = (String) ((HashMap) parentList.get(0)).get(DomainConstants.SELECT_ID);
      } catch (Exception ex) {
        vaultId = (String) ((Hashtable) parentList.get(0)).get(DomainConstants.SELECT_ID);
      }
    }

    return vaultId;
  }

  /**
   * Gets the top level vault above this vault, or this vault's own information if it has no parent vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param busSelects
   *            a <code>StringList</code> containing the list of business object information items to return.
   * @return a <code>Map</code> containing the object information to return.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public Map getTopLevelVault(Context context, StringList busSelects) throws FrameworkException {
    String objectWhere = null;
    String relationshipWhere = null;
    MapList topLevelParentList = getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", busSelects, null, true, // to
        // direction
        false, // from direction
        (short) 0, // level = 0 for all levels
        objectWhere, relationshipWhere);

    // Check for empty map list.
    int parentListSize = topLevelParentList.size();

    // Rows come in ascending level order, so the last one is the top vault. With no parent vault,
    // this vault's own info is returned.
    if (topLevelParentList.size() > 0) {

      // MapList of maps sorted by ascending levels.
      // Get the map at the end of the list which
      // represents the top level vault.
      return (Map) topLevelParentList.get(parentListSize - 1);
    } else {
      return getInfo(context, busSelects);
    }

  }

  public List getUserPermissionChoices() {
    return VAULT_ACCESS_CHOICES;
  }

  private static final List VAULT_ACCESS_CHOICES;

  static final Map<String, String> stateMapping;

  static {
    List tempChoices = new ArrayList(6);
    tempChoices.add("None");
    tempChoices.add("Read");
    tempChoices.add("Read Write");
    tempChoices.add("Add");
    tempChoices.add("Remove");
    tempChoices.add("Add Remove");

    // The list cannot be modified, so callers share the one instance.
    VAULT_ACCESS_CHOICES = Collections.unmodifiableList(tempChoices);

    // Maps a state alias to the symbolic state name of the project policy
    stateMapping = new HashMap<String, String>() {
      {
        // Aliases map to symbolic state names of the project policy. An alias not listed here
        // looks up a null state.
        put("PRIVATE", "state_Create");
        put("INWORK", "state_Active");
        put("FROZEN", "state_Review");
        put("RELEASED", "state_Complete");
        put("OBSOLETE", "state_Archive");
      }
    };
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public Map getUserPermissions(Context context, boolean includeInherited) throws RuntimeException {
    try {

      // Maps inherited role names to the access they count as. An inherited value not listed here
      // cannot raise a grantee's access.
      Map groupRoleMap = new HashMap();
      groupRoleMap.put("Project Lead", "Add Remove");
      groupRoleMap.put("Project Member", "Read Write");
      groupRoleMap.put("Full", "Add Remove");

      // Order matters: a higher index means more access. "Full" ranks above "Add Remove".
      List range = new ArrayList();
      range.add("Basic");
      range.add("Read");
      range.add("Read Write");
      range.add("Add");
      range.add("Remove");
      range.add("Add Remove");
      range.add("Full");

      String objectId = getId(context);

      MapList accessList = DomainAccess.getAccessSummaryList(context, objectId, true);

      Map permissions = new HashMap(accessList.size());
      Iterator accessListI = accessList.iterator();
      Map map = null;

      while (accessListI.hasNext()) {
        map = (Map) accessListI.next();

        String associationId = (String) map.get("comment");
        // The entry whose comment is "Primary" (in any case) is skipped, so the returned map never
        // lists it.
        if ("Primary".equalsIgnoreCase(associationId)) { // dont
          // add
          // owner
          continue;
        }

        String relId = (String) map.get("id");
        // Only the part of the id before the first ":" is compared with this object's id. Example:
        // "X:Y" is compared as "X".
        StringTokenizer st = new StringTokenizer(relId, ":");

        if (st.hasMoreTokens()) {
          relId = st.nextToken();
        }

        String accAccess = (String) map.get("access");
        String inheritedAccess = (String) map.get("inheritedAccess");

        String grantee = (String) map.get("name");
        // A grantee named like "user_PRJ" is stored as "user", the text before the first "_PRJ".
        // Two entries that differ only in that suffix end up in the same key, and the later one
        // wins.
        if (null != grantee && !"".equals(grantee) && grantee.contains("_PRJ")) {
          grantee = grantee.split("_PRJ")[0];
        }

        // With includeInherited set, every entry that carries an inherited access is kept,
        // whichever object it came from. The access kept is the higher of the grantee's own access
        // and the access mapped from the inherited role.
        if (includeInherited && UIUtil.isNotNullAndNotEmpty(inheritedAccess)) {
          // the grantee's own access and the inherited access are compared; the higher one is kept.
          String projectGroupAccess = (String) groupRoleMap.get(inheritedAccess);
          // Ranking uses positions in the range list. For example, inherited "Project Lead" maps
          // to "Add Remove" at index 5 and own "Read" is at index 1; since 1 < 5, "Add Remove" is
          // kept. An inherited value that is not in groupRoleMap gives index -1, which never wins,
          // so the own access stays.
          int retValue1 = range.indexOf(projectGroupAccess);// inherited
          // access
          int retValue2 = range.indexOf(accAccess);// own access
          if (retValue2 < retValue1) {// inherited access is greater than own access take
            // inherited access value
            accAccess = projectGroupAccess;
          }

          permissions.put(grantee, accAccess);
        } else if (objectId.equals(relId)) {
          permissions.put(grantee, accAccess);
        }
      }

      return permissions;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Gets the map of specific users and their associated permissions to the WorkspaceVault, including inherited
   * access.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public Map getUserPermissions(Context context) throws FrameworkException {
    return getUserPermissions(context, true);
  }

  /**
   * Gets a list of vaults for this type.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param vaultHolder
   *            the object which can have vaults created against it.
   * @param busSelects
   *            the possible business type selects to add to the returned data.
   * @param level
   *            the level to expand.
   * @return a <code>MapList</code> object.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public static MapList getWorkspaceVaults(Context context, VaultHolder vaultHolder, StringList busSelects, int level) throws FrameworkException {
    return getWorkspaceVaults(context, (DomainObject) vaultHolder, busSelects, level);
  }

  /**
   * Gets a list of vaults for this type.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param holder
   *            the object holding the vaults.
   * @param busSelects
   *            the possible business type selects to add to the returned data.
   * @param level
   *            the level to expand.
   * @return a <code>MapList</code> object.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  protected static MapList getWorkspaceVaults(Context context, DomainObject holder, StringList busSelects, int level) throws FrameworkException {
    String relation = RELATIONSHIP_WORKSPACE_VAULTS;
    // Level 1 returns only the holder's direct workspace vaults. Any other level also follows
    // sub-vault and linked-folder links, and 0 means all levels.
    if (level != 1) {
      relation = relation + "," + RELATIONSHIP_SUB_VAULTS + "," + RELATIONSHIP_LINKED_FOLDERS;
    }
    return holder.getRelatedObjects(context, relation, "*", // object
        // pattern
        busSelects, // object selects
        null, // relationship selects
        false, // to direction
        true, // from direction
        (short) level, // recursion level
        null, // object where clause
        null);

  }

  /**
   * Gets the list of the latest revisions of the vaults below the given holder.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param holder
   *            the object holding the vaults.
   * @param busSelects
   *            the possible business type selects to add to the returned data.
   * @param level
   *            the level to expand.
   *
   * @exception FrameworkException
   *                if the operation fails.
   * @return a <code>MapList</code> object.
   */
  @Deprecated
  protected static MapList getLatestWorkSpaceVaults(Context context, DomainObject holder, StringList busSelects, int level) throws FrameworkException {
    String relation = RELATIONSHIP_WORKSPACE_VAULTS;
    // Only workspace and workspace vault types are returned, and only their latest revisions.
    String strTypePattern = DomainObject.TYPE_WORKSPACE + "," + DomainObject.TYPE_WORKSPACE_VAULT;
    if (level != 1) {
      relation = relation + "," + RELATIONSHIP_SUB_VAULTS + "," + RELATIONSHIP_LINKED_FOLDERS;
    }

    return holder.getRelatedObjects(context, relation, strTypePattern, // object
        // pattern
        busSelects, // object selects
        null, // relationship selects
        false, // to direction
        true, // from direction
        (short) level, // recursion level
        "revision==last", // object where clause
        null);
  }

  /**
   * Removes an item from the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the connection id of the item to be removed from the vault.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void removeItem(Context context, String objectId) throws FrameworkException {
    removeItems(context, new String[] { objectId });
  }

  /**
   * Removes a list of items from the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the connection ids of the items to be removed from the vault.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void removeItems(Context context, String[] objectId) throws FrameworkException {
    // Each id is a connection id. One failed disconnect aborts them all.
    try {
      ContextUtil.startTransaction(context, true);
      Iterator relIds = Arrays.asList(objectId).iterator();

      while (relIds.hasNext()) {
        DomainRelationship.disconnect(context, (String) relIds.next());
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

  /**
   * Sets the content relationship for this vault.
   *
   * @param relationshipType
   *            a <code>String</code> containing the new relationship type to use.
   */
  @Deprecated
  public void setContentRelationshipType(String relationshipType) {
    _contentRelationship = relationshipType;
  }

  /**
   * Sets the owner of the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param ownerName
   *            a <code>String</code> containing the owner name of the vault.
   */
  @Override
  public void setOwner(Context context, String ownerName) throws FrameworkException {
    // The new owner also gets "Add Remove" on this folder and its non-specific sub-vaults, all in
    // one transaction.
    ContextUtil.startTransaction(context, true);

    try {
      super.setOwner(context, ownerName);

      Map ownerMap = new HashMap(1);
      ownerMap.put(ownerName, "Add Remove");
      setUserPermissions(context, ownerMap);
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Sets the list of users and their associated permissions to the WorkspaceVaults. NOTE: calling this method on this
   * instance of WorkspaceVaults will cascade permissions to all sub-vaults.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param userMap
   *            a <code>Map</code> of user names to access names.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void setUserPermissions(Context context, Map userMap) throws FrameworkException {
    BusinessObjectList subVaultList = new BusinessObjectList(1);
    subVaultList.add(this);

    setUserPermissions(context, userMap, subVaultList);
  }

  /**
   * Sets the list of users and their associated permissions to the given vaults and their non-specific sub-vaults.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param ownerPermissionMap
   *            a <code>Map</code> of user names to access names.
   * @param subVaultList
   *            a <code>BusinessObjectList</code> of the vaults to update.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void setUserPermissions(Context context, Map ownerPermissionMap, BusinessObjectList subVaultList) throws FrameworkException {
    // The list holds the given vaults and, at all levels, their sub-vaults that are not of
    // specific access type. Each id appears only once.
    MapList vaultList = new MapList();

    if (subVaultList != null) {
      if (subVaultList.size() > 0) {
        Iterator itr = subVaultList.iterator();

        String containmentRelationshipType = RELATIONSHIP_SUB_VAULTS;
        // The filter drops specific-access sub-vaults, so permissions set here never change them.
        String nonSpecificAccessFilter = SELECT_ACCESS_TYPE + " != " + ATTRIBUTE_ACCESSTYPE_SPECIFIC;
        StringList memberIds = new StringList(1);
        memberIds.add(DomainConstants.SELECT_ID);
        String vaultId = null;
        DomainObject vault = null;
        StringList vaultIds = new StringList(); // ids already added
        Map vaultMap;
        MapList vaultedDocuments;

        while (itr.hasNext()) {
          vault = (DomainObject) itr.next();
          vaultId = vault.getId();

          // The id list removes duplicates when the same vault is reached from two listed vaults.
          if (!vaultIds.contains(vaultId)) {
            vaultIds.add(vaultId);
            vaultMap = new HashMap();
            vaultMap.put(DomainConstants.SELECT_ID, vaultId);
            vaultList.add(vaultMap);
          }

          // Now add the sub-vaults to the list.
          vaultedDocuments = vault.getRelatedObjects(context, containmentRelationshipType, TYPE_WORKSPACE_VAULT, memberIds, null, false, true, (short) 0, nonSpecificAccessFilter, "");

          if (vaultedDocuments != null && vaultedDocuments.size() > 0) {
            int count = 0;
            while (count < vaultedDocuments.size()) {
              vaultMap = (Map) vaultedDocuments.get(count);
              vaultId = (String) vaultMap.get(DomainConstants.SELECT_ID);

              if (!vaultIds.contains(vaultId)) {
                vaultIds.add(vaultId);
                vaultMap = new HashMap();
                vaultMap.put(DomainConstants.SELECT_ID, vaultId);

                vaultList.add(vaultMap);
              }

              count++;
            }
          }
        }

        setUserPermissions(context, ownerPermissionMap, vaultList);
      }
    }
  }

  /**
   * Sets the list of users and their associated permissions to the given vaults.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param ownerPermissionMap
   *            a <code>Map</code> of user names to access names.
   * @param subVaultList
   *            a <code>MapList</code> of maps holding the vault ids.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void setUserPermissions(Context context, Map ownerPermissionMap, MapList subVaultList) throws FrameworkException {
    // A null or empty list returns at once, before any transaction starts.
    if ((subVaultList == null) || (subVaultList.size() < 1)) {
      return;
    }

    ContextUtil.startTransaction(context, true);
    try {
      String typeDescription = "Create Ownership on Workspace Vault";
      Map objMap = null;
      String objId = null;
      String ownerName = null;
      String accessRight = null;
      AccessUtil accessUtil = new AccessUtil();
      accessUtil.getAccessList();
      // Project role names end in "_PRJ"; the list is split on newlines to test each owner name.
      String projectRoles = MqlUtil.mqlCommand(context, "list role $1", new String[] { "*_PRJ" });

      StringList projectRoleList = StringUtil.split(projectRoles, "\n");

      for (int i = 0; i < subVaultList.size(); i++) {
        objMap = (Map) subVaultList.get(i);
        objId = (String) objMap.get(DomainConstants.SELECT_ID);

        Set set = ownerPermissionMap.keySet();
        Iterator itr = set.iterator();

        while (itr.hasNext()) {
          ownerName = (String) itr.next();
          accessRight = (String) ownerPermissionMap.get(ownerName);

          // An owner is treated as a project role when "<name>_PRJ" is listed. Otherwise it must
          // be written "type.name" with exactly two parts. Any other name is skipped without
          // error.
          boolean isRolePrj = projectRoleList.contains(ownerName + "_PRJ");
          boolean isTypedName = false;
          String strType = "";
          String strName = "";

          // an owner of the form "type.name" that is not a project role
          if (!isRolePrj && ownerName.contains(".")) {
            StringList nameList = FrameworkUtil.splitString(ownerName, ".");

            // "a.b" splits into type "a" and name "b"; "a.b.c" yields three parts and is skipped.
            if (nameList != null && nameList.size() == 2) {
              strType = (String) nameList.get(0);
              strName = (String) nameList.get(1);
              isTypedName = true;
            }
          }

          // access "None" removes the ownership
          if (accessRight.equals("None")) {
            // Access "None" removes the ownership; any other access creates or replaces it.
            if (isRolePrj) {
              DomainAccess.deleteObjectOwnership(context, objId, (String) null, ownerName + "_PRJ", typeDescription);
            } else if (isTypedName) {
              DomainAccess.deleteObjectOwnership(context, objId, strType, strName, typeDescription);
            }
          } else {
            if (isRolePrj) {
              // For a project role, the ownership is created for the person object with that name.
              DomainAccess.createObjectOwnership(context, objId, Person.getPerson(context, ownerName).getId(), accessRight, typeDescription);
            } else if (isTypedName) {
              DomainAccess.createObjectOwnership(context, objId, strType, strName, accessRight, typeDescription);
            }
          }
        }
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

  /**
   * Checks if a file is already in the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param fileName
   *            the name of the file to find in the vault.
   * @return <code>boolean</code>
   * @exception FrameworkException
   *                if the operation fails.
   */
  public boolean isDocumentExists(Context context, String fileName) throws FrameworkException {
    try {
      ContextUtil.pushContext(context);

      if (fileName == null) {
        throw new IllegalArgumentException("File Name Name is null");
      }

      boolean result = false;

      // Now get the list of items
      String titleSelect = "attribute[" + ATTRIBUTE_TITLE + "]";
      StringList titleSelects = new StringList(1);
      titleSelects.add(titleSelect);
      MapList items = getRelatedObjects(context, RELATIONSHIP_VAULTED_DOCUMENTS, TYPE_DOCUMENT, titleSelects, null, false, true, (short) 1, null, "");

      if (items != null) {
        for (Iterator itemItr = items.iterator(); itemItr.hasNext();) {
          Object title = ((Map) itemItr.next()).get(titleSelect);
          // The title may come back as one String or as a list; either form matches.
          if (fileName.equals(title) || (title instanceof StringList && ((StringList) title).contains(fileName))) {
            result = true;
            break;
          }
        }
      }

      return result;
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    } finally {
      ContextUtil.popContext(context);
    }
  }

  /**
   * Checks if there's a sub-folder by the name provided.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param strFolderName
   *            the name of the sub-folder to find in the vault.
   * @return boolean - true if the sub-folder exists, false otherwise.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public boolean isSubFolderExists(Context context, String strFolderName) throws FrameworkException {
    try {
      ContextUtil.pushContext(context);
      if (strFolderName == null) {
        throw new IllegalArgumentException("Sub-Folder Name is null");
      }

      boolean result = false;

      // Now get the list of items
      String name = "from[" + RELATIONSHIP_SUB_VAULTS + "].to.name";

      // Direct sub-folders are matched by name, not by title.
      StringList lstFolders = getInfoList(context, name);

      if (lstFolders != null && lstFolders.contains(strFolderName)) {
        result = true;
      }

      return result;
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    } finally {
      ContextUtil.popContext(context);
    }
  }

  /**
   * Adds a sourcing rule to the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param relType
   *            the relationship to use for this sourcing connection.
   * @param bo
   *            the <code>BusinessObject</code> object that will be connected via this sourcing rule.
   * @throws FrameworkException
   *             if the operation fails.
   */
  public void addSourcingItem(Context context, RelationshipType relType, BusinessObject bo) throws FrameworkException {
    DomainObject boVault = new DomainObject(bo);

    try {
      // The to-connect bit is looked up by name and checked on the object being connected, not on
      // this vault.
      if (!boVault.checkAccess(context, (short) new Integer((String) AccessUtil._accessBits.get("toconnect")).intValue())) {
        throw new FrameworkException(StringResource.format(FrameworkStringResource.getString("emxFramework.Beans.Workspace.NoToConnectAccess", Company.getCompanyForVault(context, boVault.getVault()).getName(), context.getLocale()), "type",
            boVault.getTypeName(), "name", getName(context), "revision", boVault.getRevision(), "user", context.getUser()));
      } else {
        DomainRelationship.connect(context, this, relType, boVault);
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * Recursively clone of WorkspaceVault structure, and create new WorkspaceVaults and connect them.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param folderName
   *            name to be given to the new folder.
   * @param parentFolder
   *            domain object on which this folder will be created.
   * @param relationship
   *            the relationship connecting the new folder to the parent.
   */
  @Deprecated
  public WorkspaceVault cloneFolderStructure(Context context, String folderName, DomainObject parentFolder, String relationship) throws FrameworkException {
    String relationshipType = new String();
    return cloneFolderStructure(context, folderName, parentFolder, relationship, false);
  }

  @Deprecated
  public WorkspaceVault cloneFolderStructure(Context context, String folderName, DomainObject parentFolder, String relationship, boolean cloneObjects) throws FrameworkException {
    return cloneFolderStructure(context, folderName, parentFolder, relationship, cloneObjects, false);
  }

  @Deprecated
  public WorkspaceVault cloneFolderStructure(Context context, String folderName, DomainObject parentFolder, String relationship, boolean cloneObjects, boolean linksOnly) throws FrameworkException {
    return cloneFolderStructure(context, folderName, parentFolder, relationship, cloneObjects, linksOnly, false);
  }

  /**
   * Template parents use the template folder policy; any other parent uses the project policy.
   */
  @Deprecated
  public WorkspaceVault cloneFolderStructure(Context context, String folderName, DomainObject parentFolder, String relationship, boolean cloneObjects, boolean linksOnly, boolean doPromotion)
      throws FrameworkException {

    WorkspaceVault targetFolder = null;
    try {
      ContextUtil.startTransaction(context, true);

      // Open the parent object and get the vault name
      parentFolder.openObject(context);

      String vaultName = parentFolder.getVault();

      // Get the objectId of the parent object

      String sourceObjectId = parentFolder.getId();

      // Get the objectId of the folder being cloned

      String targetObjectId = getId(context);
      // Get the access type of the source folder to be cloned
      String folderAccessType = getAttributeValue(context, ATTRIBUTE_ACCESS_TYPE);
      // Get the description of the folder being cloned

      String description = new DomainObject(targetObjectId).getInfo(context, DomainConstants.SELECT_DESCRIPTION);

      Policy next_policy = new Policy(POLICY_PROJECT);

      // check for the template policy
      boolean isTemplate = false;
      if (parentFolder.getType(context).equals(TYPE_WORKSPACE_TEMPLATE)) {
        next_policy = new Policy(POLICY_TEMPLATE_WORKSPACE_VAULT);
        isTemplate = true;
      }

      String policy = next_policy.getName();
      // The print result is passed straight through as the revision, so each new folder's revision
      // is its parent's physical id.
      String parentVaultPhysicalID = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { sourceObjectId, "physicalid", "|" });

      WorkspaceVault workspacefolder = new WorkspaceVault();
      String userPerson = PersonUtil.getPersonObjectID(context, context.getUser());
      // Set when a specific-access copy lands in the default project; the primary ownership is
      // then removed once the folder is linked.
      boolean reset_primary = false;

      // Clone the Folder and its structure
      if (isTemplate && ATTRIBUTE_ACCESSTYPE_SPECIFIC.equals(folderAccessType) && cloneObjects) {
        // create new Folder

        workspacefolder = (WorkspaceVault) DomainObject.newInstance(context, cloneObject(context, folderName, parentVaultPhysicalID, vaultName, cloneObjects), "Team");

      } else if (!isTemplate && ATTRIBUTE_ACCESSTYPE_SPECIFIC.equals(folderAccessType)) {
        // create new Folder
        workspacefolder = (WorkspaceVault) DomainObject.newInstance(context, cloneObject(context, folderName, parentVaultPhysicalID, vaultName, cloneObjects), "Team");

        // Specific-access folders are cloned, and the current person is added as an owner. A
        // template specific folder is cloned only when cloneObjects is set.
        if (DomainAccess.getDefaultProject(context).equals(workspacefolder.getInfo(context, DomainAccess.SELECT_PROJECT)))
          reset_primary = true;
        // Create the ownership on the workspacefolder
        DomainAccess.createObjectOwnership(context, workspacefolder.getId(context), userPerson,
            DomainAccess.getOwnerAccessName(context, workspacefolder.getId(context)), "Multiple Ownership For Object");
      }
      else {
        // create new folder
        workspacefolder.createObject(context, TYPE_WORKSPACE_VAULT, folderName,

            parentVaultPhysicalID, policy, context.getVault().getName());
        // Create the ownership on the workspacefolder
        DomainAccess.createObjectOwnership(context, workspacefolder.getId(context), userPerson,
            DomainAccess.getOwnerAccessName(context, workspacefolder.getId(context)), "Multiple Ownership For Object");
      }
      // The policy is set on the opened object after it is created, so all three branches end with
      // the same policy.
      workspacefolder.open(context);
      workspacefolder.setPolicy(context, next_policy);
      // Update the description
      workspacefolder.setDescription(context, description);
      workspacefolder.update(context);
      // Reset and Set the attributes(count)
      AttributeList mySet = new AttributeList();
      // Count is reset to zero on the new folder; the access type is copied from the source.
      mySet.addElement(new Attribute(new AttributeType(ATTRIBUTE_COUNT), "0"));
      workspacefolder.setAttributes(context, mySet);
      workspacefolder.setAttributeValue(context, ATTRIBUTE_ACCESS_TYPE, folderAccessType);
      // Copy the ownership of the source folder to the new folder
      if (!isTemplate || cloneObjects) {
        // No line here; see 1968.
        DomainAccess.updateOwnershipOnClone(context, targetObjectId, workspacefolder.getObjectId(context));
      }

      // Clone the sub folders

      cloneFolders(context, this, workspacefolder, null, cloneObjects, linksOnly, doPromotion);

      // The link to the parent is made under a pushed context, and a failure of that connect
      // aborts the copy.
      try {
        ContextUtil.pushContext(context);
        workspacefolder.setRelatedObject(context, relationship, false, parentFolder.getId());
      } finally {
        ContextUtil.popContext(context);
      }

      // The primary ownership is removed only after the folder is linked.
      if (reset_primary) {
        workspacefolder.removePrimaryOwnership(context);
      }
      // If the policy is not template and the promotion is expected then promote the folder
      if (!isTemplate) {
        // Promotion applies only to non-template copies.
        if (doPromotion) {
          workspacefolder.promote(context);
        }
      }

      parentFolder.closeObject(context, true);

      ContextUtil.commitTransaction(context);
      targetFolder = workspacefolder;
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
    return targetFolder;
  }

  /**
   * @param context
   * @param source
   * @param target
   * @param objectMap
   * @throws Exception
   */
  @Deprecated
  protected static void cloneFolders(Context context, DomainObject source, DomainObject target, Map objectMap) throws Exception {
    cloneFolders(context, source, target, objectMap, false);
  }

  /**
   * @param context
   * @param source
   * @param target
   * @param objectMap
   * @param cloneObjects
   * @throws Exception
   */
  @Deprecated
  protected static void cloneFolders(Context context, DomainObject source, DomainObject target, Map objectMap, boolean cloneObjects) throws Exception {
    cloneFolders(context, source, target, objectMap, cloneObjects, false);
  }

  @Deprecated
  protected static void cloneFolders(Context ctx, DomainObject source, DomainObject target, Map objectMap, boolean cloneObjects,
      boolean linksOnly) throws Exception {
    cloneFolders(ctx, source, target, objectMap, cloneObjects, linksOnly, false);
  }

  @Deprecated
  protected static void cloneFolders(Context context, DomainObject source, DomainObject target, Map objectMap, boolean cloneObjects, boolean skipLinkedWorkspaceVaults, boolean doPromotion)
      throws Exception {
    StringList busSelect = new StringList(11);
    busSelect.add(DomainConstants.SELECT_ID);
    busSelect.add(DomainConstants.SELECT_TYPE);
    busSelect.add(DomainConstants.SELECT_NAME);
    busSelect.add(DomainConstants.SELECT_POLICY);
    busSelect.add(DomainConstants.SELECT_DESCRIPTION);
    busSelect.add(SELECT_CONTENT_ID);
    busSelect.add(SELECT_CONTENT_RELTYPE);
    busSelect.add(SELECT_CONTENT_HASFILE);
    busSelect.add(SELECT_ACCESS_TYPE);

    MapList workspaceVaults = getWorkspaceVaults(context, source, busSelect, 0);

    // The source is put first, so its row is the one that matches source and maps onto the target.
    workspaceVaults.add(0, source.getInfo(context, busSelect));

    DebugUtil.debug("Data is " + workspaceVaults);

    // Add the source to the folder mapping
    Map structureMapping = new HashMap(1);
    // Same level-keyed parent lookup as in cloneStructure: key "0" is the target, and a row at
    // level n is connected below the last clone stored for level n-1.
    structureMapping.put(String.valueOf(0), target);

    if (objectMap == null) {
      objectMap = new HashMap();
    }

    Map row = null;
    String folderId = null;
    String relationshipType = null;
    String level = null;

    WorkspaceVault duplicateFolder = null;
    WorkspaceVault sourceFolder = null;
    DomainObject parentFolder = null;

    String type = null;
    String folderName = null;
    String description = null;
    String policy = null;
    String folderAccessType = null;
    String objectBusId = null;
    String vaultName = null;
    for (Iterator itr = workspaceVaults.iterator(); itr.hasNext();) {
      row = (Map) itr.next();
      folderId = (String) row.get(DomainConstants.SELECT_ID);

      // Rows whose id reads #DENIED! are skipped.
      if (folderId.equalsIgnoreCase("#DENIED!")) {
        continue;
      } else if (!folderId.equals(source.getObjectId(context))) {
        // get the level to create the vault at
        level = (String) row.get("level");

        // get the relationship
        relationshipType = (String) row.get("relationship");

        // Get the parent vault
        parentFolder = (DomainObject) structureMapping.get(String.valueOf((Integer.parseInt(level) - 1)));

        type = (String) row.get(DomainConstants.SELECT_TYPE);
        folderName = (String) row.get(DomainConstants.SELECT_NAME);
        description = (String) row.get(DomainConstants.SELECT_DESCRIPTION);
        policy = (String) row.get(DomainConstants.SELECT_POLICY);
        folderAccessType = (String) row.get(SELECT_ACCESS_TYPE);
        // The parent's vault and physical id decide where the copy is stored and what revision it
        // gets.
        vaultName = parentFolder.getVault();

        objectBusId = parentFolder.getId(context);
        // Skip cloning linked workspace folders based on skipLinkedWorkspaceVaults flag
        if (PropertyUtil.getSchemaProperty(context, "relationship_LinkedFolders").equalsIgnoreCase(relationshipType) && skipLinkedWorkspaceVaults) {
          // With the flag set, linked folders are left out of the copy; their rows store no level
          // entry.
          continue;
        }

        // check for the template policy
        boolean isTemplate = false;
        boolean cloneFolders_own = false;
        // The target's policy decides for every row. Below a non-template target, each copy uses
        // the project policy, inherits ownership and may be promoted.
        if (target.getPolicy(context).getName().equals(POLICY_TEMPLATE_WORKSPACE_VAULT)) {
          isTemplate = true;
        } else {
          policy = POLICY_PROJECT;
          cloneFolders_own = true;
        }

        sourceFolder = (WorkspaceVault) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE_VAULT, "Team");
        sourceFolder.setId(folderId);

        String parentVaultPhysicalID = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { objectBusId, "physicalid", "|" });
        String userPerson = PersonUtil.getPersonObjectID(context, context.getUser());

        // Clone the folders and its structure
        boolean reset_primary = false;
        duplicateFolder = new WorkspaceVault();

        // Specific-access folders are cloned, except template copies without cloneObjects, which
        // are created new with an owner added. Every other folder is created new.
        if (folderAccessType.equals(ATTRIBUTE_ACCESSTYPE_SPECIFIC)) {
          if (isTemplate) {
            if (cloneObjects) {
              duplicateFolder = (WorkspaceVault) DomainObject.newInstance(context, sourceFolder.cloneObject(context, folderName, parentVaultPhysicalID, vaultName), "Team");
            } else {
              duplicateFolder.createObject(context, TYPE_WORKSPACE_VAULT, folderName, parentVaultPhysicalID, policy, vaultName);
              // Create the ownership
              DomainAccess.createObjectOwnership(context, duplicateFolder.getId(context), userPerson,
                  DomainAccess.getOwnerAccessName(context, duplicateFolder.getId(context)), "Multiple Ownership For Object");
            }
          } else {

            duplicateFolder = (WorkspaceVault) DomainObject.newInstance(context, sourceFolder.cloneObject(context, folderName, parentVaultPhysicalID, vaultName), "Team");

            if (DomainAccess.getDefaultProject(context).equals(duplicateFolder.getInfo(context, DomainAccess.SELECT_PROJECT)))
              reset_primary = true;

            // Create the ownership
            DomainAccess.createObjectOwnership(context, duplicateFolder.getId(context), userPerson,
                DomainAccess.getOwnerAccessName(context, duplicateFolder.getId(context)), "Multiple Ownership For Object");
          }
        } else {
          duplicateFolder.createObject(context, TYPE_WORKSPACE_VAULT, folderName, parentVaultPhysicalID, policy, vaultName);
        }
        duplicateFolder.open(context);

        // Template copies get the template policy; others get the project policy set by name.
        if (isTemplate) {
          duplicateFolder.setPolicy(context, new Policy(POLICY_TEMPLATE_WORKSPACE_VAULT));
          duplicateFolder.update(context);
        } else {
          duplicateFolder.setPolicy(context, policy);
        }

        // Update the description
        duplicateFolder.setDescription(context, description);
        // Reset and Set the attributes(count)
        AttributeList mySet = new AttributeList();
        mySet.addElement(new Attribute(new AttributeType(ATTRIBUTE_COUNT), "0"));
        duplicateFolder.setAttributes(context, mySet);
        duplicateFolder.setAttributeValue(context, ATTRIBUTE_ACCESS_TYPE, folderAccessType);

        duplicateFolder.close(context);

        // The link to the parent is made under a pushed context and runs after the object is
        // closed.
        try {
          ContextUtil.pushContext(context);
          duplicateFolder.setRelatedObject(context, relationshipType, false, objectBusId);
        } finally {
          ContextUtil.popContext(context);
        }

        // Ownership is copied from the source folder for non-template targets or when objects are
        // cloned.
        if (cloneFolders_own || cloneObjects) {
          DomainAccess.updateOwnershipOnClone(context, folderId, duplicateFolder.getObjectId(context));
        }

        if (reset_primary) {
          duplicateFolder.removePrimaryOwnership(context);
        }

        // Promote the folder
        if (cloneFolders_own && doPromotion) {
          duplicateFolder.promote(context);
        }
        // Store the mapping for future children
        objectMap.put(folderId, duplicateFolder);
        // Later rows at the next level take this clone as their parent, so the entry must be
        // stored before the loop moves on.
        structureMapping.put(level, duplicateFolder);
      } else {
        duplicateFolder = (WorkspaceVault) DomainObject.newInstance(context, target);
      }
    }
  }

  /**
   * Checks if a content object is already in the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param ctId
   *            the object id of the content to find in the vault.
   * @return <code>boolean</code>
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public boolean isContentExists(Context context, String ctId) throws FrameworkException {
    try {
      ContextUtil.pushContext(context);

      if (ctId == null) {
        throw new IllegalArgumentException("File Name Name is null");
      }

      boolean result = false;

      // Now get the list of items
      StringList selectList = new StringList();
      selectList.add(SELECT_ID);

      String docType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");

      MapList items = getRelatedObjects(context, RELATIONSHIP_VAULTED_OBJECTS, docType, selectList, null, false, true, (short) 1,

          null, "");

      if (items != null) {
        for (Iterator itemItr = items.iterator(); itemItr.hasNext();) {
          if (ctId.equals(((Map) itemItr.next()).get(SELECT_ID))) {
            result = true;
            break;
          }
        }
      }

      return result;
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    } finally {
      ContextUtil.popContext(context);
    }
  }

  /**
   * Adds a content to the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the object id of the item to be added to the vault.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void addItem(Context context, String objectId) throws FrameworkException {
    addItems(context, new String[] { objectId },
        false);
  }

  /**
   * Adds a list content to the vault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the object ids of the items to be added to the vault.
   * @param doPush
   *            check for whether or not to push context.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void addItems(Context context, String[] objectId, boolean doPush) throws FrameworkException {
    // With doPush false, the connect uses the caller's own context and access.
    if (doPush) {
      addItems(context, objectId);
    } else {
      try {
        DomainRelationship.connect(context, this, _contentRelationship, true, objectId);
      } catch (Exception ex) {
        String errMsg = ex.getMessage();

        if (errMsg.equals("Check trigger blocked event")) {
          errMsg = parseMQLNotice(context);
        }

        throw new FrameworkException(errMsg);
      }
    }
  }

  /**
   * Adds an object to the vault if it doesn't already exist.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the object id of the item to be added to the vault.
   *
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void addItemIfNotExists(Context context, String objectId) throws FrameworkException {
    addItemsIfNotExists(context, new String[] { objectId }, false);
  }

  /**
   * Adds objects to the vault if they don't already exist.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the object ids of the items to be added to the vault.
   * @param doPush
   *            <code>boolean</code> check for whether or not to push context.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void addItemsIfNotExists(Context context, String[] objectId, boolean doPush) throws FrameworkException {
    if (doPush) {
      try {
        ContextUtil.pushContext(context);
        addItemsIfNotExists(context, objectId);
      } finally {
        ContextUtil.popContext(context);
      }
    } else {
      addItemsIfNotExists(context, objectId);
    }
  }

  /**
   * Adds objects to the vault if they don't already exist.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the physical ids of the items to be added to the vault.
   *
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  @SuppressWarnings("unchecked")
  public void addItemsIfNotExists(Context context, String[] objectId) throws FrameworkException {
    try {

      // Physical ids of objects already on Vaulted Documents; the ids passed in must be physical
      // ids for this filter to work.
      StringList relIds = getInfoList(context, "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VaultedDocuments") + "].to.physicalid");

      String id = null;

      // filter out items
      List<String> remainingObjects = new ArrayList<String>(Arrays.asList(objectId));

      for (Iterator<String> i = remainingObjects.iterator(); i.hasNext();) {
        id = i.next();

        if (relIds.contains(id)) {
          i.remove();
        }

      }

      objectId = remainingObjects.toArray(new String[remainingObjects.size()]);

      // When every id is already present, nothing is connected and no error is raised.
      if (objectId != null && objectId.length >= 1) {
        DomainRelationship.connect(context, this, _contentRelationship, true, objectId);
      }

    } catch (Exception ex) {
      String errMsg = ex.getMessage();

      if (errMsg.equals("Check trigger blocked event")) {
        errMsg = parseMQLNotice(context);
      }

      throw new FrameworkException(errMsg);
    }
  }

  /**
   * Removes an object from the vault if it exists.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the connection physical id of the item to be removed from the vault.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public void removeItemIfExists(Context context, String objectId) throws FrameworkException {
    removeItemsIfExists(context, new String[] { objectId });
  }

  /**
   * Removes objects from the vault if they exist.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectId
   *            the connection physical ids of the items to be removed from the vault.
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  @SuppressWarnings("unchecked")
  public void removeItemsIfExists(Context context, String[] objectId) throws FrameworkException {
    try {

      // Physical ids of the existing connections. Ids not among them are dropped silently.
      StringList relIds = getInfoList(context, "from[" + PropertyUtil.getSchemaProperty(context, "relationship_VaultedDocuments") + "].physicalid");
      String id = null;

      // filter out items
      List<String> remainingObjects = new ArrayList<String>(Arrays.asList(objectId));
      for (Iterator<String> i = remainingObjects.iterator(); i.hasNext();) {
        id = i.next();
        // Only existing connection ids reach removeItems, which disconnects them in one
        // transaction.
        if (!relIds.contains(id)) {
          i.remove();
        }
      }

      objectId = remainingObjects.toArray(new String[remainingObjects.size()]);

      if (objectId != null && objectId.length >= 1) {
        removeItems(context, objectId);
      }

    } catch (Exception ex) {
      throw new FrameworkException(ex.getMessage());
    }
  }

  /**
   * Returns true if no later revision of the given object is among the known revisions.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param revision
   *            a <code>DomainObject</code> which revisions should be validated.
   * @param revisions
   *            a <code>List</code> of known revisions.
   * @throws Exception
   *             if the operation fails.
   * @return <code>boolean</code>
   */
  @Deprecated
  private static boolean isLastConnectedRevision(Context context, DomainObject revision, List revisions) throws Exception {
    // The result is true when the object is its last revision, or when none of its later revisions
    // is among the given ids. This is how only the newest connected revision of a document is
    // cloned.
    boolean result = false;

    if (revision.isLastRevision(context)) {
      result = true;
    } else {
      DomainObject currentRevision = revision;

      ArrayList<String> list = new ArrayList<String>();

      // Follows next-revision links one at a time up to the last revision. Example: for revisions
      // A, B and C with A given, the list holds B and C.
      while (!currentRevision.isLastRevision(context)) {
        currentRevision = DomainObject.newInstance(context, currentRevision.getNextRevision(context));
        list.add(currentRevision.getObjectId());
      }

      String result2 = null;

      // No matches, so true.
      result = true;

      // Example: with folder content {A, B}, A yields false because B is present, and B yields
      // true because it is the last revision.
      for (int i = 0; i < list.size(); i++) {
        result2 = list.get(i);

        if (revisions.contains(result2)) {
          result = false;
          break;
        }
      }
    }

    return result;
  }

  /**
   * Recursively clones the structure of this folder below the given target, and returns the id and name of the
   * new folder.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param target
   *            folder below which the clone is created.
   * @param cloneObjects
   *            decide if objects connected to the folder are connected to the clone
   */
  @Deprecated
  public Map cloneStructureForId(Context context, WorkspaceVault target, boolean cloneObjects) throws FrameworkException {
    return cloneStructureForId(context, target, cloneObjects, false);
  }

  /**
   * All folders of the subtree are created inside the one transaction started below. A failure at
   * any depth aborts the whole copy.
   */
  @Deprecated
  public Map cloneStructureForId(Context context, WorkspaceVault target, boolean cloneObjects, boolean promote) throws FrameworkException {
    String sourceBookMarkName = "";
    Map returnMap = new HashMap();
    try {

      StringList busSelect = new StringList(10);
      busSelect.add(DomainConstants.SELECT_ID);
      busSelect.add(DomainConstants.SELECT_NAME);
      busSelect.add(DomainConstants.SELECT_TYPE);
      busSelect.add(DomainConstants.SELECT_POLICY);
      busSelect.add(DomainConstants.SELECT_DESCRIPTION);

      busSelect.add(SELECT_SUB_VAULTS_IDS);
      busSelect.add(SELECT_VAULTED_OBJECT_IDS);
      busSelect.add(SELECT_ACCESS_TYPE);
      busSelect.add(DomainConstants.SELECT_OWNER);
      String classificationAttribute = getAttributeSelect(PropertyUtil.getSchemaProperty(context, "attribute_FolderClassification"));
      busSelect.add(classificationAttribute);

      // Get source folder attributes
      Map objectMap = getInfo(context, busSelect);
      sourceBookMarkName = (String) objectMap.get(DomainConstants.SELECT_NAME);
      String sourceFolderId = (String) objectMap.get(DomainConstants.SELECT_ID);

      // Now create the new folder with the same name
      String type = (String) objectMap.get(DomainConstants.SELECT_TYPE);
      String folderName = (String) objectMap.get(DomainConstants.SELECT_NAME);
      String policy = (String) objectMap.get(DomainConstants.SELECT_POLICY);
      String description = (String) objectMap.get(DomainConstants.SELECT_DESCRIPTION);
      StringList sourceContents = toStringList(objectMap.get(SELECT_VAULTED_OBJECT_IDS));
      StringList sourceSubVaultIds = toStringList(objectMap.get(SELECT_SUB_VAULTS_IDS));
      String folderAccessType = (String) objectMap.get(SELECT_ACCESS_TYPE);
      String sourceOwner = (String) objectMap.get(DomainConstants.SELECT_OWNER);
      String sourceFolderClassification = (String) objectMap.get(classificationAttribute);
      // A folder without a classification counts as "Shared", and so does the target below.
      if (sourceFolderClassification == null)
        sourceFolderClassification = "Shared";

      Map objectAttributeMap = getAttributeMap(context, true);

      // Get Target Object Information
      StringList targetSelect = new StringList(10);
      targetSelect.add(DomainConstants.SELECT_ID);
      targetSelect.add(SELECT_SUB_VAULTS_IDS);
      targetSelect.add(SELECT_VAULTED_OBJECT_IDS);
      targetSelect.add(DomainConstants.SELECT_VAULT);
      targetSelect.add(DomainConstants.SELECT_NAME);
      targetSelect.add(DomainConstants.SELECT_REVISION);
      targetSelect.add(DomainConstants.SELECT_TYPE);
      targetSelect.add(classificationAttribute);
      targetSelect.add(DomainConstants.SELECT_OWNER);

      String targetVault;

      String targetBookMarkName;
      String targetFolderType;

      String relType;
      String targetFolderId;
      StringList targetContents;
      StringList targetSubVaultIds;

      Map objectTargetMap = target.getInfo(context, targetSelect);
      // Get Classification and Owner details of target
      String targetFolderClassification = (String) objectTargetMap.get(classificationAttribute);
      if (targetFolderClassification == null)
        targetFolderClassification = "Shared";

      String targetOwner = (String) objectTargetMap.get(DomainConstants.SELECT_OWNER);
      // If Target folder classification is Not equal to source folder throw exception
      if (!targetFolderClassification.equals(sourceFolderClassification)) {
        // Copying is only allowed between folders of the same classification. These checks run
        // before the transaction starts.
        throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.WorkspaceVault.MoveCopyAccrossDifferentFolderError"));
      }
      // If target folder is personal and owner is not the same then throw exception
      if ("Personal".equalsIgnoreCase(targetFolderClassification) && !targetOwner.equals(sourceOwner)) {
        // A copy into a "Personal" folder also requires the two folders to have the same owner.
        throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.WorkspaceVault.PersonalFolderMoveCopyError"));
      }

      // Get all the Target Folder Details
      ContextUtil.startTransaction(context, true);

      targetVault = (String) objectTargetMap.get(DomainConstants.SELECT_VAULT);
      targetBookMarkName = (String) objectTargetMap.get(DomainConstants.SELECT_NAME);
      targetFolderType = (String) objectTargetMap.get(DomainConstants.SELECT_TYPE);
      relType = RELATIONSHIP_SUB_VAULTS;
      targetFolderId = (String) objectTargetMap.get(DomainConstants.SELECT_ID);
      targetContents = toStringList(objectTargetMap.get(SELECT_VAULTED_OBJECT_IDS));
      targetSubVaultIds = toStringList(objectTargetMap.get(SELECT_SUB_VAULTS_IDS));

      String personalWSType = PropertyUtil.getSchemaProperty(context, "type_PersonalWorkspace");
      // Below a workspace, personal workspace or project space the new folder is linked as a
      // workspace vault; below any other folder, as a sub-vault.
      if ((DomainConstants.TYPE_WORKSPACE.equals(targetFolderType)) || (personalWSType.equals(targetFolderType)) || (DomainConstants.TYPE_PROJECT_SPACE.equals(targetFolderType))) {
        relType = RELATIONSHIP_WORKSPACE_VAULTS;
      }

      context.getLocale().toString();
      String parentVaultPhysicalID = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { targetFolderId, "physicalid", "|" });

      // Now create the folder
      WorkspaceVault duplicateFolder = (WorkspaceVault) DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");
      // The revision is the new parent's physical id. A second copy with the same type and name
      // under the same parent therefore fails as not unique.
      duplicateFolder.createObject(context, type, folderName, parentVaultPhysicalID, policy, targetVault);

      String objectId = duplicateFolder.getId(context);

      // Update the ownership to the new folder.
      DomainAccess.updateOwnershipOnClone(context, sourceFolderId, objectId);

      // The returned map carries the new id and the source folder's name.
      returnMap.put(DomainConstants.SELECT_ID, objectId);
      returnMap.put(DomainConstants.SELECT_NAME, sourceBookMarkName);
      objectAttributeMap.put(ATTRIBUTE_COUNT, "0");
      objectAttributeMap.put(ATTRIBUTE_ACCESS_TYPE, folderAccessType);
      // Count is reset to "0" and the source's access type is kept; all other attributes come from
      // the source.
      duplicateFolder.setAttributeValues(context, objectAttributeMap);

      duplicateFolder.open(context);
      try {
        duplicateFolder.connect(context, relType, target, true);
      } catch (Exception ex) {
        String errMessage = ex.getMessage();
        String errorFrmResourceFile = EnoviaResourceBundle.getProperty(context, "enoFolderManagementStringResource", context.getLocale(), "enoFolderManagement.FolderOwnershipRuleError");

        // An ownership-rule failure keeps its resource text. Any other connect failure is reported
        // with the sub-folder's name and owner.
        if (errMessage.contains(errorFrmResourceFile)) {
          throw new FrameworkException(errorFrmResourceFile);
        } else {
          String strCopy = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.WorkspaceVault.AccessError");
          String strFolder = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxFramework.Command.Subfolder");
          String strName = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.TeamFolders.Owner");

          throw new FrameworkException(strCopy + " " + strFolder + ":" + sourceBookMarkName + " " + strName + ":" + sourceOwner);
        }

      }

      // A specific-access copy gets the current person as an owner. It also gets the project owner
      // when the default grant property is on and that owner is not the current user.
      if (ATTRIBUTE_ACCESSTYPE_SPECIFIC.equals(folderAccessType)) {
        DomainAccess.createObjectOwnership(context, objectId, PersonUtil.getPersonObjectID(context), DomainAccess.getOwnerAccessName(context, objectId),
            "Multiple Ownership For Object");
        // adding the project owner as owner if the WSO access grant property is on
        if (isDefaultWSOaccessGrantEnabled(context)) {
          String projectId = UserTask.getProjectId(context, objectId);
          DomainObject projectObj = new DomainObject(projectId);
          String mgmt = projectObj.getInfo(context, "owner");
          if (UIUtil.isNotNullAndNotEmpty(mgmt) && !mgmt.equals(context.getUser())) {
            DomainAccess.createObjectOwnership(context, objectId, PersonUtil.getPersonObjectID(context, mgmt),
                DomainAccess.getOwnerAccessName(context, objectId), "Multiple Ownership For Object");
          }
        }
      }

      // With cloneObjects the same content objects are linked to the copy; they are not cloned.
      if (cloneObjects) {
        if (sourceContents != null) {
          String[] objects = new String[sourceContents.size()];
          sourceContents.toArray(objects);
          try {
            DomainRelationship.connect(context, duplicateFolder, RELATIONSHIP_VAULTED_OBJECTS, true, objects, true);
          } catch (Exception ex) {
            String strMsg = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.WorkspaceVault.CopyError");
            throw new FrameworkException(strMsg);
          }
        }
      }

      // Set the Description
      if (description != null) {
        duplicateFolder.setDescription(context, description);
      }
      // Recurse and clone the children
      if (sourceSubVaultIds != null) {
        Iterator subVaultIdsItr = sourceSubVaultIds.iterator();
        while (subVaultIdsItr.hasNext()) {
          String subVaultId = (String) subVaultIdsItr.next();
          if (subVaultId != null) {

            // Each child is copied below the new folder by the same method, so the recursion
            // follows the source tree.
            WorkspaceVault nextWorkspaceVault = (WorkspaceVault) DomainObject.newInstance(context, subVaultId, "Team");

            nextWorkspaceVault.cloneStructure(context, duplicateFolder, cloneObjects, promote);
          }
        }
      }

      if (promote) {
        duplicateFolder.promote(context);
      }

      duplicateFolder.close(context);
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      e.printStackTrace();
      ContextUtil.abortTransaction(context);
      String errMessage = e.getMessage();
      String returnMessage = e.toString();

      // Two known error texts are mapped to localized messages; any other failure is reported
      // through the exception's own text.
      if (errMessage.indexOf("1500789") > 1) {
        returnMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Common.NotUniqueMsg");
      } else if (errMessage.contains("Business object 'type name revision' not unique")) {
        returnMessage = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.WorkspaceVault.CloneCopyError").replace("<BOOKMARK>",
            sourceBookMarkName);

      }

      throw new FrameworkException(returnMessage);
    }
    return returnMap;
  }

  private static StringList toStringList(Object value) {
    if (value instanceof String) {
      StringList list = new StringList(1);
      list.add((String) value);
      return list;
    }
    return (StringList) value;
  }

  /**
   * Recursively clones the structure of this folder below the given target.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param target
   *            folder below which the clone is created.
   * @param cloneObjects
   *            decide if objects connected to the folder are connected to the clone
   */
  @Deprecated
  public void cloneStructure(Context context, WorkspaceVault target, boolean cloneObjects) throws FrameworkException {
    cloneStructureForId(context, target, cloneObjects);
  }

  @Deprecated
  public void cloneStructure(Context context, WorkspaceVault target, boolean cloneObjects, boolean promote) throws FrameworkException {
    cloneStructureForId(context, target, cloneObjects, promote);
  }

  @Deprecated
  public static void moveFolders(Context context, String targetFolderId, String[] sourcesOids) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context, true);

      // Move requires fromconnect on the target, and todisconnect on each source (checked per
      // folder below). Both are read as the current user before any change.
      if (!hasAccess(context, targetFolderId, "current.access[fromconnect]")) {
        throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(),
            "emxTeamCentral.WorkspaceVault.MoveCopyAccessError"));
      }

      DomainObject objTarget = DomainObject.newInstance(context, targetFolderId, "Team");

      WorkspaceVault objSource = (WorkspaceVault) DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");

      StringList objectSelect = new StringList(5);
      objectSelect.add(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
      objectSelect.add(PARENT_WORKSPACE_RELATIONSHIP_ID);
      objectSelect.add(SELECT_ACCESS_TYPE);

      String classificationAttribute = getAttributeSelect(PropertyUtil.getSchemaProperty(context, "attribute_FolderClassification"));
      boolean doPromote = true;

      // Add the Folder classification to the select item list for error checking
      objectSelect.add(classificationAttribute);

      StringList targetSelects = new StringList();
      targetSelects.add(SELECT_TYPE);
      targetSelects.add(SELECT_NAME);
      targetSelects.add(SELECT_REVISION);
      // Get the Folder classification of the Target Folder
      targetSelects.add(classificationAttribute);

      targetSelects.add(SELECT_ID);

      // Get the target folder classification
      Map bookMarkData = objTarget.getInfo(context, targetSelects);

      String targetFolderClassification = (String) bookMarkData.get(classificationAttribute);
      if (targetFolderClassification == null)
        targetFolderClassification = "Shared";

      String targetFolderType = (String) bookMarkData.get(SELECT_TYPE);
      String parentBookMarkName = (String) bookMarkData.get(SELECT_NAME);
      String parentBookMarkRevision = (String) bookMarkData.get(SELECT_REVISION);

      String targetFolder = (String) bookMarkData.get(SELECT_ID);

      String parentVaultPhysicalId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { targetFolder, "physicalid", "|" });
      String relationshipPattern = RELATIONSHIP_SUB_VAULTS;
      String PERSONAL_WORKSPACE_TYPE = PropertyUtil.getSchemaProperty(context, "type_PersonalWorkspace");

      if ((DomainConstants.TYPE_WORKSPACE.equals(targetFolderType)) || (DomainConstants.TYPE_PROJECT_SPACE.equals(targetFolderType)) || (PERSONAL_WORKSPACE_TYPE.equals(targetFolderType))) {
        relationshipPattern = RELATIONSHIP_WORKSPACE_VAULTS;
      }

      // Get the physical ids of the parent folders of the target
      StringList objectWhereSelect = new StringList();
      objectWhereSelect.add("physicalid");
      DomainObject domainFolder = new DomainObject(targetFolderId);
      StringList relSelect = new StringList(2);
      relSelect.addElement("id[connection]");

      // These are the physical ids of every folder above the target, at all levels. They are used
      // to refuse moving a folder below one of its own descendants.
      MapList objList = domainFolder.getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, "*", objectWhereSelect, relSelect, true, false, (short) 0, "", "", 0);

      List<String> physicalList = new ArrayList<String>(objList.size());

      for (Iterator Itrs = objList.iterator(); Itrs.hasNext();) {
        Map obj = (Map) Itrs.next();
        physicalList.add((String) obj.get("physicalid"));

      }

      String sourcePhysicalID = null;

      // sourcesOids are compared against that physical id list, so the descendant check only
      // matches when sources are given as physical ids.
      for (int iCount = 0; iCount < sourcesOids.length; iCount++) {
        sourcePhysicalID = sourcesOids[iCount];

        // A folder cannot be moved below one of its own sub-folders
        if (physicalList.indexOf(sourcePhysicalID) >= 0) {
          throw new Exception(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.WorkspaceVault.MoveCopyFolderError"));
        }

        // Moving a folder onto itself is refused separately, because the ancestor list does not
        // include the target itself.
        if (sourcesOids[iCount].equals(targetFolderId))
          throw new Exception(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.Common.CannotCopyMoveLinkToInvalidFolder"));

        // Check for the bookmark ToDisconnect access.
        if (!hasAccess(context, sourcesOids[iCount], "current.access[todisconnect]")) {
          throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(),
              "emxTeamCentral.WorkspaceVault.MoveCopyAccessError"));
        }

        objSource.setId(sourcesOids[iCount]);
        Map infoData = objSource.getInfo(context, objectSelect);
        // Get the Folder Classification of Source Folder
        String sourceFolderClassification = (String) infoData.get(classificationAttribute);
        if (sourceFolderClassification == null)
          sourceFolderClassification = "Shared";

        // If Source Folder classification is Not equal to target folder Classification throw exception
        if (!sourceFolderClassification.equals(targetFolderClassification)) {
          throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(),
              "emxTeamCentral.WorkspaceVault.MoveCopyAccrossDifferentFolderError"));
        }

        // The old link is read before the new one is made, so this id refers to the previous
        // parent. A folder with no parent vault is instead linked from its workspace by a Project
        // Vaults connection.
        String connectionId = (String) infoData.get(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
        if (connectionId == null || "null".equals(connectionId))
          connectionId = (String) infoData.get(PARENT_WORKSPACE_RELATIONSHIP_ID);

        // Connect to the new folder; the old connection is removed below
        ContextUtil.pushContext(context);
        // The new parent is connected first, under a pushed context. The old link is removed last,
        // so a failure in between aborts with the folder still linked to its old parent.
        try {
          DomainRelationship.connect(context, objTarget, relationshipPattern, objSource);
        } finally {
          ContextUtil.popContext(context);
        }

        StringList historySelect = new StringList(3);
        historySelect.addElement(SELECT_TYPE);
        historySelect.addElement(SELECT_NAME);
        historySelect.addElement(SELECT_REVISION);

        bookMarkData = objTarget.getInfo(context, historySelect);
        Map bookMarkMap = objSource.getInfo(context, historySelect);

        // On the target's history the entry reads "to <source>"; on the source's history it reads
        // "from <target>". Each comment names the user who ran the move.
        String targetBusHistory = "connect " + relationshipPattern + " from " + (String) bookMarkData.get(SELECT_TYPE) + " " + (String) bookMarkData.get(SELECT_NAME) + " "
            + (String) bookMarkData.get(SELECT_REVISION);
        String sourceBusHistory = "connect " + relationshipPattern + " to " + (String) bookMarkMap.get(SELECT_TYPE) + " " + (String) bookMarkMap.get(SELECT_NAME) + " "
            + (String) bookMarkMap.get(SELECT_REVISION);
        String message = "history added to identify actual user";

        String cmd = "mod bus $1 add history $2 comment $3";
        MqlUtil.mqlCommand(context, cmd, new String[] { objTarget.getObjectId(), sourceBusHistory, message });

        MqlUtil.mqlCommand(context, cmd, new String[] { objSource.getObjectId(), targetBusHistory, message });

        // Specific-access folders below the moved one are re-owned for the moving user. This
        // throws if a sub-folder can neither change owner nor is owned by that user.
        updateSpecificWorkspaceVaultOwnership(context, sourcesOids[iCount], null, null, null, "MOVE");
        // Update the revision of the moved folder to the new parent's physical id
        updateFolderRevisions(context, sourcesOids[iCount], parentBookMarkName, parentVaultPhysicalId, true);

        // The revision update runs before this disconnect, so the folder already carries the new
        // parent's physical id when the old link goes.
        DomainRelationship.disconnect(context, connectionId);
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      ex.printStackTrace();
      ContextUtil.abortTransaction(context);
      String errorMsg = ex.getMessage();

      // check access error
      String errorFrmResourceFile = EnoviaResourceBundle.getProperty(context, "enoFolderManagementStringResource", context.getLocale(), "enoFolderManagement.FolderOwnershipRuleError");
      if (errorMsg.contains(errorFrmResourceFile)) {
        throw new FrameworkException(errorFrmResourceFile);
      } else if (errorMsg.contains("No business object") || errorMsg.contains("does not exist")) {
        // Missing-object errors are reported as this resource key rather than as a translated
        // text.
        throw new FrameworkException("emxTeamCentral.WorkspaceVault.MoveOperationError");
      } else {
        throw new FrameworkException(errorMsg);
      }
    }
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  private static boolean hasAccess(Context context, String objectId, String selectAccess) throws FrameworkException {
    boolean retVal = false;
    // Access is granted only when the select prints "true" (in any case).
    String result = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objectId, selectAccess });
    if (result != null && "true".equalsIgnoreCase(result))
      retVal = true;
    return retVal;

  }

  @Deprecated
  private static void updateFolderRevisions(Context context, String objectId, String revision, String parentFolderPhysicalId, boolean flag) throws Exception {
    if (context == null)
      throw new Exception("invalid context");

    if (objectId == null || "".equals(objectId.trim()))
      throw new Exception("invalid folder id");

    // The revision argument is only checked for being non-empty; moveFolders passes the parent's
    // name here. The revision actually written is parentFolderPhysicalId.
    if (revision == null || "".equals(revision.trim()))
      throw new Exception("invalid parent folder name");

    if (parentFolderPhysicalId == null || "".equals(parentFolderPhysicalId.trim()))
      throw new Exception("invalid parent folder revision");

    objectId = objectId.trim();
    revision.trim();
    String sb_Name;
    String cmd = "modify bus $1 name $2 revision $3";
    // Keep the name and set the revision to the parent's physical id
    DomainObject folderObj = DomainObject.newInstance(context, objectId, "Team");
    sb_Name = folderObj.getInfo(context, SELECT_NAME);
    // The folder keeps its name and takes the new parent's physical id as its revision. This
    // matches how folders are created elsewhere in this class, where the parent's physical id is
    // passed as the revision. As a result, a type, name and revision can repeat only when two
    // folders of the same type and name sit under one parent.
    MqlUtil.mqlCommand(context, cmd, true, new String[] { objectId, sb_Name, parentFolderPhysicalId });

    // Every sub-folder link at every level below the moved folder is disconnected and then
    // connected again between the same two folders. Only the link objects are replaced; the tree
    // keeps its shape. Because the links are rebuilt, any connection id read for these sub-folders
    // before this call is no longer valid afterwards.
    if (flag) {
      // Reconnect all the sub folders of this folder
      StringList busSelects = new StringList(SELECT_ID);
      busSelects.add(SELECT_NAME);
      busSelects.add(SELECT_PARENT_VAULT_RELATIONSHIP_ID);

      StringList relSelects = new StringList("from.name");
      relSelects.add("from.id");

      MapList subfolders = folderObj.getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, TYPE_WORKSPACE_VAULT, busSelects, relSelects, false, true, (short) 0, null, null);
      Iterator subFolderItr = null;
      Map mapSubFolders = null;
      String subFolderid = null;
      String subFolderName = null;
      String orgParentName = null;
      String orgParentId = null;

      for (subFolderItr = subfolders.iterator(); subFolderItr.hasNext();) {
        mapSubFolders = (Map) subFolderItr.next();
        subFolderid = (String) mapSubFolders.get(SELECT_ID);
        subFolderName = (String) mapSubFolders.get(SELECT_NAME);
        orgParentName = (String) mapSubFolders.get("from.name");
        String relToParent = (String) mapSubFolders.get(SELECT_PARENT_VAULT_RELATIONSHIP_ID);
        DomainRelationship.disconnect(context, relToParent);
        // Connect the sub folder to the same parent again
        orgParentId = (String) mapSubFolders.get("from.id");
        DomainRelationship.connect(context, new DomainObject(orgParentId), RELATIONSHIP_SUB_VAULTS, new DomainObject(subFolderid));
      }
    }

  }

  @Deprecated
  public static void updateFolderRevisions(Context context, String objectId, String revision, String parentFolderPhysicalId) throws Exception {
    updateFolderRevisions(context, objectId, revision, parentFolderPhysicalId, true);
  }

  /**
   * All links are made in one transaction; one failure aborts them all.
   */
  @Deprecated
  public static void linkFolders(Context context, String targetFolderId, String[] sources) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context, true);
      String relationshipPattern = PropertyUtil.getSchemaProperty(context, "relationship_LinkedFolders");

      DomainObject objTarget = DomainObject.newInstance(context, targetFolderId, "Team");

      WorkspaceVault objSource = (WorkspaceVault) DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");

      for (int iCount = 0; iCount < sources.length; iCount++) {
        objSource.setId(sources[iCount]);

        DomainRelationship.connect(context, objTarget, relationshipPattern, objSource);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      ex.printStackTrace();
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }

  }

  /**
   * Copies or moves a list of objects to a WorkspaceVault.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param objectIds
   *            the object to move or copy.
   * @param targetFolder
   *            the folder the objects come from when moving.
   * @param doCopy
   *            whether to copy or move the relationship information over.
   * @exception FrameworkException
   *                if the operation fails.
   */
  @Deprecated
  public String moveCopyContent(Context context, String[] objectIds, String targetFolder, boolean doCopy) throws FrameworkException {
    return moveCopyContent(context, objectIds, targetFolder, doCopy, false);
  }

  /**
   * The doCopy flag decides the branch as follows. When it is false, this folder gets new Vaulted
   * Documents connections and the originals stay. When it is true, the connections from
   * targetFolder are re-pointed to this folder, so the content leaves targetFolder.
   */
  @Deprecated
  public String moveCopyContent(Context context, String[] objectIds, String targetFolder, boolean doCopy, boolean allowDuplicateLink)
      throws FrameworkException {
    String failureList = null;

    try {
      ContextUtil.startTransaction(context, true);
      // Set the global RPE value for change trigger program to work with move operation
      if (doCopy) {
        // The RPE flag is set only for the re-pointing branch, and it stays set for the rest of
        // this transaction's context.
        PropertyUtil.setGlobalRPEValue(context, "RPE_MOVE_FOLDER_CONTENT", "1");
      }

      Document doc = (Document) DomainObject.newInstance(context, TYPE_DOCUMENT, "Team");

      // A null targetFolder is taken from the folder recorded on the first object, so the first id
      // must be a content object that has one.
      if (targetFolder == null) {
        doc.setId(objectIds[0]);
        targetFolder = doc.getInfo(context, SELECT_FOLDER_ID);
      }
      // The form of the first id decides whether all ids are compared as object ids or as physical
      // ids. Callers must therefore pass every id in the same form.
      boolean selectId = FrameworkUtil.isObjectIdOnly(context, objectIds[0]);
      HashSet objectIdsSet = new HashSet(Arrays.asList(objectIds));
      String selectPattern = DomainConstants.SELECT_ID;
      if (!selectId) {
        selectPattern = "physicalid";
      }

      StringList objectSelects = new StringList();
      objectSelects.add(selectPattern);
      MapList connectedObjectList = getRelatedObjects(context, RELATIONSHIP_VAULTED_DOCUMENTS, "*", objectSelects, null, false, true, (short) 1, null, null, 0);

      StringList connectedObjectIds = new StringList();
      for (Iterator iterator = connectedObjectList.iterator(); iterator.hasNext();) {
        Map map = (Map) iterator.next();
        connectedObjectIds.add((String) map.get(selectPattern));
      }

      if (doCopy && connectedObjectIds.size() > 0) {
        for (Iterator iterator = connectedObjectIds.iterator(); iterator.hasNext();) {
          String strFiles = (String) iterator.next();

          // In a move, any requested object already in this folder fails the whole call before any
          // connection changes.
          if (objectIdsSet.contains(strFiles)) {
            // Content already exists in this folder
            throw new Exception(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.MoveCopyContent.ContentExistsInSourceFolderError"));
          }
        }
      }

      if (!doCopy) {
        if (!selectId) {
          // if not objectId then fetch objectid
          objectSelects.add(DomainConstants.SELECT_ID);
        }
        objectSelects.add(DomainConstants.SELECT_NAME);
        MapList infoList = DomainObject.getInfo(context, objectIds, objectSelects);
        String objectId = null;
        String name = null;
        String id = null;
        for (Iterator iterator = infoList.iterator(); iterator.hasNext();) {
          Map relationship = (Map) iterator.next();
          objectId = (String) relationship.get(DomainConstants.SELECT_ID);
          id = (String) relationship.get(selectPattern);
          doc.setId(objectId);
          if (connectedObjectIds.contains(id) && !allowDuplicateLink) {
            // This content already exists in this folder; report it instead of connecting
            name = (String) relationship.get(DomainObject.SELECT_NAME);

            if (failureList == null) {
              failureList = "" + name;
            } else {
              failureList = failureList + ", " + name;
            }
          } else {
            DomainRelationship.connect(context, this, RELATIONSHIP_VAULTED_DOCUMENTS, doc);
          }
        }
      } else {
        WorkspaceVault workspaceFolder = (WorkspaceVault) DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");
        workspaceFolder.setId(targetFolder);

        // Get the connections of the source folder
        String busWhere = "to." + selectPattern;

        // select the relationship ID as one of the return values
        // along with the document selectable.
        StringList selectData = new StringList();
        selectData.add("id[connection]");
        selectData.add(busWhere);
        selectData.add("to.type");
        selectData.add("to.id");
        selectData.add("to.name");
        selectData.add("to.revision");
        MapList relationships = workspaceFolder.getItems(context, null, selectData, null, null, false);

        String objectIdToMove = null;
        int exists = 0;
        if (relationships.size() > 0) {

          for (Iterator iterator = relationships.iterator(); iterator.hasNext();) {
            Map relationship = (Map) iterator.next();

            objectIdToMove = (String) relationship.get(busWhere);

            if (objectIdsSet.contains(objectIdToMove)) {
              exists++;
            }
          }
        }

        // if document not exists then throw exception.
        if (exists < objectIds.length) {
          // Every requested id must be among targetFolder's connections. The set removes repeated
          // ids but the array length counts them, so a repeated id in objectIds also makes this
          // check fail.
          throw new Exception(EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.MoveCopyContent.DoesnotExistsInSourceFolderError"));
        }
        // both this folder and the source folder must allow changing their connections
        String id1 = this.getInfo(context, SELECT_ID);
        // Both folders are checked against the frozen-state rule before anything moves. A failure
        // there throws rather than returning false.
        if (checkAllowChangeConnection(context, id1) && checkAllowChangeConnection(context, targetFolder)) {

          String targetFolderId = workspaceFolder.getInfo(context, "id");
          for (Iterator iterator = relationships.iterator(); iterator.hasNext();) {
            Map relationship = (Map) iterator.next();

            objectIdToMove = (String) relationship.get(busWhere);

            if (objectIdsSet.contains(objectIdToMove)) {

              // Move to the new location
              DomainRelationship.setFromObject(context, (String) relationship.get("id[connection]"), this);

              // Each folder's history gets a line naming the other side, because the change is
              // made through the connection rather than through a connect or disconnect on each
              // folder.
              String cmd = "mod bus $1 add history $2 comment $3";

              String doc2 = (String) relationship.get("to.type") + " " + (String) relationship.get("to.name") + " " + (String) relationship.get("to.revision");
              String workspaceBusHistory = "disconnect " + RELATIONSHIP_VAULTED_OBJECTS + " to " + doc2;

              String docBusHistory = "connect " + RELATIONSHIP_VAULTED_OBJECTS + " to " + doc2;

              String message = "To compute history for Bookmark notification";

              MqlUtil.mqlCommand(context, cmd, new String[] { targetFolderId, workspaceBusHistory, message });

              MqlUtil.mqlCommand(context, cmd, new String[] { id1, docBusHistory, message });

              // The moved object gains ownership inheritance from this folder, and then loses the
              // inheritance it had from targetFolder.
              createObjectOwnershipInheritance(context, id1, (String) relationship.get("to.id"), RELATIONSHIP_VAULTED_OBJECTS, this.getTypeName(),
                  (String) relationship.get("to.type"), null, false);
              deleteObjectOwnershipInheritance(context, targetFolderId, (String) relationship.get("to.id"), (String) relationship.get("to.type"), null, true);
              publishOnConnect(context, id1, (String) relationship.get("to.id"));
              sendNotificationForContentAddOnFolder(context, id1, (String) relationship.get("to.id"));

            }
          }

        }
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      ex.printStackTrace();
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }

    return failureList;
  }

  // checks whether the connections of the given folder may be changed
  @Deprecated
  private boolean checkAllowChangeConnection(Context context, String id) throws Exception {
    boolean canProceed = true;
    // Only slots 1, 2 and 4 are filled, matching what the static check reads.
    String callTrigger[] = new String[7];
    callTrigger[1] = RELATIONSHIP_VAULTED_OBJECTS; // relationship
    callTrigger[2] = id; // parent id
    callTrigger[4] = "FROZEN"; // state
    int iStatus = WorkspaceVault.checkAllowChangeConnection(context, callTrigger);
    if (iStatus != 0) {
      canProceed = false;
    }
    return canProceed;
  }

  @Deprecated
  private static int checkObjState(Context context, DomainObject objWorkspace, String state) throws FrameworkException {
    String currentState = objWorkspace.getInfo(context, SELECT_CURRENT);
    StringList stateList = objWorkspace.getInfoList(context, SELECT_STATE);
    int nColorIndex = stateList.indexOf(state);
    int nState2Value = stateList.indexOf(currentState);

    // Returns 1 when the state is unknown or the current state is at or past it; returns 0 only
    // before it. Example: with states P, Q, R and target R, current Q gives 0 and current R gives
    // 1.
    if (nColorIndex < 0)
      return 1;
    else if (nColorIndex <= nState2Value)
      return 1;
    else
      return 0;

  }

  /**
   * Reads run under a pushed context, which is popped before the access-type checks below.
   */
  @Deprecated
  private boolean createObjectOwnershipInheritance(Context context, String parentId, String objId, String relName, String sParType, String sObjType, String myAccess, boolean can_toconnect) throws Exception {
    String runUser = context.getUser();

    String sAccessType;
    boolean addOwner = true;
    boolean isTemplateFolder = false;
    ContextUtil.pushContext(context, null, null, null);
    try {
    DomainObject domObj = DomainObject.newInstance(context, objId);

    StringList slObjSelect = new StringList(3);
    slObjSelect.add(SELECT_ACCESS_TYPE);
    slObjSelect.add(SELECT_TYPE);
    slObjSelect.add(SELECT_OWNER);

    Map mapObjInfo = domObj.getInfo(context, slObjSelect);

    sAccessType = (String) mapObjInfo.get(SELECT_ACCESS_TYPE);
    String sOwner = (String) mapObjInfo.get(SELECT_OWNER);
    String sTyNam = sObjType;
    if (sTyNam == null || sTyNam.equals("")) {
      sTyNam = (String) mapObjInfo.get(SELECT_TYPE);
    }
    // When the object's owner is the running user, connect access is granted, whatever the caller
    // passed.
    if (sOwner.equalsIgnoreCase(runUser)) {
      can_toconnect = true;
    }

    // For content on Vaulted Objects, inheritance from the folder is off by default. It is turned
    // on only when the folder is a shared project vault, controlled folder or project and the
    // content type alias is in the configured list.
    if (RELATIONSHIP_VAULTED_OBJECTS.equals(relName)) {
      addOwner = false;
      DomainObject domfolder = DomainObject.newInstance(context, parentId);

      String SELECT_IS_CONTROLLED_FOLDER = "type.kindof[" + TYPE_CONTROLLED_FOLDER + "]";
      StringList slPOSelect = new StringList(2);
      slPOSelect.add(SELECT_TYPE);
      slPOSelect.add(SELECT_IS_CONTROLLED_FOLDER);

      Map mapFolderInfo = domfolder.getInfo(context, slPOSelect);

      boolean isFolderControlled = ("TRUE".equalsIgnoreCase((String) mapFolderInfo.get(SELECT_IS_CONTROLLED_FOLDER)));
      if (sParType == null || "".equals(sParType)) {
        sParType = (String) mapFolderInfo.get(SELECT_TYPE);
      }
      // shared folders grant ownership only for the configured content types
      if (sParType.equals(TYPE_PROJECT_VAULT) || isFolderControlled || sParType.equals(TYPE_PROJECT)) {
        String folderObjectClassification = domfolder.getInfo(context, "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_FolderClassification") + "]");
        if ("Shared".equals(folderObjectClassification)) {
          String allowedTypeString = "";

          // A missing list property turns inheritance on for all content types.
          try {
            allowedTypeString = EnoviaResourceBundle.getProperty(context, "emxFramework.FolderContentTypesThatRequireGrants");
          } catch (Exception e) {
            addOwner = true;
          }

          if (!addOwner) {
            String sAdminType = FrameworkUtil.getAliasForAdmin(context, "type", sTyNam, true);

            List<String> allowedTypeList = FrameworkUtil.split(allowedTypeString, ",");

            // Types are matched by their admin alias against the comma-separated list.
            if (allowedTypeList.indexOf(sAdminType) > -1) {
              addOwner = true;
            }
          }
        }
      }
    }

    } finally {
      ContextUtil.popContext(context);
    }

    // Create Access list according to Specific Access Type
    if (sAccessType != null && "Specific".equals(sAccessType)) {
      // For a specific-access object, a template folder parent still allows inheritance below.
      String tempFldSchemaName = PropertyUtil.getSchemaProperty(context, "interface_TemplateFolder");
      String strVal = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { parentId, "interface[" + tempFldSchemaName + "]" });

      if ("true".equalsIgnoreCase(strVal)) {
        isTemplateFolder = true;
      }

      String sUserNamStr = runUser + "_PRJ";
      String sRes = MqlUtil.mqlCommand(context, "list role $1", new String[] { sUserNamStr });

      // If the context user has a project role
      if (!UIUtil.isNullOrEmpty(sRes)) {
        // When the user has a project role, that role gets the last entry of the object's access
        // range.
        List accessList = DomainAccess.getObjectLogicalAccessRange(context, objId);

        // The project role gets the highest access of the range
        String sLFAccessAsSuper = (String) accessList.get(accessList.size() - 1);
        DomainAccess.createObjectOwnership(context, objId, "", sUserNamStr, sLFAccessAsSuper, myAccess);
      }
    }

    // Inherit ownership from the folder unless the object has specific access (template folders always inherit)
    if (addOwner && ((sAccessType == null) || ("".equals(sAccessType)) || (!"Specific".equals(sAccessType)) || isTemplateFolder)) {

      // Specific-access objects do not inherit unless the parent is a template folder. Any other
      // access type, including none, inherits when addOwner is set.
      DomainAccess.createObjectOwnership(context, objId, parentId, myAccess, can_toconnect);
    }

    return true;

  }

  @Deprecated
  private boolean deleteObjectOwnershipInheritance(Context context, String parentId, String objectId, String objectType, String relationshipName, boolean disconnectAccess) throws Exception {
    String rpeValue = PropertyUtil.getGlobalRPEValue(context, "RPE_DELETE_FOLDER");
    // While deleteVaults removes objects it sets this flag to "1", and ownership cleanup is then
    // skipped entirely.
    if ("1".equals(rpeValue))
      return true;

    DomainObject domainObject = new DomainObject(objectId);

    if (TYPE_DOCUMENT.equalsIgnoreCase(objectType)) {
      BusinessObjectList list = domainObject.getRevisions(context);
      int count = list.size();
      String tempID = "";
      // For documents with several revisions, the folder's ownership is removed from every other
      // revision as well.
      if (count > 1) {
        for (int i = 0; i < count; i++) {
          tempID = ((BusinessObject) list.getElement(i)).getObjectId();
          if (!tempID.equals(objectId)) {
            // Remove the ownership of parent item
            // from all revisions of the item in
            // case of document.
            DomainAccess.deleteObjectOwnership(context, tempID, parentId, relationshipName, true);
          }
        }
      }
    }

    String sAccessType = domainObject.getInfo(context, SELECT_ACCESS_TYPE);
    // Specific-access objects keep their folder ownership.
    if (sAccessType == null || "".equals(sAccessType) || !"Specific".equals(sAccessType))
      DomainAccess.deleteObjectOwnership(context, objectId, parentId, relationshipName, disconnectAccess);

    return true;
  }

  /**
   * Publishes the object connected to folder having publish on connect property set
   *
   * @param context
   * @param folderId
   * @param objId
   * @throws Exception
   */
  @Deprecated
  private void publishOnConnect(Context context, String folderId, String objId) throws Exception {
    try {
      String attrPublishOnConnect = PropertyUtil.getSchemaProperty(context, "attribute_PublishOnConnect");
      attrPublishOnConnect = "attribute[" + attrPublishOnConnect + "]";
      String publishOnConnect = DomainObject.newInstance(context, folderId).getInfo(context, attrPublishOnConnect);
      // Publishing happens only when the folder's attribute is exactly "True".
      if ("True".equals(publishOnConnect)) {
        DomainObject objObj = DomainObject.newInstance(context, objId);
        StringList selectable = new StringList(3);
        selectable.add(DomainConstants.SELECT_POLICY);
        selectable.add(DomainConstants.SELECT_CURRENT);
        selectable.add(DomainConstants.SELECT_STATE);
        // Adding the state select here makes getInfo return the states as a list. The entry goes
        // into a shared static list on every call.
        DomainObject.MULTI_VALUE_LIST.add(DomainConstants.SELECT_STATE);

        Map info = objObj.getInfo(context, selectable);
        String policy = (String) info.get(DomainConstants.SELECT_POLICY);
        Object stateListObject = info.get(DomainConstants.SELECT_STATE);
        StringList stateList = (StringList) stateListObject;
        String currentState = (String) info.get(DomainConstants.SELECT_CURRENT);
        String targetState = PropertyUtil.getAdminProperty(context, "policy", policy, "Folder Publish State");
        // The object is moved only forward, to the policy's "Folder Publish State"; an object
        // already at or past it is left alone.
        if (targetState != null && !"".equals(targetState) && (stateList.indexOf(currentState) < stateList.indexOf(targetState))) {
          objObj.setState(context, targetState, false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception(e);
    }

  }

  /**
   * Publishes the content added event on the folder and its workspace.
   *
   * @param context
   * @param folderId
   * @param objId
   * @throws Exception
   */
  @Deprecated
  private static void sendNotificationForContentAddOnFolder(Context context, String folderId, String objId) throws Exception {
    WorkspaceVault objFolder = new WorkspaceVault(folderId);
    Workspace workspaceObject = null;
    SubscriptionManager workspaceSubManager = null;
    SubscriptionManager folderSubManager;
    MapList mlWorkspaceObjectList = null;
    Map mapWorkspaceObject = null;
    String strWorkspaceObjectId = "";
    StringList objSelects = new StringList();
    objSelects.add(SELECT_ID);
    objSelects.add(SELECT_TYPE);
    // Expands upward through project and sub-vault links, at all levels, keeping only workspace
    // rows.
    String relpat = RELATIONSHIP_PROJECT_VAULTS + "," + RELATIONSHIP_SUB_VAULTS;
    String objpat = TYPE_WORKSPACE_VAULT + "," + DomainObject.TYPE_WORKSPACE;

    mlWorkspaceObjectList = objFolder.getRelatedObjects(context, relpat, // pattern to match relationships
        objpat, // pattern to match types
        objSelects, // the eMatrix StringList object that holds the list of select statements
        null, // relationship selects
        true, // expand to direction
        false, // expand from direction
        (short) 0, // recursion level
        "", // object where clause
        "", 0, new Pattern(TYPE_WORKSPACE), // types to include
        null, null);

    if (mlWorkspaceObjectList != null && mlWorkspaceObjectList.size() > 0) {
      Iterator iWorkspaceObjectTr = null;
      // When several workspaces are found, the last row's id is used.
      for (iWorkspaceObjectTr = mlWorkspaceObjectList.iterator(); iWorkspaceObjectTr.hasNext();) {
        mapWorkspaceObject = (Map) iWorkspaceObjectTr.next();
        strWorkspaceObjectId = (String) mapWorkspaceObject.get(SELECT_ID);
      }
      // Events are published only when at least one workspace was found above the folder.
      if (UIUtil.isNotNullAndNotEmpty(strWorkspaceObjectId)) {
        workspaceObject = new Workspace(strWorkspaceObjectId);
        workspaceSubManager = new SubscriptionManager(workspaceObject);
      }
      if (UIUtil.isNotNullAndNotEmpty(objId)) {
        folderSubManager = new SubscriptionManager(objFolder);
        folderSubManager.publishEvent(context, EVENT_CONTENT_ADDED, objId);
        if (workspaceSubManager != null) {
          // The folder gets the content added event; its workspace gets "Folder Content Modified".
          workspaceSubManager.publishEvent(context, "Folder Content Modified", objId);
        }
      }
    }
  }

  /**
   * Checks whether the given folders can be deleted.
   *
   * @param context
   *            the eMatrix <code>Context</code> object.
   * @param folderIds
   *            folder object ids separated by ";"
   * @param objectId
   *            the workspace or folder holding the folders
   * @return a <code>HashMap</code> with the error message and the delete decision.
   * @throws Exception
   *             if the operation fails.
   */
  public HashMap folderDeleteAlert(Context context, String folderIds, String objectId) throws Exception {
    return folderDeleteAlert(context, folderIds, objectId, "");
  }

  /**
   * A folder cannot be deleted when any message or route-scope link exists at any level below it.
   * Sub-vault levels are expanded to find them.
   */
  static public boolean canDeleteFolder(Context context, String strFolderId) throws MatrixException {
    // Prohibit deleting if there are associated routes or
    // messages

    String relSubVaults = PropertyUtil.getSchemaProperty(context, "relationship_SubVaults");
    String relVDocs = PropertyUtil.getSchemaProperty(context, "relationship_VaultedDocuments");
    String relRScope = PropertyUtil.getSchemaProperty(context, "relationship_RouteScope");
    String relMsg = PropertyUtil.getSchemaProperty(context, "relationship_Message");
    String relThread = PropertyUtil.getSchemaProperty(context, "relationship_Thread");
    String typeWS = PropertyUtil.getSchemaProperty(context, "type_ProjectVault");
    String typeDoc = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
    String typeRoute = PropertyUtil.getSchemaProperty(context, "type_Route");
    String typeMsg = PropertyUtil.getSchemaProperty(context, "type_Message");
    String typeThread = PropertyUtil.getSchemaProperty(context, "type_Thread");

    Pattern relPattern = null;
    Pattern typePattern = null;
    SelectList objSelects = null;
    SelectList relSelects = null;

    DomainObject dobj = DomainObject.newInstance(context, strFolderId);
    dobj.open(context);

    // The first pass looks for message relationships; thread links are expanded but do not block
    // deletion.
    relPattern = new Pattern(relSubVaults);
    relPattern.addPattern(relThread);
    relPattern.addPattern(relMsg);
    typePattern = new Pattern(typeWS);
    typePattern.addPattern(typeThread);
    typePattern.addPattern(typeMsg);
    objSelects = new SelectList();
    relSelects = new SelectList();
    ExpansionWithSelect expandSelect = dobj.expandSelect(context, relPattern.getPattern(), typePattern.getPattern(), objSelects, relSelects, false, true, (short) 0);
    RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(expandSelect.getRelationships());

    while (relItr.next()) {
      RelationshipWithSelect relWS = (RelationshipWithSelect) relItr.obj();
      if (relWS.getTypeName().equals(relMsg)) {
        dobj.close(context);
        return false;
      }
    }

    // The second pass looks for route-scope relationships through the same sub-vault levels.
    relPattern = new Pattern(relSubVaults);
    relPattern.addPattern(relRScope);
    typePattern = new Pattern(typeWS);
    typePattern.addPattern(typeRoute);
    objSelects = new SelectList();
    relSelects = new SelectList();
    expandSelect = dobj.expandSelect(context, relPattern.getPattern(), typePattern.getPattern(), objSelects, relSelects, false, true, (short) 0);
    relItr = new RelationshipWithSelectItr(expandSelect.getRelationships());

    while (relItr.next()) {
      RelationshipWithSelect relWS = (RelationshipWithSelect) relItr.obj();
      if (relWS.getTypeName().equals(relRScope)) {
        dobj.close(context);
        return false;
      }
    }

    dobj.close(context);
    return true;
  }

  /**
   * Check if a folder is a linked folder of the parent object.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param parentId
   *            the object id of the parent.
   * @param folderId
   *            the object id of the folder.
   *
   * @return a <code>boolean</code> true if linked.
   * @exception Exception
   *                if any parameters are invalid.
   */
  @Deprecated
  public static boolean isLinkedFolder(Context context, String parentId, String folderId) throws Exception {
    if (context == null) {
      throw new Exception("invalid context " + context);
    }
    if (parentId == null || "".equals(parentId.trim())) {
      throw new Exception("invalid parent id " + parentId);
    }
    if (folderId == null || "".equals(folderId.trim())) {
      throw new Exception("invalid folder id " + folderId);
    }

    parentId = parentId.trim();
    folderId = folderId.trim();

    boolean linked = false;

    // Only direct linked folders of the parent count.
    String relationship = PropertyUtil.getSchemaProperty(context, "relationship_LinkedFolders");
    String select = "from[" + relationship + "].to.id";
    DomainObject parentObject = DomainObject.newInstance(context, parentId);

    StringList linkedFolderIds = parentObject.getInfoList(context, select);
    Iterator iter = linkedFolderIds.iterator();
    String linkedFolderId;
    while (iter.hasNext()) {
      linkedFolderId = (String) iter.next();
      if (folderId.equals(linkedFolderId)) {
        linked = true;
        break;
      }
    }
    return linked;
  }

  /**
   * See if the selected workspace vault is a linked vault.
   *
   * @param emxContext
   *            the eMatrix <code>Context</code> object.
   * @param objectId
   *            the object ID of the vault being verified.
   * @return <code>boolean</code> true if Vault is linked.
   */
  @Deprecated
  public static boolean isLinkedWorkspaceVault(Context emxContext, String objectId) throws Exception {
    try {
      String relationship = PropertyUtil.getSchemaProperty(emxContext, "relationship_LinkedFolders");
      DomainObject bookmark = new DomainObject(objectId);
      // True when any linked-folder link points to this folder.
      String strResult = bookmark.getInfo(emxContext, "to[" + relationship + "]");

      return Boolean.valueOf(strResult);
    } catch (Exception e) {
      e.printStackTrace();
      throw new FrameworkException(e);
    }
  }

  /**
   * Side effect: the target's content relationship is left set to Link URL. Any later addItems on
   * the same instance uses that relationship until it is set again.
   */
  @Deprecated
  protected static void cloneTemplateFolderBookmarks(Context context, List linkURLList, WorkspaceVault targetVault) throws MatrixException {
    try {
      // add URLs underneath vault
      targetVault.setContentRelationshipType(DomainRelationship.RELATIONSHIP_LINK_URL);
      DomainObject dmObj = DomainObject.newInstance(context);
      String linkVaultedID;
      if (null != linkURLList && !linkURLList.isEmpty()) {
        int size = linkURLList.size();
        String[] toConnectList = new String[size];
        for (int i = 0; i < size; i++) {
          dmObj.setId((String) linkURLList.get(i));
          // Each URL object is cloned and then changed to TYPE_URL under POLICY_URL. It keeps the
          // source name, gets a unique revision and is placed in the context's vault.
          BusinessObject bo = dmObj.cloneObject(context, null);
          String objectName = dmObj.getName();
          String objectRevision = dmObj.getUniqueName(context);
          String objectVault = context.getVault().toString();
          String policyName = POLICY_URL;
          bo.change(context, TYPE_URL, objectName, objectRevision, objectVault, policyName);
          linkVaultedID = bo.getObjectId();
          toConnectList[i] = linkVaultedID;

        }
        // The clones are connected in one call with a pushed context, using the Link URL
        // relationship set above.
        targetVault.addItems(context, toConnectList, true);

      }
    } catch (MatrixException e) {
      throw new MatrixException(e);
    }
  }

  /**
   * Objects are removed only when isAttachedObj is set; without it the call only checks, and
   * throws when a folder has document content.
   */
  public void deleteVaults(Context context, String objectId, boolean isAttachedObj) throws Exception {
    try {
      String strDeleteFolder = ComponentsUtil.i18nStringNow("emxComponents.Common.CannotDeleteFolder", context.getLocale().getLanguage());

      StringList stlDeleteIds = new StringList();

      if (UIUtil.isNullOrEmpty(objectId)) {
        objectId = this.getInfo(context, "last.id");
      }
      WorkspaceVault doObj = (WorkspaceVault) DomainObject.newInstance(context, objectId);

      // Check whether Project vault has any content connected
      StringList slObjectsIdList = getDocumentIds(context, objectId);

      // Any document under the folder blocks deletion unless isAttachedObj is set. In that case
      // the documents are removed along with the folder.
      if (slObjectsIdList.size() < 1 || isAttachedObj) {// If project vault
        // does not
        // have any
        // connected
        // content
        for (int i = 0; i < slObjectsIdList.size(); i++) {
          stlDeleteIds.add((String) slObjectsIdList.get(i));
        }

        // Sub-folders of the project vault type at all levels are checked the same way; one with
        // content throws before anything is removed.
        Pattern relPattern = new Pattern(RELATIONSHIP_SUB_VAULTS);
        Pattern typePattern = new Pattern(TYPE_PROJECT_VAULT);
        SelectList objSelects = new SelectList();
        objSelects.add(SELECT_ID);
        SelectList relSelects = new SelectList();

        MapList subVaultList = doObj.getRelatedObjects(context, relPattern.getPattern(), typePattern.getPattern(), objSelects, relSelects, false, true, (short) 0, null, "");

        StringList subVaultList1 = new StringList(subVaultList.size());

        for (Iterator itrSubVaults = subVaultList.iterator(); itrSubVaults.hasNext();) {
          Map objectMap = (Map) itrSubVaults.next();
          subVaultList1.add((String) objectMap.get(SELECT_ID));
        }

        for (int i = 0; i < subVaultList1.size(); i++) {
          slObjectsIdList = getDocumentIds(context, (String) subVaultList1.get(i));
          if (slObjectsIdList.size() < 1 || isAttachedObj) {
            for (int j = 0; j < slObjectsIdList.size(); j++) {
              stlDeleteIds.add((String) slObjectsIdList.get(j));
            }
            stlDeleteIds.add((String) subVaultList1.get(i));
          } else {
            throw new FrameworkException(strDeleteFolder);
          }
        }
        // The folder itself is added last, so removal runs from contents to sub-folders to the
        // folder.
        stlDeleteIds.add(objectId);

        if (isAttachedObj) {
          // The flag makes ownership cleanup skip each removal. It is unset after the loop.
          PropertyUtil.setGlobalRPEValue(context, "RPE_DELETE_FOLDER", "1");
          for (int k = 0; k < stlDeleteIds.size(); k++) {

            BusinessObject bucObj = new BusinessObject((String) stlDeleteIds.get(k));
            if (bucObj.exists(context)) {
              bucObj.open(context);
              bucObj.remove(context);
              bucObj.close(context);
            }
          }
          PropertyUtil.unsetGlobalRPEValue(context, "RPE_DELETE_FOLDER");

        }
      } else {
        throw new FrameworkException(strDeleteFolder);
      }

    } catch (Exception e) {
      e.printStackTrace();
      throw new FrameworkException(e);
    }

  }

  /**
   * A null relationship pattern matches any relationship, one level down, for document types.
   */
  private StringList getDocumentIds(Context context, String objectId) throws Exception {
    WorkspaceVault wkspaceVault = (WorkspaceVault) DomainObject.newInstance(context, objectId);
    StringList slObjSelect = new StringList(1);
    slObjSelect.add(DomainConstants.SELECT_ID);

    MapList stlContetIdList = wkspaceVault.getRelatedObjects(context, null, CommonDocument.TYPE_DOCUMENTS, slObjSelect, // object
        // selects
        null, // relationship selects
        false, // to direction
        true, // from direction
        (short) 1, // recursion level
        null, // object where clause
        "");

    StringList slObjectsIdList = new StringList(stlContetIdList.size());
    for (Iterator itrContets = stlContetIdList.iterator(); itrContets.hasNext();) {
      Map objectMap = (Map) itrContets.next();
      slObjectsIdList.add((String) objectMap.get(SELECT_ID));
    }
    return slObjectsIdList;
  }

  /**
   * Get the List all the Parent WorkspaceVaults
   *
   * @param context
   *            the eMatrix <code>Context</code> object.
   * @param strObjectId
   *            WorkspaceVault Id
   * @return MapList all the parent Vaults and it own object maplist
   * @throws FrameworkException
   *             if the operation fails.
   */
  @Deprecated
  public static final MapList getAllParentWorkspaceVaults(Context context, String strObjectId) throws FrameworkException {
    MapList workspaceParentVaultList = new MapList();
    try {
      WorkspaceVault workspaceVault = (WorkspaceVault) DomainObject.newInstance(context, strObjectId, "Team");

      StringList objSelects = new StringList();
      objSelects.add(SELECT_ID);
      objSelects.add(SELECT_NAME);

      workspaceParentVaultList = workspaceVault.getRelatedObjects(context, RELATIONSHIP_SUB_VAULTS, // relationship pattern
          TYPE_WORKSPACE_VAULT, // object pattern
          objSelects, // object selects
          null, // relationship selects
          true, // to direction
          false, // from direction
          (short) 0, // recursion level
          "", // object where clause
          "", null, null, null);
      Map ownBookMarkMap = new HashMap();
      ownBookMarkMap.put(DomainConstants.SELECT_NAME, workspaceVault.getInfo(context, DomainConstants.SELECT_NAME));
      ownBookMarkMap.put("relationship", RELATIONSHIP_SUB_VAULTS);
      ownBookMarkMap.put(DomainConstants.SELECT_ID, strObjectId);

      // The folder's own entry is appended after its ancestors.
      workspaceParentVaultList.add(ownBookMarkMap);
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }

    return workspaceParentVaultList;
  }

  /**
   * To check for folders before deleting
   *
   * @param context
   *            the eMatrix <code>Context</code> object.
   * @param folderIds
   *            folder Object Ids separated by ";"
   * @param objectId
   *            the workspace or folder holding the folders
   * @param option
   *            Option inspection
   * @return a <code>HashMap</code> with the error message and the delete decision.
   * @throws Exception
   *             if the operation fails.
   */
  public HashMap folderDeleteAlert(Context context, String folderIds, String objectId, String option) throws Exception {
    // The returned map's "canDelete" is the only reliable result. When nothing blocks deletion,
    // "errorMessage" still holds the owner-message prefix.
    String errMess = "";
    String property;

    if (UIUtil.isNullOrEmpty(option)) {
      context.getLocale().toString();
    }

    property = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.FolderDelete.MsgLinkedFolder");
    String errMess2 = "";
    String errMess3 = null;
    boolean canDelete = true;
    int count = 0;
    String folderId = "";
    boolean subfold = false;
    boolean templ;

    Workspace objWspce = (Workspace) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE, "Team");
    objWspce.setId(objectId);
    String prjIdFinal = objectId;
    String projTyp = objWspce.getInfo(context, DomainConstants.SELECT_TYPE);

    // For a sub-folder, the lead check and "workspaceId" use the project found above it.
    if (projTyp.equals(Workspace.TYPE_PROJECT_VAULT)) {
      subfold = true;
      // Get the project id from the sub folder
      String strExistingSubFolderId = objectId;
      String strProjectId = UserTask.getProjectId(context, strExistingSubFolderId);
      prjIdFinal = strProjectId;
      objWspce.setId(prjIdFinal);
    }
    boolean orgLead = objWspce.isProjectLead(context, Person.getPerson(context));

    // One trailing ";" is removed, so "a;b;" yields the two ids a and b.
    if (folderIds != null && folderIds.endsWith(";"))
      folderIds = folderIds.substring(0, folderIds.length() - 1);
    StringList folderArrList = FrameworkUtil.split(folderIds, ";");
    // check for delete linked folder
    for (int itr = 0; itr < folderArrList.size(); itr++) {
      folderId = (String) folderArrList.get(itr);
      // Linked folders of objectId block deletion; their names are appended to the linked-folder
      // message.
      boolean isLinkedFolder = isLinkedFolder(context, objectId, folderId);
      if (isLinkedFolder) {
        canDelete = false;
        DomainObject doobj = DomainObject.newInstance(context, folderId);
        doobj.open(context);

        property = property + doobj.getName() + ",";
        doobj.close(context);

      }
      errMess3 = property;
    }

    boolean onlyErrMess2 = false;
    if (canDelete == false) { // linkedfolder error has occured
      errMess = errMess3;
    }

    // The connected-items and access checks run only when no linked folder was found.
    if (canDelete) { // No linked folder error has occured now check
      // for other case of error such as connected items

      for (int itr = 0; itr < folderArrList.size(); itr++) {
        folderId = (String) folderArrList.get(itr);

        boolean delete = canDeleteFolder(context, folderId); // to check if it
        // has connected
        // items.

        if (delete == false) {
          canDelete = false;
          onlyErrMess2 = true;

          DomainObject doobj = DomainObject.newInstance(context, folderId);
          doobj.open(context);
          String folderTyp = doobj.getInfo(context, DomainConstants.SELECT_ATTRIBUTE_TITLE);// retrieve
          // the
          // title
          // of
          // the
          // folder
          if (UIUtil.isNullOrEmpty(folderTyp)) { // default to Name when there is no title
            folderTyp = doobj.getName();
          }
          errMess2 = errMess2 + folderTyp + ",";
          doobj.close(context);

        }
      }

      String msg = context.getUser();

      // The message prefix depends on whether any folder has messages or routes. Access failures
      // are appended after that same prefix.
      templ = onlyErrMess2;
      if ((templ) == true) {
        errMess2 = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.FolderDelete.MsgConnected") + errMess2;
      } else {
        errMess2 = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.FolderDelete.MsgOwner") + errMess2;
      }

      new AccessUtil();

      for (int itr = 0; itr < folderArrList.size(); itr++) {
        folderId = (String) folderArrList.get(itr);
        DomainObject doobj = DomainObject.newInstance(context, folderId);
        doobj.open(context);
        Access acc = doobj.getAccessMask(context);

        // The owner, or a project lead, passes. Anyone else needs from-disconnect, to-disconnect
        // and delete access on every folder.
        if ((!msg.equals(doobj.getInfo(context, DomainConstants.SELECT_OWNER)) && (!acc.hasFromDisconnectAccess() || !acc.hasToDisconnectAccess() || !acc.hasDeleteAccess())) && !orgLead) {
          canDelete = false;
          templ = true;

          String folderTyp = doobj.getInfo(context, DomainConstants.SELECT_ATTRIBUTE_TITLE);
          if (UIUtil.isNullOrEmpty(folderTyp)) {
            folderTyp = doobj.getName();
          }
          errMess2 = errMess2 + folderTyp + ",";
        }
        doobj.close(context);
      }
      errMess = errMess2;
    }

    // The trailing comma left by the name lists is removed.
    if (errMess.endsWith(",")) {
      errMess = errMess.substring(0, errMess.length() - 1);
    }

    HashMap returnMap = new HashMap();
    returnMap.put("errorMessage", errMess);
    returnMap.put("canDelete", Boolean.valueOf(canDelete));
    // "sProjectId" holds the last folder id from the list.
    returnMap.put("sProjectId", folderId);
    returnMap.put("subfold", Boolean.valueOf(subfold));
    returnMap.put("sProjectId", folderId);
    returnMap.put("workspaceId", prjIdFinal);
    return returnMap;
  }

  /**
   * Recursively clones the WorkspaceVault structure from source to target.
   *
   * @param context
   *            the eMatrix <code>Context</code> object for this transaction.
   * @param source
   *            folder to be cloned.
   * @param target
   *            domain object on which the cloned folders will be created.
   * @param objectMap
   *            the map receiving the cloned objects by source id.
   * @param cloneObjects
   *            whether the folder objects are cloned rather than created.
   * @param cloneConnectOptions
   *            how the folder content is replicated.
   * @throws Exception
   */
  @Deprecated
  public static void cloneStructure(Context context, DomainObject source, DomainObject target, Map objectMap, boolean cloneObjects, ContentReplicateOptions cloneConnectOptions) throws Exception {
    StringList busSelect = new StringList(11);
    busSelect.add(DomainConstants.SELECT_ID);
    busSelect.add(DomainConstants.SELECT_TYPE);
    busSelect.add(DomainConstants.SELECT_NAME);
    busSelect.add(DomainConstants.SELECT_POLICY);
    busSelect.add(DomainConstants.SELECT_DESCRIPTION);
    busSelect.add(SELECT_CONTENT_ID);
    busSelect.add(SELECT_CONTENT_RELTYPE);
    busSelect.add(SELECT_CONTENT_HASFILE);
    busSelect.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
    busSelect.add(SELECT_LINK_URLS);
    busSelect.add(SELECT_ATTRIBUTE_FOLDER_TITLE);
    busSelect.add(DomainConstants.SELECT_REVISION);

    /*
     * It gets the Controlled folder type and its derivatives to make sure Folder title attribute is set for
     * the type, if the folder type is controlled as these needs title.
     */
    String strFolderTypes = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", true, new String[] { DomainConstants.TYPE_CONTROLLED_FOLDER, "derivative", "|" });
    StringList slControlledFolderTypes = FrameworkUtil.split(strFolderTypes, "|");
    slControlledFolderTypes.add(DomainConstants.TYPE_CONTROLLED_FOLDER);

    MapList workspaceVaults = null;

    try {
      // The expansion runs as the user agent; the pushed context is popped even if it throws.
      ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
      workspaceVaults = getLatestWorkSpaceVaults(context, source, busSelect, 0);
    } finally {
      ContextUtil.popContext(context);
    }

    // The latest workspace vaults do not include the root folder
    Map rootFolder = new HashMap();
    String id = null;
    String name = null;
    String type = null;
    String revision = null;
    String policy = null;
    String description = null;
    String title = null;
    StringList linkURLs = null;
    StringList contentIds = null;
    StringList hasFiles = null;
    StringList versionIds = null;
    StringList relationships = null;

    String[] sourceIds = new String[1];
    sourceIds[0] = source.getId(context);
    BusinessObjectWithSelectList selectList = BusinessObject.getSelectBusinessObjectData(context, sourceIds, busSelect);
    BusinessObjectWithSelectItr itr = new BusinessObjectWithSelectItr(selectList);

    while (itr.next()) {
      BusinessObjectWithSelect select = itr.obj();

      id = select.getSelectData(DomainConstants.SELECT_ID);
      name = select.getSelectData(DomainConstants.SELECT_NAME);
      type = select.getSelectData(DomainConstants.SELECT_TYPE);
      revision = select.getSelectData(DomainConstants.SELECT_REVISION);
      policy = select.getSelectData(DomainConstants.SELECT_POLICY);
      description = select.getSelectData(DomainConstants.SELECT_DESCRIPTION);
      title = select.getSelectData(SELECT_ATTRIBUTE_FOLDER_TITLE);
      // This will never return multiple hits.
      contentIds = select.getSelectDataList(SELECT_CONTENT_ID);
      relationships = select.getSelectDataList(SELECT_CONTENT_RELTYPE);
      hasFiles = select.getSelectDataList(SELECT_CONTENT_HASFILE);
      versionIds = select.getSelectDataList(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
      linkURLs = select.getSelectDataList(SELECT_LINK_URLS);

      rootFolder.put(DomainConstants.SELECT_ID, id);
      rootFolder.put(DomainConstants.SELECT_NAME, name);
      rootFolder.put(DomainConstants.SELECT_TYPE, type);
      rootFolder.put(DomainConstants.SELECT_REVISION, revision);
      rootFolder.put(DomainConstants.SELECT_POLICY, policy);
      rootFolder.put(DomainConstants.SELECT_DESCRIPTION, description);
      rootFolder.put(SELECT_ATTRIBUTE_FOLDER_TITLE, title);
      rootFolder.put(SELECT_CONTENT_ID, contentIds);
      rootFolder.put(SELECT_CONTENT_RELTYPE, relationships);
      rootFolder.put(SELECT_CONTENT_HASFILE, hasFiles);
      rootFolder.put(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT, versionIds);
      rootFolder.put(SELECT_LINK_URLS, linkURLs);
    }

    // Add the root workspace to the beginning of the returned folder list

    workspaceVaults.add(0, rootFolder);
    DebugUtil.debug("Data is " + workspaceVaults);

    // Add the source to the folder mapping
    Map structureMapping = new HashMap(1);
    // Key "0" is the target. Each level key is overwritten as folders are created, so a row's
    // parent is the last clone made one level up.
    structureMapping.put(String.valueOf(0), target);

    if (objectMap == null) {
      objectMap = new HashMap();
    }

    String objectLevel = null;
    String relName = null;
    DomainObject parent = null;
    CommonDocument sourceDoc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
    WorkspaceVault targetVault = null;

    try {
      for (Iterator itr1 = workspaceVaults.iterator(); itr1.hasNext();) {
        // Get the object id to clone
        rootFolder = (Map) itr1.next();
        id = (String) rootFolder.get(DomainConstants.SELECT_ID);

        // Rows whose id reads #DENIED! are skipped.
        if (id.equalsIgnoreCase("#DENIED!")) {
          continue;
        }
        // Reset for each row so a controlled folder does not carry the flag over to the next
        // folder.
        boolean isControlledFolderType = false; // Reset for each folder
        if (!id.equals(source.getObjectId())) {
          // Get the level to create the vault at
          objectLevel = (String) rootFolder.get("level");

          // Relationship from the expansion path
          relName = (String) rootFolder.get("relationship");

          // Get the parent vault
          parent = (DomainObject) structureMapping.get(String.valueOf((Integer.parseInt(objectLevel) - 1)));

          type = (String) rootFolder.get(DomainConstants.SELECT_TYPE);
          name = (String) rootFolder.get(DomainConstants.SELECT_NAME);
          description = (String) rootFolder.get(DomainConstants.SELECT_DESCRIPTION);
          policy = (String) rootFolder.get(DomainConstants.SELECT_POLICY);
          revision = (String) rootFolder.get(DomainConstants.SELECT_REVISION);
          title = (String) rootFolder.get(SELECT_ATTRIBUTE_FOLDER_TITLE);
          // Create the new vault
          targetVault = new WorkspaceVault();
          targetVault.setId(id);

          Map templateMap;
          try {
            // the attributes are read as the user agent
            ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
            String fromPrjaccessType = targetVault.getAttributeValue(context, ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS);
            templateMap = targetVault.getAttributeMap(context);
            templateMap.put(ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS, fromPrjaccessType);

          } finally {
            ContextUtil.popContext(context);
          }
          targetVault.clear();
          if (cloneObjects) {
            BusinessObject clonedBusinessObject = null;

            if (slControlledFolderTypes.contains(type)) {
              // Make sure title is set for Controlled Folders
              isControlledFolderType = true;
              targetVault.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, title); // Set the same
              // title on clone
              clonedBusinessObject = targetVault.cloneObject(context, targetVault.getUniqueName(title + "_", 12), null, (String) null);
            } else {
              // default clone when type is not controlled folder
              clonedBusinessObject = targetVault.cloneObject(context, name, targetVault.getUniqueName(context), (String) null);

            }

            targetVault = new WorkspaceVault(clonedBusinessObject);
            try {
              ContextUtil.pushContext(context);
              targetVault.setRelatedObject(context, relName, false, parent.getId());
            } finally {
              ContextUtil.popContext(context);
            }
            targetVault.setAttributeValues(context, templateMap);
            targetVault.setDescription(context, description);
          } else {

            if (slControlledFolderTypes.contains(type)) {
              isControlledFolderType = true;
              targetVault.create(context, type, title, policy, parent, relName, templateMap, description);
            } else {
              targetVault.create(context, type, name, policy, parent, relName, templateMap, description);
            }

          }

          objectMap.put(id, targetVault);
          // Storing by level is what lets the next deeper rows find this clone as their parent.
          structureMapping.put(objectLevel, targetVault);
          // Only non-controlled clones are set to the Active state; controlled folders stay in the
          // state they were created in.
          if (!isControlledFolderType) {
            targetVault.setState(context, STATE_WORKSPACE_ACTIVE);
          }

        } else {
          targetVault = new WorkspaceVault(target);

        }

        // Now clone the links and connect them like the source.
        // Copy the URLs
        Object oLinkURLs = rootFolder.get(SELECT_LINK_URLS);
        List newLinkURLs = new StringList();
        if (oLinkURLs instanceof String) {
          newLinkURLs.add((String) oLinkURLs);
        } else if (oLinkURLs instanceof StringList) {
          newLinkURLs.addAll((StringList) oLinkURLs);
        }
        // Only workspace vault kinds receive bookmark copies.
        if (targetVault.isKindOf(context, DomainConstants.TYPE_WORKSPACE_VAULT)) {
          cloneTemplateFolderBookmarks(context, newLinkURLs, targetVault);
        }

        // Now clone content and connect them like the source. Based on the cloneOptions
        // the content is either cloned and connected or just connected from existing.
        switch (cloneConnectOptions) {
        case COPY:
          // Copy clones the documents and connects the clones; connect-existing links the same
          // source objects to the new folder. Any other option leaves content untouched.
          cloneFolderContent(context, rootFolder, objectMap, targetVault);
          break;

        case CONNECT_EXISTING:
          connectExistingFolderContent(context, rootFolder, targetVault);
          break;
        default:

        }

      }
    }
    catch (Exception e) {
      // Missing-object errors map to the clone-structure message; any other error keeps its own
      // message.
      ContextUtil.abortTransaction(context);
      String strType = e.toString();
      String strMessage = e.getMessage();
      if (strType.contains("No business object") || strType.contains("does not exist")) {
        throw new FrameworkException(EnoviaResourceBundle
            .getProperty(context, "emxTeamCentralStringResource", context.getLocale(),
                "emxTeamCentral.WorkspaceVault.CloneStructureError"));
      } else {
        throw new FrameworkException(strMessage);
      }

    }
  }

  /**
   * clone the folder contents
   *
   * @param context
   * @param rootFolder
   * @param objectMap
   * @param targetVault
   * @throws Exception
   */
  @Deprecated
  private static void cloneFolderContent(Context context, Map rootFolder, Map objectMap, WorkspaceVault targetVault) throws Exception {
    CommonDocument sourceDoc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
    DomainObject clonedObject = null;
    Object oContentIds = rootFolder.get(SELECT_CONTENT_ID);
    if (oContentIds != null) {
      DebugUtil.debug("Cloning Folder Content...");
      List newContentIds = new ArrayList(1);
      List newHasFiles = new ArrayList(1);
      List newRelationships = new ArrayList(1);
      List newVersionIds = new ArrayList(1);
      // Now copy content over to the new vault

      if (oContentIds != null) {
        if (oContentIds instanceof String) {

          newContentIds.add(oContentIds);

          Object oHasFiles = rootFolder.get(SELECT_CONTENT_HASFILE);

          if (oHasFiles instanceof String) {
            String strHasFile = (String) oHasFiles;

            if ("TRUE".equals(strHasFile)) {
              newHasFiles.add("TRUE");
            } else {
              newHasFiles.add("FALSE");
            }
          } else {
            // A has-file value that is not a string counts as TRUE.
            newHasFiles.add("TRUE");
          }

          newRelationships.add(rootFolder.get(SELECT_CONTENT_RELTYPE));
          newVersionIds.add(rootFolder.get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
        } else {
          newContentIds.addAll((Collection) oContentIds);

          Iterator itr2 = ((Collection) rootFolder.get(SELECT_CONTENT_HASFILE)).iterator();

          while (itr2.hasNext()) {
            Object oHasFiles = itr2.next();

            if (oHasFiles instanceof String) {
              String strHasFile = (String) oHasFiles;

              if ("TRUE".equals(strHasFile)) {
                newHasFiles.add("TRUE");
              } else {
                newHasFiles.add("FALSE");
              }
            } else {
              newHasFiles.add("TRUE");
            }
          }

          newRelationships.addAll((Collection) rootFolder.get(SELECT_CONTENT_RELTYPE));
          newVersionIds.addAll((Collection) rootFolder.get(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT));
        }
      }

      int countPositiveFiles = 0;
      int cloneFileIndex = 0;

      // Now copy the vaulted objects
      String docType = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
      boolean isDocument = false;
      String strHasFile = null;
      String vaultedObjVerObject = null;
      String context_user = context.getUser();
      for (int i = 0; i < newContentIds.size(); i++) {
        String newVaultedId = (String) newContentIds.get(i);
        clonedObject = DomainObject.newInstance(context);
        clonedObject.setId(newVaultedId);
        isDocument = clonedObject.isKindOf(context, docType);

        // cloneFileIndex always equals i, so the parallel lists must line up with the content ids
        // by index.
        strHasFile = (String) newHasFiles.get(cloneFileIndex);
        vaultedObjVerObject = (String) newVersionIds.get(cloneFileIndex);
        sourceDoc.setId(newVaultedId);
        // Content without a file is copied as well when it is not a version object
        if (("TRUE".equalsIgnoreCase(strHasFile) || "FALSE".equalsIgnoreCase(vaultedObjVerObject)) && isLastConnectedRevision(context, sourceDoc, newContentIds)) {
          // Content is cloned only when it is a document, has a file or is not a version object,
          // and no later revision of it is in the same folder.
          if (isDocument) { // Only document types are cloned
            targetVault.setContentRelationshipType((String) newRelationships.get(cloneFileIndex));
            clonedObject = sourceDoc.clone(context, targetVault, objectMap);
            clonedObject.setOwner(context, context_user);
            new WorkspaceVault().changeOwnersOfDocument(context, context_user, clonedObject);
          }
        }
        countPositiveFiles++;

        cloneFileIndex++;

        // Clones are not promoted here.
      }
    }
  }

  /**
   * Connect existing content to cloned folder
   *
   * @param context
   * @param rootFolder
   * @param targetVault
   * @throws Exception
   */
  @Deprecated
  private static void connectExistingFolderContent(Context context, Map rootFolder, WorkspaceVault targetVault) throws Exception {

    Object oContentIds = rootFolder.get(SELECT_CONTENT_ID);
    List<String> newContentIds = new ArrayList<String>(1);
    String relName = "";
    if (oContentIds != null) {
      if (oContentIds != null) {
        if (oContentIds instanceof String) {
          newContentIds.add((String) oContentIds);
        } else {
          newContentIds.addAll((Collection<? extends String>) oContentIds);
        }
      }
      // Vaulted Objects is used whenever the source has content. Otherwise the relationship is
      // empty and the array passed on has no elements.
      relName = RELATIONSHIP_VAULTED_OBJECTS;
    }

    if (newContentIds != null) {
      // The content relationship is set back here because the bookmark step has just left it as
      // Link URL.
      targetVault.setContentRelationshipType(relName);
      String[] objects = new String[newContentIds.size()];
      newContentIds.toArray(objects);

      targetVault.addItems(context, objects);
    }

  }

  @Deprecated
  public static String getWorkspaceVaultParentId(Context context, String vaultId) throws FrameworkException {
    DomainObject vault = new DomainObject();
    vault.setId(vaultId);
    String vault2VaultSelect = SELECT_VAULT_HOLDER_ID;
    String vaultToVaultSelect = SELECT_PARENT_VAULT_ID;
    StringList selects = new StringList();
    selects.add(vault2VaultSelect);
    selects.add(vaultToVaultSelect);
    Map relMap = vault.getInfo(context, selects);
    String objectID = "";
    objectID = (String) relMap.get(vault2VaultSelect);
    // The workspace holder is preferred; a folder without one falls back to its parent vault.
    if (UIUtil.isNullOrEmpty(objectID)) {
      objectID = (String) relMap.get(vaultToVaultSelect);
    }
    return objectID;
  }

  /**
   * For a specific-access folder with no owner, access or new owner given, ownership is reset to
   * the current person. Otherwise the given ownership is deleted.
   */
  @Deprecated
  public static void updateSpecificWorkspaceVaultOwnership(Context context, String objectId, String sOwnerName, String sAccess, String newOwner, String operation) throws Exception {

    DomainObject domainObject = DomainObject.newInstance(context, objectId);
    String type = domainObject.getAttributeValue(context, DomainConstants.ATTRIBUTE_ACCESS_TYPE);
    String orgId = "";
    String localeString = context.getLocale().toString();

    if (isDefaultWSOaccessGrantEnabled(context)) {
      String projectId = UserTask.getProjectId(context, objectId);
      DomainObject projectObj = new DomainObject(projectId);
      orgId = projectObj.getInfo(context, "owner");

    }
    String personPrimaryOwner = PersonUtil.getPersonObjectID(context);
    String loggedInUser = context.getUser();
    String sAttributeAccessType = "Specific";

    if ((sAttributeAccessType).equals(type)) {
      if (!UIUtil.isNotNullAndNotEmpty(sOwnerName) && !UIUtil.isNotNullAndNotEmpty(sAccess) && !UIUtil.isNotNullAndNotEmpty(newOwner)) {
        // Reset the ownership to the context user
        String personObjectId = PersonUtil.getPersonObjectID(context);
        String accessName = DomainAccess.getOwnerAccessName(context, objectId);
        // Clearing and recreating ownership runs under a pushed context.
        ContextUtil.pushContext(context);
        try {
          DomainAccess.clearMultipleOwnership(context, objectId); // clear
          // the
          // existing
          // ownership
          DomainAccess.createObjectOwnership(context, objectId, personObjectId, accessName, "Multiple Ownership For Object");
        } finally {
          ContextUtil.popContext(context);
        }

        if (isDefaultWSOaccessGrantEnabled(context) && UIUtil.isNotNullAndNotEmpty(orgId) && !orgId.equals(context.getUser())) {
          DomainAccess.createObjectOwnership(context, objectId, PersonUtil.getPersonObjectID(context, orgId), DomainAccess.getOwnerAccessName(context, objectId),
              "Multiple Ownership For Object");
        }
      } else {
        DomainAccess.deleteObjectOwnership(context, objectId, sOwnerName, sAccess, newOwner);
      }
    }

    StringList objectSelect = new StringList(4);
    objectSelect.add(DomainConstants.SELECT_ID);
    objectSelect.add(DomainConstants.SELECT_NAME);
    objectSelect.add(DomainConstants.SELECT_OWNER);
    objectSelect.add(SELECT_ACCESS_TYPE);
    objectSelect.add("current.access[changeowner]"); // check the access

    // The walk covers workspace-vault and sub-vault links at all levels, under a pushed context
    // that is popped even on failure.
    String relationshipPattern = DomainConstants.RELATIONSHIP_WORKSPACE_VAULTS + "," + DomainConstants.RELATIONSHIP_SUB_VAULTS;

    try {
      ContextUtil.pushContext(context);

      MapList projectVaults = domainObject.getRelatedObjects(context, relationshipPattern, // pattern to match
          DomainConstants.TYPE_WORKSPACE_VAULT, objectSelect, // object selects
          null, // relationship selects
          false, // to direction
          true, // from direction
          (short) 0, // recursion level
          null, // object where clause
          null);
      Iterator itr = projectVaults.iterator();

      String subFolderType = "";
      String id = "";
      String name = "";
      String owner = "";
      while (itr.hasNext()) {
        Map mapProjectVaults = (Map) itr.next();
        subFolderType = (String) mapProjectVaults.get(SELECT_ACCESS_TYPE);
        id = (String) mapProjectVaults.get(DomainConstants.SELECT_ID);
        name = (String) mapProjectVaults.get(DomainConstants.SELECT_NAME);
        owner = (String) mapProjectVaults.get(DomainConstants.SELECT_OWNER);

        // DELETE with any owner argument removes that ownership from every folder below.
        if ((UIUtil.isNotNullAndNotEmpty(sOwnerName) || UIUtil.isNotNullAndNotEmpty(sAccess) || UIUtil.isNotNullAndNotEmpty(newOwner)) && "DELETE".equals(operation)) {
          DomainAccess.deleteObjectOwnership(context, id, sOwnerName, sAccess, newOwner);

        } else if ("MOVE".equals(operation) && subFolderType.equals(sAttributeAccessType)) {
          // MOVE re-owns only specific-access sub-folders. Each needs change-owner access or must
          // be owned by the user, or the whole call throws.
          if (!("true").equalsIgnoreCase((String) mapProjectVaults.get("current.access[changeowner]")) && !owner.equalsIgnoreCase(loggedInUser)) {

            throw new FrameworkException(i18nNow.getI18nString("emxTeamCentral.WorkspaceVault.AccessError", "emxTeamCentralStringResource", localeString) + " "
                + i18nNow.getI18nString("emxFramework.Command.Subfolder", "emxTeamCentralStringResource", localeString) + ":" + name + " "
                + i18nNow.getI18nString("emxTeamCentral.TeamFolders.Owner", "emxTeamCentralStringResource", localeString) + ":" + owner);
          }

          // The folder's owners are cleared, and then the current person, plus the project owner
          // when enabled, are added back.
          DomainAccess.clearMultipleOwnership(context, id);
          DomainAccess.createObjectOwnership(context, id, personPrimaryOwner, DomainAccess.getOwnerAccessName(context, id), "Multiple Ownership For Object");

          // adding the project owner as owner if the WSO access grant property is on
          if (isDefaultWSOaccessGrantEnabled(context)) {

            if (UIUtil.isNotNullAndNotEmpty(orgId) && !orgId.equals(loggedInUser))
              DomainAccess.createObjectOwnership(context, id, PersonUtil.getPersonObjectID(context, orgId), DomainAccess.getOwnerAccessName(context, id),
                  "Multiple Ownership For Object");
          }
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      ContextUtil.popContext(context);
    }

  }

  @Deprecated
  public static boolean isDefaultWSOaccessGrantEnabled(Context context) {
    String property = "true";
    try {
      property = FrameworkProperties.getProperty(context, "emxComponents.WSO_Default_AccessGrant");
    } catch (Exception e) {
      // ignore;
    }
    // Only the text "false" (in any case) disables the grant; a missing property leaves it on.
    if ("false".equalsIgnoreCase(property))
      return false;
    return true;
  }

  @Deprecated
  private boolean isObjectId(String objectId) {
    int finalIndex = objectId.indexOf(":");
    if (finalIndex > -1) {
      objectId = objectId.substring(0, finalIndex);
    }
    StringList verifyObject_pieces = FrameworkUtil.split(objectId, ".");

    for (Iterator itrPieces = verifyObject_pieces.iterator(); itrPieces.hasNext();) {
      String part = (String) itrPieces.next();
      try {
        Integer.parseInt(part);
      } catch (NumberFormatException nfe) {
        return false;
      }
    }

    return true;
  }

  @Deprecated
  @SuppressWarnings("unused")
  private String prepareWhereClause(StringList objectIdsList, String selectable) {
    StringBuffer _buffer = new StringBuffer();
    String value = null;
    int limit = 0;
    // Ids are joined in chunks of 1000 per matchlist, and the chunks are combined with OR.
    // Example: 2500 ids give three clauses, of 1000, 1000 and 500 ids.
    int subsetSize = 1000;
    while (limit < objectIdsList.size()) {
      List stringList = objectIdsList.subList(limit, objectIdsList.size() > (limit + subsetSize) ? (limit + subsetSize) : objectIdsList.size());
      _buffer.append(selectable).append(" matchlist ");
      int ccounter = 0;
      for (Iterator itrList = stringList.iterator(); itrList.hasNext();) {
        value = (String) itrList.next();
        if (ccounter == 0) {
          _buffer.append(value);
        } else {
          _buffer.append("~").append(value);
        }
        ccounter++;
      }
      // "~" separates the values inside each matchlist clause.
      _buffer.append(" '~'");
      limit += subsetSize;
      if (limit < objectIdsList.size()) {
        _buffer.append(" OR ");
      }
    }

    return _buffer.toString();

  }

  @Deprecated
  public static boolean hasCreateAccess(Context ctx, String folderId) throws MatrixException {
    boolean flag = false;
    Map mAccessList = (Map) DomainObject.getInfo(ctx, new String[] { folderId }, new StringList("current.access[fromconnect]")).get(0);
    String access = (String) mAccessList.get("current.access[fromconnect]");
    boolean isAccess = false;
    BusinessType logical_object_type = new BusinessType(TYPE_WORKSPACE, ctx.getVault());
    // Create access needs fromconnect on the folder and at least one workspace policy available to
    // the person.
    if (logical_object_type.getPoliciesForPerson(ctx, false).size() > 0) {
      isAccess = true;
    }

    if (isAccess && (access.equalsIgnoreCase("TRUE"))) {
      flag = true;
    }

    return flag;
  }

  @Deprecated
  private static String parseMQLNotice(Context context) {
    String errMsg = null;
    ClientTaskList tasks = context.getClientTasks();
    ClientTask task = null;
    StringBuilder sb = null;
    String data = null;

    if (tasks != null && tasks.size() > 0) {
      sb = new StringBuilder();

      for (int i = 0; i < tasks.size(); i++) {
        task = (ClientTask) tasks.get(i);
        data = task.getTaskData();
        if (data != null && !data.isEmpty()) {
          sb.append(data);
          sb.append("\n");
        }
      }

      // The notices are cleared after being read, so they are not shown again. With no tasks the
      // result is null.
      try {
        context.clearClientTasks();
      } catch (MatrixException e) {
        // the notices are read already; the message stands even if they cannot be cleared
      }
      errMsg = sb.toString();
    }

    return errMsg;
  }

  /**
   * Only args[1] (relationship), args[2] (folder id) and args[4] (state alias) are read. A failure
   * is thrown, so the method never returns anything but 0.
   */
  @Deprecated
  public static int checkAllowChangeConnection(Context context, String[] args) throws Exception {
    int iReturn = 0;

    String relationship = args[1];
    String parentId = args[2];
    String sNextStateName = args[4];

    try {
      DomainObject objParentF = DomainObject.newInstance(context, parentId);
      StringList slObjectSelect = new StringList();
      slObjectSelect.add(DomainConstants.SELECT_CURRENT);
      slObjectSelect.add(DomainConstants.SELECT_POLICY);
      slObjectSelect.add("current.access[modify]");

      Map objParentFInfo = objParentF.getInfo(context, slObjectSelect);
      String policy = (String) objParentFInfo.get(DomainConstants.SELECT_POLICY);
      String strPolicyTemp = POLICY_PROJECT;
      // The frozen-state check applies only to folders under the project policy.
      if (strPolicyTemp.equalsIgnoreCase(policy)) {
        String frozenState = PropertyUtil.getSchemaProperty(context, "policy", strPolicyTemp, stateMapping.get(sNextStateName));
        // fails when the folder has already reached the given state
        int nstate = checkObjState(context, objParentF, frozenState);

        // The change is refused once the folder has reached the mapped state. Content and
        // structure changes get different messages.
        if (nstate != 0) {
          String errMsg = "";
          if (relationship != null && RELATIONSHIP_VAULTED_DOCUMENTS.equalsIgnoreCase(relationship)) {
            errMsg = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.Workspace.MsgChangeContentFrozen");
          } else {
            errMsg = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.Workspace.MsgChangeStructureFrozen");
          }
          throw new FrameworkException(errMsg);
        }
      }

      // Sub-vault and project-vault changes also need modify access on the folder.
      if (relationship != null && (RELATIONSHIP_SUBVAULTS.equalsIgnoreCase(relationship) || RELATIONSHIP_PROJECT_VAULTS.equalsIgnoreCase(relationship))
          && "False".equalsIgnoreCase((String) objParentFInfo.get("current.access[modify]"))) {
        String errMsg = EnoviaResourceBundle.getProperty(context, "emxTeamCentralStringResource", context.getLocale(), "emxTeamCentral.Workspace.MsgNoChangeStructureAccess");
        throw new FrameworkException(errMsg);
      }

    } catch (Exception e) {
      throw e;

    }

    return iReturn;
  }
}
