/*
 * Holds select-expression strings for RFQ product fields, each built once when the class loads
 * from ExpressionBuilder and RFQConstants names. Besides description, forecast quantity, style,
 * season and weight, it covers pack method, fold/hang method, and length, width, height and
 * volume. Callers can use each string both in a select list and as the key for the returned value.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.RFQConstants;

public class RFQProductAttributeConstants {

	public static final String SEL_PRODUCT_DESCRIPTION = new ExpressionBuilder().description().toString();
	public static final String SEL_FC_UNITS = new ExpressionBuilder().attribute(RFQConstants.ATTR_FORECASTED_QUANTITY).toString();
	/**
	 * Reads the theme attribute on the material program relationship itself (torel) rather than on
	 * a connected object.
	 */
	public static final String SEL_MTRL_PROGRAM = new ExpressionBuilder().from(RFQConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().attribute(RFQConstants.ATTR_THEME).toString();
	public static final String SEL_PRODUCT_NAME = new ExpressionBuilder().name().toString();
	/**
	 * The season value is read from the object's revision, not from an attribute.
	 */
	public static final String SEL_SEASON = new ExpressionBuilder().revision().toString();
	public static final String SEL_STYLE_NO = new ExpressionBuilder().attribute(RFQConstants.ATTR_STYLE_NUMBER).toString();
	public static final String SEL_PRODUCTION_TIME_FRAME = new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTION_TIME_FRAME).toString();
	public static final String SEL_PACK_METHOD = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_METHOD).toString();
	public static final String SEL_FOLD_HANG_METHOD = new ExpressionBuilder().attribute(RFQConstants.ATTR_FOLD_HANG_METHOD).toString();
	/**
	 * The suffixes split the weight attribute into its entered value and its unit; the +
	 * concatenation uses the builder's toString.
	 */
	public static final String SEL_PRODUCT_WEIGHT = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT) + ".inputvalue";
	public static final String SEL_PRODUCT_WEIGHT_UOM = new ExpressionBuilder().attribute(RFQConstants.ATTR_WEIGHT) + ".inputunit";
	public static final String SEL_PRODUCT_DIMENSION_UOM = new ExpressionBuilder().attribute(RFQConstants.ATTR_LENGTH_UOM).toString();
	
	/**
	 * These four are plain attribute selects with no unit suffix, unlike weight; the length-UOM
	 * attribute is read on its own through SEL_PRODUCT_DIMENSION_UOM.
	 */
	public static final String SEL_LENGTH = new ExpressionBuilder().attribute(RFQConstants.ATTR_LENGTH).toString();
	public static final String SEL_WIDTH = new ExpressionBuilder().attribute(RFQConstants.ATTR_WIDTH).toString();
	public static final String SEL_HEIGHT = new ExpressionBuilder().attribute(RFQConstants.ATTR_HEIGHT).toString();
	public static final String SEL_VOLUME = new ExpressionBuilder().attribute(RFQConstants.ATTR_VOLUME).toString();
	
	
	public static final String SEL_COMMENTS = new ExpressionBuilder().attribute(RFQConstants.ATTR_COMMENTS).toString();

}
