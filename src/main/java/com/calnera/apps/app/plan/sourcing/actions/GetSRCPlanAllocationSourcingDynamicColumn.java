package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanDynamicColumn;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>GetSRCPlanAllocationSourcingDynamicColumn</code> class represents the loading 'Allocation Sourcing Plan'
 * Dynamic Columns table data for Vendor Allocation table.
 *
 */
public class GetSRCPlanAllocationSourcingDynamicColumn extends GetPlanDynamicColumn {
	/** Indicate whether the table is "By Units" table or not. By default, it is not. */
	private boolean isByUnit = false;

	/** Indicate whether the table is "By Percentage" table or not. By default, it is not. */
	private boolean isByPercent = false;

	/** Indicate whether the table is "By Percentage - POA Version" table or not. By default, it is not. */
	private boolean isByPercentPOA = false;

	// ////////////////////////////////////////////////////
	// Constants
	// ////////////////////////////////////////////////////

	/** By unit. */
	private static final String TABLE_UNIT = "zymSRCPlanPOAAllocationByUnit";

	/** By percentage Vendor version. */
	private static final String TABLE_PERCENTAGE = "zymSRCPlanPOAAllocationByPercent";

	/** By percentage POA version. */
	private static final String TABLE_PERCENTAGE_POA = "zymSRCPlanPOAAllocationByPercentPOA";

	/** Vendor by units. */
	private static final String AGENT_TABLE_UNIT = "zymAgentSRCPlanVendorAllocationByUnit";

	/** Vendor by percentages. */
	private static final String AGENT_TABLE_PERCENTAGE = "zymAgentSRCPlanVendorAllocationByPercent";

	/** Update program. */
	private static final String ZYM_SP_DISPATCH = "zymSPDispatch";

	/**
	 * Row used for the cost, Qty Bal and cost total columns; the unit and percentage columns go on
	 * row 1.
	 */
	private static final int ROW_NUMBER_TWO = 2;

	/**
	 * Constructor.
	 */
	public GetSRCPlanAllocationSourcingDynamicColumn() {
		super();
	}

	// ////////////////////////////////////////////////////
	// Override functions from the super class.
	// ////////////////////////////////////////////////////

	/**
	 * Pre-process before the columns are generated.
	 */
	@Override
	protected void preprocess() {
		super.preprocess();

		// If this sourcing plan show the seasonal total or not
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(new String[] { businessobject.getObjectId() });
		String attrShowSeasonTotal = new ExpressionBuilder().attribute(PlanConsts.ATTR_SHOW_SEASON_TOTAL);
		// Only one object id is queried, so the first row holds the result. Any value other than
		// "true" (ignoring case), a missing one included, gives false.
		showSeasonalTotal = Boolean.parseBoolean((String) ((Map) objectInfoRetriever
				.getData(new String[] { attrShowSeasonTotal }).get(0)).get(attrShowSeasonTotal));

		// Find the table types
		String tableName = programMap.getRequestMap().getTableName();
		// Table names are matched exactly. The agent tables count as by-unit or by-percent, while
		// only the POA table sets isByPercentPOA. A name matching none leaves all three flags
		// false, so no period unit or percentage column is editable.
		isByUnit = tableName.equals(TABLE_UNIT) || tableName.equals(AGENT_TABLE_UNIT);
		isByPercent = tableName.equals(TABLE_PERCENTAGE) || tableName.equals(AGENT_TABLE_PERCENTAGE);
		isByPercentPOA = tableName.equals(TABLE_PERCENTAGE_POA);
	}

	// ////////////////////////////////////////////////////
	// Abstract functions implemention.
	// ////////////////////////////////////////////////////

	/**
	 * {@inheritDoc}.
	 *
	 * @see com.calnera.apps.app.plan.actions.GetPlanDynamicColumn#addPeriodColumns(java.util.Map,
	 *      java.lang.String)
	 */
	@Override
	protected void addPeriodColumns(Map objectMap, String columnGroupHeader) {
		// Return the period name of this calendar or period
		String periodTypeTo = (String) objectMap.get(periodKeySelect);
		// Its detail display name becomes the label of the planned unit column.
		String periodId = (String) objectMap.get("id");
		SourcingPlanPeriod sourcingPlanPeriod = (SourcingPlanPeriod) SurrogateObjectFactory.getInstance().newInstance(periodId);
		String relName = sourcingPlanPeriod.getPeriodDetailDisplayName();

		// Stays null when the plan type matches none of the three below or the property lookup
		// throws. Null selects the fixed four-column layout in the else branch.
		String columnDisplays = null;
		try {

			String dynamicColumnPropertyName = "";
			String type = businessobject.getData("type");
			// Only sourcing, agent sourcing and vendor capacity plans have a column list property.
			if (PlanConsts.TYPE_SOURCING_PLAN.equals(type)) {
				dynamicColumnPropertyName = "emxSourcingAccelerator.SourcingPlan1.Period.DynamicColumns";
			} else if (PlanConsts.TYPE_AGENT_SOURCING_PLAN.equals(type)) {
				dynamicColumnPropertyName = "emxSourcingAccelerator.SourcingPlan2.Period.DynamicColumns";
			} else if (PlanConsts.TYPE_VENDOR_CAPACITY_PLAN.equals(type)) {
				dynamicColumnPropertyName = "emxSourcingAccelerator.SourcingPlan3.Period.DynamicColumns";
			}
			// The property is a comma-separated list of column names, and its order is the order
			// in which the period columns are created.
			columnDisplays = FrameworkProperties.getProperty(RunningState.getContext(), dynamicColumnPropertyName);
		} catch (FrameworkException exception) {
		}

		if (columnDisplays != null) {
			// showCostColumn is cleared here and set again only when the configured list names the
			// planned cost column. addSeasonTotalPeriodColumns and addTotalColumns read it to
			// decide whether to add cost totals. The default layout in the else branch leaves the
			// flag as it was.
			StringList columnDisplayList = FrameworkUtil.split(columnDisplays, ",");
			showCostColumn = false;
			for (int i = 0; i < columnDisplayList.size(); i++) {
				// Any name other than the four known columns becomes a custom column, labelled and
				// configured by the name itself.
				String columnDisplay = (String) columnDisplayList.get(i);
				if (columnDisplay.equals(DynamicColumn.COLUMN_PLANNED_UNIT.toString())) {
					// Planned units is editable only in the by-unit tables. Its label is the
					// period detail display name rather than a resource key.
					addPeriodAllocationColumn(1, columnGroupHeader, periodTypeTo, isByUnit, relName, DynamicColumn.COLUMN_PLANNED_UNIT, true, NodeTreeAttribute.PLANNED_UNIT);
				} else if (columnDisplay.equals(DynamicColumn.COLUMN_PERCENTAGE.toString())) {
					// Percentage is editable in both percentage tables, the POA one included.
					addPeriodAllocationColumn(1, columnGroupHeader, periodTypeTo, isByPercent || isByPercentPOA,
							"emxSourcingAccelerator.SP.Percentage", DynamicColumn.COLUMN_PERCENTAGE, true, NodeTreeAttribute.PLANNED_PERCENTAGE);
				} else if (columnDisplay.equals(DynamicColumn.COLUMN_PLANNED_COST.toString())) {
					showCostColumn = true;
					// Cost is always editable.
					addPeriodAllocationColumn(ROW_NUMBER_TWO, columnGroupHeader, periodTypeTo, true, "emxSourcingAccelerator.SP.Cost", DynamicColumn.COLUMN_PLANNED_COST, true, NodeTreeAttribute.PLANNED_COST);
				} else if (columnDisplay.equals(DynamicColumn.COLUMN_QTY_BAL.toString())) {
					// Qty Bal is read-only and passes isUpdate false, which is what allows a null
					// nodeTreeAttribute: setUpdateCommonSetting would call name() on it but is
					// skipped.
					addPeriodAllocationColumn(ROW_NUMBER_TWO, columnGroupHeader, periodTypeTo, false, "emxSourcingAccelerator.SP.QtyBal", DynamicColumn.COLUMN_QTY_BAL, false, null);
				} else {
					
                    // add a custom column
                    addPeriodAllocationCustomColumn(ROW_NUMBER_TWO, columnGroupHeader, periodTypeTo, true, columnDisplay);
				}
			}
		} else {
			// Build 'Planned Units' column
			addPeriodAllocationPeriodColumn(1, columnGroupHeader, periodTypeTo, isByUnit, relName);
	
			// Build 'Percentage' column
			addPeriodAllocationPercentageColumn(1, columnGroupHeader, periodTypeTo, isByPercent || isByPercentPOA);
	
			// Build 'Cost' column
			addPeriodAllocationCostColumn(ROW_NUMBER_TWO, columnGroupHeader, periodTypeTo, true);
	
			// Build 'Qty Bal' column
			addPeriodAllocationQtyBalColumn(ROW_NUMBER_TWO, columnGroupHeader, periodTypeTo, false);
		}
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @see com.calnera.apps.app.plan.actions.GetPlanDynamicColumn#addSeasonTotalPeriodColumns(java.util.Map,
	 *      java.lang.String)
	 */
	@Override
	protected void addSeasonTotalPeriodColumns(Map objectMap, String periodDetailName) {
		// The seasonal unit total is editable only in a by-percent table (not the POA one) that
		// shows seasonal totals. addTotalColumns uses the opposite seasonal test, so at most one
		// of the two unit totals is editable.
		String periodTypeTo = (String) objectMap.get(periodKeySelect);

		// Add Seasonal Total Unit column
		addSeasonalTotalUnitColumn(1, periodDetailName, periodTypeTo, isByPercent && isShowSeasonalTotal());

		// Cost totals follow showCostColumn, which is set while the period columns are built.
		if (showCostColumn) {
			// Add Seasonal Total Cost column
			addSeasonalTotalCostColumn(ROW_NUMBER_TWO, periodDetailName, periodTypeTo, false);
		}
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @see com.calnera.apps.app.plan.actions.GetPlanDynamicColumn#getSeasonTotalPeriodColumnGroupHeader(java.util.Map)
	 */
	@Override
	protected String getSeasonTotalPeriodColumnGroupHeader(Map seasonObjectMap) {
		// periodId holds the season's id, and the header is the season's display name.
		String periodId = (String) seasonObjectMap.get("id");
		SourcingPlanSeason sourcingPlanSeason = new SourcingPlanSeason(periodId);
		return sourcingPlanSeason.getDisplayName();
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @see com.calnera.apps.app.plan.actions.GetPlanDynamicColumn#addTotalColumns(java.lang.String)
	 */
	@Override
	protected void addTotalColumns(String columnGroupHeader) {
		// An empty string rather than null, so setCommonSettings still writes a PeriodKey setting
		// for the total columns.
		String periodTypeTo = "";

		// Add Total Unit column
		addPeriodTotalUnitColumn(1, columnGroupHeader, periodTypeTo, isByPercent && !isShowSeasonalTotal());

		if (showCostColumn) {
			// Add Total Cost column
			addPeriodTotalCostColumn(ROW_NUMBER_TWO, columnGroupHeader, periodTypeTo, false);
		}
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @see com.calnera.apps.app.plan.actions.GetPlanDynamicColumn#getTotalColumnGroupHeader()
	 */
	@Override
	protected String getTotalColumnGroupHeader() {
		// Used only when the resource lookup throws; a lookup that returns normally replaces it
		// with whatever it returns.
		String columnGroupHeader = "Total";
		try {
			columnGroupHeader = ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.VCP.Total");
		} catch (Exception exception) {
			// Don't care what the exception is.
			exception.printStackTrace();
		}
		return columnGroupHeader;
	}

	/**
	 * {@inheritDoc}.
	 *
	 * @see com.calnera.apps.app.plan.actions.GetPlanDynamicColumn#getPeriodColumnGroupHeader(java.util.Map,
	 *      java.util.Map)
	 */
	@Override
	protected String getPeriodColumnGroupHeader(Map periodObjectMap, Map seasonObjectMap) {
		// The header comes from the season alone, so every period of a season shares one group
		// header; periodObjectMap is not read.
		String periodId = (String) seasonObjectMap.get("id");
		SourcingPlanSeason sourcingPlanSeason = new SourcingPlanSeason(periodId);
		return sourcingPlanSeason.getDisplayName();
	}

	// private mothods

	/**
	 * Add allocation period column.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 * @param columnValue
	 *            the column value
	 */
	private void addPeriodAllocationPeriodColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable,
			String columnValue) {
		// Create column and setting map
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_PLANNED_UNIT, columnValue);
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// The setting for update column
		setUpdateCommonSetting(columnSettingsMap, DynamicColumn.COLUMN_PLANNED_UNIT, NodeTreeAttribute.PLANNED_UNIT);
	}

	/**
	 * add a custom column to allocation table
	 * 
	 * @param columnDisplay
	 *            which can be the attribute name or the attribute name appended by the column order in the tab. For instance: it could be "Inital Unit Qty" or "Inital Unit Qty1" or "Inital Unit Qty2".
	 */
	@Override
	public void addCustomColumn(String columnDisplay) {
		// Create column and setting map
		ColumnMap columnMap = createColumnMap(1, null, null, true, columnDisplay, columnDisplay);
		// With no group header and no period type, the custom column is grouped as "GA" plus
		// colIndex and gets no PeriodKey.
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// The setting for update column
		setUpdateCommonSetting(columnSettingsMap, null, NodeTreeAttribute.CUSTOM_ATTRIBUTE);
        
        // Configured settings are applied after the common update settings, so a configured key of
        // the same name is written last.
        setUpdateConfiguredSetting(columnSettingsMap, columnDisplay);		
	}

	/**
	 * add a custom column
	 * 
	 * @param rowNumber
	 *            row number
	 * @param columnGroupHeader
	 *            column group header
	 * @param periodTypeTo
	 *            "to" type in the relationship connecting the sourcing plan and its period
	 * @param isEditable
	 *            is editable or not
	 * @param columnDisplay
	 *            column name which could be the attribute name or the attribute name appended with an offset. For example: it could be: "Inital Unit Qty" or "Inital Unit Qty1" or "Inital Unit Qty2".
	 */
	private void addPeriodAllocationCustomColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable,
			String columnDisplay) {
		// Create column and setting map
		ColumnMap columnMap = createColumnMap(1, columnGroupHeader, periodTypeTo, isEditable, columnDisplay, columnDisplay);
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// The setting for update column
		setUpdateCommonSetting(columnSettingsMap, null, NodeTreeAttribute.CUSTOM_ATTRIBUTE);
        
        setUpdateConfiguredSetting(columnSettingsMap, columnDisplay);
	}

	/**
	 * Create each period column for percentage.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 */
	private void addPeriodAllocationPercentageColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable){
		// Create column and setting map
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_PERCENTAGE, "emxSourcingAccelerator.SP.Percentage");
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// The setting for update column
		setUpdateCommonSetting(columnSettingsMap, DynamicColumn.COLUMN_PERCENTAGE, NodeTreeAttribute.PLANNED_PERCENTAGE);
    }

	/**
	 * Create each period column for planned cost.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 */
	private void addPeriodAllocationCostColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable) {
		// Create column and setting map
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_PLANNED_COST, "emxSourcingAccelerator.SP.Cost");
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

        // The setting for update column
		setUpdateCommonSetting(columnSettingsMap,  DynamicColumn.COLUMN_PLANNED_COST, NodeTreeAttribute.PLANNED_COST);
	}

	/**
	 * Create each period column for qty bal.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 */
	private void addPeriodAllocationQtyBalColumn(int rowNumber, String columnGroupHeader, String periodTypeTo, boolean isEditable) {
		// Create column and setting map
		createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_QTY_BAL, "emxSourcingAccelerator.SP.QtyBal");
	}

	/**
	 * Setup the column relatively
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 * @param columnValue
	 *            the column value
	 * @param uniqueName
	 *            the unique name
	 */
	private void addPeriodAllocationColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable,
			String columnValue,
			DynamicColumn uniqueName,
			boolean isUpdate,
			NodeTreeAttribute nodeTreeAttribute) {
		// Create column and setting map
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, uniqueName, columnValue);
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// If the column is updatable
		if (isUpdate) {
			// The setting for update column
			setUpdateCommonSetting(columnSettingsMap, uniqueName, nodeTreeAttribute);
		}
        
        // Configured settings apply even when isUpdate is false, and they are looked up by the
        // column's enum name.
        setUpdateConfiguredSetting(columnSettingsMap, uniqueName.toString());
	}

    /**
     * Update configured settings
     * 
     * @param columnSettingsMap
     *            the column settings map
     * @param columnName
     *            the column name.
     */
    private void setUpdateConfiguredSetting(ColumnSettingsMap columnSettingsMap, String columnName) {
        try {
            // Property name is dynamicSourcingPlanTypeKey + ".Column." + columnName +
            // ".SettingsKey"; the values property differs only in ending with ".SettingsValue".
            StringBuilder keysPropertyName = new StringBuilder().append(dynamicSourcingPlanTypeKey).append(".Column.").append(columnName).append(".SettingsKey");

            StringBuilder valuesPropertyName = new StringBuilder().append(dynamicSourcingPlanTypeKey).append(".Column.").append(columnName).append(".SettingsValue");

            String keys = FrameworkProperties.getProperty(RunningState.getContext(), keysPropertyName.toString());
            String values = FrameworkProperties.getProperty(RunningState.getContext(), valuesPropertyName.toString());

            // A column with no configured keys or no configured values keeps only the settings
            // already set on it.
            if (keys == null || values == null) {
                return;
            }

            StringList keyList = FrameworkUtil.split(keys, ",");
            StringList valueList = FrameworkUtil.split(values, ",");

            // Keys and values pair up by position, so the two lists must be the same length. For
            // example, keys "A,B" with values "1" add nothing at all rather than a partial set.
            if (valueList == null || keyList == null || valueList.size() != keyList.size()) {
                return;
            }

            // Keys "A,B" with values "1,2" put A=1 and B=2.
            for (int keyIndex = 0; keyIndex < keyList.size(); keyIndex++) {
                columnSettingsMap.put((String) keyList.get(keyIndex), (String) valueList.get(keyIndex));
            }
        } catch (FrameworkException exception) {
            // Don't care what the exception is
        }
    }

	/**
	 * Set up the column 'Update' setting.
	 *
	 * @param columnSettingsMap
	 *            the column settings map
	 * @param uniqueName
	 *            the unique name of each column
	 * @param nodeTreeAttribute
	 *            the attribute type which value is from NodeTreeAttribute
	 */
	private void setUpdateCommonSetting(ColumnSettingsMap columnSettingsMap, DynamicColumn uniqueName, NodeTreeAttribute nodeTreeAttribute) {
		// The setting for update column
		columnSettingsMap.put("Update Program", ZYM_SP_DISPATCH);
		// Every column sends its update to updateColumn with TABLE_UNIT as the zymUpdate key,
		// whatever table is shown. nodeTreeAttribute must not be null because its name() is
		// stored.
		columnSettingsMap.put("Update Function", "updateColumn");
		columnSettingsMap.put("zymUpdate", TABLE_UNIT);
		columnSettingsMap.put("NodeTreeAttribute", nodeTreeAttribute.name());
	}

	// Set the common display column settings: Column Type, program, function
	/**
	 * Set the common display column settings for table row's cells: Column Type, program, function.
	 *
	 * @param columnSettingsMap
	 *            the column settings map
	 * @param uniqueName
	 *            the column name
	 */
	private void setPeriodsColumnValueCommonSetting(ColumnSettingsMap columnSettingsMap, DynamicColumn uniqueName) {
		// Set the common display column settings: Column Type, program, function
        setPeriodsColumnValueCommonSetting(columnSettingsMap, uniqueName.toString());
	}

    /**
     * Set the common display column settings for table row's cells: Column Type, program, function.
     *
     * @param columnSettingsMap
     *            the column settings map
     * @param uniqueName
     *            the column name
     */
    private void setPeriodsColumnValueCommonSetting(ColumnSettingsMap columnSettingsMap, String uniqueName) {
        // Set the common display column settings: Column Type, program, function
        columnSettingsMap.put("Column Type", "program");
        // The display program, function and TABLE_UNIT-based key are the same for every table
        // type.
        columnSettingsMap.put("program", ZYM_SP_DISPATCH);
        columnSettingsMap.put("function", "getColumnValue");

        // DynamicColumnName keeps the plain name, while the column's own name gets colIndex
        // appended in setCommonSettings.
        columnSettingsMap.put("DynamicColumnName", uniqueName);

        // Show the content of the unique name, like the percentage
        columnSettingsMap.put("zymDisplay", TABLE_UNIT + ".getPeriodsColumnValues");
    }

	/**
	 * Create a column map with given parameters. The column map stores the settings of column.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 * @param uniqueName
	 *            the unique name
	 * @param columnValue
	 *            the column value
	 * @return the column map
	 */
	private ColumnMap createColumnMap(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable,
			DynamicColumn uniqueName,
			String columnValue) {
		// Initialize the column settings
		ColumnMap columnMap = columnMapList.createColumnMap();
		// This overload uses columnValue as the label directly, with no resource lookup.
		columnMap.put("label", columnValue);
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// Set the common column settings
		setCommonSettings(columnMap, rowNumber, uniqueName.toString() + colIndex, columnGroupHeader, periodTypeTo, isEditable);

		// Set the common display column settings: Column Type, program, function
		setPeriodsColumnValueCommonSetting(columnSettingsMap, uniqueName);

		return columnMap;
	}

	/**
	 * Create a column map with given parameters. The column map stores the settings of column. Each column unique name can be different with its label.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 * @param label
	 *            the label
	 * @param name
	 *            the name
	 * @return the column map
	 */
	private ColumnMap createColumnMap(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable,
			DynamicColumn label,
			String labelValue,
			String name) {
		// Create a column mapping containing all of the settings with given parameters
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, label, labelValue);

		// Set the column name
		columnMap.setName(name);

		return columnMap;
	}

	/**
	 * Create a column map with given parameters. The column map stores the settings of column. Each column unique name can be different with its label.
	 *
	 * @param rowNumber
	 *            the row number
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 * @param label
	 *            the label
	 * @param defaultLabelValue
	 *            the label used when no translation is found
	 * @return the column map
	 */
	private ColumnMap createColumnMap(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable,
			String label,
			String defaultLabelValue) {
		// Initialize the column settings
		ColumnMap columnMap = columnMapList.createColumnMap();
        
        // The label is looked up under "emxSourcingAccelerator.SourcingPlan.label." + label. For a
        // custom column "Inital Unit Qty1", the key ends in "label.Inital Unit Qty1".
        String columnValue = null;
        try {
            // load the column value from i18n files.
            columnValue = ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.SourcingPlan.label." + label);
        } catch (Exception e) {
            // Don't care about the exception.
        }
        
        // A thrown or null lookup keeps defaultLabelValue, which for custom columns is the column
        // name itself.
        if (columnValue != null) {
            defaultLabelValue = columnValue;
        }

		columnMap.put("label", defaultLabelValue);
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// Set the common column settings
		setCommonSettings(columnMap, rowNumber, label.toString() + colIndex, columnGroupHeader, periodTypeTo, isEditable);
        
        // Set the common display column settings: Column Type, program, function
		setPeriodsColumnValueCommonSetting(columnSettingsMap, label);        
        
		return columnMap;
	}

	/**
	 * Set the common column settings settings for the column map. The column map stores the settings of column.
	 *
	 * @param columnMap
	 *            the column map
	 * @param rowNumber
	 *            the row number
	 * @param uniqueName
	 *            the unique name
	 * @param columnGroupHeader
	 *            the column group header
	 * @param periodTypeTo
	 *            the "to" type in the connection of the plan with the period
	 * @param isEditable
	 *            is the column editable
	 */
	private void setCommonSettings(
			ColumnMap columnMap,
			int rowNumber,
			String uniqueName,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable) {
		// Set the column name
		columnMap.put("name", uniqueName);

		// Columns with a group header are grouped as "G" plus colIndex, and the others as "GA"
		// plus colIndex.
		ColumnSettingsMap columnSettingsMap = columnMap.getSettings();

		// If the column is editable
		columnSettingsMap.put("Editable", (isEditable) ? "true" : "false");

		// If the column has the column group header
		if (columnGroupHeader != null) {
			// The column group header
			columnSettingsMap.put("Group Header", columnGroupHeader);

			// The column group name
			columnSettingsMap.put("Group Name", "G" + colIndex);

			columnSettingsMap.put("Row Number", Integer.toString(rowNumber));
		} else {
			// The column group name
			columnSettingsMap.put("Group Name", "GA" + colIndex);
		}

		// Row Number is written whether or not there is a group header.
		columnSettingsMap.put("Row Number", Integer.toString(rowNumber));
		columnSettingsMap.put("Registered Suite", "SourcingAccelerator");
		// Default width. Names containing the planned unit or seasonal total unit names get fixed
		// widths at the end.
		columnSettingsMap.put(ColumnSettingsMap.WIDTH, String.valueOf(getColumnWidth()));
		columnSettingsMap.put("format", "numeric");

		// To set export to true in allocation table for each column
		columnSettingsMap.put("Export", "true");
		columnSettingsMap.put("Sortable", "false");
		// Null leaves PeriodKey unset, as happens for columns from addCustomColumn.
		if (periodTypeTo != null) {
			columnSettingsMap.put("PeriodKey", periodTypeTo);
		}

		// If the column is editable
		if (isEditable) {
			// the columns with specific functions
			if (uniqueName.indexOf(DynamicColumn.COLUMN_PLANNED_UNIT.toString()) > -1) {
				// Add validation
				columnSettingsMap.put("Validate", "zymSPIntegerValidate");

				// Show the columns with on change handler
				if (isRealTimeCalculate()) {
					// Add onChange variable
					columnSettingsMap.put("On Change Handler", "zymSourcingPlanPlannedUnitHandler");
				}
			} else if (uniqueName.indexOf(DynamicColumn.COLUMN_PLANNED_COST.toString()) > -1) {
				// Add validation
				columnSettingsMap.put("Validate", "zymSPIntegerValidate");

				// Show the columns with on change handler
				if (isRealTimeCalculate()) {
					// Add onChange variable
					columnSettingsMap.put("On Change Handler", "zymSourcingPlanPlannedCostHandler");
				}
			} else if (uniqueName.indexOf(DynamicColumn.COLUMN_PERCENTAGE.toString()) > -1) {
				// Add validation
				columnSettingsMap.put("Validate", "zymSPNumericValidate");

				// Show the columns with on change handler
				if (isRealTimeCalculate()) {
					// Add onChange variable
					columnSettingsMap.put("On Change Handler", "zymSPPercentageHandler");
				}
			} else if (uniqueName.indexOf(DynamicColumn.COLUMN_SEASONAL_TOTAL_UNIT.toString()) > -1) {
				// Add validation
				columnSettingsMap.put("Validate", "zymSPIntegerValidate");

				// Show the columns with on change handler
				if (isRealTimeCalculate()) {
					// Add onChange variable
					columnSettingsMap.put("On Change Handler", "zymSPSeasonalTotalUnitHandler");
				}
			} else if (uniqueName.indexOf(DynamicColumn.COLUMN_TOTAL_UNIT.toString()) > -1) {
				// Add validation
				columnSettingsMap.put("Validate", "zymSPIntegerValidate");

				// Show the columns with on change handler
				if (isRealTimeCalculate()) {
					// Add onChange variable
					columnSettingsMap.put("On Change Handler", "zymSPTotalUnitHandler");
				}
			}
		}

		// Names are matched by substring and the first matching branch wins, both here and in the
		// editable chain above. The order of the checks therefore matters if one column name
		// contains another.
		if (uniqueName.indexOf(DynamicColumn.COLUMN_PLANNED_UNIT.toString()) > -1) {
			columnSettingsMap.put(ColumnSettingsMap.WIDTH, "120");
		} else if (uniqueName.indexOf(DynamicColumn.COLUMN_SEASONAL_TOTAL_UNIT.toString()) > -1) {
			// Set column width for seasonal total unit
			columnSettingsMap.put(ColumnSettingsMap.WIDTH, "110");
		}
	}

	/**
	 * If the columnsare calculated real time, on the screen.
	 *
	 * @return true if the columns are real time, on the screen
	 */
	@Override
	public boolean isRealTimeCalculate() {
		// A shared constant, so every table built here makes the same choice about on-change
		// handlers.
		return PlanConstants.SP_ON_SCREEN_CALCULATION;
	}

	/**
	 * Add seasonal unit total column.
	 * @param rowNumber
	 *            row number
	 * @param columnGroupHeader
	 *            column groupheader, season name
	 * @param periodTypeTo
	 *            "to" type in the relationship connecting the sourcing plan and its period
	 * @param isEditable
	 *            if the column is editable
	 */
	private void addSeasonalTotalUnitColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable) {
		String uniqueName = DynamicColumn.COLUMN_SEASONAL_TOTAL_UNIT.toString() + seasonTotalSuffix;

		// Create a column map with given settings
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_SEASONAL_TOTAL_UNIT, "emxSourcingAccelerator.SP.SeasonalTotal", uniqueName);
		// Only an editable seasonal unit total gets update settings and a per-cell edit access
		// check through checkCellAccess.
		if (isEditable) {
			setUpdateCommonSetting(columnMap.getSettings(), DynamicColumn.COLUMN_SEASONAL_TOTAL_UNIT, NodeTreeAttribute.SEASONAL_TOTAL_PLANNED_UNIT);
			String cellAccess = "zymSRCPlanPOAAllocationByPercentage.SeasonTotalPlannedUnit";
			ColumnSettingsMap columnSettingsMap = columnMap.getSettings();
			columnSettingsMap.put("Edit Access Program", ZYM_SP_DISPATCH);
			columnSettingsMap.put("Edit Access Function", "checkCellAccess");
			columnSettingsMap.put("zymCellAccess", cellAccess);
		}
	}

	/**
	 * Add seasonal cost total column.
	 *
	 * @param rowNumber the row number
	 * @param columnGroupHeader the column group header
	 * @param periodTypeTo the "to" type in the connection of the plan with the period
	 * @param isEditable the is editable
	 */
	private void addSeasonalTotalCostColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable) {
		// The seasonal cost total reuses the cost label, and its caller never makes it editable.
		String uniqueName = DynamicColumn.COLUMN_SEASONAL_TOTAL_COST.toString() + seasonTotalSuffix;

		// Create a column map with given settings
		createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_SEASONAL_TOTAL_COST, "emxSourcingAccelerator.SP.Cost", uniqueName);
	}

	/**
	 * Add total unit column.
	 *
	 * @param rowNumber the row number
	 * @param columnGroupHeader the column group header
	 * @param periodTypeTo the "to" type in the connection of the plan with the period
	 * @param isEditable the is editable
	 */
	private void addPeriodTotalUnitColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable) {
		// Unlike the seasonal totals, the total unit name carries no suffix.
		String uniqueName = (DynamicColumn.COLUMN_TOTAL_UNIT).toString();

		// Create a column map with given settings
		ColumnMap columnMap = createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_TOTAL_UNIT, "emxSourcingAccelerator.SP.Units", uniqueName);
		// Editable only under the by-percent rule in addTotalColumns. It then gets update settings
		// and a per-cell checkCellAccess check.
		if (isEditable) {
			setUpdateCommonSetting(columnMap.getSettings(), DynamicColumn.COLUMN_TOTAL_UNIT, NodeTreeAttribute.TOTAL_PLANNED_UNIT);
			String cellAccess = "zymSRCPlanPOAAllocationByPercentage.TotalPlannedUnit";
			ColumnSettingsMap columnSettingsMap = columnMap.getSettings();
			columnSettingsMap.put("Edit Access Program", ZYM_SP_DISPATCH);
			columnSettingsMap.put("Edit Access Function", "checkCellAccess");
			columnSettingsMap.put("zymCellAccess", cellAccess);
		}
	}

	/**
	 * Add total cost column.
	 *
	 * @param rowNumber the row number
	 * @param columnGroupHeader the column group header
	 * @param periodTypeTo the "to" type in the connection of the plan with the period
	 * @param isEditable the is editable
	 */
	private void addPeriodTotalCostColumn(
			int rowNumber,
			String columnGroupHeader,
			String periodTypeTo,
			boolean isEditable) {
		String uniqueName = DynamicColumn.COLUMN_TOTAL_COST.toString();

		// Create a column map with given settings
		createColumnMap(rowNumber, columnGroupHeader, periodTypeTo, isEditable, DynamicColumn.COLUMN_TOTAL_COST, "emxSourcingAccelerator.SP.Cost", uniqueName);
	}
}
