/*
 * Produces a hyperlinked name for each row of a measurement table, in the order of the program
 * map's object list. Sample size and point-of-measure rows show their own name and link to
 * themselves. Other rows show the related sample request name, or the context sample order's name
 * when there is none, optionally followed by a marketing name. They link to the sample request or
 * to the context object. Each entry is an HTML snippet pointing at emxTree.jsp with the chosen
 * object ID.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSizeNameColumnDisplayTask
        implements Task<Vector>
{

    private static final String SELECT_CC = new ExpressionBuilder().to(SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE).from().attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);
    private static final String SELECT_SR_NAME = new ExpressionBuilder().from(SampleOrderConstants.REL_SAMPLE_ORDER).to().name().toString();

    private static final String SELECT_SR_ID = new ExpressionBuilder().from(SampleOrderConstants.REL_SAMPLE_ORDER).to().id().toString();

    //  Definition of the display strings  
    private static final String DISPLAY_PATTERN = "%s - %s";

    //    Input parameters
    private ProgramMap programMap = null;

    /**
     * Constructs a new GetSizeNameColumnDisplayTask object.
     * @param paramProgramMap
     */
    public GetSizeNameColumnDisplayTask(ProgramMap paramProgramMap)
    {
        programMap = paramProgramMap;
    }

    @Override
    public Vector execute()
    {
        Map      paramMap            = (Map)programMap.get("paramList");
        String   objectId            = (String)paramMap.get("objectId");
        // The context object's name is read once before the loop and used as the fallback label
        // for rows that lack a sample request.
        String   soName              = new SurrogateObject(objectId).getData(DomainObject.SELECT_NAME);
        Vector   returnValue         = new Vector();
        List     objectLines         = programMap.getObjectList();
        Map      elementMap          = null;
        for (int i = 0; i < objectLines.size(); i++)
        {
            String displayString = "",displayStringBefore = "",displayStringAfter = "";
            String returnString = "";
            elementMap = (Map)objectLines.get(i);
            String oid = (String)elementMap.get(DomainObject.SELECT_ID);
            String type = (String)elementMap.get(DomainObject.SELECT_TYPE);
            String name = (String)elementMap.get(DomainObject.SELECT_NAME);
            String tempVal = "";
            // For sample size and point-of-measure rows, `oid` stays the row's own ID, so the link
            // opens the row object itself.
            if(type.equals(SampleOrderConstants.TYPE_SAMPLE_SIZE) || type.equals(SampleOrderConstants.TYPE_POINT_OF_MEASURE)){
                displayString = name;
            }
            else{
                tempVal = (String)elementMap.get(SELECT_SR_NAME);
                String srId = (String)elementMap.get(SELECT_SR_ID);

                // A non-empty sample request name replaces the sample order name as the label.
                if((tempVal!=null) && (tempVal.length() > 0))
                {
                    displayString = tempVal;
                }
                else
                {
                    displayString = soName;
                }

                // The link target follows the label choice: the sample request when its ID is
                // present, otherwise the context object from paramList.
                if((srId!=null) && (srId.length() > 0))
                {
                    oid = srId;
                }
                else
                {
                    oid = objectId;
                }

                // The check is on key presence, not value; a key that is present with a null value
                // produces a label like "SR-1 - null".
                if(elementMap.containsKey(SELECT_CC)) {
                    tempVal = (String)elementMap.get(SELECT_CC);
                    displayString = String.format(DISPLAY_PATTERN, new Object[] {displayString,tempVal});
                }
            }

            String styleLevelDisplayString1 = "";
            String strTooltip  = "";
            // The URL is relative to the page that renders the table, and only the object ID is
            // passed as a parameter.
            String contextURL="../common/emxTree.jsp?objectId="+oid;

            styleLevelDisplayString1 = new TableLinkSnippet(contextURL,
                    displayString, null, strTooltip).getResultElement().toString();
            returnValue.add(styleLevelDisplayString1);
        }
        return returnValue;
    }
}
