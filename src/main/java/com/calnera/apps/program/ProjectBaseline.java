/*
 * Creates a baseline object for a project and reads the baseline's subtask structure, adding the
 * current estimates of the live project tasks to each row. The public create makes the baseline
 * through an Experiment object. It then has a fresh ProjectBaseline bound to the new id stamp the
 * start and end dates via updateBaselineDates, and only then binds this instance to that id.
 * getSubtasks expands the subtask tree below the bound object. Given a project id, it also
 * resolves that project's task sequences, fetches estimated dates and durations, and matches them
 * to subtask rows by source id. The _testCase flag is true unless setOdtEnv changes it, and both
 * create and getSubtasks read it.
 */
package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.util.Pattern;
import java.util.Set;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>ProjectBaseline</code> class is used
 * create a baseline for project/template.
 * It also gets the associated sub-tasks
 * of the baseline.
 */

public class ProjectBaseline extends ProjectSpace {
    /***
     * Holds "Current Estimated Start Date".
     */
    private final String SELECT_CURRENT_ESTIMATED_START_DATE = "Current Estimated Start Date";

    /***
     * Holds "Current Estimated Finish Date".
     */
    private final String SELECT_CURRENT_ESTIMATED_FINISH_DATE    = "Current Estimated Finish Date";

    /***
     * Holds "Current Estimated Duration".
     */
    private final String SELECT_CURRENT_ESTIMATED_DURATION        = "Current Estimated Duration";

    /***
     * Holds "Current Estimated Duration Unit".
     */
    private final String SELECT_CURRENT_ESTIMATED_DURATION_UNIT  = "Current Estimated Duration Unit";

    /***
     * Holds true if the ODT is called from the test case.
     */
    private boolean _testCase = true;

    /**
     * The default constructor.
     */
    public ProjectBaseline () {
        // Leaves the instance without an id; create or setId must bind one before
        // updateBaselineDates or getSubtasks can work on it.
        super();
    }

    /**
     * Overloaded constructor
     * @param  id represents Baseline objectId
     * @throws Exception if operation fails
     */
    public ProjectBaseline (String id) throws Exception {
        // Binds this instance to an existing baseline, which is what getSubtasks and
        // updateBaselineDates need because both act on the bound object.
        super(id);
    }

    /**
     * Method to set the odt env
     * @param testCase true if it is test case else false
     */
    public void setOdtEnv (boolean testCase) {
        // Both create, which passes the flag on to the Experiment, and getSubtasks, which uses it
        // to pick the fetch overload, read this value; calling this with false turns both of those
        // off.
        _testCase = testCase;
    }


    /**
     * Method to create a baseline
     * @param context   The default domain context
     * @param projectId - Project Space ID for which baseline will be created
     * @throws FrameworkException if operation fails
     */
    public void create (Context context, String projectId) throws FrameworkException {
        // Always passes true for the flag, which the private overload ignores.
        create(context, projectId, true);
    }

    /**
     * Creates the baseline object for the project and sets its baseline dates.
     *
     * @param context  - the eMatrix <code>Context</code> object
     * @param projectId - Project Space ID for which baseline will be created
     * @param isAppendModify - not used
     * @throws FrameworkException if operation fails
     */
    private void create (Context context, String projectId, boolean isAppendModify)
    throws FrameworkException {

        try {
            // The Experiment object performs the actual creation and connection; this class only
            // post-processes the new object.
            Experiment expObj   = (Experiment)
            DomainObject.newInstance(context, ProgramCentralConstants.TYPE_EXPERIMENT,
                                     "PROGRAM");
            // Only a true flag is passed on; when the flag is false the Experiment keeps its own
            // default.
            if (_testCase) {
                expObj.setOdtEnv(true);
            }
            expObj.create (context,
                           projectId,
                           ProgramCentralConstants.TYPE_PROJECT_BASELINE,
                           ProgramCentralConstants.RELATIONSHIP_PROJECT_BASELINE,
                           true);
            // The new object's id is read back so that both the date update and this instance can
            // be bound to it.
            String baselineId = expObj.getId (context);

            // A separate instance is needed because updateBaselineDates writes attributes on
            // whatever object it is called on; that object must already be the new baseline, not
            // this still-unbound instance.
            ProjectBaseline baseline = new ProjectBaseline();
            baseline.setId(baselineId);
            // This runs before this instance gets the id, so if the date update fails, this object
            // stays unbound even though the baseline object exists.
            baseline.updateBaselineDates(context, projectId);
            // Set Id
            setId(baselineId);


        } catch (Exception ex) {
            // Any failure, whether in creation or in the date update, aborts the context's current
            // transaction before it is rethrown wrapped in a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Method to update baseline dates
     * @param context  - the eMatrix <code>Context</code> object
     * @param projectId - Project Space ID for which baseline will be created
     * @throws FrameworkException if operation fails
     */
    public void updateBaselineDates(Context context, String projectId) throws FrameworkException {
        // Writes to this object, so the caller must have bound it to a baseline id first;
        // projectId only names the project whose baselines and dates are read.
        try {
            ProjectSpace projectSpace = (ProjectSpace)
            DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,
                                     "PROGRAM");
            projectSpace.setId(projectId);
            // Only the id and the current finish date attribute are selected from each baseline;
            // the relationship select list stays empty.
            StringList SELECT_BASELINE = new StringList(5);
            StringList SELECT_ATTRIBUTE = new StringList(5);

            SELECT_BASELINE.addElement("id");
            SELECT_BASELINE
            .addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE);

            MapList maplist =
                projectSpace.getProjectBaselines(context, SELECT_BASELINE, SELECT_ATTRIBUTE);
            // The end date is always the current date in the Matrix date format, whatever the
            // state of the existing baselines.
            String currentFinishDate = ProgramCentralUtil.getMatrixFormatedCurrentDate(context);
            String currentStartDate = "";
            // The null and isEmpty checks are covered by size() > 1, so with zero or one baseline
            // the else branch runs.
            if (maplist != null && !maplist.isEmpty() && maplist.size() > 1 ) {
                // more than one baseline exits
                maplist.sort(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE, "descending", "date");
                // After the descending date sort, row 0 holds the latest finish date; for example,
                // with baselines finishing in March and June, June becomes the new start date, so
                // consecutive baselines cover adjacent periods.
                Map oldBaselineMap = (Map) maplist.get(0);
                currentStartDate = (String) oldBaselineMap
                    .get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE);
            } else {
                // at most one baseline exists, so start from the project's originated date
                currentStartDate = projectSpace.getInfo(context, "originated");
            }

            // Maps attribute names to values, so both dates are written by one setAttributeValues
            // call on this object.
            Map paramMap = new HashMap();
            paramMap.put(ProgramCentralConstants.ATTRIBUTE_BASELINE_CURRENT_START_DATE , currentStartDate);
            paramMap.put(ProgramCentralConstants.ATTRIBUTE_BASELINE_CURRENT_END_DATE, currentFinishDate);

            // add old finish date as the new start date
            setAttributeValues(context, paramMap);

        } catch (Exception ex) {
            // Same failure handling as create: the transaction is aborted and the exception is
            // wrapped.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

    }

    /**
     * This method will be used to get subtasks of a baseline object.
     * When a project ID is given, the current estimated dates and duration
     * of the matching project tasks are added to each subtask.
     *
     * @param context  - the eMatrix <code>Context</code> object
     * @param projectId  represents project ID
     * @param objectSelects  represents object selects
     * @param relSelects  represents rel selects
     * @param recurssionLevel  represents recurssion Level
     * @returns MapList
     * @throws FrameworkException if operation fails
     */
    public MapList getSubtasks(Context context,
                               String projectId,
                               StringList objectSelects,
                               StringList relSelects,
                               short recurssionLevel)
    throws FrameworkException
    {
        // Replaced by the result of getRelatedObjects; because every exception is rethrown, the
        // return is reached only on success.
        MapList maplist = new MapList();
        try {
            // Select on source id is extremely important
            if (objectSelects == null) {
                // A null select list is replaced by one holding just the source id, which the
                // later matching step needs.
                objectSelects = new StringList(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            }
            // Changes the caller's own list, so after the call it holds the source id select.
            if (!objectSelects.contains(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID)) {
                objectSelects.add(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
            }
            //extract from relationship
            String relType = ProgramCentralConstants.RELATIONSHIP_SUBTASK;
            String busType = ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT;

            String relWhere = null;
            // The recursion depth comes straight from the caller; it bounds how far down the
            // subtask tree the expansion goes.
            short recurseToLevel = recurssionLevel;
            String objectWhere = null;
            Pattern postRelPattern = null;

            // getTo false with getFrom true follows subtask connections outward from this object
            // to its children.
            boolean getTo = false;
            boolean getFrom = true;

            boolean extractRels = false;
            // Only the child objects are returned as rows, not the connections.
            boolean extractTos = true;
            short requestedLevel = (short)0;
            Map objectSort = null;
            Pattern postObjPattern = null;
            String objectOrder = null;

            // Each returned map is one subtask row carrying the requested selects, including the
            // source id used for matching below.
            maplist = getRelatedObjects(context,
                                        relType,
                                        busType,
                                        objectSelects,
                                        relSelects,
                                        getTo,
                                        getFrom,
                                        recurseToLevel,
                                        objectWhere,
                                        relWhere,
                                        requestedLevel,
                                        extractRels,
                                        extractTos,
                                        (short)0,
                                        postObjPattern,
                                        postRelPattern,
                                        objectSort,
                                        objectOrder);

            // With a null or empty project id, the rows are returned as fetched, without any
            // current estimate keys.
            if (UIUtil.isNotNullAndNotEmpty(projectId)) {
                // Reuses the same list, so the caller's list ends up holding exactly these five
                // selects once the method returns.
                objectSelects.clear();

                objectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
                objectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                objectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                objectSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
                objectSelects.addElement(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);
                StringList objectIdList = new StringList(4);

                DomainObject domainObj = DomainObject.newInstance(context, projectId);
                // The project's access list id is used to open its project sequence.
                String sequence = domainObj.getInfo(context, ProgramCentralConstants.SELECT_PROJECT_ACCESS_LIST_ID);

                ProjectSequence taskSequence = new ProjectSequence(context, sequence);

                // Each element is cast to Dataobject and only its id is kept, giving the object
                // ids to query next.
                List tasks = taskSequence.getProjects(context);

                int size = tasks.size();
                String[] taskOids = new String[size];

                for (int i=0; i<size; i++) {
                    Dataobject data = (Dataobject) tasks.get(i);
                    taskOids[i] = data.getId();
                }

                // For each object found through the sequence, its own access list id is read, and
                // that id opens one more sequence holding the actual tasks.
                StringList listSelects = new StringList (ProgramCentralConstants.SELECT_PROJECT_ACCESS_LIST_ID);
                BusinessObjectWithSelectList taskList = ProgramCentralUtil.getObjectWithSelectList(context,
                                                                                     taskOids,
                                                                                     listSelects,
                                                                                     true);

                // A set merges task ids from all the sequences, so a task listed in more than one
                // sequence is fetched once.
                Set sequenceTasks = new HashSet();
                for (int i=0; i<taskList.size(); i++) {
                    BusinessObjectWithSelect taskObjectWithSelect = (BusinessObjectWithSelect) taskList.getElement(i);
                    String accessList = taskObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_ACCESS_LIST_ID);
                    taskSequence = new ProjectSequence(context, accessList);
                    Map sequenceData = taskSequence.getSequenceData(context);
                    Set tempKeys = sequenceData.keySet();
                    // The keys of each sequence's data map are treated as task object ids; the map
                    // values are not used.
                    sequenceTasks.addAll(tempKeys);
                }
                String[] sequenceTaskOids = new String[sequenceTasks.size()];
                sequenceTasks.toArray(sequenceTaskOids);

                Map beanMap = new HashMap();
               BusinessObjectWithSelectList dataObjectList = null;
                // The flag only decides whether the fetch overload with the extra true argument is
                // used; the selects and ids are the same in both cases.
                if (_testCase) {
                    dataObjectList = ProgramCentralUtil.getObjectWithSelectList(context,
                                                                                     sequenceTaskOids,
                                                                                     objectSelects,
                                                                                     true);
                } else {
                    dataObjectList = ProgramCentralUtil.getObjectWithSelectList(context,
                                                                                     sequenceTaskOids,
                                                                                     objectSelects);
                }

                // Tasks are indexed by their source id; if two fetched tasks share a source id,
                // the later one overwrites the earlier.
                for(Iterator itr = dataObjectList.iterator(); itr.hasNext();) {
                    BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect) itr.next();
                    beanMap.put(boWithSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID), boWithSelect);
                }
                
                
                // Each subtask row is looked up by its own source id, which links the baseline
                // copy to the live task.
                int size2 = maplist.size();
                for (int i=0; i<size2; i++) {
                    Map map = (Map) maplist.get(i);
                    String sourceId = (String) map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
                    // A subtask whose source id matches no fetched task is skipped and gets no
                    // current estimates.
                    BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect) beanMap.get(sourceId);
                    if (boWithSelect == null) {
                        continue;
                    }

                    String startDate = (String) boWithSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    String endDate = (String) boWithSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    String duration = (String) boWithSelect.getSelectData(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
                    String durationUnit = (String) boWithSelect.getSelectData(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);

                    // The values are stored under the class's own plain-text keys rather than
                    // select expressions, so callers read them as "Current Estimated Start Date"
                    // and so on.
                    map.put(SELECT_CURRENT_ESTIMATED_START_DATE, startDate);
                    map.put(SELECT_CURRENT_ESTIMATED_FINISH_DATE, endDate);
                    map.put(SELECT_CURRENT_ESTIMATED_DURATION, duration);
                    map.put(SELECT_CURRENT_ESTIMATED_DURATION_UNIT, durationUnit);
                   

            }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return maplist;
    }
    /**
     * Matches rows by source id and copies the estimated start, finish, duration and duration unit
     * from the sequence row into the task row under the current-estimate keys. Both lists are
     * changed: each matched sequence row is removed so it cannot match again. For example, task
     * rows A and B against sequence rows A, B and C leave sequence info holding only C.
     */
    private void processTaskStructure(MapList taskStructure, MapList sequenceInfo){
    	for(Iterator itr1 = taskStructure.iterator(); itr1.hasNext();) {
    		Map element1 = (Map) itr1.next();
    		String sourceTaskId = (String)element1.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
    		for(Iterator itr2 = sequenceInfo.iterator(); itr2.hasNext();) {
    			Map element2 = (Map) itr2.next();
    			String destTaskId = (String)element2.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

                // Rows with a null or empty source id never match, so they get no current
                // estimates.
                if(UIUtil.isNotNullAndNotEmpty(sourceTaskId)
                        && sourceTaskId.equals(destTaskId)) {
                    String startDate = (String) element2.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE);
                    String endDate = (String) element2.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
                    String duration = (String) element2.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION);
                    String durationUnit = (String) element2.get(ProgramCentralConstants.SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT);

                    element1.put(SELECT_CURRENT_ESTIMATED_START_DATE, startDate);
                    element1.put(SELECT_CURRENT_ESTIMATED_FINISH_DATE, endDate);
                    element1.put(SELECT_CURRENT_ESTIMATED_DURATION, duration);
                    element1.put(SELECT_CURRENT_ESTIMATED_DURATION_UNIT, durationUnit);

                    // Removing the match shrinks later searches and keeps one sequence row from
                    // feeding two task rows; break then moves on to the next task row.
                    itr2.remove();
                    break;
                }
    		}
    	}    	
    }

}
