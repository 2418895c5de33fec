package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.lifecycle.LifeCyclePolicyDetails;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.StringList;

/**
 * Static helpers for policy lifecycle checks and for the per-object route access details built
 * from policy states and promote access.
 */
public final class PolicyUtil
{

  /** Less than. */
  public static final int LT = 0;

  /** Greater than. */
  public static final int GT = 1;

  /** Equal to. */
  public static final int EQ = 2;

  /** Less than or equal to. */
  public static final int LE = 3;

  /** Greater than or equal to. */
  public static final int GE = 4;

  /** Not equal to. */
  public static final int NE = 5;

  /**
   * Checks if the given state in the given Policy is the
   * passed stateComparisonCondition's operator.
   * @param context           the eMatrix Context object
   * @param policy            the policy name
   * @param stateName         the state name
   * @param stateComparisonCondition one of LT, GT, EQ, LE, GE, NE
   * @return boolean
   * @throws FrameworkException if the operation fails
   */
  public static boolean checkState(Context context, String policy, 
                                   String stateName,
                                   int stateComparisonCondition) 
    throws FrameworkException 
  {
    boolean retVal = false;
    try {
      String compCond = Integer.toString(stateComparisonCondition);
      // The comparison code goes to the emxPolicyUtil JPO as a decimal string, e.g. GE (4) is sent
      // as "4", after the policy and state names.
      int value = ((Integer) JPO.invoke(context,"emxPolicyUtil",null,
                                        "checkState",new String[]{policy,
                                                    stateName,compCond})).intValue();
      // Only a JPO result of 0 counts as the condition holding; any other value returns false.
      if (value == 0)
        retVal = true;
           
    } catch(Exception e) {
        // Any failure, including a result that is not an Integer, is rethrown with only the
        // original exception's text.
        throw new FrameworkException(e.toString());
    }
    return retVal;
  }


  /**
  * This method is used to get the Access details for the Route List.
  * @param context matrix context
  * @param objectList maplist having id, policy and type of the objects
  * @param args array of object ids
  * @return returns the MapList having accessDetails information
  */
  public static MapList getAccessDetails(Context context, MapList objectList, String args[]) 
  throws Exception
  {
    MapList mlAccessDetails = new MapList();
    // States are gathered once per distinct policy found in objectList, while the rows below come
    // from the ids in args. The policy of every id in args has to appear in objectList for its
    // state map to be found.
    Map policyStatesMap = getpolicyStates(context,objectList);
    
    StringList slSelects = new StringList();
    slSelects.add(DomainObject.SELECT_ID);
    slSelects.add(DomainObject.SELECT_POLICY);
    slSelects.add(DomainObject.SELECT_CURRENT);
    slSelects.add(DomainObject.SELECT_TYPE);
    slSelects.add(DomainObject.SELECT_PHYSICAL_ID);

    //Add all the states in the policy to getInfo query to get the promote access
    slSelects = updateSelects(context,policyStatesMap,slSelects);
    MapList objects = DomainObject.getInfo(context, args,slSelects);
    for(int i=0; i < objects.size(); i++)
    {
      Map temp = (Map)objects.get(i);
      Map accessDetailsMap = new HashMap();

      String policyName = (String) temp.get(DomainObject.SELECT_POLICY);
      String typeName = (String) temp.get(DomainObject.SELECT_TYPE);
      String stateName = (String)temp.get(DomainObject.SELECT_CURRENT);
      String stateName_NLS  = null;
      // This label is the display value paired with the "Ad Hoc" base state.
      String sForkTasks = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.Route.Content.None");
      // Spaces become underscores, e.g. type "Part Spec" and state "In Work" give
      // "emxFramework.State.Part_Spec.In_Work".
      String key = "emxFramework.State."+typeName.replace(" ", "_")+"."+stateName.replace(" ", "_");
      stateName_NLS = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), key);

      // A lookup that returns its own key, ignoring case, counts as missing. The policy key is
      // tried next, then the underscored state name.
      if(key.equalsIgnoreCase(stateName_NLS)){
    	  String policyKey = "emxFramework.State." + policyName.replace(" ", "_" ) + "." + stateName.replace(" ", "_" );
          stateName_NLS = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), policyKey);
          if (policyKey.equalsIgnoreCase(stateName_NLS)) {
        	  stateName_NLS = stateName.replace(" ", "_");
          }
      }
      accessDetailsMap.put(DomainObject.SELECT_ID, (String)temp.get(DomainObject.SELECT_ID));
      accessDetailsMap.put(DomainObject.SELECT_POLICY,policyName);
      accessDetailsMap.put(DomainObject.SELECT_CURRENT,stateName);
      accessDetailsMap.put(DomainObject.SELECT_CURRENT+"_NLS", stateName_NLS);
      accessDetailsMap.put(DomainObject.SELECT_TYPE,typeName);
      accessDetailsMap.put(DomainObject.SELECT_PHYSICAL_ID, (String)temp.get(DomainObject.SELECT_PHYSICAL_ID));
      
      // Types matched by the StateBlockNone setting get "Ad Hoc" and an empty blocking list.
      if(isStateBlockAllowedForRoute(context, typeName)){
          //Access details

      //Loops through the policy states; states before the current one are blocked, and the current state becomes the base state when it can be promoted
      LinkedHashMap stateListMap =  (LinkedHashMap)policyStatesMap.get(policyName);
      Iterator stateListIterator = stateListMap.keySet().iterator();
      String earliestSTate = "Ad Hoc";
      String earliestSTate_NLS = sForkTasks;
      // States before the current one are reported as "FALSE" whatever the real promote access is.
      // From the current state onward, the selected value is used as is.
      boolean blockEarlierSTates = true;
      String stateName1 ="";
      String sPromoteAccess = "";
      int counter =0;
      List lsBlockedStateNames = new ArrayList();
      while(stateListIterator.hasNext()){
        stateName1 = (String)stateListIterator.next();
        sPromoteAccess = "state["+stateName1+"].access[promote]";
        sPromoteAccess = (String)temp.get(sPromoteAccess);
        if(stateName.equals(stateName1))
        {
            blockEarlierSTates = false;
        }
        if(blockEarlierSTates){
            sPromoteAccess = "FALSE";
        }
        // Entry format is "index~state~promoteAccess~displayName", e.g.
        // "0~Preliminary~FALSE~Preliminary".
        lsBlockedStateNames.add(counter++ + "~" + stateName1+"~"+sPromoteAccess+"~"+stateListMap.get(stateName1));
        // The current state becomes the base state only when promote access on it is true.
        if(stateName1.equals(stateName) && "true".equalsIgnoreCase(sPromoteAccess)){
          earliestSTate = stateName;
          earliestSTate_NLS = (String) stateListMap.get(stateName1);
        }
      }//while statelist ends
      // After the loop stateName1 holds the last state. A base state equal to it falls back to "Ad
      // Hoc". With no states, stateName1 stays "" and the base stays "Ad Hoc".
      if(earliestSTate.equals(stateName1)) { // condition if base state is last state in Life cycle then Route Base State is None.
    	  accessDetailsMap.put("RouteBaseState", "Ad Hoc");
          accessDetailsMap.put("RouteBaseState_NLS", sForkTasks);
      } else {
    	  accessDetailsMap.put("RouteBaseState", earliestSTate);
          accessDetailsMap.put("RouteBaseState_"+"NLS", earliestSTate_NLS);
      }
      accessDetailsMap.put("maturityBlockingStates", lsBlockedStateNames);
      }else{// types that do not allow state blocking
          accessDetailsMap.put("RouteBaseState", "Ad Hoc");
          accessDetailsMap.put("RouteBaseState_NLS", sForkTasks);
          accessDetailsMap.put("maturityBlockingStates", new ArrayList());
        }
    mlAccessDetails.add(accessDetailsMap);
    }
    return mlAccessDetails;
  }
  
  
  /**
   * @param context
   * @param objectList
   * @return Map
   * @throws Exception
   * get List of policy states in as an Map (key as policyName, value as Map States as key States_NLS as value) 
   * Requires: Context and Object list with id, policy and type keys
   * 
   */
  @SuppressWarnings("unchecked")
  private static Map getpolicyStates(Context context, List 
      objectList) throws Exception{
    // Maps each policy name to a LinkedHashMap of state name to display name, in lifecycle order.
    Map policyStatesMap = new HashMap();
    Map rootObjectMap = null;
    String policyName = "";
    String objectId = "";
    DomainObject dmDO = new DomainObject();
    StateList stateList;
    StringList policySelects = new StringList();
    for(int j=0; j < objectList.size(); j++)
    {
      rootObjectMap = (Map)objectList.get(j);
      policyName = (String)rootObjectMap.get(DomainObject.SELECT_POLICY);
      objectId = (String)rootObjectMap.get(DomainObject.SELECT_ID);
      String type = (String)rootObjectMap.get(DomainObject.SELECT_TYPE);
      // policySelects only records which policies are already done. The first object with a policy
      // supplies the id and type used for that policy's lookups.
      if(!policySelects.contains(policyName)) {
      dmDO.setId(objectId);
        policySelects.add(policyName);
        stateList = new StateList();
        try { 
          // If the states cannot be read, the policy maps to an empty state map, so it adds no
          // promote selects and no blocking entries.
          stateList = LifeCyclePolicyDetails.getStateList(context, dmDO, policyName);;
        } catch (Exception ex) {
          //The state list stays empty when the policy states cannot be read.
        }
        StateItr stateItr = new StateItr(stateList);
        Map states_NLS = new LinkedHashMap();
        while(stateItr.next())
        {
          String stateName = ((State)stateItr.obj()).getName();
          String stateName_norm = stateName.replace(" ", "_");
          // Same lookup order as in getAccessDetails: type key, then policy key, then the
          // underscored state name.
          String sCurrentState_NLS = "emxFramework.State."+type.replace(" ", "_")+"."+stateName_norm;
          String stateName_NLS = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), sCurrentState_NLS);
        if(sCurrentState_NLS.equalsIgnoreCase(stateName_NLS)){
            String policyKey = "emxFramework.State." + policyName.replace(" ", "_" ) + "." + stateName_norm;
            stateName_NLS = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), policyKey);
          if (policyKey.equalsIgnoreCase(stateName_NLS)) {
            stateName_NLS = stateName_norm;
           }
        }
        states_NLS.put(stateName, stateName_NLS);
        }
      policyStatesMap.put(policyName,states_NLS);
      }
    }
    return policyStatesMap;
  }
  
  /**
   * @param context
   * @param policyStatesMap
   * @param slSelects
   * @return StringList
   * @throws Exception
   * To add select on Promote access to state combination of all policy states 
   */
  @SuppressWarnings("unchecked")
  private static StringList updateSelects(Context context, Map policyStatesMap,StringList slSelects) throws Exception {
    // Adds to and returns the same list that was passed in.
    Iterator policyIter = policyStatesMap.keySet().iterator();
    while(policyIter.hasNext()) {
      String policyName = (String)policyIter.next();
      LinkedHashMap stateListMap =  (LinkedHashMap)policyStatesMap.get(policyName);
      Iterator stateListIterator = stateListMap.keySet().iterator();
      while(stateListIterator.hasNext()){
        String state = (String)stateListIterator.next();
        String sPromoteAccess = "state["+state+"].access[promote]";
        slSelects.add(sPromoteAccess);
      }
    }
    return slSelects;
  }

  /**
   * To check whether life cycle state blocking is allowed on a type's object or not
   * @param context
   * @param type
   */
  private static boolean isStateBlockAllowedForRoute(Context context, String type) throws FrameworkException {
    // true means state blocking is allowed. It becomes false once the type equals or derives from
    // a listed type.
    boolean isBlockingNotAllowed = true;
    try {
      // The property is a comma-separated list; each entry is resolved with getSchemaProperty
      // before comparing. If it is empty or missing, every type is allowed.
      String lifeCycleStateForbiddenTypes = EnoviaResourceBundle.getProperty(context, "emxSystem.Route.StateBlockNone.Type");
      StringList typesList = new StringList();
      if (UIUtil.isNotNullAndNotEmpty(lifeCycleStateForbiddenTypes)) {
        typesList = StringUtil.split(lifeCycleStateForbiddenTypes, ",");
      }

      Iterator<String> itrTypes = typesList.iterator();
      while (itrTypes.hasNext()) {
        if (isChildType(context, type, PropertyUtil.getSchemaProperty(context,(String) itrTypes.next()))) {
          /**
           * in case TYPE is child type of "forbidden" type
           * the request for life cycle blocking should be returned as false.
           */
          isBlockingNotAllowed = false;
          // The first matching listed type decides.
          break;
        }
      }
    } catch (FrameworkException exp) {
      throw new FrameworkException(exp);
    }
    return isBlockingNotAllowed;
  }
  
  /**
   * method to check if one is child of other.
   * @param context
   * @param TYPE
   * @param PARENT
   * @return
   * @throws FrameworkException
   */
  private static boolean isChildType(Context context,String TYPE, String PARENT) throws FrameworkException {
    try {
      // An equal name returns without running MQL.
      if (TYPE.equals(PARENT)) {
        return true;
      }
      else {
        String select_derivative = "derivative["+TYPE+"]";
        // Names are bound through $1 and $2. A dumped "true" is taken as TYPE deriving from
        // PARENT.
        String result = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] { PARENT, select_derivative });
        if (result.equalsIgnoreCase("true")) {
          return true;
        }
      }
    } catch (Exception exp) {
      throw new FrameworkException(exp);
    }
    return false;
  }
}
