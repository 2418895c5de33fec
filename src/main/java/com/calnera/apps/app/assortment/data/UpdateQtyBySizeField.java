/*
 * Writes a new quantity-by-size value for one Size and one object. execute looks up the assortment
 * quantity by size relationship between them, connects one through CurrentAssortmentOrder when
 * none exists and then reads it again. It sets the quantity attribute on the first relationship
 * found and on every sub product quantity by size relationship reached from that relationship. All
 * three values are fixed at construction.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.PrintCommand;

import java.util.List;
import java.util.Map;

/**
 *  This class is used to update Qty By Size field based on new values
 */

public class UpdateQtyBySizeField extends BaseUpdateDataService {

	private String sizeId = "";
	private String objectId = "";
	private String newValue = "";
	
	public UpdateQtyBySizeField(String sizeId, String objectId, String newValue) {
		this.sizeId = sizeId;
		this.objectId = objectId;
		this.newValue = newValue;
	}

	public void execute() {
		String relationshipId = "";
		
		// Check whether the "Assortment Quantity by Size" relationship exists between the Size and the object
		QueryConnection qConn = new QueryConnection();
		// Size id first and object id second; the same argument order is used for the re-query
		// below.
		List<Map<String, ?>> relationshipInfo = (List)qConn.getRelationDetails(sizeId, objectId, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE);
		
		// Create such a relationship if not existing already
		if (relationshipInfo.size() == 0) {
			SurrogateObject so1 = new SurrogateObject(sizeId);
			// The object is connected as a CurrentAssortmentOrder whatever its actual type.
			CurrentAssortmentOrder caa2 = new CurrentAssortmentOrder(objectId);
			caa2.connectAssortmentQuantityBySize(so1);
			// Re-reading is what supplies the id of the newly created relationship to the update
			// below.
			relationshipInfo = (List)qConn.getRelationDetails(sizeId, objectId, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE);
		}
		
		if (relationshipInfo != null && relationshipInfo.size() > 0) {
			// When several relationships exist between the pair, only the first is updated.
			Map<String, ?> relation = (Map<String, ?>)relationshipInfo.get(0);
			relationshipId = (String)relation.get("id");
			if (relationshipId.length() > 0) {
		        SurrogateRelationship sr1 = new SurrogateRelationship(relationshipId);
		        sr1.setAttributeValue(AAConstants.ATTR_QTY_BY_SIZE, this.newValue);
		        
		        // Update the same value on any Size sub product relationship if existing between the two objects
		        String businessSelects = new ExpressionBuilder().frommid(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_QUANTITY_BY_SIZE)
		        											.torel().id().toString();

		    	// Prints the relationship itself and selects the ids of the sub product quantity
		    	// by size relationships attached to it, so they can carry the same value.
		    	Map<String, ?> sizeSubProductRelReturnValue = new PrintCommand("connection", relationshipId, new String[] {businessSelects}).executeWithSelectResults();
	
		    	if (sizeSubProductRelReturnValue != null && sizeSubProductRelReturnValue.size() > 0) {
		    		// The select result is cast to a list of ids; each one gets the new value in
		    		// turn.
		    		List<String> sizeSubProductValue = (List<String>)sizeSubProductRelReturnValue.get(businessSelects);
		    		for (String subRelId: sizeSubProductValue) {
		    			sr1 = new SurrogateRelationship(subRelId);
		    			sr1.setAttributeValue(AAConstants.ATTR_QTY_BY_SIZE, this.newValue);
		    		}
		    	}
			}
		}
	}
}
