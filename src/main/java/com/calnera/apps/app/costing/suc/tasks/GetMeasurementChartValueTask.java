/*
 * Resolves the measurement chart id for a field and returns it as a string, or "" when nothing
 * resolves. It acts only when the requestMap carries a non-empty fieldValueActual or
 * fieldValueDisplay. It then tries the text before the first '~' in fieldValueActual, then mcId
 * from the program map and then from the requestMap, and finally the chart linked from a supplier
 * unit cost's selected size.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Map;

public class GetMeasurementChartValueTask implements Task<String> {

	private static final String VALUE_KEY = "fieldValueActual";
    private static final String DISPLAY_KEY = "fieldValueDisplay";
    private static final String MC_KEY = "mcId";
    private ProgramMap programMap = null;

    public GetMeasurementChartValueTask(ProgramMap programMap2) {


        this.programMap = programMap2;

    }

    @Override
    public String execute() {

		String result = "";
		
		String value_choices = "";
		String display_choices = "";

		// Get the submitted field values

		final Map paramValuesMap = (Map) programMap.get("requestMap");

		if (paramValuesMap != null) {
			 value_choices = (String) paramValuesMap.get(VALUE_KEY);
			 display_choices = (String) paramValuesMap.get(DISPLAY_KEY);

			 // A value of "*" counts as no selection.
			 if ("*".equals(value_choices))
			 {
				 value_choices = "";
			 }
		}
		
		if ( ( (value_choices!=null) && (value_choices.length()!=0)) || ((display_choices!=null) && (display_choices.length()!=0)))
		{

			if ((value_choices!=null) && (value_choices.length()>0))
			{
				// "abc~x" yields "abc", while a value without '~' is trimmed whole. Any result
				// shorter than 2 characters after trimming becomes "", so "a~x" and "  " both fall
				// through to the mcId lookup.
				int t_From = value_choices.indexOf('~');
				
				if (t_From>=0)
				{
					result = value_choices.substring(0,t_From);
					
					if (result.trim().length()<2)
					{
						result = "";
					}
				}
				else
				{
					result = value_choices.trim();
				}
				
			}
			
            if ((result == null) || (result.trim().length() < 2))
            {
            	result = "";
            }
            
			// Next fallback is mcId from the program map, or from the requestMap when the program
			// map has none.
			if ((result == null) || (result.length()==0))
			{
				// mcId from the program map takes precedence; the requestMap copy is used only
				// when the program map's value is missing or empty.
				String t_mcId = (String) programMap.get(MC_KEY);

				if ((t_mcId == null) || (t_mcId.length() == 0)) {
					if (paramValuesMap != null) {
						t_mcId = (String) paramValuesMap.get(MC_KEY);
					}
				}
				if ((t_mcId != null) && (t_mcId.length() > 0)) {
					result = t_mcId;
				}
			}
			
			if ((result == null) || (result.length()==0))
			{
				// Last fallback: only an object that is a kind of supplier unit cost yields a
				// chart, found through its selected size and then that size's measurement chart.
				String t_ProductID = (String) this.programMap.get("objectId");
				
				if ((t_ProductID == null) || (t_ProductID.length() == 0)) {
					
					if (paramValuesMap != null) {
						t_ProductID = (String) paramValuesMap.get("objectId");
					}
					
	                if ((t_ProductID == null) || (t_ProductID.length() == 0)) {
						// With no object id, result is still "" here.
						return result;
					}
	            }
	
				SurrogateObject t_Product = new SurrogateObject(t_ProductID);
	
	
				if (t_Product.isKindOf(SUCConstants.TYPE_SUPPLIER_UNIT_COST)) {
					String t_size = t_Product.getData(new ExpressionBuilder()
							.from(SUCConstants.REL_SELECTED_SIZE).to()
							.from(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART)
							.to().id().toString());
					if ((t_size != null) && (t_size.length() > 0)) {
						result = t_size;
					}
				}
			}
		}
		
		return result;
	}
}
