package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * 
 * This will do all processing of the Business Process portion of copying a
 * plan which include instantiating a plan and sets user entered values
 * 
 * 
 */
public abstract class CopyPlanPostProcess implements BusinessProcessAction {
	public static final String STR_NEWLINE = "\n";
	public static final String STR_RETURN = "\r";
	/**
	 * Two characters, a backslash and then n, for use inside JavaScript string literals.
	 * STR_NEWLINE, by contrast, is the single newline character.
	 */
	public static final String STR_NEWLINE_JS = "\\n";
	public static final String STR_RETURN_JS = "\\r";
	public static final String STR_TYPE = "Type";

	protected ProgramMap programMap = null;
	protected DomainObject businessObject = null;

	protected DomainObject originalSourcingPlanMaster = null;
	protected int nodeIdCount = 0;

	protected List<Message> errors = null;
	protected List<Message> warnings = null;
	protected String calendarTemplate = null;
	protected String planFrom = null;
	protected String planTo = null;
	protected String year = null;
	protected String season = null;
	protected String description = null;
	protected String timePeriod = null;
	protected String planFromSeasonObjId = null;
	protected String planToSeasonObjId = null;
	protected String originalPlanFromSeasonObjId = null;
	protected String originalPlanToSeasonObjId = null;
	protected String supplierId = null;
	protected String originalSourcingPlanMasterObjId = null;
	protected DomainObject spct = null;
	protected DomainObject newSeason = null;

	protected Context context;
	protected List<DomainObject> newSourcingPlanMonthList = null;
	protected List<DomainObject> originalSourcingPlanMonthList = null;
	protected DomainObject originalSourcingPlanSeason = null;

	public static final String SYMBOLIC_ATTR_START_DATE = "attribute_StartDate";
	/**
	 * Resolved once, when the class loads, before any instance field that uses it is built.
	 */
	public static final String START_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_START_DATE);
	public static final String SYMBOLIC_ATTR_END_DATE = "attribute_EndDate";
	public static final String END_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_END_DATE);
	public static final String SYMBOLIC_ATTR_YEAR = "attribute_Year";
	public static final String YEAR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_YEAR);

	// SCHEMA NAMES
	protected String SOURCING_PLAN_ATTRIBUTE_NAME = "Sourcing Plan Attribute Name";
	/**
	 * These names must stay declared above the selectables built from them. Instance fields
	 * initialize in textual order, so a name declared later would still be null when read.
	 */
	protected String TOTAL = "Total";
	protected String SOURCING_PLAN_MONTH = "Sourcing Plan Month";
	protected String ATTRIBUTE_NODE = "Attribute Node";
	protected String SOURCING_PLAN_PERIOD_LEVEL = "Sourcing Plan Period Level";
	protected String SOURCING_PLAN_VIEW = "Sourcing Plan View";
	protected String PLANNED_UNITS = "Planned Units";
	protected String ALLOWED_CAPACITY_UNITS = "Allowed Capacity Units";
	protected String TOTAL_CAPACITY_UNITS = "Total Capacity Units";
	protected String SOURCING_PLAN_SEASON = "Sourcing Plan Season";

	// ATTRIBUTE SELECTABLES
	protected String ATTR_SOURCING_PLAN_VIEW = new ExpressionBuilder().attribute(
			SOURCING_PLAN_VIEW).toString();
	protected String ATTR_TOTAL = new ExpressionBuilder().attribute(TOTAL);
	protected String ATTR_SOURCING_PLAN_ATTRIBUTE_NAME = new ExpressionBuilder()
			.attribute(SOURCING_PLAN_ATTRIBUTE_NAME);

	// PERIOD ALLOCATION RELATIONSHIP SELECTABLES
	protected String SOURCING_PLAN_PERIOD_ID = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString();
	protected String CURRENT_CAL_YEAR = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().attribute(YEAR);
	protected String SOURCING_PLAN_PERIOD_LVL = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().attribute(
			SOURCING_PLAN_PERIOD_LEVEL);
	protected String SOURCING_PLAN_START_DATE = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().attribute(START_DATE);
	protected String SOURCING_PLAN_END_DATE = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().attribute(END_DATE);

	protected String REL_TOTAL_CAPACITY_UNITS = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(
			TOTAL_CAPACITY_UNITS);
	protected String REL_ALLOWED_CAPACITY_UNITS = new ExpressionBuilder()
			.from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(
					ALLOWED_CAPACITY_UNITS);
	protected String REL_PLANNED_UNITS = new ExpressionBuilder().from(
			PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(PLANNED_UNITS);
	
	protected String REL_PARENT_ID = "from.id";
	protected String REL_PARENT_ATTRIBUTE_NAME = "from.attribute["
			+ PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE + "]";
	protected String ATTR_SOURCING_PLAN_ATTRIBUTE_TYPE = "attribute["
			+ PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE + "]";
	/**
	 * Follows the attribute node reference, then the vendor qualification, to the qualification
	 * attribute group, and reads the monthly allotted capacity there.
	 */
	protected String MONTHLY_ALLOTED_CAPACITY = new StringBuilder("from[")
			.append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[")
			.append(VCConsts.REL_VENDOR_QUALIFICATION).append("].to[")
			.append(VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("].")
			.append("attribute[").append(VCConsts.ATTR_MONTHLY_ALLOTTED_CAPACITY).append("]")
			.toString();
	protected String MAX_MONTHLY_CAPACITY = new StringBuilder("from[")
			.append(PlanConsts.REL_ATTR_NODE_REFERENCE).append("].to.from[")
			.append(VCConsts.REL_VENDOR_QUALIFICATION).append("].to[")
			.append(VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP).append("].")
			.append("attribute[").append(VCConsts.ATTR_MAX_MONTHLY_CAPACITY).append("]")
			.toString();
	protected MatrixDateFormat mdf = new MatrixDateFormat();
	/**
	 * Each instance gets its own calendar set to the current time when the object is constructed.
	 */
	protected Calendar sCal = Calendar.getInstance();
	protected Calendar eCal = Calendar.getInstance();
	
	// false - for planning by cost center
	// true - for planning by sourcing category
	protected boolean isSourcingCategory;


	//constructor will init errors and warnings
	public CopyPlanPostProcess() {
		// Both lists start empty and non-null, so the size checks in execute see only what the
		// steps have added.
		errors = new ArrayList<Message>();
		warnings = new ArrayList<Message>();
	}

	/**
	 * get object ID of the original plan from the request map
	 * 
	 * @return object ID of the plan being copied
	 */
	public String getOriginalPlanObjectId() {
		return getRequestMap().getObjectId();
	}

	/**
	 * 
	 * get object ID of the resulting outcome
	 * 
	 */
	public String getObjectId() {
		return getProgramMap().getParamMap().getObjectId();
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public RequestMap getRequestMap() {
		return getProgramMap().getRequestMap();
	}

	/**
	 * All values on page set into local
	 * 
	 * @exception Exception
	 *                if the operation fails.
	 * 
	 */
	protected void extractFormValues() throws Exception {
		try {

			RequestMap requestMap = getRequestMap();
			year = (String) requestMap.get(PlanConstants.YEAR);
			calendarTemplate = (String) requestMap.get("CalendarTemplate");
			description = (String) requestMap.get("Description");
			season = (String) requestMap.get(PlanConstants.SEASON);
			planFrom = (String) requestMap.get("PlannedFrom");
			planTo = (String) requestMap.get("PlannedTo");

			// The original plan comes from the request map, while getObjectId reads the new object
			// from the param map.
			originalSourcingPlanMasterObjId = getOriginalPlanObjectId();
			originalSourcingPlanMaster = new DomainObject(
					originalSourcingPlanMasterObjId);
		} catch (Exception e) {
			// The exception is rethrown after printing so that execute stops before creating a
			// plan.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Copy attributes from original plan to new plan
	 * 
	 * @throws Exception
	 */
	protected abstract void copyAttributes() throws Exception ;

	/**
	 * copies to and from relationships from original to new plans
	 * 
	 * @throws Exception
	 */
	protected abstract void copyRelationships() throws Exception;

	
	/**
	 *  Copy periods of the original plan to the new plan
	 *  
	 * @throws Exception
	 */
	protected abstract void copyPeriods() throws Exception ;
	
	/**
	 * Create instance of plan
	 *
	 */
	protected abstract void createPlanInstance() ;

	/**
	 * Set action specific new values into new plan
	 * 
	 * 
	 */
	protected void updatePlanValues() {
		// Failures here are printed and rethrown, so execute stops before copyPeriods if these
		// values were not saved.
		try {
			// UPDATE DESCRIPTION
			businessObject.setDescription(context, description);
			Map<String,String> map = new HashMap<String,String>();
			// NEW PLAN NOT ACTIVATED, NEVER ACTIVE BEFORE
			map.put(PlanConsts.ATTR_IS_ACTIVATED, Boolean.FALSE.toString());
			map.put(PlanConsts.ATTR_IS_ACTIVE_BEFORE, Boolean.FALSE.toString()
					.toLowerCase());

			// SET ACTION SPECIFIC CHANGES
			map.put(PlanConsts.ATTR_YEAR, year);

			// The same user name is both the originator attribute and the new owner.
			String userName = RunningState.getUser().getUserName();
			map.put(PlanConsts.ATTR_ORIGINATOR, userName);
			businessObject.setAttributeValues(context, map);

			// SET OWNER TO CURRENT USER
			businessObject.setOwner(context, userName);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	// CREATE OBJECT AND ALL SET TO OBJECT VALUES NEEDED
	@Override
	public Response execute() {
		Response response = null;
		try {
			// The context is stored in a field before any other step runs, because the steps read
			// it from that field.
			context = RunningState.getContext();
			// Any value other than "Sourcing Category", compared ignoring case, leaves
			// isSourcingCategory false, which means planning by cost center.
			isSourcingCategory = ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingPlan.PlanBy").equalsIgnoreCase("Sourcing Category")? true:false;
			// Errors gathered while reading the form abort before any object is created.
			extractFormValues();
			// ERROR CHECK
			if (errors != null && errors.size() > 0) {
				return new Response(Response.Status.ABORT, errors);
			}
			// businessObject is never assigned in this class, yet every later step writes to it,
			// so it must be set by this point.
			createPlanInstance();
			// The copy steps below are not checked one by one. Errors they add are only reported
			// after all of them have run.
			if (errors != null && errors.size() > 0) {
				return new Response(Response.Status.ABORT, errors);
			}
			// UPDATE NEW OBJECT ATTRIBUTES
			copyAttributes();
			copyRelationships();
			// This runs after copyAttributes so the description, year, activation flags,
			// originator and owner replace the values copied from the original plan.
			updatePlanValues();
			copyPeriods();
			// originalSourcingPlanMaster is set by extractFormValues, so that call must stay ahead
			// of this one.
			copyAttributeNodesAndConnectToPeriods(businessObject,
					originalSourcingPlanMaster);
			// ERROR CHECK
			if (errors != null && errors.size() > 0) {
				return new Response(Response.Status.ABORT, errors);
			}
			// Warnings do not stop the copy; they come back with CONTINUE, while errors return
			// ABORT.
			if (warnings != null && warnings.size() > 0) {
				response = new Response(Response.Status.CONTINUE, warnings);
			} else {
				response = Response.SUCCESS;
			}
		} catch (Exception e) {
			// An exception from any step ends here, and the copy is then aborted with the errors
			// gathered so far.
			e.printStackTrace();
			response = new Response(Response.Status.ABORT, errors);
		}
		return response;
	}

	/**
	 * copy attribute nodes.
	 * 
	 * @param newPlan
	 * @param originalPlan
	 * @throws Exception
	 */
	protected abstract void copyAttributeNodesAndConnectToPeriods(
			DomainObject newPlan, DomainObject originalPlan) throws Exception;
	
	/**
	 * get message based on the type of module - for sourcing projects or cost
	 * centers
	 * 
	 * @return module name message
	 */
	protected abstract Message getModuleNameMessage() ;
}
