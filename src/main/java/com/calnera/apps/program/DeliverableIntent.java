/*
 * Creates, changes and deletes deliverable intents and deliverable templates in the database,
 * mostly through parameterized MQL commands and domain-object calls. A deliverable can nest
 * sub-deliverables in sequence order, can have one governing project plan that holds gate tasks,
 * and can carry objective and measured KPI parameter objects. Several methods start a transaction
 * on the context, commit at the end, and on any exception abort and rethrow the error wrapped in a
 * new Exception; helpers such as addSubDeliverable and createDeliverablePlan start none, so they
 * run inside the caller's transaction. KPI metadata (type names, each type's attribute and its
 * info, and governed types) is built by buildKPICache, kept in CacheUtil under three keys and read
 * through synchronized getters that rebuild it on a miss. Instance methods return related project
 * plans, snapshots, Delivers targets and templates as MapLists.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DeliverableIntent {
    /**
     * CacheUtil key for the sorted, unmodifiable list of KPI interface names.
     */
    private static final String KEY_TENANT_KPI_TYPES = "KPI_TYPES";
    /**
     * CacheUtil key for the map from KPI interface name to its attribute map, which holds the
     * KEY_KPI_ATTRIBUTE_NAME and KEY_KPI_ATTRIBUTE_INFO entries.
     */
    private static final String KEY_TENANT_KPI_TYPE_ATTRIBUTE = "KPI_ATTRIBUTES";
    /**
     * CacheUtil key for the list of type names read from the Governing Project relationship's
     * from-types.
     */
    private static final String KEY_TENANT_KPI_GOVERNED_TYPES = "KPI_GOVERNED_TYPES";
    /**
     * Key in a KPI attribute map for the name of the single attribute that holds the KPI value.
     */
    public static final String KEY_KPI_ATTRIBUTE_NAME = "name";
    /**
     * Key in a KPI attribute map for the attribute's type, default and range joined by "|".
     */
    public static final String KEY_KPI_ATTRIBUTE_INFO = "info";
    
    /**
     * Keeps no state; saveAsDeliverableTemplate builds an instance only to call
     * getConnectedProjectPlan.
     */
    public DeliverableIntent(Context context) {
		
	}

	/**
	 * Creates a deliverable intent. A null parentId leaves it unnested and a null dueDate creates
	 * no governing plan.
	 */
	public static Map<String,String> createDeliverable(Context context, String deliverableName, String parentId, int orderForParentConnection, Date dueDate) throws Exception {
		return createDeliverable(context, ProgramCentralConstants.TYPE_DELIVERABLE_INTENT, 
				ProgramCentralConstants.POLICY_DELIVERABLE_INTENT, deliverableName, parentId, orderForParentConnection, dueDate);
	}
	
	/**
	 * Passes a null parent and order -1, so a template is never linked as a sub-deliverable;
	 * finishDate becomes the constraint date of its new governing plan.
	 */
	public static Map<String,String> createDeliverableTemplate(Context context, String templateName, Date finishDate) throws Exception {
		return createDeliverable(context, ProgramCentralConstants.TYPE_DELIVERABLE_TEMPLATE, 
				ProgramCentralConstants.POLICY_DELIVERABLE_TEMPLATE, templateName, null, -1, finishDate);
	}
	
	/**
	 * Adds the object, optionally links it under the parent and creates its plan, all in one
	 * transaction, so a failure in any step rolls back the creation as well.
	 */
	protected static Map<String,String> createDeliverable(Context context, String type, String policy, String deliverableName, String parentId, int orderForParentConnection, Date dueDate) throws Exception
	{
    	ContextUtil.startTransaction(context, true);
		try {
	        // The revision is the creation time in milliseconds, so objects of the same type and
	        // name created at different milliseconds get distinct revisions.
	        String deliverableRevision = String.valueOf(System.currentTimeMillis());

	        String command = "add bus $1_type $2_name $3_rev vault $4_vault policy $5_policy select $6_selId $7_physId dump $8_dump";
	        // The select returns the object id and physical id joined by "|" in that order, which
	        // is why index 0 is read as the id and index 1 as the physical id.
	        String result = MqlUtil.mqlCommand(context, command, new String[] {type, deliverableName, deliverableRevision, "eService Production", policy, DomainConstants.SELECT_ID, "physicalid", "|"});
	        
	        StringList resultValues = FrameworkUtil.split(result, "|");

	        String deliverableId = (String) resultValues.get(0);
	        String deliverablePhysicalId = (String) resultValues.get(1);

	        Map<String,String> deliverableMap = new HashMap<String,String>(3);
	        deliverableMap.put(DomainConstants.SELECT_ID, deliverableId);
	        deliverableMap.put("physicalid", deliverablePhysicalId);
	        deliverableMap.put(DomainConstants.SELECT_TYPE, ProgramCentralConstants.TYPE_DELIVERABLE_INTENT);
	        
	        // Runs before the commit, so an invalid parent or a failed sequence shift aborts the
	        // whole creation.
	        if(parentId != null) {
	        	addSubDeliverable(context, parentId, deliverableId, orderForParentConnection);
	        }
	        
	        if(dueDate != null)
	        	createDeliverablePlan(context, deliverableId, dueDate);
	        
	        ContextUtil.commitTransaction(context);
	        return deliverableMap;
		} catch (Exception ex) {
			// The caught exception becomes the cause of the rethrown one, so callers must look at
			// getCause for the original error.
			ContextUtil.abortTransaction(context);
			throw new Exception(ex);
		}
	}
	
	/**
	 * Renames by object id with a single MQL modify and starts no transaction of its own.
	 */
	public static void modifyDeliverable(Context context, String deliverableId, String deliverableName) throws Exception {
        MqlUtil.mqlCommand(context, "modify bus $1 name $2", new String[] {deliverableId, deliverableName});
	}
	
	public static void deleteDeliverable(Context context, String deliverableId) throws Exception {
    	ContextUtil.startTransaction(context, true);
		try {
			// An empty dump means no governing project plan is connected.
			String result = MqlUtil.mqlCommand(context,
					"print bus $1_id select $2_govproj dump",
					new String[] { deliverableId, ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN });
			if (!"".equals(result)) {
				// The governing plan is deleted before the deliverable within the same
				// transaction, so either both go or neither does.
				new ProjectSpace(result).deleteObject(context);
			}

			MqlUtil.mqlCommand(context, "delete bus $1_id",
					new String[] { deliverableId });
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new Exception(ex);
		}
	}
	
	/**
	 * Adds a gate task to the deliverable's governing plan and pins its finish to dueDate. With a
	 * null projectSpaceId the plan is found or created by createDeliverablePlan with no due date,
	 * so a newly created plan gets no constraint date here.
	 */
	public static com.calnera.apps.common.Task addDeliverableGate(Context context, String deliverableId, String projectSpaceId, String gateName, Date dueDate, String gateCategory) throws Exception {
    	ContextUtil.startTransaction(context, true);
		try {
			com.calnera.apps.common.Task task = null;
			ProjectSpace project = null;
			if(projectSpaceId == null) {
				project = createDeliverablePlan(context, deliverableId, null);
			} else {
				project = new ProjectSpace();
				project.setId(projectSpaceId);
			}

			// create the new task
			boolean isQuickTask = true;
			task = new com.calnera.apps.common.Task();
			// The gate is created as a quick task of type Gate inside the chosen project, using
			// the Task default policy.
			task.create(context, ProgramCentralConstants.TYPE_GATE, gateName, task.getDefaultPolicy(context), project, isQuickTask);
			if(gateCategory != null)
				task.setAttributeValue(context, "Gate Category", gateCategory);
			
			// Zero duration plus a "Finish No Earlier Than" constraint on dueDate is passed to
			// Task.updateDates keyed by the new task's id, which schedules the gate against that
			// date.
			Map<String,Object> taskInfo = new HashMap<String, Object>(3);
			taskInfo.put("duration", new Long(0));
			taskInfo.put("constraintType", "Finish No Earlier Than");
			taskInfo.put("constraintDate", dueDate);

			Map<String,Map<String,Object>> taskContainer = new HashMap<String, Map<String,Object>>(1);
			taskContainer.put(task.getObjectId(), taskInfo);
			com.calnera.apps.common.Task.updateDates(context, taskContainer);
			
	        ContextUtil.commitTransaction(context);
	        return task;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new Exception(ex);
		}
	}
	
	/**
	 * Returns the deliverable's governing project plan, creating it if needed. The print returns
	 * name, vault and governing plan id joined by "|". When only name and vault come back (two
	 * fields), no plan exists yet; with three fields the third is taken as the existing plan id.
	 */
	protected static ProjectSpace createDeliverablePlan(Context context, String deliverableId, Date dueDate) throws Exception
	{
		ProjectSpace project = new ProjectSpace();
		
		//determine if there is a project plan yet for this deliverable
        String result = MqlUtil.mqlCommand(context, "print bus $1_id select $2_name $3_vault $4_govproj dump $5_sep", new String[] {deliverableId, "name", "vault", ProgramCentralConstants.SELECT_GOVERNING_PROJECT_PLAN, "|"});
        StringList resultValues = FrameworkUtil.split(result, "|");
        String projectPlanId = resultValues.size()>2?(String) resultValues.get(2):null;
        
        if (projectPlanId == null) {
        	// deliverable plan does not yet exist, create it
            String deliverableName = (String) resultValues.get(0);
            String deliverableVault = (String) resultValues.get(1);
            // The new plan takes the deliverable's name and vault and the ProjectSpace default
            // policy.
            project.create(context, deliverableName, ProjectSpace.getDefaultPolicy(context), deliverableVault);
            String planId = project.getObjectId();
            // connect the project plan to the deliverable
            DomainObject domainDeliverable = new DomainObject(deliverableId);
            // This Governing Project connection is what later calls read back through
            // SELECT_GOVERNING_PROJECT_PLAN.
            DomainRelationship.connect(context, domainDeliverable, "Governing Project", project);
            
            if(dueDate != null)
            {
           	 	// Dates are written in the eMatrix date format with Locale.US so the database
           	 	// parses the string the same way whatever the server locale is.
           	 	SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);    	 
            	String dueDateString = dateFormat.format(dueDate);
        		MqlUtil.mqlCommand(context, "modify bus $1 $2 $3", new String[] {planId, DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE, dueDateString});
            }

        }
        else {
        	// For an existing plan dueDate is ignored; its constraint date is left as it was.
        	project.setId(projectPlanId);
        }
        
        return project;
	}

	/**
	 * Each null argument leaves that part of the gate unchanged. A new dueDate resets only the
	 * constraint type and date, not the duration.
	 */
	public static void modifyDeliverableGate(Context context, String gateId, String gateName, Date dueDate, String gateCategory) throws Exception {
    	ContextUtil.startTransaction(context, true);
		try {
			com.calnera.apps.common.Task task = new com.calnera.apps.common.Task(gateId);
			if(gateName != null)
				task.setName(context, gateName);
			if(gateCategory != null)
				task.setAttributeValue(context, "Gate Category", gateCategory);
			if(dueDate != null) {
				Map<String,Object> taskInfo = new HashMap<String, Object>(2);
				taskInfo.put("constraintType", "Finish No Earlier Than");
				taskInfo.put("constraintDate", dueDate);
	
				Map<String,Map<String,Object>> taskContainer = new HashMap<String, Map<String,Object>>(1);
				taskContainer.put(gateId, taskInfo);
				com.calnera.apps.common.Task.updateDates(context, taskContainer);
			}
			
	        ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new Exception(ex);
		}
	}

	/**
	 * Deletes the gate task directly, without starting a transaction of its own.
	 */
	public static void deleteDeliverableGate(Context context, String gateId) throws Exception {
		com.calnera.apps.common.Task task = new com.calnera.apps.common.Task(gateId);
		task.delete(context, true);
	}

	/**
	 * Creates a KPI objective parameter of type objectiveType, sets it to objectiveValue and
	 * connects it to the deliverable. A deliverable may hold only one objective per KPI type: a
	 * non-empty expand over the parameter usage relationship filtered by that interface makes the
	 * call fail before anything is created.
	 */
	public static Map<String,String> addDeliverableObjective(Context context, String deliverableId, String objectiveType, String objectiveValue) throws Exception {
    	ContextUtil.startTransaction(context, true);
		try {
			String checkObjectiveString = MqlUtil.mqlCommand(context, "expand bus $1 from rel $2 select bus where $3 == $4 dump", new String[] {deliverableId, ProgramCentralConstants.RELATIONSHIP_PARAMETERUSAGE, "interface", objectiveType});
			if(!"".equals(checkObjectiveString)) {
				throw new Exception("Gate is already associated with an objective of type: " + objectiveType);
			}
			String sourceVaultName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {deliverableId, "vault"});
			// The type must be one cached by buildKPICache; an unknown type makes the lookup
			// return null and the call fail.
			Map<String,String> objectiveAttributeMap = getKPIAttributes(context).get(objectiveType);
			if(objectiveAttributeMap == null) {
				throw new Exception("KPI Type " + objectiveType + " does not exist.");
			}
			String objectiveAttributeName = objectiveAttributeMap.get(KEY_KPI_ATTRIBUTE_NAME);
	        String command = "add bus $1 $2 $3 vault $4 policy $5 interface $6 interface $7 $8 $9 select $10 $11 dump";
	        // The parameter gets a millisecond-time name, revision "A", the deliverable's vault,
	        // the KPIKindObjective interface plus the KPI type interface, and the value written to
	        // that type's attribute. The dump uses the default comma separator, hence the split on
	        // ",", giving id then physical id.
	        String result = MqlUtil.mqlCommand(context, command, new String[] {"PlmParameter", System.currentTimeMillis()+"", "A", sourceVaultName, "Parameter", "KPIKindObjective", objectiveType, objectiveAttributeName, objectiveValue, DomainConstants.SELECT_ID, "physicalid"});
	        StringList resultList = FrameworkUtil.split(result, ",");
	        
	        Map<String,String> resultMap = new HashMap<String, String>(2);
	        resultMap.put(DomainConstants.SELECT_ID, (String) resultList.get(0));
	        resultMap.put("physicalid", (String) resultList.get(1));
	        
	        MqlUtil.mqlCommand(context, "connect bus $1 rel $2 to $3", new String[] {deliverableId, ProgramCentralConstants.RELATIONSHIP_PARAMETERUSAGE, (String) resultList.get(0)});
	        // The KPI object's ownership is tied to the deliverable, after the parameter usage
	        // connection is made.
	        DomainAccess.createObjectOwnership(context, (String) resultList.get(0), deliverableId, "");
	        ContextUtil.commitTransaction(context);
	        return resultMap;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new Exception(ex);
		}
	}
	
	/**
	 * Creates a measured KPI parameter like addDeliverableObjective, but keyed by type and
	 * assigned date, and starts no transaction of its own. The date is formatted first because the
	 * same string is used both in the duplicate check and on the connection, so the two compare
	 * alike.
	 */
	public static Map<String, String> addDeliverableMeasure(Context context, String deliverableId, String measureType, Date assignedDate, String measureValue) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);    	 
   	 	String assignedDateString = dateFormat.format(assignedDate);

		Map<String,String> measureAttributeMap = getKPIAttributes(context).get(measureType);
		if(measureAttributeMap == null) {
			throw new Exception("KPI Type " + measureType + " does not exist.");
		}

   	 	// Fails only if a TimedParameterUsage connection already links a parameter with this
   	 	// interface on exactly this Assigned Date; the same type at another date is allowed.
   	 	String checkMeasureString = MqlUtil.mqlCommand(context, "expand bus $1 from rel $2 select bus where $3 select rel where $4 dump", 
				new String[] {deliverableId, "TimedParameterUsage", "interface==\'" + measureType + "\'", "attribute[Assigned Date] == \'" + assignedDateString + "\'"});
		if(!"".equals(checkMeasureString)) {
			throw new Exception("Deliverable is already associated with measurement of type: " + measureType + " and date at: " + assignedDate);
		}
		
		String measureAttributeName = measureAttributeMap.get(KEY_KPI_ATTRIBUTE_NAME);
		String sourceVaultName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {deliverableId, "vault"});

        String command = "add bus $1 $2 $3 vault $4 policy $5 interface $6 interface $7 $8 $9 select $10 $11 dump";
        // Same creation as for objectives except for the KPIKindMeasured interface; id and
        // physical id come back comma separated.
        String result = MqlUtil.mqlCommand(context, command, new String[] {"PlmParameter", System.currentTimeMillis()+"", "A", sourceVaultName, "Parameter", "KPIKindMeasured", measureType, measureAttributeName, measureValue, DomainConstants.SELECT_ID, "physicalid"});
        StringList resultList = FrameworkUtil.split(result, ",");
        
        Map<String,String> resultMap = new HashMap<String, String>(2);
        resultMap.put(DomainConstants.SELECT_ID, (String) resultList.get(0));
        resultMap.put("physicalid", (String) resultList.get(1));

        // The assigned date is stored on the TimedParameterUsage connection, not on the parameter
        // object.
        MqlUtil.mqlCommand(context, "connect bus $1 rel $2 to $3 $4 $5", new String[] { deliverableId , "TimedParameterUsage" , (String) resultList.get(0), "Assigned Date" , assignedDateString });
        DomainAccess.createObjectOwnership(context, (String) resultList.get(0), deliverableId, "");
		return resultMap;
	}
	
	/**
	 * Writes newValue into the KPI's value attribute. A null newValue returns at once without
	 * starting a transaction.
	 */
	public static void modifyKPIValue(Context context, String kpiId, String newValue) throws Exception {
		if(newValue == null)
			return;
    	ContextUtil.startTransaction(context, true);
		try {
			String interfaceString = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {kpiId, "interface"});
			StringList interfaceNames = FrameworkUtil.split(interfaceString, ",");
			List<String> kpiTypes = getKPITypes(context);
			// The KPI type is the first of the object's interfaces found in the cached type list;
			// e.g. interfaces "KPIKindMeasured,T" with T cached give T.
			String kpiType = getKPIType(interfaceNames, kpiTypes);
			Map<String,String> kpiAttrMap = getKPIAttributes(context).get(kpiType);
			// The attribute name comes from the cached map for that KPI type, so the write always
			// targets the attribute recorded when the cache was built.
			String kpiAttrName = kpiAttrMap.get(KEY_KPI_ATTRIBUTE_NAME);
			
			MqlUtil.mqlCommand(context, "modify bus $1 $2 $3", new String[] { kpiId, kpiAttrName, newValue });
	        ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new Exception(ex);
		}
	}
	
	/**
	 * Moves a measured KPI to a new date by rewriting Assigned Date on the TimedParameterUsage
	 * connection that points to it. A null date does nothing.
	 */
	public static void modifyMeasuredKPIDate(Context context, String kpiId, Date newDate) throws Exception {
		if(newDate != null) {
			String connectionIdString = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {kpiId, "to[TimedParameterUsage].id"});
	        SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);    	 
	   	 	String newDateString = dateFormat.format(newDate);
	        MqlUtil.mqlCommand(context, "modify connection $1 $2 $3", new String[] { connectionIdString , "Assigned Date" , newDateString });
		}
	}
	
	/**
	 * Deletes the KPI parameter object by id with a single MQL delete.
	 */
	public static void deleteDeliverableKPI(Context context, String kpiId) throws Exception {
		MqlUtil.mqlCommand(context, "delete bus $1", new String[] { kpiId });
	}
	
	/**
	 * Returns direct sub-deliverables (one level, following Sub Deliverable outward) with id and
	 * sequence order, sorted ascending as integers. addSubDeliverable relies on this ordering and
	 * reads each entry's "id[connection]" relationship id.
	 */
	public static MapList getSubDeliverables(Context context, String deliverableId) throws Exception {
		
		StringList busSelects = new StringList(1);
		busSelects.addElement(DomainObject.SELECT_ID);
		StringList relSelects = new StringList(1);
        relSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        
        DomainObject deliverable = new DomainObject(deliverableId);
        MapList relatedDeliverables = deliverable.getRelatedObjects(context, ProgramCentralConstants.RELATIONSHIP_SUB_DELIVERABLE, ProgramCentralConstants.TYPE_DELIVERABLE_INTENT, busSelects, relSelects, false, true, (short) 1, "", "", 0);
     	relatedDeliverables.sort(SubtaskRelationship.SELECT_SEQUENCE_ORDER, "ascending", "integer");
        return relatedDeliverables;
	}
	
	/**
	 * Connects a sub-deliverable under a parent at the given sequence order. -1 appends: the order
	 * becomes the current child count, e.g. 3 for three children. Any other value shifts the
	 * children at that list position and after by one before connecting.
	 */
	public static void addSubDeliverable(Context context, String parentDeliverableId, String subDeliverableId, int orderForParentConnection) throws Exception {

        MapList relatedDeliverables = getSubDeliverables(context, parentDeliverableId);
        
        if(orderForParentConnection == -1)
        	orderForParentConnection = relatedDeliverables.size();
        else {
           boolean isTo = true;
           boolean getError = false;
           
	       // shift the following sub-deliverables down by one position
	       for(int i = orderForParentConnection; i<relatedDeliverables.size(); i++) {
	          Map deliverableMap = (Map) relatedDeliverables.get(i);
	          String relationshipId = (String) deliverableMap.get("id[connection]");
	          
	          MqlUtil.mqlCommand(context, isTo, "modify connection $1_relId $2_seq $3_seqVal", getError, new String[] { relationshipId, "Sequence Order", (i+1)+""});
	       }
        }

        // The new connection carries its order as the Sequence Order attribute, and
        // getSubDeliverables sorts on it.
        MqlUtil.mqlCommand(context, "connect bus $1_fromId rel $2_relName to $3_toId $4_seq $5_seqVal",
	        		new String[] {parentDeliverableId, ProgramCentralConstants.RELATIONSHIP_SUB_DELIVERABLE, subDeliverableId, "Sequence Order", (orderForParentConnection)+""});
	}

	/**
	 * Returns the first entry of found that appears in kpiTypes, so the order of found decides
	 * between several matches. Returns an empty string when none match, and that finds no
	 * attribute map in getKPIAttributes.
	 */
	public static String getKPIType(List<String> found, List<String> kpiTypes) {
		String kpiType = "";
		for(int i=0; i<found.size(); i++) {
			String f = found.get(i);
			if(kpiTypes.indexOf(f) !=  -1) {
				kpiType = f;
				break;
			}
		}
		return kpiType;
	}

	/**
	 * Synchronized on the class, so concurrent callers in one JVM do not build the cache twice on
	 * a miss. The returned list is unmodifiable and sorted.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> getKPITypes(Context context) throws Exception {
		List<String> result = (List<String>) CacheUtil.getCacheObject(context, KEY_TENANT_KPI_TYPES);
        if(result == null) {
        	buildKPICache(context);
        	result = (List<String>) CacheUtil.getCacheObject(context, KEY_TENANT_KPI_TYPES);
        }
        return result;
	}
	
	/**
	 * Returns the unmodifiable map from KPI type name to its attribute map, building the cache on
	 * a miss under the same class lock.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Map<String,Map<String,String>> getKPIAttributes(Context context) throws Exception {
        Map<String,Map<String,String>> result = (Map<String,Map<String,String>>) CacheUtil.getCacheObject(context, KEY_TENANT_KPI_TYPE_ATTRIBUTE);
        if(result == null) {
        	buildKPICache(context);
        	result = (Map<String,Map<String,String>>) CacheUtil.getCacheObject(context, KEY_TENANT_KPI_TYPE_ATTRIBUTE);
        }
        return result;
	}
	
	/**
	 * Returns the cached governed-type list, built together with the other two entries on a miss.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> getKPIGovernedTypes(Context context) throws Exception {
        List<String> result = (List<String>) CacheUtil.getCacheObject(context, KEY_TENANT_KPI_GOVERNED_TYPES);
        if(result == null) {
        	buildKPICache(context);
        	result = (List<String>) CacheUtil.getCacheObject(context, KEY_TENANT_KPI_GOVERNED_TYPES);
        }
        return result;
	}
	
	/**
	 * Rebuilds all three cache entries unconditionally, e.g. after KPI interfaces change.
	 */
	public static synchronized void reloadKPICache(Context context) throws Exception {
		buildKPICache(context);
	}
	
	/**
	 * Not synchronized itself; it is only called from the synchronized methods above. It lists
	 * every interface derived from KPIType and keeps only those with exactly one attribute.
	 */
	private static void buildKPICache(Context context) throws Exception  {
		String result;
		result = MqlUtil.mqlCommand(context, "list interface $1 select $2 dump $3", new String[] {"KPIType", "derivative", "|"});
		StringList interfaceNames = FrameworkUtil.split(result, "|");
		List<String> kpiTypes = new ArrayList<String>(interfaceNames.size());
		Map<String,Map<String,String>> kpiAttributes = new HashMap<String, Map<String,String>>(interfaceNames.size());
		for(int i=0; i<interfaceNames.size(); i++) {
			String interfaceName = interfaceNames.get(i).toString();
			String attributesString = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump $3", new String[] {interfaceName, "attribute", "|"});
			// only interfaces with exactly one attribute are KPI types
			if("".equals(attributesString) || attributesString.indexOf('|') != -1)
				continue;
			String kpiAttributeName = attributesString;
			// The attribute info is the attribute's type, default and range joined by "|".
			String kpiAttributeInfo = MqlUtil.mqlCommand(context, "print attribute $1 select $2 $3 $4 dump $5", new String[] {attributesString, "type", "default", "range", "|"});
			// Each "|= " becomes "|", so "a|= b" turns into "a|b".
			kpiAttributeInfo = kpiAttributeInfo.replaceAll("\\|= ", "|");
			
			kpiTypes.add(interfaceName);
			Map<String,String> attributes = new HashMap<String,String>(2);
			attributes.put(KEY_KPI_ATTRIBUTE_NAME, kpiAttributeName);
			attributes.put(KEY_KPI_ATTRIBUTE_INFO, kpiAttributeInfo);
			kpiAttributes.put(interfaceName, attributes);
		}
		// Types are sorted by name so callers get a stable order.
		Collections.sort(kpiTypes);
		
		// Both KPI entries are stored unmodifiable, so callers cannot change the shared cache
		// contents. They are stored before the governed-type query, so a failure there still
		// leaves them updated.
		CacheUtil.setCacheObject(context, KEY_TENANT_KPI_TYPES, Collections.unmodifiableList(kpiTypes));
		CacheUtil.setCacheObject(context, KEY_TENANT_KPI_TYPE_ATTRIBUTE, Collections.unmodifiableMap(kpiAttributes));
		

		// Governed types are the Governing Project relationship's from-types and their
		// derivatives, split on "|" and stored without filtering.
		StringList governedTypeNames = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print rel $1 select $2 $3 dump $4", new String[] {"Governing Project","fromtype",  "fromtype.derivative", "|"}), "|");
		List<String> governedTypes = new ArrayList<String>(governedTypeNames.size());
		governedTypes.addAll(governedTypeNames);
		CacheUtil.setCacheObject(context, KEY_TENANT_KPI_GOVERNED_TYPES, Collections.unmodifiableList(governedTypes));
	}
	
	/**
	 * Returns the project spaces reached from the deliverable over Governing Project, each with id
	 * and name.
	 */
	public MapList getConnectedProjectPlan(Context context, String deliverableId) throws Exception {
		DomainObject dIntent = DomainObject.newInstance(context, deliverableId);
		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);

		MapList mlObjects = new MapList();

		StringList relSelects = new StringList();

		mlObjects = dIntent.getRelatedObjects(context,
				ProgramCentralConstants.RELATIONSHIP_GOVERNING_PROJECT, DomainConstants.TYPE_PROJECT_SPACE, objectSelects,
				relSelects, false, true, (short) 0, null, "", 0);

		return mlObjects;
	}
	
	/**
	 * Like getConnectedProjectPlan but returns connected project snapshots, using the longer
	 * getRelatedObjects overload.
	 */
	public MapList getConnectedProjectSnapshots(Context context, String deliverableId) throws Exception {
		DomainObject dIntent = DomainObject.newInstance(context, deliverableId);
		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);

		MapList mlObjects = new MapList();

		StringList relSelects = new StringList();

		mlObjects = dIntent.getRelatedObjects(context,
				ProgramCentralConstants.RELATIONSHIP_GOVERNING_PROJECT,
				ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT,
				objectSelects,
				relSelects,
				false,
				true,
				(short)0,
				null,
				null,
				(short)0,
				false,
				true,
				(short)0,
				null,
				null,
				null,
				null);

		return mlObjects;
	}
	
	/**
	 * Returns the current user's projects with id and name, leaving out those in the Complete,
	 * Archive, Hold or Cancel states and those of type Experiment.
	 */
	public MapList getProjectsToConnect(Context context, String[] args) throws Exception {
		// display all "active" ProjectSpaces or Projects of the user
		HashMap programMap = new HashMap();

		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);

		ProjectSpace psObject = (ProjectSpace) DomainObject.newInstance(
				context, DomainConstants.TYPE_PROJECT_SPACE, "Program");

		Person person = Person.getPerson(context);

		String objectWhere = "";
		String relationshipWhere = "";
		// The where clause joins the state and type exclusions with &&, so an object must pass all
		// of them.
		objectWhere = "current!=Complete" + " && current!=Archive"
				+ " && current!=Hold" + " && current!=Cancel"
				+ " && type!=Experiment";

		MapList mlObjects = new MapList();

		mlObjects = ProjectSpace.getUserProjects(context, person, objectSelects,
				null, objectWhere, relationshipWhere);
		
		return mlObjects;
	}
	
	/**
	 * Connects the intent to each non-empty id in slDeliverableIds over Delivers. A null or empty
	 * intent id connects nothing, and any failure is rethrown as a FrameworkException.
	 */
	public static void connectDelivers(Context context, String strIntectId, StringList slDeliverableIds) throws Exception {
		try {
			String strRelName = "";
			if (ProgramCentralUtil.isNotNullString(strIntectId)) {
				DomainObject domObj = DomainObject.newInstance(context, strIntectId);
							
				for (int b=0; b<slDeliverableIds.size(); b++) {
					String strDeliverableId = slDeliverableIds.get(b).toString();
					if (ProgramCentralUtil.isNotNullString(strDeliverableId)) {
						DomainObject deliverableObject = DomainObject.newInstance(context, strDeliverableId);
						strRelName = ProgramCentralConstants.RELATIONSHIP_DELIVERS;
						DomainRelationship.connect(context, domObj, strRelName, deliverableObject);		
					}
				}
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Replaces the deliverable's governing project with the one chosen in a form. The packed JPO
	 * args hold paramMap with "objectId" for the deliverable and "New Value" for the new project
	 * id.
	 */
	public void connectProject(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		String strNewObjectId = (String) paramMap.get("New Value");

		String strDeliverableIntentObjectId = (String) paramMap.get("objectId");
		if (ProgramCentralUtil.isNotNullString(strDeliverableIntentObjectId)) {
			// Create Domain Objects
			DomainObject taskObject = DomainObject.newInstance(context, strDeliverableIntentObjectId);

			// Disconnect Connected Child ProjectSpace
			String strRelationshipGoverningProjectId = taskObject.getInfo(context, ProgramCentralConstants.SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID);
			// The old Governing Project connection is removed first, so an empty "New Value" just
			// detaches the current plan.
			if (ProgramCentralUtil.isNotNullString(strRelationshipGoverningProjectId)) {
				DomainRelationship newDonainRel = DomainRelationship.newInstance(context, strRelationshipGoverningProjectId);
				DomainRelationship.disconnect(context, strRelationshipGoverningProjectId);
			}

			if (ProgramCentralUtil.isNotNullString(strNewObjectId)) {
				DomainObject newObject = DomainObject.newInstance(context, strNewObjectId);

				// Change Project Space Snapshot type to Project Space 
					if (newObject.isKindOf(context, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT)) {
						// A snapshot is turned into a project space named after the deliverable,
						// with a unique revision in the context vault and its own policy, before
						// it is connected.
						newObject.change(context, DomainConstants.TYPE_PROJECT_SPACE,
								taskObject.getName(), newObject.getUniqueName(context),
								context.getVault().toString(),
								newObject.getPolicy(context).getName());
					}

				// Connect the Selected ProjectSpace
				DomainRelationship.connect(context, taskObject,
						ProgramCentralConstants.RELATIONSHIP_GOVERNING_PROJECT,
						newObject);
			}
		}
	}
	
	/**
	 * Creates a template with the deliverable's name and a unique revision in the context vault,
	 * then connects a snapshot of the deliverable's governing plan to it. Exceptions are printed
	 * and not rethrown, so callers are not told of a failure.
	 */
	public static void saveAsDeliverableTemplate(Context context, String strDeliverableId) throws MatrixException {
		try {
			DomainObject template = DomainObject.newInstance(context);
			DomainObject deliverableObject = DomainObject.newInstance(context, strDeliverableId);
			String strDeliverableName = deliverableObject.getInfo(context, DomainConstants.SELECT_NAME);
			String strUniqueName = template.getUniqueName(context);
			template.createObject(context, ProgramCentralConstants.TYPE_DELIVERABLE_TEMPLATE, strDeliverableName, strUniqueName, ProgramCentralConstants.POLICY_DELIVERABLE_TEMPLATE, context.getVault().getName());

			// if a project plan is connected, connect a snapshot of it to the template
			String projectId = "";
			DeliverableIntent dIntent = new DeliverableIntent(context);
			MapList mlObjects = dIntent.getConnectedProjectPlan(context, strDeliverableId);
			// If several plans are connected, the loop keeps the id of the last one.
			for (int p = 0; p < mlObjects.size(); p++) {
				Map m = (Map) mlObjects.get(p);
				projectId = (String) m.get(DomainConstants.SELECT_ID);
			}
			if(projectId != ""){
				ProjectSpace psObject = (ProjectSpace) DomainObject.newInstance(
						context, ProgramCentralConstants.TYPE_PROJECT_SPACE, "Program");
				psObject.setId(projectId);
				// The snapshot, not the live plan, is connected to the template, so later edits to
				// the plan do not reach the template.
				DomainObject plan = psObject.createSnapshot(context);
				String strPlanID = plan.getObjectId();
				DomainRelationship.connect(context, template, ProgramCentralConstants.RELATIONSHIP_GOVERNING_PROJECT, DomainObject.newInstance(context, strPlanID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns project snapshots connected to a template over Governing Project, with id and name.
	 */
	public static MapList getProjectSnapshotOfDeliverableTemplate(Context context, String strDeliverableId) throws FrameworkException{
		
		DomainObject deliverableTemplate = DomainObject.newInstance(context, strDeliverableId);

		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);

		MapList mlObjects = new MapList();

		StringList relSelects = new StringList();

		mlObjects = deliverableTemplate.getRelatedObjects(context,
				ProgramCentralConstants.RELATIONSHIP_GOVERNING_PROJECT, ProgramCentralConstants.TYPE_PROJECT_SNAPSHOT, objectSelects,
				relSelects, false, true, (short) 0, null, "", (short) 0,
				false, true, (short) 0, null, null, null, null);

		return mlObjects;
	}
	
	/**
	 * Returns every object of any type reached over Delivers, with id and name plus the
	 * relationship id for disconnecting.
	 */
	public MapList getDeliversDetails(Context context, String strDeliverStatementId) throws Exception {
		DomainObject dObj = DomainObject.newInstance(context, strDeliverStatementId);

		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);

		MapList mlObjects = new MapList();

		StringList relSelects = new StringList();
		relSelects.addElement(DomainRelationship.SELECT_ID);

		mlObjects = dObj.getRelatedObjects(context,
				ProgramCentralConstants.RELATIONSHIP_DELIVERS, "*", objectSelects,
				relSelects, false, true, (short) 0, null, "", 0);

		return mlObjects;
	}
	
	/**
	 * Returns all deliverable template objects found by findObjects, with id and name.
	 */
	public MapList getDeliverablesTemplates(Context context, String[] args) throws Exception {
	
		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_NAME);
		return DomainObject.findObjects(context, ProgramCentralConstants.TYPE_DELIVERABLE_TEMPLATE, null, "", objectSelects);
	}
}
