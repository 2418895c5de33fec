package com.calnera.apps.app.core.map;

/**
 * The com.calnera.apps.app.core.map.ReportFormat class provides information about
 * the type of format to use to generate a report for a MOS <i>Applications
 * Component</i> JPO method.
 *
 */
public class ReportFormat
{
	/**
	 * Report format string value used to indicate format of report.
	 */
	public static final String TEXT = "TXT";

	/**
	 * Report format string value used to indicate format of report.
	 */
	public static final String CSV = "CSV";

	/**
	 * Report format string value used to indicate format of report.
	 */
	public static final String EXCEL_HTML = "ExcelHTML";

	/**
	 * Report format string value used to indicate format of report.
	 */
	public static final String HTML = "HTML";

	/**
	 * Determines if escape character is needed for the report type specified.
	 *
	 * @param format
	 *            format of report.
	 */
	public static boolean needEscape(String format)
	{
		// Only TXT and CSV need escaping, compared ignoring case. Null or any other format returns
		// false.
		if (format != null && (format.equalsIgnoreCase(TEXT) || format.equalsIgnoreCase(CSV)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Determines if format could be represented as printer friendly format.
	 *
	 * @param format
	 *            format of report.
	 */
	public static boolean isPrinterFriendly(String format)
	{
	    // Any non-empty format other than TXT or CSV counts, including unrecognised ones. For
	    // example, "html" and "pdf" give true, while "csv" and "" give false.
	    if (format != null && (format.length() > 0) && !format.equalsIgnoreCase(TEXT)
	            && !format.equalsIgnoreCase(CSV))
	    {
	        return true;
	    }
	    return false;
	}
}
