package com.calnera.apps.app.tna.prod.data;

import java.util.List;

/*
 * Production TnA attributes navigation command data service map existing
 * assortment order and add TnA attributes. calls
 * {@link ApplyTnAAttrToExisitingAODataService}.
 * 
 */
public class ApplyTnAAttrToExisitingSetAODataService extends ApplyTnAAttrToExisitingAODataService {

    /**
     * Each id is updated on its own first. The PTnA state update then runs once over the whole
     * list.
     */
    protected void runPTnACreateUpdateAction(List<String> ids) {
        for (String id : ids) {
            new UpdatePTnAForSingleSetAODataSerivce(id).execute();
        }
        updatePTnAState(ids);
    }

}
