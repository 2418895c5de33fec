/*
 * Pack-set variant of the full package SUC creation task. It keeps the inherited flow, switching
 * the size field to PackSetSize and the type to type_FullPackageSUC. It creates the SUCs through
 * SUCPackSet.createPackSetSUC on the given SUC group id.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.tasks.CreateFullPackageSUCFromProductTask;

import java.util.HashMap;
import java.util.Map;

public class CreateFullPackageSUCFromPackSetTask extends
        CreateFullPackageSUCFromProductTask
{
    public CreateFullPackageSUCFromPackSetTask(ProgramMap programMap)
    {
        super(programMap);
        setFieldSize("PackSetSize");
        setSymbolicSUCType("type_FullPackageSUC");
    }

    /**
     * Takes the product from getProductId and the other fields from the requestMap entry of
     * paramHashMap. Unlike the CMT pack-set task, it always retains BOM costing terms and passes
     * no default material cost selection.
     */
    @Override
    protected HashMap<String, String> processOnCreateSUC(HashMap<String, Object> paramHashMap,
            String sucGroupId) throws Exception
    {
        ProgramMap programMap = getProgramMap();
        String productId = getProductId();

        Map requestMap = (Map) paramHashMap.get("requestMap");

        String supplier = (String) requestMap.get(FIELD_SUPPLIER);
        String facilityId = (String) requestMap.get("Facility");
        String agentId = (String) requestMap.get(FIELD_AGENT);
        String customerChoiceIds = (String) requestMap.get("CustomerChoices");
        String bomVariant = (String) requestMap.get("BOMVariant");
        String size = (String) requestMap.get(SUCConstants.FIELD_SIZE);

        // Null when no customer choices are submitted; otherwise an array of the comma-separated
        // ids.
        String[] aCustomerIds = null;
        if ((customerChoiceIds != null) && (customerChoiceIds.length() > 0))
        {
            aCustomerIds = customerChoiceIds.split(",");
        }
        HashMap<String, String> result = new SUCPackSet(sucGroupId)
                .createPackSetSUC(null, productId, supplier, facilityId, agentId,
                        null, null, size, true, null, bomVariant, aCustomerIds);

        return result;
    }
}
