/*
 * Fills a cost column for quotation cost rows: ordinary rows show their own value, while header
 * rows (line item, product component, products) show a subtotal computed from their child cost
 * objects. renderDisplayElementByExpression chooses the business object expression or, failing
 * that, the relationship expression from the column map. It fetches every row's value in one bulk
 * call and swaps in getSubTotal for header rows. The whole vector then goes through convertCost,
 * which reads the quotation's currency and converts only when the convertCurrency parameter is
 * true. The relationship and type given to the constructor decide which related cost objects
 * getSubTotal sums.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.tasks.GetUserPerferenceCurrency;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * GetQuotationCostItemTotalCostDisplayTask retrieves the subTotal for
 * selected component, subproduct, and product component.
 */
public class GetQuotationCostItemTotalCostDisplayTask extends GetQuotationFirstColumnDisplayTask
{
    /** Local variable for relationship name */
    private String relationshipName = null ;
    /** Local variable for type name */
    private String typeName = null ;

    /** Constructor for GetQuotationCostItemTotalCostDisplayTask */
    public GetQuotationCostItemTotalCostDisplayTask(ProgramMap programMap, String relName,  String type)
    {
        // The superclass keeps programMap, which every later column and parameter lookup reads;
        // relName and type are used only by getSubTotal's related-object query.
        super(programMap);
        typeName = type;
        relationshipName = relName;
    }

    /* (non-Javadoc)
     * @see com.calnera.apps.app.rfq.ps.tasks.GetQuotationFirstColumnDisplayTask#renderDisplayElementByExpression(java.lang.String[], java.lang.String[], java.lang.String[], java.lang.String[])
     */
    @SuppressWarnings("unchecked")
    protected Vector<String> renderDisplayElementByExpression(final String[] objectIds, final String[] objectRelIds,
            final String[] bomHeaderDisplayArray, final String[] typeArray) {
        // The business object expression wins when both are set; getSubTotal reads the same two
        // keys, so header subtotals add up the same attribute that the ordinary rows display.
        String businessObjectExpression = (String) programMap.getColumnMap().get("expression_businessobject");
        String relationshipExpression = (String) programMap.getColumnMap().get("expression_relationship");
        // relId is the quotation product relationship; it is the starting point for both the
        // subtotal queries and the currency lookup.
        String relId = (String) programMap.getParamList().get("relId");
        
        Vector values = new Vector();
        // Render Display Element using Business Object Data.
        if (businessObjectExpression != null) {
            ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(objectIds);
            // The loop reads result i for row i, so it relies on getData returning one map per id
            // in the order of objectIds.
            List<Map<String, String>> businessObjectList = objectInfo.getData(new String[] {businessObjectExpression});
           
            for (int i = 0 ; i < objectIds.length ; i++) {
                String type = typeArray[i];
                if (isHeaderRow(type)) {
                    // A header row's fetched value is ignored and replaced by the sum of its child
                    // costs, given as a plain decimal string.
                    String subTotal = this.getSubTotal(relId, typeArray[i], objectIds[i], objectRelIds[i]);
                    values.add(subTotal);
                } else {
                    Map<String, String> businessObjcetMap = businessObjectList.get(i);
                    String value = businessObjcetMap.get(businessObjectExpression);
                    values.add(value);
                }
            }
        }
        // Render Display Element using Relationship Data.
        else if (relationshipExpression != null) {
            // Keyed by connection ids rather than object ids; the loop is bounded by objectRelIds,
            // which the caller builds with the same length as objectIds.
            RelationshipInfoRetriever relInfoRetriever = new RelationshipInfoRetriever(objectRelIds);
            List<Map<String, String>> relationshipList = relInfoRetriever.getData(new String[] {relationshipExpression});

            for (int i = 0 ; i < objectRelIds.length ; i++) {
                String type = typeArray[i];
                if (isHeaderRow(type)) {
                    String subTotal = this.getSubTotal(relId, typeArray[i], objectIds[i], objectRelIds[i]);
                    values.add(subTotal);
                } else {
                    Map<String, String> relMap = relationshipList.get(i);
                    String value = relMap.get(relationshipExpression);
                    values.add(value);
                }
            }
        }
        // Fall back option to render empty string.
        else {
            // One empty string per row keeps the vector the same length as the row list; these
            // blanks still pass through convertCost.
            for(int i=0; i < objectIds.length ;i++) {
                values.add("");
            }
        }
        // Every branch, subtotals included, goes through currency conversion before it is
        // returned.
        return convertCost(values,relId);
        
    }
    
    /**
     * To convert the cost according to user preference of currency.
     * @param value vector of values to be convert.
     * @param quotationProductId physical id of quotation product.
     * @return converted values according to preference.
     */
    @SuppressWarnings("unchecked")
    private Vector<String> convertCost(Vector<String> value , String quotationProductId){
      // Walks from the quotation product to its RFQ quotation and reads the currency attribute, so
      // all values in the column are treated as being in that one currency.
      String sQuotationCurrencyExpr = new ExpressionBuilder().to().to(RFQConstants.REL_RFQ_QUOTATION)
      .from().attribute(RFQConstants.ATTR_CURRENCY);
      
      LineItemQuotation quotation = new LineItemQuotation(quotationProductId);
      String sCurrency = quotation.getData(sQuotationCurrencyExpr);

      // Only text that Boolean.parseBoolean accepts as true (for example "true" or "TRUE") turns
      // conversion on; null, empty, "yes" or any other text leaves it off.
      String currencyConverionOptionVt = (String)programMap.getParamList().get("convertCurrency");
      

      boolean isCurrencyConverionOptionVt = false;
      if ((currencyConverionOptionVt != null) && (currencyConverionOptionVt.length() > 0)) {
        isCurrencyConverionOptionVt = (Boolean.parseBoolean(currencyConverionOptionVt))? true:false;
      }

      // Gives the converter one currency entry per value, the quotation currency repeated; three
      // values in currency X give [X, X, X].
      Vector valueSizeVector = new Vector(value.size());
      for (int i = 0; i < value.size(); i++) {
        valueSizeVector.add(sCurrency);
      }

      // The unconverted values are the default result, and they are also what is returned if
      // conversion throws, because the exception is only logged.
      Vector resultVector = value;

      MathContext mc = MathHelper.getContext();

      if (isCurrencyConverionOptionVt) {
        try {
          GetUserPerferenceCurrency getUserPerferenceCurrency = new GetUserPerferenceCurrency(
            value, valueSizeVector, mc);
          resultVector = getUserPerferenceCurrency.convertValues();
        } catch (Exception e) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
        }
      }

      return resultVector;
    }

	private String getSubTotal(String relId, String rowType,	String objectId, String objectRelId) {
        // Every query starts from the quotation product given by relId, not from the row's own
        // object.
        LineItemQuotation lineItemQuotationObject = new LineItemQuotation(relId);
		// Check the Business Object or Relationship Expression to be used to
        // calculate subTotal of the product components.
		String businessObjectExpression = (String) programMap.getColumnMap().get("expression_businessobject");
		// The caller reaches this method only when at least one of these expressions is non-null.
		String relationshipExpression = (String) programMap.getColumnMap().get("expression_relationship");
        
		List<Map<String, Object>> relData = null;
		// Retrieve all the first-level quotation costs for the Selected
        // Component.
		if (rowType.equals(RFQConstants.TYPE_LINE_ITEM)) {
			// Expression to determine whether connection is subProduct or not.
			String sIsSubProductExpr = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
            // For a line item row, only cost connections whose sub-product flag is FALSE are
            // counted, and no selected-component filter is applied.
            FilterCondition fcIsSubProductCondition = new FilterCondition(sIsSubProductExpr,
								      ConditionOperator.EQUAL, "FALSE");
			relData = (List) lineItemQuotationObject.getRelatedObjects(this.relationshipName, this.typeName, true, 
					fcIsSubProductCondition.toString());
		}
		// Retrieve all the first-level quotation costs for the Product Component.
		else if (rowType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCTS)) {

			// Expression to determine whether connection is subProduct or not.
			String sIsSubProductExpr = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
            // Products rows count only costs flagged as sub-product.
            FilterCondition fcIsSubProductCondition = new FilterCondition(sIsSubProductExpr,
					      ConditionOperator.EQUAL, "TRUE");

            // Compares the id of the relationship that the selected-component connection points to
            // with the row's connection id.
            ExpressionBuilder expressionBuilder = new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().id();
            String selExpression = expressionBuilder.toString();
            FilterCondition filterCondition = new FilterCondition(selExpression, ConditionOperator.EQUAL,
															objectRelId);
			// Filter on the selected component only when Line Item Quotation is set.
            if (lineItemQuotationObject.isSetLineItemQuotation()) {
				// Without a set line item quotation the filter stays on the sub-product flag
				// alone, so every sub-product cost under the quotation is summed.
				fcIsSubProductCondition.addCondition(LogicalOperator.AND, filterCondition);
            }

			relData = (List) lineItemQuotationObject.getRelatedObjects(this.relationshipName, this.typeName, true, 
					fcIsSubProductCondition.toString());

		} else {
			// Expression to determine whether connection is subProduct or not.
			String sIsSubProductExpr = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
            FilterCondition fcIsSubProductCondition = new FilterCondition(sIsSubProductExpr,
					      ConditionOperator.EQUAL, "TRUE");

            // Any other header row, such as a product component, is matched on the selected
            // component's target object id against the row's object id.
            ExpressionBuilder expressionBuilder = new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).to()
																   .id();
            String selExpression = expressionBuilder.toString();
            FilterCondition filterCondition = new FilterCondition(selExpression, ConditionOperator.EQUAL,
															objectId);
			// Filter on the object only when Line Item Quotation is set.
            if (lineItemQuotationObject.isSetLineItemQuotation()) {
                fcIsSubProductCondition.addCondition(LogicalOperator.AND, filterCondition);
            }

			relData = (List) lineItemQuotationObject.getRelatedObjects(this.relationshipName, this.typeName, true, 
					fcIsSubProductCondition.toString());
        }
		// Sum up all the related quotation cost values.
        BigDecimal subtotal = BigDecimal.ZERO;
        String costValueString = null;
        List<Map<String, String>> dataMapList = null;
		if (relData != null) {
			// Both id arrays are built, but only one retriever is queried below, depending on
			// which expression is set.
			String[] objectIds = Collections.valuesFromMaps((List) relData, "id", new String[0]);
			String[] objectRelIds = Collections.valuesFromMaps((List) relData, "id[connection]", new String[0]);
			ObjectInfoRetriever oiRetriever = new ObjectInfoRetriever(objectIds);
			RelationshipInfoRetriever relInfoRetriever = new RelationshipInfoRetriever(objectRelIds);
			// Retrieve data from Business Object.
			if (businessObjectExpression != null) {
				dataMapList = oiRetriever.getData(new String[] {businessObjectExpression});
			}
			// Retrieve data from Relationship.
			else {
				// relationshipExpression is non-null here because of the caller's precondition.
				dataMapList = relInfoRetriever.getData(new String[] {relationshipExpression});
			}
			// Iterate the dataMapList and add its total values to subTotal.
			for (Map<String, String> dataMap : dataMapList) {
				if (businessObjectExpression != null) {
					costValueString = dataMap.get(businessObjectExpression);
				} else {
					costValueString = dataMap.get(relationshipExpression);
				}
                // Missing or non-numeric values are skipped rather than letting the BigDecimal
                // constructor throw; for "10.5", "" and "4" the subtotal is 14.5.
                if (costValueString != null && costValueString.matches(CommonPatterns.numericPattern())) {
                    BigDecimal value = new BigDecimal(costValueString);
				subtotal = subtotal.add(value);
			}
		}
		}

		// toPlainString avoids exponent notation, so a sum of 1E+3 is shown as 1000; with no
		// related costs the result is "0".
		return subtotal.toPlainString();
	}
	

}
