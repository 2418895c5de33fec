package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Vector;

/**
 * GetQuotationIsPrimaryDisplayTask displays the Is Primary attribute of the quotation product as Yes or No.
 *
 */

public class GetQuotationIsPrimaryDisplayTask extends GetQuotationProductAttributeDisplayTask {

    /**
     * Constructor.
     * @param programMap
     */
    public GetQuotationIsPrimaryDisplayTask(ProgramMap programMap) {
        super(
              programMap,
              QuotationProductAttributeConstants.SEL_IS_PRIMARY, true);
    }

    /**
     * Converts the non-empty attribute values to Yes or No.
     */
    public Vector<String> execute() {
        // The list from the parent has one entry per row.
        Vector<String> list = super.execute();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String value = list.get(i);
            // Null and empty values stay as they are. "true" in any case becomes Yes, and any
            // other text becomes No.
            if (value != null && value.length() > 0) {
                value = (Boolean.parseBoolean(value))?"Yes":"No";
                list.set(i,value);
            }
        }
        return list;
    }
}
