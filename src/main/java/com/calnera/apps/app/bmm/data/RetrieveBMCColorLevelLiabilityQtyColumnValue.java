/*
 * Fills a table column with liability quantities, first fetching type, demand-line kind and
 * Liability Qty for all row ids in one batch. A BMC color level row shows the sum of Liability Qty
 * over its demand lines whose quantity is above zero, computed by a temporary query fed to an eval
 * command. A row whose object is a kind of demand line shows its own attribute value, and other
 * rows show an empty string. Color levels that also have a total row are shown empty.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.EvalExpressionCommand;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveBMCColorLevelLiabilityQtyColumnValue extends RetrieveTableColumnDataResultQuery  {
	
    private static final String QUOTE = "'"; //Logic constant
	
	public static final String DISPLAY_VALUE_KEY = "dispalyValue";
	
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> resultList = new ArrayList<Map<String,?>>();
		String[] objectIdArray = new String[columnRowInfos.length];
		
		Set<String> totalRowColorLevels = null;
		totalRowColorLevels  = new HashSet<String>();
		
		// Row ids are trimmed. An id containing "z" marks a total row, and the part before the
		// first "z" is recorded as its color level id, so "4711z" records "4711".
		for(int index = 0; index < columnRowInfos.length; index++){
			objectIdArray[index] = columnRowInfos[index].getObjectId().trim();
						
			//record the color level ids if they have total rows
			int totalIndex = objectIdArray[index].indexOf("z");
			if(totalIndex >=0)
			{
				totalRowColorLevels.add(objectIdArray[index].substring(0, totalIndex));
			}
		}
		
		ObjectInfoRetriever objectRetriever = new ObjectInfoRetriever(objectIdArray);
		String attrLiabilityQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_LIABILITY_QTY);
		List<Map<String, ?>> objectInfoMapList = (List)objectRetriever.getData(new String[] { 
							"id", 
							"type"
							,BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR
							,attrLiabilityQty});

		// Result maps are paired with columnRowInfos by the same index i, so the retriever must
		// return one map per id, in input order.
		int rowCount = objectInfoMapList.size();		
		for (int i = 0; i < rowCount; i++) {
			Map<String, Object> resultMap = new HashMap<String, Object>();

			Map<String, ?> objectInfoMap = objectInfoMapList.get(i);
			String objectId = (String) objectInfoMap.get("id");
			// The match is against the recorded prefixes, so the row blanked here is the color
			// level's own row, for example id "4711" once "4711z" was seen.
			if(totalRowColorLevels.contains(objectId)){//if current row is a total row and reference not empty, just return empty
				resultMap.put(DISPLAY_VALUE_KEY, "");	
				resultList.add(resultMap);
				continue;
			}
						
			
			
			String objectType = (String) objectInfoMap.get("type");
			boolean isKindOfDemandLine = Boolean.parseBoolean((String)objectInfoMap.get(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR));
			String quantity = "";
			if (objectType.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL)) {
				TableColumnRowInfo colorLevelColumnRowInfo = columnRowInfos[i];
				
				FilterCondition mainFC = new FilterCondition();
				
				String attrLiabilityQtyStr = new ExpressionBuilder().attribute(BMMConsts.ATTR_LIABILITY_QTY).toString();
				FilterCondition quantityEqValueFC = new FilterCondition(attrLiabilityQtyStr, ConditionOperator.GREATER_THAN, BigDecimal.ZERO);
				
				String BMCDemandLineStr = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().id().toString();
				FilterCondition DemandLineFC = new FilterCondition(BMCDemandLineStr, ConditionOperator.EQUAL, objectId);
				// When the row carries a ChildRowMap list, the demand lines are further limited to
				// those child ids, joined by OR into one grouped term. An empty list leaves the
				// condition null and adds no restriction.
				if(colorLevelColumnRowInfo.getObjectMap().containsKey("ChildRowMap")){
					FilterCondition rowConditionFC = null;
					for(Map childRow:(List<Map>)colorLevelColumnRowInfo.getObjectMap().get("ChildRowMap")){
						if(rowConditionFC == null){
							rowConditionFC = new FilterCondition(new ExpressionBuilder().id().toString(), ConditionOperator.EQUAL,(String)childRow.get("id"));
							rowConditionFC.setComposite(true);
						}else{
							FilterCondition tempFC = new FilterCondition(new ExpressionBuilder().id().toString(), ConditionOperator.EQUAL,(String)childRow.get("id"));
							rowConditionFC.addCondition(LogicalOperator.OR, tempFC);
						}
					}
					if(rowConditionFC != null)					
						DemandLineFC.addCondition(LogicalOperator.AND, rowConditionFC);
				}
				
				mainFC.addCondition(LogicalOperator.NONE, quantityEqValueFC);
				mainFC.addCondition(LogicalOperator.AND, DemandLineFC);

			    StringBuilder includeOIDBuffer = new StringBuilder();
				// The query covers demand line objects of that type with any name and revision,
				// filtered by the condition wrapped in single quotes.
				includeOIDBuffer.append("temp").append(" query").append(" bus");
				includeOIDBuffer.append(" \"").append(BMMConsts.TYPE_BMC_DEMAND_LINE).append("\" ");
				includeOIDBuffer.append(" \"").append("*").append("\" "); // name
				includeOIDBuffer.append(" \"").append("*").append("\" "); // rev
				includeOIDBuffer.append("where ").append(QUOTE).append(mainFC.toString()).append(QUOTE).append(" ");
				
	            String cmdLine = "sum " + attrLiabilityQtyStr;
				
	            EvalExpressionCommand cmd = new EvalExpressionCommand(cmdLine, includeOIDBuffer.toString());
	            // The sum comes back as text; when non-empty it is parsed as a decimal and
	            // truncated to an int, so "12.75" is shown as "12".
	            quantity = cmd.execute();
	            
	            if(quantity != null && quantity.length() > 0){
	            	quantity = String.valueOf(new BigDecimal(quantity).intValue());
	            }
				
			}else if(isKindOfDemandLine){//kind of demand line
				// Demand-line kinds show their own Liability Qty exactly as retrieved, with no
				// summing or truncation.
				quantity = (String)objectInfoMap.get(attrLiabilityQty);
			}

			resultMap.put(DISPLAY_VALUE_KEY, quantity);
			resultList.add(resultMap);
		}
		return resultList;
	}

}
