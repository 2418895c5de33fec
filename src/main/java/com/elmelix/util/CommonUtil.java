/*
 * Static helpers that turn configuration properties and mapping-sheet rows into column-index maps,
 * and that assemble the nested maps describing parent objects and their relationships.
 * getGenericColumnDefinition reads the mapping rows and sorts each row's position into
 * from-object, from-attribute, grouped to-object and level-relationship maps, using getToObjectMap
 * to share one map per target group. The addParentDetails and addChild families build row maps
 * keyed by TYPE, NAME, REVISION and similar keys, and link children under REL_MAPLIST or into a
 * list the caller supplies. The remaining helpers format generated names and elapsed times and
 * configure log4j from system properties.
 */
package com.elmelix.util;

import com.elmelix.main.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.PropertyConfigurator;

public class CommonUtil implements DL_InputConstants{
	
	/**
	 * Reads a column count and then one property per index from 0 to count-1, returning index to
	 * column key. A missing or empty count gives an empty map, and a non-numeric count makes
	 * parseInt throw NumberFormatException. Blank column entries are skipped, so the keys can have
	 * gaps: with a count of 3 and Column1 empty, the map holds only 0 and 2.
	 */
	public static Map<Integer,String> getColumnDefinition(PropertiesUtil props, String strSheetKey){
		String strSheetColumns = props.get(strSheetKey + ".FunctionalColumns.PrerequisiteDataColumns");
		System.out.println("strSheetColumns: "+strSheetColumns);
		int totalCount = 0;
		if(strSheetColumns == null || "".equals(strSheetColumns)) {
		}else {
			totalCount = Integer.parseInt(strSheetColumns);
		}
		Map<Integer,String> map = new HashMap<Integer,String>();
		String colKey = null;
		for(int iIndex=0;iIndex<totalCount;iIndex++) {
			colKey = props.get(strSheetKey + ".FunctionalColumns.Column"+iIndex);
			if(colKey == null || "".equals(colKey)) {
			}else {
				map.put(iIndex, colKey);
			}
		}
		return map;
	}
	/**
	 * Each value stored here is the zero-based position of the mapping row in inputRowsList,
	 * counted across all rows, including rows whose key matches no branch. For example, if the
	 * third row's key is FROM_NAME, "name" maps to 2. When a key or attribute name repeats, the
	 * later row overwrites the earlier one.
	 */
	public static Map<String, Object> getGenericColumnDefinition(PropertiesUtil props, String strSheetKey){
		String strExcelName = props.get(strSheetKey + ".FunctionalColumns.InputMappingExcel");
		System.out.println("strSheetColumns: "+strExcelName);
		// Rows come from the "InputMappings" sheet of the workbook named by the property, located
		// under the input folder of App.ROOT_DIR.
		List<List<String>> inputRowsList = PJ_ExcelUtil.getAllExcelRows(App.ROOT_DIR + File.separator + "input" + File.separator + strExcelName, "InputMappings", 1);
		Map<String,Integer> mapFromObjectColumns = new HashMap<String,Integer>();
		Map<String,Integer> mapFromAttrColumns = new HashMap<String,Integer>();
		Map<String,Map<String,Object>> mapToObject = new HashMap<String,Map<String,Object>>();
		Map<String,Object> mapLevelRel = new HashMap<String,Object>();
		int iIndex = 0;
		// Mapping row layout: column 2 is the mapping key, column 3 the attribute name, column 5 the target group
		String columnKey = null;
		Map<String,Object> toObject = null;
		Map<String,Integer> toAttrObject = null;
		Map<String,Object> levelAttrObject = null;
		for(List<String> row:inputRowsList) {
			columnKey = row.get(2);
			if("LEVEL_ID".equals(columnKey)) {
				mapFromObjectColumns.put("TESTCASEID",iIndex);
			}else if("FROM_TYPE".equals(columnKey)) {
				mapFromObjectColumns.put("type",iIndex);
			}else if("FROM_NAME".equals(columnKey)) {
				mapFromObjectColumns.put("name",iIndex);
			}else if("FROM_REVISION".equals(columnKey)) {
				mapFromObjectColumns.put("revision",iIndex);
			}else if("FROM_POLICY".equals(columnKey)) {
				mapFromObjectColumns.put("policy",iIndex);
			}else if("FROM_STATE".equals(columnKey)) {
				mapFromObjectColumns.put("state",iIndex);
			}else if("FROM_ATTR".equals(columnKey)) {
				mapFromAttrColumns.put(row.get(3),iIndex);
			}else if("TO_RELATIONSHIP".equals(columnKey)) {
				// Rows that share the same column 5 value fill the same per-group map, so a
				// group's TO_TYPE, TO_NAME and other entries end up together under one key of
				// mapToObject.
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("TO_RELATIONSHIP",iIndex);
			}else if("TO_TYPE".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("TO_TYPE",iIndex);
			}else if("TO_NAME".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("TO_NAME",iIndex);
			}else if("TO_REVISION".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("TO_REVISION",iIndex);
			}else if("TO_POLICY".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("TO_POLICY",iIndex);
			}else if("TO_STATE".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("TO_STATE",iIndex);
			}else if("TO_ATTR".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				// Attribute positions for a group are nested under ATTR_MAP and keyed by the
				// column 3 attribute name; that nested map is created the first time the group
				// sees a TO_ATTR row.
				toAttrObject = (Map<String, Integer>) toObject.get("ATTR_MAP");
				if(toAttrObject==null) {
					toAttrObject = new HashMap<String,Integer>();
					toObject.put("ATTR_MAP",toAttrObject);
				}
				toAttrObject.put(row.get(3), iIndex);
			}else if("REL_ATTR".equals(columnKey)) {
				toObject = getToObjectMap(mapToObject,row.get(5));
				toObject.put("REL_ATTR",iIndex);
			}
			else if("LEVEL_REL_ATTR".equals(columnKey)) {
				levelAttrObject = (Map<String, Object>) mapLevelRel.get("ATTR_MAP");
				if(levelAttrObject==null) {
					levelAttrObject = new HashMap<String,Object>();
					mapLevelRel.put("ATTR_MAP",levelAttrObject);
				}
				levelAttrObject.put(row.get(3), iIndex);
			}
			else if("LEVEL_REL".equals(columnKey)) {
				mapLevelRel.put("LEVEL_REL",iIndex);
			}
			iIndex++;
		}
		
		// The caller reads the result through these four fixed keys; TO_OBJECT_COLUMNS holds group
		// name to group map, not group name to index.
		Map<String, Object> mainMap = new HashMap<String, Object>();
		mainMap.put("FROM_OBJECT_COLUMNS", mapFromObjectColumns);
		mainMap.put("FROM_ATTR_COLUMNS", mapFromAttrColumns);
		mainMap.put("TO_OBJECT_COLUMNS", mapToObject);
		mainMap.put("LEVEL_OBJECT_COLUMNS", mapLevelRel);
		return mainMap;
	}
	/**
	 * Builds two maps from the mapping sheet, both keyed by column 2: one to the column 1 value
	 * and one to the column 4 value. When a key repeats, the last row's values win.
	 */
	public static Map<String, Object> getGenericColumnDefinitionObject(PropertiesUtil props, String strSheetKey,List<HashMap<String, String>> rowList){
		String strExcelName = props.get(strSheetKey + ".FunctionalColumns.InputMappingExcel");
		System.out.println("strSheetColumns: "+strExcelName);
		List<List<String>> inputRowsList = PJ_ExcelUtil.getAllExcelRows(App.ROOT_DIR + File.separator + "input" + File.separator + strExcelName, "InputMappings", 1);
		Map<String,Object> mapObjectColumns = new HashMap<String,Object>();
		Map<String,Object> defaultMap = new HashMap<String,Object>();
		for(List<String> row:inputRowsList) {
			mapObjectColumns.put(row.get(2),row.get(1));
			defaultMap.put(row.get(2),row.get(4));
		}
		
		Map<String, Object> mainMap = new HashMap<String, Object>();
		mainMap.put("FROM_OBJECT_COLUMNS", mapObjectColumns);
		mainMap.put("TO_OBJECT_COLUMNS", defaultMap);
		System.out.println("\n\n Map "+mainMap);
		return mainMap;
	}
	/**
	 * Get-or-create: returns the group's existing map, or registers a new empty one so that later
	 * rows for the same group add to it.
	 */
	private static Map<String, Object> getToObjectMap(Map<String, Map<String, Object>> mapToObject, String key) {
		Map<String, Object> toObject = mapToObject.get(key);
		if(toObject==null) {
			toObject = new HashMap<String, Object>();
			mapToObject.put(key, toObject);
		}
		return toObject;
	}
	public static String getProductName(PropertiesUtil props	,String prefix	,String abcClass	,String abcType	,
								int sequence	,String sequenceType, String Suffix	) {
		// sequenceType is spliced in as the zero-padded width, so "5" with sequence 42 gives
		// "00042". A non-numeric width makes String.format throw.
		String strSequence = String.format("%0"+sequenceType+"d", sequence);
		
		// The placeholders are replaced in this order. A value inserted by an earlier replace that
		// contains a later placeholder word, such as a prefix containing "SEQUENCE", is replaced
		// again by the later step.
		String format = props.get("DYNAMIC_NAME.Format");
		format = format.replace("pre", prefix);
		format = format.replace("ABC_Class", abcClass);
		format = format.replace("ABC_TYPE", abcType);
		format = format.replace("SEQUENCE", strSequence);
		format = format.replace("suff", Suffix);

		return format;
	}


	/**
	 * Appends the relationship map straight into the list the caller supplies, whereas addChild
	 * keeps its list inside the parent map.
	 */
	public static void addChildDetails(List<Map<String, Object>> relMapList, String direction, String RelatinoshipName,
			String toType, String To_Name, String to_revision, String to_policy, String to_State, Map<String,String> attrMap) {

		Map<String, Object> relDetails2 = new HashMap<String,Object>();
		relDetails2.put("DIRECTION", direction);
		relDetails2.put("REL_ACTUAL", RelatinoshipName);
		relDetails2.put("TO_TYPE", toType); 
		relDetails2.put("TO_NAME", To_Name);
		relDetails2.put("TO_REVISION", to_revision);
		relDetails2.put("TO_POLICY", to_policy);
		relDetails2.put("TO_STATE", to_State);
		relDetails2.put("ATTR_MAP", attrMap);
		relMapList.add(relDetails2);	
		
	}
	public static void addChild(Map<String, Object> currentObject, String direction, String RelatinoshipName,
			String toType, String To_Name, String to_revision, String to_policy, String to_State, Map<String,String> attrMap) {

		Map<String, Object> relDetails2 = new HashMap<String,Object>();
		relDetails2.put("DIRECTION", direction);
		relDetails2.put("REL_ACTUAL", RelatinoshipName);
		relDetails2.put("TO_TYPE", toType); 
		relDetails2.put("TO_NAME", To_Name);
		relDetails2.put("TO_REVISION", to_revision);
		relDetails2.put("TO_POLICY", to_policy);
		relDetails2.put("TO_STATE", to_State);
		relDetails2.put("ATTR_MAP", attrMap);
		// The list is created on the first child, and putting it back on every call keeps the
		// stored entry pointing at the same list that later calls extend.
		List<Map<String, Object>> relMapList = (List<Map<String, Object>>) currentObject.get("REL_MAPLIST");
		if(relMapList==null) {
			relMapList = new ArrayList<Map<String, Object>>();
		}
		relMapList.add(relDetails2);
		currentObject.put("REL_MAPLIST", relMapList);
	}
	/**
	 * Copies the child's TYPE, NAME, REVISION, POLICY and STATE keys into the TO_ fields, so the
	 * child map must already be filled by addParentDetails for these values to be non-null.
	 */
	public static void addChild(Map<String, Object> parentObject, Map<String, Object> childObject, String direction,
			String RelatinoshipName,Map<String,String> relAttrMap) {
		Map<String, Object> relDetails2 = new HashMap<String,Object>();
		relDetails2.put("DIRECTION", direction);
		relDetails2.put("REL_ACTUAL", RelatinoshipName);
		relDetails2.put("TO_TYPE", childObject.get("TYPE")); 
		relDetails2.put("TO_NAME", childObject.get("NAME"));
		relDetails2.put("TO_REVISION", childObject.get("REVISION"));
		relDetails2.put("TO_POLICY", childObject.get("POLICY"));
		relDetails2.put("TO_STATE", childObject.get("STATE"));
		relDetails2.put("ATTR_MAP", relAttrMap);
		List<Map<String, Object>> relMapList = (List<Map<String, Object>>) parentObject.get("REL_MAPLIST");
		if(relMapList==null) {
			relMapList = new ArrayList<Map<String, Object>>();
		}
		relMapList.add(relDetails2);
		parentObject.put("REL_MAPLIST", relMapList);
	}
	public static Map<String, Object> addParentDetails(String testCaseId, String type, String name, String revision,
			String policy, String state, Map<String,String> attrMap) {
		Map<String, Object> newRow = new HashMap<String,Object>();
		return addParentDetails(newRow, testCaseId, type, name, revision,
				policy, state, attrMap);
	}
	/**
	 * Fills the caller's map in place and returns that same instance, so the fields can be written
	 * onto an existing row.
	 */
	public static Map<String, Object> addParentDetails(Map<String, Object> newRow, String testCaseId, String type, String name, String revision,
			String policy, String state, Map<String,String> attrMap) {
		
		newRow.put("TESTCASEID", testCaseId);
		newRow.put("TYPE", type);
		newRow.put("NAME", name);
		newRow.put("REVISION", revision);
		newRow.put("POLICY", policy);
		newRow.put("STATE", state);
		newRow.put("ATTR_MAP", attrMap);
		return newRow;
	}
	/**
	 * Splits the milliseconds into days, hours, minutes and seconds by subtracting each larger
	 * unit in turn. For 90061000 it returns "1 days 1 hours 1 minutes 1 seconds.". Zero units are
	 * omitted except seconds, so 500 gives "0 seconds."; leftover milliseconds are dropped.
	 */
	public static String friendlyTimeDiff(long diff) {
		long days = TimeUnit.MILLISECONDS.toDays(diff);
		long diffDays = diff - TimeUnit.DAYS.toMillis(days);
		
		long hours = TimeUnit.MILLISECONDS.toHours(diffDays);
		long diffHours = diffDays - TimeUnit.HOURS.toMillis(hours);
	
		long minutes = TimeUnit.MILLISECONDS.toMinutes(diffHours);
		long diffMinutes = diffHours - TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(diffMinutes);
		
		String strReport = "";
		strReport += days > 0 ? days+" days ": "";
		strReport += hours > 0 ? hours+" hours ": "";
		strReport += minutes > 0 ? minutes+" minutes ": "";
		strReport += seconds+" seconds.";
		return strReport;
	}
	
	/**
	 * The system properties must be set before PropertyConfigurator.configure, because log4j
	 * substitutes ${...} references in the properties file from system properties when it reads
	 * the file. The file path is relative to the working directory.
	 */
	public static void initLog4jProperties(String logFolderName) {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		System.setProperty("log4j.filename", logFolderName );
		System.setProperty("log4j.day", Integer.toString(cal.get(Calendar.DATE)));
		// Calendar.MONTH is zero-based, so January is stored as "0".
		System.setProperty("log4j.months", Integer.toString(cal.get(Calendar.MONTH)));
		System.setProperty("log4j.year", Integer.toString(cal.get(Calendar.YEAR)));
		System.setProperty("log4j.hours", Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
		System.setProperty("log4j.minutes", Integer.toString(cal.get(Calendar.MINUTE)));
		System.setProperty("log4j.seconds", Integer.toString(cal.get(Calendar.SECOND)));
		PropertyConfigurator.configure("." + File.separator + "conf" + File.separator + "log4j.properties");
	}
	public static void initLog4jProperties(String logFolderName, String strMode, String strType, String strInstance) {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		System.setProperty("log4j.filename", logFolderName );
		System.setProperty("log4j.day", Integer.toString(cal.get(Calendar.DATE)));
		System.setProperty("log4j.months", Integer.toString(cal.get(Calendar.MONTH)));
		System.setProperty("log4j.year", Integer.toString(cal.get(Calendar.YEAR)));
		System.setProperty("log4j.hours", Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
		System.setProperty("log4j.minutes", Integer.toString(cal.get(Calendar.MINUTE)));
		System.setProperty("log4j.seconds", Integer.toString(cal.get(Calendar.SECOND)));
		
		// Each non-empty part is added with a leading underscore, in the order mode, type,
		// instance. For example, "Loader", null and "2" give "_Loader_2", and all-empty inputs
		// give "".
		String modeName= "";
		if(strMode!=null && !"".equals(strMode) ) {
			modeName+="_"+strMode;
		}
		if(strType!=null && !"".equals(strType) ) {
			modeName+="_"+strType;
		}
		if(strInstance!=null && !"".equals(strInstance) ) {
			modeName+="_"+strInstance;
		}
		System.setProperty("log4j.mode", modeName);
		PropertyConfigurator.configure("." + File.separator + "conf" + File.separator + "log4j.properties");
	}

	/**
	 * Creates identity-only rows with type, name and revision, without the test case, policy,
	 * state or attribute keys that the longer addParentDetails writes.
	 */
	public static Map<String, Object> addParentDetailsERI(String type, String name, String revision) {
		Map<String, Object> newRow = new HashMap<String,Object>();
		return addParentDetails(newRow, type, name, revision);
	}
	public static Map<String, Object> addParentDetails(Map<String, Object> newRow, String type, String name, String revision) {
		
		newRow.put("TYPE", type);
		newRow.put("NAME", name);
		newRow.put("REVISION", revision);
		return newRow;
	}
	public static void addChildDetailsERI(List<Map<String, Object>> relMapList, String direction, String RelatinoshipName,
			String toType, String To_Name, String to_revision, Map<String, String> attrMap) {
		
		Map<String, Object> relDetails2 = new HashMap<String,Object>();
		relDetails2.put("DIRECTION", direction);
		relDetails2.put("REL_ACTUAL", RelatinoshipName);
		relDetails2.put("TO_TYPE", toType); 
		relDetails2.put("TO_NAME", To_Name);
		relDetails2.put("TO_REVISION", to_revision);
		relDetails2.put("ATTR_MAP", attrMap);
		// Unlike addChildDetails, this entry has no TO_POLICY or TO_STATE and always carries
		// SKIP_ADD_DELETE set to "yes".
		relDetails2.put("SKIP_ADD_DELETE", "yes");
		relMapList.add(relDetails2);	
		
	}

}
