/*
 * Returns the size class attribute shown as the size category. For a supplier unit cost it is read
 * from the product linked over the product relationship; for any other object it is read from the
 * object itself. The object id comes from the program map, falling back to the request map. With
 * neither, an empty string is returned.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Map;

/**
 * Retrieve the Size Category (from Product Set) of the selected Supplier Unit Cost (or similar) object
 *
 */
public class GetSizeCategoryDisplayTask implements Task<String> {
    private static final String VALUE_KEY = "fieldValueActual";
    private static final String DISPLAY_KEY = "fieldValueDisplay";
    private static final String MC_KEY = "mcId";
    private ProgramMap programMap = null;

    public GetSizeCategoryDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public String execute() {
        String result = "";

        // Get the Request Map
        Map requestMap = (Map) programMap.get("requestMap");

        // Get object ID
        String objectId = (String) programMap.get("objectId");
        if (objectId == null || objectId.length() == 0) {
            if (requestMap != null) {
                objectId = (String) requestMap.get("objectId");
            }

            // Ensure we have a valid ID
            if (objectId == null || objectId.length() == 0) {
                return result;
            }
        }

        SurrogateObject obj = new SurrogateObject(objectId);

        if (obj.isKindOf(SUCConstants.TYPE_SUPPLIER_UNIT_COST)) {
            // The expression walks from the cost to its product over the
            // product–supplier-unit-cost relationship and reads the size class there.
            String sizeClassExp = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(SUCConstants.ATTR_SIZE_CLASS);
            result = obj.getData(sizeClassExp);
        } else {
            // Any other type is read directly, and the value is returned as read.
            String sizeClassExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_SIZE_CLASS);
            result = obj.getData(sizeClassExp);
        }

        return result;
    }
}
