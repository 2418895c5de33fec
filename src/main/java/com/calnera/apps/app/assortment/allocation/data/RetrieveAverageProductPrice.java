/*
 * Computes a quantity-weighted average product price for each input object and returns one display
 * row per input, in input order. A first batch fetch reads each object's type and the id reached
 * over the released assortment allocation relationship. For each current assortment allocation,
 * the related current assortment orders are read. Each order that is not cancelled is then priced
 * through PriceCalculator, using the order's landed-unit-cost object and the configured attribute
 * name. Rows for other types get an empty DISPLAY_VALUE. Allocations with no usable quantity get
 * "0.0000".
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.PriceCalculator;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveAverageProductPrice extends RetrieveTableColumnDataResultQuery
{
	/**
	 * Passed unchanged to every PriceCalculator built in prepareResultList; it defaults to an
	 * empty string when no setter call is made.
	 */
	private String attributeName = "";
	private static final int SEL_COUNT = 2;
	/**
	 * Selectable for the allocated quantity, read from the object at the far end of the released
	 * assortment order relationship; it is also the key used to read that quantity back from each
	 * order map.
	 */
	private static final String ATTR_ALLOCATED_QTY = new ExpressionBuilder().from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().attribute(AOConsts.ATTR_ALLOCATED_QTY).toString();
	/**
	 * Selectable for the id of the landed-unit-cost object; each non-empty value is the input to
	 * PriceCalculator.getTargetProductPrice.
	 */
	private static final String LUC_SELECT_KEY = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().id().toString();
	
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	@Override
	protected List<Map<String, ?>> prepareResultList()
	{
		// The loop below pairs objectIds[i] with allocationInfoList.get(i), so it relies on the
		// retriever returning one map per id in the same order.
		int inputSize = objectIds.length;
		
		String KEY_RAA_ID = new ExpressionBuilder().relationship(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id().toString();
		
		String [] selectables = new String[SEL_COUNT];
		selectables[0] = "type";
		selectables[1] = KEY_RAA_ID;
		
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);

		List<Map<String, String>> allocationInfoList = retriever.getData(selectables);
		
		List <Map<String, ?>> result = new ArrayList<>();
		for (int i = 0; i < inputSize; i++) 
		{
			Map<String, String> allocationInfo = allocationInfoList.get(i);
			String type = allocationInfo.get(selectables[0]);
			Map <String, String> displayMap = new HashMap<>();
			
			if (!AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION.equals(type)) {
				displayMap.put("DISPLAY_VALUE", "");
				result.add(displayMap);
				continue; //no need to report on business object types other than CAA
			}
			
			String allocationId = allocationInfo.get(selectables[1]);
			
			// Stays zero unless a non-cancelled order adds quantity; zero sends the row to the
			// "0.0000" fallback after the allocation block.
			BigDecimal totalQty = BigDecimal.ZERO;
		
			if (allocationId != null && allocationId.length() > 0) {
				
				ExpressionBuilder builder = new ExpressionBuilder();
					
				builder.relationship(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).to().id();	
				final String KEY_RAO_ID = builder.toString();
				
				List<String> selectStatements = new StringList();
				selectStatements.add("id");
				selectStatements.add(KEY_RAO_ID);
				selectStatements.add("current");
				selectStatements.add(ATTR_ALLOCATED_QTY);
				selectStatements.add(LUC_SELECT_KEY);
						
				List<String>selectRelsStatements = new StringList();
				
				selectRelsStatements.add("id[connection]");
				
				// Relationship filter that keeps only connections where the released assortment
				// order expression equals "True".
				String relFilterConditions = new FilterCondition(new ExpressionBuilder().relationship(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).toString(), 
						ConditionOperator.EQUAL, "True").toString();
			        	
				SurrogateObject caa = new SurrogateObject(allocationId);
				// Reads one level of related current assortment orders, each carrying its state,
				// allocated quantity and landed-unit-cost id as selected above.
				List<Map> orderInfos = caa.getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER, AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER, true, false, 1, selectStatements, selectRelsStatements, relFilterConditions, "", "", "", null);
	
				if (orderInfos != null && orderInfos.size() > 0) {
					
					int orderCount = orderInfos.size();
					
					String [] raoIds = new String[orderCount];
					for (int j = 0; j < orderCount; j++) {
						Map<String, String> orderInfo = orderInfos.get(j);
						String raoId = orderInfo.get(KEY_RAO_ID);
						raoIds[j] = raoId;
					}//for j
					
					BigDecimal totalPrice = BigDecimal.ZERO;
					
					for(int j = 0; j < orderCount; j++)
					{
						Map<String, String> orderInfo = orderInfos.get(j);
				
						String orderQty = orderInfo.get(ATTR_ALLOCATED_QTY);
						String state = orderInfo.get("current");
	
						BigDecimal orderQtyBD = BigDecimal.ZERO;
						if(null != orderQty && orderQty.length() != 0)
						{
							// A non-numeric quantity makes the BigDecimal constructor throw
							// NumberFormatException, and nothing here catches it.
							orderQtyBD = new BigDecimal(orderQty);
						}
					
						// Cancelled orders add nothing to the price and nothing to totalQty
						// below. For example, 10 units at 5.00 and 30 units at
						// 7.00 give (50 + 210) / 40 = 6.5000. If the second order is cancelled,
						// the result is 50 / 10 = 5.0000.
						if(!state.equalsIgnoreCase(AAStates.CANCELLED.getState()))
						{
							String lucId = orderInfo.get(LUC_SELECT_KEY);
							
							if(lucId != null && lucId.length() > 0)
							{								
								// A new calculator is built for each priced order, always with the
								// same allocation id and attribute name.
								PriceCalculator pc = new PriceCalculator(allocationId, attributeName);
								BigDecimal brandPrice = pc.getTargetProductPrice(lucId);
							
								// An order with no price still adds its quantity to totalQty, so
								// it pulls the average down: 10 units at 5.00 plus 10 unpriced
								// units give 50 / 20 = 2.5000.
								if(brandPrice != null) 
								{
									totalPrice = totalPrice.add(brandPrice.multiply(orderQtyBD));
								}
							}
							totalQty = totalQty.add(orderQtyBD);
						}	
					}
					
					// Division is to 4 decimals with HALF_UP rounding, so a total price of 10 over
					// a quantity of 3 displays as 3.3333.
					if(totalQty.compareTo(BigDecimal.ZERO) != 0)
						displayMap.put("DISPLAY_VALUE", totalPrice.divide(totalQty, 4, RoundingMode.HALF_UP).toPlainString()); //final price should be scaled down to 4
				}//if orders list has elements
						
			}//if allocationId has been retrieved
			
			// Reached when there is no allocation id, no related orders, or only cancelled or
			// zero-quantity orders; the value displays as "0.0000".
			if(totalQty.compareTo(BigDecimal.ZERO) == 0)
				displayMap.put("DISPLAY_VALUE", BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP).toPlainString());
			
			result.add(displayMap);
		}//for i
		
		return result;
	}//prepareResultList
	
}//class
