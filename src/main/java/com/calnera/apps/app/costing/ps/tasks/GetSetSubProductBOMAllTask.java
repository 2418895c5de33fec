/*
 * Builds the product-component header rows for a set from components related through
 * REL_COMPONENT_LIST. It keeps only entries whose type is exactly PRODUCT_COMPONECT. Unlike the
 * pack variant, rows are not de-duplicated by material. Each kept row records its sort-order
 * attribute, and the whole list is sorted by that value before execute places it ahead of the type
 * headers.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to return all product component headers for sets.
 *
 * @@jve:decl-index=0:
 */
public class GetSetSubProductBOMAllTask extends GetPackNSetBOMAllTask
{
	/**
	 * Row key holding the copied sort-order value; it is the key the final sort reads.
	 */
	private static final String SORT_ORDER = "SortOrder";
	private static final String ROW_EDITABLE = "RowEditable";
	private static final String PRODUCT_COMPONECT = "1 Product Component";

	/**
	 * Instantiates a new gets the set sub product bom all task.
	 *
	 * @param programMap the program map
	 */
	public GetSetSubProductBOMAllTask(final ProgramMap programMap)
	{
		super(programMap);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMAllTask#getSubProductsHeaders(com.calnera.apps.app.core.SurrogateObject)
	 */
	@Override
	protected MapList getSubProductsHeaders(final SurrogateObject objSet)
	{
		MapList subProductsHeaders = new MapList();
		List<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		objSelects.add(SEL_MARKETING_NAME);
		objSelects.add(SEL_SORT_ORDER);
		objSelects.add("type");
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");

		List setCompDetails = objSet.getRelatedObjects(REL_COMPONENT_LIST, TYPE_PRODUCT_COMPONENT, false, true, 0, objSelects, relSelects,
				"", "", null, null, null);

		List<Map> tempSetCompDetails = new ArrayList<Map>();
		for (final Object tempComp : setCompDetails)
		{
			Map comp = (Map) tempComp;
			String type = (String) comp.get("type");
			// Exact, case-sensitive comparison; an entry with no "type" value throws
			// NullPointerException here.
			if (!type.equals(PRODUCT_COMPONECT))
			{
				continue;
			}
			Map subProduct = new HashMap();
			subProduct.put(COMP_ID, objSet.getId() + "~" + (String) comp.get("id[connection]"));
			subProduct.put(ROW_EDITABLE, "readonly");
			subProduct.put("BOMHeaderDisplay", comp.get(SEL_MARKETING_NAME));
			subProduct.put("IsPackNSetHeaderLevel", "false");
			// Copied onto the row because the sort below works on row keys, not on the original
			// select expression.
			subProduct.put(SORT_ORDER, comp.get(SEL_SORT_ORDER));
			tempSetCompDetails.add(subProduct);
		}

		for (final Map rowData : tempSetCompDetails)
		{
			subProductsHeaders.add(rowData);
		}
		// Sorted ascending with values compared as reals. For example, 10, 2 and 1.5 come out as
		// 1.5, 2, 10 rather than in text order.
		subProductsHeaders.addSortKey(SORT_ORDER, "ascending", "real");
		subProductsHeaders.sortStructure();
		return subProductsHeaders;
	}

}
