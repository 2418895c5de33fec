/*
 * Decides whether pending routes on a business object stop it from being promoted through its
 * lifecycle. A route counts as pending when it is in the define or in-process route state and is
 * tied to the object's current policy and state, or, when the ad hoc setting is on, to the
 * configured ad hoc base state. checksToPromoteObject asks the database with a where clause and
 * throws an error on a match. The two hasIncompleteRoutes overloads and
 * getContentsWithIncompleteRoutes fetch route attributes in one batched read and match them in
 * Java, caching symbolic state names per policy for the duration of each call.
 * reorganizeClientTaskMessages re-posts a pending client notice, warning or error with a trigger
 * message in front of it.
 */
package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.ClientTask;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds only static methods and no fields, so calls share no state; each call builds its own
 * selects and caches.
 */
public class LifeCycleUtil
{
    
    /**
     * Do all Necessary checks before promoting the object. 
     * check to see if there are any override taskds on the object in a route or pending promotion that results into any error conditions
     * @param context The ematrix context object
     * @param obj The object to be promoted
     */
    public static void checksToPromoteObject(Context context, DomainObject obj) throws Exception{
        // Fails by throwing: when a blocking route exists, the exception from the helper reaches
        // the caller and the promotion goes no further.
        checkForIncompleteRoutes(context, obj);
    }
    
    /**
     *  checks to see if there are any ad hoc routes which are blocking the lifecyvle promotion. If yes, throws error and cancels the promote aciton.
     * @param context
     * @param obj
     * @throws Exception
     */
    private static  void checkForIncompleteRoutes(Context context,DomainObject obj)throws Exception{
    	// checks for all the routes which are in Define or In Process state which are blocking the promotion of this object. 
    	// ie. Route is in base state,  base state is same as the currec state of object, Base policy of the route is same as the Policy of the object

    	StringList slSelects = new StringList();

    	// Policy and current state feed the route match; title and name only feed the error text.
    	slSelects.add(DomainConstants.SELECT_POLICY);
    	slSelects.add(DomainConstants.SELECT_CURRENT);
    	slSelects.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
    	slSelects.add(DomainObject.SELECT_NAME);
    	slSelects.add(DomainObject.SELECT_STATE);
    	
   		// One read returns every select above, keyed by the select string.
   		Map<String, Object> objInfo = obj.getInfo(context, slSelects);
   		String objTitle = (String)objInfo.get(DomainObject.SELECT_ATTRIBUTE_TITLE);
   		// An object with no title is named by its object name in the error message.
   		if (UIUtil.isNullOrEmpty(objTitle))objTitle = (String)objInfo.get(DomainObject.SELECT_NAME);
   		
   		String currentStateInternalName = (String)objInfo.get(DomainConstants.SELECT_CURRENT);
   		StringList currentStateList = new StringList();
   		Object currentState = objInfo.get(DomainConstants.SELECT_STATE);
   		if (currentState instanceof StringList) currentStateList = (StringList)objInfo.get(DomainConstants.SELECT_STATE);
   				
   		// The route's base policy attribute holds the policy's symbolic alias, so the object's
   		// policy is turned into that alias before it goes into the relationship where clause.
   		String dmoPolicyInternalName = FrameworkUtil.getAliasForAdmin(context, "policy", (String)objInfo.get(DomainConstants.SELECT_POLICY), true);
   		// Likewise the base state attribute holds a symbolic state name, found here from the raw
   		// policy name and the internal current state.
   		String dmoCurrentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);

   		// Routes whose base state equals this configured name are treated as ad hoc routes.
   		String adHocRouteName = EnoviaResourceBundle.getProperty(context,"emxFramework.Lifecycle.AdHocRouteName");

		String relPattern = DomainConstants.RELATIONSHIP_OBJECT_ROUTE;
		String typePattern = DomainConstants.TYPE_ROUTE;

		// Attribute selects on the relationship, used only inside the relationship where clause
		// below.
		String routeBasePolicySelection = "attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY+"]";
		String routeBaseStateSelection = "attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_STATE+"]";

		StringBuffer routeStatesBuffer = new StringBuffer();
		// Parenthesis and quote characters are kept as ints and cast back to char when appended;
		// the result is the same as appending the literal characters.
		int Lp = '(';
		int Rp = ')';
		int Qt = '\'';
		String AND = " && ";
		String OR =  " || ";
		String EQ = " == ";

		// Builds the object where clause ((current == '<define state>') || (current == '<in
		// process state>')), so only routes that are not yet finished are returned.
		routeStatesBuffer.append((char)Lp).append((char)Lp);
		routeStatesBuffer.append(DomainConstants.SELECT_CURRENT).append(EQ);
		routeStatesBuffer.append(((char)Qt)).append(DomainConstants.STATE_ROUTE_DEFINE).append(((char)Qt));
		routeStatesBuffer.append((char)Rp);
		routeStatesBuffer.append(OR);
		routeStatesBuffer.append((char)Lp).append(DomainConstants.SELECT_CURRENT).append(EQ);
		routeStatesBuffer.append(((char)Qt)).append(DomainConstants.STATE_ROUTE_IN_PROCESS).append(((char)Qt));
		routeStatesBuffer.append((char)Rp);
		routeStatesBuffer.append((char)Rp);

		// Holds the relationship where clause; its outer parenthesis is opened below and closed in
		// one of the two branches.
		StringBuffer routeOverrideTaskBuffer = new StringBuffer();

		boolean adHocRoutesBlocklifecycle= true;
		// Reads the ad hoc flag through an MQL program call that resolves the message key; a null
		// reply keeps the default of true.
		String isAdHocBlock = MqlUtil.mqlCommand(context,  "execute program $1 $2 $3 $4 $5 $6 $7","emxMailUtil","-method","getMessage","emxFramework.AdHocRoutesBlockLifecycle","0","","emxSystem");

		// Boolean.valueOf is true only for the text "true" in any case, so any other non-null
		// reply turns the ad hoc check off.
		if(isAdHocBlock!=null)
			adHocRoutesBlocklifecycle= Boolean.valueOf(isAdHocBlock).booleanValue();
			
		// Opens three parentheses: outer clause, policy-and-state group, and the policy test,
		// giving "(((policy == 'P') && (state == 'S'))" after the next lines.
		routeOverrideTaskBuffer.append((char)Lp).append((char)Lp).append((char)Lp).append(routeBasePolicySelection).append(EQ).append(((char)Qt)).append(dmoPolicyInternalName).append(((char)Qt)).append((char)Rp);
		routeOverrideTaskBuffer.append(AND);
		routeOverrideTaskBuffer.append((char)Lp).append(routeBaseStateSelection).append(EQ).append(((char)Qt)).append(dmoCurrentStateSymbolicName).append(((char)Qt)).append((char)Rp);
		routeOverrideTaskBuffer.append((char)Rp);
		// With ad hoc routes on, the clause becomes (((policy == 'P') && (state == 'S')) || (state
		// == 'A')), where A is the ad hoc route name, so an ad hoc route blocks in any state.
		if(adHocRoutesBlocklifecycle)
		{
			routeOverrideTaskBuffer.append(OR);
			routeOverrideTaskBuffer.append((char)Lp).append(routeBaseStateSelection).append(EQ).append(((char)Qt)).append(adHocRouteName).append(((char)Qt)).append((char)Rp);
			routeOverrideTaskBuffer.append((char)Rp);
		}
		else{
		    // Without the ad hoc branch only the outer parenthesis is closed: (((policy == 'P') &&
		    // (state == 'S'))).
		    routeOverrideTaskBuffer.append((char)Rp);
		}

		// Follows the object-route relationship one level from this object (getTo false, getFrom
		// true) to route objects, selecting only ids, filtered by both where clauses; the limit is
		// passed as 0.
		MapList existingRoutes = obj.getRelatedObjects(context,
						relPattern,
                        typePattern,
                        new StringList(DomainConstants.SELECT_ID),
                        null,
                        false,
                        true,
                        (short)1,
                        routeStatesBuffer.toString(),
                        routeOverrideTaskBuffer.toString(),
                        0);

         // Any returned route blocks the promotion; only the fact that one exists is used, not its
         // id.
         if(!existingRoutes.isEmpty()){

        	// promotion should be blocked
        	// we will post a suitable error message.
        	String errorMsg = EnoviaResourceBundle.getProperty(context, null, context.getLocale(),"emxFramework.Lifecycle.Promote.InCompleteRouteStateBlock");
       		// The localized message carries an <object_title> token, filled with the title or name
       		// resolved above.
       		errorMsg = errorMsg.replace("<object_title>",objTitle);
       		throw new FrameworkException(errorMsg);
       }
    }
    
    /**
     * Re-posts the first notice, warning or error client task message prefixed with the trigger message
     * and removes an entry from the client task list.
     * 
     * @param context The ematrix context object
     * @param triggerError trigger error
     * @throws Exception if the operation fails.
     */
    public static void reorganizeClientTaskMessages(Context context, String triggerError) throws Exception 
    {
    	// Works on the client task list held by the context; the removal at the end changes that
    	// list.
    	ClientTaskList clientTasks = context.getClientTasks();
    	ClientTask task;
    	ClientTaskItr itr = new ClientTaskItr(clientTasks);
    	// count ends as the number of tasks looked at before the first notice, warning or error,
    	// not counting skipped tasks; it is the index removed at the end.
    	int count = 0;
    	int index = -1;
    
    	// Walks the tasks in list order and stops at the first notice, warning or error.
    	while(itr.next())
    	{
    	    task = itr.obj();
    
    	    String clientMsg = task.getTaskData();
    
    	    // Tasks whose text contains this warning marker are passed over without posting and
    	    // without raising count.
    	    if(clientMsg.contains("Warning #1501905"))
    	    {
    	        continue;
    	    }
    
    	    // The reason code picks the MQL command used to re-post the message: 3 posts a notice,
    	    // 4 a warning, 5 an error.
    	    int reason = task.getReason();
    
    	    if(reason == 3) //For Notice type messages
    	    {
    	        // The trigger text comes first, joined by the literal characters backslash-n
    	        // backslash-r as written in the string; the message is passed as a bound $1
    	        // argument.
    	        String displayMsg = triggerError + "\\n\\r" + clientMsg ;
    	        MqlUtil.mqlCommand(context,"notice $1", new String[]{displayMsg});
    	        break;
    	    }
    	    else if(reason == 4) //For Warning type messages
    	    {
    	        String displayMsg = triggerError + "\\n\\r" + clientMsg ;
    	        MqlUtil.mqlCommand(context,"warning $1", new String[]{displayMsg});
    	        break;
    	    }
    	    else if(reason == 5) //For Error type messages
    	    {
    	        String displayMsg = triggerError + "\\n\\r" + clientMsg ;
    	        MqlUtil.mqlCommand(context,"error $1", new String[]{displayMsg});
    	        break;
    	    }
    	    // Only tasks with other reason codes reach here and advance the index; a matching task
    	    // breaks out before count changes.
    	    count++;
    	}
    	    
    	// An empty list skips the removal; otherwise the entry at position count is removed, which
    	// is the re-posted task when one was found.
    	if(!clientTasks.isEmpty())
    	{
    	    clientTasks.remove(count);
    	}
    }
    
    /**
     * checks to see if there are any override taskds on the object in a route or pending promotion that results into any error conditions
     * @param context The ematrix context object
     * @param objectIds List of object IDs 
     */
    public static boolean hasIncompleteRoutes(Context context, List<String> objectIds) throws Exception{
    	
  		// routeInfoSelects names the selects that return one value per connected route, so they
  		// come back as lists.
  		StringList routeInfoSelects = new StringList();
  		StringList objSelects = new StringList();
  		
  		boolean validRoutesFound = false;
  		
  		// use this cache to improve performance by avioding server calls. 
  		Map<String,Map<String,String>> policyStatesMap = new HashMap<String,Map<String,String>>();
  		
   		// Both settings stay at false and "" when a property read throws, so ad hoc matching is
   		// then off.
   		Boolean adHocRoutesBlocklifecycle= false;
   		String adHocRouteName = "";
   		try{
   			adHocRoutesBlocklifecycle= Boolean.valueOf(EnoviaResourceBundle.getProperty(context,"emxFramework.AdHocRoutesBlockLifecycle"));
   			adHocRouteName = EnoviaResourceBundle.getProperty(context,"emxFramework.Lifecycle.AdHocRouteName");
   		}catch(Exception ex){
   		}

   		// Each select reaches across the object-route relationship; for an object with three
   		// routes each yields three values, and the loop treats position i in every list as the
   		// same route.
   		String routeStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].to.current";
   		String routeNameSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].to.name";
   		String routePolicySelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY+"]";
   		String routeBaseStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_STATE+"]";
   		String routeTargetStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_TARGET_STATE+"]";

   		objSelects.add(DomainObject.SELECT_POLICY);
   		objSelects.add(DomainObject.SELECT_CURRENT);
   		objSelects.add(DomainConstants.SELECT_STATE);
   		objSelects.add(routeStateSelect);
   		objSelects.add(routeNameSelect);
   		objSelects.add(routePolicySelect);
   		objSelects.add(routeBaseStateSelect);
   		objSelects.add(routeTargetStateSelect);

   		routeInfoSelects.add(routeStateSelect);
   		routeInfoSelects.add(routeNameSelect);
   		routeInfoSelects.add(routePolicySelect);
   		routeInfoSelects.add(routeBaseStateSelect);
   		routeInfoSelects.add(routeTargetStateSelect);
  		
  		// making it single round trip for all the object instead of making it one by one which involves round trip
  		// on each object. 
   		MapList objInfos = DomainObject.getInfo(context, objectIds.toArray(new String[objectIds.size()]), objSelects, routeInfoSelects);
   		
   		// One map per requested object; the loop stops at the first object with a blocking route.
   		Iterator itr = objInfos.iterator();
   		
   		while(itr.hasNext()){
   			Map<String, Object> objInfo = (Map<String, Object>)itr.next();
   			
	  		String currentStateInternalName = (String)objInfo.get(DomainConstants.SELECT_CURRENT);
	   		String policyInternalName = (String)objInfo.get(DomainConstants.SELECT_POLICY);
	   		String currentStateSymbolicName = "";
	   		// These lists are null when the object has no routes, which the size check below
	   		// handles.
	   		StringList routeNames = (StringList)objInfo.get(routeNameSelect);
	   		StringList routeStates = (StringList)objInfo.get(routeStateSelect);
	   		StringList basePolicyLinkedToRoute = (StringList)objInfo.get(routePolicySelect);
	   		StringList baseStateLinkedToRoute = (StringList)objInfo.get(routeBaseStateSelect);
	   		
	   		// Turns the policy into its symbolic alias first, because the cache key and the base
	   		// policy comparison both use the alias.
	   		policyInternalName = FrameworkUtil.getAliasForAdmin(context, "policy", policyInternalName, true);
	  	   	// Cache hit on policy and state skips reverseLookupStateName; a miss looks it up and
	  	   	// stores it under the alias.
	  	   	if(policyStatesMap.containsKey(policyInternalName)){
	  	   		Map<String, String> policyStates = policyStatesMap.get(policyInternalName);
	  	   		if(policyStates.containsKey(currentStateInternalName)){
	  	   	   		currentStateSymbolicName = policyStates.get(currentStateInternalName);
	  	   		}else{
	  	   			// The lookup is given the raw policy from the object info, not the alias,
	  	   			// while the result is cached under the alias.
	  	   			currentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);
	  	   			policyStates.put(currentStateInternalName, currentStateSymbolicName);
	  	   		}
	 	   	}else{
	 	   		currentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);
   	   			Map<String, String> policyStates = new HashMap<String,String>();
   	   			policyStates.put(currentStateInternalName, currentStateSymbolicName);
   	   			policyStatesMap.put(policyInternalName, policyStates);
	   		}
		   		
	 	   	// Objects with no connected routes cannot block and leave the flag unchanged.
	 	   	if(routeStates!=null && routeStates.size()>0){
	 	   		for(int i=0; i<routeStates.size(); i++){
	 	   			String routeState = (String)routeStates.get(i);
	 	   			// Base policy and base state are read at the same index as the route state, so
	 	   			// all three describe one route.
	 	   			String basePolicyLinkedToRouteString = (String)basePolicyLinkedToRoute.get(i);
	 	   			String baseRouteStateLinkedToRouteString = (String)baseStateLinkedToRoute.get(i);
	 	   			// Only routes in the define or in-process state can block; the state
	 	   			// comparison ignores case.
	 	   			if ((DomainConstants.STATE_ROUTE_DEFINE.equalsIgnoreCase(routeState)) || (DomainConstants.STATE_ROUTE_IN_PROCESS.equalsIgnoreCase(routeState))) {
	 	   				// With ad hoc on, a route whose base state equals the ad hoc name blocks
	 	   				// whatever the object's own state.
	 	   				if(adHocRoutesBlocklifecycle && adHocRouteName.equalsIgnoreCase(baseRouteStateLinkedToRouteString)){
	 	   					validRoutesFound = true;
	 	   					break;
	 	   			    } else{
	 	   			    	// Otherwise a route blocks only when its base state and base policy
	 	   			    	// both equal the object's, ignoring case; e.g. an object at
	 	   			    	// state_Review under policy_X is blocked by an in-process route based
	 	   			    	// on policy_X and state_Review, not by one based on state_Draft.
	 	   			    	if(currentStateSymbolicName.equalsIgnoreCase(baseRouteStateLinkedToRouteString) && policyInternalName.equalsIgnoreCase(basePolicyLinkedToRouteString)){
	 	   			    		validRoutesFound = true;
	 	   			    		break;
	 	   			    	}
	 	   			    }
	 	   			}
	 	    	}
	        }
         
	 	   	// Breaks the outer loop too, so one blocking route anywhere ends the scan.
	 	   	if(validRoutesFound){
	 	   		break;
	 	   	}
   		}
   		
        // True when at least one object has a blocking route; false for an empty id list or when
        // none match.
        return validRoutesFound;
    }

    
    /**
     * Overloaded Function which will check explicitly if there are routes pending on object which are blocking the promote action for the object 
     * on which the command was invoked to the state passed as parameter.
     * Only the first object of the list is checked.
     * @param context The ematrix context object
     * @param objectIds List of object IDs
     * @param targetState state to which promote action of the object is being initiated.
     */
    public static boolean hasIncompleteRoutes(Context context, List<String> objectIds, String targetState) throws Exception{
    	
    	// fetch the actual attibute 'Route Target State' name
    	// These routes are blocking the selected object from getting promoted to the the state shown in Target state
    	// So this action of promote needs to be blocked
    	String routeTargetStateActualAttributeName = PropertyUtil.getSchemaProperty(context, "attribute_RouteTargetState");
  		// The route target state attribute name comes from a schema property, so the target select
  		// uses the actual attribute name.
  		StringList routeInfoSelects = new StringList();
  		StringList objSelects = new StringList();
  		
  		boolean validRoutesFound = false;
  		
  		// use this cache to improve performance by avioding server calls. 
  		Map<String,Map<String,String>> policyStatesMap = new HashMap<String,Map<String,String>>();
  		
   		// Each setting is read in its own try, so a failure reading the route name does not reset
   		// the flag, and the reverse.
   		Boolean adHocRoutesBlocklifecycle= false;
   		String adHocRouteName = "";
   		try{
   			adHocRoutesBlocklifecycle= Boolean.valueOf(EnoviaResourceBundle.getProperty(context,"emxFramework.AdHocRoutesBlockLifecycle"));
   		}catch(Exception ex){
   			adHocRoutesBlocklifecycle = false;
   		}
   		try{
   			adHocRouteName = EnoviaResourceBundle.getProperty(context,"emxFramework.Lifecycle.AdHocRouteName");
   		}catch(Exception ex){
   			adHocRouteName = "";
   		}

   		String routeStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].to.current";
   		String routePolicySelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY+"]";
   		String routeBaseStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_STATE+"]";
   		// The target state select is added so a route can limit its block to one destination
   		// state.
   		String routeTargetStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+routeTargetStateActualAttributeName+"]";

   		objSelects.add(DomainObject.SELECT_POLICY);
   		objSelects.add(DomainObject.SELECT_CURRENT);
   		objSelects.add(DomainConstants.SELECT_ID);
   		objSelects.add(DomainConstants.SELECT_PHYSICAL_ID);
   		objSelects.add(routeStateSelect);
   		objSelects.add(routePolicySelect);
   		objSelects.add(routeBaseStateSelect);
   		objSelects.add(routeTargetStateSelect);

   		routeInfoSelects.add(routeStateSelect);
   		routeInfoSelects.add(routePolicySelect);
   		routeInfoSelects.add(routeBaseStateSelect);
   		routeInfoSelects.add(routeTargetStateSelect);
  		
  		// making it single round trip for all the object instead of making it one by one which involves round trip
  		// on each object. 
   		MapList objInfos = DomainObject.getInfo(context, objectIds.toArray(new String[objectIds.size()]), objSelects, routeInfoSelects);
   		
   		// Only the first returned object is examined; the other ids are fetched but not checked.
   		Iterator itr = objInfos.iterator();
   		
   		// An empty id list yields no map and the method returns false.
   		if(itr.hasNext()){
   			Map<String, Object> objInfo = (Map<String, Object>)itr.next();
   			
	  		String currentStateInternalName = (String)objInfo.get(DomainConstants.SELECT_CURRENT);
	   		String policyInternalName = (String)objInfo.get(DomainConstants.SELECT_POLICY);
	   		String currentStateSymbolicName = "";	   		
	   		StringList routeStates = (StringList)objInfo.get(routeStateSelect);
	   		StringList basePolicyLinkedToRoute = (StringList)objInfo.get(routePolicySelect);
	   		StringList baseStateLinkedToRoute = (StringList)objInfo.get(routeBaseStateSelect);
	   		StringList basetargetStateLinkedToRoute = (StringList)objInfo.get(routeTargetStateSelect);
	   		
	   		// Same cached lookup as the other overload; the cache is new per call, so it holds at
	   		// most this object's entries.
	   		policyInternalName = FrameworkUtil.getAliasForAdmin(context, "policy", policyInternalName, true);
	  	   	if(policyStatesMap.containsKey(policyInternalName)){
	  	   		Map<String, String> policyStates = policyStatesMap.get(policyInternalName);
	  	   		if(policyStates.containsKey(currentStateInternalName)){
	  	   	   		currentStateSymbolicName = policyStates.get(currentStateInternalName);
	  	   		}else{
	  	   			currentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);
	  	   			policyStates.put(currentStateInternalName, currentStateSymbolicName);
	  	   		}
	 	   	}else{
	 	   		currentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);
   	   			Map<String, String> policyStates = new HashMap<String,String>();
   	   			policyStates.put(currentStateInternalName, currentStateSymbolicName);
   	   			policyStatesMap.put(policyInternalName, policyStates);
	   		}
	 		
	 	   	// targetState arrives as an internal state name and is turned into a symbolic name for
	 	   	// comparison with the route's target attribute.
	 	   	String targetStateSymbolicName = "";

	 	   	// The policy entry always exists here, since the step above has just created it on a
	 	   	// miss; the target is then looked up in that inner map.
	 	   	if(policyStatesMap.containsKey(policyInternalName)){
	  	   		Map<String, String> policyStates = policyStatesMap.get(policyInternalName);
	  	   		if(policyStates.containsKey(targetState)){
	  	   	   		targetStateSymbolicName = policyStates.get(targetState);
	  	   		}else{
	  	   			targetStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), targetState);
	  	   			policyStates.put(targetState, targetStateSymbolicName);
	  	   		}
	 	   	}else{
	 	   		targetStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), targetState);
   	   			Map<String, String> policyStates = new HashMap<String,String>();
   	   			policyStates.put(targetState, targetStateSymbolicName);
   	   			policyStatesMap.put(policyInternalName, policyStates);
	   		}
	 	   	
		    // Walks the object's routes with the same index-aligned lists as the other overload,
		    // plus the target state list.
		    if(routeStates!=null && routeStates.size()>0){
	 	   		for(int i=0; i<routeStates.size(); i++){
	 	   			String routeState = (String)routeStates.get(i);
	 	   			String basePolicyLinkedToRouteString = (String)basePolicyLinkedToRoute.get(i);
	 	   			String baseRouteStateLinkedToRouteString = (String)baseStateLinkedToRoute.get(i);
	 	   			// The target list is read at the same index, so it belongs to the route under
	 	   			// test.
	 	   			String baseTargetStateLinkToRoute = (String)basetargetStateLinkedToRoute.get(i);
	 	   			if ((DomainConstants.STATE_ROUTE_DEFINE.equalsIgnoreCase(routeState)) || (DomainConstants.STATE_ROUTE_IN_PROCESS.equalsIgnoreCase(routeState))) {
	 	   				if(adHocRoutesBlocklifecycle && adHocRouteName.equalsIgnoreCase(baseRouteStateLinkedToRouteString)){
	 	   					validRoutesFound = true;
	 	   					break;
	 	   			    } else{
	 	   			    	if(currentStateSymbolicName.equalsIgnoreCase(baseRouteStateLinkedToRouteString) && basePolicyLinkedToRouteString.equalsIgnoreCase(policyInternalName)){
	 	   			    		// A route with an empty target state blocks promotion to any
	 	   			    		// state; one with a target blocks only when it equals the
	 	   			    		// requested target, e.g. a route targeting state_Approved blocks a
	 	   			    		// promote to Approved but not to Released.
	 	   			    		if(UIUtil.isNullOrEmpty(baseTargetStateLinkToRoute) || baseTargetStateLinkToRoute.equalsIgnoreCase(targetStateSymbolicName)){
	 	   			    			validRoutesFound = true;
	 	   			    			break;
	 	   			    		}
	 	   			    	}
	 	   			    }
	 	   			}
	 	    	}
	        }
   		}
   		
        // True only when the first object has a matching route in define or in-process state.
        return validRoutesFound;
    }

    /**
     * Removes from the given map every object which has no pending route blocking its promotion to the mapped target state.
     * @param context The ematrix context object
     * @param finalContentsForPromote map of object IDs to the target state of the promotion.
     */
    public static void getContentsWithIncompleteRoutes(Context context, Map<String, String> finalContentsForPromote) throws Exception{
    	
    	// fetch the actual attibute 'Route Target State' name
    	// These routes are blocking the selected object from getting promoted to the the state shown in Target state
    	// So this action of promote needs to be blocked
    	String routeTargetStateActualAttributeName = PropertyUtil.getSchemaProperty(context, "attribute_RouteTargetState");
  		// Leaves in the map only the entries whose objects have a blocking route; every other
  		// matched entry is removed, which is the method's only output.
  		StringList routeInfoSelects = new StringList();
  		StringList objSelects = new StringList();
  		
  		// use this cache to improve performance by avioding server calls. 
  		Map<String,Map<String,String>> policyStatesMap = new HashMap<String,Map<String,String>>();
  		
   		// Same independent reads as the overload above; a failed read leaves the flag false or the
   		// name empty.
   		Boolean adHocRoutesBlocklifecycle= false;
   		String adHocRouteName = "";
   		try{
   			adHocRoutesBlocklifecycle= Boolean.valueOf(EnoviaResourceBundle.getProperty(context,"emxFramework.AdHocRoutesBlockLifecycle"));
   		}catch(Exception ex){
   			adHocRoutesBlocklifecycle = false;
   		}
   		try{
   			adHocRouteName = EnoviaResourceBundle.getProperty(context,"emxFramework.Lifecycle.AdHocRouteName");
   		}catch(Exception ex){
   			adHocRouteName = "";
   		}

   		String routeStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].to.current";
   		String routePolicySelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY+"]";
   		String routeBaseStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+DomainObject.ATTRIBUTE_ROUTE_BASE_STATE+"]";
   		// Built from the schema-resolved target attribute name, as in the targeted overload.
   		String routeTargetStateSelect = "from["+DomainConstants.RELATIONSHIP_OBJECT_ROUTE+"].attribute["+routeTargetStateActualAttributeName+"]";

   		objSelects.add(DomainObject.SELECT_POLICY);
   		objSelects.add(DomainObject.SELECT_CURRENT);
   		objSelects.add(DomainConstants.SELECT_ID);
   		objSelects.add(DomainConstants.SELECT_PHYSICAL_ID);
   		objSelects.add(routeStateSelect);
   		objSelects.add(routePolicySelect);
   		objSelects.add(routeBaseStateSelect);
   		objSelects.add(routeTargetStateSelect);

   		routeInfoSelects.add(routeStateSelect);
   		routeInfoSelects.add(routePolicySelect);
   		routeInfoSelects.add(routeBaseStateSelect);
   		routeInfoSelects.add(routeTargetStateSelect);
  		
  		// making it single round trip for all the object instead of making it one by one which involves round trip
  		// on each object. 
  		Set<String> contentIds = finalContentsForPromote.keySet();
   		// The map keys are copied into an array before the read, so removing map entries inside
   		// the loop does not disturb the iteration.
   		MapList objInfos = DomainObject.getInfo(context, contentIds.toArray(new String[contentIds.size()]), objSelects, routeInfoSelects);
   		
   		Iterator itr = objInfos.iterator();
   		
   		// Unlike the targeted overload, every returned object is checked, each with its own flag.
   		while(itr.hasNext()){
   			Map<String, Object> objInfo = (Map<String, Object>)itr.next();
   			
	  		String currentStateInternalName = (String)objInfo.get(DomainConstants.SELECT_CURRENT);
	   		String policyInternalName = (String)objInfo.get(DomainConstants.SELECT_POLICY);
	   		String contentID = (String)objInfo.get(DomainConstants.SELECT_ID);
	   		// Target lookup and removal both use the physical id, so an entry is found and removed
	   		// only when its key is the object's physical id.
	   		String contentPid = (String)objInfo.get(DomainConstants.SELECT_PHYSICAL_ID);
	   		String currentStateSymbolicName = "";	   		
	   		StringList routeStates = (StringList)objInfo.get(routeStateSelect);
	   		StringList basePolicyLinkedToRoute = (StringList)objInfo.get(routePolicySelect);
	   		StringList baseStateLinkedToRoute = (StringList)objInfo.get(routeBaseStateSelect);
	   		StringList basetargetStateLinkedToRoute = (StringList)objInfo.get(routeTargetStateSelect);
	   		
	   		// The cache spans the whole call, so objects sharing a policy and state need only one
	   		// symbolic name lookup.
	   		policyInternalName = FrameworkUtil.getAliasForAdmin(context, "policy", policyInternalName, true);
	  	   	if(policyStatesMap.containsKey(policyInternalName)){
	  	   		Map<String, String> policyStates = policyStatesMap.get(policyInternalName);
	  	   		if(policyStates.containsKey(currentStateInternalName)){
	  	   	   		currentStateSymbolicName = policyStates.get(currentStateInternalName);
	  	   		}else{
	  	   			currentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);
	  	   			policyStates.put(currentStateInternalName, currentStateSymbolicName);
	  	   		}
	 	   	}else{
	 	   		currentStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), currentStateInternalName);
   	   			Map<String, String> policyStates = new HashMap<String,String>();
   	   			policyStates.put(currentStateInternalName, currentStateSymbolicName);
   	   			policyStatesMap.put(policyInternalName, policyStates);
	   		}
	 		
	 	   	String targetStateInternalName = "";
	 		// When the physical id is not a key, the target stays "" and that empty name is passed
	 		// to the lookup.
	 		if(finalContentsForPromote.containsKey(contentPid)){
	 			targetStateInternalName= finalContentsForPromote.get(contentPid);
	 		}
	 		String targetStateSymbolicName = "";
	 	   	// The policy entry was created by the current state step above if missing, so this
	 	   	// normally hits the inner map for the target.
	 	   	if(policyStatesMap.containsKey(policyInternalName)){
	  	   		Map<String, String> policyStates = policyStatesMap.get(policyInternalName);
	  	   		if(policyStates.containsKey(targetStateInternalName)){
	  	   	   		targetStateSymbolicName = policyStates.get(targetStateInternalName);
	  	   		}else{
	  	   			targetStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), targetStateInternalName);
	  	   			policyStates.put(targetStateInternalName, targetStateSymbolicName);
	  	   		}
	 	   	}else{
	 	   		targetStateSymbolicName = FrameworkUtil.reverseLookupStateName(context, (String)objInfo.get(DomainConstants.SELECT_POLICY), targetStateInternalName);
   	   			Map<String, String> policyStates = new HashMap<String,String>();
   	   			policyStates.put(targetStateInternalName, targetStateSymbolicName);
   	   			policyStatesMap.put(policyInternalName, policyStates);
	   		}
	 	   	
		   	// Reset per object, so a block found for one object does not carry over to the next.
		   	boolean validRoutesFound = false;
		    if(routeStates!=null && routeStates.size()>0){
	 	   		for(int i=0; i<routeStates.size(); i++){
	 	   			String routeState = (String)routeStates.get(i);
	 	   			String basePolicyLinkedToRouteString = (String)basePolicyLinkedToRoute.get(i);
	 	   			String baseRouteStateLinkedToRouteString = (String)baseStateLinkedToRoute.get(i);
	 	   			String baseTargetStateLinkToRoute = (String)basetargetStateLinkedToRoute.get(i);
	 	   			if ((DomainConstants.STATE_ROUTE_DEFINE.equalsIgnoreCase(routeState)) || (DomainConstants.STATE_ROUTE_IN_PROCESS.equalsIgnoreCase(routeState))) {
	 	   				if(adHocRoutesBlocklifecycle && adHocRouteName.equalsIgnoreCase(baseRouteStateLinkedToRouteString)){
	 	   					validRoutesFound = true;
	 	   					break;
	 	   			    } else{
	 	   			    	if(currentStateSymbolicName.equalsIgnoreCase(baseRouteStateLinkedToRouteString) && basePolicyLinkedToRouteString.equalsIgnoreCase(policyInternalName)){
	 	   			    		// Empty route target means the route blocks any destination;
	 	   			    		// otherwise only the mapped target state for this object.
	 	   			    		if(UIUtil.isNullOrEmpty(baseTargetStateLinkToRoute) || baseTargetStateLinkToRoute.equalsIgnoreCase(targetStateSymbolicName)){
	 	   			    			validRoutesFound = true;
	 	   			    			break;
	 	   			    		}
	 	   			    	}
	 	   			    }
	 	   			}
	 	    	}
	        }
		    // Objects with no blocking route are dropped from the map; objects with one stay,
		    // keeping their target state value.
		    if(!validRoutesFound){
		    	finalContentsForPromote.remove(contentPid);
		    }
   		}
    }

}
