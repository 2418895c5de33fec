/*
 * Resource-pool operations keyed on one business object id, plus a static builder of chart data
 * for resource-pool reports. Resource-manager reads and writes go to an Organization built on the
 * same id. People assignments pack their arguments into a map and run the server program
 * "emxResourcePool" through JPO. The report builder turns a list of row maps into chart-ready
 * strings: localized titles, an optional threshold plot line, an x-axis array and bar series.
 * TimeLineComparator sets the order of the x-axis keys.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Adds no fields of its own; every instance method uses only the object id given at construction.
 */
public class ResourcePool extends DomainObject {



    /**
     * Binds the wrapper to an existing object id; the superclass reports any failure as an
     * Exception.
     */
    public ResourcePool(String objectId) throws Exception {
        super(objectId);
    }
   
    /**
     *
     * @param context - the eMatrix <code>Context</code> object.
     * @param resourceManagerList - a list of person object ids
     * @throws Exception if operation fails
     */
    public void assignResourceManagers(Context context, StringList resourceManagerList) throws Exception {
        if (context == null)
        throw new MatrixException("Null context");
        
        // The pool's own id is passed to Organization, so manager assignment runs on this object
        // as if it were an organization.
        Organization organization = new Organization(this.getId());
        organization.assignResourceManagers(context, resourceManagerList);
    }
    
    /**
     *
     * @param context - the eMatrix <code>Context</code> object.
     * @param restrictMembers - a list of person object ids
     * @return MapList of resource managers
     * @throws Exception if operation fails
     */
    public MapList getResourceManagers(Context context, StringList restrictMembers) throws Exception {
        if (context == null)
        throw new MatrixException("Null context");
        
        // restrictMembers goes through unchanged, so any filtering of the returned managers
        // happens inside Organization.
        Organization organization = new Organization(this.getId());
        return organization.getResourceManagers(context, restrictMembers);
    }
    
    /**
     * Assigns the specified people to the specified Project Spaces as the project members
     * @param context the eMatrix <code>Context</code> object
     * @param projectIds list containing Project Space ids
     * @param peoplesToAssign list containing People ids
     * @throws Exception if the operation fails
     */
    public void assignPeoplesToProjectSpace(Context context, StringList projectIds, StringList peoplesToAssign) throws Exception {
        // The argument checks sit inside the try, so their MatrixException is caught below and
        // wrapped again; callers get a MatrixException whose cause holds the real message.
        try {
            if (context == null) {
                throw new MatrixException("Illegal Argument Exception context");
            }
            else if (projectIds == null) {
                throw new MatrixException("Illegal Argument Exception ProjectId");
            }
            else if (peoplesToAssign == null) {
                throw new MatrixException("Illegal Argument Exception PeoplesToAssign");
            }
            String[] methodArgs = new String[1];
            Map programMap = new HashMap();
            // Map keys are case-sensitive; this one uses "PeoplesToassign", while the
            // resource-request method uses "PeoplesToAssign".
            programMap.put("ProjectIds", projectIds);
            programMap.put("PeoplesToassign", peoplesToAssign);
            methodArgs = JPO.packArgs(programMap);
            // Runs the program's method with this object's id as its constructor argument and no
            // return value.
            JPO.invoke(context, "emxResourcePool", new String[] {this.getId()}, "assignPeoplesToProjectSpace", methodArgs, void.class);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a bad argument, reaches the caller wrapped in a new
            // MatrixException after the stack trace is printed.
            throw new MatrixException(e);
        }
    }
    
    /**
     * Assigns the specified people to the specified ResourceRequest.
     * @param context the eMatrix <code>Context</code> object
     * @param peoplesToAssign list containing People ids
     * @param resourceRequestId The ResourceRequest id
     * @throws MatrixException if the operation fails
     */
    public void assignPeoplesToResourceRequest(Context context, StringList peoplesToAssign, String resourceRequestId) throws MatrixException {
        try {
            if (context == null)
            {
                throw new MatrixException("IllegalArgumentException: context");
            }
            else if (resourceRequestId == null) {
                throw new MatrixException("Illegal Argument Exception ResourceRequestId");
            }
            else if (peoplesToAssign == null) {
                throw new MatrixException("Illegal Argument Exception PeoplesToAssign");
            }
            Map programMap = new HashMap();
            programMap.put("PeoplesToAssign", peoplesToAssign);
            programMap.put("ResourceRequestId", resourceRequestId);
            String methodArgs[] = JPO.packArgs(programMap);
            JPO.invoke(context, "emxResourcePool", new String[] {this.getId()}, "assignPeoplesToResourceRequest", methodArgs, void.class);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

    /**
     * getResourcePoolReportData - generates chart data for resource pool reports
     * 
     * @param context = context for the request
     * @param programMap = map containing the request map and the object list
     * @returns Map - Contains report title and data to generate report. 
     * @throws Exception if the operation fails
     */

    public static Map getResourcePoolReportData(Context context, HashMap programMap) throws Exception {
        // Always holds the three localized titles; "plotLine", "xAxisValues" and "barSeries" are
        // added only when objectList has rows.
        HashMap resultMap = new HashMap();
        // Unpack the data from the request 
        Map requestMap = (Map) programMap.get("RequestMap");
        // This unpacking runs before the try, so a missing RequestMap or ObjectList throws a
        // NullPointerException here.
        MapList objectList = (MapList) programMap.get("ObjectList");
        // Sorting by Title first sets the order of dataTable, so the bar series come out in
        // ascending title order.
        objectList.sort("Title", "Ascending", "string");     
        String strMode = (String)requestMap.get("mode");
        String strI18ReportTitle = (String) requestMap.get("header");
        String strI18ReportXTitle = (String) requestMap.get("xaxistitle");
        String strI18ReportYTitle = (String) requestMap.get("yaxistitle");
        // The request key is read with its double "h" spelling as it stands.
        String strThresholdValue = (String) requestMap.get("threshholdvalue");
        String strLanguage = context.getSession().getLanguage();
        boolean bThreshholdDataExists = false;

        StringList timeLineList = new StringList();
        try {
            // header, xaxistitle and yaxistitle are resource keys, not text; each is translated
            // into the session language.
            strI18ReportTitle = EnoviaResourceBundle.getProperty(context, "ProgramCentral", strI18ReportTitle, strLanguage);
            strI18ReportXTitle = EnoviaResourceBundle.getProperty(context, "ProgramCentral", strI18ReportXTitle, strLanguage);
            strI18ReportYTitle = EnoviaResourceBundle.getProperty(context, "ProgramCentral", strI18ReportYTitle, strLanguage);
            
            resultMap.put("strI18ReportTitle", strI18ReportTitle);
            resultMap.put("strI18ReportXTitle", strI18ReportXTitle);
            resultMap.put("strI18ReportYTitle", strI18ReportYTitle);

            // Decide whether threshold data exists
            if(ProgramCentralUtil.isNotNullString(strThresholdValue)){
                bThreshholdDataExists = true;
            }
            
            Person person = new Person();
            person.setToContext(context);
            // The user's company name lets a row titled with the company skip translation below.
            String strCompanyName = person.getCompany(context).getInfo(context, "name");
            
            if (objectList.size() > 0) {
                // Only the first row's column keys define the timeline; every other row is read
                // with those same keys.
                HashMap columnMap = (HashMap) ((Map) objectList.get(0)).get("Columns Data");
                TimeLineComparator myComparator = new TimeLineComparator();
                Vector<String> keys = new Vector(columnMap.keySet());
                // Example: keys "2-5", "10-4" and "1-5" sort to "10-4", "1-5", "2-5".
                Collections.sort(keys,myComparator);
                timeLineList.addAll(keys);
        
                // Keyed by title with whitespace removed, in insertion order. Two titles that
                // become equal once spaces are removed keep the first position but the later row's
                // data.
                Map<String, HashMap<String, String>> dataTable = new LinkedHashMap<String, HashMap<String, String>>();
                StringBuilder threshHold = new StringBuilder("");
                for (Iterator iterator = objectList.listIterator(); iterator.hasNext();) {
                    Map columnsData = (Map) iterator.next();
                    String firstColumnName = (String) columnsData.get("Title");     // FirstColumn Name
                    HashMap rowData = (HashMap) columnsData.get("Columns Data");    // Row Data
                    
                    // The threshold row is not charted as a series. Only its value at the first
                    // timeline key becomes the plot line. After a match, strThresholdValue holds
                    // the localized Capacity label, so later rows compare against that text.
                    if (bThreshholdDataExists && firstColumnName.equalsIgnoreCase(strThresholdValue)){
                        String strTimeLine = (String) rowData.get((String) timeLineList.get(0));
                        strThresholdValue = EnoviaResourceBundle.getProperty(context,
                                "ProgramCentral",
                                        "emxProgramCentral.Common.Capacity",
                                        strLanguage);
                        // Builds a chart option fragment. Example: a value of 40 gives "plotLines:
                        // [{color: 'blue', width: 2, value: 40, label: { text: '<label>', align:
                        // 'center' } }]".
                        threshHold.append("plotLines: [{color: 'blue', width: 2, ");
                        threshHold.append("value: ").append(strTimeLine).append(", ");
                        threshHold.append("label: { text: '").append(strThresholdValue).append("', ")
                            .append("align: 'center' } }]");
                    }
                    else{
                        // Rows with an empty title or no "Columns Data" map are dropped.
                        if ((ProgramCentralUtil.isNotNullString(firstColumnName)) && (rowData != null)) {
                            // "Total Demand" becomes "TotalDemand", which serves both as the map
                            // key and as the suffix of the resource key below.
                            String tempFirstColumnName = firstColumnName.replaceAll("\\s", "");
                            // The company row keeps its raw name. So does every row in the two
                            // listed report modes; all other titles are translated.
                            if(tempFirstColumnName.equalsIgnoreCase(strCompanyName)
                                    || "PMCProjectAssignmentReport".equalsIgnoreCase(strMode)
                                    || "PMCResourceDemandBySkillReport".equalsIgnoreCase(strMode)){
                                dataTable.put(tempFirstColumnName, rowData);
                            }
                            else{
                                String strKey = "emxProgramCentral.ResourcePlanning.Report." + tempFirstColumnName;
                                tempFirstColumnName = EnoviaResourceBundle.getProperty(context,"ProgramCentral",strKey,strLanguage);
                                dataTable.put(tempFirstColumnName, rowData);
                            }
                        }
                    }
                }
                // Empty string when no row matched the threshold.
                resultMap.put("plotLine", threshHold.toString());
                
                // Code to get the XAxis Values
                StringBuilder xAxisValues = new StringBuilder("[");
                // Example: timeline "1-5", "2-5" gives "['1-5','2-5']" with no trailing comma.
                for (int i = 0; i < timeLineList.size(); i++) {
                    xAxisValues.append("'").append(timeLineList.get(i)).append("'");
                    if(i < (timeLineList.size() - 1))
                        xAxisValues.append(",");
                }
                xAxisValues.append("]");
                resultMap.put("xAxisValues", xAxisValues.toString());
     
                StringBuilder data = new StringBuilder("");
                // One series per dataTable entry, in sorted title order.
                for (Iterator iterator = dataTable.keySet().iterator(); iterator.hasNext();) {
                    String firstColumnName = (String) iterator.next();
                    HashMap valueHashMap = (HashMap) dataTable.get(firstColumnName);
                    StringBuilder values = new StringBuilder("[");
                    for (int i = 0; i < timeLineList.size(); i++) {
                        // A row lacking one of the first row's keys yields null here, and the
                        // contains checks below then throw a NullPointerException.
                        String value = (String) valueHashMap.get((String) timeLineList.get(i));
                        // When the decimal symbol is ".", commas become dots, so "1,5" becomes
                        // "1.5". When it is ",", a value with a comma goes through
                        // Task.parseToDouble and Double.toString. Otherwise the value is left
                        // unchanged.
                        if(".".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol"))
                                && value.contains(",")){
                            value = value.replaceAll(",", ".");
                        }
                        else if(",".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol"))
                                && value.contains(",")){
                            value = Double.toString(Task.parseToDouble(value));
                        }
                        values.append(value);
                        if(i < (timeLineList.size() - 1))
                            values.append(",");
                    }
                    values.append("]");
                    // Example series: "{ name: 'TotalDemand', data: [1.5,2], }," with a comma
                    // after every series, the last one included.
                    data.append("{ name: '").append(firstColumnName).append("', ");
                    data.append("data: ").append(values.toString()).append(", },");
                }
                resultMap.put("barSeries", data.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The original exception is rethrown as is, after printing its stack trace.
            throw ex;
        }

        return resultMap;
    }
    
    /**
     * A raw Comparator; both arguments must be Strings of the form "<int>-<int>".
     */
    private static final class TimeLineComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {
            // Compare the timeline values
            // IF the firstParameter is less than the secondParameter the function should return -1
            // IF the firstParameter is greater than the secondParameter the function should return 1
            // IF the firstParameter is equal than the secondParameter the function should return 0
            String strObj1 = (String) obj1;
            // A key without "-" makes indexOf return -1, and substring(0, -1) throws. Parts that
            // are not integers throw a NumberFormatException.
            String str1Part = strObj1.substring(0, strObj1.indexOf("-"));
            int cVal1 = Integer.parseInt(str1Part);
            str1Part = strObj1.substring(strObj1.indexOf("-") + 1);
            int yVal1 = Integer.parseInt(str1Part);
            
            String strObj2 = (String) obj2;
            String str2Part = strObj2.substring(0, strObj2.indexOf("-"));
            int cVal2 = Integer.parseInt(str2Part);
            str2Part = strObj2.substring(strObj2.indexOf("-") + 1);
            int yVal2 = Integer.parseInt(str2Part);
            
            // The part after the hyphen is compared first and the part before it breaks ties, so
            // "10-4" sorts before "1-5".
            if(yVal1 < yVal2)
                return -1;
            else if(yVal1 > yVal2)
                return 1;
            else if(cVal1 < cVal2)
                return -1;
            else if(cVal1 > cVal2)
                return 1;
            else
                return 0;
        }
    }
   
}
