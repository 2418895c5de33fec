package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Task called to verify that the Quotation Cost Item Tables, are editable
 */
public class CheckQuotationCostItemEditAccessTask extends AbstractCheckTableEditAccess {
    /**
     * Constructor.
     * @param programMap
     *   Map containing applet-specific data.
     */
    public CheckQuotationCostItemEditAccessTask(ProgramMap programMap) {
        super(programMap);
    }

    /**
     * Obtain list of types with 'Editable' state.
     * @return list of editable types
     */
    public List<String> getEditableTypes() {
        // Builds a new list on each call, so a caller may change it without side effects. Tables
        // of any type not listed here are not counted as editable.
        List<String> allowableTypesList = new ArrayList<String>();
        allowableTypesList.add(RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST);
        allowableTypesList.add(RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);
        allowableTypesList.add(RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);
        allowableTypesList.add(RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);
        allowableTypesList.add(RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST);
        return allowableTypesList;
    }
}
