package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.util.List;
import java.util.Map;

/**
 * JPO Interface for Sourcing Plan Period Header
 * 
 * 
 */
public interface SourcingPlanPeriodHeader {

	/**
	 * Get Relationship Name for Connecting Sourcing Plan Period
	 * @return Relationship Name
	 */
	public String getSourcingPlanPeriodRelationshipName();
	
	/**
	 * Gets Seasons
	 * 
	 * @param selects
	 *            Selectables to return
	 * @return List of season maps
	 */
	public List<Map> getSeasons(List<String> selects);

	/**
	 * getYear method Get the Fiscal year 
	 * 
	 * @return this Year
	 */
	public String getYear();

	/**
	 * Connect Sourcing Plan Period to this object 
	 * 
	 * @param planPeriod Sourcing Plan Period to connect to this
	 * 
	 */
	public void connectSourcingPlanPeriod(SurrogateObject planPeriod);
}
