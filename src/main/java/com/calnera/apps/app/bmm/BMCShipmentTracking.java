package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * The <code>BMCShipmentTracking</code> class represents the ShipmentTracking type object
 * in the Matrix database.
 */
public class BMCShipmentTracking extends AbstractBMCShipmentTracking implements Serializable
{
	private static final long serialVersionUID = 20090406L;

	
	/**
	* Instantiates a  new <code>BMCShipmentTracking</code> object.
	*/
	public BMCShipmentTracking()
	{
		
	}

	/**
	* Instantiates a new <code>BMCShipmentTracking</code> object.
	* @param id The <code>id</code> for the new <code>BMCShipmentTracking</code>.
	*/
	public BMCShipmentTracking(String id)
	{
		super(id);
	}

	/**
	* Instantiates a new <code>BMCShipmentTracking</code> object.
	* @param surrogate The <code>Surrogate</code> Object whose object id is used
	* for the new <code>BMCShipmentTracking</code>.
	*/
	public BMCShipmentTracking(SurrogateObject surrogate)
	{
		super(surrogate.getObjectId());
	}

	// BMCShipmentTracking does not change the signatures of any methods from the base class
	
	
	/**
	 * Creates an instance of the BMCShipmentTracking type object in the Matrix database.
	 * 
	 */
	public void createInstance() {
		// No BMCInventory interface is added here, unlike the other createInstance methods.
		create(this.getSymbolicTypeName(), this.getSymbolicDefaultPolicyName(), null, null, null, "", null);
	}
	


}
