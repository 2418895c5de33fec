/*
 * Stamps the current date as the actual date on the TnA material details of a BMC assortment line.
 * doAction first returns SUCCESS when the configured next commit type equals the excluded one.
 * Otherwise, for an object of BMC assortment line type, it collects material detail ids through
 * RetrieverTnAMaterialDetailInfo and runs the injected data service with today's formatted date.
 * Objects of other types get a plain Response and no update.
 */
package com.calnera.apps.app.tna.xmodule.bmm;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAActualDateDataService;

import java.util.List;
import java.util.Map;

public class TriggerBMCDemandLineFeedActualDateAction extends AbstractSuperUserBusinessProcessAction {
    private UpdatePTnAActualDateDataService dataService;
    private String excludeNextCommitType;
    
    private String nextCommitType;
    
    public String getNextCommitType() {
        return nextCommitType;
    }
    
    public void setNextCommitType(String nextCommitType) {
        this.nextCommitType = nextCommitType;
    }
    
    public UpdatePTnAActualDateDataService getDataService() {
        return dataService;
    }
    
    public void setDataService(UpdatePTnAActualDateDataService dataService) {
        this.dataService = dataService;
    }
    
    public String getExcludeNextCommitType() {
        return excludeNextCommitType;
    }
    
    public void setExcludeNextCommitType(String excludeNextCommitType) {
        this.excludeNextCommitType = excludeNextCommitType;
    }
    
    public Response doAction() {
        Map infoMap = object.getData(SelectableList.SELECT_OBJECT);
        
        // The two configured types are compared before the object's type is checked, so an
        // excluded commit type skips the update for every object type.
        if (getNextCommitType().equals(getExcludeNextCommitType())) {
           return Response.SUCCESS;
        }
        String objectId = (String)infoMap.get("id");
        String type = (String)infoMap.get("type");
        if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(type)) {
            RetrieverTnAMaterialDetailInfo finder = new RetrieverTnAMaterialDetailInfo(objectId);
            List list = (List)finder.execute();
            MatrixDateFormat mdf = new MatrixDateFormat();
            // The date is the moment of the action formatted by MatrixDateFormat, not a value read
            // from the object.
            String actualDate = mdf.formatCurrentDate();
            dataService.setActualDate(actualDate);
            dataService.setTnaDetails(list);
            new UpdateExecutor().execute(dataService);
        }
        return new Response();
    }
}
