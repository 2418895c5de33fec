/*
 * Builds, revises and deletes workspace template objects that capture a workspace's members,
 * folder tree and company availability. createWorkspaceTemplate and reviseWorkspaceTemplate run
 * the same sequence. They link the template to the workspace through the workspace-template
 * relationship and may copy members with addMembersToTemplate. They may clone folders with
 * addFoldersToTemplate and then adjust folder access with setFolderAccess, and they always finish
 * with setAvailability. Member copying and folder access both branch on the
 * emxComponents.NewSecurityModel property, choosing between an ownership-based path and a
 * member-relationship and grant path. Static helpers delete templates in one transaction and check
 * whether a template name is already in use.
 */
package com.calnera.apps.team;

import com.calnera.apps.common.BuyerDesk;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.Workspace;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Domain object wrapper for workspace templates; the instance methods act mostly on template and
 * workspace objects passed in or created inside them, and use this object's vault when a new
 * template is created.
 */
public class WorkspaceTemplate extends DomainObject {

    /**
     * Leaves the id unset, which is enough for calling createWorkspaceTemplate, since that method
     * only needs this object's vault and the objects it creates itself.
     */
    public WorkspaceTemplate() {

    }

    /**
     * Binds this wrapper to an existing business object by its id.
     */
    public WorkspaceTemplate(String id) throws Exception {
        super(id);
    }

    /**
     * Binds this wrapper to an already constructed business object.
     */
    public WorkspaceTemplate(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * This method is used to create Workspace Template object
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param workspaceId workspace id.
     * @param templateName template name.
     * @param addMembers add members to template.
     * @param addBuyers add buyers to template.
     * @param addFolders add folders to template.
     * @param availability availability of the template.
     */

    public String createWorkspaceTemplate(Context context, String workspaceId, String templateName,
            boolean addMembers, boolean addBuyers, boolean addFolders, String availability)
            throws FrameworkException {

        try {
            DomainObject worksapceTemplate = null;
            // A fresh template always starts at revision "1"; later revisions are produced only by
            // reviseWorkspaceTemplate through createRevision.
            String RevNo = "1";
            // The workspace wrapper comes from the "Team" application factory and has no id until
            // setId is called below, so nothing may query it before that.
            Workspace templateProject = (Workspace) newInstance(context, TYPE_WORKSPACE, "Team");
            worksapceTemplate = newInstance(context);
            // Creates the template object with the given name, revision "1", the workspace
            // template policy, and the vault of this wrapper object.
            worksapceTemplate.createObject(context, TYPE_WORKSPACE_TEMPLATE, templateName, RevNo,
                    POLICY_WORKSPACE_TEMPLATE, getVault());

            templateProject.setId(workspaceId);
            // Disconnect existing relationship if any.
            String whereClause = "to[" + RELATIONSHIP_WORKSPACE_TEMPLATE + "].from.id";
            // The select walks the incoming workspace-template relationship of the workspace and
            // returns the id of the template on its from side, or null when the workspace has no
            // template yet.
            String fromWorkspaceTemplate = templateProject.getInfo(context, whereClause);
            if (fromWorkspaceTemplate != null) {
                try {
                    DomainObject workspace = DomainObject.newInstance(context, fromWorkspaceTemplate,
                            "Team");
                    RelationshipType relTemplate = new RelationshipType(
                            RELATIONSHIP_WORKSPACE_TEMPLATE);
                    // Detaches the earlier template from this workspace before the new one is
                    // connected, so that the workspace points at the template created above rather
                    // than at both.
                    workspace.disconnect(context, relTemplate, true, templateProject);

                } catch (Exception ex) {
                    String errorMessage = "Exception :" + ex.getMessage();
                    throw new FrameworkException(errorMessage);
                }

            }

            try {
                // Connect Workspace Template to the worksapce.
                worksapceTemplate.connectTo(context, RELATIONSHIP_WORKSPACE_TEMPLATE,
                        templateProject);

            } catch (Exception e) {
                throw new FrameworkException("Exception :" + e.getMessage());
            }

            // Members are copied before folders; addMembers is also passed as the addContent
            // argument of addFoldersToTemplate, so folder content is cloned only when members are
            // copied.
            if (addMembers) {
                try {
                    addMembersToTemplate(context, worksapceTemplate, templateProject, addBuyers);
                } catch (Exception e) {
                    throw new FrameworkException("Exception:" + e.getMessage());
                }
            }
            if (addFolders) {

                // Clone the folder structure
                this.addFoldersToTemplate(context, worksapceTemplate, templateProject, addMembers);
                // Must run after cloning, because setFolderAccess finds the folders by walking the
                // relationships from the template that addFoldersToTemplate has just created.
                setFolderAccess(context, worksapceTemplate.getObjectId(), workspaceId,
                        availability);

            }

            // Set Availability
            Company currentCompany = Person.getPerson(context).getCompany(context);
            // Availability is applied last, against the company of the person in the current
            // context; for example, "Enterprise" links that company to the template.
            setAvailability(context, availability, currentCompany, worksapceTemplate);

	    return worksapceTemplate.getObjectId();

        } catch (Exception ex) {
            // Every failure, including FrameworkExceptions raised by the inner blocks, is wrapped
            // again, so messages nest, e.g. "Exception out:Exception :" followed by the original
            // message.
            throw new FrameworkException("Exception out:" + ex.getMessage());
        }

    }

    /**
     * Makes the next revision of oldTemplate, moves the workspace link from the old revision to
     * the new one, then repeats the member, folder, folder-access and availability steps of
     * createWorkspaceTemplate on the new revision only.
     */
    public String reviseWorkspaceTemplate(Context context, String oldTemplate, String workspaceId,
            String newTemplate, boolean addMembers, boolean addBuyers, boolean addFolders,
            String availability) throws FrameworkException {
        try {
            DomainObject newWorkspaceTemplate = null;
            DomainObject latestWorkspaceTemplate = null;
            Map newMap = null;
            Workspace templateProject;

            try {
                templateProject = (Workspace) newInstance(context, TYPE_WORKSPACE, "Team");
                // The old template id is wrapped through the same "Team" factory, so the revision
                // is created from that exact object.
                latestWorkspaceTemplate = newInstance(context, oldTemplate, "Team");
            } catch (Exception e) {
                throw new FrameworkException("Exception :" + e.getMessage());
            }

            templateProject.setId(workspaceId);

            // createRevision returns a map whose "id" entry holds the id of the newly created
            // revision, which is read on the next line.
            newMap = latestWorkspaceTemplate.createRevision(context);
            newWorkspaceTemplate = newInstance(context, (String) newMap.get("id"), "Team");

            // Disconnect Old Workspace Template from the workspace.
            latestWorkspaceTemplate.disconnect(context, new RelationshipType(
                    RELATIONSHIP_WORKSPACE_TEMPLATE), true, templateProject);

            // Connect New Workspace Template from the workspace.
            newWorkspaceTemplate.connectTo(context, RELATIONSHIP_WORKSPACE_TEMPLATE, templateProject);

            // Members are copied from the workspace as it is now, not from the old revision.
            if (addMembers) {
                try {
                    addMembersToTemplate(context, newWorkspaceTemplate, templateProject,
                            addBuyers);
                } catch (Exception e) {
                    throw new FrameworkException("Exception :" + e.getMessage());
                }
            }
            // As in createWorkspaceTemplate, addMembers doubles as the addContent flag when the
            // folders are cloned.
            if (addFolders) {

                // Clone the folder structure
                this.addFoldersToTemplate(context, newWorkspaceTemplate, templateProject, addMembers);
                // Set folder access.
                setFolderAccess(context, newWorkspaceTemplate.getObjectId(), workspaceId,
                        availability);
            }

            // Set Availability
            Company currentCompany = Person.getPerson(context).getCompany(context);
            // Runs on the new revision only; the old revision keeps whatever company link it
            // already had.
            setAvailability(context, availability, currentCompany, newWorkspaceTemplate);

	    String templateObjectId = newWorkspaceTemplate.getObjectId();

	    return templateObjectId;
        } catch (Exception ex) {
            // Inner FrameworkExceptions are wrapped again here, so the "Exception :" prefix can
            // appear twice in the final message.
            throw new FrameworkException("Exception :" + ex.getMessage());
        }

    }

    /**
     * Clone the folders from the worksapce and add them to the Workspace
     * Template.
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param workspaceTemplate workspace template.
     * @param project workspace.
     * @exception FrameworkException if the operation fails.
     */
    protected void addFoldersToTemplate(Context context, DomainObject workspaceTemplate,
            DomainObject project) throws FrameworkException {
        // Delegates with addContent set to false, so only the folder structure is cloned and
        // folder content is not.
        addFoldersToTemplate(context, workspaceTemplate, project, false);
    }

    /**
     * Reads the workspace's folders one level deep over the outgoing workspace-vaults
     * relationship, then asks each folder to clone its structure under the template through that
     * same relationship, passing addContent through to cloneFolderStructure.
     */
    protected void addFoldersToTemplate(Context context, DomainObject workspaceTemplate,
            DomainObject project, boolean addContent) throws FrameworkException {
        try {
            // Get the Workspace Vault object representing the worksapce vault
            // for this workspace
            DomainObject vault = DomainObject.newInstance(context);
            StringList vaultSelect = new StringList();
            vaultSelect.add(SELECT_NAME);
            vaultSelect.add(SELECT_ID);

            String relPattern = RELATIONSHIP_WORKSPACE_VAULTS;
            String objPattern = TYPE_PROJECT_VAULT;
            StringList busSelect = new StringList();
            busSelect.add(SELECT_ID);
            // Only outgoing relationships are followed (getFrom true, getTo false), and recursion
            // stops at level 1, so the query returns only the folders attached directly to the
            // workspace.
            boolean getTo = false;
            boolean getFrom = true;
            short recurseToLevel = (short) 1;
            String busWhere = "";
            String relWhere = "";
            MapList vaultList = project.getRelatedObjects(context, relPattern, objPattern,
                    vaultSelect, null, getTo, getFrom, recurseToLevel, busWhere, relWhere, null, null, null);
            String rootVaultId = project.getVault();

            Iterator orsItr = vaultList.iterator();
            while (orsItr.hasNext()) {
                // The cast relies on getRelatedObjects returning each row as a Hashtable keyed by
                // the select strings, here SELECT_ID and SELECT_NAME.
                Hashtable ht = (Hashtable) orsItr.next();
                String fromId = (String) ht.get(SELECT_ID);
                String fromName = (String) ht.get(SELECT_NAME);

                // The wrapper is built by the "Team" factory for the workspace vault type and then
                // pointed at the folder found in the row.
                WorkspaceVault workspaceVault = (WorkspaceVault) DomainObject.newInstance(context,
                        TYPE_WORKSPACE_VAULT, "Team");
                workspaceVault.setId(fromId);
                try {
                    // The source folder's name is handed to cloneFolderStructure together with the
                    // template that will own the copy.
                    workspaceVault.cloneFolderStructure(context, fromName, workspaceTemplate,
                            RELATIONSHIP_WORKSPACE_VAULTS, addContent);

                } catch (Exception e) {
                    throw new FrameworkException("Exception :" + e.getMessage());
                }
            }
        } catch (Exception ex) {
            // Wraps any failure, including the FrameworkException thrown inside the loop, so a
            // folder failure ends with a doubled "Exception :" prefix.
            throw new FrameworkException("Exception :" + ex.getMessage());
        }
    }

    /**
     * Add members to the Workspace Template.
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param workspaceTemplate workspace template.
     * @param project workspace.
     * @param addBuyers flag to notify adding buyers to members.
     * @exception FrameworkException if the operation fails.
     */
    protected void addMembersToTemplate(Context context, DomainObject workspaceTemplate,
            DomainObject project, boolean addBuyers) throws FrameworkException {
		// check for the new security model
		String securityModel = "true";
		// The property defaults to "true", so when the lookup throws, the new security model path
		// is taken.
		try {
				securityModel = EnoviaResourceBundle.getProperty(context,"emxComponents.NewSecurityModel");
		} catch (Exception e) {
		}
		// Any casing of "true" selects the ownership-based path; every other value selects the
		// member-relationship path.
		if ("true".equalsIgnoreCase(securityModel)) {
				addMembersToTemplate_new(context, workspaceTemplate, project, addBuyers);
		} else {
				addMembersToTemplate_old(context, workspaceTemplate, project, addBuyers);
		}

		}

    /**
     * Copies the workspace's access summary onto the template as ownership entries, then connects
     * every workspace member, and optionally every assigned buyer, through the template-member
     * relationship.
     */
    protected void addMembersToTemplate_new(Context context, DomainObject workspaceTemplate,DomainObject project, boolean addBuyers)throws FrameworkException{
    	try{
    		// Pushes a context for the whole method; the finally block pops it, so the context is
    		// restored on success and failure alike.
    		ContextUtil.pushContext(context);
    		// Each row of the access summary carries the keys "org", SELECT_NAME, "project",
    		// "access" and "comment", which the loop reads below.
    		MapList membersList = DomainAccess.getAccessSummaryList(context,project.getObjectId(context));
    	     // add members on the Template same as that of the the workspace.
    		Iterator itr = membersList.iterator();
    		String accessMask = "";
    		String objectId = workspaceTemplate.getObjectId(context);
    		while(itr.hasNext()) //while start ==================================
    		{

    			Map memberMap = (Map)itr.next();
    			String organization = (String)memberMap.get("org");
    			String userName = (String)memberMap.get(SELECT_NAME);
    			String role = (String)memberMap.get("project");
    			// Keeps the project value as the role only when the user name contains it; for
    			// example, name "Alice" with project "P1" gives role "Alice", while name "P1_Lead"
    			// keeps role "P1".
    			if(!userName.contains(role))
    			{
    				role = userName;
    			}
    			String access = (String)memberMap.get("access");
    			// accessMask is declared outside the loop, so after the loop it holds the comment
    			// of the last row, and the buyer ownership calls below reuse it; with no rows it
    			// stays "".
    			accessMask = (String)memberMap.get("comment");

    			// Gives the template the same organization, role, access and mask as the workspace
    			// row, one ownership entry per row.
    			DomainAccess.createObjectOwnership(context,objectId,organization,role,access,accessMask);

    		} // while end =================================

    		// A set, so a person found both as a workspace member and as an assigned buyer is
    		// connected to the template only once.
    		Set PersonIds = new HashSet();
   		Pattern personType = new Pattern(DomainObject.TYPE_PERSON);
   		// The workspace-member relationship name is resolved from its schema symbolic name rather
   		// than from a constant.
   		Pattern relType = new Pattern(PropertyUtil.getSchemaProperty(context, "relationship_WorkspaceMember"));
   	    StringList objectSelect = new StringList();
   	    objectSelect.addElement(DomainObject.SELECT_ID);
   	   // Follows the relationship in both directions, one level deep, and selects only the id of
   	   // each connected person.
   	   MapList memberList = project.getRelatedObjects(context, relType.getPattern(), personType.getPattern(), objectSelect, null, true, true, (short)
			        			   1, "", "", null, null,null);
   	   	Iterator memberListItr = memberList.iterator();

   	   		while(memberListItr.hasNext()){
   	   			Map membermap = (Map)memberListItr.next();
   	   			PersonIds.add((String)membermap.get(SELECT_ID));

   	   		}
    		if (addBuyers) {
    			// Add buyers to this template. To get the Buyers, get the person
    			// connected to the Buyer Desk of this Worksapce.
    			String deskInfo = "from[" + RELATIONSHIP_WORKSPACE_BUYER_DESK
    					+ "].to.id";
    			String deskId = "";
    			try {
    				// A failed lookup is ignored and leaves deskId as ""; getInfo returns null
    				// when the workspace has no buyer desk, which skips the buyer block.
    				deskId = project.getInfo(context, deskInfo);
    			} catch (Exception e) {
    			}
    			if (deskId != null) {
    				BuyerDesk buyerdesk = (BuyerDesk) DomainObject.newInstance(
    						context, deskId);

    				StringList busSelectStmts = new StringList(1);
    				busSelectStmts.addElement(SELECT_ID);
    				busSelectStmts.addElement(SELECT_NAME);
    				Pattern relPattern = new Pattern(
    						RELATIONSHIP_ASSIGNED_BUYER);

    				Pattern typePattern = new Pattern(TYPE_PERSON);

    				String busWhereClause = "";
    				String relWhereClause = "";

    				// Finds the people linked to the buyer desk by the assigned-buyer
    				// relationship, in either direction and one level deep.
    				MapList AssignedBuyerList = buyerdesk.getRelatedObjects(context, // context
    						relPattern.getPattern(), // String relationshipPattern
    						typePattern.getPattern(), // String objectPattern
    						busSelectStmts, // StringList objectSelects
    						null, // StringList relationshipSelects
    						true, // boolean getTo
    						true, // boolean getFrom
    						(short) 1, // short recursionLevel
    						busWhereClause, // String objectWhere
    						relWhereClause, // String relationshipWhere
    						null, null, null);
    				Iterator AssignedBuyerListItr = AssignedBuyerList.iterator();
    				while (AssignedBuyerListItr.hasNext()) {// while start
    					// ==========

    					Hashtable assignedBuyerMap = (Hashtable) AssignedBuyerListItr.next();

    					String buyerId = (String) assignedBuyerMap.get("id");
    					PersonIds.add(buyerId);
    					// Each buyer gets a "Basic" ownership entry on the template, using the
    					// mask left over from the member loop.
    					DomainAccess.createObjectOwnership(context,objectId,buyerId,"Basic",accessMask);


    				}
    			}

    		}
    		// Connects each collected person exactly once, since the set holds unique ids, after
    		// all ownership entries have been written.
    		Iterator personIdsItr = PersonIds.iterator();

    		while(personIdsItr.hasNext()){
    			String personId = (String)personIdsItr.next();
    			Person newMember = (Person) newInstance(context, personId);
    			workspaceTemplate.connectTo(context,
    						RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER, newMember);
    			}
    	}catch (Exception e) {

 	   		throw new FrameworkException("Error:"+e.getMessage());
 	   	   		}
	    	 finally
	     	   {
	     		   ContextUtil.popContext(context);
	     	   }
    }
    /**
     * Copies project members onto the template under the older model. Each member is connected
     * with its create-route and project-access attribute values; assigned buyers, when requested,
     * are connected afterwards without those attributes.
     */
    protected void addMembersToTemplate_old(Context context, DomainObject workspaceTemplate,
            DomainObject project, boolean addBuyers) throws FrameworkException {
    	try {
    		String projectName = project.getName();

    	    Pattern personType = new Pattern(TYPE_PROJECT_MEMBER);
    	    Pattern relType = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);
            StringList objectSelect = new StringList();
    	    objectSelect.add(DomainObject.SELECT_ID);
    	    objectSelect.add("attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]");
    	    objectSelect.add("attribute[" + ATTRIBUTE_CREATE_ROUTE + "]");
    	    // The from side of the project-membership relationship is the person behind each
    	    // project member object, and that id is what gets connected to the template.
    	    objectSelect.add("to["+ RELATIONSHIP_PROJECT_MEMBERSHIP+"].from.id" );
            MapList projectMembers = project.getRelatedObjects(context,
            											   relType.getPattern(),
            											   personType.getPattern(),
            											   objectSelect,
            											   null,
            											   true,
            											   true,
            											   (short)1,
            											   "",
            											   "",
            											   null,
            											   null,
            											   null);
            String route = "";
            String role = "";
            Person person = null;
            ArrayList<String> buyerIdsList = new ArrayList<String>();
            // SelectList for getting Buyer details
            String deskInfo = "from[" + RELATIONSHIP_WORKSPACE_BUYER_DESK + "].to.id";
            String deskId = "";
            try{
            	// A failed lookup is ignored and leaves deskId as ""; a null result means the
            	// workspace has no buyer desk.
            	deskId = project.getInfo(context,deskInfo);
            } catch(Exception e) {
            }
            if(deskId != null) {
            	BuyerDesk buyerdesk = (BuyerDesk)DomainObject.newInstance(context,deskId);

            	StringList busSelectStmts = new StringList(1);
            	busSelectStmts.add(buyerdesk.SELECT_ID);
            	Pattern relPattern = new Pattern(RELATIONSHIP_ASSIGNED_BUYER);

            	Pattern typePattern = new Pattern(TYPE_PERSON);

            	String busWhereClause = "";
            	String relWhereClause = "";

            	MapList AssignedBuyerList = buyerdesk.getRelatedObjects(context, // context
            			relPattern.getPattern(), // String relationshipPattern
            			typePattern.getPattern(), // String objectPattern
            			busSelectStmts, // StringList objectSelects
            			null, // StringList relationshipSelects
            			true, // boolean getTo
            			true, // boolean getFrom
            			(short) 1, // short recursionLevel
            			busWhereClause, // String objectWhere
            			relWhereClause, // String relationshipWhere
            			null,null,null);
            	Iterator AssignedBuyerListItr = AssignedBuyerList.iterator();
            	while (AssignedBuyerListItr.hasNext()) {
            		Hashtable assignedBuyerMap = (Hashtable) AssignedBuyerListItr.next();
            		// Buyer ids are gathered first so the member loop below can tell buyers apart
            		// from ordinary members.
            		String tempBuyerId = (String) assignedBuyerMap.get(buyerdesk.SELECT_ID);
            		buyerIdsList.add(tempBuyerId);
                }
            }
            ArrayList<String> newMemberIdsList = new ArrayList<String>();
            Iterator itr = projectMembers.iterator();
            while (itr.hasNext()){
                Hashtable member = (Hashtable) itr.next();
                // When addBuyers is true, buyers are skipped in this loop; for example, a member
                // who is also a buyer is connected later by the buyer loop without route or role
                // attributes. When addBuyers is false, every member is connected here.
                String personId = (String)member.get("to["+ RELATIONSHIP_PROJECT_MEMBERSHIP+"].from.id" );
                // if buyers are added and the member is  buyer, don't add as a member. Since he will get added separately.
                 if (!addBuyers || !buyerIdsList.contains(personId)) {
                	 route = (String)member.get("attribute[" + ATTRIBUTE_CREATE_ROUTE + "]");
                     role = (String)member.get("attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]");
                     person = (Person) DomainObject.newInstance(context, personId);
                     DomainRelationship newRel = workspaceTemplate.connectTo(context,RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER, person);
                     newMemberIdsList.add(personId);
                     // Attributes are copied only when connectTo returned a relationship; the
                     // values come from the project member object selected above.
                     if (newRel != null) {
                         AttributeList attrs = new AttributeList();
                         Attribute routeAttr = new Attribute(new AttributeType(ATTRIBUTE_CREATE_ROUTE), route);
                         Attribute roleAttr = new Attribute(new AttributeType(ATTRIBUTE_PROJECT_ACCESS), role);
                         attrs.addElement(routeAttr);
                         attrs.addElement(roleAttr);
                         newRel.setAttributes(context, attrs);
                     }
                 }
            }
            if (addBuyers) {
                // Connects each buyer that the member loop did not already connect, so nobody is
                // linked twice through this path.
                for (int i = 0; i < buyerIdsList.size(); i++) {
                    //  connect only if they are not added as members.
                    String buyerId = buyerIdsList.get(i);
                    if (!newMemberIdsList.contains(buyerId)) {
                        person = (Person) DomainObject.newInstance(context, buyerId);
                        workspaceTemplate.connectTo(context, RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER, person);
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException("Error:" + e.getMessage());
        }
    }

    /**
     * Set the availability of the Workspace Template.
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param availability availability of the template.
     * @param startCompany company of the current user.
     * @param workspaceTemplate workspace template.
     * @exception FrameworkException if the operation fails.
     */
    public void setAvailability(Context context, String availability, Company startCompany,
            DomainObject workspaceTemplate) throws FrameworkException {
        // Only "Enterprise" availability keeps the Template connected to the company.
        try {
            // The template is opened before its relationship is read and closed afterwards; any
            // exception is ignored, so availability failures never stop a create or revise.
            workspaceTemplate.open(context);
            // The select returns the id of the incoming organization-template relationship, not
            // the company id, which is why it can be passed straight to
            // DomainRelationship.disconnect.
            String orgTemplate = workspaceTemplate.getInfo(context, "to["
                    + RELATIONSHIP_ORGANIZATION_TEMPLATE + "].id");
            // "Enterprise" with no link connects the company, and "Enterprise" with a link changes
            // nothing; any other value, including null, removes an existing link.
            if ("Enterprise".equals(availability)) {
                if (orgTemplate == null) {
                    startCompany.connectTo(context, RELATIONSHIP_ORGANIZATION_TEMPLATE,
                            workspaceTemplate);
                }
            } else {
                if (orgTemplate != null) {
                    String relId = orgTemplate;
                    DomainRelationship.disconnect(context, relId);
                }
            }
            workspaceTemplate.close(context);
        } catch (Exception ex) {
        }
    }
    
    /**
     * Sets the access mode for the folders
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param workspaceTemplateId workspace template id.
     * @param workspaceId workspace id.
     * @param availability availability of the template.
     * @exception FrameworkException if the operation fails.
     */
    private void setFolderAccess(Context context, String workspaceTemplateId, String workspaceId, String availability) throws FrameworkException{
        // check for the new security model
        String securityModel = "true";
        // Same property check as addMembersToTemplate: a failed lookup keeps the default "true"
        // and selects the new-model path.
        try {
            securityModel = EnoviaResourceBundle.getProperty(context,"emxComponents.NewSecurityModel");
        } catch (Exception e) {
        }
        if("true".equalsIgnoreCase(securityModel)){
            // The new model needs the workspace id so that the workspace's ownership can be
            // removed from the folders.
            setFolderAccess_new(context, workspaceTemplateId, workspaceId);
        }else{
            setFolderAccess_old(context, workspaceTemplateId, availability);
        }  
    }
    
    /**
     * Walks every folder under the template and revokes all grants on each one, so the cloned
     * folders end up with no grantees.
     */
    private void setFolderAccess_old(Context context, String woskapceTemplateId, String availability) throws FrameworkException {
        try {
            // Get all the Folders connected to the Workspace Template
            DomainObject workspaceTemplate = DomainObject.newInstance(context, woskapceTemplateId, "Team");
            StringList objectSelect = new StringList();
            objectSelect.add(SELECT_ID);
            Pattern objectPattern = new Pattern(TYPE_PROJECT_VAULT);
            Pattern relPattern = new Pattern(RELATIONSHIP_WORKSPACE_VAULTS);
            relPattern.addPattern(RELATIONSHIP_SUB_VAULTS);
            // Follows the workspace-vaults and sub-vaults relationships outward with recursion
            // level 0, which returns folders at all depths, not only those attached directly to
            // the template.
            MapList foldersList = workspaceTemplate.getRelatedObjects(context, relPattern.getPattern(),
                    objectPattern.getPattern(), objectSelect, null, false, true, (short) 0, "", "", null, null, null);
            Iterator foldersListItr = foldersList.iterator();
            while (foldersListItr.hasNext()) {
                StringList members = new StringList();
                BusinessObjectList vaultFolderObjList = new BusinessObjectList();
                DomainObject vaultDObj = null;
                Map vault = (Map) foldersListItr.next();
                vaultDObj = DomainObject.newInstance(context, (String) vault.get(SELECT_ID));
                vaultFolderObjList.addElement(vaultDObj);
                // The grantees are put into a set first, so each grantee name is added to the
                // revoke list once.
                Set membersSet = new HashSet(vaultDObj.getGrantees(context));
                Iterator membersSetItr = membersSet.iterator();
                while (membersSetItr.hasNext()) {
                    String member = (String) membersSetItr.next();
                    if(!members.contains(member)){
                    	members.addElement(member);  
                    }
                }
                // Revokes the collected grantees from this one folder; each iteration builds a new
                // list holding only the current folder.
                AccessUtil.revokeAccess(context, vaultFolderObjList, members);
            }
            
        } catch (Exception ex) {
            throw new FrameworkException("Error:" + ex.getMessage());
        }
    }
    /**
     * Removes the workspace ownership from the folders of the Workspace Template.
     * @param context the ENOVIA <code>Context</code> object.
     * @param woskapceTemplateId workspace template id.
     * @param woskapceId workspace id.
     * @throws FrameworkException if the operation fails.
     */
    private void setFolderAccess_new(Context context, String woskapceTemplateId, String woskapceId) throws FrameworkException {
        // Uses the same traversal as setFolderAccess_old to reach every folder at every depth
        // under the template.
        try {
            // Get all the Folders connected to the Workspace Template
            DomainObject workspaceTemplate = DomainObject.newInstance(context, woskapceTemplateId, "Team");
            StringList objectSelect = new StringList();
            objectSelect.add(SELECT_ID);
            Pattern objectPattern = new Pattern(TYPE_PROJECT_VAULT);
            Pattern relPattern = new Pattern(RELATIONSHIP_WORKSPACE_VAULTS);
            relPattern.addPattern(RELATIONSHIP_SUB_VAULTS);
            MapList foldersList = workspaceTemplate.getRelatedObjects(context, relPattern.getPattern(),
                    objectPattern.getPattern(), objectSelect, null, false, true, (short) 0, "", "", null, null, null);
            Iterator foldersListItr = foldersList.iterator();
            while (foldersListItr.hasNext()) {
                Map vault = (Map) foldersListItr.next();
        		// Removes, on each folder, the ownership entry that points at the source
        		// workspace, so the template's folders no longer carry that workspace's access.
        		DomainAccess.deleteObjectOwnership(context,(String)vault.get(SELECT_ID),woskapceId, null);
            } 
        } catch (Exception ex) {
            throw new FrameworkException("Error:" + ex.getMessage());
        }
    }
    
    /**
     * Delete the workspace template objects
     * @param context the ENOVIA <code>Context</code> object.
     * @param objIds ids of the workspace templates to delete.
     * @throws FrameworkException if the operation fails.
     */

    public static void deleteWorkspaceTemplates(Context context,String[] objIds)
    throws FrameworkException {

        try {
            // All deletions share one transaction: if any deletion fails, the abort below undoes
            // the ones already done, so the batch is deleted completely or not at all.
            ContextUtil.startTransaction(context,true);
            // A single wrapper is reused and its id is reset for each entry; an empty array
            // commits an empty transaction.
            DomainObject workspaceTemplate = DomainObject.newInstance(context);
            for(int i=0;i<objIds.length;i++)
            {
                workspaceTemplate.setId(objIds[i]);
                workspaceTemplate.deleteObject(context);
            }
            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
               ContextUtil.abortTransaction(context);
               // The original message is rethrown without a prefix, after the transaction has been
               // aborted.
               throw new FrameworkException(ex.getMessage());
        }

    }

    /**
     * Checks whether the Workspace Template with the same name exists
     * @param context the ENOVIA <code>Context</code> object.
     * @param templateName template name.
     * @return <code>boolean</code>
     * @throws FrameworkException if the operation fails.
     */
    public static boolean isWorkspaceTemplateExists(Context context, String templateName)
            throws FrameworkException {
        String workspace = TYPE_WORKSPACE_TEMPLATE;
        // Searches by the template type and the given name only; every other search argument is
        // left unset.
        MapList templateMapList = findObjects(context, workspace, templateName, null, null, null, null, false, null);
        // Any match at all counts, so a single existing object of the template type with this name
        // makes the result true.
        if(templateMapList.size() > 0){
            return true;
        }
        return false;
    }
}
