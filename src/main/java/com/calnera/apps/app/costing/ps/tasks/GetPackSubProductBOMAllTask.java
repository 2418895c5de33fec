/*
 * Builds the product-component header rows for a pack. It queries components related to the passed
 * holder through REL_COMPONENT_LIST that are of TYPE_PRODUCT_COMPONENT. Each distinct SEL_MTRL_ID
 * value becomes one read-only row that is not header level. The inherited execute places these
 * rows ahead of the non-product type headers.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to return all product component headers.
 *
 * @@jve:decl-index=0:
 */
public class GetPackSubProductBOMAllTask extends GetPackNSetBOMAllTask
{

	/**
	 * Instantiates a new gets the pack sub product BOM all task.
	 *
	 * @param map the map
	 */
	public GetPackSubProductBOMAllTask(final ProgramMap map)
	{
		super(map);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMAllTask#getSubProductsHeaders(com.calnera.apps.app.core.SurrogateObject)
	 */
	@Override
	protected MapList getSubProductsHeaders(final SurrogateObject objPack)
	{
		MapList subProductsHeaders = new MapList();
		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		objSelects.add(SEL_MARKETING_NAME);
		objSelects.add(SEL_MTRL_ID);
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");

		// Besides the object id, marketing name and material id, the connection id is selected
		// because it becomes the second half of the row id.
		List packDetails = objPack.getRelatedObjects(REL_COMPONENT_LIST, TYPE_PRODUCT_COMPONENT, false, true, 0, objSelects, relSelects,
				"", "", null, null, null);

		// Duplicates are judged by SEL_MTRL_ID, not by connection. If two connections lead to the
		// same material, only the first one returned produces a row.
		Set<String> processedObjectId = new HashSet<String>();
		for (final Object tempPack : packDetails)
		{
			Map pack = (Map) tempPack;
			String id = (String) pack.get(SEL_MTRL_ID);
			if (!processedObjectId.contains(id))
			{
				Map subProduct = new HashMap();
				// Composite id in the form holder id + "~" + connection id, the form the details
				// task splits on '~'.
				subProduct.put(COMP_ID, objPack.getId() + "~" + (String) pack.get("id[connection]"));
				subProduct.put("RowEditable", "readonly");
				subProduct.put("BOMHeaderDisplay", pack.get(SEL_MARKETING_NAME));
				subProduct.put("IsPackNSetHeaderLevel", "false");
				subProductsHeaders.add(subProduct);
				processedObjectId.add(id);
			}
		}
		return subProductsHeaders;
	}

}
