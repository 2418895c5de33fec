package com.calnera.apps.app.assortment.allocation.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentSet;
import com.calnera.apps.app.core.SurrogateObject;

/**
 * Business object for the Released Assortment Allocation Set part.  
 * The released Assortment Allocation set is an allocation for a set (multiple 
 * products/sub-products in the same selling unit).  
 */
public class ReleasedAssortmentAllocationSet extends AbstractReleasedAssortmentAllocationPS  implements AssortmentSet {

	private static final long serialVersionUID = 20090911L;	
	
	
	public ReleasedAssortmentAllocationSet ()
	{
	}
	public ReleasedAssortmentAllocationSet (String objectId)
	{
		super(objectId);
	}
	public ReleasedAssortmentAllocationSet (SurrogateObject surrogate)
	{
		super(surrogate);
	}

	/**
	 * Connects Assortment SubProduct
	 */
	@Override
	public void connectAssortmentSubProduct(SurrogateObject assortmentSubProduct)
	{
		// Both overloads connect through the same sub-product relationship.
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, assortmentSubProduct);
  }
	

	/**
	 * Connects Assortment SubProduct
	 */
	@Override
	public void connectAssortmentSubProduct(String... objectIds)
	{
		connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, objectIds);
	}

	 /**
	  * Adds the assortment set interface to the object
	  * @param sOid object id, or null for this object
	  */
	 @Override
	 protected void addPackAndSetInterface(String sOid)
	{
		// Null means this object.
		String oid = sOid;
		 
		if(oid == null)
		{
			oid = getObjectId();
		}
		SurrogateObject obj = new  SurrogateObject(oid);
		 
		// Same shape as the pack class, but it adds the set interface.
		obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_SET);
		 
	}
	
}
