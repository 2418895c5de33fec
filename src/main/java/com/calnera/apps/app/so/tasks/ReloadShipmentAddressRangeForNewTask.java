/*
 * Builds the choices for a ship-to address field on a create form, from the company picked in
 * another column of the same form. The event map's "Target" entry names that column. Its value in
 * "columnValues" is the company's object ID. The company's active locations, one level down its
 * organization-location relationship, become the range. The output map always carries a leading
 * blank choice, plus a preselection when there is exactly one location.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class ReloadShipmentAddressRangeForNewTask
    implements Task<HashMap>
{
    /**
     * These public keys name the entries of the returned map and are read by whatever consumes
     * this task's result.
     */
    public static final String RANGE_VALUES = "RangeValues";
    public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
    public static final String SELECTED_VALUES = "SelectedValues";
    public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";
    private static final String COLUMN_VALUES = "columnValues";
    private static final String EVENT_KEY = ApparelSourcingDomainConstants.ATTR_EVENT;
    private static final String TARGET_KEY = "Target";
    /**
     * Only locations whose current state is "Active" are offered.
     */
    private static final String BASE_FILTER = "current == Active";
    private ProgramMap programMap = null;

/**
 * Constructs a new ReloadShipmentAddressRangeForNewTask object.
 * @param paramProgramMap
 */
    public ReloadShipmentAddressRangeForNewTask(ProgramMap paramProgramMap)
    {
        programMap = paramProgramMap;
    }

    @Override
    public HashMap execute()
    {
//      Task output HashMap
        HashMap returnMap = new HashMap();
//      Locals
        List     locationList = null;
        StringList rangeValues = new StringList();
        StringList rangeDisplayValues = new StringList();
        String selectedValue = "";
        String selectedDisplayValue = "";
//      Get the Target column name	
        Map      eventMap              = (Map)programMap.get(EVENT_KEY);
        // The target column name is resolved first because it is the key used to find the company
        // ID among the form's column values.
        String   targetName            = (String)eventMap.get(TARGET_KEY); 
//      Get the objectId of the company object from which we will get the shipping addresses
        Map      columnMap             = (Map)programMap.get(COLUMN_VALUES);
        String   manufacturerObjectId  = (String)columnMap.get(targetName);
//      Build the select statements
        ArrayList selectStmts = new ArrayList();
        selectStmts.add(DomainObject.SELECT_ID);
        selectStmts.add(DomainObject.SELECT_NAME);
//      Build the relationship select statements
        ArrayList relSelectStmts = new ArrayList();
        relSelectStmts.add(DomainObject.SELECT_RELATIONSHIP_ID);
//      Get the locations
        SurrogateObject manufacturerCompanyObj = new SurrogateObject(manufacturerObjectId);
        // When the company object does not exist, `locationList` stays null and the result holds
        // only the blank choice with no selection.
        if(manufacturerCompanyObj.exists()){
            locationList = manufacturerCompanyObj.getRelatedObjects(DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION,
                                                                    DomainObject.TYPE_LOCATION,
                                                                    false, true, (short)1, selectStmts, relSelectStmts, BASE_FILTER, "", "", "", null);	
        }
//      The first entry is always blank
        rangeValues.add("");
        // The blank entry keeps index 0 of both lists aligned; its value is "" and its label is a
        // single space.
        rangeDisplayValues.add(" ");
//      If there are locations, process the results
        if(locationList != null && locationList.size() > 0){
//          If there are more than 1 location, list them
            if(locationList.size() > 1){
//              Translate them
                List sortedLocationList = null;
                // With two or more locations, the list is translated, sorted on name, and
                // converted back to string maps. For example, locations named B and A produce
                // values ["", idA, idB].
                sortedLocationList = Collections.toTranslatedMapList(locationList, new TranslationFieldInfo());
//              Sort the locations by Name
                Collections.sort(sortedLocationList, true, new String[]{DomainObject.SELECT_NAME});
//              Convert back to Strings
                locationList = Collections.toStringMapList(sortedLocationList);
            }
//          Only one location
            else{
//              The only one has the selected value
            	selectedValue = (String)((Map)(locationList.get(0))).get(DomainObject.SELECT_ID);
            	// A single location is both listed and preselected, so the form opens with it
            	// already chosen, for example values ["", id1] with selected id1.
            	selectedDisplayValue = (String)((Map)(locationList.get(0))).get(DomainObject.SELECT_NAME);
            }
//          Get the ids
            Map location = null;
            for(Iterator iter = locationList.iterator(); iter.hasNext(); ){
                location = (Map)iter.next();
                rangeValues.add((String)location.get(DomainObject.SELECT_ID));
                rangeDisplayValues.add((String)location.get(DomainObject.SELECT_NAME));
            }
        }
        // With no locations, both selected entries stay "" and the range lists hold only the blank
        // choice.
        returnMap.put(RANGE_VALUES, rangeValues);
        returnMap.put(RANGE_DISPLAY_VALUES, rangeDisplayValues);
        returnMap.put(SELECTED_VALUES, selectedValue);
        returnMap.put(SELECTED_DISPLAY_VALUES, selectedDisplayValue);
        return returnMap;
    }
}
