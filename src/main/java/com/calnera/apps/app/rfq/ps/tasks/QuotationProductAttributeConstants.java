/*
 * Holds select-expression strings for product fields such as description, forecast quantity,
 * style, weight, origin, shipment point, quota and tariff. Each string is built once, when the
 * class loads, from ExpressionBuilder and RFQConstants names. A caller can pass these strings in a
 * select list and then use the same strings as keys to read the returned values.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.RFQConstants;

public class QuotationProductAttributeConstants {

	public static final String SEL_PRODUCT_DESCRIPTION = new ExpressionBuilder().description().toString();
	public static final String SEL_FC_UNITS = new ExpressionBuilder().attribute(RFQConstants.ATTR_FORECASTED_QUANTITY).toString();
	/**
	 * Follows the material program relationship from the product and reads the theme attribute
	 * stored on the relationship itself (torel), not on an object.
	 */
	public static final String SEL_MTRL_PROGRAM = new ExpressionBuilder().from(RFQConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().attribute(RFQConstants.ATTR_THEME).toString();
	public static final String SEL_PRODUCT_NAME = new ExpressionBuilder().name().toString();
	/**
	 * The season value is read from the object's revision, not from an attribute.
	 */
	public static final String SEL_SEASON = new ExpressionBuilder().revision().toString();
	public static final String SEL_STYLE_NO = new ExpressionBuilder().attribute(RFQConstants.ATTR_STYLE_NUMBER).toString();
	public static final String SEL_PRODUCTION_TIME_FRAME = new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTION_TIME_FRAME).toString();
	/**
	 * These suffixes are appended to the weight attribute select to read its entered value and its
	 * unit separately; the + concatenation uses the builder's toString.
	 */
	public static final String SEL_PRODUCT_WEIGHT = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT) + ".inputvalue";
	public static final String SEL_PRODUCT_WEIGHT_UOM = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT) + ".inputunit";
	public static final String SEL_PRODUCT_DIMENSION_UOM = new ExpressionBuilder().attribute(RFQConstants.ATTR_LENGTH_UOM).toString();
	
	public static final String SEL_COMMENTS = new ExpressionBuilder().attribute(RFQConstants.ATTR_COMMENTS).toString();
	
	public static final String SEL_COUNTRY_OF_ORIGIN = new ExpressionBuilder().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN).toString();
	public static final String SEL_POINT_OF_SHIPMENT = new ExpressionBuilder().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT).toString();
	/**
	 * These six are plain attribute selects on the product object, with no relationship traversal.
	 */
	public static final String SEL_IS_PRIMARY = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_PRIMARY).toString();
	public static final String SEL_QUOTA_CATEGORY = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CATEGORY).toString();
	public static final String SEL_QUOTA_CHARGE = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CHARGE).toString();
	public static final String SEL_TARIFF_CODE = new ExpressionBuilder().attribute(RFQConstants.ATTR_TARIFF_CODE).toString();

}
