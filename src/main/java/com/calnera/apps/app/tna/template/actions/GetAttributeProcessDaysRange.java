/*
 * Narrows the attribute range produced by GetAttributeRange. Choices listed in excludeList under
 * the current tnaType are dropped, matched ignoring case, and the display labels at the same
 * positions are dropped too, so both lists stay aligned.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.actions.data.GetAttributeRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetAttributeProcessDaysRange extends GetAttributeRange {
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    private static final String FIELD_CHOICES = "field_choices";
    private String tnaType;
    /**
     * Maps a TnA type to the choice values to hide for it; execute reads only the entry for
     * tnaType.
     */
    private Map<String, String[]> excludeList;

    public String getTnaType() {
        return tnaType;
    }

    public void setTnaType(String tnaType) {
        this.tnaType = tnaType;
    }

    public Map<String, String[]> getExcludeList() {
        return excludeList;
    }

    public void setExcludeList(Map<String, String[]> excludeList) {
        this.excludeList = excludeList;
    }

    @Override
    public Serializable execute() {
        @SuppressWarnings("unchecked")
        HashMap<String, ?> rangeMap = (HashMap<String, ?>) super.execute();
        Object[] excludes = excludeList.get(getTnaType());
        StringList choices = (StringList) rangeMap.get(FIELD_CHOICES);
        int num = choices.size();
        List<Integer> removedIndex = new ArrayList<Integer>();
        // Walking backwards means removing index i leaves the lower indices unshifted, and
        // removedIndex fills in descending order, e.g. matches at 1 and 3 are stored as [3, 1].
        for (int i = ( num - 1); i >= 0; --i) {
            String choice = (String) choices.get(i);
            for (Object exclude : excludes) {
                if (exclude.toString().equalsIgnoreCase(choice)) {
                    removedIndex.add(i);
                    choices.remove(i);
                    break;
                }
            }
        }
        StringList displayChoices = (StringList) rangeMap.get(FIELD_DISPLAY_CHOICES);
        // Descending order keeps each stored index valid, because every earlier removal shifts
        // only later entries; intValue makes this a removal by position.
        for (Integer index : removedIndex) {
            displayChoices.remove(index.intValue());
        }
        return rangeMap;
    }

}
