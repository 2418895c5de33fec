/*
 * Fills one column entry per row that getData returns for the object list's ids: a div with the
 * marketing name for ordinary rows, and for style testing result rows either the bare result name
 * or an icon plus script link. The report format and the tree and object ids from the request
 * parameters choose and fill the result output. Each entry is appended to the instance's result
 * vector. forJavaScript prepares every argument of the script call.
 */
package com.calnera.apps.app.st.ps.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.st.StyleTestingConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.html.A;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;

/**
 * Requirement ID column: the marketing name for ordinary rows; for style testing result rows, the
 * result name, either plain for CSV or as an icon plus link.
 */
public class RetrieveStyleTestingReqID implements Task<Vector>
{
    /**
     * Supplies the object list plus the request parameters, read through both get("paramList") and
     * getParamList().
     */
    private ProgramMap programMap = null;
    
    /**
     * Results accumulate in this field across execute calls on the same instance.
     */
    private Vector<String> result = new Vector<String>();
    
    public RetrieveStyleTestingReqID(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Vector execute()
    {
        List<Map> objectList = programMap.getObjectList();
        // paramList must be present even when the object list is empty, because it is read before
        // the emptiness check.
        Map urlParamMap = (Map)programMap.get("paramList");
        String reportFormat = (String) urlParamMap.get("reportFormat");
        if(objectList != null && objectList.size() > 0)
        {
            // The ids taken from the object list are fetched in one batch, so the output follows
            // the order of the rows that getData returns.
            String[] objectIds = Collections.valuesFromMaps((List) objectList, "id", new String[0]);
            ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(objectIds);
            // These expression strings are both the keys requested from getData and the keys used
            // to read each returned row map.
            String marketingName = new ExpressionBuilder().attribute(StyleTestingConstants.ATTR_MARKETING_NAME);
            String styleTestingResultNumber = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().name().toString();
            String styleTestingResultId = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().id().toString();
            
            List<Map> retrieveObjectInfo = (List) objectInfo.getData(new String[] {marketingName, "type", styleTestingResultNumber, styleTestingResultId});
            // The tree id and the product testing object id come from the request and are the same
            // in every result link.
            String topId = (String)programMap.getParamList().get("jsTreeID");
            String productTestingObjectId = (String)programMap.getParamList().get("objectId");
            for(Map curRow : retrieveObjectInfo) 
            {
                String type = (String) curRow.get("type");
                if(!StyleTestingConstants.TYPE_STYLE_TESTING_RESULT.equals(type))
                {
                    String marketingNameVal = EscapeChars.forXML((String) curRow.get(marketingName));
                    div curMarketingName = new div();
                    // The escaped marketing name serves as both the div id and its visible text.
                    curMarketingName.setID(marketingNameVal);
                    curMarketingName.addElement(new TextElement(marketingNameVal));
                    result.add(curMarketingName.toString());
                }
                else
                {
                    String rsutNumber = (String) curRow.get(styleTestingResultNumber);
                    // CSV export gets the bare result name with no HTML.
                    if("CSV".equals(reportFormat))
                    {
                        result.add(rsutNumber);
                    }
                    else
                    {
                        String rsutId = (String) curRow.get(styleTestingResultId);
                        // The raw name goes through forJavaScript into the script call before it
                        // is XML-escaped for the link text below; swapping these steps would
                        // encode the script argument twice.
                        String callBackFunc = "javaScript:zymIndentedCustomLink('%1$s','','%2$s','%3$s','%4$s');";
                        callBackFunc = String.format(callBackFunc, forJavaScript(rsutId), forJavaScript(productTestingObjectId),
                                forJavaScript(topId), forJavaScript(rsutNumber));
                        rsutNumber = EscapeChars.forXML(rsutNumber);
                        
                        A anchor = new A(callBackFunc, rsutNumber);
                        // The anchor id is the escaped result name, matching the div id pattern
                        // used for ordinary rows.
                        anchor.addAttribute("id", rsutNumber);
                        String link = anchor.toString();
                        String srcStr = "../common/images/iconSmallDefault.gif";
                        img imageElement = new img();
                        imageElement.setSrc(srcStr);
                        imageElement.setBorder(0);
                        // The icon is added before the link, so it renders to the left of the
                        // result name.
                        div containerDiv = new div();
                        containerDiv.addElement(imageElement);
                        containerDiv.addElement(link);
                        result.add(containerDiv.toString());
                    }
                }
            }
        }
        // This returns the shared field, so a second call on the same instance returns earlier
        // entries followed by the new ones.
        return result;
    }
    
    private static String forJavaScript(String value)
    {
        if(value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for(char c : value.toCharArray())
        {
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_')
            {
                sb.append(c);
            }
            else
            {
                // A character outside the basic plane arrives as two surrogate chars, and each is
                // escaped on its own, which JavaScript string literals read back as the same
                // character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
}
