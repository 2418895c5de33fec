package com.calnera.apps.team;

import com.calnera.apps.common.BuyerDesk;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.Workspace;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * This class represents the Template Object in eMatrix system which is
 * of type Template Object.
 */
@Deprecated
public class WorkspaceTemplate extends DomainObject {

    private static final long serialVersionUID = 157706909075580563L;

    
    /**
     * constructor creates a new DomainObject representing the template object
     */

    @Deprecated
    public WorkspaceTemplate() {
    	// No implementation
	}

    /**
     * constructor creates a WorkspaceTemplate object given the Id.
     *
     * @param templateId, The String object representing a id.
     * @throws Exception if the operation fails
     */
    @Deprecated
    public WorkspaceTemplate(String templateId) throws Exception {
        super(templateId);
    }
    
    /**
     * constructor creates a WorkspaceTemplate object given the BusinessObject.
     *
     * @param businessObject, The BusinessObject representing the template object.
     * @throws Exception if the operation fails
     */
    @Deprecated
    public WorkspaceTemplate(BusinessObject businessObject)
        throws Exception {
        super(businessObject);
    }

    /**
     * To create the WorkspaceTemplate object
     *
     * @param context, Represents the matrix context object
     * @param workspaceTemplateName, The String object representing the source workspace id.
     * @param description, The String object used as the template name.
     * @param includeRoster, whether workspace members are copied.
     * @param includeBuyerDesk, whether assigned buyers are copied.
     * @param includeFolders, whether folders are copied.
     * @param availability, The String object representing availability.
     * @return the id of the created template
     * @throws FrameworkException if the operation fails
     */

    @Deprecated
    public String createWorkspaceTemplate(Context context, String workspaceTemplateName, String description,boolean includeRoster,boolean includeBuyerDesk, boolean includeFolders, String availability) throws FrameworkException
    {
    	// New templates start at revision "1". The description argument becomes the template name,
    	// and the source workspace id arrives in workspaceTemplateName.
    	String state = "1";
        DomainObject objWorkspaceTemplate = null;
        DomainObject workspaceTemplate = null;
   		Workspace workspace = (Workspace)DomainObject.newInstance(context, TYPE_WORKSPACE,"Team");

    	objWorkspaceTemplate = DomainObject.newInstance(context);
	    objWorkspaceTemplate.createObject(context, TYPE_WORKSPACE_TEMPLATE, description, state, POLICY_WORKSPACE_TEMPLATE, getVault());
	    workspaceTemplate = objWorkspaceTemplate;
	    
	    
        //remove the existing relationship of choosen workspace to other Templates.
        workspace.setId(workspaceTemplateName);
        // Only the single template id returned by getInfo is disconnected before the new link is
        // made. A null result means the workspace had no template link.
        String templateid = workspace.getInfo(context,"to["+RELATIONSHIP_WORKSPACE_TEMPLATE+"].from.id");
        if(templateid != null){
        	DomainObject workspaceTemplate1 = DomainObject.newInstance(context,templateid,"Team");
        	try {
				workspaceTemplate1.disconnect(context,new RelationshipType(RELATIONSHIP_WORKSPACE_TEMPLATE),true, workspace);
			} catch (MatrixException e) {
				throw new FrameworkException(e);
			}
        }
        workspaceTemplate.connectTo(context,RELATIONSHIP_WORKSPACE_TEMPLATE,workspace);
        
        String oId;
        if(includeRoster){
        	addMembersToTemplate(context, objWorkspaceTemplate,workspace,includeBuyerDesk);
        }

        if(includeFolders){
        	// Creation clones folders with linkContent true. Revision uses the four-argument
        	// overload, which passes false.
        	addFoldersToTemplate(context, objWorkspaceTemplate,workspace, includeRoster, true);
            // This must follow the clone, because it only touches folders already connected to the
            // template. The source workspace id is passed as the scope.
            setFolderAccess(context, objWorkspaceTemplate.getObjectId(), workspaceTemplateName, availability);
        }

        // Availability is applied last, against the current user's company, so it acts on the
        // finished template.
        setAvailability(context, availability, Person.getPerson(context).getCompany(context), workspaceTemplate);
        oId = workspaceTemplate.getObjectId();
        return oId;
    }
    
    
    /**
     * To Revise the WorkspaceTemplate object
     *
     * @param context, Represents the matrix context object
     * @param strObjectIds, The String object representing the template id.
     * @param workspaceTemplateName, The String object representing the source workspace id.
     * @param description, The String object representing a description.
     * @param includeRoster, whether workspace members are copied.
     * @param includeBuyerDesk, whether assigned buyers are copied.
     * @param includeFolders, whether folders are copied.
     * @param availability, The String object representing availability.
     * @return the id of the new revision
     * @throws FrameworkException if the operation fails
     */
    @Deprecated
    public String reviseWorkspaceTemplate(Context context,String strObjectIds,  String workspaceTemplateName, String description,
                                          boolean includeRoster,boolean includeBuyerDesk,
                                          boolean includeFolders, String availability) throws FrameworkException
    {

        DomainObject workspaceTemplate = null;
   		Workspace workspace = (Workspace)DomainObject.newInstance(context, TYPE_WORKSPACE, "Team");
        DomainObject templateObject = null;
        String newRevisionId = "";
        Map returnMap;
			// The revision is made from the given template. The old revision is then disconnected
			// from the workspace and the new one connected in its place.
			templateObject = DomainObject.newInstance(context, strObjectIds, "Team");
			workspace.setId(workspaceTemplateName);
			returnMap = templateObject.createRevision(context);
			newRevisionId = (String) returnMap.get(DomainConstants.SELECT_ID);
	        workspaceTemplate = DomainObject.newInstance(context, newRevisionId, "Team");
	        try {
				templateObject.disconnect(context,new RelationshipType(RELATIONSHIP_WORKSPACE_TEMPLATE),true,workspace);
			} catch (MatrixException e) {
				throw new FrameworkException(e);
			}
		workspaceTemplate.connectTo(context,RELATIONSHIP_WORKSPACE_TEMPLATE,workspace);

        if(includeRoster){
        	addMembersToTemplate(context, workspaceTemplate,workspace,includeBuyerDesk);
        }else{
        	// Without the roster, all multiple-ownership entries on the new revision are cleared.
        	DomainAccess.clearMultipleOwnership(context, newRevisionId);
        }

        if(includeFolders){
        	addFoldersToTemplate(context, workspaceTemplate,workspace, includeRoster);
            setFolderAccess(context, workspaceTemplate.getObjectId(), workspaceTemplateName, availability);
        }

        setAvailability(context,availability,Person.getPerson(context).getCompany(context), workspaceTemplate);

	    return workspaceTemplate.getObjectId();
    }

    /**
     * This method is used to add all folders from workspace to workspace template.
     *
     * @param context , Represents the matrix context object.
     */
    @Deprecated
    protected void addFoldersToTemplate(Context context, DomainObject wspTemplObj, DomainObject workspaceObj)throws FrameworkException
    {
        addFoldersToTemplate(context, wspTemplObj, workspaceObj, false);
    }

    /**
     * This method is used to add all folders from workspace to workspace template.
     *
     * @param context , Represents the matrix context object.
     */
    @Deprecated
    protected void addFoldersToTemplate(Context context, DomainObject wspTemplObj, DomainObject workspaceObj, boolean roster)throws FrameworkException
    {
        addFoldersToTemplate(context, wspTemplObj, workspaceObj, roster, false);
    }
    
    /**
     * This method is used to add all folders from workspace to workspace template.
     *
     * @param context , Represents the matrix context object.
     */
    @Deprecated
    protected void addFoldersToTemplate(Context context, DomainObject wspTemplObj, DomainObject workspaceObj, boolean roster, boolean linkContent)
            throws FrameworkException {

		StringList sList = new StringList();
		sList.add(SELECT_NAME);
		sList.add(SELECT_ID);

		StringList workspaceVaultSelects = new StringList();
		workspaceVaultSelects.add(SELECT_ID);
		// Only direct folders (level 1) reached by Workspace Vaults or Linked Folders are read.
		// cloneFolderStructure copies each one under the template through Workspace Vaults.
		String workspaceVaultPattern = RELATIONSHIP_WORKSPACE_VAULTS + "," + RELATIONSHIP_LINKED_FOLDERS;
		String vaultPattern = TYPE_PROJECT_VAULT;
		
		MapList workspaceVaults = workspaceObj.getRelatedObjects(context,
				workspaceVaultPattern, vaultPattern, sList, null, false, true, (short) 1, "", "", null, null, null);
		
		for (Iterator itr = workspaceVaults.iterator(); itr.hasNext();) {
			Hashtable workspaceVaultTable = (Hashtable)itr.next();
			String vaultId = (String)workspaceVaultTable.get(SELECT_ID);
			String vaultName = (String)workspaceVaultTable.get(SELECT_NAME);
			WorkspaceVault workspaceVaultObject = (WorkspaceVault)DomainObject.newInstance(context, TYPE_WORKSPACE_VAULT, "Team");
			workspaceVaultObject.setId(vaultId);
			try {
				workspaceVaultObject.cloneFolderStructure(context, vaultName, wspTemplObj, RELATIONSHIP_WORKSPACE_VAULTS, roster, linkContent,true);
			} catch (Exception e) {
				// A failed clone ends the loop. Folders cloned before the failure stay connected
				// to the template.
				throw new FrameworkException("Exception :" + e.getMessage());
			}
		}
    }

    /**
     * This method is used to add all members from workspace to workspace template.
     *
     * @param context , Represents the matrix context object.
     */
    @Deprecated
    protected void addMembersToTemplate(Context context, DomainObject workspaceTemplateObject, DomainObject workspaceObj, boolean buyerDesk)throws FrameworkException
    {
       String workspaceId;
       try{
    	   // pushContext lets ownership be read and written regardless of the caller's access.
    	   // popContext in finally restores the caller on every path, including failures.
    	   ContextUtil.pushContext(context);


            Iterator ownershipItr = DomainAccess.getAccessSummaryList(context, workspaceObj.getObjectId(context)).iterator();
            String OP = "";
            String templateId = workspaceTemplateObject.getObjectId(context);
            while(ownershipItr.hasNext()){
                Map accessMap = (Map)ownershipItr.next();
                String oIgPerson = (String)accessMap.get("org");
                String roleVal = (String)accessMap.get("name");
                String projRoleVal = (String)accessMap.get("project");
                // The project value is used as the role only when the ownership name contains it
                // and "list role" echoes it back unchanged. Otherwise the full ownership name is
                // used.
                if(!roleVal.contains(projRoleVal))
                	projRoleVal = roleVal;
                String tempProjRoleVal = MqlUtil.mqlCommand(context, "list role $1", new String[]{projRoleVal});
                if(!projRoleVal.equals(tempProjRoleVal))
                	projRoleVal = roleVal;
                String strAcc = (String)accessMap.get("access");
                // OP ends up holding the comment of the last ownership entry. Buyer ownership
                // below reuses it, or "" when the workspace has no entries.
                OP = (String)accessMap.get("comment");
                DomainAccess.createObjectOwnership(context,templateId,oIgPerson,projRoleVal,strAcc,OP);
            }

            Pattern  vaultMemInclude = new Pattern(TYPE_PERSON);
            Pattern  vaultMemConnect = new Pattern(PropertyUtil.getSchemaProperty(context,"relationship_WorkspaceMember"));
            // A Set ensures a person who is both a member and an assigned buyer is connected to
            // the template only once.
            Set workspaceMembers = new HashSet();
            StringList sList = new StringList();
    		sList.addElement(DomainConstants.SELECT_ID);

    		// Both directions are followed at level 1, so members linked either way are collected.
    		MapList membersList = workspaceObj.getRelatedObjects(context, vaultMemConnect.getPattern(), vaultMemInclude.getPattern(), sList, null, true, true, (short)1, "", "", null, null, null);
            for(Iterator workspaceMember = membersList.iterator(); workspaceMember.hasNext(); )
            {
                Map members = (Map) workspaceMember.next();
                workspaceMembers.add((String)members.get(DomainConstants.SELECT_ID));
            }

            if(buyerDesk){
                String selRel = "from[" + RELATIONSHIP_WORKSPACE_BUYER_DESK + "].to.id";
                String sWorkspaceBuyerDeskId = "";
            	try{
            		// A failed lookup is ignored. Only a null result skips the buyer-desk step.
            		sWorkspaceBuyerDeskId = workspaceObj.getInfo(context, selRel);
            	}catch(Exception e){
            		// Ignore This
            	}

            	if(sWorkspaceBuyerDeskId != null){
            		BuyerDesk buyerdesk = (BuyerDesk)DomainObject.newInstance(context, sWorkspaceBuyerDeskId);

            		StringList buyerdeskVaultSelects = new StringList(1);
            		buyerdeskVaultSelects.addElement(DomainConstants.SELECT_ID);
            		buyerdeskVaultSelects.addElement(DomainConstants.SELECT_NAME);
            		String workpsaceBdPattern = RELATIONSHIP_ASSIGNED_BUYER;
            		String workspaceBuyerPattern = TYPE_PERSON;
            		MapList buyerList = buyerdesk.getRelatedObjects(context, workpsaceBdPattern, workspaceBuyerPattern, buyerdeskVaultSelects, null, true, true, (short)1, "", "", null, null, null);
	          		 for (Iterator itr = buyerList.iterator(); itr.hasNext(); ) {
	          		   	Hashtable buyerTable = (Hashtable)itr.next();
	          		   	String buyerDeskId = (String)buyerTable.get(DomainConstants.SELECT_ID);
	          		   	workspaceMembers.add(buyerDeskId);
	          		   		// Assigned buyers get Basic ownership on the template.
	          		   		DomainAccess.createObjectOwnership(context,templateId,buyerDeskId,"Basic",OP);
	          		   }
            	}
            }

            // Member connections are made after all ownership entries have been written.
            for(Iterator itr = workspaceMembers.iterator(); itr.hasNext();) {
                workspaceId = (String)itr.next();
                Person member = (Person)DomainObject.newInstance(context, workspaceId);
                workspaceTemplateObject.connectTo(context,RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER,member);
            }
    		}
       catch(Exception e){
           throw new FrameworkException("Error:" + e.getMessage());
       }
       finally{
    	   ContextUtil.popContext(context);
       }
    }

    @Deprecated
    private  void setAvailability(Context context, String availability, Company company, DomainObject workspaceTemplate) throws FrameworkException {
		 try{
			 String sOTid = "";
			 workspaceTemplate.open(context);
			 sOTid = workspaceTemplate.getInfo(context, "to["+RELATIONSHIP_ORGANIZATION_TEMPLATE+"].id");
			 // "Enterprise" connects the user's company by Organization Template unless a link
			 // already exists. Any other value, null included, removes an existing link.
			 if ("Enterprise".equals(availability)) {
				 if (sOTid == null) {
					 company.connectTo(context,RELATIONSHIP_ORGANIZATION_TEMPLATE,workspaceTemplate);
				 }
			}else{
		         if(sOTid != null){
		        	 DomainRelationship.disconnect(context,sOTid);
		         }
			}
			workspaceTemplate.close(context);
		 }
		 catch (Exception e){
    	 }
	}


    @Deprecated
    private void setFolderAccess(Context context, String templateId, String scope, String access) throws FrameworkException {
        DomainObject workspaceTemplate = DomainObject.newInstance(context, templateId, "Team");
        StringList sList = new StringList();
        sList.add(DomainConstants.SELECT_ID);
        String vPat = TYPE_PROJECT_VAULT;
        String rPat = RELATIONSHIP_WORKSPACE_VAULTS;
        rPat += "," + RELATIONSHIP_SUB_VAULTS;
        // Level 0 walks every folder level under the template, through Workspace Vaults and Sub
        // Vaults.
        MapList fMemberlist = workspaceTemplate.getRelatedObjects(context,rPat, vPat, sList, null, false, true, (short)0, "", "", null, null, null);
        for(Iterator fIdItr = fMemberlist.iterator(); fIdItr.hasNext();){
        	Map fMap = (Map)fIdItr.next();
        	DomainAccess.deleteObjectOwnership(context,(String)fMap.get(DomainConstants.SELECT_ID),scope, null);
        }
    }

    /**
     * This method is used to delete all the Templates objects.
     *
     * @param context , Represents the matrix context object.
     * @param objectIdList, String[] object id.
     */
    @Deprecated
    public static void deleteWorkspaceTemplates(Context context, String[] objectIdList)
    throws FrameworkException {
        DomainObject object = null;
        try{
            // All deletions share one update transaction, so any failure aborts it and none of
            // them are kept. An empty array commits without deleting anything.
            ContextUtil.startTransaction(context,true);
            object = DomainObject.newInstance(context);
            String templateId ="";
            for(int i=0; i < objectIdList.length; i++){
            	templateId =objectIdList[i];
                object.setId(templateId);
                object.deleteObject(context);
            }
            ContextUtil.commitTransaction(context);
            } catch(Exception ex){
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex.getMessage());
            }
    }

    /**
     * This method is used to check whether if the Template Name already exists or not.
     *
     * @param context, Represents the matrix context object.
     * @param templateName, String Template name value.
     * @return true if the Template exists.
     */
    @Deprecated
    public static boolean isWorkspaceTemplateExists(Context context, String templateName)throws FrameworkException
    {
        boolean exist = false;
        // Only the name is given as a pattern. Any match of this type makes the result true.
        MapList mapList = DomainObject.findObjects(context,TYPE_WORKSPACE_TEMPLATE,templateName,null,null,null,null,false,null);
        if(mapList.size() > 0)
        {
            exist = true;
        }

        return exist;
    }
}
