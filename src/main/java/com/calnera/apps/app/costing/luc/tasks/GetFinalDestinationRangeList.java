/*
 * Builds the choice lists for a destination field from the host company's address list: one list
 * of object ids and a parallel list of names, both sorted by name. The two lists are filled in
 * step, so index i in each refers to the same address. Both begin with an empty entry at index 0.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class GetFinalDestinationRangeList implements Task<Map<String, StringList>>{
	protected static final String FIELD_CHOICES = "field_choices";
	
	protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	
	private String[] args = null;
	
	public GetFinalDestinationRangeList(String[] args){
		this.args = args;
	}
	
	@Override
	public Map<String, StringList> execute(){
		Map<String, StringList> result = new HashMap<String, StringList>();
    	StringList slRangeValue = new StringList();
		StringList slDisplayRangeValue = new StringList();
        slRangeValue.add("");
        slDisplayRangeValue.add("");
        try {
            MapList mlHostCompList = OrganizationHelper.getHostCompanyAddressList(RunningState.getContext(), args);
            // Sorting reorders the entries without changing their count, so taking the size before
            // the sort gives the right loop bound.
            int size = mlHostCompList.size();
            // sort the list
            mlHostCompList.addSortKey("name", "ascending", "string");
            mlHostCompList.sortStructure();
            Map<String, String> map;
            for (int i = 0; i < size; i++) {
                map = (Map<String, String>) mlHostCompList.get(i);
                slRangeValue.add(map.get("id"));
                slDisplayRangeValue.add(map.get("name"));
            }
        }
        catch (Exception e) {
            // Any failure in the lookup or the sort is rethrown as the unchecked
            // FrameworkException, so the caller never receives partly filled lists.
            throw new FrameworkException(e);
        }
        result.put(FIELD_CHOICES, slRangeValue);
        result.put(FIELD_DISPLAY_CHOICES, slDisplayRangeValue);
        
        return result;
	}
}
