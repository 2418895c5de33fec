/*
 * Updates one existing product detail from its metadata: writes the attribute map, replaces the
 * selected template when its id differs from the metadata's, and wraps the detail together with
 * the metadata for callers to read through getProductDetail. Nothing happens when no metadata is
 * set.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;
import com.calnera.apps.app.tna.util.TnADetailWrapper;

/**
 * This class is used to update the product details of a time and action project. The
 * meta-data is passed and the product detail info is stored in an instance of
 * TnABasicProductDetailMetaData.
 */
public class UpdateTnAProductDetailDataService extends BaseUpdateDataService {
    private TnABasicProductDetailMetaData metaData;

    private TnADetailWrapper<TnAProductDetail, TnABasicProductDetailMetaData> productDetail;

    /**
     * Set by connectProductDetail when the template changes; only setHadUpdatedTemplate clears it.
     */
    private boolean hadUpdatedTemplate = false;

    public TnABasicProductDetailMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(TnABasicProductDetailMetaData metaData) {
        this.metaData = metaData;
    }

    public TnADetailWrapper<TnAProductDetail, TnABasicProductDetailMetaData> getProductDetail() {
        return productDetail;
    }

    public void execute() {
        if (metaData != null) {
            // The detail is opened by the metadata's object id; this service has no path that
            // creates a new detail.
            TnAProductDetail tnaProductDetail = new TnAProductDetail(metaData.getObjectId());

            tnaProductDetail.setAttributeValues(metaData.getAttributeMap());
            connectProductDetail(tnaProductDetail, metaData);
            productDetail = new TnADetailWrapper<TnAProductDetail, TnABasicProductDetailMetaData>(
                            tnaProductDetail, metaData);
        }
    }

    protected void connectProductDetail(TnAProductDetail productDetail,
                    TnABasicProductDetailMetaData metaData) {
        // Reads the id of the currently selected template to compare with the metadata's; on a
        // change the old template is disconnected before the new one is connected.
        String currTemplateId = (String)productDetail.getSelectedTnATemplate(
                        SelectableList.SELECT_OBJECT, null).get("id");
        String newTemplateId = metaData.getTemplateId();

        if (!currTemplateId.equals(newTemplateId)) {
            productDetail.disconnectSelectedTnATemplate();
            productDetail.connectSelectedTnATemplate(new SurrogateObject(newTemplateId));
            hadUpdatedTemplate = true;
        }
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

}
