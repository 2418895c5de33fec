/*
 * Represents a season-level sourcing plan period: it creates the season object, reads the months
 * or custom periods below it, and makes copies for planning by month, week or custom period. Every
 * copy path starts from getCloneInstance. The create* variants use getNewCloneInstance to also
 * write a fresh period key, while the clone* variants keep the copied values. Child months are
 * cloned one by one and connected under the new season. cloneWithSRCPlanPeriodCopyMapList also
 * records each source/copy pair. Display names come from the localized season attribute or from
 * the first and last sorted months.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrieveSortedSourcingPlanMonth;
import com.calnera.apps.app.plan.util.SourcingPlanPeriodCopyMap;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SourcingPlanSeason extends AbstractSourcingPlanSeason implements Serializable{
	private static final long serialVersionUID = 20081218L;

	/**
	 * Written into the period level attribute of every season that createInstance makes.
	 */
	private static final String PERIOD_LEVEL = "1";
	
	public SourcingPlanSeason() {
		super();
	}
	
	public SourcingPlanSeason(String id) {
		super(id);
	}
	
	/**
	 * Only the surrogate's object id is carried over; no other state from the surrogate is kept.
	 */
	public SourcingPlanSeason(SurrogateObject object) {
		super(object.getObjectId());
	}
	
	/**
	 * The season string goes both into the attribute map and into the create call as its own
	 * argument, next to the three null arguments.
	 */
	public void createInstance(String season, String year){
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put(SPCTConsts.ATTR_YEAR, year);
		attributes.put(SPCTConsts.ATTR_SEASON, season);
		attributes.put(SPCTConsts.ATTR_SOURCING_PLAN_PERIOD_LEVEL, PERIOD_LEVEL);
		create("type_SourcingPlanSeason", "policy_SourcingPlanPeriod", null, null, null, season, attributes);
	}
	
	/**
	 * The extra select is always appended, even when empty; cloneForPlanByMonth passes "". The
	 * where clause keeps only month-typed children, and each row also carries the connection id.
	 */
	public List<Map> getMonths(String additionalRequires){
		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		objSelects.add("name");
		objSelects.add("description");
		objSelects.add(additionalRequires);
		
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");
		
		String whereClause = new FilterCondition("type", ConditionOperator.EQUAL, SPCTConsts.TYPE_SOURCING_PLAN_MONTH).toString();
		
		return this.getSRCPlanSeason(objSelects, relSelects, whereClause);
	}
	
	/**
	 * Walks one level of the sub-node relationship in the "to" direction from seasonId, not from
	 * this object. The relationship selects pull brand-link ids, the from-side type and
	 * presentation type, and reference names.
	 */
	public List<Map> getCustomPeriods(Context context, String seasonId){
        StringList customPeriodObjects = new StringList();
        customPeriodObjects.add(DomainConstants.SELECT_ID);
        customPeriodObjects.add(DomainConstants.SELECT_NAME);
        customPeriodObjects.add(DomainConstants.SELECT_TYPE);
        customPeriodObjects.add(DomainConstants.SELECT_DESCRIPTION);
        MapList presentationRegions = null;
		// If any step throws, the stack trace is printed and null is returned. That includes a
		// missing season-group property, which fails on trim.
		try {
			StringList sl = new StringList();
			String typeSeasonGroupBrand = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonGroupBrand");
	        String typeSeasonGroupReferences = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonGroupReference");
	        sl.add("id[connection]"); 
	        sl.add(new ExpressionBuilder().tomid(typeSeasonGroupBrand).id().toString());
	        sl.add(new ExpressionBuilder().tomid(typeSeasonGroupBrand).from().id().toString());
	        sl.add(new ExpressionBuilder().tomid(typeSeasonGroupBrand).from().type().toString());
	        sl.add(new ExpressionBuilder().tomid(typeSeasonGroupBrand).from().from(typeSeasonGroupReferences).to().name().toString());
	        sl.add(new ExpressionBuilder().tomid(typeSeasonGroupBrand).from().attribute(SPCTConstants.ATTRIBUTE_PRESENTATION_TYPE).toString());
	        sl.add(new ExpressionBuilder().frommid(typeSeasonGroupBrand).id().toString());
	        sl.add(new ExpressionBuilder().frommid(typeSeasonGroupBrand).to().id().toString());
	        sl.add(new ExpressionBuilder().tomid(typeSeasonGroupBrand).to().name().toString());
	        sl.add(new ExpressionBuilder().frommid(typeSeasonGroupBrand).to().name().toString());
	        
	        // Boolean.valueOf gives false for null or for any text other than "true" in any case,
	        // so a missing property counts as false.
	        String strShowSeasonBrandSeasonGroup = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup");
    		boolean showSeasonBrandSeasonGroup = Boolean.valueOf(strShowSeasonBrandSeasonGroup);
    		
    		String enableSeasonGroup = FrameworkProperties.getProperty(context,"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups");  
	    	boolean allowSeasonGroups = Boolean.valueOf(enableSeasonGroup.trim().toLowerCase());
	   					
	        DomainObject presentationType = new DomainObject(seasonId);
	        
	        // If season groups are allowed and the hierarchy flag is true, companies are returned.
	        // If the flag is false, season groups are returned. If season groups are disallowed,
	        // companies are returned whatever the flag says. Together the three branches cover
	        // every combination, so a result is always assigned unless something throws.
	        if (allowSeasonGroups && showSeasonBrandSeasonGroup){
	        	presentationRegions = presentationType.getRelatedObjects(context,
		        		   SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, // relationship pattern
		        		   DomainConstants.TYPE_COMPANY, // object pattern
		        		   customPeriodObjects, // object selects
		        		   sl, // relationship selects
		        		   true, // to direction
		        		   false, // from direction
		        		   (short)1, // recursion level
		        		   null, // object where clause
		        		   "", 0);	
	        } else if (allowSeasonGroups && !showSeasonBrandSeasonGroup){
	        	presentationRegions = presentationType.getRelatedObjects(context,
		        		   SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, // relationship pattern
		        		   SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP, // object pattern
		        		   customPeriodObjects, // object selects
		        		   sl, // relationship selects
		        		   true, // to direction
		        		   false, // from direction
		        		   (short)1, // recursion level
		        		   null, // object where clause
		        		   "", 0);
	        } else if (!allowSeasonGroups){
	        	presentationRegions = presentationType.getRelatedObjects(context,
		        		   SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, // relationship pattern
		        		   DomainConstants.TYPE_COMPANY, // object pattern
		        		   customPeriodObjects, // object selects
		        		   sl, // relationship selects
		        		   true, // to direction
		        		   false, // from direction
		        		   (short)1, // recursion level
		        		   null, // object where clause
		        		   "", 0);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return presentationRegions;
	}
	
	/**
	 * Unlike getMonths, the extra select is skipped when null or empty. No type filter and no
	 * relationship selects are given, so the rows cover the periods returned by the two-argument
	 * getSRCPlanSeason.
	 */
	public List<Map> getSRCPlanDetailPeriods(String extraSelect){
		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		objSelects.add("name");
		objSelects.add("description");
		if(extraSelect != null && extraSelect.length() > 0)
			objSelects.add(extraSelect);
		
		return super.getSRCPlanSeason(objSelects, new ArrayList<String>());
	}
		
	/**
	 * The season and each month keep their copied period keys, because only getCloneInstance is
	 * used. Each month copy is connected under the new season.
	 */
	public SourcingPlanSeason cloneForPlanByMonth(){
		SourcingPlanSeason season = this.getCloneInstance();
		List<Map> connectedMonths = this.getMonths("");
        for (Map map : connectedMonths) {
            SourcingPlanMonth month = new SourcingPlanMonth(map.get("id").toString());
            season.connectSRCPlanSeason(month.getCloneInstance());
		}
		return season;
	}
	
	/**
	 * Same walk as cloneForPlanByMonth, but the season and every month copy get a new period key
	 * through getNewCloneInstance.
	 */
	public SourcingPlanSeason createForPlanByMonth(){
		SourcingPlanSeason season = this.getNewCloneInstance();
		List<Map> connectedMonths = this.getMonths("");
        for (Map map : connectedMonths) {
            SourcingPlanMonth month = new SourcingPlanMonth(map.get("id").toString());
            season.connectSRCPlanSeason(month.getNewCloneInstance());
		}
		return season;
	}
	
	/**
	 * Periods are listed from seasonId, not from this season. If getCustomPeriods returns null,
	 * the loop throws inside the try and the season comes back with no periods. A failure partway
	 * leaves the earlier clones connected.
	 */
	public SourcingPlanSeason createForPlanByCustomPeriods(Context context, String seasonId){
		SourcingPlanSeason season = this.getNewCloneInstance();
		List<Map> connectedPeriods = this.getCustomPeriods(context, seasonId);
		
		try {
			for (Map map : connectedPeriods) {
				DomainObject obj = new DomainObject(map.get("id").toString());
				String name = DomainObject.getAutoGeneratedName(RunningState.getContext(), "type_SRCCustomPeriod", "");
				String revision = obj.getDefaultRevision(RunningState.getContext(),SPCTConsts.POLICY_SOURCING_PLAN_PERIOD);
				String vault = obj.getInfo(RunningState.getContext(), DomainObject.SELECT_VAULT);
				String id = obj.clone(RunningState.getContext(),(String) null,name, revision, vault, false).getObjectId(RunningState.getContext());
				
				DomainRelationship.connect(RunningState.getContext(), new DomainObject(id), 
						SPCTConsts.REL_SRC_PLAN_SEASON, season.getDomainObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return season;
	}
	
	/**
	 * Only the season itself is copied; no child periods are cloned or connected.
	 */
	public SourcingPlanSeason cloneForPlanByWeek(){
		SourcingPlanSeason season = this.getCloneInstance();
		
		return season;
	}
	
	public SourcingPlanSeason createForPlanByWeek(){
		SourcingPlanSeason season = this.getNewCloneInstance();

		return season;
	}

	public SourcingPlanSeason getCloneInstance() {
		return (SourcingPlanSeason) clone(getAutoGeneratedName(),getDefaultRevision(),getVault(),false);
	}
	
	/**
	 * Writes the value from generateKey into the period key attribute of the copy. The create*
	 * methods depend on this step; the clone* methods skip it.
	 */
	public SourcingPlanSeason getNewCloneInstance(){
		SourcingPlanSeason obj = this.getCloneInstance();
		String id = obj.generateKey();
		obj.setAttributeValue(PlanConsts.ATTR_PERIOD_KEY,id);
		return obj;
	}
	
	/**
	 * The first entry pairs this season with its copy. Each later entry covers one object directly
	 * connected by the season relationship (any type, one level), which is cloned and connected
	 * under the copied season. Constructor arguments run: copy type, copy id, source id, copy key,
	 * source key.
	 */
	public List<SourcingPlanPeriodCopyMap> cloneWithSRCPlanPeriodCopyMapList(){
		List<SourcingPlanPeriodCopyMap> plans = new ArrayList<SourcingPlanPeriodCopyMap>();
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.attribute(PlanConsts.ATTR_PERIOD_KEY);
		List<String> selectables = new ArrayList<String>();
		selectables.add(DomainConstants.SELECT_ID);
		selectables.add(DomainConstants.SELECT_TYPE);
		selectables.add(builder.toString());
		// The same expression string serves as a select and as the map key used to read the period
		// key back from the getData results.
		final String KEY = builder.toString();
		SourcingPlanSeason clonedPlan = this.getCloneInstance();
		Map son = this.getData(selectables);
		Map sonClone = clonedPlan.getData(selectables);
		plans.add(new SourcingPlanPeriodCopyMap((String)sonClone.get(DomainConstants.SELECT_TYPE),(String)sonClone.get(DomainConstants.SELECT_ID),
				(String)son.get(DomainConstants.SELECT_ID),(String)sonClone.get(KEY),(String)son.get(KEY)));
		List presentationRegions = (List) this.getRelatedObjects(SPCTConsts.REL_SRC_PLAN_SEASON, "*", true, false, 1, selectables, null,"","","","",null);
		for (Iterator iterator = presentationRegions.iterator(); iterator.hasNext();) {
			Map region = (Map) iterator.next();
			// The factory result is cast to SourcingPlanPeriod, so every child reached here must
			// map to that class.
			SourcingPlanPeriod period = (SourcingPlanPeriod) SurrogateObjectFactory.getInstance().newInstance(region.get(DomainConstants.SELECT_ID).toString());
			SourcingPlanPeriod periodClone = period.getCloneInstance();
			clonedPlan.connectSRCPlanSeason(periodClone);
			son = period.getData(selectables);
			sonClone = periodClone.getData(selectables);
			plans.add(new SourcingPlanPeriodCopyMap((String)sonClone.get(DomainConstants.SELECT_TYPE),(String)sonClone.get(DomainConstants.SELECT_ID),
					(String)son.get(DomainConstants.SELECT_ID),(String)sonClone.get(KEY),(String)son.get(KEY)));
		}
		return plans;
	}

	public String getDisplayName() {
		String displayName = null;
		
		String season = this.getAttributeValue(SPCTConsts.ATTR_SEASON);
		displayName = season;
		try {
			// Looks up the localized range text for the season value in the language of the
			// running context's locale.
			displayName = i18nNow.getRangeI18NString(SPCTConsts.ATTR_SEASON, season, RunningState.getContext().getLocale().getLanguage());
		} catch (MatrixException e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.getMessage());
			// A lookup failure is logged and rethrown unchecked, so callers get no fallback name.
			throw new FrameworkException(e.getMessage(), e);
		}
		
		return displayName;
	}
	
	/**
	 * The sort is delegated to RetrieveSortedSourcingPlanMonth, bound to this object. The
	 * unchecked cast assumes execute returns rows of string maps.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getSortMonths(List<String> selectables, boolean ascendingByName){
		RetrieveSortedSourcingPlanMonth sm = new RetrieveSortedSourcingPlanMonth(selectables);
		sm.setBusinessObject(this);
		sm.setAscending(ascendingByName);
		return (List<Map<String, String>>)sm.execute();
	}
	
	/**
	 * With one month the result is that month's display name. With several it is "first - last"
	 * from the ascending sort, so months A, B, C give "A - C".
	 */
	public String getStartEndMonthDisplayName(){
		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		List<Map<String,String>> months = this.getSortMonths(objSelects, true);
		// A null or empty month list yields an empty string rather than an error.
		if (months == null || months.size() ==0) return "";
		else if (months.size() == 1) return new SourcingPlanMonth(months.get(0).get(DomainConstants.SELECT_ID)).getDisplayName();
		
		return new SourcingPlanMonth(months.get(0).get(DomainConstants.SELECT_ID)).getDisplayName() + " - "
				+ new SourcingPlanMonth(months.get(months.size() - 1).get(DomainConstants.SELECT_ID)).getDisplayName();
	}

	public String getPeriodDetailDisplayName(){
		return getStartEndMonthDisplayName();
	}
	
	/**
	 * Returns the single object reached over the plan period relationship, with the given object
	 * and relationship selects.
	 */
	public Map getSourcingPlanMaster(List<String> objectSelects, List<String> relSelects){
		return this.getRelatedObject(SPCTConsts.REL_SRC_PLAN_PERIOD,false,objectSelects,relSelects);
	}
}
