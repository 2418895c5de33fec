package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.WebReport;
import matrix.util.StringList;

/**
 * Static helpers for the metrics reports: a mail notice on report generation, x-axis labels per
 * year, quarter, month or week, and macro substitution in localized titles.
 */
public class MetricsReports {

    /**
     * Mails the recipients in argumentsMap about a finished or failed report. A generated report
     * also gets start, end and duration lines. Always returns 0.
     */
    public int notifyReportStatus(Context context,
	    String reportStatus, String reportName, StringList reportInfo, Map argumentsMap)
	    throws Exception
    {
	// An empty map is rejected because the recipient lists are read from it.
	if ((argumentsMap == null) || (argumentsMap.size() == 0))
	{
	    throw new Exception("Exception in notifyReportStatus: " + "Illegal argument.");
	}

	String subjectKey = "";
	String language = context.getSession().getLanguage();
	subjectKey = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.MsgSubject.ReportGeneration.Status");

	String body = "";
	String reportNameStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.ReportName");
	String startTimeStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.StartTime");
	String endTimeStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.EndTime");
	String durationStr = EnoviaResourceBundle.getProperty(context,
		"emxMetricsStringResource", new Locale(language),
		"emxMetrics.label.Duration");

	Map notificationArgs = new HashMap();
	String notificationJPOName = "emxMailUtil";
	String notificationMethod = "sendNotification";

	StringList toList = (StringList) argumentsMap.get("toList");
	StringList ccList = (StringList) argumentsMap.get("ccList");
	StringList bccList = (StringList) argumentsMap.get("bccList");

	// This check runs only after the label lookups, so a blank status still costs those lookups
	// before failing.
	if ((reportStatus == null) || ("".equals(reportStatus.trim())))
	{
	    throw new Exception("Exception in notifyReportStatus: Illegal argument." + " The Report status is empty or null");
	}
	// Any other status leaves the body text empty, so the mail carries only the report-name line.
	if (reportStatus.equalsIgnoreCase("reportgenerated"))
	{
	    body = EnoviaResourceBundle.getProperty(context,
		    "emxMetricsStringResource",
		    new Locale(language),
		    "emxMetrics.MsgBody.ReportGeneration.Successfull");
	}
	else if (reportStatus.equalsIgnoreCase("reportfailed"))
	{
	    body = EnoviaResourceBundle.getProperty(context,
		    "emxMetricsStringResource",
		    new Locale(language),
		    "emxMetrics.MsgBody.ReportGeneration.Failed");
	}

	StringBuffer bodyStr = new StringBuffer();
	bodyStr.append(body);
	bodyStr.append(reportNameStr);
	bodyStr.append(":");
	bodyStr.append(reportName);

	if (reportStatus.equalsIgnoreCase("reportgenerated"))
	{
	    Long startTime = 0L;
	    Long endTime = 0L;
	    Long duration = 0L;
	    java.text.SimpleDateFormat dateFormat =
		 new java.text.SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),context.getLocale());
	    String startTimeStrFormattedValue = "";
	    String endTimeStrFormattedValue = "";
	    String durationStrFormattedValue = "";
	    double status = 0.0D;
	    // reportInfo layout: [0] start millis, [1] end millis, [2] duration, [3] a Double. A null
	    // start or end fails when unboxed for Date, and index 3 must really be a Double.
	    startTime = ((Long) reportInfo.get(0));
	    endTime = ((Long) reportInfo.get(1));
	    duration = ((Long) reportInfo.get(2));
	    status = (Double) reportInfo.get(3);

	    // Duration is optional; when it is null the line is printed with an empty value.
	    if (duration != null)
	    {
		durationStrFormattedValue = getCorrectedFormat(duration.toString());
	    }
	    startTimeStrFormattedValue = dateFormat.format(new java.util.Date(
		    startTime));
	    endTimeStrFormattedValue = dateFormat.format(new java.util.Date(
		    endTime));

	    bodyStr.append("\n");
	    bodyStr.append(startTimeStr);
	    bodyStr.append(":");
	    bodyStr.append(startTimeStrFormattedValue);
	    bodyStr.append("\n");
	    bodyStr.append(endTimeStr);
	    bodyStr.append(":");
	    bodyStr.append(endTimeStrFormattedValue);
	    bodyStr.append("\n");
	    bodyStr.append(durationStr);
	    bodyStr.append(":");
	    bodyStr.append(durationStrFormattedValue);
	}

	String[] subjectKeys = new String[0];
	String[] subjectValues = new String[0];
	String[] messageKeys = new String[0];
	String[] messageValues = new String[0];

	notificationArgs.put("toList", toList);
	notificationArgs.put("ccList", ccList);
	notificationArgs.put("bccList", bccList);
	notificationArgs.put("subjectKey", subjectKey);
	notificationArgs.put("subjectKeys", subjectKeys);
	notificationArgs.put("subjectValues", subjectValues);
	// The subject is passed as a resource key, while the body goes out as finished text with empty
	// key/value arrays.
	notificationArgs.put("messageKey", bodyStr.toString());
	notificationArgs.put("messageKeys", messageKeys);
	notificationArgs.put("messageValues", messageValues);
	notificationArgs.put("objectIdList", new StringList());

	JPO.invoke(context, notificationJPOName, null, notificationMethod,
		JPO.packArgs(notificationArgs));
	return 0;
    }

  public static ArrayList<String> getYearsPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", context.getLocale(),
                            "emxMetrics.label.YearSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            // Both years are inclusive, and a from year after the to year gives an empty list.
            for (int year = fromYear; year <= toYear; year++)
                xaxisLabels.add(yearSymbol + year);
        }
        catch (Exception e)
        {
            // Any failure, including a missing resource, is rethrown as FrameworkException
            // carrying only the message text.
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

 public static ArrayList<String> getQuartersPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String language = context.getSession().getLanguage();
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.YearSymbol");
            String quarterSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.QuarterSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; +1 gives the 1..12 range getQuarterFromMonth expects.
            int fromQ = getQuarterFromMonth(fromCalendar.get(Calendar.MONTH) + 1);
            int toQ = getQuarterFromMonth(toCalendar.get(Calendar.MONTH) + 1);
            // From May 2020 to Feb 2021 this yields 2020 quarters 02, 03, 04 and then 2021 quarter
            // 01.
            for (int year = fromYear; year <= toYear; year++)
            {
                int endQ = 4;
                int startQ = 1;
                if (year == toYear)
                    endQ = toQ;
                if (year == fromYear)
                    startQ = fromQ;
                for (int quarter = startQ; quarter <= endQ; quarter++)
                    xaxisLabels.add(yearSymbol + year + quarterSymbol + getFormatedQWMString(quarter));
            }

        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

    public static ArrayList<String> getMonthsPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String language = context.getSession().getLanguage();
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.YearSymbol");
            String monthSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.MonthSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            int fromM = fromCalendar.get(Calendar.MONTH) + 1;
            int toM = toCalendar.get(Calendar.MONTH) + 1;

            // From Nov 2020 to Feb 2021 this yields months 11, 12 of 2020 and 01, 02 of 2021.
            for (int year = fromYear; year <= toYear; year++)
            {
                int endM = 12;
                int startM = 1;
                if (year == toYear)
                    endM = toM;
                if (year == fromYear)
                    startM = fromM;
                for (int month = startM; month <= endM; month++)
                    xaxisLabels.add(yearSymbol + year + monthSymbol + getFormatedQWMString(month));
            }

        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

  public static ArrayList<String> getWeeksPerPeriod(Context context, Date from, Date to)
            throws FrameworkException
    {
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            String language = context.getSession().getLanguage();
            String yearSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.YearSymbol");
            String weekSymbol =
                    EnoviaResourceBundle.getProperty(context, "emxMetricsStringResource", new Locale(language),
                            "emxMetrics.label.WeekSymbol");
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(from);
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(to);
            int fromYear = fromCalendar.get(Calendar.YEAR);
            int toYear = toCalendar.get(Calendar.YEAR);
            // Week number is DAY_OF_YEAR / 7 + 1, so days 1-6 give week 1, day 7 gives week 2 and
            // days 364-366 give week 53. These are not ISO weeks, and every full year in between
            // runs 1 to 53.
            int fromW = fromCalendar.get(Calendar.DAY_OF_YEAR) / 7;
            fromW++;
            int toW = toCalendar.get(Calendar.DAY_OF_YEAR) / 7;
            toW++;
            for (int year = fromYear; year <= toYear; year++)
            {
                int endW = 53;
                int startW = 1;
                if (year == toYear)
                    endW = toW;
                if (year == fromYear)
                    startW = fromW;
                for (int week = startW; week <= endW; week++)
                    xaxisLabels.add(yearSymbol + year + weekSymbol + getFormatedQWMString(week));
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return xaxisLabels;
    }

    protected static String getFormatedQWMString(int num)
    {
        String s = Integer.toString(num);
        // Keeps the number two digits wide: 7 becomes "07", 12 stays "12".
        if (num < 10)
            s = "0" + s;
        return s;
    }

    protected static int getQuarterFromMonth(int month)
    {
        // Months outside 1..12 return -1.
        int quarter = -1;
        switch (month)
        {
        case 1:
        case 2:
        case 3:
            quarter = 1;
            break;
        case 4:
        case 5:
        case 6:
            quarter = 2;
            break;
        case 7:
        case 8:
        case 9:
            quarter = 3;
            break;
        case 10:
        case 11:
        case 12:
            quarter = 4;
            break;
        }
        return quarter;
    }
    

    public static StringList getFromAndToDates(Context context, String reportName,String suiteName)
            throws FrameworkException
    {
        StringList listDate = new StringList();
        WebReport wr = null;
        try
        {
            // The report's stored search criteria are read to get its From and To dates.
            wr = new WebReport(reportName, suiteName);
            wr.open(context);
            String xmlContent = wr.getSearchCriteria();
            listDate = collectCurrentActuals(xmlContent, new StringList(), new StringList()); // 'From' date plus 'To' date
            wr.close(context);
        }
        catch (Exception e)
        {
            throw new FrameworkException("Exception occured while getting From and To Dates: " + e.toString());
        }
        return listDate;
    }

   /**
    * Returns the axis labels that fall strictly between two dates, for the unit W, M, Q or Y.
    */
   private static ArrayList computeMissingDates(Context context, String prevDate, String newDate, String dateUnit)
            throws FrameworkException
    {
        ArrayList xaxisValues = new ArrayList();
        ArrayList xaxisLabels = new ArrayList();
        try
        {
            // The first four characters of each date must be the year. A shorter string throws and
            // surfaces as FrameworkException.
            String currentXAxisYear = prevDate.substring(0, 4);
            String prevXAxisYear = newDate.substring(0, 4);
            // The range is widened to whole years, from Jan 1 of the first year to Dec 31 of the
            // second, so the generated labels cover both dates. Date(String) reads this as
            // month/day/year.
            String from = "01/01/" + currentXAxisYear + " 12:00:00 AM";
            Date fromDate = new Date(from);
            String to = "12/31/" + prevXAxisYear + " 12:00:00 AM";
            Date toDate = new Date(to);
            String currentXAxisLabel = buildXaxisLabel(context, prevDate, dateUnit);
            String newXAxisLabel = buildXaxisLabel(context, newDate, dateUnit);
            // A blank or unrecognised unit leaves the label list empty, so the result is empty.
            if ((dateUnit != null) && (!"".equals(dateUnit)))
            {
                if (dateUnit.equalsIgnoreCase("W"))
                    xaxisLabels = getWeeksPerPeriod(context, fromDate, toDate);
                else if (dateUnit.equalsIgnoreCase("M"))
                    xaxisLabels = getMonthsPerPeriod(context, fromDate, toDate);
                else if (dateUnit.equalsIgnoreCase("Q"))
                    xaxisLabels = getQuartersPerPeriod(context, fromDate, toDate);
                else if (dateUnit.equalsIgnoreCase("Y"))
                    xaxisLabels = getYearsPerPeriod(context, fromDate, toDate);
                // If the new label is not in the list, indexOf gives -1 and subList throws. A new
                // label before the current one throws too, and both reach the caller as
                // FrameworkException.
                if (xaxisLabels.contains(currentXAxisLabel))
                {
                    int currentDateIndex = xaxisLabels.indexOf(currentXAxisLabel);
                    int newDateIndex = xaxisLabels.indexOf(newXAxisLabel);
                    // Both ends are excluded, so this keeps only the labels strictly between the
                    // two dates. With month labels for Nov 2020 and Feb 2021 it returns Dec 2020
                    // and Jan 2021, and adjacent labels give an empty list.
                    List list = xaxisLabels.subList(currentDateIndex + 1, newDateIndex);
                    xaxisValues = new ArrayList(list);
                }
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e.toString());
        }
        return xaxisValues;
    }
   /**
    * Builds a title from a bundle expression whose '$'-separated parts are plain text or one
    * <macro>. Each macro is replaced by its localized value.
    */
   public static String substituteMacroValue(Context context, String macroExpression, HashMap domainSettingsMap)
            throws FrameworkException
    { 
        String macroValue="";
        StringBuffer columnLabel = new StringBuffer();
        StringList macrosAndText = new StringList();
        StringList macros = new StringList();
        Map macroMapwithValues = new HashMap(); 
        try
        {  
            String bundleLocation=(String)domainSettingsMap.get("Bundle"); 
            String resourceLiteral=(String)domainSettingsMap.get("Language"); 
            String expressionWithoutIntlconversion =
                EnoviaResourceBundle.getProperty(context, bundleLocation, new Locale(resourceLiteral),
                        macroExpression);
              
            StringTokenizer expressionTokens = new StringTokenizer(expressionWithoutIntlconversion, "$");  
            String currentToken = ""; 
            String macroName ="";
            String text=""; 
            while (expressionTokens.hasMoreTokens())
            { 
                currentToken = expressionTokens.nextToken();
                macroName = getMacroString(currentToken); 
                // getMacroString hands back a bracket-free token unchanged, so equality here means
                // plain text.
                if (!currentToken.equalsIgnoreCase(macroName))
                {  
                    // A token with empty brackets such as "<>" is dropped entirely, text included.
                    if(macroName != null && !"".equals(macroName))
                    {
                        // The remainder is cut at the bracketed macro's length, so the macro must
                        // open the token. "<GroupBy> per month" splits into "<groupby>" and " per
                        // month".
                        macroName="<"+macroName+">";
                        macros.add(macroName);
                        macrosAndText.add(macroName); 
                        // macroName already includes the enclosing brackets here
                        text = currentToken.substring(macroName.length(), currentToken.length()); 
                        macrosAndText.add(text);
                    }
                }
                else
                {
                    macrosAndText.add(currentToken);  
                }
            }
            if (macros != null && macros.contains("state")){
            	macros.add("policy");
            }
            if (macros != null && !"null".equals(macros) && !"".equals(macros) && macros.size()>0){
            	macroMapwithValues = getInternationalizedMacroValues(context, domainSettingsMap ,macros);
            	
            }
            Iterator columnMacroIterator = macrosAndText.iterator();
            String columnMacro = "";
            while(columnMacroIterator.hasNext())
            {
                columnMacro = (String)columnMacroIterator.next();   
                
                // A macro with no value, or an empty one, is written out literally with its
                // brackets.
                macroValue = (String)macroMapwithValues.get(columnMacro);
                if(macroValue!=null && !"".equals(macroValue))
                {
                	columnLabel.append(macroValue);
                }
                else
                {
                	columnLabel.append(columnMacro);
                } 
            } 
        }
        catch (Exception e)
        {   
            if (e.toString() != null && e.toString().trim().length() > 0)
                throw new FrameworkException("MetricsReports.java method substituteMacroValue(), exception while building the title:" + e.toString().trim());
        } 
        return columnLabel.toString();
    }

    private static String getMacroString(String expression)
            throws FrameworkException
    {
        String macro = "";
        // Only the first "<" and the first ">" count. A ">" before the "<" makes substring throw,
        // and the caller reports that as FrameworkException.
        if((expression.indexOf("<") != -1) && (expression.indexOf(">") != -1))
        { 
                macro = expression.substring(expression.indexOf("<") + 1, expression.indexOf(">"));
                
                if((macro==null) || (macro.trim().length()==0))
                {
                    return "";
                }
                // The names are matched case-insensitively and returned lowercased. Any other name
                // aborts the whole substitution.
                if(("groupby".equalsIgnoreCase(macro)) || ("subgroupby".equalsIgnoreCase(macro))
                        || ("dateunit".equalsIgnoreCase(macro))
                        || ("state".equalsIgnoreCase(macro))
                        || ("T N R".equalsIgnoreCase(macro)))
                {
                    return macro.toLowerCase();
                }
                else
                {
                    throw new FrameworkException("Exception while replacing macros: Illegal macro");
                }
            }
            else {
            	return expression;
                }
            
    }
    
}
