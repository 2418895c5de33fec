package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable, MessageHolder {

    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");

  // Connects the route to the object with the given id and sets the route's scope
  // from the object's type.
  public static void routeWithScope(Context context, String objId, String routeID, Hashtable route_base_policy) throws FrameworkException{

      Route route = new Route();
    route.setId(routeID);
    // The originator is stamped before objId is checked, so even a route with no object gets it.
    // The method then returns without scope, connections or the person link.
    route.setAttributeValue(context, ATTRIBUTE_ORIGINATOR, context.getUser());

      if(UIUtil.isNullOrEmpty(objId))
         return;

    // The type checks below set exactly one of the add flags, and that flag picks which connect
    // block runs after the route is opened.
    boolean addToCurrentContext = false;
    boolean addToTaskWorkspace = false;
    String vaultoid = "";
    String workspaceid = "";

    boolean addToDocumentVault = false;
    boolean addToFolderVault = false;
    boolean addMeetingFlag = false;

          DomainObject parentobj = DomainObject.newInstance(context);
          Workspace ws = new Workspace();
          WorkspaceVault wv = new WorkspaceVault();

          Map topLevelVaultMap = new HashMap();
          DomainObject teamObj    = null;
    try {
    String tempWorkspaceId =null ;
    String currentElement = "";
    String workspaceVaultId =null;
          String teamWorkspaceID ="";
          String topLevelVaultID = "";
    boolean addToProjectSpace=false;
          boolean addToOtherProject = false;
          // Type picks the branch. Policy and current are read only by the other-object branch.
          StringList sl = new StringList(5);
          sl.add(SELECT_TYPE);
          sl.add(SELECT_VAULT);
          sl.add(SELECT_POLICY);
          sl.add(SELECT_CURRENT);

    parentobj.setId(objId);
    Map objDataMap = parentobj.getInfo(context, sl);
    String objectType = (String)objDataMap.get(SELECT_TYPE);
    String revision = (String)objDataMap.get(SELECT_REVISION);
          String objVaultName = (String)objDataMap.get(SELECT_VAULT);
          // This is the admin kind passed to getAliasForAdmin, not a policy name.
          String policyType = "Policy";

          /*
           * If routing to project
           */
          if (objectType.equals(DomainObject.TYPE_PROJECT))
      {
        addToCurrentContext = true;
        workspaceid = objId;

      }
      /*
       * If routing to folder
       */
          else if (mxType.isOfParentType(context, objectType, DomainObject.TYPE_PROJECT_VAULT))
          {
        addToFolderVault = true;
        WorkspaceVault vaultObj = new WorkspaceVault(objId);
        StringList stList = new StringList();
        stList.add(DomainConstants.SELECT_ID);
        // A folder's workspace is the one owning its top-level vault, reached through Workspace
        // Vaults from that vault.
        Map topVaultMap=(Map)vaultObj.getTopLevelVault(context,stList);
              topLevelVaultID =(String)topVaultMap.get(DomainConstants.SELECT_ID);
        vaultObj.setId(topLevelVaultID);
        workspaceid= vaultObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");

      }
      /*
       * If routing to project space or template
       */
      else if(objectType.equals(DomainObject.TYPE_PROJECT_SPACE) || objectType.equals(DomainObject.TYPE_PROJECT_TEMPLATE))
      {
        addToProjectSpace = true;
        workspaceid = objId;
      }
      /*
       * If routing to document , folder ,task or  to other objects
       */
      else if (objectType.equals(DomainObject.TYPE_DOCUMENT))
      {

                  addToDocumentVault = true;

                  String documentSelect1 = "to["+DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS+"].from.id";
                  String meetingSelect1 = new StringBuffer("to[").append(DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS).append("].from.id").toString();
                  String messageSelect1 = new StringBuffer("to[").append(DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS).append("].from.id").toString();
                  StringList slParentList = new StringList(3);
                  slParentList.add(documentSelect1);
                  slParentList.add(messageSelect1);
                  slParentList.add(meetingSelect1);

                  int size =0;
                  StringList sList = new StringList();
                  Map parentMap = (Map)parentobj.getInfo(context, slParentList);

                  // Only the first vaulted-documents parent, at index 0, is used, even when the
                  // document sits in several folders.
                  sList =(StringList)parentMap.get(documentSelect1);
                  if(sList !=null )
                  {
                      workspaceVaultId = (String)sList.elementAt(size);
                  }
                  // The select strings are overwritten with the returned ids. Both map keys are
                  // read before either is replaced.
                  meetingSelect1 = (String)parentMap.get(meetingSelect1);
                  messageSelect1 = (String)parentMap.get(messageSelect1);
                  if(workspaceVaultId != null && !"".equals(workspaceVaultId)) {
              WorkspaceVault vaultObj = new WorkspaceVault(workspaceVaultId);
              StringList stList = new StringList();
              stList.add(DomainConstants.SELECT_ID);
              Map topVaultMap=(Map)vaultObj.getTopLevelVault(context,stList);
                      topLevelVaultID =(String)topVaultMap.get(DomainConstants.SELECT_ID);
              vaultObj.setId(topLevelVaultID);
                      workspaceid = vaultObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
          }else if(workspaceVaultId != null && !"".equals(workspaceVaultId)){

              if(messageSelect1 != null && !"".equals(messageSelect1)) {
                  WorkspaceVault wVault = (WorkspaceVault) DomainObject.newInstance(context, DomainObject.TYPE_WORKSPACE_VAULT);
                  Document doc = (Document) DomainObject.newInstance(context, parentobj, "Team");
                  workspaceid= doc.getWorkspaceId(context);
                  DomainObject workspace = DomainObject.newInstance(context, workspaceid);
                  if(DomainObject.TYPE_WORKSPACE_VAULT.equals(workspace.getInfo(context, DomainConstants.SELECT_TYPE))){
                      wVault.setId(workspaceid);
                      StringList stList = new StringList(DomainConstants.SELECT_ID);
                      Map topVaultMap = (Map) wVault.getTopLevelVault(context, stList);
                      topLevelVaultID = (String) topVaultMap.get(DomainConstants.SELECT_ID);
                      wVault.setId(topLevelVaultID);
                      workspaceid = wVault.getInfo(context, new StringBuilder().append("to[").append(WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS).append("].from.id").toString());
                      addMeetingFlag = true;
                  }
              } else if(meetingSelect1 != null && !"".equals(meetingSelect1)){
                  DomainObject meetingObj = DomainObject.newInstance(context);
                  meetingObj.setId(meetingSelect1);
                  workspaceid =(String) meetingObj.getInfo(context, new StringBuilder().append("to[").append(DomainObject.RELATIONSHIP_MEETING_CONTEXT).append("].from.to[").append(DomainObject.RELATIONSHIP_PROJECT_MEMBERS).append("].from.id").toString());
              }
          } else {

                // A document outside any folder leaves workspaceid empty, so no workspace scope is
                // added for it below.
                workspaceVaultId = parentobj.getInfo(context, "to["+DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2+"].from.id");
            }


      }
          else if (objectType.equals(DomainObject.TYPE_INBOX_TASK))
      {
                  addToTaskWorkspace = true;

                  // Get the route scope id of the task's route

                  String workspaceSelect = "from["+DomainObject.RELATIONSHIP_ROUTE_TASK+"].to.to["+DomainObject.RELATIONSHIP_ROUTE_SCOPE+"].from.id";
                  // This walks from the task through Route Task to its route, then back through
                  // Route Scope to that route's scope object.
                  workspaceid = parentobj.getInfo(context, workspaceSelect);


                  // Get Type of Object connected through relationship RELATIONSHIP_ROUTE_SCOPE
                  // if the object is type project, take the workspace id from the result
                  // of the relationship query, otherwise take the workspace of its top
                  // level vault.

                  if(workspaceid != null && !workspaceid.equals(""))
                  {
                      // A project scope is used as is. Any other scope is treated as a folder and
                      // resolved to the workspace of its top-level vault.
                      DomainObject routeScopeObj = DomainObject.newInstance(context, workspaceid);
                      String type = routeScopeObj.getType(context);
                      if (type.equals(DomainObject.TYPE_PROJECT))
                      {
                      workspaceid = workspaceid;
    }else
                      {
                          teamObj = DomainObject.newInstance(context, workspaceid, "Team");
                          StringList stList = new StringList();
                          stList.add(DomainConstants.SELECT_ID);
                          Map topVaultMap=(Map)((WorkspaceVault)teamObj).getTopLevelVault(context,stList);
                          topLevelVaultID =(String)topVaultMap.get(DomainConstants.SELECT_ID);

                          teamObj.setId(topLevelVaultID);
                          workspaceid = teamObj.getInfo(context, "to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
    }
                  }
    }
      else {
          addToOtherProject=true;
          // Other objects take as folder the parent reached through Vaulted Objects. That id
          // decides nothing later in this method.
          workspaceVaultId = parentobj.getInfo(context, "to["+DomainObject.RELATIONSHIP_VAULTED_OBJECTS+"].from.id");
      }
      // The route stays open across all connects below and is closed only after the person link.
      route.open(context);

            // With no map the purpose is written as an empty value on every Object Route
            // relationship made below.
            String routeBasePurpose="";
            if(route_base_policy!=null)
      {
              routeBasePurpose=(String)route_base_policy.get("routeBasePurpose");
      }
          /*
           * If routing to project
           */
      if(addToCurrentContext)
      {

        ws.setId(objId);
        route.addRoute(context, ws);
      }
      /*
       * If routing to folder
       */
          if(addToFolderVault)
          {

                wv.setId(objId);
        route.addRoute(context, wv);
      }

      /*
       * If routing to document
       */
          if(addToDocumentVault)
          {
              BusinessObject boParent = new BusinessObject(objId);
              boParent.open(context);

        // Base policy, purpose and base state all go on the Object Route relationship, not on the
        // route.
        AttributeList attrList = new AttributeList(4);

        // The policy is stored by its symbolic alias, not by its name.
        String policyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", boParent.getPolicy().toString(), true);
        Attribute basePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyAlias);
        attrList.add(basePolicy);
                Attribute basePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
        attrList.add(basePurpose);


        // The requested base state is read from route_base_policy using the object id as the key.
        String stateName   = FrameworkUtil.reverseLookupStateName(context,boParent.getPolicy().toString(),(String)route_base_policy.get(objId));
              // A base state is recorded only when it resolves and the user may promote the
              // object. Otherwise "Ad Hoc" is stored.
              if (UIUtil.isNotNullAndNotEmpty(stateName) && FrameworkUtil.hasAccess(context, new BusinessObject(objId), "promote")) {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
            attrList.add(baseState);
        } else {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
            attrList.add(baseState);
        }
        Relationship relationship = null;

        // The connects and attribute writes below run under the pushed context. This push must
        // stay paired with the pop after setAttributeValues.
        ContextUtil.pushContext(context);
                  relationship = route.connect(context,new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),false,boParent);

              // Scope precedence is the document's own folder, then the message vault, then the
              // workspace. The folder here is the immediate one, not the top-level vault.
              if(workspaceVaultId != null && !"".equals(workspaceVaultId)) {
              wv.setId(workspaceVaultId);
              route.addRoute(context, wv);
          }
          else if(addMeetingFlag) {
              wv.setId(topLevelVaultID);
              route.addRoute(context, wv);
          }
          else {
                      if(!"".equals(workspaceid)){
                          ws.setId(workspaceid);
                  route.addRoute(context, ws);
              }
          }
        relationship.setAttributeValues(context, attrList);
        ContextUtil.popContext(context);

      }
          // when routing to task, connect the route as subroute of the task and add it to the task's workspace
          if(addToTaskWorkspace )
          {
        // The task is reopened as a Team instance and connected through Task Subroute, making the
        // route a subroute of the task.
        teamObj = DomainObject.newInstance(context, objId, "Team");
        route.connect(context, new RelationshipType(RELATIONSHIP_TASK_SUBROUTE), false, teamObj);
        if(workspaceid != null && !workspaceid.equals("")){
        ws.setId(workspaceid);
        ws.open(context);
        route.addRoute(context, ws);
        // These closes run only when a workspace scope was found.
        teamObj.close(context);
        ws.close(context);
      }
      }

          if(addToProjectSpace)
          {

        BusinessObject boParent = new BusinessObject(objId);
        boParent.open(context);

        // This block writes the same three attributes as the document block, but connects to
        // parentobj.
        AttributeList attrList = new AttributeList(3);
                Attribute basePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
        attrList.add(basePurpose);

        String policyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", boParent.getPolicy().toString(), true);
        Attribute basePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyAlias);
        attrList.add(basePolicy);

        String stateName   = FrameworkUtil.reverseLookupStateName(context,boParent.getPolicy().toString(),objId);
              if (UIUtil.isNotNullAndNotEmpty(stateName) && FrameworkUtil.hasAccess(context, new BusinessObject(objId), "promote")) {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
            attrList.add(baseState);
        } else {
            Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
            attrList.add(baseState);
        }

        Relationship relationship = null;
        ContextUtil.pushContext(context);
                  relationship = route.connect(context,new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),false,parentobj);
        try
        {
        relationship.setAttributes(context, attrList);
        }catch(MatrixException e){}
        ContextUtil.popContext(context);

      }

          if(addToOtherProject)
          {
            AttributeList attrList = new AttributeList(4);
              String policyAlias = FrameworkUtil.getAliasForAdmin(context, policyType, (String)objDataMap.get(SELECT_POLICY), true);
              Attribute basePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), policyAlias);
              attrList.add(basePolicy);
                    Attribute basePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
              attrList.add(basePurpose);
              String bo_state    = "";

              // Without promote access the base state is "Ad Hoc". With access, the current state
              // is mapped to its symbolic name, and no base state is written if that lookup is
              // empty.
              if(!FrameworkUtil.hasAccess(context, new BusinessObject(objId), "promote")) {
                  String stateName = "Ad Hoc";
                  Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
              attrList.add(baseState);
              } else {
                  String  stateName   = FrameworkUtil.reverseLookupStateName(context, (String)objDataMap.get(SELECT_POLICY),(String)objDataMap.get(SELECT_CURRENT));
                  if (UIUtil.isNotNullAndNotEmpty(stateName)) {
                      Attribute baseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), stateName);
              attrList.add(baseState);
          }
              }

              Relationship relationship = null;
              // Like the blocks above, this connect and attribute write run under the pushed
              // context and must end at the pop.
              ContextUtil.pushContext(context);
              relationship = route.connect(context,new RelationshipType(RELATIONSHIP_OBJECT_ROUTE),false,parentobj);

              try {
                  relationship.setAttributes(context, attrList);
              } catch(MatrixException e) {
              }
              ContextUtil.popContext(context);
          }

      //	Connect to Person

          Person person = Person.getPerson(context);
          // Every routed object reaches this point, so the current user's person is always linked
          // to the route once the branches have run.
          route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, person);
          route.close(context);

      }
      catch(Exception e){
          // Every exception, including a FrameworkException, is rethrown with only its message.
          // The original cause and stack trace are not kept.
          final String finalExcep = e.getMessage();
        throw new FrameworkException(finalExcep);
      }
  }
}
