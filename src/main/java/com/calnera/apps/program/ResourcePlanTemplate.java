/*
 * Wraps a resource plan template business object and the records around it. Create, delete, clone
 * and plan-creation requests are handed to the emxResourcePlanTemplate program through JPO.invoke
 * with a packed argument map. Read operations query the database directly, using select
 * expressions built from schema names that are resolved once when the class loads.
 * getProjectPhaseInfo uses getPhasesForResourceRequestView to gather a template's phases with
 * their dates and FTE timeframes, and getCalculatedFTEMap adds FTE values per timeframe.
 * createResourceRequestFromResourcePlanTemplate creates a request, links it to a plan
 * relationship, stamps that relationship, and then calls
 * connectResourceRequestToProjectTemplatePhase to link the request to each phase with an FTE of
 * zero.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ResourcePlanTemplate extends DomainObject
{

	/**
	 * Each schema name is resolved through PropertyUtil when the class loads, so every select
	 * string below is built from the resolved names, not from the symbolic keys.
	 */
	public static final String RELATIONSHIP_RESOURCE_PLAN_TEMPLATE =
		PropertyUtil.getSchemaProperty("relationship_ResourcePlanTemplate");

	public static final String RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE =
		PropertyUtil.getSchemaProperty("relationship_ResourceRequestPlanTemplate");

	public static final String RELATIONSHIP_PHASE_FTE =
		PropertyUtil.getSchemaProperty("relationship_PhaseFTE");

	public static final String RELATIONSHIP_PERSON_PHASE_FTE =
		PropertyUtil.getSchemaProperty("relationship_PersonPhaseFTE");

	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_NAME =
		PropertyUtil.getSchemaProperty("attribute_ResourcePlanTemplateName");

	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_DESC =
		PropertyUtil.getSchemaProperty("attribute_ResourcePlanTemplateDescription");

	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE =
		PropertyUtil.getSchemaProperty("attribute_ResourcePlanTemplateState");

	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE =
		PropertyUtil.getSchemaProperty("attribute_LastModifiedDate");

	/**
	 * The literal state value that getResourceRequestMap compares in its relationship where
	 * clause; connections whose state is Inactive or anything else are left out.
	 */
	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE_RANGE_ACTIVE = "Active";

	public static final String ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE_RANGE_INACTIVE = "Inactive";

	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_NAME =
		"attribute[" + ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_NAME + "]";

	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_DESC =
		"attribute[" + ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_DESC + "]";

	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_STATE =
		"attribute[" + ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE + "]";

	public static final String SELECT_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE =
		"attribute[" + ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE + "]";

	/**
	 * frommid reads the objects connected from a relationship, so it is evaluated on plan
	 * relationship ids; the request link is made with the fromrel MQL connection in
	 * createResourceRequestFromResourcePlanTemplate.
	 */
	public static final String SELECT_RESOURCE_REQUEST_ID =
		"frommid[" + RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE + "].to.id";

	public static final String SELECT_RESOURCE_REQUEST_NAME =
		"frommid[" + RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE + "].to.name";

	public static final String SELECT_RESOURCE_REQUSET_PHASE_NAME =
		"from[" + RELATIONSHIP_PHASE_FTE + "].to.name";

	public static final String SELECT_RESOURCE_REQUSET_PHASE_ID =
		"from[" + RELATIONSHIP_PHASE_FTE + "].to.id";

	/**
	 * Walks from a request to its phase, then back up to the phase's Subtask connection, because
	 * the WBS and sequence values live on that connection rather than on the phase.
	 */
	public static final String SELECT_RESOURCE_REQUSET_PHASE_TASK_WBS =
		"from[" + RELATIONSHIP_PHASE_FTE + "].to.to[" + RELATIONSHIP_SUBTASK + "]."
			+ SubtaskRelationship.SELECT_TASK_WBS;

	public static final String SELECT_RESOURCE_REQUSET_PHASE_SEQUENCE_ORDER =
		"from[" + RELATIONSHIP_PHASE_FTE + "].to.to[" + RELATIONSHIP_SUBTASK + "]."
			+ SubtaskRelationship.ATTRIBUTE_SEQUENCE_ORDER;

	public static final String SELECT_RESOURCE_REQUEST_PHASE_FTE =
		"from[" + RELATIONSHIP_PHASE_FTE + "].attribute[" + ATTRIBUTE_FTE + "]";

	/**
	 * Despite the ATTRIBUTE_ prefix, these three hold full select expressions; getProjectPhaseInfo
	 * also uses them as keys in its per-phase maps.
	 */
	public static final String ATTRIBUTE_PHASE_START_DATE =
		"attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";

	public static final String ATTRIBUTE_PHASE_FINISH_DATE =
		"attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";

	public static final String ATTRIBUTE_PHASE_ESTIMATED_DURATION =
		"attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";

	public static final String ATTRIBUTE_STANDARD_COST = PropertyUtil.getSchemaProperty("attribute_StandardCost");

	/**
	 * The .value and .inputunit selects read the stored amount and its unit separately from the
	 * same attribute.
	 */
	public static final String SELECT_ATTRIBUTE_STANDARD_COST = "attribute["+ATTRIBUTE_STANDARD_COST+"].value";

	public static final String SELECT_ATTRIBUTE_STANDARD_COST_UNIT = "attribute["+ATTRIBUTE_STANDARD_COST+"].inputunit";

	/**
	 * Filters the object's outgoing Subtask connections to those whose child is a kind of Phase,
	 * which lets a single select test whether any direct child is a phase.
	 */
	public static final String SELECT_IS_ANY_SUBTASK_PHASE =
		"from["
			+ RELATIONSHIP_SUBTASK
			+ "|to."
			+ DomainConstants.SELECT_TYPE
			+ ".kindof["
			+ ProjectSpace.TYPE_PHASE
			+ "]"
			+ "=='TRUE']";

	public static final String SELECT_PERSON_PHASE_FTE =
		"from[" + RELATIONSHIP_PERSON_PHASE_FTE + "].attribute[" + ATTRIBUTE_FTE + "]";

	/**
	 * Constructor - Instantiate using ID
	 *
	 * @param id
	 *            String
	 * @throws Exception
	 */
	public ResourcePlanTemplate(String id) throws Exception
	{
		// Binds the instance to an existing object id.
		super(id);
	}

	/**
	 * Constructor
	 *
	 * @throws Exception
	 */
	public ResourcePlanTemplate() throws Exception
	{
		// Creates an unbound instance; each instance method here takes every id it needs as an
		// argument, so none of them reads this object's own id.
		super();
	}

	/**
	 * This method is used to create resource plan template
	 *
	 * @param context
	 * @param projectTemplateId,
	 *            Id of the project template
	 * @param planName,
	 *            name of the plan
	 * @param planDesc,
	 *            description of the plan
	 * @return newly created resource request plan id
	 * @throws MatrixException
	 */

	public String createResourcePlanTemplate(
		Context context,
		String projectTemplateId,
		String planName,
		String planDesc)
		throws MatrixException
	{
		try
		{
			String args[] = new String[1];
			args[0] = "";
			// JPO.packArgs turns this map into the String array that JPO.invoke hands to the
			// program, so the keys are sent exactly as written.
			Map programMap = new HashMap();
			programMap.put("ObjectId", projectTemplateId);
			programMap.put("ResourcePlanTemplateName", planName);
			programMap.put("ResourcePlanTemplateDesc", planDesc);
			args = JPO.packArgs(programMap);
			String strResult = "";
			// A null constructor argument array is passed, and the program's String result is
			// returned unchanged to the caller.
			strResult =
				(String) JPO.invoke(
					context,
					"emxResourcePlanTemplate",
					null,
					"createResourcePlanTemplate",
					args,
					String.class);
			return strResult;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			// Any failure, including one raised inside the invoked program, leaves this method as
			// a MatrixException wrapping the cause.
			throw new MatrixException(exp);
		}

	}

	/**
	 * This method is used to list of request id's from resource plan template
	 *
	 * @param context
	 * @param planId
	 *            resource plan ids
	 * @return list of resource request id's
	 * @throws FrameworkException
	 */
	public static StringList getRequestIdListFromResourcePlanTemplate(
		Context context,
		String planId[])
		throws FrameworkException
	{
		// The relationship object needs no id of its own, because getInfo takes the ids as an
		// argument; planId must hold relationship ids for the frommid select to resolve.
		DomainRelationship dR = new DomainRelationship();

		StringList busSelects = new StringList();
		busSelects.add(SELECT_RESOURCE_REQUEST_ID);

		// query all relationships
		MapList objList = dR.getInfo(context, planId, busSelects);

		StringList requestId = new StringList();

		for (int i = 0; i < objList.size(); i++)
		{
			// Get string or string list object
			Object srlIds = ((Map) objList.get(i)).get(SELECT_RESOURCE_REQUEST_ID);
			if (srlIds instanceof String)
			{
				requestId.add((String) srlIds);
			}
			else if (srlIds instanceof StringList)
			{
				requestId.addAll((StringList) srlIds);
			}
		}

		return requestId;
	}

	/**
	 * This method is used to delete resource plan template
	 *
	 * @param context
	 * @param planId,
	 *            plan to be deleted
	 * @param nextPlanId,
	 *            relationship id
	 * @return success string
	 * @throws MatrixException
	 */
	public String deleteResourcePlanTemplate(Context context, String planId, String nextPlanId) throws MatrixException
	{
		try
		{
			String args[] = new String[1];
			args[0] = "";
			Map programMap = new HashMap();
			programMap.put("ObjectId", planId);
			// The second id is sent under the key relId.
			programMap.put("relId", nextPlanId);
			args = JPO.packArgs(programMap);
			String strResult = "";
			strResult =
				(String) JPO.invoke(
					context,
					"emxResourcePlanTemplate",
					null,
					"deleteResourcePlanTemplate",
					args,
					String.class);
			// The program's result is ignored and "success" is always returned; failure is
			// signalled only by the exception.
			return "success";
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			throw new MatrixException(exp);
		}
	}
	/**
	 * This method is used to delete resource request
	 *
	 * @param context
	 * @param reqID,
	 *            Id of resource request to be deleted
	 * @return success string
	 * @throws MatrixException
	 */
	public String deleteResourceRequest(Context context, String reqID) throws MatrixException
	{
		try
		{
			String args[] = new String[1];
			args[0] = "";
			Map programMap = new HashMap();
			programMap.put("ObjectId", reqID);
			args = JPO.packArgs(programMap);
			String strResult = "";
			strResult =
				(String) JPO.invoke(
					context,
					"emxResourcePlanTemplate",
					null,
					"deleteResourceRequest",
					args,
					String.class);
			// As with the plan delete, the only failure signal is the exception.
			return "success";
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			throw new MatrixException(exp);
		}
	}

	/**
	 * This method is used return the tasks to connect with resource request
	 *
	 * @param context
	 * @param parent
	 *            DomainObject
	 * @param busSelects
	 *            list
	 * @return list of phases
	 * @throws FrameworkException
	 */
	public static MapList getPhasesForResourceRequestView(
		Context context,
		DomainObject parent,
		StringList busSelects)
		throws FrameworkException
	{
		// These are relationship selects: the WBS, the sequence order and the connection id are
		// read from the Subtask connection each phase hangs on, while busSelects supplies the
		// caller's object selects.
		StringList objectSelectable = new StringList(3);
		objectSelectable.add(SubtaskRelationship.SELECT_TASK_WBS);
		objectSelectable.add(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
		objectSelectable.add("id[connection]");
		// Only direct children (level 1) reached in the from direction whose type matches Phase
		// are returned; the object where clause is empty and the relationship where clause is
		// null.
		MapList phaseList =
			parent.getRelatedObjects(
				context,
				// relationship pattern
				RELATIONSHIP_SUBTASK,
				// object pattern
				ProjectSpace.TYPE_PHASE,
				// object selects
				busSelects,
				// relationship selects
				objectSelectable,
				// to direction
				false,
				// from direction
				true,
				// recursion level
				(short) 1,
				// object where clause
				"",
				// relationship where clause
				null);

		return phaseList;
	}

	/**
	 * This method is used to obtain project task and their relevant information
	 *
	 * @param context
	 * @param projectId
	 *            ProjectTemplate or ProjectSpace
	 * @param wbsFlag
	 * @return strategic plan map
	 * @throws MatrixException
	 */
	public static Map getProjectPhaseInfo(Context context, String projectId, boolean wbsFlag)
		throws MatrixException
	{
		// The result is keyed by WBS when wbsFlag is true and by phase object id otherwise; if two
		// phases share a key, the later one replaces the earlier.
		Map<String, Map<String, Object>> phaseFTEMap = new HashMap<String, Map<String, Object>>();
		try
		{
			DomainObject dObjProjectTemplate = DomainObject.newInstance(context, projectId);
			StringList busSelects = new StringList();
			busSelects.add(DomainConstants.SELECT_ID);
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(ATTRIBUTE_PHASE_START_DATE);
			busSelects.add(ATTRIBUTE_PHASE_FINISH_DATE);
			// The FTE instance supplies getTimeframes, which splits each phase's date span into
			// the timeframe list stored with the phase.
			FTE fteObj = FTE.getInstance(context);

			// get the list of all phases
			MapList phaseList = getPhasesForResourceRequestView(context, dObjProjectTemplate, busSelects);
			for (Iterator iterator = phaseList.iterator(); iterator.hasNext();)
			{
				Map phaseMap = (Map) iterator.next();
				String wbsID = (String) phaseMap.get(SubtaskRelationship.SELECT_TASK_WBS);
				String phaseName = (String) phaseMap.get(DomainConstants.SELECT_NAME);
				String phaseId = (String) phaseMap.get(DomainConstants.SELECT_ID);

				String strStartDate = (String) phaseMap.get(ATTRIBUTE_PHASE_START_DATE);
				String strEndDate = (String) phaseMap.get(ATTRIBUTE_PHASE_FINISH_DATE);
				// The attribute values arrive as strings in the platform date format and are
				// parsed here; the map stores the parsed Date objects, not the raw strings.
				Date dPhasestartDate = eMatrixDateFormat.getJavaDate(strStartDate);
				Date dPhaseendDate = eMatrixDateFormat.getJavaDate(strEndDate);
				long phaseDurationDays = 0;
				// When start equals finish, PhaseDuration stays "0" and the finish is pinned to
				// the start Date. Otherwise the duration comes from DateUtil.computeDuration; for
				// example, equal dates give "0" and a single-timeframe span.
				if (dPhasestartDate.compareTo(dPhaseendDate) == 0)
				{
					DateUtil.computeDuration(dPhasestartDate, dPhaseendDate);
					dPhaseendDate = dPhasestartDate;
				}
				else
				{
					phaseDurationDays = DateUtil.computeDuration(dPhasestartDate, dPhaseendDate);
				};
				MapList timeFrames = fteObj.getTimeframes(dPhasestartDate, dPhaseendDate);
				Map tempobjectMap = new HashMap();
				tempobjectMap.put(DomainConstants.SELECT_NAME, phaseName);
				tempobjectMap.put(DomainConstants.SELECT_ID, phaseId);
				tempobjectMap.put("PhaseDuration", String.valueOf(phaseDurationDays));
				tempobjectMap.put(ATTRIBUTE_PHASE_START_DATE, dPhasestartDate);
				tempobjectMap.put(ATTRIBUTE_PHASE_FINISH_DATE, dPhaseendDate);
				tempobjectMap.put("TimeFrameList", timeFrames);
				tempobjectMap.put(SubtaskRelationship.SELECT_TASK_WBS, wbsID);
				// The WBS value comes from the Subtask connection select, so the same phase can be
				// looked up either by its outline number or by its object id.
				if (wbsFlag)
				{
					phaseFTEMap.put(wbsID, tempobjectMap);
				}
				else
				{
					phaseFTEMap.put(phaseId, tempobjectMap);
				}
			}
		}
		catch (FrameworkException e)
		{
			throw new MatrixException(e);
		}
		catch (MatrixException e)
		{
			throw new MatrixException(e);
		}
		return phaseFTEMap;
	}

	/**
	 * This method is used to calculate the sum of resource per FTE
	 *
	 * @param personFTE
	 * @param personAllPhaseFTE
	 * @return total person FTE
	 * @throws MatrixException
	 */
	public static FTE getCalculatedFTEMap(FTE personFTE, FTE personAllPhaseFTE)
		throws MatrixException
	{
		// Merges personFTE into personAllPhaseFTE in place and returns the accumulator. For
		// example, {Jan:0.5, Feb:1.0} added to {Jan:0.25} gives {Jan:0.75, Feb:1.0}; timeframes
		// found only in the accumulator are kept unchanged.
		Map fteMap = personFTE.getAllFTE();
		Map phaseFTEMap = personAllPhaseFTE.getAllFTE();

		// If personFTE has no map, the accumulator is returned untouched.
		if (null != fteMap)
		{
			for (Iterator iterator = fteMap.keySet().iterator(); iterator.hasNext();)
			{
				String strTimeFrame = (String) iterator.next();
				Double dFteValue = new Double(0.0);
				if (null != phaseFTEMap)
				{
					if (null != phaseFTEMap.get(strTimeFrame))
					{
						dFteValue = (Double) phaseFTEMap.get(strTimeFrame);
					}
				}
				else
				{
					// A missing accumulator map is created the first time it is needed, so the
					// first person's values become the starting totals.
					phaseFTEMap = new HashMap();
				}

				// Each value in personFTE's map must be a non-null Double; any other value fails
				// at this cast or at unboxing.
				dFteValue = new Double(((Double) fteMap.get(strTimeFrame)).doubleValue() + dFteValue.doubleValue());
				phaseFTEMap.put(strTimeFrame, dFteValue);

			}
			// Writing the map back makes the sums take effect even when the map was created in
			// this method.
			personAllPhaseFTE.setAllFTE(phaseFTEMap);
		}
		return personAllPhaseFTE;
	}

	/**
	 * This method is used to create the resource plan for existing project
	 *
	 * @param context
	 * @param projectId
	 *            existing project id
	 * @param resourcePlanTemplateId
	 *            the templated used for new project
	 * @return success string
	 * @throws MatrixException
	 */
	public String createResourcePlan(
		Context context,
		String projectId,
		String resourcePlanTemplateId)
		throws MatrixException
	{
		try
		{
			String args[] = new String[1];
			args[0] = "";
			Map programMap = new HashMap();
			// The project and plan template ids are sent under ProjectId and ResourceTemplateId,
			// the same keys the four-argument form uses.
			programMap.put("ProjectId", projectId);
			programMap.put("ResourceTemplateId", resourcePlanTemplateId);
			args = JPO.packArgs(programMap);
			String strResult = "";
			strResult =
				(String) JPO.invoke(
					context,
					"emxResourcePlanTemplate",
					null,
					"createResourcePlanFromResourcePlanTemplate",
					args,
					String.class);
			return "success";
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			throw new MatrixException(exp);
		}

	}
	
	/**
	 * Same as the three-argument form, for a project made from a project template: the program is
	 * also given the template the project was made from.
	 */
	public String createResourcePlan(Context context, String projectId, String resourcePlanTemplateId, String sourceTemplateId)
		throws MatrixException
	{
		try
		{
			Map programMap = new HashMap();
			programMap.put("ProjectId", projectId);
			programMap.put("ResourceTemplateId", resourcePlanTemplateId);
			// The only difference from the three-argument form is this extra SourceTemplateId
			// entry. Unlike that form, no stack trace is printed before the exception is wrapped.
			programMap.put("SourceTemplateId", sourceTemplateId);
			JPO.invoke(context, "emxResourcePlanTemplate", null, "createResourcePlanFromResourcePlanTemplate", JPO.packArgs(programMap), String.class);
			return "success";
		}
		catch (Exception exp)
		{
			throw new MatrixException(exp);
		}
	}

	/**
	 * Asks the program's cloneResourcePlanTemplate method to copy a plan template for a project
	 * template, sending both ids under map keys that are used verbatim; the program's result is
	 * ignored and "success" is returned.
	 */
	public String cloneResourcePlanTemplate(Context context, String resourcePlanTemplateId, String projectTemplateId) throws MatrixException
	  {
	    try
	    {
	      String[] args = new String[1];
	      args[0] = "";
	      Map programMap = new HashMap();
	      programMap.put("strResourcePlanTemplateId", resourcePlanTemplateId);
	      programMap.put("strProjectTempalteId", projectTemplateId);
	      args = JPO.packArgs(programMap);
	      String strResult = "";
	      strResult = (String)JPO.invoke(context, "emxResourcePlanTemplate", null, "cloneResourcePlanTemplate", args, String.class);
	      return "success";
	    }
	    catch (Exception exp)
	    {
	      exp.printStackTrace();
	      throw new MatrixException(exp);
	    }
	  }

	/**
	 * This method is used to fetch the resource requests connected to resoucre
	 * plan template
	 *
	 * @param context
	 * @param planId,
	 *            to fetch the request information
	 * @return new object with all resource request information
	 * @throws MatrixException
	 */
	public MapList getResourceRequestMap(Context context, String planId) throws MatrixException
	{
		MapList requestList = new MapList();
		// An id that is null, empty or the text "null" in any case gives an empty MapList without
		// a query.
		if (null != planId && !"".equals(planId) && !"null".equalsIgnoreCase(planId))
		{
			DomainObject domPlan = DomainObject.newInstance(context);
			domPlan.setId(planId);
			StringList objectSelect = new StringList();
			objectSelect.add(DomainConstants.SELECT_ID);
			StringList relSelect = new StringList();
			relSelect.add("id[connection]");
			relSelect.add(SELECT_RESOURCE_PLAN_TEMPLATE_NAME);
			String objectWhere = "";
			// Builds a where clause that compares the plan state attribute with Active, so only
			// active plan connections are returned.
			String relWhere =
				"attribute[" + ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE + "] == "
					+ ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_STATE_RANGE_ACTIVE+"";

			// Follows Resource Plan Template connections one level in the from direction to
			// Project Template objects, returning each object's id along with the connection id
			// and plan name read from the relationship.
			requestList =
				domPlan.getRelatedObjects(
					context,
					RELATIONSHIP_RESOURCE_PLAN_TEMPLATE,
					DomainConstants.TYPE_PROJECT_TEMPLATE,
					objectSelect,
					relSelect,
					false,
					true,
					(short) 1,
					objectWhere,
					relWhere,
					0,
					null,
					null,
					null);
		}
		return requestList;
	}
	
	public static Long getArithmeticDuration(Date startDate, Date endDate){
		// Counts days inclusively: the millisecond gap is divided by the milliseconds in a day,
		// truncating toward zero, and then 1 is added. Midnight 1 Jan to midnight 3 Jan gives 2 +
		// 1 = 3, equal dates give 1, and an end date one day before the start gives 0.
		long fDifference = (endDate.getTime() - startDate.getTime())/(24 * 60 * 60 * 1000) + 1; 
		return fDifference;
	}
	
	public static Long getArithmeticDurationForResourceReqCost(Date startDate, Date endDate){
		
		Calendar stdate = Calendar.getInstance();
		Calendar enddate = Calendar.getInstance();
		
		stdate.setTime(startDate);
		enddate.setTime(endDate);
		
		// The range is widened to whole months: the start moves to the first day of its month and
		// the end to the last day of its month, while the time of day is kept. Both calendars use
		// the default time zone and locale.
		stdate.set(Calendar.DAY_OF_MONTH, stdate.getActualMinimum(Calendar.DAY_OF_MONTH));
		enddate.set(Calendar.DAY_OF_MONTH, enddate.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		System.out.println(stdate.getTime());
		System.out.println(enddate.getTime());
		
		// For example, 15 Jan to 10 Feb in a non-leap year becomes 1 Jan to 28 Feb, which is 58
		// whole days, so the method returns 59.
		Long diff= (enddate.getTimeInMillis()-stdate.getTimeInMillis()) / (86400000);
		 // Within one month the widened span is always at least 27 days, so this floor of 1
		 // applies only when the end falls in an earlier month than the start.
		 if(diff <= 0 )
			 return 1L;
		 
		 return diff+1;
	}

	/**
	 * Creates a resource request with zero standard cost, connects it to the
	 * given plan relationship and to the phases of the project template.
	 */
	public void createResourceRequestFromResourcePlanTemplate(
		Context context,
		String projectId,
		String projectTemplateId,
		String planRelId)
		throws MatrixException
	{

		// The current time is formatted in the platform date format with a US locale, so the
		// stored value does not depend on the server's locale.
		String strLastModifiedDate =
			new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US)
				.format(Calendar.getInstance().getTime());
		String strStandardCost =PropertyUtil.getSchemaProperty(context, "attribute_StandardCost");
		// The cost is the text "0.0" followed by a space and the project template's base currency,
		// for example "0.0 USD".
		String cost = "0.0";
		String addKey = "add connection $1 fromrel $2 to $3";

		Map map = new HashMap(1);

		map.put(ATTRIBUTE_RESOURCE_PLAN_TEMPLATE_LAST_MODIFIED_DATE, strLastModifiedDate);
		try
		{
		String baseCurrency =Currency.getBaseCurrency(context, projectTemplateId);
		cost=cost +" "+baseCurrency;
		// FrameworkUtil.autoName creates the request object with a generated name and returns its
		// id, which the following steps use.
		String ResourceRequestId = FrameworkUtil.autoName(context, "type_ResourceRequest", "policy_ResourceRequest");
		DomainObject resourceRequest = newInstance(context, ResourceRequestId );
		resourceRequest.setAttributeValue(context, strStandardCost, cost);
		// The MQL placeholders are filled in order, connecting the plan relationship (fromrel) to
		// the new request, which is the link that SELECT_RESOURCE_REQUEST_ID reads back.
		MqlUtil.mqlCommand(context, addKey,new String[] {RELATIONSHIP_RESOURCE_REQUEST_PLAN_TEMPLATE,planRelId, ResourceRequestId });
		DomainRelationship projectToResourcePlan =  DomainRelationship.newInstance(context, planRelId );
		// The last-modified stamp is written on the plan relationship, not on the request.
		projectToResourcePlan.setAttributeValues(context, map);
		// Nothing here undoes earlier steps, so if phase linking fails, the request created above
		// is not deleted by this method.
		connectResourceRequestToProjectTemplatePhase(context, resourceRequest, projectTemplateId);
		}
		catch (Exception exp)
		{
			throw new MatrixException(exp);
		}
	}

	/**
	 * This method is used to create FTE relationship between resource request
	 * and phase
	 *
	 * @param context
	 * @param resourceRequest,
	 *            the resource request to connect
	 * @param projectTemplateId,
	 *            to connect
	 * @throws MatrixException
	 */
	private void connectResourceRequestToProjectTemplatePhase(
		Context context,
		DomainObject resourceRequest,
		String projectTemplateId)
		throws MatrixException
	{

		// Evaluates to TRUE for a child whose type is Phase or a subtype of it.
		String SELECT_TYPE_IS_PHASE = SELECT_TYPE+".kindof["+ProgramCentralConstants.TYPE_PHASE+"]";
		StringList busSels = new StringList();
		busSels.add(SELECT_ID);
		busSels.add(SELECT_TYPE_IS_PHASE);
		String relWhere ="";
		String objectWhere ="";
		StringList relSels =new StringList();
		String phaseRelName =	PropertyUtil.getSchemaProperty(context, "relationship_PhaseFTE");

		try
		{
		ProjectTemplate projectTemplateObj = new ProjectTemplate(projectTemplateId);

			// Fetches every direct Subtask child of any task management type; the loop below keeps
			// only the Phase kinds.
			java.util.List  idList =  projectTemplateObj.getRelatedObjects(context,
													RELATIONSHIP_SUBTASK,
													TYPE_TASK_MANAGEMENT, 
													busSels, 
													relSels, 
													false, 
													true, 
													(short) 1,
													relWhere,
													objectWhere,
													0);
		java.util.List relTasks=new ArrayList();
	
		for(Iterator iter=idList.iterator();iter.hasNext();){
		
			Map taskMap  = (Map)iter.next();
			String istPhase = ((String)taskMap.get(SELECT_TYPE_IS_PHASE));
			if ("TRUE".equalsIgnoreCase(istPhase)){
				relTasks.add(taskMap.get(SELECT_ID));
			}
		}
			// Connects the request on the from side to every phase in one call; the returned map's
			// values are the new relationship ids.
			Map connectMap = DomainRelationship.connect(context, resourceRequest, phaseRelName, true, (String[])relTasks.toArray(new String[0]));
			Iterator iterator = connectMap.entrySet().iterator();
		    while (iterator.hasNext()) {
		      Map.Entry pairs = (Map.Entry)iterator.next();
		      String relId = (String)pairs.getValue();
		      // Each new PhaseFTE connection starts with an FTE of "0", which later steps can
		      // change.
		      DomainRelationship.setAttributeValue(context, relId, ATTRIBUTE_FTE ,"0");
		    }
		}
			catch (Exception exp)
			{
				throw new MatrixException(exp);
			}
		
	}
}
