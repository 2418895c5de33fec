/*
 * Builds the Country of Import filter choices for a costing workbench. It clears the workbench
 * filter keys in the shared program map and copies the request's objectId into it. It then runs
 * GetRFQWorkbenchListTask with that map and takes the supplier id from each row's combined id. One
 * batch read gets each supplier's Country of Import. The result is "All" followed by each distinct
 * country, under both field_choices and field_display_choices, and any failure is wrapped in
 * FrameworkException.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.tasks.CostingHelper;
import com.calnera.apps.app.costing.tasks.GetRFQWorkbenchListTask;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import matrix.util.StringList;

public class GetSeasonalPlanCostingWorkbenchLandedCOIListTask implements Task<HashMap<String, StringList>> {

    /**
     * The shared map is changed here: the filter keys are nulled and objectId is written before it
     * is handed to the list task.
     */
    private ProgramMap programMap = null;

    public GetSeasonalPlanCostingWorkbenchLandedCOIListTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public HashMap<String, StringList> execute() {

    	// clear the workbench filters before the list is retrieved
    	programMap.put("zymRFQWorkbenchFilterCOI", null);
    	// These are cleared in the same map GetRFQWorkbenchListTask receives, so that task sees
    	// null for each key.
    	programMap.put("zymRFQWorkbenchFilterChannel", null);
    	programMap.put("zymRFQWorkbenchFilterSupplier", null);
    	programMap.put("zymRFQWorkbenchFilterCOO", null);
    	programMap.put("zymRFQWorkbenchFilterRFQStatus", null);
    	programMap.put("zymRFQWorkbenchFilterQuotaStatus", null);
    	programMap.put("zymRFQWorkbenchFilterStyleNo", null);
    	
    	HashMap<String, StringList> result = new HashMap<String, StringList>();
    	StringList choiceList = new StringList();
    	StringList displayChoiceList = new StringList();
    	
        //add a All option to choice list
    	choiceList.add("All");
        displayChoiceList.add("All");
        
    	String strObjId = this.programMap.getRequestMap().getObjectId();
        programMap.put("objectId", strObjId);
        
    	try {
    		GetRFQWorkbenchListTask getlistTask = new GetRFQWorkbenchListTask(programMap);
			MapList workbenchList = getlistTask.execute();
			int size = workbenchList.size();
    		String[] idArray = null;
    		
    		ArrayList<String> supplierIds = new ArrayList<String>();
			
			for (int i = 0; i < size; i++) {
				Map objMap = (Map) workbenchList.get(i);
    			String strId = (String) objMap.get("id");
    			
				// the company id is the fifth part of the combined id
				idArray = CostingHelper.splitObjIds(strId);
				// The combined id must split into at least five parts. A shorter split throws, and
				// the catch below wraps it.
				strId = idArray[4];
				
				if(strId != null && strId.length() > 0) {
					supplierIds.add(strId);
				}
			}
			
			// With no supplier ids, no query is run and only "All" is returned.
			if(supplierIds.size() > 0){
				ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(supplierIds.toArray(new String[]{}));
				String SEL_COUNTRY_OF_IMPORT = new ExpressionBuilder().attribute(RFQConstants.ATTR_COUNTRY_OF_IMPORT);
				List<Map<String, String>> infoList = objectInfoRetriever.getData(new String[]{SEL_COUNTRY_OF_IMPORT});
				
				StringList countryList = new StringList();
				
				for (Map<String, String> objectMap : infoList) {
					String countryOfImport = objectMap.get(SEL_COUNTRY_OF_IMPORT);
					if(countryOfImport != null && countryOfImport.length() > 0){
						countryList.add(countryOfImport);
					}
				}
				
				Set<String> countrySet = new TreeSet<String>(); //TreeSet will keep all elements ordered
				
				// The list is sorted before deduplication. The set's add returns false for a
				// repeat, so each country is added once in sorted order; for example,
				// "US","CN","US" adds one CN and one US.
				countryList.sort();
				int countryNum = countryList.size();
				for(int i = 0; i < countryNum; i++){
					String str = (String)countryList.get(i);
					if(countrySet.add(str)){
						choiceList.add(str);
		                displayChoiceList.add(str);
					}
				}
				
				getlistTask = null;
				idArray = null; 
			}
	
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
   
        // The same list serves as both values and labels, so each country is displayed as stored.
        result.put("field_choices", choiceList);
        result.put("field_display_choices", displayChoiceList);

        return result;
    }
}
