/*
 * Deletes a given set of sourcing-plan period objects and, for plans not planned by season, any
 * season-type periods a filter finds, then removes the matching period keys from the plan's node
 * tree. execute runs a fixed sequence: it stamps the plan as modified, reads each group's period
 * keys before deleting that group, strips the collected keys from the wrapper, and then calls the
 * postXmlProcess hook and the abstract postRemoveRecalculation that subclasses supply. One step
 * fills the id and key arrays held in shared fields, and later steps read them.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This utility class is to remove periods from a sourcing plan.
 * The object IDs of removed periods are passed into the constructor
 * 
 */

public abstract class RemovePlanPeriods extends
		BaseUpdateDataService {

	/**
	 * Plan that owns the periods, loaded from planOID or taken from the wrapper's business object,
	 * depending on the constructor.
	 */
	protected SourcingPlanMaster spMaster = null;

	protected NodeTreeWrapper wrapper = null;

	protected String planOID = null;

	protected String[] periodKeys = null;

	protected String[] periodObjIds = null;

	protected String[] seasonPeriodObjIds = null;

	protected String[] seasonPeriodKeys = null;
	
	/**
	 * Flag exposed through isUpdateXml and setUpdateXml; it is true unless a caller changes it.
	 */
	protected boolean updateXml = true;

	public RemovePlanPeriods(String planOID, String[] removedPeriodIds) {
		this.planOID = planOID;
		// Left null here; execute builds a NodeTreeWrapper from planOID before it is needed.
		this.wrapper = null;
		this.periodObjIds = removedPeriodIds;
		spMaster = (SourcingPlanMaster) SurrogateObjectFactory.getInstance()
				.newInstance(planOID);
	}

	public RemovePlanPeriods(String planOID,
			NodeTreeWrapper wrapper, String[] removedPeriodIds) {
		this.planOID = planOID;
		this.wrapper = wrapper;
		this.periodObjIds = removedPeriodIds;
		// The wrapper must be non-null here, because the plan is taken from it.
		spMaster = this.wrapper.getBusinessobject();
	}

	public void execute() {
		// When no period ids are given, nothing is changed, not even the last-modified stamp.
		if (periodObjIds == null || periodObjIds.length == 0) {
			return;
		}
		spMaster.updateLastModified();



		if (wrapper == null) {
			wrapper = new NodeTreeWrapper(planOID);
		}
		
		// Keys are read before the delete below, while the period objects can still be queried;
		// the XML removal later depends on them.
		retrievePeriodKeys();
		removePeriodObject(periodObjIds);

		// Seasonal ids and keys are gathered only after the listed periods are deleted, so the
		// filter runs against the periods that remain.
		retrieveSeasonalPeriodKeys();
		removePeriodObject(seasonPeriodObjIds);

		removeSourcingPlanPeriodFromXml();
		postXmlProcess();
		postRemoveRecalculation();

	}

	protected void retrievePeriodKeys() {
		String FIELD_PERIOD_KEY = new ExpressionBuilder()
				.attribute(PlanConsts.ATTR_PERIOD_KEY);
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(periodObjIds);
		List<Map<String, String>> period = retriever
				.getData(new String[] { FIELD_PERIOD_KEY });
		// periodKeys gets one entry per row the retriever returns, each holding that row's
		// period-key attribute.
		periodKeys = new String[period.size()];
		for (int i = 0; i < periodKeys.length; i++) {
			periodKeys[i] = period.get(i).get(FIELD_PERIOD_KEY);
		}
	}

	/**
	 * Empty hook that runs after the XML removal and before recalculation; subclasses may override
	 * it.
	 */
	protected void postXmlProcess() {
		return;
	}

	/**
	 * Reorders the given array in place, then deletes each id in it.
	 */
	protected void removePeriodObject(String[] periodObjIds) {

		if (periodObjIds == null || periodObjIds.length <= 0) {
			return;
		}
		List<Map<String, String>> objects = new ObjectInfoRetriever(
				periodObjIds).getData(new String[] { "type" });
		int len = objects.size();
		// When position i holds a season, the nearest month found scanning down from j toward i is
		// swapped into position i, and j moves just below it. Example with types [season, month,
		// month]: i=0 finds a month at k=2, swaps ids 0 and 2, and sets j=1. If no month is found,
		// the walk stops.
		for (int i = 0, j = len - 1; i < len; i++) {
			String type = objects.get(i).get("type");
			if (SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(type)) {
				// put unprocessed month ahead of current season , for processed
				// season first
				boolean swaped = false;
				for (int k = j; k > i; k--) {
					type = objects.get(k).get("type");
					if (SPCTConsts.TYPE_SOURCING_PLAN_MONTH.equals(type)) {
						j = k - 1;
						String temp = periodObjIds[k];
						periodObjIds[k] = periodObjIds[i];
						periodObjIds[i] = temp;
						swaped = true;
						break;
					}
				}
				if (!swaped) {
					break;
				}
			}
		}

		// The HashSet collapses duplicate ids, so deleteObjects receives each distinct id once.
		Set<String> ids = new HashSet<String>();
		for (String str : periodObjIds) {
			ids.add(str);
		}
		SurrogateObject.deleteObjects(ids.toArray(new String[] {}));
	}

	protected void retrieveSeasonalPeriodKeys() {
		String timePeriod = spMaster
				.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		// Season-type periods are collected only when the plan's time period is not SEASON;
		// otherwise the seasonal arrays keep their current values, which are null on a fresh
		// instance.
		if (!(PlanConstants.SEASON.equals(timePeriod))) {
			// Matches season-type periods whose to-side expression for the plan-season
			// relationship equals "False".
			FilterCondition condition = new FilterCondition(
					new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_SEASON)
							.toString(), ConditionOperator.EQUAL, "False");
			condition.addCondition(
					LogicalOperator.AND, new FilterCondition("type",
							ConditionOperator.EQUAL,
							SPCTConsts.TYPE_SOURCING_PLAN_SEASON));
			String FIELD_PERIOD_KEY = new ExpressionBuilder()
					.attribute(PlanConsts.ATTR_PERIOD_KEY);
			List<String> busSelect = new ArrayList<String>();
			busSelect.add("id");
			busSelect.add(FIELD_PERIOD_KEY);
			List<Map<String, String>> seasonalPeriod = (List<Map<String, String>>) (List) spMaster
					.getSRCPlanPeriod(busSelect, null, condition.toString());
			// With no match the seasonal arrays are left unset; removePeriodObject and the XML
			// step both accept null for them.
			if (seasonalPeriod == null || seasonalPeriod.size() <= 0) {
				return;
			}

			int len = seasonalPeriod.size();
			this.seasonPeriodObjIds = new String[len];
			seasonPeriodKeys = new String[len];
			for (int i = 0; i < len; i++) {
				Map<String, String> tmp = seasonalPeriod.get(i);
				this.seasonPeriodObjIds[i] = tmp.get("id");
				this.seasonPeriodKeys[i] = tmp
						.get(FIELD_PERIOD_KEY);
			}
		}
	}

	/**
	 * Runs last in execute, after the objects and their XML entries have been removed.
	 */
	protected abstract void postRemoveRecalculation();

	protected void removeSourcingPlanPeriodFromXml() {
		// Relies on retrievePeriodKeys having filled periodKeys first; seasonPeriodKeys is checked
		// for null below because the seasonal lookup may leave it unset.
		for (int i = 0; i < periodKeys.length; i++) {
			this.wrapper.removePeriod(periodKeys[i],
					"Sourcing Period");
		}

		if (this.seasonPeriodKeys != null && seasonPeriodKeys.length > 0) {
			for (int i = 0; i < seasonPeriodKeys.length; i++) {
				this.wrapper.removePeriod(this.seasonPeriodKeys[i],
						"Sourcing Period");
			}
		}
	}

	public boolean isUpdateXml() {
		return updateXml;
	}

	public void setUpdateXml(boolean updateXml) {
		this.updateXml = updateXml;
	}

}
