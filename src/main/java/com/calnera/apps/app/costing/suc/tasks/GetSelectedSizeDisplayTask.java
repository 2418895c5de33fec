/*
 * Produces the display text for a supplier unit cost's Selected Size. For a product-set product
 * the text is the current sizes joined with ", "; otherwise it is the chart's marketing name
 * followed by those sizes. The object id comes from the program map or its request map, and a
 * subSUCId in either map takes precedence as the object actually read. A missing id, Selected Size
 * link or product gives an empty string.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the display value of the Selected Size of a Supplier Unit Cost.
 */
public class GetSelectedSizeDisplayTask implements Task<String> {
    /**
     * Key checked in the program map and then the request map, naming an object to read in place
     * of objectId.
     */
    private static final String SUB_SUC_ID = "subSUCId";
    private ProgramMap programMap = null;

    /**
     * Constructor.
     * @param programMap Collection of data required to execute this task
     */
    public GetSelectedSizeDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public String execute() {
        String result = "";
        String objectId = (String) programMap.get("objectId");
        if (objectId == null || objectId.length() == 0) {
            Map params = (Map) programMap.get("requestMap");
            if (params != null) {
                objectId = (String) params.get("objectId");
            }

            // Ensure we have a valid ID
            if (objectId == null || objectId.length() == 0) {
                return result;
            }
        }

        String idToUse = objectId;

        // Check if sub SUC is passed in as parameter
        String subSUCId = (String) programMap.get(SUB_SUC_ID);
        if (subSUCId == null || subSUCId.length() == 0) {
            Map params = (Map) programMap.get("requestMap");
            if (params != null) {
                subSUCId = (String) params.get(SUB_SUC_ID);
            }
        }

        if (subSUCId != null && subSUCId.length() > 0) {
            // A non-empty sub id replaces the object id. An objectId is still required first, so a
            // request carrying only subSUCId returns empty.
            idToUse = subSUCId;
        }

        SurrogateObject obj = null;

        // Build the expression
        String relIdExp = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().id().toString();
        // One query reads both the Selected Size object's id and the owning product's id.
        String prodId = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();

        List<String> fields = new ArrayList<String>();
        fields.add(relIdExp);
        fields.add(prodId);

        obj = new SurrogateObject(idToUse);
        String relId = null;
        SurrogateObject sizeObj = null;
        String productId = null;

        // Get the data
        Map dataMap = (Map) obj.getData(fields);
        relId = (String) dataMap.get(relIdExp);
        productId = (String) dataMap.get(prodId);

        // Check if we have a sizes rel
        if (relId == null || relId.length() == 0) {
            // With no Selected Size relationship there is nothing to display.
            return result;
        }

        sizeObj = new SurrogateObject(relId);

        // Ensure we have a valid object
        if (sizeObj == null || productId == null || productId.length() == 0) {
            return result;
        }

        SurrogateObject prodObj = new SurrogateObject(productId);
        if (prodObj == null) {
            return result;
        }

        // Get Measurement chart and size
        String sizesStr = null;
        // Product sets show only sizes: "S|M|L" becomes "S, M, L".
        if (prodObj.isKindOf(SUCConstants.TYPE_PRODUCT_SET) == true) {
            // Get sizes from Selected Size rel
            sizesStr = sizeObj.getAttributeValue(SUCConstants.ATTR_CURRENT_SIZES);

            if (sizesStr != null) {
                result = sizesStr.replace("|", ", ");
            } else {
                result = "";
            }
        } else {
            // Get Marketing Name
            String busExp = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART).to().attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);
            // The marketing name of the chart linked from the Selected Size; it is left out when
            // empty.
            String nameStr = sizeObj.getData(busExp);
            if (nameStr != null && nameStr.length() > 0) {
                result += nameStr;
            }

            String sizeStr = sizeObj.getAttributeValue(SUCConstants.ATTR_CURRENT_SIZES);

            if(sizeStr != null)
            {
            	// Pipes become ", " and the ends are trimmed; the sizes are then appended directly
            	// after the name.
            	sizeStr = sizeStr.replace("|", ", ").trim();
            }
            if (sizeStr != null && sizeStr.length() > 0) {
                result += sizeStr;
            }
        }

        return result;
    }
}
