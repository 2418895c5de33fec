/*
 * Computes, for each object in the program map's object list, a total quantity string equal to the
 * object's quantity attribute times a pack count. The pack count is reached from the object
 * through the material inspection and sub-product relationships. Ids are gathered from the object
 * list and both values are fetched in one retriever call. One string per returned record is added
 * to the vector.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetFabricInspectionTotalQuantityValueTask implements Task<Vector<String>>
{
    public ProgramMap programMap = null;

    public GetFabricInspectionTotalQuantityValueTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        List objectList = programMap.getObjectList();
        Vector<String> vecTotalQuantity = new Vector<String>();
        String quantityExpression = new ExpressionBuilder().attribute(LUCConstants.ATTR_QUANTITY);
        // The pack count expression walks to the material inspection relationship, then to the
        // sub-product relationship, before reading the attribute; both expression strings are also
        // the keys used to read each result map.
        String packCountExpression = new ExpressionBuilder().to(LUCConstants.REL_LUC_MATERIAL_INSPECTION)
                .from().to(LUCConstants.REL_LUC_SUB_PRODUCT).from().attribute(LUCConstants.ATTR_PACK_COUNT);
        String[] objIds = Collections.valuesFromMaps(objectList, "id", new String[0]);
        List<Map> quantityValues = (List) new ObjectInfoRetriever(objIds)
                .getData(new String[] { quantityExpression, packCountExpression });
        for (Map quantityValue : quantityValues)
        {
            BigDecimal totalQuantity = BigDecimal.ZERO;
            String quantity = (String) quantityValue.get(quantityExpression);
            String packCount = (String) quantityValue.get(packCountExpression);
            // Both values must be present and non-empty, otherwise the row stays at zero; for
            // example quantity "12" with pack count "3" gives 36, while quantity "12" with an
            // empty pack count gives 0. A value that is not a decimal number makes the BigDecimal
            // constructor throw NumberFormatException.
            if(quantity != null && quantity.length() > 0 && packCount != null && packCount.length() > 0)
            {
                BigDecimal quantityVal = new BigDecimal(quantity);
                BigDecimal packCountVal = new BigDecimal(packCount);
                totalQuantity = quantityVal.multiply(packCountVal);   
            }
            // toPlainString writes the number without exponent notation, so a product such as 1E+3
            // is added as "1000".
            vecTotalQuantity.add(totalQuantity.toPlainString());
        }
        return vecTotalQuantity;
    }
}
