package com.elmelix.tomql;

import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_ExcelUtil;
import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class GenerateMQL implements DL_InputConstants{
	
	private Logger logger 						= null;
	
	private PropertiesUtil props 				= null;
	
	private FileHandler fh 						= null;
	
	/**
	 * iIndex is a row cursor shared by processFunctionalSheet and getNextObject. The two methods
	 * advance it together, so one sheet must be walked at a time per instance.
	 */
	int iIndex 									= 0;

	int iTotalRows 								= 0;
	
	private String rootFolder 					= "";
	
	private Set<String> clearedMqlFolders 		= new HashSet<String>();
	
	public GenerateMQL(){
		
		CommonUtil.initLog4jProperties("GenerateMQL");
		
		this.logger = Logger.getLogger(GenerateMQL.class);
		
		this.props = new PropertiesUtil("conf" + File.separator + "DataLoader.properties");

		String userDir = System.getProperty("user.dir");

		this.rootFolder = userDir + File.separator + "mql";
		
	}

	//Method to generate MQL from functional sheet
	public void generateMQLFromFS() {
		
		long startTime 					= new Date().getTime();
		
		this.clearedMqlFolders.clear();
		
		File rootDir 					= new File(this.rootFolder);
		
		// When the folder is missing this only logs; listFiles then returns null and the loop is
		// skipped.
		if(!rootDir.exists()) {
			logger.info("Invalid Directory: " + this.rootFolder);
		}
		
		//list all folders inside the ROOT folder
		File[] wpFolderList = rootDir.listFiles();
		
		if (wpFolderList != null) {
			for (File wpFolder : wpFolderList) {
				this.logger.info("GenearteMQL from functional sheet : START");
				String strFSPath 		= wpFolder.getAbsolutePath()
						+ File.separator + "FunctionalSheet";
				
				// A missing or empty value means row 1. A non-numeric value throws out of
				// generateMQLFromFS, because no handler surrounds it.
				String startRow 			= PropertiesUtil.get("FStoMQL.FS.StartRow");
				
				this.logger.info("strFSPath: " + strFSPath);
				
				int iStartRow 			= 1;
				
				if(null != startRow && !"".equals(startRow)){
					iStartRow 		= Integer.parseInt(startRow);
				}
				
				this.logger.info("startRow: " + iStartRow);

				File file 						= new File(strFSPath);

				if (file.isDirectory()) {
					File[] fsFiles = file.listFiles();
					Arrays.sort(fsFiles);
					
					for (File fsFile : fsFiles) {
						
						if (fsFile.isFile()) {
							this.processFunctionalSheet(fsFile, iStartRow);
						}
					}
				}
				else if(file.exists()) {
					this.processFunctionalSheet(file, iStartRow);
				}
				else {
					this.logger.info("Nothing to Process, Please provide valid path");
				}
			}
		}

		this.logger.info("Total Time Taken: " + CommonUtil.friendlyTimeDiff(new Date().getTime() - startTime));
		
		this.logger.info("GenearteMQL from functional sheet : END");
	}

	//Method to process functional sheet and call the required operations
	public void processFunctionalSheet(File file, int iStartRow) {

		String sFileName 	= file.getName();

		this.logger.info("================================");

		this.logger.info("Processing Excel: " + sFileName);

		this.logger.info("================================");

		this.iTotalRows 	= 0;

		try {

			List<String> sheetList 			= PJ_ExcelUtil.getAllSheetName(file.getAbsolutePath());
			String parentPath 				= file.getParentFile().getParent();
			String wpName 					= file.getParentFile().getParentFile().getName();
			String outputPath 				= parentPath + File.separator + "MQL" ;
			String loadedObjPath 			= parentPath + File.separator + "LoadedObjects";
			
			this.logger.debug("MQL PATH: " + outputPath);
			this.logger.debug("AddedObjects PATH: " + loadedObjPath);
			
			File mqlFolder 					= new File(outputPath);
			File loadedObjFolder			= new File(loadedObjPath);
			
			// Clearing the MQL folder once per run, before the first workbook writes to it, means the
			// append-mode files start empty for this run.
			if(this.clearedMqlFolders.add(mqlFolder.getAbsolutePath()) && mqlFolder.exists()) {
				FileUtils.forceDelete(mqlFolder);
				mqlFolder.mkdirs();
				this.logger.debug("Folder deleted");
			}
			
			this.logger.debug("***********************************");
			this.logger.debug("Creating New Directory");
			loadedObjFolder.mkdirs();
			this.logger.debug("New Directory created!");
			
			for (String strFSSheet : sheetList) {
				String mqlPath = outputPath;

				this.logger.info("-------------------------");
				
				this.logger.info("Processing Sheet: " + strFSSheet);

				this.logger.info("-------------------------");
				
				boolean deleteOnly 		= false;

				boolean connectOnly 	= false;
				
				// Order matters. "Prerequisite" and "Static" are matched case-sensitively before
				// the lower-cased "delete" and "connectonly" checks, so "Prerequisite_Delete" is
				// treated as a full add sheet. Sheets matching none are skipped.
				if(strFSSheet.contains("Prerequisite")) {
					mqlPath 			= mqlPath + File.separator + "Prerequisite";
				}
				else if(strFSSheet.contains("Static")) {
					mqlPath 			= mqlPath + File.separator + "Static";
				}
				else if(strFSSheet.toLowerCase().contains("delete")) {
					deleteOnly 		= true;
					mqlPath 		= mqlPath + File.separator + "Prerequisite";
				}
				//Sheets named [Tab_Name]_CONNECTONLY only create connections
				else if(strFSSheet.toLowerCase().contains("connectonly")) {
					connectOnly 	= true;
					mqlPath 		= mqlPath + File.separator + "Prerequisite";
				}
				else {
					continue;
				}
				this.logger.info("outputPath: " + mqlPath);

				this.fh 			= new FileHandler(mqlPath);

				// Triggers are turned off only for names ending exactly in "_TF". Output file
				// names come from the workbook name, so every sheet routed to the same folder
				// appends to the same files.
				this.fh.init(sFileName, strFSSheet.endsWith("_TF"),deleteOnly,connectOnly); 
				//Sheets ending in _TF (transfer files) turn triggers off

				try
				{

					List<List<String>> functionalMap = PJ_ExcelUtil.getAllExcelRows(file.getAbsolutePath(), strFSSheet, iStartRow);
					
					this.iTotalRows 	= functionalMap.size();
					
					this.logger.info("Total Objects: " + this.iTotalRows);
					iIndex 				= 0;
					// getNextObject leaves iIndex on the last continuation row it used, and the
					// loop then steps past it. Example: with types [T, "", "", T], the first
					// object consumes rows 0 to 2, iIndex ends at 2, and the next object starts at
					// 3.
					while (iIndex < this.iTotalRows) {
						this.logger.info("Before Buidlding MQL, connectOnly ==>"+connectOnly);
						processFSRow(getNextObject(functionalMap), wpName, deleteOnly, connectOnly);

						this.iIndex++;
					}
				}
				catch (Exception e) 
				{
					logger.error("Error in processing sheet: " + strFSSheet);
					logger.error(e);
				}finally{
					//Close the files opened by this FileHandler once the sheet is processed
					if(this.fh!=null){
						this.fh.close();
					}
				}
			}
		}
		catch (Exception e) {
			this.logger.error("Exception while processing file: " + sFileName, e);
		}
	}

	/**
	 * Function will return next object details by calling the below method based upon the index 
	 * that starts from 0 set the key value and value as per the column in map
	 * @param functionalMap
	 * @return
	 */
	//Method will get next object and return it
	//iIndex will be incremented inside the loop
	public Map<String, Object> getNextObject(List<List<String>> functionalMap) throws Exception{
		Map<String, Object> functionalObject = new HashMap<String, Object>();
		try
		{
			List<String> functionalRow 							= functionalMap.get(this.iIndex);
	
			Map<String, String> attributeMap 					= new HashMap<String, String>();
			
			List<Map<String, Object>> relationshipMapList 		= new ArrayList<Map<String, Object>>();
	
			functionalObject.put("DOMAIN", functionalRow.get(0));
			
			functionalObject.put("TESTCASEID", functionalRow.get(1));
	
			functionalObject.put("TYPE", functionalRow.get(2));
			
			functionalObject.put("NAME", functionalRow.get(3));
	
			functionalObject.put("REVISION", functionalRow.get(4));
			
			functionalObject.put("POLICY", functionalRow.get(5));
			
			functionalObject.put("STATE", functionalRow.get(6));
			
			functionalObject.put("ATTR_MAP", attributeMap);
			
			functionalObject.put("REL_MAPLIST", relationshipMapList);
			
			getAttributeData(functionalRow, attributeMap, 7, 9);
			
			getRelData(functionalRow, relationshipMapList);
			
			// The object's autogenerate and a relationship's both need more than 21 columns.
			functionalObject.put("AUTOGENERATE", functionalRow.size() > 21? functionalRow.get(21) : "");
			boolean isNextObject = true;
			
			//Will keep looping till it finds a new object, update condition if any changes happen in excel
			while(isNextObject && (iIndex + 1) < iTotalRows){
				
				functionalRow = functionalMap.get(this.iIndex + 1);
	
				//If Object type not found, move to next row
				//Assuming this case, for attribute and relationship
				String type = functionalRow.get(2);	
				// A row with an empty type continues the current object, and its attribute and
				// relationship cells are merged into it.
				if(type == null || "".equals(type)) {
					
					getAttributeData(functionalRow, attributeMap, 7, 9);
					
					getRelData(functionalRow, relationshipMapList);
					
					this.iIndex++;
				}
				else {
					isNextObject = false;
				}
			}
		}
		catch(Exception e)
		{
			throw new Exception("Invalid Functional Sheet format.");
		}
		return functionalObject;
	}

	/**
	 * Function will take the functional data, attribute map and look for the index and key or value and update
	 * key value pairs in map
	 * @param functionalRow
	 * @param attributeMap
	 */
	public void getAttributeData(List<String> functionalRow, Map<String, String> attributeMap, int keyIndex, int valueIndex) {
		// A value cell missing from a row shorter than valueIndex+1 is read as empty. A repeated
		// key overwrites the earlier value.
		String strAttrKey 		= functionalRow.size() > keyIndex? functionalRow.get(keyIndex) : null;

		if(strAttrKey != null && !"".equals(strAttrKey))
		{
			attributeMap.put(strAttrKey, functionalRow.size() > valueIndex? functionalRow.get(valueIndex) : "");
		}
	}

	/**
	 * Method will push relationship details into list of Map
	 * This looks for rel name as key element to check for rel
	 * @param functionalRow
	 * @param relationshipMapList
	 */
	public void getRelData(List<String> functionalRow, List<Map<String, Object>> relationshipMapList) {
		String strRelName = functionalRow.size() > 11? functionalRow.get(11) : null;

		if(strRelName != null && !"".equals(strRelName))
		{
			Map<String, Object> newRelDetails 				= new HashMap<String, Object>();
			
			newRelDetails.put("DIRECTION", 			functionalRow.get(10));
			
			newRelDetails.put("REL_ACTUAL", 				functionalRow.get(11));
			
			newRelDetails.put("TO_TYPE", 				functionalRow.get(13));
			
			newRelDetails.put("TO_NAME", 				functionalRow.get(14));

			newRelDetails.put("TO_REVISION", 			functionalRow.get(15));

			newRelDetails.put("TO_POLICY", 			functionalRow.get(16));
			
			newRelDetails.put("TO_STATE", 			functionalRow.get(17));
			
			newRelDetails.put("AUTOGENERATE", 			functionalRow.size() > 21? functionalRow.get(21) : "");
			
			//Skip flag for addition and deletion of object in transfer files
			newRelDetails.put("SKIP_ADD_DELETE", 			functionalRow.size() > 24? functionalRow.get(24) : "");
			
			Map<String, String> attrMap 					= new HashMap<String, String>();
		
			getAttributeData(functionalRow, attrMap, 18, 20);
			
			newRelDetails.put("ATTR_MAP", 		attrMap);
		
			relationshipMapList.add(newRelDetails);
		}
		else if(relationshipMapList.size() > 0)
		{
			Map<String, Object> relDetails 					= relationshipMapList.get(relationshipMapList.size() - 1);

			//if relname is empty, its considered that the attribute is of recent rel's attibute
			//this attribute is added to recent relDetails
			Map<String, String> attrMap 					= (Map<String, String>) relDetails.get("ATTR_MAP");

			getAttributeData(functionalRow, attrMap, 18, 20);
			
		}
	}

	/**
	 * Method to compose and write into MQL file
	 * @param rowMap
	 * @param wpName
	 */
	public void processFSRow(Map<String, Object> rowMap, String wpName, boolean deleteOnly,boolean connectOnly) {

		this.logger.debug("FunctionalObject :" + rowMap);
		
		String strType 		= (String) rowMap.get("TYPE");

		String strName 		= (String) rowMap.get("NAME");

		String strRevision 	= (String) rowMap.get("REVISION");

		String strPolicy 	= (String) rowMap.get("POLICY");

		String strState 	= (String) rowMap.get("STATE");
		
		String auto			= (String) rowMap.get("AUTOGENERATE");

		//Only rows with a type and a name are processed
		if(strType != null && !"".equals(strType) && strName != null && !"".equals(strName))
		{
			if(!deleteOnly) {
				
				if(connectOnly) {
					logger.debug("ConnectOnly: ==>"+connectOnly);
					List<Map<String,Object>> relMapList = (List<Map<String, Object>>) rowMap.get("REL_MAPLIST");	
					logger.debug("\nrelMapList.size()==>"+relMapList.size());
					BuildMQL.createConnectBus(this.fh, strType, strName, strRevision, relMapList, wpName);
					
				}
				else
				{
					this.logger.debug("Add Bus=>");
					
					Map<String, String> attrMap = (Map<String, String>) rowMap.get("ATTR_MAP");
	
					BuildMQL.appendAddBus(this.fh, strType, strName, strRevision, strPolicy, strState, attrMap, auto); //auto handles autoName
	
					this.logger.debug("Connect Bus=>");
					
					List<Map<String,Object>> relMapList = (List<Map<String, Object>>) rowMap.get("REL_MAPLIST");	
	
					BuildMQL.createConnectBus(this.fh, strType, strName, strRevision, relMapList, wpName);
					// Full sheets write add, connect and delete lines for every object, each into
					// its own file.
					BuildMQL.appendDeleteBus(this.fh, strType, strName, strRevision);
				}
			}else{
				
				BuildMQL.appendDeleteBus(this.fh, strType, strName, strRevision);
			}
		}
		
	}
}
