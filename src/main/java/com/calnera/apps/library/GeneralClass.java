package com.calnera.apps.library;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

/****************************************************************************************
 * The General Classification business object extends the Classification definition.
 *****************************************************************************************/
public class GeneralClass extends Classification
{
    //This jpo-name of GeneralClass. 
    public static final String  GENERAL_CLASS_JPO        = "emxGeneralClass";

    /**
     * Constructs a new GeneralClass object.
     * @exception Exception when the operation fails.
     */
    public GeneralClass()
            throws Exception
    {
    }


    /**
     *Constructs a new GeneralClass object.
     * @param oid the decorated oid of the object.
     * @exception Exception when the operation fails.
     */
    public GeneralClass(DecoratedOid oid)
            throws Exception
    {
        // getOID runs before the superclass constructor, so a null oid throws NullPointerException
        // here.
        super(oid.getOID());
    }


    /**
     * Constructs a new GeneralClass object.
     * @param objectId the id of the object.
     * @exception Exception when the operation fails.
     */
    public GeneralClass(String objectId)
            throws Exception
    {
        super(objectId);
    }




    /**
     * Constructs a new GeneralClass object.
     * @param bo A businessobject.
     * @exception Exception when the operation fails.
     */
    public GeneralClass(BusinessObject bo)
            throws Exception
    {
        super(bo);
    }

    /**
     * This function is used to provide JPO-Name.
     * @returns java.lang.String JPO-Name.
     */
    @Override
    public String getJpoClassName()
    {
        // Overrides the Classification JPO name. The static helpers and addClassifiedItems in
        // Classification still call emxClassification regardless.
        return GENERAL_CLASS_JPO;
    }
}
