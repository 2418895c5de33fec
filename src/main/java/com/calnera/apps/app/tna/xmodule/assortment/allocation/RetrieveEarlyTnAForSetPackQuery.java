/*
 * Set-pack variant of the early TnA query that judges each product detail by its sub product
 * details instead of its own materials. A product detail is kept when its template type is the one
 * without material activities. It is also kept when every sub product has at least one material
 * and each material's component is among the allocated components of that sub product's product.
 */
package com.calnera.apps.app.tna.xmodule.assortment.allocation;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveEarlyTnAForSetPackQuery extends RetrieveEarlyTnAQuery {

	/**
	 * Filter out non-matched Product Detail from list.
	 * @param productDetailList
	 * @param asstAllocRelatedProductComponentMap
	 */
	@Override
	protected void filterOutNonMatchProdutDetailList(List<Map<String, String>> productDetailList, Map<String, Set<String>> asstAllocRelatedProductComponentMap) {

		// Walks backwards so that removing index i leaves the indexes still to visit unchanged.
		for (int i = productDetailList.size() - 1; i >= 0; i--) {
			Map<String, String> row = productDetailList.get(i);
			String productDetailId = row.get("id");
			if ( row.containsKey(SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR) ) {
				
				String templateTypeName = row.get(SELECT_PRODUCT_DETAIL_PRODUCT_TEMPALE_TYPE_EXPR);
				if ( TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE_WITHOUT_MATERIAL_ACTIVITIES.equals(templateTypeName) ) {
					continue;
				}
			
			}
			
			// Sub product details are fetched with the same selectables as the product detail
			// rows, which must include the product id expression read below.
			List subProductDetailList = new TnAProductDetail(productDetailId).getSubProductDetail( Arrays.asList(this.getSelectProductDetailItem()) );
			
			// the Product Detail is removed when any sub product has no material or a material whose component is not allocated
			boolean hasNoMatchedComponent = false;
			for (int i1 = 0; i1 < subProductDetailList.size(); i1++) {
				Map subProdctDetail = (Map) subProductDetailList.get(i1);
				Set componentIdSet = (Set) asstAllocRelatedProductComponentMap.get( (String) subProdctDetail.get(SELECT_PRODUCT_DETAIL_PRODUCT_ID_EXPR) );

				String subProductDetailId = (String) subProdctDetail.get("id");
				List tnaProdcutMateriallist =new TnASubProductDetail(subProductDetailId).getTnAProductMaterial(this.getSelectMaterialDetailItem(), null);
				
				// if there is no Material, treat it as Not Matched
				if ( tnaProdcutMateriallist.size() == 0 ) {
					hasNoMatchedComponent = true;
					break;
				}
				else {
					boolean allMatched = true;
					for (int i2 = 0; i2 < tnaProdcutMateriallist.size(); i2++) {
						Map object = (Map) tnaProdcutMateriallist.get(i2);
						String componentId = (String) object.get(SELECT_MTRL_DETAIL_COMPONENT_ID_EXPR);
						// A sub product whose product has no allocated components fails here on
						// its first material. Example: with allocated {P1:{C1}}, a sub product of
						// P1 with materials C1 and C2 fails on C2, so the whole product detail is
						// removed.
						if ( componentIdSet == null || !componentIdSet.contains(componentId) ) {
							allMatched = false;
							break;
						}
					}
					
					if ( !allMatched ) {

						hasNoMatchedComponent = true;
						break;
					}
					
				}
				
			}
			
			if ( hasNoMatchedComponent ) {
				productDetailList.remove(i);
			}
		}

	}


}
