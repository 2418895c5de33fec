/*
 * Thin adapter that hands workspace, folder and workspace-template work to the modeler classes
 * Workspace, WorkspaceVault and WorkspaceTemplate and returns the ids they produce. Each method
 * builds a fresh modeler instance, so calls share no state. createAndconnectWorkspaceTemplate is
 * the one composite path: it creates a workspace, grants the current person ownership, then may
 * link a template.
 */
package com.calnera.apps.team;

import com.lanvebex.enovia.workspace.modeler.Workspace;
import com.lanvebex.enovia.workspace.modeler.WorkspaceVault;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class WorkspaceCreateMdl {

	public String create(Context context, String workspaceName, String description,String format,Map<Object, Object> map ,String policy ) throws Exception {
		  Workspace wsp = new Workspace();
		  wsp.create(context,DomainConstants.TYPE_WORKSPACE,"", format, map, policy);
		  // The id is read from the modeler object only after create has run on it.
		  String WObjectID = wsp.getObjectId();
		  
		  return WObjectID;
	  }
	
	public void connectWorkspaceTemplate(Context context, DomainObject dmWorkspace, boolean suserChoice, boolean disassociate) throws FrameworkException{
		Workspace workspace = new Workspace();
		workspace.connectWorkspaceTemplate(context, dmWorkspace, true, true);	  
	  }
	
	  public String createVault(Context context, String parentObjectId,
	 		  String parentRelName, String vaultName, DomainObject parentObject, Map<Object, Object> docAttr,  String policy, boolean isCreateAction)
	 		     throws MatrixException {
		  WorkspaceVault wspvaults = new WorkspaceVault();
		  wspvaults.create(context,parentObjectId, parentRelName, vaultName, parentObject, docAttr, policy, isCreateAction);
		  // Returns the id of the vault just created by the modeler instance.
		  String VObjectID = wspvaults.getObjectId();
		  
		  return VObjectID;
	  }
	
	  public String createWorkspaceTemplate(Context context, String workspaceTemplateName, String description,boolean includeRoster,
			  boolean includeBuyerDesk, boolean includeFolders, String availability) throws FrameworkException{
		  // Fully qualified because the simple name would resolve to the WorkspaceTemplate class
		  // in this same package.
		  com.lanvebex.enovia.workspace.modeler.WorkspaceTemplate wt = new com.lanvebex.enovia.workspace.modeler.WorkspaceTemplate();
		  return wt.createWorkspaceTemplate( context, workspaceTemplateName, description,includeRoster,includeBuyerDesk, includeFolders, availability);
	  }
	  
		public String createAndconnectWorkspaceTemplate(Context context, String parentObjectId,
		 		  String parentRelName, String description, Map<Object, Object> setting, String availability, String wstId) throws Exception {
			Workspace wsp = new Workspace();
			  wsp.create(context,DomainConstants.TYPE_WORKSPACE,"", description, setting, availability);
			  // Gives the current person's object Full access on the new workspace, with the
			  // comment "Multiple Ownership For Object".
			  DomainAccess.createObjectOwnership(context,wsp.getObjectId(),PersonUtil.getPersonObjectID(context),"Full","Multiple Ownership For Object");
			  String WObjectID = wsp.getObjectId();
			  
			  // With a null or empty template id, the workspace is returned with no template
			  // connected.
			  if (!UIUtil.isNullOrEmpty(wstId)) {
					// A leading "B" is removed before lookup, so "B12.34" is looked up as "12.34".
					if (wstId.startsWith("B")) {
						wstId = wstId.substring(1);
					}
					  DomainObject dmTemplate = DomainObject.newInstance(context,wstId,"WorkspaceMdl");
				
						wsp.connectWorkspaceTemplate( context,dmTemplate,true,true);
			  }
			  return WObjectID;
		  }
		
		public String reviseWorkspaceTemplate(Context context, String workspaceTemplateName,  String description,boolean includeRoster, 
				 boolean includeBuyerDesk, boolean includeFolders, String availability) throws Exception{
			  com.lanvebex.enovia.workspace.modeler.WorkspaceTemplate wt = new com.lanvebex.enovia.workspace.modeler.WorkspaceTemplate();
			  // Delegates to the modeler template class, which creates the revision and returns
			  // its result unchanged.
			  return wt.reviseWorkspaceTemplate( context, workspaceTemplateName, description,includeRoster,includeBuyerDesk, includeFolders, availability);
		  }
}
