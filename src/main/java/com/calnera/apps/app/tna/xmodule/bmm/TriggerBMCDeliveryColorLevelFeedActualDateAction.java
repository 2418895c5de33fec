/*
 * Feeds an actual date from a BMC delivery color level to the TnA material details behind its
 * demand lines. doAction reads the actual material date from each shipment tracking record and
 * takes the first one after a date sort. It gathers TnA material detail ids through
 * RetrieverTnAMaterialDetailInfo from each demand line of BMC assortment line type. Both are
 * handed to the injected data service, which runs through an UpdateExecutor, so that service must
 * be set before doAction runs.
 */
package com.calnera.apps.app.tna.xmodule.bmm;

import com.calnera.apps.app.bmm.BMCDeliveryColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAActualDateDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used for BMC DCL to sync actual date.
 */
public class TriggerBMCDeliveryColorLevelFeedActualDateAction extends AbstractSuperUserBusinessProcessAction {
    private UpdatePTnAActualDateDataService dataService;
    
    public UpdatePTnAActualDateDataService getDataService() {
        return dataService;
    }
    
    public void setDataService(UpdatePTnAActualDateDataService dataService) {
        this.dataService = dataService;
    }
    
    /**
     * Used both as the selectable requested from shipment tracking and as the key read back from
     * each returned row.
     */
    private static final String SELECT_ACTUAL_MATERIAL_AC_DATE_EXP = 
        new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE);
    
    public Response doAction() {
        
        List selectables = new ArrayList();
        selectables.add(SELECT_ACTUAL_MATERIAL_AC_DATE_EXP);
        
        BMCDeliveryColorLevel bmcDCL =  (BMCDeliveryColorLevel)(Object)object;
        
        List bmcShpmtracking = bmcDCL.getBMCShipmentTracking(selectables, null);
        
        // Each row is copied into a map keyed by the bare attribute name, which is the column name
        // that the translation and sort steps below work on.
        List actualDateList = new ArrayList();
        for (Object anObject : bmcShpmtracking) {
            Map info = (Map)anObject;
            String actualDate = (String)info.get(SELECT_ACTUAL_MATERIAL_AC_DATE_EXP);
            Map actualDateInfo = new HashMap();
            actualDateInfo.put(BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE, actualDate);
            actualDateList.add(actualDateInfo);
        }
        int size = actualDateList.size();
        List sortedList = null;
        // With two or more dates, the strings are translated to Date values so the sort compares
        // dates rather than text; they are sorted on that column with the flag false and converted
        // back to string maps. A single date needs no sort, and with none sortedList stays null.
        if (size > 1) {
            TranslationFieldInfo tfi = new TranslationFieldInfo();
            tfi.addColumns(Date.class, new String[] { BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE });
            List transactionMapList = Collections.toTranslatedMapList(actualDateList, tfi);
            Collections.sort(transactionMapList, false,
                    new String[] { BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE });
            sortedList = Collections.toStringMapList(transactionMapList);
        } else if (size == 1) {
            sortedList = actualDateList;
        }
         
        String actualDate = null;
        // This size check keeps a null sortedList from being read; with no tracking records,
        // actualDate stays null and is still passed to the data service.
        if (size > 0) {
             Map dateMap = (Map)sortedList.get(0);
             actualDate = (String)dateMap.get(BMMConsts.ATTR_ACTUAL_MATERIAL_AC_DATE);
        }
        
        ExpressionBuilder builder = new ExpressionBuilder().type();
        FilterCondition fc = new FilterCondition(builder, ConditionOperator.EQUAL, 
                                     BMMConsts.TYPE_BMC_ASSORTMENT_LINE);
                                    
        List list = bmcDCL.getBMCDeliveryDemandLine(
                         SelectableList.SELECT_OBJECT, null, fc.toString());
        
        List tnaDetailList = new ArrayList();
        
        // Each finder removes duplicates only within one line's results, so a material detail
        // reached from two demand lines appears twice in tnaDetailList.
        for (Object anObject : list) {
            Map bmcInfo = (Map)anObject;
            String bmId = (String)bmcInfo.get("id");
            // Get related TnADetail
            RetrieverTnAMaterialDetailInfo finder = new RetrieverTnAMaterialDetailInfo(bmId);
            tnaDetailList.addAll((List)finder.execute());
        }
        
        dataService.setActualDate(actualDate);
        dataService.setTnaDetails(tnaDetailList);
        new UpdateExecutor().execute(dataService);
        return new Response();
    }
}
