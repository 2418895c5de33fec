package com.calnera.apps.domain.util;

/**
 * An object id decorated with its admin type and type name.
 */
public class DecoratedOid  {

	/**
     * The type name when the DecoratedOid object is initialized.
     */
    private String m_typeName = null;

    /**
     * The oid when the DecoratedOid object is initialized.
     */
    private String m_oid   = null;

    /**
     * The admin type when the DecoratedOid object is initialized.
     */
    private String m_adminType   = null;

    /**
     *  Constructor parsing a decorated OID of the form adminType:typeName#oid,
     *  or taking a non-decorated OID as is.
    */
    public DecoratedOid(String pOid) throws FrameworkException{
        // Uses the first ':' and the first '#'. Example: "a:b#c" gives admin type "a", type name
        // "b" and oid "c"; without either character the whole string is the oid. A '#' before the
        // ':' makes substring throw.
        int iColon = pOid.indexOf(":");
        int iPound = pOid.indexOf("#");

         if ( iColon < 0 || iPound < 0 ) {
             m_oid   = pOid;
         } else {
             m_adminType = pOid.substring(0, iColon);
             m_typeName = pOid.substring(iColon+1, iPound);
             m_oid   = pOid.substring(iPound+1);
         }
     }

    /**
     *  Constructor
     * @param pAdminType
     * @param pType
     * @param pOid
     */
    public DecoratedOid(String pAdminType,String pType, String pOid) {
        m_typeName = pType;
        m_oid   = pOid;
        m_adminType = pAdminType;
    }

    /**
     * Decorate with type name
     * @return String
     */
    public String toString(){
        // For an undecorated oid both prefix fields are null, which gives "null:null#" followed by
        // the oid.
        return m_adminType+":"+m_typeName+"#"+m_oid;
    }

    /**
     * Getter for admin type
     * @return String
     */
    public String getAdminType(){
        return m_adminType;
    }

    /**
     * Getter for type name
     * @return String
     */
    public String getTypeName(){
        return m_typeName;
    }

    /**
     * Getter for OID
     * @return String
     */
    public String getOID(){
        return m_oid;
    }
}
