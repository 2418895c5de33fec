/*
 * Builds the set-level sub-product header rows, one for each product BOM detail of the set's
 * holder, with no de-duplication. The component ids are collected so a single ObjectInfoRetriever
 * call can fetch, for every component, the marketing name of the product it hangs under through
 * REL_PRODUCT_EBOM. Rows are then assembled by pairing both lists position by position. The
 * inherited execute puts them ahead of the type headers.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Class to return all sets headers.
 */
public class GetSetBOMAllTask extends GetPackNSetBOMAllTask
{

	/** Key ROW_EDITABLE. */
	private static final String ROW_EDITABLE = "RowEditable";

	/** Attribute DATA_COMPONENT_ID. */
	private static final String DATA_COMPONENT_ID = "comp_id";

	/** Select of the marketing name attribute. */
	public static final String SEL_ATTRIBUTE_MARKETING_NAME = new ExpressionBuilder().attribute(RFQConstants.ATTR_MARKETING_NAME);

	/**
	 * Instantiates a new gets the set bom all task.
	 *
	 * @param programMap the program map
	 */
	public GetSetBOMAllTask(final ProgramMap programMap)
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
		String setHolderOID = objSet.getObjectId();
		PackNSetBOMHolder setBOMHolder = new PackNSetBOMHolder(setHolderOID);
		List<Map> setComDetails = (List<Map>) (List) setBOMHolder.getPackNSetProductBOMDetails();
		int complistSize = setComDetails.size();
		// Sized to the detail count so each slot matches the detail at the same position; an empty
		// detail list yields no rows.
		String[] setComponentIds = new String[complistSize];
		int i = 0;
		for (final Map eachComp : setComDetails)
		{
			String compID = (String) eachComp.get(COMP_ID);
			setComponentIds[i++] = compID;
		}

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(setComponentIds);
		String selMarketingNameRel = new ExpressionBuilder().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
				.attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
		// The loop below pairs the j-th detail with the j-th retrieved map. It therefore depends
		// on getData returning exactly one map per id, in input order. A shorter result makes
		// get(j) throw IndexOutOfBoundsException.
		List setDetailsRelProdEBOM = objectInfoRetriever.getData(new String[] { selMarketingNameRel });
		List<Map> tempSetDetails = new ArrayList<Map>();
		// needed to maintain order of the data 
		for (int j = 0; j < complistSize; j++)
		{
			Map eachSetComp = setComDetails.get(j);
			Map eachSetCompRel = (Map) setDetailsRelProdEBOM.get(j);
			Map rowData = new HashMap();
			rowData.put(COMP_ID, objSet.getId() + "~" + (String) eachSetComp.get("id[connection]"));
			rowData.put(ROW_EDITABLE, "readonly");
			// The label comes from the parent product reached backward over REL_PRODUCT_EBOM, not
			// from the component itself.
			rowData.put("BOMHeaderDisplay", eachSetCompRel.get(selMarketingNameRel));
			rowData.put("IsPackNSetHeaderLevel", "false");
			tempSetDetails.add(rowData);
		}
		// Copied in list order, so headers appear in the order the holder returned the details.
		for (final Map rowData : tempSetDetails)
		{
			subProductsHeaders.add(rowData);
		}

		return subProductsHeaders;
	}

}
