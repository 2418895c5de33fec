/*
 * Returns the month objects of one sourcing plan view, grouped by season and ordered for display.
 * buildCondition limits months to those whose period relationship runs from objectId and carries
 * viewName. getSelectObjItems adds season start, end and name and month start date to the selects,
 * each built once by a caching getter. execute passes super.execute's rows to sortMapList.
 * sortMapList groups the rows by season name, sorts each group by month start date, orders the
 * groups, and flattens them into one list.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class retrieves the months planned for a plan, ordered by season
 * and by start date.
 *
 */
public class RetrieveMonthPlannedRange extends RetrieveQuery {
	
	/**
	 * The plan whose details is to be retrieved
	 */
	private String objectId;
	
	/**
	 * View Name
	 */
	private String viewName = "Sourcing Period";

	/**
	 * These four fields cache expression strings; each is built on first use by its getter and
	 * then reused.
	 */
	private String selectMonthAttrStartDateExpr = null;
	private String selectSeasonAttrStartDateExpr = null;
	private String selectSeasonAttrEndDateExpr = null;
	private String selectSeasonNameExpr = null;
	
	/**
	 * Getter and Setter for objectId Property
	 * @return
	 */
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.data.RetrieveQuery#getType()
	 */
	public String getType() {
		return SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
	}

	/**
	 * Getter and Setter for viewName Property
	 * @return
	 */
	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.data.RetrieveQuery#buildCondition()
	 */
	@Override
	protected String buildCondition() {

		// The first filter matches months whose period relationship has objectId on its from side.
		ExpressionBuilder builder = new ExpressionBuilder();
		
		builder
			.to(PlanConsts.REL_SRC_PLAN_PERIOD)
			.from()
			.id();
		FilterCondition fc_periodPlanId = new FilterCondition(
				new FilterColumn(builder.toString()), 
				ConditionOperator.EQUAL, objectId);
		
		FilterCondition fc_periodPlanView = 
			new FilterCondition(
				new ExpressionBuilder()
					.to(PlanConsts.REL_SRC_PLAN_PERIOD)
					.attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW),
				ConditionOperator.EQUAL, 
				viewName);
		
		// Both the plan id and the view must match; a null viewName or objectId goes into the
		// filter as it stands.
		fc_periodPlanId.addCondition(LogicalOperator.AND, fc_periodPlanView);
		return fc_periodPlanId.toString();
	}

	@Override
	public String[] getSelectObjItems(){
		// The slot order is fixed: id, name and revision first, then season start, season end,
		// season name and month start.
		String[] objItems = new String[7];
		objItems[0] = "id";
		objItems[1] = "name";
		objItems[2] = "revision";
		objItems[3] = getSelectSeasonAttrStartDateExpr();
		objItems[4] = getSelectSeasonAttrEndDateExpr();
		objItems[5] = getSelectSeasonNameExpr();
		objItems[6] = getSelectMonthAttrStartDateExpr();
		return objItems;
	}
	
	public Serializable execute() {
		// The rows from super.execute are expected to be a List of String maps, as sortMapList
		// needs.
		return (Serializable) sortMapList((List<Map<String, String>>)super.execute());
	}

	private List<Map<String, String>> sortMapList(List<Map<String, String>> mapList) {
		
		List<List<Map<String, String>>> listGroupBySeason 
			= new ArrayList<List<Map<String, String>>>();
		
		Map<String, List<Map<String, String>>> mapGroupBySeason = 
			new HashMap<String, List<Map<String,String>>>();
		
		for(Map<String, String> map : mapList){
			
			List<Map<String, String>> currentGroup = null;
			// A HashMap accepts a null key, so every row with no season name lands in one shared
			// group.
			String seasonName = map.get(getSelectSeasonNameExpr());
			
			if(mapGroupBySeason.containsKey(seasonName)){
				currentGroup = mapGroupBySeason.get(seasonName);
				currentGroup.add(map);
			}else{
				currentGroup = new ArrayList<Map<String,String>>();
				currentGroup.add(map);
				mapGroupBySeason.put(seasonName, currentGroup);
			}
		}
		
		// HashMap.values has no set order; the two sorts below set it.
		listGroupBySeason.addAll(mapGroupBySeason.values());
		
		for(List<Map<String,String>> displayList : listGroupBySeason){
			Collections.sort(displayList, new Comparator<Map>(){
				String exprMonthStartDate=
					new ExpressionBuilder()
						.to(PlanConsts.REL_SRC_PLAN_PERIOD)
						.to()
						.attribute(SPCTConsts.ATTR_START_DATE);
				MatrixDateFormat mdf = new MatrixDateFormat();
				int iResult = 0;
				
				public int compare(Map map1, Map map2) {
					// A date that fails to parse makes the pair compare equal, so such rows keep
					// their relative order.
					iResult = 0;
					String strDate1 =(String) map1.get(exprMonthStartDate);
					String strDate2 =(String) map2.get(exprMonthStartDate);
					try {
						Date date1 = mdf.parse(strDate1);
						Date date2 = mdf.parse(strDate2);
						
						if (date1.before(date2)) {
							iResult = -1;
						} else if (date1.after(date2)) {
							iResult = 1;
						}
					} catch (Exception e) {
						iResult = 0;
					}
					return iResult;
				}
			});
		}
		
		Collections.sort(listGroupBySeason, new Comparator<List<Map<String, String>>>(){

			String exprSeasonName = 
				new ExpressionBuilder()
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)				
				.to()
				.from(SPCTConsts.REL_SRC_PLAN_SEASON)
				.to()
				.name()
				.toString();
			
			@Override
			public int compare(List<Map<String, String>> list1,
					List<Map<String, String>> list2) {
				// Each group is ranked by its first row's season name; every row in a group shares
				// that name.
				return list1.get(0).get(exprSeasonName).compareTo(list2.get(0).get(exprSeasonName));
			}
			
		});
		
		// Collections.sort is stable, so groups with equal season start and end dates keep their
		// name order from the earlier sort. For example, "Fall A" and "Fall B" with the same dates
		// stay in that order.
		Collections.sort(listGroupBySeason, new Comparator<List<Map<String, String>>>(){

			String exprSeasonStartDate = 
				new ExpressionBuilder()
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)				
				.to()
				.from(SPCTConsts.REL_SRC_PLAN_SEASON)
				.to()
				.attribute(SPCTConsts.ATTR_START_DATE)
				.toString();
			
			String exprSeasonEndDate = 
				new ExpressionBuilder()
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)				
				.to()
				.from(SPCTConsts.REL_SRC_PLAN_SEASON)
				.to()
				.attribute(SPCTConsts.ATTR_END_DATE)
				.toString();
			
			MatrixDateFormat mdf = new MatrixDateFormat();
			int iResult = 0;
			@Override
			public int compare(List<Map<String, String>> list1,
					List<Map<String, String>> list2) {
				iResult = 0;
				
				String strSeasonStartDate1 = list1.get(0).get(exprSeasonStartDate); 
				String strSeasonStartDate2 = list2.get(0).get(exprSeasonStartDate);
				String strSeasonEndDate1 = list1.get(0).get(exprSeasonEndDate);
				String strSeasonEndDate2 = list2.get(0).get(exprSeasonEndDate);
				
				try {
					Date dateSeason1 = mdf.parse(strSeasonStartDate1);
					Date dateSeason2 = mdf.parse(strSeasonStartDate2);
					
					if (dateSeason1.before(dateSeason2)) {
						iResult = -1;
					} else if(dateSeason1.after(dateSeason2)){
						iResult = 1;
					}else if(dateSeason1.equals(dateSeason2)){
						Date dateSeason3 = mdf.parse(strSeasonEndDate1);
						Date dateSeason4 = mdf.parse(strSeasonEndDate2);
						if(dateSeason3.before(dateSeason4)){
							iResult = -1;
						}else if (dateSeason3.after(dateSeason4)){
							iResult = 1;
						}
					}
				} catch (Exception e) {
					iResult = 0;
				}
				return iResult;
			}
			
		});
		
		List<Map<String, String>> resultMapList = new ArrayList<Map<String,String>>();
		
		// Flattening keeps both orders: groups in season order, rows within each group in month
		// start order.
		for(List<Map<String, String>> list : listGroupBySeason){
			resultMapList.addAll(list);
		}
		
		return resultMapList;
	}
	
	private String getSelectMonthAttrStartDateExpr(){
		
		// A null check sets up the cache, so the expression is built on the first call only.
		if (null == selectMonthAttrStartDateExpr) {
			ExpressionBuilder builder = new ExpressionBuilder();
			builder
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)
				.to()
				.attribute(
					SPCTConsts.ATTR_START_DATE);
			selectMonthAttrStartDateExpr = builder.toString();
		}
		return selectMonthAttrStartDateExpr;
	}
	
	private String getSelectSeasonAttrStartDateExpr(){
		
		if (null == selectSeasonAttrStartDateExpr) {
			ExpressionBuilder builder = new ExpressionBuilder();
			builder
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)
				.to()
				.from(SPCTConsts.REL_SRC_PLAN_SEASON)
				.to()
				.attribute(
					SPCTConsts.ATTR_START_DATE);
			selectSeasonAttrStartDateExpr = builder.toString();
		}
		return selectSeasonAttrStartDateExpr;
	}
	
	private String getSelectSeasonAttrEndDateExpr(){
		
		if (null == selectSeasonAttrEndDateExpr) {
			ExpressionBuilder builder = new ExpressionBuilder();
			builder
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)
				.to()
				.from(SPCTConsts.REL_SRC_PLAN_SEASON)
				.to()
				.attribute(
					SPCTConsts.ATTR_END_DATE);
			selectSeasonAttrEndDateExpr = builder.toString();
		}
		return selectSeasonAttrEndDateExpr;
	}
	
	private String getSelectSeasonNameExpr(){
		
		if (null == selectSeasonNameExpr) {
			ExpressionBuilder builder = new ExpressionBuilder();
			builder
				.to(PlanConsts.REL_SRC_PLAN_PERIOD)
				.to()
				.from(SPCTConsts.REL_SRC_PLAN_SEASON)
				.to()
				.name()
				.toString();
			selectSeasonNameExpr = builder.toString();
		}
		return selectSeasonNameExpr;
	}
}
