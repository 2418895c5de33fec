/*
 * Turns the agents returned by RetrievePOAWithCurrentUser for one agent type into the two parallel
 * lists a choice field needs. Object ids go under field_choices and names under
 * field_display_choices, in matching positions.
 */
package com.calnera.apps.app.common.data.share;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrievePOARangeWithCurrentUser implements DataAction {
    /**
     * Passed unchanged to RetrievePOAWithCurrentUser.
     */
    private String agentType = null;
    private static final String FIELD_CHOICES = "field_choices";
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    public RetrievePOARangeWithCurrentUser(String agentType) {
        this.agentType = agentType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, StringList> execute() {
        List<Map<String, String>> lstAgentValue = (List) new RetrievePOAWithCurrentUser(this.agentType)
                .execute();
        HashMap<String, StringList> rtnMap = new HashMap<String, StringList>();
        // A null result gives an empty map with neither key. An empty list is different: it gives
        // one blank choice in each list.
        if (lstAgentValue == null)
            return rtnMap;

        StringList strListFldRangeValue = new StringList();
        StringList strListFldDspValue = new StringList();

        int iSize = lstAgentValue.size();
        if (iSize > 0) {
            // With more than one agent, the list is sorted by name through a translated copy, and
            // a blank choice is placed first in both lists, so three agents give lists of four
            // entries. A single agent gives just its own entry, with no blank.
            if (iSize > 1) {
                List lstTransformedMapList = Collections.toTranslatedMapList(
                        lstAgentValue, new TranslationFieldInfo());
                Collections.sort(lstTransformedMapList, true, new String[] { "name" });
                lstAgentValue = Collections.toStringMapList(lstTransformedMapList);
                strListFldRangeValue.add("");
                strListFldDspValue.add("");
            }
            for (Map tmpMap : lstAgentValue) {
                strListFldRangeValue.add((String) tmpMap.get("id"));
                strListFldDspValue.add((String) tmpMap.get("name"));
            }
        } else {
            strListFldRangeValue.add("");
            strListFldDspValue.add("");
        }
        rtnMap.put("field_choices", strListFldRangeValue);
        rtnMap.put("field_display_choices", strListFldDspValue);

        return rtnMap;
    }
}
