package com.calnera.apps.program;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder,QualityHolder,RiskHolder,URLHolder{
    /**
     * Attribute select strings used to read baseline dates, as in setBaseLine.
     */
    public static final String SELECT_BASELINE_CURRENT_END_DATE = getAttributeSelect(ProjectSpace.ATTRIBUTE_BASELINE_CURRENT_END_DATE);
    public static final String SELECT_BASELINE_CURRENT_START_DATE = getAttributeSelect(ProjectSpace.ATTRIBUTE_BASELINE_CURRENT_START_DATE);
    public static final String SELECT_BASELINE_INITIAL_END_DATE = getAttributeSelect(ProjectSpace.ATTRIBUTE_BASELINE_INITIAL_END_DATE);
    public static final String SELECT_BASELINE_INITIAL_START_DATE = getAttributeSelect(ProjectSpace.ATTRIBUTE_BASELINE_INITIAL_START_DATE);
    /**
     * Follows Baseline Log from this project to the log object.
     */
    public static final String SELECT_BASELINE_ID = "from[" + ProjectSpace.RELATIONSHIP_BASELINE_LOG + "].to.id";
    /**
     * The access list object sits on the from side, so these selects walk "to" from the project or
     * task.
     */
    protected static final String SELECT_PROJECT_ACCESS_LIST_ID = "to[" + ProjectSpace.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
    protected static final String SELECT_TASK_PROJECT_ACCESS_LIST_ID = "to[" + ProjectSpace.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
    /**
     * Role names are resolved once from their symbolic names when the class loads.
     */
    protected static final String ROLE_FINANCIAL_REVIEWER = PropertyUtil.getSchemaProperty("role_FinancialReviewer");
    protected static final String ROLE_PROJECT_ASSESSOR = PropertyUtil.getSchemaProperty("role_ProjectAssessor");
    protected static final String ROLE_EXTERNAL_PROJECT_LEAD = PropertyUtil.getSchemaProperty("role_ExternalProjectLead");
    protected static final String ROLE_EXTERNAL_FINANCIAL_REVIEWER = PropertyUtil.getSchemaProperty("role_ExternalFinancialReviewer");
    protected static final String ROLE_EXTERNAL_PROJECT_ASSESSOR = PropertyUtil.getSchemaProperty("role_ExternalProjectAssessor");
    
    /**
     * Retrieves the members of the given SC project with their person details,
     * project roles and the project access derived from those roles.
     *
     */
    protected Map getSCProjectMembers(Context context, String projectId,StringList busSels) throws FrameworkException {
        // The null Map argument picks the other overload, which returns member names mapped to
        // their role lists.
        Map projectMembers = getSCProjectMembers(context, projectId, (Map) null);
        Map projectMemebersHashMap =  (Map) Person.getPersonsFromNames(context,projectMembers.keySet(), busSels);
        String projectMemberName;
        StringList  tempRoles = null;
        String projectAccess="";
        for(Iterator itr = projectMemebersHashMap.keySet().iterator(); itr.hasNext();)
        {
            projectMemberName = (String)itr.next();
            tempRoles = (StringList)projectMembers.get(projectMemberName);
            Map projectMemberDetails = (Map)projectMemebersHashMap.get(projectMemberName);
            projectMemberDetails.put(MemberRelationship.SELECT_PROJECT_ROLE, tempRoles);

            // Access is chosen by precedence: lead, then financial reviewer, then assessor, then
            // member. A person holding both lead and assessor roles is reported as "Project Lead".
            // Internal and external variants of a role rank the same.
            if(tempRoles.contains(ROLE_PROJECT_LEAD) || tempRoles.contains(ROLE_EXTERNAL_PROJECT_LEAD)){
                // Every branch assigns projectAccess, so no value carries over from the previous
                // member.
                projectAccess = "Project Lead";
            } else if(tempRoles.contains(ROLE_FINANCIAL_REVIEWER) || tempRoles.contains(ROLE_EXTERNAL_FINANCIAL_REVIEWER)) { 
                projectAccess = "Financial Reviewer";
            } else if(tempRoles.contains(ROLE_PROJECT_ASSESSOR) || tempRoles.contains(ROLE_EXTERNAL_PROJECT_ASSESSOR)){ 
                projectAccess = "Project Assessor";
            } else {
                projectAccess = "Project Member";
            }

            projectMemberDetails.put(MemberRelationship.SELECT_PROJECT_ACCESS, projectAccess);
        }
        return projectMemebersHashMap;
    }

    /**
     * Retrieves the members connected to this project.
     *
     */
    public MapList getMembers(Context context,
                              StringList objectSelects,
                              StringList relationshipSelects,
                              String objectWhere,
                              String relationshipWhere,
                              boolean expanMultiValues) throws FrameworkException {
        // Members are one level away, found by expanding Member from the project.
        return getRelatedObjects(
            context,
            RELATIONSHIP_MEMBER, // relationship patterns
            QUERY_WILDCARD, // object pattern
            objectSelects, // object selects
            relationshipSelects, // relationship selects
            false, // to direction
            true, // from direction
            (short)1, // recursion level
            objectWhere, // object where clause
            relationshipWhere);     // relationship where clause
    }


    /**
     * Retrieves the members of the SC project this project belongs to.
     * @param context
     * @param busSels
     * @return
     * @throws FrameworkException
     */
    public MapList getSCAccessList(Context context,
                                          StringList busSels) throws FrameworkException {
          MapList al = null;
          Map projectInfoMap = null;
          // altowner2 holds the id of the SC project this project belongs to. An empty value means
          // there is none.
          String projectId = getInfo(context, "altowner2");
          if("".equals(projectId))
          projectInfoMap = null;
          else{
          projectInfoMap = getSCProjectMembers(context, projectId, busSels);
          al = new MapList(projectInfoMap.size());

          Map projectAccessListDetailsMap = null;
          for(Iterator itr = projectInfoMap.keySet().iterator(); itr.hasNext();){
              Object key = itr.next();
              projectAccessListDetailsMap = (Map)projectInfoMap.get(key);
              // In the returned rows the role list set by getSCProjectMembers is replaced with an
              // empty string.
              projectAccessListDetailsMap.put(MemberRelationship.SELECT_PROJECT_ROLE, "");
              al.add(projectAccessListDetailsMap);
          }
       }
       // Never returns null. When altowner2 is empty the result is an empty list.
       return (al != null ? al : new MapList());

   }


    /**
     * Retrieves the business unit related to this project
     * @param context the eMatrix context object
     */
    public Map getBusinessUnit(Context context, StringList select) throws FrameworkException {
        return (getRelatedObject(context,RELATIONSHIP_BUSINESS_UNIT_PROJECT, false, select, null));

    }

    /**
     * Retrieves the organization related to this project
     * @param context the eMatrix context object
     * @param businessSelects
     */
    public Map getOrganization(Context context, StringList businessSelects) throws FrameworkException {
        // An organization is stored as a business unit, through the same relationship and
        // direction.
        return getBusinessUnit(context,businessSelects);
    }

    /**
     * Retrieves all compatible projects that the given user has access to.
     * @param context
     * @param person user executing request
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @param relationshipWhere
     * @return
     * @throws FrameworkException
     */
    public static MapList getProjects(Context context,
                                      Person person,
                                      StringList objectSelects,
                                      StringList relationshipSelects,
                                      String objectWhere,
                                      String relationshipWhere) throws FrameworkException {
        return getProjects(context, person, TYPE_PROJECT_MANAGEMENT, objectSelects, relationshipSelects, objectWhere, relationshipWhere, true);
    }

    /**
     * Retrieves all compatible projects that the given user has access to.
     * @param context
     * @param person user executing request
     * @param projectType project type as returned from print type.
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @param relationshipWhere
     * @param includeDerivatives
     * @return
     * @throws FrameworkException
     */
    public static MapList getProjects(Context context,
                                      Person person,
                                      String projectType,
                                      StringList objectSelects,
                                      StringList relationshipSelects,
                                      String objectWhere,
                                      String relationshipWhere,
                                      boolean includeDerivatives) throws FrameworkException {
        // ensure 'type' is a select
        if (objectSelects == null)
            objectSelects = new StringList();
        // The type must be selected because the derivative filter below reads it. The caller's
        // list is changed in place.
        if (!objectSelects.contains(SELECT_TYPE))
            objectSelects.add(SELECT_TYPE);

        // A null or blank type is rejected before querying. The trimmed value is used for both the
        // query and the derivative lookup.
        if (projectType == null || "".equals(projectType.trim()))
            throw new FrameworkException("Invalid project type '" + projectType + "'");
        projectType = projectType.trim();

        // The project sits on the from side of the Member relationship, so the person expands in
        // the to direction. getMembers expands the other way.
        MapList projects = person.getRelatedObjects(
            context,
            RELATIONSHIP_MEMBER,
            projectType,                 // object pattern
            objectSelects,               // object selects
            null,                        // relationship selects
            true,                        // to direction
            false,                       // from direction
            (short)1,                    // recursion level
            objectWhere,                 // object where clause
            relationshipWhere);          // relationship where clause

        // check include derivatives flag
        if (includeDerivatives)
            return projects;

        // construct list of derivatives
        StringList derivatives = FrameworkUtil.split(
            MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[] { projectType, "derivative", "|" }),
            "|");

        MapList filteredProjects = new MapList();
        Map projectInfo = null;
        String type = null;
        for (Iterator itr = projects.iterator(); itr.hasNext();) {
            projectInfo = (Map)itr.next();
            type = (String)projectInfo.get(SELECT_TYPE);
            // Keeps only objects whose type is not listed among the derivatives of projectType.
            if (!derivatives.contains(type))
                filteredProjects.add(projectInfo);
        }

        return filteredProjects;
    }

    /**
     * Retrieves projects assigned to the given user.
     *
     * @param context
     * @param person user executing request
     * @param objectSelects
     * @param objectWhere
     * @param expandMultiValues
     * @return
     * @throws FrameworkException
     */
    protected static MapList getSCUserProjects(Context context,
    										   Person person,
    										   StringList objectSelects,
                                               String objectWhere,
                                               boolean expandMultiValues) throws FrameworkException {
    	
    	String personName = person.getName(context);
        
        // get projects
        // task assigned to this person - list of project roles
        String mqlCommand = "print person $1 select $2 dump";
        String result = MqlUtil.mqlCommand(context, mqlCommand, new String[] {personName, "assignment.project"});
        
        // ancestor for each role
        mqlCommand = "list role $1 select $2 dump $3";
        // Each role's ancestors come back on their own line, joined by "|||". Replacing newlines
        // with "|||" gives one flat list for matchlist. Example: "A|||B\nC" becomes "A|||B|||C".
        result = MqlUtil.mqlCommand(context, mqlCommand, new String[] {result, "ancestor", "|||" });
        result = FrameworkUtil.findAndReplace(result,"\n","|||");
		
        // A project is matched only when altowner2 is non-empty and appears among the user's
        // assignment roles or their ancestors.
        String pjObjectSel = "altowner2 != '' && altowner2 matchlist '" + result + "' '|||' ";
		String where = pjObjectSel;
		if (!ProgramCentralUtil.isNullString(objectWhere)) {
			where += "&& (" +  objectWhere + ")";
		}

        MapList projectList = DomainObject.findObjects(context,
                                                       String.format("%s,%s", new Object[]{TYPE_PROJECT_SPACE, TYPE_PROJECT_CONCEPT}),
                                                       QUERY_WILDCARD,
                                                       QUERY_WILDCARD,
                                                       QUERY_WILDCARD,
                                                       null,
                                                       where,
                                                       expandMultiValues,
                                                       objectSelects);

            return projectList;

        }


    /**
     * Retrieves all compatible projects that the given user has access to. This method retrieves Project Space
     * object along with its derivatives.
     *
     * @param context
     * @param person user executing request
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @param relationshipWhere
     * @return
     * @throws FrameworkException
     */
    public static MapList getUserProjects(Context context,
                                          Person person,
                                          StringList objectSelects,
                                          StringList relationshipSelects,
                                          String objectWhere,
                                          String relationshipWhere) throws FrameworkException {
        Pattern pattern = new Pattern(TYPE_PROJECT_SPACE);
        pattern.addPattern(TYPE_PROJECT_CONCEPT);

        // Derivatives of both types are kept, so the derivative type lookup is never run here.
        return getProjects(context, person, pattern.getPattern(), objectSelects, relationshipSelects, objectWhere, relationshipWhere, true);
    }

    /**
     * Retrieves all type attributes that can be found on a Project Space. This includes those from any
     * derivative of a Project Space.
     * @param context the eMatrix context object
     * @return MapList containing the attributes from Project Space
     * @throws FrameworkException if the operation fails
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_PROJECT_SPACE);
    }

    /**
     * Check if Scheduled Project is enabled; always reports it as enabled.
     * @param context
     * @return
     * @throws FrameworkException
     */
    public static boolean isSCEnabled(Context context) throws FrameworkException {
       // Always reports enabled. The context is not consulted.
       return true;
        }
    
    /**
     * This function call be used to delete a selected number of members / assignments / affiliations from the Project Space.
     * @param context
     * @param rowIds   array containing row ids of the objects that need to be deleted
     * @throws FrameworkException
     */
    public void removeMembers(Context context, String[] rowIds) throws FrameworkException {
    	// The ids go straight to disconnect, so they must be connection ids, not object ids.
    	DomainRelationship.disconnect(context, rowIds);
    }
    /**
	 * This function would  return the DomainObject for the input id
	 * @param context the eMatrix context object
	 * @param strId String containing the object Id.
	 * @throws FrameworkException
	 */
	protected DomainObject getBaselineObject(Context context,String strId) throws Exception{
		DomainObject doProjectSpace = null;
		doProjectSpace = DomainObject.newInstance(context,strId);
		return doProjectSpace;
    }
	/**
     * This function creates the baselineDates and Baseline Log and fills up baseLineDates
     * @param context the eMatrix context object
     * @param comments
     * @throws FrameworkException
     */
	public void setBaseLine(Context context,String comments) throws FrameworkException{
		try{
			// Task baselines, project baselines and the log entry form one transaction. Any
			// exception aborts them all and is rethrown as FrameworkException.
			ContextUtil.startTransaction(context, true);
	        com.calnera.apps.common.Task doChildTask = (com.calnera.apps.common.Task)DomainObject.newInstance(context, TYPE_TASK);
        	// One Task instance is reused for every row, with only its id changing per task.
        	Task doChildScheduledTask = (Task)DomainObject.newInstance(context, TYPE_TASK, "Program");
			StringList busSelects = new StringList(10);

			busSelects.add(SELECT_ID);
			busSelects.add(SELECT_TASK_ESTIMATED_START_DATE);
        	busSelects.add(SELECT_TASK_ESTIMATED_FINISH_DATE);
        	busSelects.add(SELECT_BASELINE_INITIAL_START_DATE);
        	busSelects.add(SELECT_BASELINE_INITIAL_END_DATE);
        	busSelects.add(SELECT_BASELINE_CURRENT_START_DATE);
        	busSelects.add(SELECT_BASELINE_CURRENT_END_DATE);
	        MapList tasksList = com.calnera.apps.common.Task.getTasks(context, this, 0, busSelects, null, false, false);

        	for(ListIterator i = tasksList.listIterator();i.hasNext();){
        		Map childTaskMap = (Map)i.next();
        		String objectId = (String)childTaskMap.get(SELECT_ID);
        		doChildScheduledTask.setId(objectId);

        		String strTaskRegularStartDate  	= (String)childTaskMap.get(Task.SELECT_TASK_ESTIMATED_START_DATE);
        		String strTaskRegularEndDate    	= (String)childTaskMap.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
        		String strTaskBaselineStartDate 	= (String)childTaskMap.get(Task.SELECT_BASELINE_INITIAL_START_DATE);
        		String strTaskBaselineEndDate   	= (String)childTaskMap.get(Task.SELECT_BASELINE_INITIAL_END_DATE);

        		// Start and end dates are handled separately, so one can already hold an initial
        		// baseline while the other does not.
        		setBaseLineDates(context,doChildScheduledTask,strTaskRegularStartDate,strTaskBaselineStartDate,ATTRIBUTE_BASELINE_CURRENT_START_DATE,ATTRIBUTE_BASELINE_INITIAL_START_DATE);
        		setBaseLineDates(context,doChildScheduledTask,strTaskRegularEndDate,strTaskBaselineEndDate,ATTRIBUTE_BASELINE_CURRENT_END_DATE,ATTRIBUTE_BASELINE_INITIAL_END_DATE);
        	}

        	String strProjectRegularStartDate  = getInfo(context, SELECT_TASK_ESTIMATED_START_DATE);
        	String strProjectRegularEndDate    = getInfo(context, SELECT_TASK_ESTIMATED_FINISH_DATE);
    		String strProjectBaselineStartDate = getInfo(context, SELECT_BASELINE_INITIAL_START_DATE);
    		String strProjectBaselineEndDate   = getInfo(context, SELECT_BASELINE_INITIAL_END_DATE);

    		// The project's own dates follow the same rule as its tasks.
    		setBaseLineDates(context,this,strProjectRegularStartDate,strProjectBaselineStartDate,ATTRIBUTE_BASELINE_CURRENT_START_DATE,ATTRIBUTE_BASELINE_INITIAL_START_DATE);
    		setBaseLineDates(context,this,strProjectRegularEndDate,strProjectBaselineEndDate,ATTRIBUTE_BASELINE_CURRENT_END_DATE,ATTRIBUTE_BASELINE_INITIAL_END_DATE);
    		setBaseLineLog(context,comments);
    		ContextUtil.commitTransaction(context);
		}
		catch(Exception e){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
	/**
	 * private method which gets called from setBaseLine
	 * @param context the eMatrix context object
	 * @param doObject Registered or ScheduledTask Object
	 * @param strTaskRegularStartDate
	 * @param strTaskBaselineStartDate
	 * @param attrCurrentStartDate
	 * @param attrInitialStartDate
	 * @throws Exception
	 */
	private void setBaseLineDates(Context context,DomainObject doObject,String strTaskRegularStartDate,String strTaskBaselineStartDate,String attrCurrentStartDate,String attrInitialStartDate) throws Exception{
		// One method serves both start and end dates. The caller passes the attribute names, so
		// the pairs must not be swapped.
		try{
			Map baseLineDateMap = new HashMap();
			// A non-empty initial baseline is kept and only the current baseline moves. Otherwise
			// both are set. Example: estimated start X with no initial baseline gives initial X
			// and current X. A later baseline with estimated start Y sets current to Y and leaves
			// initial at X.
			if(null != strTaskBaselineStartDate && !"".equals(strTaskBaselineStartDate)){
				baseLineDateMap.put(attrCurrentStartDate, strTaskRegularStartDate);
			}
			else{
				baseLineDateMap.put(attrInitialStartDate, strTaskRegularStartDate);
				baseLineDateMap.put(attrCurrentStartDate, strTaskRegularStartDate);
			}
			doObject.setAttributeValues(context,baseLineDateMap);
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * private method which gets called from setBaseLine
	 * @param context the eMatrix context object
	 * @param comments comments which are provided in the BaseLine Logs page
	 * @throws FrameworkException
	 */
	private void setBaseLineLog(Context context,String comments) throws FrameworkException{
		try{
	        DomainRelationship doBaseRel = new DomainRelationship();
			StringList selectStmts = new StringList(2);
        	selectStmts.add("id[connection]");
        	// This returns null when no Baseline Log is connected yet. The first baseline creates
        	// the log object; later baselines add another connection to the same object.
        	Map baseLineInfoMap = (Map) getRelatedObject(context,
        																	RELATIONSHIP_BASELINE_LOG,  // relationship pattern
        																	true,                       // get To relationship
        																	selectStmts,                // object selects
        																	null);  // relationship selects
        	ProjectSpace newObj= new  ProjectSpace();
        	newObj.setId(getId());
        	if(null == baseLineInfoMap)
        	{
        		// The new log object gets a generated unique name and the Baseline Log policy.
        		doBaseRel = createAndConnect(context, TYPE_BASELINE_LOG, null,getUniqueName(""),POLICY_BASELINE_LOG, null,RELATIONSHIP_BASELINE_LOG, newObj, true);
        	}
        	else
        	{
        		// This reads the id of the log object already connected, so the new connection
        		// points to it.
        		String strObjectId = getInfo(context,SELECT_BASELINE_ID);
        		doBaseRel = DomainRelationship.connect(context,newObj,RELATIONSHIP_BASELINE_LOG,getBaselineObject(context,strObjectId));
        	}
        	Person person = Person.getPerson(context);
        	// The originator is built as "First Last" with one space between, for example "Ann"
        	// and "Lee" give "Ann Lee".
        	String firstName = person.getInfo(context,Person.SELECT_FIRST_NAME) + " ";
        	String originator = firstName + person.getInfo(context,Person.SELECT_LAST_NAME);
        	// Originator and comments are written on the connection, not the log object, so each
        	// connection is one baseline entry.
        	doBaseRel.setAttributeValue(context,ATTRIBUTE_ORIGINATOR,originator);
        	doBaseRel.setAttributeValue(context,ATTRIBUTE_COMMENTS,comments);
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}

	}
	/**
	 * To get the MapList  of all Baseline Log  objects connected to a ScheduledProject(Project Space)
	 * @param context
	 * @param objSelects
	 * @return
	 * @throws FrameworkException
	 */
    public MapList getBaselineLog(Context context,StringList objSelects)throws FrameworkException{
        // The caller's selects go in as relationship selects because each baseline entry's data
        // lives on its connection.
        return getRelatedObjects(context,
        		RELATIONSHIP_BASELINE_LOG,  // relationship pattern
        								QUERY_WILDCARD, 			// object pattern
        								null,                       	// object selects
        								objSelects,                 // relationship selects
        								false,                      // to direction
        								true,                       // from direction
        								(short)1,                  	// recursion level
        								"",            			 	// object where clause
        								"");    	// relationship where clause
	}
    /**
     * Connects the business unit to the Project
     *
     * @param context the eMatrix <code>Context</code> object
     * @param businessUnitId id of the business unit
     * @throws FrameworkException if the operation fails
     */
    public void setBusinessUnit( Context context, String businessUnitId) throws FrameworkException {
       // Uses the same direction as getBusinessUnit, so a value set here is read back there.
       setRelatedObject(context,
    		   						RELATIONSHIP_BUSINESS_UNIT_PROJECT,
                                    false,
    		   						businessUnitId);
    }
    /**
	 * Connects the organization to the Project
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param organizationId id of the organization
	 * @throws FrameworkException if the operation fails
	 */
	public void setOrganization( Context context, String organizationId) throws FrameworkException {
		 // Same connection as setBusinessUnit.
		 setBusinessUnit(context,organizationId);
	 }
    
    @Override
    public void setOwner(Context context, String newOwnerName)
			throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);

			String currentOwnerName = getInfo(context, SELECT_OWNER);
			// When the owner is unchanged nothing is modified, though the transaction is still
			// committed.
			if (!currentOwnerName.equals(newOwnerName)) {
				Person person = Person.getPerson(context, currentOwnerName);
				String currentOwnerId = person.getObjectId();
				person = Person.getPerson(context, newOwnerName);
				String newOwnerId = person.getObjectId();

				// The member query is limited to the outgoing and incoming owners.
				String objectWhere="id == " + currentOwnerId + " || id == " + newOwnerId;
	            StringList objSelects = new StringList(2);
	            objSelects.add(SELECT_ID);
	            objSelects.add(SELECT_NAME);
	            

	            StringList relSelects = new StringList(1);
	            relSelects.add("id[connection]");

	            MapList members = getMembers( context,
										      objSelects,
										      relSelects,
										      objectWhere,
										      null);


	             boolean isNewOwnerExistsInTeam = false;
	             Iterator membersItr = members.iterator();
	             while (membersItr.hasNext()) {
	            	 Map memberMap = (Map)membersItr.next();
	            	 String id = (String)memberMap.get(SELECT_ID);
	            	 if(id.equals(newOwnerId) || id.equals(currentOwnerId)){
		            	 String relId = (String)memberMap.get("id[connection]");
		            	 MemberRelationship memberRel = new MemberRelationship(relId);
		            	 if(id.equals(newOwnerId)){
		            		isNewOwnerExistsInTeam = true;
		            		// The new owner's membership access becomes "Project Owner" and the
		            		// previous owner's becomes "Project Lead". The previous owner is only
		            		// changed if already a member.
		            		memberRel.setAttributeValue(context,ATTRIBUTE_PROJECT_ACCESS,"Project Owner");
		            	 }
		            	 else{
		            		 memberRel.setAttributeValue(context,ATTRIBUTE_PROJECT_ACCESS,"Project Lead");
		            	 }
	            	 }
	             }

	             if(!isNewOwnerExistsInTeam){
	            	 // A new owner who is not yet a member is added with "Project Owner" access.
	            	 addMember(context,newOwnerId,"Project Owner");
            	 }
	             
	             // Membership access is settled before the owner changes. Access list ownership,
	             // child object ownership and the notification follow. A failure in any step
	             // aborts the whole transaction.
	             super.setOwner(context, newOwnerName);
	             updatePALOwnership(context,currentOwnerName,newOwnerName);
				 changeRelatedTypeOwnership(context,currentOwnerName,newOwnerName);
				 sendOwnershipChangeNotification(context,currentOwnerName,newOwnerName);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
    
    /**
	 * Gives ownership of the project's all level/1st level child objects owned by the old user
	 * to the new user
	 * @param context
	 * @param oldUserName
	 * @param newUserName
	 * @throws MatrixException
	 */ 
	protected void changeRelatedTypeOwnership(Context context, String oldUserName, String newUserName) throws MatrixException{
		try{
		    // run the ownership change as the user agent
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");

			// This path goes from the project's Resource Plan Template connection through the
			// Resource Request Plan Template connection attached to it. The three selects below
			// read the id, type and owner at its to end.
			String SELECT_FRM_PRJT_TEMP = "from["+ ResourcePlanTemplate.RELATIONSHIP_RESOURCE_PLAN_TEMPLATE+"]"+".frommid["+ ResourcePlanTemplate.RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE+"]";
			String SEL_FRM_PRO_TEM_TEMPATE_ID = SELECT_FRM_PRJT_TEMP+".to.id";
			String SEL_FRM_PRO_TEM_TEMPATE_TYPE = SELECT_FRM_PRJT_TEMP+".to.type";
			String SEL_FRM_PRO_TEM_TEMPATE_OWNER = SELECT_FRM_PRJT_TEMP+".to.owner";
			// All four properties must be present, since each value is split on commas. Each entry
			// is a symbolic name resolved through getSchemaProperty and rejoined with commas into
			// a pattern.
			String allLevelRelTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.AllLevelRel");
			String firstLevelRelTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.FirstLevelRel");
			String allLevelObjTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.AllLevelTypes");
			String firstLevelObjTypes =  FrameworkProperties.getProperty(context, "emxProgramCentral.ChangeProjectOwnerShip.FirstLevelTypes");

			String[] allLeflObjList = allLevelObjTypes.split(",");
			// For a property value "a,b" this gives getSchemaProperty(a) + "," +
			// getSchemaProperty(b).
			String allLevelObjs = PropertyUtil.getSchemaProperty(context, allLeflObjList[0]);
			for(int ii=1;ii<allLeflObjList.length;ii++){
				allLevelObjs =allLevelObjs+","+ PropertyUtil.getSchemaProperty(context,allLeflObjList[ii]);
			}

			String[] firstLeflObjList = firstLevelObjTypes.split(",");
			String firstLevelObjs = PropertyUtil.getSchemaProperty(context, firstLeflObjList[0]);
			for(int ii=1;ii<firstLeflObjList.length;ii++){
				firstLevelObjs =firstLevelObjs+","+ PropertyUtil.getSchemaProperty(context,firstLeflObjList[ii]);
			}

			String[] alllevelRelsList = allLevelRelTypes.split(",");
			String allLevelRels = PropertyUtil.getSchemaProperty(context, alllevelRelsList[0]);
			for(int ii=1;ii<alllevelRelsList.length;ii++){
				allLevelRels =allLevelRels+","+ PropertyUtil.getSchemaProperty(context, alllevelRelsList[ii]);
			}

			String[] firstlevelRelsList = firstLevelRelTypes.split(",");
			String firstLevelRels = PropertyUtil.getSchemaProperty(context, firstlevelRelsList[0]);
			for(int ii=1;ii<firstlevelRelsList.length;ii++){
				firstLevelRels =firstLevelRels+","+ PropertyUtil.getSchemaProperty(context, firstlevelRelsList[ii]);
			}

			String projectSpaceId  = getId(context);
			DomainObject projectSpace = DomainObject.newInstance(context,projectSpaceId);
			// This is the id of the project access list object that sits on the from side of the
			// access list relationship.
			String projAccessKey = projectSpace.getInfo(context,SELECT_PROJECT_ACCESS_LIST_ID);
			StringList listObjIds = new StringList();
			StringList listObjTypes = new StringList();
			StringList  objSelect = new StringList();
			objSelect.add(SELECT_ID);
			objSelect.add(SELECT_TYPE);
			objSelect.add(SELECT_OWNER);
			objSelect.add(SELECT_TASK_PROJECT_ACCESS_LIST_ID);

			boolean getTo=true;
			boolean getFrom=true;

			int expandLevel = 0;

			// Level 0 expands the all-level patterns through the whole structure in both
			// directions. The first-level patterns are expanded one level only.
			MapList allLevellObjectList = projectSpace.getRelatedObjects(
					context,
					allLevelRels,                          // relationship pattern
					allLevelObjs,                               // object pattern
					objSelect,                                     // object selects
					null,                                     // relationship selects
					getTo,                                         // to direction
					getFrom,                                       // from direction
					(short)expandLevel,                            // recursion level
					"",                                    // object where clause
					"",                                  // relationship where clause
					(short)0,
					true,
					true,
					(short)1000, null, null, null,"");

			MapList firstLevelObjectList = projectSpace.getRelatedObjects(
					context,
					firstLevelRels,                          // relationship pattern
					firstLevelObjs,                               // object pattern
					objSelect,                                     // object selects
					null,                                     // relationship selects
					getTo,                                         // to direction
					getFrom,                                       // from direction
					(short)1,                            // recursion level
					"",                                    // object where clause
					"",                                  // relationship where clause
					(short)0,
					true,
					true,
					(short)1000, null, null, null,"");

			StringList objectSelectionList = new StringList(3);
			objectSelectionList.add(SEL_FRM_PRO_TEM_TEMPATE_ID);
			objectSelectionList.add(SEL_FRM_PRO_TEM_TEMPATE_TYPE);
			objectSelectionList.add(SEL_FRM_PRO_TEM_TEMPATE_OWNER);
			// This map belongs to the project itself and carries only the template selects, with
			// no SELECT_ID or SELECT_OWNER. It therefore always falls to the resource plan
			// template branch of the loop below. Every map from the two expansions has an id and
			// takes the first branch.
			MapList objectList = DomainObject.getInfo(context, new String[]{projectSpaceId}, objectSelectionList);
			
			MapList projectAndChildObjectList = new MapList();
			projectAndChildObjectList.addAll(allLevellObjectList);
			projectAndChildObjectList.addAll(firstLevelObjectList);
			projectAndChildObjectList.addAll(objectList);
			
			Map parentObjectInfo ;
			for(Iterator itr = projectAndChildObjectList.iterator();itr.hasNext();){

				parentObjectInfo = (Map)itr.next();
				String childRelatedVaultObjectId = (String)parentObjectInfo.get(SELECT_ID);
				String childRelatedVaultObjectType = (String)parentObjectInfo.get(SELECT_TYPE);
				String childRelatedVaultObjectOwner = (String)parentObjectInfo.get(SELECT_OWNER);
				String projAccessKeyInfo = (String)parentObjectInfo.get(SELECT_TASK_PROJECT_ACCESS_LIST_ID);

				if(ProgramCentralUtil.isNotNullString(childRelatedVaultObjectId)){

					// Only objects still owned by the old user are collected. Ids already listed
					// are skipped, so an object found by both the all-level and the first-level
					// expansion is handled once.
					if(!listObjIds.contains(childRelatedVaultObjectId) && oldUserName.equals(childRelatedVaultObjectOwner)){
						// A child tied to a different project access list belongs to another
						// project, so it is left alone. A child with no access list, or with this
						// project's list, is taken.
						if(ProgramCentralUtil.isNullString(projAccessKeyInfo) || projAccessKey.equals(projAccessKeyInfo)){
							listObjIds.add(childRelatedVaultObjectId);
							listObjTypes.add(childRelatedVaultObjectType);
						}
					}
				}
				else if(ProgramCentralUtil.isNullString(childRelatedVaultObjectId) && ProgramCentralUtil.isNullString(childRelatedVaultObjectOwner)){
					// resource plan template entries selected on the project itself
					StringList pobIds = ProgramCentralUtil.getAsStringList(parentObjectInfo.get(SEL_FRM_PRO_TEM_TEMPATE_ID));
					StringList pobTypes = ProgramCentralUtil.getAsStringList(parentObjectInfo.get(SEL_FRM_PRO_TEM_TEMPATE_TYPE));
					StringList pobOwners = ProgramCentralUtil.getAsStringList(parentObjectInfo.get(SEL_FRM_PRO_TEM_TEMPATE_OWNER));
					// Ownership of the template entries is judged only by the first owner
					// returned. If that is the old user, every template id and type is added
					// together, without the duplicate check used above.
					if(null != pobOwners && pobOwners.size()>0 && oldUserName.equals(pobOwners.get(0))){
						listObjIds.addAll(pobIds);
						listObjTypes.addAll(pobTypes);
					}
				}
			}
			//Assign new user to get type ownership
			if(!listObjIds.isEmpty()){
				for(int i=0;i<listObjIds.size();i++){
					DomainObject newDomObj = DomainObject.newInstance(context,((String)listObjIds.get(i)).toString());
					newDomObj.setOwner(context, newUserName);
					// Type names are compared ignoring case. Only meetings and budgets need work
					// beyond the owner change.
					if(ProgramCentralConstants.TYPE_MEETING.equalsIgnoreCase((String)listObjTypes.get(i))){
						// A meeting also gets an Assigned Meetings connection, with the new
						// owner's person object on the from side.
						newDomObj.addFromObject(context, new RelationshipType(RELATIONSHIP_ASSIGNED_MEETINGS), PersonUtil.getPersonObjectID(context, newUserName));
					}else if(ProgramCentralConstants.TYPE_BUDGET.equalsIgnoreCase((String)listObjTypes.get(i))){
						//ADD AS PROJECT-LEAD
						String newUserId = PersonUtil.getPersonObjectID(context, newUserName);
						DomainAccess.createObjectOwnership(context, ((String)listObjIds.get(i)).toString(),newUserId, "Project Lead", "Multiple Ownership For Object");
						// The old user's project-level ownership entry is named by the user name
						// plus "_PRJ". For user "u1" the entry "u1_PRJ" is removed after the new
						// user is granted "Project Lead".
						DomainAccess.deleteObjectOwnership(context, ((String)listObjIds.get(i)).toString(),null,oldUserName + "_PRJ", "Multiple Ownership For Object");
					}
				}
			}
        }catch(Exception e){
        	// Any failure becomes a MatrixException. Inside setOwner this aborts the owner change
        	// as well.
        	throw new MatrixException(e);
		}finally {
			 ContextUtil.popContext(context);
		}
	}

}
