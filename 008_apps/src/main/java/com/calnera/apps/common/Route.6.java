package com.calnera.apps.common;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Domain object for a route. It can be subscribed to and can hold messages.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
    /**
     * Resolved once from its symbolic name when the class loads.
     */
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty("attribute_RouteBasePurpose");

    /**
     * Create a <code>Route</code> for the given object within the given scope
     * @param context The ematrix <code>Context</code> object
     * @param objectId the ID of the object the route is associated with
     * @param routeName the name of the route
     * @param description the route description
     * @param autoNameRoute True to cause the route to be automatically numbered
     * @param topLevelMap the route base purpose under the "routeBasePurpose" key and the base
     *          state keys of objects indexed on their object IDs
     * @throws FrameworkException if operation fails
     * @return a <code>Map</code> of key-value pairs where the routeId is indexed on a "routeId" key; if there is an associated
     *      workspaceId, it is indexed on a "workspaceId" key otherwise it is an empty String; <code>Map</code> could be empty
     */
    public static HashMap createRouteWithScope(Context context, String objectId,
                                          String routeName, String description,
                                          boolean autoNameRoute,
                                          Hashtable topLevelMap)
        throws FrameworkException
    {
        DomainObject dObj = DomainObject.newInstance(context);
        DomainObject meetingObj = DomainObject.newInstance(context);
        Workspace workspace = new Workspace();
        WorkspaceVault projectVault = new WorkspaceVault();
        Route route = new Route();
        HashMap returnMap = new HashMap();
        BusinessObject routeBusinessObject = null;
        String tempStr = "";
        String workspaceId = "";
        String routeId = "";
        String documentVaultId = "";
        String topVaultId = "";
        String originator = context.getUser();
        String routeState = "";
        String routeBasePolicy = "";
        boolean isProject = false;
        boolean isProjectVault = false;
        boolean isDocument = false;
        boolean isInboxTask = false;
        boolean isProjectSpace = false;
        boolean isOther = false;
        boolean isTopVault = false;
        String requiresESign = "False";
        String requiresESignOption = "None";
        try
        {
            // fetch the requires e-sign option
            try
            {
                // Reads the system-wide e-sign setting. If the expression is missing, empty or
                // fails to read, the option becomes "None" and routes are created with e-sign set
                // to "False".
                requiresESignOption = MqlUtil.mqlCommand(context,
                                                    "list expression $1 " +
                                                    "select $2 dump",
                                                    "ENXESignRequiresESign", "value");
                if(UIUtil.isNullOrEmpty(requiresESignOption))
                {
                    requiresESignOption = "None";
                }
            }
            catch (Exception e)
            {
                requiresESignOption = "None";
            }

            // A null or empty objectId creates nothing, and the caller receives an empty map.
            if (objectId != null && !objectId.equals(""))
            {
                dObj.setId(objectId);

                String objectType = "";
                String routePolicy = "";
                String routeVault = "";
                objectType = dObj.getType(context);
                routePolicy = new Policy(DomainObject.POLICY_ROUTE).getFirstInSequence(context);
                // The route is created in the same vault as the object it is associated with.
                routeVault = dObj.getInfo(context, "vault");

                // determine the scope of the route from the type of the given object

                if (objectType.equals(DomainObject.TYPE_PROJECT))
                {
                    isProject = true;
                    workspaceId = objectId;
                }
                else if (mxType.isOfParentType(context, objectType, DomainObject.TYPE_PROJECT_VAULT))
                {
                    isProjectVault = true;
                    WorkspaceVault topLevelVault = new WorkspaceVault(objectId);
                    StringList objSelects = new StringList();
                    objSelects.add("id");
                    // A folder may be nested, so the lookup walks up to the top-level folder. Only
                    // that folder's Workspace Vaults connection leads to the workspace.
                    topLevelVault.setId((String)((topLevelVault.getTopLevelVault(context, objSelects)).get("id")));
                    workspaceId = topLevelVault.getInfo(context, "to[" + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                }
                else if (objectType.equals(DomainObject.TYPE_PROJECT_SPACE))
                {
                    isProjectSpace = true;
                    workspaceId = objectId;
                }
                else if (objectType.equals(DomainObject.TYPE_DOCUMENT))
                {
                    isDocument = true;

                    String relPrefix = "to[";
                    String relPostfix = "].from.id";
                    StringBuffer vaultDocRel = new StringBuffer(64);
                    vaultDocRel.append(relPrefix).append(DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS);
                    vaultDocRel.append(relPostfix);

                    StringBuffer msgAttRel = new StringBuffer(64);
                    msgAttRel.append(relPrefix).append(DomainObject.RELATIONSHIP_MESSAGE_ATTACHMENTS);
                    msgAttRel.append(relPostfix);

                    StringBuffer meetingAttRel = new StringBuffer(64);
                    meetingAttRel.append(relPrefix).append(DomainObject.RELATIONSHIP_MEETING_ATTACHMENTS);
                    meetingAttRel.append(relPostfix);

                    StringList objSelects = new StringList(3);
                    objSelects.add(vaultDocRel.toString());
                    objSelects.add(msgAttRel.toString());
                    objSelects.add(meetingAttRel.toString());

                    Map rel = dObj.getInfo(context, objSelects);
                    Object obj = null;
                    int indx = 0;
                    StringList projVaultId = new StringList();

                    // If the document is attached to a vault then get the workspaceVaultId
                    projVaultId = (StringList)(rel.get(vaultDocRel.toString()));
                    // Only the first connected folder is used. A document filed in several folders
                    // is scoped to whichever comes first.
                    if(projVaultId != null)
                    {
                        obj = projVaultId.elementAt(indx);
                        documentVaultId = (String) obj;
                    }

                    String meetingId = (String)(rel.get(meetingAttRel.toString()));
                    String messageId = (String)(rel.get(msgAttRel.toString()));
                    if(documentVaultId != null && !("".equals(documentVaultId)))
                    {
                        WorkspaceVault documentVault = new WorkspaceVault(documentVaultId);
                        StringList objSelects1 = new StringList();
                        objSelects1.add("id");
                        // Using Id get top level project vault
                        documentVault.setId((String)((documentVault.getTopLevelVault(context, objSelects1)).get("id")));
                        // Using top level vault id get workspaceId
                        workspaceId = documentVault.getInfo(context, "to[" + DomainObject.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                    }
                    else
                       if(documentVaultId != null && !("".equals(documentVaultId)))
                       {
                    	 
                           if(messageId != null && !("".equals(messageId)))
                       {
                           WorkspaceVault messageVault = (WorkspaceVault)DomainObject.newInstance(context, DomainObject.TYPE_WORKSPACE_VAULT);
                           workspaceId = ((Document)DomainObject.newInstance(context, dObj, "Team")).getWorkspaceId(context);
                           DomainObject worspaceObj = DomainObject.newInstance(context, workspaceId);
                           String type = worspaceObj.getType(context);
                           if(type.equals(DomainObject.TYPE_WORKSPACE_VAULT))
                           {
                               //workspaceId is WorkspaceVault Id
                               // So assign WorkspaceVaultId to the messageVault
                              messageVault.setId(workspaceId);
                              StringList objSelects1 = new StringList();
                              objSelects1.add("id");
                              topVaultId = (String) ((messageVault.getTopLevelVault(context, objSelects1)).get("id"));
                              messageVault.setId(topVaultId);
                              workspaceId = messageVault.getInfo(context, "to[" + WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS + "].from.id");
                              isTopVault = true;
                           }
                       }
                               else
                       {
                           if(meetingId != null && !("".equals(meetingId)))
                           {
                              meetingObj.setId(meetingId);
                              workspaceId = meetingObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_MEETING_CONTEXT + "].from." + "to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS + "].from.id");
                           }
                       }
                    }
                    else
                    {
                        // A document with no Vaulted Documents folder takes its folder from the
                        // Vaulted Objects Rev2 connection. That folder is then used when the route
                        // is added to a container.
                        documentVaultId = dObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].from.id");
                    }

                }
                else if (objectType.equals(DomainObject.TYPE_INBOX_TASK))
                {
                   isInboxTask = true;
                   // A subroute created from an inbox task inherits the route scope of the task's
                   // parent route. It has no workspace when that route has no scope.
                   tempStr = dObj.getInfo(context, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
                   if (tempStr != null && !tempStr.equals(""))
                   {
                       final DomainObject workspaceDomainObject = DomainObject.newInstance(context, tempStr);
                       workspaceId = tempStr;
                   }
                   else
                   {
                       workspaceId = "";
                   }
                }
                else
                {
                    // any other object type seeds the route without a workspace
                    isOther = true;

                    tempStr = dObj.getInfo(context, "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS + "].from.id");
                }

                // read the base purpose of the route
                String routeBasePurpose = "";
                // A null map only leaves the purpose empty here. The document, Project Space and
                // other branches still read base states from topLevelMap, so on those paths it
                // must not be null.
                if(topLevelMap != null)
                {
                    routeBasePurpose = (String)topLevelMap.get("routeBasePurpose");
                }

                // create the route
                routeBusinessObject = createRouteObject(
                                          context,
                                          routeName, autoNameRoute,
                                          dObj,
                                          routePolicy, routeVault
                                      );
                routeId = routeBusinessObject.getObjectId();
                // The map is filled as soon as the route exists, so a failure later in this method
                // still leaves it set. workspaceId is "" when no workspace was resolved.
                returnMap.put("routeId", routeId);
                returnMap.put("workspaceId", workspaceId);
                route.setId(routeId);

                // Approval and standard routes require e-sign when e-sign is required for all
                if(("Approval".equalsIgnoreCase(routeBasePurpose) ||
                    "Standard".equalsIgnoreCase(routeBasePurpose)) &&
                    "All".equalsIgnoreCase(requiresESignOption))
                {
                    requiresESign = "True";
                }

                AttributeList routeAttributes = new AttributeList(4);
                String requiresESignProperty = PropertyUtil.getSchemaProperty(context, "attribute_RequiresESign");
                // The originator is always the logged-in user, never the owner of the scoped
                // object.
                Attribute originatorAttribute = new Attribute(new AttributeType(ATTRIBUTE_ORIGINATOR), originator);
                Attribute originatorRequiresESignProperty = new Attribute(new AttributeType(requiresESignProperty), requiresESign);

                routeAttributes.add(originatorAttribute);
                routeAttributes.add(originatorRequiresESignProperty);

                // set attributes on route
                route.setAttributes(context, routeAttributes);
                route.setDescription(context, description);
                route.open(context);

                if (isProject)
                {
                    workspace.setId(objectId);
                    route.addRoute(context, workspace);
                }

                if (isProjectVault)
                {
                    projectVault.setId(objectId);
                    route.addRoute(context, projectVault);
                }


                if (isDocument)
                {
                    Relationship rel = null;
                    AttributeList attList = null;
                    BusinessObject ownerObj = new BusinessObject(objectId);
                    ownerObj.open(context);

                    // The base policy is stored as its symbolic alias rather than the policy's
                    // actual name.
                    String basePolicy = ownerObj.getPolicy().toString();
                    attList = new AttributeList(4);
                    basePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, true);
                    Attribute attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), basePolicy);
                    attList.add(attrBasePolicy);

                    //Add the base purpose
                    Attribute attrBasePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attList.add(attrBasePurpose);

                    String baseState = "";

                    // topLevelMap is keyed by object ID, and the value for this document is
                    // resolved against its policy to give the route base state.
                    baseState = FrameworkUtil.reverseLookupStateName(context, ownerObj.getPolicy().toString(), (String)topLevelMap.get(ownerObj.getObjectId()));

                    // Add the base state attribute
                    if(UIUtil.isNotNullAndNotEmpty(baseState) && FrameworkUtil.hasAccess(context, new BusinessObject(objectId), "promote")) {
                        Attribute attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), baseState);
                        attList.add(attrBaseState);
                    }
                    else {
                        Attribute attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
                        attList.add(attrBaseState);
                    }

                    rel = null;

                    // The Object Route connection is made under the pushed context and reverted
                    // straight away, so the route is connected even if the user lacks access to do
                    // it directly.
                    ContextUtil.pushContext(context);
                    rel = route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_OBJECT_ROUTE), false, ownerObj);
                    // Revert to owner's context
                    ContextUtil.popContext(context);

                    ownerObj.close(context);

                    // Add the route to the document's folder or workspace
                    if(documentVaultId != null && !("".equals(documentVaultId)))
                    {
                        projectVault.setId(documentVaultId);
                        route.addRoute(context, projectVault);
                    }
                    else
                        if(isTopVault)
                        {
                            projectVault.setId(topVaultId);
                            route.addRoute(context, projectVault);
                        }
                        else
                            if(!"".equals(workspaceId))
                            {
                                workspace.setId(workspaceId);
                                route.addRoute(context, workspace);
                            }

                    // The base policy, purpose and state are written under the pushed context. A
                    // MatrixException here leaves the connection without them, and creation still
                    // goes on.
                    try
                    {
                        ContextUtil.pushContext(context);
                        rel.setAttributes(context, attList);
                    }
                    catch (MatrixException ex)
                    {
                        // ignore
                    }
                    finally
                    {
                        // Revert to Access Context
                    	ContextUtil.popContext(context);
                    }
                }

                if (isInboxTask)
                {

                    // Create a relationship between the Inbox Task and the main Route
                    DomainObject inboxTask = DomainObject.newInstance(context, objectId, "Team");
                    // This links the new route to the inbox task as its subroute. The workspace
                    // step only runs when the parent route had a scope.
                    route.connect(context,
                                  new RelationshipType(RELATIONSHIP_TASK_SUBROUTE),
                                  false, // toward
                                  inboxTask);

                    if (workspaceId != null && !workspaceId.equals(""))
                    {
                        workspace.setId(workspaceId);
                        workspace.open(context);
                        // Add the Route to the workspace
                        route.addRoute(context, workspace);
                        inboxTask.close(context);
                        workspace.close(context);
                    }
                }
                if (isProjectSpace)
                {
                    BusinessObject ownerObj = new BusinessObject(objectId);
                    ownerObj.open(context);

                    Relationship objectRoute = null;
                    AttributeList attList = new AttributeList(3);

                    //Add the base purpose
                    Attribute attrBasePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attList.add(attrBasePurpose);

                    String basePolicy = ownerObj.getPolicy().toString();
                    basePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, true);
                    Attribute attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), basePolicy);
                    attList.add(attrBasePolicy);

                    String baseState = "";

                    // Unlike documents and other objects, a Project Space gets no promote check
                    // and no "Ad Hoc" fallback. When the state does not resolve, the base state
                    // attribute is simply left off.
                    baseState = FrameworkUtil.reverseLookupStateName(context, ownerObj.getPolicy().toString(), (String)topLevelMap.get(objectId));

                    // Add the base state attribute
                    if(baseState != null && !baseState.equals(""))
                    {
                         attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), baseState);
                         attList.add(attrBasePolicy);
                    }

                    objectRoute = null;
                    // Connect the Project Space and Route
                    ContextUtil.pushContext(context);
                    objectRoute = route.connect(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), false, dObj);

                    try
                    {
                        objectRoute.setAttributes(context, attList);
                    }
                    catch (MatrixException ex)
                    {
                        // ignore
                    }

                    // Revert to Access Context
                    ContextUtil.popContext(context);
                }

                if (isOther)
                {
                    AttributeList attList = new AttributeList(4);
                    String basePolicy = dObj.getInfo(context, "policy");
                    basePolicy = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, true);
                    Attribute attrBasePolicy = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_POLICY), basePolicy);
                    attList.add(attrBasePolicy);

                    //Add the base purpose
                    Attribute attrBasePurpose = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_PURPOSE), routeBasePurpose);
                    attList.add(attrBasePurpose);

                    Attribute attrBaseState;
                    String baseState = "";

                    // Without promote access the state is not looked up at all, and the route is
                    // "Ad Hoc". With access but no resolvable state, no base state attribute is
                    // written.
                    if(!FrameworkUtil.hasAccess(context, new BusinessObject(objectId), "promote"))
                    {
                        attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), "Ad Hoc");
                        attList.add(attrBaseState);
                    }
                    else
                    {
                        baseState = FrameworkUtil.reverseLookupStateName(context, dObj.getInfo(context, "policy"), (String)topLevelMap.get(dObj.getInfo(context, "id")));

                        if(UIUtil.isNotNullAndNotEmpty(baseState))
                        {
                            attrBaseState = new Attribute(new AttributeType(ATTRIBUTE_ROUTE_BASE_STATE), baseState);
                            attList.add(attrBaseState);
                        }
                    }

                    Relationship objectRoute = null;
                    // Connect the Owner Object and Route with modifications
                    ContextUtil.pushContext(context);
                    objectRoute = route.connect(context, new RelationshipType(RELATIONSHIP_OBJECT_ROUTE), false, dObj);
                    try
                    {
                    	objectRoute.setAttributes(context, attList);
                    }
                    catch (MatrixException ex)
                    {
                        // ignore
                    }

                    // Revert to Access Context
                    ContextUtil.popContext(context);
                }

                // Associate Route with Person
                Person person = Person.getPerson(context);
                // Every created route, whatever its scope, is also connected to the current user
                // through Project Route.
                route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, person);
                route.close(context);
            }
        }
        catch (Exception ex)
        {
            // Any failure is rethrown as a FrameworkException that keeps only the message, not the
            // original exception type.
            throw new FrameworkException(ex.getMessage());
        }

        return returnMap;
    }

    /**
     * Creates the bare Route object, either named by the caller or numbered by the number
     * generator program. Attributes, description and connections are added by the caller
     * afterwards.
     */
    private static BusinessObject createRouteObject(Context context, String routeName, boolean createNamedRoute,
                                                    DomainObject dObj, String routePolicy, String routeVault)
        throws MatrixException, FrameworkException
    {
        BusinessObject routeBusinessObject = null;

        // With auto naming off, the route takes routeName and starts in the first state of the
        // Route policy. With auto naming on, the generator picks the name and routeName is not
        // used.
        if (!createNamedRoute)
        {
            // use the policy's first state
            String routeState = new Policy(DomainObject.POLICY_ROUTE).getFirstInSequence(context);

            routeBusinessObject =
                new BusinessObject(DomainObject.TYPE_ROUTE, routeName, routeState, routeVault);
            routeBusinessObject.create(context, DomainObject.POLICY_ROUTE);
        }
        else
        {
            // let the number generator program create and name the route
            String objectId = "";
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            // The number generator prints "status|objectId". A first token of "1" means it failed,
            // and any other status is followed by the new route's ID. An empty result gets a
            // localized error instead.
            mql.executeCommand(context, "execute program $1 $2 $3 $4 $5 $6 $7" , "eServicecommonNumberGenerator.tcl", "type_Route", "", "policy_Route", "Null", context.getVault().getName(), null);
            mql.getError();
            objectId = mql.getResult().trim();
            mql.close(context);

            if (objectId.length() == 0)
            {
                String language = context.getSession().getLanguage();
                String sError = null;
                sError = ComponentsUtil.i18nStringNow("emxComponents.Route.NoResultsReturned", language);
                throw new FrameworkException(sError);
            }
            else
            {
                StringTokenizer st = new StringTokenizer(objectId, "|", false);
                if (st.nextToken().trim().equals("1"))
                {
                    throw new FrameworkException("Error creating object of type " + DomainObject.TYPE_ROUTE);
                }
                else
                {
                    objectId = st.nextToken().trim();
                }
            }

            routeBusinessObject = new BusinessObject(objectId);
        }

        return routeBusinessObject;
    }

}
