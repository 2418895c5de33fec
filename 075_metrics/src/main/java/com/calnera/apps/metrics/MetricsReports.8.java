package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

/**
 * Static helpers for metrics reports: notes XML lookup, chart display format, localized result
 * titles and x-axis period labels.
 */
public class MetricsReports {

    public static boolean checkAttributeTypeTimeStamp(Context context, String attName, String attType) throws FrameworkException {

        boolean attNameType = false;
        try {
        	// attType arrives URL-encoded and must be decoded before the type lookup.
        	attType = FrameworkUtil.decodeURL(attType, "UTF-8");

			List listAttributes = mxType.getAttributes(context, attType);
			Iterator listOfAtt = listAttributes.iterator();
			Map map = null;
			while (listOfAtt.hasNext()) {
				map = (Map) listOfAtt.next();
				String name = (String) map.get("name");
				// Name matching is case-sensitive. The search stops at the first attribute with
				// this name. An unknown name gives false.
				if (name.equals(attName)) {
					if ("timestamp".equalsIgnoreCase((String) map.get("type"))) {
						attNameType = true;
						return attNameType;

					} else {
						attNameType = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Throwable.toString() starts with the class name, so this guard passes, and the
			// exception is rethrown, for any exception keeping that default.
			if (!(e.toString() == null || e.toString().trim().length() <= 0))
				throw new FrameworkException("MetricsReports.java "
						+ "method checkAttributeTypeTimeStamp(), "
						+ "exception while getting the attribute type:"
						+ e.toString().trim());
		}
		return attNameType;
    }
	/**
     * Checks whether the web report has a result for the given user
     * @param context
     * @param sWebReportName
     * @param sPerson
     * @return boolean
     */
    public static boolean hasResult(Context context, String sWebReportName, String sPerson) {
        // The default is true, so any output other than FALSE counts as having a result.
        boolean hasResult = true;
        try {
            MQLCommand hasResultCommand = new MQLCommand();
            String args[] = new String[4];
            args[0] = sWebReportName;
            args[1] = sPerson;
            args[2] = "result";
            args[3] = "|";
            // Arguments fill $1..$4 in order. The webreport name and user are passed as arguments,
            // not concatenated into the command.
            hasResultCommand.executeCommand(context, "print webreport $1 user $2 select $3 dump $4", args);
            String hasResultOut = hasResultCommand.getResult().trim();
            // Only FALSE, in any case, means no result. Empty output still gives true.
            if ((hasResultOut != null) && (hasResultOut.equalsIgnoreCase("FALSE"))) {
                hasResult = false;
            }
        } catch (Exception e) {
            // Any failure running the command is treated as having no result.
            hasResult = false;
        }
        return hasResult;
    }

    /**
     * Get Display Format
     * @param context
     * @param sName
     * @param sRev
     * @param sPerPointsFor
     * @param sMode
     * @return String
     * @throws FrameworkException 
     */
    public static String getDisplayFormat(Context context, String sName, String sRev, String sPerPointsFor, String sMode) throws FrameworkException {
        String sDisplayFormat = "";
        StringList formList = new StringList();
        formList.add("chartType");
        HashMap requestMap = new HashMap();
        StringList chartFormat;
        String sChartFormat;

        requestMap = readNotesXML(context, sName, sRev, sPerPointsFor, sMode, formList);
        sChartFormat = (String)requestMap.get("chartType");
        chartFormat = FrameworkUtil.split(sChartFormat, "|");
        // The last pipe-separated entry is never examined.
        int size = chartFormat.size() - 1;
        for (int i = 0; i < size; i++) {
            String sValue = (String) chartFormat.elementAt(i);
            // Takes the text between ", " and ":" of an entry containing "true". Example: "x,
            // Bar:true" gives "Bar". A later selected entry overrides an earlier one.
            if (sValue.indexOf("true") != -1) {
                // display format which is selected
                sDisplayFormat = sValue.substring(sValue.indexOf(",") + 2,
                        sValue.indexOf(":"));
            }
        }
        return sDisplayFormat;
    }

       /**
     * Get Selected option value of drop down lists (Date Unit,Attributes) from
     * notesXML
     * @param sNotes
     * @param sName
     * @return String
     * @throws FrameworkException 
     */
    public static String getOptionSelectedFormNotexXML(String sNotes, String sName) throws FrameworkException {
        XMLOutputter o = new XMLOutputter();
        StringWriter stringWriterDoc = null;
        com.calnera.jdom.Document doc =  null;
        HashMap notesXML = new HashMap();
        String sXMLData = "";
        String sNonXML = "";
       	String sObject = "";
        String	val 	= "";  
        SAXBuilder builder = new SAXBuilder();
        // To prevent XXE vulnerabilities
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try{
        	notesXML = separateXMLFromNotes(sNotes);
			if (notesXML.size() != 0) {
			    sNonXML = (String) notesXML.get("Non-XMLContent");
			    sXMLData = FrameworkUtil.decodeURL((String) notesXML.get("<XML-DATA>"),"UTF-8");
			    // The cut also drops the character just before the first pipe: "<r/>x|rest" leaves
			    // "<r/>". A pipe at index 0 leaves the text uncut.
			    if (sXMLData.indexOf("|") > 0)
			        sXMLData = sXMLData.substring(0, sXMLData.indexOf("|") - 1);
			} else {
			    // Without a separated XML section, the whole notes text is decoded and parsed as
			    // XML.
			    sXMLData = FrameworkUtil.decodeURL(sNotes,"UTF-8");
			}	
		    doc = builder.build(new StringReader(sXMLData));
	        com.calnera.jdom.Element root = doc.getRootElement();
	        List children = root.getChildren();
	        for (int i = 0 ; i < children.size() ; i++){
	           com.calnera.jdom.Element e = (com.calnera.jdom.Element)children.get(i);
	           // Only children of formData elements under the root are searched.
	           if(e.getName().equals("formData")){
	              List formDataChildren = e.getChildren(); 
	              for (int j = 0 ; j < formDataChildren.size() ; j++){
	                 com.calnera.jdom.Element element = (com.calnera.jdom.Element)formDataChildren.get(j);
	                 // Every child needs a name attribute, or the lookup throws and is reported as
	                 // a FrameworkException. When several elements match, the last one wins.
	                 if(element.getAttributeValue("name").equals(sName)) {
				       if (element.getAttributeValue("checked") != null){
					   	  //For Radio and checkbox
						  if (element.getAttributeValue("checked").equals("-1")){
						      // Radio and checkbox values count only when checked is "-1".
						      val = element.getText();
						  }
					   }else if((element.getAttributeValue("type") != null) && element.getAttributeValue("type").equals("string")){
							// For text box control
						  val = element.getText();
					   }
				     }		  	  	
	              }
	           }
	        }	
        }catch (Exception e) {
            if (!(e.toString() == null || e.toString().trim().length() <= 0))
                throw new FrameworkException("MetricsReports.java method getOptionSelectedFormNotexXML(), exception while reading the notes field:"+e.toString().trim());
        }
        // Returns "" when no element matches.
        return val;
    }
    
    /**
     * Build the dynamic title for the report
     * @param context
     * @param requestMap
     * @return title
     * @throws FrameworkException 
     */
    public static String buildDynamicResultsTitle(Context context, HashMap requestMap) throws FrameworkException {
        StringBuffer title = null;
        try{
            // get the required parameters
            String sMode                = (String)requestMap.get( "Mode"               );
	            String sBundle              = (String)requestMap.get( "Bundle"             );
	            String sLanguage            = (String)requestMap.get( "Language"           );
	            String sName                = (String)requestMap.get( "Owner"              );
	            String sDateUnit            = (String)requestMap.get( "Date Unit"          );
	            String sGroupBy             = (String)requestMap.get( "Group By"           );
	            String sTargetState         = (String)requestMap.get( "Target State"       );
	            String sListState           = (String)requestMap.get( "List State"         );
	            String sReportName          = (String)requestMap.get( "Report Name"        );
	            String sGraphTitle          = (String)requestMap.get( "Title"              );
	            String sExecutedTime        = (String)requestMap.get( "Time Stamp"         );
	            String sSubGroupActual      = (String)requestMap.get( "Sub Group"          );
	            String sRev                 = (String)requestMap.get( "Default Report"     );
	            String sListPolicy          = (String)requestMap.get( "List Policy"        );
	            String sPolicyActual        = (String)requestMap.get( "PolicyActual"       );

            String 	sDateUnitLabel ="";

            
            title = new StringBuffer("");
            boolean sDateUnitType = false;
            HashMap formMap = new HashMap();
            if(("reportView".equals(sMode)) || ("reportDisplay".equals(sMode))) {
        	// In reportView mode, the state, policy, group and date unit are read again from the
        	// stored notes. This replaces the values passed in requestMap.
        	if( ("reportView".equals(sMode)) && sRev.equalsIgnoreCase("MetricsLifecycleDurationReport") ) {
        	    StringList formList = new StringList();
        	    String sType = "";
        	    String sTypeName = "";
	        	formList.add("lstTargetState");
	        	sType = "txtPolicyActual";
	        	HashMap requestMap1 = new HashMap();
	        	requestMap1 = readNotesXML(context, sReportName, sName, sRev, sExecutedTime, formList);
	        	// get state
	        	sTargetState = getRequiredVal((String) requestMap1
	        	        .get("lstTargetState"));
	        	// get type
	        	sPolicyActual = getFormFieldValue(context, sReportName, sName, sType,
		        	sRev, sExecutedTime);
	        	String sNotes2  = getParsedNotes(context, sReportName, sName, sRev,
		        	sExecutedTime);
		         // get date unit
	        	sDateUnit = getOptionSelectedFormNotexXML(sNotes2,
		        	"optDateUnit");
            		} else if( ("reportView".equals(sMode)) && 
            		sRev.equalsIgnoreCase("MetricsObjectCountInStateReport") ) {
        	        StringList formList = new StringList();
        	        formList.add("liststate");
        	        formList.add("listpolicy");
        	        HashMap requestMap1 = new HashMap();
        	        requestMap1 = readNotesXML(context, sReportName, sName, sRev, sExecutedTime, formList);
        	        sListState = getRequiredVal((String) requestMap1.get("liststate"));
        	        sListPolicy = getRequiredVal((String) requestMap1.get("listpolicy"));
        	        String sNotes3  = getParsedNotes(context, sReportName, sName, sRev,
		        	sExecutedTime);
        	        sDateUnit = getOptionSelectedFormNotexXML(sNotes3,
        		   "optDateUnit");
            		} else if(("reportView".equals(sMode)) &&
            		 (sRev.equalsIgnoreCase("MetricsObjectCountReport")||sRev.equalsIgnoreCase("MetricsObjectCountOverTimeReport")))
            		 {
        	        StringList formList = new StringList();
        	        formList.add("lstGroupBy");
        	        formList.add("lstSubgroup");
        	        HashMap rmap2 = new HashMap();
        	        rmap2 = readNotesXML(context, sReportName, sName, sRev, sExecutedTime, formList);
        	        String sGroupByActual = (String) rmap2.get("lstGroupBy");
        	        String sSubGroupByActual = (String) rmap2.get("lstSubgroup");
        	        sGroupBy = getRequiredVal(sGroupByActual);
        	        sSubGroupActual = getRequiredVal(sSubGroupByActual);
        	 
        	        String sNotes4  = getParsedNotes(context, sReportName, sName, sRev,
		        	sExecutedTime);
        	        // The date-unit prefix is used only when the group-by attribute is a timestamp
        	        // on the type named in txtTypeActual.
        	        sDateUnitType = checkAttributeTypeTimeStamp(context, sGroupBy,getOptionSelectedFormNotexXML(
        	                sNotes4,"txtTypeActual"));
        	 
        	        if (sDateUnitType)
        	            sDateUnit = getOptionSelectedFormNotexXML(sNotes4,
        		           "optDateUnit");
        	
        }	
        	
            if(!"".equals(sGroupBy)) {
	        try{
	            // open() decides whether the field is an attribute. When it throws, the basic
	            // translation is applied instead.
	            AttributeType at = new AttributeType(sGroupBy);
	            sGroupBy = i18nNow.getAttributeI18NString(sGroupBy,sLanguage);
	            at.open(context);
	        }catch(Exception e)
	        {
	            sGroupBy = i18nNow.getBasicI18NString(sGroupBy, sLanguage);
	        }
            }
            		
            if(!"".equals(sSubGroupActual)) {
            	// check whether the field is attribute
            	try{
            		AttributeType at = new AttributeType(sSubGroupActual);
            		sSubGroupActual = i18nNow.getAttributeI18NString(sSubGroupActual,sLanguage);
            	
            		at.open(context);
	        	}
            	catch(Exception e) {
            		// if the field is not an attribute, use the basic translation
            		sSubGroupActual = i18nNow.getBasicI18NString(sSubGroupActual, sLanguage);
            	}
            }
            // Y, M, W and Q (in any case) add a localized prefix. Any other value adds nothing. A
            // null date unit throws and is reported as a FrameworkException.
            if(sDateUnit.equalsIgnoreCase("Y")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.Yearly");
                title.append(sDateUnitLabel+" ");
            } else if(sDateUnit.equalsIgnoreCase("M")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage),"emxMetrics.label.Monthly");
                title.append(sDateUnitLabel+" ");
            } else if(sDateUnit.equalsIgnoreCase("W")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle,new Locale(sLanguage), "emxMetrics.label.Weekly");
                title.append(sDateUnitLabel+" ");
            } else if(sDateUnit.equalsIgnoreCase("Q")) {
                sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.Quarterly");
                title.append(sDateUnitLabel+" ");
            } else {
                title.append("");
            }
            
            // Example for an object count report with unit M: "<Monthly> Objects <GroupedBy> Type
            // <And> Owner", where each <...> is the bundle label.
            title.append(sGraphTitle);
            if( sRev.equalsIgnoreCase("MetricsLifecycleDurationReport") ) {
            	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.For");
                title.append(" " + sDateUnitLabel+" ");
            	title.append(i18nNow.getStateI18NString(sPolicyActual, sTargetState, sLanguage));
            	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.State");
    	    	title.append(" "+ sDateUnitLabel);
    	    }
            if( sRev.equalsIgnoreCase("MetricsObjectCountInStateReport") ) {
                	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.For");
                    title.append(" " + sDateUnitLabel+" ");
                	title.append(i18nNow.getStateI18NString(sListPolicy, sListState,sLanguage));
                	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.State");
        	    	title.append(" "+ sDateUnitLabel );
        	    }
            if( sRev.equalsIgnoreCase("MetricsObjectCountReport")||sRev.equalsIgnoreCase("MetricsObjectCountOverTimeReport")) {
                	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.GroupedBy");
                    title.append(" " +sDateUnitLabel+" ");
                	title.append(sGroupBy);
                	// The sub group is appended only when it is not null, not the text "null" and
                	// not empty.
                	if(sSubGroupActual!=null &&!("null".equals(sSubGroupActual))&&!("".equals(sSubGroupActual))) {
        	    	    	sDateUnitLabel = EnoviaResourceBundle.getProperty(context, sBundle, new Locale(sLanguage), "emxMetrics.label.And");
        	    	    	title.append(" "+ sDateUnitLabel + " " );
        	    	    	title.append(sSubGroupActual);
        	    	    }
        	    }
            }
           }
		catch (Exception e) {
			if (!(e.toString() == null || e.toString().trim().length() <= 0))
			throw new FrameworkException("MetricsReports.java method buildDynamicResultsTitle(), exception while building the title:"+e.toString().trim());
		}
		// For modes other than reportView and reportDisplay, the title stays "".
		return title.toString();
    }

    /**
     * Get label for x-axis
     * @param context
     * @param periodList
     * @param sDateUnit
     * @return String
     * @throws FrameworkException 
     */
    private static String buildXaxisLabel(Context context, String periodList, String sDateUnit) throws FrameworkException {
        StringTokenizer periods = null;
        String period = "";
        String LabelForPeriod = "";
        String sPeriod = "";
        StringBuffer labelBuffer = new StringBuffer("");
        try{
            // e.g : 2002,2003,2004 - each period is prefixed with the year symbol

            if ( periodList.endsWith(",") ) {
                // A single trailing comma is dropped so the tokenizer gets clean period tokens.
                periodList = periodList.substring(0, (periodList.length()-1));
            }
            periods = new StringTokenizer(periodList, ",");
            String sPeriodLabel ="";
            try {
                sPeriodLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(),"emxMetrics.label.YearSymbol");
                // When the returned text still contains the key prefix, the key is treated as
                // missing and no symbol is used.
                if(sPeriodLabel.indexOf("emxMetrics.label")>=0)
                    sPeriodLabel = "";
            } catch(Exception e){ 
                sPeriodLabel = "";
            }
            if(sDateUnit.equalsIgnoreCase("y")) {
                while (periods.hasMoreTokens()) {
                    period = periods.nextToken();
                    // only the year part of each period is needed
                    if("-".equals(period))
                        continue;
                    // Tokens equal to "-" are skipped. A token shorter than four characters throws
                    // and is reported as a FrameworkException. All labels are concatenated without
                    // separators.
                    sPeriod = period.substring(0,4);
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                } //while
            } else if(sDateUnit.equalsIgnoreCase("m")) {
                while (periods.hasMoreTokens()) {
                    period = periods.nextToken();
                    // each period is the year followed by the month number
                    if("-".equals(period))
                        continue;
                    sPeriod = period.substring(0,4);
                    // The remainder after the year is the month. Example: "20063" gives 2006, the
                    // month symbol, then 03.
                    String sPeriod1 = period.substring(4,period.length()); 

                    String sWeekLabel ="";
                    try {
                        sWeekLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(), "emxMetrics.label.MonthSymbol");
                        if(sWeekLabel.indexOf("emxMetrics.label")>=0)
                            sWeekLabel = "";
                    } catch(Exception e){ 
                        sWeekLabel = "";
                    }
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                    labelBuffer.append(sWeekLabel);
                    // pad single-digit values with a leading zero
                    if(sPeriod1.length()>1)
                        labelBuffer.append(sPeriod1);
                    else
                    {
                        // Single-digit months and weeks get a leading zero.
                        labelBuffer.append("0");
                        labelBuffer.append(sPeriod1);
                    }
                } //while
            } else if(sDateUnit.equalsIgnoreCase("q")) {
                while (periods.hasMoreTokens()) {
                    period = periods.nextToken();
                    
                    // each period is the year followed by the quarter number
                    if("-".equals(period))
                        continue;
                    sPeriod = period.substring(0,4);
                    String sPeriod1 = period.substring(4,period.length()); 
                    
                    String sWeekLabel ="";
                    try {
                        sWeekLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(), "emxMetrics.label.QuarterSymbol");
                        if(sWeekLabel.indexOf("emxMetrics.label")>=0)
                            sWeekLabel = "";
                    } catch(Exception e){ 
                        sWeekLabel = "";
                    }
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                    labelBuffer.append(sWeekLabel);
                    // Quarters always get a "0" prefix. Example: "20062" gives 2006, the quarter
                    // symbol, then 02.
                    labelBuffer.append("0");
                    labelBuffer.append(sPeriod1);                                    
                } //while
            } else {
                while (periods.hasMoreTokens()) {
                    String sWeekLabel ="";
                    try {
                        sWeekLabel = EnoviaResourceBundle.getProperty(context,"emxMetricsStringResource", context.getLocale(), "emxMetrics.label.WeekSymbol");
                        if(sWeekLabel.indexOf("emxMetrics.label")>=0)
                            sWeekLabel = "";
                    } catch(Exception e){ 
                        sWeekLabel = "";
                    }
                    // Example: "200601" gives 2006, the week symbol, then 01. The symbol is looked
                    // up again for every token, including skipped ones.
                    period = periods.nextToken();
                    // for weekly, each token will be such as 200601
                    if("-".equals(period))
                        continue;
                    sPeriod = period.substring(0,4);
                    String sPeriod1 = period.substring(4,period.length());
                    
                    labelBuffer.append(sPeriodLabel );
                    labelBuffer.append(sPeriod);
                    labelBuffer.append(sWeekLabel);
                    // pad single-digit values with a leading zero
                    if(sPeriod1.length()>1)
                        labelBuffer.append(sPeriod1);
                    else
                    {
                        labelBuffer.append("0");
                        labelBuffer.append(sPeriod1);
                    }
                } //while 
            }
        } catch (Exception e) {
            if (!(e.toString() == null || e.toString().trim().length() <= 0))
                throw new FrameworkException("MetricsReports.java method buildXaxisLabel(), exception while building x-axis labels:"+e.toString().trim());
        } 
        return labelBuffer.toString();
    }   
    /**
     * Removes backslashes, last one first, while the string still contains
     * an escaped single quote
     * @param sGroup
     * @throws FrameworkException 
     */

	public static String escapeSlashes(String sGroup) throws FrameworkException {
	    String sEscaped = "";
	    try { 
	    	
    	// Null, empty or the literal text "null" returns "".
    	if (sGroup != null && !"".equals(sGroup) && !"null".equals(sGroup)) {
            // Each pass removes only the last backslash in the string, wherever it is, then
            // recurses while an escaped quote remains. Example: a\'b\c becomes a\'bc, then a'bc.
            // Every pass drops one character, so the recursion ends.
            if (sGroup.indexOf("\\'") != -1) {
            	//Get String before last backslash
            	String sMetricsQueryPart1 = sGroup.substring(0,sGroup.lastIndexOf("\\"));
            	//Get String after last backslash
            	String sMetricsQueryPart2 = sGroup.substring(sGroup.lastIndexOf("\\")+1,sGroup.length());
            	sEscaped = escapeSlashes(sMetricsQueryPart1+sMetricsQueryPart2);
            } else {
                sEscaped = sGroup;
            }
	    }
          
       } catch (Exception e) {
	            if (!(e.toString() == null || e.toString().trim().length() <= 0))
	                throw new FrameworkException("MetricsReports.java method escapeSlashes(), exception removing slashes:"+e.toString().trim());
	        }	

	    return sEscaped;
        
    }
  
    /**
     * Get attribute type
     * @param context
     * @param sName
     * @return String
     */

    public static String getAttributeType(Context context,String  sName) throws FrameworkException {       
        
    	String sType ="";
    	 try {
     		MQLCommand command = new MQLCommand();
     		String sCommand = "print attribute $1 select type";
      	    command.executeCommand(context, sCommand, new String[]{sName} );
     		String sResult = command.getResult();
     		if (null !=  sResult)
     		{
     			// Returns the untrimmed text after the first "=". With no "=" in the result,
     			// indexOf gives -1 and the whole result is returned.
     			int intDot = sResult.indexOf("=");
     			sType = sResult.substring(intDot+1, sResult.length());   			    	     			   
     		}
     		return sType;
     	  }
     	 catch(Exception exMQL){
     		 // Any failure, including a failure to run the command, is rethrown with the attribute
     		 // name.
     		 throw new FrameworkException("Unable to retrieve the data type of "+sName+". Reason is "+exMQL.toString());
     		 
     	 }
    }
}
