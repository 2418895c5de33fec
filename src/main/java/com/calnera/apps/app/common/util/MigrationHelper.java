/*
 * Reads one level of related cost objects for a business object. The first method finds material
 * cost attribute groups connected outward through the material cost component relationship. The
 * second finds RFQ quotation cost objects of five types connected inward through either of two
 * selected-component relationships. Both resolve symbolic schema names to admin names on every
 * call, and both return the engine's MapList, with one map of selected keys per related row.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.StringList;

public class MigrationHelper {

	/**
	 * Follows the resolved relationship in the from direction only, one level deep, and keeps rows
	 * whose type matches the resolved attribute group type. Each row map carries only the object
	 * id, and the limit of 0 puts no cap on the row count.
	 */
	public static MapList getSUCCMTMatrerialCosting(Context context, String objectId) throws Exception {
		MapList relBOMPart = new MapList();
		StringList objSelect = new StringList();
		objSelect.addElement(DomainConstants.SELECT_ID);

		String SUCMaterialCostComponent = PropertyUtil.getSchemaProperty(context, "relationship_SUCMaterialCostComponent");
		String SUCMaterialCostAttributeGroup = PropertyUtil.getSchemaProperty(context, "type_SUCMaterialCostAttributeGroup");
		// Any failure aborts the transaction on the context before the rethrow, so a caller that
		// started one must not commit afterwards. The new exception keeps only the message and
		// drops the original type and stack trace.
		try {
			DomainObject domImport = DomainObject.newInstance(context, objectId);

			relBOMPart = domImport.getRelatedObjects(context, SUCMaterialCostComponent, // String
					// relationshipPattern
					SUCMaterialCostAttributeGroup, // String typePattern
					objSelect, // StringList objectSelects
					null, // StringList relationshipSelects
					false, // boolean getTo
					true, // boolean getFrom
					(short) 1, // short recurseToLevel
					"", // String objectWhere
					"", // String relationshipWhere
					0); // int limit

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new Exception(e.getMessage());
		}
		return relBOMPart;
	}

	/**
	 * Unlike the method above, this walks the relationships in the to direction, so it finds cost
	 * objects that point at objectId rather than ones it points to. A failure here propagates
	 * without aborting any transaction.
	 */
	public static MapList getRFQQuotationCostList(Context context, String objectId) throws Exception {
		String relProductRFQCost = "";
		String SelectedRFQCostObj = "";
		String typeWhere = "";
		String relWhere = "";
		StringList objSelect = new StringList();
		String strRFQQuotationCMTCost = PropertyUtil.getSchemaProperty(context, "type_RFQQuotationCMTCost");
		String strRFQQuotationShippingImportCost = PropertyUtil.getSchemaProperty(context, "type_RFQQuotationShippingImportCost");
		String strRFQQuotationMiscellaneousCost = PropertyUtil.getSchemaProperty(context, "type_RFQQuotationMiscellaneousCost");
		String strRFQQuotationFullPackageMaterialCost = PropertyUtil.getSchemaProperty(context, "type_RFQQuotationFullPackageMaterialCost");
		String strCMTRFQMaterialCost = PropertyUtil.getSchemaProperty(context, "type_CMTRFQMaterialCost");
		String strRFQQuotationCostSelectedComponent = PropertyUtil.getSchemaProperty(context, "relationship_RFQQuotationCostSelectedComponent");
		String strRFQCostSelectedComponent = PropertyUtil.getSchemaProperty(context, "relationship_RFQCostSelectedComponent");
		DomainObject tempObj = DomainObject.newInstance(context, objectId);

		// The comma-joined names form an OR pattern, so a row matches any of the five cost types;
		// this string is passed as the type pattern, not as a where clause.
		typeWhere = strRFQQuotationCMTCost + "," + strRFQQuotationShippingImportCost + "," + strRFQQuotationMiscellaneousCost + ","
				+ strRFQQuotationFullPackageMaterialCost + "," + strCMTRFQMaterialCost;
		// Both relationship names are joined the same way, so a connection through either one
		// qualifies.
		relProductRFQCost = strRFQQuotationCostSelectedComponent + "," + strRFQCostSelectedComponent;

		objSelect.add(DomainConstants.SELECT_ID);
		// Type is selected alongside id so callers can tell which of the five cost types each row
		// holds.
		objSelect.add(DomainConstants.SELECT_TYPE);

		// The empty object and relationship where strings apply no filter, and 0 leaves the row
		// count uncapped.
		return tempObj.getRelatedObjects(context, relProductRFQCost, // relationship pattern
				typeWhere, // object pattern
				objSelect, // object selects
				null, // relationship selects
				true, // to direction
				false, // from direction
				(short) 1, // recursion level
				SelectedRFQCostObj, // object where clause
				relWhere, 0);

	}
}
