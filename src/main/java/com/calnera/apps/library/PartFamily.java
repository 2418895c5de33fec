package com.calnera.apps.library;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

/**
 * The <code>PartFamily</code> class represents the Part Family type on the
 * matrix. Contains the methods for java
 * 
 */
public class PartFamily extends Classification
{

   /**
    * Program that getJpoClassName hands out for Part Family objects.
    */
   public static final String PARTFAMILY_JPO = "emxLibraryCentralPartFamily";  
   public static final String PARTFAMILY_EVENT_TYPE_NAME = "Part Family";
 
    /**
    * Default constructor
    */
    public PartFamily() throws Exception
    {
    }

    /**
    * Constructor From TEUnit
    */
    public PartFamily (DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }      

    /**
    * Constructor From OID
    */
    public PartFamily (String id) throws Exception
    {
        super(id);
    }

    /**
    * Constructor From BusinessObject
    */

    public PartFamily (BusinessObject obj) throws Exception
    {
         super(obj);
    }

    /**
     * Replaces the inherited program name, so calls made through this object go to PARTFAMILY_JPO.
     */
    @Override
    public String getJpoClassName()
    {
         return PARTFAMILY_JPO;
    }
    
}
