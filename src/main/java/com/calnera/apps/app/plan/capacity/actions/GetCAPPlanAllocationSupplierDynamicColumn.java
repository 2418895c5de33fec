/*
 * Builds the dynamic columns of a capacity plan allocation table that is viewed by supplier
 * period. preprocess must run before any column builder, because it fills the fields they read:
 * the plan's time period, the AC and production view flags, and whether supplier periods may be
 * edited. For each period map, addPeriodColumns adds a column for the opposite period view (AC or
 * production) and then a capacity unit column. addTotalColumns adds an unassigned-period column
 * and two total columns. Each column is a ColumnMap created from the inherited columnMapList,
 * given shared settings by setCommonSettings, then its own display method and width.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.CheckStateRoleRule;
import com.calnera.apps.app.plan.actions.GetPlanDynamicColumn;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanWeek;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCAPPlanAllocationSupplierDynamicColumn extends GetPlanDynamicColumn {

	/**
	 * Plan time period read in preprocess. It picks the week or month display name for group
	 * headers, and week or month labels for the period columns.
	 */
	private String plannedPeriod;
	/**
	 * Decided once in preprocess and copied as text into each opposite-view period column, so
	 * every column of one table gets the same value.
	 */
	private boolean allowEditSupplierPeriod = true;

	private boolean showACPeriod = true;

	private boolean showProdPeriod = true;

	private static final String PROGRAM_HTML_OUTPUT = "programHTMLOutput";
	private static final String ZYM_VCP_DISPATCH = "zymVCPDispatch";
	private static final String GET_COLUMN_VALUE = "getColumnValue";

	/**
	 * Fetches the three attributes in a single getAttributeValues call instead of three separate
	 * reads. It turns off seasonal totals and caches the edit permission.
	 */
	protected void preprocess() {
		super.preprocess();
		List sels = new ArrayList();
		sels.add(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		sels.add(PlanConsts.ATTR_SHOW_AC_VIEW);
		sels.add(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
		Map map = businessobject
				.getAttributeValues((String[]) sels.toArray(new String[] {}));
		plannedPeriod = (String) map
				.get(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		// Turned off because addSeasonTotalPeriodColumns and getSeasonTotalPeriodColumnGroupHeader
		// here add no columns and return an empty header.
		showSeasonalTotal = false;
		allowEditSupplierPeriod = checkAllowEditSupplierPeriod();
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
		// attribute (null) or any other text makes the flag false.
		showACPeriod = Boolean.parseBoolean((String) map
				.get(PlanConsts.ATTR_SHOW_AC_VIEW));
		showProdPeriod = Boolean.parseBoolean((String) map
				.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW));
	}

	/**
	 * Reads the attribute again from the business object rather than using plannedPeriod. Season
	 * and Month both give the sourcing plan month type, Week gives the week type, and any other
	 * value gives an empty string.
	 */
	protected String getPeriodTypeName() {
		String vcpPeriod = businessobject
				.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		String periodType = "";
		if (vcpPeriod.equals(PlanConstants.SEASON)
				|| vcpPeriod.equals("Month")) {
			periodType = SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
		} else if (vcpPeriod.equals("Week")) {
			periodType = SPCTConsts.TYPE_SOURCING_PLAN_WEEK;
		}
		return periodType;
	}

	/**
	 * Adds the column for the period view the table is not in: the AC Period view gets a
	 * production period column and the Production Period view gets an AC period column. A capacity
	 * unit column is always added, so a period has two columns in those two views and one in any
	 * other view.
	 */
	protected void addPeriodColumns(Map periodObj, String groupHeader) {
		// periodKeySelect is the inherited key under which the period map holds its id. That id is
		// stored as the PeriodKey setting of each column.
		String periodId = (String) periodObj.get(periodKeySelect);
		if (sourcingPlanViewName.equals("AC Period")) {
			addPeriodProductionPeriodColumn(1, groupHeader, periodId);
		}

		else if (sourcingPlanViewName.equals("Production Period")) {
			addPeriodACPeriodColumn(1, groupHeader, periodId);
		}

		addPeriodCapacityUnitColumn(1, groupHeader, periodId);

	}

	protected void addSeasonTotalPeriodColumns(Map periodObj, String groupHeader) {
	}

	protected void addTotalColumns(String groupHeader) {
		// Takes a resource key as its group header rather than the groupHeader argument, which
		// only the two total columns use.
		addUnassignedSourcingPeriodColumn(1, "emxSourcingAccelerator.VCP.UnassignedPeriod");

		addTotalPlannedUnitColumn(1, groupHeader);
		addTotalCapacityUnitColumn(1, groupHeader);
	}

	/**
	 * The header depends only on plannedPeriod and the period map's "id". Season or Month builds a
	 * SourcingPlanMonth and Week builds a SourcingPlanWeek, and the header is that object's
	 * display name. Any other view name or period gives an empty header, and vcpPeriodObj is not
	 * read.
	 */
	protected String getPeriodColumnGroupHeader(Map periodObj,
			 Map vcpPeriodObj) {
		List columns = new ArrayList();
		columns.add("id");
		String vcpPeriod = (String) periodObj.get("id");
		if (sourcingPlanViewName.equals("AC Period")) {
			if (plannedPeriod.equals(PlanConstants.SEASON)
					|| plannedPeriod.equals("Month")) {
				SourcingPlanMonth month = new SourcingPlanMonth(vcpPeriod);
				return month.getDisplayName();
			} else if (plannedPeriod.equals("Week")) {
				SourcingPlanWeek week = new SourcingPlanWeek(vcpPeriod);
				return week.getDisplayName();
			}
		} else if (sourcingPlanViewName.equals("Production Period")) {
			if (plannedPeriod.equals(PlanConstants.SEASON)
					|| plannedPeriod.equals("Month")) {
				SourcingPlanMonth month = new SourcingPlanMonth(vcpPeriod);
				return month.getDisplayName();
			} else if (plannedPeriod.equals("Week")) {
				SourcingPlanWeek week = new SourcingPlanWeek(vcpPeriod);
				return week.getDisplayName();
			}

		}
		return "";
	}

	protected String getSeasonTotalPeriodColumnGroupHeader(Map seasonPeriod) {
		return "";
	}

	/**
	 * Looks up the total header in the language of the running context's locale. Any failure is
	 * rethrown wrapped in FrameworkException, so the caller never gets a null header.
	 */
	protected String getTotalColumnGroupHeader() {
		try {
			return i18nNow.getI18nString("emxSourcingAccelerator.VCP.Total",
					"emxSourcingAcceleratorStringResource", RunningState
							.getContext().getLocale().getLanguage());
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Shared settings for every dynamic column: not editable, not sortable, exportable, and
	 * grouped as "G" plus the inherited colIndex. Callers can still overwrite these after it
	 * returns, as the total columns do with Group Name.
	 */
	private void setCommonSettings(ColumnMap columnMap, int rowNumber,
			String name, String groupHeader, String vcpPeriod) {
		columnMap.put("name", name);
		ColumnSettingsMap settings = columnMap.getSettings();
		settings.put("Editable", "false");
		settings.put("Group Header", groupHeader);
		settings.put("Group Name", "G" + colIndex);
		settings.put("Row Number", Integer.toString(rowNumber));
		settings.put("PeriodKey", vcpPeriod);
		settings.put("Registered Suite", "SourcingAccelerator");
		settings.put("Row Number", "1");
		settings.put("Export", "true");
		settings.put("Sortable", "false");
	}

	/**
	 * The column name and the group name both end with the current colIndex. Two columns built
	 * while colIndex is the same therefore share the group name "G"+colIndex.
	 */
	private void addPeriodProductionPeriodColumn(int rowNumber,
			String groupHeader, String vcpPeriod) {
		ColumnMap columnMap = columnMapList.createColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String name = "ProdPeriod" + colIndex;
		setCommonSettings(columnMap, rowNumber, name, groupHeader, vcpPeriod);
		try {

			// Both labels are looked up in the running context's language. When plannedPeriod is
			// "Week" the week label is used; any other value, Season included, uses the month
			// label.
			String l = RunningState.getContext().getLocale().getLanguage();
			String weekLabel = i18nNow.getI18nString(
					"emxSourcingAccelerator.VCP.MonthProductionWeek",
					"emxSourcingAcceleratorStringResource", l);
			String monthLabel = i18nNow.getI18nString(
					"emxSourcingAccelerator.VCP.MonthProdMth",
					"emxSourcingAcceleratorStringResource", l);
			columnMap.put("label", "Week".equals(plannedPeriod) ? weekLabel
					: monthLabel);


		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		settings.put("Column Type", PROGRAM_HTML_OUTPUT);
		settings.put("program", ZYM_VCP_DISPATCH);
		settings.put("function", GET_COLUMN_VALUE);
		settings.put("zymDisplay",
				"zymCAPPlanAllocationSupplierPeriod.getProductionPeriod");

		// Base width is 140, plus 60 for a Season plan and 40 more when the production view flag
		// is set. For example, a Season plan with the flag on gets 140+60+40 = 240, and a Week
		// plan with it off stays at 140.
		int width = 140;
		if (PlanConstants.SEASON.equals(plannedPeriod)) {
			width = width + 60;
		}

		if (showProdPeriod) {
			width += 40;
		}

		settings.put(ColumnSettingsMap.WIDTH, Integer.toString(width));
		settings.put("Allow Edit Supplier Period",
				Boolean.toString(allowEditSupplierPeriod));

	}

	/**
	 * Mirrors the production period column but uses the AC labels and display method. Its width
	 * starts from 130 and adds 40 when the AC view flag is set.
	 */
	private void addPeriodACPeriodColumn(int rowNumber, String groupHeader,
			String vcpPeriod) {
		ColumnMap columnMap = columnMapList.createColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String name = "ACPeriod" + colIndex;
		setCommonSettings(columnMap, rowNumber, name, groupHeader, vcpPeriod);
		try {

			String l = RunningState.getContext().getLocale().getLanguage();
			String weekLabel = i18nNow.getI18nString(
					"emxSourcingAccelerator.VCP.MonthACWeek",
					"emxSourcingAcceleratorStringResource", l);
			String monthLabel = i18nNow.getI18nString(
					"emxSourcingAccelerator.VCP.MonthACMth",
					"emxSourcingAcceleratorStringResource", l);
			columnMap.put("label", "Week".equals(plannedPeriod) ? weekLabel
					: monthLabel);

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		settings.put("Column Type", PROGRAM_HTML_OUTPUT);
		settings.put("program", ZYM_VCP_DISPATCH);
		settings.put("function", GET_COLUMN_VALUE);
		settings.put("zymDisplay",
				"zymCAPPlanAllocationSupplierPeriod.getACPeriod");


		// For example, a Season plan with the AC flag on gets 130+60+40 = 230. A Month plan with
		// the flag off gets 130.
		int width = 130;
		if (PlanConstants.SEASON.equals(plannedPeriod)) {
			width = width + 60;
		}

		if (showACPeriod) {
			width += 40;
		}

		settings.put(ColumnSettingsMap.WIDTH, Integer.toString(width));
		settings.put("Allow Edit Supplier Period",
				Boolean.toString(allowEditSupplierPeriod));

	}

	/**
	 * Its label is a resource key rather than resolved text. It also records the current view name
	 * as "Supplier Period" so that the display method knows which view it is serving.
	 */
	private void addPeriodCapacityUnitColumn(int rowNumber, String groupHeader,
			String vcpPeriod) {
		ColumnMap columnMap = columnMapList.createColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String name = "CapacityUnit" + colIndex;
		setCommonSettings(columnMap, rowNumber, name, groupHeader, vcpPeriod);
		columnMap.put("label", "emxSourcingAccelerator.VCP.Units");

		settings.put("Column Type", PROGRAM_HTML_OUTPUT);
		settings.put("program", ZYM_VCP_DISPATCH);
		settings.put("function", GET_COLUMN_VALUE);
		settings.put("zymDisplay",
				"zymCAPPlanAllocationSupplierPeriod.getCapacityUnit");
		settings.put("Supplier Period", sourcingPlanViewName);

	}


	/**
	 * Passes an empty period key because this column belongs to no period. The display method is
	 * picked by view name, so a view other than AC Period or Production Period leaves zymDisplay
	 * unset.
	 */
	private void addUnassignedSourcingPeriodColumn(int rowNumber,
			String groupHeader) {
		ColumnMap columnMap = columnMapList.createColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String name = "UnassignedPeriod" + colIndex;
		setCommonSettings(columnMap, rowNumber, name, groupHeader, "");
		try {

			String l = RunningState.getContext().getLocale().getLanguage();
			String weekLabel = i18nNow.getI18nString(
					"emxSourcingAccelerator.SP.Month",
					"emxSourcingAcceleratorStringResource", l);
			String monthLabel = i18nNow.getI18nString(
					"emxSourcingAccelerator.SP.Month",
					"emxSourcingAcceleratorStringResource", l);
			columnMap
					.put("label",
							sourcingPlanViewName.equals("AC Period") ? monthLabel
									: weekLabel);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		settings.put("Column Type", PROGRAM_HTML_OUTPUT);
		settings.put("program", ZYM_VCP_DISPATCH);
		settings.put("function", GET_COLUMN_VALUE);
		if (sourcingPlanViewName.equals("AC Period")) {
			settings.put(
					"zymDisplay",
					"zymCAPPlanAllocationSupplierPeriod.getACUnassignedPeriod");
		} else if (sourcingPlanViewName.equals("Production Period")) {
			settings.put(
					"zymDisplay",
					"zymCAPPlanAllocationSupplierPeriod.getProdUnassignedPeriod");
		}

		// 145 wide, or 145+45 = 190 for a Season plan. The view flags do not change this width.
		int width = 145;
		if (PlanConstants.SEASON.equals(plannedPeriod)) {
			width +=  45;
		}
		settings.put(ColumnSettingsMap.WIDTH, Integer.toString(width));
		
	}

	/**
	 * Unlike the period columns, its Column Type is "program", and its Group Name is changed to
	 * "LG"+colIndex after setCommonSettings runs. This separates it from the "G" groups of the
	 * period columns.
	 */
	private void addTotalPlannedUnitColumn(int rowNumber, String groupHeader) {
		ColumnMap columnMap = columnMapList.createColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String name = "TotalPlannedUnit" + colIndex;
		setCommonSettings(columnMap, rowNumber, name, groupHeader, "");
		columnMap.put("label", "emxSourcingAccelerator.VCP.PlannedUnits");
		settings.put("Column Type", "program");
		settings.put("program", ZYM_VCP_DISPATCH);
		settings.put("function", GET_COLUMN_VALUE);
		settings.put("zymDisplay",
				"zymCAPPlanAllocationSupplierPeriod.getTotalPlannedUnit");
		settings.put("Row Number", "1");
		settings.put("Group Name", "LG" + colIndex);

	}

	/**
	 * Same shape as the planned total column, with the capacity units label and display method and
	 * the same "LG" group.
	 */
	private void addTotalCapacityUnitColumn(int rowNumber, String groupHeader) {
		ColumnMap columnMap = columnMapList.createColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String name = "TotalCapacityUnit" + colIndex;
		setCommonSettings(columnMap, rowNumber, name, groupHeader, "");
		columnMap.put("label", "emxSourcingAccelerator.VCP.CapsUnits");
		settings.put("Column Type", "program");
		settings.put("program", ZYM_VCP_DISPATCH);
		settings.put("function", GET_COLUMN_VALUE);
		settings.put("zymDisplay",
				"zymCAPPlanAllocationSupplierPeriod.getTotalCapacityUnit");
		settings.put("Row Number", "1");
		settings.put("Group Name", "LG" + colIndex);

	}

	/**
	 * Returns false at once if the business object is not its latest revision. Otherwise it
	 * returns what a CheckStateRoleRule decides, with false as the rule's default result.
	 */
	private boolean checkAllowEditSupplierPeriod() {
		boolean result = false;

		if (!businessobject.isLastRevision()) {
			return result;
		}
		int type = 0;
		CheckStateRoleRule rule = new CheckStateRoleRule();
		rule.setDefaultResult(false);
		// The allowed states, Preliminary and Review, are given to the rule as one comma-separated
		// string.
		rule.setStates(CPStates.PRELIMINARY.getState() + ","
				+ CPStates.REVIEW.getState());
		StringBuilder roles = new StringBuilder();
		if (type != 0) {
			roles
					.append(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
			roles.append(",");
			roles.append(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);
			roles.append(",");
			roles.append(PlanConstants.ROLE_SOURCING_AGENT);
			roles.append(",");
			roles.append(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE);
		} else {
			roles.append(PlanConstants.ROLE_SOURCING_STRATEGY_MANAGER);
			roles.append(",");
			roles.append(PlanConstants.ROLE_SOURCING_ALLOC_MANAGER);
			roles.append(",");
			roles
					.append(PlanConstants.ROLE_SENIOR_VENDOR_ALLOC_MANAGER);
			roles.append(",");
			roles.append(PlanConstants.ROLE_VENDOR_ALLOC_MANAGER);
			roles.append(",");
			roles.append(PlanConstants.ROLE_SOURCING_AGENT);
			roles.append(",");
			roles.append(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE);
		}
		// The roles are passed as one comma-separated string, built in the same way as the states.
		rule.setRoles(roles.toString());
		result = rule.validate(businessobject);
		return result;
	}

}
