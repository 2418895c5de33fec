package com.calnera.apps.library;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

/****************************************************************************************
 * The GeneralLibrary business object extends the Libraries definition.
 *****************************************************************************************/
public class GeneralLibrary extends Libraries
{
    //This jpo-name of GeneralLibrary. 
    public static final String  GENERAL_LIBRARY_JPO         = "emxGeneralLibrary";

    //The Event Type name for General Library events, such as " Approved".
    public static final String GENERAL_LIBRARY_EVENT_TYPE_NAME 	= "General Library";

    /**
     * Constructs a new GeneralLibrary object.
     * @exception Exception when the operation fails.
     */
    public GeneralLibrary()
            throws Exception
    {
    }


    /**
     *Constructs a new GeneralLibrary object.
     * @param oid the decorated oid of the object.
     * @exception Exception when the operation fails.
     */
    public GeneralLibrary(DecoratedOid oid)
            throws Exception
    {
        // getOID runs before the superclass constructor, so a null oid throws NullPointerException
        // here.
        super(oid.getOID());
    }


    /**
     * Constructs a new GeneralLibrary object.
     * @param objectId the id of the object.
     * @exception Exception when the operation fails.
     */
    public GeneralLibrary(String objectId)
            throws Exception
    {
        super(objectId);
    }




    /**
     * Constructs a new GeneralLibrary object.
     * @param bo A businessobject.
     * @exception Exception when the operation fails.
     */
    public GeneralLibrary(BusinessObject bo)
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
        // Replaces emxLibraries for this type. Event names still use the "Library" prefix, because
        // getEventTypeName is inherited from Libraries and GENERAL_LIBRARY_EVENT_TYPE_NAME is not
        // used here.
        return GENERAL_LIBRARY_JPO;
    }

}
