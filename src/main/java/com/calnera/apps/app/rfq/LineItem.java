package com.calnera.apps.app.rfq;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Wrapper for a Line Item object, giving access to its RFQ, product attributes, material costs,
 * BOM holder and variant link.
 */
public class LineItem extends AbstractWrapperObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads an attribute on the object at the other end of the RFQ Product Attributes relationship
	 * leaving this Line Item.
	 */
	protected static final String SELECT_IS_SET_PRODUCT = new ExpressionBuilder()

			.from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
			.to()
			.attribute(RFQConstants.ATTR_IS_PRODUCT_SET)
			.toString();
	
	protected static final String SELECT_IS_PACK_PRODUCT = new ExpressionBuilder()
	
			.from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
			.to()
			.attribute(RFQConstants.ATTR_IS_PRODUCT_PACK)
			.toString();

	protected static final String SELECT_PACK_COUNT = new ExpressionBuilder()

			.from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
			.to()
			.attribute(RFQConstants.ATTR_PACK_COUNT)
			.toString();
	
	public LineItem(Context ctx) throws FrameworkException
	{
		super(ctx);
	}

	public LineItem(Context ctx, String objId) throws FrameworkException
	{
		super(ctx, objId);
	}
	
	public LineItem(Context ctx, BusinessObject busObject) throws FrameworkException
	{
		super(ctx, busObject);
	}

	public String getTypeName() {
		return "type_LineItem";
	}
	
	public String getDefaultPolicyName() {
		return "policy_LineItem";
	}
	

	/**
	 * Get the related RFQ (if any) for this Line Item.
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public RequestForQuote getRFQ(Context ctx) throws Exception {
		String rfqRel = PropertyUtil.getSchemaProperty(ctx,
				"relationship_LineItem");

		// Null is returned when no related RFQ map comes back.
		Map rfqMap = getRelatedObject(ctx, rfqRel, false,
				SelectsStringListHelper.getOIDObjectSelectList(),
				SelectsStringListHelper.getRIDRelSelectList());

		RequestForQuote rfqObj = null;
		if (rfqMap != null) {
			String rfqId = (String) rfqMap.get("id");
			rfqObj = new RequestForQuote(ctx, rfqId);
		}

		return rfqObj;
	}

	/**
	 * Get the RFQ Product Attribute (if any) for this Line Item.
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */

	public Map getRFQProductAttribute(Context ctx) throws Exception {
		String rfqProductAttributeRel = PropertyUtil.getSchemaProperty(ctx,
				"relationship_RFQProductAttributes");

		StringList safeBusSelect = new StringList();
		safeBusSelect.add("id");

		Map rfqProductAttribute = getRelatedObject(ctx,
				rfqProductAttributeRel, true, safeBusSelect,
				SelectsStringListHelper.getEmptySelectList());

		return rfqProductAttribute;
	}

	/**
	 * Get the Selected Products [SPC] (if any) for this Line Items.
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public Map getSelectedProduct(Context ctx) throws Exception {
		
		String selectedProductRel = PropertyUtil.getSchemaProperty(ctx,
				"relationship_RTSPart");

		StringList safeBusSelect = new StringList();
		safeBusSelect.add("id");

		Map result = getRelatedObject(ctx, selectedProductRel, true,
				safeBusSelect, SelectsStringListHelper.getEmptySelectList());

		return result;
	}
	
	/**
	 * Get CMT RFQ Material Cost Component (if any) for this Line Item.
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public Map getCMTRFQMaterialCost(Context ctx) throws Exception {
		
		String cmtRFQMaterialCostRel = PropertyUtil.getSchemaProperty(ctx,
				"relationship_RFQCMTMaterialCost");

		StringList safeBusSelect = new StringList();
		safeBusSelect.add("id");

		Map result = getRelatedObject(ctx, cmtRFQMaterialCostRel, true,
				safeBusSelect, SelectsStringListHelper.getEmptySelectList());

		return result;
	}
	
	/**
	 * Get ALL CMT RFQ Material Cost Components for this Line Item.
	 * 
	 * @param ctx
	 * @return MapList
	 * @throws Exception
	 */
	public MapList getAllCMTRFQMaterialCost(Context ctx) throws Exception {

		// Only objects one level away are returned, each with its object id and relationship id.
		MapList mlResult = getRelatedObjects(ctx,
				RFQConstants.REL_RFQ_CMT_MATERIAL_COST, // relationship_pattern
				RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, // object_pattern
				false, // from
				true, // to
				1, // recursion_level
				SelectsStringListHelper.getOIDObjectSelectList(), // object_selects
				SelectsStringListHelper.getRIDRelSelectList(), //relationship_selects
				"", // object_where
				"", // relationship_where
				null, // post_pattern_rel_type
				null, // post_pattern
				null); // post_pattern_where

		return mlResult;
	}
	
	/**
	 * Get ALL CMT RFQ Material Cost Components for this Line Item.
	 * 
	 * @param ctx
	 * @param busSelectList
	 * @return MapList
	 * @throws Exception
	 */
	public MapList getAllCMTRFQMaterialCost(Context ctx, StringList busSelectList) throws Exception
	{
		MapList mlResult = getRelatedObjects(ctx,
				RFQConstants.REL_RFQ_CMT_MATERIAL_COST, // rel_pattern
				RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, // object_pattern
				false, // from
				true, // to
				1, // level
				busSelectList, // bus_selectables
				SelectsStringListHelper.getRIDRelSelectList(), //rel_selectables
				"", // business_where
				"", // relationship_where
				null, // post_rel_pattern
				null, // post_type_pattern
				null); // post_where

		return mlResult;
	}
	
	/**
	 * Get ALL CMT RFQ Material Cost Components for this Line Item, with their Cost attribute.
	 * 
	 * @param ctx
	 * @return MapList
	 * @throws Exception
	 */
	public MapList getAllCMTRFQMaterialCostWithCostAttribute(Context ctx) throws Exception
	{
		final String relPattern = PropertyUtil.getSchemaProperty(ctx,
				"relationship_RFQCMTMaterialCost");

		final String typePattern = PropertyUtil.getSchemaProperty(ctx,
				"type_CMTRFQMaterialCost");

		StringList busSelectList = new StringList();
		busSelectList.add("id");
		// The Cost select is built from the schema name, so each returned map holds the cost under
		// this exact key.
		String costAttrSymbolicExpr = "attribute[" + PropertyUtil.getSchemaProperty(ctx,
				"attribute_Cost") + "]"; 
		busSelectList.add(costAttrSymbolicExpr);

		MapList mlResult = getRelatedObjects(ctx,
				relPattern, // relationship_pattern
				typePattern, // object_pattern
				false, // from
				true, // to
				1, // recursion_level
				busSelectList, // object_selects
				SelectsStringListHelper.getRIDRelSelectList(), //relationship_selects
				"", // object_where
				"", // relationship_where
				null, // post_pattern_rel_type
				null, // post_pattern
				null); // post_pattern_where

		return mlResult;
	}
	

	/**
	 * Get the id of the BOM Holder for this Line Item, or an empty string if there is none.
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public String getBOMHolderOID(Context ctx) throws Exception {

		final String relationShipPattern = RFQConstants.REL_BOM_HOLDER;

		StringList objectSelects = new StringList();
		objectSelects.add("id");

		Map inputMap = getRelatedObject(ctx, relationShipPattern, true,
				objectSelects, SelectsStringListHelper.getEmptySelectList());

		// An empty string, never null, means there is no BOM holder; callers test for emptiness.
		if (inputMap != null) {
			return (String) inputMap.get("id");
		}
		return "";
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any case, so an empty or missing attribute
	 * reads as false.
	 */
	public boolean isSetProduct(Context ctx) throws FrameworkException {
		
		//created a select attribute constant SELECT_IS_SET_PRODUCT for Attribute is_product_set
		//which check whether the product is set product or not and returns true
		//accordingly
		boolean isSetProduct =  Boolean.parseBoolean(getInfo(ctx, SELECT_IS_SET_PRODUCT));
		return isSetProduct;
	}
		
	/**
	 * Same parsing rule as isSetProduct: anything but "true" in any case gives false.
	 */
	public boolean isPackProduct(Context ctx) throws FrameworkException 
	{
		//created a select attribute constant SELECT_IS_PACK_PRODUCT for Attribute is_product_pack
		//which check whether the product is pack product or not and returns true
		//accordingly
		boolean isPackProduct =  Boolean.parseBoolean(getInfo(ctx, SELECT_IS_PACK_PRODUCT));
		return isPackProduct;
	}
	
	/**
	 * A product is regular when it is neither a set nor a pack product.
	 * 
	 * @param ctx
	 * @return
	 * @throws FrameworkException
	 */
	public boolean isRegularProduct(Context ctx) throws FrameworkException 
	{
		StringList objectSelects = new StringList();
		objectSelects.add(SELECT_IS_SET_PRODUCT);
		objectSelects.add(SELECT_IS_PACK_PRODUCT);

		// Both flags come from one getInfo call; a missing value parses as false, so a Line Item
		// without product attributes counts as regular.
		Map<String, String> isPackOrSetProduct = getInfo(ctx, objectSelects);

		boolean isSetProduct = Boolean.parseBoolean(isPackOrSetProduct.get(SELECT_IS_SET_PRODUCT));
		boolean isPackProduct = Boolean.parseBoolean(isPackOrSetProduct.get(SELECT_IS_PACK_PRODUCT));

		final boolean isRegularProduct = (!isSetProduct && !isPackProduct);
		
		return isRegularProduct;
	}
	
	public int getPackCount(Context ctx) throws Exception 
	{
		//pack count is a attribute value which is defining number of pack product and is tried
		//to retrieved from SELECT_PACK_COUNT
		final String packCount = getInfo(ctx, SELECT_PACK_COUNT);
		// An empty or missing count gives 0; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		return (packCount == null || packCount.length() == 0) ? 0 : Integer.parseInt(packCount);
	}
	
	/**
	 * Get the selected material of the first product component of the BOM Holder,
	 * or an empty string if there is none.
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public String getFirstSubProductFromBOMHolder(Context ctx) throws Exception  
	{
		final String bomHolderOID = getBOMHolderOID(ctx);

		try 
		{
			// begin must pair with the end in finally, so the running state is closed even if
			// reading the BOM holder fails.
			RunningState.begin(ctx);

			final PackNSetBOMHolder bomHolder = new PackNSetBOMHolder(
					bomHolderOID);

			final List selectedMaterialList = bomHolder
					.getProductComponents();

			// Returns an empty string when the BOM holder has no product components.
			return selectedMaterialList.size() <= 0 ? "" : (String) ((Map) selectedMaterialList.get(0))
					.get(PackNSetBOMHolder.SEL_SELECTED_MATERIAL);

		} 
		finally 
		{
			RunningState.end();
		}
	}

    public boolean isVariantLineItem(Context context) throws Exception {
        String relationShipName = new ExpressionBuilder()
                .to(RFQConstants.REL_VARIANT_LINEITEM).toString();
        // Only "True", in any case, counts as a variant; any other value or none gives false.
        String isVariant = new DomainObject(getObjectId()).getInfo(context, relationShipName);
        return "True".equalsIgnoreCase(isVariant);
    }
    
    public String getVariantId(Context context) throws Exception {
        // Id of the object on the from end of the Variant Line Item relationship that points to
        // this Line Item.
        String relationShipId = new ExpressionBuilder()
                .to(RFQConstants.REL_VARIANT_LINEITEM).from().id().toString();
        return new DomainObject(getObjectId()).getInfo(context, relationShipId);
    }
    
    public String getVariantName(Context context) throws Exception {
        // Same path as getVariantId, but selects that object's name.
        String relationShipId = new ExpressionBuilder()
                .to(RFQConstants.REL_VARIANT_LINEITEM).from().name().toString();
        return new DomainObject(getObjectId()).getInfo(context, relationShipId);
    }
}
