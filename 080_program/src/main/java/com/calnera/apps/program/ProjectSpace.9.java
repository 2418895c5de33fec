package com.calnera.apps.program;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProjectSpace extends ProjectManagement implements VaultHolder ,AssessmentHolder, QualityHolder, RiskHolder, URLHolder {
	
	/**
	 * Both fields hold state on the instance: WBS values build up across calls, and isFileCorrect
	 * stays false once any cell fails.
	 */
	private StringList WBSLevelList = new StringList(); 
    private boolean isFileCorrect = true;
    
    /**
       Method to validate the header of flat file content and return map consisting of header information, first rows and project presence.
    */
    private Map validateFileContent(Context context, StringList contentList, String delimiter) throws Exception {
    	boolean hasHeader=false,isProjectPresent=false;
    	Map validationMap = new HashMap();
    	Map fileContentMap = getFileMap(context, contentList, delimiter);
        String cell1 = (String) fileContentMap.get("FirstRow");
        String cell2 = (String) fileContentMap.get("SecondRow");
        String headerRow = (String) fileContentMap.get("ThirdRow");
        // The file has a header only when the first cell reads "header", in any case.
        if(cell1.equalsIgnoreCase("header")){
        	hasHeader = true;
        }
        if("Project".equalsIgnoreCase(cell1) || "Project".equalsIgnoreCase(cell2))	{
        	isProjectPresent = true;
        }
        if(hasHeader){
        	StringList fields = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxImportExportProjectSettings", Locale.US,"emxProgramCentral.ProjectImport.ColumnName"), ",");
        	StringList headerArray = FrameworkUtil.split((String)contentList.get(0), delimiter);
        	String level = (String)headerArray.get(0);
            // When the first header name is a configured column, every header name must be
            // configured, in any order. A leading "WBS" is first replaced by the first configured
            // name. Any other first name leaves headerConfig unset, and the header is rejected.
            if(fields.contains(level)){
            	if(fields.containsAll(headerArray)){
                	validationMap.put("headerConfig","ok");
            }
            }
            else if("WBS".equalsIgnoreCase(level)){
            	headerArray.remove(0);
            	headerArray.add(0,(String)fields.get(0));
            	if(fields.containsAll(headerArray)){
                	validationMap.put("headerConfig","ok");
            }
            }
        }
        // The key case matters: callers read "FirstRow" but "secondRow".
        validationMap.put("header",hasHeader);
        validationMap.put("FirstRow",cell1);
        validationMap.put("secondRow",cell2);
        validationMap.put("isProjectPresent",isProjectPresent);
        
        return validationMap;
    	
    }
  
    public MapList getImportedFileDetails(Context context, InputStream fileContent, String delimiter, Map<String, String> paramMap) throws Exception{
    	MapList contentMapList = new MapList();
    	StringList contentList = new StringList();
    	Map validFileMap = new HashMap();
		String timeZone = (String) paramMap.get("timeZone");

    	if(fileContent!=null){
    		contentList = getFileContent(context,fileContent);
        	validFileMap = validateFileContent(context,contentList,delimiter);
    	}
		  
		String cell1 = (String) validFileMap.get("FirstRow");
		String cell2 = (String) validFileMap.get("secondRow");
		boolean hasHeader = (Boolean) validFileMap.get("header");
		boolean isValidHeader = false,isProjectPresence = (Boolean) validFileMap.get("isProjectPresent");
        
		
		if(hasHeader){
			String headerConfig = (String)validFileMap.get("headerConfig");
		    if(ProgramCentralUtil.isNotNullString(headerConfig) && headerConfig.equalsIgnoreCase("ok"))
			  isValidHeader = true;
		}
		
		// A bad header returns a single map holding only "error", and no rows are parsed.
		if(isValidHeader == false && hasHeader == true){
			Map errorMap = new HashMap();
	    	errorMap.put("error",EnoviaResourceBundle.getProperty(context,"ProgramCentral","emxProgramCentral.Common.ImportedFileError",context.getSession().getLanguage()));
	    	contentMapList.add(errorMap);
		}
		else{

			// Cell i of each row is bound to configured column i. This follows the property's
			// order, not the file's header.
			StringList fields =  FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxImportExportProjectSettings", Locale.US,"emxProgramCentral.ProjectImport.ColumnName"), ",");
			Map columnDetailsMap = new HashMap();
			int colLen = fields.size();
			for (int i = 0; i < colLen; i++) {
				String colName = (String) fields.get(i);
				columnDetailsMap.put(colName ,getImportedFileHeaderSettings(context,colName));
			}
			int index = 0;
			if (hasHeader)	
			{
				//header row,Ignore it & continue with other rows
				index = 1;
			}
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(delimiter);
			if(delimiter.equalsIgnoreCase(",")){			
				// A comma counts as a separator only when an even number of double quotes follows
				// it up to the end of the line, so commas inside quoted fields stay in one cell.
				// For example, 1.1,"Design, draft",FS splits into three cells.
				pattern = java.util.regex.Pattern.compile(",(?=([^\"]*\"[^\"]*\")*(?![^\"]*\"))");
			}
			
			System.currentTimeMillis();
			if (contentList != null && !contentList.isEmpty()) {
				Map taskNameMap = new HashMap();
				Map dependenciesMap = new HashMap();
				int len = contentList.size();
				for (int i = index; i < len; i++) {
					String col = (String) contentList.get(i);
					String[] rowStringData = pattern.split(col);
					String taskName = "";
					// When the file carries a project row, row numbers shift down by one, so list
					// index 3 becomes row "2". Dependency parents are compared with this string.
					String rowNum = String.valueOf(isProjectPresence ? i-1 : i);
					Map rowMap = new HashMap();
					//Parse the row
					for (int colCount = 0; colCount < colLen; colCount++) {
						//Get details of field based on column name
						String colName = (String) fields.get(colCount);
						String colValue = "";
						// Rows shorter than the column list get "" for the missing trailing cells.
						if(colCount < rowStringData.length){
							colValue = rowStringData[colCount];
						}
						Map details = (Map) columnDetailsMap.get(colName);
						String attribute = (String) details.get("AttributeName");
						String colType = (String)details.get("ColumnType");
						
						if(!colValue.isEmpty()){
							// Quotes are removed only after the split, because the split regex
							// needs them.
							colValue = FrameworkUtil.findAndReplace(colValue, "\"", "");
						}
						
						// The Level cell becomes this row's key in taskNameMap. A row is stored
						// only after all of its cells are processed, so validateType can find only
						// parents that appear on earlier lines.
						if("Level".equalsIgnoreCase(colName)){
							taskName = colValue;
						}
						if(colValue!=null){
							colValue = getValidFileContentValue(context,colName,colValue,details,timeZone,rowStringData,taskNameMap,rowNum,dependenciesMap);
							// A cell is keyed by its attribute name, or by its column name when
							// the attribute is empty or "NA".
							if(ProgramCentralUtil.isNotNullString(attribute) && !attribute.equalsIgnoreCase("NA")){
						    	//Put the attribute value against col name on rowMap.
							   	rowMap.put(attribute, colValue);
							}else{
							   	rowMap.put(colName, colValue);
							}
						}else{
							if(ProgramCentralUtil.isNullString(attribute) || attribute.equalsIgnoreCase("NA")){
								//Put the attribute value against col name on rowMap.
								 rowMap.put(colName, colValue);
							 	}
						}
					}
					if(rowMap != null){
						contentMapList.add(rowMap);
						taskNameMap.put(taskName, rowMap);
					}
				}
				// Dependencies live only for this import call.
				dependenciesMap.clear();
			}
		}	
		return contentMapList;
	}
    
    private String getValidFileContentValue(Context ctx,String colName,String colValue,Map details ,String timeZone,String[] rowStringData,Map taskNameMap,String rowNum,Map<String, Set<String>> dependenciesMap)throws Exception{
    	if(colValue!=null){
			String attribute = (String) details.get("AttributeName");
			String colType = (String)details.get("ColumnType");
			//Validation functionality
			String postProcessMethod = (String) details.get("validationMethod");
			String postProcessProg = (String) details.get("validationProgram");
			// Validation is skipped when either the method or the program is "NA", and the raw
			// value is kept.
			if(!("NA".equalsIgnoreCase(postProcessMethod) || "NA".equalsIgnoreCase(postProcessProg))){
				Map postProcessResult = null;
				if("validateDependency".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateDependency(ctx, colValue, rowNum, dependenciesMap);
				}
				else if("validateDate".equalsIgnoreCase(postProcessMethod) || "validateConstraintDate".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateDate(ctx,colValue,String.valueOf(timeZone),ctx.getSession().getLanguage(),postProcessMethod);
				}
				else if("validateTaskDuration".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateTaskDuration(ctx, colValue);
				}
				else if("validateName".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateName(ctx, colValue);
				}
				else if("validateType".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateType(ctx, colValue, rowStringData, taskNameMap);
				}
				else if("validateTaskWBS".equalsIgnoreCase(postProcessMethod)){
					postProcessResult = validateTaskWBS(ctx,colValue);
				}
				else{
					// The custom JPO is called only for non-empty values. An empty value leaves
					// the result null, which blanks the cell below.
					if(!colValue.isEmpty()){
    				Map inputMap = new HashMap();
					inputMap.put("timeZone", String.valueOf(timeZone));
					inputMap.put("rowInfo", rowStringData);
					inputMap.put("parentDetails", taskNameMap);
					if(colType.equalsIgnoreCase("Date")){
						inputMap.put("Date",colValue);
    				}else{
						inputMap.put(colName,colValue);
    				}
					String[] methodArgs = JPO.packArgs(inputMap);
					postProcessResult = (Map) JPO.invoke(ctx, postProcessProg, new String[0], postProcessMethod, methodArgs, Map.class);
					}
					}
				if(postProcessResult == null ){
				  colValue = "";	
				}else{
					String isValid = (String) postProcessResult.get("Valid");
					// Date cells take the reformatted date only when they are valid. Person cells
					// always take the returned AssigneeList.
					if(colType.equalsIgnoreCase("Date") && isValid.equalsIgnoreCase("true")){
						colValue = (String)postProcessResult.get("Date");				
					}
					if(colType.equalsIgnoreCase("Person")){
						colValue = (String)postProcessResult.get("AssigneeList");				
				}
				// An invalid cell keeps its position but holds "Error:" followed by the message,
				// and it clears the object-wide isFileCorrect flag.
				if(!isValid.equalsIgnoreCase("true")){
					//invalid value, replace it with the error message.
					colValue = "Error:"+(String)postProcessResult.get("Error");
					isFileCorrect=false;
				}
				}
			}			
		}else{
		  colValue = "";	
    	}
    	return colValue;
    }  
    
       
    private Map<String,String> validateTaskWBS(Context ctx, String colValue) throws Exception{
    	
    	Map map = new HashMap();
    	String err = "";
    	String isValid = "true";
    	// Every value is recorded, including empty and invalid ones.
    	WBSLevelList.add(colValue);
    	if(ProgramCentralUtil.isNotNullString(colValue)){    		
    		for(int i=0; i<colValue.length();i++){
    			char ch = colValue.charAt(i);
    			// Only digits and dots are allowed, so 1.2.3 passes and 1a fails. The dot
    			// positions are not checked.
    			if((ch<'0' || ch>'9') && ch != '.' ){
    				err =EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.InvalidImportFileFormat",ctx.getSession().getLanguage());
    				isValid = "false";
    			}
    		}    		
    	}else{
    		err = EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",ctx.getSession().getLanguage());
    		isValid = "false";
    	}    	
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    /**
     * Validates dependencies.
     * 
     */
    private Map<String,String> validateDependency(Context ctx, String colValue, String rowNum, Map<String, Set<String>> dependenciesMap) throws Exception{
		
    	Map map = new HashMap();
    	String err = "";
    	String isValid = "true";
    	
		StringList supportedDependencyTypes = new StringList(4);
		supportedDependencyTypes.add("FS");
		supportedDependencyTypes.add("SF");
		supportedDependencyTypes.add("FF");
		supportedDependencyTypes.add("SS");
		
		StringList supportedLagTypes = new StringList();
		supportedLagTypes.add("d");// d-duration
		supportedLagTypes.add("h");// h-hour
		
		StringBuffer circularDependency = new StringBuffer();
			
// Dependency format: <WBS1>:<type><+/-><quantity><unit>,<WBS2>:<type><+/-><quantity><unit>
// for example: 1.1:FS , this is default case
// 1.1:FS+3d this is for 3 days lag or case of lead use -3d
// 1.1:FS+3h this is for 3 hours lag or case of lead use -3h
// for multiple: 1:FS+4d,2:SS+3h
		
		if (colValue != null)
		{
			//parse the value
			StringList predObjList = FrameworkUtil.split(colValue, ",");
			int len = predObjList.size();
			boolean hasError = false;
			// The first bad entry stops the loop, and entries after it are not checked.
			for (int index = 0; index < len; index++) {
				String depend = (String) predObjList.get(index);
				//Parse the depend value with the format.
				String parent = "";
				String type = "";
				String sign = "";
				String qty = "";
				String unit = "";
				String dependencyType = "";
				boolean isDefaultType = false;

				hasError = ProgramCentralUtil.isNullString(depend);
				if (hasError == false) {
					// An entry without a colon is taken as the parent alone, with the default FS
					// type and, below, zero lag.
					if (depend.indexOf(":") == -1) {
						// added as it is
						isDefaultType = true;
						parent = depend;
						dependencyType = "FS";
					}
					if(isDefaultType == false){
						StringList value = FrameworkUtil.split(depend, ":");
						parent = (String) value.get(0);
						dependencyType = (String) value.get(1);
					}
					
					// The parent must parse as a whole integer row number; a dotted value such as
					// 1.1 fails here and ends parsing.
					try{
						Integer.parseInt(parent);
					}catch (NumberFormatException e) {
						hasError = true;
						break;
					}
					// If both signs appear, "+" is chosen. The lag after the sign needs a space
					// between quantity and unit, so FS+3 d passes and FS+3d is rejected below.
					if (dependencyType.indexOf ("+") != -1 || dependencyType.indexOf ("-") != -1) {
						sign = dependencyType.indexOf("+") != -1 ? "+" : "-";
						StringList typeLagList = FrameworkUtil.split(dependencyType, sign);
						type = ((String) typeLagList.get(0)).trim();
						String lagQtyAndUnit = ((String) typeLagList.get(1)).trim();
						if (lagQtyAndUnit.indexOf(" ") == -1) {
							// Mandatory to have 1 space between quantity and unit
							hasError = true;
							break;
						}
						StringList lagList = FrameworkUtil.split(lagQtyAndUnit, " ");
						qty = (String) lagList.get(0);
						unit = (String) lagList.get(1);
					} else {
						type = dependencyType;
						sign = "+";
						qty = "0.0";
						unit = "d";
					}
					if (type == null || "".equals(type) || "null".equals(type)) {
						// Type is empty or null but it is mandatory
						hasError = true;
						break;
					}
					else {
						boolean isTypeSupported = false;
						for (Iterator iter = supportedDependencyTypes.iterator(); iter.hasNext();) {
							String supportedType = (String) iter.next();
							if (type.equals(supportedType)) {
								isTypeSupported = true;
								break;
							}
						}
						if (!isTypeSupported) {
							hasError = true;
							break;
						}
						else {
							if ("+".equals(sign) || "-".equals(sign)) {
								try {
									com.calnera.apps.common.Task.parseToDouble(qty);
								} catch (NumberFormatException e) {
									hasError = true;
									break;
								}
								if (!supportedLagTypes.contains(unit)) {
									hasError = true;
									break;
								}
							}
							boolean cycleCheck = false;
							// Treats a parent of "0", a row pointing at itself, or a path back to
							// this row as circular. Such entries are collected for the message and
							// are never added to dependenciesMap.
							if("0".equalsIgnoreCase(parent) || rowNum.equalsIgnoreCase(parent) || validateCircularDependency(ctx, rowNum, parent, dependenciesMap)){
								cycleCheck = true;
							}
							if(cycleCheck){
								if (circularDependency.length() != 0) {
									// Add "," except 1st entry.
									circularDependency.append(",");
								}
								circularDependency.append(parent).append(":").append(type).append(sign).append(qty).append(" ").append(unit);
							}else{
								Set dependsOnSet = dependenciesMap.get(rowNum);
								if(dependsOnSet == null){
									dependsOnSet = new HashSet();
									dependenciesMap.put(rowNum, dependsOnSet);
								}
								dependsOnSet.add(parent);
							}
						}
					}
				} else {
					break;
				}
			}
			if (hasError){
				err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.UnsupportedDependencyType",ctx.getSession().getLanguage()) + ".";
				isValid = "false";
			}
			else {
				// A non-empty cycle list makes the cell invalid only when no format error
				// occurred, because format errors take precedence.
				if (circularDependency.length() > 1) {
					err = "\"" + circularDependency+"\" "+EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Common.CircularDependancy",ctx.getSession().getLanguage());
					isValid = "false";
				}
			}
		}

    	
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
   
    /**
     * Follows the recorded dependencies outward from parent and returns true if rowNum can be
     * reached. For example, if row 2 already depends on 3, then row 3 depending on 2 is a cycle.
     * There is no visited set, yet the recursion ends, because an edge is recorded only after this
     * check finds no cycle, so the stored graph never holds a loop.
     */
    private boolean validateCircularDependency(Context context,String rowNum,String parent, Map<String, Set<String>> dependenciesMap) throws Exception{
    	
    	boolean isValid = false;
    	Set dependsOnSet = dependenciesMap.get(parent);
    	
    	if(rowNum.equalsIgnoreCase(parent) || (dependsOnSet != null && dependsOnSet.contains(rowNum))){
    		isValid = true;    		
    	}    	
    	if(!isValid && dependsOnSet!= null){
    		for (Iterator iter = dependsOnSet.iterator(); iter.hasNext();) {
				String element = (String) iter.next();				
				isValid = validateCircularDependency(context, rowNum, element, dependenciesMap);
				if(isValid){
					break;
				}
			}
    		
    	}
    	return isValid;
    }
    
    private Map<String,String> validateDate(Context ctx, String colValue,String timezone,String lang,String postProcessMethod)throws Exception{
    	
    	Map map = new HashMap();
    	String err = "";
    	String isValid = "true";
    	
    	   
		// A timezone that is not numeric throws NumberFormatException here, before any date checks
		// run.
		Double dCSTimeZone = new Double(timezone);
		if (ProgramCentralUtil.isNotNullString(colValue)) {
			String errLocale = ImportUtil.dateValidator(
					"mm/dd/yy", colValue,lang,ctx);
			// An empty result from the validator means the date does not match mm/dd/yy.
			if (ProgramCentralUtil.isNullString(errLocale)) {

				isValid = "false";
				err = colValue + " "
						+ EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Import.InvalidDate",lang) + ".";
			} else {
				// convert to display format using the time zone offset
				try {
					colValue = colValue.trim();
					colValue = eMatrixDateFormat.getFormattedDisplayDate(
							colValue,
							dCSTimeZone, Locale.US);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if ("validateDate".equalsIgnoreCase(postProcessMethod)){
			err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",lang) +".";
			isValid = "false";
		}
		
		map.put("Error", err);
		map.put("Valid", isValid);
		map.put("Date", colValue);
    	return map;
    }
    
    private Map<String,String> validateTaskDuration(Context ctx, String colValue)throws Exception{
    	
    	Map map = new HashMap();
    	StringBuffer anyString = new StringBuffer();
    	anyString.append("*[]<>@$%?|,");
    	String err = "";
    	String isValid = "true";
    	
    	if(ProgramCentralUtil.isNullString(colValue)){
    		isValid = "false";
    		err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",ctx.getSession().getLanguage());
    	}else{
    		// Only the listed characters are rejected; no numeric parse is done. For example, 5,5
    		// fails.
    		for(int i=0;i<anyString.length();i++){
    			if(colValue.indexOf(anyString.charAt(i)) >= 0){
    				String attrName = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Common.EstimatedDuration",ctx.getSession().getLanguage())+" ";
    				err = attrName + EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.Import.MustBeARealNumber",ctx.getSession().getLanguage());
    				isValid = "false";
    			}
    		}
    	}
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    
    private Map<String,String> validateType(Context ctx, String colValue, String[] rowInfo,Map parentNameMap)throws Exception{
    	
    	 Map map = new HashMap();
    	 String err = "";
    	 String isValid = "true";
			
		 String parentName = null;
		 StringList notSupportedTypeList = null	;
		 
		if(rowInfo != null && rowInfo.length >0 ){
			parentName = rowInfo[0];    
		}
		// The parent key is the level up to its last dot, so 1.2.3 looks up row 1.2. A top-level
		// value such as 3 has no dot and skips the parent check.
		int index = parentName.lastIndexOf(".");    	
		if(parentName != null && index != -1){
			//get cached Gate and Milestone types, which are not supported as parent
			 notSupportedTypeList = (StringList) CacheUtil.getCacheObject(ctx, "NotSupportedTypeListAsParent");
			 if (notSupportedTypeList == null || notSupportedTypeList.isEmpty()) {
				String mqlQuery = "print type $1 select derivative dump $2";
				// Derivatives of Gate and Milestone, plus the two types themselves, are cached
				// under one key and rebuilt while the cache is empty.
				notSupportedTypeList = FrameworkUtil.split(MqlUtil.mqlCommand(ctx,mqlQuery, new String[] { "Gate", "|" }),"|");
				notSupportedTypeList.addAll(FrameworkUtil.split(MqlUtil.mqlCommand(ctx,mqlQuery, new String[] { "Milestone", "|" }),"|"));
				notSupportedTypeList.add("Gate");
				notSupportedTypeList.add("Milestone");
				CacheUtil.setCacheObject(ctx, "NotSupportedTypeListAsParent",notSupportedTypeList);
			 }
			 //if the parent type is not supported, mark the parent type as error
			 Map parentMap = (Map)parentNameMap.get(parentName.substring(0,index));
			 if(parentMap != null && parentMap.containsKey("type")){
				String parentType = (String)parentMap.get("type");
				if(notSupportedTypeList.contains(parentType)){
					isFileCorrect = false;
					Locale locale = new Locale(ctx.getSession().getLanguage());
					String[] messageKeys = new String[2];
					messageKeys[0] = parentType;
					err = MessageUtil.getMessage(ctx, null, "emxProgramCentral.ProjectImport.InvalidSummaryType",messageKeys, null, locale, "emxProgramCentralStringResource");
					parentMap.put("type", "Error:"+err);
				}
			}
		}
		
		//get cached type list defined in matrix
		StringList typeList = (StringList) CacheUtil.getCacheObject(ctx, "typeList");
		if (typeList == null || typeList.isEmpty()) {
			// Accepted task types are the Task Management subtypes plus Project Space, cached
			// under "typeList".
			typeList = ProgramCentralUtil.getSubTypesList(ctx,DomainObject.TYPE_TASK_MANAGEMENT);
			typeList.addElement(DomainObject.TYPE_PROJECT_SPACE);
			CacheUtil.setCacheObject(ctx, "typeList",typeList);
		}
        	
		if(ProgramCentralUtil.isNullString(colValue) || !typeList.contains(colValue)){
			err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.TaskTypeNotSupported",ctx.getSession().getLanguage()) + ".";
			isValid = "false";		
		}else{ 		
			// Project Space is accepted only on a row whose first cell is exactly "0".
			if(DomainObject.TYPE_PROJECT_SPACE.equalsIgnoreCase(colValue) &&  !"0".equals(parentName)){
				err = EnoviaResourceBundle.getProperty(ctx,"ProgramCentral","emxProgramCentral.ProjectImport.SubProjectNotSupported",ctx.getSession().getLanguage()) + ".";
				isValid = "false";		
			}
		}
    	
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    
    private Map<String,String> validateName(Context ctx, String colValue) throws Exception{
    	
    	Map map = new HashMap();
    	String err ="";
    	String badchars = EnoviaResourceBundle.getProperty(ctx,"emxFramework.Javascript.NameBadChars");
    	// Spaces are removed before the checks, so a name of only blanks counts as empty, and the
    	// 128-character limit counts non-space characters. The caller keeps the original value.
    	if(colValue.contains(" ")){
    		colValue= colValue.replace(" ", "");
    	}
    	String isValid = "true";
    	if(ProgramCentralUtil.isNullString(colValue)){
    		isValid = "false";
    		err = EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.FieldShouldNotBeEmpty",ctx.getSession().getLanguage());
    		
    	}
    	if(colValue.length()>128){    		
            isValid="false"; 
            err=  EnoviaResourceBundle.getProperty(ctx, "ProgramCentral", "emxProgramCentral.ProjectImport.FieldExceedsMaxLength",ctx.getSession().getLanguage());    		  
    	}
    	int badcharslength = badchars.length();	
	    // Each bad character overwrites the message, so only the last one found is reported.
	    for(int i = 0; i < badcharslength; i++){
		    char checkChar = badchars.charAt(i);
		    if(colValue.indexOf(checkChar) >= 0){	
		    	String err1 = EnoviaResourceBundle.getProperty(ctx, "ProgramCentral","emxProgramCentral.ProjectImport.InvalidCharacterInTaskName",ctx.getSession().getLanguage());
			    err = err1 + " " + "'" + checkChar + "'" + ".";
			    isValid = "false";
		    }
	    }
	    
		map.put("Error", err);
		map.put("Valid", isValid);
    	return map;
    }
    
    /**
     * Returns an empty map; no shadow gate is created.
     */
    public Map createAndConnectShadowGate(Context ctx,String taskId,String[] programNames) throws Exception{
    	Map map = new HashMap();
    	return map;
    }
    
    public MapList getProjectCalendars(Context context) throws MatrixException
	{        
		MapList resultList = new MapList ();

		StringList defaultSelects = new StringList ();
		defaultSelects.add ("id");
		defaultSelects.add ("name");
	
		StringList relSelects = new StringList ();
		relSelects.add ("id[connection]");

		// Reads work calendars one level out on the from side, with their id and name and the
		// connection id.
		resultList = getRelatedObjects (
				context                                    ,//context
				ProgramCentralConstants.RELATIONSHIP_CALENDAR        ,//relationship pattern
				ProgramCentralConstants.TYPE_WORK_CALENDAR           ,//object pattern
				defaultSelects                             ,//object selects
				relSelects                                 ,//relationship selects
				false                                      ,//to direction
				true                                       ,//from direction
				(short) 1                                  ,//recursion level
				""                                         ,//object where clause
				""                                         ,//relationship where clause
				0);//limit

		return resultList;		
	}
	public MapList getDefaultCalendar(Context context) throws MatrixException
	{
		//RELATIONSHIP_DEFAULT_CALENDAR
		MapList resultList =  new MapList ();
		
		StringList defaultSelects = new StringList ("id");
		
		StringList relSelects = new StringList ("id[connection]");
		
		// Returns only the default calendar's id and connection id, from the from side one level
		// deep.
		resultList = getRelatedObjects (
				context                                    ,//context
				ProgramCentralConstants.RELATIONSHIP_DEFAULT_CALENDAR          ,//relationship pattern
				ProgramCentralConstants.TYPE_WORK_CALENDAR             ,//object pattern
				defaultSelects                             ,//object selects
				relSelects                                 ,//relationship selects
				false                                      ,//to direction
				true                                       ,//from direction
				(short) 1                                  ,//recursion level
				""                                         ,//object where clause
				""                                         ,//relationship where clause
				0);//limit
		
		return resultList;
}

}
