package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/*
 * mxPromote
 * Convenience methods to promote objects.
 */
public final class mxPromote {

	// query business object select list 
	private static final String ID ="id";
	private static final String TYPE ="type";
	private static final String NAME ="name";
	private static final String REV ="revision";
	private static final String CURRENT= "current";
	private static final String POLICY= "policy";
	private static final String STATE= "state";
	
	private mxPromote() {
		
	}

	
	/**
	 * A String argument is taken as an object id. Anything else is cast to BusinessObject, so any
	 * other type throws ClassCastException, and null is returned as null.
	 */
	private static BusinessObject getBusinessObject(Object obj) throws Exception 
	{
		BusinessObject busObj = null;
		if( obj instanceof String )
		{
			String strObjectId = (String)obj;
			busObj = new BusinessObject( strObjectId );
		}
		else 
		{
			busObj = (BusinessObject)obj;	
		}
		
		return busObj;

	}

	/**
	 * trigger method to promote all connected object of the trigger object.
	 * 
	 * @param context
	 * @param object
	 * @param relPattern
	 * @param typePattern
	 * @param policyStateMap
	 * @param level
	 * @param direction
	 * @param doLevelBreak
	 * @return map with the "promoted" and "unpromoted" messages
	 * @throws Exception
	 */
	public static HashMap connected(Context context, Object object, String relPattern, String typePattern, HashMap policyStateMap,
			int level, String direction,boolean doLevelBreak) throws Exception 
	{
				
		HashMap resultMap = new HashMap();
		String sPromotedObjects = "";
		String sUnPromotedObjects = "";
		
		// Create the select list.
		// Use StringList to add elements.
		StringList mxBusSelect = new StringList();
		mxBusSelect.addElement(ID);
		mxBusSelect.addElement(TYPE);
		mxBusSelect.addElement(NAME);
		mxBusSelect.addElement(REV);
		mxBusSelect.addElement(CURRENT);
		mxBusSelect.addElement(POLICY);
		mxBusSelect.addElement(STATE);
		
		BusinessObject busObject = getBusinessObject( object );

		
		// Check if the object passed in is open.
		int isOpen = 0;
		// Open only when the object is not already open. The flag makes sure the close at the end
		// releases only what this method opened.
		if ( !busObject.isOpen() ) 
		{
			isOpen = 1;
			busObject.open(context);
		}

		boolean isTo = false;
		boolean isFrom = false;
		// Direction is matched ignoring case. Any other value only prints a message, and the
		// expand still runs with both flags false.
		if (direction.equalsIgnoreCase("from")) 
		{
			isFrom = true;
		} 
		else if (direction.equalsIgnoreCase("to")) 
		{
			isTo = true;
		}    
		else 
		{
			System.out.println("Expand direction must be set.");
		}
			
		// A null or empty pattern becomes "*", which matches every relationship or type.
		if(relPattern == null || relPattern.equalsIgnoreCase(""))  
		{
			relPattern = "*";
		}
		if(typePattern == null || typePattern.equalsIgnoreCase(""))
		{
			typePattern = "*";
		}
		
		MapList mlsubObject = mxBus.expand(context, busObject,relPattern, typePattern, isTo, isFrom, level, mxBusSelect, 
				null, null, null,null, null);
		// Sort by level ascending order
		if(doLevelBreak)
		{
		// Without doLevelBreak the rows keep the order the expand returned them in.
		mlsubObject.sort("level", "ascending", "String");
		}
		
		String sTragetState = "";
		for(Iterator iterator = mlsubObject.iterator(); iterator .hasNext();) 
		{
			Map subMap =(Map)iterator.next();
			String subObjId = (String)subMap.get(ID);
			String subObjCurrent = (String)subMap.get(CURRENT);
			String objPolicy = (String)subMap.get(POLICY);
			String objType = (String)subMap.get(TYPE);
			String objName = (String)subMap.get(NAME);
			String objRev = (String)subMap.get(REV);
			// The target state comes from the object's own policy, so policyStateMap must not be
			// null. A policy missing from the map gives null, which never matches the current
			// state, so the promote is attempted with a null target.
			sTragetState = (String)policyStateMap.get(objPolicy);
			
			if(subObjCurrent.equalsIgnoreCase(sTragetState)) 
			{
				sUnPromotedObjects += objType + " " + objName + " " + objRev+ " alredy in target state, ";
			} 
			else 
			{
				// A failed promote is recorded and the loop goes on, so one failure never stops
				// the remaining objects.
				try 
				{
					mxBus.gotoTargetState( context, subObjId, sTragetState );
					sPromotedObjects += objType + " " + objName + " " + objRev + ", ";
				} 
				catch(Exception ex) 
				{
					sUnPromotedObjects += objType + " " + objName + " " + objRev + " " + ex.toString() + " , ";
				}
			}	// end  of promote     
			
		}	// end of for

		if(isOpen == 1) 
		{
			busObject.close(context);
		}
		// The suffix is always added. With one promoted object the result is "Part P1 A,  are
		// promoted."; with none it is " are promoted.".
		resultMap.put("promoted", sPromotedObjects + " are promoted.");
		resultMap.put("unpromoted", sUnPromotedObjects);
		return resultMap;
	}

	/**
	 * trigger method to promote parent of the trigger object.
	 *   
	 * 
	 * @param context
	 * @param object
	 * @param parentTypePattern
	 * @param relPattern
	 * @param childTypePattern
	 * @param policyStateMap
	 * @param parentPromoteStateMap
	 * @return list of maps with the "parentInfo" and "childInfo" messages
	 * @throws Exception
	 */
	public static MapList parent(Context context, Object object, String parentTypePattern, String relPattern, String childTypePattern,
			HashMap policyStateMap, HashMap parentPromoteStateMap) throws Exception 
	{
		MapList resultList = new MapList();
		String sPromoteStatus = "parentInfo";
		String sChildStatus = "childInfo";
		
		// Create the select list.
		// Use StringList to add elements.
		StringList busSelect = new StringList();
		busSelect.addElement(ID);
		busSelect.addElement(TYPE);
		busSelect.addElement(NAME);
		busSelect.addElement(REV);
		busSelect.addElement(CURRENT);
		busSelect.addElement(POLICY);
		busSelect.addElement(STATE);
		
		
		BusinessObject busObject = getBusinessObject( object );

		// Check if the object passed in is open.
		int isOpen = 0;
		if ( !busObject.isOpen() ) 
		{
			isOpen = 1;
			busObject.open(context);
		}

		// The trigger object's id is used to skip the trigger among its parents' children.
		String triggerObjId = busObject.getObjectId();

		if(parentTypePattern == null || parentTypePattern.equals("")) 
		{
			parentTypePattern = "*";  
		}

		if(relPattern == null || relPattern.equalsIgnoreCase("")) 
		{
			relPattern = "*";    
		}

		if(childTypePattern == null || childTypePattern.equals("")) 
		{
			childTypePattern = "*";
		}

		// Parents are one level up in the "to" direction over any relationship. relPattern applies
		// only to the children expand below.
		MapList mlsubObject = mxBus.expand(context, busObject, "*", parentTypePattern, true, false, 1, busSelect,
				null, null, null,null, null);
 
		for(Iterator iterator = mlsubObject.iterator(); iterator .hasNext();) 
		{
			HashMap statusMap = new HashMap();
			String promoteStatus = "";
			String childrenNotPromotedStatus	= "";
			String childrenPromotedStatus	= "";
			String childrenPromoted			= "";
			String notPromotedChildrenList	= "";
			String promotedChildrenList		= "";
			
			
			Map mParent =(Map)iterator.next();
			String parentObjId = (String)mParent.get(ID);
			String parentObjPolicy = (String)mParent.get(POLICY);
			String parentObjType = (String)mParent.get(TYPE);
			String parentObjName = (String)mParent.get(NAME);
			String parentObjRev = (String)mParent.get(REV);

			boolean allChildPromoted = true;
			// Each parent's direct children are expanded in the "from" direction, so the trigger
			// object appears among them.
			MapList mlSubChild = mxBus.expand(context, parentObjId,relPattern, childTypePattern,false,true,1,busSelect,
					null, null, null, null, null);
			Iterator itrSubChild = mlSubChild.iterator();
			
			// For each Child
			while(itrSubChild.hasNext()) 
			{
	
				Map child = (Map)itrSubChild.next();
				
				String childObjId = (String)child.get(ID);
				String childObjPolicy = (String)child.get(POLICY);
				String childObjCurrent = (String)child.get(CURRENT);
				String childObjState = "";
				/*
				 * Start:
				 * First check if the child object is the trigger object itself.
				 */
				if(childObjId.equals(triggerObjId))	
					continue;
				
				/*
				 * Start:
				 * First check if the states for each policy are pre-computed and passed in.
				 * If not, then we have to slow down to go to the second option, and use the print command.
				 */
				if(policyStateMap != null && policyStateMap.size() != 0) 
				{
					
					String childObjType = (String)child.get(TYPE);
					String childObjName = (String)child.get(NAME);
					String childObjRev = (String)child.get(REV);
					
					Set keys = policyStateMap.keySet();
					Iterator iMapKeys = keys.iterator();
					boolean childPolicyFlag = false;
					while(iMapKeys.hasNext()) 
					{
						String key = (String)iMapKeys.next();
						String strTragetState = (String)policyStateMap.get(key);
						// A child counts as done when its current state equals the target of any
						// policy in the map, not only its own. The match is case-sensitive, unlike
						// connected().
						if(childObjCurrent.equals(strTragetState)) 	// any state in the chain is correct
						{
							childPolicyFlag = true;
							break;
						}
					}

					if(childPolicyFlag)
						childrenPromotedStatus = childrenPromotedStatus	+ childObjType + " " + childObjName + " " + childObjRev + ", ";
					else 
					{
						childrenNotPromotedStatus += childObjType + " " + childObjName + " " + childObjRev	+ ", ";
					}
					
				} 
				else 
				{ /*
					 * Second check if the states for each policy are not pre-computed and passed in.
					 * If not, then we have to slow down to go to use the mxBus.print method, and use the print command.
					 */

					ArrayList select = new ArrayList();
					// Without a state map, a child counts as done only in the last state of its
					// policy. With states Create, Review, Release it must be in Release.
					select.add(STATE);
					StringList stateList = (StringList) mxBus.print(context, childObjId, busSelect, select).get(STATE);
					childObjState = (String)stateList.lastElement();
					if(childObjState.equals(childObjCurrent))
						childrenPromotedStatus += child.get(TYPE) + " " + child.get(NAME) + " " + child.get(REV) + ", ";
					else
						childrenNotPromotedStatus += child.get(TYPE) + " " + child.get(NAME) + " " + child.get(REV) + ", ";
							
					
				}
						
				
			}	// end of while		
			
			
			/*
			 * Check to see if there are any children which are not promoted.
			 * If there are, build the message and set the promote status.
			 */
			if(childrenNotPromotedStatus.length() > 0)
			{
				promoteStatus += childrenNotPromotedStatus +" are not in the target state. ";
				// One child outside the target state keeps the parent from being promoted.
				allChildPromoted = false;
			}

			/*
			 * Check to see if there are any children which are promoted.
			 * If there are, build the message for the promote status.
			 */
			if(childrenPromotedStatus.length() > 0)
			{
				promoteStatus += childrenPromotedStatus+ " are in the target state";
			}
			String parentStatus;
			// A parent whose only child is the trigger keeps allChildPromoted true and is
			// promoted.
			if(allChildPromoted) 
			{
				  
				// parentPromoteStateMap must not be null whenever a parent qualifies.
				String sTragetState = (String)parentPromoteStateMap.get(parentObjPolicy);
				try 
				{ 
					mxBus.gotoTargetState( context, parentObjId, sTragetState );
					parentStatus = parentObjType + " " + parentObjName + " " + parentObjRev+ " is promoted.";
				} 
				catch(Exception ex) 
				{
					parentStatus = parentObjType + " " + parentObjName + " " + parentObjRev + " is not promoted due to "+ ex.toString();
				}
				
			} 
			else 
			{
				parentStatus = parentObjType + " " + parentObjName + " " + parentObjRev+ " is not promoted due to children not in target state.";
			}
			// Each parent gets its own map in resultList, in the order the expand returned them.
			statusMap.put(sPromoteStatus, parentStatus);
			statusMap.put(sChildStatus, promoteStatus);
			resultList.add(statusMap);
		}	// end of for
	   
		if(isOpen == 1) 
		{
			busObject.close(context);
		}
		return resultList;
	}   
	
}
