/*
 * Recomputes the dates of a time-and-action plan after one event's date changes. calculate() first
 * writes the starting event: it either stores the given date as the finish date or snaps the
 * event's own date to a closing day and working day. It then walks the dependency graph
 * depth-first from that event. The walk shifts each event that is dependency material or has a
 * product event definition, and records the first "FG Order Confirmation" event it reaches. A
 * second walk starts from that event and covers the remaining material events. Finally, each
 * subtask's calculated date is copied from the date attribute that matches its dependency type.
 * Four id sets shared by all methods make sure no event is walked, shifted or given a lookup range
 * twice.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.ClosingDate;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.calendar.data.LookupWorkingDates;
import com.calnera.apps.app.tna.calendar.data.ShiftWorkingDate;
import com.calnera.apps.app.tna.calendar.data.WorkingDate;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.util.CalculatedDates;
import com.calnera.apps.app.tna.util.GetTransitMatrixInfo;
import com.calnera.apps.app.tna.util.TaskConstraint;
import com.calnera.apps.app.tna.util.TransitMatrixInfo;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.program.Task;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Create one instance per recalculation, because calculatedIds is the only visit set that is ever
 * reset.
 */
public class TimeLineCalculator
{
	/**
	 * Select expressions passed to getData and getRelatedObjects; the returned maps are keyed by
	 * the same strings, so each read uses the constant as its key. Expressions that go from the
	 * event over the TNA event relationship read the event definition, and those that go to the
	 * subtask relationship read the parent plan.
	 */
	private static final String SELECT_EVENT_DEF_ATTR_MATCH_WITH_CLOSING_DATE_EXPR                               = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().attribute( TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY);
	/**
	 * Format template whose single placeholder takes an attribute name.
	 */
	private static final String SELECT_ATTR_CALCULATED_DATE_EXPR                        = new ExpressionBuilder().attribute("%1$s");
	private static final String SELECT_ATTR_TASK_ESTIMATED_FINISH_DATE_EXPR                        = new ExpressionBuilder().attribute( TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE );
	private static final String SELECT_ATTR_TASK_ESTIMATED_START_DATE_EXPR                        = new ExpressionBuilder().attribute( TnAConsts.ATTR_TASK_ESTIMATED_START_DATE );
	private static final String SELECT_TNA_ATTR_SHIFT_NON_WORKING_DAY_EXPR                       = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().attribute(TnAConsts.ATTR_AUTO_SHIFT_NON_WORKING_DAY);
	private static final String SELECT_EARLY_TNA_ATTR_CALCULATED_FROM_EXPR                                       = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().attribute(TnAConsts.ATTR_CALCULATED_FROM);
	private static final String SELECT_EVENT_DEF_ATTR_SEQUENCE_EXPR                              = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().attribute(TnAConsts.ATTR_SEQUENCE).toString();
	private static final String SELECT_EVENT_DEF_NAME_EXPR                                       = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name().toString();
	private static final String SELECT_TNA_DETAIL_ATTR_DEPENDENCY_MAT_EXPR                                       = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	private static final String SELECT_EVENT_DEF_TYPE_EXPR                                                       = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().type().toString();
	
	/**
	 * Dependency type and lag time are read from the dependency relationship row, not from the
	 * related event.
	 */
	private static final String SELECT_DEPENDENCY_TYPE_EXPR                     = new ExpressionBuilder().attribute(TnAConstants.ATTR_DEPENDENCY_TYPE);
	private static final String SELECT_LAG_TIME_EXPR                      = new ExpressionBuilder().attribute(TnAConstants.ATTR_LAG_TIME );
	private static final String SELECT_DEPENDENCY_DEPENDENCY_TYPE_EXPR                     = new ExpressionBuilder().from(TnAConsts.REL_DEPENDENCY).attribute(TnAConstants.ATTR_DEPENDENCY_TYPE );
	private static final String SELECT_TASK_CONSTRAINT_TYPE                     = new ExpressionBuilder().attribute(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE );
	private static final String SELECT_TASK_REQUIREMENT                     = new ExpressionBuilder().attribute(TnAConsts.ATTR_TASK_REQUIREMENT);
	private static final String SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR	= new ExpressionBuilder().attribute(TnAConsts.ATTR_LOOKUP_WORKING_DAY);
	
	/**
	 * Starting event and its new date; they are read only by calculate() and calculateDepMat().
	 */
	private String eventId        = null;
	private Date   date           = null;
	private List<String>  eventSelectItems     = null;
	private List<String>  dependencyItems      = null;
	/**
	 * Events already walked by the recursive calculate; this stops recursion on dependency cycles
	 * and is reset before the second walk.
	 */
	private Set<String>     calculatedIds       = new HashSet<String>();   
	/**
	 * Events whose date was moved to a closing or working day, plus the starting event;
	 * shiftCalDate leaves these alone.
	 */
	private Set<String>     shiftedEventId       = new HashSet<String>();   
	/**
	 * Events shiftCalDate has already seen; because it is never reset, an event reached in both
	 * walks is shifted only in the first.
	 */
	private Set<String>     processedIds       = new HashSet<String>();  
	/**
	 * Events that have already received a lookup working-date range.
	 */
	private Set<String>     lookupWDEventId       = new HashSet<String>();  
	private String calculatedFrom  = null;
	/**
	 * First "FG Order Confirmation" event reached in the first walk; it seeds the second walk in
	 * calculateOther.
	 */
	private String fgOrderConfId   = null;
	private TimeAndAction tnaObj = null;
	
	public TimeLineCalculator(TimeAndAction tnaObj, String eventId, Date date, String calculatedFrom)
	{
		this.tnaObj = tnaObj;
		this.eventId = eventId;
		this.date = date;
		this.calculatedFrom = calculatedFrom;
	}
	
	/**
	 * Built once and reused, because the same list serves both as the object selects and as the
	 * keys into the returned maps.
	 */
	private List<String> getEventSelectItems()
	{
		if (eventSelectItems == null)
		{
			eventSelectItems = new ArrayList<String>();
			eventSelectItems.add(SELECT_EVENT_DEF_ATTR_MATCH_WITH_CLOSING_DATE_EXPR);
			eventSelectItems.add(SELECT_ATTR_TASK_ESTIMATED_FINISH_DATE_EXPR);
			eventSelectItems.add(SELECT_ATTR_TASK_ESTIMATED_START_DATE_EXPR);
			eventSelectItems.add(SELECT_TNA_ATTR_SHIFT_NON_WORKING_DAY_EXPR);
			eventSelectItems.add(SELECT_EARLY_TNA_ATTR_CALCULATED_FROM_EXPR);
			eventSelectItems.add(DomainConstants.SELECT_ID);
			eventSelectItems.add(SELECT_EVENT_DEF_ATTR_SEQUENCE_EXPR);
			eventSelectItems.add(SELECT_EVENT_DEF_NAME_EXPR);
			eventSelectItems.add(SELECT_TASK_CONSTRAINT_TYPE);
			eventSelectItems.add(SELECT_TASK_REQUIREMENT);
			eventSelectItems.add(SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR);
		}
		return eventSelectItems;
	}
	
	/**
	 * Dependency-row selects, used to pick the date attribute and constraint type for each event.
	 */
	private List<String> getDependencyItems()
	{
		if (dependencyItems == null)
		{
			dependencyItems = new ArrayList<String>();
			dependencyItems.add(SELECT_DEPENDENCY_TYPE_EXPR);
			dependencyItems.add(SELECT_LAG_TIME_EXPR);
		}
		return dependencyItems;
	}
	
	/**
	 * The order matters. The starting event is written first and then added to shiftedEventId so
	 * that neither walk moves it again. The dependency-material walk runs next and sets
	 * fgOrderConfId, which calculateOther needs. Calculated dates are copied last so they reflect
	 * every update.
	 */
	public void calculate()
	{
		TnAEvent eventObj = new TnAEvent(eventId);
		Map data = eventObj.getData(getEventSelectItems());
		// Integer.parseInt throws NumberFormatException on an empty or non-numeric sequence, which
		// ends the whole calculation.
		int sequence  = Integer.parseInt((String)data.get(SELECT_EVENT_DEF_ATTR_SEQUENCE_EXPR));
		String lookupWorkingDate = (String)data.get(SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR);
		Context context = RunningState.getContext();
		String eventName = (String)data.get(SELECT_EVENT_DEF_NAME_EXPR);
		
		// The two anchor events take the given date directly as their finish date; any other
		// starting event is snapped by shiftCalDate like a dependent.
		if ("FG Order Confirmation".equals(eventName) ||  TnAConstants.CALCULATED_FROM_END_EVENT.equals(eventName))
		{
			rollUpDate(context, eventId, date, "finishDate", true);
		}
		else
		{			
			// dependencyOnly is true only when the calculation started from FG Order Confirmation;
			// the event's own lookup flag is passed, and there is no preceding event.
			shiftCalDate(context, data, sequence, "FG Order Confirmation".equals(calculatedFrom), lookupWorkingDate, null);
		}
		
		// Add to shifted event
		shiftedEventId.add(eventId);
		calculateDepMat(eventId, date, context,sequence);
		
		// Update non-material event
		calculateOther(context);
		copyToCalculatedDate();
	}
	
	/**
	 * Writes the date under attrName through Task.updateDates, which takes a map from event id to
	 * an attribute-to-date map; any failure is rethrown as FrameworkException.
	 */
	private void rollUpDate(Context context, String eventId,Date date, String attrName, boolean isWorkingDay)
	{
		try
		{
			Task task = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK, "PROGRAM");
			task.setId(eventId);
			Map updateMap = new HashMap();
			Map tempMap = new HashMap();
			tempMap.put(attrName, date);
			updateMap.put(eventId, tempMap);
			Task.updateDates(context, updateMap);
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}
	
	/**
	 * Sets the constraint type and date on the task, then rollupAndSave recomputes and saves its
	 * schedule.
	 */
	private void rollUpDate(Context context, String eventId,TaskConstraint taskConstraint, boolean isWorkingDay)
	{
		try
		{
			Task task = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK, "PROGRAM");
			task.setId(eventId);
			task.setAttributeValue(context, TnAConstants.ATTR_TASK_CONSTRAINT_TYPE, taskConstraint.getType());
			task.setAttributeValue(context, TnAConstants.ATTR_TASK_CONSTRAINT_DATE, taskConstraint.getDate());
			task.rollupAndSave(context);
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}
	
	/**
	 * Copies the date matching each subtask's dependency type into its calculated date attribute.
	 */
	private void copyToCalculatedDate()
	{
		List<Map > subTask = tnaObj.getSubtask(SelectableList.SELECT_OBJECT, null);
		if (subTask != null) {
			// Collecting into a set drops duplicate and empty ids, so each subtask is written
			// once.
			Set<String> subtaskList = new HashSet<String>();
			for (Map<String,String> event : subTask)
			{
				String id = event.get("id");
				if ( id != null && id.length() > 0)
				{
					subtaskList.add(id);
				}
			}
			for (String theItem : subtaskList)
			{
				TnAEvent left = new TnAEvent(theItem);
				String calcDate = "";
				// Only the first dependency row decides which date attribute is copied; an event
				// with no dependency falls back to the FS date.
				List leftRelated =  left.getRelatedObjects(TnAConsts.REL_DEPENDENCY,TnAConsts.TYPE_TNA_EVENT, false, true, 1, null, getDependencyItems(), "", "");
				if (leftRelated != null && leftRelated.size() > 0)
				{
					String depType = (String) ((Map)leftRelated.get(0)).get(SELECT_DEPENDENCY_TYPE_EXPR);
					CalculatedDates calculatedDate = CalculatedDates.value(depType);
					calcDate = left.getAttributeValue(calculatedDate.toString());
				} else {
					calcDate = left.getAttributeValue(CalculatedDates.FS.toString());
				}
				left.setAttributeValue(TnAConsts.ATTR_CALCULATED_DATE, calcDate);
			}
		}
	}

	private void calculateDepMat(String eventId, Date date, Context context, int sequence)
	{
		// Keeps events whose dependency-material flag is anything other than "false", or whose
		// definition is a product event definition. dependencyOnly is false here, so the shift
		// direction follows calculatedFrom and the constraint type.
		FilterCondition condition =new FilterCondition(SELECT_TNA_DETAIL_ATTR_DEPENDENCY_MAT_EXPR,  ConditionOperator.NOT_EQUAL, Boolean.FALSE.toString());
		FilterCondition condition2 = new FilterCondition(SELECT_EVENT_DEF_TYPE_EXPR,  ConditionOperator.EQUAL, TnAConsts.TYPE_TNA_PRODUCT_EVENT_DEFINITION);
		condition.addCondition(LogicalOperator.OR, condition2);
		calculate(this.eventId, context, sequence, condition.toString(), false);// follow dependency material and product events
	}
	
	/**
	 * Does nothing unless the first walk reached an FG Order Confirmation event. The filter keeps
	 * material events flagged as not dependency material, and dependencyOnly is true, so events
	 * with a later sequence shift in the opposite direction.
	 */
	private void calculateOther(Context context)
	{
		// Calculate non dependency material events
		calculatedIds = new HashSet<String>();
		if(fgOrderConfId != null)
		{
			TnAEvent eventObj= new TnAEvent(fgOrderConfId);
			Map data = eventObj.getData(getEventSelectItems());
			// The FG Order Confirmation event's own sequence becomes the reference that its
			// neighbours are compared against.
			String sequence  = (String)data.get(SELECT_EVENT_DEF_ATTR_SEQUENCE_EXPR);			
			MatrixDateFormat df = new MatrixDateFormat();
			
			FilterCondition condition =new FilterCondition(SELECT_TNA_DETAIL_ATTR_DEPENDENCY_MAT_EXPR,  ConditionOperator.EQUAL, Boolean.FALSE.toString());			
			FilterCondition condition2 = new FilterCondition(SELECT_EVENT_DEF_TYPE_EXPR,  ConditionOperator.EQUAL, TnAConsts.TYPE_TNA_MATERIAL_EVENT_DEFINITION);
			condition.addCondition(LogicalOperator.AND, condition2);												
			calculate(fgOrderConfId, context, Integer.parseInt(sequence),
								condition.toString(), true);
		}
	}
	
	/**
	 * Depth-first walk. Each neighbour that matches the condition is shifted against this event's
	 * sequence, lookup flag and id, and the walk then recurses into it with the neighbour's own
	 * sequence.
	 */
	private void calculate(String pEventId, Context context, int sequence, String condition, boolean dependencyOnly) 
	{
		//Assert that this event is not yet calculated
		MatrixDateFormat df = new MatrixDateFormat();
		// Set.add returns false for an id already present, so every event is expanded at most once
		// per walk, even in a cycle.
		if (calculatedIds.add(pEventId))
		{
			TnAEvent eventObj = new TnAEvent(pEventId);
			Map data  = eventObj.getData(getEventSelectItems());
			String name      = (String)data.get(SELECT_EVENT_DEF_NAME_EXPR);
			String lookupWorkingDate = (String)data.get(SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR);
			// Only the first match is kept, because later visits see a non-null field.
			if (fgOrderConfId == null && "FG Order Confirmation".equals(name))
			{
				fgOrderConfId = pEventId;
			}
			
			// Neighbours are reached over the dependency relationship and filtered by the
			// condition; each row carries the event selects plus that row's dependency type and
			// lag.
			List<Map> result = eventObj.getRelatedObjects(TnAConsts.REL_DEPENDENCY,TnAConsts.TYPE_TNA_EVENT, true, true, 1, getEventSelectItems(), getDependencyItems(), condition, "");
			if (result.size() == 0)
				return;
			for (Map rowItem : result)
			{
				String id = (String)rowItem.get(DomainConstants.SELECT_ID);
				int seq  = Integer.parseInt((String)rowItem.get(SELECT_EVENT_DEF_ATTR_SEQUENCE_EXPR));
				// Each neighbour is shifted before the walk descends into it, so events are
				// handled in pre-order.
				shiftCalDate(context, rowItem, sequence, dependencyOnly, lookupWorkingDate, pEventId);				
				calculate(id, context, seq, condition, dependencyOnly);
			}
		}
	}
	
	/**
	 * Shift calculated date by checking:
	 * Closing date. If it is not a closing date, shift to a closing date.
	 * if from calculated FG Order Confirmation date, check belongs to earlier or later FG Order Confirmation
	 * if before FG Order Confirmation then shift to previous working date, vice versa.
	 * if Lookup Working Date is set, find the latest working date if after FG Order Confirmation and vice versa.
	 * @param context Matrix Context variable
	 * @param data Event Data 
	 * @param sequence sequence of the event the calculation comes from
	 * @param dependencyOnly true if events after the given sequence shift backward
	 * @param lookupWorkingDate lookup working day flag of the preceding event
	 * @param fgOrderConfId id of the preceding event
	 */
	private void shiftCalDate(Context context, Map data, int sequence, boolean dependencyOnly, String lookupWorkingDate, String fgOrderConfId)
	{
		MatrixDateFormat df = new MatrixDateFormat();
		try
		{
			// processedIds is checked first, so a repeat request for the same event, even from the
			// other walk, returns at once. shiftedEventId then additionally skips the starting
			// event and events that were already snapped.
			String id        = (String)data.get(DomainConstants.SELECT_ID);
			//Check is processed before
			if (processedIds.add(id) == false)
				return;
			
			String name      = (String)data.get(SELECT_EVENT_DEF_NAME_EXPR);
			String constraintType = (String)data.get(SELECT_TASK_CONSTRAINT_TYPE);
			String requirement = (String)data.get(SELECT_TASK_REQUIREMENT);
			
			//Check is shifted before
			if (shiftedEventId.contains(id))
				return;
					
			int seq        = Integer.parseInt((String)data.get(SELECT_EVENT_DEF_ATTR_SEQUENCE_EXPR));
			String depType = (String)data.get(SELECT_DEPENDENCY_TYPE_EXPR);
			// Rows with no dependency type, such as the starting event's own data, are treated as
			// finish-to-start.
			if (depType == null)
			{
				depType = "FS";
			}
			// dateType is the date attribute that matches the dependency type; its stored value is
			// the date to be snapped.
			String dateType = CalculatedDates.value(depType).toString();
			
			TnAEvent dataObj = new TnAEvent(id);
			String attrValue = dataObj.getAttributeValue(dateType);
			
			// Boolean.parseBoolean gives false for null or any text other than "true", so a
			// missing attribute turns the rule off.
			boolean matchWithClosingDay = Boolean.parseBoolean((String)data.get(SELECT_EVENT_DEF_ATTR_MATCH_WITH_CLOSING_DATE_EXPR));
			boolean shiftNonWorkingDay = Boolean.parseBoolean((String)data.get(SELECT_TNA_ATTR_SHIFT_NON_WORKING_DAY_EXPR));
			boolean lookupWorkingDay = Boolean.parseBoolean((String)data.get(SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR));
			boolean isUsingLookupToEndRelationship = false;
			// Example: when calculating from the end event, an event with sequence 3 before a
			// source with sequence 5 over an FS link uses the preceding event's lookup flag
			// instead of its own.
			if (TnAConstants.CALCULATED_FROM_END_EVENT.equals(calculatedFrom) && seq < sequence && depType.equals("FS"))
			{
				isUsingLookupToEndRelationship = true;
				lookupWorkingDay = Boolean.parseBoolean(lookupWorkingDate);
			}
			boolean shifted = false;
			if (!lookupWorkingDay)
			{
				// The loop repeats because a closing-day move may land on a non-working day, and a
				// working-day move may leave the closing day.
				while (true)
				{			
					if (matchWithClosingDay)
					{
						ClosingDate close = new ClosingDate();
						// Transit info is looked up by event name and then by event id, to get the
						// route and ship mode that define closing days.
						GetTransitMatrixInfo transInfoMap = TransitMatrixInfo.get(name).getTransitMatrixInfo();
						Map transit = (Map)transInfoMap.get(id);
						String fromPoint = (String)transit.get(TransitConstants.ATTR_FROM_POINT);
						String toPoint = (String)transit.get(TransitConstants.ATTR_TO_POINT);
						String shipMode = (String)transit.get(TransitConstants.ATTR_SHIP_MODE);
						
						if (!close.isClosingDate(fromPoint, toPoint, shipMode, attrValue))
						{
							/*If calculated from == FGOC && seq > this calculated date ||
							 * <constraint-Type> is specified case will need change inorder to process properly
							 * has later date normally. and <seq> is still greater than <seq>
							 * Check where FG Order Confirmation is earlier of later. if later then "has later date" is true.
							 * If has later date is true , then update date after closing date
							 * 
							 * condition is to determine shift direction forward or backward*/
							boolean isLater = true;
							// isLater becomes false only when this event's sequence is above the
							// reference and one of these holds: the calculation is from FG Order
							// Confirmation, the constraint is As Soon As Possible, or
							// dependencyOnly is set. && binds tighter than ||, so the last test is
							// dependencyOnly and the sequence check together. Example: reference
							// 4, this event 6, dependencyOnly true passes true to getClosingDate.
							if (("FG Order Confirmation".equals(calculatedFrom) && seq > sequence) 
									|| ((constraintType != null) && ("As Soon As Possible".equals(constraintType)) && (seq > sequence)) 
									|| dependencyOnly && seq > sequence)
								isLater = false;
							
							attrValue = close.getClosingDate(fromPoint, toPoint, shipMode, attrValue, !isLater);
							
							shifted = true;
						}
					}

					// With auto shift on non-working days off, the loop runs once and only the
					// closing-day rule applies.
					if (!shiftNonWorkingDay)
						break;

					WorkingDate workDate = new WorkingDate(id, attrValue);
					if (workDate.isWorkingDate())
						break;
					
					/*If calculated from == FGOC && seq > this calculated date ||
					 * <constraint-Type> is specified case will need change inorder to process properly
					 * has later date normally. and <seq> is still greater than <seq>
					 * Check where FG Order Confirmation is earlier of later. if later then "has later date" is true.
					 * 
					 * condition is to determine shift direction forward or backward*/
					boolean hasLaterDate = true;
					// Uses the same direction rule as the closing-day step, here for
					// getWorkingDate.
					if (("FG Order Confirmation".equals(calculatedFrom) && seq > sequence) 
							|| ((constraintType != null) && ("As Soon As Possible".equals(constraintType)) && (seq > sequence)) 
							|| dependencyOnly && seq > sequence)
						hasLaterDate = false;
					attrValue = workDate.getWorkingDate(!hasLaterDate);
					shifted = true;
				}
				
				if (shifted)
				{
					try
					{
						// The event is marked before the write, so an exception below does not
						// lead to a retry in the same run.
						shiftedEventId.add(id);
						// validates the shifted date
						df.parse(attrValue);
						// The parse inside this try fails with FrameworkException rather than
						// reaching the ParseException handler below.
						rollUpDate(context, id, new TaskConstraint(CalculatedDates.value(depType).getTaskConstraintType(), attrValue), true);
					}
					catch(Exception ex)
					{
						throw new FrameworkException(ex);
					}
				}else{
					// An unshifted event still has its current date pinned as a constraint of the
					// dependency's type, but no rollup is run.
					TnAEvent eventObj = new TnAEvent(id);
					String value = eventObj.getAttributeValue(dateType);
					String constraint = CalculatedDates.value(depType).getTaskConstraintType();
					Map constraintMap = new HashMap();
					constraintMap.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE, constraint);
					constraintMap.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, value);
					eventObj.setAttributeValues(constraintMap);
				}
			} else {
				// The lookup range is applied at most once per event.
				if (lookupWDEventId.add(id) )
				{
					boolean isLaterDate = false;
					/*Check where FG Order Confirmation is earlier of later. if later then "has later date" is true.
						* If has later date is true , then update date after previous working date*/
					String startDate = (String) data.get(SELECT_ATTR_TASK_ESTIMATED_START_DATE_EXPR);
					String endDate = (String) data.get(SELECT_ATTR_TASK_ESTIMATED_FINISH_DATE_EXPR);
					
					// Same later-sequence test as above; here it also makes the lookup start from
					// the estimated start date instead of the finish date.
					if (("FG Order Confirmation".equals(calculatedFrom) && seq > sequence) 
							|| ((constraintType != null) && ("As Soon As Possible".equals(constraintType)) && (seq > sequence)) 
							|| dependencyOnly && seq > sequence)
					{
						isLaterDate = true;
						endDate = startDate;
					}
					
					// When the end-event rule swapped in the preceding event's lookup flag, the
					// end date comes from ShiftWorkingDate for the preceding event and this one.
					if (isUsingLookupToEndRelationship && fgOrderConfId != null)
					{
						endDate = new ShiftWorkingDate(fgOrderConfId, id).getDate();
					}
					// LookupWorkingDates supplies the working-day start and end around endDate in
					// the chosen direction.
					LookupWorkingDates lookUpDate = new LookupWorkingDates(id, endDate, isLaterDate);
					startDate = lookUpDate.getStartDate();
					endDate   = lookUpDate.getEndDate();
					// A ParseException here skips the write for this event; it is only logged by
					// the handler below.
					Long duration = getDaysBetween(df.parse(startDate), df.parse(endDate));
					
					TaskConstraint constraint = new TaskConstraint();
					constraint.setType(CalculatedDates.value(depType).getTaskConstraintType());
					
					// FS constrains on the end date; every other dependency type constrains on the
					// start date.
					if (CalculatedDates.value(depType).equals(CalculatedDates.FS))
					{
						constraint.setDate(endDate);
					} else {
						constraint.setDate(startDate);
					}
					
					rollUpDate(context, id, constraint, true, startDate, endDate, duration);
				}
			}	
		} catch (ParseException ex)
		{
			LogUtil.error(TnAConsts.PACKAGE_NAME, ex.toString(), ex);
		}
	}

	/**
	 * Writes the constraint, estimated start, finish and duration in one setAttributeValues call,
	 * then rolls up and saves.
	 */
	private void rollUpDate(Context context, String eventId, TaskConstraint taskConstraint, boolean isWorkingDay, String startDate, String endDate, long duration)
	{
		try
		{
			Task task = (Task)DomainObject.newInstance(context,DomainConstants.TYPE_TASK, "PROGRAM");
			task.setId(eventId);
			Map taskAttrValues = new HashMap();
			taskAttrValues.put(TnAConstants.ATTR_TASK_CONSTRAINT_TYPE, taskConstraint.getType());
			taskAttrValues.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, taskConstraint.getDate());
			taskAttrValues.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, startDate);
			taskAttrValues.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, endDate);
			taskAttrValues.put(TnAConsts.ATTR_TASK_ESTIMATED_DURATION, Long.toString(duration));
			task.setAttributeValues(context, taskAttrValues);
			task.rollupAndSave(context);
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Returns the inclusive number of calendar days between two dates, counting both end days.
	 */
	private Long getDaysBetween(Date start, Date end)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		// Truncating both dates to local midnight makes the time of day irrelevant.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(end);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		
		
		// Adding each date's zone and DST offset gives wall-clock midnights, so a span across a
		// DST change still divides into whole days instead of falling an hour short.
		long time = (cal2.getTime().getTime() + cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET))
				- (cal.getTime().getTime() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
		// The +1 makes the count inclusive: the 1st to the 3rd is 2 days apart and yields 3, and
		// the same day yields 1.
		Long days = (Long) ((time / (1000 * 60 * 60 * 24))+1);
		return days;
	}
}
