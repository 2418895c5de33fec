/*
 * Applies a list of material detail metadata to a time and action. Each included entry either
 * updates an existing detail's attributes, swapping its template when the template id differs, or
 * creates a new detail and connects its template, material and components. Included details are
 * collected in materialDetails, and an included entry flagged as dependency material becomes
 * dependencyMaterial. An excluded entry that has an id has its events deleted and then the detail
 * itself. Callers read the results through the getters after execute.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to create/update the material details of a time and action project. The
 * meta-data is passed and the material detail info for each material is stored in an instance of
 * TnAMaterialDetailMetaData.
 */
public class UpdateTnAMaterialDetailsDataService extends BaseUpdateDataService {

    private List<TnAMaterialDetailMetaData> metaData;

    /**
     * Rebuilt on each execute that has metadata; stays null when metaData is null or empty, and
     * excluded entries are never added.
     */
    private List<TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>> materialDetails;
    
    /**
     * Set only for included entries flagged as dependency material; with several such entries the
     * last one wins, and execute never clears it.
     */
    private TnAMaterialDetail dependencyMaterial;
    
    /**
     * Set when an existing detail changes template; execute only ever sets it to true, and only
     * setHadUpdatedTemplate clears it.
     */
    private boolean hadUpdatedTemplate = false;

    public List<TnAMaterialDetailMetaData> getMetaData() {
        return metaData;
    }

    public void setMetaData(List<TnAMaterialDetailMetaData> metaData) {
        this.metaData = metaData;
    }

    public List<TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>> getMaterialDetails() {
        return materialDetails;
    }

    public TnAMaterialDetail getDependencyMaterial() {
        return dependencyMaterial;
    }

    /**
     * @return the updatedTemplate
     */
    public boolean hadUpdatedTemplate() {
        return hadUpdatedTemplate;
    }

    /**
     * @param updatedTemplate the updatedTemplate to set
     */
    public void setHadUpdatedTemplate(boolean updatedTemplate) {
        this.hadUpdatedTemplate = updatedTemplate;
    }

    public void execute() {
        if (metaData != null && metaData.size() > 0) {
            materialDetails = new ArrayList<TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>>();
            for (TnAMaterialDetailMetaData materialDetail : metaData) {
                boolean includeInTnA = materialDetail.isIncludeInTnA();
                String materialDetailId = materialDetail.getObjectId();
                // This blank detail is replaced for an existing id or instantiated through
                // createInstance for a new one.
                TnAMaterialDetail matDetail = new TnAMaterialDetail();
                if (includeInTnA) {
                    Map attributeMap = materialDetail
                                    .getAttributeMap();
                    if (materialDetailId != null && materialDetailId.length() > 0) {
                        matDetail = new TnAMaterialDetail(materialDetailId);
                        matDetail.setAttributeValues(attributeMap);
                        
                        // update template
                        String currTemplateId = (String)matDetail.getSelectedTnATemplate(
                                        SelectableList.SELECT_OBJECT, null).get("id");
                        String newTemplateId = materialDetail.getTemplateId();                        
                        // The ids are compared as strings; on a change the current template is
                        // disconnected before the new one is connected.
                        if (!currTemplateId.equals(newTemplateId)) {
                            matDetail.disconnectSelectedTnATemplate();
                            matDetail.connectSelectedTnATemplate(new SurrogateObject(newTemplateId));
                            hadUpdatedTemplate = true;
                        }
                    } else {
                        // createInstance must run before connectMaterialDetail, which connects the
                        // components through the detail's object id.
                        matDetail.createInstance(attributeMap);
                        connectMaterialDetail(matDetail, materialDetail);
                    }
                    if (materialDetail.isDependencyMaterial()) {
                        dependencyMaterial = matDetail;
                    }
                    materialDetails.add(new TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>(
                                    matDetail, materialDetail));
                } else if (materialDetailId != null && materialDetailId.length() > 0) {
                    // remove the events of the excluded material detail, then the detail itself
                    matDetail = new TnAMaterialDetail(materialDetailId);
                    List eventInfoList = matDetail.getTnAEventDetail(
                                    new String[] {"id"}, null);
                    String[] eventIds = Collections.valuesFromMaps(eventInfoList, "id",
                                    new String[] {});
                    // The events are deleted first, through ImpersonatedExecutor, and the detail
                    // only after them.
                    if (eventIds != null && eventIds.length > 0) {
                        // delete the material events
                        DeleteTnAEvents deleteEvents = new DeleteTnAEvents(eventIds);
                        ImpersonatedExecutor executor = new ImpersonatedExecutor();
                        executor.execute(deleteEvents);
                    }
                    matDetail.delete();
                }
            }
        }
    }

    /**
     * Connects a newly created detail to its template, its material and every component id through
     * "relationship_TnAComponent"; any failure while connecting a component is rethrown as
     * FrameworkException.
     */
    protected void connectMaterialDetail(TnAMaterialDetail materialDetail,
                    TnAMaterialDetailMetaData metaData) {
        materialDetail.connectSelectedTnATemplate(new SurrogateObject(metaData.getTemplateId()));
        materialDetail.connectTnAMaterial(new SurrogateObject(metaData.getMaterialId()));
        String[] componentIds = metaData.getComponentIds();
        for (String componentId : componentIds) {
            try {
                ConnectionHelper.connect(RunningState.getContext(), materialDetail
                                .getObjectId(), componentId, "relationship_TnAComponent",
                                true, false, false, true);
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
        }
    }
}
