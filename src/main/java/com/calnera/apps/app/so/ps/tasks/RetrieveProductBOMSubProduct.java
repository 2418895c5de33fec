/*
 * Builds a short pick list of a sample order's product and component sources from the BOM of the
 * product the sample order is connected to. getProductBOM reads the product id and the product
 * pack flag from the sample order. It asks StyleHelper.getBOMAll for that product's BOM, then
 * sorts each BOM row by the kind of its object into products, fabrics, labels, trims and
 * packagings. The result lists each collected product with its marketing name, then at most one
 * entry each for fabric, label, trim and packaging.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.so.SampleOrder;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;

public class RetrieveProductBOMSubProduct implements Task<MapList> {
	/**
	 * Read only for "objectId", which must hold the sample order's object id.
	 */
	private ProgramMap programMap = null;

	public RetrieveProductBOMSubProduct(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {
		return getProductBOM();
	}

	/**
	 * Worked example: in a product pack whose BOM has rows product P1, fabric F1, product P2,
	 * fabric F2, the result is [P1 with its marketing name, F1 as "Fabric"], because P2 is skipped
	 * and only the first fabric is used.
	 */
	private MapList getProductBOM() {
		MapList result = new MapList();

		String objectId = (String) programMap.get("objectId");
		SampleOrder sampleOrder = null;
		String productId = null;
		boolean isProductPack = false;
		try {
			sampleOrder = new SampleOrder(RunningState.getContext(), objectId);
			// The product is the object at the from-end of the product-to-sample-order
			// relationship.
			productId = sampleOrder.getInfo(RunningState.getContext(), "to["
					+ SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.id");
			// Boolean.parseBoolean gives false for null or any text other than "true" in any case,
			// so a missing attribute counts as not a pack.
			isProductPack = Boolean.parseBoolean(sampleOrder
					.getAttributeValue(RunningState.getContext(), SampleOrderConstants.ATTR_IS_PRODUCT_PACK));
		} catch (Exception e) {
			// Errors are logged and not rethrown, so productId and isProductPack keep their
			// defaults (null and false) and the BOM lookup below still runs.
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
		}
		// The product id goes both at the top level and inside a nested requestMap, with mode
		// "read"; JPO.packArgs turns this map into the String[] that getBOMAll takes.
		Map paramMap = new HashMap();
		Map requestMap = new HashMap();
		requestMap.put("objectId", productId);
		paramMap.put("objectId", productId);
		paramMap.put("mode", "read");
		paramMap.put("requestMap", requestMap);

		// Stays empty if the lookup throws, so the loop below then runs zero times and an empty
		// list is returned.
		MapList bomList = new MapList();
		try {
			String[] args = JPO.packArgs(paramMap);
			bomList = (MapList) StyleHelper.getBOMAll(RunningState.getContext(), args);
		} catch (Exception e) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
		}

		List<String> productIds = new ArrayList<String>();
		List<String> productNames = new ArrayList<String>();
		List<String> materials = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();

		List<String> trims = new ArrayList<String>();
		List<String> packagings = new ArrayList<String>();

		// Collect products (only the first one for a product pack) and fabric, label, trim, packaging components
		for (int i = 0; i < bomList.size(); i++) {
			Map bomMap = (Map) bomList.get(i);
			String subProductId = (String) bomMap.get("id");
			// Each row's "id" is checked for its kind; product rows use that id, while component
			// rows take the separate "comp_id" value.
			SurrogateObject so = new SurrogateObject(subProductId);
			if (so.isKindOf(StyleConstants.TYPE_PRODUCTS)) {
				// For a product pack, once one product is kept every later product row is skipped.
				if (isProductPack && productIds.size() > 0) {
					continue;
				}
				productIds.add(subProductId);
				// productNames grows in step with productIds, so index i pairs a product id with
				// its marketing name in the loop below.
				productNames.add(so.getAttributeValue(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME));
			} else if (so.isKindOf(ProductEnhanceConstants.TYPE_FABRIC)) {
				materials.add((String) bomMap.get("comp_id"));
			} else if (so.isKindOf(SampleOrderConstants.TYPE_LABEL)) {
				labels.add((String) bomMap.get("comp_id"));
			} else if (so.isKindOf(StyleConstants.TYPE_TRIM)) {
				trims.add((String) bomMap.get("comp_id"));
			} else if (so.isKindOf(SampleOrderConstants.TYPE_PACKAGING)) {
				packagings.add((String) bomMap.get("comp_id"));
			}
		}

		for (int i = 0; i < productIds.size(); i++) {
			Map temp = new HashMap();
			temp.put("id", productIds.get(i));
			temp.put("DisplayValue", productNames.get(i));
			result.add(temp);
		}
		// Only the first component of each kind is used, and the entries always follow the order
		// products, Fabric, Label, Trim, Packaging.
		if (materials.size() > 0) {
			Map temp = new HashMap();
			temp.put("id", materials.get(0));
			temp.put("DisplayValue", "Fabric");
			result.add(temp);
		}
		if (labels.size() > 0) {
			Map temp = new HashMap();
			temp.put("id", labels.get(0));
			temp.put("DisplayValue", "Label");
			result.add(temp);
		}
		if (trims.size() > 0) {
			Map temp = new HashMap();
			temp.put("id", trims.get(0));
			temp.put("DisplayValue", "Trim");
			result.add(temp);
		}
		if (packagings.size() > 0) {
			Map temp = new HashMap();
			temp.put("id", packagings.get(0));
			temp.put("DisplayValue", "Packaging");
			result.add(temp);
		}
		return result;
	}
}
