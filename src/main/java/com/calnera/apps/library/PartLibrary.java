package com.calnera.apps.library;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

/**
 * The <code>PartLibrary</code> class represents the Part Library type on the
 * matrix. Contains the methods for java
 * 
 */

public class PartLibrary extends Libraries
{
	
	/**
	 * Program that getJpoClassName hands out for Part Library objects.
	 */
	public static final String PART_LIBRARY_JPO = "emxPartLibrary";
	
	/**
	 * Default constructor
	 */
    public PartLibrary() throws Exception
    {
    }

    /**
     * Constructor From TEUnit
     */
    public PartLibrary (DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }      

    /**
     * Constructor From OID
     */
    public PartLibrary (String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructor From BusinessObject
     */
    public PartLibrary (BusinessObject obj) throws Exception
    {
         super(obj);
    }

    /**
     * Replaces the inherited program name, so calls made through this object go to
     * PART_LIBRARY_JPO.
     */
    @Override
    public String getJpoClassName()
    {
         return PART_LIBRARY_JPO;
    }
    
}
