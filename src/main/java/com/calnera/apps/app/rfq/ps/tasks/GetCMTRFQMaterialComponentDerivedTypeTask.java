/*
 * Produces the display value for a type column in a table of RFQ rows, returning a Vector with one
 * entry per row of objectList, in the same order. All row ids are fetched in a single
 * ObjectInfoRetriever call, and each result row is paired with its input row by index. Line items
 * show the product's marketing name and product components show the selected material's marketing
 * name. CMT RFQ material cost rows show a type-based label, and any other type shows an empty
 * string.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetCMTRFQMaterialComponentDerivedTypeTask implements Task<Vector>
{
	private ProgramMap programMap = null;
	
	public GetCMTRFQMaterialComponentDerivedTypeTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
	@Override
	public Vector execute()
	{
		List<Map> mlObectList = (List<Map>) programMap.get("objectList");
		Vector vec = new Vector(mlObectList.size());
		String objectId = "";
		String derived_container_type = "";
		String [] sObjectIds=Collections.valuesFromMaps((List) mlObectList,"id",new String[]{});
		
		// Read from a material cost row: the type of the object at the far end of its material
		// cost component relationship.
		String SEL_MATERIAL_COMPONENT_TYPE = "relationship["+RFQConstants.REL_RFQ_MATERICAL_COST_COMPONENT+"].to.type";
		String SEL_PRODUCT_NAME = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		String SEL_MATERIAL_NAME = new ExpressionBuilder().from(RFQConstants.REL_SELECTED_MATERIAL).to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		String SEL_MATERIAL_TYPE = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString();
		// Appending .derived asks for the type that the CMT material's type derives from.
		String SEL_MATERIAL_DERIVED_TYPE = SEL_MATERIAL_TYPE+".derived";
		
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(sObjectIds);
		List<Map<String,Object>> myselectList = (List) objectInfoRetriever.getData(new String[]{"type",SEL_MATERIAL_COMPONENT_TYPE,SEL_PRODUCT_NAME,SEL_MATERIAL_NAME,SEL_MATERIAL_DERIVED_TYPE});
		
		for(int i =0; i < mlObectList.size(); i++)
		{
			Map mInfo = mlObectList.get(i);
			objectId = (String)mInfo.get("id");
			Map<String,Object> mSelectInfo = (Map)myselectList.get(i);
			String strType = (String) mSelectInfo.get("type");
			Object typeNameDisplayValue = null;
			if(strType.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM))
			{
				typeNameDisplayValue = mSelectInfo.get(SEL_PRODUCT_NAME);
				vec.addElement(typeNameDisplayValue);
			}else if(strType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCT_COMPONENT))
			{
				typeNameDisplayValue = mSelectInfo.get(SEL_MATERIAL_NAME);
				vec.addElement(typeNameDisplayValue);
			}
			else if(strType.equalsIgnoreCase(RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST))
			{
				String strComponentType = (String) mSelectInfo.get(SEL_MATERIAL_COMPONENT_TYPE);
				// Fabric and trim components show the CMT material's derived type. Every other
				// component type, including a missing one, is shown through a localized type
				// label.
				if(strComponentType != null && (strComponentType.equals(SUCConstants.TYPE_1_FABRICS_COMPONENT) || strComponentType.equals(SUCConstants.TYPE_2_TRIMS_COMPONENT)))
				{
					typeNameDisplayValue = (String) mSelectInfo.get(SEL_MATERIAL_DERIVED_TYPE);
					vec.addElement(typeNameDisplayValue);
				}
				else
				{
					// Spaces become underscores to form the resource key; for example, a type
					// "Wash Process" looks up emxFramework.Type.Wash_Process. A null type becomes
					// the text null through string concatenation.
					String strTypeNameString = FrameworkUtil.findAndReplace(strComponentType+"", " ", "_");
					Message message = new Message("emxFramework.Type." + strTypeNameString,"emxFrameworkStringResource");
					typeNameDisplayValue = message.toString();
					vec.addElement(typeNameDisplayValue);
				}
			}
			else
			{
				// An empty string keeps the vector aligned one-to-one with the input rows.
				vec.addElement("");
			}
		}

		return vec;
	}
}
