/*
 * Resolves the selected sample order IDs and loads each order's basic fields plus its related
 * supplier name, manufacturer name and country of origin. The IDs come from the "selectedObjects"
 * entry of the program map. If that entry is empty, the first element of the "selectedObjects"
 * array inside "RequestValuesMap" is used instead. The ID string may hold several IDs joined by
 * '|'. All of them are read in one `DomainObject.getInfo` call.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.util.StringList;

public class GetSelectedSampleOrderTask
    implements Task<MapList>
{
//  Definition of the keys 
    private static final String SELECTED_OBJ_KEY = "selectedObjects";
    private static final String VALUES_MAP_KEY = "RequestValuesMap";
//  Input parameters
    private ProgramMap programMap = null;

/**
 * Constructs a new GetSelectedSampleOrderTask object.
 * @param paramProgramMap
 */
    public GetSelectedSampleOrderTask(ProgramMap paramProgramMap)
    {
        programMap = paramProgramMap;
    }

    @Override
    public MapList execute()
    {
    	MapList objectList =new MapList();
        String soIdObject = null;
        String sobjIds = (String)programMap.get(SELECTED_OBJ_KEY);        
        // A null or empty plain-string entry falls back to the request values map, where the
        // selection arrives as a String array and only its first element is used.
        if (sobjIds == null || sobjIds.length() <= 0)
        {
            HashMap requestValuesMap = (HashMap)programMap.get(VALUES_MAP_KEY);
            String[] soIds = (String[])requestValuesMap.get(SELECTED_OBJ_KEY);
            soIdObject = soIds[0];
        }
        else
        {
            soIdObject =  sobjIds;
        }
        
    	// The pipe is escaped because `split` takes a regex, and a bare '|' would split between
    	// every character; "a|b" yields ["a","b"], and a string with no pipe yields a one-element
    	// array.
    	String[] soIds = soIdObject.split("\\|");
    	
    	StringList selectStmts = new StringList();
    	selectStmts.add(DomainObject.SELECT_ID);
    	selectStmts.add(DomainObject.SELECT_TYPE);
    	selectStmts.add(DomainObject.SELECT_NAME);
    	selectStmts.add(DomainObject.SELECT_CURRENT);
    	
    	// Each related-object select follows the named relationship to this object and then back
    	// to the name of the object on its from side, so the result map is keyed by the expression
    	// string itself.
    	String sSupplierOfRevision = new ExpressionBuilder().to(SampleOrderConstants.REL_DESIGN_RESPONSIBILITY).from().name().toString();
    	selectStmts.add(sSupplierOfRevision);
		
		String sManufacturer = new ExpressionBuilder().to(StyleTestingConstants.REL_MANUFACTURING_RESPONSIBILITY).from().name().toString();
		selectStmts.add(sManufacturer);
		
    	String sCOO = new ExpressionBuilder().attribute(SampleOrderConstants.ATTRIBUTE_COUNTRY_OF_ORIGIN).toString();
    	selectStmts.add(sCOO);
    	
		try
		{
			// On any failure the error is logged and the empty list created at the start is
			// returned, so callers never receive null.
			objectList = DomainObject.getInfo(RunningState.getContext(), soIds, selectStmts);
		}
		catch (Exception e)
		{
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
		}
    	
        return objectList;
    }
}
