/*
 * Writes an edited cell value to an attribute of a quotation cost object. The attribute is named
 * by the column's attributePattern setting and resolved to a schema name. The object's type and
 * current value are then read in one call. The value is written only for rows that are neither
 * line items nor product components, and only when it is non-empty and differs from the stored
 * one. A map with Action set to continue is returned in every case.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateQuotationCostItemColumnTask implements Task<HashMap> 
{
    protected ProgramMap programMap = null;
    
    /**
     * Settings key whose value is the symbolic attribute name. It is resolved on each call through
     * getSchemaProperty.
     */
    protected static final String ATTRIBUTE_PATTERN = "attributePattern";

    public UpdateQuotationCostItemColumnTask(ProgramMap programMap) {
        this.programMap = programMap;
    }
    
    @Override
    public HashMap execute()
    {
        String templateAttributePattern = (String) programMap.getColumnMap().getSettings().get(ATTRIBUTE_PATTERN);

        ParamMap paramMap = programMap.getParamMap();
        String objectId = paramMap.getObjectId();
        String editValue = paramMap.getNewValue();
        String updateAttribute = PropertyUtil.getSchemaProperty(RunningState.getContext(), templateAttributePattern);
        
        String updateAttributeSelect = new ExpressionBuilder().attribute(updateAttribute);
        List selects = new ArrayList();
        selects.add("type");
        selects.add(updateAttributeSelect);
        SurrogateObject rfqCostObj = new SurrogateObject(objectId);
        Map resultMap = rfqCostObj.getData(selects);

        String relType = (String) resultMap.get("type");
        String existingAttValue = (String) resultMap.get(updateAttributeSelect);
        
        if (!relType.equals(RFQConstants.TYPE_LINE_ITEM) && !relType.equals(RFQConstants.TYPE_PRODUCT_COMPONENT))
        {
            // Example: stored value 10 and new value 10 give no write, and an empty new value also
            // leaves 10 in place.
            if (editValue != null && editValue.length() > 0 && !editValue.equals(existingAttValue))
            {
                rfqCostObj.setAttributeValue(updateAttribute, editValue);
            }
        }
        
        HashMap hm = new HashMap();
        hm.put("Action", "continue");
        
        return hm;
    }

}
