package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.lifecycle.LifeCyclePolicyDetails;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.StringList;

/**
 * The <b>PolicyUtil</b> class contains utility methods that can return the
 * index of the state, or compare two states as per the policy definition.
 *
 */
public final class PolicyUtil
{

    /**
     *
     * @Usage
     * This constant represents the compareState's position is less than current state's position in the
     * <code>compareStates</code> method.
     */
    public static final int LT = 0;

    /**
     *
     * @Usage
     * This constant represents the compareState's position is greater than current state's position in the
     * <code>compareStates</code> method.
     */
    public static final int GT = 1;

    /**
     *
     * @Usage
     * This constant represents the compareState's position is equal to current state's position in the
     * <code>compareStates</code> method.
     */
    public static final int EQ = 2;

    /**
     *
     * @Usage
     * This constant represents the compareState's position is less than or equal to current state's position
     * in the <code>compareStates</code> method.
     */
    public static final int LE = 3;

    /**
     *
     * @Usage
     * This constant represents the compareState's position is greater than or equal to current state's
     * position in the <code>compareStates</code> method.
     */
    public static final int GE = 4;

    /**
     *
     * @Usage
     * This constant represents the compareState's position is not equal to the current state's
     * position in the <code>compareStates</code> method.
     */
    public static final int NE = 5;

    /**
     *
     * @Usage
     * This constant represents the Route base state.
     */
    private static final String ROUTE_BASE_STATE = "RouteBaseState";

    /**
     *
     * @Usage
     * This constant represents the resource file property of Route base state display NLS.
     */
    private static final String ROUTE_BASE_STATE_NLS = "RouteBaseState_NLS";

    /**
     *
     * @Usage
     * This constant represents Route Target state.
     */
    private static final  String ROUTE_TARGET_STATE = "RouteTargetState";

    /**
     *
     * @Usage
     * This constant represents the resource file property of Route Target state display NLS.
     */
    private static final  String ROUTE_TARGET_STATE_NLS = "RouteTargetState_NLS";

    /**
     *
     * @Usage
     * This constant represents the none state for base and target states.
     */
    private static final String NONE = "None";

    /**
     *
     * @Usage
     * This constant represents the Ad Hoc state for base state.
     */
    private static final String AD_HOC = "Ad Hoc";

    /**
     *
     * @Usage
     * This constant represents the Maturity Blocking State constant which is used for appending blocking states for Maturity.
     */
    private static final String MATURITY_BLOCKING_STATES = "maturityBlockingStates";

    /**
     *
     * @Usage
     * This constant represents the Maturity Target State constant which is used for appending Future Target states for Objects which can be Matured.
     */
    private static final String MATURITY_TARGET_STATES = "maturityTargetStates";

    /**
     *
     * @Usage
     * This constant represents the String value of boolean True.
     */
    private static final String TRUE = "TRUE";

    /**
     *
     * @Usage
     * This constant represents the String value of boolean false.
     */
    private static final String FALSE = "FALSE";


 /**
  * This method compares states as per the policy definition by invoking
  * the <code>checkState</code> method of the <code>emxPolicyUtil</code> JPO.
  *
  * @param context user's context
  * @param policy the symbolic name of the policy for states
  * @param states the states to compare
  * @param condition an int representing the type of comparison to be performed
  *
  * @return if true then comparison is true otherwise false
  *
  * @throws FrameworkException if operation fails
  *
  */
  public static boolean checkState(Context context, String policy, String states, int condition)
    throws FrameworkException
  {
    // Stays false unless the JPO reports a match, so any non-zero result means the condition does
    // not hold.
    boolean found = false;

    try {
              Object recvd = null;
              recvd = JPO.invoke(context, "emxPolicyUtil", null, "checkState",
                               new String[] { policy, states, Integer.toString(condition) });
              // The JPO signals a match by returning 0. A non-Integer result fails the cast, and
              // the failure is rethrown as FrameworkException.
              if (((Integer) recvd).intValue() == 0)
                found = true;

    }catch(Exception ex) {
      throw new FrameworkException(ex.toString());
    }

    return found;
  }

  /**
   * Retrieves Access details for all the states for the selected objects.
   *
   *
   * @param context user's context or JPO method invocation.
   * @param objectList List of parts in MapList format {id, policy, current}
   * @param objArray ids of the objects to retrieve the access details for
   * @return MapList List of parts id with access details for all the states of policy for which the specified user has access rights - start to end 
   * @throws Exception if operation fails
   */
  public static MapList getAccessDetails(Context context, MapList objectList, String[] objArray)
      throws Exception {
      MapList accessList = new MapList();

      // Keyed by policy name. Each value is a LinkedHashMap from raw state name to display label,
      // kept in policy order.
      Map policyMap = getpolicyStates(context, objectList);

     StringList selects = new StringList();

      selects.add(DomainConstants.SELECT_ID);
      selects.add(DomainObject.SELECT_POLICY);
      selects.add(DomainObject.SELECT_CURRENT);
      selects.add(DomainObject.SELECT_TYPE);
      selects.add("physicalid");
      selects.add(DomainConstants.SELECT_KINDOF_PLMENTITY);
      selects.add("attribute[PLMCoreRepReference.V_isOnceInstantiable]");

     // Adds one "state[<name>].access[promote]" select per state of every policy, so getInfo
     // returns promote access for each state.
     selects = updateSelects(context, policyMap, selects);

    MapList selectList = DomainObject.getInfo(context, objArray, selects);

    Map<String, String> idCurrentMap = new HashMap<String, String>();
    Map<String, String> idpolicyMap = new HashMap<String, String>();

    Map<String, Map<String, List<String>>> idTargetStates = new HashMap<String, Map<String, List<String>>>();
    Map<String, Map<String, List<String>>> idBranches = new HashMap<String, Map<String, List<String>>>();

    for (int j = 0; j < selectList.size(); j++)
    {

      Map map = (Map) selectList.get(j);

      // Only PLM entities whose type allows state blocks and that are not once-instantiable go
      // into promote-rule evaluation. Every object still gets an entry in the second pass.
      if(!isStateBlockAllowedForRoute(context, ((String)map.get(DomainObject.SELECT_TYPE))) || TRUE.equalsIgnoreCase((String)map.get("attribute[PLMCoreRepReference.V_isOnceInstantiable]"))  || !TRUE.equalsIgnoreCase((String)map.get(DomainConstants.SELECT_KINDOF_PLMENTITY))) {
          continue;
      }

      // Both maps are keyed by physicalid, which is also the key used later for idTargetStates and
      // idBranches.
      idCurrentMap.put((String) map.get("physicalid"),(String) map.get(DomainObject.SELECT_CURRENT));
      idpolicyMap.put((String) map.get("physicalid"),(String) map.get(DomainObject.SELECT_POLICY));

    }

    // With no qualifying object the rules are not evaluated, and every object falls back to an
    // empty target map.
    if(!idCurrentMap.isEmpty()) {
        idTargetStates = AccessControlUtility.evaluatePromoteAccessRules(context,idCurrentMap,idpolicyMap,idBranches);
    }

  for(int j = 0; j < selectList.size(); j++)
  {

    Map map = (Map) selectList.get(j);
    HashMap temp = new HashMap();
    String policy = (String) map.get(DomainObject.SELECT_POLICY);
    String type = (String) map.get(DomainObject.SELECT_TYPE);
    String current = (String) map.get(DomainObject.SELECT_CURRENT);
    // Defaults are an Ad Hoc base with the "None" label and a None target. They are kept unless
    // the current state turns out to be promotable.
    String routeBaseState = AD_HOC;
    String routeBaseStateNLS = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Route.Content.None");
    String routeTargetState = NONE;
    String routeTargetStateNLS = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Route.Content.None");
    String objId = (String) map.get("physicalid");
    String isOfParentType = (String)map.get(DomainConstants.SELECT_KINDOF_PLMENTITY);

    Map<String, List<String>> targets = idTargetStates.get(objId);
    if(targets == null)
        targets = new HashMap<String, List<String>>();

    // branches already computed while evaluating the promote access rules are reused
    Map<String, List<String>> alteredTargets;
    if(idBranches.containsKey(objId)) {
        alteredTargets = idBranches.get(objId);
    } else {
        alteredTargets = AccessControlUtility.getBranches(context, objId, current, policy);
    }

    String currentNls;
    // The label lookup tries the type key, then the policy key, then the raw name. A missing
    // property comes back equal to its key, which is what the equality checks detect. For type
    // "Part" and state "In Work", the first key is "emxFramework.State.Part.In_Work".
    String type_currentNlsKey = "emxFramework.State." + type.replace(" ", "_") + "." + current.replace(" ", "_");
    currentNls = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), type_currentNlsKey);

    if (type_currentNlsKey.equalsIgnoreCase(currentNls)) {
        String policy_currentNlsKey = "emxFramework.State." + policy.replace(" ", "_") + "." + current.replace(" ", "_");
        currentNls = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), policy_currentNlsKey);

        if (policy_currentNlsKey.equalsIgnoreCase(currentNls)) {
            currentNls = current.replace(" ", "_");
        }
    }

    temp.put(DomainConstants.SELECT_ID, map.get(DomainConstants.SELECT_ID));
    temp.put(DomainObject.SELECT_POLICY, policy);
    temp.put(DomainObject.SELECT_CURRENT, current);
    temp.put("current_NLS", currentNls);
    temp.put(DomainObject.SELECT_TYPE, type);
    temp.put("physicalid", map.get("physicalid"));

  // Unlike the first pass, this check does not require a PLM entity. Non-PLM objects are still
  // listed, and their accessible branches are all marked TRUE.
  if(isStateBlockAllowedForRoute(context, type) && !TRUE.equalsIgnoreCase((String)map.get("attribute[PLMCoreRepReference.V_isOnceInstantiable]"))) {

    // The object's policy must be one of those gathered from objectList, otherwise no ordered
    // state map exists for it.
    LinkedHashMap orderedMap = (LinkedHashMap) policyMap.get(policy);

    Set keySet = orderedMap.keySet();

    List<String> allStates = new ArrayList<String>();
    for(Object stateName : keySet){
        String state = (String) stateName;
        allStates.add(state);
    }

    Iterator iterator = keySet.iterator();

    List<String> statemap = new ArrayList<String>();
    int count=0;
    String lastState = "";
    // States before the current one can never be promoted from. The flag clears on the current
    // state, so the current state and later ones keep their real access. If current is not in the
    // policy, every state stays FALSE.
    boolean preStatesEncountered = true;

    List <String> targetStates = new ArrayList<String>();

    while(iterator.hasNext())
    {
      String state = (String) iterator.next();
      lastState = state;
    String access = (String) map.get("state[" + state + "].access[promote]");

      if(current.equals(state))
      {
        preStatesEncountered = false;
      }

      if(preStatesEncountered)
      {
          access = "FALSE";
      }
      
      List<String> targetAccess = new ArrayList<String>();
      List<String> stateAdmins = new ArrayList<String>();
      List<String> target = new ArrayList<String>();
      
      List<String> allowedBranchesForState = new LinkedList<String>();      
      // A state with no branch entry keeps an empty list. It then yields no targets and is
      // reported as FALSE further down.
      if(alteredTargets.containsKey(state)) {
          allowedBranchesForState = alteredTargets.getOrDefault(state, null);
      }
      
      final List<String> branchesForCurrentState = allowedBranchesForState; // used for lambda

      if(TRUE.equalsIgnoreCase(access)) {
          // For PLM entities, a branch is accessible only if the promote rules list it as a target
          // for this state.
          if(TRUE.equalsIgnoreCase(isOfParentType)) {
             List<String> targetuiAdminsForState = targets.getOrDefault(state, new LinkedList<String>());

             allStates.stream().forEach(branchState -> {
                if(branchesForCurrentState.contains(branchState)) {
                    if(targetuiAdminsForState.contains(branchState)) {
                        targetAccess.add(TRUE);
                    }else {
                        targetAccess.add(FALSE);
                    }
                    target.add(branchState);
                    // stateAdmins holds the display label of each branch state, index-aligned with
                    // target and targetAccess.
                    stateAdmins.add(orderedMap.get(branchState).toString());
                }
            });
         } else {
             allStates.stream().forEach(branchState -> {
                 if(branchesForCurrentState.contains(branchState)) {
                     target.add(branchState);
                     targetAccess.add(TRUE);
                     stateAdmins.add(orderedMap.get(branchState).toString());
                 }
             });
         }
      } else {
          allStates.stream().forEach(branchState -> {
              if(branchesForCurrentState.contains(branchState)) {
                 target.add(branchState);
                 targetAccess.add(FALSE);
                 stateAdmins.add(orderedMap.get(branchState).toString());
             }
          });
      }

      if(!targetAccess.isEmpty()) {
          // Format is "state~targets~access~labels". For example: "In
          // Work~Frozen,Released~TRUE,FALSE~Frozen,Released".
          targetStates.add(state+"~"+target.stream().map(x->String.valueOf(x)).collect(Collectors.joining(","))+"~"+targetAccess.stream().map(x->String.valueOf(x)).collect(Collectors.joining(","))+"~"+stateAdmins.stream().map(x->String.valueOf(x)).collect(Collectors.joining(",")));
      }

      // A state counts as promotable only if at least one of its branches is accessible.
      if(!targetAccess.contains(TRUE)){
          access = "FALSE";
      }

      // Format is "index~state~access~label". For example: "0~Private~FALSE~Private".
      statemap.add(count++ +"~"+state+"~"+access+"~"+orderedMap.get(state));

      // The route base is the current state when it is promotable. The target is its first
      // accessible branch in policy order.
      if(state.equals(current) && TRUE.equalsIgnoreCase(access))
      {
          routeBaseState = current;
          routeBaseStateNLS = (String) orderedMap.get(state);

        for(int i =0; i< targetAccess.size() ; i++) {

          if(TRUE.equalsIgnoreCase((String)targetAccess.get(i))) {

            routeTargetState = (String) target.get(i);
            routeTargetStateNLS = (String) stateAdmins.get(i);
            break;
          }
        }

      }
    }


    // Only reached when the current state is the last one and is promotable. That case is reported
    // as Ad Hoc/None.
    if (routeBaseState.equals(lastState))
    {
      temp.put(ROUTE_BASE_STATE, AD_HOC);
      temp.put(ROUTE_BASE_STATE_NLS,
              EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",
                                               context.getLocale(), "emxComponents.Route.Content.None"));
      temp.put(ROUTE_TARGET_STATE, NONE);
      temp.put(ROUTE_TARGET_STATE_NLS,
              EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",
                                               context.getLocale(), "emxComponents.Route.Content.None"));

    }else
    {
      temp.put(ROUTE_BASE_STATE, routeBaseState);
      temp.put(ROUTE_BASE_STATE_NLS, routeBaseStateNLS);
      temp.put(ROUTE_TARGET_STATE, routeTargetState);
      temp.put(ROUTE_TARGET_STATE_NLS, routeTargetStateNLS);
    }

    temp.put(MATURITY_BLOCKING_STATES, statemap);
    temp.put(MATURITY_TARGET_STATES, targetStates);

  } else {
      // Types excluded from state blocks still get both maturity keys, as empty lists, so
      // consumers can read them without null checks.
      temp.put(ROUTE_BASE_STATE, AD_HOC);
        temp.put(ROUTE_BASE_STATE_NLS,
                EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",
                                                 context.getLocale(), "emxComponents.Route.Content.None"));
        temp.put(ROUTE_TARGET_STATE, NONE);
        temp.put(ROUTE_TARGET_STATE_NLS,
                EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",
                                                 context.getLocale(), "emxComponents.Route.Content.None"));
        
        temp.put(MATURITY_BLOCKING_STATES, new ArrayList<String>());
        temp.put(MATURITY_TARGET_STATES, new ArrayList<String>());
  }
    accessList.add(temp);

  }

    return accessList;
  }

  /**
   * Builds one entry per distinct policy. The first object seen with that policy is used to read
   * its state list.
   */
  private static Map getpolicyStates(Context context, List objectList) throws Exception  {
     Map templatePolicyMap = new HashMap();
     State policyObj = null;
     DomainObject do1 = new DomainObject();

     StringList policiesList = new StringList();
     for (int i = 0 ; i < objectList.size() ; i++)
    {
      Map objectMap = (Map) objectList.get(i);
      String policyName = (String) objectMap.get("policy");
      String objectId = (String) objectMap.get("id");
      String typeName = (String) objectMap.get("type");

      if(!policiesList.contains(policyName)) {
          do1.setId(objectId);

          policiesList.add(policyName);

          StateList policyStates = new StateList();

          // If the lookup throws, the policy maps to an empty state map, and its objects get empty
          // maturity lists.
          try {
              policyStates = LifeCyclePolicyDetails.getStateList(context, do1, policyName);
          } catch(Exception e) {

          }

          StateItr itr = new StateItr(policyStates);

          Map states = new LinkedHashMap();


          while(itr.next()) {

              policyObj = (State)itr.obj();
              String stateName = policyObj.getName();

              String state = stateName.replace(" ", "_");
              String typeKey = "emxFramework.State." + typeName.replace(" ", "_") + "." + state;
              String currentNls = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), typeKey);

              if (typeKey.equalsIgnoreCase(currentNls)) {
                  String policyKey = "emxFramework.State." + policyName.replace(" ", "_") + "." + state;
                  currentNls = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), policyKey);
                  if (policyKey.equalsIgnoreCase(currentNls)) {
                      currentNls = state;
                  }
              }
              // The key is the raw state name with spaces, used in selects. The value is the
              // label, with underscores when no property exists.
              states.put(stateName, currentNls);
          }

          templatePolicyMap.put(policyName, states);
      }

    }

    return templatePolicyMap;
  }


    /**
     * Appends to and returns the same list that was passed in.
     */
    private static StringList updateSelects(Context context,Map templatePolicyMap,StringList selects) throws Exception {
     for (Iterator iter = templatePolicyMap.keySet().iterator(); iter.hasNext();) {
       String pName = (String) iter.next();
       //handle policy
       LinkedHashMap stateMap = (LinkedHashMap) templatePolicyMap.get(pName);
       Set keySet = stateMap.keySet();
       for (Iterator it = keySet.iterator(); it.hasNext();) {
         String stateName = (String)it.next();

         StringBuilder sb = new StringBuilder();
         sb.append("state[");
         sb.append(stateName);
         sb.append("].access[promote]");
         selects.add(sb.toString());
       }

     }
     return selects;
    }

    /**
     * Checks whether route state blocks are allowed for the type, i.e. the type is not one of the
     * types (or their children) listed in the emxSystem.Route.StateBlockNone.Type property.
     *  
     * @param context
     * @param type
     * @return false if the type is one of the listed types
     * @throws FrameworkException
     */
    private static boolean isStateBlockAllowedForRoute(Context context, String type) throws FrameworkException {
    boolean isBlockAllowed = true;
    try {
      // An empty or missing property means no type is excluded, so blocks are allowed.
      String types = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.StateBlockNone.Type");
    StringList listOfSymbolicTypes = new StringList();
    if(UIUtil.isNotNullAndNotEmpty(types)) {
        listOfSymbolicTypes = StringUtil.split(types, ",");
    }

    for(String symbolicType : listOfSymbolicTypes) {
        // Entries are symbolic names, which are resolved to actual type names before comparison.
        String actualType = PropertyUtil.getSchemaProperty(context,symbolicType);
        if(isChildType(context,type,actualType)) {
          isBlockAllowed = false;
          break;
        }
      }
    } catch(FrameworkException e) {
      throw new FrameworkException(e);
    }

      return isBlockAllowed;
    }

    /**
     * Check whether child type extends the parent type using derivative
     * @param context
     * @param childType
     * @param parentType
     * @return boolean returns if child type derives parent type 
     * @throws FrameworkException
     */
    private static boolean isChildType(Context context,String childType,String parentType) throws FrameworkException {
    try {
      // A type counts as its own child, which skips the database query.
      if(childType.equals(parentType)) {
          return true;
      }
      String filter = "derivative[" + childType + "]";
        // Asks whether childType is among parentType's derivatives. Only a "true" result, in any
        // case, counts as a match.
        String mqlCommand = MqlUtil.mqlCommand(context,"print type $1 select $2 dump", new String[] {parentType,filter});
        if(!"true".equalsIgnoreCase(mqlCommand)) {
            return false;
        }

    }catch(Exception e) {
      throw new FrameworkException(e);
    }
    
      return true;
  }

  } //end of class
