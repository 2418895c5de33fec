package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Product configuration object. The helper below splits a list of maps into top-level
 * entries and child entries grouped under their parent.
 */
public class ProductConfiguration extends DomainObject {

	/**
	 * Returns parent id to child parts; on return the passed list holds only the parent entries,
	 * in input order.
	 */
	private Map<String, MapList> filterEvaluatedParts(Context context, List list) throws Exception 
	{
		Map moParentIds 	 	= new HashMap();
		Map moPartInfo 		 	= new HashMap();
		List moResultList 	 	= new MapList();

		StringList sLogicalStructureTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		StringList sPartTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PART);
		StringList sPartFamilyTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PART_FAMILY);
		StringList sVariesByTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PRODUCTS);
		// Adding the base type lets exact type matches count too.
		sLogicalStructureTypes.add(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		sPartTypes.add(ConfigurationConstants.TYPE_PART);
		sPartFamilyTypes.add(ConfigurationConstants.TYPE_PART_FAMILY);
		for (int iCounter = 0; iCounter < list.size(); iCounter++) {
			Map mapNode = (Map) list.get(iCounter);
			String strParType = (String) mapNode.get("type");
			String strParName = (String) mapNode.get("name[connection]");
			// Product types count as parents only when their connection is a logical-structures
			// relationship.
			if (sLogicalStructureTypes.contains(strParType) || (sVariesByTypes.contains(strParType)
                    && ProductLineCommon.isOfParentRel(context, strParName, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES))) {
				// Create MapList of child parts for the evaluated logical
				// structures..
				MapList mlEvaluatedParts = new MapList();
				// A repeated parent id replaces the earlier child list, though both parent entries
				// stay in the result.
				moParentIds.put((String) mapNode.get("id"), mlEvaluatedParts);
				moPartInfo.put((String) mapNode.get("id"), mapNode);
				moResultList.add(mapNode);
			} else if (sPartTypes.contains(strParType)|| sPartFamilyTypes.contains(strParType)) {

				String strFilterExpression = "";
				String strFromId = (String) mapNode.get("from.id");
				// A parent is found only if its entry came earlier in the list; parts listed
				// before their parent, or whose parent is unknown, are dropped from both the list
				// and the map.
				Map mapPartInfo = (Map) moPartInfo.get(strFromId);
				MapList mlChildParts = (MapList) moParentIds.get(strFromId);
				if (mapPartInfo != null) {
					String strAttrForcePartReuse=(String)mapPartInfo.get("attribute["+ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE+"]");
				}
				// Copy the usage attributes from the parent entry unless the
				// node carries the EBOM interface.
				String ebom=(String)mapNode.get(ConfigurationConstants.SELECT_INTERFACE_EBOM);
				if(!ProductLineCommon.isNotNull(ebom) || "false".equalsIgnoreCase(ebom))
				{
					if (mapPartInfo!=null && mapPartInfo.size()>0)
					{
						// Copies even null values, so the part's own usage attributes are
						// overwritten.
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_QUANTITY,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_QUANTITY));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_FIND_NUMBER,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_FIND_NUMBER));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_USAGE,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_USAGE));
					}
				}
				if (mapPartInfo != null&&sPartTypes.contains(strParType) ) {
					mlChildParts.add(mapNode);
				} else if (mapPartInfo != null&& sPartFamilyTypes.contains(strParType)) {
					mlChildParts.add(mapNode);
				}
			}
		}
		// The caller's list is changed in place.
		list.clear();
		list.addAll(moResultList);
		return moParentIds;
	}
}
