/*
 * Builds one display string per table row for a column that mixes sample orders, allocations and
 * line items, in the same order as the program map's object list. Sample order rows read as "order
 * to supplier,factory/country". Allocation rows show the name of the allocate-to target. Every
 * other row combines the row type, its marketing names and a compressed run of sample sizes, which
 * are fetched per row through `SampleOrderHelper`. Empty results become a single space, so each
 * row contributes exactly one non-empty string.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.so.SampleOrderHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

public class GetShipToCompanyNameColumnDisplayTask
    implements Task<Vector>
{
     //    Definition of the display strings  
    private static final String SO_DISPLAY_PATTERN        = "%s to %s,%s/%s";
    private static final String SHIPTO_DISPLAY_PATTERN    = "%s - %s";
    
    /**
     * These select expressions are also the keys under which the row maps are expected to carry
     * the values, so they must match the selects used when the rows were loaded.
     */
    private static final String SELECT_SUPPLIER_NAME = new ExpressionBuilder().to(SampleOrderConstants.REL_DESIGN_RESPONSIBILITY).from().name().toString();
	
	private static final String SELECT_FACTORY_NAME = new ExpressionBuilder().to(SampleOrderConstants.REL_BUILD_FACTORY).from().name().toString();
	
	private static final String SELECT_COO_NAME = new ExpressionBuilder().attribute(SampleOrderConstants.ATTRIBUTE_COUNTRY_OF_ORIGIN);
	
 //     Input parameters
    private ProgramMap programMap = null;

/**
 * Constructs a new GetShipToCompanyNameColumnDisplayTask object.
 * @param paramProgramMap
 */
    public GetShipToCompanyNameColumnDisplayTask(ProgramMap paramProgramMap)
    {          programMap = paramProgramMap;
    }

    @Override
    public Vector execute()
    {    	
    	Vector returnValue             = new Vector();
         List objectLines               = programMap.getObjectList();
   Map      elementMap                  = null;
        for (Iterator iter = objectLines.iterator(); iter.hasNext();)
    {
    	String returnString = "";
    	String soName      = "";
        String displayString = "",displayStringBefore = "",displayStringAfter = "";
        elementMap              = (Map)iter.next();
        String oid         = (String)elementMap.get(DomainObject.SELECT_ID);
        String type 	   = (String)elementMap.get(DomainObject.SELECT_TYPE);
        
            // Rows are told apart only by exact type name; any type other than the two sample
            // order types takes the line-item branch.
            if(type.equals(SampleOrderConstants.TYPE_SAMPLE_ORDER))
            {
            	String soLevelDisplayString = "";
            	String supplierName = "";
            	String factoryName  = "";
            	String COO          = "";
            	
            	soName = (String)elementMap.get(DomainObject.SELECT_NAME);
            	supplierName = (String)elementMap.get(SELECT_SUPPLIER_NAME);
        		factoryName = (String)elementMap.get(SELECT_FACTORY_NAME);
        		COO  = (String)elementMap.get(SELECT_COO_NAME);
            	
            	// `String.format` renders a missing value as "null", so an order without a factory
            	// shows "null" in that position.
            	soLevelDisplayString = String.format(SO_DISPLAY_PATTERN, new Object[] {soName, supplierName, factoryName, COO});
            	returnValue.add(soLevelDisplayString);
            }
            else if(type.equals(SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION))
            {
            	String allocationLevelDispayText = "";
            	
            		// The allocation name is looked up by the from-side relationship expression; a
            		// null or empty value becomes " " so the cell is not empty.
            		allocationLevelDispayText = (String)elementMap.get(new ExpressionBuilder().from(SampleOrderConstants.REL_ALLOCATE_TO).to().name().toString());
            		if((allocationLevelDispayText == null) || (allocationLevelDispayText.length() == 0))
            			allocationLevelDispayText = " ";
            		returnValue.add(allocationLevelDispayText);
            	
            }
            else
            {
            	
            	String sizeName  = "";
            	
                MapList sampleSizeMapList = new MapList();
                try
                {
                	// A failure to read sizes is logged and leaves the empty list, which yields no
                	// size suffix for that row.
                	sampleSizeMapList = SampleOrderHelper.getSampleOrderLineItemSampleSizes(RunningState.getContext(), oid);
                }
                catch (Exception e)
                {
        			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
                }
                
                int numberOfSampleColors = sampleSizeMapList.size();
        		if(numberOfSampleColors > 0)
        		{
        			StringBuilder sizeValuesCombine = new StringBuilder();
        			
        			String attributeSize = new ExpressionBuilder().attribute(SampleOrderConstants.ATTRIBUTE_SIZE).toString();
        			
        			// The first size is always written, and each later size is appended only when
        			// it differs from the last one appended. For example, S,S,M,M,L becomes
        			// "S-M-L", while S,M,S stays "S-M-S".
        			String sizeValuePrevious = (String)((Map)sampleSizeMapList.get(0)).get(attributeSize);
        			sizeValuesCombine.append(sizeValuePrevious);
        			
        			for(int j=1; j < numberOfSampleColors; j++)  
        			{
        					String sizeValueCurrent = (String)((Map)sampleSizeMapList.get(j)).get(attributeSize);
        					if(!sizeValuePrevious.equals(sizeValueCurrent))
        					{
        						sizeValuesCombine.append("-");
        						sizeValuesCombine.append(sizeValueCurrent);
        					
        						sizeValuePrevious = sizeValueCurrent;
        					}
        			}
        			sizeName = sizeValuesCombine.toString();   
        		}
        		else
        		{
        			sizeName = "";
        		}
        		
            	String shipTo = "";
            	
            	String relationshipMarketingName = new ExpressionBuilder().to(SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE).from().attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME).toString();
    			Object obj = null;
    			StringBuilder stringBuilder = new StringBuilder();
    			obj = elementMap.get(relationshipMarketingName);
    			// A multi-valued marketing name arrives as a `StringList`; the values are joined
    			// with "-" after the type, for example "Type - Red-Blue", and null entries are
    			// skipped but still keep their separator.
    			if(obj instanceof StringList)
    			{
    				StringList colorNamesList = (StringList) obj;
    				stringBuilder = stringBuilder.append(type).append(" - ");
    				String tempVal = null;
    				for(int i  = 0; i < colorNamesList.size(); i++)
    				{
    					tempVal = (String) colorNamesList.get(i);
    					if(tempVal != null)
    					{
    						stringBuilder = stringBuilder.append(tempVal);
    					}
    					if(i<colorNamesList.size()-1)
    								stringBuilder.append("-");
    				}
    			}
    			else
    			{
    				String tempVal = null;
    				tempVal = (String) elementMap.get(relationshipMarketingName);
    				if(tempVal != null)
    				{
    					// A single marketing name gives "Type - name"; without one only the type
    					// name is shown.
    					stringBuilder.append(type).append(" - ").append(tempVal);
    				}
    				else
    				{
    					stringBuilder.append(type);
    				}
    			}
    			
    			shipTo = stringBuilder.toString();
    			
    			if(shipTo !=null && shipTo.length() > 0){
    			displayString = shipTo;
    			}
    			else{
    				displayString = "";
    			}
    			
    			if(sizeName !=null && sizeName.length() > 0){
    				// Sizes are appended only when at least one was found, for example "Type - Red
    				// - S-M".
    				displayString = String.format(SHIPTO_DISPLAY_PATTERN, new Object[] {displayString,sizeName});
    			}
    			
    			// The blank fallback is defensive, since this branch always starts the text with
    			// the type name.
    			if((displayString == null) || (displayString.length() == 0))
    				displayString = " ";
            	
    			returnValue.add(displayString);
            }
    }
        return returnValue;
	}
}
