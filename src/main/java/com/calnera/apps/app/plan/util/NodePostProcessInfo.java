/*
 * Holds options passed to node tree updates: whether seasonal totals are shown and whether node
 * totals are updated, the season period keys and time period, and an object id.
 */
package com.calnera.apps.app.plan.util;

import java.util.List;
import java.util.Map;

public class NodePostProcessInfo
{
	private boolean showSeasonalTotal = false;
	/**
	 * Defaults to true; resetLeafNodePeriodValues in this package sets it to false before updating
	 * periods.
	 */
	private boolean updateNodeTotal = true;
	private List<String> planBySeasonPeriodKeys = null;
	private String timePeriod = null;
	private Map<String, String> seasonPeriodKeys = null;
	private String objectId = null;

	/**
	 * The object id can only be set here; the no-argument constructor leaves it null, and there is
	 * no setter.
	 */
	public NodePostProcessInfo(String sPlanId)
	{
		objectId = sPlanId;
	}

	public NodePostProcessInfo()
	{
	}

	public boolean isShowSeasonalTotal()
	{
		return showSeasonalTotal;
	}

	public void setShowSeasonalTotal(boolean showSeasonalTotal)
	{
		this.showSeasonalTotal = showSeasonalTotal;
	}

	public boolean isUpdateNodeTotal()
	{
		return updateNodeTotal;
	}

	public void setUpdateNodeTotal(boolean updateNodeTotal)
	{
		this.updateNodeTotal = updateNodeTotal;
	}

	public void setPlanBySeasonPeriodKeys(List<String> planBySeasonPeriodKeys)
	{
		this.planBySeasonPeriodKeys = planBySeasonPeriodKeys;
	}

	public List<String> getPlanBySeasonPeriodKeys()
	{
		return this.planBySeasonPeriodKeys;
	}

	public void setTimePeriod(String timePeriod)
	{
		this.timePeriod = timePeriod;
	}

	public String getTimePeriod()
	{
		return this.timePeriod;
	}

	public void setSeasonPeriodKeys(Map<String, String> seasonPeriodKeys)
	{
		this.seasonPeriodKeys = seasonPeriodKeys;
	}

	public Map<String, String> getSeasonPeriodKeys()
	{
		return this.seasonPeriodKeys;
	}

	public String getObjectId()
	{
		return this.objectId;
	}
}
