package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReloadFieldCustomerChoiceValueTask implements Task<HashMap<String, Object>>{
    private static final String DEPEND_FIELD_NAME = "DependFieldName";
    private static final String SELECT_VALUES = "SelectedValues";
   private static final String SELECT_DISPLAY_VALUES = "SelectedDisplayValues";
    private static final String FIELD_VALUES = "fieldValues";
    
    private ProgramMap programMap = null;
    
    public ReloadFieldCustomerChoiceValueTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public HashMap<String, Object> execute() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        
        try {
            // get bus sel
            String businessObjectSelect = (String) programMap.getFieldMap().get("expression_businessobject");
            
            // get name of the depend field
            String customerChoiceFieldName = (String) programMap.getFieldMap().getSettings().get(DEPEND_FIELD_NAME);
            
            // get depend field value
            Map fieldValuesMap = (Map)programMap.get(FIELD_VALUES);
            String customerChoiceObjId = (String)fieldValuesMap.get(customerChoiceFieldName);
            
            // get customer choice displayvalue
            String displayValue = "";
            ObjectInfoRetriever oiRetriever = new ObjectInfoRetriever(new String[] { customerChoiceObjId });
            List valueList = oiRetriever.getData( new String[]{businessObjectSelect});
            if(valueList != null && valueList.size() > 0){
                Map objectMap = (Map) valueList.get(0);
                displayValue = (String) objectMap.get(businessObjectSelect);
                if(displayValue != null){
                    displayValue = displayValue.replace( "\u0007" , "," );
                } else {
                    displayValue = "";
                }
            }
            
            map.put (SELECT_VALUES, displayValue);
            map.put (SELECT_DISPLAY_VALUES, displayValue);
        } catch (Exception ex) {
            LogUtil.error(this.getClass().getPackage().getName(),ex.toString(), ex);
        }
        return map;
    }
    
    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
