package com.calnera.apps.engineering;

import com.calnera.apps.common.MarkupHolder;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>DrawingPrint</code> class represents the Drawing Print JPO.
 */

public class DrawingPrint extends PartDefinition implements MarkupHolder
{
	/**
	 * Fixed so serialized instances stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A static field is not overridden; only references through DrawingPrint see this empty value.
	 */
	protected static final String DEFAULT_REVISION = "";
	
	/**
	 * Constructs a new DrawingPrint JPO object based on Drawing Print type.
	 * @exclude
	 */
	public DrawingPrint() { }

	/**
	 * Constructs a new DrawingPrint JPO object based on Drawing Print type using given id.
	 * @exclude
	 *
	 * @param objectId
	 * @throws Exception if the operation fails
	 */
	public DrawingPrint(String objectId) throws Exception {
		super(objectId);
	}

	/**
	 * Constructs a new DrawingPrint JPO object based on Drawing Print type using given business object.
	 * @exclude
	 *
	 * @param object
	 * @throws Exception if the operation fails
	 */
	public DrawingPrint(BusinessObject object) throws Exception {
		super(object);
	}

	/**
	 * Gets markup associated with the Drawing Print object
	 * @exclude
	 *
	 * @param context
	 * @param objectSelectList
	 * @param relationshipSelectList
	 * @param getTo
	 * @return
	 * @throws FrameworkException
	 */
	public MapList getAssociatedMarkups(Context context,
			StringList objectSelectList,
			StringList relationshipSelectList,
			boolean getTo)
	throws FrameworkException
	{
		// Searches only Markup relationships and Markup types, with the level fixed by (short)1.
		// getTo is passed through unchanged.
		return expandSelect(context,
				RELATIONSHIP_MARKUP,
				TYPE_MARKUP,
				objectSelectList,
				relationshipSelectList,
				true,
				true,
				(short)1,
				null,
				null,
				null,
				getTo,
		"rel");
	}

	/**
	 * Returns the relationship type to be used by MarkupHolder interface
	 * @exclude
	 */
	@Override
	public String getMarkupRelationshipType() {
		// Must match the relationship expanded in getAssociatedMarkups, or markups connected
		// through the interface would not be found again.
		return RELATIONSHIP_MARKUP;
	}
}
