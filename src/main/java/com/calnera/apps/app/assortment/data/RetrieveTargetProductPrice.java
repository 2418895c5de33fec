/*
 * Produces the target product price column. It reads each object's type in one retrieval, along
 * with its planned landed unit cost id and attributeName2 value, both directly and through the
 * assortment order relationship. Order structures use the values found through their related
 * order, allocation structures use their own, and other rows get an empty string. The price comes
 * from PriceCalculator with attributeName when a landed unit cost id exists, otherwise from the
 * attributeName2 value, and is always shown with four decimal places.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.core.actions.ui.TextColumn;
import com.calnera.apps.app.assortment.PriceCalculator;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveTargetProductPrice extends RetrieveTableColumnDataResultQuery
{
    /**
     * Attribute handed to PriceCalculator when a landed unit cost id is found; both attribute
     * names must be set before prepareResultList runs.
     */
    private String attributeName = "";
    /**
     * Attribute whose raw value is used as the price when no landed unit cost id is found.
     */
    private String attributeName2 = "";
    private static final int SEL_COUNT=7;
    public static final String FROM = "from";
    
    public String getAttributeName() {
    		return attributeName;
    }
    
    public void setAttributeName(String attrName) {
		this.attributeName = attrName;
	}
    public String getAttributeName2() {
		return attributeName2;
	}

	public void setAttributeName2(String attrName2) {
		this.attributeName2 = attrName2;
	}

	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> objectList = (List)getObjectMapList();
		int size = objectIds.length;
		List<Map<String, ?>> formattedList = new ArrayList<Map<String, ?>>();
		
        if (objectList != null) {
	        // The trailing "." makes this a prefix: prepended to another select it walks to the
	        // related order first, so selects[0] reads the landed unit cost id of the object the
	        // row's order relationship points to.
	        String plannedLandedUnitCostFrom = FROM + "[" + AOConsts.REL_ASSORTMENT_ORDER + "].to.";
	        String plannedLandedUnitCostId = FROM + "[" + AAConsts.REL_PLANNED_LANDED_UNIT_COST + "].to.id";
	        String plannedUnitCostFrom = FROM + "[" + AAConsts.REL_ASSORTMENT_ALLOCATION + "].to.";
	        String plannedISTypeFrom = "type.kindof[" + AAConsts.TYPE_ASSORTMENT_ALLOCATION + "]";
	        String plannedOSTypeFrom = "type.kindof[" + AOConsts.TYPE_ASSORTMENT_ORDER + "]";
			String plannedOSIdId = FROM + "[" + AOConsts.REL_ASSORTMENT_ORDER + "].to.id";
	
	        String[] selects = new String[SEL_COUNT];
	        
	        // With no object ids the method returns the empty list created above, and no retrieval
	        // is made.
	        if (objectIds.length > 0) {
	            selects[0] = plannedLandedUnitCostFrom + plannedLandedUnitCostId;
	            selects[1] = plannedLandedUnitCostFrom + plannedUnitCostFrom +
	            						new ExpressionBuilder().attribute(attributeName2).toString();
	            selects[2] = plannedLandedUnitCostId;
	            selects[3] = plannedUnitCostFrom +
                						new ExpressionBuilder().attribute(attributeName2).toString();
	            selects[4] = plannedISTypeFrom;
	            selects[5] = plannedOSTypeFrom;
	            selects[6] = plannedOSIdId;
	            
	            formattedList = getVector(objectIds, selects);
	        }
        }
        return formattedList;
    }

	/**
	 * Returns one map per object id, taken from objectsInfo in the same index order as objectIds.
	 */
	private List<Map<String, ?>> getVector(String[] objectIds, String[] selects) {
		List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        List<?> objectsInfo = new ObjectInfoRetriever(objectIds).getData(selects);
        Map<String, ?> objectInfo = null;
        PriceCalculator pc = null;
        boolean isInternalStructure = false;
        boolean isOrderStructure = false;
        
        for (int ctr=0; ctr < objectIds.length; ctr++) {       
            Map<String, Object> m = new HashMap<String, Object>();
    	    objectInfo = (Map<String, ?>)objectsInfo.get(ctr);
    	    // The kindof selects come back as the string "true" or "false"; a missing value counts
    	    // as false.
    	    isInternalStructure = ("true").equalsIgnoreCase((String)objectInfo.get(selects[4]));
    	    isOrderStructure = ("true").equalsIgnoreCase((String)objectInfo.get(selects[5]));    	    
    	    
    	    if (isInternalStructure || isOrderStructure)
    	    {
    	    	BigDecimal price = null;
    	    	// An object that is kind of both types is handled as an order structure.
    	    	String firstColumn = (isOrderStructure) ? selects[0] : selects[2];
    	    	String secondColumn = (isOrderStructure) ? selects[1] : selects[3];
    	    	String objectId = (isOrderStructure) ? objectIds[ctr] : objectIds[ctr];
    	    	// For order structures PriceCalculator is given the related order's id from
    	    	// selects[6]; otherwise it is given the row's own id.
    	    	objectId = (isOrderStructure) ? (String)objectInfo.get(selects[6]) : objectId;
    	        String include1stColumn = (String)objectInfo.get(firstColumn);
    	        
    	    	// When a planned landed unit cost id is present, PriceCalculator derives the price
    	    	// from it. Otherwise the attributeName2 value is parsed by BigDecimal, so it must
    	    	// be a numeric string or empty; an empty or absent value gives zero.
    	    	if (include1stColumn != null && include1stColumn.length() > 0)
    	        {
    		        pc = new PriceCalculator(objectId, attributeName);
	    	        price = pc.getTargetProductPrice(include1stColumn);
    	        } else {
    		    	String include2ndColumn = (String)objectInfo.get(secondColumn);
    		    	price = (include2ndColumn == null || include2ndColumn.length() == 0) ? null : new BigDecimal(include2ndColumn);
    	        }
    	    	
    	    	if (price == null)
    	    		price = BigDecimal.ZERO;
    	    	
	            // Rounds half up to four places, e.g. 12.34567 becomes "12.3457" and a missing
	            // price becomes "0.0000"; toPlainString keeps exponent notation out of the
	            // display.
	            price= price.setScale(4, RoundingMode.HALF_UP);
	            m.put(TextColumn.DISPLAY_VALUE, price.toPlainString());
    	    } else {
                m.put(TextColumn.DISPLAY_VALUE, "");    	    	
    	    }
            result.add(m);
        }

        return result;
	}
}
