/*
 * Wraps a quotation product attributes object and reads or makes its links: the manufacturing
 * responsibility partner, the owning quotation reached through the product attributes
 * relationship, and customer choices one level away. Each method takes the Context and resolves
 * relationship and type names through schema properties or constants before delegating to
 * inherited or helper queries.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class QuotationProductAttributes extends AbstractWrapperObject {

	private static final long serialVersionUID = 1L;

	public QuotationProductAttributes(Context context) throws FrameworkException {
		super(context);
	}

	public QuotationProductAttributes(Context context, String id) throws FrameworkException {
		super(context, id);
	}

	public QuotationProductAttributes(Context context, BusinessObject bo) throws FrameworkException {
		super(context, bo);
	}

	public String getTypeName() {
		return "type_RFQQuotationProductAttributes";
	}

	public String getDefaultPolicyName() {
		return "policy_AttributeGroup";
	}

	/**
	 * Returns the id and name of the related object over the manufacturing responsibility
	 * relationship, with an empty relationship select list.
	 */
	public Map getQuotationProductManufacturingResponsibility(Context context) throws Exception {
		String relName = PropertyUtil.getSchemaProperty(context, "relationship_ManufacturingResponsibility");
		StringList objectSelects = new StringList();
		objectSelects.add("id");
		objectSelects.add("name");
		return getRelatedObject(context, relName, false, objectSelects, SelectsStringListHelper.getEmptySelectList());
	}

	/**
	 * Connects from the manufacturer to this object; a null manufacturer makes no connection.
	 */
	public void connectFromManufacturingResponsibility(Context context, DomainObject manufacturer) throws Exception {
		if (manufacturer != null) {
			DomainRelationship.connect(context, manufacturer, RFQConstants.REL_MANUFACTURING_RESPONSIBILITY,
					this.getDomainObject());
		}
	}

	/**
	 * An empty from-relationship id means no owning quotation was found and gives null; otherwise
	 * the quotation is looked up by that relationship id.
	 */
	public Quotation getQuotationByQuotationProductId(Context context) throws Exception {
		String fromRelId = ConnectionHelper.getFromRelID(context,
				ConnectionHelper.getFromConnectionIdToType(context, this.getDomainObject(),
						"relationship_RFQQuotationProductAttributes"));
		if (fromRelId.length() > 0) {
			return RFQHelper.getRFQQuotationByRelID(context, fromRelId);
		} else {
			return null;
		}
	}

	/**
	 * Looks up customer choices over the product choices relationship, one level deep, passing the
	 * caller's selects and patterns through unchanged.
	 */
	public MapList getCustomerChoice(Context context, StringList busSelects, StringList relSelects, String relPattern,
			String typePattern) throws Exception {

		String relationshipName = PropertyUtil.getSchemaProperty(context, "relationship_ProductChoices");
		String typeName = PropertyUtil.getSchemaProperty(context, "type_CustomerChoice");

		return getRelatedObjects(context, relationshipName, typeName, busSelects, relSelects, true, true, (short) 1,
				relPattern, typePattern);
	}

}
