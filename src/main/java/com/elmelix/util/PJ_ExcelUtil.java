/*
 * Reads .xlsx workbooks with Apache POI into lists and maps of trimmed strings, and writes string
 * rows to a new single-sheet workbook that can roll over into numbered files. A subclass supplies
 * the header row and the per-record handling. The constructor recreates the output file and builds
 * the workbook in memory, writeToExcel fills the sheet, and close must be called to write it to
 * disk. Every reader converts cells through getCellValue, which formats date cells with the shared
 * static DATE_FORMAT that each reader sets first. On an exception the readers log or print it and
 * return what they had collected.
 */
package com.elmelix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class PJ_ExcelUtil {
	String ExcelToWrite;					// Output Excel
	String ExcelPath;
	String ExcelName;
	String ExcelSheetName;
	XSSFWorkbook workbook ;
	XSSFSheet sheet;
	
	/**
	 * Suffix of the file currently being written; createNewExcel renames the current file to this
	 * number and then moves on to the next one.
	 */
	int iFileNameCounter = 1;
	protected boolean bSplitFile = false;
	/**
	 * When bSplitFile is true, a new file starts every iSplitLine input rows, so 25000 rows at
	 * 10000 give three files.
	 */
	protected int iSplitLine = 10000;

	private static Logger logger = Logger.getLogger(PJ_ExcelUtil.class);
	
	/* List of columns on Excel Header */
	public abstract List<String> getHeaderRow () ;
	
	/*  Writing object to excel */
	public abstract void addObject(Map<String, Object> mRecord);

	
	public PJ_ExcelUtil () {
	}
	
	/** Create Templates */
	public PJ_ExcelUtil(String strExcelFilePath, String strSheetName) {
		// Any existing file at the path is deleted and replaced by an empty one; the workbook
		// exists only in memory until close writes it. If something fails here, the exception is
		// only printed and the fields may stay null.
		try {
			logger.info("Output Functional Excel path: " + strExcelFilePath);
			this.ExcelSheetName = strSheetName;
			File outputFile = new File(strExcelFilePath);
			if(outputFile.exists()) {
				outputFile.delete();
			}
			outputFile.createNewFile();
			this.ExcelName = outputFile.getName();
			this.ExcelPath = outputFile.getParent();
			this.ExcelToWrite = outputFile.getAbsolutePath();
			workbook = new XSSFWorkbook();
			sheet = workbook.createSheet(strSheetName);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the package directly from the file and returns the sheet names in sheet order; after a
	 * failure it returns whatever names were added before it.
	 */
	public static List<String> getAllSheetName (String strExcelFilePath) {
		logger.info("Getting Sheets of Excel: " + strExcelFilePath);
		List<String> sheetNameList = new ArrayList<String>();
		try {
			File file = new File(strExcelFilePath);
			final OPCPackage opcPackage = OPCPackage.open(file);
			final XSSFWorkbook workbook = new XSSFWorkbook(opcPackage);
			int iCount = workbook.getNumberOfSheets();
			for (int iIndex=0; iIndex<iCount; iIndex++) {
				sheetNameList.add(workbook.getSheetName(iIndex));
			}
		} catch(Exception e) {
			logger.error("Exception in reading Sheet Names" + e);
		}
				logger.info("Sheets: " + sheetNameList);
		return sheetNameList;
	}
	
	/**
	 * Shared pattern for date cells in getCellValue; it stays empty until one of the readers below
	 * assigns it.
	 */
	public static String DATE_FORMAT = "";
	
	/**
	 * Saves the current workbook, renames its file to <name>_<counter>.xlsx, then increments the
	 * counter and makes <name>_<counter>.xlsx the new target, with a fresh sheet of the same name.
	 * With out.xlsx and counter 1, out.xlsx becomes out_1.xlsx and out_2.xlsx is created; on the
	 * next call out_2.xlsx keeps its name and out_3.xlsx follows, because ExcelName still holds
	 * the original base name.
	 */
	public void createNewExcel() throws IOException {
		close();
		String ExcelNameNoExt = FilenameUtils.removeExtension(ExcelName);
		
		/* Rename the Output XLS */
		File file = new File(ExcelToWrite);
		file.renameTo(new File(ExcelPath + File.separator + ExcelNameNoExt
				+ "_" + iFileNameCounter + ".xlsx"));
		File outputFile = new File(ExcelPath + File.separator + ExcelNameNoExt
				+ "_" + (++iFileNameCounter) + ".xlsx");

		/* Create the output XLS */
		if(!outputFile.exists()) {
			outputFile.createNewFile();
		}
		ExcelToWrite = outputFile.getAbsolutePath();
		workbook = new XSSFWorkbook();
		sheet = workbook.createSheet(ExcelSheetName);
	}
	/**
	 * Rows go to physical rows from 0 in list order, so the first file gets a header only if
	 * rowList starts with one. The last file is not saved here; the caller must call close.
	 */
	public void writeToExcel(List<List<String>> rowList) throws IOException {
		int iPhysicalRowIndex = 0;
		int iTotal = rowList.size();
		System.out.println("\n\n Writing FS - total Rows:" + iTotal);
		
		for (int iRowIndex=0; iRowIndex<iTotal; iRowIndex++) {
			System.out.print(String.valueOf(iRowIndex+1) + " ");
			// The split happens at input indexes 10000, 20000 and so on, never at 0. Each new file
			// gets getHeaderRow at row 0 and its data from row 1, so with 25000 rows the second
			// file holds the header plus rows 10000 to 19999.
			if (bSplitFile && (iRowIndex % iSplitLine == 0 && iRowIndex!=0) ) {
				createNewExcel();
				
				/* Writing Header Row */
				iPhysicalRowIndex=0;
				addRowToExcel(getHeaderRow(), iPhysicalRowIndex++);
			}
			addRowToExcel(rowList.get(iRowIndex),iPhysicalRowIndex++);
		}
	}
	public void addRowToExcel (List<String> columnList, int iPhysicalRowIndex) {
		// createRow replaces any row already at this index, and every value is stored as a text
		// cell, numbers included.
		Row row = sheet.createRow(iPhysicalRowIndex);
		for (int iColumnIndex=0; iColumnIndex<columnList.size(); iColumnIndex++) {
			Cell cell = row.createCell(iColumnIndex);
			cell.setCellValue(columnList.get(iColumnIndex));
		}
		
	}
	/**
	 * Writes the whole in-memory workbook to ExcelToWrite, overwriting the file; a failure is only
	 * printed, so the caller cannot tell that the write did not happen.
	 */
	public void close() {
		try {
			FileOutputStream fileStream = new FileOutputStream(ExcelToWrite);
			workbook.write(fileStream);
			fileStream.flush();
			fileStream.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads from startRow and returns one list per row, each as long as that row's own last cell
	 * number. Rows that are missing or all blank are skipped up to the sheet's last row number.
	 * Returns null when the named sheet is absent.
	 */
	public static List<List<String>> getAllExcelRows(String strPath, String strSheetName, int startRow ) {
		List<List<String>>  rowsList = new ArrayList<List<String>>();
		List<String> columnMap = new ArrayList<String> ();
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			File file = new File(strPath);
			final OPCPackage opcPackage = OPCPackage.open(file);
			workbook = new XSSFWorkbook(opcPackage);
			XSSFSheet sheet = workbook.getSheet(strSheetName);
			if (sheet == null) {
				return null;
			}
			int iTotalRows = sheet.getLastRowNum();
			logger.debug("iTotalRows: " + iTotalRows);
			boolean isDataAvailable = true;
			// The loop runs through the last row number and then past it while rows keep having
			// data. With last row 5 and startRow 1, rows 1 to 5 are read, row 6 is null, and the
			// loop stops.
			for(int iRowIndex=startRow; (iRowIndex<=iTotalRows || isDataAvailable)  ; iRowIndex++) {
				Row row = sheet.getRow(iRowIndex);
				if (row != null) {
					isDataAvailable = true;
					columnMap = new ArrayList<String>();
					iCellCount = row.getLastCellNum();
					for (int iCellIndex=0; iCellIndex<iCellCount; iCellIndex++) {
						String strCellValue = PJ_ExcelUtil.getCellValue(row.getCell(iCellIndex));
						columnMap.add(strCellValue);
					}
					if(checkEmptyArrayList(columnMap)){
						isDataAvailable = false;
					}
					else{
						isDataAvailable = true;
						rowsList.add(columnMap);
					}
				} else {
					isDataAvailable = false;
				}
			}
			return rowsList;
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return rowsList;
	}
	
	/**
	 * Returns true when every entry is null or only whitespace, and also for an empty list, such
	 * as a row with no cells.
	 */
	public static boolean checkEmptyArrayList(List<String> arrList){
		for(int iIndex=0; iIndex<arrList.size(); iIndex++){
			String strVal = arrList.get(iIndex);
			if(strVal!=null && !("".equals(strVal.trim()))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses the first sheet: row 0 gives the column names, and every later row becomes a
	 * name-to-value map keyed by its Product_Category cell, so a later row with the same category
	 * replaces an earlier one. The column count is fixed by the first row, and rows are indexed up
	 * to the physical row count. A missing row within that range throws, and the map built so far
	 * is returned.
	 */
	public static Map<String, Map<String,String>> readABCMappingExcel(String strPath) {
		Map<String, Map<String,String>>  rowsList = new HashMap<String, Map<String,String>>();
		List<String> strKeys = new ArrayList<String> ();
		Map<String,String> keyValueMap = new HashMap<String, String>();
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			file = new FileInputStream(new File(strPath));
			workbook = new XSSFWorkbook(file);
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getPhysicalNumberOfRows();
			String strCellValue = "";
			String ProductCategoryName ="";
			for (int iRowIndex=0; iRowIndex<iRowCount; iRowIndex++) {
				Row row = sheet.getRow(iRowIndex);
				keyValueMap = new HashMap<String, String>(); 
				if (iCellCount == 0) {
					iCellCount = row.getLastCellNum();
				}
				for (int iCellIndex=0; iCellIndex<iCellCount; iCellIndex++) {
					strCellValue = PJ_ExcelUtil.getCellValue(row.getCell(iCellIndex));
					if (iRowIndex == 0) {
						strKeys.add(strCellValue);
					} else {
						if("Product_Category".equals(strKeys.get(iCellIndex))){
							ProductCategoryName = strCellValue;
						}
						keyValueMap.put(strKeys.get(iCellIndex), strCellValue);
					}
				}
				if (iRowIndex != 0) {
					rowsList.put(ProductCategoryName, keyValueMap);
				}
			}
			return rowsList;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
/**
 * Stores each data row's map under two keys: its Product_Main_Type value and <category>_<type>.
 * With Product_Category Food and Product_Main_Type Snack, the keys are Snack and Food_Snack. The
 * joined key is formed only when the category column comes before the type column; otherwise the
 * category value overwrites it.
 */
public static Map<String, Map<String,String>> readABCMappingExcelType(String strPath) {
		
		Map<String, Map<String,String>>  rowsList = new HashMap<String, Map<String,String>>();
		List<String> strKeys = new ArrayList<String> ();
		Map<String,String> keyValueMap = new HashMap<String, String>();
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			file = new FileInputStream(new File(strPath));
			workbook = new XSSFWorkbook(file);
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getPhysicalNumberOfRows();
			String strCellValue = "";
			for (int iRowIndex=0; iRowIndex<iRowCount; iRowIndex++) {
				String ProductCategoryName ="";
				String PC_and_TypeName ="";
			
				Row row = sheet.getRow(iRowIndex);
				keyValueMap = new HashMap<String, String>(); 
				if (iCellCount == 0) {
					iCellCount = row.getLastCellNum();
				}
				for (int iCellIndex=0; iCellIndex<iCellCount; iCellIndex++) {
					strCellValue = PJ_ExcelUtil.getCellValue(row.getCell(iCellIndex));
					if (iRowIndex == 0) {
						strKeys.add(strCellValue);
					} else {
						if("Product_Category".equals(strKeys.get(iCellIndex))){
							PC_and_TypeName = strCellValue;
						}
						if("Product_Main_Type".equals(strKeys.get(iCellIndex))){
							ProductCategoryName = strCellValue;
							PC_and_TypeName = PC_and_TypeName+"_"+strCellValue;
						}
						keyValueMap.put(strKeys.get(iCellIndex), strCellValue);
					}
				}
				if (iRowIndex != 0) {
					rowsList.put(ProductCategoryName, keyValueMap);
					rowsList.put(PC_and_TypeName, keyValueMap);
				}
			}
			return rowsList;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	/**
	 * Skips header row 0 and groups the third column's values under the first column's value,
	 * keeping row order and duplicates. For example, rows (A1, x, p) and (A1, y, q) give A1 → [p,
	 * q].
	 */
	public static Map<String, List<String>> readTYpePolicyMap(String strPath) {
		Map<String,List<String>>  rowsList = new HashMap<String, List<String>>();
		String key = "";
		String value = "";
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			file = new FileInputStream(new File(strPath));
			workbook = new XSSFWorkbook(file);
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getPhysicalNumberOfRows();
			List <String> strvalue = new ArrayList<String>();
			for (int iRowIndex=1; iRowIndex<iRowCount; iRowIndex++) {
			
				Row row = sheet.getRow(iRowIndex);
				if (iCellCount == 0) {
					iCellCount = row.getLastCellNum();
				}
				key = PJ_ExcelUtil.getCellValue(row.getCell(0));
				value = PJ_ExcelUtil.getCellValue(row.getCell(2));
				// Appends to the list already stored for the key.
				if(rowsList.containsKey(key)){
					strvalue = rowsList.get(key);
					strvalue.add(value);
					rowsList.put(key, strvalue);
				}
				else{
					strvalue = new ArrayList<String>();
					strvalue.add(value);
					rowsList.put(key, strvalue);
				}
			}
			return rowsList;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	/**
	 * Same grouping as readTYpePolicyMap, but it collects the second column instead of the third.
	 */
	public static Map<String, List<String>> readPolicyMap(String strPath) {
		
		Map<String,List<String>>  rowsList = new HashMap<String, List<String>>();
		String key = "";
		String value = "";
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			file = new FileInputStream(new File(strPath));
			workbook = new XSSFWorkbook(file);
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getPhysicalNumberOfRows();
			List <String> strvalue = new ArrayList<String>();
			for (int iRowIndex=1; iRowIndex<iRowCount; iRowIndex++) {
			
				Row row = sheet.getRow(iRowIndex);
				if (iCellCount == 0) {
					iCellCount = row.getLastCellNum();
				}
				key = PJ_ExcelUtil.getCellValue(row.getCell(0));
				value = PJ_ExcelUtil.getCellValue(row.getCell(1));
				if(rowsList.containsKey(key)){
					strvalue = rowsList.get(key);
					strvalue.add(value);
					rowsList.put(key, strvalue);
				}
				else{
					strvalue = new ArrayList<String>();
					strvalue.add(value);
					rowsList.put(key, strvalue);
				}
			}
			return rowsList;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
/**
 * Maps "first|second" to the third column's value, for example K, V, R → "K|V" → "R"; if a key
 * repeats, the later row wins.
 */
public static Map<String, String> readTYpePolicyMap_SEMI(String strPath) {
		
		Map<String, String>  rowsList = new HashMap<String, String>();
		String key = "";
		String value = "";
		String RelName = "" ;
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			file = new FileInputStream(new File(strPath));
			workbook = new XSSFWorkbook(file);
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getPhysicalNumberOfRows();
			for (int iRowIndex=1; iRowIndex<iRowCount; iRowIndex++) {
				
				Row row = sheet.getRow(iRowIndex);
				if (iCellCount == 0) {
					iCellCount = row.getLastCellNum();
				}
				key = PJ_ExcelUtil.getCellValue(row.getCell(0));
				value = PJ_ExcelUtil.getCellValue(row.getCell(1));
				RelName = PJ_ExcelUtil.getCellValue(row.getCell(2));
				String Combine = key.trim()+"|"+value.trim();
				rowsList.put(Combine, RelName.trim());
			}
			return rowsList;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	/**
	 * Returns "" for a null cell. Otherwise it returns the cell's text, trimmed.
	 */
	public static String getCellValue(Cell cell) {
		if (cell == null) {
			return "";
		}
		String strCellValue = "";
		try {
			boolean isDateCell = false;
			try {
				// A date-formatted numeric cell is formatted with DATE_FORMAT. For cell types
				// where this check throws IllegalStateException, the exception is ignored and the
				// cell goes on to the type switch.
				if (DateUtil.isCellDateFormatted(cell)) {
					Date dateCell = cell.getDateCellValue();
					strCellValue = new CellDateFormatter(DATE_FORMAT).format(dateCell);
					isDateCell = true;
				}
			}catch(IllegalStateException ise) {
			}
			if (!isDateCell) {
				switch (cell.getCellType()) {
					case NUMERIC :
						double dCellValue = cell.getNumericCellValue();
						// Whole numbers lose their ".0": 42.0 gives "42" and 3.5 gives "3.5". A
						// value outside int range, such as 3e9, fails the cast comparison and
						// gives "3.0E9". Cell types not listed, such as formulas, stay "".
						if (dCellValue == (int) dCellValue) {
							strCellValue = Integer.toString((int) dCellValue);
						} else {
							strCellValue = Double.toString(dCellValue);
						}
						break;
					case STRING :
						strCellValue = cell.getStringCellValue();
						break;
					case BLANK :
						strCellValue = "";
						break;
					case BOOLEAN:
						strCellValue = Boolean.toString(cell.getBooleanCellValue());
						break;
					case ERROR:
						strCellValue = "";
						break;
				}
			}
		}catch(Exception ex) {
			// Any other failure falls back to the cell's own toString text.
			strCellValue = cell != null ? cell.toString() : "";
			ex.printStackTrace();
		}
		strCellValue = strCellValue != null ? strCellValue.trim() :  "";
		return strCellValue;
	}
	
	/**
	 * Row 0 gives the column names, and every later row becomes a name-to-value map, blank rows
	 * included. A row wider than the header throws, which ends the read with the rows collected so
	 * far. Returns null when the named sheet is absent.
	 */
	public static List<HashMap<String, String>> getAllExcelRowsGeneric(String strPath, String strSheetName, int startRow) {
		List<HashMap<String, String>>  rowList = new ArrayList<HashMap<String, String>>();
		List<String> strKeys = new ArrayList<String> ();
		HashMap<String,String> keyValueMap = new HashMap<String, String>();
		DATE_FORMAT = "dd/mm/yyyy"; // Set the Date Format
		XSSFWorkbook workbook = null;
		int iCellCount = 0;
		try {
			File file = new File(strPath);
			final OPCPackage opcPackage = OPCPackage.open(file);
			workbook = new XSSFWorkbook(opcPackage);
			XSSFSheet sheet = workbook.getSheet(strSheetName);
			if (sheet == null) {
				return null;
			}
			int iTotalRows = sheet.getLastRowNum();
			boolean isDataAvailable = true;
			// Runs through the last row number and then stops at the first missing row beyond it.
			for (int iRowIndex=0; (iRowIndex<=iTotalRows || isDataAvailable); iRowIndex++) {
				Row row = sheet.getRow(iRowIndex);
				keyValueMap = new HashMap<String, String>();
				
				if (row != null) {
					isDataAvailable = true;
					iCellCount = row.getLastCellNum();
					for (int iCellIndex=0; iCellIndex<iCellCount; iCellIndex++) {
						String strCellValue = PJ_ExcelUtil.getCellValue(row.getCell(iCellIndex));
						if (iRowIndex == 0) {
							strKeys.add(strCellValue);
						} else {
							keyValueMap.put(strKeys.get(iCellIndex), strCellValue);
						}
					}
					if (iRowIndex > 0 ) {
						rowList.add(keyValueMap);
					}
				} else {
					isDataAvailable = false;
				}
			}
			return rowList;
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return rowList;
	}
	
}
