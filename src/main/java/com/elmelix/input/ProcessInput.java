/*
 * Reads every file in the input folder under App.ROOT_DIR and turns the chosen worksheets into
 * functional-sheet workbooks under the mql folder. processExcel picks sheets per file from
 * Input.properties, reads their rows from a configured start row and passes them to
 * generateFunctionalSheetGeneric. That method picks a row handler, feeds it each row with a
 * running 0-based index, then writes and closes a FunctionalExcel. The constructor must run first,
 * because it sets up logging and loads the properties that every PropertiesUtil.get lookup here
 * reads.
 */
package com.elmelix.input;

import com.elmelix.main.App;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.FSHandlerFactory;
import com.elmelix.util.PJ_ExcelUtil;
import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProcessInput implements DL_InputConstants {
	
	private Logger logger = null;
	
	/**
	 * Handed to the handlers and to the column-definition helper; lookups in this class go through
	 * the static PropertiesUtil.get instead.
	 */
	PropertiesUtil props;	

	public ProcessInput() {
		
		CommonUtil.initLog4jProperties("GenerateFS");
		
		this.logger = Logger.getLogger(ProcessInput.class);
		props = new PropertiesUtil();
		// The path is relative to the working directory, not to App.ROOT_DIR.
		PropertiesUtil.loadProperties("conf" + File.separator +"Input.properties");
	}

	public void processExcel() throws Exception {

		String inputExcelPath;
		String inputExcelName;
		String strSheetName;
		String strSheetKey;
		String strProcessSheets;
		String strRowDataStart;

		List<String> sheetList;
		List<String> sheetsToProcess;
		List<HashMap<String, String>> inputRowsList;


		logger.info("App.ROOT_DIR: " + App.ROOT_DIR);
		File inputDir = new File(App.ROOT_DIR + File.separator + "input");
		String outputDir = App.ROOT_DIR + File.separator + "mql";

		if(!inputDir.exists()) {
			throw new Exception("No input Directory present..!!");
		}

		File[] inputExcelList = inputDir.listFiles();

		// listFiles returns null when the path is not a readable directory, in which case nothing
		// is processed.
		if (inputExcelList == null)	{
			return;
		}

		for(File inputExcel : inputExcelList) {

			if(!inputExcel.isDirectory()) {

				inputExcelName = inputExcel.getName();
				inputExcelPath = inputExcel.getAbsolutePath();
				
				logger.info("inputExcelName: " + inputExcelName);
				logger.info("inputExcelPath: " + inputExcelPath);

				// The key comes from the file name, so "Sales Data.xlsx" looks up
				// "Sales_Data.ProcessSheets"; a missing or empty value means every sheet.
				strProcessSheets = PropertiesUtil.get(inputExcelName.replace(".xlsx", "").replaceAll(" ", "_") + ".ProcessSheets");
				if(strProcessSheets == null || "".equals(strProcessSheets)) {
					strProcessSheets = "All";
				}
				// The split keeps surrounding spaces, so "A, B" gives " B", which matches no sheet
				// named "B".
				sheetsToProcess = Arrays.asList(strProcessSheets.split(","));

				sheetList = PJ_ExcelUtil.getAllSheetName(inputExcelPath);

				for (String strSheetName1 : sheetList) {
					strSheetName = strSheetName1;

					// The match is case-sensitive, so "all" is treated as a sheet name rather than
					// as every sheet.
					if(!"All".equals(strProcessSheets)) {
						if(!sheetsToProcess.contains(strSheetName)) {
							continue ;
						}
					}

					// For example, file "Parts.xlsx" with sheet "BOM" gives
					// ROOT_DIR/mql/Parts/FunctionalSheet/BOM.xlsx.
					String fsPath = outputDir + File.separator + inputExcelName.replace(".xlsx", "").replace(".xls", "") +  File.separator + "FunctionalSheet";
					File outputFSDir  = new File(fsPath);
					if(!outputFSDir.exists()) {
						outputFSDir.mkdirs();
					}
					fsPath = fsPath + File.separator + strSheetName + ".xlsx";

					// Sheet-level keys carry no file prefix, so same-named sheets in different
					// files share their settings.
					strSheetKey =  strSheetName.replace(" ", "_");

					// Rows are read from 1 by default; a non-numeric RowStart makes parseInt
					// throw, which ends processExcel and skips every remaining file.
					int iRowStart = 1;
					strRowDataStart = PropertiesUtil.get(strSheetKey + ".RowStart");
					if(!(strRowDataStart == null) && !"".equals(strRowDataStart)) {
						iRowStart = Integer.parseInt(strRowDataStart);
					}

					inputRowsList = PJ_ExcelUtil.getAllExcelRowsGeneric(inputExcelPath, strSheetName, iRowStart);

					if(inputRowsList == null || inputRowsList.size() < 1) {
						System.out.println("Empty excel - nothing to process on sheet: " + strSheetName);
						continue ;
					}
					String isGenericInput = PropertiesUtil.get(strSheetKey + ".GenerateWithoutMapping");
					if(isGenericInput == null && "".equals(isGenericInput)) {
						isGenericInput = "false";
					}
					// isGenericInput can still be null here; the callee treats anything but "true"
					// (any case) as mapped mode.
					generateFunctionalSheetGeneric(inputRowsList, strSheetKey, fsPath, isGenericInput);
				}
			}
		}
	}	
	
	/**
	 * Every exception raised inside is caught and printed, so a failure on one sheet does not stop
	 * processExcel from moving on to the next.
	 */
	public void generateFunctionalSheetGeneric(List<HashMap<String, String>> inputRowsList, String strSheetKey, String fsPath, String isGenericInput) throws ClassNotFoundException, InstantiationException, IllegalAccessException {

		try {
			System.out.println("-----------------Inside generateFunctionalSheetGeneric()---------");
			int iTotal;
			int iCount;
			String strClassName;

			strClassName = PropertiesUtil.get(strSheetKey + ".GenerateFunctionalData.ClassName");

			// With no configured class, only generic mode can go ahead; otherwise the sheet is
			// skipped with just a log line.
			if(strClassName ==  null || "".equals(strClassName)) {
				
				if("true".equalsIgnoreCase(isGenericInput)) {
					strClassName = "GenericHandler";
				}else {
					logger.info("No Handler Class Found for Sheet:" + strSheetKey);	
					return;
				}							
			}

			FunctionalExcel functionalExcel = new FunctionalExcel(fsPath, 
					PropertiesUtil.get(strSheetKey + ".GenerateFunctionalData.NewSheetName"),
					PropertiesUtil.get(strSheetKey + ".SplitFunctionalSheet"),
					PropertiesUtil.get(strSheetKey + ".SplitFunctionalSheet.SplitByLines"));

			iTotal = inputRowsList.size();
			iCount = 0;			
			if("true".equalsIgnoreCase(isGenericInput)) {
				// The column definition is built once from the properties and all rows, then
				// reused for each row added by GenericHandler.
				Map<String, Object>  genericColumnDef = CommonUtil.getGenericColumnDefinitionObject(props, strSheetKey, inputRowsList);		
				GenericHandler gh = new GenericHandler(props, strSheetKey, iTotal);
				for(HashMap<String, String> inputRow : inputRowsList) {
					gh.addFSRow(functionalExcel, genericColumnDef, inputRow, iCount++);
				}
			}else {
				System.out.println("\n==>Inside Else\n");
				Map<Integer, String> preReqColumnDef = new HashMap<>();
				int index = 0;
				Map<String, String> headersMap = inputRowsList.get(0);
				Set<String> keySet = headersMap.keySet();
				for (String key : keySet) {
					preReqColumnDef.put(index, key);
					index++;
				}			
				// The factory builds the handler from the configured class name; rows are printed
				// 1-based but passed with a 0-based index.
				IFSHandler fsHandler = FSHandlerFactory.getFSHandlerObject(strClassName, props, strSheetKey, iTotal);
				System.out.println("Input Rows: " + iTotal);
				for(HashMap<String, String> inputRow : inputRowsList) {
					System.out.print((iCount+1) + " ");
					fsHandler.addFSRow(functionalExcel, inputRow, iCount++);
				}
			}

			// close runs in finally, so the workbook is released even when writing fails; an
			// IOException is only printed.
			try {
				functionalExcel.writeExcel();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				functionalExcel.close();
			}
		} catch (Exception e) {
			System.out.println("Error: " + e);
			e.printStackTrace();
		}
	}
}
