/*
 * Produces one display cell per table row for the style test round name column. Ids from the
 * program map's object list are read in one batch with four selectables. These are: whether the
 * object is a kind of style testing result, its revision, and the id and marketing name attribute
 * reached through the style testing color relationship. A result object becomes a div reading
 * "Round: " plus its revision. Any other object becomes a link to its color's tree page, labelled
 * with the marketing name, or an empty string when either value is missing.
 */
package com.calnera.apps.app.st.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.st.StyleTestingConstants;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

public class GetStyleTestRoundNameDisplayTask implements Task<Vector>
{
    private ProgramMap programMap = null;

    /**
     * Nine-digit zero-padding pattern used for the div element ids.
     */
    private static final String FIXED_LENGTH_FORMAT = "000000000";
    
    public GetStyleTestRoundNameDisplayTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    /**
     * Parses the revision as an integer and pads it with leading zeros, so "7" becomes
     * "000000007". A revision that is not an integer makes Integer.valueOf throw
     * NumberFormatException, which propagates out of execute.
     */
    private String getFixedLengthFormat(String value)
    {
        Integer intValue = Integer.valueOf(value);
        DecimalFormat df = new DecimalFormat(FIXED_LENGTH_FORMAT);
        return df.format(intValue);
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Vector execute()
    {
        Vector vect = new Vector();
        List objectList = programMap.getObjectList();
        String[] objectIds = new String[objectList.size()];
        // Ids are copied in list order so that each returned row lines up with its position in the
        // output vector.
        for(int i = 0; i < objectIds.length; ++i)
        {
            Map curMap = (Map) objectList.get(i);
            objectIds[i] = (String) curMap.get("id");
        }
        
        ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(objectIds);
        String isKindOfSelectable = new ExpressionBuilder().kindof(StyleTestingConstants.TYPE_STYLE_TESTING_RESULT);
        String revisionSelectable = new ExpressionBuilder().revision().toString();
        String colorIdSelectable = new ExpressionBuilder()
                .from(StyleTestingConstants.REL_STYLE_TESTING_COLOR).to().id().toString();
        String colorMarketingSelectable = new ExpressionBuilder()
                .from(StyleTestingConstants.REL_STYLE_TESTING_COLOR).to()
                .attribute(StyleTestingConstants.ATTR_MARKETING_NAME).toString();
        List<Map> retrieveObjectInfo = (List<Map>)(List) objectInfo.getData(
                new String[] {isKindOfSelectable, revisionSelectable, colorIdSelectable, colorMarketingSelectable});
        for(Map curRow : retrieveObjectInfo) 
        {
            String displayText = "";
            // The kindof value arrives as a string and goes through Boolean.parseBoolean, so only
            // a case-insensitive "true" counts; null or any other text falls through to the color
            // branch.
            if(Boolean.parseBoolean((String) curRow.get(isKindOfSelectable)))
            {
                displayText = (String) curRow.get(revisionSelectable);
                div placeHolder = new div();
                // element id is the revision zero-padded to a fixed length
                placeHolder.setID(getFixedLengthFormat(displayText));
                // The padded id is computed before the prefix is added, so revision 12 gives a div
                // with id "000000012" and text "Round: 12".
                displayText = "Round: " + displayText;
                placeHolder.addElement(new TextElement(displayText));
                vect.add(placeHolder.toString());
            }
            else
            {
                String colorId = (String) curRow.get(colorIdSelectable);
                String colorMarketing = (String) curRow.get(colorMarketingSelectable);
                // Both the color id and the marketing name must be non-empty; if either is missing
                // the row gets an empty cell, which still keeps one entry per row.
                if(colorId != null && colorId.length() > 0
                        && colorMarketing != null && colorMarketing.length() > 0)
                {
                    String href = "../common/emxTree.jsp?objectId=" + colorId;
                    // The marketing name is the link text, and no image is passed.
                    TableLinkSnippet link = new TableLinkSnippet(href, colorMarketing, null, "");
                    displayText = link.getResultElement().toString();
                }
                else
                {
                    displayText = "";
                }
                vect.add(displayText);
            }
        }
        return vect;
    }

}
