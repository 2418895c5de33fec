package com.calnera.apps.document;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

/**
 * <code>Library</code> represents a Library object.
 */
public class Library extends DomainObject {

    /**
	 * Constructs a new Library type object.
	 */
    public Library()
    {
        super();
    }

    /**
     * Constructs a new Library type object with given DomainObject.
     * @param libraryObject is a Matrix BusinessObject object.
     */
    public Library(BusinessObject libraryObject)
    {
        // Unlike the String and DecoratedOid constructors, this one declares no checked exception.
        super(libraryObject);
    }

    /**
     * Constructs a new Library type object with given Matrix objectId.
     * @param objectId is a String object representing a Matrix objectId.
     */
    public Library(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new Library type object with given Matrix DecoratedOid of objectId.
     * @param oid is a DecoratedOid representing a Matrix objectId.
     */
    public Library(DecoratedOid oid) throws Exception
    {
        // The DecoratedOid is reduced to its plain object id before it reaches DomainObject.
        super(oid.getOID());
    }

    /**
     * The JPO name for which this loader JPO will perform function on objects.
     */
    public static final String LIBRARY_JPO = "emxLibrary";

    /**
     * The Library event name for which perform function on event.
     */
    public static final String LIBRARY_EVENT_TYPE_NAME = "Library";


}
