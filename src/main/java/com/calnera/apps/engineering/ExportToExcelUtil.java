/*
 * Runs a table export as a background job. startExportToExcelBackgroundJob creates a Job, fetches
 * every object through the program named in the request, lays them out as one flat level of rows
 * in a UITableIndented bean, asks the bean for CSV text, reformats it with formatExcel, checks the
 * file into the job, mails the current user a download link and marks the job Succeeded or Failed.
 * The other public methods are the steps of that path and can also be called alone; getMailMessage
 * is the only one that needs an instance.
 */
package com.calnera.apps.engineering;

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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Utilities for exporting table data to Excel in a background job.
 *
 */

public class ExportToExcelUtil  extends DomainObject{
    String strBoth = "both";

    String sProgHTMLOutput = "programHTMLOutput";

    String sFalse = "false";

    String sImage = "Image";

    String sTrue = "true";

    @ProgramCallable
    public static MapList fetchAllObjects(Context context, String sType,
            String sProgram) throws Exception {
        try {
            // Build the argument map for the program given as "class:method".
            HashMap programMap = new HashMap(); // Create a new HashMap which
            // will be passed to the
            // program as parameters
            programMap.put("sSelType", sType);
            // The flag is passed as the string True alongside the type from the request; both
            // reach the called program in one packed map.
            programMap.put("sFromExportToExcel", "True");
            // sProgram must be "program:method": "P:m" invokes method m of program P, and a value
            // without a colon fails at sArg.get(1).
            StringList sArg = FrameworkUtil.split(sProgram, ":");
            String[] methodArgs = JPO.packArgs(programMap);
            // The program's return is cast to MapList; its entries become the export rows.
            return (MapList) JPO.invoke(context, (String) sArg.get(0), null, (String) sArg.get(1),
                    methodArgs, MapList.class);
        } catch (FrameworkException e) {
            throw e;
        }
    }

    /**
     *
     * @param iDaysAgo
     *            -- Number of days to go back
     * @return -- Returns date in MM/DD/YYYY format
     */
    public static String getDateAfter(int iDaysAgo) {
        // Subtracts the days from today's local date, so a negative argument gives a future date.
        GregorianCalendar today = new GregorianCalendar();
        today.setTime(new Date());
        today.add(Calendar.DAY_OF_MONTH, (0 - iDaysAgo));
        // Calendar months count from 0, hence the +1; fields are not zero-padded, so month index 1
        // and day 9 print as 2/9/ followed by the year.
        return (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR);
    }

    /**
     *
     * @param inString
     *            Input string that needs to be processed.
     * @param inChars
     *            char[] containing characters that should be replaced.
     * @param inRep
     *            Replacement character
     * @return String -- A new string that was created by replaceing the given
     *         characters with the given replacement.
     */
    public static String replaceCharacters(String inString, char[] inChars,
            char inRep) {
        // Null input gives an empty string; the listed characters are replaced one after another,
        // so "a:b c" with ':' and ' ' and '_' gives "a_b_c".
        String replacedString = inString;
        if (replacedString == null) {
            replacedString = "";
        }
        if (inChars != null && inChars.length > 0) {
            for (int i = 0; i < inChars.length; i++) {
                replacedString = replacedString.replace(inChars[i], inRep);
            }
        }
        return replacedString;
    }

    /**
     * Gets the separator char
     *
     * @param separator
     * @return
     */
    public static String getCharacterValue(String separator) {
        // Null or empty gives an empty string; the names Pipe, Comma, Tab and Semicolon map to
        // their characters in any case, and any other value, such as "#", is returned as given.
        if(separator == null || separator.length() == 0){
            return "";
        }
        if (separator.equalsIgnoreCase("Pipe")) {
            separator = "|";
        } else if (separator.equalsIgnoreCase("Comma")) {
            separator = ",";
        } else if (separator.equalsIgnoreCase("Tab")) {
            separator = "\t";
        } else if (separator.equalsIgnoreCase("Semicolon")) {
            separator = ";";
        }
        return separator;
    }

    /**
     * Deletes the given file or empty directory if it exists.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (dir != null && dir.exists()) {
            // File.delete removes only a file or an empty directory, and its boolean result is not
            // checked.
            dir.delete();
        }
    }

    /**
     * Gets the Mail Message to be sent to user
     *
     * @param context
     * @param JObId
     * @return
     * @throws Exception
     */
    public String getMailMessage(Context context, String JObId)
            throws Exception {
        // Message layout: MailContent directly followed by the job name, a blank line,
        // MailContent1, a blank line, MailContent2, then on its own line the download link.
        DomainObject jobDomObj = DomainObject.newInstance(context, JObId);
        String strMessage = EnoviaResourceBundle.getProperty(context,
                "emxEngineeringCentralStringResource", context.getLocale(),
                "emxEngineeringCentral.ExportObject.MailContent");
        StringList selectStmts_List = new StringList();
        selectStmts_List.addElement("name");
        Map infoMap = jobDomObj.getInfo(context, selectStmts_List);
        String strName = (String) infoMap.get("name");
        StringBuffer mailMessage = new StringBuffer();
        // The job name is appended with no separator, so any space before it must come from the
        // resource text.
        mailMessage.append(strMessage + strName);
        String strMessage1 = EnoviaResourceBundle.getProperty(context,
                "emxEngineeringCentralStringResource", context.getLocale(),
                "emxEngineeringCentral.ExportObject.MailContent1");
        String strMessage2 = EnoviaResourceBundle.getProperty(context,
                "emxEngineeringCentralStringResource", context.getLocale(),
                "emxEngineeringCentral.ExportObject.MailContent2");
        // The link opens the engineering export download page through the base URL's ContentPage
        // parameter, with the job id as the jobid value.
        String link = MailUtil.getBaseURL(context)
                + "?ContentPage=../engineeringcentral/emxExportLinkIntermediate.jsp?jobid="
                + JObId;
        mailMessage.append("\n\n");
        mailMessage.append(strMessage1);
        mailMessage.append("\n\n");
        mailMessage.append(strMessage2);
        mailMessage.append('\n');
        mailMessage.append(link);
        return mailMessage.toString();
    }

    /**
     * Creates Job To export Data download in MxJob attribute .
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static Job createJob(Context context) throws Exception {
        // The job is set to run startBackGroundJob of emxPart with a one-element argument array
        // whose only entry is null.
        Job mxJob = new Job("emxPart", "startBackGroundJob", new String[1],
                true);
        mxJob.setTitle("Export Objects to Excel");
        mxJob.create(context);
        // The owner is set after create to the current user, and NotifyOwner is set to No; the
        // export sends that user its own mail with the link.
        mxJob.setOwner(context, context.getUser());
        mxJob.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_NotifyOwner"), "No");
        return mxJob;
    }

    /**
     * Exports the table data to a CSV file checked into a background job and
     * mails the download link to the user.
     *
     * @param context
     * @param mapForBackgroundJob
     * @throws Exception
     */
    public static void startExportToExcelBackgroundJob(Context context,
            HashMap mapForBackgroundJob) throws Exception {
        // The subject is read before the job is created, so a missing resource fails the call
        // before any job exists.
        String strSubject = EnoviaResourceBundle.getProperty(context,
                "emxEngineeringCentralStringResource", context.getLocale(),
                "emxEngineeringCentral.ExportObject.MailSubject");
        // createJob runs outside the try, so its failures reach the caller, while any failure
        // after it is caught and recorded as a Failed job.
        Job mxJob = createJob(context);
        ExportToExcelUtil export = new ExportToExcelUtil();
        try {
            HashMap unpackedMap = null;
            // Keys read from the job map: tableData with a RequestMap holding type and program,
            // timeStamp, sbMode and indentedTableBean here, plus request, subHeader and
            // pageContext in formatExcel; a missing tableData or RequestMap throws inside the try
            // and fails the job.
            HashMap tableData = (HashMap) mapForBackgroundJob.get("tableData");
            HashMap requestMap = (HashMap) tableData.get("RequestMap");
            String sType = (String) requestMap.get("type");
            String sProgram = (String) requestMap.get("program");
            String timeStamp = (String) mapForBackgroundJob.get("timeStamp");
            String sbMode = (String) mapForBackgroundJob.get("sbMode");
            UITableIndented indentedTableBean = (UITableIndented) mapForBackgroundJob
                    .get("indentedTableBean");
            MapList mplObjectList = fetchAllObjects(context, sType, sProgram);
            // With a bean, the table data it stored under the caller's timeStamp is used; without
            // one a fresh bean is made and the given tableData map itself is filled in, so the
            // caller's map is changed.
            if (indentedTableBean != null) {
                unpackedMap = indentedTableBean.getTableData(timeStamp);
            } else {
                indentedTableBean = new UITableIndented();
                unpackedMap = tableData;
            }
            unpackedMap.put("ObjectList", mplObjectList);
            String strSelections = "0,0";
            int objCount = 0;
            TreeMap objectIndexMap = new TreeMap();
            // Every fetched object becomes a top-level row: level set to 0 in the fetched map
            // itself, indexed under "0,n", and listed in strSelections joined by pipes, so three
            // objects give "0,0|0,1|0,2"; with no objects strSelections keeps its initial "0,0".
            for (int i = 0; i < mplObjectList.size(); i++) {
                Map objectMap = (Map) mplObjectList.get(i);
                objectMap.put("level", "0");
                objectIndexMap.put("0," + objCount, mplObjectList.get(i));
                if (i == 0) {
                    strSelections = "0," + objCount;
                } else {
                    strSelections = strSelections + "|0," + objCount;
                }
                objCount = objCount + 1;
            }
            // A new key, the current millis plus commonComponent, holds the export's own copy of
            // the table data in the bean, apart from the caller's key, and is removed right after
            // the CSV is built; the bare millis also end the file name.
            String timeStampForCSV = Long.toString(System.currentTimeMillis());
            timeStamp = timeStampForCSV + "commonComponent";
            unpackedMap.put("IndexedObjectList", objectIndexMap);
            indentedTableBean.setTableData(timeStamp, unpackedMap);
            String ecCSVData = indentedTableBean.getCSVData(context, timeStamp, strSelections,sbMode, null, null, false);
            indentedTableBean.removeTableData(timeStamp);
            String strCSVData = formatExcel(context,
                    mapForBackgroundJob, ecCSVData, unpackedMap);
            String strExportFileHeader = indentedTableBean
                    .getPageHeader(indentedTableBean.getControlMap(unpackedMap));
            // Characters that cannot appear in file names, plus space and semicolon, become
            // underscores: a header "Parts: All" gives "Parts__All", and the file becomes
            // Parts__All, then the millis, then .csv.
            char[] invalidFileChars = { ':', '>', '<', '[', ']', '|', '*', '/',
                    '\\', ';', ' ', };
            strExportFileHeader = replaceCharacters(
                    strExportFileHeader, invalidFileChars, '_');
            StringBuffer fileNameBuffer = new StringBuffer(50);
            fileNameBuffer.append(strExportFileHeader);
            fileNameBuffer.append(timeStampForCSV);
            fileNameBuffer.append(".csv");
            performCheckin(context, strCSVData, mxJob, fileNameBuffer
                    .toString());
            // The mail goes only to the current user, with empty cc and bcc lists and no attached
            // objects.
            String message = export.getMailMessage(context, mxJob
                    .getId());

            sendMessage(context, new StringList(context.getUser()),
                    new StringList(), new StringList(), strSubject, message,
                    null);
            // Succeeded is set and the job submitted only after the checkin and the mail have both
            // gone through.
            mxJob.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_CompletionStatus"), "Succeeded");
            mxJob.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ActionOnCompletion"), "None");
            mxJob.submit(context);
        } catch (Exception e) {
            // Any failure after job creation, the checkin and mail included, is printed to
            // standard error and recorded as Failed before the job is submitted; the exception
            // does not reach the caller.
            e.printStackTrace();
            mxJob.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_CompletionStatus"), "Failed");
            mxJob.submit(context);
        }
    }

    /**
     * Formats the raw data for excel.
     *
     * @param context
     * @param args
     * @param csvData
     * @param unpackedMap
     * @return
     * @throws Exception
     */
    private static String formatExcel(Context context, HashMap args,
            String csvData, HashMap unpackedMap) throws Exception {
        // Turns the bean's CSV text into the file content: undoes the XML entities, swaps commas
        // for the user's field separator, turns carriage returns inside values into spaces,
        // expands the sub-header row, and restores the placeholder markers for newlines, commas
        // and semicolons.
        HttpServletRequest request = (HttpServletRequest) args.get("request");
        UITableIndented indentedTableBean = (UITableIndented) args
                .get("indentedTableBean");
        if (indentedTableBean == null) {
            indentedTableBean = new UITableIndented();
        }
        String strSubHeader = (String) args.get("subHeader");
        PageContext pageContext = (PageContext) args.get("pageContext");
        final String amp = "&amp;";
        final String lt = "&lt;";
        final String gt = "&gt;";

        String temp = "";

        temp = FrameworkUtil.findAndReplace(csvData, amp, "&");
        temp = FrameworkUtil.findAndReplace(temp, lt, "<");
        temp = FrameworkUtil.findAndReplace(temp, gt, ">");
        // Besides the three entities, the literal four-character text 0x08 is replaced by a space.
        temp = FrameworkUtil.findAndReplace(temp, "0x08", " ");

        String strCharSet = "";
        if (request != null) {
            strCharSet = request.getCharacterEncoding();
        } else {
            strCharSet = "iso-8859-1";
        }
        if (UIUtil.isNullOrEmpty(strCharSet)) {
            UINavigatorUtil.getFileEncoding(context, request);
        }

        String strFileType = PersonUtil.getFieldSeparator(context);
        PersonUtil.getRecordSeparator(context);

        try {
            final String ENTER = "\r\n";
            HashMap controlMap = indentedTableBean
                    .getControlMap(unpackedMap);
            String strSelLanguage = "";
            // Language handed to the sub-header parsing: the Accept-Language header when a request
            // was given, else en.
            if (request != null) {
                strSelLanguage = request.getHeader("Accept-Language");
            } else {
                strSelLanguage = "en";
            }
            HashMap requestMap = indentedTableBean.getRequestMap(unpackedMap);
            // A sub-header given for the job overrides the one in the request map and is stored in
            // both maps; the string "null" counts as absent, and then the request's own sub-header
            // is used.
            if (strSubHeader != null && !"null".equalsIgnoreCase(strSubHeader)) {
                requestMap.put("subHeader", strSubHeader);
                controlMap.put("subHeader", strSubHeader);
            } else {
                strSubHeader = (String) requestMap.get("subHeader");
            }

            String strPresentSuiteKey = (String) requestMap.get("suiteKey");
            String objectId = (String) requestMap.get("objectId");
            String line = null;
            StringBuffer sb = new StringBuffer();
            String strSep = "";
            // The preference is a name such as Comma or Tab mapped by getCharacterValue, so
            // Semicolon turns a,b,c into a;b;c; with no preference the comma is kept.
            if (strFileType != null) {
                strSep = getCharacterValue(strFileType);
            } else {
                strSep = ",";
            }

            // Splitting on newline drops empty lines, and the trim below strips a trailing
            // carriage return, so only carriage returns inside a line reach the check that
            // follows.
            StringTokenizer tknzr = new StringTokenizer(temp, "\n");

            String sMyDoc = "";
            while (tknzr.hasMoreTokens()) {
                line = tknzr.nextToken().trim();

                // For lines holding a carriage return, strip the wrapping
                // around values that start with "= and rejoin the values
                if(line.indexOf('\r')!=-1){
                    StringList tokens = FrameworkUtil.split(line,",");
                    line = "";
                    for(int i=0; i<tokens.size(); i++) {
                        String value = (String) tokens.get(i);
                        if(value!=null){
                            if(value.indexOf("\"=")!=-1 && value.indexOf('\r')!=-1){
                                // Drops the three leading and two trailing wrapper characters: the
                                // field "="a\rb"" of eight characters becomes a\rb; the fields are
                                // split and rejoined on plain commas.
                                value = value.substring(3, value.length()-2);
                            }
                        }
                        if(line!=null && line.length()==0){
                            line = value;
                        }else{
                            line = line+","+value;
                        }
                    }
                }

                // Carriage returns left inside values become spaces, then every comma becomes the
                // chosen separator.
                line = FrameworkUtil.findAndReplace(line, "\r", " ");
                line = FrameworkUtil
                        .findAndReplace(line, ",", strSep);

                if (line.endsWith("\",")) {
                    line = line;
                } else {
                    line = FrameworkUtil.findAndReplace(
                            line, ",", strSep + "");
                }

                // replace a trailing comma with the separator
                if (line.endsWith(",")) {
                    line = line.substring(0, line.length() - 1) + strSep;
                }

                // check for sub-header, if present then generate sub-header for
                // that
                // particular column
                if (strSubHeader != null
                        && strSubHeader.trim().length() > 0
                        && line.equalsIgnoreCase(strSubHeader)) {
                    // parseHeader's output replaces the whole row, which matched the sub-header
                    // text exactly apart from case.
                    line = UINavigatorUtil.parseHeader(context, pageContext,
                            strSubHeader, objectId, strPresentSuiteKey,
                            strSelLanguage);
                }

                sb.append(line);
                sb.append(ENTER);
                // temp is rebuilt from the whole buffer after each row, so after the loop it holds
                // every row ending in CRLF, with the three placeholder markers turned back into a
                // newline, a comma and a semicolon; being restored after the separator swap, these
                // commas stay commas. With no rows, temp keeps the decoded input.
                temp = sb.toString();

                temp = FrameworkUtil.findAndReplace(temp, "<M:yN:ewLine>", "\n");
                temp = FrameworkUtil.findAndReplace(temp, "N:Com:Sep", ",");
                temp = FrameworkUtil.findAndReplace(temp, "N:SemiCol:Sep", ";");
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and whatever temp held last is returned, so
            // the job continues with that text.
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Performs Checkin of the exported data into MxJob.
     *
     * @param context
     * @param inputFileContents
     * @param job
     * @param inFileName
     * @throws Exception
     *             if job object is not valid or when failed to perform check in
     *             of the exported data.
     */
    public static void performCheckin(Context context,
            String inputFileContents, Job job, String inFileName)
            throws Exception {
        File dir = null;
        String absoluteFilePath = null;
        try {
            // The file is written into a fresh workspace directory from the context and checked
            // into the job from there under the Log format.
            String workspacePath = context.createWorkspace() + File.separator;
            absoluteFilePath = workspacePath + inFileName;
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(absoluteFilePath), "UTF-8"));
            // byte order mark so that Excel detects UTF-8
            bw.write("\ufeff" + inputFileContents);
            bw.flush();
            bw.close();
            job.checkinFile(context, true, false, "localhost", PropertyUtil.getSchemaProperty(context, "format_Log"),
                    inFileName, workspacePath);
        } finally {
            deleteDirectory(dir);
        }
    }

    /**
     * Invokes send message of JPO class emxMailUtil
     *
     * @param context
     * @param toList
     * @param ccList
     * @param bccList
     * @param subject
     * @param message
     * @param objectIdList
     * @throws Exception
     */
    public static void sendMessage(Context context, StringList toList,
            StringList ccList, StringList bccList, String subject,
            String message, StringList objectIdList) throws FrameworkException {
        try {
            // The arguments reach emxMailUtil.sendMessage as one packed map under these keys; a
            // null list, such as objectIdList from the export, is put in as null.
            Map programMap = new HashMap();
            programMap.put("toList", toList);
            programMap.put("ccList", ccList);
            programMap.put("bccList", bccList);
            programMap.put("subject", subject);
            programMap.put("message", message);
            programMap.put("objectIdList", objectIdList);
            JPO.invoke(context, "emxMailUtil", null, "sendMessage", JPO
                    .packArgs(programMap));
        } catch (Exception ex) {
            // Any failure, including one from the called program, is wrapped in a
            // FrameworkException built from the original exception.
            throw new FrameworkException(ex);
        }
    }
}
