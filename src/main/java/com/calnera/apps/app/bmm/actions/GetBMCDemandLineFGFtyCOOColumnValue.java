/*
 * Formats the finished-goods cell as "supplier / country". The country code is turned into its
 * localized range text for the current context's language.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;

public class GetBMCDemandLineFGFtyCOOColumnValue extends GetBMCDemandLineFGColumnValue {

    @Override
    protected String getDisplayValue(String supplier, String coo) {
        
        String cooText = coo;
        
        try 
        {
           String language = ArgsExtractHelper.getLanguageStr(RunningState.getContext());
           cooText = UtilHelper.getI18nRangeValueStringResource(BMMConsts.ATTR_COUNTRY_OF_ORIGIN, coo, language);
        }
        catch (Exception ex) 
        {
           LogUtil.error(BMMConstants.PACKAGE_NAME, ex.toString(), ex);
           // If the lookup fails, the error is logged and the country is left blank, so the cell
           // reads "supplier / " and the column does not fail.
           cooText = "";
        }
        
        
        return String.format("%s / %s", supplier, cooText);
    }

}
