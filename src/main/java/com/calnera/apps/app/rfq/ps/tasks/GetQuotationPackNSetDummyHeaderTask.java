/*
 * Fills header rows for the quotation dummy header task by overriding hooks of
 * AbstractDummyHeaderTask. getSubProductList reads the quotation selected-component connections of
 * a parent relationship. For each one it gathers the connection id, the far-end id, and the id and
 * marketing name of the product reached through the product EBOM relationship, then orders the
 * rows by sort order. postProcessOnSubHeaderList copies a display name and "subProductId" onto the
 * first rows of an expanded list, matching them to master relationship ids by position. The two
 * filter methods use "relId" from programMap to clear or prune master and sub-product header
 * lists, depending on which related objects match a filter condition.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetQuotationPackNSetDummyHeaderTask extends
		AbstractDummyHeaderTask {

	/**
	 * Constructor.
	 * 
	 * @param progMap
	 *            ProgramMap type map containing the program parameters.
	 */
	public GetQuotationPackNSetDummyHeaderTask(ProgramMap progMap,
			String relationshipName, String typeName) {
		super(progMap, relationshipName, typeName);
	}

	/**
	 * The same string serves as the query column, the row-map key and the sort key, so all three
	 * lookups must use this one constant.
	 */
	private static final String SELECT_ATTR_SORT_ORDER_EXPR = new ExpressionBuilder()
			.torel().attribute(SUCConstants.ATTR_SORT_ORDER);

	@Override
	protected List getSubProductList(SurrogateObject parent,
			String parentRelationshipId) {
		MapList fetchList = new MapList();
		List objSelect = new ArrayList();
		List refSelList = new ArrayList();
		try {
			objSelect.add("id");
			objSelect.add(SEL_MARKETING_NAME);
			objSelect.add(SEL_PRODUCT_ID);
			refSelList.add("id[connection]");
			String sExpressionRelProductName = new ExpressionBuilder().torel()
					.to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM)
					.from().attribute(RFQConstants.ATTR_MARKETING_NAME)
					.toString();
			String sExpressionProductId = new ExpressionBuilder().torel().to()
					.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
					.id().toString();
			String sExpressionRelId = new ExpressionBuilder().torel().id()
					.toString();
			String sToId = new ExpressionBuilder().torel().to().id().toString();
			QueryConnection connection = new QueryConnection(new String[] {
					sExpressionRelProductName, sExpressionProductId, sToId,
					sExpressionRelId, SELECT_ATTR_SORT_ORDER_EXPR });

			// Only parentRelationshipId and the relationship name are passed; the other three
			// arguments are null.
			List linkList = connection.getRelationDetails(null, null, null,
					parentRelationshipId,
					RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);

			for (Iterator itr = linkList.iterator(); itr.hasNext();) {
				Map map = (Map) itr.next();
				Map linkMap = new HashMap();
				// Each row is rekeyed from selection strings to the fixed keys used elsewhere. The
				// sort-order column alone keeps its selection string as its key.
				linkMap.put("id[connection]", map.get(sExpressionRelId));
				linkMap.put("id", map.get(sToId));
				linkMap.put(SEL_PRODUCT_ID, map.get(sExpressionProductId));
				linkMap.put(SELECT_ATTR_SORT_ORDER_EXPR,
						map.get(SELECT_ATTR_SORT_ORDER_EXPR));
				linkMap.put(SEL_MARKETING_NAME,
						map.get(sExpressionRelProductName));
				fetchList.add(linkMap);
			}
		} catch (Exception e) {
			// On any failure the error is logged and execution continues with the rows gathered so
			// far, so the caller gets a partial or empty list rather than an exception.
			e.printStackTrace();
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			new FrameworkException(e);
		}
		TranslationFieldInfo info = new TranslationFieldInfo();

		// The sort-order column is declared as Double so the sort can compare numbers rather than
		// text. For example, values 10, 2, 9 sort as 2, 9, 10 instead of "10", "2", "9".
		info.addColumns(Double.class, new String[] {
				SELECT_ATTR_SORT_ORDER_EXPR});
		List transList = Collections.toTranslatedMapList(
				fetchList, info);
		Collections.sort(transList, true, new String[] { SELECT_ATTR_SORT_ORDER_EXPR });

		// After sorting, the rows are turned back into maps of strings.
		return Collections.toStringMapList(transList);
	}

	@Override
	protected void postProcessOnSubHeaderList(String[] masterItemIds,
			MapList expandedList) {
		// Rows of expandedList are matched to masterItemIds by position. The list must hold at
		// least as many rows as there are ids, and getInfo's results are read in the same order.
		int masterItemSize = masterItemIds.length;
		try {
			// These paths start at the master relationship itself, whereas the paths in
			// getSubProductList start from a queried connection through torel.
			String sExpressionRelProductName = new ExpressionBuilder().to().to(
					ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
					.attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
			String sExpressionProductId = new ExpressionBuilder().to().to(
					ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
					.id().toString();

			StringList slReturnAttributes = new StringList();
			slReturnAttributes.add(sExpressionRelProductName);
			slReturnAttributes.add(sExpressionProductId);

			DomainRelationship drMasterProduct = new DomainRelationship();
			// A single batched read fetches the name and product id for all master relationship
			// ids.
			List relData = drMasterProduct.getInfo(RunningState.getContext(),
					masterItemIds, slReturnAttributes);
			for (int i = 0; i < masterItemSize; i++) {
				Map headerMap = (Map) expandedList.get(i);
				headerMap.put("BOMHeaderDisplay",
						((Map) relData.get(i))
								.get(sExpressionRelProductName));
				// Later processing reads "subProductId"; the pack subclass uses it to drop
				// duplicate header rows.
				headerMap.put("subProductId",
						((Map) relData.get(i))
								.get(sExpressionProductId));
			}
		} catch (FrameworkException ex) {
			ex.printStackTrace();
			new FrameworkException(ex);
		}

	}

	@Override
	protected void filterMasterProductHeaderByDetailLineChecking(
			MapList masterProductHeaderList, boolean checkSubItemExistFlag,
			boolean checkCostSelectedExistFlag) {
		// "relId" in programMap names the parent relationship that both filter methods query from.
		String parentRelationshipId = (String) programMap
				.get("relId");
		// The two flags are exclusive in effect: when checkSubItemExistFlag is true, the
		// cost-selected check is skipped even if its flag is also set.
		if (checkSubItemExistFlag) {
			// If no related object has the sub-product attribute "FALSE", the whole master header
			// list is emptied. Otherwise it is left untouched.
			FilterCondition fCond = new FilterCondition(
					new ExpressionBuilder().to().attribute(
							RFQConstants.ATTR_IS_SUB_PRODUCT),
					ConditionOperator.EQUAL, "FALSE");
			SurrogateRelationship supRelObj = new SurrogateRelationship(
					parentRelationshipId);
			MapList subHeaderList = (MapList) (List) supRelObj
					.getRelatedObjects(relationshipName, typeName, true, fCond
							.toString());
			if (subHeaderList.size() == 0) {
				masterProductHeaderList.clear();
			}
		} else if (checkCostSelectedExistFlag) {
			int size = masterProductHeaderList.size();
			List toBeRemovedIndexList = new ArrayList();
			// The condition compares the cost-selected relationship expression with "False". It is
			// built once and applied to every row.
			FilterCondition fCond = new FilterCondition(
					new ExpressionBuilder().to().from(
							RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(),
					ConditionOperator.EQUAL, "False");
			// Rows whose query returns nothing are marked from the end. They are removed
			// afterwards, in descending index order, so the remaining indices stay valid.
			for (int i = size - 1; i >= 0; i--) {
				Map itemMap = (Map) masterProductHeaderList.get(i);
				String masterItemId = (String) itemMap
						.get("id");
				SurrogateRelationship supRelObj = new SurrogateRelationship(
						parentRelationshipId);
				MapList subHeaderList = (MapList) (List) supRelObj.getRelatedObjects(
						relationshipName, typeName, true, fCond.toString());
				if (subHeaderList.size() == 0) {
					toBeRemovedIndexList.add(i);
				}
			}
			for (Iterator iterator = toBeRemovedIndexList.iterator(); iterator
					.hasNext();) {
				Integer iToBeRemoved = (Integer) iterator.next();
				masterProductHeaderList.remove(iToBeRemoved.intValue());
			}

		}
	}

	@Override
	protected void filterSubProductHeaderByDetailLineChecking(
			MapList subProductHeaderList, boolean checkSubItemExistFlag,
			boolean checkCostSelectedExistFlag) {
		String parentRelationshipId = (String) programMap
				.get("relId");
		if (checkSubItemExistFlag) {
			// This is the mirror of the master check: the sub-product list is emptied when no
			// related object has the sub-product attribute "TRUE".
			FilterCondition fCond = new FilterCondition(
					new ExpressionBuilder().to().attribute(
							RFQConstants.ATTR_IS_SUB_PRODUCT),
					ConditionOperator.EQUAL, "TRUE");
			SurrogateRelationship supRelObj = new SurrogateRelationship(
					parentRelationshipId);
			MapList subHeaderList = (MapList) (List) supRelObj
					.getRelatedObjects(relationshipName, typeName, true, fCond
							.toString());
			if (subHeaderList.size() == 0) {
				subProductHeaderList.clear();
			}
		} else if (checkCostSelectedExistFlag) {
			int size = subProductHeaderList.size();
			List toBeRemovedIndexList = new ArrayList();
			for (int i = size - 1; i >= 0; i--) {
				Map itemMap = (Map) subProductHeaderList.get(i);
				String masterItemId = (String) itemMap
						.get("id[connection]");
				// The condition ties each row to its own connection. A row is kept only when some
				// related object's cost-selected connection id equals the row's "id[connection]".
				FilterCondition fCond = new FilterCondition(
						new ExpressionBuilder().to().from(
								RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().id().toString(),
						ConditionOperator.EQUAL, masterItemId);
				SurrogateRelationship supRelObj = new SurrogateRelationship(
						parentRelationshipId);
				MapList subHeaderList = (MapList) (List) supRelObj.getRelatedObjects(
						relationshipName, typeName, true, fCond.toString());
				if (subHeaderList.size() == 0) {
					toBeRemovedIndexList.add(i);
				}
			}
			for (Iterator iterator = toBeRemovedIndexList.iterator(); iterator
					.hasNext();) {
				Integer iToBeRemoved = (Integer) iterator.next();
				subProductHeaderList.remove(iToBeRemoved.intValue());
			}

		}
	}

}
