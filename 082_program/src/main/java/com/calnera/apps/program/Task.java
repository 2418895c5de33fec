package com.calnera.apps.program;

import com.calnera.apps.common.AssignedTasksRelationship;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.TaskDateRollup;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.domain.util.mxType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class Task extends com.calnera.apps.common.Task implements Questionable, DocumentHolder, RiskHolder, URLHolder , MessageHolder {

    /**
     * Dependency Type values. isValidDependency restricts FS and SS on Active and Review tasks,
     * and changeDependencies rebuilds links only as FS.
     */
    public static final String
                FINISH_TO_FINISH = "FF",
                FINISH_TO_START  = "FS",
                START_TO_FINISH  = "SF",
                START_TO_START   = "SS";
    
    public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";
    public static final String
                ATTRIBUTE_DATE_DELETED                      = PropertyUtil.getSchemaProperty( "attribute_DateDeleted" ),
                ATTRIBUTE_SYNOPSIS                          = PropertyUtil.getSchemaProperty( "attribute_Synopsis" ),
                ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM   = PropertyUtil.getSchemaProperty( "attribute_TaskEstimatedDurationMaximum" ),
                ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM   = PropertyUtil.getSchemaProperty( "attribute_TaskEstimatedDurationMinimum" ),
                ATTRIBUTE_PROJECT_ROLE		                = PropertyUtil.getSchemaProperty( "attribute_ProjectRole" );

    public static final String
                SELECT_ASSIGNEES            = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id",
                SELECT_ASSIGNEENAMES        = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name",
                SELECT_HAS_ASSIGNED_TASKS   = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "]",
                SELECT_COMMENTS             = getAttributeSelect( ATTRIBUTE_COMMENTS ),
                SELECT_DATE_DELETED         = getAttributeSelect( ATTRIBUTE_DATE_DELETED ),
                SELECT_HAS_PREDECESSORS     = "from[" + RELATIONSHIP_DEPENDENCY + "]",
                SELECT_HAS_QUESTIONS        = "to[" + RELATIONSHIP_QUESTION + "]",
                SELECT_HAS_SUCCESSORS       = "to[" + RELATIONSHIP_DEPENDENCY + "]",
                SELECT_HAS_TASK_DELIVERABLE = "from[" + RELATIONSHIP_TASK_DELIVERABLE +"]";

    protected static final String
                SELECT_DELIVERABLE_IDS      = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.id",
                SELECT_DELIVERABLE_HAS_FILE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";

    public static final String
				SELECT_QUESTION_CONNECTION_ID = "to[" + RELATIONSHIP_QUESTION + "].id",
                SELECT_QUESTION_ID  = "to[" + RELATIONSHIP_QUESTION + "].from.id",
                SELECT_TASK_ESTIMATED_DURATION          = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]",
                SELECT_TASK_ESTIMATED_FINISH_DATE       = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]",
                SELECT_TASK_ESTIMATED_START_DATE        = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]",
                SELECT_BASELINE_CURRENT_END_DATE        = "attribute[" + ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]",
                SELECT_BASELINE_CURRENT_START_DATE      = "attribute[" + ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]",
                SELECT_BASELINE_INITIAL_END_DATE        = "attribute[" + ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]",
                SELECT_BASELINE_INITIAL_START_DATE      = "attribute[" + ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]",
                SELECT_SCHEDULE_DURATION_UNITS          = "attribute[" + ATTRIBUTE_SCHEDULE_DURATION_UNITS + "]",
                SELECT_PROJECT_FUNCTION                 = "attribute[" + ATTRIBUTE_PROJECT_FUNCTION + "]",
                SELECT_PROJECT_TYPE                     = "attribute[" + ATTRIBUTE_PROJECT_TYPE + "]",
                SELECT_TITLE                            = "attribute[" + ATTRIBUTE_TITLE + "]",
                SELECT_TASK_REQUIREMENT                 = "attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]",
                SELECT_TASK_TRANSFER                    = "to[" + RELATIONSHIP_QUESTION + "].attribute[" + QuestionRelationship.ATTRIBUTE_TASK_TRANSFER + "]",
                SELECT_PROJECT_ROLE			            = "attribute[" + ATTRIBUTE_PROJECT_ROLE + "]";

    protected static final String
                SELECT_PARENT_WBS            = "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS,
                SELECT_PARENT_SEQUENCE_ORDER = "to[" + RELATIONSHIP_SUBTASK +
				 						"].attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]",
                SELECT_PARENT_ID               = "to[" + RELATIONSHIP_SUBTASK + "].from.id",
                SELECT_PARENT_NAME             = "to[" + RELATIONSHIP_SUBTASK + "].from.name",
                SELECT_PARENT_TYPE             = "to[" + RELATIONSHIP_SUBTASK + "].from.type",
                SELECT_PARENT_REL_ID           = "to[" + RELATIONSHIP_SUBTASK + "].id",
                SELECT_DELETED_PARENT_ID       = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id",
                SELECT_SUBTASK_IDS             = "from[" + RELATIONSHIP_SUBTASK + "].to.id",
                SELECT_SUCCESSOR_IDS           = "to[" + RELATIONSHIP_DEPENDENCY + "].from.id",
                SELECT_SUCCESSOR_CONNECTION_IDS = "to[" + RELATIONSHIP_DEPENDENCY + "].id",
                SELECT_PREDECESSOR_CONNECTION_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].id";

    public static final String
                SELECT_SUCCESSOR_TYPES    = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" +
                                                DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]",
                SELECT_SUCCESSOR_LAG_TIMES    = "to[" + RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME,
                SELECT_PREDECESSOR_IDS         = "from[" + RELATIONSHIP_DEPENDENCY + "].to.id",
                SELECT_PREDECESSOR_TYPES    = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" +
                                                DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]",
                SELECT_PREDECESSOR_LAG_TIMES    = "from[" + RELATIONSHIP_DEPENDENCY + "]." + DependencyRelationship.SELECT_LAG_TIME,
                SELECT_CRITICAL_TASK    = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";

    protected static final String
                   SELECT_DELETED_PARENT_REL_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].id";
	public static final String TYPE_CHECKLIST_ITEM = PropertyUtil.getSchemaProperty("type_ChecklistItem");
	public static final String TYPE_CHECKLIST = PropertyUtil.getSchemaProperty("type_Checklist");
	
	public static final String RELATIONSHIP_CHECKLIST = PropertyUtil.getSchemaProperty("relationship_Checklist");
	public static final String RELATIONSHIP_CHECKLIST_ITEM = PropertyUtil.getSchemaProperty("relationship_ChecklistItem");
	public static final String POLICY_CHECKLIST = PropertyUtil.getSchemaProperty("policy_Checklist");
	
	public static final String CHECKLIST_STATE_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST, "state_Complete");
	public static final String CHECKLIST_STATE_ACTIVE = PropertyUtil.getSchemaProperty("policy", POLICY_CHECKLIST, "state_Active");
	/**
	 * Runs from a task to its access list over Project Access Key, then on to the project over
	 * Project Access List.
	 */
	private static final String
				SELECT_TASK_PROJECT_ID            = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" +
														RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

    /**
     * Each cache holds the last result of its getter and is reset by clear().
     */
    private MapList  _deliverables      = null;
    private         ProjectSpace _project      = null;
    private MapList  _predecessors      = null;
    private MapList  _questions         = null;
    private MapList  _successors        = null;

    /**
     * Keys of the map returned by getNextSequenceInformation. create writes their values on the
     * Subtask connection.
     */
    protected static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";
    protected static final String KEY_WBS_NUMBER = "WBS_NUMBER";
    /**
     * Built once and reused by every connect call in addAssignee.
     */
    protected static final RelationshipType ASSIGNED_TASKS_RELATIONSHIP_TYPE = new RelationshipType( RELATIONSHIP_ASSIGNED_TASKS );

    static {
        // selectables that may return several values
        MULTI_VALUE_LIST.add( SELECT_ASSIGNEES               );
        MULTI_VALUE_LIST.add( SELECT_SUBTASK_IDS             );
        MULTI_VALUE_LIST.add( SELECT_SUCCESSOR_IDS           );
        MULTI_VALUE_LIST.add( SELECT_SUCCESSOR_CONNECTION_IDS );
        MULTI_VALUE_LIST.add( SELECT_SUCCESSOR_TYPES         );
        MULTI_VALUE_LIST.add( SELECT_SUCCESSOR_LAG_TIMES         );
        MULTI_VALUE_LIST.add( SELECT_PREDECESSOR_IDS         );
        MULTI_VALUE_LIST.add( SELECT_PREDECESSOR_CONNECTION_IDS         );
        MULTI_VALUE_LIST.add( SELECT_PREDECESSOR_TYPES       );
        MULTI_VALUE_LIST.add( SELECT_PREDECESSOR_LAG_TIMES       );
    }

    /**
     * Default constructor.
     */    
    public Task(){
        super();    
    }

    /**
     * Constructs a new instance for the object with specified id.
     * 
     * @param id
     *            Object id.
     * @throws Exception
     *             if the operation fails.
     */
    public Task( String id ) throws Exception {
        super( id );        
    }

    /**
     * Constructs a new instance for the given MQL object.
     * 
     * @param object
     *           the MQL object.
     */
    public Task( BusinessObject object ){
        super(object);
    }
    /**
     * Constructs a new instance for the object with specified id.
     * 
     * @param oid
     *            decorated object id.
     * @throws Exception
     *             if the operation fails.
     */
    public Task( DecoratedOid oid ) throws Exception {
        // Only the plain id of the decorated oid is kept.
        super( oid.getOID() );        
    }

    /**
     * Add a person to the Task with a specified role.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param objectId an object ID representing the assignee person object to be added.
     * @param role The role for the assignee person.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void addAssignee( Context context, String objectId, String role )
    throws FrameworkException {        
    	try {
    		addAssignee(context, objectId, role, null);    		
        } catch( Exception exception ) {
            throw new FrameworkException( exception );
		}
        
    }
 
    /**
     * Add a person to the Task with a specified role and percentAllocation.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param objectId an object ID representing the assignee person object to be added.
     * @param role The role for the assignee person.
     * @param percentAllocation The percentAllocation for the assignee person.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void addAssignee( Context context, String objectId, String role, String percentAllocation)
        throws FrameworkException {
        // Records whether the context was pushed, so finally pops only a push that happened.
        boolean isPushed = false;

        try {
            String[] ids = { objectId };
            // connect returns a map from the person id to the new Assigned Tasks connection id.
            // Role and allocation are written on that connection.
            Map map = DomainRelationship.connect( context, this, ASSIGNED_TASKS_RELATIONSHIP_TYPE, false, ids, true );

            // A null role leaves the connection's role attribute as created.
            if( role != null ) {
                Object object = map.get( objectId );
                if( object instanceof String ) {
                    new AssignedTasksRelationship( (String)object ).setAssigneeRole( context, role );
                }
            }

            if( percentAllocation != null ){
                Object object = map.get( objectId );
                if( object instanceof String ){
                    DomainRelationship tempRel = new DomainRelationship( (String)object );
                    String strPercentAllocation = PropertyUtil.getSchemaProperty(context, "attribute_PercentAllocation");
                    // The allocation is written with a pushed context. The push stays in effect
                    // for the ownership steps below until finally pops it.
                    ContextUtil.pushContext( context );
                    isPushed = true;
                    tempRel.setAttributeValue( context, strPercentAllocation, percentAllocation);
                }
            }

            // projObjectId holds this task's id, so the ownership is checked and granted on the
            // task.
            String projObjectId = this.getObjectId();
            DomainObject assigneeObj = DomainObject.newInstance(context,objectId);
            assigneeObj.open(context);
            String assigneeName = assigneeObj.getName();
            // Ownership is looked up by the person's name plus _PRJ, the same name removeAssignee
            // deletes. Example: a person named P1 is checked as P1_PRJ.
            assigneeName = assigneeName + "_PRJ";

            boolean hasOnership =DomainAccess.hasObjectOwnership(context,projObjectId, null, assigneeName, "Multiple Ownership For Object");
            // Ownership is created only when absent, so assigning the same person again adds no
            // second entry.
            if(!hasOnership)
            {
            	// The new ownership grants Project Lead access to the assignee.
            	DomainAccess.createObjectOwnership(context, projObjectId, objectId, "Project Lead", "Multiple Ownership For Object");
            }
        }catch( Exception exception ) {
            throw new FrameworkException( exception );
        } finally {
            if( isPushed ) {
                ContextUtil.popContext( context );
            }
        }
    }
    
    /*
     * @see com.calnera.apps.common.TaskHolder#addDeliverable(matrix.db.Context, java.lang.String)
     */
    public void addDeliverable( Context context, String deliverableId ) 
    throws FrameworkException {
        DomainObject tasObject = DomainObject.newInstance(context, deliverableId);
    	DomainRelationship.connect( context, this, RELATIONSHIP_TASK_DELIVERABLE, tasObject);
    }
    
    /**
     * Set the predecessor of current Task with a specified dependency and lag time.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param objectId an object ID representing current Task's new predecessor object.
     * @param type The work order type for this dependency.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void addPredecessor( Context context, String objectId, String type ) throws FrameworkException {        
        addPredecessor(context, objectId, type, true);
    }

    /**
     * Set the predecessor of current Task with a specified dependency and lag time.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param objectId an object ID representing current Task's new predecessor object.
     * @param type The work order type for this dependency.
     * @param isValidToAdd a boolean flag which indicates does predecessor be added regardless of policy.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void addPredecessor( Context context, String objectId, String type, boolean isValidToAdd ) throws FrameworkException {
        
        // The map is keyed by predecessor object id. A null type stores a null attribute map,
        // which validation reads as having no dependency type.
        Map map = new HashMap();
        Map temp = null;
        
        if(type!=null)
        {
        	temp = new HashMap();
        	temp.put(ATTRIBUTE_DEPENDENCY_TYPE, type);
        }
        
        map.put(objectId, temp);
        addPredecessors(context, map, isValidToAdd);
    }
    /**
     * Set the predecessors of current Task with specified dependency and lag time.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param map current Task's predecessors object list, it contains all the predecessor objects and the
     * corresponding dependency and lag time for these objects. The key of this map is the object's ID,
     * the value of this map is the corresponding dependency relationship's attributes (dependency type and lag
     * time) for this predecessor (with this objectId).
     * @param isValidToAdd a boolean flag which indicates does predecessor be added regardless of policy.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void addPredecessors( Context context, Map map, boolean isValidToAdd )
        throws FrameworkException {
        // All predecessors are added in one transaction. Any failure, including a refused
        // dependency or a refused Change Task, aborts every one of them.
        ContextUtil.startTransaction( context, true );
        try {
            // Validation takes its override from an isValidToAdd key in the map and removes that
            // key. The isValidToAdd argument is passed only to the rollup.
            isValidDependency(context, map);
            // When Enterprise Change is registered and its property reads false (ignoring case), a
            // single Change Task among the map keys refuses the whole call.
            if(FrameworkUtil.isSuiteRegistered(context, "appVersionEnterpriseChange", false, null, null) && EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.AllowChangeTaskDependencies").equalsIgnoreCase("false")) {
            	Iterator iterator = map.keySet().iterator();
                DomainObject object = DomainObject.newInstance( context );
            	while (iterator.hasNext()) {
                	object.setId((String) iterator.next());
                	if(object.isKindOf(context, TYPE_CHANGE_TASK)) {
                		throw new FrameworkException("Adding Change Task dependency has been disabled");
                	}
                }
            }
            // The rollup helper is created once and reused. Its id is set on every call so it
            // always works on this task.
            if( _rollup == null ) {
                _rollup = new TaskDateRollup();
            }
            _rollup.setId( getId() );
            _rollup.addPredecessors( context, map, isValidToAdd );
            ContextUtil.commitTransaction( context );
        } catch( Exception exception ) {
            ContextUtil.abortTransaction( context );
            throw new FrameworkException( exception );
        }
    }

    /*
     * @see com.calnera.apps.common.Questionnable#associateQuestion(matrix.db.Context,
     * java.lang.String)
     */
    public void associateQuestion( Context context, String questionObj, boolean taskTransfer )
    throws FrameworkException {
        // The question is the from side and this task the to side, matching SELECT_QUESTION_ID.
        // Task Transfer is stored as the text true or false.
        try{
            DomainObject dObj  = DomainObject.newInstance(context, questionObj);
            DomainRelationship rel = DomainRelationship.connect( context, dObj, RELATIONSHIP_QUESTION, this );
            Boolean transferValue = new Boolean(taskTransfer);
            rel.setAttributeValue( context, QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, transferValue.toString());
        }catch(Exception exception){
            throw new FrameworkException( exception );
        }
    }
    
    /**
     * Takes this task and its whole subtask structure out of the dependency network. Every task in
     * the structure loses its assignees. Every dependency link from a structure member to a task
     * outside the structure is removed. This task's outside successors are then linked straight to
     * its predecessors, so the schedule chain stays intact.
     */
    protected void changeDependencies(Context context) throws FrameworkException {
        StringList selectStmts = new StringList();
        selectStmts.add(DomainConstants.SELECT_ID);
        selectStmts.add(SELECT_SUCCESSOR_IDS);
        selectStmts.add(SELECT_SUCCESSOR_CONNECTION_IDS);
        selectStmts.add(SELECT_PREDECESSOR_IDS);
        selectStmts.add(SELECT_PREDECESSOR_CONNECTION_IDS);
        selectStmts.add(SELECT_ASSIGNEES);
        MapList subTasks = Task.getTasks(context, this, 0, selectStmts, null);
        // Type and lag selectables are added only after the subtask query has run. Only this
        // task's map carries them, and only this task's links are rebuilt below.
        selectStmts.add(SELECT_SUCCESSOR_TYPES);
        selectStmts.add(SELECT_PREDECESSOR_TYPES);
        selectStmts.add(SELECT_PREDECESSOR_LAG_TIMES);
        Map thisTask = ((DomainObject)this).getInfo(context, selectStmts);
        
        StringList connsToDisconnect = new StringList();
        StringList validTasks = new StringList();
        StringList inValidTasks = new StringList();
        StringList inValidConns = new StringList();
        // This task goes first so the loop treats it like any subtask. Its assignees are removed
        // too, and its id counts as inside the structure.
        subTasks.add(0, thisTask);
        String id;
        for (Iterator iterator = subTasks.iterator(); iterator.hasNext();) {
            Map task = (Map) iterator.next();
            id = (String)task.get(DomainConstants.SELECT_ID);
            Task assigneeTaskObj = new Task();
            assigneeTaskObj.setId(id);
            StringList busSelects = new StringList(1);
            busSelects.add("id");
            StringList relSelects = new StringList(1);
            relSelects.add("id[connection]");
            
            // Remove all the assignees
            MapList assignees = assigneeTaskObj.getAssignees(context, selectStmts, relSelects, null);
            Iterator lItr = assignees.iterator();
            while (lItr.hasNext()) {
                Map assigneePerson = (Map)lItr.next();
                // Connection ids are only collected here. All disconnects happen together in one
                // call after both loops.
                connsToDisconnect.add((String)assigneePerson.get("id[connection]"));
            }
            
            // The StringList casts below rely on these keys holding lists, even when a task has a
            // single value or none.
            TaskDateRollup.convertToList(task, SELECT_ASSIGNEES);
            TaskDateRollup.convertToList(task, SELECT_SUCCESSOR_IDS);
            TaskDateRollup.convertToList(task, SELECT_SUCCESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(task, SELECT_SUCCESSOR_TYPES);
            TaskDateRollup.convertToList(task, SELECT_PREDECESSOR_IDS);
            TaskDateRollup.convertToList(task, SELECT_PREDECESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(task, SELECT_PREDECESSOR_TYPES);
            TaskDateRollup.convertToList(task, SELECT_PREDECESSOR_LAG_TIMES);
            
            // Every id in the structure is recorded so that links between two members can be told
            // apart from links that leave the structure.
            validTasks.add(task.get(DomainConstants.SELECT_ID));
            
            // inValidTasks and inValidConns grow in step: entry i of inValidTasks is the task at
            // the far end of connection i in inValidConns. Any change here must keep both lists
            // aligned.
            StringList succIds = (StringList)task.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            if (succIds.size() > 0) {
                inValidConns.addAll(succIds);
                inValidTasks.addAll((StringList)task.get(SELECT_SUCCESSOR_IDS));
            }
            StringList preIds = (StringList)task.get(SELECT_PREDECESSOR_CONNECTION_IDS);
            if (preIds.size() > 0) {
                inValidConns.addAll(preIds);
                inValidTasks.addAll((StringList)task.get(SELECT_PREDECESSOR_IDS));
            }
        }
        
        // Only links whose far end lies outside the structure are dropped; links between the task
        // and its own subtasks stay. Example: c1 leads to subtask S and c2 to outside task X,
        // giving inValidTasks [S, X]. S is in validTasks, so only c2 is queued.
        for (int i=0; i<inValidTasks.size(); i++) {
            id = (String)inValidTasks.get(i);
            if (validTasks.indexOf(id) == -1) {
                connsToDisconnect.add(inValidConns.get(i));
            }
        }
        
        // Only finish-to-start successors are kept for the bridging links. Other types are removed
        // from the three parallel lists together, so the indexes keep matching.
        StringList succIdsList = (StringList) thisTask.get(SELECT_SUCCESSOR_IDS);
        if (succIdsList.size() > 0) {
            StringList succConnIdsList = (StringList) thisTask.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList succTypeList = (StringList) thisTask.get(SELECT_SUCCESSOR_TYPES);
            // Example: types [FS, SS, FS] lose the SS entry at index 1. i is moved back so the
            // next pass reads the FS that slid into index 1.
            for (int i=0; i<succIdsList.size(); i++) {
                String type = (String) succTypeList.get(i);
                String connId = (String) succConnIdsList.get(i);
                if (!type.equals(FINISH_TO_START)) {
                    succIdsList.remove(i);
                    succTypeList.remove(i);
                    succConnIdsList.remove(i);
                    
                    // Stay on this index unless the removed item was the last one
                    if (i == succIdsList.size()) {
                        break;
                    } else {
                        i--;
                    }
                }
            }
        }
        
        StringList predIdsList = (StringList) thisTask.get(SELECT_PREDECESSOR_IDS);
        // Predecessors are filtered only when at least one finish-to-start successor remains;
        // without one, no link is rebuilt.
        if (predIdsList.size() > 0 && succIdsList.size() > 0) {
            StringList preConnIdsList = (StringList) thisTask.get(SELECT_PREDECESSOR_CONNECTION_IDS);
            StringList preTypeList = (StringList) thisTask.get(SELECT_PREDECESSOR_TYPES);
            StringList preLagTimeList = (StringList) thisTask.get(SELECT_PREDECESSOR_LAG_TIMES);
            for (int i=0; i<predIdsList.size(); i++) {
                String type = (String) preTypeList.get(i);
                String connId = (String) preConnIdsList.get(i);
                // Only finish-to-start predecessors are kept. The lag list is trimmed together
                // with the ids, types and connections, so lag i still belongs to predecessor i.
                if (!type.equals(FINISH_TO_START)) {
                    predIdsList.remove(i);
                    preTypeList.remove(i);
                    preLagTimeList.remove(i);
                    preConnIdsList.remove(i);
                    
                    // Stay on this index unless the removed item was the last one
                    if (i == predIdsList.size()) {
                        break;
                    } else {
                        i--;
                    }
                }
            }
        }

        // Assignee links and outward dependency links are all removed in one call, before any
        // bridging link is created.
        String[] connsToDelete = (String[])connsToDisconnect.toArray(new String[]{});
        if (connsToDelete.length > 0) {
            DomainRelationship.disconnect(context, connsToDelete);
        }
        
        // Update the allowed dependencies
        if (predIdsList.size() > 0 && succIdsList.size() > 0) {
            // Each remaining successor is linked directly to each remaining predecessor. Example:
            // two successors and three predecessors give six new links.
            StringList preLagTimeList = (StringList) thisTask.get(SELECT_PREDECESSOR_LAG_TIMES);
            DomainObject succTask = DomainObject.newInstance(context);
            DomainObject preTask = DomainObject.newInstance(context);
            Map dependencyAttributes = new HashMap();
            // Every rebuilt link is finish-to-start; only the lag entry changes from pair to pair.
            dependencyAttributes.put(ATTRIBUTE_DEPENDENCY_TYPE, FINISH_TO_START);
            int outerIndex = -1;
            for (Iterator iterator = succIdsList.iterator(); iterator.hasNext();) {
                outerIndex++;
                succTask.setId((String) iterator.next());
                int innerIndex = -1;
                for (Iterator iterator2 = predIdsList.iterator(); iterator2.hasNext();) {
                    innerIndex++;
                    preTask.setId((String) iterator2.next());
                    String lagTime = (String)preLagTimeList.get(innerIndex);
                    // The successor is the from side, matching SELECT_PREDECESSOR_IDS, which reads
                    // predecessors over from[Dependency].
                    DomainRelationship dependency = DomainRelationship.connect(context, succTask, RELATIONSHIP_DEPENDENCY, preTask);
                    // Each new link takes the lag time of the predecessor link it replaces, found
                    // by the inner index.
                    dependencyAttributes.put(DependencyRelationship.ATTRIBUTE_LAG_TIME, lagTime);
                    dependency.setAttributeValues(context, dependencyAttributes);
                }
            }
        }
    }

    /**
     * Returns true when no answers are given, or when the question has no Task Transfer value.
     * Otherwise the stored value must equal the answer, ignoring case. A missing answer gives
     * false, since equalsIgnoreCase(null) is false.
     */
    protected static boolean checkAnswer( Map questionObject, Map answerObject ) {
        if(answerObject==null)
            return true;
        
        String questionId = (String)questionObject.get( SELECT_QUESTION_ID );
        String taskTransfer = (String)questionObject.get( SELECT_TASK_TRANSFER );
        boolean checkedFlag = true;
        String answer = (String)answerObject.get(questionId);
        DebugUtil.debug("questionId = " + questionId + " : transfer = " + taskTransfer + " : answer = " + answer);
        if( taskTransfer !=null ){
             checkedFlag=taskTransfer.equalsIgnoreCase(answer);
        }
        return(checkedFlag);
    }

    /**
     * Drops every cached lookup, the access list object included, so the next getter reads fresh
     * data.
     */
    public void clear()
    throws FrameworkException {
        super.clear();
        _accessListObject = null;
        _deliverables    = null;
        _predecessors    = null;
        _project        = null;
        _questions        = null;
        _successors        = null;
    }

    /**
     * clone urls.
     *
     * @param context
     * @param from
     * @param toTaskID
     * @throws Exception
     */
    public  void cloneURLs(Context context, Object from, String toTaskID) throws Exception{
        DebugUtil.debug("Entered Task cloneStructure ");
        Task toTask = new Task();
        toTask.setId(toTaskID);
        // from may be one task id as a String or a List of ids; a null from does nothing. List
        // elements must be Strings, or toArray throws ArrayStoreException.
        if (from!=null) {
            Object selectList = null;
            String fromTaskIDS[];
            if (from instanceof String){
                fromTaskIDS = new String[1];
                fromTaskIDS[0] = (String)from;
            }else{
                List fromObjects = (List)from;
                fromTaskIDS = (String[])fromObjects.toArray(new String[0]);
            }

            DebugUtil.debug("Task.cloneStructure(): calling copyURLs");
            URL.copyURLs( context, fromTaskIDS, toTask);
        }
    }


    /**
     * Creates a new instance of Task.
     *
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param name the root part of the name for this instance.
     * @param revision The revision of the to be created object.
     * @param description used to describe the instance.
     * @param taskHolder an object that contains tasks.
     * @return void
     * @throws FrameworkException if the operation fails.
     */
    public void create( Context context, String name, String revision, String description, TaskHolder taskHolder ) 
    throws FrameworkException{
        create(context, name, revision, description, taskHolder, null);
    }
    
    /**
     * Creates a new instance of Task and connects it to the taskholder.
     *
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param name the root part of the name for this instance.
     * @param revision The revision of the to be created object.
     * @param description used to describe the instance.
     * @param taskHolder an object that contains tasks.
     * @param sequenceType     determines how the sequence and WBS numbers are assigned.
     * @return void
     * @throws FrameworkException
     */
    public void create( 	Context context,
                            String name,
                            String revision,
                            String description,
                            TaskHolder taskHolder,
                            String sequenceType) 
    throws FrameworkException{
    	// Reading the next sequence numbers and creating the task share one transaction, so they
    	// commit or abort together.
    	ContextUtil.startTransaction( context, true );
        try {
            Map sequenceInformation = getNextSequenceInformation(context,taskHolder, sequenceType);
        	
            String strSequenceNumber = (String) sequenceInformation.get(KEY_SEQ_NUMBER);
            String strWBSNumber = (String) sequenceInformation.get(KEY_WBS_NUMBER);
            
            Map connectionArgs = new HashMap(2);
            // WBS and sequence order are stored on the Subtask connection, not on the task itself.
            connectionArgs.put( SubtaskRelationship.ATTRIBUTE_TASK_WBS, strWBSNumber );
            connectionArgs.put( ATTRIBUTE_SEQUENCE_ORDER, strSequenceNumber );
            
            create( context, name, revision, description, (DomainObject)taskHolder, connectionArgs, null, null );
            ContextUtil.commitTransaction( context );
        }catch( Exception exception ) {
            ContextUtil.abortTransaction( context );
	        exception.printStackTrace();
            throw new FrameworkException( exception );
        }
    }
    
    /**
     * Creates a new instance of Task.
     *
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param name the root part of the name for this instance.
     * @param revision The revision of the to be created object.
     * @param description used to describe the instance.
     * @param projectElement the parent object that contains the task.
     * @param connectionArgs The arguments for the subtask relationship.
     * @param attributes the attributes of the new task, may be null.
     * @param notes the description to set, may be null.
     * @return void
     * @throws FrameworkException if the operation fails.
     */
    protected void create(  Context context,
                            String name,
                            String revision,
                            String description,
                            DomainObject projectElement,
                            Map connectionArgs,
                            Map attributes,
                            String notes) 
    throws FrameworkException{
        try {
            // The license check runs before the transaction starts, so a missing license leaves
            // nothing to abort.
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_LICENSE_ARRAY);
		} catch (MatrixException e1) {
			throw new FrameworkException(e1);
		}
    	ContextUtil.startTransaction( context, true );
        try {
            // The task is created and linked under projectElement over Subtask in one step.
            // connectionArgs are then written on that connection.
            DomainRelationship relation =   createAndConnect( context,
                                                    name,
                                                    revision,
                                                    getUniqueName(""),
                                                    description,
                                                    null,
                                                    RELATIONSHIP_SUBTASK,
                                                    projectElement,
                                                    true);
            relation.setAttributeValues( context, connectionArgs );
            StringList slSelectStmts = new StringList();
            slSelectStmts.add(SELECT_PROJECT_ACCESS_KEY_ID);
            slSelectStmts.add(SELECT_TASK_ESTIMATED_START_DATE);
            slSelectStmts.add(SELECT_TASK_ESTIMATED_FINISH_DATE);
            // The parent's access key and dates are read once here and reused below for the access
            // list and the default dates.
            Map mpTaskInfo = projectElement.getInfo(context,slSelectStmts);
            String strProjectAccessKeyId = (String) mpTaskInfo.get(SELECT_PROJECT_ACCESS_KEY_ID);
            String strStartDate = (String) mpTaskInfo.get(SELECT_TASK_ESTIMATED_START_DATE);
            String strFinishDate = (String) mpTaskInfo.get(SELECT_TASK_ESTIMATED_FINISH_DATE);
            // A project supplies its own access list, falling back to the one found over its
            // access key. A task parent passes on the list it uses.
            if(projectElement instanceof ProjectSpace){
                _accessListObject = ((ProjectSpace)projectElement).getAccessListObject(context);
                if( _accessListObject == null && strProjectAccessKeyId !=null ){
                    _accessListObject = DomainObject.newInstance(context, strProjectAccessKeyId);
                }
            }else{
                _accessListObject = ((Task)projectElement).getAccessListObject(context);
            }
            // To avoid the exception when there is no access list object or its Id.
            if(_accessListObject != null){
                // Linking the access list to the task over Project Access Key is what lets
                // findTasks and getProject find the task and its project.
                DomainRelationship.connect( context,
                                            _accessListObject,
                                            RELATIONSHIP_PROJECT_ACCESS_KEY,
                                            this);
            }
            // A null attributes map is replaced by a new one. A map passed in is filled in place,
            // so the caller sees the added entries.
            if(attributes==null)
            {
            	attributes = new HashMap(3);
            }
            // With no duration given, the task copies the parent's estimated start and finish and
            // gets duration 1.0. An empty parent start falls back to this task's originated date.
            if (!attributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION)) {
            	// take the parent's dates, or the creation date when the parent has no start date
                if("".equals(strStartDate)) {
                    strStartDate = getInfo(context,"originated");
                }
            	attributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,strStartDate);
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,strFinishDate);
                attributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION,"1.0");
            }
            // Originator is always set to the current user, even when attributes already held a
            // value.
            attributes.put ( ATTRIBUTE_ORIGINATOR, context.getUser());
            setAttributeValues( context, attributes );

            //Adding note as description
            if( notes != null ) {
            	// notes, when given, replace the description set during createAndConnect.
            	setDescription( context, notes );
            }
            
            ContextUtil.commitTransaction( context );            
        }catch( Exception exception ) {
            ContextUtil.abortTransaction( context );
            exception.printStackTrace();
            throw new FrameworkException( exception );
        }
    }
    
    /**
     * This method checks if valid license is present for the person creating the task
     * @param context
     * @param projectElement
     * @throws MatrixException
     */
    protected void checkValidLicenseeforTaskCreation(Context context, DomainObject projectElement) throws MatrixException{
    
    	Task parentDomainObject = null;     	 	
    	DomainObject procObj = null;
    	Task assigneeTaskObj = new Task();
    	StringList slAssigneeSelect = null;    	
    	boolean isAssignee= false;
    	
    	try{
    		
    		// A null projectElement, or one that is not of Task Management kind, skips the owner
    		// and assignee check and leads to the PRG license.
    		if( projectElement != null ) {
    			String strUserId = PersonUtil.getPersonObjectID(context);
    			//first check whether user is owner or assignee, this check should be performed only
    			//if the type of the procelement is task management or its derivative
    			 slAssigneeSelect = new StringList();
    			 if(projectElement.isKindOf(context, TYPE_TASK_MANAGEMENT)) {
    	    	 assigneeTaskObj.setId(projectElement.getId(context));
    	    	 String taskOwner = assigneeTaskObj.getInfo(context, "owner");
    	    	 taskOwner = PersonUtil.getPersonObjectID(context, taskOwner);
    	    	 slAssigneeSelect.add(DomainConstants.SELECT_ID);
    	    	 // Owning the parent counts as being assigned, so the assignee list is read only
    	    	 // for non-owners.
    	    	 if(strUserId.equals(taskOwner)){
    	    		 isAssignee = true; 
    	    	 }else{
    	         MapList mpAssignees = assigneeTaskObj.getAssignees(context, slAssigneeSelect, null, null);
    	         Iterator iterItr = mpAssignees.iterator();
    	         while(iterItr.hasNext()){
    	     		Map mpItr = (Map)iterItr.next();
    	     		String strItrId = (String)mpItr.get(DomainConstants.SELECT_ID);
    	     		if(strUserId.equals(strItrId)){
    	     			isAssignee = true;
    	     			break;
    	     		}
    	     	}
    	    }
    	    }
    		}
    	     	// Owners and assignees of the parent need a PGE license; anyone else needs a PRG
    	     	// license.
    	     	if(isAssignee)    	     	     	
    	     		ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_LICENSE_ARRAY);
    	     	else
    	     		ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);    	     	
    	}    	
    	catch (MatrixException matrixException)
		{
    		throw matrixException;
   		}
    }
    
    /**
     * Creates a risk for this task and connects it to the task's project, or to the task itself.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param taskName the root part of the name for this instance.
     * @param description used to describe the instance.
     * 
     * @return the new risk.
     * @throws FrameworkException if the operation fails.
     */
    public Risk createRisk(Context context, String taskName, String description)
    throws FrameworkException {        
        ContextUtil.startTransaction( context, true );
        boolean bContextPushed = false;
        try {
            StringList slSelectStmts = new StringList(1);
            slSelectStmts.add(DomainConstants.SELECT_ID);
            // getProject pushes the context for this read. A task with no project found gets the
            // risk attached to itself.
            Map mpProject = getProject(context, slSelectStmts);
            RiskHolder parentObject = null;
            if (mpProject != null) {
                String strParentObjectId = (String) mpProject.get(DomainConstants.SELECT_ID);
                parentObject = new ProjectSpace(strParentObjectId);
            } else {
                parentObject = this;
            }
            Risk task = new Risk();                    
            // The risk is created in this task's vault and linked to this task as its risk item
            // before it is connected to its holder.
            task.create(context, taskName, description, getVault() );
            task.addRiskItem(context, getObjectId());
            
            // connect the risk to its holder as super user
            ContextUtil.pushContext( context );
            bContextPushed = true; 
      
            task.connect(context, parentObject);
             
            // The commit happens while still pushed. The pop in finally runs whether or not the
            // commit was reached.
            ContextUtil.commitTransaction(context);
            return task;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            if (bContextPushed) {
                ContextUtil.popContext( context );
            }
        }
        
    }                    
    
    /**
     * Delete the object on which this method is called.
     *
     * @param context the context for the request.
     * @return void
     * @throws FrameworkException if the operation fails.
     */
    public void delete(Context context, boolean contextValue) throws FrameworkException {
       try {
            // The parent id must be read before remove, which drops the Subtask link it is read
            // from.
            String strParentId = (String) getInfo( context, SELECT_PARENT_ID );            

            // Assignee links are cut before the task is removed.
            disconnectAssignees( context );
    
            remove( context );

            // A task with no Subtask parent skips resequencing.
            if (strParentId != null) {
                reSequence( context, strParentId );
            }
        }
        catch( Exception exception ) {
            throw new FrameworkException( exception );
        }
    }
    
    /**
     * This method deletes the given task objects and re-sequences this object.
     *
     * @param context the context for the request.
     * @param objectIds the ids of the tasks to delete.
     * @return void
     * @throws FrameworkException if the operation fails.
     */
    public void delete(Context context, String[] objectIds) 
    throws FrameworkException {
        ContextUtil.startTransaction( context, true );
        try {
            // Deletion and resequencing share this transaction; a failure in either aborts both.
            deleteTasks(context, objectIds);
            // objectIds will all have the same parent
            reSequence( context, getId() );
            ContextUtil.commitTransaction( context );
        }
        catch( Exception exception ) {
            ContextUtil.abortTransaction( context );
            throw new FrameworkException( exception );
        } 
    }
    
    protected static void deleteTasks(Context context, String[] objectIds) 
    throws FrameworkException {
        ContextUtil.startTransaction( context, true );
        try {
            // for each of these objects, a disconnect and delete is issued.
            Task task = (Task) DomainObject.newInstance(  context,
                                                    TYPE_TASK,
                                                    "Program" );
            String strType = "";
            for( int i = 0; i < objectIds.length; i++ ) {
                // One Task instance is re-pointed at each id with setId instead of creating one
                // per id.
                task.setId( objectIds[ i ] );

                // Assignees are cut, and gate checklists deleted, before the existence check
                // below.
                task.disconnectAssignees(context);
                strType = (String)task.getInfo(context,"type");
                // Deleting the Gate's CheckLists, if any
                if(ProgramCentralUtil.isNotNullString(strType)){
                	if(ProjectSpace.TYPE_GATE.equalsIgnoreCase(strType))
                		task.deleteGateCheckLists(context);
                }
                // Each id gets its own save point, so an object that cannot be opened is skipped
                // without undoing earlier deletes.
                ContextUtil.setSavePoint( context, "OBJECTDELETE" );
                try {
                    task.open( context );
                } catch ( Exception e ) {
                    // unable to open the object exception is due to
                    // the object does not exist => in the interests of
                    // making delete as atomic as possible we ignore
                    ContextUtil.abortSavePoint( context, "OBJECTDELETE" );
                    // and cary on!
                    continue;
                }
                // Only the last id in the array has its duration set to 0 through the rollup
                // before deletion. Example: for ids [a, b, c] only c is rolled up.
                if( i == objectIds.length-1 ) {
                    TaskDateRollup rollup = new TaskDateRollup(objectIds[ i ]);
                    Integer zero = new Integer( 0 );
                    rollup.updateDuration(context, zero, true);
                }
              task.deleteObject(context);
                task.close( context);
            }
            ContextUtil.commitTransaction( context );
        }catch( Exception exception ) {
            ContextUtil.abortTransaction( context );
            throw new FrameworkException( exception );
        }
    }

    protected void disconnectAssignees( Context context )
    throws FrameworkException {
        StringList slObjSelect = new StringList(1);
        slObjSelect.add(DomainConstants.SELECT_ID);
        StringList slRelSelect = new StringList(1);
        slRelSelect.add("id[connection]");        
        MapList assignedTaskMapList = getAssignees( context, slObjSelect, slRelSelect, null);
        Iterator itr = assignedTaskMapList.iterator();
        // The array is sized to the assignee count, so a task with no assignees passes an empty
        // array to disconnect.
        String ids[] = new String[assignedTaskMapList.size()];
        int count = 0;
        while(itr.hasNext()){
            Map assignedTaskMap = (Map)itr.next();
            ids[count] = (String)(assignedTaskMap.get("id[connection]"));
            count++;
        }
        DomainRelationship.disconnect(context,ids);
    }
    
    protected void disconnectDependencies( Context context )
    throws FrameworkException {
        StringList slObjSelect = new StringList(1);
        slObjSelect.add(DomainConstants.SELECT_ID);
        StringList slRelSelect = new StringList(1);
        slRelSelect.add("id[connection]");

        // Both directions are expanded, so links to predecessors and to successors are removed.
        // Each one is disconnected in its own call.
        MapList mapList = getRelatedObjects( context, 
                                             RELATIONSHIP_DEPENDENCY,
                                             "*",
                                             true /* get To relations*/,
                                             true /* get From relations*/,
                                             (short) 1 /* one level */,
                                             slObjSelect,
                                             slRelSelect,
                                             null, null, null, null,
                                             null);
        
        for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
            Map singleRelMap = (Map) iterator.next();
            DomainRelationship.disconnect(context,(String)singleRelMap.get("id[connection]"));
        }
    }

    /**
     * Get Task objects connected to the Project Space object.
     *
     * @param context the context for the request.
     * @param projectSpaceId the id of the project space object.
     * @param typePattern the type pattern for the Task types.
     * @param whereExpression the where expression to apply to the connected objects.
     * @param selectList the object selectables.
     * @throws FrameworkException if the operation fails.
     * @return an object of MapList containing the selected information of the tasks.
     */
    public static MapList findTasks( Context context,
                                     String projectSpaceId,
                                     String typePattern,
                                     String whereExpression,
                                     StringList selectList)
    throws FrameworkException {
        DomainObject accessObject = null;
        // A null, empty, "null" or "*" pattern is narrowed to Task Management types.
        if ( typePattern == null || "".equals( typePattern ) || "null".equals( typePattern  ) || "*".equals(typePattern ) ){
            typePattern =TYPE_TASK_MANAGEMENT;
        }
        // The literal text null counts as no id.
        if (projectSpaceId == null || "".equals(projectSpaceId) || "null".equals(projectSpaceId)){
            throw new FrameworkException("Error: Missing Project Space Id. It must not be null.");
        }
        
        ProjectSpace projectSpace  =     (ProjectSpace) newInstance(context, DomainObject.TYPE_PROJECT_SPACE, "Program");
        projectSpace.setId(projectSpaceId);
        MapList mapList = null;
        try
        {
            accessObject = projectSpace.getAccessListObject(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        // Every task of a project is linked to the project's access list over Project Access Key.
        // One level therefore reaches every task, not just the top of the structure.
        mapList = accessObject.getRelatedObjects( context,
                                                  RELATIONSHIP_PROJECT_ACCESS_KEY,
                                                  typePattern,
                                                  selectList,
                                                  null, /* relationship selects */
                                                  false,
                                                  true,
                                                  (short) 1,
                                                  whereExpression, /* object where clause */
                                                  null /* relationship where clause */ );
        return mapList;
    }
    
    /**
     * Get the access the user has to the Core Object.
     * The access is not exact meaning it is not CheckAccess. Based on the 
     * person's relationship to this Object, a string describing their 
     * relationship is returned. These values can be one of the following: 
     * Configuration Manager, Project Manager, Project Lead, Task Owner, Task Assignee,
     * or No Access. 
     * Here, this is always Task Owner. 
     * 
     * @param context the ematrix Context object.
     * @param objectId the Person's id.
     * @return a string indicating what access this person has for this Object.
     * @throws FrameworkException if this method fails.
     */public String getAccess(Context context, String objectId)
    throws FrameworkException
    {
        return("Task Owner");
    }
                                    
    private DomainObject _accessListObject = null;
    protected static final String SELECT_PROJECT_ACCESS_KEY_ID   = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
    /**
     * The result is cached in _accessListObject until clear(); create may also set it. The lookup
     * first follows this object's Project Access Key. It then tries Project Access List, which is
     * the link a project has to its own list.
     */
    protected DomainObject getAccessListObject(Context context)
	    	throws FrameworkException {
	    	
	    	if(_accessListObject == null) {
	    		
	    		String strAccessKeyId =(String) getInfo(context,SELECT_PROJECT_ACCESS_KEY_ID);
	    		
	    		// An empty id is treated like a missing one.
	    		if( strAccessKeyId != null && !"".equals( strAccessKeyId ))
	    		{
	    			_accessListObject = DomainObject.newInstance(context,strAccessKeyId);
	    		}

	    		// fall back to the access list of the parent project
	    		if(_accessListObject == null ){
	    			String strSelectParentAccessId = "to[" +DomainObject.RELATIONSHIP_PROJECT_ACCESS_LIST +"].from.id";
	    			strAccessKeyId = (String)getInfo( context, strSelectParentAccessId );
	    			if(strAccessKeyId != null){
	    				_accessListObject = DomainObject.newInstance(context, strAccessKeyId);
	    			}
	    		}
	    	}
	    	return _accessListObject;
	    }
    /**
     * This method obtains the objects connected to this object.
     * Objects are connected using the assigned task relationship.
     * Individual objects will be represented in a hashtable.
     * The hashtables will be in a MapList.
     *
     * @param context the context for the request.
     * @param busSelects the object selectables to use in the request.
     * @param relSelects the relationship selectables to use in the request.
     * @param objectWhere the where clause for objects.
     * @return MapList of hashtables with related object information.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getAssignees( Context context,
                                 StringList busSelects,
                                 StringList relSelects,
                                 String objectWhere)
    throws FrameworkException {
        // Persons are the from side of Assigned Tasks, so only to relations are followed, one
        // level deep.
        MapList mapList = getRelatedObjects(
                                                            context,
                                                            RELATIONSHIP_ASSIGNED_TASKS,
                                                            DomainConstants.TYPE_PERSON,
                                                            true,
                                                            false,
                                                            (short) 1,
                                                            busSelects,
                                                            relSelects,
                                                            objectWhere,
                                                            null, null, null, null);
        return mapList;
    }
    
    /**
     * Get the default policy of this object.
     *
     * @param context the context for the request.
     * @return a String representing the default policy.
     * @throws FrameworkException if the operation fails.
     */
    public String getDefaultPolicy(Context context)
    throws FrameworkException {
        String policy;
        try {
            // Any failure reading this object's type falls back to the default policy of type
            // Task.
            getId( context );
            String type = (String) getInfo(context, DomainConstants.SELECT_TYPE);
            policy = getDefaultPolicy(context, type);
        } catch( Exception e ) {
            policy = getDefaultPolicy(context, DomainConstants.TYPE_TASK);
        }
        
        return policy;
    }

    /**
     * Get all Deleted Tasks connected to this task.
     * A convenience method that was defaulted for readability.
     * @param context the context for the request.
     * @param busSelects a StringList of business selectables for the request.
     * @param relSelects a StringList of relationship selectables for the request.
     * @return an object of type MapList containing the results.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getDeletedTasks( Context context,
                                   StringList busSelects,
                                   StringList relSelects )
    throws FrameworkException {
    	// Check for the License
    	try {
        // The license is checked before any read; a missing license surfaces as
        // FrameworkException.
        ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
    	} catch (MatrixException e1) {
    	throw new FrameworkException(e1);
    	}
        // The expand follows Subtask and Deleted Subtask to all levels (0), so deleted tasks below
        // live subtasks are reached. relPattern is passed to keep Deleted Subtask rows.
        Pattern pattern = new Pattern(RELATIONSHIP_DELETED_SUBTASK);
        pattern.addPattern(RELATIONSHIP_SUBTASK);

        String typePattern = TYPE_TASK_MANAGEMENT;
        boolean getTo = false;
        boolean getFrom = true;
        short recurseToLevel = 0;
        String relPattern = RELATIONSHIP_DELETED_SUBTASK;
        String objectWhere = null;
        String relWhere = null;
        MapList mapList = getRelatedObjects( context, pattern.getPattern(), typePattern, 
                                getTo, getFrom, recurseToLevel, busSelects, relSelects,
                                objectWhere, relWhere, relPattern, null, null);
        return mapList;
    }
    
    /**
     * Get all deleted Tasks connected to this task. A convenience method that was defaulted for readability.
     *
     * @param context the context for the request.
     * @param recurseToLevel Determines to what depth the expand goes.
     * @param objSelectList a StringList of business selectables for the request.
     * @param relSelectList a StringList of relationship selectables for the request.
     * @return an object of type MapList containing the results.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getDeletedTasks(   Context context,
                                    int recurseToLevel,
                                    StringList objSelectList,
                                    StringList relSelectList)
    throws FrameworkException {
        // type[connection] is appended to the caller's list, so a list passed in comes back one
        // entry longer.
        if(relSelectList == null){
            relSelectList = new StringList(1);
        }
        relSelectList.add("type[connection]");
        String relPattern = RELATIONSHIP_SUBTASK + "," + RELATIONSHIP_DELETED_SUBTASK;
        String typePattern = "*";
        MapList mapList = getRelatedObjects( 
                context,
                relPattern,
                typePattern,
                false,
                true,
                (short) recurseToLevel,
                objSelectList,
                relSelectList, 
                null,
                null, null, null, null);
        MapList deletedTasks = new MapList();
        for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
            Map row = (Map) iterator.next();
            String relType = (String)row.get("type[connection]");
            // Rows reached over Subtask only carry the walk down to deeper levels and are dropped
            // here.
            if(relType.equals(RELATIONSHIP_DELETED_SUBTASK)){
                deletedTasks.add(row);
            }
        }
        return deletedTasks;
    }


    /**
     * Get the Deliverable objects connected to this object.
     *
     * @param context the context for the request.
     * @param busSelects a StringList of business selectables for the request.
     * @param objectWhereExpression the where clause for objects.
     * @throws FrameworkException if the operation fails.
     * @return an object of MapList containing the deliverables.
     */
    public MapList getDeliverables( Context context,
                                    StringList busSelects,
                                    String objectWhereExpression ) 
    		throws FrameworkException {
        // The result is also kept in _deliverables, replacing any earlier result until clear().
        _deliverables   =   getRelatedObjects( /* Context associated to the session */
                context,                             
                RELATIONSHIP_TASK_DELIVERABLE,
                "*",
                false,
                true,
                (short) 1,
                busSelects,
                null,
                objectWhereExpression,
                null, null, null, null);
         
        return( _deliverables );
    }

	/**
	 * Get the Deliverables connected to this object
	 * @param context
	 * @param busSelects
	 * @param relSelects
	 * @param objectWhereExpression
	 * @param relationshipWhereExpression
	 * @return
	 * @throws FrameworkException
	 */
    public MapList getDeliverables( Context context,
                                    StringList busSelects,
                                    StringList relSelects,
                                    String objectWhereExpression,
                                    String relationshipWhereExpression)
    		throws FrameworkException {
        // The result is also kept in _deliverables, replacing any earlier result until clear().
        _deliverables   =   getRelatedObjects( /* Context associated to the session */
                context,                             
                RELATIONSHIP_TASK_DELIVERABLE,
                "*",
                false,
                true,
                (short) 1,
                busSelects,
                relSelects,
                objectWhereExpression,
                relationshipWhereExpression, null, null, null);
         
        return( _deliverables );
    }

	/**
	 * Get a list of deliverable business types
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
    public static StringList getDeliverablesBusinessTypes( Context context )
    throws FrameworkException {
        StringList deliverables = null;
        try {
            // Lists the types allowed on the to side of Task Deliverable, sorted by name.
            RelationshipType thType = new RelationshipType( RELATIONSHIP_TASK_DELIVERABLE );
            BusinessTypeList types = thType.getToTypes( context, false );
            BusinessTypeItr itr = new BusinessTypeItr( types );
            deliverables = new StringList( types.size() );
            while( itr.next() ) {
                deliverables.add( itr.obj().getName() );
            }
            Collections.sort( deliverables );
        } catch( Exception exception ) {
            throw new FrameworkException( exception );
        }
        return( deliverables );
    }

	/**
	 * Get a stringlist of dependency relationship types
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
    public static StringList getDependencyTypes( Context context )
        throws FrameworkException {
        try {
            return( mxAttr.getChoices( context, DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE ) );
        } catch( Exception exception ) {
            throw new FrameworkException( exception );
        }
    }

    public String getDocumentRelationshipType()
    {
        return( RELATIONSHIP_TASK_DELIVERABLE );
    }

	/**
	 * Get information about parents of this object
	 * @param context the eMatrix <code>Context</code> object.
	 * @param recurseToLevel the levels in which the expansion must be
	 * done to get the parent information.
	 * @param objectSelects a StringList of business selectables.
	 * @return a MapList of maps with parent information over
	 * <code>recurseToLevel</code>.
	 * @exception Exception if the operation fails.
	 */
    public MapList getParentInfo( Context context, int recurseToLevel, StringList objectSelects ) 
        throws FrameworkException {
        // Without selects, each parent row carries its type and id.
        if ( objectSelects == null ) {
            objectSelects = new StringList( 2 );
            objectSelects.add( DomainConstants.SELECT_TYPE );
            objectSelects.add( DomainConstants.SELECT_ID );
        }

        MapList parentInfo = getParentInfo( context, recurseToLevel, objectSelects, RELATIONSHIP_SUBTASK );
        return( parentInfo );
    }
    
    /**
     * Get a list of Task objects connected to this object via the 
     * dependency relationship (predecessors).
     * A convenience method that was defaulted for readability.
     *
     * @param context the context for the request.
     * @param objSelectList a StringList of business selectables for the request.
     * @param relSelectList a StringList of relationship selectables for the request.
     * @return an object of type MapList containing the results.
     * @throws FrameworkException if the operation fails.
     * @deprecated
     */
    public MapList getPredessors(   Context context,
                                    StringList objSelectList,
                                    StringList relSelectList,
                                    String objectWhere )
    throws FrameworkException {
        return(getPredecessors(context, objSelectList, relSelectList, objectWhere));
    }

    /**
     * Get a list of Task objects connected to this object via the 
     * dependency relationship (predecessors).
     * A convenience method that was defaulted for readability.
     *
     * @param context the context for the request.
     * @param objSelectList a StringList of business selectables for the request.
     * @param relSelectList a StringList of relationship selectables for the request.
     * @param objectWhere Expression to match Objects to be returned.
     * 
     * @return an object of type MapList containing the results.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getPredecessors( Context context,
                                    StringList objSelectList,
                                    StringList relSelectList,
                                    String objectWhere )
    throws FrameworkException {
        try{
            // The read runs pushed, so the result does not depend on the user's read access. The
            // pop in finally runs even on failure.
            ContextUtil.pushContext(context);
            // Predecessors are on the from side: this task points to each of its predecessors over
            // Dependency.
            _predecessors = getRelatedObjects(  context,
                                                RELATIONSHIP_DEPENDENCY,
                                                "*",
                                                false,
                                                true,   // get FROM relation
                                                (short)1, // only one level
                                                objSelectList,
                                                relSelectList,
                                                objectWhere, null, 
                                                null,
                                                null, null);
        }catch( Exception e ) {
            throw new FrameworkException( e );
        } finally {
            ContextUtil.popContext(context);
        }
        return(_predecessors);
    }

    /**
     * Get the Project Space object for this Task.
     *
     * @param context the context for the request.
     * @throws FrameworkException if the operation fails.
     */
    public ProjectSpace getProject( Context context )
    throws FrameworkException {
        // Cached in _project until clear(). The chain runs from the task to its access list over
        // Project Access Key, then to the project over Project Access List.
        if (_project == null) {
            try {
                getAccessListObject(context);

                String strQuestionPattern = "from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
                // _accessListObject has been filled by the getAccessListObject call just above.
                String strParentId = _accessListObject.getInfo(context,strQuestionPattern);
                _project = (ProjectSpace) DomainObject.newInstance( context, 
                        DomainConstants.TYPE_PROJECT_SPACE, "Program");
                _project.setId(strParentId);
            } catch( Exception exception ) {
                throw new FrameworkException( exception );
            }
        }
        return( _project );
    }
    
    /**
     * Get the Project Space object for this Task.
     *
     * @param context the context for the request.
     * @throws FrameworkException if the operation fails.
     */
    public Map getProject( Context context, StringList busSelects )
    throws FrameworkException {
        return( getProject( context, busSelects, true ) );
    }

    /**
     * Get the Project Space of this object.
     *
     * @param context a Context object.
     * @param busSelects a StringList of selectables for this request.
     * @param push a boolean switch for whether a new context is pushed or not.
     * @throws FrameworkException if the operation fails.
     */
    public Map getProject(Context context, StringList busSelects, boolean push )
        throws FrameworkException {
            Map map = null;
            
            // push decides whether the project lookup and the read run as the pushed context.
            // Either way, failures surface as FrameworkException.
            if (push)
            {
                ContextUtil.pushContext(context);

                try {
                    ProjectSpace parent  =  getProject(context);
                    map = parent.getInfo(context, busSelects);
                }
                catch (Exception exeption)
                {
                    throw new FrameworkException( exeption );
                }
                finally
                {
                    ContextUtil.popContext(context);
                }
            }
            else
            {
                try { 
                    ProjectSpace parent  =  getProject(context);
                    map = parent.getInfo(context, busSelects);
                }
                catch (Exception exeption)
                {
                    throw new FrameworkException( exeption );
                }
            }
            return map;
        }

    /**
     * This method obtains and returns questions Objects to this instance of Task using Question relationship.
     * @param context a Context object.
     * @param busSelects a StringList of Business Selectables.
     * @param relSelects a StringList of Relationship Selectables.
     * @param object_where a String of object selection criteria.
     * 
     * @return a MapList of information maps for Question objects.
     * @throws FrameworkException if there was a problem.
     */
    public MapList getQuestions( Context context,
                                 StringList busSelects,
                                 StringList relSelects,
                                 String object_where )
    throws FrameworkException {
        _questions = getRelatedObjects( context, RELATIONSHIP_QUESTION, "*", true, false, 
        (short)1, busSelects, relSelects, object_where, null, null,null, null);
        return( _questions );
    }
    /**
     * Get the Task objects connected to this object via the 
     * dependency relationship (successors).
     *
     * @param context the context for the request.
     * @param objSelectList a StringList of object selectables for the request.
     * @param relSelectList a StringList of relationship selectables for the request.
     * @param objectWhere objectwhere clause
     * 
     * @return an object of type MapList containing the results.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getSuccessors(   Context context,
                                    StringList objSelectList,
                                    StringList relSelectList,
                                    String objectWhere )
    throws FrameworkException {
        // Successors point to this task, so only to relations are followed. Unlike
        // getPredecessors, this read is not pushed.
        _successors = getRelatedObjects( context,
                                         RELATIONSHIP_DEPENDENCY,
                                         "*",
                                         true,
                                         false,
                                         (short)1, // only one level
                                         objSelectList,
                                         relSelectList,
                                         objectWhere, null, 
                                         null,
                                         null, null);
        return( _successors );
    }

    /**
     * This method obtains the ordered objects connected to this instance.
     *
     * @param context a Context object.
     * @param recurseToLevel the depth to which the expand will process.
     * @param busSelects a StringList of business object selectables for the request.
     * @param relSelects a StringList of relationship selectables for the request.
     * @return a MapList of information maps for objects that represent
     *          descendant objects of the Task object.
     * @throws FrameworkException if the operation fails.
     */
    public static MapList getTasks(Context context, TaskHolder taskHolder,
            int recurseToLevel, StringList busSelects, StringList relSelects)
    throws FrameworkException {
        return( getTasks(context, taskHolder, recurseToLevel, busSelects, relSelects, false) );
    }
    /**
     * This method obtains the ordered objects connected to this instance.
     *
     * @param context a Context object.
     * @param recurseToLevel the depth to which the expand will process.
     * @param busSelects a StringList of business object selectables for the request.
     * @param relSelects a StringList of relationship selectables for the request.
     * @param includeDeleted boolean for whether or not to include deleted tasks.
     * @return a MapList of information maps for objects that represent
     *          descendant objects of the Task object.
     * @throws FrameworkException if the operation fails.
     */
    public static MapList getTasks( Context context,
                                    TaskHolder taskHolder,
                                    int recurseToLevel,
                                    StringList busSelects,
                                    StringList relSelects,
                                    boolean includeDeleted )
    throws FrameworkException {
        DomainObject task = (DomainObject) taskHolder;

        // A null relSelects becomes empty. Both select lists are copied below, so adding the
        // sequence selectable does not change the caller's lists.
        if( relSelects == null ) {
            relSelects = new StringList( 1 );
        }

        String relPattern = RELATIONSHIP_SUBTASK;
        // With includeDeleted, tasks under Deleted Subtask links are returned as well.
        if( includeDeleted ) {
            relPattern += "," + RELATIONSHIP_DELETED_SUBTASK;
        }
        StringList tempRelSelects = new StringList( relSelects );
        // Sequence order is always selected, because the result is sorted on it.
        tempRelSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        // Only from relations are followed, since the holder is the from side of Subtask.
        MapList rtnList = task.getRelatedObjects(   context,
                                                    relPattern,
                                                    "*",
                                                    false,
                                                    true,
                                                    (short) recurseToLevel,
                                                    new StringList( busSelects ),
                                                    tempRelSelects,
                                                    null, null, 
                                                    null,
                                                    null, null);
        // Sequence order is compared as integers, so 10 sorts after 9 rather than after 1.
        rtnList.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
        return( rtnList );
    }

    /**
     * This method returns a MapList of attributes that can be placed 
     * on a Task object.
     *
     * @param context a Context object.
     * @return a MapList of attribute information. The MapList consists
     *          of Maps with keys based on the DomainObject attribute constants.
     * @throws FrameworkException if there was a problem.
     */
    public static MapList getTypeAttributes( Context context )
    throws FrameworkException {
        return( getTypeAttributes( context, TYPE_TASK ) );
    }

    /**
     * This method returns a MapList of attributes that can be placed 
     * on a type Task object.
     *
     * @param context a Context object.
     * @param type the Task type to query attributes from.
     * @return a MapList of attribute information. The MapList consists
     *          of Maps with keys based on the DomainObject attribute constants.
     * @throws FrameworkException if there was a problem.
     */
    public static MapList getTypeAttributes( Context context, String type )
    throws FrameworkException {
        return( DomainObject.getTypeAttributes( context, type ) );
    }
    
    /**
     * This method generates a typelistHashMap that maps a type to it's Derivatives.
     *
     * @param context a Context object.
     * @param TYPE the root of the derivative hierarchy.
     * @param mapList a HashMap containing the to be returned hierarchy of derivatives.
     * @return a HashMap mapping derivatives.
     * @throws FrameworkException if there was a problem.
     */
    public static Map getTypeListStructure( Context context, String TYPE, HashMap mapList )
    throws FrameworkException {
        try {
            // This will recursively obtain a children's ArrayList into
            // a hashtable with the given type pattern type.
            // It is initialized by passing in an empty HashMap.
            if(mapList == null){
                mapList = new HashMap();
            }
            ArrayList derivatives = new ArrayList();
            // A project space request is answered with the Task Management hierarchy, and the top
            // entry is then keyed by Task Management.
            if( TYPE.equals( TYPE_PROJECT_SPACE )){
                TYPE = TYPE_TASK_MANAGEMENT;
            }
            // Types are opened in the context's vault.
            BusinessType type = new BusinessType( TYPE, context.getVault() );
            type.open(context);
            BusinessTypeList childTypes = type.getChildren(context);
            Iterator childItr = childTypes.iterator();
            while (childItr.hasNext()){
                BusinessType childType = (BusinessType)childItr.next();
                derivatives.add( childType.getName() );
                // Recursion adds one entry per type in the tree to the same map. Example: Task
                // Management with children A and B, where B has child C, gives {Task
                // Management:[A,B], A:[], B:[C], C:[]}.
                getTypeListStructure(context, childType.getName(), mapList);
            }
            Collections.sort(derivatives);
            mapList.put(TYPE, derivatives );
            return( mapList );
        } catch( Exception exception ) {
            throw new FrameworkException( exception );
        }
    }
    
    
    /**
     * This method returns a StringList of all Task Management type names
     * which are used by the matrix infrastructure as a type pattern.
     *
     * @param context a Context object.
     * @return a StringList of type names. 
     * @throws FrameworkException if there was a problem.
     */
    public static StringList getAllTaskTypeNames( Context context )
        throws FrameworkException 
    {
        
        // dump | prints the derived type names on one line separated by |, which split turns into
        // a list.
        String derivativeType = MqlUtil.mqlCommand( context, "print type \"" + TYPE_TASK_MANAGEMENT + "\" select derivative dump |");
        
        return FrameworkUtil.split( derivativeType, "|" );
    }
    
    /**
     * Marks a task for deletion.
     * 
     * @param context A reference to a Context object.
     * @param relId The id of the task to mark.
     * @param deleteComments The change task deletion comments.
     * 
     * @returns void
     * @throws FrameworkException if there was a problem.
     */
    public void markForDelete( Context context, String relId, String deleteComments )
    	        throws FrameworkException {
    	markForDelete(context,new StringList(relId),deleteComments);
    }

    /**
     * Each entry of relIdsList is used as a task object id. For each task, in order: assignees are
     * cut, the Subtask link is swapped for Deleted Subtask from the same parent, the task is
     * demoted through emxTask, the new link is stamped, and its dependencies are rewired.
     */
    public void markForDelete( Context context, StringList relIdsList, String deleteComments )
	    throws FrameworkException {
    	Task task = new Task();
    	Task parentTask = new Task();
    	String projectID = "";
    	String taskID = "";

    	for(int i=0;i<relIdsList.size();i++)
        {            
    		String relId = (String)relIdsList.get(i);
    		task.setId(relId);
        	task.disconnectAssignees(context);
		    	StringList selectList1 = new StringList(2);
		    	selectList1.add(DomainConstants.SELECT_ID);
		    	selectList1.add(SELECT_PARENT_ID);
		    	selectList1.add(SELECT_PARENT_REL_ID);
		    	// SELECT_TASK_PROJECT_ID runs from the task to its access list over Project Access
		    	// Key, then on to the project over Project Access List.
		    	selectList1.add(SELECT_TASK_PROJECT_ID);
				Map mp = task.getInfo(context, selectList1);
				String relationshipId = (String) mp.get(SELECT_PARENT_REL_ID);
				String parentID = (String) mp.get(SELECT_PARENT_ID);
				// projectID is overwritten for each task, so the resequencing after the loop uses
				// the project of the last task.
				projectID = (String)mp.get(SELECT_TASK_PROJECT_ID);
				parentTask.setId(parentID);
		   	
				DomainRelationship myRelationShip = null;
				// Disconnect the relation ship
			try {
					
					 // The Subtask link is removed before the Deleted Subtask link is made, so the
					 // task never has both links to the parent at once.
					 DomainRelationship.disconnect(context, relationshipId);
				}
				catch (Exception e) {
					
					throw new FrameworkException("The selected task is not able to disconnect with parent task");
				}
				try {
					// Connect the parent and task with DELETED_SUBTASK
						myRelationShip =  DomainRelationship.connect(context,
								parentTask, RELATIONSHIP_DELETED_SUBTASK, task);
				}catch (Exception e) {
					 throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Deleted Subtask' relationship");
				}
				try {
				  // demoteSubtaskToCreate in emxTask receives the task id as its only argument.
				  JPO.invoke(context, "emxTask", null, "demoteSubtaskToCreate", new String[]{relId}, null);
				} catch (Exception e) {
					e.printStackTrace();
					throw new FrameworkException("Task is not able to demote to Create");
				}
				if(myRelationShip == null) {
					
					throw new FrameworkException("The given task is not the  subtask of this task");
				}
				
				HashMap attributeMap = new HashMap();
				// The deletion date is written in the eMatrix date format with US locale, the form
				// date attributes are read in elsewhere in this class.
				SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

				attributeMap.put(ATTRIBUTE_COMMENTS, deleteComments);

				attributeMap.put(ATTRIBUTE_DATE_DELETED, dateFormat.format(new Date()));
				myRelationShip.setAttributeValues(context, attributeMap);
				// Dependencies are rewired as the pushed context, because changeDependencies
				// changes links and assignees of other tasks as well. The pop in finally runs even
				// when that fails.
				ContextUtil.pushContext(context);
				try {
					Task assigneeTaskObj = new Task(relId);
					assigneeTaskObj.changeDependencies(context);
				} catch (Exception e) {
					e.printStackTrace();
					throw new FrameworkException(e);
				} finally {
					ContextUtil.popContext(context);
				}
        }
	    // Resequencing and date validation run once, after every task is handled.
	    reSequence(context,projectID);		
			// Update duration
		 TaskDateRollup rollup = new TaskDateRollup(projectID);
       		 rollup.validateTask(context);		
	}

    /**
     * update assigned task with a role
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param connId an relationship ID representing the assignee person object to be updated.
     * @param role The role for the assignee person.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void modifyAssignee (Context context,
                                    String connId,
                                    String role)
    throws FrameworkException {
        // not very robust but better than nothing
        String taskId = MqlUtil.mqlCommand( context, "print connection $1 select $2 dump", new String[] {connId, "to.id"});
        // The person is the from side and the task the to side of Assigned Tasks, so the
        // connection's to.id must be this task. connId is passed as an argument, not spliced into
        // the command.
        if( !taskId.equals( getId() ) ) {
            throw new FrameworkException( "Error: person does not belong to this task" );
        }
        DomainRelationship.setAttributeValue( context, connId, AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE, role );
    }
    
    /**
     * Modify the predecessor relationship between this and a specified predecessor object.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param objectId an object ID representing current Task's predecessor.
     * @param type The work order type for this dependency.
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void modifyDependency(      Context context,
                                        String objectId,
                                        String type)
        throws FrameworkException {

            Map map = new HashMap();
            // objectId becomes the key that modifyPredecessors uses as a dependency connection id.
            Map temp = new HashMap();

            temp.put(ATTRIBUTE_DEPENDENCY_TYPE, type);
            map.put(objectId, temp);
            modifyPredecessors(context, map);
    }
    
    /**
     * Modify Task's predecessors with specified dependency, lag time and percent complete allocation.
     * @param context an instance of type matrix.db.Context represents the FCS session user context.
     * @param map Current Task's predecessors object list, it contains all the predecessor objects and the
     * corresponding dependency, lag time and percent complete allocation for these objects. The key of this map is the dependency relationship's ID,
     * the value of this map is the corresponding dependency relationship's attributes (dependency type, lag
     * time and percent complete allocation) for this predecessor (with this relationshipId).
     * 
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void modifyPredecessors( Context context, Map map )
    	        throws FrameworkException {
    	// Validation first removes any isValidToAdd key, so it is not taken as a connection id.
    	// Without that key, FS and SS on Active or Review tasks are refused.
    	isValidDependency(context, map);
    	for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
    		String dependencyId = (String) iterator.next();
    		DomainRelationship.setAttributeValues(context, dependencyId, (Map)map.get(dependencyId));
    	}
    	// Dates are validated once, after all connections are updated.
    	TaskDateRollup rollup = new TaskDateRollup(this.getId());
    	rollup.validateTask(context);
    }

    /**
     * modify  question associated with Task.
     *
     * @param context a Context object.
     * @param relId relationship id of the question connection.
     * @param taskTransfer task transfer(boolean)
     * @throws FrameworkException if there was a problem.
     */
    public void modifyQuestion( Context context,
                                 String relId,
                                 boolean taskTransfer )
        throws FrameworkException {
            Boolean transferValue = new Boolean(taskTransfer);
            // Task Transfer is stored as the text true or false, as in associateQuestion.
            DomainRelationship.setAttributeValue( context, relId, QuestionRelationship.ATTRIBUTE_TASK_TRANSFER, transferValue.toString());
    }

    /**
     * remove task assignee.
     *
     * @param context a Context object.
     * @param relId relationship id(String) corresponding to assingee.
     * @throws FrameworkException
     */
    public void removeAssignee( Context context,
                                String relId)
    throws FrameworkException {
        // The reply holds to.id and from.name joined by |. Example: T1|P1 gives assigneeId T1 and
        // assigneeName P1.
        String returnValue = MqlUtil.mqlCommand( context, "print connection $1 select $2 $3 dump $4", new String[] {relId, "to.id", "from.name", "|"} );
        String assigneeId = "";
		String assigneeName = "";
		try {
			StringList assigneeInfo = FrameworkUtil.splitString(
					returnValue, "|");
			if (assigneeInfo != null && assigneeInfo.size() >= 2) {
				assigneeId = (String) assigneeInfo.get(0);
				assigneeName = (String) assigneeInfo.get(1);
			}
			// assigneeId holds the connection's to side, which must be this task. A reply with
			// fewer than two parts leaves it empty and is refused.
			if (ProgramCentralUtil.isNullString(assigneeId) || !assigneeId.equals(this.getId()))
				throw new FrameworkException(
						"Error: person does not belong to this task");
			DomainRelationship.disconnect(context, relId);
			if (ProgramCentralUtil.isNotNullString(assigneeName)) {
				// The ownership removed has the name addAssignee grants: person name plus _PRJ.
				assigneeName = assigneeName + "_PRJ";
				DomainAccess.deleteObjectOwnership(context, assigneeId, null,
						assigneeName, "Multiple Ownership For Object");
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
    }
    
    /**
     * remove task deliverables.
     *
     * @param context a Context object.
     * @param relId relationship id(String) corresponding to the deliverable.
     * @throws FrameworkException
     */
    public void removeDeliverable( Context context,
                                    String relId)
        throws FrameworkException {
        // not very robust but better than nothing
        String taskId = MqlUtil.mqlCommand( context, "print connection $1 select $2 dump", new String[] {relId, "from.id"});
        // Deliverables hang from the task, so the connection's from.id must be this task.
        if( !taskId.equals( getId() ) ) {
            throw new FrameworkException( "Error: deliverable do not belong to this task" );
        }
        DomainRelationship.disconnect( context, relId );
    }

    /**
     * remove predecessor of task.
     *
     * @param context a Context object.
     * @param relId relationship id(String).
     * @throws FrameworkException if there was a problem.
     */
    public void removePredecessor( Context context, String relId )
    throws FrameworkException {
        removePredecessors( context, new String[] { relId } );
    }
    /**
     * remove predecessor list of task.
     *
     * @param context a Context object.
     * @param relIds relationship ids(String[]).
     * @throws FrameworkException if there was a problem.
     */
    public void removePredecessors( Context context, String[] relIds )
    throws FrameworkException {
        
        DomainRelationship.disconnect( context, relIds );
        // Dates are validated once, after all given connections are removed.
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.validateTask(context);
    }
    
    /**
     * remove question of task.
     *
     * @param context a Context object.
     * @param relId relationship id(String).
     * @throws FrameworkException if there was a problem.
     */
    public void removeQuestion( Context context, String relId )
        throws FrameworkException {
        // not very robust but better than nothing
        String taskId = MqlUtil.mqlCommand( context, "print connection $1 select $2 dump", new String[] {relId, "to.id"});
        // The task is the to side of Question, as associateQuestion connects it.
        if( !taskId.equals( getId() ) ) {
            throw new FrameworkException( "Error: question do not belong to this task" );
        }
        DomainRelationship.disconnect( context, relId );
    }

    /**
     * re-sequence the children of the given task.
     *
     * @param context a Context object.
     * @param objectId object id of the task to be re-sequenced.
     * @throws FrameworkException if there was a problem.
     */
    public void reSequence( Context context, String objectId )
        throws FrameworkException {

        // Runs pushed so every child can be renumbered. The map returned by the call is not used.
        ContextUtil.pushContext(context);
        try {
            Task task = (Task) DomainObject.newInstance( context, 
                    DomainConstants.TYPE_TASK, "Program");
            task.setId( objectId );
            Map map = getNextSequenceInformation(context, task, "RESEQUENCE_ONLY");
        } finally {
            ContextUtil.popContext(context);
        }
    }
    
    /**
     * Restore the subtask relationship between the child and parent objects of this task.
     *
     * @param context a Context object.
     * @param relId id of the deleted subtask connection to restore.
     * @throws FrameworkException if there was a problem.
     */
    public void restore( Context context, String relId ) 
    throws FrameworkException {
        // not very robust but better than nothing
        String childTaskId = MqlUtil.mqlCommand( context, "print connection $1 select $2 dump", new String[] {relId, "from.id"});
        // A deleted child hangs from its parent over Deleted Subtask, so from.id must be this
        // task, the parent.
        if( !childTaskId.equals( getId() ) ) {
            throw new FrameworkException( "Error: The relationship is not connected to this task" );
        }
        //turn the connection back into a subtask connection
        if( relId != null ){
            // The connection's type is changed in place rather than disconnected and connected
            // again.
            MqlUtil.mqlCommand(context, "modify connection $1 type $2", new String[] { relId, RELATIONSHIP_SUBTASK } );
        }
        ContextUtil.pushContext(context);
        try {
            reSequence( context, (String) getInfo( context, SELECT_PARENT_ID ) );
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Validates the task dates; the given date is not used.
     * 
     * @param context
     *            the ENOVIA <code>Context</code> object.
     * @param date
     * @return always null
     * @throws FrameworkException
     */
    public String importStartDate(Context context, Date date) throws FrameworkException {
        String startRangeDate = null;
                // The date argument is ignored; only the dates already on the task are validated.
                TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.validateTask(context);
        return startRangeDate;
    }
    /**
     * Rolls up and saves the dates of this task.
     *
     * @param context a Context object.
     * @throws FrameworkException if there was a problem.
     */
    public void rollupAndSave(Context context) throws FrameworkException{
        super.rollupAndSave(context);
    }
    /**
     * rollup a list of tasks.
     * 
     * @param context a Context object.
     * @param taskIds a StringList of task ids.
     * 
     * @return void
     * 
     * @throws FrameworkException if the rollup fails.
     */
    public static void rollupAndSave(Context context, StringList taskIds)
    throws FrameworkException {
        com.calnera.apps.common.Task.rollupAndSave(context, taskIds);
    }

    /**
     * update task duration query responsible date rollup.
     *
     * @param context a Context object.
     * @param durationInDays the integer that indicates how many days the task will last.
     * @throws FrameworkException if there was a problem.
     */
    public String updateDuration( Context context,
                                  Integer durationInDays )
    throws FrameworkException {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateDuration(context, durationInDays, true);
        String message = rollup.checkDateUpdate(context);
        return(message);
    }      
    
    public String updateDuration( Context context,
                                  String durationInDays)
    throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateDuration(context, durationInDays, true, false);
        String message = rollup.checkDateUpdate(context);
        return(message);        
    }
    
    /**
     * update dates based on the dates in the map.
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param paramMap the map holding date and object id information.
     * 
     * @return String containing date range and date information.
     *          range: finish_date - start_date
     *          date:  finish_date
     */
    public static String updateDates(Context context, Map paramMap)
        throws Exception {
            return com.calnera.apps.common.Task.updateDates(context, paramMap);
    }
    
    /**
     * update the finish date, and query for the task duration based on this finish date and a predefined start date.
     * 
     * @param context a Context object.
     * @param date a Date used to set the finish date.
     * 
     * @return a String containing duration or formatted start range.
     * 
     * @throws FrameworkException if the information cannot be retrieved.
     */
    public String updateFinishDate( Context context, Date date )
    throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateFinishDate(context, date, true );
        String message = rollup.checkDateUpdate(context);
        return(message);
    }

    /**
     * update the start date, and query for the task duration based on this start date and a predefined finish date.
     * 
     * @param context a Context object.
     * @param date a Date used to set the start date.
     * 
     * @return a String containing duration or formatted start range.
     * 
     * @throws FrameworkException if the information cannot be retrieved.
     */
    public String updateStartDate( Context context, Date date )
    throws FrameworkException
    {
        TaskDateRollup rollup = new TaskDateRollup(this.getId());
        rollup.updateStartDate(context, date, true );
        String message = rollup.checkDateUpdate(context);
        return(message);
    }

    /**
     * compute the duration using start date and finish date.
     * @param start start date.
     * @param finish finish date.
     * @return duration calculated from the <code>start</code> and <code>finish</code> dates.
     */
    public static long computeDuration(Date start, Date finish) {
        return(DateUtil.computeDuration( start, finish ));
    }

    /**
     * compute the finish date using start date and default duration.
     * @param  start start date.
     * @param duration task duration
     * 
     * @return  finish date calculated from the <code>start</code> date and <code>duration</code>.
     */
    public static Date computeFinishDate(Date start, long duration) {
        return(DateUtil.computeFinishDate( start, duration ));
    }

    /**
     * compute the start date using finish date and default duration.
     * @param  finish finish date.
     * @param duration task duration.
     * 
     * @return  start date calculated from the <code>finish</code> date and <code>duration</code>.
     */
    public static Date computeStartDate(Date finish, long duration) {
        return(DateUtil.computeStartDate( finish, duration ));
    }   
    /**
     * Percent Complete calculation based on effort management.
     * This method does nothing.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param strObjectId an object id representing the task
     * @return void
     * @exception Exception if the operation fails.
     * @deprecated
     */
    public static void calculatePercentComplete(Context context, String strObjectId)
    throws Exception {
        
    }
    /**
     * get the Project Space object for this .
     *
     * @param context a Context object.
     * @param isPushReqd a boolean switch for whether a new context is pushed or not.
     * @throws FrameworkException if the operation fails.
     */
    public ProjectSpace getProject( Context context, boolean isPushReqd )
    throws FrameworkException {        
        // isPushReqd decides whether the cached project lookup runs as the pushed context. The pop
        // in finally runs even on failure.
        ProjectSpace retSpace = null;
        if (isPushReqd)
        {
            try {
                ContextUtil.pushContext(context);
                retSpace  =  getProject(context);
            } catch( Exception exception ) {
                throw new FrameworkException( exception );
            }
            finally {
                ContextUtil.popContext(context);
            }
        }
        else
        {
            retSpace  =  getProject(context);
        }
        
        return retSpace;
    }
    
    // Returns the latest estimated finish date among all subtasks of the given task.
    private static Date getSubTaskActualFinishDate(Context context, String strChildTaskId)
    throws Exception {
        Date subTaskAF = null;

        DomainObject subTaskObject = DomainObject.newInstance(context, strChildTaskId);
        SimpleDateFormat dateformat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
        
        StringList selectStmts = new StringList();
        selectStmts.add(DomainConstants.SELECT_ID);
        selectStmts.add(SELECT_TASK_ESTIMATED_FINISH_DATE);
        // Subtask is expanded to all levels (0), so the latest finish among all descendants is
        // returned. Tasks without a date are skipped, and null means none had one.
        MapList subTaskResultList = subTaskObject.getRelatedObjects(context, SubtaskRelationship.RELATIONSHIP_SUBTASK, "*", selectStmts, null, false, true, (short)0, "", "", null, null, null);
        for(Iterator taskItr = subTaskResultList.iterator(); taskItr.hasNext();)
        {
            Map subTaskMap = (Map) taskItr.next();
            String finishDate = (String) subTaskMap.get(SELECT_TASK_ESTIMATED_FINISH_DATE);
          
            if(finishDate != null && !"".equals(finishDate))
            {
                // A date not in the eMatrix format throws ParseException out of this method.
                Date dtFinish = dateformat.parse(finishDate);
                if(subTaskAF == null)
                {
                    subTaskAF = dtFinish;
                } else
                {
                    if(dtFinish.after(subTaskAF))
                    {
                        subTaskAF = dtFinish;
                    }
                }
            }
        }

        return subTaskAF;
    }
    
    /**
     * Updates efforts through the emxEffortManagement JPO.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param paramMap an hash map of a request,parameters, and other neccesary stuff.
     * @throws Exception if operation fails
     * @deprecated
     */
    public static void updateEffort(Context context, Map paramMap)
    throws Exception {
        HashMap inputArgs = new HashMap();
        inputArgs.put("paramMap", paramMap);
        String results = (String) JPO.invoke(context, "emxEffortManagement", null, "updateEffort", JPO.packArgs(inputArgs), String.class);
    }

    /**
     * get a list of Task objects this instance contains using the composite task relationship.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param taskHolder a TaskHolder object providing expand information.
     * @param recurseToLevel the depth to which the expand will process.
     * @param busSelect a StringList of selectable expressions.
     * @param relSelect a StringList of relationship selectables for the request.
     * @param includeDeleted a boolean to determine if connected tasks marked for deletion are to be included.
     * @param isPushReqd a boolean switch for whether a new context is pushed or not.
     * @return a MapList of information maps for objects that represent
     *          descendant objects of the Task object.
     * 
     * @throws FrameworkException if the operation fails.
     */
    public static MapList getTasks( Context context,
            TaskHolder taskHolder,
            int recurseToLevel,
            StringList busSelect,
            StringList relSelect,
            boolean includeDeleted,
            boolean isPushReqd)
    throws FrameworkException{
    	MapList returnMapList = null;
    	// isPushReqd decides whether the expand runs as the pushed context. The pop in finally
    	// runs even on failure.
    	if (isPushReqd)
    	{
    		ContextUtil.pushContext(context);
    		try
    		{
    			returnMapList = getTasks(context, taskHolder, recurseToLevel, busSelect, relSelect, includeDeleted);
    		}
    		catch (Exception exception)
    		{
    			throw new FrameworkException( exception );
    		}
    		finally
    		{
    			ContextUtil.popContext(context);
    		}
    	}
    	else
    	{
    		returnMapList = getTasks(context, taskHolder, recurseToLevel, busSelect, relSelect, includeDeleted);
    	}
    	return returnMapList;
    }

	/**
	 * Deep copy tasks to this task.
	 *
	 * @param context the eMatrix <code>Context</code> object.
	 * @param strSourceTaskIds a string array of source task ids to make up the selected task structure.
	 * @param paramMap an hash map of a request,parameters, and other neccesary stuff.
	 * @throws Exception if operation fails
	 */
	public void addTask(Context context, String[] strSourceTaskIds, Map paramMap)
        throws Exception
	{
        String strSourceTaskId = null;
        for(int i=0;i<strSourceTaskIds.length;i++)
        {
            strSourceTaskId = strSourceTaskIds[i];
            // Each source task is wrapped as a Program Task and cloned with its structure under
            // this task.
            com.calnera.apps.common.Task taskBean = (com.calnera.apps.common.Task) DomainObject.newInstance(context, TYPE_TASK);
            taskBean.setId(strSourceTaskId);
            Task targetTask = new Task(taskBean);
            targetTask.cloneTaskWithStructure(context, this, paramMap,null, true);
        }
	}

   /**
    * To copy the source task structure to this task
    *
    * @param context a Context object.
    * @param strSourceTaskId object id of the object to be copied(String).
    * @param paramMap Map containing all parameters passed to the method.
    * 
    * @return void
    * @throws Exception if there was a problem.
    */
	public void addTasks(Context context, String strSourceTaskId, Map paramMap)
   throws Exception {
	   com.calnera.apps.common.Task taskBean = (com.calnera.apps.common.Task) DomainObject.newInstance(context, TYPE_TASK);
       taskBean.setId(strSourceTaskId);
       Task targetTask = new Task (taskBean);
       targetTask.cloneStructure(context,this,paramMap,null, true);
   }

	public void isValidDependency(Context context, Map paramMap)
	throws FrameworkException {
		String strCurrentTask = (String)this.getInfo(context,"current");
		
		// The flag is read and removed before the loop so its key is not treated as a task or
		// connection id. The removal changes the caller's map. A missing or empty flag counts as
		// false.
		String strValidToAdd = (String)paramMap.get("isValidToAdd");
		paramMap.remove("isValidToAdd");
        if(ProgramCentralUtil.isNullString(strValidToAdd)) strValidToAdd = "false";
        
		for (Iterator iterator = (paramMap.keySet()).iterator(); iterator.hasNext();) {
			String strRelId = (String) iterator.next();
			Map dependencyAttributes = (Map)paramMap.get(strRelId);
			// A null attribute map or a missing type passes null as the dependency type. Only the
			// Complete-state check can reject a null type.
			String strDependencyType = dependencyAttributes != null ? (String)dependencyAttributes.get(ATTRIBUTE_DEPENDENCY_TYPE) : null;
			isValidDependency(context, strCurrentTask, strDependencyType,Boolean.parseBoolean(strValidToAdd));
        }
				}
	public void isValidDependency(Context context, String strCurrentTask, String strDependencyType)
		        throws FrameworkException {
		isValidDependency(context,strCurrentTask,strDependencyType,false);
	}
	/**
	 * Complete tasks reject every dependency. Active and Review tasks reject FS and SS unless
	 * isValidToAdd is true; SF, FF and null types pass. Tasks in any other state accept
	 * everything. Example: an Active task asked for SS with isValidToAdd false is refused.
	 */
	public void isValidDependency(Context context, String strCurrentTask, String strDependencyType,boolean isValidToAdd)
	throws FrameworkException{
					String stateActive 		= PropertyUtil.getSchemaProperty(context, "policy", DomainConstants.POLICY_PROJECT_TASK,"state_Active");
		String stateReview 		= PropertyUtil.getSchemaProperty(context, "policy", DomainConstants.POLICY_PROJECT_TASK,"state_Review");
		String stateComplete 	= PropertyUtil.getSchemaProperty(context, "policy", DomainConstants.POLICY_PROJECT_TASK,"state_Complete");
		i18nNow loc = new i18nNow();
		String languageStr = context.getSession().getLanguage();
		// The refusal notice is read in the session language and used as the exception message.
		String strDependencyNotAllowedNotice = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.DependencyNotAllowedNotice", languageStr);		
		
		if(stateComplete.equals(strCurrentTask)){
			throw new FrameworkException(strDependencyNotAllowedNotice);
		}
		else if ((stateActive.equals(strCurrentTask) || stateReview.equals(strCurrentTask))
				&& 	(FINISH_TO_START.equals(strDependencyType) || START_TO_START.equals(strDependencyType))
					&& (!isValidToAdd))
	{
		throw new FrameworkException(strDependencyNotAllowedNotice);
				}
		
	}
					
	/**
	 * Associates the specified Calendar with the work order.
	 * 
	 * @param context Matrix Server Context object
	 * @param calendarId the Calendar bus object's id
	 * @throws FrameworkException if operation fails
	 */
	public void addCalendar(Context context, String calendarId)
	throws FrameworkException {
		// The relationship name is the literal Calendar, not a schema property lookup.
		DomainRelationship.connect(context, this, Task.RELATIONSHIP_TASK_CALENDAR, DomainObject.newInstance(context, calendarId));
	}
	public void removeCalendar(Context context)
	throws FrameworkException {
		StringList busSelect = new StringList(1);
		busSelect.add(DomainConstants.SELECT_ID);
		StringList relSelect = new StringList(1);
		relSelect.add("id[connection]");

		// Every Calendar connection of this task is removed, one call each.
		MapList calendarList = getRelatedObjects(   
				context,
				RELATIONSHIP_TASK_CALENDAR,
				"*",
				busSelect,
				relSelect,
				false,
				true,
				(short)1,
				null, 
				"",
				0);	        
		
		for (Iterator iterator = calendarList.iterator(); iterator.hasNext();) {
			Map relObj = (Map) iterator.next();
			DomainRelationship.disconnect(context, (String)relObj.get("id[connection]"));
		}
	}
	public String getTaskCalendar(Context context) throws FrameworkException{
		String objectId = this.getId();
		String taskCal="";
		try{
			StringList busSelect = new StringList(1);
			busSelect.add(DomainConstants.SELECT_ID);
			String taskID=(String)this.getId();
			Map mpTaskInfo=null;
			// Returns the calendar id, or empty text when there is none or the lookup fails.
			// Failures are printed, not thrown.
			if(taskID !=null && !"".equals(taskID))
			{
				WorkCalendar wc = WorkCalendar.getCalendar(context,taskID);
				if(wc!=null)
				{
				taskCal=wc.getId();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return taskCal;
	}
	public String getOwnerCalendar(Context context) throws FrameworkException{
		String ownerCal="";
		try{
			String objectId = this.getId();
	        Person owner = (Person)DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
	        //Get Person Object of Task Owner
	        String taskOwner = this.getInfo(context, "owner");
	        Person taskOwnerObj = Person.getPerson(context, taskOwner);	        
	        owner.setId(taskOwnerObj.getId());
	        
	        // get the Company Object of the owner
	        Company ownerCompanyObj = owner.getCompany(context);

	        //get the List of locations of the company
	        StringList selectCompanyBusStmts = new StringList();
	        selectCompanyBusStmts.add(DomainConstants.SELECT_ID);
	        selectCompanyBusStmts.add(DomainConstants.SELECT_NAME);
	        MapList companyLocations = ownerCompanyObj.getLocations(context,selectCompanyBusStmts,null);
	        
	        //get the location id of the location associated with the owner
	        Hashtable tempLocation = null; 
	        String locationID="";
			if(companyLocations!=null && companyLocations.size()>0)
			{
				//scan the companyLocations and find the location name which is equal to the owner's location			
				for(Iterator itr = companyLocations.listIterator();itr.hasNext();)
				{
					tempLocation=(Hashtable)itr.next();
					// Locations are matched to the owner's location by name, ignoring case. If
					// several match, the last one wins.
					if(((String)tempLocation.get(DomainConstants.SELECT_NAME)).equalsIgnoreCase(owner.getLocation(context)))
					{
						locationID = (String)tempLocation.get(DomainConstants.SELECT_ID);
					}
				}
			}
			Map mpTaskInfo=null;
			// No matching location means no owner calendar, so empty text is returned.
			if("".equals(locationID)){
				return ownerCal;
			}
			else{
				WorkCalendar wc = WorkCalendar.getCalendar(context,locationID);
				if(wc!=null)
				{
				ownerCal=wc.getId();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ownerCal;
	}
	public String getProjectCalendar(Context context) throws FrameworkException{
		String projectCal="";
		try{
			String projectId = this.getParentProject(context,this);
			Map mpTaskInfo=null;
			 // An empty project id returns empty text without a calendar lookup.
			 if("".equals(projectId))
			 {
				 return projectCal;
			 }
			 else
			 {
				 WorkCalendar wc = WorkCalendar.getCalendar(context,projectId);
				 if(wc!=null)
				 {
				projectCal=wc.getId();
				 }
			 }	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return projectCal;
	}
	
	/**
	 * To undo marked for delete of the object.
	 * 
	 * @param context A reference to a Context object.
	 * @param relId The id of the task marked for deletion.
	 * 
	 * @returns void
	 * @throws FrameworkException if there was a problem.
	 */
	public void undoMarkAsDelete(Context context, String relId) throws FrameworkException
	{
		this.undoMarkAsDelete(context,new StringList(relId));
	}   
   /**
    * To undo marked for delete of the objects.
    * 
    * @param context A reference to a Context object.
    * @param relIdsList The ids of the tasks marked for deletion.
    * 
    * @returns void
    * @throws FrameworkException if there was a problem.
    */
	public void undoMarkAsDelete(Context context, StringList relIdsList) throws FrameworkException
	{	
		Task childTask = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
		boolean flag=false;
		Map relIdsMap = new HashMap();
	    String projectID="";
		try
		{
			childTask.startTransaction(context, true);
			StringList selectList = new StringList(3);
	    	selectList.add(DomainConstants.SELECT_ID);
	    	selectList.add(SELECT_DELETED_PARENT_ID);
	    	selectList.add(SELECT_DELETED_PARENT_REL_ID);
	    	selectList.add(SELECT_TASK_PROJECT_ID);

	        String[] relIds = new String[relIdsList.size()];
	        String[] childTaskIds = new String[relIdsList.size()];
	        
	        for (int i = 0 ; i < relIdsList.size(); i++)
	        {
	            // Ids are trimmed here and again when looked up in relIdsMap below, so both sides
	            // use the same form.
	            childTaskIds[i] = ((String)relIdsList.get(i)).trim();
	        }
	        
	        // One query reads the deleted parent, the Deleted Subtask connection and the project
	        // for all tasks at once.
	        MapList taskList = DomainObject.getInfo(context, childTaskIds, selectList);
	         
            for (int i2 = 0 ; i2 < taskList.size(); i2++) {
            	Map taskMap = (Map)taskList.get(i2);   
            	// relIdsMap maps each task id to the parent it was deleted from. It is used below
            	// to reconnect the task to that same parent.
            	relIdsMap.put((String)taskMap.get(DomainConstants.SELECT_ID), (String)taskMap.get(SELECT_DELETED_PARENT_ID));                                    
                relIds[i2] = (String)taskMap.get(SELECT_DELETED_PARENT_REL_ID);
                // Only the first row supplies the project that is resequenced at the end.
                if(!flag){
                	projectID = (String)taskMap.get(SELECT_TASK_PROJECT_ID);
                  flag =true;
                }
                       
           }  

			// Disconnect the relation ship
			int i3 = 0;
		try {
                   // All Deleted Subtask links are cut in one call before any Subtask link is
                   // restored.
                   DomainRelationship.disconnect(context, relIds);
			}
			catch (Exception e) {
				
				throw new FrameworkException("The selected task is not able to disconnect with parent task");
			}
		while(i3 < relIdsList.size()) 
		{
			String relId =  ((String)relIdsList.get(i3)).trim();	
	        Task childTask1 = new Task();
	        childTask1.setId(relId);
	        
	        // childTask is reused as the parent here: it is pointed at the parent the current task
	        // was deleted from.
	        childTask.setId((String)relIdsMap.get(relId));
	      
			try {
				// Connect the parent and task with SUBTASK again
				DomainRelationship.connect(context,
						childTask, RELATIONSHIP_SUBTASK, childTask1);
			   i3 = i3 + 1;
			}catch (Exception e) {
				 throw new FrameworkException("The selected task disconnected from parent task, but not able to connect with 'Subtask' relationship");
			}
        }
		// Resequencing runs once for the project after every task is back under its parent.
		reSequence(context, projectID);		
		
	}catch(Exception ex){
		ContextUtil.abortTransaction(context);
		ex.printStackTrace();
		throw ex;
	}
	finally{
		if(ContextUtil.isTransactionActive(context)){
			ContextUtil.commitTransaction(context);
		}
	}
	
    }

	/**
	 * Get information about the parents of this deleted task.
	 * @param context the context for the request.
	 * @param recurseToLevel Determines to what depth the expand goes.
	 * @param objectSelects a StringList of business selectables for the request.
	 * @return an object of type MapList containing the results.
	 * @throws FrameworkException if the operation fails.
	 */

	public MapList getDeletedTaskParentInfo(Context context, int recurseToLevel, StringList objectSelects)
	throws FrameworkException {
		if ( objectSelects == null ) {
			objectSelects = new StringList( 2 );
			objectSelects.add( DomainConstants.SELECT_TYPE );
			objectSelects.add( DomainConstants.SELECT_ID );
		}
		// Parents are found over Deleted Subtask instead of Subtask.
		MapList parentInfo = getParentInfo( context, recurseToLevel, objectSelects, RELATIONSHIP_DELETED_SUBTASK );
		return( parentInfo );
	}

	 /**
	  * To check task is mandatory or not. 
	  * 
	  * @param context
	  * @param strTaskId Id of the Task.
	  * @return boolean return true when task is mandatory else return false.
	  * @throws MatrixException
	  */
	 public boolean isMandatoryTask(Context context,String strTaskId) throws MatrixException{
		 boolean isMandatoryTask = false;
		 try{
			 String enforceMandatoryTasksValue = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnforceMandatoryTasks");
			 Task tempTaskObj = new Task();
			 tempTaskObj.setId(strTaskId);
			 StringList SelectStmts = new StringList("id");
			 SelectStmts.add("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
			 // getProject pushes the context for this read.
			 Map proInfo =  tempTaskObj.getProject(context, SelectStmts);
			 String templateBasedProject = (String)proInfo.get("from["+DomainConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT+"]");
			 // A task counts as mandatory only when its project was initiated from a template and
			 // the property reads true, both compared ignoring case.
			 if("True".equalsIgnoreCase(templateBasedProject) && "True".equalsIgnoreCase(enforceMandatoryTasksValue)) 
				 isMandatoryTask = true;
		 }catch(Exception ex){
			 ex.printStackTrace();
			 throw new MatrixException(ex);
		 }
		 return isMandatoryTask;
	 }
	 
	 /**
	  * To move task in Assign State Based on Properties File. 
	  * 
	  * @param context
	  * @param paramMap map with the keys taskPolicy, taskState and taskId.
	  * @return boolean return true if By default policy and state is Create.
	  * @throws MatrixException
	  */
	 public static boolean isToMoveTaskInToAssignState(Context context,Map paramMap) throws MatrixException{
		 boolean isToMoveTaskInToAssignState = false;
		 try{
			 if(null == paramMap){
				 throw new IllegalArgumentException("Parameter Map is null");
			 }
			 //get the Task Object from context
			 Task tempTaskObj = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, DomainConstants.TYPE_PROGRAM);
			 String policy = (String) paramMap.get("taskPolicy");
			 String currentState = (String) paramMap.get("taskState");
			 String strTaskId	=	(String)paramMap.get("taskId"); 
			 
			 String propertyValue = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.WBS.TaskAssignment.promoteTaskToAssignStateAutomaticallyMode");
			 // The property must read true, ignoring case and surrounding spaces. Otherwise false
			 // is returned without reading the task.
			 if(ProgramCentralUtil.isNotNullString(propertyValue) && "true".equalsIgnoreCase(propertyValue.trim())){
				//fetch the default policy and state of the Policy Task
				String taskCreateState = PropertyUtil.getSchemaProperty(context, "policy", DomainConstants.POLICY_PROJECT_TASK, "state_Create");
				// With no policy in paramMap, both policy and state are read from the task, which
				// then needs taskId.
				if(ProgramCentralUtil.isNullString(policy)){
					if(ProgramCentralUtil.isNullString(strTaskId)){
						throw new IllegalArgumentException("Parameter taskId is null");
					}
					//Get State and Poicy of the Task Object
					tempTaskObj.setId(strTaskId);
					StringList taskSelStmts = new StringList();
					taskSelStmts.add(DomainConstants.SELECT_POLICY);
					taskSelStmts.add(DomainConstants.SELECT_CURRENT);
					Map taskInfoMap=(Map)tempTaskObj.getInfo(context, taskSelStmts);
					policy = (String) taskInfoMap.get(DomainConstants.SELECT_POLICY);
					currentState = (String) taskInfoMap.get(DomainConstants.SELECT_CURRENT) ;
				}
				else
				{
					// Current State is null, then set State as Create
					if(ProgramCentralUtil.isNullString(currentState)){
						currentState = taskCreateState; 
						}
				}
				//Check whether the task is in the Create state of the Project Task policy
				if(DomainConstants.POLICY_PROJECT_TASK.equalsIgnoreCase(policy.trim()) && taskCreateState.equalsIgnoreCase(currentState.trim()))
					isToMoveTaskInToAssignState = true;
			 }
		 }catch(Exception ex){
			 // Any failure, including the IllegalArgumentException for a null map or missing
			 // taskId, is rethrown as MatrixException.
			 throw new MatrixException(ex);
		 }
		 return isToMoveTaskInToAssignState;
	 }
	 
	 /**
	 * delete checklist to gate.
	 *
	 * @param context
	 *
	 * @throws Exception
	 */
	public void deleteGateCheckLists(Context context) throws Exception {
		try {
			String checkListChecklistRelationships = RELATIONSHIP_CHECKLIST + "," + RELATIONSHIP_CHECKLIST_ITEM;
			String checkListChecklistTypes = TYPE_CHECKLIST + "," + TYPE_CHECKLIST_ITEM;
	
			StringList selectStmts = new StringList();
			selectStmts.add(SELECT_ID);
			selectStmts.add(SELECT_TYPE);
			selectStmts.add(SELECT_CURRENT);
	
			
			// Checklist and Checklist Item links are walked to all levels, so nested items are
			// deleted along with their checklists.
			MapList listOfCheckLists = getRelatedObjects(context, checkListChecklistRelationships,
					checkListChecklistTypes, selectStmts, null, false, true, (short) 0, "", "", 0);
	
			// Delete objects objects
			String[] objects = new String[listOfCheckLists.size()];

			String id = "";
			String type = "";
			String current = "";
			for (int i = 0; i < listOfCheckLists.size(); i++) {
				Map checkListMap = (Map) listOfCheckLists.get(i);
				id = (String) checkListMap.get(SELECT_ID);
				type = (String) checkListMap.get(SELECT_TYPE);
				current = (String) checkListMap.get(SELECT_CURRENT);
				
				//Checking whether object is Checklist and is already  in Complete state change it to Active state so that it can  be deleted in the same context
				if(TYPE_CHECKLIST.equalsIgnoreCase(type)){
					if(CHECKLIST_STATE_COMPLETE.equalsIgnoreCase(current)){
						DomainObject tempDomId = DomainObject.newInstance(context, id);
						tempDomId.setState(context, CHECKLIST_STATE_ACTIVE);
					}					
				}				
				// objects follows the order of the query result, and all of them are deleted in
				// one call.
				objects[i] = id;
			}
			DomainObject.deleteObjects(context, objects);	
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

    /**
     * @param context a Context object.
     * @param policyKey the type whose default policy is wanted.
     * @throws FrameworkException if the operation fails.
     */
    public String getDefaultPolicy( Context context,String policyKey )
    throws FrameworkException {
    	String strPolicy = EMPTY_STRING;
    	// Gate and Milestone types and their subtypes take Project Review. Every other type uses
    	// the parent class default.
    	if(mxType.isOfParentType(context, policyKey , ProgramCentralConstants.TYPE_GATE) ||
    		mxType.isOfParentType(context, policyKey , ProgramCentralConstants.TYPE_MILESTONE)){
    		strPolicy = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
    	}else{
    		strPolicy = super.getDefaultPolicy( context, policyKey);
    	}
    	return strPolicy;
    }
    
    /**
	 * update the type of the Task
	 *
	 * @param context
	 * @param strTaskId the String Id of the Task.
	 * @param strNewTypeName the String Type Name of the Task.
	 *
	 * @throws MatrixException if the operation fails
	 */
	public void updateTaskType(Context context, String strTaskId,String strNewTypeName) throws MatrixException {
		String policyReview = EMPTY_STRING;
		com.calnera.apps.common.Task newTask = new com.calnera.apps.common.Task();
		String newTaskType = EMPTY_STRING;
		String estimatedDuration = EMPTY_STRING;

		newTask.setId(strTaskId);

		StringList objSelectList = new StringList();
		objSelectList.add(DomainConstants.SELECT_NAME);
		objSelectList.add(DomainConstants.SELECT_REVISION);
		objSelectList.add(DomainConstants.SELECT_VAULT);
		objSelectList.add(DomainConstants.SELECT_POLICY);
		Map newTaskInfoMap = newTask.getInfo(context, objSelectList);
		String taskName = (String)newTaskInfoMap.get(DomainConstants.SELECT_NAME);
		String taskRevision = (String)newTaskInfoMap.get(DomainConstants.SELECT_REVISION);
		String taskVault = (String)newTaskInfoMap.get(DomainConstants.SELECT_VAULT);
		String taskPolicy = (String)newTaskInfoMap.get(DomainConstants.SELECT_POLICY);
		
		newTaskType = strNewTypeName;
		estimatedDuration = newTask.getAttributeValue(context, ATTRIBUTE_TASK_ESTIMATED_DURATION);
		StringList gateSubtypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_GATE);
		StringList milestoneSubtypes = ProgramCentralUtil.getSubTypesList(context, ProgramCentralConstants.TYPE_MILESTONE);

		// Gate and Milestone subtypes move to Project Review with duration 0 d. All other types go
		// to Project Task and keep their duration.
		if(gateSubtypes.contains(strNewTypeName) || milestoneSubtypes.contains(strNewTypeName)){
			policyReview = ProgramCentralConstants.POLICY_PROJECT_REVIEW;
			estimatedDuration = "0 d";
		}else{
			policyReview = ProgramCentralConstants.POLICY_PROJECT_TASK;
		}
		
		String newTaskCurrent = (String) newTask.getInfo(context, DomainConstants.SELECT_CURRENT);
		// The type changes only in the Create or Assign state; in any other state nothing happens.
		if(ProgramCentralConstants.STATE_PROJECT_TASK_CREATE.equals(newTaskCurrent) || ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN.equals(newTaskCurrent)){
			// Name, revision and vault are kept; only type and policy change.
			newTask.change(context,newTaskType,taskName,taskRevision,taskVault,policyReview);
			if(gateSubtypes.contains(strNewTypeName) || milestoneSubtypes.contains(strNewTypeName)){
				newTask.setAttributeValue(context, ATTRIBUTE_TASK_ESTIMATED_DURATION, estimatedDuration);
				// Dates are rolled up after the zero duration is set.
				newTask.rollupAndSave(context);
			}
		}
	}

	/**
	 * @param context
	 * @param taskId
	 * @param assigneeId
	 * @param percentAllocated
	 * @throws MatrixException
	 */
   public void updateTaskAssigneePercentage(Context context, String taskId, String assigneeId, String percentAllocated) throws MatrixException
   {
		try
		{
	        //getting the Task object from constructor
			Task taskObj = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "PROGRAM");
			
			String strAssigneeRelId = null;
			
			//setting the Completed state of Task, which should not be allowed to change the Percentage Allocation 
			StringList tempList = new StringList(1);
			tempList.add(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE);
			
			Double percentAllocationValue;
			 try {
				 // Text that is not a number counts as 0. That never adds a person and removes a
				 // person already assigned.
				 percentAllocationValue = new Double(percentAllocated);
					}
					catch(Exception ex) {
						percentAllocationValue = new Double("0.0");
				}
			//if percentallocationValue is greater than 1000% then set it to 100%
			if(percentAllocationValue > 1000.00)
			percentAllocationValue = 100.0;
			
			Effort rel = new Effort();
			taskObj.setId(taskId);
			String strTaskCurrentState = null;
			
			ContextUtil.startTransaction(context, true);
			strTaskCurrentState = (String) taskObj.getInfo(context, DomainConstants.SELECT_CURRENT);
			
			// Complete tasks are never changed. The user gets a notice prefixed with the task
			// name, and the transaction is aborted.
			if(!tempList.contains(strTaskCurrentState))
			{
				StringList objectSelects = null;
				objectSelects =new StringList(2);
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_NAME);		
				
				StringList relSelects = new StringList(2);
				relSelects.add("id[connection]");
				relSelects.add("id[connection]");
				relSelects.add(AssignedTasksRelationship.SELECT_ASSIGNEE_ROLE);
				
				String objectWhere      	 = null;
				
				MapList mapList =  taskObj.getAssignees(context, objectSelects, relSelects, objectWhere);
				
				HashMap mapAssignees = new HashMap();
				HashMap holdRelIds = new HashMap(); 				
				
				//collects the current assignees
				for (Iterator iterator = mapList.iterator(); iterator.hasNext();)
				{
					Map oneAssigneeMap = (Map) iterator.next();
					String assigneeName 		= (String)oneAssigneeMap.get(DomainConstants.SELECT_NAME);	
					mapAssignees.put(oneAssigneeMap.get(DomainConstants.SELECT_ID),assigneeName);
					holdRelIds.put(oneAssigneeMap.get(DomainConstants.SELECT_ID),oneAssigneeMap.get("id[connection]"));
				}
				
				boolean bToMoveInToAssignedState = false;
				
				// There are four cases. A new person with a value above 0 is added. A current
				// assignee with a value above 0 is updated through emxTask updateAllocation. A
				// current assignee with 0 or less is removed. A new person with 0 or less is left
				// out.
				if(!mapAssignees.containsKey(assigneeId))
				{
					if(percentAllocationValue > 0)
					{
						// The value is passed as text from the Double. Example: input 50 becomes
						// 50.0.
						taskObj.addAssignee(context, assigneeId, null, percentAllocationValue+"");
						
						bToMoveInToAssignedState = true;
						// updateRelAssignedDate runs only for persons newly added here.
						rel.updateRelAssignedDate(context, assigneeId, taskId);
					}
				}
				else
				{
					strAssigneeRelId = (String)holdRelIds.get(assigneeId);
					if(percentAllocationValue > 0)
					{
						HashMap programMap = new HashMap();
						HashMap requestMap = new HashMap();
						requestMap.put("objectId", taskId);
						
						HashMap paramMap = new HashMap();
						paramMap.put("objectId", assigneeId);
						paramMap.put("New Value", percentAllocationValue+"");
						paramMap.put("relId", strAssigneeRelId);
						programMap.put("paramMap", paramMap);
						programMap.put("requestMap", requestMap);		
						JPO.invoke(context, "emxTask", null, "updateAllocation", JPO.packArgs(programMap));
					}
					else
					{
						//if "0" then disconnects the assignee
						DomainRelationship.newInstance(context);
						DomainRelationship.disconnect(context, strAssigneeRelId);
					}
				}
				// Only a new assignment can move the task to Assign, and only when
				// isToMoveTaskInToAssignState allows it.
				if(bToMoveInToAssignedState){
					//Check whether to move to assign state based on the properties file and the task
					Map mapTaskInfo = new HashMap();
					mapTaskInfo.put("taskId", taskId);
					boolean isToMoveTaskInToAssignState = Task.isToMoveTaskInToAssignState(context,mapTaskInfo);
					if(isToMoveTaskInToAssignState){
						taskObj.setState(context, ProgramCentralConstants.STATE_PROJECT_TASK_ASSIGN);
					}
				}
    			ContextUtil.commitTransaction(context);
			}
			else
			{
				String strAlertImpossibleMessage = EnoviaResourceBundle.getProperty(context,"ProgramCentral","emxProgramCentral.TaskAssignment.Error",context.getSession().getLanguage());
		         
				String strAlertMessage = taskObj.getName()+": " + strAlertImpossibleMessage;
		        MqlUtil.mqlCommand(context, "notice $1", new String[] {strAlertMessage});		        				
		        ContextUtil.abortTransaction(context);
			}
		} catch (FrameworkException e)
		{
			e.printStackTrace();
			if(ContextUtil.isTransactionActive(context)){
				ContextUtil.abortTransaction(context);
			}
			throw new MatrixException(e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new MatrixException();
		}
   }
   
   /**
    * Function to check if Task has Efforts connected or not.
    * 
    * @param context
    * @return boolean - True if Task has efforts connected otherwise false
    * @throws MatrixException
    */
   public boolean hasConnectedEfforts(Context context) throws MatrixException
   {
       String taskObjectId = getId(context);
       boolean hasEfforts = false;
       assert ( ProgramCentralUtil.isNotNullString(taskObjectId) );
       StringList busSelects = new StringList();
       busSelects.addElement("from["+ RELATIONSHIP_HAS_EFFORTS + "].to.id");
       Map taskInfoMap = this.getInfo(context, busSelects);
       // The selectable gives a String for one effort and a StringList for several, so both forms
       // are checked.
       Object objEffortIds = taskInfoMap.get("from["+ RELATIONSHIP_HAS_EFFORTS + "].to.id");
       if(objEffortIds instanceof StringList){
           StringList strListEffortIds = (StringList)objEffortIds;
           int numberOfEfforts = objEffortIds != null ? strListEffortIds.size() : 0  ;
           if( numberOfEfforts > 0 )
               hasEfforts = true;
       }else if (ProgramCentralUtil.isNotNullString((String)objEffortIds)) {
           hasEfforts = true;        
       }
       return hasEfforts;      
   }
   
	/**
	 * 
	 * @param context
	 * @param taskHolder
	 * @param sequenceType
	 * @return
	 */
   public static Map getNextSequenceInformation(Context context, TaskHolder taskHolder, String sequenceType)
   		throws FrameworkException {
	   return (Map)com.calnera.apps.common.Task.getNextSequenceInformation(context,taskHolder,sequenceType);
   }
   
	/**
	 * Checks whether the task has a Start-to-Finish or Finish-to-Finish predecessor.
	 * @param context
	 * @param strTaskId the id of the task
	 * @return true if such a predecessor exists
	 */
   public boolean isToshowDependencyMessage(Context context,String strTaskId)throws MatrixException{
	   	boolean isToshowDependencyMessage = false;
	   	if(ProgramCentralUtil.isNullString(strTaskId))
	   		throw new IllegalArgumentException("Object Id is null");
	   	
		StringList objectSelects = new StringList();
		objectSelects.addElement(SELECT_PREDECESSOR_IDS);
		objectSelects.addElement(SELECT_PREDECESSOR_TYPES);
		
		DomainObject tempObj = DomainObject.newInstance(context);
		tempObj.setId(strTaskId);
		
		Map taskInfoMap = tempObj.getInfo(context,objectSelects);
		if( null != taskInfoMap){
			Object strPredecessorTypesList = taskInfoMap.get(SELECT_PREDECESSOR_TYPES);
			
			// One predecessor yields a String, several a StringList. The single value is compared
			// ignoring case, while list entries must be exactly SF or FF.
			if(strPredecessorTypesList instanceof String){
				String strPredecessorTypes = (String)strPredecessorTypesList; 
				if("SF".equalsIgnoreCase(strPredecessorTypes) || "FF".equalsIgnoreCase(strPredecessorTypes)){
					isToshowDependencyMessage = true;
				}
			}else if(strPredecessorTypesList instanceof StringList){
				StringList strListPredecessorTypes = (StringList)strPredecessorTypesList;
				if(strListPredecessorTypes != null && (strListPredecessorTypes.contains("SF") || strListPredecessorTypes.contains("FF")))
					isToshowDependencyMessage = true;
			}
		}

		return isToshowDependencyMessage;
   }
}
