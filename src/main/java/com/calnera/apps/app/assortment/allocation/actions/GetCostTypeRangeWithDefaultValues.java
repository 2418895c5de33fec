/*
 * Takes the choice map built by GetAttributeRange and removes every null or empty stored choice,
 * together with the display entry at the same position, so the two lists stay aligned.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.actions.data.GetAttributeRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import matrix.util.StringList;

public class GetCostTypeRangeWithDefaultValues extends GetAttributeRange {
	private static final String FIELD_CHOICES         = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

	/**
     * Calls the super method and removes blank choices together with
     * their display values.
	 */
	public Serializable execute()
    {
        HashMap map = (HashMap)super.execute();
        StringList rangeList=(StringList)map.get(FIELD_CHOICES);
        int rangesSize=rangeList.size();
    	List<Integer> blankItemIndex=new ArrayList<Integer>();
        // The loop runs from the end so each removal leaves the lower indices valid. The indices
        // are recorded in descending order, for example blanks at 0 and 3 give [3, 0]. The display
        // list is then trimmed in that same order, removing 3 before 0, which keeps its indices
        // valid too.
        for(int i=rangesSize-1;i>=0;i--){
        	String item=(String)rangeList.get(i);
        	if(item==null||item.length()==0){
        		blankItemIndex.add(Integer.valueOf(i));
        		rangeList.remove(i);
        	}
        }
    	StringList displayRangeList=(StringList)map.get(FIELD_DISPLAY_CHOICES);
        for(Integer index:blankItemIndex){
        	displayRangeList.remove(index.intValue());
        }
        return map;
    }
}
