/*
 * Lists the style testing color objects connected to one style testing result, for a table that
 * can expand several levels. An object that is not a kind of style testing result gives an empty
 * list. Otherwise the result holds the related colors, each with its object id and connection id,
 * followed by one extra map that flags multi-level expansion.
 */
package com.calnera.apps.app.st.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RetrieveStyleTestRoundDetailsTask implements Task<MapList>
{
    private ProgramMap programMap = null;
    
    public RetrieveStyleTestRoundDetailsTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public MapList execute()
    {
        MapList result = new MapList();
        String objectId = (String)programMap.get("objectId");
        SurrogateObject obj = new SurrogateObject(objectId);
        if(!obj.isKindOf(StyleTestingConstants.TYPE_STYLE_TESTING_RESULT))
        {
            return result;
        }
        ArrayList objSelects = new ArrayList();
        objSelects.add("id");
        ArrayList relSelects = new ArrayList();
        relSelects.add("id[connection]");
        // Expands one level only, selecting each color's id and its connection id; the trailing
        // empty strings and null are passed unchanged to getRelatedObjects.
        result.addAll(obj.getRelatedObjects(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL, 
                StyleTestingConstants.TYPE_STYLE_TESTING_COLOR, 
                false, true, 1, objSelects, relSelects, "", "", "", "", null));
        // The marker map is appended after all related rows, so in a non-empty result it is always
        // the last entry.
        Map levelMap = new HashMap();
        levelMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
        result.add(levelMap);
        return result;
    }
}
