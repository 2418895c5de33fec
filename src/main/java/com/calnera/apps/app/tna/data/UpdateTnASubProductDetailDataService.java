/*
 * Builds the list of sub-product details to save from the supplied metadata. Entries counted as
 * included in TnA either reuse an existing object by id or create a new one and connect it to its
 * product and assortment sub-products. Excluded entries that already have an id get that object
 * deleted. Callers set the metadata, call execute, then read getSubProductDetails; with null or
 * empty metadata, execute leaves the result as it was, which is null if it never ran.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.ArrayList;
import java.util.List;

/** @see BaseUpdateDataService */
public class UpdateTnASubProductDetailDataService extends BaseUpdateDataService {
    private List<TnASubProductDetailMetaData>                                            metaData;
    private List<TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>> subProductDetails;

    public List<TnASubProductDetailMetaData> getMetaData() {
        return metaData;
    }

    public void setMetaData(List<TnASubProductDetailMetaData> metaData) {
        this.metaData = metaData;
    }

    public List<TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>> getSubProductDetails() {
        return subProductDetails;
    }

    @Override
    public void execute() {
        // The result list is replaced only past this guard, so a run on empty metadata keeps any
        // earlier result rather than clearing it.
        if (metaData != null && metaData.size() > 0) {
            subProductDetails = new ArrayList<TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>>();
            for (TnASubProductDetailMetaData detail : metaData) {
                String oid = detail.getObjectId();
                // A count above zero means included; zero or a negative count takes the else-if
                // branch, which deletes the object only if it has an id.
                if (detail.getNumOfIncludeInTnA() > 0) {
                    TnASubProductDetail subProductDetail = null;
                    // A non-empty id wraps the stored object without changing its attributes or
                    // connections.
                    if (oid != null && oid.length() > 0)
                        subProductDetail = new TnASubProductDetail(oid);
                    else {
                        subProductDetail = new TnASubProductDetail();
                        // The new object is created from the metadata's attribute map, and its
                        // connections are made only after that.
                        subProductDetail.createInstance(detail.getAttributeMap());
                        subProductDetail.connectTnAProduct(new SurrogateObject(detail.getProductId()));
                        String[] assortmentSubProductIds = detail.getAssortmnetSubProductId();
                        // A null or empty id array skips the assortment connection entirely.
                        if (assortmentSubProductIds != null && assortmentSubProductIds.length > 0)
                            subProductDetail.connectTo(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, assortmentSubProductIds);
                    }
                    // Each detail is paired with its own metadata entry, so callers can match
                    // saved objects back to their input rows.
                    subProductDetails.add(new TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>(subProductDetail, detail));
                } else if (oid != null && oid.length() > 0)
                    SurrogateObject.deleteObjects(new String[]{oid});
            }
        }
    }
}
