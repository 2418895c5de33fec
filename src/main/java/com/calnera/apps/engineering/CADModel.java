package com.calnera.apps.engineering;

import matrix.db.BusinessObject;

/**
 * The <code>CADModel</code> class represents the CAD Model JPO.
 */

public class CADModel extends PartDefinition {


	/**
	 * A static field is not overridden. Code in PartDefinition still reads its own field of this
	 * name, if it has one; only references through CADModel see this empty value.
	 */
	protected static final String DEFAULT_REVISION = "";
	
	/**
	 * Constructs a new CADModel JPO object based on CAD Model type.
	 * @exclude
	 */
	public CADModel() { }

	/**
	 * Constructs a new CADModel JPO object based on CAD Model type using given id.
	 * @exclude
	 *
	 * @param objectId
	 * @throws Exception if the operation fails
	 */
	public CADModel(String objectId) throws Exception {
		super(objectId);
	}

	/**
	 * Constructs a new CADModel JPO object based on CAD Model type using given business object.
	 * @exclude
	 *
	 * @param object
	 * @throws Exception if the operation fails
	 */
	public CADModel(BusinessObject object) throws Exception {
		super(object);
	}
}
