/*
 * Renders a column from the column map's expression_businessobject by overriding the row rendering
 * of GetQuotationFirstColumnDisplayTask. Ordinary rows show the expression's value for their own
 * id. Rows that isHeaderRow marks as headers show instead a sum of that expression over objects
 * related to the package object through the relationship and type given to the constructor.
 * Whether the package line item is a set product decides if a sub product header total is narrowed
 * to that header's own component.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.FrameworkException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQCMTMtrlTotalCostDisplayTask extends GetQuotationFirstColumnDisplayTask {

	/**
	 * Relationship followed from the package object when summing header totals.
	 */
	private String relationshipName;

	/**
	 * Type of the related objects included in header totals.
	 */
	private String typeName;

	public GetRFQCMTMtrlTotalCostDisplayTask(ProgramMap programMap, String relationshipName, String typeName) {
		super(programMap);
		this.typeName = typeName;
		this.relationshipName = relationshipName;
	}

	@Override
	protected Vector<String> renderDisplayElementByExpression(String[] asId, String[] aobjectId, String[] strArr,
			String[] asType) {
		Vector<String> vElements = new Vector<String>();
		try {

			// With no expression configured, the else branch fills one empty string per id so the
			// column still has a value for every row.
			String sExpression = (String) programMap.getColumnMap().get("expression_businessobject");
			String packageObjectId = (String) programMap.getParamList().get("objectId");
			// objectId from the request parameters is treated as the package line item;
			// isSetProduct is asked once and reused for every header row.
			LineItem lineItem = new LineItem(RunningState.getContext(), packageObjectId);

			boolean isSetProduct = lineItem.isSetProduct(RunningState.getContext());
			if (sExpression != null) {
				ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(asId);
				List selectedValues = objectInfoRetriever.getData(new String[]{sExpression});
				// asId and asType are read by the same index, and selectedValues is too, so
				// getData must return one map per id in id order.
				for (int nIndex = 0; nIndex < asId.length; nIndex++) {
					String quantity;
					// Header rows never read selectedValues; their value is computed by
					// getSubTotal, which runs a fresh related-object query for each header row.
					if (isHeaderRow(asType[nIndex])) {
						quantity = getSubTotal(isSetProduct, packageObjectId, asType[nIndex],
								asId[nIndex]);
					} else {
						Map selectedValuesMap = (Map) selectedValues.get(nIndex);
						quantity = (String) selectedValuesMap.get(sExpression);
					}
					vElements.add(quantity);
				}
			} else {

				for (int indx = 0; indx < asId.length; indx++) {
					vElements.add("");
				}
			}
		} catch (FrameworkException e) {
			// The domain FrameworkException from LineItem is rethrown wrapped in the core
			// package's FrameworkException type.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return vElements;
	}

	/**
	 * Sums the column expression over cost objects related from the package object and returns the
	 * total as plain decimal text.
	 */
	private String getSubTotal(boolean isSetProduct, String packageObjectId, String type, String productId) {
		SurrogateObject surObject = new SurrogateObject(packageObjectId);
		String expression = (String) programMap.getColumnMap().get("expression_businessobject");

		List businessSelectedAttribute = new ArrayList();
		businessSelectedAttribute.add(expression);
		FilterCondition filterCondition;
		List relatedObjects;
		// A line item header totals only objects whose IS_SUB_PRODUCT attribute is FALSE.
		if (type.equals(RFQConstants.TYPE_LINE_ITEM)) {
			String whereExpr2 = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);

			filterCondition = new FilterCondition(whereExpr2, ConditionOperator.EQUAL, "FALSE");
			relatedObjects = surObject.getRelatedObjects(relationshipName, typeName, false, true, 0,
					businessSelectedAttribute, null, filterCondition.toString(), "");
		} else {
			String whereExpr2 = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);

			// Any other header totals objects whose IS_SUB_PRODUCT attribute is TRUE.
			filterCondition = new FilterCondition(whereExpr2, ConditionOperator.EQUAL, "TRUE");
			whereExpr2 = new ExpressionBuilder().from(RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT).torel().id()
					.toString();

			FilterCondition filterCondition1 = new FilterCondition(whereExpr2, ConditionOperator.EQUAL, productId);
			// Only for set products is the filter narrowed with AND to objects whose
			// REL_RFQ_COST_SELECTED_COMPONENT connection id equals the header row's id; otherwise
			// all sub product costs are summed together.
			if (isSetProduct) {
				filterCondition.addCondition(LogicalOperator.AND, filterCondition1);
			}
			relatedObjects = surObject.getRelatedObjects(relationshipName, typeName, false, true, 0,
					businessSelectedAttribute, null, filterCondition.toString(), "");
		}
		// BigDecimal keeps decimal sums exact. Null values and values the numeric pattern rejects
		// are skipped, for example matching values 1.50 and 2.25 give 3.75. A null or empty result
		// gives 0, and toPlainString writes the total without exponent notation.
		BigDecimal quantity = BigDecimal.ZERO;
		if (relatedObjects != null) {
			Iterator iter = relatedObjects.iterator();
			while (iter.hasNext()) {
				Map objectRel = (Map) iter.next();
				String value = (String) objectRel.get(expression);
				if ((value != null) && value.matches(CommonPatterns.numericPattern())) {
					quantity = quantity.add(new BigDecimal(value));
				}
			}
		}
		return quantity.toPlainString();
	}
}
