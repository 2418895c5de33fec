/*
 * Specializes the dummy header task for CMT material cost, passing REL_RFQ_CMT_MATERIAL_COST and
 * TYPE_CMT_RFQ_MATERIAL_COST up as the relationshipName and typeName used by every query here.
 * getSubProductList builds sub product rows from REL_RFQ_PRODUCT_SELECTED_COMPONENT connections
 * whose far end is a Part. Both filter methods take the list the caller built and, by checking
 * material cost objects related from the request objectId, either clear it whole or remove single
 * rows. In both, checkHeader takes precedence over checkDetailLine.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetRFQPackNSetDummyTask extends AbstractDummyHeaderTask {

	public GetRFQPackNSetDummyTask(ProgramMap programMap) {
		super(programMap, RFQConstants.REL_RFQ_CMT_MATERIAL_COST, RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST);
	}

	@Override
	protected List getSubProductList(SurrogateObject surObject, String objectKey) {
		MapList subProductList = new MapList();

		List selectables = new ArrayList();
		List selectablesRel = new ArrayList();
		try {
			selectables.add("id");
			selectables.add(SEL_MARKETING_NAME);
			selectables.add(SEL_PRODUCT_ID);

			selectablesRel.add("id[connection]");

			// Every select here is written relative to the connection, since getRelationDetails
			// returns connection rows rather than object rows.
			String typeWhereExpr = new ExpressionBuilder().torel().to().type().toString();
			String idWhereExpr = new ExpressionBuilder().torel().to().id().toString();

			// Marketing name and id of the product on the far end of REL_PRODUCT_EBOM from the
			// connected part, stored under the SEL_MARKETING_NAME and SEL_PRODUCT_ID keys.
			String STR_SEL_MARKETING_NAME = new ExpressionBuilder().torel().to()
					.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
					.attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
			String STR_SEL_PROD_ID = new ExpressionBuilder().torel().to()
					.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString();
			String relIdWhereExpr = new ExpressionBuilder().torel().id().toString();

			QueryConnection qConnection = new QueryConnection(new String[]{STR_SEL_MARKETING_NAME, STR_SEL_PROD_ID,
					relIdWhereExpr, typeWhereExpr, idWhereExpr});

			DomainObject partOID = new DomainObject(surObject.getId());

			List packNSetList = qConnection.getRelationDetails(null, partOID.getObjectId(),
					RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT);

			String type = null;
			Iterator iter = packNSetList.iterator();

			while (iter.hasNext()) {
				// Only connections whose target type equals TYPE_PART ignoring case become rows. A
				// null type throws, which the catch below handles, returning only the rows built
				// so far.
				Map objectMap = (Map) iter.next();
				type = (String) objectMap.get(typeWhereExpr);
				if (type.equalsIgnoreCase(DomainConstants.TYPE_PART)) {
					// Each row is remapped from connection-relative select keys to the keys the
					// header task reads: id[connection], id, SEL_PRODUCT_ID and
					// SEL_MARKETING_NAME.
					Map relMap = new HashMap();
					relMap.put("id[connection]", objectMap.get(relIdWhereExpr));
					relMap.put("id", objectMap.get(idWhereExpr));
					relMap.put(SEL_PRODUCT_ID, objectMap.get(STR_SEL_PROD_ID));
					relMap.put(SEL_MARKETING_NAME, objectMap.get(STR_SEL_MARKETING_NAME));
					subProductList.add(relMap);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Errors are printed and logged, and the method still returns subProductList.
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			new FrameworkException(e);
		}
		return subProductList;
	}

	@Override
	protected void filterMasterProductHeaderByDetailLineChecking(MapList mapList, boolean checkHeader,
			boolean checkDetailLine) {

		String objectId = (String) programMap.get("objectId");

		List businessSelectedAttribute = new ArrayList();
		businessSelectedAttribute.add("id");

		// In header mode, the master product header survives only if at least one related cost
		// object has IS_SUB_PRODUCT FALSE; otherwise the whole list is cleared.
		if (checkHeader) {
			String whereExpr1 = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);

			FilterCondition filterCondition = new FilterCondition(whereExpr1, ConditionOperator.EQUAL, "FALSE");
			SurrogateObject sObject = new SurrogateObject(objectId);
			List relatedObjectList = sObject.getRelatedObjects(relationshipName, typeName, false, true, 0,
					businessSelectedAttribute, null, filterCondition.toString(), "", null, null, null);

			if (relatedObjectList.size() == 0) {
				mapList.clear();
			}
		} else if (checkDetailLine) {
			int size = mapList.size();
			List indexList = new ArrayList();
			// Indices are collected from the last row down, so the removal loop deletes higher
			// indices first and the lower indices still to be removed keep pointing at the right
			// rows.
			for (int i = size - 1; i >= 0; i--) {
				Map costingMap = (Map) mapList.get(i);
				String rfqCostingId = (String) costingMap.get("id");

				// This filter is built without any value from the current row, so every iteration
				// runs the same query and gets the same result.
				String whereExpr1 = new ExpressionBuilder().from(RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT)
						.toString();

				FilterCondition filterCondition = new FilterCondition(whereExpr1, ConditionOperator.EQUAL, "FALSE");
				SurrogateObject sObject = new SurrogateObject(objectId);
				List relatedObjectList = sObject.getRelatedObjects(relationshipName, typeName, false, true, 0,
						businessSelectedAttribute, null, filterCondition.toString(), "", null, null, null);

				if (relatedObjectList.size() == 0) {
					indexList.add(Integer.valueOf(i));
				}
			}

			for (Iterator i = indexList.iterator(); i.hasNext();) {
				// intValue makes this the remove-by-index overload of the list, not
				// remove-by-object with an Integer.
				mapList.remove(((Integer) i.next()).intValue());
			}
		}
	}

	@Override
	protected void filterSubProductHeaderByDetailLineChecking(MapList mapList, boolean checkHeader,
			boolean checkDetailLine) {

		String objectId = (String) programMap.get("objectId");

		List businessSelectedAttribute = new ArrayList();
		businessSelectedAttribute.add("id");

		// In header mode, the sub product header survives only if at least one related cost object
		// has IS_SUB_PRODUCT TRUE; otherwise the list is cleared.
		if (checkHeader) {
			String whereExpr1 = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);

			FilterCondition filterCondition = new FilterCondition(whereExpr1, ConditionOperator.EQUAL, "TRUE");
			SurrogateObject sObject = new SurrogateObject(objectId);
			List relatedObjectList = sObject.getRelatedObjects(relationshipName, typeName, false, true, 0,
					businessSelectedAttribute, null, filterCondition.toString(), "", null, null, null);

			if (relatedObjectList.size() == 0) {
				mapList.clear();
			}
		} else if (checkDetailLine) {
			int size = mapList.size();
			List indexList = new ArrayList();
			for (int i = size - 1; i >= 0; i--) {
				Map costingMap = (Map) mapList.get(i);
				// Each row's connection id is matched against the REL_RFQ_COST_SELECTED_COMPONENT
				// connection id of the cost objects.
				String rfqCostingId = (String) costingMap.get("id[connection]");

				String whereExpr1 = new ExpressionBuilder().from(RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT)
						.torel().id().toString();

				FilterCondition filterCondition = new FilterCondition(whereExpr1, ConditionOperator.EQUAL, rfqCostingId);
				SurrogateObject sObject = new SurrogateObject(objectId);
				List relatedObjectList = sObject.getRelatedObjects(relationshipName, typeName, false, true, 0,
						businessSelectedAttribute, null, filterCondition.toString(), "", null, null, null);

				// A row with no cost object selected through its connection is marked for removal.
				// For example, with rows 0 to 3 and rows 1 and 3 unmatched, indexList becomes 3
				// then 1 and both are removed in that order.
				if (relatedObjectList.size() == 0) {
					indexList.add(Integer.valueOf(i));
				}
			}

			for (Iterator i = indexList.iterator(); i.hasNext();) {
				mapList.remove(((Integer) i.next()).intValue());
			}
		}
	}
}
