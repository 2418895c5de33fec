package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.BusinessInterface;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.db.State;
import matrix.db.StateList;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Route business object; the static factories below create a Route for a context object, attach
 * reviewers and start it in one transaction, optionally acting as a given owner when called by the
 * user agent.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
    /**
     * Selectable for the Modeler Type attribute on the Object Route relationship that points to
     * this Route; getInterfaceAttribute reads it from the Route side.
     */
    public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE     =  "to["+Route.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+Route.ATTRIBUTE_MODELER_TYPE+"]";

    /**
     * Create a Route, from a Route Template when one is given, and start it,
     * instantiating all the process steps defined by the reviewers.
     *
     * @param context context for this transaction
     * @param templateId the Route Template id
     * @param instructions the Route description
     * @param approveAsUserName the user that owns the Route
     * @param objectId Id of object connected to Route
     * @param basePolicy the Policy of the connected object
     * @param stateName the name of the object's State
     * @param atributeMap the Route attributes
     * @param objectRouteRelAttributes Route to Object Rel attributes
     * @param reviewerTaskAttributes reviewer task attributes
     * @param isReuse if true, existing routes are completed and reused
     * @param isRevise if true, existing routes are cleaned up and reused
     * @param inputAttrMap Route to Object Rel interface attributes
     * @param structureDataMapList a list of Route reviewer task information maps
     * @return Route this Route object
     * @throws Exception if the operation fails
     */
    public static Route createAndStartRouteFromTemplateAndReviewers(Context context,
            String templateId,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map atributeMap,
            Map objectRouteRelAttributes,
            Map reviewerTaskAttributes,
            boolean isReuse,
            boolean isRevise,
            Map inputAttrMap,
            MapList structureDataMapList ) throws Exception
    {
        Route route = null;
        // Set only when the owner context was pushed, so the finally block pops it exactly once,
        // after the commit or the abort.
        boolean pushContext = false;

        try
        {
            String sAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
            // Only the user agent switches identity, and only when an owner name is given; any
            // other caller keeps its own context.
            if(approveAsUserName != null && !"".equals(approveAsUserName) && context.getUser().equals(sAgent)){
            	// the user agent acts as the given owner
        		String strName = context.getVault().getName();
        		// Pushed before the transaction starts, so everything that follows, including the
        		// commit, runs as the owner.
        		ContextUtil.pushContext(context, approveAsUserName, null ,strName);
            	pushContext = true;

            }
        // Transaction start
        ContextUtil.startTransaction(context, true);

        String SYMB_TYPE_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
        String SYMB_TYPE_Route_Template = PropertyUtil.getSchemaProperty(context, "type_RouteTemplate");
        String SYMB_ATTRIBUTE_Route_Base_Purpose = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose");
        String SYMB_ATTRIBUTE_RequiresESign = PropertyUtil.getSchemaProperty(context, "attribute_RequiresESign");


        route = (Route) DomainObject.newInstance(context, SYMB_TYPE_Route);

        String routeTemplateId = "";
        // A null or empty template id leaves routeTemplateId empty, and that selects the branch
        // without a template further down.
        if ( templateId != null && ! "".equals( templateId ) )
        {
            // resolve the template's business object ID string
            DomainObject dObj = DomainObject.newInstance(context,templateId);
            routeTemplateId  =dObj.getInfo(context, DomainConstants.SELECT_ID);
        }

        //get default project and org from context object
        DomainObject contextObj = DomainObject.newInstance(context, objectId);

        StringList selects = new StringList();
        selects.addElement(DomainConstants.SELECT_ID);
        selects.addElement("organization");
        selects.addElement("project");

        // Project and organization of the context object; each new Route is set back to these
        // values whenever they differ.
        Map contextMap = contextObj.getInfo(context, selects);

        String contextObjectId = (String) contextMap.get(DomainConstants.SELECT_ID);
        String contextProject = (String) contextMap.get("project");
        String contextOrg = (String) contextMap.get("organization");
        String contextObjectType = (String) contextMap.get(DomainConstants.SELECT_TYPE);

        String assignedRoute = "";

        // if assign existing flag is on, find existing route that can be used
        if (isReuse) {
            // Reuse and revise both return either an empty string or a comma-separated list of
            // Route ids.
            assignedRoute = completeExistingRoutes(context, contextObj, routeTemplateId, basePolicy, stateName);
        }
        else if (isRevise) {
            assignedRoute = cleanupExistingRoute(context, contextObj, routeTemplateId, basePolicy, stateName);
        }

        // get the policy and state alias names for saving later on
        String basePolicyAlias  = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, false);
        String rawStateName = FrameworkUtil.reverseLookupStateName(context, basePolicy, stateName);
        String attrCurrentRouteRode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");

        if (! "".equals(assignedRoute)) {

	    	String[] assignedRouteIDs = assignedRoute.split(",");

	    	for (String assignedId : assignedRouteIDs) {
	            // One Route instance is reused for every id, so the Route returned is the one with
	            // the last id in the list.
	            route.setId(assignedId);
	            route.updateRouteWithReviewers(context, contextObjectId, routeTemplateId, reviewerTaskAttributes, structureDataMapList, approveAsUserName);

	            if ((approveAsUserName != null) && ! "".equals(approveAsUserName)) {
	                route.setOwner(context, approveAsUserName);
	            }
	    	}
        } else if ((routeTemplateId != null) && ! "".equals(routeTemplateId)){

            // ================== CREATE ROUTE FROM TEMPLATE ==================

            String routeCompletionAction = null;
            // Removed from the attribute map so that setAttributeValues below does not write it.
            // The caller's map is changed by this.
            if (atributeMap.containsKey("Route Completion Action")) {
                routeCompletionAction = (String) atributeMap.remove("Route Completion Action");
            }

            // add template create args
            Map routeAttributes = new HashMap();
            routeAttributes.put("contextObjectId", contextObjectId);
            routeAttributes.put("contextObjectStateName", stateName);
            routeAttributes.put("routeTemplateId", routeTemplateId);
            routeAttributes.put("isTrue", "true");
            routeAttributes.put("contextProject", contextProject);
            routeAttributes.put("contextOrg", contextOrg);
            if (inputAttrMap == null)
            	inputAttrMap = new HashMap();
            
            routeAttributes.put("objectRouteRelAttributes", inputAttrMap);

            // Only "Promote Connected Object" is passed on; any other completion action reaches
            // the template JPO as an empty string.
            if ("Promote Connected Object".equals(routeCompletionAction)) {
                routeAttributes.put("routeCompletionAction", routeCompletionAction);
            } else {
                routeAttributes.put("routeCompletionAction", "");
            }

            // The string the JPO returns is used as the new Route's object id.
            String autoRouteName = (String)JPO.invoke(context, "emxLifecycle", new String[] { }, "createRouteFromTemplateForCA",  JPO.packArgs(routeAttributes), String.class);
            route.setId(autoRouteName);

            // Pushed for the attribute and relationship writes. It is popped before the reviewers
            // are added, so reviewer tasks are created under the caller or owner context.
            ContextUtil.pushContext(context);

            // Read before the caller's attributes are applied and written back afterwards, so an
            // entry for Requires ESign in atributeMap cannot replace the value set when the Route
            // was created from the template.
            String routeStatus = route.getInfo(context, "attribute[" + SYMB_ATTRIBUTE_RequiresESign + "]");
            route.setDescription(context, instructions);

            // apply the attribute values to the new Route
            if (atributeMap != null) {
                route.setAttributeValues(context, atributeMap);
            }
            route.setAttributeValue(context, SYMB_ATTRIBUTE_RequiresESign, routeStatus);

            StateList states = contextObj.getStates(context);
            // Last state of the context object's policy. No relationship attributes are copied
            // when the Route is for that final state.
            State lastState = (State) states.get(states.size() - 1);
            String routeIdQuery = "to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "|from.id==" + contextObjectId + "].id";

            // Prints the id of the Object Route relationship from this context object to the new
            // Route; that id is the target of the attribute writes below.
            String routeRelIdQry = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { autoRouteName, routeIdQuery });

            if (! lastState.getName().equals(stateName)) {

                String routeBasePurposeName = route.getInfo(context, "attribute[" + SYMB_ATTRIBUTE_Route_Base_Purpose + "]");
                DomainRelationship.setAttributeValue(context, routeRelIdQry, SYMB_ATTRIBUTE_Route_Base_Purpose, routeBasePurposeName);

                if (objectRouteRelAttributes != null) {
                    DomainRelationship.setAttributeValues(context, routeRelIdQry, objectRouteRelAttributes);
                }
            }

            // finished with the correct context
            ContextUtil.popContext(context);
            route.updateRouteWithReviewers(context, contextObjectId, routeTemplateId, reviewerTaskAttributes, structureDataMapList, approveAsUserName);
            if ((approveAsUserName != null) && ! "".equals(approveAsUserName)) {
                ContextUtil.pushContext(context);
                route.setOwner(context, approveAsUserName);

                // The selects hold id, organization and project, the same keys that were read for
                // the context object.
                Map rtMap = route.getInfo(context, selects);

                String rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
                String rtProject = (String) rtMap.get("project");
                String rtOrg = (String) rtMap.get("organization");

                // need to reset to original project and org if it is different
                if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                    // Triggers are off only around the modify, and the finally block turns them
                    // back on even if the modify fails.
                    try {
                        MqlUtil.mqlCommand(context, "trigger off", true);
                        MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                    } finally {
                        MqlUtil.mqlCommand(context, "trigger on", true);
                    }
                }
                ContextUtil.popContext(context);
            }
        } else { //CREATE ROUTE WITHOUT Template

            String autoRouteName = FrameworkUtil.autoName(context, "type_Route", null, "policy_Route", null, null, true, true);
            route.createObject(context, DomainConstants.TYPE_ROUTE, autoRouteName, null, DomainObject.POLICY_ROUTE, null);

            // apply the attribute values to the new Route
            if (atributeMap != null) {
                route.setAttributeValues(context, atributeMap);
            }
            route.setDescription(context, instructions);
            // Status "Started" and current node 1 are set before the reviewers are added and the
            // Route is promoted at the end of this branch.
            route.setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Started");
            route.setAttributeValue(context, attrCurrentRouteRode, "1");

            // A Title from the caller wins; without one the Title is the autoname.
            if (! atributeMap.containsKey(ATTRIBUTE_TITLE)) {
                route.setAttributeValue(context, ATTRIBUTE_TITLE, autoRouteName);
            }

            String routeBasePurposeName = route.getInfo(context, "attribute[" + SYMB_ATTRIBUTE_Route_Base_Purpose + "]");

            String routeSignStatus = "False";
            String esignLevel = "None";
	        try { 
	        	// If the expression is missing, empty or cannot be read, the level is "None".
	        	esignLevel = MqlUtil.mqlCommand(context,"list expression $1 select $2 dump", new String[] { "ENXESignRequiresESign","value" });
	        	if(UIUtil.isNullOrEmpty(esignLevel)) {
	        		esignLevel = "None";
	        	}
            }catch(Exception e){
            	esignLevel = "None";
            }
        	// Requires ESign is "True" only for an Approval or Standard purpose (case ignored)
        	// with an eSign level of "All"; in every other case it is "False".
        	if(routeBasePurposeName != null && ("Approval".equalsIgnoreCase(routeBasePurposeName) || "Standard".equalsIgnoreCase(routeBasePurposeName)) && "All".equalsIgnoreCase(esignLevel)){
        		routeSignStatus = "True";
        	}
        	route.setAttributeValue(context, SYMB_ATTRIBUTE_RequiresESign, routeSignStatus);
            Person personObj = Person.getPerson(context);
            route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, personObj);
            DomainRelationship relRoute = DomainRelationship.connect(context, contextObj, DomainObject.RELATIONSHIP_OBJECT_ROUTE, route);
            // The base policy is stored as its alias and the state as its reverse-looked-up name,
            // not as the display values passed in.
            DomainRelationship.setAttributeValue(context, relRoute.getName(), ATTRIBUTE_ROUTE_BASE_POLICY, basePolicyAlias);
            DomainRelationship.setAttributeValue(context, relRoute.getName(), ATTRIBUTE_ROUTE_BASE_STATE, rawStateName);

            DomainRelationship.setAttributeValue(context, relRoute.getName(), SYMB_ATTRIBUTE_Route_Base_Purpose, routeBasePurposeName);
            if (objectRouteRelAttributes != null) {
                DomainRelationship.setAttributeValues(context, relRoute.getName(), objectRouteRelAttributes);
            }
            // The Route identifier interface is added only when the input map carries a Modeler
            // Type entry.
            if (inputAttrMap != null && !inputAttrMap.isEmpty() && inputAttrMap.containsKey(ATTRIBUTE_MODELER_TYPE)) {
		        route.addInterface(context, INTERFACE_ROUTE_IDENTIFIER, inputAttrMap, relRoute.getPhysicalId(context));
	        }

            Map rtMap = route.getInfo(context, selects);

            String rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
            String rtProject = (String) rtMap.get("project");
            String rtOrg = (String) rtMap.get("organization");

            // need to reset to original project and org if it is different
            if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                try {
                    MqlUtil.mqlCommand(context, "trigger off", true);
                    MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                } finally {
                    MqlUtil.mqlCommand(context, "trigger on", true);
                }
            }

            route.updateRouteWithReviewers(context, contextObjectId, routeTemplateId, reviewerTaskAttributes, structureDataMapList, approveAsUserName);
            // The promote comes after the reviewers are in place.
            route.promote(context);

            if ((approveAsUserName != null) && ! "".equals(approveAsUserName)) {
                ContextUtil.pushContext(context);
                route.setOwner(context, approveAsUserName);

                rtMap = route.getInfo(context, selects);

                rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
                rtProject = (String) rtMap.get("project");
                rtOrg = (String) rtMap.get("organization");

                // need to reset to original project and org if it is different
                if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                    try {
                        MqlUtil.mqlCommand(context, "trigger off", true);
                        MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                    } finally {
                        MqlUtil.mqlCommand(context, "trigger on", true);
                    }
                }
                ContextUtil.popContext(context);
            }
        }

        // success
        ContextUtil.commitTransaction(context);
        try {
            updateRouteActivityStatus(context, route.getId(context));
        } catch (Exception e) {}
        return route;
    } catch (Exception ex) {
        // The transaction is aborted and the exception is rethrown; the finally block still pops
        // the owner context.
        ContextUtil.abortTransaction(context);
        ex.printStackTrace();
        throw ex;
    } finally {
            if(pushContext){
            	ContextUtil.popContext(context);
            }
    }
    }
    /**
     * Adds the named business interface to relationship relId, then sets its attributes from
     * interfaceParameters. A MatrixException is only printed, so the caller carries on as if the
     * call had succeeded.
     */
    public static void addInterface(Context context, String interfaceName, Map interfaceParameters, String relId) {
		try {
			BusinessInterface interfaceToBeAdded = new BusinessInterface(interfaceName, new Vault(""));
			DomainRelationship rel = new DomainRelationship(relId);

			rel.addBusinessInterface(context, interfaceToBeAdded);

			rel.setAttributeValues(context, interfaceParameters);
			rel.update(context);
		} catch (MatrixException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Returns the Modeler Type from the Object Route relationship to routeId. It returns "" when
	 * the value is unset or the read throws a FrameworkException.
	 */
	public static String getInterfaceAttribute(Context context, String routeId) {
		try {
			DomainObject routeRemId = new DomainObject();
			routeRemId.setId(routeId);
			StringList basicRelSel = new StringList();
			basicRelSel.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
			Map fieldValueMap = routeRemId.getInfo(context, basicRelSel);
			String fieldValue = (String) fieldValueMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
			if(!UIUtil.isNotNullAndNotEmpty(fieldValue)){
				return "";
			}
			return fieldValue;

		} catch (FrameworkException e) {
			System.out.println(e.getMessage());
			return "";
		}
	}

    /**
     * Create a Route from reviewers, instantiating
     * all the process steps defined by the reviewers.
     *
     * @param context context for this transaction
     * @param title the Route title
     * @param instructions the Route description
     * @param approveAsUserName the user that owns the Route
     * @param objectId Id of object connected to Route
     * @param basePolicy the Policy of the connected object
     * @param stateName the name of the object's State
     * @param atributeMap the Route attributes
     * @param routeTaskList a list of Route reviewer task information maps
     * @return Route this Route object
     * @throws Exception if the operation fails
     */
    public static Route createAndStartRouteFromReviewers(Context context,
            String title,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map<String, String> atributeMap,
            MapList routeTaskList) throws Exception {
    	
    // Same as the full overload with isRevise false and no interface attributes.
    return createAndStartRouteFromReviewers(context, title, instructions, approveAsUserName, objectId, 
    		     basePolicy, stateName, atributeMap, routeTaskList, false);
    }
    
    public static Route createAndStartRouteFromReviewers(Context context,
            String title,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map<String, String> attributeMap,
            MapList routeTaskList,
            boolean isRevise) throws Exception{
    	// Passes an empty interface map, so no Route identifier interface is added.
    	return createAndStartRouteFromReviewers(context,title, instructions, approveAsUserName,
    			objectId, basePolicy, stateName, attributeMap,
    			routeTaskList, isRevise, new HashMap<>());
    }
    
    /**
     * Creates a Route without a template from a list of reviewer task maps. It starts the Route
     * only when the context object is already in stateName and no task picks its users from a user
     * group.
     */
    public static Route createAndStartRouteFromReviewers(Context context,
            String title,
            String instructions,
            String approveAsUserName,
            String objectId,
            String basePolicy,
            String stateName,
            Map<String, String> attributeMap,
            MapList routeTaskList,
            boolean isRevise,
            Map modefilaedInterfaces) throws Exception {    	
    	
        Route route = null;
    	
        boolean pushContext = false;
        try {

            String sAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
            if(context.getUser().equals(sAgent) && UIUtil.isNotNullAndNotEmpty(approveAsUserName) ) {
            // the user agent acts as the given owner
            String strName = context.getVault().getName();
            ContextUtil.pushContext(context, approveAsUserName, null, strName);
            pushContext = true;
            }

            // Start the Transaction
            ContextUtil.startTransaction(context, true);

            String SYMB_TYPE_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
            String SYMB_TYPE_Route_Template = PropertyUtil.getSchemaProperty(context, "type_RouteTemplate");
            String SYMB_ATTRIBUTE_Route_Base_Purpose = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose");

            route = (Route) DomainObject.newInstance(context, SYMB_TYPE_Route);

            //get default project and org from context object
            DomainObject contextObj = DomainObject.newInstance(context, objectId);

            StringList selects = new StringList();
            selects.addElement(DomainConstants.SELECT_ID);
            selects.addElement("organization");
            selects.addElement("project");
            // The current state is read as well; it decides further down whether the Route starts.
            selects.addElement("current");

            // if revising, clean up any existing route first
            if (isRevise) {
                // Runs before the context object's info is read. The empty template id means no
                // template is used.
                cleanupExistingRoute(context, contextObj, "", basePolicy, stateName);
            }

            Map contextMap = contextObj.getInfo(context, selects);
            String contextObjectId = (String) contextMap.get(DomainConstants.SELECT_ID);
            String contextProject = (String) contextMap.get("project");
            String contextOrg = (String) contextMap.get("organization");
            String contextStateName = (String) contextMap.get(DomainConstants.SELECT_CURRENT);

            // get the policy and state alias names for saving later on
            String basePolicyAlias = FrameworkUtil.getAliasForAdmin(context, "Policy", basePolicy, false);
            String rawStateName = FrameworkUtil.reverseLookupStateName(context, basePolicy, stateName);
            String attrCurrentRouteRode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");

            // use the title as name, or an autoname when no title is given
            String autoRouteName = title;
            // A non-empty title becomes the object name of the Route, and an autoname is used
            // otherwise. Either way the same value is written to Title.
            if( UIUtil.isNullOrEmpty(title) ) {
                autoRouteName = FrameworkUtil.autoName(context, "type_Route", null, "policy_Route", null, null, true, true);
            }
            route.createObject(context, DomainConstants.TYPE_ROUTE, autoRouteName, null, DomainObject.POLICY_ROUTE, null);

            // attributeMap must be modifiable, because current node and Title are added to the
            // caller's map; an immutable map throws UnsupportedOperationException here.
            attributeMap.put(attrCurrentRouteRode, "1");

            if (UIUtil.isNotNullAndNotEmpty(autoRouteName)) {
                attributeMap.put(ATTRIBUTE_TITLE, autoRouteName);
            }

            // apply the attribute values to the new Route
            if (attributeMap != null) {
                route.setAttributeValues(context, attributeMap);
            }

            // Defaults to "Standard" unless the caller's attributes name a purpose. The same value
            // goes on the relationship and into every reviewer task.
            String basePurposeToSet = "Standard";
            if(attributeMap.containsKey(SYMB_ATTRIBUTE_Route_Base_Purpose)){
                basePurposeToSet = attributeMap.get(SYMB_ATTRIBUTE_Route_Base_Purpose);
            }

            route.setDescription(context, instructions);

            Person personObj = Person.getPerson(context);
            route.connect(context, new RelationshipType(DomainObject.RELATIONSHIP_PROJECT_ROUTE), true, personObj);

            Map routeRelAttrMap = new HashMap();
            routeRelAttrMap.put(ATTRIBUTE_ROUTE_BASE_POLICY, basePolicyAlias);
            routeRelAttrMap.put(ATTRIBUTE_ROUTE_BASE_STATE, rawStateName);
            routeRelAttrMap.put(SYMB_ATTRIBUTE_Route_Base_Purpose, basePurposeToSet);

            try {
              // Super-user context only for connecting the Object Route relationship and setting
              // its attributes; the finally block pops it even if the connect fails.
              ContextUtil.pushContext(context);

              DomainRelationship relRoute = DomainRelationship.connect(context, contextObj, DomainObject.RELATIONSHIP_OBJECT_ROUTE, route);
              DomainRelationship.setAttributeValues(context, relRoute.getName(), routeRelAttrMap);
              String contexType = (String) contextMap.get(DomainConstants.SELECT_TYPE);

            if (modefilaedInterfaces != null && !modefilaedInterfaces.isEmpty() && modefilaedInterfaces.containsKey(ATTRIBUTE_MODELER_TYPE)){			 		 route.addInterface(context, INTERFACE_ROUTE_IDENTIFIER, modefilaedInterfaces, relRoute.getPhysicalId(context));
            }
            } finally {
              ContextUtil.popContext(context);
            }

            Map rtMap = route.getInfo(context, selects);
            String rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
            String rtProject = (String) rtMap.get("project");
            String rtOrg = (String) rtMap.get("organization");

            // need to reset to original project and org if it is different
            if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                try {
                    MqlUtil.mqlCommand(context, "trigger off", true);
                    MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                } finally {
                    MqlUtil.mqlCommand(context, "trigger on", true);
                }
            }

            // Stays true unless some task sets Choose Users From User Group to "true" (case
            // ignored).
            boolean routeStartImmediate = true;

            // create the reviewer node info; if any task chooses users from a user group, the Route is not started
            for (Iterator rlIter = routeTaskList.iterator(); rlIter.hasNext();) {
                Map routeTaskInfoMap = (Map) rlIter.next();

                route.updateRouteWithReviewer(context, basePurposeToSet, routeTaskInfoMap, approveAsUserName);
                String SYMB_ATTRIBUTE_ChooseUsersFromUserGroup = PropertyUtil.getSchemaProperty(context,"attribute_ChooseUsersFromUserGroup");

                if (routeTaskInfoMap.containsKey(SYMB_ATTRIBUTE_ChooseUsersFromUserGroup)) {
                    String chooseUsersFromUserGroup = (String) routeTaskInfoMap.get(SYMB_ATTRIBUTE_ChooseUsersFromUserGroup);
                    if ("true".equalsIgnoreCase(chooseUsersFromUserGroup)) {
                        routeStartImmediate = false;
                    }
                }
            }
            // contextStateName is the state read before the Route was created. A mismatch or a
            // user-group task leaves the Route "Not Started" and not promoted.
            if (contextStateName.equals(stateName) && routeStartImmediate) {
                route.setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Started");
                route.promote(context);
            } else {
                route.setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Not Started");
            }

            // Unlike the template method, the owner is set here without pushing a super-user
            // context.
            if (UIUtil.isNotNullAndNotEmpty(approveAsUserName)) {
               route.setOwner(context, approveAsUserName);
               rtMap = route.getInfo(context, selects);

               rtId = (String) rtMap.get(DomainConstants.SELECT_ID);
               rtProject = (String) rtMap.get("project");
               rtOrg = (String) rtMap.get("organization");

               // need to reset to original project and org if it is different
               if (!rtProject.equals(contextProject) || !rtOrg.equals(contextOrg)) {
                   try {
                       MqlUtil.mqlCommand(context, "trigger off", true);
                       MqlUtil.mqlCommand(context, "mod bus $1 organization $2 project $3", new String[] { rtId, contextOrg, contextProject });
                   } finally {
                       MqlUtil.mqlCommand(context, "trigger on", true);
                   }
               }
            }

            // success
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw ex;
        } finally {
            if(pushContext)
            	ContextUtil.popContext(context);    
        }
        // Reached only after a commit. Any failure is rethrown above, so this return never happens
        // after an abort.
        return route;
    }
    
    
}
