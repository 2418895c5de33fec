package com.calnera.apps.program;

import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * A project space business object. Besides the membership handling it inherits, it creates and
 * maintains the project access list, its program and company links, task cloning and effort
 * lookups.
 */
public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder, QualityHolder, RiskHolder, URLHolder
{
    private DomainObject _accessListObject = null;
    public static final String TYPE_PHASE = PropertyUtil.getSchemaProperty("type_Phase");

    /**
     * Notifies the new owner when the ownership of the project changes.
     * @param context the eMatrix <code>Context</code> object
     * @param oldOwner a String containing the name of the previous owner
     * @param newOwner a String containing the name of the user who is the new owner
     * @throws FrameworkException if the operation fails
     */
    private void sendOwnershipChangeNotification(Context context, String oldOwner, String newOwner) throws FrameworkException
    {
        // No mail when the owner is unchanged. The subject takes no values and the message gets
        // only the project name.
        if (newOwner.equals(oldOwner)) {
            return;
        }
        StringList toList = new StringList();
        toList.addElement(newOwner);

        String projectName = getInfo(context, "name");
        String subjectKey = "emxProgramCentral.Common.ProjectOwnershipChange.Subject";
        String[] subjectKeys = new String[]{};
        String[] subjectValues = new String[]{};
        String messageKey = "emxProgramCentral.Common.ProjectOwnershipChange.Message";
        String[] messageKeys = new String[]{"projectName"};
        String[] messageValues = new String[]{projectName};

        ProjectConcept.sendNotification(context, getId(), toList, subjectKey, subjectKeys, subjectValues, messageKey, messageKeys, messageValues);
    }

    /**
     * Gives the project access list to the new owner and resets the access of the
     * previous owner to modify and execute.
     * @param context the eMatrix <code>Context</code> object
     * @param oldOwner a String containing the name of the previous owner
     * @param newOwner a String containing the name of the user who is the new owner
     * @throws Exception if the operation fails
     */
    private void updatePALOwnership(Context context, String oldOwner, String newOwner) throws Exception
    {
        DomainObject PAL = getAccessListObject(context);

        // The same owner means nothing is changed, though the access list has already been looked
        // up.
        if (newOwner.equals(oldOwner))
            return;
        try {
            // Ownership of the access list is set as the super user, since the current user may
            // not be allowed to change it.
            ContextUtil.pushContext(context);
            PAL.setOwner(context, newOwner);
        } finally {
            ContextUtil.popContext(context);
        }

        BusinessObjectList boList = new BusinessObjectList(1);
        boList.add(PAL);

        StringList users = new StringList(1);
        users.add(oldOwner);

        // Runs as the workspace access grantor. Revoking first removes all of the old owner's
        // grants on the access list, so the grant that follows leaves them with modify and execute
        // only.
        try {
            ContextUtil.pushContext(context, DomainConstants.PERSON_WORKSPACE_ACCESS_GRANTOR, null, null);

            BusinessObject.revokeAccessRights(context, boList, users);

            Access allAccess = new Access();
            allAccess.setModifyAccess(true);
            allAccess.setExecuteAccess(true);
            allAccess.setUser(oldOwner);

            BusinessObject.grantAccessRights(context, boList, allAccess);
        } finally {
            ContextUtil.popContext(context);
        }

    }

    /**
     * Makes the comma-separated program ids the programs this object hangs under. Ids not yet
     * linked are connected, linked ids not in the string are disconnected, and ids in both are
     * left alone.
     */
    public void setProgram(Context context, String strProgramIds) throws FrameworkException
    {
        StringList slProgramList = new StringList();
        StringList slPageProgramIds = new StringList();
        StringList slDBProgramIds = new StringList();
        StringList slProjectIds = new StringList();
        StringList slProgramRelIds = new StringList();

        String strProgramId = "";
        String strProjectId = "";

        DomainObject program = DomainObject.newInstance(context, getId());

        boolean isChangeEnabled = FrameworkUtil.isSuiteRegistered(context,"appVersionEnterpriseChange",false,null,null);
        // A Change Project never reads its current programs, so every requested program counts as
        // new and is connected. Its old links, read into slProjectIds beforehand, are then removed
        // further down.
        if(!program.isKindOf(context, ProgramCentralConstants.TYPE_CHANGE_PROJECT))
        {
            slDBProgramIds = program.getInfoList(context, "to["+ RELATIONSHIP_PROGRAM_PROJECT+"].from.id");
        }
        slProjectIds = program.getInfoList(context, "to["+ RELATIONSHIP_PROGRAM_PROJECT+"].id");
        Object objectTemp = null;

        Object relIdsTemp = null;

        slProgramList = FrameworkUtil.split(strProgramIds, ",");
        if(!slProgramList.isEmpty())
        {
            for(int i=0; i< slProgramList.size(); i++)
            {
                strProgramId = (String) slProgramList.get(i);
                if(!slDBProgramIds.contains(strProgramId))
                {
                    slPageProgramIds.add(strProgramId) ;
                }
            }

            // slProjectIds and slDBProgramIds come from the same relationship. The code relies on
            // the n-th relationship id belonging to the n-th program id, so a dropped program is
            // disconnected through the id at the same index.
            for(int i=0; i < slDBProgramIds.size(); i++) {
                objectTemp = slDBProgramIds.get(i);
                int index = slDBProgramIds.indexOf(objectTemp);
                if(!slProgramList.contains(objectTemp))
                {
                    slProgramRelIds.add((String) slProjectIds.get(index));
                }
            }
            if(!slProgramRelIds.isEmpty())
            {
                DomainRelationship.disconnect(context, (slProgramRelIds.toString().substring(1,slProgramRelIds.toString().length()-1)).split(","));
            }
            if(!slPageProgramIds.isEmpty())
            {
                String[] strFromIds = (slPageProgramIds.toString().substring(1,slPageProgramIds.toString().length()-1)).split(",");
                DomainRelationship.connect(context, program, RELATIONSHIP_PROGRAM_PROJECT, false, strFromIds);
            }
            // Only for a Change Project with the change suite registered: the links that existed
            // before this call are disconnected after the new ones are made, so the requested
            // programs replace them outright.
            if(isChangeEnabled) {
                if(program.isKindOf(context, DomainConstants.TYPE_CHANGE_PROJECT) && !slProjectIds.isEmpty())
                {
                    DomainRelationship.disconnect(context, (slProjectIds.toString().substring(1,slProjectIds.toString().length()-1)).split(","));
                }
            }
        }
        else
        {
            // An empty program string means "no program", so every Program Project link of this
            // object is removed.
            if(!slProjectIds.isEmpty())
            {
                DomainRelationship.disconnect(context, (slProjectIds.toString().substring(1,slProjectIds.toString().length()-1)).split(","));
            }
        }


    }

    protected void triggerCreateAction(Context context, String[] inputs) throws FrameworkException
    {
        _accessListObject = DomainObject.newInstance(context);
        // The access list is created in the current user's vault and connected to this project
        // before the sequence lookup, which needs its physical id.
        _accessListObject.createAndConnect(context, TYPE_PROJECT_ACCESS_LIST, getUniqueName("PAL-"), "", POLICY_PROJECT_ACCESS_LIST, context.getVault().getName(), RELATIONSHIP_PROJECT_ACCESS_LIST, this, false );
       
        // Sequence assignment is keyed on the physical ids of the access list and the project. Any
        // failure stops creation as a FrameworkException, before the company link and owner
        // membership are made.
        try {
        	getObjectId(context);
        	String strPalid = ProgramCentralUtil.getPhysicalId(context, _accessListObject.getObjectId(context));
        	 ProjectSequence projectSequence = new ProjectSequence(context,strPalid);
        	String strProjectId = ProgramCentralUtil.getPhysicalId(context, getObjectId(context));
        	 projectSequence.assignSequence(context, null, strProjectId, null, null, true);
               
    } 
        catch(Exception e)
        {
          e.printStackTrace();  
          throw new FrameworkException(e);
        }
        
        DebugUtil.debug("Looking up user id...");

        Person user = Person.getPerson(context);

        DebugUtil.debug("Looking up company id...");

        // The company is that of the person running the context, not one passed in.
        Company company = user.getCompany(context);

        DebugUtil.debug("Setting Company/Project relationship");
        // A template is linked to the company as a company template and gets no owner member.
        // Every other project is linked as a company project and the creating person becomes
        // "Project Owner".
        if(isKindOf(context,TYPE_PROJECT_TEMPLATE) ) {
            MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3", new String[] { company.getObjectId(), RELATIONSHIP_COMPANY_PROJECT_TEMPLATES, getObjectId() });
        }else{
            MqlUtil.mqlCommand(context, "connect bus $1 preserve relationship $2 to $3", new String[] { company.getObjectId(), RELATIONSHIP_COMPANY_PROJECT, getObjectId() });

            String userID = user.getObjectId();

            DebugUtil.debug("Adding project owner link...");
            addMember(context, userID, "Project Owner");

        }
    }


    /**
     * Returns the Members of the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects StringList object that have the list of select
     *                         statements for business objects.
     * @param relSelects StringList object that have the list of select
     *                         statements for relationship objects.
     * @param busWhere String object having the where expression for filtering for Business Objects
     * @param relWhere String object having the where expression for filtering for Relationship Objects
     * @param objectCompare Boolean object
     * @param withNamespace true to read the members with the pushed context
     * @keywords
     * @description The following method will return the Project Members as MapList
     * @return MapList that contain the data based on the select parameters.
     * @throws FrameworkException if the operation fails
     */
    public MapList getMembers(Context context,
            StringList busSelects,
            StringList relSelects,
            String busWhere,
            String relWhere,
            boolean objectCompare,boolean withNamespace)  throws FrameworkException
            {
        MapList memberMapList = null;
        // With withNamespace the members are read as the super user. The context is popped even
        // when the read fails, and any exception comes back as a FrameworkException.
        if(withNamespace){
            try {
                ContextUtil.pushContext(context);
                memberMapList =  getMembers(context,busSelects,relSelects,busWhere,relWhere, objectCompare);
            } catch(Exception e){
                throw new FrameworkException(e);
            } finally {
                ContextUtil.popContext(context);
            }
        }else{
            memberMapList =  getMembers(context,busSelects,relSelects,busWhere,relWhere, objectCompare);
        }

        return memberMapList;
            }


    /**
     * Returns the value of the given selectable, read with the pushed context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attribute name of the attribute for which value required.
     * @keywords
     * @description The following method will return the value of the Attribute
     * @return String containing the value of the selectable.
     * @throws FrameworkException if the operation fails
     */
    public String getProjectInfo(Context context, String attribute ) throws FrameworkException
    {
        String strValue = "";
        // Read as the super user and popped in all cases. Any failure is wrapped in a
        // FrameworkException.
        try {
            ContextUtil.pushContext(context);
            strValue = getInfo(context, attribute);
        } catch(Exception e){
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }

        return strValue;
    }

    /**
     * Returns all the states of the specified policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policyName name of the policy
     * @throws FrameworkException if the operation fails
     */
    public static StringList getStates(Context context, String policyName )
    throws FrameworkException
    {
    	StringList slStates = new StringList();
        String sCommand = "print policy $1 select $2 dump";
        String result = MqlUtil.mqlCommand(context, true,true,sCommand,true,new String[]{policyName,"state"});
        // The states come back as one comma-separated line. An empty result still gives a list
        // with one empty entry, because String.split never returns an empty array.
        String[] strTempArr = result.split("\\,");
        for(String str:strTempArr){
            slStates.add(str);
        }
        return slStates;
    }

    /**
     * Makes the given object the one related through the relationship, replacing any other.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipPattern name of the relationship
     * @param toRelationship ToOrFrom side of the relationship
     * @param objectID String object having the objectId, or null to only disconnect
     * @return the DomainRelationship to the object, or null if none
     * @throws FrameworkException
     * @exclude
     */
    @Override
    public DomainRelationship setRelatedObject(Context context,
            String relationshipPattern,
            boolean toRelationship,
            String objectID)
            throws FrameworkException
            {
        try
        {
            DomainRelationship newRel = null;
            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainConstants.SELECT_ID);

            StringList relSelects = new StringList(1);
            relSelects.add("id[connection]");

            Map object = getRelatedObject(context, relationshipPattern, toRelationship, objectSelects, relSelects);

            // Three cases. With objectID null the existing link is removed and null returned. A
            // different object replaces the existing link. The same object keeps its link, which
            // is returned unchanged.
            if(object != null)
            {
                String relId = (String) object.get("id[connection]");
                if(objectID == null)
                {
                    DomainRelationship.disconnect(context,relId);
                }
                else
                {
                    if(!objectID.equals((String) object.get(DomainConstants.SELECT_ID)))
                    {
                        DomainRelationship.disconnect(context,relId);
                        newRel = DomainRelationship.connect(context, DomainObject.newInstance(context, objectID), relationshipPattern, this);
                    }
                    else
                    {
                        newRel = new DomainRelationship(relId);
                    }
                }
            }
            else if(objectID != null)
            {
                RelationshipType relType = new RelationshipType(relationshipPattern);
                newRel = new DomainRelationship(connect(context, relType, toRelationship, DomainObject.newInstance(context, objectID)));
            }
            return newRel;
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
            }

    /**
     * This method clones the given tasks with their structure into this project
     * @param context
     * @param objectList ids of the tasks to clone
     * @param taskMap
     * @throws Exception
     */
    public void addTask(Context context,String objectList[], Map taskMap) throws Exception
    {
        String overlap = ProgramCentralConstants.SELECT_PROJECT_OBJECT + ".type.kindof["+DomainObject.TYPE_PROJECT_SPACE+"]";
        boolean byModel = true;
        boolean setWBS = true;
        StringList slObjectSelect = new StringList();
        slObjectSelect.add(SELECT_ID);
        slObjectSelect.add(overlap);
        MapList objectList1 = DomainObject.getInfo(context, objectList, slObjectSelect);
        for(Iterator itr = objectList1.iterator(); itr.hasNext();) {
            Map objMap = (Map)itr.next();
            String taskId = (String) objMap.get(SELECT_ID);
            String originalTaskOverLap = (String) objMap.get(overlap);


            // The check list listener is attached only around each clone, so later operations on
            // the task do not notify it.
            Task task = new Task(taskId);
            CheckList checkList = new CheckList();
            task.addEventListener(checkList);
            // Cloned by model with WBS numbering, into this project, with taskMap receiving the
            // mapping of the clones.
            task.cloneTaskWithStructure(context, this, taskMap, null, byModel, false, setWBS);
            task.removeEventListener(checkList);
        }
    }

    /**
     * This method is used to create task Project Task, based on the parent task in taskmap
     * @param context
     * @param parentTaskId
     * @param taskMap
     * @throws Exception
     */
    public void addTasks(Context context,String parentTaskId, Map taskMap) throws Exception
    {

        // A common Task is created only to carry parentTaskId, then wrapped so that its structure
        // can be cloned under this project.
        com.calnera.apps.common.Task task = (com.calnera.apps.common.Task) DomainObject.newInstance(context, TYPE_TASK);
        task.setId(parentTaskId);
        Task programCentralTask = new Task((com.calnera.apps.common.Task) task);
        programCentralTask.cloneStructure(context, this, taskMap,null, true);
    }

    /**
     * Collates and returns the attributes and their ranges
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type Program/Project/Task!!
     * @return A MapList objects, each containing attributes and their ranges
     * @throws FrameworkException if the operation fails
     * @exclude
     */
    public static MapList getTypeAttributes(Context context, String type) throws FrameworkException
    {
        return DomainObject.getTypeAttributes(context, type);
    }

    /**
     * This method returns the subtypes of a type, at all levels, in a list.
     *
     * @param context
     * @param parentType String
     * @param typeList BusinessTypeList to add to, or null
     */
    public static BusinessTypeList getAllSubTypes(Context context,String parentType,BusinessTypeList typeList) throws MatrixException {

        if(typeList == null)
            typeList = new BusinessTypeList();

        BusinessType bt = new BusinessType(parentType,context.getVault());
        bt.open(context);

        BusinessTypeList btl = bt.getChildren(context);
        matrix.db.BusinessTypeItr itr = new matrix.db.BusinessTypeItr(btl);

        // Depth first: each child is added and then its own subtypes, so a type's subtree follows
        // it directly in the list. The same list is passed down and returned, so a list given by
        // the caller is extended in place.
        while(itr.next()){
            BusinessType btab = (BusinessType)itr.obj();
            typeList.addElement(btab);
            typeList = getAllSubTypes(context,btab.getName(),typeList);
        }

        return typeList;
    }

    /**
     * This Method is use to changeType of Task E.g. From FiscalYear to FiscalQuarter.
     *
     * @param context
     * @param newType
     * @param TaskId
     * @param newPolicy
     */
    public void setType(Context context,String newType,String TaskId,String newPolicy) throws Exception
    {
        //Need to Push Full agent Context To perform
        ContextUtil.pushContext(context);
        try {
            MqlUtil.mqlCommand(context, "modify bus $1 type $2 policy $3",new String[]{TaskId,newType,newPolicy});
        } finally {
            ContextUtil.popContext(context);
        }

    }

    /**
     * Return the common elements of newList and oldList.
     *
     * @param oldList the first list of objects
     *
     * @param newList the second list of objects
     *
     * @return a list of the common objects.
     */
    public List getCommonElements(MapList oldList, MapList newList) {
        return ListUtil.getCommonElements(oldList,newList);
    }

    /**
     * Builds a comma list of the relationship's "to" types, each replaced by its base type when it
     * has one, without duplicates. The result keeps a trailing comma, such as "A,B,", and is empty
     * when there are no types.
     */
    public String getTypeInclusionList(Context context, String relName) throws Exception {
        ArrayList a1 = new ArrayList();

        StringBuffer sb = new StringBuffer(64);
        String includeStr = "";
        BusinessTypeList rtl = new RelationshipType(relName).getToTypes(context, false);
        matrix.db.BusinessTypeItr itr = new matrix.db.BusinessTypeItr(rtl);
        while(itr.next()){

            BusinessType bt = itr.obj();
            String baseType = FrameworkUtil.getBaseType(context,bt.toString(),context.getVault());
            if(!"".equals(baseType) && !"null".equals(baseType) && baseType != null){
                if(!a1.contains(baseType))
                    a1.add(baseType);
            }
            else{
                if(!a1.contains(bt.toString()))
                    a1.add(bt.toString());
            }
        }
        for(int i=0; i<a1.size(); i++){
            sb.append(a1.get(i));
            sb.append(",");
        }
        includeStr = sb.toString();

        return includeStr;
    }

    /**
     * Return the Common Projects based on relationship_RelatedProjects.
     *
     * @param context
     * @param oldCommonProjects "|" separated ids of the projects whose related projects are expanded
     * @param selects selectables for the related projects
     * @param newCommonProjects List of Projects to compare with.
     * @return List of Common Projects.
     */
    public List getCommonProjects(Context context, String oldCommonProjects, StringList selects ,MapList newCommonProjects) throws Exception {

        List commonProjects = new ArrayList();
        List commonProjectsInter = new ArrayList();

        String rel_RelatedProjects = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");

        ProjectSpace project = new ProjectSpace();

        //Expend Related Projects only....
        Pattern pp = new Pattern(DomainConstants.TYPE_PROJECT_SPACE);
        pp.addPattern(DomainConstants.TYPE_PROJECT_CONCEPT);

        StringList tokens = FrameworkUtil.split(oldCommonProjects, "|");

        int projectListSize = tokens.size();

        // One ProjectSpace instance is reused by resetting its id per token. Results are appended
        // per token, so a project common to several input projects appears more than once.
        for(int j = 0; j < projectListSize; j++) {

            String id = (String)tokens.get(j);
            project.setId(id);

            // Only Project Space and Project Concept objects one level along Related Projects, in
            // both directions, are compared.
            commonProjectsInter = getCommonElements(newCommonProjects ,project.getRelatedObjects(context, rel_RelatedProjects , pp.getPattern() ,selects , null ,false, true, (short)1, null, null) );

            int commonProjectsInterSize = commonProjectsInter.size();
            for(int i = 0; i < commonProjectsInterSize; i++) {
                commonProjects.add((String)commonProjectsInter.get(i));
            }
        }

        return commonProjects;
    }

    public boolean compareToMap(MapList one, String two){
        return ListUtil.compareToMap(one,two);
    }

    /**
     * Does nothing in this class.
     * @param context
     * @param objectId
     * @param updatedDSFA
     * @param view
     * @throws FrameworkException
     */
    public void setDeliverableDSFA(Context context, String objectId, String updatedDSFA, String view) throws FrameworkException {

    }

    /**
     * This method is used to get set of ResourceRequests which are connected to a project.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects selectables for ResourceRequests
     * @param relationshipSelects selectables for relationship
     * @param objectWhere where clause on ResourceRequests
     * @param relationshipWhere where clause on relationship
     * @return MapList
     * @throws MatrixException
     */
    public MapList getResourceRequests(Context context,StringList objectSelects,
            StringList relationshipSelects,
            String    objectWhere,
            String    relationshipWhere)
            throws MatrixException {
        try
        {
            // Inside the try, so a null context reaches the caller as a MatrixException wrapping
            // this IllegalArgumentException.
            if(context == null) throw new IllegalArgumentException("context");
            HashMap methodMap = new HashMap();
            // Only non-null arguments are put in the map, so the JPO sees a missing key rather
            // than a null value.
            if(objectSelects!=null)
                methodMap.put("BusSelects",objectSelects);
            if(relationshipSelects!=null)
                methodMap.put("RelSelects",relationshipSelects);
            if(objectWhere!=null)
                methodMap.put("BusWhere",objectWhere);
            if(relationshipWhere!=null)
                methodMap.put("RelWhere",relationshipWhere);
            return  (MapList) JPO.invoke(context, "emxProjectSpace",
                    new String[]{this.getId()}, "getResourceRequests", JPO.packArgs(methodMap), MapList.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

    /**
     * This method is used to get the Members assigned to the Project Tasks
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strProjectId The object Project space Id
     * @throws MatrixException if operation fails
     * @return MapList
     */
    public MapList getProjectTaskAssignees(Context context, String strProjectId)
    throws MatrixException
    {
        StringList relSelects;
        StringList personBusSelects;
        MapList mpListAssignees = new MapList();
        try
        {
            // The access list is found from the project by printing its Project Access List
            // relationship; the tasks and assignees hang from that list.
            DomainObject dmcProjectSpace = DomainObject.newInstance(context, MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3;",new String[]{strProjectId,"to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +  "].from.id", "|"}));
            personBusSelects = new StringList(2);
            personBusSelects.add(DomainConstants.SELECT_ID);
            personBusSelects.add(DomainConstants.SELECT_NAME);
            personBusSelects.add(Person.SELECT_FIRST_NAME);
            personBusSelects.add(Person.SELECT_LAST_NAME);
            relSelects = new StringList("");
            String strTypes = TYPE_TASK_MANAGEMENT + "," + TYPE_PERSON;

            MapList relatedMapList = dmcProjectSpace.getRelatedObjects(context, RELATIONSHIP_PROJECT_ACCESS_KEY + "," +
                    RELATIONSHIP_ASSIGNED_TASKS,  /* patternToRel */
                    strTypes,          /* patternToObject */
                    personBusSelects,   /* objectSelects */
                    relSelects,         /* relSelects */
                    true,               /* expandToDirection (to) */
                    true,               /* expandFromDirection (from) */
                    (short)2,           /* recursionLevel */
                    null,               /* objectWhere */
                    null,               /* relWhere */0);
            String strLevel = "";
            String id = "";
            StringList sList = new StringList();
            Iterator iterRelatedObjItr = relatedMapList.iterator();
            while (iterRelatedObjItr.hasNext()) {
                Map tempMap = (Map) iterRelatedObjItr.next();
                strLevel = (String) tempMap.get("level");
                id = (String) tempMap.get("id");
                // Level 1 holds the tasks reached from the access list and level 2 the persons
                // assigned to them. Only level-2 entries are kept, and each person once even when
                // assigned to several tasks.
                if(("2").equals(strLevel) && !sList.contains(id))
                {
                    sList.add(id);
                    mpListAssignees.add(tempMap);
                }
            }
            return mpListAssignees;

        }catch(FrameworkException e)
        {
            e.printStackTrace();
            throw new MatrixException();

        }

    }

    /**
     * This method is used to get the approved or submitted efforts for project
     *
     * @param context the eMatrix <code>Context</code> object
     * @param projectID Project ID
     * @throws MatrixException
     * @return MapList
     */
    protected MapList getApprovedEffortsForProject(Context context, String projectID) throws MatrixException
    {
        MapList effortList = new MapList();
        try
        {
            // The assert only runs with JVM assertions enabled; otherwise a null id goes straight
            // to DomainObject.newInstance.
            assert (null != projectID);

            DomainObject domObj = DomainObject.newInstance(context, projectID);

            StringList selectStmts = new StringList(3);
            selectStmts.add(DomainConstants.SELECT_ID);
            selectStmts.add(DomainConstants.SELECT_NAME);
            selectStmts.add(DomainConstants.SELECT_CURRENT);

            StringList selectRelStmts = new StringList(1);


            StringBuffer whereClause = new StringBuffer();
            // Both approved and submitted efforts match, so callers treating the result as
            // "approved" also count submitted ones.
            whereClause.append(DomainConstants.SELECT_CURRENT).append(" ~~ ").append(ProgramCentralConstants.STATE_EFFORT_APPROVED).append(" || ").append(DomainConstants.SELECT_CURRENT).append(" ~~ ").append(ProgramCentralConstants.STATE_EFFORT_SUBMIT);

            String relationShipPattern = RELATIONSHIP_EFFORTS;
			String typePattern = TYPE_EFFORT;

            MapList relatedEffortList = domObj.getRelatedObjects(context, relationShipPattern, // pattern to
                    // relationship
                    typePattern, // pattern to types
                    selectStmts, // object selects
                    selectRelStmts, // relationship selects
                    true, // to direction
                    true, // from direction
                    (short) 1,// the number of levels to query
                    whereClause.toString(), // object where clause
                    null,
                    0);

            effortList.addAll(relatedEffortList);
        }

        catch (FrameworkException e)
        {
            throw new MatrixException(e);
        }
        return effortList;
    }

    /**
     * This method is used to check is there any approved efforts
     *
     * @param context the eMatrix <code>Context</code> object
     * @param projectID Project ID
     * @throws MatrixException
     * @return boolean
     */
    public boolean isApprovedEffortExistsForProject(Context context, String projectID) throws MatrixException
    {
        boolean returnBool = false;
        MapList effortList = getApprovedEffortsForProject(context, projectID);

        assert (null != effortList);

        // True as soon as one effort in the Approved or Submit state is connected to the project.
        if (effortList.size() > 0)
        {
            returnBool = true;
        }
        return returnBool;
    }

    /**
     * Returns true if the Project has Phases hanging from it; else returns false
     *
     * @param context the eMatrix <code>Context</code> object
     * @returns true if a given project is a Phase Project
     * @throws MatrixException If the object doesn't exist or the object isn't a Project-type object
     */
    public boolean hasPhase(Context context) throws MatrixException
    {
        boolean isPhase = false;

        MapList phaseObjList = null;
        StringList selectStmts = null;
        try
        {
            // Only project spaces, templates and concepts are accepted; anything else throws
            // before the query.
            if (!isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_SPACE) && !isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_TEMPLATE) && !isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_CONCEPT))
            {
                throw new MatrixException("Invalid Project Management object");
            }

            selectStmts = new StringList();
            selectStmts.add(SELECT_ID);
            // Looks one level down Subtask for Phase objects. A single phase is enough to return
            // true.
            phaseObjList = getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_PHASE, // patternToType
                    selectStmts, // objectSelects
                    null, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    null, "");
            if (phaseObjList.size() != 0)
            {
                isPhase = true;
            }

        }
        catch (FrameworkException e)
        {
            throw new MatrixException(e);
        }

        return isPhase;
    }

    /**
     * Returns all tasks connected to the specified project(WBS).
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selects StringList which will have the select attributes
     * @param whereClause String which will have the where portion
     * @return MapList that will contain all the tasks in this project
     * @throws MatrixException If operation fails
     */
    public MapList getAllWBSTasks(Context context, StringList selects, String whereClause)
       throws MatrixException
    {
       MapList tasks = null;

       String relationshipProjectAccessList = PropertyUtil.getSchemaProperty(context, "relationship_ProjectAccessList");
       String relationshipProjectAccessKey = PropertyUtil.getSchemaProperty(context, "relationship_ProjectAccessKey");
       String typeTaskManagement = PropertyUtil.getSchemaProperty(context, "type_TaskManagement");

       String selProjectAccesskeyId = "to[" + relationshipProjectAccessList + "].from.id";

       try
       {
          // Tasks are found through the project's access list and not by walking the subtask tree.
          // Only tasks one Project Access Key step from the list are returned.
          String accesslistId = getInfo(context, selProjectAccesskeyId);

          DomainObject projectAccesslist = DomainObject.newInstance(context, accesslistId);

          tasks = projectAccesslist.getRelatedObjects(context, relationshipProjectAccessKey, // relationship pattern
                  typeTaskManagement, // object pattern
                  selects, // object selects
                  null, // relationship selects
                  false, // to direction
                  true, // from direction
                  (short) 1, // recursion level
                  whereClause, // object where clause
                  null, 0);
       }
       catch (FrameworkException frmxExcp)
       {
          throw new MatrixException(frmxExcp);
       }
       return tasks;
    }

    /**
     * Get base currency of project space
     *
     * @param context the eMatrix <code>Context</code> object
     * @exception MatrixException if operation fails
     */
    String getBaseCurrency(Context context) throws MatrixException {
        // The currency attribute as stored on the project, unconverted.
        return(this.getInfo(context,ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY));
    }
    /**
     * Generates an auto name for a project copy of the given type.
     * @throws FrameworkException
     */
    private String getAutoName(Context ctx, String projectType) throws FrameworkException {

        // The name is always generated from the Project Snapshot type and the Project Space
        // policy, whatever projectType is.
        String type = PropertyUtil.getAliasForAdmin(ctx,"type",ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT,true);
        String policy = PropertyUtil.getAliasForAdmin(ctx,"policy",ProgramCentralConstants.POLICY_PROJECT_SPACE,true);
        String autoName = FrameworkUtil.autoName(ctx,type,null,policy,null,null,true,true);

        // Modify the autoname for an Experiment or a Snapshot.
        if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(projectType)){
            // String.replace swaps every "P", not just the first. A name such as P-0042 becomes
            // Exp-0042, or Snp-0042 for a snapshot. Any other type keeps the name unchanged.
            autoName = autoName.replace("P", "Exp");
        } else if(ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT.equalsIgnoreCase(projectType)){
            autoName = autoName.replace("P", "Snp");
        }
        return autoName;
    }

    /**
     * Update new tasks
     * @param context
     * @param newLinkList
     * @throws MatrixException
     */
    private static void updateNewTask(Context context,MapList newLinkList) throws MatrixException {

        // Deepest levels first, so each child task gets its percent and state before its parent is
        // touched. The level is compared as an integer, so level 10 sorts above level 9.
        newLinkList.sort("level", "descending", "integer");

        for (Iterator iterNewLinkList = newLinkList.iterator(); iterNewLinkList.hasNext();) {

            Map mp = (Map) iterNewLinkList.next();
            String newTask = (String)mp.get("newTaskId");

            String state = (String)mp.get("state");
            String percentComplete = (String)mp.get("percentValue");
            String type = (String)mp.get("type");
            String policy = (String)mp.get("policy");
            // Entries without a new task id are skipped entirely, including their percent
            // complete.
            if(ProgramCentralUtil.isNotNullString(newTask)) {
                DomainObject create = DomainObject.newInstance(context, newTask);
                create.setAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE , percentComplete);
                // A completed gate under the project review policy is approved through the project
                // policy change sequence rather than by setting its state directly. Every other
                // task is just moved to the recorded state.
                if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE)
                        && state.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)
                        && ProgramCentralConstants.POLICY_PROJECT_REVIEW.equals(policy)) {

                    Map requestMap = new HashMap();
                    requestMap.put("objectId",newTask);
                    requestMap.put("switch","Approve");
                    Map formMap = new HashMap();
                    formMap.put("requestMap", requestMap);
                    Map paramMap = new HashMap();
                    paramMap.put("Description","Approved Or ConditionallyApproved");
                    Map programMap = new HashMap();
                    programMap.put("formMap",formMap);
                    programMap.put("paramMap",paramMap);

                    String[] methodargs = null;
                    try {
                        methodargs = JPO.packArgs(programMap);
                    } catch (Exception e) {
                        throw new MatrixException(e);
                    }

                    JPO.invoke(context,
                            "emxProjectHoldAndCancel",
                            null,
                            "projectPolicyChangeSequence",
                            methodargs,null);
                } else {
                    create.setState(context, state);
                }
            }
        }

    }

}
