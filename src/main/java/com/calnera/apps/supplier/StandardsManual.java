package com.calnera.apps.supplier;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>StandardsManual</code> class represents the Standards Manual item
 * object in ENOSupplierBase
 */
public class StandardsManual extends DomainObject
{

    /**
     * Default constructor.
     */
    public StandardsManual() {}

    /**
     * This constructor is used to construct the object given the object id.
     * All other constructors are deferred to the superclass.
     * @exception     Exception if the operation fails
     */
    public StandardsManual(String id) throws Exception
        { super(id); }

    /**
     * This constructor is used to construct the object given the
     * <code>BusinessObject</code> object.
     * All other constructors are deferred to the superclass.
     * @exception     Exception if the operation fails
     */
    public StandardsManual(BusinessObject obj) throws Exception
        { super(obj); }

    /**
     * This constructor is used to construct the object given the
     * <Code>DecoratedOid</Code> object.
     * @exception     Exception if the operation fails
     */
    public StandardsManual(DecoratedOid oid) throws Exception
        { super(oid.getOID()); }


    /**
     * Gets all the sections connected to this standards manual
     *
     * @param context the context of the user
     * @throws FrameworkException if the operation fails
     */
    public MapList getManualSections(Context context,
                                     StringList objSelects)
        throws FrameworkException
    {
        // Follows incoming Manual Section relationships one level deep. Only objects of the
        // Standards Manual type are returned.
        return getRelatedObjects(context,
                                 RELATIONSHIP_MANUAL_SECTION,
                                 TYPE_STANDARDS_MANUAL,
                                 objSelects,
                                 null,                              // relationship selects
                                 true,                              // to
                                 false,                             // from
                                 (short)1,                          // recursion level
                                 null,                              // object where clause
                                 null);                             // relationship where clause
    }
// end of class
}
