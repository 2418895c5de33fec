/*
 * Reports whether any bill of materials tied to an assortment object has been updated. doAction
 * checks the allocation BOM first and returns true at once if it is updated; only then does it
 * list the object's sub-products and check each sub-product BOM, stopping at the first updated
 * one. The object id must be set, through the constructor or setter, before doAction runs.
 */
package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.assortment.bom.ps.CurrentAASubProductBOM;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetBOMUpdatedBySuperUser extends AbstractSuperUserOperation {
	//context object id supplied by calling code
	  public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}


private String objectId;
	public GetBOMUpdatedBySuperUser(String objectId)
	{
	 this.objectId = objectId;
	  	}
		/**
		 * Returns a boxed Boolean, false when no BOM is updated, including when the object has no
		 * sub-products.
		 */
		public Object doAction() {
			//check whether the allocation BOM is updated
		    CurrentAABOM allocationBOM = new CurrentAABOM(objectId);
		    if (allocationBOM.isBOMUpdated())
		    	return true;
		    
			//get assortment subproduct data
	  	    List selectable = new ArrayList();
			selectable.add("id");
			 AssortmentObject assortPD = new AssortmentObject(objectId);
			 // Only the id of each sub-product is selected, because it is all the loop needs to
			 // open that sub-product's BOM.
			 List<Map> assortSP = assortPD.getAssortmentSubProduct(selectable, null);
			
		     //iterate thru' assortment subproducts
		     for (Iterator iter2 = assortSP.iterator(); iter2.hasNext();)
				{
						Map subProductMap = (Map)iter2.next();
						String subProductId = (String)subProductMap.get("id");
						CurrentAASubProductBOM sBOM = new CurrentAASubProductBOM(subProductId);
					
						 // Check if subproduct BOM is updated
					    if (sBOM.isBOMUpdated())
			               return true;
				}
		return false;
  }
}
