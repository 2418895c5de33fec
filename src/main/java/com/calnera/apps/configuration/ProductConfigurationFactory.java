/*
 * Creates a ProductConfiguration in interactive or non-interactive mode, following the user's mode
 * preference. Any exception during setup is printed and the method returns null, so callers must
 * handle a null result.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

public class ProductConfigurationFactory {
     
    public static String ruleEvaluationType;   
    
	public static ProductConfiguration newInstance(Context context){
		
		 ProductConfiguration pConfInstance = null;
		 try {
			PropertyUtil.getSchemaProperty(context, "type", ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION, "PC_RuleEvaluation");
			
			String strMode = PersonUtil.getProductConfigurationModePreference(context);
			// The match is exact and case-sensitive: any other value, including an empty one,
			// gives interactive mode, while a null preference throws and ends in a null return.
			if (strMode.equals("NonInteractiveMode"))    			
                pConfInstance = new ProductConfiguration("NONINTERACTIVE_MODE");
			else
				pConfInstance = new ProductConfiguration("INTERACTIVE_MODE");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
              
       return pConfInstance;
	}
}
