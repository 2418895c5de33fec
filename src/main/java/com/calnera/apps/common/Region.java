package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>Region</code> class represents the region entity  in Enovia.
 */
public class Region extends DomainObject
{
         /**
      * The default mql revision.
      */
     public static final String DEFAULT_REVISION = "-";

     /**
      * Schema names and selectables for the Region type.
      */    
    public static final String RELATIONSHIP_ORGANIZATION_REGION = PropertyUtil.getSchemaProperty("relationship_OrganizationRegion");
    /**
     * The Organization Region connection has the organization at its from end and the Region at
     * its to end, which matches how create connects a new region.
     */
    public static final String SELECT_REGION_ORGANIZATION_ID = "to["+RELATIONSHIP_ORGANIZATION_REGION+"].from.id";
    public static final String SELECT_BUSINESSUNIT_REGION_ID = "from["+RELATIONSHIP_ORGANIZATION_REGION+"].to.id";
    /**
     * RELATIONSHIP_DIVISION comes from the superclass. This selects the object at the from end of
     * that connection.
     */
    public static final String SELECT_BUSINESSUNIT_COMPANY_ID   = "to["+RELATIONSHIP_DIVISION+"].from.id";
    /**
     * These names are resolved once, at class load, from symbolic schema names without a context.
     */
    public static final String TYPE_REGION          = PropertyUtil.getSchemaProperty("type_Region");
    public static final String RELATIONSHIP_SUB_REGION          = PropertyUtil.getSchemaProperty("relationship_SubRegion");
    public static final String POLICY_REGION         = PropertyUtil.getSchemaProperty("policy_Region");
    /**
     * Constructs a new Region object.
     */
    public Region()
    {
        super();
    }


    /**
     * Constructs a new Region object based on passed in Id.
     *
     * @param id the hosting Region's business object Id
     * @throws Exception if operation fails or cannot host a Region
     * object.
     */
    public Region(String id)
        throws Exception
    {
        super(id);
    }


    /**
     * Constructs a new Region object based on decorated ID.
     *
     * @param oid the hosting Region's decorated business object
     * @throws Exception if operation fails or cannot host a Region object.
     */
    public Region(DecoratedOid oid)
        throws Exception
    {
        super(oid.getOID());
    }


    /**
     * Package Constructor used internally by this framework.
     * @param mybusobj the hosting Region's business object.
     * @throws Exception if operation fails or cannot host a Region object.
     */
    Region(BusinessObject mybusobj)
        throws Exception
    {
        super(mybusobj);
    }
    
    /**
     * create a Region object given HashMap with data
     *
     * @param context the eMatrix <code>Context</code> object
     * @param inputMap the given HashMap with data
     * @return the name of the relationship connecting the new Region to its parent
     * @throws FrameworkException if operation fails
     */
     public String create(Context context, HashMap inputMap)
        throws FrameworkException
     {
        String regionName = null;
        final String vault = null;
        final String policy = null;
        final String region = null;
        String relName = RELATIONSHIP_ORGANIZATION_REGION;
        String relId = null;

        final String NO_DESCRIPTION = null;
        final boolean ALLOW_DUPLICATE_NAME = true;
        final String owner = null;
        DomainObject sourceObject = null;

        // Read the request input.
        String strVault = (String)inputMap.get("vault");
        String strPolicy = (String)inputMap.get("policy");
        String strRegion = (String)inputMap.get("name");
        String strRegionDesc = (String)inputMap.get("description");
        String strParentId = (String)inputMap.get("companyId");

        Region regionObject = null;

        // Creation, description and parent connection share one transaction. Any failure aborts
        // all three and is rethrown as FrameworkException, so no region is left without its parent
        // connection. The value returned is dr.getName(), the relationship's name, not the
        // region's name.
        try {
            //start transaction
            ContextUtil.startTransaction(context, true);
            Person person = Person.getPerson(context);

            // If strParentId is passed in, use that Id to identify the parent of the
            // new region object.
            if (strParentId != null) {
                relId = strParentId;
            }

            // A Region parent gets the Sub Region relationship, and any other parent keeps
            // Organization Region. Without companyId, the new region goes under the current
            // person's company with Organization Region.
            if (relId != null) {
                DomainObject parentObj = newInstance(context);
                parentObj.setId(relId);
                String str = parentObj.getInfo(context, SELECT_TYPE);
                // The type is compared case-insensitively against the resolved Region type name.
                if (TYPE_REGION.equalsIgnoreCase(str)) {
                    relName =  RELATIONSHIP_SUB_REGION;
                }
                sourceObject = parentObj;
            } else {
               sourceObject = person.getCompany(context);
            }

            // A missing policy or vault falls back to the Region policy and the person's vault. An
            // empty string is not treated as missing.
            if (strPolicy == null) {
                strPolicy = POLICY_REGION;
            }

            if (strVault == null) {
                strVault = person.getVaultName(context);
            }

            this.createObject(context, TYPE_REGION, strRegion, DEFAULT_REVISION, strPolicy, strVault);
            this.setDescription(context, strRegionDesc);

            // Make the new Region a child of the passed-in parent object
            RelationshipType relType = new RelationshipType(relName);
            // addFromObject puts sourceObject at the from end and this Region at the to end.
            // getSubRegions and deleteObjects expand in that same direction.
            DomainRelationship dr = this.addFromObject(context, relType, sourceObject.getId());
            regionName = dr.getName();
            ContextUtil.commitTransaction(context);


        } catch ( Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        return regionName;


    }



     /**
      * Returns the sub regions of this region.
      *
      * @param context
      *            The ematrix context of the request.
      * @param sWhere
      *            A String limiting the objects returned
      * @param slBusSelect
      *            A StringList specifying the businessobject selectable data
      *            to be returned.
      * @param getTo
      *            Not used.
      * @return MapList A list of Maps of the requested selectables.
      * @throws FrameworkException
      *             if the operation fails.
      */
    public MapList getSubRegions(Context context,
                                    String sWhere,
                                    StringList slBusSelect,
                                    boolean getTo)
        throws FrameworkException {
        // Expands from this region only, one level deep, so only direct sub regions are returned.
        // getTo has no effect. sWhere filters the business objects, and no relationship filter is
        // applied.
        return getRelatedObjects(context, RELATIONSHIP_SUB_REGION, TYPE_REGION,slBusSelect, null, false, true, (short)1, sWhere , null);
    }

    /**
     * Deletes Region objects and all their sub regions in the database.
     *
     * @param context
     *            The ematrix context of the request.
     * @param objectIds
     *            The Region object Ids to delete.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public static void deleteObjects(Context context, String[] objectIds)
        throws FrameworkException
    {


        // Collecting and deleting share one transaction. If any id fails, nothing is deleted and
        // the error is rethrown as FrameworkException.
        try {
            ContextUtil.startTransaction(context, true);
            final int size = objectIds.length;
            StringList strList = new StringList();
            DomainObject obj = DomainObject.newInstance(context);
            String deleteId = null;
            String regionId = null;

            int i = 0;

            int idsSize = 0;

            StringList subRegionIds = new StringList();
            MapList regionList;
            Map regionMap;
            StringList finalList = null;
            strList.add(SELECT_ID);


            // Collect all sub regions of the objects passed in
            for (i = 0; i < size; i++) {
                obj.setId(objectIds[i]);
                // From side only, with (short) 0 for every level, so grandchildren and deeper
                // regions are collected too. Only the object id is selected.
                regionList = obj.getRelatedObjects(context,
                                                RELATIONSHIP_SUB_REGION,
                                                TYPE_REGION,
                                                strList,
                                                null,
                                                false,
                                                true,
                                                (short) 0,
                                                null,
                                                null);
                idsSize = regionList.size();
                for (int j = 0; j < idsSize; j++) {
                    regionMap = (Map) regionList.get(j);
                    regionId = (String)regionMap.get("id");
                    subRegionIds.add(regionId);
                }
            }

             int sroleFinalListSize = subRegionIds.size();
            // The sub-region delete runs only when at least one sub region was found. The parents
            // passed in are deleted afterwards, children first.
            if (sroleFinalListSize > 0) {
                String [] subRegionIdArray = new String[sroleFinalListSize];
                for (int k =0; k < sroleFinalListSize; k++) {
                    subRegionIdArray[k] = (String)subRegionIds.get(k);
                }
                //now deleting all the sub regions in the list

                DomainObject.deleteObjects(context, subRegionIdArray);
            }

            // Now that child objects are deleted, delete the parent object
            DomainObject.deleteObjects(context, objectIds);

            ContextUtil.commitTransaction(context);
         } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

         }
    }

    /**
     * Connects the passed-in objects to the passed in-business object.
     *
     * @param context
     *            The ematrix context of the request.
     * @param objectId
     *            The Id of the object to which the passed-in business objects
     *            are being added.
     * @param targetObjectIds
     *            The object ids to connect.
     * @param fromSide
     *            If true, user wants to connect objectId to the
     *            targetObjectIds (from relationship).
     * @param relName
     *            The name of the relationship to connect with.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public static void addExistingObjects(Context context,
                                               String objectId,
                                               String[] targetObjectIds,
                                               boolean fromSide,
                                               String relName)
        throws FrameworkException
    {

        try {
         // The id is set before the transaction starts. The transaction only wraps the connect.
         DomainObject obj = newInstance(context);
         obj.setId(objectId);
         ContextUtil.startTransaction(context, true);
         RelationshipType relType = new RelationshipType(relName);
         // All targets are connected in the same transaction. If one fails, none of them stay
         // connected.
         DomainRelationship.connect(context, obj,  relType, fromSide, targetObjectIds);
         ContextUtil.commitTransaction(context);
       } catch (Exception e) {
           ContextUtil.abortTransaction(context);
           throw new FrameworkException(e);
       }

    }

    
    
}
