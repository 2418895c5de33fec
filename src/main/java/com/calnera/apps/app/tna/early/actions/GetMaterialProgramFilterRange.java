package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.early.data.RetrieveEarlyTnARegularProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class defines a DataService which provides filter range data for the
 * Material Program filter.
 */
public class GetMaterialProgramFilterRange extends RetrieveEarlyTnARegularProduct {
    
    private static final String MATERIAL_PROGRAM_DISPLAY_KEY    = "MaterialProgramDisplayKey";
    private static final String MATERIAL_PROGRAM_VALUE_KEY      = "MaterialProgramValueKey";
    
    /**
     * Key under which the parent results carry the Theme attribute reached through the product
     * material program relationship.
     */
    private static final String SELECT_MATERIAL_PROGRAM_EXPR = new ExpressionBuilder().from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().attribute(AAConstants.ATTR_THEME);
    
    
    /**
     * Returns a list of Maps of values and keys to be used for 
     * Material Program filtering.
     *
     * @throws  FrameworkException if an error occurs while retrieving the results.
     */
    
    @Override
    public Serializable execute(){
        List<Map<String, String>> values = new ArrayList<Map<String, String>>();
        List<Map<String, String>> result = (List<Map<String, String>>)super.execute();
        
        Set<String> materialProgramSet = new HashSet<String>();
        
        String materialAttributeValue ;
        
        //Create filter ranges
        for (Map<String, String> map : result)
        {
            Map<String, String> row = new HashMap<String, String>();
            
            // A missing program is treated as an empty string, so such products share one entry.
            materialAttributeValue  = map.get(SELECT_MATERIAL_PROGRAM_EXPR) != null ? map.get(SELECT_MATERIAL_PROGRAM_EXPR) : "";
            
            // add returns false for a value already seen, so each program appears once, in
            // first-seen order.
            if(materialProgramSet.add(materialAttributeValue)){
                // An empty program is filtered by the value "blank" but is still shown with an
                // empty label.
                if(materialAttributeValue.length() ==0){
                    row.put(MATERIAL_PROGRAM_VALUE_KEY, "blank");
                }else{
                    row.put(MATERIAL_PROGRAM_VALUE_KEY, materialAttributeValue);
                }
            row.put(MATERIAL_PROGRAM_DISPLAY_KEY, materialAttributeValue);
            values.add(row);
            }
        }

        return (Serializable)values;
    }

}
