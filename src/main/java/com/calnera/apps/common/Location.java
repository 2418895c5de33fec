package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 *
 * @exclude
 */
public class Location extends DomainObject
    implements PurchaseClassHolder, CertificationHolder {
    /**
     * Resolved once at class load from symbolic names. The SELECT constants below are built from
     * these, so they must stay after them in the source, or they would be built from null.
     */
    public static final String ATTRIBUTE_FTP_HOST =PropertyUtil.getSchemaProperty("attribute_FTPHost");
    public static final String ATTRIBUTE_FTP_DIRECTORY = PropertyUtil.getSchemaProperty("attribute_FTPDirectory");
    public static final String ATTRIBUTE_POSTAL_CODE =PropertyUtil.getSchemaProperty("attribute_PostalCode");
    public static final String ATTRIBUTE_CITY =PropertyUtil.getSchemaProperty("attribute_City");
    public static final String ATTRIBUTE_STATE_REGION = PropertyUtil.getSchemaProperty("attribute_StateRegion");
    public static final String ATTRIBUTE_COUNTRY =PropertyUtil.getSchemaProperty("attribute_Country");
    public static final String ATTRIBUTE_ADDRESS1 = PropertyUtil.getSchemaProperty("attribute_Address1");
    public static final String ATTRIBUTE_ADDRESS2 = PropertyUtil.getSchemaProperty("attribute_Address2");

    public static final String SELECT_FTP_HOST = getAttributeSelect(ATTRIBUTE_FTP_HOST);
    public static final String SELECT_FTP_DIRECTORY = getAttributeSelect(ATTRIBUTE_FTP_DIRECTORY);
    public static final String SELECT_POSTAL_CODE = getAttributeSelect(ATTRIBUTE_POSTAL_CODE);
    public static final String SELECT_CITY = getAttributeSelect(ATTRIBUTE_CITY);
    public static final String SELECT_STATE_REGION = getAttributeSelect(ATTRIBUTE_STATE_REGION);
    public static final String SELECT_COUNTRY = getAttributeSelect(ATTRIBUTE_COUNTRY);
    public static final String SELECT_ADDRESS1 = getAttributeSelect(ATTRIBUTE_ADDRESS1);
    public static final String SELECT_ADDRESS2 = getAttributeSelect(ATTRIBUTE_ADDRESS2);
    /**
     * Built from Person.getLocationRel(), so loading this class also initializes Person.
     */
    public static final String SELECT_HAS_PERSON = "to[" + Person.getLocationRel() +"]";

    protected static final String RELATIONSHIP_ORGANIZATION_LOCATION = PropertyUtil.getSchemaProperty("relationship_OrganizationLocation");
    protected static final String TYPE_LOCATION = PropertyUtil.getSchemaProperty("type_Location");

    protected static final String POLICY_LOCATION = PropertyUtil.getSchemaProperty("policy_Location");

/**
 * Constructs a new <code>Location</code> object.
 */
public Location() {
}

/**
 * Constructs a new <code>Location</code> object.
 *
 * @param id java.lang.String
 * @throws Exception if the operation fails
 */
public Location(String id)
    throws Exception {
    super(id);
}

/**
 * Constructs a new <code>Location</code> object.
 *
 * @param oid the <code>DecoratedOid</code> object
 * @throws Exception if the operation fails
 */
public Location(DecoratedOid oid)
    throws Exception {
    super(oid.getOID());
}

/**
 * Constructs a new <code>Location</code> object.
 *
 * @param businessObject the business object
 * @throws Exception if the operation fails
 */
public Location(BusinessObject businessObject)
    throws Exception {
    super(businessObject);
}

/**
 * Creates the Location based on the specified parameters.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param name the name of the Location
 * @param vault the name of the vault to create the Location in
 * @param description the description of this Location
 * @param parentObject DomainObject
 * @throws FrameworkException if the operation fails
 */
protected void create(Context context, String name, String vault, String description, DomainObject parentObject)
    throws FrameworkException {
    // No policy is passed to createAndConnect here; the Location policy is exposed separately
    // through getDefaultPolicy.
    createAndConnect(context, TYPE_LOCATION, name, getUniqueName(context), vault, null, description,  parentObject, true);
}

/**
 * Returns the default policy for the Location business object.
 *
 * @param context the eMatrix <code>Context</code> object
 * @return java.lang.String
 */
public static String getDefaultPolicy(Context context) {
    return POLICY_LOCATION;
}

/**
 * Gets the Map object of the object connected to this Location object.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @return a <code>Map</code> object containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public Map getParentInfo(Context context, StringList objectSelect)
    throws FrameworkException {
    Map parent = null;
    // Walks the organization-location relationship toward this location, one level only.
    MapList objects =getRelatedObjects(context,
                                        getParentRel(),
                                        "*" ,
                                        objectSelect,
                                        EMPTY_STRINGLIST,
                                        true, //to direction
                                        false, //from direction
                                        (short)1,
                                        "",
                                        "");
    // When several parents are connected, only the first row is kept. With none, null is returned.
    if (objects.size() > 0) {
        parent = (Map) objects.get(0);
    }
    return parent;
}
protected static String getParentRel(){
    return RELATIONSHIP_ORGANIZATION_LOCATION;
}
/**
 * Gets the Persons who are connected to this Location object through
 * the Location Employee relationship.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @param whereExpr a <code>String</code> containing an optional where expression.
 * @param onlyOrganizationEmployees boolean
 * @return a <code>MapList</code> object containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */

public MapList getPersons(matrix.db.Context context, StringList objectSelect, String whereExpr,boolean onlyOrganizationEmployees)
throws FrameworkException
{
    return getPersons(context, objectSelect, whereExpr);
}
    
    public MapList getPersons(matrix.db.Context context, StringList objectSelect, String whereExpr)
    throws FrameworkException
    {
        // Persons sit on the from side of the location relationship, so this walks in the to
        // direction, unlike getPersons in the organization classes.
        return getRelatedObjects(context,
                                 Person.getLocationRel(),
                                 "*" ,
                                 objectSelect,
                                 EMPTY_STRINGLIST,
                                 true,
                                 false,(short)1, 
                                 whereExpr,
                                 ""); 
    }
/**
 * Gets all the attributes of the Location business object.
 *
 * @param context the eMatrix <code>Context</code> object
 * @return a <code>MapList</code> object containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public static MapList getTypeAttributes(Context context)
    throws FrameworkException {
    return getTypeAttributes(context, TYPE_LOCATION);
}
public void addShipsToLocations(Context context, String[] ids)
    throws FrameworkException{
    try
    {
       // All Ships To connections are made from this location in one transaction, so a failure on
       // any id rolls back the earlier ones.
       ContextUtil.startTransaction(context, true);
        for(int i=0; i<ids.length; i++) {
            DomainObject toLoc  = DomainObject.newInstance(context, ids[i]);

            this.addToObjects(context, RELATIONSHIP_SHIPS_TO, toLoc);
        }
       ContextUtil.commitTransaction(context);
    }catch (Exception ex){
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(ex);
    }
}
public  MapList getShipsToLocations(matrix.db.Context context, StringList objectSelect)
throws FrameworkException 
{
// Only Location objects one level away through Ships To in the from direction are returned.
return getRelatedObjects(context,
        RELATIONSHIP_SHIPS_TO , 
        TYPE_LOCATION,
        objectSelect,
        null,
        false,
        true, 
        (short)1, 
        null,
        null); 
}
public void removeShipsToLocations(Context context, String[] ids)
    throws FrameworkException{
    // Whatever openObject sets up is released in the finally block, whether or not the disconnects
    // succeed.
    boolean contextPushed = openObject(context);
    try
    {
       ContextUtil.startTransaction(context, true);
        // Each id is disconnected directly, without first checking for an existing Ships To
        // connection.
        for(int i=0; i<ids.length; i++) {
            DomainObject fromLoc = DomainObject.newInstance(context, ids[i]);

            RelationshipType relType = new RelationshipType(RELATIONSHIP_SHIPS_TO);
            this.disconnect(context, relType, true, fromLoc);
        }
       ContextUtil.commitTransaction(context);
    }catch (Exception ex){
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(ex);
    } finally {
        closeObject(context, contextPushed);
    }

}


}
