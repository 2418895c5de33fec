package com.calnera.apps.app.smo.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the mediation interface between application controller layer and the model. 
 */
public class RetrieveSMOListForDelivery implements Task<MapList>{

	/**
	 *	 A PLE Program object & the arguments that have been passed in to this program used as data.
	 */
	private ProgramMap programMap = null;
	private static final String DATA_KEY = "tableData";
	private static final String PARAM_KEY = "paramMap";
	private static final String REQUEST_KEY = "RequestValuesMap";
	private static final String LIST_KEY = "ObjectList";
	private static final String SELECTED_KEY = "selectedRowObjectId";
	
	/**
	 * constructor
	 */
	public RetrieveSMOListForDelivery(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Method to access the functionality of the model and process the request data.
	 * @return result of the service request.
	 */
	public MapList execute(){
		MapList objectList = new MapList();		
		// Get the Selected ids of Objects from the Request
        Map contextMap = (Map)programMap.get(RetrieveSMOListForDelivery.REQUEST_KEY);
        // The request value must be a String array; a missing value throws here.
        String[] selectedMultipleIds = (String[])(contextMap.get(RetrieveSMOListForDelivery.SELECTED_KEY));
        for (int i = 0; i < selectedMultipleIds.length; ++i) {
            String actualId = selectedMultipleIds[i];
            // each selected entry may hold several comma separated ids
            String[] expandedRowIDs = actualId.split(",");

            for (int k = 0; k < expandedRowIDs.length; k++) {
                HashMap objInfo = new HashMap();
                String curObjId = expandedRowIDs[k];
                //Add up the object Info to the maplist structure
                objInfo.put("id", curObjId);
                objectList.add(objInfo);
            }//end for
        }//end for  
		
		return objectList;
	}
}
