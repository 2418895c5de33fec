/*
 * Imports an engineering BOM from the first sheet of an Excel workbook and either creates the
 * structure or reports row-level errors. The file reader skips rows until one whose first cell is
 * "Import Data", takes the next row as the header that fills columnIndexMap, and turns every later
 * row into a map keyed by column name. A level-0 row becomes the parent and deeper rows become
 * children. These rows go to createAndValidateBOMStructure, which links ImportItem objects into a
 * tree by level and validates them. On success the connections are made in one transaction; on
 * failure the rows with errors are flattened back into maps for display. initConfig must run
 * first, because it fills the shared configuration fields that every ImportItem reads through its
 * ImportFile reference. In background mode the user is emailed the outcome.
 */
package com.calnera.apps.engineering;

import com.lanvebex.enovia.partmanagement.modeler.util.ECMUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImportFile {

    /**
     * Filled only by setImportData, under the keys "list" and "map"; the file reader uses a
     * separate local boolean with the same name.
     */
    public HashMap importData = new HashMap();
    /**
     * Lowercase names of basic properties, added once by initConfig; header names and mapped names
     * that match one of these are lowercased so lookups such as "name" or "type" ignore case.
     */
    public StringList Basics = new StringList();
    /**
     * Attribute names of the configured type, split from pipe-separated MQL output; header names
     * found here or in relAttributes are not translated through columnMappings.
     */
    public StringList typeAttributes = new StringList();
    public StringList relAttributes = new StringList();
    public Map policyRevMap = new HashMap();
    /**
     * Header name to zero-based column index, rebuilt when the header row is read; basic names are
     * stored lowercase and all others as written in the sheet.
     */
    public Map columnIndexMap = new HashMap();
    public StringList processedParentIds = new StringList();
    /**
     * Map key under which a row's list of error resource keys is stored.
     */
    public static final String ERROR_DESCRITION = "errorDescritionList";
    /**
     * Column label translations, loaded from the person's preference (both directions) or from a
     * page object (one direction).
     */
    public Map columnMappings = new HashMap();
    /**
     * Column names that must be present once header labels are translated; filled once by
     * initConfig.
     */
    public ArrayList ebomRequiredCols = new ArrayList();
    /**
     * Static, so every instance shares these; each initConfig call overwrites them with brackets
     * escaped and spaces removed.
     */
    public static String emxBadChars;
    public static String emxNameBadChars;
    StringList processedIds = new StringList();
    /**
     * Accumulates error rows across the recursive updateDataList calls; it is never cleared, so a
     * second call on the same instance appends to the earlier rows.
     */
    MapList dataMap = new MapList();
    /**
     * Every non-empty header cell in sheet order, as written; it is returned with error results so
     * the grid can be redrawn.
     */
    public StringList excelColumns = new StringList();
    /**
     * TYPE and RELATIONSHIP hold real schema names and REGISTERED_SUITE holds a string resource
     * file id, all resolved by initConfig from the command settings.
     */
    public String TYPE;
    public String RELATIONSHIP;
    public String REGISTERED_SUITE;
    public String BEAN_CLASS_NAME;
    public String DEFAULT_CATEGORY;
    public String OPENER_FRAME;
    /**
     * Entries of the form policy_state, built from constants by initConfig.
     */
    public StringList BOMAllowedPolicyStates = new StringList();
    public Map propertyFnMap = new HashMap();
    /**
     * Replaced by the FindNumberLength property in initConfig.
     */
    public int fnLength = 4;
    public String allowQtyDecimal;
    public String fnUniqueness;
    public String rdUniqueness;
    /**
     * Name of the UI command whose settings initConfig reads; the file overload sets it from
     * paramMap before calling initConfig.
     */
    public String configCommand = "";

    /**
     * method to Validate and Create BOM structure.
     *
     * @param context
     *            the context
     * @param paramMap
     *            map containing key/value pairs
     *            other parameters
     * @param bomList
     *            the bomList
     * @return object
     * @throws Exception
     *             if operation fails
     */
    public HashMap validateAndCreateBOMStructure(Context context, HashMap paramMap, MapList bomList, String bgProcess) throws Exception {
    	// Result map for the caller: objectId on success, or the error rows plus the column data
    	// needed to show them, together with action and the frame settings.
    	HashMap bomMap = new HashMap();
    	String action = "error";
    	// Builds and validates the whole tree first; nothing is written unless every check passes.
    	ImportItem importItem = createAndValidateBOMStructure(context, paramMap, bomList);
    	String errorMsg = "";
    	MapList importObjectList = new MapList();
    	if (importItem.validationSuccess) {
    		action = "sucess";

    		//create BOM structure
    		ContextUtil.startTransaction(context, true);
    		ECMUtil.setWorkUnderChange(context, (String) paramMap.get("WorkUnderOID"));
    		try {
    			// processConnection writes the structure; commit happens only if it returns
    			// without throwing.
    			importItem.processConnection(context);
    			ContextUtil.commitTransaction(context);
    			bomMap.put("objectId", importItem.getObjectId());
    		} catch (Exception e) {
    			action = "error";
    			// After rollback, background runs keep the message for the failure mail and go on;
    			// interactive runs rethrow, so the mail and return code below are skipped while
    			// finally still clears the work-under change.
    			e.printStackTrace();
    			errorMsg = e.getMessage();
    			ContextUtil.abortTransaction(context);
    			if(!"true".equalsIgnoreCase(bgProcess))
    			  throw e;
    		} finally {
    			ECMUtil.clearWorkUnderChange(context);
    		}
    	} else { //if error
    		// Only the validation-failure path fills importObjectList, so only that path can list
    		// rows in the failure mail.
    		importObjectList = updateDataList(importItem);
    		bomMap.put("importObjectList", importObjectList);
    		bomMap.put("columnIndexMap", columnIndexMap);
    		bomMap.put("Columns", excelColumns);
    		bomMap.put("REGISTERED_SUITE", REGISTERED_SUITE);
    		bomMap.put("columnMappings", columnMappings);
    	}

    	// These three keys are set on every path that reaches this point, success or error.
    	bomMap.put("DEFAULT_CATEGORY", DEFAULT_CATEGORY);
    	bomMap.put("OPENER_FRAME", OPENER_FRAME);
    	bomMap.put("action", action);

    	//notify user about success or failure of background process
    	StringBuffer mailMsg = new StringBuffer();
    	Map inputMap=new HashMap();
    	String messageKey = "";
    	// Mail is sent only for background runs; interactive callers read the result from the
    	// returned map.
    	if("true".equalsIgnoreCase(bgProcess)){
    		if("error".equalsIgnoreCase(action)) {
    			String subject = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
    					"emxEngineeringCentral.mail.EBOMImportFailed.Subject");
    			// The object identity is added to the subject only when type, name and revision
    			// are all non-empty.
    			if (UIUtil.isNotNullAndNotEmpty(importItem.type) && UIUtil.isNotNullAndNotEmpty(importItem.name)
    					&& UIUtil.isNotNullAndNotEmpty(importItem.revision)) {
    				subject = subject + " " +importItem.type + " " + importItem.name + " " + importItem.revision;
    			}
    			inputMap.put("subjectKey", subject);
    			mailMsg=new StringBuffer(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
    					"emxEngineeringCentral.mail.EBOMImport.FailureBodyMessage"));

    			mailMsg.append('\n');
    			mailMsg.append(errorMsg);
    			// An empty errorMsg means validation failed rather than creation, so the mail gets
    			// a table of sheet row numbers and their error texts.
    			if (UIUtil.isNullOrEmpty(errorMsg)) {
    				Iterator importObjectListItr = importObjectList.iterator();
    				Map dataMap = null;
    				StringList errorDescritionList = new StringList();
    				mailMsg.append('\n').append('\n').append(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(), "emxEngineeringCentral.ImportEBOM.ExcelRowNumber") + "  --  " + EnoviaResourceBundle.getProperty(
    						context, "emxEngineeringCentralStringResource", context.getLocale(), "emxEngineeringCentral.ImportEBOM.ErrorDesciption") );

    				while (importObjectListItr.hasNext()) {
    					dataMap = (HashMap) importObjectListItr.next();
    					mailMsg.append('\n');
    					mailMsg.append((String)dataMap.get("RowNum"));
    					mailMsg.append(" -- ");
    					if(dataMap.containsKey(ERROR_DESCRITION)) {
    						errorDescritionList = (StringList) dataMap.get(ERROR_DESCRITION);
    						for (int i=0; i < errorDescritionList.size(); i++) {
    							if(i > 0)
    								mailMsg.append('\n').append('\n');
    							// Each stored error is a resource key resolved against the
    							// registered suite's bundle; a blank line separates several errors
    							// on the same row.
    							mailMsg.append(EnoviaResourceBundle.getProperty(context, REGISTERED_SUITE, context.getLocale(), (String)errorDescritionList.get(i)));
    						}
    					}
    					mailMsg.append('\n');
    				}
    			}

    			inputMap.put("messageKey", mailMsg.toString());

    		}else {

    			// Present only on success, where it was set after commit; notifyUser attaches it
    			// to the mail.
    			String objectId = (String) bomMap.get("objectId");

    			inputMap.put("subjectKey", EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
    					"emxEngineeringCentral.mail.EBOMImportSuccessful.Subject") + " "
    					+ importItem.type + " " + importItem.name + " " + importItem.revision);
    			messageKey = "emxEngineeringCentral.mail.EBOMImport.SuccessfulBodyMessage";

    			inputMap.put("messageKey", messageKey);
    			inputMap.put("objectId", objectId);

    		}
    		// notifyUser catches its own exceptions, so a mail failure does not change the
    		// returned result.
    		notifyUser(context, inputMap);
    	}

    	return bomMap;
    }

    /**
     * Walks the tree depth-first in pre-order and adds one map for each item that has errors.
     * Basics, relationship attributes, type attributes and other details are merged in that order,
     * so a later source overwrites an earlier one on the same key. The rows are appended to the
     * shared dataMap field, which is returned.
     */
    public MapList updateDataList(ImportItem importItem) {
        HashMap mapValue = new HashMap();
        if (!importItem.errorDescription.isEmpty()) {
            StringList errorDescritionList = new StringList();
            errorDescritionList.addAll(importItem.errorDescription);
            StringList highlightColumnsList = new StringList();
            highlightColumnsList.addAll(importItem.highlightColumns);
            mapValue.putAll(importItem.basics);
            mapValue.putAll(importItem.relAttr);
            mapValue.putAll(importItem.typeAttr);
            mapValue.putAll(importItem.otherDetails);
            mapValue.put(ERROR_DESCRITION, errorDescritionList);
            mapValue.put("HighlightColumns", highlightColumnsList);
            mapValue.put("HighlightBackGround", "true");
            mapValue.put("Series",
                    UIUtil.isNotNullAndNotEmpty(importItem.series) ? importItem.series : "");
            mapValue.put("RowNum", UIUtil.isNotNullAndNotEmpty(importItem.rowNumber) ? importItem.rowNumber : "");
            dataMap.add(mapValue);
        }
        for (int counter = 0; counter < importItem.childNodeList.size(); counter++) {
        	ImportItem child = (ImportItem) importItem.childNodeList.get(counter);
            updateDataList(child);
        }

        return dataMap;
    }

    /**
     * Returns the mappings loaded by initConfig; before that call the map is empty.
     */
    public Map getColumnMappings(Context context) throws Exception {
        return columnMappings;
    }

    /**
     * Sends to the current context user only, with empty cc and bcc lists. Both inputMap values
     * are passed as keys to the engineering string bundle. Exceptions are printed and swallowed,
     * and the method returns 0 on every path.
     */
    public int notifyUser(Context context, Map inputMap) throws Exception {
    	try {
    		String key = (String) inputMap.get("subjectKey");
    		String messageKey = (String) inputMap.get("messageKey");
    		String objectIdStr = (String) inputMap.get("objectId");
    		//get the subject and message from properties file via i18n
    		String mailSubject = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(), key);
    		String mailMessage = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(), messageKey);
    		StringList messageTo = new StringList();
    		StringList messageCc = new StringList();
    		StringList messageBcc = new StringList();
    		messageTo.add(context.getUser());
    		//Creating valid list
    		StringList objectIds = new StringList();

    		// The object is attached only on success, when an objectId was supplied.
    		if (UIUtil.isNotNullAndNotEmpty(objectIdStr))
    			objectIds.addElement(objectIdStr);

    		MailUtil.sendMessage(context, // context
    				messageTo, // To List
    				messageCc, // cc list can be null also. if you dont want to keep it blank then...
    				messageBcc, // bcc list can be null also. if you dont want to keep it blank then...
    				mailSubject, // Subject of the Mail
    				mailMessage, // Mail Contents
    				objectIds);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return 0;
    }

    /**
     * method to Validate and Create BOM structure.
     *
     * @param context
     *            the context
     * @param paramMap
     *            map containing key/value pairs
     *            other parameters
     * @param bomList
     *            the bomList
     * @return object
     * @throws Exception
     *             if operation fails
     */

    public HashMap validateAndCreateBOMStructure(Context context, HashMap paramMap, MapList bomList) throws Exception {
        // Runs as a foreground import: no mail is sent and creation errors are rethrown.
        return validateAndCreateBOMStructure(context, paramMap, bomList, "false");
    }


    /**
     * method to Validate and Create BOM structure.
     *
     * @param context
     *            the context
     * @param paramMap
     *            map containing key/value pairs
     *            other parameters
     * @param bomExcel
     *            the bomReader
     * @return object
     * @throws Exception
     *             if operation fails
     */


    public Map validateAndCreateBOMStructure(Context context, HashMap paramMap, File bomExcel) throws Exception {
        // paramList collects child rows in sheet order; paramHM becomes the parent row map.
        MapList paramList = new MapList();
        HashMap paramHM = new HashMap();
        // Control entries are read and then removed, so any entries still in paramMap afterwards
        // mean an existing parent object was passed by id.
        String bgProcessFlag = (String) paramMap.get("BGProcess");
        paramMap.remove("BGProcess");
        String WorkunderOID = (String) paramMap.get("WorkUnderOID");
        String isWorkedUnder = UIUtil.isNotNullAndNotEmpty(WorkunderOID) ? "true" : "false";
        paramMap.remove("WorkUnderOID");
        paramHM.put("isWorkUnder", isWorkedUnder);
        paramHM.put("WorkUnderOID", WorkunderOID);
        String strOperationType = (String) paramMap.get("ODT");
        paramMap.remove("ODT");
        // Get the command name and store it so that it can be used to get the config command.
        configCommand = (String) paramMap.get("commandName");
        paramMap.remove("commandName");
        initConfig(context);
        // With an existing parent, its name, type and revision are read from the database and
        // copied into paramHM, together with the remaining entries such as id.
        if (!paramMap.isEmpty()) {
            String objectId = (String) paramMap.get("id");
            String name = "";
            String type = "";
            String revision = "";
            DomainObject dom = new DomainObject(objectId);
            name = dom.getInfo(context, "name");
            type = dom.getInfo(context, "type");
            revision = dom.getInfo(context, "revision");
            paramMap.put("name", name);
            paramMap.put("type", type);
            paramMap.put("revision", revision);
            paramHM.putAll(paramMap);
        }


        try {
            // Only the first sheet is read; the stream is closed before rows are iterated, and the
            // file itself is deleted in finally.
            Iterator rowIterator = getRowIterator(bomExcel);
            Map dataMap = null;
            long previousLevel = 0;
            long currentLevel = 0;
            boolean flagColumnsNames = false;
            boolean importData = false;
            long headerRow = 0;
            while (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                if(flagColumnsNames){
                	// getRowInfo turns every cell to text and always stores a "level" key when a
                	// level-like column exists; a missing level value is rejected below.
                	dataMap = getRowInfo(context, row);

                	if (dataMap == null) {
                		throw new Exception(
                				EnoviaResourceBundle.getProperty(
                						context,
                						"emxEngineeringCentralStringResource",
                						context.getLocale(),
                						"emxEngineeringCentral.ImportEBOM.FileNotFormatted"));
                	}

                	if (!UIUtil.isNotNullAndNotEmpty(getStringValue(dataMap,
                			"level"))) {
                		throw new Exception(
                				EnoviaResourceBundle.getProperty(
                						context,
                						"emxEngineeringCentralStringResource",
                						context.getLocale(),
                						"emxEngineeringCentral.ImportEBOM.LevelException"));
                	}

                	currentLevel = Long.parseLong(getStringValue(dataMap,
                			"level"));
                	// headerRow is the index of the first data row, so only that row may be level
                	// 0, and a row may go at most one level deeper than the previous row. Example
                	// levels 0,1,2,1,3: the 3 follows a 1, so it fails. Going back up by any
                	// amount, such as 2 then 0 on a later row, is blocked only by the level-0
                	// rule.
                	if ((row.getRowNum() != headerRow && currentLevel == 0)
                			|| currentLevel > previousLevel
                			&& currentLevel != previousLevel + 1) {
                		throw new Exception(
                				EnoviaResourceBundle.getProperty(
                						context,
                						"emxEngineeringCentralStringResource",
                						context.getLocale(),
                						"emxEngineeringCentral.ImportEBOM.LevelException"));
                	}
                	previousLevel = currentLevel;
                	// validate level if work under flow...
                	if ((!paramMap.isEmpty() && currentLevel == 0)
                			|| (paramMap.isEmpty()
                					&& paramHM.isEmpty() && currentLevel == 1)) {

                		throw new Exception(
                				EnoviaResourceBundle.getProperty(
                						context,
                						"emxEngineeringCentralStringResource",
                						context.getLocale(),
                						"emxEngineeringCentral.ImportEBOM.LevelException"));

                	}


                	// Every row carries the work-under flag and id, which the release-phase check
                	// reads later.
                	dataMap.put("isWorkUnder", isWorkedUnder);
                	dataMap.put("WorkUnderOID", WorkunderOID);

                    // The level-0 row is merged into paramHM and overwrites keys it shares; every
                    // other row becomes a child.
                    if ("0".equals(this.getStringValue(dataMap, "level")))
                        paramHM.putAll(dataMap);
                    else
                        paramList.add(dataMap);
                }
                else{
                	String strColumnName = "";
                    // getStringCellValue throws on non-text cells such as numbers, so such a first
                    // cell is treated as blank and cannot match a marker.
                    if (row.getCell(0) != null) {
                      try{
                        strColumnName = row.getCell(0).getStringCellValue();
                      }catch(Exception e) {
                        strColumnName = "";
                      }
                    }
                    // The marker row itself is not parsed; the next row, whatever its content, is
                    // taken as the header.
                    if ("Import Data".equalsIgnoreCase(strColumnName)) {
                    	importData = true;
                    }
                    else if(importData){
                        // Empty header cells are skipped, so those columns are never read from
                        // data rows.
                        columnIndexMap.clear();
                            //Getting the Columns Name
                            for (int columncount = 0; columncount < row.getLastCellNum(); columncount++) {
                            	if (row.getCell(columncount) != null) {
                            		String columnName = row.getCell(columncount).getStringCellValue();
                                    excelColumns.addElement(columnName);
                                    String lowercaseName = columnName;
                                    if (Basics.contains(columnName.toLowerCase(context.getLocale()))) {
                                    	lowercaseName = columnName.toLowerCase(context.getLocale());
                                    }
                                    columnIndexMap.put(lowercaseName, columncount);
                            	}
                            }
                        flagColumnsNames = true;
                        // Zero-based index of the row after the header, that is, the first data
                        // row, which is the only row allowed at level 0.
                        headerRow = row.getRowNum() + 1;
                    }
                }
            }

            // Nothing to import: no existing parent, no level-0 row and no child rows.
            if (paramMap.isEmpty() && !paramHM.containsKey("level") && paramList.isEmpty()) {
                throw new Exception(
                        EnoviaResourceBundle.getProperty(context,
                                "emxEngineeringCentralStringResource",
                                context.getLocale(),
                                "emxEngineeringCentral.ImportEBOM.FileDoesntNotContainData"));
            }
            // Builds the set of logical column names: a header that is neither basic nor a type or
            // relationship attribute is replaced by its columnMappings entry when it has one.
            Iterator colItr = columnIndexMap.keySet().iterator();
            String value = "";
            Set actualColumns = new HashSet();
            while (colItr.hasNext()) {
                String key = (String) colItr.next();
                if (!Basics.contains(key.toLowerCase(context.getLocale())) && !typeAttributes.contains(key) && !relAttributes.contains(key)) {
                    if (columnMappings != null && columnMappings.containsKey(key)) {
                        key = (String)columnMappings.get(key);
                    }
                }
                actualColumns.add(key);
            }

            // Every required column must appear after translation; the error names all required
            // columns, comma-joined.
            if (!actualColumns.containsAll(ebomRequiredCols)) {
                throw new Exception(
                        EnoviaResourceBundle.getProperty(context,
                                "emxEngineeringCentralStringResource",
                                context.getLocale(),
                                "emxEngineeringCentral.ImportEBOM.NoRequiredColumnsForBOMValidation") + " " + StringUtil.join(new StringList(ebomRequiredCols), ","));
            }

        } catch (Exception e) {
            // Failures while reading the sheet are mailed in background mode and then always
            // rethrown to the caller.
            Map inputMap = new HashMap();
            if("true".equalsIgnoreCase(bgProcessFlag)){
                String subject = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
                        "emxEngineeringCentral.mail.EBOMImportFailed.Subject");
                if (UIUtil.isNotNullAndNotEmpty((String)paramHM.get("type")) && UIUtil.isNotNullAndNotEmpty((String)paramHM.get("name"))
                        && UIUtil.isNotNullAndNotEmpty((String)paramHM.get("revision"))) {
                    subject = subject + " " + (String)paramHM.get("type") + " " + (String)paramHM.get("name") + " " + (String)paramHM.get("revision");
                }
                inputMap.put("subjectKey", subject);
                StringBuffer mailMsg = new StringBuffer(EnoviaResourceBundle.getProperty(context,
                        "emxEngineeringCentralStringResource",
                        context.getLocale(),
                        "emxEngineeringCentral.mail.EBOMImport.FailureBodyMessage"));

                mailMsg.append('\n');
                mailMsg.append(e.getMessage());
                inputMap.put("messageKey", mailMsg.toString());
                notifyUser(context, inputMap);
            }
            throw e;
        } finally {
            //file will be deleted only if its from Excel import, in case of ODT it will not be deleted
            if (!"ODT".equalsIgnoreCase(strOperationType)) {
                bomExcel.delete();
            }
        }


        // Parent map and child list continue into tree building, creation and notification.
        return validateAndCreateBOMStructure(context, paramHM, paramList, bgProcessFlag);
    }

    @SuppressWarnings("unchecked")
	private Map getRowInfo(Context context, Row row) throws Exception {
        // Builds one row map keyed by the header names in columnIndexMap. RowNum is the one-based
        // sheet row and id starts blank. When the header is spelled "Level", the "level" key is
        // still added, so the level checks always find it. Stored values are trimmed, except the
        // extra level, Level and series copies.
        Map rowInfo = new HashMap();

        // Forcing every cell to text first lets getStringCellValue read numeric cells such as a
        // level of 1 without throwing.
        setCellsAsString(row);

        rowInfo.put("id", "");
        rowInfo.put("RowNum", (row.getRowNum() + 1) + "");
        Iterator colItr = columnIndexMap.keySet().iterator();
        String key = "";
        String series = "";
        Cell cell = null;
        while (colItr.hasNext()) {
            String value = "";
            key = (String) colItr.next();
            // A release-phase column whose cell is absent on this row stops the whole import.
            if(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE.equalsIgnoreCase(key)  && row.getCell((Integer) columnIndexMap.get(key)) == null)
            {
            	throw new Exception(
                        EnoviaResourceBundle.getProperty(context,
                                "emxEngineeringCentralStringResource",
                                context.getLocale(),
                                "emxEngineeringCentral.ImportEBOM.ReleasePhaseAndChangeControlledColumnsMandatory"));
            }
            if (UIUtil.isNotNullAndNotEmpty(key)) {
                cell = row.getCell((Integer) columnIndexMap.get(key));
                if (cell != null) {
                	rowInfo.put(key, cell.getStringCellValue().trim());
                	if("level".equalsIgnoreCase(key)){
                		rowInfo.put("level", cell.getStringCellValue());
                		rowInfo.put("Level", cell.getStringCellValue());
                	}
                	if("series".equalsIgnoreCase(key)){
                		rowInfo.put("series", cell.getStringCellValue());
                	}
                }

            }
        }
         return rowInfo;
    }

    /**
     * Changes every physically present cell on the row to STRING type in place; missing cells are
     * not created.
     */
    private void setCellsAsString(Row row) throws Exception {
        Iterator cellIter = row.cellIterator();
        Cell cell = null;
        while(cellIter.hasNext()){
        	cell = (Cell) cellIter.next();
        	cell.setCellType(CellType.STRING);
        }
    }

    @SuppressWarnings("unchecked")
	private Iterator<Row> getRowIterator(File bomExcel) throws Exception {
        Iterator<Row> rowIterator = null;
        FileInputStream input = new FileInputStream(bomExcel);
        String sExt = bomExcel.getName().substring(
                bomExcel.getName().lastIndexOf(".") + 1);
        try {
        if ("xlsx".equalsIgnoreCase(sExt)) {
            XSSFWorkbook workBook = new XSSFWorkbook(input);
            // Getting the Sheet at index zero
            XSSFSheet sheet = workBook.getSheetAt(0);
            rowIterator = sheet.iterator();
        } else {
            HSSFWorkbook workBook = new HSSFWorkbook(input);
            // Getting the Sheet at index zero
            HSSFSheet sheet = workBook.getSheetAt(0);
            rowIterator = sheet.iterator();

        }
        } finally {
            input.close();
        }
        return rowIterator;
    }
    /**
     * Counts the rows below a header whose first cell is "Level", ignoring case. Example: header
     * at index 4 and last row at index 20 gives 21 - 5 = 16. Blank rows before the last row are
     * counted too.
     */
    public long getTotalRows(Context context, File bomExcel) throws Exception {
        Iterator<Row> rowIterator = null;
        FileInputStream input = new FileInputStream(bomExcel);
        String sExt = bomExcel.getName().substring(
                bomExcel.getName().lastIndexOf(".") + 1);
        long totalLength = 0;
        try {
        if ("xlsx".equalsIgnoreCase(sExt)) {
            XSSFWorkbook workBook = new XSSFWorkbook(input);
            // Getting the Sheet at index zero
            XSSFSheet sheet = workBook.getSheetAt(0);
            totalLength = (sheet.getLastRowNum() + 1);
            rowIterator = sheet.iterator();
        } else {
            HSSFWorkbook workBook = new HSSFWorkbook(input);
            // Getting the Sheet at index zero
            HSSFSheet sheet = workBook.getSheetAt(0);
            totalLength = (sheet.getLastRowNum() + 1);
            rowIterator = sheet.iterator();
        }
        } finally {
            input.close();
        }
        boolean flagColumnsNames = false;
        boolean importData = false;
        long headerRow = 0;
        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();
            String strColumnName = "";
            if (row.getCell(0) != null) {
            	try{
            		strColumnName = row.getCell(0).getStringCellValue();
            	}catch(Exception e) {
            		strColumnName = "";
            	}
            }
            // headerRow stores the index plus one, so a header found on the first row still gives
            // 1, and 0 can only mean no header was found.
            if ("Level".equalsIgnoreCase(strColumnName)) {
                headerRow = (row.getRowNum() + 1);
                break;
            }
        }

        if(headerRow  == 0){
        	throw new Exception(
                    EnoviaResourceBundle.getProperty(context,
                            "emxEngineeringCentralStringResource",
                            context.getLocale(),
                            "emxEngineeringCentral.ImportEBOM.FileDoesntNotContainData"));
        }

        return (totalLength - headerRow);
    }

    /**
     * Validate the imported data and build the item tree from it
     * @param context
     * @param parentData
     * @param childDataList
     * @return
     * @throws Exception
     */
    private ImportItem createAndValidateBOMStructure(Context context, HashMap parentData, MapList childDataList) throws Exception {
        ImportItem importItem = createItemObject(context, parentData);
        ImportItem child = null;
        String percentCompleteString = "";
        DomainObject dom = new DomainObject();
        StringList slReturn = new StringList();
        boolean errorExist = true;

        // The root row is checked only when the map has no "origin" key;
        // validateBasicsForEmptyBadChars returns true when it finds a problem, so it is negated
        // here and tested directly for children.
        if (!parentData.containsKey("origin") && !(importItem.validateBasics(context) && !importItem.validateBasicsForEmptyBadChars(context) && importItem.validateUOMandUOMType(context) && importItem.validateReleaseProcess(context))) {
            slReturn.add("false");
        }

        Map nodesMap = new HashMap();
        // Maps each level to the most recent item seen at that level; the root sits at 0.
        nodesMap.put(new Long(0), importItem);

        ImportItem root = importItem;
        for (int i = 0; i < childDataList.size(); i++) {
            child = null;

            child = createItemObject(context, (Map)childDataList.get(i));
            if (child.validateBasicsForEmptyBadChars(context)) {
                slReturn.add("false");
            }
            if (!child.validateBasics(context)) {
                slReturn.add("false");
            }
            if (!child.validateReleaseProcess(context))
            {
            	slReturn.add("false");
            }

            nodesMap.put(Long.parseLong(child.level), child);
            // Each child is attached to the latest item one level up. Example levels 1,2,2,1,2:
            // both 2s go under the first 1, and the last 2 goes under the second 1, which replaced
            // key 1. This depends on the level checks made when the sheet was read.
            importItem = (ImportItem) nodesMap.get(Long.parseLong(child.level) - 1);
            importItem.addChild(child);
            // When the parent has a name, its database id, current state and policy are loaded,
            // and this repeats for each child of the same parent.
            if (UIUtil.isNotNullAndNotEmpty(importItem.name)) {
                String strID = importItem.getObjectId(context);
                if (UIUtil.isNotNullAndNotEmpty(strID)) {
                    importItem.setObjectId(strID);
                    dom.setId(strID);
                    importItem.currentStateName = dom.getInfo(context, "current");
                    importItem.policy = dom.getInfo(context, "policy");
                }
            }
        }
        // Throws on the first child row with a release-phase or development-policy violation.
        validateBOMStructureForReleasePhaseValue(context, childDataList);

        // Validate the parent row as well, unless the call comes from BOM Powerview
        if (!"BOMPowerview".equalsIgnoreCase((String) parentData.get("origin"))) {
            MapList tempMaplist = new MapList();
            tempMaplist.add(parentData);
            validateBOMStructureForReleasePhaseValue(context, tempMaplist);

        }

        // errorExist here is true when no error was found; structure validation can still turn it
        // false.
        if (slReturn.contains("false")) {
            errorExist = false;
        }

        if (errorExist) {
            errorExist = root.validateStructure(context);
        }

        root.validationSuccess = errorExist;

        return root;
    }

    /**
     * When CustomItemObject is configured, that class is loaded by name and built through its
     * public constructor taking (Context, Map, ImportFile); the cast requires it to be an
     * ImportItem. Passing this gives each item the shared configuration.
     */
    private ImportItem createItemObject(Context context, Map parentData) throws Exception {
        ImportItem importItem = null;
        if (UIUtil.isNotNullAndNotEmpty(BEAN_CLASS_NAME)) {
            Class<?> class1 = Class.forName(BEAN_CLASS_NAME);
            Class<?>[] parameterTypeArray = {Context.class, Map.class, ImportFile.class};
            Constructor<?> constructorobj = class1.getConstructor(parameterTypeArray);
            Object[] actualValueArray = {context, parentData, this};
            importItem = (ImportItem) constructorobj.newInstance(actualValueArray);

        } else {
            importItem = new ImportItem(context, parentData, this);
        }
        return importItem;
    }


    /**
     * Returns null when the key is absent; a non-String value throws ClassCastException.
     */
    private String getStringValue(Map map, String key) {
        String value = (String) map.get(key);
        return value;

    }

    public void setImportData(MapList bomList, HashMap paramHM) {
        importData.put("list", bomList);
        importData.put("map", paramHM);
    }

    public HashMap getImportData() {
        return this.importData;
    }

    /**
     * init the config command i.e to get the settings registered in it.
     * @param context the eMatrix <code>Context</code> object.
     * @throws Exception
     */
    public void initConfig(Context context) throws Exception {
        emxBadChars = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.BadChars");
        // Each [ becomes \[ and each ] becomes \], and every space is removed.
        emxBadChars = emxBadChars.replaceAll("\\[", "\\\\[").replaceAll("]", "\\\\]").replaceAll(" ", "");
        emxNameBadChars = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars");
        emxNameBadChars = emxNameBadChars.replaceAll("\\[", "\\\\[").replaceAll("]", "\\\\]").replaceAll(" ", "");

        // Settings come from the command named by configCommand; type, relationship and suite are
        // required or the import stops.
        Map configSettingsForCommand = (HashMap)UICache.getCommand(context, configCommand).get("settings");
        if (configSettingsForCommand != null) {
            TYPE = (String)configSettingsForCommand.get("type");
            RELATIONSHIP = (String)configSettingsForCommand.get("relationship");
            REGISTERED_SUITE = (String)configSettingsForCommand.get("Registered Suite");
            BEAN_CLASS_NAME = (String)configSettingsForCommand.get("CustomItemObject");
            DEFAULT_CATEGORY = (String)configSettingsForCommand.get("DefaultCategory");
            OPENER_FRAME = (String)configSettingsForCommand.get("OpenerFrame");
        }

        if (UIUtil.isNullOrEmpty(RELATIONSHIP) || UIUtil.isNullOrEmpty(TYPE) || UIUtil.isNullOrEmpty(REGISTERED_SUITE)) {
            throw new Exception(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(), "emxEngineeringCentral.ImportEBOM.ProviceProperConfigCommand"));
        }
        // Symbolic names from the command settings are resolved to real schema names, and the
        // suite becomes a string resource file id used later as a bundle name for error texts.
        TYPE = PropertyUtil.getSchemaProperty(context, TYPE);
        RELATIONSHIP = PropertyUtil.getSchemaProperty(context, RELATIONSHIP);
        REGISTERED_SUITE = UINavigatorUtil.getStringResourceFileId(context, REGISTERED_SUITE);

        if (Basics.isEmpty()) {
            Basics.addElement("type");
            Basics.addElement("policy");
            Basics.addElement("name");
            Basics.addElement("owner");
            Basics.addElement("revision");
            Basics.addElement("description");
        }

        if (typeAttributes.isEmpty()) {
            // MQL prints the type's attributes separated by "|", which are split into the list.
            typeAttributes = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[] {TYPE,
                                                                                                       "attribute",
                                                                                                       "|"}),
                                                 "|");
        }
        if (relAttributes.isEmpty()) {
            relAttributes = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print relationship $1 select $2 dump $3", new String[] {RELATIONSHIP,
                                                                                                       "attribute",
                                                                                                       "|"}),
                                                "|");
        }
        // The person's saved preference is tried first and parsed in both directions.
        columnMappings = getColumnMappingsMap(context, PropertyUtil.getAdminProperty(context, "Person", context.getUser(), "preference_BOMImportColumnMappings"));
        if (columnMappings == null || columnMappings.isEmpty()) {
            // Fall back to the column mappings defined in the page object.
            try {
                String strPageContent = null;
                String pageName = "ENCImportBOMColumnMapping";

                // Fallback: each non-empty "key=value" line of the page is stored one way, with a
                // basic value lowercased; a missing page or any failure leaves an empty map.
                if (UIUtil.isNotNullAndNotEmpty(MqlUtil.mqlCommand(context, "list page $1", new String[] {pageName}))) {
                    strPageContent = (MqlUtil.mqlCommand(context, "print page $1 select $2 dump", new String[] {pageName,
                                                                                                                "content"}));
                    StringList lineList = FrameworkUtil.split(strPageContent.trim(), "\n\r");
                    Iterator lineItr = lineList.iterator();
                    StringList mapList = null;
                    String mapEntry = "";
                    String line = "";
                    while (lineItr.hasNext()) {
                        line = (String)lineItr.next();
                        if (UIUtil.isNotNullAndNotEmpty(line)) {
                            mapList = FrameworkUtil.split(line, "=");
                            if (mapList.size() == 2) {
                                mapEntry = ((String)mapList.get(0)).trim();
                                String columnName = ((String)mapList.get(1)).trim();
                                if (Basics.contains(columnName.toLowerCase(context.getLocale()))) {
                                    columnName = columnName.toLowerCase(context.getLocale());
                                }
                                columnMappings.put(mapEntry, columnName);
                            }
                        }
                    }
                } else {
                    columnMappings = new HashMap();
                }
            } catch (Exception e) {
                columnMappings = new HashMap();
            }
            // The map is cached under "ColumnMappings" only on this fallback path.
            CacheUtil.setCacheMap(context, "ColumnMappings", columnMappings);
        }

        if (ebomRequiredCols.isEmpty()) {
            ebomRequiredCols.add("type");
            ebomRequiredCols.add("name");
            // Policy is required only when that property is "True", ignoring case.
            if ("True".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "eServiceEngineeringCentral.ImportEBOM.PolicyColumnRequiredInExcel"))) {
                ebomRequiredCols.add("policy");
            }
            ebomRequiredCols.add(DomainConstants.ATTRIBUTE_FIND_NUMBER);
            ebomRequiredCols.add(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
            ebomRequiredCols.add(DomainConstants.ATTRIBUTE_QUANTITY);
            ebomRequiredCols.add(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE);
            ebomRequiredCols.add(EngineeringConstants.ATTRIBUTE_UOM_TYPE);
            ebomRequiredCols.add(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE);
        }

        if (BOMAllowedPolicyStates.isEmpty()) {
            BOMAllowedPolicyStates.addElement(DomainConstants.POLICY_DEVELOPMENT_PART + "_" + DomainConstants.STATE_DEVELOPMENT_PART_CREATE);
            BOMAllowedPolicyStates.addElement(DomainConstants.POLICY_DEVELOPMENT_PART + "_" + DomainConstants.STATE_DEVELOPMENT_PART_PEER_REVIEW);
            BOMAllowedPolicyStates.addElement(DomainConstants.POLICY_DEVELOPMENT_PART + "_" + DomainConstants.STATE_DEVELOPMENT_PART_COMPLETE);
            BOMAllowedPolicyStates.addElement(DomainConstants.POLICY_PART + "_" + DomainConstants.STATE_PART_PRELIMINARY);
        }
        propertyFnMap = EngineeringUtil.typeFNRDRequiredStatusMap(context);
        allowQtyDecimal = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.Qty.AllowEADecimal");
        // Integer.parseInt throws when the property is not a whole number, which aborts
        // initConfig.
        fnLength = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.FindNumberLength"));
        fnUniqueness = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.FindNumberUnique");
        rdUniqueness = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.ReferenceDesignatorUnique");
    }

    /**
     * gets the the Map containing column mappings
     * @param context
     * @param preferenceStr
     * @return Map
     * @throws Exception
     */
    private Map getColumnMappingsMap(Context context, String preferenceStr) throws Exception {
        Map map = new HashMap();
        if (UIUtil.isNotNullAndNotEmpty(preferenceStr)) {

            StringList lineList = FrameworkUtil.split(preferenceStr.trim(), "\n\r");
            Iterator lineItr = lineList.iterator();
            StringList mapList = null;
            String line = "";
            while (lineItr.hasNext()) {
                line = (String)lineItr.next();
                if (UIUtil.isNotNullAndNotEmpty(line)) {
                    mapList = FrameworkUtil.split(line, "=");
                    if (mapList.size() == 2) {
                        map.put(mapList.get(0).toString().trim(), mapList.get(1).toString().trim());
                        map.put(mapList.get(1).toString().trim(), mapList.get(0).toString().trim());
                    }
                }
            }
        }
        return map;
    }

    /**
     * Checks rows in order and throws on the first violation. A release phase of Production or
     * Development, in any case, with Change Controlled "TRUE" and no WorkUnderOID requires an
     * authoring change. Any row whose policy equals the development-part policy, ignoring case, is
     * rejected.
     */
    public void validateBOMStructureForReleasePhaseValue(Context context, MapList list) throws Exception {
    	  Map dataMap = null;
    	  String releasePhase = "";
    	  String isChangeObj = "";
    	  String objectId = "";
    	  String workUnder = "";
          for(int i=0;i<list.size();i++){
        	  releasePhase = getStringValue((Map)list.get(i),EngineeringConstants.ATTRIBUTE_RELEASE_PHASE);
        	  workUnder = getStringValue((Map)list.get(i), "WorkUnderOID");
        	  if(UIUtil.isNotNullAndNotEmpty(releasePhase)&&
        			  ("Production".equalsIgnoreCase(releasePhase)||
        			  "Development".equalsIgnoreCase(releasePhase))&&
        			   "TRUE".equalsIgnoreCase(getStringValue((Map)list.get(i),EngineeringConstants.ATTRIBUTE_CHANGE_CONTROLLED )) && UIUtil.isNullOrEmpty(workUnder)){
        		  throw new Exception(
    	        			EnoviaResourceBundle.getProperty(context , "emxBOMPartManagementStringResource", context.getLocale(),
    	        			"emxBOMPartManagement.BOMOperation.validation.SelectAuthoringChange" ));

          	  }
        	  if (DomainConstants.POLICY_DEVELOPMENT_PART.equalsIgnoreCase(getStringValue((Map)list.get(i), "policy"))) {
        		  throw new Exception(
      	        			EnoviaResourceBundle.getProperty(context , "emxEngineeringCentralStringResource", context.getLocale(),
      	        			"emxEngineeringCentral.ImportEBOM.NoDevPartPolicyForPart" ));
        	  }
          }
    }
}
