/*
 * Fills the finished-goods column with the supplier name alone; the country of origin is ignored.
 */
package com.calnera.apps.app.bmm.actions;

public class GetBMCDemandLineFGSupplierColumnValue extends
        GetBMCDemandLineFGColumnValue {

    @Override
    protected String getDisplayValue(String supplier, String coo) {

        return supplier;
    }

}
