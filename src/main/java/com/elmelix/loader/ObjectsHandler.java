/*
 * Collects rows of TYPE, NAME, REVISION and ID into an in-memory list that starts with the header
 * row, then writes the whole list to the sheet through the base class and closes the workbook. The
 * inherited addObject does nothing, so rows arrive only through addToFunctionalList.
 */
package com.elmelix.loader;

import com.elmelix.util.PJ_ExcelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectsHandler extends PJ_ExcelUtil {

	private List<List<String>> functionalRowList = new ArrayList<List<String>>();
	
	public ObjectsHandler(String excelFilePath, String sheetName, String strSplitFile, String strSplitLines) {
		super(excelFilePath, sheetName);
		functionalRowList.add(getHeaderRow());
	}

	@Override
	public List<String> getHeaderRow() {
		List<String> headerRow = new ArrayList<String>();
		headerRow.add("TYPE");
		headerRow.add("NAME");
		headerRow.add("REVISION");
		headerRow.add("ID");

		return headerRow;
	}
	
	@Override
	public void addObject(Map<String, Object> newObject) {
	}
	
	/**
	 * Cells follow the header order; a key absent from the map gives whatever the map returns for
	 * it, such as null for a HashMap.
	 */
	public void addToFunctionalList(Map<String, String> newObject) {
		List<String> columns = new ArrayList<String>();
		
		columns.add(newObject.get("TYPE"));
		columns.add(newObject.get("NAME"));
		columns.add(newObject.get("REVISION"));
		columns.add(newObject.get("ID"));
		
		functionalRowList.add(columns);
	}

	/**
	 * Closes the workbook after writing, so this must be the last call.
	 */
	public void writeExcel() throws IOException {
		writeToExcel(functionalRowList);
		System.out.println("==>Excel wrting done successfully<==");
		close();
		System.out.println("==>Closing Excel Workbook<==");
	} 
}
