/*
 * Builds "experiment" copies of a master project and supports the issue and route approval flow
 * around them. The public create method runs in one transaction. It creates a new project object,
 * then retypes and renames it. It copies ownership, rebuilds the master's task tree row by row,
 * reconnects dependencies and finally restores task states. delete undoes this. The remaining
 * methods attach issues and approval routes to experiments and compute one display value per issue
 * id for table columns. Most of them read multi-valued selects, which they first register in the
 * shared DomainObject.MULTI_VALUE_LIST, and they often do so under a pushed user context.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.AssignedTasksRelationship;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.InboxTask;
import com.calnera.apps.common.Issue;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.Route;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Experiment extends ProjectSpace
{

    /**
     * Relationship selectables read from Assigned Tasks connections in getTaskAssignee.
     * addAssignee writes the same three attributes back onto the new connections. The schema names
     * are resolved once, when the class loads.
     */
    private final static String SELECT_PERCENT_ALLOCATION =
        "attribute[" + ProgramCentralConstants.ATTRIBUTE_PERCENT_ALLOCATION + "].value";

    private final static String ATTRIBUTE_ASSIGNED_DATE =
        PropertyUtil.getSchemaProperty(
            "attribute_AssignedDate");
    private final static String SELECT_ASSIGNED_DATE =
        "attribute[" + ATTRIBUTE_ASSIGNED_DATE + "].value";
    private final static String SELECT_ASSIGNEE_ROLE =
        "attribute[" + AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE + "].value";

    private static final String SELECT_SEQUENCE_ORDER_VALUE = "Sequence Order";
    /**
     * Ids of every Member connection that leaves the object. addMembers disconnects each one
     * before copying ownership from the master.
     */
    private final static String SELECT_MEMBER_REL_ID = "from[Member].id";
    /**
     * Symbolic type name passed unresolved to autoName in createExperiment. The type actually
     * given to the object in change comes from ProgramCentralConstants.TYPE_EXPERIMENT.
     */
    private final static String TYPE_EXPERIMENT = "type_Experiment";

    private final static String POLICY_PROJECTSPACE = "policy_ProjectSpace";

    /**
     * Key under which cloneMasterProjectWBSStructure stores the experiment root in its level map.
     * A level-1 row computes its parent key as 1 - 1 = 0, so it attaches directly to the root.
     */
    private final static String LEVEL = "0";

    /**
     * Keys of the per-task work maps built in cloneMasterProjectWBSStructure and read back in
     * updateNewTask. "state", type and policy use the keys written inline.
     */
    private final static String NEW_TASK_ID = "newTaskId";
    private final static String PERCENT_VALUES = "percentValue";

    /**
     * The object on the from side of this object's Experiment connection. For copies made by
     * create and cloneMasterProjectWBSStructure, connectWithMasterProject and
     * connectWithParentTask make this the master object the copy came from.
     */
    public final static String SELECT_PARENT_TASK_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].from.id";
    /**
     * From-side ids of incoming Dependency connections. addDependency reproduces such a connection
     * from the same from-side task onto the copy.
     */
    private final static String SELECT_PREDECESSOR_ID = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id";

    /**
     * Names of the Subtask parents. isUsedAsSubTask treats any non-empty value as "this project
     * sits in another WBS".
     */
    public final static String IS_PROJECT_USED_AS_SUBPROJECT = "to[" + DomainObject.RELATIONSHIP_SUBTASK + "].from.name";
    /**
     * Ids of the experiment copies hanging off an object over the Experiment relationship.
     */
    public final static String SELECT_EXPERIMENT_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_EXPERIMENT + "].to.id";

    /**
     * Input unit of the estimated duration. It is needed to turn the stored seconds back into the
     * value and unit that are written onto the copied task.
     */
    private final static String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
    private final static String RELATIONSHIP_REPORTING_ORGANIGATION = PropertyUtil.getSchemaProperty("relationship_ReportingOrganization");
    private final static String ATTRIBUTE_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty("attribute_EstimatedStartDate");
    private final static String SELECT_ESTIMATED_START_DATE = "attribute[" + ATTRIBUTE_ESTIMATED_START_DATE + "]";
    private final static String ATTRIBUTE_ESTIMATED_END_DATE = PropertyUtil.getSchemaProperty("attribute_EstimatedEndDate");
    private final static String SELECT_ESTIMATED_END_DATE = "attribute[" + ATTRIBUTE_ESTIMATED_END_DATE + "]";

    private final static String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
    private final static String ATTRIBUTE_ROUTE_STATUS = PropertyUtil.getSchemaProperty("attribute_RouteStatus");
    /**
     * Ids of the route's Route Node connections. createTaskForRoute writes the parallel node
     * procession rule onto each of them.
     */
    private final static String SELECT_ROUTE_NODE_ID = "from[" + DomainObject.RELATIONSHIP_ROUTE_NODE + "].id";
    public final static String SELECT_ISSUE_ROUTE_ID= "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.id";
    private final static String SELECT_ISSUE_ROUTE_NAME= "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.name";
    /**
     * Walks issue → route → objects connected to that route over Object Route. These include the
     * issue itself and, once attached, an experiment project. That is why callers check the
     * parallel type list and look only at entries of the Experiment type.
     */
    private final static String SELECT_ISSUE_ROUTE_EXPERIMENT_ID = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].from.id";
    private final static String SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].from.type";
    private final static String SELECT_ISSUE_ROUTE_EXPERIMENT_NAME = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].from.name";
    public final static String SELECT_EXPERIMENT_ROUTE_ID = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.id";
    /**
     * Relationship ids of the same route-side Object Route connections, index-aligned with the two
     * selects above. addExperiment uses them to detach a route from an earlier experiment.
     */
    private final static String SELECT_ROUTE_EXPERIMENT_REL_ID = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].id";
    public final static String SELECT_ISSUE_ROUTE_STATUS = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.attribute["+ATTRIBUTE_ROUTE_STATUS+"].value";
    /**
     * Walks issue → route → inbox tasks (over Route Task) → the person each is assigned to (over
     * Project Task). Callers match the context person's id here and use the same index in
     * SELECT_ISSUE_ROUTE_TASK_ID and the approval status list.
     */
    public final static String SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_ROUTE_TASK +"].from.from[" +DomainObject.RELATIONSHIP_PROJECT_TASK +"].to.id";

    private final static String ATTRIBUTE_APPROVAL_STATUS = PropertyUtil.getSchemaProperty("attribute_ApprovalStatus");
    private final static String SELECT_ISSUE_ROUTE_TASK_ID ="from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_ROUTE_TASK +"].from.id";
    private final static String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.to[" +DomainObject.RELATIONSHIP_ROUTE_TASK +"].from.attribute["+ATTRIBUTE_APPROVAL_STATUS+"]";
    private final static String SELECT_ROUTE_STATUS = "attribute["+ATTRIBUTE_ROUTE_STATUS+"].value";
    /**
     * Selects read from a route object. They give the objects connected to it over Object Route,
     * their types and the connection ids, so getApproveRejectRouteTask can find and remove the
     * experiment link.
     */
    private final static String SELECT_ROUTE_EXP_ID = "to["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].from.id";
    private final static String SELECT_ROUTE_EXP_TYPE ="to["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].from.type";
    private final static String SELECT_ROUTE_EXP_REL_ID ="to["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].id";
    /**
     * Route revisions. createAndConnectWithRoute gives its routes a revision starting with "EXP-",
     * and the status methods look for that prefix to pick the experiment route among several.
     */
    private final static String SELECT_ROUTE_REVISION = "from["+ DomainObject.RELATIONSHIP_OBJECT_ROUTE +"].to.revision";
    /**
     * Names of the persons connected to the issue over the assigned-issue relationship.
     * getIssueAssigneeName turns them into full names.
     */
    private final static String SELECT_ISSUE_ASSIGNEE_NAME = "to["+ ProgramCentralConstants.RELATIONSHIP_ASSIGNED_ISSUE +"].from.name"; 
    public final static String SELECT_PARENT_REL_ID = "to[" + DomainObject.RELATIONSHIP_SUBTASK + "].id";
    /**
     * Sequence Order of an object's own Subtask connection. cloneWBSTask reads the same path
     * inline to place predecessors beside siblings at the same position.
     */
    public final static String SELECT_DEPENDENT_TASK_SEQ_ID = "to[Subtask].attribute[Sequence Order]";
    
    public Experiment() {
    }

    /**
     * Constructor
     *
     * @param id the id of the object
     * @throws Exception if the operation fails
     */
    public Experiment(String id)
            throws Exception {
        super(id);
    }

    /**
     * Create Experiment
     *
     * @param context the eMatrix <code>Context</code> object
     * @param masterProjectId the Project Id in MasterProject
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context, String masterProjectId)
            throws FrameworkException {
        // Delegates with targetAutoGenerated set to true, so the experiment gets a generated name
        // rather than the master's name.
        create(context, masterProjectId, true);
    }

    /**
     * Create Experiment
     *
     * @param context The context object
     * @param masterProjectId the Project Id in MasterProject
     * @param boolean targetAutoGenerated is the target object auto generated
     * @throws FrameworkException
     */
    private void create(Context context, String masterProjectId, boolean targetAutoGenerated)
            throws FrameworkException {
        // Everything below runs in one transaction. Any exception aborts it and is rethrown as
        // FrameworkException, so a failure partway leaves no half-built experiment behind.
        try {
            ContextUtil.startTransaction(context, true);

            DomainObject masterProjectObj = DomainObject.newInstance(context, masterProjectId);
            Experiment experiment = new Experiment();
            Map masterProjectInfo = getMasterProjectInfo(context, masterProjectId);

            String current = (String)masterProjectInfo.get(SELECT_CURRENT);
            String owner = (String)masterProjectInfo.get(SELECT_OWNER);

            //Get Project Visibility
            Map attributeMap = masterProjectObj.getAttributeMap(context, true);
            // Project Visibility is copied onto the new object right after creation. The whole
            // map, including this key, is written again once the tree has been cloned.
            String projectVisibility = (String)attributeMap.get("Project Visibility");

            // A master in the hold/cancel state reports its previous state instead. The experiment
            // therefore ends in the state the master had before the hold. createExperiment also
            // swaps the hold/cancel policy for the normal project policy, so that state exists on
            // the copy.
            if(current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD)){
            	current = masterProjectObj.getAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_PREVIOUS_STATE);
            }

            // Creates, retypes and renames the object and replaces its members with the master's
            // ownership entries. The returned wrapper is bound to the new id.
            ProjectSpace experimentProject = experiment.createExperiment(context, masterProjectId, masterProjectInfo, targetAutoGenerated);
            experimentProject.setAttributeValue (context, ProgramCentralConstants.ATTRIBUTE_PROJECT_VISIBILITY, projectVisibility);
            String experimentProjectSpaceId = experimentProject.getId(context);

            // Binds this instance to the new experiment. Callers such as
            // addExistingProjectBelowOrAbove read the new id back through getObjectId after create
            // returns.
            setId(experimentProjectSpaceId);
            // The tree is cloned before the copy is linked to the master and before its own
            // attributes and state are set. Those later steps therefore apply to the finished
            // structure.
            cloneMasterProjectWBSStructure(context, experimentProjectSpaceId, masterProjectId);
            connectWithMasterProject(context,masterProjectId, experimentProjectSpaceId);
            // updateOwner hands the object to the master's owner and returns the owner before the
            // change. That value is stored as Originator, which getContextUserExperimentProjects
            // later filters on.
            String originator = updateOwner(context, experimentProjectSpaceId, owner);
        	attributeMap.put(DomainConstants.ATTRIBUTE_ORIGINATOR, originator);
            // Copies every master attribute read earlier onto the experiment, with Originator
            // replaced by the value just obtained.
            experimentProject.setAttributeValues(context, attributeMap);
            // The state is set last, after updateNewTask has restored the task states inside
            // cloneMasterProjectWBSStructure.
            experimentProject.setState(context, current);
            // Recomputes the experiment's rolled-up schedule values from the copied tasks before
            // committing.
            new com.calnera.apps.common.Task(experimentProjectSpaceId).rollupAndSave(context);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get Master Project info
     *
     * @param context The context object
     * @param String masterProjectId
     * @return Map
     * @throws Exception
     */
    private Map getMasterProjectInfo(Context context, String masterProjectId)
            throws Exception {
        // Used for the master in create and, in delete, for the experiment itself. Each select
        // comes back as a single string value.
        StringList keyList = new StringList();

        keyList.add(SELECT_TYPE);
        keyList.add(SELECT_NAME);
        keyList.add(SELECT_POLICY);
        keyList.add(SELECT_VAULT);
        keyList.add(SELECT_CURRENT);
        keyList.add(SELECT_DESCRIPTION);
        keyList.add(SELECT_OWNER);

        DomainObject masterProjectObj = DomainObject.newInstance(context, masterProjectId);

        return masterProjectObj.getInfo(context, keyList);
    }

    /**
     * Create Experiment
     *
     * @param context The context object
     * @param masterProjectId the Project Id in MasterProject
     * @param masterInfo Map containing master information
     * @param boolean targetAutoGenerated whether target object is autogenerated
     * @return the created Experiment
     * @throws Exception
     */
    private Experiment createExperiment(Context context, String masterProjectId, Map masterInfo, boolean targetAutoGenerated)
            throws Exception {
    	// A project-space instance is created first under the master's type, name and policy. It
    	// is then changed into the Experiment type below. The ProjectSpace wrapper itself is not
    	// returned.
    	ProjectSpace experimentProject = (ProjectSpace) DomainObject.newInstance(context,
                ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
        Experiment experiment = new Experiment();

        String objname = "";
        // When masterInfo is null nothing is created, and the returned Experiment has no id.
        if (masterInfo != null) {
            String name = (String) masterInfo.get(SELECT_NAME);
            String type = (String) masterInfo.get(SELECT_TYPE);
            String policy = (String) masterInfo.get(SELECT_POLICY);
            String vault = (String) masterInfo.get(SELECT_VAULT);
            String description = (String) masterInfo.get(SELECT_DESCRIPTION);

            // The hold/cancel policy is swapped for the regular project policy, so the copy starts
            // under the normal lifecycle.
            if(policy.equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_SPACE_HOLD_CANCEL))
            	policy = ProgramCentralConstants.POLICY_PROJECT_SPACE; 
            	
            experimentProject.create(context, type, name, policy, vault, null, description);

            // The generated name has every "P" character replaced by "Exp". For example, a
            // generated "P-0000123" becomes "Exp-0000123". Every occurrence is replaced, not just
            // a leading one.
            if (targetAutoGenerated) {
                String autoName2 =
                        FrameworkUtil.autoName(context,
                                TYPE_EXPERIMENT,
                                null,
                                POLICY_PROJECTSPACE,
                                null,
                                null,
                                true, true);
                //replacing the project name with "Exp"
               objname = autoName2.replace("P", "Exp");
            } else {
            	// Without auto naming the copy keeps the master's name. This path serves
            	// sub-projects copied inside a tree, addExistingProjectBelowOrAbove and
            	// addProjectInExperiment.
            	objname = name;
            }
            //change the project type and name
            experimentProject.change(context,
            		ProgramCentralConstants.TYPE_EXPERIMENT,
            		objname,
            		experimentProject.getRevision(),
            		vault,
            		policy);
            String experimentProjectSpaceId = experimentProject.getObjectId();
            experiment.setId(experimentProjectSpaceId);
            // Runs only after the object exists and is retyped, so ownership lands on the final
            // Experiment object.
            addMembers(context, masterProjectId, experimentProjectSpaceId);
        }

        return experiment;
    }

    /**
     * Lists the master's members with the project role and project access taken from each Member
     * connection. The id and name come from the person side.
     */
    private static MapList getMasterProjectMemberList(Context context,
            String masterprojectSpaceId)
            throws Exception {

		StringList memberSelect = new StringList();
		memberSelect.addElement(SELECT_ID);
		memberSelect.addElement(SELECT_NAME);

		StringList relMemberSelect = new StringList(2);
		relMemberSelect.add(MemberRelationship.SELECT_PROJECT_ROLE);
		relMemberSelect.add(MemberRelationship.SELECT_PROJECT_ACCESS);
		ProjectSpace ps = new ProjectSpace();
		ps.setId(masterprojectSpaceId);
		MapList memberList = ps.getMembers(context, memberSelect, relMemberSelect, null, null);
		return memberList;
    }

    /**
     * Replaces the members of the ExperimentProject by the ownership of the master project
     * @param context The context object
     * @param strMasterProjectId
     * @param experimentProjectSpaceId
     * @throws Exception
     */
    private static void addMembers(Context context,
            String strMasterProjectId, String experimentProjectSpaceId)
            throws Exception {
        Experiment experiment = new Experiment();
        ProjectSpace newEPC = new ProjectSpace();
        newEPC.setId(experimentProjectSpaceId);
        DomainObject dobj = DomainObject.newInstance(context, experimentProjectSpaceId);
        // Every Member connection on the new experiment is removed first. The experiment's access
        // then comes only from the ownership entries copied below.
        StringList relMemberIdList = dobj.getInfoList(context, SELECT_MEMBER_REL_ID);
        for (int j = 0; j < relMemberIdList.size(); j++) {
            String memberId = (String) relMemberIdList.get(j);
            DomainRelationship.disconnect(context, memberId);
        }
        // Each ownership entry of the master is replayed as-is on the experiment. The entry
        // carries the organization, project, access and comment keys read below.
        List ownerShipVector = ProjectSpace.getOwnershipAccess(context,
                strMasterProjectId);
        for (Iterator iterator = ownerShipVector.iterator(); iterator.hasNext();) {

            Map ownershipMap = (Map) iterator.next();
            String projectName = (String) ownershipMap.get("ownershipProject");
            String organizationName = (String) ownershipMap.get("ownershipOrg");
            String access = (String) ownershipMap.get("access");
            String ownershipComment = (String) ownershipMap.get("ownershipComment");

            DomainAccess.createObjectOwnership(context, experimentProjectSpaceId, organizationName, projectName, access, ownershipComment);
        }
    }

    /**
     * Returns person name → {"access": value} for ownership entries whose isPersonOwnership flag
     * equals "TRUE", ignoring case. Organization and project entries are skipped. If a person
     * appears twice, the later entry wins.
     */
    public Map getProjectOwnershipVector (Context context, String strMasterProjectId) throws Exception
    {
    	Map projectOwnerShipVector = new HashMap ();
    	 List ownerShipVector = ProjectSpace.getOwnershipAccess(context,
    	                 strMasterProjectId);
    	 for (Iterator iterator = ownerShipVector.iterator(); iterator.hasNext();) {
             Map ownershipMap = (Map) iterator.next();
             String isPersonOwnership = (String) ownershipMap.get("isPersonOwnership");
             String personName = (String) ownershipMap.get("personName");
             String access = (String) ownershipMap.get("access");
             if ("TRUE".equalsIgnoreCase(isPersonOwnership)) {
            	 Map accessMap = new HashMap ();
            	 accessMap.put("access", access);
            	 projectOwnerShipVector.put(personName, accessMap);
             }

    	 }
          return projectOwnerShipVector;
    }

    /**
     * Connect new Experiment to the Master Project
     *
     * @param context The context object
     * @param masterProjectId the Project Id in MasterProject
     * @param experimentProjectSpaceId the newly created experiment Id
     * @throws Exception
     */
    private void connectWithMasterProject(Context context,
            String masterProjectId, String experimentProjectSpaceId)
            throws Exception {
        // Links the master (from side) to the experiment (to side) over the Experiment
        // relationship. This is the connection that SELECT_PARENT_TASK_ID and SELECT_EXPERIMENT_ID
        // read back.
        DomainRelationship.connect(context,masterProjectId, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,experimentProjectSpaceId, true);
    }

    /**
     * Connect the sub experiment to its parent using subtask relationship
     *
     * @param context The context object
     * @param parent the parent object
     * @param child the child object
     * @param relAtrrMap contains the relationship attributes
     * @throws Exception
     */
    private static void connectSubExperiment(Context context, DomainObject parent,
            DomainObject child, Map relAtrrMap)
            throws Exception {
        // Parent is on the from side and child on the to side. In cloneMasterProjectWBSStructure
        // the map carries the WBS number and Sequence Order copied from the master's own Subtask
        // connection.
        DomainRelationship domainRelationship = DomainRelationship.connect(context,
                parent,
                ProgramCentralConstants.RELATIONSHIP_SUBTASK,
                child);
        if (relAtrrMap != null)
            domainRelationship.setAttributeValues(context, relAtrrMap);
    }

    /**
     * Create Task, connect it to its parent and set all attributes
     *
     * @param context The context object
     * @param type Task type
     * @param name Task name
     * @param policy Task policy
     * @param parentTask the parent Task
     * @param attrMap contains all attributes
     * @param relAtrrMap contains all relationship attributes
     * @param description Task description
     * @param vault Task vault
     * @throws Exception
     */
    private void createAndConnectTask(Context context, String type, String name, String policy, DomainObject parentTask,
            Map attrMap, Map relAtrrMap, String description, String vault)
            throws Exception {
        // Creates the object under parentTask over Subtask through this instance. A fresh value
        // from getUniqueName goes with the copied type and name, so the copy does not collide with
        // the master task that has the same type and name.
        DomainRelationship relationship = createAndConnect(context, type, name, getUniqueName(""), policy, vault,
                ProgramCentralConstants.RELATIONSHIP_SUBTASK, parentTask,true);
        // The new task is connected from the same project access list object as its parent. No
        // access-list link is made when the parent has none.
        DomainObject palObj = getPALObject(context, parentTask);
        if (palObj != null) {
            DomainRelationship.connect(context, palObj,
                    RELATIONSHIP_PROJECT_ACCESS_KEY, this);
        }
        if (relAtrrMap != null)
            relationship.setAttributeValues(context, relAtrrMap);
        // Attribute values and description are written onto this instance, which now stands for
        // the new task.
        if (attrMap != null)
            setAttributeValues(context, attrMap);
        if (description != null)
            setDescription(context, description);
    }

    /**
     * Returns the project access list object reached from a task, or failing that from a project.
     * An empty string or the literal "null" counts as absent. When neither path yields an id the
     * result is null.
     */
    private DomainObject getPALObject(Context context, DomainObject object ) throws Exception
    {
    	DomainObject palObj = null;
    	String relationshipId = "";

        StringList layoutSelectList = new StringList();
        layoutSelectList.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
        layoutSelectList.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
        Map objectInfo = object.getInfo(context,
                layoutSelectList);
        relationshipId = (String) objectInfo.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
               if ( relationshipId == null || "".equals(relationshipId) || "null".equals(relationshipId))
                relationshipId = (String) objectInfo.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);

               if (relationshipId!= null && !"".equals(relationshipId) && !"null".equals(relationshipId))
                palObj = DomainObject.newInstance(context, relationshipId);

        return palObj;
    }
    /**
     * get all Tasks that are related to the passed Task
     *
     * @param context The context object
     * @param masterProjectId the MasterProject Id
     * @return MapList
     * @throws Exception
     */
    private static MapList getSubTaskList(Context context, String masterProjectId)
            throws Exception {
        // Wraps the root id in a Task to read its subtree. Each row carries SELECT_LEVEL and the
        // Subtask relationship values. cloneMasterProjectWBSStructure relies on rows coming parent
        // before children.
        com.calnera.apps.common.Task task = (com.calnera.apps.common.Task) DomainObject.newInstance(context, TYPE_TASK);
        task.setId(masterProjectId);
        // From a task, follows the Project Access Key back to its access list and on to the owning
        // project. This gives that project's id and Schedule From value.
        String SELECT_PROJECT_ACCESS_LIST_ID="to["+ ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from[" +ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.id";
        String SELECT_PROJECT_ACCESS_LIST_SCHEDULE_FROM="to["+ ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from[" +ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.attribute[Schedule From].value";

        StringList taskSelectStmts = new StringList();
        taskSelectStmts.add(SELECT_ID);
        taskSelectStmts.add(SELECT_TYPE);
        taskSelectStmts.add(SELECT_NAME);
        taskSelectStmts.add(SELECT_POLICY);
        taskSelectStmts.add(SELECT_DESCRIPTION);
        taskSelectStmts.add(SELECT_VAULT);
        taskSelectStmts.add(SELECT_CURRENT);
        taskSelectStmts.add(SELECT_OWNER);
        taskSelectStmts.add(SELECT_PREDECESSOR_IDS);
        taskSelectStmts.add(SELECT_PREDECESSOR_ID);
        taskSelectStmts.add(SELECT_PREDECESSOR_TYPES);
        taskSelectStmts.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        taskSelectStmts.add(SELECT_PREDECESSOR_LAG_TIMES);
        taskSelectStmts.add(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
        taskSelectStmts.add("to[Dependency].attribute[Lag Time].value");
        taskSelectStmts.add("to[Dependency].attribute[Dependency Type]");
        // For dependency partners: the owning projects of tasks on the other end of outgoing
        // connections, and the owning projects and Schedule From of tasks on the from side of
        // incoming ones. When several connections exist, these lists are index-aligned.
        taskSelectStmts.add("from[Dependency].to."+SELECT_PROJECT_ACCESS_LIST_ID);
        taskSelectStmts.add("to[Dependency].from."+SELECT_PROJECT_ACCESS_LIST_ID);
        taskSelectStmts.add("to[Dependency].from."+SELECT_PROJECT_ACCESS_LIST_SCHEDULE_FROM);

        // The parent id is requested only when the root itself is an Experiment.
        if (task.getType(context).equals(ProgramCentralConstants.TYPE_EXPERIMENT)) {
            taskSelectStmts.add(SELECT_PARENT_TASK_ID);
        }
        StringList taskRelSelectStmts = new StringList();
        taskRelSelectStmts.add(SubtaskRelationship.SELECT_TASK_WBS);
        taskRelSelectStmts.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

        MapList masterProjectTaskList = com.calnera.apps.common.Task.getTasks(context, task, 0, taskSelectStmts, taskRelSelectStmts);
        return masterProjectTaskList;
    }

    /**
     * clone the project tasks structure of Master project in the Experiment Project
     *
     * @param context The context object
     * @param experimentProjectSpaceId the assigned Experiment Project Id
     * @param masterProjectId the Master Project Id
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void cloneMasterProjectWBSStructure(Context context, String experimentProjectSpaceId, String masterProjectId)
            throws Exception {
    	DomainObject experimentObject = DomainObject.newInstance(context,experimentProjectSpaceId);
    	DomainObject dobj = DomainObject.newInstance(context, masterProjectId);
        boolean isFinish=false;
        MapList taskList = getSubTaskList(context, masterProjectId);
        // A master scheduled from its finish date takes a different dependency path below:
        // cross-project predecessors are connected directly by addDependency and are not mapped to
        // themselves.
        String masterScheduleFrom =dobj.getInfo(context,"attribute[Schedule From].value");
        if("Project Finish Date".equalsIgnoreCase(masterScheduleFrom))
			isFinish=true;
        String SELECT_PROJECT_ACCESS_LIST_ID="to["+ ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from[" +ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.id";
        String SELECT_PROJECT_ACCESS_LIST_SCHEDULE_FROM="to["+ ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from[" +ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.attribute[Schedule From].value";


        String level = "";
        // This map is reused for every row. Both keys are overwritten each time, so no value leaks
        // from one row to the next.
        Map relAtrrMap = new HashMap(2);
        // Level string → the most recent copy created at that level. Rows come parent before
        // children, so the latest entry at level n-1 is the parent of a row at level n. For levels
        // 1, 2, 2, 1, 2, the fifth row attaches to the fourth row's copy.
        Map levelVsTaskObj = new HashMap();
        levelVsTaskObj.put(LEVEL, experimentObject);
        // Master task id → copy id. cloneDependency translates both ends of each dependency
        // through this map. Some predecessor ids are mapped to themselves below.
        Map origianlIdvsNewObjId = new HashMap();
        if (taskList != null && !taskList.isEmpty()) {
            StringList levelList = new StringList();
            MapList toBeUpdateTaskList = new MapList();
            for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
                Map taskMap = (Map) iterator.next();
                level = (String) taskMap.get(DomainConstants.SELECT_LEVEL);
                // For a level-1 row this looks up "0", the experiment root stored above.
                DomainObject parentObj = (DomainObject) levelVsTaskObj.get(String.valueOf((Integer.parseInt(level) - 1)));

                MapList predecessorList = new MapList();
                if (!levelList.contains(level))
                    levelList.addElement(level);

                String id = (String) taskMap.get(SELECT_ID);
                String type = (String) taskMap.get(SELECT_TYPE);
                String name = (String) taskMap.get(SELECT_NAME);
                String description = (String) taskMap.get(SELECT_DESCRIPTION);
                String policy = (String) taskMap.get(SELECT_POLICY);
                String vault = (String) taskMap.get(SELECT_VAULT);
                String currentState = (String) taskMap.get(SELECT_CURRENT);
                String seqOrder = (String) taskMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                String taskWBS = (String) taskMap.get(SubtaskRelationship.SELECT_TASK_WBS);
                String owner = (String) taskMap.get(SELECT_OWNER);
                String estimatedDurationInputUnit = (String) taskMap.get(SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
                // One predecessor comes back as a String and several as a StringList. Both shapes
                // are handled further down.
                Object predecessors = taskMap.get(SELECT_PREDECESSOR_IDS);

                // The copy sits at the same WBS number and sequence position as the master task
                // does under its own parent.
                relAtrrMap.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, taskWBS);
                relAtrrMap.put(ATTRIBUTE_SEQUENCE_ORDER, seqOrder);
                DomainObject idDomainObject = DomainObject.newInstance(context,id);
                Map attrMap = idDomainObject.getAttributeMap(context, true);

                // When that suite is registered, four attributes are dropped from the copied map,
                // so the copy does not receive the master's values for them.
                if (Boolean.valueOf((boolean) FrameworkUtil.isSuiteRegistered(context,"appVersionEffectivityFramework",false,null,null)))
				{

					  String schemaMilestoneDate =
							        PropertyUtil.getSchemaProperty(context, "attribute_MilestoneDate");
					  if(attrMap.containsKey(schemaMilestoneDate))
						  {
						  attrMap.remove(schemaMilestoneDate);
						  }
					  if(attrMap.containsKey(ATTRIBUTE_DERIVATION_LEVEL))
					  {
					  attrMap.remove(ATTRIBUTE_DERIVATION_LEVEL);
					  }
					  if(attrMap.containsKey(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX))
					  {
					  attrMap.remove(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);
					  }
					  if(attrMap.containsKey(ATTRIBUTE_NODE_INDEX))
					  {
					  attrMap.remove(ATTRIBUTE_NODE_INDEX);
					  }
				}

               // Percent complete is saved and set to "0" for creation. updateNewTask writes the
               // saved value back later, together with the state.
               String percentValue = (String)attrMap.get(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE);
               attrMap.put(ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE, "0");
               // The stored duration is in seconds. It is converted to the master's input unit and
               // written as value, space and unit, for example "2.0 h" when the conversion returns
               // 2.0 for unit h.
               double durationInSeconds = Double.parseDouble(attrMap.get(ATTRIBUTE_TASK_ESTIMATED_DURATION).toString());
               double duration = getDenormalizedDuration(context, durationInSeconds, estimatedDurationInputUnit);
               attrMap.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, duration + " " + estimatedDurationInputUnit);
               Experiment experiment = new Experiment();
               String experimentProjectId = "";

               // Project-kind rows are sub-projects. Each becomes its own Experiment, keeps its
               // name (false), hangs under the current parent over Subtask and is linked back to
               // the master sub-project.
               if (idDomainObject.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE)) {
            	       ProjectSpace newProject = experiment.createExperiment(context, id, taskMap, false);
                    experimentProjectId = newProject.getId(context);
                    connectSubExperiment(context, parentObj, newProject, relAtrrMap);
                    connectWithParentTask(context, id, experimentProjectId);
                    String originator = updateOwner(context, experimentProjectId, owner);
					attrMap.put(DomainConstants.ATTRIBUTE_ORIGINATOR, originator);
                    newProject.setAttributeValues(context, attrMap);
                    origianlIdvsNewObjId.put(id, experimentProjectId);
                    // Later rows one level deeper attach to this new sub-project copy.
                    levelVsTaskObj.put(level, newProject);
               } else {
            	   // Convert any Estimated Duration Keyword value to blank, since all attribute values at task creation time are persisted to the Schedule attributes
            	   String estimatedDurationKeyword = (String)attrMap.get(com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
            	   // The keyword is cleared whenever it is null or non-empty, so the copy never
            	   // carries an estimated duration keyword.
            	   if(estimatedDurationKeyword==null || estimatedDurationKeyword.isEmpty()==false){
            		   attrMap.put(com.calnera.apps.common.Task.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, "");
            	   }

                    // experiment first holds the master task id. After createAndConnectTask the
                    // code treats experiment.getId as the new task's id and records that id as the
                    // copy.
                    experiment.setId(id);
                    experiment.createAndConnectTask(context, type, name, policy, parentObj, attrMap, relAtrrMap, description, vault);
                    experimentProjectId = experiment.getId(context);
                	String originator = updateOwner(context, experimentProjectId, owner);
					attrMap.put(DomainConstants.ATTRIBUTE_ORIGINATOR, originator);
					// Attributes are written a second time so the Originator value from
					// updateOwner is included.
					experiment.setAttributeValues(context, attrMap);

                    connectWithParentTask(context, id, experimentProjectId);
                    int ct =0;

                    // predecessorIds holds this task's predecessor ids, predecessorProjectIds the ids
                    // of the projects owning those predecessors, and predecessorScheduleFrom those
                    // projects' Schedule From values. With several predecessors the three selects are
                    // parallel lists indexed alike. With one predecessor they are plain strings.
                    Object predecessorIds = taskMap.get(SELECT_PREDECESSOR_ID);
                    Object predecessorProjectIds = taskMap.get("to[Dependency].from."+SELECT_PROJECT_ACCESS_LIST_ID);
                    Object predecessorScheduleFrom = taskMap.get("to[Dependency].from."+SELECT_PROJECT_ACCESS_LIST_SCHEDULE_FROM);
                  // Applies only when the master is scheduled from its finish date. A predecessor
                  // that lives in another project, whose own Schedule From is also "Project Finish
                  // Date", gets its incoming Dependency reproduced onto the copy here.
                  // Predecessors inside the master are left to cloneDependency.
                  if(isFinish && predecessorIds!=null)
                     {
                    	if (predecessorIds instanceof StringList)
                    	{
                    		HashMap sucMap= null;
                    		StringList listIds =(StringList)predecessorIds;
                    		StringList projectIds = (StringList)predecessorProjectIds;
                    		StringList depType = (StringList)taskMap.get("to[Dependency].attribute[Dependency Type]");
                    		StringList lagTime = (StringList)taskMap.get("to[Dependency].attribute[Lag Time].value");
                    		StringList projList=(StringList)predecessorScheduleFrom;
                    		for(int i=0;i<listIds.size();i++)
                    		{
                            	// The i-th project id and Schedule From belong to the i-th
                            	// predecessor. For example, if predecessor 2 lives in project B
                            	// and B schedules from its finish date, ct becomes 1 and a map is
                            	// added. A predecessor owned by the master root gives nothing.
                            	String sucProjectId=(String)projectIds.get(i);
                            	if("Project Finish Date".equalsIgnoreCase((String)projList.get(i)))
                    			ct=1;
                            	else
                            		ct=0;
                               if(!masterProjectId.equals(sucProjectId)&& ct==1)
                               {
                               sucMap =new HashMap();
                               sucMap.put("MasterProjectTaskId", id);
                               sucMap.put("ExperimentTaskId", experimentProjectId);
                               // The key is named SuccessorTaskId but holds the from-side task of
                               // the incoming Dependency. addDependency connects from it to the
                               // copy.
                               sucMap.put("SuccessorTaskId", listIds.get(i));
                               sucMap.put("DependencyType", depType.get(i));
                               sucMap.put("DependencyLagTime", lagTime.get(i));
                               predecessorList.add(sucMap);
                               }
                            }
                    	}
                    	else
                    	{
                    		// Single-predecessor form of the same test. Here every select value is
                    		// a plain String, not a list.
                    		if(!(masterProjectId.equals(predecessorProjectIds))&& "Project Finish Date".equalsIgnoreCase((String)predecessorScheduleFrom))//checks for Dependency with another project
                    		{
                            HashMap sucMap =new HashMap();
                            String scdPrjTaskId=(String) predecessorIds;
                            sucMap.put("MasterProjectTaskId", id);
  		                    sucMap.put("ExperimentTaskId", experimentProjectId);
		                    sucMap.put("SuccessorTaskId", scdPrjTaskId);
		                    sucMap.put("DependencyType", (String)taskMap.get("to[Dependency].attribute[Dependency Type]"));
 		                    sucMap.put("DependencyLagTime", (String)taskMap.get("to[Dependency].attribute[Lag Time].value"));
		                    predecessorList.add(sucMap);
		                 }
		            }
	               if(!predecessorList.isEmpty())
	                   addDependency(context, predecessorList);
	            }
                   // Mapping is recorded after creation. A later row whose predecessor is this
                   // task then translates it to the copy.
                   origianlIdvsNewObjId.put(id,experimentProjectId);
                    // In start-date mode a predecessor not yet seen is mapped to itself, so the
                    // copy keeps depending on the original object. If that predecessor is a master
                    // task that comes later, its own row overwrites the entry with its copy. In
                    // finish-date mode no self-mapping is made.
                    if (predecessors != null) {
                    	if (predecessors instanceof StringList)
                    	{
                    		StringList listIds =(StringList)predecessors;
                    		for(int i=0;i<listIds.size();i++)
                    		{
                               String predecessorId = (String)listIds.get(i);
                                 if(!origianlIdvsNewObjId.containsKey(predecessorId))
                                 {
                                 if(!isFinish)
                                 origianlIdvsNewObjId.put(predecessorId, predecessorId);
                                 }
                           }
                    	}
                    	else
                    	{
                    		String predecessorId = (String) predecessors;
                    		if(!origianlIdvsNewObjId.containsKey(predecessorId))
                            // predecessor not processed yet, so map it to itself
                            {
                                if(!isFinish)
                                origianlIdvsNewObjId.put(predecessorId, predecessorId);
                            }
                    	}

                    }
                    // Deeper rows that follow attach to this new task.
                    levelVsTaskObj.put(level, experiment);
                }
               // Per-row data for updateNewTask: the new id, level, master state, saved percent
               // complete, type and policy.
               HashMap workMap =new HashMap();
                workMap.put(DomainConstants.SELECT_LEVEL, level);
                workMap.put(NEW_TASK_ID, experimentProjectId);
                workMap.put("state", currentState);
                workMap.put(PERCENT_VALUES, percentValue);
                workMap.put(SELECT_TYPE, type);
                workMap.put(SELECT_POLICY, policy);
                toBeUpdateTaskList.add(workMap);
            }
            // Dependencies are cloned only after every row is mapped, so links to tasks that
            // appear later in the list also resolve. States are restored last.
            cloneDependency(context, taskList, origianlIdvsNewObjId);
            updateNewTask(context, toBeUpdateTaskList);
        }

    }

    /**
     * Connects the master task with its experiment copy, as the user agent when
     * the context user has no read access to the master task
     *
     * @param context The context object
     * @param masterTaskId MasterProject task Id
     * @param targetProjectSpaceId the Experiment task Id
     * @throws Exception
     */
    private static void connectWithParentTask(Context context,
            String masterTaskId, String targetProjectSpaceId)
            throws Exception {
        // The id is wrapped only to run the access check. The connection is made from the master
        // task to the copy either way.
        ProjectSpace experimentProjectSpace = new Experiment(masterTaskId);

        if (experimentProjectSpace.checkAccess(context, (short) 1)) {
            DomainRelationship.connect(context, masterTaskId,
                    ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,
                    targetProjectSpaceId, true);
        } else {
        	// When the check fails, the same connection is made as the user agent. The finally
        	// block restores the caller's context even if the connect throws.
        	try{
                ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                DomainRelationship.connect(context, masterTaskId,
                        ProgramCentralConstants.RELATIONSHIP_EXPERIMENT,
                        targetProjectSpaceId, true);
            } finally {
                ContextUtil.popContext(context);
            }
         }

    }

    /**
     * Add Task Assignees
     *
     * @param context The context object
     * @param masterTaskId original task
     * @param experimentTaskId the assigned Experiment Task Id
     * @throws Exception
     */
    private static void addAssignee(Context context, String masterTaskId, String experimentTaskId)
            throws Exception {
        // Copies every Assigned Tasks connection of the master task onto the experiment task. Each
        // connection is recreated from the same person with the same percent allocation, assigned
        // date and assignee role. attrMap is reused, and all three keys are overwritten each time.
        MapList assignees = getTaskAssignee(context, masterTaskId);
        Map attrMap = new HashMap();
        for (int i = 0; i < assignees.size(); i++) {
            Map assignee = (Map) assignees.get(i);
            String id = (String) assignee.get(DomainConstants.SELECT_ID);
            String percentAllocation = (String) assignee.get(SELECT_PERCENT_ALLOCATION);
            String assignedDate = (String) assignee.get(SELECT_ASSIGNED_DATE);
            String assigneeRole = (String) assignee.get(SELECT_ASSIGNEE_ROLE);

            attrMap.put(ProgramCentralConstants.ATTRIBUTE_PERCENT_ALLOCATION, percentAllocation);
            attrMap.put(ATTRIBUTE_ASSIGNED_DATE, assignedDate);
            attrMap.put(ATTRIBUTE_ASSIGNEE_ROLE, assigneeRole);
            if (attrMap != null) {
                DomainObject domainObject = DomainObject.newInstance(context, experimentTaskId);
                DomainRelationship newRel = DomainRelationship.connect(context,
                        DomainObject.newInstance(context, id),
                        ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS,
                        domainObject);
                newRel.setAttributeValues(context, attrMap);

            }
        }
    }

    /**
     * Reads the master task's assignees together with the id and three attribute values of each
     * Assigned Tasks connection.
     */
    private static MapList getTaskAssignee(Context context, String masterTaskId)
            throws Exception {
        MapList assigneeList = new MapList();

        StringList objSelects = new StringList(2);
        objSelects.add(DomainConstants.SELECT_ID);
        objSelects.add(DomainConstants.SELECT_NAME);

        StringList relSelects = new StringList(4);
        relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
        relSelects.add(SELECT_PERCENT_ALLOCATION);
        relSelects.add(SELECT_ASSIGNED_DATE);
        relSelects.add(SELECT_ASSIGNEE_ROLE);

        com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
        task.setId(masterTaskId);

        assigneeList = task.getAssignees(context, objSelects, relSelects, null);

        return assigneeList;
    }

    /**
     * update Task Status and Attribute
     *
     * @param context The context object
     * @param projectTaskStateList the new tasks with their level, state, percent complete, type and policy
     * @throws Exception
     */
    private static void updateNewTask(Context context, MapList projectTaskStateList)
            throws Exception {
        // Deepest levels come first, so every task has its state set before the tasks above it.
        projectTaskStateList.sort(DomainConstants.SELECT_LEVEL, "descending", "integer");


        for (Iterator iterator = projectTaskStateList.iterator(); iterator.hasNext();) {
            Map iterationMap = (Map) iterator.next();

            String taskId = (String) iterationMap.get(NEW_TASK_ID);
            String state = (String) iterationMap.get("state");
            String percentValue = (String) iterationMap.get(PERCENT_VALUES);
            String type = (String) iterationMap.get(SELECT_TYPE);
            String policy = (String) iterationMap.get(SELECT_POLICY);

            // Rows without a new id are skipped.
            if (ProgramCentralUtil.isNotNullString(taskId)) {
                DomainObject newTask = DomainObject.newInstance(context, taskId);
                // Restores the master's percent complete before the state is applied.
                newTask.setAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_PERCENT_COMPLETE, percentValue);
                // A completed gate under the project review policy is not moved with setState. The
                // project policy change sequence is invoked for it with switch "Approve" and the
                // description shown. Every other task is simply set to the master's state.
                if(type.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE) && state.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)
                		&& ProgramCentralConstants.POLICY_PROJECT_REVIEW.equals(policy)){
                	Map requestMap=new HashMap();
                	Map formMap=new HashMap();
                	Map paramMap=new HashMap();
                	Map programMap=new HashMap();
                	requestMap.put("objectId", taskId);
                	requestMap.put("switch","Approve");
                	formMap.put("requestMap", requestMap);
                	paramMap.put("Description", "Approved Or ConditionallyApproved");
                	programMap.put("formMap", formMap);
                	programMap.put("paramMap", paramMap);
                	JPO.invoke(context,"emxProjectHoldAndCancel",null,"projectPolicyChangeSequence", JPO.packArgs(programMap),null);

                }else{
                	newTask.setState(context, state);
                }
            }
        }
    }

    /**
     * clone dependency
     *
     * @param context The context object
     * @param taskList the task list
     * @param originaltaskList maps original task ids to new task ids
     * @throws Exception
     */
    @SuppressWarnings({"unchecked", "unused"})
    private static void cloneDependency(Context context, MapList taskList, Map originaltaskList)
            throws Exception {

        // Naming is inverted: "successor" variables hold the ids from SELECT_PREDECESSOR_IDS, and
        // predecessorId is the row's own task. The row's task and each listed id are both
        // translated through the map, and a connection is made between the two copies.
        for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
            Map taskMap = (Map) iterator.next();
            Object successorIds = taskMap.get(SELECT_PREDECESSOR_IDS);

            // Rows with no listed ids, or whose own task has no mapped copy, are skipped.
            if (successorIds == null)
                continue;

            String predecessorId = (String) taskMap.get(DomainConstants.SELECT_ID);
            String dependantTaskId = (String) originaltaskList.get(predecessorId);
            if (ProgramCentralUtil.isNullString(dependantTaskId))
                continue;

            Object successorTypes = taskMap.get(SELECT_PREDECESSOR_TYPES);
            Object durationKeyword = null;
            Object lagTimes = taskMap.get(SELECT_PREDECESSOR_LAG_TIMES);

            List successorIdsList = null;
            List successorTypesList = null;
            List lagTimesList = null;

            // A single value comes back as a String. It is wrapped into one-element lists so the
            // loop treats both shapes alike. With several values, the three lists are
            // index-aligned.
            if (successorIds instanceof String)
            {
                successorIdsList = new ArrayList(1);
                successorIdsList.add(successorIds);

                successorTypesList = new ArrayList(1);
                successorTypesList.add(successorTypes);

                lagTimesList = new ArrayList(1);
                lagTimesList.add(lagTimes);
            }
            else
            {
                successorIdsList = (List)successorIds;
                successorTypesList = (List)successorTypes;
                lagTimesList = (List)lagTimes;
            }

            for (int i=0; i < successorIdsList.size(); i++)
            {
                String successorId = (String)successorIdsList.get(i);
                String type = (String)successorTypesList.get(i);
                String lagTime = (String)lagTimesList.get(i);
                String newSuccessorId = (String)originaltaskList.get(successorId);

                // connect the dependency with its type and lag time
                if (!ProgramCentralUtil.isNullString(newSuccessorId)){
                    // Placeholders bind in array order: $1 the row's copy, $2 the Dependency
                    // relationship, $3 the translated partner, then the dependency type and lag
                    // time as attribute name and value pairs.
                    String command = "connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7";
                	MqlUtil.mqlCommand(context, command, new String[]{dependantTaskId, RELATIONSHIP_DEPENDENCY, newSuccessorId, ATTRIBUTE_DEPENDENCY_TYPE, type, DependencyRelationship.ATTRIBUTE_LAG_TIME, lagTime});
            		}
           }
       }
    }

    /**
    * Returns the ids of other projects whose tasks are predecessors of
    * tasks of the given project
    * @param context
    * @param strProjectId
    * @return
    * @throws Exception
    */
    private static StringList hasDependency(Context context, String strProjectId) throws Exception {
       // Collects the from-side ids of every incoming Dependency across the project's tasks and
       // looks up the project owning each one. Ids of projects other than strProjectId are
       // returned. A project appears once per linking dependency, so ids may repeat.
       StringList list = new StringList();

       MapList tasks = getSubTaskList(context, strProjectId);

       StringList axisIds = new StringList();

       for(int i=0; i<tasks.size(); i++){
           Map task = (Map)tasks.get(i);
           Object predConnectionIds = task.get(SELECT_PREDECESSOR_ID);
           if(predConnectionIds instanceof StringList){
                StringList strPredConnectionIds = (StringList) predConnectionIds;
                for(int p=0; p<strPredConnectionIds.size(); p++){
                    String strPredConnectionId = (String)strPredConnectionIds.get(p);
                    axisIds.addElement(strPredConnectionId) ;
                }
           }
           else if (predConnectionIds != null){
                String strPredConnectionId = (String)predConnectionIds;
                axisIds.addElement(strPredConnectionId);
           }
       }

       String strAxisIds[] = new String[axisIds.size()];
       for(int a=0; a<axisIds.size(); a++){
           String axisId = (String)axisIds.get(a);
           strAxisIds[a] = axisId;
       }

       StringList strList = new StringList();
       strList.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);

       MapList projects = DomainObject.getInfo(context, strAxisIds, strList);
       for(int i=0; i<projects.size(); i++){
           Map project = (Map)projects.get(i);
           String projectId = (String)project.get(ProgramCentralConstants.SELECT_PROJECT_ID);
           if(projectId != null && !strProjectId.equals(projectId)){
               list.addElement(projectId);
           }
       }

       return list;
    }

    /**
     * Delete Experiment Project and sub-tasks of the Experiment Project (perform disconnect of relationship as well)
     *
     * @param context The context object
     * @param projectId the experiment project id
     * @throws MatrixException
     */
    public void delete(Context context, String projectId)
            throws Exception {
        // One Task wrapper is reused, and setId rebinds it for each dependent project in the loop
        // below.
        Task ptsTask = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
        try {
            ContextUtil.startTransaction(context, true);
            DomainObject expProject = DomainObject.newInstance(context, projectId);
            // Reads the experiment's own state and owner through the master-info helper.
            Map masterProjectInfo = getMasterProjectInfo(context, projectId);
            String current = (String)masterProjectInfo.get(SELECT_CURRENT);
            String owner = (String)masterProjectInfo.get(SELECT_OWNER);
            // A complete experiment is first moved back to review before its tasks are deleted.
            if(current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE))
            	expProject.setState(context, ProgramCentralConstants.STATE_PROJECT_SPACE_REVIEW);
            // Cross-project dependencies must be read before the tasks go, because deleting them
            // removes the Dependency connections this relies on.
            StringList sl = hasDependency(context, projectId);
            deleteExperimentWBSStructure(context, projectId);
            // Uses the state read at the start. A Complete experiment goes Complete → Review above
            // and then Review → Create here. One already in Create is left alone.
            if(! current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE))
            	expProject.setState(context, ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE);
            // The object delete runs under the pushed user context, which the finally block always
            // pops.
            try {
                ProgramCentralUtil.pushUserContext(context);
                expProject.deleteObject(context);
            } finally {
                ProgramCentralUtil.popUserContext(context);
            }
            // Every other project that had a task depending into this experiment is re-sequenced
            // and rolled up. A project listed twice is processed twice.
            for (int i=0; i<sl.size(); i++){
                String strId = (String)sl.get(i);
                ptsTask.setId(strId);
                ptsTask.reSequence(context, strId);
                ptsTask.rollupAndSave(context);
            }
           ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new MatrixException(ex);
        }
    }

    /**
     * Delete Task and sub-tasks of the Task (perform disconnect of relationship as well)
     *
     * @param context The context object
     * @param objectId
     * @throws MatrixException
     */
    private void deleteExperimentWBSStructure(Context context, String objectId)
       throws Exception {
       // Sorted deepest first, so oids lists children before their parents when handed to delete.
       MapList subTaskList = getSubTaskList(context, objectId);
       subTaskList.sort(DomainConstants.SELECT_LEVEL,"descending","integer");
       String[] oids = null;
       boolean isAdmin = true;
       if (subTaskList != null && !subTaskList.isEmpty()) {
         oids = new String[subTaskList.size()];
         for (int i = 0; i < subTaskList.size(); i++) {
           Map taskMap = (Map) subTaskList.get(i);
           String id = (String) taskMap.get(SELECT_ID);
           String current = (String) taskMap.get(SELECT_CURRENT);
           String type = (String) taskMap.get(SELECT_TYPE);
           String policy = (String)taskMap.get(SELECT_POLICY);
           if (type.equalsIgnoreCase(ProgramCentralConstants.TYPE_EXPERIMENT))
           {
        	   // isAdmin stays true only while the user may modify every nested Experiment row
        	   // checked. Once one check fails it stays false, and the delete runs as the user
        	   // agent.
        	   if(isAdmin)
        		   isAdmin = ProgramCentralUtil.hasAccessToModifyProject(context, id);
           }
           DomainObject idDomainObject = DomainObject.newInstance(context,id);
           // Each task not yet in Create is moved back to Create. A completed gate or milestone
           // under the project review policy is first demoted as the user agent, and then setState
           // runs again in the caller's context.
           if (!current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_CREATE))
           {
    	   if((type.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE) || type.equalsIgnoreCase(ProgramCentralConstants.TYPE_MILESTONE)) && policy.equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_REVIEW)
        		   &&(current.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)))
        	   { try{
        		   ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
				   idDomainObject.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
			   }finally {
	                ContextUtil.popContext(context);
	              }
        	   }
             idDomainObject.setState(context,
                                     ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
          }
             // Every row's id is collected, whatever its type or state.
             oids[i] = id;
          }
          com.calnera.apps.common.Task task = new com.calnera.apps.common.Task(
              objectId);
         if(isAdmin)
          task.delete(context, oids);
         else
         {
          try{
            ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
            task.delete(context, oids);
          } finally {
            ContextUtil.popContext(context);
          }
         }
        }
    }

    /**
     * Get task information
     *
     * @param context The context object
     * @param objectId Task to get info for
     * @throws Exception
     */
    private static Map getTaskInfo(Context context, String objectId)
            throws Exception {

        StringList selectList = new StringList();
        selectList.add(SELECT_ID);
        selectList.add(SELECT_TYPE);
        selectList.add(SELECT_NAME);
        selectList.add(SELECT_POLICY);
        selectList.add(SELECT_DESCRIPTION);
        selectList.add(SELECT_VAULT);
        selectList.add(SELECT_CURRENT);
        selectList.add(SELECT_PREDECESSOR_IDS);
        selectList.add(SELECT_PREDECESSOR_TYPES);
        selectList.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
        selectList.add(SELECT_PREDECESSOR_LAG_TIMES);
        selectList.add(ProgramCentralConstants.SELECT_PROJECT_TYPE);
        selectList.add(SELECT_PARENT_TASK_ID);

        DomainObject object = DomainObject.newInstance(context, objectId);
        Map taskInfo = object.getInfo(context, selectList);
        return taskInfo;
    }

    public static MapList getSubTasksList(Context context, String masterTaskId) throws Exception
    {
    	return getSubTaskList(context, masterTaskId);
    }
    /**
     * Clone WBS Tasks on clone operation
     *
     * @param context The context object
     * @param objectId Id of the target object
     * @param relId relationship whose sequence order places the clone
     * @return id of cloned Task
     * @throws MatrixException
     */
    public String cloneWBSTask(Context context, String objectId,
                                                String relId)
             throws Exception {

         // This instance is the task being cloned. objectId is the target parent, and relId is a
         // relationship whose Sequence Order decides where the clone goes among the target's
         // children.
         String clonedTaskId = "";
         MapList subTaskList = new MapList();
         String cloneTaskName = "";
         try {
        	 com.calnera.apps.common.Task origTask = new com.calnera.apps.common.Task(objectId);

        	 String originalTaskId = getId(context);
             DomainObject originalTask = DomainObject.newInstance(context,originalTaskId);
             DomainObject target = DomainObject.newInstance(context,objectId);

             // The clone's attributes are copied from the original task.
             Map targetAttributeMap = originalTask.getAttributeMap(context, true);

             Map originalTaskInfo = getTaskInfo(context, originalTaskId);
             String clonedTaskId1 = (String) originalTaskInfo.get(DomainConstants.SELECT_ID);
             String type = (String)originalTaskInfo.get(SELECT_TYPE);
             String name = (String)originalTaskInfo.get(SELECT_NAME);
             String description = (String)originalTaskInfo.get(SELECT_DESCRIPTION);
             String policy = (String)originalTaskInfo.get(SELECT_POLICY);
             String vault = (String)originalTaskInfo.get(SELECT_VAULT);
             String currentState = (String)originalTaskInfo.get(SELECT_CURRENT);
             String parentTaskId = (String)originalTaskInfo.get(SELECT_PARENT_TASK_ID);

             String originalType = (String)originalTaskInfo.get(ProgramCentralConstants.SELECT_PROJECT_TYPE);
             // Predecessor ids are normalized to a list. scheduleFrom only carries the single id
             // while it is added.
             Object objProject = originalTaskInfo.get(SELECT_PREDECESSOR_IDS);
             StringList objProjectIdList=new StringList();
             String scheduleFrom="";
             if (objProject != null) {
            	 if (objProject instanceof StringList)
            		 objProjectIdList = (StringList)objProject;
            	 else {
            		 scheduleFrom = (String)objProject;
            		 objProjectIdList.add(scheduleFrom);
            	 }
             }
             MapList taskList;

             // Both branches read the target's children after the detach. With a parent present
             // the original's Subtask connection to that parent is removed first, as the inline
             // note says.
             if (ProgramCentralUtil.isNotNullString(parentTaskId)) {
                 // Need to detach the objectId from its parentTaskId before getSubTaskList will properly work
                 String parentRelId = DomainObject.newInstance(context, parentTaskId).getInfo(context, SELECT_PARENT_REL_ID);
                 String[] parentRelIds = {parentRelId};
                 com.calnera.apps.common.Task.disconnectTasks(context, parentRelIds, parentTaskId);

                 taskList = getSubTaskList(context, objectId);

             } else {
                 taskList = getSubTaskList(context, objectId);
             }
             // Sorted by sequence order. The map below then keys each child id by its sequence
             // order string, and a duplicate order keeps the later child.
             taskList.sort(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
             String relAttrSequenceOrder = (String)DomainRelationship.getAttributeMap(context, relId).get("Sequence Order");

             Map seqNum_id = new HashMap();
             for(int i=0; i< taskList.size(); i++){
                 Map task = (Map)taskList.get(i);
                 seqNum_id.put((String)task.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER),(String)task.get(DomainConstants.SELECT_ID));
             }

             // Finds the target child at the same sequence order as relId. If none matches, the
             // name stays empty and the original task itself is the reference for the next
             // sequence number.
             for(int i=0; i< taskList.size(); i++){
                 Map task = (Map)taskList.get(i);
                 String seqNum = (String)task.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
                 String id = (String)task.get(DomainConstants.SELECT_ID);
                 if(seqNum.equals(relAttrSequenceOrder))
                 {
                     cloneTaskName = id;
                     break;
                 }
             }

             Map mSeqWBS = null;
             Map attrMap=new HashMap();
             Experiment task = new Experiment();
             // Without a parent a new task is created under the target, with the next sequence and
             // WBS numbers and the original's attributes.
             if(ProgramCentralUtil.isNullString(parentTaskId)){

                 if (cloneTaskName.isEmpty()) {
                     mSeqWBS = Task.getNextSequenceInformation(context,origTask,originalTaskId);
                 } else {
                     mSeqWBS = Task.getNextSequenceInformation(context,origTask,cloneTaskName);
                 }

                 String seqNum = (String)mSeqWBS.get("SEQ_NUMBER");
                 String strWBS = (String)mSeqWBS.get("WBS_NUMBER");

                 attrMap.put(ATTRIBUTE_SEQUENCE_ORDER, seqNum);
                 attrMap.put(ATTRIBUTE_TASK_WBS, strWBS);

                 task.createAndConnectTask(context, type, name, policy, target, targetAttributeMap,
             		attrMap, description, vault);
                 clonedTaskId = task.getId(context);
             }
              // Connect subTask
             else{
                 // With a parent no task is created. The target is connected over Subtask to the
                 // parent with the computed numbers, and the parent id is returned as the clone.
                 // Failures here are printed and not rethrown.
                 DomainObject parentTask = DomainObject.newInstance(context, parentTaskId);
                  try {
                     if (cloneTaskName.isEmpty()) {
                         mSeqWBS = Task.getNextSequenceInformation(context,origTask,originalTaskId);
                     } else {
                         mSeqWBS = Task.getNextSequenceInformation(context,origTask,cloneTaskName);
                     }
                      String seqNum = (String)mSeqWBS.get("SEQ_NUMBER");
                     String strWBS = (String)mSeqWBS.get("WBS_NUMBER");

                     attrMap.put(ATTRIBUTE_SEQUENCE_ORDER, seqNum);
                     attrMap.put(ATTRIBUTE_TASK_WBS, strWBS);

                     DomainRelationship relationship = DomainRelationship.connect(context,target,
                          ProgramCentralConstants.RELATIONSHIP_SUBTASK,
                          parentTask);

                     relationship.setAttributeValues(context, attrMap);
                 } catch(Exception ex){
                	 ex.printStackTrace();
                 }
                 clonedTaskId = parentTaskId;
             }
             // Dependencies are cloned for the original row alone. The original maps to the clone,
             // and each predecessor maps to the target child at the same Sequence Order as the
             // predecessor's own Subtask connection. For example, a predecessor at order 3 maps to
             // the target child at order 3.
             MapList predecessorList = new MapList();
             predecessorList.add(originalTaskInfo);
             Map originaltaskList = new HashMap();
             originaltaskList.put(clonedTaskId1, clonedTaskId);
             if(objProjectIdList.size()>0){
            	 StringList selectList1 = new StringList();
            	 selectList1.addElement("to[Subtask].attribute[Sequence Order]");
            	 String objArray[] = new String[objProjectIdList.size()];
            	 for(int i=0;i<objProjectIdList.size();i++){        
            	 	objArray[i]=(String)objProjectIdList.get(i);
            	 }
            	 MapList objProjectMap = DomainObject.getInfo(context, objArray, selectList1);
            	 // Assumes getInfo returns rows in the same order as objArray, so row i belongs to
            	 // predecessor i.
            	 for(int i=0;i<objProjectMap.size();i++)//taskMap is a map containing key-value pairs
            	   {
            	   	Map taskMap = (Map)objProjectMap.get(i);
            	   	originaltaskList.put((String)objProjectIdList.get(i),(String)seqNum_id.get((String)taskMap.get("to[Subtask].attribute[Sequence Order]")));
            	   	
            	   }
            	 }
             // Parentless project originals are linked original → clone over Experiment. Other
             // parentless originals are linked clone → original. When a parent exists no such link
             // is made.
             if (originalType.equalsIgnoreCase(DomainConstants.TYPE_PROJECT_SPACE) && ProgramCentralUtil.isNullString(parentTaskId)) {
                 connectWithParentTask(context, originalTaskId, clonedTaskId);
             } else if(ProgramCentralUtil.isNullString(parentTaskId)) {
                 connectWithParentTask(context, clonedTaskId, originalTaskId);
             }
             cloneDependency(context, predecessorList, originaltaskList);


             // Rolls up the target parent, which origTask wraps.
             origTask.rollupAndSave(context);

         }catch(Exception e){
        	 e.printStackTrace();
      		throw new MatrixException(e);
      	}

         return clonedTaskId;

     }
    /**
     * This instance is the parent. Each id in existingId is copied into a new experiment that
     * keeps its source's name, and the copy is placed under the parent after otherTaskId.
     */
    public void addExistingProjectBelowOrAbove(Context context,String[] existingId , String otherTaskId)throws Exception {
    	try{
      	   com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
           String id = getId(context);
           task.setId(id);
        Experiment exp=new Experiment() ;

        DomainObject parent = DomainObject.newInstance(context,id);
        DomainObject child = DomainObject.newInstance(context);
		 Map originaltaskList = new HashMap();
        boolean isAutoNameGenerated=false;
        for(int i=0;i<existingId.length;i++)
          {
        	// exp is reused. create rebinds it through setId, so getObjectId returns the copy just
        	// made on every pass.
        	exp.create(context, existingId[i],isAutoNameGenerated);
        String objId=exp.getObjectId(context);
        // Sequence and WBS numbers are recomputed after each copy is connected, using the same
        // otherTaskId reference every time.
        Map mSeqWBS = Task.getNextSequenceInformation(context, task, otherTaskId);
        String seqNum = (String)mSeqWBS.get("SEQ_NUMBER");
        String strWBS = (String)mSeqWBS.get("WBS_NUMBER");
        Map attrMap= new HashMap(2);
        attrMap.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, strWBS);
        attrMap.put(DomainObject.ATTRIBUTE_SEQUENCE_ORDER, seqNum);

	        child.setId(objId);
	        originaltaskList.put(existingId[i],objId);
	        DomainRelationship.connect(context, parent,RELATIONSHIP_SUBTASK, child).setAttributeValues(context, attrMap);
       }
        // The caller's array is rewritten in place. For example, {A, B} becomes {copy of A, copy
        // of B}, so callers see the new ids after the call.
        for(int i=0;i<existingId.length;i++)
        {
        	String temp=(String)originaltaskList.get(existingId[i]);
        	if(temp!=null)
        	existingId[i]=temp;
        }
        task.rollupAndSave(context);

        }catch(Exception e){
        	e.printStackTrace();
     		throw new MatrixException(e);
     	}
      }
    /**
     * Add Original Project
     *
     * @param context The context object
     * @param relId the parent object id
     * @param projectId the project to connect
     * @param otherTaskId relationship whose sequence order places the project
     * @return id of the connected project
     * @throws MatrixException
     */
    	public String addOrignalProject(Context context,String relId, String projectId,String otherTaskId)throws Exception{
    	// relId is the parent object and projectId is connected itself, not copied. The children
    	// are read before the try, so a failure there is not wrapped in MatrixException.
    	MapList taskList = new MapList();

    	taskList = getSubTaskList(context, relId);

    	taskList.sort(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");

    	String closestsibling = "";

     	 try{
     		com.calnera.apps.common.Task tasks = new com.calnera.apps.common.Task(relId);
     		DomainObject orininalData = DomainObject.newInstance(context,projectId);
     		DomainObject target = DomainObject.newInstance(context,relId);
     		// Finds the child whose sequence order equals that of relationship otherTaskId. It is
     		// the reference for the next numbers. Without a match, projectId is used as the
     		// reference.
     		String relAttrSequenceOrder = (String)DomainRelationship.getAttributeMap(context, otherTaskId).get("Sequence Order");

     		for(int i=0; i< taskList.size(); i++){
  				Map task = (Map)taskList.get(i);
  				String neighborSeqNum = (String)task.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
  				String id = (String)task.get(DomainConstants.SELECT_ID);
  				if(neighborSeqNum.equals(relAttrSequenceOrder))
  				{
  					closestsibling = id;
  					break;
  				}
  	    }

     		String clonedPrjTaskId = "";
     		Map mSeqWBS = null;
     		Map attrMap=null;

     			if (closestsibling.isEmpty()) {
     				mSeqWBS = Task.getNextSequenceInformation(context, tasks, projectId);
         		} else {
         			mSeqWBS = Task.getNextSequenceInformation(context, tasks, closestsibling);
         		}

     			String seqNum = (String)mSeqWBS.get("SEQ_NUMBER");
     			String strWBS = (String)mSeqWBS.get("WBS_NUMBER");
                attrMap=new HashMap();
                attrMap.put(DomainObject.ATTRIBUTE_SEQUENCE_ORDER, seqNum);
                attrMap.put(ATTRIBUTE_TASK_WBS, strWBS);
             //connect subtasks
             DomainRelationship.connect(context, target,RELATIONSHIP_SUBTASK,orininalData).setAttributeValues(context, attrMap);

     		clonedPrjTaskId=projectId;
     		tasks.rollupAndSave(context);
         	return clonedPrjTaskId;
     	 }catch(Exception e){
     		e.printStackTrace();
     		throw new MatrixException(e);
     	}
    }


    /**
     * Add New Experiment in Existing Tasks
     *
     * @param context The context object
     * @param relId the parent object id
     * @param projectId the project to create the experiment from
     * @param otherTaskId relationship whose sequence order places the experiment
     * @return id of the new experiment
     * @throws MatrixException
     */
    public String addProjectInExperiment(Context context,String relId, String projectId,String otherTaskId) throws Exception{


    	// Same placement as addOrignalProject, but a name-keeping experiment copy of projectId is
    	// created and connected instead of the project itself.
    	String clonedPrjTaskId = "";
    	boolean isAutoNameGenerated=false;
    	MapList taskList = new MapList();

     	String closestsibling = "";

     	 try{
     		taskList = getSubTaskList(context, relId);

     		taskList.sort(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");

     		com.calnera.apps.common.Task tasks = new com.calnera.apps.common.Task(relId);
     		DomainObject target = DomainObject.newInstance(context,relId);

     			Experiment exp = new Experiment();
         		exp.create(context, projectId,isAutoNameGenerated);
         		String objId = exp.getObjectId(context);
         		DomainObject orininalData = DomainObject.newInstance(context, objId);
         		String relAttrSequenceOrder = (String)DomainRelationship.getAttributeMap(context, otherTaskId).get("Sequence Order");

     		for(int i=0; i< taskList.size(); i++){
  				Map task = (Map)taskList.get(i);
  				String neighborSeqNum = (String)task.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
  				String id = (String)task.get(DomainConstants.SELECT_ID);
  				if(neighborSeqNum.equals(relAttrSequenceOrder))
  				{
  					closestsibling = id;
  					break;
  				}
  	    }

     		Map mSeqWBS = null;
     		Map attrMap=null;
         		
     			// Without a matching sibling, the parent id relId is the reference for the next
     			// sequence and WBS numbers.
     			if (closestsibling.isEmpty()) {
     				mSeqWBS = Task.getNextSequenceInformation(context, tasks, relId);
         		} else {
         			mSeqWBS = Task.getNextSequenceInformation(context, tasks, closestsibling);
         		}
     			String seqNum = (String)mSeqWBS.get("SEQ_NUMBER");
     			String strWBS = (String)mSeqWBS.get("WBS_NUMBER");
     			attrMap = new HashMap();
                attrMap.put(ATTRIBUTE_SEQUENCE_ORDER, seqNum);
                attrMap.put(ATTRIBUTE_TASK_WBS, strWBS);
             //connect subtasks
             DomainRelationship.connect(context, target,RELATIONSHIP_SUBTASK,orininalData).setAttributeValues(context, attrMap);

     		clonedPrjTaskId = objId;
     		tasks.rollupAndSave(context);
         	return clonedPrjTaskId;
     	 }catch(Exception e){
     		e.printStackTrace();
     		throw new MatrixException(e);
     	}
    }

    /**
     * Sets a new owner on the object
     *
     * @param context The context object
     * @param projectId the object id
     * @param newOwner the new owner
     * @return the name of the previous owner
     * @throws MatrixException
     */
    private static String updateOwner(Context context, String projectId ,String newOwner)throws MatrixException
    {
		// Returns the owner's name from before the change. create and the tree clone store it as
		// the copy's Originator.
		DomainObject experimentObj = DomainObject.newInstance(context, projectId);
		String originator = "";
		originator = experimentObj.getOwner(context).getName();
		experimentObj.setOwner(context, newOwner);
    	return originator;
    }


    /**
    * check is project used as subproject.
    * @param context The context object
    * @param objectId (Master or Experiment Project Id)
    * @return true if project is Used As SubProject in experiment project.
    * @throws Exception
    */
   public static boolean isUsedAsSubTask(Context context , String objectId) throws Exception
   {
       // True when the object has any Subtask parent name, meaning it sits in some other WBS.
       boolean isUsed = false;
    DomainObject masterObj = DomainObject.newInstance(context, objectId);
    String usedAsSubTask = masterObj.getInfo(context , IS_PROJECT_USED_AS_SUBPROJECT);

    if(ProgramCentralUtil.isNotNullString(usedAsSubTask))
    	isUsed = true;

    return isUsed;
   }

   /**
     * Creates and connect route object
     *
     * @param context The Matrix Context Object
     * @param mapData - A HashMap which contain all data
     * @returns void
     * @throws Exception
     */
	public void createAndConnectWithRoute(Context context,
			Map<String,String> mapData) throws Exception {
		// mapData must carry IssueId and Vault, and may carry selectedRouteTemplateId, Approver
		// and isExpAdded. The helpers also read TaskDueDate, ActionRequired and StartDate from it,
		// and RouteId is added further down.
		Route route = (Route) DomainObject.newInstance(context,DomainConstants.TYPE_ROUTE);
		Issue issue = (Issue) DomainObject.newInstance(context, "Issue");
		String strIssueId = mapData.get("IssueId");
		String strRouteTemplateId = (String)mapData.get("selectedRouteTemplateId");
		String approver = mapData.get("Approver");
		String vault = mapData.get("Vault");

		issue.setId(strIssueId);
		// The issue is moved to Review before the route exists. Without an experiment id it moves
		// on to Assign at the end.
		issue.setState(context, "Review");

		Hashtable routeData = new Hashtable();
		routeData.put(strIssueId, "Review");
		routeData.put("routeBasePurpose", "Approval");
		String objectId = null;
		// autoName creates the route object and returns its id. routeWithScope then connects the
		// issue to it.
		objectId = FrameworkUtil.autoName(context,FrameworkUtil.getAliasForAdmin(context,"type",
                        DomainConstants.TYPE_ROUTE, true),"",FrameworkUtil.getAliasForAdmin(context,"policy",				DomainConstants.POLICY_ROUTE, true));
		route.setId(objectId);

		Route.routeWithScope(context, strIssueId, objectId, routeData);

		String attrRestrictMembers = PropertyUtil.getSchemaProperty(context,
				"attribute_RestrictMembers");
		String attr_RouteBasePurpose = PropertyUtil.getSchemaProperty(context,
				"attribute_RouteBasePurpose");
		String attr_RouteCompletionAction = PropertyUtil.getSchemaProperty(
				context, "attribute_RouteCompletionAction");
		String attrOriginator = PropertyUtil.getSchemaProperty(context,
				"attribute_Originator");
		String attrAutoStopOnRejection = PropertyUtil.getSchemaProperty(context,
				"attribute_AutoStopOnRejection");

		// Originator is the context user. The route notifies its owner on completion, is for
		// approval, stops immediately on rejection and restricts members to the organization.
		AttributeList attributes = new AttributeList();
		attributes.addElement(new Attribute(new AttributeType(
				attrOriginator), context.getUser()));
		attributes.addElement(new Attribute(new AttributeType(
				attr_RouteCompletionAction), "Notify Route Owner"));
		attributes.addElement(new Attribute(new AttributeType(
				attr_RouteBasePurpose), "Approval"));
		attributes.addElement(new Attribute(new AttributeType(
				attrAutoStopOnRejection), "Immediate"));
		attributes.addElement(new Attribute(new AttributeType(
				attrRestrictMembers), "Organization"));
		route.setAttributes(context, attributes);
		String desc = "Route description";
		route.setDescription(context, desc);
		route.update(context);
		String routeName=route.getInfo(context, SELECT_NAME);
		String newName=DomainObject.EMPTY_STRING;
		// The name gets an "EXP-" prefix, for example "R-0000042" becomes "EXP-R-0000042". The
		// revision becomes "EXP-" plus a unique string. The status methods find the experiment
		// route by these prefixes.
		newName=new StringBuilder("EXP").append("-").append(routeName).toString();
		String generateName=new StringBuilder("EXP").append("-").append(getUniqueName(DomainObject.EMPTY_STRING)).toString();
		route.change(context, DomainConstants.TYPE_ROUTE, newName, generateName, vault, DomainConstants.POLICY_ROUTE);
		mapData.put("RouteId", objectId);
	   
		// The template is used only when a template id is given and no approver list is. Otherwise
		// the approvers come from Approver.
		if(ProgramCentralUtil.isNotNullString(strRouteTemplateId) && ProgramCentralUtil.isNullString(approver))
		{
			createRouteFromRouteTemplate(context, mapData);
		}
		else{
			createTaskForRoute(context, mapData);
		}

		//Change State of Issue to Assign
			if(ProgramCentralUtil.isNullString(mapData.get("isExpAdded")))
		    {
				issue.setState(context, "Assign");
			}

	}

  /**
     * Creates task for route
     *
     * @param context The eMatrix <code>Context</code> object
     * @param mapData route data in a map
     * @throws Exception if the operation fails
     */
  private void createTaskForRoute(Context context, Map<String,String> mapData)throws Exception
  {
  	// Approver holds person ids separated by "|", for example "id1|id2". Each person becomes a
  	// route member with the Approve action, route sequence "1" and the due date from TaskDueDate.
  	Route route = (Route) DomainObject.newInstance(context,DomainConstants.TYPE_ROUTE);
  	String parallelNodeProcessionRule = PropertyUtil.getSchemaProperty(
  			context, "attribute_ParallelNodeProcessionRule");
  	String attrComplAction = PropertyUtil.getSchemaProperty(context,
  			"attribute_RouteCompletionAction");
  	String attr_SetDueDate = PropertyUtil.getSchemaProperty(context,
  			"attribute_AssigneeSetDueDate");
  	String attr_ReviewTask = PropertyUtil.getSchemaProperty(context,
  			"attribute_ReviewTask");
  	String attrRouteAction = PropertyUtil.getSchemaProperty(context,
  			"attribute_RouteAction");
  	String expId = mapData.get("isExpAdded");
  	String routeId = mapData.get("RouteId");
  	String approver = mapData.get("Approver");
  	String routeActions = mapData.get("ActionRequired");
  	String dueDate = mapData.get("StartDate");
  	String issueId = mapData.get("IssueId");
  	// "|" is escaped because split takes a regular expression.
  	String[] approverIds = approver.split("\\|");
  	StringList selectList= new StringList();
	selectList.addElement(SELECT_NAME);
	selectList.addElement(SELECT_ID);
	MapList routeMembers = new MapList();

  	MapList infomap = DomainObject.getInfo(context, approverIds, selectList);
    for(int i=0; i < infomap.size(); i++){

      Map infoId = (Map)infomap.get(i);
      String approverId=(String)infoId.get(SELECT_ID);
      String approverName=(String)infoId.get(SELECT_NAME);

  	Map attributes = new HashMap(8);
  	attributes.put("PersonId", approverId);
  	attributes.put("PersonName", approverName);
  	attributes.put(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS,"for Approval Process");
  	attributes.put(attrRouteAction,"Approve");
  	attributes.put(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE, "1");
  	attributes.put(attr_SetDueDate,"No");
  	attributes.put(attr_ReviewTask,"No");
  	attributes.put(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, mapData.get("TaskDueDate"));
  	routeMembers.add(attributes);
    }
  	route.setId(routeId);
  	route.addRouteMembers(context, routeMembers, new HashMap());

  	//Connect the experiment and start the route
  	if(ProgramCentralUtil.isNotNullString(expId))
  	{
  		DomainRelationship.connect(context, expId, DomainObject.RELATIONSHIP_OBJECT_ROUTE,routeId,true);
  		route.promote(context);
  		updateIssueAttribute(context, issueId, dueDate);
  	}

  	// Writes the ActionRequired value as the parallel node procession rule on every Route Node
  	// connection of the route.
  	StringList strNodeIdList = route.getInfoList(context,SELECT_ROUTE_NODE_ID);
  	if (strNodeIdList.size() > 0) {
  		for(int i = 0; i < strNodeIdList.size(); i++)
  		{
  			// Set Parallel Node Procession Rule for all the nodes
  			DomainRelationship routeNodeRel = DomainRelationship.newInstance(context, (String) strNodeIdList.get(i));
  			routeNodeRel.setAttributeValue(context,parallelNodeProcessionRule,routeActions);
  		}
  	}
  }

  /**
   * Updates attribute and creates connection
   *
   * @param context The Matrix Context Object
   * @param mapData - A HashMap which contain all data
   * @returns void
   * @throws Exception
   */
    public void updateAttributeAndConnectWithProject(Context context,Map map, Map<String,String> mapData) throws Exception {
		// Renames the issue by prefixing "EXP-". getExperimentIssueList lists only names starting
		// "EXP-ISS-", so an issue named "ISS-0001" becomes "EXP-ISS-0001" and appears there.
		String strIssueId = mapData.get("IssueId");
		String experimentId = mapData.get("ProjectId");
		String organizationId = mapData.get("CompanyId");

		DomainObject issueObject = DomainObject.newInstance(context,strIssueId);
		String issueName = issueObject.getInfo(context, SELECT_NAME);
		String newIssueName="EXP-"+issueName;
		issueObject.setName(context, newIssueName);

		 // set the attributes on Issue object
		issueObject.setAttributeValues(context, map);

		//add assignee
		addIssueAssignee(context, mapData);

	    //connect the issue with the Experiment
		DomainRelationship.connect(context, strIssueId,"Issue",experimentId,true);

		//Connect the issue with the company
		DomainRelationship.connect(context, organizationId, RELATIONSHIP_REPORTING_ORGANIGATION,strIssueId,true);
		// The company gets two connections to the issue, reporting organization and design
		// responsibility. The issue itself is connected to the experiment over "Issue".
		DomainRelationship.connect(context, organizationId, DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,strIssueId,true);

	}

    /**
     * Add Issue Assignee
     *
     * @param context The Matrix Context Object
     * @param mapData - A HashMap which contain all data
     * @returns void
     * @throws Exception
     */
  	private void addIssueAssignee(Context context,Map<String,String> mapData) throws Exception
  	{
  		// Assignee holds person ids separated by "|". Each person is connected to the issue over
  		// "Assigned Issue".
  		String strIssueId = mapData.get("IssueId");
  		String assigneeId = mapData.get("Assignee");

  		String[] listAssignee = assigneeId.split("\\|");
  		StringList sListAssignee = new StringList(listAssignee);

  		for(int i =0 ; i< sListAssignee.size() ;i++)
  		{
  			DomainRelationship.connect(context, (String) sListAssignee.get(i),"Assigned Issue",strIssueId,true);
  		}

  	}

    /**
    * Enable Approval process for a Experiment Project
    * @param context The context object
    * @param projectId project Id
    *
    * @return boolean value for Mode
    *
    * @throws Exception
    */
    public boolean enableApprovalProcess(Context context, String projectId)throws Exception
    {
    	// True only when the approval attribute equals "true", ignoring case. A blank or missing
    	// value gives false.
    	boolean isApprovalProcess = false;
    	DomainObject projectspace = DomainObject.newInstance(context, DomainConstants.TYPE_PROJECT_SPACE);
   	 	projectspace.setId(projectId);
   	 	//check is Approval Process button is present in experimentproject
   	 	String approvalProcess = projectspace.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
   	 	if(ProgramCentralUtil.isNotNullString(approvalProcess) && approvalProcess.equalsIgnoreCase("true"))
   	 	{
   	 		isApprovalProcess = true;
   	 	}

		return isApprovalProcess;
    }

	/**
	* To check if there is route with Experimental Project
	* @param context The context object
	* @param projectId project Id
	* @param objectId task Id
	*
	* @return boolean value for Mode
	*
	* @throws Exception
	*/
	public boolean hasAccessToSyncLeft(Context context,String projectId,String objectId) throws Exception
	{
		// Reads both ids in one query. The approval setting comes from the first row that is a
		// project space. isExpProject becomes true when any experiment-kind row has a route
		// attached.
		boolean hasAccess = true;
		boolean isExpProject = false;
		boolean firstTimeOnly = true;
		String hasAccessToSync="";

		//get the approval process setting of the project
		StringList objectSelects = new StringList(4);
		objectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
		objectSelects.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
		objectSelects.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
		objectSelects.addElement(SELECT_EXPERIMENT_ROUTE_ID);

		String [] paramArr = new String[2];
		paramArr[0] = projectId;
		paramArr[1] = objectId;

		MapList projectSpaceList = DomainObject.getInfo(context,paramArr,objectSelects);
		for (int i=0;i<projectSpaceList.size();i++)
		{
			Map projetSpaceMap = (Map)projectSpaceList.get(i);
			String isProjectSpac = (String)projetSpaceMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
			String isExpProj = (String)projetSpaceMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
			if("TRUE".equalsIgnoreCase(isProjectSpac) && firstTimeOnly)
			{
				hasAccessToSync = (String)projetSpaceMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
				firstTimeOnly = false;

			}
			if("TRUE".equalsIgnoreCase(isExpProj))
			{
				if(projetSpaceMap.get(SELECT_EXPERIMENT_ROUTE_ID) != null)
					isExpProject =true;

			}
		}
		//approval enabled and the experiment has a route
		if("TRUE".equalsIgnoreCase(hasAccessToSync) && isExpProject)
		{
			
			hasAccess = false;
		}
		return hasAccess;
	}


	/**
	* To check if there is route with Experimental Project
	* @param context The context object
	* @param projectId project Id
	* @param objectId task Id
	*
	* @return boolean value for Mode
	*
	* @throws Exception
	*/
	public boolean hasAccessToSyncRight(Context context,String projectId,String objectId) throws Exception
	{
		boolean hasAccess = true;
		// Either id blank means access is granted.
		if(ProgramCentralUtil.isNotNullString(projectId) && ProgramCentralUtil.isNotNullString(objectId))
		{
			//check the approval process setting
			DomainObject experimentObj = DomainObject.newInstance(context, projectId);
		    String hasAccessToSync = experimentObj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
		    // The access check runs on projectId. The same wrapper is then rebound to objectId to
		    // read the route status.
		    boolean isOwner = experimentObj.checkAccess(context, (short) 1);

		    //approval process enabled
		    if("true".equalsIgnoreCase(hasAccessToSync))
			{
		    	 experimentObj.setId(objectId);
		    	 String routeStatus = experimentObj.getInfo(context, SELECT_ISSUE_ROUTE_STATUS);
		    	 // With approval enabled, access needs both a "Finished" route status and a
		    	 // passing access check. Anything else gives false.
		    	 if(ProgramCentralUtil.isNotNullString(routeStatus) && "Finished".equalsIgnoreCase(routeStatus) && isOwner)
		    	 {
		    		 hasAccess = true;
		    	 }else
		    	 {
		    		 hasAccess = false;
		    	 }
		    }
		}
		return hasAccess;
	}

	/**
	* To delete the Issue and route Associated
	* @param context The context object
	* @param objectIds issue Ids
	*
	* @throws Exception
	*/
	public void deleteIssue(Context context,String[] objectIds)throws Exception
	{
		if(objectIds != null)
		{
			// Registering the select as multi-valued makes getInfo return a StringList even for a
			// single route. The cast below depends on that. The registration goes into a static
			// list shared by every caller.
			DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
			StringList routeIdList = new StringList();
			StringList issueIdList = new StringList();
			StringList selectStmts = new StringList(3);
			selectStmts.add(DomainConstants.SELECT_ID);
			selectStmts.add(DomainConstants.SELECT_CURRENT);
			selectStmts.add(SELECT_ISSUE_ROUTE_ID);

			MapList issueList = new MapList();
			try{
				ProgramCentralUtil.pushUserContext(context);
			issueList = DomainObject.getInfo(context, objectIds, selectStmts);
			}
			finally{
				ProgramCentralUtil.popUserContext(context);
			}
			for(int i=0; i< issueList.size(); i++)
			{
				Map issueMap =  (Map) issueList.get(i);
				String issueId = (String)issueMap.get(DomainConstants.SELECT_ID);
				StringList sRouteIdList = (StringList) issueMap.get(SELECT_ISSUE_ROUTE_ID);
				// Issues with no route are skipped entirely, and neither they nor any route are
				// deleted. For the rest, every route id is queued along with the issue.
				if(ProgramCentralUtil.isNotNullString(issueId) && sRouteIdList != null)
				{
					if(sRouteIdList.size() > 1)
						{
							issueIdList.addElement(issueId);
							for(int j=0;j< sRouteIdList.size();j++)
							{
								routeIdList.addElement((String)sRouteIdList.get(j));
							}
						}
					else
						{
							String routeId = (String)sRouteIdList.get(0);
							routeIdList.addElement(routeId);
							issueIdList.addElement(issueId);
						}

				}
			}
			Route route = (Route) DomainObject.newInstance(context,DomainConstants.TYPE_ROUTE);
			// Routes are deleted first, and then the issues under the pushed user context.
			for (int j=0;j< routeIdList.size();j++)
			{
				String routeId = (String)routeIdList.get(j);
				route.setId(routeId);
				route.deleteRoute(context, EMPTY_STRING, EMPTY_STRING);
			}
			Issue issue = new Issue();
			if(issueIdList != null)
			{
				String[] objId = (String[])issueIdList.toArray(new String[issueIdList.size()]);
				try{
					ProgramCentralUtil.pushUserContext(context);
					issue.deleteObjects(context, objId, false);
				}
				finally{
					ProgramCentralUtil.popUserContext(context);
				}
			}
		}
	}

	/***
	 * Returns the experiment issues of the project
	 * @param context The Context Object
	 * @param projectId Project Id
	 * @return  MapList
	 * @throws Exception If the operation fails.
	 */
	public MapList getExperimentIssueList(Context context,String projectId)throws Exception
	{
		MapList objectList = new MapList();
		int recurionLevel = 1;
		MapList returnList = new MapList();
		DomainObject expProject = DomainObject.newInstance(context,projectId);
		String user = null;
		user = context.getUser();
		String iType = PropertyUtil.getSchemaProperty(context, "type_Issue");
		String iRel = PropertyUtil.getSchemaProperty(context, "relationship_Issue");
		StringList objectSelects = new StringList(8);
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);
		objectSelects.addElement(DomainConstants.SELECT_TYPE);
		objectSelects.addElement(DomainConstants.SELECT_CURRENT);
		objectSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
		objectSelects.addElement(DomainConstants.SELECT_OWNER);
		objectSelects.addElement(SELECT_ESTIMATED_START_DATE);
		objectSelects.addElement(SELECT_ESTIMATED_END_DATE);

		StringList relSelects = new StringList(1);
		relSelects.addElement(SELECT_RELATIONSHIP_ID);

		// Reads the experiment's issues one level deep over the Issue relationship.
		objectList = expProject.getRelatedObjects(context, iRel, iType, objectSelects, relSelects, true, false, (short)recurionLevel, EMPTY_STRING, EMPTY_STRING,0);
		for(int i=0; i<objectList.size(); i++)
		{
			Map sets = (Map)objectList.get(i);
		    String expName = (String)sets.get(SELECT_NAME);
		    String owner = (String)sets.get(SELECT_OWNER);
		    String state = (String)sets.get(SELECT_CURRENT);
			// Only issues whose name starts "EXP-ISS-" are returned. The owner may select one
			// (case-insensitive name match) while it is not Closed. Every other returned row gets
			// disableSelection "true".
			if(expName.startsWith("EXP-ISS-"))
			{
				if(user.equalsIgnoreCase(owner) && !state.equalsIgnoreCase("Closed"))
		    		sets.put("disableSelection","false");
		    	else
					sets.put("disableSelection","true");

				returnList.add(sets);
			}


		}
		return returnList;
	}

	/***
	 * Returns the experiment link of each issue
	 * @param context The Context Object
	 * @param projectId project Id
	 * @param objectIds array of issue Ids
	 * @return  StringList
	 * @throws Exception If the operation fails.
	 */
	public StringList getExperimentName(Context context, String projectId, String[] objectIds)  throws Exception
	{
		// Builds one HTML cell per issue linking to the experiment attached to that issue's route.
		// The names are resolved first and the markup is rendered in a second pass.
		StringList stList = new StringList (objectIds.length);
	    StringList expProjectNameList = new StringList(objectIds.length);
	    StringList expProjectIdList = new StringList(objectIds.length);
		MapList issueList = null;
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
		StringList issueSelects = new StringList(4);
		issueSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
		issueSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		issueSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		issueSelects.addElement(DomainConstants.SELECT_CURRENT);
    	try {
			ProgramCentralUtil.pushUserContext(context);
			issueList = DomainObject.getInfo(context, objectIds, issueSelects);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
    	String DeleteText  = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.DeleteMessage",context.getSession().getLanguage());

	    for(int i=0;i<issueList.size();i++)
	    {
	    	 Map issueMap = (Map)issueList.get(i);
	      	 String state = (String) issueMap.get(DomainConstants.SELECT_CURRENT);
	      	 StringList expTypeList = (StringList)issueMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
	      	 StringList expIdList = (StringList)issueMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
	      	 StringList expNameList = (StringList)issueMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
	 		boolean flag = false;
	      	 // More than one object on the route means an experiment is attached next to the
	      	 // issue. Every Experiment-typed entry is added. When none is found, one blank entry
	      	 // keeps the issue's place.
	      	 if(expTypeList!=null && expTypeList.size() > 1)
	      	 {
	      		for(int j=0; j< expTypeList.size(); j++)
	      		{
	      			 String type = (String)expTypeList.get(j);
	   	            if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(type))
	   	            {
	   	            	expProjectNameList.addElement((String)expNameList.get(j));
	   	            	expProjectIdList.addElement((String)expIdList.get(j));
	   	                flag = true;
	   	            }
	      		}
	      		if (!flag) {
	                expProjectNameList.addElement(EMPTY_STRING);
	                expProjectIdList.addElement(EMPTY_STRING);
	            }
	      	 }
	      	 else{
	      		// With one object or none on the route, a Closed issue shows the localized delete
	      		// text and any other issue shows a blank.
	      		if("Closed".equalsIgnoreCase(state))
	      		{
	      			expProjectNameList.addElement(DeleteText);
	      			expProjectIdList.addElement(EMPTY_STRING);
	      		}
	      		else{
	      			expProjectNameList.addElement(EMPTY_STRING);
	      			expProjectIdList.addElement(EMPTY_STRING);
	      		}
	      	 }
	    }
	    StringList finalList = new StringList(objectIds.length);
	    // Cells are rendered only when at least one name was collected per id. Otherwise every
	    // cell is blank, so the column still has one entry per issue.
	    if ( expProjectNameList.size() >= objectIds.length ) {
            for(int i=0; i < expProjectNameList.size(); i++) {
            	String expName = XSSUtil.encodeForHTML(context,(String) expProjectNameList.get(i));
            	String expId = (String) expProjectIdList.get(i);
            	String expname;
            	// Real names become an icon plus a link to the WBS comparison page with the
            	// experiment and project ids, URL-encoded. The delete text is shown in bold red
            	// with a tooltip.
            	if (ProgramCentralUtil.isNotNullString(expName)  && !DeleteText.equalsIgnoreCase(expName)) {
            		String strURL = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=compareWBS&amp;objectid1=" + XSSUtil.encodeForURL(context, expId);
            		String url = strURL + "&amp;objectId2=" + XSSUtil.encodeForURL(context, projectId) ;
            		String imageExpCompUrl = "<img border=\"0\" title=\"" + expName + "\" src=\"images/iconMenuMaterialsCompliance.gif\"/>";
            		String formatURL = "<a target='listHidden' href=\"" + url + "\" class='object'>"	+ expName +"</a>";
            		expname = imageExpCompUrl+formatURL;
            		finalList.addElement(expname);
            	}
            	else if(DeleteText.equalsIgnoreCase(expName))
            	{
            		String strTooltip  = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.DeleteToolTip",context.getSession().getLanguage());
            		expname = "<p style=\"color:red;font-weight: bold\" title=\"" + strTooltip +"\">"+DeleteText+"</p>";
            		finalList.addElement(expname);
            	}
            	else{
            		finalList.addElement(EMPTY_STRING);
            	}
            }
        }
        else {
            for (int i = 0; i < objectIds.length; i++) {
            	finalList.addElement(EMPTY_STRING);
            }
        }
		return finalList;
	}

	/***
	 * Returns the route icon link of each issue
	 * @param context The Context Object
	 * @param objectIds array of issue Ids
	 * @return  stList
	 * @throws Exception If the operation fails.
	 */
	public StringList getRouteImage(Context context, String[]objectIds)  throws Exception
	{
		// Per issue, joins the names of all its routes with commas and uses them as the tooltip of
		// a route icon that opens the launch dialog. For routes "EXP-R1" and "R2" the title is
		// "EXP-R1,R2" once the trailing comma is cut.
		StringList stList = new StringList (objectIds.length);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_NAME);
		StringList stringList = new StringList (2);
		stringList.addElement(SELECT_ISSUE_ROUTE_NAME);
		stringList.addElement(DomainConstants.SELECT_ID);
		MapList routeList = new MapList();

		try {
			ProgramCentralUtil.pushUserContext(context);
			routeList = DomainObject.getInfo(context, objectIds, stringList);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
		 for(int i=0; i< routeList.size();i++)
		 {
	    	 Map routeNameMap =  (Map) routeList.get(i);
	    	 String routeImage = EMPTY_STRING;
	    	 String objectId = (String)routeNameMap.get(DomainConstants.SELECT_ID);
	    	 StringList routeNameStringList = (StringList)routeNameMap.get(SELECT_ISSUE_ROUTE_NAME);
		     String url = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=launchRoute&amp;objectId="+XSSUtil.encodeForURL(context,objectId);
	    	 if(routeNameStringList != null)
	    	 {
		   	    for(int k=0;k<routeNameStringList.size();k++)
		   	    {
		   	    	String routeName=(String)routeNameStringList.get(k);
		   	    	routeImage = routeImage + routeName+",";
		   	     }
	   	    	String imageValue = "<img border=\"0\" title=\"" + XSSUtil.encodeForHTML(context,routeImage.substring(0,routeImage.length()-1)) + "\" src=\"images/iconSmallRoute.gif\"/>";
				String routeImages = "<a href='javascript:showModalDialog(\"" + url + "\", \"875\", \"550\", \"false\", \"popup\")'>" + imageValue+ "</a>";
				stList.addElement(routeImages);
	    	 }
	    	 else{
	    		 stList.addElement(EMPTY_STRING);
	    	 }
		 }
		return stList;
	}

	/***
	 * This method is used to get experiment project where context viewer is the originator and routes are not attached
	 * @param context The Context Object
	 * @param objectId object Id
	 * @return  stList
	 * @throws Exception If the operation fails.
	 */
	public StringList getContextUserExperimentProjects(Context context,String objectId) throws Exception
	{
		// Returns experiments directly under the master over the Experiment relationship whose
		// Originator equals the context user's name and that have no route attached. The
		// Originator was recorded at creation by updateOwner.
		StringList expProjectId = new StringList();
		DomainObject masterProject = DomainObject.newInstance(context,objectId);
		String user = null;
		user = context.getUser();
		StringList objectSelects = new StringList();
		objectSelects.addElement(SELECT_EXPERIMENT_ROUTE_ID);
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_OWNER);

		StringList relSelects = new StringList();
		String stbWhere = SELECT_ORIGINATOR + "=='" + user + "'";
		MapList objectList = new MapList();

		try{
			ProgramCentralUtil.pushUserContext(context);
			objectList = masterProject.getRelatedObjects(context, ProgramCentralConstants.RELATIONSHIP_EXPERIMENT, ProgramCentralConstants.TYPE_EXPERIMENT,
				      objectSelects, relSelects, false, true, (short)1, stbWhere,EMPTY_STRING,0);
		}
		finally
		{
			ProgramCentralUtil.popUserContext(context);
		}

		for(int i=0; i<objectList.size(); i++)
		{
			Map sets = (Map)objectList.get(i);
			String expProjectRouteId=(String)sets.get(SELECT_EXPERIMENT_ROUTE_ID);
			if(expProjectRouteId == null)
			{
				String id=(String)sets.get(DomainConstants.SELECT_ID);
				expProjectId.addElement(id);
			}
		}
		return expProjectId;
	}

	/***
	 * This method is to attach existing route to experiment project
	 * @param context The Context Object
	 * @param objectId Issue Id
	 * @param projectId project Id
	 * @throws Exception If the operation fails.
	 */
	public void addExperiment(Context context,String objectId,String projectId) throws Exception
	{
		// objectId is the issue and projectId the experiment that should receive the issue's
		// "EXP-" route. Nothing happens when projectId is blank.
		Route route = (Route) DomainObject.newInstance(context,DomainConstants.TYPE_ROUTE);
		Issue issue = (Issue) DomainObject.newInstance(context, "Issue");
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXPERIMENT_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		StringList selectables = new StringList(7);
		selectables.addElement(SELECT_ISSUE_ROUTE_ID);
		selectables.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		selectables.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
		selectables.addElement(SELECT_ROUTE_EXPERIMENT_REL_ID);
		selectables.addElement(SELECT_ISSUE_ROUTE_STATUS);
		selectables.addElement(SELECT_ESTIMATED_START_DATE);
		selectables.addElement(SELECT_ROUTE_REVISION);
		String[] objects = new String[1];
		objects[0] = objectId;
		MapList issueList = null;
		String issueRouteExperimentId = EMPTY_STRING;
		String issueRouteId = EMPTY_STRING;
		String strRelId = "";
		String routeId = "";
		String routeStatus = "";
		String dueDate = "";
		StringList routeSt = new StringList();
		StringList issueRouteList = new StringList();
		StringList routeRevision = new StringList();
		if(ProgramCentralUtil.isNotNullString(projectId))
		{
			try{
				ProgramCentralUtil.pushUserContext(context);
				issueList = DomainObject.getInfo(context, objects,selectables);

				for (int i=0;i<issueList.size();i++)
				{
					Map expMap = (Map) issueList.get(i);
					dueDate = (String)expMap.get(SELECT_ESTIMATED_START_DATE);
					issueRouteList = (StringList)expMap.get(SELECT_ISSUE_ROUTE_ID);
					routeSt = (StringList)expMap.get(SELECT_ISSUE_ROUTE_STATUS);
					routeRevision = (StringList)expMap.get(SELECT_ROUTE_REVISION);
					StringList issueRouteExperimentType =(StringList)expMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
					StringList issueRouteExperimentIdList =(StringList)expMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
					StringList relIdList =(StringList)expMap.get(SELECT_ROUTE_EXPERIMENT_REL_ID);

	                	// Route-side lists with more than one entry contain an experiment. The
	                	// last Experiment-typed entry supplies the current experiment id and the
	                	// Object Route connection that holds it.
	                	if(issueRouteExperimentType.size() > 1)
	                	{
	                		for(int j=0;j<issueRouteExperimentType.size();j++)
		                	{
	                			String type = (String)issueRouteExperimentType.get(j);
	                			if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(type))
		                		{
	                			issueRouteExperimentId = (String)issueRouteExperimentIdList.get(j);
	                			strRelId = (String)relIdList.get(j);
		                		}
		                	}
	                	}
				}
				// Picks the first route whose revision starts "EXP-". The same index gives its id
				// and status.
				if(routeRevision != null)
				{
					for(int i=0;i<routeRevision.size();i++)
					{
						String revision = (String)routeRevision.get(i);
						if(revision.startsWith("EXP-"))
						{
							routeId = (String)issueRouteList.get(i);
							routeStatus= (String)routeSt.get(i);
							break;
						}
					}
				}
				// With no existing experiment link the route is simply connected. Otherwise the
				// old link is removed first, so the route moves to this experiment.
				if(ProgramCentralUtil.isNullString(strRelId))
				{
					route.setId(routeId);
					DomainRelationship.connect(context, projectId, DomainObject.RELATIONSHIP_OBJECT_ROUTE,routeId,true);
					// A stopped route is resumed. A route not yet started moves the issue to
					// Review, fills its resolution attributes with the estimated start date and
					// starts the route.
					if("Stopped".equalsIgnoreCase(routeStatus))
					{
						route.resume(context);
					}
					else if("Not Started".equalsIgnoreCase(routeStatus))
					{
						issue.setId(objectId);
						issue.setState(context, "Review");
						updateIssueAttribute(context, objectId, dueDate);
						route.promote(context);
					}
				}
				else{
					route.setId(routeId);
					DomainRelationship.disconnect(context, strRelId);
					DomainRelationship.connect(context, projectId, DomainObject.RELATIONSHIP_OBJECT_ROUTE,routeId,true);
					if("Stopped".equalsIgnoreCase(routeStatus))
					{
						route.resume(context);
					}
					else if("Not Started".equalsIgnoreCase(routeStatus))
					{
						issue.setId(objectId);
						issue.setState(context, "Review");
						updateIssueAttribute(context, objectId, dueDate);
						route.promote(context);
					}
				}
			}

			finally{
				ProgramCentralUtil.popUserContext(context);
			}
		}
	}

	/***
	 * This method is to update  required  Issue attribute
	 * @param context The Context Object
	 * @param objectId Issue Id
	 *  @param date - estimated start date
	 * @throws Exception If the operation fails.
	 */
	private void updateIssueAttribute(Context context,String objectId,String date) throws Exception
	{
		// Writes the given date as the resolution date. The other four attributes get fixed texts.
		Issue issue = (Issue) DomainObject.newInstance(context, "Issue");
		issue.setId(objectId);
		Map attrMap1 = new HashMap();
		attrMap1.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionDate"), date);
		attrMap1.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionRecommendation"), "Resolution is required if solution is rejected");
		attrMap1.put(PropertyUtil.getSchemaProperty(context, "attribute_ResolutionStatement"), "Resolution Statement");
		attrMap1.put(PropertyUtil.getSchemaProperty(context, "attribute_ActionTaken"), "Action taken by Approver");
		attrMap1.put(PropertyUtil.getSchemaProperty(context, "attribute_StepsToReproduce"), "Step to reproduce");
		issue.setAttributeValues(context, attrMap1);
	}

	/***
	 * This method is to promote the inbox task of the context user on the issue route
	 * @param context The Context Object
	 * @param objectId Issue Id
	 *  @param comments - Approve/Reject
	 * @throws Exception If the operation fails.
	 */
	public void getApproveRejectRouteTask(Context context,String objectId,String comments) throws Exception
	{
		// comments is the approval value to record, for example "Approve". Nothing happens when it
		// is blank or "None", ignoring case.
		DomainObject type = DomainObject.newInstance(context,objectId);
		String userId = PersonUtil.getPersonObjectID(context);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_TYPE);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_EXP_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		StringList selectList = new StringList();
		selectList.add(SELECT_ISSUE_ROUTE_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		if(!comments.equalsIgnoreCase("None") && ProgramCentralUtil.isNotNullString(comments))
		{
			try{
					ProgramCentralUtil.pushUserContext(context);
					StringList routeList = null;
					StringList routeTaskIdList = null;
					StringList assigneeIdList = null;
					String routeTaskState=EMPTY_STRING;
					String assigneeId=EMPTY_STRING;
					String routeId=EMPTY_STRING;

					Map issueRouteMap = type.getInfo(context, selectList);
					routeList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_ID);
					routeTaskIdList =(StringList) issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ID);
					assigneeIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
					if(assigneeIdList !=null )
					{
						routeTaskState=EMPTY_STRING;
						// Assignee and inbox task lists share one index, so the context person's
						// position gives their inbox task. That task gets the approval status and
						// is promoted.
						for(int i=0; i < assigneeIdList.size(); i++)
						{
							assigneeId = (String)assigneeIdList.get(i);
							if(userId.equals(assigneeId))
							{
								routeTaskState = (String)routeTaskIdList.get(i);
								break;
							}
						}
						InboxTask inboxTaskType = (InboxTask)DomainObject.newInstance(context,DomainConstants.TYPE_INBOX_TASK);
						inboxTaskType.setId(routeTaskState);
						inboxTaskType.setAttributeValue(context,ATTRIBUTE_APPROVAL_STATUS, comments);
						inboxTaskType.promote(context);

					}
					// Only the first route of the issue is examined afterwards.
					routeId = (String)routeList.get(0);
					Route route = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
					route.setId(routeId);
					selectList.clear();
					selectList.addElement(SELECT_ROUTE_EXP_ID);
					selectList.addElement(SELECT_ROUTE_EXP_TYPE);
					selectList.addElement(SELECT_ROUTE_EXP_REL_ID);
					selectList.addElement(SELECT_ROUTE_STATUS);
					Map routeMap = route.getInfo(context,selectList);
					String routeStatus = (String)routeMap.get(SELECT_ROUTE_STATUS);
					String expProjectRelId = EMPTY_STRING;
					// When that route is stopped, the experiment's Object Route connection is
					// removed. The experiment then no longer counts as having a route in
					// isExperimentEditable and getContextUserExperimentProjects.
					if("Stopped".equalsIgnoreCase(routeStatus))
					{
						StringList expProjectTypes = (StringList)routeMap.get(SELECT_ROUTE_EXP_TYPE);
						StringList expProjectIds = (StringList)routeMap.get(SELECT_ROUTE_EXP_ID);
						StringList expProjectRelIds =(StringList)routeMap.get(SELECT_ROUTE_EXP_REL_ID);
						StringList assigness =(StringList)routeMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);

						if(expProjectTypes!=null && expProjectTypes.size() > 1)
						{
							for(int i=0; i< expProjectTypes.size(); i++)
							{
								String expType = (String)expProjectTypes.get(i);
								if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(expType))
								{
									expProjectRelId = (String)expProjectRelIds.get(i);
									break;
								}
							}
						}
						if(ProgramCentralUtil.isNotNullString( expProjectRelId))
						{
							DomainRelationship.disconnect(context, expProjectRelId);
						}
					}
			}
			finally{
				ProgramCentralUtil.popUserContext(context);
			}
		}

	}

	/***
	 * This method is to update comment attribute in task
	 * @param context The Context Object
	 * @param objectId Issue Id
	 *  @param comments the comments
	 * @throws Exception If the operation fails.
	 */

	public void updateRouteTaskComments(Context context, String objectId,String comments) throws Exception
	{
		// Same lookup as getApproveRejectRouteTask, but it only writes the comments onto the
		// context person's inbox task, without promoting it.
		DomainObject type = DomainObject.newInstance(context,objectId);
		String userId = PersonUtil.getPersonObjectID(context);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ID);
		StringList routeTaskIdList = null;
		StringList assigneeIdList = null;
		String routeTaskState=EMPTY_STRING;
		String assigneeId=EMPTY_STRING;
		StringList selectList = new StringList();
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ID);
		selectList.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);


		Map issueRouteMap = type.getInfo(context, selectList);
		routeTaskIdList =(StringList) issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ID);
		assigneeIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		if(assigneeIdList !=null )
		{
			routeTaskState=EMPTY_STRING;
			for(int i=0; i < assigneeIdList.size(); i++)
			{
				assigneeId = (String)assigneeIdList.get(i);
				if(userId.equals(assigneeId))
				{
					routeTaskState = (String)routeTaskIdList.get(i);
					break;
				}
			}
			InboxTask inboxTaskType = (InboxTask)DomainObject.newInstance(context,DomainConstants.TYPE_INBOX_TASK);
			inboxTaskType.setId(routeTaskState);
			inboxTaskType.setAttributeValue(context,ATTRIBUTE_COMMENTS, comments);
		}
	}



	/*****
	 * To check if the context user can Approve/Reject the route task of each issue
	 * @param context
	 * @param objectId issue ids
	 * @return StringList of Boolean values
	 * @throws Exception
	 */
	public StringList hasAccessToApproveRejectTask(Context context, String[] objectId)  throws Exception
	{
		// Returns, per issue, whether the context person may still approve or reject its route
		// task. The result list is built from route-task data read for all issues at once.
		StringList stList = new StringList ();
		String userId = PersonUtil.getPersonObjectID(context);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		StringList stringList = new StringList (6);
		stringList.addElement(DomainConstants.SELECT_CURRENT);
		stringList.addElement(DomainConstants.SELECT_ID);
		stringList.addElement(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		stringList.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		stringList.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		stringList.addElement(SELECT_ISSUE_ROUTE_STATUS);
		stringList.addElement(SELECT_ISSUE_ROUTE_ID);
		MapList routeTaskList = null;

		try{
			ProgramCentralUtil.pushUserContext(context);
		 routeTaskList = DomainObject.getInfo(context, objectId, stringList);
		}
		finally{
			ProgramCentralUtil.popUserContext(context);
		}

		StringList assigneeIdList = null;
		StringList approvalStatusList = null;
		StringList issueRouteExpIdList = null;
		StringList StatusList = null;
		StringList routeIdList = null;
		StringList taskAssigneeList;
		StringList routeId = new StringList();
		Map routeTaskMap = new HashMap();
		// First pass, for issues with at most one route: counts how many inbox tasks each person
		// holds on that route, keyed by route id. For example, a person assigned twice gets "2".
		for(int i=0;i<routeTaskList.size();i++)
		{
			taskAssigneeList = new StringList();
			Map countMap = new HashMap();
			Map issueRouteMap = (Map)routeTaskList.get(i);
			assigneeIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			routeIdList = (StringList) issueRouteMap.get(SELECT_ISSUE_ROUTE_ID);
			if(assigneeIdList != null && routeIdList.size() <=1)
			{
				String routesId = (String)routeIdList.get(0);
				for(int j=0;j< assigneeIdList.size(); j++)
				{
					String id= (String)assigneeIdList.get(j);
					String count = "1";
					if(!taskAssigneeList.contains(id))
					{
						taskAssigneeList.addElement(id);
						countMap.put(id,count);
					}
					else{
						int counter = Integer.parseInt((String)countMap.get(id));
						count=String.valueOf(counter+1);
						countMap.put(id,count);
					}

				}
				routeTaskMap.put(routesId,countMap);
			}
		}



		taskAssigneeList = new StringList();
		for(int i=0;i<routeTaskList.size();i++)
		{
			taskAssigneeList = new StringList();
			Map issueRouteMap = (Map)routeTaskList.get(i);
			String issueState = (String)issueRouteMap.get(DomainConstants.SELECT_CURRENT);
			StatusList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_STATUS);
			assigneeIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			approvalStatusList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			issueRouteExpIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
			routeIdList = (StringList) issueRouteMap.get(SELECT_ISSUE_ROUTE_ID);
	       	// An entry is possible only with one route whose objects include more than the issue,
	       	// meaning an experiment is attached, and whose status is neither Finished nor Stopped.
	       	if(StatusList.size() <=1)
	       	{
	       		String routeState = (String) StatusList.get(0);
	       		String routesId = (String)routeIdList.get(0);
				if(approvalStatusList != null && assigneeIdList!= null && issueRouteExpIdList.size() > 1)
				{
					if(!"Finished".equalsIgnoreCase(routeState) && !"Stopped".equalsIgnoreCase(routeState))
						{
							boolean isLeader = false;
							for (int k = 0; k< assigneeIdList.size(); k++)
							{
								String approve = (String) approvalStatusList.get(k);
								String assigneeId = (String)assigneeIdList.get(k);
								if (userId.equals(assigneeId))
								{
									int count = Integer.parseInt((String)((Map)routeTaskMap.get(routesId)).get(assigneeId));
									// A person holding exactly one task gets true unless it is
									// already approved. A person holding several tasks gets false.
									// When the person is not an assignee, one false is added after
									// the loop.
									if(count == 1 && (!taskAssigneeList.contains(assigneeId) || !routeId.contains(routesId)))
									{
									isLeader = true;
									if ("Approve".equalsIgnoreCase(approve))
									{
										taskAssigneeList.addElement(assigneeId);
										routeId.addElement(routesId);
										stList.addElement(false);
									}
									else{
										stList.addElement(true);
										taskAssigneeList.addElement(assigneeId);
										routeId.addElement(routesId);
									}
									}
									else if(!taskAssigneeList.contains(assigneeId) || !routeId.contains(routesId))
									{
										stList.addElement(false);
										taskAssigneeList.addElement(assigneeId);
										routeId.addElement(routesId);
									}
								}

							}
							if(!isLeader)
							{
								stList.addElement(false);
							}
					}
					else{
						stList.addElement(false);
					}
				}
				else{
					stList.addElement(false);
				}
	       	}

	       	else{
	       		stList.addElement(false);
	       	}
		}
		return stList;
	}

/**
 * To check if the context user can add a solution to each issue
 * @param context The Context Object
 * @param objectId issue Ids
 * @param projectId Project Id
 * @return StringList of Boolean values
 * @throws Exception If the operation fails.
 */

public StringList hasAccessToAddSolution(Context context, String[] objectId,String projectId)  throws Exception
{
	// Returns true per issue when the context person is one of its assignees and a member of the
	// project, and the approval state still leaves room for a solution.
	StringList hasAccessStringList = new StringList();
	String userId = PersonUtil.getPersonObjectID(context);
	ProjectSpace projectSpace = new ProjectSpace( projectId);
	String SELECT_ISSUE_ASSIGNEE_ID="to[Assigned Issue].from.id";
	String SELECT_ROUTE_TASK_APPROVAL_STATUS = "to[Route Task].from.attribute[Approval Status]";
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_TASK_APPROVAL_STATUS);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ASSIGNEE_ID);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_NAME);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
	StringList projectSelect =new StringList (1);
	projectSelect.addElement(SELECT_ID);
	StringList relSelect= new StringList (2);
	relSelect.add(MemberRelationship.SELECT_PROJECT_ROLE);
	relSelect.add(MemberRelationship.SELECT_PROJECT_ACCESS);
	StringList issueSelect = new StringList(4);
	issueSelect.addElement(DomainConstants.SELECT_CURRENT);
	issueSelect.addElement(SELECT_ISSUE_ASSIGNEE_ID);
	issueSelect.addElement(SELECT_ISSUE_ROUTE_NAME);
	issueSelect.addElement(SELECT_ISSUE_ROUTE_ID);
	MapList routeTaskList = new MapList();
	MapList issueList = new MapList();
	String objectList[] = new String[objectId.length];
	try{
		ProgramCentralUtil.pushUserContext(context);
		issueList = DomainObject.getInfo(context, objectId, issueSelect);
		for(int i=0;i<issueList.size();i++)
		{
			Map issueMap = (Map)issueList.get(i);
			StringList routeNameList = (StringList)issueMap.get(SELECT_ISSUE_ROUTE_NAME);
			StringList routeIdList = (StringList)issueMap.get(SELECT_ISSUE_ROUTE_ID);
			if(routeNameList != null)
			{
				for(int j=0;j<routeNameList.size();j++)
				{
					String Id = (String)routeNameList.get(j);
					String routeId = (String)routeIdList.get(j);
					// The last route whose name starts "EXP-" stands for the issue. Issues without
					// one keep a null slot.
					if (Id.startsWith("EXP-"))
						{
							objectList[i] = routeId;
						}
				}
			}
		}
		issueSelect.removeAllElements();
		issueSelect.addElement(SELECT_ROUTE_TASK_APPROVAL_STATUS);
		StringList routeIds = new StringList();
		for(int i=0;i<objectList.length;i++)
		{
			if(objectList[i] != null)
				routeIds.addElement(objectList[i]);
		}
		// Statuses for all chosen routes are fetched in one query. The counter k then walks the
		// results back onto the issues in order, and issues without a route get an empty map.
		MapList foundList = new MapList();
		if(routeIds.size() > 0)
			foundList = DomainObject.getInfo(context, (String[])routeIds.toArray(new String[routeIds.size()]), issueSelect);
		int k = 0;
		for(int i=0;i<objectList.length;i++)
		{
			routeTaskList.add(objectList[i] != null ? foundList.get(k++) : new HashMap());
		}
	}
	finally{
		ProgramCentralUtil.popUserContext(context);
	}
	MapList userProjectList = projectSpace.getMembers(context, projectSelect, relSelect, null, null);
	StringList memberList= new StringList();
	for (Iterator itrMember = userProjectList.iterator(); itrMember.hasNext();)
   		{
			Map personMap = (Map) itrMember.next();
	     
			String userName = (String)personMap.get(DomainConstants.SELECT_ID);
	     
			memberList.addElement(userName);
		}
	for(int i=0;i<issueList.size();i++)
	{
		Map issueMap = (Map)issueList.get(i);
		Map routeTaskMap = (Map)routeTaskList.get(i);
		String state= (String) issueMap.get(DomainConstants.SELECT_CURRENT);
		StringList assigneeList= (StringList)issueMap.get(SELECT_ISSUE_ASSIGNEE_ID);
		StringList approveList = (StringList)routeTaskMap.get(SELECT_ROUTE_TASK_APPROVAL_STATUS);
		if(approveList != null)
		{
			// With approval statuses present, a solution needs the issue not Closed and either no
			// approval at all or some rejection. [Approve, Reject] qualifies, but [Approve,
			// Approve] does not.
			if(!state.equals("Closed") && (!approveList.contains("Approve") || approveList.contains("Reject")) ){
					
					if(assigneeList.contains(userId) && memberList.contains(userId) ){
						hasAccessStringList.addElement(true);
					}
					else 
						hasAccessStringList.addElement(false);
			}
			else
				hasAccessStringList.addElement(false);
		}
		else{
			if(assigneeList.contains(userId) && memberList.contains(userId) ){
				hasAccessStringList.addElement(true);
			}
			else {
				hasAccessStringList.addElement(false);
			}
		}

	}
	return hasAccessStringList;
}

/***
 * Returns an issue icon for each object that has a route
 * @param context The Context Object
 * @param objectIds object Ids
 * @return  StringList
 * @throws Exception If the operation fails.
 */
public StringList getIssueIcon(Context context, String[] objectIds)  throws Exception
{
	// Returns a centered issue icon for each object that has at least one route over Object Route,
	// and a blank otherwise.
	StringList stList = new StringList ();
	String iIcon = "<img border=\"0\" title=\"Issue\" src=\"images/iconSmallIssue.gif\"/>";
	DomainObject.MULTI_VALUE_LIST.add(SELECT_EXPERIMENT_ROUTE_ID);
	StringList stringList = new StringList ();
	stringList.addElement(SELECT_EXPERIMENT_ROUTE_ID);
	MapList issueList = new MapList();

	try{
		ProgramCentralUtil.pushUserContext(context);
		issueList = DomainObject.getInfo(context, objectIds,stringList);
	}
	finally{
		ProgramCentralUtil.popUserContext(context);
	}
	 for(int i=0;i<issueList.size();i++)
	 {
		 Map issueMap = (Map) issueList.get(i);
		 StringList routeIdList = (StringList)issueMap.get(SELECT_EXPERIMENT_ROUTE_ID);
		if((routeIdList != null) &&(routeIdList.size() > 0 ))
		{
			stList.addElement("<center>"+iIcon+"</center>");
		}
		else{
			stList.addElement(EMPTY_STRING);
		}
	}
	return stList;
}

 /***
 * This method is used for column Approval Status in Issue list page
 * @param context The Context Object
 * @param objectIds issue Ids
 * @return  StringList
 * @throws Exception If the operation fails.
 */
public StringList getApprovalStatus (Context context, String[] objectIds)  throws Exception
{
	// Returns, per issue, localized Approve, Reject or None text for the route task relevant to
	// the context person. The first pass builds the same per-route task counts as
	// hasAccessToApproveRejectTask.
	StringList stApprovalStatusList = new StringList ();
	String userId = PersonUtil.getPersonObjectID(context);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

	String approveText= EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.Approve",context.getSession().getLanguage());
	String rejectText= EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.Reject",context.getSession().getLanguage());
	String noneText = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.None",context.getSession().getLanguage());

	StringList stringList = new StringList(4);
	stringList.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
	stringList.addElement(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
	stringList.addElement(SELECT_ISSUE_ROUTE_STATUS);
	stringList.addElement(SELECT_ROUTE_REVISION);
	stringList.addElement(SELECT_ISSUE_ROUTE_ID);

	MapList routeTaskList = new MapList();
	try{
		ProgramCentralUtil.pushUserContext(context);
		routeTaskList = DomainObject.getInfo(context, objectIds, stringList);
	}
	finally{
		ProgramCentralUtil.popUserContext(context);
	}

		StringList approvalStatusList = null;
		StringList StatusList = null;
		StringList assigneeIdList = null;
		StringList issueRevision = null;
		StringList routeIdList = null;
		StringList taskAssigneeList = new StringList();
		StringList routeId = new StringList();
		Map routeTaskMap = new HashMap();
		for(int i=0;i<routeTaskList.size();i++)
		{
			taskAssigneeList = new StringList();
			Map countMap = new HashMap();
			Map issueRouteMap = (Map)routeTaskList.get(i);
			assigneeIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			routeIdList = (StringList) issueRouteMap.get(SELECT_ISSUE_ROUTE_ID);
			if(assigneeIdList != null && routeIdList.size() <=1)
			{
				String routesId = (String)routeIdList.get(0);
			for(int j=0;j< assigneeIdList.size(); j++)
			{
				String id= (String)assigneeIdList.get(j);
				String count = "1";
				if(!taskAssigneeList.contains(id))
				{
					taskAssigneeList.addElement(id);
					countMap.put(id,count);
				}
				else{
					int counter = Integer.parseInt((String)countMap.get(id));
					count=String.valueOf(counter+1);
					countMap.put(id,count);
				}

			}
				routeTaskMap.put(routesId,countMap);
			}
		}
		taskAssigneeList = new StringList();
		for(int i=0;i<routeTaskList.size();i++)
		{
		    String issueRevisionStatus = EMPTY_STRING;
			Map issueRouteMap = (Map)routeTaskList.get(i);
			approvalStatusList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			assigneeIdList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			StatusList = (StringList)issueRouteMap.get(SELECT_ISSUE_ROUTE_STATUS);
			issueRevision = (StringList)issueRouteMap.get(SELECT_ROUTE_REVISION);
			routeIdList = (StringList) issueRouteMap.get(SELECT_ISSUE_ROUTE_ID);
			boolean isLeader = false;

			// Remembers the status of the last route whose revision starts "EXP-". It is used when
			// an issue has several routes.
			for(int j=0;issueRevision != null && j<issueRevision.size();j++)
			{
				String ItemInRevision = (String)issueRevision.get(j);
				if (ItemInRevision.startsWith("EXP-"))
					{
						issueRevisionStatus = (String)StatusList.get(j);
					}
			}
       	    if(StatusList != null && StatusList.size() <=1)
           	{
           		String routeState = (String) StatusList.get(0);
           		String routesId = (String)routeIdList.get(0);
				if(approvalStatusList != null && assigneeIdList!= null )
				{
					// The context person's single task shows its own status. A person with several
					// tasks shows None. Non-assignees see the lone assignee's status once the
					// route is Finished, and None otherwise.
					for (int k = 0; k< assigneeIdList.size(); k++)
					{
						String approve = (String) approvalStatusList.get(k);
						String assigneeId = (String)assigneeIdList.get(k);
						if (userId.equalsIgnoreCase(assigneeId))
						{
							int count = Integer.parseInt((String)((Map)routeTaskMap.get(routesId)).get(assigneeId));
							if((count == 1 && (!taskAssigneeList.contains(assigneeId) || !routeId.contains(routesId))))
							{
								if ("Approve".equalsIgnoreCase(approve))
								{
									stApprovalStatusList.addElement(approveText);
								}
								else if("Reject".equalsIgnoreCase(approve)){
									stApprovalStatusList.addElement(rejectText);
								}
								else{
									stApprovalStatusList.addElement(noneText);
								}
								taskAssigneeList.addElement(assigneeId);
								routeId.addElement(routesId);
							}
							else if(!taskAssigneeList.contains(assigneeId) || !routeId.contains(routesId))
								{
								taskAssigneeList.addElement(assigneeId);
								routeId.addElement(routesId);
								stApprovalStatusList.addElement(noneText);
								}
							isLeader = true;
						}
					}
					if(!isLeader)
					{
						if("Finished".equalsIgnoreCase(routeState) && assigneeIdList.size() == 1)
						{
							String approve = (String) approvalStatusList.get(0);
							if ("Approve".equalsIgnoreCase(approve))
							{
								stApprovalStatusList.addElement(approveText);
							}
							else if("Reject".equalsIgnoreCase(approve)){
								stApprovalStatusList.addElement(rejectText);
							}
							else{
								stApprovalStatusList.addElement(noneText);
							}
						}
						else{
							stApprovalStatusList.addElement(noneText);
							}
					}

					}
				else{
					stApprovalStatusList.addElement(noneText);
	       	}
			}


			else{
				// With several routes, or no status list, a stopped experiment route shows Reject
				// and anything else None.
				if("Stopped".equalsIgnoreCase(issueRevisionStatus))
				{
					stApprovalStatusList.addElement(rejectText);
				}
				else {
					stApprovalStatusList.addElement(noneText);
				}
	       	}
	    }
    return stApprovalStatusList;
}

/**
 * Returns the approval count of each issue route, or the reject count when rejected
 * @param context The Context Object
 * @param args issue ids
 * @return StringList
 * @throws Exception If the operation fails.
 */
public StringList getStatus(Context context,String args[]) throws Exception
{
	// Shows approvals out of total route tasks, for example [Approve, Approve, None] gives "2 /
	// 3". The first Reject stops the count and shows the reject count instead, so [Approve,
	// Reject, Approve] gives "1 / 3". Issues without route tasks get a blank.
	StringList statusList = new StringList();

	StringList stringList = new StringList(1);
	stringList.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
	MapList routeTaskList = new MapList();

	try{
		ProgramCentralUtil.pushUserContext(context);
		routeTaskList = DomainObject.getInfo(context, args, stringList);
	}
	finally{
		ProgramCentralUtil.popUserContext(context);
	}

    for(int i=0;i<routeTaskList.size();i++)
    {
    	int counter=0;
    	int failCount=0;
    	boolean status = true;
    	String totalRejects = "";
		Map routeTaskMap = (Map)routeTaskList.get(i);
		StringList approvalStatusList = (StringList)routeTaskMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		if(approvalStatusList != null)
		{
			String totalApproved = String.valueOf(approvalStatusList.size());
			for(int k=0;k<approvalStatusList.size();k++)
		 	{
		 		String issueAssigneeApproveStatus = (String)approvalStatusList.get(k);
		 		if("Approve".equalsIgnoreCase(issueAssigneeApproveStatus))
		 			counter++;
		 		else if ("Reject".equalsIgnoreCase(issueAssigneeApproveStatus)){
		 			status = false;
		 			failCount++;
		 			break;
		 		}
		 		}
			if(status)
				totalRejects = String.valueOf(counter);
			else
				totalRejects = String.valueOf(failCount);
		 	statusList.addElement(totalRejects+" / "+totalApproved);
			}
		else
			statusList.addElement("");
		}
    return statusList;
}

/**
 * This method is to set colors for route approval status column
 * @param context The Context Object
 * @param args issue ids
 * @return StringList
 * @throws Exception If the operation fails.
 */
public StringList getColumnColor(Context context,String args[]) throws Exception
{
	// Yellow while some tasks are unapproved and none rejected, green when every task is approved,
	// red once any task is rejected. For example, [Approve, None] is yellow and [Approve, Reject]
	// is red.
	StringList stringList = new StringList();

	StringList selectList = new StringList(1);
	selectList.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
	MapList routeTaskList = new MapList();

	try{
		ProgramCentralUtil.pushUserContext(context);
		routeTaskList = DomainObject.getInfo(context, args, selectList);
	}
	finally{
		ProgramCentralUtil.popUserContext(context);
	}

    for(int i=0;i<routeTaskList.size();i++)
    {
    	int counter=0;
    	int failCount=0;
		Map routeTaskMap = (Map)routeTaskList.get(i);
		StringList approvalStatusList = (StringList)routeTaskMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		if(approvalStatusList != null)
		{
			String totalApproved = String.valueOf(approvalStatusList.size());
			for(int k=0;k<approvalStatusList.size();k++)
		 	{
		 		String issueAssigneeApproveStatus = (String)approvalStatusList.get(k);
		 		if("Approve".equalsIgnoreCase(issueAssigneeApproveStatus))
		 			counter++;
		 		else if ("Reject".equalsIgnoreCase(issueAssigneeApproveStatus)){
		 			failCount++;
		 		}
		 	}

			if(counter < Integer.parseInt(totalApproved) && failCount == 0)
				stringList.addElement("BudgetYellowBackGroundColor");
			else if(counter == Integer.parseInt(totalApproved) && failCount == 0)
				stringList.addElement("BudgetGreenBackGroundColor");
			else
				stringList.addElement("BudgetRedBackGroundColor");
			}
		else{
			stringList.addElement("");
		}
	}
    return stringList;
}

/**
 * This method is to check access to Add routeTemplate in Experiment Project
 * @param context The Context Object
 * @param projectId project Id
 * @return boolean true
 * @throws Exception If the operation fails.
 */
public boolean hasAccessToAddRouteTemplate(Context context,String projectId) throws Exception
{
	// Only "Company" visibility allows a route template. hasAccessToAddRouteApprover returns the
	// opposite for the same value.
	boolean isAccess = false;
	DomainObject experimentobj = DomainObject.newInstance(context,projectId);
	String accessValue = (String)experimentobj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
		if ("Company".equalsIgnoreCase(accessValue))
			isAccess = true;
	return isAccess ;
}

/**
 * This method is to check access add Approvers Field
 * @param context The Context Object
 * @param projectId project Id
 * @return boolean true
 * @throws Exception If the operation fails.
 */
public boolean hasAccessToAddRouteApprover(Context context,String projectId) throws Exception
{
	boolean isAccess = true;
	DomainObject experimentobj = DomainObject.newInstance(context,projectId);
	String accessValue = (String)experimentobj.getInfo(context, ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
		if ("Company".equalsIgnoreCase(accessValue))
			isAccess = false;
	return isAccess ;
}

/**
 * This method is used to create Route from Route Template
 * @param context The Context Object
 * @param mapData Route Data
 * @throws Exception If the operation fails.
 */
@SuppressWarnings("rawtypes")
private void createRouteFromRouteTemplate(Context context, Map<String,String> mapData) throws Exception
  {
	 String routeAction = "Approve";
	 Route routeObject = (Route)DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
	 Issue issue = (Issue) DomainObject.newInstance(context, "Issue");

	 // The route was created and stored in mapData by createAndConnectWithRoute. Failures
	 // connecting the template are printed and not rethrown.
	 routeObject.setId(mapData.get("RouteId"));
	 AccessUtil newAccessUtil = new AccessUtil();

	 String strRouteTemplateId=(String)mapData.get("selectedRouteTemplateId");
	 DomainObject routeTemplateObj = DomainObject.newInstance(context, strRouteTemplateId);
	 routeTemplateObj.open(context);
	 try {
		 routeObject.connectTemplate(context, strRouteTemplateId);
	 } catch (Exception ex) {
		 ex.printStackTrace();
		}

	 routeTemplateObj.close(context);
	 Relationship newRelationship = new Relationship();
	 String attributePNPR = PropertyUtil.getSchemaProperty(context,
			 "attribute_ParallelNodeProcessionRule");
	 String attrReviewTask = PropertyUtil.getSchemaProperty(context,
			 "attribute_ReviewTask");
	 String attrTitle = PropertyUtil.getSchemaProperty(context,
			 "attribute_TemplateTask");

	 StringList selectables = new StringList(3);
	 selectables.addElement(DomainConstants.SELECT_ID);
	 selectables.addElement(DomainConstants.SELECT_NAME);
	 selectables.addElement(DomainConstants.SELECT_TYPE);

	 SelectList relSelects = new SelectList(11);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_ROUTE_ACTION);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_TITLE);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_DUEDATE_OFFSET);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_DATE_OFFSET_FROM);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_ROUTE_TASK_USER);
	 relSelects.addAttribute(attributePNPR);
	 relSelects.addAttribute(attrReviewTask);
	 relSelects.addAttribute(DomainConstants.ATTRIBUTE_ALLOW_DELEGATION);

	 Pattern pattern = new Pattern(DomainConstants.TYPE_PERSON);
	 pattern.addPattern(DomainConstants.TYPE_ROUTE_TASK_USER);

	 // Reads the template's Route Node members (persons or route task users) along with the task
	 // attributes stored on each Route Node connection.
	 MapList members = routeTemplateObj.getRelatedObjects(context,DomainConstants.RELATIONSHIP_ROUTE_NODE,pattern.getPattern(),selectables,relSelects,false,true,(short) 1,
			 "","",0);

	 Iterator i=members.iterator();
	 while (i.hasNext()) {
		 Map map = (Map) i.next();
		 String type = (String)map.get("relationship");
		 if(DomainConstants.RELATIONSHIP_ROUTE_NODE.equalsIgnoreCase(type)){
		 String relType = EMPTY_STRING;
		 String grantee = EMPTY_STRING;

			relType = (String) map.get(DomainConstants.SELECT_TYPE);
			grantee = (String) map.get(DomainConstants.SELECT_NAME);
			String connectionId = (String) map.get(DomainConstants.SELECT_ID);

			DomainObject domainObj = DomainObject.newInstance(context,connectionId);
			domainObj.open(context);

			// Only person members are connected to the route. Each connection copies the
			// template's task attributes, but the action is always set to "Approve".
			if(DomainConstants.TYPE_PERSON.equalsIgnoreCase(relType)){
				 try
				 {
					 newRelationship = routeObject.connect(context, new RelationshipType(DomainConstants.RELATIONSHIP_ROUTE_NODE), true, domainObj);
				 }
				 catch(Exception e)
				 {
					 e.printStackTrace();
				 }

				 String strSeq 				= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE+"]");
				 String strTitle 				= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_TITLE+"]");
				 String strAction 				= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_ACTION+"]");
				 String strInstructions 		= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS+"]");
				 String strTitles 				= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_TITLE+"]");
				 String strAssigneeDtOfset 		= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_ASSIGNEE_SET_DUEDATE	+"]");
				 String strDtOfset 				= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_DUEDATE_OFFSET +"]");
				 String strSchDtOfset 			= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_DATE_OFFSET_FROM  +"]");
				 String strTaskUser 			= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_TASK_USER +"]");
				 String parallelNode 			= (String)map.get("attribute["+attributePNPR +"]");
				 String reviewTask 				= (String)map.get("attribute["+attrReviewTask+"]");
				 String allowDelegation 		= (String)map.get("attribute["+DomainConstants.ATTRIBUTE_ALLOW_DELEGATION+"]");

				 AttributeList attributes = new AttributeList();
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE), strSeq));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_TITLE), strTitle));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_ROUTE_ACTION), routeAction));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS), strInstructions));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_ASSIGNEE_SET_DUEDATE), strAssigneeDtOfset));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_DUEDATE_OFFSET), strDtOfset));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_DATE_OFFSET_FROM), strSchDtOfset));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_ROUTE_TASK_USER), strTaskUser));
				 attributes.addElement(new Attribute(new AttributeType(attributePNPR), parallelNode));
				 attributes.addElement(new Attribute(new AttributeType(attrReviewTask), reviewTask));
				 attributes.addElement(new Attribute(new AttributeType(DomainConstants.ATTRIBUTE_ALLOW_DELEGATION), allowDelegation));
				 newRelationship.open(context);
				 newRelationship.setAttributes(context,attributes);
				 newRelationship.close(context);
				 try {
					 // The strongest level the template grants the person is chosen, in this
					 // order: add and remove, remove, add, read-write, and read otherwise.
					 if(ProgramCentralUtil.isNotNullString(grantee)){
						 Access adsAccess = routeTemplateObj.getAccessForGranteeGrantor(context,grantee, "Route Access Grantor");
						 if(AccessUtil.hasAddRemoveAccess(adsAccess)){
							 newAccessUtil.setAccess(grantee, "Route Access Grantor", newAccessUtil.getAddRemoveAccess());
						 }
						 else if(AccessUtil.hasRemoveAccess(adsAccess)){
							 newAccessUtil.setAccess(grantee, "Route Access Grantor",newAccessUtil.getRemoveAccess());
						 }
						 else if(AccessUtil.hasAddAccess(adsAccess)){
							 newAccessUtil.setAccess(grantee, "Route Access Grantor",newAccessUtil.getAddAccess());
						 }
						 else if(AccessUtil.hasReadWriteAccess(adsAccess)){
							 newAccessUtil.setAccess(grantee, "Route Access Grantor",newAccessUtil.getReadWriteAccess());
						 }
						 else {
							 newAccessUtil.setAccess(grantee, "Route Access Grantor",newAccessUtil.getReadAccess());
						 }
					}
				} catch(MatrixException e){
					throw new FrameworkException(e.toString());
				}

			}

			domainObj.close(context);
      }
		 }
	 // Collected grants are applied to the route in one call, and only if there is at least one.
	 if (newAccessUtil.getAccessList().size() > 0) {
			JPO.invoke(context, "emxWorkspaceConstants", new String[]{routeObject.getObjectId ()}, "grantAccess", JPO.packArgs(newAccessUtil.getAccessList()));
			}

}

/**
 * This method is to check if route is completed
 * @param context The Context Object
 * @param objectList issue maps
 * @return StringList of promote links or icons
 * @throws Exception If the operation fails.
 */
public StringList completeIssue(Context context,MapList objectList )  throws Exception
{
	// Returns a cell per issue map. A Review issue whose "EXP-" route is Finished gets a promote
	// link, a Closed issue gets a blank, and any other issue gets the pending icon.
	StringList objIdList = new StringList ();
	
	String strToolTip  = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.PromoteToCloseToolTip",context.getSession().getLanguage());
	String strCloseTooltip = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.SolutionPendingToolTip",context.getSession().getLanguage());

	String imgPromote = "<img border=\"0\" title=\"" + XSSUtil.encodeForHTML(context,strToolTip) + "\" src=\"images/iconActionPromote.gif\"/>";
	String imgDone = "<img border=\"0\" title=\"" + XSSUtil.encodeForHTML(context,strCloseTooltip) + "\" src=\"images/iconStatusMandatory.gif\"/>";
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
	String obIds[] = new String[objectList.size()];
	for(int i=0;i< objectList.size(); i++)
		{
			Map map = (Map)objectList.get(i);
			String Id = (String)map.get(DomainConstants.SELECT_ID);
			obIds[i] = Id;
		}
	StringList stList = new StringList(4);
	stList.addElement(DomainConstants.SELECT_CURRENT);
	stList.addElement(DomainConstants.SELECT_ID);
	stList.addElement(SELECT_ISSUE_ROUTE_STATUS);
	stList.addElement(SELECT_ROUTE_REVISION);

	MapList issueList= new MapList ();
	try{
		ProgramCentralUtil.pushUserContext(context);
		issueList = DomainObject.getInfo(context, obIds, stList);
	}
	finally{
		ProgramCentralUtil.popUserContext(context);
	}

	for(int ii=0;ii<issueList.size();ii++)
	{
		Map issueMap = (Map)issueList.get(ii);
		String objectId = (String)issueMap.get(DomainConstants.SELECT_ID);
		String state = (String)issueMap.get(DomainConstants.SELECT_CURRENT);
		StringList routesStatus = (StringList)issueMap.get(SELECT_ISSUE_ROUTE_STATUS);
		StringList routeRevision = (StringList)issueMap.get(SELECT_ROUTE_REVISION);
		String routeState="";
		for(int i=0;routeRevision != null && i<routeRevision.size();i++)
	    {
	    	String routeRevisionId = (String)routeRevision.get(i);
	    	if(routeRevisionId.startsWith("EXP-"))
	    	{
	     		routeState =(String)routesStatus.get(i);
	     		break;
	     	}
	     }
		if("Review".equalsIgnoreCase(state) && "Finished".equalsIgnoreCase(routeState) )
		{
			String promoteIcon = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=promote&amp;objectId="+XSSUtil.encodeForURL(context,objectId);
			String proURL = "<a target='listHidden' href=\"" + promoteIcon + "\" class='object'>" + imgPromote +"</a>";
			objIdList.addElement(proURL);
		}
		else if("Closed".equalsIgnoreCase(state))
		{
			objIdList.addElement("");
		}
		else{
			objIdList.addElement(imgDone);
		}
	}

	return objIdList;
}

/*****
 * To check if expproject is editable
 * @param context
 * @param objectId
 * @return boolean
 * @throws MatrixException
 */
public boolean isExperimentEditable(Context context,String objectId) throws MatrixException {
	   // An experiment is editable only while no route is attached to it over Object Route.
	   boolean isEdit = false;
	DomainObject expProjectObj = DomainObject.newInstance(context,objectId);
	Object objlist = expProjectObj.getInfo(context,SELECT_EXPERIMENT_ROUTE_ID);
	if(ProgramCentralUtil.isNullString( (String)objlist))
	{
		isEdit = true;
	}
	  return isEdit;
	}

/**
 * This method is used get the assignees for the issues
 * @param context the eMatrix <code>Context</code> object
 * @param objectId issue ids
 * @returns StringList containing the names of the assignees
 * @throws Exception
 */
public StringList getIssueAssigneeName(Context context,String[] objectId) throws Exception
{
	// Each entry is the issue's assignee full names, each followed by "<br/>", with the whole
	// string HTML-encoded. Issues without assignees get a blank entry.
	StringList issueList = new StringList ();
	DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ASSIGNEE_NAME);
	StringList selectList = new StringList(1);
	selectList.add(SELECT_ISSUE_ASSIGNEE_NAME);

	MapList issueMapList = DomainObject.getInfo(context, objectId, selectList);
	for (Iterator iterator = issueMapList.iterator(); iterator.hasNext();)
	{
        Map issueMap = (Map) iterator.next();
        StringList issueAssigneeList = (StringList)issueMap.get(SELECT_ISSUE_ASSIGNEE_NAME);
        if(issueAssigneeList !=null && issueAssigneeList.size()> 0){
        		String formatLines ="";
        		 for(int i =0; i<issueAssigneeList.size();i++)
        		 {
        			 // Later names are joined with a leading space, so two assignees give name,
        			 // "<br/>", space, name, "<br/>".
        			 if(i==0)
        				 formatLines = PersonUtil.getFullName(context, (String)issueAssigneeList.get(i))+"<br/>";
        			 else
        				 formatLines =  formatLines +" "+PersonUtil.getFullName(context, (String)issueAssigneeList.get(i))+"<br/>";
        		 }
        	 issueList.addElement(XSSUtil.encodeForHTML(context,formatLines));
           }
        else
        	issueList.addElement(EMPTY_STRING);
    }
	return issueList;
}
/**
 * Connects the dependencies of the cloned tasks as the user agent.
 * @param context
 * @param masterTaskMapList
 * @throws Exception
 */
private static void addDependency(Context context,MapList masterTaskMapList) throws Exception{

	// Every connection is made as the user agent. An exception is printed and swallowed: the
	// remaining entries are skipped, but the caller continues. The finally block always restores
	// the context.
	try
	{
		ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");

		for(Iterator itr=masterTaskMapList.iterator();itr.hasNext();)
		{
			Map taskMap=(Map)itr.next();
			String masterTaskId = (String)taskMap.get("MasterProjectTaskId");
			String experimentProjectSpaceId = (String)taskMap.get("ExperimentTaskId");
			String successorsId = (String)taskMap.get("SuccessorTaskId");
			String dependencyType = (String)taskMap.get("DependencyType");
			String lagTime = (String)taskMap.get("DependencyLagTime");

			//make the connection with its dependency type and lag time
            String command = "connect bus $1 preserve relationship $2 to $3 $4 $5 $6 $7";
                      // Connects from the other project's task to the experiment copy over
                      // Dependency, with the master connection's type and lag time. The copy
                      // receives the same incoming dependency the master task had.
                      MqlUtil.mqlCommand(context, command, new String[]{successorsId, RELATIONSHIP_DEPENDENCY, experimentProjectSpaceId, ATTRIBUTE_DEPENDENCY_TYPE, dependencyType, DependencyRelationship.ATTRIBUTE_LAG_TIME, lagTime});

		 }
	}
	catch(Exception ex)
	{
		ex.printStackTrace();

	}
	finally {
        ContextUtil.popContext(context);
    }
}
}
