package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/*
 * ProductConfigurationFeatureFactory
 *
 * purpose of this class : creates the holder object matching the type of a configuration element
 */
public class ProductConfigurationFeatureFactory
{
    /**
     * The factory method which return the appropriate Feature Object based on the
     * objectType and hasSubFeature
     *
     * @param context user object
     * @param mapReturnSubFeature objectDetails
     * @param theProductConfiguration instance of ProductConfiguration
     * @return IProductConfigurationFeature, or null if the type is not handled or an error occurs
     */
    public static IProductConfigurationFeature create( Context context,  Map mapReturnSubFeature, ProductConfiguration theProductConfiguration)
    {
        IProductConfigurationFeature theProductConfigurationFeature = null;

        // type of the passed object
        String objectType = (String) mapReturnSubFeature.get("type");

        // Holds the value of the "hasSubFeature" status
        int hasSubFeatures = 0;

        // A null or empty sub feature count leaves hasSubFeatures at 0; a numeric string such as
        // "2" sets it to 2.
        try
        {
            // hasSubFeatures attribute
        	Object objSubFeatures = mapReturnSubFeature.get(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT);

            // if there is a value present, then change the hasSubFeatures status
            hasSubFeatures = ((objSubFeatures != null) & (!"".equalsIgnoreCase( (String)objSubFeatures))) ? Integer.parseInt((String)objSubFeatures) : 0;
        }

        catch ( NullPointerException e)
        {
            // Not a feature. Only options appear as being null
            hasSubFeatures = 0;
        }

        // strKeyedIn is read with equals() in the feature branch, so a feature with no key-in
        // value there ends in the catch below and gets a null result.
        String strKeyedIn = (String)mapReturnSubFeature.get(ConfigurationConstants.SELECT_ATTRIBUTE_KEYIN_TYPE);
        String strConfigurationElementConnectionId = (String)mapReturnSubFeature.get("id[connection]");

        try
        {
        	// Get children type of feature
        	StringList slChildTypeOfConfigFeature = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURE);
        	// Each list holds the base type plus all of its child types, so a subtype is matched
        	// the same way as its parent type.
        	StringList slChildTypeOfConfigOption = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_CONFIGURATION_OPTION);
        	StringList slChildTypeOfLogicalStructures = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
        	StringList slChildTypeOfProducts = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_PRODUCTS);

        	// if Feature Object
            if( objectType.equals(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE) || slChildTypeOfConfigFeature.contains(objectType))
            {

                DomainRelationship domRel = new DomainRelationship(strConfigurationElementConnectionId);
                domRel.open(context);

  				// toType is the type at the from end of the connection, that is, the object this
  				// element is attached under.
  				String toType = domRel.getFrom().getTypeName();

  				boolean isConfigFeature = true;

  				// isConfigFeature becomes false only when that from-end object is itself a
  				// configuration feature or one of its subtypes.
  				if(toType.equals(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE) || slChildTypeOfConfigFeature.contains(toType))
  				{
  					isConfigFeature = false;
  				}

            	// A feature is held as an option only when it sits under another feature, its
            	// key-in type is "Blank" and it has no sub features. Every other feature gets the
            	// feature holder.
            	if(isConfigFeature == false && (strKeyedIn.equals("Blank")) && (hasSubFeatures <= 0) )
            	{
            		// Feature with subfeatures will be handled by ConfigurationFeatureHolder
            		theProductConfigurationFeature = new PrdCfgConfigurationOptionHolder(  theProductConfiguration);
            	}
            	else
            	{
            		theProductConfigurationFeature = new PrdCfgConfigurationFeatureHolder(  theProductConfiguration);
            	}
            }
            // if Option Object
            else if( objectType.equals(ConfigurationConstants.TYPE_CONFIGURATION_OPTION) || slChildTypeOfConfigOption.contains(objectType))
            {
                theProductConfigurationFeature = new PrdCfgConfigurationOptionHolder(  theProductConfiguration);
            }
            else if( slChildTypeOfLogicalStructures.contains(objectType))
            {
                // Logical structures and products both use the logical feature holder. A type that
                // matches none of the branches leaves the result null.
                theProductConfigurationFeature = new PrdCfgLogicalFeatureHolder( theProductConfiguration);
            }
            else if( slChildTypeOfProducts.contains(objectType))
            {
                theProductConfigurationFeature = new PrdCfgLogicalFeatureHolder( theProductConfiguration);
            }

        }
        catch ( Exception e )
        {
            // Any failure, including the type lookups above, is turned into a null result, so
            // callers must handle null.
            theProductConfigurationFeature = null;
        }

        return theProductConfigurationFeature;
    }

}
