/*
 * Exports a table of objects to a CSV file as a background job and mails the user a link to it.
 * startExportToExcelBackgroundJob drives the sequence: createJob makes the job, fetchAllObjects
 * calls the configured program and method for the rows, the indented-table bean turns them into
 * CSV, formatExcel rewrites separators and line ends, performCheckin writes the file and checks it
 * in on the job, and getMailMessage with sendMessage notify the user. The job ends marked
 * Succeeded or Failed and is submitted either way. The other static helpers map separator names,
 * replace characters and compute dates.
 */
package com.calnera.apps.manufacturerequivalentpart;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.ProgramCallable;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableIndented;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.PageContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * getMailMessage is the one instance method; the rest are static and need no instance.
 */
public class ExportToExcelUtil extends DomainObject
{
	String strBoth		= "both";
	String sProgHTMLOutput	= "programHTMLOutput";
	String sFalse		= "false";
	String sImage		= "Image";
	String sTrue		= "true";

	/**
	 * Splits sMethodName at ':' into program and method, so "progA:methodB" invokes methodB of
	 * progA with a packed map holding sSelType and sFromExportToExcel=True; the target must return
	 * a MapList, and a name with no second part makes the get(1) lookup throw.
	 */
	@ProgramCallable
	public static MapList fetchAllObjects(Context context,String sSelType,String sMethodName) throws Exception
	{
		try
		{
			HashMap<String, String> mpRequest = new HashMap<>();
			mpRequest.put("sSelType", sSelType);
			mpRequest.put("sFromExportToExcel","True");
			StringList mInputs =FrameworkUtil.split(sMethodName,":");
			String[] methodargs = JPO.packArgs(mpRequest);
			MapList ml =  (MapList) JPO.invoke(context, (String) mInputs.get(0), null, (String) mInputs.get(1), methodargs,MapList.class);
			return ml;
		}
		catch (FrameworkException e)
		{
			throw e;
		}
	}

	/**
	 * Moves the current date back, not forward, by numberofDaysToAdd days and formats it as
	 * month/day/year without zero padding; MONTH is 0-based, hence the +1, so January prints as 1.
	 * A negative argument moves the date forward.
	 */
	public static String getDateAfter(int numberofDaysToAdd)
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		gc.add(GregorianCalendar.DATE, -numberofDaysToAdd);
		String sScheduleDate = (gc.get(GregorianCalendar.MONTH) + 1) + "/"
				+ gc.get(GregorianCalendar.DAY_OF_MONTH) + "/"
				+ gc.get(GregorianCalendar.YEAR);
		return sScheduleDate;
	}
	
	public static String replaceCharacters(String stringValue, char[] field, char replaceChar)
	{
		// A null input becomes the empty string, so the method never returns null.
		if (stringValue == null)
		{
			stringValue = "";
		}

		if(field != null && field.length > 0)
		{
			// Each listed character is replaced in turn, e.g. "a-b" with field {'-'} and '+' gives
			// "a+b"; a null or empty field returns the input unchanged.
			for (int i = 0; i < field.length; i++)
			{
				stringValue = stringValue.replace(field[i], replaceChar);
			}
		}
		return stringValue;
	}
    
	public static String getCharacterValue(String separatorText)
	{
		// Maps separator names, ignoring case, to their characters, e.g. "tab" gives a tab; any
		// other text, such as ";" itself, is returned unchanged.
		if(separatorText == null || separatorText.length() == 0){
			return "";
		}
		if(separatorText.equalsIgnoreCase("Pipe"))
		{
			separatorText = "|";
		}		
		else if(separatorText.equalsIgnoreCase("Comma"))
		{
			separatorText = ",";
		}		
		else if(separatorText.equalsIgnoreCase("Tab"))
		{
			separatorText = "\t";
		}		
		else if(separatorText.equalsIgnoreCase("Semicolon"))
		{
			separatorText = ";";
		}
		
		return separatorText;
	}

	/**
	 * Deletes the given file or empty directory if it exists.
	 * @param directory the file to delete, may be null
	 * @throws IOException
	 */
	public static void deleteDirectory(File directory) throws IOException 
	{
		// Does nothing for null or for a path that does not exist; File.delete removes only a file
		// or an empty directory.
		if ((directory != null) && directory.exists()) 
		{
			directory.delete();
		}
	}
	
	/**
	 * Builds the mail body with a link to the given job.
	 * @param context
	 * @param strObjID id of the job object
	 * @throws Exception
	 */
	public String getMailMessage(Context context, String strObjID) throws Exception
	{
		DomainObject domainObject = DomainObject.newInstance(context, strObjID);
		final String EXPORT_MAIL_CONTENT							= "emxManufacturerEquivalentPart.ExportObject.MailContent";
		final String EXPORT_MAIL_CONTENT1							= "emxManufacturerEquivalentPart.ExportObject.MailContent1";
		final String EXPORT_MAIL_CONTENT2							= "emxManufacturerEquivalentPart.ExportObject.MailContent2";

		final String BUNDLE_NAME = "emxManufacturerEquivalentPartStringResource";
		String strMailContent = EnoviaResourceBundle.getProperty(context,BUNDLE_NAME,context.getLocale(),EXPORT_MAIL_CONTENT);

		StringList slSelect = new StringList();
		slSelect.addElement("name");
		Map mapObjectDetails = domainObject.getInfo(context, slSelect);
		String strJobName = (String)(mapObjectDetails).get("name");
		StringBuffer sbMessage = new StringBuffer();

		// The body is the first resource line with the job name appended, a blank line, the second
		// line, a blank line, the third line, a newline and the link.
		strMailContent = strMailContent + strJobName;
		String strMailContent1 = EnoviaResourceBundle.getProperty(context,BUNDLE_NAME,context.getLocale(),EXPORT_MAIL_CONTENT1);
		String strMailContent2 = EnoviaResourceBundle.getProperty(context,BUNDLE_NAME,context.getLocale(),EXPORT_MAIL_CONTENT2);
		// The link passes the job id as the jobid parameter of the intermediate export page,
		// reached through the base URL's ContentPage parameter.
		String strURL = MailUtil.getBaseURL(context)+"?ContentPage=../manufacturerequivalentpart/emxMEPExportLinkIntermediate.jsp?jobid="+strObjID;
		sbMessage.append(strMailContent);
		sbMessage.append("\n\n");
		sbMessage.append(strMailContent1);
		sbMessage.append("\n\n");
		sbMessage.append(strMailContent2);
		sbMessage.append('\n');
		sbMessage.append(strURL);
		return sbMessage.toString();
	}
	
	public static Job createJob(Context context) throws Exception
    {
        final String JOB_METHOD_NAME = "startBackGroundJob";

        String[] jobArgv = new String[1];              
        // The job is bound to program emxPart and method startBackGroundJob, with a one-slot
        // argument array whose element stays null.
        Job job = new Job("emxPart", JOB_METHOD_NAME, jobArgv, true);
        job.setTitle("Export Objects to Excel");
        
        job.create(context);
        job.setOwner(context,context.getUser());
        // NotifyOwner is set to No; the completion mail is sent separately through sendMessage in
        // startExportToExcelBackgroundJob.
        job.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_NotifyOwner"), "No");
        return job;
    }

	public static void startExportToExcelBackgroundJob(Context context,HashMap argsMap)throws Exception
	{
		String strMailSubject = EnoviaResourceBundle.getProperty(context,"emxManufacturerEquivalentPartStringResource", context.getLocale(),"emxManufacturerEquivalentPart.ExportMEP.MailSubject");
		
	
		// Created before the try, so a failure here propagates with no job to mark as failed; any
		// later failure is caught below.
		Job job = createJob(context);
		 ExportToExcelUtil exportToExcelUtil = new ExportToExcelUtil();
		 try
		 {
			 // argsMap must carry tableData with a RequestMap holding type and program; if either
			 // map is missing the cast or lookup throws and the job ends as Failed.
			 HashMap tableData = (HashMap) argsMap.get("tableData");
			 HashMap requestMap = (HashMap) tableData.get("RequestMap");
			 String sSelType = (String) requestMap.get("type");
			 String methodname = (String) requestMap.get("program");
			 String timeStamp = (String) argsMap.get("timeStamp");
			 String strMode = (String) argsMap.get("sbMode");

			 UITableIndented indentedTableBean = (UITableIndented)argsMap.get("indentedTableBean");
			 MapList objList = fetchAllObjects(context,sSelType,methodname) ;

			 // When the caller passes a bean, its stored table data for timeStamp replaces the
			 // passed tableData; otherwise a fresh bean is used with the passed data.
			 if(indentedTableBean != null)
			 {
				 tableData = indentedTableBean.getTableData(timeStamp);
			 }
			 else
			 {
				 indentedTableBean = new UITableIndented();
			 }


			 HashMap tableDataMap = tableData;
			 tableDataMap.put("ObjectList",objList);
			 String sAppend="0";
			 String selectedIDs = sAppend+",0";
			 TreeMap mIndexedObjectList = new TreeMap();

			 int localCounter = 0;

			// Every row is flattened to level 0 and keyed "0,n"; for three rows the keys are
			// "0,0", "0,1" and "0,2", and selectedIDs becomes "0,0|0,1|0,2". With no rows,
			// selectedIDs stays "0,0" and the index is empty.
			for(int i=0; i<objList.size(); i++)
			{
				((Map)objList.get(i)).put("level", "0");
				mIndexedObjectList.put(sAppend+","+(localCounter++), objList.get(i));

				if(i==0)
				{
					selectedIDs = sAppend+",0";
				}
				else
				{
					selectedIDs = selectedIDs+"|"+sAppend+","+(localCounter-1);
				}
			}

			// One millisecond stamp serves both as the table key, suffixed with commonComponent,
			// and as part of the file name.
			String timeStampNow = Long.toString(System.currentTimeMillis());
		

			 timeStamp = timeStampNow + "commonComponent";
			 tableDataMap.put("IndexedObjectList", mIndexedObjectList);
			 // The data is stored under the new key only long enough for getCSVData to read it,
			 // then removed so the bean does not keep it.
			 indentedTableBean.setTableData(timeStamp, tableDataMap);
			String sReturnText = indentedTableBean.getCSVData(context,timeStamp,selectedIDs,strMode ,null,null,false);
			indentedTableBean.removeTableData(timeStamp);
			sReturnText = formatExcel(context,argsMap,sReturnText,tableData);

			// These characters become '_' in the page-header file name, so a header "Parts: A/B"
			// gives "Parts__A_B" followed by the stamp and .csv.
			String separator =  ":><[]|*/\\; "; // Specify separator characters here.
			char[] fieldSeperator = separator.toCharArray();

			String filename = indentedTableBean.getPageHeader(indentedTableBean.getControlMap(tableData));
			String fileNameWithSeperator = replaceCharacters(filename,fieldSeperator,'_');
			StringBuffer filePath = new StringBuffer(50);
			filePath.append(fileNameWithSeperator);
			filePath.append(timeStampNow);
			filePath.append(".csv");

			performCheckin(context,sReturnText,job,filePath.toString());
			String strMessage =  exportToExcelUtil.getMailMessage(context, job.getId());
			// The mail goes only to the current user, with empty cc and bcc lists and no object
			// ids.
			sendMessage(context,new StringList(context.getUser()),new StringList(),new StringList(),strMailSubject, strMessage,null);
			job.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_CompletionStatus"), "Succeeded");
			job.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ActionOnCompletion"), "None");
			job.submit(context);
		 }
		 catch(Exception e)
		 {
			// Failures are printed and recorded on the job as Failed, and the job is still
			// submitted; the exception is not rethrown, so the caller sees a normal return.
			e.printStackTrace();
			job.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_CompletionStatus"), "Failed");
			job.submit(context);
		 }				
	}
	
	/**
	 * Rewrites the CSV text line by line: it undoes the entity escapes, turns commas into the
	 * user's field separator, ends every line with CRLF, replaces a line equal to the subheader
	 * with its parsed form, and finally turns placeholder markers back into newline, comma and
	 * semicolon.
	 */
	private static String formatExcel(Context context, HashMap commandMap, String sReturnText,HashMap tableData) throws Exception {
        String sCharEncoding = "";
        // request, pageContext and indentedTableBean are optional in commandMap; in a background
        // run with no request, the language falls back to en.
        HttpServletRequest request = (HttpServletRequest)commandMap.get("request");
        UITableIndented indentedTableBean = (UITableIndented)commandMap.get("indentedTableBean");

        if(indentedTableBean == null){
        	indentedTableBean = new UITableIndented();
        }

        String subHeader = (String) commandMap.get("subHeader");
        PageContext pageContext = (PageContext)commandMap.get("pageContext");

        // Decode the escaped markup in the CSV data
        sReturnText = FrameworkUtil.findAndReplace(sReturnText,"&amp;","&");
        sReturnText = FrameworkUtil.findAndReplace(sReturnText,"&lt;","<");
        sReturnText = FrameworkUtil.findAndReplace(sReturnText,"&gt;",">");
        sReturnText = FrameworkUtil.findAndReplace(sReturnText,"0x08"," ");

        if (request != null) sCharEncoding = request.getCharacterEncoding();
        else           sCharEncoding = "iso-8859-1";
        if (UIUtil.isNullOrEmpty(sCharEncoding)) UINavigatorUtil.getFileEncoding(context, request);

        // Get the user's field separator preference
        String fieldSeparator = PersonUtil.getFieldSeparator(context);
        PersonUtil.getRecordSeparator(context);

        try {
            String strMode = "";

            String acceptLanguage = "";
            if (request != null) {
                acceptLanguage = request.getHeader("Accept-Language");
            } else {
                acceptLanguage = "en";   //default for gif pages.
            }

            HashMap controlMap = indentedTableBean.getControlMap(tableData);

            HashMap requestMap = indentedTableBean.getRequestMap(tableData);
            if(subHeader != null && !"null".equalsIgnoreCase(subHeader)) {
                requestMap.put("subHeader", subHeader);
                controlMap.put("subHeader", subHeader);
            }

            String strSubHeader = (String)requestMap.get("subHeader");
            String strSuiteDir  = (String)requestMap.get("suiteKey");
            String objectId     = (String)requestMap.get("objectId");

			StringBuffer sb_Data = new StringBuffer();
			String record = "\r\n";
			String fieldSeparatorCharVal = null;
			// A null preference means comma; otherwise the name is mapped, e.g. "Pipe" gives "|".
			if(fieldSeparator != null){
				fieldSeparatorCharVal = getCharacterValue(fieldSeparator);
			}else{
				fieldSeparatorCharVal = ",";
			}


		// Tokenizing the sReturnText to get each line.
		StringTokenizer strTokens = new StringTokenizer(sReturnText, "\n");
		String sOutputLine = "";
		// StringTokenizer drops empty lines and each line is trimmed, so blank rows and leading or
		// trailing whitespace do not reach the output.
		while(strTokens.hasMoreTokens())
		{
			String sValsInLine = "";
			String sOutLine = "";

			sValsInLine = strTokens.nextToken().trim();
			
			// Replacing any multi-line value in multiple cell's text present in a line.
			if(sValsInLine.indexOf(13) != -1){
				// For a line holding a carriage return, the cells are split on commas and
				// rejoined; a cell containing both "= and the return loses its first three and
				// last two characters, so a 10-character cell keeps characters 3 to 7.
				StringList colVals = FrameworkUtil.split(sValsInLine,",");
				sValsInLine = "";

				for(int colValsInLine = 0; colValsInLine < colVals.size(); colValsInLine++){
					String sCellText = (String)colVals.get(colValsInLine);

					if (sCellText != null && sCellText.indexOf("\"=") != -1 && sCellText.indexOf(13) != -1){
						sCellText = sCellText.substring(3, sCellText.length() - 2);
					}
					if(sValsInLine != null && sValsInLine.length() == 0){
						sValsInLine = sCellText;
					}else{
						sValsInLine = sValsInLine + "," + sCellText;
					}
				}
			}

			// Replacing the 13 character present in a line with space.
			sOutLine = sValsInLine;
			sOutLine = FrameworkUtil.findAndReplace(sOutLine, "\r", " ");
			// Every comma in the line becomes the chosen separator, so with a tab preference a,b,c
			// turns into three tab-separated fields.
			sOutLine = FrameworkUtil.findAndReplace(sOutLine, ",", fieldSeparatorCharVal);
                            if (sOutLine.endsWith("\",")){
				sOutputLine = sOutLine;
			} else{
				sOutputLine = FrameworkUtil.findAndReplace(sOutLine, ",", ""+fieldSeparatorCharVal);

			}
			if(sOutputLine.endsWith(",")){
				sOutputLine = sOutputLine.substring(0,sOutputLine.length()-1);
				sOutputLine = sOutputLine + fieldSeparatorCharVal;

			}
			// A line matching the subheader text, ignoring case, is swapped for the header parsed
			// by UINavigatorUtil.
			if((strSubHeader != null && strSubHeader.trim().length() > 0) && sOutputLine.equalsIgnoreCase(strSubHeader)) {
				sOutputLine =  UINavigatorUtil.parseHeader(context, pageContext, strSubHeader, objectId, strSuiteDir, acceptLanguage);
			}
			sb_Data.append(sOutputLine);
			sb_Data.append(record);

			// sReturnText is rebuilt from the whole buffer after every line; because the markers
			// are replaced only after the comma swap, the commas and semicolons they yield stay
			// literal. With no lines, the decoded input is returned as it is.
			sReturnText = sb_Data.toString();
			sReturnText = FrameworkUtil.findAndReplace(sReturnText,"<M:yN:ewLine>", "\n");
			sReturnText = FrameworkUtil.findAndReplace(sReturnText,"N:Com:Sep",",");
			sReturnText = FrameworkUtil.findAndReplace(sReturnText,"N:SemiCol:Sep",";");
		}

        } catch (Exception e) {
            // Any error while rewriting is printed, and the method returns whatever sReturnText
            // held at that point.
            e.printStackTrace();
        }

       return sReturnText;
    }
	
	/**
	 * Writes the data to a file in the workspace and checks it in on the job object.
	 * 
	 * @param context
	 * @param strData the file content
	 * @param job the job to check the file in on
	 * @param strStandaloneFileName the file name
	 * @throws Exception
	 */
	public static void performCheckin(Context context, String strData,Job job,String strStandaloneFileName) throws Exception 
	{  
		File file = null;
		try
        {       
            // Each call gets a workspace directory from the context, and the file name is appended
            // with no further checks, which is why the caller first turns path characters into
            // '_'.
            String sDirectory = context.createWorkspace() + File.separator;            
            /*
             * Get writable path and file name.
             */
            String fileName = strStandaloneFileName;
            String outputFileName = sDirectory + fileName;

			BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(outputFileName), "UTF-8"));          
             // The byte order mark is written ahead of the data so that readers take the file as
             // UTF-8.
             outWriter.write('\ufeff' + strData);// UTF-8 byte order mark
            outWriter.flush();
            outWriter.close();
            // Checks the file in on the job with the Log format, naming it by its plain name
            // within the workspace directory.
            job.checkinFile(context, true, false, "localhost", PropertyUtil.getSchemaProperty(context, "format_Log"), fileName, sDirectory); 
			
        } finally {
            deleteDirectory(file);
        }
    }
	
	/**
	 * Sends a mail through the emxMailUtil program.
	 * @throws FrameworkException
	 */
	public static void sendMessage(Context context,StringList toList,StringList ccList,StringList bccList,String subject,String message,StringList objectIdList) throws FrameworkException {
		try {
			 Map mapArgs = new HashMap();
			 mapArgs.put("toList" , toList);
			 mapArgs.put("ccList" , ccList);
			 mapArgs.put("bccList" , bccList);
			 mapArgs.put("subject" , subject);
			 mapArgs.put("message" , message);
			 mapArgs.put("objectIdList" , objectIdList);
			// The arguments go to emxMailUtil's sendMessage as one packed map; any failure,
			// including one raised by that program, is rethrown as a FrameworkException.
			JPO.invoke(context, "emxMailUtil", null,"sendMessage", JPO.packArgs(mapArgs));
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		} 
	}
}
