package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class IsSizeSensitive {
	
	private String assortmentBMCDetailId = "";
	
	/**
	 * Constructor 
	 * @param assortmentBMCDetailId
	 * 					The Assortment BMC detail id
	 */
	public IsSizeSensitive(String assortmentBMCDetailId) {
		this.assortmentBMCDetailId = assortmentBMCDetailId;
	}
	
	/**
	 * Checks if the bmc is size sensitive 
	 * @return
	 * 			Boolean flag to determine if BMC is size sensitive 
	 */
	public boolean isSizeSensitive(){
		// Reads the quantity-by-size attribute on the object across the BMC component
		// relationship.
		String selectBMCComponentQuantityBySize = new ExpressionBuilder()
													.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
													.to()
													.attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE);
		
		SurrogateObject assortmentBMCDetail = new SurrogateObject(assortmentBMCDetailId);
		
		String sizeSensitive = assortmentBMCDetail.getData(selectBMCComponentQuantityBySize);
		
		// The value's content is not interpreted. Any non-empty result returns true; null or empty
		// returns false.
		return sizeSensitive != null && sizeSensitive.length()>0;
	}
	
}
