/*
 * Wraps a resource pool business object. Manager assignment and lookup go through an Organization
 * built from the same object id. People assignment to projects or resource requests packs its
 * arguments into a map and invokes the emxResourcePool program on this object's id. The static
 * report method turns rows, each holding a Title and a "Columns Data" map keyed by timeline, into
 * chart fragments: localized titles, an x-axis array, one bar series per row and an optional
 * threshold plot line, all ordered by TimeLineComparator.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Organization;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ResourcePool extends DomainObject {

    public ResourcePool(String newObjId) throws Exception {
        super(newObjId);
    }

    public  void assignResourceManagers(Context context,StringList resourceManager) throws Exception {

        if(context==null)
            throw new MatrixException("Null context");
        // The organization logic does the work, acting on the same object id as this pool.
        Organization orgObj = new Organization(this.getId());
        orgObj.assignResourceManagers(context,resourceManager);

    }
    public MapList getResourceManagers(Context context,StringList objectSelects) throws Exception {

        if(context==null)
            throw new MatrixException("Null context");
        Organization orgObj = new Organization(this.getId());
        return orgObj.getResourceManagers(context,objectSelects);

    }

    /**
     * Assigns People to the Resource Pool's projects through the
     * emxResourcePool program.
     * @param context
     * @param projectIds is a list of selected projects.
     * @param assignPeoples is a list of selected People(s).
     * @throws Exception
     */
    public void assignPeoplesToProjectSpace(Context context,StringList projectIds, StringList assignPeoples)
            throws Exception
    {
    	try
        {
    		if(context == null)
        	{
        			throw new MatrixException("Illegal Argument Exception context");
        	}

            if(projectIds == null)
            {
            	throw new MatrixException("Illegal Argument Exception ProjectId");
            }

            if(assignPeoples == null)
            {
            	throw new MatrixException("Illegal Argument Exception PeoplesToAssign");
            }

    		// This one-element array is only a placeholder; packArgs replaces it below.
    		String[] methodargs = new String[1];
            HashMap paramMap = new HashMap();
            paramMap.put("ProjectIds",projectIds);
            // The invoked program reads these keys by exact spelling, which differs in case from
            // the key used in assignPeoplesToResourceRequest.
            paramMap.put("PeoplesToassign",assignPeoples);

            methodargs = JPO.packArgs(paramMap);

            // The pool id is passed as the program's constructor argument, and Void.TYPE means no
            // result is expected.
            JPO.invoke(context, "emxResourcePool", new String[]{this.getId()}, "assignPeoplesToProjectSpace", methodargs, Void.TYPE);
        }
        catch(Exception e)
        {
            e.printStackTrace();
           // Every failure, including the argument checks above, reaches the caller as a new
           // MatrixException wrapping the original.
           throw new MatrixException(e);
        }

    }
	/**
     * Assigns People to a Resource Request through the emxResourcePool program.
     *  
     * @param context
     * @param assignPeoples 
     * @param resourceRequestId
     * @throws MatrixException
     * 
     */
    
    public void assignPeoplesToResourceRequest(Context context, StringList assignPeoples, String resourceRequestId)
    throws MatrixException {


    	try {

    		if(context == null)
    		{
    			throw new MatrixException("IllegalArgumentException: context");
    		}

    		if(resourceRequestId == null)
    		{
    			throw new MatrixException("Illegal Argument Exception ResourceRequestId");
    		}

    		if(assignPeoples == null)
    		{
    			throw new MatrixException("Illegal Argument Exception PeoplesToAssign");
    		}

    		HashMap programMap = new HashMap();
    		programMap.put("PeoplesToAssign", assignPeoples);
    		programMap.put("ResourceRequestId", resourceRequestId);

    		String[] methodargs = JPO.packArgs(programMap);
    		JPO.invoke(context, "emxResourcePool", new String[]{this.getId()}, "assignPeoplesToResourceRequest", methodargs, Void.TYPE);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new MatrixException(e);
    	}



    }



/**
* Gets the Resource Pool report data for all timelines.
* A row whose title matches the threshold value is drawn as a plot line.
* @param context
* @param requestMap contains details like report title,
* @return map contains required details
* @throws Exception
*/
public static Map getResourcePoolReportData(Context context, HashMap requestMap)
throws Exception
{

HashMap reportDetail = new HashMap();
Map map = (Map) requestMap.get("RequestMap");
MapList objectList = (MapList) requestMap.get("ObjectList");
String strTitle = (String) map.get("header");
String strXTitle = (String) map.get("xaxistitle");
String strYTitle = (String) map.get("yaxistitle");
// A row whose Title equals this value, ignoring case, becomes the plot line instead of a bar
// series.
String thresholdValue1 = (String) map.get("threshholdvalue");
String strLang = context.getSession().getLanguage();
boolean isThreshold = false;
StringList timeLineList = new StringList();

try
{
// The header and axis values arrive as resource keys and are replaced here by text in the session
// language.
strTitle = EnoviaResourceBundle.getProperty(context, "ProgramCentral", strTitle,
strLang);
strXTitle = EnoviaResourceBundle.getProperty(context, "ProgramCentral", strXTitle,
strLang);
strYTitle = EnoviaResourceBundle.getProperty(context, "ProgramCentral", strYTitle,
strLang);

reportDetail.put("strI18ReportTitle", strTitle);
reportDetail.put("strI18ReportXTitle", strXTitle);
reportDetail.put("strI18ReportYTitle", strYTitle);

if(ProgramCentralUtil.isNotNullString(thresholdValue1))
{
isThreshold = true;
}

// With no rows, the result holds only the three titles, with no plotLine, xAxisValues or
// barSeries.
if (objectList.size() > 0)
{
// The timeline keys come from the first row only, so a later row missing one of them yields "null"
// in its data.
HashMap datacolumn =  (HashMap) ((Map) objectList.get(0)).get("Columns Data");
timeLineList.addAll(datacolumn.keySet());
// The sort orders by the number after "-", then by the number before it, so "12-2023" comes before
// "1-2024".
Collections.sort(timeLineList, new TimeLineComparator());

String barSeries;
Map columnsDataMap = new HashMap();
StringBuilder plotLine = new StringBuilder("");

for (ListIterator iterator = objectList.listIterator(); iterator.hasNext();)
{
Map rowMap = (Map)iterator.next();
String title = (String) rowMap.get("Title");
Map colsData = (HashMap) rowMap.get("Columns Data");

// The threshold row is drawn from its first sorted timeline value and labelled with the localized
// Capacity text. If several rows match, the fragment is appended again.
if(isThreshold && title.equalsIgnoreCase(thresholdValue1))
{
String currYear = (String) colsData.get((String) timeLineList.get(0));
thresholdValue1 = EnoviaResourceBundle.getProperty(context,  "ProgramCentral", "emxProgramCentral.Common.Capacity", strLang);
plotLine.append("plotLines: [{color: 'blue', width: 2, value: ").append(currYear).append(", ");
plotLine.append("label: { text: '").append(thresholdValue1).append("', ");
plotLine.append("align: 'center' } }]");

continue;
}

if ("Committed".equals(title) || "OpenRequests".equals(title))
{
// Neither matched title contains whitespace, so the key equals the title, e.g. "Committed".
String key = title.replaceAll("\\s", "");
title = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ResourcePlanning.Report." + key,  strLang);
}
// Rows with an empty title or no column data are dropped. A repeated title overwrites the earlier
// row.
if(ProgramCentralUtil.isNotNullString(title) && colsData!=null )
{
columnsDataMap.put(title, colsData);
}
}

reportDetail.put("plotLine", plotLine.toString());

// Displaying X-Axis Name
StringBuilder xValues = new StringBuilder("[");
// Timelines "1-2024" and "2-2024" give "['1-2024','2-2024']", with no comma after the last entry.
for (int i = 0; i < timeLineList.size(); i++)
{
xValues.append("'").append((String)timeLineList.get(i)).append("'");
if (i < timeLineList.size() - 1)
{
xValues.append(",");
}
}
xValues.append("]");
reportDetail.put("xAxisValues", xValues.toString());

// displaying y-axis values
StringBuilder yValues = new StringBuilder("");

// Series order follows HashMap iteration, not the row order of objectList.
for (String key : (Set<String>) columnsDataMap.keySet())
{
StringBuilder rowValues = new StringBuilder("[");
Map rowData = (HashMap) columnsDataMap.get(key);
for (int i = 0; i < timeLineList.size(); i++)
{
String data = (String) rowData.get((String) timeLineList.get(i));
rowValues.append(data);

if (i < timeLineList.size() - 1)
{
rowValues.append(",");
}
}
rowValues.append("]");

// Each series ends in "},", so rows Committed with values 3 and 5 give "{ name: 'Committed', data:
// [3,5], },".
barSeries = "{ name: '" + key + "', ";
barSeries += "data: " + rowValues.toString() + ", },";

yValues.append(barSeries);
}
reportDetail.put("barSeries",  yValues.toString());
}
}
catch (Exception e)
{
e.printStackTrace();
// The same exception is rethrown after printing, unlike the instance methods, which wrap it.
throw e;
}
return reportDetail;
}


/** Private Static nested class
* Comparator which sorts time lines of the form "from-to",
* first by the part after "-", then by the part before it.
*/
private  final static class TimeLineComparator implements Comparator
{
/**
 * Both values must hold a "-" with integers on each side; otherwise substring or parseInt throws.
 * For example, "3-2024" against "10-2023" returns 1, since 2024 exceeds 2023.
 */
public int compare(Object value1, Object value2)
{
String strValue1 = (String)value1;

int intFrom1 = Integer.parseInt(strValue1.substring(0, strValue1.indexOf("-")));
int intTo1 = Integer.parseInt(strValue1.substring(strValue1.indexOf("-") + 1));
String strValue2 = (String)value2;
int intFrom2 = Integer.parseInt(strValue2.substring(0, strValue2.indexOf("-")));
int intTo2 = Integer.parseInt(strValue2.substring(strValue2.indexOf("-") + 1));


if (intTo1 < intTo2)
{
return -1;
}
if (intTo1 > intTo2)
{
return 1;
}
// Equal end parts fall back to the start part, so "1-2024" sorts before "2-2024".
if (intFrom1 < intFrom2)
{
return -1;
}
if (intFrom1 > intFrom2)
{
return 1;
}
return 0;
}
}

}
