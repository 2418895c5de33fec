/*
 * Program-side helpers for workspace folders, built on WorkspaceVault: they read folder data
 * through one shared list of selectables, look up sibling folders by name, check folder access and
 * summarize its ownership entries. The two create overloads and the two refreshFolderStructure
 * overloads take a JSONObject, copy the fields they need into a javax.json JsonObject and delegate
 * to the JsonObject version. create makes folders under a parent and connects them.
 * refreshFolderStructure then turns chosen child ids into an XML "add" payload that places those
 * rows beneath a given row. Every static method works only from its arguments and shares no
 * mutable state.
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

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Most helpers here are static and need only a Context; the instance create and refresh methods
 * use no fields of this object.
 */
public class PMCWorkspaceVault extends WorkspaceVault {

	/**
	 * Map key set to "true" by getFolderOwnershipAccessInfo when an access entry's first id part
	 * equals the folder id itself.
	 */
	public static final String KEY_IS_DIRECT_OWNERSHIP = "isDirectOwnership";
	
	/**
	 * Default constructor.
	 */
	public PMCWorkspaceVault() {

	}

	/**
	 * Constructs a new type PMCWorkspaceVault object based on an object id.
	 * 
	 * @param id
	 *            the unique object id associated with the type PMCWorkspaceVault object.
	 */
	public PMCWorkspaceVault(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructs a new type PMCWorkspaceVault object based on an business object.
	 * 
	 * @param bo
	 *            the business object associated with the PMCWorkspaceVault
	 * @throws Exception
	 *             if the operation fails.
	 */
	public PMCWorkspaceVault(BusinessObject bo) throws Exception {
		super(bo);
	}

	/**
	 * Builds a new list on every call, so a caller may add to it without affecting others;
	 * getFolderInfoMap reads values back with these same keys, so a selectable added here must
	 * also be copied there to appear in its map.
	 */
	public static StringList getPMCFolderSelectableList() {
		StringList folderSelects = new StringList();
		folderSelects.add(DomainConstants.SELECT_ID);
		folderSelects.add(DomainConstants.SELECT_TYPE);
		folderSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
		folderSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
		folderSelects.add(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
		folderSelects.add(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
		folderSelects.add(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
		folderSelects.add(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
		folderSelects.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
		folderSelects.add(DomainConstants.SELECT_CURRENT);
		folderSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE);
		folderSelects.add(ProgramCentralConstants.SELECT_VAULTED_DOCUMENT_REV2_REL_ID);
		return folderSelects;
	}

	/**
	 * Fetches all ids in one bulk select rather than one query per id, and returns one map per
	 * returned object in iterator order; any failure, including an invalid id, surfaces as a
	 * MatrixException wrapping the cause.
	 */
	public static MapList getPMCFolderData(Context context, String[] folderOids) throws MatrixException {
		BusinessObjectWithSelectItr objectListItr = null;
		MapList dataList = new MapList();
		StringList folderSelects = getPMCFolderSelectableList();
		try {
			BusinessObjectWithSelectList objList = BusinessObject.getSelectBusinessObjectData(context, folderOids,
					folderSelects);
			objectListItr = new BusinessObjectWithSelectItr(objList);
			while (objectListItr.next()) {
				Map dataMap = new HashMap();
				dataList.add(getFolderInfoMap(objectListItr.obj()));
			}
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
		return dataList;
	}

	/**
	 * Copies each selected value into a map keyed by its selectable string; a null row yields an
	 * empty map rather than null, so callers can always call get on the result.
	 */
	protected static Map getFolderInfoMap(BusinessObjectWithSelect bows) {
		Map folderInfoMap = new HashMap();
		if (null != bows) {
			String id = bows.getSelectData(DomainConstants.SELECT_ID);
			String isProjectSpace = bows.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			String isProjectConcept = bows.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
			String isProjectTemplate = bows.getSelectData(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE);
			String isWorkspaceVault = bows.getSelectData(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
			String isControlledFolder = bows.getSelectData(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
			String isDocuments = bows.getSelectData(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
			String isVersionObject = bows.getSelectData(CommonDocument.SELECT_IS_VERSION_OBJECT);
			String current = bows.getSelectData(DomainConstants.SELECT_CURRENT);
			String title = bows.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE);
			String vaultedDocumentRev2RelId = bows
					.getSelectData(ProgramCentralConstants.SELECT_VAULTED_DOCUMENT_REV2_REL_ID);

			folderInfoMap.put(DomainConstants.SELECT_ID, id);
			folderInfoMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE, isProjectSpace);
			folderInfoMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT, isProjectConcept);
			folderInfoMap.put(ProgramCentralConstants.SELECT_IS_PROJECT_TEMPLATE, isProjectTemplate);
			folderInfoMap.put(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT, isWorkspaceVault);
			folderInfoMap.put(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER, isControlledFolder);
			folderInfoMap.put(ProgramCentralConstants.SELECT_IS_DOCUMENTS, isDocuments);
			folderInfoMap.put(CommonDocument.SELECT_IS_VERSION_OBJECT, isVersionObject);
			folderInfoMap.put(DomainConstants.SELECT_CURRENT, current);
			folderInfoMap.put(ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE, title);
			folderInfoMap.put(ProgramCentralConstants.SELECT_VAULTED_DOCUMENT_REV2_REL_ID, vaultedDocumentRev2RelId);
		}
		return folderInfoMap;
	}

	/**
	 * Single-id variant: a null or empty id is rejected with IllegalArgumentException before any
	 * database call, and the map comes straight from getInfo keyed by the shared selectables.
	 */
	public static Map getPMCFolderData(Context context, String objectID) throws MatrixException {
		if (ProgramCentralUtil.isNullString(objectID))
			throw new IllegalArgumentException("Object id is Null");

		StringList folderSelects = getPMCFolderSelectableList();
		DomainObject folderObject = DomainObject.newInstance(context);
		folderObject.setId(objectID);
		Map dataMap = folderObject.getInfo(context, folderSelects);

		return dataMap;
	}

	/**
	 * Searches one level in both directions over project and sub-vault links for workspace vaults
	 * whose name matches vaultName and whose type is not a controlled folder; an empty list means
	 * no neighbouring folder matched the name.
	 */
	public static MapList getUniqueWorkspaceVaultInfo(Context context, String objectId, String vaultName)
			throws MatrixException {
		if (ProgramCentralUtil.isNullString(objectId) || ProgramCentralUtil.isNullString(vaultName))
			throw new IllegalArgumentException("Folder Id, Name is Null");

		MapList relBusList = null;
		try {
			String relPattern = DomainConstants.RELATIONSHIP_PROJECT_VAULTS + ","
					+ DomainConstants.RELATIONSHIP_SUB_VAULTS;
			String objectPattern = DomainConstants.TYPE_WORKSPACE_VAULT;
			// The name is escaped before it is embedded between double quotes so a quote or
			// backslash in a user-entered folder name cannot end the quoted where value early.
			String objectWhere = DomainConstants.SELECT_NAME + " ~~ \"" + quoteWhereValue(vaultName) + "\" && "
					+ DomainConstants.SELECT_TYPE + " !~~ " + "\"" + DomainObject.TYPE_CONTROLLED_FOLDER + "\"";
			String relationshipWhere = "";
			StringList objectSelect = new StringList();
			objectSelect.add(DomainConstants.SELECT_NAME);
			objectSelect.add(DomainConstants.SELECT_TYPE);

			DomainObject obj = DomainObject.newInstance(context);
			obj.setId(objectId);
			relBusList = obj.getRelatedObjects(context, relPattern, objectPattern, objectSelect, null, true, true,
					(short) 1, objectWhere, relationshipWhere, 0);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new MatrixException(ex);
		}

		return relBusList;
	}

	private static String quoteWhereValue(String value) {
		// Backslashes are doubled before quotes are escaped; the other order would double the
		// backslash just added for each quote. Example: a"b becomes a\"b, and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	
  /**
   * Returns false at once for a controlled folder in the "release" state. Otherwise access is
   * granted if the permission string stored under accessCommand contains accessType. Example: a
   * value "read,modify" with accessType "modify" gives true. If that lookup fails, the result
   * falls back to checkAccess on the folder.
   */
  public static  boolean hasAccessOnWorkspaceVault(Context context, String folderId, String accessType, String accessCommand) throws Exception{
    	// A null or empty id is rejected before any lookup.
    	if(null == folderId || "".equalsIgnoreCase(folderId)){
    		throw new IllegalArgumentException();
    	}
    	boolean hasAccess = false;
    	// Two objects are used for the same id: the typed WorkspaceVault supplies user permissions
    	// and checkAccess, and the plain DomainObject supplies type and state.
    	WorkspaceVault folder = (WorkspaceVault) DomainObject.newInstance(context,DomainConstants.TYPE_WORKSPACE_VAULT);
    	folder.setId(folderId);
    	DomainObject workspaceVault=DomainObject.newInstance(context,folderId);
		StringList selectable=new StringList();
		selectable.addElement(DomainObject.SELECT_TYPE);
		selectable.addElement(DomainObject.SELECT_CURRENT);
		selectable.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS);
		Map workspaceVaultInfo=workspaceVault.getInfo(context,selectable);
		String folderState =(String) workspaceVaultInfo.get(DomainObject.SELECT_CURRENT);
		String folderType =(String) workspaceVaultInfo.get(DomainObject.SELECT_TYPE);
    	Map userPermissions = folder.getUserPermissions(context);
    	if(folderType.equalsIgnoreCase(ProgramCentralConstants.TYPE_CONTROLLED_FOLDER) && folderState.equalsIgnoreCase("release"))
    	{
    		hasAccess = false;
    	}else{
	    	if(null != userPermissions) {
	    		String sUserAccess = (String)userPermissions.get(accessCommand);
	    		// contains is a substring test, so the order of the entries in the permission
	    		// string does not matter; a null or empty access string or accessType never grants
	    		// access here.
	    		if(ProgramCentralUtil.isNotNullString(sUserAccess) && ProgramCentralUtil.isNotNullString(accessType) && sUserAccess.contains(accessType)){
	    			hasAccess = true;
	    		}
	    	}
	    	if(!hasAccess) {
	    		hasAccess = folder.checkAccess(context, (short) 1);
	    	}
    	}
    	return hasAccess;
    }

    /**
     * Returns false only when selectedTable names one of the two folder access-view tables,
     * compared ignoring case; any other value, including a missing one, returns true.
     */
    public static boolean isFolderRoleOrMemberAccessView(Context context, Map programMap){
  	  boolean showEdit = true;
  	  String selectedTable =(String)programMap.get("selectedTable");
  	  if("PMCFolderMemberAccessViewTable".equalsIgnoreCase(selectedTable) || "PMCFolderRoleAccessViewTable".equalsIgnoreCase(selectedTable)){
  		  showEdit = false;
  	  }
  	  return showEdit;
    }
    
    /**
     * Builds a map from role or person name to its access-summary entry, adding parsed ownership
     * fields to each entry in place. A null summary list yields an empty map.
     */
    public static Map<String,Map> getFolderOwnershipAccessInfo(Context context, String folderId) throws MatrixException{
		
		Map mOwnerships = new HashMap();
		try	{
			MapList ownershipsList = DomainAccess.getAccessSummaryList(context,folderId, true);
			if (ownershipsList == null) {
				return new HashMap();
			}
			
		    // Lists every role whose name ends in "_PRJ"; these names mark entries that stand for
		    // a single person rather than a role.
		    String projectRolesListStr = MqlUtil.mqlCommand(context,"list role $1", new String []{"*" + "_PRJ"});
		    StringList projectRolesList = StringUtil.split(projectRolesListStr, "\n");
		    
			if(projectRolesList == null) {
				projectRolesList = new StringList();
			}
			
			for (Iterator it1 = ownershipsList.iterator(); it1.hasNext();) {
				Map mOwnership = (Map) it1.next();
				String ownership = (String) mOwnership.get("id");

				String comment = (String) mOwnership.get("comment");
				// Entries whose comment is "Primary" are left out of the result entirely.
				if ("Primary".equalsIgnoreCase(comment))
				{
					continue;
				}
				// The id must hold at least four colon-separated parts (person id, organization,
				// project role, comment); fewer makes remove throw, and that error is rethrown as
				// a MatrixException.
				StringList slOwnership = FrameworkUtil.splitString(ownership, ":");

				String personId    = (String) slOwnership.remove(0);
				String organization = (String) slOwnership.remove(0);
				String projectRole = (String) slOwnership.remove(0);
				String ownershipComment = (String) slOwnership.remove(0);

				if (folderId.equalsIgnoreCase(personId)) {
					mOwnership.put(KEY_IS_DIRECT_OWNERSHIP, "true");
				}
					
				
				mOwnership.put("ownershipId",personId);
				mOwnership.put("ownershipOrg",organization);
				mOwnership.put("ownershipProject",projectRole);
				mOwnership.put("ownershipComment",ownershipComment);
				
				String roleOrPerson = projectRole;
				
				// For a per-person "_PRJ" role the person name is the text before the last
				// underscore. Example: "abc_PRJ" gives "abc", which then becomes the map key.
				if (projectRolesList.contains(projectRole)) {
					int pos = projectRole.lastIndexOf("_");
					String personName = projectRole.substring(0, pos);
					mOwnership.put("personName", personName);
					mOwnership.put("isPersonOwnership", "true");
					roleOrPerson = personName;
				}
				// Entries that resolve to the same key overwrite each other, so the last one in
				// summary order wins.
				mOwnerships.put(roleOrPerson, mOwnership);
			}
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return mOwnerships;
	}
    
    /**
     * "folderToAdd" carries the number of copies and must parse as an integer in the delegate.
     * "autonameCheck" defaults to "True" when absent. "folderName" is copied only when auto naming
     * is off, since only then does the delegate read it.
     */
    public  StringList create(Context context,JSONObject jsonDataObj)throws MatrixException
    {
    	JsonObjectBuilder jsonObject=Json.createObjectBuilder();
		String objectId=jsonDataObj.getString("folderType");
		String autoNameCheck=jsonDataObj.getString("folderToAdd") ;
		String strObjectId=jsonDataObj.getString("parentId");
		String folderAccessType=jsonDataObj.getString("folderAccessType");
		String isWorkspaceVault=jsonDataObj.getString("isWorkspaceVault");
		jsonObject.add("folderType", objectId);
		jsonObject.add("folderToAdd", autoNameCheck);
		jsonObject.add("parentId", strObjectId);
		jsonObject.add("folderAccessType", folderAccessType);
		jsonObject.add("isWorkspaceVault", isWorkspaceVault);
		String autonameFlag=jsonDataObj.contains("autonameCheck") ? jsonDataObj.getString("autonameCheck") : "True";
		jsonObject.add("autonameCheck", autonameFlag);
		if (!"True".equalsIgnoreCase(autonameFlag)) {
			jsonObject.add("folderName", jsonDataObj.getString("folderName"));
		}
		JsonObject jsonOb=jsonObject.build();
		return create(context,jsonOb);
    }	
    /**
     * Creates "folderToAdd" folders under the parent and returns their new ids in creation order.
     * A missing parent id or a count of zero or less creates nothing and returns an empty list.
     */
    public StringList create(Context context, JsonObject programMap) throws MatrixException {
    	StringList objectIdList = new StringList();
        DomainObject object = null;
        String sFolderId = "";
        String sRelName = DomainConstants.RELATIONSHIP_PROJECT_VAULTS;
        String autoName = "";
        String policy = "";
        String newId = null;
        String strErrorMessage = "";
        Map attrMap = new HashMap();
        
        String objectType 			= programMap.getString("folderType");
        String strObjectId 			= programMap.getString("parentId");
        String autoNameCheck 		= programMap.getString("autonameCheck");
        String strFolderStatus 		= programMap.getString("folderAccessType");
        String strWsvFolderToken 	= programMap.getString("isWorkspaceVault");
        // A non-numeric count throws NumberFormatException before anything is created.
        int copies 					= Integer.parseInt(programMap.getString("folderToAdd"));
        // Any non-empty status other than "Inherited" (compared ignoring case) becomes "Specific".
        // Example: "inherited" becomes "Inherited", "Restricted" becomes "Specific", and an empty
        // value becomes "Inherited".
        String folderAccessType 	= ProgramCentralUtil.isNotNullString(strFolderStatus) ? (strFolderStatus.
        		equalsIgnoreCase("Inherited") ? "Inherited" : "Specific") : "Inherited";

        attrMap.put(DomainConstants.ATTRIBUTE_ACCESS_TYPE, folderAccessType);


        // check the type for policy assignment
        if (ProgramCentralUtil.isNullString(objectType)) {
            objectType = DomainConstants.TYPE_WORKSPACE_VAULT;
        }

        if (ProgramCentralUtil.isNotNullString(strObjectId)) {
            DomainObject parent = DomainObject.newInstance(context, strObjectId);

            // A parent that is itself a folder links the new folder by the sub-vault relationship;
            // otherwise the project-vault relationship is kept.
            if ("true".equalsIgnoreCase(strWsvFolderToken)) {
                sRelName = DomainConstants.RELATIONSHIP_SUB_VAULTS;
            }

            if (DomainObject.TYPE_CONTROLLED_FOLDER.equalsIgnoreCase(objectType)) {
                policy = DomainObject.POLICY_CONTROLLED_FOLDER;
            } else {
                policy = DomainObject.POLICY_WORKSPACE_VAULT;
            }

            // One DomainObject instance is reused for every copy, so each new id is read right
            // after its creation and connection, before the next iteration creates another object.
            object = DomainObject.newInstance(context);
            int startCounter = 0;

            for (int jCtr = startCounter; jCtr < copies; jCtr++) {
                strErrorMessage = "";
                // With auto naming on, each copy gets a freshly generated name; with it off, every
                // copy reuses the same folderName.
                if ("True".equalsIgnoreCase(autoNameCheck)) {
                    autoName = getFolderAutoName(context, objectType, policy);
                } else {
                    autoName = programMap.getString("folderName");
                }

                try {
                    object.createObject(context, objectType, autoName, null, policy, null);
                    object.setAttributeValues(context, attrMap);
                    // The new folder is connected after creation and attribute setup; a failure at
                    // any step prints the trace and rethrows, ending the loop with the folders
                    // already made still in place.
                    object.connect(context, sRelName, parent, true);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

                newId = object.getId(context);

                // Only controlled folders also get their Title set to the generated or given name.
                if (objectType.equalsIgnoreCase(ProgramCentralConstants.TYPE_CONTROLLED_FOLDER)) {
                	object.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, autoName);
                }
                objectIdList.addElement(newId);
            }
        }
        return objectIdList;
    }

    /**
     * Generates a name from the admin aliases of the type and policy, then prefixes "WF" for a
     * workspace vault or "CF" for a controlled folder; other types keep the generated name
     * unchanged.
     */
    private String getFolderAutoName(Context context, String strType, String strPolicyId) throws FrameworkException {
        String autoName = FrameworkUtil.autoName(context,
                PropertyUtil.getAliasForAdmin(context, "Type", strType, true),
                null,
                PropertyUtil.getAliasForAdmin(context, "Policy", strPolicyId, true),
                null,
                null,
                true,
                false);
        if (strType.equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT)) {
			autoName = "WF" + autoName;
		} else if((strType.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER))) {
			autoName = "CF" + autoName;
		}


        return autoName;
    }
    
    
    /**
     * Copies relationship, folder type, row id and parent id into a JsonObject and delegates; all
     * four keys must be present in the input.
     */
    public String refreshFolderStructure(Context paramContext, DomainObject paramDomainObject, StringList paramStringList, JSONObject paramJsonDataObj) throws Exception
    {
    	JsonObjectBuilder jsonObject=Json.createObjectBuilder();
		String relationship=paramJsonDataObj.getString("relationship");
		String strCommand=paramJsonDataObj.getString("folderType") ;
		String structureId=paramJsonDataObj.getString("rowId");
		String folderId=paramJsonDataObj.getString("parentId");
		jsonObject.add("relationship", relationship);
		jsonObject.add("folderType", strCommand);
		jsonObject.add("rowId", structureId);
		jsonObject.add("parentId", folderId);
		JsonObject jsonOb=jsonObject.build();
		return refreshFolderStructure(paramContext,paramDomainObject,paramStringList,jsonOb);
    }	
    
    /**
     * Returns an XML "add" message with one item per matching child of paramFolderObject. Each
     * item carries the child's id, its connection id, parentId as pid and rowId as the row to
     * paste below.
     */
    public String refreshFolderStructure(Context paramContext, DomainObject paramFolderObject, StringList paramIds, JsonObject jsonDataObj) throws Exception
    {
        String strResult = "";
        
		String relationship=jsonDataObj.getString("relationship");
		String strCommand=jsonDataObj.getString("folderType") ;
		String structureId=jsonDataObj.getString("rowId");
		String folderId=jsonDataObj.getString("parentId");

        StringList paramStringList = new StringList(1);
        paramStringList.addElement(DomainConstants.SELECT_ID);

        StringList objectSelect = new StringList(1);
        objectSelect.addElement("id[connection]");

        // Follows one level outward over the given relationship and type patterns. It keeps only
        // children whose id is in paramIds (joined with commas for matchlist) and reads the
        // connection id as a relationship select. Ids with no matching connection produce no item.
        MapList slObjats = paramFolderObject.getRelatedObjects(paramContext, relationship, strCommand, paramStringList, objectSelect, false, true, (short)1, "(" + DomainConstants.SELECT_ID + " matchlist \"" + FrameworkUtil.join(paramIds, ",") + "\" \",\")", null, 0);

        StringBuilder requestXml = new StringBuilder("<mxRoot>");
        requestXml = requestXml.append("<action><![CDATA[add]]></action>");
        // The data element is always marked committed and fromRMB true; with no matches the
        // message holds just this wrapper and no items.
        requestXml = requestXml.append("<data status=\"committed\" fromRMB=\"" + true + "\"" + " >");

        for (int i = 0; i < slObjats.size(); i++)
        {
            Map map = (Map)slObjats.get(i);
            String sFolderFileObjectId = (String)map.get(DomainConstants.SELECT_ID);
            String sFolderFileRelId = (String)map.get("id[connection]");
            // Ids are written into the attributes as they are, without XML escaping; direction is
            // always left empty.
            requestXml = requestXml.append("<item oid=\"" + sFolderFileObjectId + "\" relId=\"" + sFolderFileRelId + "\" pid=\"" + folderId + "\" direction=\"\" pasteBelowToRow=\"" + structureId + "\" />");
        }

        requestXml = requestXml.append("</data></mxRoot>");

        return requestXml.toString();
    }

}
