/*
 * Produces one display string per fetched object for a column that shows whether alternative
 * material is allowed. Row maps from the program map's object list become ids, with product rows
 * swapping in their sub product id. All ids are fetched in a single ObjectInfoRetriever call for
 * type and the allow-alternative attribute. Material cost objects get the Yes or No message text,
 * and every other fetched object gets an empty string.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQCMTMaterialCostAllowAlternativeDisplayTask implements Task<Vector> {
	private ProgramMap programMap = null;

	/**
	 * Built once, so the same string is both the select key sent to getData and the key used to
	 * read the value back from each result map.
	 */
	private static final String SELECT_ALLOW_ALTERNATIVE_MATERIAL_EXPR = new ExpressionBuilder()
			.attribute(RFQConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL);

	protected static final String SUB_PRODUCT_ID = "subProductId";

	public GetRFQCMTMaterialCostAllowAlternativeDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector execute() {
		List objectList = (List) programMap.getObjectList();
		Vector vector = new Vector(objectList.size());

		String[] asId = Collections.valuesFromMaps(objectList, "id", new String[0]);

		List productsId = new ArrayList();
		// One id is added per row, in row order: a row whose type matches TYPE_PRODUCTS ignoring
		// case contributes its non-empty subProductId, and any other row, or a product row without
		// one, contributes its own id.
		for (Iterator iter = objectList.iterator(); iter.hasNext();) {
			Map objectMap = (Map) iter.next();

			String sType = (String) objectMap.get("type");
			if (!UIUtil.isNullOrEmpty(sType) && sType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCTS)) {
				String sProductId = (String) objectMap.get(SUB_PRODUCT_ID);
				if (!UIUtil.isNullOrEmpty(sProductId)) {
					productsId.add(sProductId);
				} else {
					productsId.add((String) objectMap.get("id"));
				}
			} else {
				productsId.add((String) objectMap.get("id"));
			}
		}

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(
				(String[]) productsId.toArray(new String[0]));
		List listProductsInfo = objectInfoRetriever
				.getData(new String[]{"type", SELECT_ALLOW_ALTERNATIVE_MATERIAL_EXPR});

		for (Iterator iter = listProductsInfo.iterator(); iter.hasNext();) {
			Map objectMap = (Map) iter.next();
			String sType = (String) objectMap.get("type");

			// The fetched type is read without a null check, so each result map must carry a type
			// value.
			if (sType.equalsIgnoreCase(RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST)) {
				String sValue = (String) objectMap.get(SELECT_ALLOW_ALTERNATIVE_MATERIAL_EXPR);
				String alternativeMaterial = "";
				// parseBoolean is true only for the text true in any letter case, so a null or any
				// other value shows the No key.
				if (Boolean.parseBoolean(sValue))
					alternativeMaterial = "emxSourcingAccelerator.Common.Yes";
				else {
					alternativeMaterial = "emxSourcingAccelerator.Common.No";
				}
				// The message key is replaced by the toString of a Message built from it, and that
				// text is what the column shows.
				alternativeMaterial = new Message(alternativeMaterial).toString();
				vector.addElement(alternativeMaterial);
			} else {
				vector.addElement("");
			}
		}
		return vector;
	}
}
