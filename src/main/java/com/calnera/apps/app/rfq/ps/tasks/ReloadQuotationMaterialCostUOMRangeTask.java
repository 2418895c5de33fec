/*
 * Builds the choice list and current value for a UOM cell on a quotation material cost row. The
 * row object is read once for its linked material's id, type and fabric or trim kind, and for its
 * own quantity UOM. The choices come from a fabric or trim definitions page property and are then
 * extended with the current UOM and an optional alternate UOM read from the material. With no
 * column settings, or no linked material, an empty map is returned.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Builds the UOM range and selected value for a quotation material cost row.
 */
public class ReloadQuotationMaterialCostUOMRangeTask 
						 implements Task<HashMap<String,Object>>
{
    /**
     * Holds the column map and row values that execute reads. The constructor sets it.
     */
    protected ProgramMap programMap = null;

    /**
     * This constructor is used to pass a programMap
     * @param programMap - parameters that are required to run the task. 
     *                   Its the programMap
     */
    public ReloadQuotationMaterialCostUOMRangeTask( ProgramMap programMap )
    {
        this.programMap = programMap;
    }

    /**
     * This method should tell how to execute the task 
     * and can return something.
     */
    @Override
    public HashMap<String,Object> execute() 
    {
    	HashMap<String,Object> returnMap = new HashMap<String,Object>();    	
        String UOMExp="";

    	Context context = RunningState.getContext();    	
    	Map columnMap = (Map)this.programMap.get("columnMap");
    	
    	// All five selectables are read in one getData call on the row object. The first four
    	// follow the CMT material relationship to the material, while the quantity UOM is an
    	// attribute of the row itself.
    	String cmtRFQSizeMatIDExpr = new ExpressionBuilder().from(
                RFQConstants.REL_RFQ_CMT_MATERIAL).to().id().toString();
    	String cmtRFQSizeMatTypeExpr = new ExpressionBuilder().from(
                RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString();
    	String cmtRFQSizeMatFabricKindofExpr = new ExpressionBuilder().from(
                RFQConstants.REL_RFQ_CMT_MATERIAL).to().kindof(RFQConstants.TYPE_FABRIC);
    	String cmtRFQSizeMatTrimKindofExpr = new ExpressionBuilder().from(
                RFQConstants.REL_RFQ_CMT_MATERIAL).to().kindof(RFQConstants.TYPE_TRIM);
        String quantityUOMExpr = new ExpressionBuilder().attribute(
                RFQConstants.ATTR_QTY_UOM);
        
    	ArrayList selectables = new ArrayList();
    	selectables.add(cmtRFQSizeMatIDExpr);
    	selectables.add(quantityUOMExpr);
    	selectables.add(cmtRFQSizeMatTypeExpr);
    	selectables.add(cmtRFQSizeMatFabricKindofExpr);
    	selectables.add(cmtRFQSizeMatTrimKindofExpr);
    	
    	
    	
    	Map rowValues = (Map)this.programMap.get("rowValues");
    	String rfqCMTSizeMatId = (String)rowValues.get("objectId");

    	try{
			SurrogateObject rfqCMTSizeMatObj = SurrogateObjectFactory
			.getInstance().newInstance(rfqCMTSizeMatId);
		
			Map materialData = rfqCMTSizeMatObj.getData(selectables);
			String materialID = (String)materialData.get(cmtRFQSizeMatIDExpr);
			String materialUOM = (String)materialData.get(quantityUOMExpr);
			String materialType = (String)materialData.get(cmtRFQSizeMatTypeExpr);
			// The result for the material type is the key passed to getPageProperty below,
			// together with the column's Property setting.
			String schemaMaterialType = FrameworkUtil.getAliasForAdmin(context, "type", materialType, true);
			StringList uomList = null;
			
			if(columnMap.containsKey("settings"))
			{
				
				Map settings = (Map)columnMap.get("settings");
					
				if(settings.containsKey("Alternate UOM Expression"))
				{
					UOMExp = (String)settings.get("Alternate UOM Expression");
				}
				String propertyName = (String)settings.get("Property");
				if(materialID != null && materialID.length() >0 )
				{
					
					SurrogateObject material= SurrogateObjectFactory.getInstance().newInstance(materialID);
					
					String alternateUOM;
					// With no alternate expression configured, no alternate UOM is read and none
					// is added.
					if(UOMExp == null || UOMExp.length() ==0)
					{
						alternateUOM = "";
					}
					else
					{
						alternateUOM = material.getData(UOMExp);
					}
					
					
					// Null values become empty strings, so the contains checks and the returned
					// selected value never hold null. An empty current UOM is still added as an
					// empty entry.
					if( materialUOM == null) { materialUOM = "";}

					if( alternateUOM == null) { alternateUOM = "";}
					// Fabric is tested before trim, so a material that is a kind of both uses the
					// fabric page. parseBoolean gives false for null. A material of neither kind
					// gets a list holding only its current and alternate UOMs.
					if(Boolean.parseBoolean((String)materialData.get(cmtRFQSizeMatFabricKindofExpr)))
					{
						uomList = UtilHelper.getPageProperty(context, schemaMaterialType, MaterialExtConstants.PAGE_FABRIC_DEFINITIONS, propertyName);
					}
					else if(Boolean.parseBoolean((String)materialData.get(cmtRFQSizeMatTrimKindofExpr)))
					{
						uomList = UtilHelper.getPageProperty(context, schemaMaterialType, MaterialExtConstants.PAGE_TRIM_DEFINITIONS, propertyName);
					}					
					else
					{
						uomList = new StringList();
					}
					// Example: page list [m, yd], current UOM cm and alternate yd give [m, yd,
					// cm]. yd is already present and is not added twice.
					if(!uomList.contains(materialUOM))
						uomList.add(materialUOM);
					if(alternateUOM != null && alternateUOM.length() > 0 && !uomList.contains(alternateUOM))
						uomList.add(alternateUOM);
					
					
					// The same list serves as both range and display range, and the current UOM as
					// both selected value and label.
					returnMap.put("RangeValues", uomList);
					returnMap.put("RangeDisplayValue", uomList);
					returnMap.put("SelectedValues", materialUOM);
					returnMap.put("SelectedDisplayValues", materialUOM);
				}	
			}  
		}
		catch(Exception e)
		{
		    // Failures inside the try are logged under the package name and rethrown wrapped in
		    // FrameworkException, so no partial map is returned.
		    LogUtil.error(getClass().getPackage().getName(), e.toString());
		    throw new FrameworkException(e);
		}

    	return returnMap;
    }
}
