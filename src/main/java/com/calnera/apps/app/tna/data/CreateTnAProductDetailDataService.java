/*
 * Creates a single product detail from metadata and connects it to its template and product. When
 * the source object's assortment order chain reports a released allocation, it also connects the
 * detail to the variant assortment reached through that chain. Callers set the metadata, call
 * execute, then read getProductDetail. A null metadata leaves the result unset. Subclasses extend
 * connectProductDetail to add further links after these.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

public class CreateTnAProductDetailDataService extends BaseUpdateDataService {

	private TnABasicProductDetailMetaData metaData;

	private TnADetailWrapper<TnAProductDetail, TnABasicProductDetailMetaData> productDetail;

	/**
	 * @return the metaData
	 */
	public TnABasicProductDetailMetaData getMetaData() {
		return metaData;
	}

	/**
	 * @param metaData
	 *            the metaData to set
	 */
	public void setMetaData(TnABasicProductDetailMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return the productDetail
	 */
	public TnADetailWrapper<TnAProductDetail, TnABasicProductDetailMetaData> getProductDetail() {
		return productDetail;
	}

	@Override
	public void execute() {
		if (metaData != null) {
			TnAProductDetail prod = new TnAProductDetail();
			prod.createInstance(metaData.getAttributeMap());

			connectProductDetail(prod, metaData);

			productDetail = new TnADetailWrapper<TnAProductDetail, TnABasicProductDetailMetaData>(prod, metaData);
		}
	}

	protected void connectProductDetail(TnAProductDetail tnaProduct, TnABasicProductDetailMetaData data) {
		// These two connections sit outside the try block, so their exceptions propagate
		// unwrapped.
		tnaProduct.connectSelectedTnATemplate(new SurrogateObject(data.getTemplateId()));

		tnaProduct.connectTnAProduct(new SurrogateObject(data.getProductId()));
		
		try {
			// The path goes from the object through the assortment order relationship, then the
			// released allocation relationship, then the variant assortment relationship. Its
			// value is compared with "True" below.
			String strReviseStatusRelPat = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
					.to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConstants.REL_VARIANT_ASSORTMENT)
					.toString();

			DomainObject dObj = new DomainObject(data.getObjectId());
			String sReleasedAssortmentAllocation = dObj.getInfo(RunningState.getContext(), strReviseStatusRelPat);

			if("True".equalsIgnoreCase(sReleasedAssortmentAllocation)){
				// The same path extended with to().id() selects the id of the variant assortment
				// object at the end of the chain, which becomes the connection target.
				strReviseStatusRelPat = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to()
						.to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConstants.REL_VARIANT_ASSORTMENT).to()
						.id().toString();
				String sAssortmentObjId = dObj.getInfo(RunningState.getContext(), strReviseStatusRelPat);

				ConnectionHelper.connect(RunningState.getContext(), tnaProduct.getObjectId(), sAssortmentObjId,
						"relationship_VariantTnA", true, false, true, false);
			}
			
		} catch (FrameworkException e) {
			// Both the domain FrameworkException and any other exception are printed and rethrown
			// wrapped in the core FrameworkException, so callers see a single exception type.
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}catch (Exception e) {
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}

}
