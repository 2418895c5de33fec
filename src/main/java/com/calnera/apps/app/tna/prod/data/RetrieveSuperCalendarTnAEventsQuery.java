/*
 * Turns TnA events into calendar entries for a visual calendar. execute first calls
 * retrieveTnAEvents, which runs one filtered FindObject search and stores the rows in the events
 * field. execute then builds one VisualCalendarMap per row. Each entry gets a composed display
 * name, the plan date as both raw and display text, and a status with a colour derived from the
 * actual date and today's date. The events field is overwritten on every execute call.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.VisualCalendarMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the TnA Events of the latest revisions of confirmed or completed Production TnAs
 * that have a plan date
 *
 */

public class RetrieveSuperCalendarTnAEventsQuery extends BaseQueryDataService
{
	/**
	 * These expression strings serve twice: as selectables in the search and as the keys used to
	 * read each result map, so each must match exactly between the two uses.
	 */
	private static final String SELECT_ACTUAL_DATE     = new ExpressionBuilder().attribute(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE).toString();
	private static final String SELECT_PLAN_DATE	   = new ExpressionBuilder().attribute(TnAConsts.ATTR_PLAN_DATE).toString();
	private static final String SELECT_EVENT_NAME      = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name().toString();
    private static final String SELECT_TNA_NAME        = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().name().toString();
	private static final String SELECT_TNA_DESCRIPTION = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().description().toString();
	private static final String SELECT_TNA_TYPE        = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().type().toString();
	private static final String SELECT_TNA_ID          = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().id().toString();
	private static final String SELECT_TNA_REVISION    = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().revision().toString();
	/**
	 * Compared against SELECT_TNA_REVISION in the filter, so only events whose TnA is at its last
	 * revision pass.
	 */
	private static final String SELECT_TNA_REVISION_LAST = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().last().toString();
	private static final String SELECT_TNA_CURRENT    = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().to(TnAConsts.REL_TNA_DETAIL).from().current().toString();
	private static final String SELECT_TNA_DETAIL_TYPE = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().type().toString();
	private static final String SELECT_PRODUCT_MARKETING_NAME = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().from(TnAConsts.REL_TNA_PRODUCT).to().attribute(TnAConstants.ATTR_MARKETING_NAME).toString();    
	private static final String SELECT_MATERIAL_DESCRIPTION = new ExpressionBuilder().to(TnAConsts.REL_TNA_EVENT_DETAIL).from().from(TnAConsts.REL_TNA_MATERIAL).to().description().toString();

	private static final String SEPARATOR = " - ";
	private static final String DURATION = "0";
	private static final String DISPLAY_DATE_FORMAT = "MMM dd, yyyy hh:mm:ss aaa";

    private List<Map<String,String>> events;

	/**
	 * Method to retrieve all TnA Events of the latest confirmed or completed Production TnAs with a plan date
	 */
	private void retrieveTnAEvents()
	{
		// The combined filter reads: TnA type is production AND (state is confirmed OR completed)
		// AND revision equals last AND plan date is not empty.
		FilterCondition filter = new FilterCondition(SELECT_TNA_TYPE, ConditionOperator.EQUAL, TnAConsts.TYPE_PRODUCTION_TNA);
		
		FilterCondition statusCondition = new FilterCondition(SELECT_TNA_CURRENT, ConditionOperator.EQUAL, PTnAStates.CONFIRMED.getState());
		statusCondition.addCondition(LogicalOperator.OR, new FilterCondition(SELECT_TNA_CURRENT, ConditionOperator.EQUAL, PTnAStates.COMPLETED.getState()));
		// The two state tests are marked composite and then added as a single AND term.
		statusCondition.setComposite(true);
		filter.addCondition(LogicalOperator.AND, statusCondition);
		
		FilterCondition revisionCondition = new FilterCondition(SELECT_TNA_REVISION, ConditionOperator.EQUAL, SELECT_TNA_REVISION_LAST);
		filter.addCondition(LogicalOperator.AND, revisionCondition);		
		
		// Rows with an empty plan date are dropped here, because execute parses the plan date and
		// skips any event it cannot parse.
		FilterCondition planDateCondition = new FilterCondition(SELECT_PLAN_DATE, ConditionOperator.NOT_EQUAL, "");
		filter.addCondition(LogicalOperator.AND, planDateCondition);
		
        FindObject finder = new FindObject();
        finder.setType(TnAConsts.TYPE_TNA_EVENT);
        finder.setSelectableItems(new String[] {
                                                "type",
    											SELECT_TNA_CURRENT,
    											SELECT_ACTUAL_DATE,
    											SELECT_PLAN_DATE,
    								            SELECT_EVENT_NAME,
                                                SELECT_TNA_NAME,
                                                SELECT_TNA_DESCRIPTION,
                                                SELECT_TNA_DETAIL_TYPE,
                                                SELECT_TNA_TYPE,
    											SELECT_TNA_ID,
                                                SELECT_PRODUCT_MARKETING_NAME,
                                                SELECT_MATERIAL_DESCRIPTION
        });
        finder.setWhereCondition(filter.toString());
        
        // Replaces any rows from an earlier run.
        events = (List<Map<String,String>>) finder.getSelectableResults();
    }
	
    /**
     * Execute query for retrieving the events and returns an List of VisualCalendarMaps
     */    
	@Override
	protected Serializable execute() 
	{
		retrieveTnAEvents();
		
		List visualMaps = new ArrayList();
		VisualCalendarMap visualMap;
		
		// If no rows are found, an empty list is returned.
		if (events != null)
		{
			for(Map<String,String> map:events)
			{
				visualMap = new VisualCalendarMap();
				
				String id = map.get(SELECT_TNA_ID);

                String planDate = map.get(SELECT_PLAN_DATE);
                
                String actualDate = map.get(SELECT_ACTUAL_DATE);
                
				String triggerType = map.get(SELECT_TNA_DETAIL_TYPE);
                String type =  map.get("type");
                String description = map.get(SELECT_EVENT_NAME);
                String date = planDate;
                
                String displayDate = null;
                String duration=null;
                
                String name = map.get(SELECT_TNA_NAME);
                // Name parts are joined with " - " and empty parts are left out. For example, name
                // N, description D and product P give "N - D - P", while an empty description
                // gives "N - P".
                StringBuffer nameBuffer = new StringBuffer(name);
				
				String tnaDescription = map.get(SELECT_TNA_DESCRIPTION);
				if(tnaDescription != null && tnaDescription.length() > 0) {
					nameBuffer.append(SEPARATOR).append(tnaDescription);					
				}
				String productDescription = null;
				// Events on a material detail take the material description. All other detail
				// types take the product marketing name.
				if (TnAConsts.TYPE_TNA_MATERIAL_DETAIL.equals(triggerType))
				{
					productDescription =  map.get(SELECT_MATERIAL_DESCRIPTION);
				}
				else
				{
					productDescription =  map.get(SELECT_PRODUCT_MARKETING_NAME);
				} 
				if (productDescription != null && productDescription.length() > 0)
				{
					nameBuffer.append(SEPARATOR).append(productDescription);
				}
                
                name = nameBuffer.toString();
                
                Date dateObj = null;
                MatrixDateFormat mxDateFormat = new MatrixDateFormat();
                try {
                    // The plan date goes through parse, format and parse again to normalise it. A
                    // parse failure is logged and the event is skipped.
                    dateObj = mxDateFormat.parse(mxDateFormat.formatDate(mxDateFormat.parse(date)));
                }
                catch(ParseException pe)
                {                    
                    LogUtil.error(TnAConstants.PACKAGE_NAME, pe.toString(), pe);
                    // The event is skipped, so the returned list can be shorter than events.
                    continue;
				}
                // The display text is the abbreviated month, two-digit day, four-digit year and a
                // 12-hour time with an AM/PM marker.
                SimpleDateFormat displaySDF = new SimpleDateFormat(DISPLAY_DATE_FORMAT);
				displayDate = displaySDF.format(dateObj);
                
				// The default is active/green. Any non-empty actual date gives
				// complete/strikethrough whatever the plan date is.
				String tnaStatus = VisualCalendarMap.Status.ACTIVE.toString();
				String tnaColorStatus = VisualCalendarMap.ColorStatus.GREEN.toString();
				if(actualDate != null && actualDate.length() > 0){
					tnaStatus = VisualCalendarMap.Status.COMPLETE.toString();
					tnaColorStatus = VisualCalendarMap.ColorStatus.STRIKETHROUGH.toString();
				}else{
					Date currentDate;
					try {
						// Today's date goes through the same format-then-parse path as the plan
						// date, so the two Date values compare in the same form. If parsing fails,
						// the entry is logged and stays active/green.
						currentDate = mxDateFormat.parse(mxDateFormat.formatCurrentDate());
						// after is strict, so an event planned for exactly the normalised current
						// moment is not late.
						if(currentDate.after(dateObj))
						{
							tnaStatus = VisualCalendarMap.Status.LATE.toString();
							tnaColorStatus = VisualCalendarMap.ColorStatus.RED.toString();
						}				
					} catch (ParseException pe) {
						LogUtil.error(TnAConstants.PACKAGE_NAME, pe.toString(), pe);
					}					
				}
				
                // Every entry gets the same fixed duration.
                duration = DURATION;
                
                visualMap.putName(name);
                // The unparsed plan date string is stored here, while putDisplayDate gets the
                // reformatted text.
                visualMap.putDateTime(date);
                visualMap.putDisplayDate(displayDate);
                visualMap.putType(type);
                visualMap.putDuration(duration);
                visualMap.putId(id);
                // The event definition name fills the display type, while the composed TnA name
                // fills the name.
                visualMap.putDisplayType(description);
				visualMap.putStatus(tnaStatus);
				visualMap.putColorStatus(tnaColorStatus);
                
                visualMaps.add(visualMap);
			}
		}
		
		// The list holds only VisualCalendarMap objects, one per event whose plan date parsed.
		return (Serializable) visualMaps;
	}
}
