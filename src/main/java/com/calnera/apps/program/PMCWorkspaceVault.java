/*
 * Wraps the platform's folder (workspace vault) object with static helpers for reading folder
 * data, finding child folders by wildcard name, checking a user's folder rights and summarising
 * ownership entries, plus instance methods that create folders and build the XML that refreshes a
 * folder tree. The reading helpers share the selectable list from getPMCFolderSelectableList, so
 * the single-id and multi-id lookups return maps with the same keys. Creation goes create, then
 * getFolderAutoName for each new object, and refreshFolderStructure can turn the returned ids into
 * add-row XML. No state is held between calls; every method works from the context and arguments
 * it is given.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is used for PMC Workspace Vault Operations
 *
 */
public class PMCWorkspaceVault extends WorkspaceVault {

    /**
     * Key added with the value "true" to an ownership entry by getFolderOwnershipAccessInfo when
     * the entry's owning id equals the folder's own id; entries reached through another object get
     * no such key at all, not "false".
     */
    public static final String KEY_IS_DIRECT_OWNERSHIP = "isDirectOwnership";

    /**
     * Default Constructor.
     */
    public PMCWorkspaceVault() {
    }

    /**
     * Construct a folder instance with known id
     * 
     * @param objectId -
     *            internal unique identifier of object
     */
    public PMCWorkspaceVault(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Construct a folder instance with known business object.
     * 
     * @param businessObject -
     *            an object of business data
     */
    public PMCWorkspaceVault(BusinessObject businessObject) throws Exception {
        super(businessObject);
    }

    /**
     * Return list of selectable required for PMC to show Folder Data.
     * 
     * @return List of selectables
     */
    public static StringList getPMCFolderSelectableList() {
        // The same list drives both getPMCFolderData overloads, and its entries become the keys of
        // the returned maps. A selectable added here must also be copied in getFolderInfoMap, or
        // the array overload will drop it while the single-id overload returns it.
        StringList objectSelects = new StringList();

        objectSelects.add(SELECT_ID);
        objectSelects.add(SELECT_TYPE);
        objectSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
        objectSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
        objectSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
        objectSelects.add(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
        objectSelects.add(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
        objectSelects.add(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
        objectSelects.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
        objectSelects.add(SELECT_CURRENT);
        objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE);
        objectSelects.add(ProgramCentralConstants.SELECT_VAULTED_DOCUMENT_REV2_REL_ID);

        return objectSelects;
    }

    /**
     * Get Folder Data for given Folders
     * 
     * @param context
     *            -- the eMatrix <code>Context</code> object
     * @param objectIds
     *            -- the folder ids
     * @throws MatrixException
     *             if the operation fails
     */
    public static MapList getPMCFolderData(matrix.db.Context context, String[] objectIds) throws MatrixException {
        Map folderInfoMap = null;
        Map objectInfoMap = null;
        MapList relatedMapList = new MapList();
        StringList objectSelects = getPMCFolderSelectableList();
        try {
            // One bulk fetch for all ids, instead of one query per folder; each returned row is
            // then flattened into a plain map in the same order as the rows come back.
            BusinessObjectWithSelectList folderSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, objectSelects);
            BusinessObjectWithSelectItr boowsItr = new BusinessObjectWithSelectItr(folderSelectList);
            while (boowsItr.next()) {
                objectInfoMap = new HashMap();
                folderInfoMap = getFolderInfoMap(boowsItr.obj());
                relatedMapList.add(folderInfoMap);
            }
        } catch (Exception e) {
            // Any failure, including one raised while building the maps, reaches the caller only
            // as a MatrixException wrapping the cause.
            throw new MatrixException(e);
        }
        return relatedMapList;
    }

    /**
     * Get Folder Info from Business Object With Select
     * 
     * @param bows
     * @return Map -- This Map Returns Folder Info
     */
    protected static Map getFolderInfoMap(BusinessObjectWithSelect bows) {
        // Returns an empty map for a null row, so callers always get a map and can tell a missing
        // row by the absence of SELECT_ID.
        Map folderInfoMap = new HashMap();

        if (null != bows) {

            String id = (String) bows.getSelectData(SELECT_ID);
            String isProjectSpace = (String) bows.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
            String isProjectConcept = (String) bows.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
            String isProjectTemplate = (String) bows.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
            String isWorkspaceVault = (String) bows.getSelectData(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
            String isControlledFolder = (String) bows.getSelectData(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
            String isDocuments = (String) bows.getSelectData(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
            String isVersionObject = (String) bows.getSelectData(CommonDocument.SELECT_IS_VERSION_OBJECT);
            String current = (String) bows.getSelectData(SELECT_CURRENT);
            String title = (String) bows.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE);
            String vaultedDocumentRelId = (String) bows.getSelectData(ProgramCentralConstants.SELECT_VAULTED_DOCUMENT_REV2_REL_ID);

            // Each value is stored under its own selectable string as the key, matching what
            // DomainObject.getInfo returns in the single-id overload; values the row lacks are
            // stored as null.
            folderInfoMap.put(SELECT_ID, id);
            folderInfoMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE, isProjectSpace);
            folderInfoMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT, isProjectConcept);
            folderInfoMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE, isProjectTemplate);
            folderInfoMap.put(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT, isWorkspaceVault);
            folderInfoMap.put(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER, isControlledFolder);
            folderInfoMap.put(ProgramCentralConstants.SELECT_IS_DOCUMENTS, isDocuments);
            folderInfoMap.put(CommonDocument.SELECT_IS_VERSION_OBJECT, isVersionObject);
            folderInfoMap.put(SELECT_CURRENT, current);
            folderInfoMap.put(ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE, title);
            folderInfoMap.put(ProgramCentralConstants.SELECT_VAULTED_DOCUMENT_REV2_REL_ID, vaultedDocumentRelId);
        }
        return folderInfoMap;
    }

    /**
     * Get Folder Data for given Object
     * 
     * @param context
     *            -- the eMatrix <code>Context</code> object
     * @param objectId
     *            -- Object Id
     * @throws MatrixException
     *             if the operation fails
     */
    public static Map getPMCFolderData(matrix.db.Context context, String objectId) throws MatrixException {
        // An empty or null id is rejected up front, before any database call is made.
        if (ProgramCentralUtil.isNullString(objectId)) {
            throw new IllegalArgumentException("Object id is Null");
        }
        Map folderInfoMap = null;
        StringList objectSelects = getPMCFolderSelectableList();
        DomainObject folder = DomainObject.newInstance(context);
        folder.setId(objectId);
        folderInfoMap = folder.getInfo(context, objectSelects);

        return folderInfoMap;
    }

    /**
     * Finds folders connected to the given parent whose name matches the given name
     *
     * @param context
     * @param parentFolderId
     * @param newName
     * @return MapList returns info on map list
     * @throws MatrixException
     */
    public static MapList getUniqueWorkspaceVaultInfo(Context context, String parentFolderId, String newName) throws MatrixException {

        // Both the parent id and the name must be non-empty, which also means toNamePattern never
        // gets an empty name from here.
        if (ProgramCentralUtil.isNullString(parentFolderId) || ProgramCentralUtil.isNullString(newName)) {
            throw new IllegalArgumentException("Folder Id, Name is Null");
        }
        Map responseMap = null;
        try {
            MapList folderList;
            DomainObject parentFolderObj;
            // Children are looked for over both the project-vaults and sub-vaults relationships,
            // so top-level and nested folders under the parent are both candidates.
            String relPattern = DomainConstants.RELATIONSHIP_PROJECT_VAULTS + "," + DomainConstants.RELATIONSHIP_SUB_VAULTS;
            String typePattern = DomainConstants.TYPE_WORKSPACE_VAULT;
            // Where clause on the type, built with the controlled-folder type in quotes, so
            // controlled folders are filtered out even though they are fetched as workspace
            // vaults.
            String busWhereClause = DomainConstants.SELECT_TYPE + " !~~ " + "\"" + DomainObject.TYPE_CONTROLLED_FOLDER
                    + "\"";
            String relWhereClause = "";

            StringList selectStmts = new StringList();
            selectStmts.add(DomainConstants.SELECT_NAME);
            selectStmts.add(DomainConstants.SELECT_TYPE);
            parentFolderObj = DomainObject.newInstance(context);
            parentFolderObj.setId(parentFolderId);
            // Expands one level in both directions, with no object limit, selecting only name and
            // type for the name test below.
            folderList = parentFolderObj.getRelatedObjects(context, relPattern, typePattern, selectStmts, null, true, true, (short) 1, busWhereClause,
                    relWhereClause, 0);
            MapList matchingFolders = new MapList();
            if (folderList != null) {
                Pattern namePattern = toNamePattern(newName);
                Iterator folderItr = folderList.iterator();
                while (folderItr.hasNext()) {
                    Map folderInfo = (Map) folderItr.next();
                    String folderName = (String) folderInfo.get(DomainConstants.SELECT_NAME);
                    // The whole name must match, case-insensitively. For example "Re*" matches
                    // "reports" but not "Old Reports", and "Plan?" matches "PLAN1" but not
                    // "Plan12". Rows without a name are skipped.
                    if (folderName != null && namePattern.matcher(folderName).matches()) {
                        matchingFolders.add(folderInfo);
                    }
                }
            }
            // An empty list, not null, comes back when no child matches or the expansion returns
            // null.
            return matchingFolders;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The stack trace is printed before wrapping, so failures show up in the server log as
            // well as reaching the caller.
            throw new MatrixException(ex);
        }
    }

    /**
     * Builds a case-insensitive pattern for a name where '*' and '?' act as wildcards.
     */
    private static Pattern toNamePattern(String name) {
        // Runs of ordinary characters are gathered in literal and quoted as a block, so characters
        // such as '.', '(' or '+' in a folder name match only themselves.
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                // '*' becomes ".*" (any run, including none) and '?' becomes "." (exactly one
                // character). For example "a?c*" becomes \Qa\E.\Qc\E.* and matches "ABCdef".
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        // Flushes any trailing literal; without this a name that does not end in a wildcard would
        // lose its last characters.
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        // DOTALL lets the wildcards also cover line terminators, and UNICODE_CASE extends the
        // case-insensitive match beyond ASCII letters.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    /**
     * This method checks the access on Folder Object
     * 
     * @param objectId
     *            Object Id
     * @param accessRight
     *            the access right looked for
     * @param userKey
     *            the key of the user in the permission map
     * @return boolean value whether user has access or not
     * @throws Exception
     *             if the operation fails
     */
    public static boolean hasAccessOnWorkspaceVault(matrix.db.Context context, String objectId, String accessRight, String userKey) throws Exception {
        // A null or empty id is refused before any lookup is done.
        if (null == objectId || "".equalsIgnoreCase(objectId)) {
            throw new IllegalArgumentException();
        }
        boolean hasAccess = false;
        WorkspaceVault vaultObj = (WorkspaceVault) DomainObject.newInstance(context, DomainConstants.TYPE_WORKSPACE_VAULT);
        vaultObj.setId(objectId);
        // get vault type and State...
        DomainObject domainObj = DomainObject.newInstance(context, objectId);
        StringList objselectable = new StringList();
        objselectable.addElement(DomainConstants.SELECT_TYPE);
        objselectable.addElement(DomainConstants.SELECT_CURRENT);
        objselectable.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS);
        Map map = domainObj.getInfo(context, objselectable);

        String state = (String) map.get(DomainConstants.SELECT_CURRENT);
        String type = (String) map.get(DomainConstants.SELECT_TYPE);

        // The permission map is read before the state check, so it is fetched even for folders
        // that the next branch denies outright.
        Map userPermissionMap = vaultObj.getUserPermissions(context);

        // A controlled folder in the "release" state, compared case-insensitively, is always
        // denied, whatever rights the user holds and without the checkAccess fallback.
        if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_CONTROLLED_FOLDER) && state.equalsIgnoreCase("release")) {
            hasAccess = false;
        } else {
            if (null != userPermissionMap) {
                // rights of the user, keyed by user
                String userRights = (String) userPermissionMap.get(userKey);
                /*
                 * FOR USER RIGHTS R, W, C or D
                 */
                if (ProgramCentralUtil.isNotNullString(userRights) && ProgramCentralUtil.isNotNullString(accessRight) && userRights.contains(accessRight)) {
                    hasAccess = true;
                } else {
                    hasAccess = false;
                }
            }
            if (!hasAccess) {
                // When the permission map gives no grant, or is null, the result falls back to the
                // object's own access check.
                hasAccess = vaultObj.checkAccess(context, (short) 1);
            }
        }
        return hasAccess;
    }

    /**
     * check to show Add Folder Commands. In Folder Role/Member Access View ,add desktop commands should not be shown
     *
     * @param context
     *            @ Map{"selectedTable" -> Table name}
     * @return boolean
     */

    public static boolean isFolderRoleOrMemberAccessView(matrix.db.Context context, Map table) {
        // default
        boolean showAddCommand = true;
        // Returns false only for the two folder access-view tables, compared case-insensitively.
        // Any other table name, or a map without "selectedTable", gives true.
        String selectedTableName = (String) table.get("selectedTable");
        if (("PMCFolderMemberAccessViewTable".equalsIgnoreCase(selectedTableName)) || ("PMCFolderRoleAccessViewTable".equalsIgnoreCase(selectedTableName))) {
            showAddCommand = false;
        }
        return showAddCommand;
    }

    /**
     * Gets Ownership Access Summary Info
     *
     * @param context
     * @param folderId
     *            ~ Folder Id
     * 
     * @return Map<String, Map>
     * @throws MatrixException
     */
    public static Map<String, Map> getFolderOwnershipAccessInfo(matrix.db.Context context, String folderId) throws MatrixException {
        // The result is keyed by role, or by person name for person project roles. Two entries
        // with the same key leave only the later one.
        Map accessMap = new HashMap();
        MapList ownerAccessSummary = null;
        try {
            // Get the Ownership Info of the given vault
            ownerAccessSummary = DomainAccess.getAccessSummaryList(context, folderId, true);

            // returning empty map for search results
            if (ownerAccessSummary == null) {
                // A null summary yields an empty map rather than an exception.
                return new HashMap();
            }
            // get all project roles from MQL
            StringList roles = StringUtil.split(MqlUtil.mqlCommand(context, "list role $1", new String[] { "*_PRJ" }), "\n");
            StringList projectRoles = new StringList();
            if (roles != null) {
                projectRoles = roles;
            }

            Iterator itr = ownerAccessSummary.iterator();
            while (itr.hasNext()) {
                Map each = (Map) itr.next();
                String sidKey = (String) each.get("id");

                // Hide primary ownership
                if ("Primary".equalsIgnoreCase((String) each.get("comment"))) {
                    continue;
                }
                // sidKey ---> id:organization:role:comment.
                StringList sidList = FrameworkUtil.splitString(sidKey, ":");

                String id = (String) sidList.remove(0);
                String organization = (String) sidList.remove(0);
                String role = (String) sidList.remove(0);
                String comment = (String) sidList.remove(0);

                // Marks ownership held on this folder itself, compared case-insensitively, as
                // against entries whose id names another object.
                if (folderId.equalsIgnoreCase(id)) {
                	each.put(KEY_IS_DIRECT_OWNERSHIP, "true");
                	
                }
                // The summary's own entry maps are changed in place and returned as the values,
                // not copies of them.
                each.put("ownershipId", id);
                each.put("ownershipOrg", organization);
                each.put("ownershipProject", role);
                each.put("ownershipComment", comment);

                String key = role;
                if (projectRoles.contains(role)) {
                    // person project role: the person name is the part before the last "_"
                    String ownerName = role.substring(0, (role.lastIndexOf("_")));
                    each.put("personName", ownerName);
                    each.put("isPersonOwnership", "true");
                    key = ownerName;
                }
                accessMap.put(key, each);
            }
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return accessMap;
    }

    /**
     * Method to create Top Folder/Subfolder
     *
     * @param context
     *            @ JSONObject{"folderToAdd" -> Number of folder to add ,"folderType" -> Folder type,"parentId" -> Parent ID} "folderAccessType" -> Folder Access
     *            Type "isWorkspaceVault" ->Is Workspace Vault"
     * @return StringList
     */
    public StringList create(Context context, JSONObject createData) throws MatrixException {
        DomainObject folderObject;

        String parentId = "";
        String parentRel = DomainConstants.RELATIONSHIP_PROJECT_VAULTS;
        String expandId = "";
        Map attributeMap = new HashMap();
        String autoname;
        StringList parentIDList = new StringList();

        String folderType = createData.getString("folderType");
        // folderToAdd must parse as an int, or a NumberFormatException escapes; zero or a negative
        // count creates nothing.
        int folderToAdd = Integer.parseInt(createData.getString("folderToAdd"));
        String parentID = createData.getString("parentId");
        String folderAccessType = createData.getString("folderAccessType");
        String isWorkspace = createData.getString("isWorkspaceVault");
        String accessType = "";
        // Getting access type of Added element either Inherited or Specific..
        if (ProgramCentralUtil.isNotNullString(folderAccessType)) {
            // "Yes" in any case gives Inherited, any other non-empty value gives Specific, and an
            // empty or missing value defaults to Inherited.
            accessType = folderAccessType.equalsIgnoreCase("Yes") ? "Inherited" : "Specific";
        } else {
            accessType = "Inherited";
        }
        attributeMap.put(DomainObject.ATTRIBUTE_ACCESS_TYPE, accessType);

        if (ProgramCentralUtil.isNullString(folderType)) {
            folderType = DomainObject.TYPE_WORKSPACE_VAULT;
        }

        // Checking if parentID not empty.

        if (ProgramCentralUtil.isNotNullString(parentID)) {
            DomainObject parentObj = DomainObject.newInstance(context, parentID);

            if ("true".equalsIgnoreCase(isWorkspace)) {
                // Under a workspace-vault parent the new folders are sub-vaults; otherwise they
                // use the project-vaults relationship.
                parentRel = DomainConstants.RELATIONSHIP_SUB_VAULTS;
            }
            String policyName;
            if (folderType.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER)) {
                policyName = DomainObject.POLICY_CONTROLLED_FOLDER;
            } else {
                policyName = DomainObject.POLICY_WORKSPACE_VAULT;
            }
            folderObject = DomainObject.newInstance(context);

            // One DomainObject is reused for every folder. Each pass creates, sets the access
            // type, connects to the parent and then reads the id, so the id list follows creation
            // order.
            for (int count = 0; count < folderToAdd; count++) {
                autoname = getFolderAutoName(context, folderType, policyName);
                folderObject.createObject(context, folderType, autoname, null, policyName, null);
                folderObject.setAttributeValues(context, attributeMap);

                folderObject.connect(context, parentRel, parentObj, true);
                expandId = folderObject.getId(context);

                if (folderType.equalsIgnoreCase(ProgramCentralConstants.TYPE_CONTROLLED_FOLDER)) {
                    // Controlled folders also get their Title set to the generated name.
                    folderObject.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, autoname);
                }
                parentIDList.addElement(expandId);
            }
        }

        // Holds the ids of the folders created, in order; the name parentIDList does not mean
        // these are parent ids.
        return parentIDList;
    }

    /**
     * This method is used to AutoName the folders as per folder type. 
     *
     * @param context
     *            , String type, String policy
     * @throws FrameworkException
     */
    private String getFolderAutoName(Context context, String type, String policy) throws FrameworkException {
        // The autoname call is given the symbolic names of the type and policy, looked up through
        // PropertyUtil, rather than the display names.
        String autoName = FrameworkUtil.autoName(context, PropertyUtil.getAliasForAdmin(context, "Type", type, true), null,
                PropertyUtil.getAliasForAdmin(context, "Policy", policy, true), null, null, true, false);
        if (type.equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT)) {
            // Workspace vaults get a "WF" prefix and controlled folders "CF"; any other type keeps
            // the generated name unchanged.
            autoName = "WF" + autoName;
        } else if (type.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER)) {
            autoName = "CF" + autoName;
        }
        return autoName;
    }	
	/**
     * This method is used to refresh the Folder structure after the object is deleted/added from/to the folder structure
     *
     * @param context
     *            , DomainObject , StringList, JsonObject
     * @throws Exception
     */
    public String refreshFolderStructure(Context context, DomainObject folderObj, StringList idList, JSONObject createData) throws Exception {
        String data = "";
        String folderRel = createData.getString("relationship");
        String Relfolder = createData.getString("folderType");
        String rowId = createData.getString("rowId");
        String pId = createData.getString("parentId");
        StringList relSelect = new StringList(1);
        relSelect.addElement(DomainConstants.SELECT_ID);

        StringList relRelationshipSelect = new StringList(1);
        relRelationshipSelect.addElement("id[connection]");
        // Expands the folder one level over the given relationship and type, keeping only objects
        // whose id is in the comma-joined idList, and also selects each connection id.
        MapList mlRelatedObject = folderObj.getRelatedObjects(context, folderRel, Relfolder, relSelect, relRelationshipSelect, false, true, (short) 1,
                "(" + SELECT_ID + " matchlist \"" + FrameworkUtil.join(idList, ",") + "\" \",\")", null, 0);
        boolean fromRMB = false;
        data = data + "<mxRoot>";
        data = data + "<action><![CDATA[add]]></action>";
        // Every payload is marked committed with fromRMB false, and its action is always add.
        data = data + "<data status=\"committed\" fromRMB=\"" + fromRMB + "\"" + " >";
        for (int innr = 0; innr < mlRelatedObject.size(); innr++) {
            Map column = (Map) mlRelatedObject.get(innr);
            String value = (String) column.get(DomainConstants.SELECT_ID);
            String relIdVal = (String) column.get("id[connection]");
            // One item per related object carries the object id, the connection id, the parent id
            // from the request and the row to paste below. An empty result gives a data element
            // with no items.
            data = data + "<item oid=\"" + value + "\" relId=\"" + relIdVal + "\" pid=\"" + pId + "\" direction=\"\" pasteBelowToRow=\"" + rowId + "\" />";
        }
        data = data + "</data>";
        data += "</mxRoot>";

        return data;
    }  
}
