/*
 * Builds two parallel JSON arrays for a next-generation search table: the index keys of the
 * columns to show, and their localized labels. The constructor fills basicColumns first, because
 * setColumns maps standard column names through it. Each column of the request's table that the
 * user may access is added, either through that map or through its indexed field's sixw key. Any
 * names in the tableInclusionList request value follow. Every key added is paired with one label,
 * so the two arrays line up by index.
 */
package com.calnera.enovia.bps.search;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.index.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SearchNextGenTableConfig {
	private JsonArrayBuilder columns = Json.createArrayBuilder();
	private JsonArrayBuilder columnsDispVals = Json.createArrayBuilder();
	private HashMap<String, String> basicColumns = new HashMap<String, String>();
	protected final static String LANG_RESOURCE_FILE = "emxFrameworkStringResource";
	protected final static String FTS_RES_KEY_PREFIX = "emxFramework.FullTextSearch.";

	public SearchNextGenTableConfig(Context context, Map requestMap) throws MatrixException {
		setBasicColumns();
		setColumns(context, requestMap);
	}

	/**
	 * Keys are upper-case column names, and several names share one index key. e.g. ORIGINATED,
	 * CREATEDDATE, CREATIONDATE and DATE all give ds6w:created.
	 */
	private void setBasicColumns() {
		basicColumns.put("OWNER", "ds6w:responsible");
		basicColumns.put("POLICY", "ds6w:policy");
		basicColumns.put("REVISION", "ds6wg:revision");
		basicColumns.put("CURRENT", "ds6w:status");
		basicColumns.put("ORIGINATED", "ds6w:created");
		basicColumns.put("MODIFIED", "ds6w:modified");
		basicColumns.put("RESERVEDBY", "ds6w:reservedBy");
		basicColumns.put("TYPE", "ds6w:type");
		basicColumns.put("NAME", "ds6w:identifier");
		basicColumns.put("CREATEDDATE", "ds6w:created");
		basicColumns.put("CREATIONDATE", "ds6w:created");
		basicColumns.put("MODIFIEDDATE", "ds6w:modified");
		basicColumns.put("CREATOR", "ds6w:responsible");
		basicColumns.put("DATE", "ds6w:created");
	}

	@SuppressWarnings("unchecked")
	private void setColumns(Context context, Map requestMap) throws MatrixException {
		// requestMap must hold the table name under "table". The cached table definition supplies
		// the columns, which are walked in the order it lists them.
		String table = (String) requestMap.get("table");
		HashMap userChoices = UICache.getTable(context, table);
		MapList allColumns = (MapList) userChoices.get("columns");
		HashMap<String, String> allColumnSettings;
		String columnLabel;
		String columnDispVal = "";
		String columnName;
		Config instance = Config.getInstance(context);
		for (Iterator iterator = allColumns.iterator(); iterator.hasNext();) {
			HashMap colMap = (HashMap) iterator.next();
			allColumnSettings = (HashMap<String, String>) colMap.get("settings");
			// Each column's settings are checked against the current person object and the request
			// map.
			boolean bvAccessFlag = UINavigatorUtil.checkAccessForSettings(context, PersonUtil.getPersonObject(context),
					(HashMap<?, ?>) requestMap, (HashMap<?, ?>) allColumnSettings);
			if (bvAccessFlag == true) {
				columnLabel = (String) colMap.get("label");
				columnName = (String) colMap.get("name");
				// The lookup upper-cases the name, so a column named Owner maps to
				// ds6w:responsible. Two table columns that map to the same key each add an entry.
				if (basicColumns.containsKey(columnName.toUpperCase())) {
					columns.add(basicColumns.get(columnName.toUpperCase()));
					String registeredSuite = (UIComponent.getSetting(colMap, "Registered Suite"));
					// The label key is resolved in the column's Registered Suite resource file for
					// the session locale.
					columnDispVal = EnoviaResourceBundle.getProperty(context,
							UINavigatorUtil.getStringResourceFileId(context, registeredSuite),
							context.getSession().getLocale(), columnLabel);
					columnsDispVals.add(columnDispVal);
				} else {
					// Other columns use their raw name as the index field. Only sixw counts here,
					// so a field with only sixwg, or no index entry, adds neither a key nor a
					// label.
					Config.Field tempField = instance.indexedBOField(columnName);
					if (tempField != null) {
						if (tempField.attributes.get("sixw") != null) {
							columns.add(String.valueOf(tempField.attributes.get("sixw")));
							String registeredSuite = (UIComponent.getSetting(colMap, "Registered Suite"));
							columnDispVal = EnoviaResourceBundle.getProperty(context,
									UINavigatorUtil.getStringResourceFileId(context, registeredSuite),
									context.getSession().getLocale(), columnLabel);
							columnsDispVals.add(columnDispVal);
						}
					}
				}
			}
		}
		String inclusionList = (String) requestMap.get("tableInclusionList");
		if (UIUtil.isNotNullAndNotEmpty(inclusionList)) {
			// Inclusion names are not checked against the table's columns, so one already shown is
			// added again. Their labels come from the framework file under
			// emxFramework.FullTextSearch plus the name.
			String inclusionListArray[] = inclusionList.split(",");
			for (String value : inclusionListArray) {
				Config.Field tempField = instance.indexedBOField(value);
				if (tempField != null) {
					if (tempField.attributes.get("sixw") != null) {
						columns.add(String.valueOf(tempField.attributes.get("sixw")));
						String columnLbl = FTS_RES_KEY_PREFIX + value;
						columnDispVal = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,
								context.getSession().getLocale(), columnLbl);
						columnsDispVals.add(columnDispVal);
					}
				}
			}

		}
	}

	public JsonArray getCoulmns() {
		return columns.build();
	}

	public JsonArray getCoulmnsDispVals() {
		return columnsDispVals.build();
	}
}
