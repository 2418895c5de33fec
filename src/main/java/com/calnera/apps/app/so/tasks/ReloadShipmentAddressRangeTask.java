/*
 * Rebuilds the ship-to address choices for an existing sample order row. The order's ID comes from
 * "rowValues". From it the task reads the current ship-to location and the allocate-to company.
 * The company's active locations, one level down its organization-location relationship, are
 * listed as choices, each carrying its primary contact name. The current ship-to location is
 * marked as the selection.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class ReloadShipmentAddressRangeTask
    implements Task<HashMap>
{
    private static final String ROW_VALUES = "rowValues";
    private ProgramMap programMap = null;

/**
 * Constructs a new ReloadShipmentAddressRangeTask object.
 * @param paramProgramMap
 */
    public ReloadShipmentAddressRangeTask(ProgramMap paramProgramMap)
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
//      Select for the primary contact name
        ExpressionBuilder exp2 = new ExpressionBuilder();
        // This select is added to the location selects so that each location's primary contact
        // name comes back in the same query.
        String contact     = exp2.from(MPOConstants.REL_PRIMARY_CONTACT).to().name().toString();
//      Get the objectId of the so object from which we will get the shipping / allocate addresses
        Map      rowMap                = (Map)programMap.get(ROW_VALUES);
        String   soObjectId            = (String)rowMap.get("objectId");
//      Build the select statements
        ArrayList selectStmts = new ArrayList();
        selectStmts.add(DomainObject.SELECT_ID);
        selectStmts.add(DomainObject.SELECT_NAME);
        selectStmts.add(contact);
//      Build the relationship select statements
        ArrayList relSelectStmts = new ArrayList();
        relSelectStmts.add(DomainObject.SELECT_RELATIONSHIP_ID);
        
//      Get the locations
        SurrogateObject soObject = new SurrogateObject(soObjectId);
        
//      To get currently shipToId
        String shipToAttribute = "from["+SampleOrderConstants.REL_SHIPS_TO_LOCATION+"].to.id";
        String allocateAttribute = "from["+SampleOrderConstants.REL_ALLOCATE_TO+"].to.id";
        String shipToId = "";
        String allocateId = "";
        
        ArrayList attributeValuesAsList = new ArrayList();
        attributeValuesAsList.add(shipToAttribute);
        attributeValuesAsList.add(allocateAttribute);
        // Both relationship targets are read in one call, and the results are keyed by the same
        // expression strings.
        Map idsMap = soObject.getData(attributeValuesAsList);
        shipToId = (String)idsMap.get(shipToAttribute);
        allocateId = (String)idsMap.get(allocateAttribute);
        
        
        // Locations are taken from the allocate-to company, not from the ship-to side, so only
        // that company's active addresses are offered.
        SurrogateObject ao = new SurrogateObject(allocateId);
        locationList = ao.getRelatedObjects(DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION, 
                                            DomainObject.TYPE_LOCATION, 
                                            false, true, (short)1, selectStmts, relSelectStmts, "current == Active", "", "", "", null);
        
        
//      Get the ids and names
        Map location = null;
        String name = null;
        String id = null;
        for(Iterator iter = locationList.iterator(); iter.hasNext(); ){
            location = (Map)iter.next();
            id = (String)location.get(DomainObject.SELECT_ID);
            name = (String)location.get(DomainObject.SELECT_NAME);
            if(id != null && id.equals(shipToId)){
                // The display label is set only when a listed location's ID equals the current
                // ship-to ID; otherwise it stays "".
                selectedDisplayValue = name;
            }
            
//          Get the primary contact
            String contactValue = (String)location.get(contact);
            if(contactValue == null)
                contactValue = "";
            // Each range value packs the location ID and its contact name as "id|contact", for
            // example "L1|" when the location has no primary contact.
            contactValue = id.concat("|").concat(contactValue);
            rangeValues.add(contactValue);
            rangeDisplayValues.add(name);
        }
//      If there are value for the ShipTo already, select it. Otherwise, don't
        if(shipToId != null)
            selectedValue = shipToId;
        else
            selectedValue = "";
        // The selected value is the bare ship-to ID, without the contact suffix that range values
        // carry.
        returnMap.put("RangeValues", rangeValues);
        returnMap.put("RangeDisplayValue", rangeDisplayValues);
        returnMap.put("SelectedValues", selectedValue);
        returnMap.put("SelectedDisplayValues", selectedDisplayValue);
        return returnMap;
    }
}
