/*
 * Creates a route object for a scope object and attaches members to a route as route nodes.
 * createRouteWithScope reads the scope's type to find a workspace id and then creates the route
 * through createRouteObject, either with the given name or with a name from a number-generator
 * program run as MQL. It then sets originator and description and connects the route to the scope,
 * its workspace or vault, and the context person, returning a map with "routeId" and
 * "workspaceId". addRouteMembers runs on a route whose id is already set. It connects each member
 * through a Route Node relationship and writes the task attributes onto that relationship; Role,
 * Group and "none" entries share one Route Task User node object, created for the first such
 * entry.
 */
package com.calnera.apps.common;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is used for Routes, which support review and approval actions on
 * Organization Business Objects within the design collaboration system.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
    /**
     * Resolved from its schema symbolic name when the class loads; used as an attribute type on
     * the Object Route relationships written by createRouteWithScope.
     */
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE         = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");

    /**
     * Creates a Route for the given scope object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param scope the id of the scope object
     * @param routeName the route name
     * @param routeDescription The descrption of the route.
     * @param autoName boolean option to automatically generate the route's name.
     * @param routeBasePropertiesTable the route base purpose and the base states keyed by object id
     * @return a map holding the route id and the workspace id
     * @exception FrameworkException if the operation fails
     */

    public static HashMap createRouteWithScope(Context context, String scope, String routeName, String routeDescription, boolean autoName, Hashtable routeBasePropertiesTable)
            throws FrameworkException
    {

        // objScope is bound to the scope id and used for every type check and lookup; mtgContext
        // is used only to follow a meeting attachment back to its workspace.
        DomainObject objScope = DomainObject.newInstance(context);
        DomainObject mtgContext = DomainObject.newInstance(context);
        Workspace workspace = new Workspace();
        WorkspaceVault workspaceVault = new WorkspaceVault();
        Route route = new Route();
        HashMap tempCompDetails = new HashMap();
        String objectId         = "";
        String routeId          = "";
        String workspaceId      = "";
        String documentVault    = "";
        String routeBasePolicy  = "";
        // Read once so the same user is written as the route's originator.
        String context_user     = context.getUser();
        String topVaultId       = "";
        String meetingId        = "";
        String messageId        = "";
        // For a non-empty scope, exactly one of these flags, apart from isScopeTeamVault, is set
        // by the type dispatch below, and each selects one attach block after the route is
        // created; isScopeTeamVault is set only inside the document branch.
        boolean isScopeProject         = false;
        boolean isScopeWorkspaceVault  = false;
        boolean isScopeDocument        = false;
        boolean isScopeInboxTask       = false;
        boolean isScopeTeamVault       = false;
        boolean isScopeProjectSpace    = false;
        boolean isOther                = false;

        // A null or empty scope skips all work, so no route is created and the returned map is
        // empty.
        if(scope!=null && !scope.equals("")) {
            try
            {

                // scopeRev and scopeVault are later passed to createRouteObject as the revision
                // and vault of an explicitly named route.
                objScope.setId(scope);
                String scopeType = objScope.getType(context);
                String scopeRev  = objScope.getRevision(context);
                String scopeVault  = objScope.getInfo(context,"vault");
                //if this context object is a Project, set the workspace id context as scope object
                if(scopeType.equals(DomainObject.TYPE_PROJECT)){
                    // A Project is its own workspace; this is an exact type match, whereas the
                    // vault check below uses isOfParentType and so also accepts subtypes.
                    isScopeProject = true;
                    workspaceId = scope;
                }else if(mxType.isOfParentType(context,scopeType,DomainObject.TYPE_PROJECT_VAULT)){
                    // For a workspace vault or any subtype, climb to the top-level vault and read
                    // the from side of its Workspace Vaults relationship to get the owning
                    // workspace.
                    isScopeWorkspaceVault = true;
                    WorkspaceVault topVault = new WorkspaceVault(scope);
                    StringList selectList = new StringList();
                    selectList.add("id");
                    // we are getting top level vault id.
                    topVault.setId((String)topVault.getTopLevelVault(context,selectList).get("id"));
                    // get WorkspaceId/ProjectId.
                    workspaceId = topVault.getInfo(context,"to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");

                } else if(scopeType.equals(DomainObject.TYPE_PROJECT_SPACE)){
                    // A Project Space is also used directly as the workspace id.
                    isScopeProjectSpace = true;
                    workspaceId = scope;
                } else if(scopeType.equals(DomainObject.TYPE_DOCUMENT)){
                    // For a Document, the workspace is searched in this order: the vault it is
                    // vaulted in, then a message attachment, then a meeting attachment; if none is
                    // found, documentVault falls back to the Vaulted Objects Rev2 vault.
                    isScopeDocument = true;

                    String strDocSelectable = DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS;
                    String strMessageSelectable = DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS;
                    String strMeetingSelectable = DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS;
                    StringBuffer objvaulteddocumentSB = new StringBuffer(64);
                    objvaulteddocumentSB.append("to[");
                    objvaulteddocumentSB.append(strDocSelectable);
                    objvaulteddocumentSB.append("].from.id");

                    StringBuffer toStrMessageSelectable = new StringBuffer(64);
                    toStrMessageSelectable.append("to[");
                    toStrMessageSelectable.append(strMessageSelectable);
                    toStrMessageSelectable.append("].from.id");

                    StringBuffer toStrMeetingSelectable = new StringBuffer(64);
                    toStrMeetingSelectable.append("to[");
                    toStrMeetingSelectable.append(strMeetingSelectable);
                    toStrMeetingSelectable.append("].from.id");


                    // All three selects are fetched in one getInfo call; the vaulted-documents
                    // result is read as a StringList, while the message and meeting results are
                    // cast to String.
                    StringList  objectSelects = new StringList(3);
                    objectSelects.addElement(objvaulteddocumentSB.toString());
                    objectSelects.addElement(toStrMessageSelectable.toString());
                    objectSelects.addElement(toStrMeetingSelectable.toString());

                    Map  docVaultList = objScope.getInfo(context,objectSelects);
                    int nSize = 0;
                    StringList docVaultListPbl = new StringList();
                    String strTemp = objvaulteddocumentSB.toString();
                    // Only the first vault (index nSize, which is 0) is used when the document
                    // sits in several vaults.
                    docVaultListPbl = (StringList)docVaultList.get(strTemp);

                    //we got vaulted document and vault selectables for current document

                    //as the list might be null
                    if(docVaultListPbl != null)
                        documentVault = (String)docVaultListPbl.elementAt(nSize);
                    // findout the context Meeting
                    meetingId = (String) docVaultList.get(toStrMeetingSelectable.toString());
                    messageId = (String) docVaultList.get(toStrMessageSelectable.toString());
                    // When documentVault is set, the route is later attached to that vault itself,
                    // while workspaceId is resolved through its top-level vault.
                    if(documentVault!=null && !("".equals(documentVault))) {
                        WorkspaceVault topVault = new WorkspaceVault(documentVault);
                        StringList selectList = new StringList();
                        selectList.add("id");
                        topVault.setId((String)topVault.getTopLevelVault(context,selectList).get("id"));
                        workspaceId = topVault.getInfo(context,"to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                    } else if((messageId!=null && !("".equals(messageId))) || (meetingId!=null && !("".equals(meetingId)))) {
                        if(messageId!=null && !("".equals(messageId))) {
                            // For a message attachment, Document.getWorkspaceId supplies an id. If
                            // that id's type is exactly Workspace Vault, it is resolved to its
                            // top-level vault and then to the workspace. topVaultId is kept so
                            // that the route is attached to that vault later.
                            WorkspaceVault teamVault    = (WorkspaceVault)DomainObject.newInstance(context,DomainObject.TYPE_WORKSPACE_VAULT);
                            Document document        = (Document)DomainObject.newInstance(context,objScope,"Team");
                            workspaceId       = document.getWorkspaceId(context);
                            DomainObject domTempObj   = DomainObject.newInstance(context, workspaceId);
                            String chkWorkspaceVault = domTempObj.getType(context);
                            if(chkWorkspaceVault.equals(DomainObject.TYPE_WORKSPACE_VAULT)) {
                                    teamVault.setId(workspaceId);
                                    topVaultId        = (String)teamVault.getTopLevelVault(context,new StringList("id")).get("id");
                                    teamVault.setId(topVaultId);
                                    workspaceId  = teamVault.getInfo(context,"to["+WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                                    isScopeTeamVault = true;
                            }
                        } else if(meetingId!=null && !("".equals(meetingId))) {
                            // For a meeting attachment, follow Meeting Context to its from object
                            // and then that object's Project Members relationship back to the
                            // workspace.
                            mtgContext.setId(meetingId);
                            workspaceId = mtgContext.getInfo(context,"to["+DomainObject.RELATIONSHIP_MEETING_CONTEXT+"].from.to["+DomainObject.RELATIONSHIP_PROJECT_MEMBERS+"].from.id");
                        }
                    } else {
                        // Setting documentVault here makes the attach step at the document block
                        // connect the route to this vault.
                        documentVault = objScope.getInfo(context,"to["+DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2+"].from.id");
                    }

                } else if(scopeType.equals(DomainObject.TYPE_INBOX_TASK)){
                    // For an Inbox Task, follow Route Task to the route and then Route Scope back
                    // to the scope of that route.
                    isScopeInboxTask = true;
                    //find out project object id
                    String inboxRouteScope  = objScope.getInfo(context,"from["+DomainObject.RELATIONSHIP_ROUTE_TASK+"].to.to["+DomainObject.RELATIONSHIP_ROUTE_SCOPE+"].from.id");
                    //Find out task scope
                    if(inboxRouteScope==null || inboxRouteScope.equals("")){
                        // No route scope was found, so the task's route is attached to no
                        // workspace.
                        inboxRouteScope = "";
                        workspaceId     = "";
                    }else{
                        DomainObject domTempObj   = DomainObject.newInstance(context, inboxRouteScope);
                        String chkProject = domTempObj.getType(context);
                        // A Project scope gives the workspace directly; any other type is opened
                        // as a workspace vault and resolved through its top-level vault.
                        if(chkProject.equals(DomainObject.TYPE_PROJECT)){
                            workspaceId = inboxRouteScope;
                        }else{
                            WorkspaceVault topVault = (WorkspaceVault)DomainObject.newInstance(context,inboxRouteScope,"Team");
                            StringList selectList = new StringList();
                            selectList.add("id");
                            // we are getting top level vault id.
                            topVault.setId((String)topVault.getTopLevelVault(context,selectList).get("id"));
                            // get WorkspaceId/ProjectId.
                            workspaceId = topVault.getInfo(context,"to["+DomainObject.RELATIONSHIP_WORKSPACE_VAULTS+"].from.id");
                        }
                    }

                } else {
                    // Any type not matched above gets the generic Object Route connection in the
                    // isOther block.
                    isOther = true;
                    objScope.getInfo(context, "to["+ DomainObject.RELATIONSHIP_VAULTED_OBJECTS + "].from.id");
                }

                //create the route
                BusinessObject boRoute = createRouteObject(context,routeName, autoName, objScope, scopeRev, scopeVault);
                // The route must exist before any connection, because its id is returned and it is
                // the from side of every relationship made below.
                objectId = boRoute.getObjectId();
                route.setId(objectId);
                routeId = objectId;
                // Originator is the context user, and the description is set before the route is
                // opened for the remaining connections.
                route.setAttributeValue(context,DomainObject.ATTRIBUTE_ORIGINATOR,context_user);
                route.setDescription(context, routeDescription);
                route.open(context);

                //return the route id and the workspace id
                tempCompDetails.put("routeId", routeId);
                // The map is filled before the connections are made, but any later exception is
                // rethrown, so the caller never receives a partly filled map.
                tempCompDetails.put("workspaceId", workspaceId);
                //
                //Prepare Route Base Properties
                //
                String routeBasePurpose = "";
                // With a null table, the purpose stays empty; a non-null table holds the purpose
                // under "routeBasePurpose" and base states keyed by object id.
                if (routeBasePropertiesTable != null){
                    routeBasePurpose = (String)routeBasePropertiesTable.get("routeBasePurpose");
                }
                //
                //attach workspace to the route
                //
                if(isScopeProject){
                    // addRoute links the route to the Project scope, which serves as its
                    // workspace.
                    workspace.setId(scope);
                    route.addRoute(context, workspace);
                }
                //
                //attach a workspace vault to the route
                //
                if(isScopeWorkspaceVault){
                    // The route is linked to the scope vault itself rather than to its workspace.
                    workspaceVault.setId(scope);
                    route.addRoute(context, workspaceVault);
                }

                //
                //attach the document to the route
                //
                if(isScopeDocument){
                    // The Document is connected through Object Route with three relationship
                    // attributes: the policy alias, the purpose, and, when one resolves, the base
                    // state.
                    BusinessObject selectedObj = new BusinessObject(scope);
                    selectedObj.open(context);
                    AttributeList attributeList = new AttributeList(4);
                    Attribute baseRoutePurpose;
                    Attribute baseRoutePolicy;
                    Attribute baseRouteState;
                    routeBasePolicy = selectedObj.getPolicy().toString();
                    // The policy name is converted to its admin alias before being stored in the
                    // Route Base Policy attribute.
                    routeBasePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", routeBasePolicy, true);
                    boolean isBindingNeeded = false;
                    baseRoutePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), routeBasePolicy);
                    attributeList.addElement(baseRoutePolicy);
                    baseRoutePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attributeList.addElement(baseRoutePurpose);
                    // The state is looked up by the document's object id and converted by
                    // reverseLookupStateName; if the result is null or empty, the state attribute
                    // is left out of the list.
                    String routeBaseState  = routeBasePropertiesTable == null ? null : (String)routeBasePropertiesTable.get(selectedObj.getObjectId());
                    String Ustate = FrameworkUtil.reverseLookupStateName(context, selectedObj.getPolicy().toString(), routeBaseState);
                    if(Ustate!=null && !Ustate.equals("")){
                        baseRouteState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), Ustate);
                        attributeList.addElement(baseRouteState);
                    }
                    Relationship relRoute   = null;
                    // The connect runs between pushContext and popContext, so only this call uses
                    // the pushed context; the pop must come before the later addRoute calls.
                    ContextUtil.pushContext(context);
                    relRoute = route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_OBJECT_ROUTE), isBindingNeeded, selectedObj);
                    ContextUtil.popContext(context);
                    selectedObj.close(context);
                    // Only one of these three attachments is made, in priority order:
                    // documentVault, then the team vault's top-level vault, then the workspace
                    // when its id is non-empty.
                    if(documentVault!=null && !("".equals(documentVault))) {
                        workspaceVault.setId(documentVault);
                        route.addRoute(context,workspaceVault);
                    }else if(isScopeTeamVault) {
                        workspaceVault.setId(topVaultId);
                        route.addRoute(context,workspaceVault);
                    }else if(!"".equals(workspaceId)) {
                        workspace.setId(workspaceId);
                        route.addRoute(context,workspace);
                    }
                    try
                    {
                        // A MatrixException from setAttributes is caught here, so the route is
                        // still created and the relationship simply lacks these attributes.
                        relRoute.setAttributes(context, attributeList);
                    }
                    catch(MatrixException e)
                    {
                    }

                }
                //
                //attach a task group
                //
                if(isScopeInboxTask){
                    // The scope Inbox Task is connected through Task Subroute, and a workspace is
                    // attached only when one was resolved above.
                    String inboxTaskGroupId = scope;
                    DomainObject objTaskGroup = DomainObject.newInstance(context,inboxTaskGroupId, "Team");
                    route.connect(context,new RelationshipType(RELATIONSHIP_TASK_SUBROUTE),false,objTaskGroup);
                    if(workspaceId!=null && !workspaceId.equals("")){
                        workspace.setId(workspaceId);
                        workspace.open(context);
                        route.addRoute(context, workspace);
                        objTaskGroup.close(context);
                        workspace.close(context);
                    }
                }
                //
                //attach a project space
                //
                if(isScopeProjectSpace){
                    // A Project Space gets the same three attributes as a Document, but here both
                    // the connect and setAttributes run under the pushed context.
                    BusinessObject  selectedObj = new BusinessObject(scope);
                    selectedObj.open(context);
                    Attribute baseRoutePurpose;
                    Attribute baseRoutePolicy;
                    Attribute baseRouteState;
                    AttributeList attributeList = new AttributeList(3);
                    baseRoutePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attributeList.addElement(baseRoutePurpose);
                    routeBasePolicy = selectedObj.getPolicy().toString();
                    routeBasePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", routeBasePolicy, true);
                    baseRoutePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), routeBasePolicy);
                    attributeList.addElement(baseRoutePolicy);
                    String targetObjPolicyName = selectedObj.getPolicy().toString();
                    String routeBaseState  = routeBasePropertiesTable == null ? null : (String)routeBasePropertiesTable.get(selectedObj.getObjectId());
                    String Ustate = FrameworkUtil.reverseLookupStateName(context, targetObjPolicyName, routeBaseState);
                    if(Ustate!=null && !Ustate.equals("")){
                        baseRouteState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), Ustate);
                        attributeList.addElement(baseRouteState);
                    }
                    Relationship relRoute = null;
                    ContextUtil.pushContext(context);
                    relRoute = route.connect(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), false,objScope);
                    try{
                        relRoute.setAttributes(context, attributeList);
                    }catch(MatrixException e){
                    }
                    ContextUtil.popContext(context);
                }
                // The generic case reads policy and id through getInfo rather than opening a
                // BusinessObject.
                if(isOther){
                    AttributeList attributeList = new AttributeList(4);
                    Attribute baseRoutePurpose;
                    Attribute baseRoutePolicy;
                    Attribute baseRouteState;
                    String routeBasePolicyName = objScope.getInfo(context, "policy");
                    routeBasePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", routeBasePolicyName, true);
                    baseRoutePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), routeBasePolicy);
                    attributeList.addElement(baseRoutePolicy);
                    baseRoutePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attributeList.addElement(baseRoutePurpose);
                    String Ustate;
                    // An RTS Quotation scope always uses the fixed state "Ad Hoc"; every other
                    // type looks up its state by the scope's id in the table.
                    if(scopeType.equals(TYPE_RTS_QUOTATION))
                        Ustate  = "Ad Hoc";
                    else
                        Ustate  = FrameworkUtil.reverseLookupStateName(context, objScope.getInfo(context, "policy"), routeBasePropertiesTable == null ? null : (String)routeBasePropertiesTable.get(objScope.getInfo(context,"id")));
                    // A null or empty state leaves Route Base State off the relationship, as in
                    // the other branches.
                    if(Ustate!=null && !Ustate.equals("")){
                        baseRouteState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), Ustate);
                        attributeList.addElement(baseRouteState);
                    }
                    Relationship relRoute = null;
                    ContextUtil.pushContext(context);
                    relRoute = route.connect(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), false,objScope);
                    try{
                        relRoute.setAttributes(context, attributeList);
                    }catch(MatrixException e){
                    }
                    ContextUtil.popContext(context);
                }
                //attach the context person to the route
                Person person =Person.getPerson(context);
                // Every scope kind ends with the context person connected through Project Route,
                // with the flag set to true.
                route.connect(context,new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE),true,person);

                // Closes the route opened after creation.
                route.close(context);

            }
            catch (Exception e)    {
                // Any exception from the dispatch, creation or connections is rethrown as a
                // FrameworkException carrying only the original message.
                throw new FrameworkException(e.getMessage());
                }
        }
        return tempCompDetails;
    }

    /**
     * Without autoNameFlag, creates a Route object with the given name, the scope's revision and
     * the scope's vault under the Route policy. With it, runs a number-generator program that
     * receives the context vault name and the revision. Its trimmed result is split on "|": for
     * "0|abc", the first token "0" differs from "1", and "abc" is passed to the BusinessObject
     * constructor.
     */
    private static BusinessObject createRouteObject(Context context,
                           String name,
                           boolean autoNameFlag,
                           DomainObject objDomScope,
                           String revision,
                           String vaultString)
    throws MatrixException, FrameworkException {

        BusinessObject boRoute = null;
        String policy          = DomainObject.POLICY_ROUTE;
        if(!autoNameFlag){
            boRoute = new BusinessObject(DomainObject.TYPE_ROUTE,name,revision,vaultString);
            boRoute.create(context,policy);
        }else{
            MQLCommand mqlCommand = new MQLCommand();
            mqlCommand.open(context);
            // The program call passes the Route type and policy by their symbolic names, together
            // with the session vault and the scope revision.
            mqlCommand.executeCommand(context, "execute program eServicecommonNumberGenerator.tcl 'type_Route' '' 'policy_Route' 'Null'  '" + context.getVault().getName() + "' '" + revision + "'");
            mqlCommand.getError();
            String strResult = mqlCommand.getResult().trim();
            mqlCommand.close(context);
            String OPFlag = "1";
            String objectName = "";
            // An empty result raises a FrameworkException with the localized
            // emxComponents.Route.NoResultsReturned message in the session language.
            if(strResult.length()==0){
              String strLanguage = context.getSession().getLanguage();
              String strMessage = ComponentsUtil.i18nStringNow("emxComponents.Route.NoResultsReturned", strLanguage);
              throw new FrameworkException(strMessage);
            }
            StringTokenizer strTokens = new StringTokenizer(strResult,"|",false);
            // A first token of "1" means the program reported failure; a result holding only a
            // flag token, such as "0", makes the next nextToken call throw NoSuchElementException.
            if(strTokens.nextToken().trim().equals(OPFlag)){
              throw new FrameworkException("Error creating object of type " + DomainObject.TYPE_ROUTE);
            }
            objectName = strTokens.nextToken().trim();
            boRoute = new BusinessObject(objectName);
            }

        return boRoute;
        }


    /**
     * Adds members to a Route, assuming that we are in an Object context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routeMembers a MapList of person info maps to be added to the route
     * @param routeNodeProcessionMap the parallel node procession rules keyed by route node
     * @exception Exception if the operation fails
     */
   public void addRouteMembers(Context context, MapList routeMembers, HashMap routeNodeProcessionMap ) throws Exception
   {
            // A single DomainObject is reused to open each member whose person id is a real object
            // id.
            DomainObject objDomTemp = DomainObject.newInstance(context);
            Iterator itrRouteMember = routeMembers.iterator();
            Map routeMemberInfo     = null;
            // bFirstRouteNode and nodeDomObj let the first Role, Group or "none" entry create one
            // Route Task User object connected from this route; each later entry of those kinds
            // adds another Route Node relationship to that same object.
            boolean bFirstRouteNode = false;
            Relationship taskRel    = null;
            DomainObject nodeDomObj = null;
            String personId         = null;
            String personName       = null;
            String sequence         = null;
            String action           = null;
            String instructions     = null;
            String title            = null;
            String dueDate          = null;
            String allowDelegation  = null;
            String setDueDate       = null;
            String dueDateOffset    = null;
            String dateOffsetFrom   = null;
            String routeNode        = null;
            String reviewTask       = null;
            String nodeProcrule     = null;
            String templateTask     = null;
            // Resolved on every call; this name is used as the attribute type for the parallel
            // node procession rule.
            String nodeProcessionRule = PropertyUtil.getSchemaProperty(context,"attribute_ParallelNodeProcessionRule");


            while(itrRouteMember.hasNext()){
                routeMemberInfo = (Map)itrRouteMember.next();
                personId        = (String) routeMemberInfo.get("PersonId");
                // The route node value is stored under the Route Node relationship name as its
                // key, trimmed, and used to look up that node's procession rule.
                routeNode       = (String) routeMemberInfo.get(DomainObject.RELATIONSHIP_ROUTE_NODE);
                BusinessObject nodeBO = null;
                AttributeList routeTaskAttrList = new AttributeList();
                if(routeNode !=null)
                	routeNode = routeNode.trim();
                // Entries with no PersonId produce no node and no attributes.
                if(personId==null || "".equals(personId)){
                    // entries without a person are skipped
                    continue;
                }
                else if("Role".equals(personId)){
                    // The role name is converted to its admin alias and written as the Route Task
                    // User attribute, so the task goes to the role rather than to a person.
                    personName     = (String) routeMemberInfo.get("PersonName");
                    personName	   = FrameworkUtil.getAliasForAdmin(context, "role", personName, true);
                    StringList partSList = new StringList();
                    partSList.addElement(personName);
                    try
                      {
                        if (!bFirstRouteNode) {
                          bFirstRouteNode = true;
                          taskRel = objDomTemp.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER, DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                          nodeBO = taskRel.getTo();
                    	  nodeDomObj = new DomainObject(nodeBO);
                    	} else {
                    	  taskRel  = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE , nodeDomObj  );
                    	}
                      routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_TASK_USER),personName));
                     }
                    catch(Exception e){
                        throw new FrameworkException(e.getMessage());
                        }
                }else if("Group".equals(personId)){
                    // A group is handled like a role, except that its alias is fetched with the
                    // last flag set to false; its name also ends up in Route Task User.
                    personName     = (String) routeMemberInfo.get("PersonName");
                    personName	   = FrameworkUtil.getAliasForAdmin(context, "group", personName, false);
                    StringList partSList = new StringList();
                    partSList.addElement(personName);
                    try
                      {
                        if (!bFirstRouteNode) {
                          bFirstRouteNode = true;
                          taskRel = objDomTemp.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER, DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                          nodeBO  = taskRel.getTo();
                          nodeDomObj = new DomainObject(nodeBO);
                    	} else {
                    	  taskRel = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE , nodeDomObj  );
                    	}
                        routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_TASK_USER),personName));
                     }
                    catch(Exception e){
                        throw new FrameworkException(e.getMessage());
                        }
                }else if("none".equals(personId)){
                    // "none" still creates or reuses the shared node but sets no Route Task User,
                    // so the task has no assignee.
                    try
                      {
                        if (!bFirstRouteNode) {
                          bFirstRouteNode = true;
                          taskRel = objDomTemp.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER, DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                          nodeBO = taskRel.getTo();
                          nodeDomObj = new DomainObject(nodeBO);
                    	} else {
                    	  taskRel = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE , nodeDomObj  );
                    	}

                     }
                    catch(Exception e){
                        throw new FrameworkException(e.getMessage());
                        }
                }else{
                    // Any other value is treated as an object id, and the route is connected
                    // straight to that object.
                    objDomTemp.setId(personId.trim());
                    objDomTemp.open(context);
                    try
                     {
                        taskRel = connect(context, new RelationshipType(DomainObject.RELATIONSHIP_ROUTE_NODE), true,objDomTemp);
                     }
                    catch(Exception e){
                        throw new FrameworkException(e.getMessage());
                        }
                    objDomTemp.close(context);
                }
                // Task values are read from the member map using each attribute's name as the key.
                sequence        = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
                action          = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
                instructions    = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
                title           = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_TITLE);
                dueDate         = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
                allowDelegation = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
                setDueDate      = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
                dueDateOffset   = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_DUEDATE_OFFSET);
                dateOffsetFrom  = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM);
                reviewTask      = (String) routeMemberInfo.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
                templateTask    = (String) routeMemberInfo.get("templateFlag");

                // With a null map, nodeProcrule keeps its previous value, which starts as null;
                // otherwise it is replaced by the map entry for this node.
                if (routeNodeProcessionMap != null) {
                	nodeProcrule	= (String)routeNodeProcessionMap.get(routeNode);
                }

                // The relationship is opened before its attributes are written and closed right
                // after.
                taskRel.open(context);
                if(title!=null)
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_TITLE),title));
                if(action!=null)
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_ACTION),action));
                if(sequence!=null)
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE),sequence));
                if(instructions!=null) {
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS),instructions));
                }
                if(nodeProcrule!=null) {
                	routeTaskAttrList.addElement(new Attribute(new AttributeType(nodeProcessionRule),nodeProcrule));
                    }

                // A due date is written only when it is non-null, not the literal "null" and not
                // empty, and it is trimmed first; for example, "null" and "" are both skipped.
                if((dueDate!=null && !"null".equals(dueDate)) & (!"".equals(dueDate)))
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE),dueDate.trim()));
                if(allowDelegation!=null) {
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ALLOW_DELEGATION),allowDelegation));
                }


                // A missing, empty or "null" review flag becomes "No", so Review Task is always
                // written.
                if(reviewTask == null || "".equals(reviewTask) || "null".equals(reviewTask)){
                    reviewTask = "No";
                }
                if(reviewTask!=null) {
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_REVIEW_TASK),reviewTask));
                }

                // The assignee due-date flag and the two offset fields follow the same rule as the
                // due date: skipped when null, "null" or empty.
                if((setDueDate!=null && !"null".equals(setDueDate)) & (!"".equals(setDueDate)))
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE),setDueDate));

                if((dueDateOffset!=null && !"null".equals(dueDateOffset)) & (!"".equals(dueDateOffset)))
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_DUEDATE_OFFSET),dueDateOffset));

                if((dateOffsetFrom!=null && !"null".equals(dateOffsetFrom)) & (!"".equals(dateOffsetFrom)))
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM),dateOffsetFrom));

                // The "templateFlag" entry is stored as the Template Task attribute under the same
                // rule.
                if((templateTask!=null && !"null".equals(templateTask)) & (!"".equals(templateTask)))
                routeTaskAttrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_TEMPLATE_TASK),templateTask));

            // All collected attributes are written in one call; for Role and Group entries, this
            // list already holds Route Task User.
            taskRel.setAttributes(context, routeTaskAttrList);
            taskRel.close(context);
                }
           }
}
