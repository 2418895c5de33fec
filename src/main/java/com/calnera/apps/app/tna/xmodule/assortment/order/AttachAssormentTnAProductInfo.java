/*
 * Creates a production T&A product-info object for an assortment order and stamps its refresh
 * timestamp with the current time. It then connects the object to the order and picks a default
 * T&A template for the order's product. Pack and non-pack orders use different template-range
 * query classes, and a template is connected only when the query returns exactly one row.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.data.AbstractGetProductTemplateFieldRangesQuery;
import com.calnera.apps.app.tna.early.data.GetProductTemplateFieldRangesForPackQuery;
import com.calnera.apps.app.tna.early.data.GetProductTemplateFieldRangesQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachAssormentTnAProductInfo {

	/**
	 * Walks from the order across the assortment-order and assortment-allocation relationships to
	 * the product id.
	 */
	private static final String SELECT_ASSORTMENT_ORDER_PRODUCT_ID_EXPR = new ExpressionBuilder().from(
		AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
	
	private String aoId = null;
	public AttachAssormentTnAProductInfo(String aoId) {
		this.aoId = aoId;
	}

	/**
	 * Each call creates and connects a new product-info object, so calling it twice gives the
	 * order two.
	 */
	public void execute() {
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
		Map<String, String> atts = new HashMap<String, String>();
		atts.put(TnAConsts.ATTR_REFRESH_TIMESTAMP,matrixDateFormat.formatCurrentTime());

		CurrentAssortmentOrder assortmentOrder = new CurrentAssortmentOrder(aoId);
		AssortmentTnAProductInfo assortmentTnAProdInfo = new AssortmentTnAProductInfo();
		assortmentTnAProdInfo.createInstance(atts);
		assortmentTnAProdInfo.connectAssortmentTnAProductInfo(assortmentOrder);
		this.defalutProductTempalte(assortmentOrder, assortmentTnAProdInfo);
	}

	private void defalutProductTempalte(CurrentAssortmentOrder assortmentOrder,
		AssortmentTnAProductInfo assortmentTnAProdInfo) {
		// The product id becomes the template query's object id; the order type decides which
		// query class runs.
		String productId = assortmentOrder.getData(SELECT_ASSORTMENT_ORDER_PRODUCT_ID_EXPR);

		AbstractGetProductTemplateFieldRangesQuery query = null;

		if (assortmentOrder.isPackAssortment()){
			query = new GetProductTemplateFieldRangesForPackQuery();
		}else{
			query = new GetProductTemplateFieldRangesQuery();
		}

		query.setObjectId(productId);
		query.setTnaType(TnAConsts.TYPE_PRODUCTION_TNA);
		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = (List<Map<String, String>>) query.execute();
		// A null result or a count other than one leaves the product info without a selected
		// template.
		if (list != null && list.size() == 1) {
			String selTemplateId = list.get(0).get("id");
			assortmentTnAProdInfo.connectSelectedTnATemplate(new SurrogateObject(selTemplateId));
		}
	}

}
