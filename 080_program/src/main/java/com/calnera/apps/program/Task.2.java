package com.calnera.apps.program;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Task extends com.calnera.apps.common.Task implements
        Questionable, DocumentHolder, RiskHolder, URLHolder, MessageHolder {
    /**
     * select String for getting the ids of the asignees for this task
     */
    public static final String SELECT_ASSIGNEES = "to["
            + Task.RELATIONSHIP_ASSIGNED_TASKS + "].from.id";

    /**
     * select String for getting the Objectid of the question of this task.
     */
    public static final String SELECT_QUESTION_ID = "to["
            + Task.RELATIONSHIP_QUESTION + "].from.id";

    /**
     * select String for getting the estimated start date of this task
     */
    public static final String SELECT_TASK_ESTIMATED_START_DATE = "attribute["
            + Task.ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";

    /**
     * expand Task select string to get the related answer connected to its associated question
     */

    public static final String SELECT_TASK_TRANSFER = "to["
            + Task.RELATIONSHIP_QUESTION + "].attribute["
            + QuestionRelationship.ATTRIBUTE_TASK_TRANSFER + "]";

    /**
     * IDs of Successor Tasks
     */
    protected static final String SELECT_SUCCESSOR_IDS = "to["
            + DomainConstants.RELATIONSHIP_DEPENDENCY + "].from.id";
    /**
     * ids of connection between Task & Successor Tasks
     */
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS = "to["
            + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";

    /**
     * Types of connections to Successor Tasks
     */
    public static final String SELECT_SUCCESSOR_TYPES = "to["
            + Task.RELATIONSHIP_DEPENDENCY + "].attribute["
            + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    /**
     * IDs of Predecessor Tasks
     */
    public static final String SELECT_PREDECESSOR_IDS = "from["
            + Task.RELATIONSHIP_DEPENDENCY + "].to.id";
    /**
     * connection ids between Task and its Predecssor Tasks
     */
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS = "from["
            + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
    /**
     * Types of connections to Predecessors
     */
    public static final String SELECT_PREDECESSOR_TYPES = "from["
            + Task.RELATIONSHIP_DEPENDENCY + "].attribute["
            + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    /**
     * Lag Times between this Task and its Predecessor
     */
    public static final String SELECT_PREDECESSOR_LAG_TIMES = "from["
            + DomainConstants.RELATIONSHIP_DEPENDENCY + "]."
            + DependencyRelationship.SELECT_LAG_TIME;

    private MapList _deliverables = null;

    private ProjectSpace _project = null;

    private MapList _predecessors = null;

    private MapList _questions = null;

    private MapList _successors = null;

    private DomainObject _accessListObject = null;
    
    /**
     * When left empty, create uses the context user as originator. When set, it becomes the
     * originator instead.
     */
    public String _CREATE_TASK_PARAM_LOGGED_IN_USER 	= "";
    /**
     * When empty, create fills this in from parentTask. The value stays on the instance, so a
     * later create on the same instance uses the same parent for sequencing.
     */
    public String _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = "";

    /**
     * This method takes care of handling changes in dependencies based on Dependency type
     * @param context
     */
    protected void changeDependencies(Context context)
            throws FrameworkException {

        // Every task in the structure under this task loses all its assignees and every dependency
        // that points outside the structure. This task's FS successors are then linked straight to
        // its FS predecessors, so the chain around the structure stays intact. The same selects
        // list is grown after the getTasks call, so only this task's own map carries the type and
        // lag keys.
        StringList selects = new StringList();

        selects.add(SELECT_ID);
        selects.add(SELECT_SUCCESSOR_IDS);
        selects.add(SELECT_SUCCESSOR_CONNECTION_IDS);
        selects.add(SELECT_PREDECESSOR_IDS);
        selects.add(SELECT_PREDECESSOR_CONNECTION_IDS);
        selects.add(SELECT_ASSIGNEES);

        // These are the tasks below this one. This task's own info is inserted at index 0
        // afterwards, so the loop below covers it as well.
        MapList taskList = Task.getTasks(context, this, 0, selects, null);
        // Get predecesssor & successor info for the updated Task
        selects.add(SELECT_SUCCESSOR_TYPES);
        selects.add(SELECT_PREDECESSOR_TYPES);
        selects.add(SELECT_PREDECESSOR_LAG_TIMES);
        // This is read after the type and lag selects were added, so only this map can be filtered
        // by dependency type and lag further down.
        Map updatedTaskInfo = getInfo(context, selects);
        // This will contain the ids of connections that are to be removed as
        // part of logic below
        StringList removeList = new StringList();
        // this will contain the list of object ids of the tasks that are
        // connected to this task after application of logic below.
        StringList objectIds = new StringList();

        // this will contain the related object ids for the connection ids
        // we are using two following lists to keep track of connection
        // ids and related object ids. We will use the array index
        // to look up related object id for the connection id.
        // This is because matrix returns related objects and connection
        // data such that the index(of same) in the result list can
        // be used to get complete picture of an relateionship.
        StringList connIds = new StringList();
        StringList relObjIds = new StringList();

        // add the above info to the task list
        taskList.add(0, updatedTaskInfo);

        // Now prepare import list of objectids and connection ids of
        // all the related tasks
        Iterator taskListItr = taskList.iterator();
        // For each task the multi-value selects are turned into StringLists with convertToList
        // before they are cast and read as StringList below.
        while (taskListItr.hasNext()) {
            Map taskInfoMap = (Map) taskListItr.next();
            String objectId = (String) taskInfoMap.get(SELECT_ID);

            Task task = new Task();
            task.setId(objectId);

            // collect the connection ids of all the assignees so that
            // they get disconnected
            StringList busSelects = new StringList(1);
            busSelects.add(SELECT_ID);
            StringList relSelects = new StringList(1);
            relSelects.add("id[connection]");
            // Every assignee connection of every task in the structure is queued for
            // disconnection. No assignee is kept.
            MapList assigneeList = task.getAssignees(context, selects,
                    relSelects, null);
            Iterator assigneeItr = assigneeList.iterator();
            while (assigneeItr.hasNext()) {
                Map assigneeInfoMap = (Map) assigneeItr.next();
                removeList.add((String) assigneeInfoMap
                        .get("id[connection]"));
            }

            TaskDateRollup.convertToList(taskInfoMap, SELECT_ASSIGNEES);
            TaskDateRollup.convertToList(taskInfoMap, SELECT_SUCCESSOR_IDS);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_SUCCESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(taskInfoMap, SELECT_SUCCESSOR_TYPES);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_IDS);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_TYPES);
            TaskDateRollup.convertToList(taskInfoMap,
                    SELECT_PREDECESSOR_LAG_TIMES);

            // The ids collected here are the whole set of tasks that count as inside the structure
            // in the check below.
            objectIds.add(String.valueOf(taskInfoMap.get(SELECT_ID)));
            StringList sucConnIds = (StringList) taskInfoMap
                    .get(SELECT_SUCCESSOR_CONNECTION_IDS);
            // The connection ids and the related object ids are added together and only when
            // non-empty. This keeps the two parallel lists the same length, which the lookup by
            // index below relies on.
            if (sucConnIds.size() > 0) {
                connIds.addAll(sucConnIds);
                relObjIds.addAll((StringList) taskInfoMap
                        .get(SELECT_SUCCESSOR_IDS));
            }
            StringList preConnIds = (StringList) taskInfoMap
                    .get(SELECT_PREDECESSOR_CONNECTION_IDS);
            if (preConnIds.size() > 0) {
                connIds.addAll(preConnIds);
                relObjIds.addAll((StringList) taskInfoMap
                        .get(SELECT_PREDECESSOR_IDS));
            }
        }

        // Next, let's have a look at the updated Task
        // First of all, if one of the connected task's object id is not found
        // then add the connection id to removeList
        for (int i = 0; i < relObjIds.size(); i++) {
            // connIds and relObjIds were filled in step, so the same index i refers to one
            // relationship and its far-end task. A dependency whose other task is not in the
            // collected structure is queued for removal.
            if (objectIds.indexOf((String) relObjIds.get(i)) == -1) {
                removeList.add(connIds.get(i));
            }
        }

        StringList successorIds = (StringList) updatedTaskInfo
                .get(SELECT_SUCCESSOR_IDS);
        if (successorIds.size() > 0) {
            StringList successorConnectionIds = (StringList) updatedTaskInfo
                    .get(SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList successorTypes = (StringList) updatedTaskInfo
                    .get(SELECT_SUCCESSOR_TYPES);

            int i = 0;
            // i is only advanced when the entry is kept. After a removal, the next entry slides
            // into slot i and is checked on the next pass.
            while (i < successorIds.size()) {
                String dependencyType = (String) successorTypes.get(i);
                String objId = (String) successorConnectionIds.get(i);
                // Only FS successors survive. Their connection ids and types are trimmed in step
                // so all three lists keep the same indexes.
                if (!dependencyType.equals("FS")) {
                    // no other connection with this task is allowed
                    successorIds.remove(i);
                    successorTypes.remove(i);
                    successorConnectionIds.remove(i);
                    // When the removed entry was the last one, the loop stops here. The while
                    // condition would end it as well.
                    if (i == successorIds.size())
                        break;
                }else{
                    i++;
                }
            }
        }

        // In case no successors, no reason to look into the
        // predecessors
        StringList predecessorIds = (StringList) updatedTaskInfo
                .get(SELECT_PREDECESSOR_IDS);
        // Predecessors are filtered only when there are successors. Without successors, nothing is
        // reconnected, so the predecessor lists are not needed.
        if (predecessorIds.size() > 0 && successorIds.size() > 0) {
            StringList preConnIds = (StringList) updatedTaskInfo
                    .get(SELECT_PREDECESSOR_CONNECTION_IDS);
            StringList types = (StringList) updatedTaskInfo
                    .get(SELECT_PREDECESSOR_TYPES);
            StringList lagTimes = (StringList) updatedTaskInfo
                    .get(SELECT_PREDECESSOR_LAG_TIMES);
            int i = 0;
            while (i < predecessorIds.size()) {
                String tmpType = (String) types.get(i);
                String objId = (String) preConnIds.get(i);
                // Non-FS predecessors are dropped together with their type, lag and connection id,
                // so the four lists stay index-aligned.
                if (!tmpType.equals("FS")) {
                    // No other connection than FS will be allowed here
                    predecessorIds.remove(i);
                    types.remove(i);
                    lagTimes.remove(i);
                    preConnIds.remove(i);
                    if (i == predecessorIds.size())
                        break;

                } else {
                    i++;
                }
            }// End of loop for predecssors
        }

        // This should take care of connecting/disconnecting etc.
        // Now, we have cleaned the data in lists, updated task info and
        // removeList
        String removeConnIds[] = new String[0];
        // All removals happen in one disconnect call. The call is skipped when nothing was queued.
        removeConnIds = (String[]) removeList.toArray(removeConnIds);
        if (removeConnIds.length > 0) {
            DomainRelationship.disconnect(context, removeConnIds);
        }

        // New links are made only when both lists are still non-empty after the FS filtering.
        if (predecessorIds.size() > 0 && successorIds.size() > 0) {
            StringList lagList = (StringList) updatedTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);
            // connect each successor directly to each predecessor
            DomainObject taskObj = DomainObject.newInstance(context);
            DomainObject predObj = DomainObject.newInstance(context);
            int i = -1;
            Iterator sucItr = successorIds.iterator();
            Map attMap = new HashMap();
            // Each new link is always FS. Only the lag time changes per predecessor.
            attMap.put(ATTRIBUTE_DEPENDENCY_TYPE, "FS");
            while (sucItr.hasNext()) {
                i++;
                taskObj.setId((String) sucItr.next());

                int j = -1;
                Iterator predItr = predecessorIds.iterator();
                while (predItr.hasNext()) {
                    j++;
                    predObj.setId((String) predItr.next());
                    // lagList is the same list object as lagTimes above, because both come from
                    // the same map key. The non-FS removals therefore already happened here, and
                    // index j stays aligned with predecessorIds.
                    String lag = (String) lagList.get(j);
                    // The Dependency connection goes from the successor to the predecessor. This
                    // matches SELECT_PREDECESSOR_IDS (from[...].to.id), so predObj becomes a
                    // predecessor of the successor. Every surviving successor gets a link to every
                    // surviving predecessor: 2 successors and 3 predecessors give 6 new
                    // connections.
                    DomainRelationship rel = DomainRelationship.connect(context, taskObj, RELATIONSHIP_DEPENDENCY, predObj);
                    attMap.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, lag);
                    rel.setAttributeValues(context, attMap);
                }
            }
        } 
    }

    /**
     * Check whether the answer for this task's question passed in answers
     * HashMap matches the transfer answer for this task's question
     * 
     * @param taskInfoMap
     *            Map holding the Task Information
     * @param answers
     *            HashMap holding answers for questions for which the answers
     *            are available
     * @return boolean indicating whether the answer transfers this task or the
     *         answer is matching
     */
    protected static boolean checkAnswer(Map taskInfoMap, Map answers) {
        // The method answers true in three cases: no answers map, or no transfer answer on the
        // task's question. It answers false when the stored answer differs ignoring case, which
        // includes having no answer for that question at all.
        boolean answerStatus = true;
        if (answers == null) {
            // No answer to be considered. return true.
            return answerStatus;
        }

        String questionId = (String) taskInfoMap.get(SELECT_QUESTION_ID);
        String expectedAnswer = (String) taskInfoMap
                .get(SELECT_TASK_TRANSFER);
        if (expectedAnswer != null) {
            String actualAnswer = (String) answers.get(questionId);
            // A null actualAnswer never matches here, so a task with a transfer answer fails the
            // check when its question is absent from answers.
            if (!expectedAnswer.equalsIgnoreCase(actualAnswer)) {
                answerStatus = false;
            }
        }
        return answerStatus;
    }

    @Override
    public void clear() throws FrameworkException {
		// The cached relations are dropped so a reused instance reads them again instead of
		// keeping another object's data.
		super.clear();
        _accessListObject = null;
		_project = null;
		_deliverables = null;
		_predecessors = null;
		_questions = null;
		_successors = null;
	} // END of clear()
	
    public void cloneURLs(
    	Context context, 
		Object source, 
		String clonedTaskId
    ) 
    throws Exception 
    {
        DebugUtil.debug("Entered Task cloneStructure ");
        //new Task object for new CloneTaskObjectId
        Task newTask = new Task();
        newTask.setId(clonedTaskId);

        // A null source copies nothing. A String is taken as a single id. Anything else must be a
        // List of id Strings, or the cast fails.
        if (source != null)
        {
            String sourceObjectId[] = null;
            if (source instanceof String)
            {
                sourceObjectId = new String[] {(String)source};
            }
            else
            {
                sourceObjectId = (String[]) ((java.util.List) source).toArray(new String[] {});
            }
            DebugUtil.debug("Task.cloneStructure(): calling copyURLs");
            URL.copyURLs(context, sourceObjectId, newTask);
        }
    }
    
    /**
     * Create a Task.
     *
     * @param context ematrix context object
     * @param type string type of new Task
     * @param name string name of new Task
     * @param revision string revision of new Task
     */
    public void create(Context context, String type, String name,
            String revision, TaskHolder parentTask)
    throws FrameworkException
    {
        create(context, type, name, revision, parentTask, null);
    }
    
    /**
     * Create a Task.
     *
     * @param context ematrix context object
     * @param type string type of new Task
     * @param name string name of new Task
     * @param revision string revision of new Task
     */
    public void create(Context context, String type, String name,
            String revision, TaskHolder parentTask, String description)
    throws FrameworkException
    {
        // Any failure aborts this transaction and comes back wrapped in a FrameworkException.
        ContextUtil.startTransaction(context, true);

        try {
        	// Hash map to hold atribute info
            Map initAttributes = new HashMap(1);
        
            this.create(context, type, name, revision, (DomainObject) parentTask, initAttributes, null, null, null, null, null);

        	ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } 
    }
    
	protected void create(Context context, String type, String name,
								String revision, DomainObject parentTask,
								Map initAttributes, Map initRelAttrMap, String description)
	throws FrameworkException
	{
		create(context, type, name, revision, parentTask, initAttributes, initRelAttrMap, description, null, null, null);
	}

    protected void create(Context context, String type, String name,
            String revision, DomainObject parentTask, Map initAttributes,
            Map initRelAttrMap, String description, String parentId, DomainObject accessListObj,
            String projectScopeOwner) throws FrameworkException {
        // parentId is passed on as insertAfterObjId, so the new task is placed after that object
        // in the sequence.
        create(context, type, name, revision, description, (TaskHolder) parentTask,
                accessListObj, projectScopeOwner, initRelAttrMap, initAttributes, parentId, null);
    }
	
	
    /**
     * Create a Task as a subtask of the given parent.
     *
     * @param context ematrix context object
     * @param type string type of new Task
     * @param name string name of new Task
     * @param revision string revision of new Task
     * @param description string description of new Task
     * @param parentTask object of the task owning this new task
     * @param accessListObj an object used to get the access key list for the
     *                  project.  This is typically the project object, but could
     *                  be a project template.  If this param is null, then the
     *                  parent task is used
     * @param projectScopeOwner
     *                  if "GLOBAL", the primary ownership of the new Task is removed
     * @param initRelAttrMap a HashMap of relationship attributes to be set upon creation
     * @param initAttributes a HashMap of attributes to be set upon creation
     * @param insertAfterObjId the id of the object after which the new Task is
     *                  to be inserted.
     * @param sequence
     *                  Instance of ProjectSequence.  This is used to derive the Task's
     *                  sequence upon creation.
     * 
     * @throws FrameworkException if an error occurs
     */
    public void create(Context context, String type, String name, String revision, String description,
            TaskHolder parentTask, DomainObject accessListObj, String projectScopeOwner, Map<String, Object> initRelAttrMap,
            Map<String, Object> initAttributes, String insertAfterObjId, ProjectSequence sequence) throws FrameworkException {
    	try{
    		// The license is checked before any transaction is started, so a missing license
    		// changes nothing.
    		ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_LICENSE_ARRAY);
    	} catch (MatrixException me) {
    		throw new FrameworkException(me); 
    	}
        ContextUtil.startTransaction(context, true);
        try {
            // Create the Task
            DomainObject parentObject = (DomainObject) parentTask;
            String unique = getUniqueName("");
            createAndConnect(context, type, name, unique, revision, null, RELATIONSHIP_SUBTASK, parentObject, true);
            // get the physical id of the created task
            String objId = getInfo(context, "physicalid");

            // Connect access list object ot the task
            if (accessListObj == null) {
                // Without an explicit access list object, the one found from the parent is used.
                // If none is found, the task gets no Project Access Key connection and no
                // sequence.
                accessListObj = getAccessListObject(context, parentTask);
            }
            if (accessListObj != null) {
                // proceed only if accesslist object is present
                // Attach the access list to the new task
                // For this, get the access list object
                // and connect the newly created Task
                // with Project Access Key relationship
                DomainRelationship.connect(context, accessListObj,
                        RELATIONSHIP_PROJECT_ACCESS_KEY, this);
                
                // Get the sequence object of the project
                // This will be used to assign a sequence number to this
                // Task
                if (sequence == null) {
                    // The sequence is kept per access list object, looked up by its physical id.
                    String projectId = ProgramCentralUtil.getPhysicalId(context, accessListObj.getObjectId(context));
                    sequence = new ProjectSequence(context, projectId);;
                }

                // An id containing a dot is converted to a physical id before sequencing. An id
                // without a dot is used as given.
                if (insertAfterObjId != null && !insertAfterObjId.isEmpty()
                        && insertAfterObjId.split("\\.").length != 1) {
                    insertAfterObjId = ProgramCentralUtil.getPhysicalId(context, insertAfterObjId);
                }

                // use the sequence to assign the new Task
                if (_CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID.isEmpty()) {
                    _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = ProgramCentralUtil.getPhysicalId(context, ((DomainObject) parentTask).getObjectId(context));
                } else {
                    // A preset parent id gets the same dotted-id conversion.
                    if (_CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID.split("\\.").length != 1) {
                        _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID = ProgramCentralUtil.getPhysicalId(context, _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID);
                    }
                }
                
                sequence.assignSequence(context,
                        _CREATE_TASK_PARAM_PARENT_TASK_PHYSICALID,
                        objId, null,
                        insertAfterObjId, false);
            }

            // A map passed in by the caller is filled in place with the derived dates, duration,
            // originator and source id.
            if  (initAttributes == null) {
                initAttributes = new HashMap<>(3);
            }

            // Let's give it an originated & estimated start date based on parentTask
            // if any initial values are not passed in
            if(!initAttributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION)){

                String taskParentTaskEstStartDate = (String) ((DomainObject) parentTask).getInfo(context, SELECT_TASK_ESTIMATED_START_DATE);

                // When the parent has no estimated start date, the new task's originated date is
                // used instead.
                if("".equals(taskParentTaskEstStartDate))
                    taskParentTaskEstStartDate = this.getInfo(context,"originated");

                // Add estimated start and finish dates to the initAttributes
                // HashMap so that they get set during task creation
                String originatedEstimatedDate = taskParentTaskEstStartDate;
                initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,
                        originatedEstimatedDate);
                initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,
                        originatedEstimatedDate);

                // calculate the estimated duration based on task type
                String[] derivedSymName = new String[] {ProgramCentralConstants.TYPE_GATE, ProgramCentralConstants.TYPE_MILESTONE};
                StringList gateMilestoneTypeList = new StringList();
                Map typeList = (Map) ProgramCentralUtil.getDerivativeTypeListFromUtilCache(context, derivedSymName);
                gateMilestoneTypeList.addAll((StringList) typeList.get(ProgramCentralConstants.TYPE_GATE));
                gateMilestoneTypeList.addAll((StringList) typeList.get(ProgramCentralConstants.TYPE_MILESTONE));

                // Gate, Milestone and their derived types get 0.0 days. Every other type gets 1.0
                // day. Start and finish dates are set equal either way.
                if(gateMilestoneTypeList.contains(type))
                { // set dates for zero duration
                    initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "0.0");
                }else{ // set dates for one day duration
                    initAttributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
                }
            }
            
            if (_CREATE_TASK_PARAM_LOGGED_IN_USER.isEmpty()) {
                initAttributes.put(DomainConstants.ATTRIBUTE_ORIGINATOR, context.getUser());
            } else {
                initAttributes.put(DomainConstants.ATTRIBUTE_ORIGINATOR, _CREATE_TASK_PARAM_LOGGED_IN_USER);
            }
        
            // The source id is the task's own physical id.
            initAttributes.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, objId);
            setAttributeValues(context,initAttributes);

            	if( description != null ) {
            		setDescription(context,description);					
				}

            // The GLOBAL check ignores case. Any other value, including null, keeps the primary
            // ownership.
            if ("GLOBAL".equalsIgnoreCase(projectScopeOwner)) {
                removePrimaryOwnership(context);
			}

			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw new FrameworkException(ex);
        }

    } // end of create
    
   
    /**
     * For MS-Project Integration. This method is used to connect the 
     * subtasks and the parent task using the relationship type received
     * as parameter.
     * 
     * @param context
     * @param taskId
     *            id of the task object
     * @param connectionType
     *            passed on to getNextSequenceInformation
     * @param relType
     *            relationship type used to connect this task with the subtask
     * @throws FrameworkException
     */
    public void addExistingForMSProject(Context context, String taskId,
            String connectionType, RelationshipType relType)
            throws FrameworkException{
        ContextUtil.startTransaction(context, true);
        try {
            Map attributes = new HashMap(2);
            DomainObject taskObject = DomainObject.newInstance(context, taskId);
            // The sequence and WBS come from this task's next free position for the given
            // connectionType.
            Map seqInfo = getNextSequenceInformation(context, this, connectionType, false);
            String sequenceNumber = (String) seqInfo.get("SEQ_NUMBER");
            String taskWBS = (String) seqInfo.get("WBS_NUMBER");
            
            // Set Task WBS
            attributes.put(SubtaskRelationship.ATTRIBUTE_TASK_WBS, taskWBS);
            
            // Set the sequence number as attribute on relationship side as well
            attributes.put(
                    ATTRIBUTE_SEQUENCE_ORDER,
                    sequenceNumber);
            
            // The connection goes from this task to taskId, using whatever relationship type the
            // caller passes.
            DomainRelationship relship = DomainRelationship.connect(context, this,
                    relType, taskObject);
            relship.setAttributeValues(context, attributes);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * check if the license is valid for creating tasks
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskHolderObject
     *            The Task Holder Object
     * @throws MatrixException
     *             if the operation fails
     */
    protected void checkValidLicenseeforTaskCreation(Context context, DomainObject taskHolderObject) throws MatrixException{
    	try{
    		ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_LICENSE_ARRAY);
    	} catch (MatrixException be) {
    		// The license exception is rethrown unchanged to the caller.
    		throw be; 
    	}
    }

	/**
	 * Create a risk and connect with task and project
	 *
	 * @param context ematrix context object
	 * @param name string name of new Risk
	 * @param description string description of new Risk
	 * @return the <code>Risk</code> object that was created
	 */
	public Risk createRisk(Context context, String name, String description)
    throws FrameworkException
    {
		ContextUtil.startTransaction(context, true);
    	boolean contextSet = false;
        try {
			// connect risk to the task's project, if one exists
			StringList busSelects = new StringList(1);
			busSelects.add(SELECT_ID);
			// get the Project
			Map projectMap = getProject(context, busSelects);
			RiskHolder riskHolder = null;
			// The risk is connected to the task's project when there is one. Otherwise it is
			// connected to this task.
			if (projectMap != null) {
				String id = (String)projectMap.get(SELECT_ID);
				riskHolder = new ProjectSpace(id);
			} else {
				riskHolder = (RiskHolder)this;
			}

			// Create the risk
			Risk rf = new Risk();
			rf.create(context, name, description, getVault());
			rf.addRiskItem(context, this.getObjectId());

			// Only the connect step runs under the pushed context. Creating the risk and adding
			// the item run as the calling user.
			ContextUtil.pushContext(context);
			contextSet = true;
			rf.connect(context, riskHolder);

			ContextUtil.commitTransaction(context);

            return rf;

        } catch (Exception ex) {
			ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
		} finally {		
			// The context is popped only when the push happened, including when the connect step
			// threw.
			if (contextSet)
				ContextUtil.popContext(context);
		}    	
    }
    
	/**
     * Delete this task
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param tobeDisconnected
     *            - not used
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
     public void delete(Context context, boolean tobeDisconnected)
            throws FrameworkException
    {
        try{
           // tobeDisconnected has no effect. This is the same as deleting a one-element array.
           String objectIds[]={this.getObjectId(context)};
           delete(context,objectIds);
        }catch(Exception ex){
            throw new FrameworkException(ex);
        }

    }

    /**
     * Delete the given tasks and release their sequence numbers.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskIds
     *            ids of the tasks to delete
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
    public void delete(Context context, String[] taskIds)
            throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            ArrayList physicalIds = new ArrayList();
            // Physical ids are read before deletion, since they can no longer be selected once the
            // objects are gone.
            BusinessObject.getSelectBusinessObjectData(context, taskIds, new StringList("physicalid"))
                    .forEach(select -> physicalIds.add(select.getSelectData("physicalid")));
            // the sequence belongs to the access list object of the task,
            // or of the project when the task has none
            String palPhysicalId = getInfo(context, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
            if (palPhysicalId == null || palPhysicalId.isEmpty()) {
                palPhysicalId = getInfo(context, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
            }
            // The sequence numbers are released inside the same transaction as the delete, so a
            // failed delete also rolls back the release.
            new ProjectSequence(context, palPhysicalId).unAssignSequence(context, physicalIds);
            deleteTasks(context, taskIds);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

} // end of class Task
