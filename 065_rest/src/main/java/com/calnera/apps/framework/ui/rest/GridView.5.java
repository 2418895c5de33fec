package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTable;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.ServiceBase;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.apps.framework.ui.UITableCustom;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Grid view over a structure browser table. It holds the request context, query arguments, rows
 * and columns, computes column values for the rows, and records timing in the performance log.
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {
	private Context context;
	private ArgMap queryMap;
	private HttpServletRequest request;
	private MapList rowsML;
	private List<ENXSBColumn> columns;
	private Map<String, Dataobject> performanceLogsMap;

	/**
	 * Same filtering as getAvailableColumnsAttributes, but returns the descriptors as a MapList.
	 */
	private MapList getAvailableColumnsAttributes1(Context context, HashSet columnsAdded, HashSet attributeExclusionList,
			HashMap tableDetails) throws Exception {
		HashSet attrsAdded = new HashSet();
		MapList columnsMap = new MapList();
		JSONObject columnData = new JSONObject();
		String language = context.getSession().getLanguage();
		Locale parentLoc = new Locale(language);
		HashSet attrsRequired = (HashSet) tableDetails.get("attributeList");
		if (attrsRequired != null && attrsRequired.size() > 0) {
			for (Iterator iterator = attrsRequired.iterator(); iterator.hasNext();) {
				String attrName = (String) iterator.next();
				String calBasedonColumnName = "";
				String colName = "";
				AttributeType attrType = new AttributeType(attrName);
				if (!attrType.isOpen()) {
					attrType.open(context);
				}
				boolean isCustParam = isCustomerAttribute(context, attrName);
				boolean isCustomer = isVisibleCustomerAttribute(context, attrName);
				if (!attrType.isHidden() && !attrsAdded.contains(attrName)) {
					// for Attribute types not Hidden and not added previously
					if (!isCustParam || isCustomer) {
						if (isVisibleField(context, attrName)) {
							attrsAdded.add(attrName);
							String strAliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
							StringBuilder sbExpression = new StringBuilder(64);
							sbExpression.append("attribute[");
							sbExpression.append(attrName);
							sbExpression.append("].value");
							String strExpression = sbExpression.toString();

							try {
								strExpression = EnoviaResourceBundle.getProperty(context,
										"emxFramework.Expression.AlternateValue." + strExpression);
								if (UIUtil.isNotNullAndNotEmpty(strExpression)) {
									strExpression = UIExpression.substituteValues(context, strExpression);
								}
							} catch (Exception ex) {
								// do nothing
							}

							UITableCustom.setStaticAttributeLists(context);

							if (!UITableCustom.attributeExclusionList.contains(strAliasName)
									&& !UITableCustom.IsColumnExists(context, "BusinessObject", strExpression, columnsAdded)) {
								if (!attributeExclusionList.contains(strExpression)) {
									HashMap columnMap = new HashMap();

									StringBuilder sbColumnExpression = new StringBuilder(64);
									if (strAliasName != null && !"".equals(strAliasName)) {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(strAliasName);
										sbColumnExpression.append("].value");
									} else {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(attrName);
										sbColumnExpression.append("].value");
									}
									String title = attrName;
									String label = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attrName, " ", "_");
									if (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label)
											.indexOf("emxFramework") > -1) {
										title = attrName;
									} else {
										title = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label);
									}

									String strMEllIdx = sbColumnExpression.toString();
									columnMap.put("name", "businessobject@" + attrName);
									columnData.put("name", "businessobject@" + attrName);
									columnMap.put("displayLabel", title);
									columnData.put("displayLabel", title);
									columnMap.put("label", label);
									columnData.put("label", label);
									columnMap.put("width", "default");
									columnData.put("width", "default");
									columnMap.put("expression", strMEllIdx);
									columnData.put("expression", strMEllIdx);
									columnsMap.add(columnMap);
								}
							}
						}
					}
				}
			}
		}

		return columnsMap;
	}

	protected String getPropertyValue(Context context, String attributeName, String propertyName) {
		String returnValue = "";
		try {
			// Reads one property of an attribute through MQL and returns the text after "value"
			// and the one separator character that follows it, trimmed. Returns "" when the
			// property is absent or the command fails; the failure is only printed.
			String mqlCmd = "print attribute $1 select $2 dump $3";
			String mqlPgmName = "property[" + propertyName + "]";
			String mqlReturn = MqlUtil.mqlCommand(context, mqlCmd, new String[] { attributeName, mqlPgmName, "|" });
			if (mqlReturn.indexOf("value") != -1) {
				returnValue = mqlReturn.substring(mqlReturn.indexOf("value") + 6, mqlReturn.length()).trim();
			}
		} catch (Exception ex) {
			System.out.println("Exception in getPropertyValue " + ex);
		}
		return returnValue;

	}

	/**
	 * True only for ReadWrite or ReadOnly customer access. Unlike isCustomerAttribute, "None" does
	 * not count.
	 */
	private boolean isVisibleCustomerAttribute(Context context, String attributeName) {
		boolean isCustParam = false;
		String value = getPropertyValue(context, attributeName, "IPML.CustoUserAccess");
		if (UIUtil.isNotNullAndNotEmpty(value) && ("ReadWrite".equals(value) || "ReadOnly".equals(value))) {
			isCustParam = true;
		}
		return isCustParam;
	}

	/**
	 * Internal, InternalRO and Private protections hide the field. A value that is not a
	 * Protection constant makes valueOf throw IllegalArgumentException.
	 */
	private boolean hideAttributeField(String protectionType) {
		boolean isInternalValue = false;
		UIComponent.Protection protValue = UIComponent.Protection.valueOf(protectionType);
		switch (protValue) {
		case Internal:
		case InternalRO:
		case Private:
			isInternalValue = true;
			break;
		default:
			break;
		}
		return isInternalValue;
	}

	/**
	 * Fields with no name or no Protection property are shown.
	 */
	protected boolean isVisibleField(Context context, String attributeName) {
		boolean showField = true;
		String protectValue = "";
		if (UIUtil.isNotNullAndNotEmpty(attributeName))
			protectValue = getPropertyValue(context, attributeName, "Protection");
		if (UIUtil.isNotNullAndNotEmpty(protectValue))
			showField = !hideAttributeField(protectValue);
		return showField;
	}

	/**
	 * True for ReadWrite, ReadOnly or None. Combined with isVisibleCustomerAttribute in the column
	 * builders, this excludes exactly the customer attributes whose access is None.
	 */
	private boolean isCustomerAttribute(Context context, String attributeName) {
		boolean isCustParam = false;
		String value = getPropertyValue(context, attributeName, "IPML.CustoUserAccess");
		if (UIUtil.isNotNullAndNotEmpty(value) && (value.compareTo("ReadWrite") == 0 || value.compareTo("ReadOnly") == 0
				|| value.compareTo("None") == 0)) {
			isCustParam = true;
		}
		return isCustParam;
	}

	/**
	 * Builds one column descriptor per required attribute that is not hidden, is visible to the
	 * user, and is not excluded by either exclusion list or already present as a column. Returns
	 * them as a JSON array of maps.
	 */
	private JSONArray getAvailableColumnsAttributes(Context context, HashSet columnsAdded, HashSet attributeExclusionList,
			HashMap tableDetails) throws Exception {
		HashSet attrsAdded = new HashSet();
		MapList columnsMap = new MapList();
		JSONObject columnData = new JSONObject();
		JSONArray columnJsonArray = new JSONArray();
		String language = context.getSession().getLanguage();
		Locale parentLoc = new Locale(language);
		HashSet attrsRequired = (HashSet) tableDetails.get("attributeList");
		if (attrsRequired != null && attrsRequired.size() > 0) {
			for (Iterator iterator = attrsRequired.iterator(); iterator.hasNext();) {
				String attrName = (String) iterator.next();
				String calBasedonColumnName = "";
				String colName = "";
				AttributeType attrType = new AttributeType(attrName);
				if (!attrType.isOpen()) {
					attrType.open(context);
				}
				boolean isCustParam = isCustomerAttribute(context, attrName);
				boolean isCustomer = isVisibleCustomerAttribute(context, attrName);
				if (!attrType.isHidden() && !attrsAdded.contains(attrName)) {
					// for Attribute types not Hidden and not added previously
					if (!isCustParam || isCustomer) {
						if (isVisibleField(context, attrName)) {
							attrsAdded.add(attrName);
							String strAliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
							StringBuilder sbExpression = new StringBuilder(64);
							sbExpression.append("attribute[");
							sbExpression.append(attrName);
							sbExpression.append("].value");
							String strExpression = sbExpression.toString();

							// An alternate value expression configured for the attribute replaces
							// the default one. If the lookup fails, the default attribute
							// expression is kept.
							try {
								strExpression = EnoviaResourceBundle.getProperty(context,
										"emxFramework.Expression.AlternateValue." + strExpression);
								if (UIUtil.isNotNullAndNotEmpty(strExpression)) {
									strExpression = UIExpression.substituteValues(context, strExpression);
								}
							} catch (Exception ex) {
								// do nothing
							}

							UITableCustom.setStaticAttributeLists(context);

							if (!UITableCustom.attributeExclusionList.contains(strAliasName)
									&& !UITableCustom.IsColumnExists(context, "BusinessObject", strExpression, columnsAdded)) {
								if (!attributeExclusionList.contains(strExpression)) {
									HashMap columnMap = new HashMap();

									StringBuilder sbColumnExpression = new StringBuilder(64);
									// The select expression uses the attribute's alias when one
									// exists and the raw name otherwise, while the column name
									// always uses the raw name.
									if (strAliasName != null && !"".equals(strAliasName)) {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(strAliasName);
										sbColumnExpression.append("].value");
									} else {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(attrName);
										sbColumnExpression.append("].value");
									}
									String title = attrName;
									// Spaces become underscores in the label key, so "Part Number"
									// maps to emxFramework.Attribute.Part_Number.
									String label = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attrName, " ", "_");
									// A result that still contains "emxFramework" means the lookup
									// fell through to the key, so the raw attribute name is used
									// as the title.
									if (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label)
											.indexOf("emxFramework") > -1) {
										title = attrName;
									} else {
										title = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label);
									}

									String strMEllIdx = sbColumnExpression.toString();
									columnMap.put("name", "businessobject@" + attrName);
									columnMap.put("displayLabel", title);
									columnMap.put("label", label);
									columnMap.put("width", "default");
									columnMap.put("expression", strMEllIdx);
									columnsMap.add(columnMap);
									columnJsonArray.put(columnMap);
								}
							}
						}
					}

				}
			}
		}

		return columnJsonArray;
	}

	/**
	 * Adds a basic column for each listed name not already shown and not excluded by either
	 * exclusion list. Names must be non-empty because the first character is upper-cased.
	 */
	private MapList getBasics(Context context, List attrsRequired, HashSet columnsAdded, HashSet attributeExclusionList)
			throws Exception {
		MapList columnsMap = new MapList();
		String language = context.getSession().getLanguage();
		boolean showBasic = true;

		if (!UIUtil.isNullOrEmpty("")) {
			if ("false".equalsIgnoreCase(""))
				showBasic = false;
		}
		if (showBasic) {
			for (int i = 0; i < attrsRequired.size(); i++) {
				String attrName = (String) attrsRequired.get(i);
				if (!UITableCustom.IsColumnExists(context, "BusinessObject", attrName, columnsAdded)) {
					UITableCustom.setStaticAttributeLists(context);
					if (!attributeExclusionList.contains(attrName) && !(UITableCustom.attributeExclusionList.contains(attrName))) {
						HashMap columnMap = new HashMap();
						// "owner" or "OWNER" both become "Owner", which gives the column name
						// basic@Owner and the label key emxFramework.Basic.Owner.
						String title = attrName.substring(0, 1).toUpperCase()
								+ attrName.substring(1, attrName.length()).toLowerCase();
						FrameworkUtil.findAndReplace("emxFramework.Basic." + title, "<", "&lt;");
						String label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language),
								"emxFramework.Basic." + title);
						columnMap.put("name", "basic@" + title);
						columnMap.put("label", "emxFramework.Basic." + title);
						columnMap.put("width", "default");
						columnMap.put("expression", attrName);
						columnMap.put("displayLabel", label);
						columnsMap.add(columnMap);
					}
				}
			}
		}

		return columnsMap;
	}

	private Datacollection rows;
	private Datacollection rowData;
	private Datacollection flattenedRows;
	private ENXSBTable table;

	/**
	 * Fills column values and returns the row collection. Any failure is printed and swallowed, so
	 * callers get the rows without computed values rather than an exception.
	 */
	public Datacollection getRowData() {
		try {
			setRowData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	public void setRowData() throws Exception {

		long la = System.currentTimeMillis();
		flattenedRows = new Datacollection();
		ServiceBase.traverseObjects(rows.getDataobjects(), flattenedRows);
		Boolean isLazy = false;
		int iLazyLoad = 0;
		try {
			// A missing or negative lazyLoad becomes 0, which turns lazy loading off. A
			// non-numeric value also leaves 0 because the parse exception is swallowed.
			String strLazyload = (String) queryMap.get("lazyLoad");
			iLazyLoad = ((strLazyload != null) ? Integer.parseInt(strLazyload) : 0);
			if (iLazyLoad < 0)
				iLazyLoad = 0;

		} catch (NumberFormatException ex) {
			// Do Nothing
		}
		// Lazy only when there are more flattened rows than the lazyLoad threshold. With lazyLoad
		// 50 and 50 rows, every row is still computed.
		if (iLazyLoad != 0) {
			if (flattenedRows.getDataobjects().size() > iLazyLoad)
				isLazy = true;
		}
		// Column values are computed when lazy loading does not apply, or when fastColumns or
		// sortColumnName is present in the query, since those require values for every row. More
		// than 1000 rows go to the thread pool, and an empty row set computes nothing.
		if (!isLazy || ((queryMap.containsKey("fastColumns") || queryMap.containsKey("sortColumnName")))) {
			if (flattenedRows.getDataobjects().size() > 1000) {
				multiThreadGetRowData();
			} else {
				if (flattenedRows.getDataobjects().size() > 0) {
					new ColumnValues(context, (ArrayList) flattenedRows.getDataobjects(), rowsML, table).run();
				}
			}
		}

		// set performance log values
		Dataobject dObj = new Dataobject();
		dObj.setId("generateColumnValues");
		DataelementMapAdapter.setDataelementValue(dObj, "time", String.valueOf(System.currentTimeMillis() - la));
		performanceLogsMap.put("generateColumnValues", dObj);
		request.getSession().setAttribute("generateColumnValues", dObj);
	}

	/**
	 * Splits the flattened rows into contiguous slices and computes each slice's column values on
	 * a fixed pool of ten threads. Each task gets its own frame context named "thread" plus its
	 * index, and row objects and row maps are sliced with the same indexes so they stay aligned.
	 */
	private Datacollection multiThreadGetRowData() throws Exception {
		rowData = new Datacollection();
		ArrayList rowList = (ArrayList) flattenedRows.getDataobjects();
		int totalThreads = 10;
		int rowSize = rowList.size();
		ExecutorService threadPool = Executors.newFixedThreadPool(totalThreads);
		List resultList = new ArrayList();
		List colValObjs = new ArrayList();
		// Integer division, so any remainder lands in the last slice: 1005 rows give a slice size
		// of 100, and the tenth task takes indexes 900 to 1005, which is 105 rows.
		int partitionSize = (int) Math.floor(rowSize / totalThreads);
		// With fewer rows than threads the size would be 0, so a single task takes every row
		// instead.
		if (partitionSize == 0) {
			partitionSize = rowSize;
			totalThreads = 1;
		}
		for (int i = 0; i < totalThreads; i++) {
			int startIndx = i * partitionSize;
			int endIndx = (i + 1) * partitionSize;
			if (i == (totalThreads - 1)) {
				endIndx = rowSize;
			}
			FoundationUtil.debug("row index = " + startIndx + " : " + endIndx);
			ColumnValues columnValues = new ColumnValues(context.getFrameContext("thread" + i),
					new ArrayList<Dataobject>(rowList.subList(startIndx, endIndx)), new MapList(rowsML.subList(startIndx, endIndx)),
					table);
			colValObjs.add(columnValues);
			Future future = threadPool.submit(columnValues);
			resultList.add(future);
		}

		// Futures are awaited in submission order and results are appended in the same order, so
		// rowData keeps the original row order. A failure in any task is rethrown here by
		// future.get() and stops the merge.
		int j = 0;
		for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {
			Future future = (Future) iterator.next();
			future.get();
			ColumnValues cValues = (ColumnValues) colValObjs.get(j++);
			Datacollection dcollection = cValues.get6wRows();
			rowData.getDataobjects().addAll(dcollection.getDataobjects());

		}
		threadPool.shutdownNow();
		return rowData;
	}

	/**
	 * Copies each column data object's elements into the row map at the same index, so the column
	 * collection must hold at least as many objects as there are rows. An empty collection or a
	 * null data object leaves that row unchanged, and list values are stored as StringList.
	 */
	private List mergeLists(List rowObjects, Datacollection rotColDatacollection) {

		MapList mLrowObjects = new MapList(rowObjects);
		for (int count = 0; rowObjects != null && count < rowObjects.size(); count++) {
			Map map = (Map) rowObjects.get(count);
			if (rotColDatacollection.getDataobjects() == null || rotColDatacollection.getDataobjects().isEmpty()) {
				continue;
			}
			Dataobject dataobjectFromColumn = (Dataobject) rotColDatacollection.getDataobjects().get(count);
			if (dataobjectFromColumn == null || dataobjectFromColumn.getDataelements() == null) {
				continue;
			}
			Set entrySet = dataobjectFromColumn.getDataelements().entrySet();
			for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				Object entrysetValue = entry.getValue();
				if (entrysetValue instanceof List) {
					StringList sL = new StringList();
					sL.addAll(((List) entry.getValue()));
					map.put(entry.getKey(), sL);
				} else {
					map.put(entry.getKey(), entry.getValue());
				}
			}

		}
		return mLrowObjects;
	}

	/**
	 * Immutable pair holding the value shown to the user and the value it stands for.
	 */
	private class ENXSBReloadValue {

		private final String displayValue;
		private final String actualValue;

		public ENXSBReloadValue(String displayValue, String actualValue) {
			this.displayValue = displayValue;
			this.actualValue = actualValue;
		}

		public String getDisplayValue() {
			return displayValue;
		}

		public String getActualValue() {
			return actualValue;
		}

	}

	/**
	 * Computes column values for one slice of rows, either inline or as a pool task. Results are
	 * collected in columnValuesRowData and read back through get6wRows after the task finishes.
	 */
	private class ColumnValues implements Runnable {

		private Dataobject columnDataForCustTableDO;
		private List<Dataobject> rows;
		private MapList rowsML;
		private Context context;
		private ENXSBTable table;
		private List<ENXSBColumn> columns;
		Datacollection columnValuesRowData = new Datacollection();

		public ColumnValues(Context context, List<Dataobject> rows, MapList rowsML, ENXSBTable table) {
			this.context = context;
			this.rows = rows;
			this.rowsML = rowsML;
			this.table = table;
			this.columns = table.getColumns();
			// When the first column is a checkbox column, it is swapped with the second one so a
			// data column comes first. This needs at least two columns in that case, otherwise the
			// swap throws IndexOutOfBoundsException.
			if ("checkbox".equals(((ENXSBTableColumn) columns.get(0)).columnType)) {
				Collections.swap(columns, 0, 1);
			}
		}

		public Datacollection get6wRows() {

			return columnValuesRowData;
		}

		private MapList getBasics(Context context, List attrsRequired, HashSet columnsAdded, HashSet attributeExclusionList)
				throws Exception {
			MapList columnsMap = new MapList();
			String language = context.getSession().getLanguage();
			boolean showBasic = true;

			if (!UIUtil.isNullOrEmpty("")) {
				if ("false".equalsIgnoreCase(""))
					showBasic = false;
			}
			if (showBasic) {
				for (int i = 0; i < attrsRequired.size(); i++) {
					String attrName = (String) attrsRequired.get(i);
					if (!UITableCustom.IsColumnExists(context, "BusinessObject", attrName, columnsAdded)) {
						UITableCustom.setStaticAttributeLists(context);
						if (!attributeExclusionList.contains(attrName)
								&& !(UITableCustom.attributeExclusionList.contains(attrName))) {
							HashMap columnMap = new HashMap();
							String title = attrName.substring(0, 1).toUpperCase()
									+ attrName.substring(1, attrName.length()).toLowerCase();
							FrameworkUtil.findAndReplace("emxFramework.Basic." + title, "<", "&lt;");
							String label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
									new Locale(language), "emxFramework.Basic." + title);
							columnMap.put("name", "basic@" + title);
							columnMap.put("label", "emxFramework.Basic." + title);
							columnMap.put("width", "default");
							columnMap.put("expression", attrName);
							columnMap.put("displayLabel", label);
							columnsMap.add(columnMap);
						}
					}
				}
			}

			return columnsMap;
		}

		protected String getPropertyValue(Context context, String attributeName, String propertyName) {
			String returnValue = "";
			try {
				String mqlCmd = "print attribute $1 select $2 dump $3";
				String mqlPgmName = "property[" + propertyName + "]";
				String mqlReturn = MqlUtil.mqlCommand(context, mqlCmd,
						new String[] { attributeName, mqlPgmName, "|" });
				if (mqlReturn.indexOf("value") != -1) {
					returnValue = mqlReturn.substring(mqlReturn.indexOf("value") + 6, mqlReturn.length()).trim();
				}
			} catch (Exception ex) {
				System.out.println("Exception in getPropertyValue " + ex);
			}
			return returnValue;

		}

		private boolean isCustomerAttribute(Context context, String attributeName) {
			boolean isCustParam = false;
			String value = getPropertyValue(context, attributeName, "IPML.CustoUserAccess");
			if (UIUtil.isNotNullAndNotEmpty(value) && (value.compareTo("ReadWrite") == 0
					|| value.compareTo("ReadOnly") == 0 || value.compareTo("None") == 0)) {
				isCustParam = true;
			}
			return isCustParam;
		}

	}

}
