/*
 * Holds one resource usage setting (feature list id, operator, amount and a selected flag) and
 * turns an ordered quantity into a signed usage through processResource, which also marks the
 * setting as selected until setResourceSelected resets it. The same class also works on the
 * database: createResourceUsageConnection links two objects and stores the usage amount and
 * operation on the new connection. getFeatureOptionsPairs lists the feature and option connections
 * under an object, minus those already referenced by resource usage connections that point to this
 * object. getFeatureOptionPairsEncoded reads the end names of given relationships.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class ResourceUsage extends ProductLineCommon implements Serializable
{
    /**
     * Set only by the three-string constructor; the other constructors leave the value fields at
     * their defaults.
     */
    private String strFeatureListId = null;
    private String strOperator = null;
    /**
     * Stays 0.0 when the constructor gets null, an empty string or the text "null", so
     * processResource then yields 0 or -0.
     */
    private double dResourceUsage = 0.0;
    private boolean bIsResourceSelected = false;

    public ResourceUsage() throws Exception
    {
        super();
    }

    public ResourceUsage( String strProductId ) throws Exception
    {
        super (strProductId);
    }

    public ResourceUsage( BusinessObject product ) throws Exception
    {
        super( product );
    }

    public ResourceUsage ( DecoratedOid product ) throws Exception
    {
        super (product.getOID());
    }

    /**
     * Used for evaluation rather than for a database object, so it calls the no-argument parent
     * constructor.
     */
    public ResourceUsage ( String strFeatureId, String strDecimalOperator, String strResourceUsage )
    throws Exception
    {
        super ();

        strFeatureListId = strFeatureId;
        strOperator = strDecimalOperator;

        String strTempResourceUsage = strResourceUsage;

        // A non-numeric usage string makes Double.parseDouble throw NumberFormatException, which
        // leaves the constructor and no object is built.
        if (strTempResourceUsage != null && !strTempResourceUsage.equals("") && !strTempResourceUsage.equals("null"))
            dResourceUsage = Double.parseDouble (strTempResourceUsage);

    }// Constructor

    // Getters and Setters
    public String getFeatureListId()
    {
        return strFeatureListId;
    }//getFeatureListId()

    public boolean isResourceSelected()
    {
        return bIsResourceSelected;
    }//isResourceSelected()

    /**
     * strOperator must be set, which only the three-string constructor does. Example: quantity 3
     * and usage 2.5 give 7.5 for "Increment" and -7.5 for any other operator, because the match is
     * exact and case-sensitive.
     */
    public double processResource( double quantity) throws FrameworkException
    {

        // Set before computing, so every evaluation marks the resource as used; callers reset it
        // through setResourceSelected.
        bIsResourceSelected = true;

        if (strOperator.equals("Increment")) {
            return (quantity * dResourceUsage);
        } else {
            return -(quantity * dResourceUsage);
        }
    }


    //overloading of toString() for debugging purpose.
    @Override
	public String toString ()
    {
        // Prints only the operator and amount, not the feature list id or the selected flag.
        StringBuffer sbResourceUsage = new StringBuffer();

        sbResourceUsage.append("\nstrOperator-" + strOperator);
        sbResourceUsage.append("\ndResourceUsage-" + dResourceUsage);
        return sbResourceUsage.toString();
    }


    /**
     * To set the resource is selected or not.used while validating the binding rules.
     * @param bIsResourceSelected
     */
    public void setResourceSelected( boolean bIsResourceSelected )
    {
        this.bIsResourceSelected = bIsResourceSelected;
    }

    /**
     * This method will create resource usage connection between two configuration features
     * @param context user object
     * @param strParentId Parent config object id
     * @param strChildId Child config Object id
     * @param mapParams Map contained with required parameters
     * @return id of the created connection
     * @throws FrameworkException
     */
    public String createResourceUsageConnection( Context context, String strParentId,String strChildId, Map mapParams ) throws FrameworkException
    {
        String strConnectionId= "";
        try
        {
            // Both values are stored as given, so a missing key writes a null attribute value.
            String strUsage           = (String)mapParams.get("strUsage");
            String strResourceOperation = (String)mapParams.get("strResourceOperation");

            Map mapProps = new HashMap();
            mapProps.put(ProductLineConstants.ATTRIBUTE_RESOURCE_USAGE, strUsage) ;
            mapProps.put(ProductLineConstants.ATTRIBUTE_RESOURCE_OPERATION, strResourceOperation);

            //Get the relationship name
            RelationshipType relType = new RelationshipType (ProductLineConstants.RELATIONSHIP_RESOURCE_USAGE);
            String strMultiLevelLogic[] = {strParentId};

            // connectObject runs on the object built from strChildId, with strParentId as the
            // other end of the new connection.
            ProductLineCommon parentObj = new ProductLineCommon(strChildId);
            strConnectionId = parentObj.connectObject( context, relType, strParentId ,false );

            // Attributes can only be written once the connection exists, so this runs after
            // connectObject using the returned id.
            DomainRelationship domainRelationship = new DomainRelationship (strConnectionId);
            domainRelationship.setAttributeValues(context, mapProps );

        }
        catch( Exception Ex )
        {
            // Any failure, including a failed connect, comes back as FrameworkException and no
            // connection id is returned.
            throw new FrameworkException(Ex);
        }
        return strConnectionId;
    }
    /**
     * returns all the connected feature and it's options to the selected object,
     * leaving out those already used by a resource usage of this object.
     * @param context user object
     * @param strObjectId object id
     * @return MapList contains the information of feature and underlines options
     * @throws FrameworkException
     */
    public MapList getFeatureOptionsPairs( Context context, String strObjectId ) throws FrameworkException
    {
    	MapList mlFeatures        = new MapList();
    	MapList mlResourceUsages  = new MapList();
    	try
    	{


    		StringBuffer sbTypePattern = new StringBuffer();
    		sbTypePattern.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES );

    		StringBuffer sbRelationshipPattern = new StringBuffer();
    		sbRelationshipPattern.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES );
			sbRelationshipPattern.append(",");
			sbRelationshipPattern.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
			sbRelationshipPattern.append(",");
			sbRelationshipPattern.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS );
			sbRelationshipPattern.append(",");
			sbRelationshipPattern.append(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
			sbRelationshipPattern.append(",");
			sbRelationshipPattern.append(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES);
			sbRelationshipPattern.append(",");
			sbRelationshipPattern.append(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES);

			//Type of the objects post expansion that we are interested in
			StringList slObjectSelect = new StringList();
			slObjectSelect.addElement("id");
			slObjectSelect.addElement("type");
			slObjectSelect.addElement("name");
			slObjectSelect.addElement("revision");
			slObjectSelect.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]");

			//List of relationships that we are interested in
			StringList slRelationshipSelect = new StringList();
			slRelationshipSelect.addElement("id[connection]");
			slRelationshipSelect.addElement("type[connection]");
			slRelationshipSelect.addElement("name[connection]");
			slRelationshipSelect.addElement("from.name");

			slRelationshipSelect.addElement("from." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
			slRelationshipSelect.addElement("from." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);


			int nDepth = 0; // expand to all children
			int nLimit = 0 ; //all rows are to be returned

			ConfigurationUtil util = new ConfigurationUtil(strObjectId);

			DomainObject prodObj = new DomainObject(strObjectId);
			String strProdType = prodObj.getInfo(context, "type");
			// Rows for objects in the Obsolete state are excluded from the expansion.
			String strWhereClause = "current!=Obsolete";
			String strLogicalLayer = "";

	        //Expand features unless the object is a logical structure
	        if (!(mxType.isOfParentType(context, strProdType, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES)))
	        {
	              mlFeatures = util.getObjectStructure(context, sbTypePattern.toString(), sbRelationshipPattern.toString(), slObjectSelect, slRelationshipSelect, false, true, nDepth, nLimit, strWhereClause, strLogicalLayer,(short)2, "");
	        }

	        // The resource usage connections are read from this object, while the feature
	        // structure comes from strObjectId; the two ids may differ.
	        String strExpoId = this.getId(context);

			// resource usage connections pointing to this object
			StringList busSelects = new StringList();
			busSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].id");
			busSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].name");
			busSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].fromrel.id");

			StringList relSelects = new StringList();
			relSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].id");
			relSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].name");
			relSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].fromrel.id");



			DomainObject expoObj = new DomainObject(strExpoId);

			// Each select returns a StringList with one entry per resource usage connection, in
			// the same order, so index y lines up across the three lists.
			Map mpPairs = expoObj.getInfo(context, busSelects, relSelects);

			StringList slToId    = (StringList) mpPairs.get("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].id");
			StringList slToValue = (StringList) mpPairs.get("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].name");
			StringList slFromId  = (StringList) mpPairs.get("to[" + ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE + "].fromrel.id");

			// The lists are null when this object has no incoming resource usage connection; no
			// filtering then happens.
			if (slToId != null)
			{
				for (int y = 0; y < slToId.size(); y++)
				{
					Map mpTempPairs = new HashMap();

					mpTempPairs.put("RelInfo", ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE);
					mpTempPairs.put("id[connection]", slToId.get(y));
					mpTempPairs.put("name", slToValue.get(y));
					// fromrel.id is the id of the relationship that the resource usage connection
					// starts from, which is what gets matched against the feature connection ids.
					mpTempPairs.put("fromrel.id", slFromId.get(y));
					mlResourceUsages.add(mpTempPairs);
				}
			}


			// Example: feature rows with connection ids A, B and C and one usage whose fromrel.id
			// is B leave A and C. After a removal, x is decremented so the row shifted into slot x
			// is checked next, and break stops comparing the removed row.
			for (int x = 0 ; x < mlFeatures.size(); x++)
			{
				for (int y = 0; y<mlResourceUsages.size(); y++)
				{
					String strFeatId    = (String) ((Map)mlFeatures.get(x)).get("id[connection]");
					String strFeatOptId = (String) ((Map)mlResourceUsages.get(y)).get("fromrel.id");

					// Ids are trimmed on both sides before comparing, so surrounding spaces do not
					// keep a used pair in the list.
					if ( strFeatId.trim().equals(strFeatOptId.trim()))
					{
						mlFeatures.remove(x);
						x = x - 1;
						break;
					}
				}
			}

	    }
	    catch ( Exception e)
	    {
	        throw new FrameworkException( e.getMessage() );
	    }

		return mlFeatures;
    }

    /**
     * Reads the from/to names and the id of the given relationships
     * @param context
     * @param strObject relationship ids
     * @return
     * @throws FrameworkException
     */
    public MapList getFeatureOptionPairsEncoded(Context context, String[] strObject) throws FrameworkException
    {
        // Gives one map per relationship id in strObject, with the from and to names, their
        // display and marketing name attributes, and the relationship id.
        StringList slSelects = new StringList();
        slSelects.addElement("from.name");
        slSelects.addElement("from." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
        slSelects.addElement("from." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
        slSelects.addElement("to.name");
        slSelects.addElement("to." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
        slSelects.addElement("to." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
        slSelects.addElement("id");
        MapList mapReturn = new MapList();
        mapReturn = DomainRelationship.getInfo(context, strObject, slSelects);
        return mapReturn;
    }

}
