package com.calnera.apps.unresolvedebom;

import com.calnera.apps.effectivity.IEffectivityOnChange;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.State;
import matrix.util.StringList;

/**
 * This class implements the interface IEffectivityOnChange needed to set effectivity on the change
 */

public class PUEECO extends PUEChange implements IEffectivityOnChange	{
	public PUEECO()throws Exception{
		super();
	}

	
	/**
	 * Specifies the effectivity types applicable for this change type.
	 * @param context the eMatrix <code>Context</code> object
	 * @return String - List of effectivity types separated by comma.
	 */	
	public String getGovernedEffectivity(Context context)
	{
		// Returns an empty string when the property cannot be read; the exception is not reported.
		String effectivityTypes = "";
		try{
			effectivityTypes = EnoviaResourceBundle.getProperty(context, "emxUnresolvedEBOM.Effectivity.EffectivityTypes");
		}catch(Exception e){
			return effectivityTypes;
		}
		return effectivityTypes;
	}
	
	/**
	 * the interface method deciding mandatory effectivity cpaturing on the change
	 * @param context the eMatrix <code>Context</code> object
	 * @return <code>boolean</code> indicating if effectivity capturing for change type is mandatory 
	 */	
	public boolean isEffectivityRequired(Context context){
		// Effectivity is always mandatory for this change type.
		boolean bolReturn = true;
		return bolReturn;
	}
	
	/**
	 * the method establishes or removes relationship between a PUE ECO and the objects it is going to affect
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectList the list of objects
	 * @param strECOId the PUE ECO id.
	 * @param connectflag true to connect, false to disconnect
	 * @param createMode the create mode
	 * @throws Exception if operation fails
	 */	
	public static void connectOrDisconnectAffectedItemsToPUEECO(Context context, StringList objectList, String strECOId, boolean connectflag, String createMode) throws Exception {
        // Argument map for the emxPUEECO method connectOrDisconnectAffectedItems. The connect flag
        // is stored as a boxed Boolean.
        HashMap inputMap = new HashMap();
        inputMap.put("targetECOId", strECOId);
        inputMap.put("affectedItems", objectList);
        inputMap.put("connect", connectflag);
        inputMap.put("CreateMode", createMode);
        
        JPO.invoke(context, "emxPUEECO",(String[])null,"connectOrDisconnectAffectedItems",JPO.packArgs(inputMap), void.class);
    }
	
	public boolean isChangeReleased(Context context, String changeId, String stateName) throws FrameworkException  {
        boolean isReleased = false;
		   try  {
		           // Repoints this object to changeId as a side effect.
		           setId(changeId);
		           // Get current change states
		           Iterator itr = getStates(context).iterator();
		           StringList stringStateList = new StringList();
		           while(itr.hasNext()) {
		                   State  currState = (State) itr.next();
		                   stringStateList.add(currState.getName());
		           }
		           
		           // A stateName missing from the policy gives -1, so it never counts as released.
		           // The release state is found by name in policy order.
		           int releaseStateIndex 	= stringStateList.lastIndexOf(UnresolvedEBOMConstants.STATE_PUE_ECO_RELEASE);
		           int stateSelectedIndex 	= stringStateList.lastIndexOf(stateName);
		           
		           // If the release state is not in the change states, then the ECO is not released
		           if(releaseStateIndex < 0) {
		                   isReleased = false;
		           }
		           // Is Target State at or beyond release state?
			        else if(stateSelectedIndex >= releaseStateIndex) {
			                   isReleased = true;
					}
		   } catch(Exception ex)  {
		           throw new FrameworkException(ex.getMessage());
		   }
		   return isReleased;
   }
	

	
}
