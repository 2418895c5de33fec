/*
 * Wraps a sample order header and reads the objects linked to it: detail line items, the selected
 * product, supplier, facility and production office, and material attribute groups. The
 * map-returning getters fetch one related object through AbstractWrapperObject.getRelatedObject.
 * The OID variants give those getters a selects list holding only id and reduce the result with
 * getOID. createSampleOrderMaterialAttrGroup builds a new attribute group between this order and a
 * material. updatePackAndSetInfo copies pack or set data from another object onto this order.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class SampleOrder extends AbstractWrapperObject
{
	private static final long serialVersionUID = 1L;

	public SampleOrder(Context context) throws FrameworkException
	{
		super(context);
	}

	public SampleOrder(Context context, String busId) throws FrameworkException
	{
		super(context, busId);
	}

	public SampleOrder(Context context, BusinessObject busObject)
			throws FrameworkException
	{
		super(context, busObject);
	}

	public String getTypeName()
	{
		return "type_SampleOrder";
	}

	public String getDefaultPolicyName()
	{
		return "policy_SampleOrder";
	}

	/**
	 * Delegates with an empty where expression, so related line items are not filtered by object
	 * attributes.
	 */
	public MapList getRelatedDetailLines(Context context,
			StringList objectSelects, StringList relationshipSelects)
			throws Exception
	{
		return getRelatedDetailLines(context, objectSelects, relationshipSelects, "");
	}

	public MapList getRelatedDetailLines(Context context,
			StringList objectSelects, StringList relationshipSelects, String whereExp)
			throws Exception
	{
		String typeName = PropertyUtil.getSchemaProperty(context,
				"type_SampleOrderLineItem");

		// Expands only one level. The last argument sits where SampleOrderLineItem passes its
		// relationship where clause, so here only whereExp filters, and it applies to the line
		// item objects.
		return getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_LINE, typeName,
				objectSelects, relationshipSelects, false, true, (short) 1,
				whereExp, "");
	}

	public Map getSelectedProduct(Context context, StringList objectSelects,
			StringList relationshipSelects) throws Exception
	{
		return getRelatedObject(context, SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER, false, objectSelects, relationshipSelects);
	}

	/**
	 * Returns an empty string instead of null when getSelectedSupplier yields no map, because
	 * getOID maps null to "".
	 */
	public String getSelectedSupplierOID(Context context)
		throws Exception
	{
		return getOID(getSelectedSupplier(context, getOIDObjectSelect(), null));
	}

	public String getSelectedFacilityOID(Context context)
		throws Exception
	{
		return getOID(getSelectedFacility(context, getOIDObjectSelect(), null));
	}

	public String getSelectedProductOID(Context context)
		throws Exception
	{
		return getOID(getSelectedProduct(context, getOIDObjectSelect(), null));
	}

	public String getSelectedFGPOAOID(Context context)
		throws Exception
	{
		return getOID(getSelectedFGPOA(context, getOIDObjectSelect(), null));
	}

	public Map getSelectedSupplier(Context context, StringList objectSelects,
			StringList relationshipSelects) throws Exception
	{
		return getRelatedObject(context, SampleOrderConstants.REL_DESIGN_RESPONSIBILITY, false, objectSelects, relationshipSelects);
	}

    public Map getSelectedFacility(Context context, StringList objectSelects,
			StringList relationshipSelects) throws Exception
    {
        return getRelatedObject(context, SampleOrderConstants.REL_FG_FACILITY, false, objectSelects, relationshipSelects);
    }

    /**
     * Passes true where the supplier, facility and product getters pass false, while still going
     * through the same getRelatedObject helper.
     */
    public Map getSelectedFGPOA(Context context, StringList objectSelects,
			StringList relationshipSelects) throws Exception
    {
        return getRelatedObject(context, SampleOrderConstants.REL_FG_PRODUCTION_OFFICE, true, objectSelects, relationshipSelects);
    }

  public MapList getSOMaterialAttributeGroup(Context context,
                                 StringList objectSelects,
                                 StringList relationshipSelects,
                                 String whereClause)
        throws Exception
  {
  	return getRelatedObjects(context,
                                  PropertyUtil.getSchemaProperty(context, "relationship_SampleOrderMaterialAttributeGroup"),
                                  PropertyUtil.getSchemaProperty(context, "type_SampleOrderMaterialAttributeGroup"),
                                  objectSelects,
                                  relationshipSelects,
                                  false,
                                  true,
                                  //level
                                  (short) 1,
                                  //where
                                  whereClause,
                                  "");
  }

  /**
   * Creates the group with empty vault, name and revision and links this order to it. It then
   * links the group to the material and returns the new group's id. Creation comes first so that
   * both connections have an existing object to attach to.
   */
  public String createSampleOrderMaterialAttrGroup(Context context, String materialId) throws Exception
  {
  	String type = "type_SampleOrderMaterialAttributeGroup";
  	String policy = "policy_AttributeGroup";
  	String vault = "";
  	String name = "";
  	String rev = "";

  	DomainObject materialAttrGrp = ObjectHelper.create(context, type, policy, vault, name, rev, null);

  	String relationship = "relationship_SampleOrderMaterialAttributeGroup";

  	ConnectionHelper.connect(context, relationship, getDomainObject(), materialAttrGrp, null);

  	ConnectionHelper.connect(context, materialAttrGrp.getObjectId(), materialId, "relationship_SampleOrderMaterial", true, false, false, true);

  	return materialAttrGrp.getId();
  }

  /**
   * Builds a selects list holding only id, which is the single key getOID later reads.
   */
  public StringList getOIDObjectSelect()
  {
	  StringList  objectSelects = new StringList();
	  objectSelects.add("id");
	  return objectSelects;
  }

  /**
   * A null map gives an empty string; a non-null map without an id entry gives null.
   */
  public String getOID(Map obj)
  	throws Exception {
		String oid = "";
		if (obj != null)
			oid = (String) obj.get("id");
		return oid;
	}

	//Method to update all the Pack and Set if any
	public void updatePackAndSetInfo( Context context,String strTargetBusId) throws Exception
	{
	  // strTargetBusId names the source object, not this order. Its type and pack count are read,
	  // while the flags, count and link are written onto this sample order.
	  DomainObject sfDO = DomainObject.newInstance( context,strTargetBusId );
	  String strType    = sfDO.getInfo( context, DomainObject.SELECT_TYPE);

	  String invoiceTotalCount = sfDO.getAttributeValue(context, SampleOrderConstants.ATTR_PACK_COUNT);
	  int     iTotalPackCount = 0;
		  // Any other source type leaves this order untouched. Example: a Product Pack source sets
		  // the pack flag to TRUE and copies its pack count; a Product Set source sets the set
		  // flag instead, still copying the count.
		  if(SampleOrderConstants.TYPE_PRODUCT_PACK.equals(strType) || SampleOrderConstants.TYPE_PRODUCT_SET.equals(strType)){
			  Map stAttrMap = new HashMap();

			if(SampleOrderConstants.TYPE_PRODUCT_PACK.equals(strType)){
				stAttrMap.put(SampleOrderConstants.ATTR_IS_PRODUCT_PACK,"TRUE");
			} else {
				stAttrMap.put(SampleOrderConstants.ATTR_IS_PRODUCT_SET,"TRUE");
			}
			stAttrMap.put(SampleOrderConstants.ATTR_PACK_COUNT,invoiceTotalCount);
			setAttributeValues(context,stAttrMap);
			StringList strlObjectSelects = new StringList ();
			strlObjectSelects.add("id");

			//connect this sample order to the first related refresh timestamp
			List mlSelectedTimeStampForBuild = null;
			// Fetches refresh timestamps one level from the source object, selecting only their
			// id; the flags and empty strings pass straight to DomainObject.getRelatedObjects.
			mlSelectedTimeStampForBuild = sfDO.getRelatedObjects(context, ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS, SampleOrderConstants.TYPE_REFRESH_TIMESTAMP, true,true,1, strlObjectSelects, null, "", "", "", "", null);
			String expectedDeliveryDateTimeStampId = "";

			if (null != mlSelectedTimeStampForBuild)
			{
				if(mlSelectedTimeStampForBuild.size() > 0)
				{
					Iterator iterator = mlSelectedTimeStampForBuild.iterator();
					// Only the first entry is used; the size check above ensures the iterator has
					// one, so the connect below receives that entry's id.
					if (iterator.hasNext())
						{
							Map map = (Map) iterator.next();
							expectedDeliveryDateTimeStampId =((String) map.get("id")).toString();
						}
						// Connects this sample order, not the source object, to the timestamp
						// through the refresh reference relationship.
						DomainRelationship.connect(context, getId(), SampleOrderConstants.REL_REFRESH_REFERENCE,expectedDeliveryDateTimeStampId,true);
				}
			}
		  }
	}
}
