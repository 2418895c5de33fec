/*
 * Represents a resource plan template business object and gathers the schema names and select
 * expressions used to read templates, resource requests, phases and FTE values. Instance
 * operations that create, delete, clone or apply a template pack named arguments into a map and
 * hand them to the emxResourcePlanTemplate JPO. Static helpers expand a project one level over
 * Subtask to its phases, then turn each phase into an info map with parsed dates, a duration and
 * FTE timeframes. Further helpers add one FTE map into another and count days between dates. No
 * mutable state is kept; every constant is a static final resolved when the class loads.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Extends DomainObject so an instance can be bound to an object id, though the JPO-delegating
 * methods take every id they need as a parameter and do not read this object's own id.
 */
public class ResourcePlanTemplate extends DomainObject 
{
	// == Relationships
	public static final String RELATIONSHIP_RESOURCE_PLAN_TEMPLATE = PropertyUtil.getSchemaProperty("relationship_ResourcePlanTemplate");
	/**
	 * Schema names are looked up from symbolic names at class initialisation, and static fields
	 * initialise in textual order, so these must stay above the select strings that concatenate
	 * them.
	 */
	public static final String RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE = PropertyUtil.getSchemaProperty("relationship_ResourceRequestPlanTemplate");
	public static final String RELATIONSHIP_PHASE_FTE = PropertyUtil.getSchemaProperty("relationship_PhaseFTE");
	public static final String RELATIONSHIP_PERSON_PHASE_FTE = PropertyUtil.getSchemaProperty("relationship_PersonPhaseFTE");
	// == Attributes
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_NAME = PropertyUtil.getSchemaProperty("attribute_ResourcePlanTemplateName");
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_DESC = PropertyUtil.getSchemaProperty("attribute_ResourcePlanTemplateDescription");
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE = PropertyUtil.getSchemaProperty("attribute_ResourcePlanTemplateState");
	/**
	 * Reads the general attribute_LastModifiedDate symbolic name rather than a template-specific
	 * one.
	 */
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE = PropertyUtil.getSchemaProperty("attribute_LastModifiedDate");
	// == Attribute Range Value
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE_RANGE_ACTIVE = "Active";
	/**
	 * These range values are compared against the template state attribute; getResourceRequestMap
	 * filters on the Active value.
	 */
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE_RANGE_INACTIVE = "Inactive";
	// == Select Statements
	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_NAME = "attribute" + "["
				                                                  + ResourcePlanTemplate.ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_NAME + "]";
	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_DESC = "attribute" + "["
                                                                  + ResourcePlanTemplate.ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_DESC + "]";
	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_STATE = "attribute" + "["
                                                                  + ResourcePlanTemplate.ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE + "]";
	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE = "attribute" + "["
                                                                                         + ResourcePlanTemplate.ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE + "]";
	/**
	 * Meant to be selected on a relationship: frommid follows ResourceRequestPlanTemplate
	 * connections that start from that relationship and reads the id, or below the name, of the
	 * object at their to-end.
	 */
	public static final String SELECT_RESOURCE_REQUEST_ID = "frommid[" + RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE + "].to." + DomainConstants.SELECT_ID;
	public static final String SELECT_RESOURCE_REQUEST_NAME = "frommid[" + RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE + "].to." + DomainConstants.SELECT_NAME;
	
	/**
	 * Selects for the phase name, phase id and FTE reached from a Resource Request
	 */
	public static final String SELECT_RESOURCE_REQUSET_PHASE_NAME = "from[" + RELATIONSHIP_PHASE_FTE + "].to.name";
	public static final String SELECT_RESOURCE_REQUSET_PHASE_ID = "from[" + RELATIONSHIP_PHASE_FTE + "].to.id";
	/**
	 * The WBS and sequence order are read from the Subtask connection that points at the phase,
	 * not from the phase object itself.
	 */
	public static final String SELECT_RESOURCE_REQUSET_PHASE_TASK_WBS = "from[" + RELATIONSHIP_PHASE_FTE + "].to.to[" + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.SELECT_TASK_WBS;
	public static final String SELECT_RESOURCE_REQUSET_PHASE_SEQUENCE_ORDER = "from[" + RELATIONSHIP_PHASE_FTE + "].to.to[" 
                                                                  + RELATIONSHIP_SUBTASK + "]." + SubtaskRelationship.ATTRIBUTE_SEQUENCE_ORDER;
	/**
	 * The FTE value lives on the PhaseFTE connection, so this select reads the attribute from the
	 * relationship rather than from the phase.
	 */
	public static final String SELECT_RESOURCE_REQUEST_PHASE_FTE = "from[" + RELATIONSHIP_PHASE_FTE + "].attribute[" + ResourcePlanTemplate.ATTRIBUTE_FTE + "]";
	
	/**
	 * Despite the ATTRIBUTE_ prefix these are full attribute[...] select expressions;
	 * getProjectPhaseInfo uses them both as select keys and as keys in its per-phase map.
	 */
	public static final String ATTRIBUTE_PHASE_START_DATE         = "attribute[" + ResourcePlanTemplate.ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";
	public static final String ATTRIBUTE_PHASE_FINISH_DATE        = "attribute[" + ResourcePlanTemplate.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";
	public static final String ATTRIBUTE_PHASE_ESTIMATED_DURATION = "attribute[" + ResourcePlanTemplate.ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
	
	public static final String ATTRIBUTE_STANDARD_COST                     = PropertyUtil.getSchemaProperty("attribute_StandardCost");
	/**
	 * The .value and .inputunit suffixes split the same cost attribute into its number and its
	 * unit, so the two selects are read together.
	 */
	public static final String SELECT_ATTRIBUTE_STANDARD_COST              = "attribute" + "[" + ResourcePlanTemplate.ATTRIBUTE_STANDARD_COST + "].value";
	public static final String SELECT_ATTRIBUTE_STANDARD_COST_UNIT         = "attribute" + "[" + ResourcePlanTemplate.ATTRIBUTE_STANDARD_COST + "].inputunit";
	/**
	 * Following is created to check whether that any subtask for particular phase is a Phase
	 * If yes then remove that particular phase if not add it.
	 */
	public static final String SELECT_IS_ANY_SUBTASK_PHASE = new StringBuilder("from[").append(RELATIONSHIP_SUBTASK)
                                                                                       .append("|to.").append(DomainConstants.SELECT_TYPE)
                                                                                       .append(".kindof[").append(ProjectSpace.TYPE_PHASE)
                                                                                       .append("]=='TRUE']").toString();
	
	/**
	 * Same FTE attribute as the phase select above, but read from the PersonPhaseFTE connections
	 * of the object.
	 */
	public static final String SELECT_PERSON_PHASE_FTE = "from[" + RELATIONSHIP_PERSON_PHASE_FTE + "].attribute[" + ResourcePlanTemplate.ATTRIBUTE_FTE + "]";
	
	/**
	 * Constructor of Resource Plan Template
	 * @throws Exception
	 */
	public ResourcePlanTemplate() throws Exception 
	{
	}
	
	/**
	 * Constructor of Resource Plan Template
	 * @param paramString the object id
     * @throws Exception
     */
    public ResourcePlanTemplate(String paramString) throws Exception 
    {
    	// Binds this instance to the given object id through DomainObject.
    	super(paramString);
    } 	
    
    /**
     * This method will create Resource Plan Template
     * @param Context context
     * @param String objectId
     * @param String templateName
     * @param String templateDesc
     * @return String
     * @throws MatrixException
     */
    public String createResourcePlanTemplate(Context context, String objectId, String templateName, String templateDesc) throws MatrixException
    {
    	try
    	{
            // The initial array is only a placeholder; JPO.packArgs replaces it with the
            // serialised map.
            String[] methodArgs = new String[1];
            Map programMap = new HashMap();
            String templateRetId = DomainConstants.EMPTY_STRING;
            // The map keys are the contract with the JPO method that unpacks them, so renaming a
            // key here without changing the JPO breaks the call.
            programMap.put("ObjectId", objectId);
            programMap.put("ResourcePlanTemplateName", templateName);
            programMap.put("ResourcePlanTemplateDesc", templateDesc);
            
            methodArgs = JPO.packArgs(programMap);
               
            // No constructor arguments are passed to the JPO, and whatever String it returns is
            // handed back unchanged to the caller.
            templateRetId = (String) JPO.invoke(context, 
            		"emxResourcePlanTemplate", null, 
            		"createResourcePlanTemplate", 
            		methodArgs, String.class);
            
            return templateRetId;
    	}
    	catch(Exception e)
    	{
    		// Any failure, checked or not, is printed and rewrapped so callers only ever handle
    		// MatrixException.
    		e.printStackTrace();
    		throw new MatrixException(e);
    	}
    }
    
    /**
     * @param Context context
     * @param String[] objectIds
     * @return StringList containing Resource Request Ids
     * @throws FrameworkException
     */
    public static StringList getRequestIdListFromResourcePlanTemplate(Context context, String[] objectIds) throws FrameworkException
    {
      DomainRelationship relObject = new DomainRelationship();
      StringList selectList = new StringList();
      selectList.add(ResourcePlanTemplate.SELECT_RESOURCE_REQUEST_ID);
      // Relationship ids are passed, so the SELECT_RESOURCE_REQUEST_ID select is evaluated on each
      // connection and one map comes back per id.
      MapList objectList = DomainRelationship.getInfo(context, objectIds, selectList);
      StringList requestIdList = new StringList();
      for(int i = 0 ; i < objectList.size() ; i++)
      {
          Map tempMap = (Map) objectList.get(i);
          // The select value may be a single String or a StringList, and both shapes are handled;
          // anything else, including null, adds nothing. Example: connection A with request r1 and
          // connection B with r2 and r3 give [r1, r2, r3], and repeated ids are kept.
          Object tempObj = (Object) tempMap.get(ResourcePlanTemplate.SELECT_RESOURCE_REQUEST_ID);
          if(tempObj instanceof String)
        	  requestIdList.add((String) tempObj);
          else if(tempObj instanceof StringList)
        	  requestIdList.addAll((StringList) tempObj);
      }
      return requestIdList;

    }
    
    /**
     * This method will delete Resource Plan Template
     * @param Context context
     * @param String objectId
     * @param String relId
     * @return String
     * @throws MatrixException
     */
    public String deleteResourcePlanTemplate(Context context,String objectId, String relId) throws MatrixException
    {
    	try
    	{
            String[] methodArgs = new String[1];
            Map programMap = new HashMap();
            String templateRetId = DomainConstants.EMPTY_STRING;
            // The JPO reads both the template object id and the connection id under these exact
            // keys.
            programMap.put("ObjectId",objectId);
            programMap.put("relId",relId);

            methodArgs = JPO.packArgs(programMap);

            templateRetId = (String) JPO.invoke(context,
            		"emxResourcePlanTemplate", null,
            		"deleteResourcePlanTemplate",
            		methodArgs, String.class);
            // The JPO's return value is ignored and the literal "success" is returned; a failed
            // call surfaces only as the wrapped exception below.
            return "success";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new MatrixException(e);
    	}
    }
    
    /**
     * This method will delete Resource Request
     * @param Context context
     * @param String objectId
     * @return String
     * @throws MatrixException
     */
    public String deleteResourceRequest(Context context, String objectId) throws MatrixException
    {
    	try
    	{
            String[] methodArgs = new String[1];
            Map programMap = new HashMap();
            String templateRetId = DomainConstants.EMPTY_STRING;
            // Only the request's object id is sent; the JPO method decides what else is removed
            // with it.
            programMap.put("ObjectId",objectId);
            methodArgs = JPO.packArgs(programMap);
 
            templateRetId = (String) JPO.invoke(context,
            		"emxResourcePlanTemplate", null,
            		"deleteResourceRequest",
            		methodArgs, String.class);
            return "success";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new MatrixException(e);
    	}
    }
    
    /**
     * This method will generate Phases of Resource Request
     * @param Context context
     * @param DomainObject dObj
     * @param StringList selList
     * @throws FrameworkException
     */
    public static MapList getPhasesForResourceRequestView(
    	    matrix.db.Context context,
    	    DomainObject dObj,
    	    StringList selList) throws FrameworkException
    {
        // The Subtask connection's WBS, sequence order and connection id are requested so callers
        // can key or order phases by their place in the structure.
        StringList relSelectList = new StringList(3);       
        relSelectList.add(SubtaskRelationship.SELECT_TASK_WBS);
        relSelectList.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
        relSelectList.add(DomainConstants.SELECT_CONNECTION_ID);
        // Expands one level along Subtask in the from direction and returns only objects of the
        // Phase type, with an empty object where clause so no phase is filtered out.
        return dObj.getRelatedObjects(
                context, //matrix context
                RELATIONSHIP_SUBTASK, // The relationship pattern
                ProjectSpace.TYPE_PHASE,   // The type pattern
                selList, // The object selects
                relSelectList, // The relationship selects
                false, // To direction
                true, // From direction
                (short) 1, // The number of levels to expand
                "", // Object where clause
                null);
    }

    /**
     * This method return generate information of Phase related with Project
     * @param context the matrix context
     * @param projectId the Project(phase container) id
     * @param wbsAsKey the Map key is WBS if this is true otherwise it's phase's id
     * @return Map Returns map contains phase information
     *         key = 10.1 or Phase's id
     *         value = Map{Phase Name=..,phase start date=..,phase end date=..,time frames=MapList, Phase Duration=..., WBS=...}
     */
    public static Map getProjectPhaseInfo(Context context, String projectId, boolean wbsAsKey) throws MatrixException
    {
        // getProjectPhaseInfo: phases come from getPhasesForResourceRequestView, and each one
        // becomes an info map placed in the result under its WBS or its id.
        Map phaseInfoMap = new HashMap();

        try
        {
            DomainObject object = DomainObject.newInstance(context, projectId);

            StringList phaseSelects = new StringList();
            phaseSelects.add(DomainConstants.SELECT_ID);
            phaseSelects.add(DomainConstants.SELECT_NAME);
            phaseSelects.add(ATTRIBUTE_PHASE_START_DATE);
            phaseSelects.add(ATTRIBUTE_PHASE_FINISH_DATE);

            // A single FTE instance is fetched once and reused to build the timeframes of every
            // phase.
            FTE fte = FTE.getInstance(context);
            MapList listPhases       = getPhasesForResourceRequestView(context, object, phaseSelects);

            for(Iterator itr = listPhases.iterator(); itr.hasNext();)
            {
                Map mapPhase             = (Map) itr.next();

                String phaseWbs          = (String) mapPhase.get(SubtaskRelationship.SELECT_TASK_WBS);
                String phaseName         = (String) mapPhase.get(DomainConstants.SELECT_NAME);
                String phaseId           = (String) mapPhase.get(DomainConstants.SELECT_ID);
                // Stored date strings are parsed with eMatrixDateFormat into java.util.Date before
                // any duration or timeframe is computed.
                Date   phaseStartDate    = eMatrixDateFormat.getJavaDate((String)mapPhase.get(ATTRIBUTE_PHASE_START_DATE));
                Date   phaseFinishtDate  = eMatrixDateFormat.getJavaDate((String)mapPhase.get(ATTRIBUTE_PHASE_FINISH_DATE));
                long   phaseDuration     = DateUtil.computeDuration(phaseStartDate, phaseFinishtDate);

                // The timeframe list covers the phase from its estimated start to its estimated
                // finish date.
                MapList  timeFrameList   = fte.getTimeframes(phaseStartDate, phaseFinishtDate);


                Map mapPhaseInfo = new HashMap();
                mapPhaseInfo.put(DomainConstants.SELECT_NAME, phaseName);
                mapPhaseInfo.put(DomainConstants.SELECT_ID, phaseId);
                // The duration is stored as a String while the start and finish dates are stored
                // as Date objects, so readers must cast each entry accordingly.
                mapPhaseInfo.put("PhaseDuration", String.valueOf(phaseDuration));
                mapPhaseInfo.put(ATTRIBUTE_PHASE_START_DATE, phaseStartDate);
                mapPhaseInfo.put(ATTRIBUTE_PHASE_FINISH_DATE, phaseFinishtDate);
                mapPhaseInfo.put("TimeFrameList", timeFrameList);
                mapPhaseInfo.put(SubtaskRelationship.SELECT_TASK_WBS, phaseWbs);

                // The caller picks the key. Example: a phase with WBS "2" and id X is stored under
                // "2" when wbsAsKey is true and under X otherwise; a later phase with an equal key
                // replaces the earlier entry.
                if(wbsAsKey)
                    phaseInfoMap.put(phaseWbs, mapPhaseInfo);
                else
                    phaseInfoMap.put(phaseId, mapPhaseInfo);
            }

            return phaseInfoMap;
        }
        catch (FrameworkException e)
        {
            // Both exception types are rewrapped in a new MatrixException, so the method declares
            // only that one type.
            throw new MatrixException(e);
        }
        catch (MatrixException e)
        {
            throw new MatrixException(e);
        }
    }
    
    /**
     * This method will add calculate FTE
     * @param FTE FTEFromHeader
     * @param FTE FTEForPhase
     * @return FTE calculateFTE
     * @throws MatrixException
     */
    public static FTE getCalculatedFTEMap(FTE FTEFromHeader, FTE FTEForPhase) throws MatrixException
    {
        // Adds each header FTE value into the phase FTE under the same key. Example: header
        // {Jan=0.5, Feb=1.0} and phase {Jan=0.25} give {Jan=0.75, Feb=1.0}; keys present only in
        // the phase map keep their values.
        Map mapFTEHeader = FTEFromHeader.getAllFTE();
        Map mapFTEPhase  = FTEForPhase.getAllFTE();

        // With a null header map nothing is changed and FTEForPhase is returned as it was.
        if(null != mapFTEHeader)
        {
            Iterator itr = mapFTEHeader.keySet().iterator();

            while(itr.hasNext())
            {
                String key = (String) itr.next();
                Double dFTEHeader = 0.0;
                Double dFTEPhase = 0.0;
                if(null != mapFTEPhase)
                {
                    if(null != mapFTEPhase.get(key))
                        dFTEPhase = (Double) mapFTEPhase.get(key);
                }
                else
                mapFTEPhase = new HashMap();

                // Header values must be non-null Doubles, because the sum below unboxes both
                // operands.
                dFTEHeader = (Double) mapFTEHeader.get(key);

                mapFTEPhase.put(key, (Double) (dFTEHeader + dFTEPhase));
            }

        // The summed map is written back into FTEForPhase, which is also the returned object, so
        // the caller's phase FTE is changed in place.
        FTEForPhase.setAllFTE(mapFTEPhase);
        }

        return FTEForPhase;
    }
 
    /**
     * This will create ResourcePlan from Resource Plan Template
     * @param Context context
     * @param String projectId
     * @param String templateId
     * @return String
     * @throws MatrixException
     */
    public String createResourcePlan(Context context, String projectId, String templateId)throws MatrixException
    {
    	try
    	{
            String[] methodArgs = new String[1];
            Map programMap = new HashMap();
            String templateRetId = DomainConstants.EMPTY_STRING;
            // The JPO method createResourcePlanFromResourcePlanTemplate expects exactly the keys
            // ProjectId and ResourceTemplateId.
            programMap.put("ProjectId", projectId);
            programMap.put("ResourceTemplateId", templateId);
            methodArgs = JPO.packArgs(programMap);
 
            templateRetId = (String) JPO.invoke(context,
            		"emxResourcePlanTemplate", null,
            		"createResourcePlanFromResourcePlanTemplate",
            		methodArgs, String.class);
            return "success";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new MatrixException(e);
    	}
    }
    
    /**
     * This will clone existing Resource Plan Template to Project Template
     * @param Context context
     * @param String templateId
     * @param String projectTemplateId
     * @return String
     * @throws MatrixException
     */
    public String cloneResourcePlanTemplate(Context context, String templateId, String projectTemplateId)throws MatrixException
    {
    	try
    	{
            String[] methodArgs = new String[1];
            Map programMap = new HashMap();
            String templateRetId = DomainConstants.EMPTY_STRING;
            // Key names must stay spelled exactly as written, including strProjectTempalteId,
            // because the JPO looks them up by these strings.
            programMap.put("strResourcePlanTemplateId", templateId);
            programMap.put("strProjectTempalteId", projectTemplateId);
            methodArgs = JPO.packArgs(programMap);
 
            templateRetId = (String) JPO.invoke(context,
            		"emxResourcePlanTemplate", null,
            		"cloneResourcePlanTemplate",
            		methodArgs, String.class);
            return "success";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new MatrixException(e);
    	}
    }
    
    /**
     * This will return Active Resource Requests of ResourcePlanTemplate
     * @param Context context
     * @param String objectId
     * @throws MatrixException
     */
    public MapList getResourceRequestMap(Context context,String objectId) throws MatrixException
    {
    	MapList templateDetailsMap = new MapList();
        
    	// A null id, an empty id or the literal text "null" in any case skips the query and
    	// returns an empty MapList.
    	if(null != objectId && !"".equals(objectId) && !"null".equalsIgnoreCase(objectId)){
    		DomainObject dom = DomainObject.newInstance(context);
    		dom.setId(objectId);
    		
    		StringList objectSelects = new StringList();
    		objectSelects.add(DomainConstants.SELECT_ID);
    		
    		StringList relSelects = new StringList();
    		relSelects.add(DomainConstants.SELECT_CONNECTION_ID);
    		relSelects.add(SELECT_RESOURCE_PLAN_TEMPLATE_NAME);
    		
    		
    		// Builds an unquoted comparison such as attribute[...] == Active, so only connections
    		// whose template state attribute is Active pass.
    		String relWhere = SELECT_RESOURCE_PLAN_TEMPLATE_STATE + " == " + ResourcePlanTemplate.ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE_RANGE_ACTIVE + "";
    		// Follows ResourcePlanTemplate connections from this object, one level deep, to
    		// project templates, returning each object id together with the connection id and the
    		// template name stored on the connection.
    		templateDetailsMap = dom.getRelatedObjects(context, RELATIONSHIP_RESOURCE_PLAN_TEMPLATE, DomainConstants.TYPE_PROJECT_TEMPLATE, objectSelects, relSelects, false, true, (short)1, "" , relWhere, 0, null, null, null);

    		return templateDetailsMap;
    	}
		return templateDetailsMap;
    }
    
    /**
	 * To calculate Arithmetic duration between two dates, counting both the start and the end day.
	 *
	 * @param startDate
	 * @param endDate
	 * @return durtion
	 * 
	 */
	public static Long getArithmeticDuration(Date startDate, Date endDate) {
		// The millisecond gap is divided by 86,400,000 with integer division and then 1 is added,
		// so both end days count. Example: Jan 1 00:00 to Jan 3 00:00 gives 2 + 1 = 3, and a gap
		// of 1.5 days truncates to 1 + 1 = 2.
		return (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24) + 1L;
	}

	/**
	 * To calculate Arithmetic duration in days from the first day of the start
	 * date's month to the last day of the end date's month (at least 1).
	 *
	 * @param startDate
	 * @param endDate
	 * @return durtion
	 * 
	 */
	public static Long getArithmeticDurationForResourceReqCost(Date startDate,
			Date endDate) {
		Long duration = null;
		// Calendar.getInstance uses the default time zone and locale, so month lengths and day
		// boundaries follow that zone.
		Calendar startDateCal = Calendar.getInstance();
		Calendar endDateCal = Calendar.getInstance();

		startDateCal.setTime(startDate);
		endDateCal.setTime(endDate);

		// Only the day of month changes, so each date keeps its own time of day: the start moves
		// to day 1 of its month and the end to the last day of its month.
		startDateCal.set(Calendar.DAY_OF_MONTH, startDateCal
				.getActualMinimum(Calendar.DAY_OF_MONTH));
		endDateCal.set(Calendar.DAY_OF_MONTH, endDateCal
				.getActualMaximum(Calendar.DAY_OF_MONTH));

		System.out.println(startDateCal.getTime());
		System.out.println(endDateCal.getTime());

		// Example with equal times of day and no clock shift: Mar 15 to Apr 10 becomes Mar 1 to
		// Apr 30, a gap of 60 days, and the step below turns it into 61.
		duration = (endDateCal.getTimeInMillis() - startDateCal
				.getTimeInMillis())
				/ (1000 * 60 * 60 * 24);

		// A gap of zero or less, for instance an end date in an earlier month than the start, is
		// raised to 1; any positive gap gets 1 added so both boundary days count.
		if (duration <= 0)
			duration = 1L;
		else
			duration = duration + 1;

		// The result is a boxed Long and is never null on return, because every branch above
		// assigns a value.
		return duration;
	}

}
