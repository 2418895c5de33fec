/*
 * Collects the reference documents of the product behind a line item so they can be listed,
 * leaving out documents that are also referenced from the current object. execute finds the
 * product either through the current object or through the relationship named by the "relId" entry
 * in the program map. When the product is a pack or a set, it adds the sub-products, then passes
 * every product id to getRefDocFromProds. That method runs one document search per product and
 * merges the results without duplicate ids.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetProductDocumentsVectorTask implements Task<MapList> {

	public ProgramMap programMap = null;

	private final static String SELECT_RELATIONSHIP_ID = "relId";

	public GetProductDocumentsVectorTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {

		String objectId = "";
		String prodId = "";
		String line_prod_id_ex = "";
		List<String> prodIdList = new ArrayList<String>();
		List<String> refDocIdList = new ArrayList<String>();
		String selected_prod_id_ex = "";

		objectId = this.programMap.getObjectId();
		SurrogateObject currObj = new SurrogateObject(objectId);

		// relId is optional; when it is null or empty, the product is read from the current
		// object.
		String relId = (String) this.programMap
				.get(SELECT_RELATIONSHIP_ID);

		SurrogateRelationship rel = null;

		if (relId != null && relId.length() > 0) {
			rel = new SurrogateRelationship(relId);
		}

		String attrEnd = "";
		String attrStart = "";

		line_prod_id_ex = new ExpressionBuilder().to(
				RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).from().from(
				RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString();

		String line_prod_type_ex = new ExpressionBuilder().to(
				RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).from().from(
				RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();

		selected_prod_id_ex = new ExpressionBuilder().to().from(
				RFQConstants.REL_SELECTED_MATERIAL).to().id().toString();

		String selected_prod_type_ex = new ExpressionBuilder().to().from(
				RFQConstants.REL_SELECTED_MATERIAL).to().type().toString();

		String prodType = "";
		if (rel != null) {
			String relType = rel.getTypeName();
			// The relationship's type name is compared with the line item type. On a match, the
			// product is read through the current object; otherwise it is read through the
			// relationship's selected material.
			if (RFQConstants.TYPE_LINE_ITEM.equals(relType)) {
				prodId = currObj.getData(line_prod_id_ex);
				prodType = currObj.getData(line_prod_type_ex);
			} else {
				prodId = rel.getData(selected_prod_id_ex);
				prodType = rel.getData(selected_prod_type_ex);
			}
		} else {
			prodId = currObj.getData(line_prod_id_ex);
			prodType = currObj.getData(line_prod_type_ex);
		}

		prodIdList.add(prodId);

		// Only packs and sets are expanded. For them, each sub-product's selected material id is
		// appended after the main product id, so the main product's documents come first in the
		// result.
		if (prodType != null
				&& (RFQConstants.TYPE_PRODUCT_PACK.equals(prodType) || RFQConstants.TYPE_PRODUCT_SET
						.equals(prodType))) {
			String selectedProdIdExpr = new ExpressionBuilder().from(
					ProductEnhanceConstants.REL_SELECTED_MATERIAL).to().id()
					.toString();
			Products prod = new Products(prodId);
			List<Map<String, String>> prodList = (List) prod.getSubProducts();
			for (Map map : prodList) {
				String subProdId = (String) map.get(selectedProdIdExpr);
				prodIdList.add(subProdId);
			}
		}

		String[] refDocs = new String[refDocIdList.size()];
		refDocIdList.toArray(refDocs);
		String[] prodIds = new String[prodIdList.size()];
		prodIdList.toArray(prodIds);

		MapList finalDocList = getRefDocFromProds(objectId, refDocs, prodIds);

		return finalDocList;
	}

	/**
	 * Returns maps holding only "id", one per distinct document, in the order each was first
	 * found. A null or empty product array gives an empty list.
	 */
	public MapList getRefDocFromProds(String objectId, String[] refDocIds,
			String[] prodIds) {
		MapList fanalDocList = new MapList();
		List<String> docIdList = new ArrayList<String>();

		String refDocIdExpr = new ExpressionBuilder().to(
				RFQConstants.REL_REFERENCE_DOCUMENT).from().id().toString();

		String refDocExpr = new ExpressionBuilder().to(
				RFQConstants.REL_REFERENCE_DOCUMENT).toString();

		// This one condition is shared by every per-product query. It drops documents whose
		// reference-document relationship also comes from objectId.
		FilterCondition notCondition = new FilterCondition(refDocIdExpr,
				ConditionOperator.NOT_EQUAL, objectId);

		if (prodIds != null && prodIds.length > 0) {
			for (String prodId : prodIds) {
				FilterCondition docCondition = new FilterCondition(refDocExpr,
						ConditionOperator.EQUAL, "True");
				docCondition.addCondition(LogicalOperator.AND, notCondition);
				FilterCondition valueCondition = new FilterCondition(
						refDocIdExpr, ConditionOperator.EQUAL, prodId);
				valueCondition.setComposite(true);
				docCondition.addCondition(LogicalOperator.AND, valueCondition);

				List<String> selectables = new ArrayList<String>();
				selectables.add("id");

				// The search covers objects of the documents type, with wildcards in the three
				// other match arguments, and is narrowed only by the where clause built above.
				FindObject finder = new FindObject(
						RFQConstants.TYPE_DOCUMENTS, "*", "*", "*", docCondition
								.toString(),
						new String[] { "id" });

				List<Map<String, String>> result = (List<Map<String, String>>) finder
						.getSelectableResults();
				
				for(Map value : result) {
					String docId = (String)value.get("id");
					// docIdList keeps the ids seen across all products. A document referenced by
					// both a pack and one of its sub-products is therefore added only once.
					if (!docIdList.contains(docId)) {
						docIdList.add(docId);
						fanalDocList.add(value);
					}
				}
				
			}
		}

		return fanalDocList;
	}
}
