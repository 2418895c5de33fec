/*
 * Flattens nested object maps into rows of a spreadsheet table and writes them out through the
 * inherited writeToExcel. The constructor seeds the row list with the header row. Each addObject
 * call then appends one row for the object's own details and one row per object attribute. For
 * each relationship map it also appends one row for the related object, followed by one row per
 * relationship attribute. Every row is built by overlaying a small key map on a blank template and
 * reading it out in the header's fixed column order, so writeExcel writes whatever the list holds
 * at the time it is called.
 */
package com.elmelix.input;

import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_ExcelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class helps to generate Functional Excel
 * */
public class FunctionalExcel extends PJ_ExcelUtil implements DL_InputConstants {
	/**
	 * Attribute to hold the List of rows
	 * */
	private List<List<String>> functionalRowList;

	/**
	 * Constructor
	 * */
	public FunctionalExcel(String excelFilePath, String sheetName, String strSplitFile, String strSplitLines) {
		super(excelFilePath, sheetName);
		// Only the exact strings "True" or "Yes" turn splitting on. Any other value, including
		// null, leaves it off, and the split line count is then not parsed.
		bSplitFile = "True".equals(strSplitFile) || "Yes".equals(strSplitFile);
		if (bSplitFile)
			iSplitLine = Integer.parseInt(strSplitLines);
		functionalRowList = new ArrayList<List<String>>();
		// The header goes in first so it is row 0 of the written sheet; every later row keeps the
		// same 25-column order.
		functionalRowList.add(getHeaderRow());
	}

	/**
	 * Helper method to get the header row
	 * */
	@Override
	public List<String> getHeaderRow() {
		// The 25 labels, including a second TYPE to STATE block for the related object, line up
		// one to one with the columns read in addToFunctionalList.
		List<String> headerRow = new ArrayList<String>();
		headerRow.add("Domain");
		headerRow.add("TEST CASE ID");
		headerRow.add("TYPE");
		headerRow.add("NAME");
		headerRow.add("REVISION");
		headerRow.add("POLICY");
		headerRow.add("STATE");
		headerRow.add("ENOVIA Attribute Actual Name");
		headerRow.add("Attribute Display Name (Reqd. only if ENOVIA Attribute Actual Name is not known)");
		headerRow.add("Attribute Value");
		headerRow.add("Direction of Object in columns");
		headerRow.add("ENOVIA Relationship Actual Name");
		headerRow.add("Functional Relation");
		headerRow.add("TYPE");
		headerRow.add("NAME");
		headerRow.add("REVISION");
		headerRow.add("POLICY");
		headerRow.add("STATE");
		headerRow.add("ENOVIA Rel Attribute Actual Name");
		headerRow.add("Rel Attribute Display Name (Reqd. only if ENOVIA Rel Attribute Actual Name is not known)");
		headerRow.add("Relationship Attribute Value");
		headerRow.add("Level");
		headerRow.add("Autogenerate");
		headerRow.add("Organization");
		headerRow.add("SKIP_ADD_DELETE");
		return headerRow;
	}

	/**
	 * Method helps to add object to functional excel
	 * */
	@Override
	@SuppressWarnings("unchecked")
	public void addObject(Map<String, Object> newObject) {
		// Order matters: attribute rows sit directly under the row they belong to. For example,
		// one object with two attributes and one relationship with one attribute yields 1 + 2 + 1
		// + 1 = 5 rows.
		addParentDetials(newObject);
		addAttributes((Map<String, String>) newObject.get("ATTR_MAP"), "parent");
		List<Map<String, Object>> relMapList = ((List<Map<String, Object>>) newObject.get("REL_MAPLIST"));
		// A null or empty relationship list adds no child rows.
		if (relMapList != null && relMapList.size() > 0) {
			for (Map<String, Object> relMap : relMapList) {
				addChildDetials(relMap);
				addAttributes((Map<String, String>) relMap.get("ATTR_MAP"), "child");
			}
		}
		// Empties the caller's map once its rows are added.
		newObject.clear();
	}

	/**
	 * Helper to add Parent object details to functional excel
	 * */
	private void addParentDetials(Map<String, Object> newObject) {
		// A key absent from newObject is copied as null, which then replaces that column's blank
		// in addToFunctionalList. Attribute and relationship columns are not set here and stay
		// blank on this row.
		Map<String, String> parentObject = new HashMap<String, String>();
		parentObject.put("DOMAIN", (String) newObject.get("DOMAIN"));
		parentObject.put("TESTCASEID", (String) newObject.get("TESTCASEID"));
		parentObject.put("TYPE", (String) newObject.get("TYPE"));
		parentObject.put("NAME", (String) newObject.get("NAME"));
		parentObject.put("REVISION", (String) newObject.get("REVISION"));
		parentObject.put("POLICY", (String) newObject.get("POLICY"));
		parentObject.put("STATE", (String) newObject.get("STATE"));
		parentObject.put("LEVEL", (String) newObject.get("LEVEL"));
		parentObject.put("SKIP_ADD_DELETE", (String) newObject.get("SKIP_ADD_DELETE"));
		parentObject.put("AUTOGENERATE", (String) newObject.get("AUTOGENERATE"));
		addToFunctionalList(parentObject);
	}

	/**
	 * Helper to add Attributes details to functional excel
	 * */
	private void addAttributes(Map<String, String> attrMap, String mode) {
		// A null or empty map adds no rows. Each entry, in the map's iteration order, becomes a
		// row of its own holding only a name and a value. For example, {Weight=5} in parent mode
		// gives one row with ATTR_ACTUAL=Weight and ATTR_VALUE=5.
		if (attrMap != null && attrMap.size() > 0) {
			String keyName = "ATTR_ACTUAL";
			String keyValue = "ATTR_VALUE";
			// Any mode other than "child" writes to the object attribute columns.
			if ("child".equals(mode)) {
				keyName = "REL_ATTR_ACTUAL";
				keyValue = "REL_ATTR_VAL";
			}
			Map<String, String> newObject;
			for (Map.Entry<String, String> attrEntry : attrMap.entrySet()) {
				newObject = new HashMap<String, String>();
				newObject.put(keyName, attrEntry.getKey());
				newObject.put(keyValue, attrEntry.getValue());
				addToFunctionalList(newObject);
			}
		}
	}

	/**
	 * Helper to add child details to functional List
	 * */
	private void addChildDetials(Map<String, Object> newObject) {
		// Only relationship and TO_* target keys are set here, so the parent columns stay blank on
		// this row.
		Map<String, String> childObject = new HashMap<String, String>();
		childObject.put("DIRECTION", (String) newObject.get("DIRECTION"));
		childObject.put("REL_ACTUAL", (String) newObject.get("REL_ACTUAL"));
		childObject.put("TO_TYPE", (String) newObject.get("TO_TYPE"));
		childObject.put("TO_NAME", (String) newObject.get("TO_NAME"));
		childObject.put("TO_REVISION", (String) newObject.get("TO_REVISION"));
		childObject.put("TO_POLICY", (String) newObject.get("TO_POLICY"));
		childObject.put("TO_STATE", (String) newObject.get("TO_STATE"));
		childObject.put("SKIP_ADD_DELETE", (String) newObject.get("SKIP_ADD_DELETE"));
		addToFunctionalList(childObject);
	}

	/**
	 * Method to add new row to functional List
	 * */
	private void addToFunctionalList(Map<String, String> newObject) {
		// Starting from the blank template means template keys that newObject does not supply read
		// back as empty strings rather than null.
		Map<String, String> newRow = getNewRow();
		for (Map.Entry<String, String> entry : newObject.entrySet()) {
			newRow.put(entry.getKey(), entry.getValue());
		}
		// This column order is the contract with getHeaderRow; adding or moving a column needs the
		// same change in both.
		List<String> columns = new ArrayList<String>();
		columns.add(newRow.get("DOMAIN"));
		columns.add(newRow.get("TESTCASEID"));
		columns.add(newRow.get("TYPE"));
		columns.add(newRow.get("NAME"));
		columns.add(newRow.get("REVISION"));
		columns.add(newRow.get("POLICY"));
		columns.add(newRow.get("STATE"));
		columns.add(newRow.get("ATTR_ACTUAL"));
		columns.add(newRow.get("ATTR_DISP"));
		columns.add(newRow.get("ATTR_VALUE"));
		columns.add(newRow.get("DIRECTION"));
		columns.add(newRow.get("REL_ACTUAL"));
		columns.add(newRow.get("FUNC_REL"));
		columns.add(newRow.get("TO_TYPE"));
		columns.add(newRow.get("TO_NAME"));
		columns.add(newRow.get("TO_REVISION"));
		columns.add(newRow.get("TO_POLICY"));
		columns.add(newRow.get("TO_STATE"));
		columns.add(newRow.get("REL_ATTR_ACTUAL"));
		columns.add(newRow.get("REL_ATTR_DISP"));
		columns.add(newRow.get("REL_ATTR_VAL"));
		columns.add(newRow.get("LEVEL"));
		columns.add(newRow.get("AUTOGENERATE"));
		columns.add(newRow.get("organization"));
		columns.add(newRow.get("SKIP_ADD_DELETE"));
		functionalRowList.add(columns);
		// Both maps are emptied after use; every caller passes a map built just for this one row.
		newRow.clear();
		newObject.clear();
	}

	/**
	 * Method to get a empty row
	 * */
	private Map<String, String> getNewRow() {
		// A fresh map on each call, so no row shares values with another.
		Map<String, String> newMap = new HashMap<String, String>();
		newMap.put("DOMAIN", "");
		newMap.put("TESTCASEID", "");
		newMap.put("TYPE", "");
		newMap.put("NAME", "");
		newMap.put("REVISION", "");
		newMap.put("POLICY", "");
		newMap.put("STATE", "");
		newMap.put("ATTR_ACTUAL", "");
		newMap.put("ATTR_DISP", "");
		newMap.put("ATTR_VALUE", "");
		newMap.put("DIRECTION", "");
		newMap.put("REL_ACTUAL", "");
		newMap.put("FUNC_REL", "");
		newMap.put("TO_TYPE", "");
		newMap.put("TO_NAME", "");
		newMap.put("TO_REVISION", "");
		newMap.put("TO_POLICY", "");
		newMap.put("TO_STATE", "");
		newMap.put("REL_ATTR_ACTUAL", "");
		newMap.put("REL _ATTR_DISP", "");
		newMap.put("REL_ATTR_VAL", "");
		newMap.put("LEVEL", "");
		newMap.put("AUTOGENERATE", "");
		newMap.put("ORGANIZATION", "");
		newMap.put("SKIP_ADD_DELETE", "");
		return newMap;
	}

	/**
	 * Method to write List to functional excel
	 * */
	public void writeExcel() throws IOException {
		// Writes the header and every row added so far, in insertion order.
		writeToExcel(functionalRowList);
	}

}
