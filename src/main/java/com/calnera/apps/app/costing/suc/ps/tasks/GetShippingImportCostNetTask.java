/*
 * Computes a net shipping/import cost string for each row of the program map's "objectList", in
 * row order. The type and net attribute of all rows are read in one batch. A row that is itself an
 * attribute group shows its own net value. Any other row shows the rounded sum of the net values
 * of the attribute groups connected directly to it, which getCost computes.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

public class GetShippingImportCostNetTask implements Task<Vector<String>> {

	private ProgramMap programMap = null;

	/**
	 * Constructor
	 * 
	 * @param programMap
	 */
	public GetShippingImportCostNetTask(ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	/**
	 * Returns the shipping/import net cost for each object in the object list
	 * 
	 * @return cost net values
	 */

	@Override
	public Vector<String> execute() {
		Vector<String> netCostVector = new Vector<String>();

		MapList sucShippingImportList = (MapList) programMap.get("objectList");

		StringList objectSelects = new StringList();
		String net = SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET;
		String netAttribute = new ExpressionBuilder().attribute(net);
		objectSelects.add("type");
		objectSelects.add(netAttribute);

		String[] objectIds = new String[sucShippingImportList.size()];
		// Each row must carry an "id" entry, otherwise toString throws a NullPointerException.
		for (int i = 0, size = sucShippingImportList.size(); i < size; i++) {
			objectIds[i] = ((Map) sucShippingImportList.get(i)).get(
					"id").toString();
		}
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(
				objectIds);
		String objectType = "type";

		String parentOID = (String) programMap.getParamList().get("parentOID");
		boolean isShippingImportCost = false;
		if (parentOID != null && parentOID.length() != 0) {
			SurrogateObject parentObject = new SurrogateObject(parentOID);
			isShippingImportCost = Boolean.parseBoolean(parentObject.getAttributeValue(SUCConstants.ATTR_IS_PRODUCT_PACK));
		}

		// Results are paired with rows by index i, so they must come back in the same order as
		// objectIds.
		List<Map> sucObjects = (List<Map>) (List) objectInfoRetriever.getData(new String[] { objectType, netAttribute });
		int count = 0;
		for (int i = 0; i < sucShippingImportList.size(); i++) {
			String id = ((Map) sucShippingImportList.get(i)).get("id").toString();
			Map objectMap = sucObjects.get(i);
			String type = (String) objectMap.get("type");

			// A row counts as an attribute group when the group type constant ends with the row's
			// type string.
			if (SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP.endsWith(type)) {
				String result = (String) objectMap.get(netAttribute);
				// A missing or empty net value is shown as "0.0", the same text getCost gives for
				// a zero sum.
				if (result == null || result.length() == 0) {
					netCostVector.add("0.0");
				} else {
					netCostVector.add(result);
				}
				
			} else {
				String value = getCost(id);
				netCostVector.add(value);
			}

			count++;
		}
		return netCostVector;
	}

	/**
	 * Get ShippingImportCost Sum Value
	 * 
	 * 
	 * @param id
	 * @return rounded sum of the net costs
	 */
	private String getCost(String id) {
		String net = SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET;
		String netAttribute = new ExpressionBuilder().attribute(net);
		BigDecimal netValue = null;
		BigDecimal bigDecimalNet = new BigDecimal("0");

		SurrogateObject parentObject = new SurrogateObject(id);
		List<String> objectSelects = new ArrayList<String>();
		List<String> relationshipSelects = new ArrayList<String>();
		objectSelects.add("id");
		objectSelects.add(netAttribute);
		// Reads only attribute groups linked one level deep through the shipping import cost
		// relationship, each with its net attribute.
		List<Map> sucShippingImportCostList = (List<Map>) (List) parentObject.getRelatedObjects(SUCConstants.REL_SUC_SHIP_IMPORT_COST, SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, false, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
		 for (Map sucShippingImportCostMap : sucShippingImportCostList){
			  String netCost = (String)sucShippingImportCostMap.get(netAttribute);
			  // Blank net values are skipped. A non-numeric value makes new BigDecimal throw a
			  // NumberFormatException, which nothing here catches.
			  if (netCost != null && netCost.length() != 0) {
				  BigDecimal bigDecimalNetCost = new BigDecimal(netCost);
				  bigDecimalNet = bigDecimalNet.add(bigDecimalNetCost);
			  }
		 }

		double value = bigDecimalNet.doubleValue();
		// The sum is rounded with the setting named by the key passed to MathHelper.round, then
		// returned as the text of a double. For example, nets 1.25 and 2.5 sum to 3.75 before
		// rounding, and a row with no groups gives the rounded zero.
		netValue = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Net", bigDecimalNet);
		value = netValue.doubleValue();

		return String.valueOf(value);
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

}
