package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.Context;
import matrix.db.ExpressionList;
import matrix.db.WebReport;
import matrix.db.WebReportSummary;
import matrix.db.WebReportSummaryList;
import matrix.util.IntList;
import matrix.util.StringList;

public class MetricsReports {

    /**
     * This method is used to replace the text of the param element whose 'name' attribute matches the supplied name.
     * The contents of notes is located with in the XML Content
     * @param notesValue
     * @param name
     * @param data
     * @throws FrameworkException
     */

    public static String setParamDataToNotesXML(String notesValue, String name, String data) throws FrameworkException{


        XMLOutputter xmlOutputter = new XMLOutputter();
        StringWriter stringWriter = new StringWriter();
        String encodedNotes="";
        String nonXMLContentEncoded="";
        HashMap notesNXMLContent = separateXMLFromNotes(notesValue);
        StringBuffer newNotes;
        if(!(notesNXMLContent.size()==0))
        {
          // The non-XML part is kept as stored, without URL decoding.
          nonXMLContentEncoded = (String) notesNXMLContent.get("Non-XMLContent");
          notesValue = (String) notesNXMLContent.get("<XML-DATA>");
          notesValue = FrameworkUtil.decodeURL(notesValue,"UTF-8");
          // Text from the '|' that processWebReport appends onward is cut off before parsing,
          // together with the one character before the '|'. Only the marker form is trimmed this
          // way.
          int indexForSemi = notesValue.indexOf("|");
          if(indexForSemi > 0)
          {
              notesValue = notesValue.substring(0,indexForSemi-1);
          }
        }
        else
        {
            notesValue = FrameworkUtil.decodeURL(notesValue,"UTF-8");
        }


        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

        try
        {
            Document jdomDocument = saxBuilder.build(new StringReader(notesValue));
            Element rootElement = jdomDocument.getRootElement();

            @SuppressWarnings("unchecked")
            List<Element> paramElementList = rootElement.getChildren( "param" );

            // Only the first param with a matching name is changed; a param without a name
            // attribute throws, and with no match the document is written back unchanged.
            for(Element element:paramElementList ) {
                if((element.getAttribute("name").getValue()).equals(name)) {
                    element.setText(data);
                    break;
                }
            }
            xmlOutputter.output(jdomDocument,stringWriter);
        }
        catch (Exception exception) {
            // Throwable.toString always includes the class name, so every exception is rethrown as
            // FrameworkException.
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable to separate the contents of notes field from XML:" + exception.toString().trim());
            }
        }


        encodedNotes = FrameworkUtil.encodeURL(stringWriter.toString(), "UTF-8");
        // In marker form the result is rebuilt as the kept non-XML text, ";<XML-DATA>=" and the
        // re-encoded XML; otherwise only the encoded XML is returned.
        if(!(notesNXMLContent.size() ==0)){
            newNotes = new StringBuffer(nonXMLContentEncoded); 
            newNotes.append(";").append("<XML-DATA>").append("=").append(encodedNotes);  
            encodedNotes = newNotes.toString();
        }
    return encodedNotes;

    }

    /**
     * This method is used to separate the contents of notes field that are not in XML format from XML Format 
     * @param notesValue
     */
    public static HashMap separateXMLFromNotes(String notesValue)  throws FrameworkException
    {
            HashMap uncompatibleXMLFormat = new HashMap();
            try{
            int xmlIndex=0;
            xmlIndex = notesValue.indexOf("<XML-DATA>");

            // Without the marker the map stays empty, which setParamDataToNotesXML takes to mean
            // the whole value is encoded XML.
            if(xmlIndex != -1){
            // The text before the marker loses the one character just before it, the separator
            // that setParamDataToNotesXML writes back as ";". A marker at index 0 makes substring
            // fail, giving FrameworkException.
            uncompatibleXMLFormat.put("Non-XMLContent",notesValue.substring(0, (xmlIndex-1)).trim());
            // "<XML-DATA>=" is 11 characters, so the XML part starts right after the '='.
            uncompatibleXMLFormat.put("<XML-DATA>",notesValue.substring(notesValue.indexOf("<XML-DATA>=")+11, notesValue.length()).trim());
            }
            }catch(Exception ex)
            {
                    throw new FrameworkException("MetricsReports unable to separate the contents of notes field from XML " +ex.toString());
            }
            return uncompatibleXMLFormat;
    }

    /**
     * This method will process a web report based on the input parameters
     * @param context
     * @param inputMap
     * @param user
     * @throws Exception
     */
    public Map processWebReport(Context context, HashMap inputMap,String user) throws Exception {

        MapList returnResultsList = new MapList();
        Map webReportsMap = new TreeMap();

        String tempOwner = context.getUser();
        String notesValue = "";

        String timeStamp;
        String refreshMode="";

        StringBuffer tempResultName = new StringBuffer();
        StringBuffer tempLabelOfResult = new StringBuffer();
        Object objectState;
        Object mqlOutput = null;
        Object inputOid = null;

        //Extract parameters passed in the inputMap
        String mode       = (String)inputMap.get("mode");
        String searchCriteria = (String)inputMap.get("searchcriteria");
        String webReportName = (String)inputMap.get("webreportname");
        String reportType = (String)inputMap.get("reporttype");
        timeStamp         = (String)inputMap.get("timestamp");
        refreshMode       = (String)inputMap.get("refreshMode");
        String displayFormat = (String)inputMap.get("displayformat");

        // If the above 'webreportname' is not given i.e. the
        // report has not been saved then it needs to be given
        // a name.
        tempResultName.append(".emx");
        // For example reportType "A" and timeStamp "42" give ".emxA42"; the label below would be
        // ".emx42".
        tempResultName.append(reportType);
        tempResultName.append(timeStamp);

        tempLabelOfResult.append(".emx");
        tempLabelOfResult.append(timeStamp);

        ExpressionList groupByList = (ExpressionList)inputMap.get("groupByExprList");
        ExpressionList dataList    = (ExpressionList)inputMap.get("dataExprList");

        WebReport webReport      = null;
        WebReport tempWebReport  = null;
        WebReport tempWebReport1 = null;
        WebReport tempWebReport2 = null;
        WebReport tempWebReport3 = null;
        Object archive = null;

        WebReportSummary summaryObject1 = new WebReportSummary("Column Summary");
        WebReportSummary summaryObject2 = new WebReportSummary("Row Summary");
        WebReportSummary summaryObject3 = new WebReportSummary("Total Summary");


        IntList columnSummaryGroupIntList=new IntList();
        columnSummaryGroupIntList.addElement(new Integer("1"));
        summaryObject2.setGroupbyList(columnSummaryGroupIntList);

        IntList wrColumnSummaryGroupIntList=new IntList();
        WebReportSummaryList webReportSummaryList=new WebReportSummaryList();


        // Row Summary always groups on the first group-by expression; Column Summary, grouped on
        // the second, is added only with more than one group-by expression. The list order is Row,
        // then Column, then Total Summary last.
        if(groupByList!=null && groupByList.size()>1)   {
            wrColumnSummaryGroupIntList.addElement(new Integer("2"));
            summaryObject1.setGroupbyList(wrColumnSummaryGroupIntList);
            webReportSummaryList.addElement(summaryObject2);
            webReportSummaryList.addElement(summaryObject1);
        }
        else {
            webReportSummaryList.addElement(summaryObject2);
        }
         webReportSummaryList.addElement(summaryObject3);

        try  {
            // Any exception in the branches below, a null mode included, is swallowed and an empty
            // map is returned, so callers cannot tell an error from an empty result.
            if(mode.equals("criteriaUpdate"))   {
                webReport = new WebReport(webReportName,user);

                webReport.open(context);

                webReport.setSearchCriteria(searchCriteria);
                webReport.setGroupbyList(groupByList);
                webReport.setDataList(dataList);
                webReport.setSummaryList(webReportSummaryList);

                webReport.update(context);
                webReport.close( context);

            }

            else if(mode.equals("reportDisplay"))   {

              // The ".last" report of the current user supplies the notes passed to evaluate.
              tempWebReport3 = new WebReport(".last" + reportType, tempOwner);
                tempWebReport3.open(context);
                notesValue = tempWebReport3.getNotes();

                // An empty name evaluates an unsaved report under the temporary name and the
                // current user; a null name throws here.
                if (webReportName.equals("")){
                    tempWebReport = new WebReport(tempResultName.toString(),tempOwner);
                   }
                else if (webReportName != null && !webReportName.equals("") && !"null".equalsIgnoreCase(webReportName)){
                    tempWebReport = new WebReport(webReportName,user);
                }


                tempWebReport.open(context);
                // Only the user's own report is rewritten, and only when its criteria or display
                // format changed. For another owner the report stays as stored and the new
                // criteria travel in the notes after a '|'.
                if (tempOwner.equals(user))   {

                    String previousCriteria = prepareCriteriaString(tempWebReport.getSearchCriteria(), tempWebReport.getGroupbyList(), tempWebReport.getDataList());
                    String newCriteria    = prepareCriteriaString(searchCriteria, groupByList, dataList);
                    String prevDisplayFormat = "";
                    if(webReportName != null && !("").equals(webReportName) && !"null".equalsIgnoreCase(webReportName)){
                    	// The display format is looked up only for a saved report; for an unsaved
                    	// one "" is compared with displayFormat.
                    	prevDisplayFormat = getDisplayFormat(context,webReportName,user,reportType,timeStamp);
                   }
                    if(!previousCriteria.equals(newCriteria) || !prevDisplayFormat.equals(displayFormat))  {


                        tempWebReport.setReportType(reportType);
                        tempWebReport.setSearchCriteria(searchCriteria);
                        tempWebReport.setGroupbyList(groupByList);
                        tempWebReport.setDataList(dataList);
                        tempWebReport.setSummaryList(webReportSummaryList);
                        tempWebReport.update(context);
                    }
                }
                else  {
                    StringBuffer newNotes = new StringBuffer(notesValue);
                    newNotes.append("|");
                    newNotes.append(prepareCriteriaString(searchCriteria, groupByList, dataList));
                    notesValue = newNotes.toString();
                }
                objectState  =  tempWebReport.evaluate( context, true, true, true, false ,true,tempLabelOfResult.toString(),notesValue);
                if(objectState !=null && !objectState.equals("")) {
                    webReportsMap = readResultXML((String)objectState,timeStamp);
                    // Summaries are read only when the result has grouped values.
                    if(webReportsMap!=null && webReportsMap.size()>0)
                    {
                        Map summaryMap=readSummaryXML((String)objectState);
                        webReportsMap.put("SummaryResultsList",summaryMap);
                    }
                }

                tempWebReport.getArchivesByLabel(context,tempLabelOfResult.toString(),true);

               tempWebReport.close( context );

            }
            else if(mode.equals("reportView") && "true".equalsIgnoreCase(refreshMode) )   {

            // Re-evaluates the saved report with its own stored criteria, appended to its notes
            // after a '|'.
            tempWebReport = new WebReport(webReportName,user);
            tempWebReport.open(context);
            notesValue = tempWebReport.getNotes();

            StringBuffer newNotes = new StringBuffer(notesValue);
            newNotes.append("|");
            newNotes.append(prepareCriteriaString(tempWebReport.getSearchCriteria(), tempWebReport.getGroupbyList(), tempWebReport.getDataList()));
            notesValue = newNotes.toString();

            objectState = tempWebReport.evaluate(context, true, true, true, false,true,tempLabelOfResult.toString(),notesValue);
            webReportsMap = readResultXML((String)objectState, timeStamp);
            if(webReportsMap!=null && webReportsMap.size()>0) {
                Map summaryMap=readSummaryXML((String)objectState);
                webReportsMap.put("SummaryResultsList",summaryMap);
            }
           }
            else if(mode.equals("reportView"))     {
             // A plain view reads the stored result without evaluating, and only when one exists.
             if (hasResult(context, webReportName, user))  {
                    tempWebReport1 = new WebReport(webReportName,user);

                    String result = tempWebReport1.getResult(context);
                    if(result !=null && !result.equals("")) {

                    webReportsMap = readResultXML(result,timeStamp);

                    if(webReportsMap!=null && webReportsMap.size()>0)
                    {
                        Map summaryMap=readSummaryXML(result);
                        webReportsMap.put("SummaryResultsList",summaryMap);
                    }
                 }
                }
            }
        }

        catch( Exception ex)  {
            webReportsMap = new TreeMap();
        }

        return webReportsMap;
    }

    /**
     * This method is used to read the values from the Result XML of the webreport
     * @param strResults
     * @param timeStamp
     * @throws Exception
     */
    public Map readResultXML(String strResults,String timeStamp) throws Exception   {

        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

        MapList fullListOfRelData = new MapList();

        Map resultValuesMap = new TreeMap();

        try {
            Document jdomDocument = saxBuilder.build( new StringReader(strResults) );
            Element rootElement = jdomDocument.getRootElement();

            HashMap totalXMLContent = new HashMap();
            List result = rootElement.getChildren("webreportResult");
            // Each missing level yields an empty map, except an empty resultData list, which
            // throws and becomes FrameworkException.
            if(result!=null && result.size()>0){
              Element arrayWebReportIColumns = (Element)result.get(0);
                if(arrayWebReportIColumns!=null){
                    List result2 = arrayWebReportIColumns.getChildren("busResultData");
                    if(result2!=null && result2.size()>0){
                        Element arrayBusResultDataIResultData = (Element)result2.get(0);

                        if(arrayBusResultDataIResultData!=null) {

                            List result3 = arrayBusResultDataIResultData.getChildren("resultData");
                            Element arrayITimeCurrent = (Element)result3.get(0);
                            if(arrayITimeCurrent!=null){
                                Element objectCount = (Element)arrayITimeCurrent.getChild("objectCount");
                                String objectCountString="";
                                // Grouping values are read only when objectCount is present.
                                if(objectCount!=null) {
                                 totalXMLContent.put("ObjectCount", objectCount.getText());
                                 Element groupingList=(Element)arrayITimeCurrent.getChild("groupingList");
                                 if(groupingList!=null) {
                                     resultValuesMap = readGroupList(groupingList);
                                 }
                                }
                            } //ArrayityimeCurrent
                         } //arrayBusResultDataIResultData
                   } //result2
                 }//arrayWebReportIColumns
            }//result
        }
        catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable read the complete results XML file:" + exception.toString().trim());
            }

        }

        return resultValuesMap;
    }


    /**
     * This method reads the information within the groupingList, descending into nested
     * groupingList elements.
     * @param elementGroupingList
     * @throws Exception
     */
     public Map readGroupList(Element elementGroupingList) throws Exception{

          Map groupListMap = new TreeMap();

         try{

         String temp = "";
         String temp1 = "";
           Element tempElement;

           int i =1;

           List<Element> groupingList = elementGroupingList.getChildren();
           for (Element element:groupingList ) {
           Map cellValuesMap = new TreeMap();

            Element childGroupListCurrent = (Element)element.getChild("groupingList");
            if(childGroupListCurrent!=null) {
                // A nested group's map mixes the child's numbered entries with the named keys
                // ObjectCount, ConstOperand and CellNumber.
                cellValuesMap = readGroupList(childGroupListCurrent);
                temp=(element.getChild("objectCount").getText());
                tempElement = element.getChild("constOperand");
                temp1 = ((Element)tempElement.getChildren().get(0)).getText();
                cellValuesMap.put("ObjectCount",temp);
                cellValuesMap.put("ConstOperand",temp1);
            }
            else {
                Element childValueListCurrent = (Element)element.getChild("dataValueList");
                if(childValueListCurrent!=null) {
                    // A leaf group holds its data values keyed by the "which" text.
                    cellValuesMap = readValueList(childValueListCurrent);
                }
            }
            Element childCellNumberCurrent = (Element)element.getChild("cellNumber");
               if(childCellNumberCurrent!=null){
                cellValuesMap.put("CellNumber",(childCellNumberCurrent.getText()));
               }
               // Every child must carry objectCount and a constOperand with at least one child
               // element, or a FrameworkException results. For nested groups these two entries are
               // written again with the same values.
               temp=(element.getChild("objectCount").getText());
               tempElement = element.getChild("constOperand");
               temp1 = ((Element)tempElement.getChildren().get(0)).getText();
               cellValuesMap.put("ObjectCount",temp);
               cellValuesMap.put("ConstOperand",temp1);

               // Keys are "1","2",... in child order. A TreeMap sorts them as strings ("10" before
               // "2"), so readers look entries up by number rather than iterating.
               groupListMap.put(i+"",cellValuesMap);
            i++;
            }
        }
        catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable to read the values by traversing throught the groupinglist field:" + exception.toString().trim());
            }

        }
          return  groupListMap;
     }

    /**
     * This method is used to read the contents of the SummaryList XML of the Result WebReport
     * @param strResults
     * @throws Exception
     */
    public Map readSummaryXML(String strResults)throws Exception   {

            SAXBuilder saxBuilder = new SAXBuilder();
            saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

            MapList fullListOfRelData = new MapList();

            Map resultValuesMap = new TreeMap();

        try {

            // Null or empty input gives an empty map; otherwise every level down to resultData
            // must exist, or a FrameworkException results.
            if(strResults!=null && !"".equals(strResults)) {
                Document jdomDocument = saxBuilder.build( new StringReader(strResults) );
                Element rootElement = jdomDocument.getRootElement();

                List result = rootElement.getChildren("webreportResult");
                Element arrayWebReportIColumns = (Element)result.get(0);
                List result2 = arrayWebReportIColumns.getChildren("busResultData");
                Element arrayBusResultDataIResultData = (Element)result2.get(0);
                List resultRD = arrayBusResultDataIResultData.getChildren("resultData");
                Element arrayITimeCurrent = (Element)resultRD.get(0);
                String objectCount=arrayITimeCurrent.getChild("objectCount").getText();
                List summaryList = arrayITimeCurrent.getChildren("summaryResultList");
                if(summaryList != null && summaryList.size() > 0) {
                List<Element> summaryListChild=(List<Element>) ((Element) summaryList.get(0)).getChildren("summaryResult");
                if(summaryListChild !=null )
                    for(Element element:summaryListChild) {
                        String name =(((Element)element.getChildren("name").get(0)).getText());
                        Element temp=element.getChild("groupingList");
                        Map groupListMap = new TreeMap();
                        if(temp!=null) {
                            // Rekeys the summary groups by their constant operand.
                            groupListMap=(TreeMap)convertSummaryMapToTabFormatCompatible((TreeMap)readGroupList(temp));
                           }
                        // Total Summary also gets its cell number and the overall object count;
                        // the names match the WebReportSummary names set in processWebReport, and
                        // a repeated name overwrites.
                        if(name.equalsIgnoreCase("Total Summary"))
                        {
                        groupListMap.put("CellNumber",element.getChild("cellNumber").getText());
                        groupListMap.put("ObjectCount",objectCount);

                        }
                        resultValuesMap.put(name,groupListMap);
                    }
                }
          }

        }
        catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java unable read the complete results XML file:" + exception.toString().trim());
            }
        }
        return resultValuesMap;
    }
   /**
    * This method is used to convert the Summary Map data to a format which is used if the data grouping in Tabular Format
    * @param summaryMapFormat
    */

     private Map convertSummaryMapToTabFormatCompatible(Map summaryMapFormat){

     Map tabMapFormat=new TreeMap();
     if(summaryMapFormat!=null) {
        for(String key:(Set<String>)summaryMapFormat.keySet())
       {
           String valueMapKey= "";
           TreeMap valueMap = (TreeMap)summaryMapFormat.get(key);
           valueMapKey = (String)valueMap.get("ConstOperand");
           String cellNumber=(String)valueMap.get("CellNumber");
           String objectCount=(String)valueMap.get("ObjectCount");
           TreeMap valueMapTabbed = new TreeMap();
           valueMapTabbed.put("CellNumber",cellNumber);
           valueMapTabbed.put("ObjectCount",objectCount);

           // An empty operand is keyed as "-". Groups with the same operand overwrite each other,
           // the later key in string order winning; only CellNumber and ObjectCount are kept.
           if(valueMapKey.equals("")) {
               valueMapKey = "-";
           }

           tabMapFormat.put(valueMapKey,valueMapTabbed);
       }
       }
     return tabMapFormat;
     }
    /**
     * This method is used to read the values list of the result XML in the evaluated webreport
     * @param elementValueList
     * @throws Exception
     */
    public Map readValueList(Element elementValueList)throws Exception{


         Map returnMap = new TreeMap();
         try{

             List <Element> valueList = elementValueList.getChildren();
             for (Element element:valueList ) {
                 Element constOperand = element.getChild("constOperand");
                 Element real = constOperand.getChild("real");

                 // Only the "real" operand is read; a missing which, constOperand or real element
                 // gives FrameworkException, and a repeated "which" overwrites.
                 returnMap.put(element.getChild("which").getText(),real.getText());
             }
         } catch (Exception exception) {
            if (exception.toString() != null && exception.toString().trim().length()>0) {
                throw new FrameworkException("MetricsReports.java Unable to read the values of the data field:" + exception.toString().trim());
            }
         }
        return returnMap;
    }


    /**
     * This method is used to obtain the Map which has the key-value information required for the Chart display
     * 
     * @param context
     * @param resultOfTimeMap
     * @param periodType
     * @param fromDate
     * @param toDate
     * @param digitsAfterDecimal
     * @throws FrameworkException
     */
    @SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	public Map getLifeCycleValuesMap(Context context,Map resultOfTimeMap,String periodType,Date fromDate,Date toDate,int digitsAfterDecimal) throws FrameworkException{

        String strLifeCycleRange="";
        String constOperand="";
        Map returnMap=new TreeMap();

        ArrayList listOfValues=new ArrayList();

        ArrayList listOfXAxisValues=new ArrayList();
        ArrayList listOfYAxisValues=new ArrayList();

        StringList listOfObjectCount = new StringList();
        StringList listOfCellNumber  = new StringList();
        ArrayList listOfPeriod=new ArrayList();

        // Any other periodType leaves listOfPeriod empty; with data present the Y-axis join below
        // then gets an empty buffer and throws.
        if (periodType.equalsIgnoreCase("W")) {
            listOfPeriod=getWeeksPerPeriod(context,fromDate,toDate);
        }
        else if (periodType.equalsIgnoreCase("M")) {
            listOfPeriod=getMonthsPerPeriod(context,fromDate,toDate);
        }
        else if (periodType.equalsIgnoreCase("Q")) {
            listOfPeriod=getQuartersPerPeriod(context,fromDate,toDate);
        }
        else if (periodType.equalsIgnoreCase("Y")) {
            listOfPeriod=getYearsPerPeriod(context,fromDate,toDate);
        }

        HashMap<String,String> mapOfObjectCountForXAxisValues = new HashMap<String,String>();
        HashMap<String,String> mapOfCellNumberForXAxisValues  = new HashMap<String,String>();
        
        HashMap mapOfXAxisNsValues=new HashMap();
        StringBuffer xAxisVal=new StringBuffer("");

        try {

        for(Object key: resultOfTimeMap.keySet())
        {
            if(!((String)key).equals("SummaryResultsList"))
            {
            Map rootMap = (TreeMap)resultOfTimeMap.get((String)key);
            String objectCount = (String)rootMap.get("ObjectCount");
            String constantOperand = (String)rootMap.get("ConstOperand");

            // rootMap holds numbered child groups "1".."n" plus ObjectCount and ConstOperand, so
            // size minus 2 is the child count; this assumes no CellNumber entry at this level.
            for(int i=1;i<=(rootMap.size()-2);i++)
            {
                Map valueMap = (TreeMap)rootMap.get(i+"");
                StringBuffer sb = new StringBuffer("");
                String tempObjectCount = (String)valueMap.get("ObjectCount");
                String tempCellNumber  = (String)valueMap.get("CellNumber");

                listOfObjectCount.add(tempObjectCount);
                listOfCellNumber.add(tempCellNumber);

                constOperand = (String)valueMap.get("ConstOperand");
                constOperand = buildXaxisLabel(context, constOperand, periodType);

                listOfXAxisValues.add(constOperand);

                // valueMap holds the numbered data values plus ObjectCount, ConstOperand and
                // CellNumber, so size minus 3 is the value count; the values must be keyed
                // "1".."n" by their "which" text.
                for(int j=1;j<=(valueMap.size()-3);j++) {

                strLifeCycleRange = (String)valueMap.get(j+"");
                sb.append(strLifeCycleRange);
                sb.append(",");
                }

                // Drops the trailing comma; a group with no data values leaves the buffer empty,
                // substring throws and a FrameworkException results.
                listOfValues.add(sb.toString().substring(0,sb.toString().length()-1));
            }

                // The number of data columns comes from the first value string; every later string
                // needs at least as many values, or the get(k) below throws.
                String firstValues = (String)listOfValues.get(0);
                int countTokens = new StringTokenizer(firstValues, ",").countTokens();
                for(int k=0;k<countTokens;k++)
                {
                    StringBuffer sb=new StringBuffer("");
                    Map mapOfXAxisValues = new HashMap();
            // Maps each X-axis label to its k-th value; a repeated label keeps the last value.
            for(int s=0;s<listOfValues.size();s++)
            {
                String tempValue =(String) FrameworkUtil.split((String)listOfValues.get(s),",").get(k);
                if(!tempValue.equals("0.0"))
                {
                    // seconds converted to days
                    float timeInNumber=Math.abs((Float.parseFloat(tempValue.trim()))/86400);
                    tempValue = new Float(timeInNumber).toString();
                }
                mapOfXAxisValues.put(listOfXAxisValues.get(s),tempValue);
            }

            // Values are realigned to the period list by exact string match with the
            // buildXaxisLabel result; periods without data get "0.0" and labels outside the period
            // list are dropped. Each entry of listOfYAxisValues is one data column across all
            // periods.
            for(int z=0; z<listOfPeriod.size();z++)
            {
                    String value=(String) mapOfXAxisValues.get(listOfPeriod.get(z));
                    if(value!=null)
                    {
                        try
                        {
                            // A formatting failure leaves the value unformatted.
                            value = FrameworkUtil.getFormatedNumber(context, value, digitsAfterDecimal);
                        }catch(Exception ex){}
                    }


                if(value==null) {
                    value="0.0";
                }


                    sb.append(value).append(",");
            }

        listOfYAxisValues.add(sb.toString().substring(0, sb.toString().length()-1));

            }
            }
        }

            String temp="";
            for(int i=0;i<listOfXAxisValues.size();i++)
            {
                temp=(String)listOfXAxisValues.get(i);
                mapOfObjectCountForXAxisValues.put(temp, (String)listOfObjectCount.get(i));
            mapOfCellNumberForXAxisValues.put(temp,(String)listOfCellNumber.get(i));
            }

        //adding two more lists
    StringList listObjectCount=new StringList();
    StringList listCellNumber=new StringList();

    // Counts follow the period order; a period without data gets "0" for both object count and
    // cell number.
    for(int i=0;i<listOfPeriod.size();i++)
    {
        String label=(String)listOfPeriod.get(i);
            String tempObjectCount=(String)mapOfObjectCountForXAxisValues.get(label);
            String tempCellNumber=(String)mapOfCellNumberForXAxisValues.get(label);
        if(tempObjectCount==null)
        {
            tempObjectCount="0";
            tempCellNumber="0";
        }

        listObjectCount.add(tempObjectCount);
        listCellNumber.add(tempCellNumber);
    }

        returnMap.put("YAxisValues",listOfYAxisValues);
        returnMap.put("XAxisValues",listOfPeriod);
        returnMap.put("ObjectCount",listObjectCount);
        returnMap.put("CellNumber",listCellNumber);

        //map containing summary results
        if(resultOfTimeMap.containsKey("SummaryResultsList"))
        {
            Map mapSummaryResults = (TreeMap)resultOfTimeMap.get("SummaryResultsList");

            // When SummaryResultsList is present it must hold a "Column Summary" entry, which
            // processWebReport asks for only with more than one group-by expression; without it
            // the loop below throws and a FrameworkException results.
            Map mapColumnSummary  = (TreeMap)mapSummaryResults.get("Column Summary");

            // Relabelled keys are collected first and added afterwards, because putting into
            // mapColumnSummary while iterating its own keySet would throw
            // ConcurrentModificationException.
            Map labelMap=new TreeMap();
            for(Object key:(Set)mapColumnSummary.keySet())
            {
                String key1=buildXaxisLabel(context,(String)key,periodType);
                labelMap.put((String)key,key1);
            }

            TreeMap temp1=null;
            for(Object key2:(Set)labelMap.keySet())
            {
                temp1=(TreeMap)mapColumnSummary.get((String)key2);
                // The relabelled entry is added beside the original key, not in its place, and
                // mapColumnSummary belongs to resultOfTimeMap, so the caller's map is changed as
                // well.
                mapColumnSummary.put((String)labelMap.get((String)key2),temp1);
            }

            mapSummaryResults.put("Column Summary",mapColumnSummary);
            returnMap.put("SummaryResultsList",mapSummaryResults);
        }
        }

    catch (Exception exception) {
        if (exception.toString() != null && exception.toString().trim().length()>0) {
            throw new FrameworkException("MetricsReports.java unable to obtain the details required for chart display:" + exception.toString().trim());
        }
    }

    return returnMap;
    }

}
