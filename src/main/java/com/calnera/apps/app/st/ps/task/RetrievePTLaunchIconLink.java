/*
 * Builds one HTML launch-icon link for each table row, pointing the tree page at an object. Object
 * ids come from the "id" entry of each row in the program map's object list. Each object's type
 * and the id selected through the style testing result relationship are read for all ids in one
 * batch. A style testing result links to the object found through that selectable, any other type
 * links to itself, and each link wraps a new-window icon image.
 */
package com.calnera.apps.app.st.ps.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.st.StyleTestingConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.img;

public class RetrievePTLaunchIconLink implements Task<Vector<String>>
{
    
    /**
     * Row data supplied by the constructor and read once per execute call.
     */
    private ProgramMap programMap = null;
    
    public RetrievePTLaunchIconLink(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Vector<String> execute()
    {
        Vector<String> result = new Vector<String>();
        List<Map> objList = programMap.getObjectList();
        // A null or empty object list yields an empty vector instead of an error.
        if(objList != null && objList.size() > 0)
        {
            String[] objIds = getObjectIdList(objList);
            ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(objIds);
            // The same selectable string is both requested from the retriever and used as the key
            // when reading each returned row.
            String styleTestingResultId = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().id().toString();
            List<Map> retrieveObjectInfo = (List) objectInfo.getData(new String[] {"type", styleTestingResultId});
            // Index i walks objIds in step with the returned rows, so the code expects getData to
            // return one row per id in the same order; the third row is matched with objIds[2].
            int i = 0;
            String href = null;
            String objectId = null;
            for(Map curRow : retrieveObjectInfo) 
            {
                String type = (String) curRow.get("type");
                if(!StyleTestingConstants.TYPE_STYLE_TESTING_RESULT.equals(type))
                {
                    objectId = objIds[i];
                    href = "../common/emxTree.jsp?mode=insert&amp;jsTreeID=root&amp;"
                            + "suiteKey=SourcingAccelerator&amp;objectId=" + objectId;
                }
                else
                {
                	// For a style testing result, the link targets the id read through the
                	// relationship selectable rather than the row's own id.
                	objectId = (String) curRow.get(styleTestingResultId);
                    href = "../common/emxTree.jsp?mode=insert&amp;jsTreeID=root&amp;"
                            + "suiteKey=SourcingAccelerator&amp;objectId=" + objectId;
                }
                String srcStr = "../common/images/iconNewWindow.gif";
                img imageElement = new img();
                imageElement.setSrc(srcStr);
                imageElement.setBorder(0);
                // The link text is empty, so the icon image is the only visible content of the
                // link.
                TableLinkSnippet link = new TableLinkSnippet(href, "", imageElement, "");
                
                result.add(link.getResultElement().toString());
                ++i;
            }
        }
        return result;
    }

    /**
     * Copies each row's "id" value into an array in list order; a row without an "id" leaves a
     * null at that index.
     */
    private String[] getObjectIdList(List<Map> objList)
    {
        String[] result = new String[objList.size()];
        int i = 0;
        for(Iterator<Map> curIt = objList.iterator(); curIt.hasNext();)
        {
            Map curMap = curIt.next();
            String objId = (String)curMap.get("id");
            result[i] = objId;
            ++i;
        }
        return result;
    }
    
}
