/*
 * Produces one display string per fetched object for a type column. Ids are gathered from the
 * program map's object list, with product rows swapping in their sub product id. One
 * ObjectInfoRetriever call then fetches type, type.kindof, three marketing name paths and a
 * material type for all of them. Each result picks its value by type: line items show the master
 * product name, product components the sub product name, and material cost objects the material
 * type text in the session language. Objects that are a kind of TYPE_PRODUCTS show their own name,
 * and anything else shows an empty string.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQCMTMaterialCostTypeDisplayTask implements Task<Vector> {

	private ProgramMap programMap = null;

	private static final String SELECT_MATERIAL_COMPONENT_TYPE_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_RFQ_MATERICAL_COST_COMPONENT).torel().type().toString();

	/**
	 * The object's own marketing name, shown for rows whose kindof matches TYPE_PRODUCTS.
	 */
	private static final String SELECT_MARKETING_NAME_EXPR = new ExpressionBuilder()
			.attribute(RFQConstants.ATTR_MARKETING_NAME);

	/**
	 * The marketing name reached across REL_LINE_ITEM_OBJECT, shown for line item rows.
	 */
	private static final String SELECT_MASTER_PRODUCT_MARKETING_NAME_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().attribute(RFQConstants.ATTR_MARKETING_NAME);

	/**
	 * The marketing name of the object on the other end of REL_PRODUCT_EBOM, shown for product
	 * component rows.
	 */
	private static final String SELECT_SUB_PRODUCT_MARKETING_NAME_EXPR = new ExpressionBuilder().to()
			.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
			.attribute(RFQConstants.ATTR_MARKETING_NAME);

	/**
	 * The type of the material connected through REL_RFQ_CMT_MATERIAL; material cost rows pass it
	 * to the i18n lookup.
	 */
	private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString();

	protected static final String SUB_PRODUCT_ID = "subProductId";

	public GetRFQCMTMaterialCostTypeDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector execute() {
		List objectList = (List) programMap.getObjectList();
		Vector vector = new Vector(objectList.size());
		List productsId = new ArrayList();

		// Same id gathering as the allow-alternative column: one id per row in row order, where a
		// product row contributes its non-empty subProductId and every other row its own id.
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

		String[] asId = Collections.valuesFromMaps(objectList, "id", new String[0]);

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(
				(String[]) productsId.toArray(new String[0]));
		List listProductsInfo = objectInfoRetriever.getData(new String[]{"type", "type.kindof",
				SELECT_MARKETING_NAME_EXPR, SELECT_MATERIAL_COMPONENT_TYPE_EXPR,
				SELECT_MASTER_PRODUCT_MARKETING_NAME_EXPR, SELECT_SUB_PRODUCT_MARKETING_NAME_EXPR,
				SELECT_MATERIAL_TYPE_EXPR});
		// Read once before the loop so every material cost row is resolved in the same session
		// language.
		String language = RunningState.getContext().getSession().getLanguage();

		for (Iterator iter = listProductsInfo.iterator(); iter.hasNext();) {
			Map objectMap = (Map) iter.next();
			String sType = (String) objectMap.get("type");
			String sIsKindOf = (String) objectMap.get("type.kindof");

			// The three exact type checks run before the kindof check, so a line item, component
			// or material cost object never falls through to its own marketing name. type is read
			// without a null check, and type.kindof is read the same way when none of the three
			// match.
			if (sType.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) {
				// The raw selected value is added as is, so a missing name adds a null rather than
				// an empty string.
				vector.addElement(objectMap.get(SELECT_MASTER_PRODUCT_MARKETING_NAME_EXPR));
			} else if (sType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCT_COMPONENT)) {
				vector.addElement(objectMap.get(SELECT_SUB_PRODUCT_MARKETING_NAME_EXPR));
			} else if (sType.equalsIgnoreCase(RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST)) {
				String sMaterialType = (String) objectMap.get(SELECT_MATERIAL_TYPE_EXPR);

				String materialType = "";
				// If the lookup throws, the error is logged and an empty string is added for this row.
				try {
					materialType = UtilHelper.getI18nTypeStringResource(sMaterialType, language);
				} catch (Exception e) {
					LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
				}
				vector.addElement(materialType);
			} else if (sIsKindOf.equalsIgnoreCase(RFQConstants.TYPE_PRODUCTS)) {
				vector.addElement(objectMap.get(SELECT_MARKETING_NAME_EXPR));
			} else {
				vector.addElement("");
			}
		}
		return vector;
	}
}
