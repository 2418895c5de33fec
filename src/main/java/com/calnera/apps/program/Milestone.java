/*
 * Wraps a milestone business object and offers helpers that read and rewire milestone
 * relationships in the database. It lists milestone tracks hung off a product, optionally filtered
 * by discipline, and sorts milestone maps by milestone date. The connect, recalculate and
 * disconnect methods walk a milestone list pairwise, taking element i as predecessor of element
 * i+1 and linking them by finish-to-finish, zero-lag Dependency connections. Each connection
 * created here gets the configuration-usage interface through addInterfaceAndSetAttributes, and
 * only connections whose interface value reads TRUE are ever removed, so that interface tells
 * these links apart from others. An effectivity check walks configuration item, configuration
 * criteria and Model links to find effectivity usage.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>Milestone</code> class represents a milestone business object.
 */

public class Milestone extends DomainObject
{

        public static final String SUITE_KEY = "ProgramCentral";

        /**
	     * Constructs a new <code>Milestone</code> object.
         *
	     */
        public Milestone()
        {
        }

        /**
         * Constructs a new <code>Milestone</code> object based on its object id.
         *
         * @param id the object id
         * 
         */
        public Milestone(String id) throws Exception
        {
            // Binds this wrapper to the existing object with that id; the parent constructor is
            // declared to throw.
            super(id);
        }

        /**
         * Constructs a new <code>Milestone</code> object based on a Business Object.
         *
         * @param object the business object
         */
        protected Milestone(BusinessObject object)
        {
            // Wraps an already opened business object instead of looking one up by id.
            super(object);
        }
        
/*
 * Adds the interface and sets its attributes in the same call.
 * Attributes are only set when the map is not empty, otherwise existing values stay.
 * Returns false if any step fails.
 */
        public static boolean addInterfaceAndSetAttributes(Context context, String id, String objType, String interfaceName, Map attrMap)
        { 
        	// Stays true unless the catch below runs, so true means both the MQL command and any
        	// attribute write went through.
        	boolean status = true; 
        	try{
	        	String command = "";
	    		// The $1, $2 and $3 placeholders are filled in order from the array below: objType
	    		// as the element kind, then id, then interfaceName.
	    		command = "modify $1 $2 add interface $3";
	       		MqlUtil.mqlCommand(context, command, new String[]{objType, id, interfaceName});
		    	// A null or empty map skips the attribute write, but the interface is still added,
		    	// so existing attribute values stay as they are.
		    	if (attrMap != null && attrMap.size() > 0)
		    	{
		    		// Any objType other than "connection", compared without case, is treated as a
		    		// business object id.
		    		if (objType.equalsIgnoreCase("connection"))
		    		{
		    			DomainRelationship dr = new DomainRelationship(id);
		    			dr.setAttributeValues(context, attrMap);
		    		}
		    		else
		    		{
		    			DomainObject dominfo = new DomainObject(id);
			    		dominfo.setAttributeValues(context, attrMap);
		    		}
		    	}
        	}catch (Exception e) {
        		// Every exception is swallowed here; if the interface was added and only the
        		// attribute write failed, the method still reports false even though the interface
        		// stays.
        		status = false;
			} 
            return status;
        }
        /*
         * Removes the interface from the given object or connection
         */
        public static boolean removeInterface(Context context, String id, String objType, String interfaceName) throws Exception
        {
            // Never set to false: the method returns true or throws.
            boolean status = true;
            try{
                String command = "";
                command = "modify $1 $2 remove interface $3";
                MqlUtil.mqlCommand(context, command, new String[]{objType, id, interfaceName});
            }catch (Exception e) {
                // Only the message is carried over into the new FrameworkException; the original
                // exception and its stack trace are dropped.
                FrameworkException fe = new FrameworkException(e.getMessage());
                throw fe;
            }
            return status;
        }
/**
	     * Gets Milestone tracks of the products
		 * @param context the eMatrix <code>Context</code> object
	     * @param  objectId - object id of the product
	     * @param  discipline - value of discipline
		 * @return MapList - Milestone objects
		 * @throws Exception if the operation fails.
		 *  
	     */
	   
        public MapList getMilestoneTracksofProduct(Context context,String objectId,String discipline) throws Exception{
        	
        	DomainObject product =new DomainObject(objectId);
        	
        	// Milestone tracks are found as objects on the far end of the product's
        	// configuration-criteria connections.
        	String strRelationship = ProgramCentralConstants.RELATIONSHIP_CONFIGURATION_CRITERIA;
        	
        	String typePattern = "*";
            
            String strWherePattern="";
            
            // The same string serves as the select and as the key used to read and strip the value
            // from each result map.
            String strDisciplineSelect = "attribute["+ProgramCentralConstants.ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE+"]";

            StringList strSelectBusStmts = new StringList(3);
            strSelectBusStmts.addElement(DomainConstants.SELECT_ID);
            strSelectBusStmts.addElement(DomainConstants.SELECT_NAME);
            // The discipline attribute is selected only when a filter value is given, so
            // unfiltered results carry only id and name.
            if(null != discipline){
            	strSelectBusStmts.addElement(strDisciplineSelect);
            }

            
            StringList strSelectRelStmts = new StringList();
            
            // With to false and from true this follows connections leading out of the product, one
            // level deep, any type, no where clause and no row limit.
            MapList milestones= product.getRelatedObjects(context,            
                    strRelationship,  
                    typePattern ,    
                    strSelectBusStmts,                        
                    strSelectRelStmts,                        
                    false,                                    
                    true,                                     
                    (short) 1,                                
                    strWherePattern,                         
                    "",
                    0);   
        	
            if(null != discipline){
            	MapList filteredMilestones = new MapList();
            	for(int i = 0; i < milestones.size(); i++){
            		Map milestoneInfo = (Map) milestones.get(i);
            		// remove both reads the discipline and strips it, so filtered maps end up with
            		// the same id and name keys as unfiltered ones.
            		Object milestoneDiscipline = milestoneInfo.remove(strDisciplineSelect);
            		// Exact, case-sensitive match; a milestone with no discipline value yields
            		// null and never matches a non-null filter.
            		if(discipline.equals(milestoneDiscipline)){
            			filteredMilestones.add(milestoneInfo);
            		}
            	}
            	milestones = filteredMilestones;
            }
        
        	return milestones;

        
        }
        
		/**
	     * Sorts the project milestones by their milestone date
		 * @param context the eMatrix <code>Context</code> object
	     * @param  projectMilestones - milestone tasks list
		 * @return MapList - the sorted milestone list
		 * @throws Exception if the operation fails.
		 *  
	     */
	    
	    public MapList sortProjectMilestonesWithDate(Context context,MapList projectMilestones) throws Exception {
	    	new ArrayList();
	    	// Sorts the caller's list in place in ascending date order, so the returned list is
	    	// the same instance that was passed in.
	    	Collections.sort(projectMilestones, new Comparator()
    		{
        		public int compare(Object arg1, Object arg2)
        		{
            		Map taskInfo1 = (Map) arg1;
                    Map taskInfo2 = (Map) arg2;
                    // Each map must hold the milestone date string under this key; dates are
                    // compared as java.util.Date, and Collections.sort keeps equal dates in their
                    // input order.
                    return eMatrixDateFormat.getJavaDate((String)taskInfo1.get(ProgramCentralConstants.SELECT_ATTRIBUTE_MILESTONE_DATE)).compareTo(eMatrixDateFormat.getJavaDate((String)taskInfo2.get(ProgramCentralConstants.SELECT_ATTRIBUTE_MILESTONE_DATE)));
        		}
    		});
    		return projectMilestones;
	    }
	    
	   /**
	    * Returns objects that point at the given product through the related-projects
	    * relationship, one level deep, with id and name selected.
	    */
	   public MapList getRealtedProjectsProducts(Context context, String product) {
		    
		   MapList list = null;
		   
		try {
			DomainObject domObject = new DomainObject(product);
			// The relationship name is resolved from its symbolic property name at run time.
			String relPattern = PropertyUtil.getSchemaProperty(context,"relationship_RelatedProjects");
			StringList objectSelects = new StringList(2);
		    objectSelects.addElement(DomainConstants.SELECT_ID);
			objectSelects.addElement(DomainConstants.SELECT_NAME);
			StringList relSelects = new StringList();
			list = domObject.getRelatedObjects(context,
															   relPattern, // relationship pattern
															   "*", // object pattern
															   objectSelects, // object selects
															   relSelects, // relationship selects
															   true, // to direction
															   false, // from direction
															   (short) 1, // recursion level
															   "", // object where clause
															   "",0);
		} catch (Exception e) {
			// On failure the trace is printed and null is returned rather than an empty list, so
			// callers must handle null.
			e.printStackTrace();
		}							   
		return list;
	   }							   
      public void connectMilestoneswithDependency(Context context,MapList milestonetasks) throws FrameworkException{

    	String TimeStampValue = "";
  		String changedTimeStampValue = "";
  		Map changedInfo = new HashMap();
 		
		// Stops at size-1 so each index pairs with the next one; a list of zero or one entry
		// creates nothing.
		for(int y=0;y<milestonetasks.size()-1;y++){	
		
		String precedingTaskId = (String)((Map)milestonetasks.get(y)).get(DomainConstants.SELECT_ID);
  		String succedingTaskId = (String)((Map)milestonetasks.get(y+1)).get(DomainConstants.SELECT_ID);
  		
  		
  		// A fresh Task instance is made per pair and is pointed at the successor by setId below.
  		Task newTask = (Task) DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"PROGRAM");
  		DependencyRelationship newRelationship = (DependencyRelationship) DomainRelationship.newInstance(context,DomainConstants.RELATIONSHIP_DEPENDENCY);
  		Map predecessorTasksDependencyLagTimeMap = new HashMap();
  		
  		// Finish-to-finish with a lag string of "+0.0 d": the successor may finish no earlier than
  		// the predecessor, with no offset.
  		String dependencyType = "FF" ;
  		String sLagTime = "+0.0 d" ;
  		Map dependencyLagTimeMap = new HashMap();
		
	  	dependencyLagTimeMap.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
	  	dependencyLagTimeMap.put(DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
	  	// addPredecessors reads this map keyed by predecessor id, each value holding that link's
	  	// lag and dependency type.
	  	predecessorTasksDependencyLagTimeMap.put(precedingTaskId, dependencyLagTimeMap);
	  	newTask.setId(succedingTaskId);
		DomainObject dObj = DomainObject.newInstance(context,succedingTaskId);
		
		
		// Ids reached through the successor's outgoing Dependency connections; used below to avoid
		// creating a second link to the same predecessor.
		StringList precedingtasktypeselectable = dObj.getInfoList(context,"from["+DomainConstants.RELATIONSHIP_DEPENDENCY+"].to.id");
		
		// The dump prints TRUE or FALSE, and parseBoolean ignores case; if the successor has a
		// first-configuration-item connection, a localized error is thrown, and pairs handled
		// earlier in the loop stay connected.
		if(Boolean.parseBoolean(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{succedingTaskId, "to[" + ProgramCentralConstants.RELATIONSHIP_FIRST_CONFIGURATION_ITEM+ "]"}))) {
			String errorMsg =EnoviaResourceBundle.getProperty(context,"ProgramCentral",
            "emxProgramCentral.Milestone.ChangeOfFristMilestone",context.getSession().getLanguage());
        	throw new FrameworkException(errorMsg);
		}
		// Writes below run as the user agent; this push comes after the check above, so that throw
		// needs no pop, and the finally block pops on every later path.
		ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
		try {
	  	if(!precedingtasktypeselectable.contains(precedingTaskId)){
	  		newTask.addPredecessors(context, predecessorTasksDependencyLagTimeMap, false);
	  	}
 		
 		StringList objSelects = new StringList(2);
 	    objSelects.add(DomainConstants.SELECT_ID);
 	    objSelects.add(DomainConstants.SELECT_NAME);
 	    StringList relSelects = new StringList();
 	    relSelects.add("id[connection]");
 	    relSelects.add("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
 	   // Limits the query to the predecessor, so relatedTask holds only the Dependency
 	   // connection(s) between this pair.
 	   String MileStoneTaskIdWhereCondition = "id == "+precedingTaskId;
 	    MapList relatedTask = newTask.getRelatedObjects(context,
 	    		DomainConstants.RELATIONSHIP_DEPENDENCY, // relationship pattern
 		 	    		DomainConstants.QUERY_WILDCARD, // object pattern
 		 	    		objSelects, // object selects
 		 	    		relSelects, // relationship selects
 		 	    		false, // to direction
 		 	    		true, // from direction
 		 	    		(short) 1, // recursion level
 		 	    		MileStoneTaskIdWhereCondition, // object where clause
 		 	    		"", 0);
 	    
 	   String ConnId = "";
 		String interfaceName ="";
		
 		// If several rows come back, only the last row's connection id and interface value are
 		// kept.
 		for(int j=0; j<relatedTask.size(); j++)
 		{
 			Map connRelatedTasks = (Map) relatedTask.get(j);
 			ConnId = (String) connRelatedTasks.get("id[connection]");
 			interfaceName = (String) connRelatedTasks.get("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
 		}
		
 		Milestone milestoneobject = new Milestone();
 		Map mapattributeNameValue = new HashMap();
 		// interfaceName stays "" when no row was found, so nothing is marked; otherwise an
 		// unmarked link gets the interface, and the empty map means no attributes are set.
 		if(interfaceName.equalsIgnoreCase("False") && null!=ConnId  && !"null".equals(ConnId) && !"".equals(ConnId))
 		milestoneobject.addInterfaceAndSetAttributes(context, ConnId, "connection", ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE, mapattributeNameValue);

		} finally {
		ContextUtil.popContext(context);
		}
			 }
	}
 
  /**
   * Brings existing Dependency links into line with the given ordered list: for each successor it
   * removes marked links to other predecessors, marks an existing link to the right predecessor,
   * or creates and marks a new one.
   */
  public void recalculateMilestonesDependency(Context context,MapList dependencyList) throws FrameworkException{
	  	
		  String TimeStampValue = "";
		  String changedTimeStampValue = "";
		  DomainObject domobj = null;
		  Milestone milestone = new Milestone();
		  Map changedInfo = new HashMap();
		  // Reset for each pair; false means the successor already has a link to the expected
		  // predecessor, so no new one is created.
		  boolean flag = true;
		  String dependencyType = "FF" ; 
		  String sLagTime = "+0.0 d" ;
		  
		  // A single Task instance is reused for every pair and re-pointed at each successor
		  // through setId.
		  Task newTask = (Task) DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"PROGRAM");		  
		  DependencyRelationship newRelationship = (DependencyRelationship) DomainRelationship.newInstance(context,DomainConstants.RELATIONSHIP_DEPENDENCY);
		  try {
				for(int x = 0; x < dependencyList.size() - 1; x++){
					flag = true;
					String precedingTaskId = (String)((Map)dependencyList.get(x)).get(DomainConstants.SELECT_ID);
					Map dependencyMap = (Map)dependencyList.get(x+1);
					String succedingTaskId = (String)dependencyMap.get(DomainConstants.SELECT_ID);
					// The successor's map must carry a "current" entry; its value is passed to
					// isValidDependency below.
					TimeStampValue = (String)dependencyMap.get("current");
					domobj = new DomainObject(succedingTaskId);				  	
				  	newTask.setId(succedingTaskId);
			 		
			 		// Same first-configuration-item guard as in connectMilestoneswithDependency,
			 		// but no context is pushed in this method, so all writes here run as the
			 		// calling user.
			 		if(Boolean.parseBoolean(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{succedingTaskId, "to[" + ProgramCentralConstants.RELATIONSHIP_FIRST_CONFIGURATION_ITEM+ "]"}))) {
			 			String errorMsg =EnoviaResourceBundle.getProperty(context,"ProgramCentral",
		                "emxProgramCentral.Milestone.ChangeOfFristMilestone",context.getSession().getLanguage());
		                throw new FrameworkException(errorMsg);
		        	}
					 					
		 			StringList objSelects = new StringList(2);
				 	    objSelects.add(DomainConstants.SELECT_ID);
				 	    objSelects.add(DomainConstants.SELECT_NAME);
				 	    StringList relSelects = new StringList();
				 	    relSelects.add("id[connection]");
				 	    relSelects.add("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
				 	 
				 	    // All of the successor's outgoing Dependency connections, with no where
				 	    // clause, so links to any predecessor are examined.
				 	    MapList precedingtasktypeselectable = domobj.getRelatedObjects(context,
			 	    		DomainConstants.RELATIONSHIP_DEPENDENCY, // relationship pattern
				 		 	    		DomainConstants.QUERY_WILDCARD, // object pattern
				 		 	    		objSelects, // object selects
				 		 	    		relSelects, // relationship selects
				 		 	    		false, // to direction
				 		 	    		true, // from direction
				 		 	    		(short) 1, // recursion level
				 		 	    		"", // object where clause
				 		 	    		"", 0);
				 	   String ConnId = "";
			 	    String MileStoneTaskId = "";
			 	    String interfaceName = "";		 		
			 		
			 		for(int j=0; j<precedingtasktypeselectable.size(); j++)
			 		{
			 			Map connRelatedTasks = (Map) precedingtasktypeselectable.get(j);
			 			ConnId = (String) connRelatedTasks.get("id[connection]");
			 			MileStoneTaskId = (String) connRelatedTasks.get(DomainConstants.SELECT_ID);
			 			interfaceName = (String) connRelatedTasks.get("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
			 			// A link to some other predecessor is removed only when it carries the
			 			// interface value TRUE; unmarked links to other tasks are left in place.
			 			if(UIUtil.isNotNullAndNotEmpty(ConnId) && UIUtil.isNotNullAndNotEmpty(MileStoneTaskId) && !MileStoneTaskId.equals(precedingTaskId)){
			 				 newTask.isValidDependency(context, TimeStampValue, dependencyType);
			 				 if(interfaceName.equalsIgnoreCase("TRUE")){
				 				 DomainRelationship dr = new DomainRelationship(ConnId);
				 				 DomainRelationship.disconnect(context, ConnId);
				 			 }
			 			}else if(UIUtil.isNotNullAndNotEmpty(ConnId) && UIUtil.isNotNullAndNotEmpty(MileStoneTaskId) && MileStoneTaskId.equals(precedingTaskId)){
			 				// The link to the expected predecessor already exists, so creation is
			 				// skipped and the link is only marked if it is not yet marked;
			 				// changedInfo is empty, so no attributes are written.
			 				flag = false;
			 				 if(interfaceName.equalsIgnoreCase("FALSE")){
			 					 milestone.addInterfaceAndSetAttributes(context, ConnId, "connection", ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE, changedInfo);
			 				 }				 				 
			 			 }
			 		}
			 		if(flag){
				 		Map predecessorTasksDependencyLagTimeMap = new HashMap();
					  	Map dependencyLagTimeMap = new HashMap();
					  	dependencyLagTimeMap.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
					  	dependencyLagTimeMap.put(DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
					  	predecessorTasksDependencyLagTimeMap.put(precedingTaskId, dependencyLagTimeMap);
					  	// Creates the missing finish-to-finish, zero-lag link from the expected
					  	// predecessor to this successor.
					  	newTask.addPredecessors(context, predecessorTasksDependencyLagTimeMap, false);
				 		
				 		StringList objSelects1 = new StringList(2);
				 	    objSelects1.add(DomainConstants.SELECT_ID);
				 	    objSelects1.add(DomainConstants.SELECT_NAME);
				 	    StringList relSelects1 = new StringList();
				 	    relSelects1.add("id[connection]");
				 	    relSelects1.add("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
				 	   // Restricts the lookup to the link just made, whose id is then used to add
				 	   // the interface.
				 	   String MileStoneTaskIdWhereCondition = "id == "+precedingTaskId;
				 	    MapList relatedTask = newTask.getRelatedObjects(context,
				 	    		DomainConstants.RELATIONSHIP_DEPENDENCY, // relationship pattern
					 		 	    		DomainConstants.QUERY_WILDCARD, // object pattern
					 		 	    		objSelects1, // object selects
					 		 	    		relSelects1, // relationship selects
					 		 	    		false, // to direction
					 		 	    		true, // from direction
					 		 	    		(short) 1, // recursion level
					 		 	    		MileStoneTaskIdWhereCondition, // object where clause
					 		 	    		"", 0);
				 		
				 		// ConnId and interfaceName are reused from the scan above and overwritten
				 		// by each row, so the last row wins.
				 		for(int j=0; j<relatedTask.size(); j++)
				 		{
				 			Map connRelatedTasks = (Map) relatedTask.get(j);
				 			ConnId = (String) connRelatedTasks.get("id[connection]");
				 			interfaceName = (String) connRelatedTasks.get("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
				 		}
				 		Milestone milestoneobject = new Milestone();
				 		Map mapattributeNameValue = new HashMap();
				 		if(interfaceName.equalsIgnoreCase("False") && null!=ConnId && !"null".equals(ConnId) && !"".equals(ConnId))
				 		milestoneobject.addInterfaceAndSetAttributes(context, ConnId, "connection", ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE, mapattributeNameValue);
			 		}
				 	}
				}catch (Exception e) {
				 	// Any failure, including the localized first-milestone error, is rethrown with
				 	// its message only; changes made for earlier pairs are kept.
				 	FrameworkException fe = new FrameworkException(e.getMessage());
				 	throw fe;
				}
  	}
      /**
       * For each list element after the first, removes every outgoing Dependency connection of
       * that element whose interface value is TRUE, whatever task it points to; unmarked links
       * stay.
       */
      public void disConnectMilestoneswithDependency(Context context,MapList milestonetasks) {
    	try{
  		
  		String TimeStampValue = "";
		String changedTimeStampValue = "";
		Map changedInfo = new HashMap();
  		  
  		// Same pairwise walk as the connect method; the first element's own links are not
  		// examined.
  		for(int y=0;y<milestonetasks.size()-1;y++)
		{	
			String precedingTaskId = (String)((Map)milestonetasks.get(y)).get(DomainConstants.SELECT_ID);
			String succedingTaskId = (String)((Map)milestonetasks.get(y+1)).get(DomainConstants.SELECT_ID);
			
			Task newTask = (Task) DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"PROGRAM");
			DependencyRelationship newRelationship = (DependencyRelationship) DomainRelationship.newInstance(context,DomainConstants.RELATIONSHIP_DEPENDENCY);
  		 
			newTask.setId(succedingTaskId);
		
			StringList objSelects = new StringList(2);
			objSelects.add(DomainConstants.SELECT_ID);
			objSelects.add(DomainConstants.SELECT_NAME);
			StringList relSelects = new StringList();
			relSelects.add("id[connection]");
			relSelects.add("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
			MapList relatedTask = newTask.getRelatedObjects(context,
																DomainConstants.RELATIONSHIP_DEPENDENCY, // relationship pattern
																DomainConstants.QUERY_WILDCARD, // object pattern
																objSelects, // object selects
																relSelects, // relationship selects
																false, // to direction
																true, // from direction
																(short) 1, // recursion level
																"", // object where clause
																"", 0 );
			     
			    String ConnId = "";
			   	
			   	for(int j=0; j<relatedTask.size(); j++)
			   	{
			   		Map connRelatedTasks = (Map) relatedTask.get(j);
			   		ConnId = (String) connRelatedTasks.get("id[connection]");
			   		String interfaceName = (String) connRelatedTasks.get("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE +"]");
			   		// Only links marked with the interface are removed.
			   		if(interfaceName.equalsIgnoreCase("TRUE")){
			   			DomainRelationship dr = new DomainRelationship(ConnId);
			   			DomainRelationship.disconnect(context, ConnId);
			   		}
			   	
			   	}
		} 
  	}catch (Exception e) {
  		// The first failure ends the loop, and pairs already handled stay disconnected; nothing is
  		// reported to the caller.
  		e.printStackTrace();
  	}
  	
}
/* *
 * 
 * Checks whether the milestone is used in a configured effectivity
 */
    public boolean isMilestoneUsedinEffectivity(Context context, String sObjectId)
    {
	    // Boxed Boolean that is unboxed on return; it stays false unless a matching effectivity
	    // usage is found.
	    Boolean isMilestoneUsedInEffectivity = false;
        try
        {	
        	DomainObject domObject = new DomainObject(sObjectId);
    		StringList objectSelects = new StringList(2);
    	    objectSelects.add(DomainConstants.SELECT_ID);
    		objectSelects.add(DomainConstants.SELECT_NAME);
    		objectSelects.add(DomainConstants.SELECT_TYPE);
    		StringList relSelects = new StringList();
    		// Step one: objects that point at the milestone through configuration item
    		// connections.
    		MapList usedInlist = domObject.getRelatedObjects(context,
    														ProgramCentralConstants.RELATIONSHIP_CONFIGURATION_ITEM, // relationship pattern
    														DomainConstants.QUERY_WILDCARD, // object pattern
    														objectSelects, // object selects
    														relSelects, // relationship selects
    														true, // to direction
    														false, // from direction
    														(short) 1, // recursion level
    														DomainConstants.EMPTY_STRING, // object where clause
    														DomainConstants.EMPTY_STRING, 0);
    		for(int i = 0; i<usedInlist.size(); i++)
    		{
    			Map temp = (Map)usedInlist.get(i);
    			String id = (String)temp.get("id");
    			DomainObject dobj = new DomainObject(id);
    			// Step two: for each such object, objects that point at it through configuration
    			// criteria connections.
    			MapList configcriterialist = dobj.getRelatedObjects(context,
							    		ProgramCentralConstants.RELATIONSHIP_CONFIGURATION_CRITERIA, // relationship pattern
							    		DomainConstants.QUERY_WILDCARD, // object pattern
							    		objectSelects, // object selects
							    		relSelects, // relationship selects
							    		true, // to direction
							    		false, // from direction
							    		(short) 1, // recursion level
							    		DomainConstants.EMPTY_STRING, // object where clause
							    		DomainConstants.EMPTY_STRING, 0);
    			
    			for(int j = 0; j<configcriterialist.size(); j++)
    			{
    				Map temp1 = (Map)configcriterialist.get(j);
        			String id1 = (String)temp1.get("id");
        			String type  = (String)temp1.get("type");
        			
        			// Exact type-name match, so only objects whose type is exactly Model are
        			// followed further.
        			if(ProgramCentralConstants.TYPE_MODEL.equals(type)){
        			
        			DomainObject dobj1 = new DomainObject(id1);
           			// Step three: the Model's outgoing effectivity usage connections; any row
           			// means the milestone is used in an effectivity.
           			MapList usedinlist1 = dobj1.getRelatedObjects(context,
							    		ProgramCentralConstants.RELATIONSHIP_EFFECTIVITY_USAGE, // relationship pattern
							    		DomainConstants.QUERY_WILDCARD, // object pattern
							    		objectSelects, // object selects
							    		relSelects, // relationship selects
							    		false, // to direction
							    		true, // from direction
							    		(short) 1, // recursion level
							    		DomainConstants.EMPTY_STRING, // object where clause
							    		DomainConstants.EMPTY_STRING, 0);
           			// The loops keep running after a hit, but the result cannot go back to false.
           			if(usedinlist1.size() != 0){
           				isMilestoneUsedInEffectivity = true;
           				}
        			}
    		  }
    	    }
        }catch (Exception e) {
        	// On error the trace is printed and the value found so far is returned, so a failure
        	// before any hit reads as false.
        	e.printStackTrace();
        }
		return isMilestoneUsedInEffectivity;
    }
}
