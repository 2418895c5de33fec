package com.calnera.apps.app.assortment.allocation.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentPack;
import com.calnera.apps.app.core.SurrogateObject;

/**
 * Business object for the Released Assortment Allocation Pack part.  
 * The released Assortment Allocation pack is an allocation for a pack (multiple 
 * products/sub-products in the same selling unit).  
 */
public class ReleasedAssortmentAllocationPack extends AbstractReleasedAssortmentAllocationPS implements AssortmentPack {

	private static final long serialVersionUID = 20090911L;	

	public ReleasedAssortmentAllocationPack ()
	{
	}
	public ReleasedAssortmentAllocationPack (String objectId)
	{
		super(objectId);
	}
	public ReleasedAssortmentAllocationPack (SurrogateObject surrogate)
	{
		super(surrogate);
	}

	/**
	 * Connects Assortment SubProduct
	 */
	@Override
	public void connectAssortmentSubProduct(SurrogateObject assortmentSubProduct)
	{
		// Both overloads use the same relationship. This one takes an already built object.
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
	  * Adds the assortment pack interface to the object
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
		
		// Packs get the pack interface, while the set classes add the set interface.
		obj.addInterface(AAConstants.INTERFACE_ASSORTMENT_PACK);
		
	}
	
	
	@Override
	public int getPackCount() {
		// Integer.parseInt throws NumberFormatException when the attribute is empty, absent or not
		// a whole number.
		String attrValue = getAttributeValue(AAConstants.ATTR_PACK_COUNT);
		return Integer.parseInt(attrValue);
	}
	
   
}
