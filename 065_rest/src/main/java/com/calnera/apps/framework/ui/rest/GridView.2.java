package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import jakarta.servlet.http.HttpServletRequest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import matrix.db.Context;

/**
 * Turns the configured table columns into the column metadata the grid sends to the client, and
 * keeps per-call performance records in the session.
 */
public class GridView implements ENXSBComponentConstants,ENXSBGrid,ENXSBJsonProvider {
	private Context context;
	private ArgMap queryMap;
	private HttpServletRequest request;

	private String tableName;

	private String program;
	private String programClass;
	private String programMethod;
	private String objectId;

	private Map<String,ENXSBColumn> tableColumnsMap;

	private Datacollection columnDetails;
	private Datacollection rows;

	private List<ENXSBColumn> columns;
	
	private Dataobject tableColExpTimings;
	private Map<String, Dataobject> performanceLogsMap;

	public String getTable() {
		return tableName;
	}

	/**
	 * The table is resolved in this order: selectedTable, then table, then the first child of
	 * tableMenu. It throws when none of table, selectedTable or tableMenu is given.
	 */
	public void setTable() throws FoundationException {
		String strTableKeyFromQueryMap = null;

		final String strSelectedTableFromQueryMap = (String) this.queryMap.get("selectedTable");

		if (ENXSBUtil.isNullOrEmpty(strSelectedTableFromQueryMap)) {

			final String strTableKey = (String) this.queryMap.get("table");

			if (ENXSBUtil.isNullOrEmpty(strTableKey)) {
				final String strTableMenuKey = (String) this.queryMap.get("tableMenu");
				if (ENXSBUtil.isNullOrEmpty(strTableMenuKey)) {
					throw new FoundationException("URL needs to provide a table or tableMenu");
				}

				final HashMap currentMenu = getFirstChildFromMenu(strTableMenuKey);

				strTableKeyFromQueryMap = UIComponent.getSetting(currentMenu, "table");

				// A null setting leaves any existing selectedTable entry in place.
				setSafeMapValue(this.queryMap, "selectedTable", strTableKeyFromQueryMap);

			} else {
				strTableKeyFromQueryMap = strTableKey;
			}
		} else {
			strTableKeyFromQueryMap = strSelectedTableFromQueryMap;
		}
		this.tableName = strTableKeyFromQueryMap;
		// The resolved name is written back, so later calls take the selectedTable branch
		// directly.
		this.queryMap.put("selectedTable", strTableKeyFromQueryMap);
	}

	public String getProgram() {
		return this.program;
	}

	public void setProgram(final String strProgram) {
		this.program = strProgram;
	}
	
	public String getProgramClass() {
		return this.programClass;
	}
	
	public void setProgramClass(final String strProgramClass) {
		this.programClass = strProgramClass;
	}
	
	public String getProgramMethod() {
		return this.programMethod;
	}
	
	public void setProgramMethod(final String strProgramMethod) {
		this.programMethod = strProgramMethod;
	}
	
	public String getObjectId() {
		return this.objectId;
	}
	
	public void setObjectId(final String strObjectId) {
		this.objectId = strObjectId;
	}
	
	public Datacollection getColumnDetails() throws FoundationException {
		return this.columnDetails;
	}

	/**
	 * This needs columns, context, request, tableColExpTimings and performanceLogsMap to be set
	 * first. It rebuilds tableColumnsMap and columnDetails from scratch on each call.
	 */
	public void setColumnDetails() throws FoundationException {
		final long perfStartTime = System.currentTimeMillis();

		int noOfExpCols = 0;
		int noOfProgCols = 0;
		int noOfIconCols = 0;
		int noOfColsWithStyling = 0;
		final Datacollection dataCollForColumns = new Datacollection();
		this.tableColumnsMap = new HashMap<String, ENXSBColumn>();

		int currentExportColOrder = 0;
		String preGroupHeader = null;
		Dataobject groupDataObject = null;

		for (final ENXSBColumn column : this.columns) {
			final ENXSBTableColumn tableColumn = (ENXSBTableColumn) column;

			// Checkbox columns are skipped before currentExportColOrder is incremented, so the
			// first non-checkbox column is treated as the tree column.
			if ("checkbox".equals(tableColumn.columnType)) {
				continue;
			}
			Dataobject dataObject = new Dataobject();
			
			String columnName = tableColumn.name;
			// The first emitted column always gets the id "treeLabel". Its real name survives only
			// in tempId and as the key in tableColumnsMap.
			if(currentExportColOrder==0) {
				columnName="treeLabel";
			}
			dataObject.setId(columnName);
			dataObject.setType(tableColumn.columnType);
			DataelementMapAdapter.setDataelementValue(dataObject,"columnType", tableColumn.columnType);

			if("Image".equalsIgnoreCase(tableColumn.columnType) && ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getCellHeight())) {
				DataelementMapAdapter.setDataelementValue(dataObject, "cellHeight", tableColumn.getCellHeight());
			}
			dataObject.setTempId(tableColumn.name);
			DataelementMapAdapter.setDataelementValue(dataObject,"id", columnName);
			// The "<img" check is case-sensitive and must be at the very start. Leading whitespace
			// sends the header down the plain-text branch.
			if (tableColumn.getText().startsWith("<img")) {
				/* split the string for image and text */
				Matcher matchImage;
				Pattern patternImage;
				// Group 1 holds a double-quoted src and group 2 a single-quoted src. Only the
				// first img tag is used.
				patternImage = Pattern.compile("src=\""
						+ "([^\"]+)\"|src='([^']+)'");
				matchImage = patternImage.matcher(tableColumn.getText());
				if (matchImage.find()) {
					if (ENXSBUtil.isNotNullAndNotEmpty(matchImage.group(1))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"icon", matchImage.group(1));

					} else {
						DataelementMapAdapter.setDataelementValue(dataObject,"icon",matchImage.group(2));
					}

					DataelementMapAdapter.setDataelementValue(dataObject,"iconSize", "{'width':'16px','height':'16px'}");
					DataelementMapAdapter.setDataelementValue(dataObject,"tooltip", tableColumn.getTooltip());
				}

				Matcher matchText;
				Pattern patternText;
				// This takes the text after the first "/>". For example, "<img src='a.png'/>Parts"
				// gives icon "a.png", and since no "<" follows, group 2 gives "Parts".
				patternText = Pattern
						.compile("/>(.+?)<|/>(.+?)$");
				matchText = patternText.matcher(tableColumn.getText());
				if (matchText.find()) {
					if (ENXSBUtil.isNotNullAndNotEmpty(matchText.group(1))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"text", matchText.group(1));

					} else if (ENXSBUtil.isNullOrEmpty(matchText.group(1))
							&& ENXSBUtil.isNotNullAndNotEmpty(matchText.group(2))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"text",matchText.group(2));

					} else if (ENXSBUtil.isNotNullAndNotEmpty(matchText.group(1))
							&& ENXSBUtil.isNotNullAndNotEmpty(matchText.group(2))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"text", matchText.group(1)+" "+matchText.group(2));
					}

				}
			} else if("icon".equals(tableColumn.columnType)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"tooltip",tableColumn.getTooltip());
			}else {
				DataelementMapAdapter.setDataelementValue(dataObject,"text", tableColumn.getText());
			}
			DataelementMapAdapter.setDataelementValue(dataObject,"editableFlag", String.valueOf(tableColumn.isEditable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"typeRepresentation", tableColumn.getTypeRepresentation());

			DataelementMapAdapter.setDataelementValue(dataObject,"sortableFlag", String.valueOf(tableColumn.isSortable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"exportableFlag", String.valueOf(tableColumn.isExportable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"visibleFlag", String.valueOf(tableColumn.isVisible()));
			DataelementMapAdapter.setDataelementValue(dataObject,"autoRowHeightFlag", String.valueOf(tableColumn.isAutoRowHeightFlag()));						
			DataelementMapAdapter.setDataelementValue(dataObject,"resizableFlag", String.valueOf(tableColumn.isResizable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"allowUnsafeHTMLContent", String.valueOf(tableColumn.isAlowUnsafeHTMLContent()));
			DataelementMapAdapter.setDataelementValue(dataObject,"massUpdateAllowedFlag", String.valueOf(tableColumn.isMassUpdatable()));

			if ("editor".equals(tableColumn.getTypeRepresentation())) {
				DataelementMapAdapter.setDataelementValue(dataObject,"editionPolicy", "EditionOnOver");
			}

			// A width of zero or less sends no width, and the client falls back to its default.
			if (tableColumn.getWidth() > 0) {
				DataelementMapAdapter.setDataelementValue(dataObject,"width", String.valueOf(tableColumn.getWidth()));
			}

			// An explicit pin always wins. Otherwise only the tree column is pinned left.
			if (tableColumn.getPinned() != null) {
				DataelementMapAdapter.setDataelementValue(dataObject,"pinned", tableColumn.getPinned().toString());

			} else if (tableColumn.getPinned() == null
					&& currentExportColOrder == 0) {
				DataelementMapAdapter.setDataelementValue(dataObject,"pinned",
						"left");
			}

			// A column is sorted when it names a sort column, or when it is the tree column and
			// the sort column is null. An empty sort column on the tree column does not qualify.
			if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getSortColumn())
					|| (tableColumn.getSortColumn() == null && currentExportColOrder == 0)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"sort", tableColumn.getSortDirection());

				if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getSortColumn())) {
					DataelementMapAdapter.setDataelementValue(dataObject,"sortIndex", tableColumn.getSortIndex());
				}
			}

			// This runs after the text was set, so separators always end up with empty text
			// whatever their header says.
			if ("separator".equals(tableColumn.columnType)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"minWidth", "10");
				DataelementMapAdapter.setDataelementValue(dataObject,"text", "");
			}

			if ("programHTMLOutput".equals(tableColumn.columnType) && tableColumn.hasTypeIcon()) {
				DataelementMapAdapter.setDataelementValue(dataObject,"cellValueCallback",
						"buildTypeIconCellValue");
			} 
			 // getTypeRepresentation() must not be null here. This overwrites any icon taken from
			 // an "<img" header.
			 if ("icon".equals(tableColumn.columnType)
					|| (tableColumn.getTypeRepresentation().contains("_tr"))) {			
				 DataelementMapAdapter.setDataelementValue(dataObject,"editionPolicy", "EditionOnOver");
				 	DataelementMapAdapter.setDataelementValue(dataObject,"icon", "../common/" + tableColumn.columnIcon);			
					DataelementMapAdapter.setDataelementValue(dataObject,"windowWidth", tableColumn.windowWidth);
					DataelementMapAdapter.setDataelementValue(dataObject,"windowHeight", tableColumn.windowHeight);
					DataelementMapAdapter.setDataelementValue(dataObject,"targetLocation", tableColumn.targetLocation);

			}

			if (tableColumn.hasTypeIcon()) {
				DataelementMapAdapter.setDataelementValue(dataObject,"showTypeIcon", "true");
			}

			if (tableColumn.showAlternateIcon) {
				DataelementMapAdapter.setDataelementValue(dataObject,"alternateTypeKey",
						tableColumn.getAlternateTypeKey());
			}

			if (tableColumn.alternateOIDExp != null) {
				DataelementMapAdapter.setDataelementValue(dataObject,"alternateOIDKey",
						tableColumn.getAlternateOIDKey());
			}

			// An explicit callback is set later and replaces buildTypeIconCellValue.
			if (tableColumn.getCellValueCallBack() != null) {
				DataelementMapAdapter.setDataelementValue(dataObject,"cellValueCallback",
						tableColumn.getCellValueCallBack());
			}

			if (tableColumn.isLink()) {
				// If the href cannot be parsed, both href and hyperlinkTarget stay unset and the
				// column renders without a link.
				try {
					DataelementMapAdapter.setDataelementValue(dataObject,"href", UINavigatorUtil.parseHREF(this.context,
							tableColumn.href,
							tableColumn.registeredSuite));
					DataelementMapAdapter.setDataelementValue(dataObject,"hyperlinkTarget", tableColumn
							.targetLocation);		
				} catch (FrameworkException e) {
					// href format is wrong
				}
			}

			if (!"".equals(tableColumn.getValidateSetting())) {
				DataelementMapAdapter.setDataelementValue(dataObject,"validate", tableColumn.getValidateSetting());
			}

			if (!"".equals(tableColumn.getValidateTypeSetting())) {
				final String strValidTypeBadChars = tableColumn.getValidateTypeSetting();
				String strBadCharStr = "";

				try {
					// Basic and Restricted share one bad-character list, and Name uses its own.
					// Any other value, or a failed lookup, leaves strBadCharStr empty and no check
					// is attached.
					if ("Basic".equals(strValidTypeBadChars) || "Restricted".equals(strValidTypeBadChars)) {
						strBadCharStr = EnoviaResourceBundle.getProperty(this.context,
								"emxFramework.Javascript.BadChars");
					} else if("Name".equals(strValidTypeBadChars)){
						strBadCharStr = EnoviaResourceBundle.getProperty(this.context,
								"emxFramework.Javascript.NameBadChars");
					}

				} catch (final FrameworkException e) {					
					e.printStackTrace();
				}
				if (ENXSBUtil.isNotNullAndNotEmpty(strBadCharStr)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"badCharStr", strBadCharStr);
					
				DataelementMapAdapter.setDataelementValue(dataObject,"validateTypeMethod", "badCharCheck");
				}
			}

			if (!"".equals(tableColumn.getOnChangeHandler())) {
				DataelementMapAdapter.setDataelementValue(dataObject,"onChangeHandler", tableColumn
						.getOnChangeHandler());
			}

            if (tableColumn.registeredSuite != null) {
                DataelementMapAdapter.setDataelementValue(dataObject,"suiteKey",
                                tableColumn.registeredSuite);
            }
			

			// The counters exclude each other. Programmed columns are counted first, then
			// expression columns (never separators), then icon columns.
			if (tableColumn.isProgrammedValue()) {
				noOfProgCols++;

			} else if ( ENXSBUtil.isNotNullAndNotEmpty(tableColumn.expression) && !"separator".equals(tableColumn.columnType)) {
				noOfExpCols++;
				// Each expression is appended with a trailing comma. The final comma is trimmed
				// after the loop.
				final StringBuilder buffExp = new StringBuilder(DataelementMapAdapter.getDataelementValue(this.tableColExpTimings,
						"exp"));

				DataelementMapAdapter.setDataelementValue(this.tableColExpTimings,
						"exp", buffExp.append(tableColumn.expression)
								.append(",").toString());

				this.request.getSession().setAttribute("exp",
						buffExp.append(tableColumn.expression).append(",")
								.toString());
				
				
			} else {
				if("icon".equals(tableColumn.columnType)) {
					noOfIconCols++;
				}
			}

			if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.colWithStyleColumnSetting)
					|| ENXSBUtil.isNotNullAndNotEmpty(tableColumn
							.colWithStyleProgSetting)) {
				noOfColsWithStyling++;
			}

			if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.displayView)
					&& "thumbnail".equals(tableColumn
							.displayView)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"displayView", "true");
			}
			

			DataelementMapAdapter.setDataelementValue(dataObject,"filterableFlag", tableColumn
					.isFilterable().toString());
			
			// Any case of "true" enables dragging, but only lowercase "true" enables dropping.
			if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.draggable) && "true".equalsIgnoreCase(tableColumn.draggable)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"draggable", tableColumn.draggable);
			}
			
			if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.droppable) && "true".equals(tableColumn.droppable)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"droppable", tableColumn.droppable);
				String strActualDropTypes="";
				String strDropTypesHierarchy="";
				
				strActualDropTypes=GridViewUtil.getActualNamesFromSymbolicNames(this.context, tableColumn.dropTypes);
				strDropTypesHierarchy=GridViewUtil.getTypeHierarchyFromSymbolicNames(this.context, tableColumn.dropTypes);
				
				DataelementMapAdapter.setDataelementValue(dataObject,"dropTypes",strActualDropTypes);
				DataelementMapAdapter.setDataelementValue(dataObject,"dropTypesHierarchy",strDropTypesHierarchy);				
				
				/*will send the symbolic name instead of converting to actual name as it depends on language..*/
				DataelementMapAdapter.setDataelementValue(dataObject,"dropRelationships",tableColumn.dropRelationships);
				DataelementMapAdapter.setDataelementValue(dataObject,"dropDirections",tableColumn.dropDirections);
				
				// An empty drop action defaults to Copy, and an empty drop item count defaults to
				// Single.
				if(ENXSBUtil.isNullOrEmpty(tableColumn.dropAction)) {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropAction","Copy");
				}else {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropAction",tableColumn.dropAction);
				}
				
				if(ENXSBUtil.isNullOrEmpty(tableColumn.dropItems)) {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropItems","Single");
				}else {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropItems",tableColumn.dropItems);
				}
			}
			
			if(tableColumn.isColumnValueRequired()) {
				DataelementMapAdapter.setDataelementValue(dataObject,"dgvColValRequired", "true");
			}
			
			try {
				// This property is read once per column. A failed lookup is printed and leaves
				// fieldCount unset for that column.
				DataelementMapAdapter.setDataelementValue(dataObject,"fieldCount", EnoviaResourceBundle.getProperty(this.context, "emxFramework.ThumbnailView.fieldCount"));
			} catch (FrameworkException e) {
				e.printStackTrace();
			}
			
			// Only consecutive columns with the same header share one group object. An ungrouped
			// column in between does not reset preGroupHeader. So the pattern A, none, A appends
			// the third column to the first A group, even though it comes after the ungrouped
			// column in the list.
			final String strGroupHeader = tableColumn.getGroupHeader();
			if (ENXSBUtil.isNotNullAndNotEmpty(strGroupHeader)) {

				if (!strGroupHeader.equals(preGroupHeader)) {
					groupDataObject = new Dataobject();
					groupDataObject.setId(strGroupHeader);
					DataelementMapAdapter.setDataelementValue(groupDataObject,"id",strGroupHeader);
					DataelementMapAdapter.setDataelementValue(groupDataObject,"text",strGroupHeader);
					dataCollForColumns.getDataobjects().add(groupDataObject);
					preGroupHeader = strGroupHeader;
				}
				groupDataObject.getChildren().add(dataObject);
			}else {
				dataCollForColumns.getDataobjects().add(dataObject);
			}
			// Columns with duplicate names overwrite each other here, and the last one wins.
			this.tableColumnsMap.put(tableColumn.name, tableColumn);
			currentExportColOrder++;
		}

		// This drops the trailing comma, for example "a,b," becomes "a,b". The stored value and
		// the session attribute end up the same.
		String strExp = DataelementMapAdapter.getDataelementValue(this.tableColExpTimings,
							"exp");
		if (ENXSBUtil.isNotNullAndNotEmpty(strExp)) {
			DataelementMapAdapter.setDataelementValue(this.tableColExpTimings,
					"exp",
					strExp.substring(0, strExp.length() - 1));

			this.request.getSession().setAttribute("exp",
					strExp.substring(0, strExp.length() - 1));
		}

		this.columnDetails = dataCollForColumns;
		// The time is the elapsed milliseconds for the whole loop. The record is kept under the
		// same key in performanceLogsMap and in the session, and replaces the previous call's
		// record.
		final Dataobject columnDetailsPerf = new Dataobject();
		columnDetailsPerf.setId("generateColumnDetails");
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"tableName", this.tableName);
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfExpCols", String.valueOf(noOfExpCols));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfProgCols", String.valueOf(noOfProgCols));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfIconCols", String.valueOf(noOfIconCols));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfStyleCols", String.valueOf(noOfColsWithStyling));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"time",
						String.valueOf(System.currentTimeMillis()
								- perfStartTime));
		this.performanceLogsMap.put("generateColumnDetails", columnDetailsPerf);
		this.request.getSession().setAttribute("generateColumnDetails",
				columnDetailsPerf);

	}

	public Datacollection getRows() {
		return this.rows;
	}

	
	/**
	 * Only String values are copied. Entries with values of any other type, or null, are dropped.
	 */
	private DataelementMap getDataelementMap(final Map<String, Object> ogMap) {
		final DataelementMap dataelementMap = new DataelementMap();

		for (final String key : ogMap.keySet()) {
			if (ogMap.get(key) instanceof String) {
				dataelementMap.put(key, ogMap.get(key));
			}
		}
		return dataelementMap;
	}

	/**
	 * A null value is never stored, so an existing entry for the key is kept.
	 */
	private void setSafeMapValue(final Map mapValue, final Object strKey, final Object strValue) {
		if (strValue != null) {
			mapValue.put(strKey, strValue);
		}
	}
}
