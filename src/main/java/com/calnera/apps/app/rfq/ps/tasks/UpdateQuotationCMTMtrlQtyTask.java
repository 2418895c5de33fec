/*
 * Handles an edit of the material quantity on a quotation CMT material row by writing it to the
 * row relationship, not to the row object that the parent updates. The attribute is fixed rather
 * than taken from the column's attributePattern setting. The type check, the empty and unchanged
 * value checks, and the returned Action map all match the parent.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateQuotationCMTMtrlQtyTask extends
        UpdateQuotationCostItemColumnTask 
{

    public UpdateQuotationCMTMtrlQtyTask(ProgramMap programMap) {
        super(programMap);
    }
    
    @Override
    public HashMap execute()
    {
        ParamMap paramMap = programMap.getParamMap();
        String relId = paramMap.getRelationshipId();
        String editValue = paramMap.getNewValue();
        String updateAttribute = RFQConstants.ATTR_MATERIAL_QUANTITY;
        
        String updateAttributeSelect = new ExpressionBuilder().attribute(updateAttribute);
        List selects = new ArrayList();
        selects.add(updateAttributeSelect);
        SurrogateRelationship relationship = new SurrogateRelationship(relId);
        // Reads the current quantity from the relationship so that an unchanged value causes no
        // write.
        Map resultMap = relationship.getData(selects);

        // The row's type is read from the row object, as in the parent.
        String relType = new SurrogateObject(paramMap.getObjectId()).getData("type");
        String existingAttValue = (String) resultMap.get(updateAttributeSelect);
        
        // Line item and product component rows are left untouched. An empty or unchanged value
        // also skips the write.
        if (!relType.equals(RFQConstants.TYPE_LINE_ITEM) && !relType.equals(RFQConstants.TYPE_PRODUCT_COMPONENT))
        {
            if (editValue != null && editValue.length() > 0 && !editValue.equals(existingAttValue))
            {
                relationship.setAttributeValue(updateAttribute, editValue);
            }
        }
        HashMap hm = new HashMap();
        hm.put("Action", "continue");
        
        return hm;
    }

}
