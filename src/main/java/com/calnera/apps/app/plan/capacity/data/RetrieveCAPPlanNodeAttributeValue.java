/*
 * Produces the read-only attribute data of a capacity plan node as a map. A node whose view
 * attribute key resolves to a value map is rendered from it, and the map is fetched again when the
 * shared cache lacks it. Factory attribute values are expanded with the factory's id, name and
 * country, other types go to the parent renderer, and nodes without a key get only their
 * description.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanFactoryAttrValue;
import com.calnera.apps.app.plan.data.RetrievePlanNodeAttributeValue;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveCAPPlanNodeAttributeValue extends RetrievePlanNodeAttributeValue {

	/**
	 * Select expression for the facility country attribute, read together with id and name in
	 * renderNodeAttributeElement.
	 */
	protected static final String SELECT_COUNTRY_OF_ORIGIN = new ExpressionBuilder().attribute(FacilityConstants.ATTR_COUNTRY);
	protected static final String FACTORY = "factory";
    protected Map getReadOnlyData(String _VRTPlanOID, String objectId, String periodKey,
            Node node, NodeTree tree, int spIndex, int periodIndex) {
		// supplier period rows get an empty map
		Map map = new HashMap();
		if (spIndex >= 0)
			return map;
		String hmAttrKeyValue = node
				.getAttributeValueKey(sourcingPlanViewName);
		if (hmAttrKeyValue != null && hmAttrKeyValue.length() != 0) {
			// now there are attribute set for this node.
			Map nodeAttrsValueMap = (Map) hmAttrKeyToValueMap
					.get(hmAttrKeyValue);
			// On a cache miss the value map is fetched again; only in this case is it also put
			// into the result under hmAttrKeyToValue.
			if (nodeAttrsValueMap == null) {
				// it might happen that in case of multi editing the nodes
				// attr value is not retrived from database.
				// So retrieve the node Attribute values.
				nodeAttrsValueMap = retrieveAttrKeyMappingAgain(_VRTPlanOID,
						node, hmAttrKeyValue);
				// If the second fetch also finds nothing, the cell gets an empty map.
				if (nodeAttrsValueMap == null) {
					return map;
				}
				map.put("hmAttrKeyToValue", nodeAttrsValueMap);
			}
			return renderNodeAttributeElement(nodeAttrsValueMap, map);
		} else {
			// nodes without attribute values only get their description
			SurrogateObject surObj = new SurrogateObject(objectId);
			map.put("description", surObj.getDescription());
		}
        return map;
    }
    
	protected Map renderNodeAttributeElement(Map<String, String> nodeAttrsValueMap, Map<String, Object> map) {
		String type = nodeAttrsValueMap.get("type");
		// Factory attribute values are read through SourcingPlanFactoryAttrValue and returned
		// under the "factory" key without calling the parent renderer.
		if (PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE.equals(type)) {
			String id = nodeAttrsValueMap.get("id");
			List lstSelectable = new ArrayList();
			lstSelectable.add("id");
			lstSelectable.add("name");
			lstSelectable.add(SELECT_COUNTRY_OF_ORIGIN);
			SourcingPlanFactoryAttrValue factoryAttrValue = new SourcingPlanFactoryAttrValue(id);
			Map infoMap = factoryAttrValue.getSRCPlanFactory(lstSelectable,null);
			map.put(FACTORY, infoMap);
			return map;
		}
		return super.renderNodeAttributeElement(nodeAttrsValueMap, map);
	}
}
