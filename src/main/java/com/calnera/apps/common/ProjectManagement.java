package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.JPO;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>ProjectManagement</code> class is the intermediate class for
 * objects that hold a task structure, such as ProjectSpace.
 */
public abstract class ProjectManagement extends DomainObject implements TaskHolder, MessageHolder, EventNotifier {
	/** A constant to select the current sequence order attribute. */
	private static final String REL_SEQUENCE_ORDER = getAttributeSelect(ATTRIBUTE_SEQUENCE_ORDER);
	/** A selectable to determine if there are subtasks. */
	public static final String SELECT_HAS_SUBTASK = "from[" + RELATIONSHIP_SUBTASK + "]";

	/** The task constraint type. */
	public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty("attribute_TaskConstraintType");
	/** The task constraint date. */
	public static final String ATTRIBUTE_TASK_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty("attribute_TaskConstraintDate");

	/** A selectable for the task constraint date. */
	public static final String SELECT_TASK_CONSTRAINT_DATE = getAttributeSelect(ATTRIBUTE_TASK_CONSTRAINT_DATE);
	/** A selectable for the task constraint type. */
	public static final String SELECT_TASK_CONSTRAINT_TYPE = getAttributeSelect(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
	/** A selectable for the constraint date. */
	public static final String SELECT_CONSTRAINT_DATE = getAttributeSelect(ATTRIBUTE_CONSTRAINT_DATE);
	/**
	 * A selectable for project notes. Use on the ProjectManagement object.
	 */
	public static final String SELECT_NOTES = getAttributeSelect(ATTRIBUTE_NOTES);
	/**
	 * The color attribute.
	 */
	public static final String ATTRIBUTE_COLOR = PropertyUtil.getSchemaProperty("attribute_Color");
	/**
	 * The Format Pattern attribute.
	 */
	public static final String ATTRIBUTE_FORMAT_PATTERN = PropertyUtil.getSchemaProperty("attribute_FormatPattern");
	/** A selectable for the percent complete. */
	public static final String SELECT_PERCENT_COMPLETE = getAttributeSelect(ATTRIBUTE_PERCENT_COMPLETE);

	/** A selectable for the sequence order of the connection to this object. */
	public static final String SELECT_SEQUENCE_ORDER = "to[" + RELATIONSHIP_SUBTASK + "]." + getAttributeSelect(ATTRIBUTE_SEQUENCE_ORDER);

	/** A selectable to get the actual task duration. */
	public static final String SELECT_TASK_ACTUAL_DURATION = ProjectManagement.getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_DURATION);

	/** A selectable to get the actual task finish date. */
	public static final String SELECT_TASK_ACTUAL_FINISH_DATE = ProjectManagement.getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);

	/** A selectable to get the actual task start date. */
	public static final String SELECT_TASK_ACTUAL_START_DATE = ProjectManagement.getAttributeSelect(ATTRIBUTE_TASK_ACTUAL_START_DATE);

	/** A selectable to get the estimated task duration. */
	public static final String SELECT_TASK_ESTIMATED_DURATION = ProjectManagement.getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_DURATION);

	/** A selectable to get the estimated task finish date. */
	public static final String SELECT_TASK_ESTIMATED_FINISH_DATE = ProjectManagement.getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);

	/** A selectable to get the estimated task start date. */
	public static final String SELECT_TASK_ESTIMATED_START_DATE = ProjectManagement.getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_START_DATE);

	/**
	 * A selectable to access list objects when selecting from a project.
	 */
	public static final String SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";

	/**
	 * A selectable to access list objects when selecting from a task.
	 */
	public static final String SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

	// These are internal for getting the url of deliverables
	/**
	 * A selectable to get the Project id when selecting from a task.
	 */
	protected static final String SELECT_PROJECT_ID_FROM_TASK = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";

	/**
	 * A selectable to get the Project type when selecting from a task.
	 */
	protected static final String SELECT_PROJECT_TYPE_FROM_TASK = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.type";

	/**
	 * A selectable to get the Project name when selecting from a task.
	 */
	protected static final String SELECT_PROJECT_NAME_FROM_TASK = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.name";

	protected static final String SELECT_DELIVERABLE_IDS = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.id";

	protected static final String SELECT_REFERENCE_DOC_IDS = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.id";

	protected static final String SELECT_REFERENCE_DOC_HAS_FILE = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.format.hasfile";

	/**
	 * Read in parallel with the reference document ids; it decides whether a reference is copied
	 * or connected.
	 */
	public static final String REFERENCE_DOC_SELECT_IS_VERSION_OBJECT = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;

	protected static final String SELECT_DELIVERABLE_URLS = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.attribute[" + ATTRIBUTE_IC_URL + "]";

	protected static final String SELECT_DELIVERABLE_RELIDS = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].id";

	/**
	 * Predecessor ids, dependency types and lag times come from the same Dependency connections
	 * and are read as parallel lists.
	 */
	public static final String SELECT_PREDECESSOR_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].to.id";

	public static final String SELECT_PREDECESSOR_TYPES = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";

	protected static final String SELECT_DELIVERABLE_HAS_FILE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.format.hasfile";

	/**
	 * Read in parallel with the deliverable ids; it decides whether a deliverable is copied or
	 * connected.
	 */
	public static final String DELIVRERABLE_SELECT_IS_VERSION_OBJECT = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to." + CommonDocument.SELECT_IS_VERSION_OBJECT;

	public static final String SELECT_TASK_TRANSFER = "to[" + RELATIONSHIP_QUESTION + "].attribute[" + ATTRIBUTE_TASK_TRANSFER + "]";

	public static final String SELECT_QUESTION_ID = "to[" + RELATIONSHIP_QUESTION + "].from.id";
	//VPLM Integration Attributes
	public static final String ATTRIBUTE_VPLM_INSTANCE = PropertyUtil.getSchemaProperty("attribute_VPLMInstance");
	public static final String ATTRIBUTE_VPLM_ACTION_TYPE = PropertyUtil.getSchemaProperty("attribute_VPLMActionType");
	protected static final String KEY_SEQ_NUMBER = "SEQ_NUMBER";
	protected static final String KEY_WBS_NUMBER = "WBS_NUMBER";
	//Selectable for  Predecessor Task Duration Keyword
	public static final String SELECT_PREDECESSOR_DURATION_KEYWORD = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY+ "].attribute[" + DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD + "]";
	public static final String ATTRIBUTE_SOURCE_ID = PropertyUtil.getSchemaProperty("attribute_Source_Id");
	public static final String SELECT_ATTRIBUTE_SOURCE_ID = DomainObject.getAttributeSelect(ATTRIBUTE_SOURCE_ID);
	public static final String SELECT_PHYSICALID = "physicalid";

	/** A selectable to get the Project object when selecting from a task. */
	public static final String SELECT_PROJECT_OBJECT = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to";
	/** The Schedule From attribute. */
	public static final String ATTRIBUTE_SCHEDULED_FROM = PropertyUtil.getSchemaProperty("attribute_ScheduleFrom");
	/** Selectable for ScheduleFrom Attribute */
	public static final String SELECT_ATTRIBUTE_SCHEDULED_FROM = "attribute[" + ATTRIBUTE_SCHEDULED_FROM + "]";
	/** A selectable to get the Schedule From Project attribute value when selecting from a task. */
	public static final String SELECT_PROJECT_SCHEDULE_FROM_TASK = SELECT_PROJECT_OBJECT + "." + SELECT_ATTRIBUTE_SCHEDULED_FROM;

	/**
	 * Event type indicating that a task was cloned.
	 */
	public static final int EVENT_TASK_CLONED = 1;
	/**
	 * The attribute Percent Allocation.
	 *
	 */
	private static final String ATTRIBUTE_PERCENT_ALLOCATION = PropertyUtil.getSchemaProperty("attribute_PercentAllocation");

	/**
	 * Selectable for Percent allocation
	 */
	private static final String SELECT_PERCENT_ALLOCATION = "attribute[" + ATTRIBUTE_PERCENT_ALLOCATION + "].value";

	/**
	 * The attribute AssignedDate
	 *
	 */
	private static final String ATTRIBUTE_ASSIGNED_DATE = PropertyUtil.getSchemaProperty("attribute_AssignedDate");
	
	/**
	 * Selectable for Assigned Date.
	 */
	private static final String SELECT_ASSIGNED_DATE = "attribute[" + ATTRIBUTE_ASSIGNED_DATE + "].value";

	/** A selectable for the assignee role on the assignment. */
	private static final String SELECT_ASSIGNEE_ROLE = "attribute[" + AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE + "].value";

	/** type design project */
	public static final String TYPE_DESIGN_PROJECT = PropertyUtil.getSchemaProperty("type_DesignProject");
	/** type design project template */
	public static final String TYPE_DESIGN_PROJECT_TEMPLATE = PropertyUtil.getSchemaProperty("type_DesignProjectTemplate");

	/** select to check whether type is of kind design project */
	public static final String isKindODesignProjectSelectable = "type.kindof[" + TYPE_DESIGN_PROJECT + "]";
	/** select to check whether type is of kind design project template */
	public static final String isKindOfDesignProjectTemplateSelectable = "type.kindof[" + TYPE_DESIGN_PROJECT_TEMPLATE + "]";
	/** select to check whether the parent project is of kind Design Project */
	public static final String isParentObjectKindOfDesignProjectSelectable = "to[Project Access Key].from.from[Project Access List].to.type.kindof[" + TYPE_DESIGN_PROJECT +"]";
	/** select to check whether the parent project is of kind Design Project Template */
	public static final String isParentObjectKindOfDesignProjectTemplateSelectable = "to[Project Access Key].from.from[Project Access List].to.type.kindof[" + TYPE_DESIGN_PROJECT_TEMPLATE +"]";

	/** select to check whether type is of kind project space */
	public static final String SELECT_IS_PROJECT_SPACE = "type.kindof["+TYPE_PROJECT_SPACE+"]";

	/** select to check whether type is of kind project concept */
	public static final String SELECT_IS_PROJECT_CONCEPT = "type.kindof["+TYPE_PROJECT_CONCEPT+"]";

	/** select to check whether type is of kind project template */
	public static final String SELECT_IS_PROJECT_TEMPLATE = "type.kindof["+TYPE_PROJECT_TEMPLATE+"]";

	/** select to check whether type is of kind project management */
	public static final String SELECT_IS_PROJECT_MANAGEMENT = "type.kindof["+TYPE_PROJECT_MANAGEMENT+"]";

	/** select to check whether type is of kind task management */
	public static final String SELECT_IS_TASK_MANAGEMENT = "type.kindof["+TYPE_TASK_MANAGEMENT+"]";

	/** Project Attribute Name */
	public static final String ATTRIBUTE_PROJECT_SCHEDULE = PropertyUtil.getSchemaProperty("attribute_Schedule");

    /** Project Attribute selectable**/
   	public static final String SELECT_PROJECT_SCHEDULE = "attribute["+ATTRIBUTE_PROJECT_SCHEDULE+"].value" ;

    /** A selectable to get the Schedule attribute value of the parent Project when selecting from a task. */
    public static final String SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to." + SELECT_PROJECT_SCHEDULE;
    /**
     * The task weightage.
     */
    public static final String ATTRIBUTE_TASKWEIGHTAGE = PropertyUtil.getSchemaProperty("attribute_TaskWeightage");
	/**
	 * Selectable for Task Weightage
	 *
	 */
	public static final String SELECT_TASKWEIGHTAGE = "attribute[" + ATTRIBUTE_TASKWEIGHTAGE + "].value";

	/**
	 * ForeCast attributes
	 */
	public static final String ATTRIBUTE_FORECAST_DURATION = PropertyUtil.getSchemaProperty("attribute_ForecastDuration");
	/**
	 * ForeCast Selectables.
	 */
	public static final String SELECT_ATTRIBUTE_FORECAST_DURATION = "attribute["+ ATTRIBUTE_FORECAST_DURATION + "].value";
	/**
	 * ForeCast attributes.
	 */
	public static final String ATTRIBUTE_FORECAST_START_DATE = PropertyUtil.getSchemaProperty("attribute_ForecastStartDate");
	/**
	 * ForeCast Selectables.
	 */
	public static final String SELECT_ATTRIBUTE_FORECAST_START_DATE = "attribute["+ ATTRIBUTE_FORECAST_START_DATE + "].value";
	/**
	 * ForeCast attributes.
	 */
	public static final String ATTRIBUTE_FORECAST_FINISH_DATE = PropertyUtil.getSchemaProperty("attribute_ForecastFinishDate");
	/**
	 * ForeCast attribute
	 */
	public static final String ATTRIBUTE_EXPECTED_END_DATE = PropertyUtil.getSchemaProperty("attribute_ExpectedEndDate");
	/**
	 * ForeCast Selectables
	 */
	public static final String SELECT_ATTRIBUTE_FORECAST_FINISH_DATE = "attribute["+ ATTRIBUTE_FORECAST_FINISH_DATE +"].value";
	/**
	 * Task Requirement attribute
	 */
	public static final String ATTRIBUTE_TASK_REQUIREMENT = PropertyUtil.getSchemaProperty("attribute_TaskRequirement");
	/**
	 * NeedsReview attribute
	 */
	public static final String ATTRIBUTE_NEEDSREVIEW = PropertyUtil.getSchemaProperty("attribute_NeedsReview");

	/** Gate type name */
	public static final String TYPE_GATE = PropertyUtil.getSchemaProperty("type_Gate");

	/** Milestone type name */
	public static final String TYPE_MILESTONE = PropertyUtil.getSchemaProperty("type_Milestone");

	/** The relationship to referenced simulations. */
	public static final String RELATIONSHIP_REFERENCED_SIMULATIONS = "Referenced Simulations";
	/** Selectable for Referenced Simulation, Process and Template ID's*/
	public static final String SELECT_SIMULIA_PROCESS_AND_TEMPLATE_IDS = "from[" + RELATIONSHIP_REFERENCED_SIMULATIONS + "].to.id";

	/** The relationship assigning persons to experiment tasks. */
	public static final String RELATIONSHIP_ASSIGNED_EXPERIMENT_TASKS = "Assigned Experiment Tasks";
	/** select to check whether type is of kind Experiment */
    public static final String SELECT_IS_EXPERIMENT_TASK = "to[Project Access Key].from.from[Project Access List].to.type.kindof[Experiment]";
    
    /** Relationship to Check List schema property. */
	public static final String RELATIONSHIP_CHECKLIST = PropertyUtil.getSchemaProperty("relationship_Checklist");	

	/**
	 * Constructor.
	 */
	public ProjectManagement() {}

	/**
	 * Constructs a new <code>ProjectManagement</code> object.
	 * @param id Unique Id for this object.
	 * @throws Exception If operation fails.
	 */
	public ProjectManagement(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructs a new <code>ProjectManagement</code> object.
	 * @param bo A BusinessObject.
	 */
	protected ProjectManagement(BusinessObject bo) {
		super(bo);
	}

	/**
	 * Constructs a new <code>ProjectManagement</code> object.
	 * @param decoratedOid DecoratedOID for this object.
	 * @throws Exception if operation fails
	 */
	public ProjectManagement(DecoratedOid decoratedOid) throws Exception {
		super(decoratedOid.getOID());
	}
	/**
	 * Adds a task to this project.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param taskType
	 *			  The type of the task to be created.
	 * @param taskName
	 *			  The name of the task to be created.
	 * @param revision
	 *			  The revision of the task to be created.
	 * @throws FrameworkException
	 *			   if operation fails.
	 * @return Task object
	 */
	public Task addTask(Context context, String taskType, String taskName, String revision) throws FrameworkException {
		Task task = new Task();
		task.create(context, taskType, taskName, revision, this);
		return task;
	}

	/**
	 * Add multiple tasks to a Project.
	 * 
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param taskIds
	 *			  Id's of the task objects to add to the specified project.
	 * @param topTaskJumpHash
	 *			  The answers used to decide which tasks are cloned.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void addTask(Context context, String[] taskIds, Map topTaskJumpHash) throws Exception {
		// we clone each of the tasks specified
		for (int i = 0; i < taskIds.length; i++) {
			// Each id is cloned with its whole structure in turn, and every clone uses the same
			// topTaskJumpHash.
			Task tempTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
			tempTask.setId(taskIds[i]);

			Task task = new Task(tempTask);
			task.cloneStructure(context, this,       // new parent
					topTaskJumpHash,                 // jump answers
					null,                            // cloned objects, we don't need them back
					false,                           // don't rename tasks
					null,                            // unused
					true,                            // clone assignees
					ContentReplicateOptions.COPY);   // copy task deliverables
		}
	}

	/**
	 * Add the cloned task with task tree to project.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param oldTaskId
	 *			  Id of a task whose tree we wish to clone.
	 * @param topTaskJumpHash
	 *			  The answers used to decide which tasks are cloned.
	 */
	public void addTask(Context context, String oldTaskId, Map topTaskJumpHash) throws Exception {
		Task tempTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
		tempTask.setId(oldTaskId);

		Task task = new Task(tempTask);
		task.cloneTaskWithStructure(context, this,     // new parent
				topTaskJumpHash,                // jump answers
				null,                           // cloned objects, we don't need them back
				true);                          // clone deliverables
	}

	/**
	 * Adds multiple tasks to the project.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param taskId
	 *			  The Id of the selected task.
	 * @param topTaskJumpHash
	 *			  A <code>HashMap</code> containing jump tasks.
	 * @throws Exception
	 *			   If the operation fails.
	 */
	public void addTasks(Context context, String taskId, Map topTaskJumpHash) throws Exception {
		Task tempTask = (Task) DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
		tempTask.setId(taskId);

		Task task = new Task(tempTask);
		task.cloneStructure(context, this,              // new parent
				topTaskJumpHash,                     // jump answers
				null,                                // cloned objects
				true);                               // copy deliverables
	}

	/**
	 * Confirms the deletion of this object and of its first level tasks.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param deleteFromParent
	 *			  true if the deletion is requested from the parent.
	 * @param objectLock
	 *			  The list of objects being deleted.
	 * @throws FrameworkException
	 *			   If the operation fails.
	 */
	@Override
	public void confirmDelete(Context context, boolean deleteFromParent, BusinessObjectList objectLock) throws FrameworkException {
		StringList busSelects = new StringList(1);
		busSelects.add(SELECT_ID);
		//level 1 only returns the tasks directly connected to this object.
		MapList tasks = getTasks(context, 1, busSelects, null, false);
		// Only first-level tasks are fetched, before any confirmation runs.
		int taskCount = tasks.size();
		// Outside a delete started from a parent, any first-level task blocks the deletion.
		if (!deleteFromParent && taskCount > 0) {
			FrameworkException deleteDenied;
			try {
				String i18nProjectDenaid = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.DeleteRequestDenaid", new String[] { i18nNow.getAdminI18NString("Type", getType(context), context.getLocale().getLanguage()) });
				deleteDenied = new FrameworkException(i18nProjectDenaid);
			} catch (Exception e) {
				e.printStackTrace();
				deleteDenied = new FrameworkException(e);
			}
			throw deleteDenied;
		}
		// This object is confirmed before its tasks; each task gets the same flags through one
		// re-pointed Task.
		super.confirmDelete(context, deleteFromParent, objectLock);
		if (taskCount > 0) {
			Task task = new Task();
			for (Iterator itr = tasks.iterator(); itr.hasNext();) {
				Map temp = (Map) itr.next();
				task.setId((String) temp.get(SELECT_ID));
				task.confirmDelete(context, deleteFromParent, objectLock);
			}
		}
	}

	/**
	 * Deletes a task of this object.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param taskId
	 *			  The Id of the task to be deleted.
	 * @throws FrameworkException
	 *			   If the operation fails.
	 */
	public void deleteTask(Context context, String taskId) throws FrameworkException {
		try {
			// The parent check and the delete share one transaction; any failure aborts it and is
			// rethrown as a FrameworkException.
			ContextUtil.startTransaction(context, true);
			Task task = new Task(taskId);

			// get the task's one and only parent
			StringList selectable = new StringList(2);
			selectable.add(SELECT_ID);
			selectable.add(SELECT_TYPE);
			ArrayList parents = task.getParentInfo(context, 1, selectable);
			// A task without a parent is refused.
			if( parents.size() == 0 ){
				String errMessage = ComponentsUtil.i18nStringNow("emxComponents.ProjectManagement.Task.NoParentInformation", context.getSession().getLanguage());
				throw new Exception(errMessage);
			}

			// Only the first parent is compared; the task must sit directly under this object.
			Map parent = (Map) parents.get(0);
			if (!this.getId().equals(parent.get(SELECT_ID))) {
				DebugUtil.debug("Parent id '" + this.getId(), "' does not match '" + parent.get(SELECT_ID), "'");

				String i18npNotPartOfLIH = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf", new String[] { (String) parent.get(SELECT_TYPE), i18nNow.getAdminI18NString("Type", this.getType(context), context.getLocale().getLanguage()) });

				throw new Exception(i18npNotPartOfLIH);

			}
			task.delete(context, true);

			ContextUtil.commitTransaction(context);
		}catch(Exception ex){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Get the Access List Object for the given holder.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param dhObject
	 *			  The task or project to get the access list object for.
	 * @return Accessable object if one is connected through the access list.
	 * @throws Exception
	 *			   if operation fails
	 */
	public DomainObject getAccessListObject(Context context, TaskHolder dhObject) throws Exception {
		DomainObject accessListObject = null;
		if (dhObject == null) return null;
		String id = "";
		StringList busSelects = new StringList();
		busSelects.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);
		busSelects.add(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);

		// first try it for the case this is a task
		Map info = ((DomainObject) dhObject).getInfo(context, busSelects);
		// The task path is tried first, then the project path; empty and "null" count as no access
		// list.
		id = (String) info.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_TASK);

		// if it is null try it for project case
		if (id == null || ("").equals(id) || ("null").equals(id)){
			id = (String) info.get(SELECT_PROJECT_ACCESS_LIST_ID_FOR_PROJECT);
		}

		// if there is no access list object
		if ((id == null || ("").equals(id) || ("null").equals(id))){
			return null;

		} else { // there is an access list object
			accessListObject = DomainObject.newInstance(context, id);
		}
		return accessListObject;
	}

	/**
	* Return the Tasks connected to this TaskHolder through the Subtask
	* relationship.
	*
	* @param context
	*			  The eMatrix <code>Context</code> object.
	* @param level
	*			  The number of levels to expand. Starts at 1.
	* @param busSelects
	*			  A <code>StringList</code> containing business object
	*			  attributes to return.
	* @param relSelects
	*			  A <code>StringList</code> containing relationship attributes
	*			  to return.
	* @param getTo
	*			  Passed on to the expand.
	* @return A MapList containing the objects for which this
	*		 <code>TaskHolder</code> performs task management functions.
	* @throws FrameworkException
	*			   if operation fails.
	**/
	public MapList getTasks(Context context, int level, StringList busSelects, StringList relSelects, boolean getTo) throws FrameworkException {
			return getObjects(context, RELATIONSHIP_SUBTASK, // relationship
																						// pattern
					"*", // object pattern
					false, // filter for not having the nearside of the
							// relationship pattern
					true, // filter for having the farside of the
							// relationship pattern
					level, // recursion level
					busSelects, // object selects
					relSelects, // relationship selects
					null,
					null,
					null,
					null,
					null,
					null,
					getTo);
	}

	/**
	 * Return a MapList containing the tasks of the WBS
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param busSelects
	 *			  The list of business fields to select.
	 * @return The tasks under this object sorted by sequence number.
	 * @throws FrameworkException
	 *			   if operation fails.
	 */
	protected MapList getSubtasks(Context context, StringList busSelects) throws FrameworkException {
		// The caller's list gets the sequence order select appended, since the same list object is
		// used.
		if (busSelects == null) {
			busSelects = new StringList(1);
		}

		// Add sort field to the list of things to select.
		busSelects.add(REL_SEQUENCE_ORDER);

		// Get the tasks of this entity.
		MapList list = mxBus.expand(context, this, // from object
				RELATIONSHIP_SUBTASK, // relationship pattern
				"*", // object pattern
				false, // filter for not having the nearside of the
						// relationship pattern
				true, // filter for having the farside of the
						// relationship pattern
				1, // recursion level
				null, // object where clause
				busSelects, // object selects
				null, // relationship where clause
				null, // relationship selects
				null, // terse/full expand option
				null // extend the meaning of term OBJECT by another
						// object in between
		);

		// Sort.
		list.sort(REL_SEQUENCE_ORDER, "ascending", "integer");

		// The list is sorted as integers, so 2 comes before 10.
		return list;
	}

	/**
	 * Returns the list of types that can be created under this object's type.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @return A list of type for the creation
	 * @exception Exception
	 *				if operation fails.
	 */
	public List getTypeList(Context context) throws Exception {
		return getTypeList(context, "");
	}

	/**
	 * Returns the list of types that can be created under the given type.
	 * If no type is specified the type of this business object is used.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param typeName
	 *			  The type to use; this object's type when empty.
	 * @return A sorted list of type for the creation.
	 * @exception Exception
	 *				if operation fails.
	 */
	public List getTypeList(Context context, String typeName) throws Exception {
		StringList typeList = new StringList();
		String taskType;

		// We may need this to figure out the type
		String tempId;

		// A null, empty or "null" name means this object's type.
		if (("").equals(typeName) || "null".equals(typeName) || typeName == null) {
			tempId = getType(context);
		} else {
			tempId = typeName;
		}

		// For Project Spaces and Project Templates, we want to return
		// Task Management and it's derivatives
		if (mxType.isOfParentType(context, tempId, DomainConstants.TYPE_PROJECT_SPACE)					|| mxType.isOfParentType(context, tempId, DomainConstants.TYPE_TASK_MANAGEMENT)					|| tempId.equals(TYPE_PROJECT_SPACE) || tempId.equals(TYPE_PROJECT_TEMPLATE) || tempId.equals(TYPE_PROJECT_CONCEPT) || tempId.equals(TYPE_PART_QUALITY_PLAN) || tempId.equals(TYPE_PART_QUALITY_PLAN_TEMPLATE)					|| mxType.isOfParentType(context, tempId, DomainConstants.TYPE_PROJECT_TEMPLATE)) {
			// Project Space, Task Management and Project Template kinds, Project Concept and the
			// part quality plan types all offer Task Management and its derivatives.
			taskType = TYPE_TASK_MANAGEMENT;
		} else {
			taskType = tempId;
		}

		// Get the derivatives of the specified type
		String dumpOutput = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4", new String[] { "type", taskType, "derivative", "|" });

		typeList = FrameworkUtil.split(dumpOutput, "|");

		// If no derivatives are found, try the immediate derivatives
		if (typeList.size() == 0) {
			// With no derivatives the immediate derivatives are tried, and after that the type
			// itself.
			dumpOutput = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4", new String[] { "type", taskType, "derived.immediatederivative", "|" });

			StringTokenizer token = new StringTokenizer(dumpOutput, "|");
			while (token.hasMoreElements()) {
				typeList.add((String) token.nextElement());
			}
		}

		// Otherwise just use the type itself
		if (typeList.size() == 0) {
			typeList.add(taskType);
		}

		// The list is returned in alphabetical order.
		Collections.sort(typeList);
		return typeList;
	}

	/**
	 * Inserts a task at a given sequence position in the WBS.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param taskType
	 *			  The type of the task to be created.
	 * @param taskName
	 *			  The name of the task to be created.
	 * @param revision
	 *			  The revision of the task to be created.
	 * @param sequence
	 *			  The sequence position.
	 * @throws FrameworkException
	 *			   if operation fails.
	 * @return Task object
	 */
	public Task insertTask(Context context, String taskType, String taskName, String revision, String sequence) throws FrameworkException {
		Task task = new Task();
		task.create(context, taskType, taskName, revision, this, sequence);
		return task;
	}

	/**
	 * Re-sequences the list of tasks to guarantee that the next inserted task
	 * will get added at the end of the list of tasks.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @throws FrameworkException
	 *			   if operation fails.
	 */
	protected void reSequence(Context context) throws FrameworkException {
		// Get the id of the connection to the parent task.
		StringList saveSelectable = new StringList(1);
		saveSelectable.add("id[connection]");

		// Retrieve the current list of subtasks. This list will be in the
		// correct order already.
		MapList allTasks = getSubtasks(context, saveSelectable);

		// Renumbers from 1 in sorted order and writes only the connections whose number changes;
		// for example sequences 1, 3, 4 become 1, 2, 3 with two writes.
		int sequence = 1;
		// Now use the position in the maplist to set the sequence.
		for (Iterator itr = allTasks.iterator(); itr.hasNext();) {
			Map localMap = (Map) itr.next();

			// Every subtask connection must carry a numeric sequence order, or parseInt throws.
			if (sequence != Integer.parseInt((String) localMap.get(REL_SEQUENCE_ORDER))) {
				String connectionId = (String) localMap.get("id[connection]");
				String newSequence = String.valueOf(sequence);

				// now update the actual sequence value in the db connection
				MqlUtil.mqlCommand(context, "modify $1 $2 $3 $4", new String[] { "connection", connectionId, ATTRIBUTE_SEQUENCE_ORDER, newSequence });
			}

			sequence++;
		}
	}

	/**
	 * Clears the actual duration and actual dates of this object after a copy.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param args
	 *			  The trigger arguments.
	 * @throws FrameworkException
	 *			   if operation fails.
	 */
	protected void triggerCopyAction(Context context, String[] args) throws FrameworkException {
		DebugUtil.debug("Clearing attributes...");

		Map attributes = new HashMap(3);
		// Actual duration is reset to "0" and the actual dates are emptied.
		attributes.put(ATTRIBUTE_TASK_ACTUAL_DURATION, "0");
		attributes.put(ATTRIBUTE_TASK_ACTUAL_START_DATE, "");
		attributes.put(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE, "");

		setAttributeValues(context, attributes);
	}

	/**
	 * Denormalizes a duration value into the given unit of the estimated
	 * duration attribute.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param value
	 *			  The normalized value.
	 * @param unitName
	 *			  The name of the unit.
	 * @return The denormalized value, or the value itself if the unit is not found.
	 */
	protected double getDenormalizedDuration(Context context, double value, String unitName) {
		UnitList selectedUnits = null;
		Unit unit = null;

		// The units always come from the dimension of the Task Estimated Duration attribute.
		matrix.db.AttributeType aType = new matrix.db.AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);

		try {
			// Get the dimension of that attribute's unit so we can get the unit
			// of the desired name
			Dimension dimension = aType.getDimension(context);
			// With no dimension, or when the lookup fails, the unit list is empty and the value
			// comes back unchanged.
			if (dimension == null) {
				selectedUnits = new UnitList();
			} else {
				selectedUnits = dimension.getUnits(context);
			}
		} catch (Exception e) {
			// No units available
			selectedUnits = new UnitList();
		}

		double result = value;
		if (selectedUnits.size() > 0) {
			UnitItr units = null;
			units = new UnitItr(selectedUnits);
			while (units.next()) {
				unit = units.obj();
				// Exact, case-sensitive name match; the first matching unit is used, and with none
				// the value is returned as given.
				if (unit.getName().equals(unitName)) {
					// Now denormalize the value
					result = Task.parseToDouble(unit.denormalize("" + value));

					break;
				}
			}
		}

		return result;
	}

	/**
	 * Clone this projects entire task tree.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param target
	 *			  The TaskHolder to receive the cloned structure.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param clonedTasks
	 *			  A <code>HashMap</code> where the cloned tasks will be put
	 *			  keyed by the id of the original task.
	 * @param copyDeliverables
	 *			  a <code>boolean</code> to indicate if deliverables should
	 *			  be copied.
	 *
	 * @exception Exception
	 *				if operation fails
	 */
	public void cloneStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean copyDeliverables) throws Exception {
		// Clones without date validation.
		cloneStructure(context, target, answers, clonedTasks, copyDeliverables, false);
	}

	/**
	 * Clone this projects entire task tree.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param target
	 *			  The TaskHolder to receive the cloned structure.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param clonedTasks
	 *			  A <code>HashMap</code> where the cloned tasks will be put.
	 * @param copyDeliverables
	 *			  a <code>boolean</code> to indicate if deliverables should
	 *			  be copied.
	 * @param validateDates
	 *			  passed on as the flag to rename the cloned tasks.
	 * @throws Exception
	 *			   if operation fails
	 */
	public void cloneStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean copyDeliverables, boolean validateDates) throws Exception {
		cloneStructure(context, target, answers, clonedTasks, copyDeliverables, validateDates, null);
	}

	public void cloneStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean copyDeliverables, boolean validateDates, Map jumpHolder) throws Exception {

		// copyDeliverables selects COPY or IGNORE. validateDates lands in the rename flag, and
		// assignees are not cloned.
		if (copyDeliverables) {
			cloneStructure(context, target, answers, clonedTasks, validateDates, jumpHolder, false, ContentReplicateOptions.COPY);
		} else {
			cloneStructure(context, target, answers, clonedTasks, validateDates, jumpHolder, false, ContentReplicateOptions.IGNORE);
		}
	}

	public void cloneTaskWithStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean cloneDeliverables) throws Exception {
		// No date validation and no reference documents.
		cloneTaskWithStructure(context, target, answers, clonedTasks, cloneDeliverables, false, false);
	}

	public void cloneTaskWithStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean cloneDeliverables, boolean validateDates) throws Exception {
		// Reference documents are included.
		cloneTaskWithStructure(context, target, answers, clonedTasks, cloneDeliverables, validateDates, true);
	}

	public void cloneTaskWithStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean cloneDeliverables, boolean validateDates, boolean cloneReferenceDocuments) throws Exception {
		cloneTaskWithStructure(context, target, answers, clonedTasks, cloneDeliverables, validateDates, cloneReferenceDocuments, "");
	}

	public void cloneTaskWithStructure(Context context, TaskHolder target, Map answers, Map clonedTasks, boolean cloneDeliverables, boolean validateDates, boolean cloneReferenceDocuments, String newRevision) throws Exception {
		// Assignees are not cloned.
		cloneTaskWithStructure(context, target, answers, clonedTasks, cloneDeliverables, validateDates, cloneReferenceDocuments, false, newRevision);
	}

	/**
	 * Clone this task and its subtasks to the target object.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param target
	 *			  The DomainObject to receive the cloned task.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param jumpHolder
	 *			  A map receiving the cloned tasks keyed by the original task id.
	 * @param cloneDeliverables
	 *			  Specify whether we need to clone deliverables
	 * @param validateDates
	 *			  a <code>boolean</code> to indicate if dates rollup needed.
	 * @param cloneReferenceDocuments
	 *			  Specify whether we need to clone reference documents
	 * @param cloneAssignMembers
	 *			  Specify whether we need to clone assigned members
	 * @param newRevision
	 *			  The revision of the new tasks.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void cloneTaskWithStructure(Context context, TaskHolder target, Map answers, Map jumpHolder, boolean cloneDeliverables, boolean validateDates, boolean cloneReferenceDocuments, boolean cloneAssignMembers, String newRevision) throws Exception {
		String relCalendar = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");
		String selectEstDurationInputUnit = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
		String isUseStartDateAndEndDate = PropertyUtil.getGlobalRPEValue(context, "UseStartAndEndDatesAsEntered");

		StringList busSelectList = new StringList(10);
		busSelectList.add(SELECT_ID);
		busSelectList.add(SELECT_TYPE);
		busSelectList.add(SELECT_NAME);
		busSelectList.add(SELECT_POLICY);
		busSelectList.add(SELECT_DESCRIPTION);
		busSelectList.add(SELECT_PREDECESSOR_IDS);
		busSelectList.add(SELECT_PREDECESSOR_TYPES);
		busSelectList.add(SELECT_DELIVERABLE_IDS);
		busSelectList.add(SELECT_PREDECESSOR_LAG_TIMES);
		busSelectList.add(selectEstDurationInputUnit);

		if (isEPMInstalled(context)) {
			busSelectList.add(SELECT_DELIVERABLE_RELIDS);
			busSelectList.add(SELECT_DELIVERABLE_URLS);
		}

		busSelectList.add(SELECT_DELIVERABLE_HAS_FILE);
		busSelectList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
		busSelectList.add(SELECT_REFERENCE_DOC_IDS);
		busSelectList.add(SELECT_REFERENCE_DOC_HAS_FILE);
		busSelectList.add(REFERENCE_DOC_SELECT_IS_VERSION_OBJECT);
		busSelectList.add("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
		busSelectList.add("from[" + relCalendar + "].to.id");
		busSelectList.add("to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "].from.id");
		busSelectList.add("from[" + RELATIONSHIP_CHECKLIST + "]");
		if (answers != null) {
			busSelectList.add(SELECT_TASK_TRANSFER);
			busSelectList.add(SELECT_QUESTION_ID);
		}
		busSelectList.add(SELECT_SIMULIA_PROCESS_AND_TEMPLATE_IDS);

		StringList taskWeightageList = new StringList(1);
		taskWeightageList.add(SELECT_TASKWEIGHTAGE);

		// this object has the parent type
		DomainObject bus = (DomainObject) target;
		// m describes the project that IC URLs are resolved against: for a task target, the
		// project reached over the access key and access list; for any other target, the target
		// itself. Its type is only read when the target is a task, so the second branch does not
		// select it.
		Map m = new HashMap();
		StringList objectSelects = new StringList();

		if (isEPMInstalled(context)) {
			if (bus.getType(context).equals(DomainConstants.TYPE_TASK)) {
				objectSelects.add(SELECT_PROJECT_ID_FROM_TASK);
				objectSelects.add(SELECT_PROJECT_NAME_FROM_TASK);
				objectSelects.add(SELECT_PROJECT_TYPE_FROM_TASK);

				Map projectInfo = bus.getInfo(context, objectSelects);
				m.put(SELECT_ID, projectInfo.get(SELECT_PROJECT_ID_FROM_TASK));
				m.put(SELECT_NAME, projectInfo.get(SELECT_PROJECT_NAME_FROM_TASK));
				m.put(SELECT_TYPE, projectInfo.get(SELECT_PROJECT_TYPE_FROM_TASK));

			} else {
				objectSelects.add(SELECT_ID);
				objectSelects.add(SELECT_NAME);
				m = bus.getInfo(context, objectSelects);
			}
		}
		
		// Schedule From and design project information of the target
		String templateSchdAttrName = PropertyUtil.getSchemaProperty(context, "attribute_ScheduleFrom");		
		StringList templateSelects = new StringList(); 
		templateSelects.add(SELECT_ID); 
		templateSelects.add(isKindODesignProjectSelectable); 
		templateSelects.add(isKindOfDesignProjectTemplateSelectable);  
		templateSelects.add(isParentObjectKindOfDesignProjectSelectable); 
		templateSelects.add(isParentObjectKindOfDesignProjectTemplateSelectable);
		templateSelects.add("attribute["+DomainObject.ATTRIBUTE_CONSTRAINT_DATE+"]");
		templateSelects.add(SELECT_PROJECT_SCHEDULE);
		templateSelects.add(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
		templateSelects.add("attribute[" + templateSchdAttrName + "]");
		templateSelects.addElement(SELECT_PROJECT_SCHEDULE_FROM_TASK);							
	    Map templatedata = bus.getInfo(context, templateSelects); 
	    String isKindODesignProject = (String)templatedata.get(isKindODesignProjectSelectable);
	    String isKindOfDesignProjectTemplate = (String)templatedata.get(isKindOfDesignProjectTemplateSelectable);
	    String isParentKindODesignProject = (String)templatedata.get(isParentObjectKindOfDesignProjectSelectable);
	    String isParentKindOfDesignProjectTemplate = (String)templatedata.get(isParentObjectKindOfDesignProjectTemplateSelectable);
	    String  scheduledate     = (String)templatedata.get("attribute["+ templateSchdAttrName + "]");
	     
	    // The target's own Schedule From wins; for a task target the project's value is used when
	    // the task has none.
	    if (UIUtil.isNullOrEmpty(scheduledate))
	    	scheduledate     = (String)templatedata.get(SELECT_PROJECT_SCHEDULE_FROM_TASK);
	    
	    Boolean designProject = false;
	    // Any "true" among the four kind-of checks, on the target or on its parent project, turns
	    // on the related-items copy for every cloned task.
	    if("true".equalsIgnoreCase(isKindODesignProject)||"true".equalsIgnoreCase(isKindOfDesignProjectTemplate)||"true".equalsIgnoreCase(isParentKindODesignProject)||
	    "true".equalsIgnoreCase(isParentKindOfDesignProjectTemplate))
	    	designProject = true;
	    
		String projectSchedule = (String)templatedata.get(SELECT_PROJECT_SCHEDULE);	    
	    // The Schedule attribute falls back the same way and ends at "Auto" when neither the
	    // target nor its project has one; the date rollup at the end depends on it.
	    if(projectSchedule == null || projectSchedule.isEmpty())
	    {
		    projectSchedule = (String)templatedata.get(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
		    if(projectSchedule == null || projectSchedule.isEmpty())
		    	projectSchedule="Auto";
	    }
	    
        String constraintDate =(String) templatedata.get("attribute["+DomainObject.ATTRIBUTE_CONSTRAINT_DATE+"]");
		
		// Get the tasks of the parent of this task.
		Task thisTask = new Task(getId());

		MapList taskList = thisTask.getParentInfo(context, 1, busSelectList);

		// A null parent list means this object is a top node, which this method refuses to clone.
		if (taskList == null) {
			throw new Exception("Top nodes cannot be cloned in Task.cloneTaskWithStructure()");
		}
		Map m1 = (Map) taskList.get(0);

		// Re-points thisTask at the parent so the expansion below starts one level up. This task
		// then shows up at level 1, which hangs its clone directly under the target through the
		// "0" entry of preCloneMap.
		thisTask.setId((String) m1.get(SELECT_ID));

		// Get the tasks of the parent task
		MapList allTasks = Task.getTasks(context, thisTask, 0, busSelectList, taskWeightageList, false, false);
		// keep this task and the tasks below it
		MapList selectedTasks = new MapList();
		ListIterator itr = allTasks.listIterator();
		int i = 0;
		// Scans the expansion of this task's parent until this task is found; i turns to 1 there
		// and ends the outer loop. The inner loop then keeps the rows that follow while their
		// level is deeper than this task's, and the first row at the same or a shallower level
		// ends the subtree. For example, rows A(1), B(1), B1(2), B2(3), C(1) with this task B keep
		// B, B1 and B2.
		while (itr.hasNext() && i == 0) {

			Map mp = (Map) itr.next();
			if (((String) mp.get(SELECT_ID)).equals(getId())) {

				i = 1;
				selectedTasks.add(mp);
				int l = Integer.parseInt((String) mp.get("level"));
				while (itr.hasNext()) {
					Map mp1 = (Map) itr.next();

					if (Integer.parseInt((String) mp1.get("level")) > l) {
						selectedTasks.add(mp1);
					} else {
						break;
					}
				}
			}

		}

		// A fallback constraint type exists only when this object is a Task: the project's default
		// constraint type, else As Soon As Possible when the project is scheduled from Project
		// Start Date and As Late As Possible otherwise. For any other object it stays empty.
		String defaultConstraintType = "";
		String scheduleFrom = "As Soon As Possible";
		if( this.isKindOf(context, DomainConstants.TYPE_TASK) ){
			 DomainObject  template = DomainObject.newInstance(context, this.getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
			 defaultConstraintType = template.getInfo(context, DomainConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);
			 String scheduledFrom = template.getInfo(context, getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
			 if("Project Start Date".equalsIgnoreCase(scheduledFrom)){
		    	 scheduleFrom = "As Soon As Possible";
		     } else{
		    	 scheduleFrom = "As Late As Possible";
		     }
			 if( defaultConstraintType == null || "".equals(defaultConstraintType) ){
				 defaultConstraintType = scheduleFrom;
			 }
		 }
		// The cloned parents by level, the target is the root
		Map preCloneMap = new HashMap(1);
		// preCloneMap holds, per level string, the latest clone made at that level; "0" is the
		// target, so level 1 rows attach to it.
		preCloneMap.put("0", target);

		if (jumpHolder == null) {
			jumpHolder = new HashMap();
		}

		ListIterator cItr = selectedTasks.listIterator();

		boolean isDeliverableValid = true;
		String url = "";
		String deliverableId = "";
		// Check that the URLs of the IC deliverables can be resolved
		if (isEPMInstalled(context)) {
			while (cItr.hasNext()) {
				Map tempMap = (Map) cItr.next();

				Object obj = tempMap.get(SELECT_DELIVERABLE_IDS);
				Object objURLs = tempMap.get(SELECT_DELIVERABLE_URLS);

				ICDocument doc = new ICDocument();
				if (obj instanceof StringList) {
					StringItr listItr = new StringItr((StringList) obj);
					StringItr listURLs = new StringItr((StringList) objURLs);

					while (listItr.next() && listURLs.next()) {
						if (listItr.obj() == null || "null".equals(listItr.obj()) || "".equals(listItr.obj())) {
						} else {
							deliverableId = (String) listItr.obj();
							url = (String) listURLs.obj();
						}
						doc.setId(deliverableId);
						if ((doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) && 
								!(bus.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || (bus.getType(context).equals(DomainConstants.TYPE_TASK) && m.get(SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)))) {
							url = doc.resolveURL(context, url, (String) m.get(SELECT_ID));
							if (url == null || "null".equals(url) || "".equals(url)) {
								isDeliverableValid = false;
								break;
							}
						}
					}
					if (!isDeliverableValid) {
						break;
					}
				} else if (obj instanceof String) {
					if (obj == null || "null".equals(obj) || "".equals(obj)) {
					} else {
						deliverableId = (String) obj;
						url = (String) objURLs;

					}
					doc.setId(deliverableId);
					if ((doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) && 
							!(bus.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || (bus.getType(context).equals(DomainConstants.TYPE_TASK) && m.get(SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)))) {
						url = doc.resolveURL(context, url, (String) m.get(SELECT_ID));
						if (url == null || "null".equals(url) || "".equals(url)) {
							isDeliverableValid = false;
							break;
						}
					}
				}
			}
		}
		// Create tasks
		cItr = selectedTasks.listIterator();
			
		HashMap URLSToClone = new HashMap();
		while (cItr.hasNext()) {
			Map tempMap = (Map) cItr.next();

			String level = (String) tempMap.get("level");

			// Because the rows come depth-first, the last clone stored for level-1 is this row's
			// parent. For example, rows at levels 1, 2, 2, 1, 2 hang the second and third rows
			// under the first clone and the last row under the fourth. A null entry means the
			// parent row was skipped, so the whole branch below it is skipped too.
			DomainObject parent = (DomainObject) preCloneMap.get(String.valueOf(Integer.parseInt(level) - 1));

			// checkAnswer decides from the question and transfer data selected on the row whether
			// the task is cloned; with null answers every row passes.
			if (parent != null && checkAnswer(tempMap, answers))
			{
				String sourceTaskId = (String) tempMap.get(SELECT_ID);
				String type = (String) tempMap.get(SELECT_TYPE);
				String name = (String) tempMap.get(SELECT_NAME);
				String desc = (String) tempMap.get(SELECT_DESCRIPTION);
				String policy = (String) tempMap.get(SELECT_POLICY);
				Object taskListURL = tempMap.get("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");

				String calendarId = (String) tempMap.get("from[" + relCalendar + "].to.id");
				Object classifiedItems = tempMap.get("to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "].from.id");
				String relCheckList = (String) tempMap.get("from[" + RELATIONSHIP_CHECKLIST + "]");
				
				Task task = new Task();

				task.setId(sourceTaskId);

				Map attributes = task.getAttributeMap(context, true);
				StringList constraintTypes = new StringList();
				constraintTypes.add("Must Start On");
				constraintTypes.add("Must Finish On");
				// The old constraint type is read before anything is removed. The removals below
				// make the clone start without actuals, percent complete, duration keyword, source
				// id or forecast values.
				String oldConstrainType = (String) attributes.get(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
				// Remove attributes
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
				attributes.remove(ATTRIBUTE_PERCENT_COMPLETE);
				attributes.remove(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
				attributes.remove(ATTRIBUTE_SOURCE_ID);
				attributes.remove(ATTRIBUTE_FORECAST_DURATION);
				attributes.remove(ATTRIBUTE_FORECAST_START_DATE);
				attributes.remove(ATTRIBUTE_FORECAST_FINISH_DATE);
				attributes.remove(ATTRIBUTE_EXPECTED_END_DATE);

				// remove attributes color and FormatPattern
				String colorOption = PropertyUtil.getGlobalRPEValue(context, "CopyColorAttribute");
				// Only an explicit "false" in the CopyColorAttribute RPE drops color and format
				// pattern; when it is unset they are copied.
				if("false".equalsIgnoreCase(colorOption)){
					attributes.remove(ATTRIBUTE_COLOR);
					attributes.remove(ATTRIBUTE_FORMAT_PATTERN);
				}

				// Get the business interfaces
				BusinessInterfaceList tblBusIFList = task.getBusinessInterfaces(context, true);

				// Drops the DPMForecast interface from the list copied onto the clone, in line
				// with the forecast attributes removed above. Stopping at the first match also
				// keeps the index loop from running on over the shortened list.
				for (int j = 0; j < tblBusIFList.size(); j++) {
					BusinessInterface bIF = (BusinessInterface) tblBusIFList.get(j);

					if (bIF.getName().equalsIgnoreCase("DPMForecast")) {
						tblBusIFList.remove(bIF);
						break;
					}
				}

				//appVersionEffectivityFramework installed check.
				if(Boolean.valueOf(FrameworkUtil.isSuiteRegistered(context,"appVersionEffectivityFramework",false,null,null))){
					//Milestone Date attribute not  copied while Task Cloning.
					String attrMilestoneDate = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
					if(attributes.containsKey(attrMilestoneDate))
						attributes.remove(attrMilestoneDate);

					//Derivation Level attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_DERIVATION_LEVEL))
						attributes.remove(DomainConstants.ATTRIBUTE_DERIVATION_LEVEL);

					//Child Node Availability Index attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX))
						attributes.remove(DomainConstants.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);

					//NodeIndex attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_NODE_INDEX))
						attributes.remove(DomainConstants.ATTRIBUTE_NODE_INDEX);
				}	//end.


				// A constraint date on the target replaces the Constraint Date of every cloned
				// task.
				if( constraintDate!=null && !"".equals(constraintDate) && !"null".equals(constraintDate)){
					attributes.put(ATTRIBUTE_CONSTRAINT_DATE,constraintDate);
				}

				// Take out the collection attributes
				Set set = attributes.keySet();
				String attrName = null;
				AttributeType attrType = null;

				StringList multiValList = new StringList();
				AttributeList  multiValAttrs = null;

				// Multi-value attributes are taken out of the map that is written in one go and
				// are set separately after creation from the AttributeList read off the source.
				// Removing through the keySet iterator also removes the entry from the map and is
				// the one way to remove during this iteration without breaking it.
				for (Iterator itrAttr = set.iterator(); itrAttr.hasNext();) {
					attrName = (String) itrAttr.next();

					attrType = new AttributeType(attrName);
					attrType.open(context);

					if (attrType.isMultiVal()) {
						multiValList.addElement(attrName);
						itrAttr.remove();
					}

					attrType.close(context);
				}

				// multiValAttrs stays null when the task has no multi-value attributes; the write
				// after creation is guarded by the same test.
				if( multiValList!=null &&!multiValList.isEmpty()){
					multiValAttrs = task.getAttributeValues(context, multiValList);
				}
				// Drops the source id so that create below makes a new object through this same
				// Task instance. Everything read from the source task (attribute map, interfaces,
				// multi-value values) has to be fetched before this point.
				task.clear();

				List typeList = ((ProjectManagement) target).getTypeList(context);

				// Only top-level clones are checked against the types the target accepts; deeper
				// tasks are not checked here.
				if ("1".equals(level) && !typeList.contains(type)) {
					throw new Exception(new i18nNow().GetString("emxComponentsStringResource", context.getLocale().toString(), "emxComponents.Common.CannotAddObjects"));
				}

				String inputUnit = (String) tempMap.get(selectEstDurationInputUnit);
				// The stored estimated duration is turned back into the unit it was entered in and
				// written as value, space, unit; for example a result of 2.0 with an input unit
				// named X is written as "2.0 X". Without an input unit the normalized value is
				// kept as read.
				double estDur = Task.parseToDouble(attributes.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString());

				if (null != inputUnit && !"null".equalsIgnoreCase(inputUnit) && !"".equalsIgnoreCase(inputUnit)) {
					double denorEstDur = getDenormalizedDuration(context, estDur, inputUnit);
					attributes.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, denorEstDur + " " + inputUnit);
				}
				
				// With the UseStartAndEndDatesAsEntered RPE set to "true", a task not pinned by
				// Must Start On or Must Finish On gets its estimated finish date as constraint
				// date. Gates and milestones then get Must Finish On; other tasks get Finish No
				// Earlier Than when scheduled from Project Start Date and Finish No Later Than
				// otherwise. In every other case the task takes the default constraint type and
				// loses its constraint date.
				if ("true".equalsIgnoreCase(isUseStartDateAndEndDate)) {
					if (!constraintTypes.contains(oldConstrainType)) {
		  				String dateConstraint = (String) attributes.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
		  				attributes.put(ATTRIBUTE_TASK_CONSTRAINT_DATE, dateConstraint);
			  			if (task.isKindOf(context, TYPE_GATE) || task.isKindOf(context, TYPE_MILESTONE)) {
			  				attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, "Must Finish On");
			  			} else {
			  				// scheduledate must be non-null here; it holds the target's Schedule
			  				// From or, when that is empty, the one of the target's project.
			  				if(scheduledate.equalsIgnoreCase("Project Start Date")){
			  					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, "Finish No Earlier Than");
			  				}else{
			  					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, "Finish No Later Than");
			  				}
			  			}
					}
				} else {
					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE,defaultConstraintType);
					attributes.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
				}
				Map taskWeightagemap = null;
				String TaskWeightage = (String) tempMap.get(SELECT_TASKWEIGHTAGE);
				if (UIUtil.isNotNullAndNotEmpty(TaskWeightage)) {
					taskWeightagemap = new HashMap(1);
					taskWeightagemap.put(ATTRIBUTE_TASKWEIGHTAGE, TaskWeightage);
				}
				// Created with only the task weightage; the other attributes follow once the
				// interfaces are added.
				task.create(context, type, name, policy, parent,taskWeightagemap, null, null, false, newRevision);

				//CloneAssignMembers
				if(cloneAssignMembers)
				{
					cloneTaskAssignee(context,sourceTaskId,task.getId(context));
				}

				// set back the collection attributes
				if(multiValList !=null&& !multiValList.isEmpty()){
					task.setAttributeValues(context, multiValAttrs);
				}
				if (classifiedItems != null) {
					cloneClassifiedItems(context, classifiedItems, task.getObjectId(context));
				}
				if (tblBusIFList != null) {
					BusinessInterfaceList boIFList = task.getBusinessInterfaces(context, true);
					int numBusIF = tblBusIFList.size();

					for (int j = 0; j < numBusIF; j++) {
						BusinessInterface bIF = (BusinessInterface) tblBusIFList.get(j);

						// Adds only the interfaces the new task did not already get from its
						// creation.
						if (!boIFList.contains(bIF)) {
							task.addBusinessInterface(context, bIF);
						}
					}
				}

				// Written only after the interfaces are in place, so attributes carried by those
				// interfaces exist on the new object when they are set.
				task.setAttributeValues(context, attributes);
				task.setDescription(context, desc);

				String targetTaskId = task.getObjectId();

				// Check For Checklist
				if ((null != selectedTasks) && (selectedTasks.size() > 0) && ("True".equalsIgnoreCase(relCheckList))) {
					Map clonedTaskMap = new HashMap();

					clonedTaskMap.put("sourceId", sourceTaskId);
					clonedTaskMap.put("targetId", targetTaskId);
					notifyEventListeners(context, EVENT_TASK_CLONED, clonedTaskMap);
				}
				if (calendarId != null && !"".equals(calendarId.trim())) {
					task.addCalendar(context, calendarId);
				}

				if (isEPMInstalled(context)) {
					Object obj = tempMap.get(SELECT_DELIVERABLE_IDS);
					Object objURLs = tempMap.get(SELECT_DELIVERABLE_URLS);
					Object objRelId = tempMap.get(SELECT_DELIVERABLE_RELIDS);
					ICDocument doc = new ICDocument();
					StringList deliverableList = new StringList();
					String deliId = "";
					String relKey = "";
					// Every IC document or folder deliverable is queued as "deliverable
					// id|relationship id" for ICDocument.clone.
					if (obj instanceof StringList) {
						StringItr listItr = new StringItr((StringList) obj);
						StringItr listURLs = new StringItr((StringList) objURLs);
						StringItr listRelID = new StringItr((StringList) objRelId);
						while (listItr.next() && listURLs.next() && listRelID.next()) {
							if (listItr.obj() == null || "null".equals(listItr.obj()) || "".equals(listItr.obj())) {
							} else {
								deliId = (String) listItr.obj();
								relKey = (String) listRelID.obj();
							}
							doc.setId(deliId);
						
							if (doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) {
								if(isDeliverableValid){
									deliverableList.add(deliId.concat("|").concat(relKey));
								}else{
									break;
								}
							}
						}
					} else if (obj instanceof String) {
						if (obj == null || "null".equals(obj) || "".equals(obj)) {
						} else {
							deliId = (String) obj;
							relKey = (String) objRelId;
						}
						doc.setId(deliId);
				
						if (doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) {
							if(isDeliverableValid){
								deliverableList.add(deliId.concat("|").concat(relKey));
							}
						}
					}

					// Once the pre-pass has failed, the first task that reaches this point throws
					// ICURLCheck, whether or not it has IC deliverables itself; that task has
					// already been created.
					if (!(deliverableList == null || deliverableList.size() <= 0)) {
						if (isDeliverableValid) {
							// ICDocument.clone reports a failed sync through the EXCEPTION_CLONE
							// RPE instead of throwing. The flag set just before asks for that
							// report, and a "true" read back afterwards becomes the SyncDown
							// message.
							PropertyUtil.setGlobalRPEValue(context, "EXCEPTION_CLONE_MESSAGE", "true");
							doc.clone(context, deliverableList, task, m,URLSToClone);
							String strExceptionClone = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
							if( strExceptionClone != null && "true".equalsIgnoreCase(strExceptionClone)){
								 String exc = EnoviaResourceBundle.getProperty(context,
											"emxProgramCentralStringResource", context.getLocale(),
											"emxProgramCentral.Validate.SyncDown");
								 throw new FrameworkException(exc);
							}
						} else {
							String strMessage = EnoviaResourceBundle.getProperty(context,
									"emxProgramCentralStringResource", context.getLocale(),
									"emxProgramCentral.Validate.ICURLCheck");
							throw new FrameworkException(strMessage);
						}
					} else if (!isDeliverableValid) {
						String strMessage = EnoviaResourceBundle.getProperty(context,
								"emxProgramCentralStringResource", context.getLocale(),
								"emxProgramCentral.Validate.ICURLCheck");
						throw new FrameworkException(strMessage);
					}
				}

				targetTaskId = task.getObjectId();

				if (taskListURL != null) {
					cloneURLs(context, taskListURL, targetTaskId);
				}

				// Registered only once the clone is fully built. jumpHolder feeds the dependency
				// and document passes after the loop, and the level entry makes this clone the
				// parent of the rows that follow one level deeper.
				jumpHolder.put(sourceTaskId, task);
				preCloneMap.put(level, task);
				
				// For design project targets the related items of the source task are copied to
				// its clone through the emxRelatedItemsUI JPO; any failure there ends the clone as
				// a MatrixException.
				if (designProject.booleanValue()) {
					try { 
						JPO.invoke(context, "emxRelatedItemsUI", null, "copyRelatedItems", JPO.packArgs(new String[] {sourceTaskId, targetTaskId})); 						
					} catch (Exception e) { 
						throw new MatrixException(e); 
					}
				}

			}
			else {

				// Marks this level as skipped so that deeper rows under it find a null parent and
				// are skipped as well. Removing the row keeps the later passes over selectedTasks
				// (deliverables, reference documents, simulations, dependencies) from seeing a
				// task that has no clone.
				preCloneMap.put(level, null);
				cItr.remove();
			}
		}

		// We postpone the dependencies until we add all the tasks to the list
		if (cloneDeliverables) {
			// Deliverables, reference documents, simulations and dependencies are handled after
			// every task exists, because each link looks up both its ends in jumpHolder; a
			// predecessor listed later in the structure would not be cloned yet inside the main
			// loop.
			cloneTaskDelivarables(context, selectedTasks, jumpHolder, false);
		}
		if (cloneReferenceDocuments) {
			cloneReferenceDocumenmts(context, selectedTasks, jumpHolder, false);
		}

		connectSimulationProcessAndTemplate(context, selectedTasks, jumpHolder);

		DebugUtil.debug("cloning dependencies");

		for (Iterator iterator = selectedTasks.iterator(); iterator.hasNext();) {
			Map tempMap = (Map) iterator.next();

			Object obj = tempMap.get(SELECT_PREDECESSOR_IDS);
			if (obj == null) {
				continue;
			}

			DomainObject cloned = (DomainObject) jumpHolder.get((String) tempMap.get(SELECT_ID));
			if (cloned == null) {
				continue;
			}

			Object preTypes = tempMap.get(SELECT_PREDECESSOR_TYPES);
			Object obj1 = tempMap.get(SELECT_PREDECESSOR_LAG_TIMES);
			DomainObject pre = null;

			// manage the case where there is only one predecessor as a String
			// and not in a list
			List preIds = null;
			List preTypes1 = null;
			List preLags = null;
			// One predecessor comes back as a String, several as a list; both become lists here.
			// Ids, dependency types and lag times are parallel, so index j of each describes the
			// same dependency.
			if (obj instanceof String) {
				preIds = new ArrayList(1);
				preIds.add(obj);
				preTypes1 = new ArrayList(1);
				preTypes1.add(preTypes);
				preLags = new ArrayList(1);
				preLags.add((String) obj1);
			} else {
				preIds = (List) obj;
				preTypes1 = (List) preTypes;
				preLags = (List) obj1;
			}

			for (int j = 0; j < preIds.size(); j++) {
				String _PreID = (String) preIds.get(j);
				String tempPreType = (String) preTypes1.get(j);
				String tempPreLag = (String) preLags.get(j);
				pre = (DomainObject) jumpHolder.get(_PreID);

				// Dependencies on tasks outside the cloned subtree, or on tasks dropped by the
				// answers, are not recreated.
				if (pre == null) {
					continue;
				}

				// connect up cloned dependencies to their new friends on the
				// task tree
				MqlUtil.mqlCommand(context, "connect bus $1 preserve $2 $3 to $4 $5 $6 $7 $8", new String[] { cloned.getObjectId(), "relationship", RELATIONSHIP_DEPENDENCY, pre.getObjectId(), ATTRIBUTE_DEPENDENCY_TYPE, tempPreType, DependencyRelationship.ATTRIBUTE_LAG_TIME, tempPreLag });
			}
		}
		// The rollup runs only when the caller asks for it and the schedule is "Auto", which is
		// also the value used when neither the target nor its project has one.
		if (validateDates && (UIUtil.isNullOrEmpty(projectSchedule) || "Auto".equalsIgnoreCase(projectSchedule))){
			TaskDateRollup fsTaskDateRollup = new TaskDateRollup(((DomainObject) target).getId());
			fsTaskDateRollup.validateTask(context);
		}
	}

	/**
	 * Clones the tasks of this object to the target object.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param dhNewWBS
	 *			  The DomainObject to receive the cloned structure.
	 * @param objectIdsToTopTask
	 *			  List of tasks and its all children tasks to clone.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param jumpHash
	 *			  A <code>HashMap</code> where the cloned tasks will be put
	 *			  keyed by the id of the original task.
	 * @param copyDeliverables
	 *			  a <code>boolean</code> to indicate if deliverables should
	 *			  be copied.
	 * @param renameTasks
	 *			  A <code>boolean</code> to indicate if the cloned tasks get a new name.
	 * @param additionalInfo
	 *			  Not used.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void cloneWBS(Context context, TaskHolder dhNewWBS, List objectIdsToTopTask, Map answers, Map jumpHash, boolean copyDeliverables, boolean renameTasks, Map additionalInfo) throws Exception {
		cloneWBS(context, dhNewWBS, objectIdsToTopTask, answers, jumpHash, copyDeliverables, false, renameTasks, additionalInfo);
	}

	/**
	 * Clones the tasks of this object to the target object.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param dhNewWBS
	 *			  The DomainObject to receive the cloned structure.
	 * @param objectIdsToTopTask
	 *			  List of tasks and its all children tasks to clone.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param jumpHash
	 *			  A <code>HashMap</code> where the cloned tasks will be put
	 *			  keyed by the id of the original task.
	 * @param copyDeliverables
	 *			  a <code>boolean</code> to indicate if deliverables should
	 *			  be copied.
	 * @param copyReferenceDocuments
	 *			  a <code>boolean</code> to indicate if reference documents
	 *			  should be copied.
	 * @param autoName
	 *			  A <code>boolean</code> to indicate if the cloned tasks get a new name.
	 * @param additionalInfo
	 *			  Not used.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void cloneWBS(Context context, TaskHolder dhNewWBS, List objectIdsToTopTask, Map answers, Map jumpHash, boolean copyDeliverables, boolean copyReferenceDocuments, boolean autoName, Map additionalInfo) throws Exception {
		cloneWBS(context, dhNewWBS, objectIdsToTopTask, answers, jumpHash, copyDeliverables, copyReferenceDocuments, autoName, false);

	}

	/**
	 * Clones the tasks of this object to the target object.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param dhNewWBS
	 *			  The TaskHolder to receive the cloned structure.
	 * @param objectIdsToTopTask
	 *			  List of tasks and its all children tasks to clone.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param jumpHash
	 *			  A <code>HashMap</code> where the cloned tasks will be put
	 *			  keyed by the id of the original task.
	 * @param copyDeliverables
	 *			  Boolean flag to enable copy of task deliverables.
	 * @param copyReferenceDocuments
	 *			  Boolean flag to enable copy of reference documents.
	 * @param isRenameTask
	 *			  Boolean flag to enable changing the name of the task.
	 * @param cloneAssignees
	 *			  Boolean flag to enable Clone Assignees.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void cloneWBS(Context context, TaskHolder dhNewWBS, List objectIdsToTopTask, Map answers, Map jumpHash, boolean copyDeliverables, boolean copyReferenceDocuments, boolean isRenameTask, boolean cloneAssignees) throws Exception {
		// A null list means the whole structure is cloned.
		if (objectIdsToTopTask == null) {
			objectIdsToTopTask = Collections.EMPTY_LIST;
		}

		String selectEstDurationInputUnit = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
		String relCalendar = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");
		boolean isKeywordInstalled = false;
		String isUseStartDateAndEndDate = PropertyUtil.getGlobalRPEValue(context, "UseStartAndEndDatesAsEntered");

		StringList busSelectList = new StringList(10);
		busSelectList.add(SELECT_ID);
		busSelectList.add(SELECT_TYPE);
		busSelectList.add(SELECT_NAME);
		busSelectList.add(SELECT_POLICY);
		busSelectList.add(SELECT_DESCRIPTION);
		busSelectList.add(selectEstDurationInputUnit);
		busSelectList.add(SELECT_PREDECESSOR_IDS);
		busSelectList.add(SELECT_PREDECESSOR_TYPES);
		busSelectList.add(SELECT_DELIVERABLE_IDS);
		boolean isEPMInstalled = ProjectManagement.isEPMInstalled(context);
		if (isEPMInstalled) {
			busSelectList.add(SELECT_DELIVERABLE_URLS);
			busSelectList.add(SELECT_DELIVERABLE_RELIDS);
		}
		busSelectList.add(SELECT_DELIVERABLE_HAS_FILE);
		busSelectList.add(SELECT_PREDECESSOR_LAG_TIMES);
		busSelectList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
		busSelectList.add(SELECT_REFERENCE_DOC_IDS);
		busSelectList.add(SELECT_REFERENCE_DOC_HAS_FILE);
		busSelectList.add(REFERENCE_DOC_SELECT_IS_VERSION_OBJECT);
		busSelectList.add("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
		busSelectList.add("from[" + relCalendar + "].to.id");
		busSelectList.add("to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "].from.id");
		busSelectList.add("from[" + RELATIONSHIP_CHECKLIST + "]");
		if (answers != null) {
			busSelectList.add(SELECT_TASK_TRANSFER);
			busSelectList.add(SELECT_QUESTION_ID);
		}
		busSelectList.add(SELECT_SIMULIA_PROCESS_AND_TEMPLATE_IDS);

		StringList taskWeightageList = new StringList(1);
		taskWeightageList.add(SELECT_TASKWEIGHTAGE);

		StringList busSelectListTemp = new StringList(1);
		busSelectListTemp.add(SELECT_ID);

		// we have a list of all the tasks' id as a cloning unit
		MapList allTasks = new MapList();
		MapList pushAllTasks;

		boolean ispushed = false;
		try {
			// The structure is read as the User Agent, so the clone sees every task and not only
			// those the user can read. The context is popped in finally only when the push went
			// through.
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
			ispushed = true;
			pushAllTasks = Task.getTasks(context, this, 0, busSelectList, taskWeightageList, false, false);
		} finally {
			if (ispushed) {
				ContextUtil.popContext(context);
			}
		}

		// With chosen top tasks, the full expansion is cut down to those tasks and their
		// descendants. The depth-first order of the full expansion is kept, and the level
		// bookkeeping in the clone loop depends on it.
		if (!objectIdsToTopTask.isEmpty()) { // if a user specifies some tasks
												// to copy
			for (int i = 0; i < objectIdsToTopTask.size(); i++) {
				Task t = new Task((String) objectIdsToTopTask.get(i));
				allTasks.add(t.getInfo(context, busSelectListTemp));

				MapList listTask = Task.getTasks(context, t, 0, busSelectListTemp, (StringList) null, false, false);

				if (listTask != null && !listTask.isEmpty()) {
					allTasks.addAll(listTask);
				}
			}

			List allTasksId = new ArrayList(allTasks.size());

			for (int i = 0; i < allTasks.size(); i++) {

				Map temp = (Map) allTasks.get(i);
				allTasksId.add((String) temp.get(SELECT_ID));
			}

			// keep only the specified tasks and their children
			ListIterator itr = pushAllTasks.listIterator();
			while (itr.hasNext()) {
				Map tempMap = (Map) itr.next();

				if (!allTasksId.contains((String) tempMap.get(SELECT_ID))) {
					itr.remove();
				}
			}
		}

		// Same fallback constraint type as in cloneTaskWithStructure: only for a Task, from its
		// project's default constraint type or its Schedule From.
		String constraintType = "";
		String scheduleFrom = "As Soon As Possible";
		 if( this.isKindOf(context, DomainConstants.TYPE_TASK) ){
			 DomainObject  template = DomainObject.newInstance(context, this.getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
			 constraintType = template.getInfo(context, DomainConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);

			 String schedulefrom = template.getInfo(context, getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM));
			 if("Project Start Date".equalsIgnoreCase(schedulefrom)){
		    	 scheduleFrom = "As Soon As Possible";
		     }else{
		    	 scheduleFrom = "As Late As Possible";
		     }
			 if( constraintType == null || "".equals(constraintType) ){
				 constraintType				 = scheduleFrom;
			 }

		 }

		String strAttrScheduleFrom = PropertyUtil.getSchemaProperty(context, "attribute_ScheduleFrom");
		DomainObject bus = (DomainObject) dhNewWBS;
		StringList templateSelects = new StringList();
		templateSelects.add(SELECT_ID);
		templateSelects.add(isKindODesignProjectSelectable);
		templateSelects.add(isKindOfDesignProjectTemplateSelectable);
		templateSelects.add(isParentObjectKindOfDesignProjectSelectable);
		templateSelects.add(isParentObjectKindOfDesignProjectTemplateSelectable);
		templateSelects.add(SELECT_PROJECT_SCHEDULE);
		templateSelects.add(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
		templateSelects.add("attribute[" + strAttrScheduleFrom + "]");
		templateSelects.add(SELECT_PROJECT_SCHEDULE_FROM_TASK);
		templateSelects.add("attribute["+DomainObject.ATTRIBUTE_CONSTRAINT_DATE+"]");
		Map templatedata = bus.getInfo(context, templateSelects);
		String isKindODesignProject = (String) templatedata.get(isKindODesignProjectSelectable);
		String isKindOfDesignProjectTemplate = (String) templatedata.get(isKindOfDesignProjectTemplateSelectable);
		String isParentKindODesignProject = (String) templatedata.get(isParentObjectKindOfDesignProjectSelectable);
		String isParentKindOfDesignProjectTemplate = (String) templatedata.get(isParentObjectKindOfDesignProjectTemplateSelectable);
		String scheduleFromValue = (String) templatedata.get("attribute[" + strAttrScheduleFrom + "]");
		String scheduledate = (String) templatedata.get("attribute[" + strAttrScheduleFrom + "]");
		if (UIUtil.isNullOrEmpty(scheduledate)) {
			scheduledate = (String) templatedata.get(SELECT_PROJECT_SCHEDULE_FROM_TASK);
		}
		String projectSchedule = (String) templatedata.get(SELECT_PROJECT_SCHEDULE);
		if (projectSchedule == null || projectSchedule.isEmpty()) {
			projectSchedule = (String) templatedata.get(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
			if (projectSchedule == null || projectSchedule.isEmpty()) {
				projectSchedule = "Auto";
			}
		}
		Boolean designProject = false;
		if ("true".equalsIgnoreCase(isKindODesignProject) || "true".equalsIgnoreCase(isKindOfDesignProjectTemplate) || "true".equalsIgnoreCase(isParentKindODesignProject)
				|| "true".equalsIgnoreCase(isParentKindOfDesignProjectTemplate)) {
			designProject = true;
		}

		Map m = new HashMap();
		StringList objectSelects = new StringList();

		if (isEPMInstalled) {
			if (bus.getType(context).equals(DomainConstants.TYPE_TASK)) {
				objectSelects.add(SELECT_PROJECT_ID_FROM_TASK);
				objectSelects.add(SELECT_PROJECT_NAME_FROM_TASK);
				objectSelects.add(SELECT_PROJECT_TYPE_FROM_TASK);

				Map projectInfo = bus.getInfo(context, objectSelects);
				m.put(SELECT_ID, projectInfo.get(SELECT_PROJECT_ID_FROM_TASK));
				m.put(SELECT_NAME, projectInfo.get(SELECT_PROJECT_NAME_FROM_TASK));
				m.put(SELECT_TYPE, projectInfo.get(SELECT_PROJECT_TYPE_FROM_TASK));

			} else {
				objectSelects.add(SELECT_ID);
				objectSelects.add(SELECT_NAME);
				m = bus.getInfo(context, objectSelects);
			}
		}
		String  constraintDate =(String) templatedata.get("attribute["+DomainObject.ATTRIBUTE_CONSTRAINT_DATE+"]");

        Map preCloneMap = new HashMap(1);
		boolean isDeliverableValid = true;
		String url = "";
		String deliTaskId = "";
		// The cloned parents by level, the target is the root
		preCloneMap.put("0", bus);

		if (jumpHash == null) {
			jumpHash = new HashMap();
		}
		// Check that the URLs of the IC deliverables can be resolved
		if (isEPMInstalled) {
			ListIterator vItr = pushAllTasks.listIterator();
			while (vItr.hasNext()) {
				Map tempMap = (Map) vItr.next();

				Object obj1 = tempMap.get(SELECT_DELIVERABLE_IDS);
				Object objURLs1 = tempMap.get(SELECT_DELIVERABLE_URLS);

				ICDocument doc = new ICDocument();
				if (obj1 instanceof StringList) {
					StringItr listItr1 = new StringItr((StringList) obj1);
					StringItr listURLs1 = new StringItr((StringList) objURLs1);

					while (listItr1.next() && listURLs1.next()) {
						if (listItr1.obj() == null || "null".equals(listItr1.obj()) || "".equals(listItr1.obj())) {
						} else {
							deliTaskId = (String) listItr1.obj();
							url = (String) listURLs1.obj();
						}
						doc.setId(deliTaskId);
						if ((doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) && 
								!(bus.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || (bus.getType(context).equals(DomainConstants.TYPE_TASK) && m.get(SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)))) {
							url = doc.resolveURL(context, url, (String) m.get(SELECT_ID));
							if (url == null || "null".equals(url) || "".equals(url)) {
								isDeliverableValid = false;
								break;
							}
						}
					}
					if (!isDeliverableValid) {
						break;
					}
				} else if (obj1 instanceof String) {
					if (obj1 == null || "null".equals(obj1) || "".equals(obj1)) {
					} else {
						deliTaskId = (String) obj1;
						url = (String) objURLs1;

					}
					doc.setId(deliTaskId);
					if ((doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) && 
							!(bus.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || (bus.getType(context).equals(DomainConstants.TYPE_TASK) && m.get(SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)))) {
						url = doc.resolveURL(context, url, (String) m.get(SELECT_ID));
						if (url == null || "null".equals(url) || "".equals(url)) {
							isDeliverableValid = false;
							break;
						}
					}
				}
			}
		}

		// In the branch without entered dates each clone inherits a date from its parent: the
		// estimated start date, or the estimated finish date when the target is scheduled from
		// Project Finish Date.
		String dateAttr = ATTRIBUTE_TASK_ESTIMATED_START_DATE;
		if ("Project Finish Date".equals(scheduleFromValue)) {
			dateAttr = ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE;
		}

		// create new nodes in the new WBS
		ListIterator cItr = pushAllTasks.listIterator();
		HashMap URLSToClone = new HashMap();
		boolean isEffectivityInstalled = FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null);
		// cache of the multi value flag per attribute
		Map multiValCache = new HashMap();
		List typeList = ((ProjectManagement) dhNewWBS).getTypeList(context);
		String vplmTaskType = PropertyUtil.getSchemaProperty(context, "type_VPLMTask");

		while (cItr.hasNext()) {
			Map tempMap = (Map) cItr.next();

			String level = (String) tempMap.get("level");
			String sourceTaskId = (String) tempMap.get(SELECT_ID);
			String inputUnit = (String) tempMap.get(selectEstDurationInputUnit);
			String type = (String) tempMap.get(SELECT_TYPE);
			String name = (String) tempMap.get(SELECT_NAME);
			String relCheckList = (String) tempMap.get("from[" + RELATIONSHIP_CHECKLIST + "]");
			// A task chosen as a top task hangs directly under the new WBS (parent key "0")
			// whatever its depth in the source; its subtasks keep their own levels.
			String parentLevel = objectIdsToTopTask.contains(sourceTaskId) ? "0" : String.valueOf(Integer.parseInt(level) - 1);
			DomainObject parent = (DomainObject) preCloneMap.get(parentLevel);

			if (parent != null && checkAnswer(tempMap, answers))
			{
				// With isRenameTask every clone gets an autonamed Task Management name instead of
				// the source name; that name is also used for the VPLM action name.
				if (isRenameTask) {
					name = FrameworkUtil.autoName(context, "type_TaskManagement", null, "policy_ProjectTask", null, null, true, true);
				}

				String desc = (String) tempMap.get(SELECT_DESCRIPTION);
				String policy = (String) tempMap.get(SELECT_POLICY);

				Object taskListURLs = tempMap.get("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");

				String calendarId = (String) tempMap.get("from[" + relCalendar + "].to.id");

				Object classifiedItems = tempMap.get("to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "].from.id");

				Task task = new Task();

				task.setId(sourceTaskId);
				// Get the business interfaces
				BusinessInterfaceList busInterfaces = task.getBusinessInterfaces(context, true);
				for (int j = 0; j < busInterfaces.size(); j++) {
					BusinessInterface bI = (BusinessInterface) busInterfaces.get(j);
					if (bI.getName().equalsIgnoreCase("DPMForecast") || bI.getName().equalsIgnoreCase("DPMExpectedDate")) {
						busInterfaces.remove(bI);
						break;
					}
				}
				Map attributes = task.getAttributeMap(context, true);

				StringList constraintTypes = new StringList();
				constraintTypes.add("Must Start On");
				constraintTypes.add("Must Finish On");
				String oldConstrainType = (String) attributes.get(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
				// Remove attributes
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
				attributes.remove(ATTRIBUTE_PERCENT_COMPLETE);
				attributes.remove(ATTRIBUTE_FORECAST_DURATION);
				attributes.remove(ATTRIBUTE_FORECAST_START_DATE);
				attributes.remove(ATTRIBUTE_FORECAST_FINISH_DATE);
				attributes.remove(ATTRIBUTE_EXPECTED_END_DATE);
				// remove attributes color and FormatPattern
				String colorOption = PropertyUtil.getGlobalRPEValue(context, "CopyColorAttribute");
				if("false".equalsIgnoreCase(colorOption)){
					attributes.remove(ATTRIBUTE_COLOR);
					attributes.remove(ATTRIBUTE_FORMAT_PATTERN);
				}

				//appVersionEffectivityFramework installed check.
				if(isEffectivityInstalled){
					//Milestone Date attribute not  copied while Task Cloning.
					String attrMilestoneDate = PropertyUtil.getSchemaProperty(context, "attribute_MilestoneDate");
					if(attributes.containsKey(attrMilestoneDate))
						attributes.remove(attrMilestoneDate);

					//Derivation Level attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_DERIVATION_LEVEL))
						attributes.remove(DomainConstants.ATTRIBUTE_DERIVATION_LEVEL);

					//Child Node Availability Index attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX))
						attributes.remove(DomainConstants.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);

					//NodeIndex attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_NODE_INDEX))
						attributes.remove(DomainConstants.ATTRIBUTE_NODE_INDEX);
				}	//end.

				// isKeywordInstalled is never set to true in this method, so the duration keyword
				// attribute is always dropped.
				if ((!isKeywordInstalled)) {
					attributes.remove(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
				}
				// Take out the collection attributes
				Set set = attributes.keySet();
				String attrName = "";

				StringList multiValList = new StringList();

				// Multi-value names are collected first and removed in the separate loop below;
				// removing them from the map inside this keySet iteration would break it.
				for (Iterator itrAttr = set.iterator(); itrAttr.hasNext();) {
					attrName = (String) itrAttr.next();
					boolean isMultiVal = false;
					// multiValCache opens each attribute type once per call instead of once per
					// task.
					if (multiValCache.containsKey(attrName)) {
						isMultiVal = ((Boolean) multiValCache.get(attrName)).booleanValue();
					} else {
						AttributeType attrType = new AttributeType(attrName);
						attrType.open(context);
						isMultiVal = attrType.isMultiVal();
						multiValCache.put(attrName, Boolean.valueOf(isMultiVal));
					}
					if (isMultiVal) {
						multiValList.addElement(attrName);
					}
				}

				// Removes the collected multi-value attributes so the map passed to create carries
				// only single values; the multi-value ones are written after creation.
				for (int k = 0; k < multiValList.size(); k++) {
					attributes.remove((String) multiValList.get(k));
				}
				double parseAttrValue = Task.parseToDouble(attributes.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString());
				double denorEstDur = getDenormalizedDuration(context, parseAttrValue, inputUnit);
				attributes.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, denorEstDur + " " + inputUnit);

				if( constraintDate!=null && !"".equals(constraintDate) && !"null".equals(constraintDate)){
					attributes.put(ATTRIBUTE_CONSTRAINT_DATE,constraintDate);
				}

				// read the collection attributes of the source task
				AttributeList multiValAttrs = null;
				if (!multiValList.isEmpty()) {
					multiValAttrs = task.getAttributeValues(context, multiValList);
				}
				task.clear();

				if ("0".equals(parentLevel) && !typeList.contains(type)) {
					throw new Exception(new i18nNow().GetString("emxComponentsStringResource", context.getLocale().toString(), "emxComponents.Common.CannotAddObjects"));
				}

				if ("true".equalsIgnoreCase(isUseStartDateAndEndDate)) {
					if (!constraintTypes.contains(oldConstrainType)) {
		  				String dateConstraint = (String) attributes.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
		  				attributes.put(ATTRIBUTE_TASK_CONSTRAINT_DATE, dateConstraint);
			  			if (task.isKindOf(context, TYPE_GATE) || task.isKindOf(context, TYPE_MILESTONE)) {
			  				attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, "Must Finish On");
			  			} else {
			  				if(scheduledate.equalsIgnoreCase("Project Start Date")){
			  					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, "Finish No Earlier Than");
			  				}else{
			  					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, "Finish No Later Than");
			  				}
			  			}
					}
				} else {
					// The parent comes earlier in the depth-first pass, so it is already created
					// when its date is read here.
					attributes.put(dateAttr,parent.getInfo(context, "attribute[" + dateAttr + "]"));
					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE,constraintType);
					attributes.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
				}

				String taskWeightage = (String) tempMap.get(SELECT_TASKWEIGHTAGE);
				Map choosemap = new HashMap(1);
				if (UIUtil.isNotNullAndNotEmpty(taskWeightage)) {
					choosemap.put(ATTRIBUTE_TASKWEIGHTAGE, taskWeightage);
				}
				task.create(context, type, name, policy, parent, choosemap, attributes, desc, false, null, busInterfaces, classifiedItems);

				if (cloneAssignees) {
					cloneTaskAssignee(context, sourceTaskId, task.getId(context));
				}

				// set back the collection attributes
				if (!multiValList.isEmpty()) {
					task.setAttributeValues(context, multiValAttrs);
				}

				// Check For Checklist
				if ((null != pushAllTasks) && (pushAllTasks.size() > 0) && ("True".equalsIgnoreCase(relCheckList))) {
					Map clonedTaskMap = new HashMap();
					clonedTaskMap.put("sourceId", sourceTaskId);
					clonedTaskMap.put("targetId", task.getObjectId());
					notifyEventListeners(context, EVENT_TASK_CLONED, clonedTaskMap);
				}
				if (calendarId != null && !"".equals(calendarId.trim())) {
					task.addCalendar(context, calendarId);
				}

				// VPLM tasks get an action object
				if (type.equals(vplmTaskType)) {
					// VPLM tasks outside project templates get an action: createAndConnect is
					// given the VPLM Action Type value, the task name plus a unique name, and that
					// unique name, and connects the result to the task over VPLM Action. When the
					// parent is a VPLM task too and CreateChildActions is "Y", the parent's action
					// is connected to this task's action over AFL Parent.
					String projectType = task.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.type");
					String typeProjectTemplate = PropertyUtil.getSchemaProperty(context, "type_ProjectTemplate");

					if (!typeProjectTemplate.equals(projectType)) {
						task.getAttributeValue(context, ATTRIBUTE_VPLM_INSTANCE);
						String action = task.getAttributeValue(context, ATTRIBUTE_VPLM_ACTION_TYPE);
						// create a new Action object and connect it to the task
						String actionName = getUniqueName("");
						String newName = name + " " + actionName;
						String actionrelType = PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction");
						createAndConnect(context, action, newName, actionName, null, context.getVault().getName(), actionrelType, task, true);

						if (parent.getInfo(context, "type").equals(vplmTaskType)
								&& FrameworkProperties.getProperty(context, "emxProgramCentral.VPLMMapping.CreateChildActions").equals("Y")) {
							// connect the action to the action of the parent task
							String actionreltype = PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction");
							String finalcomponentid = task.getInfo(context, "from[" + actionreltype + "].to.id");
							DomainRelationship.connect(context, parent.getInfo(context, "from[" + actionreltype + "].to.id"), PropertyUtil.getSchemaProperty(context, "relationship_AFLParent"), finalcomponentid, false);
						}
					}
				}

				if (isEPMInstalled) {
					Object obj = tempMap.get(SELECT_DELIVERABLE_IDS);
					Object objURLs = tempMap.get(SELECT_DELIVERABLE_URLS);
					Object objRelId = tempMap.get(SELECT_DELIVERABLE_RELIDS);
					ICDocument doc = new ICDocument();
					StringList deliverableList = new StringList();

					String deliId = "";
					String relKey = "";

					if (obj instanceof StringList) {
						StringItr listItr = new StringItr((StringList) obj);
						StringItr listURLs = new StringItr((StringList) objURLs);
						StringItr listRelID = new StringItr((StringList) objRelId);

						while (listItr.next() && listURLs.next() && listRelID.next()) {
							if (listItr.obj() == null || "null".equals(listItr.obj()) || "".equals(listItr.obj())) {
							} else {
								deliId = (String) listItr.obj();
								relKey = (String) listRelID.obj();
							}
							doc.setId(deliId);

							if (doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) {
								if(isDeliverableValid){
									deliverableList.add(deliId.concat("|").concat(relKey));
								}else{
									break;
								}
							}
						}
					} else if (obj instanceof String) {
						if (obj == null || "null".equals(obj) || "".equals(obj)) {
						} else {
							deliId = (String) obj;
							relKey = (String) objRelId;
						}
						doc.setId(deliId);

						if (doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) {
							if(isDeliverableValid){
								deliverableList.add(deliId.concat("|").concat(relKey));
							}
						}

					}

					if (!(deliverableList == null || deliverableList.size() <= 0)) {
						if (isDeliverableValid) {
							PropertyUtil.setGlobalRPEValue(context, "EXCEPTION_CLONE_MESSAGE", "true");
							doc.clone(context, deliverableList, task, m,URLSToClone);
							String strExceptionClone = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
							if( strExceptionClone != null && "true".equalsIgnoreCase(strExceptionClone)){
								String strMessage = i18nNow.getI18nString(
										"emxProgramCentral.Validate.SyncDown",
										"emxProgramCentralStringResource", context
										.getLocale().toString());
								throw new FrameworkException(strMessage);
							}
						} else {
							String strMessage = i18nNow.getI18nString(
									"emxProgramCentral.Validate.ICURLCheck",
									"emxProgramCentralStringResource", context
											.getLocale().toString());
							throw new FrameworkException(strMessage);
						}
					} else if (!isDeliverableValid) {
						String strMessage = i18nNow.getI18nString(
								"emxProgramCentral.Validate.ICURLCheck",
								"emxProgramCentralStringResource", context
										.getLocale().toString());
						throw new FrameworkException(strMessage);
					}
				}

				String targetTaskId = task.getObjectId();

				if (taskListURLs != null) {
					cloneURLs(context, taskListURLs, targetTaskId);
				}

				jumpHash.put(sourceTaskId, task);
				preCloneMap.put(level, task);

				if (designProject.booleanValue()) {
					try { 
						JPO.invoke(context, "emxRelatedItemsUI", null, "copyRelatedItems", JPO.packArgs(new String[] {sourceTaskId, targetTaskId})); 						
					} catch (Exception e) { 
						throw new MatrixException(e); 
					}
				}
			}
			else{

				preCloneMap.put(level, null);
				cItr.remove();
			}
		}

		// We postpone the dependencies until we add all the tasks to the list
		if (copyDeliverables) {
			cloneTaskDelivarables(context, pushAllTasks, jumpHash, ispushed);
		}
		if (copyReferenceDocuments) {
			cloneReferenceDocumenmts(context, pushAllTasks, jumpHash, ispushed);
		}

		connectSimulationProcessAndTemplate(context, pushAllTasks, jumpHash);

		for (Iterator iterator = pushAllTasks.iterator(); iterator.hasNext();) {
			Map tempMap = (Map) iterator.next();

			Object obj1 = tempMap.get(SELECT_PREDECESSOR_IDS);
			if (obj1 == null) {
				continue;
			}

			DomainObject cloned = (DomainObject) jumpHash.get((String) tempMap.get(SELECT_ID));

			if (cloned == null) {
				continue;
			}
			Object preTypes = tempMap.get(SELECT_PREDECESSOR_TYPES);
			Object obj2 = tempMap.get(SELECT_PREDECESSOR_LAG_TIMES);

			DomainObject pre = null;

			// manage the case where there is only one predecessor as a
			// String and not in a list
			List preIds = null;
			List preTypes1 = null;
			List preLags = null;
			if (obj1 instanceof String) {
				preIds = new ArrayList(1);
				preIds.add(obj1);
				preTypes1 = new ArrayList(1);
				preTypes1.add(preTypes);
				preLags = new ArrayList(1);
				preLags.add(obj2);
			} else {
				preIds = (List) obj1;
				preTypes1 = (List) preTypes;
				preLags = (List) obj2;
			}

			for (int i = 0; i < preIds.size(); i++) {
				String _PreID = (String) preIds.get(i);
				String tempPreType = (String) preTypes1.get(i);
				String tempPreLag = (String) preLags.get(i);
				pre = (DomainObject) jumpHash.get(_PreID);

				if (pre == null) {
					continue;
				}

				// connect up cloned dependencies to their new friends on
				// the task tree
				List tempList = new ArrayList();
				tempList.add(cloned.getObjectId());
				tempList.add("relationship");
				tempList.add(RELATIONSHIP_DEPENDENCY);
				tempList.add(pre.getObjectId());

				tempList.add(ATTRIBUTE_DEPENDENCY_TYPE);
				tempList.add(tempPreType);
				tempList.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
				tempList.add(tempPreLag);
				MqlUtil.mqlCommand(context, "connect bus $1 preserve $2 $3 to $4 $5 $6 $7 $8", tempList);

			} // end for
		}

		// Here the rollup depends only on the schedule being "Auto"; there is no validateDates
		// flag.
		if (UIUtil.isNullOrEmpty(projectSchedule) || "Auto".equalsIgnoreCase(projectSchedule)){
			TaskDateRollup fsTaskDateRollup = new TaskDateRollup(((DomainObject) dhNewWBS).getId());
			fsTaskDateRollup.validateTask(context);
		}
	}

	/**
	 * Helper method for checking answer
	 *
	 * @param entry
	 *			  Raw data from the expand
	 * @param answers
	 *			  QA Answers
	 * @return True if there are no answers or no transfer, or if the task
	 *		 transfers on the corresponding answer.
	 */
	protected static synchronized boolean checkAnswer(Map entry, Map answers) {
		// Synchronized on the class, so only one call runs at a time across all instances.
		boolean result = false;
		String answer;
		String transfer;
		String questionId;

		try {
			// if there are no answers, move on
			if (answers == null) {
				result = true;
			} else {
				StringList questionIds = new StringList();
				StringList transfers = new StringList();

				Object questionIdObject = entry.get(SELECT_QUESTION_ID);
				Object transferObject = entry.get(SELECT_TASK_TRANSFER);
				// A task with no transfer values is always cloned.
				if (transferObject == null) {
					return true;
				}

				// Several questions come back as lists and one as plain Strings; both end up as
				// parallel lists.
				if (questionIdObject instanceof StringList && transferObject instanceof StringList) {

					questionIds = (StringList) entry.get(SELECT_QUESTION_ID);
					transfers = (StringList) entry.get(SELECT_TASK_TRANSFER);

				} else {
					String tmpQuestionId = (String) entry.get(SELECT_QUESTION_ID);
					String tmpTransfer = (String) entry.get(SELECT_TASK_TRANSFER);

					questionIds.add(tmpQuestionId);
					transfers.add(tmpTransfer);
				}
				if (transfers.size() < 1) {
					return true;
				}

				// first check answers that were assigned to this task
				for (int i = 0; i < questionIds.size() && i < transfers.size(); i++) {
					// Questions and transfers are paired by index, and entries past the end of the
					// shorter list are ignored.
					questionId = (String) questionIds.get(i);
					transfer = (String) transfers.get(i);

					// get the answer to the specified question
					answer = (String) answers.get(questionId);

					DebugUtil.debug("questionId = " + questionId + " : transfer = " + transfer + " : answer = " + answer);

					// The task is cloned when any transfer matches the answer to its question,
					// ignoring case. For example, with Q1 answered "Yes", a transfer of "yes"
					// clones the task, while a lone transfer of "No" leaves it out.
					if (transfer != null && transfer.equalsIgnoreCase(answer)) {
						// this task transfers on this answer
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			// log exception and re-throw
			e.printStackTrace();
			throw e;
		}

		return result;
	}

	/**
	 * Placeholder; performs no calculation.
	 *
	 * @param context
	 *			  ematrix Context
	 * @param projectId
	 *			  Id of the project
	 * @throws Exception
	 *			   never thrown by this implementation
	 */
	public static void calculatePercentComplete(Context context, String projectId) throws Exception {

	}
	
	/**
	 * Determines whether no later revision of the document is contained in the list.
	 *
	 * @param context
	 *			  ematrix Context
	 * @param doc
	 *			  DomainObject for which the info is verified
	 * @param objectList
	 *			  List containing object ids to verify against doc
	 *
	 * @return false if a later revision of doc is in objectList, true otherwise
	 * @throws Exception
	 *			   if operation fails
	 */
	private static boolean isLastConnectedRevision(Context context,
				DomainObject doc, List objectList) throws Exception {
		// Walks forward through the later revisions of doc and returns false as soon as one of
		// them is in objectList. For example, with revisions A and B of one document both
		// connected, A gets false and is connected as it is, while B gets true and is copied.
		boolean result = false;
		// need to check by comparing it's next version to the objectIds
		if (doc.isLastRevision(context)) {
			result = true;
		} else {
			String versionId = "";
			DomainObject workingDoc = null;
			workingDoc = doc;
			ArrayList versionIds = new ArrayList();
			while (!workingDoc.isLastRevision(context)) {
				versionId = workingDoc.getNextRevision(context).getObjectId();
				workingDoc = DomainObject.newInstance(context, versionId);
				versionIds.add(workingDoc.getObjectId());
			}
			int index = 0;
			// Check against the objectId list passed in.
			// if anyone of them is connected, return false
			for (index = 0; index < versionIds.size(); index++) {
				if (objectList.contains((String) versionIds.get(index))) {
					return false;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing.
	 */
	public void cloneURLs(Context context, Object taskListURLs, String targetTaskId) throws Exception {
	}

	public void cloneClassifiedItems(Context context, Object taskClassifiedItems, String targetTaskId) throws Exception {
		if (taskClassifiedItems != null && UIUtil.isNotNullAndNotEmpty(targetTaskId)) {
			try {
				ContextUtil.pushContext(context);
				StringList taskClassifiedList = new StringList();
				// Check if the instance is list or string
				if (taskClassifiedItems instanceof String) {
					taskClassifiedList.add(taskClassifiedItems.toString());
				} else if (taskClassifiedItems instanceof StringList) {
					taskClassifiedList.addAll((StringList) taskClassifiedItems);
				}
				for (int i = 0, size = taskClassifiedList.size(); i < size; i++) {
					String classifiedItemId = (String) taskClassifiedList.get(i);
					if (UIUtil.isNotNullAndNotEmpty(classifiedItemId))
						DomainRelationship.connect(context, classifiedItemId, DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM, targetTaskId, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ContextUtil.popContext(context);
			}
		}
	}

	/**
	 * To get the parent Project of the given Object.
	 *
	 * @param context
	 *			  ematrix Context
	 * @param object
	 *			  Object for which the Project is to be verified
	 * @return String - ID of Project
	 * @throws FrameworkException
	 *			   class related exception
	 */
	public static String getParentProject(Context context, DomainObject object) throws FrameworkException {
		StringList selectables = new StringList(2);
		selectables.add(DomainConstants.SELECT_ID);
		selectables.add(DomainConstants.SELECT_NAME);
		selectables.add(DomainConstants.SELECT_TYPE);

		String currentObjectType = object.getInfo(context, DomainConstants.SELECT_TYPE);
		object.getInfo(context, DomainConstants.SELECT_ID);
		String parentObjectId = null;
		// currentObjectType is always Task after this, so the climb always starts with the
		// object's parents, even when the object itself is a Project Space.
		if (!currentObjectType.equals(DomainConstants.TYPE_TASK)) {
			currentObjectType = DomainConstants.TYPE_TASK;
		}

		MapList parentList = object.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, // relationship
																										// pattern
				"*", // object pattern
				selectables, // object selects
				null, // relationship selects
				true, // to direction
				false, // from direction
				(short) 1, // recursion level
				null, // object where clause
				null);
		try {
			// Climbs to the first Subtask parent one level at a time until a Project Space kind or
			// no parent is found. The id of the last parent reached is returned, and null when the
			// object has no parent.
			while (!mxType.isOfParentType(context, currentObjectType, DomainConstants.TYPE_PROJECT_SPACE) && parentList.size() > 0) {
				if (parentList.size() > 0) {
					Map parentObjMap = (Map) parentList.get(0);
					currentObjectType = (String) parentObjMap.get(DomainConstants.SELECT_TYPE);
					parentObjectId = (String) parentObjMap.get(DomainConstants.SELECT_ID);
					// Re-points the object passed in, so after the call it refers to the last
					// parent reached.
					object.setId(parentObjectId);
					parentList = object.getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBTASK, // relationship
																											// pattern
							"*", // object pattern
							selectables, // object selects
							null, // relationship selects
							true, // to direction
							false, // from direction
							(short) 1, // recursion level
							null, // object where clause
							null);
				}
			}
			return parentObjectId;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

	}
	/**
	 * Checks whether ePM suite is installed
	 * @param context
	 *			  The ematrix context of the request.
	 * @return true if the suite is registered
	 * @throws Exception
	 *			   if operation fails.
	 */
	public static boolean isEPMInstalled(Context context) throws Exception {
		boolean isEPMInstalled = false;
		// Only a cached true short-circuits; a cached false is checked again on every call and
		// stored again.
		Boolean isInst = (Boolean) CacheUtil.getCacheObject(context, "common.ProjectManagement_isEPMInstalled");
		if (isInst != null) {
			isEPMInstalled = isInst.booleanValue();
		}
		if (isEPMInstalled) {
			return isEPMInstalled;
		}
		isEPMInstalled = FrameworkUtil.isSuiteRegistered(context, "appVersionEnterpriseProjectManagement", false, null, null);
		CacheUtil.setCacheObject(context, "common.ProjectManagement_isEPMInstalled", new Boolean(isEPMInstalled));
		return isEPMInstalled;
	}

	/**
	 * Interested listeners to this
	 */
	private static Vector _eventListenerList = new Vector();

	/**
	 * Add an listener to this object
	 *
	 * @param listener
	 *			  The <code>EventListener</code> that will be triggered upon
	 *			  an event
	 */
	@Override
	public void addEventListener(EventListener listener) {
		// The listener list is static, so a listener registered through one instance is notified
		// by every ProjectManagement.
		_eventListenerList.add(listener);
	}

	/**
	 * Remove an listener to this object
	 *
	 * @param listener
	 *			  The <code>EventListener</code> that will be triggered upon
	 *			  an event
	 */
	@Override
	public void removeEventListener(EventListener listener) {
		_eventListenerList.remove(listener);
	}

	/**
	 * Notify interested listeners of the event
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param eventType
	 *			  The type of event
	 * @param eventData
	 *			  A <code>Map</code> that may contain arbitrary data for the
	 *			  listener
	 * @throws MatrixException
	 *			   if operation fails.
	 */
	@Override
	public void notifyEventListeners(Context context, int eventType, Map eventData) throws MatrixException {
		// Listeners run in registration order; an exception from one stops the rest and reaches
		// the caller. The clone methods notify this static list.
		for (int i = 0; i < _eventListenerList.size(); i++) {
			((EventListener) _eventListenerList.get(i)).onEvent(context, eventType, eventData);
		}
	}
	/**
	 * Add an listener to the listeners cached for the context
	 *
	 * @param listener
	 *			  The <code>EventListener</code> that will be registered
	 *			  upon
	 * @param context
	 *			  The ematrix context of the request.
	 * @throws FrameworkException
	 *			   if operation fails.
	 */
	public void addEventListener(Context context, EventListener listener) throws FrameworkException {
		// The per-context list lives in CacheUtil; it is created on first use and stored back
		// after each change.
		Vector _eventList = (Vector) CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
		if (_eventList == null) {
			_eventList = new Vector();
		}

		_eventList.add(listener);
		CacheUtil.setCacheObject(context, "common.ProjectManagement_eventListenerList", _eventList);
	}

	/**
	 * Remove an listener from the listeners cached for the context
	 *
	 * @param listener
	 *			  The <code>EventListener</code> that will be de-registered
	 * @param context
	 *			  The ematrix context of the request.
	 * @throws FrameworkException
	 *			   if operation fails.
	 */
	public void removeEventListener(Context context, EventListener listener) throws FrameworkException {
		Vector _eventList = (Vector) CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");

		if (_eventList != null) {
			_eventList.remove(listener);

			CacheUtil.setCacheObject(context, "common.ProjectManagement_eventListenerList", _eventList);
		}
	}

	/**
	 * Notify the listeners cached for the context of the event.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param eventType
	 *			  The type of event
	 * @param eventData
	 *			  A <code>Map</code> that may contain arbitrary data for the
	 *			  listener
	 * @param businessObjectType
	 *			  Not used.
	 * @throws MatrixException
	 *			   if operation fails.
	 */
	public void notifyEventListeners(Context context, int eventType, Map eventData, String businessObjectType) throws MatrixException {
		Vector _eventList = (Vector) CacheUtil.getCacheObject(context, "common.ProjectManagement_eventListenerList");
		if (_eventList != null) {
			for (int i = 0; i < _eventList.size(); i++) {
				((EventListener) _eventList.get(i)).onEvent(context, eventType, eventData);
			}
		}

	}

	public void cloneStructure(Context context, TaskHolder target, Map answers, Map jumpHash, boolean renameTasks, Map jumpHolder, boolean cloneAssignees, ContentReplicateOptions deliverablesOption) throws Exception {
		// keepConstraints and createFlag are false here.
		cloneStructure(context, target, answers, jumpHash, renameTasks, jumpHolder, cloneAssignees, false, false, deliverablesOption);
	}

	public void cloneStructure(Context context, TaskHolder target, Map answers, Map jumpHash, boolean renameTasks, Map jumpHolder, boolean cloneAssignees, boolean keepConstraints, boolean createFlag, ContentReplicateOptions deliverablesOption) throws Exception {
		cloneStructure(context, target, answers, jumpHash, renameTasks, jumpHolder, cloneAssignees, keepConstraints, createFlag, deliverablesOption, true);
	}

	public void cloneStructure(Context context, TaskHolder target, Map answers, Map jumpHash, boolean renameTasks, Map jumpHolder, boolean cloneAssignees, boolean keepConstraints, boolean createFlag, ContentReplicateOptions deliverablesOption, boolean defaultExpand) throws Exception {
		// Reference documents are not replicated through this overload.
		cloneStructure(context, target, answers, jumpHash, renameTasks, jumpHolder, cloneAssignees, keepConstraints, createFlag, deliverablesOption, ContentReplicateOptions.IGNORE, true);
	}

	/**
	 * Clone the entire task tree of this object to the target.
	 *
	 * @param context
	 *			  The eMatrix <code>Context</code> object.
	 * @param target
	 *			  The TaskHolder to receive the cloned structure.
	 * @param answers
	 *			  The answers to the questions a user has answered. Can be
	 *			  <code>null</code>.
	 * @param jumpHash
	 *			  A map receiving the cloned tasks keyed by the original task id.
	 * @param renameTasks
	 *			  true to give the cloned tasks a new name.
	 * @param jumpHolder
	 *			  Not used.
	 * @param cloneAssignees
	 *			  true to clone the assignees of the tasks.
	 * @param keepConstraints
	 *			  true to keep the task constraint date and type.
	 * @param createFlag
	 *			  passed on to the task creation.
	 * @param deliverablesOption
	 *			  How the task deliverables are replicated.
	 * @param referenceDocumentsOption
	 *			  How the reference documents are replicated.
	 * @param defaultExpand
	 *			  false to pass the flag on to the task expansion.
	 * @throws Exception
	 *			   if operation fails
	 */
	public void cloneStructure(Context context, TaskHolder target, Map answers, Map jumpHash, boolean renameTasks, Map jumpHolder, boolean cloneAssignees, boolean keepConstraints, boolean createFlag, ContentReplicateOptions deliverablesOption, ContentReplicateOptions referenceDocumentsOption, boolean defaultExpand) throws Exception {
		String selectEstDurationInputUnit = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
		String relCalendar = PropertyUtil.getSchemaProperty(context, "relationship_Calendar");
		boolean isKeywordInstalled = false;

		StringList busSelectList = new StringList(10);
		busSelectList.add(SELECT_ID);
		busSelectList.add(SELECT_PHYSICALID);
		busSelectList.add(SELECT_TYPE);
		busSelectList.add(SELECT_NAME);
		busSelectList.add(SELECT_POLICY);
		busSelectList.add(SELECT_DESCRIPTION);
		busSelectList.add(selectEstDurationInputUnit);
		busSelectList.add(SELECT_PREDECESSOR_IDS);
		busSelectList.add(SELECT_PREDECESSOR_TYPES);
		busSelectList.add(SELECT_PREDECESSOR_DURATION_KEYWORD);
		busSelectList.add(SELECT_DELIVERABLE_IDS);
		busSelectList.add(SELECT_REFERENCE_DOC_IDS);
		busSelectList.add(SELECT_REFERENCE_DOC_HAS_FILE);
		busSelectList.add(REFERENCE_DOC_SELECT_IS_VERSION_OBJECT);
		boolean isEPMInstalled = ProjectManagement.isEPMInstalled(context);
		if (isEPMInstalled) {
			busSelectList.add(SELECT_DELIVERABLE_URLS);
			busSelectList.add(SELECT_DELIVERABLE_RELIDS);
		}
		busSelectList.add(SELECT_DELIVERABLE_HAS_FILE);
		busSelectList.add(SELECT_PREDECESSOR_LAG_TIMES);
		busSelectList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
		busSelectList.add("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
		busSelectList.add("from[" + relCalendar + "].to.id");
		busSelectList.add("to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "].from.id");
		busSelectList.add("from[" + RELATIONSHIP_CHECKLIST + "]");
		if (answers != null) {
			busSelectList.add(SELECT_TASK_TRANSFER);
			busSelectList.add(SELECT_QUESTION_ID);
		}
		busSelectList.add(SELECT_SIMULIA_PROCESS_AND_TEMPLATE_IDS);

		StringList taskWeightageList = new StringList(1);
		taskWeightageList.add(SELECT_TASKWEIGHTAGE);

		boolean ispushed = false;
		MapList allTasks;
		try {
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
			ispushed = true;
			// With defaultExpand true the standard expansion is used; false is passed on to the
			// expansion.
			if (defaultExpand) {
				allTasks = Task.getTasks(context, this, 0, busSelectList, taskWeightageList, false, false);
			} else {
				allTasks = Task.getTasks(context, this, 0, busSelectList, taskWeightageList, false, false, defaultExpand);
			}
		} finally {
			if (ispushed) {
				ContextUtil.popContext(context);
			}
		}

		String constraintType = "";
		String scheduleFrom = "As Soon As Possible";
		if (this.isKindOf(context, DomainConstants.TYPE_TASK)) {
			DomainObject template = DomainObject.newInstance(context, this.getInfo(context, SELECT_PROJECT_ID_FROM_TASK));
			constraintType = template.getInfo(context, DomainConstants.SELECT_DEFAULT_CONSTRAINT_TYPE);
			if ("Project Start Date".equalsIgnoreCase(template.getInfo(context, getAttributeSelect(TaskDateRollup.ATTRIBUTE_SCHEDULE_FROM)))) {
				scheduleFrom = "As Soon As Possible";
			} else {
				scheduleFrom = "As Late As Possible";
			}
			if (constraintType == null || "".equals(constraintType)) {
				constraintType = scheduleFrom;
			}
		}

		String strAttrScheduleFrom = PropertyUtil.getSchemaProperty(context, "attribute_ScheduleFrom");
		DomainObject bus = (DomainObject) target;
		StringList constraintStrList = new StringList(3);
		constraintStrList.add(ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE);
		constraintStrList.add("attribute[" + DomainObject.ATTRIBUTE_CONSTRAINT_DATE + "]");
		constraintStrList.add("attribute[" + strAttrScheduleFrom + "]");
		Map taskMap = bus.getInfo(context, constraintStrList);
		String templateDefaultConstType = (String) taskMap.get(ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE);

		// A Default Constraint Type of As Soon As Possible or As Late As Possible read from the
		// target replaces the project-based value. It matters only while constraintType is still
		// empty, that is when this object is not a Task or its project has no default.
		if ("As Soon As Possible".equalsIgnoreCase(templateDefaultConstType)) {
			scheduleFrom = "As Soon As Possible";
		} else if ("As Late As Possible".equalsIgnoreCase(templateDefaultConstType)) {
			scheduleFrom = "As Late As Possible";
		}
		if (constraintType == null || "".equals(constraintType)) {
			constraintType = scheduleFrom;
		}

		Map m = new HashMap();
		StringList objectSelects = new StringList();
		if (isEPMInstalled) {
			if (bus.getType(context).equals(DomainConstants.TYPE_TASK)) {
				objectSelects.add(SELECT_PROJECT_ID_FROM_TASK);
				objectSelects.add(SELECT_PROJECT_NAME_FROM_TASK);
				objectSelects.add(SELECT_PROJECT_TYPE_FROM_TASK);

				Map projectInfo = bus.getInfo(context, objectSelects);
				m.put(SELECT_ID, projectInfo.get(SELECT_PROJECT_ID_FROM_TASK));
				m.put(SELECT_NAME, projectInfo.get(SELECT_PROJECT_NAME_FROM_TASK));
				m.put(SELECT_TYPE, projectInfo.get(SELECT_PROJECT_TYPE_FROM_TASK));
			} else {
				objectSelects.add(SELECT_ID);
				objectSelects.add(SELECT_NAME);
				m = bus.getInfo(context, objectSelects);
			}
		}
		String constraintDate = (String) taskMap.get("attribute[" + DomainObject.ATTRIBUTE_CONSTRAINT_DATE + "]");

		// The cloned parents by level, the target is the root
		Map preCloneMap = new HashMap(1);
		boolean isDeliverableValid = true;
		String deliTaskId = "";
		String url = "";
		preCloneMap.put("0", bus);
		if (jumpHash == null) {
			jumpHash = new HashMap();
		}
		// Check that the URLs of the IC deliverables can be resolved
		if (isEPMInstalled) {
			ListIterator vItr = allTasks.listIterator();
			while (vItr.hasNext()) {
				Map tempMap = (Map) vItr.next();

				Object obj1 = tempMap.get(SELECT_DELIVERABLE_IDS);
				Object objURLs1 = tempMap.get(SELECT_DELIVERABLE_URLS);

				ICDocument doc = new ICDocument();
				if (obj1 instanceof StringList) {
					StringItr listItr1 = new StringItr((StringList) obj1);
					StringItr listURLs1 = new StringItr((StringList) objURLs1);

					while (listItr1.next() && listURLs1.next()) {
						if (listItr1.obj() == null || "null".equals(listItr1.obj()) || "".equals(listItr1.obj())) {
						} else {
							deliTaskId = (String) listItr1.obj();
							url = (String) listURLs1.obj();
						}
						doc.setId(deliTaskId);
						if ((doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) && 
								!(bus.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || (bus.getType(context).equals(DomainConstants.TYPE_TASK) && m.get(SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)))) {
							url = doc.resolveURL(context, url, (String) m.get(SELECT_ID));
							if (url == null || "null".equals(url) || "".equals(url)) {
								isDeliverableValid = false;
								break;
							}
						}
					}
					if (!isDeliverableValid) {
						break;
					}
				} else if (obj1 instanceof String) {
					if (obj1 == null || "null".equals(obj1) || "".equals(obj1)) {
					} else {
						deliTaskId = (String) obj1;
						url = (String) objURLs1;
					}
					doc.setId(deliTaskId);
					if ((doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context,DomainConstants.TYPE_IC_FOLDER)) && 
							!(bus.getType(context).equals(DomainConstants.TYPE_PROJECT_TEMPLATE) || (bus.getType(context).equals(DomainConstants.TYPE_TASK) && m.get(SELECT_TYPE).equals(DomainConstants.TYPE_PROJECT_TEMPLATE)))) {
						url = doc.resolveURL(context, url, (String) m.get(SELECT_ID));
						if (url == null || "null".equals(url) || "".equals(url)) {
							isDeliverableValid = false;
							break;
						}
					}
				}
			}
		}

		ListIterator cItr = allTasks.listIterator();
		HashMap URLSToClone = new HashMap();
		String sourceTaskId = "";
		String targetTaskId = "";
		String vplmTaskType = PropertyUtil.getSchemaProperty(context, "type_VPLMTask");
		// cache of the multi value flag per attribute
		Map multiValCache = new HashMap();
		List typeList = ((ProjectManagement) target).getTypeList(context);
		while (cItr.hasNext()) {
			Map tempMap = (Map) cItr.next();
			String level = (String) tempMap.get("level");
			DomainObject parent = (DomainObject) preCloneMap.get(String.valueOf(Integer.parseInt(level) - 1));
			if (parent != null && checkAnswer(tempMap, answers)) {
				String taskId = (String) tempMap.get(SELECT_ID);
				String inputUnit = (String) tempMap.get(selectEstDurationInputUnit);
				String type = (String) tempMap.get(SELECT_TYPE);
				String name = (String) tempMap.get(SELECT_NAME);
				if (renameTasks) {
					name = FrameworkUtil.autoName(context, "type_TaskManagement", null, "policy_ProjectTask", null, null, true, true);
				}
				String desc = (String) tempMap.get(SELECT_DESCRIPTION);
				String policy = (String) tempMap.get(SELECT_POLICY);
				Object taskListURLs = tempMap.get("from[" + DomainConstants.RELATIONSHIP_LINK_URL + "].to.id");
				String calendarId = (String) tempMap.get("from[" + relCalendar + "].to.id");
				Object classifiedItems = tempMap.get("to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "].from.id");
				String relCheckList = (String) tempMap.get("from[" + RELATIONSHIP_CHECKLIST + "]");
				Task task = new Task();
				task.setId(taskId);
				// Get the business interfaces
				BusinessInterfaceList busInterfaces = task.getBusinessInterfaces(context, true);
				for (int j = 0; j < busInterfaces.size(); j++) {
					BusinessInterface bI = (BusinessInterface) busInterfaces.get(j);
					if (bI.getName().equalsIgnoreCase("DPMForecast") || bI.getName().equalsIgnoreCase("DPMExpectedDate")) {
						busInterfaces.remove(bI);
						break;
					}
				}
				Map attributes = task.getAttributeMap(context, true);
				// Remove attributes
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
				attributes.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
				attributes.remove(ATTRIBUTE_PERCENT_COMPLETE);
				attributes.remove(ATTRIBUTE_FORECAST_DURATION);
				attributes.remove(ATTRIBUTE_FORECAST_START_DATE);
				attributes.remove(ATTRIBUTE_FORECAST_FINISH_DATE);
				attributes.remove(ATTRIBUTE_EXPECTED_END_DATE);
				// Without keepConstraints the clone loses its constraint date and, further down,
				// takes the fallback constraint type.
				if (!keepConstraints) {
					attributes.remove(ATTRIBUTE_TASK_CONSTRAINT_DATE);
				}
				// remove attributes color and FormatPattern
				if ("false".equalsIgnoreCase(PropertyUtil.getGlobalRPEValue(context, "CopyColorAttribute"))) {
					attributes.remove(ATTRIBUTE_COLOR);
					attributes.remove(ATTRIBUTE_FORMAT_PATTERN);
				}
				//appVersionEffectivityFramework installed check.
				if(Boolean.valueOf(FrameworkUtil.isSuiteRegistered(context,"appVersionEffectivityFramework",false,null,null))){
					//Milestone Date attribute not  copied while Task Cloning.
					String attrMilestoneDate = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
					if(attributes.containsKey(attrMilestoneDate))
						attributes.remove(attrMilestoneDate);

					//Derivation Level attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_DERIVATION_LEVEL))
						attributes.remove(DomainConstants.ATTRIBUTE_DERIVATION_LEVEL);

					//Child Node Availability Index attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX))
						attributes.remove(DomainConstants.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);

					//NodeIndex attribute not copied while Task Cloning.
					if(attributes.containsKey(DomainConstants.ATTRIBUTE_NODE_INDEX))
						attributes.remove(DomainConstants.ATTRIBUTE_NODE_INDEX);
				}	//end.
				if (!isKeywordInstalled) {
					attributes.remove(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD);
				}
				// Take out the collection attributes
				StringList busSelects = new StringList();
				Map multiValues = new HashMap();
				Set set = attributes.keySet();
				StringList multiValList = new StringList();
				// Names are collected first and removed in the later loop, so this keySet
				// iteration is not disturbed.
				for (String attrName : (Set<String>) set) {
					boolean isMultiVal;
					if (multiValCache.containsKey(attrName)) {
						isMultiVal = (Boolean) multiValCache.get(attrName);
					} else {
						AttributeType attrType = new AttributeType(attrName);
						attrType.open(context);
						isMultiVal = attrType.isMultiVal();
						multiValCache.put(attrName, isMultiVal);
					}
					if (isMultiVal) {
						multiValList.addElement(attrName);
						busSelects.add("attribute[" + attrName + "]");
					}
				}
				// All multi-value attributes of the source are fetched in one select;
				// getSelectDataList keeps every value of each, and the resulting map is written
				// after creation.
				BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) BusinessObject.getSelectBusinessObjectData(context, new String[] { taskId }, busSelects).getElement(0);
				for (int k = 0; k < multiValList.size(); k++) {
					String attrName = (String) multiValList.get(k);
					multiValues.put(attrName, objectWithSelect.getSelectDataList("attribute[" + attrName + "]"));
					attributes.remove(attrName);
				}
				// With keepConstraints the source's own constraint type is kept.
				if (!keepConstraints) {
					attributes.put(ATTRIBUTE_TASK_CONSTRAINT_TYPE, constraintType);
				}
				double denorEstDur = getDenormalizedDuration(context, Task.parseToDouble(attributes.get(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).toString()), inputUnit);
				attributes.put(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION, denorEstDur + " " + inputUnit);
				if (constraintDate != null && !"".equals(constraintDate) && !"null".equals(constraintDate)) {
					attributes.put(ATTRIBUTE_CONSTRAINT_DATE, constraintDate);
				}
				task.clear();
				if ("1".equals(level) && !typeList.contains(type)) {
					throw new Exception(new i18nNow().GetString("emxComponentsStringResource", context.getLocale().toString(), "emxComponents.Common.CannotAddObjects"));
				}
				Map taskWeightagemap = null;
				String taskWeightage = (String) tempMap.get(SELECT_TASKWEIGHTAGE);
				if (UIUtil.isNotNullAndNotEmpty(taskWeightage)) {
					taskWeightagemap = new HashMap();
					taskWeightagemap.put(ATTRIBUTE_TASKWEIGHTAGE, taskWeightage);
				}
				task.create(context, type, name, policy, parent, taskWeightagemap, attributes, desc, createFlag, null, busInterfaces, classifiedItems);
				// Runs even when multiValues is empty.
				task.setAttributeValues(context, multiValues);
				sourceTaskId = (String) tempMap.get(SELECT_ID);
				targetTaskId = task.getObjectId();
				// Check For Checklist
				if ((null != allTasks) && (allTasks.size() > 0) && ("True".equalsIgnoreCase(relCheckList))) {
					Map clonedTaskMap = new HashMap();
					clonedTaskMap.put("sourceId", sourceTaskId);
					clonedTaskMap.put("targetId", targetTaskId);
					notifyEventListeners(context, EVENT_TASK_CLONED, clonedTaskMap);
				}
				if (calendarId != null && !"".equals(calendarId.trim())) {
					task.addCalendar(context, calendarId);
				}
				// VPLM tasks get an action object
				if (type.equals(vplmTaskType)) {
					// VPLM tasks get an action object as in cloneWBS; here the CreateChildActions
					// setting is read through EnoviaResourceBundle.
					String projectType = task.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.type");
					String typeProjectTemplate = PropertyUtil.getSchemaProperty(context, "type_ProjectTemplate");
					if (!typeProjectTemplate.equals(projectType)) {
						task.getAttributeValue(context, ATTRIBUTE_VPLM_INSTANCE);
						String action = task.getAttributeValue(context, ATTRIBUTE_VPLM_ACTION_TYPE);
						// create a new Action object and connect it to the task
						String actionName = getUniqueName("");
						String newName = name + " " + actionName;
						String actionrelType = PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction");
						createAndConnect(context, action, newName, actionName, null, context.getVault().getName(), actionrelType, task, true);
						if (parent.getInfo(context, "type").equals(vplmTaskType)
								&& EnoviaResourceBundle.getProperty(context, "emxProgramCentral.VPLMMapping.CreateChildActions").equals("Y")) {
							// connect the action to the action of the parent task
							String actionreltype = PropertyUtil.getSchemaProperty(context, "relationship_VPLMAction");
							String finalcomponentid = task.getInfo(context, "from[" + actionreltype + "].to.id");
							DomainRelationship.connect(context, parent.getInfo(context, "from[" + actionreltype + "].to.id"), PropertyUtil.getSchemaProperty(context, "relationship_AFLParent"), finalcomponentid, false);
						}
					}
				}
				if (isEPMInstalled) {
					Object obj = tempMap.get(SELECT_DELIVERABLE_IDS);
					Object objURLs = tempMap.get(SELECT_DELIVERABLE_URLS);
					Object objRelId = tempMap.get(SELECT_DELIVERABLE_RELIDS);
					ICDocument doc = new ICDocument();
					StringList deliverableList = new StringList();
					String deliId = "";
					String relKey = "";
					if (obj instanceof StringList) {
						StringItr listItr = new StringItr((StringList) obj);
						StringItr listURLs = new StringItr((StringList) objURLs);
						StringItr listRelID = new StringItr((StringList) objRelId);
						while (listItr.next() && listURLs.next() && listRelID.next()) {
							if (listItr.obj() == null || "null".equals(listItr.obj()) || "".equals(listItr.obj())) {
							} else {
								deliId = (String) listItr.obj();
								relKey = (String) listRelID.obj();
							}
							doc.setId(deliId);
							if (doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) {
								if (isDeliverableValid) {
									deliverableList.add(deliId.concat("|").concat(relKey));
								} else {
									break;
								}
							}
						}
					} else if (obj instanceof String) {
						if (obj == null || "null".equals(obj) || "".equals(obj)) {
						} else {
							deliId = (String) obj;
							relKey = (String) objRelId;
						}
						doc.setId(deliId);
						if (doc.isKindOf(context, DomainConstants.TYPE_IC_DOCUMENT) || doc.isKindOf(context, DomainConstants.TYPE_IC_FOLDER)) {
							if (isDeliverableValid) {
								deliverableList.add(deliId.concat("|").concat(relKey));
							}
						}
					}
					if (!(deliverableList == null || deliverableList.size() <= 0)) {
						if (isDeliverableValid) {
							PropertyUtil.setGlobalRPEValue(context, "EXCEPTION_CLONE_MESSAGE", "true");
							doc.clone(context, deliverableList, task, m, URLSToClone);
							String strExceptionClone = PropertyUtil.getGlobalRPEValue(context, "EXCEPTION_CLONE");
							if (strExceptionClone != null && "true".equalsIgnoreCase(strExceptionClone)) {
								String exc = EnoviaResourceBundle.getProperty(context,
										"emxProgramCentralStringResource", context.getLocale(),
										"emxProgramCentral.Validate.SyncDown");
								throw new FrameworkException(exc);
							}
						} else {
							String strMessage = EnoviaResourceBundle.getProperty(context,
									"emxProgramCentralStringResource", context.getLocale(),
									"emxProgramCentral.Validate.ICURLCheck");
							throw new FrameworkException(strMessage);
						}
					} else if (!isDeliverableValid) {
						String strMessage = EnoviaResourceBundle.getProperty(context,
								"emxProgramCentralStringResource", context.getLocale(),
								"emxProgramCentral.Validate.ICURLCheck");
						throw new FrameworkException(strMessage);
					}
				}
				if (taskListURLs != null) {
					cloneURLs(context, taskListURLs, task.getObjectId());
				}
				jumpHash.put(taskId, task);
				preCloneMap.put(level, task);
				// Assignees are copied after the clone is registered; sourceTaskId and
				// targetTaskId hold this row's pair.
				if (cloneAssignees) {
					cloneTaskAssignee(context, sourceTaskId, targetTaskId);
				}
			} else {
				preCloneMap.put(level, null);
				cItr.remove();
			}
		}
		// Here simulations are connected before deliverables. The deliverables option decides
		// between copies (COPY), connections to the same objects (CONNECT_EXISTING) and nothing.
		connectSimulationProcessAndTemplate(context, allTasks, jumpHash);
		switch (deliverablesOption) {
			case COPY:
				cloneTaskDelivarables(context, allTasks, jumpHash, ispushed);
				break;
			case CONNECT_EXISTING:
				connectExistingTaskDelivarables(context, allTasks, jumpHash, RELATIONSHIP_TASK_DELIVERABLE);
				break;
			default:
				break;
		}
		if (referenceDocumentsOption.equals(ContentReplicateOptions.COPY)) {
			cloneReferenceDocumenmts(context, allTasks, jumpHash, ispushed);
		} else if (referenceDocumentsOption.equals(ContentReplicateOptions.CONNECT_EXISTING)) {
			connectExistingTaskDelivarables(context, allTasks, jumpHash, RELATIONSHIP_REFERENCE_DOCUMENT);
		}
		for (Iterator iterator = allTasks.iterator(); iterator.hasNext();) {
			Map tempMap = (Map) iterator.next();
			Object obj1 = tempMap.get(SELECT_PREDECESSOR_IDS);
			if (obj1 == null) {
				continue;
			}
			DomainObject cloned = (DomainObject) jumpHash.get((String) tempMap.get(SELECT_ID));
			if (cloned == null) {
				continue;
			}
			Object preTypes = tempMap.get(SELECT_PREDECESSOR_TYPES);
			Object obj2 = tempMap.get(SELECT_PREDECESSOR_LAG_TIMES);
			// manage the case where there is only one predecessor as a
			// String and not in a list
			List preIds;
			List preTypes1;
			List preLags;
			if (obj1 instanceof String) {
				preIds = new ArrayList(1);
				preIds.add(obj1);
				preTypes1 = new ArrayList(1);
				preTypes1.add(preTypes);
				preLags = new ArrayList(1);
				preLags.add(obj2);
			} else {
				preIds = (List) obj1;
				preTypes1 = (List) preTypes;
				preLags = (List) obj2;
			}
			for (int i = 0; i < preIds.size(); i++) {
				String _PreID = (String) preIds.get(i);
				String tempPreType = (String) preTypes1.get(i);
				String tempPreLag = (String) preLags.get(i);
				DomainObject pre = (DomainObject) jumpHash.get(_PreID);
				if (pre != null) {
					List tempList = new ArrayList();
					tempList.add(cloned.getObjectId());
					tempList.add("relationship");
					tempList.add(RELATIONSHIP_DEPENDENCY);
					tempList.add(pre.getObjectId());
					tempList.add(ATTRIBUTE_DEPENDENCY_TYPE);
					tempList.add(tempPreType);
					tempList.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
					tempList.add(tempPreLag);
					MqlUtil.mqlCommand(context, "connect bus $1 preserve $2 $3 to $4 $5 $6 $7 $8", tempList);
				}
			}
		}
		// Dates always roll up from the target after this clone, whatever its Schedule value.
		Task rootTemp = new Task();
		rootTemp.setId(((DomainObject) target).getId());
		rootTemp.rollupAndSave(context);
	}

	/**
	 * Clones or connects the deliverables of the original tasks to the cloned tasks.
	 */
	private void cloneTaskDelivarables(Context context, MapList taskList, Map clonedTasks, boolean isPushed) throws Exception {
		// One CommonDocument instance is re-pointed at each deliverable in turn.
		CommonDocument document = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
		String user = context.getUser();
		for (Iterator itr = taskList.iterator(); itr.hasNext();) {
			Map taskMap = (Map) itr.next();
			Object deliverableIds = taskMap.get(SELECT_DELIVERABLE_IDS);
			if (deliverableIds == null) {
				continue;
			}
			DomainObject cloned = (DomainObject) clonedTasks.get((String) taskMap.get(SELECT_ID));
			if (cloned == null) {
				continue;
			}
			String clonedId = cloned.getId(context);
			Task task = new Task();
			task.setId(clonedId);
			Object hasFiles = taskMap.get(SELECT_DELIVERABLE_HAS_FILE);
			List idList;
			List hasFileList;
			List isVersionList;
			// A single deliverable comes back as a String, several as lists; ids, has-file flags
			// and version flags are parallel lists read by the same index.
			if (deliverableIds instanceof String) {
				idList = new ArrayList(1);
				idList.add(deliverableIds);
				if (hasFiles instanceof String) {
					hasFileList = new ArrayList(1);
					hasFileList.add(hasFiles);
				} else {
					hasFileList = (List) hasFiles;
				}
				isVersionList = new ArrayList(1);
				isVersionList.add(taskMap.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT));
			} else {
				idList = (List) deliverableIds;
				hasFileList = (List) hasFiles;
				isVersionList = (List) taskMap.get(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
			}
			int size = idList.size();
			String[] ids = new String[size];
			idList.toArray(ids);
			StringList selects = new StringList("type");
			selects.add(DomainConstants.SELECT_KINDOF_WORKSPACE_VAULT);
			// objectData is read by index in the loop below, so its order must follow ids.
			BusinessObjectWithSelectList objectData = BusinessObject.getSelectBusinessObjectData(context, ids, selects);
			String typeDocuments = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
			// Framed with "|" on both ends so indexOf matches whole type names: a dump of "A|B"
			// becomes "|A|B|", where "|A|" is found and "|AB|" is not.
			String documentTypes = "|" + MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4",
					new String[] { "type", typeDocuments, "derivative", "|" }) + "|";
			for (int i = 0; i < size; i++) {
				String deliverableId = (String) idList.get(i);
				String hasFile = (String) hasFileList.get(i);
				String isVersion = (String) isVersionList.get(i);
				document.setId(deliverableId);
				// The existing object is connected instead of copied when it has no file and is
				// not flagged as a non-version object, when a later revision of it is also among
				// this task's deliverables, or when its type is neither DOCUMENTS nor one of its
				// derivatives. Only the remaining ones are copied.
				String deliverableType = ((BusinessObjectWithSelect) objectData.get(i)).getSelectData("type");
				// connect non document deliverables, copy documents
				if (!"TRUE".equalsIgnoreCase(hasFile) && !"FALSE".equalsIgnoreCase(isVersion)
						|| !isLastConnectedRevision(context, document, idList)
						|| !deliverableType.equalsIgnoreCase(typeDocuments) && documentTypes.indexOf("|" + deliverableType + "|") == -1) {
					// URL deliverables get a fresh URL object of their own instead of a second
					// connection to the same one.
					if (DomainConstants.TYPE_URL.equalsIgnoreCase(deliverableType)) {
						cloneURLs(context, deliverableId, (TaskHolder) cloned, DomainConstants.RELATIONSHIP_TASK_DELIVERABLE);
					} else {
						task.addDeliverable(context, deliverableId);
					}
				} else {
					try {
						// The copy is owned by the current user. A cloned object that is not a
						// DocumentHolder gets no copy.
						document.clone(context, (DocumentHolder) cloned, clonedTasks).setOwner(context, user);
					} catch (ClassCastException e) {
						// the cloned object is not a document holder
					}
				}
			}
		}
	}

	/**
	 * Creates a copy of the given URL object, using this instance, and
	 * connects it to the holder.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param urlId
	 *			  The id of the URL object to copy.
	 * @param holder
	 *			  The object to connect the copy to.
	 * @param relationship
	 *			  The relationship to connect with.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void cloneURLs(Context context, String urlId, TaskHolder holder, String relationship) throws Exception {
		DomainObject urlObject = DomainObject.newInstance(context, urlId);
		SelectList selects = new SelectList(4);
		selects.add(SELECT_NAME);
		selects.add(SELECT_DESCRIPTION);
		selects.add(SELECT_POLICY);
		selects.add("attribute[" + ATTRIBUTE_LINK_URL + "]");
		Map info = urlObject.getInfo(context, selects);
		String name = (String) info.get(SELECT_NAME);
		String policy = (String) info.get(SELECT_POLICY);
		String linkUrl = (String) info.get("attribute[" + ATTRIBUTE_LINK_URL + "]");
		String description = (String) info.get(SELECT_DESCRIPTION);
		DomainObject holderObject = (DomainObject) holder;
		try {
			String defaultVault = getDefaultVault(context, holderObject);
			String uniqueName = getUniqueName("");
			// Fallback name from the last five characters of the unique name; for example a unique
			// name ending in 12345 gives "URL-12345". It needs at least five characters.
			if (name == null || name.equals("")) {
				name = "URL-" + uniqueName.substring(uniqueName.length() - 5);
			}
			// create re-points this instance at the new URL object, so getObjectId() in the
			// connect below returns the copy. The unique name serves as its revision.
			create(context, TYPE_URL, name, uniqueName, policy, defaultVault);
			setAttributeValue(context, ATTRIBUTE_LINK_URL, linkUrl);
			setDescription(context, description);
			// The connection is made under a pushed context that is popped in finally.
			ContextUtil.pushContext(context);
			try {
				DomainRelationship.connect(context, holderObject, relationship, true, new String[] { getObjectId() }, true);
			} finally {
				ContextUtil.popContext(context);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Clones or connects the reference documents of the original tasks to the cloned tasks.
	 */
	private void cloneReferenceDocumenmts(Context context, MapList taskList, Map clonedTasks, boolean isPushed) throws Exception {
		CommonDocument document = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
		String user = context.getUser();
		for (Iterator itr = taskList.iterator(); itr.hasNext();) {
			Map taskMap = (Map) itr.next();
			Object documentIds = taskMap.get(SELECT_REFERENCE_DOC_IDS);
			if (documentIds == null) {
				continue;
			}
			DomainObject cloned = (DomainObject) clonedTasks.get((String) taskMap.get(SELECT_ID));
			if (cloned == null) {
				continue;
			}
			String clonedId = cloned.getId(context);
			Task task = new Task();
			task.setId(clonedId);
			Object hasFiles = taskMap.get(SELECT_REFERENCE_DOC_HAS_FILE);
			List idList;
			List hasFileList;
			List isVersionList;
			if (documentIds instanceof String) {
				idList = new ArrayList(1);
				idList.add(documentIds);
				if (hasFiles instanceof String) {
					hasFileList = new ArrayList(1);
					hasFileList.add(hasFiles);
				} else {
					hasFileList = (List) hasFiles;
				}
				isVersionList = new ArrayList(1);
				isVersionList.add(taskMap.get(REFERENCE_DOC_SELECT_IS_VERSION_OBJECT));
			} else {
				idList = (List) documentIds;
				hasFileList = (List) hasFiles;
				isVersionList = (List) taskMap.get(REFERENCE_DOC_SELECT_IS_VERSION_OBJECT);
			}
			int size = idList.size();
			String[] ids = new String[size];
			idList.toArray(ids);
			StringList selects = new StringList("type");
			selects.add(DomainConstants.SELECT_KINDOF_WORKSPACE_VAULT);
			BusinessObjectWithSelectList objectData = BusinessObject.getSelectBusinessObjectData(context, ids, selects);
			String typeDocuments = PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS");
			String documentTypes = "|" + MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4",
					new String[] { "type", typeDocuments, "derivative", "|" }) + "|";
			for (int i = 0; i < size; i++) {
				String documentId = (String) idList.get(i);
				String hasFile = (String) hasFileList.get(i);
				String isVersion = (String) isVersionList.get(i);
				document.setId(documentId);
				// objectData is read by index, so its order must follow ids.
				String documentType = ((BusinessObjectWithSelect) objectData.get(i)).getSelectData("type");
				// connect non document references, copy documents
				if (!"TRUE".equalsIgnoreCase(hasFile) && !"FALSE".equalsIgnoreCase(isVersion)
						|| !isLastConnectedRevision(context, document, idList)
						|| !documentType.equalsIgnoreCase(typeDocuments) && documentTypes.indexOf("|" + documentType + "|") == -1) {
					if (DomainConstants.TYPE_URL.equalsIgnoreCase(documentType)) {
						cloneURLs(context, documentId, (TaskHolder) cloned, DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT);
					} else {
						task.addDeliverable(context, documentId, RELATIONSHIP_REFERENCE_DOCUMENT);
					}
				} else if (cloned instanceof DocumentHolder) {
					// Same choice as for deliverables; a cloned object that is not a
					// DocumentHolder gets no copy.
					document.clone(context, (DocumentHolder) cloned, clonedTasks, RELATIONSHIP_REFERENCE_DOCUMENT)
							.setOwner(context, user);
				}
			}
		}
	}

	/**
	 * Connects the existing deliverables or reference documents of the
	 * original tasks to the cloned tasks.
	 */
	private void connectExistingTaskDelivarables(Context context, MapList taskList, Map clonedTasks, String relationship)
			throws MatrixException {
		for (Iterator itr = taskList.iterator(); itr.hasNext();) {
			Map taskMap = (Map) itr.next();
			DomainObject cloned = (DomainObject) clonedTasks.get((String) taskMap.get(SELECT_ID));
			if (cloned == null) {
				continue;
			}
			String clonedId = cloned.getId(context);
			// Task Deliverable reads the deliverable ids; any other relationship reads the
			// reference document ids.
			String selectIds = SELECT_DELIVERABLE_IDS;
			if (!RELATIONSHIP_TASK_DELIVERABLE.equalsIgnoreCase(relationship)) {
				selectIds = SELECT_REFERENCE_DOC_IDS;
			}
			Object ids = taskMap.get(selectIds);
			if (ids == null) {
				continue;
			}
			List idList;
			if (ids instanceof String) {
				idList = new ArrayList(1);
				idList.add(ids);
			} else {
				idList = (List) ids;
			}
			if (idList != null) {
				String[] idArray = new String[idList.size()];
				idList.toArray(idArray);
				Task task = new Task();
				task.setId(clonedId);
				for (String documentId : idArray) {
					// Empty ids are skipped; each remaining object is connected as it is, with no
					// copy.
					if (documentId != null && !"".equals(documentId)) {
						task.addDeliverable(context, documentId, relationship);
					}
				}
			}
		}
	}

	/**
	 * Connects the assignees of the source task to the target task.
	 */
	private void cloneTaskAssignee(Context context, String sourceTaskId, String targetTaskId) throws Exception {
		MapList assignees = getTaskAssignee(context, sourceTaskId);
		Map relAttributes = new HashMap();
		DomainObject targetTask = DomainObject.newInstance(context, targetTaskId);
		// Whether the target is an experiment task follows from the type of its project.
		String isExperimentTask = targetTask.getInfo(context, SELECT_IS_EXPERIMENT_TASK);
		for (int i = 0; i < assignees.size(); i++) {
			Map assignee = (Map) assignees.get(i);
			String personId = (String) assignee.get(SELECT_ID);
			String percentAllocation = (String) assignee.get(SELECT_PERCENT_ALLOCATION);
			String assignedDate = (String) assignee.get(SELECT_ASSIGNED_DATE);
			String assigneeRole = (String) assignee.get(SELECT_ASSIGNEE_ROLE);
			// relAttributes is reused for every assignee, and each pass overwrites the same keys.
			// Experiment assignments get only Percent Allocation over Assigned Experiment Tasks;
			// all others also get Assigned Date and Assignee Role over Assigned Tasks.
			relAttributes.put(ATTRIBUTE_PERCENT_ALLOCATION, percentAllocation);
			if (relAttributes != null) {
				DomainObject person = DomainObject.newInstance(context, personId);
				if ("true".equalsIgnoreCase(isExperimentTask)) {
					DomainRelationship.connect(context, person, RELATIONSHIP_ASSIGNED_EXPERIMENT_TASKS, targetTask)
							.setAttributeValues(context, relAttributes);
				} else {
					relAttributes.put(ATTRIBUTE_ASSIGNED_DATE, assignedDate);
					relAttributes.put(ATTRIBUTE_ASSIGNEE_ROLE, assigneeRole);
					DomainRelationship.connect(context, person, DomainConstants.RELATIONSHIP_ASSIGNED_TASKS, targetTask)
							.setAttributeValues(context, relAttributes);
				}
			}
		}
	}

	/**
	 * Returns the assignees of the task with their assignment attributes.
	 */
	private MapList getTaskAssignee(Context context, String taskId) throws Exception {
		StringList busSelects = new StringList(2);
		busSelects.add(SELECT_ID);
		busSelects.add(SELECT_NAME);
		StringList relSelects = new StringList(4);
		relSelects.add("id[connection]");
		relSelects.add(SELECT_PERCENT_ALLOCATION);
		relSelects.add(SELECT_ASSIGNED_DATE);
		relSelects.add(SELECT_ASSIGNEE_ROLE);
		Task task = new Task();
		task.setId(taskId);
		MapList assignees;
		// Assignees of experiment tasks come from Assigned Experiment Tasks, all others from the
		// default assignment relationship.
		if ("true".equalsIgnoreCase(task.getInfo(context, SELECT_IS_EXPERIMENT_TASK))) {
			assignees = task.getAssignees(context, busSelects, relSelects, null, RELATIONSHIP_ASSIGNED_EXPERIMENT_TASKS);
		} else {
			assignees = task.getAssignees(context, busSelects, relSelects, null);
		}
		return assignees;
	}

	/**
	 * Creates copies of the given URL objects, using this instance, and
	 * connects them to the holder.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param urlIds
	 *			  The ids of the URL objects to copy.
	 * @param holder
	 *			  The object to connect the copies to.
	 * @param relationship
	 *			  The relationship to connect with.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void cloneUrlsForPT(Context context, StringList urlIds, TaskHolder holder, String relationship) throws Exception {
		DomainObject holderObject = (DomainObject) holder;
		String defaultVault = getDefaultVault(context, holderObject);
		String[] ids = new String[urlIds.size()];
		urlIds.toArray(ids);
		StringList selects = new StringList();
		selects.add(SELECT_NAME);
		selects.add(SELECT_POLICY);
		selects.add(SELECT_DESCRIPTION);
		selects.add("attribute[" + DomainConstants.ATTRIBUTE_LINK_URL + "]");
		// All URL objects are read in one call. Each pass re-points this instance at the copy it
		// creates.
		MapList urlInfoList = FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, ids, selects));
		int size = urlInfoList.size();
		int i = 0;
		while (i < size) {
			Map urlInfo = (Map) urlInfoList.get(i);
			String name = (String) urlInfo.get(SELECT_NAME);
			String policy = (String) urlInfo.get(SELECT_POLICY);
			String description = (String) urlInfo.get(SELECT_DESCRIPTION);
			String linkUrl = (String) urlInfo.get("attribute[" + DomainConstants.ATTRIBUTE_LINK_URL + "]");
			String uniqueName = getUniqueName("");
			try {
				if (name == null || name.equals("")) {
					name = "URL-" + uniqueName.substring(uniqueName.length() - 5);
				}
				create(context, TYPE_URL, name, uniqueName, policy, defaultVault);
				setAttributeValue(context, ATTRIBUTE_LINK_URL, linkUrl);
				setDescription(context, description);
				ContextUtil.pushContext(context);
				try {
					DomainRelationship.connect(context, holderObject, relationship, true, new String[] { getObjectId() }, true);
				} finally {
					ContextUtil.popContext(context);
				}
				// i advances only after a copy is made and connected; the first failure ends the
				// loop as a FrameworkException.
				i++;
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}
	}

	/**
	 * Copies the business interfaces, the interface attributes, the color
	 * and format attributes and the requirement and review flags of the
	 * source tasks to their cloned tasks.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param sourceTaskIds
	 *			  The ids of the source tasks.
	 * @param clonedTasks
	 *			  The cloned tasks keyed by the source task id.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void addInterfacesColorAndMandatoryFlagToTaskList(Context context, String[] sourceTaskIds, Map clonedTasks) throws Exception {
		StringList selects = new StringList(2);
		// Color and format pattern are selected only when the CopyColorAttribute RPE is "true".
		if ("true".equalsIgnoreCase(PropertyUtil.getGlobalRPEValue(context, "CopyColorAttribute"))) {
			selects.add("attribute[" + ATTRIBUTE_COLOR + "]");
			selects.add("attribute[" + ATTRIBUTE_FORMAT_PATTERN + "]");
		}
		selects.add("attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]");
		selects.add("attribute[" + ATTRIBUTE_NEEDSREVIEW + "]");
		try {
			int length = sourceTaskIds.length;
			// Interface attribute names from all source tasks go into one set, so a single select
			// covers every task.
			Set interfaceAttributes = new HashSet();
			for (int i = 0; i < length; i++) {
				String sourceTaskId = sourceTaskIds[i];
				Task sourceTask = new Task();
				sourceTask.setId(sourceTaskId);
				BusinessInterfaceList busInterfaces = sourceTask.getBusinessInterfaces(context);
				// clonedTasks must hold a clone for every source id.
				Task clonedTask = (Task) clonedTasks.get(sourceTaskId);
				if (busInterfaces != null) {
					int size = busInterfaces.size();
					BusinessInterfaceList clonedInterfaces = clonedTask.getBusinessInterfaces(context, true);
					for (int j = 0; j < size; j++) {
						BusinessInterface bI = (BusinessInterface) busInterfaces.get(j);
						AttributeTypeList attributeTypes = bI.getAttributeTypes(context);
						if (attributeTypes != null) {
							for (int k = 0; k < attributeTypes.size(); k++) {
								interfaceAttributes.add(((AttributeType) attributeTypes.get(k)).getName());
							}
						}
						if (!clonedInterfaces.contains(bI)) {
							clonedTask.addBusinessInterface(context, bI);
						}
					}
				}
			}
			Iterator itr = interfaceAttributes.iterator();
			while (itr.hasNext()) {
				selects.add("attribute[" + (String) itr.next() + "]");
			}
			// Element i of the result belongs to sourceTaskIds[i].
			BusinessObjectWithSelectList objectData = BusinessObject.getSelectBusinessObjectData(context, sourceTaskIds, selects);
			for (int i = 0; i < length; i++) {
				Map attributes = new HashMap();
				BusinessObjectWithSelect element = (BusinessObjectWithSelect) objectData.getElement(i);
				String color = element.getSelectData("attribute[" + ATTRIBUTE_COLOR + "]");
				String formatPattern = element.getSelectData("attribute[" + ATTRIBUTE_FORMAT_PATTERN + "]");
				String taskRequirement = element.getSelectData("attribute[" + ATTRIBUTE_TASK_REQUIREMENT + "]");
				String needsReview = element.getSelectData("attribute[" + ATTRIBUTE_NEEDSREVIEW + "]");
				// Empty values are skipped so the clone keeps its own.
				if (!color.isEmpty()) {
					attributes.put(ATTRIBUTE_COLOR, color);
				}
				// Task Requirement is copied only when Mandatory, and Needs Review only when Yes.
				if (!taskRequirement.isEmpty() && "Mandatory".equalsIgnoreCase(taskRequirement)) {
					attributes.put(ATTRIBUTE_TASK_REQUIREMENT, taskRequirement);
				}
				if (!needsReview.isEmpty() && "Yes".equalsIgnoreCase(needsReview)) {
					attributes.put(ATTRIBUTE_NEEDSREVIEW, needsReview);
				}
				if (!formatPattern.isEmpty()) {
					attributes.put(ATTRIBUTE_FORMAT_PATTERN, formatPattern);
				}
				for (String attrName : (Set<String>) interfaceAttributes) {
					String attrValue = element.getSelectData("attribute[" + attrName + "]");
					if (!attrValue.isEmpty()) {
						attributes.put(attrName, attrValue);
					}
				}
				Task clonedTask = (Task) clonedTasks.get(sourceTaskIds[i]);
				if (attributes.size() != 0) {
					clonedTask.setAttributeValues(context, attributes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

    public void cloneTaskDeliverablesandReferenceDocuments(Context context, MapList list, Map jumpHash, boolean copyTaskDeliverables, ContentReplicateOptions endResult) throws Exception
    {
        // Failures are printed and not rethrown, so the caller cannot tell whether the copy was
        // complete.
        try {
            cloneTaskDelivarables(context, list, jumpHash, copyTaskDeliverables);

            if (endResult.equals(ContentReplicateOptions.COPY)) {
            	cloneReferenceDocumenmts(context, list, jumpHash, copyTaskDeliverables);

            } else if (endResult.equals(ContentReplicateOptions.CONNECT_EXISTING)) {
                connectExistingTaskDelivarables(context, list, jumpHash, RELATIONSHIP_REFERENCE_DOCUMENT);
            }
        }
        catch (Exception ex) {
           ex.printStackTrace();
        }
    }

	/**
	 * Connects the cloned tasks to the simulations referenced by their
	 * original tasks.
	 *
	 * @param context
	 *			  The ematrix context of the request.
	 * @param taskList
	 *			  The original tasks.
	 * @param clonedTasks
	 *			  The cloned tasks keyed by the original task id.
	 * @throws Exception
	 *			   if operation fails.
	 */
	public void connectSimulationProcessAndTemplate(Context context, MapList taskList, Map clonedTasks) throws Exception {
		try {
			// A null or empty list does nothing. Tasks without a clone and empty ids are skipped,
			// and any failure is only printed.
			if (taskList != null && taskList.size() > 0) {
				if (clonedTasks == null) {
					clonedTasks = new HashMap();
				}
				Iterator itr = taskList.iterator();
				while (itr.hasNext()) {
					Map taskMap = (Map) itr.next();
					Task task = (Task) clonedTasks.get((String) taskMap.get(SELECT_ID));
					if (task == null) {
						continue;
					}
					Object simulationIds = taskMap.get(SELECT_SIMULIA_PROCESS_AND_TEMPLATE_IDS);
					if (simulationIds == null) {
						continue;
					}
					List simulationList;
					if (simulationIds instanceof String) {
						simulationList = new ArrayList(1);
						simulationList.add(simulationIds);
					} else {
						simulationList = (List) simulationIds;
					}
					int size = simulationList.size();
					for (int i = 0; i < size; i++) {
						String simulationId = (String) simulationList.get(i);
						if (simulationId != null && !"".equals(simulationId)) {
							DomainObject simulation = new DomainObject();
							simulation.setId(simulationId);
							DomainRelationship.connect(context, task, RELATIONSHIP_REFERENCED_SIMULATIONS, simulation);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
