/*
 * Creates one sub-product detail per metadata entry, connects each to its product and, when given,
 * to its assortment sub-products, then wraps each with its metadata. The caller sets the list,
 * calls execute, then reads getSubProductDetails. When the list is null or empty, execute does
 * nothing and the result keeps its previous value, which starts as null.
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

public class CreateTnASubProductDetailDataService extends BaseUpdateDataService {

	private List<TnASubProductDetailMetaData> metaData;

	private List<TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>> subProductDetails;

	/**
	 * @return the metaData
	 */
	public List<TnASubProductDetailMetaData> getMetaData() {
		return metaData;
	}

	/**
	 * @param metaData
	 *            the metaData to set
	 */
	public void setMetaData(List<TnASubProductDetailMetaData> metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return the subProductDetails
	 */
	public List<TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>> getSubProductDetails() {
		return subProductDetails;
	}

	@Override
	public void execute() {
		// The result list is only allocated when there is at least one entry, so callers must
		// handle a null result.
		if (metaData != null && metaData.size() > 0) {
			subProductDetails = new ArrayList<TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>>();

			for (TnASubProductDetailMetaData data : metaData) {
				TnASubProductDetail prod = new TnASubProductDetail();
				prod.createInstance(data.getAttributeMap());

				prod.connectTnAProduct(new SurrogateObject(data.getProductId()));
				
				// A null or empty id array skips this connection. An array with several ids
				// connects the detail to each of them.
				String[] subProductId = data.getAssortmnetSubProductId();
				if(subProductId!=null && subProductId.length>0){
					prod.connectTo(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT, subProductId);
				}
				
				// The output order matches the metadata order.
				subProductDetails.add(new TnADetailWrapper<TnASubProductDetail, TnASubProductDetailMetaData>(prod, data));
			}
		}
	}
}
