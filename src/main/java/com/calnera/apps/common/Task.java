package com.calnera.apps.common;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.framework.ui.UIUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Task contains all information and operations related to the assignment of a
 * work task to one or more Person business objects.
 *
 * @exclude
 */
public class Task extends ProjectManagement implements DocumentHolder {

    // dependency type constants
    public static final String FINISH_TO_FINISH = "FF";
    public static final String FINISH_TO_START = "FS";
    public static final String START_TO_FINISH = "SF";
    public static final String START_TO_START = "SS";
    public static final String RELATIONSHIP_TASK_CALENDAR = "Calendar";

    // schema constants
    public static final String ATTRIBUTE_DATE_DELETED = PropertyUtil.getSchemaProperty("attribute_DateDeleted");
    public static final String ATTRIBUTE_SYNOPSIS = PropertyUtil.getSchemaProperty("attribute_Synopsis");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MAXIMUM = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMaximum");
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION_MINIMUM = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedDurationMinimum");
    public static final String ATTRIBUTE_CRITICAL_TASK  = PropertyUtil.getSchemaProperty("attribute_CriticalTask");
    public static final String ATTRIBUTE_EFFORT_NOTIFICATIONS = PropertyUtil.getSchemaProperty("attribute_EffortNotifications");

    // dynamic schema constants
    public static final String SELECT_ASSIGNEES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.id";
    public static final String SELECT_ASSIGNEENAMES = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "].from.name";
    public static final String SELECT_HAS_ASSIGNED_TASKS = "to[" + RELATIONSHIP_ASSIGNED_TASKS + "]";
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_DATE_DELETED = getAttributeSelect(ATTRIBUTE_DATE_DELETED);
    /**
     * Dependency connections run from the successor to the predecessor. Predecessors are read on
     * the from side and successors on the to side.
     */
    public static final String SELECT_HAS_PREDECESSORS = "from[" + RELATIONSHIP_DEPENDENCY + "]";
    public static final String SELECT_HAS_QUESTIONS = "to[" + RELATIONSHIP_QUESTION + "]";
    public static final String SELECT_HAS_SUCCESSORS = "to[" + RELATIONSHIP_DEPENDENCY + "]";
    public static final String SELECT_HAS_TASK_DELIVERABLE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "]";
    public static final String SELECT_QUESTION_CONNECTION_ID = "to[" + RELATIONSHIP_QUESTION + "].id";
    public static final String SELECT_TASK_ESTIMATED_DURATION = getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_DURATION);
    public static final String SELECT_TASK_ESTIMATED_FINISH_DATE = getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
    public static final String SELECT_TASK_ESTIMATED_START_DATE = getAttributeSelect(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
    public static final String SELECT_BASELINE_CURRENT_END_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_CURRENT_END_DATE);
    public static final String SELECT_BASELINE_CURRENT_START_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_CURRENT_START_DATE);
    public static final String SELECT_BASELINE_INITIAL_END_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_INITIAL_END_DATE);
    public static final String SELECT_BASELINE_INITIAL_START_DATE = getAttributeSelect(ATTRIBUTE_BASELINE_INITIAL_START_DATE);
    public static final String SELECT_SCHEDULE_DURATION_UNITS = getAttributeSelect(ATTRIBUTE_SCHEDULE_DURATION_UNITS);
    public static final String SELECT_PROJECT_FUNCTION = getAttributeSelect(ATTRIBUTE_PROJECT_FUNCTION);
    public static final String SELECT_PROJECT_TYPE = getAttributeSelect(ATTRIBUTE_PROJECT_TYPE);
    public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
    public static final String SELECT_TASK_REQUIREMENT = getAttributeSelect(ATTRIBUTE_TASK_REQUIREMENT);
    public static final String SELECT_EFFORT_NOTIFICATIONS = getAttributeSelect(ATTRIBUTE_EFFORT_NOTIFICATIONS);
    protected static final String SELECT_PARENT_WBS = "to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;
    protected static final String SELECT_PARENT_ID = "to[" + RELATIONSHIP_SUBTASK + "].from.id";
    protected static final String SELECT_DELETED_PARENT_ID = "to[" + RELATIONSHIP_DELETED_SUBTASK + "].from.id";
    protected static final String SELECT_SUBTASK_IDS = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "].to.id";

    protected static final String SELECT_SUCCESSOR_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY  + "].from.id";
    protected static final String SELECT_SUCCESSOR_CONNECTION_IDS = "to[" + DomainConstants.RELATIONSHIP_DEPENDENCY  + "].id";

    public static final String SELECT_SUCCESSOR_TYPES = "to[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE + "]";
    protected static final String SELECT_PREDECESSOR_CONNECTION_IDS="from["+DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";

    public static final String SELECT_CRITICAL_TASK = getAttributeSelect(ATTRIBUTE_CRITICAL_TASK);

    public static final String SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT = "from[Dependency].attribute[Lag Time].inputunit";
    public static final String SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT = "to[Dependency].attribute[Lag Time].inputunit";

    public static final String SELECT_PAL_PHYSICALID_FROM_PROJECT="to["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].from.physicalid";
    public static final String SELECT_PAL_OBJECTID_FROM_TASK="to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.id";

public static final String SELECT_PAL_PHYSICALID_FROM_TASK="to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.physicalid";
    
    public static final String SELECT_IS_PROJECT_SPACE = "type.kindof[" + DomainConstants.TYPE_PROJECT_SPACE + "]";
    
    //  Calendars
    public static final String RELATIONSHIP_CALENDAR = PropertyUtil.getSchemaProperty("relationship_Calendar");
    public static final String RELATIONSHIP_DEFAULT_CALENDAR = PropertyUtil.getSchemaProperty("relationship_DefaultCalendar");
    public static final String SELECT_CALENDAR_ID  = "from[" + RELATIONSHIP_CALENDAR + "].to.id";
    public static final String SELECT_CALENDAR_DATE = "from[" + RELATIONSHIP_CALENDAR + "].to.modified";
    /**
     * The path runs from the task to its access list through Project Access Key, then to the
     * project through Project Access List, then to that project's Default Calendar.
     */
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    public static final String SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.from[" + RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_ID = "from[" + RELATIONSHIP_DEFAULT_CALENDAR + "].to.id";
    private static final String SELECT_PROJECT_DEFAULT_CALENDAR_DATE = "from[" + RELATIONSHIP_DEFAULT_CALENDAR + "].to.modified";
   
    // messages used by task contraints    
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_PREDECESSOR = "DateCalculateByPredecessor";
    
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_CHILDTASKS = "DatesCalculatedByChildTasks";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_TYPE = "DatesCalculatedByConstraintType";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_DATE  = "DatesCalculatedByConstraintDate";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_TASK_NAME = "DatesCalculateByTaskName";
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY_TASK_ID = "DatesCalculateByTaskId";
    public static final String KEY_MESSAGE_PARENT_CONSTRAINT = "Parent Constraint";
    public static final String KEY_MESSAGE_TASK_CONSTRAINT = "Task Constraint";
    
    public static final String KEY_MESSAGE_DATES_CALCULATED_BY = "DatesCalculatedBy";
    public static final String KEY_MESSAGE_PARENT_DEPENDENCY = "Parent Dependency";
    public static final String KEY_MESSAGE_TASK_DEPENDENCY = "Task Dependency";
    public static final String KEY_MESSAGE_EARLY_START_TASK_NAME = "earlyStartTaskName";
    public static final String KEY_MESSAGE_LATE_FINISH_TASK_NAME = "lateFinishTaskName";
    public static final String KEY_MESSAGE_EARLY_START_TASK_ID = "earlyStartTaskId";
    public static final String KEY_MESSAGE_LATE_FINISH_TASK_ID = "lateFinishTaskId";
    
    /**
     * True when the project reached through the task's access list is a kind of Project Space.
     */
    public static final String SELECT_IS_PROJECT_SPACE_TASK = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "]"
                                                    + ".from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST+ "].to.type.kindof[" + DomainObject.TYPE_PROJECT_SPACE + "]";

    /**
     * Shared by all instances and both parsing helpers; the static block below sets it once.
     */
    private static String decimalSeparator = null;
    /**
     * This is the NumberFormat locale used by parseToBigDecimal and parseToDouble. It stays US
     * unless the separator is a comma.
     */
    private static Locale locale = Locale.US;

    static {
        // A missing property falls back to the dot separator with the US locale.
        try{
            decimalSeparator = FrameworkProperties.getProperty("emxFramework.DecimalSymbol");
        }catch(FrameworkException e){
            decimalSeparator = ".";
            System.out.println("The property 'emxFramework.DecimalSymbol' is not found therefore setting the decimal separator to default value('.')!! ");
        }
        // A comma separator switches parsing to German rules, where the dot groups thousands and
        // the comma marks decimals.
        if(decimalSeparator.equalsIgnoreCase(","))
        {
         locale = Locale.GERMAN;
        }
    }
            

    private MapList _deliverables = null;

    private MapList _predecessors = null;

    private MapList _questions = null;

    private MapList _successors = null;

    private MapList _calendar = null;

    protected static final String SELECT_PROJECT_ACCESS_KEY_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";

    private DomainObject _accessListObject = null;

    /**
     * Built once, at class load, from the schema name.
     */
    protected static final RelationshipType ASSIGNED_TASKS_RELATIONSHIP_TYPE = new RelationshipType(RELATIONSHIP_ASSIGNED_TASKS);

    /**
     * Reused by rollupAndSave.
     */
    protected TaskDateRollup _rollup = null;

    // last used sequence order per parent task id
    protected Map reSequenceCache = new HashMap();

    /**
     * Public constructor.
     */

    public Task() {        
    }

    /**
     * Public constructor.
     *
     * @param id
     *            the ID of the task
     * @throws Exception
     *             if the operation fails
     */
    public Task(String id) throws Exception {
        super(id);
    }

    /**
     * Public constructor.
     *
     * @param bo
     *            a BusinessObject containing information to retrieve
     */
    public Task(BusinessObject bo) {
        super(bo);
    }

    /**
     * Public constructor.
     *
     * @param did
     *            the decorated object id
     * @throws Exception
     *             if operation fails
     */
    public Task(DecoratedOid did) throws Exception {
        super(did.getOID());
    }

    /**
     * Add the input person to the list of assignees. This method must only be
     * called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personId
     *            the ID of the person to be assigned
     * @param roleName
     *            an optional role, or pass <code>null</code> to ignore
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addAssignee(Context context, String personId, String roleName)
            throws FrameworkException {
        try {
            // Any failure, including one while constructing the Person, is rethrown as a
            // FrameworkException before anything is connected.
            new Person(personId);
            String[] ids = new String[1];
            ids[0] = personId;

            // The returned map is keyed by person id, and its value is used as the new connection
            // id.
            Map map = DomainRelationship.connect(context, this, ASSIGNED_TASKS_RELATIONSHIP_TYPE, false, ids, true);
            if (roleName != null) {
                Object obj = map.get(personId);
                // The role is set only when that value is a String.
                if(obj instanceof String){
                    DomainRelationship domainRel = new DomainRelationship((String)obj);
                    domainRel.setAttributeValue(context, AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE, roleName);
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Add a deliverable to this task, using the
     * <code>DomainObject.RELATIONSHIP_TASK_DELIVERABLE</code> relationship type
     * and no attribute values. This method must only be called within the MQL
     * context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param deliverableId
     *            the ID of the deliverable object
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addDeliverable(Context context, String deliverableId)
            throws FrameworkException {
        addDeliverable(context, deliverableId, RELATIONSHIP_TASK_DELIVERABLE);
    }

    /**
     * Add a deliverable to this task, using the provided relationship type and
     * no attribute values. This method must only be called within the MQL
     * context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param deliverableId
     *            the ID of the deliverable object
     * @param relationshipType
     *            the relationship type to use
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addDeliverable(Context context, String deliverableId,
            String relationshipType) throws FrameworkException {
        DomainObject domObj = new DomainObject();
        domObj.setId(deliverableId);
        DomainRelationship.connect(context, this, relationshipType, domObj);
    }

    /**
     * Add a predecessor with the given dependency type. This method
     * invokes {@link #addPredecessor(Context, String, String, boolean)} with
     * <code>validate</code> equal to <code>true</code>.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param predecessorId
     *            the ID of the predecessor task
     * @param dependencyType
     *            the type of dependency
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addPredecessor(Context context, String predecessorId,
            String dependencyType) throws FrameworkException {
        addPredecessor(context, predecessorId, dependencyType, true);
    }

    /**
     * Add a predecessor with the given dependency type. The
     * <code>validate</code> parameter controls whether or not the predecessor
     * is validated (i.e., checked for circular dependencies). This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param predecessorId
     *            the ID of the predecessor task
     * @param dependencyType
     *            the type of dependency, or <code>null</code> for no attributes
     * @param validate
     *            <code>true</code> to validate the addition of this predecessor
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addPredecessor(Context context, String predecessorId,
            String dependencyType, boolean validate)
            throws FrameworkException {
        Map map = new HashMap();
        Map attributes = null;

        // A null type sends a null attribute map, so no attributes are set on the new connection.
        if (dependencyType != null) {
            attributes = new HashMap();
            attributes.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);
        }
        map.put(predecessorId, attributes);

        addPredecessors(context, map, validate);
    }

    /**
     * Add predecessors using a Map whose key is an object ID and whose value is
     * a relationship attribute Map. The <code>validate</code> parameter
     * controls whether or not the predecessor is validated (i.e., checked for
     * circular dependencies). This method must only be called within the MQL
     * context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param predecessors
     *            the Map of predecessor IDs and their attributes
     * @param validate
     *            <code>true</code> to validate the addition of this predecessor
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addPredecessors(Context context, Map predecessors,
            boolean validate) throws FrameworkException {

        // All connections are made in one transaction. A circular dependency or any other failure
        // aborts them all.
        ContextUtil.startTransaction(context, true);
        try {
            DomainObject predecessor = new DomainObject();
            TaskDateRollup rollup = null;

            // rollup exists only when validating, so the check below never calls it otherwise.
            // Each id is checked before it is connected.
            if (validate) {
                rollup = new TaskDateRollup(getId());
            }
            String id;
            Set set = predecessors.keySet();
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) {
                id = (String) iterator.next();

                // need to check for circular dependency
                if (validate && !rollup.checkCircularDependency(context, id)) {
                    String language = context.getSession().getLanguage();
                        String message = ComponentsUtil.i18nStringNow(
                                "emxComponents.Task.CircularDependency", language);
                        throw new FrameworkException(message);
                }

                predecessor.setId(id);

                DomainRelationship depRel = DomainRelationship.connect(context,
                        this, RELATIONSHIP_DEPENDENCY, predecessor);
                // A null attribute map leaves the new connection with its default attribute
                // values.
                Map attributes = (Map) predecessors.get(id);
                if (attributes != null) {
                    depRel.setAttributeValues(context, attributes);
                }
            }

            // Dates are validated once, after every predecessor is connected.
            if (validate) {
                rollup.validateTask(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

     /**
      * For All children of this given object, check their
      * dependencies, if anyone have non-FS dependency, change it to FS.
      * To do this, we don't need set Estimated Start/Finish date
      *
      * @param context
      *            the eMatrix <code>Context</code> object
      */
    protected void changeDependencies(Context context) throws FrameworkException {
        // Takes this task and its whole subtask structure out of the dependency network.
        // Dependencies between the structure and tasks outside it are disconnected. When this task
        // keeps both FS successors and FS predecessors, each such successor is linked directly to
        // each such predecessor.
        StringList objectSelects;
        objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        objectSelects.add(Task.SELECT_SUCCESSOR_IDS);
        objectSelects.add(Task.SELECT_SUCCESSOR_CONNECTION_IDS);
        objectSelects.add(Task.SELECT_PREDECESSOR_IDS);
        objectSelects.add(Task.SELECT_PREDECESSOR_CONNECTION_IDS);
        objectSelects.add(Task.SELECT_ASSIGNEES);
        // Reads descendants at every level (0 expands all), with their dependency ends and
        // connection ids.
        MapList list = getTasks(context, this, 0, objectSelects, null);

        Map task;
        // Types and lag times are added after the descendants were read, so only this task's own
        // row carries them.
        objectSelects.add(Task.SELECT_SUCCESSOR_TYPES);
        objectSelects.add(Task.SELECT_PREDECESSOR_TYPES);
        objectSelects.add(Task.SELECT_PREDECESSOR_LAG_TIMES);
        Map thisTask = getInfo(context, objectSelects);

        StringList assignees = new StringList();
        StringList SuccessorIDs = new StringList();
        StringList SuccessorConnectionIDs = new StringList();
        StringList allVisitedNodes = new StringList();

        // This task goes first, so its own dependencies are collected and its id counts as inside
        // the structure.
        list.add(0, thisTask); //Add this node to the list too.

        for (Iterator itr = list.iterator(); itr.hasNext();) {
            task = (Map)itr.next();

            // The casts to StringList below rely on these conversions, including for tasks with
            // one value or none.
            TaskDateRollup.convertToList(task, Task.SELECT_ASSIGNEES);
            TaskDateRollup.convertToList(task, Task.SELECT_SUCCESSOR_IDS);
            TaskDateRollup.convertToList(task, Task.SELECT_SUCCESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(task, Task.SELECT_SUCCESSOR_TYPES);

            TaskDateRollup.convertToList(task, Task.SELECT_PREDECESSOR_IDS);
            TaskDateRollup.convertToList(task, Task.SELECT_PREDECESSOR_CONNECTION_IDS);
            TaskDateRollup.convertToList(task, Task.SELECT_PREDECESSOR_TYPES);
            TaskDateRollup.convertToList(task, Task.SELECT_PREDECESSOR_LAG_TIMES);

            allVisitedNodes.add((String)task.get(DomainConstants.SELECT_ID));

            // Dependency ends and their connection ids are appended in the same order, so index i
            // in SuccessorIDs matches index i in SuccessorConnectionIDs. Predecessors go into the
            // same two lists.
            StringList SCIDs = (StringList)task.get(Task.SELECT_SUCCESSOR_CONNECTION_IDS);
            if (SCIDs.size()>0) {
                SuccessorIDs.addAll((StringList)task.get(Task.SELECT_SUCCESSOR_IDS));
                SuccessorConnectionIDs.addAll(SCIDs);
            }


            StringList PCIDs = (StringList)task.get(Task.SELECT_PREDECESSOR_CONNECTION_IDS);
            if (PCIDs.size()>0) {
                SuccessorIDs.addAll((StringList)task.get(Task.SELECT_PREDECESSOR_IDS));
                SuccessorConnectionIDs.addAll(PCIDs);
            }
        }
        // dependencies leading outside the visited structure get disconnected too
        for (int i=0; i<SuccessorIDs.size(); i++) {
            // Only the connection id is kept, so the disconnect call below removes the link
            // itself.
            int idx = allVisitedNodes.indexOf((String)SuccessorIDs.get(i));
            if (idx == -1) {
                assignees.add((String)SuccessorConnectionIDs.get(i));
            }
        }

        // Now remove the successors who are not of type FS.
        StringList pretypes = (StringList)thisTask.get(SELECT_SUCCESSOR_IDS);
        // pretypes holds this task's successor ids, not types. The three lists are pruned at the
        // same index so they stay aligned, and the index advances only when an entry is kept. For
        // types FS, SS, FS, the SS entry is dropped and two successors remain.
        if(pretypes.size()>0){
            StringList preids = (StringList)thisTask.get(SELECT_SUCCESSOR_CONNECTION_IDS);
            StringList preTypes=(StringList)thisTask.get(SELECT_SUCCESSOR_TYPES);
            String type, id;
            int i1 = 0;
            int size = pretypes.size();
            while (i1 < size) {
                type=(String)preTypes.get(i1);
                id = (String)preids.get(i1);
                if(!type.equals(Task.FINISH_TO_START)){
                    pretypes.remove(i1);
                    preTypes.remove(i1);
                    preids.remove(i1);
                    size--;
                    continue;
                }
                i1++;
            }
        }

        // Now remove the predecessors who are not of type FS.
        StringList posttypes = (StringList)thisTask.get(Task.SELECT_PREDECESSOR_IDS);
        // posttypes holds predecessor ids. They are pruned only while FS successors remain,
        // because nothing is reconnected otherwise.
        if(posttypes.size()>0&&pretypes.size()>0){
            StringList postids = (StringList)thisTask.get(Task.SELECT_PREDECESSOR_CONNECTION_IDS);
            StringList postTypes=(StringList)thisTask.get(SELECT_PREDECESSOR_TYPES);
            StringList postLags=(StringList)thisTask.get(SELECT_PREDECESSOR_LAG_TIMES);

            String type, id;
            int i1 = 0;
            int size = posttypes.size();
            while (i1 < size) {
                type=(String)postTypes.get(i1);
                id = (String)postids.get(i1);
                if(!type.equals(Task.FINISH_TO_START)){
                    posttypes.remove(i1);
                    postTypes.remove(i1);
                    postLags.remove(i1);
                    postids.remove(i1);
                    size--;
                    continue;
                }
                i1++;
            }
        }

        // All collected ids are disconnected in one call, and only when there is at least one.
        String[] ids = (String[]) assignees.toArray(new String[0]);
        if(ids.length > 0){
            DomainRelationship.disconnect(context, ids);
        }

        // connect every remaining successor to every remaining predecessor
        if(posttypes.size()>0&&pretypes.size()>0){
            // This is the same list object pruned above, so its indexes still line up with
            // posttypes.
            StringList postLags=(StringList)thisTask.get(SELECT_PREDECESSOR_LAG_TIMES);

            DomainObject fromDO=new DomainObject();
            DomainObject toDO=new DomainObject();
            Map<String,String> attrs=new HashMap<String,String>();
            // Every new link is Finish-to-Start. Only the lag time changes per predecessor.
            attrs.put(ATTRIBUTE_DEPENDENCY_TYPE, Task.FINISH_TO_START);
            int fromIter=-1;
            for (Iterator fromIterator = pretypes.iterator(); fromIterator.hasNext();) {
                fromIter++;
                fromDO.setId((String)fromIterator.next());
                int toIter=-1;
                for (Iterator toIterator = posttypes.iterator(); toIterator.hasNext();) {
                    toIter++;
                    toDO.setId((String)toIterator.next());
                    String lagTime=(String)postLags.get(toIter);
                    // Dependency connections run from the successor to the predecessor, so each
                    // remaining successor is the from end. Two FS successors and one FS
                    // predecessor give two new links, both carrying that predecessor's lag.
                    DomainRelationship depRel = DomainRelationship.connect(context, fromDO, RELATIONSHIP_DEPENDENCY, toDO);
                    attrs.put(DependencyRelationship.ATTRIBUTE_LAG_TIME,lagTime);
                    depRel.setAttributeValues(context, attrs);
                }
            }
        }

    }

    /**
     * Clean up this business object by clearing relationship caches.
     *
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
    public void clear() throws FrameworkException {
        super.clear();
        // reSequenceCache, _calendar and _rollup are left as they are.
        _accessListObject=null;
        _deliverables = null;
        _predecessors = null;
        _questions = null;
        _successors = null;
    }

    /**
     * Clone the project or work breakdown structure contained by the input
     * WorkBreakdownHolder. This method must only be called within the
     * MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder to copy to
     * @param oldTaskHolder
     *            the holder to copy from
     * @param attributes
     *            a map of attribute keys and values for the project or work
     *            breakdown structure
     * @param dates
     *            a map containing Date objects corresponding to date values of
     *            tasks
     * @param validateDates
     *             to validate with Project Start date.             
     * @throws Exception
     *             if the operation fails
     */
    public static void cloneStructure(Context context, TaskHolder workBreakdownHolder, 
                                      TaskHolder oldTaskHolder, Map attributes, Map dates, boolean validateDates) throws Exception {
          Task task = (Task) workBreakdownHolder;
          task.cloneStructure(context, oldTaskHolder, attributes, dates, validateDates);
    }
      
    /**
     * Clone the project or work breakdown structure contained by the input
     * WorkBreakdownHolder, validating the dates. This method must only be
     * called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder to copy to
     * @param oldTaskHolder
     *            the holder to copy from
     * @param attributes
     *            a map of attribute keys and values for the project or work
     *            breakdown structure
     * @param dates
     *            a map containing Date objects corresponding to date values of
     *            tasks
     * @throws Exception
     *             if the operation fails
     */
    public static void cloneStructure(Context context, TaskHolder workBreakdownHolder,
                                      TaskHolder oldTaskHolder, Map attributes, Map dates) throws Exception {
               
        cloneStructure(context, workBreakdownHolder, oldTaskHolder, attributes, dates, true);
    }

    /**
     * Clone the input task and its work breakdown structure contained by the
     * input WorkBreakdownHolder. This method must only be called within
     * the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder to copy to
     * @param oldTaskHolder
     *            the holder to copy from
     * @param newProject
     *            project name,revision,originator
     * @param dates
     *            a map containing Date objects corresponding to date values of
     *            tasks
     * @param validateDates
     *             to validate with Project Start date
     * @throws Exception
     *             if the operation fails
     */
    public static void cloneTaskWithStructure(Context context, TaskHolder workBreakdownHolder,
			                                      TaskHolder oldTaskHolder, Map newProject, Map dates, boolean validateDates) throws Exception {
       Task task = (Task) workBreakdownHolder;
       task.cloneTaskWithStructure(context, oldTaskHolder, newProject, dates, validateDates);
    }
    /**
     * Clone the input task and its work breakdown structure contained by the
     * input WorkBreakdownHolder, validating the dates. This method must only
     * be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder to copy to
     * @param oldTaskHolder
     *            the holder to copy from
     * @param newProject
     *            project name,revision,originator
     * @param dates
     *            a map containing Date objects corresponding to date values of
     *            tasks
     * @throws Exception
     *             if the operation fails
     */
    public static void cloneTaskWithStructure(Context context, TaskHolder workBreakdownHolder,
			                                      TaskHolder oldTaskHolder, Map newProject, Map dates) throws Exception {
    	
        cloneTaskWithStructure(context, workBreakdownHolder, oldTaskHolder, newProject, dates, true);
    }

    /**
     * Create a task subtasked by the input work breakdown. This method calls
     * the overload with a <code>null</code> parent id and
     * <code>allowSubTask</code> equal to <code>true</code>.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context, String type, String name,
                       String policy, TaskHolder workBreakdownHolder) throws FrameworkException {
        create(context, type, name, policy, workBreakdownHolder, null,true);
    }

    /**
     * Add existing tasks into current project
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param oids
     *            OIDs of Types
     * @param parent
     *            OID of parent
     * @throws FrameworkException
     *             if operation fails
     */
    public void addExisting(Context context, String[] oids, String parent) throws FrameworkException {
        // Adds existing objects as subtasks of this task in one transaction and sequences each
        // one. The finally block always resets the PERCENTAGE_COMPLETE RPE to false.
        ContextUtil.startTransaction(context, true);
        try
        {
            Map schedulingMap = new HashMap(2);
            DomainObject dObject = new DomainObject();
            String parentPhysicalID = "";

            StringList strSL = new StringList(2);
            strSL.add(SELECT_PROJECT_SCHEDULE);
            strSL.add(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
            strSL.addElement(SELECT_PAL_PHYSICALID_FROM_PROJECT);
            strSL.addElement(SELECT_PAL_PHYSICALID_FROM_TASK);
            Map<String, String> resultMap = getInfo(context, strSL);
            // The schedule mode comes from the project, then from the task's own attribute, and is
            // Auto when neither is set.
            String taskSchedule = resultMap.get(SELECT_PROJECT_SCHEDULE);

            if (taskSchedule == null || taskSchedule.isEmpty())
            {
                taskSchedule = resultMap.get(SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);

                if (taskSchedule == null || taskSchedule.isEmpty())
                {
                    taskSchedule = "Auto";
                }
            }

			// The access list is found through the project first, and through this task's access
			// key otherwise.
			String palPhysicalID=resultMap.get(SELECT_PAL_PHYSICALID_FROM_PROJECT);
            if(UIUtil.isNullOrEmpty(palPhysicalID)){
                palPhysicalID=resultMap.get(SELECT_PAL_PHYSICALID_FROM_TASK); 
            }

            // Without a parent, the after-task position gets an empty string.
            if (parent != null) {
                parentPhysicalID=getPhysicalId(context, parent);
            }

            String taskPhysicalID=getPhysicalId(context, getObjectId());

            strSL.clear();
            strSL.addElement(SELECT_IS_PROJECT_SPACE);
            strSL.addElement(DomainConstants.SELECT_PHYSICAL_ID);
            strSL.addElement(SELECT_IS_PROJECT_CONCEPT);
            // One query covers all oids, and each object is connected by its physical id.
            BusinessObjectWithSelectList bWSList=BusinessObject.getSelectBusinessObjectData(context, oids, strSL);
            int listSize=bWSList.size();
            for(int iterator=0; iterator<listSize; iterator++){
                BusinessObjectWithSelect bWS=(BusinessObjectWithSelect)bWSList.getElement(iterator);
                String objectId=bWS.getSelectData(DomainConstants.SELECT_PHYSICAL_ID);
                dObject.setId(objectId);
                DomainRelationship.connect(context, this, RELATIONSHIP_SUBTASK, dObject);
                // The arguments are: the access list, this task as parent, the added object, no
                // before-task, the given parent in the after-task position, and true when the
                // object is a project space or concept.
                assignSequence(context, palPhysicalID, taskPhysicalID, objectId
                        , null, parentPhysicalID,(("TRUE".equalsIgnoreCase(bWS.getSelectData(SELECT_IS_PROJECT_SPACE)))
                                || ("TRUE".equalsIgnoreCase(bWS.getSelectData(SELECT_IS_PROJECT_CONCEPT)))));
            }

            // Dates and percent complete are rolled up only for Auto schedules.
            // PERCENTAGE_COMPLETE is set to true just for that rollup.
            if ("Auto".equalsIgnoreCase(taskSchedule))
            {
                PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "true");
                rollupAndSave(context);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        finally
        {
            PropertyUtil.setGlobalRPEValue(context, "PERCENTAGE_COMPLETE", "false");
        }
    }

    /**
     * Disconnect tasks for a relationship IDs
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relIds
     *            IDs of the relationships to disconnect
     * @param parent
     *            OID of parent
     * @throws FrameworkException
     *             if operation fails
     */
    public static void disconnectTasks(Context context, String[] relIds, String parent) throws FrameworkException {
        // Disconnect, resequence, date validation and percent complete all run in one transaction.
        // parent must be a task id, and the whole project containing it is renumbered.
        ContextUtil.startTransaction(context, true);
        try
        {
            DomainRelationship.disconnect(context,relIds);
            Task parentTask = new Task(parent);
            parentTask.reSequence(context, parent);
        	parentTask.importStartDate(context, null);
        	calculatePercentComplete(context,parent);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Create a task subtasked by the input work breakdown.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param allowSubTask
     *              if we need to copy only Project Task.
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context, String type, String name,
            String policy, TaskHolder workBreakdownHolder, boolean allowSubTask) throws FrameworkException {
        create(context, type, name, policy, workBreakdownHolder, null,allowSubTask);
    }

    /**
     * Create a task subtasked by the input work breakdown with
     * <code>allowSubTask</code> equal to <code>true</code>.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param parentId
     *            the id of the task used for sequencing the new task
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context, String type, String name,
                       String policy, TaskHolder workBreakdownHolder, String parentId)
                         throws FrameworkException {
    	create(context, type, name, policy, workBreakdownHolder, parentId, true);
    }
    
    /**
     * Create a task subtasked by the input work breakdown.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param parentId
     *            the id of the task used for sequencing the new task
     * @param allowSubTask
     *              if we need to copy only Project Task.
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context, String type, String name,
            String policy, TaskHolder workBreakdownHolder, String parentId, boolean allowSubTask)
              throws FrameworkException {
        create(context, type, name, policy, workBreakdownHolder, parentId, true, allowSubTask);
    }

    /**
     * Create a task subtasked by the input work breakdown within a
     * transaction. The two flags are not used by this implementation.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param parentId
     *            the id of the task used for sequencing the new task
     * @param defaultFlag
     *            not used
     * @param allowSubTask
     *            not used
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context, String type, String name,
            String policy, TaskHolder workBreakdownHolder, String parentId, boolean defaultFlag, boolean allowSubTask)
              throws FrameworkException {
       ContextUtil.startTransaction(context, true);    	
       try
       {
           // defaultFlag and allowSubTask are not passed on. The task is always created with
           // allowSubTask false, and parentId goes into the parentPhysicalID position.
           create(context, type, name, policy,
                (DomainObject) workBreakdownHolder, null, null, null, false, parentId);
           ContextUtil.commitTransaction(context);
       }
       catch (Exception e)
       {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Create a task subtasked by the input work breakdown. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param subtaskAttributes
     *            attribute values for the subtask relationship
     * @param taskAttributes
     *            attribute values for the new task
     * @param description
     *            optional description, pass <code>null</code> to ignore
     * @throws FrameworkException
     *             if the operation fails
     */
    protected void create(Context context, String type, String name,
                          String policy, DomainObject workBreakdownHolder, Map subtaskAttributes,
                          Map taskAttributes, String description) throws FrameworkException {
       create(context, type, name, policy, workBreakdownHolder, subtaskAttributes, taskAttributes, description, false);
    }
    
    /**
     * Create a task subtasked by the input work breakdown. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param subtaskAttributes
     *            attribute values for the subtask relationship
     * @param taskAttributes
     *            attribute values for the new task
     * @param description
     *            optional description, pass <code>null</code> to ignore
     * @param allowSubTask
     *            <code>false</code> to store the task's physical id as its source id
     * @throws FrameworkException
     *             if the operation fails
     */
    protected void create(Context context, String type, String name,
            String policy, DomainObject workBreakdownHolder, Map subtaskAttributes,
              Map taskAttributes, String description, boolean allowSubTask) throws FrameworkException {    
       create(context, type, name, policy, workBreakdownHolder, subtaskAttributes, taskAttributes, description, allowSubTask, null);
    }

    /**
     * Create a task subtasked by the input work breakdown. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param subtaskAttributes
     *            attribute values for the subtask relationship
     * @param taskAttributes
     *            attribute values for the new task
     * @param description
     *            optional description, pass <code>null</code> to ignore
     * @param allowSubTask
     *            <code>false</code> to store the task's physical id as its source id
     * @param parentPhysicalID
     *            The Parent Task ID       
     * @throws FrameworkException
     *             if the operation fails
     */
	protected void create(Context context, String type, String name,
            String policy, DomainObject workBreakdownHolder, Map subtaskAttributes, Map taskAttributes, String description, boolean allowSubTask, String parentPhysicalID) throws FrameworkException {
   		create(context, type, name, policy, workBreakdownHolder, subtaskAttributes, taskAttributes, description, allowSubTask, parentPhysicalID, new BusinessInterfaceList() );
   }
	
	/**
     * Create a task subtasked by the input work breakdown. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param workBreakdownHolder
     *            the holder that subtasks this task
     * @param subtaskAttributes
     *            attribute values for the subtask relationship
     * @param taskAttributes
     *            attribute values for the new task
     * @param description
     *            optional description, pass <code>null</code> to ignore
     * @param allowSubTask
     *            <code>false</code> to store the task's physical id as its source id
     * @param parentPhysicalID
     *            The Parent Task ID      
     * @param bIList
     *            The Interface Lists to copy from Source to Target  
     * @throws FrameworkException
     *             if the operation fails
     */
    protected void create(Context context, String type, String name,
           String policy, DomainObject workBreakdownHolder, Map subtaskAttributes,
           Map taskAttributes, String description, boolean allowSubTask, String parentPhysicalID, BusinessInterfaceList bIList) throws FrameworkException {
       create(context, type, name, policy, 
               workBreakdownHolder, subtaskAttributes, taskAttributes, description, allowSubTask, parentPhysicalID, bIList, null);
   }
   
    /**
     * Create a task subtasked by the input parent object, connect it to the
     * access list of the project, assign its sequence and set its attributes.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            the type of the task
     * @param name
     *            the name of the task
     * @param policy
     *            the policy of the task
     * @param parentObject
     *            the object that subtasks this task
     * @param subtaskAttributes
     *            attribute values for the subtask relationship
     * @param taskAttributes
     *            attribute values for the new task
     * @param description
     *            optional description, pass <code>null</code> to ignore
     * @param allowSubTask
     *            <code>false</code> to store the task's physical id as its source id
     * @param parentPhysicalID
     *            The Parent Task ID      
     * @param bIList
     *            The Interface Lists to copy from Source to Target  
     * @param orgObject
     *            optional object whose classified items are cloned
     * @throws FrameworkException
     *             if the operation fails
     */
    protected void create(Context context, String type, String name, String policy,
                            DomainObject parentObject, Map subtaskAttributes, Map taskAttributes, String description,
                            boolean allowSubTask, String parentPhysicalID, BusinessInterfaceList bIList, Object orgObject) throws FrameworkException {
       // Everything below runs in one transaction. Any failure aborts it and is rethrown as a
       // FrameworkException.
       DebugUtil.debug("Entering task creation...");       	
       ContextUtil.startTransaction(context, true);           	
       try
       {
            // Creates the task with a generated unique value and connects it to parentObject
            // through the Subtask relationship. relationship holds the new connection.
            DomainRelationship relationship =
                createAndConnect(context, type, name, getUniqueName(""),
                                 policy, null, RELATIONSHIP_SUBTASK, parentObject, true);
            if (subtaskAttributes != null && !subtaskAttributes.isEmpty()) {
                    // The DPMTaskWeightage interface is added to the connection only when a
                    // weightage value is given, and a failure to add it is printed and ignored.
                    // Without a value the key is removed, so an empty weightage is never written.
                    // The caller's map is changed either way.
                    if (UIUtil.isNotNullAndNotEmpty((String)subtaskAttributes.get(ATTRIBUTE_TASKWEIGHTAGE))){
                    // add on DPM Task Weightage interface only when Task Weightage is being set
                        try {
                            MqlUtil.mqlCommand(context, "modify connection $1 add $2 $3", 
                                new String[] {relationship.toString(), "interface", "DPMTaskWeightage"});
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                } else {
                    subtaskAttributes.remove(ATTRIBUTE_TASKWEIGHTAGE);
                }
                 relationship.setAttributeValues(context, subtaskAttributes);
            }
            
            // parentObject must be a TaskHolder. The result is kept in _accessListObject.
            _accessListObject = getAccessListObject(context, (TaskHolder) parentObject);

        	// Without an access list the task is neither linked to a project nor sequenced, but
        	// creation still goes on.
        	if (_accessListObject != null) {
                DomainRelationship.connect(context, _accessListObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);

                // The given id is turned into a physical id before use; an empty one stays empty.
                if (UIUtil.isNotNullAndNotEmpty(parentPhysicalID)) {
                    parentPhysicalID=getPhysicalId(context, parentPhysicalID);                        
                }

                // The arguments, in order, are: the access list, parentObject, this task, no
                // before-task, and parentPhysicalID in the after-task position.
                assignSequence(context, getPhysicalId(context,_accessListObject.getObjectId())
                                , getPhysicalId(context,parentObject.getObjectId()), getPhysicalId(context,getObjectId())
                                , null, parentPhysicalID,false);
        	}

            // Created when absent. A map passed in is changed in place by the puts below.
            if (taskAttributes == null) {
                taskAttributes = new HashMap(3);
            }

            // without a duration, the estimates start at the parent's estimated start date
            if (!taskAttributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION)) {
                String strStartDate = parentObject.getInfo(context,SELECT_TASK_ESTIMATED_START_DATE);                    
                // A parent without an estimated start date gives an empty value, so this task's
                // own creation date is used instead.
                if("".equals(strStartDate))
                {
                	strStartDate = getInfo(context, SELECT_ORIGINATED);
                }
			  // Start and finish get the same value and the duration 1.0. When the caller passes a
			  // duration, no dates are filled in.
			  taskAttributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, strStartDate);
	          taskAttributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, strStartDate);            
              taskAttributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");            
            }

            // Always overwrites any originator passed in with the current user.
            taskAttributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());
            // False stores the task's own physical id as its source id. Every public create
            // overload reaches this point with false.
            if(!allowSubTask)
            {
                String StrSourceId = getInfo(context, DomainConstants.SELECT_PHYSICAL_ID );                
                taskAttributes.put(ATTRIBUTE_SOURCE_ID, StrSourceId);
            }
            // Classified items are cloned from orgObject only when one is given.
            if (orgObject != null) {
            	cloneClassifiedItems(context, orgObject, getObjectId());
            }
            // Only interfaces not already on the task are added. This happens before the attribute
            // values are set, so values for attributes carried by those interfaces can be written.
            if (bIList!=null) {
            	// set BI
            	BusinessInterfaceList existingBIList = getBusinessInterfaces(context, true);
            	int size = bIList.size();
            	for(int i=0;i<size;i++){
            		BusinessInterface sbi = (BusinessInterface)bIList.get(i);
            		if(!existingBIList.contains(sbi))
            			addBusinessInterface(context, sbi);
            	}
            }
            // Adding Task creation attributes and Dates as well.                
            setAttributeValues(context, taskAttributes);
            
            if (description != null)
				setDescription(context, description);
            ContextUtil.commitTransaction(context);
       }
       catch (Exception e)
       {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }



    /**
     * Delete this task. This method must only be called within the MQL
     * context of the application.
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
    public void delete(Context context, boolean flag) throws FrameworkException {

        try {
            // flag is not used. The delete runs on the parent task when there is one.
            String parentId = getInfo(context, SELECT_PARENT_ID);
            Task owner = UIUtil.isNotNullAndNotEmpty(parentId) ? new Task(parentId) : this;
            owner.delete(context, new String[] { getObjectId(context) });
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Delete the tasks identified by the input IDs and reorder their parent
     * tasks. This method must only be called within the MQL context of the
     * application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param ids
     *            the IDs of the tasks to delete
     * @throws FrameworkException
     *             if the operation fails
     */
    public void delete(Context context, String[] ids) throws FrameworkException {
        ContextUtil.startTransaction(context, true);
        try
        {         
            // Physical ids are read before the tasks are deleted, because they are needed
            // afterwards to drop the tasks from the project sequence.
            List<String> sequenceId=new ArrayList<String>();
            StringList strSL=new StringList("physicalid");            
            BusinessObjectWithSelectList bWSList=BusinessObject.getSelectBusinessObjectData(context, ids, strSL);
            bWSList.forEach(bws->{
                BusinessObjectWithSelect bWS=bws;
                sequenceId.add(bWS.getSelectData("physicalid"));

            });
            
                deleteTasks(context, ids);
                // The access list is read through this task's access key, or through its project
                // otherwise.
                String palPhysicalID=getInfo(context, SELECT_PAL_PHYSICALID_FROM_TASK);
                if(palPhysicalID==null || palPhysicalID.isEmpty()){
                    palPhysicalID=getInfo(context, SELECT_PAL_PHYSICALID_FROM_PROJECT);
                }

                unAssignSequence(context, palPhysicalID, sequenceId);

        	// Dates are rolled up from this task after the sequence update, inside the same
        	// transaction.
        	rollupAndSave(context);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Disconnect the assignees of the given tasks and delete them; tasks
     * that cannot be opened are skipped.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param tasks
     *            the IDs of the tasks to delete
     * @throws FrameworkException
     *             if the operation fails
     */
    protected static void deleteTasks(Context context,String tasks[]) throws FrameworkException
      {
        ContextUtil.startTransaction(context, true);
          try
          {
              // One Task instance is reused for every id. The cast relies on newInstance returning
              // a Task for TYPE_TASK.
              Task task = (Task) DomainObject.newInstance(context,TYPE_TASK);
              for(int i=0; i<tasks.length; i++ ){
                  task.setId(tasks[i]);
                  // Assignees are disconnected before the open check, and the savepoint is set
                  // after that.
                  task.disconnectAssignees(context);
                  ContextUtil.setSavePoint(context, "OBJECTDELETE");
                  try{
                      // An id that cannot be opened is rolled back to the savepoint and skipped.
                      // The assignee disconnect made before the savepoint stays, and the remaining
                      // ids are still processed.
                      task.open(context);
                  }catch(Exception ex)
                  {
					//unable to open object, it may be deleted or it is not existing ...
                      ContextUtil.abortSavePoint(context, "OBJECTDELETE");
                      continue; // proceed with the rest of the opbjects....
                  }
                  task.deleteObject(context);
                  task.close(context);
              }
              ContextUtil.commitTransaction(context);
          }
          catch (Exception e)
          {
              ContextUtil.abortTransaction(context);
              throw new FrameworkException(e);
          }
      }

    /**
     * Disconnect all assignees of this task. This method must only be called
     * within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    protected void disconnectAssignees(Context context) throws FrameworkException {
        StringList strSelect = new StringList(1);
        strSelect.add(SELECT_ID);

        StringList strRelSelect = new StringList(1);
        strRelSelect.add(SELECT_RELATIONSHIP_ID);

        MapList assigneesList = getAssignees(context, strSelect, strRelSelect, null);

        Map map;

        for (Iterator itr = assigneesList.iterator(); itr.hasNext();) {
            map = (Map) itr.next();
            DomainRelationship.disconnect(context, (String)map.get(SELECT_RELATIONSHIP_ID));
        }

    }


    /**
     * Disconnect all predecessors and successors of this task. This method
     * must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    protected void disconnectDependencies(Context context) throws FrameworkException {
        StringList strSelect = new StringList(1);
        strSelect.add(SELECT_ID);

        StringList strRelSelect = new StringList(1);
        strRelSelect.add(SELECT_RELATIONSHIP_ID);

        MapList relList = getRelatedObjects(context, RELATIONSHIP_DEPENDENCY,
                "*", true, true, 1, strSelect, strRelSelect, null,
                null, null, null, null);

        Map map;

        for (Iterator itr = relList.iterator(); itr.hasNext();) {
            map = (Map) itr.next();
            DomainRelationship.disconnect(context, (String)map.get(SELECT_RELATIONSHIP_ID));
        }

    }

    /**
     * Find tasks of the project with the given ID through its access list,
     * using an optional where clause. If the <code>type</code> argument is
     * <code>null</code>, empty, "null" or "*", it is switched to
     * Task Management. This method must only be called within the MQL
     * context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param projectId
     *            the ID of the project containing tasks to search
     * @param type
     *            the name of the type to search on
     * @param where
     *            an optional where clause to filter results
     * @param objSelect
     *            a StringList of selectables matching results to return
     * @return a MapList containing the requested objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList findTasks(Context context, String projectId, String type,
            String where, StringList objSelect) throws FrameworkException {
        Object rpe = null;

        // null, an empty string, the text "null" and the * wildcard all mean the Task Management
        // type.
        if (type == null || type.equals("") || type.equals("null") || type.equals("*")) {
            type = Task.TYPE_TASK_MANAGEMENT;
        }

        // The text "null" counts as a missing project id.
        if (projectId == null || projectId.equals("") || projectId.equals("null")) {
            String language = context.getSession().getLanguage();
                String message = ComponentsUtil.i18nStringNow(
                        "emxComponents.Task.MissingProjectSpaceId", language);
                throw new FrameworkException(message);
        } else {
            Task project = (Task) DomainObject.newInstance(context,
                    projectId);
            DomainObject taskAccKey = null;

            try {
                taskAccKey = project.getAccessListObject(context);
            } catch (Exception e) {
                throw new FrameworkException(e);
            }

            // Only objects one level from the access list through Project Access Key are returned.
            // create connects every task to its access list this way, so tasks at any WBS depth
            // come back.
            return taskAccKey.getRelatedObjects(context, RELATIONSHIP_PROJECT_ACCESS_KEY, type, objSelect, null, false, true, (short) 1, where, null);

        }
    }

    /**
     * Returns the access of a person on this task; always "Task Owner".
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param id
     *            the person ID
     * @return the access name
     * @throws FrameworkException
     *             if the operation fails
     */
    public String getAccess(Context context, String id) throws FrameworkException {
        return "Task Owner";
    }

    /**
     * Get the object that contains the access list defined for the task
     * in context of this object. This method must only be called
     * within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a DomainObject pointing to the access list defined for this task
     * @throws FrameworkException
     *             if the operation fails
     */
    protected DomainObject getAccessListObject(Context context)
            throws FrameworkException {
        // Cached in _accessListObject until clear(). A null result is not cached, so the lookup
        // repeats on the next call.
        if (this._accessListObject == null) {
            // Both reads run under the pushed context, which is popped in the finally block.
            ContextUtil.pushContext(context);
            try {
                // A task reaches its access list through the Project Access Key relationship.
                String id = getInfo(context, SELECT_PROJECT_ACCESS_KEY_ID);
                if (id != null && !"".equals(id)) {
                    _accessListObject = DomainObject.newInstance(context, id);
                }
                // A project is the to end of the Project Access List relationship, so this covers
                // calls on a project.
                if (_accessListObject == null) {
                    String strId = getInfo(context, "to["
                            + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id");
                    if (strId != null) {
                        _accessListObject = DomainObject.newInstance(context, strId);
                    }
                }
            } finally {
                ContextUtil.popContext(context);
            }
        }

        return _accessListObject;
    }

    /**
     * Returns the list of people assigned to perform this task and the
     * relationship information for each.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of person attribute selects
     * @param relSelect
     *            a StringList of assignment relationship attribute selects
     * @param objWhere
     *            a String representing where clause to use against Person
     *            objects
     * @param relationshipTypeList
     *            a String representing the relationship's name.
     * @return Map of Person objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getAssignees(Context context, StringList objSelect,
            StringList relSelect, String objWhere, String relationshipTypeList)
            throws FrameworkException {
        return getRelatedObjects(context, relationshipTypeList, // relationship
                                                                // pattern
                "*", // object pattern
                true, // to direction
                false, // from direction
                1, // recursion level
                objSelect, // object selects
                relSelect, // relationship selects
                objWhere, // object where clause
                null, 
				null,
				null,
				null); 
    }

    /**
     * Returns the list of people assigned to perform this task and the
     * relationship information for each.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of person attribute selects
     * @param relSelect
     *            a StringList of assignment relationship attribute selects
     * @param objWhere
     *            a String representing where clause to use against Person
     *            objects
     * @return Map of Person objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getAssignees(Context context, StringList objSelect,
            StringList relSelect, String objWhere) throws FrameworkException {
        return getAssignees(context, objSelect, relSelect, objWhere,RELATIONSHIP_ASSIGNED_TASKS);
    }

    public String getDefaultPolicy(Context context) throws FrameworkException {
        return getDefaultPolicy(context, TYPE_TASK);
    }

    /**
     * Get all of the deleted tasks owned by this task.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of object selects
     * @param relSelect
     *            a StringList of relationship selects
     * @return a MapList containing the requested objects and relationship info
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getDeletedTasks(Context context, StringList objSelect,
            StringList relSelect) throws FrameworkException {
        return getRelatedObjects(context, RELATIONSHIP_DELETED_SUBTASK, "*", // type
                false, // // to direction
                true, // // from direction
                1, // // level
                objSelect, // object selects
                relSelect, // relationship selects
                null, // object where clause
                null, null, null, null);
    }

    /**
     * Get all of the deleted tasks below this task up to the given level.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param nLevel
     *            an integer representing the recursion level to expand.
     * @param objSelect
     *            a StringList of object selects
     * @param relSelect
     *            a StringList of relationship selects
     * @return a MapList containing the requested objects and relationship info
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getDeletedTasks(Context context, int nLevel,
            StringList objSelect, StringList relSelect)
            throws FrameworkException {
        // expand both subtask relationships so deeper deleted tasks are reached
        String relType;
        // relSelect gets the relationship type added, so a list passed in is changed.
        if (relSelect == null) {
            relSelect = new StringList(1);
        }

        relSelect.add(SELECT_RELATIONSHIP_TYPE);

        relType = RELATIONSHIP_SUBTASK + "," + RELATIONSHIP_DELETED_SUBTASK;

        MapList relList = getRelatedObjects(context, relType, "*", // type
                false, // // to direction
                true, // // from direction
                (short) nLevel, // // level
                objSelect, // object selects
                relSelect, // relationship selects
                null, // object where clause
                null, null, null, null);

        MapList outList = new MapList();
        Map map;
        for (Iterator itr = relList.iterator(); itr.hasNext();) {
            map = (Map) itr.next();
            // Only rows reached through a Deleted Subtask connection are kept. Live subtasks were
            // expanded only to reach deeper deleted ones.
            if (((String) map.get(SELECT_RELATIONSHIP_TYPE))
                    .equals(RELATIONSHIP_DELETED_SUBTASK)) {
                outList.add(map);
            }
        }
        return outList;
    }

    /**
     * Returns a list of deliverables owned by this task. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of object selects
     * @param objWhere
     *            a String representing where clause to use against the
     *            deliverables
     * @return a MapList of deliverable objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getDeliverables(Context context, StringList objSelect,
            String objWhere) throws FrameworkException {
        // Each call replaces the cached _deliverables with its own result.
        _deliverables = getRelatedObjects(context, RELATIONSHIP_TASK_DELIVERABLE, "*", // type
                false, // to direction
                true, // from direction
                1, // recursion level
                objSelect, // object selects
                null, // relationship selects
                objWhere, // object where clause
                null, null, null, null);

        return _deliverables;
    }

    /**
     * Returns a list of deliverables owned by this task. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of object selects
     * @param relSelect
     *            a StringList of relationship attribute selects
     * @param objWhere
     *            an optional where clause to use against the deliverables
     * @param relWhere
     *            an optional String representing where clause to use against
     *            the relationship
     * @return a MapList of Deliverable objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getDeliverables(Context context, StringList objSelect,
            StringList relSelect, String objWhere, String relWhere)
            throws FrameworkException {
        _deliverables = getRelatedObjects(context, RELATIONSHIP_TASK_DELIVERABLE, "*", // type
                false, // to direction
                true, // from direction
                1, // recursion level
                objSelect, // object selects
                relSelect, // relationship selects
                objWhere, // object where clause
                relWhere, null, null, null);

        return _deliverables;
    }

    /**
     * Return a StringList of names of the types that can be deliverables of this
     * task.
     *
     * @param context
     *            context for this request
     * @throws FrameworkException
     *             if the operation fails
     */
    public static StringList getDeliverablesBusinessTypes(Context context)
            throws FrameworkException {
        try {
            RelationshipType relType = new RelationshipType(
                    RELATIONSHIP_TASK_DELIVERABLE);
            // Names of the types allowed at the to end of the deliverable relationship, sorted
            // below.
            BusinessTypeList types = relType.getToTypes(context, false);
            StringList list = new StringList(types.size());
            BusinessTypeItr itr = new BusinessTypeItr(types);
            while (itr.next()) {
                list.add(itr.obj().getName());
            }
            // sort and return the list
            Collections.sort(list);
            return list;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Return a StringList of the choices of the dependency type attribute.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a StringList of dependency types
     * @throws FrameworkException
     *             if the operation fails
     */
    public static StringList getDependencyTypes(Context context)
            throws FrameworkException {
        try {
            return mxAttr.getChoices(context, DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the name of the relationship type used to connect a document to a
     * task. This method is part of the <code>DocumentHolder</code> interface.
     *
     * @return the proper task deliverable relationship type
     */
    @Override
    public String getDocumentRelationshipType() {
        return RELATIONSHIP_TASK_DELIVERABLE;
    }

    /**
     * Get all parent tasks of this task.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param level
     *            an integer representing the recursion level, 0 equals all
     *            levels
     * @param fields
     *            a StringList of object attributes to return.
     * @return a MapList representing the parent tasks.
     * @throws FrameworkException
     *             when operation fails.
     */

    public MapList getParentInfo(Context context, int level, StringList fields)
            throws FrameworkException {
        if (fields == null) {
            fields = new StringList(2);
            fields.add(DomainConstants.SELECT_TYPE);
            fields.add(DomainConstants.SELECT_ID);
        }

        return getParentInfo(context, level, fields, RELATIONSHIP_SUBTASK);
    }

    /**
     * Returns a list of the predecessors of this task. This method must only
     * be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of object selects
     * @param relSelect
     *            a StringList of relationship attribute selects
     * @param objWhere
     *            an optional where clause to use against the tasks
     * @return a MapList of Task objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getPredessors(Context context, StringList objSelect,
            StringList relSelect, String objWhere) throws FrameworkException {
        return getPredecessors(context, objSelect, relSelect, objWhere);
    }

    /**
     * Returns a list of the predecessors of this task. This method must only
     * be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of object selects
     * @param relSelect
     *            a StringList of relationship attribute selects
     * @param objWhere
     *            an optional where clause to use against the tasks
     * @return a MapList of Task objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getPredecessors(Context context, StringList objSelect,
            StringList relSelect, String objWhere) throws FrameworkException {
        _predecessors = getRelatedObjects(context, RELATIONSHIP_DEPENDENCY, "*", // type
                false, // to direction
                true, // from direction
                1, // recursion level
                objSelect, // object selects
                relSelect, // relationship selects
                objWhere, // object where clause
                null, null, null, null);

        return _predecessors;
    }

    /**
     * Get the project connected to the access list held by this task. This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the project, or <code>null</code> if there is no access list
     * @throws FrameworkException
     *             if the operation fails
     */
    public DomainObject getProjectObject(Context context)
            throws FrameworkException {
        DomainObject domainObject = null;
        DomainObject accList = getAccessListObject(context);
        // Stays null when this object has no access list.
        if (accList != null) {
            domainObject = DomainObject
                    .newInstance(
                            context,
                            accList.getInfo(
                                    context,
                                    "from["
                                            + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST
                                            + "].to.id"));
        }
        return domainObject;
    }

    /**
     * Get the requested information of the project of this task. This method
     * must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            object select StringList to return
     * @return a Map containing the requested selects for the project
     * @throws FrameworkException
     *             if the operation fails
     */
    public Map getProject(Context context, StringList objectSelects) throws FrameworkException {
        Map info = null;
        // Runs under the pushed context and returns null when there is no project.
        ContextUtil.pushContext(context);

        try {
            DomainObject project = getProjectObject(context);
            if(project!=null){
                info = project.getInfo(context, objectSelects);
            }
        } finally {
            ContextUtil.popContext(context);
        }

        return info;
    }

    /**
     * Returns a list of the successors of this task. This method must only be
     * called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelect
     *            a StringList of object selects
     * @param relSelect
     *            a StringList of relationship attribute selects
     * @param objWhere
     *            an optional where clause to use against the tasks
     * @return a MapList of Task objects
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getSuccessors(Context context, StringList objSelect,
            StringList relSelect, String objWhere) throws FrameworkException {
        _successors = getRelatedObjects(context, RELATIONSHIP_DEPENDENCY, "*", // type
                true, // to direction
                false, // from direction
                1, // recursion level
                objSelect, // object selects
                relSelect, // relationship selects
                objWhere, // object where clause
                null, null, null, null);

        return _successors;
    }

    /**
     * Get all tasks owned by the input project, work breakdown structure or
     * task and any additional selected parameters to a recursion level. This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder of the task structure
     * @param recurseLevel
     *            number of levels to expand, 0 equals expand all.
     * @param objectSelects
     *            a StringList of tasks attribute selects
     * @param relationshipSelects
     *            a StringList of relationship attribute selects
     * @return a MapList representing the requested tasks and their selects.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getTasks(Context context,
            TaskHolder workBreakdownHolder, int recurseLevel,
            StringList objectSelects, StringList relationshipSelects)
            throws FrameworkException {
            return getTasks(context, workBreakdownHolder, recurseLevel, objectSelects, relationshipSelects, false);
    }

    /**
     * Get all tasks owned by the input project, work breakdown structure or
     * task and any additional selected parameters to a recursion level. This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder of the task structure
     * @param recurseLevel
     *            number of levels to expand, 0 equals expand all.
     * @param objectSelects
     *            a StringList of tasks attribute selects
     * @param relationshipSelects
     *            a StringList of relationship attribute selects
     * @param includeDeleted
     *            ignored by this overload; deleted subtasks are not included
     * @return a MapList representing the requested tasks and their selects.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getTasks(Context context,
            TaskHolder workBreakdownHolder, int recurseLevel,
            StringList objectSelects, StringList relationshipSelects, boolean includeDeleted)
            throws FrameworkException {
        return getTasks(context, workBreakdownHolder, recurseLevel, objectSelects, relationshipSelects,false, true);
    }

    /**
     * Get all tasks owned by the input project, work breakdown structure or
     * task and any additional selected parameters to a recursion level. This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param workBreakdownHolder
     *            the holder of the task structure
     * @param recurseLevel
     *            number of levels to expand, 0 equals expand all.
     * @param objectSelects
     *            a StringList of tasks attribute selects
     * @param relationshipSelects
     *            a StringList of relationship attribute selects
     * @param includeDeleted
     *            boolean flag to also expand deleted subtask relationships
     * @param allTypes
     *            boolean flag to return all subtask objects of any type. If it's set to false, return Task Management type only.
     * @return a MapList representing the requested tasks and their selects.
     * @throws FrameworkException
     *             if the operation fails
     */
	public static MapList getTasks(Context context,
            TaskHolder workBreakdownHolder, int recurseLevel,
            StringList objectSelects, StringList relationshipSelects,
            boolean includeDeleted, boolean allTypes) throws FrameworkException{
		return getTasks(context,workBreakdownHolder,recurseLevel,objectSelects,relationshipSelects,includeDeleted,allTypes,true);
	}

	/**
	 * Get the tasks of the holder through com.calnera.apps.program.Task;
	 * when that class cannot be used, the subtask structure is expanded
	 * directly and sorted by sequence order.
	 */
	 public static MapList getTasks(Context context,
	            TaskHolder workBreakdownHolder, int recurseLevel,
	            StringList objectSelects, StringList relationshipSelects,
	            boolean includeDeleted, boolean allTypes, boolean showRoadmap)
            throws FrameworkException {
    	// The program Task implementation is used when it can be loaded. Any reflective failure,
    	// including an exception thrown inside that method, is printed, and the local query below
    	// runs instead.
    	try {
    		Class retClass;
    		Class clsPrograms[] = new Class[]{Context.class, TaskHolder.class, int.class, StringList.class, StringList.class, boolean.class, boolean.class, boolean.class};
    		Object args[] = new Object[]{context , workBreakdownHolder, recurseLevel, objectSelects, relationshipSelects, includeDeleted , allTypes , showRoadmap};
    		retClass = Class.forName("com.calnera.apps.program.Task");
    		Object obj = retClass.getConstructor().newInstance();
    		Method m = retClass.getDeclaredMethod("getTasks", clsPrograms);
    		// The arguments must match the eight parameter types above, in order.
    		return (MapList)m.invoke(obj, args);
    	} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
    		e.printStackTrace();
    	}
		DomainObject domainObj = (DomainObject) workBreakdownHolder;
		String objectPattern = "*";
		// When allTypes is false, the object pattern is limited to Task Management.
		if (!allTypes) {
			objectPattern = TYPE_TASK_MANAGEMENT;
		}

		// get all the tasks
		String relationshipPattern;
		// A relationship select list passed in gets the sequence order added to it.
		if (relationshipSelects == null) {
			relationshipSelects = new StringList(1);
		}
		
		relationshipPattern = RELATIONSHIP_SUBTASK;
		if (includeDeleted) {
			relationshipPattern = relationshipPattern + "," + RELATIONSHIP_DELETED_SUBTASK;
		}
		relationshipSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
		String deliverableRoadmapObjWhere=null;
		// When roadmap tasks are hidden, objects connected by the Roadmap Task relationship are
		// filtered out.
		if(!showRoadmap){
			deliverableRoadmapObjWhere = "to[" + PropertyUtil.getSchemaProperty("relationship_RoadmapTask") + "] == 'False'";

		}
		// Expands from the holder only, up to recurseLevel levels, where 0 means all levels.
		MapList tempList = domainObj.getRelatedObjects(context, // the eMatrix
				// Context
				relationshipPattern, // relationship pattern
				objectPattern, // object pattern
				objectSelects, // object selects
				relationshipSelects, // relationship selects
				false, // to direction
				true, // from direction
				(short) recurseLevel, // recursion level
				deliverableRoadmapObjWhere, // object where clause
				"", //relationship where
				(short) 0, // limit
				false,
				true,
				(short) 0,
				null, null, null, null);

		// sort them
		tempList.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
		return tempList;
    }

    /**
     * Returns the type attributes of the Task type. This method must only be
     * called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a MapList containing the type attributes
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getTypeAttributes(Context context)
            throws FrameworkException {
        return getTypeAttributes(context, TYPE_TASK);
    }

    /**
     * Get all the type names below the input type, keyed by their parent
     * type. Project Space is switched to Task Management. This method must
     * only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param Type
     * 			  the parent type
     * @param map
     * 			  existing hashmap of data
     * @return a HashMap containing type names
     * @throws FrameworkException
     *             if the operation fails
     */
    public static Map getTypeListStructure(Context context, String Type, HashMap map)
    throws FrameworkException{
       try{
          // Fills one map entry per visited type: the type name maps to its sorted child names,
          // and a type with no children maps to an empty list. The same map is returned, so a map
          // passed in is changed.
          if(map == null)
        	  map = new HashMap();
    	  List list = new ArrayList();
          // Project Space is read as Task Management, so the entry is keyed by Task Management.
          if (Type.equals(TYPE_PROJECT_SPACE))
        	  Type = TYPE_TASK_MANAGEMENT;
          BusinessType businessTypeObj = new BusinessType(Type,context.getVault());
          businessTypeObj.open(context);
          BusinessTypeList businessTypeList = businessTypeObj.getChildren(context);
          Iterator itr = businessTypeList.iterator();
          while(itr.hasNext()){
              BusinessType childBusinessType = (BusinessType)itr.next();
              list.add(childBusinessType.getName());
              getTypeListStructure(context,childBusinessType.getName(),map);
          }
          Collections.sort(list);
          map.put(Type, list);
       }
       catch (Exception e){
          throw new FrameworkException(e);
       }
       return map;
     }

    /**
     * Renumber the WBS and sequence order of all tasks of the project of the
     * given task and return the WBS and sequence numbers for a new task under
     * it.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param parentTask
     *            the task that will hold the new task
     * @param reSequenceFromTaskID
     *            the id of the task the new task is placed at, or
     *            "RESEQUENCE_ONLY" to only renumber
     * @return a Map with the keys WBS_NUMBER and SEQ_NUMBER
     * @throws FrameworkException
     *             if the operation fails
     */
    protected static Map getNextSequenceInformation(Context context,
            TaskHolder parentTask, String reSequenceFromTaskID) throws FrameworkException
     {
        // Renumbers every subtask connection of the project in one depth-first pass and, along the
        // way, finds the WBS and sequence numbers the new task will take. A connection is written
        // only when its stored values differ from the computed ones.
        String wbs = null;
        String sequenceOrder = null;
        // All reads and writes below run under the pushed context. It is popped in the finally
        // block on every path, including failures.
        ContextUtil.pushContext(context);
        try
        {
            DomainObject rootTask = (DomainObject) parentTask;
            Task task = (Task) newInstance(context, TYPE_TASK);
            String parentTaskID = rootTask.getId();
            task.setId(parentTaskID);
            // The walk starts at the project reached through the parent's access list, not at the
            // parent, so the whole project is renumbered. parentTaskID still marks where the new
            // task goes. The parent must have an access list, since getProjectObject returns null
            // otherwise.
            task.setId(task.getProjectObject(context).getId());
            StringList busSelects = new StringList(3);
            busSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            busSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            busSelects.add("id[connection]");
            StringList relSelects = new StringList(2);
            relSelects.add("id");
            relSelects.add(SELECT_TYPE);
            // relSelects is passed in the object-select position and busSelects in the
            // relationship-select position. So "id" and the type are the task's own values, while
            // WBS, sequence order and id[connection] come from the subtask connection.
            MapList taskList = task.getRelatedObjects(context,
                    RELATIONSHIP_SUBTASK,
                    "*", // object type
                    relSelects, // object selects
                    busSelects, // relationship selects
                    false, // to
                    true, // from
                    (short) 0, // recursionLevel
                    null, // object where clause
                    "", // relationship where clause
                    (short) 0, false, true,
                    (short) 0, null, null, null, null);
            // The numbering relies on this order. Each task comes after its parent and before its
            // parent's next sibling, and siblings follow their sequence order compared as
            // integers, so 10 sorts after 9.
            taskList.sortStructure(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");

            // These type names tell task objects apart from other objects in the structure.
            StringList assignmentTypes = getAllTaskTypeNames(context);

            // Both maps are keyed by level as a string. levelToWBSMap holds the WBS of the last
            // task seen at that level. levelToStartSeqMap holds the next child number under that
            // task.
            Map levelToWBSMap = new HashMap(1);
            Map levelToStartSeqMap = new HashMap(1);

            // Level 0 is the project itself. It has no WBS, so its children are numbered 1, 2, 3
            // without a prefix.
            levelToWBSMap.put("0", null);
            levelToStartSeqMap.put("0", "1");

            String nthLevel = null; // Keeps track of the deepest non task level
            String parentTaskLevel = null; // level of the parent task in the structure
            String currentLevelStr;
            String currentParentStartFrom;
            String currentParentWBS;
            String levelValue;
            String currentSequence;
            String disconnectFrom = null;
            int sequenceNumber = 0;
            int parentLevel = 0;
            int listSize;
            int idx;

            // Any other value names the task whose place the new task takes. "RESEQUENCE_ONLY"
            // never matches a task id, so nothing is inserted, and a null value has the same
            // effect. When the value equals the parent id, the new task goes after the parent's
            // last child.
            if (!parentTaskID.equals(reSequenceFromTaskID)) {
                disconnectFrom = reSequenceFromTaskID;
            }

            listSize = taskList.size();
            for (idx = 0; idx < listSize; idx++) {
                Map taskMap = (Map) taskList.get(idx);
                currentLevelStr = (String) taskMap.get(SELECT_LEVEL);

                // While nthLevel is set, deeper tasks lie below a non-task object. They are
                // neither renumbered nor counted in the sequence.
                if(nthLevel != null) {
                    int depth = Integer.parseInt(nthLevel);
                    if(Integer.parseInt(currentLevelStr) > depth) {
                        continue;
                    }
                    // if we get here, everything will hopefully work out. So
                    // set the nth task back to null
                    nthLevel = null;
                }

                // parentTaskLevel is set once the walk passes the parent task. The first later
                // task at the parent's level or above closes the parent's subtree, and the new
                // task gets the next child number under the parent.
                if(parentTaskLevel != null) {
                    int depth = Integer.parseInt(parentTaskLevel);

                    if(Integer.parseInt(currentLevelStr) <= depth) {
                        // the subtree of the parent task ends here: the new task
                        // gets the next number below the parent task
                        currentParentWBS = (String) levelToWBSMap.get(parentTaskLevel);
                        currentParentStartFrom = (String) levelToStartSeqMap.get(parentTaskLevel);

                        // For example, a parent numbered 2.1 whose next child number is 3 gives
                        // 2.1.3. With no parent WBS, the bare number is used.
                        levelValue = currentParentWBS != null?currentParentWBS+"."+currentParentStartFrom:currentParentStartFrom;
                        wbs = levelValue;

                        // Reserves this sequence number for the new task, so the current task and
                        // every later one move down by one.
                        sequenceNumber++;
                        sequenceOrder = String.valueOf(sequenceNumber);

                        disconnectFrom = null;
                        parentTaskLevel = null;
                    }
                }

                // Sequence numbers run consecutively over the whole project in walk order. For a
                // project with task A, A's child B and task C: A gets 1 with WBS 1, B gets 2 with
                // WBS 1.1, and C gets 3 with WBS 2.
                sequenceNumber++;

                // SELECT_LEVEL is 1 for direct children of the project, so the parent level of a
                // direct child is 0.
                parentLevel = Integer.parseInt(currentLevelStr)-1;

                currentParentWBS = (String)levelToWBSMap.get(String.valueOf(parentLevel));
                currentParentStartFrom = (String) levelToStartSeqMap.get(String.valueOf(parentLevel));

                levelValue = currentParentWBS != null?currentParentWBS+"."+currentParentStartFrom:currentParentStartFrom;

                currentSequence = String.valueOf(sequenceNumber);

                String currentTaskID = (String)taskMap.get("id");
                // In resequence-only mode the parent is not tracked, so no slot is reserved for a
                // new task.
                if (currentTaskID.equals(parentTaskID) &&
                     !"RESEQUENCE_ONLY".equals(reSequenceFromTaskID)) {
                    parentTaskLevel = currentLevelStr;
                }

                // Insertion before a task works like this: if B at WBS 1.2 and sequence 3 is the
                // target, the new task takes 1.2 and 3. B becomes 1.3 and 4, and the tasks after
                // it shift the same way.
                if(currentTaskID.equals(disconnectFrom)) {
                    // the new task takes this position, this task moves one down
                    disconnectFrom = null;
                    parentTaskLevel = null;

                    wbs = levelValue;
                    sequenceOrder = currentSequence;
                    int startFrom = Integer.parseInt(currentParentStartFrom);

                    startFrom++;

                    currentParentStartFrom = String.valueOf(startFrom);
                    levelValue = currentParentWBS != null?currentParentWBS+"."+currentParentStartFrom:currentParentStartFrom;

                    sequenceNumber++;
                    currentSequence = String.valueOf(sequenceNumber);
                }

                // check if the current levels information needs to be updated
                // or not
                String oldWBS = (String) taskMap.get(SubtaskRelationship.SELECT_TASK_WBS);
                String oldSeq = (String) taskMap.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER);

                // if the old wbs and sequence match the calculated ones, then
                // it is in the right order
                // else we need to update the wbs and/or the sequence order
                if (!currentSequence.equals(oldSeq) || !levelValue.equals(oldWBS)) {
                    // Only connections whose stored WBS or sequence order differ from the computed
                    // values are written, each through its own MQL command.
                    String relID = (String) taskMap.get("id[connection]");
                    StringBuffer updateSBuffer = new StringBuffer(100);
                    List parameterList = new ArrayList();
                    int parameterCount = 0;

                    // Values are passed as $ parameters. The WBS pair and the sequence order pair
                    // are appended only for the values that changed.
                    updateSBuffer.append("modify " + "connection " + "$" + (++parameterCount));
                    parameterList.add(relID);
                    if (!levelValue.equals(oldWBS)) {
                        updateSBuffer.append(" $" + (++parameterCount) + " $" + (++parameterCount));
                        parameterList.add(SubtaskRelationship.ATTRIBUTE_TASK_WBS);
                        parameterList.add(levelValue);
                    }
                    if (!currentSequence.equals(oldSeq)) {
                        updateSBuffer.append(" $" + (++parameterCount) + " $" + (++parameterCount));
                        parameterList.add(ATTRIBUTE_SEQUENCE_ORDER);
                        parameterList.add(currentSequence);
                    } else {
                        updateSBuffer.append(";");
                    }
                    MqlUtil.mqlCommand(context, true, updateSBuffer.toString(), true, parameterList);
                }

                // The non-task object itself was numbered above. Setting nthLevel makes the next
                // iterations skip its whole subtree.
                if(assignmentTypes.indexOf((String) taskMap.get(DomainConstants.SELECT_TYPE)) == -1)  {
                    // objects below a non task type are skipped
                    nthLevel = currentLevelStr;
                }

                // Children of this task take their prefix from this entry and restart their
                // numbering at 1.
                levelToWBSMap.put(currentLevelStr, levelValue);

                // always reset the startFrom sequence when moving up to a level
                // in the hierarchy
                levelToStartSeqMap.put(currentLevelStr, "1");

                // Moves the parent's next child number past this task, so the next sibling gets
                // one more.
                int nextStartFrom = Integer.parseInt(currentParentStartFrom);

                nextStartFrom++;

                levelToStartSeqMap.put(String.valueOf(parentLevel), String.valueOf(nextStartFrom));
            }

            // The walk ended without finding a slot, because the parent's subtree or the project
            // ran to the end of the list. The new task is then appended as the next child of the
            // parent, or of the project when the parent was not tracked, with the sequence number
            // after the last task.
            if (wbs == null) {
                String fromLevel;
                if (parentTaskLevel != null) {
                    fromLevel = parentTaskLevel;
                } else {
                    fromLevel = "0";
                }
                currentParentWBS = (String)levelToWBSMap.get(fromLevel);
                currentParentStartFrom = (String) levelToStartSeqMap.get(fromLevel);
                levelValue = currentParentWBS != null?currentParentWBS+"."+currentParentStartFrom:currentParentStartFrom;
                wbs = levelValue;
                sequenceNumber++;
                sequenceOrder = String.valueOf(sequenceNumber);
            }
        }
        finally
        {
            ContextUtil.popContext(context);
        }
        // Both entries are always set at this point. reSequence ignores them.
        Map result = new HashMap(2);
        result.put("WBS_NUMBER", wbs);
        result.put("SEQ_NUMBER", sequenceOrder);
        return result;
    }

    /**
     * Return the WBS and sequence numbers for a new task under the given
     * task. Without a task to resequence from and when not testing, the next
     * sequence order is taken from a cache per parent task.
     */
    protected Map getNextSequenceInformation(Context context,
            TaskHolder parentTask,
            String reSequenceFromTaskID,
            boolean testOnly) throws FrameworkException {
        // This is the fast path for appending. With no task to insert before and no test run, the
        // next sequence order comes from reSequenceCache, and nothing is renumbered or written.
        if(!testOnly && reSequenceFromTaskID == null) {
            // we don't have to reSequence so do some simple actions
            StringList busSelects = new StringList(3);
            busSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
            busSelects.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
            busSelects.add("id[connection]");
            StringList relSelects = new StringList(2);
            relSelects.add("id");
            relSelects.add(SELECT_TYPE);
            String parentTaskID = ((DomainObject)parentTask).getId();
            int currentSequenceOrder;
            int nextSequenceOrder;
            String wbs;
            String seq;

            // The cache is seeded once per parent from the sequence order of the last direct child
            // returned by getTasks, or 0 when there is none. Object and relationship selects are
            // swapped here as in the static overload. Once filled, children added outside this
            // Task instance are not seen, and clear() does not reset the cache.
            if(reSequenceCache.get(parentTaskID) == null) {
                MapList taskList = getTasks(context, parentTask, 1, relSelects, busSelects);
                if(taskList.size() > 0) {
                    Map lastTask = (Map)taskList.get(taskList.size()-1);
                    reSequenceCache.put(parentTaskID,
                            lastTask.get(SubtaskRelationship.SELECT_SEQUENCE_ORDER));
                } else {
                    reSequenceCache.put(parentTaskID, "0");
                }
            }

            // Cached values are strings. For example, children numbered 1 to 3 seed the cache with
            // 3; this call returns 4, and the next call for the same parent returns 5 without
            // another query.
            currentSequenceOrder = Integer.parseInt((String)reSequenceCache.get(parentTaskID));

            nextSequenceOrder = currentSequenceOrder+1;

            reSequenceCache.put(parentTaskID, String.valueOf(nextSequenceOrder));
            // On this path the WBS number is always 1.
            wbs = "1";
            seq = (String)reSequenceCache.get(parentTaskID);

            Map result = new HashMap(2);
            result.put("WBS_NUMBER", wbs);
            result.put("SEQ_NUMBER", seq);
            return result;
        }
        return getNextSequenceInformation(context, parentTask, reSequenceFromTaskID);
    }

    /**
     * Get all type names derived from the Task Management type.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a StringList containing task type names
     * @throws FrameworkException
     *             if the operation fails
     */
    public static StringList getAllTaskTypeNames(Context context) throws FrameworkException
     {
          // The MQL output is split on |.
          return FrameworkUtil.split(MqlUtil.mqlCommand(context,
                  "print $1 $2 select $3 dump $4",
                  new String[] {"type", Task.TYPE_TASK_MANAGEMENT, "derivative", "|"}), "|");    
     }

    /**
     * Disconnect the subtask relationship for the input task and change
     * the relationship to a deleted subtask relationship. This method
     * must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param taskId
     *            the ID of the task to mark for delete
     * @param comments
     *            comments to be added to the relationship
     * @throws FrameworkException
     *             if the operation fails
     */
    public void markForDelete(Context context, String taskId, String comments)
    throws FrameworkException {
        // taskId must be a direct subtask of this task. Its assignees are disconnected first. The
        // connection is then retyped to Deleted Subtask instead of being removed, which keeps it
        // reachable for getDeletedTasks and restore.
        Task task = new Task();
        task.setId(taskId);

        task.disconnectAssignees(context);

        StringList relSelects = new StringList(1);
        relSelects.add(SELECT_RELATIONSHIP_ID);

        StringList busSelects = new StringList(1);
        busSelects.add(SELECT_ID);

        String relationshipID = null;

        // Only direct children are searched.
        MapList taskList = getTasks(context, this, 1, busSelects, relSelects);
        Iterator i = taskList.iterator();
        Map map;
        String id;
        String relID;

        while(i.hasNext()) {
            map = (Map)i.next();
            id = (String)map.get(SELECT_ID);
            relID = (String)map.get(SELECT_RELATIONSHIP_ID);

            if(id.equals(taskId)) {
                relationshipID = relID;
                break;
            }
        }

        if (relationshipID != null) {
            MqlUtil.mqlCommand(context, "modify $1 $2 $3 $4",
                               new String[] {"connection", relationshipID, "type", RELATIONSHIP_DELETED_SUBTASK});


            DomainRelationship relationship = new DomainRelationship(relationshipID);

            HashMap map2 = new HashMap();
            // Formatted in the eMatrix date format with the US locale, so the stored text does not
            // depend on the session language.
            SimpleDateFormat formatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);

            map2.put(ATTRIBUTE_COMMENTS, comments);
            map2.put(ATTRIBUTE_DATE_DELETED, formatter.format(new Date()));

            relationship.setAttributeValues(context, map2);

            // have the parent reSequence the tasks
            ContextUtil.pushContext(context);
            try {
                   // Under the pushed context, this task's project is renumbered, the removed
                   // task's successors are bridged to its predecessors, dates are validated, and
                   // percent complete is recalculated from this task.
                   reSequence(context,getId());
                   Task parentTask=new Task(taskId);
                parentTask.changeDependencies(context);
                   new TaskDateRollup(getId()).validateTask(context);
                   calculatePercentComplete(context, getId());
            } catch(Exception e) {
            	e.printStackTrace();
                throw new FrameworkException(e);
            } finally {
                   ContextUtil.popContext(context);
            }
        } else {
            // Reached when taskId is not a direct subtask of this task.
            String language = context.getSession().getLanguage();
                String message = ComponentsUtil.i18nStringNow(
                        "emxComponents.Task.TaskNotSubtask", language);
                throw new FrameworkException(message);
        }
    }

    /**
     * Modifies the role of an assigned person. This method must only be called
     * within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relID
     *            the relationship ID to modify
     * @param roleName
     *            the name of the role to assign on the relationship
     * @throws FrameworkException
     *             if the operation fails
     */
    public void modifyAssignee(Context context, String relID, String roleName)
            throws FrameworkException {
        String connectedId;
        // Assigned Tasks runs from the person to the task, so the connection's to end must be this
        // task.
        connectedId = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump",
                new String[] { "connection", relID, "to.id" });

        if (!connectedId.equals(getId())) {
            String language = context.getSession().getLanguage();
                String message = ComponentsUtil.i18nStringNow(
                        "emxComponents.Task.PersonNotBelongToTask", language);
                throw new FrameworkException(message);
        }

        DomainRelationship.setAttributeValue(context, relID, AssignedTasksRelationship.ATTRIBUTE_ASSIGNEE_ROLE,
                roleName);
    }

    /**
     * Modify the dependency type using a predecessor
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param predecessorId
     *            the predecessor to modify
     * @param dependencyType
     *            the dependency type to set
     * @throws FrameworkException
     *             if the operation fails
     */
    public void modifyDependency(Context context, String predecessorId,
            String dependencyType) throws FrameworkException {
        Map map = new HashMap();
        Map attributes =  new HashMap();
        attributes.put(ATTRIBUTE_DEPENDENCY_TYPE, dependencyType);

        map.put(predecessorId, attributes);

        modifyPredecessors(context, map);
    }

    /**
     * Modify the dependency type for a Map of predecessors
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param predecessors
     *            the Map of predecessors and attributes to modify
     * @throws FrameworkException
     *             if the operation fails
     */
    public void modifyPredecessors(Context context, Map predecessors)throws FrameworkException {

        String predecessorID;
        Set set = predecessors.keySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            predecessorID = (String) iterator.next();
            // Each key is used as a dependency connection id, not as a task id. modifyDependency
            // passes its predecessorId the same way.
            DomainRelationship.setAttributeValues(context, predecessorID, (Map) predecessors.get(predecessorID));
        }

        // Dates are validated once, after all updates.
        new TaskDateRollup(getId()).validateTask(context);
    }

    /**
     * Remove the assignment relationship of a person in context.  This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relID
     *            the relationship ID to remove
     * @throws FrameworkException
     *             if the operation fails
     */
    public void removeAssignee(Context context, String relID)
            throws FrameworkException {
        String connectedId;
        // Same ownership check as modifyAssignee.
        connectedId = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump",
                new String[] { "connection", relID, "to.id" });

        if (!connectedId.equals(getId())) {
            String language = context.getSession().getLanguage();
                String message = ComponentsUtil.i18nStringNow(
                        "emxComponents.Task.PersonNotBelongToTask", language);
                throw new FrameworkException(message);
        }

        DomainRelationship.disconnect(context, relID);
    }

    /**
     * Remove a deliverable using the provided relationship ID
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relID
     *            the relationship to remove
     * @throws FrameworkException
     *             if the operation fails
     */
    public void removeDeliverable(Context context, String relID)
            throws FrameworkException {
        String connectedId;
        // Deliverable connections start at the task, so the from end is checked here.
        connectedId = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump",
                new String[] { "connection", relID, "from.id" });

        if (!connectedId.equals(getId())) {
            String language = context.getSession().getLanguage();
                String message = ComponentsUtil.i18nStringNow(
                        "emxComponents.Task.DeliverableNotBelongToTask",
                        language);
                throw new FrameworkException(message);
        }

        DomainRelationship.disconnect(context, relID);
    }

    /**
     * Remove a predecessor using the provided relationship ID
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relID
     *            the relationship to remove
     * @throws FrameworkException
     *             if the operation fails
     */
    public void removePredecessor(Context context, String relID) throws FrameworkException {
        String[] relIDs=new String[1];
        relIDs[0] = relID;
        removePredecessors(context,relIDs);
    }


    /**
     * Remove predecessors using the provided relationship IDs
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relIDs
     *            the relationships to remove
     * @throws FrameworkException
     *             if the operation fails
     */
    public void removePredecessors(Context context, String[] relIDs) throws FrameworkException {
        DomainRelationship.disconnect(context, relIDs);
        new TaskDateRollup(getId()).validateTask(context);
    }

    /**
     * Renumber the WBS and sequence order of the tasks in the project of the
     * given task.
     * @param context the eMatrix <code>Context</code> object
     * @param taskID of the parent task whose children need to be resequenced
     * @throws FrameworkException if operation fails
     */
    public void reSequence(Context context, String taskID) throws FrameworkException {
        // Although one task id is given, getNextSequenceInformation renumbers the whole project
        // containing it, and the returned slot is ignored.
        ContextUtil.pushContext(context);
        try {
            Task task = (Task) newInstance(context, TYPE_TASK);
            task.setId(taskID);

            getNextSequenceInformation(context, task, "RESEQUENCE_ONLY");
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Set the relationship indicated the input relationship ID to an actual parent-child
     * relationship and resequence all tasks. This method must only be called within
     * the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relationshipId
     *            the ID of the subtask relationship connecting the two tasks
     * @throws FrameworkException
     *             if the operation fails
     */
    public void restore(Context context, String relationshipId) throws FrameworkException {
        String tmpID;
        // The connection must start at this task, which means this task is the parent of the
        // restored subtask.
        tmpID = MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump",
                new String[] { "connection", relationshipId, "from.id" });

        if (!tmpID.equals(getId())) {
        	String language = context.getSession().getLanguage();
            String message = ComponentsUtil.i18nStringNow(
                    "emxComponents.Task.RelationshipNotConnectedToTask",
                    language);
            throw new FrameworkException(message);
        }

        if (relationshipId != null) {
            // Retyping back to Subtask reverses markForDelete.
            MqlUtil.mqlCommand(context, "modify $1 $2 $3 $4",
                               new String[] {"connection", relationshipId, "type", RELATIONSHIP_SUBTASK});

        }

        // have this parent reSequence the task
        ContextUtil.pushContext(context);
        try {
            // Any task id of the project works here, since reSequence renumbers the whole project.
            reSequence(context,getInfo(context, SELECT_PARENT_ID));
        } finally {
               ContextUtil.popContext(context);
        }
    }

    /**
     * Validate the dates of this task through the task date rollup. The
     * given start date is not used.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param startDate
     *            not used
     * @return null
     * @throws FrameworkException
     *             if the operation fails
     */
    public String importStartDate(Context context, Date startDate)
                       throws FrameworkException {
        new TaskDateRollup(getId()).validateTask(context);
        return null;
    }

    /**
     * Validate the dates of this task through the task date rollup. This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    public void rollupAndSave(Context context) throws FrameworkException {
        // The rollup is created for the id current at the first call and reused afterwards, even
        // if this object later points at another id.
        if (_rollup == null){
            _rollup = new TaskDateRollup(getId());
        }
        _rollup.validateTask(context);
    }

    public static void rollupAndSave(Context context, StringList ids) throws FrameworkException {
        // Validates all given ids with one rollup.
        TaskDateRollup rollup = new TaskDateRollup();
        rollup.validateTasks(context, ids);
    }

    //
    // Estimate and Performance Methods
    //

    /**
     * Update the duration of this task through the task date rollup. This
     * method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param durationUpdate
     *            the string representing the new duration
     * @param reportInMinutes
     *            boolean to state in which format update is being sent
     * @param effortManualUpdate
     *            is this an effort update or a duration one
     * @return the message of the date update check
     * @throws FrameworkException
     *             if the operation fails
     */
    public String updateDuration(Context context, String durationUpdate, boolean reportInMinutes , boolean effortManualUpdate)
                     throws FrameworkException {
        TaskDateRollup rolledUp = new TaskDateRollup(getId());
        rolledUp.updateDuration(context, durationUpdate, reportInMinutes, effortManualUpdate);
        return rolledUp.checkDateUpdate(context);
    }

    public String updateDuration(Context context, String durationUpdate, boolean reportInMinutes)
                     throws FrameworkException {
    	return updateDuration(context, durationUpdate, reportInMinutes, false);
    }
    /**
     * Update the duration of this task through the task date rollup.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param durationUpdate
     *            the new duration
     * @return the message of the date update check
     * @throws FrameworkException
     *             if the operation fails
     */
    public String updateDuration(Context context, Integer durationUpdate)
                     throws FrameworkException {
    	return updateDuration(context, durationUpdate, false);
    }

    /**
     * Update the duration of this task through the task date rollup.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param durationUpdate
     *            the new duration
     * @param effortManualUpdate
     *            is this an effort update or a duration one
     * @return the message of the date update check
     * @throws FrameworkException
     *             if the operation fails
     */
    public String updateDuration(Context context, Integer durationUpdate , boolean effortManualUpdate)
                     throws FrameworkException {
        TaskDateRollup rolledUp = new TaskDateRollup(getId());
        // An Integer duration is passed with reportInMinutes set to true.
        rolledUp.updateDuration(context, durationUpdate, true, effortManualUpdate);
        return rolledUp.checkDateUpdate(context);
    }

    public static String updateDates(Context context,
            Map updatePairs) throws Exception{
    	return updateDates(context, updatePairs, true, false);
    }
    
    public static String updateDates(Context context, Map updatePairs,
            boolean checkForParent, boolean baseLineDates) throws Exception {
        // Error texts of all tasks are collected here. When it stays empty, the result of the date
        // check is returned instead.
        String result="";
        // One rollup object moves from task to task with setId, and updateDB runs once after the
        // loop.
        TaskDateRollup taskDateRollup = new TaskDateRollup();
        String tmpTaskID;
        for (Iterator updateIterator = updatePairs.keySet().iterator(); updateIterator
                .hasNext();) {
            taskDateRollup.setId(tmpTaskID = (String) updateIterator.next());
            Map currentPair = (Map) updatePairs.get(tmpTaskID);
            Long durationLong = null;
            Date startDate = null, finishDate = null;

            String effortString, constraintTypeString;
            Date constraintDate, actualStartDate, actualEndDate = null;
            String percentCompleteString;

            // Without baseline dates the keys are durationS, constraintType, constraintDate,
            // percentComplete, actualStartDate and actualFinishDate, plus duration, startDate and
            // finishDate read below.
            effortString = (String)currentPair.get("durationS");
            constraintTypeString = (String)currentPair.get("constraintType");
            constraintDate = (Date)currentPair.get("constraintDate");
            percentCompleteString = (String)currentPair.get("percentComplete");
            actualStartDate = (Date) currentPair.get("actualStartDate");
            actualEndDate = (Date) currentPair.get("actualFinishDate");

			// with baseline dates the values are keyed by attribute names
			if (baseLineDates) {
				// Baseline values are keyed by attribute name and replace everything read above. A
				// Long duration is then never used.
				effortString = (String) currentPair.get(ATTRIBUTE_TASK_ESTIMATED_DURATION);
				startDate = (Date) currentPair.get(ATTRIBUTE_TASK_ESTIMATED_START_DATE);
				finishDate = (Date) currentPair.get(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
				constraintTypeString = (String) currentPair.get(ATTRIBUTE_TASK_CONSTRAINT_TYPE);
				constraintDate = (Date) currentPair.get(ATTRIBUTE_TASK_CONSTRAINT_DATE);
				percentCompleteString = (String) currentPair.get(ATTRIBUTE_PERCENT_COMPLETE);
				actualStartDate = (Date) currentPair.get(ATTRIBUTE_TASK_ACTUAL_START_DATE);
				actualEndDate = (Date) currentPair.get(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
			} else {
				// duration must be a Long and the dates java.util.Date values, or the casts fail.
				durationLong = (Long) currentPair.get("duration");
				startDate = (Date) currentPair.get("startDate");
				finishDate = (Date) currentPair.get("finishDate");
			}

            try {
                // Updates for each task run in this order: duration, effort, start, finish,
                // constraint, percent complete, actual start, actual finish. A missing value skips
                // its step.
                if (durationLong != null){
                    taskDateRollup.updateDuration(context, durationLong, false, baseLineDates);
                }
                if (effortString != null){
                    taskDateRollup.updateDuration(context, effortString, false, baseLineDates);
                }
                if (startDate != null){
                	taskDateRollup.updateStartDate(context, startDate, false, baseLineDates);
                }
                if (finishDate != null){
                	taskDateRollup.updateFinishDate(context, finishDate , false, baseLineDates);
                }
                if (constraintTypeString != null){
                    taskDateRollup.updateConstraint(context,
                                              constraintTypeString,
                                              constraintDate, false);
                }
                if (percentCompleteString != null){
                    taskDateRollup.updatePercentComplete(context,
                                                   percentCompleteString, false);
                }
                if(actualStartDate != null){
                    taskDateRollup.updateActualStartDate(context, actualStartDate, false);
                }
                if(actualEndDate != null){
                    taskDateRollup.updateActualFinishDate(context, actualEndDate, false);
                }
            }
            catch(Exception ex)
            {
                  // The message is cut at its first colon. The text before it is dropped and the
                  // colon is kept.
                  String mesg = ex.getMessage();
                  mesg = mesg == null ? ex.toString() : mesg.substring(Math.max(0, mesg.indexOf(':')));
                  // Each failure adds the task's type and name, as returned by the MQL print,
                  // followed by that text. Entries are separated by a backslash and the letter n,
                  // not by a line break.
                  result = result+MqlUtil.mqlCommand(context, "print $1 $2 select $3 $4 dump $5", new String[] { "bus", tmpTaskID, SELECT_TYPE, DomainConstants.SELECT_NAME, "" })+mesg+"\\n";
                  // A failing task that carries a percent complete value stops the whole call,
                  // throwing every message collected so far. Other failures let the loop continue.
                  if(percentCompleteString != null)
                        throw new MatrixException(result);
            }
        }
		// With checkForParent, the values returned by updateDB are left in the cache under
		// common.Task_updatedDates for the three-argument overload to read.
		Map updatedDates = taskDateRollup.updateDB(context);
		if (checkForParent) {
			CacheUtil.setCacheMap(context, "common.Task_updatedDates", updatedDates);
		}
        
        // checkDateUpdate runs only when no task failed.
        if(result.length() == 0) {
          result = taskDateRollup.checkDateUpdate(context);
        }
        return result;
    }

    /**
     * Set the dates of all the tasks in the input Map by using the task
     * rollups.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param updatePairs
     *            map of task IDs to maps with date and duration values
     * @param checkForParentTasks
     *            <code>true</code> to keep the rolled up dates for the rollup message
     * @return a Map with the keys Message and RollupMessage
     * @throws Exception if operation fails
     */
    public static Map updateDates(Context context, Map updatePairs, boolean checkForParentTasks) throws Exception {
    	Map resultMap = new HashMap();
		// Runs the update with checkForParentTasks as given, then compares what was asked for with
		// what the rollup stored.
		String result = updateDates(context, updatePairs, checkForParentTasks, false);
		Map updatedDatesMap = CacheUtil.getCacheMap(context, "common.Task_updatedDates");
		// The cache entry is removed right after it is read, so a later call cannot see stale
		// values.
		CacheUtil.removeCacheObject(context, "common.Task_updatedDates");
		String strRollupmessage = getRollupMessage(context, updatePairs, updatedDatesMap);
		resultMap.put("Message", result);
		resultMap.put("RollupMessage", strRollupmessage);
        return resultMap;
    }

    public static String getRollupMessage(Context context, Map updatedDates, Map updatedDatesMap) throws Exception {
        // Builds one line per task whose requested start or finish date the rollup moved, naming
        // what moved it. Tasks kept on their requested day add nothing, and so do causes other
        // than a parent constraint, a dependency or child tasks.
        Iterator itr = updatedDates.keySet().iterator();
        Calendar calInMap = GregorianCalendar.getInstance();
        Calendar calinMxDB = GregorianCalendar.getInstance();
        StringBuilder strRollupMessage = new StringBuilder();
        Locale locale = context.getLocale();
        String strStartDateConflict =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Form.Label.EstimatedStartDate");
        String strFinishDateConflict =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Form.Label.EstimatedFinishDate");
        String fnet =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.FNET");
        String fnlt =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.FNLT");
        String snet =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.SNET");
        String snlt =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Task.Message.TaskConstriant.TaskConstriant.SNLT");
        // Keys are the stored constraint type names; values are the localized labels used in the
        // message.
        Map contraintMap = new HashMap();
        contraintMap.put("Finish No Earlier Than", fnet);
        contraintMap.put("Finish No Later Than", fnlt);
        contraintMap.put("Start No Earlier Than", snet);
        contraintMap.put("Start No Later Than", snlt);

        while (itr.hasNext()) {
            // Both calendars are cleared for each task. With neither date requested they stay
            // cleared and compare equal, so no message is produced.
            calInMap.clear();
            calinMxDB.clear();
            String dateDriver ="";
            String dateDriverLabel="";
            String taskID = (String) itr.next();
            Map dateMap = (Map) updatedDates.get(taskID);
            Date startDate = (Date) dateMap.get("startDate");
            Date finishDate = (Date) dateMap.get("finishDate");
            if (startDate != null) {
                dateDriver= "Estimated Start Date";
                dateDriverLabel =strStartDateConflict;
                calInMap.setTime(startDate);
            }
            // When both dates are given, the finish date wins because it is checked second.
            if (finishDate != null) {
                dateDriver = "Estimated Finish Date";
                dateDriverLabel = strFinishDateConflict;
                calInMap.setTime(finishDate);
            }
            // Tasks absent from the rollup result add nothing.
            Map updateMap = (Map) updatedDatesMap.get(taskID);
            if (updateMap != null) {
                String taskName = (String) updateMap.get(DomainConstants.SELECT_NAME);
                String dateCalcBy = (String) updateMap.get(KEY_MESSAGE_DATES_CALCULATED_BY);
                String dateCalcByTaskName = (String) updateMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_TASK_NAME);
                String dateCalcByTaskId = (String) updateMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_TASK_ID);
                if ("Estimated Start Date".equalsIgnoreCase(dateDriver)) {
                    calinMxDB.setTime((Date) updateMap.get(SELECT_TASK_ESTIMATED_START_DATE));
                }
                if ("Estimated Finish Date".equalsIgnoreCase(dateDriver)) {
                    calinMxDB.setTime((Date) updateMap.get(SELECT_TASK_ESTIMATED_FINISH_DATE));
                }

                // The fixed US pattern is only an intermediate text for getFormattedDateString,
                // which renders it in the session display format.
                SimpleDateFormat dateformater = new SimpleDateFormat("MMM dd yyyy",Locale.US);

                // Only year and day of year are compared, in the JVM default time zone, so a
                // change of time within the same day is not reported.
                boolean dateIdentical =(((calInMap.get(Calendar.YEAR) == calinMxDB.get(Calendar.YEAR))) && ((calInMap.get(Calendar.DAY_OF_YEAR)== calinMxDB.get(Calendar.DAY_OF_YEAR))));


                String strCaclulatedDate = getFormattedDateString(context, dateformater.format(calinMxDB.getTime()));

                if (!dateIdentical) {
                    if (KEY_MESSAGE_PARENT_CONSTRAINT.equalsIgnoreCase(dateCalcBy)) {
                        String dateCalcByConstraintType = (String) contraintMap.get((String) updateMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_TYPE));
                        String dateCalcByConstraintDate = getFormattedDateString(context,dateformater.format((Date) updateMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_CONSTRAINT_DATE)));
                        strRollupMessage.append(MessageUtil.getMessage(context,null,"emxComponents.Task.Message.ParentConstraintConflict",new String[] { dateDriverLabel,taskName, dateCalcByTaskName,dateCalcByTaskId,dateCalcByConstraintType+" "+dateCalcByConstraintDate,strCaclulatedDate }, null, locale, "emxComponentsStringResource"));
                        strRollupMessage.append("\n");
                        continue;
                    } else if (KEY_MESSAGE_PARENT_DEPENDENCY.equalsIgnoreCase(dateCalcBy) || KEY_MESSAGE_TASK_DEPENDENCY.equalsIgnoreCase(dateCalcBy)) {
                        // The flag must be present for dependency causes. It picks the predecessor
                        // or the successor wording.
                        boolean isCaclulateByPredessor=((Boolean)updateMap.get(KEY_MESSAGE_DATES_CALCULATED_BY_PREDECESSOR)).booleanValue();
                        String dateCalcByPredecessor = "predecessor";
                        String dateCalcByKey =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Task.Message.Predecessor");
                        if (!isCaclulateByPredessor) {
                        dateCalcByPredecessor="successor";
                        dateCalcByKey =EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale, "emxComponents.Task.Message.Successor");
                        }

                        strRollupMessage.append(MessageUtil.getMessage(context,null,"emxComponents.Task.Message.DependencyConflict",new String[] { dateDriverLabel, taskName,dateCalcByKey +" "+ dateCalcByTaskName,dateCalcByTaskId,strCaclulatedDate}, null, locale, "emxComponentsStringResource"));
                        strRollupMessage.append("\n");
                        continue;

                    }else if (KEY_MESSAGE_DATES_CALCULATED_BY_CHILDTASKS.equalsIgnoreCase(dateCalcBy)){
                        String startTaskName = (String) updateMap.get(KEY_MESSAGE_EARLY_START_TASK_NAME);
                        String startTaskID = (String) updateMap.get(KEY_MESSAGE_EARLY_START_TASK_ID);
                        String finishTaskName = (String) updateMap.get(KEY_MESSAGE_LATE_FINISH_TASK_NAME);
                        String finishTaskID = (String) updateMap.get(KEY_MESSAGE_LATE_FINISH_TASK_ID);
                        String driverTaskName =startTaskName;
                        String driverTaskId = startTaskID;
                        // For child tasks, the early-start task explains a start date and the
                        // late-finish task explains a finish date.
                        if ("Estimated Finish Date".equalsIgnoreCase(dateDriver)) {
                            driverTaskName = finishTaskName;
                            driverTaskId = finishTaskID;
                        }

                        strRollupMessage.append(MessageUtil.getMessage(context,null,"emxComponents.Task.Message.SummaryTaskDateConflict",new String[] {dateDriverLabel,taskName, driverTaskName, driverTaskId, strCaclulatedDate}, null, locale, "emxComponentsStringResource"));
                        strRollupMessage.append("\n");
                    }

                }
            }

        }

        return strRollupMessage.toString();
    }

    private static String getFormattedDateString(Context context, String strDate) throws FrameworkException {
        int displayFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        String timeZone = context.getSession().getTimezone();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        // The offset is the session zone's raw offset, negated and expressed in hours. A zone five
        // and a half hours ahead of UTC gives -5.5. Daylight saving is not included.
        double clientTZOffset = -1.0 * (tz.getRawOffset());
        return eMatrixDateFormat.getFormattedDisplayDateTime(context, strDate, false, displayFormat, new Double(clientTZOffset / (60 * 60 * 1000)), context.getLocale());
    }

    public String updateFinishDate(Context context, Date finishDate)
                   throws FrameworkException {
    	return updateFinishDate(context, finishDate, false);
    }
    
    /**
     * Update Task Estimated finish date through the task date rollup.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param finishDate
     *            the date of the update
     * @param baseLineDates
     *            update baseline dates
     * @return the message of the date update check
     * @throws FrameworkException
     *             if the operation fails
     */
    public String updateFinishDate(Context context, Date finishDate, boolean baseLineDates)
    throws FrameworkException {
	    TaskDateRollup rollup = new TaskDateRollup(getId());
	    rollup.updateFinishDate(context, finishDate, true, baseLineDates);
	    return rollup.checkDateUpdate(context);
	}


    public String updateStartDate(Context context, Date startDate)
                   throws FrameworkException {
    	return updateStartDate(context, startDate, false);
    }
    
    /**
     * Update Task Estimated start date through the task date rollup.
     * This method must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param startDate
     *            the date of the update
     * @param baseLineDates
     *            update baseline dates
     * @return the message of the date update check
     * @throws FrameworkException
     *             if the operation fails
     */
    public String updateStartDate(Context context, Date startDate, boolean baseLineDates)
    throws FrameworkException {
	    TaskDateRollup rollup = new TaskDateRollup(getId());
	    rollup.updateStartDate(context, startDate, true, baseLineDates);
	    return rollup.checkDateUpdate(context);
    }


    /**
     * Method for utility determination of <b>actual duration</b>
     * @param startDate  the actual start date, assumed not null or empty
     * @param finishDate the actual finish date, assumed not null or empty
     * @return the duration between the dates
     */
    public static long computeDuration(Date startDate, Date finishDate) {
        return DateUtil.computeDuration(startDate, finishDate);
    }

    /**
     * Method for utility determination of <b>actual finish</b>
     * @param startDate the actual start date, assumed not null or empty
     * @param duration  the duration to add as offset to start
     * @return the finish date computed
     */
    public static Date computeFinishDate(Date startDate, long duration) {
        return DateUtil.computeFinishDate(startDate, duration);
    }

    /**
     * Method for utility determination of <b>actual start</b>
     * @param finishDate the actual finish date, assumed not null or empty
     * @param duration   the duration to subtract as offset to finish
     * @return the start date computed
     */
    public static Date computeStartDate(Date finishDate, long duration) {
        return DateUtil.computeStartDate(finishDate, duration);
    }

    /**
     * Get all type names below the input type. Project, template, concept
     * and quality plan types are switched to Task Management. This method
     * must only be called within the MQL context of the application.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            a String representing the root type
     * @return a List containing all subtype names
     * @throws Exception
     *             when operation fails.
     */
    public static java.util.List getAllTypeList(Context context, String type) throws Exception {
       List listCopy;
       listCopy =new ArrayList();
       // Project, template, concept and quality plan types are read as Task Management.
       if ((type.equals(TYPE_PROJECT_SPACE)) || (type.equals(TYPE_PROJECT_TEMPLATE)) || (type.equals(TYPE_PROJECT_CONCEPT)) ||(type.equals(TYPE_PART_QUALITY_PLAN)) ||(type.equals(TYPE_PART_QUALITY_PLAN_TEMPLATE)))
           type = TYPE_TASK_MANAGEMENT;

       BusinessType businessTypeObj = new BusinessType(type,context.getVault());
       businessTypeObj.open(context);
       BusinessTypeList businessTypeList = businessTypeObj.getChildren(context);
       Iterator itr;
       String name;
       if (businessTypeList != null) {
      itr = businessTypeList.iterator();
      while(itr.hasNext()) {
         BusinessType childBusinessType = (BusinessType)
                                          itr.next();
         name = childBusinessType.getName();
         // Names come out depth first, each type before its subtypes, unsorted. A name already in
         // this call's list is skipped.
         if(!listCopy.contains(name)) {
        listCopy.add(name);
        java.util.List subTypes = getAllTypeList(context,name);
        if (subTypes.size() > 0) {
                   listCopy.addAll(subTypes);
            }
         }
      }

         }

      return listCopy;
   }

   /**
    * Shift the constraint date of this task by the given days and move the
    * constraint and estimated dates of related subtask objects along until
    * one is reached that needs no change.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param days Days of shift
    * @throws FrameworkException if the operation fails
    */
   public void updateParentChildTaskMethod(Context context, int days) throws FrameworkException {
      try{
      // One object is reused for every related task by moving its id.
      Task previousTaskObject = (Task)DomainObject.newInstance(context, TYPE_TASK);
      String objectId = null;

      GregorianCalendar todayCal = new GregorianCalendar();
      GregorianCalendar tempCal = new GregorianCalendar();

      SimpleDateFormat df  = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
      Date constraintDateOfCurrentTask=null;
      Date constraintDateOfParent=null;
      String todayDate="";
      StringList taskRelSelist=new StringList();
      taskRelSelist.add(DomainConstants.SELECT_ID);
      taskRelSelist.add(DomainConstants.SELECT_TYPE);
      taskRelSelist.add(DomainConstants.SELECT_NAME);
      taskRelSelist.add("attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]");
      taskRelSelist.add("attribute["+ATTRIBUTE_TASK_ESTIMATED_START_DATE+"]");
      taskRelSelist.add("attribute["+ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE+"]");

          // The constraint date must parse in the eMatrix format. This task's estimated start
          // becomes the current time, and its estimated finish becomes the shifted constraint
          // date. For example, a constraint on day 10 shifted by 5 days moves to day 15.
          String currentConstraintDate=  getInfo(context,"attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]");
          todayDate = df.format(tempCal.getTime());
          todayCal.setTime(df.parse(currentConstraintDate));
          todayCal.add(Calendar.DAY_OF_MONTH, days);
          Date newDateParentTask = todayCal.getTime();
          String constraintDate= df.format(newDateParentTask);
     HashMap attributesMap= new HashMap();
     attributesMap.put(ATTRIBUTE_CONSTRAINT_DATE,constraintDate);
     attributesMap.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,todayDate);
     attributesMap.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,constraintDate);
     setAttributeValues(context, attributesMap);

     // Positive shift: parents at all levels, on the to side of Subtask, whose constraint lies
     // before the new date get this task's new dates. The loop stops, in query order, at the first
     // parent already on or after that date.
     if(days>0) {
        MapList childTasksList=null;
        childTasksList= this.getRelatedObjects(context,   SubtaskRelationship.RELATIONSHIP_SUBTASK, "*", taskRelSelist , null, true, false, (short)0, "", "", null, null, null);
        for (Iterator iter = childTasksList.iterator(); iter.hasNext() ;){
           Map relMap = (Map)iter.next();
           constraintDateOfCurrentTask= df.parse((String)relMap.get("attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]"));
           constraintDateOfParent=newDateParentTask;
           if(constraintDateOfParent.compareTo(constraintDateOfCurrentTask)>0){
                  attributesMap = new HashMap();
                  // Related tasks get this task's values, not their own dates shifted by the same
                  // amount.
                  attributesMap.put(ATTRIBUTE_CONSTRAINT_DATE,constraintDate);
                  attributesMap.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,todayDate);
                  attributesMap.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,constraintDate);
                  previousTaskObject.setId((String)relMap.get("id"));
                  previousTaskObject.setAttributeValues(context, attributesMap);
          }else{
             break;
          }

        }
     }else if(days<0){
        // Negative shift: subtasks at all levels whose constraint lies after the new date are
        // pulled back the same way, stopping at the first one on or before it. A zero shift
        // updates this task only.
        MapList allTasksOfProject= this.getRelatedObjects(context,
                SubtaskRelationship.RELATIONSHIP_SUBTASK,
                  "*",
                  taskRelSelist,
                  null,
                  false,
                  true,
                  (short) 0 ,
                  "",
                  "",
                  null,
                  null,
                  null);
        for (Iterator iter = allTasksOfProject.iterator(); iter.hasNext() ;){
                  Map relMap = (Map)iter.next();
                  constraintDateOfCurrentTask= df.parse((String)relMap.get("attribute["+ATTRIBUTE_CONSTRAINT_DATE+"]"));
                  constraintDateOfParent=newDateParentTask;
                  if(constraintDateOfCurrentTask.compareTo(constraintDateOfParent)>0){
                attributesMap = new HashMap();
                attributesMap.put(ATTRIBUTE_CONSTRAINT_DATE,constraintDate);
                attributesMap.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE,todayDate);
                   attributesMap.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE,constraintDate);
                    previousTaskObject.setId((String)relMap.get("id"));
                    previousTaskObject.setAttributeValues(context, attributesMap);
            }else{
                   break;
            }
        }
     }
      }catch(Exception e){
     // Any failure, including an unparsable date, is rethrown without the original exception or
     // message.
     throw new FrameworkException();
      }
    }


    /**
    * Returns true if no later revision of the object is in the given list.
    * @param context the eMatrix <code>Context</code> object
    * @param domObject domain object that represents the document
    * @param draftArtifacts the Artifacts that the Task Object is referencing
    * @exception Exception if the operation fails
    */
   private static boolean isLastConnectedRevision(Context context, DomainObject domObject, java.util.List draftArtifacts) throws Exception
   {

       // Walks forward from domObject to the last revision, then returns false if any later
       // revision is in draftArtifacts, compared by object id. With revisions A, B and C and C in
       // the list, A gives false.
       if(domObject.isLastRevision(context)){
           return true;
       } else {
           Object[] args=null;
      DomainObject res = domObject;
      java.util.ArrayList childRevs = new java.util.ArrayList();
      while(!res.isLastRevision(context)){
          res= DomainObject.newInstance(context,res.getNextRevision(context));
          childRevs.add(res.getObjectId());
      }

      for(int i=0;i<childRevs.size(); i++){
          if(draftArtifacts.contains(childRevs.get(i)))
        {
        return false;
        }
      }
           return true;
       }
   }

      /**
       * Compare two WBS numbers. Returns 1 if the first one comes before
       * the second, -1 if it comes after, 0 otherwise or on error.
       */
    public int checkTaskSeniority(String oldXpath,String newXpath)throws Exception{
       // Every segment must be an integer. Any parse or index failure is caught below and gives 0.
       try{
           int seniority=0;

           int index=0;
           int count=0;
           int count1=0;
           int comp=0;
           int diffInSize=0;
           StringList s1=new StringList();
           StringList s2=new StringList();
           boolean flag=true;

           // A WBS without dots is a single segment.
           if(oldXpath.indexOf(".")>=0)
              s1=FrameworkUtil.splitString(oldXpath, ".");
           else
              s1.addElement(oldXpath);

           if(newXpath.indexOf(".")>=0)
              s2=FrameworkUtil.splitString(newXpath, ".");
           else
              s2.addElement(newXpath);

           count =s1.size();
           count1 =s2.size();

           // comp is the larger segment count and diffInSize the difference. flag stays true only
           // when both counts are equal.
           if(count < count1){
              comp=count1;
              diffInSize=comp-count;
              flag=false;
           }else if(count > count1){
              comp=count;
              diffInSize=comp-count1;
              flag=false;
           }else{
              comp=count1;
           }


           // Segments are compared numerically from the left, and the first difference decides.
           // 1.2 against 1.10 gives 1, since 2 is less than 10. When the counts differ by one and
           // the leading segments are equal, the shorter number comes first: 1.2 against 1.2.1
           // gives 1, and 1.2.1 against 1.2 gives -1.
           while(index<comp){ //Start: While
              if(Integer.parseInt(s1.get(index).toString()) < Integer.parseInt(s2.get(index).toString())){
                 seniority=1; //old task is senior/JUNIOR
                 break;
              }else if(Integer.parseInt(s1.get(index).toString()) > Integer.parseInt(s2.get(index).toString())){
                 seniority=-1; //old task is JUNIOR/SENIOR
                 break;
              }
              if(flag) //checks both oldSplit and newSplit are of same size.
              {
                 index++;
              }else{
                 if((index + 1) > diffInSize){
                    if(count<count1){
                       seniority=1;
                    }else if(count>count1){
                       seniority=-1;
                    }else{
                       seniority=0;
                    }
                    break;
                 }
                 index++;
              }
           }//End: While

           return seniority;
       }catch(Exception e){
    	   e.printStackTrace();
        return 0;
       }
    }

   public void addCalendar(Context context, String calendarId) throws FrameworkException {
       DomainObject domObject = new DomainObject();
       domObject.setId(calendarId);

       // Uses the literal relationship name Calendar, the same name that removeCalendar expands.
       DomainRelationship.connect(context, this, RELATIONSHIP_TASK_CALENDAR, domObject);
   }

   public void removeCalendar(Context context) throws FrameworkException {
        StringList objSelects, relSelects;
        objSelects = new StringList(1);
        objSelects.add(SELECT_ID);

        relSelects = new StringList(1);
        relSelects.add(SELECT_RELATIONSHIP_ID);

        // Removes every calendar connection on the from side of this task.
        MapList cals = getRelatedObjects(context, RELATIONSHIP_TASK_CALENDAR, "*", objSelects, relSelects, false, true, (short) 1, null, "", 0);

        Map map;
        for (Iterator itr = cals.iterator(); itr.hasNext();) {
            map = (Map)itr.next();
          DomainRelationship.disconnect(context, (String)map.get(SELECT_RELATIONSHIP_ID));
        }
    }
	
	public static BigDecimal parseToBigDecimal(Object obj) {
        String value = getFormattedValue(obj);
        BigDecimal res = new BigDecimal("0");
        try {
             // NumberFormat.parse reads the number at the start of the text and ignores the rest,
             // so 12abc yields 12. The parsed Number passes through its string form, so a large
             // Double arrives as, say, 1.2345678E7, which BigDecimal accepts. Text that does not
             // start with a number throws IllegalArgumentException.
             String amt = NumberFormat.getInstance(locale).parse(value).toString();  
             res = new BigDecimal(amt);
        }  catch (ParseException e) {
               DebugUtil.debug("ParseException occured in Task.parseToDouble..." + e);
               throw new IllegalArgumentException(e);
        } catch (NumberFormatException e) {
               DebugUtil.debug("NumberFormatException occured in Task.parseToDouble..." + e);
               throw new IllegalArgumentException(e);
        }

        return res;
    }
    
     public static double parseToDouble(Object obj) {
        String value = getFormattedValue(obj);
        double res = 0.0;
        
        try {
               // Uses the same rewrite and locale as parseToBigDecimal, with the same handling of
               // trailing text and unparsable input.
               res = NumberFormat.getInstance(locale).parse(value).doubleValue(); 
        } catch (ParseException e) {
               DebugUtil.debug("ParseException occured in Task.parseToDouble..." + e);
               throw new IllegalArgumentException(e);
        } catch (NumberFormatException e) {
               DebugUtil.debug("NumberFormatException occured in Task.parseToDouble..." + e);
               throw new IllegalArgumentException(e);
        }

        return res;
    }

    private static String getFormattedValue(Object obj) {
        // Rewrites the text of a number into the form NumberFormat expects for the shared locale.
        // Only a string is returned; the whole value is never parsed here.
        String value = obj.toString();
        
        // NumberFormat does not accept a leading plus sign, so +5 becomes 5.
        if (value.startsWith("+")) {
           value = value.substring(1);
        }        

        double res = 0.0;        
        
        try{
            if (decimalSeparator == null && decimalSeparator.isEmpty()) {
                decimalSeparator = FrameworkProperties.getProperty("emxFramework.DecimalSymbol");
                 if(decimalSeparator.equalsIgnoreCase(","))
                   locale = Locale.GERMAN;
             }      
       }catch(FrameworkException e){
            decimalSeparator = ".";
            locale = Locale.US;
            System.out.println("The property 'emxFramework.DecimalSymbol' is not found therefore setting the decimal separator to default value('.')!! ");
        }                                   
        
        // With a comma separator, only one of three rules applies. When both marks occur, the dots
        // are grouping marks and are removed, so 1.234,5 becomes 1234,5. Otherwise spaces are
        // removed, so 1 234 becomes 1234. Otherwise a lone dot is taken as the decimal mark, so
        // 2.5 becomes 2,5.
        if(decimalSeparator.equalsIgnoreCase(","))
        {
              if(value.contains(",") && value.contains(".")){
                  value = value.replace(".","");
              }else if(value.contains(" ")){
                  value = value.replace(" ","");
              }else if(value.contains(".") && !value.contains(",")){
                   value = value.replace(".",",");
              }
        }                        
        
        // With a dot separator and both marks present, commas are grouping marks, so 1,234.5
        // becomes 1234.5. A value with commas only is left as it is.
        if(decimalSeparator.equalsIgnoreCase(".") && value.contains(",") && value.contains(".")){
            value = value.replaceAll(",","");
        }  
        
         // .5 becomes 0.5 and 12. becomes 12.
         if (value.startsWith(".")) {
                value = "0" + value;
            
        } else if (value.endsWith(".")) {
        	value = value.substring(0, value.length() - 1);
        }

        // drop a decimal part that is zero
        if(value.contains(".")){
               // Only the part after the first dot is examined. 12.00 becomes 12, and 12.50 is
               // kept.
               StringList s = FrameworkUtil.split(value, ".");

               if(!s.isEmpty())   {            

                  String decimalPlaces = (String) s.get(1);
                  res = Double.parseDouble(decimalPlaces);

                  // The exponent check keeps 1.0E5 whole. Its part after the dot, 0E5, parses as
                  // zero, and cutting it would leave 1.
                  if(res == 0 && !decimalPlaces.toUpperCase().contains("E"))
                  {
                    value = value.substring(0, value.indexOf('.'));
                  }
               } 
       }
        return value;
    }

    /**
     * Wrapper method for calling assignSequence() from com.lanvebex.enovia.tskv2.ProjectSequence 
     * via reflection.
     *
     * @param context
     * @param accessListPhysicalId
     * @param parentPhysicalId
     * @param taskPhysicalId
     * @param beforePhysicalId
     * @param afterPhysicalId
     * @param updateTasks
     */
    public static void assignSequence(Context context,String accessListPhysicalId,String parentPhysicalId,String taskPhysicalId,String beforePhysicalId,String afterPhysicalId,boolean updateTasks) throws Exception {
        try {
            // The class is loaded on each call and built for the access list. The parent, task,
            // before, after and updateTasks values are passed in that order. Errors are printed
            // and rethrown, and a failure inside assignSequence arrives wrapped in an
            // InvocationTargetException.
            Class<?> clazz = Class.forName("com.lanvebex.enovia.tskv2.ProjectSequence");
            Constructor<?> projectSeqConstructor=clazz.getConstructor(Context.class,String.class);
            Object project=projectSeqConstructor.newInstance(context,accessListPhysicalId);
            Method method = clazz.getDeclaredMethod("assignSequence", Context.class,String.class,String.class,String.class,String.class,boolean.class);
            method.invoke(project,context,parentPhysicalId,taskPhysicalId,beforePhysicalId,afterPhysicalId,updateTasks);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw e;
        } catch (SecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw e; 
        }
    }


    /**
     * Wrapper method for calling unAssignSequence() from com.lanvebex.enovia.tskv2.ProjectSequence 
     * via reflection.
     *
     * @param context
     * @param accessListPhysicalId
     * @param taskPhysicalIDs
     */
    public static void unAssignSequence(Context context, String accessListPhysicalId,List<String> taskPhysicalIDs) throws Exception
    {
        try {
            // Same loading and error handling as assignSequence. The list holds physical ids.
            Class<?> clazz = Class.forName("com.lanvebex.enovia.tskv2.ProjectSequence");
            Constructor<?> projectSeqConstructor=clazz.getConstructor(Context.class,String.class);
            Object project=projectSeqConstructor.newInstance(context,accessListPhysicalId);
            Method method = clazz.getDeclaredMethod("unAssignSequence", Context.class,List.class);
            method.invoke(project,context,taskPhysicalIDs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw e;
        } catch (SecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw e; 
        }
    }

    /**
     * Returns the physical ID info.
     *
     * @param context
     * @param taskId
     */
    public static String getPhysicalId(Context context, String taskId) throws FrameworkException {
            // A single select with | as separator, so the output is the physical id alone.
            return MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 dump $3", true, new String[] { taskId, DomainConstants.SELECT_PHYSICAL_ID, "|" });
    }

    /**
     * Wrapper method for calling getSequenceDataMap() from com.calnera.apps.program.Task
     * via reflection.
     *
     * @param context
     * @param palId
     */
    public static  Map<String, Map<String,String>>  getSequenceDataMap(Context context,String palId) throws Exception {
        Class<?> clazz = null;
        // Any reflective failure, including one thrown by the method itself, is printed, and an
        // empty map is returned instead of an exception.
        Map sequenceDataMap = new HashMap();
        try
        {
            clazz = Class.forName("com.calnera.apps.program.Task");
            Object taskObject = clazz.getConstructor().newInstance();
            Method method = clazz.getDeclaredMethod("getSequenceDataMap", Context.class, String.class);

            sequenceDataMap= (Map<String, Map<String,String>>) method.invoke(taskObject, context,palId);
        }
        catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return sequenceDataMap;
    }

    /**
     * Retrieves either the default calendar or the scheduling calendar for this task.
     * @param context context
     * @return WorkCalendar
     * @throws FrameworkException
     *             if the operation fails
     */
    public WorkCalendar getSchedulingCalendar(Context context) throws FrameworkException{

        // Task Assignee Calendar
        WorkCalendar defaultWorkCalendar = WorkCalendar.getDefaultCalendar();
        // Lookup order: a project space uses its own default calendar. A task uses its own
        // calendar, then its assignee's workplace calendar when there is exactly one assignee,
        // then its project's default calendar. When none is found, the default WorkCalendar is
        // returned.
        String pmcDate = "", pmcId = "";
        StringBuffer sbAssignment = new StringBuffer();
        sbAssignment.append("to[");
        sbAssignment.append(DomainConstants.RELATIONSHIP_ASSIGNED_TASKS);
        sbAssignment.append("].from.from[");
        sbAssignment.append(DomainConstants.RELATIONSHIP_WORKPLACE);
        sbAssignment.append("].to.from[");
        sbAssignment.append(RELATIONSHIP_CALENDAR);
        sbAssignment.append("].to.id");

        StringBuffer sbAssignmentMod = new StringBuffer();
        sbAssignmentMod.append("to[");
        sbAssignmentMod.append(DomainConstants.RELATIONSHIP_ASSIGNED_TASKS);
        sbAssignmentMod.append("].from.from[");
        sbAssignmentMod.append(DomainConstants.RELATIONSHIP_WORKPLACE);
        sbAssignmentMod.append("].to.from[");
        sbAssignmentMod.append(RELATIONSHIP_CALENDAR);
        sbAssignmentMod.append("].to.modified");

        String selectAssignment = sbAssignment.toString();
        String selectAssignmentMod = sbAssignmentMod.toString();
        StringList slBusSelects = new StringList(7);
        slBusSelects.addElement(SELECT_IS_PROJECT_SPACE);
        slBusSelects.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
        slBusSelects.addElement(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
        slBusSelects.addElement(SELECT_CALENDAR_ID);
        slBusSelects.addElement(SELECT_CALENDAR_DATE);

        // Workplace and Parent Project calendars for tasks without their own one
        slBusSelects.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
        slBusSelects.addElement(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
        slBusSelects.addElement(selectAssignment);
        slBusSelects.addElement(selectAssignmentMod);
        slBusSelects.addElement(SELECT_ASSIGNEES);

        String id = getId(context);
        String[] oidList = {id};

        // One query returns every candidate, so the fallbacks below need no further reads.
        MapList mapList = getInfo(context, oidList, slBusSelects);

        Map task = (Map) mapList.get(0);
        if ("TRUE".equalsIgnoreCase((String)task.get(SELECT_IS_PROJECT_SPACE))) {
            pmcId= (String) task.get(SELECT_PROJECT_DEFAULT_CALENDAR_ID);
            pmcDate = (String) task.get(SELECT_PROJECT_DEFAULT_CALENDAR_DATE);
        }
        else {
            pmcId= (String) task.get(SELECT_CALENDAR_ID);
            pmcDate = (String) task.get(SELECT_CALENDAR_DATE);

            Object taskAssigneeRelType = task.get(SELECT_ASSIGNEES);
            // A fallback runs only while both the id and the date are still empty.
            if ((pmcId == null || "".equalsIgnoreCase(pmcId)) && (pmcDate == null || "".equalsIgnoreCase(pmcDate))) {

                // only a single assignee's workplace calendar is used
                if ( taskAssigneeRelType instanceof String) {
                    // A single assignee comes back as a String. Several come back as a list, and
                    // then this step is skipped.
                    pmcId= (String) task.get(selectAssignment);
                    pmcDate = (String) task.get(selectAssignmentMod);
                }
            }
            if ((pmcId == null || "".equalsIgnoreCase(pmcId)) && (pmcDate == null || "".equalsIgnoreCase(pmcDate))) {
                pmcId = (String) task.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_ID);
                    pmcDate = (String) task.get(SELECT_PARENT_PROJECT_DEFAULT_CALENDAR_DATE);
            }
        }

        // A calendar is loaded only when both its id and its modification date are present.
        if ((pmcId != null && !"".equalsIgnoreCase(pmcId)) && (pmcDate != null && !"".equalsIgnoreCase(pmcDate))) {
            defaultWorkCalendar = WorkCalendar.getCalendarObject(context, pmcId, pmcDate);

        }
        return defaultWorkCalendar;
    	}
    
	public static boolean checkIfAssigneeHasEditAccess(Context context,
			String strTaskID) throws Exception {
		// Task details are cached per user under the user name followed by _RestrictAssigneeMap,
		// and per task id. An entry is filled once and never refreshed by this method.
		Map restrictedDatesMap=(Map)CacheUtil.getCacheObject(context, context.getUser()+"_RestrictAssigneeMap");
		if(restrictedDatesMap==null || restrictedDatesMap.isEmpty()){
			restrictedDatesMap=new HashMap();
		}
		String userName = context.getUser();
		// Editing is allowed unless the project restricts assignee access and the task belongs to
		// a project space.
		boolean hasEditAccess = true;
		// The co-owner check runs on every call and is not cached.
		boolean isCoOwnerOrCoOwnerOfPS=DomainAccess.hasObjectOwnership(context, strTaskID, null, userName+"_PRJ", "co-owner") ;
		boolean isTaskPmOrPA = false;
		boolean isRestrictedAssigneeAccess = false;
		boolean isModifyTaskAccessOnProject = true;
		String strUserType = "";
		String strOwner = "";
		if(!restrictedDatesMap.containsKey(strTaskID)){
			StringList busSelects= new StringList();
    	   busSelects.add("owner");
    	   busSelects.add(SELECT_PROJECT_OBJECT+".attribute[Restrict Assignee Access]");
    	   busSelects.add(SELECT_IS_PROJECT_SPACE_TASK);
    	   busSelects.add(Task.SELECT_PROJECT_OBJECT+"current.access[modify]");
    	   MapList taskAttrValuesList = new MapList();
    	   // The first read runs under the pushed context.
    	   ContextUtil.pushContext(context);
    	   try {
    		   taskAttrValuesList = getInfo(context, new String[]{strTaskID}, busSelects);
    	   } finally {
    		   ContextUtil.popContext(context);
    	   }
         Map mapTaskInfo = (Map) taskAttrValuesList.get(0);
         strOwner = (String)mapTaskInfo.get("owner");
         isTaskPmOrPA =  "TRUE".equalsIgnoreCase((String)mapTaskInfo.get(SELECT_IS_PROJECT_SPACE_TASK));
         isRestrictedAssigneeAccess = "Yes".equalsIgnoreCase((String)mapTaskInfo.get(Task.SELECT_PROJECT_OBJECT+".attribute[Restrict Assignee Access]"));
         if(isRestrictedAssigneeAccess && isTaskPmOrPA){
			// This read runs without the pushed context, so it reflects the current user's own
			// modify access on the project. It happens only when the restriction applies.
			Map tmpmap=(Map)getInfo(context, new String[]{strTaskID}, new StringList(Task.SELECT_PROJECT_OBJECT+".current.access[modify]")).get(0);
			mapTaskInfo.putAll(tmpmap);
			isModifyTaskAccessOnProject="TRUE".equalsIgnoreCase((String)mapTaskInfo.get(Task.SELECT_PROJECT_OBJECT+".current.access[modify]"));
         }
         restrictedDatesMap.put(strTaskID, mapTaskInfo);
         CacheUtil.setCacheObject(context, context.getUser()+"_RestrictAssigneeMap", restrictedDatesMap);
		}else{
			Map mapTaskInfo = (Map)restrictedDatesMap.get(strTaskID);
			strOwner = (String)mapTaskInfo.get("owner");
			isTaskPmOrPA = "TRUE".equalsIgnoreCase((String)mapTaskInfo.get(SELECT_IS_PROJECT_SPACE_TASK));
			isRestrictedAssigneeAccess = "Yes".equalsIgnoreCase((String)mapTaskInfo.get(Task.SELECT_PROJECT_OBJECT+".attribute[Restrict Assignee Access]"));
			isModifyTaskAccessOnProject="TRUE".equalsIgnoreCase((String)mapTaskInfo.get(Task.SELECT_PROJECT_OBJECT+".current.access[modify]"));
		}

		// Under restriction, editing needs modify access on the project, ownership of the task, or
		// co-ownership.
		if(isRestrictedAssigneeAccess && isTaskPmOrPA){
			hasEditAccess = isModifyTaskAccessOnProject  || strOwner.equalsIgnoreCase(userName) || isCoOwnerOrCoOwnerOfPS;
		}


        return hasEditAccess;

    }

    public static boolean isDeliverablesInheritanceVisibleForEdit(
            Context context, String strTaskID) throws Exception {
        // When the DPM_DisableOwnershipInheritance expression is not "true", the result is always
        // true. Otherwise it follows the task's deliverables inheritance attribute and is true
        // only for "yes", in any letter case.
        String enablePrjDeliverableInheritance = (String) CacheManager.getInstance()
                  .getValue(context, CacheManager._entityNames.EXPRESSION_VALUE, false, new String[] {
                  "DPM_DisableOwnershipInheritance" });
        if ("true".equalsIgnoreCase(enablePrjDeliverableInheritance)) {
		boolean isVisibleForEdit = false;
            String relValue = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {strTaskID,
                    DomainConstants.SELECT_ATTRIBUTE_DELIVERABLES_INHERITANCE});
            if ("yes".equalsIgnoreCase(relValue)) {
                isVisibleForEdit = true;
            } else {
                isVisibleForEdit = false;
            }
			return isVisibleForEdit;
        } else {
            return true;
        }
	}

}
