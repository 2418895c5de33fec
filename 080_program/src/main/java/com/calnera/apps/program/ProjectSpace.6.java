package com.calnera.apps.program;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>ProjectSpace</code> class holds the business methods for
 * Project Space objects.
 */

public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder, QualityHolder, RiskHolder,URLHolder
{
    private static final String SELECT_SUCCESSOR_IDS = "to["  + RELATIONSHIP_DEPENDENCY + "].from.id";  

	/**
	 * Gets the effectivity expression of this business object, either from
	 * the object itself or from its Related Projects connection.
	 * Returns an empty map if no expression is found.
	 */
	protected Map getEffectivityExpression(Context context,
			boolean fromSnapshotLevel) throws MatrixException {
		String currentObjId = this.getId(context);
		assert ProgramCentralUtil.isNotNullString(currentObjId);

		EffectivityFramework effUtil = new EffectivityFramework();
		Map effExpMap = null;

		try {
			MapList expressionList = null;
			if (fromSnapshotLevel) {
				expressionList = effUtil.getObjectExpression(context,
						currentObjId);
			} else {
				currentObjId = this.getInfo(context,
						"to[Related Projects].id");
				expressionList = effUtil
						.getRelExpression(context, currentObjId);
			}

			if (expressionList != null)
				effExpMap = (Map) expressionList.get(0);

		} catch (Exception e) {
			throw new MatrixException(e);
		}

		if (effExpMap == null) {
			effExpMap = Collections.EMPTY_MAP;
		}

		return effExpMap;
	}

	/**
	 * Returns the timezone of the client from the context 
	 * 
	 * @param context
	 * @return offset hours of the session time zone from GMT.
	 */
	protected static double getClientTimeZone (Context context) {
		String timezone = context.getSession().getTimezone();
		double offset = (TimeZone.getTimeZone(timezone).getRawOffset()) / 3600000;
		return new Double(offset).doubleValue();
	}

	/**
	 * Get the plan ID of object. If object is connected to a Program/Project or
	 * if it is itself a project then its governing project id will be returned
	 * otherwise an empty string.
	 * 
	 * @param context
	 * @param objectId
	 * @return
	 * @throws MatrixException
	 */
	public static String getGoverningProjectPlanId(Context context, String objectId) throws MatrixException {
		String governingProjectPlan = "";
		StringList selects = new StringList();
		selects.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
		selects.add(ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
		selects.add(ProgramCentralConstants.SELECT_RELATIONSHIP_DELIVERS_ID);
		selects.add(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
		selects.add(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);

		DomainObject object = DomainObject.newInstance(context, objectId);

		Map projectInfoMap = object.getInfo(context, selects);
		// this object is ProjectSpace
		String projectSpaceKind = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
		// this objects Governing Project ID
		String objectGoverningProjectId = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
		// this objects Delivers Id
		String objectDeliversId = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_RELATIONSHIP_DELIVERS_ID);
		// this objects ProjectSpace Plan
		String objectProjectSpacePlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
		// this objects Deliverables Plan
		String objectDeliverablesPlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);

		if (ProgramCentralUtil.isNotNullString(objectGoverningProjectId)) {
			String gvrngPlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN);
			if (ProgramCentralUtil.isNotNullString(gvrngPlan)) {
				governingProjectPlan = gvrngPlan;
			}

		} else if ("true".equalsIgnoreCase(projectSpaceKind)) {
			governingProjectPlan = objectId;
		} else if (ProgramCentralUtil.isNotNullString(objectDeliversId)) {
			String gvrngPlan = (String) projectInfoMap.get(ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS);
			if (ProgramCentralUtil.isNotNullString(gvrngPlan)) {
				governingProjectPlan = gvrngPlan;
			}
		}

		return governingProjectPlan;
	}
	
	/**
	 * Deletes specified snapshot object
	 * ERROR Conditions:
	 * 1. If null or empty value is passed for snapshotId
	 * 
	 * An exception is thrown if an error occurs during deletion.
	 * 
	 * @param context		ematrix context
	 * @param snapshotId	snapshot id to be deleted
	 * 
	 * @throws MatrixException	if operation fails
	 */

	public void deleteSnapshot(Context context, String snapshotId) throws MatrixException {

		    if(ProgramCentralUtil.isNullString(snapshotId)){
		    	throw new IllegalArgumentException("Snapshot Id is null");
		    }
		    
		    
		     ProjectSnapshot snap= (ProjectSnapshot)ProjectSnapshot.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, "Program");
			Task projectTask = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK,"Program");
	        snap.setId(snapshotId);
			try {
			ContextUtil.startTransaction(context, true);
					
			
		        Map mapMaster = snap.getMasterProjectInfo(context);
		        
		        String strCurrentState = (String) mapMaster.get("current");
		        String strOwner = (String) mapMaster.get("owner");
		        StringList subProjectList=getDependentProjects(context,snapshotId);
		        
		        //deleting the WBS Structure of snapshot 

				deleteProjectSubTypeWBSStructure(context,snapshotId,ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT);
				if(!strCurrentState.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE))
					snap.setState(context, ProgramCentralConstants.STATE_PROJECT_SPACE_CREATE);
					
					if (context.getUser().equals(strOwner)) {
						snap.deleteObject(context);
					} else{
						try {
							ContextUtil.pushContext(
									context,
									PropertyUtil.getSchemaProperty(context, "person_UserAgent"),"","");			
							snap.deleteObject(context);
						} finally {
							ContextUtil.popContext(context);
						}
					}
					int size = subProjectList != null ? subProjectList.size() : 0;
					for (int i = 0; i < size; i++) {
						 String subProjectId = (String) subProjectList.get(i);
						 projectTask.setId(subProjectId);
						 projectTask.reSequence(context, subProjectId);
						 projectTask.rollupAndSave(context);
					}
					ContextUtil.commitTransaction(context);
					
			}		
				
			   catch (Exception e) {				
				 ContextUtil.abortTransaction(context);
				 throw new MatrixException(e);
			} 
			}
	/**
	 * This gets the Ids of successor of subtasks of the project
	 * 
	 * @param context
	 * @param projectID
	 * @return returns StringList containing projects which are succesors of sub task of project.
	 * @throws MatrixException
	 */
	private static StringList getDependentProjects(Context context,String projectID)throws MatrixException{
		StringList subProjectList= new StringList();
		MapList subTasks=getSubTaskList(context,projectID);
		StringList allDependentIDs = new StringList();
		for (int i=0; i<subTasks.size(); i++) {
			Map subTask = (Map) subTasks.get(i);
			Object res = subTask.get(SELECT_SUCCESSOR_IDS);
			if (res instanceof StringList) {
				StringList list = (StringList) res;
				for (int j=0; j < list.size(); j++) {
					allDependentIDs.addElement((String) list.get(j));
				}
			} else {
				if (res != null)
					allDependentIDs.addElement((String) res);
			}
		}
		
		int numDep = allDependentIDs.size();
		String[] depIDs = new String[numDep];
		
		for (int i=0; i<numDep; i++) {
			depIDs[i] = (String) allDependentIDs.get(i);
		}
		
		StringList selects1 = new StringList();
		selects1.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
		
		MapList subProjects = DomainObject.getInfo(context, depIDs, selects1);
		
		int numDepProjects = subProjects.size();
		for (int i=0; i< numDepProjects; i++) {
			Map project = (Map) subProjects.get(i);
			String subPrjID = (String) project.get(ProgramCentralConstants.SELECT_PROJECT_ID);
			if (subPrjID != null && !projectID.equals(subPrjID)) {
				subProjectList.addElement(subPrjID);
			}
		}
		return subProjectList;
	}

	/**
	 * Deletes all the projects(subtask) which are connected as subtask to the projectId 
	 * ERROR Conditions: If MatrixException is throw from any methods used in this method
	 * 
	 * @param context ematrix
	 *            context
	 * @param projectId master projectId to whose sub projects is to be deleted
	 * @param projectType type of project to be deleted					               
	 * @throws MatrixException if operation fails
	 */
		private void deleteProjectSubTypeWBSStructure(Context context,
				String projectId,String projectType) throws MatrixException {
			
			boolean hasProjectAccess = true;
			com.calnera.apps.common.Task task;
			MapList subTaskList = getSubTaskList(context, projectId);
			subTaskList.sort("level", "descending", "integer");

			// Itr on subTaskList
			int size = subTaskList != null ? subTaskList.size() : 0;			
				String objectList[]=new String[size];

				for (int i = 0; i < size; i++) {
					Map mapSubTaskInfo = (Map) subTaskList.get(i);
					String strId = (String) mapSubTaskInfo.get(DomainConstants.SELECT_ID);
					String strState = (String) mapSubTaskInfo.get(DomainConstants.SELECT_CURRENT);
					String strType = (String) mapSubTaskInfo.get(DomainConstants.SELECT_TYPE);
					String strPolicy = (String) mapSubTaskInfo.get(DomainConstants.SELECT_POLICY);
					
					if(strType.equalsIgnoreCase(projectType) && hasProjectAccess) {
						//check if user has right to Modify the project
						hasProjectAccess = ProgramCentralUtil.hasAccessToModifyProject(context, strId);	
					} 
							
					DomainObject domObj = DomainObject.newInstance(context, strId);
					if (!strState.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_CREATE)) {
						if ((strType.equalsIgnoreCase(ProgramCentralConstants.TYPE_GATE) || strType.equalsIgnoreCase(ProgramCentralConstants.TYPE_MILESTONE))
								&& strPolicy.equalsIgnoreCase(ProgramCentralConstants.POLICY_PROJECT_REVIEW)
								&& strState.equalsIgnoreCase(ProgramCentralConstants.STATE_PROJECT_TASK_COMPLETE)) {

							try {
								ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");

								domObj.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
							} finally {
								ContextUtil.popContext(context);
							}
						}
						domObj.setState(context,ProgramCentralConstants.STATE_PROJECT_TASK_CREATE);
					}
					objectList[i]=strId;
				}

				//deleting subTask from mainTask
				try {
					
						task=new com.calnera.apps.common.Task(projectId);
						if(hasProjectAccess) {
							task.delete(context,objectList);
						} else {
							try {
								ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
								task.delete(context,objectList);
							} finally {
								ContextUtil.popContext(context);
							}
						}
					
				} catch (Exception e) {
					throw new MatrixException(e);
				}
		}

	/**
	 * Gets the display effectivity start date of this project.
	 * 
	 * @param context
	 * @return
	 * @throws MatrixException
	 */
	public String getEffectivityStartDate(Context context)
	throws MatrixException {
		return getEffectivityStartDate(context, true);
	}

	/**
	 * Gets the effectivity start date of this project, taken from the end date
	 * of the latest effective snapshot expression, or else the project's
	 * default effectivity start date.
	 * 
	 * @param context
	 * @param fromDisplay true for the display value, false for the actual value
	 * @return
	 * @throws MatrixException
	 */
	protected String getEffectivityStartDate(Context context, boolean fromDisplay) throws MatrixException {
		if (ProgramCentralUtil.isNullString(this.getId(context))) {
			throw new IllegalArgumentException("No project businees object");
		}
		
		String effectivityStartDate = "";
		
		Map effExpMap = this.getEffectivityExpressionOnMasterProject(context);
		
		if(fromDisplay) {
			effectivityStartDate = evaluateDisplayEffectivityEndDateFromExpression (context, effExpMap);
		} else {
			effectivityStartDate = evaluateActualEffectivityEndDateFromExpression (context, effExpMap);			
		}
		//if effectivity start date is null get default effectivity start date
		if (ProgramCentralUtil.isNullString(effectivityStartDate)) {

			StringList busSelects = new StringList(1);
			busSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE);

			Map objectMap = this.getInfo(context, busSelects);
			effectivityStartDate = (String) objectMap
			.get(ProgramCentralConstants.SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE);			
		}
		if(ProgramCentralUtil.isNotNullString(effectivityStartDate)) {
			return effectivityStartDate;
		}else {
			return "";
		}
	}

	/**
	 * Gets the effectivity end date of this business object: the actual finish
	 * date when the project is complete, else the infinity symbol display.
	 *
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @return endDate of this businessObject
	 * @throws MatrixException
	 */
	public String getEffectivityEndDate(Context context) throws MatrixException {
		if (ProgramCentralUtil.isNullString(this.getId(context))) {
			throw new IllegalArgumentException("No project businees object");
		}
		String infinity = "";
		StringList selects = new StringList(2);
		selects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
		selects.addElement("current");
		
		Map objectInfo = getInfo(context, selects);
		
		String strState = (String) objectInfo
.get("current");
		if (ProgramCentralConstants.STATE_PROJECT_SPACE_COMPLETE.equalsIgnoreCase(strState )) {
			infinity = (String) objectInfo
			.get(ProgramCentralConstants.SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
		} else {
			EffectivityFramework effectivityFrameworkObj = new EffectivityFramework() ;
			infinity = effectivityFrameworkObj.getInfinitySymbolDisplay(context);
		}
		
		if(ProgramCentralUtil.isNotNullString(infinity)) {
			return infinity;
		}else {
			return ""; 
		}
	}

    /**
     * Gets the display effectivity start date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return display effectivity start date
     * @throws MatrixException
     */
    protected String evaluateDisplayEffectivityStartDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

        String effectivityStartDate = "";
        String displayValue = (String) effExpMap.get("displayValue");
       return evaluateDisplayEffectivityStartDateFromExpression(context, displayValue);
    }

    /**
     * Gets the Display effectivity start date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression display value
     * @return the Display effectivity start date value, empty when the
     *   expression is null or empty
     * @throws MatrixException
     */
    private String evaluateDisplayEffectivityStartDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String effectivityStartDate = "";

        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context, effectivityExpStr);
                    effectivityStartDate = (String) objectMap.get("DisplayEffectivityStartDate");
            }catch(Exception ex){
                throw new MatrixException(ex);
            }
        }
        return effectivityStartDate;
    }

    /**
     * Gets the Display effectivity end date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return the Display effectivity end date value, or empty
     * @throws MatrixException
     */
    protected String evaluateDisplayEffectivityEndDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

        String effectivityEndDate = "";

        String displayValue = (String) effExpMap.get("displayValue");
        return evaluateDisplayEffectivityEndDateFromExpression(context, displayValue);
    }

    /**
     * Gets the Display effectivity end date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression display value
     * @return the Display effectivity end date value, or empty
     * @throws MatrixException
     */
    private String evaluateDisplayEffectivityEndDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String effectivityEndDate = "";
        
        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context, effectivityExpStr);
                    effectivityEndDate = (String) objectMap.get("DisplayEffectivityEndDate");
            }catch(Exception ex){
                throw new MatrixException(ex);
            }
        }
        if(ProgramCentralUtil.isNullString(effectivityEndDate)) {
        	return "";
        }
        return effectivityEndDate;
    }

    /**
     * Gets the actual effectivity start date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return the actual effectivity start date value
     * @throws MatrixException
     */
    protected String evaluateActualEffectivityStartDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

        String actualStartDate = "";
        
        String actualValue = (String) effExpMap.get("actualValue");
        return evaluateActualEffectivityStartDateFromExpression(context, actualValue);
    }

    /**
     * Gets the actual effectivity start date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression actual value
     * @return the actual effectivity start date value, empty when the
     *   expression is null or empty
     * @throws MatrixException
     */
    private String evaluateActualEffectivityStartDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String actualStartDate = "";
        
        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseActualDateEffectivityValue(context, effectivityExpStr);
                    actualStartDate = (String) objectMap.get("EffectivityStartDate");
            }catch(Exception ex){
            	throw new MatrixException(ex);
            }
        }
        return actualStartDate;
    }

    /**
     * Gets the actual effectivity end date from effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effExpMap Map returned by API on
     *   effectivity Expression object
     * @return the actual effectivity end date value, or empty
     * @throws MatrixException
     */
    protected String evaluateActualEffectivityEndDateFromExpression(Context context, Map effExpMap) throws MatrixException {
        if (effExpMap == null){
        	throw new IllegalArgumentException("Effectivity Expression is null");
        }

		String actualEndDate = "";

        String actualValue = (String) effExpMap.get("actualValue");
        return evaluateActualEffectivityEndDateFromExpression(context, actualValue);
    }

    /**
     * Gets the actual effectivity end date from a String containing
     *   effectivity Expression
     *
     * @param context eMatrix <code>Context</code> object
     * @param effectivityExpStr effectivity expression actual value
     * @return the actual effectivity end date value, or empty
     * @throws MatrixException
     */
    private String evaluateActualEffectivityEndDateFromExpression(Context context, String effectivityExpStr) throws MatrixException {
        String actualEndDate = "";
        
        if(ProgramCentralUtil.isNotNullString(effectivityExpStr))
        {
            try{
                    Map objectMap = ProgramCentralUtil.parseActualDateEffectivityValue(context, effectivityExpStr);
                    actualEndDate = (String) objectMap.get("EffectivityEndDate");
            }catch(Exception ex){
            	throw new MatrixException(ex);
            }
        }
        if(ProgramCentralUtil.isNullString(actualEndDate)) {
        	return "";
        }
        return actualEndDate;
    }

    /**
     * Gets all the Snapshots connected to this project by Related Projects,
     * sorted by originated date, newest first.
     *
     * @param context eMatrix <code>Context</code> object
     * @return a Maplist of Snapshots with originated date, connection id,
     *   id and type; empty if there are none.
     * @throws MatrixException
     */
    public MapList getDateSortedSnapshotList(Context context) throws MatrixException {
        if(ProgramCentralUtil.isNullString(this.getId(context)))
        {
            throw new IllegalArgumentException("No master project business object");
        }
        EffectivityFramework effUtil = new EffectivityFramework();

        Map relSnapshotEffectivityMap = new HashMap();

        StringList relIds = this.getInfoList(context, "from[Related Projects].to.id");

        StringList busSelects = new StringList(4);
        busSelects.addElement("originated");//used to date sort
        busSelects.addElement("to[Related Projects].id");
        busSelects.addElement(DomainConstants.SELECT_ID);
        busSelects.addElement(DomainConstants.SELECT_TYPE);


        int size = relIds.size();

        MapList snapshotsMapList = new MapList();

        String[] relIdArr = new String[size];
        if(size > 0)
        {
            relIds.toArray(relIdArr);
            snapshotsMapList = this.getInfo(context, relIdArr, busSelects);
            //Sort of Snapshots with date, newest first
            snapshotsMapList.addSortKey("originated", "descending", "date");
            snapshotsMapList.sort();
        }
        if(snapshotsMapList == null) {
        	return new MapList();
        }
        
        return snapshotsMapList;
    }

    /**
     * Gets the effectivity expression of the latest effective Snapshot
     * of this project, or a new empty map if not available.
     *
     * @param context eMatrix <code>Context</code> object
     * @return effectivity Expression map, empty if none.
     */
    private Map getEffectivityExpressionOnMasterProject(Context context) throws MatrixException {
        Map infoMapOfSnapshot = getLatestEffectiveSnapshotInfo(context);
        Map effectivityExpressionMap = (Map) infoMapOfSnapshot.get("keySnapshotEffectivityExpressionMap");
		if (effectivityExpressionMap == null) {
			effectivityExpressionMap = new HashMap();
		}
		
		return effectivityExpressionMap;
    }

    /**
     * Gets the info of the newest Snapshot whose effectivity expression has an
     * actual value, with that expression stored under
     * "keySnapshotEffectivityExpressionMap"; an empty map if there is none.
     *
     * @param context eMatrix <code>Context</code> object
     * @return snapshot info map, empty if no effective snapshot.
     */
    private Map getLatestEffectiveSnapshotInfo(Context context) throws MatrixException {
        if(ProgramCentralUtil.isNullString(this.getId(context)))
            throw new IllegalArgumentException("No master project business object");

        MapList snapshotsMapList = this.getDateSortedSnapshotList(context);
        //Get the Effectivity expression
        MapList relExpressionMapList = getSnapshotEffectivityExpressionList(context, snapshotsMapList);

        Map effectivityExpressionMap = null;

        //Find the newest expression with an actual value
        int snapshotsSize = relExpressionMapList.size();
        int effectiveExpressionIndex = -1; //-1 when no effective snapshot is found
        effectivityExpressionMap = new HashMap();     		
        for(int i = 0; i < snapshotsSize; i++)
        {
            Map effExpMap = (Map) relExpressionMapList.get(i);
            if(ProgramCentralUtil.isNotNullString((String) effExpMap.get("actualValue"))){
                effectivityExpressionMap = effExpMap;
                effectiveExpressionIndex = i;

                break;
            }
        }

        Map infoMapOfSnapshot = new HashMap();
        if(effectiveExpressionIndex != -1){
            infoMapOfSnapshot = (Map) snapshotsMapList.get(effectiveExpressionIndex);

            infoMapOfSnapshot.put("keySnapshotEffectivityExpressionMap", effectivityExpressionMap);
        }

        return infoMapOfSnapshot;
   }

    /**
     * Gets the effectivity expression for each Snapshot connection of the
     * given Snapshot list, in the same order.
     *
     * @param context    eMatrix <code>Context</code> object
     * @param snapshotsInfoMapList a proper Project Space MapList
     * @return order list of all effectivity expressions connected to these Snapshots, empty if none
     * @throws MatrixException
     */
    private MapList getSnapshotEffectivityExpressionList(Context context, MapList snapshotsInfoMapList) throws MatrixException {
        if(snapshotsInfoMapList == null)
            throw new IllegalArgumentException();

        //Connection ids passed to getRelExpression
        MapList connectionIdsMapList = new MapList(snapshotsInfoMapList.size());

        int size = snapshotsInfoMapList.size();
        for(int i = 0; i < size; i++)
        {
            Map snapshotInfoMap = (Map) snapshotsInfoMapList.get(i);

            Map connMap = new HashMap();
            connMap.put(("id[connection]"), (String) snapshotInfoMap.get("to[Related Projects].id"));

            connectionIdsMapList.add(connMap);
        }

        MapList relExpressionMapList = null;

        MapList relExpressionList = new MapList();
        try{
            EffectivityFramework effUtil = new EffectivityFramework();

            //Get the Effectivity expression
            relExpressionMapList = effUtil.getRelExpression(context, connectionIdsMapList, ProjectSnapshot.getClientTimeZone(context), false);
        }catch(Exception ex){
            throw new MatrixException(ex);
        }
        if (relExpressionMapList == null) {
			relExpressionMapList = new MapList();
		}

        return relExpressionMapList;
    }

    /**
     * Determines for the entire list of snapshots attached to this object
     * what is its display effectivity start date.
     *
     * @param context eMatrix <code>Context</code> object
     * @return Returns Map keyed by snapshot id and containing
     *   the display effectivity start date, or empty.
     * @exception MatrixException if operation fails
     */
    public Map getAllSnapshotsEffectivityStartDate(Context context) throws MatrixException {
        if(ProgramCentralUtil.isNullString(this.getId(context)))
            throw new IllegalArgumentException();

        MapList snapshotsMapList = this.getDateSortedSnapshotList(context);
        MapList relExpressionMapList = getSnapshotEffectivityExpressionList(context, snapshotsMapList);

        int snapshotsSize = snapshotsMapList.size();
        int relExpressionListSize = relExpressionMapList.size();
        String snapshotId = "";

        String effectivityStartDate = "";
        Map effExpMap = null;
        Map effectivity = new HashMap();
        Map infoMap = null;

        for(int i = 0; i < snapshotsSize; i++){
            infoMap =  (Map) snapshotsMapList.get(i);
            snapshotId = (String) infoMap .get("id");

            effectivityStartDate = "";

            if(i < relExpressionListSize){

                effExpMap = (Map) relExpressionMapList.get(i);
                Map objectMap = ProgramCentralUtil.parseDisplayDateEffectivityValue(context, (String) effExpMap.get("displayValue"));
                effectivityStartDate = (String) objectMap.get("DisplayEffectivityStartDate");
				if(ProgramCentralUtil.isNullString(effectivityStartDate))
                {
					effectivityStartDate = "";
                }
            }
            
            effectivity.put(snapshotId, effectivityStartDate);
        }

        return effectivity;
    }

      /**
     * Used in the Variance Page for obtaining the bus
     * names mapped with their ownership.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id the business object id
     * @return MapList of Map representing the ownerships
     *    with organisation and project
     * @throws MatrixException if operation fails
     */
    public static MapList getOwnershipAccess(Context context, String id) throws MatrixException
    {
        return getOwnershipAccess(context, id, false);
    }

   /**
     * Used in the Variance Page for obtaining the bus
     * names mapped with their ownership.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id the business object id
     * @param includeAll if true, the primary ownership is included too.
     * @return MapList of Map representing the ownerships
     *    with organisation and project
     * @throws MatrixException if operation fails
     */
    public static MapList getOwnershipAccess(Context context, String id, boolean includeAll) throws MatrixException
    {
        MapList ownershipsMapList = new MapList();

        try
        {
            //Get the ownership allowed
            MapList ownersMapList  = DomainAccess.getAccessSummaryList (context, id, true);
            if(ownersMapList == null)
            	return new MapList();
            
            StringList userProjectList = getUserProjects(context);
			Iterator itr = ownersMapList.iterator();
			while(itr.hasNext()) {
				//Map contaning nformation about ownership
				Map ownershipMap = (Map) itr.next();
				//current owner
				String accessCurrent = (String) ownershipMap.get("id");
				//Primary ownership
				if("Primary".equalsIgnoreCase((String) ownershipMap.get("comment"))){
					if(includeAll)
					{
						ownershipMap.put("isPrimaryOwnership", "true");
						ownershipsMapList.add(ownershipMap);
					}
					continue;
				}
				
        		StringList list 					= FrameworkUtil.splitString(accessCurrent, ":");
        		String ownershipId					= (String) list.remove(0);
        		String ownershipOrgName				= (String) list.remove(0);
        		String ownershipSecondOwnerName 	= (String) list.remove(0);
        		String ownershipComment				= (String) list.remove(0);
        		String isPersonOwnership 	= "false";

    			if(userProjectList.contains(ownershipSecondOwnerName)) {
    				ownershipMap.put("personName", ownershipSecondOwnerName.substring(0,ownershipSecondOwnerName.lastIndexOf("_PRJ"))); 
    				isPersonOwnership = "true";
    			}
                    ownershipMap.put("ownershipId", ownershipId);                	
    				ownershipMap.put("ownershipOrg", ownershipOrgName);
    				ownershipMap.put("ownershipProject", ownershipSecondOwnerName);
    				ownershipMap.put("ownershipComment", ownershipComment);
    				ownershipMap.put("isPersonOwnership", isPersonOwnership);        				

    				ownershipsMapList.add(ownershipMap);        			
            }
        } catch (Exception ex) {
            throw new MatrixException (ex);
        }

        return ownershipsMapList;
    }

    /**
     * Gets the names of all roles matching "*_PRJ".
     * Also in use in ProjectSpace.getOwnershipAccess(...).
     *
     * @param context the eMatrix <code>Context</code> object
     * @return StringList of the role names, empty if none
     * @throws MatrixException if operation fails
     */
    public static StringList getUserProjects(Context context) throws MatrixException
    {
        String command = "list role $1";
        
        StringList projectsList = null;
        	try {
        		String projectsQuery = MqlUtil.mqlCommand(context, command, new String[]{"*_PRJ"});
        		projectsList = StringUtil.split(projectsQuery, "\n");
        	} catch(FrameworkException ex){
        		throw new MatrixException(ex);
        	}
		if(projectsList == null) {
			projectsList = new StringList();
		}
        return projectsList;    
    }

/**
 * Creates a Project in the context vault and updates its related info.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param projectInfo name, type, policy, vault and description of the project
 * @param attributeMap attributes of the project
 * @param relInfo related info; the new object id is put under "objectId"
 * @return created Project
 * @throws Exception if operation fails
 */

public ProjectSpace createBlankProject(Context context, Map<String, String> projectInfo, Map<String, String> attributeMap, Map relInfo) throws Exception{
	ProjectSpace project = (ProjectSpace)DomainObject.newInstance(context,ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
	
    //Create the project        
    try{ 
        //Start Transaction
        ContextUtil.startTransaction(context, true);
        String projectName = (String)projectInfo.get(DomainObject.SELECT_NAME);
        String projectType = (String)projectInfo.get(DomainObject.SELECT_TYPE);
        String projectPolicy = (String)projectInfo.get(DomainObject.SELECT_POLICY);
        String vault = (String)projectInfo.get(DomainObject.SELECT_VAULT);
        String description =(String)projectInfo.get(DomainObject.SELECT_DESCRIPTION);
        project.create(context,projectType,projectName , projectPolicy, context.getVault().getName(), attributeMap, description, false);
        
		//Updated Project
		String objectid = project.getObjectId();
		relInfo.put("objectId", objectid);
		updateProjectRelatedInfo(context,relInfo);
		
		//commit the transaction
		ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
    	ContextUtil.abortTransaction(context);
        e.printStackTrace();
        throw e;
    }
    //return created object
    return project;
}

	/**
	 * Clones the given source project, passing false for the last option.
	 *
	 * @param context eMatrix <code>Context</code> object
	 * @return the cloned project
	 * @throws Exception if operation fails
	 */
	public ProjectSpace clone(
			Context context,
			String sourceObjectId,
                Map<String, String> projectInfo,
                Map<String, String> attributeMap,
                Map<String, String> relInfo,
			boolean inheritFiles,
			boolean inheritAssignments,
			boolean inheritStructure

            ) throws Exception
        {
            return clone(context, sourceObjectId, projectInfo, attributeMap, relInfo, inheritFiles, inheritAssignments, inheritStructure, false);
        }

}
