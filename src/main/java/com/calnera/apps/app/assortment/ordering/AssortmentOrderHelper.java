/*
 * Filters a current assortment order's Assortment BMC Detail entries down to those its variant
 * specification allows. The single static method reads the order and its released allocation and
 * gathers channel, customer choice and size ids. It turns them into an effectivity expression over
 * the order's dimension filters and fetches the component ids that expression admits. It then
 * keeps each input entry whose cloned source component is among those ids. Every query uses the
 * shared RunningState context; the class holds no state of its own.
 */
package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * 
 * Helper class for Assortment Order to put logic that can be reused across
 * other application packages to provide functionality.
 * 
 */

public class AssortmentOrderHelper {
	
	/**
	 * Private so the class, which has only static members, cannot be instantiated.
	 */
	private AssortmentOrderHelper()
	{
		
	}
	
	/**
	 * This method returns only AssortmentBMC Detail component after applying Variant Specification
	 * 
	 * @param formObject
	 *            Current Assortment Order whose variant specification is applied
	 * @param AssortmentBMCDetailComponentList
	 *            list of Assortment BMC Detail components to filter
	 * @return the matching components; a failing step throws FrameworkException
	 */
	public static List<Map> getVariantSpecAssortmentBMCDetail(CurrentAssortmentOrder formObject, List<Map> AssortmentBMCDetailComponentList)
	{

		// Initialize object selectable
		// Selects id, representation type and name
		StringList objectSelects = new StringList(3);
		objectSelects.add("id");
		objectSelects.add("type");
		objectSelects.add("name");

		// Initialize relationship selectable
		// Selects rel id
		StringList relSelects = new StringList(1);
		relSelects.add("id[connection]");
		// Any exception from a step below is rethrown as a FrameworkException.
		List<Map> resultAssortmentBMCDetailComponentList = new ArrayList<Map>();

		try {
			List<Map> bmcDetailComponentList = AssortmentBMCDetailComponentList;

			List<String> selectablesForAllocation = new ArrayList<String>();
			selectablesForAllocation.add("id[connection]");
			List<String> selectablesForAllocationExpression = new ArrayList<String>();
			selectablesForAllocationExpression.add("id");
			selectablesForAllocationExpression.add("type");
			selectablesForAllocationExpression.add(DomainConstants.SELECT_ATTRIBUTE_SEQUENCE_ORDER);

			// The order id is reached from the form object through the assortment order
			// relationship and then the assortment allocation relationship; it drives both the
			// dimension filters and the component query below.
			String orderId = formObject.getData("from[" + AAConsts.REL_ASSORTMENT_ORDER + "].to.from[" + AAConsts.REL_ASSORTMENT_ALLOCATION + "].to.id");

			String allocationId = formObject.getData("from[BOM Holder].to.id");
			allocationId = formObject.getData("from[" + AOConsts.REL_ASSORTMENT_ORDER + "].to.id");		

			// Channel, customer choice and size values all come from this released allocation,
			// each read with the same object and connection selects.
			ReleasedAssortmentAllocation releasedAssAllocation = new ReleasedAssortmentAllocation(allocationId);
			Map channelMap = releasedAssAllocation.getAllocationChannel(selectablesForAllocationExpression, selectablesForAllocation);
			Map customerChoiceMap = releasedAssAllocation.getAllocationCustomerChoice(selectablesForAllocationExpression, selectablesForAllocation);
			List sizeList = releasedAssAllocation.getAssortmentQuantityBySize(selectablesForAllocationExpression, selectablesForAllocation);
			String sizeId = "";
			String channelId = "";
			StringBuffer objectIdStringBuffer = new StringBuffer();

			String customerChoiceId = "";
			// A missing channel or customer choice id throws here.
			channelId = channelMap.get("id").toString();
			customerChoiceId = customerChoiceMap.get("id").toString();
			// Size ids are joined with semicolons and no trailing separator, so ids A, B and C
			// give "A;B;C"; an empty size list gives an empty string, which later keeps the size
			// dimension out of the filter values.
			for (int i = 0; i < sizeList.size(); i++) {
				objectIdStringBuffer.append(((Map) sizeList.get(i)).get("id"));

				if (i < (sizeList.size() - 1))
					objectIdStringBuffer.append(";");
			}
			sizeId = objectIdStringBuffer.toString();

			 DomainObject orderObject = DomainObject.newInstance(RunningState.getContext(), orderId);
			// Dimension names configured on the order; they are joined the same semicolon way to
			// form the dimension list passed to the expression builder.
			StringList dimensionList = CFFUtil.getAllDimensionFilters(RunningState.getContext(), orderId);

			 String  str = "";
			 String dimensionFilterList = "";
			 StringBuffer objectIdStringBuffer1 = new StringBuffer();
			 for (int i = 0; i < dimensionList.size(); i++) {
				 objectIdStringBuffer1.append(dimensionList.get(i));

				 if (i < (dimensionList.size() - 1))
					 objectIdStringBuffer1.append(";");
			 }
			 dimensionFilterList = objectIdStringBuffer1.toString();
			 HashMap dimensionFilterValues = new HashMap();
			 // Only the customer choice, size and channel dimensions receive a value, keyed as
			 // "CFFEffectivity" plus the dimension name; any other dimension, or one whose id is
			 // blank, is left out of the map.
			 for (int i = 0; i < dimensionList.size(); i++) {
				 str = (String) dimensionList.get(i);
				 String attr = "CFFEffectivity" + str;
				 if(str.equals("CustomerChoice"))
				 {
					 if(!"".equals(customerChoiceId.trim()))
						 dimensionFilterValues.put(attr,customerChoiceId);
				 }
				 else if(str.equals(ApparelSourcingDomainConstants.ATTR_SIZE))
				 {
					 if(!"".equals(sizeId.trim()))
						 dimensionFilterValues.put(attr,sizeId);
				 }
				 else if(str.equals(ApparelSourcingDomainConstants.TYPE_CHANNEL))
				 {
					 if(!"".equals(channelId.trim()))
						 dimensionFilterValues.put(attr,channelId);
				 }
			 }

			 String expression = CFFUtil.buildExpression(RunningState.getContext(), dimensionFilterList, dimensionFilterValues, orderId, true).get("Expression").toString();
			 StringList componentSel = new StringList(1);
			 componentSel.add(DomainObject.SELECT_ID);
			 componentSel.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_BOM_CHANGE_TYPE + "]");
			 MapList BOMDetailComponentList = new MapList();
			 StringList idList = new StringList();
			 // An empty expression skips the query, leaving idList empty, so no input entry can
			 // match and the method returns an empty list.
			 if(!"".equals(expression))
			 {
				 EffectivityFramework framework = new EffectivityFramework();
				 Map MQLMap = framework.getFilterCompiledBinary(RunningState.getContext(), expression);
				 String compiledBinary = (String)MQLMap.get("compiledBinary");
				 // Walks one level of component list relationships from the order, filtered by the
				 // compiled effectivity binary, to get the components the variant specification
				 // admits.
				 BOMDetailComponentList = orderObject.getRelatedObjects(RunningState.getContext(),
						 ApparelDomainConstants.RELATIONSHIP_COMPONENT_LIST,
						 DomainConstants.QUERY_WILDCARD,
						 componentSel,
						 relSelects,
						 false,
						 true,
						 (short) 1,
						 "",
						 "",
						 (short) 0,true,false,(short)1000,
						 null,null,null,
						 (String)null,compiledBinary);

				 // Records each component id once, even when several returned rows carry the same
				 // id.
				 for(int i = 0; i < BOMDetailComponentList.size(); i++)
				 {
					 String detailId = ((Map)BOMDetailComponentList.get(i)).get(DomainObject.SELECT_ID).toString();
					 if(!idList.contains(detailId))
					 {
						 idList.add(detailId);
					 }
				 }

			 }

			for (int x = 0; x < bmcDetailComponentList.size(); x++) {
				Map bmcDetailObject = bmcDetailComponentList.get(x);
				String bmcId = (String) bmcDetailObject.get(DomainConstants.SELECT_ID);
				DomainObject bmcDomObj = DomainObject.newInstance(RunningState.getContext(), bmcId);
				// This select steps from the BMC detail through its Assortment BMC Component
				// relationship and then back across three Component Clone connections, yielding
				// the component it was cloned from; that id is compared with the
				// effectivity-filtered ids.
				String assortmentBMCSelect = "relationship[Assortment BMC Component].to.to[Component Clone].from.to[Component Clone].from.to[Component Clone].from.id";

					String BMCId = bmcDomObj.getInfo(RunningState.getContext(), assortmentBMCSelect);
					if(idList.contains(BMCId))
					{
						// Matching entries are added as the same map objects in input order, so
						// the result shares its entries with the caller's list.
						resultAssortmentBMCDetailComponentList.add(bmcDetailObject);
					}
				 
			
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return resultAssortmentBMCDetailComponentList;

	}
	

	
	

}
