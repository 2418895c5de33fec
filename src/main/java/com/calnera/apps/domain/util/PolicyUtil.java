package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.lifecycle.LifeCyclePolicyDetails;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.StringList;

public final class PolicyUtil
{

  /**
   * Values passed as the iRelation argument of checkState; the comparison itself happens in the
   * emxPolicyUtil JPO.
   */
  public static final int LT = 0;
  public static final int GT = 1;
  public static final int EQ = 2;
  public static final int LE = 3;
  public static final int GE = 4;
  public static final int NE = 5;

  public PolicyUtil()
  {

  }

  /**
   * Returns true only when the JPO returns 0; any failure is rethrown as a FrameworkException
   * carrying just the message text.
   */
  public static boolean checkState(Context context, String strState1, String strState2, int iRelation) throws FrameworkException
  {
    boolean bIsAllowed = false;
    try
    {
      // The emxPolicyUtil JPO compares the two states using one of the relation constants above.
      int iVal = JPO.invoke(context, "emxPolicyUtil", null,
                                       "checkState",
                                       new String[]
                                       {strState1, strState2, Integer.toString(iRelation)});

      if (iVal == 0)
      {
        bIsAllowed = true;
      }
    } catch (Exception e)
    {
      throw new FrameworkException(e.toString());
    }

    return bIsAllowed;
  }
  
  
  /**
   * Returns, for each given object, its current state and the promote access of every state of its policy,
   * used to control the maturity operations of routes connected to these objects.
   *
   * @param context The matrix business context.
   * @param relStatusList List of maps holding the <b>policy</b>, <b>id</b> and <b>type</b> of the objects;
   *                    the states of each distinct policy are read from it.
   * @param objectId Ids of the objects for which access is to be checked.
   * @return MapList a growable array of Maps where each Map 
   * contains the object id, policy, current state, type, physical id, route base state and the maturity blocking states.
   * @throws Exception
   */
  
  public static MapList getAccessDetails(Context context,
          MapList relStatusList,String[] objectId) throws Exception {
	  
	// AccessDetails is a List Map which is being returned to UI.
	// Keys of each map are :
	// 1. id, physicalid, type and policy of the object
	// 2. current state of the object and its NLS string (current_NLS)
	// 3. RouteBaseState and RouteBaseState_NLS
	// 4. maturityBlockingStates : list of the states of the policy with index,
	// promote access and NLS translation, separated by ~.
	MapList accessDetails = new MapList();
	// Every object in objectId must have its policy present in relStatusList, otherwise the
	// policyStates lookup below returns null.
	Map policyStates = getpolicyStates(context, relStatusList);

	// Basic selects; the promote access of every policy state is added by updateSelects.
	StringList objectSelectGetPlm = new StringList();

	objectSelectGetPlm.add(DomainConstants.SELECT_ID);
	objectSelectGetPlm.add(DomainConstants.SELECT_POLICY);
	objectSelectGetPlm.add(DomainConstants.SELECT_CURRENT);
	objectSelectGetPlm.add(DomainConstants.SELECT_TYPE);
	objectSelectGetPlm.add("physicalid");
	objectSelectGetPlm.add(DomainConstants.SELECT_KINDOF_PLMENTITY);
	objectSelectGetPlm.add("attribute[PLMCoreRepReference.V_isOnceInstantiable]");
	
	// Get object details for the given ids.
	MapList objectInfoList = DomainObject.getInfo(context, objectId,
			updateSelects(context, policyStates, objectSelectGetPlm));
	Map alloewdStatescopy = new HashMap();
	int flag = 0;
    Map alloewdStates=new HashMap();
    Map states=new HashMap();
	for (int j = 0; j < objectInfoList.size(); j++) {
		Map map = (Map) objectInfoList.get(j);
		String isOnceInstantiable = (String) map.get("attribute[PLMCoreRepReference.V_isOnceInstantiable]");
		
		String p_id = (String) map.get("physicalid");
		String isPlmEntity = (String) map
				.get(DomainConstants.SELECT_KINDOF_PLMENTITY);
		String strType = (String) map.get(DomainConstants.SELECT_TYPE);
		String strPolicy = (String) map.get(DomainConstants.SELECT_POLICY);
		String strCurrentState = (String) map.get(DomainConstants.SELECT_CURRENT);
		if (isStateBlockAllowedForRoute(context, strType) && !"true".equalsIgnoreCase(isOnceInstantiable) && "true".equalsIgnoreCase(isPlmEntity)) {
			
			flag = 1;
			alloewdStates.put(p_id,((LinkedHashMap)(policyStates.get(strPolicy))).keySet());
			states.put(p_id,strCurrentState);
		}
	}
    
	for (int i = 0; i < objectInfoList.size(); i++) {

		Map routeMap = (Map) objectInfoList.get(i);
		Map accessMap = new HashMap();

		// Get object Information.
		String objectPolicy = (String) routeMap.get(DomainConstants.SELECT_POLICY);
		String strType = (String) routeMap.get(DomainConstants.SELECT_TYPE);
		String strcurrentState = (String) routeMap
				.get(DomainConstants.SELECT_CURRENT);
		String strOnceInstantiable = (String) routeMap.get("attribute[PLMCoreRepReference.V_isOnceInstantiable]");
		// Set default values.
		String lastAllowedState = "Ad Hoc";
		String lastAllowedState_NLS = EnoviaResourceBundle.getProperty(context,
				"emxComponentsStringResource", context.getLocale(),
				"emxComponents.Route.Content.None");
		String p_id = (String) routeMap.get("physicalid");
		String isPlmEntity = (String) routeMap
				.get(DomainConstants.SELECT_KINDOF_PLMENTITY);

		// Get current state, make unique expression for fetching NLS.
		String currentStateKey = strcurrentState.replace(" ", "_");
		String current_StateNLS_Key = "emxFramework.State." + strType.replace(" ", "_")
				+ "." + currentStateKey;
		String strCurrent_NLS = EnoviaResourceBundle.getProperty(context,
				"emxFrameworkStringResource", context.getLocale(),
				current_StateNLS_Key);

		// A lookup that returns its own key means no translation exists; try the policy key next,
		// then fall back to the underscored state name.
		if (current_StateNLS_Key.equalsIgnoreCase(strCurrent_NLS)) {
			String current_StateNLS_Key_Policy = "emxFramework.State."
					+ objectPolicy.replace(" ", "_") + "." + currentStateKey;
			strCurrent_NLS = EnoviaResourceBundle.getProperty(context,
					"emxFrameworkStringResource", context.getLocale(),
					current_StateNLS_Key_Policy);

			if (current_StateNLS_Key_Policy.equalsIgnoreCase(strCurrent_NLS)) {
				strCurrent_NLS = currentStateKey;
			}

		}

		// Put all the MQL and NLS information here.
		accessMap.put(DomainConstants.SELECT_ID, routeMap.get(DomainConstants.SELECT_ID));
		accessMap.put(DomainConstants.SELECT_POLICY, objectPolicy);
		accessMap.put(DomainConstants.SELECT_CURRENT, strcurrentState);
		accessMap.put(DomainConstants.SELECT_CURRENT + "_NLS", strCurrent_NLS);
		accessMap.put(DomainConstants.SELECT_TYPE, strType);
		accessMap.put("physicalid",
				routeMap.get("physicalid"));
		// Maturity blocking applies only to allowed types that are not once instantiable.
		if (isStateBlockAllowedForRoute(context, strType) && !"true".equalsIgnoreCase(strOnceInstantiable)) {
			LinkedHashMap stateNLS = (LinkedHashMap) policyStates
					.get(objectPolicy);
			Iterator itr = stateNLS.keySet().iterator();
			List allowedStatesList = new ArrayList();
			int inc = 0;
			// Stays true until the current state is reached; the policy's state order decides
			// which states count as earlier.
			boolean promoteAccessPrefix = true;
			String promoteAccess = "";
			String strStateName = "";
			Map allowedStatesOfObject = (Map)alloewdStatescopy.get(p_id);
			System.out.println("<<<<<<<<<<allowd>>>>>>>>>>>>"+allowedStatesOfObject);
			while (itr.hasNext()) {
				strStateName = (String) itr.next();
				promoteAccess = (String) routeMap
						.get("state[" + strStateName + "].access[promote]");

				if (strcurrentState.equals(strStateName)) {
					promoteAccessPrefix = false;
				}

				// States before the current state are never promotable.
				if (promoteAccessPrefix) {
					// Overrides the selected access, so only the current and later states can
					// report TRUE.
					promoteAccess = "FALSE";
				}
				// Entry format is index~state~promoteAccess~label, e.g.
				// "0~Preliminary~FALSE~Preliminary"; the index follows policy order.
				allowedStatesList.add(inc++ + "~" + strStateName + "~"
						+ promoteAccess + "~" + stateNLS.get(strStateName));

				// The current state becomes the route base state if the user may promote from it.
				if (strStateName.equals(strcurrentState)
						&& "true".equalsIgnoreCase(promoteAccess)) {
					lastAllowedState = strcurrentState;
					lastAllowedState_NLS = (String) stateNLS.get(strStateName);
				}
			}

			// If the base state is the last state of the policy, fall back to Ad Hoc.
			if (lastAllowedState.equals(strStateName)) {
				accessMap.put("RouteBaseState",
						"Ad Hoc");
				accessMap.put("RouteBaseState_NLS",
						EnoviaResourceBundle.getProperty(context,
								"emxComponentsStringResource", context.getLocale(),
								"emxComponents.Route.Content.None"));
			} else {
				accessMap.put("RouteBaseState", lastAllowedState);
				accessMap.put("RouteBaseState_NLS", lastAllowedState_NLS);
			}

			accessMap.put("maturityBlockingStates", allowedStatesList);
		} else {
			accessMap.put("RouteBaseState", "Ad Hoc");
			accessMap.put("RouteBaseState_NLS",
					EnoviaResourceBundle.getProperty(context,
							"emxComponentsStringResource", context.getLocale(),
							"emxComponents.Route.Content.None"));
			accessMap.put("maturityBlockingStates", new ArrayList());
		}

		// Put access information in list.
		accessDetails.add(accessMap);
	}

	return accessDetails;
}

  /**
   * updateSelects method adds a promote access selectable for every state 
   * of every policy to the given StringList.
   * 
   * @param context The matrix business context.
   * @param policyStates Map of policy names to their states.
   * @param selects StringList to update.
   *                   
   * @return StringList with updated selectables.
   * @throws Exception
   */
  
@SuppressWarnings("unchecked")
private static StringList updateSelects(Context context,
          Map policyStates, StringList selects)
          throws Exception {

      // Add the promote access of each state of each policy.
      StringList selectList = selects;
      // The list passed in is modified and returned; a state name shared by several policies adds
      // the same selectable more than once.
      Iterator itr = policyStates.keySet().iterator();

      while (itr.hasNext()) {
          String policy_name = (String) itr.next();
          LinkedHashMap subMap = (LinkedHashMap) policyStates
                  .get(policy_name);
          Set keys = subMap.keySet();
          Iterator keysIterator = keys.iterator();

          while (keysIterator.hasNext()) {
              String state_Name = (String) keysIterator.next();
              selectList.add("state[" + state_Name + "].access[promote]");
          }
      }

      return selectList;
  }
	  /**
	   * Builds policy name to LinkedHashMap of state name to display label, keeping the lifecycle
	   * order that getAccessDetails relies on.
	   */
	  private static Map getpolicyStates(Context context, List relStatusList)
	            throws Exception {
	        Map policyStates = new HashMap();
	        StateList stateList = null;
	        // One DomainObject is reused; setId points it at the first object seen for each
	        // policy.
	        DomainObject BO = new DomainObject();
	        StringList policyList = new StringList();

	        for (int i = 0; i < relStatusList.size(); i++) {
	            Map routeMap = (Map) relStatusList.get(i);
	            String objectPolicy = (String) routeMap.get("policy");
	            String objectId = (String) routeMap.get("id");
	            String objectType = (String) routeMap
	                    .get(DomainConstants.SELECT_TYPE);

	            // Each policy is read once, so labels use the type of the first object with that
	            // policy.
	            if (!policyList.contains(objectPolicy)) {
	                BO.setId(objectId);
	                policyList.add(objectPolicy);
	                stateList = new StateList();

	                // A failed state lookup is swallowed, leaving an empty StateList, so the
	                // policy maps to no states rather than aborting.
	                try {
	                    stateList = LifeCyclePolicyDetails.getStateList(context, BO,
	                            objectPolicy);
	                } catch (Exception ex) {

	                }

	                StateItr stateItr = new StateItr(stateList);
	                Map strNLSState_States = new LinkedHashMap();

	                while (stateItr.next()) {
	                    State s = (State) stateItr.obj();
	                    String strStateName = s.getName();
	                    String strStateName_New = strStateName.replace(" ", "_");
	                    String strKeyForNLS = "emxFramework.State."
	                            + objectType.replace(" ", "_") + "." + strStateName_New;
	                    String strNLS = EnoviaResourceBundle.getProperty(context,
	                            "emxFrameworkStringResource", context.getLocale(), strKeyForNLS);

	                    // Same fallback as in getAccessDetails: type key, then policy key, then
	                    // the underscored state name.
	                    if (strKeyForNLS.equalsIgnoreCase(strNLS)) {
	                        strKeyForNLS = "emxFramework.State." + objectPolicy.replace(" ", "_")
	                                + "." + strStateName_New;
	                        strNLS = EnoviaResourceBundle.getProperty(context,
	                                "emxFrameworkStringResource", context.getLocale(),
	                                strKeyForNLS);

	                        if (strKeyForNLS.equalsIgnoreCase(strNLS)) {
	                            strNLS = strStateName_New;
	                        }
	                    }

	                    strNLSState_States.put(strStateName, strNLS);
	                }

	                policyStates.put(objectPolicy, strNLSState_States);
	            }
	        }

	        return policyStates;
	    }
	  /**
	   * This method checks whether route base state management is allowed for
	   * the current object.
	   *
	   * @param context , strType. 
	   * 
	   * @return boolean.
	   * @throws FrameworkException
	   *
	   */
	  private static boolean isStateBlockAllowedForRoute(Context context,
	            String strType) throws FrameworkException {
	        // Defaults to true, so a missing or empty property leaves blocking enabled for every
	        // type.
	        boolean isRouteForType = true;

	        try {
	            String strObjectType = "";

	            // Get the object Types for which route state blocking is disabled.
	            String objTypeLst = EnoviaResourceBundle
	                    .getProperty(context, "emxSystem.Route.StateBlockNone.Type");
	            StringList objTypeList = new StringList();

	            if (UIUtil.isNotNullAndNotEmpty(objTypeLst)) {
	                // The property holds comma-separated symbolic type names, resolved to actual
	                // names before comparison.
	                objTypeList = StringUtil.split(objTypeLst, ",");
	            }

	            Iterator objTypeItr = objTypeList.iterator();

	            // Loop through each typename and check if the object type is the
	            // same type or a derivative of it.
	            while (objTypeItr.hasNext()) {
	                // Resolve the symbolic type name.
	                strObjectType = PropertyUtil.getSchemaProperty(context,
	                        (String) objTypeItr.next());
	                // Blocking is disabled for this type, stop here.
	                if (isChildType(context, strType, strObjectType)) {
	                    // The first match is enough; the remaining names are not resolved.
	                    isRouteForType = false;

	                    break;
	                }
	            }
	        } catch (FrameworkException e) {
	            throw new FrameworkException(e);
	        }

	        return isRouteForType;
	    }

	    /**
	     * This check for the given typename and object type is a derivative. If yes
	     * it will return true.
	     *
	     * @param context,strCompType, strObjectType. 
	     * @return boolean.
	     * @throws FrameworkException
	     */
	    private static boolean isChildType(Context context, String strCompType,
	            String strObjectType) throws FrameworkException {
	        try {
	            // An exact name match skips the MQL query.
	            if (strCompType.equals(strObjectType)) {
	                return true;
	            }

	            // Asks whether strCompType is a derivative of strObjectType; the names are bound
	            // as $1 and $2, not concatenated into the command.
	            String strCommand = "derivative[" + strCompType + "]";

	            String ret = MqlUtil.mqlCommand(context,
	                    "print type $1 select $2 dump", new String[]
	            {strObjectType, strCommand});

	            // If actual type is a derivative then return true;
	            if (ret.equalsIgnoreCase("true")) {
	                return true;
	            }
	        } catch (Exception e) {
	            throw new FrameworkException(e);
	        }

	        return false;
	    }
}
