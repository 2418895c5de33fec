package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract task to retrieve display data for Total Quantity row of Quotation
 */
public abstract class AbstractGetQuotationTotalQuantityDisplayTask implements Task<Vector> {
    /**
     * Map contains program eMatrix generic program data
     */
    protected ProgramMap programMap = null;

    /**
     * Default Constructor
     * @param programMap the context program map
     */
    public AbstractGetQuotationTotalQuantityDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Retrieve field display data
     * @return A vector containing display data
     */
    @SuppressWarnings("rawtypes")
    public Vector execute() {
        // paramList must be present because parentOID is read from it before objectList is
        // checked.
        List objectList = (List) programMap.get("objectList");
        Map paramList = (Map) programMap.get("paramList");
        String parentOID = (String) paramList.get("parentOID");
        Vector<String> customDisplayVector = new Vector<String>();

        // A null or empty object list returns an empty vector without calling
        // renderDisplayElement.
        if (objectList != null && objectList.size() > 0) {
            int size = objectList.size();
            Map objectListMap = null;
            String ids[] = new String[size];
            String connectionIds[] = new String[size];
            String types[] = new String[size];

            for (int i = 0; i < size; i++) {
                objectListMap = (Map) objectList.get(i);
                ids[i] = (String) objectListMap.get("id");
                // "id[connection]" holds the id of the relationship for the row.
                connectionIds[i] = (String) objectListMap.get("id[connection]");
                types[i] = (String) objectListMap.get("type");
            }
            customDisplayVector = renderDisplayElement(ids, connectionIds, types);
        }
        return customDisplayVector;
    }

    /**
     * Construct the display data
     * @param ids an array containing the ids
     * @param connectionIds an array containing the connection ids
     * @param types an array containing the types
     * @return A vector containing display data
     */
    protected abstract Vector renderDisplayElement(String ids[], String connectionIds[], String types[]);

    /**
     * Calculate the total quantity based on a quantity and quantity factor
     * @param qty the quantity
     * @param factor the quantity factor
     * @return a string containing the total quantity
     */
    protected String calculateTotalQuantity(String qty, String factor) {
        BigDecimal currentTotalQuantity = BigDecimal.ZERO;

        // A missing quantity defaults to 1 and a missing factor defaults to 0, so a row with no
        // factor totals 0. For example, qty "3" and factor "2.5" give "7.5", and a blank qty with
        // factor "4" gives "4". Non-numeric input throws NumberFormatException.
        if ((qty == null) || (qty.length() == 0)) {
            qty = "1";
        }
        if ((factor == null) || (factor.length() == 0)) {
            factor = "0";
        }

        BigDecimal quantity = new BigDecimal(qty);
        BigDecimal quantityFactor = new BigDecimal(factor);
        currentTotalQuantity = quantity.multiply(quantityFactor);
        return currentTotalQuantity.toPlainString();
    }

    /**
     * Determine if the row is a header (Line Item or Product Component).
     * @param type type of PBOH
     * @return true if header row, false otherwise
     */
    protected boolean isHeaderRow(String type) {
        // A null type is never treated as a header row.
        return ((type != null) && (type.equals(RFQConstants.TYPE_LINE_ITEM) || type.equals(RFQConstants.TYPE_PRODUCT_COMPONENT)));
    }
}
