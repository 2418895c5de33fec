/*
 * Produces a percentage column for an indented costing table, with the average of the computed
 * rows in its last cell. Connected rows take their total cost C from the costing object named
 * before "~" in the row id, and their price P from the column's expression read off the row's
 * connection. Both are loaded in two bulk retrievals before any row is processed. When the column
 * is the wholesale selling price attribute, the row value is (P−C)/P×100; for any other expression
 * it is (P−C)/C×100. Rows without a connection id stay empty, and the last such row carries the
 * mean instead.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Wholesale Channel Price IMU
 */
public class GetChennelPriceDisplayVectorTask implements Task<Vector<String>> {
    protected ProgramMap programMap = null;
    protected String fromType = null;
    
    /**
     * Multiplier that turns the ratio into percent.
     */
    private static final int HUNDRED_PERCENT = 100;
	/**
	 * Decimal places kept when the sum is divided by the count.
	 */
	private static final int DECIMAL_DIGITS = 4;
    
    /**
     * constructor
     * 
     * @param programMap
     *            program map
     */
    public GetChennelPriceDisplayVectorTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * The implemented method of Task
     * 
     * @return Vector
     *         vector with the IMU value of each row and the average in the last row
     */
    @Override
    public Vector<String> execute() {
        Vector<String> vector = new Vector<String>();
        HashMap columnMap = (HashMap) this.programMap.get("columnMap");
        // Compared below with the wholesale selling price expression to choose between the
        // price-based and cost-based formulas.
        String selectBOExprssion = (String) columnMap.get("expression_businessobject");
        String sellingPriceWholesale = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
        String totalCost = new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST);
        
        // this class is invoked by indented table and all selectable are defined there.
        MapList objectList = (MapList) this.programMap.get("objectList");
        int objectListSize = objectList.size();
        String[] objectId = new String[objectListSize];
        String[] objectType = new String[objectListSize];
        // Both arrays are read at every index below objectList's size, in step with its rows.
        String[] ids = Collections.valuesFromMaps(objectList, "id", new String[0]);
        String[] relIds = Collections.valuesFromMaps(objectList, "id[connection]", new String[0]);
        
        List<String> costingBOIds = new ArrayList<String>();
        List<String> costingRelIds = new ArrayList<String>();
        String[] row = null;
        for (int i=0; i < objectListSize; i++) {
        	String id = ids[i];
			// Only "~"-separated ids take part. The leading part names the costing object, and the
			// connection id is added in the same pass, so both lists line up.
			if (id.contains("~")) {
				row = id.split("~");
				costingBOIds.add(row[0]);
				objectId[i] = row[0];

				costingRelIds.add(relIds[i]);
			}
        }
        
        
        // prepare objectInfo and relInfo by using bulk access
        Map<String, Map> objectInfo = new HashMap<String, Map>();
        // Skipped when nothing was collected. Keying the results by "id" gives each row a direct
        // map lookup.
        if (costingBOIds.size() > 0) {
            List<Map>  results = (List) new ObjectInfoRetriever(costingBOIds.toArray(new String[0])).getData( 
                    new String[] { "id", totalCost});
            for (Map result : results) {
                objectInfo.put((String) result.get("id"), result);
            }
        }
        
        Map<String, Map> relInfo = new HashMap<String, Map>();
        // Tested on costingBOIds, whose size always equals that of costingRelIds.
        if (costingBOIds.size() > 0) {
            List<Map>  results = (List) new RelationshipInfoRetriever(costingRelIds.toArray(new String[0])).getData( 
                    new String[] { "id", selectBOExprssion});
            for (Map result : results) {
                relInfo.put((String) result.get("id"), result);
            }
        }
        
        
        int countChannelPriceValue = 0;
        BigDecimal sumChannelPriceValue = new BigDecimal("0"); 
        
        // check for number of rows to decide to display total or cell value in table.
        for (int i = 0; i < objectListSize; i++) {
            // A connected row must also have a "~" id, because objectId[i] is the key for its cost
            // lookup.
            if (relIds[i] != null && relIds[i].length() > 0) {
                String rowId = relIds[i];
                BigDecimal chValue = new BigDecimal("0");
                
                String parentObjId = objectId[i];
                Map<String, Object> info1 = objectInfo.get(parentObjId);
                String totalCostString = (String) info1.get(totalCost);
                // Controls rounding for each intermediate arithmetic step of the formulas.
                MathContext matchContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
				BigDecimal totalCostValue = new BigDecimal("0");
                // A blank cost becomes 0.
                if(totalCostString != null && totalCostString.length() != 0){
                	totalCostValue = new BigDecimal(totalCostString);
                }
                BigDecimal sellingPriceWholesaleDoubleValue = new BigDecimal("0");
                
                Map<String, Object> info = relInfo.get(rowId);
                String sellingPriceWholesaleString = (String) info.get(selectBOExprssion);
                if(sellingPriceWholesaleString != null && sellingPriceWholesaleString.length() != 0){
                	sellingPriceWholesaleDoubleValue =  new BigDecimal(sellingPriceWholesaleString);
                }
                
                // Example: P=120 and C=90 give 30/120×100 = 25 for the price-based formula, or
                // 30/90×100 = 33.33… otherwise.
                if (sellingPriceWholesale.equals(selectBOExprssion)) {
                	// With a zero price the value stays 0 and is left out of the sum, yet the
                	// counter below still includes the row.
                	if (sellingPriceWholesaleDoubleValue.compareTo(new BigDecimal("0.0"))!=0) {
						chValue = ((sellingPriceWholesaleDoubleValue.subtract(totalCostValue,
						        matchContext)).divide(sellingPriceWholesaleDoubleValue,
						        matchContext))
						        .multiply(new BigDecimal(HUNDRED_PERCENT), matchContext);
                	
                    sumChannelPriceValue = sumChannelPriceValue.add(chValue);
                	}
                }
                else{
					if (totalCostValue.compareTo(new BigDecimal("0.0"))!=0) {
						chValue = ((sellingPriceWholesaleDoubleValue.subtract(totalCostValue,
						        matchContext)).divide(totalCostValue,
						        matchContext))
						        .multiply(new BigDecimal(HUNDRED_PERCENT), matchContext);
						sumChannelPriceValue = sumChannelPriceValue.add(chValue);
                	}
                }

                
                // The count includes zero-valued rows, so the mean is taken over every connected
                // row.
                countChannelPriceValue++;
                vector
                        .add(MathHelper
								.round("emxSourcingAccelerator.LandedUnitCost.IMU",chValue).toPlainString());
            } else {
                // Example: values 10 and 20 and no value in the final row give 30/2 = 15.0000,
                // which is then rounded with the IMU setting. If nothing was counted, the last
                // cell is blank.
                if (i == objectListSize - 1) {
                    if (countChannelPriceValue > 0) {
                        vector.add(MathHelper.round("emxSourcingAccelerator.LandedUnitCost.IMU",
								sumChannelPriceValue.divide(
                                new BigDecimal(countChannelPriceValue),
                                DECIMAL_DIGITS, RoundingMode.HALF_UP))
                                .toPlainString());
                    } else {
                        vector.add("");
                    }
                } else {
                    vector.add("");
                }
            }
        }

        return vector;
    }
}
