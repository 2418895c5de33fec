/*
 * Builds the choices for one table row's ship-to address field. It follows the row object's
 * AllocateTo link to a company, lists that company's Active locations, and marks the location the
 * object is currently linked to through the ships-to relationship. Each choice value joins the
 * location id and its primary contact's name with a vertical bar and is shown by the location
 * name. The four public keys carry these values and the current selection in the returned map.
 */
package com.calnera.apps.app.smo.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * This is the mediation interface between application controller layer and the model. 
 */
public class RetrievereloadShipToAddress implements Task<HashMap>{
	
	/**
	 * Keys of the returned map; the range values and display values are parallel lists with one
	 * entry per location.
	 */
	public static final String RANGE_VALUES = "RangeValues";
	public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValue";
	public static final String SELECTED_VALUES = "SelectedValues";
	public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";
	
	/**
	 * programMap entry that holds the edited row, including its objectId.
	 */
	private final static String ROW_VALUES = "rowValues";
	
	/**
	 *	 A PLE Program object & the arguments that have been passed in to this program used as data.
	 */
	private ProgramMap programMap = null;
	
	/**
	 * constructor
	 */
	public RetrievereloadShipToAddress(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Method to access the functionality of the model and process the request data.
	 * @return result of the service request.
	 */
	public HashMap execute (){
		HashMap cmdMap = new HashMap();
		StringList rangeValues			= new StringList();
		StringList rangeDisplayValues	= new StringList();
		String selectedValues			= "";
		String selectedDisplayValues	= "";
		
		
		// Select expression for the location's primary contact name; it is used both as a select
		// and as the key for reading the result.
		String strPrimaryContactFromName	=  new ExpressionBuilder().from(MPOConstants.REL_PRIMARY_CONTACT).to().name().toString();
		ArrayList listObjectSelects = new ArrayList();
		listObjectSelects.add("id"); 
		listObjectSelects.add("name"); 
		listObjectSelects.add(strPrimaryContactFromName); 

		ArrayList listRelSelects = new ArrayList(); 
		listRelSelects.add("id[connection]"); 
		
				
		Map 		rowValues			= (Map)programMap.get(RetrievereloadShipToAddress.ROW_VALUES);
		String objectId = (String)rowValues.get("objectId");
		SurrogateObject dmo = new SurrogateObject(objectId);
		
		
		// The AllocateTo company supplies the candidate locations, and the current ships-to
		// location id is kept for marking the selection.
		String strCompanyId = dmo.getData("from[" + MPOConstants.REL_ALLOCATE_TO + "].to.id");
		SurrogateObject companyObj = new SurrogateObject(strCompanyId);		
		String shipToNow = dmo.getData("from[" + MPOConstants.REL_SHIPS_TO_LOCATION + "].to.id");
		// Expands one level through the organization-location relationship, keeping only locations
		// whose current state is Active.
		List locationList = companyObj.getRelatedObjects(DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION, 
				DomainObject.TYPE_LOCATION, 
				false,
				true,
				1,// recursive 
				listObjectSelects, // object select 
				listRelSelects,// relationship select 
				"current == Active", 
				"", 
				"", 
				"", 
				null); 
		
		if(locationList != null){
        	//loop through the list and set the shipto name & value into the returned result
        	for (Iterator it2 = locationList.iterator(); it2.hasNext();) {
    		
        		Map locInfo = (Map)it2.next();
        		// try to get primary contact 
        		String locationId  = (String)locInfo.get("id");
        		String contactName = (String)locInfo.get(strPrimaryContactFromName);
        		// A location without a primary contact yields a value such as "L1|", with nothing
        		// after the bar.
        		if(contactName == null){
        			contactName = "";	
        		}
        		String sActualValue = locationId.concat("|").concat(contactName);
        		
        		String displayValue = (String)locInfo.get("name");
    	        rangeValues.add(sActualValue);
    	        rangeDisplayValues.add(displayValue);
    	        // The display text is set only when the current location appears among the Active
    	        // locations; otherwise it stays empty.
    	        if (locationId != null && locationId.equals(shipToNow)){
    	        	selectedDisplayValues = displayValue;
    	        }        
    		}
        	
        }
		// The selected value is the current ships-to location id as read, or empty when none is
		// connected.
		if (shipToNow != null){ 
	    	selectedValues = shipToNow;
		}		
        cmdMap.put(RetrievereloadShipToAddress.RANGE_VALUES, rangeValues);
        cmdMap.put(RetrievereloadShipToAddress.RANGE_DISPLAY_VALUES, rangeDisplayValues);
        cmdMap.put(RetrievereloadShipToAddress.SELECTED_VALUES, selectedValues);
        cmdMap.put(RetrievereloadShipToAddress.SELECTED_DISPLAY_VALUES, selectedDisplayValues);
        return cmdMap;
	}
}
