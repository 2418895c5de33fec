package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import matrix.db.AttributeType;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.util.IntList;
import matrix.util.StringList;

/**
 * Builds chart and table data for metrics reports and reads form values saved in the notes of
 * WebReport objects.
 */
public class MetricsReports 
{

    /*
     *  Builds the chart values of the given objects map: the x axis labels of the period,
     *  the object count and the cell number for each label.
     * @param context
     * @param objectsMap
     * @param periodType W, M, Q or Y
     * @param sPeriodBegin
     * @param sPeriodEnd
     * @throws FrameworkException
     */
    public Map getObjectCountInStateValuesMap(Context context, Map objectsMap, String periodType, Date sPeriodBegin, Date sPeriodEnd) throws FrameworkException 
    {
        Map valuesMap = new TreeMap();
        ArrayList yAxisValues = new ArrayList();
        ArrayList xAxisValues = new ArrayList();
        ArrayList HintValues = new ArrayList();
        // The match is case-insensitive. Any other period type leaves xAxisValues empty, so every
        // result list is empty.
        if(periodType.equalsIgnoreCase("W"))
            xAxisValues = MetricsReports.getWeeksPerPeriod(context, sPeriodBegin, sPeriodEnd);
        else if(periodType.equalsIgnoreCase("M"))
            xAxisValues = MetricsReports.getMonthsPerPeriod(context, sPeriodBegin, sPeriodEnd);
        else if(periodType.equalsIgnoreCase("Q"))
            xAxisValues = MetricsReports.getQuartersPerPeriod(context, sPeriodBegin, sPeriodEnd);
        else if(periodType.equalsIgnoreCase("Y"))
            xAxisValues = MetricsReports.getYearsPerPeriod(context, sPeriodBegin, sPeriodEnd);
        String xAxisVal = "";
        String yAxisVal = "";
        HashMap objectCountMap = new HashMap();
        HashMap cellNumberMap = new HashMap();
        String cellNumberVal = "";
        String objCountVal = "";
        StringList cellNumberList = new StringList();
        StringBuffer objectCountVal = new StringBuffer("");
        try
        {
            
            Iterator tempItr = objectsMap.keySet().iterator();
            String key;
            Map tempMap;
            //Skip the SummaryResultsList entry
            while(tempItr.hasNext())
            {
                key = (String) tempItr.next();
                if(key.equals("SummaryResultsList"))
                    continue;
                // Every other value must be a TreeMap holding String ObjectCount, ConstOperand and
                // CellNumber. Any other map type throws and is reported as a FrameworkException.
                tempMap= (TreeMap) objectsMap.get(key);
                objCountVal = (String) tempMap.get("ObjectCount");
                xAxisVal = (String) tempMap.get("ConstOperand");
                // The label is rebuilt with buildXaxisLabel so it can be matched against the
                // period labels below. A row whose label matches none of them does not reach the
                // result.
                xAxisVal = buildXaxisLabel(context, xAxisVal, periodType);
                cellNumberVal = (String) tempMap.get("CellNumber");
                // If two rows map to the same label, the later one in iteration order overwrites
                // the earlier one; counts are not summed.
                objectCountMap.put(xAxisVal, objCountVal);
                cellNumberMap.put(xAxisVal, cellNumberVal);
            }
            
            // Output order and length follow the period labels, not objectsMap. A period with no
            // matching row gets "0" for both count and cell. For example, labels [Jan, Feb, Mar]
            // with rows Jan=4 and Mar=2 give YAxisValues [4, 0, 2].
            for(int i = 0; i < xAxisValues.size(); i++){
                xAxisVal = (String) xAxisValues.get(i);
                yAxisVal = (String) objectCountMap.get(xAxisVal);
                if(yAxisVal == null){
                    yAxisVal = "0";
                }
                yAxisValues.add(yAxisVal);
                
                cellNumberVal = (String) cellNumberMap.get(xAxisVal);
                if(cellNumberVal == null){
                    cellNumberVal = "0";
                }
                cellNumberList.add(cellNumberVal);
            }            

            valuesMap.put("XAxisValues", xAxisValues);
            valuesMap.put("YAxisValues", yAxisValues);
            valuesMap.put("CellNumber", cellNumberList);
            // Passed through unchanged; the value is null when objectsMap has no such entry.
            valuesMap.put("SummaryResultsList" , (TreeMap) objectsMap.get("SummaryResultsList"));
        }
        catch (Exception e)
        {
            // Only an exception whose text is blank is not rethrown; then the map built so far is
            // returned.
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to obtain the details required for chart display:" + e.toString().trim());
            }
        }
        return valuesMap;
    }

    
   /**
    * Tabular variant: labels and cells follow key order with no period list and no zero-filling.
    * All counts are joined into one comma-separated string, which is the single YAxisValues entry.
    */
   public Map getObjectCountInStateValuesMapForTabularFormat(Context context, Map objectsMap, String periodType) throws FrameworkException {
        Map valuesMap = new TreeMap();
        ArrayList yAxisValues = new ArrayList();
        ArrayList xAxisValues = new ArrayList();
        ArrayList HintValues = new ArrayList();
        StringList cellNumberList = new StringList();
        String objCountVal = "";
        StringBuffer objectCountVal = new StringBuffer("");
        // The TreeMap copy orders rows by key, so every key must be comparable with the others, or
        // the constructor throws.
        TreeMap sortedMap = new TreeMap(objectsMap);
        
        try
        {
                Iterator tempItr = sortedMap.keySet().iterator();
                String key, xAxisVal, cellNumberVal;
                Map tempMap;
                StringBuffer yAxisVal = new StringBuffer("");
                //Skip the SummaryResultsList entry
                while(tempItr.hasNext())
                {
                    key = (String) tempItr.next();
                    if(key.equals("SummaryResultsList"))
                        continue;
                    tempMap= (TreeMap) objectsMap.get(key);
                    objCountVal = (String) tempMap.get("ObjectCount");
                    xAxisVal = (String) tempMap.get("ConstOperand");
                    xAxisVal = buildXaxisLabel(context, xAxisVal, periodType);
                    cellNumberVal = (String) tempMap.get("CellNumber");
                    xAxisValues.add(xAxisVal);
                    cellNumberList.add(cellNumberVal);
                    yAxisVal.append(objCountVal);
                    yAxisVal.append(',');
                    
                }
                // Drops the trailing comma, so counts 3 and 5 give "3,5". If objectsMap has no
                // rows besides SummaryResultsList, the buffer is empty, substring(0, -1) throws,
                // and the error comes back as a FrameworkException.
                yAxisValues.add(yAxisVal.toString().substring(0, yAxisVal.toString().length()-1));
                valuesMap.put("XAxisValues", xAxisValues);
                valuesMap.put("YAxisValues", yAxisValues);
                valuesMap.put("CellNumber", cellNumberList);
            // Unlike the chart variant, SummaryResultsList is added only when present.
            if(objectsMap.containsKey("SummaryResultsList")){
                valuesMap.put("SummaryResultsList" , (TreeMap) objectsMap.get("SummaryResultsList"));
            }
        }   
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to obtain the details required for chart display:" + e.toString().trim());
            }
        }
        return valuesMap;
    }


  /** Fetches the policies of a type that have more than one state, with their states and translated names,
   * and the translated policy names joined by '|'.
   * @param context
   * @param type
   * @param mLanguage
   * @throws FrameworkException
   * @return HashMap
   */
  public static HashMap getPolicyAndStateNames(Context context , String type , String mLanguage  ) throws FrameworkException 
  {
    HashMap policiesMapList = new HashMap();
    MapList detailsMapList = null;
    String mqlStatement ="";
    String states = "";
    int numOfStates = 0;
    MapList policiesList = new MapList();
    ArrayList policyNameList = new ArrayList();
    try
    {
            //policyNameList will contain the Policy names
            policiesList = mxType.getPolicies(context,type,false);
            for(int i=0;i<policiesList.size();i++)
            {
                policyNameList.add((String)((HashMap)policiesList.get(i)).get("name"));
            }
            detailsMapList = new MapList();
            for (int policyNum = 0; policyNum < policyNameList.size();policyNum++) 
            {
                HashMap detailsMap = new HashMap();
                String policyName =  policyNameList.get(policyNum).toString();
                // Dumping with "|" gives the states as one string, so "Create|Review|Complete"
                // counts as 3 states.
                mqlStatement = "print policy $1 select state dump $2";
                states = MqlUtil.mqlCommand(context,mqlStatement,new String[]{policyName,"|"});
                StringList  sList = FrameworkUtil.split(states, "|");
                numOfStates = sList.size();
            //When the number of states is equal to 1 ,then u need not render the charts.
                if(numOfStates > 1)
                {
                    // Single-state policies are left out, so DetailsMapList may be empty.
                    detailsMap.put("Policy", policyNameList.get(policyNum).toString());
                    String translatedPolicyName = i18nNow.getAdminI18NString("Policy" ,policyNameList.get(policyNum).toString(),mLanguage);
                    detailsMap.put("States", states);
                    detailsMap.put("i18nPolicyNames", translatedPolicyName);
                    detailsMapList.add(detailsMap );
                }
                
            }
            //Join the translated policy names of the details MapList into a string.
            StringBuffer  i18nPolicyListBuffer = new StringBuffer("");
            // The joined names end with a trailing '|', for example "A|B|". The result is an empty
            // string when no policy qualifies.
            for (Iterator itrResults = detailsMapList.iterator(); itrResults.hasNext();) {
            HashMap tempMap = (HashMap)itrResults.next();
                String policyName = "";
    
                for (Iterator itrTable = tempMap.keySet().iterator(); itrTable.hasNext();) {
                    String sKey = (String)itrTable.next();
                    // Only the i18nPolicyNames key matches, so each map adds one name.
                    if(sKey.equalsIgnoreCase("i18nPolicyNames"))
                    {
                        policyName = (String)tempMap.get(sKey);
                        i18nPolicyListBuffer.append(policyName);
                        i18nPolicyListBuffer.append('|');
                    }
                }
            }
            String i18nPolicyString = i18nPolicyListBuffer.toString();
            policiesMapList.put("DetailsMapList", detailsMapList);
            policiesMapList.put("TranslatedPolicyNames", i18nPolicyString);
    }
    catch (Exception e)
    {
        if(e.toString() != null && e.toString().trim().length() > 0)
        {
            throw new FrameworkException("MetricsReports.java unable to get the details of policy:" + e.toString().trim() );
        }
    }
    return policiesMapList;
}





    /**
     * Returns the data types of the visible attributes of a type, keyed by attribute name.
     */
    public static Map getAttributeDetails(Context context,String type) throws FrameworkException 
    {
        Map attributeMap = new HashMap();
        // One AttributeType is reused and renamed for each token.
        AttributeType attributeType = new AttributeType();
        try
        {
            ArrayList attList   = new ArrayList();
            String cmd    = "";

            String attribute = "attribute";

            MQLCommand mqlCmd = new MQLCommand();
            String pipe = "|";

            mqlCmd.executeCommand(context, "print type $1 select $2 dump $3", new String[]{type, attribute, pipe});
            String attMap = mqlCmd.getResult();
            // StringTokenizer skips empty tokens, so a type without attributes yields an empty
            // map.
            StringTokenizer attMapTokenizer = new StringTokenizer(attMap.trim(),pipe);

            while(attMapTokenizer.hasMoreTokens())
            {
                String attributeName = attMapTokenizer.nextToken();
                attributeType.setName(attributeName);
                attributeType.open(context);
                // Hidden attributes are left out of the map.
                if(attributeType.isHidden()){
                    continue;
                }else{
                    String attrType = attributeType.getDataType(context);
                    attributeType.close(context);
                    attributeMap.put(attributeName,attrType);
                }
            }
        }
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to get the type:" +e.toString().trim());
            }
        }
        
        return attributeMap;
    }

    /**
     * Method returns the range size of a given attribute.
     * @param context
     * @param attributeName name of the attribute
     * @return rangeSize size of the range of variables.
     * @throws FrameworkException
     */
    public static int getRangeSize(Context context, String attributeName) throws FrameworkException 
    {
        AttributeType attributeType = new AttributeType(attributeName);
        StringList rangeList = null;
        int rangeSize = 0;
        
        try{
            attributeType.open(context);
            rangeList = attributeType.getChoices();
            // An attribute without choices gives 0.
            if(rangeList!=null)
                rangeSize = rangeList.size();
            attributeType.close(context);
        }
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java unable to get the range :" + e.toString().trim());
            }
        }
        
        return rangeSize;
    }
    
    /** Returns a HashMap with the policy of a type and its states rendered as select options,
     * or marker entries when the type has no policy with more than one state.
     * @param context
     * @param sType
     * @param mLanguage
     * @throws FrameworkException
     * @return HashMap
     */
    public static HashMap singlePolicyWithMultipleStates(Context context, String sType, String mLanguage) throws FrameworkException
    {
        HashMap policyMap = new HashMap();
        StringBuffer selectedTargetStates = new StringBuffer();
        StringBuffer selectedFromStates = new StringBuffer();
        StringBuffer selectedToStates = new StringBuffer();
        StringBuffer appendFromStates = new StringBuffer();
        StringBuffer appendToStates = new StringBuffer();
        String appendedValue = "";
        String appendedStates = "";
        String tempStates = "";
        StringBuffer hiddenOption = new StringBuffer();
        String actualPolicyName = "";
        BusinessType busType=null;
        MapList parentPolicyMapList = new MapList();
        MapList policyMapList;
        try 
        { 
            busType = new BusinessType(sType, context.getVault());
            String objectPolicy = MqlUtil.mqlCommand(context,"list type $1 select policy dump $2",new String[]{sType,"|"});
            policyMapList = mxType.getPolicies(context,sType,false);
            // A type with no policies of its own walks up its ancestors. The walk stops at the
            // first ancestor with policies, or when the parent name comes back empty.
            if(policyMapList.size() == 0){
                while(true){
                    sType = loopParent(context,sType);
                    if(sType.length() == 0){
                        break;
                    }
                    parentPolicyMapList = mxType.getPolicies(context,sType,false);
                    if(parentPolicyMapList.size() !=0){
                        break;
                    }
                }
            }
            ArrayList policyNameList = new ArrayList();
            for(int i=0;i<policyMapList.size();i++){
                policyNameList.add((String)((HashMap)policyMapList.get(i)).get("name"));
            }
            FrameworkUtil.split(objectPolicy, "|");
            // The marker entry appears only when neither the type nor any ancestor has a policy.
            // When an ancestor has policies, policyMapList is still empty, so the else branch runs
            // with no names and an empty map is returned.
            if(policyMapList.size() == 0 && parentPolicyMapList.size() == 0){
                    
                policyMap.put("No Policy","No States");
                
            } else if(policyMapList.size() == 1) {
                String policyName =  policyNameList.get(0).toString();
                String mqlCommand="print policy $1 select state dump $2";
                String states1 = MqlUtil.mqlCommand(context,mqlCommand,new String[]{policyName,"|"});
                StringList  sList = FrameworkUtil.split(states1, "|");
                int numOfStates = sList.size();
                // A single policy with only one state yields an empty map.
                if(numOfStates > 1){
                    String translatedPolicyName = i18nNow.getAdminI18NString("Policy" ,policyNameList.get(0).toString(),mLanguage);
                    // Concatenating with "" turns a null translation into the text "null".
                    translatedPolicyName = translatedPolicyName+"";
                    // Quotes are backslash-escaped so the names can sit inside a quoted string.
                    translatedPolicyName = FrameworkUtil.findAndReplace(translatedPolicyName, "'","\\'");
                    translatedPolicyName = FrameworkUtil.findAndReplace(translatedPolicyName, "\"","\\\"");
                    for(int k = 0; k < numOfStates; k++)
                    {
                        String tempStateName1 =(String) sList.get(k);
                        String translatedStateName = i18nNow.getStateI18NString(policyName, tempStateName1, mLanguage);
                        translatedStateName = translatedStateName+"";
                        translatedStateName = FrameworkUtil.findAndReplace(translatedStateName, "'","\\'");
                        translatedStateName = FrameworkUtil.findAndReplace(translatedStateName, "\"","\\\"");
                        // The option value is the actual state name and the text is its
                        // translation. The same options go into all three lists.
                        selectedTargetStates.append("<option value =\"" + tempStateName1 + "\">" + translatedStateName + "</option>");
                        selectedFromStates.append("<option value =\"" + tempStateName1 + "\">" + translatedStateName + "</option>");
                        selectedToStates.append("<option value =\"" + tempStateName1 + "\">" + translatedStateName + "</option>");
                        // Comma-joined with a trailing comma, for example "Create,Review,".
                        hiddenOption.append(tempStateName1);
                        hiddenOption.append(",");
                    }
                    appendedValue = "<select name=\"lstTargetState\" style=\"width:100\" id=\"lstTargetState\">";
                    // Inserted at index 0 so the opening tag precedes the options built in the
                    // loop.
                    selectedTargetStates.insert(0,appendedValue);
                    appendedValue = "</select>";
                    selectedTargetStates.append(appendedValue);
                    
                    appendedValue = "<select name=\"lstFromState\" style=\"width:100\" id=\"lstFromState\">";
                    selectedFromStates.insert(0,appendedValue);
                    appendedValue = "</select>";
                    selectedFromStates.append(appendedValue);
                    
                    appendedValue = "<select name=\"lstToState\" style=\"width:100\" id=\"lstToState\">";
                    selectedToStates.insert(0,appendedValue);
                    appendedValue = "</select>";
                    selectedToStates.append(appendedValue);
    
                    policyMap.put("ActualPolicyName", policyName);
                    policyMap.put("Policy", translatedPolicyName);
                    policyMap.put("Target State", selectedTargetStates.toString());
                    policyMap.put("From State", selectedFromStates.toString());
                    policyMap.put("To State", selectedToStates.toString());
                    policyMap.put("Hidden States", hiddenOption.toString());
                }
            }
            else
            {
                    policyMap = new HashMap(); //need to initialize a new hashmap
                    if(policyNameList.size() > 0)
                    {
                        for(int i=0; i < policyNameList.size(); i++)
                        {
                            String policyName =  (String) policyNameList.get(i);
                            String mqlCommand="print policy $1 select state dump $2";
                            String states1 = MqlUtil.mqlCommand(context,mqlCommand,new String[]{policyName,"|"});
                            StringList  sList = FrameworkUtil.split(states1, "|");
                            int numOfStates = sList.size();
                            // One marker per single-state policy; the index keeps the keys
                            // distinct.
                            if(numOfStates == 1)
                            {
                                policyMap.put("No Policy" + i,"No States");
                            }
                        }
                        // The "No Policy"+i keys are distinct, so the map size equals the number
                        // of single-state policies. If all policies have one state, the markers
                        // are replaced by "All Policy". Otherwise "No States" is added, so 3
                        // policies with 1 single-state give {No Policy0, No States}.
                        if(policyMap.size() == policyNameList.size())
                        {
                            policyMap.clear();
                            policyMap.put("All Policy" ,"No States");
                        }else
                        {
                            policyMap.put("No States" ,"No States");
                        }
                    }
            }           
            
        } catch (Exception e) {
            if(e.toString() != null && e.toString().trim().length() > 0){
                throw new FrameworkException("MetricsReports.java method singlePolicyWithMultipleStates() unable to get the policy details : " + e.toString() );
            }
        } 
    return policyMap;
}
    /**
     * Returns the parent type of the given type.
     */
    public static String loopParent(Context context, String sType) throws FrameworkException
    {
        String sParent = "";
        BusinessType busType =null;
        try{
            busType = new BusinessType(sType, context.getVault());
            sParent = busType.getParent(context);
        }
        catch (Exception e)
        {
            if(e.toString() != null && e.toString().trim().length() > 0)
            {
                throw new FrameworkException("MetricsReports.java method loopParent() unable to get the policy details : " + e.toString() );
            }
        }
        return sParent;
    }
    
    /**
     * Reads the XML stored in the Notes field (or archive description) of the WebReport object
     * and returns the values of the given form fields, keyed by field name.
     * @param context the Matrix context
     * @param validFieldNames names of the fields whose values are to be obtained.
     * @return HashMap 
     * @exception throws FrameworkException 
     */
    public static HashMap readNotesXML(Context context, String frameworkType, String format, String programType, String suffixReportName, StringList validFieldNames) throws FrameworkException
    {
        HashMap formObjMap = new HashMap();
        HashMap formFieldValueMap = new HashMap();
        SAXBuilder builder       = new SAXBuilder();
        // A document with a DOCTYPE declaration fails to parse and is reported as a
        // FrameworkException.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
        String frameworkPrefix = "";
        String notesField = "";
        String decodedXMLStringValue = "";
        StringBuffer returnValue = new StringBuffer();
        Iterator fieldItr;
        WebReport webReport = null;
        IntList archiveList = null;
        StringBuffer suspendReportName = new StringBuffer();
        String loggedInUser = context.getUser();
        
        
        try {
            // The text "null" counts as missing, just like null or "".
            if(frameworkType != null && !"".equals(frameworkType) && !"null".equalsIgnoreCase(frameworkType) 
            		&& format != null && !"".equals(format) && !"null".equalsIgnoreCase(format) ){
                webReport = new WebReport(frameworkType,format);
        		webReport.open(context);
            	if(suffixReportName != null && !"".equals(suffixReportName) && !"null".equalsIgnoreCase(suffixReportName)){
            		// Uses the description of the first archive labelled ".emx"+suffixReportName,
            		// and falls back to the report notes when there is none.
            		archiveList = webReport.getArchivesByLabel(context, ".emx"+suffixReportName, true);
                    if (archiveList.size() > 0) {
                        notesField = webReport.getArchiveDescription(context, (Integer)archiveList.get(0));
                    }else{
                    	notesField = webReport.getNotes();
                    }
                    // Only the text before the first '|' is kept.
                    if(notesField.indexOf("|") != -1){
                    	notesField =  notesField.substring(0, notesField.indexOf("|"));
                    }
            	}else{
            		notesField = webReport.getNotes();
            	}
            }
            else
            {
                // The report name is ".emx"+programType+suffixReportName, owned by the logged-in
                // user; this branch does not open the report.
                suspendReportName.append(".emx");
                suspendReportName.append(programType);
                suspendReportName.append(suffixReportName);
                webReport = new WebReport(suspendReportName.toString(),loggedInUser);
                webReport.setReportType(programType);
                notesField =  webReport.getNotes();
            }
            formObjMap = separateXMLFromNotes(notesField);
            //The notes field will have the encoded string which needs to be decoded, before getting the values.
            notesField = (String)formObjMap.get("<XML-DATA>");
            decodedXMLStringValue = FrameworkUtil.decodeURL(notesField,"UTF-8");
            // The text "null" is treated like a missing value.
            if(decodedXMLStringValue!= null &&  !"null".equals(decodedXMLStringValue))
            {
                if(decodedXMLStringValue.indexOf("|") > 0){
                    // Cuts at the first '|' and also drops the character just before it, so
                    // "<a/>x|rest" becomes "<a/>". A '|' at index 0 leaves the string unchanged.
                    decodedXMLStringValue =  decodedXMLStringValue.substring(0, decodedXMLStringValue.indexOf("|")-1);
                }
                Document doc = builder.build(new StringReader(decodedXMLStringValue));
                //Get the root element
                Element rootElement = doc.getRootElement();            
                //Get the list of all children of the root
                List nodeList = rootElement.getChildren();
                // Expects root, then group elements, then field elements with name and type
                // attributes. A field without a name attribute, or a name match without a type
                // attribute, throws and is reported as a FrameworkException.
                for(fieldItr = validFieldNames.iterator(); fieldItr.hasNext(); )
                { 
                    String fieldObjName = (String)fieldItr.next();
                   
                    for(Iterator itr = nodeList.iterator(); itr.hasNext(); ) 
                    { 
                        //Get each child of the root
                        Element elem = (Element)itr.next();
                        //Get the list of children of child elem
                        List fieldNodes = elem.getChildren();
                        //Iterate over the field elements to get their attributes name and value.
                        for(Iterator fieldNodesItr = fieldNodes.iterator(); fieldNodesItr.hasNext(); )
                        {
                            Element fieldElem           = (Element) fieldNodesItr.next();
                            Attribute nameAttList       =  fieldElem.getAttribute("name");
                            Attribute typeAttList       =  fieldElem.getAttribute("type");
                            Attribute checkAttList       =  fieldElem.getAttribute("checked");
                            
                            // For an object field, the child texts are joined with a trailing '|',
                            // for example "A|B|". A later element with the same name overwrites an
                            // earlier one.
                            if(nameAttList.getValue().equals(fieldObjName) && typeAttList.getValue().equals("object"))
                            {
                                List childForObject = fieldElem.getChildren();
                                
                                returnValue = new StringBuffer();
                                for(Iterator objItr = childForObject.iterator() ; objItr.hasNext();  )
                                {
                                   Element objElement =(Element) objItr.next(); 
                                   returnValue.append(objElement.getText());
                                   returnValue.append("|");
                                }
                                formFieldValueMap.put(fieldObjName, (String)returnValue.toString());
                            }
                            else if(nameAttList.getValue().equals(fieldObjName) && typeAttList!=null && typeAttList.getValue().equals("boolean") && checkAttList!=null
                                    && (checkAttList.getValue().equals("-1")||checkAttList.getValue().equals("true")))
                            {
                                // A boolean field is recorded only when checked is "-1" or "true";
                                // unchecked fields are absent from the map.
                                formFieldValueMap.put(fieldObjName, fieldElem.getText());
                            }
                        }
                    }
                }
            }
            }catch (Exception e) { 
                if(e.toString() != null && e.toString().trim().length() > 0)    
                {                                             
                    throw new FrameworkException("MetricsReports.java method readNotesXML(), exception while reading the notes field:" + e.toString().trim());                               
                } 
            }                               
            return formFieldValueMap; 

        }


    /**
     * Returns the URL-decoded value that precedes ":true" in the last matching
     * '|'-separated token of the input string.
     */ 
    public static String getRequiredVal(String valuesList){
        String requiredVal = "";
        StringTokenizer attMapTokenizer = new StringTokenizer(valuesList,"|");
        while(attMapTokenizer.hasMoreTokens())
        {
            String key = attMapTokenizer.nextToken();
            if (key.indexOf(":true")!= -1){
                // Takes the text between the first '"' and ":true", so "\"abc:true" gives "abc".
                // With no quote it starts at index 0. Only the last token containing ":true"
                // counts.
                requiredVal = key.substring(key.indexOf("\"")+1,key.indexOf(":true"));
            }
            
        }
        try {
            // If decoding fails, the exception is ignored and the undecoded value is returned.
            requiredVal =FrameworkUtil.decodeURL(requiredVal,"UTF-8");
        } catch (Exception e) {
        }
        return requiredVal;
    }
    
/**     
* Read XML Field from the Note field of the WebReport object and returns the Form Field value.
* @param context the Matrix context
* @param fieldName name of the field whose value to be obtained.
* @return String 
* @exception throws FrameworkException 
*/
public static String getFormFieldValue(Context context, String frameworkType, String format, String fieldName, String programType, String suffixReportName) throws FrameworkException
{
       HashMap formObjMap = new HashMap();
       SAXBuilder builder       = new SAXBuilder();
       builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
       String notesField = "";
       String fieldValue = "";
       StringBuffer suspendReportName = new StringBuffer();
       WebReport webReport = null;
       String loggedInUser = context.getUser();
       
       try {
           // Only frameworkType is checked here; format is passed as given.
           if(frameworkType != null && !"".equals(frameworkType) && !"null".equalsIgnoreCase(frameworkType)){
               webReport = new WebReport(frameworkType,format);
       }
       else{
               suspendReportName.append(".emx");
               suspendReportName.append(programType);
               suspendReportName.append(suffixReportName);
               webReport = new WebReport(suspendReportName.toString(),loggedInUser);
               webReport.setReportType(programType);
       }
       
       // The report is opened in both branches before its notes are read.
       webReport.open(context);
       formObjMap = MetricsReports.separateXMLFromNotes(webReport.getNotes());
       // Null or empty notes leave the value empty, and nothing is parsed.
       if(formObjMap != null && formObjMap.size() != 0){
               notesField = (String)formObjMap.get("<XML-DATA>");
               //The notes field will have the encoded string which needs to be decoded, before getting the values.
               notesField = FrameworkUtil.decodeURL(notesField,"UTF-8");
               if(notesField.indexOf("|") > 0){
                       notesField =  notesField.substring(0, notesField.indexOf("|")-1);
               }
       }else{
               notesField = "";
       }
       if(!"".equals(notesField)){
               Document doc = builder.build(new StringReader(notesField));
               //Get the root element
               Element rootElement = doc.getRootElement();            
               //Get the list of all children of the root
               List nodeList = rootElement.getChildren();
               
               for(Iterator itr = nodeList.iterator(); itr.hasNext(); ) 
               { 
                       //Get each child of the root
                       Element elem = (Element)itr.next();
                       //Get the list of children of child elem
                       List fieldNodes = elem.getChildren();
                       //Iterate over the field elements to get their attributes name and value.
                       for(Iterator fieldNodesItr = fieldNodes.iterator(); fieldNodesItr.hasNext(); )
                       {
                               Element fieldElem       = (Element) fieldNodesItr.next();
                               Attribute nameAttList       =  fieldElem.getAttribute("name");
                               // The last field with a matching name, in any group, wins. A field
                               // without a name attribute throws.
                               if(nameAttList.getValue().equals(fieldName))
                               {
                                       fieldValue = fieldElem.getText();
                               }
                       }
               }
       }
       }catch (Exception e) { 
       if(e.toString() != null && e.toString().trim().length() > 0)    
       {                                             
               throw new FrameworkException("MetricsReports.java method getFormFieldValue(), exception while reading the notes field:" + e.toString().trim());                               
       } 
       } 
       
       // The value is URL-decoded once more; the result is empty when no field matched.
       return FrameworkUtil.decodeURL(fieldValue,"UTF-8");
}
}
