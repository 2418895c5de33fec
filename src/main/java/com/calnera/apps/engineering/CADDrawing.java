package com.calnera.apps.engineering;

import matrix.db.BusinessObject;

/**
 * The <code>CADDrawing</code> class represents the CAD Drawing JPO.
 */

public class CADDrawing extends PartDefinition {

	/**
	 * A static field is not overridden. Code in PartDefinition still reads its own field of this
	 * name, if it has one; only references through CADDrawing see this empty value.
	 */
	protected static final String DEFAULT_REVISION = "";
	
	/**
	 * Constructs a new CADDrawing JPO object based on CAD Drawing type.
	 * @exclude
	 */
	public CADDrawing() { }

	/**
	 * Constructs a new CADDrawing JPO object based on CAD Drawing type using given id.
	 * @exclude
	 *
	 * @param objectId
	 * @throws Exception if the operation fails
	 */
	public CADDrawing(String objectId) throws Exception {
		super(objectId);
	}

	/**
	 * Constructs a new CADDrawing JPO object based on CAD Drawing type using given business object.
	 * @exclude
	 *
	 * @param object
	 * @throws Exception if the operation fails
	 */
	public CADDrawing(BusinessObject object) throws Exception {
		super(object);
	}
}
