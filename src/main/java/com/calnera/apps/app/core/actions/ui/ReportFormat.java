package com.calnera.apps.app.core.actions.ui;

/** 
 * Constants used to indicate the type of report export.
 */
public final class ReportFormat {

    /**
     * Plain text report.
     */
    public static final String TEXT = "TXT";
    
    /** 
     * Comma-separated values report.
     */
    public static final String CSV = "CSV";
    
    /**
     * HTML report.
     */
    public static final String HTML = "HTML";
    
    /**
     * HTML report for Microsoft Excel.
     */
    public static final String EXCEL_HTML = "ExcelHTML";
    
}
