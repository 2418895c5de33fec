package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * The <code>BMCPreAssortmentLine</code> class represents the PreAssortmentLine type object
 * in the Matrix database.
 */
public class BMCPreAssortmentLine extends AbstractBMCPreAssortmentLine implements Serializable
{
    private static final long serialVersionUID = 20090406L;
	/**
	* Instantiates a  new <code>BMCPreAssortmentLine</code> object.
	*/
	public BMCPreAssortmentLine()
	{
		
	}

	/**
	* Instantiates a new <code>BMCPreAssortmentLine</code> object.
	* @param id The <code>id</code> for the new <code>BMCPreAssortmentLine</code>.
	*/
	public BMCPreAssortmentLine(String id)
	{
		super(id);
	}

	/**
	* Instantiates a new <code>BMCPreAssortmentLine</code> object.
	* @param surrogate The <code>Surrogate</code> Object whose object id is used
	* for the new <code>BMCPreAssortmentLine</code>.
	*/
	public BMCPreAssortmentLine(SurrogateObject surrogate)
	{
		super(surrogate.getObjectId());
	}

	// BMCPreAssortmentLine does not change the signatures of any methods from the base class

	/**
	 * Adds the BMCInventory interface to this object.
	 * 
	 */
	public void createInstance(BMCColorLevel colorlevel) {
		// The colorlevel argument is not used. No object is created here, only the interface is
		// added, so this object must already exist.
		addBMCInventoryInterface();
	}
}
